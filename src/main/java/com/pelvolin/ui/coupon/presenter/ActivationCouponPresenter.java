/*
 * Runs coupon activation for ActivationCouponActivity and reports its page visits. The constructor
 * subscribes to the activity lifecycle, so resume and pause emit page-tracking calls. activate()
 * invokes the activity's setNowContentViewLayer by tag with 0, calls CouponApi off the main
 * thread, then invokes it with 1 and turns the response into a toast. A status "3" reply also
 * posts true on CouponEventHub and invokes activationSuccess by tag.
 */
package com.pelvolin.ui.coupon.presenter;

import android.text.TextUtils;

import com.base.http.MapBean;
import com.base.ib.rxHelper.LayoutStateHelper;
import com.base.ib.rxHelper.PresenterTagInvoker;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.ToastUtil;
import com.pelvolin.ui.coupon.gui.ActivationCouponActivity;
import com.pelvolin.ui.coupon.net.CouponApi;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ActivationCouponPresenter {

    private ActivationCouponActivity activity;
    /**
     * Page name sent with every trackPage call on resume and pause.
     */
    private String pageName = "page_temai_couponinput";

    public ActivationCouponPresenter(ActivationCouponActivity activity) {
        this.activity = activity;
        registerLifecycle();
    }

    private void registerLifecycle() {
        activity.lifecycle().subscribe(new Action1<ActivityEvent>() {
            @Override
            public void call(ActivityEvent activityEvent) {
                if (activityEvent.equals(ActivityEvent.RESUME)) {
                    PageTrackManager.getInstance().trackPage(true,pageName, "");
                } else if (activityEvent.equals(ActivityEvent.PAUSE)) {
                    PageTrackManager.getInstance().trackPage(true,pageName, "");
                    StatistFacade.logEvent(activity.starttime,activity.endtime);
                    PageTrackManager.getInstance().trackPage(false,pageName, "");
                }
            }
        });
    }

    public void activate(String activationCode, String formId) {
        StatistFacade.logEventWithLabel("click_temai_coupon_act", "");
        PresenterTagInvoker.invokeByTag(activity, "setNowContentViewLayer", 0);
        CouponApi.activateCoupon(activationCode, formId)
                .onErrorReturn(new Func1<Throwable, MapBean>() {
                    @Override
                    public MapBean call(Throwable throwable) {
                        return new MapBean(); //fallback
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        PresenterTagInvoker.invokeByTag(activity, "setNowContentViewLayer", 1);
                        // When toastOnError returns true, the response body is not examined
                        // further.
                        if (!LayoutStateHelper.toastOnError("激活不成功，请重新输入",mapBean.getHttpCode())) {
                            if ("1000".equals(mapBean.getCode())) {
                                JSONObject data = (JSONObject) mapBean.getOfType("data");
                                JSONObject dataChild = data.optJSONObject("data");
                                ToastUtil.showShortToast(dataChild.optString("content"));
                                // Only status "3" counts as success; any other status shows just
                                // the content toast.
                                if (!TextUtils.isEmpty(dataChild.optString("status")) && "3".equals(dataChild.optString("status"))) {
                                    // This post makes AvailableCouponPresenter reload its first
                                    // page.
                                    CouponEventHub.getInstance().getEventBus().post(Boolean.class, true);
                                    PresenterTagInvoker.invokeByTag(activity, "activationSuccess"); //成功
                                }
                            } else {
                                ToastUtil.showShortToast(mapBean.getMsg());
                            }
                        }
                    }
                });
    }
}
