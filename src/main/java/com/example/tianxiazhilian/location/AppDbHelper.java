package com.example.tianxiazhilian.location;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.example.tianxiazhilian.choicepicture.StringUtils;
import com.example.tianxiazhilian.helper.AppLogger;

import java.util.ArrayList;

public class AppDbHelper extends SQLiteOpenHelper {
	public static final String TEMP_SUFFIX = "_temp";
    /**
     * Passed to SQLiteOpenHelper. Raising it makes the framework call onUpgrade with the stored
     * version the next time each database file using this helper is opened.
     */
    public static final int DB_VERSION = 4;
    /**
     * Used as the table name by the migration. SQLite table names are case-insensitive, so it
     * refers to the CHAT_INFO table that the create statement makes.
     */
    public static final String CHAT_INFO_TABLE = "chat_info";
    /**
     * onCreate and the migration share this statement, so a rebuilt chat table gets the same
     * columns as a fresh one. Because of IF NOT EXISTS, running it on an existing table changes
     * nothing, which is why the migration renames the old table first.
     */
    public final static String CREATE_CHAT_INFO_SQL = "CREATE TABLE IF NOT EXISTS CHAT_INFO("
    		+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
    		+ ChatInfoColumns.CHAT_ID + " TEXT,"
    		+ ChatInfoColumns.PACKET_ID + " TEXT,"
    		+ ChatInfoColumns.USER_ID + " TEXT,"
    		+ ChatInfoColumns.CHAT_NAME + " TEXT,"
    		+ ChatInfoColumns.USER_HEAD + " TEXT,"
    		+ ChatInfoColumns.GROUP_NAME + " TEXT,"
    		+ ChatInfoColumns.GROUP_LOGO + " TEXT,"
    		+ ChatInfoColumns.CHAT_DATE + " INTEGER,"
    		+ ChatInfoColumns.CHAT_FROM + " INTEGER,"
    		+ ChatInfoColumns.USER_TYPE + " INTEGER,"
    		+ ChatInfoColumns.CHAT_CONTENT + " TEXT,"
    		+ ChatInfoColumns.CHAT_TYPE + " INTEGER,"
    		+ ChatInfoColumns.BODY_TYPE + " INTEGER,"
    		+ ChatInfoColumns.VOICE_STATUS + " INTEGER,"
    		+ ChatInfoColumns.READ_STATUS + " INTEGER,"
    		+ ChatInfoColumns.SEND_STATUS + " INTEGER"
    		+ ");";

	/**
	 * The name selects the database file. RegionDbManager opens it with DB_NAME, and onUpgrade
	 * chooses its branch from that file name.
	 */
	public AppDbHelper(Context context, String name) {
		super(context, name, null, DB_VERSION);
		AppLogger.log(this, "DBSqliteHelper");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		AppLogger.log(this, "onCreate", db);
		// Every statement here uses IF NOT EXISTS, so onCreate can be rerun from onUpgrade: tables
		// that are already present keep their rows and their old columns.
		db.execSQL("CREATE TABLE IF NOT EXISTS USER_INFO(userId text PRIMARY KEY,name text,photo text,"
				+ "userType INTEGER,user_birhth text,user_location text,nick_name);");	
		
 		db.execSQL("CREATE TABLE IF NOT EXISTS GROUP_INFO(groupId INTEGER PRIMARY KEY, "
 				+ "groupName TEXT,groupLogo TEXT, groupType INTEGER, identity INTEGER)");
 		
		db.execSQL(CREATE_CHAT_INFO_SQL);

		db.execSQL("CREATE TABLE IF NOT EXISTS APPLY_INFO(" 
				+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ ApplyInfoColumns.PACKET_ID + " TEXT,"
				+ ApplyInfoColumns.APPLY_ID + " TEXT,"
				+ ApplyInfoColumns.APPLY_NAME + " TEXT,"
				+ ApplyInfoColumns.APPLY_HEAD + " TEXT,"
				+ ApplyInfoColumns.APPLY_REMARK + " TEXT,"
				+ ApplyInfoColumns.PHONE_NO + " TEXT,"
				+ ApplyInfoColumns.NOTES + " TEXT,"
				+ ApplyInfoColumns.APPLY_DATE + " TEXT,"
				+ ApplyInfoColumns.APPLY_TYPE + " INTEGER,"
				+ ApplyInfoColumns.READ_STATUS + " INTEGER,"
				+ ApplyInfoColumns.APPLY_STATUS + " INTEGER,"
				+ ApplyInfoColumns.GROUP_ID + " TEXT)");

		db.execSQL("CREATE TABLE IF NOT EXISTS COMMENT_INFO(groupId TEXT, groupName TEXT,"
				+ "teacherId TEXT,teacherName TEXT,studentId TEXT,studentName TEXT,date TEXT,content TEXT)");

 		db.execSQL("CREATE TABLE IF NOT EXISTS GROUP_MEMBER_INFO(groupId INTEGER PRIMARY KEY, "
 				+ "memberId TEXT,nickName TEXT,groupIdentity int)");

	}


	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		AppLogger.log(this, "onUpgrade", oldVersion, newVersion);
		String dbPath = db.getPath();
		AppLogger.log(this, "onUpgrade~", dbPath, dbPath.endsWith(RegionDbManager.DB_NAME));
		// Chat history is kept only for a non-empty path that does not end in
		// RegionDbManager.DB_NAME. For a database whose path ends in djh.db, the chat table is
		// dropped and onCreate below rebuilds it empty.
		if(StringUtils.isNotEmpty(dbPath) && !dbPath.endsWith(RegionDbManager.DB_NAME)){
			migrateTable(db, CHAT_INFO_TABLE, CREATE_CHAT_INFO_SQL);
		} else {
			db.execSQL("DROP TABLE IF EXISTS CHAT_INFO");
		}
   	 
		// USER_INFO and GROUP_INFO are recreated empty, as is CHAT_INFO when it is not migrated.
		// APPLY_INFO, COMMENT_INFO and GROUP_MEMBER_INFO
		// keep their rows, because onCreate uses IF NOT EXISTS.
		db.execSQL("DROP TABLE IF EXISTS USER_INFO");
		db.execSQL("DROP TABLE IF EXISTS GROUP_INFO");
		
		// Recreates the dropped tables. It must run after the drops so that CHAT_INFO exists again
		// on the drop branch.
		onCreate(db);
	}

	// 重建表并保留原有列的数据
	public void migrateTable(SQLiteDatabase db, String tableName, String createSql) {
		AppLogger.log(this, "updateTable", tableName, createSql);
		// All five steps share one transaction. If any statement throws, the exception is only
		// logged, no success mark is set, and endTransaction rolls back, so the rename and the
		// copy are undone and the old table stays as it was.
		try {
			db.beginTransaction();
			String columns = getColumnNames(db, tableName);
			if(columns == null || columns.equals("")){
				return;
			}
			renameToTemp(db, tableName);
			createTable(db, createSql);
			// Copies only the columns that were read before the rename. Columns that are new in
			// createSql start as NULL, and an old column the new schema lacks makes this insert
			// throw, which sends control to the catch and rollback.
			copyColumns(db, tableName, columns);
			dropTempTable(db, tableName);
			db.setTransactionSuccessful();
			// Reads the new table's columns after success purely for the log.
			AppLogger.log(this, "updateTable ~", getColumnNames(db, tableName));
		} 
		catch(Exception e){
			AppLogger.log(this, "updateTable err", e);
		}
		finally {
			db.endTransaction();
		}
	}

	// 以逗号分隔返回表的列名；结果中没有 name 列时返回 null
	private String getColumnNames(SQLiteDatabase db, String tableName) {
		Cursor cur = null;
		StringBuffer stringBuffer = new StringBuffer();
		try {
			cur = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);

			if (cur != null) {
				int selectColumn = cur.getColumnIndex("name");
				if(-1 != selectColumn){
					int i = 0;
					// The last row is appended without a trailing comma by comparing the row
					// counter with getCount. For example, columns _id, chat_id and packet_id give
					// "_id,chat_id,packet_id".
					for (; cur.moveToNext(); ++i) {
						if(i+1 == cur.getCount()){
							stringBuffer.append(cur.getString(selectColumn));
						} else {
							stringBuffer.append(cur.getString(selectColumn) + ",");
						}
					}					

					AppLogger.log(this, "getColumns", cur.getCount(), stringBuffer.toString());
					return stringBuffer.toString();
				}
				return null;
			}
		} 
		catch(Exception e){
			e.printStackTrace();
			AppLogger.log(this, "getColumns", e.getMessage());
		}
		finally {
			if (cur != null)
				cur.close();
		}
		// Reached when rawQuery returned null or threw. After a throw, whatever was appended
		// before the failure is returned, which is empty if nothing was read.
		return stringBuffer.toString();
	}

	private void renameToTemp(SQLiteDatabase db, String tableName) {
		AppLogger.log(this, "renameTable", db, tableName);
		// The old rows stay under tableName plus TEMP_SUFFIX, for example chat_info_temp, until
		// dropTempTable removes them.
		db.execSQL("alter table " + tableName + " rename to " + tableName + TEMP_SUFFIX);	
	}

	private void createTable(SQLiteDatabase db, String createSql) {
		AppLogger.log(this, "createNewTable", db, createSql);
		db.execSQL(createSql);	
	}

	private void copyColumns(SQLiteDatabase db, String tableName, String names) {
		AppLogger.log(this, "backupTable", db, tableName, names);
		// The same name list is used for the target and for the source, so each old column lands
		// in the new column of the same name.
		db.execSQL("insert into " + tableName + " (" + names + ") select " + names + " from " + tableName + TEMP_SUFFIX + "");
	}

	private void dropTempTable(SQLiteDatabase db, String tableName) {
		AppLogger.log(this, "dropTempTable", db, tableName);
		// IF EXISTS keeps this from failing even if the temporary table is already gone.
		db.execSQL("DROP TABLE IF EXISTS "+tableName + TEMP_SUFFIX +"");	
	}

	/**
	 * Column names of APPLY_INFO as built in onCreate, where all but the type and status columns
	 * are TEXT.
	 */
	public class ApplyInfoColumns{
		/**申请ID*/
		public static final String APPLY_ID = "apply_id";
		/**消息包ID*/
		public static final String PACKET_ID = "packet_id";
		/**用户名*/
		public static final String APPLY_NAME = "apply_name";
		/**用户头像*/
		public static final String APPLY_HEAD = "apply_head";
		/**申请类型*/
		public static final String APPLY_TYPE = "apply_type";
		/**读取状态*/
		public static final String READ_STATUS = "read_status";
		/**申请备注*/
		public static final String APPLY_REMARK = "apply_remark";
		/**电话号码*/
		public static final String PHONE_NO = "phone_no";
		/**申请留言*/
		public static final String NOTES = "notes";
		/**申请时间*/
		public static final String APPLY_DATE = "apply_date";
		/**申请状态*/
		public static final String APPLY_STATUS = "apply_status";
		/**加入群ID*/
		public static final String GROUP_ID = "group_id";
	}

	/**
	 * Column names of CHAT_INFO. The _ID key column comes from BaseColumns.
	 */
	public static final class ChatInfoColumns implements BaseColumns{
		/**用户ID*/
		public static final String USER_ID = "user_id";
		/**消息ID*/
		public static final String CHAT_ID = "chat_id";
		/**消息包ID*/
		public static final String PACKET_ID = "packet_id";
		/**用户名*/
		public static final String CHAT_NAME = "chat_name";
		/**用户头像*/
		public static final String USER_HEAD = "user_head";
		/**会话名称*/
		public static final String GROUP_NAME = "group_name";
		/**会话头像*/
		public static final String GROUP_LOGO = "group_logo";
		/**用户类型*/
		public static final String USER_TYPE = "user_type";
		/**消息类型*/
		public static final String BODY_TYPE = "body_type";
		/**聊天类型*/
		public static final String CHAT_TYPE = "chat_type";
		/**聊天来源*/
		public static final String CHAT_FROM = "chat_from";
		/**聊天日期*/
		public static final String CHAT_DATE = "chat_date";
		/**聊天内容*/
		public static final String CHAT_CONTENT = "chat_content";
		/**读取状态*/
		public static final String READ_STATUS = "read_status";
		/**发送状态*/
		public static final String SEND_STATUS = "send_status";
		/**语音状态*/
		public static final String VOICE_STATUS = "voice_status";

		
		/**
		 * Builds a new list on every call holding CHAT_FROM then CHAT_ID, so changes a caller
		 * makes do not leak into later calls.
		 */
		public static ArrayList<String> getIndexedColumns(){
			ArrayList<String> indexedColumns = new ArrayList<String>();
			indexedColumns.add(CHAT_FROM);
			indexedColumns.add(CHAT_ID);

			return indexedColumns;
			
		}

	}

}
