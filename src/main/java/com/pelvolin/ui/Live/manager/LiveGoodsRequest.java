package com.pelvolin.ui.Live.manager;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.pelvolin.ui.Live.bean.LiveGoodsData;
import com.pelvolin.ui.common.callback.ActivityRequestCallback;
import com.pelvolin.ui.common.network.NetEngine;
import com.pelvolin.util.JPApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** The goods of a live show, asked for off the main thread. */
public class LiveGoodsRequest {

    /**
     * Asks live/goods/list for the goods of the live show named by content; on "1000" the answer
     * holds them under "data" (a {@link LiveGoodsData}).
     */
    public static MyAsyncTask<Void, Void, MapBean> requestGoodsList(final String content, ActivityRequestCallback callback) {
        MyAsyncTask<Void, Void, MapBean> task = new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return fetchGoodsList(content);
            }
        };
        task.execute();
        return task;
    }

    static MapBean fetchGoodsList(String content) {
        String url = JPApi.getURL("live/goods/list?content=${content}&uid=${jpUid}&app_version=${jpAppVersion}");
        Map<String, String> params = new HashMap<String, String>();
        params.put("content", content);
        MapBean dataM = NetEngine.request(NetEngine.HttpMethod.GET, url, params);
        try {
            JSONObject json = dataM.popJson();
            if ("1000".equals(dataM.getCode())) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    dataM.put("data", new LiveGoodsData(data));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataM;
    }
}
