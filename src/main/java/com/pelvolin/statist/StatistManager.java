/*
 * Picks the collector URL and starts a background task that sends one batch of statistics data to
 * it through StatistNet.
 */
package com.pelvolin.statist;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.base.http.MapBean;
import com.pelvolin.manager.core.MyAsyncTask;
import com.pelvolin.util.JPLog;

public class StatistManager {

    public static final String statistical_test_url = "http://192.168.16.50:9990/chant/receiver/receive.do";

    /**
     * Shared mutable target. It is replaced by the stored URL whenever that is non-empty and
     * different, and it keeps the last replacement afterwards.
     */
    public static String statistical_url = "http://collector.example/chant/receiver/receive.do";

    public static AsyncTask<Void, Void, MapBean> postStaticalData(final Context mContext,
                                                                  final String sign, final String api, final String data, final int status) {
        String url = StatistPrefs.getInstance(mContext).getStatistical_url();
        if (!TextUtils.isEmpty(url) && !url.equals(statistical_url)) {
            statistical_url = url;
        }
        JPLog.i("", "statist statistical_url=" + statistical_url);
        return new MyAsyncTask<Void, Void, MapBean>() {
            @Override
            protected MapBean doInBackground(Void... params) {
                boolean isGetWay = false;
                // The GET or POST choice is read at run time on the background thread, matched
                // case-insensitively against the stored method, which defaults to "POST".
                if ("GET".equalsIgnoreCase(StatistPrefs.getInstance(mContext).getHttp_method())) {
                    isGetWay = true;
                }
                MapBean response = StatistNet.postStaticalData(statistical_url, sign, api, data, status, isGetWay);
                return response;
            }
        }.doExecute();
    }
}
