/*
 * Runs the coupon activation screen's page statistics and its activation request. The constructor
 * hooks into ActivationCouponActivity's lifecycle to report page views on RESUME and PAUSE.
 * doActivationCouponData sends a code, updates the screen through PresenterHelper view tags and,
 * when the server reports status "3", posts true on CouponRefreshManager's bus so an open
 * UseCouponActivity reloads its list.
 */
package com.pelvolin.sell.coupon.manager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.base.http.MapBean;
import com.pelvolin.sell.coupon.gui.ActivationCouponActivity;
import com.pelvolin.sell.coupon.net.ActivationCouponNet;
import com.pelvolin.sell.util.HandlerNetBackInfoHelper;
import com.pelvolin.sell.util.PresenterHelper;
import com.pelvolin.statist.JPStatistParams;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.pelvolin.util.Utils;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ActivationCouponActivityPresenter {

    private ActivationCouponActivity mActivity;
    /**
     * Page name reported on every page-info call for this screen.
     */
    private String page_name = "page_temai_couponinput";
    public ActivationCouponActivityPresenter(ActivationCouponActivity activity) {
        mActivity  = activity;
        // Subscribing in the constructor ties the statistics to the activity for as long as its
        // lifecycle emits.
        doDataCollectOnActivityLifeCycle();
    }

    /**
     * 开始激活优惠券画面
     * @param activity 当前Activity
     * @param select 作为"select"传给激活画面
     */
    public static void startActivationActivity(Activity activity , boolean select) {

        Intent intent = new Intent(activity, ActivationCouponActivity.class);
        intent.putExtra("select", select);
        activity.startActivity(intent);

    }


    /**
     * Activity的生命周期相关的数据收集
     */
    private void doDataCollectOnActivityLifeCycle() {
        mActivity.lifecycle().subscribe(new Action1<ActivityEvent>() {
            @Override
            public void call(ActivityEvent activityEvent) {
                // RESUME only marks the page as current; the timed report is sent on PAUSE.
                if (activityEvent.equals(ActivityEvent.RESUME)) {
                    JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
                } else if (activityEvent.equals(ActivityEvent.PAUSE)) {
                    // The order matters: mark the page active, send pageStatic with the activity's
                    // start and end times and source, then mark it inactive.
                    JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
                    mActivity.statistical.pageStatic(mActivity,mActivity.starttime , mActivity.endtime,mActivity.source);
                    JPStatistParams.getInstance().setPageInfo(false, page_name, "", "");
                    // Clearing source means a later pause reports an empty source unless the
                    // activity sets it again.
                    mActivity.source = "";
                }
            }
        });
    }

    public void doActivationCouponData(final String coupon_code , String active_from) {
        // The click is counted before the request, so activations that fail are counted too.
        mActivity.statistical.actionStatist(mActivity, "click_temai_coupon_act", "", mActivity.source);
        // Layer 0 is shown while waiting; the result handler switches back to layer 1 before
        // anything else.
        PresenterHelper.doRefreshView(mActivity, "setNowContentViewLayer", 0);
        ActivationCouponNet.getActivationCouponNet(coupon_code ,active_from)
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
                        PresenterHelper.doRefreshView(mActivity, "setNowContentViewLayer", 1);
                        // When the helper returns true it has already shown the failure toast, and
                        // nothing else happens.
                        if (!HandlerNetBackInfoHelper.handleHttpCodeShowToast(mActivity, "激活不成功，请重新输入", mapBean.getHttpCode())) {
                            if ("1000".equals(mapBean.getCode())) {
                                // With code "1000" the data object's "content" is shown as a toast
                                // whatever the status is.
                                JSONObject data = (JSONObject) mapBean.getOfType("data");
                                Utils.getInstance().showShort(data.optString("content"), mActivity);

                                if (!TextUtils.isEmpty(data.optString("status")) && "3".equals(data.optString("status"))) {
                                    // 激活成功后，重新请求数据。
                                    CouponRefreshManager.getInstance().getmJpEventBus().post(Boolean.class, true);
                                    // activationSuccess is the view tag the activation screen
                                    // receives after the refresh post.
                                    PresenterHelper.doRefreshView(mActivity, "activationSuccess");
                                }
                            } else {
                                // Any other code shows the server message as a toast.
                                Utils.getInstance().showShort(mapBean.getMsg(), mActivity);
                            }
                        }
                    }
                });
    }
}
