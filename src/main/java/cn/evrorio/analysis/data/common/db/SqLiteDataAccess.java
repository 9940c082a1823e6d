package cn.evrorio.analysis.data.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Base for table access through mHelper. The table comes from the uri argument of each call, not
 * from mUri.
 */
public abstract class SqLiteDataAccess {

    protected Context mContext;

    // set by the subclass: the last path segment of mUri is the table name
    protected Uri mUri;

    // set by the subclass: creates the table in onCreate
    protected SQLiteOpenHelper mHelper;

    public SqLiteDataAccess(Context context) {
        mContext = context;
    }

    public long insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns the new row id, or -1 on failure.
        return mHelper.getWritableDatabase().insert(uri.getLastPathSegment(), null, values);
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mHelper.getReadableDatabase().query(uri.getLastPathSegment(), projection, selection, selectionArgs, null, null, sortOrder);
    }

    public int delete(Uri uri, String where, String[] whereArgs) {
        // A null where deletes every row. Returns the number of rows removed.
        return mHelper.getWritableDatabase().delete(uri.getLastPathSegment(), where, whereArgs);
    }

}
