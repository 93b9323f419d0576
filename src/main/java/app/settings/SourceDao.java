package app.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import io.requery.android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Reads and writes the rows of the "sources" table for the source screens. The table lives in
 * {@link BaseDbHelper}, whose helpers do the work.
 */
public class SourceDao {

    public static BaseDbHelper getInstance(Context context) {
        return BaseDbHelper.getInstance(context);
    }

    /** True when more than one enabled row of the listed kinds exists; see BaseDbHelper. */
    public static boolean hasSources(SQLiteDatabase db, boolean isType1, boolean isType2, boolean isListed1, boolean isListed2, String type1, String type2) {
        return BaseDbHelper.hasMultipleSources(db, isType1, isType2, isListed1, isListed2, type1, type2);
    }

    /** Enabled rows of the two label source kinds, ordered by priority. */
    public static Cursor queryLabelSources(SQLiteDatabase db, boolean isType1, boolean isType2, String type1, String type2) {
        return BaseDbHelper.queryTwoTypes(db, isType1, isType2, type1, type2);
    }

    /** Ids of the sources that belong to the list with this id. */
    public static ArrayList<Long> getLinkedIds(Context context, long listId) {
        return BaseDbHelper.getSourceIdsByList(context, listId);
    }

    public static void deleteSource(Context context, String url, Long sourceId) {
        BaseDbHelper.deleteSource(context, url, sourceId);
    }

    /** Clears the stored modification time of every source of this type, so the next check loads them anew. */
    public static void markChanged(Context context, String type) {
        ContentValues values = new ContentValues();
        values.put("last_modifed", 0);
        getInstance(context).getWritableDatabase().update("sources", values, "type=?", new String[]{type});
    }

    public static boolean urlExists(Context context, String url) {
        return BaseDbHelper.hasSourceWithUrl(context, url);
    }

    public static boolean isUrlEnabled(Context context, String url) {
        return BaseDbHelper.isUrlEnabled(context, url);
    }

    public static long nextId(Context context) {
        return BaseDbHelper.nextSourceId(context);
    }

    public static int getVisualId(Context context, String type) {
        return BaseDbHelper.nextVisualId(context, type);
    }

    public static int countByType(Context context, String type) {
        Cursor cursor = getInstance(context).getReadableDatabase().rawQuery("SELECT count(*) FROM sources WHERE type=?", new String[]{type});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
