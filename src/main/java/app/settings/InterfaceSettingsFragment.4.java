package app.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.InputType;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class InterfaceSettingsFragment extends BaseGuidedFragment {

    /**
     * IDs are looked up with findActionById, so each must be unique within this fragment. The
     * nested fragments use their own range starting at 10109.
     */
    private static final int ACTION_MEDIA_PLAYER_ID = 10002;
    private static final int ACTION_DEPTHEPG_ID = 10018;
    private static final int ACTION_DEPTHEPG_MATCH_ID = 10033;
    private static final int ACTION_DEPTHEPG_POSITION_ID = 10019;

    private static final int ACTION_AUTOSWITCH_ID = 10003;
    private static final int ACTION_SIDE_PANEL_ID = 10005;
    private static final int ACTION_ASPECT_ID = 10007;
    private static final int ACTION_SPLIT_PLAYLIST_ID = 10008;
    private static final int ACTION_NOTICE_ID = 10009;

    private static final int ACTION_ALPHA_ID = 10013;
    private static final int ACTION_CHANGE_ID = 10006;

    private static final int ACTION_LIVETV_ID = 10016;

    private static final int ACTION_ARCHIVE_ID = 10024;

    private static final int ACTION_REGION_INFO_ID = 10014;

    private static final int ACTION_PLAYER_TITLE_ID = 10026;
    private static final int ACTION_MARK_OFF_ID = 10017;

    private static final int ACTION_LANGUAGE_ID = 10011;

    private static final int ACTION_OPTION_ID = 10034;

    private static final int ACTION_TIMEZONE_ID = 10035;

    private static final int ACTION_USER_NAME = 10036;

    private static final int ACTION_SUBSCRIPTION_ID = 10037;

    public String[] blackScreenTitles;
    public float[] alphaValues;

    public String[] valueKeys;
    public String[] valueLabels;

    public Pair<String[], String[]> pairOptions;
    public int[] extraActionIds;

    /**
     * IDs refreshed together at the end of onResume. Any new row with a toggle description belongs
     * in this list.
     */
    public int[] actionIds = {
            ACTION_LIVETV_ID,
            ACTION_MARK_OFF_ID,
            ACTION_AUTOSWITCH_ID,
            ACTION_SPLIT_PLAYLIST_ID,
            ACTION_SIDE_PANEL_ID,
            ACTION_ARCHIVE_ID,
            ACTION_NOTICE_ID,
            ACTION_ALPHA_ID,
            ACTION_CHANGE_ID,
            ACTION_SUBSCRIPTION_ID,
            ACTION_OPTION_ID,
        };

    @Override
    public void onResume() {
        super.onResume();

        final FragmentActivity activity = getActivity();

        GuidedAction action;

        action = findActionById(ACTION_DEPTHEPG_ID);
        if (action != null) {
            // indexOf falls back to position 0 when the stored mode is not in valueKeys, so an
            // unknown mode shows the first label. valueKeys and valueLabels must be parallel
            // arrays, and both must be set before onResume while this row exists.
            int index = AndroidUtils.indexOf(valueKeys, SettingsStore.getDepthEpgMode(activity), 0);
            action.setDescription(valueLabels[index]);
            notifyActionChanged(findActionPositionById(ACTION_DEPTHEPG_ID));
        }

        action = findActionById(ACTION_AUTOSWITCH_ID);
        if (action != null) {
            String[] options = UiDefaults.getToggleLabels();
            // Toggle labels are read as index 0 for enabled and index 1 for disabled. Every
            // boolean row in this file uses that order, so reordering getToggleLabels would invert
            // all of them.
            int index = SettingsStore.isAutoSwitchEnabled(activity) ? 0 : 1;
            action.setDescription(options[index]);
            notifyActionChanged(findActionPositionById(ACTION_AUTOSWITCH_ID));
        }

        action = findActionById(ACTION_SIDE_PANEL_ID);
        if (action != null) {
            String[] options = UiDefaults.getToggleLabels();
            int index = SettingsStore.isShowSecondEnabled(activity) ? 0 : 1;
            action.setDescription(options[index]);
            notifyActionChanged(findActionPositionById(ACTION_SIDE_PANEL_ID));
        }

        action = findActionById(ACTION_DEPTHEPG_MATCH_ID);
        if (action != null) {
            // This row always shows a fixed resource string and never a stored setting.
            String selectedTag = getString(R.string.setting_region_epglocal_title_description);
            action.setDescription(selectedTag);
            notifyActionChanged(findActionPositionById(ACTION_DEPTHEPG_MATCH_ID));
        }

        action = findActionById(ACTION_ALPHA_ID);
        if (action != null) {
            // Same fallback to index 0 as the depth EPG row. alphaValues and blackScreenTitles
            // must be parallel and non-null whenever the alpha row is present.
            int index = AndroidUtils.indexOf(alphaValues, SettingsStore.getAlphaIndex(activity), 0);
            action.setDescription(blackScreenTitles[index]);
            notifyActionChanged(findActionPositionById(ACTION_ALPHA_ID));
        }

        action = findActionById(ACTION_CHANGE_ID);
        if (action != null) {
            action.setDescription(UiDefaults.getToggleLabels()[(SettingsStore.isChannelChangeEnabled(activity)) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(ACTION_CHANGE_ID));
        }

        action = findActionById(ACTION_MEDIA_PLAYER_ID);
        if (action != null) {
            action.setDescription(SettingsStore.getMediaPlayer(activity).getFullNameMediaPlayer(activity));
            notifyActionChanged(findActionPositionById(ACTION_MEDIA_PLAYER_ID));
        }

        action = findActionById(ACTION_ASPECT_ID);
        if (action != null) {
            action.setDescription(AspectMode.getAspectName(activity, SettingsStore.getAspectMode(activity)));
            notifyActionChanged(findActionPositionById(ACTION_ASPECT_ID));
        }

        action = findActionById(ACTION_SPLIT_PLAYLIST_ID);
        // Split playlist is only refreshed when the default region is supported. Otherwise the row
        // keeps whatever description it was built with.
        if (action != null && AppConfig.isDefaultRegionSupported()) {
            int index = SettingsStore.isSplitPlaylist(activity) ? 0 : 1;
            action.setDescription(UiDefaults.getToggleLabels()[index]);
            notifyActionChanged(findActionPositionById(ACTION_SPLIT_PLAYLIST_ID));
        }

        action = findActionById(ACTION_NOTICE_ID);
        if (action != null) {
            action.setDescription(UiDefaults.getToggleLabels()[(SettingsStore.isNoticeEnabled(activity)) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(ACTION_NOTICE_ID));
        }

        action = findActionById(ACTION_OPTION_ID);
        if (action != null) {
            action.setDescription(UiDefaults.getToggleLabels()[(SettingsStore.isOptionEnabled(activity)) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(ACTION_OPTION_ID));
        }

        action = findActionById(ACTION_MARK_OFF_ID);
        if (action != null) {
            String[] options = UiDefaults.getToggleLabels();
            int index = SettingsStore.isMarkOff(activity) ? 0 : 1;
            action.setDescription(options[index]);
            notifyActionChanged(findActionPositionById(ACTION_MARK_OFF_ID));
        }

        action = findActionById(ACTION_LANGUAGE_ID);
        if (action != null) {
            action.setDescription(SettingsStore.getLanguage(activity));
            notifyActionChanged(findActionPositionById(ACTION_LANGUAGE_ID));
        }

        action = findActionById(ACTION_REGION_INFO_ID);
        if (action != null) {
            // pairOptions.first holds the keys and pairOptions.second the labels at the same
            // positions. An unknown region index falls back to the first label.
            int index = AndroidUtils.indexOf(pairOptions.first, SettingsStore.getRegionIndex(activity), 0);
            action.setDescription(pairOptions.second[index]);
            notifyActionChanged(findActionPositionById(ACTION_REGION_INFO_ID));
        }

        action = findActionById(ACTION_LIVETV_ID);
        if (action != null) {
            String[] options = UiDefaults.getToggleLabels();
            int index = SettingsStore.isLiveTvEnabled(activity) ? 0 : 1;
            action.setDescription(options[index]);
            notifyActionChanged(findActionPositionById(ACTION_LIVETV_ID));
        }

        action = findActionById(ACTION_ARCHIVE_ID);
        if (action != null) {
            String[] options = UiDefaults.getToggleLabels();
            int index = SettingsStore.isRecordingEnabled(activity) ? 0 : 1;
            action.setDescription(options[index]);
            notifyActionChanged(findActionPositionById(ACTION_ARCHIVE_ID));
        }

        action = findActionById(ACTION_PLAYER_TITLE_ID);
        if (action != null) {
            action.setDescription(SettingsStore.getPlayerTitle(activity));
            notifyActionChanged(findActionPositionById(ACTION_PLAYER_TITLE_ID));
        }

        action = findActionById(ACTION_TIMEZONE_ID);
        if (action != null) {
            action.setDescription(SettingsStore.getTimeZone(getActivity()));
            notifyActionChanged(findActionPositionById(ACTION_TIMEZONE_ID));
        }

        action = findActionById(ACTION_SUBSCRIPTION_ID);
        if (action != null) {
            action.setDescription(UiDefaults.getToggleLabels()[(SettingsStore.subscription(activity)) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(ACTION_SUBSCRIPTION_ID));
        }

        action = findActionById(ACTION_USER_NAME);
        if (action != null) {
            action.setDescription(SettingsStore.getUserName(getActivity()));
            notifyActionChanged(findActionPositionById(ACTION_USER_NAME));
        }

        // Runs after all descriptions are updated, so the IDs in actionIds are refreshed with
        // their current values.
        refreshActions(actionIds);

        // Called last so the depth EPG position row's state is set after the refresh above.
        updateEpgVisibility();
    }
    @Override
    public void onStart() {
        super.onStart();

        setDescriptionRes(getDescriptionResId());
    }

    /**
     * Keep the mode codes in sync with getIconDrawable and getTitleText, which switch on the same
     * values.
     */
    public final int getDescriptionResId() {
        // A missing "mode" argument defaults to 100000, which matches no case and gives the base
        // description. getArguments() must be non-null here.
        switch (getArguments().getInt("mode", 100000)) {
            case 100010:
                return  R.string.setting_interface_content_description;
            case 100011:
                return  R.string.setting_player_content_description;
            case 100012:
                return  R.string.setting_navigation_content_description_;
            case 100013:
                return  R.string.setting_region_content_description;
            case 100016:
                return  R.string.setting_data_content_description;
            default:
                return R.string.setting_base_content_description;
        }
    }

    /**
     * Same mode codes as getDescriptionResId. Unknown or missing modes get the base icon.
     */
    public final Drawable getIconDrawable() {
        FragmentActivity activity = getActivity();

        switch (getArguments().getInt("mode", 100000)) {
            case 100010:
                return AppCompatResources.getDrawable(activity, R.drawable.ic_settings_interface);
            case 100011:
                return AppCompatResources.getDrawable(activity, R.drawable.ic_settings_player);
            case 100012:
                return AppCompatResources.getDrawable(activity, R.drawable.ic_settings_navigation);
            case 100013:
                return AppCompatResources.getDrawable(activity, R.drawable.ic_settings_region);
            case 100016:
                return AppCompatResources.getDrawable(activity, R.drawable.ic_settings_data);
            default:
                return AppCompatResources.getDrawable(activity, R.drawable.ic_settings_base);
        }
    }

    /**
     * Same mode codes as getDescriptionResId. Unknown or missing modes get the base title.
     */
    public final String getTitleText() {
        Context activity = getActivity();

        switch (getArguments().getInt("mode", 100000)) {
            case 100010:
                return getResources().getString(R.string.setting_interface_title_description);
            case 100011:
                return getResources().getString(R.string.setting_player_title_description);
            case 100012:
                return getResources().getString(R.string.setting_navigation_title_description);
            case 100013:
                return getResources().getString(R.string.setting_region_title_description);
            case 100016:
                return getResources().getString(R.string.setting_data_title_description);
            default:
                return activity.getResources().getString(R.string.setting_base_title_description);
        }
    }

    // Returns the display label for a depth EPG priority key, or the key itself when it is unknown.
    public static String getDepthEpgPriorityLabel(Context context, String value) {
        // With a null context the raw key is returned unchanged. With a non-null context a null
        // value throws, because switch on a String dereferences it.
        if (context != null) {
            String label = value;
            switch (value) {
                case "bycatchup":
                    label = context.getString(R.string.setting_interface_depthepg_priority_archive);
                    break;
                // "byepg" is labelled here but is not offered by getDepthEpgPriorityValues. A
                // stored "byepg" therefore still displays a label.
                case "byepg":
                    label = context.getString(R.string.setting_interface_depthepg_priority_epg);
                    break;
                case "byperiod":
                    label = context.getString(R.string.setting_interface_depthepg_priority_manual);
                    break;
                case "bybigger":
                    label = context.getString(R.string.setting_interface_depthepg_priority_max);
                    break;
                case "bysmaller":
                    label = context.getString(R.string.setting_interface_depthepg_priority_min);
                    break;
            }
            return label;
        }
        return value;
    }

    public final void updateEpgVisibility() {
        final FragmentActivity activity = getActivity();

        // Returns early when the fragment is detached or has no activity, so this can be called
        // from any lifecycle point without touching the actions.
        if (!isAdded() || (activity == null)) {
            return;
        }

        setActionState(ACTION_DEPTHEPG_POSITION_ID, true, false);
    }

    /**
     * Returns an empty list when context is null. Otherwise it returns the four keys in a fixed
     * order.
     */
    public static ArrayList<String> getDepthEpgPriorityValues(Context context) {
        final ArrayList<String> values = new ArrayList<>();

        if (context != null) {
            values.add("bycatchup");
            values.add("byperiod");
            values.add("bybigger");
            values.add("bysmaller");
        }

        return values;
    }

    /**
     * Returns an empty list when context is null. Otherwise it returns nine localized labels in a
     * fixed order.
     */
    public static ArrayList<String> getAngleOptions(Context context) {
        final ArrayList<String> options = new ArrayList<>();

        if (context != null) {
            options.add(context.getString(R.string.setting_interface_angle_top));
            options.add(context.getString(R.string.setting_interface_angle_bottom));
            options.add(context.getString(R.string.setting_interface_angle_right));
            options.add(context.getString(R.string.setting_interface_angle_left));
            options.add(context.getString(R.string.setting_interface_angle_center));
            options.add(context.getString(R.string.setting_interface_angle_top_right));
            options.add(context.getString(R.string.setting_interface_angle_top_left));
            options.add(context.getString(R.string.setting_interface_angle_bottom_right));
            options.add(context.getString(R.string.setting_interface_angle_bottom_left));
        }

        return options;
    }

    /**
     * Sub-screen for the future depth EPG settings: priority and period. Each row appears only
     * when AppConfig reports it available.
     */
    public static class DepthEpgFutureFragment extends BaseGuidedFragment {

        private static final int ACTION_DEPTHEPG_SETTINGS_FUTURE_PRIORITY = 10109;
        private static final int ACTION_DEPTHEPG_SETTINGS_FUTURE_PERIOD = 10110;


        @Override
        @NonNull
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            String title = getString(R.string.setting_interface_depthepgfuture_title);
            String description = getString(R.string.setting_interface_depthepgfuture_title_description);
            String breadcrumb = getString(R.string.setting_interface_depthepg_title);
            Drawable icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_depth_epg_future);

            return new GuidanceStylist.Guidance(title, description, breadcrumb, icon);
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            final FragmentActivity activity = getActivity();

            ActionStylist guidedActionsStylist = (ActionStylist) getGuidedActionsStylist();
            guidedActionsStylist.setMode(1);

            // Registered before any action is added. The period row is only registered at slot 1
            // when that row is actually created.
            guidedActionsStylist.setSubActions(0, new int[] { ACTION_DEPTHEPG_SETTINGS_FUTURE_PRIORITY });

            // Back and exit are always added first, ahead of the optional rows.
            actions.add(ApplicationBase.createBackAction(activity));
            actions.add(ApplicationBase.createExitAction(activity));

            if (AppConfig.isFuturePriorityAvailable()) {
                // hasNext and enabled both come from isFuturePriorityNext, so the row is clickable
                // exactly when it leads to a further step.
                actions.add(new GuidedAction.Builder(activity)
                    .id(ACTION_DEPTHEPG_SETTINGS_FUTURE_PRIORITY)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_depth_epg_future))
                    .title(getResources().getString(R.string.setting_interface_depthepg_priority_title))
                    .hasNext(AppConfig.isFuturePriorityNext())
                    .enabled(AppConfig.isFuturePriorityNext())
                    .build());
                // Checked state is set by action ID right after the row is added, and only when
                // the row exists.
                guidedActionsStylist.setActionChecked(ACTION_DEPTHEPG_SETTINGS_FUTURE_PRIORITY, AppConfig2.isFuturePriorityChecked());
            }

            if (AppConfig.isFuturePeriodAvailable()) {
                actions.add(new GuidedAction.Builder(activity)
                    .id(ACTION_DEPTHEPG_SETTINGS_FUTURE_PERIOD)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_depth_epg_future))
                    .title(getResources().getString(R.string.setting_interface_depthepg_period_title))
                    .enabled(AppConfig.isFuturePeriodEnabled())
                    .build());
                guidedActionsStylist.setSubActions(1, new int[] { ACTION_DEPTHEPG_SETTINGS_FUTURE_PERIOD });
                guidedActionsStylist.setActionChecked(ACTION_DEPTHEPG_SETTINGS_FUTURE_PERIOD, AppConfig2.isFuturePeriodChecked());
            }

            // Called after all rows are added, so the base class sees the complete list.
            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            // The base handler gets the first chance at the click. Only unhandled IDs reach the
            // switch below.
            if (super.handleClick(action)) {
                return;
            }

            final Context context = getActivity();
            final int actionId = (int) action.getId();

            switch (actionId) {
                case ACTION_DEPTHEPG_SETTINGS_FUTURE_PERIOD:
                    // The prefilled text is the stored period divided by 3600000 and truncated,
                    // the same conversion refreshDescriptions uses for the row description.
                    DialogUtils.showInputDialog(context, context.getString(R.string.setting_interface_depthepgfuture_title),
                            context.getString(R.string.setting_interface_depthepg_period_title_description), "",
                            context.getResources().getString(R.string.save), context.getResources().getString(R.string.cancel),
                            String.valueOf(SettingsStore.getDepthEpgPeriodMs(context) / (60L * 60L * 1000L)),
                            InputType.TYPE_CLASS_NUMBER, new InputValidatorCallback() {
                                @Override
                                public void onInput(String value) {
                                    try {
                                        // isValid below accepts every string, so empty or
                                        // non-numeric input reaches here. parseLong then throws,
                                        // the catch swallows it, and nothing is stored or
                                        // refreshed.
                                        long hour = Long.parseLong(value);

                                        // the entered hours are stored as seconds
                                        SettingsStore.setDepthEpgPeriod(context, hour * (60 * 60 * 1000) / 1000);

                                        // The static refreshFrom helper is called through
                                        // DepthEpgFutureFragment.this because this block runs
                                        // inside the anonymous InputValidatorCallback.
                                        refreshFrom(DepthEpgFutureFragment.this);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public boolean isValid(String value) {
                                    return true;
                                }
                            });
                    break;

                case ACTION_DEPTHEPG_SETTINGS_FUTURE_PRIORITY:
                    final OptionsStepFragment depthEpgFragment = OptionsStepFragment.newInstance(
                            getString(R.string.setting_interface_depthepgfuture_title),
                            getResources().getString(R.string.setting_interface_depthepg_priority_title),
                            getResources().getString(R.string.setting_interface_depthepg_priority_title_description),
                            getResources().getString(R.string.setting_interface_depthepg_priority_content_description),
                            R.drawable.ic_guideaction_depth_epg_future, null,
                            getDepthEpgPriorityKeys(context).toArray(new String[getDepthEpgPriorityKeys(context).size()]),
                            null, null, getDepthEpgPriorityChoices(context).indexOf(SettingsStore.getDepthEpgPriority(context)), null);
                    depthEpgFragment.setOnValueChanged((value, key) -> {
                        // value is a position in the picker, so the choices list must have the
                        // same order and length as the keys shown to the user.
                        SettingsStore.setDepthEpgPriority(context, getDepthEpgPriorityChoices(context).get(value));
                        // Refreshed right away so the priority row shows the new label without
                        // waiting for onResume.
                        refreshDescriptions();
                    });
                    DialogLauncher.add(getFragmentManager(), depthEpgFragment);
                    break;
            }
        }

        @Override
        public void onResume() {
            super.onResume();

            // Re-reads stored values on every resume, so changes made in child dialogs show up
            // when returning.
            refreshDescriptions();
        }

        public final void refreshDescriptions() {
            final FragmentActivity activity = getActivity();

            GuidedAction action;

            action = findActionById(ACTION_DEPTHEPG_SETTINGS_FUTURE_PERIOD);
            if (action != null) {
                // Integer division truncates to whole hours: 7200000 ms shows "2", and 5400000 ms
                // shows "1". 60 * 60 * 1000 = 3600000 fits in an int, and dividing the long period
                // by it gives a long.
                action.setDescription(String.valueOf(SettingsStore.getDepthEpgPeriodMs(activity) / (60 * 60 * 1000)));
                notifyActionChanged(findActionPositionById(ACTION_DEPTHEPG_SETTINGS_FUTURE_PERIOD));
            }

            // The stored priority is shown through getDepthEpgPriorityLabel. An unrecognized key
            // is displayed as is.
            action = findActionById(ACTION_DEPTHEPG_SETTINGS_FUTURE_PRIORITY);
            if (action != null) {
                action.setDescription(getDepthEpgPriorityLabel(activity, SettingsStore.getDepthEpgPriority(activity)));
                notifyActionChanged(findActionPositionById(ACTION_DEPTHEPG_SETTINGS_FUTURE_PRIORITY));
            }
        }

        @Override
        public void onStart() {
            super.onStart();

            setDescriptionRes(R.string.setting_interface_depthepgfuture_content_description);
        }

        public static void refreshFrom(DepthEpgFutureFragment fragment) {
            fragment.refreshDescriptions();
        }
    }

    /**
     * Sub-screen with two toggles for next-EPG behaviour. Each row is only added when AppConfig
     * supports it.
     */
    public static class EpgNextFragment extends BaseGuidedFragment {

        private static final int ACTION_AUTOSWITCH_NEXTEPG = 10111;
        private static final int ACTION_AUTOSWITCH_NEXTINFO = 10112;

        /**
         * Passed to refreshActions at the end of refreshDescriptions.
         */
        public int[] actionIds = { ACTION_AUTOSWITCH_NEXTEPG, ACTION_AUTOSWITCH_NEXTINFO };


        @Override
        @NonNull
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            String title = getString(R.string.setting_interface_showepg_next_title);
            String description = getString(R.string.setting_interface_showepg_next_title_description);
            String breadcrumb = getString(R.string.setting_interface_depthepg_title);
            Drawable icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_depth_epg);

            return new GuidanceStylist.Guidance(title, description, breadcrumb, icon);
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            FragmentActivity activity = getActivity();

            ActionStylist guidedActionsStylist = (ActionStylist) getGuidedActionsStylist();
            guidedActionsStylist.setMode(0);

            actions.add(ApplicationBase.createBackAction(activity));
            actions.add(ApplicationBase.createExitAction(activity));

            if (AppConfig.isNextChannelSupported()) {
                // As with the priority row, hasNext and enabled share one flag.
                actions.add(new GuidedAction.Builder(activity)
                    .id(ACTION_AUTOSWITCH_NEXTEPG)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_depth_epg))
                    .title(getResources().getString(R.string.setting_interface_showepg_nextepg_channel_title))
                    .description(getResources().getString(R.string.setting_interface_showepg_nextepg_channel_title_description))
                    .hasNext(AppConfig.isChannelHasNext())
                    .enabled(AppConfig.isChannelHasNext())
                    .build());
                guidedActionsStylist.setActionChecked(ACTION_AUTOSWITCH_NEXTEPG, AppConfig2.isNextChannelChecked());
            }

            if (AppConfig.isNextInfoSupported()) {
                actions.add(new GuidedAction.Builder(activity)
                    .id(ACTION_AUTOSWITCH_NEXTINFO)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_depth_epg))
                    .title(getResources().getString(R.string.setting_interface_showepg_nextepg_info_title))
                    .description(getResources().getString(R.string.setting_interface_showepg_nextepg_info_title_description))
                    .hasNext(AppConfig.isInfoHasNext())
                    .enabled(AppConfig.isInfoHasNext())
                    .build());
                guidedActionsStylist.setActionChecked(ACTION_AUTOSWITCH_NEXTINFO, AppConfig2.isNextInfoChecked());
            }

            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            // Base-class actions are handled first. Only this screen's own IDs fall through.
            if (super.handleClick(action)) {
                return;
            }

            final Context context = getActivity();
            final int actionId = (int) action.getId();

            switch (actionId) {
                case ACTION_AUTOSWITCH_NEXTEPG:
                    final OptionsStepFragment nextEpgFragment = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_interface_showepg_next_title),
                            getResources().getString(R.string.setting_interface_showepg_nextepg_channel_title),
                            getResources().getString(R.string.setting_interface_showepg_nextepg_channel_title_description),
                            getResources().getString(R.string.setting_interface_showepg_nextepg_content_description),
                            R.drawable.ic_guideaction_depth_epg, null, SettingsStore.isNextEpgChannelEnabled(context), null);
                    // Only the setting is stored here. The row description updates in
                    // refreshDescriptions on the next onResume.
                    nextEpgFragment.setOnValueChanged((value, key) -> {
                        // Picker position 0 means enabled, which matches toggle label index 0 in
                        // refreshDescriptions. Any other position stores false.
                        SettingsStore.setNextEpgChannelEnabled(context, (value == 0));
                    });
                    DialogLauncher.add(getFragmentManager(), nextEpgFragment);
                    break;

                case ACTION_AUTOSWITCH_NEXTINFO:
                    final OptionsStepFragment nextInfoFragment = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_interface_showepg_next_title),
                            getResources().getString(R.string.setting_interface_showepg_nextepg_info_title),
                            getResources().getString(R.string.setting_interface_showepg_nextepg_info_title_description),
                            getResources().getString(R.string.setting_interface_showepg_nextepg_content_description),
                            R.drawable.ic_guideaction_depth_epg, null, SettingsStore.isNextEpgInfoEnabled(context), null);
                    nextInfoFragment.setOnValueChanged((value, key) -> {
                        SettingsStore.setNextEpgInfoEnabled(context, (value == 0));
                    });
                    DialogLauncher.add(getFragmentManager(), nextInfoFragment);
                    break;
            }
        }

        @Override
        public void onResume() {
            super.onResume();

            refreshDescriptions();
        }

        public final void refreshDescriptions() {
            final FragmentActivity activity = getActivity();

            GuidedAction action;

            action = findActionById(ACTION_AUTOSWITCH_NEXTEPG);
            if (action != null) {
                String[] options = UiDefaults.getToggleLabels();
                int index = SettingsStore.isNextEpgChannelEnabled(activity) ? 0 : 1;
                action.setDescription(options[index]);
                notifyActionChanged(findActionPositionById(ACTION_AUTOSWITCH_NEXTEPG));
            }

            action = findActionById(ACTION_AUTOSWITCH_NEXTINFO);
            if (action != null) {
                String[] options = UiDefaults.getToggleLabels();
                int index = SettingsStore.isNextEpgInfoEnabled(activity) ? 0 : 1;
                action.setDescription(options[index]);
                notifyActionChanged(findActionPositionById(ACTION_AUTOSWITCH_NEXTINFO));
            }

            // Runs after both descriptions are set, so the refresh uses the current values.
            refreshActions(actionIds);
        }

        @Override
        public void onStart() {
            super.onStart();

            setDescriptionRes(R.string.setting_interface_showepg_next_content_description);
        }
    }
}
