/*
 * Presenter for the coupon activation screen: it launches the screen, records page statistics
 * across resume and pause, and submits an activation code. The request runs on the computation
 * scheduler and its result is handled on the main thread, until the activity is destroyed. On
 * success with status "3" it posts true on the bus from CouponRefreshManager, which makes
 * CanUseActivityPresenter reload its coupon list. View changes go through
 * PresenterHelper.doRefreshView, which is given a view method name and its arguments.
 */
package com.pelvolin.ui.coupon.manager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.base.http.MapBean;
import com.pelvolin.ui.common.util.rxviewhelper.HandlerNetBackInfoHelper;
import com.pelvolin.ui.common.util.rxviewhelper.PresenterHelper;
import com.pelvolin.ui.coupon.gui.ActivationCouponActivity;
import com.pelvolin.ui.coupon.net.ActivationCouponNet;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.ui.statist.manager.JPStatistParams;
import com.pelvolin.util.JPUtils;
import com.base.ib.rxLifecycleHelper.ActivityEvent;

import org.json.JSONObject;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ActivationCouponActivityPresenter {
    ActivationCouponActivity mActivity;
    /**
     * Same statistics page name as CanUseActivityPresenter uses.
     */
    String page_name = "page_temai_couponinput";//页面统计名称

    public ActivationCouponActivityPresenter(ActivationCouponActivity activity) {
        mActivity = activity;
        // The statistics subscription is made at construction, so it is active for the presenter's
        // whole life with this activity.
        doDataCollectOnActivityLifeCycle();
    }

    public static void startActivationActivity(Activity activity, boolean select) {
        Intent intent = new Intent(activity, ActivationCouponActivity.class);
        // The flag travels under the key "select" for the activity to read.
        intent.putExtra("select", select);
        activity.startActivity(intent);
    }

    private void doDataCollectOnActivityLifeCycle() {
        mActivity.lifecycle().subscribe(new Action1<ActivityEvent>() {
            @Override
            public void call(ActivityEvent activityEvent) {
                if (activityEvent.equals(ActivityEvent.RESUME)) {
                    JPStatistParams.getInstance().setPageInfo(true, page_name, "");
                } else if (activityEvent.equals(ActivityEvent.PAUSE)) {
                    JPStatistParams.getInstance().setPageInfo(true, page_name, "");
                    StatisticAgent.onPage(mActivity.starttime, mActivity.endtime);
                    JPStatistParams.getInstance().setPageInfo(false, page_name, "");
                }
            }
        });
    }

    public void doActivationCouponData(String code, String through) {
        StatisticAgent.onEvent("click_temai_coupon_act", "");
        PresenterHelper.doRefreshView(mActivity, "setNowContentViewLayer", 0);
        ActivationCouponNet.getActivationCouponNet(code, through)
                .onErrorReturn(new Func1<Throwable, MapBean>() {
                    @Override
                    public MapBean call(Throwable throwable) {
                        return new MapBean();
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .compose(mActivity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        PresenterHelper.doRefreshView(mActivity, "setNowContentViewLayer", 1);
                        // The helper is given the failure text for its toast; only when it returns
                        // false is the response body read.
                        if (!HandlerNetBackInfoHelper.handleHttpCodeShowToast(mActivity, "激活不成功，请重新输入", mapBean.getHttpCode())) {
                            if ("1000".equals(mapBean.getCode())) {
                                // The payload object sits under "data" inside the "data" value.
                                JSONObject dataObj = ((JSONObject) mapBean.getOfType("data")).optJSONObject("data");
                                JPUtils.getInstance().showShort(dataObj.optString("content"));
                                if (!TextUtils.isEmpty(dataObj.optString("status")) && "3".equals(dataObj.optString("status"))) {
                                    // Any Boolean on this bus makes CanUseActivityPresenter reload
                                    // its list, so a successful activation updates that list.
                                    CouponRefreshManager.getInstance().getmJpEventBus().post(Boolean.class, true);
                                    PresenterHelper.doRefreshView(mActivity, "activationSuccess");
                                }
                            } else {
                                JPUtils.getInstance().showShort(mapBean.getMsg());
                            }
                        }
                    }
                });
    }

}
