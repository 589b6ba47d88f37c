/*
 * Reads a tree of address regions from the address.db SQLite file, where each addr row has an id,
 * a name and the id of its parent. Provinces are the rows whose parent id is 1, and the next level
 * is fetched by passing a row's id as the parent id. The helper's onCreate and onUpgrade do
 * nothing, so the addr table has to be in the file already. Each query opens the database, reads
 * every matching row and closes it again.
 */
package com.pelvolin.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelvolin.ui.address.bean.JPCityBean;

import java.util.ArrayList;
import java.util.List;

public class JPAddDBManager {

    private static final String DBNAME="address.db";
    private static final int DBVERSION = 2;
    public static final String ADDRTABLEN = "addr";
    private SQLiteOpenHelper dbHelper;

    private SQLiteDatabase db;



    public JPAddDBManager(Context context) {
        dbHelper = new SQLiteOpenHelper(context,DBNAME,null, DBVERSION) {

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }

            @Override
            public void onCreate(SQLiteDatabase db) {

            }
        };
    }

    //查询省份数据
    public List<JPCityBean> queryProvince(){

        List<JPCityBean> provinceList = new ArrayList<JPCityBean>();
        // If the database cannot be opened, the empty list is returned instead of an exception.
        try {
            db = dbHelper.getReadableDatabase();
        } catch (Exception e) {
            return provinceList;
        }

        Cursor c = db.rawQuery("SELECT addr_id,addr_info,addr_pid FROM addr WHERE addr_pid=1", null);
        while (c.moveToNext()){
            JPCityBean vo = new JPCityBean();
            vo.id = c.getInt(c.getColumnIndex("addr_id"));
            vo.name = c.getString(c.getColumnIndex("addr_info"));
            vo.fa_id = c.getInt(c.getColumnIndex("addr_pid"));
            provinceList.add(vo);
        }
        c.close();
        db.close();

        return provinceList;
    }

    public List<JPCityBean> queryCityAndTown(int fa_id){

        List<JPCityBean> provinceList = new ArrayList<JPCityBean>();
        try {
            db = dbHelper.getReadableDatabase();

        } catch (Exception e) {
            return provinceList;
        }
        // fa_id is an int, so concatenating it cannot add SQL text. For example, passing 1 gives
        // the same rows as queryProvince.
        Cursor c = db.rawQuery("SELECT addr_id,addr_info,addr_pid FROM addr WHERE addr_pid="+fa_id, null);
        while (c.moveToNext()){
            JPCityBean vo = new JPCityBean();
            vo.id = c.getInt(c.getColumnIndex("addr_id"));
            vo.name = c.getString(c.getColumnIndex("addr_info"));
            vo.fa_id = c.getInt(c.getColumnIndex("addr_pid"));
            provinceList.add(vo);
        }
        c.close();
        db.close();

        return provinceList;
    }



}
