/*
 * Saves and reads rows of time, online id and capture URI in a per-camera SQLite table created by
 * MyDBOpenHelper. Every method opens the database, runs its statements and closes it before
 * returning, so no connection is shared between calls. Exceptions are printed and swallowed, and
 * the method returns what it had gathered: 0, or an empty or partial list. Time ranges exclude the
 * lower bound and include the upper bound.
 */
package com.melsatra.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.belvenix.business.CameraMoveDetectInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MoveListDao {

	private MyDBOpenHelper helper = null;
	private String tableName;
	private final String TAG = "MoveListDao";

	SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");

	public MoveListDao(Context context, String cameraId) {
		helper = new MyDBOpenHelper(context, cameraId);
		this.tableName = helper.tableName;
	}

	/**
	 * Inserts every record in one transaction and returns the id of the last record in list order,
	 * or 0 for an empty list. If an exception interrupts the loop, the transaction rolls back, but
	 * the return value is still the id of the last record that was reached.
	 */
	public long save(List<CameraMoveDetectInfo> infos) {
		SQLiteDatabase db = helper.getWritableDatabase();
		long topid = 0;
		db.beginTransaction(); // 手动设置开启事务
		try {
			// One ContentValues object is reused for every row; each pass overwrites all three
			// keys, so no value carries over from the previous record.
			ContentValues cv = new ContentValues();
			for (final CameraMoveDetectInfo info : infos) {
				cv.put("time", info.getTime());
				cv.put("onlineid", info.getId());
				Log.e("onlineid", "id: " + info.getId());
				cv.put("captureuri", info.getCaptureUri());
				db.insert(tableName, null, cv);
				topid = info.getId();
			}
			db.setTransactionSuccessful(); // 设置事务执行成功
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction(); // 结束事务，事务执行成功提交事务，反之回滚事务
			db.close();
		}
		Log.e(TAG, "" + topid);
		return topid;
	}

	public List<CameraMoveDetectInfo> query(long from, int limit) {
		SQLiteDatabase db = helper.getWritableDatabase();
		List<CameraMoveDetectInfo> infoList = new ArrayList<CameraMoveDetectInfo>();
		try {
			// The row cap is written into the SQL, and the time bound is bound as text; the time
			// column's numeric affinity turns that text back into a number before comparing. There
			// is no ORDER BY, so which rows fill the limit is up to SQLite. For example, from=1000
			// and limit=20 gives at most 20 rows with time above 1000.
			Cursor cursor = db.rawQuery("select * from " + this.tableName + " where time > ? limit " + limit, new String[] { String.valueOf(from) });
			while (cursor.moveToNext()) {
				final CameraMoveDetectInfo info = new CameraMoveDetectInfo();
				info.setCaptureUri(cursor.getString(cursor.getColumnIndex("captureuri")));
				info.setTime(cursor.getLong(cursor.getColumnIndex("time")));
				info.setId(cursor.getLong(cursor.getColumnIndex("onlineid")));
				infoList.add(info);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.close();
		return infoList;
	}

	/**
	 * Returns the online id of the row with the highest local id, which is the most recently
	 * inserted one because AUTOINCREMENT never reuses ids, or 0 if the table is empty.
	 */
	public long getMaxOnlineId() {
		SQLiteDatabase db = helper.getReadableDatabase();
		long id = 0L;
		try {
			Cursor cursor = db.rawQuery("select onlineid from " + this.tableName + " where id = (select max(id) from " + this.tableName + ")", new String[] {});
			if (cursor.moveToFirst()) {
				id = cursor.getLong(0);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.close();
		return id;
	}

	/**
	 * Removes every row with this online id; the queries before and after the delete only write
	 * the matching rows to the log.
	 */
	public void deleteByOnlineId(Long onlineid) {
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			Cursor cursor = db.query(this.tableName, null, "onlineid = ?", new String[] { String.valueOf(onlineid) }, null, null, null);
			while (cursor.moveToNext()) {
				String[] s = cursor.getColumnNames();
				for (String ss : s) {
					Log.e("MoveListDao", "before del " + ss + ": " + cursor.getString(cursor.getColumnIndex(ss)));
				}
			}
			db.delete(this.tableName, "onlineid = ?", new String[] { String.valueOf(onlineid) });
			Cursor cursor1 = db.query(this.tableName, null, "onlineid = ?", new String[] { String.valueOf(onlineid) }, null, null, null);
			while (cursor1.moveToNext()) {
				String[] s = cursor1.getColumnNames();
				for (String ss : s) {
					Log.e("MoveListDao", "before del " + ss + ": " + cursor1.getString(cursor1.getColumnIndex(ss)));
				}
			}
			cursor.close();
			cursor1.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.close();
	}

	/**
	 * Counts rows where from < time <= to. For example, from=100 and to=200 counts a row at time
	 * 200 but not one at time 100.
	 */
	public int count(Long from, Long to) {
		SQLiteDatabase db = helper.getReadableDatabase();
		int rt = 0;
		try {
			Cursor cursor = db.rawQuery("select count(*) from " + this.tableName + " where time > ? and time <= ?", new String[] { String.valueOf(from), String.valueOf(to) });
			if (cursor.moveToFirst()) {
				rt = cursor.getInt(0);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.close();
		return rt;
	}

	/**
	 * Uses the same range as count but returns the rows without a limit, so with unchanged data
	 * the list size equals count(from, to).
	 */
	public List<CameraMoveDetectInfo> getInfosFromLocal(Long from, Long to) {

		SQLiteDatabase db = helper.getReadableDatabase();
		List<CameraMoveDetectInfo> infoList = new ArrayList<CameraMoveDetectInfo>();

		try {
			Cursor cursor = db.rawQuery("select * from " + this.tableName + " where time > ? and time <= ?", new String[] { String.valueOf(from), String.valueOf(to) });
			while (cursor.moveToNext()) {
				final CameraMoveDetectInfo info = new CameraMoveDetectInfo();
				info.setTime(cursor.getLong(cursor.getColumnIndex("time")));
				info.setId(cursor.getLong(cursor.getColumnIndex("onlineid")));
				info.setCaptureUri(cursor.getString(cursor.getColumnIndex("captureuri")));
				infoList.add(info);
			}
			Log.e(TAG, "infolistSize: " + infoList.size());
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.close();
		return infoList;
	}
}
