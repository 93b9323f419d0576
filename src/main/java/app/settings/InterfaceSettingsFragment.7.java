package app.settings;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.InputType;
import java.util.List;
import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Interface settings screens built from leanback guided actions. Each nested fragment adds a row
 * only when its AppConfig flag is on, and fills the row descriptions from SettingsStore.
 */
public class InterfaceSettingsFragment extends BaseGuidedFragment {

    private static final int MAIN_SCREENS = 10085;
    private static final int MAIN_CHANNELS = 10084;
    private static final int MAIN_CHANNELS_BUTTON = 10086;

    private static final int CONTROL_PARTITION_WIZARD = 10079;
    private static final int CONTROL_PARTITION_BROWSER = 10081;
    private static final int CONTROL_PARTITION_HELPER = 10082;
    private static final int CONTROL_PARTITION_SETTINGS = 10083;

    private static final int CHANNELS_GROUPSOURCES = 10087;
    private static final int CHANNELS_LASTCHANNELS = 10088;
    private static final int CHANNELS_LASTCHANNELS_COUNT = 10089;
    private static final int CHANNELS_GROUPGROUPS = 10091;
    private static final int CHANNELS_FAVCHANNELS = 10092;
    private static final int CHANNELS_HIDECHANNELS = 10093;
    public int actionIds[] = new int[]{10016, 10017, 10003, 10008, 10005, 10024, 10009, 10013, 10006,
            10037, 10034};

    /**
     * Sub-screen for the partition rows: wizard, browser, helper and settings. Each row present
     * opens an on/off OptionsStepFragment for its SettingsStore flag.
     */
    public static class FileFactory extends BaseGuidedFragment {
        public int actionIds[] = new int[]{CONTROL_PARTITION_WIZARD, CONTROL_PARTITION_BROWSER,
                CONTROL_PARTITION_HELPER, CONTROL_PARTITION_SETTINGS};

        @Override
        @NonNull
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            // The Guidance arguments are title, description, breadcrumb and icon.
            return new GuidanceStylist.Guidance(getString(R.string.setting_interface_main_extra_title),
                    getString(R.string.setting_interface_main_extra_title_description),
                    getString(R.string.setting_interface_main_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_screens_main_sections));
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            final FragmentActivity activity = getActivity();
            ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();
            // Back and home come first, ahead of the optional rows, and are consumed by
            // handleBaseAction before the id switch.
            actions.add(ApplicationBase.createBackAction(activity));
            actions.add(ApplicationBase.createHomeAction(activity));
            if (AppConfig2.isPartitionWizardEnabled()) {
                actions.add(new GuidedAction.Builder(activity).id(CONTROL_PARTITION_WIZARD)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_menu_dots_wizard2))
                        .title(getResources().getString(R.string.setting_interface_main_partitions_wizard_title))
                        .hasNext(true).enabled(true).build());
                // Each setChildIds call follows the add of its own row, so it is skipped when the
                // row is skipped.
                stylist.setChildIds(CONTROL_PARTITION_WIZARD, AppConfig2.getPartitionWizardIds());
            }
            if (AppConfig.hasPartitions() && AppConfig.hasPartitionBrowser()) {
                actions.add(new GuidedAction.Builder(activity).id(CONTROL_PARTITION_BROWSER)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_menu_dots_browser2))
                        .title(getResources().getString(R.string.setting_interface_main_partitions_browser_title))
                        .hasNext(true).enabled(true).build());
                stylist.setChildIds(CONTROL_PARTITION_BROWSER, AppConfig2.getPartitionBrowserIds());
            }
            if (AppConfig.hasPartitions() && AppConfig.hasPartitionHelper()) {
                actions.add(new GuidedAction.Builder(activity).id(CONTROL_PARTITION_HELPER)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_menu_dots_browserhelp2))
                        .title(getResources().getString(R.string.setting_interface_main_partitions_helper_title))
                        .hasNext(true).enabled(true).build());
                stylist.setChildIds(CONTROL_PARTITION_BROWSER, AppConfig2.getPartitionHelperIds());
            }
            if (AppConfig2.isPartitionSettingsEnabled()) {
                actions.add(new GuidedAction.Builder(activity).id(CONTROL_PARTITION_SETTINGS)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_menu_dots_settings_inverse2))
                        .title(getResources().getString(R.string.setting_interface_main_partitions_settings_title))
                        .hasNext(true).enabled(false).build());
                stylist.setChildIds(CONTROL_PARTITION_SETTINGS, AppConfig2.getPartitionSettingsIds());
            }
            // Called last, once the list holds every row for this screen.
            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public void onStart() {
            super.onStart();
            // Set in onStart, so it is applied each time the fragment starts.
            setContentDescription(R.string.setting_interface_main_extra_content_description);
        }

        /**
         * Descriptions are read from SettingsStore on each resume rather than fixed at creation,
         * so the rows follow the stored values.
         */
        @Override
        public void onResume() {
            super.onResume();
            final FragmentActivity activity = getActivity();
            GuidedAction partitionWizardAction = findActionById(CONTROL_PARTITION_WIZARD);
            // The row exists only if its AppConfig flag was on in onCreateActions, so
            // findActionById may return null and the row is skipped.
            if (partitionWizardAction != null) {
                // Index 0 of the on/off descriptions means shown and 1 means hidden. The option
                // listeners use the same mapping by storing value == 0 as true.
                partitionWizardAction.setDescription(UiDefaults.getOnOffDescriptions()[SettingsStore.isPartitionWizardShown(activity) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(CONTROL_PARTITION_WIZARD));
            }
            GuidedAction partitionBrowserAction = findActionById(CONTROL_PARTITION_BROWSER);
            if (partitionBrowserAction != null) {
                partitionBrowserAction.setDescription(UiDefaults.getOnOffDescriptions()[SettingsStore.isPartitionBrowserShown(activity) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(CONTROL_PARTITION_BROWSER));
            }
            GuidedAction partitionHelperAction = findActionById(CONTROL_PARTITION_HELPER);
            if (partitionHelperAction != null) {
                partitionHelperAction.setDescription(UiDefaults.getOnOffDescriptions()[SettingsStore.isShowPartitionHelper(activity) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(CONTROL_PARTITION_HELPER));
            }

            GuidedAction partitionSettingsAction = findActionById(CONTROL_PARTITION_SETTINGS);
            if (partitionSettingsAction != null) {
                // Applied again on every resume, so this row stays disabled while still showing
                // the stored on/off state.
                partitionSettingsAction.setEnabled(false);
                partitionSettingsAction.setDescription(UiDefaults.getOnOffDescriptions()[SettingsStore.isPartitionSettingsShown(activity) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(CONTROL_PARTITION_SETTINGS));
            }

            refreshActions(actionIds);
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            // Back and home clicks stop here, so the switch below only sees this screen's own
            // rows.
            if (super.handleBaseAction(action)) {
                return;
            }
            // Captured by the option listener, which writes the setting through this context when
            // a choice is made.
            final Context activity = getActivity();
            // All ids are int constants, so narrowing the long id loses nothing. An id with no
            // case falls through with no effect.
            switch ((int) action.getId()) {
                case CONTROL_PARTITION_WIZARD: {
                    OptionsStepFragment fragment = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_interface_main_partitions_title),
                            getResources().getString(R.string.setting_interface_main_partitions_wizard_title),
                            getResources().getString(R.string.setting_interface_main_partitions_wizard_title_description),
                            getResources().getString(R.string.setting_interface_main_partitions_wizard_content_description),
                            R.drawable.ic_menu_dots_wizard2, null,
                            SettingsStore.isPartitionWizardShown(activity), null);
                    // value is the chosen option index: 0 stores true and any other index stores
                    // false. The add argument is not used.
                    fragment.setOnOptionSelectedListener((value, add) -> {
                        SettingsStore.setPartitionWizardShown(activity, value == 0);
                    });
                    FragmentNavigator.add(getFragmentManager(), fragment);
                }
                break;
                case CONTROL_PARTITION_BROWSER: {
                    OptionsStepFragment fragment = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_interface_main_partitions_title),
                            getResources().getString(R.string.setting_interface_main_partitions_browser_title),
                            getResources().getString(R.string.setting_interface_main_partitions_browser_title_description),
                            getResources().getString(R.string.setting_interface_main_partitions_browser_content_description),
                            R.drawable.ic_menu_dots_browser2, null,
                            SettingsStore.isPartitionBrowserShown(activity), null);
                    fragment.setOnOptionSelectedListener((value, add) -> {
                        SettingsStore.setPartitionBrowserShown(activity, value == 0);
                    });
                    FragmentNavigator.add(getFragmentManager(), fragment);
                }
                break;
                case CONTROL_PARTITION_HELPER: {
                    OptionsStepFragment fragment = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_interface_main_partitions_title),
                            getResources().getString(R.string.setting_interface_main_partitions_helper_title),
                            getResources().getString(R.string.setting_interface_main_partitions_helper_title_description),
                            getResources().getString(R.string.setting_interface_main_partitions_helper_content_description),
                            R.drawable.ic_menu_dots_browserhelp2, null,
                            SettingsStore.isShowPartitionHelper(activity), null);
                    fragment.setOnOptionSelectedListener((value, add) -> {
                        SettingsStore.setShowPartitionHelper(activity, value == 0);
                    });
                    FragmentNavigator.add(getFragmentManager(), fragment);
                }
                break;
                case CONTROL_PARTITION_SETTINGS: {
                    OptionsStepFragment fragment = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_interface_main_partitions_title),
                            getResources().getString(R.string.setting_interface_main_partitions_settings_title),
                            getResources().getString(R.string.setting_interface_main_partitions_settings_title_description),
                            getResources().getString(R.string.setting_interface_main_partitions_settings_content_description),
                            R.drawable.ic_menu_dots_settings_inverse2, null,
                            SettingsStore.isPartitionSettingsShown(activity), null);
                    fragment.setOnOptionSelectedListener((value, add) -> {
                        SettingsStore.setPartitionSettingsShown(activity, value == 0);
                    });
                    FragmentNavigator.add(getFragmentManager(), fragment);
                }
                break;
            }
        }
    }

    /**
     * Channels menu. The screens and channel-group rows open their own fragments, and the channels
     * button row opens an on/off step.
     */
    public static class ChannelsMenuFragment extends BaseGuidedFragment {
        public int actionIds[] = new int[]{
                MAIN_CHANNELS_BUTTON};

        @Override
        @NonNull
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(getString(R.string.setting_interface_channels_title),
                    getString(R.string.setting_interface_channels_title_description),
                    getString(R.string.setting_interface_screens_settings_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_menu_dots_channels));
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            final FragmentActivity activity = getActivity();
            ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();

            actions.add(ApplicationBase.createBackAction(activity));
            actions.add(ApplicationBase.createHomeAction(activity));

            // The screens row is optional. The MAIN_CHANNELS row below is always added.
            if (AppConfig.hasScreens()) {
                actions.add(new GuidedAction.Builder(activity).id(MAIN_SCREENS)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_screens))
                        .title(getResources().getString(R.string.setting_interface_screens_title))
                        .description(getResources().getString(R.string.setting_interface_screens_title_description))
                        .hasNext(true).build());
                stylist.setChildIds(MAIN_SCREENS, AppConfig2.getScreensIds());
            }
            actions.add(new GuidedAction.Builder(activity).id(MAIN_CHANNELS)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_menu_dots_channels1))
                    .title(getResources().getString(R.string.setting_interface_channels_groupcontrol_title))
                    .description(getResources().getString(R.string.setting_interface_channels_groupcontrol_title_description))
                    .hasNext(true).build());
            if (AppConfig.hasChannelsButton()) {
                actions.add(new GuidedAction.Builder(activity).id(MAIN_CHANNELS_BUTTON)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_menu_dots_channels1))
                        .title(getResources().getString(R.string.setting_interface_channels_button_title))
                        .description(getResources().getString(R.string.setting_interface_channels_button_title_description))
                        .hasNext(true).build());
                stylist.setChildIds(MAIN_CHANNELS_BUTTON, AppConfig2.getChannelsButtonIds());
            }
            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public void onStart() {
            super.onStart();
            setContentDescription(R.string.setting_interface_channels_content_description);
        }

        /**
         * The channels button description is read again on each resume so it matches
         * SettingsStore.
         */
        @Override
        public void onResume() {
            super.onResume();
            final FragmentActivity activity = getActivity();
            GuidedAction channelButtonAction = findActionById(MAIN_CHANNELS_BUTTON);
            if (channelButtonAction != null) {
                channelButtonAction.setDescription(UiDefaults.getOnOffDescriptions()[SettingsStore.isChannelsButtonShown(activity) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(MAIN_CHANNELS_BUTTON));
            }

            refreshActions(actionIds);
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleBaseAction(action)) {
                return;
            }
            final Context activity = getActivity();
            switch ((int) action.getId()) {
                // Opens the sub-screen directly, with no option step in between.
                case MAIN_SCREENS:
                    FragmentNavigator.add(getFragmentManager(), new ScreensSettingsFragment());
                    break;
                case MAIN_CHANNELS:
                    FragmentNavigator.add(getFragmentManager(), new ChannelGroupsFragment());
                    break;
                case MAIN_CHANNELS_BUTTON: {
                    // The current stored flag is passed in along with the texts and icon for this
                    // row.
                    OptionsStepFragment fragment = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_interface_channels_title),
                            getResources().getString(R.string.setting_interface_channels_button_title),
                            getResources().getString(R.string.setting_interface_channels_button_title_description),
                            getResources().getString(R.string.setting_interface_channels_button_content_description),
                            R.drawable.ic_menu_dots_channels1, null, SettingsStore.isChannelsButtonShown(activity),
                            null);
                    fragment.setOnOptionSelectedListener((value, add) -> {
                        SettingsStore.setChannelsButtonShown(activity, value == 0);
                    });
                    FragmentNavigator.add(getFragmentManager(), fragment);
                }
                break;
            }
        }
    }

    /**
     * Channel-group settings: on/off rows for group sources, groups, and last, favourite and
     * hidden channels, plus the count of last channels.
     */
    public static class ChannelGroupsFragment extends BaseGuidedFragment {
        public int actionIds[] = new int[]{
                CHANNELS_GROUPSOURCES,
                CHANNELS_LASTCHANNELS,
                CHANNELS_GROUPGROUPS,
                CHANNELS_FAVCHANNELS,
                CHANNELS_HIDECHANNELS
        };

        @Override
        @NonNull
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(getString(R.string.setting_interface_channels_groupcontrol_title),
                    getString(R.string.setting_interface_channels_groupcontrol_title_description),
                    getString(R.string.setting_interface_channels_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_menu_dots_channels1));
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            final FragmentActivity activity = getActivity();
            ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();
            stylist.setChildIds(1, new int[]{CHANNELS_LASTCHANNELS_COUNT});
            actions.add(ApplicationBase.createBackAction(activity));
            actions.add(ApplicationBase.createHomeAction(activity));

            if (AppConfig.hasGroupSource()) {
                actions.add(new GuidedAction.Builder(activity).id(CHANNELS_GROUPSOURCES)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_menu_dots_channels1))
                        .title(getResources().getString(R.string.setting_interface_channels_groupsource_title))
                        .hasNext(true).build());
                stylist.setChildIds(CHANNELS_GROUPSOURCES, AppConfig2.getGroupSourceIds());
            }
            if (AppConfig.hasGroupsGroup()) {
                actions.add(new GuidedAction.Builder(activity).id(CHANNELS_GROUPGROUPS)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_menu_dots_channels1))
                        .title(getResources().getString(R.string.setting_interface_channels_groupgroups_title))
                        .hasNext(true).build());
                stylist.setChildIds(CHANNELS_GROUPGROUPS, AppConfig2.getGroupsGroupIds());
            }

            if (AppConfig.hasLastChannels()) {
                actions.add(new GuidedAction.Builder(activity).id(CHANNELS_LASTCHANNELS)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_menu_channels_last))
                        .title(getResources().getString(R.string.setting_interface_channels_grouplast_title))
                        .hasNext(true).build());
                stylist.setChildIds(CHANNELS_LASTCHANNELS, AppConfig2.getLastIds());
            }
            if (AppConfig.hasFavChannels()) {
                actions.add(new GuidedAction.Builder(activity).id(CHANNELS_FAVCHANNELS)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_menu_channels_fav))
                        .title(getResources().getString(R.string.setting_interface_channels_groupfav_title))
                        .hasNext(true).build());
                stylist.setChildIds(CHANNELS_FAVCHANNELS, AppConfig2.getFavIds());
            }
            if (AppConfig.hasHideChannels()) {
                actions.add(new GuidedAction.Builder(activity).id(CHANNELS_HIDECHANNELS)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_menu_channels_hide))
                        .title(getResources().getString(R.string.setting_interface_channels_grouphide_title))
                        .hasNext(true).build());
                stylist.setChildIds(CHANNELS_LASTCHANNELS, AppConfig2.getHideIds());
            }

            // Added unconditionally, unlike the flag-dependent rows above.
            actions.add(new GuidedAction.Builder(activity).id(CHANNELS_LASTCHANNELS_COUNT)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_menu_channels_last))
                    .title(getResources().getString(R.string.setting_interface_channels_grouplast_count_title))
                    .editable(false)
                    .build());
            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public void onStart() {
            super.onStart();
            setContentDescription(R.string.setting_interface_screens_content_description);
        }

        /**
         * Every optional row is looked up and updated only if present. The count row is always
         * present.
         */
        @Override
        public void onResume() {
            super.onResume();
            final FragmentActivity activity = getActivity();
            GuidedAction lastChannelsAction = findActionById(CHANNELS_LASTCHANNELS);
            if (lastChannelsAction != null) {
                lastChannelsAction.setDescription(UiDefaults.getOnOffDescriptions()[SettingsStore.isLastChannelsShown(activity) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(CHANNELS_LASTCHANNELS));
            }
            GuidedAction favChannelsAction = findActionById(CHANNELS_FAVCHANNELS);
            if (favChannelsAction != null) {
                favChannelsAction.setDescription(UiDefaults.getOnOffDescriptions()[SettingsStore.isFavShown(activity) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(CHANNELS_FAVCHANNELS));
            }
            GuidedAction hideChannelsAction = findActionById(CHANNELS_HIDECHANNELS);
            if (hideChannelsAction != null) {
                hideChannelsAction.setDescription(UiDefaults.getOnOffDescriptions()[SettingsStore.isHideShown(activity) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(CHANNELS_HIDECHANNELS));
            }
            GuidedAction sourceGroupAction = findActionById(CHANNELS_GROUPSOURCES);
            if (sourceGroupAction != null) {
                sourceGroupAction.setDescription(UiDefaults.getOnOffDescriptions()[SettingsStore.isGroupSource(activity) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(CHANNELS_GROUPSOURCES));
            }
            GuidedAction groupsGroupAction = findActionById(CHANNELS_GROUPGROUPS);
            if (groupsGroupAction != null) {
                groupsGroupAction.setDescription(UiDefaults.getOnOffDescriptions()[SettingsStore.isGroupsShown(activity) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(CHANNELS_GROUPGROUPS));
            }
            GuidedAction lastChannelsCountAction = findActionById(CHANNELS_LASTCHANNELS_COUNT);
            if (lastChannelsCountAction != null) {
                // Shown as plain digits: a stored 20 appears as "20", not as an on/off label.
                lastChannelsCountAction.setDescription(String.valueOf(SettingsStore.getCountLastChannels(activity)));
                notifyActionChanged(findActionPositionById(CHANNELS_LASTCHANNELS_COUNT));
            }

            refreshActions(actionIds);
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleBaseAction(action)) {
                return;
            }

            final Context activity = getActivity();
            switch ((int) action.getId()) {
                case CHANNELS_GROUPSOURCES: {
                    OptionsStepFragment fragment = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_interface_channels_groupcontrol_title),
                            getResources().getString(R.string.setting_interface_channels_groupsource_title),
                            getResources().getString(R.string.setting_interface_channels_groupsource_title_description),
                            getResources().getString(R.string.setting_interface_channels_groupsource_content_description),
                            R.drawable.ic_menu_dots_channels1, null,
                            SettingsStore.isGroupSource(activity), null);
                    // Index 0 stores true, as in the descriptions built in onResume.
                    fragment.setOnOptionSelectedListener((value, add) -> {
                        SettingsStore.setGroupSource(activity, value == 0);
                    });
                    FragmentNavigator.add(getFragmentManager(), fragment);
                }
                break;
                case CHANNELS_GROUPGROUPS: {
                    OptionsStepFragment fragment = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_interface_channels_groupcontrol_title),
                            getResources().getString(R.string.setting_interface_channels_groupgroups_title),
                            getResources().getString(R.string.setting_interface_channels_groupgroups_title_description),
                            getResources().getString(R.string.setting_interface_channels_groupgroups_content_description),
                            R.drawable.ic_menu_dots_channels1, null,
                            SettingsStore.isGroupsShown(activity), null);
                    fragment.setOnOptionSelectedListener((value, add) -> {
                        SettingsStore.setGroupsShown(activity, value == 0);
                    });
                    FragmentNavigator.add(getFragmentManager(), fragment);
                }
                break;
                case CHANNELS_LASTCHANNELS: {
                    OptionsStepFragment fragment = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_interface_channels_groupcontrol_title),
                            getResources().getString(R.string.setting_interface_channels_grouplast_title),
                            getResources().getString(R.string.setting_interface_channels_grouplast_title_description),
                            getResources().getString(R.string.setting_interface_channels_grouplast_content_description),
                            R.drawable.ic_menu_channels_last, null,
                            SettingsStore.isLastChannelsShown(activity), null);
                    fragment.setOnOptionSelectedListener((value, add) -> {
                        SettingsStore.setLastChannelsShown(activity, value == 0);
                    });
                    FragmentNavigator.add(getFragmentManager(), fragment);
                }
                break;
                case CHANNELS_FAVCHANNELS: {
                    OptionsStepFragment fragment = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_interface_channels_groupcontrol_title),
                            getResources().getString(R.string.setting_interface_channels_groupfav_title),
                            getResources().getString(R.string.setting_interface_channels_groupfav_title_description),
                            getResources().getString(R.string.setting_interface_channels_groupfav_content_description),
                            R.drawable.ic_menu_channels_fav, null,
                            SettingsStore.isFavShown(activity), null);
                    fragment.setOnOptionSelectedListener((value, add) -> {
                        SettingsStore.setFavShown(activity, value == 0);
                    });
                    FragmentNavigator.add(getFragmentManager(), fragment);
                }
                break;
                case CHANNELS_HIDECHANNELS: {
                    OptionsStepFragment fragment = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_interface_channels_groupcontrol_title),
                            getResources().getString(R.string.setting_interface_channels_grouphide_title),
                            getResources().getString(R.string.setting_interface_channels_grouphide_title_description),
                            getResources().getString(R.string.setting_interface_channels_grouphide_content_description),
                            R.drawable.ic_menu_channels_hide, null,
                            SettingsStore.isHideShown(activity), null);
                    fragment.setOnOptionSelectedListener((value, add) -> {
                        SettingsStore.setHideShown(activity, value == 0);
                    });
                    FragmentNavigator.add(getFragmentManager(), fragment);
                }
                break;

                case CHANNELS_LASTCHANNELS_COUNT:
                    showCountDialog(activity);
                    break;
            }
        }

        // Asks for the number of last channels to keep; values above 100 reopen the dialog.
        public final void showCountDialog(Context context) {
            // The current stored count is the prefilled text. TYPE_CLASS_NUMBER asks for a numeric
            // keyboard.
            DialogUtils.showInputDialog(
                    context,
                    context.getString(R.string.setting_interface_channels_grouplast_count_title),
                    context.getString(R.string.setting_interface_channels_grouplast_count_title_description),
                    "",
                    context.getResources().getString(R.string.save),
                    context.getResources().getString(R.string.cancel),
                    SettingsStore.getCountLastChannels(getActivity()).toString(),
                    InputType.TYPE_CLASS_NUMBER,
                    new DialogUtils.InputValidatorCallback() {
                        @Override
                        public void onConfirm(String value) {
                            try {
                                // Integer.parseInt throws NumberFormatException for an empty entry
                                // or one beyond int range, such as "99999999999". The catch below
                                // only logs it, so the dialog closes and nothing is saved.
                                int count = Integer.parseInt(value);
                                // Only the upper bound is checked. "100" is saved, "101" reopens
                                // the dialog, and "0" is accepted.
                                if (count <= 100) {
                                    SettingsStore.setCountLastChannels(context, count);
                                    // This row is always added in onCreateActions, so the lookup
                                    // here finds it. The text is read back from SettingsStore
                                    // rather than taken from count, so the row shows what was
                                    // actually stored.
                                    findActionById(CHANNELS_LASTCHANNELS_COUNT)
                                            .setDescription(SettingsStore.getCountLastChannels(context).toString());
                                    notifyActionChanged(findActionPositionById(CHANNELS_LASTCHANNELS_COUNT));
                                } else {
                                    // The reopened dialog is prefilled from SettingsStore, not
                                    // with the rejected entry. After typing 150 the user sees the
                                    // previously saved count again.
                                    showCountDialog(context);
                                }
                            } catch (Exception e) {
                                // Parse failures end here and the dialog is not reopened, unlike
                                // the over-limit case above.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public boolean isValid(String value) {
                            // Every entry passes here, so all format and range handling happens in
                            // onConfirm.
                            return true;
                        }
                    });
        }
    }
}
