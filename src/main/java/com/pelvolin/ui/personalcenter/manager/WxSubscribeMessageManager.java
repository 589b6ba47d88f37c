/*
 * Bridges app events to the WeChat SDK's one-time subscribe-message request. The constructor
 * creates and registers the IWXAPI and registers the instance on the default EventBus, so a
 * MapBean posted with tag "subscribe_wxmsg" reaches regSubscribeMessageManager, which turns it
 * into a SubscribeMessage.Req. postConfirmSubscribeMessage reports the open id, template, scene
 * and reserved value to the server.
 */
package com.pelvolin.ui.personalcenter.manager;

import com.base.http.AppEngine;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.utils.ToastUtil;
import com.pelvolin.ui.orderpay.bean.zfb.Keys;
import com.pelvolin.ui.personalcenter.net.UserNet;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class WxSubscribeMessageManager {
    private IWXAPI api;
    /**
     * Created when the class loads, so the EventBus subscription exists before any getInstance
     * call.
     */
    private static WxSubscribeMessageManager instance = new WxSubscribeMessageManager();

    private WxSubscribeMessageManager() {
        api = WXAPIFactory.createWXAPI(AppEngine.getApplication(), Keys.AppID);
        api.registerApp(Keys.AppID);
        EventBus.getDefault().register(this);
    }

    public static WxSubscribeMessageManager getInstance() {
        return instance;
    }

    @Subscriber(tag = "subscribe_wxmsg")
    public void regSubscribeMessageManager(MapBean bean) {
        if (!isSubscribeMessageSupported()) {
            ToastUtil.showShortToast("您当前微信版本不支持一次性消息订阅功能，请更新微信");
        } else if (bean != null) {
            SubscribeMessage.Req req = new SubscribeMessage.Req();
            // Reads keys scene, templateId and customData; customData becomes the request's
            // reserved field, and a null bean sends nothing.
            req.scene = bean.getInt("scene");
            req.templateID = bean.getString("templateId");
            req.reserved = bean.getString("customData");
            api.sendReq(req);
        }
    }

    //确认用户同意后，提交后台确认
    public void postConfirmSubscribeMessage(final String open_id, final String template_id, final int scene, final String reserved) {
        // Built without a callback, so the server's reply is discarded.
        new MyAsyncTask<Void, Void, MapBean>() {
            @Override
            protected MapBean doInBackground(Void... params) {
                return UserNet.postWxSubscribeMessageConfirm(open_id, template_id, scene, reserved);
            }
        }.execute();
    }

    // minimum WeChat SDK API level that supports one-time subscribe messages
    private boolean isSubscribeMessageSupported() {
        return api.getWXAppSupportAPI() >= 620756998;
    }
}
