/*
 * Decides on a schedule which EPG sources need downloading again and queues one WorkManager chain
 * to refresh them. A last-run mark in the default shared preferences, under the key
 * "EpgCheckerWork", connects the static entry points to the worker. A value of 0 means no run has
 * been recorded, -1 means a run is in progress, and any other value is the network time of the
 * last finished run. checkInitStatus and requestTime get the network time from NetworkTimeTask,
 * and enqueueWork posts a tagged one-time request that carries it. doWork sets the mark to -1,
 * runs processRefreshEpg, stores the time it was given, and then asks for the next delayed run.
 */
package team.anterra.player.epg.works;

import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkContinuation;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import io.requery.android.database.sqlite.SQLiteDatabase;
import io.sentry.ITransaction;
import io.sentry.Sentry;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import app.settings.ChannelListLiveData;
import app.settings.ProgressLogger;
import app.settings.EpgDatabase;
import app.settings.FileStore;
import app.settings.EpgLiveList;
import app.settings.EpgSource;
import app.settings.NetworkTimeTask;
import app.settings.SettingsStore;
import app.settings.TimeFormat;
import app.settings.UpdateSettingsFragment;

import team.anterra.player.ApplicationBase;

public class EpgCheckerWork extends Worker {

    /**
     * Input-data key holding the network UTC time handed to the worker. It is compared with sums
     * of seconds times 1000, so it is in milliseconds.
     */
    public static String timeUtcKey = "timeutc";

    public EpgCheckerWork(@NonNull Context context, @NonNull WorkerParameters workerParameters) {
        super(context, workerParameters);
    }

    //check first init status, start update epg when app is start
    public static void checkInitStatus(Context context) {
        // Reads the mark: -1 while a worker run is active, 0 when nothing is stored, otherwise the
        // network time of the last finished run.
        final long timeNow = getLastTime(context);
        Log.w("ANT:EpgCheckerWork", "init status: " + timeNow);
        // A run is active and will ask for its own next run when it finishes, so nothing is queued
        // here.
        if (timeNow == -1)
            return; //wait init finish

        if (timeNow == 0)
        { //NOT INIT, start load epg now (wait time on server)
            Log.w("ANT:EpgCheckerWork", "STATUS_NOTINIT");
            // No run has finished yet, so a worker is requested without the refresh delay.
            requestImmediateWork();
        }
        else
        {
            Log.w("ANT:EpgCheckerWork", "NetworkTime.requestNetworkTime");
            // The mark is only compared with network time, never with the device clock. Example:
            // with a refresh period of 86400 s, timeRefreshMs is 86,400,000; a mark of T and a
            // network time of T + 90,000,000 queue a run now. A network time of T + 50,000,000
            // queues nothing here.
            NetworkTimeTask.start(timeUtc -> {
                long timeRefreshMs = getRefreshPeriod() * 1000L;
                Log.w("ANT:EpgCheckerWork", "timeRefreshMs=" + timeRefreshMs);
                if (timeUtc > timeNow + timeRefreshMs)
                    EpgCheckerWork.requestImmediateWork(); //просрочен либо refresh либо далеко в эфире
            });
        }
    }

    /**
     * Stops pending checker and "EpgWork"-tagged requests, clears the live list and deletes the gz
     * file. Removing the mark makes the next checkInitStatus see 0 and start loading at once.
     */
    public static void resetEpg() {
        WorkManager.getInstance().cancelAllWorkByTag("EpgCheckerWork");
        WorkManager.getInstance().cancelAllWorkByTag("EpgWork");
        EpgLiveList.getInstance().clear();
        File file = FileStore.epgGzFile();
        if (file.exists())
            file.delete();
        clearLastTime(ApplicationBase.getContext());
    }

    /**
     * Still goes through the network-time fetch, so the request is queued only after that callback
     * fires.
     */
    public static void requestImmediateWork() {
        requestTime(false);
    }

    /** Starts the checks the way the app does at start: see checkInitStatus. */
    public static void schedule() {
        checkInitStatus(ApplicationBase.getContext());
    }

    /**
     * Same as schedule(), but with the caller's context used to read the mark.
     */
    public static void schedule(Context context) {
        checkInitStatus(context);
    }

    /**
     * Another name for requestImmediateWork, as is startNow.
     */
    public static void enqueue() {
        requestImmediateWork();
    }

    public static void startNow() {
        requestImmediateWork();
    }

    /** Cancels the pending checker request; the last-run mark is kept. */
    public static void cancel() {
        WorkManager.getInstance().cancelAllWorkByTag("EpgCheckerWork");
    }

    /**
     * The context argument is not used; cancel() works through the default WorkManager instance.
     */
    public static void cancel(Context context) {
        cancel();
    }

    /**
     * stopChecks and cancelChecks both only call cancel(), so the mark stays as it is.
     */
    public static void stopChecks() {
        cancel();
    }

    public static void cancelChecks() {
        cancel();
    }

    public static void resetEpgFromApp() {
        ApplicationBase.getContext();
        resetEpg();
    }

    @NonNull
    @Override
    public Result doWork() {

        // The Sentry transaction is finished on both return paths below.
        ITransaction transaction = Sentry.startTransaction("EpgCheckerWork", "task");
        Sentry.configureScope(scope -> scope.setTransaction(transaction));

        Context context = getApplicationContext();
        // While a load is running, the worker returns without touching the mark and without asking
        // for a next run. A later checkInitStatus or request has to start the cycle again.
        if (SettingsStore.isLoadingEpg(context)) {
            transaction.finish();
            return Result.success(); //wait complete
        }
        // The parser flag stays true for the whole check and is reset once processing ends,
        // including when it throws.
        SettingsStore.setParserFieldRegular(context, true);

        EpgLiveList.getInstance().addItem("EpgCheckerWork");

        Data data = getInputData();
        // The time read here (0 when missing) becomes the new mark at the end. Until then the mark
        // is -1, which makes enqueueWork and checkInitStatus return early. If the process dies
        // mid-run, -1 remains stored.
        long timeUtc = data.getLong(timeUtcKey, 0);

        //for check fail state
        saveLastTime(context, -1);

        Log.w("ANT:EpgCheckerWork", "Run work at " + TimeFormat.format(System.currentTimeMillis()));

        // Exceptions are caught and only printed, so the mark below is still written and the next
        // run is still requested even if the check failed.
        try {
            processRefreshEpg(getApplicationContext(), timeUtc);
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // The mark has to leave -1 before requestTime below, because enqueueWork drops every
        // request while it reads -1. apply() makes the new value visible to later reads in the
        // same process at once.
        SettingsStore.setParserFieldRegular(context, false);
        //save success work run
        saveLastTime(context, timeUtc);

        Log.w("ANT:EpgCheckerWork", "End work");

        // processRefreshEpg also removes this item when it finishes normally.
        EpgLiveList.getInstance().removeItem("EpgCheckerWork");

        //request next call
        requestTime(true);

        transaction.finish();
        return Result.success();
    }

    /**
     * Gets network time in the background and passes it to enqueueWork. withDelay=true waits one
     * refresh period; false queues the request with no delay.
     */
    public static void requestTime(boolean withDelay) {

        Log.w("ANT:EpgCheckerWork", "start");

        NetworkTimeTask.start(timeUtc -> enqueueWork(withDelay, timeUtc));
    }

    //use NetworkTime utility for request time on background
    public static void requestWorkWithDelay() {
        requestTime(true);
    }


    /**
     * Tries the given context first, then the application context. It returns 0 when neither can
     * be used or the key is absent.
     */
    public static long getLastTime(Context context)
    {
        if (context != null && context.getPackageName() != null && PreferenceManager.getDefaultSharedPreferences(context) != null)
            return PreferenceManager.getDefaultSharedPreferences(context).getLong("EpgCheckerWork", 0);
        else if (ApplicationBase.getContext() != null
                && ApplicationBase.getContext().getPackageName() != null
                && PreferenceManager.getDefaultSharedPreferences(ApplicationBase.getContext()) != null)
            return PreferenceManager.getDefaultSharedPreferences(ApplicationBase.getContext()).getLong("EpgCheckerWork", 0);
        else
        return 0;
    }

    //main epg enqueue
    public static void enqueueWork(boolean withDelay, long timeUTC) {

        // A stored -1 means a worker is running. The request is dropped, and that worker will
        // queue the next one itself.
        if (getLastTime(ApplicationBase.getContext()) == -1) //try later
            return;

        Log.w("ANT:EpgCheckerWork", "requestWork withDelay: " + withDelay + " timeUTC: " + timeUTC);

        // The network time travels to doWork as input data under timeUtcKey.
        Data data = new Data.Builder()
                .putLong(timeUtcKey, timeUTC)
                .build();

        // Cancels earlier checker requests first, so a new call replaces them rather than adding a
        // second request.
        WorkManager.getInstance().cancelAllWorkByTag("EpgCheckerWork");
        OneTimeWorkRequest.Builder builderRequest = new OneTimeWorkRequest.Builder(EpgCheckerWork.class);
        builderRequest.addTag("EpgCheckerWork");
        builderRequest.setInputData(data);

        if (withDelay) //global refresh period
        {
            long refreshDescription = getRefreshPeriod();
            Log.w("ANT:EpgCheckerWork", "set refreshDescription seconds: " + refreshDescription);
            if (refreshDescription <= 0)
                return; //cancel refresh

            // The delay is in seconds. Example: a period of 3600 starts the next check about one
            // hour later, with the time that was fetched now as its input.
            builderRequest.setInitialDelay(refreshDescription, TimeUnit.SECONDS);
        }

        OneTimeWorkRequest requestWorker = builderRequest
                .build();
        WorkManager.getInstance().enqueue(requestWorker);
    }

    /**
     * Writes the mark under the same key that getLastTime reads, using the same context fallback.
     * When no context is available, nothing is written.
     */
    public static void saveLastTime(Context context, long last)
    {
        if (context != null && context.getPackageName() != null && PreferenceManager.getDefaultSharedPreferences(context) != null)
            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("EpgCheckerWork", last).apply();
        else if (ApplicationBase.getContext() != null
                && ApplicationBase.getContext().getPackageName() != null
                && PreferenceManager.getDefaultSharedPreferences(ApplicationBase.getContext()) != null)
            PreferenceManager.getDefaultSharedPreferences(ApplicationBase.getContext()).edit().putLong("EpgCheckerWork", last).apply();
    }

    /**
     * Removes the key, so getLastTime returns 0 afterwards.
     */
    public static void clearLastTime(Context context)
    {
        if (context != null && context.getPackageName() != null && PreferenceManager.getDefaultSharedPreferences(context) != null)
            PreferenceManager.getDefaultSharedPreferences(context).edit().remove("EpgCheckerWork").apply();
        else if (ApplicationBase.getContext() != null
                && ApplicationBase.getContext().getPackageName() != null
                && PreferenceManager.getDefaultSharedPreferences(ApplicationBase.getContext()) != null)
            PreferenceManager.getDefaultSharedPreferences(ApplicationBase.getContext()).edit().remove("EpgCheckerWork").apply();
    }

    /**
     * Returns the refresh period in seconds. It is the smallest positive refreshDescription among
     * enabled sources, capped at the settings value, and the result is always positive.
     */
    public static long getRefreshPeriod()
    {
        Context context = ApplicationBase.getContext();
        long def = SettingsStore.getEpgsRefresh(ApplicationBase.getContext());

        Cursor cursor = null;
        long periodSec = 0;
        SQLiteDatabase db = EpgDatabase.getInstance(context).getReadableDatabase();
        try {
            // An aggregate with no GROUP BY returns one row. When no source matches, that row
            // holds NULL, and periodSec then falls back to the settings value below.
            cursor = db.rawQuery("SELECT min(refreshDescription) FROM epgsources WHERE enable=1 AND refreshDescription>0", null);
            if (cursor.moveToFirst())
                periodSec = cursor.getLong(0);
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            // A failed query uses the settings value in place of a per-source minimum.
            periodSec = def;
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        // Example: sources at 3600 and 7200 with a setting of 43200 give min(3600, 43200) = 3600.
        // No positive source value gives 43200. If the setting is also 0 or less, the result is
        // 86400.
        if (periodSec > 0)
            periodSec = Math.min(periodSec, def);
        else
            periodSec = def;
        if (periodSec <= 0)
            periodSec = 24*60*60; //1 DAY default

        return periodSec;
    }

    /**
     * Collects source ids that need attention in two queries, keeps those that are enabled, have a
     * URL and are past their own interval, and passes them to enqueueRefreshWorks. If there are
     * none, it clears the channel cache and the live list.
     */
    public final void processRefreshEpg(Context context, long timeUTC)
    {
        EpgDatabase.getInstance(context).getWritableDatabase();

        //check empty and fail epgsources
        SQLiteDatabase db = EpgDatabase.getInstance(context).getReadableDatabase();
        // A set, so a source flagged by both steps is counted and queued once.
        HashSet<Long> idepgsources = new HashSet<>();

        ProgressLogger logger = new ProgressLogger("CHECK REFRESH EPG");

        // If either query throws, the transaction ends without success. Ids already collected are
        // still filtered and queued below.
        db.beginTransactionNonExclusive();
        Cursor c = null;
        try
        {
            // The LEFT OUTER JOIN keeps sources with no linked channels, and they get a count of
            // 0. Those sources are queued for loading.
            c = db.rawQuery("SELECT e.id_epgsource, count(c._id) FROM epgsources e LEFT OUTER JOIN channels c ON e.id_epgsource=c.id_epgsource GROUP BY e.id_epgsource", null);
            // On an empty result, moveToFirst leaves the cursor after the last row, so the loop
            // body does not run.
            c.moveToFirst();
            while (!c.isAfterLast())
            {
                long cnt = c.getLong(1);
                if (cnt == 0)
                    idepgsources.add(c.getLong(0));

                c.moveToNext();
            }
            c.close();
            logger.log("Step 1, sources: " + idepgsources.size());

            //id_epgsource, id_epgchannel, max/last program start, min/last program start+archive
            c = db.rawQuery("SELECT p.id_epgsource, p.id_epgchannel, max(p.time_start), min(p.time_start)+cr.archive_time " +
                    "FROM crosschannels cr ,programs p " +
                    "WHERE cr.field_type='*' AND cr.id_epgsource=p.id_epgsource AND cr.value=p.id_epgchannel " +
                    "GROUP BY p.id_epgsource, p.id_epgchannel " +
                    "UNION " +
                    "SELECT cr.id_epgsource, cr.value, 0, 0 FROM crosschannels cr " +
                    "WHERE cr.field_type='*' AND cr.id_epgsource||'-'||cr.value NOT IN " +
                    "(SELECT id_epgsource||'-'||id_epgchannel FROM programs GROUP BY id_epgsource||'-'||id_epgchannel)", null);
            c.moveToFirst();
            while (!c.isAfterLast())
            {
                // A source is flagged if any mapped channel has no programs (the UNION row with
                // 0), or its latest start is before timeUTC. It is also flagged if the earliest
                // start plus archive_time is after timeUTC. Example: starts 10,000 to 50,000 and
                // timeUTC 20,000: an archive of 5,000 gives 15,000 and passes; an archive of
                // 15,000 gives 25,000 and flags the source.
                long latestStart = c.getLong(2);
                long earliestPlusArchive = c.getLong(3);
                if (latestStart==0 || latestStart < timeUTC || earliestPlusArchive > timeUTC)
                    idepgsources.add(c.getLong(0));

                c.moveToNext();
            }
            c.close();
            logger.log("Step 2, sources: " + idepgsources.size());

            // Success is set only after both queries ran to the end.
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (c != null && !c.isClosed())
                c.close();
            db.endTransaction();
        }

        ArrayList<EpgSource> sources = new ArrayList<>();
        // Each id is loaded into an EpgSource and checked. It must have a positive id, a non-empty
        // url and be enabled. timeUTC must also be past lastModified plus superIndex seconds.
        // Example: superIndex 3600 needs timeUTC > lastModified + 3,600,000.
        for (long epgsourceid: idepgsources) {
            EpgSource source = new EpgSource(epgsourceid);
            if (source.id > 0 && !TextUtils.isEmpty(source.url) && source.enabled) {
                long timeRefreshMs = source.superIndex * 1000L;
                if (timeUTC > source.lastModified + timeRefreshMs)
                    sources.add(source);
            }
        }
        logger.log("Request, sources for parsing: " + sources.size());

        // Called even with an empty list, so the pre and trash steps still run.
        enqueueRefreshWorks(sources);
        // When sources are queued, the caches are left as they are for the chain to update. With
        // none, the channel cache and the live list are cleared here.
        if (sources.size()>0)
            ; //refresh in background
        else {
            ChannelListLiveData.getInstance().clearCache();
            EpgLiveList.getInstance().clear();
        }

        // The last-update time is saved even when no source was queued.
        UpdateSettingsFragment.saveLastUpdateEpg(context);

        logger.log("end");
        EpgLiveList.getInstance().removeItem("EpgCheckerWork");

        Log.w("ANT:EpgCheckerWork", "End processRefreshEpg");
    }

    /**
     * Builds one unique chain named "EpgWork": EpgPreWork, then one EpgRefreshWork per source in
     * list order, then EpgDeleteTrashWork, each step starting after the previous one. With KEEP, a
     * call made while an "EpgWork" chain is still unfinished enqueues nothing. An empty list still
     * runs the pre and trash steps. A list of more than ten sources is chained in the default
     * branch the same way.
     */
    public final void enqueueRefreshWorks(ArrayList<EpgSource> sources)
    {
        Long def = -1L;
        switch (sources.size())
        {
            case 0:
                WorkManager.getInstance().beginUniqueWork("EpgWork",
                        ExistingWorkPolicy.KEEP,
                        EpgPreWork.createRequest())
                        .then(EpgDeleteTrashWork.createRequest())
                        .enqueue();
                break;
            case 1:
                WorkManager.getInstance().beginUniqueWork("EpgWork",
                        ExistingWorkPolicy.KEEP,
                        EpgPreWork.createRequest())
                        .then(sources.size() > 0 ? EpgRefreshWork.createRequest(sources.get(0).id) : EpgRefreshWork.createRequest(def))
                        .then(EpgDeleteTrashWork.createRequest())
                        .enqueue();
                break;
            case 2:
                WorkManager.getInstance().beginUniqueWork("EpgWork",
                        ExistingWorkPolicy.KEEP,
                        EpgPreWork.createRequest())
                        .then(sources.size()>0 ? EpgRefreshWork.createRequest(sources.get(0).id) : EpgRefreshWork.createRequest(def))
                        .then(sources.size()>1 ? EpgRefreshWork.createRequest(sources.get(1).id) : EpgRefreshWork.createRequest(def))
                        .then(EpgDeleteTrashWork.createRequest())
                        .enqueue();
                break;
            case 3:
                WorkManager.getInstance().beginUniqueWork("EpgWork",
                        ExistingWorkPolicy.KEEP,
                        EpgPreWork.createRequest())
                        .then(sources.size()>0 ? EpgRefreshWork.createRequest(sources.get(0).id) : EpgRefreshWork.createRequest(def))
                        .then(sources.size()>1 ? EpgRefreshWork.createRequest(sources.get(1).id) : EpgRefreshWork.createRequest(def))
                        .then(sources.size()>2 ? EpgRefreshWork.createRequest(sources.get(2).id) : EpgRefreshWork.createRequest(def))
                        .then(EpgDeleteTrashWork.createRequest())
                        .enqueue();
                break;
            case 4:
                WorkManager.getInstance().beginUniqueWork("EpgWork",
                        ExistingWorkPolicy.KEEP,
                        EpgPreWork.createRequest())
                        .then(sources.size()>0 ? EpgRefreshWork.createRequest(sources.get(0).id) : EpgRefreshWork.createRequest(def))
                        .then(sources.size()>1 ? EpgRefreshWork.createRequest(sources.get(1).id) : EpgRefreshWork.createRequest(def))
                        .then(sources.size()>2 ? EpgRefreshWork.createRequest(sources.get(2).id) : EpgRefreshWork.createRequest(def))
                        .then(sources.size()>3 ? EpgRefreshWork.createRequest(sources.get(3).id) : EpgRefreshWork.createRequest(def))
                        .then(EpgDeleteTrashWork.createRequest())
                        .enqueue();
                break;
            case 5:
                WorkManager.getInstance().beginUniqueWork("EpgWork",
                        ExistingWorkPolicy.KEEP,
                        EpgPreWork.createRequest())
                        .then(sources.size()>0 ? EpgRefreshWork.createRequest(sources.get(0).id) : EpgRefreshWork.createRequest(def))
                        .then(sources.size()>1 ? EpgRefreshWork.createRequest(sources.get(1).id) : EpgRefreshWork.createRequest(def))
                        .then(sources.size()>2 ? EpgRefreshWork.createRequest(sources.get(2).id) : EpgRefreshWork.createRequest(def))
                        .then(sources.size()>3 ? EpgRefreshWork.createRequest(sources.get(3).id) : EpgRefreshWork.createRequest(def))
                        .then(sources.size()>4 ? EpgRefreshWork.createRequest(sources.get(4).id) : EpgRefreshWork.createRequest(def))
                        .then(EpgDeleteTrashWork.createRequest())
                        .enqueue();
                break;
            case 6:
                WorkManager.getInstance().beginUniqueWork("EpgWork",
                        ExistingWorkPolicy.KEEP,
                        EpgPreWork.createRequest())
                        .then(sources.size()>0 ? EpgRefreshWork.createRequest(sources.get(0).id) : EpgRefreshWork.createRequest(def))
                        .then(sources.size()>1 ? EpgRefreshWork.createRequest(sources.get(1).id) : EpgRefreshWork.createRequest(def))
                        .then(sources.size()>2 ? EpgRefreshWork.createRequest(sources.get(2).id) : EpgRefreshWork.createRequest(def))
                        .then(sources.size()>3 ? EpgRefreshWork.createRequest(sources.get(3).id) : EpgRefreshWork.createRequest(def))
                        .then(sources.size()>4 ? EpgRefreshWork.createRequest(sources.get(4).id) : EpgRefreshWork.createRequest(def))
                        .then(sources.size()>5 ? EpgRefreshWork.createRequest(sources.get(5).id) : EpgRefreshWork.createRequest(def))
                        .then(EpgDeleteTrashWork.createRequest())
                        .enqueue();
                break;
            case 7:
                WorkManager.getInstance().beginUniqueWork("EpgWork",
                        ExistingWorkPolicy.KEEP,
                        EpgPreWork.createRequest())
                        .then(sources.size()>0 ? EpgRefreshWork.createRequest(sources.get(0).id) : EpgRefreshWork.createRequest(def))
                        .then(sources.size()>1 ? EpgRefreshWork.createRequest(sources.get(1).id) : EpgRefreshWork.createRequest(def))
                        .then(sources.size()>2 ? EpgRefreshWork.createRequest(sources.get(2).id) : EpgRefreshWork.createRequest(def))
                        .then(sources.size()>3 ? EpgRefreshWork.createRequest(sources.get(3).id) : EpgRefreshWork.createRequest(def))
                        .then(sources.size()>4 ? EpgRefreshWork.createRequest(sources.get(4).id) : EpgRefreshWork.createRequest(def))
                        .then(sources.size()>5 ? EpgRefreshWork.createRequest(sources.get(5).id) : EpgRefreshWork.createRequest(def))
                        .then(sources.size()>6 ? EpgRefreshWork.createRequest(sources.get(6).id) : EpgRefreshWork.createRequest(def))
                        .then(EpgDeleteTrashWork.createRequest())
                        .enqueue();
                break;
            case 8:
                WorkManager.getInstance().beginUniqueWork("EpgWork",
                        ExistingWorkPolicy.KEEP,
                        EpgPreWork.createRequest())
                        .then(sources.size()>0 ? EpgRefreshWork.createRequest(sources.get(0).id) : EpgRefreshWork.createRequest(def))
                        .then(sources.size()>1 ? EpgRefreshWork.createRequest(sources.get(1).id) : EpgRefreshWork.createRequest(def))
                        .then(sources.size()>2 ? EpgRefreshWork.createRequest(sources.get(2).id) : EpgRefreshWork.createRequest(def))
                        .then(sources.size()>3 ? EpgRefreshWork.createRequest(sources.get(3).id) : EpgRefreshWork.createRequest(def))
                        .then(sources.size()>4 ? EpgRefreshWork.createRequest(sources.get(4).id) : EpgRefreshWork.createRequest(def))
                        .then(sources.size()>5 ? EpgRefreshWork.createRequest(sources.get(5).id) : EpgRefreshWork.createRequest(def))
                        .then(sources.size()>6 ? EpgRefreshWork.createRequest(sources.get(6).id) : EpgRefreshWork.createRequest(def))
                        .then(sources.size()>7 ? EpgRefreshWork.createRequest(sources.get(7).id) : EpgRefreshWork.createRequest(def))
                        .then(EpgDeleteTrashWork.createRequest())
                        .enqueue();
                break;
            case 9:
                WorkManager.getInstance().beginUniqueWork("EpgWork",
                        ExistingWorkPolicy.KEEP,
                        EpgPreWork.createRequest())
                        .then(sources.size()>0 ? EpgRefreshWork.createRequest(sources.get(0).id) : EpgRefreshWork.createRequest(def))
                        .then(sources.size()>1 ? EpgRefreshWork.createRequest(sources.get(1).id) : EpgRefreshWork.createRequest(def))
                        .then(sources.size()>2 ? EpgRefreshWork.createRequest(sources.get(2).id) : EpgRefreshWork.createRequest(def))
                        .then(sources.size()>3 ? EpgRefreshWork.createRequest(sources.get(3).id) : EpgRefreshWork.createRequest(def))
                        .then(sources.size()>4 ? EpgRefreshWork.createRequest(sources.get(4).id) : EpgRefreshWork.createRequest(def))
                        .then(sources.size()>5 ? EpgRefreshWork.createRequest(sources.get(5).id) : EpgRefreshWork.createRequest(def))
                        .then(sources.size()>6 ? EpgRefreshWork.createRequest(sources.get(6).id) : EpgRefreshWork.createRequest(def))
                        .then(sources.size()>7 ? EpgRefreshWork.createRequest(sources.get(7).id) : EpgRefreshWork.createRequest(def))
                        .then(sources.size()>8 ? EpgRefreshWork.createRequest(sources.get(8).id) : EpgRefreshWork.createRequest(def))
                        .then(EpgDeleteTrashWork.createRequest())
                        .enqueue();
                break;
            case 10:
                WorkManager.getInstance().beginUniqueWork("EpgWork",
                        ExistingWorkPolicy.KEEP,
                        EpgPreWork.createRequest())
                        .then(sources.size()>0 ? EpgRefreshWork.createRequest(sources.get(0).id) : EpgRefreshWork.createRequest(def))
                        .then(sources.size()>1 ? EpgRefreshWork.createRequest(sources.get(1).id) : EpgRefreshWork.createRequest(def))
                        .then(sources.size()>2 ? EpgRefreshWork.createRequest(sources.get(2).id) : EpgRefreshWork.createRequest(def))
                        .then(sources.size()>3 ? EpgRefreshWork.createRequest(sources.get(3).id) : EpgRefreshWork.createRequest(def))
                        .then(sources.size()>4 ? EpgRefreshWork.createRequest(sources.get(4).id) : EpgRefreshWork.createRequest(def))
                        .then(sources.size()>5 ? EpgRefreshWork.createRequest(sources.get(5).id) : EpgRefreshWork.createRequest(def))
                        .then(sources.size()>6 ? EpgRefreshWork.createRequest(sources.get(6).id) : EpgRefreshWork.createRequest(def))
                        .then(sources.size()>7 ? EpgRefreshWork.createRequest(sources.get(7).id) : EpgRefreshWork.createRequest(def))
                        .then(sources.size()>8 ? EpgRefreshWork.createRequest(sources.get(8).id) : EpgRefreshWork.createRequest(def))
                        .then(sources.size()>9 ? EpgRefreshWork.createRequest(sources.get(9).id) : EpgRefreshWork.createRequest(def))
                        .then(EpgDeleteTrashWork.createRequest())
                        .enqueue();
                break;
            // then() returns a new continuation, so chain is reassigned each time. Without the
            // reassignment the refresh steps would not be part of the enqueued chain.
            default:
                WorkContinuation chain = WorkManager.getInstance().beginUniqueWork("EpgWork",
                        ExistingWorkPolicy.KEEP,
                        EpgPreWork.createRequest());
                for (EpgSource source : sources)
                    chain = chain.then(EpgRefreshWork.createRequest(source.id));
                chain.then(EpgDeleteTrashWork.createRequest())
                        .enqueue();
                break;
        }
    }
}
