/*
 * Stores, deletes and lists notices in noticetable, with each call taking the shared connection
 * from DatabaseHelper and wrapping its work in a transaction. JpushWapper writes rows when it
 * schedules alarms and removes them when cancelling. PushReceiver deletes a row once its
 * notification shows, and BootReceiver reads all rows to reschedule them.
 */
package com.base.plugin.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DbManager {

	private DatabaseHelper dbHelper;

	public DbManager(Context context)
	{
		dbHelper  = new DatabaseHelper(context);
	}
	
	/**
	 * 插入一条通知
	 * @param notice 通知对象
	 * @return -1:失败，1:成功
	 */
	public int insertNotice(Notice notice)
	{
		int transaction = 0;
        SQLiteDatabase mDb = dbHelper.getInstence();
        mDb.beginTransaction();
        try{
            ContentValues initialValues = new ContentValues();
            initialValues.put(NoticeData.NOTICE_KEY, notice.Key);
            initialValues.put(NoticeData.NOTICE_TIME, notice.Time);
            initialValues.put(NoticeData.CONTENT, notice.Content);

            // insert returns the new row id, or -1 on failure. If an exception is thrown instead,
            // the method returns 0, and the transaction is rolled back because it was never marked
            // successful.
            transaction = mDb.insert(NoticeData.NOTICE_TABLE_NAME, null, initialValues) > 0 ? 1 : -1;
            mDb.setTransactionSuccessful();
        }catch (Exception e) {
            return transaction;
        }finally{
            mDb.endTransaction();
        }
		return transaction;
	}
	
	/**
	 * 删除本地Key
	 */
	public boolean DelByKey(String key){
		boolean result = false;
        SQLiteDatabase mDb = dbHelper.getInstence();
        mDb.beginTransaction();
        try{
            // Deletes every row with this key, so duplicates from repeated adds go together. The
            // result is true only when at least one row was removed.
            int transaction = mDb.delete(NoticeData.NOTICE_TABLE_NAME, "key=?", new String[]{key});
            result = transaction > 0;
            mDb.setTransactionSuccessful();
        }catch (Exception e) {
			e.printStackTrace();
		}finally{
            mDb.endTransaction();
        }
		return result;
	}
	
	/**
	 * 清空本地
	 */
	public boolean ClearAll(){
		boolean result = false;
        SQLiteDatabase mDb = dbHelper.getInstence();
        mDb.beginTransaction();
        try{
            int transaction = mDb.delete(NoticeData.NOTICE_TABLE_NAME, null, null);
            // Also false when the table was already empty, since nothing was deleted.
            result = transaction > 0;
            mDb.setTransactionSuccessful();
        }catch (Exception e) {
			e.printStackTrace();
		}finally{
            mDb.endTransaction();
        }
		return result;
	}
	
	/**
	 * 得到所有通知
	 */
	public List<Notice> getAllNotice(){
		List<Notice> list = new ArrayList<Notice>();
		Cursor cursor = null;
		 SQLiteDatabase mDb = dbHelper.getInstence();
		 mDb.beginTransaction();
         String sql = "select * from " + NoticeData.NOTICE_TABLE_NAME;
         try {
             cursor = mDb.rawQuery(sql, null);
             while (cursor.moveToNext()) {
                 // Column indexes follow the table's creation order: 0 is notice_id, then key,
                 // time and content sit at 1 to 3.
                 String key = cursor.getString(1);
                 String time = cursor.getString(2);
                 String content = cursor.getString(3);
                 Notice model = new Notice(key,time,content);
                 list.add(model);
             }
         } catch (Exception e) {
             e.printStackTrace();
         } finally {
        	 if (cursor != null) {
        		 cursor.close();
        	 }
        	 mDb.endTransaction();
         }
		return list;
	}

}
