/*
 * Defines a background worker whose doWork does nothing but report success; its request carries
 * the shared EpgWork tag alongside its own.
 */
package team.anterra.player.epg.works;

import android.content.Context;
import androidx.annotation.NonNull;

import androidx.work.OneTimeWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class EpgPreWork extends Worker {
    public static OneTimeWorkRequest createRequest() {
        // Unlike the delete-trash request, no earlier work with this tag is cancelled, so repeated
        // requests can be pending side by side.
        OneTimeWorkRequest.Builder wr = new OneTimeWorkRequest.Builder(EpgPreWork.class);
        wr.addTag("EpgPreWork");
        wr.addTag("EpgWork");
        return wr.build();
    }

    public static OneTimeWorkRequest buildRequest() {
        return createRequest();
    }

    public EpgPreWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        return Result.success();
    }
}
