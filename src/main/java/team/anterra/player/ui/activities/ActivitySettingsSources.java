/*
 * Opens the source settings screens chosen by the "mode" extra, with an optional "uri" that
 * prefills the playlist editor. start and openSources launch it with request code 102.
 * dispatchKeyEvent intercepts a DPAD_LEFT press: it first asks the current guided step whether it
 * keeps the key through one of its public flags, and only if none does and no step is stacked does
 * it end the flow with result 1001. Errors in that check are logged, and the key still reaches the
 * normal dispatch.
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
import app.settings.BaseChannelSourcesStep;
import app.settings.CatchupSettingsFragment;
import app.settings.ContactsSourceFragment;
import app.settings.EpgFragments;
import app.settings.PosterActivity;
import app.settings.SourceSettingsFragment;
import app.settings.UserAppSourcesFragment;
import app.settings.BannersSourceFragment;
import app.settings.BrandingSourceFragment;
import app.settings.SourceSettingsFragment5;
import app.settings.EventsSourceFragment;
import app.settings.LimitsSourceFragment;
import app.settings.SourcesFragment;
import app.settings.PagesSourcesFragment;
import app.settings.SourcesMoviesFragment;
import app.settings.SourcesSettingsFragment;
import app.settings.ThemeColors;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class ActivitySettingsSources extends PosterActivity {
	public GuidedStepSupportFragment fragment;

	public static void start(Activity activity, int mode) {
		final Intent intent = new Intent(activity, ActivitySettingsSources.class);
		intent.putExtra("mode", mode);
		Bundle opts = ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle();
		// A failure to launch is only printed, and the transition override below still runs.
		try {
			activity.startActivityForResult(intent, 102, opts);
		}catch (Exception e) {
			e.printStackTrace();
		}
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/**
	 * Same as start(activity, mode): the settings cards open the sources screens by their id.
	 */
	public static void openSources(Activity activity, int mode) {
		start(activity, mode);
	}

	/**
	 * Same as start(activity, mode) but also carries the uri extra, which mode 403 uses to prefill
	 * the playlist editor.
	 */
	public static void start(Activity activity, int mode, String uri) {
		final Intent intent = new Intent(activity, ActivitySettingsSources.class);
		intent.putExtra("mode", mode);
		intent.putExtra("uri", uri);
		Bundle opts = ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle();
		try {
			activity.startActivityForResult(intent, 102, opts);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent ev) {
		try {
			final FragmentManager manager = getSupportFragmentManager();
			// Only a left press is examined; every other key falls through to super at the end.
			if (manager != null && ev.getAction() == KeyEvent.ACTION_DOWN && ev.getKeyCode() == ev.KEYCODE_DPAD_LEFT) {
				// Steps whose buttons hold the focus keep DPAD_LEFT. Such a step skips the
				// exit below, and the key is dispatched to it through super as usual.
				GuidedStepSupportFragment f = GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(manager);
				if(f != null) {
					if(f instanceof SourceSettingsFragment5.PlaylistEditStep && ((SourceSettingsFragment5.PlaylistEditStep)f).specialActionFocused) return super.dispatchKeyEvent(ev);
					if(f instanceof SourceSettingsFragment5.PlaylistEditFragment && ((SourceSettingsFragment5.PlaylistEditFragment)f).buttonFocused) return super.dispatchKeyEvent(ev);
					if(f instanceof EpgFragments.EpgSourceFragment && ((EpgFragments.EpgSourceFragment)f).buttonFocused) return super.dispatchKeyEvent(ev);
					if(f instanceof EpgFragments.EpgManualFragment && ((EpgFragments.EpgManualFragment)f).buttonFocused) return super.dispatchKeyEvent(ev);

					// The archive step keeps the key while its enabled flag is set, not a focus
					// flag.
					if(f instanceof CatchupSettingsFragment.SourceArchiveFragment && ((CatchupSettingsFragment.SourceArchiveFragment)f).enabled) return super.dispatchKeyEvent(ev);

					if(f instanceof UserAppSourcesFragment.UserAppFragment && ((UserAppSourcesFragment.UserAppFragment)f).buttonFocused) return super.dispatchKeyEvent(ev);
					if(f instanceof UserAppSourcesFragment.UserListFragment && ((UserAppSourcesFragment.UserListFragment)f).buttonFocused) return super.dispatchKeyEvent(ev);
					if(f instanceof PagesSourcesFragment.SourcePageEditFragment && ((PagesSourcesFragment.SourcePageEditFragment)f).buttonFocused) return super.dispatchKeyEvent(ev);
					if(f instanceof PagesSourcesFragment.SourceListEditFragment && ((PagesSourcesFragment.SourceListEditFragment)f).buttonFocused) return super.dispatchKeyEvent(ev);
					if(f instanceof SourcesMoviesFragment.MovieSourceEditFragment && ((SourcesMoviesFragment.MovieSourceEditFragment)f).buttonFocused) return super.dispatchKeyEvent(ev);
					if(f instanceof SourcesMoviesFragment.ListSourceEditFragment && ((SourcesMoviesFragment.ListSourceEditFragment)f).buttonFocused) return super.dispatchKeyEvent(ev);

					if(f instanceof BaseChannelSourcesStep.SourceEditStep && ((BaseChannelSourcesStep.SourceEditStep)f).buttonFocused) return super.dispatchKeyEvent(ev);
					if(f instanceof BaseChannelSourcesStep.ListSourceEditStep && ((BaseChannelSourcesStep.ListSourceEditStep)f).buttonFocused) return super.dispatchKeyEvent(ev);
					if(f instanceof SourcesSettingsFragment.SourceLabelsEditFragment && ((SourcesSettingsFragment.SourceLabelsEditFragment)f).buttonFocused) return super.dispatchKeyEvent(ev);
					if(f instanceof SourcesSettingsFragment.SourceListEditFragment && ((SourcesSettingsFragment.SourceListEditFragment)f).buttonFocused) return super.dispatchKeyEvent(ev);
					if(f instanceof SourcesSettingsFragment.SourceListEditFragment && ((SourcesSettingsFragment.SourceListEditFragment)f).buttonFocused) return super.dispatchKeyEvent(ev);
					if(f instanceof SourceSettingsFragment && ((SourceSettingsFragment)f).buttonFocused) return super.dispatchKeyEvent(ev);
					if(f instanceof BannersSourceFragment && ((BannersSourceFragment)f).buttonFocused) return super.dispatchKeyEvent(ev);
					// Branding and limits steps signal the same thing through leftKeyLocked.
					if(f instanceof BrandingSourceFragment && ((BrandingSourceFragment)f).leftKeyLocked) return super.dispatchKeyEvent(ev);
					if(f instanceof ContactsSourceFragment && ((ContactsSourceFragment)f).buttonFocused) return super.dispatchKeyEvent(ev);
					if(f instanceof EventsSourceFragment && ((EventsSourceFragment)f).buttonFocused) return super.dispatchKeyEvent(ev);
					if(f instanceof LimitsSourceFragment && ((LimitsSourceFragment)f).leftKeyLocked) return super.dispatchKeyEvent(ev);
				}
				// When a step is stacked above the root, the key is not turned into an exit and
				// goes to super below, so the step's own back handling applies.
				if(manager.getBackStackEntryCount() == 0) {
					setResult(1001);
					fragment.finishGuidedStepSupportFragments();
					return true;
				}
			}
		}catch (Exception e) {
			// A failure anywhere in the check is logged under this class name, and the key is then
			// dispatched normally.
			AndroidUtils.logException("ActivitySettingsSources", e);
		}
		return super.dispatchKeyEvent(ev);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(ThemeColors.resolveThemeId(this, R.attr.styleSettings, R.style.Theme_Base_Settings_Transparent));
		super.onCreate(savedInstanceState);

		// A missing mode reads as 0, so the sources list is the default screen.
		if(getIntent().getIntExtra("mode", 0) == 0) {
			fragment = SourcesFragment.newInstance();
		}
		else if(getIntent( ).getIntExtra("mode", 0) == 403) {
			// Mode 403 was read from the extras, so getExtras() is non-null here.
			if(getIntent().getExtras().containsKey("uri")) {
				// The playlist editor opens with id 0L and an empty title, and the uri from
				// start(activity, mode, uri) fills the address; without it an empty string is
				// passed.
				fragment = SourceSettingsFragment5.PlaylistEditStep.newInstance(0L, R.drawable.ic_guideaction_source_add, "", getIntent().getStringExtra("uri"), null);
			}else {
				fragment = SourceSettingsFragment5.PlaylistEditStep.newInstance(0L, R.drawable.ic_guideaction_source_add, "", "", null);
			}
		}
		else if(getIntent().getIntExtra("mode", 0) == 404) {
			// Opens the manual EPG editor directly with id 0L and empty fields.
			fragment = EpgFragments.EpgManualFragment.newInstance(0L, "", "", null, R.drawable.ic_guideaction_source_epg_manual);
		}
		else if(getIntent().getIntExtra("mode", 0) == 405) {
			// The catchup screen is created with its no-argument constructor, unlike the other
			// modes.
			fragment = new CatchupSettingsFragment();
		}

		GuidedStepSupportFragment.addAsRoot(this, fragment, R.id.content);
		// addAsRoot keeps a restored step, so the field is re-read to match it.
		if (savedInstanceState != null)
			fragment = GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(getSupportFragmentManager());
	}
}
