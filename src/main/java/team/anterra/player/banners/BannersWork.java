/*
 * Loads the banner source from a URL or a local path, caches it as banners.json, parses it and
 * schedules the next check. enqueue cancels any queued banners work before adding a new request,
 * so a new call replaces a pending one; load, start and updateFromUrl only forward to it. doWork
 * marks the banners item in EpgLiveList while it runs and posts a parsed source to SharedLiveData.
 * It then hands an interval and a (url, feature) pair to SourceCheckerWork. The feature code is BN
 * when the URL equals the manual banners URL from SettingsStore and BNO otherwise, both for
 * parsing and for the scheduled check.
 */
package team.anterra.player.banners;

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

import app.settings.ToastUtils;
import app.settings.AndroidUtils;
import app.settings.FileStore;
import app.settings.BannerSource;
import app.settings.EpgLiveList;
import app.settings.SharedLiveData;
import app.settings.DownloadChecker;
import app.settings.Features;
import app.settings.TextUtil;
import app.settings.SettingsStore;
import app.settings.HttpRequests;
import app.settings.HttpResponseState;

import team.anterra.player.works.loader.SourceCheckerWork;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class BannersWork extends Worker {

    /**
     * One day and three hours counted in seconds: the fallback interval, and the lowest interval
     * doWork will schedule.
     */
    public static int DEFAULT_DELAY = 24 * 60 * 60;
    public static int MIN_DELAY = 3 * 60 * 60;

    public static String KEY_URL_SOURCE = "url_source";
    public static String TAG_BANNERS = "banners";

    public BannersWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static void enqueue(String epgUrl) {

        WorkManager.getInstance().cancelAllWorkByTag(TAG_BANNERS);

        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(BannersWork.class)
                .addTag(TAG_BANNERS)
                .addTag("work_deleteonexit")
                .addTag("work_loadsource")
                .setInputData(new Data.Builder().putString(KEY_URL_SOURCE, epgUrl).build())
                .setInitialDelay(0, TimeUnit.SECONDS);

        OneTimeWorkRequest request = builder.build();
        WorkManager.getInstance().enqueue(request);
    }

    public static void load(String epgUrl) {
        enqueue(epgUrl);
    }

    public static void start(String epgUrl) {
        enqueue(epgUrl);
    }

    public static void updateFromUrl(String epgUrl) {
        enqueue(epgUrl);
    }

    @NonNull
    @Override
    public Result doWork() {

        EpgLiveList.getInstance().addItem(TAG_BANNERS);
        Context context = getApplicationContext();
        Data input = getInputData();

        String urlSource = input.getString(KEY_URL_SOURCE);
        long interval = DEFAULT_DELAY;

        String playlistContent = null;
        boolean debugMode = SettingsStore.isDebugEnabled(context);

        if(!TextUtils.isEmpty(urlSource)) {

            if(debugMode) {
                ToastUtils.showToast(context,
                        ToastUtils.buildMessage(
                                context.getString(R.string.toast_debug_start_loading_banners), "", urlSource)
                );
            }

            try {

                // Stream URLs are fetched over HTTP and their response headers are stored with
                // DownloadChecker; anything else is read as a file path. An unsuccessful response
                // leaves the content null.
                if (AndroidUtils.isStreamUrl(urlSource)) {
                    HttpResponseState response = HttpRequests.request(urlSource);
                    if(response.isSuccessful()) {
                        playlistContent = response.message;
                        DownloadChecker.saveHeaders(context, urlSource, response.headers);
                    }

                } else {
                    playlistContent = TextUtil.readFile(urlSource);
                }

                // Written before the empty check. A failed request leaves the content null, so the
                // last banners.json is kept.
                if(playlistContent != null)
                    FileStore.saveSource("banners.json", playlistContent);
                BannerSource source = null;
                if(!TextUtils.isEmpty(playlistContent)) {
                    String feature = "BN";
                    if (!urlSource.equalsIgnoreCase(SettingsStore.getBannersManualUrl(context)))
                        feature = "BNO";

                    source = BannerSource.parseBanners(context, playlistContent, feature);

                } else if(debugMode) {
                    // Null content means the fetch failed, while an empty string means the source
                    // was reached but held nothing; in both cases nothing is parsed and only a
                    // debug toast is shown.
                    if(playlistContent == null) {
                        ToastUtils.showError(context,
                                ToastUtils.buildMessage(
                                        context.getString(R.string.toast_debug_error_loading_banners), "", urlSource)
                        );

                    } else {
                        ToastUtils.showError(context,
                                ToastUtils.buildMessage(
                                        context.getString(R.string.toast_debug_empty_loading_banners), "", urlSource)
                        );
                    }
                }

                // A positive periodUpdate from the parsed source replaces the one-day default. A
                // source with a missing or non-positive period is neither toasted nor posted.
                if(source != null && source.periodUpdate != null && source.periodUpdate > 0) {
                    interval = source.periodUpdate;
                    showLocationToast(context, source);
                    SharedLiveData.getInstance().postValue(source);
                }

                if(debugMode) {
                    ToastUtils.showToast(context,
                            ToastUtils.buildMessage(
                                    context.getString(R.string.toast_debug_end_loading_banners), "", urlSource)
                    );
                }

            } catch (Exception ignored) {
                // Any exception during fetch, save or parse is swallowed here, so the interval is
                // still clamped and the next check is still scheduled.
                if(debugMode) {
                    ToastUtils.showError(context,
                            ToastUtils.buildMessage(
                                    context.getString(R.string.toast_debug_error_loading_banners), "", urlSource)
                    );
                }
                ignored.printStackTrace();
            }

        }

        // For the manual URL the user's refresh setting overrides any period from the source. It
        // is multiplied by 3600, so a setting of 6 gives 21600.
        if(!TextUtils.isEmpty(urlSource) && urlSource.equalsIgnoreCase(SettingsStore.getBannersManualUrl(context))) {
            interval = SettingsStore.getBannersManualRefresh(context) * 60 * 60;
        }

        // A zero interval falls back to 86400, and anything below 10800 is raised to 10800. A
        // refresh setting of 1 (3600) therefore becomes 10800, and so does a negative value.
        if(interval == 0)
            interval = DEFAULT_DELAY;
        else if(interval < MIN_DELAY)
            interval = MIN_DELAY;

        // Removing the item here pairs with the addItem at the start of doWork, and it happens
        // before the next check is scheduled.
        EpgLiveList.getInstance().removeItem(TAG_BANNERS);
        if(!TextUtils.isEmpty(urlSource) && urlSource.equalsIgnoreCase(SettingsStore.getBannersManualUrl(context))) {
            SourceCheckerWork.scheduleCheck(interval, new Pair<>(urlSource, "BN"));
        } else {
            SourceCheckerWork.scheduleCheck(interval, new Pair<>(urlSource, "BNO"));
        }

        // Success is returned even when loading failed; the only follow-up arranged here is the
        // check scheduled above, not a WorkManager retry.
        return Worker.Result.success();
    }

    /**
     * Shows the location read from the source only when debug mode is on and geolocation or
     * geotargeting is enabled. An empty location shows the nodata string.
     */
    public final void showLocationToast(Context context, BannerSource source) {
        if(!SettingsStore.isDebugEnabled(context))
            return;

        if (Features.isGeoLocationEnabled() || Features.isGeoTargetingEnabled()) {
            ToastUtils.showToast(context, ToastUtils.buildMessage(
                    context.getString(R.string.toast_debug_location_banners),
                    source == null || TextUtils.isEmpty(source.location)
                            ? context.getString(R.string.nodata) : source.location,
                    null)
            );
        }
    }
}
