/*
 * Loads SKU data for one goods item on a background task and returns the started task so the
 * caller can cancel it. Inside the task, the base SKU map is fetched first. If sale info is
 * enabled in the app config, a sale image and link are then attached. If the response succeeded,
 * reminders are enabled and the user is logged in, the server's per-SKU price-drop remind states
 * are then merged into the map's SKU list. The map always reaches the callback, even when the
 * remind step throws.
 */
package com.pelvolin.ui.sku.presenter;

import com.base.http.AppEngine;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.base.http.utils.AppConfig;
import com.base.http.utils.UserPrefs;
import com.pelvolin.ui.goodsdetail.bean.RemindSkuBean;
import com.pelvolin.ui.goodsdetail.net.GoodsDetailApi;
import com.pelvolin.ui.sku.bean.JPTemaiGoodsSku;
import com.pelvolin.ui.sku.bean.JPTemaiSkuInfoBean;
import com.pelvolin.ui.sku.request.SkuInfoLoader;

import java.util.ArrayList;

public class SkuLoader {

	public static MyAsyncTask<Void, Void, MapBean> loadSkuInfo(final boolean isShow, final String goodId, final String skuId, final String extend, final String sizeId, final String showStatus, ResultCallback2<MapBean> callback) {

		MyAsyncTask<Void, Void, MapBean> task = new MyAsyncTask<Void, Void, MapBean>(callback) {
			@Override
			protected MapBean doInBackground(Void... params) {
				MapBean map = SkuInfoLoader.fetchSkuInfo(goodId, skuId, extend, sizeId, showStatus);
				// Records the caller's show flag under "show", so the callback can read it from
				// the same map.
				map.putBoolean("show", isShow);

				//添加特卖活动信息
				if (AppConfig.getInstance(AppEngine.getApplication()).isSaleInfoEnabled()) {
					String goodsMinPrice = map.getString("min_price");
					// A min price of "0" skips the sale lookup; any other value, including a
					// missing one, triggers it.
					if (!"0".equals(goodsMinPrice)) {
						MapBean temaiSaleMap = GoodsDetailApi.getSaleActivityInfo(goodId, goodsMinPrice);
						applySaleInfo(map, temaiSaleMap);
					}
				}

				if ("1000".equals(map.getCode()) && map.getInt("remind_enable") == 1 && UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn()) {

					try {
						String goodsId = goodId;
						// Composite ids are cut at the first underscore, so "123_7" requests the
						// remind list for "123".
						if (goodId != null && goodId.contains("_")) {
							String[] goodsArray = goodId.split("_");
							goodsId = goodsArray[0];
						}
						MapBean remindSkuMap = GoodsDetailApi.getRemindSkuList(goodsId);
						if ("1000".equals(remindSkuMap.getCode())) {
							ArrayList<JPTemaiGoodsSku> listSkusRemind = (ArrayList<JPTemaiGoodsSku>) map.getOfType("sku");
							ArrayList<RemindSkuBean> listRemindSkus = (ArrayList<RemindSkuBean>) remindSkuMap.getOfType("skulist");
							mergeRemindCodes(listSkusRemind, listRemindSkus);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return map;
			}
		};
		return task.execute();
	}

	/**
	 * For each remind entry, copies its code and text onto the first SKU whose numeric id matches
	 * and whose own remind code is non-zero; SKUs with code 0 are never overwritten. Nothing
	 * happens if either list is null or empty.
	 */
	private static void mergeRemindCodes(ArrayList<JPTemaiGoodsSku> listSkus, ArrayList<RemindSkuBean> listSkulist) {
		if (listSkus != null && listSkus.size() > 0 && listSkulist != null && listSkulist.size() > 0 ) {
			for (RemindSkuBean remindBean : listSkulist) {
				if (remindBean != null) {
					for (JPTemaiGoodsSku sku : listSkus) {
						if (sku != null) {
							int skuId = Integer.valueOf(sku.getSku_id());
							if (remindBean.getSkuId() == skuId && sku.getRemind_code() !=0) {
								sku.setRemind_code(remindBean.getRemindCode());
								sku.setRemind_text(remindBean.getRemindText());
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Writes the sale image and link onto the map's sku_info bean; it is a no-op when that bean is
	 * absent.
	 */
	private static void applySaleInfo(MapBean skuInfo, MapBean saleInfo) {

		JPTemaiSkuInfoBean mJPTemaiSkuInfoBean = (JPTemaiSkuInfoBean) skuInfo.getOfType("sku_info");
		if (mJPTemaiSkuInfoBean != null) {
			mJPTemaiSkuInfoBean.setSale_img(saleInfo.getString("sale_img"));
			mJPTemaiSkuInfoBean.setSale_url(saleInfo.getString("sale_url"));
		}
	}

}
