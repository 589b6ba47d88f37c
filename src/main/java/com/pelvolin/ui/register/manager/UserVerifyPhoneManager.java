/*
 * A lazily created singleton that opens the phone-verification screen by class name through
 * Controller, passing a page type and optional extras. The verifyPhone methods put the launch
 * inside a deferred flatMap, so the screen opens only when someone subscribes. Each subscription
 * stores a new PublishSubject in mVerifyPhoneSubject and returns it. The presenter in the same
 * package later fetches that subject through getVerifyPhoneSubject to emit the result and complete
 * it. verifyPhoneType20 chains a type 20 verification to opening the pay-password screen, while
 * the startUserRegisterPhoneAct overloads only launch the screen, with no result stream.
 */
package com.pelvolin.ui.register.manager;

import android.app.Activity;
import android.content.Intent;

import com.base.http.Controller;
import com.pelvolin.ui.moneybag.bean.BalanceItemBean;
import com.pelvolin.ui.orderpay.gui.PayPasswordActivity;
import com.pelvolin.ui.register.bean.JPValidateCodeBean;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

/**
 * 登录注册相关入口
 */
public class UserVerifyPhoneManager {

    private static UserVerifyPhoneManager sSingleton;

    /**
     * Built on the first call and held in a static field, so later calls return the same instance
     * and share its subject.
     */
    public static UserVerifyPhoneManager getInstance() {
        if (sSingleton == null) {
            sSingleton = new UserVerifyPhoneManager();
        }
        return sSingleton;
    }

    /**
     * Shared with the presenter and replaced at each subscription to verifyPhone, so only the
     * latest subscriber receives the verification result.
     */
    private PublishSubject<String> mVerifyPhoneSubject;

    public Observable<String> verifyPhone(int type) {
        // Observable.just("") only serves as a trigger: flatMap delays creating the subject and
        // starting the activity until subscribe, and each new subscription opens the screen again.
        return Observable.just("")
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        mVerifyPhoneSubject = PublishSubject.create();
                        Intent intent = Controller.createIntent("com.pelvolin.ui.register.gui.JPUserVerifyPhoneActivity");
                        intent.putExtra("type", type);
                        Controller.startActivity(intent);
                        // flatMap subscribes to this subject as soon as call returns; a
                        // PublishSubject passes on only items emitted after that subscription.
                        return mVerifyPhoneSubject;
                    }
                });
    }

    /**
     * Works like the single-argument version, but also passes paytype and paysign, which the
     * presenter reads back with "" as the default.
     */
    public Observable<String> verifyPhone(int type, String paytype, String paysign) {
        return Observable.just("")
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        mVerifyPhoneSubject = PublishSubject.create();
                        Intent intent = Controller.createIntent("com.pelvolin.ui.register.gui.JPUserVerifyPhoneActivity");
                        intent.putExtra("type", type);
                        intent.putExtra("paytype", paytype);
                        intent.putExtra("paysign", paysign);
                        Controller.startActivity(intent);
                        return mVerifyPhoneSubject;
                    }
                });
    }

    public void verifyPhoneType20(final Activity mActivity, final String paytype, final String paysign, final boolean isSetPwd) {
        // The callback runs once for each emitted item; for type 20 the presenter emits "1" and
        // then completes, so the pay-password screen opens once. isSetPwd selects which
        // startPayPasswordAct overload is used.
        verifyPhone(20, paytype, paysign).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                if (isSetPwd) {
                    PayPasswordActivity.startPayPasswordAct(mActivity, 1, paysign, paytype);
                } else {
                    PayPasswordActivity.startPayPasswordAct(mActivity, 1, 2, paysign, paytype, new BalanceItemBean());
                }
            }
        });
    }

    /**
     * @param type 输入页面
     */
    public void startUserRegisterPhoneAct(int type) {
        // Creates no subject, so a result the presenter pushes goes to whatever subject
        // getVerifyPhoneSubject returns at that moment.
        Intent intent = Controller.createIntent("com.pelvolin.ui.register.gui.JPUserVerifyPhoneActivity");
        intent.putExtra("type", type);
        Controller.startActivity(intent);
    }

    /**
     * @param type      输入页面
     * @param oldMobile (更换手机号时提交原手机号码)
     */
    public void startUserRegisterPhoneAct(int type, String oldMobile) {
        Intent intent = Controller.createIntent("com.pelvolin.ui.register.gui.JPUserVerifyPhoneActivity");
        intent.putExtra("type", type);
        intent.putExtra("oldMobile", oldMobile);
        Controller.startActivity(intent);
    }

    /**
     * @param type 输入页面
     * @param bean 验证码信息
     */
    public void startUserRegisterPhoneAct(int type, JPValidateCodeBean bean) {
        Intent intent = Controller.createIntent("com.pelvolin.ui.register.gui.JPUserVerifyPhoneActivity");
        intent.putExtra("type", type);
        intent.putExtra("codeBean", bean);
        Controller.startActivity(intent);
    }

    /**
     * @param type 输入页面
     * @param from 钱包来源标记
     */
    public void startUserRegisterPhoneAct(int type, int from) {
        Intent intent = Controller.createIntent("com.pelvolin.ui.register.gui.JPUserVerifyPhoneActivity");
        intent.putExtra("type", type);
        // The key "formMoeyBag" matches what the presenter reads; a value of 1 sends a successful
        // type 2 binding back to the wallet balance page.
        intent.putExtra("formMoeyBag", from);
        Controller.startActivity(intent);
    }

    /**
     * Package-private, for the presenter. It creates a subject if none exists, so onNext never
     * runs on null; items emitted with no subscriber are dropped.
     */
    PublishSubject<String> getVerifyPhoneSubject() {
        if (mVerifyPhoneSubject == null) {
            mVerifyPhoneSubject = PublishSubject.create();
        }
        return mVerifyPhoneSubject;
    }

}
