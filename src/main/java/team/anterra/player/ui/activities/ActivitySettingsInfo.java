/*
 * Shows one of several system screens chosen by the PARAM_MODE extra. For 100030 it shows a
 * three-step wizard of language, time zone and network. Each wizard listener builds the next step
 * and pushes it onto the same fragment manager. The network step's listener saves a flag, sets
 * result 1001 and finishes. dispatchKeyEvent lets the normal dispatch run first and turns only an
 * unconsumed DPAD_LEFT press at the root step into the 1001 exit.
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

import app.settings.AndroidUtils;
import app.settings.DeviceInfo;
import app.settings.DeviceSettingsFragment;
import app.settings.NetworkWizardFragment;
import app.settings.OptionsStepFragment;
import app.settings.PosterActivity;
import app.settings.SettingsFragment;
import app.settings.SettingsStore;
import app.settings.SystemInfoFragment;
import app.settings.ThemeColors;
import app.settings.TimeZoneStepFragment;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class ActivitySettingsInfo extends PosterActivity {
	public GuidedStepSupportFragment current;

	public static void start(Activity activity, int mode) {
		final Intent intent = new Intent(activity, ActivitySettingsInfo.class);
		intent.putExtra("PARAM_MODE", mode);
		Bundle opts = ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle();
		activity.startActivityForResult(intent,106, opts);
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent ev) {
		boolean result = super.dispatchKeyEvent(ev);
		// Handling after super means a focused control that uses DPAD_LEFT keeps it, and only
		// leftover presses can exit.
		if(!result && ev.getAction() == KeyEvent.ACTION_DOWN) {
			final FragmentManager manager = getSupportFragmentManager();
			if(manager != null && ev.getKeyCode() == ev.KEYCODE_DPAD_LEFT
					&& manager.getBackStackEntryCount() == 0) {
				setResult(1001);
				current.finishGuidedStepSupportFragments();
				return true;
			}
		}
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(ThemeColors.resolveThemeId(this, R.attr.styleSettings, R.style.Theme_Base_Settings_Transparent));
		super.onCreate(savedInstanceState);
		// A missing extra gives 100004, so the system info screen is the default.
		if(getIntent().getIntExtra("PARAM_MODE", 100004) == 100004) {
			current = SystemInfoFragment.newInstance();
		}
		else if(getIntent().getIntExtra("PARAM_MODE", 100004) == 100008) {
			current = DeviceSettingsFragment.newInstance();
		}
		else if(getIntent().getIntExtra("PARAM_MODE", 100004) == 100009) {
			current = SettingsFragment.newInstance();
		}
		else if(getIntent().getIntExtra("PARAM_MODE", 100004) == 100030) {
			// Keep these icons in the same order as the language arrays below, because the chosen
			// position is used to read languageValues.
			final int[] localeIcons = new int[] {
				R.drawable.ic_guideaction_lang_def,
				R.drawable.ic_guideaction_lang_eng,
				R.drawable.ic_guideaction_lang_rus,
				R.drawable.ic_guideaction_lang_ukr,
				R.drawable.ic_guideaction_lang_bul
			};
			// languageValues is read by position, so set_language, set_language_description and
			// localeIcons must list the same languages in the same order and length.
			final String [] languageValues = getResources().getStringArray(R.array.set_language_values);
			// Any negative result is passed as 0 below, so a stored language that does not match
			// preselects the first entry.
			final int index = AndroidUtils.indexOfString(languageValues, SettingsStore.getLanguage(ActivitySettingsInfo.this), 0);
			current = OptionsStepFragment.newInstance(
					getString(R.string.wizard),
					getString(R.string.setting_region_applanguage_title),
					getString(R.string.setting_region_applanguage_title_description),
					getString(R.string.setting_region_applanguage_content_description),
					R.drawable.ic_wizard, null,
					getResources().getStringArray(R.array.set_language),
					getResources().getStringArray(R.array.set_language_description),
					localeIcons, index > 0 ? index : 0, null);
			((OptionsStepFragment)current).setStepLabel(getString(R.string.step) + " 1/3");
			((OptionsStepFragment)current).setOptionListener((position, args)->{
				// language
				SettingsStore.setLang(ActivitySettingsInfo.this, languageValues[position]);
				// The choice is both saved and applied to the app locale before the time zone step
				// is built.
				DeviceInfo.setAppLocale(ActivitySettingsInfo.this, languageValues[position]);
				// time zone
				TimeZoneStepFragment timezoneStep = TimeZoneStepFragment.newInstance(
						getString(R.string.wizard),
						getString(R.string.setting_region_timezone_title),
						getString(R.string.setting_region_timezone_title_description),
						getString(R.string.setting_region_timezone_content_description),
						R.drawable.ic_wizard);
				// Labels are built as the step string plus a fixed count, giving "… 2/3" here.
				timezoneStep.setStepLabel(getString(R.string.step) + " 2/3");
				timezoneStep.setOnTimeZoneSelectedListener((zone)-> {
					SettingsStore.setTimeTimezone(ActivitySettingsInfo.this, zone);
					NetworkWizardFragment networkStep = NetworkWizardFragment.newInstance(
							getString(R.string.wizard),
							getString(R.string.network_settings),
							getString(R.string.network_settings_description),
							getString(R.string.toast_noactivenetworkadapter),
							R.drawable.ic_wizard);
					networkStep.setStepLabel(getString(R.string.step) + " 3/3");
					networkStep.setListener((done)-> {
						// This is where the wizard ends: the flag is cleared, 1001 is reported and
						// the activity closes without needing the left key.
						SettingsStore.setParserFieldDate(ActivitySettingsInfo.this, false);
						setResult(1001);
						finish();
					});
					GuidedStepSupportFragment.add(current.getFragmentManager(), networkStep, R.id.content);
				});
				// add, unlike addAsRoot, records a back stack entry, so while a pushed step is
				// shown the DPAD_LEFT exit in dispatchKeyEvent does not fire.
				GuidedStepSupportFragment.add(current.getFragmentManager(), timezoneStep, R.id.content);
			});
		}

		// For a mode matching no branch, current stays null and nothing is added to R.id.content.
		if(current != null) GuidedStepSupportFragment.addAsRoot(this, current, R.id.content);
		// After a restore, addAsRoot keeps the restored step, so current is re-read to match what
		// is on screen.
		if(savedInstanceState != null)
			current = GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(getSupportFragmentManager());
	}
}
