/*
 * Checks whether a stored playlist source has changed and refreshes the matching content when it
 * has. Requests are keyed by source URL: scheduleCheck and enqueueNow cancel jobs tagged
 * "SourceCheckerWork" plus the URL, call markFinished on EpgLiveList with the same key, and
 * enqueue a request carrying the URL and a type code. doWork wraps checkSource in markStarted and
 * markFinished for that key. checkSource finds the source by URL and asks DownloadChecker for a
 * change. If there is one, it calls refreshByType. If not, it mostly reschedules through
 * scheduleFor, which repeats the check after a delay. The change path calls refreshByType instead
 * of scheduleFor.
 */
package team.anterra.player.works.loader;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

import app.settings.ToastUtils;
import app.settings.EpgLiveList;
import app.settings.BaseDbHelper;
import app.settings.DownloadChecker;
import app.settings.AppConfig;
import app.settings.PlaylistSource;
import app.settings.SettingsStore;
import app.settings.NetworkChecker;
import app.settings.UpdateSettingsFragment;

import team.anterra.player.account.AccountWork;
import team.anterra.player.banners.BannersWork;
import team.anterra.player.branding.BrandingWork;
import team.anterra.player.contacts.ContactWork;
import team.anterra.player.events.EventWork;
import team.anterra.player.limits.LimitsWork;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class SourceCheckerWork extends Worker {

    /**
     * buildRequest writes the input Data under these keys and doWork reads it under them, so both
     * sides must use the same strings.
     */
    public static String urlKey = "url";
    public static String typeKey = "type";

    public SourceCheckerWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static void scheduleCheck(long checkTime, Pair<String, String> item) {
        // A job cancelled before it runs never reaches the markFinished in doWork, so the key is
        // marked finished here in its place.
        WorkManager.getInstance().cancelAllWorkByTag("SourceCheckerWork" + item.first);
        EpgLiveList.getInstance().markFinished("SourceCheckerWork" + item.first);
        OneTimeWorkRequest request = buildRequest(checkTime, item);
        WorkManager.getInstance().enqueue(request);
    }

    public static OneTimeWorkRequest buildRequest(long checkTime, Pair<String, String> item) {

        // The URL-specific tag is the one scheduleCheck and enqueueNow cancel; the other two tags
        // are the same for every source.
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(SourceCheckerWork.class)
                .addTag("SourceCheckerWork" + item.first)
                .addTag("work_deleteonexit")
                .addTag("work_loadsource")
                .setInputData(new Data.Builder()
                        .putString(urlKey, item.first)
                        .putString(typeKey, item.second)
                        .build());

        // A delay of zero or less sets no initial delay, which is how enqueueNow, passing 0, gets
        // an immediate run.
        if(checkTime > 0)
            builder.setInitialDelay(checkTime, TimeUnit.SECONDS);

        return builder.build();
    }

    @Override
    @NonNull
    public Result doWork() {

        Context context = getApplicationContext();

        String url = getInputData().getString(urlKey);
        String type = getInputData().getString(typeKey);
        // The mark key matches the tag key, so the started and finished marks bracket exactly this
        // URL's checkSource call.
        EpgLiveList.getInstance().markStarted("SourceCheckerWork" + url);
        checkSource(context, url, type);
        EpgLiveList.getInstance().markFinished("SourceCheckerWork" + url);

        return Result.success();
    }

    /**
     * The isEmpty tests come before the equals calls, so a null type stops the check before any
     * equals runs on it.
     */
    public void checkSource(Context context, String url, String type) {

        // EPG sources are not checked here
        if (NetworkChecker.isOnline(false)
                && !TextUtils.isEmpty(type)
                && !TextUtils.isEmpty(url)
                && !(type.equals("EP") || type.equals("EOP") || type.equals("EBP") || type.equals("E") || type.equals("EO") || type.equals("EB") || type.equals("EDVB"))) {

            PlaylistSource playlistSource = null;
            // If no id is stored for the URL, or loading that id returns null, the check ends and
            // nothing is rescheduled.
            Long id = BaseDbHelper.findSourceIdByUrl(context, url);
            if (id != null)
                playlistSource = PlaylistSource.load(context, id);

            // A disabled source also falls through here, which ends its cycle of delayed checks.
            if (playlistSource != null && playlistSource.enabled) {

                openSettingsFor(context, type);
                Pair<Long, Long> response = null;
                // If the device is offline at this point, or the check throws, response stays null
                // and the code below takes the no-change path.
                if (NetworkChecker.isOnline(false)) {
                    try {
                        // Credentials are sent only when both login and password are non-empty;
                        // otherwise the plain check is used.
                        if (!playlistSource.login.isEmpty() && !playlistSource.password.isEmpty())
                            response = DownloadChecker.checkWithCredentials(context, url, playlistSource.login, playlistSource.password);
                        else
                            response = DownloadChecker.check(context, url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                String source = context.getString(R.string.toast_debug_source);
                String label = getLabel(context, playlistSource.type);

                // Any non-null pair from DownloadChecker counts as a change, whatever its values.
                if (response != null) {
                    logDebug(context, context.getString(R.string.toast_debug_changed, source, label), playlistSource.name, url);
                    refreshByType(playlistSource);
                } else {
                    // For page, movie and app types with no change, the source is refreshed when
                    // its feature is not enabled and only rescheduled when it is enabled; every
                    // other type logs "not changed" and reschedules.
                    if (type.equals("DO") || type.equals("D")) {
                        if (!playlistSource.isPagesEnabled(context))
                            playlistSource.refreshPages();
                        else
                            scheduleFor(playlistSource);
                    } else if (type.equals("FO") || type.equals("F")) {
                        if (!playlistSource.isMoviesEnabled(context))
                            playlistSource.refreshMovies();
                        else
                            scheduleFor(playlistSource);
                    } else if (type.equals("AO") || type.equals("AU")) {
                        if (!playlistSource.isAppsEnabled(context)) {
                            playlistSource.refreshApps();
                        } else {
                            scheduleFor(playlistSource);
                        }
                    } else {
                        logDebug(context, context.getString(R.string.toast_debug_notchanged, source, label), playlistSource.name, url);
                        scheduleFor(playlistSource);
                    }
                }
            }
        }
    }

    /**
     * Channel codes are matched ignoring case, but the other codes must match exactly, so "pb"
     * opens channels while "do" opens nothing; types outside these four groups open nothing.
     */
    public static void openSettingsFor(Context context, String type) {

        if (type.equalsIgnoreCase("PB") ||
                type.equalsIgnoreCase("PO") ||
                type.equalsIgnoreCase("P")) {
            UpdateSettingsFragment.openChannels(context);
        } else if (type.equals("DO") || type.equals("D")) {
            UpdateSettingsFragment.openPages(context);
        } else if (type.equals("FO") || type.equals("F")) {
            UpdateSettingsFragment.openMovies(context);
        } else if (type.equals("AO") || type.equals("AU")) {
            UpdateSettingsFragment.openApps(context);
        }
    }

    public static void scheduleFor(PlaylistSource playlistSource) {

        // superIndex is used as a delay in seconds: 0 becomes 21600, 300 is raised to 600, and 900
        // stays 900; a negative value is also below 600 and becomes 600.
        long checkTime = playlistSource.superIndex;
        if (checkTime == 0)
            checkTime = 21600; // 6 hours default
        else if (checkTime < 600)
            checkTime = 600; // 10 minutes minimum

        scheduleCheck(checkTime, new Pair<>(playlistSource.url, playlistSource.type));
    }

    /**
     * Same cancel and mark steps as scheduleCheck, but with a zero delay, so the request has no
     * initial delay.
     */
    public static void enqueueNow(Pair<String, String> item) {
        WorkManager.getInstance().cancelAllWorkByTag("SourceCheckerWork" + item.first);
        EpgLiveList.getInstance().markFinished("SourceCheckerWork" + item.first);
        WorkManager.getInstance().enqueue(buildRequest(0, item));
    }

    /**
     * These four methods only forward: the two that take a delay call scheduleCheck, and the two
     * without one call enqueueNow.
     */
    public static void schedule(long checkTime, Pair<String, String> item) {
        scheduleCheck(checkTime, item);
    }

    public static void enqueue(long checkTime, Pair<String, String> item) {
        scheduleCheck(checkTime, item);
    }

    public static void enqueue(Pair<String, String> item) {
        enqueueNow(item);
    }

    public static void check(Pair<String, String> item) {
        enqueueNow(item);
    }

    public static String getLabel(Context context, String type) {

        // Switching on a String calls its hashCode, so a null type throws NullPointerException
        // rather than reaching default.
        switch (type) {

            case "PB":
            case "PO":
            case "P":
                return context.getString(R.string.toast_debug_channels);

            case "FO":
            case "F":
                return context.getString(R.string.toast_debug_movies);

            case "DO":
            case "D":
                return context.getString(R.string.toast_debug_pages);

            case "AO":
            case "AU":
                return context.getString(R.string.toast_debug_apps);

            case "BS":
            case "BSB":
            case "BSO":
                return context.getString(R.string.toast_debug_labels);

            case "E":
            case "EB":
            case "EO":
            case "EP":
            case "EBP":
            case "EOP":
            case "EDVB":
                return context.getString(R.string.toast_debug_epg);

            case "CN":
            case "CNO":
            case "CNB":
                return context.getString(R.string.toast_debug_contacts);

            case "BN":
            case "BNO":
            case "BNB":
                return context.getString(R.string.toast_debug_banners);

            case "BR":
            case "BRO":
            case "BRB":
                return context.getString(R.string.toast_debug_branding);

            case "C":
            case "CO":
            case "CB":
                return context.getString(R.string.toast_debug_accounts);

            case "V":
            case "VO":
            case "VB":
                return context.getString(R.string.toast_debug_events);

            case "R":
            case "RO":
            case "RB":
                return context.getString(R.string.toast_debug_limits);

            case "Z":
            case "ZO":
            case "ZB":
                return context.getString(R.string.toast_debug_picon);

            // An unknown code, such as the CHQ codes that refreshByType handles, yields an empty
            // label in the debug message.
            default:
                return "";
        }
    }

    public final void refreshByType(PlaylistSource playlistSource) {

        // The bare codes BN, BR, C, CN, V and R always start their work using the manual URL from
        // settings. The O forms start that work only when AppConfig enables the feature, the
        // manual URL is non-empty and manual mode is on; otherwise they call the source's own
        // refresh. Codes without a case here do nothing, including BSB, BNB, BRB, CB, CNB, VB, RB
        // and the E codes.
        switch (playlistSource.type) {

            case "PB":
            case "PO":
            case "P":
                playlistSource.refreshChannels();
                break;

            case "FO":
            case "F":
                playlistSource.refreshMovies();
                break;

            case "DO":
            case "D":
                playlistSource.refreshPages();
                break;

            case "AO":
            case "AU":
                playlistSource.refreshApps();
                break;

            case "BS":
            case "BSO":
                playlistSource.updateLabels();
                break;

            case "BN":
                BannersWork.start(SettingsStore.getBannersManualUrl(getApplicationContext()));
                break;

            case "BNO":
                if(AppConfig.isBannersEnabled() && !SettingsStore.getBannersManualUrl(getApplicationContext()).isEmpty() && SettingsStore.isBannersManualEnable(getApplicationContext()))
                    BannersWork.start(SettingsStore.getBannersManualUrl(getApplicationContext()));
                else
                    playlistSource.refreshBanners();
                break;

            case "BR":
                BrandingWork.start(SettingsStore.getBrandingManualUrl(getApplicationContext()));
                break;

            case "BRO":
                if(AppConfig.isBrandingEnabled() && !SettingsStore.getBrandingManualUrl(getApplicationContext()).isEmpty() && SettingsStore.isBrandingManualEnable(getApplicationContext()))
                    BrandingWork.start(SettingsStore.getBrandingManualUrl(getApplicationContext()));
                else
                    playlistSource.refreshBranding();
                break;

            case "C":
                AccountWork.start(SettingsStore.getAccountsManualUrl(getApplicationContext()));
                break;

            case "CO":
                if(AppConfig.isAccountsEnabled() && !SettingsStore.getAccountsManualUrl(getApplicationContext()).isEmpty() && SettingsStore.isAccountManualEnable(getApplicationContext()))
                    AccountWork.start(SettingsStore.getAccountsManualUrl(getApplicationContext()));
                else
                    playlistSource.refreshAccounts();
                break;

            case "CN":
                ContactWork.start(SettingsStore.getContactsManualUrl(getApplicationContext()));
                break;

            case "CNO":
                if(AppConfig.isContactsEnabled() && !SettingsStore.getContactsManualUrl(getApplicationContext()).isEmpty() && SettingsStore.isContactsManualEnable(getApplicationContext()))
                    ContactWork.start(SettingsStore.getContactsManualUrl(getApplicationContext()));
                else
                    playlistSource.refreshContacts();
                break;

            case "V":
                EventWork.start(SettingsStore.getEventManualUrl(getApplicationContext()));
                break;

            case "VO":
                if(AppConfig.isEventsEnabled() && !SettingsStore.getEventManualUrl(getApplicationContext()).isEmpty() && SettingsStore.isEventManualEnable(getApplicationContext()))
                    EventWork.start(SettingsStore.getEventManualUrl(getApplicationContext()));
                else
                    playlistSource.refreshEvents();
                break;

            case "R":
                LimitsWork.start(SettingsStore.getLimitsManualUrl(getApplicationContext()));
                break;

            case "RO":
                if(AppConfig.isLimitsEnabled() && !SettingsStore.getLimitsManualUrl(getApplicationContext()).isEmpty() && SettingsStore.isLimitsManualEnable(getApplicationContext()))
                    LimitsWork.start(SettingsStore.getLimitsManualUrl(getApplicationContext()));
                else
                    playlistSource.refreshLimits();
                break;

            case "Z":
            case "ZO":
            case "ZB":
                playlistSource.refreshPicons();
                break;

            case "CHQB":
            case "CHQO":
            case "CHQ":
                playlistSource.refreshChq();
                break;
        }
    }

    public static void logDebug(Context context, String message, String source, String url) {

        message = ToastUtils.buildMessage(message, source, url);
        // The built message is always written to the warning log under the SourceCheckerWork tag;
        // it is shown on screen only when debug mode is on in settings.
        if (SettingsStore.isDebugEnabled(context))
            ToastUtils.showDebug(context, message);

        Log.w("SourceCheckerWork", message);
    }
}
