package app.settings;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import java.util.List;
import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class InterfaceSettingsFragment extends BaseGuidedFragment {
	// Ids of the actions shown on the interface settings screen
	public int[] actionIds = {10016, 10017, 10003, 10008, 10005, 10024, 10009, 10013, 10006, 10037, 10034};

	/**
	 * Settings step that lists one action per remote button the device reports, and opens an
	 * options step to choose what that button does.
	 */
	public static class NavigationRemoteFragment extends BaseGuidedFragment {
		// Ids of the remote button actions: OK, back, menu, right, left, up, down
		public int[] actionIds = {10039, 10040, 10041, 10042, 10043, 10044, 10045};

		/**
		 * The breadcrumb is stored under the "breadcrumb" key, which onCreateGuidance reads back;
		 * without it the guidance falls back to the navigation title.
		 */
		public static NavigationRemoteFragment newInstance(String breadcrumb) {
			NavigationRemoteFragment fragment = new NavigationRemoteFragment();

			Bundle args = new Bundle();
			args.putString("breadcrumb", breadcrumb);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
			FragmentActivity activity = getActivity();
			actions.add(ApplicationBase.createHeaderAction(activity));
			actions.add(ApplicationBase.createDividerAction(activity));

			// The cast requires the stylist built by the base class to be an ActionStylist,
			// otherwise this throws ClassCastException before any button action is added.
			ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();

			// Each button action is added only when AppConfig reports the button, so any of these
			// ids may be absent; onResume null-checks every lookup for this reason.
			if (AppConfig.hasOkButton()) {
				actions.add(new GuidedAction.Builder(activity)
						.id(10039L)
						.icon(AppCompatResources.getDrawable(activity, R.drawable.ic_setings_remote_ok))
						.title(getResources().getString(R.string.setting_navigation_ok_title))
						.editable(false)
						.hasNext(true)
						.build());
				// Subtitles are keyed by the same numeric id as the action, so the two must be
				// changed together.
				actionStylist.setActionSubtitle(10039, AppConfig2.getOkSubtitle());
			}
			if (AppConfig.hasBackButton()) {
				actions.add(new GuidedAction.Builder(activity)
						.id(10040L)
						.icon(AppCompatResources.getDrawable(activity, R.drawable.ic_setings_remote_back))
						.title(getResources().getString(R.string.setting_navigation_back_title))
						.hasNext(true)
						.editable(false)
						.build());
				actionStylist.setActionSubtitle(10040, AppConfig2.getBackSubtitle());
			}

			if (AppConfig.hasMenuButton()) {
				actions.add(new GuidedAction.Builder(activity)
						.id(10041L)
						.icon(AppCompatResources.getDrawable(activity, R.drawable.ic_setings_remote_menu))
						.title(getResources().getString(R.string.setting_navigation_menu_title))
						.hasNext(true)
						.editable(false)
						.build());
				actionStylist.setActionSubtitle(10041, AppConfig2.getMenuSubtitle());
			}
			// Left is added before right, so the screen order follows these blocks rather than the
			// numeric ids.
			if (AppConfig.hasDpadLeft()) {
				actions.add(new GuidedAction.Builder(activity)
						.id(10043L)
						.icon(AppCompatResources.getDrawable(activity, R.drawable.ic_settings_remote))
						.title(getResources().getString(R.string.setting_navigation_dpadleft_title))
						.hasNext(true)
						.build());
				actionStylist.setActionSubtitle(10043, AppConfig2.getDpadLeftSubtitle());
			}
			if (AppConfig.hasDpadRight()) {
				actions.add(new GuidedAction.Builder(activity)
						.id(10042L)
						.icon(AppCompatResources.getDrawable(activity, R.drawable.ic_settings_remote))
						.title(getResources().getString(R.string.setting_navigation_dpadright_title))
						.hasNext(true)
						.build());
				actionStylist.setActionSubtitle(10042, AppConfig2.getDpadRightSubtitle());
			}
			if (AppConfig.hasDpadUp()) {

				actions.add(new GuidedAction.Builder(activity)
						.id(10044L)
						.icon(AppCompatResources.getDrawable(activity, R.drawable.ic_settings_remote))
						.title(getResources().getString(R.string.setting_navigation_dpadup_title))
						.hasNext(true)
						.build());
				actionStylist.setActionSubtitle(10044, AppConfig2.getDpadUpSubtitle());
			}
			if (AppConfig.hasDpadDown()) {
				actions.add(new GuidedAction.Builder(activity)
						.id(10045L)
						.icon(AppCompatResources.getDrawable(activity, R.drawable.ic_settings_remote))
						.title(getResources().getString(R.string.setting_navigation_dpaddown_title))
						.hasNext(true)
						.build());
				actionStylist.setActionSubtitle(10045, AppConfig2.getDpadDownSubtitle());
			}

			// The base class is called last so it receives the complete list, header and divider
			// included.
			super.onCreateActions(actions, savedInstanceState);
		}


		@Override
		@NonNull
		public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
			String breadcrumb;
			// Falls back to the navigation title when the fragment was created without arguments
			// or without the breadcrumb key.
			if (getArguments() != null && getArguments().containsKey("breadcrumb")) {
				breadcrumb = getArguments().getString("breadcrumb");
			} else {
				breadcrumb = getString(R.string.setting_navigation_title);
			}
			return new GuidanceStylist.Guidance(
					getString(R.string.setting_navigation_remote_title),
					getString(R.string.setting_navigation_remote_title_description),
					breadcrumb,
					AppCompatResources.getDrawable(getActivity(), R.drawable.ic_settings_remote)
			);
		}


		@Override
		public void onGuidedActionClicked(GuidedAction action) {
			// The base class gets the first chance at the click; if it consumes it, no options
			// step opens.
			if (super.handleActionClick(action)) return;
			OptionsStepFragment fragment;
			Context context = getActivity();
			// Ids outside 10039 to 10045 match no case and the click does nothing here.
			switch ((int) action.getId()) {
				case 10039:
					fragment = OptionsStepFragment.newInstance(
							getResources().getString(R.string.setting_navigation_remote_title),
							getResources().getString(R.string.setting_navigation_ok_title),
							getResources().getString(R.string.setting_navigation_ok_title_description),
							getResources().getString(R.string.setting_navigation_ok_content_description),
							R.drawable.ic_setings_remote_ok,
							null,
							TextUtil.getNameRes(context, ShowMode.getNameRes()),
							SettingsStore.getNavigationOkButton(context).ordinal(),
							null);
					// The chosen row index is turned back into a value with getInstance(position),
					// which depends on the same name-order to ordinal match.
					fragment.setOptionListener((position, value) -> SettingsStore.setNavigationOkButton(context, ShowMode.getInstance(position)));
					// The method returns right after pushing the step, so exactly one options step
					// opens per click.
					FragmentNavigator.add(getFragmentManager(), fragment);
					return;

				case 10040:
					fragment = OptionsStepFragment.newInstance(
							getResources().getString(R.string.setting_navigation_remote_title),
							getResources().getString(R.string.setting_navigation_back_title),
							getResources().getString(R.string.setting_navigation_back_title_description),
							getResources().getString(R.string.setting_navigation_back_content_description),
							R.drawable.ic_setings_remote_back,
							null,
							TextUtil.getNameRes(context, NavigationBackButton.getNameRes()),
							SettingsStore.getNavigationBackButton(context).ordinal(),
							null);
					fragment.setOptionListener((position, value) -> SettingsStore.setNavigationBackButton(context, NavigationBackButton.getInstance(position)));
					FragmentNavigator.add(getFragmentManager(), fragment);
					return;

				case 10041:
					fragment = OptionsStepFragment.newInstance(
							getResources().getString(R.string.setting_navigation_remote_title),
							getResources().getString(R.string.setting_navigation_menu_title),
							getResources().getString(R.string.setting_navigation_menu_title_description),
							getResources().getString(R.string.setting_navigation_menu_content_description),
							R.drawable.ic_setings_remote_menu,
							null,
							TextUtil.getNameRes(context, PanelMode.getNameRes()),
							SettingsStore.getNavigationMenuButton(context).ordinal(),
							null);
					fragment.setOptionListener((position, value) -> SettingsStore.setNavigationMenuButton(context, PanelMode.getInstance(position)));
					FragmentNavigator.add(getFragmentManager(), fragment);
					return;

				case 10042:
					fragment = OptionsStepFragment.newInstance(
							getResources().getString(R.string.setting_navigation_remote_title),
							getResources().getString(R.string.setting_navigation_dpadright_title),
							getResources().getString(R.string.setting_navigation_dpadright_title_description),
							getResources().getString(R.string.setting_navigation_dpadright_content_description),
							R.drawable.ic_settings_remote,
							null,
							TextUtil.getNameRes(context, DpadLeftRightAction.getNameRes()),
							SettingsStore.getNavigationRightButton(context).ordinal(),
							null);
					fragment.setOptionListener((position, value) -> SettingsStore.setNavigationRightButton(context, DpadLeftRightAction.getInstance(position)));
					FragmentNavigator.add(getFragmentManager(), fragment);
					return;

				case 10043:
					fragment = OptionsStepFragment.newInstance(
							getResources().getString(R.string.setting_navigation_remote_title),
							getResources().getString(R.string.setting_navigation_dpadleft_title),
							getResources().getString(R.string.setting_navigation_dpadleft_title_description),
							getResources().getString(R.string.setting_navigation_dpadleft_content_description),
							R.drawable.ic_settings_remote,
							null,
							TextUtil.getNameRes(context, DpadAction.getNameRes()),
							SettingsStore.getNavigationLeftButton(context).ordinal(),
							null);
					fragment.setOptionListener((position, value) -> SettingsStore.setNavigationLeftButton(context, DpadAction.getInstance(position)));
					FragmentNavigator.add(getFragmentManager(), fragment);
					return;

				case 10044:
					fragment = OptionsStepFragment.newInstance(
							getResources().getString(R.string.setting_navigation_remote_title),
							getResources().getString(R.string.setting_navigation_dpadup_title),
							getResources().getString(R.string.setting_navigation_dpadup_title_description),
							getResources().getString(R.string.setting_navigation_dpadup_content_description),
							R.drawable.ic_settings_remote,
							null,
							TextUtil.getNameRes(context, NavigationUpButton.getNameRes()),
							SettingsStore.getNavigationUpButton(context).ordinal(),
							null);
					fragment.setOptionListener((position, value) -> SettingsStore.setNavigationUpButton(context, NavigationUpButton.getInstance(position)));
					FragmentNavigator.add(getFragmentManager(), fragment);
					return;

				case 10045:
					fragment = OptionsStepFragment.newInstance(
							getResources().getString(R.string.setting_navigation_remote_title),
							getResources().getString(R.string.setting_navigation_dpaddown_title),
							getResources().getString(R.string.setting_navigation_dpaddown_title_description),
							getResources().getString(R.string.setting_navigation_dpaddown_content_description),
							R.drawable.ic_settings_remote,
							null,
							TextUtil.getNameRes(context, DpadChannelMode.getNameRes()),
							SettingsStore.getNavigationDownButton(context).ordinal(),
							null);
					fragment.setOptionListener((position, value) -> SettingsStore.setNavigationDownButton(context, DpadChannelMode.getInstance(position)));
					FragmentNavigator.add(getFragmentManager(), fragment);
					return;
			}

		}


		@Override
		public void onResume() {
			super.onResume();

			FragmentActivity context = getActivity();
			// The descriptions are refreshed on every resume so that a value chosen in an options
			// step shows once the user comes back to this list.
			if (findActionById(10039L) != null) {
				// findActionById is called again rather than cached, and the null check above
				// guards buttons that were never added.
				findActionById(10039L).setDescription(SettingsStore.getNavigationOkButton(context).getName(context));
				// notifyActionChanged takes a list position, not an id, so the position is looked
				// up after the description is set.
				notifyActionChanged(findActionPositionById(10039L));
			}
			if (findActionById(10040L) != null) {
				findActionById(10040L).setDescription(SettingsStore.getNavigationBackButton(context).getName(context));
				notifyActionChanged(findActionPositionById(10040L));
			}
			if (findActionById(10041L) != null) {
				findActionById(10041L).setDescription(SettingsStore.getNavigationMenuButton(context).getName(context));
				notifyActionChanged(findActionPositionById(10041L));
			}
			if (findActionById(10042L) != null) {
				findActionById(10042L).setDescription(SettingsStore.getNavigationRightButton(context).getName(context));
				notifyActionChanged(findActionPositionById(10042L));
			}
			if (findActionById(10043L) != null) {
				findActionById(10043L).setDescription(SettingsStore.getNavigationLeftButton(context).getName(context));
				notifyActionChanged(findActionPositionById(10043L));
			}
			if (findActionById(10044L) != null) {
				findActionById(10044L).setDescription(SettingsStore.getNavigationUpButton(context).getName(context));
				notifyActionChanged(findActionPositionById(10044L));
			}
			if (findActionById(10045L) != null) {
				findActionById(10045L).setDescription(SettingsStore.getNavigationDownButton(context).getName(context));
				notifyActionChanged(findActionPositionById(10045L));
			}

			// This refers to the nested class's own actionIds, the remote button ids, not the
			// interface ids of the enclosing class.
			refreshActions(actionIds);
		}

		@Override
		public void onStart() {
			super.onStart();
			// The description is applied in onStart, so it is set again each time the fragment
			// becomes visible.
			setDescriptionResource(R.string.setting_navigation_remote_content_description);
		}
	}

}
