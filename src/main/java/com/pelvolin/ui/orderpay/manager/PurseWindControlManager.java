/*
 * Lets callers wait, as an Rx stream, for a string result from a dialog activity, and wraps two
 * SMS-code network requests in Observables. getPurseWindControl creates a new PublishSubject in
 * the shared field, starts the dialog activity and hands that subject back, so the caller receives
 * whatever is later emitted on it. Other code can reach the same subject through
 * getmPurseWindControlSubject on the singleton instance.
 */
package com.pelvolin.ui.orderpay.manager;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.base.http.MapBean;
import com.pelvolin.ui.orderpay.gui.PurseWindControlDialogActivity;
import com.pelvolin.ui.personalcenter.net.UserNet;
import com.pelvolin.util.JPApi;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

public class PurseWindControlManager {

    private static PurseWindControlManager sSingleton;

    PublishSubject<String> mPurseWindControlSubject;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Creates the shared instance on the first call and returns that same instance on every later
     * call.
     */
    public static PurseWindControlManager getInstance() {
        if (sSingleton == null) {
            sSingleton = new PurseWindControlManager();
        }

        return sSingleton;
    }

    /**
     * Wrapping the work in just("").flatMap defers creating the subject and starting the activity
     * until subscription, and repeats both for each new subscription.
     */
    public Observable<String> getPurseWindControl(final Context context, final String mobile){
        return Observable.just("").flatMap(new Func1<String, Observable<String>>() {
            @Override
            public Observable<String> call(String s) {
                // Each call replaces the field, so a result emitted later reaches only the most
                // recently returned subject.
                mPurseWindControlSubject = PublishSubject.create();
                PurseWindControlDialogActivity.startPayPasswordDialogAct(context, mobile);
                return mPurseWindControlSubject;
            }
        });
    }

    /**
     * Returns the current subject, creating one if getPurseWindControl has not run yet.
     */
    public PublishSubject<String> getmPurseWindControlSubject(){
        if (mPurseWindControlSubject == null){
            mPurseWindControlSubject = PublishSubject.create();
        }
        return mPurseWindControlSubject;
    }

    /**
     * The request runs on the subscribing thread, once per subscription, and emits a single
     * MapBean followed by completion.
     */
    public static Observable<MapBean> requestRegisterCodeData(final String mobile, final String verifyId, final String validateCode) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                // Uses the same fixed "24" argument as the check request below.
                subscriber.onNext(UserNet.getRegisterData(JPApi.getURL("msgcode/send"), mobile, verifyId, validateCode, "24", "", ""));
                subscriber.onCompleted();
            }
        });
    }

    public static Observable<MapBean> requestMobileIdentityCode(final String mobile, final String code) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                subscriber.onNext(UserNet.checkUpdateMobileCode(JPApi.getURL("msgcode/check"), mobile, code, "24", "", "", "", ""));
                subscriber.onCompleted();
            }
        });
    }
}
