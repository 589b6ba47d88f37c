/*
 * Adds pull-up loading on top of the pull-to-refresh layout. Each drag position and release is run
 * through a three-state machine: a negative offset marks the pull as past the bottom, and
 * releasing there moves to loading and calls OnLoadListener.onLoad. Loading sticks until
 * onLoadComplete resets it, and each state is reported to OnLoadStateListener.
 */
package com.pelvolin.view.listview;

import android.content.Context;
import android.util.AttributeSet;

import com.pelvolin.lib.Logger;

public class PullListLayout extends PullToRefreshLayout {

    /**
     * When false, positions and releases leave nowLoadState untouched and nothing is reported;
     * turning it off does not reset a running load.
     */
    private boolean loadable = true;
    private OnLoadListener mOnLoadListener;
    private OnLoadStateListener mOnLoadStateListener;
    // 0: reset, 1: pulled past the bottom, 2: loading
    private int nowLoadState;


    public PullListLayout(Context context) {
        super(context);
    }

    public PullListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PullListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadable(boolean loadable) {
        this.loadable = loadable;
    }

    public boolean isLoadable() {
        return loadable;
    }

    @Override
    public void onPositionChanged(int top) {
        // The parent's handling runs first so the refresh header still moves; the load state is
        // then reported on every position change, even when unchanged.
        super.onPositionChanged(top);
        if (loadable) {
            checkNowLoadState(top);
            if (mOnLoadStateListener != null) {
                mOnLoadStateListener.onLoadStateChange(nowLoadState);
            }
        }
    }

    @Override
    public void onReleased(int top) {
        super.onReleased(top);
        if (loadable) {
            checkNowLoadState(top);
            switch (nowLoadState) {
                case 1:
                    // Switched to loading before onLoad runs, so a listener that calls
                    // onLoadComplete synchronously leaves the state at 0.
                    nowLoadState = 2;

                    if (mOnLoadListener != null) {
                        Logger.log("0504", "开始加载");
                        mOnLoadListener.onLoad();
                    }

                    if (mOnLoadStateListener != null) {
                        mOnLoadStateListener.onLoadStateChange(nowLoadState);
                    }
                    break;
                case 2:
                    break;
                case 0:
                    break;
            }
        }
    }


    /**
     * The only way out of the loading state; it also reports 0 to the state listener.
     */
    public void onLoadComplete() {
        Logger.log("0504", "加载完成");
        nowLoadState = 0;
        if (mOnLoadStateListener != null) {
            mOnLoadStateListener.onLoadStateChange(nowLoadState);
        }
    }

    private void checkNowLoadState(int top) {
        // While loading, drags cannot change the state.
        if (nowLoadState == 2) {
            nowLoadState = 2;
            return;
        }
        // For example top -30 gives 1, and top 0 or more gives 0.
        if (top >= 0) {
            nowLoadState = 0;
        } else if (top < 0) {
            nowLoadState = 1;
        }
    }


    public interface OnLoadListener {
        void onLoad();
    }


    public void setOnLoadListener(OnLoadListener listener) {
        this.mOnLoadListener = listener;
    }

    public interface OnLoadStateListener {
        void onLoadStateChange(int state);
    }

    public void setOnLoadStateListener(OnLoadStateListener listener) {
        this.mOnLoadStateListener = listener;
    }

}
