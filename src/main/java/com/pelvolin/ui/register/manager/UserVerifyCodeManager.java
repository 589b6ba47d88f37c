/*
 * Opens the verification-code screen and returns its outcome as an RxJava Observable. Each
 * verifyCode variant builds its intent only when it is subscribed. At that moment it makes a new
 * PublishSubject, stores it in the shared mVerifyCodeSubject field, starts the screen with the
 * call's extras and hands back that subject. Whatever code obtains getSMSVerifySubject and emits
 * on it delivers the result to the current subscriber. verifyCodeType20 and verifyCodeType21
 * subscribe with fixed types and open PayPasswordActivity for each value emitted.
 */
package com.pelvolin.ui.register.manager;

import android.app.Activity;
import android.content.Intent;

import com.base.http.Controller;
import com.base.ib.bean.UserBean;
import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.pelvolin.ui.moneybag.bean.BalanceItemBean;
import com.pelvolin.ui.orderpay.gui.PayPasswordActivity;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

public class UserVerifyCodeManager {

    private static UserVerifyCodeManager sSingleton;

    /**
     * The instance is created on the first call and the same one is returned after that.
     */
    public static UserVerifyCodeManager getInstance() {
        if (sSingleton == null) {
            sSingleton = new UserVerifyCodeManager();
        }
        return sSingleton;
    }

    /**
     * There is one field for all calls, so each new subscription replaces the subject. Anything
     * emitted on a replaced subject goes only to its own earlier subscribers.
     */
    private PublishSubject<String> mVerifyCodeSubject;


    /**
     * This variant adds paytype and paysign extras. The type-20 and type-21 helpers below use it.
     */
    public Observable<String> verifyCode(final String mobile, final int type, final String paytype, final String paysign) {
        // just("") with flatMap puts off building the intent until subscribe. Every subscription
        // therefore starts the screen again and gets its own new subject.
        return Observable.just("").flatMap(new Func1<String, Observable<String>>() {
            @Override
            public Observable<String> call(String s) {
                // The subject is stored before the screen starts, so getSMSVerifySubject already
                // returns this subject, not an older one, by the time the screen runs.
                mVerifyCodeSubject = PublishSubject.create();
                Intent intent = Controller.createIntent("com.pelvolin.ui.register.gui.JPUserVerifyCodeActivity");
                intent.putExtra("mobile", mobile);
                intent.putExtra("type", type);
                intent.putExtra("paytype", paytype);
                intent.putExtra("paysign", paysign);
                Controller.startIntent(intent);
                return mVerifyCodeSubject;
            }
        });
    }

    /**
     * This variant sends uid, sign and funtionType in place of payment extras. The rest of the
     * flow is the same.
     */
    public Observable<String> verifyCodeUid(final String mobile, final int type, final String uid,final String sign, final int funtionType) {
        return Observable.just("").flatMap(new Func1<String, Observable<String>>() {
            @Override
            public Observable<String> call(String s) {
                mVerifyCodeSubject = PublishSubject.create();
                Intent intent = Controller.createIntent("com.pelvolin.ui.register.gui.JPUserVerifyCodeActivity");
                intent.putExtra("mobile", mobile);
                intent.putExtra("type", type);
                intent.putExtra("uid", uid);
                intent.putExtra("sign", sign);
                intent.putExtra("funtionType", funtionType);
                Controller.startIntent(intent);
                return mVerifyCodeSubject;
            }
        });
    }

    /**
     * This variant carries only mobile and type.
     */
    public Observable<String> verifyCode(final String mobile, final int type) {
        return Observable.just("").flatMap(new Func1<String, Observable<String>>() {
            @Override
            public Observable<String> call(String s) {
                mVerifyCodeSubject = PublishSubject.create();
                Intent intent = Controller.createIntent("com.pelvolin.ui.register.gui.JPUserVerifyCodeActivity");
                intent.putExtra("mobile", mobile);
                intent.putExtra("type", type);
                Controller.startIntent(intent);
                return mVerifyCodeSubject;
            }
        });
    }

    /**
     * This variant puts the deliverInfo object into the intent instead of a mobile number.
     */
    public Observable<String> verifyCode(final JPDeliverInfo deliverInfo, final int type) {
        return Observable.just("").flatMap(new Func1<String, Observable<String>>() {
            @Override
            public Observable<String> call(String s) {
                mVerifyCodeSubject = PublishSubject.create();
                Intent intent = Controller.createIntent("com.pelvolin.ui.register.gui.JPUserVerifyCodeActivity");
                intent.putExtra("deliverInfo", deliverInfo);
                intent.putExtra("type", type);
                Controller.startIntent(intent);
                return mVerifyCodeSubject;
            }
        });
    }

    /**
     * This variant puts the userBean object into the intent instead of a mobile number.
     */
    public Observable<String> verifyCode(final UserBean userBean, final int type) {
        return Observable.just("").flatMap(new Func1<String, Observable<String>>() {
            @Override
            public Observable<String> call(String s) {
                mVerifyCodeSubject = PublishSubject.create();
                Intent intent = Controller.createIntent("com.pelvolin.ui.register.gui.JPUserVerifyCodeActivity");
                intent.putExtra("userBean", userBean);
                intent.putExtra("type", type);
                Controller.startIntent(intent);
                return mVerifyCodeSubject;
            }
        });
    }


    /**
     * If no verifyCode call has been subscribed yet, this makes a subject here. The next
     * verifyCode subscription replaces it, and a PublishSubject drops items emitted while it has
     * no subscriber.
     */
    public PublishSubject<String> getSMSVerifySubject() {
        if (mVerifyCodeSubject == null) {
            mVerifyCodeSubject = PublishSubject.create();
        }
        return mVerifyCodeSubject;
    }


    /**
     * Here s is the mobile number, sent with type 20. The emitted string is ignored, and its
     * arrival alone opens PayPasswordActivity. isSetPwd picks the four-argument call, while false
     * picks the six-argument call with mode 1, value 2 and a new BalanceItemBean.
     */
    public void verifyCodeType20(final Activity mActivity, final String s, final String payType, final String paySign, final boolean isSetPwd){
        verifyCode(s,20,
                payType, paySign).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                if(isSetPwd) {
                    PayPasswordActivity.startPayPasswordAct(mActivity,1,
                            paySign, payType);
                }else {

                    PayPasswordActivity.startPayPasswordAct(mActivity,1,
                            2,paySign, payType, new BalanceItemBean());
                }
            }
        });
    }

    /**
     * Here s is the mobile number, sent with type 21. Each emitted value opens PayPasswordActivity
     * in mode 3 with the same paySign and payType.
     */
    public void verifyCodeType21(final Activity mActivity, final String s, final String payType, final String paySign){
        verifyCode(s,21,payType, paySign
        ).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                PayPasswordActivity.startPayPasswordAct(mActivity,3,paySign, payType);
            }
        });
    }

}
