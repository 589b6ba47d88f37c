/*
 * Wraps one shared SQLite database behind a process-wide singleton for three tables: a URL-keyed
 * JSON cache (list_cache), statistics log rows (jpstatistical) and per-name click flags (newfac).
 * initializeInstance must run before getInstance, which otherwise throws. Every data method is
 * synchronized and brackets its work with openDatabase and closeDatabase, which share a reference
 * counter so the connection is closed only when the last open is matched. When opening fails, each
 * method still calls closeDatabase to undo the count and returns an empty default such as 0, "",
 * false or an empty map.
 */
package com.pelvolin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvolin.statist.StatistBean;
import com.pelvolin.util.JPLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 操作本地数据库。
 */
public class JPDBUtils {
	
	private static final String TAG = "JPDBUtils";
	
	private JPDBHelper dbHelper;
	private static JPDBUtils instance;
	/**
	 * Current connection; set by openDatabase and set to null by closeDatabase once the counter
	 * reaches zero.
	 */
	private SQLiteDatabase db;
	
	/**
	 * Number of unmatched openDatabase calls; each open must be paired with one closeDatabase, or
	 * the connection stays open or closes too early.
	 */
	private AtomicInteger mOpenCounter = new AtomicInteger();
	
	public JPDBUtils(Context context, String dbName, int dbVersion){
		dbHelper = JPDBHelper.getInstance(context, dbName, dbVersion);
	}
	
	/** 设置数据库 */
	public static synchronized void initializeInstance(Context context, String dbName, int dbVersion) {
		// Later calls with another name or version are ignored while an instance exists.
		if (instance == null) {
			instance = new JPDBUtils(context, dbName, dbVersion);
		}
	}
	
	/** 获得数据库 */
	public static synchronized JPDBUtils getInstance() {
		if (instance == null) {
			throw new IllegalStateException(JPDBUtils.class.getSimpleName()
					+ " is not initialized, call initializeInstance(..) method first.");
		}
		return instance;
	}
	
	/** 打开数据库 */
	public synchronized SQLiteDatabase openDatabase() throws Exception {
		// A connection is fetched on the first open, and again whenever the held one is missing or
		// closed, even while the counter is above one. The counter is raised before the helper
		// call, so a throw here leaves it raised, and callers undo that with closeDatabase.
		if (mOpenCounter.incrementAndGet() == 1 || db == null || !db.isOpen()) {
			if (db != null) {
				JPLog.i("", "open new database isOpen=" + db.isOpen());
			}
			// Opening new database
			db = dbHelper.getWritableDatabase();
		}
		return db;
	}
	
	/** 关闭数据库 */
	public synchronized void closeDatabase() {
		int value = mOpenCounter.decrementAndGet();
		// Only the call that brings the counter back to 0 closes; for example insertNewFac opens
		// (1), calls updateNewFac which opens (2) and closes (1), and the connection stays open
		// until insertNewFac's own close returns it to 0.
		if (value == 0 && db != null) {
			// Closing database
			db.close();
			db = null;
		}
	}
	
	/**
	 * @Description 列表缓存插入或修改，dataversion为"0"
	 * @param url  接口url
	 * @param json 返回数据
	 * @param passtime 有效时长，加上当前时间即为过期时间
	 */
	public synchronized long insertCacheData(String url, String json, long passtime){
		return insertCacheData(url , "0", json , passtime);
	}
	
	/**
	 * @Description 列表缓存插入或修改
	 * @param url  接口url
	 * @param dataversion 上一次的dataversion
	 * @param json 返回数据
	 * @param passtime 有效时长，加上当前时间即为过期时间
	 */
	public synchronized long insertCacheData(String url, String dataversion, String json, long passtime){
		try{
			db = openDatabase();
		}catch(Exception e){
			closeDatabase();
			return 0;
		}
		// One row per url is kept: an existing row is updated in place, otherwise a new one is
		// inserted.
		Cursor cursor = db.rawQuery("select * from list_cache where url=?" ,new String[]{url});
		long insertId = 0;
		ContentValues cv = new ContentValues();
		cv.put("url", url);
		cv.put("dataversion", dataversion);
		cv.put("json_data", json);
		// Stores an absolute expiry: with passtime 600000 and current time T the row expires at T
		// + 600000 milliseconds.
		cv.put("pass_time", System.currentTimeMillis()+passtime);
		if (cursor.moveToNext()) {
			JPLog.i(TAG, "DB update");
			// The return value differs by branch: here it is the number of rows updated, below it
			// is the new row id, or -1 if the insert fails.
			insertId = db.update("list_cache", cv , "url = ?", new String[]{url});
		} else {
			JPLog.i(TAG, "DB insert");
			insertId = db.insert("list_cache", null , cv);
		}
		cursor.close();
		closeDatabase();
		return insertId;
	}
	
	/**
	 * 查询缓存数据。根据过期时间。
	 */
	public synchronized String queryCacheJsonByPassTime(String url){
		try{
			db = openDatabase();
		}catch(Exception e){
			closeDatabase();
		    return "";
		}
		// Expired rows are skipped by requiring pass_time to be later than now; a missing or
		// expired entry yields "".
		Cursor cursor = db.rawQuery("select * from list_cache where url=? and pass_time>?" ,new String[]{url,String.valueOf(System.currentTimeMillis())});
		String json = "";
		if(cursor.moveToNext()){
			json = cursor.getString(cursor.getColumnIndex("json_data"));
		}
		cursor.close();
		closeDatabase();
		return json;
	}
	
	/**
	 * 查询缓存数据
	 */
	public synchronized String queryCacheJson(String url){
		try{
			db = openDatabase();
		}catch(Exception e){
			closeDatabase();
			return "";
		}
		// Ignores pass_time, so expired entries are still returned.
		Cursor cursor = db.rawQuery("select * from list_cache where url=?" ,new String[]{url});
		String json = "";
		if(cursor.moveToNext()){
			json = cursor.getString(cursor.getColumnIndex("json_data"));
		}
		cursor.close();
		closeDatabase();
		return json;
	}
	
	/**
	 * 查询缓存数据dataversion
	 */
	public synchronized String queryCacheDataversion(String url){
		try{
			db = openDatabase();
		}catch(Exception e){
			closeDatabase();
			return "";
		}
		Cursor cursor = db.rawQuery("select * from list_cache where url=?" ,new String[]{url});
		String json = "";
		if(cursor.moveToNext()){
			json = cursor.getString(cursor.getColumnIndex("dataversion"));
		}
		cursor.close();
		closeDatabase();
		return json;
	}
	
	public synchronized boolean insertStatist(long mData, int status, String statist){
		try{
			db = openDatabase();
		}catch(Exception e){
			closeDatabase();
			return false;
		}
		
		ContentValues values = new ContentValues();
		values.put("data", mData);
		values.put("status", status);
		values.put("statistical_log", statist);
		// SQLiteDatabase.insert returns -1 on failure, so the result is true only for a positive
		// row id.
		long id = db.insert("jpstatistical", null, values);
		
		closeDatabase();
		
		return id > 0 ? true : false;
	}
	
	/**
	 * 根据sql查询统计日志。
	 */
	public synchronized Map<Integer, List<StatistBean>> queryStatisticalLog(String sql){
		// Groups rows by status, keeping cursor order inside each list; rows with status 1, 2, 1
		// give {1: [first, third], 2: [second]}.
		Map<Integer, List<StatistBean>> statistMap = new HashMap<Integer, List<StatistBean>>();
		try{
			db = openDatabase();
		}catch(Exception e){
			closeDatabase();
			return statistMap;
		}
		
		// The caller's SQL is run as given and must select the id, status, data and
		// statistical_log columns.
		Cursor c = db.rawQuery(sql, null);
		while(c.moveToNext()){
			StatistBean statistBean = new StatistBean();
			statistBean.setId(c.getInt(c.getColumnIndex("id")));
			statistBean.setStatus(c.getInt(c.getColumnIndex("status")));
			statistBean.setData(c.getLong(c.getColumnIndex("data")));
			statistBean.setStatistical_log(c.getString(c.getColumnIndex("statistical_log")));
			
			int status = c.getInt(c.getColumnIndex("status"));
			if (statistMap.containsKey(status)) {
				JPLog.i("", "add status="+status);
				statistMap.get(status).add(statistBean);
			} else {
				JPLog.i("", "new status="+status);
				List<StatistBean> dataList = new ArrayList<StatistBean>();
				dataList.add(statistBean);
				statistMap.put(status, dataList);
			}
		}
		c.close();
		
		closeDatabase();
		return statistMap;
	}
	
	/**
	 * 基本统计sql
	 */
	public String getBaseStatist(int dbCount) {
		// With dbCount 50 this selects the newest 50 rows of status 1 to 3, highest id first.
		String baseSql = "SELECT * FROM jpstatistical where status in (1, 2, 3) order by id desc limit " + dbCount;
		return baseSql;
	}
	
	/**
	 * 曝光统计sql
	 */
	public String getExposureStatist(int dbCount) {
		// Same shape as getBaseStatist, but for statuses 4 and 5.
		String exposureSql = "SELECT * FROM jpstatistical where status in (4, 5) order by id desc limit " + dbCount;
		return exposureSql;
	}
	
	/**
	 * 按状态清除早于指定时间的统计数据。
	 */
	public synchronized int deleteAllStatistLog(int status, long allowData){
		int count = 0;
		try{
			db = openDatabase();
		}catch(Exception e){
			closeDatabase();
			return count;
		}
		// Removes rows of the given status whose data is below allowData and returns the number
		// deleted.
		count = db.delete("jpstatistical", "status = ?  and data < ?", new String[]{String.valueOf(status), String.valueOf(allowData)});
		
		closeDatabase();
		return count;
	}
	
	/**
	 * 根据时间清除。
	 */
	public synchronized int deleteStatistLogByTime(long allowData){
		int count = 0;
		try{
			db = openDatabase();
		}catch(Exception e){
			closeDatabase();
			return count;
		}
		// Same as deleteAllStatistLog, but across every status.
		count = db.delete("jpstatistical", "data < ?", new String[]{String.valueOf(allowData)});
		
		closeDatabase();
		return count;
	}
	/**
	 * 根据id删除数据
	 */
	public synchronized int deleteStatistById(int id){
		int count = 0;
		try{
			db = openDatabase();
		}catch(Exception e){
			closeDatabase();
			return count;
		}
		
		count = db.delete("jpstatistical", "id = ?", new String[]{String.valueOf(id)});
		
		closeDatabase();
		return count;
	}
	
	/**
	 * 插入新的分会场入口名称，或将已点击的重置为未点击
	 * @param facName 分会场名称
	 */
	public synchronized long insertNewFac(String facName) {
		long count = 0;
		try{
			db = openDatabase();
		}catch(Exception e){
			closeDatabase();
			return count;
		}
		// An existing name is reset to status 0 through updateNewFac, which nests a second open on
		// the shared counter; the result is then an update count rather than a row id.
		Cursor cursor = db.rawQuery("select * from newfac where facname=?" ,new String[]{facName});
		if(cursor.moveToNext()) {
			count = updateNewFac(facName, 0);
		} else {
			ContentValues cv = new ContentValues();
			cv.put("facname", facName);
			cv.put("status", 0);
			count = db.insert("newfac", null , cv);
		}
		cursor.close();
		closeDatabase();
		return count;
	}
	
	/**
	 * 修改
	 */
	public synchronized long updateNewFac(String facName, int pStatus) {
		int updateId = 0;
		try{
			db = openDatabase();
		}catch(Exception e){
			closeDatabase();
			return updateId;
		}
		ContentValues cv = new ContentValues();
		cv.put("facname", facName);
		cv.put("status", pStatus);
		// Matches by facname and returns the number of rows changed, 0 when the name is absent.
		updateId = db.update("newfac", cv , "facname = ?", new String[]{facName});
		closeDatabase();
		return updateId;
	}
	
	/** 查询facName的分会场是否存在 */
	public synchronized boolean searchFac(String facName){
		boolean isHave = false;
		try{
			db = openDatabase();
		}catch(Exception e){
			closeDatabase();
			return isHave;
		}
		Cursor cursor = db.rawQuery("select * from newfac where facname=?" ,new String[]{facName});
		if (cursor.getCount() > 0) {
			isHave = true;
		} else {
			isHave = false;
		}
		cursor.close();
		closeDatabase();
		return isHave;
	}
	
	/**
	 * 查询分会场是否点击新入口
	 * @param facName 分会场名称
	 * @return true为已点击，false为未点击，需要出新
	 */
	public synchronized boolean isClicked(String facName) {
		boolean isClick = false;
		try{
			db = openDatabase();
		}catch(Exception e){
			closeDatabase();
			return isClick;
		}
		Cursor cursor = db.rawQuery("select * from newfac where facname=?" ,new String[]{facName});
		// If several rows share the name, the last one read decides; status 0 means not clicked,
		// any other value means clicked, and no row gives false.
		while(cursor.moveToNext()){
			int status = cursor.getInt(cursor.getColumnIndex("status"));
			isClick = status == 0 ? false : true;
		}
		cursor.close();
		closeDatabase();
		return isClick;
	}
	
	/**
	 * 查询是否有未点击新入口的分会场
	 * @return true为有，false为无
	 */
	public synchronized boolean hasFacNotClicked() {
		boolean isHave = false;
		try{
			db = openDatabase();
		}catch(Exception e){
			closeDatabase();
			return isHave;
		}
		// Any row still at status 0 makes the result true.
		Cursor cursor = db.rawQuery("select * from newfac where status=?" ,new String[]{"0"});
		if (cursor.getCount() > 0) {
			isHave = true;
		} else {
			isHave = false;
		}
		cursor.close();
		closeDatabase();
		return isHave;
	}
	
	/**
	 * Removes every row with this name and returns how many were deleted.
	 */
	public synchronized int delete(String facName) {
		int count = 0;
		try{
			db = openDatabase();
		}catch(Exception e){
			closeDatabase();
			return count;
		}
		count = db.delete("newfac", "facName=?", new String[]{facName});
		closeDatabase();
		return count;
	}
}
