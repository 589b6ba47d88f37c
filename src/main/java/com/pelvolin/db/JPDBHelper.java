/*
 * Defines the schema of the app's main SQLite database: onCreate builds all eight tables, and
 * onUpgrade brings an older file up to date step by step. getInstance keeps one shared helper, so
 * the context, name and version of the first call win and later arguments are ignored.
 */
package com.pelvolin.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class JPDBHelper extends SQLiteOpenHelper {

	/**
	 * Marked volatile so the double-checked locking in getInstance never hands another thread a
	 * half-built helper.
	 */
	private static volatile JPDBHelper instance = null;

	public final static String TABLE_LOCAL_NOTI = "localnoti";
	public final static String TABLE_APP_RECOMMEND = "recommend";
	public final static String TABLE_LIST_CACHE = "list_cache";
	public final static String TABLE_JPSTATISTICAL = "jpstatistical";
	public final static String TABLE_XIESHANG = "jp_xieshang";

	/**
	 * Same name as the notigoods table created in onCreate.
	 */
	private String NOTI_NAME = "notigoods";

	public JPDBHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	public static JPDBHelper getInstance(Context context, String name, int version) {
		if (instance == null)
			synchronized (JPDBHelper.class) {
				if (instance == null) {
					instance = new JPDBHelper(context, name, version);
				}
			}
		return instance;
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every statement uses IF NOT EXISTS, which lets onUpgrade call this method on a database
		// that already has most tables.
		db.execSQL("CREATE TABLE IF NOT EXISTS jumpgid (gid int(10), date INTEGER(15))");
		db.execSQL("CREATE TABLE IF NOT EXISTS notigoods (goods_id int(10),is_rebate int(1),brand_id int(10),title varchar(1000),pic_url varchar(500),oprice varchar(10),cprice varchar(10),start_time INTEGER(15),end_time INTEGER(15),status int(1),tao_url varchar(300),goods_tag int(1),goods_type int(1),tao_type int(1),tao_id varchar(15),share_url varchar(300),free_post int(1))");
		db.execSQL("CREATE TABLE IF NOT EXISTS newfac (facname varchar(10), status int(1))");
		db.execSQL("CREATE TABLE IF NOT EXISTS localnoti (id varchar(10), s_uid varchar(20), content varchar(20), link varchar(100), date INTEGER(15))");
		db.execSQL("CREATE TABLE IF NOT EXISTS recommend (appid varchar(10), displayname varchar(50), pkgname varchar(50), point INTEGER(5))");
		db.execSQL("CREATE TABLE IF NOT EXISTS list_cache (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, url varchar(200), dataversion varchar(50), pass_time INTEGER(15), json_data varchar(3000), create_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP)");
		db.execSQL("CREATE TABLE IF NOT EXISTS jpstatistical (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, status integer , data integer, statistical_log text)");
		db.execSQL("CREATE TABLE IF NOT EXISTS jp_xieshang (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, boid INTEGER, consult_max_id INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The checks are separate ifs rather than else-ifs, so every step newer than oldVersion
		// runs in order. For oldVersion 11, notigoods is dropped, jpstatistical is created and
		// list_cache is dropped. onCreate then recreates notigoods and list_cache empty and also
		// creates jp_xieshang, so the final step finds jp_xieshang present and does nothing.
		if (oldVersion < 7) {
			db.execSQL("CREATE TABLE IF NOT EXISTS newfac (facname varchar(10), status int(1))");
		}
		if (oldVersion < 9) {
			db.execSQL("CREATE TABLE IF NOT EXISTS localnoti (id varchar(10), s_uid varchar(20), content varchar(20), link varchar(100), date INTEGER(15))");
		}
		if (oldVersion < 10) {
			db.execSQL("CREATE TABLE IF NOT EXISTS recommend (appid varchar(10), displayname varchar(50), pkgname varchar(50), point INTEGER(5))");
		}
		if(oldVersion < 12){
			db.execSQL("DROP TABLE IF EXISTS " + NOTI_NAME);
		}
		if (oldVersion < 13) {
			db.execSQL("CREATE TABLE IF NOT EXISTS jpstatistical (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, status integer , data integer, statistical_log text)");
		}
		if (oldVersion < 14) {
			// Dropping list_cache and calling onCreate rebuilds it with the current columns, and
			// its cached rows are lost.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_LIST_CACHE);
			onCreate(db);
		}
		if (oldVersion < 15) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_XIESHANG + " (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, boid INTEGER, consult_max_id INTEGER)");
		}
	}
}
