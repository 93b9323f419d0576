package team.anterra.player.applications;

import android.content.Context;
import androidx.annotation.NonNull;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.ArrayList;

import app.settings.Channel2;
import app.settings.ChannelListLiveData;
import app.settings.SettingsStore;

/**
 * Rebuilds the stored app mappings in the background, the same way the F key of the main screen
 * does: the mappings are cleared, then one is saved for each loaded channel whose key is in the
 * mapping list.
 */
public class AppMappingFileWork extends Worker {
    public static String TAG = "app_mapping";

    public AppMappingFileWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static void enqueue(Context context) {
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(AppMappingFileWork.class);
        builder.addTag(TAG);
        builder.addTag("work_deleteonexit");
        WorkManager.getInstance(context).enqueue(builder.build());
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        SettingsStore.clearAppMappings(context);

        ArrayList<String> idlist = SettingsStore.getAppMappings(context);
        for (Channel2 channel : ChannelListLiveData.getInstance().getChannels()) {
            if (idlist.contains(channel.getKey())) {
                SettingsStore.saveAppMapping(context, channel);
            }
        }
        return Result.success();
    }
}
