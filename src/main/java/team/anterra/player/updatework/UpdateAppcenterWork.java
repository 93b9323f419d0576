/*
 * Asks App Center Distribute to check for an update from WorkManager jobs that re-queue themselves
 * after each run. schedule() queues a job after the configured delay in seconds, but only when the
 * feature is enabled and the device is online; schedule(minutes) needs only the feature to be
 * enabled. Every scheduling call first cancels work with this tag, so a new request replaces a
 * queued one.
 */
package team.anterra.player.updatework;

import android.content.Context;
import androidx.annotation.NonNull;
import android.util.Log;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.microsoft.appcenter.distribute.Distribute;

import java.util.concurrent.TimeUnit;

import app.settings.AppConfig;
import app.settings.EpgLiveList;
import app.settings.NetworkChecker;

public class UpdateAppcenterWork extends Worker {

    public static String WORK_TAG = "UpdateAppcenterWork";
    public static String LOG_TAG = "ANT:" + UpdateAppcenterWork.class.getSimpleName();

    public UpdateAppcenterWork(@NonNull Context context, @NonNull WorkerParameters workerParams){
        super(context, workerParams);
    }

    public static void schedule(){
        if(AppConfig.isAppcenterUpdateEnabled() && NetworkChecker.isOnline(false)){
            Log.w(LOG_TAG, "Run onStart");
            cancelWork();

            // The shared "work_deleteonexit" tag groups this job with the other update workers,
            // and WORK_TAG is what cancelWork matches.
            OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(UpdateAppcenterWork.class)
                    .addTag("work_deleteonexit")
                    .addTag(WORK_TAG);

            builder.setInitialDelay(AppConfig.getAppcenterUpdateDelay(), TimeUnit.SECONDS);

            final OneTimeWorkRequest uploadWorkRequest = builder.build();

            WorkManager.getInstance().enqueue(uploadWorkRequest);
        }
    }

    public static void start() {
        schedule();
    }

    public static void cancelWork(){
        WorkManager.getInstance().cancelAllWorkByTag(WORK_TAG);
    }

    @NonNull
    @Override
    public Result doWork() {
        Log.w(LOG_TAG, "Work start ...");

        // The check runs only when online and while the EpgLiveList value is empty; otherwise the
        // job is queued again ten minutes later without a network test.
        if (NetworkChecker.isOnline(false) && // Есть интернет
                EpgLiveList.getInstance().getValue().isEmpty()){

            Distribute.checkForUpdate();

            // The no-argument schedule tests the network again, so if the device is offline at
            // this moment nothing further is queued.
            schedule();

        } else {
            // Повторим через 10 минут
            schedule(10L);
        }

        // Success is returned on every path, so WorkManager never retries by itself and the
        // repetition comes only from the rescheduling above.
        return Result.success();
    }

    public static void schedule(long minutes){
        if(AppConfig.isAppcenterUpdateEnabled()){
            Log.w(LOG_TAG, "Run onStart");
            cancelWork();

            OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(UpdateAppcenterWork.class)
                    .addTag("work_deleteonexit")
                    .addTag(WORK_TAG);

            // Zero or a negative value queues the job to run without delay.
            if (minutes > 0) builder.setInitialDelay(minutes, TimeUnit.MINUTES);

            final OneTimeWorkRequest uploadWorkRequest = builder.build();

            WorkManager.getInstance().enqueue(uploadWorkRequest);
        }
    }
}
