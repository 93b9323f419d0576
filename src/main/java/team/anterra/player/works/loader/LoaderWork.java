/*
 * Rebuilds the app's source lists as a WorkManager job: it clears EPG data, re-registers the
 * configured list URLs, hands each list that needs loading to PlaylistImporter, copies EPG-type
 * source rows into the EPG provider and then tells the settings screen that loading finished.
 * Control runs from doWork into reloadChangedSources, which asks updateSourceUrl whether each list
 * must be loaded and then calls loadSource for it. The callbacks of loadSource compare the list's
 * rows before and after import and pass vanished rows to processEntry, which deletes their rows,
 * files and channel work. The static helpers cancel earlier loader work before queueing one new
 * tagged request, and resetAllSources cancels related work and clears cached stores.
 */
package team.anterra.player.works.loader;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import io.requery.android.database.sqlite.SQLiteDatabase;
import io.sentry.ITransaction;
import io.sentry.Sentry;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import app.settings.EpgDatabase;
import app.settings.ToastUtils;
import app.settings.PlaylistImporter;
import app.settings.MovieDownloadStore;
import app.settings.FileStore;
import app.settings.EpgLiveList;
import app.settings.BaseDbHelper;
import app.settings.DownloadChecker;
import app.settings.AppConfig;
import app.settings.SettingsStore;
import app.settings.ItemListLiveData;
import app.settings.CategoryRepository;
import app.settings.NetworkChecker;
import app.settings.ChannelListLiveData;
import app.settings.RecommendedAppsLiveData;
import app.settings.HttpResponseState;
import app.settings.UpdateSettingsFragment;

import team.anterra.player.BaseContentProvider;
import team.anterra.player.channels.ChannelWork;
import team.anterra.player.epg.EPGContentProvider;
import team.anterra.player.epg.works.EpgCheckerWork;
import team.anterra.player.works.ConnectionLinkCheckerWork;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * One-shot worker whose whole run happens in doWork; the other instance methods are helpers it
 * calls, and they keep no state in fields between calls.
 */
public class LoaderWork extends Worker {

    /**
     * WorkManager creates the worker through this two-argument constructor, so it must stay public
     * with this signature.
     */
    public LoaderWork(@NonNull Context context, @NonNull WorkerParameters parameters) {
        super(context, parameters);
    }

    /**
     * The context argument is not used; the call goes straight to the no-argument enqueue.
     */
    public static UUID enqueue(Context context) {
        return enqueue();
    }

    /**
     * Another entry point that queues the same request and returns its id.
     */
    public static UUID load() {
        return enqueue();
    }

    /**
     * Despite the name, the request still carries the 200 ms initial delay set in buildRequest.
     */
    public static UUID startNow() {
        return enqueue();
    }

    /**
     * Builds a fresh request, which first cancels earlier loader work, queues it on the default
     * WorkManager and returns the request id so callers can observe that run.
     */
    public static UUID enqueue() {
        WorkRequest workRequest = buildRequest();
        WorkManager workManager = WorkManager.getInstance();
        workManager.enqueue(workRequest);

        return workRequest.getId();
    }

    /**
     * Cancels everything tagged LoaderWork or work_loadsource before building, so a new call
     * replaces queued or running loader requests instead of stacking another run behind them.
     */
    public static OneTimeWorkRequest buildRequest() {
        WorkManager.getInstance().cancelAllWorkByTag("LoaderWork");
        WorkManager.getInstance().cancelAllWorkByTag("work_loadsource");

        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(LoaderWork.class);
        // work_deleteonexit and work_loadsource are also the tags resetAllSources cancels, so a
        // reset stops this request too.
        builder.addTag("work_deleteonexit");
        builder.addTag("work_loadsource");
        builder.addTag("LoaderWork");
        // The request waits 200 ms after being queued before the worker can start.
        builder.setInitialDelay(200L, TimeUnit.MILLISECONDS);

        return builder.build();
    }

    @NonNull
    @Override
    public Result doWork() {
        // The Sentry transaction covers the whole run and is finished below on both branches,
        // including when the load is skipped.
        ITransaction mainTransaction = Sentry.startTransaction("LoaderWork", "task");
        Sentry.configureScope(scope -> scope.setTransaction(mainTransaction));

        Context context = getApplicationContext();

        // When a load is already marked in progress, the run does nothing except close the
        // transaction, and it still reports success.
        if (!SettingsStore.isLoadInProgress(context)) {
            // Started under the key LoaderWork and stopped under the same key near the end of this
            // block; the two calls must stay paired.
            EpgLiveList.getInstance().start("LoaderWork");
            // The need-check flag is false for the whole rebuild and set back to true only after
            // every step below has run.
            SettingsStore.setNeedCheck(context, false);

            // EPG data is cleared and EPG sources migrated before the provider delete and the
            // playlist marking, so later steps see the state these calls leave.
            EpgDatabase.clear(context);

            BaseDbHelper.migrateEpgSources(context);

            // Null selection and arguments, so the provider receives the delete with no filter.
            context.getContentResolver().delete(BaseContentProvider.SOURCES_URI, null, null);

            BaseDbHelper.markPlaylistsForParse(context);

            // Only reloadChangedSources is gated by the plain isOnline() check; inside it each
            // list checks isOnline(false) again before use.
            if (NetworkChecker.isOnline()) {
                reloadChangedSources(context);
            }

            // Each source returned here gets its own SourceCheckerWork check, queued at once.
            if (NetworkChecker.isOnline(false)) {
                // Each pair is a URL and its type code, as returned by BaseDbHelper.
                for (Pair<String, String> pair : BaseDbHelper.getEnabledUrlsWithoutLocal(context)) {
                    SourceCheckerWork.enqueueNow(pair);
                }
            }

            // Each enabled EPG mode copies its own pair of source types into the EPG provider:
            // local uses E and EP, online uses EO and EOP, backup uses EB and EBP. More than one
            // mode can run in the same pass.
            if (AppConfig.isEpgLocalEnabled()) {
                copyToEpg(context, "E", "EP");
            }

            if (AppConfig.isEpgEnabled()) {
                copyToEpg(context, "EO", "EOP");
            }

            if (AppConfig.isEpgBackupEnabled()) {
                copyToEpg(context, "EB", "EBP");
            }

            // Runs after the reload and the EPG copies, so visual ids and names are set for the
            // rows these steps wrote.
            BaseDbHelper.updateVisualIds(context);
            BaseDbHelper.renameAllSources(context);

            try {
                // A fixed 1.5 second pause before the live data is reset; an interruption is only
                // printed and the run carries on.
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Resets the live list and stops EpgLiveList under "LoaderWork", pairing the start
            // above.
            ItemListLiveData.getInstance().reset();
            EpgLiveList.getInstance().stop("LoaderWork");
            SettingsStore.setNeedCheck(context, true);
            UpdateSettingsFragment.notifyLoaded(context);
        }

        // Finished on every path, because both the skipped and the full run reach this line.
        mainTransaction.finish();

        return Result.success();
    }

    /**
     * Cancels EPG checking by its own cancel call and by tag, cancels loader work by both of its
     * tags, clears the channel, category, movie download and recommended app stores, empties the
     * EPG live list and cancels the connection link check. The sources table itself is not touched
     * here.
     */
    public static void resetAllSources(Context context) {
        EpgCheckerWork.cancel(context);
        WorkManager.getInstance().cancelAllWorkByTag("EpgCheckerWork");

        WorkManager.getInstance().cancelAllWorkByTag("work_deleteonexit");
        WorkManager.getInstance().cancelAllWorkByTag("work_loadsource");

        ChannelListLiveData.getInstance().clearCache();

        CategoryRepository.clear(context);

        MovieDownloadStore.clear(context);

        RecommendedAppsLiveData.clear(context);

        EpgLiveList.getInstance().setValue(null);

        ConnectionLinkCheckerWork.cancelCheck(context);
    }

    /**
     * Copies each sources row of the given types into the EPG provider, one insert per row in
     * ascending priority. Any exception is printed and ends the copy, and rows inserted before it
     * remain.
     */
    public final void copyToEpg(Context context, String type, String otherType) {
        SQLiteDatabase readableDatabase = BaseDbHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = null;

        try {
            // ORDER BY priority makes the inserts follow ascending priority, so the EPG provider
            // receives rows in that order.
            cursor = readableDatabase.rawQuery("SELECT * FROM sources WHERE (type=? OR type=? OR type=?) ORDER BY priority", new String[]{type, otherType});
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // body never runs.
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                ContentValues contentValues = new ContentValues();
                // Every column of the current row is copied into the ContentValues under its
                // column name.
                DatabaseUtils.cursorRowToContentValues(cursor, contentValues);

                // The key is renamed for the EPG table: a row with id_source 7 is inserted with
                // id_epgsource 7 and with no _id value. A row without id_source is inserted with
                // all of its columns, _id included.
                if (contentValues.containsKey("id_source")) {
                    long longValue = contentValues.getAsLong("id_source");

                    contentValues.remove("id_source");
                    contentValues.remove("_id");
                    contentValues.put("id_epgsource", Long.valueOf(longValue));
                }

                ContentResolver contentResolver = context.getContentResolver();

                Uri uri = EPGContentProvider.CONTENT_URI;
                contentResolver.insert(uri, contentValues);

                cursor.moveToNext();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Builds a (URL, type code) pair for each enabled list, asks updateSourceUrl whether it must
     * load, logs the answer and collects the pairs that must. It then loads the collected pairs in
     * the order they were checked: limits, events, contacts, branding, accounts, banners, labels,
     * the build channel file, channels, user playlists, movies, pages, apps, EPG, picons and base
     * channel.
     */
    public final void reloadChangedSources(Context context) {
        // The enabled pairs as stored before this pass; most online lists are compared against
        // this snapshot.
        ArrayList<Pair<String, String>> currentSources = BaseDbHelper.getEnabledUrlsWithOL(context);
        ArrayList<Pair<String, String>> changedSources = new ArrayList<>();
        // Wording for cloud, build and user lists, placed into the changed and not-changed log
        // messages.
        String debug_list = context.getString(R.string.toast_debug_cloud_list);
        String debug_list_build = context.getString(R.string.toast_debug_build_list);
        String debug_list_user = context.getString(R.string.toast_debug_user_list);

        // A list is checked only when its feature flag is on, its configured URL is not empty and
        // the device is online; for example, limits on with URL X produces the pair (X, ROL).
        if (AppConfig.isLimitsEnabled() && !AppConfig.getServListLimitUrl().isEmpty() && NetworkChecker.isOnline(false)) {
            Pair<String, String> source = Pair.create(AppConfig.getServListLimitUrl(), "ROL");
            String debug_limits = context.getString(R.string.toast_debug_limits);

            // A true result both logs the list as changed and queues it for loading below; false
            // only logs it.
            if (updateSourceUrl(context, currentSources, source)) {
                logDebug(context, context.getString(R.string.toast_debug_changed, debug_list, debug_limits), "", source.first);
                changedSources.add(source);
            } else {
                logDebug(context, context.getString(R.string.toast_debug_notchanged, debug_list, debug_limits), "", source.first);
            }
        }

        if (AppConfig.isEventsEnabled() && !AppConfig.getServListEventUrl().isEmpty() && NetworkChecker.isOnline(false)) {
            Pair<String, String> source = Pair.create(AppConfig.getServListEventUrl(), "VOL");
            String debug_events = context.getString(R.string.toast_debug_events);

            if (updateSourceUrl(context, currentSources, source)) {
                logDebug(context, context.getString(R.string.toast_debug_changed, debug_list, debug_events), "", source.first);
                changedSources.add(source);
            } else {
                logDebug(context, context.getString(R.string.toast_debug_notchanged, debug_list, debug_events), "", source.first);
            }
        }

        if (AppConfig.isContactsEnabled() && !AppConfig.getServListContactSourcesPath().isEmpty() && NetworkChecker.isOnline(false)) {
            Pair<String, String> source = Pair.create(AppConfig.getServListContactSourcesPath(), "CNOL");
            String debug_contacts = context.getString(R.string.toast_debug_contacts);

            if (updateSourceUrl(context, currentSources, source)) {
                logDebug(context, context.getString(R.string.toast_debug_changed, debug_list, debug_contacts), "", source.first);
                changedSources.add(source);
            } else {
                logDebug(context, context.getString(R.string.toast_debug_notchanged, debug_list, debug_contacts), "", source.first);
            }
        }

        if (AppConfig.isBrandingEnabled() && !AppConfig.getServListBrandingSourcesPath().isEmpty() && NetworkChecker.isOnline(false)) {
            Pair<String, String> source = Pair.create(AppConfig.getServListBrandingSourcesPath(), "BROL");
            String debug_branding = context.getString(R.string.toast_debug_branding);

            if (updateSourceUrl(context, currentSources, source)) {
                logDebug(context, context.getString(R.string.toast_debug_changed, debug_list, debug_branding), "", source.first);
                changedSources.add(source);
            } else {
                logDebug(context, context.getString(R.string.toast_debug_notchanged, debug_list, debug_branding), "", source.first);
            }
        }

        if (AppConfig.isAccountsEnabled() && !AppConfig.getServListAccountUrl().isEmpty() && NetworkChecker.isOnline(false)) {
            Pair<String, String> source = Pair.create(AppConfig.getServListAccountUrl(), "COL");
            String debug_accounts = context.getString(R.string.toast_debug_accounts);

            if (updateSourceUrl(context, currentSources, source)) {
                logDebug(context, context.getString(R.string.toast_debug_changed, debug_list, debug_accounts), "", source.first);
                changedSources.add(source);
            } else {
                logDebug(context, context.getString(R.string.toast_debug_notchanged, debug_list, debug_accounts), "", source.first);
            }
        }

        if (AppConfig.isBannersEnabled() && !AppConfig.getServListBannerSourcesPath().isEmpty() && NetworkChecker.isOnline(false)) {
            Pair<String, String> source = Pair.create(AppConfig.getServListBannerSourcesPath(), "BNOL");
            String debug_banners = context.getString(R.string.toast_debug_banners);

            if (updateSourceUrl(context, currentSources, source)) {
                logDebug(context, context.getString(R.string.toast_debug_changed, debug_list, debug_banners), "", source.first);
                changedSources.add(source);
            } else {
                logDebug(context, context.getString(R.string.toast_debug_notchanged, debug_list, debug_banners), "", source.first);
            }
        }

        if (AppConfig.isLabelsEnabled() && !AppConfig.getServListLabelSourcesPath().isEmpty() && NetworkChecker.isOnline(false)) {
            Pair<String, String> source = Pair.create(AppConfig.getServListLabelSourcesPath(), "BSOL");
            String debug_labels = context.getString(R.string.toast_debug_labels);

            if (updateSourceUrl(context, currentSources, source)) {
                logDebug(context, context.getString(R.string.toast_debug_changed, debug_list, debug_labels), "", source.first);
                changedSources.add(source);
            } else {
                logDebug(context, context.getString(R.string.toast_debug_notchanged, debug_list, debug_labels), "", source.first);
            }
        }

        // The build channel list is a local file, so this check has no online test; its canonical
        // path acts as the URL.
        File file = FileStore.sourceFile("build_list_channels.txt");

        if (AppConfig.isChannelsBuildEnabled() && file != null && file.exists()) {
            try {
                Pair<String, String> source = Pair.create(file.getCanonicalPath(), "PBL");
                String debug_channels = context.getString(R.string.toast_debug_channels);

                if (updateSourceUrl(context, currentSources, source)) {
                    logDebug(context, context.getString(R.string.toast_debug_changed, debug_list_build, debug_channels), "", source.first);
                    changedSources.add(source);
                } else {
                    logDebug(context, context.getString(R.string.toast_debug_notchanged, debug_list_build, debug_channels), "", source.first);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (AppConfig.isChannelsEnabled() && AppConfig.isChannelsAllowed() && !AppConfig.getServListChannelUrl().isEmpty() && NetworkChecker.isOnline(false)) {
            Pair<String, String> source = Pair.create(AppConfig.getServListChannelUrl(), "POL");
            String debug_channels = context.getString(R.string.toast_debug_channels);

            if (updateSourceUrl(context, currentSources, source)) {
                logDebug(context, context.getString(R.string.toast_debug_changed, debug_list, debug_channels), "", source.first);
                changedSources.add(source);
            } else {
                logDebug(context, context.getString(R.string.toast_debug_notchanged, debug_list, debug_channels), "", source.first);
            }
        }

        // User playlists are enabled sources of type PL, each checked on its own.
        ArrayList<Pair<String, String>> sourcesByType = BaseDbHelper.getEnabledUrlsByType(context, "PL");

        if (AppConfig.isChannelsLocalEnabled() && !sourcesByType.isEmpty() && NetworkChecker.isOnline(false)) {
            for (Pair<String, String> pair : sourcesByType) {
                String debug_channels = context.getString(R.string.toast_debug_channels);

                // The pair is compared against sourcesByType, which it came from, so contains is
                // true and the result depends only on DownloadChecker finding that URL; the stored
                // URL is never rewritten on this path.
                if (updateSourceUrl(context, sourcesByType, pair)) {
                    // For user lists the type code goes into the name slot of the log message.
                    logDebug(context, context.getString(R.string.toast_debug_changed, debug_list_user, debug_channels), pair.second, pair.first);
                    changedSources.add(pair);
                } else {
                    logDebug(context, context.getString(R.string.toast_debug_notchanged, debug_list_user, debug_channels), pair.second, pair.first);
                }
            }
        }

        if (AppConfig.isMoviesEnabled() && AppConfig.isMoviesAllowed() && !AppConfig.getServListMovieUrl().isEmpty() && NetworkChecker.isOnline(false)) {
            Pair<String, String> source = Pair.create(AppConfig.getServListMovieUrl(), "FOL");
            String debug_movies = context.getString(R.string.toast_debug_movies);

            if (updateSourceUrl(context, currentSources, source)) {
                logDebug(context, context.getString(R.string.toast_debug_changed, debug_list, debug_movies), "", source.first);
                changedSources.add(source);
            } else {
                logDebug(context, context.getString(R.string.toast_debug_notchanged, debug_list, debug_movies), "", source.first);
            }
        }

        if (AppConfig.isPagesEnabled() && AppConfig.isPagesAllowed() && !AppConfig.getServListPageUrl().isEmpty() && NetworkChecker.isOnline(false)) {
            Pair<String, String> source = Pair.create(AppConfig.getServListPageUrl(), "DOL");
            String debug_pages = context.getString(R.string.toast_debug_pages);

            if (updateSourceUrl(context, currentSources, source)) {
                logDebug(context, context.getString(R.string.toast_debug_changed, debug_list, debug_pages), "", source.first);
                changedSources.add(source);
            } else {
                logDebug(context, context.getString(R.string.toast_debug_notchanged, debug_list, debug_pages), "", source.first);
            }
        }

        if (AppConfig.isAppsEnabled() && AppConfig.isAppsAllowed() && !AppConfig.getServListAppUrl().isEmpty() && NetworkChecker.isOnline(false)) {
            Pair<String, String> source = Pair.create(AppConfig.getServListAppUrl(), "AOL");
            String debug_app_recommended = context.getString(R.string.toast_debug_apps);

            if (updateSourceUrl(context, currentSources, source)) {
                logDebug(context, context.getString(R.string.toast_debug_changed, debug_list, debug_app_recommended), "", source.first);
                changedSources.add(source);
            } else {
                logDebug(context, context.getString(R.string.toast_debug_notchanged, debug_list, debug_app_recommended), "", source.first);
            }
        }

        if (AppConfig.isEpgEnabled() && AppConfig.isEpgAllowed() && !AppConfig.getServListEpgUrl().isEmpty() && NetworkChecker.isOnline(false)) {
            Pair<String, String> source = Pair.create(AppConfig.getServListEpgUrl(), "EOL");
            String debug_epg = context.getString(R.string.toast_debug_epg);

            if (updateSourceUrl(context, currentSources, source)) {
                logDebug(context, context.getString(R.string.toast_debug_changed, debug_list, debug_epg), "", source.first);
                changedSources.add(source);
            } else {
                logDebug(context, context.getString(R.string.toast_debug_notchanged, debug_list, debug_epg), "", source.first);
            }
        }

        if (AppConfig.isPiconsEnabled() && AppConfig.isPiconsAllowed() && !AppConfig.getServListPiconUrl().isEmpty() && NetworkChecker.isOnline(false)) {
            Pair<String, String> source = Pair.create(AppConfig.getServListPiconUrl(), "ZOL");
            String debug_picon = context.getString(R.string.toast_debug_picon);

            if (updateSourceUrl(context, currentSources, source)) {
                logDebug(context, context.getString(R.string.toast_debug_changed, debug_list, debug_picon), "", source.first);
                changedSources.add(source);
            } else {
                logDebug(context, context.getString(R.string.toast_debug_notchanged, debug_list, debug_picon), "", source.first);
            }
        }

        if (AppConfig.isBaseChannel() && AppConfig.isBaseChannelAllowed() && !AppConfig.getServListBaseChannelUrl().isEmpty() && NetworkChecker.isOnline(false)) {
            Pair<String, String> source = Pair.create(AppConfig.getServListBaseChannelUrl(), "CHQOL");
            String debug_channel = context.getString(R.string.toast_debug_basechannel);

            if (updateSourceUrl(context, currentSources, source)) {
                logDebug(context, context.getString(R.string.toast_debug_changed, debug_list, debug_channel), "", source.first);
                changedSources.add(source);
            } else {
                logDebug(context, context.getString(R.string.toast_debug_notchanged, debug_list, debug_channel), "", source.first);
            }
        }

        // Loads the collected pairs in the order they were added.
        Iterator<Pair<String, String>> iterator = changedSources.iterator();

        while (iterator.hasNext()) {
            Pair<String, String> pair = iterator.next();

            // The network is checked again for each pair, so if the device goes offline partway
            // the remaining pairs are skipped without loading.
            if (NetworkChecker.isOnline(false)) {
                String name = null;

                // Each code picks a loader format (m3u, json, xmltv or unknown), the enable flag
                // for that list kind and a display name. Online codes reload from the current
                // config URL and the others from the pair's own URL.
                switch (pair.second) {
                    case "POL":
                        name = context.getString(R.string.toast_debug_channels);
                        loadSource(context, AppConfig.getServListChannelUrl(), pair.second, "m3u", AppConfig.isChannelsEnabled(), name);
                        break;
                    case "PBL":
                        name = context.getString(R.string.toast_debug_channels);
                        loadSource(context, pair.first, pair.second, "m3u", AppConfig.isChannelsBuildEnabled(), name);
                        // falls through: the build list is loaded as a user list as well
                    case "PL":
                        name = context.getString(R.string.toast_debug_channels);
                        loadSource(context, pair.first, "PL", "m3u", AppConfig.isChannelsLocalEnabled(), name);
                        break;
                    case "CHQOL":
                        name = context.getString(R.string.toast_debug_basechannel);
                        loadSource(context, AppConfig.getServListBaseChannelUrl(), pair.second, "xmltv", AppConfig.isBaseChannel(), name);
                        break;
                    case "CHQL":
                        name = context.getString(R.string.toast_debug_basechannel);
                        loadSource(context, pair.first, pair.second, "xmltv", AppConfig.isBaseChannelLocalEnabled(), name);
                        break;
                    case "FOL":
                        name = context.getString(R.string.toast_debug_movies);
                        loadSource(context, AppConfig.getServListMovieUrl(), pair.second, "json", AppConfig.isMoviesEnabled(), name);
                        break;
                    case "FL":
                        name = context.getString(R.string.toast_debug_movies);
                        loadSource(context, pair.first, pair.second, "xmltv", AppConfig.isMoviesLocalEnabled(), name);
                        break;
                    case "DOL":
                        name = context.getString(R.string.toast_debug_pages);
                        loadSource(context, AppConfig.getServListPageUrl(), pair.second, "json", AppConfig.isPagesEnabled(), name);
                        break;
                    case "DL":
                        name = context.getString(R.string.toast_debug_pages);
                        loadSource(context, pair.first, pair.second, "json", AppConfig.isPagesLocalEnabled(), name);
                        break;
                    case "AOL":
                        name = context.getString(R.string.toast_debug_apps);
                        loadSource(context, AppConfig.getServListAppUrl(), pair.second, "json", AppConfig.isAppsEnabled(), name);
                        break;
                    case "AUL":
                        name = context.getString(R.string.toast_debug_apps);
                        loadSource(context, pair.first, pair.second, "json", AppConfig.isAppsLocalEnabled(), name);
                        break;
                    case "ROL":
                        name = context.getString(R.string.toast_debug_limits);
                        loadSource(context, AppConfig.getServListLimitUrl(), pair.second, "json", AppConfig.isLimitsEnabled(), name);
                        break;
                    case "RL":
                        name = context.getString(R.string.toast_debug_limits);
                        loadSource(context, pair.first, pair.second, "json", AppConfig.isLimitsLocalEnabled(), name);
                        break;
                    case "VOL":
                        name = context.getString(R.string.toast_debug_events);
                        loadSource(context, AppConfig.getServListEventUrl(), pair.second, "json", AppConfig.isEventsEnabled(), name);
                        break;
                    case "VL":
                        name = context.getString(R.string.toast_debug_events);
                        loadSource(context, pair.first, pair.second, "json", AppConfig.isEventsLocalEnabled(), name);
                        break;
                    case "CNOL":
                        name = context.getString(R.string.toast_debug_contacts);
                        loadSource(context, AppConfig.getServListContactSourcesPath(), pair.second, "json", AppConfig.isContactsEnabled(), name);
                        break;
                    case "CNL":
                        name = context.getString(R.string.toast_debug_contacts);
                        loadSource(context, pair.first, pair.second, "json", AppConfig.isContactsLocalEnabled(), name);
                        break;
                    case "BNOL":
                        name = context.getString(R.string.toast_debug_banners);
                        loadSource(context, pair.first, pair.second, "json", AppConfig.isBannersEnabled(), name);
                        break;
                    case "BNL":
                        name = context.getString(R.string.toast_debug_banners);
                        loadSource(context, pair.first, pair.second, "json", AppConfig.isBannersLocalEnabled(), name);
                        break;
                    case "BSOL":
                        name = context.getString(R.string.toast_debug_labels);
                        loadSource(context, pair.first, pair.second, "json", AppConfig.isLabelsEnabled(), name);
                        break;
                    case "BSL":
                        name = context.getString(R.string.toast_debug_labels);
                        loadSource(context, pair.first, pair.second, "json", AppConfig.isLabelsLocalEnabled(), name);
                        break;
                    case "BROL":
                        name = context.getString(R.string.toast_debug_branding);
                        loadSource(context, AppConfig.getServListBrandingSourcesPath(), pair.second, "json", AppConfig.isBrandingEnabled(), name);
                        break;
                    case "BRL":
                        name = context.getString(R.string.toast_debug_branding);
                        loadSource(context, pair.first, pair.second, "json", AppConfig.isBrandingLocalEnabled(), name);
                        break;
                    case "COL":
                        name = context.getString(R.string.toast_debug_accounts);
                        loadSource(context, AppConfig.getServListAccountUrl(), pair.second, "json", AppConfig.isAccountsEnabled(), name);
                        break;
                    case "CL":
                        name = context.getString(R.string.toast_debug_accounts);
                        loadSource(context, pair.first, pair.second, "json", AppConfig.isAccountsLocalEnabled(), name);
                        break;
                    case "EOL":
                        name = context.getString(R.string.toast_debug_epg);
                        loadSource(context, AppConfig.getServListEpgUrl(), pair.second, "xmltv", AppConfig.isEpgEnabled(), name);
                        break;
                    case "EL":
                        name = context.getString(R.string.toast_debug_epg);
                        loadSource(context, pair.first, pair.second, "xmltv", AppConfig.isEpgLocalEnabled(), name);
                        break;
                    case "ZOL":
                        name = context.getString(R.string.toast_debug_picon);
                        // Picons are passed with the format unknown.
                        loadSource(context, AppConfig.getServListPiconUrl(), pair.second, "unknown", AppConfig.isPiconsEnabled(), name);
                        break;
                    case "ZL":
                        name = context.getString(R.string.toast_debug_picon);
                        loadSource(context, pair.first, pair.second, "unknown", AppConfig.isPiconsLocalEnabled(), name);
                        break;
                }
            }
        }
    }

    /**
     * Returns true when the pair is new or when its URL has a download record. A pair missing from
     * currentSources has its URL written to every sources row of that type and returns true even
     * when no row matched or the update threw. Example: stored (A, POL) and config B gives (B,
     * POL), rows of type POL get url B and the result is true; config still A returns whether
     * DownloadChecker finds A.
     */
    public final boolean updateSourceUrl(Context context, ArrayList<Pair<String, String>> currentSources, Pair<String, String> source) {
        if (!currentSources.contains(source)) {
            try {
                BaseDbHelper instance = BaseDbHelper.getInstance(context);

                SQLiteDatabase writableDatabase = instance.getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put("url", source.first);
                // The filter is on type only, so all rows sharing that type code receive the same
                // URL.
                writableDatabase.update("sources", contentValues, "type=?", new String[]{source.second});
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }

        // True exactly when DownloadChecker returns a non-null record for the URL.
        return ((DownloadChecker.find(context, source.first) != null));
    }

    /**
     * Imports one list through PlaylistImporter and removes the sources that disappeared from it.
     * Being synchronized, two calls on the same worker instance never overlap, which keeps the
     * before-snapshot of one import from mixing with another.
     */
    public final synchronized void loadSource(Context context, String url, String type, String typeApi, boolean enabled, String name) {
        String debug_list = context.getString(R.string.toast_debug_cloud_list);
        String debug_list_p = context.getString(R.string.toast_debug_cloud_list_p);

        // The build channel list uses build-list wording in its messages in place of cloud-list
        // wording.
        if (type.equalsIgnoreCase("PBL")) {
            debug_list = context.getString(R.string.toast_debug_build_list);
            debug_list_p = context.getString(R.string.toast_debug_build_list_p);
        }

        // Formatted with the list wording and the name in upper case; the user-list codes below
        // replace it with a fixed label.
        String debug_start = context.getString(R.string.toast_debug_of, debug_list, name.toUpperCase());
        String debug_start_loading = context.getString(R.string.toast_debug_start_loading, debug_list_p, name);
        String debug_end_loading = context.getString(R.string.toast_debug_end_loading, debug_list_p, name);
        String debug_error_loading = context.getString(R.string.toast_debug_error_loading, debug_list_p, name);
        // The empty-result message uses the list wording in lower case.
        String debug_empty_loading = context.getString(R.string.toast_debug_empty_loading, debug_list.toLowerCase(), name);

        // Matching uses the upper-cased type, so a lower-case code selects the same label.
        switch (type.toUpperCase()) {
            case "PL":
                debug_start = context.getString(R.string.source_channels_user);
                break;
            case "CHQL":
                debug_start = context.getString(R.string.source_basechannel_user);
                break;
            case "EL":
                debug_start = context.getString(R.string.source_epg_user);
                break;
            case "ZL":
                debug_start = context.getString(R.string.source_picons_user);
                break;
            case "FL":
                debug_start = context.getString(R.string.source_movies_user);
                break;
            case "DL":
                debug_start = context.getString(R.string.source_pages_user);
                break;
            case "AUL":
                debug_start = context.getString(R.string.source_app_user);
                break;
            case "RL":
                debug_start = context.getString(R.string.source_limits_user);
                break;
            case "VL":
                debug_start = context.getString(R.string.source_event_user);
                break;
            case "CNL":
                debug_start = context.getString(R.string.source_contacts_user);
                break;
            case "BNL":
                debug_start = context.getString(R.string.source_banners_user);
                break;
            case "BSL":
                debug_start = context.getString(R.string.source_labels_user);
                break;
            case "BRL":
                debug_start = context.getString(R.string.source_branding_user);
                break;
            case "CL":
                debug_start = context.getString(R.string.source_account_user);
                break;
            default:
                break;
        }

        try {
            // A 50 ms pause before each import; an interruption is printed and the import goes
            // ahead.
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The list id is looked up by URL. onLoading uses it to snapshot the rows of this list
        // before import.
        final Long id = BaseDbHelper.findSourceIdByUrl(context, url);
        final HashMap<Long, String> beforeSource = new HashMap<>();

        // beforeSource maps id_source to url for this list's rows as they were before the import.
        // It is filled in onLoading and read in onSuccess and onInvalid.
        PlaylistImporter.importPlaylist(context, url, enabled, type, typeApi, debug_start, new PlaylistImporter.ImportCallback() {

            @Override
            public void onLoading(boolean show_toast, String name_source) {
                if (show_toast) {
                    ToastUtils.showToast(context, ToastUtils.buildMessage(debug_start_loading, "", name_source));
                }

                try {
                    SQLiteDatabase readableDatabase = BaseDbHelper.getInstance(context).getReadableDatabase();
                    // The snapshot is only taken if onLoading runs. If any query step throws, the
                    // snapshot may stay partial or empty, and the later callbacks then remove
                    // fewer or no sources.
                    Cursor cursor = readableDatabase.rawQuery("SELECT id_source, url FROM sources WHERE id_list='" + id + "'", null);
                    cursor.moveToFirst();

                    while (!cursor.isAfterLast()) {
                        // Column 0 is id_source and column 1 is url, matching the select order.
                        beforeSource.put(cursor.getLong(0), cursor.getString(1));
                        cursor.moveToNext();
                    }

                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(boolean show_toast, String name_source, HashMap<Long, String> afterSource) {
                if (show_toast) {
                    ToastUtils.showToast(context, ToastUtils.buildMessage(debug_end_loading, "", name_source));
                }

                for (Map.Entry<Long, String> entry : beforeSource.entrySet()) {
                    if (!afterSource.containsKey(entry.getKey())) {
                        // The kind is the type with every letter L removed, for example POL gives
                        // PO, PBL gives PB, PL gives P, EOL gives EO and BSOL gives BSO.
                        processEntry(context, entry, type.replace("L", ""));
                    }
                }
            }

            @Override
            public void onError(boolean show_toast, HttpResponseState responseState, String name_source) {
                if (show_toast) {
                    // The importer's error text is placed directly before the error message.
                    ToastUtils.showWarning(context, ToastUtils.buildMessage(responseState.getErrorText() + debug_error_loading, "", name_source));
                }
            }

            @Override
            public void onInvalid(boolean show_toast, String name_source) {
                if (show_toast) {
                    ToastUtils.showWarning(context, ToastUtils.buildMessage(debug_empty_loading, "", name_source));
                }

                // Unlike onSuccess, this removes every source recorded in onLoading, whatever was
                // imported.
                for (Map.Entry<Long, String> entry : beforeSource.entrySet()) {
                    // Uses the same L-stripped kind as onSuccess.
                    processEntry(context, entry, type.replace("L", ""));
                }
            }
        });
    }

    /**
     * Removes one source given its id and url. Playlist kinds P, PO and PB also lose their EPG
     * entries, their channel work, their channel rows and their m3u file. EPG kinds drop their EPG
     * data and gz file; every other kind, playlists included, is deleted through BaseDbHelper.
     * Entries with a null or empty url are ignored, and an exception stops the remaining steps for
     * that entry.
     */
    public final void processEntry(Context context, Map.Entry<Long, String> entry, String kind) {
        // A null context or entry, or an empty url, leaves everything untouched.
        if (context != null && entry != null && !TextUtils.isEmpty(entry.getValue())) {
            try {
                if (kind.equals("PO") || kind.equals("PB") || kind.equals("P")) {
                    EpgDatabase.removeSource(context, entry.getValue());
                    EpgDatabase.refresh(context);

                    // The channel work tag is the prefix followed by the source id, for example
                    // tagPrefix + 42.
                    WorkManager.getInstance().cancelAllWorkByTag(ChannelWork.tagPrefix + entry.getKey());
                    // Deletes every channel row whose id_source equals the entry key.
                    context.getContentResolver().delete(BaseContentProvider.CHANNELS_URI, "id_source='" + entry.getKey() + '\'', null);
                    // The file name is built from the id, so source 42 removes playlist_42.m3u.
                    FileStore.deleteSource("playlist_" + entry.getKey() + ".m3u");
                }

                // EPG kinds are EB, EO, E, EOP, EBP, EP and EDVB; from loadSource, EOL becomes EO
                // and EL becomes E.
                if (!kind.equals("EB") && !kind.equals("EO") && !kind.equals("E") && !kind.equals("EOP") && !kind.equals("EBP") && !kind.equals("EP") && !kind.equals("EDVB")) {
                    BaseDbHelper.deleteSource(context, entry.getValue(), entry.getKey());
                } else {
                    // For EPG kinds the url identifies the EPG data to remove, and the id names
                    // the file, such as epg_42.gz for source 42.
                    EpgDatabase.removeEpg(context, entry.getValue());
                    EpgDatabase.refresh(context);
                    FileStore.deleteSource("epg_" + entry.getKey() + ".gz");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every message is written to the log at warning level under the LoaderWork tag; a toast
     * appears only when the debug setting is on.
     */
    public final void logDebug(Context context, String message, String name, String url) {
        String toast = ToastUtils.buildMessage(message, name, url);
        if (SettingsStore.isDebug(context)) {
            ToastUtils.showToast(context, toast);
        }
        Log.w("LoaderWork", toast);
    }
}
