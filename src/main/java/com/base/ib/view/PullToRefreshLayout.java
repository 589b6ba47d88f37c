package com.base.ib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;

/**
 * Pull-to-refresh on a FlexiLayout: pulling the content down past the header's height and letting
 * go calls the refresh listener; the content then rests below the header until finishRefresh.
 */
public class PullToRefreshLayout extends FlexiLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /** Told when a pull starts and when the finger lets go. */
    public interface OnDragListener {
        void onDragStart();

        void onDragEnd();
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    private HeaderView headerView;
    private OnRefreshListener onRefreshListener;
    private OnDragListener onDragListener;
    private boolean refreshable = true;
    private boolean dragging;
    private boolean touching;
    private int state = STATE_IDLE;
    private int headerHeight;

    public PullToRefreshLayout(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        headerHeight = MiscUtils.dpToPx(56);
        headerView = new HeaderView(context);
        // The header sits behind the content at the top; the pulled content uncovers it.
        super.addView(headerView, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, headerHeight, Gravity.TOP));
        headerView.setState(STATE_IDLE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child from XML is the header added in init; the content comes after it.
        takeContent();
    }

    /**
     * Children added in code (React Native) become the dragged content.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child != headerView && mDrager == null) {
            takeContent();
        }
    }

    private void takeContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView) {
                if (mScroller == null || mScroller == mDrager || mScroller == headerView) {
                    mScroller = child;
                }
                mDrager = child;
                return;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A layout pass puts the content back at the top; keep it where the drag left it.
        if (mDrager != null && getSY() != 0) {
            mDrager.offsetTopAndBottom(getSY() - mDrager.getTop());
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnDragListener(OnDragListener listener) {
        onDragListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** With refreshing off the header is hidden and a pull only springs back. */
    public void setRefreshable(boolean refreshable) {
        this.refreshable = refreshable;
        headerView.setVisibility(refreshable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPositionChanged(int top) {
        super.onPositionChanged(top);
        if (touching && !dragging && top != 0 && state != STATE_REFRESHING) {
            dragging = true;
            if (onDragListener != null) {
                onDragListener.onDragStart();
            }
        }
        if (refreshable && state != STATE_REFRESHING && top >= 0) {
            setState(top >= headerHeight ? STATE_RELEASE : (top > 0 ? STATE_PULL : STATE_IDLE));
        }
    }

    @Override
    public void onReleased(int offsetY) {
        if (dragging) {
            dragging = false;
            if (onDragListener != null) {
                onDragListener.onDragEnd();
            }
        }
        if (refreshable && offsetY > 0 && (state == STATE_RELEASE || state == STATE_REFRESHING)) {
            boolean start = state == STATE_RELEASE;
            setState(STATE_REFRESHING);
            // The content rests below the header while the refresh runs.
            scrollTo(Math.min(offsetY, headerHeight));
            if (start && onRefreshListener != null) {
                onRefreshListener.onRefresh();
            }
        } else {
            if (state != STATE_REFRESHING) {
                setState(STATE_IDLE);
            }
            scrollBackNatural();
        }
    }

    /** The refresh is done: the header goes and the content returns to the top. */
    public void finishRefresh() {
        if (state == STATE_REFRESHING) {
            setState(STATE_IDLE);
            scrollBack();
        }
    }

    public void refreshComplete() {
        finishRefresh();
    }

    public void refreshFinish() {
        finishRefresh();
    }

    public void stopRefresh() {
        finishRefresh();
    }

    private void setState(int state) {
        if (this.state != state) {
            this.state = state;
            headerView.setState(state);
        }
    }

    /**
     * The header: a spinner while refreshing and a line of text for the pull state.
     */
    static class HeaderView extends LinearLayout {
        private final ProgressBar progressBar;
        private final TextView textView;

        HeaderView(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            addView(progressBar);
            textView = new TextView(context);
            textView.setTextSize(13);
            textView.setTextColor(0xff999999);
            textView.setPadding(MiscUtils.dpToPx(8), 0, 0, 0);
            addView(textView);
        }

        void setState(int state) {
            progressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
            switch (state) {
                case STATE_RELEASE:
                    textView.setText("松开立即刷新");
                    break;
                case STATE_REFRESHING:
                    textView.setText("正在刷新...");
                    break;
                default:
                    textView.setText("下拉刷新");
                    break;
            }
        }

    }
}
