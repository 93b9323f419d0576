package app.settings;

import android.content.Context;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/*
 * Builds the rows listing the build's modules and options, and formats the text of each row.
 */
public class BuildInfoFragment extends BaseGuidedFragment {

    /**
     * Inner, not static, so a Row can only be created through an instance of this fragment. Both
     * fields are public and mutable; nothing in this class changes them after construction.
     */
    public class Row {
        public RowType type;
        public String text;

        public Row(RowType type, String text) {
            this.type = type;
            this.text = text;
        }
    }

    /**
     * Every row built in this class is typed text; the other constants are never set here.
     */
    public enum RowType {
        title,
        subtitle,
        text,
        oldline
    }

    // Each section's note is empty while its module is enabled, else the disabled note.
    public ArrayList<Row> buildMainRows() {
        // getActivity() returns null while the fragment is not attached, and the first getString
        // call would then throw a NullPointerException, so call this only while attached.
        Context context = getActivity();
        ArrayList<Row> allRows = new ArrayList<>();

        // Top-level modules get four marks and are uppercased; their sub-modules follow at five
        // marks in their own case.
        boolean channelsAccess = AppConfig.isChannelsEnabled();
        String channelsNote = channelsAccess ? "" : Texts.disabledNote;
        allRows.add(levelRowUpper(context.getString(R.string.module_channels), 4, channelsNote));
        allRows.add(helperRow(context, context.getString(R.string.option_helper_url), helperUrl(AppConfig.getChannelsHelperUrl()), channelsNote));
        allRows.add(listRow(context, R.string.build_param_exclude_channel, TextHelper.join(", ", AppConfig.getExcludedChannels()), channelsNote));
        // A sub-module counts as enabled only when its parent is too, so turning the parent off
        // marks every sub-module row disabled even when the sub-module's own flag is on.
        boolean channelsBuildAccess = AppConfig.isChannelsEnabled() && AppConfig.isChannelsBuildEnabled();
        String channelsBuildNote = channelsBuildAccess ? "" : Texts.disabledNote;
        allRows.add(plainLevelRow(context.getString(R.string.module_channels_build), 5, channelsBuildNote));
        allRows.add(checkRowWithNote(context, R.string.build_param_allow_sort, AppConfig.isChannelsBuildSortAllowed(), channelsBuildNote));
        boolean channelsCloudAccess = AppConfig.isChannelsEnabled() && AppConfig.isChannelsCloudEnabled();
        String channelsCloudNote = channelsCloudAccess ? "" : Texts.disabledNote;
        allRows.add(plainLevelRow(context.getString(R.string.module_channels_cloud), 5, channelsCloudNote));
        allRows.add(checkRowWithNote(context, R.string.build_param_allow_sort, AppConfig.isChannelsCloudSortAllowed(), channelsCloudNote));
        boolean channelsUserAccess = AppConfig.isChannelsEnabled() && AppConfig.isChannelsUserEnabled();
        String channelsUserNote = channelsUserAccess ? "" : Texts.disabledNote;
        allRows.add(plainLevelRow(context.getString(R.string.module_channels_user), 5, channelsUserNote));
        allRows.add(checkRowWithNote(context, R.string.build_param_allow_sort, AppConfig.isChannelsUserSortAllowed(), channelsUserNote));
        // The sort and save rows take the sub-module's note, not the parent's, so they follow the
        // narrower of the two conditions.
        allRows.add(checkRowWithNote(context, R.string.allowsave_souce, AppConfig.isChannelsUserSaveAllowed(), channelsUserNote));
        boolean epgAccess = AppConfig.isEpgEnabled();
        String epgNote = epgAccess ? "" : Texts.disabledNote;
        allRows.add(levelRowUpper(context.getString(R.string.module_epg), 4, epgNote));
        allRows.add(helperRow(context, context.getString(R.string.option_helper_url), helperUrl(AppConfig.getEpgHelperUrl()), epgNote));
        boolean epgBuildAccess = AppConfig.isEpgEnabled() && AppConfig.isEpgBuildEnabled();
        String epgBuildNote = epgBuildAccess ? "" : Texts.disabledNote;
        allRows.add(plainLevelRow(context.getString(R.string.module_epg_build), 5, epgBuildNote));
        allRows.add(checkRowWithNote(context, R.string.build_param_allow_sort, AppConfig.isEpgBuildSortAllowed(), epgBuildNote));
        boolean epgChannelsBuildAccess = AppConfig.isEpgEnabled() && AppConfig.isEpgChannelsBuildEnabled();
        String epgChannelsBuildNote = epgChannelsBuildAccess ? "" : Texts.disabledNote;
        allRows.add(plainLevelRow(context.getString(R.string.module_epg_channels_build), 5, epgChannelsBuildNote));
        allRows.add(checkRowWithNote(context, R.string.build_param_allow_sort, AppConfig.isEpgChannelsBuildSortAllowed(), epgChannelsBuildNote));
        boolean epgCloudAccess = AppConfig.isEpgEnabled() && AppConfig.isEpgCloudEnabled();
        String epgCloudNote = epgCloudAccess ? "" : Texts.disabledNote;
        allRows.add(plainLevelRow(context.getString(R.string.module_epg_cloud), 5, epgCloudNote));
        allRows.add(checkRowWithNote(context, R.string.build_param_allow_sort, AppConfig.isEpgCloudSortAllowed(), epgCloudNote));
        boolean epgChannelsCloudAccess = AppConfig.isEpgEnabled() && AppConfig.isEpgChannelsCloudEnabled();
        String epgChannelsCloudNote = epgChannelsCloudAccess ? "" : Texts.disabledNote;
        allRows.add(plainLevelRow(context.getString(R.string.module_epg_channels_cloud), 5, epgChannelsCloudNote));
        allRows.add(checkRowWithNote(context, R.string.build_param_allow_sort, AppConfig.isEpgChannelsCloudSortAllowed(), epgChannelsCloudNote));
        boolean epgUserAccess = AppConfig.isEpgEnabled() && AppConfig.isEpgUserEnabled();
        String epgUserNote = epgUserAccess ? "" : Texts.disabledNote;
        allRows.add(plainLevelRow(context.getString(R.string.module_epg_user), 5, epgUserNote));
        allRows.add(checkRowWithNote(context, R.string.build_param_allow_sort, AppConfig.isEpgUserSortAllowed(), epgUserNote));
        allRows.add(checkRowWithNote(context, R.string.allowsave_souce, AppConfig.isEpgUserSaveAllowed(), epgUserNote));
        boolean epgChannelsUserAccess = AppConfig.isEpgEnabled() && AppConfig.isEpgChannelsUserEnabled();
        String epgChannelsUserNote = epgChannelsUserAccess ? "" : Texts.disabledNote;
        allRows.add(plainLevelRow(context.getString(R.string.module_epg_channels_user), 5, epgChannelsUserNote));
        allRows.add(checkRowWithNote(context, R.string.build_param_allow_sort, AppConfig.isEpgChannelsUserSortAllowed(), epgChannelsUserNote));
        boolean epgDvbAccess = AppConfig.isEpgEnabled() && AppConfig.isEpgDvbEnabled();
        String epgDvbNote = epgDvbAccess ? "" : Texts.disabledNote;
        allRows.add(plainLevelRow(context.getString(R.string.module_epg_dvb), 5, epgDvbNote));
        allRows.add(checkRowWithNote(context, R.string.build_param_allow_sort, AppConfig.isEpgDvbSortAllowed(), epgDvbNote));
        boolean picsAccess = AppConfig.isPiconsEnabled();
        String picsNote = picsAccess ? "" : Texts.disabledNote;
        allRows.add(levelRowUpper(context.getString(R.string.module_picons), 4, picsNote));
        allRows.add(helperRow(context, context.getString(R.string.option_helper_url), helperUrl(AppConfig.getPiconsHelperUrl()), picsNote));
        boolean picsBuildAccess = AppConfig.isPiconsEnabled() && AppConfig.isPiconsBuildEnabled();
        String picsBuildNote = picsBuildAccess ? "" : Texts.disabledNote;
        allRows.add(plainLevelRow(context.getString(R.string.module_picons_build), 5, picsBuildNote));
        allRows.add(checkRowWithNote(context, R.string.build_param_allow_sort, AppConfig.isPiconsBuildSortAllowed(), picsBuildNote));
        boolean picsCloudAccess = AppConfig.isPiconsEnabled() && AppConfig.isPiconsCloudEnabled();
        String picsCloudNote = picsCloudAccess ? "" : Texts.disabledNote;
        allRows.add(plainLevelRow(context.getString(R.string.module_picons_cloud), 5, picsCloudNote));
        allRows.add(checkRowWithNote(context, R.string.build_param_allow_sort, AppConfig.isPiconsCloudSortAllowed(), picsCloudNote));
        boolean picsUserAccess = AppConfig.isPiconsEnabled() && AppConfig.isPiconsUserEnabled();
        String picsUserNote = picsUserAccess ? "" : Texts.disabledNote;
        allRows.add(plainLevelRow(context.getString(R.string.module_picons_user), 5, picsUserNote));
        allRows.add(checkRowWithNote(context, R.string.build_param_allow_sort, AppConfig.isPiconsUserSortAllowed(), picsUserNote));
        allRows.add(checkRowWithNote(context, R.string.allowsave_souce, AppConfig.isPiconsUserSaveAllowed(), picsUserNote));
        boolean baseAccess = AppConfig.isBaseChannelsEnabled();
        String baseNote = baseAccess ? "" : Texts.disabledNote;
        allRows.add(levelRowUpper(context.getString(R.string.module_basechannels), 4, baseNote));
        allRows.add(helperRow(context, context.getString(R.string.option_helper_url), helperUrl(AppConfig.getBaseChannelsHelperUrl()), baseNote));
        boolean baseBuildAccess = AppConfig.isBaseChannelsEnabled() && AppConfig.isBaseChannelsBuildEnabled();
        String baseBuildNote = baseBuildAccess ? "" : Texts.disabledNote;
        allRows.add(plainLevelRow(context.getString(R.string.module_basechannels_build), 5, baseBuildNote));
        allRows.add(checkRowWithNote(context, R.string.build_param_allow_sort, AppConfig.isBaseChannelsBuildSortAllowed(), baseBuildNote));
        boolean baseCloudAccess = AppConfig.isBaseChannelsEnabled() && AppConfig.isBaseChannelsCloudEnabled();
        String baseCloudNote = baseCloudAccess ? "" : Texts.disabledNote;
        allRows.add(plainLevelRow(context.getString(R.string.module_basechannels_cloud), 5, baseCloudNote));
        allRows.add(checkRowWithNote(context, R.string.build_param_allow_sort, AppConfig.isBaseChannelsCloudSortAllowed(), baseCloudNote));
        boolean baseUserAccess = AppConfig.isBaseChannelsEnabled() && AppConfig.isBaseChannelsUserEnabled();
        String baseUserNote = baseUserAccess ? "" : Texts.disabledNote;
        allRows.add(plainLevelRow(context.getString(R.string.module_basechannels_user), 5, baseUserNote));
        allRows.add(checkRowWithNote(context, R.string.build_param_allow_sort, AppConfig.isBaseChannelsUserSortAllowed(), baseUserNote));
        allRows.add(checkRowWithNote(context, R.string.allowsave_souce, AppConfig.isBaseChannelsUserSaveAllowed(), baseUserNote));
        boolean catchupAccess = AppConfig.isCatchupEnabled();
        String catchupNote = catchupAccess ? "" : Texts.disabledNote;
        allRows.add(levelRowUpper(context.getString(R.string.module_catchup), 4, catchupNote));
        allRows.add(helperRow(context, context.getString(R.string.option_helper_url), helperUrl(AppConfig.getCatchupHelperUrl()), catchupNote));
        allRows.add(listRow(context, R.string.build_param_exclude_catchup, TextHelper.join(", ", AppConfig.getExcludedCatchupChannels()), catchupNote));
        boolean catchupBuildAccess = AppConfig.isCatchupEnabled() && AppConfig.isCatchupBuildEnabled();
        String catchupBuildNote = catchupBuildAccess ? "" : Texts.disabledNote;
        // Catch-up adds no level-5 heading for its sub-modules; each contributes a single select
        // row carrying its own note.
        allRows.add(checkRowWithNote(context, R.string.build_param_catchup_channelbuild_allowselect, AppConfig.isCatchupBuildSelectAllowed(), catchupBuildNote));
        boolean catchupCloudAccess = AppConfig.isCatchupEnabled() && AppConfig.isCatchupCloudEnabled();
        String catchupCloudNote = catchupCloudAccess ? "" : Texts.disabledNote;
        allRows.add(checkRowWithNote(context, R.string.build_param_catchup_channelcloud_allowselect, AppConfig.isCatchupCloudSelectAllowed(), catchupCloudNote));
        boolean catchupUserAccess = AppConfig.isCatchupEnabled() && AppConfig.isCatchupUserEnabled();
        String catchupUserNote = catchupUserAccess ? "" : Texts.disabledNote;
        allRows.add(checkRowWithNote(context, R.string.build_param_catchup_channeluser_allowselect, AppConfig.isCatchupUserSelectAllowed(), catchupUserNote));
        boolean moviesAccess = AppConfig.isMoviesEnabled();
        String moviesNote = moviesAccess ? "" : Texts.disabledNote;
        allRows.add(levelRowUpper(context.getString(R.string.module_movies), 4, moviesNote));
        allRows.add(helperRow(context, context.getString(R.string.option_helper_url), helperUrl(AppConfig.getMoviesHelperUrl()), moviesNote));
        boolean moviesCloudAccess = AppConfig.isMoviesEnabled() && AppConfig.isMoviesCloudEnabled();
        String moviesCloudNote = moviesCloudAccess ? "" : Texts.disabledNote;
        allRows.add(plainLevelRow(context.getString(R.string.module_movies_cloud), 5, moviesCloudNote));
        allRows.add(checkRowWithNote(context, R.string.build_param_allow_sort, AppConfig.isMoviesCloudSortAllowed(), moviesCloudNote));
        // The interval is shown as the bare number from String.valueOf, with no unit added.
        allRows.add(listRow(context, R.string.option_movies_refresh, String.valueOf(AppConfig.getMoviesRefreshInterval()), moviesCloudNote));
        boolean moviesUserAccess = AppConfig.isMoviesEnabled() && AppConfig.isMoviesUserEnabled();
        String moviesUserNote = moviesUserAccess ? "" : Texts.disabledNote;
        allRows.add(plainLevelRow(context.getString(R.string.module_movies_user), 5, moviesUserNote));
        allRows.add(checkRowWithNote(context, R.string.build_param_allow_sort, AppConfig.isMoviesUserSortAllowed(), moviesUserNote));
        allRows.add(checkRowWithNote(context, R.string.allowsave_souce, AppConfig.isMoviesUserSaveAllowed(), moviesUserNote));
        boolean appsAccess = AppConfig.isAppsEnabled();
        String appsNote = appsAccess ? "" : Texts.disabledNote;
        allRows.add(levelRowUpper(context.getString(R.string.module_app), 4, appsNote));
        allRows.add(helperRow(context, context.getString(R.string.option_helper_url), helperUrl(AppConfig.getAppsHelperUrl()), appsNote));
        boolean appsCloudAccess = AppConfig.isAppsEnabled() && AppConfig.isAppsCloudEnabled();
        String appsCloudNote = appsCloudAccess ? "" : Texts.disabledNote;
        allRows.add(plainLevelRow(context.getString(R.string.module_app_cloud), 5, appsCloudNote));
        allRows.add(checkRowWithNote(context, R.string.build_param_allow_sort, AppConfig.isAppsCloudSortAllowed(), appsCloudNote));
        allRows.add(listRow(context, R.string.option_app_refresh, String.valueOf(AppConfig.getCacheDurationSeconds()), appsCloudNote));
        boolean appsUserAccess = AppConfig.isAppsEnabled() && AppConfig.isAppsUserEnabled();
        String appsUserNote = appsUserAccess ? "" : Texts.disabledNote;
        allRows.add(plainLevelRow(context.getString(R.string.module_app_user), 5, appsUserNote));
        allRows.add(checkRowWithNote(context, R.string.build_param_allow_sort, AppConfig.isAppsUserSortAllowed(), appsUserNote));
        allRows.add(checkRowWithNote(context, R.string.allowsave_souce, AppConfig.isAppsUserSaveAllowed(), appsUserNote));
        boolean pagesAccess = AppConfig.isPagesEnabled();
        String pagesNote = pagesAccess ? "" : Texts.disabledNote;
        allRows.add(levelRowUpper(context.getString(R.string.module_pages), 4, pagesNote));
        allRows.add(helperRow(context, context.getString(R.string.option_helper_url), helperUrl(AppConfig.getPagesHelperUrl()), pagesNote));
        boolean pagesCloudAccess = AppConfig.isPagesEnabled() && AppConfig.isPagesCloudEnabled();
        String pagesCloudNote = pagesCloudAccess ? "" : Texts.disabledNote;
        allRows.add(plainLevelRow(context.getString(R.string.module_pages_cloud), 5, pagesCloudNote));
        allRows.add(checkRowWithNote(context, R.string.build_param_allow_sort, AppConfig.isPagesCloudSortAllowed(), pagesCloudNote));
        allRows.add(listRow(context, R.string.option_pages_refresh, String.valueOf(AppConfig.getPagesRefreshInterval()), pagesCloudNote));
        boolean pagesUserAccess = AppConfig.isPagesEnabled() && AppConfig.isPagesUserEnabled();
        String pagesUserNote = pagesUserAccess ? "" : Texts.disabledNote;
        allRows.add(plainLevelRow(context.getString(R.string.module_pages_user), 5, pagesUserNote));
        allRows.add(checkRowWithNote(context, R.string.build_param_allow_sort, AppConfig.isPagesUserSortAllowed(), pagesUserNote));
        allRows.add(checkRowWithNote(context, R.string.allowsave_souce, AppConfig.isPagesUserSaveAllowed(), pagesUserNote));
        boolean bannersAccess = AppConfig.isBannersEnabled();
        String bannersNote = bannersAccess ? "" : Texts.disabledNote;
        allRows.add(levelRowUpper(context.getString(R.string.module_banners), 4, bannersNote));
        allRows.add(helperRow(context, context.getString(R.string.option_helper_url), helperUrl(AppConfig.getBannersHelperUrl()), bannersNote));
        boolean labelsAccess = AppConfig.isLabelsEnabled();
        String labelsNote = labelsAccess ? "" : Texts.disabledNote;
        allRows.add(levelRowUpper(context.getString(R.string.module_labels), 4, labelsNote));
        allRows.add(helperRow(context, context.getString(R.string.option_helper_url), helperUrl(AppConfig.getLabelsHelperUrl()), labelsNote));
        boolean brandingAccess = AppConfig.isBrandingEnabled();
        String brandingNote = brandingAccess ? "" : Texts.disabledNote;
        allRows.add(levelRowUpper(context.getString(R.string.module_branding), 4, brandingNote));
        allRows.add(helperRow(context, context.getString(R.string.option_helper_url), helperUrl(AppConfig.getBrandingHelperUrl()), brandingNote));
        boolean contactsAccess = AppConfig.isContactsEnabled();
        String contactsNote = contactsAccess ? "" : Texts.disabledNote;
        allRows.add(levelRowUpper(context.getString(R.string.module_contacts), 4, contactsNote));
        allRows.add(helperRow(context, context.getString(R.string.option_helper_url), helperUrl(AppConfig.getContactsHelperUrl()), contactsNote));
        // Account and events need both the enabled and the configured flag; either one false marks
        // the whole section disabled, including the contact rows below.
        boolean accountAccess = AppConfig.isAccountEnabled() && AppConfig.isAccountConfigured();
        String accountNote = accountAccess ? "" : Texts.disabledNote;
        allRows.add(levelRowUpper(context.getString(R.string.module_account), 4, accountNote));
        allRows.add(helperRow(context, context.getString(R.string.option_helper_url), helperUrl(AppConfig.getAccountHelperUrl()), accountNote));
        allRows.add(listRow(context, R.string.contact_byemail_title, AppConfig.getContactEmail(), accountNote));
        allRows.add(listRow(context, R.string.contact_byphone_title, AppConfig.getContactPhone(), accountNote));
        boolean eventsAccess = AppConfig.isEventsEnabled() && AppConfig.isEventsConfigured();
        String eventsNote = eventsAccess ? "" : Texts.disabledNote;
        allRows.add(levelRowUpper(context.getString(R.string.module_events), 4, eventsNote));
        allRows.add(helperRow(context, context.getString(R.string.option_helper_url), helperUrl(AppConfig.getEventsHelperUrl()), eventsNote));
        allRows.add(listRow(context, R.string.option_events_refresh, String.valueOf(AppConfig.getSyncDurationSeconds()), eventsNote));
        boolean limitsAccess = AppConfig.isLimitsEnabled();
        String limitsNote = limitsAccess ? "" : Texts.disabledNote;
        allRows.add(levelRowUpper(context.getString(R.string.module_limits), 4, limitsNote));
        allRows.add(helperRow(context, context.getString(R.string.option_helper_url), helperUrl(AppConfig.getLimitsHelperUrl()), limitsNote));
        boolean autoupdateAccess = AppConfig.isAutoUpdateEnabled();
        String autoupdateNote = autoupdateAccess ? "" : Texts.disabledNote;
        allRows.add(levelRowUpper(context.getString(R.string.module_autoupdate), 4, autoupdateNote));
        boolean autoupdateCloudAccess = AppConfig.isAutoUpdateEnabled() && AppConfig.isAutoUpdateCloudEnabled();
        String autoupdateCloudNote = autoupdateCloudAccess ? "" : Texts.disabledNote;
        // Unlike the other five-mark rows, the two auto-update sub-module headings are uppercased.
        allRows.add(levelRowUpper(context.getString(R.string.submodule_autoupdate_cloud), 5, autoupdateCloudNote));
        allRows.add(listRow(context, R.string.option_autoupdate_refresh, String.valueOf(AppConfig.getAutoUpdateCloudRefreshInterval()), autoupdateCloudNote));
        boolean autoupdateMsAccess = AppConfig.isAutoUpdateEnabled() && AppConfig.isAppcenterUpdateEnabled();
        String autoupdateMsNote = autoupdateMsAccess ? "" : Texts.disabledNote;
        allRows.add(levelRowUpper(context.getString(R.string.option_autoupdate_msappcenter), 5, autoupdateMsNote));
        // The same localized label is reused for each id, told apart only by the suffix appended
        // after it.
        allRows.add(helperRow(context, context.getString(R.string.option_autoupdate_msappcenter_id) + " DEBUG", helperUrl(AppConfig.getAppCenterDebugId()), autoupdateMsNote));
        allRows.add(helperRow(context, context.getString(R.string.option_autoupdate_msappcenter_id) + " DEV", helperUrl(AppConfig.getAppCenterDevId()), autoupdateMsNote));
        allRows.add(helperRow(context, context.getString(R.string.option_autoupdate_msappcenter_id) + " STABLE", helperUrl(AppConfig.getAppCenterStableId()), autoupdateMsNote));
        allRows.add(helperRow(context, context.getString(R.string.option_autoupdate_msappcenter_id) + " DAILY", helperUrl(AppConfig.getAppCenterDailyId()), autoupdateMsNote));
        allRows.add(helperRow(context, context.getString(R.string.option_autoupdate_msappcenter_id) + " EARLY", helperUrl(AppConfig.getAppCenterEarlyId()), autoupdateMsNote));
        allRows.add(listRow(context, R.string.option_autoupdate_refresh, String.valueOf(AppConfig.getAppCenterRefreshInterval()), autoupdateMsNote));

        return allRows;
    }

    /**
     * One row per flag, with no note; none of these rows depends on a parent module.
     */
    public ArrayList<Row> buildDecoderRows() {
        FragmentActivity context = getActivity();
        ArrayList<Row> allRows = new ArrayList<>();
        allRows.add(decoderRow(context, R.string.module_decoders_standart, AppConfig.isStandardDecodersEnabled()));
        allRows.add(decoderRow(context, R.string.module_decoders_engine, AppConfig.isEngineDecodersEnabled()));
        allRows.add(decoderRow(context, R.string.module_epg_extended, AppConfig.isEpgExtendedEnabled()));
        allRows.add(decoderRow(context, R.string.module_epg_fakedata, AppConfig.isEpgFakeDataEnabled()));
        allRows.add(decoderRow(context, R.string.module_subtitles, AppConfig.isSubtitlesEnabled()));
        allRows.add(decoderRow(context, R.string.module_sendbyemail, AppConfig.isSendByEmailEnabled()));
        allRows.add(decoderRow(context, R.string.module_crashbyemail, AppConfig.isCrashByEmailEnabled()));
        allRows.add(decoderRow(context, R.string.module_crashbysentry, AppConfig.isCrashBySentryEnabled()));
        allRows.add(decoderRow(context, R.string.module_whitelabel, AppConfig.isWhiteLabelEnabled()));
        allRows.add(decoderRow(context, R.string.module_webbrowser, AppConfig.isWebBrowserEnabled()));
        allRows.add(decoderRow(context, R.string.module_webbrowserdownload, AppConfig.isWebBrowserDownloadEnabled()));
        allRows.add(decoderRow(context, R.string.module_ads, AppConfig.isAdsEnabled()));
        allRows.add(decoderRow(context, R.string.module_actiovationkeys, AppConfig.isActivationKeysEnabled()));
        allRows.add(decoderRow(context, R.string.module_connectionchecker_build, AppConfig.isBuildConnectionCheckerEnabled()));
        allRows.add(decoderRow(context, R.string.module_connectionchecker_user, AppConfig.isUserConnectionCheckerEnabled()));
        return allRows;
    }

    /**
     * Always passes an empty note, so nothing is appended.
     */
    public final Row levelRowBool(String text, int level, boolean uppercase) {
        return levelRowCore(text, level, uppercase, "");
    }

    /**
     * Always uppercased and never annotated.
     */
    public final Row levelRow(String text, int level) {
        return levelRowBool(text, level, true);
    }

    public final Row levelRowUpper(String text, int level, String note) {
        return levelRowCore(text, level, true, note);
    }

    public final Row plainLevelRow(String text, int level, String note) {
        return levelRowCore(text, level, false, note);
    }

    /**
     * Uppercased, with no note.
     */
    public final Row levelRowById(Context context, int textId, int level) {
        return levelRowByNote(context, textId, level, "");
    }

    public final Row levelRowByNote(Context context, int textId, int level, String note) {
        return levelRowCore(context.getString(textId), level, true, note);
    }

    // Text framed by as many '#' as the level, e.g. "## TEXT ##".
    public final Row levelRowCore(String text, int level, boolean uppercase, String note) {
        // The note must not be null, since isEmpty() is called on it; pass "" for no note. For
        // example, text "Epg" at level 4 with uppercase gives "#### EPG ####".
        String mark = TextHelper.repeat("#", level);
        String result = mark + " " + text + " " + mark;

        // Uppercasing runs before the note is appended, so the note keeps its own case.
        if (uppercase) {
            result = result.toUpperCase();
        }

        return new Row(RowType.text, !note.isEmpty() ? appendNote(result, note) : result);
    }

    // The uppercase flag is not passed on; the label keeps its case.
    public final Row headerRowById(Context context, int textId, int level, boolean on, boolean uppercase, String note) {
        // As a result titleRow, sectionRow, subsectionRow and minorSectionRow show their labels in
        // resource case even though they pass true.
        return headerRow(context, context.getString(textId), level, on, false, note);
    }

    public final Row titleRow(Context context, int textId, boolean on) {
        // Two marks, so the row starts with "## ".
        return headerRowById(context, textId, 2, on, true, "");
    }

    public final Row titleRowWithNote(Context context, int textId, boolean on, String note) {
        return headerRowById(context, textId, 2, on, true, note);
    }

    public final Row plainRow(Context context, int textId, boolean on) {
        return headerRowById(context, textId, 1, on, false, "");
    }

    public final Row plainRowWithNote(Context context, int textId, boolean on, String note) {
        return headerRowById(context, textId, 1, on, false, note);
    }

    public final Row plainTextRow(Context context, String text, boolean on) {
        return headerRow(context, text, 1, on, false, "");
    }

    /**
     * Sections use three marks, subsections four and minor sections six.
     */
    public final Row sectionRow(Context context, int textId, boolean on, String note) {
        return headerRowById(context, textId, 3, on, true, note);
    }

    public final Row subsectionRow(Context context, int textId, boolean on, String note) {
        return headerRowById(context, textId, 4, on, true, note);
    }

    public final Row minorSectionRow(Context context, int textId, boolean on, String note) {
        return headerRowById(context, textId, 6, on, true, note);
    }

    public final Row headingRow(Context context, int textId, boolean on, String note) {
        // The mark count is fixed at three and the label is always uppercased here, unlike the
        // rows built through headerRowById. The note goes between the label and the state.
        String prefix = "### " + context.getString(textId).toUpperCase() + ": ";
        if (!note.isEmpty()) {
            prefix = appendNote(prefix, note);
        }
        // On shows the activate string through markGreen, off the deactivate string in red.
        prefix += on ? markGreen(context.getString(R.string.activate)) : markRed(context.getString(R.string.deactivate));
        return new Row(RowType.text, prefix);
    }

    public final Row checkRowByText(Context context, String text, boolean on) {
        return checkTextRowWithNote(context, text, on, "");
    }

    public final Row checkRow(Context context, int textId, boolean on) {
        // Goes through titleTextRow and takes no note.
        return titleTextRow(context, context.getString(textId), on);
    }

    public final Row checkRowWithNote(Context context, int textId, boolean on, String note) {
        return checkTextRowWithNote(context, context.getString(textId), on, note);
    }

    public final String markRed(String text) {
        return wrapInColor(text, "red");
    }

    /**
     * Builds an HTML font tag, e.g. wrapInColor("ON", "red") gives "<font color='red'>ON</font>".
     * Text and color are inserted as given.
     */
    public final String wrapInColor(String text, String color){
        return "<font color='"+color+"'>"+text+"</font>";
    }

    /**
     * For example "ON" becomes "<b>ON</b>".
     */
    public final String wrapBold(String text) {
        return "<b>" + text + "</b>";
    }

    public final Row noteRow(String text, String note) {
        // Always a single mark; the note is the shown value itself and goes to markGreen even when
        // empty.
        String result = "# " + text + ": ";
        return new Row(RowType.text, result + markGreen(note));
    }

    public final Row statusRow(Context context, int textId, boolean on, String note) {
        // The note must not be null. Off shows the forbidden string rather than the show_off
        // string used by headerRow.
        String result = "# " + context.getString(textId) + ": ";

        if (!note.isEmpty()) {
            result = appendNote(result, note);
        }

        if (on) {
            return new Row(RowType.text, result + markGreen(context.getString(R.string.show_on)));
        } else {
            return new Row(RowType.text, result + markRed(context.getString(R.string.forbidden)));
        }
    }

    public final Row headerRow(Context context, String text, int level, boolean on, boolean uppercase, String note) {
        String mark = TextHelper.repeat("#", level);
        // For example, text "Epg" at level 3 with uppercase starts "### EPG: " before the state.
        // Uppercasing covers the whole prefix, but the marks and ": " have no case.
        String result = mark + " " + text + ": ";

        if (uppercase) {
            result = result.toUpperCase();
        }

        // The note must not be null; it is appended after uppercasing, so it keeps its case.
        if (!note.isEmpty()) {
            result = appendNote(result, note);
        }

        // On shows the show_on string through markGreen, off the show_off string in red.
        if (on) {
            return new Row(RowType.text, result + markGreen(context.getString(R.string.show_on)));
        } else {
            return new Row(RowType.text, result + markRed(context.getString(R.string.show_off)));
        }
    }
}
