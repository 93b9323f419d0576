/*
 * Opens and versions one SQLite database of sources, channels, streams, guide channels, picons and
 * catch-up values, and offers static helpers that mostly read or update the sources table. Most
 * helpers get the shared helper through getInstance, run one query or a short transaction, close
 * their cursor and return a plain value. Most of them catch exceptions, print them and fall back
 * to a default such as false, 0, 1, null, an empty pair or an empty list. Sources are grouped by
 * short type codes, and many helpers keep only enable=1 rows and sort by priority. The rename and
 * visual-id passes also write guide-type changes through EPGContentProvider's sources URI. openDb
 * and closeDb switch write-ahead logging on and off around use of the database.
 */
package app.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;
import android.util.Pair;

import io.requery.android.database.sqlite.SQLiteDatabase;
import io.requery.android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import team.anterra.player.epg.EPGContentProvider;

/**
 * Also implements BaseColumns, whose _ID name matches the _id primary key that each table below
 * declares. The constructor is public, so only callers that go through getInstance share one
 * helper.
 */
public class BaseDbHelper extends SQLiteOpenHelper implements BaseColumns {

    /**
     * Created lazily by getInstance; nothing in this class resets it. It is public and writable,
     * so any assignment replaces the helper that every later caller receives.
     */
    public static BaseDbHelper instance;

    /**
     * Synchronized so that two threads calling it at the same moment cannot build two helpers. It
     * keeps the application context rather than the caller's, so the helper holds no reference to
     * a shorter-lived component.
     */
    public static synchronized BaseDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new BaseDbHelper(context.getApplicationContext());
        }

        return instance;

    }

    /**
     * Same as getInstance; both names return the one shared helper.
     */
    public static BaseDbHelper getHelper(Context context) {
        return getInstance(context);
    }

    /**
     * Uses the file base.db at schema version 30. Raising the number makes the open helper call
     * onUpgrade on the next open, which reruns createTables and every ALTER there.
     */
    public BaseDbHelper(Context ctx) {
        super(ctx, "base.db", null, 30);
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        db.execSQL("PRAGMA temp_store = MEMORY;");
        db.execSQL("PRAGMA foreign_keys=ON;");
        db.execSQL("PRAGMA cache_size = 100000;");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh file gets the same schema as an upgraded one because both paths go through
        // createTables.
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w("BaseDBHelper", "onUpgrade from: " + oldVersion + " to: " + newVersion);
        // oldVersion is only logged and every step runs on each upgrade. createTables first
        // creates any missing table with its full column list, then each ALTER adds one column. An
        // ALTER whose column already exists fails with a duplicate-column error, which execSql
        // prints and swallows, so the list can run on a file of any older version and adds only
        // the columns that are missing. A new column needs an entry in both createTables and this
        // list.
        createTables(db);
        execSql(db, "ALTER TABLE streams ADD COLUMN catchup_enable INTEGER");
        execSql(db, "ALTER TABLE sources ADD COLUMN mode_tvgid TEXT DEFAULT 'n'");
        execSql(db, "ALTER TABLE sources ADD COLUMN internal_sources INTEGER DEFAULT 0");
        // Unlike createTables, these stream ALTERs give no default, so stream rows that exist at
        // upgrade time hold NULL in the new icon columns rather than 0.
        execSql(db, "ALTER TABLE streams ADD COLUMN catchup_icon INTEGER");
        execSql(db, "ALTER TABLE streams ADD COLUMN audiotrack_icon INTEGER");
        execSql(db, "ALTER TABLE streams ADD COLUMN parentcontrol_icon INTEGER");
        execSql(db, "ALTER TABLE streams ADD COLUMN subtitle_icon INTEGER");
        execSql(db, "ALTER TABLE streams ADD COLUMN action_icon INTEGER");
        execSql(db, "ALTER TABLE streams ADD COLUMN teletext_icon INTEGER");
        execSql(db, "ALTER TABLE streams ADD COLUMN ads_icon INTEGER");
        execSql(db, "ALTER TABLE sources ADD COLUMN catchup_host TEXT default ''");
        execSql(db, "ALTER TABLE sources ADD COLUMN catchup_enable INTEGER default 1");
        execSql(db, "ALTER TABLE sources ADD COLUMN source_catchup_enable INTEGER default 1");
        execSql(db, "ALTER TABLE streams ADD COLUMN channel_nick TEXT default ''");
        execSql(db, "ALTER TABLE streams ADD COLUMN catchup_host TEXT default ''");
        execSql(db, "ALTER TABLE streams ADD COLUMN catchup_url TEXT default ''");
        execSql(db, "ALTER TABLE streams ADD COLUMN catchup_template_u TEXT default ''");
        execSql(db, "ALTER TABLE streams ADD COLUMN useragent TEXT");
        execSql(db, "ALTER TABLE sources ADD COLUMN useragent_items_fromsource TEXT");
        execSql(db, "ALTER TABLE sources ADD COLUMN useragent_items TEXT");
        execSql(db, "ALTER TABLE sources ADD COLUMN content_lastmodified INTEGER DEFAULT 0");
        execSql(db, "ALTER TABLE sources ADD COLUMN content_length INTEGER DEFAULT 0");
        execSql(db, "ALTER TABLE sources ADD COLUMN id_list INTEGER DEFAULT 0");
        execSql(db, "ALTER TABLE sources ADD COLUMN id_visual INTEGER DEFAULT 0");
        execSql(db, "ALTER TABLE sources ADD COLUMN need_parse INTEGER DEFAULT 1");
        execSql(db, "ALTER TABLE sources ADD COLUMN catchup_edited INTEGER DEFAULT 0");
        execSql(db, "ALTER TABLE picons ADD COLUMN template TEXT DEFAULT ''");
        execSql(db, "ALTER TABLE catchup_val ADD COLUMN utc TEXT DEFAULT ''");
        execSql(db, "ALTER TABLE catchup_val ADD COLUMN current_utc TEXT DEFAULT ''");
        execSql(db, "ALTER TABLE catchup_val ADD COLUMN offset TEXT DEFAULT ''");
        execSql(db, "ALTER TABLE catchup_val ADD COLUMN offset_sec TEXT DEFAULT ''");
        execSql(db, "ALTER TABLE catchup_val ADD COLUMN offset_min TEXT DEFAULT ''");
        execSql(db, "ALTER TABLE catchup_val ADD COLUMN timestamp TEXT DEFAULT ''");
        execSql(db, "ALTER TABLE catchup_val ADD COLUMN program_duration_sec TEXT DEFAULT ''");
        execSql(db, "ALTER TABLE catchup_val ADD COLUMN program_duration_min TEXT DEFAULT ''");
        execSql(db, "ALTER TABLE catchup_val ADD COLUMN year TEXT DEFAULT ''");
        execSql(db, "ALTER TABLE catchup_val ADD COLUMN mounth TEXT DEFAULT ''");
        execSql(db, "ALTER TABLE catchup_val ADD COLUMN date TEXT DEFAULT ''");
        execSql(db, "ALTER TABLE catchup_val ADD COLUMN hour TEXT DEFAULT ''");
        execSql(db, "ALTER TABLE catchup_val ADD COLUMN min TEXT DEFAULT ''");
        execSql(db, "ALTER TABLE sources ADD COLUMN catchup_template_user TEXT DEFAULT ''");
        execSql(db, "ALTER TABLE catchup_val ADD COLUMN prot TEXT DEFAULT ''");
        execSql(db, "ALTER TABLE catchup_val ADD COLUMN domen TEXT DEFAULT ''");
        execSql(db, "ALTER TABLE catchup_val ADD COLUMN port TEXT DEFAULT ''");
        execSql(db, "ALTER TABLE catchup_val ADD COLUMN params TEXT DEFAULT ''");
        // These channel columns use the same defaults as createTables, so rows added by an upgrade
        // and rows in a new file read alike.
        execSql(db, "ALTER TABLE channels ADD COLUMN color_number TEXT DEFAULT ''");
        execSql(db, "ALTER TABLE channels ADD COLUMN code TEXT DEFAULT ''");
        execSql(db, "ALTER TABLE channels ADD COLUMN enable INTEGER DEFAULT 1");
        execSql(db, "ALTER TABLE channels ADD COLUMN encrypt INTEGER DEFAULT 0");
        execSql(db, "ALTER TABLE channels ADD COLUMN visible INTEGER DEFAULT 1");
        execSql(db, "ALTER TABLE channels ADD COLUMN show INTEGER DEFAULT 1");

    }

    /**
     * Each CREATE TABLE fills its column list with String.format, so the %s count must equal the
     * number of names after the table name. Too few names throws MissingFormatArgumentException
     * while the argument is built, which is outside execSql's catch. Extra names are ignored. IF
     * NOT EXISTS leaves an existing table's columns unchanged, so a new column also needs an ALTER
     * in onUpgrade.
     */
    public void createTables(SQLiteDatabase db) {

        // id_source is the id that picons, channels, catchup_val and the helpers below key on,
        // separate from the autoincrement _id. id_list points a source at another source's
        // id_source, as deleteSource shows when it removes both together.
        execSql(db, String.format("CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY AUTOINCREMENT, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s TEXT DEFAULT '',%s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s TEXT DEFAULT '',%s TEXT DEFAULT '',%s TEXT DEFAULT '',%s TEXT DEFAULT '',%s TEXT DEFAULT '',%s INTEGER DEFAULT 0,%s TEXT DEFAULT '',%s TEXT DEFAULT '',%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 1,%s INTEGER DEFAULT 1,%s INTEGER DEFAULT 1,%s INTEGER DEFAULT 1,%s TEXT DEFAULT '',%s TEXT DEFAULT '',%s TEXT DEFAULT '',%s TEXT DEFAULT '',%s INTEGER DEFAULT 0,%s TEXT DEFAULT '',%s INTEGER DEFAULT 0,%s TEXT DEFAULT '',%s TEXT DEFAULT '',%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 1,%s INTEGER DEFAULT 0)",
                "sources", "id_source", "id_list", "id_visual", "type", "priority", "visible", "enable", "name", "url", "login", "password", "typeapi", "refreshDescription", "logo", "badge", "last_modifed", "isuse", "isuse_logo", "source_catchup_enable", "catchup_enable", "catchup_host", "catchup_type", "catchup_template", "catchup_template_user", "catchup_time", "mode_tvgid", "internal_sources", "useragent_items", "useragent_items_fromsource", "content_lastmodified", "content_length", "need_parse", "catchup_edited"));

        execSql(db, "CREATE INDEX IF NOT EXISTS idx_sources_idsource ON sources(id_source)");


        execSql(db, String.format("CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY AUTOINCREMENT,%s INTEGER DEFAULT 0,%s TEXT DEFAULT '',%s TEXT DEFAULT '',%s TEXT DEFAULT '',%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 0,%s TEXT DEFAULT '',%s INTEGER DEFAULT 0,%s TEXT DEFAULT '',%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 1,%s INTEGER DEFAULT 1,%s INTEGER DEFAULT 1,%s INTEGER DEFAULT 0,%s TEXT DEFAULT '')",
                "channels", "id_source", "name", "name_low", "logo_url", "have_archive", "archive_past_duration", "archive_future_duration", "archive_period_duration", "id_epgsource", "show_number_playlist", "show_number", "color_number", "order_pos", "badge_text", "badge_color", "badge_background", "show", "visible", "enable", "encrypt", "code"));

        // Unlike the sources index, these indices and triggers have no IF NOT EXISTS. On every
        // upgrade they fail because the object already exists, and execSql prints and swallows the
        // error.
        execSql(db, "CREATE INDEX idx_channels_idsource ON channels(id_source)");

        execSql(db, "CREATE INDEX idx_channels_namelow ON channels(name_low)");


        // Before a channel row is deleted, its streams and channels_multidata rows are deleted by
        // uid_channel = the channel's _id. No foreign key is declared, so these triggers alone
        // carry the cascade.
        execSql(db, "CREATE TRIGGER delete_channels_streams BEFORE DELETE ON channels FOR EACH ROW BEGIN DELETE FROM streams WHERE uid_channel=OLD._id; END");
        execSql(db, "CREATE TRIGGER delete_channels_multidata BEFORE DELETE ON channels FOR EACH ROW BEGIN DELETE FROM channels_multidata WHERE uid_channel=OLD._id; END");


        // A stream belongs to a channel through uid_channel, which holds channels._id, as the
        // delete trigger above assumes.
        execSql(db, String.format("CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY AUTOINCREMENT,%s INTEGER DEFAULT 0,%s TEXT DEFAULT '',%s TEXT DEFAULT '',%s INTEGER DEFAULT 0,%s TEXT DEFAULT '',%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 0,%s TEXT DEFAULT '',%s TEXT DEFAULT '',%s INTEGER DEFAULT 0,%s TEXT DEFAULT '',%s TEXT DEFAULT '',%s TEXT DEFAULT '',%s INTEGER DEFAULT 0,%s TEXT DEFAULT '',%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 0,%s TEXT DEFAULT '')",
                "streams", "uid_channel", "channel_nick", "url", "is_radio", "aspect", "audiotrack", "crop_left", "crop_top", "crop_right", "crop_bottom", "catchup_host", "catchup_url", "catchup_enable", "catchup_type", "catchup_template", "catchup_template_u", "catchup_seconds", "player_type", "catchup_icon", "audiotrack_icon", "parentcontrol_icon", "subtitle_icon", "action_icon", "teletext_icon", "ads_icon", "useragent"));

        // Indexes uid_channel, the column the delete trigger filters on for each removed channel.
        execSql(db, "CREATE INDEX idx_diction_type ON streams (uid_channel)");


        execSql(db, String.format("CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY AUTOINCREMENT,%s INTEGER DEFAULT 0,%s TEXT DEFAULT '',%s INTEGER DEFAULT 0)",
                "channels_multidata", "uid_channel", "field_type", "value"));

        execSql(db, "CREATE INDEX idx_multidata_baseid_channel ON channels_multidata (uid_channel)");
        execSql(db, "CREATE INDEX idx_multidata_field_type ON channels_multidata (field_type)");


        // Called through db.execSQL directly rather than execSql, so a failure here is thrown out
        // of createTables and, for a new file, out of onCreate.
        db.execSQL(String.format("CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY AUTOINCREMENT,%s INTEGER DEFAULT 0,%s TEXT DEFAULT '',%s TEXT DEFAULT '')",
                "epg_channels", "id_epgsource", "id_epgchannel", "name"));

        execSql(db, "CREATE INDEX idx_epgchannels_tvgid ON epg_channels (id_epgchannel)");
        execSql(db, "CREATE INDEX idx_epgchannels_name ON epg_channels (name)");


        execSql(db, String.format("CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY AUTOINCREMENT,%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 0)",
                "virtual_playlist", "uid_channel", "splitid_channel", "baseid_channel"));


        // Rows are matched by url. deleteSource and resetContentLength remove them using the same
        // url as the source.
        execSql(db, String.format("CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY AUTOINCREMENT,%s TEXT DEFAULT 0,%s TEXT DEFAULT 0,%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 0)",
                "download_checker", "submodule", "url", "last_modifed", "content_length"));

        // Tied to sources by id_source. deleteSource and deleteSourceById remove them, and
        // countPiconSources counts their distinct id_source values.
        execSql(db, String.format("CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY AUTOINCREMENT,%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 1,%s INTEGER DEFAULT 0,%s TEXT DEFAULT '',%s TEXT DEFAULT '',%s TEXT DEFAULT '')",
                "picons", "id_source", "enable", "id_order", "url", "ch_name", "template"));

        execSql(db, String.format("CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY AUTOINCREMENT,%s INTEGER DEFAULT 0,%s TEXT DEFAULT '',%s TEXT DEFAULT '',%s TEXT DEFAULT '',%s TEXT DEFAULT '',%s TEXT DEFAULT '',%s TEXT DEFAULT '',%s TEXT DEFAULT '',%s TEXT DEFAULT '',%s TEXT DEFAULT '',%s TEXT DEFAULT '',%s TEXT DEFAULT '',%s TEXT DEFAULT '',%s TEXT DEFAULT '',%s TEXT DEFAULT '',%s TEXT DEFAULT '',%s TEXT DEFAULT '',%s TEXT DEFAULT '',%s TEXT DEFAULT '',%s TEXT DEFAULT '',%s TEXT DEFAULT '',%s TEXT DEFAULT '',%s TEXT DEFAULT '')",
                "catchup_val", "id_source", "link", "prot", "domen", "port", "host", "base", "base_path", "base_ext", "params", "utc", "current_utc", "offset", "offset_sec", "offset_min", "timestamp", "program_duration_sec", "program_duration_min", "year", "mounth", "date", "hour", "min"));


    }

    /**
     * An aggregate SELECT always yields exactly one row, so moveToFirst succeeds whenever the
     * query runs, and the initial 1 is returned only if it throws. With id_source values 3 and 7
     * present, the result is 8. It takes the database directly, for callers that already hold one.
     */
    public static long maxSourceIdPlusOne(SQLiteDatabase db) {
        long result = 1;
        Cursor _cursor = null;
        try {
            _cursor = db.rawQuery("SELECT max(id_source) FROM sources", null);
            if ((_cursor.moveToFirst())) {
                result = _cursor.getLong(0) + 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (_cursor != null && !_cursor.isClosed()) {
                _cursor.close();
            }
        }
        return result;
    }

    public static long nextSourceId(Context ctx) {

        // Only reads a value and reserves nothing, so two callers that run before either inserts
        // can receive the same id.
        return maxSourceIdPlusOne(BaseDbHelper.getInstance(ctx).getReadableDatabase());


    }

    /**
     * Counts the rows of the type instead of reading an id, so the result is count + 1. Two rows
     * of type P give 3. No rows gives 1, because moveToFirst fails and the initial 1 stays. After
     * deletions the count drops, so a value handed out earlier can come back.
     */
    public static long nextIdForType(Context ctx, String type) {
        SQLiteDatabase db = BaseDbHelper.getInstance(ctx).getReadableDatabase();

        long result = 1;
        Cursor _cursor = null;
        try {
            _cursor = db.rawQuery("SELECT * FROM sources WHERE type='" + type + "'", null);

            if ((_cursor.moveToFirst())) {
                result = _cursor.getCount() + 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (_cursor != null && !_cursor.isClosed()) {
                _cursor.close();
            }
        }
        return result;


    }

    public static boolean urlExists(Context ctx, String url) {
        return hasSourceWithUrl(ctx, url);
    }

    /**
     * True when at least one source of any type or enable state has exactly this url. The selected
     * name column only makes a row exist. An error also gives false.
     */
    public static boolean hasSourceWithUrl(Context ctx, String url) {
        SQLiteDatabase db = BaseDbHelper.getInstance(ctx).getReadableDatabase();
        boolean result = false;
        Cursor _cursor = null;
        try {
            _cursor = db.rawQuery("SELECT name FROM sources WHERE url=?", new String[]{url});

            result = _cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (_cursor != null && !_cursor.isClosed()) {
                _cursor.close();
            }
        }
        return result;
    }



    /**
     * Returns (id_source, name) of enabled sources of exactly this type, in priority order. The
     * type is bound, not spliced in. On an empty result, moveToFirst leaves the cursor past the
     * end, so the loop adds nothing.
     */
    public static ArrayList<Pair<Long, String>> getIdAndNamesByType(Context ctx, String type) {
        SQLiteDatabase db = BaseDbHelper.getInstance(ctx).getReadableDatabase();
        ArrayList<Pair<Long, String>> result = new ArrayList<>();

		Cursor _cursor = null;
		try {
			_cursor = db.rawQuery("SELECT id_source, name FROM sources WHERE enable=1 AND type=? ORDER BY priority", new String[] {type});
			_cursor.moveToFirst();
			while (!_cursor.isAfterLast()) {
				result.add(Pair.create(_cursor.getLong(0), _cursor.getString(1)));
				_cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (_cursor != null)
				_cursor.close();
		}

		return result;
	}

    /**
     * Unlike getIdAndNamesByType, this ignores enable and returns (name, url) for every source of
     * the type.
     */
    public static ArrayList<Pair<String, String>> getNamesAndUrlsByType(Context ctx, String type) {
        SQLiteDatabase db = BaseDbHelper.getInstance(ctx).getReadableDatabase();
        ArrayList<Pair<String, String>> result = new ArrayList<>();

		Cursor _cursor = null;
		try {
			_cursor = db.rawQuery("SELECT name, url FROM sources WHERE type=? ORDER BY priority", new String[] {type});
			_cursor.moveToFirst();
			while (!_cursor.isAfterLast()) {
				result.add(Pair.create(_cursor.getString(0), _cursor.getString(1)));
				_cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (_cursor != null)
				_cursor.close();
		}

		return result;
	}

    /**
     * Returns (url, type) of enabled sources of one type. The type is placed inside quotes in the
     * SQL text, so a quote character in it breaks the statement, and the catch then returns an
     * empty list.
     */
    public static ArrayList<Pair<String, String>> getEnabledUrlsByType(Context ctx, String type) {
        SQLiteDatabase db = BaseDbHelper.getInstance(ctx).getReadableDatabase();
        ArrayList<Pair<String, String>> result = new ArrayList<>();

		Cursor _cursor = null;
		try {
			_cursor = db.rawQuery("SELECT url, type FROM sources WHERE enable=1 AND (type='" + type + "') ORDER BY priority", null);
			_cursor.moveToFirst();

			while (!_cursor.isAfterLast()) {
				result.add(Pair.create(_cursor.getString(0), _cursor.getString(1)));
				_cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (_cursor != null)
				_cursor.close();
		}

		return result;
	}

    /**
     * Returns urls of sources whose id_list is idlist, in priority order and with no enable
     * filter. Any source whose type contains the letter L anywhere is skipped, so P stays while
     * PL, POL and EOL are dropped. If a type were NULL, contains would throw, and the urls
     * gathered before it would be returned.
     */
    public static ArrayList<String> getUrlsByIdList(Context ctx, String idlist) {
        SQLiteDatabase db = BaseDbHelper.getInstance(ctx).getReadableDatabase();
        ArrayList<String> result = new ArrayList<>();

		Cursor _cursor = null;
		try {
			_cursor = db.rawQuery("SELECT url, type FROM sources WHERE id_list='" + idlist + "' ORDER BY priority", null);
			_cursor.moveToFirst();
			while (!_cursor.isAfterLast()) {
				if (!_cursor.getString(1).contains("L")) {
					result.add(_cursor.getString(0));
				}
				_cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (_cursor != null) {
				_cursor.close();
			}
		}
		return result;
	}

    /**
     * Urls of the guide sources that playlist headers (url-tvg) added to the list idlist.
     */
    public static ArrayList<String> listSourceNames(Context ctx, String idlist) {
        SQLiteDatabase db = BaseDbHelper.getInstance(ctx).getReadableDatabase();
        ArrayList<String> result = new ArrayList<>();
		// There is no catch. A failing query or read goes to the caller, and once the cursor
		// exists the finally still closes it. moveToNext from the start position before the first
		// row visits each row, so no rows gives an empty list.
		Cursor _cursor = db.rawQuery("SELECT url FROM sources WHERE id_list=? AND type IN ('EP', 'EO', 'EOP', 'EBP')", new String[]{idlist});
		try {
			while (_cursor.moveToNext()) {
				result.add(_cursor.getString(0));
			}
		} finally {
			_cursor.close();
		}
		return result;
	}

    /**
     * Returns every source id, whatever its type or enable state, in priority order. It uses the
     * database handed in rather than the shared helper.
     */
    public static ArrayList<Long> getAllSourceIds(SQLiteDatabase db) {
        ArrayList<Long> result = new ArrayList<>();
		Cursor _cursor = null;
		try {
			_cursor = db.rawQuery("SELECT id_source FROM sources ORDER BY priority", null);
			_cursor.moveToFirst();

			while (!_cursor.isAfterLast()) {
				result.add(_cursor.getLong(0));
				_cursor.moveToNext();
			}
			_cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (_cursor != null)
				_cursor.close();
		}

		return result;
	}

    /**
     * enable='1' compares text with an INTEGER column. SQLite applies the column's numeric
     * affinity to the text, so this matches a stored 1 just as enable=1 does elsewhere.
     */
    public static boolean isUrlEnabled(Context ctx, String url) {
        SQLiteDatabase db = BaseDbHelper.getInstance(ctx).getReadableDatabase();
        boolean result = false;
        Cursor _cursor = null;
        try {
            _cursor = db.rawQuery("SELECT name FROM sources WHERE url=? AND enable='1' ", new String[]{url});

            result = _cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (_cursor != null && !_cursor.isClosed()) {
                _cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns (name, url) of the source of this type with the lowest priority value, whatever its
     * enable state. It returns ("","") when the type has no rows or the query fails, so the pair
     * itself is never null.
     */
    public static Pair<String, String> getFirstPairByType(Context ctx, String type) {
        SQLiteDatabase db = BaseDbHelper.getInstance(ctx).getReadableDatabase();
        Pair<String, String> result = Pair.create("", "");

		Cursor _cursor = null;
		try {
			_cursor = db.rawQuery("SELECT name, url FROM sources WHERE type=? ORDER BY priority", new String[] {type});

			_cursor.moveToFirst();

			if (!_cursor.isAfterLast()) {
				result = Pair.create(_cursor.getString(0), _cursor.getString(1));
			} else {
				result = Pair.create("", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (_cursor != null && !_cursor.isClosed()) {
				_cursor.close();
			}
		}

		return result;
	}

    /**
     * Reads the same rows as getEnabledUrlsByType but pairs url with name instead of type.
     */
    public static ArrayList<Pair<String, String>> getEnabledNamesByType(Context ctx, String type) {
        SQLiteDatabase db = BaseDbHelper.getInstance(ctx).getReadableDatabase();
        ArrayList<Pair<String, String>> result = new ArrayList<>();

		Cursor _cursor = null;
		try {
			_cursor = db.rawQuery("SELECT url, name FROM sources WHERE enable=1 AND (type='" + type + "') ORDER BY priority", null);
			_cursor.moveToFirst();

			while (!_cursor.isAfterLast()) {
				result.add(Pair.create(_cursor.getString(0), _cursor.getString(1)));
				_cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (_cursor != null)
				_cursor.close();
		}

		return result;
	}

    /**
     * Returns (url, type) of all enabled sources in priority order, keeping only types with no L
     * in them. The filter runs in Java on each row after the query, not in SQL.
     */
    public static ArrayList<Pair<String, String>> getEnabledUrlsWithoutLocal(Context ctx) {
        SQLiteDatabase db = BaseDbHelper.getInstance(ctx).getReadableDatabase();
        ArrayList<Pair<String, String>> result = new ArrayList<>();

		Cursor _cursor = null;
		try {
			_cursor = db.rawQuery("SELECT url, type FROM sources WHERE enable=1 ORDER BY priority", null);
			_cursor.moveToFirst();

			while (!_cursor.isAfterLast()) {
				if (!_cursor.getString(1).contains("L")) {
					result.add(Pair.create(_cursor.getString(0), _cursor.getString(1)));
				}
				_cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (_cursor != null)
				_cursor.close();
		}

		return result;
	}

    /**
     * Keeps enabled sources whose type contains O directly followed by L, such as POL, ZOL and
     * FOL. PL and PBL do not qualify.
     */
    public static ArrayList<Pair<String, String>> getEnabledUrlsWithOL(Context ctx) {
        SQLiteDatabase db = BaseDbHelper.getInstance(ctx).getReadableDatabase();
        ArrayList<Pair<String, String>> result = new ArrayList<>();

		Cursor _cursor = null;
		try {
			_cursor = db.rawQuery("SELECT url, type FROM sources WHERE enable=1 ORDER BY priority", null);
			_cursor.moveToFirst();

			while (!_cursor.isAfterLast()) {
				if (_cursor.getString(1).contains("OL")) {
					result.add(Pair.create(_cursor.getString(0), _cursor.getString(1)));
				}
				_cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (_cursor != null)
				_cursor.close();
		}
		return result;
	}

    /**
     * Returns enabled sources of either type. Passing the same type twice still returns each row
     * once, because the OR is tested per row.
     */
    public static ArrayList<Pair<String, String>> getEnabledUrlsByTwoTypes(Context ctx, String type, String type2) {
        SQLiteDatabase db = BaseDbHelper.getInstance(ctx).getReadableDatabase();
        ArrayList<Pair<String, String>> result = new ArrayList<>();

		Cursor _cursor = null;
		try {
			_cursor = db.rawQuery("SELECT url, type FROM sources WHERE enable=1 AND (type='" + type + "' OR type='" + type2 + "') ORDER BY priority", null);
			_cursor.moveToFirst();

			while (!_cursor.isAfterLast()) {
				result.add(Pair.create(_cursor.getString(0), _cursor.getString(1)));
				_cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (_cursor != null)
				_cursor.close();
		}
		return result;
	}

    public static ArrayList<Pair<String, String>> getEnabledUrlsByThreeTypes(Context ctx, String type, String type2, String type3) {
        SQLiteDatabase db = BaseDbHelper.getInstance(ctx).getReadableDatabase();
        ArrayList<Pair<String, String>> result = new ArrayList<>();

		Cursor _cursor = null;
		try {
			_cursor = db.rawQuery("SELECT url, type FROM sources WHERE enable=1 AND (type='" + type + "' OR type='" + type2 + "' OR type='" + type3 + "') ORDER BY priority", null);
			_cursor.moveToFirst();

			while (!_cursor.isAfterLast()) {
				result.add(Pair.create(_cursor.getString(0), _cursor.getString(1)));
				_cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (_cursor != null)
				_cursor.close();
		}
		return result;
	}

    /**
     * A false flag swaps its type for the empty string, which does not switch the condition off:
     * that slot then matches sources whose type is '', the column default. With isType1 true,
     * isType2 false and types P and PO, the cursor holds enabled P rows plus any enabled rows with
     * an empty type. The cursor is returned open, and the caller must close it.
     */
    public static Cursor queryTwoTypes(SQLiteDatabase db, boolean isType1, boolean isType2, String type1, String type2) {
        String real_type1 = isType1 ? type1 : "";
        String real_type2 = isType2 ? type2 : "";
        return db.rawQuery("SELECT * FROM sources WHERE enable=1 AND (type=? OR type=?) ORDER BY priority", new String[]{real_type1, real_type2});
    }

    /**
     * Applies the same empty-string substitution as queryTwoTypes over three slots. The caller
     * closes the returned cursor.
     */
    public static Cursor queryThreeTypes(SQLiteDatabase db, boolean isType1, boolean isType2, boolean isType3, String type1, String type2, String type3) {
        String real_type1 = isType1 ? type1 : "";
        String real_type2 = isType2 ? type2 : "";
        String real_type3 = isType3 ? type3 : "";
        return db.rawQuery("SELECT * FROM sources WHERE enable=1 AND (type=? OR type=? OR type=?) ORDER BY priority", new String[]{real_type1, real_type2, real_type3});
    }

    /**
     * Delegates straight to queryFourTypes, so it filters on enable=1 and the four types, not on
     * the visible column.
     */
    public static Cursor queryVisibleSources(SQLiteDatabase db, boolean isType1, boolean isType2, boolean isType3, boolean isType4, String type1, String type2, String type3, String type4) {
        return queryFourTypes(db, isType1, isType2, isType3, isType4, type1, type2, type3, type4);
    }

    /**
     * Applies the same empty-string substitution over four slots. The caller closes the cursor.
     */
    public static Cursor queryFourTypes(SQLiteDatabase db, boolean isType1, boolean isType2, boolean isType3, boolean isType4, String type1, String type2, String type3, String type4) {
        String real_type1 = isType1 ? type1 : "";
        String real_type2 = isType2 ? type2 : "";
        String real_type3 = isType3 ? type3 : "";
        String real_type4 = isType4 ? type4 : "";
        return db.rawQuery("SELECT * FROM sources WHERE enable=1 AND (type=? OR type=? OR type=? OR type=?) ORDER BY priority", new String[]{real_type1, real_type2, real_type3, real_type4});
    }

    /**
     * A type is kept only when two flags agree: type1 needs isType1 and isType3, and type2 needs
     * isType2 and isType4. Blanked slots still match enabled rows with an empty type, and those
     * rows count too. Example: with isType1 and isType3 true, isType2 false and two enabled type1
     * sources, getCount is 2, so the result is true. One source gives false. Only getCount
     * decides; moveToLast does not change it.
     */
    public static boolean hasMultipleSources(SQLiteDatabase db, boolean isType1, boolean isType2, boolean isType3, boolean isType4, String type1, String type2) {
        String real_type1 = isType3 && isType1 ? type1 : "";
        String real_type2 = isType4 && isType2 ? type2 : "";
        Cursor _cursor = null;
        boolean result = false;
        try {
            _cursor = queryTwoTypes(db, isType3, isType4, real_type1, real_type2);
            _cursor.moveToLast();
            if (_cursor.getCount() > 1) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (_cursor != null && !_cursor.isClosed()) {
                _cursor.close();
            }
        }
        return result;

    }

    /**
     * Applies the same rule over three types: type1 needs isType1 and isType4, type2 needs isType2
     * and isType5, and type3 needs isType3 and isType6. The result is true only when more than one
     * enabled row matches.
     */
    public static boolean hasMultipleSources(SQLiteDatabase db, boolean isType1, boolean isType2, boolean isType3, boolean isType4, boolean isType5, boolean isType6, String type1, String type2, String type3) {
        String real_type1 = isType4 && isType1 ? type1 : "";
        String real_type2 = isType5 && isType2 ? type2 : "";
        String real_type3 = isType6 && isType3 ? type3 : "";

        Cursor _cursor = null;
        boolean result = false;
        try {
            _cursor = queryThreeTypes(db, isType4, isType5, isType6, real_type1, real_type2, real_type3);
            _cursor.moveToLast();
            if (_cursor.getCount() > 1) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (_cursor != null && !_cursor.isClosed()) {
                _cursor.close();
            }
        }
        return result;

    }

    /**
     * Whether the three types, each kept by both of its flags, give more than one enabled source,
     * as hasMultipleSources.
     */
    public static boolean hasAnySourceType(SQLiteDatabase db, boolean isType1, boolean isType2, boolean isType3, boolean isType4, boolean isType5, boolean isType6, String type1, String type2, String type3) {
        return hasMultipleSources(db, isType1, isType2, isType3, isType4, isType5, isType6, type1, type2, type3);
    }

    /**
     * Looks only at the first row that matches the url and either type. It returns true when that
     * row's last_modifed is 0, which is also the column default. It returns false when no row
     * matches or the query fails.
     */
    public static boolean hasZeroLastModified(Context ctx, String type, String type2, String url) {
        SQLiteDatabase db = BaseDbHelper.getInstance(ctx).getReadableDatabase();
        boolean result = false;
        Cursor _cursor = null;
        try {
            _cursor = db.rawQuery("SELECT last_modifed FROM sources WHERE (type=? OR type=?) AND url=?", new String[]{type, type2, url});

            if ((_cursor.moveToFirst()) && _cursor.getLong(0) == 0) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (_cursor != null && !_cursor.isClosed()) {
                _cursor.close();
            }
        }
        return result;
    }

    public static boolean existsByUrlAndList(Context ctx, String url, Long id_list) {
        SQLiteDatabase db = BaseDbHelper.getInstance(ctx).getReadableDatabase();
        boolean result = false;
        Cursor _cursor = null;
        try {
            // The url is bound but id_list is concatenated into the text. A null Long becomes the
            // text null, which no numeric id_list equals, so the method then returns false.
            _cursor = db.rawQuery("SELECT name FROM sources WHERE url=? AND id_list='" + id_list + "'", new String[]{url});

            result = _cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (_cursor != null && !_cursor.isClosed()) {
                _cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns urls of enabled sources of types P, PO and PB in priority order. hasPlaylistSources
     * and markPlaylistsForParse use the same three types.
     */
    public static ArrayList<String> getPlaylistUrls(Context ctx) {
        SQLiteDatabase db = BaseDbHelper.getInstance(ctx).getReadableDatabase();
        ArrayList<String> result = new ArrayList<>();


		Cursor _cursor = null;
		try {
			_cursor = db.rawQuery("SELECT url FROM sources WHERE enable=1 AND (type='P' OR type='PO' OR type='PB') ORDER BY priority", null);
			_cursor.moveToFirst();
			while (!_cursor.isAfterLast()) {
				result.add(_cursor.getString(0));
				_cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (_cursor != null)
				_cursor.close();
		}
		return result;
	}

    /**
     * getWritableDatabase opens the file if needed. Write-ahead logging is then switched on only
     * when it is off. Any failure is printed and ignored, so the caller cannot tell whether
     * logging is on.
     */
    public static void enableWal(Context ctx) {
        SQLiteDatabase db = BaseDbHelper.getInstance(ctx).getWritableDatabase();
        try {
            if (!db.isWriteAheadLoggingEnabled()) {
                db.enableWriteAheadLogging();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored content_length of the first source with this url, or 0 when there is none
     * or the query fails. It opens the writable database even though it only reads.
     */
    public static long getContentLength(Context ctx, String url) {
        SQLiteDatabase db = BaseDbHelper.getInstance(ctx).getWritableDatabase();
        long result = 0;
        Cursor _cursor = null;
        try {
            _cursor = db.rawQuery("SELECT content_length FROM sources WHERE url=?", new String[]{url});

            if ((_cursor.moveToFirst())) {
                result = _cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (_cursor != null && !_cursor.isClosed()) {
                _cursor.close();
            }
        }
        return result;
    }

    /**
     * Sets content_length on every source row with this url, not only one. The long goes into the
     * SQL text as digits, and the url is bound.
     */
    public static void setContentLength(Context ctx, String url, long content_length) {
        SQLiteDatabase db = BaseDbHelper.getInstance(ctx).getWritableDatabase();
        try {
            db.execSQL("UPDATE sources SET content_length=" + content_length + " WHERE url=?", new String[]{url});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Next visual id within the group of related source types.
    public static int nextVisualId(Context ctx, String type) {
        SQLiteDatabase db = BaseDbHelper.getInstance(ctx).getWritableDatabase();
        // result starts at 0, and max() always returns one row, so 0 is returned only when the
        // query throws, including a NullPointerException from a null type inside the try. Example:
        // if P rows hold id_visual 1 and 2 and a PO row holds 4, asking for PBL returns 5, because
        // all seven types of that group share one max. A type outside the listed groups is looked
        // up alone.
        int result = 0;
        Cursor _cursor = null;
        try {
            if (type.equals("PL") || type.equals("PBL") || type.equals("POL") || type.equals("P") || type.equals("PO") || type.equals("PB") || type.equals("PC")) {
                _cursor = db.rawQuery("SELECT max(id_visual) FROM sources WHERE type='" + "P" + "' OR type='" + "PO" + "' OR type='" + "PB" + "' OR type='" + "PC" + "' OR type='" + "PBL" + "' OR type='" + "POL" + "' OR type='" + "PL" + "'", null);
            } else if (type.equals("ZBL") || type.equals("ZOL") || type.equals("ZL") || type.equals("ZO") || type.equals("Z") || type.equals("ZB")) {
                _cursor = db.rawQuery("SELECT max(id_visual) FROM sources WHERE type='" + "ZBL" + "' OR type='" + "ZOL" + "' OR type='" + "ZL" + "' OR type='" + "ZO" + "' OR type='" + "Z" + "' OR type='" + "ZB" + "'", null);
            } else if (type.equals("EBL") || type.equals("EOL") || type.equals("EL") || type.equals("EDVBL") || type.equals("EDVB") || type.equals("EO") || type.equals("EB") || type.equals("E") || type.equals("EOP") || type.equals("EBP") || type.equals("EP")) {
                // This group lists eleven types, including EDVB and the L variants, which is more
                // than the seven that isEpgType accepts.
                _cursor = db.rawQuery("SELECT max(id_visual) FROM sources WHERE type='" + "EBL" + "' OR type='" + "EOL" + "' OR type='" + "EL" + "' OR type='" + "EDVBL" + "' OR type='" + "EDVB" + "' OR type='" + "EO" + "' OR type='" + "EB" + "' OR type='" + "E" + "' OR type='" + "EOP" + "' OR type='" + "EBP" + "' OR type='" + "EP" + "'", null);
            } else if (type.equals("CHQOL") || type.equals("CHQL") || type.equals("CHQB") || type.equals("CHQO") || type.equals("CHQ")) {
                _cursor = db.rawQuery("SELECT max(id_visual) FROM sources WHERE type='" + "CHQOL" + "' OR type='" + "CHQL" + "' OR type='" + "CHQB" + "' OR type='" + "CHQO" + "' OR type='" + "CHQ" + "'", null);
            } else if (type.equals("DOL") || type.equals("DL") || type.equals("DO") || type.equals("D")) {
                _cursor = db.rawQuery("SELECT max(id_visual) FROM sources WHERE type='" + "DOL" + "' OR type='" + "DL" + "' OR type='" + "DO" + "' OR type='" + "D" + "'", null);
            } else if (type.equals("FOL") || type.equals("FL") || type.equals("FO") || type.equals("F")) {
                _cursor = db.rawQuery("SELECT max(id_visual) FROM sources WHERE type='" + "FOL" + "' OR type='" + "FL" + "' OR type='" + "FO" + "' OR type='" + "F" + "'", null);
            } else if (type.equals("AOL") || type.equals("AUL") || type.equals("AO") || type.equals("AU")) {
                _cursor = db.rawQuery("SELECT max(id_visual) FROM sources WHERE type='" + "AOL" + "' OR type='" + "AUL" + "' OR type='" + "AO" + "' OR type='" + "AU" + "'", null);
            } else if (type.equals("BSOL") || type.equals("BSL") || type.equals("BSO") || type.equals("BS")) {
                _cursor = db.rawQuery("SELECT max(id_visual) FROM sources WHERE type='" + "BSOL" + "' OR type='" + "BSL" + "' OR type='" + "BSO" + "' OR type='" + "BS" + "'", null);
            } else {
                _cursor = db.rawQuery("SELECT max(id_visual) FROM sources WHERE type='" + type + "'", null);
            }

            if ((_cursor.moveToFirst())) {
                result = _cursor.getInt(0) + 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (_cursor != null) {
                _cursor.close();
            }
        }
        return result;
    }

    /**
     * Counts distinct id_source values in channels. It returns true unless at least two sources
     * have channels, so an empty channels table or a failing query also gives true.
     */
    public static boolean isSingleChannelSource(Context ctx) {
        SQLiteDatabase db = BaseDbHelper.getInstance(ctx).getReadableDatabase();
        boolean result = true;
        Cursor _cursor = null;
        try {
            _cursor = db.rawQuery("SELECT count(*) FROM (SELECT id_source FROM channels GROUP BY id_source)", null, null);

            if ((_cursor.moveToFirst())) {
                if (_cursor.getInt(0) >= 2) {
                    result = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (_cursor != null && !_cursor.isClosed()) {
                _cursor.close();
            }
        }
        return result;

    }

    /**
     * An open transaction is ended without setTransactionSuccessful, so its changes roll back.
     * Write-ahead logging is then turned off and EpgDatabase's shared instance is closed. Nothing
     * here closes this helper's own database, and a later getInstance call returns the same
     * helper.
     */
    public static void closeDatabase(Context ctx) {
        SQLiteDatabase db = BaseDbHelper.getInstance(ctx).getWritableDatabase();
        try {
            if (db.inTransaction()) {
                db.endTransaction();
            }
            db.disableWriteAheadLogging();
            EpgDatabase.getInstance(ctx).close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void closeDb(Context ctx) {
        closeDatabase(ctx);
    }

    /**
     * openDb and its partner closeDb only toggle write-ahead logging, and closeDb also closes the
     * EPG database. base.db itself is opened on demand by the getWritableDatabase call inside
     * enableWal.
     */
    public static void openDb(Context ctx) {
        enableWal(ctx);
    }

    /**
     * Every row delete runs in one transaction: rows with this url in sources and
     * download_checker, the source row by id_source, each source whose id_list points at it, and
     * its picons. The FileStore and AndroidUtils calls work on files, not SQLite. If a later step
     * throws, the row deletes roll back but files already removed stay removed. For id 7 the file
     * names are picon_7.zip and playlist_7.m3u.
     */
    public static void deleteSource(Context ctx, String url, Long id_source) {
        SQLiteDatabase db = BaseDbHelper.getInstance(ctx).getWritableDatabase();
        db.beginTransactionNonExclusive();
        try {

            db.delete("sources", "url=?", new String[]{url});
            db.delete("download_checker", "url=?", new String[]{url});
            db.delete("sources", "id_source='" + id_source + "'", null);
            db.delete("sources", "id_list='" + id_source + "'", null);
            db.delete("picons", "id_source='" + id_source + "'", null);
            FileStore.deleteSource("picon_" + id_source + ".zip");
            AndroidUtils.deleteRecursively(FileStore.piconFile(id_source));
            FileStore.deleteSource("playlist_" + id_source + ".m3u");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Does the same as deleteSource without the url-based deletes, so download_checker rows stay.
     * A null id does nothing at all.
     */
    public static void deleteSourceById(Context ctx, Long id) {

        if (id != null) {
            SQLiteDatabase db = BaseDbHelper.getInstance(ctx).getWritableDatabase();
            db.beginTransactionNonExclusive();
            try {

                db.delete("sources", "id_source='" + id + "'", null);
                db.delete("sources", "id_list='" + id + "'", null);
                db.delete("picons", "id_source='" + id + "'", null);
                FileStore.deleteSource("picon_" + id + ".zip");
                AndroidUtils.deleteRecursively(FileStore.piconFile(id));
                FileStore.deleteSource("playlist_" + id + ".m3u");
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }


    }

    /**
     * Zeroes content_length for every source with this url and drops the url's download_checker
     * rows in one transaction, so either both change or neither does.
     */
    public static void resetContentLength(Context ctx, String url) {
        SQLiteDatabase db = BaseDbHelper.getInstance(ctx).getWritableDatabase();
        db.beginTransactionNonExclusive();
        try {

            db.execSQL("UPDATE sources SET content_length=0 WHERE url=?", new String[]{String.valueOf(url)});
            db.execSQL("DELETE FROM download_checker WHERE url=?", new String[]{url});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

    }

    /**
     * First issues a delete with no selection on EPGContentProvider's sources URI, then inserts
     * one provider row per source whose type is in the E list. Each insert copies the named
     * columns, with id_source stored as id_epgsource. catchup_template_user and catchup_edited are
     * among the columns not copied. getColumnIndex relies on each copied column existing, which
     * createTables and onUpgrade provide.
     */
    public static void migrateEpgSources(Context ctx) {
        SQLiteDatabase db = BaseDbHelper.getInstance(ctx).getReadableDatabase();
        db.beginTransactionNonExclusive();

        Cursor _cursor = null;

        try {

            ctx.getContentResolver().delete(EPGContentProvider.URI_EPG_SOURCES, null, null);
            // This list holds the same eleven types as the E group in nextVisualId.
            _cursor = db.rawQuery("SELECT * FROM sources WHERE type ='E' OR type ='EP' OR type ='EB' OR type ='EBP' OR type ='EO' OR type ='EOP' OR type ='EDVB' OR type ='EL' OR type ='EOL' OR type ='EBL' OR type ='EDVBL'", null);

            _cursor.moveToFirst();

            while (!_cursor.isAfterLast()) {

                ContentValues newEpgSrc = new ContentValues();

                newEpgSrc.put("id_epgsource", _cursor.getInt(_cursor.getColumnIndex("id_source")));
                newEpgSrc.put("id_list", _cursor.getInt(_cursor.getColumnIndex("id_list")));
                newEpgSrc.put("id_visual", _cursor.getInt(_cursor.getColumnIndex("id_visual")));
                newEpgSrc.put("type", _cursor.getString(_cursor.getColumnIndex("type")));
                newEpgSrc.put("priority", _cursor.getInt(_cursor.getColumnIndex("priority")));
                newEpgSrc.put("visible", _cursor.getInt(_cursor.getColumnIndex("visible")));
                newEpgSrc.put("enable", _cursor.getInt(_cursor.getColumnIndex("enable")));
                newEpgSrc.put("name", _cursor.getString(_cursor.getColumnIndex("name")));
                newEpgSrc.put("url", _cursor.getString(_cursor.getColumnIndex("url")));
                newEpgSrc.put("login", _cursor.getString(_cursor.getColumnIndex("login")));
                newEpgSrc.put("password", _cursor.getString(_cursor.getColumnIndex("password")));
                newEpgSrc.put("typeapi", _cursor.getString(_cursor.getColumnIndex("typeapi")));
                newEpgSrc.put("refreshDescription", _cursor.getInt(_cursor.getColumnIndex("refreshDescription")));
                newEpgSrc.put("logo", _cursor.getString(_cursor.getColumnIndex("logo")));
                newEpgSrc.put("badge", _cursor.getString(_cursor.getColumnIndex("badge")));
                newEpgSrc.put("last_modifed", _cursor.getLong(_cursor.getColumnIndex("last_modifed")));
                newEpgSrc.put("isuse", _cursor.getInt(_cursor.getColumnIndex("isuse")));
                newEpgSrc.put("isuse_logo", _cursor.getInt(_cursor.getColumnIndex("isuse_logo")));
                newEpgSrc.put("source_catchup_enable", _cursor.getInt(_cursor.getColumnIndex("source_catchup_enable")));
                newEpgSrc.put("catchup_enable", _cursor.getInt(_cursor.getColumnIndex("catchup_enable")));
                newEpgSrc.put("catchup_type", _cursor.getString(_cursor.getColumnIndex("catchup_type")));
                newEpgSrc.put("catchup_time", _cursor.getInt(_cursor.getColumnIndex("catchup_time")));
                newEpgSrc.put("catchup_template", _cursor.getString(_cursor.getColumnIndex("catchup_template")));
                newEpgSrc.put("catchup_host", _cursor.getString(_cursor.getColumnIndex("catchup_host")));
                newEpgSrc.put("useragent_items_fromsource", _cursor.getString(_cursor.getColumnIndex("useragent_items_fromsource")));
                newEpgSrc.put("useragent_items", _cursor.getString(_cursor.getColumnIndex("useragent_items")));
                newEpgSrc.put("content_lastmodified", _cursor.getLong(_cursor.getColumnIndex("content_lastmodified")));
                newEpgSrc.put("content_length", _cursor.getInt(_cursor.getColumnIndex("content_length")));
                newEpgSrc.put("need_parse", _cursor.getInt(_cursor.getColumnIndex("need_parse")));
                newEpgSrc.put("mode_tvgid", _cursor.getString(_cursor.getColumnIndex("mode_tvgid")));
                newEpgSrc.put("internal_sources", _cursor.getInt(_cursor.getColumnIndex("internal_sources")));

                ctx.getContentResolver().insert(EPGContentProvider.URI_EPG_SOURCES, newEpgSrc);

                _cursor.moveToNext();
            }


            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (_cursor != null && !_cursor.isClosed()) {
                _cursor.close();
            }
            db.endTransaction();
        }

    }

    /**
     * Returns the number of distinct id_source values in picons plus one. Picons from sources 3, 3
     * and 5 give 2 distinct values and return 3. An empty table returns 1, and the +1 is also
     * added after an error.
     */
    public static int countPiconSources(Context ctx) {
        SQLiteDatabase db = BaseDbHelper.getInstance(ctx).getReadableDatabase();
        int result = 0;
        Cursor _cursor = null;
        try {
            _cursor = db.rawQuery("SELECT DISTINCT id_source FROM picons", null);

            if ((_cursor.moveToFirst())) {
                result = _cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (_cursor != null && !_cursor.isClosed()) {
                _cursor.close();
            }
        }
        return result + 1;
    }

    /**
     * Returns the number of distinct sources over three types, whatever their enable state, plus
     * one. No matching rows gives 1.
     */
    public static int countDistinctSources(Context ctx, String type1, String type2, String type3) {
        SQLiteDatabase db = BaseDbHelper.getInstance(ctx).getReadableDatabase();
        int result = 0;
        Cursor _cursor = null;
        try {
            _cursor = db.rawQuery("SELECT DISTINCT id_source FROM sources WHERE (type='" + type1 + "' OR type='" + type2 + "' OR type='" + type3 + "') ", null);

            if ((_cursor.moveToFirst())) {
                result = _cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (_cursor != null && !_cursor.isClosed()) {
                _cursor.close();
            }
        }
        return result + 1;
    }

    /**
     * Returns the id_source of a source that matches both url and type, or null when none does.
     * With several matches the query has no ORDER BY, so SQLite decides which row comes first.
     */
    public static Long findSourceId(Context ctx, String url, String type) {
        SQLiteDatabase db = BaseDbHelper.getInstance(ctx).getReadableDatabase();
        Long result = null;
        Cursor _cursor = null;
        try {
            _cursor = db.rawQuery("SELECT id_source FROM sources WHERE url=? and type=?", new String[]{url, type});
            if (_cursor.moveToFirst()) {
                result = _cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (_cursor != null && !_cursor.isClosed()) {
                _cursor.close();
            }
        }
        return result;
    }

    // Matches the url with and without the "www." prefix.
    public static Long findSourceIdByUrl(Context ctx, String url) {
        SQLiteDatabase db = BaseDbHelper.getInstance(ctx).getReadableDatabase();
        String otherUrl;
        if (url.contains("//www.")) {
            otherUrl = url.replace("//www.", "//");
        } else {
            otherUrl = url.replace("//", "//www.");
        }
        Long result = null;
        Cursor _cursor = null;
        try {
            _cursor = db.rawQuery("SELECT id_source FROM sources WHERE url=? OR url=?", new String[]{url, otherUrl});
            if (_cursor.moveToFirst()) {
                result = _cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (_cursor != null && !_cursor.isClosed()) {
                _cursor.close();
            }
        }
        return result;
    }

    /**
     * Like findSourceIdByUrlAndList, but also requires the type. id_list is a primitive long here,
     * so it always goes into the text as digits.
     */
    public static Long findSourceIdByUrlTypeList(Context ctx, String url, String type, long id_list) {
        SQLiteDatabase db = BaseDbHelper.getInstance(ctx).getReadableDatabase();
        Long result = null;
        Cursor _cursor = null;
        try {
            _cursor = db.rawQuery("SELECT id_source FROM sources WHERE url=? AND type=? AND id_list='" + id_list + "'", new String[]{url, type});
            if (_cursor.moveToFirst()) {
                result = _cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (_cursor != null && !_cursor.isClosed()) {
                _cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns the first source with this url in list id_list, of any type, or null.
     */
    public static Long findSourceIdByUrlAndList(Context ctx, String url, long id_list) {
        SQLiteDatabase db = BaseDbHelper.getInstance(ctx).getReadableDatabase();
        Long result = null;
        Cursor _cursor = null;
        try {
            _cursor = db.rawQuery("SELECT id_source FROM sources WHERE url=? AND id_list='" + id_list + "'", new String[]{url});
            if (_cursor.moveToFirst()) {
                result = _cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (_cursor != null && !_cursor.isClosed()) {
                _cursor.close();
            }
        }
        return result;
    }

    /**
     * True if any enabled source has type P, PO or PB, the same set that getPlaylistUrls reads.
     */
    public static boolean hasPlaylistSources(Context ctx) {
        SQLiteDatabase db = BaseDbHelper.getInstance(ctx).getReadableDatabase();
        boolean result = false;
        Cursor _cursor = null;
        try {
            _cursor = db.rawQuery("SELECT name, url FROM sources WHERE enable=1 AND (type='PO' OR type='PB' OR type='P') ORDER BY priority", null);

            result = _cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (_cursor != null && !_cursor.isClosed()) {
                _cursor.close();
            }
        }
        return result;
    }

    /**
     * Counts only enabled F and FO sources. FL and FOL do not make this true.
     */
    public static boolean hasFileSources(Context ctx) {
        SQLiteDatabase db = BaseDbHelper.getInstance(ctx).getReadableDatabase();
        boolean result = false;
        Cursor _cursor = null;
        try {
            _cursor = db.rawQuery("SELECT name, url FROM sources WHERE enable=1 AND (type='F' OR type='FO') ORDER BY priority", null);

            result = _cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (_cursor != null && !_cursor.isClosed()) {
                _cursor.close();
            }
        }
        return result;
    }

    /**
     * Counts only enabled D and DO sources. DL and DOL are not included.
     */
    public static boolean hasDSources(Context ctx) {
        SQLiteDatabase db = BaseDbHelper.getInstance(ctx).getReadableDatabase();
        boolean result = false;
        Cursor _cursor = null;
        try {
            _cursor = db.rawQuery("SELECT name, url FROM sources WHERE enable=1 AND (type='D' OR type='DO') ORDER BY priority", null);

            result = _cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (_cursor != null && !_cursor.isClosed()) {
                _cursor.close();
            }
        }
        return result;
    }

    /**
     * Unlike getSourceIdsByTwoTypes, these (id_source, url) pairs ignore enable.
     */
    public static ArrayList<Pair<Long, String>> getIdAndUrlsByTwoTypes(Context ctx, String type, String type2) {
        SQLiteDatabase db = BaseDbHelper.getInstance(ctx).getReadableDatabase();
        ArrayList<Pair<Long, String>> result = new ArrayList<>();

		Cursor _cursor = null;
		try {
			_cursor = db.rawQuery("SELECT id_source, url FROM sources WHERE type='" + type + "' OR type='" + type2 + "' ORDER BY priority", null);
			_cursor.moveToFirst();
			while (!_cursor.isAfterLast()) {
				result.add(Pair.create(_cursor.getLong(0), _cursor.getString(1)));
				_cursor.moveToNext();
			}
			_cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (_cursor != null)
				_cursor.close();
		}
		return result;
	}

    /**
     * Returns (id_source, url) for three types in priority order, with no enable filter.
     */
    public static ArrayList<Pair<Long, String>> getIdAndUrlsByThreeTypes(Context ctx, String type, String type2, String type3) {
        SQLiteDatabase db = BaseDbHelper.getInstance(ctx).getReadableDatabase();
        ArrayList<Pair<Long, String>> result = new ArrayList<>();

		Cursor _cursor = null;
		try {
			_cursor = db.rawQuery("SELECT id_source, url FROM sources WHERE type='" + type + "' OR type='" + type2 + "' OR type='" + type3 + "' ORDER BY priority", null);
			_cursor.moveToFirst();
			while (!_cursor.isAfterLast()) {
				result.add(Pair.create(_cursor.getLong(0), _cursor.getString(1)));
				_cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (_cursor != null)
				_cursor.close();
		}
		return result;
	}

    /**
     * Unboxes id_list into getSourceIdsByList's long parameter, so a null Long throws
     * NullPointerException here.
     */
    public static ArrayList<Long> findListIds(Context ctx, Long id_list) {
        return getSourceIdsByList(ctx, id_list);
    }

    /**
     * Returns ids of every source linked to id_list, whatever its type or enable state. There is
     * no ORDER BY, so the order is not defined.
     */
    public static ArrayList<Long> getSourceIdsByList(Context ctx, long id_list) {
        SQLiteDatabase db = BaseDbHelper.getInstance(ctx).getReadableDatabase();
        ArrayList<Long> result = new ArrayList<>();

		Cursor _cursor = null;
		try {
			_cursor = db.rawQuery("SELECT id_source FROM sources WHERE id_list='" + id_list + "' ", null);
			_cursor.moveToFirst();

			while (!_cursor.isAfterLast()) {
				result.add(_cursor.getLong(0));
				_cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (_cursor != null && !_cursor.isClosed()) {
				_cursor.close();
			}
		}
		return result;
	}

    /**
     * Returns enabled sources of four types in priority order. Without a catch, a query error
     * reaches the caller after the finally closes the cursor.
     */
    public static ArrayList<Long> getSourceIdsByFourTypes(Context ctx, String type1, String type2, String type3, String type4) {
        SQLiteDatabase db = BaseDbHelper.getInstance(ctx).getReadableDatabase();
        ArrayList<Long> result = new ArrayList<>();

		Cursor _cursor = null;

		try {
			_cursor = db.rawQuery("SELECT id_source FROM sources WHERE enable=1 AND (type='" + type1 + "' OR type='" + type2 + "' OR type='" + type3 + "' OR type='" + type4 + "') ORDER BY priority", null);
			while (_cursor.moveToNext()) {
				result.add(_cursor.getLong(0));
			}
		} finally {
			if (_cursor != null) {
				_cursor.close();
			}
		}
		return result;
	}

    /**
     * The given types that have an enabled source, each once, in the order of their first source
     * by priority.
     */
    public static ArrayList<String> getTypes(Context ctx, String type1, String type2, String type3, String type4) {
        SQLiteDatabase db = BaseDbHelper.getInstance(ctx).getReadableDatabase();
        ArrayList<String> result = new ArrayList<>();

		Cursor _cursor = null;
		try {
			_cursor = db.rawQuery("SELECT type FROM sources WHERE enable=1 AND (type=? OR type=? OR type=? OR type=?) ORDER BY priority", new String[]{type1, type2, type3, type4});
			while (_cursor.moveToNext()) {
				String type = _cursor.getString(0);
				// contains scans the list each time, but the list never holds more than the four
				// requested types.
				if (!result.contains(type)) {
					result.add(type);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (_cursor != null && !_cursor.isClosed()) {
				_cursor.close();
			}
		}
		return result;
	}

    /**
     * Returns ids of enabled sources of either type, in priority order.
     */
    public static ArrayList<Long> getSourceIdsByTwoTypes(Context ctx, String type, String type2) {
        SQLiteDatabase db = BaseDbHelper.getInstance(ctx).getReadableDatabase();
        ArrayList<Long> result = new ArrayList<>();

		Cursor _cursor = null;
		try {
			_cursor = db.rawQuery("SELECT id_source FROM sources WHERE enable=1 AND (type='" + type + "' OR type='" + type2 + "') ORDER BY priority", null);
			_cursor.moveToFirst();

			while (!_cursor.isAfterLast()) {
				result.add(_cursor.getLong(0));
				_cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (_cursor != null && !_cursor.isClosed()) {
				_cursor.close();
			}
		}
		return result;
	}

    /**
     * Sets need_parse=1 on every P, PO and PB source, enabled or not. There is no catch: if the
     * update throws, endTransaction rolls it back and the exception reaches the caller.
     */
    public static void markPlaylistsForParse(Context ctx) {
        SQLiteDatabase db = BaseDbHelper.getInstance(ctx).getWritableDatabase();
        db.beginTransactionNonExclusive();
        try {
            db.execSQL("UPDATE sources SET need_parse=1 WHERE type='PO' OR type='PB' OR type='P' ");
            db.setTransactionSuccessful();
        } finally {
            db
                    .endTransaction();
        }
    }

    // Numbers sources consecutively within each group sharing the first letter of the type.
    public static void updateVisualIds(Context ctx) {
        SQLiteDatabase db = BaseDbHelper.getInstance(ctx).getReadableDatabase();
        db.beginTransactionNonExclusive();
        Cursor _cursor = null;
        try {
            // Rows arrive sorted by type descending, then priority, so each type's rows are
            // adjacent and types sharing a first letter follow one another. The counter restarts
            // whenever the first letter changes. The seed ! makes the first row compare unequal
            // unless its type starts with !.
            _cursor = db.rawQuery("SELECT id_source, name, type FROM sources ORDER BY type DESC, priority", null);

            int counterP = 1;
            String type_prior = "!";

            _cursor.moveToFirst();

            while (!_cursor.isAfterLast()) {

                String type = _cursor.getString(_cursor.getColumnIndex("type"));
                long id_source = _cursor.getLong(_cursor.getColumnIndex("id_source"));

                // charAt(0) throws on an empty type, such as the column default '', which ends the
                // pass through the catch.
                if (type_prior.charAt(0) != type.charAt(0)) {
                    counterP = 1;
                }
                type_prior = type;


                ContentValues visualSrc = new ContentValues();
                visualSrc.put("id_visual", counterP);

                // Only types that isEpgType accepts are written, and only to the provider row
                // whose id_epgsource equals this id_source. The sources table is not updated here,
                // yet every row still advances the counter. Example: rows EP (priority 1), EP (2),
                // EO (1) and E (1) get 1, 2, 3 and 4.
                if (isEpgType(type)) {
                    visualSrc.put("id_visual", counterP);
                    ctx.getContentResolver().update(EPGContentProvider.URI_EPG_SOURCES, visualSrc, "id_epgsource=" + id_source, null);
                }

                counterP++;
                _cursor.moveToNext();
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (_cursor != null && !_cursor.isClosed()) {
                _cursor.close();
            }
            db.endTransaction();
        }

    }

    // Renumbers sources of the given type whose name carries a " #<digit>" suffix.
    public static void renameDuplicates(Context ctx, String sType) {
        SQLiteDatabase db = BaseDbHelper.getInstance(ctx).getReadableDatabase();
        db.beginTransactionNonExclusive();
        Cursor _cursor = null;
        try {
            // Rows are taken in id_source order, and the counter advances on every row, renamed or
            // not. The pattern needs whitespace, #, exactly one digit and then a word boundary:
            // "Name #2" matches, but "Name #12" and "Name#2" do not. Example: ids 4, 5 and 9 named
            // A, A #1 and A #1 leave row 4 alone and pass counters 2 and 3 to
            // PlaylistSource.buildName for rows 5 and 9.
            _cursor = db.rawQuery("SELECT id_source, name FROM sources WHERE type= '" + sType + "' ORDER BY type DESC, id_source", null);

            int counterP = 1;

            _cursor.moveToFirst();

            while (!_cursor.isAfterLast()) {

                long id_source = _cursor.getLong(_cursor.getColumnIndex("id_source"));
                String name = _cursor.getString(_cursor.getColumnIndex("name"));

                String pattern = "\\s#\\d\\b";
                Pattern pattern_ = Pattern.compile(pattern);
                Matcher matcher = pattern_.matcher(name);

                ContentValues visualSrc = new ContentValues();

                // The new name goes to sources and, for isEpgType types, also to the provider row
                // keyed by id_epgsource.
                if (matcher.find()) {
                    String new_name = PlaylistSource.buildName(ctx, name, sType, counterP);
                    visualSrc.put("name", new_name);
                    db.update("sources", visualSrc, "id_source=" + id_source, null);

                    if (isEpgType(sType)) {
                        visualSrc.put("name", new_name);
                        ctx.getContentResolver().update(EPGContentProvider.URI_EPG_SOURCES, visualSrc, "id_epgsource=" + id_source, null);
                    }

                }


                counterP++;
                _cursor.moveToNext();
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (_cursor != null && !_cursor.isClosed()) {
                _cursor.close();
            }
            db.endTransaction();
        }

    }

    // Renumbers " #<digit>" suffixed names per type; the counter advances only on renamed rows.
    public static void renameAllSources(Context ctx) {
        SQLiteDatabase db = BaseDbHelper.getInstance(ctx).getReadableDatabase();
        db.beginTransactionNonExclusive();
        Cursor _cursor = null;
        boolean rename = false;
        try {
            // Sorted by type descending, then id_source, so each type's rows are adjacent. The
            // counter restarts when the whole type string changes, not just its first letter.
            // Example: type P rows "A #1", "B" and "C #3" send counters 1 and 2 to buildName for A
            // and C, and B is left alone.
            _cursor = db.rawQuery("SELECT id_source, name, type FROM sources ORDER BY type DESC, id_source", null);

            int counterP = 1;

            String type_prior = "";
            _cursor.moveToFirst();

            while (!_cursor.isAfterLast()) {

                String type = _cursor.getString(_cursor.getColumnIndex("type"));
                long id_source = _cursor.getLong(_cursor.getColumnIndex("id_source"));
                String name = _cursor.getString(_cursor.getColumnIndex("name"));

                if (!type_prior.equals(type)) {
                    counterP = 1;
                }
                type_prior = type;

                String pattern = "\\s#\\d\\b";
                Pattern pattern_ = Pattern.compile(pattern);
                Matcher matcher = pattern_.matcher(name);

                ContentValues visualSrc = new ContentValues();

                if (matcher.find()) {
                    rename = true;
                    String new_name = PlaylistSource.buildName(ctx, name, type, counterP);
                    visualSrc.put("name", new_name);
                    db.update("sources", visualSrc, "id_source=" + id_source, null);
                    if (isEpgType(type)) {
                        visualSrc.put("name", new_name);
                        ctx.getContentResolver().update(EPGContentProvider.URI_EPG_SOURCES, visualSrc, "id_epgsource=" + id_source, null);
                    }

                    counterP++;
                }


                _cursor.moveToNext();
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (_cursor != null && !_cursor.isClosed()) {
                _cursor.close();
            }
            db.endTransaction();
        }
        // The reload runs after endTransaction whenever any name matched, even if a later step
        // threw and the updates rolled back.
        if (rename) {
            SourceLiveData.getInstance().load();
        }

    }

    /**
     * Accepts exactly seven types: E, EO, EB, EP, EOP, EBP and EDVB. The L-suffixed E types that
     * nextVisualId and migrateEpgSources include are rejected. A null type throws
     * NullPointerException.
     */
    public static boolean isEpgType(String type) {
        return type.equals("EO") || type.equals("E") || type.equals("EB") || type.equals("EDVB") || type.equals("EOP") || type.equals("EBP") || type.equals("EP");
    }

    /**
     * Runs one statement and prints any failure instead of throwing. onUpgrade depends on this so
     * that an ALTER, index or trigger that already exists does not stop the statements after it.
     * The caller gets no other sign of failure.
     */
    public void execSql(SQLiteDatabase db, String script) {
        try {
            db.execSQL(script);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
