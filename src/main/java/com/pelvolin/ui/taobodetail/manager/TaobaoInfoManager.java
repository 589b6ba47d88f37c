/*
 * Runs the goods-detail request for one goods id off the calling thread and hands the resulting
 * MapBean to the callback given to MyAsyncTask.
 */
package com.pelvolin.ui.taobodetail.manager;

import cn.jiajixin.nuwa.Hack;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.pelvolin.lib.RequestCallback;
import com.pelvolin.ui.taobodetail.net.TaobaoInfoNet;

public class TaobaoInfoManager {
    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static void requestCpsDetail(final String goodsId, final RequestCallback<MapBean> callback) {
        new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // The blocking network call and the JSON parsing both run here, inside the task's
                // background method.
                return TaobaoInfoNet.requestCpsDetail(goodsId);
            }
        }.execute();
    }
}
