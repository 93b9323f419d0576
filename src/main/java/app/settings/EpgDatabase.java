/*
 * Keeps the electronic programme guide in its own SQLite file, through one shared helper, and
 * offers static methods that read and write it. Sources, channels and programs each point to a
 * group of per-language text rows in multidata through id_multidata. The crosschannels table links
 * playlist channels to guide channel ids; insertCrossChannels and insertCrossChannelsAll derive
 * its '*' rows, and deleteOldPrograms keeps only programs that such a row reaches. Several methods
 * also update the url-keyed tables of the database opened through BaseDbHelper, in a separate
 * step. The static instance and lastId, the cached multidata counter, are shared by every caller.
 */
package app.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Pair;

import io.requery.android.database.sqlite.SQLiteDatabase;
import io.requery.android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Map;

import team.anterra.player.ApplicationBase;
import team.anterra.player.BaseContentProvider;
import team.anterra.player.epg.EPGContentProvider;
import team.anterra.player.epg.ListMultiKeyValue;
import team.anterra.player.epg.MultiKeyValue;
import team.anterra.player.epg.works.EpgCheckerWork;

/**
 * Helper for epg.db; every table it creates has an autoincrement _id key, the BaseColumns row id.
 */
public class EpgDatabase extends SQLiteOpenHelper implements BaseColumns {
	// Database version.
	private static final int DATABASE_VERSION = 5;
	// Database file name
	private static final String DATABASE_NAME = "epg.db";
	/**
	 * id_epgsource appears in sources, channels, programs and crosschannels, and is the key the
	 * deletes and joins below match on.
	 */
	public static final String TABLE_SOURCES = "epgsources";
	public static final String COLUMN_EPG_SOURCE_ID = "id_epgsource";
	public static final String COLUMN_EPG_CHANNEL_ID = "id_epgchannel";
	private static final String TABLE_CHANNELS = "channels";
	private static final String TABLE_PROGRAMS = "programs";
	/**
	 * Each id_multidata groups several rows (field type, language, value); channels and programs
	 * hold only the group id.
	 */
	private static final String TABLE_MULTIDATA = "multidata";
	private static final String TABLE_CROSS_CHANNELS = "crosschannels";

	/**
	 * Created lazily by getInstance; closeDatabase closes it but keeps the reference, and the next
	 * getWritableDatabase call on the same helper opens the file again.
	 */
	public static EpgDatabase instance;

	/**
	 * Last multidata id handed out by nextId; null means it has not been read from the database
	 * yet, and resetState sets it back to null.
	 */
	public static Long lastId = null;

	/**
	 * Opening is lazy: the file is created or upgraded on the first getWritableDatabase or
	 * getReadableDatabase call, not here.
	 */
	public EpgDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Getting the writable database may run onCreate or onUpgrade first; WAL is switched on only
	 * when it is off, and any failure is printed and ignored.
	 */
	public static void enableWal(Context context){
		SQLiteDatabase db = EpgDatabase.getInstance(context).getWritableDatabase();
		try {
			if (!db.isWriteAheadLoggingEnabled()) {
				db.enableWriteAheadLogging();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An open transaction is ended without being marked successful, so its changes roll back; it
	 * has to end before WAL can be turned off, since the platform refuses that while a transaction
	 * is open.
	 */
	public static void closeDatabase(Context context){
		SQLiteDatabase db = EpgDatabase.getInstance(context).getWritableDatabase();
		try {
			if(db.inTransaction()){
				db.endTransaction();
			}
			db.disableWriteAheadLogging();
			EpgDatabase.getInstance(context).close();
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized so two first callers cannot build two helpers; the application context is
	 * stored so the singleton does not hold a shorter-lived context.
	 */
	public static synchronized EpgDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new EpgDatabase(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onConfigure(SQLiteDatabase db) {
		super.onConfigure(db);
		db.execSQL("PRAGMA temp_store = MEMORY;");
		db.execSQL("PRAGMA foreign_keys=ON;");
		// A positive cache_size counts pages, not bytes.
		db.execSQL("PRAGMA cache_size = 100000;");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	/**
	 * oldVersion and newVersion are not read: every ALTER is tried, columns that already exist
	 * fail inside execSafely, and the missing ones are added, so any older file ends up with the
	 * full epgsources column set.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		execSafely(db, "ALTER TABLE epgsources ADD COLUMN id_list INTEGER DEFAULT 0");
		execSafely(db, "ALTER TABLE epgsources ADD COLUMN id_visual INTEGER DEFAULT 0");
		execSafely(db, "ALTER TABLE epgsources ADD COLUMN source_catchup_enable INTEGER DEFAULT 1");
		execSafely(db, "ALTER TABLE epgsources ADD COLUMN catchup_enable INTEGER DEFAULT 0");
		execSafely(db, "ALTER TABLE epgsources ADD COLUMN catchup_host TEXT DEFAULT ''");
		execSafely(db, "ALTER TABLE epgsources ADD COLUMN catchup_type TEXT DEFAULT ''");
		execSafely(db, "ALTER TABLE epgsources ADD COLUMN catchup_template TEXT DEFAULT ''");
		execSafely(db, "ALTER TABLE epgsources ADD COLUMN catchup_time INTEGER DEFAULT 0");
		execSafely(db, "ALTER TABLE epgsources ADD COLUMN mode_tvgid TEXT DEFAULT ''");
		execSafely(db, "ALTER TABLE epgsources ADD COLUMN internal_sources INTEGER DEFAULT 0");
		execSafely(db, "ALTER TABLE epgsources ADD COLUMN useragent_items TEXT DEFAULT ''");
		execSafely(db, "ALTER TABLE epgsources ADD COLUMN useragent_items_fromsource TEXT DEFAULT ''");
		execSafely(db, "ALTER TABLE epgsources ADD COLUMN content_lastmodified INTEGER DEFAULT 0");
		execSafely(db, "ALTER TABLE epgsources ADD COLUMN content_length INTEGER DEFAULT 0");
		execSafely(db, "ALTER TABLE epgsources ADD COLUMN need_parse INTEGER DEFAULT 1");
		execSafely(db, "ALTER TABLE epgsources ADD COLUMN catchup_edited INTEGER DEFAULT 0");
		execSafely(db, "ALTER TABLE epgsources ADD COLUMN catchup_template_user TEXT DEFAULT ''");
	}

	/**
	 * Errors are printed, not thrown, so the caller cannot tell whether the statement ran.
	 */
	public void execSafely(SQLiteDatabase db, String sql) {
		try {
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * IF NOT EXISTS makes each statement a no-op on tables and indexes that already exist; only
	 * the epgsources statement is wrapped in execSafely, so a failure in any later statement still
	 * aborts onCreate.
	 */
	public void createTables(SQLiteDatabase db) {
		// Each %s takes the next argument in order (table, then 33 columns), so a new column needs
		// a placeholder with its type at the same position, an argument, and a matching ADD COLUMN
		// in onUpgrade.
		String SCRIPT_CREATE_TABLE_SOURCES = String
				.format("CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY AUTOINCREMENT, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s TEXT DEFAULT '',%s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s TEXT DEFAULT '',%s TEXT DEFAULT '',%s TEXT DEFAULT '',%s TEXT DEFAULT '',%s TEXT DEFAULT '',%s INTEGER DEFAULT 0,%s TEXT DEFAULT '',%s TEXT DEFAULT '',%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 1,%s INTEGER DEFAULT 1,%s INTEGER DEFAULT 1,%s INTEGER DEFAULT 1,%s TEXT DEFAULT '',%s INTEGER DEFAULT 0,%s TEXT DEFAULT '',%s TEXT DEFAULT '',%s TEXT DEFAULT '',%s INTEGER DEFAULT 0,%s TEXT DEFAULT '',%s INTEGER DEFAULT 0,%s TEXT DEFAULT '',%s TEXT DEFAULT '',%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 1)",
						TABLE_SOURCES, COLUMN_EPG_SOURCE_ID, "id_list", "id_visual", "type", "priority",
						"visible", "enable", "name", "url", "login", "password", "typeapi", "refreshDescription", "logo", "badge", "last_modifed", "isuse",
						"isuse_logo", "source_catchup_enable", "catchup_enable", "catchup_host", "catchup_edited", "catchup_type", "catchup_template", "catchup_template_user", "catchup_time", "mode_tvgid", "internal_sources", "useragent_items",
						"useragent_items_fromsource", "content_lastmodified", "content_length", "need_parse");
		execSafely(db, SCRIPT_CREATE_TABLE_SOURCES);
		// Serves the "id_epgsource IN (SELECT ...)" subqueries in cleanupOrphans and the deletes
		// by source id.
		db.execSQL("CREATE INDEX IF NOT EXISTS idx_epgsources_id_epgsource ON "+TABLE_SOURCES+"("+COLUMN_EPG_SOURCE_ID+")");

		// In insertCrossChannels, an 'I' row's value is copied as a guide channel id, an 'N' row's
		// value is matched against multidata values, and the '*' rows are the result that
		// deleteOldPrograms joins on.
		String SCRIPT_CREATE_TABLE_CROSS_CHANNEL = String.format(
				"CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY AUTOINCREMENT,%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 0,%s TEXT DEFAULT '',%s TEXT DEFAULT '',%s INTEGER DEFAULT 0)",
				TABLE_CROSS_CHANNELS, "uid_channel", COLUMN_EPG_SOURCE_ID, "field_type", "value", "archive_time");
		db.execSQL(SCRIPT_CREATE_TABLE_CROSS_CHANNEL);
		db.execSQL("CREATE INDEX IF NOT EXISTS idx_" + TABLE_CROSS_CHANNELS + "_uidchannel ON "
				+ TABLE_CROSS_CHANNELS + "(uid_channel)");
		db.execSQL("CREATE INDEX IF NOT EXISTS idx_" + TABLE_CROSS_CHANNELS + "_idepgsource ON "
				+ TABLE_CROSS_CHANNELS + "(" + COLUMN_EPG_SOURCE_ID + ")");
		db.execSQL("CREATE INDEX IF NOT EXISTS idx_" + TABLE_CROSS_CHANNELS + "_fieldtype ON "
				+ TABLE_CROSS_CHANNELS + "(field_type)");
		db.execSQL("CREATE INDEX IF NOT EXISTS idx_" + TABLE_CROSS_CHANNELS + "_value ON "
				+ TABLE_CROSS_CHANNELS + "(value)");

		String SCRIPT_CREATE_TABLE_CHANNELS = String
				.format("CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY AUTOINCREMENT,%s INTEGER DEFAULT 0,%s TEXT DEFAULT '',%s INTEGER DEFAULT 0,%s TEXT DEFAULT '')",
						TABLE_CHANNELS, COLUMN_EPG_SOURCE_ID, COLUMN_EPG_CHANNEL_ID, "id_multidata", "icon");
		db.execSQL(SCRIPT_CREATE_TABLE_CHANNELS);
		db.execSQL("CREATE INDEX IF NOT EXISTS idx_" + TABLE_CHANNELS + "_idepgsource ON " + TABLE_CHANNELS + "("
				+ COLUMN_EPG_SOURCE_ID + ")");
		db.execSQL("CREATE INDEX IF NOT EXISTS idx_" + TABLE_CHANNELS + "_idepgchanels ON " + TABLE_CHANNELS + "("
				+ COLUMN_EPG_CHANNEL_ID + ")");
		db.execSQL("CREATE INDEX IF NOT EXISTS idx_" + TABLE_CHANNELS + "_idmultidata ON " + TABLE_CHANNELS + "("
				+ "id_multidata" + ")");
		// Deleting a channel row first deletes its whole multidata group, so callers that remove
		// channels also drop their texts; the trigger names multidata, which is created further
		// down, and only runs on a delete.
		db.execSQL("CREATE TRIGGER IF NOT EXISTS delete_channels BEFORE DELETE ON "+TABLE_CHANNELS+" FOR EACH ROW BEGIN DELETE FROM "+TABLE_MULTIDATA+" WHERE id_multidata=OLD.id_multidata; END");

		// deleteOldPrograms compares time_end with currentTime minus a span in milliseconds, so
		// stored times must use the same unit as the currentTime passed in.
		String SCRIPT_CREATE_TABLE_PROGRAMS = String.format(
				"CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY AUTOINCREMENT,%s INTEGER DEFAULT 0,%s TEXT DEFAULT '',%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 0)",
				TABLE_PROGRAMS, "id_epgsource", COLUMN_EPG_CHANNEL_ID, "id_multidata", "time_start", "time_end");
		db.execSQL(SCRIPT_CREATE_TABLE_PROGRAMS);
		db.execSQL("CREATE INDEX IF NOT EXISTS idx_" + TABLE_PROGRAMS + "_" + COLUMN_EPG_SOURCE_ID + " ON "
				+ TABLE_PROGRAMS + "(" + COLUMN_EPG_SOURCE_ID + ")");
		db.execSQL("CREATE INDEX IF NOT EXISTS idx_" + TABLE_PROGRAMS + "_" + COLUMN_EPG_CHANNEL_ID + " ON "
				+ TABLE_PROGRAMS + "(" + COLUMN_EPG_CHANNEL_ID + ")");
		db.execSQL("CREATE INDEX IF NOT EXISTS idx_" + TABLE_PROGRAMS + "_" + "id_multidata" + " ON "
				+ TABLE_PROGRAMS + "(" + "id_multidata" + ")");
		db.execSQL("CREATE INDEX IF NOT EXISTS idx_" + TABLE_PROGRAMS + "_" + "time_start" + " ON " + TABLE_PROGRAMS
				+ "(" + "time_start" + ")");
		db.execSQL("CREATE INDEX IF NOT EXISTS idx_" + TABLE_PROGRAMS + "_" + "time_end" + " ON " + TABLE_PROGRAMS
				+ "(" + "time_end" + ")");
		// Column order matches the deleteOldPrograms join: equality on source and channel, then a
		// range test on time_end.
		db.execSQL("CREATE INDEX IF NOT EXISTS idx_" + TABLE_PROGRAMS + "_opt1 on " + TABLE_PROGRAMS + " (" + COLUMN_EPG_SOURCE_ID+" ASC, "+COLUMN_EPG_CHANNEL_ID+" ASC, "+"time_end"+" ASC)");
		// Same cascade as for channels: a deleted program takes its multidata group with it.
		db.execSQL("CREATE TRIGGER IF NOT EXISTS delete_programs BEFORE DELETE ON "+TABLE_PROGRAMS+" FOR EACH ROW BEGIN DELETE FROM "+TABLE_MULTIDATA+" WHERE id_multidata=OLD.id_multidata; END");

		// One row per value; a group with three languages has three rows sharing one id_multidata.
		String SCRIPT_CREATE_TABLE_MULTIDATA = String.format(
				"CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY AUTOINCREMENT,%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 0,%s TEXT DEFAULT '',%s TEXT DEFAULT '')",
				TABLE_MULTIDATA, "id_multidata", "field_type", "language", "value");
		db.execSQL(SCRIPT_CREATE_TABLE_MULTIDATA);
		db.execSQL("CREATE INDEX IF NOT EXISTS idx_" + TABLE_MULTIDATA + "_id ON " + TABLE_MULTIDATA + "("
				+ "id_multidata" + ")");
		db.execSQL("CREATE INDEX IF NOT EXISTS idx_" + TABLE_MULTIDATA + "_fieldtype ON " + TABLE_MULTIDATA + "("
				+ "field_type" + ")");
		// Serves the cr.value=md.value join that turns 'N' links into '*' links.
		db.execSQL("CREATE INDEX IF NOT EXISTS idx_" + TABLE_MULTIDATA + "_value ON " + TABLE_MULTIDATA + "("
				+ "value" + ")");
	}

	/**
	 * Orders the deletes so each subquery still finds its rows: multidata goes first, while the
	 * programs and channels that name the groups still exist. Example: source A with isuse=0,
	 * enable=1 loses its data and its own row; source B with isuse=1, enable=0 and source C with
	 * isuse=0, enable=0 lose their data but keep their rows.
	 */
	public static void cleanupOrphans(Context context) {
		SQLiteDatabase db = EpgDatabase.getInstance(context).getWritableDatabase();
		// IMMEDIATE mode: the write lock is taken at once, while under WAL readers go on seeing
		// the old state until commit.
		db.beginTransactionNonExclusive();
		try {
			db.execSQL("DELETE FROM "+TABLE_MULTIDATA+" WHERE id_multidata in (SELECT id_multidata FROM "+TABLE_PROGRAMS+" WHERE id_epgsource in (SELECT id_epgsource FROM "+TABLE_SOURCES+" WHERE isuse=0 OR enable=0))");
			db.execSQL("DELETE FROM "+TABLE_MULTIDATA+" WHERE id_multidata in (SELECT id_multidata FROM "+TABLE_CHANNELS+" WHERE id_epgsource in (SELECT id_epgsource FROM "+TABLE_SOURCES+" WHERE isuse=0 OR enable=0))");
			db.execSQL("DELETE FROM "+TABLE_CHANNELS+" WHERE id_epgsource in (SELECT id_epgsource FROM "+TABLE_SOURCES+" WHERE isuse=0 OR enable=0)");
			db.execSQL("DELETE FROM "+TABLE_CROSS_CHANNELS+" WHERE id_epgsource in (SELECT id_epgsource FROM "+TABLE_SOURCES+" WHERE isuse=0 OR enable=0)");
			db.execSQL("DELETE FROM "+TABLE_PROGRAMS+" WHERE id_epgsource in (SELECT id_epgsource FROM "+TABLE_SOURCES+" WHERE isuse=0 OR enable=0)");
			// Only unused sources that are still enabled lose their row; disabled ones keep it.
			db.execSQL("DELETE FROM "+TABLE_SOURCES+" WHERE isuse=0 and enable=1");
			// rows whose source no longer exists
			db.execSQL("DELETE FROM "+TABLE_CHANNELS+" WHERE id_epgsource not in (SELECT id_epgsource FROM "+TABLE_SOURCES+")");
			db.execSQL("DELETE FROM "+TABLE_PROGRAMS+" WHERE id_epgsource not in (SELECT id_epgsource FROM "+TABLE_SOURCES+")");
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * A null url throws at isEmpty before anything is deleted; the two databases are changed in
	 * separate steps, so a failure in the first still lets the second run. Only source rows go;
	 * their channels and programs stay until cleanupOrphans removes rows whose source is gone.
	 */
	public static void deleteByUrl(Context context, String url) {
		if (url.isEmpty())
			return;
		try {
			EpgDatabase.getInstance(context).getWritableDatabase().delete(
					TABLE_SOURCES, "url=?", new String[] { url });
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			SQLiteDatabase db = BaseDbHelper.getInstance(context).getWritableDatabase();
			db.delete("sources", "url=?", new String[] { url });
			db.delete("download_checker", "url=?", new String[] { url });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills a channels row; the names go into multidata separately through buildChannelValues
	 * under the same multidata id.
	 */
	public static ContentValues toValues(SourceRecord record) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_EPG_SOURCE_ID, record.getEpgSourceId());
		values.put(COLUMN_EPG_CHANNEL_ID, record.getEpgChannelId());
		values.put("id_multidata", record.getMultiDataId());
		values.put("icon", record.getIcon());
		return values;
	}

	/**
	 * Fills a programs row; its texts are written apart, through buildProgramValues, with the same
	 * multidata id.
	 */
	public static ContentValues toValues(EpgProgram record) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_EPG_SOURCE_ID, record.getEpgSourceId());
		values.put("id_multidata", record.getMultiDataId());
		values.put(COLUMN_EPG_CHANNEL_ID, record.getEpgChannelId());
		values.put("time_start", record.getStartTime());
		values.put("time_end", record.getEndTime());
		return values;
	}

	/**
	 * Fills a crosschannels row; _id is left out so SQLite assigns it.
	 */
	public static ContentValues toValues(Long epgSource, Long uidChannel,
			String fieldType, String value, Long archive) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_EPG_SOURCE_ID, epgSource);
		values.put("uid_channel", uidChannel);
		values.put("field_type", fieldType);
		values.put("value", value);
		values.put("archive_time", archive);
		return values;
	}

	/**
	 * Writes one row per pair, including pairs with an empty value, and duplicate pairs give
	 * duplicate rows.
	 */
	public static ArrayList<ContentValues> toValues(long id_multidata,
			KeyValueList values) {
		ArrayList<ContentValues> list = new ArrayList<>();
		for (Pair<String, String> lang_value : values.pairs) {
			String language = lang_value.first;
			String value = lang_value.second;
			ContentValues vals = new ContentValues();
			vals.put("field_type", values.fieldType);
			vals.put("id_multidata", id_multidata);
			vals.put("language", language);
			vals.put("value", value);
			list.add(vals);
		}
		return list;
	}

	/**
	 * TextUtils.isEmpty is true for null and "", so such entries give no row. Example:
	 * {"en":"News", "de":""} gives one row, language "en", value "News".
	 */
	public static ArrayList<ContentValues> toValues(long id_multidata,
			MultiKeyValue values) {
		ArrayList<ContentValues> list = new ArrayList<>();
		for (Map.Entry<String, String> lang_value : values.mValues.entrySet()) {
			String language = lang_value.getKey();
			String value = lang_value.getValue();
			if (TextUtils.isEmpty(value)) continue;
			ContentValues vals = new ContentValues();
			vals.put("field_type", values.mTypeField);
			vals.put("id_multidata", id_multidata);
			vals.put("language", language);
			vals.put("value", value);
			list.add(vals);
		}
		return list;
	}

	/**
	 * Each non-empty string in each language's list becomes its own row; a null list is skipped.
	 * Example: {"en":["Drama","Crime"]} gives two rows with the same field type, group id and
	 * language.
	 */
	public static ArrayList<ContentValues> toValues(long id_multidata,
			ListMultiKeyValue values) {
		ArrayList<ContentValues> list = new ArrayList<>();
		for (Map.Entry<String, ListMultiKeyValue.StringList> lang_value : values.mValues
				.entrySet()) {
			String language = lang_value.getKey();
			ArrayList<String> value = lang_value.getValue();
			if (value != null) {
				for (String prog : value) {
					if (TextUtils.isEmpty(prog)) continue;
					ContentValues vals = new ContentValues();
					vals.put("field_type", values.mTypeField);
					vals.put("id_multidata", id_multidata);
					vals.put("language", language);
					vals.put("value", prog);
					list.add(vals);
				}
			}
		}
		return list;
	}

	/**
	 * Only the names are written for a channel; toValues unboxes the multidata id, so it must not
	 * be null.
	 */
	public static ArrayList<ContentValues> buildChannelValues(SourceRecord record) {
		ArrayList<ContentValues> valuesSource = new ArrayList<>();
		valuesSource.addAll(toValues(record.getMultiDataId(), record.getNames()));
		return valuesSource;
	}

	/**
	 * Reads the multidata id once and uses it for every holder, so all of a program's texts share
	 * one group.
	 */
	public static ArrayList<ContentValues> buildProgramValues(EpgProgram program) {
		ArrayList<ContentValues> valuesSource = new ArrayList<>();
		Long multiDataId = program.getMultiDataId();
		// Every holder the program has, found by its field number.
		for (int field = 0; field < 100; field++) {
			// Indexes are probed from 0 to 99; a holder of another type, or null, adds nothing,
			// and a field beyond index 99 is never written.
			Object holder = program.getFieldByIndex(field);
			if (holder instanceof MultiKeyValue) {
				valuesSource.addAll(toValues(multiDataId, (MultiKeyValue) holder));
			} else if (holder instanceof ListMultiKeyValue) {
				valuesSource.addAll(toValues(multiDataId, (ListMultiKeyValue) holder));
			}
		}
		return valuesSource;
	}

	/**
	 * Zeroing last_modifed and setting need_parse marks the source and every row whose id_list
	 * equals it. Each database commits in its own transaction, so if the second fails the first
	 * stays changed.
	 */
	public static void markSourceForParse(Context context, long epgsource, String url){
		SQLiteDatabase db = EpgDatabase.getInstance(context).getWritableDatabase();
		db.beginTransactionNonExclusive();
		try {
			db.execSQL("UPDATE "+TABLE_SOURCES+" SET last_modifed=0, need_parse=1 WHERE id_epgsource=?", new String[]{String.valueOf(epgsource)});
			db.execSQL("UPDATE "+TABLE_SOURCES+" SET last_modifed=0, need_parse=1 WHERE id_list=?", new String[]{String.valueOf(epgsource)});
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		SQLiteDatabase apg = BaseDbHelper.getInstance(context).getWritableDatabase();
		apg.beginTransactionNonExclusive();
		try {
			apg.execSQL("UPDATE sources SET need_parse=1 WHERE url=?", new String[]{String.valueOf(url)});
			apg.setTransactionSuccessful();
		} finally {
			apg.endTransaction();
		}
	}

	/**
	 * Every EPG source is marked; in the other database, only sources of the listed types are.
	 */
	public static void markForReparse(Context context){
		SQLiteDatabase db = EpgDatabase.getInstance(context).getWritableDatabase();
		db.beginTransactionNonExclusive();
		try {
			db.execSQL("UPDATE "+TABLE_SOURCES+" SET last_modifed=0, need_parse=1");
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		SQLiteDatabase base = BaseDbHelper.getInstance(context).getWritableDatabase();
		base.beginTransactionNonExclusive();
		try {
			base.execSQL("UPDATE sources SET need_parse=1 WHERE type='EO' OR type='E' OR type='EOP' OR type='EP' OR type='EDVB' ");
			base.setTransactionSuccessful();
		} finally {
			base.endTransaction();
		}
	}

	/**
	 * All three deletes share one transaction: an exception is printed, setTransactionSuccessful
	 * is skipped, and endTransaction rolls back all three.
	 */
	public static void deleteSourceRecords(Context context, String url, Long id) {
		SQLiteDatabase db = EpgDatabase.getInstance(context).getWritableDatabase();
		db.beginTransactionNonExclusive();
		try {
			db.delete(TABLE_SOURCES, "url=?", new String[] { url });
			// The id is written into a quoted literal; SQLite's integer affinity on the column
			// turns '12' into 12 before comparing.
			db.delete(TABLE_SOURCES, COLUMN_EPG_SOURCE_ID + "='" + id + "'", null);
			db.delete(TABLE_SOURCES, "id_list='" + id + "'", null);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * No transaction: each delete commits on its own, so the first can stay done if the second
	 * fails.
	 */
	public static void deleteSource(Context context, Long id) {
		SQLiteDatabase db = EpgDatabase.getInstance(context).getWritableDatabase();
		try {
			db.delete(TABLE_SOURCES, COLUMN_EPG_SOURCE_ID + "='" + id + "'", null);
			db.delete(TABLE_SOURCES, "id_list='" + id + "'", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The multidata delete must come first, because its subquery reads the channel rows the next
	 * statement removes.
	 */
	public static void deleteChannelsOfSource(Context context, Long epgSourceId) {
		SQLiteDatabase db = EpgDatabase.getInstance(context)
				.getWritableDatabase();
		db.beginTransactionNonExclusive();
		try {
			db.execSQL("DELETE from " + TABLE_MULTIDATA
					+ " WHERE id_multidata in (SELECT " + "id_multidata"
					+ " from " + TABLE_CHANNELS + " WHERE "
					+ COLUMN_EPG_SOURCE_ID + "=" + epgSourceId + ")");
			db.execSQL("DELETE from " + TABLE_CHANNELS + " WHERE "
					+ COLUMN_EPG_SOURCE_ID + "=" + epgSourceId);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Runs on the BaseDbHelper tables: gives url and id_source of each row whose id_list points at
	 * a source with this url. Single quotes are doubled for the literal, e.g. a'b becomes 'a''b'.
	 */
	public static String crossChannelQuery(String url) {
		return "SELECT url, id_source FROM sources WHERE id_list IN (SELECT id_source FROM sources WHERE url='"+url.replace("'", "''")+"')";
	}

	/**
	 * Removes only the sources linked to this url's source, not that source's own row, and goes
	 * down two levels: linked sources lose their EPG rows, their file and their own links' urls
	 * and files. Rows that link to those links lose only their url entries and files.
	 */
	public static void deleteSourceAndLinks(Context context, String url){
		if (url.isEmpty())
			return;
		SQLiteDatabase db = BaseDbHelper.getInstance(context).getWritableDatabase();
		db.beginTransactionNonExclusive();
		Cursor cur = null;
		Cursor curB = null;
		try {
			cur = db.rawQuery(crossChannelQuery(url), null);
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				// deleteByUrl removes the linked url from both databases; the file epg_<id>.gz
				// named after its id_source is removed next.
				deleteByUrl(context, cur.getString(0));
				FileStore.deleteSource("epg_" + cur.getString(1) + ".gz");

				SQLiteDatabase epg = EpgDatabase.getInstance(context).getWritableDatabase();
				epg.delete(TABLE_SOURCES, "id_list='"+cur.getString(1)+"'", null);
				epg.delete(TABLE_SOURCES, "id_epgsource='"+cur.getString(1)+"'", null);

				// Runs the same lookup with the linked url, to reach the sources linked to that
				// link.
				curB = db.rawQuery(crossChannelQuery(cur.getString(0)), null);
				curB.moveToFirst();
				while (!curB.isAfterLast()) {
					deleteByUrl(context, curB.getString(0));
					FileStore.deleteSource("epg_" + curB.getString(1) + ".gz");
					curB.moveToNext();
				}
				// Closed each pass, so the next pass can assign a new cursor; the finally block
				// closes whichever cursor an exception left open.
				curB.close();
				cur.moveToNext();
			}
			cur.close();
			db.setTransactionSuccessful();
		} catch (Exception e){
			e.printStackTrace();
		} finally {
			db.endTransaction();
			if (cur != null && !cur.isClosed())
				cur.close();
			if (curB != null && !curB.isClosed())
				curB.close();
		}
	}

	/**
	 * Goes through the content provider, so its FIELD_URI handling chooses the table; field is put
	 * inside quotes as given.
	 */
	public static void deleteByField(Context context, String field) {
		context.getContentResolver().delete(EPGContentProvider.FIELD_URI,
				"field_type='" + field + "'", null);
	}

	/**
	 * Same as deleteByField, limited to one source.
	 */
	public static void deleteByFieldAndSource(Context context, String field, Long epgSource) {
		context.getContentResolver().delete(EPGContentProvider.FIELD_URI,
				"field_type='" + field + "' AND " + COLUMN_EPG_SOURCE_ID + "=" + epgSource, null);
	}

	/**
	 * Call only after the '*' links exist: the last delete removes every program that no '*' link
	 * reaches, so with no links every program goes.
	 */
	public static void deleteOldPrograms(Context context, long currentTime) {
		SQLiteDatabase db = EpgDatabase.getInstance(context).getWritableDatabase();
		db.beginTransactionNonExclusive();
		try {
			// Drops groups no program or channel names any more; multidata of programs deleted
			// further down is removed by the trigger instead.
			db.execSQL("DELETE FROM "+TABLE_MULTIDATA+" WHERE id_multidata not in (SELECT id_multidata from "+TABLE_PROGRAMS+" UNION SELECT id_multidata from "+TABLE_CHANNELS+")");

			// Catchup length converted from seconds to milliseconds, the same unit as the depth
			// setting.
			long keepSeconds = ChannelListLiveData.getInstance().getCatchupSeconds()*1000L;
			long retDays = SettingsStore.getDepthEpgPastMillis(context);
			// Used when the mode is none of the four names below. Example: catchup 259,200 s is
			// 259,200,000 ms and depth is 86,400,000 ms; bigger keeps 259,200,000, smaller keeps
			// 86,400,000.
			long time = Math.max(retDays, keepSeconds);

			// The mode is read through ApplicationBase.getContext(), not through the context
			// argument.
			if (SettingsStore.getEpgMode(ApplicationBase.getContext()).equalsIgnoreCase("bycatchup"))
				time = ChannelListLiveData.getInstance().getCatchupSeconds()*1000L;
			else if (SettingsStore.getEpgMode(ApplicationBase.getContext()).equalsIgnoreCase("bybigger"))
				time = Math.max(retDays, keepSeconds);
			else if (SettingsStore.getEpgMode(ApplicationBase.getContext()).equalsIgnoreCase("bysmaller"))
				time = Math.min(retDays, keepSeconds);
			else if (SettingsStore.getEpgMode(ApplicationBase.getContext()).equalsIgnoreCase("byperiod"))
				time = retDays;

			// programs that ended before the kept period
			String queryKeep = "DELETE FROM "+TABLE_PROGRAMS+" WHERE _id in (SELECT p._id FROM "+TABLE_PROGRAMS+" p, "+TABLE_CROSS_CHANNELS+" cr WHERE p."+COLUMN_EPG_SOURCE_ID+"=cr."+COLUMN_EPG_SOURCE_ID+" AND cr.field_type='*' AND p."+COLUMN_EPG_CHANNEL_ID+"=cr.value AND p."+"time_end"+"<"+(currentTime-time)+")";
			db.execSQL(queryKeep);

			// programs not linked to any channel
			String queryOld = "DELETE FROM "+TABLE_PROGRAMS+" WHERE _id not in (SELECT p._id FROM "+TABLE_PROGRAMS+" p, "+TABLE_CROSS_CHANNELS+" cr WHERE p."+COLUMN_EPG_SOURCE_ID+"=cr."+COLUMN_EPG_SOURCE_ID+" AND cr.field_type='*' AND p."+COLUMN_EPG_CHANNEL_ID+"=cr.value)";
			db.execSQL(queryOld);

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Inserts '*' links for one source from three SELECTs joined by UNION, which removes
	 * duplicates only inside this statement; existing '*' rows are neither read nor removed.
	 */
	public static void insertCrossChannels(Context context, Long idSource) {
		SQLiteDatabase db = EpgDatabase.getInstance(context)
				.getWritableDatabase();
		db.beginTransactionNonExclusive();
		try {
			// First SELECT: this source's 'I' links, value kept. Second: 'N' links whose value
			// equals a field_type 1 multidata value of one of this source's channels, giving that
			// channel's id. Third: 'I' links stored with source 0, given this source's id once a
			// source row with that id exists.
			String SCRIPT_INSERT_CROSSCHANNEL_FAST = String
					.format("INSERT INTO "
									+ TABLE_CROSS_CHANNELS
									+ " (uid_channel, id_epgsource, field_type, value, archive_time) "
									+ "SELECT cr.uid_channel, cr.id_epgsource, '*', cr.value, cr.archive_time FROM "
									+ TABLE_CROSS_CHANNELS
									+ " cr WHERE cr.field_type='I' AND cr.id_epgsource=%s "
									+ "UNION SELECT cr.uid_channel, c.id_epgsource, '*', c.id_epgchannel, cr.archive_time FROM "
									+ TABLE_MULTIDATA + " md, "
									+ TABLE_CROSS_CHANNELS + " cr, "
									+ TABLE_CHANNELS
									+ " c WHERE md.field_type=1 AND cr.field_type='N' "
									+ "AND cr.value=md.value AND c.id_multidata=md.id_multidata AND c.id_epgsource=%s "
									+ "UNION SELECT cr.uid_channel, e.id_epgsource, '*', cr.value, cr.archive_time FROM "
									+ TABLE_CROSS_CHANNELS + " cr, "
									+ TABLE_SOURCES + " e WHERE cr.field_type='I' AND cr.id_epgsource=0 AND e.id_epgsource=%s",
							idSource.toString(), idSource.toString(),
							idSource.toString());
			db.execSQL(SCRIPT_INSERT_CROSSCHANNEL_FAST);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * The old '*' rows are deleted through the provider before the transaction starts, so if the
	 * insert fails the guide is left with no '*' links.
	 */
	public static void insertCrossChannelsAll(Context context) {
		deleteByField(context, "*");
		SQLiteDatabase db = EpgDatabase.getInstance(context)
				.getWritableDatabase();
		db.beginTransactionNonExclusive();
		try {
			// Same three SELECTs for every source. Example: an 'I' link with source 0 and value
			// abc, and source rows 5, 7 and 9, give three '*' rows with value abc for sources 5, 7
			// and 9.
			String SCRIPT_INSERT_CROSSCHANNEL_FAST = "INSERT INTO "
					+ TABLE_CROSS_CHANNELS
					+ " (uid_channel, id_epgsource, field_type, value, archive_time) "
					+ "SELECT cr.uid_channel, cr.id_epgsource, '*', cr.value, cr.archive_time FROM "
					+ TABLE_CROSS_CHANNELS
					+ " cr WHERE cr.field_type='I' AND id_epgsource<>0 "
					+ "UNION SELECT cr.uid_channel, c.id_epgsource, '*', c.id_epgchannel, cr.archive_time FROM "
					+ TABLE_MULTIDATA + " md, "
					+ TABLE_CROSS_CHANNELS + " cr, " + TABLE_CHANNELS
					+ " c WHERE md.field_type=1 AND cr.field_type='N' "
					+ "AND cr.value=md.value AND c.id_multidata=md.id_multidata "
					+ "UNION SELECT cr.uid_channel, e.id_epgsource, '*', cr.value, cr.archive_time FROM "
					+ TABLE_CROSS_CHANNELS + " cr, "
					+ TABLE_SOURCES
					+ " e WHERE cr.field_type='I' AND cr.id_epgsource=0";

			db.execSQL(SCRIPT_INSERT_CROSSCHANNEL_FAST);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public static boolean hasUrl(Context context, String url) {
		boolean has = false;
		Cursor cur = null;
		// Quotes doubled, as in crossChannelQuery, so the url can sit inside the SQL literal.
		String urlWW = "url='" + url.replace("'", "''") + "'";
		// web addresses also match their variant with or without "www."
		if (AndroidUtils.isStreamUrl(url)){
			String url_probe2;
			if (url.contains("//www.")){
				url_probe2 = url.replace("//www.", "//");
			} else {
				url_probe2 = url.replace("//", "//www.");
			}
			urlWW += " or url='" + url_probe2.replace("'", "''") + "'";
		}
		try {
			// The EPG sources are checked first, then the other database; a row in either gives
			// true, and an exception leaves whatever was found so far.
			cur = context.getContentResolver().query(EPGContentProvider.SOURCES_URI, null, urlWW, null, null);
			if (cur.moveToFirst()){
				has = true;
			}
			// Closed before the variable is reused; the finally block closes only the second
			// cursor.
			cur.close();
			cur = context.getContentResolver().query(BaseContentProvider.BASE_URI, null, urlWW, null, null);
			if (cur.moveToFirst()){
				has = true;
			}
		} catch (Exception e){
			e.printStackTrace();
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}
		return has;
	}

	/**
	 * Integer.MAX_VALUE, 2147483647, is the source id this code treats as DVB, the same value
	 * sourcePrefix turns into "[DVB] ".
	 */
	public static boolean hasDvbSource(Context context){
		SQLiteDatabase database = EpgDatabase.getInstance(context).getReadableDatabase();
		Cursor cursor = null;
		boolean ret = false;
		try {
			cursor = database.rawQuery("SELECT "+"_id"+" FROM "+TABLE_SOURCES+" WHERE "+COLUMN_EPG_SOURCE_ID+"=?", new String[]{String.valueOf(Integer.MAX_VALUE)});
			ret = cursor.moveToFirst();
		} catch (Exception e){
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return ret;
	}

	/**
	 * Synchronized so concurrent callers get distinct ids. Example: a stored maximum of 41 gives
	 * 42, then 43 on the next call without a query. If the query fails or has no row, lastId stays
	 * null and the increment throws a NullPointerException.
	 */
	public static synchronized Long nextId(Context context) {
		if (lastId == null) {
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(
						EPGContentProvider.URI_MULTIDATA_MAX_ID, null, null, null, null);
				if (cursor.moveToFirst())
					lastId = cursor.getLong(0);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		lastId++;
		return lastId;
	}

	/**
	 * Example: with extendedCountry true, isProtected 5 and pr 3, this gives "[3] "; isProtected
	 * is unboxed for the compare, so it must not be null when extendedCountry is true.
	 */
	public static String sourcePrefix(boolean extendedCountry, Long isProtected, int pr) {
		if (extendedCountry){
			if (isProtected == Integer.MAX_VALUE)
				return "[DVB] ";
			else
				return "["+pr+"] ";
		} else
			return "";
	}

	/**
	 * Pairs of name and url, lowest priority first; an error leaves the list with the rows read so
	 * far.
	 */
	public static ArrayList<Pair<String, String>> getSourcesByType(
			Context context, String type) {
		ArrayList<Pair<String, String>> list = new ArrayList<>();
		SQLiteDatabase db = EpgDatabase.getInstance(context)
				.getReadableDatabase();
		Cursor c = null;
		try {
			c = db.rawQuery("SELECT " + "name" + ", " + "url" + " FROM "
					+ TABLE_SOURCES + " WHERE " + "type" + "=? ORDER BY " + "priority",
					new String[] { type });
			c.moveToFirst();
			while (!c.isAfterLast()) {
				list.add(Pair.create(c.getString(0), c.getString(1)));
				c.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return list;
	}

	/**
	 * Only sources with enable=1, as id and url pairs, lowest priority first.
	 */
	public static ArrayList<Pair<Long, String>> getEnabledSources(Context context) {
		ArrayList<Pair<Long, String>> list = new ArrayList<>();
		SQLiteDatabase db = EpgDatabase.getInstance(context).getReadableDatabase();
		Cursor c = null;
		try {
			c = db.rawQuery("SELECT " + COLUMN_EPG_SOURCE_ID + ", " + "url" + " FROM "
					+ TABLE_SOURCES + " WHERE " + "enable" + "=1 ORDER BY " + "priority", null);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				list.add(Pair.create(c.getLong(0), c.getString(1)));
				c.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return list;
	}

	/**
	 * If several sources share the id_list, the loop keeps the last one the cursor returns; with
	 * none, "" comes back.
	 */
	public static String getSourceIdByList(Context context, String listId) {
		String sourceId = "";
		SQLiteDatabase db = EpgDatabase.getInstance(context).getReadableDatabase();
		Cursor c = null;
		try {
			c = db.rawQuery("SELECT " + COLUMN_EPG_SOURCE_ID + " FROM "
					+ TABLE_SOURCES + " WHERE id_list=?", new String[] { listId });
			c.moveToFirst();
			while (!c.isAfterLast()) {
				sourceId = c.getString(0);
				c.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return sourceId;
	}

	/**
	 * 0 when the url has no row or the query fails; only the first matching row is read.
	 */
	public static long getContentLength(Context context, String url){
		SQLiteDatabase db = EpgDatabase.getInstance(context).getWritableDatabase();
		long ret = 0;
		Cursor c = null;
		try {
			c = db.rawQuery("SELECT content_length FROM epgsources WHERE url=?", new String[]{url});
			if (c.moveToFirst())
				ret = c.getLong(0);
		} catch (Exception e){
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return ret;
	}

	/**
	 * The two tables are updated one after the other with no shared transaction, so a failure in
	 * one leaves the other changed.
	 */
	public static void updateContentLength(Context context, String url, long len){
		SQLiteDatabase db = EpgDatabase.getInstance(context).getWritableDatabase();
		try {
			db.execSQL("UPDATE epgsources SET content_length="+len+" WHERE url=?", new String[]{String.valueOf(url)});
		} catch (Exception e){
			e.printStackTrace();
		}

		SQLiteDatabase db_main = BaseDbHelper.getInstance(context).getWritableDatabase();
		try {
			db_main.execSQL("UPDATE sources SET content_length="+len+" WHERE url=?", new String[]{url});
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * The pending check is cancelled before a new one is scheduled; the context is not used.
	 */
	public static void restartChecker(Context context){
		EpgCheckerWork.cancel();
		EpgCheckerWork.schedule();
	}

	/** Names the callers use for the members above. */
	public static EpgDatabase getHelper(Context context) {
		return getInstance(context);
	}

	/**
	 * Same as getSourcesByType.
	 */
	public static ArrayList<Pair<String, String>> getSources(Context context, String type) {
		return getSourcesByType(context, type);
	}

	public static boolean hasDvbEpg(Context context) {
		return hasDvbSource(context);
	}

	/**
	 * exists, epgSourceExists and isListExist all run hasUrl, so each checks both databases.
	 */
	public static boolean exists(Context context, String url) {
		return hasUrl(context, url);
	}

	public static boolean epgSourceExists(Context context, String url) {
		return hasUrl(context, url);
	}

	/** Deletes the EPG source with this url (see deleteByUrl). */
	public static void deleteEpgSource(Context context, String url) {
		deleteByUrl(context, url);
	}

	public static void removeEpg(Context context, String url) {
		deleteByUrl(context, url);
	}

	/** Deletes the sources linked to the playlist with this url (see deleteSourceAndLinks). */
	public static void removeSource(Context context, String url) {
		deleteSourceAndLinks(context, url);
	}

	public static void clear(Context context, String url) {
		deleteSourceAndLinks(context, url);
	}

	public static void deleteBySource(Context context, Long id) {
		deleteSource(context, id);
	}

	/** Drops the rows left without a used source (see cleanupOrphans). */
	public static void clear(Context context) {
		cleanupOrphans(context);
	}

	/** Starts an EPG check (and so a refresh of the due sources) right away. */
	public static void refresh(Context context) {
		EpgCheckerWork.requestImmediateWork();
	}

	/** Rebuilds the '*' channel links of every source (see insertCrossChannelsAll). */
	public static void rebuild(Context context) {
		insertCrossChannelsAll(context);
	}

	/**
	 * notifyChanged and notifyEpgChanged both rebuild every '*' link through
	 * insertCrossChannelsAll.
	 */
	public static void notifyChanged(Context context) {
		insertCrossChannelsAll(context);
	}

	/** Closes the database and opens it again with write-ahead logging. */
	public static void reloadDatabase(Context context) {
		// closeDatabase must run first; enableWal then reopens the file through
		// getWritableDatabase and switches WAL on.
		closeDatabase(context);
		enableWal(context);
	}

	public static long getFileLength(Context context, String url) {
		return getContentLength(context, url);
	}

	public static void setFileLength(Context context, String url, long len) {
		updateContentLength(context, url, len);
	}

	/** Forgets the cached last multidata id, so nextId reads it from the database again. */
	public static synchronized void resetState(Context context) {
		// The context is not used; clearing the field is enough for nextId to query again.
		lastId = null;
	}

	/** Deletes the source rows of this url and id (see deleteSourceRecords). */
	public static void removeEpg(Context context, String url, Long id) {
		deleteSourceRecords(context, url, id);
	}

	public static void removeEpgSource(Context context, String url, Long id) {
		deleteSourceRecords(context, url, id);
	}

	public static void notifyEpgChanged(Context context) {
		insertCrossChannelsAll(context);
	}

	/**
	 * The primitive archive time is boxed for toValues.
	 */
	public static ContentValues buildValues(Long epgSource, Long uidChannel,
			String fieldType, String value, long archive) {
		return toValues(epgSource, uidChannel, fieldType, value, archive);
	}

	public static ArrayList<Pair<Long, String>> getSourcePairs(Context context) {
		return getEnabledSources(context);
	}

	/**
	 * Id (as text) and url of each enabled EPG source, in priority order (see getEnabledSources).
	 */
	public static ArrayList<Pair<String, String>> getSourceUrls(Context context) {
		// Example: source id 12 becomes "12"; the order and filter are those of getEnabledSources.
		ArrayList<Pair<String, String>> list = new ArrayList<>();
		for (Pair<Long, String> source : getEnabledSources(context)) {
			list.add(Pair.create(String.valueOf(source.first), source.second));
		}
		return list;
	}

	/**
	 * Every enabled source is returned, whatever its need_parse value.
	 */
	public static ArrayList<Pair<String, String>> getPendingDownloads(Context context) {
		return getSourceUrls(context);
	}

	public static boolean isListExist(Context context, String url) {
		return hasUrl(context, url);
	}

	/** Deletes the sources linked to the playlist with this url and their EPG files (see deleteSourceAndLinks). */
	public static void deleteEpgList(Context context, String url) {
		deleteSourceAndLinks(context, url);
	}

	public static void removeEpgFile(Context context, String url) {
		deleteSourceAndLinks(context, url);
	}

	/**
	 * Id of the EPG source of the playlist with this id, which names its file epg_<id>.gz; ""
	 * when it has none (see getSourceIdByList).
	 */
	public static String getEpgName(Context context, String listId) {
		return getSourceIdByList(context, listId);
	}

	/**
	 * Same as getEpgName.
	 */
	public static String getEpgFileName(Context context, String listId) {
		return getSourceIdByList(context, listId);
	}

	/** Drops the rows left without a used source (see cleanupOrphans). */
	public static void clearEpgCache(Context context) {
		cleanupOrphans(context);
	}

	/**
	 * Deletes every channel, program and multidata row and the guide's channel links ('*'); the
	 * sources and the playlists' links ('I', 'N') stay, so a reparse fills the guide again.
	 */
	public static void clearEpgDatabase(Context context) {
		SQLiteDatabase db = EpgDatabase.getInstance(context).getWritableDatabase();
		db.beginTransactionNonExclusive();
		try {
			// Multidata is emptied first, so the per-row triggers on programs and channels find
			// nothing left to delete.
			db.execSQL("DELETE FROM " + TABLE_MULTIDATA);
			db.execSQL("DELETE FROM " + TABLE_PROGRAMS);
			db.execSQL("DELETE FROM " + TABLE_CHANNELS);
			db.execSQL("DELETE FROM " + TABLE_CROSS_CHANNELS + " WHERE field_type='*'");
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Marks every EPG source for parsing (see markForReparse) and restarts the checker work; with
	 * its last run forgotten (resetEpg), the check runs the reload now, not once its period is over.
	 */
	public static void reloadEpg(Context context) {
		// Sources are marked before the work starts, so the check that runs sees need_parse set on
		// every source.
		markForReparse(context);
		EpgCheckerWork.resetEpg();
		restartChecker(context);
	}
}
