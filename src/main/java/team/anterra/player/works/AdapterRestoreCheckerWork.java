/*
 * Polls network connectivity in a chain of one-shot work requests that each enqueue the next.
 * Every run publishes its attempt count and result to TimeoutLiveData. The chain ends once the
 * device is connected or the 30th attempt finishes. start zeroes the shared counter before the
 * first request.
 */
package team.anterra.player.works;

import android.content.Context;
import androidx.annotation.NonNull;
import android.util.Log;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.settings.DeviceInfo;
import app.settings.TimeoutLiveData;

public class AdapterRestoreCheckerWork extends Worker {
    /**
     * Shared by every run of the chain: start zeroes it and doWork increments it, so calling start
     * mid-chain restarts the count.
     */
    public static int repeatCount;

    public AdapterRestoreCheckerWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static void enqueue() {
        start();
    }

    public static void restoreAdapters() {
        start();
    }

    public static void runChecker() {
        start();
    }

    public static void start() {
        repeatCount = 0;
        Log.w("ANT:ConnectAdapterWork", "Start!");
        scheduleWork();
    }

    public static void scheduleWork() {
        Log.w("ANT:ConnectAdapterWork", "Delayed Start!");
        // Cancelling by tag first makes the new request replace any pending one instead of running
        // beside it.
        WorkManager.getInstance().cancelAllWorkByTag("ConnectAdapterWork");

        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(AdapterRestoreCheckerWork.class);
        builder.addTag("work_deleteonexit");
        builder.addTag("ConnectAdapterWork");

        WorkManager.getInstance().enqueue(builder.build());
    }

    @NonNull
    @Override
    public Result doWork() {
        repeatCount++;

        boolean isConnect = DeviceInfo.isNetworkConnected(getApplicationContext());

        Log.w("ANT:ConnectAdapterWork", " Is Stopped: " + isStopped() + " REPEATED: " + repeatCount + " CONNECTION: " + isConnect);
        TimeoutLiveData.getInstance().update(repeatCount, isConnect);
        // retry once a second until the adapter is connected, at most 30 times
        if (!isConnect && repeatCount < 30) {
            try {
                // The pause blocks this worker thread before the successor is enqueued. Run 29
                // still reschedules, while run 30 fails the count check and ends the chain.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (!isStopped())
                scheduleWork();
        }
        return Result.success();
    }
}
