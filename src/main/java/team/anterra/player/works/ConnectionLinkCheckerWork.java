/*
 * Tracks whether the configured servers are reachable and stores the outcome in
 * ConnectionStateHolder as enable or disable. Each run probes the test keys first and falls back
 * to the configured check URL. It re-enqueues itself five seconds later while a probe ran or the
 * network is down. Without a subscription it reports enable and stops. Every scheduling call
 * cancels the pending check by tag, so only the newest request stays queued.
 */
package team.anterra.player.works;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

import app.settings.AppConfig;
import app.settings.ConnectionStateHolder;
import app.settings.DeviceInfo;
import app.settings.HttpRequests;
import app.settings.HttpResponseState;
import app.settings.SettingsStore;
import app.settings.TriStateSetting;

public class ConnectionLinkCheckerWork extends Worker {
    /**
     * Stays 5 until a worker is constructed, then holds the stored setting. doWork passes it to
     * fetchHeaders for the configured URL.
     */
    public static int httpTimeout = 5;

    public ConnectionLinkCheckerWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        httpTimeout = SettingsStore.getHttpTimeout(context);
    }

    public static void start() {
        scheduleCheck();
    }

    public static void start(Context context) {
        scheduleCheck();
    }

    public static void enqueue() {
        scheduleCheck();
    }

    public static void check() {
        scheduleCheck();
    }

    /**
     * start, enqueue, check and both start overloads all end here, so every external trigger runs
     * a check without delay.
     */
    public static void scheduleCheck() {
        scheduleCheck(0);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        boolean isConnect = DeviceInfo.isNetworkConnected(context);
        String url = SettingsStore.getCheckConnectionUrl(context);
        Log.w("~~ANT:ConnectLink", "CHECK isConnectionAdapter: " + isConnect + " getCheckConnection: " + SettingsStore.subscription(context));
        // Without a subscription the link is reported as enabled and nothing is rescheduled, which
        // ends the loop.
        if (SettingsStore.subscription(context)) {
            if (isConnect) {
                boolean allow = false;
                boolean urlAllow = true;
                boolean connectAllow = false;
                boolean urlEnableCheck = AppConfig.isUrlCheckEnabled();
                boolean connectEnableCheck = AppConfig.isConnectionCheckEnabled();
                String connectionUrls[] = AppConfig.getTestKeys();
                // When neither check type can run, urlAllow stays true and allow stays false, so
                // the state becomes enable and no further check is scheduled.
                if ((connectEnableCheck && connectionUrls.length != 0) || (urlEnableCheck && !TextUtils.isEmpty(url))) {
                    if (connectionUrls.length != 0 && connectEnableCheck) {
                        allow = true;
                        // Test keys are tried in order with 2 in place of httpTimeout. The first
                        // success stops the loop, and an exception just moves on to the next key.
                        for (String connect_url : connectionUrls) {
                            try {
                                HttpResponseState state = HttpRequests.fetchHeaders(connect_url, 2);
                                Log.w("~~ANT:ConnectLink", "CHECK CONNECTION URL: " + connect_url + " State:" + state.isSuccessful());
                                if (state.isSuccessful()) {
                                    connectAllow = true;
                                    break;
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    // The configured URL is probed only when no test key succeeded. Example: two
                    // keys both fail and the URL check is disabled, so the else branch copies
                    // connectAllow and urlAllow becomes false. The state is then disable, and
                    // since allow is true another check runs in 5 seconds.
                    if (!connectAllow && !TextUtils.isEmpty(url) && urlEnableCheck) {
                        allow = true;
                        try {
                            HttpResponseState state = HttpRequests.fetchHeaders(url, httpTimeout);
                            urlAllow = state.isSuccessful();
                            Log.w("~~ANT:ConnectLink", "CHECK CONNECTION URL: " + url + " State:" + urlAllow);
                        } catch (Exception ignored) {
                            urlAllow = false;
                        }
                    } else
                        urlAllow = connectAllow;
                } else
                    Log.w("~~ANT:ConnectLink", "CHECK CACHED URL IS EMPTY");
                if (urlAllow)
                    ConnectionStateHolder.getInstance().setState(TriStateSetting.TriState.enable);
                else
                    ConnectionStateHolder.getInstance().setState(TriStateSetting.TriState.disable);
                // Polling continues only when a probe branch actually ran.
                if (allow)
                    scheduleCheck(5);
            } else {
                // With no network the state is disable and polling repeats every 5 seconds until a
                // network appears or the subscription ends.
                ConnectionStateHolder.getInstance().setState(TriStateSetting.TriState.disable);
                scheduleCheck(5);
            }
        } else
            ConnectionStateHolder.getInstance().setState(TriStateSetting.TriState.enable);
        return Result.success();
    }

    public static void scheduleCheck(int delayed) {
        WorkManager.getInstance().cancelAllWorkByTag("ConnectLinkWork");

        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(ConnectionLinkCheckerWork.class);
        builder.addTag("work_deleteonexit");
        builder.addTag("ConnectLinkWork");
        builder.setInitialDelay(delayed, TimeUnit.SECONDS);

        OneTimeWorkRequest request = builder.build();
        WorkManager.getInstance().enqueue(request);
    }

    public static void cancelCheck(Context context) {
        WorkManager.getInstance().cancelAllWorkByTag("ConnectLinkWork");
        // Stopping the loop also resets the state to enable, the same as the no-subscription case.
        ConnectionStateHolder.getInstance().setState(TriStateSetting.TriState.enable);
    }
}
