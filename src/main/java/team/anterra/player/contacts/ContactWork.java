/*
 * A WorkManager job that fetches a contacts source over HTTP or from a file, stores the raw text
 * as contacts.json, parses it into a BrandNames list and posts that list to ContactLiveData.
 * enqueue replaces any pending contact job and passes the URL as input data; start, startWork and
 * load all just call enqueue. doWork registers itself in EpgLiveList while it runs, derives and
 * clamps the next refresh period, and hands that period to SourceCheckerWork. Its only result is
 * success, so failed loads show up only as debug toasts and in the next scheduled check.
 */
package team.anterra.player.contacts;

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

import app.settings.ToastUtils;
import app.settings.AndroidUtils;
import app.settings.FileStore;
import app.settings.EpgLiveList;
import app.settings.DownloadChecker;
import app.settings.AppConfig;
import app.settings.TextUtil;
import app.settings.SettingsStore;
import app.settings.BrandNames;
import app.settings.ContactLiveData;
import app.settings.HttpRequests;
import app.settings.HttpResponseState;

import team.anterra.player.works.loader.SourceCheckerWork;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class ContactWork extends Worker
{
    // periods in seconds
    public static int DEFAULT_PERIOD = 24 * 3600;
    /**
     * Lower bound applied in doWork: a computed period of 3600 seconds becomes 10800.
     */
    public static int MIN_PERIOD = 3 * 3600;
    public static String KEY_SOURCE_URL = "url_source";
    public static String TAG_CONTACT = "contact";

    public ContactWork(@NonNull Context context, @NonNull WorkerParameters workerParams)
    {
        super(context, workerParams);
    }

    public static void enqueue(String src)
    {
        // Cancelling by tag first leaves at most one pending contact job, the one for the newest
        // URL.
        WorkManager.getInstance().cancelAllWorkByTag(TAG_CONTACT);

        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(ContactWork.class);
        builder.addTag(TAG_CONTACT);
        builder.addTag("work_deleteonexit");
        builder.addTag("work_loadsource");

        Data.Builder data_builder = new Data.Builder();
        data_builder.putString(KEY_SOURCE_URL, src);

        Data data = data_builder.build();
        builder.setInputData(data);
        builder.setInitialDelay(0, TimeUnit.SECONDS);
        OneTimeWorkRequest request = builder.build();

        WorkManager.getInstance().enqueue(request);
    }

    public static void start(String src) {
        enqueue(src);
    }

    public static void startWork(String src) {
        enqueue(src);
    }

    public static void load(String src) {
        enqueue(src);
    }

    /**
     * Shown only in debug mode and for the two region checks; falls back to the nodata string when
     * the list is null or its location is empty.
     */
    public final void showLocationToast(Context context, BrandNames list)
    {
        if (SettingsStore.isDebug(context))
            if (AppConfig.isSpecialRegion() || AppConfig.isSecondaryRegion())
            {
                String message = context.getString(R.string.nodata);
                if (list != null && !TextUtils.isEmpty(list.location))
                    message = list.location;
                ToastUtils.showToast(context, ToastUtils.buildMessage(context.getString(R.string.toast_debug_location_contacts), message, null));
            }
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork()
    {
        // Paired with removeItem below, so EpgLiveList lists the contact load while this method is
        // running.
        EpgLiveList.getInstance().addItem(TAG_CONTACT);

        Context context = getApplicationContext();
        String url = getInputData().getString(KEY_SOURCE_URL);
        long period = DEFAULT_PERIOD;

        boolean isDebug = SettingsStore.isDebug(context);

        if (!TextUtils.isEmpty(url))
        {
            if (isDebug)
                ToastUtils.showToast(context, ToastUtils.buildMessage(context.getString(R.string.toast_debug_start_loading_contacts), "", url));
            try
            {
                String content = "";
                // Stream URLs are downloaded and their response headers recorded; anything else is
                // read as a file path.
                if (!TextUtils.isEmpty(url) && AndroidUtils.isStreamUrl(url))
                {
                    HttpResponseState state = HttpRequests.request(url);
                    if (state.isSuccessful())
                    {
                        DownloadChecker.saveHeaders(context, url, state.headers);
                        content = state.message;
                    } else
                    {
                        // Null, unlike an empty string, marks a failed download, and the debug
                        // branch below uses it to pick the error toast over the empty-content
                        // toast.
                        content = null;
                    }
                } else
                {
                    content = TextUtil.readFile(url);
                }

                // Only a failed download skips the save; an empty body is still written.
                if (content != null)
                    FileStore.saveSource("contacts.json", content);

                BrandNames list = null;
                if (!TextUtils.isEmpty(content))
                {
                    // The type tag, CN for the manually configured URL and CNO for any other, is
                    // passed to the parser and is the same tag used when rescheduling below.
                    boolean isPrimaryUrl = url.equalsIgnoreCase(SettingsStore.getContactsManualUrl(context));
                    String type = "CNO";
                    if (isPrimaryUrl)
                        type = "CN";
                    list = BrandNames.parse(context, content, type);
                } else if (isDebug)
                {
                    if (content == null)
                        ToastUtils.showError(context, ToastUtils.buildMessage(context.getString(R.string.toast_debug_error_loading_contacts), "", url));
                    else
                        ToastUtils.showError(context, ToastUtils.buildMessage(context.getString(R.string.toast_debug_empty_loading_contacts), "", url));
                }
                // A list whose period is zero or negative is neither shown nor posted, and the
                // default period stays.
                if (list != null && list.period > 0)
                {
                    period = list.period;
                    showLocationToast(context, list);
                    ContactLiveData.getInstance().postValue(list);
                }

                if (isDebug)
                    ToastUtils.showToast(context, ToastUtils.buildMessage(context.getString(R.string.toast_debug_end_loading_contacts), "", url));
            } catch (Exception e)
            {
                if (isDebug)
                    ToastUtils.showError(context, ToastUtils.buildMessage(context.getString(R.string.toast_debug_error_loading_contacts), "", url));
                e.printStackTrace();
            }
        }

        // For the manual URL the user's refresh setting, in hours, overrides any period from the
        // list: a setting of 6 gives 21600 seconds.
        if (!TextUtils.isEmpty(url) && url.equalsIgnoreCase(SettingsStore.getContactsManualUrl(context)))
            period = SettingsStore.getContactsManualRefresh(context) * 3600;


        // Clamp: 0 becomes 86400, 7200 or any negative value becomes 10800, and 43200 is kept.
        if (period == 0)
            period = DEFAULT_PERIOD;
        else if (period < MIN_PERIOD)
            period = MIN_PERIOD;

        EpgLiveList.getInstance().removeItem(TAG_CONTACT);

        // An empty or null URL takes the else branch and is scheduled with type CNO.
        if (!TextUtils.isEmpty(url) && url.equalsIgnoreCase(SettingsStore.getContactsManualUrl(context)))
            SourceCheckerWork.scheduleCheck(period, new Pair<>(url, "CN"));
        else
            SourceCheckerWork.scheduleCheck(period, new Pair<>(url, "CNO"));

        return Result.success();
    }
}
