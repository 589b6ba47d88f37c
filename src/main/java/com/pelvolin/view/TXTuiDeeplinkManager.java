/*
 * Shows one floating overlay view above other apps through the window manager, and schedules a
 * wake-up alarm that broadcasts to DeepLinkNotificationReceiver thirty minutes after each show.
 * getInstance stores the application context before building the singleton, and the constructor
 * then uses it to build the view and its layout parameters. isShowDeeplinkSheme records whether
 * the overlay should be on screen. Create sets it and shows the view, hide detaches the view but
 * keeps the flag so showTXTXDeeplinkView can re-add it, and dismiss clears it. Removing an
 * attached view always cancels the alarm, and it tells JPAPP of a dismissal only while the flag is
 * false.
 */
package com.pelvolin.view;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.R;
import com.pelvolin.util.Utils;
import com.pelvolin.util.notifiation.DeepLinkNotificationReceiver;

import java.util.Calendar;

public class TXTuiDeeplinkManager {

    private static TXTuiDeeplinkManager mManager;
    /**
     * Static because getInstance sets it on each call from AppContextHolder, and the constructor
     * and alarm methods read it.
     */
    private static Context mContext;
    private DeeplinkView mDeeplinkView;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWLayoutParams;
    /**
     * True from create until dismiss, including while the view is hidden.
     */
    private boolean isShowDeeplinkSheme = false;

    private TXTuiDeeplinkManager() {

        if (mWindowManager == null) {

            // Reads mContext, so the constructor must only run after getInstance has set it.
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            mDeeplinkView = new DeeplinkView(mContext);
            mDeeplinkView.buildView();
        }

        if (mWLayoutParams == null) {

            initWindowParam();
        }

    }

    /**
     * 获得单例
     */
    public static TXTuiDeeplinkManager getInstance() {

        mContext = AppContextHolder.getContext();

        // The lock stops two threads from both seeing null and building two managers.
        synchronized (TXTuiDeeplinkManager.class) {

            if (mManager == null) {

                mManager = new TXTuiDeeplinkManager();
            }
        }

        return mManager;
    }

    private void initWindowParam() {
        mWLayoutParams = new WindowManager.LayoutParams();
        // Not focusable and not touch-modal, so key events and touches outside the view go to
        // whatever is underneath.
        mWLayoutParams.flags = LayoutParams.FLAG_ALT_FOCUSABLE_IM |
                LayoutParams.FLAG_NOT_TOUCH_MODAL |
                LayoutParams.FLAG_NOT_FOCUSABLE;
        mWLayoutParams.width = LayoutParams.WRAP_CONTENT;
        mWLayoutParams.height = LayoutParams.WRAP_CONTENT;
        mWLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        mWLayoutParams.format = PixelFormat.TRANSLUCENT;
        mWLayoutParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
        mWLayoutParams.packageName =
                mContext.getPackageName();
        mWLayoutParams.windowAnimations = R.style.DialogAnimationFade;
        // With bottom gravity, y is measured up from the bottom edge, so the view sits 100 dp
        // above the bottom-left corner.
        mWLayoutParams.y = Utils.getInstance().dip2px(mContext, 100);
    }

    /**
     * 移除view
     *
     */
    private void removeView() {

        if (mDeeplinkView != null && mDeeplinkView.getParent() != null) {

            mWindowManager.removeView(mDeeplinkView);
            // Any removal of an attached view also drops the pending thirty-minute alarm.
            this.cancelAlarm();

            // Create sets the flag before calling here, so replacing the view reports no
            // dismissal; dismiss clears the flag first, so it does.
            if (!isShowDeeplinkSheme) {

                JPAPP.getInstance().onDeeplinkViewDismissed();
            }
        }
    }

    /**
     * 展示悬浮窗
     *
     */
    public void createTXDeeplinkView() {
        isShowDeeplinkSheme = true;

        this.removeView();
        this.show();
    }

    /**
     * 撤销悬浮窗
     *
     */
    public void dismissTXDeeplinkView() {
        boolean wasHidden = isShowDeeplinkSheme && mDeeplinkView != null
                && mDeeplinkView.getParent() == null;
        isShowDeeplinkSheme = false;

        this.removeView();

        // A temporarily hidden view is already detached, so removeView skips it; its alarm and
        // dismissed callback are handled here.
        if (wasHidden) {
            this.cancelAlarm();
            JPAPP.getInstance().onDeeplinkViewDismissed();
        }
    }

    /**
     * 暂时隐藏悬浮窗
     *
     */
    public void hideTXDeeplinkView() {

        // Only the view is detached, and the flag and the alarm stay, so showTXTXDeeplinkView can
        // restore the view and the alarm still fires on its original schedule.
        if (isShowDeeplinkSheme) {

            if (mDeeplinkView != null && mDeeplinkView.getParent() != null) {

                mWindowManager.removeView(mDeeplinkView);
            }
        }
    }
    /**
     * 重新打开暂时关闭的悬浮窗
     *
     */
    public void showTXTXDeeplinkView() {

        // Detaches first because the window manager throws when addView gets a view that already
        // has a parent; unlike show, re-adding does not restart the alarm.
        if (mDeeplinkView != null && mDeeplinkView.getParent() != null) {
            mWindowManager.removeView(mDeeplinkView);
        }

        if (isShowDeeplinkSheme) {
            try {
                mWindowManager.addView(mDeeplinkView, mWLayoutParams);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示悬浮窗
     *
     */
    private void show() {
        // Clears any attached view and its alarm, so repeated create calls end with one view and
        // one alarm.
        this.removeView();

        try {
            mWindowManager.addView(mDeeplinkView, mWLayoutParams);

            // Only reached if addView did not throw, so a failed add leaves no alarm scheduled.
            this.setAlarm();

        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置定时器
     *
     */
    private void setAlarm() {

        try {
            AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(mContext,
                    DeepLinkNotificationReceiver.class);
            // Request code 0 and the same explicit intent on every call, so this PendingIntent
            // matches earlier ones and can be rebuilt to cancel them.
            PendingIntent diaryPendingIntent = PendingIntent.getBroadcast(mContext, 0, intent,
                    0);

            // Drops the previous alarm, so the thirty minutes restart from now.
            this.cancelAlarm(diaryPendingIntent);
            Calendar time = Calendar.getInstance();
            time.setTimeInMillis(System.currentTimeMillis());
            time.add(Calendar.MINUTE, 30);

            // RTC_WAKEUP uses wall-clock time and wakes the device, so a view shown at time t
            // makes the broadcast fire at t plus 30 minutes.
            am.set(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(),
                    diaryPendingIntent);
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * 撤销定时器
     *
     */
    private void cancelAlarm(PendingIntent pi) {

        try {
            AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            am.cancel(pi);
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * 撤销定时器
     *
     */
    private void cancelAlarm() {

        try {
            // PendingIntents match by intent and request code, so this rebuilt one cancels the
            // alarm that setAlarm set.
            Intent intent = new Intent(mContext,
                    DeepLinkNotificationReceiver.class);
            PendingIntent diaryPendingIntent = PendingIntent.getBroadcast(mContext, 0, intent,
                    0);

            this.cancelAlarm(diaryPendingIntent);
        } catch (Exception e) {

            e.printStackTrace();
        }

    }
}
