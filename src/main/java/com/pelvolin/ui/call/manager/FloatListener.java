/*
 * Handles touch for the floating call button. When movement is enabled, it drags the window by raw
 * pointer deltas, keeps it inside a margin, and on release may slide it to the nearer screen edge
 * in timed steps. Every event also goes to a GestureDetector, and a confirmed single tap opens the
 * call screen unless the gesture counted as a drag. The listener writes directly into the shared
 * LayoutParams and pushes them through WindowManager, so position changes persist in that object.
 */
package com.pelvolin.ui.call.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.base.http.Controller;
import com.base.http.LogUtils;
import com.base.http.utils.MiscUtils;

/**
 * 单击(点击判断由GestureDetector手势检测)
 */
public class FloatListener implements OnTouchListener {
    Context mContext;
    WindowManager mWindowManager;
    LayoutParams wmParams;
    GestureDetector mGestureDetector;
    View mlayout;

    private int mStartX;
    private int mStartY;
    private int mStopX;
    private int mStopY;
    private int mTouchStartX;
    private int mTouchStartY;
    private int mTouchCurrentX;
    private int mTouchCurrentY;
    private boolean isMoveAble = false;//是否可移动
    private boolean isMove = false;//移动后不点击
    private boolean isKeepSide = false;//自动靠边

    /**
     * Width is taken from the short screen side and height from the long side, whatever the
     * current orientation.
     */
    private int screenWidth;
    private int screenHeight;
    private int floatViewWidth;
    /**
     * Margin kept between the button and the screen edges, 10dp; it is static, so each new
     * listener overwrites it.
     */
    private static int space_distan;

    public FloatListener(Context context, View layout, WindowManager windowManager, LayoutParams wmParams) {
        mContext = context;
        mGestureDetector = new GestureDetector(context, new MyOnGestureListener());
        mlayout = layout;
        mWindowManager = windowManager;
        this.wmParams = wmParams;

        this.screenWidth = MiscUtils.getScreenShortSide();
        this.screenHeight = MiscUtils.getScreenLongSide();
        this.floatViewWidth = MiscUtils.dpToPx(60);
        space_distan = MiscUtils.dpToPx(10);
    }

    public void setMoveAble(boolean isMoveAble) {
        this.isMoveAble = isMoveAble;
    }

    public void setKeepSide(boolean isKeepSide) {
        this.isKeepSide = isKeepSide;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without movement enabled, events go only to the gesture detector, so taps still work but
        // the window stays where it is.
        if (!isMoveAble) {
            return mGestureDetector.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isMove = false;
                mTouchStartX = (int) event.getRawX();
                mTouchStartY = (int) event.getRawY();
                mStartX = (int) event.getRawX();
                mStartY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                mTouchCurrentX = (int) event.getRawX();
                mTouchCurrentY = (int) event.getRawY();
                wmParams.x += mTouchCurrentX - mTouchStartX;
                // y is subtracted the other way because FloatWindowManager uses BOTTOM gravity, so
                // y counts up from the bottom edge; moving the finger up by 30px raises y by 30.
                wmParams.y += mTouchStartY - mTouchCurrentY;
                updateViewLayout();
                mTouchStartX = mTouchCurrentX;
                mTouchStartY = mTouchCurrentY;
                break;
            case MotionEvent.ACTION_UP:
                mStopX = (int) event.getRawX();
                mStopY = (int) event.getRawY();
                // A shift of 3px or more on either axis between down and up counts as a drag,
                // which suppresses the tap in onSingleTapConfirmed.
                if (Math.abs(mStartX - mStopX) >= 3
                        || Math.abs(mStartY - mStopY) >= 3) {
                    isMove = true;
                }
                if (isKeepSide) {
                    moveToSide();
                }
                break;
        }
        return mGestureDetector.onTouchEvent(event);

    }

    public class MyOnGestureListener extends SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (!isMove) {
                LogUtils.logVerbose("xiaolin","FloatView onclick");
                Controller.startActivityByName("com.pelvolin.ui.call.ui.VoipActivity");
            }
            return super.onSingleTapConfirmed(e);
        }
    }

    private void updateViewLayout() {
        // Keeps x within [space_distan, screenWidth - space_distan - floatViewWidth] and y at
        // least space_distan, with no upper limit on y; at 3x density on a 1080px width, x stays
        // between 30 and 870.
        if (wmParams.x < space_distan) {
            wmParams.x = space_distan;
        } else if (wmParams.x > screenWidth - space_distan - floatViewWidth) {
            wmParams.x = screenWidth - space_distan - floatViewWidth;
        }
        if (wmParams.y < space_distan) {
            wmParams.y = space_distan;
        }
        // A failed layout update, for example after the view has been removed, is ignored.
        try {
            mWindowManager.updateViewLayout(mlayout, wmParams);//更新位置
        } catch (Exception e) {
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Each message moves index by one SPEED_DISTANCE step and reschedules itself 20ms
            // later until index reaches 0 or screenWidth; updateViewLayout clamps x, so the view
            // stops at the margin while index keeps running to its bound.
            if (msg.what == 1) {//左边
                index = index - SPEED_DISTANCE;
                if (index < 0) {
                    index = 0;
                }
            } else {//右边
                index = index + SPEED_DISTANCE;
                if (index > screenWidth) {
                    index = screenWidth;
                }
            }
            wmParams.x = index;
            updateViewLayout();
            if (index > 0 && index < screenWidth) {
                mHandler.sendEmptyMessageDelayed(msg.what, 20);
            }
        }
    };

    private int index = 0;
    private static int SPEED_DISTANCE;

    private void moveToSide() {
        index = wmParams.x;
        // The step is a fifth of the starting x: a left slide from x=200 goes 160, 120, 80, 40, 0
        // in five 20ms ticks, and a right slide from x=600 on a 1080px screen steps by 120 and
        // reaches 1080 in four ticks.
        SPEED_DISTANCE = index / 5;

        // Slides left when the button's centre is at or left of the screen centre, comparing x
        // with half the width minus half the button.
        if (wmParams.x <= screenWidth / 2 - floatViewWidth / 2) {
            LogUtils.logVerbose("xiaolin","move left");
            mHandler.sendEmptyMessageDelayed(1, 20);
        } else {
            LogUtils.logVerbose("xiaolin","move right");
            mHandler.sendEmptyMessageDelayed(2, 20);
        }
    }
}
