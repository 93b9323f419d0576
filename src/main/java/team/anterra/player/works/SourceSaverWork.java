/*
 * Downloads a URL in the background and saves it under a name built from the source name, the
 * formatted current time and the extension, with progress and result shown as toasts. Callers use
 * start or one of its four wrappers, which all forward unchanged; start cancels pending jobs
 * tagged SourceSaverWork and then enqueues a new one, so a later call replaces an earlier request
 * that has not run yet. doWork reads the three values back from the input Data under the same keys
 * start wrote them with.
 */
package team.anterra.player.works;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.File;

import app.settings.ToastUtils;
import app.settings.FileStore;
import app.settings.TimeFormat;
import app.settings.HttpRequests;
import app.settings.HttpResponseState;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class SourceSaverWork extends Worker {

    /**
     * Keys shared by start, when it writes the input Data, and by doWork, when it reads it;
     * changing a key on only one side would make doWork read null.
     */
    public static String urlKey = "url";
    public static String sourceKey = "source";
    public static String extKey = "ext";

    public SourceSaverWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static void start(String url, String source, String ext) {
        // Cancelling by the shared tag first means two quick calls leave only the second request
        // queued, instead of both downloads running.
        WorkManager.getInstance().cancelAllWorkByTag("SourceSaverWork");
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(SourceSaverWork.class)
                .addTag("SourceSaverWork")
                .setInputData(new Data.Builder()
                        .putString(urlKey, url)
                        .putString(sourceKey, source)
                        .putString(extKey, ext)
                        .build())
                .build();
        WorkManager.getInstance().enqueue(request);
    }

    public static void save(String url, String source, String ext) {
        start(url, source, ext);
    }

    public static void saveSource(String url, String source, String ext) {
        start(url, source, ext);
    }

    public static void enqueue(String url, String source, String ext) {
        start(url, source, ext);
    }

    public static void schedule(String url, String source, String ext) {
        start(url, source, ext);
    }

    @Override
    @NonNull
    public Result doWork() {

        Context context = getApplicationContext();

        String url = getInputData().getString(urlKey);
        String source = getInputData().getString(sourceKey);
        String ext = getInputData().getString(extKey);

        String date = TimeFormat.format(ApplicationBase.getCurrentTime());

        // With source "news" and ext "m3u", the name is "news-", then the formatted time, then
        // ".m3u".
        File file = FileStore.downloadedFile(source.concat("-").concat(date).concat(".").concat(ext));

        // Both url and source must be non-empty; otherwise nothing is downloaded and no toast
        // appears.
        if(!TextUtils.isEmpty(url) && !TextUtils.isEmpty(source)) {

            ToastUtils.showToast(getApplicationContext(), context.getString(R.string.savesource_start));
            HttpResponseState state = HttpRequests.download(file, url);
            // The three outcome tests run in order and the first true one picks the toast; a state
            // that passes none of them shows nothing.
            if (state.isSuccessful())
                ToastUtils.showToast(getApplicationContext(), String.format(context.getString(R.string.savesource_success), file.getAbsolutePath()));
            else if (state.isMessageEmpty())
                ToastUtils.showToast(getApplicationContext(), R.string.savesource_empty);
            else if (state.isFailed())
                ToastUtils.showToast(getApplicationContext(), R.string.savesource_error);
        }

        // Success is returned whatever the download outcome, so WorkManager does not retry this
        // job and failures surface only as toasts.
        return Result.success();
    }
}
