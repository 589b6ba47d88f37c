package com.pelvolin.ui.moneybag.request;

import android.content.Context;

import com.base.http.AppEngine;
import com.base.http.MapBean;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.TimeUtil;
import com.base.ib.network.NetEngine;
import com.pelvolin.ui.moneybag.gui.PurseWindControlDialogActivity;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.subjects.PublishSubject;

/**
 * The wallet's risk check: a payment that the server holds back asks for a verify code sent to
 * the user's mobile. verifyWindControl opens the code dialog and emits the code typed there; the
 * dialog sends the code (purse/windcontrolcode) and hands the typed code to getSubject().
 */
public class WindControlHelper {

    private static final WindControlHelper instance = new WindControlHelper();

    private PublishSubject<String> subject;

    public static WindControlHelper getInstance() {
        return instance;
    }

    /**
     * Opens the code dialog for the mobile from the screen (an Activity or other Context); emits
     * the typed code once.
     */
    public Observable<String> verifyWindControl(final Object screen, final String mobile) {
        subject = PublishSubject.create();
        Context context = screen instanceof Context ? (Context) screen : AppEngine.getApplication();
        PurseWindControlDialogActivity.start(context, mobile);
        return subject;
    }

    public PublishSubject<String> getSubject() {
        if (subject == null) {
            subject = PublishSubject.create();
        }
        return subject;
    }

    /**
     * Sends the verify code to the mobile; "2110" asks for the picture code first (verifyId and
     * the picture code then go with the next request).
     */
    public static Observable<MapBean> sendMsgCode(final String mobile, final String verifyId, final String pictureCode) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", MiscUtils.encrypt(mobile));
                params.put("verifyid", verifyId == null ? "" : verifyId);
                params.put("piccode", pictureCode == null ? "" : pictureCode);
                params.put("request_time", TimeUtil.getCurrentTimeString());
                MapBean bean = NetEngine.post2(ApiUrls.getUrl("purse/windcontrolcode"), params);
                try {
                    org.json.JSONObject json = bean.popJson();
                    if ("2110".equals(bean.getCode()) && json != null) {
                        org.json.JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            bean.putString("imgurl", data.optString("imgurl"));
                            bean.putString("verifyid", data.optString("verifyid"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                subscriber.onNext(bean);
                subscriber.onCompleted();
            }
        });
    }
}
