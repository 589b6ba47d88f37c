package com.pelvolin.ui.orderpay.manager;

import android.content.Context;

import com.pelvolin.ui.moneybag.gui.PayPasswordDialogActivity;

import rx.functions.Func1;
import rx.a_2;
import rx.subjects.b;

/**
 * 支付密码管理类
 */

public class PayPassWordManager {

    private static PayPassWordManager sSingleton;
    private b<String> mPayPassWordSubject;

    /**
     * Created on the first call, then the same instance is returned.
     */
    public static PayPassWordManager getInstance() {
        if (sSingleton == null) {
            sSingleton =   new PayPassWordManager();
        }
        return sSingleton;
    }

    /**
     * 弹出支付密码框，返回接收输入密码的Subject
     */
    public a_2<String> getPasswordInfo(final Context mContext, final String payCount) {
        return a_2.a("").a(new Func1<String, a_2<String>>() {
            @Override
            public a_2<String> call(String s) {
                    // Each call replaces the field, so getmPayPassWordSubject returns the one made
                    // for the latest dialog.
                    mPayPassWordSubject = b.f();
                    PayPasswordDialogActivity.start(mContext,payCount);
                    return mPayPassWordSubject;
            }
        });
    }

    public b<String> getmPayPassWordSubject() {
        // Created here only if getPasswordInfo has not set it yet.
        if (mPayPassWordSubject == null)
            mPayPassWordSubject = b.f();
        return mPayPassWordSubject;
    }


}
