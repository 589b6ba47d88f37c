/*
 * Stores favourite goods ids in the private preference file com.jiukuaiyou.goods under one key, as
 * a single comma-terminated string such as "12,5,". Adding appends "id," to the end, and deleting
 * rewrites the whole string.
 */
package com.pelvolin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 对 "com.jiukuaiyou.goods" 的获取删改 
 * 
 */
public class JPGoodsPrefs {
	private static JPGoodsPrefs instance;
	private SharedPreferences prefs;

	public JPGoodsPrefs(Context mContext) {
		prefs = mContext.getSharedPreferences("com.jiukuaiyou.goods",
				Context.MODE_PRIVATE);
	}
	
	/**
	 * The first Context passed creates the instance; contexts passed on later calls are ignored.
	 */
	public static JPGoodsPrefs getInstance(Context mContext) {
		if(instance == null){
			instance = new JPGoodsPrefs(mContext);
		}
		return instance;
	}
	
	/**
	 * 获取收藏的 goodsid
	 * @return
	 */
	public String getFavorGoodsId(){
		return prefs.getString("GOODS_FAVOR_KEY", "");
	}
	
	/**
	 * 进行本地收藏的读贮
	 * @param g_ids
	 */
	public void putAllFavorGoodsIds(String g_ids){
		prefs.edit().putString("GOODS_FAVOR_KEY", g_ids).commit();
	}
	
	/**
	 * 追加容
	 * @param goodsId 要添加的goodsid
	 */
	public void putFavorGoodsId(String goodsId){
		String str = getFavorGoodsId();
		// There is no duplicate check: adding 12 twice to "" yields "12,12,".
		prefs.edit().putString("GOODS_FAVOR_KEY", str + goodsId  + ",").commit();
	}
	
	/**
	 * 删除gid商品
	 * @param goodsId
	 */
	public void deleteGoodsIdFromFavor(String goodsId){
		String str = getFavorGoodsId();
		//修改文件里的内容
		if(!TextUtils.isEmpty(str)){
			// Removes every entry equal to goodsId.
			str = "," + str;
			// The loop handles adjacent repeats: one replace pass turns ",12,12," into ",12,", and
			// the next turns that into ","; substring(1) then stores "".
			while (str.contains(","+goodsId+",")) {
				str = str.replace(","+goodsId+",", ",");
			}
			prefs.edit().putString("GOODS_FAVOR_KEY", str.substring(1)).commit();
		}
	}
	
	/**
	 * 清除本地收藏商品
	 */
	public void clearNativeGoodsData(){
		prefs.edit().remove("GOODS_FAVOR_KEY").commit();
	}

}
