/*
 * Adds a pull-down refresh header to FlexiLayout. A header view is inserted at index 0 and kept
 * translated above the content, then moved down as the layout reports pull offsets. onPull maps
 * each offset to a header state and updates the header only on state changes. onRelease either
 * animates back, or enters refreshing, animates to releaseDistance and calls
 * OnRefreshListener.onRefresh. The refreshing state sticks until finishRefresh is called.
 */
package com.pelvolin.im.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.base.http.utils.MiscUtils;
import com.pelvolin.im.R;
import com.nineoldandroids.view.ViewHelper;
import com.pelvolin.aftersales.common.view.listview.HeaderView;

public class PullToRefreshLayout extends FlexiLayout {

    /**
     * Distance the header is moved up when hidden: its measured height minus headerOffset, so
     * headerOffset pixels of it stay visible.
     */
    private int totalToleOffset;
    // header states: 0 idle, 1 pulling, 2 release to refresh, 3 refreshing
    private int lastState = 0;
    private int currentState = 0;
    /**
     * Lets part of the header remain visible when nothing is pulled; see setHeaderOffset.
     */
    protected int headerOffset;
    /**
     * -1 until the first layout, which forces onLayout to compute the hidden translation.
     */
    private int headerHeight = -1;
    private int refreshDistance;
    private int releaseDistance;
    protected HeaderView headerView;
    private OnRefreshListener onRefreshListener;

    private boolean refreshable = true;

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A pull must reach 62dp to arm a refresh, while a refreshing header settles at 40dp.
        refreshDistance = MiscUtils.dpToPx(62);
        releaseDistance = MiscUtils.dpToPx(40);
        headerView = (HeaderView) View.inflate(getContext(), R.layout.im_refresh_header, null);
        // The header is added as the first child so the content child is laid out after it.
        addView(headerView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The hidden translation is recomputed whenever the header's measured height changes, for
        // example when its content wraps differently.
        if (headerHeight == -1 || headerHeight != headerView.getMeasuredHeight()) {
            headerHeight = headerView.getMeasuredHeight();
            totalToleOffset = headerHeight - headerOffset;
            ViewHelper.setTranslationY(headerView, -totalToleOffset);
        }

        int contentWidth = contentView.getMeasuredWidth();
        int contentHeight = contentView.getMeasuredHeight();

        // The content is placed at the current pull offset from getSY(), so it follows the pull.
        contentView.layout(0, getSY(), contentWidth, getSY() + contentHeight);

    }

    // 设置是否支持刷新
    public void setRefreshable(boolean refreshable) {
        this.refreshable = refreshable;

        // Turning refresh on or off while pulled re-hides the header and resets the offset.
        if (getSY() != 0) {
            ViewHelper.setTranslationY(headerView, -totalToleOffset);
            reset();
        }

        if (this.refreshable) {
            headerView.setVisibility(VISIBLE);
        } else {
            headerView.setVisibility(GONE);
        }
    }

    @Override
    public void onPull(int windowOffset) {
        super.onPull(windowOffset);
        if (refreshable) {
            // The header moves down by the pull offset from its hidden position; at an offset of
            // totalToleOffset it is fully shown.
            ViewHelper.setTranslationY(headerView, windowOffset - totalToleOffset);
            updateState(windowOffset);
            updateHeader();
        }
    }

    @Override
    public void onRelease(int windowOffset) {
        // While refreshable, release is handled here and the base class's onRelease is not called.
        if (refreshable) {

            updateState(windowOffset);

            switch (currentState) {
                case 0:
                    // In state 0, only a negative offset (pulled the other way) needs animating
                    // back.
                    if (windowOffset < 0) {
                        animateBack();
                    }
                    break;

                case 1:
                    animateBack();
                    break;

                // Releasing past refreshDistance starts the refresh: the header switches to
                // refreshing, any overshoot beyond releaseDistance animates back to it, then
                // onRefresh is called.
                case 2:
                    currentState = 3;
                    updateHeader();
                    if (windowOffset > releaseDistance) {
                        animateTo(releaseDistance);
                    }
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh();
                    }
                    break;

                // During a refresh, a release beyond 40dp snaps back to 40dp and an upward
                // overshoot below 0 animates back; offsets in between stay where they are.
                case 3:
                    if (windowOffset > releaseDistance) {
                        animateTo(releaseDistance);
                    } else if (windowOffset < 0) {
                        animateBack();
                    }
                    break;
            }
        } else {
            // With refresh disabled, release falls through to the base behaviour.
            super.onRelease(windowOffset);
        }
    }

    /**
     * Does nothing unless a refresh is in progress, so calling it more than once is harmless.
     */
    public void finishRefresh() {
        if (currentState == 3) {
            currentState = 0;
            updateHeader();
            reset();
        }
    }

    private void updateState(int windowOffset) {
        // Refreshing (3) is sticky until finishRefresh. Otherwise, at 2x density (refreshDistance
        // 124 px), an offset of 100 gives state 1 and 130 gives state 2.
        if (lastState == 3) {
            currentState = 3;
        } else if (windowOffset <= 0) {
            currentState = 0;
        } else if (windowOffset > 0 && windowOffset < refreshDistance) {
            currentState = 1;
        } else if (windowOffset >= refreshDistance){
            currentState = 2;
        }
    }


    private void updateHeader() {
        // Work is only done on a state change, so repeated pull events in the same band do not
        // replay animations.
        if (currentState != lastState) {
            switch (currentState) {
                case 0:
                    headerView.setHeaderState(0);
                    // List targets are left at their scroll position; any other scroll target is
                    // scrolled back to the top when idle.
                    if (!(scrollTarget instanceof AbsListView)) {
                        scrollTarget.scrollTo(0, 0);
                    }
                    break;

                case 1:
                    headerView.setHeaderState(1);
                    // The arrow animation direction depends on which way the threshold was
                    // crossed: 2 to 1 flips back, 1 to 2 flips forward.
                    if (lastState == 2) {
                        headerView.setArrowAnim(false);
                    }
                    break;

                case 2:
                    headerView.setHeaderState(2);
                    if (lastState == 1) {
                        headerView.setArrowAnim(true);
                    }
                    break;

                case 3:
                    headerView.setHeaderState(3);
                    break;
            }

            lastState = currentState;
        }
    }

    @Override
    public void reset() {
        // A layout sitting exactly at the refreshing position also tells refreshTarget to finish
        // its refresh before the base reset runs.
        if (refreshTarget != null && getSY() == releaseDistance) {
            refreshTarget.finishRefresh();
        }
        super.reset();
    }

    public void setHeaderOffset(int offset) {
        headerOffset = offset;
        // Before the first layout headerHeight is still -1, but onLayout recomputes this
        // translation once the header is measured.
        totalToleOffset = headerHeight - headerOffset;
        ViewHelper.setTranslationY(headerView, -totalToleOffset);
    }

    public void setHeaderShow(boolean flag) {
        if(flag){
            headerView.setVisibility(VISIBLE);
        }else{
            headerView.setVisibility(GONE);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }


    public interface OnRefreshListener {
        public void onRefresh();
    }

}
