package app.settings;

import android.content.Context;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class BuildInfoFragment extends BaseGuidedFragment {

    // Однопоточный исполнитель для фоновых задач фрагмента
    public ExecutorService executor = Executors.newFixedThreadPool(1);

    /**
     * This is a non-static inner class, so each Row2 holds a reference to the BuildInfoFragment
     * that created it. Both fields are public and can be changed after construction.
     */
    public class Row2 {
        public RowType type;
        public String value;

        public Row2(RowType type, String value) {
            this.type = type;
            this.value = value;
        }
    }

    // Формирует данные для вывода строк с информацией о приложении и все нужное для проверки корректности работы
    public ArrayList<Row2> buildDeviceRows() {
        // getActivity() returns null once the fragment is detached, and context.getString would
        // then throw. Call this only while the fragment is attached.
        Context context = getActivity();
        ArrayList<Row2> res = new ArrayList<>();
        // Rows are appended in a fixed order, and the returned list keeps that order.
        res.add(createLabelledRow(context, context.getString(R.string.checkbuild_launcher), AppUtil.getDeviceName(context)));
        res.add(createLabelledRow(context, context.getString(R.string.checkbuild_engine), Config.getEngineVersion()));
        // The user name and user id are fixed literals, so these rows read the same on every
        // device.
        res.add(createTextRow(context.getString(R.string.checkbuild_username), "ExampleTV User"));
        res.add(createTextRow(context.getString(R.string.checkbuild_userid), "team.exampletv.useraccount"));
        res.add(createTextRow(context.getString(R.string.checkbuild_payername), Config.getTeamName()));
        return res;
    }

    // Преобразует пустые строки в сообщение "не задано"
    public final String orNotDefined(String s) {
        // TextUtils.isEmpty treats both null and "" as empty. While the fragment is detached, the
        // result is "" rather than the not-defined text.
        if (getActivity() != null) {
            if (TextUtils.isEmpty(s))
                return getActivity().getString(R.string.not_define);
            else
                return s;
        }
        else
            return "";
    }

    // Преобразует пустые строки в сообщение by_build
    public final String orByBuild(String s) {
        // This method follows the same rules as orNotDefined and differs only in the resource it
        // returns for empty input. It also returns "" while the fragment is detached.
        if (getActivity() != null) {
            if (TextUtils.isEmpty(s))
                return getActivity().getString(R.string.by_build);
            else
                return s;
        }
        else
            return "";
    }

    // Формирует строки с информацией о состоянии модулей
    public ArrayList<Row2> buildModuleRows() {
        // This context is null when the fragment is detached. It is passed on unchecked to every
        // row helper below.
        FragmentActivity context = getActivity();
        ArrayList<Row2> res = new ArrayList<>();

        // A full build yields 17 groups and 64 rows. Epg and account have five rows each, movies,
        // pages and autoupdate three, and collections one. Every other group has four.
        String hint;

        hint = Config.isBrandingEnabled() ? "" : Constants.disabledText;
        res.add(createModuleRow(context, R.string.module_branding, Config.isBrandingEnabled(), hint));
        // The hint is computed once from the top-level module flag and shared by every submodule
        // row in the group. A submodule whose own flag is on still shows the disabled hint while
        // its parent module is off.
        res.add(createSubmoduleRow(context, R.string.module_branding_build, Config.isBrandingBuildEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_branding_cloud, Config.isBrandingCloudEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_branding_user, Config.isBrandingUserEnabled(), hint));

        hint = Config.isBannersEnabled() ? "" : Constants.disabledText;
        res.add(createModuleRow(context, R.string.module_banners, Config.isBannersEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_banners_build, Config.isBannersBuildEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_banners_cloud, Config.isBannersCloudEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_banners_user, Config.isBannersUserEnabled(), hint));

        hint = Config.isLabelsEnabled() ? "" : Constants.disabledText;
        res.add(createModuleRow(context, R.string.module_labels, Config.isLabelsEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_labels_build, Config.isLabelsBuildEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_labels_cloud, Config.isLabelsCloudEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_labels_user, Config.isLabelsUserEnabled(), hint));

        hint = Config.isChannelsEnabled() ? "" : Constants.disabledText;
        res.add(createModuleRow(context, R.string.module_channels, Config.isChannelsEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_channels_build, Config.isChannelsBuildEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_channels_cloud, Config.isChannelsCloudEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_channels_user, Config.isChannelsUserEnabled(), hint));

        hint = Config.isEpgEnabled() ? "" : Constants.disabledText;
        res.add(createModuleRow(context, R.string.module_epg, Config.isEpgEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_epg_build, Config.isEpgBuildEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_epg_cloud, Config.isEpgCloudEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_epg_user, Config.isEpgUserEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_epg_dvb, Config.isEpgDvbEnabled(), hint));

        hint = Config.isPiconsEnabled() ? "" : Constants.disabledText;
        res.add(createModuleRow(context, R.string.module_picons, Config.isPiconsEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_picons_build, Config.isPiconsBuildEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_picons_cloud, Config.isPiconsCloudEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_picons_user, Config.isPiconsUserEnabled(), hint));

        hint = Config.isBaseChannelsEnabled() ? "" : Constants.disabledText;
        res.add(createModuleRow(context, R.string.module_basechannels, Config.isBaseChannelsEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_basechannels_build, Config.isBaseChannelsBuildEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_basechannels_cloud, Config.isBaseChannelsCloudEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_basechannels_user, Config.isBaseChannelsUserEnabled(), hint));

        hint = Config.isCatchupEnabled() ? "" : Constants.disabledText;
        res.add(createModuleRow(context, R.string.module_catchup, Config.isCatchupEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_catchup_build, Config.isCatchupBuildEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_catchup_cloud, Config.isCatchupCloudEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_catchup_user, Config.isCatchupUserEnabled(), hint));

        hint = Config.isMoviesEnabled() ? "" : Constants.disabledText;
        res.add(createModuleRow(context, R.string.module_movies, Config.isMoviesEnabled(), hint));
        // Movies has no build submodule, so this group adds three rows instead of four.
        res.add(createSubmoduleRow(context, R.string.module_movies_cloud, Config.isMoviesCloudEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_movies_user, Config.isMoviesUserEnabled(), hint));

        hint = Config.isCollectionsEnabled() ? "" : Constants.disabledText;
        // Collections adds only its module row. The hint is still set, so the row carries the
        // disabled text when the module is off.
        res.add(createModuleRow(context, R.string.module_collections, Config.isCollectionsEnabled(), hint));

        hint = Config.isAppEnabled() ? "" : Constants.disabledText;
        res.add(createModuleRow(context, R.string.module_app, Config.isAppEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_app_cloud, Config.isAppCloudEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_app_user, Config.isAppUserEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_app_internal, Config.isAppInternalEnabled(), hint));

        hint = Config.isPagesEnabled() ? "" : Constants.disabledText;
        res.add(createModuleRow(context, R.string.module_pages, Config.isPagesEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_pages_cloud, Config.isPagesCloudEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_pages_user, Config.isPagesUserEnabled(), hint));

        hint = Config.isContactsEnabled() ? "" : Constants.disabledText;
        res.add(createModuleRow(context, R.string.module_contacts, Config.isContactsEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_contacts_build, Config.isContactsBuildEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_contacts_cloud, Config.isContactsCloudEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_contacts_user, Config.isContactsUserEnabled(), hint));

        hint = Config.isAccountEnabled() ? "" : Constants.disabledText;
        res.add(createModuleRow(context, R.string.module_account, Config.isAccountEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_account_build, Config.isAccountBuildEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_account_cloud, Config.isAccountCloudEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_account_user, Config.isAccountUserEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_account_request, Config.isAccountRequestEnabled(), hint));

        hint = Config.isEventsEnabled() ? "" : Constants.disabledText;
        res.add(createModuleRow(context, R.string.module_events, Config.isEventsEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_events_build, Config.isEventsBuildEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_events_cloud, Config.isEventsCloudEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_events_user, Config.isEventsUserEnabled(), hint));

        hint = Config.isLimitsEnabled() ? "" : Constants.disabledText;
        res.add(createModuleRow(context, R.string.module_limits, Config.isLimitsEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_limits_build, Config.isLimitsBuildEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_limits_cloud, Config.isLimitsCloudEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_limits_user, Config.isLimitsUserEnabled(), hint));

        hint = Config.isAutoUpdateEnabled() ? "" : Constants.disabledText;
        res.add(createModuleRow(context, R.string.module_autoupdate, Config.isAutoUpdateEnabled(), hint));
        // The autoupdate submodule strings use the submodule_ prefix, unlike the other groups,
        // which use module_.
        res.add(createSubmoduleRow(context, R.string.submodule_autoupdate_cloud, Config.isAutoUpdateCloudEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.submodule_autoupdate_msappcenter, Config.isAutoUpdateMsAppCenterEnabled(), hint));
        return res;
    }

    // Формирует строки с информацией об источниках данных для модулей
    public ArrayList<Row2> buildSourceRows() {

        FragmentActivity context = getActivity();
        ArrayList<Row2> res = new ArrayList<>();

        // This is an HTML line break tag, so the value built with it is only readable where the
        // row renders markup.
        final String delimiter = "<br>";
        String hint;

        // Root
        res.addAll(createHostRows(context, R.string.buildinfo_roothost, Config.getBaseUrl()));

        // Banner
        hint = Config.isBannersEnabled() && Config.isBannersCloudEnabled() ? "" : Constants.disabledText;
        // Each source row counts as enabled only when the module flag and its cloud flag are both
        // on, and the hint uses the same condition. Because && short-circuits, the cloud flag is
        // never read while the module is off.
        res.addAll(createSourceRows(context, R.string.checkconnection_check_source_banners, Config.getBannerSourcesUrl(), Config.isBannersEnabled() && Config.isBannersCloudEnabled(), hint));

        // Label
        hint = Config.isLabelsEnabled() && Config.isLabelsCloudEnabled() ? "" : Constants.disabledText;
        res.addAll(createSourceRows(context, R.string.checkconnection_check_source_labels, Config.getLabelSourcesUrl(), Config.isLabelsEnabled() && Config.isLabelsCloudEnabled(), hint));

        // Branding
        hint = Config.isBrandingEnabled() && Config.isBrandingCloudEnabled() ? "" : Constants.disabledText;
        res.addAll(createSourceRows(context, R.string.checkconnection_check_source_branding, Config.getBrandingSourcesUrl(), Config.isBrandingEnabled() && Config.isBrandingCloudEnabled(), hint));

        // Channels
        hint = Config.isChannelsEnabled() && Config.isChannelsCloudEnabled() ? "" : Constants.disabledText;
        res.addAll(createSourceRows(context, R.string.checkconnection_check_source_playlist, Config.getChannelServListUrl(), Config.isChannelsEnabled() && Config.isChannelsCloudEnabled(), hint));

        // Epgs
        hint = Config.isEpgEnabled() && Config.isEpgCloudEnabled() ? "" : Constants.disabledText;
        res.addAll(createSourceRows(context, R.string.checkconnection_check_source_epg, Config.getEpgServListUrl(), Config.isEpgEnabled() && Config.isEpgCloudEnabled(), hint));

        // Picons
        hint = Config.isPiconsEnabled() && Config.isPiconsCloudEnabled() ? "" : Constants.disabledText;
        res.addAll(createSourceRows(context, R.string.checkconnection_check_source_picons, Config.getPiconSourcesUrl(), Config.isPiconsEnabled() && Config.isPiconsCloudEnabled(), hint));

        // Basechannels
        hint = Config.isBaseChannelsEnabled() && Config.isBaseChannelsCloudEnabled() ? "" : Constants.disabledText;
        res.addAll(createSourceRows(context, R.string.checkconnection_check_source_basechannels, Config.getBaseChannelSourcesUrl(), Config.isBaseChannelsEnabled() && Config.isBaseChannelsCloudEnabled(), hint));

        // Movies
        hint = Config.isMoviesEnabled() && Config.isMoviesCloudEnabled() ? "" : Constants.disabledText;
        res.addAll(createSourceRows(context, R.string.checkconnection_check_source_movie, Config.getMovieServListUrl(), Config.isMoviesEnabled() && Config.isMoviesCloudEnabled(), hint));

        // App
        hint = Config.isAppEnabled() && Config.isAppCloudEnabled() ? "" : Constants.disabledText;
        res.addAll(createSourceRows(context, R.string.checkconnection_check_source_app, Config.getAppServListUrl(), Config.isAppEnabled() && Config.isAppCloudEnabled(), hint));

        // Deals
        hint = Config.isPagesEnabled() && Config.isPagesCloudEnabled() ? "" : Constants.disabledText;
        res.addAll(createSourceRows(context, R.string.checkconnection_check_source_deals, Config.getPageServListUrl(), Config.isPagesEnabled() && Config.isPagesCloudEnabled(), hint));

        // Contact
        hint = Config.isContactsEnabled() && Config.isContactsCloudEnabled() ? "" : Constants.disabledText;
        res.addAll(createSourceRows(context, R.string.checkconnection_check_source_contact, Config.getContactSourcesUrl(), Config.isContactsEnabled() && Config.isContactsCloudEnabled(), hint));

        // Account
        hint = Config.isAccountEnabled() && Config.isAccountCloudEnabled() ? "" : Constants.disabledText;
        res.addAll(createSourceRows(context, R.string.checkconnection_check_source_account, Config.getAccountServListUrl(), Config.isAccountEnabled() && Config.isAccountCloudEnabled(), hint));

        // Events
        hint = Config.isEventsEnabled() && Config.isEventsCloudEnabled() ? "" : Constants.disabledText;
        res.addAll(createSourceRows(context, R.string.checkconnection_check_source_event, Config.getEventServListUrl(), Config.isEventsEnabled() && Config.isEventsCloudEnabled(), hint));

        // Limits
        hint = Config.isLimitsEnabled() && Config.isLimitsCloudEnabled() ? "" : Constants.disabledText;
        res.addAll(createSourceRows(context, R.string.checkconnection_check_source_limits, Config.getLimitServListUrl(), Config.isLimitsEnabled() && Config.isLimitsCloudEnabled(), hint));

        // Update
        hint = Config.isAutoUpdateEnabled() && Config.isAutoUpdateCloudEnabled() ? "" : Constants.disabledText;
        // This row shows the auto-update error list instead of a URL, passed with "<br>" as the
        // delimiter. A null list gives an empty value, and the row stays enabled only when both
        // the module and cloud flags are on.
        res.addAll(createSourceRows(context, R.string.checkconnection_check_source_update, Config.getAutoUpdateError() != null ? TextUtil.join(delimiter, Config.getAutoUpdateError()) : "", Config.isAutoUpdateEnabled() && Config.isAutoUpdateCloudEnabled(), hint));

        return res;
    }

    /**
     * The type argument is always 4, the fourth argument is always true, and the hint is always
     * empty, even when isEnable is false.
     */
    public final Row2 createRow(Context context, int resId, boolean isEnable) {
        return createTypedRow(context, resId, 4, isEnable, true, "");
    }

    // Формирует данные для вывода строк с информацией о наименовании приложения и его настроек
    public ArrayList<Row2> buildAppRows() {
        // This has the same precondition as buildDeviceRows: the fragment must be attached, or
        // getString throws on a null context.
        Context context = getActivity();
        ArrayList<Row2> res = new ArrayList<>();
        res.add(createTextRow(context.getString(R.string.checkbuild_appname), ApplicationBase.getAppName()));
        res.add(createTextRow(context.getString(R.string.checkbuild_appfilename), AppUtil.getAppFileName()));
        // The package name is a fixed literal and is not read from the running context.
        res.add(createTextRow(context.getString(R.string.checkbuild_packagename),
                "team.exampletv.android.stb.home.atvcenter.daily"));
        res.add(createTextRow(context.getString(R.string.checkbuild_brand), "ExampleTV"));
        res.add(createTextRow(context.getString(R.string.checkbuild_appmode), "STB"));
        res.add(createTextRow(context.getString(R.string.checkbuild_product), "Home.ATVCenter"));
        // Upper-casing uses the device's default locale. Under a Turkish locale, the i becomes a
        // dotted capital İ.
        res.add(createTextRow(context.getString(R.string.checkbuild_typeversion), "daily".toUpperCase()));
        return res;
    }

}
