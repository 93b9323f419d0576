package app.settings;

import android.content.Context;

import java.util.ArrayList;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Fragment that lists build parameters as one flat guided list grouped into screens, headers,
 * sections and folders. The rows are built fresh on each call to getMenuItems.
 */
public class BuildInfoFragment extends BaseGuidedFragment {

    /**
     * Builds every row in display order, so the position in this list is the on-screen position.
     * Moving a line moves the row. Moving it past an sbn or sbe assignment also changes which flag
     * decides its disabled marking. Call only while the fragment is attached: getActivity()
     * returns null otherwise, and the first getString call would then throw.
     */
    public ArrayList getMenuItems() {
        // Label for the current group. It is the empty string when the group's module is enabled,
        // otherwise SourceLabels.disabledLabel. Each row passed sbn takes whatever value was
        // assigned most recently above it.
        String sbn;

        ArrayList items = new ArrayList<>();
        Context context = getActivity();

        // Screen title rows go through the String overload of addItem with code 7. The same
        // pattern opens each later screen, so a new screen block should start the same way.
        items.add((addItem(context.getString(R.string.build_param_screen_menu), 7)));
        items.add((addItem(context, R.string.setting_interface_main_partitions_system_title, 1)));
        items.add((addItem(context.getString(R.string.build_param_screen_main), 7)));
        // The banners row on the main screen follows hasBanners, the same flag that marks the
        // banners module under the advertising folder further down.
        sbn = AppSettings.hasBanners()?"":SourceLabels.disabledLabel;
        items.add((addItem(context, R.string.module_banners, 6, sbn)));
        // Headers group the sections that follow them. The main-partitions header itself takes no
        // label, so it is not marked when a module below it is disabled.
        items.add((addHeader(context, R.string.main_partitions, AppSettings.mainPartitions())));
        // categories
        sbn = AppSettings.hasChannels()?"":SourceLabels.disabledLabel;
        items.add(addSection(context, R.string.setting_interface_main_partitions_channels_title, AppSettings.channelsPartition(), sbn));
            items.add(addItem(context, R.string.show_menu_channel_params, 3, sbn));
            items.add(addParam(context, R.string.params, AppSettings.channelParams(), sbn));
            items.add(addItem(context, R.string.show_menu_channel_params_labelsettings, AppSettings.channelLabelSettings(), sbn));
            items.add(addItem(context, R.string.setting_sources_tvchannel_title, AppSettings.channelSources(), sbn));
        sbn = AppSettings.hasMovies()?"":SourceLabels.disabledLabel;
        items.add(addSection(context, R.string.setting_interface_main_partitions_movies_title, AppSettings.moviesPartition(), sbn));
            items.add(addItem(context, R.string.show_menu_movie_params, 3, sbn));
            items.add(addParam(context, R.string.params, AppSettings.movieParams(), sbn));
            items.add(addItem(context, R.string.show_menu_movie_params_labelsettings, AppSettings.movieLabelSettings(), sbn));
            items.add(addItem(context, R.string.setting_sources_movies_title, AppSettings.movieSources(), sbn));
        sbn = AppSettings.hasCollections()?"":SourceLabels.disabledLabel;
        items.add(addSection(context, R.string.setting_interface_main_partitions_collections_title, AppSettings.collectionsPartition(), sbn));
            items.add(addItem(context, R.string.show_menu_collection_params, 3, sbn));
            items.add(addParam(context, R.string.params, AppSettings.collectionParams(), sbn));
            items.add(addItem(context, R.string.show_menu_collection_params_labelsettings, AppSettings.collectionLabelSettings(), sbn));
        // The apps partition has three application-type rows ahead of its params row, unlike the
        // other partitions. They all share the apps flag.
        sbn = AppSettings.hasApps()?"":SourceLabels.disabledLabel;
        items.add(addSection(context, R.string.setting_interface_main_partitions_apps_title, AppSettings.appsPartition(), sbn));
            items.add(addParam(context, R.string.applications_tv, AppSettings.tvApplications(), sbn));
            items.add(addParam(context, R.string.applications_nontv, AppSettings.nonTvApplications(), sbn));
            items.add(addParam(context, R.string.applications_games, AppSettings.gameApplications(), sbn));
            items.add(addItem(context, R.string.show_menu_app_params, 3, sbn));
            items.add(addParam(context, R.string.params, AppSettings.appParams(), sbn));
            items.add(addItem(context, R.string.show_menu_app_params_labelsettings, AppSettings.appLabelSettings(), sbn));
            items.add(addItem(context, R.string.setting_sources_app_title, AppSettings.appSources(), sbn));
        sbn = AppSettings.hasPages()?"":SourceLabels.disabledLabel;
        items.add(addSection(context, R.string.setting_interface_main_partitions_pages_title, AppSettings.pagesPartition(), sbn));
            items.add(addItem(context, R.string.show_menu_page_params, 3, sbn));
            items.add(addParam(context, R.string.params, AppSettings.pageParams(), sbn));
            items.add(addItem(context, R.string.show_menu_page_params_labelsettings, AppSettings.pageLabelSettings(), sbn));
            items.add(addItem(context, R.string.setting_sources_pages_title, AppSettings.pageSources(), sbn));
        // The extra header gets no label and does not reset sbn.
        items.add(addHeader(context, R.string.main_extra, AppSettings.mainExtra()));
        items.add(addSection(context, R.string.setting_interface_main_partitions_wizard_title, AppSettings.wizardPartition(), sbn));
        // The browser and helper sections both take the label derived from hasBrowser.
        sbn = AppSettings.hasBrowser()?"":SourceLabels.disabledLabel;
        items.add(addSection(context, R.string.setting_interface_main_partitions_browser_title, AppSettings.browserPartition(), sbn));
        items.add(addSection(context, R.string.setting_interface_main_partitions_helper_title, AppSettings.helperPartition(), sbn));
        // The settings section is added without a label argument, so no module flag marks it here.
        items.add(addSection(context, R.string.setting_interface_main_partitions_settings_title, AppSettings.settingsPartition()));
        // Each label source row needs two flags: the global hasLabels and its own source flag.
        // With hasLabels false, all three label rows are marked disabled whatever their source
        // flags say.
        sbn = AppSettings.hasLabels()&&AppSettings.hasBuildLabels()?"":SourceLabels.disabledLabel;
        items.add(addHeader(context, R.string.main_labels_build, AppSettings.buildLabels(), sbn));
        sbn = AppSettings.hasLabels()&&AppSettings.hasCloudLabels()?"":SourceLabels.disabledLabel;
        items.add(addHeader(context, R.string.main_labels_cloud, AppSettings.cloudLabels(), sbn));
        sbn = AppSettings.hasLabels()&&AppSettings.hasUserLabels()?"":SourceLabels.disabledLabel;
        items.add(addHeader(context, R.string.main_labels_user, AppSettings.userLabels(), sbn));
        // The main params header and the two rows after it take no label.
        items.add(addHeader(context, R.string.params, AppSettings.mainParams()));
        items.add(addParam(context, R.string.show_menu_main_params, AppSettings.mainMenuParams()));
        items.add(addItem(context, R.string.show_menu_main_params_labelsettings, AppSettings.mainLabelSettings()));

        items.add((addItem(context.getString(R.string.build_param_screen_settings), 7)));

        // The settings screen is split by two row headers. The rows between this header and the
        // one for row 2 belong to row 1.
        items.add(addHeader(context, R.string.setting_title_row1, AppSettings.settingsRow1()));

        // Code 4 rows here are the titles of the individual settings pages (base, region,
        // interface, player, navigation, sources). Some are followed by their entries; region,
        // player and navigation have none.
        items.add(addItem(context, R.string.setting_base_title, 4));
        items.add(addFolder(context, R.string.setting_base_startscreen_title, AppSettings.startScreen()));
        items.add(addParam(context, R.string.setting_base_startscreen_main_title, AppSettings.startScreenMain()));
        // Each start-screen entry is marked by the flag of the module it would open. The
        // last-channel and archive rows below share the channels flag with the channels entry.
        sbn = AppSettings.hasChannels()?"":SourceLabels.disabledLabel;
        items.add((addParam(context, R.string.setting_base_startscreen_channels_title, AppSettings.startScreenChannels(), sbn)));
        // This row is passed the literal true rather than a stored setting, so it shows the same
        // value on every build.
        items.add((addItem(context, R.string.setting_player_playlastchannel_title, true, sbn)));
        items.add((addItem(context, R.string.setting_player_playlastarchive_title, AppSettings.playLastArchive(), sbn)));
        sbn = AppSettings.hasMovies()?"":SourceLabels.disabledLabel;
        items.add((addParam(context, R.string.setting_base_startscreen_movies_title, AppSettings.startScreenMovies(), sbn)));
        sbn = AppSettings.hasCollections()?"":SourceLabels.disabledLabel;
        items.add((addParam(context, R.string.setting_base_startscreen_collections_title, AppSettings.startScreenCollections(), sbn)));
        sbn = AppSettings.hasApps()?"":SourceLabels.disabledLabel;
        items.add((addParam(context, R.string.setting_base_startscreen_apps_title, AppSettings.startScreenApps(), sbn)));
        sbn = AppSettings.hasPages()?"":SourceLabels.disabledLabel;
        items.add((addParam(context, R.string.setting_base_startscreen_pages_title, AppSettings.startScreenPages(), sbn)));
        // The settings start-screen entry takes no label, so no module flag marks it.
        items.add((addParam(context, R.string.setting_base_startscreen_settings_title, AppSettings.startScreenSettings())));

        items.add(addItem(context, R.string.setting_region_title, 4));

        items.add(addItem(context, R.string.setting_interface_title, 4));
        items.add(addFolder(context, R.string.setting_interface_theme_title, AppSettings.interfaceTheme()));
        items.add(addParam(context, R.string.theme_base, AppSettings.baseTheme()));
        items.add(addParam(context, R.string.theme_custom, AppSettings.customTheme()));
        // Colour rows come in groups. Each group opens with a String-overload title row using code
        // 1, followed by the colour entries of that group. None of these rows take a label, so
        // module flags never mark them.
        items.add(addItem(context.getString(R.string.setting_interface_color_interfacecolors_title), 1));
        items.add(addItem(context, R.string.setting_interface_color_interfacemain1_title, AppSettings.interfaceMain1Color()));
        items.add(addItem(context, R.string.setting_interface_color_interfacemain2_title, AppSettings.interfaceMain2Color()));
        items.add(addItem(context, R.string.setting_interface_color_interfacemain3_title, AppSettings.interfaceMain3Color()));
        items.add(addItem(context.getString(R.string.setting_interface_color_selectcolors_title), 1));
        items.add(addItem(context, R.string.setting_interface_color_selectitem_title, AppSettings.selectItemColor()));
        items.add(addItem(context, R.string.setting_interface_color_selectcard_title, AppSettings.selectCardColor()));
        items.add(addItem(context, R.string.setting_interface_color_selecttext_title, AppSettings.selectTextColor()));
        items.add(addItem(context.getString(R.string.setting_interface_color_cardcolors_title), 1));
        items.add(addItem(context, R.string.setting_interface_color_cardmain1_title, AppSettings.cardMain1Color()));
        items.add(addItem(context, R.string.setting_interface_color_cardmain2_title, AppSettings.cardMain2Color()));
        items.add(addItem(context, R.string.setting_interface_color_cardmain3_title, AppSettings.cardMain3Color()));
        items.add(addItem(context.getString(R.string.setting_interface_color_pbcolors_title), 1));
        items.add(addItem(context, R.string.setting_interface_color_pbmain_title, AppSettings.progressMainColor()));
        items.add(addItem(context, R.string.setting_interface_color_pbactive_title, AppSettings.progressActiveColor()));
        items.add(addItem(context, R.string.setting_interface_color_pbbuffer_title, AppSettings.progressBufferColor()));
        items.add(addItem(context.getString(R.string.setting_interface_color_buttoncolors_title), 1));
        items.add(addItem(context, R.string.setting_interface_color_buttonsearch_title, AppSettings.searchButtonColor()));
        items.add(addItem(context, R.string.setting_interface_color_buttonsearcha_title, AppSettings.searchButtonActiveColor()));
        items.add(addItem(context, R.string.setting_interface_color_buttonmenu_title, AppSettings.menuButtonColor()));
        items.add(addItem(context, R.string.setting_interface_color_buttonmenua_title, AppSettings.menuButtonActiveColor()));
        items.add(addItem(context, R.string.setting_interface_color_buttonnav_title, AppSettings.navButtonColor()));
        items.add(addItem(context, R.string.setting_interface_color_buttonnava_title, AppSettings.navButtonActiveColor()));
        items.add(addItem(context, R.string.setting_interface_color_buttonact_title, AppSettings.actionButtonColor()));
        items.add(addItem(context, R.string.setting_interface_color_buttonacta_title, AppSettings.actionButtonActiveColor()));
        items.add(addItem(context.getString(R.string.setting_interface_color_toast_colors_title), 1));
        items.add(addItem(context, R.string.setting_interface_color_toast_warning_title, AppSettings.toastWarningColor()));
        items.add(addItem(context, R.string.setting_interface_color_toast_notif_title, AppSettings.toastNotifColor()));
        items.add(addItem(context, R.string.setting_interface_color_toast_error_title, AppSettings.toastErrorColor()));
        items.add(addItem(context, R.string.setting_interface_color_toast_debug_title, AppSettings.toastDebugColor()));
        items.add(addItem(context, R.string.setting_interface_color_toast_wait_title, AppSettings.toastWaitColor()));
        items.add(addItem(context.getString(R.string.setting_interface_color_nicon_colors_title), 1));
        items.add(addItem(context, R.string.setting_interface_color_nicon_warning_title, AppSettings.notifIconWarningColor()));
        items.add(addItem(context, R.string.setting_interface_color_nicon_notif_title, AppSettings.notifIconNotifColor()));
        items.add(addItem(context, R.string.setting_interface_color_nicon_error_title, AppSettings.notifIconErrorColor()));
        items.add(addItem(context, R.string.setting_interface_color_nicon_debug_title, AppSettings.notifIconDebugColor()));
        items.add(addItem(context, R.string.setting_interface_color_nicon_wait_title, AppSettings.notifIconWaitColor()));
        items.add(addItem(context.getString(R.string.setting_interface_color_dialog_colors_title), 1));
        items.add(addItem(context, R.string.setting_interface_color_dialog_warning_title, AppSettings.dialogWarningColor()));
        items.add(addItem(context, R.string.setting_interface_color_dialog_notif_title, AppSettings.dialogNotifColor()));
        items.add(addItem(context, R.string.setting_interface_color_dialog_error_title, AppSettings.dialogErrorColor()));
        items.add(addItem(context, R.string.setting_interface_color_dialog_debug_title, AppSettings.dialogDebugColor()));
        items.add(addItem(context, R.string.setting_interface_color_dialog_wait_title, AppSettings.dialogWaitColor()));
        items.add(addItem(context.getString(R.string.setting_interface_color_status_colors_title), 1));
        items.add(addItem(context, R.string.setting_interface_color_status_warning_title, AppSettings.statusWarningColor()));
        items.add(addItem(context, R.string.setting_interface_color_status_notif_title, AppSettings.statusNotifColor()));
        items.add(addItem(context, R.string.setting_interface_color_status_error_title, AppSettings.statusErrorColor()));
        items.add(addItem(context, R.string.setting_interface_color_status_debug_title, AppSettings.statusDebugColor()));
        items.add(addItem(context, R.string.setting_interface_color_status_wait_title, AppSettings.statusWaitColor()));
        items.add(addItem(context, R.string.setting_interface_color_status_enterchannel_title, AppSettings.statusEnterChannelColor()));

        items.add(addItem(context, R.string.setting_player_title, 4));

        items.add(addItem(context, R.string.setting_navigation_title, 4));

        // From here to the system screen, the rows fall under the second settings row header.
        items.add(addHeader(context, R.string.setting_title_row2, AppSettings.settingsRow2()));

        // Sources page. Every channel-related module follows the same layout: a module row marked
        // by the module flag, then build, cloud and user rows. Each source row is followed by a
        // visible-info row.
        items.add(addItem(context, R.string.setting_sources_title, 4));
        items.add(addFolder(context, R.string.setting_sources_tvchannel_title, AppSettings.tvChannelSourcesFolder()));
            sbn = AppSettings.hasChannels()?"":SourceLabels.disabledLabel;
            items.add(addParam(context, R.string.module_channels, AppSettings.collectionLabelSettings(), sbn));
                // sbe marks a single source. It is empty only when both the module flag and that
                // source's own flag are true. For example, hasChannels true with hasCloudChannels
                // false leaves the build and user rows unmarked but marks the cloud row.
                String sbe = AppSettings.hasChannels()&&AppSettings.hasBuildChannels()?"":SourceLabels.disabledLabel;
                // Source titles use code 2. The visible-info row under each title shares the
                // title's sbe, so both are marked together.
                items.add(addItem(context, R.string.module_channels_build, 2, sbe));
                items.add(addItem(context, R.string.build_param_showvisibleinfo, AppSettings.buildChannelsInfo(), sbe));
                sbe = AppSettings.hasChannels()&&AppSettings.hasCloudChannels()?"":SourceLabels.disabledLabel;
                items.add(addItem(context, R.string.module_channels_cloud, 2, sbe));
                items.add(addItem(context, R.string.build_param_showvisibleinfo, AppSettings.cloudChannelsInfo(), sbe));
                sbe = AppSettings.hasChannels()&&AppSettings.hasUserChannels()?"":SourceLabels.disabledLabel;
                items.add(addItem(context, R.string.module_channels_user, 2, sbe));
                items.add(addItem(context, R.string.build_param_showvisibleinfo, AppSettings.userChannelsInfo(), sbe));
                // sbn is reassigned here to the EPG flag. From this point on, the module rows in
                // this folder are marked by their own module, not by channels.
                sbn = AppSettings.hasEpg()?"":SourceLabels.disabledLabel;
                items.add(addParam(context, R.string.module_epg, AppSettings.epgModule(), sbn));
                sbe = AppSettings.hasEpg()&&AppSettings.hasBuildEpg()?"":SourceLabels.disabledLabel;
                items.add(addItem(context, R.string.module_epg_build, 2, sbe));
                items.add(addItem(context, R.string.build_param_showvisibleinfo, AppSettings.buildEpgInfo(), sbe));
                sbe = AppSettings.hasEpg()&&AppSettings.hasCloudEpg()?"":SourceLabels.disabledLabel;
                items.add(addItem(context, R.string.module_epg_cloud, 2, sbe));
                items.add(addItem(context, R.string.build_param_showvisibleinfo, AppSettings.cloudEpgInfo(), sbe));
                sbe = AppSettings.hasEpg()&&AppSettings.hasUserEpg()?"":SourceLabels.disabledLabel;
                items.add(addItem(context, R.string.module_epg_user, 2, sbe));
                items.add(addItem(context, R.string.build_param_showvisibleinfo, AppSettings.userEpgInfo(), sbe));
                sbn = AppSettings.hasPicons()?"":SourceLabels.disabledLabel;
                items.add(addParam(context, R.string.module_picons, AppSettings.piconsModule(), sbn));
                sbe = AppSettings.hasPicons()&&AppSettings.hasBuildPicons()?"":SourceLabels.disabledLabel;
                items.add(addItem(context, R.string.module_picons_build, 2, sbe));
                items.add(addItem(context, R.string.build_param_showvisibleinfo, AppSettings.buildPiconsInfo(), sbe));
                sbe = AppSettings.hasPicons()&&AppSettings.hasCloudPicons()?"":SourceLabels.disabledLabel;
                items.add(addItem(context, R.string.module_picons_cloud, 2, sbe));
                items.add(addItem(context, R.string.build_param_showvisibleinfo, AppSettings.cloudPiconsInfo(), sbe));
                sbe = AppSettings.hasPicons()&&AppSettings.hasUserPicons()?"":SourceLabels.disabledLabel;
                items.add(addItem(context, R.string.module_picons_user, 2, sbe));
                items.add(addItem(context, R.string.build_param_showvisibleinfo, AppSettings.userPiconsInfo(), sbe));
                // Base-channel and catch-up modules follow the same module/build/cloud/user layout
                // as EPG and picons.
                sbn = AppSettings.hasBaseChannels()?"":SourceLabels.disabledLabel;
                items.add(addParam(context, R.string.module_basechannels, AppSettings.baseChannelsModule(), sbn));
                sbe = AppSettings.hasBaseChannels()&&AppSettings.hasBuildBaseChannels()?"":SourceLabels.disabledLabel;
                items.add(addItem(context, R.string.module_basechannels_build, 2, sbe));
                items.add(addItem(context, R.string.build_param_showvisibleinfo, AppSettings.buildBaseChannelsInfo(), sbe));
                sbe = AppSettings.hasBaseChannels()&&AppSettings.hasCloudBaseChannels()?"":SourceLabels.disabledLabel;
                items.add(addItem(context, R.string.module_basechannels_cloud, 2, sbe));
                items.add(addItem(context, R.string.build_param_showvisibleinfo, AppSettings.cloudBaseChannelsInfo(), sbe));
                sbe = AppSettings.hasBaseChannels()&&AppSettings.hasUserBaseChannels()?"":SourceLabels.disabledLabel;
                items.add(addItem(context, R.string.module_basechannels_user, 2, sbe));
                items.add(addItem(context, R.string.build_param_showvisibleinfo, AppSettings.userBaseChannelsInfo(), sbe));
                sbn = AppSettings.hasCatchup()?"":SourceLabels.disabledLabel;
                items.add(addParam(context, R.string.module_catchup, AppSettings.catchupModule(), sbn));
                sbe = AppSettings.hasCatchup()&&AppSettings.hasBuildCatchup()?"":SourceLabels.disabledLabel;
                items.add(addItem(context, R.string.module_catchup_build, 2, sbe));
                items.add(addItem(context, R.string.build_param_showvisibleinfo, AppSettings.buildCatchupInfo(), sbe));
                sbe = AppSettings.hasCatchup()&&AppSettings.hasCloudCatchup()?"":SourceLabels.disabledLabel;
                items.add(addItem(context, R.string.module_catchup_cloud, 2, sbe));
                items.add(addItem(context, R.string.build_param_showvisibleinfo, AppSettings.progressBufferColor(), sbe));
                sbe = AppSettings.hasCatchup()&&AppSettings.hasUserCatchup()?"":SourceLabels.disabledLabel;
                items.add(addItem(context, R.string.module_catchup_user, 2, sbe));
                items.add(addItem(context, R.string.build_param_showvisibleinfo, AppSettings.userCatchupInfo(), sbe));
        // Movies, apps and pages folders list only cloud and user sources. Their folder row itself
        // is marked by the module flag.
        sbn = AppSettings.hasMovies()?"":SourceLabels.disabledLabel;
        items.add(addFolder(context, R.string.module_movies, AppSettings.moviesModule(), sbn));
            sbe = AppSettings.hasMovies()&&AppSettings.hasCloudMovies()?"":SourceLabels.disabledLabel;
            items.add(addItem(context, R.string.module_movies_cloud, 2, sbe));
            items.add(addItem(context, R.string.build_param_showvisibleinfo, AppSettings.cloudMoviesInfo(), sbe));
            sbe = AppSettings.hasMovies()&&AppSettings.hasUserMovies()?"":SourceLabels.disabledLabel;
            items.add(addItem(context, R.string.module_movies_user, 2, sbe));
            items.add(addItem(context, R.string.build_param_showvisibleinfo, AppSettings.userMoviesInfo(), sbe));
        sbn = AppSettings.hasApps()?"":SourceLabels.disabledLabel;
        items.add(addFolder(context, R.string.module_app, AppSettings.appModule(), sbn));
            sbe = AppSettings.hasApps()&&AppSettings.hasCloudApps()?"":SourceLabels.disabledLabel;
            items.add(addItem(context, R.string.module_app_cloud, 2, sbe));
            items.add(addItem(context, R.string.build_param_showvisibleinfo, AppSettings.cloudAppsInfo(), sbe));
            sbe = AppSettings.hasApps()&&AppSettings.hasUserApps()?"":SourceLabels.disabledLabel;
            items.add(addItem(context, R.string.module_app_user, 2, sbe));
            items.add(addItem(context, R.string.build_param_showvisibleinfo, AppSettings.userAppsInfo(), sbe));
        sbn = AppSettings.hasPages()?"":SourceLabels.disabledLabel;
        items.add(addFolder(context, R.string.module_pages, AppSettings.pagesModule(), sbn));
            sbe = AppSettings.hasPages()&&AppSettings.hasCloudPages()?"":SourceLabels.disabledLabel;
            items.add(addItem(context, R.string.module_pages_cloud, 2, sbe));
            items.add(addItem(context, R.string.build_param_showvisibleinfo, AppSettings.cloudPagesInfo(), sbe));
            sbe = AppSettings.hasPages()&&AppSettings.hasUserPages()?"":SourceLabels.disabledLabel;
            items.add(addItem(context, R.string.module_pages_user, 2, sbe));
            items.add(addItem(context, R.string.build_param_showvisibleinfo, AppSettings.userPagesInfo(), sbe));
        // The advertising, operator and service folders take no label. Each module row inside them
        // resets sbn from its own flag.
        items.add(addFolder(context, R.string.setting_sources_ad_title, AppSettings.adSources()));
            sbn = AppSettings.hasBanners()?"":SourceLabels.disabledLabel;
            items.add(addParam(context, R.string.module_banners, AppSettings.bannersModule(), sbn));
            // The labels module row uses only the global hasLabels flag. The per-source label
            // flags are checked only on the main screen.
            sbn = AppSettings.hasLabels()?"":SourceLabels.disabledLabel;
            items.add(addParam(context, R.string.module_labels, AppSettings.labelsModule(), sbn));
        items.add(addFolder(context, R.string.setting_sources_operator_title, AppSettings.operatorSources()));
            sbn = AppSettings.hasBranding()?"":SourceLabels.disabledLabel;
            items.add(addParam(context, R.string.module_branding, AppSettings.brandingModule(), sbn));
            sbn = AppSettings.hasContacts()?"":SourceLabels.disabledLabel;
            items.add(addParam(context, R.string.module_contacts, AppSettings.contactsModule(), sbn));
            sbn = AppSettings.hasAccount()?"":SourceLabels.disabledLabel;
            items.add(addParam(context, R.string.module_account, AppSettings.accountModule(), sbn));
            sbn = AppSettings.hasEvents()?"":SourceLabels.disabledLabel;
            items.add(addParam(context, R.string.module_events, AppSettings.eventsModule(), sbn));
        items.add(addFolder(context, R.string.setting_sources_service_title, AppSettings.serviceSources()));
            sbn = AppSettings.hasLimits()?"":SourceLabels.disabledLabel;
            items.add(addParam(context, R.string.module_limits, AppSettings.limitsModule(), sbn));

        // System screen. The service and Android headers split it, and the information header
        // groups the device, reference and package sections.
        items.add((addItem(context.getString(R.string.build_param_screen_system), 7)));
        items.add(addHeader(context, R.string.service, AppSettings.serviceHeader()));
        // The profile section and its master and root rows take no label, so no module flag marks
        // them.
        items.add(addSection(context, R.string.setting_profile_title, AppSettings.profile()));
            items.add(addItem(context, R.string.setting_profile_master_title, 2));
            items.add(addItem(context, R.string.setting_profile_master_enablepin_title, AppSettings.masterPin()));
            items.add(addItem(context, R.string.setting_profile_root_title, 2));
        // The contact section is marked by hasContacts. It is the same flag that marks the
        // contacts module under the operator folder.
        sbn = AppSettings.hasContacts()?"":SourceLabels.disabledLabel;
        items.add(addSection(context, R.string.contact, AppSettings.contact(), sbn));
        // sbn is set from hasAccount here. The two log-sending rows under the account section
        // share that marking.
        sbn = AppSettings.hasAccount()?"":SourceLabels.disabledLabel;
        items.add(addSection(context, R.string.account, AppSettings.account(), sbn));
            items.add(addItem(context, R.string.setting_debug_emaillogcat_email_title, AppSettings.logcatEmail(), sbn));
            items.add(addItem(context, R.string.setting_debug_emaillogcat_telega_title, AppSettings.logcatTelegram(), sbn));
        // The Android sections take no label argument.
        items.add(addHeader(context, R.string.android, AppSettings.androidHeader()));
        items.add(addSection(context, R.string.setting_system_settings_tv, AppSettings.systemSettingsTv()));
        items.add(addSection(context, R.string.setting_system_settings, AppSettings.systemSettings()));
        items.add(addSection(context, R.string.setting_system_home, AppSettings.systemHome()));
        items.add(addSection(context, R.string.setting_system_reloading, AppSettings.systemReloading()));
        items.add(addSection(context, R.string.setting_system_power, AppSettings.systemPower()));
        items.add(addItem(context, R.string.setting_system_power_stop_stream_title, AppSettings.powerStopStream(), sbn));
        items.add(addItem(context, R.string.setting_system_power_reload_app_title, AppSettings.powerReloadApp(), sbn));
        items.add(addItem(context, R.string.setting_system_power_exit_app_title, AppSettings.powerExitApp(), sbn));
        items.add(addItem(context, R.string.setting_system_power_reload_tv_title, AppSettings.powerReloadTv(), sbn));
        items.add(addItem(context, R.string.setting_system_power_exit_tv_title, AppSettings.powerExitTv(), sbn));
        items.add(addSection(context, R.string.setting_system_exit, AppSettings.systemExit()));
        // The information sections and their rows take no label, so these rows are never marked
        // disabled.
        items.add(addHeader(context, R.string.information, AppSettings.informationHeader()));
        items.add(addSection(context, R.string.setting_device_title, AppSettings.device()));
            items.add(addItem(context, R.string.setting_info_devicememory_title, AppSettings.deviceMemory()));
            items.add(addItem(context, R.string.setting_info_enabledac3_title, AppSettings.ac3Enabled()));
            items.add(addItem(context, R.string.setting_info_enabled_hdmi_title, AppSettings.hdmiEnabled()));
            items.add(addItem(context, R.string.setting_info_enabled_display_title, AppSettings.displayEnabled()));
            items.add(addItem(context, R.string.setting_info_deviceinfo_title, AppSettings.deviceInfo()));
            items.add(addItem(context, R.string.setting_info_buildfull_title, AppSettings.buildFull()));
            items.add(addItem(context, R.string.setting_info_systemfeatures_title, AppSettings.systemFeatures()));
        items.add(addSection(context, R.string.reference, AppSettings.reference()));
            items.add(addItem(context, R.string.setting_info_authid_title, AppSettings.authId()));
            items.add(addItem(context, R.string.setting_info_androidid_title, AppSettings.androidId()));
            items.add(addItem(context, R.string.setting_info_serial_title, AppSettings.serial()));
            items.add(addItem(context, R.string.setting_info_ip_title, AppSettings.ipAddress()));
            items.add(addItem(context, R.string.setting_info_ipexternal_title, AppSettings.externalIp()));
            items.add(addItem(context, R.string.setting_info_networkadapter_title, AppSettings.networkAdapter()));
            items.add(addItem(context, R.string.setting_info_networkstatus_title, AppSettings.networkStatus()));
            items.add(addItem(context, R.string.checkconnection_con_title, AppSettings.connectionInfo()));
            items.add(addItem(context, R.string.setting_info_ntptime_title, AppSettings.ntpTime()));
            items.add(addItem(context, R.string.setting_info_systemtime_title, AppSettings.systemTime()));
        items.add(addSection(context, R.string.setting_apk_title, AppSettings.apk()));
            items.add(addItem(context, R.string.checkconnection_title, AppSettings.checkConnection()));
            items.add(addItem(context, R.string.system_apk_license_title, AppSettings.license()));
            items.add(addItem(context, R.string.setting_info_headers_title, AppSettings.buildPiconsInfo()));
            items.add(addItem(context, R.string.setting_info_buildinfo_title, AppSettings.buildInfo()));
            items.add(addItem(context, R.string.refreshing_app_title, AppSettings.refreshingApp()));
            items.add(addItem(context, R.string.system_apk_installer_title, AppSettings.installer()));
            items.add(addItem(context, R.string.setting_info_version_title, AppSettings.version()));
            items.add(addItem(context, R.string.system_apk_developer_title, AppSettings.developer()));
            items.add(addItem(context, R.string.setting_branding_title, AppSettings.brandingInfo()));
        items.add(addSection(context, R.string.setting_debug_title, AppSettings.debug()));

        // Player screen. It holds a stream-info title row with code 4 and the virtual metadata URL
        // row.
        items.add((addItem(context.getString(R.string.build_param_screen_player), 7)));
        items.add(addItem(context, R.string.build_param_playercontrol_streaminfo, 4));
        items.add(addItem(context, R.string.virtualmetadata_url_title, AppSettings.virtualMetadataUrl()));

        // Last screen title row, added with code 7 and no rows after it in this list.
        items.add((addItem(context.getString(R.string.build_param_new_unsorted), 7)));

        // The list holds rows in insertion order and is never empty, because every add call above
        // runs unconditionally.
        return items;
    }
}
