/*
 * Drives the share screen. It loads share data through CreateDistributionShareManager and reports
 * it to the view, switching content layers and error states. It also renders a given View into an
 * ARGB_8888 bitmap, either written to a file for the image share or handed back for preview or
 * saving. The data request is bound to the activity lifecycle. The two render subscriptions go
 * into the DisposableManager supplied by the activity, which disposes them in onDestroy.
 */
package com.pelvolin.ui.share.gui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.base.http.MapBean;
import com.base.ib.rxHelper.LayoutStateHelper;
import com.base.ib.rxLifecycleHelper.DisposableManager;
import com.base.ib.rxLifecycleHelper.RxTransformers;
import com.base.http.utils.FileDirManager;
import com.base.http.utils.ToastUtil;
import com.pelvolin.ui.share.bean.CreateDistributionShareBean;
import com.pelvolin.ui.share.manager.CreateDistributionShareManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;

public class CreateDistributionSharePresenter implements CreateDistributionShareContract.Presenter {

    private final CreateDistributionShareContract.View mView;
    private final DisposableManager mRxManager;

    public CreateDistributionSharePresenter(CreateDistributionShareContract.View view, DisposableManager mRxManager) {
        this.mView = view;
        this.mRxManager = mRxManager;
    }

    @Override
    public void toGetData(String goods_id) {
        // Sets layer 0 before the request. It switches to layer 1 only when the response code is
        // "1000".
        mView.setNowContentViewLayer(0);
        CreateDistributionShareManager.getShareData(goods_id)
                .compose(RxTransformers.bindToLifecycle(mView.getDependType()))
                .subscribe(new rx.functions.Action1<MapBean>() {
                    @Override
                    public void call(MapBean bean) {
                        // A true result from applyLayerForStatus means the HTTP status was handled
                        // as a failure. The network toast is shown and the body is ignored.
                        if (LayoutStateHelper.applyLayerForStatus(mView.getContentLayout(), bean.getHttpCode())) {
                            ToastUtil.showShortToast("你的网络好像不太给力\n请稍后再试");
                            return;
                        } else if ("1000".equals(bean.getCode())) {
                            mView.setNowContentViewLayer(1);
                            CreateDistributionShareBean entry = (CreateDistributionShareBean) bean.get("goods");
                            mView.showShareInfo(entry);
                        } else {
                            ToastUtil.showShortToast(bean.getMsg());
                            mView.getContentLayout().showErrorView(bean.getCode(), bean.getMsg());
                        }
                    }
                });
    }

    @Override
    public void createShareView(final View view) {
        // The dialog opened here is closed in both onComplete and onError.
        mView.getContentLayout().showDialog(0);
        // Both subscription and delivery use the Android main thread, so the view is drawn and the
        // file written on the UI thread.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                //创建bitmap图片
                Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                view.draw(canvas);
                //保存bitmap图片
                File fileDir = FileDirManager.getShareImgDir();
                // The file is named after the current millisecond time, inside the share image
                // directory that the activity clears on destroy.
                File imgFile = new File(fileDir, System.currentTimeMillis() + ".jpg");
                FileOutputStream fos = new FileOutputStream(imgFile);
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);
                    fos.flush();
                } finally {
                    // Closing in finally releases the stream even if compress or flush throws.
                    fos.close();
                }
                //回调图片绝对地址
                emitter.onNext(imgFile.getAbsolutePath());
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                mRxManager.addDisposable(d);
            }

            @Override
            public void onNext(String imgAbsolutePath) {
                mView.toShareImage(imgAbsolutePath);
            }

            @Override
            public void onError(Throwable e) {
                mView.getContentLayout().dismissDialog(0);
                ToastUtil.showShortToast("分享图片生成失败，请稍后再试");
            }

            @Override
            public void onComplete() {
                mView.getContentLayout().dismissDialog(0);
            }
        });
    }

    @Override
    public void createBigShareBitmap(final View view, final boolean isOnlyDownload) {
        // The same drawing as createShareView, but the bitmap is emitted directly, with no file
        // and no loading dialog.
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                //创建bitmap图片
                Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                view.draw(canvas);
                emitter.onNext(bitmap);
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<Bitmap>() {
            @Override
            public void onSubscribe(Disposable d) {
                mRxManager.addDisposable(d);
            }

            @Override
            public void onNext(Bitmap value) {
                mView.toShowBigShareView(value, isOnlyDownload);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showShortToast("图片生成失败，请稍后再试");
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
