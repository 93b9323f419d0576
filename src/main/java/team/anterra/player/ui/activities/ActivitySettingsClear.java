/*
 * Shows the clear-data guided step as the activity's root. A DPAD_LEFT press while no further step
 * is stacked ends the flow with result 1001; other keys take the normal dispatch.
 */
package team.anterra.player.ui.activities;

import android.os.Bundle;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.fragment.app.FragmentManager;
import android.view.KeyEvent;

import app.settings.ClearDataFragment;
import app.settings.PosterActivity;
import app.settings.ThemeColors;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class ActivitySettingsClear extends PosterActivity {
	public GuidedStepSupportFragment fragment;

	@Override
	public boolean dispatchKeyEvent(KeyEvent ev) {
		FragmentManager manager = getSupportFragmentManager();
		if(manager != null && ev.getAction() == KeyEvent.ACTION_DOWN && ev.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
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
		fragment = ClearDataFragment.newInstance();
		GuidedStepSupportFragment.addAsRoot(this, fragment, R.id.content);
		// addAsRoot does not replace a step restored into R.id.content, so after a restore the
		// field is re-read to refer to that shown step rather than the unattached new one.
		if(savedInstanceState != null)
			fragment = GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(getSupportFragmentManager());
	}
}
