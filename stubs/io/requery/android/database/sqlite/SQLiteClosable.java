package io.requery.android.database.sqlite;

/**
 * Stand-in for the closable base of the requery sqlite-android database, which no registry serves:
 * callers hold an open database under this type only to close it.
 */
public abstract class SQLiteClosable {

    public abstract void close();
}
