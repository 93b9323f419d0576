/*
 * Runs as a background job that prunes the EPG database and removes a leftover gzip file.
 * createRequest cancels any earlier job with the same tag before building a new request. doWork
 * then passes the current time to the database cleanup, deletes the file, reloads the shared live
 * list and logs the database size before and after.
 */
package team.anterra.player.epg.works;

import android.content.Context;
import androidx.annotation.NonNull;
import android.util.Log;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.File;

import app.settings.EpgDatabase;
import app.settings.FileStore;
import app.settings.EpgLiveList;
import app.settings.TextUtil;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class EpgDeleteTrashWork extends Worker {

    public static OneTimeWorkRequest createRequest() {
        // Cancelling by tag first means only the newest request for this job stays pending, but
        // the caller still has to enqueue the returned request.
        WorkManager.getInstance().cancelAllWorkByTag("EpgDeleteTrashWork");
        OneTimeWorkRequest.Builder wr = new OneTimeWorkRequest.Builder(EpgDeleteTrashWork.class);
        wr.addTag("EpgDeleteTrashWork");
        // The shared EpgWork tag groups this job with the other EPG workers for tag-based queries
        // or cancellation.
        wr.addTag("EpgWork");
        return wr.build();
    }

    public static OneTimeWorkRequest buildRequest() {
        return createRequest();
    }

    public static OneTimeWorkRequest create() {
        return createRequest();
    }

    public EpgDeleteTrashWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        EpgLiveList.getInstance().addItem("EpgDeleteTrashWork");

        Context context = getApplicationContext();
        long timeUTC = ApplicationBase.getCurrentTime();
        // The size is read before cleanup so that the two log lines show how much the database
        // file changed.
        String sizeBefore = fileSizeText(context, context.getDatabasePath("epg.db"));
        Log.e("EpgDeleteTrashWork", "timeUTC=" + timeUTC + " size=" + sizeBefore);

        EpgDatabase.deleteOldPrograms(context, timeUTC);
        EpgDatabase.cleanupOrphans(context);
        File trashFile = FileStore.epgGzFile();
        if (trashFile.exists()) {
            // The boolean result of delete is ignored, and the job reports success either way.
            trashFile.delete();
        }

        EpgLiveList.getInstance().reload();

        String sizeAfter = fileSizeText(context, context.getDatabasePath("epg.db"));
        Log.e("EpgDeleteTrashWork", String.format("LoadingLiveData=%s size=%s", EpgLiveList.getInstance().getValue().toString(), sizeAfter));

        return Result.success();
    }

    /**
     * Получить размер файла в виде текстового значения
     */
    public final String fileSizeText(Context context, File file) {
        // Falls back to the not-found text for a null or missing file, and for any exception from
        // reading the length or formatting it.
        String result = context.getString(R.string.setting_info_usedmemory_notfound);
        try {
            if (file == null || !file.exists()) {
                return result;
            }

            return TextUtil.formatSize(file.length());
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }

}
