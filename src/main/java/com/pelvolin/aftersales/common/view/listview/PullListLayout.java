/*
 * Adds pull-up loading to the pull-to-refresh layout. Dragging the content above its rest position
 * (a negative top) and releasing there calls OnLoadListener.onLoad, and OnLoadStateListener is
 * told the state on each position change and on each transition into loading or back to idle. Both
 * overrides call the superclass first, so refresh handling still runs. The loading state holds
 * until the owner calls onLoadComplete.
 */
package com.pelvolin.aftersales.common.view.listview;

import android.content.Context;
import android.util.AttributeSet;

import com.base.http.LogUtils;

public class PullListLayout extends PullToRefreshLayout {

    // 0: 初始, 1: 上拉, 2: 加载中
    private int nowLoadState;

    private OnLoadListener mOnLoadListener;
    private OnLoadStateListener mOnLoadStateListener;
    /**
     * When false, position and release events reach only the superclass, and no load state is
     * tracked or reported.
     */
    private boolean loadable = true;

    public PullListLayout(Context context) {
        super(context);
    }

    public PullListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoadable(boolean loadable) {
        this.loadable = loadable;
    }

    public boolean isLoadable() {
        return loadable;
    }

    @Override
    public void onPositionChanged(int top) {
        super.onPositionChanged(top);

        if (loadable) {
            checkNowLoadState(top);
            if (mOnLoadStateListener != null) {
                // Reported on every position change, even when the state did not change.
                mOnLoadStateListener.onLoadStateChange(nowLoadState);
            }
        }
    }

    @Override
    public void onReleased(int top) {
        super.onReleased(top);

        if (loadable) {
            checkNowLoadState(top);
            // Only state 1 acts on release. For example, a release at top -30 gives state 1, which
            // becomes 2 and calls onLoad. A release at top 0 or below it in distance stays in
            // state 0 and does nothing.
            switch (nowLoadState) {
                case 1:
                    nowLoadState = 2;
                    if (mOnLoadListener != null) {
                        LogUtils.logVerbose("0504", "开始加载");
                        mOnLoadListener.onLoad();
                    }
                    if (mOnLoadStateListener != null) {
                        mOnLoadStateListener.onLoadStateChange(nowLoadState);
                    }
                    break;
            }
        }
    }

    public void onLoadComplete() {
        LogUtils.logVerbose("0504", "加载完成");
        nowLoadState = 0;
        if (mOnLoadStateListener != null) {
            mOnLoadStateListener.onLoadStateChange(nowLoadState);
        }
    }

    private void checkNowLoadState(int top) {
        // Once loading, the state ignores top and stays 2 until onLoadComplete.
        if (nowLoadState == 2) {
            nowLoadState = 2;
        } else {
            if (top >= 0) {
                nowLoadState = 0;
            } else if (top < 0) {
                nowLoadState = 1;
            }
        }
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.mOnLoadListener = listener;
    }

    public void setOnLoadStateListener(OnLoadStateListener listener) {
        this.mOnLoadStateListener = listener;
    }

    public interface OnLoadListener {
        public void onLoad();
    }

    public interface OnLoadStateListener {
        public void onLoadStateChange(int state);
    }
}
