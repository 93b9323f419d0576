/*
 * Shows a sort picker as a single root guided step with three options, built by SortFragment.
 * DPAD_LEFT at the root step is rewritten as BACK, so it closes the picker as the back key does.
 * In that case the caller receives the default result rather than an option id.
 */
package team.anterra.player.ui.activities;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.content.res.AppCompatResources;
import android.view.KeyEvent;

import java.util.List;

import app.settings.AndroidUtils;
import app.settings.PosterActivity;
import app.settings.ThemeColors;

import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Sort picker. A choice closes the activity and passes the chosen option's id back as the result
 * code.
 */
public class ActivitySort extends PosterActivity {

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		FragmentManager manager = getSupportFragmentManager();
		if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
				&& manager != null && manager.getBackStackEntryCount() == 0) {
			// The new event keeps the original action, so both the down and up halves become BACK.
			// At a root step with an empty back stack, BACK dismisses the activity.
			return super.dispatchKeyEvent(new KeyEvent(event.getAction(), KeyEvent.KEYCODE_BACK));
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(ThemeColors.resolveThemeId(this, R.attr.styleSort, R.style.Theme_Base_Settings_Transparent));
		super.onCreate(savedInstanceState);
		GuidedStepSupportFragment.addAsRoot(this, SortFragment.newInstance(), R.id.content);
	}

	public static class SortFragment extends GuidedStepSupportFragment {
		public static SortFragment newInstance() {
			return new SortFragment();
		}

		@Override
		public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
			FragmentActivity context = getActivity();
			// Ids run from 1 to 3, so no choice equals RESULT_CANCELED (0) or RESULT_OK (-1);
			// picking the "used" option returns 3.
			actions.add(new GuidedAction.Builder(context).id(1).title(getResources().getString(R.string.sorting_name)).editable(false).build());
			actions.add(new GuidedAction.Builder(context).id(2).title(getResources().getString(R.string.sorting_number)).editable(false).build());
			actions.add(new GuidedAction.Builder(context).id(3).title(getResources().getString(R.string.sorting_used)).editable(false).build());
		}

		@NonNull
		@Override
		public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
			// Only the title and icon are shown; the description and breadcrumb are empty.
			return new GuidanceStylist.Guidance(
					getResources().getString(R.string.sorting),
					"",
					"",
					AppCompatResources.getDrawable(getActivity(), R.drawable.ic_badge_logo_square));
		}

		@Override
		public void onGuidedActionClicked(GuidedAction action) {
			// The long id is cast to int, which loses nothing for ids 1 to 3.
			getActivity().setResult((int) action.getId());
			getActivity().finish();
		}

		@Override
		public int onProvideTheme() {
			// Resolves the same styleSort attribute as the activity, so the step and its host use
			// one theme.
			return ThemeColors.resolveThemeId(getActivity(), R.attr.styleSort, R.style.Theme_Base_Settings_Transparent);
		}

		@Override
		public void onStart() {
			super.onStart();
			// Runs after super.onStart, once the guidance views exist, and again on every later
			// start.
			AndroidUtils.addBackArrow(getActivity(), getGuidanceStylist());
		}

	}
}
