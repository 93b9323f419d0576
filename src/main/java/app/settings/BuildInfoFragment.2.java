package app.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.leanback.widget.GuidedAction;
import androidx.appcompat.content.res.AppCompatResources;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Builds the row lists and GuidedActions that describe the current build configuration, reading
 * every value from AppConfig2.
 */
public class BuildInfoFragment extends BaseGuidedFragment {

    /**
     * Class way of storing row with type, content.
     */
    public class Row2 {
        /**
         * Both fields are public and mutable, and the constructor does not check for null.
         */
        public RowType rowType;
        public String text;

        public Row2(RowType rowType, String text) {
            this.rowType = rowType;
            this.text = text;
        }
    }

    /**
     * Builds the flat list of rows for the build-settings screen. The add order is the display
     * order, so headings must be added before the rows they introduce. Every call reads AppConfig2
     * again and returns a new list, so changed flags appear on the next build.
     */
    public ArrayList buildSettingsList() {
        // getActivity() returns null when the fragment is not attached, and acontext is
        // dereferenced at once. Call this only while the fragment is attached to an activity.
        Context acontext = getActivity();

        ArrayList rowList = new ArrayList<>();

        // Heading levels in this list follow one pattern: screen titles pass 7, row-group titles
        // 6, section titles 4 and subsection titles 5. A new heading should reuse the level of its
        // peers so the list stays consistent.
        rowList.add(titleRow(acontext.getString(R.string.build_param_screen_settings), 7));
        rowList.add(titleRow(acontext.getString(R.string.setting_title_row1), 6));

        rowList.add(titleRow(acontext.getString(R.string.setting_base_title), 4));
        rowList.add(valueRow(acontext, R.string.setting_base_webbrowserstopplayer_title, AppConfig2.webBrowserStopPlayer()));

        rowList.add(valueRow(acontext, R.string.setting_base_webbrowserhomepage_title, AppConfig2.webBrowserHomePage()));
        rowList.add(valueRow(acontext, R.string.setting_base_webbrowserhelperpage_title, AppConfig2.webBrowserHelperPage()));

        rowList.add(valueRow(acontext, R.string.setting_base_webbrowserdialog_title, AppConfig2.webBrowserDialog()));

        rowList.add(titleRow(acontext.getString(R.string.setting_region_title), 4));
        rowList.add(valueRow(acontext, R.string.setting_info_ntptime_title, AppConfig.isNtpTimeEnabled()));
        rowList.add(valueRow(acontext, R.string.checkconnection_gen_title, AppConfig2.checkConnectionGen()));
        rowList.add(valueRow(acontext, R.string.checkconnection_title_url, AppConfig.getDefaultCheckConnectionUrl()));

        rowList.add(titleRow(acontext.getString(R.string.setting_interface_title), 4));
        rowList.add(titleRow(acontext.getString(R.string.setting_interface_screens_title), 5));
        rowList.add(valueRow(acontext, R.string.setting_interface_epglist_title, AppConfig.isEpgListEnabled()));
        rowList.add(valueRow(acontext, R.string.setting_interface_epgdetails_title, AppConfig.isEpgDetailsEnabled()));

        rowList.add(titleRow(acontext.getString(R.string.setting_interface_depthepg_title), 5));
        rowList.add(valueRow(acontext, R.string.setting_interface_depthepg_title, AppConfig2.depthEpg()));
        rowList.add(valueRow(acontext, R.string.setting_interface_depthepgpast_title, AppConfig2.depthEpgPast()));
        rowList.add(valueRow(acontext, R.string.setting_interface_depthepg_priority_title_past, AppConfig2.depthEpgPriorityPast()));
        rowList.add(valueRow(acontext, R.string.setting_interface_depthepg_period_title_past, AppConfig2.depthEpgPeriodPast()));

        rowList.add(valueRow(acontext, R.string.setting_interface_depthepgfuture_title, AppConfig2.depthEpgFuture()));
        rowList.add(valueRow(acontext, R.string.setting_interface_depthepg_priority_title_future, AppConfig2.depthEpgPriorityFuture()));
        rowList.add(valueRow(acontext, R.string.setting_interface_depthepg_period_title_future, AppConfig2.depthEpgPeriodFuture()));
        rowList.add(valueRow(acontext, R.string.setting_interface_epgslicing_title, AppConfig.isEpgSlicingEnabled()));
        rowList.add(valueRow(acontext, R.string.setting_interface_showepg_nextepg_channel_title, AppConfig2.showNextEpgChannel()));
        rowList.add(valueRow(acontext, R.string.setting_interface_showepg_nextepg_info_title, AppConfig2.showNextEpgInfo()));

        rowList.add(titleRow(acontext.getString(R.string.setting_title_row2), 6));

        //sources
        rowList.add(titleRow(acontext.getString(R.string.setting_sources_title).toUpperCase(), 3));
        //base
        String submoduleStatus = AppConfig2.isChannelsModuleEnabled() ? "" : UiDefaults.disabledMark;
        // submoduleStatus only feeds the module heading row. The chapters below compute their own
        // status and do not read this variable.
        rowList.add(statusRow(acontext.getString(R.string.module_channels), 4, submoduleStatus));
        //base build
        String chapterStatus = AppConfig2.isChannelsModuleEnabled() && AppConfig.isChannelsBuildEnabled() ? "" : UiDefaults.disabledMark;
        // A chapter is unmarked only when both the module flag and the chapter flag are true. If
        // the module is off, every chapter under it carries the disabled mark, whatever its own
        // flag says.
        rowList.add(statusRow(acontext.getString(R.string.module_channels_build), 5, chapterStatus));
        // Option rows take the same chapterStatus as their chapter heading, so a disabled chapter
        // marks its options too. chapterStatus is reassigned before each chapter, so the heading
        // and option rows of one chapter always share one value.
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_sources, AppConfig2.channelsBuildChangeSources(), chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.channelsBuildChangeActiveSource(), chapterStatus));
        //base cloud
        chapterStatus = AppConfig2.isChannelsModuleEnabled() && AppConfig.isChannelsCloudEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_channels_cloud), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_sources, AppConfig2.channelsCloudChangeSources(), chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.channelsCloudChangeActiveSource(), chapterStatus));
        //base user
        chapterStatus = AppConfig2.isChannelsModuleEnabled() && AppConfig.isChannelsUserEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_channels_user), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_sources, AppConfig2.channelsUserChangeSources(), chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.channelsUserChangeActiveSource(), chapterStatus));
        //epg
        submoduleStatus = AppConfig2.isEpgModuleEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_epg), 4, submoduleStatus));
        //epg build
        chapterStatus = AppConfig2.isEpgModuleEnabled() && AppConfig.isEpgBuildEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_epg_build), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_sources, AppConfig2.epgBuildChangeSources(), chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.epgBuildChangeActiveSource(), chapterStatus));

        //epg cloud
        chapterStatus = AppConfig2.isEpgModuleEnabled() && AppConfig.isEpgCloudEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_epg_cloud), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_sources, AppConfig2.epgCloudChangeSources(), chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.epgCloudChangeActiveSource(), chapterStatus));
        //epg user
        chapterStatus = AppConfig2.isEpgModuleEnabled() && AppConfig.isEpgUserEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_epg_user), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_sources, AppConfig2.epgUserChangeSources(), chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.epgUserChangeActiveSource(), chapterStatus));
        //epg dvb
        chapterStatus = AppConfig2.isEpgModuleEnabled() && AppConfig.isEpgDvbEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_epg_dvb), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_sources, AppConfig2.epgDvbChangeSources(), chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.epgDvbChangeActiveSource(), chapterStatus));
        //picons
        submoduleStatus = AppConfig2.isPiconsModuleEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_picons), 4, submoduleStatus));
        //picons build
        chapterStatus = AppConfig2.isPiconsModuleEnabled() && AppConfig.isPiconsBuildEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_picons_build), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_sources, AppConfig2.piconsBuildChangeSources(), chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.piconsBuildChangeActiveSource(), chapterStatus));

        //picons cloud
        chapterStatus = AppConfig2.isPiconsModuleEnabled() && AppConfig.isPiconsCloudEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_picons_cloud), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_sources, AppConfig2.piconsCloudChangeSources(), chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.piconsCloudChangeActiveSource(), chapterStatus));
        //picons user
        chapterStatus = AppConfig2.isPiconsModuleEnabled() && AppConfig.isPiconsUserEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_picons_user), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_sources, AppConfig2.piconsUserChangeSources(), chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.piconsUserChangeActiveSource(), chapterStatus));
        //base channels
        submoduleStatus = AppConfig2.isBaseChannelsModuleEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_basechannels), 4, submoduleStatus));
        //basechannels build
        chapterStatus = AppConfig2.isBaseChannelsModuleEnabled() && AppConfig.isBaseChannelsBuildEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_basechannels_build), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_sources, AppConfig2.baseChannelsBuildChangeSources(), chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.baseChannelsBuildChangeActiveSource(), chapterStatus));
        //basechannels cloud
        chapterStatus = AppConfig2.isBaseChannelsModuleEnabled() && AppConfig.isBaseChannelsCloudEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_basechannels_cloud), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_sources, AppConfig2.baseChannelsCloudChangeSources(), chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.baseChannelsCloudChangeActiveSource(), chapterStatus));
        //basechannels user
        chapterStatus = AppConfig2.isBaseChannelsModuleEnabled() && AppConfig.isBaseChannelsUserEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_basechannels_user), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_sources, AppConfig2.baseChannelsUserChangeSources(), chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.baseChannelsUserChangeActiveSource(), chapterStatus));
        //catchup
        submoduleStatus = AppConfig2.isCatchupModuleEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_catchup), 4, submoduleStatus));
        //catchup build
        chapterStatus = AppConfig.isCatchupBuildEnabled() ? "" : UiDefaults.disabledMark;
        // Unlike the channels, EPG, picons and base channels sections, the catchup chapters read
        // only their own flag and not isCatchupModuleEnabled(), so a chapter can appear enabled
        // under a module heading that carries the disabled mark.
        rowList.add(statusRow(acontext.getString(R.string.module_catchup_build), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_sources, AppConfig2.catchupBuildChangeSources(), chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.catchupBuildChangeActiveSource(), chapterStatus));
        //catchup cloud
        chapterStatus = AppConfig.isCatchupCloudEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_catchup_cloud), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_sources, AppConfig2.catchupCloudChangeSources(), chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.catchupCloudChangeActiveSource(), chapterStatus));
        //catchup user
        chapterStatus = AppConfig.isCatchupUserEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_catchup_user), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_sources, AppConfig2.catchupUserChangeSources(), chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.catchupUserChangeActiveSource(), chapterStatus));

        //movies
        submoduleStatus = AppConfig2.isMoviesModuleEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_movies), 4, submoduleStatus));
        //movies cloud
        chapterStatus = AppConfig.isMoviesCloudEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_movies_cloud), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_sources, AppConfig2.moviesCloudChangeSources(), chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.moviesCloudChangeActiveSource(), chapterStatus));
        //movies user
        chapterStatus = AppConfig.isMoviesUserEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_movies_user), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_sources, AppConfig2.moviesUserChangeSources(), chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.moviesUserChangeActiveSource(), chapterStatus));
        //application
        submoduleStatus = AppConfig2.isAppModuleEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_app), 4, submoduleStatus));
        //application cloud
        chapterStatus = AppConfig2.isAppCloudEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_app_cloud), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_sources, AppConfig2.appCloudChangeSources(), chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.appCloudChangeActiveSource(), chapterStatus));
        //application user
        chapterStatus = AppConfig.isAppUserEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_app_user), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_sources, AppConfig2.appUserChangeSources(), chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.appUserChangeActiveSource(), chapterStatus));
        //application internal
        chapterStatus = AppConfig2.isAppInternalEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_app_internal), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_sources, AppConfig2.appInternalChangeSources(), chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.appInternalChangeActiveSource(), chapterStatus));
        //pages
        submoduleStatus = AppConfig2.isPagesModuleEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_pages), 4, submoduleStatus));

        //pages cloud
        chapterStatus = AppConfig.isPagesCloudEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_pages_cloud), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_sources, AppConfig2.pagesCloudChangeSources(), chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.pagesCloudChangeActiveSource(), chapterStatus));

        //pages user
        chapterStatus = AppConfig.isPagesUserEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_pages_user), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_sources, AppConfig2.pagesUserChangeSources(), chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.pagesUserChangeActiveSource(), chapterStatus));

        //branding
        submoduleStatus = AppConfig2.isBrandingModuleEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_branding), 4, submoduleStatus));

        //branding user
        chapterStatus = AppConfig2.isBrandingModuleEnabled() && AppConfig.isBrandingUserEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_branding_user), 5, chapterStatus));
        // Branding, banners, contacts, account, events and limits chapters list only the
        // active-source option and have no change-sources row.
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.brandingUserChangeActiveSource(), chapterStatus));
        //banners
        submoduleStatus = AppConfig2.isBannersModuleEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_banners), 4, submoduleStatus));
        //banners user
        chapterStatus = AppConfig2.isBannersModuleEnabled() && AppConfig.isBannersUserEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_banners_user), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.bannersUserChangeActiveSource(), chapterStatus));
        //labels
        submoduleStatus = AppConfig2.isLabelsModuleEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_labels), 4, submoduleStatus));

        //labels cloud
        chapterStatus = AppConfig2.isLabelsModuleEnabled() && AppConfig.isLabelsCloudEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_labels_cloud), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_sources, AppConfig2.labelsCloudChangeSources(), chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.labelsCloudChangeActiveSource(), chapterStatus));
        //labels user
        chapterStatus = AppConfig2.isLabelsModuleEnabled() && AppConfig.isLabelsUserEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_labels_user), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_sources, AppConfig2.labelsUserChangeSources(), chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.labelsUserChangeActiveSource(), chapterStatus));
        //contacts
        submoduleStatus = AppConfig2.isContactsModuleEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_contacts), 4, submoduleStatus));
        //contacts user
        chapterStatus = AppConfig2.isContactsModuleEnabled() && AppConfig.isContactsUserEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_contacts_user), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.contactsUserChangeActiveSource(), chapterStatus));
        //account
        submoduleStatus = AppConfig2.isAccountModuleEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_account), 4, submoduleStatus));
        //account user
        chapterStatus = AppConfig2.isAccountModuleEnabled() && AppConfig2.isAccountUserEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_account_user), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.accountUserChangeActiveSource(), chapterStatus));
        //events
        submoduleStatus = AppConfig2.isEventsModuleEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_events), 4, submoduleStatus));
        //events user
        chapterStatus = AppConfig2.isEventsModuleEnabled() && AppConfig.isEventsUserEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_events_user), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.eventsUserChangeActiveSource(), chapterStatus));
        //limits
        submoduleStatus = AppConfig2.isLimitsModuleEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_limits), 4, submoduleStatus));
        //limits user
        chapterStatus = AppConfig2.isLimitsModuleEnabled() && AppConfig.isLimitsUserEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_limits_user), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.limitsUserChangeActiveSource(), chapterStatus));

        rowList.add(titleRow(acontext.getString(R.string.setting_data_title), 4));
        rowList.add(titleRow(acontext.getString(R.string.setting_data_refreshing_title), 5));
        rowList.add(valueRow(acontext, R.string.setting_base_refreshplaylist_title, AppConfig2.refreshPlaylist()));
        rowList.add(valueRow(acontext, R.string.setting_base_refreshepg_title, AppConfig2.refreshEpg()));

        // The system screen starts here and carries a level 7 heading, like the settings screen at
        // the top of the list.
        rowList.add(titleRow(acontext.getString(R.string.build_param_screen_system), 7));
        rowList.add(titleRow(acontext.getString(R.string.service), 6));

        rowList.add(titleRow(acontext.getString(R.string.setting_profile_master_title), 4));
        // Each profile block lists the PIN first, then the enable-PIN flag, then the icon and
        // colour systems. Master and root keep the same order so the two blocks line up.
        rowList.add(profileRow(acontext, R.string.pin, AppConfig.isMasterPinEnabled()));
        rowList.add(profileRow(acontext, R.string.setting_profile_master_enablepin_title, AppConfig2.masterEnablePin()));
        rowList.add(profileRow(acontext, R.string.setting_profile_master_iconsystem_title, AppConfig2.masterIconSystem()));
        rowList.add(profileRow(acontext, R.string.setting_profile_master_colorsystem_title, AppConfig2.masterColorSystem()));

        rowList.add(titleRow(acontext.getString(R.string.setting_profile_root_title), 4));
        rowList.add(profileRow(acontext, R.string.pin, AppConfig.isRootPinEnabled()));
        rowList.add(profileRow(acontext, R.string.setting_profile_root_enablepin_title, AppConfig2.rootEnablePin()));
        rowList.add(profileRow(acontext, R.string.setting_profile_master_iconsystem_title, AppConfig2.rootIconSystem()));
        rowList.add(profileRow(acontext, R.string.setting_profile_root_colorsystem_title, AppConfig2.rootColorSystem()));

        return rowList;
    }

    /**
     * Builds the action list for the build-info screen. Leanback shows GuidedActions in list
     * order, not id order, so the ids (10134 to 10146) are not sorted here. Each id is used once,
     * and a new action needs an id distinct from these.
     */
    public final List<GuidedAction> buildInfoActions() {
        Context acontext = getActivity();

        // One drawable instance is shared by every action except the last. AppCompatResources is
        // used so vector drawables also load on older API levels.
        Drawable mainIconAction = AppCompatResources.getDrawable(acontext, R.drawable.ic_guideaction_build_info);

        List<GuidedAction> actions = new ArrayList<>();

        acontext.getString(R.string.notallow_source);

        // The version and build actions come from ApplicationBase and always head the list, before
        // the build-info sections.
        actions.add(ApplicationBase.versionAction(acontext));
        actions.add(ApplicationBase.buildAction(acontext));

        //argument base
        actions.add(new GuidedAction.Builder(acontext).id(10144L).icon(mainIconAction).title(R.string.buildinfo_argumentkey).build());
        actions.add(new GuidedAction.Builder(acontext).id(10145L).icon(mainIconAction).title(R.string.buildinfo_argumentbase).build());

        actions.add(new GuidedAction.Builder(acontext).id(10142L).icon(mainIconAction).title(R.string.buildinfo_customerbuild).build());
        actions.add(new GuidedAction.Builder(acontext).id(10143L).icon(mainIconAction).title(R.string.buildinfo_sources).build());

        actions.add(new GuidedAction.Builder(acontext).id(10134L).icon(mainIconAction).title(R.string.buildinfo_basis).build());
        actions.add(new GuidedAction.Builder(acontext).id(10135L).icon(mainIconAction).title(R.string.buildinfo_basisoptions).build());

        actions.add(new GuidedAction.Builder(acontext).id(10136L).icon(mainIconAction).title(R.string.buildinfo_modules).build());
        actions.add(new GuidedAction.Builder(acontext).id(10137L).icon(mainIconAction).title(R.string.buildinfo_options).build());

        actions.add(new GuidedAction.Builder(acontext).id(10139L).icon(mainIconAction).title(R.string.buildinfo_hiding_master).build());
        actions.add(new GuidedAction.Builder(acontext).id(10140L).icon(mainIconAction).title(R.string.buildinfo_hiding_root).build());

        actions.add(new GuidedAction.Builder(acontext).id(10141L).icon(mainIconAction).title(R.string.buildinfo_changing).build());

        actions.add(new GuidedAction.Builder(acontext).id(10138L).icon(mainIconAction).title(R.string.buildinfo_defaultparams).build());

        // The final action uses its own icon and the check-all title, so it stays visually apart
        // from the per-section actions above it.
        actions.add(new GuidedAction.Builder(acontext).id(10146L).icon(AppCompatResources.getDrawable(acontext, R.drawable.ic_guideaction_build_info_all)).title(R.string.checkconnection_check_all).build());

        return actions;
    }

    /**
     * Wraps makeRow with a fixed level of 3, the flag true and an empty status string. Only resId
     * and showStatus vary between calls.
     */
    public final Row2 createRow(Context context, int resId, boolean showStatus) {
        return makeRow(context, resId, 3, showStatus, true, "");
    }

    /**
     * Collects the rows of all sections.
     */
    public ArrayList getAllRows() {
        // Sections are appended in a fixed order, and the combined list follows it.
        // buildSettingsList() comes after the hiding sections and before changingRows(). Each call
        // rebuilds every section, so the result reflects the current config.
        ArrayList  allRows = new ArrayList();
        allRows.addAll(argumentKeyRows());
        allRows.addAll(argumentBaseRows());
        allRows.addAll(customerBuildRows());
        allRows.addAll(sourcesRows());
        allRows.addAll(basisRows());
        // getBuildSettings() and buildSettingsList() are separate sources, and both are appended.
        allRows.addAll(getBuildSettings());
        allRows.addAll(modulesRows());
        allRows.addAll(optionsRows());
        allRows.addAll(hidingMasterRows());
        allRows.addAll(hidingRootRows());
        allRows.addAll(buildSettingsList());
        allRows.addAll(changingRows());
        return allRows;
    }

    /**
     * A pool with one thread runs submitted tasks one at a time, in submission order. Each
     * fragment instance creates its own pool when it is constructed.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(1);
    /**
     * reportBuilder is a plain StringBuilder with no synchronisation. Any code that appends to it
     * from executor tasks relies on the single pool thread to keep those appends in order.
     */
    public StringBuilder reportBuilder;

}
