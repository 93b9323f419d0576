package app.settings;

import android.content.Context;

import java.util.ArrayList;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Builds the flat list of rows for the build-parameter screen. Each row shows one configuration
 * value, and rows are grouped under section headers in a fixed order.
 */
public class BuildInfoFragment extends BaseGuidedFragment
{
    /**
     * Returns a new list on every call, and the order of the add calls is the order of the list.
     * The fragment must be attached, because getActivity() returns null otherwise and the first
     * getString call then throws a NullPointerException. The list is a raw ArrayList, so the
     * compiler does not check the element type.
     */
    public ArrayList buildSettingsList()
    {
        // The context is fetched once and reused for every resource lookup below.
        Context context = getActivity();
        final ArrayList buildList = new ArrayList<>();

        // Section header rows pass an already resolved string and the number 7. The color
        // subheaders further down pass 1 instead, so a new header of either kind should pass the
        // same number as its neighbours.
        buildList.add(addItem(context.getString(R.string.build_param_screen_menu), 7));
        // This row sits under the menu header but passes no disabled mark, so it is never marked.
        buildList.add(addItem(context, R.string.setting_interface_main_partitions_system_title, AppConfig2.mainPartitionsSystem()));

        // Main screen section. Most rows below take a disabled mark that depends on the module
        // they belong to.
        buildList.add(addItem(context.getString(R.string.build_param_screen_main), 7));
        // Items of a switched-off module are passed the disabled mark, the others an empty string
        String partitionTitle = AppConfig.isBannersEnabled() ? "" : UiDefaults.disabledMark;
        // partitionTitle is reassigned before each module's rows and applies to every later row
        // that passes it. A row moved across a reassignment picks up the other module's mark.
        buildList.add(addGroup(context, R.string.module_banners, AppConfig2.mainBanners(), partitionTitle));
        // The main partitions group passes no mark, so it stays unmarked whatever the module flags
        // say.
        buildList.add(addGroup(context, R.string.main_partitions, AppConfig2.mainPartitions()));
        // All channel rows down to the channel sources row share this one mark, taken from
        // isChannelsEnabled.
        partitionTitle = AppConfig.isChannelsEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addToggle(context, R.string.setting_interface_main_partitions_channels_title, AppConfig2.mainPartitionsChannels(), partitionTitle));
        buildList.add(addNested(context, R.string.show_menu_channel_params, AppConfig2.channelMenuParams(), partitionTitle));
        buildList.add(addSetting(context, R.string.params, AppConfig2.channelParams(), partitionTitle));
        buildList.add(addItem(context, R.string.show_menu_channel_params_labelsettings, AppConfig2.channelLabelSettings(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_tvchannel_title, AppConfig.isChannelSourcesEnabled(), partitionTitle));
        // Every movie row shares the mark computed from isMoviesEnabled until the next
        // reassignment.
        partitionTitle = AppConfig.isMoviesEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addToggle(context, R.string.setting_interface_main_partitions_movies_title, AppConfig2.mainPartitionsMovies(), partitionTitle));
        buildList.add(addNested(context, R.string.show_menu_movie_params, AppConfig2.movieMenuParams(), partitionTitle));
        buildList.add(addSetting(context, R.string.params, AppConfig2.movieParams(), partitionTitle));
        buildList.add(addItem(context, R.string.show_menu_movie_params_labelsettings, AppConfig2.movieLabelSettings(), partitionTitle));
        // The collection rows follow the same pattern, keyed on isCollectionsEnabled.
        partitionTitle = AppConfig.isCollectionsEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addToggle(context, R.string.setting_interface_main_partitions_collections_title, AppConfig2.mainPartitionsCollections(), partitionTitle));
        buildList.add(addNested(context, R.string.show_menu_collection_params, AppConfig2.collectionMenuParams(), partitionTitle));
        buildList.add(addSetting(context, R.string.params, AppConfig2.collectionParams(), partitionTitle));
        buildList.add(addItem(context, R.string.show_menu_collection_params_labelsettings, AppConfig2.collectionLabelSettings(), partitionTitle));
        // All app rows, including the TV, non-TV and games lists, share the mark from
        // isAppsEnabled.
        partitionTitle = AppConfig.isAppsEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addToggle(context, R.string.setting_interface_main_partitions_apps_title, AppConfig2.mainPartitionsApps(), partitionTitle));
        buildList.add(addSetting(context, R.string.applications_tv, AppConfig2.appsTv(), partitionTitle));
        buildList.add(addSetting(context, R.string.applications_nontv, AppConfig2.appsNonTv(), partitionTitle));
        buildList.add(addSetting(context, R.string.applications_games, AppConfig2.appsGames(), partitionTitle));
        buildList.add(addNested(context, R.string.show_menu_app_params, AppConfig2.appMenuParams(), partitionTitle));
        buildList.add(addSetting(context, R.string.params, AppConfig2.appParams(), partitionTitle));
        buildList.add(addItem(context, R.string.show_menu_app_params_labelsettings, AppConfig2.appLabelSettings(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_app_title, AppConfig.isAppSourcesEnabled(), partitionTitle));
        // The page rows share the mark from isPagesEnabled.
        partitionTitle = AppConfig.isPagesEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addToggle(context, R.string.setting_interface_main_partitions_pages_title, AppConfig2.mainPartitionsPages(), partitionTitle));
        buildList.add(addNested(context, R.string.show_menu_page_params, AppConfig2.pageMenuParams(), partitionTitle));
        buildList.add(addSetting(context, R.string.params, AppConfig2.pageParams(), partitionTitle));
        buildList.add(addItem(context, R.string.show_menu_page_params_labelsettings, AppConfig2.pageLabelSettings(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_pages_title, AppConfig.isPageSourcesEnabled(), partitionTitle));
        // The extra group passes no mark of its own.
        buildList.add(addGroup(context, R.string.main_extra, AppConfig2.mainExtra()));
        buildList.add(addToggle(context, R.string.setting_interface_main_partitions_wizard_title, AppConfig2.mainPartitionsWizard(), partitionTitle));
        // The browser and helper toggles share the mark from isBrowserEnabled.
        partitionTitle = AppConfig2.isBrowserEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addToggle(context, R.string.setting_interface_main_partitions_browser_title, AppConfig2.mainPartitionsBrowser(), partitionTitle));
        buildList.add(addToggle(context, R.string.setting_interface_main_partitions_helper_title, AppConfig2.mainPartitionsHelper(), partitionTitle));
        // The settings entry passes no mark, so it stays unmarked even when every module is
        // switched off.
        buildList.add(addToggle(context, R.string.setting_interface_main_partitions_settings_title, AppConfig2.mainPartitionsSettings()));
        // Each label source needs both the labels module and its own source flag. With labels
        // disabled, all three label groups are marked whatever their source flags say. For
        // example, if labels are enabled but the cloud source is not, only the cloud group is
        // marked.
        partitionTitle = AppConfig.isLabelsEnabled() && AppConfig.isLabelsBuildEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addGroup(context, R.string.main_labels_build, AppConfig2.mainLabelsBuild(), partitionTitle));
        partitionTitle = AppConfig.isLabelsEnabled() && AppConfig.isLabelsCloudEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addGroup(context, R.string.main_labels_cloud, AppConfig2.mainLabelsCloud(), partitionTitle));
        partitionTitle = AppConfig.isLabelsEnabled() && AppConfig.isLabelsUserEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addGroup(context, R.string.main_labels_user, AppConfig2.mainLabelsUser(), partitionTitle));
        // The closing main-screen parameter rows pass no mark.
        buildList.add(addGroup(context, R.string.params, AppConfig.isMainParamsEnabled()));
        buildList.add(addSetting(context, R.string.show_menu_main_params, AppConfig2.mainMenuParams()));
        buildList.add(addItem(context, R.string.show_menu_main_params_labelsettings, AppConfig2.mainLabelSettings()));

        // Settings section, first row of groups.
        buildList.add(addItem(context.getString(R.string.build_param_screen_settings), 7));
        buildList.add(addGroup(context, R.string.setting_title_row1, AppConfig2.settingsRow1()));
        buildList.add(addToggle(context, R.string.setting_base_title, AppConfig2.baseSettings()));
        // The start screen group itself is unmarked, as are its main and settings choices. Each
        // module-specific start screen choice gets its own module's mark, so the mark is
        // recomputed before each one.
        buildList.add(addNested(context, R.string.setting_base_startscreen_title, AppConfig2.startScreen()));
        buildList.add(addSetting(context, R.string.setting_base_startscreen_main_title, AppConfig2.startScreenMain()));
        // The start-on-channels choice and the two play-last rows after it all take the channels
        // mark.
        partitionTitle = AppConfig.isChannelsEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.setting_base_startscreen_channels_title, AppConfig2.startScreenChannels(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_player_playlastchannel_title, AppConfig.isPlayLastChannelEnabled(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_player_playlastarchive_title, AppConfig.isPlayLastArchiveEnabled(), partitionTitle));
        partitionTitle = AppConfig.isMoviesEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.setting_base_startscreen_movies_title, AppConfig2.startScreenMovies(), partitionTitle));
        partitionTitle = AppConfig.isCollectionsEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.setting_base_startscreen_collections_title, AppConfig2.startScreenCollections(), partitionTitle));
        partitionTitle = AppConfig.isAppsEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.setting_base_startscreen_apps_title, AppConfig2.startScreenApps(), partitionTitle));
        partitionTitle = AppConfig.isPagesEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.setting_base_startscreen_pages_title, AppConfig2.startScreenPages(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_base_startscreen_settings_title, AppConfig2.startScreenSettings()));
        // From here to the end of the base settings no row passes a mark.
        buildList.add(addSetting(context, R.string.setting_base_startonboot_title, AppConfig2.startOnBoot()));
        buildList.add(addSetting(context, R.string.setting_interface_hidenavigationbar_title, AppConfig2.hideNavigationBar()));
        buildList.add(addSetting(context, R.string.setting_base_voicepreffer_title, AppConfig2.voicePreferred()));
        buildList.add(addSetting(context, R.string.setting_base_webbrowser_title, AppConfig.isWebBrowserEnabled()));
        buildList.add(addItem(context, R.string.setting_base_externalwebbrowser_title, AppConfig2.externalWebBrowser()));
        buildList.add(addItem(context, R.string.setting_base_webbrowserstopplayer_title, AppConfig2.webBrowserStopPlayer()));
        buildList.add(addItem(context, R.string.setting_base_webbrowseruseragent_title, AppConfig2.webBrowserUserAgent()));
        buildList.add(addItem(context, R.string.setting_base_webbrowserhomepage_title, AppConfig2.webBrowserHomePage()));
        buildList.add(addItem(context, R.string.setting_base_webbrowserhelperpage_title, AppConfig2.webBrowserHelperPage()));
        buildList.add(addItem(context, R.string.setting_base_webbrowserdialog_title, AppConfig2.webBrowserDialog()));
        buildList.add(addSetting(context, R.string.setting_base_mergechannels_title, AppConfig2.getMergeChannels()));
        buildList.add(addSetting(context, R.string.setting_base_httptimeout_title, AppConfig2.httpTimeout()));

        // Region settings. None of these rows depends on a module flag.
        buildList.add(addToggle(context, R.string.setting_region_title, AppConfig2.regionSettings()));
        buildList.add(addItem(context, R.string.setting_region_applanguage_title, AppConfig2.appLanguage()));
        buildList.add(addItem(context, R.string.setting_region_timezone_title, AppConfig2.timeZone()));
        buildList.add(addItem(context, R.string.setting_region_agelimit_title, AppConfig2.ageLimit()));
        buildList.add(addItem(context, R.string.setting_region_epglanguage_title, AppConfig2.epgLanguage()));
        // This title appears again in the system information block, with a different value getter.
        buildList.add(addItem(context, R.string.setting_info_ntptime_title, AppConfig.isNtpTimeEnabled()));
        buildList.add(addItem(context, R.string.checkconnection_gen_title, AppConfig2.connectionCheckGeneral()));
        buildList.add(addItem(context, R.string.checkconnection_title_url, AppConfig2.connectionCheckUrl()));

        // Interface settings. None of the rows in this group passes a mark.
        buildList.add(addToggle(context, R.string.setting_interface_title, AppConfig2.interfaceSettings()));
        buildList.add(addNested(context, R.string.setting_interface_screens_title, AppConfig2.interfaceScreens()));
        buildList.add(addItem(context, R.string.setting_interface_epglist_title, AppConfig.isEpgListEnabled()));
        buildList.add(addItem(context, R.string.setting_interface_epgdetails_title, AppConfig.isEpgDetailsEnabled()));
        buildList.add(addNested(context, R.string.setting_interface_theme_title, AppConfig2.interfaceTheme()));
        buildList.add(addSetting(context, R.string.theme_base, AppConfig2.themeBase()));
        buildList.add(addSetting(context, R.string.theme_custom, AppConfig2.themeCustom()));
        // Color subheaders pass 1 rather than the 7 used for section headers. Each one is followed
        // by the color rows it groups.
        buildList.add(addItem(context.getString(R.string.setting_interface_color_interfacecolors_title), 1));
        buildList.add(addItem(context, R.string.setting_interface_color_interfacemain1_title, AppConfig2.colorInterfaceMain1()));
        buildList.add(addItem(context, R.string.setting_interface_color_interfacemain2_title, AppConfig2.colorInterfaceMain2()));
        buildList.add(addItem(context, R.string.setting_interface_color_interfacemain3_title, AppConfig2.colorInterfaceMain3()));
        buildList.add(addItem(context.getString(R.string.setting_interface_color_selectcolors_title), 1));
        buildList.add(addItem(context, R.string.setting_interface_color_selectitem_title, AppConfig2.colorSelectItem()));
        buildList.add(addItem(context, R.string.setting_interface_color_selectcard_title, AppConfig2.colorSelectCard()));
        buildList.add(addItem(context, R.string.setting_interface_color_selecttext_title, AppConfig2.colorSelectText()));
        buildList.add(addItem(context.getString(R.string.setting_interface_color_cardcolors_title), 1));
        buildList.add(addItem(context, R.string.setting_interface_color_cardmain1_title, AppConfig2.colorCardMain1()));
        buildList.add(addItem(context, R.string.setting_interface_color_cardmain2_title, AppConfig2.colorCardMain2()));
        buildList.add(addItem(context, R.string.setting_interface_color_cardmain3_title, AppConfig2.colorCardMain3()));
        buildList.add(addItem(context.getString(R.string.setting_interface_color_pbcolors_title), 1));
        buildList.add(addItem(context, R.string.setting_interface_color_pbmain_title, AppConfig2.colorProgressMain()));
        buildList.add(addItem(context, R.string.setting_interface_color_pbactive_title, AppConfig2.colorProgressActive()));
        buildList.add(addItem(context, R.string.setting_interface_color_pbbuffer_title, AppConfig2.colorProgressBuffer()));
        buildList.add(addItem(context.getString(R.string.setting_interface_color_buttoncolors_title), 1));
        buildList.add(addItem(context, R.string.setting_interface_color_buttonsearch_title, AppConfig2.colorButtonSearch()));
        buildList.add(addItem(context, R.string.setting_interface_color_buttonsearcha_title, AppConfig2.colorButtonSearchActive()));
        buildList.add(addItem(context, R.string.setting_interface_color_buttonmenu_title, AppConfig2.colorButtonMenu()));
        buildList.add(addItem(context, R.string.setting_interface_color_buttonmenua_title, AppConfig2.colorButtonMenuActive()));
        buildList.add(addItem(context, R.string.setting_interface_color_buttonnav_title, AppConfig2.colorButtonNav()));
        buildList.add(addItem(context, R.string.setting_interface_color_buttonnava_title, AppConfig2.colorButtonNavActive()));
        buildList.add(addItem(context, R.string.setting_interface_color_buttonact_title, AppConfig2.colorButtonAction()));
        buildList.add(addItem(context, R.string.setting_interface_color_buttonacta_title, AppConfig2.colorButtonActionActive()));
        buildList.add(addItem(context.getString(R.string.setting_interface_color_toast_colors_title), 1));
        buildList.add(addItem(context, R.string.setting_interface_color_toast_warning_title, AppConfig2.colorToastWarning()));
        buildList.add(addItem(context, R.string.setting_interface_color_toast_notif_title, AppConfig2.colorToastNotification()));
        buildList.add(addItem(context, R.string.setting_interface_color_toast_error_title, AppConfig2.colorToastError()));
        buildList.add(addItem(context, R.string.setting_interface_color_toast_debug_title, AppConfig2.colorToastDebug()));
        buildList.add(addItem(context, R.string.setting_interface_color_toast_wait_title, AppConfig2.colorToastWait()));
        buildList.add(addItem(context.getString(R.string.setting_interface_color_nicon_colors_title), 1));
        buildList.add(addItem(context, R.string.setting_interface_color_nicon_warning_title, AppConfig2.colorIconWarning()));
        buildList.add(addItem(context, R.string.setting_interface_color_nicon_notif_title, AppConfig2.colorIconNotification()));
        buildList.add(addItem(context, R.string.setting_interface_color_nicon_error_title, AppConfig2.colorIconError()));
        buildList.add(addItem(context, R.string.setting_interface_color_nicon_debug_title, AppConfig2.colorIconDebug()));
        buildList.add(addItem(context, R.string.setting_interface_color_nicon_wait_title, AppConfig2.colorIconWait()));
        buildList.add(addItem(context.getString(R.string.setting_interface_color_dialog_colors_title), 1));
        buildList.add(addItem(context, R.string.setting_interface_color_dialog_warning_title, AppConfig2.colorDialogWarning()));
        buildList.add(addItem(context, R.string.setting_interface_color_dialog_notif_title, AppConfig2.colorDialogNotification()));
        buildList.add(addItem(context, R.string.setting_interface_color_dialog_error_title, AppConfig2.colorDialogError()));
        buildList.add(addItem(context, R.string.setting_interface_color_dialog_debug_title, AppConfig2.colorDialogDebug()));
        buildList.add(addItem(context, R.string.setting_interface_color_dialog_wait_title, AppConfig2.colorDialogWait()));
        buildList.add(addItem(context.getString(R.string.setting_interface_color_status_colors_title), 1));
        buildList.add(addItem(context, R.string.setting_interface_color_status_warning_title, AppConfig2.colorStatusWarning()));
        buildList.add(addItem(context, R.string.setting_interface_color_status_notif_title, AppConfig2.colorStatusNotification()));
        buildList.add(addItem(context, R.string.setting_interface_color_status_error_title, AppConfig2.colorStatusError()));
        buildList.add(addItem(context, R.string.setting_interface_color_status_debug_title, AppConfig2.colorStatusDebug()));
        buildList.add(addItem(context, R.string.setting_interface_color_status_wait_title, AppConfig2.colorStatusWait()));
        buildList.add(addItem(context, R.string.setting_interface_color_status_enterchannel_title, AppConfig2.colorStatusEnterChannel()));
        // Transparency, EPG depth, date-time, font and info-icon groups follow, each a nested
        // header with its item rows after it.
        buildList.add(addNested(context, R.string.setting_interface_transparent_title, AppConfig2.interfaceTransparency()));
        buildList.add(addItem(context, R.string.setting_interface_transparentmenu_title, AppConfig.hasTransparentMenu()));
        buildList.add(addNested(context, R.string.setting_interface_depthepg_title, AppConfig2.epgDepth()));
        // The past and future EPG depth settings each have a priority row and a period row after
        // them.
        buildList.add(addSetting(context, R.string.setting_interface_depthepgpast_title, AppConfig2.epgDepthPast()));
        buildList.add(addItem(context, R.string.setting_interface_depthepg_priority_title_past, AppConfig2.epgPriorityPast()));
        buildList.add(addItem(context, R.string.setting_interface_depthepg_period_title_past, AppConfig2.epgPeriodPast()));
        buildList.add(addSetting(context, R.string.setting_interface_depthepgfuture_title, AppConfig2.epgDepthFuture()));
        buildList.add(addItem(context, R.string.setting_interface_depthepg_priority_title_future, AppConfig2.epgPriorityFuture()));
        buildList.add(addItem(context, R.string.setting_interface_depthepg_period_title_future, AppConfig2.epgPeriodFuture()));
        buildList.add(addItem(context, R.string.setting_interface_epgslicing_title, AppConfig.isEpgSlicingEnabled()));
        buildList.add(addItem(context, R.string.setting_interface_showepg_nextepg_channel_title, AppConfig2.nextEpgChannel()));
        buildList.add(addItem(context, R.string.setting_interface_showepg_nextepg_info_title, AppConfig2.nextEpgInfo()));
        buildList.add(addNested(context, R.string.setting_interface_datetime_title, AppConfig2.interfaceDateTime()));
        buildList.add(addItem(context, R.string.setting_interface_showextendedtime_title, AppConfig.hasExtendedTime()));
        buildList.add(addItem(context, R.string.setting_interface_showextendedtime_playerclock_title, AppConfig.hasPlayerClock()));
        buildList.add(addItem(context, R.string.setting_interface_showextendedtime_playerclockangle_title, AppConfig.hasPlayerClockAngle()));
        buildList.add(addNested(context, R.string.setting_interface_fonts_title, AppConfig2.interfaceFonts()));
        buildList.add(addItem(context, R.string.setting_interface_fonts_interfaceuppercase_title, AppConfig2.fontInterfaceUppercase()));
        buildList.add(addItem(context, R.string.setting_interface_fonts_interfacestylewide_title, AppConfig2.fontInterfaceWide()));
        buildList.add(addItem(context, R.string.setting_interface_fonts_titleuppercase_title, AppConfig2.fontTitleUppercase()));
        buildList.add(addItem(context, R.string.setting_interface_fonts_titlestylewide_title, AppConfig2.fontTitleWide()));
        buildList.add(addItem(context, R.string.setting_interface_fonts_subtitleuppercase_title, AppConfig2.fontSubtitleUppercase()));
        buildList.add(addItem(context, R.string.setting_interface_fonts_subtitlestylewide_title, AppConfig2.fontSubtitleWide()));
        buildList.add(addItem(context, R.string.setting_interface_fonts_desctitleuppercase_title, AppConfig2.fontDescTitleUppercase()));
        buildList.add(addItem(context, R.string.setting_interface_fonts_desctitlestylewide_title, AppConfig2.fontDescTitleWide()));
        buildList.add(addItem(context, R.string.setting_interface_fonts_descriptionuppercase_title, AppConfig2.fontDescriptionUppercase()));
        buildList.add(addItem(context, R.string.setting_interface_fonts_descriptionstylewide_title, AppConfig2.fontDescriptionWide()));
        buildList.add(addNested(context, R.string.setting_interface_infoicon_title, AppConfig2.infoIcons()));
        buildList.add(addItem(context, R.string.setting_interface_showdecodername_title, AppConfig2.webBrowserDialog()));
        buildList.add(addItem(context, R.string.setting_interface_showaudioicon_title, AppConfig2.showAudioIcon()));
        buildList.add(addItem(context, R.string.setting_interface_showsubtitleicon_title, AppConfig2.showSubtitleIcon()));
        buildList.add(addItem(context, R.string.setting_interface_showteletexticon_title, AppConfig2.showTeletextIcon()));
        buildList.add(addItem(context, R.string.setting_interface_showcatchupicon_title, AppConfig2.showCatchupIcon()));
        buildList.add(addItem(context, R.string.setting_interface_showparentcontrol_title, AppConfig2.showParentControl()));
        buildList.add(addItem(context, R.string.setting_interface_showactionicon_title, AppConfig2.showActionIcon()));
        buildList.add(addItem(context, R.string.setting_interface_showadsicon_title, AppConfig2.showAdsIcon()));
        // Player and navigation settings. None of these rows passes a mark.
        buildList.add(addToggle(context, R.string.setting_player_title, AppConfig2.playerSettings()));
        buildList.add(addItem(context, R.string.setting_player_restartchannel_title, AppConfig2.getRestartChannel()));
        buildList.add(addItem(context, R.string.setting_player_default_title, AppConfig2.defaultPlayer()));
        buildList.add(addItem(context, R.string.setting_info_softaudio_title, AppConfig2.appLabelSettings()));
        buildList.add(addItem(context, R.string.setting_player_aspectdefault_title, AppConfig2.defaultAspect()));
        buildList.add(addItem(context, R.string.setting_player_playerscreenshoot_title, AppConfig2.getPlayerScreenshot()));
        buildList.add(addItem(context, R.string.setting_player_blackscreen_title, AppConfig2.blackScreen()));
        buildList.add(addItem(context, R.string.setting_player_useragent_title, AppConfig2.playerUserAgent()));
        buildList.add(addToggle(context, R.string.setting_navigation_title, AppConfig2.navigationSettings()));
        buildList.add(addItem(context, R.string.setting_interface_focusgenrelist_title, AppConfig2.focusGenreList()));
        buildList.add(addSetting(context, R.string.setting_navigation_remote_title, AppConfig2.remoteControl()));
        buildList.add(addItem(context, R.string.setting_navigation_ok_title, AppConfig2.navigationOk()));
        buildList.add(addItem(context, R.string.setting_navigation_back_title, AppConfig2.navigationBack()));
        buildList.add(addItem(context, R.string.setting_navigation_menu_title, AppConfig2.navigationMenu()));
        buildList.add(addItem(context, R.string.setting_navigation_dpadright_title, AppConfig2.navigationRight()));
        buildList.add(addItem(context, R.string.setting_navigation_dpadleft_title, AppConfig2.navigationLeft()));
        buildList.add(addItem(context, R.string.setting_navigation_dpadup_title, AppConfig2.navigationUp()));
        buildList.add(addItem(context, R.string.setting_navigation_dpaddown_title, AppConfig2.navigationDown()));

        // Settings, second row of groups. Starts with the sources tree.
        buildList.add(addGroup(context, R.string.setting_title_row2, AppConfig2.settingsRow2()));
        buildList.add(addToggle(context, R.string.setting_sources_title, AppConfig2.sourceSettings()));
        buildList.add(addNested(context, R.string.setting_sources_tvchannel_title, AppConfig2.tvChannelSources()));
        // Each source module follows one pattern. The module row is marked only by the module
        // flag, and each build, cloud or user block is marked by the module flag AND its own
        // source flag. For example, with channels enabled and the build source disabled, the
        // module row is unmarked but the build rows are marked.
        partitionTitle = AppConfig.isChannelsEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_channels, AppConfig2.isChannelsModuleEnabled(), partitionTitle));
        // The parentheses do not change the result, because && binds tighter than the conditional
        // operator.
        partitionTitle = (AppConfig.isChannelsEnabled() && AppConfig.isChannelsBuildEnabled()) ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_channels_build, AppConfig2.channelsBuild(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_playlist_enable_title, AppConfig2.channelsBuildEnable()));
        buildList.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.channelsBuildVisibleInfo(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_playlist_useragent_title, AppConfig2.channelsBuildUserAgent(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_auth_group, AppConfig2.channelsBuildAuth(), partitionTitle));
        partitionTitle = (AppConfig.isChannelsEnabled() && AppConfig.isChannelsCloudEnabled()) ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_channels_cloud, AppConfig2.channelsCloud(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_playlist_enable_title, AppConfig2.channelsCloudEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.channelsCloudVisibleInfo(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_playlist_useragent_title, AppConfig2.channelsCloudUserAgent(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_auth_group, AppConfig2.channelsCloudAuth(), partitionTitle));
        partitionTitle = (AppConfig.isChannelsEnabled() && AppConfig.isChannelsUserEnabled()) ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_channels_user, AppConfig2.channelsUser(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_playlist_enable_title, AppConfig2.channelsUserEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.channelsUserVisibleInfo(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_playlist_useragent_title, AppConfig2.channelsUserUserAgent(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_auth_group, AppConfig2.colorSelectText(), partitionTitle));
        // EPG has four source blocks: build, cloud, user and DVB. The DVB block has only an enable
        // row.
        partitionTitle = AppConfig.isEpgEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_epg, AppConfig2.isEpgModuleEnabled(), partitionTitle));
        partitionTitle = (AppConfig.isEpgEnabled() && AppConfig.isEpgBuildEnabled()) ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_epg_build, AppConfig2.epgBuild(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_epg_enable_title, AppConfig2.epgBuildEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.epgBuildVisibleInfo(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_auth_group, AppConfig2.epgBuildAuth(), partitionTitle));
        partitionTitle = (AppConfig.isEpgEnabled() && AppConfig.isEpgCloudEnabled()) ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_epg_cloud, AppConfig2.epgCloud(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_epg_enable_title, AppConfig2.epgCloudEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.epgCloudVisibleInfo(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_auth_group, AppConfig2.epgCloudAuth(), partitionTitle));
        partitionTitle = (AppConfig.isEpgEnabled() && AppConfig.isEpgUserEnabled()) ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_epg_user, AppConfig2.epgUser(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_epg_enable_title, AppConfig2.epgUserEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.epgUserVisibleInfo(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_auth_group, AppConfig2.epgUserAuth(), partitionTitle));
        partitionTitle = (AppConfig.isEpgEnabled() && AppConfig.isEpgDvbEnabled()) ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_epg_dvb, AppConfig2.epgDvb(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_epg_enable_title, AppConfig2.epgDvbEnable(), partitionTitle));
        // Picons follow the same module-then-sources pattern as channels and EPG.
        partitionTitle = AppConfig.isPiconsEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_picons, AppConfig2.isPiconsModuleEnabled(), partitionTitle));
        partitionTitle = (AppConfig.isPiconsEnabled() && AppConfig.isPiconsBuildEnabled()) ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_picons_build, AppConfig2.piconsBuild(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_picons_enable_title, AppConfig2.piconsBuildEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.piconsBuildVisibleInfo(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_auth_group, AppConfig2.piconsBuildAuth(), partitionTitle));
        partitionTitle = (AppConfig.isPiconsEnabled() && AppConfig.isPiconsCloudEnabled()) ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_picons_cloud, AppConfig2.piconsCloud(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_picons_enable_title, AppConfig2.piconsCloudEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.piconsCloudVisibleInfo(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_auth_group, AppConfig2.piconsCloudAuth(), partitionTitle));
        partitionTitle = (AppConfig.isPiconsEnabled() && AppConfig.isPiconsUserEnabled()) ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_picons_user, AppConfig2.piconsUser(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_picons_enable_title, AppConfig2.piconsUserEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.piconsUserVisibleInfo(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_auth_group, AppConfig2.piconsUserAuth(), partitionTitle));
        // Base channels follow the same pattern, each source block combining the module flag with
        // its own flag.
        partitionTitle = AppConfig.isBaseChannelsEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_basechannels, AppConfig2.isBaseChannelsModuleEnabled(), partitionTitle));
        partitionTitle = (AppConfig.isBaseChannelsEnabled() && AppConfig.isBaseChannelsBuildEnabled()) ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_basechannels_build, AppConfig2.baseChannelsBuild(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_enable_title, AppConfig2.baseChannelsBuildEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.baseChannelsBuildVisibleInfo(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_auth_group, AppConfig2.baseChannelsBuildAuth(), partitionTitle));
        partitionTitle = (AppConfig.isBaseChannelsEnabled() && AppConfig.isBaseChannelsCloudEnabled()) ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_basechannels_cloud, AppConfig2.baseChannelsCloud(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_enable_title, AppConfig2.baseChannelsCloudEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.baseChannelsCloudVisibleInfo(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_auth_group, AppConfig2.baseChannelsCloudAuth(), partitionTitle));
        partitionTitle = (AppConfig.isBaseChannelsEnabled() && AppConfig.isBaseChannelsUserEnabled()) ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_basechannels_user, AppConfig2.baseChannelsBuildVisibleInfo(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_enable_title, AppConfig2.baseChannelsUserEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.colorCardMain3(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_auth_group, AppConfig2.baseChannelsUserAuth(), partitionTitle));
        // In catchup blocks the visible-info row comes before the enable row, and a template row
        // replaces the auth row.
        partitionTitle = AppConfig.isCatchupEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_catchup, AppConfig2.isCatchupModuleEnabled(), partitionTitle));
        partitionTitle = (AppConfig.isCatchupEnabled() && AppConfig.isCatchupBuildEnabled()) ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_catchup_build, AppConfig2.catchupBuild(), partitionTitle));
        buildList.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.catchupBuildVisibleInfo(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_playlist_enable_title, AppConfig2.catchupBuildEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.build_param_showtemplate, AppConfig2.catchupBuildTemplate(), partitionTitle));
        partitionTitle = (AppConfig.isCatchupEnabled() && AppConfig.isCatchupCloudEnabled()) ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_catchup_cloud, AppConfig2.catchupCloud(), partitionTitle));
        buildList.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.catchupCloudVisibleInfo(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_playlist_enable_title, AppConfig2.catchupCloudEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.build_param_showtemplate, AppConfig2.catchupCloudTemplate(), partitionTitle));
        partitionTitle = (AppConfig.isCatchupEnabled() && AppConfig.isCatchupUserEnabled()) ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_catchup_user, AppConfig2.catchupUser(), partitionTitle));
        buildList.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.catchupUserVisibleInfo(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_playlist_enable_title, AppConfig2.catchupUserEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.build_param_showtemplate, AppConfig2.catchupUserTemplate(), partitionTitle));
        // Movies, apps and pages have no build source. Their module row is added with addNested
        // rather than addSetting.
        partitionTitle = AppConfig.isMoviesEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addNested(context, R.string.module_movies, AppConfig2.isMoviesModuleEnabled(), partitionTitle));
        partitionTitle = (AppConfig.isMoviesEnabled() && AppConfig.isMoviesCloudEnabled()) ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_movies_cloud, AppConfig2.moviesCloud(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_movies_enable_title, AppConfig2.moviesCloudEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.moviesCloudVisibleInfo(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_auth_group, AppConfig2.moviesCloudAuth(), partitionTitle));
        partitionTitle = (AppConfig.isMoviesEnabled() && AppConfig.isMoviesUserEnabled()) ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_movies_user, AppConfig2.moviesUser(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_movies_enable_title, AppConfig2.moviesUserEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.moviesUserVisibleInfo(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_auth_group, AppConfig2.moviesUserAuth(), partitionTitle));
        partitionTitle = AppConfig.isAppsEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addNested(context, R.string.module_app, AppConfig2.appsModule(), partitionTitle));
        partitionTitle = (AppConfig.isAppsEnabled() && AppConfig.isAppsCloudEnabled()) ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_app_cloud, AppConfig2.appsCloud(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_app_enable_title, AppConfig2.appsCloudEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.appsCloudVisibleInfo(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_auth_group, AppConfig2.appsCloudAuth(), partitionTitle));
        partitionTitle = (AppConfig.isAppsEnabled() && AppConfig.isAppsUserEnabled()) ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_app_user, AppConfig2.appsUser(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_app_enable_title, AppConfig2.appsUserEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.appsUserVisibleInfo(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_auth_group, AppConfig2.appsUserAuth(), partitionTitle));
        // The internal apps source has only an enable row after its module row.
        partitionTitle = (AppConfig.isAppsEnabled() && AppConfig.isAppsInternalEnabled()) ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_app_internal, AppConfig2.appsInternal(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_app_enable_title, AppConfig2.appsInternalEnable(), partitionTitle));
        partitionTitle = AppConfig.isPagesEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addNested(context, R.string.module_pages, AppConfig2.isPagesModuleEnabled(), partitionTitle));
        partitionTitle = (AppConfig.isPagesEnabled() && AppConfig.isPagesCloudEnabled()) ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_pages_cloud, AppConfig2.pagesCloud(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_pages_enable_title, AppConfig2.pagesCloudEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.pagesCloudVisibleInfo(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_auth_group, AppConfig2.pagesCloudAuth(), partitionTitle));
        partitionTitle = (AppConfig.isPagesEnabled() && AppConfig.isPagesUserEnabled()) ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_pages_user, AppConfig2.pagesUser(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_pages_enable_title, AppConfig2.pagesUserEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.pagesUserVisibleInfo(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_auth_group, AppConfig2.pagesUserAuth(), partitionTitle));
        // The ad sources header is unmarked. Banners and labels below compute their own marks.
        buildList.add(addNested(context, R.string.setting_sources_ad_title, AppConfig2.adSources()));
        partitionTitle = AppConfig.isBannersEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_banners, AppConfig2.isBannersModuleEnabled(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_app_enable_title, AppConfig2.bannersEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_auth_group, AppConfig2.bannersAuth(), partitionTitle));
        // The labels module row depends only on isLabelsEnabled. Labels have cloud and user blocks
        // but no build block here.
        partitionTitle = AppConfig.isLabelsEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_labels, AppConfig2.isLabelsModuleEnabled(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_app_enable_title, AppConfig2.labelsEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_auth_group, AppConfig2.labelsAuth(), partitionTitle));
        partitionTitle = (AppConfig.isLabelsEnabled() && AppConfig.isLabelsCloudEnabled()) ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_labels_cloud, AppConfig2.labelsCloud(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_app_enable_title, AppConfig2.labelsCloudEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.colorSelectCard(), partitionTitle));
        partitionTitle = (AppConfig.isLabelsEnabled() && AppConfig.isLabelsUserEnabled()) ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_labels_user, AppConfig2.labelsUser(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_app_enable_title, AppConfig2.labelsEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.labelsUserVisibleInfo(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_auth_group, AppConfig2.labelsAuth(), partitionTitle));
        // The operator sources header is unmarked. Branding, contacts, account and events each
        // carry a mark from their own module flag.
        buildList.add(addNested(context, R.string.setting_sources_operator_title, AppConfig2.operatorSources()));
        partitionTitle = AppConfig.isBrandingEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_branding, AppConfig2.isBrandingModuleEnabled(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_app_enable_title, AppConfig2.brandingEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_auth_group, AppConfig2.brandingAuth(), partitionTitle));
        partitionTitle = AppConfig.isContactsEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_contacts, AppConfig2.isContactsModuleEnabled(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_app_enable_title, AppConfig2.contactsEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_auth_group, AppConfig2.contactsAuth(), partitionTitle));
        partitionTitle = AppConfig.isAccountEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_account, AppConfig2.isAccountModuleEnabled(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_app_enable_title, AppConfig2.accountEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_auth_group, AppConfig2.accountAuth(), partitionTitle));
        partitionTitle = AppConfig.isEventsEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_events, AppConfig2.isEventsModuleEnabled(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_app_enable_title, AppConfig2.eventsEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_auth_group, AppConfig2.eventsAuth(), partitionTitle));
        // Service sources header. Only the limits module sits under it.
        buildList.add(addNested(context, R.string.setting_sources_service_title, AppConfig2.serviceSources()));
        partitionTitle = AppConfig.isLimitsEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_limits, AppConfig2.isLimitsModuleEnabled(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_app_enable_title, AppConfig2.limitsEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_auth_group, AppConfig2.limitsAuth(), partitionTitle));
        // Data settings: refreshing, reparsing, parser, clearing and deleting.
        buildList.add(addToggle(context, R.string.setting_data_title, AppConfig2.dataSettings()));
        buildList.add(addNested(context, R.string.setting_data_refreshing_title, AppConfig2.dataRefreshing()));
        // Each refresh row is marked by the module whose data it refreshes. The mark is recomputed
        // before every row because neighbouring rows belong to different modules.
        partitionTitle = AppConfig.isChannelsEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addItem(context, R.string.setting_refreshingplaylist_title, AppConfig2.refreshPlaylist(), partitionTitle));
        partitionTitle = AppConfig.isEpgEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addItem(context, R.string.setting_refreshingepg_title, AppConfig2.refreshEpg(), partitionTitle));
        partitionTitle = AppConfig.isMoviesEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addItem(context, R.string.seting_refreshingmovies_title, AppConfig2.navigationOk(), partitionTitle));
        partitionTitle = AppConfig.isAppsEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addItem(context, R.string.seting_refreshingrecomendedapps_title, AppConfig2.refreshRecommendedApps(), partitionTitle));
        partitionTitle = AppConfig.isPagesEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addItem(context, R.string.seting_refreshingpages_title, AppConfig2.refreshPages(), partitionTitle));
        // The all-sources row passes no mark because it is not tied to a single module.
        buildList.add(addItem(context, R.string.seting_refreshallsources_title, AppConfig2.refreshAllSources()));
        partitionTitle = AppConfig.isChannelsEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addItem(context, R.string.setting_base_refreshplaylist_title, AppConfig2.baseRefreshPlaylist(), partitionTitle));
        partitionTitle = AppConfig.isEpgEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addItem(context, R.string.setting_base_refreshepg_title, AppConfig2.baseRefreshEpg(), partitionTitle));
        buildList.add(addNested(context, R.string.setting_data_reparse_title, AppConfig2.dataReparse()));
        // Reparse rows repeat the per-module marking used for the refresh rows above.
        partitionTitle = AppConfig.isChannelsEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addItem(context, R.string.setting_reparseplaylist_title, AppConfig2.reparsePlaylist(), partitionTitle));
        partitionTitle = AppConfig.isEpgEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addItem(context, R.string.setting_reparseepg_title, AppConfig2.reparseEpg(), partitionTitle));
        partitionTitle = AppConfig.isMoviesEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addItem(context, R.string.setting_reparsemovies_title, AppConfig2.reparseMovies(), partitionTitle));
        partitionTitle = AppConfig.isAppsEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addItem(context, R.string.setting_reparserecomendedapps_title, AppConfig2.reparseRecommendedApps(), partitionTitle));
        partitionTitle = AppConfig.isPagesEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addItem(context, R.string.setting_reparsepages_title, AppConfig2.reparsePages(), partitionTitle));
        // Like the refresh-all row, the reparse-all row passes no mark.
        buildList.add(addItem(context, R.string.setting_reparseallsources_title, AppConfig2.reparseAllSources()));
        buildList.add(addNested(context, R.string.setting_data_parser_title, AppConfig2.dataParser()));
        buildList.add(addSetting(context, R.string.setting_data_parser_ignoreepgerror_title, AppConfig2.ignoreEpgErrors()));
        buildList.add(addSetting(context, R.string.setting_data_parser_fields_title, AppConfig2.parserFields()));
        // Parser field rows are labeled with fixed strings instead of resource IDs, so these
        // labels are not localized and read the same in every language.
        buildList.add(addItem(context, "title", AppConfig2.fieldTitle()));
        buildList.add(addItem(context, "desc", AppConfig2.fieldDesc()));
        buildList.add(addItem(context, "category", AppConfig2.fieldCategory()));
        buildList.add(addItem(context, "parental", AppConfig2.fieldParental()));
        buildList.add(addItem(context, "rating", AppConfig2.fieldRating()));
        buildList.add(addItem(context, "star-rating", AppConfig.isEpgDetailsEnabled()));
        buildList.add(addItem(context, "title-orig", AppConfig2.fieldTitleOrig()));
        buildList.add(addItem(context, "subtitle", AppConfig2.fieldSubtitle()));
        buildList.add(addItem(context, "desc-subtitle", AppConfig2.fieldDescSubtitle()));
        buildList.add(addItem(context, "topic", AppConfig2.fieldTopic()));
        buildList.add(addItem(context, "genre", AppConfig2.fieldGenre()));
        buildList.add(addItem(context, "country", AppConfig2.fieldCountry()));
        buildList.add(addItem(context, "production", AppConfig2.fieldProduction()));
        buildList.add(addItem(context, "award", AppConfig2.fieldAward()));
        buildList.add(addItem(context, "poster", AppConfig2.appsGames()));
        buildList.add(addItem(context, "frame", AppConfig2.fieldFrame()));
        buildList.add(addItem(context, "date", AppConfig2.fieldDate()));
        buildList.add(addItem(context, "year", AppConfig2.fieldYear()));
        buildList.add(addItem(context, "serial", AppConfig2.fieldSerial()));
        buildList.add(addItem(context, "season", AppConfig2.fieldSeason()));
        buildList.add(addItem(context, "episode-number", AppConfig2.dataReparse()));
        buildList.add(addItem(context, "premier", AppConfig2.fieldPremier()));
        buildList.add(addItem(context, "regular", AppConfig2.fieldRegular()));
        buildList.add(addItem(context, "live", AppConfig2.fieldLive()));
        buildList.add(addItem(context, "budget", AppConfig2.fieldBudget()));
        buildList.add(addItem(context, "timing", AppConfig2.fieldTiming()));
        buildList.add(addItem(context, "fees", AppConfig2.fieldFees()));
        buildList.add(addItem(context, "fees-ros", AppConfig2.epgDepth()));
        buildList.add(addItem(context, "url", AppConfig2.fieldUrl()));
        buildList.add(addItem(context, "kinopoisk", AppConfig2.fieldKinopoisk()));
        buildList.add(addItem(context, "imdb", AppConfig2.fieldImdb()));
        buildList.add(addItem(context, "tmdb", AppConfig2.fieldTmdb()));
        buildList.add(addItem(context, "tvdb", AppConfig2.fieldTvdb()));
        buildList.add(addItem(context, "rotten", AppConfig2.fieldRotten()));
        // The clear group and the delete group pass no marks.
        buildList.add(addNested(context, R.string.setting_data_clear_title, AppConfig2.dataClear()));
        buildList.add(addItem(context, R.string.setting_clear_decoder_title, AppConfig2.clearDecoder()));
        buildList.add(addItem(context, R.string.setting_clear_aspect_title, AppConfig2.clearAspectAndCrop()));
        buildList.add(addItem(context, R.string.setting_clear_crop_title, AppConfig2.clearAspectAndCrop()));
        buildList.add(addItem(context, R.string.setting_clear_tracks_title, AppConfig2.clearTracks()));
        buildList.add(addItem(context, R.string.setting_clear_useragent_title, AppConfig2.clearUserAgent()));
        buildList.add(addItem(context, R.string.setting_clear_all_title, AppConfig.hasClearAll()));
        buildList.add(addNested(context, R.string.setting_data_delete_title, AppConfig2.dataDelete()));
        buildList.add(addItem(context, R.string.setting_clear_cache_title, AppConfig2.clearCache()));
        buildList.add(addItem(context, R.string.setting_clear_epg_title, AppConfig2.clearEpg()));
        buildList.add(addItem(context, R.string.setting_clear_downloaded_title, AppConfig2.clearDownloaded()));
        buildList.add(addItem(context, R.string.setting_delete_events_title, AppConfig2.deleteEvents()));
        buildList.add(addItem(context, R.string.setting_clear_appdata_title, AppConfig2.clearAppData()));

        // System section, starting with the service group and the master and root profiles.
        buildList.add(addItem(context.getString(R.string.build_param_screen_system), 7));
        buildList.add(addGroup(context, R.string.service, AppConfig2.serviceGroup()));
        buildList.add(addToggle(context, R.string.setting_profile_title, AppConfig2.profileSettings()));
        buildList.add(addSetting(context, R.string.setting_profile_master_title, AppConfig.isMasterProfileEnabled()));
        buildList.add(addItem(context, R.string.setting_profile_master_enablepin_title, AppConfig2.masterEnablePin()));
        buildList.add(addItem(context, R.string.setting_profile_master_changepin_title, AppConfig.isMasterChangePinEnabled()));
        buildList.add(addItem(context, R.string.setting_profile_master_removepin_title, AppConfig2.masterRemovePin()));
        buildList.add(addItem(context, R.string.setting_profile_master_iconsystem_title, AppConfig2.masterIconSystem()));
        buildList.add(addItem(context, R.string.setting_profile_master_colorsystem_title, AppConfig2.masterColorSystem()));
        buildList.add(addItem(context, R.string.setting_profile_master_colorsystem_custom_title, AppConfig2.masterColorSystemCustom()));
        // The root profile rows mirror the master profile rows one for one.
        buildList.add(addSetting(context, R.string.setting_profile_root_title, AppConfig.isRootProfileEnabled()));
        buildList.add(addItem(context, R.string.setting_profile_root_enablepin_title, AppConfig2.rootEnablePin()));
        buildList.add(addItem(context, R.string.setting_profile_root_changepin_title, AppConfig.isRootChangePinEnabled()));
        buildList.add(addItem(context, R.string.setting_profile_root_removepin_title, AppConfig2.rootRemovePin()));
        buildList.add(addItem(context, R.string.setting_profile_root_iconsystem_title, AppConfig2.rootIconSystem()));
        buildList.add(addItem(context, R.string.setting_profile_root_colorsystem_title, AppConfig2.rootColorSystem()));
        buildList.add(addItem(context, R.string.setting_profile_root_colorsystem_custom_title, AppConfig2.rootColorSystemCustom()));
        // The contact toggle is marked by isContactsEnabled, and the account toggle by
        // isAccountEnabled.
        partitionTitle = AppConfig.isContactsEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addToggle(context, R.string.contact, AppConfig.isContactEnabled(), partitionTitle));
        partitionTitle = AppConfig.isAccountEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addToggle(context, R.string.account, AppConfig2.account(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_debug_emaillogcat_email_title, AppConfig2.emailLogcat(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_debug_emaillogcat_telega_title, AppConfig2.telegramLogcat(), partitionTitle));
        // Android group: system settings, home, reloading, power and exit toggles.
        buildList.add(addGroup(context, R.string.android, AppConfig2.androidGroup()));
        buildList.add(addToggle(context, R.string.setting_system_settings_tv, AppConfig2.systemSettingsTv()));
        buildList.add(addToggle(context, R.string.setting_system_settings, AppConfig2.systemSettings()));
        buildList.add(addToggle(context, R.string.setting_system_home, AppConfig2.systemHome()));
        buildList.add(addToggle(context, R.string.setting_system_reloading, AppConfig2.systemReloading()));
        buildList.add(addToggle(context, R.string.setting_system_power, AppConfig2.systemPower()));
        buildList.add(addItem(context, R.string.setting_system_power_stop_stream_title, AppConfig2.powerStopStream(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_system_power_reload_app_title, AppConfig2.powerReloadApp(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_system_power_exit_app_title, AppConfig2.powerExitApp(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_system_power_reload_tv_title, AppConfig2.powerReloadTv(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_system_power_exit_tv_title, AppConfig2.powerExitTv(), partitionTitle));
        buildList.add(addToggle(context, R.string.setting_system_exit, AppConfig2.systemExit()));
        // Information group: device, reference, apk and debug toggles, each followed by its item
        // rows. None of these rows passes a mark.
        buildList.add(addGroup(context, R.string.information, AppConfig2.informationGroup()));
        buildList.add(addToggle(context, R.string.setting_device_title, AppConfig.isDeviceInfoEnabled()));
        buildList.add(addItem(context, R.string.setting_info_devicememory_title, AppConfig2.colorProgressActive()));
        buildList.add(addItem(context, R.string.setting_info_enabledac3_title, AppConfig2.ac3Enabled()));
        buildList.add(addItem(context, R.string.setting_info_enabled_hdmi_title, AppConfig2.hdmiEnabled()));
        buildList.add(addItem(context, R.string.setting_info_enabled_display_title, AppConfig2.displayEnabled()));
        buildList.add(addItem(context, R.string.setting_info_deviceinfo_title, AppConfig2.deviceDetails()));
        buildList.add(addItem(context, R.string.setting_info_buildfull_title, AppConfig2.buildFull()));
        buildList.add(addItem(context, R.string.setting_info_systemfeatures_title, AppConfig.isSystemFeaturesEnabled()));
        buildList.add(addToggle(context, R.string.reference, AppConfig2.referenceInfo()));
        buildList.add(addItem(context, R.string.setting_info_authid_title, AppConfig.isAuthIdEnabled()));
        buildList.add(addItem(context, R.string.setting_info_androidid_title, AppConfig.isAndroidIdEnabled()));
        buildList.add(addItem(context, R.string.setting_info_serial_title, AppConfig2.serialNumber()));
        buildList.add(addItem(context, R.string.setting_info_ip_title, AppConfig2.ipAddress()));
        buildList.add(addItem(context, R.string.setting_info_ipexternal_title, AppConfig.isExternalIpEnabled()));
        buildList.add(addItem(context, R.string.setting_info_networkadapter_title, AppConfig.isNetworkAdapterEnabled()));
        buildList.add(addItem(context, R.string.setting_info_networkstatus_title, AppConfig.isNetworkStatusEnabled()));
        buildList.add(addItem(context, R.string.checkconnection_con_title, AppConfig2.channelsUserVisibleInfo()));
        buildList.add(addItem(context, R.string.setting_info_ntptime_title, AppConfig2.infoNtpTime()));
        buildList.add(addItem(context, R.string.setting_info_systemtime_title, AppConfig.isSystemTimeEnabled()));
        buildList.add(addToggle(context, R.string.setting_apk_title, AppConfig2.apkInfo()));
        buildList.add(addItem(context, R.string.checkconnection_title, AppConfig.isConnectionCheckEnabled()));
        buildList.add(addItem(context, R.string.system_apk_license_title, AppConfig2.licenseInfo()));
        buildList.add(addItem(context, R.string.setting_info_headers_title, AppConfig2.headersInfo()));
        buildList.add(addItem(context, R.string.setting_info_buildinfo_title, AppConfig.isBuildInfoEnabled()));
        buildList.add(addItem(context, R.string.refreshing_app_title, AppConfig2.appRefreshing()));
        buildList.add(addItem(context, R.string.system_apk_installer_title, AppConfig2.installerInfo()));
        buildList.add(addItem(context, R.string.setting_info_version_title, AppConfig2.versionInfo()));
        buildList.add(addItem(context, R.string.system_apk_developer_title, AppConfig2.developerInfo()));
        buildList.add(addItem(context, R.string.setting_branding_title, AppConfig2.brandingInfo()));
        buildList.add(addToggle(context, R.string.setting_debug_title, AppConfig2.debugSettings()));
        buildList.add(addItem(context, R.string.setting_debug_dev_title, AppConfig2.devMode()));
        buildList.add(addItem(context, R.string.setting_debug_testwebbrowser_title, AppConfig2.testWebBrowser()));
        buildList.add(addItem(context, R.string.setting_debug_testcrash_title, AppConfig2.testCrash()));
        buildList.add(addItem(context, R.string.setting_info_testads_title, AppConfig2.testAds()));

        // Player controls section. Every toggle here is unmarked.
        buildList.add(addItem(context.getString(R.string.build_param_screen_player), 7));
        buildList.add(addToggle(context, R.string.build_param_playercontrol_streaminfo, AppConfig2.streamInfoControl()));
        buildList.add(addItem(context, R.string.virtualmetadata_url_title, AppConfig2.virtualMetadataUrl()));
        buildList.add(addToggle(context, R.string.build_param_playercontrol_mute, AppConfig2.muteControl()));
        buildList.add(addToggle(context, R.string.setting_decoder_switch_title, AppConfig2.decoderSwitchControl()));
        buildList.add(addToggle(context, R.string.build_param_playercontrol_aspectscream, AppConfig2.aspectControl()));
        buildList.add(addToggle(context, R.string.build_param_playercontrol_crop, AppConfig2.cropControl()));
        buildList.add(addToggle(context, R.string.build_param_playercontrol_audiotrackstream, AppConfig2.audioTrackControl()));
        buildList.add(addToggle(context, R.string.build_param_playercontrol_playeruseragent, AppConfig2.playerUserAgentControl()));

        // Unsorted section. Its rows pass no mark.
        buildList.add(addItem(context.getString(R.string.build_param_new_unsorted), 7));
        buildList.add(addItem(context, R.string.setting_interface_channels_button_title, AppConfig.hasChannelsButton()));
        buildList.add(addItem(context, R.string.setting_interface_channels_groupsource_title, AppConfig2.channelsGroupSource()));
        buildList.add(addItem(context, R.string.setting_interface_channels_groupgroups_title, AppConfig2.channelsGroupGroups()));
        buildList.add(addItem(context, R.string.app_name_title, AppConfig2.appName()));
        buildList.add(addItem(context, R.string.app_version_title, AppConfig2.appVersion()));

        // The caller receives the list as built, with all headers and rows in insertion order.
        return buildList;
    }

}
