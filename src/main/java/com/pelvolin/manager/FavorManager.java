/*
 * Wraps favorites requests in MyAsyncTask instances that run one FavorNet call in the background
 * and return its MapBean to the caller's callback. The refresh path also rewrites the favorite
 * goods ids kept in UserPrefs. The add and cancel paths first map the caller's goods type to the
 * value sent to the server.
 */
package com.pelvolin.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.http.MapBean;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.manager.core.MyAsyncTask;
import com.pelvolin.net.FavorNet;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.UserPrefs;

public class FavorManager {

	/** 刷新所有收藏的数据 */
	public static AsyncTask<Void, Void, MapBean> refreshAllFavorGoodsData(
			CallBack<MapBean> callBack) {
		return new MyAsyncTask<Void, Void, MapBean>(callBack) {
			@Override
			protected MapBean doInBackground(Void... params) {
				Context context = AppEngine.getApplication();
				String uid = UserPrefs.getInstance(context).getUid();
				String sign = UserPrefs.getInstance(context).getSign();
				MapBean response = FavorNet.getAllFavorGoods(uid, sign);
				String code = response.getCode();
				if ("1000".equals(code)) {
					String g_ids = (String) response.get("goods_id");
					JPLog.i("favor", "getAllFavorGoods  goods_id = " + g_ids);
					// A non-empty id list is stored with a trailing comma, so "12,34" is saved as
					// "12,34,". An empty or null list is saved as an empty string.
					if (!TextUtils.isEmpty(g_ids))
						UserPrefs.getInstance(context).putAllFavorGoodsIds(
								g_ids + ",");
					else
						UserPrefs.getInstance(context).putAllFavorGoodsIds("");
				} else if ("2002".equals(code)) {
					// On code "2002" the stored native goods data is cleared instead of rewritten.
					UserPrefs.getInstance(context).clearNativeGoodsData();
				}
				return response;
			}
		}.doExecute();
	}

	/** 增加收藏 */
	public static AsyncTask<Void, Void, MapBean> requestAddFavor(
			final String goods_id, String goods_type,
			CallBack<MapBean> callBack) {
		// 商品类型 4 按 3 收藏，其余按 1
		final String g_type = "4".equals(goods_type) ? "3" : "1";
		return new MyAsyncTask<Void, Void, MapBean>(callBack) {
			@Override
			protected MapBean doInBackground(Void... params) {
				return FavorNet.getAddFavor(goods_id, g_type);
			}
		}.doExecute();
	}

	/** 取消收藏 */
	public static AsyncTask<Void, Void, MapBean> requestCancelFavor(
			final String goods_id, String goods_type, final String gid_type,
			CallBack<MapBean> callBack) {
		// Unlike requestAddFavor, a null or empty type is passed through as it is rather than
		// becoming "1". Only a non-empty value is mapped, so "4" becomes "3" and "2" becomes "1".
		if (!TextUtils.isEmpty(goods_type)) {
			goods_type = "4".equals(goods_type) ? "3" : "1";
		}
		final String g_type = goods_type;
		return new MyAsyncTask<Void, Void, MapBean>(callBack) {
			@Override
			protected MapBean doInBackground(Void... params) {

				return FavorNet.getCancelFavor(goods_id, g_type, gid_type);
			}
		}.doExecute();
	}

}
