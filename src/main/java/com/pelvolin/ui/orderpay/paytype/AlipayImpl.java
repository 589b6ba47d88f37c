/*
 * Pays with Alipay in one of two ways, chosen by the is_withholding field of the pay map. When
 * that field is "1", an interim page is launched and the pay_string is then opened as a URI in an
 * external app; failure to find the package or a handling activity opens the pay result screen
 * with FAIL. Otherwise pay_string goes to JPPayManager.requestAlipay, and PayCompletedCallback
 * turns the returned Result into SUCCESS, CANCEL or FAIL for the caller's PayResultCallBack.
 */
package com.pelvolin.ui.orderpay.paytype;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.ib.rxLifecycleHelper.RxTransformers;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.ToastUtil;
import com.pelvolin.ui.orderpay.bean.zfb.Result;
import com.pelvolin.ui.orderpay.gui.JPPayInterimPageActivity;
import com.pelvolin.ui.orderpay.manager.JPPayManager;
import com.pelvolin.ui.orderpay.manager.PayResultPresenter;

import rx.functions.Action1;

public class AlipayImpl implements PayInterface {


    @Override
    public void pay( Activity activity, MapBean paramsMap, String payNo,String orderNo, boolean finishOrder,PayResultCallBack callBack, boolean isActualPaied, int from) {
        if("1".equals(paramsMap.getString("is_withholding"))){
            if(MiscUtils.isPackageInstalled("com.eg.android.AlipayGphone")){
                // The interim page is started before the VIEW intent, so it is launched even if
                // that intent then finds no activity and the FAIL path runs.
                JPPayInterimPageActivity.startPayInterimPageAct(activity,orderNo,payNo,from);
                try{
                    Uri alipayUrl =Uri.parse(paramsMap.getString("pay_string"));
                    activity.startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                }catch(ActivityNotFoundException e) {
                    ToastUtil.showShortToast("抱歉支付宝支付失败,请用其他支付方式支付");
                    PayResultPresenter.startJPPayResultActivity(activity,  payNo,orderNo, "FAIL");
                }
            }else{
                ToastUtil.showShortToast("抱歉您未装支付宝,请用其他支付方式支付吧！");
                PayResultPresenter.startJPPayResultActivity(activity,  payNo,orderNo, "FAIL");
            }

            // Runs whatever the outcome of the branch above, so when from is 0 the calling
            // activity closes after success and FAIL alike.
            if (from == 0) {
                activity.finish();
            }
        }else {
            //走普通支付宝支付流程
            JPPayManager.requestAlipay(paramsMap.getString("pay_string"), activity)
                    .compose(RxTransformers.ioToMainTransformer()).subscribe(new PayCompletedCallback(activity, orderNo,payNo, callBack),
                    new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();

                            LogUtils.logDebugAlways("PayCompletedCallback", throwable.getMessage());
                            // A stream error is reported as FAIL; when callBack is null, the error
                            // is only logged.
                            if (callBack != null) {
                                callBack.onCallBack(payNo, orderNo, "FAIL");
                            }
                        }
                    });
        }

    }

    public static class PayCompletedCallback implements Action1<Result> {

        Activity activity;
        PayResultCallBack callBack;
        String order_no;
        String pay_no;

        public PayCompletedCallback( Activity activity, String order_no, String pay_no,PayResultCallBack callBack) {
            this.activity = activity;
            this.order_no = order_no;
            this.pay_no = pay_no;
            this.callBack = callBack;
        }

        @Override
        public void call(Result result) {
            // Maps the result as follows: null gives FAIL with a toast, status "6001" gives
            // CANCEL, and status "9000" gives SUCCESS only if parseResult() also returns true.
            // Anything else, such as "9000" with parseResult() false, gives FAIL without a toast.
            String payResult = "FAIL";
            if (result == null) {
                payResult = "FAIL";
                ToastUtil.showShortToast("支付宝支付失败，请重新支付！");
            } else {
                String resultStatus = result.getResultStatus();
                if ("6001".equals(resultStatus)) {
                    payResult = "CANCEL";
                } else if ("9000".equals(resultStatus) && result.parseResult()) {
                    payResult = "SUCCESS";

                } else {
                    payResult = "FAIL";
                }
            }
            if (callBack != null) {
                callBack.onCallBack(pay_no, order_no, payResult);
            }
        }


    }
}
