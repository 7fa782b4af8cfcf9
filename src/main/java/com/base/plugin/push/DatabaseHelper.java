/*
 * Opens the database file that holds noticetable and hands out one connection, shared by every
 * instance through a static field. DbManager calls getInstence for each operation. closeDB closes
 * that shared connection, and the next getInstence call opens it again.
 */
package com.base.plugin.push;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "transition.db";
	private static final int DATABASE_VERSION = 1;
	private static SQLiteDatabase mDb = null;

	public synchronized SQLiteDatabase getInstence() {
		// A closed connection is replaced here, so calls made after closeDB still get a usable
		// database.
		if (mDb == null || (mDb != null && !mDb.isOpen())) {
			mDb = getReadableDatabase();
		}
		return mDb;
	}
	
    public static synchronized void closeDB(){
    	if(mDb!=null && mDb.isOpen()){
    		mDb.close();
    	}
    }

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		mDb = db;
		mDb.execSQL("CREATE TABLE IF NOT EXISTS noticetable( notice_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL  , "
                + "key TEXT ,"
                + "time TEXT ,"
                + "content TEXT );");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
