package team.anterra.player.applications;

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
import app.settings.DownloadChecker;
import app.settings.PlaylistSource;
import app.settings.TextUtil;
import app.settings.SettingsStore;
import app.settings.NetworkChecker;
import app.settings.HttpRequests;
import app.settings.HttpResponseState;

import team.anterra.player.works.loader.SourceCheckerWork;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Downloads the recommended apps list of one source into app_recomended_<id>.json, publishes it
 * through the source's cached-apps loader and schedules the next check, as PageWork does for
 * pages.
 */
public class AppRecomendedWork extends Worker {
    public static long DEFAULT_INTERVAL = 21600;
    public static int MIN_INTERVAL = 600;
    public static String KEY_ID_SOURCE = "id_source";
    /**
     * Joined with the source id to form both the WorkManager tag and the EpgLiveList key.
     */
    public static String TAG_PREFIX = "app_recomended";

    public AppRecomendedWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static void load(PlaylistSource playlistSource) {
        WorkManager.getInstance().cancelAllWorkByTag(TAG_PREFIX + playlistSource.id);
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(AppRecomendedWork.class);
        builder.addTag(TAG_PREFIX + playlistSource.id);
        builder.addTag("work_deleteonexit");
        builder.addTag("work_loadsource");
        builder.setInputData(new Data.Builder().putLong(KEY_ID_SOURCE, playlistSource.id).build());
        builder.setInitialDelay(0, TimeUnit.SECONDS);
        WorkManager.getInstance().enqueue(builder.build());
    }

    @NonNull
    @Override
    public Result doWork() {
        Long id = getInputData().getLong(KEY_ID_SOURCE, 0);
        Context context = getApplicationContext();
        PlaylistSource playlistSource = PlaylistSource.loadById(context, id);
        EpgLiveList.getInstance().addItem(TAG_PREFIX + id);
        String playlistName = playlistSource.name;
        String url = playlistSource.url;
        long interval = playlistSource.superIndex;
        String label = playlistSource.label;
        boolean isDebug = SettingsStore.isDebug(context);
        if (NetworkChecker.isOnline() && !TextUtils.isEmpty(url)) {
            try {
                String buffer;
                if (AndroidUtils.isStreamUrl(url)) {
                    HttpResponseState responseState = HttpRequests.request(url, Pair.create(playlistSource.headerKey, playlistSource.headerValue));
                    if (responseState.isSuccessful()) {
                        DownloadChecker.saveHeaders(context, url, responseState.headers);
                        buffer = responseState.message;
                    } else {
                        buffer = null;
                    }
                } else buffer = TextUtil.readFile(url);
                if (isDebug)
                    ToastUtils.showToast(context, ToastUtils.buildMessage(context.getString(R.string.toast_debug_apps), playlistName, url));
                if (buffer != null)
                    FileStore.saveSource(TAG_PREFIX + "_" + id + ".json", buffer);
                if (!TextUtils.isEmpty(buffer))
                    playlistSource.loadCachedApps(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        long delay;
        if (interval == 0) delay = DEFAULT_INTERVAL;
        else if (interval < MIN_INTERVAL) delay = MIN_INTERVAL;
        else delay = interval;
        EpgLiveList.getInstance().removeItem(TAG_PREFIX + id);
        SourceCheckerWork.scheduleCheck(delay, Pair.create(url, label));
        return Result.success();
    }
}
