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
import app.settings.CatchupSettingsFragment;
import app.settings.ContactsSourceFragment;
import app.EpgSources;
import app.LabelSources;
import app.ListSources;
import app.MovieSources;
import app.PageSources;
import app.PlaylistSources;
import app.settings.PosterActivity;
import app.SourceAccessFragment;
import app.SourceDetailsFragment;
import app.SourceFilterFragment;
import app.SourceOptionsFragment;
import app.settings.SourceSettingsFragment;
import app.settings.SourcesFragment;
import app.settings.ThemeColors;
import app.UserSources;

import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Hosts the source list or a single source editor, picked directly by "mode".
 */
public class ActivitySettingsSources extends PosterActivity {
	public GuidedStepSupportFragment fragment;

	/**
	 * A failed start is only printed, and the calling activity keeps running. This screen uses
	 * request code 102, while the other settings screens use 106.
	 */
	public static void start(Activity activity, int mode) {
		final Intent intent = new Intent(activity, ActivitySettingsSources.class);
		intent.putExtra("mode", mode);
		Bundle opts = ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle();
		try {
			activity.startActivityForResult(intent, 102, opts);
		}catch (Exception e) {
			e.printStackTrace();
		}
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/**
	 * Same as above, but also passes a uri that mode 403 uses to prefill the playlist step.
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
			if (manager != null && ev.getAction() == KeyEvent.ACTION_DOWN && ev.getKeyCode() == ev.KEYCODE_DPAD_LEFT) {
				// Steps that are editing or enabled keep DPAD_LEFT. Returning false skips both the
				// exit below and super, so the key is not dispatched at all.
				GuidedStepSupportFragment f = GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(manager);
				if(f != null) {
					if(f instanceof PlaylistSources.PlaylistEditStep && ((PlaylistSources.PlaylistEditStep)f).editing) return false;
					if(f instanceof PlaylistSources.PlaylistEditFragment && ((PlaylistSources.PlaylistEditFragment)f).editing) return false;
					if(f instanceof EpgSources.EpgSourceFragment && ((EpgSources.EpgSourceFragment)f).editing) return false;
					if(f instanceof EpgSources.EpgManualFragment && ((EpgSources.EpgManualFragment)f).editing) return false;

					if(f instanceof CatchupSettingsFragment.SourceArchiveFragment && ((CatchupSettingsFragment.SourceArchiveFragment)f).enabled) return false;

					if(f instanceof UserSources.UserAppFragment && ((UserSources.UserAppFragment)f).editing) return false;
					if(f instanceof UserSources.UserListFragment && ((UserSources.UserListFragment)f).editing) return false;
					if(f instanceof PageSources.SourcePageEditFragment && ((PageSources.SourcePageEditFragment)f).editing) return false;
					if(f instanceof PageSources.SourceListEditFragment && ((PageSources.SourceListEditFragment)f).editing) return false;
					if(f instanceof MovieSources.MovieSourceEditFragment && ((MovieSources.MovieSourceEditFragment)f).editing) return false;
					if(f instanceof MovieSources.ListSourceEditFragment && ((MovieSources.ListSourceEditFragment)f).editing) return false;

					if(f instanceof ListSources.SourceEditStep && ((ListSources.SourceEditStep)f).editing) return false;
					if(f instanceof ListSources.ListSourceEditStep && ((ListSources.ListSourceEditStep)f).editing) return false;
					if(f instanceof LabelSources.SourceLabelsEditFragment && ((LabelSources.SourceLabelsEditFragment)f).editing) return false;
					if(f instanceof LabelSources.LabelListEditFragment && ((LabelSources.LabelListEditFragment)f).editing) return false;
					if(f instanceof LabelSources.LabelListEditFragment && ((LabelSources.LabelListEditFragment)f).editing) return false;
					if(f instanceof SourceSettingsFragment && ((SourceSettingsFragment)f).sourceEnabled) return false;
					if(f instanceof SourceDetailsFragment && ((SourceDetailsFragment)f).enabled) return false;
					if(f instanceof SourceOptionsFragment && ((SourceOptionsFragment)f).sourceEnabled) return false;
					if(f instanceof ContactsSourceFragment && ((ContactsSourceFragment)f).enabled) return false;
					if(f instanceof SourceFilterFragment && ((SourceFilterFragment)f).sourceEnabled) return false;
					if(f instanceof SourceAccessFragment && ((SourceAccessFragment)f).enabled) return false;
				}
				// When no step held the key and the root step is showing, left closes the flow
				// with 1001. Deeper steps fall through to normal dispatch.
				if(manager.getBackStackEntryCount() == 0) {
					setResult(1001);
					fragment.finishGuidedStepSupportFragments();
					return true;
				}
			}
		}catch (Exception e) {
			AndroidUtils.logException("ActivitySettingsSources", e);
		}
		return super.dispatchKeyEvent(ev);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(ThemeColors.resolveThemeId(this, R.attr.styleSettings, R.style.Theme_Base_Settings_Transparent));
		super.onCreate(savedInstanceState);

		// Mode 0, which is also the default, shows the source list. Mode 403 opens a playlist
		// step, 404 a manual EPG source and 405 catchup settings.
		if(getIntent().getIntExtra("mode", 0) == 0) {
			fragment = SourcesFragment.newInstance();
		}
		else if(getIntent( ).getIntExtra("mode", 0) == 403) {
			// getExtras is non-null here, because mode 403 was itself read from the extras.
			if(getIntent().getExtras().containsKey("uri")) {
				fragment = PlaylistSources.PlaylistEditStep.newInstance(0L, R.drawable.ic_guideaction_source_add, "", getIntent().getStringExtra("uri"), null);
			}else {
				fragment = PlaylistSources.PlaylistEditStep.newInstance(0L, R.drawable.ic_guideaction_source_add, "", "", null);
			}
		}
		else if(getIntent().getIntExtra("mode", 0) == 404) {
			fragment = EpgSources.EpgManualFragment.newInstance(0L, "", "", null, R.drawable.ic_guideaction_source_epg_manual);
		}
		else if(getIntent().getIntExtra("mode", 0) == 405) {
			fragment = new CatchupSettingsFragment();
		}

		GuidedStepSupportFragment.addAsRoot(this, fragment, R.id.content);
	}
}
