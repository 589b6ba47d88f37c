/*
 * Collects exposure statistics for a ListView. expose walks the visible rows, takes the goods and
 * ad ids from each ExposeDataBean item, and passes only ids not yet reported to the callback as
 * two comma-joined strings. Reported ids accumulate in sbString and allAdString until expose(true)
 * clears them. A callback must be set first, or expose only logs and returns.
 */
package com.pelvolin.util;

import android.text.TextUtils;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pelvolin.statist.bean.ExposeDataBean;

public class ExposedData {

	// gds rec pos data
	private StringBuilder sbString = new StringBuilder(",");
	// ads sqr pos data
	private StringBuilder allAdString = new StringBuilder(",");

	// gds rec pos data
	private StringBuilder onceString = new StringBuilder();
	// ads sqr pos data
	private StringBuilder onceAdString = new StringBuilder();

	/**
	 * Taken from the ListView on the first expose and then cached, so a later change of the list's
	 * adapter is not seen here.
	 */
	private ListAdapter mAdapter;
	private ListView mListView;
	private OnExposureCallBack mExposureCallBack;

	public ExposedData(ListView listView){
		this.mListView = listView;
	}

	public void setOnExposureCallBack(OnExposureCallBack exposureCallBack) {
		this.mExposureCallBack = exposureCallBack;
	}

	public void expose(boolean isOnceMore) {
		if (mExposureCallBack == null) {
			JPLog.e("", "statist exposed callback is null");
			return;
		}

		if (mAdapter == null)
			mAdapter = mListView.getAdapter();

		if (isOnceMore){
			// Deleting from index 1 keeps the leading comma, so every stored id stays wrapped as
			// ",id," for the contains checks below.
			sbString.delete(1, sbString.length());
			allAdString.delete(1, allAdString.length());
		}
		
		// gds rec pos data
		onceString.delete(0, onceString.length());
		// ads sqr pos data
		onceAdString.delete(0, onceAdString.length());

		int first = mListView.getFirstVisiblePosition();
		int last = mListView.getLastVisiblePosition();

		for (int i = first; i <= last; i++) {
			// Positions at or past the adapter count, and items that are not ExposeDataBean, are
			// skipped.
			if (mAdapter == null || i >= mAdapter.getCount())
				continue;

			if (!(mAdapter.getItem(i) instanceof ExposeDataBean))
				continue;

			ExposeDataBean bean = (ExposeDataBean)mAdapter.getItem(i);

			if (bean.getGds_list() != null && bean.getGds_list().size() != 0) {
				JPLog.i("", "statist exposed gds_list = " + bean.getGds_list().toString());

				for (String gds : bean.getGds_list()) {
					String keyString = gds + ",";
					// Searching for ",id," avoids partial matches. With sbString ",12,", the id 2
					// searches for ",2," and still counts as new, while 12 is found and not sent
					// again.
					if (!sbString.toString().contains("," + keyString)) {
						onceString.append(keyString);
						sbString.append(keyString);
					}
				}
			}

			if (bean.getAds_list() != null && bean.getAds_list().size() != 0) {
				JPLog.i("", "statist exposed ads_list = " + bean.getAds_list().toString());
				for (String ads : bean.getAds_list()) {
					String keyString = ads + ",";
					if (!allAdString.toString().contains("," + keyString)) {
						onceAdString.append(keyString);
						allAdString.append(keyString);
					}
				}
			}
		}

		if (!TextUtils.isEmpty(onceString.toString()) || !TextUtils.isEmpty(onceAdString)) {

			String data = "";
			String dataAd = "";
			if (onceString.length() > 0){
				// Drops the trailing comma, so "5,7," becomes "5,7".
				data = onceString.toString().substring(0, onceString.length() - 1);
			}
			if (onceAdString.length() > 0){
				dataAd = onceAdString.toString().substring(0, onceAdString.length() - 1);
			}

			JPLog.i("", "statist exposed data = " + data + "-- dataAd = " + dataAd);
			if (!TextUtils.isEmpty(data) || !TextUtils.isEmpty(dataAd))
				mExposureCallBack.onExposed(data, dataAd);
		}

		JPLog.i("", "statist exposed all keys = " + sbString.toString());
	}

	public void exposeDelayed() {
		// Runs on the list's message queue after 100 ms and always passes isOnceMore true. Every
		// previously reported id is forgotten, so all currently visible ids are sent again.
		mListView.postDelayed(new Runnable() {
			public void run() {
				expose(true);
			}
		}, 100L);
	}

	public interface OnExposureCallBack {
		public void onExposed(String data, String dataAd);
	}

}
