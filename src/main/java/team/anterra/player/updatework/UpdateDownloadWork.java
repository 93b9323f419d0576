/*
 * Downloads the update APK from a URL given as work input into the file from
 * FileStore.autoupdateApkFile, reporting percentage progress through AppStateLiveData. When the
 * file is complete and not empty, it is published as the update file, but if a valid update is
 * known, only when that update names this app's package. A stop request deletes the partial file
 * and ends quietly, while HTTP failures, exceptions and empty files post an error that shows the
 * HTTP status.
 */
package team.anterra.player.updatework;

import android.content.Context;
import androidx.annotation.NonNull;
import android.util.Log;
import android.util.Pair;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.File;

import app.settings.AppStateLiveData;
import app.settings.DeviceInfo;
import app.settings.FileStore;
import app.settings.HttpRequests;
import app.settings.UpdateState;

import okhttp3.CacheControl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class UpdateDownloadWork extends Worker {

    public static String WORK_TAG = "UpdateDownloadkWork";
    public static String LOG_TAG = "ANT:" + UpdateDownloadWork.class.getSimpleName();

    public UpdateDownloadWork(@NonNull Context context, @NonNull WorkerParameters workerParams){
        super(context, workerParams);
    }

    /**
     * The same key is written by enqueue and read by doWork.
     */
    public static String KEY_APK_URL = "apk_url";

    public static void enqueue(String url){
        Data data = new Data.Builder().putString(KEY_APK_URL, url).build();

        // Cancelling by tag first means only the most recently requested URL is downloaded.
        WorkManager.getInstance().cancelAllWorkByTag(WORK_TAG);

        final OneTimeWorkRequest uploadWorkRequest = new OneTimeWorkRequest.Builder(UpdateDownloadWork.class)
                .addTag("work_deleteonexit")
                .addTag(WORK_TAG)
                .setInputData(data)
                .build();

        WorkManager.getInstance().enqueue(uploadWorkRequest);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        String url = getInputData().getString(KEY_APK_URL);

        Log.w(LOG_TAG, "Work start " + url);

        // The same status is used for the progress posts during the transfer.
        AppStateLiveData.setStatus(UpdateState.UpdateStatus.downloaded);

        // If the request fails before any response arrives, the code stays 0 and the error message
        // shows 0.
        Integer errorCode = 0;

        Response response = null;
        BufferedSink sink = null;

        try{

            Request.Builder builder = new Request.Builder();

            builder.cacheControl(CacheControl.FORCE_NETWORK);
            builder.url(url);

            for(Pair pair : DeviceInfo.getAllInfo(getApplicationContext())){
                builder.addHeader((String) pair.first, (String) pair.second);
            }

            Request request = builder.build();
            response = HttpRequests.createClient().newCall(request).execute();

            errorCode = response.code();

            if (response.isSuccessful()) {

                File file = FileStore.autoupdateApkFile();
                // A file left by an earlier run is removed so its bytes are not mixed into the new
                // download.
                if(file.exists()) file.delete();

                ResponseBody body = response.body();

                long contentLength = body.contentLength();

                Source source = body.source();

                sink = Okio.buffer(Okio.sink(file));
                Buffer sinkBuffer = sink.buffer();

                long bytesRead = 0;
                int uploaded = 0;

                // Each read moves up to 8192 bytes into the sink's buffer and emit writes them to
                // the file, so memory use stays bounded whatever the size.
                for (long readCount; (readCount = source.read(sinkBuffer, 8192)) != -1; ) {
                    sink.emit();

                    bytesRead += readCount;

                    // contentLength is -1 when the server sends no length, so progress stays 0;
                    // with 3 MB of 12 MB read, 100 times 3 divided by 12 gives 25.
                    if(contentLength > 0) uploaded = (int) (100 * bytesRead / contentLength);

                    // On stop, the partial file is deleted and success is returned, so no error is
                    // posted and WorkManager does not retry.
                    if(isStopped()){
                        sink.close();
                        file.delete();
                        return Result.success();
                    }

                    AppStateLiveData.setProgress(UpdateState.UpdateStatus.downloaded, uploaded);
                }

                sink.flush();
                sink.close();
                source.close();

                // An empty file falls through to the error post below.
                if(file.length() > 0){

                    UpdateState state = AppStateLiveData.getInstance().getValue();

                    // Для известного обновления файл принимается только для пакета этого приложения
                    if(state != null &&
                            state.update != null && state.update.isValid(context)){

                        if(state.update.getVersion(context).packageName.equalsIgnoreCase(context.getPackageName())){
                            AppStateLiveData.setUpdateFile(file);
                        }

                    } else {

                        AppStateLiveData.setUpdateFile(file);
                    }

                    // This return skips the error post, while the finally block still closes the
                    // sink and the response.
                    return Result.success();
                }
            }

        } catch (Exception e){
            e.printStackTrace();
        } finally {
            try {
                if(sink != null) sink.close();
            } catch (Exception e){
                e.printStackTrace();
            }
            if(response != null) response.close();
        }

        // Reached after a failed HTTP status, an exception or an empty file.
        AppStateLiveData.getInstance().postValue(UpdateState.error(
                String.format(context.getString(R.string.update_app_error_303), errorCode.toString())));

        return Result.success();
    }

    public static void cancelWork(){
        WorkManager.getInstance().cancelAllWorkByTag(WORK_TAG);
    }
}
