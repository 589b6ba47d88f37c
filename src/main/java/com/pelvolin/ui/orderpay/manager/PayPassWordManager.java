/*
 * Bridges a password-entry dialog to Rx: subscribing to getPasswordInfo opens
 * PayPasswordDialogActivity and returns a PublishSubject, which other code reaches through
 * getmPayPassWordSubject to emit the password.
 */
package com.pelvolin.ui.orderpay.manager;

import android.content.Context;

import com.pelvolin.ui.orderpay.gui.PayPasswordDialogActivity;

import rx.functions.Func1;
import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * 支付密码管理类
 */

public class PayPassWordManager {

    private static PayPassWordManager sSingleton;
    private PublishSubject<String> mPayPassWordSubject;

    /**
     * Created lazily on first call and shared by all callers.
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
    public Observable<String> getPasswordInfo(final Context mContext, final String payCount) {
        // Deferring through flatMap means each subscription creates a fresh subject, replacing the
        // stored one, and opens the dialog once.
        return Observable.just("").flatMap(new Func1<String, Observable<String>>() {
            @Override
            public Observable<String> call(String s) {
                    mPayPassWordSubject = PublishSubject.create();
                    PayPasswordDialogActivity.start(mContext,payCount);
                    return mPayPassWordSubject;
            }
        });
    }

    /**
     * 弹出支付密码框 without an amount.
     */
    public Observable<String> getPasswordInfo(final Context mContext) {
        return getPasswordInfo(mContext, null);
    }

    public PublishSubject<String> getmPayPassWordSubject() {
        // A PublishSubject drops items emitted before anyone subscribes.
        if (mPayPassWordSubject == null)
            mPayPassWordSubject = PublishSubject.create();
        return mPayPassWordSubject;
    }


}
