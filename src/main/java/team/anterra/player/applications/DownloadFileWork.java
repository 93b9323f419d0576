/*
 * Downloads one file from a URL as background work and hands it to the device to open. enqueue
 * packs the URL into the work input and returns the request id. doWork reads the URL back, derives
 * a local name with getFileName, replaces any earlier copy under FileStore, downloads it and shows
 * a toast with the outcome. Only a successful download with the file present ends in success;
 * every other path ends in failure.
 */
package team.anterra.player.applications;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.File;
import java.util.UUID;

import app.settings.ToastUtils;
import app.settings.FileStore;
import app.settings.TextUtil;
import app.settings.DeviceInfo;
import app.settings.HttpRequests;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class DownloadFileWork extends Worker {

    public static String KEY_FILE_URL = "file_url";
    public static String TAG_DOWNLOAD = "download_file";

    public DownloadFileWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * The URL is also added as a tag and nothing already queued is cancelled, so the same URL can
     * be queued more than once.
     */
    public static UUID enqueue(String fileUrl) {

        Data.Builder data = new Data.Builder();
        data.putString(KEY_FILE_URL, fileUrl);

        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest
                .Builder(DownloadFileWork.class)
                .addTag(TAG_DOWNLOAD)
                .addTag("work_deleteonexit")
                .addTag(fileUrl)
                .setInputData(data.build());

        OneTimeWorkRequest request = builder.build();
        WorkManager.getInstance().enqueue(request);
        return request.getId();
    }

    @NonNull
    @Override
    public Result doWork() {

        Context context = getApplicationContext();
        Data input = getInputData();
        String fileUrl = input.getString(KEY_FILE_URL);

        try {
            File file = FileStore.downloadedFile(getFileName(fileUrl));
            // An earlier file with the same name is removed first, so the exists check after the
            // download cannot pass on a stale copy.
            if (file.exists()) {
                file.delete();
            }

            if(HttpRequests.download(file, fileUrl).isSuccessful() && file.exists()) {
                ToastUtils.showToast(context, String.format(
                        context.getString(R.string.toast_file_download_end),
                        file.getAbsolutePath())
                );

                DeviceInfo.openFile(context, file);
                return Result.success();
            } else {
                ToastUtils.showError(context, String.format(
                        context.getString(R.string.toast_file_download_error),
                        file.getAbsolutePath())
                );
            }
        } catch(Exception ignored) {
            // Exceptions fall through to Result.failure, which WorkManager does not retry.
            ignored.printStackTrace();
        }
        return Result.failure();
    }

    public final String getFileName(String url) {
        String result = TextUtil.sanitize(TextUtil.getFileName(url));

        // When the URL yields no usable name, the decimal hash of the URL is used instead;
        // hashCode can be negative, so such a name may start with a minus sign.
        if (TextUtils.isEmpty(result)) {
            result = Integer.toString(url.hashCode());
        }
        return result;
    }
}
