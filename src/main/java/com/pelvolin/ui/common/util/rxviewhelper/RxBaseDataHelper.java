/*
 * Builds RxJava 1 transformers that give request streams one common handling: subscribe on the io
 * scheduler, observe on the Android main thread, and stop when the owning RxActivity or RxFragment
 * is destroyed. The MapBean variants first turn any error into an empty MapBean after reporting it
 * to Bugly, then compose applyBaseData. applyMapBeanDataForContentLayout also adds
 * handlerContentLayoutErrorInfo, which moves a ContentLayout to its error layer for server code
 * 3006. handlerNotFirstPage changes no layout and only shows toasts.
 */
package com.pelvolin.ui.common.util.rxviewhelper;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.lib.AppContextHolder;
import com.base.http.MapBean;
import com.pelvolin.ui.R;
import com.pelvolin.util.JPUtils;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.rxLifecycleHelper.FragmentEvent;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxFragment;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.base.ib.view.ContentLayout;
import com.tencent.bugly.crashreport.CrashReport;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 对请求数据的Observable统一处理线程、生命周期和错误信息
 */
public class RxBaseDataHelper {

    /**
     * One stateless raw instance serves every caller, because it only moves the work between
     * threads and never touches the elements, so applySchedulers can hand it out under any T.
     */
    final static Observable.Transformer schedulersTransformer = new Observable.Transformer() {
        @Override
        public Object call(Object observable) {
            return ((Observable) observable).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
    };

    @SuppressWarnings("unchecked")
    public static <T> Observable.Transformer<T, T> applySchedulers(){
        return (Observable.Transformer<T, T>) schedulersTransformer;
    }

    public static <T,E> Observable.Transformer<T, T> applyBaseData(final E activityOrFragment) {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                // Any argument that is not an RxActivity is cast to RxFragment, so it must be one
                // of the two or applying the transformer throws ClassCastException. The lifecycle
                // binding ends the stream at the owner's DESTROY event and is composed before the
                // schedulers.
                return activityOrFragment instanceof RxActivity ?
                        observable.compose(((RxActivity)activityOrFragment).bindUntilEvent(ActivityEvent.DESTROY))
                                .compose(applySchedulers())
                        :
                        observable.compose(((RxFragment)activityOrFragment).bindUntilEvent(FragmentEvent.DESTROY))
                                .compose(applySchedulers());
            }
        };
    }

    public static <T> Observable.Transformer<MapBean, MapBean> applyBaseMapBeanData(final T activityOrFragment) {
        return new Observable.Transformer<MapBean, MapBean>() {
            @Override
            public Observable<MapBean> call(Observable<MapBean> observable) {
                // The branch is chosen by android.app.Activity, and any other argument is cast to
                // a support Fragment, so passing neither throws ClassCastException.
                return activityOrFragment instanceof Activity ?
                        observable
                                // 请求出错时上报异常并返回空的MapBean
                                .onErrorReturn(new Func1<Throwable, MapBean>() {
                                    @Override
                                    public MapBean call(Throwable throwable) {
                                        // Putting a fresh MapBean in place of the error means
                                        // subscribers never get onError, and the stream completes
                                        // after this one item, so code downstream must read a
                                        // failure from the bean's own fields.
                                        throwable.printStackTrace();
                                        CrashReport.postCatchedException(throwable);
                                        return new MapBean();
                                    }
                                })
                            .compose(applyBaseData((Activity) activityOrFragment)
                            )
                        :
                        observable
                                .onErrorReturn(new Func1<Throwable, MapBean>() {
                                    @Override
                                    public MapBean call(Throwable throwable) {
                                        throwable.printStackTrace();
                                        CrashReport.postCatchedException(throwable);
                                        return new MapBean();
                                    }
                                })
                            .compose(applyBaseData(((Fragment)activityOrFragment))
                                );
            }
        };
    }

    /**
     * Applies the same error substitution and the same lifecycle and thread handling as
     * applyBaseMapBeanData, then handlerContentLayoutErrorInfo on the given layout. With a null
     * layout, no item is filtered out.
     */
    public static <T,E extends ContentLayout> Observable.Transformer<MapBean, MapBean> applyMapBeanDataForContentLayout(final E contentLayout,final T activityOrFragment) {
        return new Observable.Transformer<MapBean, MapBean>() {
            @Override
            public Observable<MapBean> call(Observable<MapBean> observable) {
                // handlerContentLayoutErrorInfo is composed after observeOn(mainThread), so its
                // filter, which edits views, runs on the main thread; placed before applyBaseData,
                // it would run on an io thread.
                return activityOrFragment instanceof Activity ?
                        observable
                                .onErrorReturn(new Func1<Throwable, MapBean>() {
                                    @Override
                                    public MapBean call(Throwable throwable) {
                                        throwable.printStackTrace();
                                        CrashReport.postCatchedException(throwable);
                                        return new MapBean();
                                    }
                                })
                            .compose(applyBaseData((Activity) activityOrFragment)
                                )
                            .compose(handlerContentLayoutErrorInfo(contentLayout))
                        :
                        observable
                                .onErrorReturn(new Func1<Throwable, MapBean>() {
                                    @Override
                                    public MapBean call(Throwable throwable) {
                                        throwable.printStackTrace();
                                        CrashReport.postCatchedException(throwable);
                                        return new MapBean();
                                    }
                                })
                            .compose(applyBaseData(((Fragment)activityOrFragment)))
                            .compose(handlerContentLayoutErrorInfo(contentLayout));

            }

        };
    }

    /**
     * Drops an item only when its httpCode is 200, its code is "3006" and a layout is given, and
     * shows it in the error layer instead. For example, httpCode 200 with code "3006" is consumed,
     * while httpCode 500 with code "3006" gives layer result 3, 4 or 5 and passes on unchanged.
     */
    public static <E extends ContentLayout> Observable.Transformer<MapBean, MapBean> handlerContentLayoutErrorInfo(final E contentLayout) {
        return new Observable.Transformer<MapBean, MapBean>() {
            @Override
            public Observable<MapBean> call(Observable<MapBean> observable) {
                return observable.filter(new Func1<MapBean , Boolean>() {
                    @Override
                    public Boolean call(MapBean mapBean) {
                        // The filter keeps an item while this is true, so despite its name, true
                        // means the item goes downstream.
                        boolean isError = true;

                        //请求成功但返回码为3006时,在错误布局中显示返回的信息和图片,并过滤掉该数据
                        if(HandlerNetBackInfoHelper.getHandleHttpCodeToLayou(AppContextHolder.getContext(),mapBean.getHttpCode()) == 1 && "3006".equals(mapBean.getCode())){
                            // With no layout there is nowhere to show the message, so the 3006
                            // item is kept for the subscriber.
                            if(contentLayout != null) {
                                isError = false;
                                // Layer 3 is the same error layer that
                                // isHanderNotSucessContentLayout fills, and its errorText and
                                // errorImage views may be missing, hence the null checks.
                                View errorLayout = contentLayout.getLayerView(3);
                                TextView errorText = (TextView) errorLayout.findViewById(R.id.errorText);
                                if (errorText != null) {
                                    errorText.setText(mapBean.getMsg());
                                }
                                ImageView errorImage = (ImageView) errorLayout.findViewById(R.id.errorImage);
                                if (errorImage != null) {
                                    // The image address comes from the bean's KEY_IMG_ICON value,
                                    // and ic_empty_server_error is passed for both fallback
                                    // drawables.
                                    GlideImageManager.getInstance().displayImage(AppContextHolder.getContext(), mapBean.getString("KEY_IMG_ICON"), R.drawable.ic_empty_server_error, R.drawable.ic_empty_server_error, errorImage);
                                }
                                contentLayout.setViewLayer(3);
                            }
                        }

                        return isError;
                    }
                });
            }
        };
    }

    /**
     * Unlike the other helpers, this is an instance method, so it needs a RxBaseDataHelper object.
     * Items are never dropped, because doOnNext only raises toasts.
     */
    public <T>Observable.Transformer<MapBean, MapBean> handlerNotFirstPage(final String deftultToast) {
        return (Observable.Transformer<MapBean,MapBean>) new Observable.Transformer<MapBean,MapBean>() {
            @Override
            public Observable<MapBean> call(Observable<MapBean> observable) {
                return observable
                        .doOnNext(new Action1<MapBean>() {
                            @Override
                            public void call(MapBean mapBean) {
                                // handleHttpCodeShowToast returns true for any httpCode other than
                                // 200, after showing either the given text (or a fixed default
                                // when it is empty) while online, or the network-error string when
                                // offline. In that case nothing more is checked.
                                if(!HandlerNetBackInfoHelper.handleHttpCodeShowToast(AppContextHolder.getContext(), TextUtils.isEmpty(deftultToast) ? "加载数据失败" : deftultToast, mapBean.getHttpCode())){
                                    // When httpCode is 200, any code other than "1000" shows the
                                    // bean's msg as a toast.
                                    if("1000".equals(mapBean.getCode())){
                                        int handleDataToLayou = HandlerNetBackInfoHelper.getHandleDataToLayou(mapBean.getOfType("data"));
                                        if(handleDataToLayou != 1 && handleDataToLayou != 2){
                                            JPUtils.getInstance().showShort(mapBean.getMsg());
                                        }
                                    }else {
                                        JPUtils.getInstance().showShort(mapBean.getMsg());
                                    }
                                }
                            }
                        });
            }
        };
    }

}
