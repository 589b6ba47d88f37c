/*
 * Handles the purchase-info reply for the confirm activity. After hiding the loading layer, it
 * stops on an HTTP code the helper flags or on a code other than 1000. Otherwise it reads
 * data.procedure to check goods with the wallet, open phone registration, or open code
 * verification.
 */
package com.pelvolin.ui.orderpay.gui;

import android.text.TextUtils;

import com.base.http.MapBean;
import com.pelvolin.ui.common.util.rxviewhelper.HandlerNetBackInfoHelper;
import com.pelvolin.ui.register.gui.JPUserRegisterPhoneActivity;
import com.pelvolin.ui.register.gui.JPUserRegisterValidateActivity;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.Utils;

import org.json.JSONObject;

import rx.functions.Action1;

class PurchaseInfoCallback implements Action1<MapBean> {

    final JPNewOrderConfirmActivity activity;

    PurchaseInfoCallback(JPNewOrderConfirmActivity activity){
        this.activity = activity;
    }

    @Override
    public void call(MapBean mapbean) {
        activity.mContentLayout.hideViewLayer(0);
        // When the helper returns true for this HTTP code, nothing more happens here.
        if(HandlerNetBackInfoHelper.handleHttpCodeShowToast(activity, "获取信息失败", mapbean.getHttpCode())){
            return;
        }
        if(!mapbean.getCode().equals("1000")){
            Utils.getInstance().showShort("获取信息失败",activity);
            return;
        }
        // procedure: 0 直接校验商品, 1 进入手机号页面, 2 进入验证码页面
        JSONObject data = mapbean.popJson().optJSONObject("data");
        // Missing data or an empty procedure shows the failure toast; a procedure other than 0, 1
        // or 2 does nothing.
        if (data != null && !TextUtils.isEmpty(data.optString("procedure"))) {
            String procedure = data.optString("procedure");
            if(procedure.equals("0")){
                activity.checkGoodsWhitPures();
            }
            if (procedure.equals("1")) {
                JPUserRegisterPhoneActivity.startUserRegisterPhoneAct(activity, 20, true, data.optString("paytype"), data.optString("paysign"));
            } else if (procedure.equals("2")) {
                // The mobile value is AES-decoded before it is passed. Both register screens get
                // the value 20, true, paytype and paysign.
                String mobilel = JPUtils.getInstance().AESDecode(data.optString("mobile"));
                JPUserRegisterValidateActivity.startUserRegisterValidateAct(activity, mobilel, 20, true, data.optString("paytype"), data.optString("paysign"));
            }
        } else {
            Utils.getInstance().showShort("获取信息失败", activity);
        }
    }

}
