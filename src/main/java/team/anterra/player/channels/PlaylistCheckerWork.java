/*
 * Keeps one delayed playlist check pending at all times. enqueue cancels the tagged job and
 * schedules a new one after getRefreshSeconds, and doWork only logs the run time and calls enqueue
 * again, which keeps the chain going.
 */
package team.anterra.player.channels;

import android.content.Context;
import android.database.Cursor;
import androidx.annotation.NonNull;
import android.util.Log;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.TimeUnit;

import app.settings.BaseDbHelper;
import app.settings.SettingsStore;
import app.settings.TimeFormat;

import team.anterra.player.ApplicationBase;

public class PlaylistCheckerWork extends Worker {

    public PlaylistCheckerWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Picks the smallest positive refreshDescription among enabled P and PO sources and caps it by
     * the user setting. For example, 3600 and a setting of 7200 give 3600. With no such source the
     * setting is used, and any non-positive result, including one left by an exception, becomes
     * 86400 seconds.
     */
    public static long getRefreshSeconds() {

        Context context = ApplicationBase.getContext();

        long sec = 0;
        try {
            SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT min(refreshDescription) FROM sources WHERE (type='P' OR type='PO') AND enable=1 AND refreshDescription>0", null);
            if (cursor.moveToFirst()) {
                sec = cursor.getLong(0);
            }
            cursor.close();

            int userRefreshSeconds = SettingsStore.getPlaylistsRefresh(ApplicationBase.getContext());

            if (sec > 0) {
                sec = Math.min(sec, userRefreshSeconds);
            } else {
                sec = userRefreshSeconds;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (sec <= 0) {
            sec = 24 * 60 * 60;
        }

        return sec;

    }

    public static void schedule() {
        enqueue();
    }

    public static void enqueue() {
        WorkManager workManager = WorkManager.getInstance();
        workManager.cancelAllWorkByTag("PlaylistCheckerWork");

        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(PlaylistCheckerWork.class);
        builder.addTag("work_deleteonexit");
        builder.addTag("PlaylistCheckerWork");

        long refreshSec = PlaylistCheckerWork.getRefreshSeconds();

        Log.w("ANT:PlaylistCheckerWork", "set refreshDescription seconds: " + refreshSec);

        // getRefreshSeconds never returns zero or less, so a job is always scheduled here.
        if (refreshSec > 0) {
            builder.setInitialDelay(refreshSec, TimeUnit.SECONDS);

            workManager.enqueue(builder.build());
        }
    }

    @NonNull
    @Override
    public Result doWork() {

        String time = TimeFormat.format(System.currentTimeMillis());
        Log.w("ANT:PlaylistCheckerWork", "Run at " + time);

        // Rescheduling from inside the job creates the repeating cycle, and each delay is
        // recomputed from the current sources and settings.
        PlaylistCheckerWork.enqueue();
        return Result.success();
    }
}
