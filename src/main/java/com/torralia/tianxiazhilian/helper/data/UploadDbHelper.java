/*
 * SQLite store in upload.db that records per-file upload progress and the resulting URL, keyed by
 * the file's absolute path and its last-modified time. insertRecord creates or replaces a row, the
 * update methods change completed or fileURL on an existing row, the query methods read them back,
 * and deleteRecord removes the row. Each method opens and closes the database itself and is
 * synchronized on this helper.
 */
package com.torralia.tianxiazhilian.helper.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.tianxiazhilian.helper.AppLogger;

import java.io.File;

public class UploadDbHelper extends SQLiteOpenHelper {
	public UploadDbHelper(Context context) {
		// Version 1; raising it triggers onUpgrade, which drops the table and loses every stored
		// record.
		super(context, "upload.db", null, 1);
		AppLogger.log(this,"DBUploadHelper");
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// filePath is the primary key, so a second insert for the same path replaces the
		// existing row even when createDate differs.
		db.execSQL("create table uploader(filePath text primary key not null,"
				+ "fileURL text,"
				+ "createDate text not null,"
				+ "completed integer);");
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// SQLite table names are case-insensitive, so this drops the table created as uploader.
		db.execSQL("DROP TABLE IF EXISTS UPLOADER");
		onCreate(db);
	}
	public synchronized int queryCompleted(File file) {
		int completed=0;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;
		try {
			 // Matching on lastModified as well means a file edited after its record was written
			 // finds no row, and the method returns 0.
			 cursor = db.rawQuery("select completed from uploader where filePath=? and createDate=?",
					new String[]{ file.getAbsolutePath(),file.lastModified()+""});
			if (cursor.moveToFirst()) {
				completed=cursor.getInt(cursor.getColumnIndex("completed"));
			}
		} catch (Exception e) {
			// query failures fall back to the current value
		} finally {
			if (cursor != null)
				cursor.close();
			db.close();
		}
		return completed;
	}
	public synchronized String queryFileUrl(File file) {
		String fileUrl = null;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;
		try {
			 cursor = db.rawQuery("select fileURL from uploader where filePath=? and createDate=?",
					new String[]{ file.getAbsolutePath(),file.lastModified()+""});
			// With no matching row fileUrl stays null, so null means either an unknown file or no
			// URL yet.
			if (cursor.moveToFirst()) {
				fileUrl = cursor.getString(cursor.getColumnIndex("fileURL"));
			}
		} catch (Exception e) {
			// query failures fall back to the current value
		} finally {
			if (cursor != null)
				cursor.close();
			db.close();
		}
		return fileUrl;
	}
	public synchronized void insertRecord(File file, int completed) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		try {
			// insert or replace leaves fileURL null, so call updateFileUrl after insertRecord, not
			// before; an earlier URL is lost when the row is replaced.
			db.execSQL(
					"insert or replace into uploader(filePath, createDate,completed) values(?,?,?)",
					new Object[]{file.getAbsolutePath(),file.lastModified(), completed+""});
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		db.close();
	}
	public synchronized void updateCompleted(File file,int completed) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		try {
			// Changes nothing when no row matches this path and timestamp; no error is raised.
			db.execSQL("update uploader set completed=? where "
					+ " filePath=? and createDate=?",
					new Object[]{completed+"",file.getAbsolutePath(), file.lastModified() });

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		db.close();
	}
	public synchronized void updateFileUrl(File file,String fileUrl) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		try {
			db.execSQL("update uploader set fileURL=? where "
					+ " filePath=? and createDate=?",
					new Object[]{fileUrl,file.getAbsolutePath(), file.lastModified() });

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		db.close();
	}
	public synchronized void deleteRecord(File file) {
		SQLiteDatabase db = this.getWritableDatabase();
		
			db.execSQL("delete from uploader where filePath=? and createDate=?",
					new Object[]{file.getAbsolutePath(),file.lastModified()});
		db.close();
	}
	
}
