/*
 * Fetches the CPS detail for one goods id through TaobaoInfoNet in a MyAsyncTask, with the MapBean
 * as the task's result. Unlike the other managers here, it does not return the task.
 */
package com.pelvolin.manager;

import com.base.http.MapBean;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.manager.core.MyAsyncTask;
import com.pelvolin.net.TaobaoInfoNet;

public class TaobaoInfoManager {
    public static void requestCpsDetail(final String goods_id, CallBack<MapBean> callBack) {
        new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return TaobaoInfoNet.requestCpsDetail(goods_id);
            }
        }.doExecute();
    }
}
