/*
 * Receives WeChat Pay results and routes each one to the right result screen. onCreate and
 * onNewIntent both pass their intent to the SDK, which calls onResp, and only pay responses are
 * acted on. The order and pay numbers, along with the refund and H5 flags, are read from
 * SellApiPrefs, which must hold them before payment starts. A refund opens the refund result
 * screen. A native payment opens the pay result screen and broadcasts a finish action. An H5
 * payment jumps to the stored result or cancel URL.
 */
package com.pelvolin.ui.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelvolin.ui.orderpay.bean.zfb.Keys;
import com.pelvolin.ui.orderpay.manager.PayResultPresenter;
import com.pelvolin.ui.orderpay.manager.RefundpayResultPresenter;
import com.pelvolin.ui.orderpay.manager.SellApiPrefs;
import com.pelvolin.ui.orderpay.manager.SellUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This handler is created with Keys.AppID, not the share key used for login and sharing.
        api = WXAPIFactory.createWXAPI(this, Keys.AppID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return the newest one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are handled. Any other response type leaves the activity open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            SellApiPrefs sellApiPrefs = SellApiPrefs.getInstance(this);
            String pay_no = sellApiPrefs.getPay_no();
            String order_no = sellApiPrefs.getOrder_no();

            // Codes other than the three listed, such as ERR_AUTH_DENIED, pass on an empty
            // respCode.
            String respCode = "";
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    respCode = "SUCCESS";
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    respCode = "CANCEL";
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    respCode = "FAIL";
                    break;
                default:
                    break;
            }

            // The refund flag is checked first, so a refund payment never reaches the H5 branch.
            if (sellApiPrefs.getIsRefundPay()) {
                RefundpayResultPresenter.startRefundpayResultmAct(this, pay_no, sellApiPrefs.getBoid(), respCode);
            } else {
                if (!sellApiPrefs.getIsH5Pay()) {
                    PayResultPresenter.startJPPayResultActivity(this, pay_no, order_no, respCode);
                    sendFinishReceiver();
                }else{
                    // H5 payments only tell success from everything else: cancel and failure both
                    // go to the cancel URL.
                    if(resp.errCode == BaseResp.ErrCode.ERR_OK){
                        SellUtils.payJump(this,sellApiPrefs.getResultUrl());
                    }else{
                        SellUtils.payJump(this,sellApiPrefs.getCancelUrl());
                    }
                    // The H5 flag is cleared after use, so the next payment is not treated as H5
                    // unless it is set again.
                    sellApiPrefs.setH5Pay(false);
                }
            }
            finish();
        }
    }

    /**
     * Sends a broadcast with the order finish action to any receiver registered for it.
     */
    public void sendFinishReceiver() {
        Intent sentIntent = new Intent();
        sentIntent.setAction("android.intent.action.order.finish_action");
        sendBroadcast(sentIntent);
    }

}
