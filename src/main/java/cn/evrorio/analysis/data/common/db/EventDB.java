/*
 * Event store on the SQLite file evrorio_events.db at schema version 1, with one table events
 * holding an auto-increment _id and a text data column.
 */
package cn.evrorio.analysis.data.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class EventDB extends EventDBAccess {

    public EventDB(Context context) {
        super(context);
        mUri = Uri.parse("content://cn.evrorio.analysis/events");
        mHelper = new SQLiteOpenHelper(context, "evrorio_events.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

}
