/*
 * A TextView that shows a gift item's exchange status and, for status "7", appends a countdown in
 * parentheses. setStateInfo sets the color and text from the bean. While the view is attached, it
 * listens on a shared event bus for PayFreightTime events carrying its own tag, and each such
 * event refreshes the countdown. When an event reports that the timer has finished or the real
 * time is negative, the countdown is cleared, the text is rebuilt, and Boolean true is posted on
 * the same bus. tag and bean must be set before matching events arrive, because the listener reads
 * both.
 */
package com.pelvolin.ui.score.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.pelvolin.ui.R;
import com.pelvolin.ui.score.bean.JPGiftListBean;
import com.pelvolin.ui.score.manager.FreightRefreshManager;
import com.pelvolin.ui.score.manager.PayFreightTime;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 兑换状态
 */
public class ExchangeStateTextView extends TextView {
    /**
     * Holds the latest minute:second text; an empty value means no countdown is shown.
     */
    private String mTime = "";
    private String tag;
    private JPGiftListBean bean;
    private Subscription mSubscription;

    public ExchangeStateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStateInfo(String tag, JPGiftListBean bean) {
        this.tag = tag;
        this.bean = bean;
        // A non-positive countdowntime clears the stored time; a positive one keeps whatever value
        // the bus last delivered.
        if (bean.getCountdowntime() <= 0) {
            mTime = "";
        }

        String status = bean.getStatus();
        // Statuses 7, 8, 9 and 2 use the app color, except status 2 with type "1", which is grey
        // like every other status.
        if ("7".equals(status) || "8".equals(status) || "9".equals(status) || "2".equals(status)) {
            this.setTextColor(getContext().getResources().getColor(R.color.common_app));
            if ("2".equals(status) && "1".equals(bean.getType())) {
                this.setTextColor(getContext().getResources().getColor(R.color.common_grey_66));
            }
        } else {
            this.setTextColor(getContext().getResources().getColor(R.color.common_grey_66));
        }

        if ("7".equals(status)) {
            // For example, status_msg "Pay" with mTime "4:9" gives "Pay(4:9)", and an empty mTime
            // gives just "Pay".
            this.setText(bean.getStatus_msg() + (TextUtils.isEmpty(mTime) ? "" : "(" + mTime + ")"));
        } else {
            this.setText(bean.getStatus_msg());
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The context must be an RxActivity, or this cast throws ClassCastException. Each attach
        // subscribes again, and each subscription ends when the view is detached or the activity is destroyed.
        initCountTimeListener((RxActivity) getContext());
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mSubscription != null) {
            // Unsubscribing stops the callbacks from touching a detached view. Clearing the field
            // lets the next attach store a fresh subscription.
            mSubscription.unsubscribe();
            mSubscription = null;
        }
        super.onDetachedFromWindow();
    }

    public void initCountTimeListener(RxActivity rxActivity) {
        // The tag filter runs on the computation scheduler. Everything after observeOn runs on the
        // main thread, where the text may be changed.
        mSubscription = FreightRefreshManager.getInstance().getJpEventBus()
                .toObservable(PayFreightTime.class).compose(rxActivity.<PayFreightTime>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.computation())
                .filter(new Func1<PayFreightTime, Boolean>() {
                    @Override
                    public Boolean call(PayFreightTime time) {
                        // A null tag throws here; the error goes to the error handler and ends the
                        // subscription.
                        return tag.equals(time.getTag());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())    //以下在主线程执行逻辑
                .filter(new Func1<PayFreightTime, Boolean>() {  //时间到了停止
                    @Override
                    public Boolean call(PayFreightTime time) {
                        // Timer state 1 ends the countdown: the text is rebuilt without a time,
                        // true is posted, and the event is dropped so the map below never sees it.
                        boolean result = time.getCountDownTimer().getTimeInfo().state == 1;
                        if (result) {
                            mTime = "";
                            setStateInfo(tag,bean);
                            FreightRefreshManager.getInstance().getJpEventBus().post(Boolean.class, true);
                        }
                        return !result;
                    }
                })
                .filter(new Func1<PayFreightTime, Boolean>() {  //时间到了停止
                    @Override
                    public Boolean call(PayFreightTime time) {
                        // A negative real time is handled the same way as a finished timer.
                        boolean result = time.getRealTime() < 0;
                        if (result) {
                            mTime = "";
                            setStateInfo(tag,bean);
                            FreightRefreshManager.getInstance().getJpEventBus().post(Boolean.class, true);
                        }
                        return !result;
                    }
                })
                .map(new Func1<PayFreightTime, String>() { //取出时间
                    @Override
                    public String call(PayFreightTime time) {

                        // Joins minute and second with a colon and adds no padding here.
                        return time.getCountDownTimer().getTimeInfo().minute + ":" + time.getCountDownTimer().getTimeInfo().second;

                    }
                }).subscribe(new Action1<String>() {
            @Override
            public void call(String time) {
                // Each tick that passes both filters stores the time and rebuilds the text, so
                // status 7 shows the updated time.
                mTime = time;
                setStateInfo(tag,bean);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Errors are only printed. Once an error arrives the stream has ended, and no more
                // ticks arrive until the view is attached again.
                throwable.printStackTrace();
            }
        });

    }
}
