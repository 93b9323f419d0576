/*
 * Builds the leanback guided-step settings screens of a TV app: a top fragment whose rows depend
 * on an int "mode" argument, plus nested step fragments for sub-screens such as depth EPG, fonts,
 * screen layout, web browser, info icons, black screen and remote buttons. Each screen adds a
 * version row and a blank row, then rows gated by AppConfig flags and tagged through the
 * ActionStylist. A click goes to handleBaseAction first, then a switch on the row id opens an
 * OptionsStepFragment picker, an input dialog or another step. Pickers write to SettingsStore and
 * onResume rewrites row descriptions from it, so a row id must match across building, clicking and
 * refreshing.
 */
package app.settings;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import team.halvatv.android.stb.home.atvcenter.daily.R;
import androidx.annotation.NonNull;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import java.util.List;
import team.anterra.player.ApplicationBase;
import android.text.InputType;
import android.text.TextUtils;
import team.anterra.player.ActivityMain;
import team.anterra.player.works.ConnectionLinkCheckerWork;
import android.graphics.drawable.Drawable;
import androidx.fragment.app.FragmentManager;

/**
 * Top settings step. The "mode" argument picks the rows, title, description and icon: 100010 gives
 * the interface strings, 100011 player, 100012 navigation, 100013 region and 100016 data. Any
 * other value, including the 100000 fallback, gives the base group. The instance fields are filled
 * in onCreateActions and read later by the click and resume handlers, so those handlers rely on
 * onCreateActions having already run on this instance.
 */
public class InterfaceSettingsFragment extends BaseGuidedFragment
 {
    /**
     * Returns the four display labels for the future depth EPG priority picker, in the order epg,
     * manual, max, min. Position i lines up with position i of getSortModes (byepg, byperiod,
     * bybigger, bysmaller), so a picker index can be turned into a stored key with
     * getSortModes(context).get(index). A null context gives an empty list rather than an error.
     */
    public static ArrayList<String> getDepthEpgPriorities(Context context) {
        ArrayList<String> priorities = new ArrayList<>();

        // The context null check is the only test on the input. With a context, every entry comes
        // from string resources in this fixed order, and that order is what the callers rely on.
        if (context != null) {
            priorities.add(context.getString(R.string.setting_interface_depthepg_priority_epg));
            priorities.add(context.getString(R.string.setting_interface_depthepg_priority_manual));
            priorities.add(context.getString(R.string.setting_interface_depthepg_priority_max));
            priorities.add(context.getString(R.string.setting_interface_depthepg_priority_min));
        }

        return priorities;
    }

    /**
     * Returns the nine stored keys for the player clock corner. Position i pairs with label i of
     * getAngleOptions, e.g. index 5 is "topright" and is shown with the top-right label. The
     * context is never read, but a null one still gives an empty list, and then indexOf returns -1
     * for any stored key.
     */
    public static ArrayList<String> getScreenPositions(Context context) {
        ArrayList<String> sizes = new ArrayList<>();

        if (context != null) {
            sizes.add("top");
            sizes.add("bottom");
            sizes.add("right");
            sizes.add("left");
            sizes.add("center");
            sizes.add("topright");
            sizes.add("topleft");
            sizes.add("bottomright");
            sizes.add("bottomleft");
        }

        return sizes;
    }

    /**
     * Stored keys for the future depth EPG priority, parallel to getDepthEpgPriorities. Each call
     * builds a new list, so a caller that calls it twice gets two equal but separate lists. With a
     * null context the list is empty, and get(index) on it would throw IndexOutOfBoundsException.
     */
    public static ArrayList<String> getSortModes(Context context) {
        ArrayList<String> sortModes = new ArrayList<>();

        if (context != null) {
            sortModes.add("byepg");
            sortModes.add("byperiod");
            sortModes.add("bybigger");
            sortModes.add("bysmaller");
        }

        return sortModes;
    }

    /**
     * The only shown way to build this fragment with its arguments. getTitle, getDescriptionResId,
     * getIconDrawable, getTitleText and onCreateActions all call getArguments() without a null
     * check, so an instance made with the plain constructor and no bundle would throw there.
     * Example: newInstance(100011) produces the player rows.
     */
    public static InterfaceSettingsFragment newInstance(int mode) {
        InterfaceSettingsFragment fragment = new InterfaceSettingsFragment();
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Labels for the past depth EPG priority picker. The first entry is the archive label where
     * getDepthEpgPriorities has the epg label, and the other three are the same. It lines up
     * position by position with getDepthEpgPriorityValues (bycatchup, byperiod, bybigger,
     * bysmaller), which DepthEpgPastFragment uses to turn a chosen index back into a key.
     */
    public static ArrayList<String> getDepthEpgPrioritiesWithArchive(Context context) {
        ArrayList<String> priorities = new ArrayList<>();

        if (context != null) {
            priorities.add(context.getString(R.string.setting_interface_depthepg_priority_archive));
            priorities.add(context.getString(R.string.setting_interface_depthepg_priority_manual));
            priorities.add(context.getString(R.string.setting_interface_depthepg_priority_max));
            priorities.add(context.getString(R.string.setting_interface_depthepg_priority_min));
        }

        return priorities;
    }

    /**
     * Maps the mode argument to the guidance title used by onCreateGuidance. Every branch reads
     * resources, so it only works while the fragment is attached to an activity.
     */
    public final String getTitle() {
        Context context = getActivity();
        // When the bundle has no "mode" key, getInt returns 100000. That matches no case and gives
        // the base title, the same result as any unknown mode.
        int mode = getArguments().getInt("mode", 100000);
        switch (mode)
        {
            case 100011:
                return getResources().getString(R.string.setting_player_title);
            case 100010:
                return getResources().getString(R.string.setting_interface_title);
            case 100012:
                return getResources().getString(R.string.setting_navigation_title);
            case 100013:
                return getResources().getString(R.string.setting_region_title);
            case 100016:
                return getResources().getString(R.string.setting_data_title);
        }
        // Reached for every mode the switch did not return for. It reads resources through the
        // activity fetched above rather than through getResources().
        return context.getResources().getString(R.string.setting_base_title);
    }

    public float[] fontScales;
    public String[] blackScreenTitles;
    public String[] blackScreenDescriptions;
    public int[] modeIds;
    public Pair<String[], String[]> pairedOptions;
    public String[] subtitles;
    public String[] optionLabels;
    public int[] optionValues;

    /**
     * Holds the same eleven ids, in the same order, as actionIds and defaultActionIds.
     */
    public int[] itemIds = new int[] {
            10016,
            10017,
            10003,
            10008,
            10005,
            10024,
            10009,
            10013,
            10006,
            10037,
            10034
    };

    /**
     * Row ids for the interface group (mode 100010). Each value equals a KEY_ constant further
     * down, and that shared value is how onGuidedActionClicked finds the handler. ACTION_APP_THEME
     * and KEY_PLAYER_SETTINGS are both 10001, so the theme row opens ColorSettingsFragment; 10025,
     * the info icons row, opens InterfaceSettingsActions.
     */
    private static final int ACTION_APP_THEME = 10001;
    private static final int ACTION_APP_SCREENS = 10029;
    private static final int ACTION_APP_TRANSPARENT = 10030;
    private static final int ACTION_APP_DEPTH_EPG = 10031;
    private static final int ACTION_APP_DATETIME = 10028;
    private static final int ACTION_APP_FONTS = 10023;
    private static final int ACTION_APP_INFOICONS = 10025;

    /**
     * Ids of the NTP server, check-URL and check-connection rows built in the region group. Their
     * values equal KEY_NTPTIME_SETTINGS (10035), KEY_CHECKCONNECTION_SETTINGS (10036) and
     * KEY_SUBSCRIPTION_SETTINGS (10037). So 10035 and 10036 open text input dialogs, and 10037
     * opens an on/off picker.
     */
    private static final int ACTION_START_GENERAL = 10035;
    private static final int ACTION_START_YOUTUBE_DEFAULT = 10036;
    private static final int ACTION_START_DNS_DEFAULT = 10037;

    /**
     * Player group ids (mode 100011). ACTION_PLAYER_TIMESTART (10007) builds the aspect ratio row,
     * handled by KEY_ASPECTDEFAULT_SETTINGS. ACTION_PLAYER_RECORDING_CHANNELS (10034) builds the
     * restart channel row, handled by KEY_RESTARTCHANNEL_SETTINGS. ACTION_PLAYER_AC3 (10024)
     * builds the soft audio row.
     */
    private static final int ACTION_PLAYER_RECORDING_CHANNELS = 10034;
    private static final int ACTION_PLAYER_DEFAULT_PLAYER = 10002;
    private static final int ACTION_PLAYER_AC3 = 10024;
    private static final int ACTION_PLAYER_TIMESTART = 10007;
    private static final int ACTION_PLAYER_SCREENSHOOT = 10009;
    private static final int ACTION_PLAYER_BLACKSCREEN = 10013;
    private static final int ACTION_PLAYER_USERAGENT = 10026;

    /**
     * Data group ids (mode 100016). 10019 and 10314 match KEY_UPDATE_SETTINGS and
     * KEY_MORE_SETTINGS, which open UpdateSettingsFragment and ReparseFragment. 10020 opens
     * ClearDataFragment and 10021 opens DataClearFragment.
     */
    private static final int ACTION_DATA_REFRESH = 10019;
    private static final int ACTION_DATA_REPARSE = 10314;
    private static final int ACTION_DATA_PARSER = 10022;
    private static final int ACTION_DATA_CLEAR = 10020;
    private static final int ACTION_DATA_DELETE = 10021;

    /**
     * Region group ids (mode 100013). The country row (10032) has no KEY_ constant and is built
     * disabled, so it only displays the country name. 10033 matches KEY_REGION_SETTINGS and opens
     * RegionSettingsFragment.
     */
    private static final int ACTION_LOCATION_COUNTRY = 10032;
    private static final int ACTION_LOCATION_APP_LANGUAGE = 10018;
    private static final int ACTION_LOCATION_TIMEZONE = 10011;
    private static final int ACTION_LOCATION_AGE_LIMIT = 10014;
    private static final int ACTION_LOCATION_EPG_LANGUAGE = 10005;
    private static final int ACTION_LOCATION_LOCAL_EPG = 10033;

    /**
     * Navigation group ids (mode 100012). 10006 opens the return-to-group-list picker through
     * KEY_GENRE_SETTINGS, and 10012 opens NavigationRemoteFragment without a breadcrumb argument.
     */
    private static final int ACTION_NAVIGATION_RETURN_PROGRAM = 10006;
    private static final int ACTION_NAVIGATION_REMOTE_CONTROL = 10012;

    /**
     * Base group ids, used when the mode matches none of the listed cases. ACTION_BASE_NEXT
     * (10017) builds the hide navigation bar row and matches KEY_HIDENAVIGATION_SETTINGS.
     * ACTION_BASE_STARTSCREEN (10038) opens StartScreenFragment.
     */
    private static final int ACTION_BASE_NEXT = 10017;
    private static final int ACTION_BASE_STARTSCREEN = 10038;
    private static final int ACTION_BASE_STARTONBOOT = 10016;
    private static final int ACTION_BASE_VOICESEARCH = 10003;
    private static final int ACTION_BASE_BROWSER = 10004;
    private static final int ACTION_BASE_CHANNEL_MERGE = 10008;
    private static final int ACTION_BASE_REQUEST_TIMEOUT = 10015;

    /**
     * Ids passed to refreshActions at the end of onResume. Every value is a row id from the groups
     * above, and a given mode builds only some of them. For example, mode 100012 builds only 10006
     * of this list.
     */
    public int[] actionIds = new int[]{
            ACTION_BASE_STARTONBOOT,
            ACTION_BASE_NEXT,
            ACTION_BASE_VOICESEARCH,
            ACTION_BASE_CHANNEL_MERGE,
            ACTION_LOCATION_EPG_LANGUAGE,
            ACTION_PLAYER_AC3,
            ACTION_PLAYER_SCREENSHOOT,
            ACTION_PLAYER_BLACKSCREEN,
            ACTION_NAVIGATION_RETURN_PROGRAM,
            ACTION_START_DNS_DEFAULT,
            ACTION_PLAYER_RECORDING_CHANNELS
    };

    /**
     * The black screen arrays are filled in onCreateActions. The black screen click handler reads
     * all four of them by option position. The 10013 block of onResume reads the values and
     * titles.
     */
    public float[] blackScreenValues;
    public int[] blackScreenIcons;
    /**
     * ageRatingNames keeps stored keys in first and display labels in second, so a position found
     * in one half picks the matching entry in the other.
     */
    public Pair<String[], String[]> ageRatingNames;
    /**
     * The three language arrays are read with one shared index; all three are assigned in
     * onCreateActions.
     */
    public String[] languageNames;
    public int[] languageIcons;
    public String[] languageValues;

    /**
     * Builds the rows for the current mode. The order matters. First the shared arrays are filled,
     * so later handlers can index them. Then the version and blank rows go first. Then one switch
     * branch adds its rows. Last, super.onCreateActions receives the finished list. Each optional
     * row is added only when its AppConfig has...Setting() flag is on. Right after it, the stylist
     * gets the matching AppConfig2 mark for the same id.
     */
    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {

        // This activity is used for every builder and drawable below and is handed to
        // AgeRating.getNames and DeviceInfo.hasVoiceSearch.
        FragmentActivity activity = getActivity();
        // The cast assumes the base class installs an ActionStylist as the guided actions stylist.
        // Every screen in this file makes the same cast.
        ActionStylist actionStylist = ((ActionStylist) getGuidedActionsStylist());
        // Puts the four rows whose clicks open a text input dialog into stylist type 1: HTTP
        // timeout, user agent, check URL and NTP server. The call happens before any row exists
        // and covers all modes, though each of these rows is only built inside its own group.
        actionStylist.setActionType(1, new int[]{
                ACTION_BASE_REQUEST_TIMEOUT,
                ACTION_PLAYER_USERAGENT,
                ACTION_START_YOUTUBE_DEFAULT,
                ACTION_START_GENERAL
        });

        // Seven black screen levels, read at the same positions as the icons, titles and
        // descriptions below. Index 0 is 0.5, and index 6 is 0, which is paired with the off icon,
        // the off title and the off description. A new level needs one entry added at the same
        // position in all four arrays.
        blackScreenValues = new float[]{0.5f, 1f, 2f, 3f, 4f, 5f, 0f};
        // Icon per level, parallel to blackScreenValues and passed to the picker in the same
        // order.
        blackScreenIcons = new int[]{
                R.drawable.ic_guideaction_blackscreen_05,
                R.drawable.ic_guideaction_blackscreen_1,
                R.drawable.ic_guideaction_blackscreen_2,
                R.drawable.ic_guideaction_blackscreen_3,
                R.drawable.ic_guideaction_blackscreen_4,
                R.drawable.ic_guideaction_blackscreen_5,
                R.drawable.ic_guideaction_blackscreen_off
        };
        // Titles per level. onResume also reads this array when it refreshes the black screen row,
        // so its length must match blackScreenValues.
        blackScreenTitles = new String[]{
                getResources().getString(R.string.sec05),
                getResources().getString(R.string.sec1),
                getResources().getString(R.string.sec2),
                getResources().getString(R.string.sec3),
                getResources().getString(R.string.sec4),
                getResources().getString(R.string.sec5),
                getResources().getString(R.string.off)
        };
        // Descriptions per level, shown under each picker option; the last one belongs to the 0
        // (off) level.
        blackScreenDescriptions = new String[]{
                getResources().getString(R.string.blackscreen_sec05_description),
                getResources().getString(R.string.blackscreen_sec1_description),
                getResources().getString(R.string.blackscreen_sec2_description),
                getResources().getString(R.string.blackscreen_sec3_description),
                getResources().getString(R.string.blackscreen_sec4_description),
                getResources().getString(R.string.blackscreen_sec5_description),
                getResources().getString(R.string.blackscreen_secOff_description)
        };
        // Keys and labels come as one pair, so the age limit picker and the 10014 resume block can
        // read both halves at the same position.
        ageRatingNames = AgeRating.getNames(activity);

        // languageNames comes from R.array.set_language and languageValues from
        // R.array.set_language_values. They are read with one index, so the two resource arrays
        // must keep the same order and length.
        languageNames = getResources().getStringArray(R.array.set_language);
        // Five icons, passed to the app language picker next to the set_language labels at the
        // same positions.
        languageIcons = new int[]{
                R.drawable.ic_guideaction_lang_def,
                R.drawable.ic_guideaction_lang_eng,
                R.drawable.ic_guideaction_lang_rus,
                R.drawable.ic_guideaction_lang_ukr,
                R.drawable.ic_guideaction_lang_bul
        };
        // Codes stored by the app language picker. For example, choosing position 2 stores
        // languageValues[2].
        languageValues = getResources().getStringArray(R.array.set_language_values);

        // The version and blank rows are always the first two, whatever the mode, and their clicks
        // are taken by handleBaseAction before the id switch.
        actions.add(ApplicationBase.buildVersionAction(activity));

        actions.add(ApplicationBase.buildBlankAction(activity));

        // The default branch is written first but still runs only for modes that no case matches,
        // including the 100000 fallback.
        switch (getArguments().getInt("mode", 100000)) {
            default:
                // Rows in every branch follow one pattern. The row is added when its AppConfig
                // flag allows it, then the stylist mark for the same id is set from AppConfig2.
                // The mark is set only when the row is added, so a hidden row leaves no stylist
                // entry.
                if (AppConfig.hasStartScreenSetting()) {
                    actions.add(
                            (new GuidedAction.Builder(activity))
                                    .id(ACTION_BASE_STARTSCREEN)
                                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_settings_startscreen))
                                    .title(
                                            TextUtil.formatMarkedTitle(AppConfig2.isStartScreenMarked(), AppConfig2.getStartScreenMarkLabel(), getResources().getString(R.string.setting_base_startscreen_title))
                                    )
                                    .description(getResources().getString(R.string.setting_base_startscreen_title_description))
                                    .editable(false)
                                    .hasNext(true)
                                    .build()
                    );
                    // The same isStartScreenMarked value feeds formatMarkedTitle above, so the
                    // marked title and the strike-through always agree for this row.
                    actionStylist.setStrikeThrough(ACTION_BASE_STARTSCREEN, AppConfig2.isStartScreenMarked());
                }

                // The start-on-boot row opens an on/off picker through KEY_STARTONBOOT_SETTINGS.
                // Its onResume text comes from the 10016 block.
                if (AppConfig.hasStartOnBootSetting()) {
                    actions.add(
                            (new GuidedAction.Builder(activity))
                                    .id(ACTION_BASE_STARTONBOOT)
                                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_startonboot))
                                    .title(getResources().getString(R.string.setting_base_startonboot_title))
                                    .hasNext(true)
                                    .editable(false)
                                    .build()
                    );
                    actionStylist.setStrikeThrough(ACTION_BASE_STARTONBOOT, AppConfig2.isStartOnBootMarked());
                }

                // The hide navigation bar row has no editable(false) call; onResume refreshes it
                // under id 10017.
                if (AppConfig.hasHideNavigationBarSetting()) {
                    actions.add(new GuidedAction.Builder(activity)
                            .id(ACTION_BASE_NEXT)
                            .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_navbar))
                            .title(getResources().getString(R.string.setting_interface_hidenavigationbar_title))
                            .hasNext(true)
                            .build()
                    );
                    actionStylist.setStrikeThrough(ACTION_BASE_NEXT, AppConfig2.isHideNavigationBarMarked());
                }


                // The voice search row needs both the config flag and a device that reports voice
                // search.
                if (AppConfig.hasVoiceSearchSetting() && DeviceInfo.hasVoiceSearch(activity)) {
                    actions.add((new GuidedAction.Builder(activity))
                            .id(ACTION_BASE_VOICESEARCH)
                            .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_voicesearch))
                            .title(getResources().getString(R.string.setting_base_voicepreffer_title))
                            .hasNext(true)
                            .editable(false)
                            .build()
                    );
                    // This row uses setActionMarked rather than setStrikeThrough, and repeats the
                    // device check. The mark is set only when both the AppConfig2 flag and device
                    // support hold.
                    actionStylist.setActionMarked(ACTION_BASE_VOICESEARCH, AppConfig2.isVoiceSearchMarked() && DeviceInfo.hasVoiceSearch(activity));
                }

                // The web browser row opens WebBrowserStep through KEY_BROWSER_SETTINGS. Its
                // description is fixed at build time.
                if (AppConfig.hasWebBrowserSetting()) {
                    actions.add((new GuidedAction.Builder(activity))
                            .id(ACTION_BASE_BROWSER)
                            .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_webbrowser))
                            .title(getResources().getString(R.string.setting_base_webbrowser_title))
                            .description(getResources().getString(R.string.setting_base_webbrowser_title_description))
                            .hasNext(true)
                            .editable(false)
                            .build()
                    );
                    actionStylist.setStrikeThrough(ACTION_BASE_BROWSER, AppConfig2.isWebBrowserMarked());
                }

                // The merge channels row opens a picker over SettingsStore.isSplitPlaylist.
                // onResume refreshes it under id 10008, and only when the default region is
                // supported.
                if (AppConfig.hasMergeChannelsSetting()) {
                    actions.add(new GuidedAction.Builder(activity)
                            .id(ACTION_BASE_CHANNEL_MERGE)
                            .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_mergechannels))
                            .title(getResources().getString(R.string.setting_base_mergechannels_title))
                            .hasNext(true)
                            .editable(false)
                            .build()
                    );
                    actionStylist.setStrikeThrough(ACTION_BASE_CHANNEL_MERGE, AppConfig2.isMergeChannelsMarked());
                }

                // The timeout row has no hasNext. It shows the stored timeout as its description
                // at build time, and the input dialog's submit handler rewrites that description
                // afterwards.
                if (AppConfig.hasHttpTimeoutSetting()) {
                    actions.add(new GuidedAction.Builder(activity)
                            .id(ACTION_BASE_REQUEST_TIMEOUT)
                            .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_timeout))
                            .title(getResources().getString(R.string.setting_base_httptimeout_title))
                            .description(SettingsStore.getHttpTimeout(activity).toString())
                            .editable(false)
                            .build()
                    );
                    actionStylist.setStrikeThrough(ACTION_BASE_REQUEST_TIMEOUT, AppConfig2.isHttpTimeoutMarked());
                }
                // Ends the default branch. Without this break, control would fall into case 100010
                // and add the interface rows to the base list too.
                break;

            // Interface group. Every row here opens a sub-step or picker, and the theme row
            // formats its title with the AppConfig2 mark label.
            case 100010: {
                // The screens row opens ScreensSettingsScreen through KEY_SCREENS_SETTINGS.
                if (AppConfig.hasScreensSetting()) {
                    actions.add(
                            new GuidedAction.Builder(activity)
                                    .id(ACTION_APP_SCREENS)
                                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_screens))
                                    .title(getResources().getString(R.string.setting_interface_screens_settings_title))
                                    .description(getResources().getString(R.string.setting_interface_screens_settings_title_description))
                                    .hasNext(true)
                                    .build()
                    );
                    actionStylist.setStrikeThrough(ACTION_APP_SCREENS, AppConfig2.isScreensMarked());
                }

                // The theme row passes isThemeMarked to both formatMarkedTitle and
                // setStrikeThrough, so its title and its strike-through state use the same flag.
                if (AppConfig.hasThemeSetting()) {
                    actions.add(
                            new GuidedAction.Builder(activity)
                                    .id(ACTION_APP_THEME)
                                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_interface_theme))
                                    .title(
                                            TextUtil.formatMarkedTitle(
                                                    AppConfig2.isThemeMarked(),
                                                    AppConfig2.getThemeMarkLabel(),
                                                    getResources().getString(R.string.setting_interface_theme_title)
                                            )
                                    )
                                    .description(getString(R.string.setting_interface_theme_title_description))
                                    .hasNext(true)
                                    .build()
                    );
                    actionStylist.setStrikeThrough(ACTION_APP_THEME, AppConfig2.isThemeMarked());
                }

                // The transparency row opens TransparentMenuStep through KEY_TRANSLCUENT_SETTINGS
                // (10030).
                if (AppConfig.hasTransparencySetting()) {
                    actions.add(
                            (new GuidedAction.Builder(activity))
                                    .id(ACTION_APP_TRANSPARENT)
                                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_transparent))
                                    .title(getString(R.string.setting_interface_transparent_title))
                                    .description(getString(R.string.setting_interface_transparent_title_description))
                                    .hasNext(true)
                                    .build()
                    );
                    actionStylist.setStrikeThrough(ACTION_APP_TRANSPARENT, AppConfig2.isTransparencyMarked());
                }

                // The depth EPG row is added whenever the setting exists, but it gets hasNext and
                // enabled only when isDepthEpgAvailable(). Otherwise it is shown as a disabled
                // row.
                if (AppConfig.hasDepthEpgSetting()) {
                    actions.add(
                            (new GuidedAction.Builder(activity))
                                    .id(ACTION_APP_DEPTH_EPG)
                                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_depth_epg))
                                    .title(getString(R.string.setting_interface_depthepg_title))
                                    .description(getString(R.string.setting_interface_depthepg_title_description))
                                    .hasNext(AppConfig.isDepthEpgAvailable())
                                    .enabled(AppConfig.isDepthEpgAvailable())
                                    .build()
                    );
                    actionStylist.setStrikeThrough(ACTION_APP_DEPTH_EPG, AppConfig2.isDepthEpgMarked());
                }

                // The date/time row opens DateTimeStep.
                if (AppConfig.hasDateTimeSetting()) {
                    actions.add(
                            (new GuidedAction.Builder(activity))
                                    .id(ACTION_APP_DATETIME)
                                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_datetime))
                                    .title(getString(R.string.setting_interface_datetime_title))
                                    .description(getString(R.string.setting_interface_datetime_title_description))
                                    .hasNext(true)
                                    .build()
                    );
                    actionStylist.setStrikeThrough(ACTION_APP_DATETIME, AppConfig2.isDateTimeMarked());
                }

                // The fonts row opens FontsFragment through KEY_FONTS_SETTINGS (10023).
                if (AppConfig.hasFontsSetting()) {
                    actions.add(
                            new GuidedAction.Builder(activity)
                                    .id(ACTION_APP_FONTS)
                                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_fonts))
                                    .title(getString(R.string.setting_interface_fonts_title))
                                    .description(getString(R.string.setting_interface_fonts_title_description))
                                    .hasNext(true)
                                    .build()
                    );
                    actionStylist.setStrikeThrough(ACTION_APP_FONTS, AppConfig2.isFontsMarked());
                }

                // The info icons row (10025) opens InterfaceSettingsActions.
                if (AppConfig.hasInfoIconsSetting()) {
                    actions.add(
                            new GuidedAction.Builder(activity)
                                    .id(ACTION_APP_INFOICONS)
                                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_interface_icons))
                                    .title(getString(R.string.setting_interface_infoicon_title))
                                    .description(getString(R.string.setting_interface_infoicon_title_description))
                                    .hasNext(true)
                                    .build()
                    );
                    actionStylist.setStrikeThrough(ACTION_APP_INFOICONS, AppConfig2.isInfoIconsMarked());
                }
                // Ends the interface branch so it does not fall into the player rows.
                break;
            }

            // Player group. Most rows open pickers; the user agent row opens a text dialog.
            case 100011: {
                // The restart channel row uses id 10034, which is also the last entry of actionIds
                // and is refreshed under ACTION_OPTION_ID in onResume.
                if (AppConfig.hasRestartChannelSetting()) {
                    actions.add(
                            (new GuidedAction.Builder(activity))
                                    .id(ACTION_PLAYER_RECORDING_CHANNELS)
                                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_relanchchannel))
                                    .title(getResources().getString(R.string.setting_player_restartchannel_title))
                                    .hasNext(true)
                                    .editable(false)
                                    .build()
                    );
                    actionStylist.setStrikeThrough(ACTION_PLAYER_RECORDING_CHANNELS, AppConfig2.isRestartChannelMarked());
                }

                // The default player row's click builds the engine list at that moment, so engines
                // filtered out by AppConfig are never offered.
                if (AppConfig.hasDefaultPlayerSetting()) {
                    actions.add(
                            (new GuidedAction.Builder(activity))
                                    .id(ACTION_PLAYER_DEFAULT_PLAYER)
                                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_decoder))
                                    .title(getResources().getString(R.string.setting_player_default_title))
                                    .editable(false)
                                    .hasNext(true)
                                    .build()
                    );
                    actionStylist.setStrikeThrough(ACTION_PLAYER_DEFAULT_PLAYER, AppConfig2.isDefaultPlayerMarked());
                }

                // The soft audio row (10024) opens a boolean picker that writes
                // setSoftAudioEnabled.
                if (AppConfig.hasSoftAudioSetting()) {
                    actions.add(
                            (new GuidedAction.Builder(activity))
                                    .id(ACTION_PLAYER_AC3)
                                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_ac3))
                                    .title(getResources().getString(R.string.setting_info_softaudio_title))
                                    .description(getResources().getString(R.string.setting_info_softaudio_title_description))
                                    .hasNext(true)
                                    .build()
                    );
                    actionStylist.setStrikeThrough(ACTION_PLAYER_AC3, AppConfig2.isSoftAudioMarked());
                }

                // The aspect ratio row is built with ACTION_PLAYER_TIMESTART. Its value 10007 is
                // what routes clicks to the aspect picker and onResume to the aspect name.
                if (AppConfig.hasAspectRatioSetting()) {
                    actions.add(
                            (new GuidedAction.Builder(activity))
                                    .id(ACTION_PLAYER_TIMESTART)
                                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_aspectratio))
                                    .title(getResources().getString(R.string.setting_player_aspectdefault_title))
                                    .editable(false)
                                    .hasNext(true)
                                    .build()
                    );
                    actionStylist.setStrikeThrough(ACTION_PLAYER_TIMESTART, AppConfig2.isAspectRatioMarked());
                }

                // The screenshot row needs both the setting flag and screenshot support.
                if (AppConfig.hasScreenshotSetting() && AppConfig.isScreenshotSupported() ) {
                    actions.add(
                            (new GuidedAction.Builder(activity))
                                    .id(ACTION_PLAYER_SCREENSHOOT)
                                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_playerscreenshoot))
                                    .title(getResources().getString(R.string.setting_player_playerscreenshoot_title))
                                    .hasNext(true)
                                    .editable(false)
                                    .build()
                    );
                    // The strike-through needs both the AppConfig2 mark and isScreenshotAvailable,
                    // so a marked but unavailable screenshot row is not struck through.
                    actionStylist.setStrikeThrough(ACTION_PLAYER_SCREENSHOOT, AppConfig2.isScreenshotMarked() && AppConfig2.isScreenshotAvailable());
                }

                // The black screen row opens the seven-level picker built from the arrays filled
                // at the top of this method.
                if (AppConfig.hasBlackScreenSetting()) {
                    actions.add(
                            (new GuidedAction.Builder(activity))
                                    .id(ACTION_PLAYER_BLACKSCREEN)
                                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_blackscreen))
                                    .title(getResources().getString(R.string.setting_player_blackscreen_title))
                                    .hasNext(true)
                                    .editable(false)
                                    .build()
                    );
                    actionStylist.setStrikeThrough(ACTION_PLAYER_BLACKSCREEN, AppConfig2.isBlackScreenMarked());
                }

                // The user agent row is one of the type 1 input rows. It has no hasNext, and its
                // description is filled in by the submit handler of its input dialog.
                if (AppConfig.hasUserAgentSetting()) {
                    actions.add(
                            new GuidedAction.Builder(activity)
                                    .id(ACTION_PLAYER_USERAGENT)
                                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_useragent))
                                    .title(getResources().getString(R.string.setting_player_useragent_title))
                                    .editable(false)
                                    .build()
                    );
                    actionStylist.setStrikeThrough(ACTION_PLAYER_USERAGENT, AppConfig2.isUserAgentMarked());
                }
                // Ends the player branch.
                break;
            }

            // Navigation group: two rows, each shown under its own AppConfig flag.
            case 100012: {
                if (AppConfig.hasReturnToGroupListSetting()) {
                    actions.add((new GuidedAction.Builder(activity))
                            .id(ACTION_NAVIGATION_RETURN_PROGRAM)
                            .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_settings_returntogrouplist))
                            .title(getResources().getString(R.string.setting_interface_focusgenrelist_title))
                            .hasNext(true)
                            .editable(false)
                            .build()
                    );
                    actionStylist.setStrikeThrough(ACTION_NAVIGATION_RETURN_PROGRAM, AppConfig2.isReturnToGroupListMarked());
                }

                // The remote row opens NavigationRemoteFragment. That fragment gets no breadcrumb
                // argument here, so it falls back to the navigation title.
                if (AppConfig.hasRemoteSetting()) {
                    actions.add((new GuidedAction.Builder(activity))
                            .id(ACTION_NAVIGATION_REMOTE_CONTROL)
                            .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_settings_remote))
                            .title(getResources().getString(R.string.setting_navigation_remote_title))
                            .description(getResources().getString(R.string.setting_navigation_remote_title_description))
                            .editable(false)
                            .hasNext(true)
                            .build()
                    );
                    actionStylist.setStrikeThrough(ACTION_NAVIGATION_REMOTE_CONTROL, AppConfig2.isRemoteMarked());
                }
                // Ends the navigation branch.
                break;
            }

            // Data group. Each row opens its own fragment and keeps the description set here.
            case 100016: {
                // Id 10019 is also the row that updateEpgVisibility passes to setActionState at
                // the end of every onResume.
                if (AppConfig.hasRefreshSetting()) {
                    actions.add(
                            (new GuidedAction.Builder(activity))
                                    .id(ACTION_DATA_REFRESH)
                                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_settings_refresh))
                                    .title(getResources().getString(R.string.setting_data_refreshing_title))
                                    .description(getResources().getString(R.string.setting_data_refreshing_title_description))
                                    .hasNext(true)
                                    .build()
                    );
                    actionStylist.setStrikeThrough(ACTION_DATA_REFRESH, AppConfig2.isRefreshMarked());
                }

                // The reparse row id 10314 is the one id outside the 10001 to 10038 range in this
                // group, and it routes to KEY_MORE_SETTINGS.
                if (AppConfig.hasReparseSetting()) {
                    actions.add(
                            (new GuidedAction.Builder(activity))
                                    .id(ACTION_DATA_REPARSE)
                                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_settings_reparse))
                                    .title(getResources().getString(R.string.setting_data_reparse_title))
                                    .description(getResources().getString(R.string.setting_data_reparse_title_description))
                                    .hasNext(true)
                                    .build()
                    );
                    actionStylist.setStrikeThrough(ACTION_DATA_REPARSE, AppConfig2.isReparseMarked());
                }

                // The parser row opens ParserSettingsFragment.
                if (AppConfig.hasParserSetting()) {
                    actions.add(
                            (new GuidedAction.Builder(activity))
                                    .id(ACTION_DATA_PARSER)
                                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_settings_parsing))
                                    .title(getResources().getString(R.string.setting_data_parser_title))
                                    .description(getResources().getString(R.string.setting_data_parser_title_description))
                                    .hasNext(true)
                                    .build()
                    );
                    actionStylist.setStrikeThrough(ACTION_DATA_PARSER, AppConfig2.isParserMarked());
                }

                // The clear row (10020) and the delete row below (10021) open different fragments,
                // ClearDataFragment and DataClearFragment.
                if (AppConfig.hasClearDataSetting()) {
                    actions.add(
                            (new GuidedAction.Builder(activity))
                                    .id(ACTION_DATA_CLEAR)
                                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_settings_clear))
                                    .title(getResources().getString(R.string.setting_data_clear_title))
                                    .description(getResources().getString(R.string.setting_data_clear_title_description))
                                    .hasNext(true)
                                    .build()
                    );
                    actionStylist.setStrikeThrough(ACTION_DATA_CLEAR, AppConfig2.isClearDataMarked());
                }

                if (AppConfig.hasDeleteDataSetting()) {
                    actions.add(
                            (new GuidedAction.Builder(activity))
                                    .id(ACTION_DATA_DELETE)
                                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_clear_cache))
                                    .title(getResources().getString(R.string.setting_data_delete_title))
                                    .description(getResources().getString(R.string.setting_data_delete_title_description))
                                    .hasNext(true)
                                    .build()
                    );
                    actionStylist.setStrikeThrough(ACTION_DATA_DELETE, AppConfig2.isDeleteDataMarked());
                }
                // Ends the data branch.
                break;
            }

            // Region group. It is the only branch with a row that no AppConfig flag controls.
            case 100013: {
                // The country row is disabled, so it cannot be clicked. Its description is
                // TextUtil.getCountryName of the configured country code.
                if (AppConfig.hasCountrySetting()) {
                    actions.add(
                            (new GuidedAction.Builder(activity))
                                    .id(ACTION_LOCATION_COUNTRY)
                                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_country))
                                    .title(getResources().getString(R.string.setting_region_country_title))
                                    .description(TextUtil.getCountryName(AppConfig.getCountryCode()))
                                    .enabled(false)
                                    .build()
                    );
                    actionStylist.setStrikeThrough(ACTION_LOCATION_COUNTRY, AppConfig2.isCountryMarked());
                }

                // The app language row (10018) is refreshed in onResume through
                // ACTION_DEPTHEPG_ID, which has the same value.
                if (AppConfig.hasAppLanguageSetting()) {
                    actions.add(new GuidedAction.Builder(activity)
                            .id(ACTION_LOCATION_APP_LANGUAGE)
                            .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_language))
                            .title(getResources().getString(R.string.setting_region_applanguage_title))
                            .hasNext(true)
                            .build()
                    );
                    actionStylist.setStrikeThrough(ACTION_LOCATION_APP_LANGUAGE, AppConfig2.isAppLanguageMarked());
                }

                // The time zone row shows the time zone name at build time. onResume rewrites it
                // under id 10011 with the same getter.
                if (AppConfig.hasTimeZoneSetting()) {
                    actions.add(
                            (new GuidedAction.Builder(activity))
                                    .id(ACTION_LOCATION_TIMEZONE)
                                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_timezone))
                                    .title(getResources().getString(R.string.setting_region_timezone_title))
                                    .description(SettingsStore.getTimeZoneName(activity))
                                    .hasNext(true)
                                    .build()
                    );
                    actionStylist.setStrikeThrough(ACTION_LOCATION_TIMEZONE, AppConfig2.isTimeZoneMarked());
                }

                // The age limit row opens a picker over ageRatingNames.second and stores the
                // matching key from ageRatingNames.first.
                if (AppConfig.hasAgeLimitSetting()) {
                    actions.add(new GuidedAction.Builder(activity)
                            .id(ACTION_LOCATION_AGE_LIMIT)
                            .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_agelimitsystem))
                            .title(getResources().getString(R.string.setting_region_agelimit_title))
                            .hasNext(true)
                            .build()
                    );
                    actionStylist.setStrikeThrough(ACTION_LOCATION_AGE_LIMIT, AppConfig2.isAgeLimitMarked());
                }

                // This row's id (10005) is handled by KEY_EPGLANGUAGE_SETTINGS, whose picker reads
                // and writes SettingsStore.isLocalEpg.
                if (AppConfig.hasEpgLanguageSetting()) {
                    actions.add((new GuidedAction.Builder(activity))
                            .id(ACTION_LOCATION_EPG_LANGUAGE)
                            .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_epglanguage))
                            .title(getResources().getString(R.string.setting_region_epglanguage_title))
                            .hasNext(true)
                            .editable(false)
                            .build()
                    );
                    // The local EPG row that follows is added without a stylist mark. Its
                    // description is set only in onResume, under id 10033.
                    actionStylist.setStrikeThrough(ACTION_LOCATION_EPG_LANGUAGE, AppConfig2.isEpgLanguageMarked());
                }

                //No depend on App config
                actions.add((new GuidedAction.Builder(activity))
                        .id(ACTION_LOCATION_LOCAL_EPG)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_epglanguage))
                        .title(getResources().getString(R.string.setting_region_epglocal_title))
                        .hasNext(true)
                        .editable(false)
                        .build()
                );

                // The NTP row starts with the nodata description and is enabled only when
                // isNtpTimeEnabled(). onResume replaces the description with the stored NTP server
                // under id 10035.
                if (AppConfig.hasNtpTimeSetting()) {
                    actions.add(
                            (new GuidedAction.Builder(activity))
                                    .id(ACTION_START_GENERAL)
                                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_country))
                                    .title(R.string.setting_info_ntptime_title)
                                    .description(R.string.nodata)
                                    .enabled(AppConfig.isNtpTimeEnabled())
                                    .build()
                    );
                    // Title and description here are passed as resource ids, unlike the string
                    // overloads used by most rows.
                    actionStylist.setStrikeThrough(ACTION_START_GENERAL, AppConfig2.isNtpTimeMarked());
                }

                // The check connection row (10037) is refreshed in onResume with the on/off label
                // for SettingsStore.subscription.
                if (AppConfig.hasCheckConnectionSetting()) {
                    actions.add(
                            (new GuidedAction.Builder(activity))
                                    .id(ACTION_START_DNS_DEFAULT)
                                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_checkconnection))
                                    .title(R.string.checkconnection_gen_title)
                                    .description(R.string.nodata)
                                    .hasNext(true)
                                    .enabled(AppConfig.isCheckConnectionEnabled())
                                    .build()
                    );
                    actionStylist.setStrikeThrough(ACTION_START_DNS_DEFAULT, AppConfig2.isCheckConnectionMarked());
                }

                // The check URL row (10036) has no hasNext. onResume shows the stored URL, and the
                // input dialog rewrites it after a valid submit.
                if (AppConfig.hasCheckUrlSetting()) {
                    actions.add(
                            (new GuidedAction.Builder(activity))
                                    .id(ACTION_START_YOUTUBE_DEFAULT)
                                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_checkconnection))
                                    .title(R.string.checkconnection_title_url)
                                    .description(R.string.nodata)
                                    .enabled(AppConfig.isCheckUrlEnabled())
                                    .build()
                    );
                    actionStylist.setStrikeThrough(ACTION_START_YOUTUBE_DEFAULT, AppConfig2.isCheckUrlMarked());
                }
                // Ends the region branch.
                break;
            }
        }

        // Called after the switch, so the base class sees the finished list with all rows the
        // branch added.
        super.onCreateActions(actions, savedInstanceState);

    }

    /**
     * Builds the header from the mode helpers. getTitle, getTitleText and getIconDrawable each
     * switch on the same mode values, so a new mode needs a case in all three, and in
     * getDescriptionResId, to get matching texts.
     */
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        String title = getTitle();
        String description = getTitleText();
        // The breadcrumb is the same for every mode: the general settings title.
        String breadcrumb = getString(R.string.setting_title);
        return new GuidanceStylist.Guidance(title, description, breadcrumb, getIconDrawable());
    }

    /**
     * Click ids, matched against row ids in onGuidedActionClicked. Each is looked up by its value,
     * not its name. For example, 10001 is the theme row built as ACTION_APP_THEME, and 10031 is
     * the depth EPG row.
     */
    static final int KEY_PLAYER_SETTINGS = 10001;
    static final int KEY_MEDIAPLAYER_SETTINGS = 10002;
    static final int KEY_VOICEPREFERRED_SETTINGS = 10003;
    static final int KEY_BROWSER_SETTINGS = 10004;
    static final int KEY_EPGLANGUAGE_SETTINGS = 10005;
    static final int KEY_GENRE_SETTINGS = 10006;
    static final int KEY_ASPECTDEFAULT_SETTINGS = 10007;
    static final int KEY_MERGE_SETTINGS = 10008;
    static final int KEY_PLAYERSCREENSHOOT_SETTINGS = 10009;
    static final int KEY_REMOTECONTROL_SETTINGS = 10012;
    static final int KEY_TRANSLCUENT_SETTINGS = 10030;
    static final int KEY_HIDENAVIGATION_SETTINGS = 10017;
    static final int KEY_STARTONBOOT_SETTINGS = 10016;
    static final int KEY_BLACKSCREEN_SETTINGS = 10013;
    static final int KEY_HTTPTIMEOUT_SETTINGS = 10015;
    static final int KEY_AGELIMIT_SETTINGS = 10014;
    static final int KEY_APPLANGUAGE_SETTINGS = 10018;
    static final int KEY_PARSER_SETTINGS = 10022;
    static final int KEY_CLEARDATA_SETTINGS = 10020;
    static final int KEY_ACTIONS_SETTINGS = 10025;
    static final int KEY_UPDATE_SETTINGS = 10019;
    static final int KEY_DATACLEAR_SETTINGS = 10021;
    /**
     * 10033 is the local EPG row of the region group; a click on it opens RegionSettingsFragment.
     */
    static final int KEY_REGION_SETTINGS = 10033;
    static final int KEY_TIMEZONE_SETTINGS = 10011;
    static final int KEY_FONTS_SETTINGS = 10023;
    static final int KEY_SOFTAUDIO_SETTINGS = 10024;
    static final int KEY_RESTARTCHANNEL_SETTINGS = 10034;
    static final int KEY_USERAGENT_SETTINGS = 10026;
    static final int KEY_NTPTIME_SETTINGS = 10035;
    static final int KEY_CHECKCONNECTION_SETTINGS = 10036;
    /**
     * 10037 is the check connection row; a click opens the on/off picker that also starts
     * ConnectionLinkCheckerWork.
     */
    static final int KEY_SUBSCRIPTION_SETTINGS = 10037;
    static final int KEY_DATETIME_SETTINGS = 10028;
    static final int KEY_DEPTH_SETTINGS = 10031;
    static final int KEY_SCREENS_SETTINGS = 10029;
    static final int KEY_START_SCREEN_SETTINGS = 10038;
    /**
     * 10314 is the reparse row of the data group.
     */
    static final int KEY_MORE_SETTINGS = 10314;

    public float[] blackScreenLevels;

    public Pair<String[], String[]> ageLimits;
    public String[] languageCodes;

    /**
     * Dispatches a click by row id. Simple rows push a fragment through DialogLauncher. Boolean
     * rows open a two-option OptionsStepFragment whose listener writes option 0 as true. Text rows
     * open DialogUtils input dialogs, and those update their own row description on submit. Picker
     * rows only write SettingsStore, so their new value shows on the next onResume.
     */
    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // Gives handleBaseAction the first pass. When it returns true, the click belongs to the
        // shared version or blank rows and the switch is skipped.
        if (handleBaseAction(action)) return;


        // Captured once here and used by every listener below, which run after a picker or dialog
        // closes.
        final Context context = getActivity();

        // The long id is narrowed to int. Every id handled here lies between 10001 and 10314, well
        // inside the int range.
        switch ((int) action.getId()) {
            // Each of the next cases only pushes a fixed fragment, with no state passed in.
            case KEY_MORE_SETTINGS:
                DialogLauncher.add(getFragmentManager(), ReparseFragment.newInstance());
                break;
            case KEY_PARSER_SETTINGS:
                DialogLauncher.add(getFragmentManager(), ParserSettingsFragment.newInstance());
                break;
            case KEY_PLAYER_SETTINGS:
                DialogLauncher.add(getFragmentManager(), ColorSettingsFragment.newInstance());
                break;
            // Default player picker. The engine list is built in three parallel arrays whose
            // positions are the picker positions.
            case KEY_MEDIAPLAYER_SETTINGS:
                // Collects the player engines AppConfig supports. The filter may drop engines, so
                // a position in availablePlayers, not an enum ordinal, is what the picker returns.
                final PlayerEngine[] availablePlayers = PlayerEngine.getActiveListMediaPlayerId(new PlayerEngine.PlayerEngineFilter() {
                    @Override
                    public boolean accept(PlayerEngine player) {
                        return AppConfig.isSupportedPlayer(player);
                    }
                });
                // The stored default's ordinal is compared with each listed engine's ordinal to
                // find the position to preselect. If the stored engine was filtered out, no
                // position matches and selectedPlayerEngine stays 0. Example: listed ordinals {0,
                // 2, 3} with stored ordinal 2 preselect position 1.
                int defaultIndex = SettingsStore.getDefaultPlayerEngine(context).ordinal();
                int selectedPlayerEngine = 0;
                // One slot per listed engine for names, descriptions and icons; all three are the
                // same length as availablePlayers.
                String[] playerEngineification = new String[availablePlayers.length];
                String[] playerEngineDescription = new String[availablePlayers.length];
                int[] playerEngineImages = new int[availablePlayers.length];
                // index grows once per pass, together with i, so it always equals i and the arrays
                // are filled without gaps.
                for (int i = 0, index = 0, length = availablePlayers.length; i < length; i++) {
                    final PlayerEngine playerEngine = availablePlayers[i];

                    playerEngineification[index] = playerEngine.getFullNameMediaPlayer(context);
                    playerEngineDescription[index] = playerEngine.getDescriptionNameMediaPlayer(context);
                    // Compares ordinals rather than engine objects; only the first matching
                    // position would be kept if two matched, and ordinals are unique per enum.
                    if (playerEngine.ordinal() == defaultIndex) selectedPlayerEngine = index;
                    playerEngineImages[index] = playerEngine.getIconRes();
                    index++;
                }

                // The long newInstance form: breadcrumb, title, description, content description,
                // icon, then labels, descriptions, icons and the preselected index.
                final OptionsStepFragment childFragment = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_player_title), getResources().getString(R.string.setting_player_default_title), getResources().getString(R.string.setting_player_default_title_description), getResources().getString(R.string.setting_player_default_content_description), R.drawable.ic_guideaction_decoder, null, playerEngineification, playerEngineDescription, playerEngineImages, selectedPlayerEngine, null);
                childFragment.setOptionListener(new OptionsStepFragment.OptionListener() {
                    @Override
                    public void onOptionSelected(int index, Bundle data) {
                        // Keeps the index inside availablePlayers before the lookup. After the
                        // save, ActivityMain.restartPlayer runs at once.
                        if (index < availablePlayers.length) {

                            SettingsStore.setDefaultPlayer(context, availablePlayers[index]);
                            ActivityMain.restartPlayer(context);
                        }
                    }
                });
                DialogLauncher.add(getFragmentManager(), childFragment);
                break;
            // Voice preference picker.
            case KEY_VOICEPREFERRED_SETTINGS:
                // The short newInstance form passes the current boolean instead of label arrays.
                // Like every boolean picker in this file, its listener treats option 0 as true and
                // any other option as false.
                final OptionsStepFragment secondChildFragment = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_base_title), getResources().getString(R.string.setting_base_voicepreffer_title), getResources().getString(R.string.setting_base_voicepreffer_title_description), getResources().getString(R.string.setting_base_voicepreffer_content_description), R.drawable.ic_guideaction_voicesearch, null, SettingsStore.isVoicePrefer(context), null);
                secondChildFragment.setOptionListener(new OptionsStepFragment.OptionListener() {
                    @Override
                    public void onOptionSelected(int index, Bundle data) {
                        SettingsStore.setVoicePrefer(context, index == 0);
                    }
                });
                DialogLauncher.add(getFragmentManager(), secondChildFragment);
                break;
            // The depth EPG hub is created with its plain constructor; it reads no arguments.
            case KEY_DEPTH_SETTINGS:
                DialogLauncher.add(getFragmentManager(), new DepthEpgFragment());
                break;
            case KEY_BROWSER_SETTINGS:
                DialogLauncher.add(getFragmentManager(), new WebBrowserStep());
                break;
            // Reached from the EPG language row.
            case KEY_EPGLANGUAGE_SETTINGS:
                // This picker reads SettingsStore.isLocalEpg for its preselection, and its
                // listener writes the same flag.
                final OptionsStepFragment thirdFragment = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_region_title), getResources().getString(R.string.setting_region_epglanguage_title), getResources().getString(R.string.setting_region_epglanguage_title_description), getResources().getString(R.string.setting_region_epglanguage_content_description), R.drawable.ic_guideaction_epglanguage, null, SettingsStore.isLocalEpg(context), null);
                thirdFragment.setOptionListener(new OptionsStepFragment.OptionListener() {
                    @Override
                    public void onOptionSelected(int index, Bundle data) {
                        SettingsStore.setLocalEpg(context, index == 0);
                    }
                });
                DialogLauncher.add(getFragmentManager(), thirdFragment);
                break;
            // Return-to-group-list picker (row 10006).
            case KEY_GENRE_SETTINGS:
                OptionsStepFragment interfaceBaseSettings = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_interface_title), getResources().getString(R.string.setting_interface_focusgenrelist_title), getResources().getString(R.string.setting_interface_focusgenrelist_title_description), getResources().getString(R.string.setting_interface_focusgenrelist_content_description), R.drawable.ic_settings_returntogrouplist, null, SettingsStore.isFocusGenreList(context), null);
                interfaceBaseSettings.setOptionListener(new OptionsStepFragment.OptionListener() {
                    @Override
                    public void onOptionSelected(int index, Bundle data) {
                        SettingsStore.setFocusGenreList(context, index == 0);
                    }
                });
                DialogLauncher.add(getFragmentManager(), interfaceBaseSettings);
                break;
            // Default aspect picker.
            case KEY_ASPECTDEFAULT_SETTINGS:
                // Labels, descriptions and icons come from AspectMode, and the stored mode's
                // ordinal preselects. The listener converts the index back with
                // AspectMode.getInstance, so picker order must follow the enum order.
                final OptionsStepFragment ppFragment = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_player_title), getResources().getString(R.string.setting_player_aspectdefault_title), getResources().getString(R.string.setting_player_aspectdefault_title_description), getResources().getString(R.string.setting_player_aspectdefault_content_description), R.drawable.ic_guideaction_aspectratio, null, AspectMode.getAspectModeStringList(context), AspectMode.getAspectModeDescriptionStringList(context), AspectMode.getIconsRes(), SettingsStore.getDefaultAspectMode(context).ordinal(), null);
                ppFragment.setOptionListener(new OptionsStepFragment.OptionListener() {
                    @Override
                    public void onOptionSelected(int index, Bundle data) {
                        // Saves, then reloads the player through ActivityMain.reloadPlayer, using
                        // a fresh getActivity() rather than the captured context.
                        SettingsStore.setDefaultAspectMode(context, AspectMode.getInstance(index));
                        ActivityMain.reloadPlayer(getActivity());
                    }
                });
                DialogLauncher.add(getFragmentManager(), ppFragment);
                break;
            case KEY_SCREENS_SETTINGS:
                DialogLauncher.add(getFragmentManager(), new ScreensSettingsScreen());
                break;
            case KEY_TRANSLCUENT_SETTINGS:
                DialogLauncher.add(getFragmentManager(), new TransparentMenuStep());
                break;
            // Merge channels picker.
            case KEY_MERGE_SETTINGS:
                // splitPlaylist is read when the row is clicked and captured by the listener.
                final boolean splitPlaylist = SettingsStore.isSplitPlaylist(context);
                final OptionsStepFragment mergeFragment = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_base_title), getResources().getString(R.string.setting_base_mergechannels_title), getResources().getString(R.string.setting_base_mergechannels_title_description), getResources().getString(R.string.setting_base_mergechannels_content_description), R.drawable.ic_guideaction_mergechannels, null, SettingsStore.isSplitPlaylist(context), null);
                mergeFragment.setOptionListener(new OptionsStepFragment.OptionListener() {
                    @Override
                    public void onOptionSelected(int index, Bundle data) {
                        // Writes only when the choice differs from the value read at click time.
                        // Example: stored true and option 0 writes nothing, while option 1 writes
                        // false.
                        if (splitPlaylist != (index == 0)) {
                            SettingsStore.setSplitPlaylist(context, index == 0);
                        }
                    }
                });
                DialogLauncher.add(getFragmentManager(), mergeFragment);
                break;
            // Screenshot picker, stored through setPlayerScreenshotEnabled.
            case KEY_PLAYERSCREENSHOOT_SETTINGS:
                final OptionsStepFragment fourFragment = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_player_title), getResources().getString(R.string.setting_player_playerscreenshoot_title), getResources().getString(R.string.setting_player_playerscreenshoot_title_description), getResources().getString(R.string.setting_player_playerscreenshoot_content_description), R.drawable.ic_guideaction_playerscreenshoot, null, SettingsStore.isPlayerScreenshotEnabled(context), null);
                fourFragment.setOptionListener(new OptionsStepFragment.OptionListener() {
                    @Override
                    public void onOptionSelected(int index, Bundle data) {
                        SettingsStore.setPlayerScreenshotEnabled(context, index == 0);
                    }
                });
                DialogLauncher.add(getFragmentManager(), fourFragment);
                break;
            // Hide navigation bar picker (row 10017).
            case KEY_HIDENAVIGATION_SETTINGS:
                final OptionsStepFragment fiveFragment = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_base_title), getResources().getString(R.string.setting_interface_hidenavigationbar_title), getResources().getString(R.string.setting_interface_hidenavigationbar_title_description), getResources().getString(R.string.setting_interface_hidenavigationbar_content_description), R.drawable.ic_guideaction_navbar, null, SettingsStore.isHideNavigationBar(context), null);
                fiveFragment.setOptionListener(new OptionsStepFragment.OptionListener() {
                    @Override
                    public void onOptionSelected(int index, Bundle data) {
                        SettingsStore.setHideNavigationBar(context, index == 0);
                    }
                });
                DialogLauncher.add(getFragmentManager(), fiveFragment);
                break;
            // Start-on-boot picker (row 10016).
            case KEY_STARTONBOOT_SETTINGS:
                final OptionsStepFragment sixFragment = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_base_title), getResources().getString(R.string.setting_base_startonboot_title), getResources().getString(R.string.setting_base_startonboot_title_description), getResources().getString(R.string.setting_base_startonboot_content_description), R.drawable.ic_guideaction_startonboot, null, SettingsStore.isStartBoot(context), null);
                sixFragment.setOptionListener(new OptionsStepFragment.OptionListener() {
                    @Override
                    public void onOptionSelected(int index, Bundle data) {
                        SettingsStore.setStartBoot(context, index == 0);
                    }
                });
                DialogLauncher.add(getFragmentManager(), sixFragment);
                break;
            // Black screen picker.
            case KEY_BLACKSCREEN_SETTINGS:
                // blackScreenTitles, blackScreenDescriptions, blackScreenIcons and
                // blackScreenValues are read as parallel arrays, with option i standing for
                // blackScreenValues[i]. They must be filled before this action is clicked. When
                // the stored level is not found among the levels, indexOf falls back to 0 and the
                // first option is preselected.
                final OptionsStepFragment sevenFragment = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_player_title), getResources().getString(R.string.setting_player_blackscreen_title), getResources().getString(R.string.setting_player_blackscreen_title_description), getResources().getString(R.string.setting_player_blackscreen_content_description), R.drawable.ic_guideaction_blackscreen, null, blackScreenTitles, blackScreenDescriptions, blackScreenIcons, AndroidUtils.indexOfFloat(blackScreenValues, SettingsStore.getBlackscreen(context), 0), null);
                sevenFragment.setOptionListener(new OptionsStepFragment.OptionListener() {
                    @Override
                    public void onOptionSelected(int index, Bundle data) {
                        // Writes the level at the chosen position. For example, position 2 stores
                        // 2.0 and position 6 stores 0.
                        SettingsStore.setBlackscreen(context, blackScreenValues[index]);
                    }
                });
                DialogLauncher.add(getFragmentManager(), sevenFragment);
                break;
            // HTTP timeout input.
            case KEY_HTTPTIMEOUT_SETTINGS:
                // Opens a numeric input prefilled with the stored timeout. validate accepts
                // everything, and onSubmit parses, saves, reads the value back into the row
                // description and notifies that row.
                DialogUtils.showInputDialog(context, context.getString(R.string.setting_base_httptimeout_title), context.getString(R.string.setting_base_httptimeout_title_desctiption), "", context.getResources().getString(R.string.save), context.getResources().getString(R.string.cancel), SettingsStore.getHttpTimeout(
                        getActivity()).toString(), InputType.TYPE_CLASS_NUMBER, new DialogUtils.InputCallback() {
                    @Override
                    public void onSubmit(final String input) {
                        try {
                            // Integer.parseInt throws for empty text and for values above
                            // Integer.MAX_VALUE, e.g. "3000000000". Both cases land in the catch,
                            // and nothing is saved.
                            final int number = Integer.parseInt(input);
                            SettingsStore.setHttpTimeout(context, number);
                            // Shows the value read back from SettingsStore rather than the parsed
                            // number, so the row shows whatever the store kept. The row exists,
                            // because this handler can only be reached by clicking it.
                            findActionById(KEY_HTTPTIMEOUT_SETTINGS).setDescription(SettingsStore.getHttpTimeout(context).toString());
                            // Notifying by position makes the list redraw the changed description
                            // without rebuilding the rows.
                            notifyActionChanged(findActionPositionById(KEY_HTTPTIMEOUT_SETTINGS));
                        } catch (final Exception e) {
                            // Parse or save failures are only printed; the row keeps its old
                            // description.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public boolean validate(String input) {
                        // Every text is accepted here, so the parse in onSubmit is the only check.
                        return true;
                    }
                });
                break;
            // Age limit picker.
            case KEY_AGELIMIT_SETTINGS:
                // ageRatingNames.first holds the stored values and ageRatingNames.second the labels
                // shown, matched by position. An unknown stored limit preselects option 0.
                final OptionsStepFragment octoFragment = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_region_title), getResources().getString(R.string.setting_region_agelimit_title), getResources().getString(R.string.setting_region_agelimit_title_description), getResources().getString(R.string.setting_region_agelimit_content_description), R.drawable.ic_guideaction_agelimitsystem, null, ageRatingNames.second, AndroidUtils.indexOfString(ageRatingNames.first, SettingsStore.getAgeLimitSystem(context), 0), null);
                octoFragment.setOptionListener(new OptionsStepFragment.OptionListener() {
                    @Override
                    public void onOptionSelected(int index, Bundle data) {
                        // Stores the key, not the label: position i of ageRatingNames.second maps
                        // to ageRatingNames.first[i].
                        SettingsStore.setAgeLimitSystem(context, ageRatingNames.first[index]);
                    }
                });
                DialogLauncher.add(getFragmentManager(), octoFragment);
                break;
            // App language picker.
            case KEY_APPLANGUAGE_SETTINGS:
                // Labels come from R.array.set_language, while the stored value comes from
                // languageValues[index]. The two must share order and length. The ternary turns any
                // negative index into 0, so an unknown stored code preselects the first language.
                final int languageIndex = AndroidUtils.indexOfString(languageValues, SettingsStore.getLang(context), 0);
                // Labels and descriptions are read straight from the two string arrays, and the
                // icons from languageIcons, all at the same positions.
                final OptionsStepFragment nineFragment = OptionsStepFragment.newInstance(getString(R.string.setting_region_title), getString(R.string.setting_region_applanguage_title), getString(R.string.setting_region_applanguage_title_description), getString(R.string.setting_region_applanguage_content_description), R.drawable.ic_guideaction_language, null, getResources().getStringArray(R.array.set_language), getResources().getStringArray(R.array.set_language_description), languageIcons, languageIndex > 0 ? languageIndex : 0, null);
                nineFragment.setOptionListener(new OptionsStepFragment.OptionListener() {
                    @Override
                    public void onOptionSelected(int index, Bundle data) {
                        // Saves the code at the chosen position, then applies the app locale at
                        // once through LocaleUtils.
                        SettingsStore.setLang(context, languageValues[index]);
                        // Uses a fresh getActivity() for the locale change.
                        LocaleUtils.applyAppLocale(getActivity());
                    }
                });
                DialogLauncher.add(getFragmentManager(), nineFragment);
                break;
            // The data refresh row opens UpdateSettingsFragment.
            case KEY_UPDATE_SETTINGS:
                DialogLauncher.add(getFragmentManager(), UpdateSettingsFragment.newInstance());
                break;
            case KEY_CLEARDATA_SETTINGS:
                DialogLauncher.add(getFragmentManager(), ClearDataFragment.newInstance());
                break;
            case KEY_DATACLEAR_SETTINGS:
                DialogLauncher.add(getFragmentManager(), DataClearFragment.newInstance());
                break;
            case KEY_REMOTECONTROL_SETTINGS:
                DialogLauncher.add(getFragmentManager(), new NavigationRemoteFragment());
                break;
            case KEY_ACTIONS_SETTINGS:
                DialogLauncher.add(getFragmentManager(), new InterfaceSettingsActions());
                break;
            // Time zone picker.
            case KEY_TIMEZONE_SETTINGS:
                // SettingsStore.prepareTimeZone is called before the step is built.
                SettingsStore.prepareTimeZone(context);
                final TimeZoneStepFragment dragFragment = TimeZoneStepFragment.newInstance();
                // The listener receives a time zone id string and saves it with setTimeTimezone.
                // onResume shows the name again under id 10011.
                dragFragment.setOnTimeZoneSelectedListener(new TimeZoneStepFragment.OnTimeZoneSelectedListener() {
                    @Override
                    public void onTimeZoneSelected(String id) {
                        SettingsStore.setTimeTimezone(getActivity(), id);
                    }
                });
                DialogLauncher.add(getFragmentManager(), dragFragment);
                break;
            case KEY_REGION_SETTINGS:
                DialogLauncher.add(getFragmentManager(), RegionSettingsFragment.newInstance());
                break;
            case KEY_FONTS_SETTINGS:
                DialogLauncher.add(getFragmentManager(), new FontsFragment());
                break;

            // Soft audio picker.
            case KEY_SOFTAUDIO_SETTINGS:
                // Reads isSoftSoundEnabled for the preselection; the listener writes
                // setSoftAudioEnabled.
                final OptionsStepFragment dragOtherFragment = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_player_title), getResources().getString(R.string.setting_info_softaudio_title), getResources().getString(R.string.setting_info_softaudio_title_description), getResources().getString(R.string.setting_info_softaudio_content_description), R.drawable.ic_guideaction_ac3, null, SettingsStore.isSoftSoundEnabled(context), null);
                dragOtherFragment.setOptionListener(new OptionsStepFragment.OptionListener() {
                    @Override
                    public void onOptionSelected(int index, Bundle data) {
                        SettingsStore.setSoftAudioEnabled(context, index == 0);
                    }
                });
                DialogLauncher.add(getFragmentManager(), dragOtherFragment);
                break;
            // Restart channel picker.
            case KEY_RESTARTCHANNEL_SETTINGS:
                // The icon here is ic_settings_player, while the row itself was built with the
                // relaunch channel icon.
                final OptionsStepFragment restartFragment = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_player_title), getResources().getString(R.string.setting_player_restartchannel_title), getResources().getString(R.string.setting_player_restartchannel_title_description), getResources().getString(R.string.setting_player_restartchannel_content_description), R.drawable.ic_settings_player, null, SettingsStore.isRestartChannelEnabled(context), null);
                restartFragment.setOptionListener(new OptionsStepFragment.OptionListener() {
                    @Override
                    public void onOptionSelected(int index, Bundle data) {
                        SettingsStore.setRestartChannelEnabled(context, index == 0);
                    }
                });
                DialogLauncher.add(getFragmentManager(), restartFragment);
                break;
            // Player user agent input.
            case KEY_USERAGENT_SETTINGS:
                // A free-text input prefilled with the stored player user agent. Every text is
                // accepted.
                DialogUtils.showInputDialog(context,
                        context.getString(R.string.setting_player_useragent_title),
                        context.getString(R.string.setting_player_useragent_title_description),
                        "",
                        context.getResources().getString(R.string.save),
                        context.getResources().getString(R.string.cancel),
                        SettingsStore.getPlayerUserAgent(getActivity()), InputType.TYPE_CLASS_TEXT,
                        new DialogUtils.InputCallback() {
                            @Override
                            public void onSubmit(String input) {
                                // Saves first, then reads back, so the description shows what the
                                // store kept.
                                SettingsStore.setPlayerUserAgent(getActivity(), input);
                                final String text = SettingsStore.getPlayerUserAgent(getActivity());
                                // An empty stored value shows the by_build string; e.g. submitting
                                // "" leaves the row reading by_build. action is the clicked row
                                // captured from the outer method.
                                action.setDescription(TextUtils.isEmpty(text) ? getString(R.string.by_build) : text);
                                notifyActionChanged(findActionPositionById(KEY_USERAGENT_SETTINGS));
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public boolean validate(String input) {
                                return true;
                            }
                        });
                break;
            // NTP server input.
            case KEY_NTPTIME_SETTINGS:
                // Saves any text, including empty text, and shows exactly the entered text as the
                // row description without reading it back.
                DialogUtils.showInputDialog(context, context.getString(R.string.setting_info_ntptime_title), context.getString(R.string.setting_info_ntptime_title_description), "", context.getResources().getString(R.string.save), context.getResources().getString(R.string.cancel), SettingsStore.getNtpServer(getActivity()), InputType.TYPE_CLASS_TEXT, new DialogUtils.InputCallback() {
                    @Override
                    public void onSubmit(String input) {
                        SettingsStore.setNtpServer(getActivity(), input);
                        action.setDescription(input);
                        notifyActionChanged(findActionPositionById(KEY_NTPTIME_SETTINGS));
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public boolean validate(String input) {
                        return true;
                    }
                });
                break;
            // Check URL input.
            case KEY_CHECKCONNECTION_SETTINGS:
                // The title and message both use the checkconnection_title_url string.
                DialogUtils.showInputDialog(context, context.getString(R.string.checkconnection_title_url), context.getString(R.string.checkconnection_title_url), "", context.getResources().getString(R.string.save), context.getResources().getString(R.string.cancel), SettingsStore.getCheckConnectionUrl(getActivity()), InputType.TYPE_CLASS_TEXT, new DialogUtils.InputCallback() {
                    @Override
                    public void onSubmit(String input) {
                        // The same test as validate: only a valid URL or an empty string is
                        // stored, shown and followed by ConnectionLinkCheckerWork.start(). Any
                        // other text changes nothing.
                        if (AndroidUtils.isUrlValid(input) || input.isEmpty()) {
                            SettingsStore.setCheckConnectionUrl(getActivity(), input);
                            action.setDescription(input);
                            notifyActionChanged(findActionPositionById(KEY_CHECKCONNECTION_SETTINGS));
                            ConnectionLinkCheckerWork.start();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public boolean validate(String input) {
                        // Example: "abc" fails isUrlValid and is not empty, so a toast appears and
                        // false is returned; "" passes.
                        if (!AndroidUtils.isUrlValid(input) && !input.isEmpty()) {
                            ToastUtils.showToast(getActivity(), getString(R.string.toast_notvalid_url));
                            return false;
                        }
                        return true;
                    }
                });
                break;
            // Check connection on/off picker.
            case KEY_SUBSCRIPTION_SETTINGS:
                final OptionsStepFragment subscription = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_region_title), getResources().getString(R.string.checkconnection_gen_title), getResources().getString(R.string.checkconnection_gen_title_description), getResources().getString(R.string.checkconnection_content_description), R.drawable.ic_guideaction_checkconnection, null, SettingsStore.subscription(context), null);
                // Saves option 0 as true. Then option 0 calls ConnectionLinkCheckerWork.start()
                // and any other option calls start(context), so one of the two start variants runs
                // on every choice.
                subscription.setOptionListener((index, data) -> {
                    SettingsStore.setSubscription(context, index == 0);
                    if (index == 0) {
                        ConnectionLinkCheckerWork.start();
                    } else {
                        ConnectionLinkCheckerWork.start(context);
                    }
                });
                DialogLauncher.add(getFragmentManager(), subscription);
                break;
            // The date/time row opens DateTimeStep.
            case KEY_DATETIME_SETTINGS:
                DialogLauncher.add(getFragmentManager(), new DateTimeStep());
                break;
            // The start screen row opens StartScreenFragment.
            case KEY_START_SCREEN_SETTINGS:
                DialogLauncher.add(getFragmentManager(), StartScreenFragment.newInstance());
                break;
        }
    }

    /**
     * Ids read only in onResume. Each equals a row id built in onCreateActions, and the value, not
     * the name, decides which row is touched. 10002 is the default player row, 10018 the app
     * language row, 10033 the local EPG row, and 10019 the data refresh row.
     */
    private static final int ACTION_MEDIA_PLAYER_ID = 10002;
    private static final int ACTION_DEPTHEPG_ID = 10018;
    private static final int ACTION_DEPTHEPG_MATCH_ID = 10033;
    private static final int ACTION_DEPTHEPG_POSITION_ID = 10019;

    /**
     * 10003 is the voice search row, 10005 the EPG language row, 10007 the aspect row, 10008 the
     * merge row and 10009 the screenshot row.
     */
    private static final int ACTION_AUTOSWITCH_ID = 10003;
    private static final int ACTION_SIDE_PANEL_ID = 10005;
    private static final int ACTION_ASPECT_ID = 10007;
    private static final int ACTION_SPLIT_PLAYLIST_ID = 10008;
    private static final int ACTION_NOTICE_ID = 10009;

    /**
     * 10013 is the black screen row and 10006 the return-to-group-list row.
     */
    private static final int ACTION_ALPHA_ID = 10013;
    private static final int ACTION_CHANGE_ID = 10006;

    /**
     * 10016 is the start-on-boot row.
     */
    private static final int ACTION_LIVETV_ID = 10016;

    /**
     * 10024 is the soft audio row.
     */
    private static final int ACTION_ARCHIVE_ID = 10024;

    /**
     * 10014 is the age limit row.
     */
    private static final int ACTION_REGION_INFO_ID = 10014;

    /**
     * 10026 is the player user agent row and 10017 the hide navigation bar row.
     */
    private static final int ACTION_PLAYER_TITLE_ID = 10026;
    private static final int ACTION_MARK_OFF_ID = 10017;

    /**
     * 10011 is the time zone row.
     */
    private static final int ACTION_LANGUAGE_ID = 10011;

    /**
     * 10034 is the restart channel row.
     */
    private static final int ACTION_OPTION_ID = 10034;

    /**
     * 10035 is the NTP server row.
     */
    private static final int ACTION_TIMEZONE_ID = 10035;

    /**
     * 10036 is the check URL row.
     */
    private static final int ACTION_USER_NAME = 10036;

    /**
     * 10037 is the check connection row.
     */
    private static final int ACTION_SUBSCRIPTION_ID = 10037;
    public float[] alphaValues;

    public String[] valueKeys;
    public String[] valueLabels;

    public Pair<String[], String[]> pairOptions;
    public int[] extraActionIds;

    /**
     * Rewrites descriptions for whichever rows the current mode built. Each block looks its row up
     * and skips when findActionById returns null, so one method serves every mode. After changing
     * a description it notifies that row's position so the list redraws. It ends with
     * refreshActions on actionIds and then updateEpgVisibility.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Every getter below reads through this activity; it is only valid while the fragment is
        // attached.
        final FragmentActivity activity = getActivity();

        GuidedAction action;

        // Refreshes the app language row (id 10018) with the label of the stored language.
        action = findActionById(ACTION_DEPTHEPG_ID);
        if (action != null) {
            // indexOf falls back to position 0 when the stored language is not in languageValues,
            // so an unknown one shows the first label. languageValues and languageNames must be
            // parallel arrays, and both must be set before onResume while this row exists.
            int index = AndroidUtils.indexOfString(languageValues, SettingsStore.getLang(activity), 0);
            // Indexes languageNames with the position found in languageValues; e.g. a stored code
            // at position 3 shows label 3.
            action.setDescription(languageNames[index]);
            notifyActionChanged(findActionPositionById(ACTION_DEPTHEPG_ID));
        }

        // The voice search row (10003) shows on or off from isAutoSwitchEnabled. Index 0 of
        // getOnOffLabels stands for true and index 1 for false, as in every on/off block here.
        action = findActionById(ACTION_AUTOSWITCH_ID);
        if (action != null) {
            String[] options = UiDefaults.getOnOffLabels();
            int index = SettingsStore.isAutoSwitchEnabled(activity) ? 0 : 1;
            action.setDescription(options[index]);
            notifyActionChanged(findActionPositionById(ACTION_AUTOSWITCH_ID));
        }

        // The EPG language row (10005) shows on or off from isShowSecondEnabled.
        action = findActionById(ACTION_SIDE_PANEL_ID);
        if (action != null) {
            String[] options = UiDefaults.getOnOffLabels();
            int index = SettingsStore.isShowSecondEnabled(activity) ? 0 : 1;
            action.setDescription(options[index]);
            notifyActionChanged(findActionPositionById(ACTION_SIDE_PANEL_ID));
        }

        // The local EPG row (10033) gets a fixed string on each resume, not a stored value.
        action = findActionById(ACTION_DEPTHEPG_MATCH_ID);
        if (action != null) {
            String selectedTag = getString(R.string.setting_region_epglocal_title_description);
            action.setDescription(selectedTag);
            notifyActionChanged(findActionPositionById(ACTION_DEPTHEPG_MATCH_ID));
        }

        // Refreshes the black screen row (10013). For example, a stored 2.0 is found at index 2
        // and shows the sec2 title.
        action = findActionById(ACTION_ALPHA_ID);
        if (action != null) {
            // Same fallback to index 0 as the depth EPG row. blackScreenValues and blackScreenTitles
            // must be parallel and non-null whenever the alpha row is present.
            int index = AndroidUtils.indexOfFloat(blackScreenValues, SettingsStore.getAlphaIndex(activity), 0);
            action.setDescription(blackScreenTitles[index]);
            notifyActionChanged(findActionPositionById(ACTION_ALPHA_ID));
        }

        // The return-to-group-list row (10006) shows on or off from isChannelChangeEnabled.
        action = findActionById(ACTION_CHANGE_ID);
        if (action != null) {
            action.setDescription(UiDefaults.getOnOffLabels()[(SettingsStore.isChannelChangeEnabled(activity)) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(ACTION_CHANGE_ID));
        }

        // The default player row (10002) shows the full name of the engine from getMediaPlayer.
        action = findActionById(ACTION_MEDIA_PLAYER_ID);
        if (action != null) {
            action.setDescription(SettingsStore.getMediaPlayer(activity).getFullNameMediaPlayer(activity));
            notifyActionChanged(findActionPositionById(ACTION_MEDIA_PLAYER_ID));
        }

        // The aspect row (10007) shows the name of the stored aspect mode.
        action = findActionById(ACTION_ASPECT_ID);
        if (action != null) {
            action.setDescription(AspectMode.getAspectName(activity, SettingsStore.getAspectMode(activity)));
            notifyActionChanged(findActionPositionById(ACTION_ASPECT_ID));
        }

        // The merge row (10008) is refreshed only when isDefaultRegionSupported() is true.
        // Otherwise it keeps the description it had.
        action = findActionById(ACTION_SPLIT_PLAYLIST_ID);
        if (action != null && AppConfig.isDefaultRegionSupported()) {
            int index = SettingsStore.isSplitPlaylist(activity) ? 0 : 1;
            action.setDescription(UiDefaults.getOnOffLabels()[index]);
            notifyActionChanged(findActionPositionById(ACTION_SPLIT_PLAYLIST_ID));
        }

        // The screenshot row (10009) shows on or off from isNoticeEnabled.
        action = findActionById(ACTION_NOTICE_ID);
        if (action != null) {
            action.setDescription(UiDefaults.getOnOffLabels()[(SettingsStore.isNoticeEnabled(activity)) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(ACTION_NOTICE_ID));
        }

        // The restart channel row (10034) shows on or off from isOptionEnabled.
        action = findActionById(ACTION_OPTION_ID);
        if (action != null) {
            action.setDescription(UiDefaults.getOnOffLabels()[(SettingsStore.isOptionEnabled(activity)) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(ACTION_OPTION_ID));
        }

        // The hide navigation bar row (10017) shows on or off from isMarkOff.
        action = findActionById(ACTION_MARK_OFF_ID);
        if (action != null) {
            String[] options = UiDefaults.getOnOffLabels();
            int index = SettingsStore.isMarkOff(activity) ? 0 : 1;
            action.setDescription(options[index]);
            notifyActionChanged(findActionPositionById(ACTION_MARK_OFF_ID));
        }

        // The time zone row (10011) shows the same name getter used when it was built, so a zone
        // picked in the time zone step appears here on return.
        action = findActionById(ACTION_LANGUAGE_ID);
        if (action != null) {
            action.setDescription(SettingsStore.getTimeZoneName(activity));
            notifyActionChanged(findActionPositionById(ACTION_LANGUAGE_ID));
        }

        // Refreshes the age limit row (10014) with the label for the stored key.
        action = findActionById(ACTION_REGION_INFO_ID);
        if (action != null) {
            // ageRatingNames.first holds the keys and ageRatingNames.second the labels at the same
            // positions. An unknown age limit falls back to the first label.
            int index = AndroidUtils.indexOfString(ageRatingNames.first, SettingsStore.getRegionIndex(activity), 0);
            action.setDescription(ageRatingNames.second[index]);
            notifyActionChanged(findActionPositionById(ACTION_REGION_INFO_ID));
        }

        // The start-on-boot row (10016) shows on or off from isLiveTvEnabled.
        action = findActionById(ACTION_LIVETV_ID);
        if (action != null) {
            String[] options = UiDefaults.getOnOffLabels();
            int index = SettingsStore.isLiveTvEnabled(activity) ? 0 : 1;
            action.setDescription(options[index]);
            notifyActionChanged(findActionPositionById(ACTION_LIVETV_ID));
        }

        // The soft audio row (10024) shows on or off from isRecordingEnabled.
        action = findActionById(ACTION_ARCHIVE_ID);
        if (action != null) {
            String[] options = UiDefaults.getOnOffLabels();
            int index = SettingsStore.isRecordingEnabled(activity) ? 0 : 1;
            action.setDescription(options[index]);
            notifyActionChanged(findActionPositionById(ACTION_ARCHIVE_ID));
        }

        // The player user agent row (10026) shows getPlayerTitle as its description.
        action = findActionById(ACTION_PLAYER_TITLE_ID);
        if (action != null) {
            action.setDescription(SettingsStore.getPlayerTitle(activity));
            notifyActionChanged(findActionPositionById(ACTION_PLAYER_TITLE_ID));
        }

        // The NTP row (10035) shows the stored server, replacing its nodata placeholder.
        action = findActionById(ACTION_TIMEZONE_ID);
        if (action != null) {
            action.setDescription(SettingsStore.getNtpServer(getActivity()));
            notifyActionChanged(findActionPositionById(ACTION_TIMEZONE_ID));
        }

        // The check connection row (10037) shows on or off from subscription().
        action = findActionById(ACTION_SUBSCRIPTION_ID);
        if (action != null) {
            action.setDescription(UiDefaults.getOnOffLabels()[(SettingsStore.subscription(activity)) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(ACTION_SUBSCRIPTION_ID));
        }

        // The check URL row (10036) shows the stored URL text.
        action = findActionById(ACTION_USER_NAME);
        if (action != null) {
            action.setDescription(SettingsStore.getCheckConnectionUrl(getActivity()));
            notifyActionChanged(findActionPositionById(ACTION_USER_NAME));
        }

        // Runs after every description is set. Then updateEpgVisibility passes row 10019 to
        // setActionState.
        refreshActions(actionIds);

        updateEpgVisibility();
    }
    /**
     * Sets the content description from the mode on every start, before onResume refreshes the row
     * texts.
     */
    @Override
    public void onStart() {
        super.onStart();

        setDescription(getDescriptionResId());
    }

    /**
     * Uses the same mode values as getTitle. 100000 and any unlisted mode give the base content
     * description.
     */
    public final int getDescriptionResId() {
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
     * Header icon per mode, with the base icon as the default. It returns whatever
     * AppCompatResources gives for the resource.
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
     * Guidance description per mode. The default branch reads through the activity, the other
     * branches through getResources().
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
        // A null context returns the key unchanged. With a context, the five known keys map to
        // labels; e.g. "bycatchup" gives the archive label and "byperiod" the manual one. A null
        // value reaching the switch throws NullPointerException, as Java string switches do.
        if (context != null) {
            // Starts as the key itself, so any key outside the five cases comes back unchanged.
            String label = value;
            switch (value) {
                case "bycatchup":
                    label = context.getString(R.string.setting_interface_depthepg_priority_archive);
                    break;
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

    /**
     * Does nothing when the fragment is detached or has no activity. Otherwise it passes row
     * 10019, the data refresh row, to setActionState with true and false.
     */
    public final void updateEpgVisibility() {
        final FragmentActivity activity = getActivity();

        if (!isAdded() || (activity == null)) {
            return;
        }

        setActionState(ACTION_DEPTHEPG_POSITION_ID, true, false);
    }

    /**
     * Stored keys for the past depth EPG priority, parallel to getDepthEpgPrioritiesWithArchive.
     * getDepthEpgPriorityLabel maps each key back to the same label; e.g. index 0 stores
     * "bycatchup", whose label is the archive string.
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
     * Labels parallel to getScreenPositions, used as the clock corner picker's choices; e.g. index
     * 4 is the center label for "center". A null context gives an empty list.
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
     * Step for the future depth EPG settings: a priority picker row and an hours input row.
     * refreshDescriptions shows both stored values; it runs in onResume and after each change.
     */
    public static class DepthEpgFutureFragment extends BaseGuidedFragment {

        /**
         * Ids local to this step. They only have to be unique inside its own row list.
         */
        private static final int ACTION_DEPTHEPG_SETTINGS_FUTURE_PRIORITY = 10109;
        private static final int ACTION_DEPTHEPG_SETTINGS_FUTURE_PERIOD = 10110;


        @Override
        @NonNull
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            String title = getString(R.string.setting_interface_depthepgfuture_title);
            String description = getString(R.string.setting_interface_depthepgfuture_title_description);
            // The breadcrumb names the depth EPG hub, the step this one is pushed from.
            String breadcrumb = getString(R.string.setting_interface_depthepg_title);
            Drawable icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_depth_epg_future);

            return new GuidanceStylist.Guidance(title, description, breadcrumb, icon);
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            final FragmentActivity activity = getActivity();

            // Stylist set-up happens before any row is added. Mode 1 is set and the priority id
            // goes into sub-action group 0, while the period row joins group 1 only when it is
            // added.
            ActionStylist guidedActionsStylist = (ActionStylist) getGuidedActionsStylist();
            guidedActionsStylist.setMode(1);

            guidedActionsStylist.setSubActions(0, new int[] { ACTION_DEPTHEPG_SETTINGS_FUTURE_PRIORITY });

            // The version and blank rows are always added first, ahead of the optional rows.
            actions.add(ApplicationBase.buildVersionAction(activity));
            // The blank row follows the version row, as on every screen in this file.
            actions.add(ApplicationBase.buildBlankAction(activity));

            // The priority row gets hasNext and enabled only when isFuturePriorityNext();
            // otherwise it is shown disabled.
            if (AppConfig.isFuturePriorityAvailable()) {
                actions.add(new GuidedAction.Builder(activity)
                    .id(ACTION_DEPTHEPG_SETTINGS_FUTURE_PRIORITY)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_depth_epg_future))
                    .title(getResources().getString(R.string.setting_interface_depthepg_priority_title))
                    .hasNext(AppConfig.isFuturePriorityNext())
                    .enabled(AppConfig.isFuturePriorityNext())
                    .build());
                guidedActionsStylist.setStrikeThrough(ACTION_DEPTHEPG_SETTINGS_FUTURE_PRIORITY, AppConfig2.isFuturePriorityChecked());
            }

            // The period row opens an input dialog, so it has no hasNext. Its enabled state comes
            // from isFuturePeriodEnabled.
            if (AppConfig.isFuturePeriodAvailable()) {
                actions.add(new GuidedAction.Builder(activity)
                    .id(ACTION_DEPTHEPG_SETTINGS_FUTURE_PERIOD)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_depth_epg_future))
                    .title(getResources().getString(R.string.setting_interface_depthepg_period_title))
                    .enabled(AppConfig.isFuturePeriodEnabled())
                    .build());
                // Group 1 holds the input row, as the slicing and past-hours rows do in the other
                // depth EPG steps.
                guidedActionsStylist.setSubActions(1, new int[] { ACTION_DEPTHEPG_SETTINGS_FUTURE_PERIOD });
                guidedActionsStylist.setStrikeThrough(ACTION_DEPTHEPG_SETTINGS_FUTURE_PERIOD, AppConfig2.isFuturePeriodChecked());
            }

            // Called last, with the finished list.
            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            // Shared rows are taken by handleBaseAction before the id switch.
            if (super.handleBaseAction(action)) {
                return;
            }

            final Context context = getActivity();
            final int actionId = (int) action.getId();

            switch (actionId) {
                case ACTION_DEPTHEPG_SETTINGS_FUTURE_PERIOD:
                    // Prefills the input with the stored value in whole hours, using integer
                    // division. For example, 7200000 gives "2", and 5400000 gives "1".
                    DialogUtils.showInputDialog(context, context.getString(R.string.setting_interface_depthepgfuture_title),
                            context.getString(R.string.setting_interface_depthepg_period_title_description), "",
                            context.getResources().getString(R.string.save), context.getResources().getString(R.string.cancel),
                            String.valueOf(SettingsStore.getDepthEpgFutureMillis(context) / (60L * 60L * 1000L)),
                            InputType.TYPE_CLASS_NUMBER, new DialogUtils.InputValidatorCallback() {
                                @Override
                                public void onSubmit(String value) {
                                    try {
                                        // Long.parseLong throws on empty or non-numeric text. The
                                        // catch prints it, and the setting stays as it was.
                                        long hour = Long.parseLong(value);

                                        // the entered hours are stored as seconds
                                        SettingsStore.setDepthEpgFutureMillis(context, hour * (60 * 60 * 1000) / 1000);

                                        // Example: "6" becomes 6 * 3600000 / 1000 = 21600 before
                                        // saving. refreshFrom then reruns refreshDescriptions so
                                        // the period row updates at once.
                                        refreshFrom(DepthEpgFutureFragment.this);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public boolean validate(String value) {
                                    // Every text is accepted; only the parse in onSubmit filters
                                    // input.
                                    return true;
                                }
                            });
                    break;

                case ACTION_DEPTHEPG_SETTINGS_FUTURE_PRIORITY:
                    // Labels come from getDepthEpgPriorities, and the preselection is the stored
                    // key's index in getSortModes. The two lists share positions, so "bybigger" at
                    // index 2 preselects the max label. A key not in the list gives indexOf -1,
                    // which is passed on as the selection.
                    final OptionsStepFragment depthEpgFragment = OptionsStepFragment.newInstance(
                            getString(R.string.setting_interface_depthepgfuture_title),
                            getResources().getString(R.string.setting_interface_depthepg_priority_title),
                            getResources().getString(R.string.setting_interface_depthepg_priority_title_description),
                            getResources().getString(R.string.setting_interface_depthepg_priority_content_description),
                            R.drawable.ic_guideaction_depth_epg_future, null,
                            getDepthEpgPriorities(context).toArray(new String[getDepthEpgPriorities(context).size()]),
                            null, null, getSortModes(context).indexOf(SettingsStore.getDepthEpgFuturePriority(context)), null);
                    depthEpgFragment.setOptionListener((value, key) -> {
                        // Turns the chosen position back into a key; e.g. 1 stores "byperiod".
                        // refreshDescriptions then shows the new label.
                        SettingsStore.setDepthEpgFuturePriorityMillis(context, getSortModes(context).get(value));
                        refreshDescriptions();
                    });
                    DialogLauncher.add(getFragmentManager(), depthEpgFragment);
                    break;
            }
        }

        @Override
        public void onResume() {
            super.onResume();

            // Refreshes on each resume as well, so values changed elsewhere show on return.
            refreshDescriptions();
        }

        /**
         * Shows the period in whole hours and the priority as its label. Each row is skipped when
         * it was not built.
         */
        public final void refreshDescriptions() {
            final FragmentActivity activity = getActivity();

            GuidedAction action;

            action = findActionById(ACTION_DEPTHEPG_SETTINGS_FUTURE_PERIOD);
            if (action != null) {
                // Same integer division as the input prefill; e.g. 21600000 shows "6".
                action.setDescription(String.valueOf(SettingsStore.getDepthEpgFutureMillis(activity) / (60 * 60 * 1000)));
                notifyActionChanged(findActionPositionById(ACTION_DEPTHEPG_SETTINGS_FUTURE_PERIOD));
            }

            action = findActionById(ACTION_DEPTHEPG_SETTINGS_FUTURE_PRIORITY);
            if (action != null) {
                // getDepthEpgPriorityLabel returns the raw key for an unknown value, so an
                // unexpected stored key is shown as is.
                action.setDescription(getDepthEpgPriorityLabel(activity, SettingsStore.getDepthEpgFuturePriority(activity)));
                notifyActionChanged(findActionPositionById(ACTION_DEPTHEPG_SETTINGS_FUTURE_PRIORITY));
            }
        }

        @Override
        public void onStart() {
            super.onStart();

            // The content description is fixed for this step.
            setDescription(R.string.setting_interface_depthepgfuture_content_description);
        }

        /**
         * Static helper the input callback uses to refresh the fragment it belongs to.
         */
        public static void refreshFrom(DepthEpgFutureFragment fragment) {
            fragment.refreshDescriptions();
        }
    }

    /**
     * Step with two on/off rows for next EPG display: one for channels and one for the info panel.
     * refreshDescriptions writes the labels and then calls refreshActions on both ids.
     */
    public static class EpgNextFragment extends BaseGuidedFragment {

        private static final int ACTION_AUTOSWITCH_NEXTEPG = 10111;
        private static final int ACTION_AUTOSWITCH_NEXTINFO = 10112;

        /**
         * Both row ids, handed to refreshActions after the descriptions change.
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
            // Unlike the future step's mode 1, this step sets the stylist to mode 0 before adding
            // rows.
            guidedActionsStylist.setMode(0);

            actions.add(ApplicationBase.buildVersionAction(activity));
            actions.add(ApplicationBase.buildBlankAction(activity));

            // The channel row's hasNext and enabled both follow isChannelHasNext, so it opens its
            // picker only when that is true.
            if (AppConfig.isNextChannelSupported()) {
                actions.add(new GuidedAction.Builder(activity)
                    .id(ACTION_AUTOSWITCH_NEXTEPG)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_depth_epg))
                    .title(getResources().getString(R.string.setting_interface_showepg_nextepg_channel_title))
                    .description(getResources().getString(R.string.setting_interface_showepg_nextepg_channel_title_description))
                    .hasNext(AppConfig.isChannelHasNext())
                    .enabled(AppConfig.isChannelHasNext())
                    .build());
                guidedActionsStylist.setStrikeThrough(ACTION_AUTOSWITCH_NEXTEPG, AppConfig2.isNextChannelChecked());
            }

            // The info row follows the same pattern with isInfoHasNext.
            if (AppConfig.isNextInfoSupported()) {
                actions.add(new GuidedAction.Builder(activity)
                    .id(ACTION_AUTOSWITCH_NEXTINFO)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_depth_epg))
                    .title(getResources().getString(R.string.setting_interface_showepg_nextepg_info_title))
                    .description(getResources().getString(R.string.setting_interface_showepg_nextepg_info_title_description))
                    .hasNext(AppConfig.isInfoHasNext())
                    .enabled(AppConfig.isInfoHasNext())
                    .build());
                guidedActionsStylist.setStrikeThrough(ACTION_AUTOSWITCH_NEXTINFO, AppConfig2.isNextInfoChecked());
            }

            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleBaseAction(action)) {
                return;
            }

            final Context context = getActivity();
            final int actionId = (int) action.getId();

            // Only the two step ids are handled; any other id does nothing.
            switch (actionId) {
                case ACTION_AUTOSWITCH_NEXTEPG:
                    final OptionsStepFragment nextEpgFragment = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_interface_showepg_next_title),
                            getResources().getString(R.string.setting_interface_showepg_nextepg_channel_title),
                            getResources().getString(R.string.setting_interface_showepg_nextepg_channel_title_description),
                            getResources().getString(R.string.setting_interface_showepg_nextepg_content_description),
                            R.drawable.ic_guideaction_depth_epg, null, SettingsStore.isShowChannelNextEpg(context), null);
                    // Option 0 means on, as with every boolean picker in this file.
                    nextEpgFragment.setOptionListener((value, key) -> {
                        SettingsStore.setShowChannelNextEpg(context, (value == 0));
                    });
                    DialogLauncher.add(getFragmentManager(), nextEpgFragment);
                    break;

                case ACTION_AUTOSWITCH_NEXTINFO:
                    final OptionsStepFragment nextInfoFragment = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_interface_showepg_next_title),
                            getResources().getString(R.string.setting_interface_showepg_nextepg_info_title),
                            getResources().getString(R.string.setting_interface_showepg_nextepg_info_title_description),
                            getResources().getString(R.string.setting_interface_showepg_nextepg_content_description),
                            R.drawable.ic_guideaction_depth_epg, null, SettingsStore.isShowChannelNextEpgInfo(context), null);
                    // Writes the info-panel flag, separate from the channel flag above.
                    nextInfoFragment.setOptionListener((value, key) -> {
                        SettingsStore.setShowChannelNextEpgInfo(context, (value == 0));
                    });
                    DialogLauncher.add(getFragmentManager(), nextInfoFragment);
                    break;
            }
        }

        @Override
        public void onResume() {
            super.onResume();

            // Rewrites both on/off labels every time the step comes back to the front.
            refreshDescriptions();
        }

        public final void refreshDescriptions() {
            final FragmentActivity activity = getActivity();

            GuidedAction action;

            action = findActionById(ACTION_AUTOSWITCH_NEXTEPG);
            if (action != null) {
                String[] options = UiDefaults.getOnOffLabels();
                // true maps to label index 0 and false to index 1.
                int index = SettingsStore.isShowChannelNextEpg(activity) ? 0 : 1;
                action.setDescription(options[index]);
                notifyActionChanged(findActionPositionById(ACTION_AUTOSWITCH_NEXTEPG));
            }

            action = findActionById(ACTION_AUTOSWITCH_NEXTINFO);
            if (action != null) {
                String[] options = UiDefaults.getOnOffLabels();
                int index = SettingsStore.isShowChannelNextEpgInfo(activity) ? 0 : 1;
                action.setDescription(options[index]);
                notifyActionChanged(findActionPositionById(ACTION_AUTOSWITCH_NEXTINFO));
            }

            // Runs after both descriptions are set.
            refreshActions(actionIds);
        }

        @Override
        public void onStart() {
            super.onStart();

            setDescription(R.string.setting_interface_showepg_next_content_description);
        }
    }

    /**
     * Hub step for depth EPG. Its rows open the past and future steps, an empty-EPG slicing input
     * in minutes, and the next-EPG step. Only the slicing row shows a value, refreshed in
     * onResume.
     */
    public static class DepthEpgFragment extends BaseGuidedFragment {
        /**
         * Local ids 10103 to 10106, unique inside this step's list.
         */
        private static final int ACTION_ID_DEPTH_EPG_PAST = 10103;
        private static final int ACTION_ID_DEPTH_EPG_FUTURE = 10104;
        private static final int ACTION_ID_EPG_SLICING = 10105;
        private static final int ACTION_ID_NEXT_EPG = 10106;

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            final Context context = getActivity();
            ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();

            // Chevron index 1 and the two group 0 calls are made before any row is added. Group 0
            // gets the past id in one call and the future id in a second call.
            stylist.setDefaultChevronIndex(1);
            stylist.setActionGroup(0, new int[]{ACTION_ID_DEPTH_EPG_PAST});
            stylist.setActionGroup(0, new int[]{ACTION_ID_DEPTH_EPG_FUTURE});

            String Title;

            // Version and blank rows come first; their clicks go to handleBaseAction.
            actions.add(ApplicationBase.buildVersionAction(context));
            actions.add(ApplicationBase.buildBlankAction(context));

            // The past row is shown when past EPG is available, but it has hasNext and is enabled
            // only when isPastEpgEnabled().
            if (AppConfig.isPastEpgAvailable()) {
                Title = getResources().getString(R.string.setting_interface_depthepgpast_title);

                actions.add(new GuidedAction.Builder(context)
                        .id(ACTION_ID_DEPTH_EPG_PAST)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_depth_epg_past))
                        .title(Title)
                        .hasNext(AppConfig.isPastEpgEnabled())
                        .enabled(AppConfig.isPastEpgEnabled())
                        .build());
                // setActionEnabled here takes the AppConfig2 value, separate from the builder's
                // enabled flag above.
                stylist.setActionEnabled(ACTION_ID_DEPTH_EPG_PAST, AppConfig2.isPastEpgChecked());
            }

            // The future row mirrors the past row, using the future flags.
            if (AppConfig.isFutureEpgAvailable()) {
                Title = getResources().getString(R.string.setting_interface_depthepgfuture_title);

                actions.add(new GuidedAction.Builder(context)
                        .id(ACTION_ID_DEPTH_EPG_FUTURE)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_depth_epg_future))
                        .title(Title)
                        .hasNext(AppConfig.isFutureEpgEnabled())
                        .enabled(AppConfig.isFutureEpgEnabled())
                        .build());
                stylist.setActionEnabled(ACTION_ID_DEPTH_EPG_FUTURE, AppConfig2.isFutureEpgChecked());
            }

            // The slicing row opens a numeric input dialog, so it has no hasNext and joins group
            // 1.
            if (AppConfig.isEpgSlicingAvailable()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(ACTION_ID_EPG_SLICING)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_epg_slicing))
                        .title(getResources().getString(R.string.setting_interface_epgslicing_title))
                        .enabled(AppConfig.isEpgSlicingEnabled())
                        .build());
                stylist.setActionGroup(1, new int[]{ACTION_ID_EPG_SLICING});
                stylist.setActionEnabled(ACTION_ID_EPG_SLICING, AppConfig2.isEpgSlicingChecked());
            }

            // The next-EPG row appears when either flag is on. It is always built enabled with
            // hasNext.
            if (AppConfig.isNextEpgAvailable() || AppConfig.isNextEpgOptionAvailable()) {
                Title = getResources().getString(R.string.setting_interface_showepg_next_title);

                actions.add(new GuidedAction.Builder(context)
                        .id(ACTION_ID_NEXT_EPG)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_depth_epg))
                        .title(Title)
                        .hasNext(true)
                        .enabled(true)
                        .build());
                stylist.setActionEnabled(ACTION_ID_NEXT_EPG, AppConfig.isNextEpgAvailable() || AppConfig.isNextEpgOptionAvailable());
            }

            // The base class receives the list after every optional row is added.
            super.onCreateActions(actions, savedInstanceState);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            String Title = getString(R.string.setting_interface_depthepg_title);
            String Description = getString(R.string.setting_interface_depthepg_title_description);
            // This local holds the interface title and fills the breadcrumb slot of the guidance.
            String Action = getString(R.string.setting_interface_title);

            Drawable logo = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_depth_epg);

            return new GuidanceStylist.Guidance(Title, Description, Action, logo);
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            // The version and blank rows are consumed here and never reach the switch.
            if (super.handleBaseAction(action)) return;
            Context context = getActivity();
            // The fragment manager used to push the past, future and next-EPG steps with
            // FragmentNavigator.
            FragmentManager fm = getFragmentManager();

            switch ((int) action.getId()) {
                case ACTION_ID_DEPTH_EPG_PAST:
                    FragmentNavigator.add(fm, new DepthEpgPastFragment());
                    break;
                case ACTION_ID_DEPTH_EPG_FUTURE:
                    FragmentNavigator.add(fm, new DepthEpgFutureFragment());
                    break;
                case ACTION_ID_EPG_SLICING:
                    // The prefill converts stored milliseconds to whole minutes; e.g. 1800000
                    // gives "30".
                    String currentVal = String.valueOf(SettingsStore.getEmptyEpgMillis(context) / 60000);
                    DialogUtils.InputValidatorCallback inputValidatorCallback = new DialogUtils.InputValidatorCallback() {
                        @Override
                        public void onSubmit(String text) {
                            try {
                                // Entered in minutes, stored in seconds
                                long emptyEpgSeconds = Long.parseLong(text) * 60000 / 1000;
                                // Example: "30" gives 30 * 60000 / 1000 = 1800 before saving.
                                // Unparsable text throws before this call and is caught below.
                                SettingsStore.setEmptyEpgSec(context, emptyEpgSeconds);
                                // Calls onResume directly so the slicing row description is
                                // rewritten at once.
                                DepthEpgFragment.this.onResume();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public boolean validate(String value) {
                            return true;
                        }
                    };
                    // The numeric input class limits the keyboard to digits; the callback still
                    // parses the text itself.
                    DialogUtils.showInputDialog(
                            context,
                            context.getString(R.string.setting_interface_epgslicing_title),
                            context.getString(R.string.setting_interface_epgslicing_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            currentVal,
                            InputType.TYPE_CLASS_NUMBER,
                            inputValidatorCallback);
                    break;
                // The next-EPG row opens EpgNextFragment.
                case ACTION_ID_NEXT_EPG:
                    FragmentNavigator.add(fm, new EpgNextFragment());
                    break;
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            Context context = getActivity();
            GuidedAction action = findActionById(ACTION_ID_DEPTH_EPG_PAST);

            // The slicing lookup decides the block below.
            action = findActionById(ACTION_ID_EPG_SLICING);

            if (action != null) {
                // Same minutes conversion as the prefill, so the row and the dialog show the same
                // number.
                action.setDescription(String.valueOf(SettingsStore.getEmptyEpgMillis(context) / 60000));
                notifyActionChanged(findActionPositionById(ACTION_ID_EPG_SLICING));
            }
        }

        @Override
        public void onStart() {
            super.onStart();

            // Fixed content description for the hub.
            setDescription(R.string.setting_interface_depthepg_content_description);
        }
    }

    /**
     * Step for past depth EPG: a priority picker over four keys, including the archive key, and an
     * hours input. The hours input clears and reloads the EPG database when the window grows.
     */
    public static class DepthEpgPastFragment extends BaseGuidedFragment {
        private static final int ACTION_ID_DEPTH_EPG_PRIORITY = 10107;
        private static final int ACTION_ID_PAST_EPG_HOURS = 10108;

        /**
         * Static helper used by the input callback to refresh the fragment it belongs to.
         */
        public static void refreshDescriptions(DepthEpgPastFragment fragment) {
            fragment.updateDescriptions();
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            Context context = getActivity();
            ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();

            // Chevron index 1 and group 0 for the priority row are set before rows are added; the
            // hours row joins group 1 only when it is built.
            stylist.setDefaultChevronIndex(1);
            stylist.setActionGroup(0, new int[]{ACTION_ID_DEPTH_EPG_PRIORITY});

            actions.add(ApplicationBase.buildVersionAction(context));
            actions.add(ApplicationBase.buildBlankAction(context));

            // The priority row is enabled and has hasNext only when isDepthEpgPastEnabled().
            if (AppConfig.isDepthEpgPastAvailable()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(ACTION_ID_DEPTH_EPG_PRIORITY)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_depth_epg_past))
                        .title(getResources().getString(R.string.setting_interface_depthepg_priority_title))
                        .hasNext(AppConfig.isDepthEpgPastEnabled())
                        .enabled(AppConfig.isDepthEpgPastEnabled())
                        .build());
                stylist.setActionEnabled(ACTION_ID_DEPTH_EPG_PRIORITY, AppConfig2.isDepthEpgPriorityChecked());
            }

            // The hours row opens an input dialog and has no hasNext.
            if (AppConfig.isDepthEpgPeriodAvailable()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(ACTION_ID_PAST_EPG_HOURS)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_depth_epg_past))
                        .title(getResources().getString(R.string.setting_interface_depthepg_period_title))
                        .enabled(AppConfig.isDepthEpgPeriodEnabled())
                        .build());
                stylist.setActionGroup(1, new int[]{ACTION_ID_PAST_EPG_HOURS});
                stylist.setActionEnabled(ACTION_ID_PAST_EPG_HOURS, AppConfig2.isDepthEpgPeriodChecked());
            }

            super.onCreateActions(actions, savedInstanceState);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            String Title = getString(R.string.setting_interface_depthepgpast_title);
            String Description = getString(R.string.setting_interface_depthepgpast_title_description);
            String Action = getString(R.string.setting_interface_depthepg_title);
            Drawable logo = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_depth_epg_past);

            return new GuidanceStylist.Guidance(Title, Description, Action, logo);
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            // Shared rows end here, before the switch.
            if (super.handleBaseAction(action)) return;
            final Context context = getActivity();

            switch ((int) action.getId()) {
                case ACTION_ID_PAST_EPG_HOURS:
                    // Prefill in whole hours; e.g. 86400000 gives "24".
                    String currentVal = String.valueOf(SettingsStore.getDepthEpgPastMillis(context) / (60 * 60 * 1000));
                    DialogUtils.InputValidatorCallback inputValidatorCallback = new DialogUtils.InputValidatorCallback() {
                        @Override
                        public void onSubmit(String text) {
                            try {
                                // Entered in hours, stored in seconds
                                long depthEpgPeriodSec = Long.parseLong(text) * 60 * 60 * 1000 / 1000;

                                // Compared before saving, so the new window is tested against the
                                // old one. Example: stored 86400000 ms (86400 s) and input "48"
                                // give 172800 > 86400, so unless an EPG load is running the
                                // database is cleared and reloaded. Input "12" only saves, and
                                // shrinking the window never clears.
                                if (depthEpgPeriodSec > (SettingsStore.getDepthEpgPastMillis(context) / 1000) && !SettingsStore.isLoadingEpg(context)) {
                                    // The clear runs before the reload; both happen before the new
                                    // window is saved.
                                    EpgDatabase.clearEpgDatabase(context);

                                    // Reload uses this fragment's current activity rather than the
                                    // captured context.
                                    EpgDatabase.reloadEpg(DepthEpgPastFragment.this.getActivity());
                                }

                                // Saved after the reload check. Moving this above the check would
                                // compare the new value with itself, and the reload would never
                                // run.
                                SettingsStore.setDepthEpgPastMillis(context, depthEpgPeriodSec);
                                // Rewrites both descriptions at once through the static helper.
                                refreshDescriptions(DepthEpgPastFragment.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public boolean validate(String value) {
                            return true;
                        }
                    };
                    DialogUtils.showInputDialog(
                            context,
                            context.getString(R.string.setting_interface_depthepgpast_title),
                            context.getString(R.string.setting_interface_depthepg_period_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            currentVal,
                            InputType.TYPE_CLASS_NUMBER,
                            inputValidatorCallback);
                    break;
                case ACTION_ID_DEPTH_EPG_PRIORITY: {
                    // Labels come from getDepthEpgPrioritiesWithArchive, and the preselection from
                    // the stored key's index in getDepthEpgPriorityValues. The two lists share
                    // positions, so "bycatchup" preselects the archive label. A key not in the
                    // list gives indexOf -1, which is passed on as the selection.
                    final OptionsStepFragment epgDepthPriorityFragment = OptionsStepFragment.newInstance(
                            getString(R.string.setting_interface_depthepgpast_title),
                            getResources().getString(R.string.setting_interface_depthepg_priority_title),
                            getResources().getString(R.string.setting_interface_depthepg_priority_title_description),
                            getResources().getString(R.string.setting_interface_depthepg_priority_content_description),
                            R.drawable.ic_guideaction_depth_epg_past,
                            null,
                            getDepthEpgPrioritiesWithArchive(context).toArray(new String[getDepthEpgPrioritiesWithArchive(context).size()]),
                            null,
                            null,
                            getDepthEpgPriorityValues(context).indexOf(SettingsStore.getDepthEpgPastPriority(context)), null);
                    epgDepthPriorityFragment.setOptionListener(new OptionsStepFragment.OptionListener() {
                        @Override
                        public void onOptionSelected(int option, Bundle bundle) {
                            // Turns the chosen position into a key; e.g. 3 stores "bysmaller".
                            // updateDescriptions then shows its label.
                            SettingsStore.setDepthEpgPastPriority(context, getDepthEpgPriorityValues(context).get(option));
                            updateDescriptions();
                        }
                    });
                    // The picker is pushed with FragmentNavigator, unlike the top fragment's
                    // pickers, which use DialogLauncher.
                    FragmentNavigator.add(getFragmentManager(), epgDepthPriorityFragment);
                    break;
                }
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            // Refreshes both descriptions every time the step returns to the front.
            updateDescriptions();
        }

        @Override
        public void onStart() {
            super.onStart();

            setDescription(R.string.setting_interface_depthepgpast_content_description);
        }

        /**
         * Shows the hours row in whole hours and the priority row as its label. Each block is
         * skipped when its row was not built.
         */
        public final void updateDescriptions() {
            Context context = getActivity();
            GuidedAction action = findActionById(ACTION_ID_PAST_EPG_HOURS);

            if (action != null) {
                action.setDescription(String.valueOf(SettingsStore.getDepthEpgPastMillis(context) / (60 * 60 * 1000)));
                notifyActionChanged(findActionPositionById(ACTION_ID_PAST_EPG_HOURS));
            }

            action = findActionById(ACTION_ID_DEPTH_EPG_PRIORITY);

            if (action != null) {
                // An unknown stored key is shown as the key itself, because
                // getDepthEpgPriorityLabel falls back to its input.
                action.setDescription(getDepthEpgPriorityLabel(context, SettingsStore.getDepthEpgPastPriority(context)));
                notifyActionChanged(findActionPositionById(ACTION_ID_DEPTH_EPG_PRIORITY));
            }
        }
    }

    /**
     * Fonts hub with up to five rows. Each row is shown when either its style flag or its caps
     * flag is available, and opens a step for one text kind: interface, title, subtitle,
     * description title or description. Each sub-step holds an uppercase row (10101) and a wide
     * style row (10102) backed by its own pair of SettingsStore flags.
     */
    public static class FontsFragment extends BaseGuidedFragment {

        /**
         * Interface text step: 10101 toggles uppercase and 10102 wide text. The sibling steps
         * reuse the same two ids; each step has its own list, so the values do not clash.
         */
        public static class InterfaceFontsStep extends BaseGuidedFragment {
            /**
             * Both toggle ids, passed to refreshActions after onResume rewrites their
             * descriptions.
             */
            public int[] actionIds = new int[] {
                    10101,
                    10102
            };

            /**
             * The breadcrumb is the fonts title, naming the hub this step is opened from.
             */
            @NonNull
            @Override
            public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
                return new GuidanceStylist.Guidance(
                        getString(R.string.setting_interface_fonts_interface_title),
                        getString(R.string.setting_interface_fonts_interface_title_description),
                        getString(R.string.setting_interface_fonts_title),
                        AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_fonts_interface));
            }

            @Override
            public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
                Context context = getActivity();
                ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();

                // The version and blank rows always come first, ahead of any option, so their positions do not
                // depend on which AppConfig flags are on.
                actions.add(ApplicationBase.buildVersionAction(context));
                actions.add(ApplicationBase.buildBlankAction(context));

                // The uppercase row is added only when the interface uppercase option is enabled
                // in AppConfig.
                if (AppConfig.isInterfaceUppercaseEnabled()) {
                    actions.add(new GuidedAction.Builder(context)
                            .id(10101L)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_fonts_caps))
                            .title(getResources().getString(R.string.setting_interface_fonts_interfaceuppercase_title))
                            .hasNext(true)
                            .build());

                    // The stylist value for the row comes from AppConfig2 and is set only when the
                    // row exists.
                    stylist.setActionValue(10101, AppConfig2.getInterfaceCapsOption());
                }

                // The wide style row follows the same pattern with its own AppConfig and
                // AppConfig2 entries.
                if (AppConfig.isInterfaceStylewideEnabled()) {
                    actions.add(new GuidedAction.Builder(context)
                            .id(10102L)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_fonts_register))
                            .title(getResources().getString(R.string.setting_interface_fonts_interfacestylewide_title))
                            .hasNext(true)
                            .build());

                    stylist.setActionValue(10102, AppConfig2.getInterfaceStylewideOption());
                }

                // Called after all entries are added, so the base class receives the complete list
                // with the version and blank rows at the front.
                super.onCreateActions(actions, savedInstanceState);
            }

            @Override
            public void onGuidedActionClicked(GuidedAction action) {
                if (super.handleBaseAction(action)) {
                    return;
                }

                final Context context = getActivity();

                // Ids outside 10101 and 10102 do nothing.
                switch ((int) action.getId()) {
                    case 10101: {
                        OptionsStepFragment dialog = OptionsStepFragment.newInstance(
                                getResources().getString(R.string.setting_interface_fonts_interface_title),
                                getResources().getString(R.string.setting_interface_fonts_interfaceuppercase_title),
                                getResources().getString(R.string.setting_interface_fonts_interfaceuppercase_title_description),
                                getResources().getString(R.string.setting_interface_fonts_interfaceuppercase_content_description),
                                R.drawable.ic_guideaction_fonts_caps,
                                null,
                                SettingsStore.isUpperCase(context),
                                null);
                        // This picker uses setListener rather than setOptionListener; the callback
                        // has the same signature.
                        dialog.setListener(new OptionsStepFragment.OptionListener() {
                            @Override
                            public void onOptionSelected(int selected, Bundle extras) {
                                // Option 0 turns uppercase on and any other option turns it off.
                                SettingsStore.setUpperCase(context, (selected == 0));
                            }
                        });
                        DialogLauncher.add(getFragmentManager(), dialog);
                        break;
                    }
                    case 10102: {
                        OptionsStepFragment dialog = OptionsStepFragment.newInstance(
                                getResources().getString(R.string.setting_interface_fonts_interface_title),
                                getResources().getString(R.string.setting_interface_fonts_interfacestylewide_title),
                                getResources().getString(R.string.setting_interface_fonts_interfacestylewide_title_description),
                                getResources().getString(R.string.setting_interface_fonts_interfacestylewide_content_description),
                                R.drawable.ic_guideaction_fonts_register,
                                null,
                                SettingsStore.isWideText(context),
                                null);
                        dialog.setListener(new OptionsStepFragment.OptionListener() {
                            @Override
                            public void onOptionSelected(int selected, Bundle extras) {
                                // Option 0 turns wide text on.
                                SettingsStore.setWideText(context, (selected == 0));
                            }
                        });
                        DialogLauncher.add(getFragmentManager(), dialog);
                        break;
                    }
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                setDescription(R.string.setting_interface_fonts_interface_content_description);
            }

            /**
             * Rewrites both on/off descriptions, then calls refreshActions.
             */
            @Override
            public void onResume() {
                super.onResume();

                final Context context = getActivity();
                GuidedAction action;

                action = findActionById(10101L);
                if (action != null) {
                    // Maps the stored boolean to a description index. For example, uppercase on gives
                    // getOnOffLabels()[0], and off gives getOnOffLabels()[1].
                    action.setDescription(UiDefaults.getOnOffLabels()[SettingsStore.isUpperCase(context) ? 0 : 1]);
                    notifyActionChanged(findActionPositionById(10101L));
                }

                // This block has no null check, so it needs the 10102 row to exist. That means
                // isInterfaceStylewideEnabled() must have been true when the step was built.
                action = findActionById(10102L);
                action.setDescription(UiDefaults.getOnOffLabels()[SettingsStore.isWideText(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10102L));

                // Runs after both descriptions are set.
                refreshActions(actionIds);
            }
        }

        /**
         * Description title step: the same two ids as the interface step, backed by the
         * description title flags in SettingsStore.
         */
        public static class DescriptionFontsStep extends BaseGuidedFragment {
            public int[] actionIds = new int[] {
                    10101,
                    10102
            };

            @NonNull
            @Override
            public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
                return new GuidanceStylist.Guidance(
                        getString(R.string.setting_interface_fonts_desctitle_title),
                        getString(R.string.setting_interface_fonts_desctitle_title_description),
                        getString(R.string.setting_interface_fonts_title),
                        AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_fonts_interface));
            }

            @Override
            public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
                Context context = getActivity();
                ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();

                actions.add(ApplicationBase.buildVersionAction(context));
                actions.add(ApplicationBase.buildBlankAction(context));

                // Shown only when the description uppercase option is enabled.
                if (AppConfig.isDescUppercaseEnabled()) {
                    actions.add(new GuidedAction.Builder(context)
                            .id(10101L)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_fonts_caps))
                            .title(getResources().getString(R.string.setting_interface_fonts_desctitleuppercase_title))
                            .hasNext(true)
                            .build());

                    stylist.setActionValue(10101, AppConfig2.getDescCapsOption());
                }

                // Shown only when the description wide style option is enabled.
                if (AppConfig.isDescStylewideEnabled()) {
                    actions.add(new GuidedAction.Builder(context)
                            .id(10102L)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_fonts_register))
                            .title(getResources().getString(R.string.setting_interface_fonts_desctitlestylewide_title))
                            .hasNext(true)
                            .build());

                    stylist.setActionValue(10102, AppConfig2.getDescStylewideOption());
                }

                super.onCreateActions(actions, savedInstanceState);
            }

            @Override
            public void onGuidedActionClicked(GuidedAction action) {
                if (super.handleBaseAction(action)) {
                    return;
                }

                final Context context = getActivity();

                switch ((int) action.getId()) {
                    case 10101: {
                        OptionsStepFragment dialog = OptionsStepFragment.newInstance(
                                getResources().getString(R.string.setting_interface_fonts_desctitle_title),
                                getResources().getString(R.string.setting_interface_fonts_desctitleuppercase_title),
                                getResources().getString(R.string.setting_interface_fonts_desctitleuppercase_title_description),
                                getResources().getString(R.string.setting_interface_fonts_desctitleuppercase_content_description),
                                R.drawable.ic_guideaction_fonts_caps,
                                null,
                                SettingsStore.isUpperCaseDescriptionTitle(context),
                                null);
                        dialog.setListener(new OptionsStepFragment.OptionListener() {
                            @Override
                            public void onOptionSelected(int selected, Bundle extras) {
                                // Option 0 turns description title uppercase on.
                                SettingsStore.setUpperCaseDescriptionTitle(context, (selected == 0));
                            }
                        });
                        DialogLauncher.add(getFragmentManager(), dialog);
                        break;
                    }
                    case 10102: {
                        OptionsStepFragment dialog = OptionsStepFragment.newInstance(
                                getResources().getString(R.string.setting_interface_fonts_desctitle_title),
                                getResources().getString(R.string.setting_interface_fonts_desctitlestylewide_title),
                                getResources().getString(R.string.setting_interface_fonts_desctitlestylewide_title_description),
                                getResources().getString(R.string.setting_interface_fonts_desctitlestylewide_content_description),
                                R.drawable.ic_guideaction_fonts_register,
                                null,
                                SettingsStore.isWideTextDescriptionTitle(context),
                                null);
                        dialog.setListener(new OptionsStepFragment.OptionListener() {
                            @Override
                            public void onOptionSelected(int selected, Bundle extras) {
                                // Option 0 turns description title wide text on.
                                SettingsStore.setWideTextDescriptionTitle(context, (selected == 0));
                            }
                        });
                        DialogLauncher.add(getFragmentManager(), dialog);
                        break;
                    }
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // This content description string is shared with the subtitle and title steps.
                setDescription(R.string.setting_interface_fonts_title_content_description);
            }

            @Override
            public void onResume() {
                super.onResume();

                final Context context = getActivity();
                GuidedAction action;

                action = findActionById(10101L);
                if (action != null) {
                    action.setDescription(UiDefaults.getOnOffLabels()[SettingsStore.isUpperCaseDescriptionTitle(context) ? 0 : 1]);
                    notifyActionChanged(findActionPositionById(10101L));
                }

                // No null check here either, so the 10102 row must exist, i.e.
                // isDescStylewideEnabled() was true at build time.
                action = findActionById(10102L);
                action.setDescription(UiDefaults.getOnOffLabels()[SettingsStore.isWideTextDescriptionTitle(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10102L));

                refreshActions(actionIds);
            }
        }

        /**
         * Subtitle step: the same two ids, backed by the subtitle flags.
         */
        public static class FontsSubtitleFragment extends BaseGuidedFragment {
            public int[] actionIds = new int[] {
                    10101,
                    10102
            };

            @NonNull
            @Override
            public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
                return new GuidanceStylist.Guidance(
                        getString(R.string.setting_interface_fonts_subtitle_title),
                        getString(R.string.setting_interface_fonts_subtitle_title_description),
                        getString(R.string.setting_interface_fonts_title),
                        AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_fonts_interface));
            }

            @Override
            public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
                Context context = getActivity();
                ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();

                actions.add(ApplicationBase.buildVersionAction(context));
                actions.add(ApplicationBase.buildBlankAction(context));

                if (AppConfig.isSubtitleUppercaseEnabled()) {
                    actions.add(new GuidedAction.Builder(context)
                            .id(10101L)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_fonts_caps))
                            .title(getResources().getString(R.string.setting_interface_fonts_subtitleuppercase_title))
                            .hasNext(true)
                            .build());

                    stylist.setActionValue(10101, AppConfig2.getSubtitleCapsOption());
                }

                // The wide row here is gated by AppConfig.isStylewideEnabled, the same flag the
                // title step uses.
                if (AppConfig.isStylewideEnabled()) {
                    actions.add(new GuidedAction.Builder(context)
                            .id(10102L)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_fonts_register))
                            .title(getResources().getString(R.string.setting_interface_fonts_subtitlestylewide_title))
                            .hasNext(true)
                            .build());

                    stylist.setActionValue(10102, AppConfig2.getStylewideOption());
                }
                super.onCreateActions(actions, savedInstanceState);
            }

            @Override
            public void onGuidedActionClicked(GuidedAction action) {
                if (super.handleBaseAction(action)) {
                    return;
                }

                final Context context = getActivity();

                switch ((int) action.getId()) {
                    case 10101: {
                        OptionsStepFragment dialog = OptionsStepFragment.newInstance(
                                getResources().getString(R.string.setting_interface_fonts_subtitle_title),
                                getResources().getString(R.string.setting_interface_fonts_subtitleuppercase_title),
                                getResources().getString(R.string.setting_interface_fonts_subtitleuppercase_title_description),
                                getResources().getString(R.string.setting_interface_fonts_subtitleuppercase_content_description),
                                R.drawable.ic_guideaction_fonts_caps,
                                null,
                                SettingsStore.isUpperCaseSubtitle(context),
                                null);
                        dialog.setListener(new OptionsStepFragment.OptionListener() {
                            @Override
                            public void onOptionSelected(int selected, Bundle extras) {
                                // Option 0 turns subtitle uppercase on.
                                SettingsStore.setUpperCaseSubtitle(context, (selected == 0));
                            }
                        });
                        DialogLauncher.add(getFragmentManager(), dialog);
                        break;
                    }
                    case 10102: {
                        OptionsStepFragment dialog = OptionsStepFragment.newInstance(
                                getResources().getString(R.string.setting_interface_fonts_subtitle_title),
                                getResources().getString(R.string.setting_interface_fonts_subtitlestylewide_title),
                                getResources().getString(R.string.setting_interface_fonts_subtitlestylewide_title_description),
                                getResources().getString(R.string.setting_interface_fonts_subtitlestylewide_content_description),
                                R.drawable.ic_guideaction_fonts_register,
                                null,
                                SettingsStore.isWideTextSubtitle(context),
                                null);
                        dialog.setListener(new OptionsStepFragment.OptionListener() {
                            @Override
                            public void onOptionSelected(int selected, Bundle extras) {
                                // Option 0 turns subtitle wide text on.
                                SettingsStore.setWideTextSubtitle(context, (selected == 0));
                            }
                        });
                        DialogLauncher.add(getFragmentManager(), dialog);
                        break;
                    }
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                setDescription(R.string.setting_interface_fonts_title_content_description);
            }

            @Override
            public void onResume() {
                super.onResume();

                final Context context = getActivity();
                GuidedAction action;

                action = findActionById(10101L);
                if (action != null) {
                    action.setDescription(UiDefaults.getOnOffLabels()[SettingsStore.isUpperCaseSubtitle(context) ? 0 : 1]);
                    notifyActionChanged(findActionPositionById(10101L));
                }

                // Unchecked lookup; the 10102 row must have been built, which needs
                // isStylewideEnabled().
                action = findActionById(10102L);
                action.setDescription(UiDefaults.getOnOffLabels()[SettingsStore.isWideTextSubtitle(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10102L));

                refreshActions(actionIds);
            }
        }

        /**
         * Title step: the same two ids, backed by the title flags.
         */
        public static class TitleFontsStep extends BaseGuidedFragment {
            public int[] actionIds = new int[] {
                    10101,
                    10102
            };

            @NonNull
            @Override
            public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
                return new GuidanceStylist.Guidance(
                        getString(R.string.setting_interface_fonts_title_title),
                        getString(R.string.setting_interface_fonts_title_title_description),
                        getString(R.string.setting_interface_fonts_title),
                        AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_fonts_interface));
            }

            @Override
            public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
                Context context = getActivity();
                ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();

                actions.add(ApplicationBase.buildVersionAction(context));
                actions.add(ApplicationBase.buildBlankAction(context));

                // Shown only when the title uppercase option is enabled.
                if (AppConfig.isTitleUppercaseEnabled()) {
                    actions.add(new GuidedAction.Builder(context)
                            .id(10101L)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_fonts_caps))
                            .title(getResources().getString(R.string.setting_interface_fonts_titleuppercase_title))
                            .hasNext(true)
                            .build());

                    stylist.setActionValue(10101, AppConfig2.getTitleCapsOption());
                }

                // Wide row gated by the shared isStylewideEnabled flag, with
                // AppConfig2.getStylewideOption as its stylist value, the same pair the subtitle
                // step uses.
                if (AppConfig.isStylewideEnabled()) {
                    actions.add(new GuidedAction.Builder(context)
                            .id(10102L)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_fonts_register))
                            .title(getResources().getString(R.string.setting_interface_fonts_titlestylewide_title))
                            .hasNext(true)
                            .build());

                    stylist.setActionValue(10102, AppConfig2.getStylewideOption());
                }

                super.onCreateActions(actions, savedInstanceState);
            }

            @Override
            public void onGuidedActionClicked(GuidedAction action) {
                if (super.handleBaseAction(action)) {
                    return;
                }

                final Context context = getActivity();

                switch ((int) action.getId()) {
                    case 10101: {
                        OptionsStepFragment dialog = OptionsStepFragment.newInstance(
                                getResources().getString(R.string.setting_interface_fonts_title_title),
                                getResources().getString(R.string.setting_interface_fonts_titleuppercase_title),
                                getResources().getString(R.string.setting_interface_fonts_titleuppercase_title_description),
                                getResources().getString(R.string.setting_interface_fonts_titleuppercase_content_description),
                                R.drawable.ic_guideaction_fonts_caps,
                                null,
                                SettingsStore.isUpperCaseTitle(context),
                                null);
                        dialog.setListener(new OptionsStepFragment.OptionListener() {
                            @Override
                            public void onOptionSelected(int selected, Bundle extras) {
                                // Option 0 turns title uppercase on.
                                SettingsStore.setUpperCaseTitle(context, (selected == 0));
                            }
                        });
                        DialogLauncher.add(getFragmentManager(), dialog);
                        break;
                    }
                    case 10102: {
                        OptionsStepFragment dialog = OptionsStepFragment.newInstance(
                                getResources().getString(R.string.setting_interface_fonts_title_title),
                                getResources().getString(R.string.setting_interface_fonts_titlestylewide_title),
                                getResources().getString(R.string.setting_interface_fonts_titlestylewide_title_description),
                                getResources().getString(R.string.setting_interface_fonts_titlestylewide_content_description),
                                R.drawable.ic_guideaction_fonts_register,
                                null,
                                SettingsStore.isWideTextTitle(context),
                                null);
                        dialog.setListener(new OptionsStepFragment.OptionListener() {
                            @Override
                            public void onOptionSelected(int selected, Bundle extras) {
                                // Option 0 turns title wide text on.
                                SettingsStore.setWideTextTitle(context, (selected == 0));
                            }
                        });
                        DialogLauncher.add(getFragmentManager(), dialog);
                        break;
                    }
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                setDescription(R.string.setting_interface_fonts_title_content_description);
            }

            @Override
            public void onResume() {
                super.onResume();

                final Context context = getActivity();

                GuidedAction action;

                action = findActionById(10101L);
                if (action != null) {
                    action.setDescription(UiDefaults.getOnOffLabels()[SettingsStore.isUpperCaseTitle(context) ? 0 : 1]);
                    notifyActionChanged(findActionPositionById(10101L));
                }

                // Unchecked lookup, like the sibling steps: the 10102 row must exist here.
                action = findActionById(10102L);
                action.setDescription(UiDefaults.getOnOffLabels()[SettingsStore.isWideTextTitle(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10102L));

                refreshActions(actionIds);
            }
        }
        /**
         * Hub row ids, each opening one sub-step in onGuidedActionClicked.
         */
        private static final int ACTION_ID_FONTS_INTERFACE = 10096;
        private static final int ACTION_ID_FONTS_TITLE = 10097;
        private static final int ACTION_ID_FONTS_SUBTITLE = 10098;
        private static final int ACTION_ID_FONTS_DESC_TITLE = 10099;
        private static final int ACTION_ID_FONTS_DESCRIPTION = 10100;

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            Context context = getActivity();
            ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();

            actions.add(ApplicationBase.buildVersionAction(context));
            actions.add(ApplicationBase.buildBlankAction(context));

            // Example: with interface style off but interface caps on, the row is still shown
            // because either flag is enough.
            if (AppConfig.isInterfaceFontStyleAvailable() || AppConfig.isInterfaceFontCapsAvailable()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(ACTION_ID_FONTS_INTERFACE)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_fonts_interface))
                        .title(getResources().getString(R.string.setting_interface_fonts_interface_title))
                        .description(getResources().getString(R.string.setting_interface_fonts_interface_title_description))
                        .hasNext(true)
                        .build());
                // The stylist enable flag uses the same either-or rule over the AppConfig2 checked
                // values.
                stylist.setActionEnabled(ACTION_ID_FONTS_INTERFACE, AppConfig2.isInterfaceFontStyleChecked() || AppConfig2.isInterfaceFontCapsChecked());
            }

            // The title row opens TitleFontsStep.
            if (AppConfig.isTitleFontStyleAvailable() || AppConfig.isTitleFontCapsAvailable()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(ACTION_ID_FONTS_TITLE)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_fonts_interface))
                        .title(getResources().getString(R.string.setting_interface_fonts_title_title))
                        .description(getResources().getString(R.string.setting_interface_fonts_title_title_description))
                        .hasNext(true)
                        .build());
                stylist.setActionEnabled(ACTION_ID_FONTS_TITLE, AppConfig2.isTitleFontStyleChecked() || AppConfig2.isTitleFontCapsChecked());
            }

            // The subtitle row opens FontsSubtitleFragment.
            if (AppConfig.isSubtitleFontStyleAvailable() || AppConfig.isSubtitleFontCapsAvailable()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(ACTION_ID_FONTS_SUBTITLE)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_fonts_interface))
                        .title(getResources().getString(R.string.setting_interface_fonts_subtitle_title))
                        .description(getResources().getString(R.string.setting_interface_fonts_subtitle_title_description))
                        .hasNext(true)
                        .build());
                stylist.setActionEnabled(ACTION_ID_FONTS_SUBTITLE, AppConfig2.isSubtitleFontStyleChecked() || AppConfig2.isSubtitleFontCapsChecked());
            }

            // The description title row uses the description icon and opens DescriptionFontsStep.
            if (AppConfig.isDescTitleFontStyleAvailable() || AppConfig.isDescTitleFontCapsAvailable()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(ACTION_ID_FONTS_DESC_TITLE)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_fonts_description))
                        .title(getResources().getString(R.string.setting_interface_fonts_desctitle_title))
                        .description(getResources().getString(R.string.setting_interface_fonts_desctitle_title_description))
                        .hasNext(true)
                        .build());
                stylist.setActionEnabled(ACTION_ID_FONTS_DESC_TITLE, AppConfig2.isDescTitleFontStyleChecked() || AppConfig2.isDescTitleFontCapsChecked());
            }

            // The description row opens FontsDescriptionFragment, defined further down inside this
            // class.
            if (AppConfig.isDescriptionFontStyleAvailable() || AppConfig.isDescriptionFontCapsAvailable()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(ACTION_ID_FONTS_DESCRIPTION)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_fonts_description))
                        .title(getResources().getString(R.string.setting_interface_fonts_description_title))
                        .description(getResources().getString(R.string.setting_interface_fonts_description_title_description))
                        .hasNext(true)
                        .build());
                stylist.setActionEnabled(ACTION_ID_FONTS_DESCRIPTION, AppConfig2.isDescriptionFontStyleChecked() || AppConfig2.isDescriptionFontCapsChecked());
            }

            // Called after the five optional rows, so the base class gets the complete list.
            super.onCreateActions(actions, savedInstanceState);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            String Title = getString(R.string.setting_interface_fonts_title);
            String Description = getString(R.string.setting_interface_fonts_title_description);
            // This local holds the interface title and fills the breadcrumb slot.
            String Action = getString(R.string.setting_interface_title);
            Drawable logo = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_fonts);

            return new GuidanceStylist.Guidance(Title, Description, Action, logo);
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleBaseAction(action)) return;
            FragmentManager fm = getFragmentManager();

            // Each case pushes a new sub-step instance; none of them takes arguments.
            switch ((int) action.getId()) {
                case ACTION_ID_FONTS_INTERFACE:
                    FragmentNavigator.add(fm, new InterfaceFontsStep());
                    break;
                case ACTION_ID_FONTS_TITLE:
                    FragmentNavigator.add(fm, new TitleFontsStep());
                    break;
                case ACTION_ID_FONTS_SUBTITLE:
                    FragmentNavigator.add(fm, new FontsSubtitleFragment());
                    break;
                case ACTION_ID_FONTS_DESC_TITLE:
                    FragmentNavigator.add(fm, new DescriptionFontsStep());
                    break;
                case ACTION_ID_FONTS_DESCRIPTION:
                    FragmentNavigator.add(fm, new FontsDescriptionFragment());
                    break;
            }
        }

        @Override
        public void onStart() {
            super.onStart();

            // Fixed content description for the fonts hub.
            setDescription(R.string.setting_interface_fonts_content_description);
        }

        /**
         * Description text step. Unlike the sibling steps, both onResume blocks are null-checked,
         * rows are tagged with setActionEnabled, and pickers are pushed with FragmentNavigator.
         */
        public static class FontsDescriptionFragment extends BaseGuidedFragment {
            private static final int ACTION_ID_DESCRIPTION_UPPERCASE = 10101;
            private static final int ACTION_ID_DESCRIPTION_STYLE_WIDE = 10102;

            /**
             * Both ids here are named constants with the same values, 10101 and 10102, used by the
             * sibling steps.
             */
            public int[] actionIds = new int[]{
                    ACTION_ID_DESCRIPTION_UPPERCASE,
                    ACTION_ID_DESCRIPTION_STYLE_WIDE
            };

            @Override
            public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
                Context context = getActivity();
                ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();

                actions.add(ApplicationBase.buildVersionAction(context));
                actions.add(ApplicationBase.buildBlankAction(context));

                // The uppercase row appears when description caps are available; AppConfig2
                // decides its stylist enable state.
                if (AppConfig.isDescriptionFontCapsAvailable()) {
                    actions.add(new GuidedAction.Builder(context)
                            .id(ACTION_ID_DESCRIPTION_UPPERCASE)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_fonts_caps))
                            .title(getResources().getString(R.string.setting_interface_fonts_descriptionuppercase_title))
                            .hasNext(true)
                            .build());
                    stylist.setActionEnabled(ACTION_ID_DESCRIPTION_UPPERCASE, AppConfig2.isDescriptionFontCapsChecked());
                }

                // The wide style row appears when description style is available.
                if (AppConfig.isDescriptionFontStyleAvailable()) {
                    actions.add(new GuidedAction.Builder(context)
                            .id(ACTION_ID_DESCRIPTION_STYLE_WIDE)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_fonts_register))
                            .title(getResources().getString(R.string.setting_interface_fonts_descriptionstylewide_title))
                            .hasNext(true)
                            .build());
                    stylist.setActionEnabled(ACTION_ID_DESCRIPTION_STYLE_WIDE, AppConfig2.isDescriptionFontStyleChecked());
                }

                super.onCreateActions(actions, savedInstanceState);
            }

            @NonNull
            @Override
            public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
                String Title = getString(R.string.setting_interface_fonts_description_title);
                String Description = getString(R.string.setting_interface_fonts_description_title_description);
                String Action = getString(R.string.setting_interface_fonts_title);
                Drawable logo = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_fonts_description);

                return new GuidanceStylist.Guidance(Title, Description, Action, logo);
            }

            @Override
            public void onGuidedActionClicked(GuidedAction action) {
                if (super.handleBaseAction(action)) return;
                final Context context = getActivity();

                switch ((int) action.getId()) {
                    // The wide style case comes first in the switch; the order of cases has no
                    // effect.
                    case ACTION_ID_DESCRIPTION_STYLE_WIDE: {
                        OptionsStepFragment styleWideFragment = OptionsStepFragment.newInstance(
                                getResources().getString(R.string.setting_interface_fonts_description_title),
                                getResources().getString(R.string.setting_interface_fonts_descriptionstylewide_title),
                                getResources().getString(R.string.setting_interface_fonts_descriptionstylewide_title_description),
                                getResources().getString(R.string.setting_interface_fonts_descriptionstylewide_content_description),
                                R.drawable.ic_guideaction_fonts_register,
                                null,
                                SettingsStore.isDescWideText(context),
                                null);
                        styleWideFragment.setOptionListener(new OptionsStepFragment.OptionListener() {
                            @Override
                            public void onOptionSelected(int option, Bundle bundle) {
                                // The first option turns the setting on
                                SettingsStore.setDescWideText(context, option == 0);
                            }
                        });
                        FragmentNavigator.add(getFragmentManager(), styleWideFragment);
                        break;
                    }
                    case ACTION_ID_DESCRIPTION_UPPERCASE: {
                        OptionsStepFragment uppercaseFragment = OptionsStepFragment.newInstance(
                                getResources().getString(R.string.setting_interface_fonts_description_title),
                                getResources().getString(R.string.setting_interface_fonts_descriptionuppercase_title),
                                getResources().getString(R.string.setting_interface_fonts_descriptionuppercase_title_description),
                                getResources().getString(R.string.setting_interface_fonts_descriptionuppercase_content_description),
                                R.drawable.ic_guideaction_fonts_caps,
                                null,
                                SettingsStore.isDescUpperCase(context),
                                null);
                        uppercaseFragment.setOptionListener(new OptionsStepFragment.OptionListener() {
                            @Override
                            public void onOptionSelected(int option, Bundle bundle) {
                                // Option 0 turns description uppercase on.
                                SettingsStore.setDescUpperCase(context, option == 0);
                            }
                        });
                        FragmentNavigator.add(getFragmentManager(), uppercaseFragment);
                        break;
                    }
                }
            }

            @Override
            public void onResume() {
                super.onResume();
                Context context = getActivity();
                GuidedAction action = findActionById(ACTION_ID_DESCRIPTION_UPPERCASE);

                if (action != null) {
                    // !x ? 1 : 0 gives the same mapping as x ? 0 : 1 elsewhere: a stored true
                    // shows label 0.
                    action.setDescription(UiDefaults.getOnOffLabels()[!SettingsStore.isDescUpperCase(context) ? 1 : 0]);
                    notifyActionChanged(findActionPositionById(ACTION_ID_DESCRIPTION_UPPERCASE));
                }

                action = findActionById(ACTION_ID_DESCRIPTION_STYLE_WIDE);

                if (action != null) {
                    // Same mapping for the wide text flag.
                    action.setDescription(UiDefaults.getOnOffLabels()[!SettingsStore.isDescWideText(context) ? 1 : 0]);
                    notifyActionChanged(findActionPositionById(ACTION_ID_DESCRIPTION_STYLE_WIDE));
                }

                // Runs after both null-checked blocks.
                refreshActions(actionIds);
            }

            @Override
            public void onStart() {
                super.onStart();

                setDescription(R.string.setting_interface_fonts_description_content_description);
            }
        }
}

    /**
     * Two on/off rows for channel list layouts: epg list (10095) and epg details (10094). The epg
     * list row is added first. Each row's enabled and hasNext come from its AppConfig checked
     * flag.
     */
    public static class ChannelScreensStep extends BaseGuidedFragment {
        /**
         * Both ids, passed to refreshActions at the end of onResume.
         */
        public int[] actionIds = new int[] {
                10094,
                10095,
        };

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            // The breadcrumb is the channels title, naming the channels step.
            return new GuidanceStylist.Guidance(
                    getString(R.string.setting_interface_screens_title),
                    getString(R.string.setting_interface_screens_title_description),
                    getString(R.string.setting_interface_channels_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_screens));
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            Context context = getActivity();
            ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();
            boolean hasNext;
            boolean enabled;

            actions.add(ApplicationBase.buildVersionAction(context));
            actions.add(ApplicationBase.buildBlankAction(context));

            if (AppConfig.isEpgListEnabled()) {
                // The chained assignment gives hasNext and enabled the same value, so a row that
                // cannot be opened is also disabled.
                hasNext = enabled = AppConfig.isEpgListChecked();

                actions.add(new GuidedAction.Builder(context)
                        .id(10095L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_listchannels))
                        .title(getResources().getString(R.string.setting_interface_epglist_title))
                        .hasNext(hasNext)
                        .enabled(enabled)
                        .build());

                // Stylist value for the row, from AppConfig2.
                stylist.setActionValue(10095, AppConfig2.getEpgListOption());
            }

            if (AppConfig.isEpgDetailsEnabled()) {
                // The same chained assignment for the details row, from its own checked flag.
                hasNext = enabled = AppConfig.isEpgDetailsChecked();

                actions.add(new GuidedAction.Builder(context)
                        .id(10094L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_cardchannels))
                        .title(getResources().getString(R.string.setting_interface_epgdetails_title))
                        .hasNext(hasNext)
                        .enabled(enabled)
                        .build());

                stylist.setActionValue(10094, AppConfig2.getEpgDetailsOption());
            }

            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleBaseAction(action)) {
                return;
            }

            final Context context = getActivity();

            switch ((int) action.getId()) {
                case 10095: {
                    OptionsStepFragment dialog = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_interface_screens_title),
                            getResources().getString(R.string.setting_interface_epglist_title),
                            getResources().getString(R.string.setting_interface_epglist_title_description),
                            getResources().getString(R.string.setting_interface_epglist_content_description),
                            R.drawable.ic_guideaction_listchannels,
                            null,
                            SettingsStore.isEpgList(context),
                            null);
                    dialog.setListener(new OptionsStepFragment.OptionListener() {
                        @Override
                        public void onOptionSelected(int selected, Bundle extras) {
                            // Option 0 turns the epg list on.
                            SettingsStore.setEpgList(context, (selected == 0));
                        }
                    });
                    DialogLauncher.add(getFragmentManager(), dialog);
                    break;
                }
                case 10094: {
                    OptionsStepFragment dialog = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_interface_screens_title),
                            getResources().getString(R.string.setting_interface_epgdetails_title),
                            getResources().getString(R.string.setting_interface_epgdetails_title_description),
                            getResources().getString(R.string.setting_interface_epgdetails_content_description),
                            R.drawable.ic_guideaction_cardchannels,
                            null,
                            SettingsStore.isEpgDetails(context),
                            null);
                    dialog.setListener(new OptionsStepFragment.OptionListener() {
                        @Override
                        public void onOptionSelected(int selected, Bundle extras) {
                            // Option 0 turns epg details on.
                            SettingsStore.setEpgDetails(context, (selected == 0));
                        }
                    });
                    DialogLauncher.add(getFragmentManager(), dialog);
                    break;
                }
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            // This content description string is the one the screens step uses.
            setDescription(R.string.setting_interface_screens_content_description);
        }

        @Override
        public void onResume() {
            super.onResume();

            final Context context = getActivity();
            GuidedAction action;

            action = findActionById(10095L);
            if (action != null) {
                // Both rows are null-checked, since either may be left out by its AppConfig flag.
                action.setDescription(UiDefaults.getOnOffLabels()[SettingsStore.isEpgList(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10095L));
            }

            action = findActionById(10094L);
            if (action != null) {
                action.setDescription(UiDefaults.getOnOffLabels()[SettingsStore.isEpgDetails(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10094L));
            }

            refreshActions(actionIds);
        }
    }

    /**
     * Ids shared by the screens, channels menu, partition and channel group steps below. They are
     * declared on the outer class and read by those nested classes.
     */
    private static final int MAIN_SCREENS = 10085;
    private static final int MAIN_CHANNELS = 10084;
    private static final int MAIN_CHANNELS_BUTTON = 10086;

    /**
     * Partition row ids for FileFactory, in the order it builds them.
     */
    private static final int CONTROL_PARTITION_WIZARD = 10079;
    private static final int CONTROL_PARTITION_BROWSER = 10081;
    private static final int CONTROL_PARTITION_HELPER = 10082;
    private static final int CONTROL_PARTITION_SETTINGS = 10083;

    /**
     * Channel group row ids. CHANNELS_LASTCHANNELS_COUNT (10089) is the input row; the rest are
     * on/off pickers.
     */
    private static final int CHANNELS_GROUPSOURCES = 10087;
    private static final int CHANNELS_LASTCHANNELS = 10088;
    private static final int CHANNELS_LASTCHANNELS_COUNT = 10089;
    private static final int CHANNELS_GROUPGROUPS = 10091;
    private static final int CHANNELS_FAVCHANNELS = 10092;
    private static final int CHANNELS_HIDECHANNELS = 10093;

    /**
     * Extra main-screen sections: four partition rows (wizard, browser, helper, settings), each
     * toggled through a picker. The settings row is built disabled, and onResume disables it again
     * on every resume before setting its description.
     */
    public static class FileFactory extends BaseGuidedFragment {
        /**
         * All four partition ids, passed to refreshActions after their descriptions are set.
         */
        public int actionIds[] = new int[]{CONTROL_PARTITION_WIZARD, CONTROL_PARTITION_BROWSER,
                CONTROL_PARTITION_HELPER, CONTROL_PARTITION_SETTINGS};

        @Override
        @NonNull
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(getString(R.string.setting_interface_main_extra_title),
                    getString(R.string.setting_interface_main_extra_title_description),
                    getString(R.string.setting_interface_main_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_screens_main_sections));
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            final FragmentActivity activity = getActivity();
            ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();
            // The version and blank rows come first, ahead of the optional rows, and are consumed by
            // handleBaseAction before the id switch.
            actions.add(ApplicationBase.buildVersionAction(activity));
            actions.add(ApplicationBase.buildBlankAction(activity));
            // The wizard row is gated on AppConfig2, not AppConfig.
            if (AppConfig2.isPartitionWizardEnabled()) {
                actions.add(new GuidedAction.Builder(activity).id(CONTROL_PARTITION_WIZARD)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_menu_dots_wizard2))
                        .title(getResources().getString(R.string.setting_interface_main_partitions_wizard_title))
                        .hasNext(true).enabled(true).build());
                // The row id is passed to setActionType together with the ids AppConfig2 returns
                // for this row.
                stylist.setActionType(CONTROL_PARTITION_WIZARD, AppConfig2.getPartitionWizardIds());
            }
            // The browser row needs both hasPartitions and hasPartitionBrowser.
            if (AppConfig.hasPartitions() && AppConfig.hasPartitionBrowser()) {
                actions.add(new GuidedAction.Builder(activity).id(CONTROL_PARTITION_BROWSER)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_menu_dots_browser2))
                        .title(getResources().getString(R.string.setting_interface_main_partitions_browser_title))
                        .hasNext(true).enabled(true).build());
                stylist.setActionType(CONTROL_PARTITION_BROWSER, AppConfig2.getPartitionBrowserIds());
            }
            // The helper row needs both hasPartitions and hasPartitionHelper.
            if (AppConfig.hasPartitions() && AppConfig.hasPartitionHelper()) {
                actions.add(new GuidedAction.Builder(activity).id(CONTROL_PARTITION_HELPER)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_menu_dots_browserhelp2))
                        .title(getResources().getString(R.string.setting_interface_main_partitions_helper_title))
                        .hasNext(true).enabled(true).build());
                stylist.setActionType(CONTROL_PARTITION_HELPER, AppConfig2.getPartitionHelperIds());
            }
            // The settings row is built with enabled(false), so it cannot be clicked while that
            // state holds.
            if (AppConfig2.isPartitionSettingsEnabled()) {
                actions.add(new GuidedAction.Builder(activity).id(CONTROL_PARTITION_SETTINGS)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_menu_dots_settings_inverse2))
                        .title(getResources().getString(R.string.setting_interface_main_partitions_settings_title))
                        .hasNext(true).enabled(false).build());
                stylist.setActionType(CONTROL_PARTITION_SETTINGS, AppConfig2.getPartitionSettingsIds());
            }
            // The base class sees all four optional rows.
            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public void onStart() {
            super.onStart();
            setDescription(R.string.setting_interface_main_extra_content_description);
        }

        @Override
        public void onResume() {
            super.onResume();
            final FragmentActivity activity = getActivity();
            GuidedAction partitionWizardAction = findActionById(CONTROL_PARTITION_WIZARD);
            if (partitionWizardAction != null) {
                // A stored true shows on-off label 0.
                partitionWizardAction.setDescription(UiDefaults.getOnOffLabels()[SettingsStore.isShowPartitionWizard(activity) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(CONTROL_PARTITION_WIZARD));
            }
            GuidedAction partitionBrowserAction = findActionById(CONTROL_PARTITION_BROWSER);
            if (partitionBrowserAction != null) {
                partitionBrowserAction.setDescription(UiDefaults.getOnOffLabels()[SettingsStore.isShowPartitionBrowser(activity) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(CONTROL_PARTITION_BROWSER));
            }
            GuidedAction partitionHelperAction = findActionById(CONTROL_PARTITION_HELPER);
            if (partitionHelperAction != null) {
                partitionHelperAction.setDescription(UiDefaults.getOnOffLabels()[SettingsStore.isShowPartitionHelper(activity) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(CONTROL_PARTITION_HELPER));
            }

            GuidedAction partitionSettingsAction = findActionById(CONTROL_PARTITION_SETTINGS);
            if (partitionSettingsAction != null) {
                // Forces the row disabled on every resume, whatever state it had, before its
                // description is set.
                partitionSettingsAction.setEnabled(false);
                partitionSettingsAction.setDescription(UiDefaults.getOnOffLabels()[SettingsStore.isShowPartitionSettings(activity) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(CONTROL_PARTITION_SETTINGS));
            }

            // Runs after all four blocks.
            refreshActions(actionIds);
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            // Clicks on the version and blank rows stop here, so the switch below only sees this screen's own
            // rows.
            if (super.handleBaseAction(action)) {
                return;
            }
            final Context activity = getActivity();
            switch ((int) action.getId()) {
                // Each case opens a boolean picker, pushes it with FragmentNavigator and breaks
                // after the block.
                case CONTROL_PARTITION_WIZARD: {
                    OptionsStepFragment fragment = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_interface_main_partitions_title),
                            getResources().getString(R.string.setting_interface_main_partitions_wizard_title),
                            getResources().getString(R.string.setting_interface_main_partitions_wizard_title_description),
                            getResources().getString(R.string.setting_interface_main_partitions_wizard_content_description),
                            R.drawable.ic_menu_dots_wizard2, null,
                            SettingsStore.isShowPartitionWizard(activity), null);
                    fragment.setOptionListener((value, add) -> {
                        // Option 0 shows the wizard section.
                        SettingsStore.setShowPartitionWizard(activity, value == 0);
                    });
                    FragmentNavigator.add(getFragmentManager(), fragment);
                }
                // The break sits after the block braces, so it still ends this case.
                break;
                case CONTROL_PARTITION_BROWSER: {
                    OptionsStepFragment fragment = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_interface_main_partitions_title),
                            getResources().getString(R.string.setting_interface_main_partitions_browser_title),
                            getResources().getString(R.string.setting_interface_main_partitions_browser_title_description),
                            getResources().getString(R.string.setting_interface_main_partitions_browser_content_description),
                            R.drawable.ic_menu_dots_browser2, null,
                            SettingsStore.isShowPartitionBrowser(activity), null);
                    fragment.setOptionListener((value, add) -> {
                        SettingsStore.setShowPartitionBrowser(activity, value == 0);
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
                    fragment.setOptionListener((value, add) -> {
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
                            SettingsStore.isShowPartitionSettings(activity), null);
                    fragment.setOptionListener((value, add) -> {
                        // Option 0 shows the settings section.
                        SettingsStore.setShowPartitionSettings(activity, value == 0);
                    });
                    FragmentNavigator.add(getFragmentManager(), fragment);
                }
                break;
            }
        }
    }

    /**
     * Channels menu step. The screens row is gated by AppConfig, the group control row is always
     * built, and the channels button row is an on/off picker refreshed in onResume.
     */
    public static class ChannelsMenuFragment extends BaseGuidedFragment {
        /**
         * Only the channels button id is refreshed; the other rows carry no stored value.
         */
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

            actions.add(ApplicationBase.buildVersionAction(activity));
            actions.add(ApplicationBase.buildBlankAction(activity));

            // The screens row opens ScreensSettingsFragment.
            if (AppConfig.hasScreens()) {
                actions.add(new GuidedAction.Builder(activity).id(MAIN_SCREENS)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_screens))
                        .title(getResources().getString(R.string.setting_interface_screens_title))
                        .description(getResources().getString(R.string.setting_interface_screens_title_description))
                        .hasNext(true).build());
                stylist.setActionType(MAIN_SCREENS, AppConfig2.getScreensIds());
            }
            // The group control row has no AppConfig switch, so this step always has a row beyond
            // the version and blank rows.
            actions.add(new GuidedAction.Builder(activity).id(MAIN_CHANNELS)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_menu_dots_channels1))
                    .title(getResources().getString(R.string.setting_interface_channels_groupcontrol_title))
                    .description(getResources().getString(R.string.setting_interface_channels_groupcontrol_title_description))
                    .hasNext(true).build());
            // The channels button row is gated by hasChannelsButton and refreshed in onResume.
            if (AppConfig.hasChannelsButton()) {
                actions.add(new GuidedAction.Builder(activity).id(MAIN_CHANNELS_BUTTON)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_menu_dots_channels1))
                        .title(getResources().getString(R.string.setting_interface_channels_button_title))
                        .description(getResources().getString(R.string.setting_interface_channels_button_title_description))
                        .hasNext(true).build());
                stylist.setActionType(MAIN_CHANNELS_BUTTON, AppConfig2.getChannelsButtonIds());
            }
            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public void onStart() {
            super.onStart();
            setDescription(R.string.setting_interface_channels_content_description);
        }

        @Override
        public void onResume() {
            super.onResume();
            final FragmentActivity activity = getActivity();
            GuidedAction channelButtonAction = findActionById(MAIN_CHANNELS_BUTTON);
            if (channelButtonAction != null) {
                // A stored true shows label 0.
                channelButtonAction.setDescription(UiDefaults.getOnOffLabels()[SettingsStore.isChannelsButtonShown(activity) ? 0 : 1]);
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
                // The screens row pushes ScreensSettingsFragment and the group control row pushes
                // ChannelGroupsFragment.
                case MAIN_SCREENS:
                    FragmentNavigator.add(getFragmentManager(), new ScreensSettingsFragment());
                    break;
                case MAIN_CHANNELS:
                    FragmentNavigator.add(getFragmentManager(), new ChannelGroupsFragment());
                    break;
                case MAIN_CHANNELS_BUTTON: {
                    OptionsStepFragment fragment = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_interface_channels_title),
                            getResources().getString(R.string.setting_interface_channels_button_title),
                            getResources().getString(R.string.setting_interface_channels_button_title_description),
                            getResources().getString(R.string.setting_interface_channels_button_content_description),
                            R.drawable.ic_menu_dots_channels1, null, SettingsStore.isChannelsButtonShown(activity),
                            null);
                    fragment.setOptionListener((value, add) -> {
                        // Option 0 shows the channels button.
                        SettingsStore.setChannelsButtonShown(activity, value == 0);
                    });
                    FragmentNavigator.add(getFragmentManager(), fragment);
                }
                break;
            }
        }
    }

    /**
     * Channel group step: five optional on/off rows and an always-present count row that opens a
     * numeric input.
     */
    public static class ChannelGroupsFragment extends BaseGuidedFragment {
        /**
         * The count id is not listed here; its description is set separately in onResume.
         */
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
            // The count row is the one type 1 row here, the same type the other screens use for
            // rows that open an input dialog.
            stylist.setActionType(1, new int[]{CHANNELS_LASTCHANNELS_COUNT});
            actions.add(ApplicationBase.buildVersionAction(activity));
            actions.add(ApplicationBase.buildBlankAction(activity));

            // Each optional row is added only when its AppConfig flag is on, and then tagged with
            // its AppConfig2 ids.
            if (AppConfig.hasGroupSource()) {
                actions.add(new GuidedAction.Builder(activity).id(CHANNELS_GROUPSOURCES)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_menu_dots_channels1))
                        .title(getResources().getString(R.string.setting_interface_channels_groupsource_title))
                        .hasNext(true).build());
                stylist.setActionType(CHANNELS_GROUPSOURCES, AppConfig2.getGroupSourceIds());
            }
            if (AppConfig.hasGroupsGroup()) {
                actions.add(new GuidedAction.Builder(activity).id(CHANNELS_GROUPGROUPS)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_menu_dots_channels1))
                        .title(getResources().getString(R.string.setting_interface_channels_groupgroups_title))
                        .hasNext(true).build());
                stylist.setActionType(CHANNELS_GROUPGROUPS, AppConfig2.getGroupsGroupIds());
            }

            // The last-channels row is added after the groups row, though its id is lower.
            if (AppConfig.hasLastChannels()) {
                actions.add(new GuidedAction.Builder(activity).id(CHANNELS_LASTCHANNELS)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_menu_channels_last))
                        .title(getResources().getString(R.string.setting_interface_channels_grouplast_title))
                        .hasNext(true).build());
                stylist.setActionType(CHANNELS_LASTCHANNELS, AppConfig2.getLastIds());
            }
            if (AppConfig.hasFavChannels()) {
                actions.add(new GuidedAction.Builder(activity).id(CHANNELS_FAVCHANNELS)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_menu_channels_fav))
                        .title(getResources().getString(R.string.setting_interface_channels_groupfav_title))
                        .hasNext(true).build());
                stylist.setActionType(CHANNELS_FAVCHANNELS, AppConfig2.getFavIds());
            }
            if (AppConfig.hasHideChannels()) {
                actions.add(new GuidedAction.Builder(activity).id(CHANNELS_HIDECHANNELS)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_menu_channels_hide))
                        .title(getResources().getString(R.string.setting_interface_channels_grouphide_title))
                        .hasNext(true).build());
                stylist.setActionType(CHANNELS_HIDECHANNELS, AppConfig2.getHideIds());
            }

            // Always added, and always last, after the optional rows.
            actions.add(new GuidedAction.Builder(activity).id(CHANNELS_LASTCHANNELS_COUNT)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_menu_channels_last))
                    .title(getResources().getString(R.string.setting_interface_channels_grouplast_count_title))
                    .editable(false)
                    .build());
            // The base class receives the full list, count row included.
            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public void onStart() {
            super.onStart();
            // Reuses the screens content description string.
            setDescription(R.string.setting_interface_screens_content_description);
        }

        @Override
        public void onResume() {
            super.onResume();
            final FragmentActivity activity = getActivity();
            // Each block below is null-checked, since any optional row may be left out.
            GuidedAction lastChannelsAction = findActionById(CHANNELS_LASTCHANNELS);
            if (lastChannelsAction != null) {
                lastChannelsAction.setDescription(UiDefaults.getOnOffLabels()[SettingsStore.isShowGroupLast(activity) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(CHANNELS_LASTCHANNELS));
            }
            GuidedAction favChannelsAction = findActionById(CHANNELS_FAVCHANNELS);
            if (favChannelsAction != null) {
                favChannelsAction.setDescription(UiDefaults.getOnOffLabels()[SettingsStore.isShowGroupFav(activity) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(CHANNELS_FAVCHANNELS));
            }
            GuidedAction hideChannelsAction = findActionById(CHANNELS_HIDECHANNELS);
            if (hideChannelsAction != null) {
                hideChannelsAction.setDescription(UiDefaults.getOnOffLabels()[SettingsStore.isShowGroupHide(activity) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(CHANNELS_HIDECHANNELS));
            }
            // The group source row shows on or off from isShowGroupByChannels.
            GuidedAction sourceGroupAction = findActionById(CHANNELS_GROUPSOURCES);
            if (sourceGroupAction != null) {
                sourceGroupAction.setDescription(UiDefaults.getOnOffLabels()[SettingsStore.isShowGroupByChannels(activity) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(CHANNELS_GROUPSOURCES));
            }
            // The groups row shows on or off from isShowGroupChannelsByGroup.
            GuidedAction groupsGroupAction = findActionById(CHANNELS_GROUPGROUPS);
            if (groupsGroupAction != null) {
                groupsGroupAction.setDescription(UiDefaults.getOnOffLabels()[SettingsStore.isShowGroupChannelsByGroup(activity) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(CHANNELS_GROUPGROUPS));
            }
            GuidedAction lastChannelsCountAction = findActionById(CHANNELS_LASTCHANNELS_COUNT);
            if (lastChannelsCountAction != null) {
                // The count is shown as plain digits.
                lastChannelsCountAction.setDescription(String.valueOf(SettingsStore.getCountLastChannels(activity)));
                notifyActionChanged(findActionPositionById(CHANNELS_LASTCHANNELS_COUNT));
            }

            // Runs after the count description is set as well.
            refreshActions(actionIds);
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleBaseAction(action)) {
                return;
            }

            final Context activity = getActivity();
            // Five picker cases and the count case; other ids do nothing.
            switch ((int) action.getId()) {
                case CHANNELS_GROUPSOURCES: {
                    OptionsStepFragment fragment = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_interface_channels_groupcontrol_title),
                            getResources().getString(R.string.setting_interface_channels_groupsource_title),
                            getResources().getString(R.string.setting_interface_channels_groupsource_title_description),
                            getResources().getString(R.string.setting_interface_channels_groupsource_content_description),
                            R.drawable.ic_menu_dots_channels1, null,
                            SettingsStore.isShowGroupByChannels(activity), null);
                    fragment.setOptionListener((value, add) -> {
                        // Option 0 turns grouping by source on.
                        SettingsStore.setShowGroupByChannels(activity, value == 0);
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
                            SettingsStore.isShowGroupChannelsByGroup(activity), null);
                    fragment.setOptionListener((value, add) -> {
                        // Option 0 turns grouping by group on.
                        SettingsStore.setShowGroupChannelsByGroup(activity, value == 0);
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
                            SettingsStore.isShowGroupLast(activity), null);
                    fragment.setOptionListener((value, add) -> {
                        SettingsStore.setShowGroupLast(activity, value == 0);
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
                            SettingsStore.isShowGroupFav(activity), null);
                    fragment.setOptionListener((value, add) -> {
                        SettingsStore.setShowGroupFav(activity, value == 0);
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
                            SettingsStore.isShowGroupHide(activity), null);
                    fragment.setOptionListener((value, add) -> {
                        SettingsStore.setShowGroupHide(activity, value == 0);
                    });
                    FragmentNavigator.add(getFragmentManager(), fragment);
                }
                break;

                // The count row opens the input dialog through showCountDialog rather than a
                // picker.
                case CHANNELS_LASTCHANNELS_COUNT:
                    showCountDialog(activity);
                    break;
            }
        }

        // Asks for the number of last channels to keep; values above 100 reopen the dialog.
        public final void showCountDialog(Context context) {
            // Prefills with the stored count. validate accepts all text, so the parse and the
            // bound check in onSubmit are the only filters.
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
                        public void onSubmit(String value) {
                            try {
                                // Integer.parseInt throws on empty or non-numeric text, and the
                                // catch below prints it.
                                int count = Integer.parseInt(value);
                                // Example: "100" is saved and shown, while "101" reopens this
                                // dialog.
                                if (count <= 100) {
                                    SettingsStore.setCountLastChannels(context, count);
                                    // Reads back from SettingsStore and notifies the row, so the
                                    // new count shows without waiting for a resume.
                                    findActionById(CHANNELS_LASTCHANNELS_COUNT)
                                            .setDescription(SettingsStore.getCountLastChannels(context).toString());
                                    notifyActionChanged(findActionPositionById(CHANNELS_LASTCHANNELS_COUNT));
                                } else {
                                    // Each retry opens a new dialog prefilled with the stored
                                    // count, since nothing was saved, and repeats until a value up
                                    // to 100 is entered or the dialog is cancelled.
                                    showCountDialog(context);
                                }
                            } catch (Exception e) {
                                // Parse failures are printed, and the count is left unchanged.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public boolean validate(String value) {
                            return true;
                        }
                    });
        }
    }
    /**
     * Holds the same eleven ids, in the same order, as actionIds.
     */
    public int[] defaultActionIds = {10016, 10017, 10003, 10008, 10005, 10024, 10009, 10013, 10006, 10037, 10034};

    /* Main Screen */
    public static class MainScreen extends BaseGuidedFragment {
        /**
         * MainScreen: the banners and labels rows are on/off pickers refreshed in onResume. The
         * partitions row (10071) opens PartitionsScreen, and the extra row (10072), gated by its
         * own AppConfig flag, opens FileFactory. Only 10070 and 10073, the two rows with stored
         * values, are listed here.
         */
        public int[] actionIds = {10070, 10073};

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            final FragmentActivity activity = getActivity();
            final ActionStylist actionStylist = (ActionStylist)getGuidedActionsStylist();

            actions.add(ApplicationBase.buildVersionAction(activity));
            actions.add(ApplicationBase.buildBlankAction(activity));

            // The banners row starts with no description. The stylist gets its AppConfig2
            // description, and onResume sets the on/off text.
            if (AppConfig.isBannersEnabled()) {
                actions.add(new GuidedAction.Builder(activity)
                        .id(10070L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_screens_main_banners))
                        .title(getResources().getString(R.string.setting_interface_main_banners_title))
                        .hasNext(true).enabled(true)
                        .build());

                actionStylist.setActionDescription(10070, AppConfig2.getBannersDescription());
            }

            // The partitions row opens PartitionsScreen.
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

            // The extra row is gated by a separate AppConfig flag and opens FileFactory.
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

            // The labels row follows the banners pattern.
            if (AppConfig.isLabelsEnabled()) {
                actions.add(new GuidedAction.Builder(activity)
                        .id(10073L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_screens_main_labels))
                        .title(getResources().getString(R.string.setting_interface_main_labels_title))
                        .hasNext(true).enabled(true)
                        .build());

                actionStylist.setActionDescription(10073, AppConfig2.getLabelsDescription());
            }

            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public void onStart() {
            super.onStart();
            // This content description is shared with PartitionsScreen and LoadingScreen.
            setDescription(R.string.setting_interface_main_content_description);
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
            if (super.handleBaseAction(action))
                return;

            final Context context = getActivity();

            // Other ids do nothing.
            switch((int)action.getId()) {
                case 10070:
                    OptionsStepFragment bannersStep = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_interface_main_title), getResources().getString(R.string.setting_interface_main_banners_title), getResources().getString(R.string.setting_interface_main_banners_title_description), getResources().getString(R.string.setting_interface_main_banners_content_description), R.drawable.ic_guideaction_screens_main_banners, null, SettingsStore.isShowBanners(context), null);
                    // Option 0 shows banners.
                    bannersStep.setOptionListener((option, payload) -> SettingsStore.setShowBanners(context, option == 0));
                    FragmentNavigator.add(getFragmentManager(), bannersStep);
                    break;

                // The partitions row opens PartitionsScreen with no arguments.
                case 10071:
                    FragmentNavigator.add(getFragmentManager(), new PartitionsScreen());
                    break;

                case 10073:
                    OptionsStepFragment labelsStep = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_interface_main_title), getResources().getString(R.string.setting_interface_main_labels_title), getResources().getString(R.string.setting_interface_main_labels_title_description), getResources().getString(R.string.setting_interface_main_labels_content_description), R.drawable.ic_guideaction_screens_main_labels, null, SettingsStore.isShowLabels(context), null);
                    // Option 0 shows labels.
                    labelsStep.setOptionListener((option, payload) -> SettingsStore.setShowLabels(context, option == 0));
                    FragmentNavigator.add(getFragmentManager(), labelsStep);
                    break;

                case 10072:
                    FragmentNavigator.add(getFragmentManager(), new FileFactory());
                    break;
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            final Context context = getActivity();
            GuidedAction action;

            action = findActionById(10070L);

            if (action != null) {
                // A stored true shows label 0.
                action.setDescription(UiDefaults.getOnOffLabels()[SettingsStore.isShowBanners(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10070L));
            }

            action = findActionById(10073L);

            if (action != null) {
                action.setDescription(UiDefaults.getOnOffLabels()[SettingsStore.isShowLabels(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10073L));
            }

            // Refreshes the two toggle ids after their descriptions are set.
            refreshActions(actionIds);
        }
    }

    /* Partitions Screen */
    public static class PartitionsScreen extends BaseGuidedFragment {
        /**
         * Five partition rows, each shown when both its section flag and its partition flag are
         * on, and all refreshed in onResume. The order here differs from the build order, where
         * 10078 is third; lookups are by id, so this order does not matter.
         */
        public int[] actionIds = {10074, 10075, 10078, 10076, 10077};

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            final FragmentActivity activity = getActivity();
            final ActionStylist actionStylist = (ActionStylist)getGuidedActionsStylist();

            actions.add(ApplicationBase.buildVersionAction(activity));
            actions.add(ApplicationBase.buildBlankAction(activity));

            // Each row needs two flags: the section must exist and its partition must be enabled.
            if (AppConfig.hasChannelsSection() && AppConfig.isChannelsPartitionEnabled()) {
                actions.add(new GuidedAction.Builder(activity)
                          .id(10074L)
                          .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_menu_dots_channels2))
                          .title(getResources().getString(R.string.setting_interface_main_partitions_channels_title))
                          .hasNext(true)
                          .enabled(true).build());

                // The stylist description comes from AppConfig2 for this row only when it is
                // built.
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

            // Called after all five optional rows.
            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public void onStart() {
            super.onStart();
            setDescription(R.string.setting_interface_main_content_description);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(
                      getString(R.string.setting_interface_main_partitions_title),
                      getString(R.string.setting_interface_main_partitions_title_description),
                      getString(R.string.setting_interface_main_title),
                      AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_screens_main_sections));
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleBaseAction(action))
                return;

            final Context context = getActivity();

            // Each case opens a boolean picker and pushes it with FragmentNavigator.
            switch((int)action.getId()) {
                case 10074:
                    OptionsStepFragment channelCats = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_interface_main_partitions_title), getResources().getString(R.string.setting_interface_main_partitions_channels_title), getResources().getString(R.string.setting_interface_main_partitions_channels_title_description), getResources().getString(R.string.setting_interface_main_partitions_channels_content_description), R.drawable.ic_menu_dots_channels2, null, SettingsStore.isShowPartitionChannels(context), null);
                    // Option 0 shows the channels partition.
                    channelCats.setOptionListener((option, payload) -> SettingsStore.setShowPartitionChannels(context, option == 0));
                    FragmentNavigator.add(getFragmentManager(), channelCats);
                    break;

                case 10075:
                    OptionsStepFragment moviesCats = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_interface_main_partitions_title), getResources().getString(R.string.setting_interface_main_partitions_movies_title), getResources().getString(R.string.setting_interface_main_partitions_movies_title_description), getResources().getString(R.string.setting_interface_main_partitions_movies_content_description), R.drawable.ic_menu_dots_movie2, null, SettingsStore.isShowPartitionMovies(context), null);
                    moviesCats.setOptionListener((option, payload) -> SettingsStore.setShowPartitionMovies(context, option == 0));
                    FragmentNavigator.add(getFragmentManager(), moviesCats);
                    break;

                case 10078:
                    OptionsStepFragment collectionsCats = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_interface_main_partitions_title), getResources().getString(R.string.setting_interface_main_partitions_collections_title), getResources().getString(R.string.setting_interface_main_partitions_collections_title_description), getResources().getString(R.string.setting_interface_main_partitions_collections_content_description), R.drawable.ic_menu_dots_collection2, null, SettingsStore.isShowPartitionCollections(context), null);
                    collectionsCats.setOptionListener((option, payload) -> SettingsStore.setShowPartitionCollections(context, option == 0));
                    FragmentNavigator.add(getFragmentManager(), collectionsCats);
                    break;

                case 10076:
                    OptionsStepFragment appsCats = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_interface_main_partitions_title), getResources().getString(R.string.setting_interface_main_partitions_apps_title), getResources().getString(R.string.setting_interface_main_partitions_apps_title_description), getResources().getString(R.string.setting_interface_main_partitions_apps_content_description), R.drawable.ic_menu_dots_apps2, null, SettingsStore.isShowPartitionApps(context), null);
                    appsCats.setOptionListener((option, payload) -> SettingsStore.setShowPartitionApps(context, option == 0));
                    FragmentNavigator.add(getFragmentManager(), appsCats);
                    break;

                case 10077:
                    OptionsStepFragment pagesCats = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_interface_main_partitions_title), getResources().getString(R.string.setting_interface_main_partitions_pages_title), getResources().getString(R.string.setting_interface_main_partitions_pages_title_description), getResources().getString(R.string.setting_interface_main_partitions_pages_content_description), R.drawable.ic_menu_dots_page2, null, SettingsStore.isShowPartitionPages(context), null);
                    pagesCats.setOptionListener((option, payload) -> SettingsStore.setShowPartitionPages(context, option == 0));
                    FragmentNavigator.add(getFragmentManager(), pagesCats);
                    break;
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            final Context context = getActivity();
            GuidedAction action;

            // Every block is null-checked, because any of the five rows may be left out.
            action = findActionById(10074L);

            if (action != null) {
                action.setDescription(UiDefaults.getOnOffLabels()[SettingsStore.isShowPartitionChannels(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10074L));
            }

            action = findActionById(10075L);

            if (action != null) {
                action.setDescription(UiDefaults.getOnOffLabels()[SettingsStore.isShowPartitionMovies(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10075L));
            }

            action = findActionById(10078L);

            if (action != null) {
                action.setDescription(UiDefaults.getOnOffLabels()[SettingsStore.isShowPartitionCollections(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10078L));
            }

            action = findActionById(10076L);

            if (action != null) {
                action.setDescription(UiDefaults.getOnOffLabels()[SettingsStore.isShowPartitionApps(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10076L));
            }

            action = findActionById(10077L);

            if (action != null) {
                action.setDescription(UiDefaults.getOnOffLabels()[SettingsStore.isShowPartitionPages(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10077L));
            }

            // Refreshes all five partition ids.
            refreshActions(actionIds);
        }
    }

    /* Loading Screen */
    public static class LoadingScreen extends BaseGuidedFragment {
        /**
         * Loading screen options: show app name, show app version and show wizard, each an on/off
         * picker.
         */
        public int[] actionIds = {10067, 10068, 10069};

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            final FragmentActivity activity = getActivity();
            final ActionStylist actionStylist = (ActionStylist)getGuidedActionsStylist();

            actions.add(ApplicationBase.buildVersionAction(activity));
            actions.add(ApplicationBase.buildBlankAction(activity));

            // Each row is gated by its own AppConfig flag and gets an AppConfig2 description in
            // the stylist.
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

            // The wizard row is gated on AppConfig.isVip().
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
            // Uses the main-screen content description string.
            setDescription(R.string.setting_interface_main_content_description);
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
            if (super.handleBaseAction(action))
                return;

            final Context context = getActivity();

            switch((int)action.getId()) {
                case 10067:
                    OptionsStepFragment appn = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_interface_loading_title), getResources().getString(R.string.setting_interface_loading_showappname_title), getResources().getString(R.string.setting_interface_loading_showappname_title_description), getResources().getString(R.string.setting_interface_loading_showappname_content_description), R.drawable.ic_guideaction_screens, null, SettingsStore.isLoadingScreenShowAppName(context), null);
                    // Option 0 shows the app name on the loading screen.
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

        @Override
        public void onResume() {
            super.onResume();
            final Context context = getActivity();
            GuidedAction action;

            // All three blocks are null-checked.
            action = findActionById(10067L);

            if (action != null) {
                action.setDescription(UiDefaults.getOnOffLabels()[SettingsStore.isLoadingScreenShowAppName(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10067L));
            }

            action = findActionById(10068L);

            if (action != null) {
                action.setDescription(UiDefaults.getOnOffLabels()[SettingsStore.isLoadingScreenShowAppVer(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10068L));
            }

            action = findActionById(10069L);

            if (action != null) {
                action.setDescription(UiDefaults.getOnOffLabels()[SettingsStore.isLoadingScreenShowWizard(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10069L));
            }

            // Refreshes all three ids after their descriptions.
            refreshActions(actionIds);
        }
    }

    /* Screens Settings Screen */
    public static class ScreensSettingsScreen extends BaseGuidedFragment {

        /**
         * Hub for screen layout with loading, main and channels rows, each opening its own step.
         * There is no onResume, because no row shows a stored value; descriptions set at build
         * time stay as they are.
         */
        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            final FragmentActivity activity = getActivity();
            final ActionStylist actionStylist = (ActionStylist)getGuidedActionsStylist();

            actions.add(ApplicationBase.buildVersionAction(activity));
            actions.add(ApplicationBase.buildBlankAction(activity));
            // The loading entry has no AppConfig switch and is always present, so this screen
            // never shows only the version and blank rows.
            actions.add(new GuidedAction.Builder(activity)
                      .id(10066L)
                      .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_screens))
                      .title(getResources().getString(R.string.setting_interface_loading_title))
                      .description(getResources().getString(R.string.setting_interface_loading_title_description))
                      .hasNext(true)
                      .enabled(true).build());

            // The main row is gated by isMainSectionEnabled and opens MainScreen.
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

            // The channels row is gated by hasChannelsSection and opens ChannelsMenuFragment.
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

            // Called after the optional rows.
            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public void onStart() {
            super.onStart();
            setDescription(R.string.setting_interface_screens_settings_content_description);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(
                      getString(R.string.setting_interface_screens_settings_title),
                      getString(R.string.setting_interface_screens_settings_title_description),
                      getString(R.string.setting_interface_title),
                      AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_screens));
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleBaseAction(action))
                return;

            getActivity();

            // Each case pushes a new step with FragmentNavigator; unknown ids do nothing.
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

    /**
     * Single picker row for menu transparency, with choices from MenuTransparency.
     */
    public static class TransparentMenuStep extends BaseGuidedFragment {
        /**
         * Local id 1, unique within this step's list.
         */
        private static final int ID_SHOW_TRANSPARENTMENU = 1;

        /**
         * Empty, so refreshActions at the end of onResume is given no ids.
         */
        public int[] actionIds = new int[]{
        };

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            FragmentActivity context = getActivity();
            ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();

            actions.add(ApplicationBase.buildVersionAction(context));
            actions.add(ApplicationBase.buildBlankAction(context));

            // The only optional row; without it the step shows just the version and blank rows.
            if (AppConfig.hasTransparentMenu()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(ID_SHOW_TRANSPARENTMENU)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_transparentmenu))
                        .title(getResources().getString(R.string.setting_interface_transparentmenu_title))
                        .hasNext(true)
                        .editable(false)
                        .build());
                // Type assignment for the row comes from AppConfig2.transparentMenuIds.
                actionStylist.setActionType(ID_SHOW_TRANSPARENTMENU, AppConfig2.transparentMenuIds());
            }

            super.onCreateActions(actions, savedInstanceState);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            // The transparent description string goes into the guidance description slot and the
            // interface title into the breadcrumb slot, whatever the local names say.
            String title = getString(R.string.setting_interface_transparent_title);
            String breadcrumb = getString(R.string.setting_interface_transparent_title_description);
            String description = getString(R.string.setting_interface_title);
            Drawable icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_transparent);

            return new GuidanceStylist.Guidance(title, breadcrumb, description, icon);
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleBaseAction(action)) {
                return;
            }

            Context context = getActivity();

            int actionId = (int) action.getId();

            switch (actionId) {
                case ID_SHOW_TRANSPARENTMENU:
                    // Labels and icons come from MenuTransparency, and the stored value's ordinal
                    // preselects.
                    OptionsStepFragment step = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_interface_transparent_title),
                            getResources().getString(R.string.setting_interface_transparentmenu_title),
                            getResources().getString(R.string.setting_interface_transparentmenu_title_description),
                            getResources().getString(R.string.setting_interface_transparentmenu_content_description),
                            R.drawable.ic_guideaction_transparentmenu, null,
                            TextUtil.getString(context, MenuTransparency.getNameRes()), null,
                            MenuTransparency.getIconRes(), SettingsStore.getMenuTransparent(context).ordinal(), null);

                    step.setListener(new OptionsStepFragment.OptionListener() {
                        @Override
                        public void onOptionSelected(int position, Bundle args) {
                            // getInstance(position) converts the picker index back, so picker
                            // order must follow MenuTransparency's order.
                            SettingsStore.setMenuTransparent(context, MenuTransparency.getInstance(position));
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), step);
                    break;
            }
        }

        @Override
        public void onResume() {
            super.onResume();

            FragmentActivity context = getActivity();

            // The row is looked up twice, once for the check and once for the update.
            if (findActionById(ID_SHOW_TRANSPARENTMENU) != null) {
                findActionById(ID_SHOW_TRANSPARENTMENU).setDescription(SettingsStore.getMenuTransparent(context).getName(context));
                notifyActionChanged(findActionPositionById(ID_SHOW_TRANSPARENTMENU));
            }

            refreshActions(actionIds);
        }

        @Override
        public void onStart() {
            super.onStart();

            // Reuses the screens content description string.
            setDescription(R.string.setting_interface_screens_content_description);
        }
    }

    /**
     * Date and time display step: two on/off rows and a clock-corner picker whose labels and
     * stored keys come from the outer class's parallel lists.
     */
    public static class DateTimeStep extends BaseGuidedFragment {
        private static final int ID_SHOWDATE = 10060;
        private static final int ID_SHOWPLAYERCLOCK = 10061;
        private static final int ID_SHOWPLAYERCLOCKANGLE = 10062;

        /**
         * The angle row id is left out; its description is set only when a label is found.
         */
        public int[] actionIds = new int[]{
                ID_SHOWDATE,
                ID_SHOWPLAYERCLOCK
        };

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            FragmentActivity context = getActivity();

            actions.add(ApplicationBase.buildVersionAction(context));
            actions.add(ApplicationBase.buildBlankAction(context));

            // The stylist is fetched after the shared rows are added, before any optional row.
            ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();

            // The date row is gated by hasExtendedTime and typed with AppConfig2.extendedTimeIds.
            if (AppConfig.hasExtendedTime()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(ID_SHOWDATE)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_datetime_showdate))
                        .title(getString(R.string.setting_interface_showextendedtime_title))
                        .description(getString(R.string.setting_interface_showextendedtime_title_description))
                        .hasNext(true)
                        .build());
                actionStylist.setActionType(ID_SHOWDATE, AppConfig2.extendedTimeIds());
            }

            if (AppConfig.hasPlayerClock()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(ID_SHOWPLAYERCLOCK)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_playerclock))
                        .title(getResources().getString(R.string.setting_interface_showextendedtime_playerclock_title))
                        .hasNext(true)
                        .editable(false)
                        .build());
                actionStylist.setActionType(ID_SHOWPLAYERCLOCK, AppConfig2.playerClockIds());
            }

            // The angle row is gated by hasPlayerClockAngle and typed with AppConfig2.angleIds.
            if (AppConfig.hasPlayerClockAngle()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(ID_SHOWPLAYERCLOCKANGLE)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_datetime))
                        .title(getResources().getString(R.string.setting_interface_showextendedtime_playerclockangle_title))
                        .hasNext(true)
                        .editable(false)
                        .build());
                actionStylist.setActionType(ID_SHOWPLAYERCLOCKANGLE, AppConfig2.angleIds());
            }

            super.onCreateActions(actions, savedInstanceState);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            // As in TransparentMenuStep, the description string fills the description slot and the
            // interface title fills the breadcrumb slot.
            String title = getString(R.string.setting_interface_datetime_title);
            String breadcrumb = getString(R.string.setting_interface_datetime_title_description);
            String description = getString(R.string.setting_interface_title);
            Drawable icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_datetime);

            return new GuidanceStylist.Guidance(title, breadcrumb, description, icon);
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleBaseAction(action)) {
                return;
            }

            Context context = getActivity();

            int actionId = (int) action.getId();

            // One variable is reused by all three cases.
            OptionsStepFragment step;

            switch (actionId) {
                case ID_SHOWDATE:
                    step = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_interface_datetime_title),
                            getResources().getString(R.string.setting_interface_showextendedtime_title),
                            getResources().getString(R.string.setting_interface_showextendedtime_title_description),
                            getResources().getString(R.string.setting_interface_showextendedtime_content_description),
                            R.drawable.ic_guideaction_datetime_showdate, null,
                            SettingsStore.isShowDate(context), null);

                    // Option 0 shows the date.
                    step.setListener((position, args) ->
                            SettingsStore.setShowDate(context, position == 0));

                    FragmentNavigator.add(getFragmentManager(), step);
                    break;
                case ID_SHOWPLAYERCLOCK:
                    step = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_interface_datetime_title),
                            getResources().getString(R.string.setting_interface_showextendedtime_playerclock_title),
                            getResources().getString(R.string.setting_interface_showextendedtime_playerclock_title_description),
                            getResources().getString(R.string.setting_interface_showextendedtime_content_description),
                            R.drawable.ic_guideaction_playerclock, null,
                            SettingsStore.isShowExtendedClockOnPlayer(context), null);

                    // Option 0 shows the extended clock on the player.
                    step.setListener((position, args) ->
                            SettingsStore.setShowExtendedClockOnPlayer(context, position == 0));

                    FragmentNavigator.add(getFragmentManager(), step);
                    break;
                case ID_SHOWPLAYERCLOCKANGLE:
                    // Labels come from getAngleOptions, and the preselection is the stored key's
                    // index in getScreenPositions. Because the two lists are parallel, choosing
                    // index 5 stores "topright". An unknown stored key gives -1 as the selection.
                    step = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_interface_datetime_title),
                            getResources().getString(R.string.setting_interface_showextendedtime_playerclockangle_title),
                            getResources().getString(R.string.setting_interface_showextendedtime_playerclockangle_title_description),
                            getResources().getString(R.string.setting_interface_showextendedtime_content_description),
                            R.drawable.ic_guideaction_datetime, null,
                            InterfaceSettingsFragment.getAngleOptions(context).toArray(new String[InterfaceSettingsFragment.getAngleOptions(context).size()]), null, null,
                            InterfaceSettingsFragment.getScreenPositions(context).indexOf(SettingsStore.getAngleExtendedClockOnPlayer(context)), null);

                    // Stores the key at the chosen position, not the label.
                    step.setListener((position, args) ->
                            SettingsStore.setAngleExtendedClockOnPlayer(context, InterfaceSettingsFragment.getScreenPositions(context).get(position)));

                    FragmentNavigator.add(getFragmentManager(), step);
                    break;
            }
        }

        @Override
        public void onResume() {
            super.onResume();

            FragmentActivity context = getActivity();

            GuidedAction action = findActionById(ID_SHOWDATE);
            if (action != null) {
                // A stored true shows label 0.
                action.setDescription(UiDefaults.getOnOffLabels()[SettingsStore.isShowDate(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(ID_SHOWDATE));
            }

            action = findActionById(ID_SHOWPLAYERCLOCK);
            if (action != null) {
                action.setDescription(UiDefaults.getOnOffLabels()[SettingsStore.isShowExtendedClockOnPlayer(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(ID_SHOWPLAYERCLOCK));
            }

            action = findActionById(ID_SHOWPLAYERCLOCKANGLE);
            if (action != null) {

                // Shows the label only when the stored key is found and has a label at that index.
                // An unknown key leaves the previous description in place. Example: "bottomleft"
                // is index 8, below size 9, so label 8 is shown.
                if (InterfaceSettingsFragment.getScreenPositions(context).indexOf(SettingsStore.getAngleExtendedClockOnPlayer(context)) >= 0
                        && InterfaceSettingsFragment.getAngleOptions(context).size() > InterfaceSettingsFragment.getScreenPositions(context).indexOf(SettingsStore.getAngleExtendedClockOnPlayer(context))) {
                    action.setDescription(InterfaceSettingsFragment.getAngleOptions(context).get(InterfaceSettingsFragment.getScreenPositions(context).indexOf(SettingsStore.getAngleExtendedClockOnPlayer(context))));
                    notifyActionChanged(findActionPositionById(ID_SHOWPLAYERCLOCKANGLE));
                }

            }

            // Refreshes the date and clock rows after their descriptions.
            refreshActions(actionIds);
        }

        @Override
        public void onStart() {
            super.onStart();

            setDescription(R.string.setting_interface_datetime_content_description);
        }
    }

    /**
     * Web browser step. It rebuilds its whole list in buildActions on create and on every resume,
     * so rows that depend on the homepage follow the stored value.
     */
    public static class WebBrowserStep extends BaseGuidedFragment {
        /**
         * Local ids 10054 to 10059.
         */
        private static final int ID_WEBBROWSEREXTERNALBOWSER = 10054;
        private static final int ID_WEBBROWSERUSERAGENT = 10055;
        private static final int ID_WEBBROWSERHOMEPAGE = 10056;
        private static final int ID_WEBBROWSERHELPERPAGE = 10057;
        private static final int ID_WEBBROWSERSTOPPLAYER = 10058;
        private static final int ID_WEBBROWSERDIALOG = 10059;

        /**
         * The three on/off rows refreshed after onResume; the text rows are updated directly.
         */
        public int[] actionIds = new int[]{
                ID_WEBBROWSEREXTERNALBOWSER,
                ID_WEBBROWSERSTOPPLAYER,
                ID_WEBBROWSERDIALOG
        };

        /**
         * Builds the row list from scratch. Both onCreateActions and onResume use it, so the
         * homepage-dependent state is recomputed each time: the dialog row's hasNext, its icon
         * alpha and its type 13 tag. It calls clearActions on the stylist first, then assigns type
         * 1 to the three rows that open input dialogs.
         */
        public final ArrayList<GuidedAction> buildActions() {
            ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
            actionStylist.clearActions();
            // User agent, homepage and helper page all open text input dialogs, the same use type
            // 1 has on the other screens.
            actionStylist.setActionType(1, new int[]{ID_WEBBROWSERUSERAGENT, ID_WEBBROWSERHOMEPAGE, ID_WEBBROWSERHELPERPAGE});

            FragmentActivity context = getActivity();

            // A fresh list each call, which the callers hand to setActions.
            ArrayList<GuidedAction> actions = new ArrayList<>();

            actions.add(ApplicationBase.buildVersionAction(context));
            actions.add(ApplicationBase.buildBlankAction(context));

            // The external browser row is typed with AppConfig2.externalBrowserIds.
            if (AppConfig.hasExternalBrowser()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(ID_WEBBROWSEREXTERNALBOWSER)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_webbrowser_external))
                        .title(getResources().getString(R.string.setting_base_externalwebbrowser_title))
                        .hasNext(true)
                        .build());
                actionStylist.setActionType(ID_WEBBROWSEREXTERNALBOWSER, AppConfig2.externalBrowserIds());
            }

            if (AppConfig.hasStopPlayer()) {
                // The stop-player row gets hasNext and enabled from the same flag, so it is only
                // clickable when it can open its picker.
                boolean hasStopPlayer = AppConfig.isStopPlayerEnabled();
                actions.add(new GuidedAction.Builder(context)
                        .id(ID_WEBBROWSERSTOPPLAYER)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_webbrowser))
                        .title(getResources().getString(R.string.setting_base_webbrowserstopplayer_title))
                        .enabled(hasStopPlayer)
                        .hasNext(hasStopPlayer)
                        .build());
                actionStylist.setActionType(ID_WEBBROWSERSTOPPLAYER, AppConfig2.stopPlayerIds());
            }

            // The user agent row opens a text dialog and has no hasNext.
            if (AppConfig.hasUserAgent()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(ID_WEBBROWSERUSERAGENT)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_webbrowser_useragent))
                        .title(getResources().getString(R.string.setting_base_webbrowseruseragent_title))
                        .build());
                actionStylist.setActionType(ID_WEBBROWSERUSERAGENT, AppConfig2.userAgentIds());
            }

            if (AppConfig.hasHomepage()) {
                // The homepage row's enabled state comes from isHomepageEnabled.
                boolean hasHomepage = AppConfig.isHomepageEnabled();
                actions.add(new GuidedAction.Builder(context)
                        .id(ID_WEBBROWSERHOMEPAGE)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_webbrowser_homepage))
                        .title(getResources().getString(R.string.setting_base_webbrowserhomepage_title))
                        .enabled(hasHomepage)
                        .build());
                actionStylist.setActionType(ID_WEBBROWSERHOMEPAGE, AppConfig2.homepageIds());
            }

            if (AppConfig.hasHelperPage()) {
                // The helper page row's enabled state comes from AppConfig2.isHelperEnabled.
                boolean hasHelperPage = AppConfig2.isHelperEnabled();
                actions.add(new GuidedAction.Builder(context)
                        .id(ID_WEBBROWSERHELPERPAGE)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_webbrowser_helperpage))
                        .title(getResources().getString(R.string.setting_base_webbrowserhelperpage_title))
                        .enabled(hasHelperPage)
                        .build());
                actionStylist.setActionType(ID_WEBBROWSERHELPERPAGE, AppConfig2.helperPageIds());
            }

            if (AppConfig.hasDialog()) {
                boolean hasDialog = AppConfig.isDialogEnabled();
                // A fresh drawable is fetched here because its alpha is changed next.
                Drawable icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_webbrowser_dialog);
                if (icon != null) {
                    // Alpha ranges from 0 to 255, so 51 draws the icon at one fifth opacity while
                    // the homepage is empty, and 255 draws it fully opaque.
                    icon.setAlpha(TextUtils.isEmpty(SettingsStore.getWebBrowserHomepage(context)) ? 51 : 255);
                }
                // hasNext needs both the dialog flag and a non-empty homepage; clicks use this to
                // decide whether to open the picker.
                actions.add(new GuidedAction.Builder(context)
                        .id(ID_WEBBROWSERDIALOG)
                        .icon(icon)
                        .title(getResources().getString(R.string.setting_base_webbrowserdialog_title))
                        .enabled(hasDialog)
                        .hasNext(hasDialog && !SettingsStore.getWebBrowserHomepage(context).isEmpty())
                        .build());
                actionStylist.setActionType(ID_WEBBROWSERDIALOG, AppConfig2.dialogIds());
                // Type 13 is added only while the homepage is empty. onResume applies the same
                // check again.
                if (SettingsStore.getWebBrowserHomepage(context).isEmpty()) {
                    actionStylist.setActionType(13, new int[]{ID_WEBBROWSERDIALOG});
                }
            }

            // The list includes the version and blank rows first.
            return actions;
        }

        /**
         * Ignores the list passed in and calls setActions with a fresh list from buildActions.
         * super.onCreateActions is not called here.
         */
        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            setActions(buildActions());
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            // Like the other steps here, the breadcrumb local fills the description slot and the
            // description local fills the breadcrumb slot.
            String title = getString(R.string.setting_base_webbrowser_title);
            String breadcrumb = getString(R.string.setting_base_webbrowser_title_description);
            String description = getString(R.string.setting_base_title);
            Drawable icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_webbrowser);

            return new GuidanceStylist.Guidance(title, breadcrumb, description, icon);
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleBaseAction(action)) {
                return;
            }

            Context context = getActivity();

            int actionId = (int) action.getId();

            OptionsStepFragment step;

            // Each id has its own case; unknown ids do nothing.
            switch (actionId) {
                case ID_WEBBROWSEREXTERNALBOWSER:
                    step = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_base_webbrowser_title),
                            getResources().getString(R.string.setting_base_externalwebbrowser_title),
                            getResources().getString(R.string.setting_base_externalwebbrowser_title_description),
                            getResources().getString(R.string.setting_base_externalwebbrowser_content_description),
                            R.drawable.ic_guideaction_webbrowser_external, null,
                            SettingsStore.isExternalBrowser(context), null);

                    step.setListener(new OptionsStepFragment.OptionListener() {
                        @Override
                        public void onOptionSelected(int position, Bundle args) {
                            // Option 0 uses the external browser.
                            SettingsStore.setExternalBrowser(context, position == 0);
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), step);
                    break;
                case ID_WEBBROWSERUSERAGENT:
                    // The literal 1 here is InputType.TYPE_CLASS_TEXT, the same text input class
                    // as the named constant used elsewhere.
                    DialogUtils.showInputDialog(context,
                            context.getString(R.string.setting_base_webbrowseruseragent_title),
                            context.getString(R.string.setting_base_webbrowseruseragent_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            SettingsStore.getWebBrowserUserAgent(getActivity()),
                            1,
                            new DialogUtils.InputValidatorCallback() {
                                @Override
                                public boolean validate(String input) {
                                    return true;
                                }

                                @Override
                                public void onSubmit(String input) {
                                    SettingsStore.setWebBrowserUserAgent(getActivity(), input);
                                    String description = SettingsStore.getWebBrowserUserAgent(getActivity());
                                    // An empty stored user agent shows the by_build string.
                                    action.setDescription(TextUtils.isEmpty(description) ? getString(R.string.by_build) : description);
                                    notifyActionChanged(findActionPositionById(ID_WEBBROWSERUSERAGENT));
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                    break;
                case ID_WEBBROWSERHOMEPAGE:
                    // Homepage input. validate rejects text that is neither empty nor in URL
                    // format, with a toast, and onSubmit stores only URL-format or empty text.
                    DialogUtils.showInputDialog(context,
                            context.getString(R.string.setting_base_webbrowserhomepage_title),
                            context.getString(R.string.setting_base_webbrowserhomepage_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            SettingsStore.getWebBrowserHomepage(getActivity()),
                            1,
                            new DialogUtils.InputValidatorCallback() {
                                @Override
                                public boolean validate(String input) {
                                    // Example: "home" fails isUrlFormat and is not empty, so it is
                                    // rejected with a toast.
                                    if (!AndroidUtils.isUrlFormat(input) && !input.isEmpty()) {
                                        ToastUtils.showToast(getActivity(), getString(R.string.toast_notvalid_url));
                                        return false;
                                    }

                                    return true;
                                }

                                @Override
                                public void onSubmit(String input) {
                                    if (AndroidUtils.isUrlFormat(input)) {
                                        SettingsStore.setWebBrowserHomepage(getActivity(), input);
                                        // Calls onResume directly, so buildActions reruns and the
                                        // dialog row follows the new homepage. An empty homepage
                                        // turns its hasNext off, dims its icon and re-adds the
                                        // type 13 tag.
                                        onResume();
                                    } else if (input.isEmpty()) {
                                        // An empty string is stored as well, which clears the
                                        // homepage.
                                        SettingsStore.setWebBrowserHomepage(getActivity(), input);
                                        onResume();
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                    break;
                case ID_WEBBROWSERHELPERPAGE:
                    // The helper page input uses the same URL-or-empty rules as the homepage.
                    DialogUtils.showInputDialog(context,
                            context.getString(R.string.setting_base_webbrowserhelperpage_title),
                            context.getString(R.string.setting_base_webbrowserhelperpage_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            SettingsStore.getWebBrowserHelperPage(getActivity()),
                            1,
                            new DialogUtils.InputValidatorCallback() {
                                @Override
                                public boolean validate(String input) {
                                    if (!AndroidUtils.isUrlFormat(input) && !input.isEmpty()) {
                                        ToastUtils.showToast(getActivity(), getString(R.string.toast_notvalid_url));
                                        return false;
                                    }

                                    return true;
                                }

                                @Override
                                public void onSubmit(String input) {
                                    // Only URL-format or empty text is saved, and the screen is
                                    // then rebuilt through onResume.
                                    if (AndroidUtils.isUrlFormat(input)) {
                                        SettingsStore.setWebBrowserHelperPage(getActivity(), input);
                                        onResume();
                                    } else if (input.isEmpty()) {
                                        SettingsStore.setWebBrowserHelperPage(getActivity(), input);
                                        onResume();
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                    break;
                case ID_WEBBROWSERSTOPPLAYER:
                    step = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_base_webbrowser_title),
                            getResources().getString(R.string.setting_base_webbrowserstopplayer_title),
                            getResources().getString(R.string.setting_base_webbrowserstopplayer_title_description),
                            getResources().getString(R.string.setting_base_externalwebbrowser_content_description),
                            R.drawable.ic_guideaction_webbrowser, null,
                            SettingsStore.isExternalBrowserStopPlayer(context), null);

                    // Option 0 stops the player.
                    step.setListener((position, args) ->
                            SettingsStore.setExternalBrowserStopPlayer(context, position == 0));

                    FragmentNavigator.add(getFragmentManager(), step);
                    break;
                case ID_WEBBROWSERDIALOG:
                    // hasNext is false when the dialog flag is off or the homepage is empty (see
                    // buildActions). In that case a toast asks for a homepage and no picker opens.
                    if (!action.hasNext()) {
                        ToastUtils.showToast(context, R.string.setting_base_webbrowserhomepage_enter);
                        break;
                    }

                    step = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_base_webbrowser_title),
                            getResources().getString(R.string.setting_base_webbrowserdialog_title),
                            getResources().getString(R.string.setting_base_webbrowserdialog_title_description),
                            getResources().getString(R.string.setting_base_externalwebbrowser_content_description),
                            R.drawable.ic_guideaction_webbrowser_dialog, null,
                            SettingsStore.isExternalBrowserDialog(context), null);

                    // Option 0 turns the dialog setting on.
                    step.setListener((position, args) ->
                            SettingsStore.setExternalBrowserDialog(context, position == 0));

                    FragmentNavigator.add(getFragmentManager(), step);
                    break;
            }
        }

        @Override
        public void onResume() {
            super.onResume();

            FragmentActivity context = getActivity();

            ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
            // Rebuilds the rows before writing descriptions, so the lookups below find the new
            // GuidedAction objects.
            setActions(buildActions());

            GuidedAction action = findActionById(ID_WEBBROWSEREXTERNALBOWSER);
            if (action != null) {
                // A stored true shows label 0.
                action.setDescription(UiDefaults.getOnOffLabels()[SettingsStore.isExternalBrowser(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(ID_WEBBROWSEREXTERNALBOWSER));
            }

            action = findActionById(ID_WEBBROWSERUSERAGENT);
            if (action != null) {
                String description = SettingsStore.getWebBrowserUserAgent(getActivity());
                // An empty stored user agent shows by_build, the same fallback as the submit
                // handler.
                action.setDescription(TextUtils.isEmpty(description) ? getString(R.string.by_build) : description);
                notifyActionChanged(findActionPositionById(ID_WEBBROWSERUSERAGENT));
            }

            action = findActionById(ID_WEBBROWSERHOMEPAGE);
            if (action != null) {
                String description = SettingsStore.getWebBrowserHomepage(getActivity());
                // An empty homepage shows the R.string.missing text.
                action.setDescription(TextUtils.isEmpty(description) ? getString(R.string.missing) : description);
                notifyActionChanged(findActionPositionById(ID_WEBBROWSERHOMEPAGE));
            }

            action = findActionById(ID_WEBBROWSERHELPERPAGE);
            if (action != null) {
                String description = SettingsStore.getWebBrowserHelperPage(getActivity());
                // An empty helper page shows the same R.string.missing text.
                action.setDescription(TextUtils.isEmpty(description) ? getString(R.string.missing) : description);
                notifyActionChanged(findActionPositionById(ID_WEBBROWSERHELPERPAGE));
            }

            action = findActionById(ID_WEBBROWSERSTOPPLAYER);
            if (action != null) {
                action.setDescription(UiDefaults.getOnOffLabels()[SettingsStore.isExternalBrowserStopPlayer(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(ID_WEBBROWSERSTOPPLAYER));
            }

            action = findActionById(ID_WEBBROWSERDIALOG);
            if (action != null) {
                action.setDescription(UiDefaults.getOnOffLabels()[SettingsStore.isExternalBrowserDialog(context) ? 0 : 1]);
                // Re-applies type 13 while the homepage is empty, after buildActions has already
                // done so.
                if (SettingsStore.getWebBrowserHomepage(context).isEmpty()) {
                    actionStylist.setActionType(13, new int[]{ID_WEBBROWSERDIALOG});
                }
                notifyActionChanged(findActionPositionById(ID_WEBBROWSERDIALOG));
            }

            // Refreshes the three on/off ids.
            refreshActions(actionIds);
        }

        @Override
        public void onStart() {
            super.onStart();

            setDescription(R.string.setting_base_webbrowser_content_description);
        }
    }

    public Pair<String[], String[]> options;

    public float[] floatValues;

    /**
     * Info icons step with up to eight on/off rows, 10046 to 10053, each an OptionsStepFragment
     * picker. Only the first four ids are in actionIds. The last four share the one hasIconOptions
     * flag.
     */
    public static class InterfaceSettingsActions extends BaseGuidedFragment {

        /**
         * Only 10046 to 10049 are passed to refreshActions; 10050 to 10053 only get their
         * descriptions rewritten in onResume.
         */
        public int[] actionIds = new int[] {
                10046,
                10047,
                10048,
                10049
        };

        @Override
        public void onStart() {
            super.onStart();

            // Fixed content description for the info icons step.
            setDescription(R.string.setting_interface_infoicon_content_description);
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {

            final FragmentActivity context = getActivity();

            actions.add(ApplicationBase.buildVersionAction(context));
            actions.add(ApplicationBase.buildBlankAction(context));

            // The stylist is fetched after the shared rows and before the optional ones.
            ActionStylist stylist = (ActionStylist)getGuidedActionsStylist();

            // Each row's stylist checked state comes from AppConfig2 and is set only when the row
            // is built.
            if (AppConfig.hasDecoderName())
            {
                actions.add(new GuidedAction.Builder(context)
                        .id(10046L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_showdecoder))
                        .title(getString(R.string.setting_interface_showdecodername_title))
                        .description(getString(R.string.setting_interface_showdecodername_title_description))
                        .hasNext(true)
                        .build());

                stylist.setChecked(10046, AppConfig2.getShowDecoderName());
            }

            if (AppConfig.hasCatchupIcon()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(10047L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_showcatchup))
                        .title(getString(R.string.setting_interface_showcatchupicon_title))
                        .description(getString(R.string.setting_interface_showcatchupicon_title_description))
                        .hasNext(true)
                        .build());

                stylist.setChecked(10047, AppConfig2.showCatchupIcon());
            }
            if (AppConfig.hasAudioIcon()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(10048L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_showaudio))
                        .title(getString(R.string.setting_interface_showaudioicon_title))
                        .description(getString(R.string.setting_interface_showaudioicon_title_description))
                        .hasNext(true)
                        .build());

                stylist.setChecked(10048, AppConfig2.showAudioIcon());
            }
            if (AppConfig.hasParentControl()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(10049L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_showparentcontrol))
                        .title(getString(R.string.setting_interface_showparentcontrol_title))
                        .description(getString(R.string.setting_interface_showparentcontrol_title_description))
                        .hasNext(true)
                        .build());

                stylist.setChecked(10049, AppConfig2.showParentControl());
            }

            // Rows 10050 to 10053 are all gated by hasIconOptions, so they appear or disappear
            // together.
            if (AppConfig.hasIconOptions()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(10050L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_showsubtitle))
                        .title(getString(R.string.setting_interface_showsubtitleicon_title))
                        .description(getString(R.string.setting_interface_showsubtitleicon_title_description))
                        .hasNext(true)
                        .build());

                stylist.setChecked(10050, AppConfig2.showSubtitleIcon());
            }

            if (AppConfig.hasIconOptions()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(10051L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_showteletext))
                        .title(getString(R.string.setting_interface_showteletexticon_title))
                        .description(getString(R.string.setting_interface_showteletexticon_title_description))
                        .hasNext(true)
                        .build());

                stylist.setChecked(10051, AppConfig2.showTeletextIcon());
            }

            if (AppConfig.hasIconOptions()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(10052L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_showaction))
                        .title(getString(R.string.setting_interface_showactionicon_title))
                        .description(getString(R.string.setting_interface_showactionicon_title_description))
                        .hasNext(true)
                        .build());

                stylist.setChecked(10052, AppConfig2.showActionIcon());
            }

            if (AppConfig.hasIconOptions()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(10053L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_showads))
                        .title(getString(R.string.setting_interface_showadsicon_title))
                        .description(getString(R.string.setting_interface_showadsicon_title_description))
                        .hasNext(true)
                        .build());

                stylist.setChecked(10053, AppConfig2.showAdsIcon());
            }

            super.onCreateActions(actions, savedInstanceState);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(getString(R.string.setting_interface_infoicon_title),
                    getString(R.string.setting_interface_infoicon_title_description),
                    getString(R.string.setting_interface_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_interface_icons));
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleBaseAction(action))
                return;

            final Context context = getActivity();

            // Every case follows one pattern: a boolean picker whose option 0 writes true, pushed
            // with FragmentNavigator.
            switch ((int) action.getId()) {
                case 10046:
                {
                    OptionsStepFragment fragment = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_interface_infoicon_title),
                            getResources().getString(R.string.setting_interface_showdecodername_title),
                            getResources().getString(R.string.setting_interface_showdecodername_title_description),
                            getResources().getString(R.string.setting_interface_showdecodername_content_description),
                            R.drawable.ic_guideaction_showdecoder,
                            null,
                            SettingsStore.isShowDecoderName(context),
                            null);

                    // setCallback is used here, where other steps use setOptionListener or
                    // setListener, with the same listener type.
                    fragment.setCallback(new OptionsStepFragment.OptionListener() {
                        @Override
                        public void onOptionSelected(int option, Bundle extras) {
                            // Option 0 is "show", any other option hides it
                            SettingsStore.setShowDecoderName(context, option == 0);
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), fragment);
                    break;
                }
                case 10047:
                {
                    OptionsStepFragment fragment = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_interface_infoicon_title),
                            getResources().getString(R.string.setting_interface_showcatchupicon_title),
                            getResources().getString(R.string.setting_interface_showcatchupicon_title_description),
                            getResources().getString(R.string.setting_interface_showcatchupicon_content_description),
                            R.drawable.ic_guideaction_showcatchup,
                            null,
                            SettingsStore.isShowCatchupIcon(context),
                            null);

                    fragment.setCallback(new OptionsStepFragment.OptionListener() {
                        @Override
                        public void onOptionSelected(int option, Bundle extras) {
                            // Option 0 shows the catchup icon.
                            SettingsStore.setShowCatchupIcon(context, option == 0);
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), fragment);
                    break;
                }
                case 10048:
                {
                    OptionsStepFragment fragment = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_interface_infoicon_title),
                            getResources().getString(R.string.setting_interface_showaudioicon_title),
                            getResources().getString(R.string.setting_interface_showaudioicon_title_description),
                            getResources().getString(R.string.setting_interface_showaudioicon_content_description),
                            R.drawable.ic_guideaction_showaudio,
                            null,
                            SettingsStore.isShowAudioTrackIcon(context),
                            null);

                    fragment.setCallback(new OptionsStepFragment.OptionListener() {
                        @Override
                        public void onOptionSelected(int option, Bundle extras) {
                            // Option 0 shows the audio track icon.
                            SettingsStore.setShowAudioTrackIcon(context, option == 0);
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), fragment);
                    break;
                }
                case 10049:
                {
                    OptionsStepFragment fragment = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_interface_infoicon_title),
                            getResources().getString(R.string.setting_interface_showparentcontrol_title),
                            getResources().getString(R.string.setting_interface_showparentcontrol_title_description),
                            getResources().getString(R.string.setting_interface_showparentcontrol_content_description),
                            R.drawable.ic_guideaction_showparentcontrol,
                            null,
                            SettingsStore.isShowParentControlIcon(context),
                            null);

                    fragment.setCallback(new OptionsStepFragment.OptionListener() {
                        @Override
                        public void onOptionSelected(int option, Bundle extras) {
                            // Option 0 shows the parental control icon.
                            SettingsStore.setShowParentControlIcon(context, option == 0);
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), fragment);
                    break;
                }
                case 10050:
                {
                    OptionsStepFragment fragment = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_interface_infoicon_title),
                            getResources().getString(R.string.setting_interface_showsubtitleicon_title),
                            getResources().getString(R.string.setting_interface_showsubtitleicon_title_description),
                            getResources().getString(R.string.setting_interface_showsubtitleicon_content_description),
                            R.drawable.ic_guideaction_showsubtitle,
                            null,
                            SettingsStore.isShowSubtitleIcon(context),
                            null);

                    fragment.setCallback(new OptionsStepFragment.OptionListener() {
                        @Override
                        public void onOptionSelected(int option, Bundle extras) {
                            // Option 0 shows the subtitle icon.
                            SettingsStore.setShowSubtitleIcon(context, option == 0);
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), fragment);

                    break;
                }
                case 10051:
                {
                    OptionsStepFragment fragment = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_interface_infoicon_title),
                            getResources().getString(R.string.setting_interface_showteletexticon_title),
                            getResources().getString(R.string.setting_interface_showteletexticon_title_description),
                            getResources().getString(R.string.setting_interface_showteletexticon_content_description),
                            R.drawable.ic_guideaction_showteletext,
                            null,
                            SettingsStore.isShowTeletextIcon(context),
                            null);

                    fragment.setCallback(new OptionsStepFragment.OptionListener() {
                        @Override
                        public void onOptionSelected(int option, Bundle extras) {
                            // Option 0 shows the teletext icon.
                            SettingsStore.setShowTeletextIcon(context, option == 0);
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), fragment);

                    break;
                }
                case 10052:
                {
                    OptionsStepFragment fragment = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_interface_infoicon_title),
                            getResources().getString(R.string.setting_interface_showactionicon_title),
                            getResources().getString(R.string.setting_interface_showactionicon_title_description),
                            getResources().getString(R.string.setting_interface_showactionicon_content_description),
                            R.drawable.ic_guideaction_showaction,
                            null,
                            SettingsStore.isShowActionIcon(context),
                            null);

                    fragment.setCallback(new OptionsStepFragment.OptionListener() {
                        @Override
                        public void onOptionSelected(int option, Bundle extras) {
                            // Option 0 shows the action icon.
                            SettingsStore.setShowActionIcon(context, option == 0);
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), fragment);
                    break;
                }
                case 10053:
                {
                    OptionsStepFragment fragment = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_interface_infoicon_title),
                            getResources().getString(R.string.setting_interface_showadsicon_title),
                            getResources().getString(R.string.setting_interface_showadsicon_title_description),
                            getResources().getString(R.string.setting_interface_showadsicon_content_description),
                            R.drawable.ic_guideaction_showads,
                            null,
                            SettingsStore.isShowAdsIcon(context),
                            null);

                    fragment.setCallback(new OptionsStepFragment.OptionListener() {
                        @Override
                        public void onOptionSelected(int option, Bundle extras) {
                            // Option 0 shows the ads icon.
                            SettingsStore.setShowAdsIcon(context, option == 0);
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), fragment);

                    break;
                }
            }
        }

        @Override
        public void onResume() {
            super.onResume();

            FragmentActivity context = getActivity();

            GuidedAction settingsAction = findActionById(10046L);
            if (settingsAction != null)
            {
                // A stored true maps to description index 0 and false to index 1, the same order
                // as the option indices written by the click callbacks.
                // UiDefaults.getOnOffLabels() must therefore hold at least two entries.
                settingsAction.setDescription(UiDefaults.getOnOffLabels()[
                        SettingsStore.isShowDecoderName(context) ? 0 : 1]);

                notifyActionChanged(findActionPositionById(10046L));
            }

            // Each later block repeats the null check, since any row may be left out.
            settingsAction = findActionById(10047L);
            if (settingsAction != null)
            {
                settingsAction.setDescription(UiDefaults.getOnOffLabels()[
                        SettingsStore.isShowCatchupIcon(context) ? 0 : 1]);

                notifyActionChanged(findActionPositionById(10047L));
            }

            settingsAction = findActionById(10048L);
            if (settingsAction != null)
            {
                settingsAction.setDescription(UiDefaults.getOnOffLabels()[
                        SettingsStore.isShowAudioTrackIcon(context) ? 0 : 1]);

                notifyActionChanged(findActionPositionById(10048L));
            }

            settingsAction = findActionById(10049L);
            if (settingsAction != null)
            {
                settingsAction.setDescription(UiDefaults.getOnOffLabels()[
                        SettingsStore.isShowParentControlIcon(context) ? 0 : 1]);

                notifyActionChanged(findActionPositionById(10049L));
            }

            settingsAction = findActionById(10050L);
            if (settingsAction != null)
            {
                settingsAction.setDescription(UiDefaults.getOnOffLabels()[
                        SettingsStore.isShowSubtitleIcon(context) ? 0 : 1]);

                notifyActionChanged(findActionPositionById(10050L));
            }

            settingsAction = findActionById(10051L);
            if (settingsAction != null)
            {
                settingsAction.setDescription(UiDefaults.getOnOffLabels()[
                        SettingsStore.isShowTeletextIcon(context) ? 0 : 1]);

                notifyActionChanged(findActionPositionById(10051L));
            }

            settingsAction = findActionById(10052L);
            if (settingsAction != null)
            {
                settingsAction.setDescription(UiDefaults.getOnOffLabels()[
                        SettingsStore.isShowActionIcon(context) ? 0 : 1]);

                notifyActionChanged(findActionPositionById(10052L));
            }

            settingsAction = findActionById(10053L);
            if (settingsAction != null)
            {
                settingsAction.setDescription(UiDefaults.getOnOffLabels()[
                        SettingsStore.isShowAdsIcon(context) ? 0 : 1]);

                notifyActionChanged(findActionPositionById(10053L));
            }

            // Refreshes only the four ids in actionIds.
            refreshActions(actionIds);
        }
    }

	/**
	 * Step opened by mode 100019 with the player black-screen row alone. The choices are the
	 * same parallel levels, titles and icons the player settings use.
	 */
	public static class BlackScreenSettingsFragment extends BaseGuidedFragment {
		/**
		 * Reuses the player group's black screen id, 10013, so this row has the same id as in the
		 * top fragment.
		 */
		private static final int ID_BLACKSCREEN = ACTION_PLAYER_BLACKSCREEN;
		/**
		 * The same seven levels as the top fragment, kept in this class so the step does not
		 * depend on an instance of the outer fragment.
		 */
		public final float[] blackScreenValues = new float[]{0.5f, 1f, 2f, 3f, 4f, 5f, 0f};
		public final int[] blackScreenIcons = new int[]{
				R.drawable.ic_guideaction_blackscreen_05,
				R.drawable.ic_guideaction_blackscreen_1,
				R.drawable.ic_guideaction_blackscreen_2,
				R.drawable.ic_guideaction_blackscreen_3,
				R.drawable.ic_guideaction_blackscreen_4,
				R.drawable.ic_guideaction_blackscreen_5,
				R.drawable.ic_guideaction_blackscreen_off
		};

		/**
		 * Builds the seven titles from resources on each call, in the same order as
		 * blackScreenValues. It needs the fragment to be attached.
		 */
		private String[] titles() {
			return new String[]{getString(R.string.sec05), getString(R.string.sec1), getString(R.string.sec2),
					getString(R.string.sec3), getString(R.string.sec4), getString(R.string.sec5), getString(R.string.off)};
		}

		@Override
		public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
			FragmentActivity activity = getActivity();
			actions.add(ApplicationBase.buildVersionAction(activity));
			actions.add(ApplicationBase.buildBlankAction(activity));
			// The single row is always built; there is no AppConfig gate here.
			actions.add(new GuidedAction.Builder(activity)
					.id(ID_BLACKSCREEN)
					.icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_blackscreen))
					.title(getResources().getString(R.string.setting_player_blackscreen_title))
					.hasNext(true)
					.editable(false)
					.build());
			((ActionStylist) getGuidedActionsStylist()).setStrikeThrough(ID_BLACKSCREEN, AppConfig2.isBlackScreenMarked());
			// Called after the one row is added.
			super.onCreateActions(actions, savedInstanceState);
		}

		@NonNull
		@Override
		public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
			return new GuidanceStylist.Guidance(getString(R.string.setting_player_blackscreen_title),
					getString(R.string.setting_player_blackscreen_title_description), getString(R.string.setting_player_title),
					AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_blackscreen));
		}

		@Override
		public void onGuidedActionClicked(GuidedAction action) {
			if (super.handleBaseAction(action)) {
				return;
			}
			final Context context = getActivity();
			// getId() returns a long and the int constant is widened to long for the comparison.
			if (action.getId() == ID_BLACKSCREEN) {
				// Descriptions per level, built on each click in the same order as the titles.
				String[] descriptions = new String[]{
						getString(R.string.blackscreen_sec05_description), getString(R.string.blackscreen_sec1_description),
						getString(R.string.blackscreen_sec2_description), getString(R.string.blackscreen_sec3_description),
						getString(R.string.blackscreen_sec4_description), getString(R.string.blackscreen_sec5_description),
						getString(R.string.blackscreen_secOff_description)};
				// Preselects the stored level with indexOfFloat, using 0 as the fallback index
				// passed to it.
				OptionsStepFragment step = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_player_title), getResources().getString(R.string.setting_player_blackscreen_title), getResources().getString(R.string.setting_player_blackscreen_title_description), getResources().getString(R.string.setting_player_blackscreen_content_description), R.drawable.ic_guideaction_blackscreen, null, titles(), descriptions, blackScreenIcons, AndroidUtils.indexOfFloat(blackScreenValues, SettingsStore.getBlackscreen(context), 0), null);
				step.setOptionListener(new OptionsStepFragment.OptionListener() {
					@Override
					public void onOptionSelected(int index, Bundle data) {
						// Example: position 0 stores 0.5 and position 6 stores 0.
						SettingsStore.setBlackscreen(context, blackScreenValues[index]);
					}
				});
				// Pushed with DialogLauncher, as in the top fragment.
				DialogLauncher.add(getFragmentManager(), step);
			}
		}

		@Override
		public void onResume() {
			super.onResume();
			GuidedAction action = findActionById(ID_BLACKSCREEN);
			if (action != null) {
				// Example: a stored 0 matches index 6 and shows the off title.
				action.setDescription(titles()[AndroidUtils.indexOfFloat(blackScreenValues, SettingsStore.getBlackscreen(getActivity()), 0)]);
				notifyActionChanged(findActionPositionById(ID_BLACKSCREEN));
			}
		}
	}

	public static class NavigationRemoteFragment extends BaseGuidedFragment {
		// Ids of the remote button actions: OK, back, menu, right, left, up, down
		public int[] actionIds = {10039, 10040, 10041, 10042, 10043, 10044, 10045};

		/**
		 * The only shown way to set the breadcrumb. The top fragment creates this step with the
		 * plain constructor, so that path falls back to the navigation title.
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
			actions.add(ApplicationBase.buildVersionAction(activity));
			actions.add(ApplicationBase.buildBlankAction(activity));

			// The stylist is fetched after the shared rows, before the optional button rows.
			ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();

			// Each button row is gated by its own AppConfig flag and gets its stylist subtitle
			// from AppConfig2.
			if (AppConfig.hasOkButton()) {
				actions.add(new GuidedAction.Builder(activity)
						.id(10039L)
						.icon(AppCompatResources.getDrawable(activity, R.drawable.ic_setings_remote_ok))
						.title(getResources().getString(R.string.setting_navigation_ok_title))
						.editable(false)
						.hasNext(true)
						.build());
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
			// Left (10043) is built before right (10042), so list order differs from id order;
			// lookups are by id.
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

			// Called after all seven optional rows.
			super.onCreateActions(actions, savedInstanceState);
		}


		@Override
		@NonNull
		public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
			String breadcrumb;
			// Checks both that arguments exist and that the key is present, so a plain-constructor
			// instance gets the navigation title.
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
			if (super.handleBaseAction(action)) return;
			OptionsStepFragment fragment;
			Context context = getActivity();
			// Each case returns right after pushing its picker, so the method ends there.
			switch ((int) action.getId()) {
				// Every case shows an enum's names as labels, preselects the stored value's
				// ordinal and maps the chosen position back with that enum's getInstance. The
				// picker order must therefore follow the enum order.
				case 10039:
					fragment = OptionsStepFragment.newInstance(
							getResources().getString(R.string.setting_navigation_remote_title),
							getResources().getString(R.string.setting_navigation_ok_title),
							getResources().getString(R.string.setting_navigation_ok_title_description),
							getResources().getString(R.string.setting_navigation_ok_content_description),
							R.drawable.ic_setings_remote_ok,
							null,
							TextUtil.getStrings(context, ShowMode.getNameRes()),
							SettingsStore.getNavigationOk(context).ordinal(),
							null);
					// Example: picking position 2 stores ShowMode.getInstance(2), and the next
					// onResume shows that value's getName text.
					fragment.setOptionListener((position, value) -> SettingsStore.setNavigationOk(context, ShowMode.getInstance(position)));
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
							TextUtil.getStrings(context, NavigationBackButton.getNameRes()),
							SettingsStore.getNavigationBack(context).ordinal(),
							null);
					// The back button stores NavigationBackButton.getInstance(position).
					fragment.setOptionListener((position, value) -> SettingsStore.setNavigationBack(context, NavigationBackButton.getInstance(position)));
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
							TextUtil.getStrings(context, PanelMode.getNameRes()),
							SettingsStore.getNavigationMenu(context).ordinal(),
							null);
					fragment.setOptionListener((position, value) -> SettingsStore.setNavigationMenu(context, PanelMode.getInstance(position)));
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
							TextUtil.getStrings(context, DpadLeftRightAction.getNameRes()),
							SettingsStore.getNavigationRight(context).ordinal(),
							null);
					fragment.setOptionListener((position, value) -> SettingsStore.setNavigationRight(context, DpadLeftRightAction.getInstance(position)));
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
							TextUtil.getStrings(context, DpadAction.getNameRes()),
							SettingsStore.getNavigationLeft(context).ordinal(),
							null);
					fragment.setOptionListener((position, value) -> SettingsStore.setNavigationLeft(context, DpadAction.getInstance(position)));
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
							TextUtil.getStrings(context, NavigationUpButton.getNameRes()),
							SettingsStore.getNavigationUpButton(context).ordinal(),
							null);
					// The up button reads getNavigationUpButton for the preselection and writes
					// with setNavigationUp.
					fragment.setOptionListener((position, value) -> SettingsStore.setNavigationUp(context, NavigationUpButton.getInstance(position)));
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
							TextUtil.getStrings(context, DpadChannelMode.getNameRes()),
							SettingsStore.getNavigationDown(context).ordinal(),
							null);
					// The down button stores DpadChannelMode.getInstance(position).
					fragment.setOptionListener((position, value) -> SettingsStore.setNavigationDown(context, DpadChannelMode.getInstance(position)));
					FragmentNavigator.add(getFragmentManager(), fragment);
					return;
			}

		}


		@Override
		public void onResume() {
			super.onResume();

			FragmentActivity context = getActivity();
			// Each row is looked up twice, once to test and once to update.
			if (findActionById(10039L) != null) {
				findActionById(10039L).setDescription(SettingsStore.getNavigationOk(context).getName(context));
				notifyActionChanged(findActionPositionById(10039L));
			}
			if (findActionById(10040L) != null) {
				findActionById(10040L).setDescription(SettingsStore.getNavigationBack(context).getName(context));
				notifyActionChanged(findActionPositionById(10040L));
			}
			if (findActionById(10041L) != null) {
				findActionById(10041L).setDescription(SettingsStore.getNavigationMenu(context).getName(context));
				notifyActionChanged(findActionPositionById(10041L));
			}
			if (findActionById(10042L) != null) {
				findActionById(10042L).setDescription(SettingsStore.getNavigationRight(context).getName(context));
				notifyActionChanged(findActionPositionById(10042L));
			}
			if (findActionById(10043L) != null) {
				findActionById(10043L).setDescription(SettingsStore.getNavigationLeft(context).getName(context));
				notifyActionChanged(findActionPositionById(10043L));
			}
			if (findActionById(10044L) != null) {
				findActionById(10044L).setDescription(SettingsStore.getNavigationUpButton(context).getName(context));
				notifyActionChanged(findActionPositionById(10044L));
			}
			if (findActionById(10045L) != null) {
				findActionById(10045L).setDescription(SettingsStore.getNavigationDown(context).getName(context));
				notifyActionChanged(findActionPositionById(10045L));
			}

			// Refreshes all seven button ids.
			refreshActions(actionIds);
		}

		@Override
		public void onStart() {
			super.onStart();
			// Fixed content description for the remote step.
			setDescription(R.string.setting_navigation_remote_content_description);
		}
	}
}
