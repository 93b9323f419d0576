/*
 * Shows the contact guidance step, with the main label text when mode is 410, launched through
 * start or openContact with request code 106. Keys go through the normal path first. Only a key
 * the activity left unconsumed is offered to the contact fragment's handleKeyEvent, and if that
 * also declines, a DPAD_LEFT at the root step ends the flow with result 1001.
 */
package team.anterra.player.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentManager;
import android.view.KeyEvent;

import app.settings.ContactGuidanceFragment;
import app.settings.NetworkChecker;
import app.settings.PosterActivity;
import app.settings.ThemeColors;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class ActivitySettingsContact extends PosterActivity {
	public GuidedStepSupportFragment fragment;

	public static void start(Activity activity, int mode) {
		final Intent intent = new Intent(activity, ActivitySettingsContact.class);
		intent.putExtra("mode", mode);
		Bundle opts = ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle();
		activity.startActivityForResult(intent,106, opts);
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	public static void openContact(Activity activity, int mode) {
		start(activity, mode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(ThemeColors.resolveThemeId(this, R.attr.styleSettings, R.style.Theme_Base_Settings_Transparent));
		super.onCreate(savedInstanceState);
		// Without the extra the default 100015 is not 410, so the unlabelled fragment is created.
		int mode = getIntent().getIntExtra("mode", 100015);
		if(mode == 410) fragment = ContactGuidanceFragment.newInstance(getString(R.string.main_labels));
		else fragment = ContactGuidanceFragment.newInstance();
		GuidedStepSupportFragment.addAsRoot(this, fragment, R.id.content);
		if(savedInstanceState != null)
			fragment = GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(getSupportFragmentManager());
		// Runs on every creation, including re-creation after a restore.
		NetworkChecker.check();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = super.onKeyDown(keyCode, event);
		// onKeyDown only receives key-down events, so unlike the dispatchKeyEvent versions no
		// action test is needed before the left check.
		if(!result) {
			if(fragment instanceof ContactGuidanceFragment) {
				if(((ContactGuidanceFragment)fragment).handleKeyEvent(event)) return true;
			}
			FragmentManager manager = getSupportFragmentManager();
			if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
					&& manager != null && manager.getBackStackEntryCount() == 0) {
				setResult(1001);
				fragment.finishGuidedStepSupportFragments();
				return true;
			}
		}
		return result;
	}
}
