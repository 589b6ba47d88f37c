/*
 * Hides a header above the content and a footer below it using negative margins, and reveals them
 * as the user drags. onInterceptTouchEvent takes the gesture once the finger passes the touch slop
 * while the content sits at the matching edge. onTouchEvent then moves the header or footer by
 * half the finger's travel. On release, a full pull starts a refresh and calls the listener; a
 * shorter one springs back. A refresh lasts until the caller invokes onHeaderRefreshComplete or
 * onFooterRefreshComplete, and no new pull is intercepted meanwhile.
 */
package com.pelvolin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Vertical container that refreshes by pulling its content down at the top (header) and loads more
 * by pulling it up at the bottom (footer). The content is the first child given in the layout.
 * Once the list is at its end (isEnd) the footer shows its end tip and pulling up loads nothing.
 */
public class PullToRefreshView extends LinearLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    /**
     * PULL means the panel is dragged less than its own height; RELEASE means letting go now would
     * refresh; REFRESHING means the listener has run and the panel is held open.
     */
    private static final int IDLE = 0;
    private static final int PULL = 1;
    private static final int RELEASE = 2;
    private static final int REFRESHING = 3;

    private TextView header;
    private TextView footer;
    private int headerHeight;
    private int footerHeight;
    private int touchSlop;

    /**
     * Raw screen Y of the down event; every move distance is measured from it.
     */
    private float lastY;
    private int headerState = IDLE;
    private int footerState = IDLE;
    /** +1 while the header is being pulled, -1 while the footer is. */
    private int pullDirection;
    private boolean pullDownAble = true;
    private boolean pullUpAble = true;
    private boolean end;
    private String endTips = "没有更多了";

    private OnHeaderRefreshListener headerListener;
    private OnFooterRefreshListener footerListener;

    public PullToRefreshView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 50 dp, truncated to whole pixels; the footer uses the same height.
        headerHeight = (int) (50 * getResources().getDisplayMetrics().density);
        footerHeight = headerHeight;
        header = tip(context, "下拉刷新");
        footer = tip(context, "上拉加载更多");
        LayoutParams hp = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        // A top margin of minus its own height puts the header just above the visible area.
        hp.topMargin = -headerHeight;
        // The header takes index 0 before inflation adds the layout's children, which is why
        // content() looks at index 1.
        addView(header, 0, hp);
    }

    private TextView tip(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv.setTextColor(0xff999999);
        tv.setText(text);
        return tv;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutParams fp = new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight);
        // Added after the inflated children so the footer comes last, hidden below the bottom edge
        // by its negative margin.
        fp.bottomMargin = -footerHeight;
        addView(footer, fp);
    }

    /** The content: the first child after the header. */
    private View content() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private boolean contentAtTop() {
        View v = content();
        if (v instanceof AbsListView) {
            AbsListView list = (AbsListView) v;
            // An empty list counts as at the top; otherwise the first row must be position 0, with
            // its top not above the top padding.
            return list.getChildCount() == 0
                    || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
        }
        if (v instanceof ScrollView) {
            return v.getScrollY() <= 0;
        }
        // Any other content counts as always at the top, and contentAtBottom does the same for the
        // bottom, so for such content either pull can start.
        return true;
    }

    private boolean contentAtBottom() {
        View v = content();
        if (v instanceof AbsListView) {
            AbsListView list = (AbsListView) v;
            int count = list.getCount();
            if (count == 0) {
                return true;
            }
            View last = list.getChildAt(list.getChildCount() - 1);
            // The list is at the bottom only when the last adapter item is visible and ends within
            // the height minus the bottom padding.
            return list.getLastVisiblePosition() == count - 1 && last != null
                    && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
        }
        if (v instanceof ScrollView) {
            ScrollView sv = (ScrollView) v;
            View child = sv.getChildAt(0);
            return child == null || sv.getScrollY() + sv.getHeight() >= child.getHeight();
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While either side is refreshing, every event goes to the content.
        if (headerState == REFRESHING || footerState == REFRESHING) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                pullDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - lastY;
                // Pulling down is checked first. Each direction needs its flag, its listener and
                // the content at that edge. With a slop of 16 px, a 20 px move down at the top
                // starts a header pull.
                if (dy > touchSlop && pullDownAble && headerListener != null && contentAtTop()) {
                    pullDirection = 1;
                    return true;
                }
                // After isEnd, no upward pull is intercepted.
                if (dy < -touchSlop && pullUpAble && !end && footerListener != null && contentAtBottom()) {
                    pullDirection = -1;
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Half the finger's travel since the down event. With headerHeight 100, a 250 px
                // drag gives 125, so the margin is -100 + 125 = 25 and the state is RELEASE.
                float dy = (ev.getRawY() - lastY) / 2;
                if (pullDirection > 0) {
                    setHeaderMargin((int) (-headerHeight + Math.max(0, dy)));
                    headerState = dy >= headerHeight ? RELEASE : PULL;
                    header.setText(headerState == RELEASE ? "松开刷新" : "下拉刷新");
                } else if (pullDirection < 0) {
                    // Only upward travel counts; moving back below the start point gives 0.
                    setFooterPull((int) Math.max(0, -dy));
                    footerState = -dy >= footerHeight ? RELEASE : PULL;
                    footer.setText(footerState == RELEASE ? "松开加载" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release short of full height springs back through the same reset the caller
                // uses to end a refresh.
                if (pullDirection > 0) {
                    if (headerState == RELEASE) {
                        headerRefreshing();
                    } else {
                        onHeaderRefreshComplete();
                    }
                } else if (pullDirection < 0) {
                    if (footerState == RELEASE) {
                        footerRefreshing();
                    } else {
                        onFooterRefreshComplete();
                    }
                }
                // Cleared so the next gesture has to win interception again.
                pullDirection = 0;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderMargin(int topMargin) {
        LayoutParams lp = (LayoutParams) header.getLayoutParams();
        lp.topMargin = topMargin;
        header.setLayoutParams(lp);
    }

    private void setFooterPull(int pulled) {
        LayoutParams lp = (LayoutParams) footer.getLayoutParams();
        // The footer is revealed at most to its full height, but the content moves up by the whole
        // pull. With footerHeight 100 and a pull of 60, the margin is -40 and the content shifts
        // 60 px up.
        lp.bottomMargin = -footerHeight + Math.min(pulled, footerHeight);
        footer.setLayoutParams(lp);
        View v = content();
        if (v != null) {
            v.setTranslationY(-pulled);
        }
    }

    private void headerRefreshing() {
        headerState = REFRESHING;
        // Margin 0 holds the header fully visible while refreshing.
        setHeaderMargin(0);
        header.setText("正在刷新...");
        if (headerListener != null) {
            // The listener runs synchronously inside the touch event; the refreshing state lasts
            // until onHeaderRefreshComplete is called.
            headerListener.onHeaderRefresh(this);
        }
    }

    private void footerRefreshing() {
        footerState = REFRESHING;
        setFooterPull(footerHeight);
        footer.setText("正在加载...");
        if (footerListener != null) {
            footerListener.onFooterRefresh(this);
        }
    }

    public void onHeaderRefreshComplete() {
        headerState = IDLE;
        header.setText("下拉刷新");
        setHeaderMargin(-headerHeight);
    }

    public void onFooterRefreshComplete() {
        footerState = IDLE;
        // After isEnd, the footer keeps the end tip instead of returning to the pull hint.
        footer.setText(end ? endTips : "上拉加载更多");
        setFooterPull(0);
    }

    /** The list has no more pages: pulling up loads nothing. */
    public void isEnd() {
        end = true;
        footer.setText(endTips);
    }

    /** The list has more pages again (e.g. after a refresh). */
    public void unEnd() {
        end = false;
        footer.setText("上拉加载更多");
    }

    /** The end tip of the footer (a string resource), shown at the end when visible is on. */
    public void setFooterTipsVisible(boolean visible, int tipsResId) {
        // Hidden tips are stored as an empty string, so at the end the footer is still there but
        // shows no text.
        endTips = visible ? getResources().getString(tipsResId) : "";
        if (end) {
            footer.setText(endTips);
        }
    }

    public void setPullDownAble(boolean able) {
        pullDownAble = able;
    }

    public void setPullUpAble(boolean able) {
        pullUpAble = able;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        footerListener = listener;
    }
}
