/*
 * Checks each configured update source in turn and publishes progress and the result through
 * AppStateLiveData. For each URL, fetchUpdate downloads a JSON update description with device
 * headers and leaves a failure code in the errorCode field, which doWork reads to build a readable
 * status text. A source offering a higher versionCode than the installed app becomes the
 * candidate, with a relative download URL resolved against the source's scheme and authority.
 * After a full pass the check time is saved and the job queues itself again after the configured
 * delay; when a download is running, the device is offline or the EpgLiveList value is not empty,
 * it retries in ten minutes instead.
 */
package team.anterra.player.updatework;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import androidx.annotation.NonNull;
import android.util.Log;
import android.util.Pair;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.JsonSyntaxException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import app.settings.AppConfig;
import app.settings.AppStateLiveData;
import app.settings.DeviceInfo;
import app.settings.DownloadChecker;
import app.settings.EpgLiveList;
import app.settings.HttpRequests;
import app.settings.NetworkChecker;
import app.settings.SettingsStore;
import app.settings.ToastUtils;
import app.settings.UpdateInfo;
import app.settings.UpdateState;

import okhttp3.CacheControl;
import okhttp3.Request;
import okhttp3.Response;

import team.anterra.player.ApplicationBase;
import team.anterra.player.update.model.Update;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class UpdateCheckWork extends Worker {

    public static String WORK_TAG = "UpdateCheckWork";
    public static String LOG_TAG = "ANT:" + UpdateCheckWork.class.getSimpleName();

    /**
     * Holds the HTTP status for a failed or invalid response, -1 for a JSON syntax error and -2
     * for any other exception, and is reset to 0 before each source.
     */
    public Integer errorCode;

    public UpdateCheckWork(@NonNull Context context, @NonNull WorkerParameters workerParams){
        super(context, workerParams);
    }

    public static void cancelWork(){
        WorkManager.getInstance().cancelAllWorkByTag(WORK_TAG);
    }

    /**
     * Any queued download is cancelled first, then a check is queued to run without delay.
     */
    public static void check(boolean needToast){
        if(AppConfig.isUpdateCheckEnabled() && NetworkChecker.isOnline(false)){
            UpdateDownloadWork.cancelWork();

            enqueue(true);
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        Log.w(LOG_TAG, "Work start ...");

        Context context = getApplicationContext();

        if(!AppStateLiveData.isDownloading() && // Нет загрузки обновления
                NetworkChecker.isOnline(false) && // Есть интернет
                EpgLiveList.getInstance().getValue().isEmpty()){

            AppStateLiveData.getInstance().postValue(UpdateState.message(context.getString(R.string.update_app_search)));

            // Проверим все сервера обновлений
            final String[] cachedUrlJson = AppConfig.getUpdateSourceUrls();

            // An empty Update stands as the result until some source offers a newer version, so
            // the final comparison always has an object to read.
            Update update = new Update();

            Integer idServer = 1;
            int appVersion = DeviceInfo.getVersionCode();

            StringBuilder status = new StringBuilder();

            final boolean appDebug = SettingsStore.isDebugEnabled(getApplicationContext());

            if(cachedUrlJson != null){
                // idServer is one-based, so the first URL is reported as server 1 in the status
                // text.
                for (int i = 0; i< cachedUrlJson.length; i++) {
                    idServer = i + 1;

                    final String msg_idServer = idServer.toString();
                    final String urlJsonSource = cachedUrlJson[i];

                    errorCode = 0;

                    // Отладочное сообщение
                    if (appDebug)
                        ToastUtils.showToast(context, ToastUtils.buildMessage(
                                context.getString(R.string.toast_debug_start_loading_source_update), null, urlJsonSource));

                    status.append(String.format(context.getString(R.string.update_app_server), msg_idServer));

                    Pair<Long, Long> payloadDownloaded = DownloadChecker.getDownloaded(context, urlJsonSource);

                    if (payloadDownloaded != null) {
                        DownloadChecker.setDownloaded(context, urlJsonSource, payloadDownloaded);
                    }

                    // The same one-based number is passed on and stored in the update as its
                    // server id.
                    Update updateNew = fetchUpdate(i + 1, cachedUrlJson[i]);

                    if (updateNew != null && updateNew.isValid(getApplicationContext())) {
                        UpdateInfo info = updateNew.getVersion(getApplicationContext());

                        status.append(String.format(context.getString(R.string.update_app_server_version), info.versionName, updateNew.update_date));

                        if (DeviceInfo.isDebugMode()) {
                            status.append("\n" + urlJsonSource);
                        }

                        // With version code 120 installed, a source offering 125 becomes the
                        // candidate; a later source that is also newer replaces it, so the last
                        // newer source in the list wins, not the highest version.
                        if (appVersion < info.versionCode) {
                            UpdateInfo newInfo = updateNew.getVersion(getApplicationContext());

                            String url = newInfo.downloadUrl;

                            // Проверим на наличие полного пути к файлу
                            if (!url.contains("://")) {
                                StringBuilder b = new StringBuilder();
                                b.append(baseUrl(urlJsonSource));
                                b.append(url);

                                newInfo.downloadUrl = b.toString();
                            }

                            // Отладочное сообщение
                            if (appDebug)
                                ToastUtils.showToast(context, ToastUtils.buildMessage(
                                        context.getString(R.string.toast_debug_found_loading_source_update), null, urlJsonSource));

                            update = updateNew;
                        } else {
                            // Отладочное сообщение
                            if (appDebug)
                                ToastUtils.showToast(context, ToastUtils.buildMessage(
                                        context.getString(R.string.toast_debug_notfound_loading_source_update), null, urlJsonSource));
                        }
                    } else {
                        // Отладочное сообщение
                        if (appDebug)
                            ToastUtils.showError(context, ToastUtils.buildMessage(
                                    context.getString(R.string.toast_debug_error_loading_source_update), "Error: " + errorCode, urlJsonSource));

                        // A JSON syntax error gets its own message; HTTP codes and -2 share the
                        // generic message that shows the code.
                        if (errorCode == -1) {
                            status.append(context.getString(R.string.update_app_error_301));
                        } else {
                            status.append(String.format(context.getString(R.string.update_app_error_300), errorCode.toString()));
                        }
                    }

                    // Отладочное сообщение
                    if (appDebug)
                        ToastUtils.showToast(context, ToastUtils.buildMessage(
                                context.getString(R.string.toast_debug_end_loading_source_update), null, urlJsonSource));

                    // Stopping is checked after each source: the job is queued again with the
                    // normal delay, the shared state is reset and the rest of the sources are
                    // skipped, with no check time saved.
                    if(isStopped()){
                        enqueue(false); // Еще раз запустится позже

                        // Чистим статус загрузки, так как новых обновится не будет
                        AppStateLiveData.getInstance().reset();

                        return Result.success();

                    } else {
                        // The status text grows with each source, so every post shows the results
                        // collected so far.
                        AppStateLiveData.postStatus(UpdateState.UpdateStatus.checked, status.toString());
                    }

                    status.append("\n");

                    Log.w(LOG_TAG, status.toString());

                }
            }

            // Выведем обновление на экран
            if (update.getVersion(getApplicationContext()) != null &&
                    update.getVersion(getApplicationContext()).versionCode > DeviceInfo.getVersionCode()) {
                Log.w(LOG_TAG, "finded");

                AppStateLiveData.setUpdate(update);

                AppStateLiveData.postStatus(UpdateState.UpdateStatus.finded, status.toString());

            } else {
                Log.w(LOG_TAG, "No updates");

                status.append("\n");
                status.append(context.getString(R.string.update_app_notavailable).toUpperCase());

                AppStateLiveData.postStatus(UpdateState.UpdateStatus.noupdate, status.toString());
            }

            // The check time is stored only after a full pass over all sources.
            saveCheckTime();

            enqueue(false);

        } else {
            // Повторим проверку через 10 минут
            enqueue(10L);
        }

        return Result.success();
    }

    /**
     * With now set to true the job runs without delay, otherwise after
     * AppConfig.getUpdateCheckDelay seconds; a boolean argument selects this overload and a long
     * selects the one in minutes.
     */
    public static void enqueue(boolean now){
        Log.w(LOG_TAG, "Run onStart: " + now);
        cancelWork();

        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(UpdateCheckWork.class)
                .addTag("work_deleteonexit")
                .addTag(WORK_TAG);

        if(!now) builder.setInitialDelay(AppConfig.getUpdateCheckDelay(), TimeUnit.SECONDS);

        final OneTimeWorkRequest uploadWorkRequest = builder.build();

        WorkManager.getInstance().enqueue(uploadWorkRequest);
    }

    public static void enqueue(long minutes){
        Log.w(LOG_TAG, "Run min: " + minutes);
        cancelWork();

        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(UpdateCheckWork.class)
                .addTag("work_deleteonexit")
                .addTag(WORK_TAG);

        // Zero or a negative value queues the job without delay.
        if(minutes > 0) builder.setInitialDelay(minutes, TimeUnit.MINUTES);

        final OneTimeWorkRequest uploadWorkRequest = builder.build();

        WorkManager.getInstance().enqueue(uploadWorkRequest);
    }

    /**
     * Returns a parsed and valid Update tagged with its source URL and server id, or null with
     * errorCode set; a successful response whose payload is not valid still ends as null with
     * errorCode holding the HTTP status, for example 200.
     */
    public Update fetchUpdate(Integer serverID, String jsonURL) {
        try {

            Request.Builder builder = new Request.Builder();

            // FORCE_NETWORK skips the HTTP cache, so each check reads the current description from
            // the server.
            builder.cacheControl(CacheControl.FORCE_NETWORK);
            builder.url(jsonURL);

            for(Pair pair : DeviceInfo.getAllInfo(getApplicationContext())){
                builder.addHeader((String) pair.first, (String) pair.second);
            }

            Request request = builder.build();
            Response response = HttpRequests.createClient().newCall(request).execute();

            Log.w(LOG_TAG, "url: " + jsonURL + " HTTP response status code: " + response.code());

            if (response.isSuccessful()) {
                String jsonData = response.body().string();

                Update updateNew = Update.newInstance(ApplicationBase.getInstance(), jsonData);
                updateNew.mUrlSourceJson = jsonURL;
                updateNew.mIdServer = serverID;

                if(updateNew.isValid(getApplicationContext())){
                    return updateNew;
                }
            }

            errorCode = response.code();
            response.close();

        } catch (JsonSyntaxException e) {
            e.printStackTrace();

            errorCode = -1;
        } catch (Exception e) {
            e.printStackTrace();

            errorCode = -2;
        }

        return null;
    }

    public final void saveCheckTime(){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();

        ApplicationBase.syncTime();

        // commit writes synchronously, which is acceptable here since the worker runs off the main
        // thread.
        editor.putLong("update_app_time", ApplicationBase.getCurrentTime()).commit();
    }

    /**
     * Returns protocol, "://" and authority, including any port, of the given URL, dropping path
     * and query; a malformed URL yields an empty string.
     */
    public static String baseUrl(String updateURL){
        StringBuilder baseURL = new StringBuilder();

        try {
            URL url = new URL(updateURL);
            baseURL.append(url.getProtocol());
            if(baseURL.length() > 0) baseURL.append("://");
            baseURL.append(url.getAuthority());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return baseURL.toString();
    }
}
