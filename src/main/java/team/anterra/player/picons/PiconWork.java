/*
 * Refreshes the picons of one playlist source: it finds a picon archive for the source id, unpacks
 * it into a per-source folder and rewrites that source's rows in the picons table. buildRequest
 * cancels any earlier work that has the same per-source tag and puts the id into the input data.
 * doWork loads the source and skips template sources. It then runs processPicons and schedules
 * SourceCheckerWork with a clamped period. processPicons uses DownloadChecker and the stored
 * content length to decide whether the archive changed, and it unpacks and parses only while
 * needParse is set. The source and progressLog fields are shared by the helpers, so source must be
 * set before processPicons or either toast method runs.
 */
package team.anterra.player.picons;

import android.content.ContentValues;
import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import io.requery.android.database.sqlite.SQLiteDatabase;
import io.sentry.ITransaction;
import io.sentry.Sentry;

import java.io.File;
import java.util.List;

import app.settings.ChannelListLiveData;
import app.settings.ProgressLogger;
import app.settings.ToastUtils;
import app.settings.AndroidUtils;
import app.settings.ArchiveUtils;
import app.settings.FileStore;
import app.settings.EpgLiveList;
import app.settings.BaseDbHelper;
import app.settings.DownloadChecker;
import app.settings.PlaylistSource;
import app.settings.SettingsStore;
import app.settings.NetworkChecker;
import app.settings.HttpRequests;
import app.settings.HttpResponseState;

import team.anterra.player.ApplicationBase;
import team.anterra.player.works.loader.SourceCheckerWork;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Загрузка архива пиконов источника и запись их в базу
 */
public class PiconWork extends Worker {

    /**
     * doWork uses these to clamp the period for SourceCheckerWork.schedule. 60*10 is 600 and is
     * the lower bound. 60*60*6 is 21600 and replaces a period of 0.
     */
    public static int MIN_PERIOD = (60 * 10);
    public static long DEFAULT_PERIOD = (60 * 60 * 6);

    /**
     * Input-data key for the source id, stored as a long; doWork reads it with -1 as the default.
     */
    public static String ID_SOURCE_KEY = "id_source";

    /**
     * Stays null until doWork loads it. processPicons returns early on null, but getSourceLabel
     * and both toast helpers dereference it.
     */
    public PlaylistSource source = null;
    /**
     * processPicons replaces this on each call, with the tag ANT:REFRESH:<source id>.
     */
    public ProgressLogger progressLog;


    public PiconWork(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }


    /**
     * Long.valueOf throws NumberFormatException on a non-numeric id, and then nothing is cancelled
     * or enqueued.
     */
    public static void load(String idSource) {
        enqueueRefresh(Long.valueOf(idSource));
    }

    public static void enqueueRefresh(Long idSource) {
        Log.w("PiconRefreshWork","start");
        WorkManager.getInstance().enqueue(buildRequest(idSource));
    }

    /**
     * Side effects happen here even if the request is never enqueued: any earlier work with the
     * same tag is cancelled before the new request is built. doWork holds the per-source tag in
     * EpgLiveList while it runs.
     */
    public static OneTimeWorkRequest buildRequest(Long idSource) {

        WorkManager.getInstance().cancelAllWorkByTag("PiconRefreshWork" + idSource);

        // The id goes in as a long, so doWork's getLong default of -1 applies only when the key is
        // absent.
        Data data = new Data.Builder()
                .putLong(ID_SOURCE_KEY, idSource)
                .build();

        // The per-source tag is the one cancelAllWorkByTag uses above. The other two tags group
        // all picon work.
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(PiconWork.class)
                .addTag("work_deleteonexit")
                .addTag("PiconRefreshWork" + idSource)
                .addTag("PiconWork")
                .setInputData(data);

        return builder.build();

    }

    @NonNull
    @Override
    public Result doWork() {
        // The transaction is bound to the Sentry scope and finished on each of doWork's return
        // paths.
        final ITransaction transaction = Sentry.startTransaction(
                "PiconRefreshWork", "task"
        );

        Sentry.configureScope(scope -> {
            scope.setTransaction(transaction);
        });
        Context context = getApplicationContext();

        // If the id is -1 or the device is offline, nothing is loaded or scheduled, and the worker
        // still reports success.
        long id = getInputData().getLong(ID_SOURCE_KEY, -1l);
        // The per-source tag is added before any check, and each return path removes it again.
        EpgLiveList.getInstance().add("PiconRefreshWork" + id);
        if (id != -1l && NetworkChecker.isOnline(false)) {
            source = PlaylistSource.load(context, id);
            // superIndex is read as the refresh period before processing, and the clamp below
            // adjusts it.
            long period = source.superIndex;
            // A template source gets neither picon processing nor a new SourceCheckerWork
            // schedule.
            if (source.type.equalsIgnoreCase(PlaylistSource.SourceType.template.name())) {
                EpgLiveList.getInstance().remove("PiconRefreshWork" + id);
                transaction.finish();
                return Result.success();
            }

            // An IllegalStateException is dropped without a message. Any other exception shows an
            // error toast under a new logger. In both cases the scheduling below still runs.
            try {
                processPicons(ApplicationBase.getCurrentTime());
            } catch (IllegalStateException ex) {
                // ignore
            } catch (Exception ex) {
                ProgressLogger progressLog = new ProgressLogger("ANT:REFRESH:" + source.id);
                debugToast(context, context.getString(R.string.toast_debug_picon_error_process), progressLog);
                EpgLiveList.getInstance().remove("PiconRefreshWork" + id);
            }

            // Examples: 0 becomes 21600, 300 becomes 600, 3600 is kept. A negative value is also
            // below MIN_PERIOD and becomes 600.
            if (period == 0) {
                period = DEFAULT_PERIOD;
            } else if (period < MIN_PERIOD) {
                period = MIN_PERIOD;
            }
            SourceCheckerWork.schedule(period, new Pair<>(source.url, source.label));
        }

        EpgLiveList.getInstance().remove("PiconRefreshWork" + id);
        transaction.finish();
        return Result.success();
    }

    /**
     * Unlike debugToastIfEnabled, this always shows an error toast, whatever the debug-messages
     * setting.
     */
    public final void debugToast(Context context, String message, ProgressLogger progressLog) {
        message = ToastUtils.buildMessage(message, getSourceLabel(), source.url);
        ToastUtils.showError(context, message);
        if (progressLog != null) {
            progressLog.log(message);
        }
    }
    public void processPicons(long time) {
        Context context = getApplicationContext();

        if (source == null)
            return;

        // The same tag is used for this run's logger and for the debug log lines at the start and
        // end.
        String tag = "ANT:REFRESH:" + source.id;
        progressLog = new ProgressLogger(tag);

        AndroidUtils.logDebug(tag, "Process Picon: " + this.source.url);
        try {

            Pair<Long, Long> result;
            // Credentials are passed only when both login and password are non-empty. Otherwise
            // the URL is checked without authentication.
            if (!this.source.login.isEmpty() && !this.source.password.isEmpty()) {
                // юзер/пасс для auth
                result = DownloadChecker.check(context, this.source.url, this.source.login, this.source.password);
            } else {
                result = DownloadChecker.check(context, this.source.url);
            }

            // Cached archive for this source; its path depends only on the source id.
            File mediaFile = FileStore.sourceFile("picon_" + source.id + ".zip");
            // A null check result together with a non-empty cached file takes this branch. Because
            // && binds tighter than ||, a set needParse also forces a re-parse even when the
            // lengths match. If neither applies, mediaFile becomes null and all the work below is
            // skipped.
            if (result == null && mediaFile != null && mediaFile.length() != 0) {
                // сохраненный размер изменился? Нужен парсинг файла
                if (mediaFile != null && mediaFile.length() != BaseDbHelper.getContentLength(context, this.source.url) || this.source.needParse) {
                    debugToastIfEnabled(context, context.getString(R.string.toast_debug_picon_need_reparse), progressLog);
                    this.markNeedParse(context, mediaFile);
                } else {
                    debugToastIfEnabled(context, context.getString(R.string.toast_debug_picon_notchanged), progressLog);
                    mediaFile = null;
                }

            } else if (!AndroidUtils.isStreamUrl(this.source.url)) {

                // локальный файл
                mediaFile = new File(this.source.url);
                this.markNeedParse(context, mediaFile);

            } else {

                debugToastIfEnabled(context, context.getString(R.string.toast_debug_picon_changed), progressLog);
                debugToastIfEnabled(context, context.getString(R.string.toast_debug_picon_start_loading), progressLog);
                // скачать файл списка
                mediaFile = FileStore.sourceFile("picon_" + this.source.id + ".zip");

                // The login/password pair is always passed, even when it is empty.
                HttpResponseState downloadResult = HttpRequests.download(mediaFile, this.source.url, Pair.create(this.source.login, this.source.password));
                // Success needs a successful response and a non-empty file. Otherwise mediaFile
                // becomes null and nothing below runs.
                if (downloadResult.isSuccessful() && mediaFile.exists() && mediaFile.length() > 0) {
                    this.markNeedParse(context, mediaFile);
                    debugToastIfEnabled(context, context.getString(R.string.toast_debug_picon_end_loading), progressLog);
                } else {
                    debugToast(context, downloadResult.getErrorText() + context.getString(R.string.toast_debug_picon_error_loading), progressLog);
                    mediaFile = null;
                }
            }

            if (mediaFile != null && mediaFile.exists() && mediaFile.length() > 0) {

                // markNeedParse has already compared the file with the previously stored length.
                // The new length is stored only now, so that comparison still worked. Example:
                // stored 1000 and downloaded 1200 sets need_parse, then 1200 is stored. A later
                // run with 1200 bytes would not set it.
                BaseDbHelper.setContentLength(context, this.source.url, mediaFile.length());
                DownloadChecker.save(context, this.source.url, result);

                // needParse was set either by markNeedParse in this run or loaded with the source
                // from the database.
                if (this.source.needParse) {

                    boolean parseOk;

                    // The folder is emptied and recreated, so files from an earlier archive cannot
                    // reach parsePicons.
                    AndroidUtils.deleteRecursively(FileStore.piconFile(source.id));
                    File pFolder = FileStore.piconFile(source.id);
                    pFolder.mkdirs();

                    boolean extracted;
                    // The type check only chooses whether to show the decompress message; extract
                    // is tried on any file.
                    if (ArchiveUtils.isZip(mediaFile) || ArchiveUtils.isRar(mediaFile) || ArchiveUtils.isTar(mediaFile)) {
                        debugToastIfEnabled(context, context.getString(R.string.toast_debug_picon_decompress), progressLog);
                    }

                    extracted = ArchiveUtils.extract(ApplicationBase.getAppContext(), mediaFile, pFolder, "");

                    if (extracted) {
                        try {
                            parseOk = this.parsePicons(context, pFolder, time);
                        } catch (Exception e) {
                            parseOk = false;
                            e.printStackTrace();
                        }
                    } else if (!ArchiveUtils.isZip(mediaFile) && !ArchiveUtils.isRar(mediaFile) && !ArchiveUtils.isTar(mediaFile)) {
                        parseOk = false;
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        //ошибка распаковки, возможно коррапт. Перекачиваем
                        debugToast(context, context.getString(R.string.toast_debug_picon_error_decompres), progressLog);
                        File localFile;
                        // A recognised archive failed to unpack: a remote source is downloaded
                        // once more and a local path is reopened, then extraction is tried exactly
                        // once again.
                        if (AndroidUtils.isStreamUrl(this.source.url)) {
                            // скачать файл списка
                            localFile = FileStore.sourceFile("picon_" + this.source.id + ".zip");

                            HttpResponseState downloadResult = HttpRequests.download(localFile, this.source.url, Pair.create(this.source.login, this.source.password));
                            if (downloadResult.isSuccessful() && localFile.exists() && localFile.length() > 0) {
                                this.markNeedParse(context, localFile);
                                debugToastIfEnabled(context, context.getString(R.string.toast_debug_picon_end_loading), progressLog);
                            } else {
                                debugToast(context, downloadResult.getErrorText() + context.getString(R.string.toast_debug_picon_error_loading), progressLog);
                                localFile = null;
                            }

                            if (ArchiveUtils.isZip(localFile) || ArchiveUtils.isRar(localFile) || ArchiveUtils.isTar(localFile)) {
                                debugToastIfEnabled(context, context.getString(R.string.toast_debug_picon_decompress), progressLog);
                            }

                        } else {
                            localFile = new File(this.source.url);
                        }
                        extracted = ArchiveUtils.extract(ApplicationBase.getAppContext(), localFile, pFolder, "");
                        if (extracted) {
                            try {
                                parseOk = this.parsePicons(context, pFolder, time);
                            } catch (Exception e) {
                                parseOk = false;
                                e.printStackTrace();
                            }
                        } else {
                            parseOk = false;
                        }
                    }

                    // need_parse is cleared only after a successful parse. The row is matched by
                    // url, and the name is written only for a source outside a list (id_list 0)
                    // with a non-empty name.
                    if (parseOk) {
                        this.source.needParse = false;
                        ContentValues values = new ContentValues();
                        // The time is the one doWork passed to processPicons, not the moment of
                        // the update.
                        values.put("last_modifed", time);
                        values.put("need_parse", 0);
                        if (this.source.listId == 0l && !TextUtils.isEmpty(this.source.name))
                            values.put("name", source.name);

                        SQLiteDatabase db = BaseDbHelper.getInstance(context).getWritableDatabase();
                        db.update("sources", values, "url=?", new String[]{this.source.url});

                        debugToastIfEnabled(context, context.getString(R.string.toast_debug_epg_end_parse), progressLog);
                        // Runs only after the table update, so the refreshed list sees the new
                        // picon rows.
                        ChannelListLiveData.isPro().refresh();
                    } else {
                        debugToastIfEnabled(context, context.getString(R.string.toast_debug_picon_error_parse), progressLog);
                    }

                } else {
                    // Reached when the file is present but needParse is false: only a "not
                    // changed" message, with the picon label upper-cased.
                    debugToastIfEnabled(context, context.getString(R.string.toast_debug_notchange, context.getString(R.string.toast_debug_source), context.getString(R.string.toast_debug_picon).toUpperCase()), progressLog);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            debugToast(context, context.getString(R.string.toast_debug_picon_error_process), progressLog);
        }
        AndroidUtils.logDebug(tag, context.getString(R.string.toast_debug_picon_end_process) + this.source.url);
    }

    /**
     * Returns the source name, or an empty string when it is empty; never null.
     */
    public String getSourceLabel() {

        StringBuilder builder = new StringBuilder();

        if (!TextUtils.isEmpty(source.name)) {
            builder.append(source.name);
        }

        return builder.toString();
    }
    /**
     * Sets need_parse only when the file length differs from the stored content length for this
     * URL. The database row is matched by URL, and the in-memory flag is updated too. Equal
     * lengths leave an already-set flag unchanged.
     */
    public final void markNeedParse(Context context, File mediaFile) {
        if (mediaFile.length() != BaseDbHelper.getContentLength(context, this.source.url)) {
            ContentValues values = new ContentValues();
            values.put("need_parse", 1);
            SQLiteDatabase db = BaseDbHelper.getInstance(context).getWritableDatabase();
            db.update("sources", values, "url=?", new String[]{this.source.url});
            this.source.needParse = true;
        }
    }
    /**
     * The toast depends on the debug-messages setting, but the progress log gets the message
     * whenever a logger is given.
     */
    public final void debugToastIfEnabled(Context context, String msg, ProgressLogger progressLog) {
        msg = ToastUtils.buildMessage(msg, getSourceLabel(), this.source.url);
        if (SettingsStore.isDebugMessages(context)) {
            ToastUtils.showToast(context, msg);
        }
        if (progressLog != null) {
            progressLog.log(msg);
        }
    }
    /**
     * Returns false for a non-directory or an empty file list, and the old rows stay. Otherwise it
     * replaces all rows of the source in one transaction.
     */
    public boolean parsePicons(Context context, File folder, long updateTime) {

        if (!folder.isDirectory())
            return false;

        debugToastIfEnabled(context, context.getString(R.string.toast_debug_picon_start_parse), progressLog);

        List<File> files = AndroidUtils.listFilesRecursive(folder);

        if (!files.isEmpty()) {

            SQLiteDatabase db = BaseDbHelper.getInstance(context).getWritableDatabase();
            try {
                db.beginTransaction();

                // Deleting first means picons whose files are gone from the new archive lose their
                // rows.
                db.delete("picons", "id_source=" + this.source.id, null);

                // Computed once, so every row inserted for this source gets the same id_order.
                int nextOrder = BaseDbHelper.countPiconSources(context);

                for (File file : files) {
                    String name = file.getName();
                    // Only the text after the last dot is cut, and only when the name does not
                    // start with a dot. For example, "bbc.one.png" gives "bbc.one" and ".logo" is
                    // kept whole.
                    if (name.indexOf(".") > 0) {
                        name = name.substring(0, name.lastIndexOf("."));
                    }

                    ContentValues values = new ContentValues();
                    values.put("id_source", this.source.id);
                    values.put("ch_name", name.toLowerCase());
                    values.put("url", file.getPath());
                    values.put("enable", this.source.enabled);
                    values.put("id_order", nextOrder);

                    // A picon from an archive has its own file, so no name template.
                    values.put("template", "");

                    // After the delete, this update can only match a row written earlier in this
                    // loop. So when two subfolders hold the same file name, the later file in the
                    // list wins.
                    int cCount = db.update("picons", values, "id_source=" + this.source.id + " AND ch_name=?", new String[]{name.toLowerCase()});
                    if (cCount == 0) {
                        db.insertWithOnConflict("picons", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    }

                }

                // An exception inside the loop skips this line, so endTransaction rolls back and
                // the old rows survive. processPicons then turns the exception into a false
                // parseOk.
                db.setTransactionSuccessful();
                return true;
            } finally {
                db.endTransaction();
            }
        }

        return false;
    }
}
