/*
 * Shows an order's status text and colour, with a countdown appended for some states. setStateInfo
 * stores the tag and info bean and renders them. While the view is attached, it listens on the app
 * event bus for PayCountTime ticks with a matching tag. Each tick becomes a minute:second string
 * in mTime and triggers a re-render through setStateInfo. On a finished tick, mTime is cleared, a
 * Boolean true is posted on the bus and that tick is dropped.
 */
package com.pelvolin.ui.order.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.base.http.LogUtils;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.http.EventBusManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.order.bean.NewOrderItemBean;
import com.pelvolin.ui.order.manager.PayCountTime;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @说明：定义订单状态view
 */

public class OrderStateTextView extends TextView{
    private String tag;
    /**
     * Holds the latest countdown text across setStateInfo calls; it is cleared only when the bean
     * has no time left or the countdown finishes.
     */
    private String mTime = "";
    private NewOrderItemBean.InfoBean bean;
    private Subscription mSubscription;
    @SuppressWarnings("unused")
    public OrderStateTextView(Context context) {
        super(context);
    }
    @SuppressWarnings("unused")
    public OrderStateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @SuppressWarnings("unused")
    public OrderStateTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public  void setStateInfo(String tag, NewOrderItemBean.InfoBean bean){
        this.tag = tag;
        this.bean = bean;
        // A zero or negative left time clears the countdown text; a positive one keeps the last
        // tick's text as it is.
        if (bean.getLeftTime() <= 0){
            mTime = "";
        }
        String status_code = bean.getStatus_code();// 获取订单状态
        // Status "1" shows the app colour with the countdown, and "5", "6" and "10" show grey
        // without it. "9" shows grey with it, and any other code, including null, shows the app
        // colour without it. Example: message "Pending" with mTime "14:05" renders
        // "Pending(14:05)".
        if ("1".equals(status_code)) {
            setTextColor(getContext().getResources().getColor(R.color.common_app));
            setText(bean.getStatus_msg() + (TextUtils.isEmpty(mTime) ? "" : "(" + mTime + ")"));
        } else if ("6".equals(status_code) || "10".equals(status_code)||"5".equals(status_code)) {
            setTextColor(getContext().getResources().getColor(R.color.common_grey));
            setText(bean.getStatus_msg());
        } else if("9".equals(status_code)){
            setTextColor(getContext().getResources().getColor(R.color.common_grey));
            setText(bean.getStatus_msg() + (TextUtils.isEmpty(mTime) ? "" : "(" + mTime + ")"));
        }else{
            setTextColor(getContext().getResources().getColor(R.color.common_app));
            setText(bean.getStatus_msg());
        }
    }

    /**
     * The context must be an RxActivity. Each attach subscribes again, and each subscription lasts
     * until the view is detached or the activity's DESTROY event.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        initCountTimeListener( ((RxActivity) getContext()) );
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ending this attach's subscription here means a later attach starts with only one
        // listener.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Assigns mSubscription directly; ending it is left to onDetachedFromWindow or the activity's
     * DESTROY event.
     */
    public void initCountTimeListener(RxActivity rxActivity) {
        mSubscription = EventBusManager.getInstance().getBus().toObservable(PayCountTime.class)
                .compose(rxActivity.<PayCountTime>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.computation())
                .filter(new Func1<PayCountTime, Boolean>() {
                    @Override
                    public Boolean call(PayCountTime payCountTime) {
                        // tag must be non-null, so setStateInfo has to run before the first tick
                        // arrives; ticks for other tags are dropped.
                        return tag.equals(payCountTime.getTag());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<PayCountTime, Boolean>() {
                    @Override
                    public Boolean call(PayCountTime payCountTime) {
                        // finishState 1 marks a finished countdown; this filter runs on the main
                        // thread, so clearing mTime and posting true both happen there.
                        boolean hasAutoCancelOrder = payCountTime.getCountDownTimer().getTimeInfo().finishState == 1;
                        if (hasAutoCancelOrder) {
                            LogUtils.logDebug("mira", "倒计时结束");
                            mTime = "";
                            EventBusManager.getInstance().getBus().post(Boolean.class, true);
                        }
                        return !hasAutoCancelOrder;
                    }
                })
                .map(new Func1<PayCountTime, String>() {
                    @Override
                    public String call(PayCountTime payCountTime) {
                        // Joins the tick's minute and second with a colon, exactly as they are
                        // stored.
                        return payCountTime.getCountDownTimer().getTimeInfo().minute + ":"
                                + payCountTime.getCountDownTimer().getTimeInfo().second;
                    }
                })
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        mTime = s;
                        // Re-renders with the stored tag and bean so the new time is appended to
                        // the status message.
                        setStateInfo(tag, bean);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are only printed; under Rx rules an error ends the subscription,
                        // so later ticks are not shown.
                        throwable.printStackTrace();
                    }
                });
    }

}
