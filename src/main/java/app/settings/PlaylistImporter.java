/*
 * Imports a playlist, from an HTTP URL or a local file, whose lines each name a channel or EPG
 * source. The lines go into the "sources" table and, for the external list types, into the EPG
 * content provider. importPlaylist picks the path; each importer then opens a non-exclusive
 * transaction, records the list itself as one "sources" row, and inserts or refreshes one row per
 * accepted line. Results go to ImportCallback: usually onLoading first, then exactly one of
 * onError, onInvalid or onSuccess, the last carrying a map from source id to entry URL.
 */
package app.settings;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import team.anterra.player.epg.EPGContentProvider;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class PlaylistImporter {

    /**
     * Загрузка плейлиста
     */
    public static void importPlaylist(Context context, String url, boolean isUse, String type, String typeApi, String availableType, ImportCallback callback) {
        // Anything AndroidUtils.isStreamUrl rejects is treated as a local file path, so a
        // malformed URL ends up in importFromFile and is reported through onError as a missing
        // file.
        if (AndroidUtils.isStreamUrl(url))
            importFromUrl(context, url, isUse, type, typeApi, availableType, callback);
        else
            importFromFile(context, url, isUse, type, typeApi, availableType, callback);
    }

    /**
     * Загрузка плейлиста с сервера
     */
    public static void importFromUrl(Context context, String url, boolean isUse, String type, String typeApi, String availableType, ImportCallback callback) {
        // Every database write below runs in one transaction. Callbacks are invoked on the calling
        // thread while that transaction is still open.
        SQLiteDatabase db = BaseDbHelper.getInstance(context).getWritableDatabase();
        db.beginTransactionNonExclusive();
        try {
            // When isUse is false, no callback is made and the empty transaction is simply
            // committed.
            if (isUse) {
                boolean isProgress = SettingsStore.isProgressEnabled(context);
                callback.onLoading(isProgress, url);
                // The request runs synchronously on the caller's thread, between the first
                // onLoading and the result callback.
                HttpResponseState state = HttpRequests.request(url);
                HashMap<Long, String> channels = new HashMap<>();
                // Only these two branches end without writing to the database, and the transaction
                // still commits at the end.
                if (state.isFailed()) {
                    callback.onError(isProgress, state, url);
                } else if (state.isMessageEmpty()) {
                    callback.onInvalid(isProgress, url);
                } else if (!state.isMessageEmpty()) {
                    long length = 0;
                    long dateInMilliSeconds = 0;
                    if (state.headers != null) {
                        try {
                            // A missing Content-Length header makes parseLong throw, so length
                            // stays 0 rather than aborting the import.
                            length = Long.parseLong(state.headers.get("Content-Length"));
                        } catch (Exception e) {
                            //
                        }
                        try {
                            String dateStr = state.headers.get("Last-Modified");
                            // The header is parsed in the HTTP date pattern with Locale.US, so
                            // English day and month names parse on any device locale. A missing or
                            // unparsable value leaves the date at 0.
                            Date date = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US).parse(dateStr);
                            dateInMilliSeconds = date.getTime();
                        } catch (Exception e) {
                            //
                        }
                    }
                    // The size and date are stored per URL before the body is checked, so they are
                    // recorded even if the body later proves invalid.
                    DownloadChecker.save(context, url, Pair.create(length, dateInMilliSeconds));
                    // The list row is looked up by its URL and its full list type, for example
                    // "EBL", which still carries the trailing L.
                    Long sourceId = BaseDbHelper.findSourceId(context, url, type);
                    int priority = PlaylistSource.computeKey(type.replace("L", ""), sourceId);
                    ContentValues values = new ContentValues();
                    values.put("content_lastmodified", dateInMilliSeconds);
                    values.put("content_length", length);
                    values.put("isuse", 1);
                    // No row exists yet for this list, so a new id, visual id and name are
                    // allocated and the list is stored enabled and visible.
                    if (sourceId == null) {
                        // The name takes availableType with the R.string.sources text swapped for
                        // R.string.source_lists, then adds " #" and the next number for this type.
                        // With 3 from nextIdForType the name ends in " #3".
                        String listName = availableType.replace(
                                context.getString(R.string.sources),
                                context.getString(R.string.source_lists));
                        sourceId = BaseDbHelper.nextSourceId(context);
                        int visualId = BaseDbHelper.nextVisualId(context, type);
                        values.put("name", listName + " #" + BaseDbHelper.nextIdForType(context, type));
                        values.put("id_visual", visualId);
                        values.put("url", url);
                        values.put("typeapi", typeApi);
                        values.put("enable", 1);
                        values.put("type", type);
                        values.put("id_source", sourceId);
                        values.put("visible", 1);
                        values.put("priority", priority);
                        db.insert("sources", null, values);
                    } else {
                        // For a known list only the size, date and isuse change. Its name, URL and
                        // enable flag are kept.
                        db.update("sources", values, "id_source=" + sourceId, null);
                    }
                    // The body is split on "\n" only; the "\r" of CRLF text is stripped per line
                    // further down.
                    String[] lines = state.message.split("\n");
                    // The first line must itself be a stream URL. Returning here skips
                    // setTransactionSuccessful, so endTransaction discards the list row written
                    // above.
                    if (lines == null || lines.length == 0 || !AndroidUtils.isStreamUrl(lines[0])) {
                        callback.onInvalid(isProgress, url);
                        return;
                    }
                    // New entry ids are handed out from this value, which is read after the list
                    // row is written.
                    long lastId = BaseDbHelper.nextSourceId(context);
                    // A playlist of more than 10 lines reports loading once more before it is
                    // imported.
                    if (lines.length > 10) {
                        callback.onLoading(isProgress, url);
                    }
                    for (String line : lines) {
                        // Options after " -": "-u" disables the source, "-p" disables logos
                        String[] options;
                        // For the line "URL -p", split yields "URL" and "p", so options becomes
                        // {"URL", "-p"}. A line without " -" gets an empty option string.
                        if (line.contains(" -")) {
                            options = line.split(" -");
                            options = new String[]{line.split(" -")[0], "-" + options[1]};
                        } else {
                            options = new String[]{line, ""};
                        }
                        // Splitting on "\n" leaves a trailing "\r" on every line of CRLF text,
                        // which would otherwise end up inside the URL.
                        String epgUrl = AppConfig.decodeUrl(options[0].replace("\r", ""));
                        // Lines that are empty, not stream URLs, or fail isQuoteFree are skipped
                        // silently and add nothing to channels.
                        if (!TextUtils.isEmpty(epgUrl) && AndroidUtils.isStreamUrl(epgUrl) && AndroidUtils.isQuoteFree(epgUrl)) {
                            // Only these four list types also create or refresh rows in the EPG
                            // content provider. Other types write "sources" rows only.
                            boolean isExternalData = type.equals("EBL") || type.equals("EOL") || type.equals("EL") || type.equals("EDVBL");
                            // The entry is matched by URL and by the type with every "L" removed,
                            // so "EDVBL" becomes "EDVB", within this list's sourceId.
                            Long currentSourceId = BaseDbHelper.findSourceIdByUrlTypeList(context, epgUrl, type.replace("L", ""), sourceId);
                            // The flag is true only when BaseDbHelper.isUrlEnabled returns false
                            // for the trimmed URL. It feeds the enable values set below.
                            boolean isUrlEnabled = !BaseDbHelper.isUrlEnabled(context, epgUrl.trim());
                            ContentValues cv = new ContentValues();
                            cv.put("id_list", sourceId);
                            cv.put("content_lastmodified", dateInMilliSeconds);
                            cv.put("content_length", length);
                            // An entry already present in this list is only re-linked and marked
                            // in use. Its name, enable flag and priority are left as they were.
                            if (currentSourceId != null) {
                                channels.put(currentSourceId, epgUrl);
                                cv.put("isuse", 1);
                                db.update("sources", cv, "id_source=" + currentSourceId, null);
                                if (isExternalData && !TextUtils.isEmpty(epgUrl)) {
                                    // cv already holds id_list, the content fields and isuse, and
                                    // these are reused for the provider update or insert that
                                    // follows.
                                    Long aLong = EpgSource.findId(epgUrl, sourceId);
                                    // The Long result is unboxed for this test. A non-zero id
                                    // means an EPG row for this URL and list already exists. That
                                    // row is marked in use and re-pointed to currentSourceId, and
                                    // continue stops a second row from being created.
                                    if (aLong != 0) {
                                        cv.put("isuse", 1);
                                        cv.put("id_epgsource", currentSourceId);
                                        context.getContentResolver().update(
                                                EPGContentProvider.CONTENT_URI, cv, "id_epgsource=" + aLong, null);
                                        continue;
                                    }
                                    // No EPG row exists for a known source, so one is built from
                                    // EpgSource defaults for the stripped type.
                                    EpgSource source = new EpgSource(type.replace("L", ""), typeApi);
                                    source.superIndex = EpgSource.DEFAULT_REFRESH;
                                    source.url = epgUrl.trim();
                                    source.enabled = (isUrlEnabled && !options[1].contains("-u"));
                                    source.useLogo = !options[1].contains("-p");
                                    source.priority = PlaylistSource.computeKey(type.replace("L", ""), currentSourceId);
                                    cv.putAll(source.toValues(context));
                                    // These puts come after putAll, so they override whatever
                                    // toValues placed under the same keys.
                                    cv.put("enable", isUrlEnabled && !options[1].contains("-u") ? 1 : 0);
                                    cv.put("isuse_logo", options[1].contains("-p") ? 0 : 1);
                                    cv.put("typeapi", typeApi);
                                    // The name is numbered one past the current EPG source count,
                                    // so with 4 sources the new one gets 5.
                                    cv.put("name", EpgSource.buildName(context, EpgSource.getCount(context) + 1, type.replace("L", "")));
                                    cv.put("id_epgsource", currentSourceId);
                                    context.getContentResolver().insert(EPGContentProvider.CONTENT_URI, cv);
                                }
                            } else {
                                // New entries are keyed by the id about to be inserted, so the map
                                // passed to onSuccess covers both known and new entries.
                                channels.put(lastId, epgUrl);
                                int priority1 = PlaylistSource.computeKey(type.replace("L", ""), lastId);
                                // Unlike the list name, this uses availableType unchanged and
                                // numbers it by the stripped type. For "EBL" the count is taken
                                // for "EB".
                                String name = availableType + " #" + BaseDbHelper.nextIdForType(context, type.replace("L", ""));
                                int visualId = BaseDbHelper.nextVisualId(context, type);
                                cv.put("name", name);
                                cv.put("id_visual", visualId);
                                cv.put("url", epgUrl);
                                cv.put("typeapi", typeApi);
                                cv.put("enable", (isUrlEnabled && !options[1].contains("-u")) ? 1 : 0);
                                cv.put("type", type.replace("L", ""));
                                cv.put("id_source", lastId);
                                cv.put("visible", 1);
                                cv.put("priority", priority1);
                                cv.put("isuse_logo", options[1].contains("-p") ? 0 : 1);
                                // External types also get a refresh value. The priority written
                                // here is the same one already put as priority1.
                                if (isExternalData) {
                                    cv.put("isuse_logo", options[1].contains("-p") ? 0 : 1);
                                    cv.put("refreshDescription", EpgSource.DEFAULT_REFRESH);
                                    cv.put("priority", PlaylistSource.computeKey(type.replace("L", ""), lastId));
                                }
                                // The "sources" row is written first, so the EPG insert below can
                                // reuse cv's name, URL and flags.
                                db.insert("sources", null, cv);
                                if (isExternalData) {
                                    EpgSource source = new EpgSource(type.replace("L", ""), typeApi);
                                    source.superIndex = EpgSource.DEFAULT_REFRESH;
                                    source.url = epgUrl.trim();
                                    source.name = name;
                                    source.enabled = (isUrlEnabled && !options[1].contains("-u"));
                                    source.priority = PlaylistSource.computeKey(type.replace("L", ""), lastId);
                                    source.useLogo = !options[1].contains("-p");
                                    // id_source is removed so that the provider row carries this
                                    // id only as id_epgsource.
                                    cv.remove("id_source");
                                    cv.putAll(source.toValues(context));
                                    cv.put("id_epgsource", lastId);
                                    context.getContentResolver().insert(EPGContentProvider.CONTENT_URI, cv);
                                }
                                // lastId moves only after an insert, so known entries use up no
                                // id. If it starts at 42 and the lines are new, known, new, the
                                // new rows get 42 and 43.
                                lastId += 1;
                            }
                        }
                    }
                    // Reached only on the success branch of the error/invalid/success chain.
                    callback.onSuccess(isProgress, url, channels);
                }
            }
            // Reached after onError, onInvalid at 106, onSuccess, or when isUse is false. The
            // early invalid return above is the only path that skips the commit.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Загрузка плейлиста с памяти
     */
    public static void importFromFile(Context context, String url, boolean isUse, String type, String typeApi, String availableType, ImportCallback callback) {
        // Same flow as importFromUrl, but the body comes from disk, the date is always 0, and
        // entries may also be local file paths.
        SQLiteDatabase db = BaseDbHelper.getInstance(context).getWritableDatabase();
        db.beginTransactionNonExclusive();
        try {
            if (isUse) {
                boolean isProgress = SettingsStore.isProgressEnabled(context);
                // url is used here as a filesystem path.
                File file = new File(url);
                HashMap<Long, String> channels = new HashMap<>();
                // A missing file is reported before onLoading, so in this case the caller gets
                // onError with no onLoading before it.
                if (!file.exists()) {
                    HttpResponseState state = new HttpResponseState();
                    // onError needs a state object, so a fresh one is created with statusCode -999
                    // and nothing else set.
                    state.statusCode = -999;
                    callback.onError(isProgress, state, url);
                    // Nothing has been written yet, so committing the empty transaction before
                    // returning changes nothing.
                    db.setTransactionSuccessful();
                    return;
                }
                // onLoading comes only after the file is known to exist, and before it is read.
                callback.onLoading(isProgress, url);
                String body = FileStore.loadFile(file);
                // A zero-length file and a file whose loaded text is empty are both reported as
                // invalid.
                if (file.length() == 0 || TextUtils.isEmpty(body)) {
                    callback.onInvalid(isProgress, url);
                    db.setTransactionSuccessful();
                    return;
                }
                if (!TextUtils.isEmpty(body)) {
                    // The stored length is the file size in bytes.
                    long length = file.length();
                    long dateInMilliSeconds = 0;
                    // With no modification time taken from the file, 0 is stored as the date next
                    // to the file length.
                    DownloadChecker.save(context, url, Pair.create(length, dateInMilliSeconds));
                    Long sourceId = BaseDbHelper.findSourceId(context, url, type);
                    int priority = PlaylistSource.computeKey(type.replace("L", ""), sourceId);
                    ContentValues values = new ContentValues();
                    values.put("content_lastmodified", dateInMilliSeconds);
                    values.put("content_length", length);
                    values.put("isuse", 1);
                    if (sourceId == null) {
                        String listName = availableType.replace(
                                context.getString(R.string.sources),
                                context.getString(R.string.source_lists));
                        sourceId = BaseDbHelper.nextSourceId(context);
                        int visualId = BaseDbHelper.nextVisualId(context, type);
                        values.put("name", listName + " #" + BaseDbHelper.nextIdForType(context, type));
                        values.put("id_visual", visualId);
                        values.put("url", url);
                        values.put("typeapi", typeApi);
                        values.put("enable", 1);
                        values.put("type", type);
                        values.put("id_source", sourceId);
                        values.put("visible", 1);
                        values.put("priority", priority);
                        db.insert("sources", null, values);
                    } else {
                        db.update("sources", values, "id_source=" + sourceId, null);
                    }
                    String[] lines = body.split("\n");
                    // From here the early return does not commit, so the list row written above is
                    // rolled back.
                    if (lines == null || lines.length == 0 || !AndroidUtils.isStreamUrl(lines[0])) {
                        callback.onInvalid(isProgress, url);
                        return;
                    }
                    long lastId = BaseDbHelper.nextSourceId(context);
                    if (lines.length > 10) {
                        callback.onLoading(isProgress, url);
                    }
                    for (String line : lines) {
                        // Options after " -": "-u" disables the source, "-p" disables logos
                        String[] options;
                        if (line.contains(" -")) {
                            options = line.split(" -");
                            options = new String[]{line.split(" -")[0], "-" + options[1]};
                        } else {
                            options = new String[]{line, ""};
                        }
                        String epgUrl = AppConfig.decodeUrl(options[0].replace("\r", ""));
                        // Besides stream URLs, a line may name a local file, accepted when
                        // FileStore.fileExists reports it.
                        if (!TextUtils.isEmpty(epgUrl) && (AndroidUtils.isStreamUrl(epgUrl) || FileStore.fileExists(epgUrl)) && AndroidUtils.isQuoteFree(epgUrl)) {
                            boolean isExternalData = type.equals("EBL") || type.equals("EOL") || type.equals("EL") || type.equals("EDVBL");
                            Long currentSourceId = BaseDbHelper.findSourceIdByUrlTypeList(context, epgUrl, type.replace("L", ""), sourceId);
                            boolean isUrlEnabled = !BaseDbHelper.isUrlEnabled(context, epgUrl.trim());
                            ContentValues cv = new ContentValues();
                            cv.put("id_list", sourceId);
                            cv.put("content_lastmodified", dateInMilliSeconds);
                            cv.put("content_length", length);
                            // Known entries are handled as in importFromUrl: re-linked to this
                            // list, marked in use, and given an EPG row for the external types if
                            // none exists.
                            if (currentSourceId != null) {
                                channels.put(currentSourceId, epgUrl);
                                cv.put("isuse", 1);
                                db.update("sources", cv, "id_source=" + currentSourceId, null);
                                if (isExternalData && !TextUtils.isEmpty(epgUrl)) {
                                    Long aLong = EpgSource.findId(epgUrl, sourceId);
                                    if (aLong != 0) {
                                        cv.put("isuse", 1);
                                        cv.put("id_epgsource", currentSourceId);
                                        context.getContentResolver().update(
                                                EPGContentProvider.CONTENT_URI, cv, "id_epgsource=" + aLong, null);
                                        continue;
                                    }
                                    EpgSource source = new EpgSource(type.replace("L", ""), typeApi);
                                    source.superIndex = EpgSource.DEFAULT_REFRESH;
                                    source.url = epgUrl.trim();
                                    source.enabled = (isUrlEnabled && !options[1].contains("-u"));
                                    source.useLogo = !options[1].contains("-p");
                                    source.priority = PlaylistSource.computeKey(type.replace("L", ""), currentSourceId);
                                    cv.putAll(source.toValues(context));
                                    cv.put("enable", isUrlEnabled && !options[1].contains("-u") ? 1 : 0);
                                    cv.put("isuse_logo", options[1].contains("-p") ? 0 : 1);
                                    cv.put("typeapi", typeApi);
                                    cv.put("name", EpgSource.buildName(context, EpgSource.getCount(context) + 1, type.replace("L", "")));
                                    cv.put("id_epgsource", currentSourceId);
                                    context.getContentResolver().insert(EPGContentProvider.CONTENT_URI, cv);
                                }
                            } else {
                                // New entries use the same id sequence as importFromUrl, starting
                                // from the value read after the list row was written.
                                channels.put(lastId, epgUrl);
                                int priority1 = PlaylistSource.computeKey(type.replace("L", ""), lastId);
                                String name = availableType + " #" + BaseDbHelper.nextIdForType(context, type.replace("L", ""));
                                int visualId = BaseDbHelper.nextVisualId(context, type);
                                cv.put("name", name);
                                cv.put("id_visual", visualId);
                                cv.put("url", epgUrl);
                                cv.put("typeapi", typeApi);
                                cv.put("enable", (isUrlEnabled && !options[1].contains("-u")) ? 1 : 0);
                                cv.put("type", type.replace("L", ""));
                                cv.put("id_source", lastId);
                                cv.put("visible", 1);
                                cv.put("priority", priority1);
                                cv.put("isuse_logo", options[1].contains("-p") ? 0 : 1);
                                if (isExternalData) {
                                    cv.put("isuse_logo", options[1].contains("-p") ? 0 : 1);
                                    cv.put("refreshDescription", EpgSource.DEFAULT_REFRESH);
                                    cv.put("priority", PlaylistSource.computeKey(type.replace("L", ""), lastId));
                                }
                                db.insert("sources", null, cv);
                                if (isExternalData) {
                                    EpgSource source = new EpgSource(type.replace("L", ""), typeApi);
                                    source.superIndex = EpgSource.DEFAULT_REFRESH;
                                    source.url = epgUrl.trim();
                                    source.name = name;
                                    // Here the EPG source's enabled flag follows the enable check
                                    // and the "-u" flag, as for the channel row.
                                    source.enabled = (isUrlEnabled && !options[1].contains("-u"));
                                    source.priority = PlaylistSource.computeKey(type.replace("L", ""), lastId);
                                    source.useLogo = !options[1].contains("-p");
                                    // id_source is dropped so the provider row carries this id
                                    // only as id_epgsource.
                                    cv.remove("id_source");
                                    cv.putAll(source.toValues(context));
                                    cv.put("id_epgsource", lastId);
                                    context.getContentResolver().insert(EPGContentProvider.CONTENT_URI, cv);
                                }
                                // The id advances only after a row has been inserted.
                                lastId += 1;
                            }
                        }
                    }
                    // Called only when the body was read, as in importFromUrl.
                    callback.onSuccess(isProgress, url, channels);
                }
            }
            // Reached after onSuccess or when isUse is false. The early returns above either
            // committed already or deliberately skip the commit.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Each method receives isProgress, read from SettingsStore once per import, along with the
     * playlist URL or path as given.
     */
    public interface ImportCallback {
        /**
         * Called when the body is empty or its first line is not a stream URL.
         */
        void onInvalid(boolean isProgress, String url);

        /**
         * Called before the body is fetched or read, and a second time for playlists longer than
         * ten lines.
         */
        void onLoading(boolean isProgress, String url);

        /**
         * The map pairs each accepted entry's source id with its decoded URL. An entry whose id
         * appears twice keeps the last URL.
         */
        void onSuccess(boolean isProgress, String url, HashMap<Long, String> channels);

        /**
         * For files the state is synthetic, carrying statusCode -999.
         */
        void onError(boolean isProgress, HttpResponseState state, String url);
    }
}
