/*
 * Fetches an events source from a network URL or a local file path, caches the raw body, parses it
 * and publishes the result through EventsLiveData. It then hands a clamped delay to
 * SourceCheckerWork for the next check. enqueue, also reached through load and start, replaces any
 * pending job tagged "events" with one immediate one-time request carrying the URL. doWork
 * brackets its run with addItem and removeItem on EpgLiveList, and it reschedules and reports
 * success whether or not the load worked, including when offline or after a caught exception.
 */
package team.anterra.player.events;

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

import app.settings.AppConfig;
import app.settings.EpgLiveList;
import app.settings.DownloadChecker;
import app.settings.EventSource;
import app.settings.EventsLiveData;
import app.settings.FileStore;
import app.settings.HttpRequests;
import app.settings.HttpResponseState;
import app.settings.NetworkChecker;
import app.settings.SettingsStore;
import app.settings.TextUtil;
import app.settings.ToastUtils;

import team.anterra.player.works.loader.SourceCheckerWork;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class EventWork extends Worker {
    public static String KEY_URL = "url_source";
    public static String TAG = "events";

    /**
     * These are the clamp bounds used at the end of doWork: a final delay of 0 becomes
     * DEFAULT_INTERVAL, and 1 through 21599 is raised to MIN_INTERVAL.
     */
    public static int DEFAULT_INTERVAL = 86400;
    public static long MIN_INTERVAL = 21600;

    public EventWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static void enqueue(String url_source) {

        // Cancelling by tag first means a new call supersedes a pending events load instead of
        // running alongside it.
        WorkManager.getInstance().cancelAllWorkByTag(TAG);

        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(EventWork.class);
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

    @Override
    public @NonNull
    Result doWork() {
        EpgLiveList.getInstance().addItem(TAG);

        Context context = getApplicationContext();
        String url_source = getInputData().getString(KEY_URL);

        long delay_timer = DEFAULT_INTERVAL;
        boolean debug = SettingsStore.isDebug(context);

        if (NetworkChecker.isOnline() && !TextUtils.isEmpty(url_source)) {
            // Decoding happens only inside this branch, so the manual-URL comparisons below see
            // the decoded URL when online and the raw input otherwise.
            url_source = AppConfig.decodeUrl(url_source);

            if (debug)
                ToastUtils.showToast(context, ToastUtils.buildMessage(context.getString(R.string.toast_debug_start_loading_events), "", url_source));

            try {
                String body = null;
                // Network URLs go through HttpRequests, and their response headers are saved
                // through DownloadChecker; anything else is read as a file path. An unsuccessful
                // response leaves body null.
                if (URLUtil.isNetworkUrl(url_source)) {
                    HttpResponseState responseState = HttpRequests.request(url_source);
                    if (responseState.isSuccessful()) {
                        body = responseState.message;

                        DownloadChecker.saveHeaders(context, url_source, responseState.headers);
                    }
                } else {
                    body = TextUtil.readFile(url_source);
                }
                // A failed request leaves body null, so the last cache file is kept.
                if (body != null)
                    FileStore.saveSource("events_source.json", body);

                EventSource eventSource = null;
                if (!TextUtils.isEmpty(body)) {
                    // The flag is "V" when this URL equals the manual events URL, ignoring case,
                    // and "VO" for any other source; the same test picks the flag handed to
                    // SourceCheckerWork at the end.
                    String read_flag = (url_source.equalsIgnoreCase(SettingsStore.getEventManualUrl(context))) ? "V" : "VO";
                    eventSource = EventSource.parse(context, body, read_flag);
                } else if (debug) {
                    // Null means the fetch or read produced nothing, while an empty string means
                    // it produced an empty body; with debug on the two are reported differently.
                    if (body == null) {
                        ToastUtils.showError(context, ToastUtils.buildMessage(context.getString(R.string.toast_debug_error_loading_events), "", url_source));
                    } else {
                        ToastUtils.showError(context, ToastUtils.buildMessage(context.getString(R.string.toast_debug_empty_loading_events), "", url_source));
                    }
                }

                if (eventSource != null) {
                    EventsLiveData.getInstance().postValue(eventSource);

                    // A negative period becomes 0 here, and 0 is then replaced by
                    // DEFAULT_INTERVAL below.
                    delay_timer = Math.max(eventSource.periodUpdate, 0);
                }

                if (debug)
                    ToastUtils.showToast(context, ToastUtils.buildMessage(context.getString(R.string.toast_debug_end_loading_events), "", url_source));

            } catch (Exception e) {
                if (debug)
                    ToastUtils.showError(context, ToastUtils.buildMessage(context.getString(R.string.toast_debug_error_loading_events), "", url_source));

                // Exceptions are only logged, and the worker still falls through to rescheduling
                // and returns success, so WorkManager never retries this request on its own.
                e.printStackTrace();
            }
        }

        // A manual URL overrides any parsed period with the setting times 3600. For example, 12
        // gives 43200, while 0 gives 0, which the clamp then turns into DEFAULT_INTERVAL.
        if (!TextUtils.isEmpty(url_source) && url_source.equalsIgnoreCase(SettingsStore.getEventManualUrl(context))) {
            delay_timer = SettingsStore.getEventManualRefresh(context) * 3600;
        }

        // Worked cases: a parsed period of 3600 is raised to 21600, -5 became 0 above and so
        // becomes 86400, and 43200 is kept.
        if (delay_timer == 0) {
            delay_timer = DEFAULT_INTERVAL;
        } else if (delay_timer < MIN_INTERVAL) delay_timer = MIN_INTERVAL;

        EpgLiveList.getInstance().removeItem(TAG);

        if (!TextUtils.isEmpty(url_source) && url_source.equalsIgnoreCase(SettingsStore.getEventManualUrl(context))) {
            SourceCheckerWork.scheduleCheck(delay_timer, new Pair(url_source, "V"));
        } else SourceCheckerWork.scheduleCheck(delay_timer, new Pair(url_source, "VO"));

        return Result.success();
    }
}
