/*
 * Content provider that exposes the channel database tables to other components through content
 * URIs under one authority. The static UriMatcher maps each path to an int code, and query,
 * delete, getType and getTableName switch on that code. onCreate fetches the ChannelDatabase
 * singleton, and every other method reads it through channelDatabase. query serves channels,
 * dictiondata, multidata and a joined dictiondatachannel result. bulkInsert writes rows in one
 * transaction. insert and update change nothing and return null and 0.
 */
package team.anterra.player.universalchannels;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import androidx.annotation.Nullable;

import io.requery.android.database.sqlite.SQLiteDatabase;

import app.settings.ChannelDatabase;

/**
 * Класс предоставляет API для получения информации по телеканалам
 */

public class UCContentProvider extends ContentProvider {

    /**
     * The framework instantiates the provider through this no-argument constructor; setup is
     * deferred to onCreate.
     */
    public UCContentProvider() {
    }

    // Константы для идентификации запросов к таблицам
    private static final int CHANNELS = 1;
    /**
     * These codes only need to be distinct within uriMatcher; they carry no meaning beyond
     * selecting a switch branch.
     */
    private static final int LANGUAGE = 3;
    private static final int DICTION = 4;
    private static final int DICTIONDATA = 5;
    private static final int DICTIONDATACHANNEL = 6;
    private static final int MULTIDATA = 7;
    public static final UriMatcher uriMatcher;
    static {
        // URI всех таблиц
        Uri.parse("content://team.halvatv.android.stb.home.atvcenter.daily.uchannels/channels");
        Uri.parse("content://team.halvatv.android.stb.home.atvcenter.daily.uchannels/language");
        Uri.parse("content://team.halvatv.android.stb.home.atvcenter.daily.uchannels/diction");
        Uri.parse("content://team.halvatv.android.stb.home.atvcenter.daily.uchannels/dictiondata");
        Uri.parse("content://team.halvatv.android.stb.home.atvcenter.daily.uchannels/dictiondatachannel");
        Uri.parse("content://team.halvatv.android.stb.home.atvcenter.daily.uchannels/multidata");
        // With NO_MATCH as the root code, match returns -1 for unknown paths, so they reach the
        // default or fall-through paths of each switch.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("team.halvatv.android.stb.home.atvcenter.daily.uchannels", "channels", CHANNELS);
        uriMatcher.addURI("team.halvatv.android.stb.home.atvcenter.daily.uchannels", "language", LANGUAGE);
        uriMatcher.addURI("team.halvatv.android.stb.home.atvcenter.daily.uchannels", "diction", DICTION);
        uriMatcher.addURI("team.halvatv.android.stb.home.atvcenter.daily.uchannels", "dictiondata", DICTIONDATA);
        uriMatcher.addURI("team.halvatv.android.stb.home.atvcenter.daily.uchannels", "dictiondatachannel", DICTIONDATACHANNEL);
        uriMatcher.addURI("team.halvatv.android.stb.home.atvcenter.daily.uchannels", "multidata", MULTIDATA);
    }
    /**
     * Assigned in onCreate; every other method dereferences it.
     */
    public ChannelDatabase channelDatabase;


    @Override
    public int bulkInsert(Uri uri, ContentValues[] contentValues){
        int count = 0;
        // A null name means an unknown URI or dictiondatachannel; the method then returns 0
        // without opening the database.
        String mTableName = getTableName(uri);
        if(mTableName != null) {
            SQLiteDatabase sqlDB = channelDatabase.getWritableDatabase();
            // All rows go in one transaction. If an exception escapes before
            // setTransactionSuccessful, endTransaction in the finally block rolls everything back.
            sqlDB.beginTransaction();
            try {
                for (ContentValues value : contentValues) {
                    // insert returns -1 for a row that failed. That row is skipped and not
                    // counted, and the transaction still commits. For example, with three values
                    // of which one conflicts, the method returns 2.
                    if (sqlDB.insert(mTableName, null, value) != -1)
                        count++;
                }
                sqlDB.setTransactionSuccessful();
            } finally {
                sqlDB.endTransaction();
            }
        }
        return count;
    }


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Создаём переменную результата
        int result = 0;
        // The selection and its arguments go straight to SQLite, where a null selection deletes
        // every row. dictiondatachannel and unknown URIs fall through and return 0.
        switch (uriMatcher.match(uri)) {
            case CHANNELS:
                // Чтобы удалить записи, используем метод delete(), передавая ему имя таблицы,
                // условие и его аргументы.
                result=channelDatabase.getWritableDatabase().delete("channels", selection, selectionArgs);
                break;
            case MULTIDATA:
                result=channelDatabase.getWritableDatabase().delete("multidata", selection, selectionArgs);
                break;
            case LANGUAGE:
                result=channelDatabase.getWritableDatabase().delete("language", selection, selectionArgs);
                break;
            case DICTION:
                result=channelDatabase.getWritableDatabase().delete("diction", selection, selectionArgs);
                break;
            case DICTIONDATA:
                result=channelDatabase.getWritableDatabase().delete("dictiondata", selection, selectionArgs);
                break;
        }
        return result;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        // Each table URI gets a directory MIME type. dictiondatachannel and unknown URIs get null.
        switch (uriMatcher.match(uri)) {
            case CHANNELS:
                return "vnd.android.cursor.dir/vnd.content://team.halvatv.android.stb.home.atvcenter.daily.uchannels/channels";
            case MULTIDATA:
                return "vnd.android.cursor.dir/vnd.content://team.halvatv.android.stb.home.atvcenter.daily.uchannels/multidata";
            case LANGUAGE:
                return "vnd.android.cursor.dir/vnd.content://team.halvatv.android.stb.home.atvcenter.daily.uchannels/language";
            case DICTION:
                return "vnd.android.cursor.dir/vnd.content://team.halvatv.android.stb.home.atvcenter.daily.uchannels/diction";
            case DICTIONDATA:
                return "vnd.android.cursor.dir/vnd.content://team.halvatv.android.stb.home.atvcenter.daily.uchannels/dictiondata";
            default:
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Nothing is written, so single rows must go through bulkInsert.
        return null;
    }

    @Override
    public boolean onCreate() {
        channelDatabase = ChannelDatabase.getInstance(getContext());
        // Returning true tells the framework the provider loaded successfully.
        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // Открываем базу данных для чтения
        SQLiteDatabase db = channelDatabase.getReadableDatabase();
        Cursor cursor = null;

        // language and diction have codes but no case here, so querying them throws like an
        // unknown URI.
        switch (uriMatcher.match(uri)) {
            case CHANNELS:
                 // Запрос к таблице баз данных c заданными условиями запроса
                cursor = db.query(
                        "channels",   // Определяет, из какой таблицы вы читаете данные
                        projection,                 // Список имен столбцов, которые вы хотите получить.
                        // Возвращаются все столбцы, если значение NULL.
                        selection,                  // Условие выборки строк
                        selectionArgs,              // Аргументы (значения) условия выборки строк
                        null,
                        null,
                        sortOrder                   // Сортировки, как строк возвращаемого курсора
                );
                break;
            case DICTIONDATA:
                cursor = db.query(
                        "dictiondata",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            case MULTIDATA:
                cursor = db.query(
                    "multidata",
                    projection,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    sortOrder
                );
                break;
            // The UNION joins two sources. The first part gives diction values whose lang matches
            // the requested language. The second part, for rows with diction_type 0, gives names
            // from the language table. projection, selection and sortOrder are ignored.
            // selectionArgs must hold at least two entries, and the channel is bound twice: for
            // channel "42" and language "en", the arguments become {"42", "en", "42"}. UNION also
            // drops duplicate rows.
            case DICTIONDATACHANNEL:
                // selectionArgs[0] - канал, selectionArgs[1] - язык
                cursor = db.rawQuery("SELECT dd.field_type, dd.diction_id, d.value FROM diction d, dictiondata dd " +
                        "WHERE dd.baseid_channel=?" +
                        " AND d.lang=?" +
                        " AND dd.diction_type=d.diction_type AND dd.diction_id=d.diction_id " +
                        "UNION " +
                        "SELECT dd.field_type, dd.diction_id, l.name FROM dictiondata dd, language l " +
                        "WHERE dd.baseid_channel=? AND dd.diction_type=0 AND dd.diction_id=l.id",
                        new String[]{selectionArgs[0], selectionArgs[1], selectionArgs[0]});
                break;
            default:
                // Unlike delete, which returns 0, query rejects unmatched URIs with an exception.
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        // Nothing is changed; 0 rows are always reported.
        return 0;
    }

    /**
     * Maps URI codes to table names for bulkInsert. dictiondatachannel has no table, since it is a
     * join, so it yields null just as unknown URIs do.
     */
    public String getTableName(Uri uri){
        switch(uriMatcher.match(uri)){
            case CHANNELS:
                return "channels";
            case LANGUAGE:
                return "language";
            case DICTION:
                return "diction";
            case DICTIONDATA:
                return "dictiondata";
            case MULTIDATA:
                return "multidata";
            case DICTIONDATACHANNEL:
                return null;
        }
        return null;
    }
}
