/*
 * SQLiteOpenHelper that creates a shoppingcar table. Its rows hold a user id, a goods id, a count,
 * a price, an image and a goods name. The caller supplies the database name, cursor factory and
 * version.
 */
package com.example.musicscore.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context,String mName, SQLiteDatabase.CursorFactory factory, int version){
        super(context,mName,factory,version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // IF NOT EXISTS makes this a no-op when the table already exists; price is stored as text.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS shoppingcar" +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT,uid VARCHAR," +
                "goods_id VARCHAR," +
                "Count INTEGER," +
                "price VARCHAR," +
                "image VARCHAR," +
                "good_name VARCHAR)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
