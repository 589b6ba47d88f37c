/*
 * Fetches the orders related to one order number as a single-shot observable. Each subscription
 * sends a GET with the encrypted order number, user id, app version and a timestamp. On code
 * "1000" the "data" object is wrapped in an AssociateOrderBean and stored back under "data", and
 * the map is then emitted once before completing. The class also holds the code value "2001" as a
 * constant.
 */
package com.pelvolin.ui.order.net;

import com.base.http.AppEngine;
import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.MiscUtils;
import com.base.ib.config.AppConfig;
import com.base.http.utils.TimeUtil;
import com.base.http.utils.UserPrefs;
import com.pelvolin.ui.order.bean.AssociateOrderBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class AssociateOrderNet {
    public static final String CODE_DATA_NOMORE = "2001";

    public static Observable<MapBean> getAssociateOrderNet(final String order_no) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<String, String>();
                // The order number goes through MiscUtils.encrypt before it is sent, unlike the
                // plain order_no that the other order requests in this package post.
                params.put("order_no", MiscUtils.encrypt(order_no));
                params.put("request_time", TimeUtil.getCurrentTimeString());
                params.put("uid", UserPrefs.getInstance(AppEngine.getApplication()).getUid());
                params.put("app_version", AppConfig.versionName);
                MapBean respMap = NetEngine.request(NetEngine.HttpMethod.GET, ApiUrls.getUrl("order/relation"), params);
                // Only code "1000" triggers parsing, and any other code leaves the map exactly as
                // NetEngine returned it.
                if ("1000".equals(respMap.getCode())) {
                    JSONObject jsonObject = respMap.popJson();
                    JSONObject dataObj = jsonObject.optJSONObject("data");
                    // A missing "data" object is replaced by an empty one, so on success a bean is
                    // always built and stored.
                    if (dataObj == null) {
                        dataObj = new JSONObject();
                    }
                    AssociateOrderBean result = new AssociateOrderBean(dataObj);
                    respMap.put("data", result);
                }
                subscriber.onNext(respMap);
                subscriber.onCompleted();
            }
        });
    }
}
