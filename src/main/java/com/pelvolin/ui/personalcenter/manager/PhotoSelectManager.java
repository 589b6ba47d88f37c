package com.pelvolin.ui.personalcenter.manager;

import android.content.Context;

import com.base.http.MapBean;
import com.pelvolin.ui.personalcenter.gui.JPPhotoSelectDialogActivity;
import com.pelvolin.ui.personalcenter.net.PhotoUploadNet;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

/**
 * Passes the photo choice of JPPhotoSelectDialogActivity back to the caller of getPhotoURI (a file
 * path, "1" on error, "2" when cancelled), and wraps the image upload.
 */
public class PhotoSelectManager {

    private PublishSubject<String> mPayPassWordSubject;

    private static PhotoSelectManager mPhotoSelectManager;

    public static PhotoSelectManager getInstance() {
        if (mPhotoSelectManager == null) {
            mPhotoSelectManager = new PhotoSelectManager();
        }
        return mPhotoSelectManager;
    }

    /**
     * Opens the picker when subscribed to, and emits what the picker reports.
     */
    public Observable<String> getPhotoURI(final Context mContext) {
        return Observable.just("")
                .flatMap(new Func1<String, Observable<? extends String>>() {
                    @Override
                    public Observable<? extends String> call(String s) {
                        // a new subject for each pick, made before the picker can report
                        mPayPassWordSubject = PublishSubject.create();
                        JPPhotoSelectDialogActivity.startJPPhotoSelectDialogActivity(mContext);
                        return mPayPassWordSubject;
                    }
                });
    }

    public PublishSubject<String> getmPayPassWordSubject() {
        if (mPayPassWordSubject == null) {
            mPayPassWordSubject = PublishSubject.create();
        }
        return mPayPassWordSubject;
    }

    /**
     * Uploads the image when subscribed to; emits the upload's answer once.
     */
    public Observable<MapBean> uploadImg(final Context mContext, final String filePath, final String fileName) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                subscriber.onNext(PhotoUploadNet.uploadImage(filePath, fileName));
                subscriber.onCompleted();
            }
        });
    }
}
