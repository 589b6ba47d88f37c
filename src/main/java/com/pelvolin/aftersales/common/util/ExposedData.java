/*
 * Tracks which ad keys have appeared among the visible rows of a ListView and reports only the
 * ones not reported before, through a callback. Each expose pass walks the visible positions and
 * reads ads_list from items that are ExposeDataBean. Keys not yet in the running record are
 * appended both to the record and to this pass's list, and that list, joined by commas, goes to
 * onExposed. Passing holdBack as true wipes the record first, so every visible key counts as new
 * again. The adapter is read once, on the first pass.
 */
package com.pelvolin.aftersales.common.util;

import android.text.TextUtils;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.base.http.LogUtils;
import com.base.ib.statist.bean.ExposeDataBean;

public class ExposedData {

    /**
     * The records start with a comma and each key is appended followed by a comma. This lets a
     * lookup for ",key," match whole keys only.
     */
    private StringBuilder sbString = new StringBuilder(",");
    private StringBuilder allAdString = new StringBuilder(",");
    private StringBuilder onceString = new StringBuilder();
    /**
     * Keys that are new in the current pass, each followed by a comma. The list is emptied at the
     * start of every expose.
     */
    private StringBuilder onceAdString = new StringBuilder();

    private ListView mListView;
    private ListAdapter mAdapter;
    private OnExposureCallBack mExposureCallBack;

    public interface OnExposureCallBack {
        void onExposed(String dataKey, String adKeys);
    }

    public ExposedData(ListView listView) {
        this.mListView = listView;
    }

    public void setOnExposureCallBack(OnExposureCallBack exposureCallBack) {
        this.mExposureCallBack = exposureCallBack;
    }

    public void expose(boolean holdBack) {
        // Nothing is tracked until a callback is set, so the record does not grow before that.
        if (mExposureCallBack == null) {
            LogUtils.logDebug("", "statist exposed callback is null");
            return;
        }

        if (mAdapter == null) {
            // The adapter is cached the first time. An adapter set on the list later is not picked
            // up.
            mAdapter = mListView.getAdapter();
        }

        //如果全清除数据
        if (holdBack) {
            // Deleting from index 1 keeps the leading comma that the whole-key matching relies on.
            sbString.delete(1, sbString.length());
            allAdString.delete(1, allAdString.length());
        }

        //清除每次暴光的字符串
        onceString.delete(0, onceString.length());
        onceAdString.delete(0, onceAdString.length());

        //循环列表取出key设置曝光
        int first = mListView.getFirstVisiblePosition();
        int last = mListView.getLastVisiblePosition();

        // The loop covers first to last visible inclusive. It skips positions at or beyond the
        // adapter count and items that are not ExposeDataBean.
        for (int i = first; i <= last; i++) {
            if (mAdapter == null
                    || i >= mAdapter.getCount()
                    || !(mAdapter.getItem(i) instanceof ExposeDataBean)) {
                continue;
            }
            ExposeDataBean dataBean = (ExposeDataBean) mAdapter.getItem(i);
            //拼装ad暴光数据
            if (dataBean.getAds_list() != null && dataBean.getAds_list().size() != 0) {
                LogUtils.logVerbose("", "statist exposed ads_list = "
                        + dataBean.getAds_list().toString());
                for (String key : dataBean.getAds_list()) {
                    key = key + ",";
                    // For example, with the record ",a,b,", key "a" is found as ",a," and skipped.
                    // Key "ab" searches for ",ab,", is not found, and is recorded as new.
                    if (!allAdString.toString().contains("," + key)) {
                        onceAdString.append(key);
                        allAdString.append(key);
                    }
                }
            }
        }

        //如果新暴光的数据不为空
        if (!TextUtils.isEmpty(onceString.toString()) || !TextUtils.isEmpty(onceAdString)) {
            String dataStr = "";
            String dataAdStr = "";
            if (onceString.length() > 0) {
                dataStr = onceString.toString().substring(0, onceString.length() - 1);
            }
            if (onceAdString.length() > 0) {
                // This strips the trailing comma, so "k1,k2," becomes "k1,k2".
                dataAdStr = onceAdString.toString().substring(0, onceAdString.length() - 1);
            }

            LogUtils.logVerbose("", "statist exposed data = " + dataStr + "-- dataAd = " + dataAdStr);
            if (!TextUtils.isEmpty(dataStr) || !TextUtils.isEmpty(dataAdStr)) {
                // The callback fires only when at least one string is non-empty, so a pass with
                // nothing new reports nothing.
                mExposureCallBack.onExposed(dataStr, dataAdStr);
            }
        }

        LogUtils.logVerbose("", "statist exposed all keys = " + sbString.toString());
    }

    /**
     * Runs expose(true) 100 ms later on the list's thread, clearing the record so every key
     * visible at that moment is reported again.
     */
    public void exposeDelayed(){
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                expose(true);
            }
        }, 100);
    }

}
