package team.anterra.player.account;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

import app.settings.AccountSource;
import app.settings.AndroidUtils;
import app.settings.DownloadChecker;
import app.settings.EpgLiveList;
import app.settings.FileStore;
import app.settings.HttpRequests;
import app.settings.HttpResponseState;
import app.settings.SettingsStore;
import app.settings.TextUtil;

import team.anterra.player.works.loader.SourceCheckerWork;

/**
 * Downloads the account source from its url into accounts_source.json, where AccountSource.load
 * reads and publishes it, then queues the next check.
 */
public class AccountWork extends Worker
{
    // periods in seconds
    public static int DEFAULT_PERIOD = 24 * 3600;
    public static int MIN_PERIOD = 3 * 3600;
    public static String KEY_SOURCE_URL = "url_source";
    public static String TAG_ACCOUNT = "account";

    public AccountWork(@NonNull Context context, @NonNull WorkerParameters workerParams)
    {
        super(context, workerParams);
    }

    public static void enqueue(String src)
    {
        WorkManager.getInstance().cancelAllWorkByTag(TAG_ACCOUNT);

        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(AccountWork.class);
        builder.addTag(TAG_ACCOUNT);
        builder.addTag("work_deleteonexit");
        builder.addTag("work_loadsource");

        Data.Builder data_builder = new Data.Builder();
        data_builder.putString(KEY_SOURCE_URL, src);

        builder.setInputData(data_builder.build());
        builder.setInitialDelay(0, TimeUnit.SECONDS);

        WorkManager.getInstance().enqueue(builder.build());
    }

    public static void start(String src) {
        enqueue(src);
    }

    public static void load(String src) {
        enqueue(src);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork()
    {
        EpgLiveList.getInstance().addItem(TAG_ACCOUNT);

        Context context = getApplicationContext();
        String url = getInputData().getString(KEY_SOURCE_URL);
        long period = DEFAULT_PERIOD;
        boolean isManualUrl = !TextUtils.isEmpty(url) && url.equalsIgnoreCase(SettingsStore.getAccountManualUrl(context));

        if (!TextUtils.isEmpty(url))
        {
            try
            {
                String content = "";
                if (AndroidUtils.isStreamUrl(url))
                {
                    HttpResponseState state = HttpRequests.request(url);
                    if (state.isSuccessful())
                    {
                        DownloadChecker.saveHeaders(context, url, state.headers);
                        content = state.message;
                    }
                } else
                {
                    content = TextUtil.readFile(url);
                }

                if (!TextUtils.isEmpty(content))
                {
                    FileStore.saveSource("accounts_source.json", content);
                    AccountSource.load(context);
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        if (isManualUrl)
            period = SettingsStore.getAccountManualRefresh(context) * 3600;

        if (period == 0)
            period = DEFAULT_PERIOD;
        else if (period < MIN_PERIOD)
            period = MIN_PERIOD;

        EpgLiveList.getInstance().removeItem(TAG_ACCOUNT);

        if (!TextUtils.isEmpty(url))
            SourceCheckerWork.scheduleCheck(period, new Pair<>(url, isManualUrl ? "C" : "CO"));

        return Result.success();
    }
}
