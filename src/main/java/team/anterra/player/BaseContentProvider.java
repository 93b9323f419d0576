/*
 * Exposes tables of one SQLite database, opened through the shared BaseDbHelper, as content URIs
 * under a single authority. URI_MATCHER turns each URI path into a code and each operation
 * switches on it, but the operations cover different tables. query reads sources, catchup_val,
 * channels and virtual_playlist, and insert writes only virtual_playlist. update touches only
 * catchup_val and sources, while delete and bulkInsert work on streams, channels,
 * channels_multidata, epg_channels and virtual_playlist. For a URI outside an operation's set,
 * query throws and the other operations return null or 0.
 */
package team.anterra.player;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.Log;

import io.requery.android.database.sqlite.SQLiteDatabase;

import app.settings.BaseDbHelper;

public class BaseContentProvider extends ContentProvider {

    // константы для БД
    public static final Uri SOURCES_URI =
            Uri.parse("content://team.halvatv.android.stb.home.atvcenter.daily.base/sources");

    public static final Uri CATCHUP_VAL_URI =
            Uri.parse("content://team.halvatv.android.stb.home.atvcenter.daily.base/catchup_val");

    public static final Uri CHANNELS_URI =
            Uri.parse("content://team.halvatv.android.stb.home.atvcenter.daily.base/channels");

    public static final Uri STREAMS_URI =
            Uri.parse("content://team.halvatv.android.stb.home.atvcenter.daily.base/streams");

    public static final Uri VIRTUAL_PLAYLIST_URI =
            Uri.parse("content://team.halvatv.android.stb.home.atvcenter.daily.base/virtual_playlist");

    // Other names the callers use for the same tables.
    public static final Uri SOURCE_URI = SOURCES_URI;
    public static final Uri BASE_URI = SOURCES_URI;
    public static final Uri SOURCE_DETAIL_URI = CATCHUP_VAL_URI;
    public static final Uri SOURCE_ITEMS_URI = CHANNELS_URI;
    public static final Uri CHANNEL_LINKS_URI = STREAMS_URI;
    public static final Uri CONTENT_URI = VIRTUAL_PLAYLIST_URI;

    /**
     * Holds codes for the registered paths. A URI that is not registered, or that has extra
     * segments such as .../channels/5, matches NO_MATCH and falls through to each switch's
     * default.
     */
    public static final UriMatcher URI_MATCHER;

    private static final int URI_CHANNELS = 1;
    private static final int URI_STREAM_OBJECTS = 2;
    private static final int URI_CHANNELS_MULTI_DATA = 3;
    private static final int URI_EPG_CHANNELS = 4;
    private static final int URI_SOURCES = 5;
    private static final int URI_VIRTUAL_PLAYLIST = 6;
    private static final int URI_DOWNLOAD_CHECKER = 7;
    private static final int URI_CATCHUP_VAL = 8;

    static{
        Uri.parse("content://team.halvatv.android.stb.home.atvcenter.daily.base/download_checker");
        Uri.parse("content://team.halvatv.android.stb.home.atvcenter.daily.base/channels_multidata");
        Uri.parse("content://team.halvatv.android.stb.home.atvcenter.daily.base/epg_channels");
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI("team.halvatv.android.stb.home.atvcenter.daily.base", "sources", URI_SOURCES);
        URI_MATCHER.addURI("team.halvatv.android.stb.home.atvcenter.daily.base", "catchup_val", URI_CATCHUP_VAL);
        URI_MATCHER.addURI("team.halvatv.android.stb.home.atvcenter.daily.base", "channels", URI_CHANNELS);
        URI_MATCHER.addURI("team.halvatv.android.stb.home.atvcenter.daily.base", "streams", URI_STREAM_OBJECTS);
        URI_MATCHER.addURI("team.halvatv.android.stb.home.atvcenter.daily.base", "channels_multidata", URI_CHANNELS_MULTI_DATA);
        URI_MATCHER.addURI("team.halvatv.android.stb.home.atvcenter.daily.base", "epg_channels", URI_EPG_CHANNELS);
        URI_MATCHER.addURI("team.halvatv.android.stb.home.atvcenter.daily.base", "virtual_playlist", URI_VIRTUAL_PLAYLIST);
    }

    public BaseDbHelper dbHelper;

    @Override
    public boolean onCreate() {
        // No database is opened here; each operation asks the shared helper for a readable or
        // writable database when it runs. Returning true reports the provider as loaded.
        this.dbHelper = BaseDbHelper.getInstance(getContext());
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        switch (URI_MATCHER.match(uri)) {
            case URI_SOURCES:
                cursor = db.query("sources", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case URI_CATCHUP_VAL:
                cursor = db.query("catchup_val", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case URI_CHANNELS:
                cursor = db.query("channels", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case URI_VIRTUAL_PLAYLIST:
                cursor = db.query("virtual_playlist", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }

        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case URI_CHANNELS:
                return "vnd.android.cursor.dir/vnd.content://team.halvatv.android.stb.home.atvcenter.daily.base/channels";
            case URI_STREAM_OBJECTS:
                return "vnd.android.cursor.dir/vnd.content://team.halvatv.android.stb.home.atvcenter.daily.base/streams";
            case URI_SOURCES:
                return "vnd.android.cursor.dir/vnd.content://team.halvatv.android.stb.home.atvcenter.daily.base/sources";
            case URI_VIRTUAL_PLAYLIST:
                return "vnd.android.cursor.dir/vnd.content://team.halvatv.android.stb.home.atvcenter.daily.base/virtual_playlist";
            case URI_DOWNLOAD_CHECKER:
                return "vnd.android.cursor.dir/vnd.content://team.halvatv.android.stb.home.atvcenter.daily.base/download_checker";
            case URI_CHANNELS_MULTI_DATA:
                return "vnd.android.cursor.dir/vnd.content://team.halvatv.android.stb.home.atvcenter.daily.base/channels_multidata";
            case URI_EPG_CHANNELS:
                return "vnd.android.cursor.dir/vnd.content://team.halvatv.android.stb.home.atvcenter.daily.base/epg_channels";
            case URI_CATCHUP_VAL:
                return "vnd.android.cursor.dir/vnd.content://team.halvatv.android.stb.home.atvcenter.daily.base/catchup_val";
            default:
                return null;
        }
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        switch (URI_MATCHER.match(uri)) {
            case URI_VIRTUAL_PLAYLIST:
                dbHelper.getWritableDatabase().insert("virtual_playlist", null, values);
                break;
            default:
                break;
        }
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        int uriType = URI_MATCHER.match(uri);
        int rowsDeleted = 0;
        switch (uriType) {
            case URI_STREAM_OBJECTS:
                rowsDeleted = dbHelper.getWritableDatabase().delete("streams", selection, selectionArgs);
                break;
            case URI_CHANNELS:
                rowsDeleted = dbHelper.getWritableDatabase().delete("channels", selection, selectionArgs);
                break;
            case URI_CHANNELS_MULTI_DATA:
                rowsDeleted = dbHelper.getWritableDatabase().delete("channels_multidata", selection, selectionArgs);
                break;
            case URI_EPG_CHANNELS:
                rowsDeleted = dbHelper.getWritableDatabase().delete("epg_channels", selection, selectionArgs);
                Log.w("d", "d" + rowsDeleted);
                break;
            case URI_VIRTUAL_PLAYLIST:
                rowsDeleted = dbHelper.getWritableDatabase().delete("virtual_playlist", selection, selectionArgs);
                break;
            default:
                break;
        }
        return rowsDeleted;
    }

    /**
     * Table lookup used by bulkInsert. sources and catchup_val map to null, so bulk inserts into
     * them do nothing and return 0.
     */
    public String getTableName(@NonNull Uri uri) {
        int matcher = URI_MATCHER.match(uri);
        String tableName;
        switch (matcher) {
            case URI_STREAM_OBJECTS:
                tableName = "streams";
                break;
            case URI_CHANNELS:
                tableName = "channels";
                break;
            case URI_CHANNELS_MULTI_DATA:
                tableName = "channels_multidata";
                break;
            case URI_EPG_CHANNELS:
                tableName = "epg_channels";
                break;
            case URI_VIRTUAL_PLAYLIST:
                tableName = "virtual_playlist";
                break;
            default:
                tableName = null;
                break;
        }
        return tableName;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int rowsUpdate;
        switch (URI_MATCHER.match(uri)) {
            case URI_CATCHUP_VAL:
                rowsUpdate = dbHelper.getWritableDatabase().update("catchup_val", values, selection, selectionArgs);
                break;
            case URI_SOURCES:
                rowsUpdate = dbHelper.getWritableDatabase().update("sources", values, selection, selectionArgs);
                break;
            default:
                rowsUpdate = 0;
        }

        return rowsUpdate;
    }

    @Override
    public int bulkInsert(@NonNull Uri uri, @NonNull ContentValues[] contentValues) {
        String tableName = getTableName(uri);
        if (tableName!=null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransactionNonExclusive();
            try {
                int inserted = 0;
                for (ContentValues cv : contentValues) {
                    if (db.insert(tableName, null, cv) != -1)
                        inserted++;
                }
                db.setTransactionSuccessful();
                // Returns the number of rows that were actually inserted.
                return inserted;
            } finally {
                db.endTransaction();
            }
        }

        return 0;
    }

}
