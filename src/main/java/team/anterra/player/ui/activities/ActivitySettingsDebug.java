/*
 * Opens the debug settings step under the system label. start launches it with request code 106
 * and passes no mode extra. A DPAD_LEFT press while the root step is showing ends the flow with
 * result 1001, and every other key follows the normal dispatch.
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

import app.settings.DebugSettingsFragment;
import app.settings.PosterActivity;
import app.settings.ThemeColors;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class ActivitySettingsDebug extends PosterActivity {
	public GuidedStepSupportFragment fragment;

	public static void start(Activity activity) {
		final Intent intent = new Intent(activity, ActivitySettingsDebug.class);
		Bundle opts = ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle();
		activity.startActivityForResult(intent,106, opts);
		// No scene transition exists before API 21, so a fade is applied to the launching
		// activity.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent ev) {
		final FragmentManager manager = getSupportFragmentManager();
		if(manager != null && ev.getAction() == KeyEvent.ACTION_DOWN && ev.getKeyCode() == ev.KEYCODE_DPAD_LEFT
				&& manager.getBackStackEntryCount() == 0) {
			setResult(1001);
			fragment.finishGuidedStepSupportFragments();
			return true;
		}
		return super.dispatchKeyEvent(ev);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(ThemeColors.resolveThemeId(this, R.attr.styleSettings, R.style.Theme_Base_Settings_Transparent));
		super.onCreate(savedInstanceState);
		fragment = DebugSettingsFragment.newInstance(getString(R.string.system));
		GuidedStepSupportFragment.addAsRoot(this, fragment, R.id.content);
		// addAsRoot skips adding when a restored step already fills R.id.content, so the field is
		// refreshed to that restored step.
		if(savedInstanceState != null)
			fragment = GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(getSupportFragmentManager());
	}
}
