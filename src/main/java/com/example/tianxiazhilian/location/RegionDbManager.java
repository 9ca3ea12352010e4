/*
 * Holds the app's database handles as static state and answers region lookups from a separate
 * region database file. initDatabases starts RegionFileCopyTask, which copies the bundled region
 * file into the cache in the background and, when it finishes, calls openOrCreateRegionDb to open
 * it. Until that happens regionDb is null and every region query returns an empty list or 0. The
 * region queries read the regions table by PARENT_ID, REGION_LEVEL and REGION_NAME, and the child
 * queries replace grouping rows with those rows' own children. closeAll closes the shared handles.
 */
package com.example.tianxiazhilian.location;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.cq.ssjhs.timeplan.Application;
import com.example.tianxiazhilian.choicepicture.FileUtils;
import com.example.tianxiazhilian.helper.AppLogger;

import java.io.File;
import java.util.ArrayList;

public class RegionDbManager {
	private final static String TAG = "DBManager";
	/**
	 * The one per-instance handle, set by the constructor. Every other handle is static and
	 * shared.
	 */
	private SQLiteDatabase database;
	/**
	 * Initialized when the class loads, so Application.getInstance() must already be usable by
	 * then.
	 */
	private static ContentResolver contentResolver = Application.getInstance().getContentResolver();
	private static SQLiteDatabase readableDb;
	private static SQLiteDatabase writableDb;
	/**
	 * Null until the copy task reports success, and null again after closeAll.
	 */
	private static SQLiteDatabase regionDb;
	private static AppDbHelper dbHelper;
    public static final String DB_NAME = "djh.db";
    public static final String REGION_DB_NAME = "regions.db";
    /**
     * Set only by openOrCreateRegionDb. Every region query needs both this flag and a non-null
     * regionDb.
     */
    public static boolean regionDbReady = false;
	public static final String FOLLOW_INFO_TABLE = "follow_info";
	public static final String COLLECT_LEARN_INFO_TABLE = "collect_learn_info";

	public static final String PROVIDER_AUTHORITY = "com.torralia.weixiaotong.provider";
    /**
     * This creates the static dbHelper shared by every instance if none exists yet. Failures are
     * only printed, and database stays null.
     */
    public RegionDbManager(Context context) {
        //开启数据库
    	try {
    		if (dbHelper == null) {
    			dbHelper = new AppDbHelper(context, DB_NAME);
    		}
    		database = dbHelper.getReadableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		} 
    }

    /**
     * Creates a new helper even if the constructor already made one, replacing the shared
     * dbHelper. The region copy is only started here and finishes later through the task's
     * callback.
     */
    public static void initDatabases(Context context){
        try{
			installRawDatabase(context);

            dbHelper = new AppDbHelper(context, DB_NAME);
            readableDb = dbHelper.getReadableDatabase();
            writableDb = dbHelper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        } 
    }
	
	public static void installRawDatabase(Context context) {
		AppLogger.log(TAG, "installRawDBase");
		try{
			// The file is only located here, not created, so the copy task can use whether it
			// exists to decide if copying is needed.
			File regionsFile = FileUtils.getCacheFileWithoutCreate("regions.db");
			new RegionFileCopyTask(context).execute(regionsFile.getAbsolutePath());
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	// resultCode 0 表示地区数据库文件已就绪
	public static void openOrCreateRegionDb(int resultCode) {
		AppLogger.log(TAG, "openOrCreate", resultCode);
		// Any other code, such as -1 from a failed copy, leaves regionDb untouched but marks it
		// not ready, so the queries return empty results.
		if(resultCode == 0){
	        regionDbReady = true;
			regionDb = SQLiteDatabase.openOrCreateDatabase(FileUtils.getCacheFile("regions.db"), null);
		}
		else{
	        regionDbReady = false;
		}
	}
	
	public AppDbHelper getDbHelper() {
		return dbHelper;
	}

	public static ArrayList<RegionInfo> queryProvinces(){
		AppLogger.log(TAG, "queryProvinces", regionDbReady, regionDb);
		ArrayList<RegionInfo> provinces = new ArrayList<RegionInfo>();
		
		Cursor cursor = null;
		try {
	        if(regionDb != null && regionDbReady){
	        	// PARENT_ID 0 together with REGION_LEVEL 1 selects the top-level rows.
	        	cursor = regionDb.rawQuery("select REGION_ID,REGION_NAME from regions where PARENT_ID=? and REGION_LEVEL=?",
	        		        new String[] {"0", "1"});
	        	while(cursor.moveToNext()){
	    			RegionInfo info = new RegionInfo();
	        		// REGION_ID is read as a double, so the pcode string carries a decimal part:
	        		// an id of 12 becomes "12.0".
	        		double id = cursor.getDouble(cursor.getColumnIndex("REGION_ID"));
	        		String name = cursor.getString(cursor.getColumnIndex("REGION_NAME"));
	        		info.setName(name);
	        		info.setPcode(id+"");
	        		provinces.add(info);
	        	}
	        	AppLogger.log(TAG, "queryProvinces~", provinces.size());
	        		
	        }
		} catch (Exception e) {
    		e.printStackTrace();
		} finally{
			if(cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return provinces;
	}

	public static ArrayList<RegionInfo> queryChildrenByName(String name){
		AppLogger.log(TAG, "queryChildrenByName", name);
		ArrayList<RegionInfo> areaList = new ArrayList<RegionInfo>();
        if(regionDb != null && regionDbReady){
        	// The name is resolved to an id first. A result of 0, meaning no match, becomes an
        	// empty list.
        	double id = queryRegionId(name);
    		if(id <= 0) return areaList;
			AppLogger.log(TAG, "queryChildrenByName~", id);
    		
    		Cursor cursor = null;
    		try {
	        	cursor = regionDb.rawQuery("select REGION_ID,REGION_NAME from regions where PARENT_ID=?",
	        		        new String[] {id + ""});
	        	while(cursor.moveToNext()){
	        		double subID = cursor.getDouble(cursor.getColumnIndex("REGION_ID"));
	        		String subName = cursor.getString(cursor.getColumnIndex("REGION_NAME"));
	        		
	        		// 县、市辖区等归类节点用其下级地区代替
	        		if(subName.equals("县") || subName.equals("市辖区") || subName.equals("省直辖县级行政区划")){
	        			// The grouping row itself is never added; only the children found by
	        			// querySecondChildren are. The result can therefore mix regions from two
	        			// levels, and only one extra level is expanded.
	        			ArrayList<RegionInfo> subList = querySecondChildren(subID + "");
	        			if(subList.size() != 0){
							for(RegionInfo infor : subList){
								areaList.add(infor);
							}
	        			}
	        		}
	        		else{
		    			RegionInfo info = new RegionInfo();
		        		info.setName(subName);
		        		info.setPcode(subID+"");
		        		areaList.add(info);
	        		}
	        	}
	        	AppLogger.log(TAG, "queryChildrenByName~", areaList.size());
	        	
	        } catch (Exception e) {
	    		e.printStackTrace();
			} finally{
				if(cursor != null && !cursor.isClosed())
					cursor.close();
			}
        	
        }
		return areaList;
	}
	
	/**
	 * Works the same way as queryChildrenByName, but binds the given string directly as the
	 * PARENT_ID parameter with no name lookup.
	 */
	public static ArrayList<RegionInfo> queryChildrenById(String id){
		AppLogger.log(TAG, "queryChildrenById", id);
		ArrayList<RegionInfo> cityList = new ArrayList<RegionInfo>();
		
		if(regionDb != null && regionDbReady){
    		Cursor cursor = null;
    		try {
	        	cursor = regionDb.rawQuery("select REGION_ID,REGION_NAME from regions where PARENT_ID=?",
	        		        new String[] {id});
	        	while(cursor.moveToNext()){
	        		double subId = cursor.getDouble(cursor.getColumnIndex("REGION_ID"));
	        		String subName = cursor.getString(cursor.getColumnIndex("REGION_NAME"));
	        		
	        		if(subName.equals("县") || subName.equals("市辖区") || subName.equals("省直辖县级行政区划")){
	        			ArrayList<RegionInfo> subList = querySecondChildren(subId + "");
	        			if(subList.size() != 0){
							for(RegionInfo infor : subList){
								cityList.add(infor);
							}
	        			}
	        		}
	        		else{
		    			RegionInfo info = new RegionInfo();
		    			info.setName(subName);
		    			info.setPcode(subId+"");
		        		cityList.add(info);
	        		}
	        	}
	        	AppLogger.log(TAG, "queryChildrenById~", cityList.size());
	        	
	        } catch (Exception e) {
	    		e.printStackTrace();
			} finally{
				if(cursor != null && !cursor.isClosed())
					cursor.close();
			}
		}
		return cityList;
	}
	
	public static ArrayList<RegionInfo> querySecondChildren(String id){
		AppLogger.log(TAG, "querySecondChildren", id);
		ArrayList<RegionInfo> cityList = new ArrayList<RegionInfo>();
		
		if(regionDb != null && regionDbReady){
    		Cursor cursor = null;
    		try{
	        	cursor = regionDb.rawQuery("select REGION_ID,REGION_NAME from regions where PARENT_ID=?",
	        		        new String[] {id});
	        	while(cursor.moveToNext()){
	        		double subId = cursor.getDouble(cursor.getColumnIndex("REGION_ID"));
	        		String subName = cursor.getString(cursor.getColumnIndex("REGION_NAME"));
	        		// Leaves out children with any of these three names. This set differs from the
	        		// one the callers test, so a grouping row found at this level is dropped
	        		// rather than expanded.
	        		if(!subName.equals("市") && !subName.equals("县") && !subName.equals("市辖区")){
		    			RegionInfo info = new RegionInfo();
		    			info.setName(subName);
		    			info.setPcode(subId+"");
		        		cityList.add(info);
	        		}
	        	}
				AppLogger.log(TAG, "querySecondChildren~", cityList.size());
        	} catch (Exception e) {
    			e.printStackTrace();
			} finally{
				if(cursor != null && !cursor.isClosed())
					cursor.close();
			}
        	
		}
		return cityList;
	}
	
	/**
	 * Returns the first positive REGION_ID among the rows with this name, skipping non-positive
	 * ones; for example, rows with ids 0 then 7 give 7. It stays 0 when no row matches, the region
	 * database is not ready, or the query fails.
	 */
	public static double queryRegionId(String name){
		double id = 0;
		AppLogger.log(TAG, "queryRegionId", name);
		if(regionDb != null && regionDbReady){
    		Cursor cursor = null;
    		try{
				cursor = regionDb.rawQuery("select REGION_ID from regions where REGION_NAME=?",
			        		        new String[] {name});
	        	while(cursor.moveToNext()){
	        		id = cursor.getDouble(cursor.getColumnIndex("REGION_ID"));
	        		AppLogger.log(TAG, "queryRegionId~", id);
	        		if(id > 0){
	        			break;
	        		}
	        	}
    		} catch (Exception e) {
    			e.printStackTrace();
    		} finally{
				if(cursor != null && !cursor.isClosed())
					cursor.close();
			}
	    	 
		}
		return id;
	}
	
	/**
	 * Every failure here is ignored. dbHelper is closed but not cleared, so getDbHelper still
	 * returns it, and regionDbReady keeps its last value while regionDb is null.
	 */
	public static void closeAll(){
		try{
			if(regionDb != null){
				regionDb.close();
				regionDb = null;
			}
	        if(writableDb != null){
				writableDb.close();
	        	writableDb = null;
	        }
	        if(readableDb != null){
	            readableDb.close();
	            readableDb = null;
	        }
	        if(contentResolver != null){
	        	contentResolver = null;
	        }
	        if(dbHelper != null){
	        	dbHelper.close();
	        }
		}
		catch(Exception e){
		}
	}

	public final static class UserInfoColumns implements BaseColumns{
		/**用户ID*/
		public static final String USER_ID = "userId";
		/**用户名*/
		public static final String USER_NAME = "userName";
		/**用户密码*/
		public static final String USER_PWD = "userPwd";
		/**用户头像*/
		public static final String USER_HEAD = "userHead";
		/**最新修改时间*/
		public static final String LAST_MODIFIED = "lastModified";
	}

	public static final class FollowInfoColumns implements BaseColumns{
		/**类别ID*/
		public static final String TYPE_ID = "typeId";
		/**用户ID*/
		public static final String USER_ID = "userId";
		/**关注ID*/
		public static final String FOLLOW_ID = "followId";
		/**关注名字*/
		public static final String FOLLOW_NAME = "followName";		
	}
	
}
