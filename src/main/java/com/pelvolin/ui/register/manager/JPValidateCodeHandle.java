/*
 * Holds one process-wide countdown for a validation code, built on Android's CountDownTimer.
 * postCodeHandler starts a fresh timer and replaces any running one. Each tick writes the
 * remaining milliseconds back into the shared millisInFuture field, so isDowning and getMillTime
 * follow the live count. The listener gets the remaining whole seconds as a string on each tick.
 * On finish it gets autoStop, which is true for a timer started normally and false when
 * stopDownTime ended it.
 */
package com.pelvolin.ui.register.manager;

import android.content.Context;
import android.os.CountDownTimer;

public class JPValidateCodeHandle {
    private static JPValidateCodeHandle mInstance;
    /**
     * This value goes to OnDownTimeListener.onFinish. postCodeHandler sets it to true after
     * starting a timer, and stopDownTime sets it to false before firing onFinish.
     */
    private boolean autoStop = true;

    private long millisInFuture;
    private long countDownInterval = 1000;
    private MyCountDownTimer mCountDownTimer;

    public static synchronized JPValidateCodeHandle getInstance() {
        if (null == mInstance) {
            mInstance = new JPValidateCodeHandle();
        }
        return mInstance;
    }


    public void postCodeHandler(long mills, OnDownTimeListener listener) {
        // When mills is zero or negative, no timer starts. The listener is only re-attached to the
        // timer already running, if there is one, and autoStop is left unchanged.
        if (mills > 0) {
            millisInFuture = mills;
            // The old timer is cancelled first. Otherwise two timers would both write
            // millisInFuture and call their listeners.
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
                mCountDownTimer = null;
            }
            mCountDownTimer = new MyCountDownTimer(millisInFuture, countDownInterval);
            mCountDownTimer.setTimerListener(listener);
            mCountDownTimer.start();
            autoStop = true;
        } else {
            setTimerListener(listener);
        }

    }


    /**
     * onFinish is called by hand before cancel, so the current listener still hears
     * onFinish(false) even though the timer never ran out.
     */
    public void stopDownTime(Context context) {
        millisInFuture = 0;
        autoStop = false;
        if (mCountDownTimer != null) {
            mCountDownTimer.onFinish();
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    public void setTimerListener(OnDownTimeListener listener) {
        if (null != mCountDownTimer) {
            mCountDownTimer.setTimerListener(listener);
        }
    }


    /**
     * Integer division drops the remainder, so 59400 ms gives "59".
     */
    private String formatTime(long mills) {
        return String.valueOf(mills / 1000);
    }

    /**
     * Stays true from the first tick until onFinish or stopDownTime sets the field to 0.
     */
    public boolean isDowning() {
        if (JPValidateCodeHandle.this.millisInFuture > 0) {
            return true;
        } else {
            return false;
        }
    }

    public void setMillTime(long mills) {
        millisInFuture = mills;
    }

    public long getMillTime() {
        return millisInFuture;
    }

    public interface OnDownTimeListener {
        void onFinish(boolean isClick);

        void onTick(String time);
    }


    public class MyCountDownTimer extends CountDownTimer {
        OnDownTimeListener listener;

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Resetting to 0 here makes isDowning report false once the count has run out.
            millisInFuture = 0;

            if (null != listener) {
                listener.onFinish(autoStop);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            millisInFuture = millisUntilFinished;
            if (null != listener) {
                listener.onTick(formatTime(millisUntilFinished));
            }
        }

        public void setTimerListener(OnDownTimeListener l) {
            listener = l;
        }

    }

}
