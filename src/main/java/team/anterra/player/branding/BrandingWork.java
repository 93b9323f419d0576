/*
 * Loads the branding configuration from a URL or a local path, caches it as branding.json, parses
 * it with BrandingConfig and schedules the next check through SourceCheckerWork. enqueue cancels
 * queued branding work before adding its own request; load, start and applyBranding only forward
 * to it. doWork brackets its run with addItem and removeItem on EpgLiveList, and posts a parsed
 * config with a positive period to BrandingLiveData. The code BR marks the manual branding URL
 * from SettingsStore and BRO any other URL, both for parsing and for the scheduled check.
 */
package team.anterra.player.branding;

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
import app.settings.EpgLiveList;
import app.settings.BrandingConfig;
import app.settings.DownloadChecker;
import app.settings.BrandingLiveData;
import app.settings.TextUtil;
import app.settings.SettingsStore;
import app.settings.HttpRequests;
import app.settings.HttpResponseState;

import team.anterra.player.works.loader.SourceCheckerWork;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class BrandingWork extends Worker {

    /**
     * One day and three hours in seconds: the default interval, and the floor applied before
     * scheduling.
     */
    public static int DEFAULT_DELAY = 24 * 60 * 60;
    public static int MIN_DELAY = 3 * 60 * 60;

    public static String KEY_URL_SOURCE = "url_source";
    public static String TAG_BRANDING = "branding";

    public BrandingWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static void enqueue(String epgUrl) {

        WorkManager.getInstance().cancelAllWorkByTag(TAG_BRANDING);

        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(BrandingWork.class)
                .addTag(TAG_BRANDING)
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

    public static void applyBranding(String epgUrl) {
        enqueue(epgUrl);
    }

    @NonNull
    @Override
    public Result doWork() {

        EpgLiveList.getInstance().addItem(TAG_BRANDING);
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
                                context.getString(R.string.toast_debug_start_loading_brand), "", urlSource)
                );
            }

            try {

                // Only stream URLs go through an HTTP request, whose headers are saved on success;
                // other values are read as file paths. A failed response keeps the content null.
                if (!TextUtils.isEmpty(urlSource) && AndroidUtils.isStreamUrl(urlSource)) {
                    HttpResponseState response = HttpRequests.request(urlSource);
                    if(response.isSuccessful()) {
                        playlistContent = response.message;
                        DownloadChecker.saveHeaders(context, urlSource, response.headers);
                    }

                } else {
                    playlistContent = TextUtil.readFile(urlSource);
                }

                // Runs before the empty check. A failed request leaves the content null, so the
                // last branding.json is kept.
                if(playlistContent != null)
                    FileStore.saveSource("branding.json", playlistContent);
                BrandingConfig source = null;
                if(!TextUtils.isEmpty(playlistContent)) {
                    String feature = "BR";
                    if (!urlSource.equalsIgnoreCase(SettingsStore.getBrandingManualUrl(context)))
                        feature = "BRO";

                    source = BrandingConfig.parse(context, playlistContent, feature);

                } else if(debugMode) {
                    // In debug mode, null content is reported as a load error and empty content as
                    // an empty source; neither one is parsed.
                    if(playlistContent == null) {
                        ToastUtils.showError(context,
                                ToastUtils.buildMessage(
                                        context.getString(R.string.toast_debug_error_loading_brand), "", urlSource)
                        );

                    } else {
                        ToastUtils.showError(context,
                                ToastUtils.buildMessage(
                                        context.getString(R.string.toast_debug_empty_loading_brand), "", urlSource)
                        );
                    }
                }

                // The config's period becomes the interval only when it is positive, and only then
                // is the config posted, so from here observers never get a config without a
                // period.
                if(source != null && source.periodUpdate > 0) {
                    interval = source.periodUpdate;
                    BrandingLiveData.getInstance().postValue(source);
                }

                if(debugMode) {
                    ToastUtils.showToast(context,
                            ToastUtils.buildMessage(
                                    context.getString(R.string.toast_debug_end_loading_brand), "", urlSource)
                    );
                }

            } catch (Exception ignored) {
                // Failures are logged and swallowed so that the interval handling and scheduling
                // below still run.
                if(debugMode) {
                    ToastUtils.showError(context,
                            ToastUtils.buildMessage(
                                    context.getString(R.string.toast_debug_error_loading_brand), "", urlSource)
                    );
                }
                ignored.printStackTrace();
            }

        }

        // A manual branding URL ignores the config period and uses the refresh setting times 3600;
        // for example, a setting of 12 gives 43200.
        if(!TextUtils.isEmpty(urlSource) && urlSource.equalsIgnoreCase(SettingsStore.getBrandingManualUrl(context))) {
            interval = SettingsStore.getBrandingManualRefresh(context) * 60 * 60;
        }

        // For example, 0 becomes 86400, 7200 is raised to 10800, and 43200 stays as it is.
        if(interval == 0)
            interval = DEFAULT_DELAY;
        else if(interval < MIN_DELAY)
            interval = MIN_DELAY;

        EpgLiveList.getInstance().removeItem(TAG_BRANDING);
        // The code in the pair matches the feature code used for parsing above, recomputed from
        // the current setting.
        if(!TextUtils.isEmpty(urlSource) && urlSource.equalsIgnoreCase(SettingsStore.getBrandingManualUrl(context))) {
            SourceCheckerWork.scheduleCheck(interval, new Pair<>(urlSource, "BR"));
        } else {
            SourceCheckerWork.scheduleCheck(interval, new Pair<>(urlSource, "BRO"));
        }

        // Returns success even after a failed load; the next attempt depends on the check
        // scheduled above.
        return Worker.Result.success();
    }
}
