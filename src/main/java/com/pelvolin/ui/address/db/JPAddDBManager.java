/*
 * Reads a region tree from the addr table of address.db, where each row has an id, a name and a
 * parent id, and returns JPCityBean lists. Provinces are the rows whose parent is 1, and each
 * level below is fetched by its parent's addr_id. The helper's onCreate and onUpgrade do nothing,
 * so the table has to exist already, as placed by CopyDatabase.
 */
package com.pelvolin.ui.address.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelvolin.ui.address.bean.JPCityBean;

import java.util.ArrayList;
import java.util.List;

public class JPAddDBManager {

    /**
     * An older stored version runs the empty onUpgrade (or onCreate for version 0), so only the
     * version number changes.
     */
    private static final int DBVERSION = 2;

    private SQLiteOpenHelper dbHelper;

    private SQLiteDatabase db;

    public static final String ADDRTABLEN = "addr";

    private static final String DBNAME = "address.db";

    public JPAddDBManager(Context context) {
        dbHelper = new SQLiteOpenHelper(context, DBNAME, null, DBVERSION) {

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }

            @Override
            public void onCreate(SQLiteDatabase db) {
            }
        };
    }

    public List<JPCityBean> queryProvince() {
        List<JPCityBean> list = new ArrayList<JPCityBean>();
        try {
            db = dbHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT addr_id,addr_info,addr_pid"
                                                + " FROM " + ADDRTABLEN + " WHERE addr_pid=" + 1, null);
            while (cursor.moveToNext()) {
                JPCityBean cb = new JPCityBean();
                cb.id = cursor.getInt(cursor.getColumnIndex("addr_id"));
                cb.name = cursor.getString(cursor.getColumnIndex("addr_info"));
                cb.fa_id = cursor.getInt(cursor.getColumnIndex("addr_pid"));
                list.add(cb);
            }
            cursor.close();
            db.close();
        } catch (Exception e) {

        }
        return list;
    }

    /**
     * id is a parent addr_id: passing a province's id gives its cities, and passing a city's id
     * gives its towns. The int is concatenated into the SQL.
     */
    public List<JPCityBean> queryCityAndTown(int id) {
        List<JPCityBean> list = new ArrayList<JPCityBean>();
        try {
            db = dbHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT addr_id,addr_info,addr_pid"
                                                + " FROM " + ADDRTABLEN + " WHERE addr_pid=" + id, null);
            while (cursor.moveToNext()) {
                JPCityBean cb = new JPCityBean();
                cb.id = cursor.getInt(cursor.getColumnIndex("addr_id"));
                cb.name = cursor.getString(cursor.getColumnIndex("addr_info"));
                cb.fa_id = cursor.getInt(cursor.getColumnIndex("addr_pid"));
                list.add(cb);
            }
            cursor.close();
            db.close();
        } catch (Exception e) {

        }
        // Exceptions are swallowed, so the caller gets the rows read so far or an empty list.
        return list;
    }

}
