/*
 * Tracks the size and last-modified time of remote URLs and local files in the download_checker
 * table, so callers can tell whether a resource changed since it was last recorded. Info travels
 * as a Pair of (content length, last-modified millis). Remote info comes from a HEAD request with
 * a GET fallback, and local info comes from the file system. checkChanged compares fresh info with
 * the stored row, matching first by exact url text and then by URL equality over all rows; it
 * returns null when nothing changed. saveInfo writes or deletes that row, and the many short
 * public methods below only delegate to these few.
 */
package app.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadChecker {
    /**
     * HTTP-date pattern for Last-Modified headers; Locale.US keeps the day and month names English
     * whatever the device locale is.
     */
    public final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);

    /**
     * Returns raw current info with no comparison against the stored row, and remote lookups here
     * send no credentials. A failed remote lookup gives (0, 0), while a missing or empty local
     * file gives null.
     */
    public static Pair<Long, Long> getInfo(Context context, String file) {
        if (AndroidUtils.isStreamUrl(file)) {
            return fetchRemoteInfo(context, file, "", "");
        } else {
            return getLocalInfo(file);
        }
    }

    /**
     * Returns (length, last-modified millis), or (0, 0) when the request fails, Content-Length is
     * missing or zero, or anything throws. A parse error in either header is caught below and also
     * leaves (0, 0). A missing Last-Modified only leaves the time at 0.
     */
    public static Pair<Long, Long> fetchRemoteInfo(Context context, String url, String login, String password) {
        Pair<Long, Long> result = Pair.create(0L, 0L);
        try {
            Request.Builder builder = new Request.Builder();
            // Every device-info pair is sent as a request header.
            for (Pair<String, String> header: DeviceInfo.getAllInfo(context)) {
                builder.addHeader(header.first, header.second);
            }
            builder.url(url);
            // FORCE_NETWORK skips the HTTP cache, so the headers describe the server's current
            // copy.
            builder.cacheControl(CacheControl.FORCE_NETWORK);

            Request request = builder.head().build(); //HEAD
            Response response;
            // Credentials are used only when both login and password are non-empty.
            if (!login.isEmpty() && !password.isEmpty())
                response = HttpRequests.createClient(url, Pair.create(login, password)).newCall(request).execute();
            else
                response = HttpRequests.createClient().newCall(request).execute();

            // Some servers reject HEAD, so any unsuccessful reply is retried as a GET with the
            // same client settings.
            if (!response.isSuccessful()) {
                response.close();
                request = builder.get().build(); // GET
                response = (!login.isEmpty() && !password.isEmpty() ? HttpRequests.createClient(url, Pair.create(login, password)) : HttpRequests.createClient()).newCall(request).execute();
            }
            // Only the status and headers are needed, and they stay readable after the response is
            // closed.
            response.close();
            if (response.isSuccessful()) {
                Headers headers = response.headers();
                String lastModified = headers.get("Last-Modified");
                String contentLength = headers.get("Content-Length");
                if (!TextUtils.isEmpty(contentLength)) {
                    // A non-numeric Content-Length throws here and is caught below, giving (0, 0).
                    long length = Long.parseLong(contentLength);
                    long timeMillis = 0;
                    if (!TextUtils.isEmpty(lastModified)) {
                        Date date = DATE_FORMAT.parse(lastModified);
                        timeMillis = date.getTime();
                    }
                    if (length > 0)
                        result = Pair.create(length, timeMillis);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns (length, last-modified millis) for an existing non-empty file, otherwise null.
     * Remote failures differ: they give (0, 0).
     */
    public static Pair<Long, Long> getLocalInfo(String file) {
        try {
            File f = new File(file);
            if (f.exists()) {
                long timeMillis = f.lastModified();
                long length = f.length();
                if (length > 0)
                    return Pair.create(length, timeMillis);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fetches current info and passes it through checkChanged, so the result is null when it
     * matches the stored record. A failed remote fetch comes back as (0, 0), because checkChanged
     * returns non-positive lengths unchanged, and a missing local file stays null.
     */
    public static Pair<Long, Long> getInfo(Context context, String file, String login, String password) {
        Pair<Long, Long> result;
        if (AndroidUtils.isStreamUrl(file)) {
            Pair<Long, Long> remoteInfo = fetchRemoteInfo(context, file, login, password);
            result = checkChanged(context, file, remoteInfo);
        } else {
            Pair<Long, Long> localInfo = getLocalInfo(file);
            result = checkChanged(context, file, localInfo);
        }
        return result;
    }

    /**
     * Any missing or unparsable header is treated as 0. A null or zero Content-Length therefore
     * makes saveInfo delete the stored row instead of saving it.
     */
    public static boolean saveHeaders(Context context, String url, Headers headers) {
        long contentLength = 0;
        long lastmodified = 0;
        if (headers!=null) {
            try {
                contentLength = Long.parseLong(headers.get("Content-Length"));
            } catch (Exception ex) {
            }
            try {
                lastmodified = (new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US)).parse(headers.get("Last-Modified")).getTime();
            } catch (Exception ex) {
            }
        }
        return saveInfo(context, url, Pair.create(contentLength, lastmodified));
    }

    public static boolean saveInfo(Context context, String url, Pair<Long, Long> info) {
        return saveInfo(context, url, info, "");
    }

    /**
     * Upserts the row for url. Returns true when an existing row was updated, and false on insert,
     * on null info, or when a zero length deletes the row. For example, info (0, 123) removes
     * every row whose url text matches exactly and returns false.
     */
    public static boolean saveInfo(Context context, String url, Pair<Long, Long> info, String submodule) {
        if (info == null)
            return false;
        boolean result = false;
        String query;
        Cursor cursor;

        SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();
        String[] whereArgs = {url};
        if (info.first.equals(0L)) {
            db.delete("download_checker", "url=?", whereArgs);
            return false;
        }

        // The exact text match is tried first. Failing that, every stored url is compared with
        // java.net.URL.equals, which may resolve host names, so differently written but equal URLs
        // share one row.
        query = "SELECT _id FROM download_checker WHERE url=?";
        cursor = db.rawQuery(query, new String[]{url});

        if (cursor.moveToFirst()) {
            result = true;
        } else {
            cursor.close();
            cursor = db.rawQuery("SELECT url FROM download_checker", null);
            if (cursor.moveToFirst())
                while (!cursor.isAfterLast()) {
                    String storedUrl = cursor.getString(0);
                    try {
                        if((new URL(storedUrl)).equals((new URL(url)))) {
                            // The update then targets the stored spelling of the url, not the
                            // caller's.
                            whereArgs = new String[]{storedUrl};
                            result = true;
                            break;
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        Log.e("DownloaderChecker","wrong url =" + url);
                    }
                    cursor.moveToNext();
                }
        }

        cursor.close();

        ContentValues cv = new ContentValues();
        cv.put("content_length",info.first);
        cv.put("last_modifed", info.second);
        // submodule is overwritten on update too, so the overload without it resets the column to
        // empty.
        cv.put("submodule",submodule);

        if(result) {
            db.update("download_checker",cv,"url=?",whereArgs);
        } else {
            cv.put("url",url);
            db.insert("download_checker", null, cv);
        }

        return result;
    }

    /**
     * Credential-free variant: reads current info via getInfo and returns it only when it differs
     * from the stored record, or null when unchanged.
     */
    public static Pair<Long, Long> getChangedInfo(Context context, String file) {
        Pair<Long, Long> currentinfo = getInfo(context, file);
        return checkChanged(context, file, currentinfo);
    }

    // Returns the given info if it differs from the stored one, null if unchanged
    public static Pair<Long, Long> checkChanged(Context context, String url, Pair<Long, Long> currentinfo) {
        String query;
        // Null or non-positive-length info is handed back as is, so a failed lookup is never
        // reported as unchanged.
        if (currentinfo == null || currentinfo.first <= 0)
            return currentinfo;
        Pair<Long, Long> result = currentinfo;
        SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();

        query = "SELECT last_modifed, content_length FROM download_checker WHERE url=?";
        Cursor cursor = db.rawQuery(query, new String[]{url});

        if (cursor.moveToFirst()) {
            Long last_modifed = cursor.getLong(0);
            Long content_length = cursor.getLong(1);
            // Unchanged means an equal length and either an equal time or a current time of 0 (no
            // Last-Modified). For example, stored (500, 1000) against current (500, 0) is
            // unchanged, while (500, 2000) counts as changed.
            if (content_length.equals(currentinfo.first) && (currentinfo.second.equals(last_modifed) || currentinfo.second == 0)) {
                result = null;
            }
        } else {
            // Fallback when no row has the exact url text: scan all rows.
            query = "SELECT last_modifed, content_length, url FROM download_checker";
            cursor.close();
            cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String storedUrl = cursor.getString(2);
                    Long last_modifed = cursor.getLong(0);
                    Long content_length = cursor.getLong(1);
                    try {
                        // For two stream URLs, the first row with an equal URL decides the result
                        // even when it shows a change. Other rows need equal text and length, and
                        // a mismatch keeps the scan going.
                        if( AndroidUtils.isStreamUrl(storedUrl) && AndroidUtils.isStreamUrl(url)) {
                            if( new URL(storedUrl).equals(new URL(url)) ){
                                if (content_length.equals(currentinfo.first) && (currentinfo.second.equals(last_modifed) || currentinfo.second == 0))
                                    result = null;
                                break;
                            }
                        }
                        else {
                            if( storedUrl.equals(url) && content_length.equals(currentinfo.first)){
                                if (currentinfo.second.equals(last_modifed) || currentinfo.second == 0) {
                                    result = null;
                                    break;
                                }
                            }
                        }

                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }

                    cursor.moveToNext();
                }
            }
        }
        cursor.close();
        return result;
    }

    /**
     * Returns the stored (length, last-modified) for url, matched exactly or by URL equality, or
     * null when no row matches. It never touches the network or the file.
     */
    public static Pair<Long, Long> getStoredInfo(Context context, String url) {
        String query;
        Pair<Long, Long> result = null;
        SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();

        query = "SELECT last_modifed, content_length FROM download_checker WHERE url=?";
        Cursor cursor = db.rawQuery(query, new String[]{url});
        if (cursor.moveToFirst()) {
            // Column 1 is content_length and column 0 is last_modifed, so the pair keeps the
            // (length, time) order used everywhere else.
            result = Pair.create(cursor.getLong(1), cursor.getLong(0));
        } else {
            cursor.close();
            cursor = db.rawQuery("SELECT last_modifed, content_length, url FROM download_checker", null);
            if (cursor.moveToFirst())
                while (!cursor.isAfterLast()) {
                    String storedUrl = cursor.getString(2);
                    try {
                        if (new URL(storedUrl).equals(new URL(url))) {
                            result = Pair.create(cursor.getLong(1), cursor.getLong(0));
                            break;
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    cursor.moveToNext();
                }
        }
        cursor.close();
        return result;
    }

    /**
     * Current info of the file when it changed since it was recorded, null when unchanged.
     */
    public static Pair<Long, Long> check(Context context, String url) {
        return getChangedInfo(context, url);
    }

    /**
     * Unlike the two-argument check, this variant applies credentials; null still means unchanged.
     */
    public static Pair<Long, Long> check(Context context, String url, String login, String password) {
        return getInfo(context, url, login, password);
    }

    public static Pair<Long, Long> checkWithCredentials(Context context, String url, String login, String password) {
        return getInfo(context, url, login, password);
    }

    public static Pair<Long, Long> checkUpdate(Context context, String url) {
        return getChangedInfo(context, url);
    }

    /**
     * Goes through checkChanged as well, so it returns null when the resource matches its stored
     * record.
     */
    public static Pair<Long, Long> fetch(Context context, String url, String login, String password) {
        return getInfo(context, url, login, password);
    }

    public static Pair<Long, Long> fetchInfo(Context context, String url) {
        return getChangedInfo(context, url);
    }

    /**
     * Returns current info or null when unchanged, not the stored record; getCacheInfo reads that.
     */
    public static Pair<Long, Long> getDownloaded(Context context, String url) {
        return getChangedInfo(context, url);
    }

    /**
     * Current info of the file when it changed since it was recorded (or was never recorded), null
     * when unchanged; see getChangedInfo.
     */
    public static Pair<Long, Long> find(Context context, String url) {
        return getChangedInfo(context, url);
    }

    public static Pair<Long, Long> getCacheInfo(Context context, String url) {
        return getStoredInfo(context, url);
    }

    /**
     * A missing Content-Length header deletes the record rather than saving it.
     */
    public static boolean save(Context context, String url, Headers headers) {
        return saveHeaders(context, url, headers);
    }

    public static boolean record(Context context, String url, Headers headers) {
        return saveHeaders(context, url, headers);
    }

    public static boolean save(Context context, String url, Pair<Long, Long> info) {
        return saveInfo(context, url, info);
    }

    /**
     * Records info with an empty submodule; a zero length deletes the row instead.
     */
    public static boolean setDownloaded(Context context, String url, Pair<Long, Long> info) {
        return saveInfo(context, url, info);
    }

    /**
     * Same as saveInfo, with a caller-chosen submodule tag stored alongside the row.
     */
    public static boolean saveState(Context context, String url, Pair<Long, Long> info, String submodule) {
        return saveInfo(context, url, info, submodule);
    }
}
