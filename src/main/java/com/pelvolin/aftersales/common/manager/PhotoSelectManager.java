/*
 * A lazily created singleton that connects the photo chooser activity to Rx callers and wraps the
 * image upload as an Observable. getPhotoURI waits until subscription, then creates a fresh
 * PublishSubject, launches the chooser and returns that subject. The subscriber therefore receives
 * whatever the activity pushes: a path, "1" or "2", followed by completion.
 */
package com.pelvolin.aftersales.common.manager;

import android.content.Context;

import com.base.http.MapBean;
import com.pelvolin.aftersales.common.gui.JPPhotoSelectDialogActivity;
import com.pelvolin.aftersales.common.network.PhotoUploadNet;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

public class PhotoSelectManager {

    /**
     * This subject is replaced on each getPhotoURI subscription and completed by the activity
     * after one value.
     */
    private PublishSubject<String> mPayPassWordSubject;

    private static PhotoSelectManager mPhotoSelectManager;

    public static PhotoSelectManager getInstance() {
        if (mPhotoSelectManager == null) {
            mPhotoSelectManager = new PhotoSelectManager();
        }
        return mPhotoSelectManager;
    }

    public Observable<String> getPhotoURI(final Context mContext) {
        // Going through just("").flatMap defers creating the subject and launching the activity
        // until someone subscribes, rather than doing it when the method is called.
        return Observable.just("")
                .flatMap(new Func1<String, Observable<? extends String>>() {
                    @Override
                    public Observable<? extends String> call(String s) {
                        // A new subject is created for each round because one completed in an
                        // earlier round would deliver nothing more.
                        mPayPassWordSubject = PublishSubject.create();
                        JPPhotoSelectDialogActivity.startJPPhotoSelectDialogActivity(mContext);
                        return mPayPassWordSubject;
                    }
                });
    }

    /**
     * If no subject exists yet, one is created here. Values pushed before getPhotoURI runs then
     * reach no subscriber.
     */
    public PublishSubject<String> getmPayPassWordSubject() {
        if (mPayPassWordSubject == null) {
            mPayPassWordSubject = PublishSubject.create();
        }
        return mPayPassWordSubject;
    }

    public Observable<MapBean> uploadImg(final Context mContext, final String filePath, final String fileName) {
        // The network call runs synchronously inside call, on whatever scheduler the subscriber
        // uses. It emits one MapBean and then completes.
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                MapBean mapBean = PhotoUploadNet.uploadImage(mContext, filePath, fileName);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

}
