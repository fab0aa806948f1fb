/*
 * A per-application SQLite helper for push messages. Its single table is created on first open
 * with the schema below, and the database and table names both come from AppConfig. The insert,
 * query and update wrappers each get a writable or readable database at call time, so callers
 * never hold one.
 */
package com.fw.basemodules.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fw.basemodules.AppConfig;

/**
 * The push messages in SQLite: AppConfig's database and table, one row per stored message in the
 * columns PushNotifier.saveMessage writes and readMessage reads.
 */
public class MessageDatabase extends SQLiteOpenHelper {
    private static MessageDatabase instance;
    private final Context appContext;

    private MessageDatabase(Context appContext) {
        // Version 1 with no cursor factory; onUpgrade does nothing, so an existing table is never
        // altered.
        super(appContext, AppConfig.getInstance(appContext).getDatabaseName(), null, 1);
        this.appContext = appContext;
    }

    /** One database per application. */
    public static synchronized MessageDatabase getDatabase(Context context) {
        Context appContext = context.getApplicationContext();
        // A new helper is built whenever the application context differs from the one the cached
        // instance holds, so the cached helper always belongs to the context passed in most
        // recently.
        if (instance == null || instance.appContext != appContext) {
            instance = new MessageDatabase(appContext);
        }
        return instance;
    }

    public static String getTable(Context context) {
        return AppConfig.getInstance(context).getTableName();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created. _id is the autoincrementing row key,
        // and msgid is a separate column, so two rows can share a msgid.
        db.execSQL("CREATE TABLE " + getTable(appContext) + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " msgid INTEGER, type INTEGER, url TEXT, title TEXT, body TEXT, timestamp INTEGER,"
                + " status INTEGER, imgurl TEXT, extras TEXT, is_notified INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long insert(String table, ContentValues values) {
        // Returns the new row id, or -1 when SQLite rejects the insert.
        return getWritableDatabase().insert(table, null, values);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
            String orderBy) {
        // groupBy and having are always null; selection may use ? placeholders, which
        // selectionArgs fill.
        return getReadableDatabase().query(table, columns, selection, selectionArgs, null, null, orderBy);
    }

    public int update(String table, ContentValues values, String selection, String[] selectionArgs) {
        // Returns the number of rows changed, which is 0 when the selection matches no row.
        return getWritableDatabase().update(table, values, selection, selectionArgs);
    }
}
