/*
 * Stores scan results in one SQLite table of the app's provider.db and serves them through the
 * ContentProvider methods. Those methods hand the selection, its arguments and the sort order
 * straight to SQLite. onCreate only builds the helper; the database file is created or opened on
 * the first query or write.
 */
package com.jaldano.avlpro;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The last scan's results, one row per app or APK file: scan_result 1 dangerous, 2 suspicious.
 * CONTENT_URI and CONTENT_URI_APKS reach the same rows.
 */
public class AppDataProvider extends ContentProvider {
    public static final Uri CONTENT_URI = Uri.parse("content://com.jaldano.avlpro.MyProvider");
    public static final Uri CONTENT_URI_APKS = Uri.parse("content://com.jaldano.avlpro.MyProvider/apks");
    private static final String TABLE = "scan_result";

    private SQLiteOpenHelper helper;

    static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            // Schema version 1 with an empty onUpgrade. onCreate runs only when provider.db
            // doesn't exist yet, so changing the columns needs a new version and upgrade code, or
            // existing installs keep the old table.
            super(context, "provider.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,scan_path TEXT,"
                    + "scan_result INTEGER,v_name TEXT,v_description TEXT,pkg_name TEXT,scan_date TEXT,"
                    + "exist_flag INTEGER,app_version TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        helper = new DbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The uri is not consulted. Any selection string filters the single table, and a null
        // selection returns every row.
        return helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(TABLE, null, values);
        // SQLite reports a failed insert as -1, returned here as null. A new row's uri always
        // hangs off CONTENT_URI, even for inserts through CONTENT_URI_APKS; id 7 gives CONTENT_URI
        // followed by /7.
        return id < 0 ? null : ContentUris.withAppendedId(CONTENT_URI, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
    }
}
