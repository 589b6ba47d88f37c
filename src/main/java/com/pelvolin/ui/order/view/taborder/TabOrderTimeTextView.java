/*
 * Shows an order's remaining-payment countdown inside a list row. setStateInfo binds the row's tag
 * and order bean and renders the text. Attaching to a window subscribes to PayCountTime events on
 * the shared event bus, keeps only events whose tag matches, formats the time and re-renders
 * through setStateInfo; detaching cancels that subscription. The tag, the bean and the last
 * formatted time in mTime are shared between the binding call and the event callbacks.
 */
package com.pelvolin.ui.order.view.taborder;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.base.http.LogUtils;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.http.EventBusManager;
import com.pelvolin.ui.order.bean.NewOrderItemBean;
import com.pelvolin.ui.order.manager.PayCountTime;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * @Desc:订单列表剩余支付时间
 */

public class TabOrderTimeTextView extends TextView {

    private String tag;
    private NewOrderItemBean.InfoBean bean;
    /**
     * Last formatted countdown text; empty means no countdown is shown and the tip is rendered as
     * HTML instead.
     */
    private String mTime = "";
    private Subscription mCountTimeSubscription;

    public TabOrderTimeTextView(Context context) {
        super(context);
    }

    public TabOrderTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabOrderTimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStateInfo(String tag, NewOrderItemBean.InfoBean bean) {
        this.tag = tag;
        this.bean = bean;
        // A non-positive left time clears any time kept from an earlier event, so an expired order
        // shows only its tip.
        if (bean.getLeftTime() <= 0) {
            mTime = "";
        }
        if (TextUtils.isEmpty(mTime)) {
            setText(Html.fromHtml(bean.getTitle_tip()));
        } else {
            if (!TextUtils.isEmpty(bean.getTitle_tip())) {
                // With a time, the tip is shown as plain text followed by the time, e.g. the tip
                // plus "05分09秒"; without a tip a fixed countdown prefix is used.
                setText(bean.getTitle_tip() + mTime);
            } else {
                setText("支付倒计时：" + mTime);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The context must be an RxActivity, or this cast throws when the view is attached.
        initCountTimeListener((RxActivity) getContext());
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mCountTimeSubscription != null) {
            mCountTimeSubscription.unsubscribe();
            mCountTimeSubscription = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Each attach subscribes again. Every subscription is tied to the activity's DESTROY event,
     * and is also released when this view detaches.
     */
    public void initCountTimeListener(RxActivity mActivity) {
        mCountTimeSubscription = EventBusManager.getInstance().getBus()
                .toObservable(PayCountTime.class)
                .compose(mActivity.<PayCountTime>bindUntilEvent(ActivityEvent.DESTROY))
                .filter(new Func1<PayCountTime, Boolean>() {//订单支付倒计时数据
                    @Override
                    public Boolean call(PayCountTime countTime) {
                        // Runs on the posting thread, before observeOn; tag must already be set by
                        // setStateInfo or this throws on the first event.
                        return tag.equals(countTime.getTag());
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<PayCountTime, Boolean>() {
                    @Override
                    public Boolean call(PayCountTime payCountTime) {
                        // Finished events clear mTime and post true on the bus, then are dropped,
                        // so no text update follows from them here.
                        boolean isFinish = payCountTime.getCountDownTimer().getTimeInfo().finishFlag == 1;
                        if (isFinish) {
                            LogUtils.logDebug("lung", "倒计时结束");
                            mTime = "";
                            EventBusManager.getInstance().getBus().post(Boolean.class, true);
                        }
                        return !isFinish;
                    }
                }).map(new Func1<PayCountTime, String>() {
            @Override
            public String call(PayCountTime countTime) {
                String hour = countTime.getCountDownTimer().getTimeInfo().hour;
                String min = countTime.getCountDownTimer().getTimeInfo().minute;
                String second = countTime.getCountDownTimer().getTimeInfo().second;
                // Hours are left out when they read "00": hour "00", minute "05", second "09"
                // gives "05分09秒", while hour "01" gives "01时05分09秒".
                return "00".equals(countTime.getCountDownTimer().getTimeInfo().hour) ? (min + "分" + second + "秒") : (hour + "时" + min + "分" + second + "秒");
            }
        }).subscribe(new Action1<String>() {
            @Override
            public void call(String time) {
                // Runs on the main thread after observeOn, so the setText calls inside
                // setStateInfo happen there.
                mTime = time;
                setStateInfo(tag, bean);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

}
