package app.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;

import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class ColorSettingsFragment extends BaseGuidedFragment {

	public static ColorSettingsFragment newInstance() {
		ColorSettingsFragment fragment = new ColorSettingsFragment();
		return fragment;
	}

	@Override
	public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
		setActions(buildActions());
	}

	@Override
	public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
		Context context = getActivity();
		if (context != null) {
			return new GuidanceStylist.Guidance(
					context.getResources().getString(R.string.setting_interface_theme_title),
					context.getResources().getString(R.string.setting_interface_theme_title_description),
					context.getResources().getString(R.string.setting_interface_title),
					AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_interface_theme));
		}
		// Without an attached activity, the guidance falls back to empty texts and no icon.
		return new GuidanceStylist.Guidance("","","",null);
	}

	@Override
	public void onGuidedActionClicked(GuidedAction action)
	{
		if (super.handleBaseAction(action))
			return;

		Context context = getActivity();
		// Action ids 0 and 1050 both fit in an int, so this cast loses nothing.
		switch ((int) action.getId()) {
			case 0:
				// Only the checked theme has hasNext set, so clicking the active theme opens its
				// detail step and clicking another theme switches to it.
				if (action.hasNext())
					FragmentNavigator.add(
							getFragmentManager(),
							ColorActionStep.newInstance(
									action.getTitle().toString(),
									action.getDescription().toString(),
									0));
				else {
					ThemeColors.setThemeIndex(0);
					// Detaching and reattaching the fragment rebuilds its view, so the newly set
					// theme is applied at once and the check marks move to the new entry.
					getFragmentManager().beginTransaction().detach(this).attach(this).commit();
				}
				break;
			case 1050:
				if (action.hasNext())
					FragmentNavigator.add(
							getFragmentManager(),
							ColorActionStep.newInstance(
									action.getTitle().toString(),
									action.getDescription().toString(),
									1050));
				else {
					ThemeColors.setThemeIndex(1050);
					getFragmentManager().beginTransaction().detach(this).attach(this).commit();
				}
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Rebuilding on resume keeps the check marks in step with a theme changed on another
		// screen.
		setActions(buildActions());

		Context context = getActivity();
	}

	@Override
	public void onStart() {
		super.onStart();
		setDescription(R.string.setting_interface_theme_content_description);
	}

	public static class ColorActionStep extends BaseGuidedFragment {

		public static ColorActionStep newInstance(String title, String desc, int id) {
			ColorActionStep fragment = new ColorActionStep();
			Bundle args = new Bundle();
			// A null title or description is left out of the arguments, and onCreateGuidance then
			// shows an empty string for it.
			if (title != null) args.putString("title", title);
			if (desc != null) args.putString("title_desc", desc);
			args.putInt("id", id);
			fragment.setArguments(args);
			return fragment;
		}

		public String title = "";
		public String adcel = "";
		public int id = 0;
		public boolean colorChanged = false;

		@Override
		public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
			setActions(buildActions());
		}

		@Override
		public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
			FragmentActivity context = getActivity();
			Bundle b = getArguments();
			// While the custom theme is active, the arguments are ignored and the title and
			// description always come from the custom theme string.
			if (ThemeColors.getCurrentTheme() == 1050) {
				title = getResources().getString(R.string.theme_custom);
				adcel = getResources().getString(R.string.theme_custom);
				id = 1050;
			} else {
				if (b != null) {
					title = b.containsKey("title") ? b.getString("title") : "";
					adcel = b.containsKey("title_desc") ? b.getString("title_desc") : "";
					id = b.containsKey("id") ? b.getInt("id") : 0;
				}
			}
			return new GuidanceStylist.Guidance(
					title,
					adcel,
					getResources().getString(R.string.setting_interface_theme_title),
					AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_interface_theme));
		}
	}

	public final ArrayList<GuidedAction> buildActions() {
		FragmentActivity context = getActivity();
		ArrayList<GuidedAction> actions = new ArrayList<>();
		// Assumes the actions stylist is an ActionStylist; any other stylist makes this cast
		// throw.
		ActionStylist actionStylist = (ActionStylist)getGuidedActionsStylist();
		// Colors from the previous build are cleared, so a theme that has since been disabled
		// keeps no stale color entry.
		actionStylist.clearActionColors();

		// The header and separator always come first, ahead of any theme entries.
		actions.add(ApplicationBase.buildVersionAction(context));
		actions.add(ApplicationBase.buildBlankAction(context));

		if (AppConfig.isBaseThemeEnabled()) {
			Drawable actionIcon = AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_interface_theme_base);
			boolean checked = ThemeColors.getCurrentTheme() == 0;
			// Unselected themes are shown dimmed
			if (actionIcon != null) actionIcon.setAlpha(checked ? 255 : 51);
			GuidedAction action = new GuidedAction.Builder(context)
					.id(0L)
					.hasNext(checked)
					.checkSetId(GuidedAction.DEFAULT_CHECK_SET_ID)
					.checked(checked)
					.icon(actionIcon)
					.title(TextUtil.devPrefix(
							AppConfig2.getBasePrimaryColor(),
							AppConfig2.getBaseSecondaryColor(),
							getResources().getString(R.string.theme_base)))
					.description(getResources().getString(R.string.theme_base))
					.build();
			actions.add(action);
			actionStylist.setLinkedActionIds(9, new int[]{0});
			actionStylist.setActionColor(0, AppConfig2.getBasePrimaryColor());
		}
		if (AppConfig.isCustomThemeEnabled()) {
			Drawable actionIcon = AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_interface_theme_custom);
			boolean checked = ThemeColors.getCurrentTheme() == 1050;
			// An alpha of 51 out of 255 leaves an unselected icon at about 20% opacity.
			if (actionIcon != null) actionIcon.setAlpha(checked ? 255 : 51);
			GuidedAction action = new GuidedAction.Builder(context)
					.id(1050L)
					.hasNext(checked)
					.checkSetId(GuidedAction.DEFAULT_CHECK_SET_ID)
					.checked(checked)
					.icon(actionIcon)
					.title(TextUtil.devPrefix(
							AppConfig2.getCustomPrimaryColor(),
							AppConfig2.getCustomSecondaryColor(),
							getResources().getString(R.string.theme_custom)))
					.description(getResources().getString(R.string.theme_custom))
					.build();
			actions.add(action);
			actionStylist.setLinkedActionIds(9, new int[]{1050});
			actionStylist.setActionColor(1050, AppConfig2.getCustomPrimaryColor());
		}

		return actions;
	}

}
