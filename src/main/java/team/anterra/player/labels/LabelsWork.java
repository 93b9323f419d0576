/*
 * Loads the label data for one stored playlist source, identified by its database id, and caches
 * the raw body per source. It then parses the body, updates that source's row, and publishes the
 * result through a new StateLiveData registered with LabelsLiveData. enqueue, also reached through
 * load, gives each source its own tag, "labels" followed by the id, so reloading one source
 * cancels only that source's pending job. doWork brackets the load with startLoading and
 * finishLoading on EpgLiveList under the same tag, then passes a clamped delay to
 * SourceCheckerWork.schedule and reports success whatever the outcome.
 */
package team.anterra.player.labels;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

import app.settings.AndroidUtils;
import app.settings.BaseDbHelper;
import app.settings.AppConfig;
import app.settings.EpgLiveList;
import app.settings.DownloadChecker;
import app.settings.FileStore;
import app.settings.HttpRequests;
import app.settings.HttpResponseState;
import app.settings.LabelsLiveData;
import app.settings.LabelSource;
import app.settings.NetworkChecker;
import app.settings.PlaylistSource;
import app.settings.SettingsStore;
import app.settings.StateLiveData;
import app.settings.TextUtil;
import app.settings.ToastUtils;

import team.anterra.player.works.loader.SourceCheckerWork;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class LabelsWork extends Worker {
    public static String KEY_ID_SOURCE = "id_source";
    public static String TAG = "labels";
    public static String TAG_PREFIX = TAG;

    public static int DEFAULT_INTERVAL = 86400;
    /**
     * These are the clamp bounds for doWork: a final delay of 0 becomes 86400, and 1 through 10799
     * becomes 10800.
     */
    public static int MIN_INTERVAL = 10800;

    public LabelsWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static void load(PlaylistSource playlistSource) {
        enqueue(playlistSource);
    }

    public static void enqueue(PlaylistSource playlistSource) {
        // For id 7 the tag is "labels7", so both the cancel and the new tag touch only work queued
        // for that source.
        WorkManager.getInstance().cancelAllWorkByTag(TAG + String.valueOf(playlistSource.id));

        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(LabelsWork.class);
        builder.addTag(TAG + String.valueOf(playlistSource.id));
        builder.addTag("work_deleteonexit");
        builder.addTag("work_loadsource");

        Data data = new Data.Builder()
                .putLong(KEY_ID_SOURCE, playlistSource.id)
                .build();
        builder.setInputData(data);
        builder.setInitialDelay(0, TimeUnit.SECONDS);

        OneTimeWorkRequest task = builder.build();
        WorkManager.getInstance().enqueue(task);
    }

    @Override
    public @NonNull
    Result doWork() {
        // A missing id reads as 0. The value is used to load the row and to build both the loading
        // tag and the cache file name.
        Long sourceId = getInputData().getLong(KEY_ID_SOURCE, 0);
        PlaylistSource sourceEntry = PlaylistSource.loadSource(getApplicationContext(), sourceId);

        EpgLiveList.getInstance().startLoading(TAG + String.valueOf(sourceId));

        String name = sourceEntry.name;
        String url_source = sourceEntry.url;
        // The delay starts from the row's superIndex, not from DEFAULT_INTERVAL. A source that is
        // offline or yields no positive period therefore keeps this stored value, which is still
        // subject to the override and the clamp below.
        long delay_timer = sourceEntry.superIndex;
        String type = sourceEntry.type;

        Context context = getApplicationContext();

        boolean debug = SettingsStore.isDebug(context);

        if (NetworkChecker.isOnline() && !TextUtils.isEmpty(url_source)) {
            if (debug)
                ToastUtils.showToast(context, ToastUtils.buildMessage(context.getString(R.string.toast_debug_start_loading_labels), "", url_source));

            try {
                String body = null;

                // Unlike the events and limits workers, the network test here is
                // AndroidUtils.isStreamUrl, and response headers go to DownloadChecker.record.
                if (AndroidUtils.isStreamUrl(url_source)) {
                    HttpResponseState responseState = HttpRequests.request(url_source);
                    if (responseState.isSuccessful()) {
                        body = responseState.message;
                        DownloadChecker.record(context, url_source, responseState.headers);
                    }
                } else body = TextUtil.readFile(url_source);
                if (body != null)
                    FileStore.saveSource("labels_" + String.valueOf(sourceId) + ".json", body);

                LabelSource labelSource = null;
                if (!TextUtils.isEmpty(body)) {
                    // The parse flag comes from the row's type: "BS" when it equals BS ignoring
                    // case, otherwise "BSO". The flag later handed to SourceCheckerWork depends
                    // instead on whether the URL matches the manual labels URL.
                    String sourceType = (type.equalsIgnoreCase("BS")) ? "BS" : "BSO";
                    labelSource = LabelSource.parse(context, body, name, sourceId, sourceType);

                    // The parsed name replaces the stored one only when it is non-empty and
                    // hasZeroLastModified holds for this URL. Either way, last_modifed is set to
                    // the current time in milliseconds, bound as a string parameter, on every row
                    // with this url.
                    if (!TextUtils.isEmpty(labelSource.name) && BaseDbHelper.hasZeroLastModified(context, "AO", "AU", url_source)) {
                        BaseDbHelper.getInstance(getApplicationContext()).getWritableDatabase().execSQL(
                                "UPDATE sources SET name=?, last_modifed=? WHERE url=?",
                                new String[]{labelSource.name, String.valueOf(System.currentTimeMillis()), url_source});
                    } else {
                        BaseDbHelper.getInstance(getApplicationContext()).getWritableDatabase().execSQL(
                                "UPDATE sources SET last_modifed=? WHERE url=?",
                                new String[]{String.valueOf(System.currentTimeMillis()), url_source});
                    }
                } else if (debug) {
                    if (body == null) {
                        ToastUtils.showError(context, ToastUtils.buildMessage(context.getString(R.string.toast_debug_error_loading_labels), "", url_source));
                    } else {
                        ToastUtils.showError(context, ToastUtils.buildMessage(context.getString(R.string.toast_debug_empty_loading_labels), "", url_source));
                    }
                }

                if (labelSource != null) {

                    // Only a positive parsed period replaces the delay; 0 or a negative value
                    // leaves superIndex in place.
                    if (labelSource.period > 0) delay_timer = labelSource.period;

                    // Each successful load registers a fresh StateLiveData with LabelsLiveData
                    // before posting to it, so it adds its own entry rather than updating a shared
                    // one.
                    StateLiveData liveData = new StateLiveData();
                    LabelsLiveData.getInstance(context).add(liveData);
                    liveData.postValue(labelSource);

                    notifyLocation(context, labelSource);
                }

                if (debug)
                    ToastUtils.showToast(context, ToastUtils.buildMessage(context.getString(R.string.toast_debug_end_loading_labels), "", url_source));

            } catch (Exception e) {
                if (debug) {
                    EpgLiveList.getInstance().finishLoading(TAG + String.valueOf(sourceId));
                    ToastUtils.showError(context, ToastUtils.buildMessage(context.getString(R.string.toast_debug_error_loading_labels), "", url_source));
                }

                e.printStackTrace();
            }
        }

        // A match with the manual labels URL overrides both superIndex and any parsed period with
        // the setting times 3600.
        if (!TextUtils.isEmpty(url_source) && url_source.equalsIgnoreCase(SettingsStore.getLabelsManualUrl(context))) {
            delay_timer = SettingsStore.getLabelsManualRefresh(context) * 3600;
        }

        // For example, superIndex 0 with no positive period gives 86400, a period of 3600 is
        // raised to 10800, and a negative superIndex left in place is also raised to 10800.
        if (delay_timer == 0) {
            delay_timer = DEFAULT_INTERVAL;
        } else if (delay_timer < MIN_INTERVAL) delay_timer = MIN_INTERVAL;

        EpgLiveList.getInstance().finishLoading(TAG + String.valueOf(sourceId));

        if (!TextUtils.isEmpty(url_source) && url_source.equalsIgnoreCase(SettingsStore.getLabelsManualUrl(context))) {
            SourceCheckerWork.schedule(delay_timer, new Pair(url_source, "BS"));
        } else SourceCheckerWork.schedule(delay_timer, new Pair(url_source, "BSO"));

        return Result.success();
    }

    /**
     * Shows the parsed location, or the nodata string when the source or its location is missing.
     * The message appears only when debug is on and AppConfig.D1() or AppConfig.E1() returns true.
     */
    public final void notifyLocation(Context context, LabelSource labelSource) {
        if (SettingsStore.isDebug(context) && (AppConfig.D1() || AppConfig.E1())) {
            ToastUtils.showToast(context, ToastUtils.buildMessage(context.getString(R.string.toast_debug_location_labels), (labelSource != null && !TextUtils.isEmpty(labelSource.location)) ? labelSource.location : context.getString(R.string.nodata), null));
        }
    }
}
