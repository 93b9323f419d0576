/*
 * Downloads or reads a page source, caches the raw text, updates the source's row in the sources
 * table, passes the parsed result to CategoryRepository and schedules the next check. enqueue (or
 * load) replaces any pending request for the same source id with a new one-time request that
 * carries the id. WorkManager then runs doWork on a background thread. doWork keeps the source
 * listed in EpgLiveList while it loads, fetches by HTTP or from a file depending on isStreamUrl,
 * and ends by removing that entry and passing a clamped delay to SourceCheckerWork.scheduleCheck.
 */
package team.anterra.player.pages;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.TimeUnit;

import app.settings.ToastUtils;
import app.settings.AndroidUtils;
import app.settings.FileStore;
import app.settings.EpgLiveList;
import app.settings.BaseDbHelper;
import app.settings.DownloadChecker;
import app.settings.PlaylistSource;
import app.settings.TextUtil;
import app.settings.SettingsStore;
import app.settings.CategoryRepository;
import app.settings.NetworkChecker;
import app.settings.MenuSection;
import app.settings.MenuSectionsLiveData;
import app.settings.PageSource;
import app.settings.HttpRequests;
import app.settings.HttpResponseState;

import team.anterra.player.works.loader.SourceCheckerWork;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class PageWork extends Worker {
    /**
     * Used when the source's superIndex is 0; MIN_INTERVAL is the floor for any other value. Both
     * are passed to SourceCheckerWork.scheduleCheck as the delay.
     */
    public static long DEFAULT_INTERVAL = 21600;
    public static int MIN_INTERVAL = 600;
    /**
     * Input key that carries the source id from enqueue to doWork; an absent key reads as 0.
     */
    public static String KEY_ID_SOURCE = "id_source";
    /**
     * Prefix for both the per-source WorkManager tag and the EpgLiveList entry; for example,
     * source id 7 gives "page7".
     */
    public static String TYPE = "page";

    public PageWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Cancelling by the per-source tag first means that calling this twice for one source leaves a
     * single pending request. The fixed tags match MovieWork's, so both workers' requests share
     * them.
     */
    public static void enqueue(PlaylistSource playlistSource) {
        WorkManager.getInstance().cancelAllWorkByTag(TYPE + playlistSource.id);
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(PageWork.class);
        builder.addTag(TYPE + playlistSource.id);
        builder.addTag("work_deleteonexit");
        builder.addTag("work_loadsource");
        final Data data = new Data.Builder().putLong(KEY_ID_SOURCE, playlistSource.id).build();
        builder.setInputData(data);
        // A zero initial delay lets the request run as soon as WorkManager picks it up.
        builder.setInitialDelay(0, TimeUnit.SECONDS);
        OneTimeWorkRequest request = builder.build();
        WorkManager.getInstance().enqueue(request);
    }

    /**
     * Only delegates to enqueue.
     */
    public static void load(PlaylistSource playlistSource) {
        enqueue(playlistSource);
    }

    @NonNull
    @Override
    public Result doWork() {
        Data inputData = getInputData();
        // When the key is absent, the id becomes 0 and is looked up like any other id.
        Long id = inputData.getLong(KEY_ID_SOURCE, 0);
        PlaylistSource playlistSource = PlaylistSource.loadById(getApplicationContext(), id);
        // Paired with removeItem below, which runs on the offline path and after caught exceptions too.
        EpgLiveList.getInstance().addItem(TYPE + id);
        String playlistName = playlistSource.name;
        String url = playlistSource.url;
        // superIndex acts as the refresh interval and is clamped near the end.
        long interval = playlistSource.superIndex;
        String label = playlistSource.label;
        Context context = getApplicationContext();
        boolean isDebug = SettingsStore.isDebug(context);
        // Without a network or a url, no loading happens, but the check below is still scheduled.
        if (NetworkChecker.isOnline() && !TextUtils.isEmpty(url)) {
            if (isDebug)
                ToastUtils.showToast(context, ToastUtils.buildMessage(context.getString(R.string.toast_debug_start_loading_deal), playlistName, url));
            try {
                String buffer = null;
                if (AndroidUtils.isStreamUrl(url)) {
                    // The ETag is stored only for a successful response. A failed response becomes
                    // null, so it is reported as an error and the cached file is kept.
                    HttpResponseState responseState = HttpRequests.request(url, Pair.create(playlistSource.headerKey, playlistSource.headerValue));
                    if (responseState.isSuccessful()) {
                        DownloadChecker.saveHeaders(context, url, responseState.headers);
                        buffer = responseState.message;
                    } else {
                        buffer = null;
                    }
                } else buffer = TextUtil.readFile(url);
                // An empty result is still passed to saveSource, under a name such as
                // pages_7.json; only null skips it.
                if (buffer != null)
                    FileStore.saveSource("pages_" + id + ".json", buffer);
                PageSource pageSource = null;
                if (!TextUtils.isEmpty(buffer)) {
                    pageSource = PageSource.parse(context, buffer, playlistName, url);
                    SQLiteDatabase db = BaseDbHelper.getInstance(context).getWritableDatabase();
                    // An exception from execSQL skips setTransactionSuccessful, so endTransaction
                    // rolls the update back and the outer catch shows the error toast.
                    db.beginTransactionNonExclusive();
                    try {
                        // The page title replaces the stored name only when it is non-empty and
                        // hasZeroLastModified holds for this url; otherwise only logo and
                        // last_modifed are written, with last_modifed set to the current time in
                        // milliseconds.
                        if (!TextUtils.isEmpty(pageSource.title) && BaseDbHelper.hasZeroLastModified(context, "DO", "D", url))
                            BaseDbHelper.getInstance(getApplicationContext()).getWritableDatabase()
                                    .execSQL("UPDATE sources SET name=?, logo=?, last_modifed=? WHERE url=?",
                                            new String[]{pageSource.title, pageSource.iconUrl, String.valueOf(System.currentTimeMillis()), url});
                        else
                            BaseDbHelper.getInstance(getApplicationContext()).getWritableDatabase()
                                    .execSQL("UPDATE sources SET logo=?, last_modifed=? WHERE url=?",
                                            new String[]{pageSource.iconUrl, String.valueOf(System.currentTimeMillis()), url});
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                } else {
                    if (isDebug) {
                        // buffer is null only for a failed download. "" means an empty one.
                        if (buffer == null)
                            ToastUtils.showToast(context, ToastUtils.buildMessage(context.getString(R.string.toast_debug_error_loading_deal), playlistName, url));
                        else
                            ToastUtils.showToast(context, ToastUtils.buildMessage(context.getString(R.string.toast_debug_empty_loading_deal), playlistName, url));
                    }
                }
                // pageSource stays null unless the buffer was non-empty, so the menu entry and the
                // save happen only for a parsed source that passes isValid.
                if (pageSource != null && pageSource.isValid()) {
                    MenuSectionsLiveData.getInstance().add(MenuSection.pages);
                    CategoryRepository.getInstance(getApplicationContext()).save(playlistSource, pageSource);
                }
                // In debug mode this end toast is shown after an error or empty toast as well.
                if (isDebug) ToastUtils.showToast(context, ToastUtils.buildMessage(context.getString(R.string.toast_debug_end_loading_deal), playlistName, url));
            } catch (Exception e) {
                // This toast is shown whether or not debug is on. Because the exception is caught
                // here, the entry is still removed and the check still scheduled.
                ToastUtils.showToast(context, ToastUtils.buildMessage(context.getString(R.string.toast_debug_error_loading_deal), playlistName, url));
                e.printStackTrace();
            }
        }
        // Unset interval falls back to the default; otherwise it is kept at or above the minimum
        long delay = 0;
        // For example, superIndex 0 gives 21600, 120 or a negative value gives 600, and 7200 stays
        // 7200.
        if (interval == 0) delay = DEFAULT_INTERVAL;
        else {
            if (interval < MIN_INTERVAL) delay = MIN_INTERVAL;
            else delay = interval;
        }
        // The entry is removed before the check is scheduled, on every path that reaches here,
        // including offline runs and caught failures.
        EpgLiveList.getInstance().removeItem(TYPE + id);
        SourceCheckerWork.scheduleCheck(delay, Pair.create(url, label));
        // Success is returned even when loading failed, so WorkManager does not retry this
        // request.
        return Result.success();
    }
}
