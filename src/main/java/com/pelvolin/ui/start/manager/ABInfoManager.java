package com.pelvolin.ui.start.manager;

import android.os.Handler;
import android.os.Looper;

import com.base.http.CacheManager2;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.TimeUtil;
import com.base.ib.network.NetEngine;
import com.pelvolin.ui.common.util.JPUrl;
import com.pelvolin.ui.start.bean.ABConfig;
import com.pelvolin.ui.start.net.ABInfoNet;

import java.util.Map;

/**
 * The user's AB-test groups. setting/seed's ab_test (cached as "ab_info") switches the asking on
 * ("1"), says when it starts (ab_start_time, seconds) and how often it repeats
 * (ab_time_interval). Each answer's custom_hd goes into every later request, and is cached as
 * "ab_info_custom_hd" for the next start. An answer with ab_switch "0" ends the asking.
 */
public class ABInfoManager {

    private static final ABInfoManager manager = new ABInfoManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MyAsyncTask<Void, Void, MapBean> task;
    private long interval;

    private final Runnable request = new Runnable() {
        @Override
        public void run() {
            task = new MyAsyncTask<Void, Void, MapBean>() {
                @Override
                protected MapBean doInBackground(Void... params) {
                    return ABInfoNet.getABInfo(ApiUrls.getUrl(JPUrl.AB_INFO_URL));
                }

                @Override
                protected void onPostExecute(MapBean bean) {
                    onAnswer(bean);
                }
            }.execute();
        }
    };

    private ABInfoManager() {
    }

    public static ABInfoManager getManager() {
        return manager;
    }

    /**
     * Starts over from the cached configuration; does nothing while it is missing or switched off.
     */
    public void startABInfoGetTask() {
        stopTask();
        ABConfig config = (ABConfig) CacheManager2.get("ab_info");
        if (config == null || !"1".equals(config.getAb_switch())) {
            return;
        }
        interval = config.getAb_time_interval();
        long delay = config.getAb_start_time() * 1000L - TimeUtil.getServerTimeMillis();
        handler.postDelayed(request, Math.max(0, delay));
    }

    public void stopTask() {
        handler.removeCallbacks(request);
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

    @SuppressWarnings("unchecked")
    private void onAnswer(MapBean bean) {
        task = null;
        if (!bean.isCodeSuccess()) {
            return;
        }
        Map<String, String> custom = (Map<String, String>) bean.get("custom_hd");
        if (custom != null) {
            CacheManager2.put("ab_info_custom_hd", custom);
            NetEngine.putCustomParams(custom);
        }
        if (!"0".equals(bean.getString("ab_switch")) && interval > 0) {
            handler.postDelayed(request, interval);
        }
    }
}
