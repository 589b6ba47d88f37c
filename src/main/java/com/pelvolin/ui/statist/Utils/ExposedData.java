/*
 * Reports advert ids that become visible in a goods list, skipping ids already recorded.
 * ExposedData owns the id record and the callback; an ExposeTask given that same StringBuilder
 * scans the visible rows, appends new ids to the record and passes them to the callback as one
 * comma-separated string.
 */
package com.pelvolin.ui.statist.Utils;

import android.text.TextUtils;

import com.pelvolin.lib.Logger;
import com.base.ib.view.GoodsListAdapter;
import com.pelvolin.ui.goodslist.view.GoodsListView;
import com.pelvolin.ui.statist.bean.ExposeDataBean;

public class ExposedData{
	/**
	 * Starts with a comma so every stored id sits between commas, letting the contains check match
	 * whole ids, the first one included.
	 */
	private StringBuilder allAdString = new StringBuilder(",");
	private OnExposureCallBack mExposureCallBack;

	// 设置曝光回调
	public void setOnExposureCallBack(OnExposureCallBack callback) {
		this.mExposureCallBack = callback;
	}

	public OnExposureCallBack getCallback() {
		return mExposureCallBack;
	}

	public StringBuilder getAllAdString() {
		return allAdString;
	}
	

	public static class ExposeTask implements Runnable {
		private OnExposureCallBack callBack;
		/**
		 * Shared with the ExposedData that supplied it, so ids reported by earlier runs are
		 * skipped.
		 */
		private StringBuilder allString;
		private GoodsListView listView;

		public ExposeTask(GoodsListView listView, StringBuilder allString,
				OnExposureCallBack callBack) {
			this.callBack = callBack;
			this.allString = allString;
			this.listView = listView;

		}

		@Override
		public void run() {
			expose();
		}

		public void expose() {
			if (callBack != null && listView != null) {
				StringBuilder newStrBuilder = new StringBuilder();
				
				GoodsListAdapter goodsListAdapter = listView.getGoodsListAdapter();
				
				for (int i = listView.getFirstVisiblePosition() ; i <= listView
						.getLastVisiblePosition() ; i++) {
					// Visible positions at or beyond the adapter's count are skipped.
					if(goodsListAdapter != null && i < goodsListAdapter.getCount()) {
						Object object = goodsListAdapter.getItem(i);
						if (object instanceof ExposeDataBean) {
							ExposeDataBean data = (ExposeDataBean) object;
							if (data.getAds_list() == null
									|| data.getAds_list().size() == 0) {
								continue;
							}
							
							for (String id : data.getAds_list()) {
								if (!TextUtils.isEmpty(id)
										&& !allString.toString().contains(
												"," + id + ",")) {
									// Example: record ",a,b," and visible ids b and c append only
									// c, giving "c," here and ",a,b,c," in the record.
									newStrBuilder.append(id).append(",");
									allString.append(id).append(",");
								}
							}
						}
					}
				}
				
				if (!TextUtils.isEmpty(newStrBuilder)) {
					String subStr = "";
					if (newStrBuilder.length() > 0) {
						// Drops the trailing comma so the callback receives "c" or "c,d"; the URL
						// argument is always empty.
						subStr = newStrBuilder.toString().substring(0,
								newStrBuilder.length() - 1);
					}

					if (!TextUtils.isEmpty(subStr)) {
						callBack.onExposed("", subStr);
					}
				}

			} else {
				Logger.error("exposedData", "statist exposed callback is null");
			}
		}

	}
	
	public interface OnExposureCallBack {
		void onExposed(String exposureUrl, String exposureDes);
	}
}
