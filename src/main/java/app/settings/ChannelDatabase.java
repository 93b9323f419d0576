/*
 * Opens the "universalchannels.db" SQLite database through the requery SQLite helper and creates
 * its schema on first open. getInstance keeps one shared helper bound to the application context,
 * and onCreate runs createTables, which defines the channels, language, diction, dictiondata and
 * multidata tables, each with an autoincrement _id and indexes on its lookup columns.
 */
package app.settings;

import android.content.Context;
import android.provider.BaseColumns;

import io.requery.android.database.sqlite.SQLiteDatabase;
import io.requery.android.database.sqlite.SQLiteOpenHelper;

public class ChannelDatabase extends SQLiteOpenHelper implements BaseColumns {
  /**
   * Shared helper, created lazily by getInstance.
   */
  public static ChannelDatabase instance;

  public ChannelDatabase(Context context) {
    // Database file "universalchannels.db" at schema version 1, with the default cursor factory.
    super(context, "universalchannels.db", null, 1);
  }

  /**
   * Synchronized so that concurrent first calls build only one helper; it keeps the application
   * context, so the static field holds no activity.
   */
  public static synchronized ChannelDatabase getInstance(Context context) {
    if (instance == null) {
      instance = new ChannelDatabase(context.getApplicationContext());
    }
    return instance;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    createTables(db);
  }

  @Override
  public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

  }

  /**
   * The tables use IF NOT EXISTS but the CREATE INDEX statements do not, so this must run only on
   * a database that lacks these indexes, as onCreate provides.
   */
  public void createTables(SQLiteDatabase db) {
    db.execSQL(String.format("CREATE TABLE IF NOT EXISTS %s" +
        " (_id INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT DEFAULT ''," +
        "%s INTEGER DEFAULT 0, %s TEXT DEFAULT '', %s TEXT DEFAULT '', %s TEXT DEFAULT '', %s TEXT DEFAULT '', %s TEXT DEFAULT '')",
      "channels", "baseid_channel", "enable", "uilang", "contenttype",
      "region", "logo1x1", "logo7x4"));

    db.execSQL("CREATE INDEX idx_channels_baseidchannel ON channels(baseid_channel)");

    db.execSQL(String.format("CREATE TABLE IF NOT EXISTS %s" +
        " (_id INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT DEFAULT '', %s TEXT DEFAULT '')",
      "language", "id", "name"));

    db.execSQL("CREATE INDEX idx_language_lang ON language(id)");

    db.execSQL(String.format("CREATE TABLE IF NOT EXISTS %s" +
        " (_id INTEGER PRIMARY KEY AUTOINCREMENT,%s INTEGER DEFAULT 0,%s TEXT DEFAULT '',%s TEXT DEFAULT '',%s TEXT DEFAULT '')",
      "diction", "diction_type", "diction_id", "lang", "value"));

    db.execSQL("CREATE INDEX idx_diction_type ON diction(diction_type)");
    db.execSQL("CREATE INDEX idx_diction_id ON diction(diction_id)");
    db.execSQL("CREATE INDEX idx_diction_lang ON diction(lang)");

    db.execSQL(String.format("CREATE TABLE IF NOT EXISTS %s" +
        " (_id INTEGER PRIMARY KEY AUTOINCREMENT,%s TEXT DEFAULT '',%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 0,%s TEXT DEFAULT '')",
      "dictiondata", "baseid_channel", "field_type", "diction_type", "diction_id"));

    db.execSQL("CREATE INDEX idx_dictiondata_baseidchannel ON dictiondata(baseid_channel)");
    // This index covers the field_type column.
    db.execSQL("CREATE INDEX idx_dictiondata_diction_type ON dictiondata(field_type)");
    db.execSQL("CREATE INDEX idx_dictiondata_diction_id ON dictiondata(diction_id)");

    // multidata holds key and value text per channel and field type, indexed on both of those
    // columns.
    db.execSQL(String.format("CREATE TABLE IF NOT EXISTS %s" +
        " (_id INTEGER PRIMARY KEY AUTOINCREMENT,%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 0,%s TEXT DEFAULT '',%s TEXT DEFAULT '')",
      "multidata", "baseid_channel", "field_type", "key", "value"));
    db.execSQL("CREATE INDEX idx_multidata_baseid_channel ON multidata (baseid_channel)");
    db.execSQL("CREATE INDEX idx_multidata_field_type ON multidata (field_type)");
  }
}
