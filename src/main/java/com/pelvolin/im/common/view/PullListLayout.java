/*
 * Adds bottom pull-to-load on top of PullToRefreshLayout. On each pull and release, the base class
 * runs first, then a negative windowOffset marks the layout ready to load. Releasing in that ready
 * state moves it to loading and calls OnPullLoadListener.onLoad. The loading state sticks until
 * the owner calls onLoadComplete. OnLoadStateListener receives the state on every pull event and
 * on each transition into loading or back to idle.
 */
package com.pelvolin.im.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.base.http.LogUtils;

/**
 *  底部加载更多
 */

public class PullListLayout extends PullToRefreshLayout {

    /**
     * When false, pulls and releases only run the base refresh behaviour and loadState stays
     * unchanged.
     */
    private boolean loadable = true;

    // load states: 0 idle, 1 ready to load, 2 loading
    private int loadState;

    private OnPullLoadListener onLoadListener;

    private OnLoadStateListener onLoadStateListener;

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

    @Override
    public void onPull(int windowOffset) {
        // The refresh header handling runs before the load state is evaluated, so both behaviours
        // act on the same gesture.
        super.onPull(windowOffset);
        if (loadable) {
            updateState(windowOffset);
            if(onLoadStateListener != null){
                // The state is reported on every pull event, even when it has not changed.
                onLoadStateListener.onStateChanged(loadState);
            }
        }
    }

    @Override
    public void onRelease(int windowOffset) {
        super.onRelease(windowOffset);
        if (loadable) {
            updateState(windowOffset);
            switch (loadState) {

                case 1:
                    // Release while ready to load, for example at windowOffset -30, moves to
                    // loading and fires onLoad once; releasing in state 0 or 2 does nothing.
                    loadState = 2;
                    if (onLoadListener != null) {
                        LogUtils.logVerbose("0504", "开始加载");
                        onLoadListener.onLoad();
                    }

                    if(onLoadStateListener != null){
                        onLoadStateListener.onStateChanged(loadState);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * This is the only way out of the loading state, so the owner must call it after each load or
     * later loads never fire.
     */
    public void onLoadComplete() {
        loadState = 0;
        if (onLoadStateListener != null) {
            onLoadStateListener.onStateChanged(loadState);
        }
    }

    /**
     * Loading (2) is sticky; otherwise any offset of 0 or more means idle and any negative offset
     * means ready to load.
     */
    private void updateState(int windowOffset) {
        if (loadState == 2) {
            loadState = 2;
        } else if (windowOffset >= 0) {
            loadState = 0;
        } else if (windowOffset < 0) {
            loadState = 1;
        }
    }

    public void setOnLoadListener(OnPullLoadListener listener) {
        onLoadListener = listener;
    }

    public interface OnPullLoadListener {

        public void onLoad();

    }

    public void setOnLoadStateListener(OnLoadStateListener listener) {
        onLoadStateListener = listener;
    }

    public interface OnLoadStateListener {

        void onStateChanged(int loadState);
    }
}
