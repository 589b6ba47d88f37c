/*
 * Wraps the two real-name calls in MyAsyncTask, so the network work runs in doInBackground and the
 * answer reaches the ResultCallback2. getCertificationList posts an empty form and, on code
 * "1000", adds a RealNameAuthenticationBean to the answer. addCertification passes the name and
 * the ID number through MiscUtils.encrypt before posting them.
 */
package com.pelvolin.ui.personalcenter.manager;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.MiscUtils;
import com.base.ib.network.NetEngine;
import com.pelvolin.ui.personalcenter.bean.RealNameAuthenticationBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The real-name check: the user's current state (security/realnameinfo, under "authentication")
 * and the submission of a name and ID number (security/realnameadd, both sent encrypted).
 */
public class RealNameAuthMangar {

    public static MyAsyncTask<Void, Void, MapBean> getCertificationList(ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean bean = NetEngine.post2(ApiUrls.getUrl("security/realnameinfo"), new HashMap<String, String>());
                // Any exception while reading the JSON is printed, and the answer is still
                // returned, just without the "authentication" entry.
                try {
                    JSONObject json = bean.popJson();
                    if ("1000".equals(bean.getCode())) {
                        // optJSONObject yields null when "data" is missing or not an object, and
                        // that null is what the bean is built from.
                        bean.put("authentication", new RealNameAuthenticationBean(json.optJSONObject("data")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return bean;
            }
        }.execute();
    }

    public static MyAsyncTask<Void, Void, MapBean> addCertification(final String name, final String idcard, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                Map<String, String> formData = new HashMap<String, String>();
                formData.put("cardname", MiscUtils.encrypt(name));
                formData.put("cardid", MiscUtils.encrypt(idcard));
                return NetEngine.post2(ApiUrls.getUrl("security/realnameadd"), formData);
            }
        }.execute();
    }
}
