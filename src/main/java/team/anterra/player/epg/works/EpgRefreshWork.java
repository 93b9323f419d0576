/*
 * Background WorkManager job that refreshes one EPG source by deciding whether its guide file
 * changed, obtaining the file, unpacking it if it is an archive and handing the XML to the
 * source's parser. Depending on the branch taken, the file is the already cached copy, the source
 * URL read as a local path, or a fresh download. createRequest builds a request for a source id,
 * and doWork reads that id, fills the shared source field and calls processEpg, which drives the
 * whole pipeline and records the outcome in the content provider and the local sources table. The
 * source field must be set before processEpg, postStatus, describe or postStatusIfEnabled run,
 * because they read it. EpgLiveList holds a per-source entry for the duration of each run.
 */
package team.anterra.player.epg.works;

import android.content.ContentValues;
import android.content.Context;
import io.requery.android.database.sqlite.SQLiteDatabase;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import io.sentry.ITransaction;
import io.sentry.Sentry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import app.settings.ProgressLogger;
import app.settings.EpgDatabase;
import app.settings.ToastUtils;
import app.settings.AndroidUtils;
import app.settings.ArchiveUtils;
import app.settings.FileStore;
import app.settings.EpgLiveList;
import app.settings.BaseDbHelper;
import app.settings.DownloadChecker;
import app.settings.EpgSource;
import app.settings.SettingsStore;
import app.settings.NetworkChecker;
import app.settings.HttpRequests;
import app.settings.HttpResponseState;

import team.anterra.player.ApplicationBase;
import team.anterra.player.epg.EPGContentProvider;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Async task for loading and parsing EPG
 */

public class EpgRefreshWork extends Worker {
    /**
     * Input-data key for the source id; doWork reads it with -1 as the default meaning no id was
     * supplied.
     */
    public static String KEY_SOURCE_ID = "id_source";

    public EpgRefreshWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Cancels any queued or running work with the per-source tag. A new request therefore
     * replaces an older one for the same source instead of running beside it; doWork registers
     * the tag while it runs.
     */
    public static OneTimeWorkRequest createRequest(Long source_id) {
        WorkManager.getInstance().cancelAllWorkByTag("EpgRefreshWork" + source_id);
        Data inputData = new Data.Builder()
                .putLong(KEY_SOURCE_ID, source_id)
                .build();
        // The per-source tag is the one createRequest cancels on the next call for the same id;
        // the shared EpgWork tag is the same for every source.
        return new OneTimeWorkRequest
                .Builder(EpgRefreshWork.class)
                .addTag("work_deleteonexit").addTag("EpgRefreshWork" + source_id).addTag("EpgWork")
                .setInputData(inputData)
                .build();
    }

    /**
     * Same as createRequest, including its side effect of cancelling earlier work for the same
     * source.
     */
    public static OneTimeWorkRequest buildRequest(Long source_id) {
        return createRequest(source_id);
    }

    @NonNull
    @Override
    public Result doWork() {
        // The Sentry transaction is bound to the scope so events raised during the run attach to
        // it; it is finished just before doWork returns.
        ITransaction transaction = Sentry.startTransaction("EpgRefreshWork","task");
        Sentry.configureScope(scope -> {
            scope.setTransaction(transaction);
        });

        Context ctx = getApplicationContext();
        long source_id = getInputData().getLong(KEY_SOURCE_ID, -1);
        // The per-source entry is added for the run and removed at the end of doWork or in
        // onStopped.
        EpgLiveList.getInstance().addItem("EpgRefreshWork" + source_id);


        // A missing id or no network skips processing entirely, but the method still falls through
        // to cleanup and reports success.
        if (source_id != -1
                && NetworkChecker.isOnline(false)) {
            source = new EpgSource(source_id);


            try {
                // This single timestamp is passed to every parse call and written as last_modifed
                // on success.
                long time = ApplicationBase.getCurrentTime();
                processEpg(time);
            }
            catch (java.lang.IllegalStateException error) {
                EpgLiveList.getInstance().removeItem("EpgRefreshWork" + source_id);
            }
            catch (Exception error) {
                // source is already set here, because it is assigned before the try, so its tag
                // can name the log subdirectory.
                String log_subdir = "ANT:REFRESHEPG:" + source.tag;
                ProgressLogger logger = new ProgressLogger(log_subdir);

                postStatus(ctx, ctx.getString(R.string.toast_debug_epg_error_process), logger);
                EpgLiveList.getInstance().removeItem("EpgRefreshWork" + source_id);
            }
        }

        EpgLiveList.getInstance().removeItem("EpgRefreshWork" + source_id);
        transaction.finish();
        // Success is returned on every path, so WorkManager never retries this work; failures
        // surface only through toasts and logs.
        return Result.success();
    }


    @Override
    public void onStopped() {
        // Uses the same key and the same -1 default as doWork so the matching live-list entry is
        // removed when WorkManager stops the worker.
        long source_id = getInputData().getLong(KEY_SOURCE_ID, -1);
        EpgLiveList.getInstance().removeItem("EpgRefreshWork" + source_id);
        super.onStopped();
    }

    /**
     * Unlike postStatusIfEnabled, always shows an error toast, whatever the debug setting; the
     * message combines the status, describe() and the source URL.
     */
    public final void postStatus(Context ctx, String status, ProgressLogger logger) {

        String msg = ToastUtils.buildMessage(status, describe(), source.url);
        ToastUtils.showError(ctx, msg);
        if (logger != null) {
            logger.log(msg);
        }
    }

    /**
     * Assigned by doWork before processEpg runs; processEpg does nothing while it is null.
     */
    public EpgSource source = null;

    public void processEpg(long time) {

        Context ctx = getApplicationContext();

        if (source != null) {

            String log_subdir = "ANT:REFRESHEPG:" + source.tag;

            ProgressLogger logger = new ProgressLogger(log_subdir);

            AndroidUtils.logDebug(log_subdir, "Process EPG: " + source.url);

            try {
                boolean xmltv_changed = false;
                Pair<Long, Long> info = null;

                // Credentials are used only when both login and password are non-empty; if either
                // is empty the info is fetched without them.
                if (!source.login.isEmpty()
                        && !source.password.isEmpty())
                {
                    info = DownloadChecker.fetch(ctx, source.url, source.login, source.password);
                }
                else
                    info = DownloadChecker.fetchInfo(ctx, source.url);

                // The cache path is fixed per source id, so each download for a source overwrites
                // the previous one.
                File xmltv = FileStore.sourceFile("epg_" + source.id + ".gz");
                // First branch: no info was returned and a non-empty cached file exists. The file
                // counts as changed if its length differs from the stored one (e.g. 10300 on disk
                // vs 10240 stored) or the source is already forced.
                if (info == null && xmltv != null
                        && xmltv.length() != 0) {

                    if ((xmltv != null && xmltv.length() != EpgDatabase.getContentLength(ctx, source.url))
                            || source.forced)
                    {
                        markChanged(ctx, xmltv);
                        xmltv_changed = true;
                        postStatusIfEnabled(ctx, ctx.getString(R.string.toast_debug_epg_need_reparse), logger);
                    }
                    else {
                        xmltv_changed = false;
                        postStatusIfEnabled(ctx, ctx.getString(R.string.toast_debug_epg_notchanged), logger);
                    }
                }
                else if (!AndroidUtils.isStreamUrl(source.url)) {
                    xmltv = new File(source.url);
                    markChanged(ctx, xmltv);
                    xmltv_changed = true;
                }
                else {
                    // Third branch: a stream URL is downloaded into the cache path with the
                    // source's login and password.
                    postStatusIfEnabled(ctx, ctx.getString(R.string.toast_debug_epg_changed), logger);

                    postStatusIfEnabled(ctx, ctx.getString(R.string.toast_debug_epg_start_loading), logger);
                    xmltv = FileStore.sourceFile("epg_" + source.id + ".gz");
                    Pair<String, String> key = Pair.create(source.login, source.password);
                    HttpResponseState rc = HttpRequests.download(xmltv, source.url, key);
                    if (rc.isSuccessful()
                            && xmltv.exists()
                            && xmltv.length() > 0) {

                        markChanged(ctx, xmltv);
                        xmltv_changed = true;

                        postStatusIfEnabled(ctx, ctx.getString(R.string.toast_debug_epg_end_loading), logger);
                    }
                    else {
                        postStatus(ctx, rc.getErrorText() + ctx.getString(R.string.toast_debug_epg_error_loading), logger);
                        // A null file skips all later steps, so only the finally block runs.
                        xmltv = null;
                        xmltv_changed = false;
                    }
                }

                if (xmltv != null) {

                    boolean parsed = false;
                    if (xmltv_changed) {

                        if (xmltv.exists()
                                && xmltv.length() > 0) {

                            // The new length is stored only after markChanged has compared against
                            // the old one. If this came first, markChanged would see equal lengths
                            // and never set need_parse or forced. On the next run the comparison
                            // in the first branch then sees an unchanged file unless its length
                            // differs.
                            EpgDatabase.updateContentLength(ctx, source.url, xmltv.length());
                            DownloadChecker.saveInfo(ctx, source.url, info, "EPG");

                            // When neither markChanged nor the source itself set forced, for
                            // example a file whose length matches the stored one, parsing is
                            // skipped and only a status is posted.
                            if (!source.forced) {
                                String msg_notchange = ctx.getString(R.string.toast_debug_notchange,
                                        ctx.getString(R.string.toast_debug_source),
                                        ctx.getString(R.string.toast_debug_epg).toUpperCase());

                                postStatusIfEnabled(ctx, msg_notchange, logger);
                            }
                            else {

                                String msg_load;
                                // Removes any earlier extracted file so extraction starts from an
                                // empty target; the finally block deletes it again after the run.
                                File xml = FileStore.epgXmlFile();
                                if (xml.exists())
                                    xml.delete();

                                if ((ArchiveUtils.isGzip(xmltv)
                                                || (ArchiveUtils.isZip(xmltv))
                                                || (ArchiveUtils.isBz2(xmltv))
                                        )) {

                                    msg_load = ctx.getString(R.string.toast_debug_epg_decompress);
                                    postStatusIfEnabled(ctx, msg_load, logger);
                                }

                                // Extraction writes into the shared EPG XML file, and only on
                                // success is that extracted file parsed. Exceptions from parse are
                                // caught here, so they leave parsed false rather than reaching the
                                // outer catch.
                                if (ArchiveUtils.extract(ApplicationBase.getAppContext(), xmltv, xml, "xmltv.xml")) {
                                    msg_load = ctx.getString(R.string.toast_debug_epg_start_parse);
                                    // Because of this check, the start-parse status is logged only
                                    // in debug mode, unlike other statuses, which
                                    // postStatusIfEnabled always logs.
                                    if (SettingsStore.isDebugMode(ctx)) {
                                        postStatusIfEnabled(ctx, msg_load, logger);
                                    }
                                    try {
                                        parsed = source.parse(ctx, xml, time);
                                    } catch (Exception error) {
                                        parsed = false;
                                        error.printStackTrace();
                                    }
                                }
                                else {

                                    if (ArchiveUtils.isGzip(xmltv)
                                            || (ArchiveUtils.isZip(xmltv))
                                            ||  (ArchiveUtils.isBz2(xmltv))) {
                                        // Archive could not be unpacked: load the source again, or use it in place
                                        postStatus(ctx, ctx.getString(R.string.toast_debug_epg_error_decompres), logger);
                                        xmltv = null;
                                        // Stream URLs get one fresh download into the cache path.
                                        // If it fails, xmltv stays null and the error status is
                                        // posted.
                                        if (AndroidUtils.isStreamUrl(source.url)) {
                                            File download = FileStore.sourceFile("epg_" + source.id + ".gz");
                                            Pair<String, String> key = Pair.create(source.login, source.password);
                                            HttpResponseState rc = HttpRequests.download(download, source.url, key);
                                            if (rc.isSuccessful()
                                                    && download.exists()
                                                    && download.length() > 0) {

                                                markChanged(ctx, download);
                                                postStatusIfEnabled(ctx, ctx.getString(R.string.toast_debug_epg_end_loading), logger);
                                                xmltv = download;
                                            }
                                            else
                                                postStatus(ctx, rc.getErrorText() + ctx.getString(R.string.toast_debug_epg_error_loading), logger);

                                            if (ArchiveUtils.isGzip(xmltv)
                                                    || (ArchiveUtils.isZip(xmltv))
                                                    ||  (ArchiveUtils.isBz2(xmltv)))
                                            {
                                                msg_load = ctx.getString(R.string.toast_debug_epg_decompress);
                                                postStatusIfEnabled(ctx, msg_load, logger);
                                            }
                                        }
                                        else
                                            xmltv = new File(source.url);

                                        // Second and last extraction attempt. If it fails, parsed
                                        // stays false and the parse error status is posted below.
                                        if (ArchiveUtils.extract(ApplicationBase.getAppContext(), xmltv, xml, "xmltv.xml")) {
                                            msg_load = ctx.getString(R.string.toast_debug_epg_start_parse);
                                            if (SettingsStore.isDebugMode(ctx)) {
                                                postStatusIfEnabled(ctx, msg_load, logger);
                                            }

                                            try {
                                                parsed = source.parse(ctx, xml, time);
                                            } catch (Exception error) {
                                                parsed = false;
                                                error.printStackTrace();
                                            }
                                        }
                                    } else {

                                        // Not an archive: parse it directly if it is plain XML
                                        boolean parse = false;
                                        // Only the first line is read; the file was checked to be
                                        // non-empty above, so readLine returns a line rather than
                                        // null. A first line of <?xml version="1.0"?> allows
                                        // parsing, while a file whose declaration sits on a later
                                        // line, or that has none, is not parsed.
                                        try (BufferedReader br = new BufferedReader(new FileReader(xmltv))) {
                                            String firstLine = br.readLine();
                                            parse = firstLine.contains("<?xml");
                                        } catch (FileNotFoundException e) {
                                            e.printStackTrace();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }

                                        if (parse) {
                                            postStatusIfEnabled(ctx, ctx.getString(R.string.toast_debug_epg_start_parse), logger);
                                            try {
                                                // Short pause before parsing; an interruption is
                                                // only printed and parsing still goes ahead.
                                                Thread.sleep(50);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                // Here the downloaded or local file is parsed as is,
                                                // not the extracted EPG XML file.
                                                parsed = source.parse(ctx, xmltv, time);
                                            } catch (Exception error) {
                                                parsed = false;
                                                error.printStackTrace();
                                            }
                                        } else {
                                            // For content that is neither an archive nor XML,
                                            // need_parse is cleared so the source is not queued
                                            // for parsing again. parsed stays false, so the
                                            // parse error status is still posted below.
                                            ContentValues values = new ContentValues();
                                            values.put("need_parse", 0);
                                            ctx.getContentResolver().update(
                                                    EPGContentProvider.SOURCES_URI,
                                                    values, "id_epgsource=?",
                                                    new String[]{source.id.toString()});
                                        }
                                    }
                                }

                                // parsed carries the result of source.parse. On success,
                                // forced is cleared and the same fields are written to the
                                // provider row, matched by id, and to the sources table, matched
                                // by url.
                                if (parsed) {
                                    // Clearing forced keeps later checks on this same source
                                    // object from treating it as forced again.
                                    source.forced = false;
                                    ContentValues values = new ContentValues();
                                    values.put("last_modifed", time);
                                    values.put("logo", source.logo);
                                    values.put("need_parse", 0);
                                    // In the provider row the name is written whenever it has not
                                    // been edited, even if it is empty; the sources table update
                                    // below also requires a non-empty name.
                                    if (source.nameEdited == 0)
                                        values.put("name", source.name);

                                    ctx.getContentResolver().update(
                                            EPGContentProvider.SOURCES_URI,
                                            values, "id_epgsource=?",
                                            new String[]{source.id.toString()});

                                    values = new ContentValues();
                                    values.put("last_modifed", time);
                                    values.put("logo", source.logo);
                                    values.put("need_parse", 0);
                                    if (source.nameEdited == 0
                                            && !TextUtils.isEmpty(source.name))
                                        values.put("name", source.name);

                                    // The sources table is matched by URL, so every row with this
                                    // URL receives the update.
                                    SQLiteDatabase db = BaseDbHelper.getInstance(ctx).getWritableDatabase();
                                    db.update("sources", values, "url=?",
                                            new String[]{source.url});

                                    postStatusIfEnabled(ctx, ctx.getString(R.string.toast_debug_epg_end_parse), logger);
                                } else {
                                    postStatus(ctx, ctx.getString(R.string.toast_debug_epg_error_parse), logger);
                                }
                            }
                        }
                    }
                }
            } catch (Exception error) {
                // Catches anything thrown in the pipeline that is not caught inside it, including
                // the content provider and database updates, and reports it with an error toast.
                error.printStackTrace();
                String msg = ctx.getString(R.string.toast_debug_epg_error_process);
                postStatus(ctx, msg, logger);
            } finally {
                // Runs on every exit from the try, including the skipped-parse path, so the
                // extracted XML never outlives the run.
                File xml = FileStore.epgXmlFile();
                if (xml.exists())
                    xml.delete();
            }

            // Logged whatever the outcome, after cleanup.
            AndroidUtils.logDebug(log_subdir, ctx.getString(R.string.toast_debug_epg_end_process) + source.url);
        }
    }

    /**
     * Produces text such as "News (id 12)"; with an empty name the result is " (id 12)", with a
     * leading space.
     */
    public String describe() {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(source.name))
            sb.append(source.name);
        sb.append(" (id ").append(source.id.toString()).append(")");
        return sb.toString();
    }

    /**
     * Marks the source for parsing only when the file length differs from the stored length, e.g.
     * 10240 stored vs 10300 on disk. It sets need_parse to 1 both in the provider row, matched by
     * id, and in the local sources table, matched by url. Setting forced is what opens the parse
     * branch in processEpg. The stored length itself is updated by EpgDatabase.updateContentLength,
     * not here.
     */
    public final void markChanged(Context ctx, File xmltv) {

        if (xmltv.length() != EpgDatabase.getContentLength(ctx, source.url)) {
            ContentValues values = new ContentValues();
            values.put("need_parse", 1);
            ctx.getContentResolver().update(
                    EPGContentProvider.SOURCES_URI, values,
                    "id_epgsource=?",
                    new String[]{source.id.toString()});

            values = new ContentValues();
            values.put("need_parse", 1);
            SQLiteDatabase db = BaseDbHelper.getInstance(ctx).getWritableDatabase();
            db.update("sources",
                    values, "url=?",
                    new String[]{source.url});

            source.forced = true;
        }
    }

    /**
     * Shows the toast only in debug mode but logs the message whenever a logger is given, so the
     * log keeps statuses that the user does not see.
     */
    public final void postStatusIfEnabled(Context ctx, String status, ProgressLogger logger) {

        String msg = ToastUtils.buildMessage(status, describe(), source.url);

        if (SettingsStore.isDebugMode(ctx)) {
            ToastUtils.showToast(ctx, msg);
        }

        if (logger != null)
            logger.log(msg);
    }
}
