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

/**
 * Holds the interface settings screens as nested fragments. ScreensSettingsScreen opens MainScreen
 * and LoadingScreen, and MainScreen opens PartitionsScreen. Each screen's guidance breadcrumb
 * names the screen it is opened from.
 */
public class InterfaceSettingsFragment extends BaseGuidedFragment {
    public int[] defaultActionIds = {10016, 10017, 10003, 10008, 10005, 10024, 10009, 10013, 10006, 10037, 10034};

    /* Main Screen */
    public static class MainScreen extends BaseGuidedFragment {
        /**
         * Ids passed to refreshActions on resume. Only the two on/off entries are listed, because
         * 10071 and 10072 open further screens and store no value here.
         */
        public int[] actionIds = {10070, 10073};

        /**
         * Back and home always come first. Every other entry is added only when its AppConfig
         * switch allows it, so the list can end up holding just back and home.
         */
        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            final FragmentActivity activity = getActivity();
            // The cast assumes the base fragment's stylist is an ActionStylist. Any other stylist
            // throws ClassCastException here.
            final ActionStylist actionStylist = (ActionStylist)getGuidedActionsStylist();

            actions.add(ApplicationBase.createBackAction(activity));
            actions.add(ApplicationBase.createHomeAction(activity));

            if (AppConfig.isBannersEnabled()) {
                actions.add(new GuidedAction.Builder(activity)
                        .id(10070L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_screens_main_banners))
                        .title(getResources().getString(R.string.setting_interface_main_banners_title))
                        .hasNext(true).enabled(true)
                        .build());

                // The stylist is keyed by the int id while the action is built with the long id,
                // so both must carry the same value.
                actionStylist.setActionDescription(10070, AppConfig2.getBannersDescription());
            }

            if (AppConfig.hasPartitions()) {
                actions.add(new GuidedAction.Builder(activity)
                          .id(10071L)
                          .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_screens_main_sections))
                          .title(getResources().getString(R.string.setting_interface_main_partitions_title))
                          .description(getResources().getString(R.string.setting_interface_main_partitions_title_description))
                          .hasNext(true)
                          .enabled(true).build());

                actionStylist.setActionDescription(10071, AppConfig2.getPartitionsDescription());
            }

            // The extra entry is gated by AppConfig.amazon() rather than a switch of its own, and
            // it reuses the sections icon.
            if (AppConfig.amazon()) {
                actions.add(new GuidedAction.Builder(activity)
                          .id(10072L)
                          .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_screens_main_sections))
                          .title(getResources().getString(R.string.setting_interface_main_extra_title))
                          .description(getResources().getString(R.string.setting_interface_main_extra_title_description))
                          .hasNext(true)
                          .enabled(true).build());

                actionStylist.setActionDescription(10072, AppConfig2.getExtraDescription());
            }

            if (AppConfig.isLabelsEnabled()) {
                actions.add(new GuidedAction.Builder(activity)
                        .id(10073L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_screens_main_labels))
                        .title(getResources().getString(R.string.setting_interface_main_labels_title))
                        .hasNext(true).enabled(true)
                        .build());

                actionStylist.setActionDescription(10073, AppConfig2.getLabelsDescription());
            }

            // Called after every conditional entry has been added, so the base class receives the
            // complete list.
            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public void onStart() {
            super.onStart();
            setContentDescriptionRes(R.string.setting_interface_main_content_description);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(
                      getString(R.string.setting_interface_main_title),
                      getString(R.string.setting_interface_main_title_description),
                      getString(R.string.setting_interface_screens_settings_title),
                      AppCompatResources.getDrawable(getActivity(), R.drawable.ic_menu_dots_main));
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            // Actions the base class consumes return here and never reach the switch below.
            if (super.handleSubAction(action))
                return;

            // The listeners below capture this activity and write to SettingsStore later, when an
            // option is chosen, not during this call.
            final Context context = getActivity();

            // Ids are narrowed to int for the switch. Any new id must fit in an int, or the cast
            // will match a different case or none.
            switch((int)action.getId()) {
                case 10070:
                    OptionsStepFragment bannersStep = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_interface_main_title), getResources().getString(R.string.setting_interface_main_banners_title), getResources().getString(R.string.setting_interface_main_banners_title_description), getResources().getString(R.string.setting_interface_main_banners_content_description), R.drawable.ic_guideaction_screens_main_banners, null, SettingsStore.isBannersVisible(context), null);
                    // Option 0 stores true and any other option stores false. This matches
                    // onResume, which shows label 0 for true and label 1 for false, so the two
                    // index mappings must change together.
                    bannersStep.setOptionListener((option, payload) -> SettingsStore.setBannersVisible(context, option == 0));
                    FragmentNavigator.add(getFragmentManager(), bannersStep);
                    break;

                case 10071:
                    FragmentNavigator.add(getFragmentManager(), new PartitionsScreen());
                    break;

                case 10073:
                    OptionsStepFragment labelsStep = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_interface_main_title), getResources().getString(R.string.setting_interface_main_labels_title), getResources().getString(R.string.setting_interface_main_labels_title_description), getResources().getString(R.string.setting_interface_main_labels_content_description), R.drawable.ic_guideaction_screens_main_labels, null, SettingsStore.isLabelsVisible(context), null);
                    labelsStep.setOptionListener((option, payload) -> SettingsStore.setLabelsVisible(context, option == 0));
                    FragmentNavigator.add(getFragmentManager(), labelsStep);
                    break;

                case 10072:
                    FragmentNavigator.add(getFragmentManager(), new FileFactory());
                    break;
            }
        }

        /**
         * This runs again when an option step is popped, so each toggle's description shows the
         * value just stored. For example, choosing option 1 in the banners step stores false, and
         * on return the banners entry shows ToggleLabels label 1.
         */
        @Override
        public void onResume() {
            super.onResume();
            final Context context = getActivity();
            GuidedAction action;

            action = findActionById(10070L);

            // This is null when the entry was never added because its AppConfig switch was off.
            // Without the check, the description update would throw.
            if (action != null) {
                action.setDescription(ToggleLabels.getLabels()[SettingsStore.isBannersVisible(context) ? 0 : 1]);
                // The position is looked up by the same id that the null check has just shown to
                // be present.
                notifyActionChanged(findActionPositionById(10070L));
            }

            action = findActionById(10073L);

            if (action != null) {
                action.setDescription(ToggleLabels.getLabels()[SettingsStore.isLabelsVisible(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10073L));
            }

            refreshActions(actionIds);
        }
    }

    /* Partitions Screen */
    public static class PartitionsScreen extends BaseGuidedFragment {
        /**
         * The ids follow display order, not numeric order: collections (10078) sits between movies
         * and apps, as in onCreateActions.
         */
        public int[] actionIds = {10074, 10075, 10078, 10076, 10077};

        /**
         * Each partition entry is added only when its section exists and its partition switch is
         * on. With every pair off, only back and home remain.
         */
        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            final FragmentActivity activity = getActivity();
            final ActionStylist actionStylist = (ActionStylist)getGuidedActionsStylist();

            actions.add(ApplicationBase.createBackAction(activity));
            actions.add(ApplicationBase.createHomeAction(activity));

            // Both checks are required. A partition switch alone does not show the entry when the
            // section itself is absent.
            if (AppConfig.hasChannelsSection() && AppConfig.isChannelsPartitionEnabled()) {
                actions.add(new GuidedAction.Builder(activity)
                          .id(10074L)
                          .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_menu_dots_channels2))
                          .title(getResources().getString(R.string.setting_interface_main_partitions_channels_title))
                          .hasNext(true)
                          .enabled(true).build());

                actionStylist.setActionDescription(10074, AppConfig2.getChannelsDescription());
            }

            if (AppConfig.isMoviesSection() && AppConfig.isMoviesPartitionEnabled()) {
                actions.add(new GuidedAction.Builder(activity)
                          .id(10075L)
                          .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_menu_dots_movie2))
                          .title(getResources().getString(R.string.setting_interface_main_partitions_movies_title))
                          .hasNext(true)
                          .enabled(true).build());

                actionStylist.setActionDescription(10075, AppConfig2.getMoviesDescription());
            }

            if (AppConfig.isCollectionsSection() && AppConfig.isCollectionsPartitionEnabled()) {
                actions.add(new GuidedAction.Builder(activity)
                          .id(10078L)
                          .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_menu_dots_collection2))
                          .title(getResources().getString(R.string.setting_interface_main_partitions_collections_title))
                          .hasNext(true)
                          .enabled(true).build());

                actionStylist.setActionDescription(10078, AppConfig2.getCollectionsDescription());
            }

            if (AppConfig.isAppsSection() && AppConfig.isAppsPartitionEnabled()) {
                actions.add(new GuidedAction.Builder(activity)
                          .id(10076L)
                          .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_menu_dots_apps2))
                          .title(getResources().getString(R.string.setting_interface_main_partitions_apps_title))
                          .hasNext(true)
                          .enabled(true).build());

                actionStylist.setActionDescription(10076, AppConfig2.getAppsDescription());
            }

            if (AppConfig.isPagesSection() && AppConfig.isPagesPartitionEnabled()) {
                actions.add(new GuidedAction.Builder(activity)
                          .id(10077L)
                          .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_menu_dots_page2))
                          .title(getResources().getString(R.string.setting_interface_main_partitions_pages_title))
                          .hasNext(true)
                          .enabled(true).build());

                actionStylist.setActionDescription(10077, AppConfig2.getPagesDescription());
            }

            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public void onStart() {
            super.onStart();
            setContentDescriptionRes(R.string.setting_interface_main_content_description);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            // The breadcrumb names the main screen, the parent that opens this one.
            return new GuidanceStylist.Guidance(
                      getString(R.string.setting_interface_main_partitions_title),
                      getString(R.string.setting_interface_main_partitions_title_description),
                      getString(R.string.setting_interface_main_title),
                      AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_screens_main_sections));
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleSubAction(action))
                return;

            final Context context = getActivity();

            // Every case here follows one pattern: open an option step seeded with the current
            // stored value, and store option 0 as visible.
            switch((int)action.getId()) {
                case 10074:
                    OptionsStepFragment channelCats = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_interface_main_partitions_title), getResources().getString(R.string.setting_interface_main_partitions_channels_title), getResources().getString(R.string.setting_interface_main_partitions_channels_title_description), getResources().getString(R.string.setting_interface_main_partitions_channels_content_description), R.drawable.ic_menu_dots_channels2, null, SettingsStore.isChannelsVisible(context), null);
                    channelCats.setOptionListener((option, payload) -> SettingsStore.setChannelsVisible(context, option == 0));
                    FragmentNavigator.add(getFragmentManager(), channelCats);
                    break;

                case 10075:
                    OptionsStepFragment moviesCats = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_interface_main_partitions_title), getResources().getString(R.string.setting_interface_main_partitions_movies_title), getResources().getString(R.string.setting_interface_main_partitions_movies_title_description), getResources().getString(R.string.setting_interface_main_partitions_movies_content_description), R.drawable.ic_menu_dots_movie2, null, SettingsStore.isMoviesVisible(context), null);
                    moviesCats.setOptionListener((option, payload) -> SettingsStore.setMoviesVisible(context, option == 0));
                    FragmentNavigator.add(getFragmentManager(), moviesCats);
                    break;

                case 10078:
                    OptionsStepFragment collectionsCats = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_interface_main_partitions_title), getResources().getString(R.string.setting_interface_main_partitions_collections_title), getResources().getString(R.string.setting_interface_main_partitions_collections_title_description), getResources().getString(R.string.setting_interface_main_partitions_collections_content_description), R.drawable.ic_menu_dots_collection2, null, SettingsStore.isCollectionsVisible(context), null);
                    collectionsCats.setOptionListener((option, payload) -> SettingsStore.setCollectionsVisible(context, option == 0));
                    FragmentNavigator.add(getFragmentManager(), collectionsCats);
                    break;

                case 10076:
                    OptionsStepFragment appsCats = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_interface_main_partitions_title), getResources().getString(R.string.setting_interface_main_partitions_apps_title), getResources().getString(R.string.setting_interface_main_partitions_apps_title_description), getResources().getString(R.string.setting_interface_main_partitions_apps_content_description), R.drawable.ic_menu_dots_apps2, null, SettingsStore.isAppsVisible(context), null);
                    appsCats.setOptionListener((option, payload) -> SettingsStore.setAppsVisible(context, option == 0));
                    FragmentNavigator.add(getFragmentManager(), appsCats);
                    break;

                case 10077:
                    OptionsStepFragment pagesCats = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_interface_main_partitions_title), getResources().getString(R.string.setting_interface_main_partitions_pages_title), getResources().getString(R.string.setting_interface_main_partitions_pages_title_description), getResources().getString(R.string.setting_interface_main_partitions_pages_content_description), R.drawable.ic_menu_dots_page2, null, SettingsStore.isPagesVisible(context), null);
                    pagesCats.setOptionListener((option, payload) -> SettingsStore.setPagesVisible(context, option == 0));
                    FragmentNavigator.add(getFragmentManager(), pagesCats);
                    break;
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            final Context context = getActivity();
            GuidedAction action;

            action = findActionById(10074L);

            // Same null rule as in MainScreen: an entry whose section or partition switch was off
            // has no action to update.
            if (action != null) {
                action.setDescription(ToggleLabels.getLabels()[SettingsStore.isChannelsVisible(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10074L));
            }

            action = findActionById(10075L);

            if (action != null) {
                action.setDescription(ToggleLabels.getLabels()[SettingsStore.isMoviesVisible(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10075L));
            }

            action = findActionById(10078L);

            if (action != null) {
                action.setDescription(ToggleLabels.getLabels()[SettingsStore.isCollectionsVisible(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10078L));
            }

            action = findActionById(10076L);

            if (action != null) {
                action.setDescription(ToggleLabels.getLabels()[SettingsStore.isAppsVisible(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10076L));
            }

            action = findActionById(10077L);

            if (action != null) {
                action.setDescription(ToggleLabels.getLabels()[SettingsStore.isPagesVisible(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10077L));
            }

            refreshActions(actionIds);
        }
    }

    /* Loading Screen */
    public static class LoadingScreen extends BaseGuidedFragment {
        /**
         * Ids refreshed on resume. All three are on/off entries, and each may be absent depending
         * on its AppConfig switch.
         */
        public int[] actionIds = {10067, 10068, 10069};

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            final FragmentActivity activity = getActivity();
            final ActionStylist actionStylist = (ActionStylist)getGuidedActionsStylist();

            actions.add(ApplicationBase.createBackAction(activity));
            actions.add(ApplicationBase.createHomeAction(activity));

            if (AppConfig.isLoadingAppNameEnabled()) {
                actions.add(new GuidedAction.Builder(activity)
                          .id(10067L)
                          .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_screens))
                          .title(getResources().getString(R.string.setting_interface_loading_showappname_title))
                          .hasNext(true)
                          .enabled(true).build());

                actionStylist.setActionDescription(10067, AppConfig2.getLoadingAppNameDescription());
            }

            if (AppConfig.isLoadingAppVerEnabled()) {
                actions.add(new GuidedAction.Builder(activity)
                          .id(10068L)
                          .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_screens))
                          .title(getResources().getString(R.string.setting_interface_loading_showappver_title))
                          .hasNext(true)
                          .enabled(true).build());

                actionStylist.setActionDescription(10068, AppConfig2.getLoadingAppVerDescription());
            }

            // The wizard entry is gated by AppConfig.isVip() rather than a switch of its own,
            // unlike the app-name and version entries.
            if (AppConfig.isVip()) {
                actions.add(new GuidedAction.Builder(activity)
                          .id(10069L)
                          .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_screens))
                          .title(getResources().getString(R.string.setting_interface_loading_showwizard_title))
                          .hasNext(true)
                          .enabled(true).build());

                actionStylist.setActionDescription(10069, AppConfig2.getLoadingWizardDescription());
            }

            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public void onStart() {
            super.onStart();
            setContentDescriptionRes(R.string.setting_interface_main_content_description);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(
                      getString(R.string.setting_interface_loading_title),
                      getString(R.string.setting_interface_loading_title_description),
                      getString(R.string.setting_interface_screens_settings_title),
                      AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_screens));
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleSubAction(action))
                return;

            final Context context = getActivity();

            switch((int)action.getId()) {
                case 10067:
                    // Each loading option step passes the current stored value as its initial
                    // state, so the step opens on what is saved.
                    OptionsStepFragment appn = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_interface_loading_title), getResources().getString(R.string.setting_interface_loading_showappname_title), getResources().getString(R.string.setting_interface_loading_showappname_title_description), getResources().getString(R.string.setting_interface_loading_showappname_content_description), R.drawable.ic_guideaction_screens, null, SettingsStore.isLoadingScreenShowAppName(context), null);
                    appn.setOptionListener((option, payload) -> SettingsStore.setLoadingScreenShowAppName(context, option == 0));
                    FragmentNavigator.add(getFragmentManager(), appn);
                    break;

                case 10068:
                    OptionsStepFragment appv = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_interface_loading_title), getResources().getString(R.string.setting_interface_loading_showappver_title), getResources().getString(R.string.setting_interface_loading_showappver_title_description), getResources().getString(R.string.setting_interface_loading_showappver_content_description), R.drawable.ic_guideaction_screens, null, SettingsStore.isLoadingScreenShowAppVer(context), null);
                    appv.setOptionListener((option, payload) -> SettingsStore.setLoadingScreenShowAppVer(context, option == 0));
                    FragmentNavigator.add(getFragmentManager(), appv);
                    break;

                case 10069:
                    OptionsStepFragment wizard = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_interface_loading_title), getResources().getString(R.string.setting_interface_loading_showwizard_title), getResources().getString(R.string.setting_interface_loading_showwizard_title_description), getResources().getString(R.string.setting_interface_loading_showwizard_content_description), R.drawable.ic_guideaction_screens, null, SettingsStore.isLoadingScreenShowWizard(context), null);
                    wizard.setOptionListener((option, payload) -> SettingsStore.setLoadingScreenShowWizard(context, option == 0));
                    FragmentNavigator.add(getFragmentManager(), wizard);
                    break;
            }
        }

        /**
         * This refreshes all three loading toggles from SettingsStore after an option step closes.
         * The index follows the same true-to-0, false-to-1 rule that the listeners use when
         * storing.
         */
        @Override
        public void onResume() {
            super.onResume();
            final Context context = getActivity();
            GuidedAction action;

            action = findActionById(10067L);

            if (action != null) {
                action.setDescription(ToggleLabels.getLabels()[SettingsStore.isLoadingScreenShowAppName(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10067L));
            }

            action = findActionById(10068L);

            if (action != null) {
                action.setDescription(ToggleLabels.getLabels()[SettingsStore.isLoadingScreenShowAppVer(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10068L));
            }

            action = findActionById(10069L);

            if (action != null) {
                action.setDescription(ToggleLabels.getLabels()[SettingsStore.isLoadingScreenShowWizard(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10069L));
            }

            refreshActions(actionIds);
        }
    }

    /* Screens Settings Screen */
    public static class ScreensSettingsScreen extends BaseGuidedFragment {

        /**
         * Top level of the screens settings. It only navigates to sub-screens and stores no
         * values, so it keeps no id list and has no onResume refresh.
         */
        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            final FragmentActivity activity = getActivity();
            final ActionStylist actionStylist = (ActionStylist)getGuidedActionsStylist();

            actions.add(ApplicationBase.createBackAction(activity));
            actions.add(ApplicationBase.createHomeAction(activity));
            // The loading entry has no AppConfig switch and is always present, so this screen
            // never shows only back and home.
            actions.add(new GuidedAction.Builder(activity)
                      .id(10066L)
                      .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_screens))
                      .title(getResources().getString(R.string.setting_interface_loading_title))
                      .description(getResources().getString(R.string.setting_interface_loading_title_description))
                      .hasNext(true)
                      .enabled(true).build());

            if (AppConfig.isMainSectionEnabled()) {
                actions.add(new GuidedAction.Builder(activity)
                            .id(10064L)
                            .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_menu_dots_main))
                            .title(getResources().getString(R.string.setting_interface_main_title))
                            .description(getResources().getString(R.string.setting_interface_main_title_description))
                            .hasNext(true)
                            .enabled(true).build());

                actionStylist.setActionDescription(10064, AppConfig2.getMainDescription());
            }

            // Only hasChannelsSection is checked here. The channel partition entry in
            // PartitionsScreen also requires isChannelsPartitionEnabled.
            if (AppConfig.hasChannelsSection()) {
                actions.add(new GuidedAction.Builder(activity)
                          .id(10065L)
                          .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_menu_dots_channels1))
                          .title(getResources().getString(R.string.setting_interface_channels_title))
                          .description(getResources().getString(R.string.setting_interface_channels_title_description))
                          .hasNext(true)
                          .enabled(true).build());

                actionStylist.setActionDescription(10065, AppConfig2.getChannelsMenuDescription());
            }

            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public void onStart() {
            super.onStart();
            setContentDescriptionRes(R.string.setting_interface_screens_settings_content_description);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            // The breadcrumb names the interface settings title, one level above this screen.
            return new GuidanceStylist.Guidance(
                      getString(R.string.setting_interface_screens_settings_title),
                      getString(R.string.setting_interface_screens_settings_title_description),
                      getString(R.string.setting_interface_title),
                      AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_screens));
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleSubAction(action))
                return;

            getActivity();

            // Each case pushes a new sub-screen instance, so every visit rebuilds that screen's
            // actions from the current AppConfig.
            switch((int)action.getId()) {
                case 10064:
                    FragmentNavigator.add(getFragmentManager(), new MainScreen());
                    break;

                case 10065:
                    FragmentNavigator.add(getFragmentManager(), new ChannelsMenuFragment());
                    break;

                case 10066:
                    FragmentNavigator.add(getFragmentManager(), new LoadingScreen());
                    break;
            }
        }
    }
}
