package com.pelvolin.ui.orderpay.manager;

import android.content.Context;

import com.pelvolin.ui.orderpay.bean.PayPackageBean;
import com.pelvolin.ui.orderpay.bean.zfb.Keys;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat pay of a prepared pay_package. WeChat answers to wxapi/WXPayEntryActivity, which reads
 * the pay and order numbers from SellApiPrefs to open the pay result.
 */
public class WXPay {

    private final Context mContext;
    private final IWXAPI mApi;

    public WXPay(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mApi = WXAPIFactory.createWXAPI(mContext, Keys.AppID);
        mApi.registerApp(Keys.AppID);
    }

    /** Sends the payment to WeChat; false when WeChat did not take it. */
    public boolean goWXPay(PayPackageBean bean) {
        PayReq req = new PayReq();
        req.appId = bean.getAppid();
        req.partnerId = bean.getPartnerid();
        req.prepayId = bean.getPrepayid();
        req.nonceStr = bean.getNoncestr();
        req.timeStamp = bean.getTimestamp();
        req.packageValue = bean.getPackageValue();
        req.sign = bean.getSign();
        return mApi.sendReq(req);
    }

    /** Keeps the pay and order numbers for the answer's result screen, then pays. */
    public boolean goWXPay(PayPackageBean bean, String pay_no, String order_no) {
        SellApiPrefs prefs = SellApiPrefs.getInstance(mContext);
        prefs.setPay_no(pay_no);
        prefs.setOrder_no(order_no);
        return goWXPay(bean);
    }
}
