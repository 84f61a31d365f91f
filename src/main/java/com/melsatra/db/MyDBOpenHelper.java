/*
 * Opens one database file per camera, named "t" plus the camera id, holding one table of the same
 * name with an autoincrement id and time, onlineid and captureuri columns.
 */
package com.melsatra.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDBOpenHelper extends SQLiteOpenHelper{
	public static MyDBOpenHelper helper = null;
	public String tableName = "";

	public MyDBOpenHelper(Context context, String cameraId) {
		super(context, "t"+cameraId, null, 1);
		tableName = "t"+cameraId;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// LONG is not an SQLite type keyword, so time and onlineid get NUMERIC affinity.
		db.execSQL("CREATE TABLE "+ tableName +"(id INTEGER PRIMARY KEY AUTOINCREMENT, time LONG, " +
				"onlineid LONG, captureuri TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
