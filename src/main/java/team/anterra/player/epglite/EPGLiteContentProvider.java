/*
 * Exposes the sources, channels and programs tables of the EPG database through the Android
 * ContentProvider API, and URI_MATCHER turns each request URI into an integer code that every
 * method switches on. Every call opens a readable or writable database from the helper set in
 * onCreate. Writes are split by table: delete covers all three tables, bulkInsert covers channels
 * and programs, insert covers sources and programs, and update covers only sources. query serves
 * the sources table, one source by number, the later programmes of a channel, each channel's time
 * span for a source and the largest source id, and it throws for any other URI.
 */
package team.anterra.player.epglite;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import androidx.annotation.Nullable;
import android.util.Log;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.util.List;

import app.settings.EpgDatabaseHelper;

public class EPGLiteContentProvider extends ContentProvider {
	/**
	 * Set in onCreate, which the platform runs before any other callback, so the methods below use
	 * it without a null check.
	 */
	public EpgDatabaseHelper dbHelper;

	public EPGLiteContentProvider() {
	}

	/**
	 * Codes 1 to 6 select a whole table or one numbered row; the codes 101 to 104 below select
	 * derived queries.
	 */
	public static final int SOURCES_CODE = 001;
	public static final int SOURCESID_CODE = 002;
	public static final int CHANNELS_CODE = 003;
	public static final int CHANNELSID_CODE = 004;
	public static final int PROGRAMS_CODE = 005;
	public static final int PROGRAMSID_CODE = 006;

	public static final int MAX_PROGRAMS_ID_CODE = 101;
	public static final int EPG_ID_CODE = 102;
	public static final int EPGCHANNEL_CODE = 103;
	public static final int PROGRAMS_PERIOD_CODE = 104;

	public static final UriMatcher URI_MATCHER;

	static {
		Uri.parse("content://team.halvatv.android.stb.home.atvcenter.daily.epglite/sources");
		Uri.parse("content://team.halvatv.android.stb.home.atvcenter.daily.epglite/channels");
		Uri.parse("content://team.halvatv.android.stb.home.atvcenter.daily.epglite/programs");
		Uri.parse("content://team.halvatv.android.stb.home.atvcenter.daily.epglite/epg");
		Uri.parse("content://team.halvatv.android.stb.home.atvcenter.daily.epglite/epgchannel");
		Uri.parse("content://team.halvatv.android.stb.home.atvcenter.daily.epglite/multidatamaxid");
		Uri.parse("content://team.halvatv.android.stb.home.atvcenter.daily.epglite/epgsourcemaxid");
		Uri.parse("content://team.halvatv.android.stb.home.atvcenter.daily.epglite/programsperiod");

		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

		// # matches one segment of digits, so sources/7 yields SOURCESID_CODE while sources/abc
		// yields NO_MATCH.
		URI_MATCHER.addURI("team.halvatv.android.stb.home.atvcenter.daily.epglite", "sources", SOURCES_CODE);
		URI_MATCHER.addURI("team.halvatv.android.stb.home.atvcenter.daily.epglite", "sources/#", SOURCESID_CODE);
		URI_MATCHER.addURI("team.halvatv.android.stb.home.atvcenter.daily.epglite", "channels", CHANNELS_CODE);
		URI_MATCHER.addURI("team.halvatv.android.stb.home.atvcenter.daily.epglite", "channels/#", CHANNELSID_CODE);
		URI_MATCHER.addURI("team.halvatv.android.stb.home.atvcenter.daily.epglite", "programs", PROGRAMS_CODE);
		URI_MATCHER.addURI("team.halvatv.android.stb.home.atvcenter.daily.epglite", "programs/#", PROGRAMSID_CODE);

		URI_MATCHER.addURI("team.halvatv.android.stb.home.atvcenter.daily.epglite", "epgsourcemaxid", MAX_PROGRAMS_ID_CODE);
		URI_MATCHER.addURI("team.halvatv.android.stb.home.atvcenter.daily.epglite", "epg/#/#", EPG_ID_CODE);
		URI_MATCHER.addURI("team.halvatv.android.stb.home.atvcenter.daily.epglite", "epgchannel", EPGCHANNEL_CODE);

		URI_MATCHER.addURI("team.halvatv.android.stb.home.atvcenter.daily.epglite", "programsperiod/#", PROGRAMS_PERIOD_CODE);
	}

	@Override
	public boolean onCreate() {
		dbHelper = EpgDatabaseHelper.getInstance(getContext());
		return true;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		int ret_rows_count;
		// selection and selectionArgs pass straight to SQLite, so a null selection empties the
		// table; row URIs such as channels/5 delete nothing and return 0.
		switch (URI_MATCHER.match(uri)) {
			case SOURCES_CODE:
				ret_rows_count = dbHelper.getWritableDatabase().delete("sources",selection, selectionArgs);
				break;
			case CHANNELS_CODE:
				ret_rows_count = dbHelper.getWritableDatabase().delete("channels",selection, selectionArgs);
				break;
			case PROGRAMS_CODE:
				ret_rows_count = dbHelper.getWritableDatabase().delete("programs",selection, selectionArgs);
				break;
			default:
				ret_rows_count = 0;
		}
		return ret_rows_count;
	}

	@Override
	@Nullable
	public String getType(Uri uri) {
		// Table URIs get the directory type and row URIs get the item type; programsperiod shares
		// the programs directory type, and epgsourcemaxid or an unmatched URI gives null.
		switch (URI_MATCHER.match(uri)) {
			case SOURCES_CODE:
				return ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.content://team.halvatv.android.stb.home.atvcenter.daily.epglite/sources";
			case SOURCESID_CODE:
				return ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.content://team.halvatv.android.stb.home.atvcenter.daily.epglite/sources";
			case CHANNELS_CODE:
				return ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.content://team.halvatv.android.stb.home.atvcenter.daily.epglite/channels";
			case CHANNELSID_CODE:
				return ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.content://team.halvatv.android.stb.home.atvcenter.daily.epglite/channels";
			case PROGRAMS_PERIOD_CODE:
			case PROGRAMS_CODE:
				return ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.content://team.halvatv.android.stb.home.atvcenter.daily.epglite/programs";
			case PROGRAMSID_CODE:

				return ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.content://team.halvatv.android.stb.home.atvcenter.daily.epglite/programs";
			case EPG_ID_CODE:
				return ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.content://team.halvatv.android.stb.home.atvcenter.daily.epglite/epg";
			case EPGCHANNEL_CODE:
				return ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.content://team.halvatv.android.stb.home.atvcenter.daily.epglite/epgchannel";
		}
		return null;
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		// Only channels and programs URIs name a table here, so a bulk insert to any other URI
		// writes nothing and returns 0.
		String tableName = getTableName(uri);
		int ret_rows_count=0;

		if(tableName != null) {
			SQLiteDatabase database = dbHelper.getWritableDatabase();
			// An exception skips setTransactionSuccessful, so endTransaction rolls the whole batch
			// back and the method returns 0.
			database.beginTransactionNonExclusive();
			Log.w("db","START TRANSACTION size: "+values.length);
			try {
				int inserted = 0;
				for (ContentValues value : values) {
					// insert reports a row it could not store by returning -1 instead of throwing.
					// Such a row does not abort the batch and is not counted.
					if (database.insert(tableName, null, value) != -1)
						inserted++;
				}
				database.setTransactionSuccessful();
				// For example, five values with one refused row commit four rows and return 4.
				ret_rows_count = inserted;
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				database.endTransaction();
				Log.w("db","END TRANSACTION end");
			}
			Log.w("db","Bulk "+tableName+" items: "+values.length);
		}
		return ret_rows_count;
	}

	@Override
	@Nullable
	public Uri insert(Uri uri, ContentValues values) {
		long rowID = -1;
		switch (URI_MATCHER.match(uri)) {
			case SOURCES_CODE:
				rowID = dbHelper.getWritableDatabase().insert("sources",null, values);
				break;
			case PROGRAMS_CODE:
				rowID = dbHelper.getWritableDatabase().insert("programs",null, values);
				break;
		}
		if (rowID == -1)
			return null;
		// The row id is appended to the request URI, for example ".../programs" with id 42 gives
		// ".../programs/42". URIs other than sources and programs, and a failed insert, give null.
		return Uri.parse(uri + "/" + rowID);
	}

	@Override
	@Nullable
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		// segments holds the path parts, so for sources/7 segment 1 is 7.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<String> segments = uri.getPathSegments();
		String qsourceID;
		Cursor c = null;

		switch (URI_MATCHER.match(uri)) {
			case SOURCES_CODE:
				c = db.query("sources", projection, selection, selectionArgs, null, null, sortOrder);
				break;
			case SOURCESID_CODE:
				qsourceID = segments.get(1);
				// Only digits reach this point because of the # pattern; projection, selection and
				// sortOrder are ignored, and all columns of the matching source are returned.
				c = db.rawQuery("SELECT * FROM sources WHERE id_epgsource="+qsourceID,null);
				break;
			case EPGCHANNEL_CODE:
				// The programmes of one channel (selectionArgs: id_channel, time) that end at or
				// after the time, in order, as the EPG provider's epgchannel query gives them.
				c = db.rawQuery("SELECT * FROM programs WHERE id_channel=? AND time_end>=? ORDER BY time_start", selectionArgs);
				break;
			case PROGRAMS_PERIOD_CODE:
				// Gives one row per channel of that source: starts 100 and 200 with ends 150 and
				// 260 on channel 5 give id_channel 5, min_time 100 and max_time 260.
				qsourceID = segments.get(1);
				c = db.rawQuery("SELECT id_channel, min(time_start) min_time, max(time_end) max_time " +
						"FROM programs WHERE id_epgsource="+qsourceID+" GROUP BY id_channel",null);
				break;

			case MAX_PROGRAMS_ID_CODE:
				// Rows whose id equals Integer.MAX_VALUE are left out, and with no other rows the
				// single column holds null.
				c = db.rawQuery("SELECT max(id_epgsource) FROM sources WHERE "+
						"id_epgsource<>2147483647",null);
				break;
			case EPG_ID_CODE:
				String arg_ = segments.get(1);
				String time_interval_sec_ = segments.get(2);
				break;
		// channels, programs and their row URIs are not served by query and throw here, like any
		// unmatched URI.
		default:
			throw new IllegalArgumentException("Wrong URI: " + uri);
	}

		return c;
	}

	/*
	 * Указание на таблицу
	 * @return имя таблицы или null
	 */
	public String getTableName(Uri uri) {
		String tableName = null;
		// bulkInsert uses this to pick its table; sources and row URIs give null.
		switch (URI_MATCHER.match(uri)) {
			case CHANNELS_CODE:
				tableName = "channels";
				break;
			case PROGRAMS_CODE:
				tableName = "programs";
				break;
		}
		return tableName;
	}

	/*
		 * Обновление данных
		 * @return число изменённых строк
 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
					  String[] selectionArgs) {
		int ret_rows_count=0;
		// Only the sources table is updatable; any other URI changes nothing and returns 0.
		switch (URI_MATCHER.match(uri)) {
			case SOURCES_CODE:
			ret_rows_count = dbHelper.getWritableDatabase().
					update("sources",values, selection, selectionArgs);
			break;
		}
		return ret_rows_count;
	}


}
