package app.settings;

import android.content.Context;
import android.provider.BaseColumns;

import io.requery.android.database.sqlite.SQLiteDatabase;
import io.requery.android.database.sqlite.SQLiteOpenHelper;

public class EpgDatabaseHelper extends SQLiteOpenHelper implements BaseColumns {

    /**
     * Public, so it can be read directly; getInstance is the synchronized path that creates it.
     */
    public static EpgDatabaseHelper instance;

    private static final String database_name = "epglite.db";
    private static final int database_version = 1;
    public EpgDatabaseHelper(Context context)
    {
        super(context, database_name, null, database_version);
    }

    /**
     * synchronized, so two threads calling at the same moment cannot each build a helper. The
     * application context is kept rather than the caller's, so the static field holds no Activity.
     */
    public static synchronized EpgDatabaseHelper getInstance(Context context)
    {
        if (instance == null)
            instance = new EpgDatabaseHelper(context.getApplicationContext());
        return instance;
    }

    @Override
    public void onConfigure(SQLiteDatabase db)
    {
        super.onConfigure(db);
        db.execSQL("PRAGMA temp_store = FILE;");
        db.execSQL("PRAGMA foreign_keys = ON;");
        db.execSQL("PRAGMA cache_size = 50000;");
    }


    @Override
    public void onCreate(SQLiteDatabase db)
    {
        createTables(db);
    }

    /**
     * Runs only when database_version rises above the stored version. Raising it without adding
     * steps here leaves the existing tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }

    /**
     * IF NOT EXISTS turns each statement into a no-op for a table that is already present. Calling
     * this again on an existing database therefore adds nothing, not even new columns.
     */
    public void createTables(SQLiteDatabase db)
    {
        // Flags are stored as INTEGER. isuse, isuse_logo, need_parse and both catchup enables
        // default to 1, while visible and enable default to 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + "sources" + " ("
                + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "id_source" + " INTEGER DEFAULT 0, "
                + "id_list" + " INTEGER DEFAULT 0, "
                + "id_visual" + " INTEGER DEFAULT 0, "
                + "type" + " TEXT DEFAULT '', "
                + "priority" + " INTEGER DEFAULT 0, "
                + "visible" + " INTEGER DEFAULT 0, "
                + "enable" + " INTEGER DEFAULT 0, "
                + "name" + " TEXT DEFAULT '', "
                + "url" + " TEXT DEFAULT '', "
                + "login" + " TEXT DEFAULT '', "
                + "password" + " TEXT DEFAULT '', "
                + "typeapi" + " TEXT DEFAULT '', "
                + "refreshDescription" + " INTEGER DEFAULT 0, "
                + "logo" + " TEXT DEFAULT '', "
                + "badge" + " TEXT DEFAULT '', "

                + "last_modifed" + " INTEGER DEFAULT 0, "
                + "isuse" + " INTEGER DEFAULT 1, "
                + "isuse_logo" + " INTEGER DEFAULT 1, "
                + "source_catchup_enable" + " INTEGER DEFAULT 1, "

                + "catchup_enable" + " INTEGER DEFAULT 1, "
                + "catchup_host" + " TEXT DEFAULT '', "
                + "catchup_type" + " TEXT DEFAULT '', "
                + "catchup_template" + " TEXT DEFAULT '', "
                + "catchup_template_user" + " TEXT DEFAULT '', "
                + "catchup_time" + " INTEGER DEFAULT 0, "

                + "mode_tvgid" + " TEXT DEFAULT '', "
                + "internal_sources" + " INTEGER DEFAULT 0, "
                + "useragent_items" + " TEXT DEFAULT '', "
                + "useragent_items_fromsource" + " TEXT DEFAULT '', "
                + "content_lastmodified" + " INTEGER DEFAULT 0, "
                + "content_length" + " INTEGER DEFAULT 0, "
                + "need_parse" + " INTEGER DEFAULT 1, "
                + "catchup_edited" + " INTEGER DEFAULT 0"
                + ")");

        // id_channel is TEXT here and in programs, so the two tables can be matched on that
        // column.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + "channels" + " ("
                + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "id_source" + " INTEGER DEFAULT 0,"
                + "id_channel" + " TEXT DEFAULT '',"
                + "name" + " TEXT DEFAULT '',"
                + "icon" + " TEXT DEFAULT ''"
                + ")");

        // The source column here is named id_epgsource, unlike id_source in the other two tables,
        // so joins must pair differently named columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + "programs" + " ("
                + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "id_epgsource" + " INTEGER DEFAULT 0,"
                + "id_channel" + " TEXT DEFAULT '',"
                + "title" + " TEXT DEFAULT '',"
                + "desk" + " TEXT DEFAULT '',"
                + "category" + " TEXT DEFAULT '',"
                + "poster" + " TEXT DEFAULT '',"
                + "time_start" + " INTEGER DEFAULT 0,"
                + "time_end" + " INTEGER DEFAULT 0"
                + ")");
    }
}
