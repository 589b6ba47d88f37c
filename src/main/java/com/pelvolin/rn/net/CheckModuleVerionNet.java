/*
 * Asks the server whether a React Native module has an upgrade, returning the reply as a MapBean.
 * The Observable is cold: each subscribe runs the GET request synchronously inside call, on
 * whatever thread the subscriber uses. The response's "data" object is re-stored on the bean so
 * consumers read it as a JSONObject. test() builds a canned success reply and parses it through
 * the same NetEngine.parseResponse path.
 */
package com.pelvolin.rn.net;

import com.base.http.DownloadHttpClient;
import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.MiscUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class CheckModuleVerionNet {

    public static Observable<MapBean> getUpGradeNet(final String module, final String local_version, final String target_version) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                // Sends module, both versions and app_version, which carries
                // MiscUtils.getChannel() rather than a version string.
                Map<String, String> params = new HashMap<>();
                params.put("module", module);
                params.put("local_version", local_version);
                params.put("target_version", target_version);
                params.put("app_version", MiscUtils.getChannel());

                MapBean bean = NetEngine.request(NetEngine.HttpMethod.GET, ApiUrls.getUrl("reactnative/upgrade"), params);

                try {
                    // Pulls the parsed JSON from the bean and puts its "data" object back under
                    // "data"; on a JSONException the bean is emitted unchanged.
                    JSONObject dataJson = bean.popJson();
                    JSONObject data = dataJson.getJSONObject("data");
                    bean.put("data", data);
                } catch (JSONException e) {
                    //不做处理
                    e.printStackTrace();
                }
                // Emits the single bean then completes, including when the data step failed.
                subscriber.onNext(bean);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Returns a MapBean for a canned 200 reply with code "1000" and data holding download_url,
     * module and version, parsed as a real response would be.
     */
    private static MapBean test() {
        DownloadHttpClient.HttpResponse response = new DownloadHttpClient.HttpResponse();
        String content = "{\n" +
                "    \"code\": \"1000\",\n" +
                "    \"data\": {\n" +
                "        \"download_url\": \"http://s.cdn.example/app/react_native/TryIndex/android/1000/TryIndex.zip\",\n" +
                "        \"module\": \"TryIndex\",\n" +
                "        \"version\": \"1000\"\n" +
                "    },\n" +
                "    \"info\": \"ok\"\n" +
                "}";

        response.body = content.getBytes();
        response.statusCode = 200;
        return NetEngine.parseResponse(response);
    }

}
