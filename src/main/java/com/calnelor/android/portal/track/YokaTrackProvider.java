/*
 * Exposes one SQLite table through a ContentProvider, so other components can insert, query,
 * update and delete stored tracking rows through a single content URI. Every operation first
 * checks that the URI is exactly the table URI, then hands selection and values to the database as
 * given. The helper is created in onCreate, and the database opens on first use.
 */
package com.calnelor.android.portal.track;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 埋点数据的存储：TrackManager 把待上传的打点（_url、_time）存在这里，上传成功后清空。
 */
public class YokaTrackProvider extends ContentProvider {

    public static final String AUTHORITY = "com.calnelor.android.portal.track";

    private static final String DATABASE_NAME = "track.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_TRACK = "track";

    private static final int TRACKS = 1;

    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Only the table URI is registered, so a URI with a row id appended does not match and is
        // rejected.
        sUriMatcher.addURI(AUTHORITY, TABLE_TRACK, TRACKS);
    }

    /**
     * 打点表的列
     */
    public static final class TrackColumns implements BaseColumns {

        /**
         * insert builds the URIs it returns from this base by appending the new row id.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_TRACK);

        public static final String URL = "_url";   // 打点地址（URL编码后）
        public static final String TIME = "_time"; // 打点时间，毫秒

        private TrackColumns() {
        }
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // AUTOINCREMENT keeps row ids rising even after rows are deleted, so ordering by _ID
            // follows insertion order.
            db.execSQL("CREATE TABLE " + TABLE_TRACK + " ("
                    + TrackColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + TrackColumns.URL + " TEXT,"
                    + TrackColumns.TIME + " INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade drops the table, so all stored rows are lost.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRACK);
            onCreate(db);
        }
    }

    private DatabaseHelper mHelper;

    @Override
    public boolean onCreate() {
        // No database is opened here; getReadableDatabase or getWritableDatabase opens it on the
        // first call.
        mHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        checkUri(uri);
        // Without a sort order, rows come back by _ID, oldest first.
        return mHelper.getReadableDatabase().query(TABLE_TRACK, projection, selection, selectionArgs,
                null, null, sortOrder == null ? TrackColumns._ID : sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        checkUri(uri);
        // Always the directory type, since only the table URI passes checkUri.
        return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + TABLE_TRACK;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        checkUri(uri);
        long rowId = mHelper.getWritableDatabase().insert(TABLE_TRACK, null, values);
        // SQLiteDatabase.insert returns -1 on failure, which reaches the caller as a null URI.
        if (rowId < 0) {
            return null;
        }
        return ContentUris.withAppendedId(TrackColumns.CONTENT_URI, rowId);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        checkUri(uri);
        // A null selection deletes every row.
        return mHelper.getWritableDatabase().delete(TABLE_TRACK, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        checkUri(uri);
        return mHelper.getWritableDatabase().update(TABLE_TRACK, values, selection, selectionArgs);
    }

    private void checkUri(Uri uri) {
        if (sUriMatcher.match(uri) != TRACKS) {
            // Unknown URIs throw instead of returning null or 0, so a wrong path fails at once.
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }
}
