/*
 * Fetches a limits file from a network URL or a local path, caches it as limits_devices.json, and
 * passes the body to LimitsLoader. The loader's return value becomes the delay before
 * SourceCheckerWork checks the source again. enqueue, also reached through load, start and
 * schedule, replaces any pending job tagged "limits" with one immediate one-time request. doWork
 * marks itself in EpgLiveList for the length of the run and returns success whether or not the
 * load worked.
 */
package team.anterra.player.limits;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.URLUtil;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

import app.settings.DownloadChecker;
import app.settings.EpgLiveList;
import app.settings.FileStore;
import app.settings.HttpRequests;
import app.settings.HttpResponseState;
import app.settings.LimitsLoader;
import app.settings.NetworkChecker;
import app.settings.SettingsStore;
import app.settings.TextUtil;
import app.settings.ToastUtils;

import team.anterra.player.works.loader.SourceCheckerWork;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class LimitsWork extends Worker {
    public static String KEY_URL = "url_source";
    public static String TAG = "limits";

    public static int DEFAULT_INTERVAL = 86400;
    /**
     * MIN_INTERVAL is 600 here, far below the other loaders. A loader result of 300 therefore
     * becomes 600, while 0 still becomes 86400.
     */
    public static int MIN_INTERVAL = 600;

    /**
     * Period returned by LimitsLoader when the file names none, in seconds like the intervals above.
     */
    public static long VALUE_DEFAULT_MILLIS = DEFAULT_INTERVAL;

    public LimitsWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static void enqueue(String url_source) {

        WorkManager.getInstance().cancelAllWorkByTag(TAG);

        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(LimitsWork.class);
        builder.addTag(TAG);
        builder.addTag("work_deleteonexit");
        builder.addTag("work_loadsource");

        Data data = new Data.Builder()
                .putString(KEY_URL, url_source)
                .build();
        builder.setInputData(data);
        builder.setInitialDelay(0, TimeUnit.SECONDS);

        OneTimeWorkRequest task = builder.build();
        WorkManager.getInstance().enqueue(task);
    }

    public static void load(String url_source) {
        enqueue(url_source);
    }

    public static void start(String url_source) {
        enqueue(url_source);
    }

    /**
     * Despite its name, schedule sets up nothing periodic: like load and start, it enqueues one
     * immediate run. Repetition comes from the SourceCheckerWork call at the end of doWork.
     */
    public static void schedule(String url_source) {
        enqueue(url_source);
    }

    @Override
    public @NonNull
    Result doWork() {
        EpgLiveList.getInstance().addItem(TAG);

        Context context = getApplicationContext();
        String url_source = getInputData().getString(KEY_URL);

        // The delay stays at DEFAULT_INTERVAL when offline, when the URL is empty, when the body
        // is null or empty, or when an exception is thrown before LimitsLoader returns.
        long delay_timer = DEFAULT_INTERVAL;
        boolean debug = SettingsStore.isDebug(context);

        if (NetworkChecker.isOnline() && !TextUtils.isEmpty(url_source)) {
            if (debug)
                ToastUtils.showToast(context, ToastUtils.buildMessage(context.getString(R.string.toast_debug_start_loading_limits), "", url_source));

            try {
                String body = null;
                if (URLUtil.isNetworkUrl(url_source)) {
                    HttpResponseState responseState = HttpRequests.request(url_source);
                    if (responseState.isSuccessful()) {
                        body = responseState.message;

                        DownloadChecker.saveHeaders(context, url_source, responseState.headers);
                    }
                } else body = TextUtil.readFile(url_source);
                // A failed request leaves body null, so the last cache file is kept.
                if (body != null)
                    FileStore.saveSource("limits_devices.json", body);

                if (!TextUtils.isEmpty(body)) {
                    // LimitsLoader receives a null date, and its result replaces the delay
                    // directly. Unlike the events and labels workers, there is no manual-refresh
                    // override here.
                    String date = null;
                    delay_timer = LimitsLoader.load(date, body);
                } else if (debug) {
                    if (body == null) {
                        ToastUtils.showError(context, ToastUtils.buildMessage(context.getString(R.string.toast_debug_error_loading_limits), "", url_source));
                    } else {
                        ToastUtils.showError(context, ToastUtils.buildMessage(context.getString(R.string.toast_debug_empty_loading_limits), "", url_source));
                    }
                }

                if (debug) ToastUtils.showToast(context, ToastUtils.buildMessage(context.getString(R.string.toast_debug_end_loading_limits), "", url_source));

            } catch (Exception e) {
                if (debug)
                    ToastUtils.showError(context, ToastUtils.buildMessage(context.getString(R.string.toast_debug_error_loading_limits), "", url_source));

                e.printStackTrace();
            }
        }

        // A negative loader result also falls below MIN_INTERVAL and is raised to 600.
        if (delay_timer == 0) {
            delay_timer = DEFAULT_INTERVAL;
        } else if (delay_timer < MIN_INTERVAL) delay_timer = MIN_INTERVAL;

        EpgLiveList.getInstance().removeItem(TAG);

        // The manual limits URL changes only the flag handed to SourceCheckerWork, "R" versus
        // "RO"; it has no effect on the delay.
        if (!TextUtils.isEmpty(url_source) && url_source.equalsIgnoreCase(SettingsStore.getLimitsManualUrl(context))) {
            SourceCheckerWork.scheduleCheck(delay_timer, new Pair(url_source, "R"));
        } else SourceCheckerWork.scheduleCheck(delay_timer, new Pair(url_source, "RO"));

        return Result.success();
    }
}
