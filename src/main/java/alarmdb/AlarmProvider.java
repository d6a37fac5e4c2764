/*
 * Content provider that keeps alarm instances in one SQLite table, created the first time the
 * database opens. Every query, update and delete goes through where and args: a uri with an id
 * segment replaces the caller's selection with an _id match on that segment, otherwise the
 * caller's selection and arguments pass through unchanged. Inserts return the new row's uri, or
 * null when SQLite rejects the row.
 */
package alarmdb;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/** Alarm instances in SQLite, authority "yo.app.alarms"; an id in the uri selects that row. */
public class AlarmProvider extends ContentProvider {
    private static final String TABLE = "instances";
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // The helper opens the database only on the first get*Database call, so creating the
        // provider does no disk work.
        helper = new SQLiteOpenHelper(getContext(), "alarms.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, hour INTEGER NOT NULL,"
                        + " minutes INTEGER NOT NULL, label TEXT, alarm_state INTEGER NOT NULL DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int from, int to) {
            }
        };
        return true;
    }

    private static boolean hasId(Uri uri) {
        return uri.getPathSegments().size() > 1;
    }

    private static String where(Uri uri, String selection) {
        return hasId(uri) ? "_id=?" : selection;
    }

    /**
     * For .../instances/5 the arguments become {"5"}, bound to the ? of where; the caller's
     * selectionArgs are ignored in that case.
     */
    private static String[] args(Uri uri, String[] selectionArgs) {
        return hasId(uri) ? new String[]{uri.getLastPathSegment()} : selectionArgs;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(TABLE, projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The uri is not examined; every row goes into the table and comes back under
        // AlarmInstance.CONTENT_URI.
        long id = helper.getWritableDatabase().insert(TABLE, null, values);
        // SQLiteDatabase.insert returns -1 on failure, reported here as a null uri.
        return id == -1 ? null : ContentUris.withAppendedId(AlarmInstance.CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(TABLE, values, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(TABLE, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        // Item type for a uri carrying an id, dir type for the whole table.
        return hasId(uri) ? "vnd.android.cursor.item/alarm-instance" : "vnd.android.cursor.dir/alarm-instance";
    }
}
