package app.settings;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import android.util.Pair;
import java.util.List;
import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * This is a guided step screen listing one group of settings, chosen by the "mode" argument. Each
 * row appears only when AppConfig offers that setting, and its mark state comes from AppConfig2.
 */
public class InterfaceSettingsFragment extends BaseGuidedFragment {

    /**
     * Row ids must be distinct within this fragment, since setActionType and setActionMarked take
     * them as keys. The numbers follow no order: the name prefix, not the value, shows the group,
     * and ACTION_DATA_REPARSE sits outside the 10001 to 10038 run used by the rest.
     */
    private static final int ACTION_APP_THEME = 10001;
    private static final int ACTION_APP_SCREENS = 10029;
    private static final int ACTION_APP_TRANSPARENT = 10030;
    private static final int ACTION_APP_DEPTH_EPG = 10031;
    private static final int ACTION_APP_DATETIME = 10028;
    private static final int ACTION_APP_FONTS = 10023;
    private static final int ACTION_APP_INFOICONS = 10025;

    /**
     * These three key rows in mode 100013: GENERAL keys the NTP time row, YOUTUBE_DEFAULT the URL
     * check row, and DNS_DEFAULT the connection check row.
     */
    private static final int ACTION_START_GENERAL = 10035;
    private static final int ACTION_START_YOUTUBE_DEFAULT = 10036;
    private static final int ACTION_START_DNS_DEFAULT = 10037;

    /**
     * Keys the restart-channel row in mode 100011.
     */
    private static final int ACTION_PLAYER_RECORDING_CHANNELS = 10034;
    private static final int ACTION_PLAYER_DEFAULT_PLAYER = 10002;
    /**
     * Keys the soft-audio row in mode 100011.
     */
    private static final int ACTION_PLAYER_AC3 = 10024;
    /**
     * Keys the aspect-ratio row in mode 100011.
     */
    private static final int ACTION_PLAYER_TIMESTART = 10007;
    private static final int ACTION_PLAYER_SCREENSHOOT = 10009;
    private static final int ACTION_PLAYER_BLACKSCREEN = 10013;
    private static final int ACTION_PLAYER_USERAGENT = 10026;

    private static final int ACTION_DATA_REFRESH = 10019;
    private static final int ACTION_DATA_REPARSE = 10314;
    private static final int ACTION_DATA_PARSER = 10022;
    private static final int ACTION_DATA_CLEAR = 10020;
    private static final int ACTION_DATA_DELETE = 10021;

    private static final int ACTION_LOCATION_COUNTRY = 10032;
    private static final int ACTION_LOCATION_APP_LANGUAGE = 10018;
    private static final int ACTION_LOCATION_TIMEZONE = 10011;
    private static final int ACTION_LOCATION_AGE_LIMIT = 10014;
    private static final int ACTION_LOCATION_EPG_LANGUAGE = 10005;
    private static final int ACTION_LOCATION_LOCAL_EPG = 10033;

    private static final int ACTION_NAVIGATION_RETURN_PROGRAM = 10006;
    private static final int ACTION_NAVIGATION_REMOTE_CONTROL = 10012;

    /**
     * Keys the hide-navigation-bar row in the default mode.
     */
    private static final int ACTION_BASE_NEXT = 10017;
    private static final int ACTION_BASE_STARTSCREEN = 10038;
    private static final int ACTION_BASE_STARTONBOOT = 10016;
    private static final int ACTION_BASE_VOICESEARCH = 10003;
    private static final int ACTION_BASE_BROWSER = 10004;
    private static final int ACTION_BASE_CHANNEL_MERGE = 10008;
    private static final int ACTION_BASE_REQUEST_TIMEOUT = 10015;
    /**
     * These public fields are filled on every onCreateActions call and stay null until the first
     * one.
     */
    public String[] blackScreenTitles;
    public String[] blackScreenDescriptions;

    /**
     * Every id listed here belongs to a row built with hasNext(true). The list mixes ids from
     * several mode groups, so in any one mode only some of them are present in actions.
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
     * The blackScreen values and icons are rebuilt on every onCreateActions call, in any mode.
     */
    public float[] blackScreenValues;
    public int[] blackScreenIcons;
    public Pair<String[], String[]> ageRatingNames;
    public String[] languageNames;
    public int[] languageIcons;
    public String[] languageValues;

    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {

        // The activity is the context for every builder and drawable below, so this method expects
        // the fragment to be attached.
        FragmentActivity activity = getActivity();
        // The cast requires getGuidedActionsStylist() to return an ActionStylist. Any other
        // stylist throws ClassCastException here.
        ActionStylist actionStylist = ((ActionStylist) getGuidedActionsStylist());
        // Type 1 goes to exactly the four rows built without hasNext(true): the HTTP timeout, user
        // agent, URL check and NTP time rows. It is registered once, before the switch, so it is
        // set whichever mode is active.
        actionStylist.setActionType(1, new int[]{
                ACTION_BASE_REQUEST_TIMEOUT,
                ACTION_PLAYER_USERAGENT,
                ACTION_START_YOUTUBE_DEFAULT,
                ACTION_START_GENERAL
        });

        // The four blackScreen arrays are parallel: index i of values, icons, titles and
        // descriptions describes one choice, so all must keep seven entries in the same order. For
        // example, index 0 pairs 0.5f with the _05 icon and the sec05 strings, and index 6 pairs
        // 0f with the off icon and strings. Because 0f sits last, the values are not sorted from
        // start to end.
        blackScreenValues = new float[]{0.5f, 1f, 2f, 3f, 4f, 5f, 0f};
        blackScreenIcons = new int[]{
                R.drawable.ic_guideaction_blackscreen_05,
                R.drawable.ic_guideaction_blackscreen_1,
                R.drawable.ic_guideaction_blackscreen_2,
                R.drawable.ic_guideaction_blackscreen_3,
                R.drawable.ic_guideaction_blackscreen_4,
                R.drawable.ic_guideaction_blackscreen_5,
                R.drawable.ic_guideaction_blackscreen_off
        };
        blackScreenTitles = new String[]{
                getResources().getString(R.string.sec05),
                getResources().getString(R.string.sec1),
                getResources().getString(R.string.sec2),
                getResources().getString(R.string.sec3),
                getResources().getString(R.string.sec4),
                getResources().getString(R.string.sec5),
                getResources().getString(R.string.off)
        };
        blackScreenDescriptions = new String[]{
                getResources().getString(R.string.blackscreen_sec05_description),
                getResources().getString(R.string.blackscreen_sec1_description),
                getResources().getString(R.string.blackscreen_sec2_description),
                getResources().getString(R.string.blackscreen_sec3_description),
                getResources().getString(R.string.blackscreen_sec4_description),
                getResources().getString(R.string.blackscreen_sec5_description),
                getResources().getString(R.string.blackscreen_secOff_description)
        };
        // The age rating names are loaded in every mode, not just 100013, and use the activity as
        // context.
        ageRatingNames = AgeRating.getNames(activity);

        // The language arrays are loaded in every mode before the switch runs.
        languageNames = getResources().getStringArray(R.array.set_language);
        // These five icons are fixed, while names and values come from resource arrays. If
        // set_language or set_language_values changes length or order, index i of the three arrays
        // no longer refers to the same entry.
        languageIcons = new int[]{
                R.drawable.ic_guideaction_lang_def,
                R.drawable.ic_guideaction_lang_eng,
                R.drawable.ic_guideaction_lang_rus,
                R.drawable.ic_guideaction_lang_ukr,
                R.drawable.ic_guideaction_lang_bul
        };
        languageValues = getResources().getStringArray(R.array.set_language_values);

        // Header and subheader are added before the switch, so in every mode they are the first
        // two entries. The mode rows follow in the order they are added below, so moving an if
        // block moves its row on screen.
        actions.add(ApplicationBase.createHeaderAction(activity));

        actions.add(ApplicationBase.createSubheaderAction(activity));

        // The fragment must be created with an arguments bundle, because without one
        // getArguments() returns null and this line throws. A missing "mode" falls back to 100000.
        // That value, or any value not listed as a case, lands in the default branch and builds
        // the ACTION_BASE_* rows. The cases pick one group each: 100010 builds the ACTION_APP_*
        // rows, 100011 the ACTION_PLAYER_* rows, 100012 the ACTION_NAVIGATION_* rows, 100016 the
        // ACTION_DATA_* rows, and 100013 the ACTION_LOCATION_* rows plus the three ACTION_START_*
        // rows.
        switch (getArguments().getInt("mode", 100000)) {
            // Although default is written first, it only runs when no case matches. Its break
            // stops it from falling through into case 100010.
            default:
                if (AppConfig.hasStartScreenSetting()) {
                    // The title is formatted from the same isStartScreenMarked() flag that
                    // setActionMarked receives below. If only one of the two is changed, the title
                    // text and the mark can disagree.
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
                    // Each mark is set only when its row is added, and it is keyed by the same id
                    // the row was built with.
                    actionStylist.setActionMarked(ACTION_BASE_STARTSCREEN, AppConfig2.isStartScreenMarked());
                }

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
                    // The start-on-boot mark comes from AppConfig2 and is independent of whether
                    // the row is enabled.
                    actionStylist.setActionMarked(ACTION_BASE_STARTONBOOT, AppConfig2.isStartOnBootMarked());
                }

                if (AppConfig.hasHideNavigationBarSetting()) {
                    actions.add(new GuidedAction.Builder(activity)
                            .id(ACTION_BASE_NEXT)
                            .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_navbar))
                            .title(getResources().getString(R.string.setting_interface_hidenavigationbar_title))
                            .hasNext(true)
                            .build()
                    );
                    actionStylist.setActionMarked(ACTION_BASE_NEXT, AppConfig2.isHideNavigationBarMarked());
                }


                // The row needs both the config switch and the device to report voice search
                // available. On a device without it, the row is left out rather than shown
                // disabled.
                if (AppConfig.hasVoiceSearchSetting() && DeviceInfo.isVoiceSearchAvailable(activity)) {
                    actions.add((new GuidedAction.Builder(activity))
                            .id(ACTION_BASE_VOICESEARCH)
                            .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_voicesearch))
                            .title(getResources().getString(R.string.setting_base_voicepreffer_title))
                            .hasNext(true)
                            .editable(false)
                            .build()
                    );
                    // The availability check repeats the condition above, so the mark needs both
                    // the AppConfig2 flag and device support.
                    actionStylist.setActionMarked(ACTION_BASE_VOICESEARCH, AppConfig2.isVoiceSearchMarked() && DeviceInfo.isVoiceSearchAvailable(activity));
                }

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
                    actionStylist.setActionMarked(ACTION_BASE_BROWSER, AppConfig2.isWebBrowserMarked());
                }

                if (AppConfig.hasMergeChannelsSetting()) {
                    actions.add(new GuidedAction.Builder(activity)
                            .id(ACTION_BASE_CHANNEL_MERGE)
                            .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_mergechannels))
                            .title(getResources().getString(R.string.setting_base_mergechannels_title))
                            .hasNext(true)
                            .editable(false)
                            .build()
                    );
                    actionStylist.setActionMarked(ACTION_BASE_CHANNEL_MERGE, AppConfig2.isMergeChannelsMarked());
                }

                // The description is the HTTP timeout read from SettingsStore when the list is
                // built, and nothing here updates it later. The row has no hasNext and is one of
                // the type-1 rows.
                if (AppConfig.hasHttpTimeoutSetting()) {
                    actions.add(new GuidedAction.Builder(activity)
                            .id(ACTION_BASE_REQUEST_TIMEOUT)
                            .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_timeout))
                            .title(getResources().getString(R.string.setting_base_httptimeout_title))
                            .description(SettingsStore.getHttpTimeout(activity).toString())
                            .editable(false)
                            .build()
                    );
                    actionStylist.setActionMarked(ACTION_BASE_REQUEST_TIMEOUT, AppConfig2.isHttpTimeoutMarked());
                }
                break;

            case 100010: {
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
                    actionStylist.setActionMarked(ACTION_APP_SCREENS, AppConfig2.isScreensMarked());
                }

                if (AppConfig.hasThemeSetting()) {
                    // As with the start screen row, both the title and the mark read
                    // isThemeMarked(), so they have to change together.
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
                    actionStylist.setActionMarked(ACTION_APP_THEME, AppConfig2.isThemeMarked());
                }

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
                    actionStylist.setActionMarked(ACTION_APP_TRANSPARENT, AppConfig2.isTransparencyMarked());
                }

                // This row is added whenever the setting exists. When isDepthEpgAvailable() is
                // false it is shown disabled and without hasNext, instead of being left out.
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
                    // The mark is applied even when the row is built disabled because depth EPG is
                    // unavailable.
                    actionStylist.setActionMarked(ACTION_APP_DEPTH_EPG, AppConfig2.isDepthEpgMarked());
                }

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
                    actionStylist.setActionMarked(ACTION_APP_DATETIME, AppConfig2.isDateTimeMarked());
                }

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
                    actionStylist.setActionMarked(ACTION_APP_FONTS, AppConfig2.isFontsMarked());
                }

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
                    actionStylist.setActionMarked(ACTION_APP_INFOICONS, AppConfig2.isInfoIconsMarked());
                }
                break;
            }

            case 100011: {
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
                    actionStylist.setActionMarked(ACTION_PLAYER_RECORDING_CHANNELS, AppConfig2.isRestartChannelMarked());
                }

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
                    actionStylist.setActionMarked(ACTION_PLAYER_DEFAULT_PLAYER, AppConfig2.isDefaultPlayerMarked());
                }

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
                    actionStylist.setActionMarked(ACTION_PLAYER_AC3, AppConfig2.isSoftAudioMarked());
                }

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
                    actionStylist.setActionMarked(ACTION_PLAYER_TIMESTART, AppConfig2.isAspectRatioMarked());
                }

                // The row depends on AppConfig's setting and screenshot support. Its mark also
                // needs AppConfig2.isScreenshotAvailable(), so a row can be shown yet unmarked.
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
                    // Both conditions must hold, so clearing either flag leaves the row unmarked.
                    actionStylist.setActionMarked(ACTION_PLAYER_SCREENSHOOT, AppConfig2.isScreenshotMarked() && AppConfig2.isScreenshotAvailable());
                }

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
                    actionStylist.setActionMarked(ACTION_PLAYER_BLACKSCREEN, AppConfig2.isBlackScreenMarked());
                }

                // The user agent row has no hasNext and is one of the type-1 rows.
                if (AppConfig.hasUserAgentSetting()) {
                    actions.add(
                            new GuidedAction.Builder(activity)
                                    .id(ACTION_PLAYER_USERAGENT)
                                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_useragent))
                                    .title(getResources().getString(R.string.setting_player_useragent_title))
                                    .editable(false)
                                    .build()
                    );
                    actionStylist.setActionMarked(ACTION_PLAYER_USERAGENT, AppConfig2.isUserAgentMarked());
                }
                break;
            }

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
                    actionStylist.setActionMarked(ACTION_NAVIGATION_RETURN_PROGRAM, AppConfig2.isReturnToGroupListMarked());
                }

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
                    actionStylist.setActionMarked(ACTION_NAVIGATION_REMOTE_CONTROL, AppConfig2.isRemoteMarked());
                }
                break;
            }

            case 100016: {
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
                    actionStylist.setActionMarked(ACTION_DATA_REFRESH, AppConfig2.isRefreshMarked());
                }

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
                    actionStylist.setActionMarked(ACTION_DATA_REPARSE, AppConfig2.isReparseMarked());
                }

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
                    actionStylist.setActionMarked(ACTION_DATA_PARSER, AppConfig2.isParserMarked());
                }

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
                    actionStylist.setActionMarked(ACTION_DATA_CLEAR, AppConfig2.isClearDataMarked());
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
                    actionStylist.setActionMarked(ACTION_DATA_DELETE, AppConfig2.isDeleteDataMarked());
                }
                break;
            }

            case 100013: {
                // The country row is display-only: it is built with enabled(false) and no hasNext.
                // Its description is the name for AppConfig's country code.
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
                    // The mark is still applied to this disabled row.
                    actionStylist.setActionMarked(ACTION_LOCATION_COUNTRY, AppConfig2.isCountryMarked());
                }

                if (AppConfig.hasAppLanguageSetting()) {
                    actions.add(new GuidedAction.Builder(activity)
                            .id(ACTION_LOCATION_APP_LANGUAGE)
                            .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_language))
                            .title(getResources().getString(R.string.setting_region_applanguage_title))
                            .hasNext(true)
                            .build()
                    );
                    actionStylist.setActionMarked(ACTION_LOCATION_APP_LANGUAGE, AppConfig2.isAppLanguageMarked());
                }

                // The description is the time zone name read from SettingsStore when the list is
                // built.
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
                    actionStylist.setActionMarked(ACTION_LOCATION_TIMEZONE, AppConfig2.isTimeZoneMarked());
                }

                if (AppConfig.hasAgeLimitSetting()) {
                    actions.add(new GuidedAction.Builder(activity)
                            .id(ACTION_LOCATION_AGE_LIMIT)
                            .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_agelimitsystem))
                            .title(getResources().getString(R.string.setting_region_agelimit_title))
                            .hasNext(true)
                            .build()
                    );
                    actionStylist.setActionMarked(ACTION_LOCATION_AGE_LIMIT, AppConfig2.isAgeLimitMarked());
                }

                if (AppConfig.hasEpgLanguageSetting()) {
                    actions.add((new GuidedAction.Builder(activity))
                            .id(ACTION_LOCATION_EPG_LANGUAGE)
                            .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_epglanguage))
                            .title(getResources().getString(R.string.setting_region_epglanguage_title))
                            .hasNext(true)
                            .editable(false)
                            .build()
                    );
                    actionStylist.setActionMarked(ACTION_LOCATION_EPG_LANGUAGE, AppConfig2.isEpgLanguageMarked());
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

                // The NTP time row reuses ACTION_START_GENERAL and starts with the nodata
                // description. It is enabled only when AppConfig.isNtpTimeEnabled() returns true,
                // and it has no hasNext.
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
                    // The mark is applied regardless of whether isNtpTimeEnabled() left the row
                    // enabled.
                    actionStylist.setActionMarked(ACTION_START_GENERAL, AppConfig2.isNtpTimeMarked());
                }

                // The connection check row has hasNext(true), while the URL check row below does
                // not. Both start with the nodata description and take their enabled state from
                // AppConfig.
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
                    actionStylist.setActionMarked(ACTION_START_DNS_DEFAULT, AppConfig2.isCheckConnectionMarked());
                }

                // The URL check row is keyed by ACTION_START_YOUTUBE_DEFAULT and is one of the
                // type-1 rows.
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
                    actionStylist.setActionMarked(ACTION_START_YOUTUBE_DEFAULT, AppConfig2.isCheckUrlMarked());
                }
                break;
            }
        }

        // This runs after the list is complete, so the base class receives every row this mode
        // added.
        super.onCreateActions(actions, savedInstanceState);

    }

    /**
     * The title, description and icon come from the base class getters, while the breadcrumb is
     * always setting_title whatever the mode.
     */
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        String title = getGuidanceTitle();
        String description = getGuidanceDescription();
        String breadcrumb = getString(R.string.setting_title);
        return new GuidanceStylist.Guidance(title, description, breadcrumb, getGuidanceIcon());
    }

}
