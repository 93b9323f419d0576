/*
 * Hosts an account or profile guided step chosen by the "mode" extra, opened through start or
 * openAccount with request code 106. onCreate arms a 200 ms timer that clears firstBackPending.
 * Until the flag clears, dispatchKeyEvent swallows every key except a DPAD_LEFT press at the root
 * step. A DPAD_LEFT press at the root step always ends the flow with result 1001.
 */
package team.anterra.player.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentManager;
import android.view.KeyEvent;

import app.settings.AccountFragment;
import app.settings.PosterActivity;
import app.settings.ProfileSettingsFragment;
import app.settings.ThemeColors;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class ActivitySettingsAccount extends PosterActivity {
	public Handler handler;
	public GuidedStepSupportFragment fragment;

	public static void start(Activity activity, int mode) {
		final Intent intent = new Intent(activity, ActivitySettingsAccount.class);
		intent.putExtra("mode", mode);
		Bundle opts = ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle();
		activity.startActivityForResult(intent, 106, opts);
		// Scene transitions need API 21, so older devices get a plain fade on the launching
		// activity instead.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	public static void openAccount(Activity activity, int mode) {
		start(activity, mode);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent ev) {
		final FragmentManager manager = getSupportFragmentManager();
		if (manager != null && ev.getAction() == KeyEvent.ACTION_DOWN && ev.getKeyCode() == ev.KEYCODE_DPAD_LEFT
				&& manager.getBackStackEntryCount() == 0) {
			// With an empty back stack the root step is showing, so left ends the whole flow and
			// hands 1001 to the caller.
			setResult(1001);
			fragment.finishGuidedStepSupportFragments();
			return true;
		} else if (firstBackPending) {
			if(handler != null) {
				// Removing before posting keeps a single pending clear, so a burst of keys keeps
				// the flag set until 200 ms after the last one.
				handler.removeCallbacks(clearFirstBack);
				handler.postDelayed(clearFirstBack, 200);
			}
			if(fragment instanceof ProfileSettingsFragment) {
				((ProfileSettingsFragment)fragment).reloadProfile();
			}
			return true;
		}
		return super.dispatchKeyEvent(ev);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(ThemeColors.resolveThemeId(this, R.attr.styleSettings, R.style.Theme_Base_Settings_Transparent));
		super.onCreate(savedInstanceState);
		handler = new Handler();
		handler.postDelayed(clearFirstBack, 200);
		// A missing extra gives 100000, which, like any value other than 100007 or 409, takes the
		// AccountFragment.create() branch.
		int mode = getIntent().getIntExtra("mode", 100000);
		if(mode == 100007) fragment = ProfileSettingsFragment.newInstance();
		else if(mode == 409) fragment = AccountFragment.newInstance(getString(R.string.main_labels));
		else fragment = AccountFragment.create();
		GuidedStepSupportFragment.addAsRoot(this, fragment, R.id.content);
		// On restore addAsRoot keeps the restored step and skips the new instance, so the field is
		// pointed at the step actually shown.
		if (savedInstanceState != null)
			fragment = GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(getSupportFragmentManager());
	}

	public boolean firstBackPending = true;
	public Runnable clearFirstBack = () -> firstBackPending = false;
}
