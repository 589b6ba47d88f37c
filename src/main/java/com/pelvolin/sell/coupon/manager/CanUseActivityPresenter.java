/*
 * Fetches the coupons usable for the current order and pushes the outcome into UseCouponActivity
 * through PresenterHelper view tags. A fetch starts when the activity emits CREATE; the activity
 * also calls doGetCanUseCouponData on reload, pull-to-refresh and coupon-bus events. Each new
 * fetch cancels the one before it, so only the latest response reaches the screen.
 */
package com.pelvolin.sell.coupon.manager;

import android.content.Context;
import android.content.Intent;

import com.base.http.MapBean;
import com.pelvolin.ui.coupon.bean.CouponBean;
import com.pelvolin.sell.coupon.gui.UseCouponActivity;
import com.pelvolin.sell.coupon.net.CanUseCouponNet;
import com.pelvolin.sell.util.HandlerNetBackInfoHelper;
import com.pelvolin.sell.util.PresenterHelper;
import com.pelvolin.util.JPLog;
import com.base.ib.rxLifecycleHelper.ActivityEvent;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CanUseActivityPresenter {

    private UseCouponActivity mActivity;
    /**
     * Request in flight, kept so a newer fetch can cancel it.
     */
    private Subscription mSubscription;

    public CanUseActivityPresenter(UseCouponActivity mActivity) {
        this.mActivity = mActivity;
        doOnActivityLifeCycle();
    }

    /**
     * Activity创建时请求可用优惠券数据
     */
    private void doOnActivityLifeCycle() {
        mActivity.lifecycle().subscribe(new Action1<ActivityEvent>() {
            @Override
            public void call(ActivityEvent activityEvent) {
                // Every lifecycle event is logged, not only CREATE.
                JPLog.i("lung", activityEvent.name());
                if (activityEvent.equals(ActivityEvent.CREATE)) {
                    doGetCanUseCouponData();

                }
            }
        });
    }

    /**
     * 开始优惠券列表画面
     * @param context 当前Activity上下文
     * @param coupon_code 需要选中的id，使用优惠券画面必须
     */
    public static void startCouponActivity(Context context , String coupon_code) {

        Intent intent = new Intent(context, UseCouponActivity.class);
        // coupon_code travels as the "id" extra, which UseCouponActivity gives its adapter as the
        // preselected code.
        intent.putExtra("id", coupon_code);
        context.startActivity(intent);

    }




    public void doGetCanUseCouponData() {
        // The default path shows the loading layer; only pull-to-refresh passes false.
        doGetCanUseCouponData(true);
    }

    public void doGetCanUseCouponData(boolean isShowLoadingView) {
        if(mSubscription!=null){
            // Cancelling first keeps a slow earlier response from overwriting a newer one; a
            // pull-to-refresh during a reload keeps only the refresh.
            mSubscription.unsubscribe();
        }
        if (isShowLoadingView){
            PresenterHelper.doRefreshView(mActivity, "setNowContentViewLayer", 0);
        }
        mSubscription = CanUseCouponNet.getCanUseCouponNet()
                .onErrorReturn(new Func1<Throwable, MapBean>() {
                    @Override
                    public MapBean call(Throwable throwable) {
                        return new MapBean();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .compose(mActivity.<MapBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // loadDataEnd comes first so the pull indicator stops on every outcome.
                        PresenterHelper.doRefreshView(mActivity, "loadDataEnd");

                        // The HTTP status picks the layer; the coupon list is read only when that
                        // layer is 1.
                        int layout = HandlerNetBackInfoHelper.getHandleHttpCodeToLayou(mActivity, mapBean.getHttpCode());
                        PresenterHelper.doRefreshView(mActivity, "setNowContentViewLayer", layout);
                        if (layout == 1) {
                            if ("1000".equals(mapBean.getCode())) {
                                List<CouponBean> data = (List<CouponBean>) mapBean.getOfType("data");
                                // With code "1000" the list decides the layer again, and
                                // setViewData runs only when that result is 1.
                                int nLayout = HandlerNetBackInfoHelper.getHandleDataToLayou(data);
                                PresenterHelper.doRefreshView(mActivity, "setNowContentViewLayer", nLayout);
                                // The server message becomes the empty text in every "1000" case,
                                // so an empty list shows it, or the default wording when it is
                                // blank.
                                PresenterHelper.doRefreshView(mActivity, "setEmptyTextView", mapBean.getMsg());
                                if (nLayout == 1) {
                                    PresenterHelper.doRefreshView(mActivity, "setViewData", data);
                                }
                            } else {
                                // Other codes show layer 2 together with the server message.
                                PresenterHelper.doRefreshView(mActivity, "setNowContentViewLayer", 2);
                                PresenterHelper.doRefreshView(mActivity, "setEmptyTextView", mapBean.getMsg());
                            }


                        }

                    }
                });

    }


}
