/*
 * Loads one stored source in the background. schedule enqueues a request carrying the source id.
 * doWork looks the source up and chooses a feature flag, a download URL and a format from its type
 * code. It hands these to loadSource, which runs PlaylistImporter and prunes stored sources
 * missing from the result. EpgLiveList is told when each load begins and ends under the key "list"
 * plus the id, and the item list, visual ids and source names are refreshed afterwards.
 * deleteEntry removes a pruned source's rows and files according to its type code.
 */
package team.anterra.player.works;

import android.content.Context;
import android.database.Cursor;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.settings.AppConfig;
import app.settings.BaseDbHelper;
import app.settings.BaseStreamInfo;
import app.settings.ChannelListLiveData;
import app.settings.EpgDatabase;
import app.settings.EpgLiveList;
import app.settings.FileStore;
import app.settings.HttpResponseState;
import app.settings.ItemListLiveData;
import app.settings.NetworkChecker;
import app.settings.PlaylistImporter;
import app.settings.PlaylistSource;
import app.settings.SourceLiveData;
import app.settings.ToastUtils;
import app.settings.AndroidUtils;

import team.anterra.player.BaseContentProvider;
import team.anterra.player.channels.ChannelWork;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class ListWork extends Worker {
    /**
     * Joined with the source id, as in "list42", this forms both the WorkManager tag and the
     * EpgLiveList key for one source.
     */
    public static String TAG_PREFIX = "list";
    /**
     * Input data key that carries the source id from schedule to doWork.
     */
    public static String SOURCE_ID_KEY = "id_source";

    public ListWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // A request without the key yields id 0, so the tag and key become "list0".
        Long source_id = getInputData().getLong(SOURCE_ID_KEY, 0L);
        // Opens the progress key. Both exit paths below call end with the same key.
        EpgLiveList.getInstance().begin(TAG_PREFIX + source_id);
        PlaylistSource source_item = PlaylistSource.findSource(getApplicationContext(), source_id);
        String name = source_item.name;
        String url = source_item.url;
        int pos = source_item.superIndex;
        String proName = source_item.type;
        String toastInfo;
        boolean toastEnableConstraint;

        Context toastContext = getApplicationContext();

        // Only stream URLs are checked with NetworkChecker. Any other URL is treated as reachable
        // here.
        boolean connectionAdapter = true;
        if (AndroidUtils.isStreamUrl(url))
            connectionAdapter = NetworkChecker.isOnline();
        // The early exit still calls end so the key opened above is closed. It returns success so
        // WorkManager does not retry.
        if (!connectionAdapter || TextUtils.isEmpty(url)) {
            EpgLiveList.getInstance().end(TAG_PREFIX + source_id);
            return Result.success();
        }
        // Each case chooses a toast label string, an AppConfig flag passed on as the import
        // constraint, and a format. Cases ending in OL take their URL from AppConfig instead of
        // the stored url, except BNOL and BSOL, which use the stored url. The empty-url check
        // above looks only at the stored url, even for those cases.
        switch (proName) {
            case "PL": { // User
                toastInfo = toastContext.getString(R.string.toast_debug_channels);
                toastEnableConstraint = AppConfig.isUserListEnabled();
                loadSource(toastContext, url, proName, "m3u", toastEnableConstraint, toastInfo);
                // Only the playlist cases PL, POL and PBL refresh the source list and their
                // matching channel list after loading.
                SourceLiveData.getInstance().refresh();
                ChannelListLiveData.getInstance().refreshUser();
                break;
            }
            case "POL": { // Online
                toastInfo = toastContext.getString(R.string.toast_debug_channels);
                toastEnableConstraint = AppConfig.isPlaylistOnlineEnabled();
                loadSource(toastContext, AppConfig.getServListChannelUrl(), proName, "m3u", toastEnableConstraint, toastInfo);
                SourceLiveData.getInstance().refresh();
                ChannelListLiveData.getInstance().refreshPlaylist();
                break;
            }
            case "PBL": { // Build
                toastInfo = toastContext.getString(R.string.toast_debug_channels);
                toastEnableConstraint = AppConfig.isBuildListEnabled();
                loadSource(toastContext, url, proName, "m3u", toastEnableConstraint, toastInfo);
                SourceLiveData.getInstance().refresh();
                ChannelListLiveData.getInstance().refreshBuild();
                break;
            }
            case "EL": {
                toastInfo = toastContext.getString(R.string.toast_debug_epg);
                toastEnableConstraint = AppConfig.isEpgEnabled();
                loadSource(toastContext, url, proName, "xmltv", toastEnableConstraint, toastInfo);
                break;
            }
            case "EOL": {
                toastInfo = toastContext.getString(R.string.toast_debug_epg);
                // EOL needs two flags, so turning either one off disables the constraint.
                toastEnableConstraint = AppConfig.isEpgOnlineEnabled() && AppConfig.isEpgFallbackEnabled();
                loadSource(toastContext, AppConfig.getServListEpgUrl(), proName, "xmltv", toastEnableConstraint, toastInfo);
                break;
            }
            case "CHQL": { // Base-channel User
                toastInfo = toastContext.getString(R.string.toast_debug_basechannel);
                toastEnableConstraint = AppConfig.isBaseChannel();
                loadSource(toastContext, url, proName, "xmltv", toastEnableConstraint, toastInfo);
                break;
            }
            case "CHQOL": { // Base-channel Online
                toastInfo = toastContext.getString(R.string.toast_debug_basechannel);
                toastEnableConstraint = AppConfig.isBaseChannelOnlineEnabled();
                loadSource(toastContext, AppConfig.getServListBaseChannelUrl(), proName, "xmltv", toastEnableConstraint, toastInfo);
                break;
            }
            case "FL": { // Movies
                toastInfo = toastContext.getString(R.string.toast_debug_movies);
                toastEnableConstraint = AppConfig.isMovieEnabled();
                loadSource(toastContext, url, proName, "xmltv", toastEnableConstraint, toastInfo);
                break;
            }
            case "FOL": { // Movies
                toastInfo = toastContext.getString(R.string.toast_debug_movies);
                toastEnableConstraint = AppConfig.isMovieOnlineEnabled();
                loadSource(toastContext, AppConfig.getServListMovieUrl(), proName, "json", toastEnableConstraint, toastInfo);
                break;
            }
            case "AOL": { // Apps
                toastInfo = toastContext.getString(R.string.toast_debug_apps);
                toastEnableConstraint = AppConfig.isAppOnlineEnabled();
                loadSource(toastContext, AppConfig.getServListAppUrl(), proName, "json", toastEnableConstraint, toastInfo);
                break;
            }
            case "AUL": { // Apps
                toastInfo = toastContext.getString(R.string.toast_debug_apps);
                toastEnableConstraint = AppConfig.isAppUserEnabled();
                loadSource(toastContext, url, proName, "json", toastEnableConstraint, toastInfo);
                break;
            }
            case "ROL": { // Limit
                toastInfo = toastContext.getString(R.string.toast_debug_limits);
                toastEnableConstraint = AppConfig.isLimitOnlineEnabled();
                loadSource(toastContext, AppConfig.getServListLimitUrl(), proName, "json", toastEnableConstraint, toastInfo);
                break;
            }
            case "RL": { // Limit
                toastInfo = toastContext.getString(R.string.toast_debug_limits);
                toastEnableConstraint = AppConfig.isLimitEnabled();
                loadSource(toastContext, url, proName, "json", toastEnableConstraint, toastInfo);
                break;
            }
            case "COL": { // Account
                toastInfo = toastContext.getString(R.string.toast_debug_accounts);
                toastEnableConstraint = AppConfig.isAccountOnlineEnabled();
                loadSource(toastContext, AppConfig.getServListAccountUrl(), proName, "json", toastEnableConstraint, toastInfo);
                break;
            }
            case "CL": { // Account
                toastInfo = toastContext.getString(R.string.toast_debug_accounts);
                toastEnableConstraint = AppConfig.isAccountEnabled();
                loadSource(toastContext, url, proName, "json", toastEnableConstraint, toastInfo);
                break;
            }
            case "VOL": { // Event
                toastInfo = toastContext.getString(R.string.toast_debug_events);
                toastEnableConstraint = AppConfig.isEventOnlineEnabled();
                loadSource(toastContext, AppConfig.getServListEventUrl(), proName, "json", toastEnableConstraint, toastInfo);
                break;
            }
            case "VL": { // Event
                toastInfo = toastContext.getString(R.string.toast_debug_events);
                toastEnableConstraint = AppConfig.isEventEnabled();
                loadSource(toastContext, url, proName, "json", toastEnableConstraint, toastInfo);
                break;
            }
            case "DOL": { // Page
                toastInfo = toastContext.getString(R.string.toast_debug_pages);
                toastEnableConstraint = AppConfig.isPageOnlineEnabled();
                loadSource(toastContext, AppConfig.getServListPageUrl(), proName, "json", toastEnableConstraint, toastInfo);
                break;
            }
            case "DL": { // Page
                toastInfo = toastContext.getString(R.string.toast_debug_pages);
                toastEnableConstraint = AppConfig.isPageEnabled();
                loadSource(toastContext, url, proName, "json", toastEnableConstraint, toastInfo);
                break;
            }
            case "CNOL": { // Contact
                toastInfo = toastContext.getString(R.string.toast_debug_contacts);
                toastEnableConstraint = AppConfig.isContactOnlineEnabled();
                loadSource(toastContext, AppConfig.getServListContactSourcesPath(), proName, "json", toastEnableConstraint, toastInfo);
                break;
            }
            case "CNL": { // Contact
                toastInfo = toastContext.getString(R.string.toast_debug_contacts);
                toastEnableConstraint = AppConfig.isContactEnabled();
                loadSource(toastContext, url, proName, "json", toastEnableConstraint, toastInfo);
                break;
            }
            case "BNOL": { // Banner
                toastInfo = toastContext.getString(R.string.toast_debug_banners);
                toastEnableConstraint = AppConfig.isBannerOnlineEnabled();
                loadSource(toastContext, url, proName, "json", toastEnableConstraint, toastInfo);
                break;
            }
            case "BNL": { // Banner
                toastInfo = toastContext.getString(R.string.toast_debug_banners);
                toastEnableConstraint = AppConfig.isBannerEnabled();
                loadSource(toastContext, url, proName, "json", toastEnableConstraint, toastInfo);
                break;
            }
            case "BSOL": { // Label
                toastInfo = toastContext.getString(R.string.toast_debug_labels);
                toastEnableConstraint = AppConfig.isLabelOnlineEnabled();
                loadSource(toastContext, url, proName, "json", toastEnableConstraint, toastInfo);
                break;
            }
            case "BSL": { // Label
                toastInfo = toastContext.getString(R.string.toast_debug_labels);
                toastEnableConstraint = AppConfig.isLabelEnabled();
                loadSource(toastContext, url, proName, "json", toastEnableConstraint, toastInfo);
                break;
            }
            case "BROL": { // Branding
                toastInfo = toastContext.getString(R.string.toast_debug_branding);
                toastEnableConstraint = AppConfig.isBrandingOnlineEnabled();
                loadSource(toastContext, AppConfig.getServListBrandingSourcesPath(), proName, "json", toastEnableConstraint, toastInfo);
                break;
            }
            case "BRL": { // Branding
                toastInfo = toastContext.getString(R.string.toast_debug_branding);
                toastEnableConstraint = AppConfig.isBrandingEnabled();
                loadSource(toastContext, url, proName, "json", toastEnableConstraint, toastInfo);
                break;
            }
            case "ZL": { // Picons
                toastInfo = toastContext.getString(R.string.toast_debug_picon);
                toastEnableConstraint = AppConfig.isPiconEnabled();
                loadSource(toastContext, url, proName, "unknown", toastEnableConstraint, toastInfo);
                break;
            }
            case "ZOL": { // Picons
                toastInfo = toastContext.getString(R.string.toast_debug_picon);
                toastEnableConstraint = AppConfig.isPiconOnlineEnabled();
                loadSource(toastContext, AppConfig.getServListPiconUrl(), proName, "unknown", toastEnableConstraint, toastInfo);
                break;
            }
        }
        // These steps run for every type code, including one that matches no case and loads
        // nothing.
        BaseDbHelper.updateVisualIds(toastContext);
        BaseDbHelper.renameAllSources(toastContext);
        ItemListLiveData.getInstance().refresh();
        EpgLiveList.getInstance().end(TAG_PREFIX + source_id);
        return Result.success();
    }

    /**
     * refreshList and rebuildList behave the same way: both just enqueue a load.
     */
    public static void refreshList(Long id_source) {
        schedule(id_source);
    }

    public static void rebuildList(Long id_source) {
        schedule(id_source);
    }

    public static void schedule(Long id_source) {
        // Cancelling this source's own tag first makes a new request replace a queued load of the
        // same source. Loads of other sources are left alone.
        WorkManager.getInstance().cancelAllWorkByTag(TAG_PREFIX + id_source);
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(ListWork.class);
        builder.addTag(TAG_PREFIX + id_source);
        // Every source shares these two tags, so all loads can be addressed together by either
        // tag.
        builder.addTag("work_deleteonexit");
        builder.addTag("work_loadsource");
        Data.Builder data = new Data.Builder();
        data.putLong(SOURCE_ID_KEY, id_source);
        builder.setInputData(data.build());
        // With zero delay the request may run as soon as WorkManager schedules it.
        builder.setInitialDelay(0, TimeUnit.SECONDS);

        OneTimeWorkRequest request = builder.build();
        WorkManager.getInstance().enqueue(request);
    }

    /**
     * Synchronized on this worker instance, so it does not serialize loads of different sources,
     * which run in separate workers. url is the download address, type the source code such as
     * "PL", epgSrctype the format, and srcType the label chosen in doWork.
     */
    public final synchronized void loadSource(final Context context, String url, final String type, final String epgSrctype, boolean isEnableConstraint, String srcType) {
        // The default wording is the cloud list. PBL and PL override it with build and user list
        // wording, compared ignoring case.
        String toastInfo = context.getString(R.string.toast_debug_cloud_list);
        String toastPrintedInfo = context.getString(R.string.toast_debug_cloud_list_p);
        if (type.equalsIgnoreCase("PBL")) {
            toastInfo = context.getString(R.string.toast_debug_build_list);
            toastPrintedInfo = context.getString(R.string.toast_debug_build_list_p);
        }
        if (type.equalsIgnoreCase("PL")) {
            toastInfo = context.getString(R.string.toast_debug_user_list);
            toastPrintedInfo = context.getString(R.string.toast_debug_user_list_p);
        }
        // info is the source label given to the importer. Codes without a case in the switch
        // below, such as POL or PBL, keep this formatted label, while user codes like PL replace
        // it with their own label.
        String info = context.getString(R.string.toast_debug_of, toastInfo, srcType.toLowerCase());
        // The start, end and error messages use the printed wording. The empty-list message uses
        // the lowercased unprinted wording.
        final String toastPlaylistInfo = context.getString(R.string.toast_debug_start_loading, toastPrintedInfo, srcType);
        final String finToastPlaylistInfo = context.getString(R.string.toast_debug_end_loading, toastPrintedInfo, srcType);
        final String errorToastPlaylistInfo = context.getString(R.string.toast_debug_error_loading, toastPrintedInfo, srcType);
        final String emptyListToastPlaylistInfo = context.getString(R.string.toast_debug_empty_loading, toastInfo.toLowerCase(), srcType);
        // user sources get their own source label
        switch (type.toUpperCase()) {
            case "PL": {
                info = context.getString(R.string.source_channels_user);
                break;
            }
            case "CHQL": {
                info = context.getString(R.string.source_basechannel_user);
                break;
            }
            case "CL": {
                info = context.getString(R.string.source_account_user);
                break;
            }
            case "AUL": {
                info = context.getString(R.string.source_app_user);
                break;
            }
            case "FL": {
                info = context.getString(R.string.source_movies_user);
                break;
            }
            case "EL": {
                info = context.getString(R.string.source_epg_user);
                break;
            }
            case "VL": {
                info = context.getString(R.string.source_event_user);
                break;
            }
            case "DL": {
                info = context.getString(R.string.source_pages_user);
                break;
            }
            case "CNL": {
                info = context.getString(R.string.source_contacts_user);
                break;
            }
            case "ZL": {
                info = context.getString(R.string.source_picons_user);
                break;
            }
            case "RL": {
                info = context.getString(R.string.source_limits_user);
                break;
            }
            case "BSL": {
                info = context.getString(R.string.source_labels_user);
                break;
            }
            case "BNL": {
                info = context.getString(R.string.source_banners_user);
                break;
            }
            case "BRL": {
                info = context.getString(R.string.source_branding_user);
                break;
            }
        }
        // A short pause before reading the database. An interruption is only logged and loading
        // continues.
        try {
            Thread.sleep(50L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The list id is read before importing, so onLoading takes its snapshot of the sources as
        // they were stored before this load.
        Long id_lines = BaseDbHelper.findSourceIdByUrl(context, url);

        // Filled in onLoading and read in onSuccess and onInvalid, so it relies on onLoading running
        // before either of them.
        final HashMap<Long, String> sourcesMap = new HashMap<>();
        // The callbacks fill sourcesMap and then prune against it. The allow flag from the
        // importer only controls toasts, never whether sources are collected or deleted.
        PlaylistImporter.importPlaylist(context, url, isEnableConstraint, type, epgSrctype, info, new PlaylistImporter.ImportCallback() {
            @Override
            public void onLoading(boolean allow, String content) {
                if (allow)
                    ToastUtils.showToast(context, ToastUtils.buildMessage(toastPlaylistInfo, "", content));
                // remember the sources currently stored for this list
                Cursor cursor = null;
                try {
                    // Selects every source row of this list id, keyed by id_source with its url as
                    // the value.
                    String sql = "SELECT id_source, url FROM sources WHERE id_list='" + String.valueOf(id_lines) + "'";
                    cursor = BaseDbHelper.getInstance(context).getReadableDatabase().rawQuery(sql, null);
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        sourcesMap.put(cursor.getLong(0), cursor.getString(1));
                        cursor.moveToNext();
                    }
                    // Closed here on the normal path. The finally block closes it only if an
                    // exception left it open, so it is not closed twice.
                    cursor.close();
                } catch (Exception e) {
                    // If the query fails, sourcesMap keeps whatever rows were already read, and
                    // later pruning sees only those.
                    e.printStackTrace();
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }

            @Override
            public void onSuccess(boolean allow, String content, HashMap<Long, String> elements) {
                if (allow)
                    ToastUtils.showToast(context, ToastUtils.buildMessage(finToastPlaylistInfo, "", content));
                // drop sources that are no longer in the loaded list
                for (Map.Entry<Long, String> entry : sourcesMap.entrySet()) {
                    // Only ids are compared, so a source that kept its id but changed url is kept.
                    // Example: stored {7, 9} and elements holding only key 7 delete source 9.
                    // replace drops every L, turning POL into PO and EL into E, the codes
                    // deleteEntry matches.
                    if (!elements.containsKey(entry.getKey()))
                        deleteEntry(context, entry, type.replace("L", ""));
                }
            }

            // A download error only shows a toast prefixed with the HTTP status code and leaves
            // stored sources untouched.
            @Override
            public void onError(boolean allow, HttpResponseState responseCode, String message) {
                if (allow)
                    ToastUtils.showError(context, ToastUtils.buildMessage(responseCode.statusCode + errorToastPlaylistInfo, "", message));
            }

            @Override
            public void onInvalid(boolean allow, String message) {
                if (allow)
                    ToastUtils.showError(context, ToastUtils.buildMessage(emptyListToastPlaylistInfo, "", message));
                // An invalid or empty result deletes every source remembered for this list.
                for (Map.Entry<Long, String> entry : sourcesMap.entrySet())
                    deleteEntry(context, entry, type.replace("L", ""));
            }
        });
    }

    /**
     * Returns without action for a null context, a null entry or an empty url. The entry key is
     * the source id and the value is its url.
     */
    public final void deleteEntry(Context context, Map.Entry<Long, String> entry, String type) {
        if (context == null || entry == null || TextUtils.isEmpty(entry.getValue()))
            return;
        try {
            // Playlist codes clear EPG data, cancel the source's ChannelWork, delete its channel
            // rows and its .m3u file. Because they are not EPG codes, the else below then also
            // calls BaseDbHelper.deleteSource for them.
            if (type.equals("PO") || type.equals("PB") || type.equals("P")) {
                EpgDatabase.clear(context, entry.getValue());
                EpgDatabase.clear(context, entry.getValue());
                EpgDatabase.clear(context);
                WorkManager.getInstance().cancelAllWorkByTag(ChannelWork.tagPrefix + String.valueOf(entry.getKey()));
                // Channel rows are deleted through the content provider by matching id_source to
                // the entry key.
                context.getContentResolver().delete(BaseContentProvider.CHANNELS_URI, "id_source='" + String.valueOf(entry.getKey()) + "'", null);
                FileStore.deleteSource("playlist_" + String.valueOf(entry.getKey()) + ".m3u");
            }
            // EPG codes delete their EPG rows by url, clear the EPG store and delete the .gz file,
            // but skip BaseDbHelper.deleteSource. Any other code only calls deleteSource.
            if (type.equals("EB") || type.equals("EO") || type.equals("E") || type.equals("EOP") || type.equals("EBP") || type.equals("EP") || type.equals("EDVB")) {
                EpgDatabase.deleteByUrl(context, entry.getValue());
                EpgDatabase.clear(context);
                FileStore.deleteSource("epg_" + String.valueOf(entry.getKey()) + ".gz");
            } else
                BaseDbHelper.deleteSource(context, entry.getValue(), entry.getKey());
        } catch (Exception e) {
            // The failure is logged and swallowed, so one failed deletion does not stop the
            // caller's loop over the remaining entries.
            e.printStackTrace();
        }
    }
}
