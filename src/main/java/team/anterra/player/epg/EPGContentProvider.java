/*
 * Content provider that exposes the EPG tables of EpgDatabase under a single authority. MATCHER
 * turns each URI into a numeric code, and every operation switches on it, though each supports a
 * different set of codes. delete covers four tables, insert and update only epgsources, and
 * bulkInsert the four tables named by getTableName, inside one transaction. query serves plain
 * table reads, max-id lookups and two joined program listings. onCreate must run before any other
 * method, since it is what sets database.
 */
package team.anterra.player.epg;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import androidx.annotation.Nullable;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.util.List;

import app.settings.EpgDatabase;

public class EPGContentProvider extends ContentProvider
{
    public static final Uri URI_EPG_SOURCES = Uri.parse("content://team.halvatv.android.stb.home.atvcenter.daily.epg/epgsources");
    public static final Uri URI_CHANNELS = Uri.parse("content://team.halvatv.android.stb.home.atvcenter.daily.epg/channels");
    public static final Uri URI_PROGRAMS = Uri.parse("content://team.halvatv.android.stb.home.atvcenter.daily.epg/programs");
    public static final Uri URI_MULTIDATA = Uri.parse("content://team.halvatv.android.stb.home.atvcenter.daily.epg/multidata");
    public static final Uri URI_CROSS_CHANNELS = Uri.parse("content://team.halvatv.android.stb.home.atvcenter.daily.epg/crosschannels");
    public static final Uri URI_EPG = Uri.parse("content://team.halvatv.android.stb.home.atvcenter.daily.epg/epg");
    public static final Uri URI_EPG_CHANNEL = Uri.parse("content://team.halvatv.android.stb.home.atvcenter.daily.epg/epgchannel");
    public static final Uri URI_MULTIDATA_MAX_ID = Uri.parse("content://team.halvatv.android.stb.home.atvcenter.daily.epg/multidatamaxid");
    public static final Uri URI_PROGRAMS_PERIOD = Uri.parse("content://team.halvatv.android.stb.home.atvcenter.daily.epg/programsperiod");

    /** Shorter names for the tables above, as the callers use them. */
    public static final Uri CONTENT_URI = URI_EPG_SOURCES;
    /**
     * Aliases of the URIs above; CONTENT_URI and SOURCES_URI both name the epgsources table.
     */
    public static final Uri SOURCES_URI = URI_EPG_SOURCES;
    public static final Uri PROGRAMS_URI = URI_PROGRAMS;
    public static final Uri MULTIDATA_URI = URI_MULTIDATA;
    public static final Uri FIELD_URI = URI_CROSS_CHANNELS;

    /**
     * Codes: 1 to 7 and 9 are the tables and their id rows, 100 and 101 are max-id lookups, 102
     * and 103 are joined program listings, and 104 is per-channel time ranges. A URI that matches
     * nothing gives UriMatcher.NO_MATCH.
     */
    public static final UriMatcher MATCHER;

    static
    {
        Uri.parse("content://team.halvatv.android.stb.home.atvcenter.daily.epg/epgsourcemaxid");
        MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        MATCHER.addURI("team.halvatv.android.stb.home.atvcenter.daily.epg", "epgsources", 1);
        MATCHER.addURI("team.halvatv.android.stb.home.atvcenter.daily.epg", "epgsources/#", 2);
        MATCHER.addURI("team.halvatv.android.stb.home.atvcenter.daily.epg", "channels", 3);
        MATCHER.addURI("team.halvatv.android.stb.home.atvcenter.daily.epg", "channels/#", 4);
        MATCHER.addURI("team.halvatv.android.stb.home.atvcenter.daily.epg", "programs", 5);
        MATCHER.addURI("team.halvatv.android.stb.home.atvcenter.daily.epg", "programs/#", 6);
        MATCHER.addURI("team.halvatv.android.stb.home.atvcenter.daily.epg", "multidata", 7);
        MATCHER.addURI("team.halvatv.android.stb.home.atvcenter.daily.epg", "multidatamaxid", 100);
        MATCHER.addURI("team.halvatv.android.stb.home.atvcenter.daily.epg", "crosschannels", 9);
        MATCHER.addURI("team.halvatv.android.stb.home.atvcenter.daily.epg", "multidatamaxid", 100);
        MATCHER.addURI("team.halvatv.android.stb.home.atvcenter.daily.epg", "epgsourcemaxid", 101);
        // The first number is a time bound and the second a per-channel row limit; see case 102 in
        // query.
        MATCHER.addURI("team.halvatv.android.stb.home.atvcenter.daily.epg", "epg/#/#", 102);
        MATCHER.addURI("team.halvatv.android.stb.home.atvcenter.daily.epg", "epgchannel", 103);
        // The number is an epgsource id; see case 104 in query.
        MATCHER.addURI("team.halvatv.android.stb.home.atvcenter.daily.epg", "programsperiod/#", 104);
    }

    public EpgDatabase database;

    /**
     * Only codes 1, 3, 5 and 9 delete anything. Any other URI, or an exception, which is caught
     * and printed, returns 0.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        int count = 0;
        try
        {
            switch (MATCHER.match(uri))
            {
                case 1:
                    count = database.getWritableDatabase().delete("epgsources", selection, selectionArgs);
                    break;

                case 3:
                    count = database.getWritableDatabase().delete("channels", selection, selectionArgs);
                    break;

                case 5:
                    count = database.getWritableDatabase().delete("programs", selection, selectionArgs);
                    break;

                case 9:
                    count = database.getWritableDatabase().delete("crosschannels", selection, selectionArgs);
                    break;
            }
        } catch (Exception e)
        {
            e.printStackTrace();;
        }

        return count;
    }

    @Override
    @Nullable
    public String getType(Uri uri)
    {
        // Codes 101 and unmatched URIs fall through to null.
        switch (MATCHER.match(uri))
        {
            case 1:
                return "vnd.android.cursor.dir/vnd.content://team.halvatv.android.stb.home.atvcenter.daily.epg/epgsources";

            case 2:
                return "vnd.android.cursor.item/vnd.content://team.halvatv.android.stb.home.atvcenter.daily.epg/epgsources";

            case 3:
                return "vnd.android.cursor.dir/vnd.content://team.halvatv.android.stb.home.atvcenter.daily.epg/channels";

            case 4:
                return "vnd.android.cursor.item/vnd.content://team.halvatv.android.stb.home.atvcenter.daily.epg/channels";

            case 5:
                return "vnd.android.cursor.dir/vnd.content://team.halvatv.android.stb.home.atvcenter.daily.epg/programs";

            case 6:
                return "vnd.android.cursor.item/vnd.content://team.halvatv.android.stb.home.atvcenter.daily.epg/programs";

            case 7:
                return "vnd.android.cursor.item/vnd.content://team.halvatv.android.stb.home.atvcenter.daily.epg/multidata";

            case 9:
                return "vnd.android.cursor.dir/vnd.content://team.halvatv.android.stb.home.atvcenter.daily.epg/crosschannels";

            case 100:
                return "vnd.android.cursor.item/vnd.content://team.halvatv.android.stb.home.atvcenter.daily.epg/multidata";

            case 102:
                return "vnd.android.cursor.item/vnd.content://team.halvatv.android.stb.home.atvcenter.daily.epg/epg";

            case 103:
                return "vnd.android.cursor.item/vnd.content://team.halvatv.android.stb.home.atvcenter.daily.epg/epgchannel";

            case 104:
                return "vnd.android.cursor.dir/vnd.content://team.halvatv.android.stb.home.atvcenter.daily.epg/programs";
        }

        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues)
    {
        // Only code 1 inserts. Any other URI keeps -1, and a failed insert also returns -1, so
        // both yield null.
        Long rowId = -1L;
        if (MATCHER.match(uri) == 1)
            rowId = database.getWritableDatabase().insert("epgsources", null, contentValues);
        if (rowId == -1)
            return null;

        // Appending the new row id gives a URI of the form epgsources/12, which MATCHER resolves
        // to code 2.
        return Uri.parse(uri + "/" + rowId);
    }

    /**
     * Takes the shared EpgDatabase instance, which every other method reads through this field.
     */
    @Override
    public boolean onCreate()
    {
        database = EpgDatabase.getInstance(getContext());
        return true;
    }

    @Override
    @Nullable
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        Cursor cursor;
        SQLiteDatabase db = database.getReadableDatabase();

        // For codes 2, 102 and 104, segment 0 is the path name and segments 1 and 2 are its
        // numbers.
        List<String> segments = uri.getPathSegments();
        String idString;
        switch (MATCHER.match(uri))
        {
            case 1:
                cursor = db.query("epgsources", projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case 2:
                // The # pattern allows only digits here, and the id is spliced straight into the
                // SQL.
                idString = segments.get(1);
                cursor = db.rawQuery("SELECT * FROM epgsources WHERE id_epgsource=" + idString, null);
                break;

            case 9:
                cursor = db.query("crosschannels", projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case 100:
                // One-row cursor holding the largest multidata id, or a null value when the table
                // is empty.
                cursor = db.rawQuery("SELECT max(id_multidata) FROM multidata", null);
                break;

            case 101:
                // Any source whose id equals Integer.MAX_VALUE is left out of the maximum.
                cursor = db.rawQuery("SELECT max(id_epgsource) FROM epgsources WHERE id_epgsource<>2147483647", null);
                break;

            // The caller's selection is inserted verbatim as the IN list, so it must be a
            // comma-separated list of channel uids. The time bound is bound twice and the count
            // becomes the LIMIT of the correlated subquery. With epg/500/5, each channel and
            // source pair yields at most 5 programs ending at or after 500, ordered by channel,
            // start time and source priority.
            case 102:
                idString = segments.get(1);
                String maxCount = segments.get(2);
                cursor = db.rawQuery(
                        "SELECT cr.uid_channel, cr.id_epgsource, s.id_visual, s.priority, p.time_start, p.time_end, mp.field_type, mp.language, mp.value " +
                                "FROM epgsources s, crosschannels cr, channels c, programs p, multidata mp " +
                                "WHERE s.id_epgsource = cr.id_epgsource AND cr.uid_channel in (" +
                                selection +
                                ") AND cr.id_epgsource=c.id_epgsource AND cr.field_type='*' AND cr.value=c.id_epgchannel AND c.id_epgchannel = p.id_epgchannel " +
                                "AND c.id_epgsource=p.id_epgsource AND p.id_multidata=mp.id_multidata AND p.time_end>=? " +
                                "AND p._id IN (SELECT p1._id FROM programs p1 WHERE p1.time_end>=? AND p1.id_epgsource=cr.id_epgsource AND p1.id_epgchannel=cr.value LIMIT ?) " +
                                "ORDER BY cr.uid_channel, p.time_start, s.priority", new String[]{idString, idString, maxCount});
                break;

            // selectionArgs must supply two values, the channel uid and the minimum end time. Only
            // enabled sources are used, and for sources of type CHQ, CHQO or CHQB a program may
            // come from another source id.
            case 103:
                cursor = db.rawQuery(
                        "SELECT cr.uid_channel, s.id_visual, s.priority, p.time_start, p.time_end, mp.field_type, mp.language, mp.value, cr.id_epgsource " +
                                "FROM epgsources s, crosschannels cr, channels c, programs p, multidata mp " +
                                "WHERE s.id_epgsource = cr.id_epgsource AND cr.uid_channel=? AND cr.id_epgsource=c.id_epgsource AND cr.field_type='*' " +
                                "AND cr.value=c.id_epgchannel AND c.id_epgchannel = p.id_epgchannel AND " +
                                "(c.id_epgsource=p.id_epgsource OR s.type='CHQ' OR s.type='CHQO' OR s.type='CHQB') " +
                                "AND p.id_multidata=mp.id_multidata AND s.enable=1 " +
                                "AND p.time_end>=?" +
                                "ORDER BY p.time_start, s.priority", selectionArgs);
                break;

            case 104:
                idString = segments.get(1);
                // One row per channel of the given source, with its earliest start and latest end.
                cursor = db.rawQuery("SELECT id_epgchannel, min(time_start) min_time, max(time_end) max_time FROM programs WHERE id_epgsource=" + idString + " GROUP BY id_epgchannel", null);
                break;

            // Every code without a case here, including 3 to 7, throws instead of returning null.
            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }

        return cursor;
    }

    /**
     * Only code 1 updates; every other URI returns 0 without touching the database.
     */
    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs)
    {
        int count = 0;
        if (MATCHER.match(uri) == 1)
            count = database.getWritableDatabase().update("epgsources", contentValues, selection, selectionArgs);
        return count;
    }

    /**
     * Codes 1 and 2, epgsources, are absent, so bulkInsert treats them like unmatched URIs.
     */
    public String getTableName(Uri uri)
    {
        switch (MATCHER.match(uri))
        {
            case 3:
                return "channels";

            case 5:
                return "programs";

            case 7:
                return "multidata";

            case 9:
                return "crosschannels";

            default:
                return null;
        }
    }

    /**
     * Returns 0 for a URI with no table name.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values)
    {
        int count = 0;
        String tableName = getTableName(uri);
        if (tableName != null)
        {
            SQLiteDatabase db = database.getWritableDatabase();
            db.beginTransactionNonExclusive();
            try
            {
                int inserted = 0;
                // Rows whose insert returns -1 are skipped without aborting, so 10 values with 2
                // failures return 8 and keep 8 rows. A null array throws inside the try and is
                // caught, so it returns 0.
                for (ContentValues cv : values)
                    if (db.insert(tableName, null, cv) != -1)
                        inserted++;
                db.setTransactionSuccessful();
                count = inserted;
            } catch (Exception e)
            {
                e.printStackTrace();
            } finally
            {
                // If an exception skipped setTransactionSuccessful, ending here rolls back every
                // row and count stays 0.
                db.endTransaction();
            }
        }

        return count;
    }
}
