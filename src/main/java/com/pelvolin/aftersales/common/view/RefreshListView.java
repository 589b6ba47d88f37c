/*
 * Adds refresh, load-more and item-exposure behaviour to a plain ListView. The pull gesture in
 * onTouchEvent moves a state field between DONE, PULL_To_REFRESH, RELEASE_To_REFRESH and
 * REFRESHING, and releasing in the release state calls the refresh listener. No header view is
 * added here, and changeHeaderViewByState has an empty body. Loading more is driven from onScroll:
 * canLoad records whether the last visible item is in the final lastLoadCount items, and the
 * toLoad latch allows one onLoad each time the list enters that zone. When scrolling comes to
 * rest, ExposedData is asked to report the visible items.
 */
package com.pelvolin.aftersales.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.base.http.LogUtils;
import com.base.http.utils.MiscUtils;
import com.pelvolin.aftersales.common.util.ExposedData;

public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    private float downY = 0;
    private float downX = 0;

    /**
     * Public so callers can compare against the state values.
     */
    public final static int RELEASE_To_REFRESH = 0;
    public final static int PULL_To_REFRESH = 1;
    public final static int REFRESHING = 2;
    public final static int DONE = 3;
    private final static int LOADING = 4;

    private final static int RATIO = 2; // 实际的padding的距离与界面上偏移距离的比例

    private int headContentHeight;

    private int startY;
    private int firstItemIndex;

    private boolean isRecored;

    private int state;

    /**
     * With the default of 1, only the last item opens the load zone.
     */
    private int lastLoadCount = 1;
    /**
     * canLoad is recomputed on every scroll. toLoad stays true after a load until the list leaves
     * the zone, which stops repeat calls while it stays there.
     */
    private boolean canLoad;

    private boolean toLoad;

    private OnRefreshListener refreshListener;

    private OnLoadListener loadListener;

    private IRefreshListViewScrollListener mPinnedScorllListener;
    private IRefreshListViewScrollListener mIRefreshListViewScorllListener;

    private boolean isRefreshable = false;

    // 是否加载数据，滑动到底部时。
    private boolean loadEnable = false;

    // 判断数据是否加载完毕
    private boolean isloadFull = false;

    private int LOGOHEIGHT;

    /**
     * Created with this list in the constructor and driven by exposedData.
     */
    private ExposedData mExposeData;

    public RefreshListView(Context context) {
        this(context, null);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public void setOnCustomScrollListener(IRefreshListViewScrollListener mIRefreshListViewScorllListener) {
        this.mIRefreshListViewScorllListener = mIRefreshListViewScorllListener;
    }

    public void setOnPinnedcrollListener(IRefreshListViewScrollListener mPinnedScorllListener) {
        this.mPinnedScorllListener = mPinnedScorllListener;
    }

    /**
     * The scroll listener and state are set before the footer is added, and exposure tracking
     * comes last.
     */
    public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHead(context);
        initBottom(context);
        mExposeData = new ExposedData(this);
    }

    /***
     * 刷新监听
     *
     */
    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        // Registering a listener also enables pulling.
        isRefreshable = true;
    }

    /**
     * 是否使用刷新
     */
    public void setIsOnRefresh(boolean b) {
        isRefreshable = b;
    }

    /**
     * 是否使用加载
     */
    public void setIsOnLoad(boolean b) {
        loadEnable = b;
    }

    /**
     * 加载监听
     */
    public void setOnLoadListener(OnLoadListener loadListener) {
        this.loadListener = loadListener;
        // Registering a listener also enables loading in onScroll.
        loadEnable = true;
    }

    public void setOnExposureCallBack(ExposedData.OnExposureCallBack back) {
        mExposeData.setOnExposureCallBack(back);
    }

    /**
     * 设置是否进行加载滚动
     */
    public void setOnLoadEnable(boolean b) {
        // Only false has an effect: it turns loading off and removes the footer, which is not
        // added back here.
        if (mFooterView != null && !b) {
            loadEnable = b;
            removeFooterView(mFooterView);
        }
    }

    /**
     * 数据是否加载完毕
     */
    public void isEnd() {
        // Blocks further loads through the check in preLoad and shows the footer's state 1.
        isloadFull = true;
        setBottomContent(true);
    }

    /**
     * 数据是否加载完毕
     */
    public void isEnd(boolean isEnd) {
        // Sets the complete flag in every case; the argument only reaches the footer.
        isloadFull = true;
        setBottomContent(isEnd);
    }

    /**
     * 恢复状态
     */
    public void unEnd() {
        isloadFull = false;
        setBottomContent(true);
    }

    /**
     * 单方向操作完成。加载就走这里
     */
    public void onComplete() {
        // toLoad is left as it is. For example, with 50 items and lastLoadCount 5, after a load
        // brings 70 items the zone starts at index 65. The next scroll outside it clears the
        // latch, so a later entry can load again.
        if (state != DONE) {
            state = DONE;
            changeHeaderViewByState();
        }
        setBottomContent(true);

    }

    /**
     * 操作完成
     */
    public void onRefreshComplete() {
        state = DONE;
        changeHeaderViewByState();
        setBottomContent(true);
    }

    /**
     * 加载完成
     */
    public void onLoadComplete() {
        // Updates the footer only; the load latch is cleared by scrolling, not by this call.
        setBottomContent(true);
    }

    public void setTextData(int text) {
        mFooterView.setTextData(text);
    }

    public void setTextData(SpannableStringBuilder text) {
        mFooterView.setTextData(text);
    }

    public void setFooterTipsVisible(boolean b, int strId) {
        mFooterView.setFooterTipsVisible(b, strId);
    }

    private void initHead(Context context) {
        // The list listens to its own scrolling, so outside code should use the two custom
        // listener setters.
        this.setOnScrollListener(this);
        state = DONE;
        isRefreshable = false;
    }

    private RefreshListViewFooter mFooterView;

    private void initBottom(Context context) {
        mFooterView = new RefreshListViewFooter(context);
        addFooterView(mFooterView, null, false);
    }

    private void onRefresh() {
        if (refreshListener != null) {
            // Clears the complete flag before refreshing so loading can resume afterwards.
            isloadFull = false;
            refreshListener.onRefresh();
        }
    }

    public void setPreLoad(int count) {
        // Only sets the zone size; preloading here is always on while loadEnable is true.
        lastLoadCount = count;
    }

    @SuppressLint("NewApi")
    @Override
    public void onScroll(AbsListView view, int firstItem, int visibleChildCount, int totalItemCount) {
        firstItemIndex = firstItem;
        if (firstItem == 0) {
            MiscUtils.disableOverScroll(view);
        }

        if (mIRefreshListViewScorllListener != null) {
            mIRefreshListViewScorllListener.onScroll(view, firstItem, visibleChildCount, totalItemCount);
        }
        if (mPinnedScorllListener != null) {
            mPinnedScorllListener.onScroll(view, firstItem, visibleChildCount, totalItemCount);
        }

        // Runs only for a non-empty list with loading enabled. With 50 items and lastLoadCount 5,
        // the zone starts at index 45, so firstItem 40 with 6 visible makes the last index 45 and
        // sets canLoad.
        if (totalItemCount > 0 && loadEnable) {
            // 最后一个可见项进入末尾 lastLoadCount 项的范围时允许加载
            canLoad = firstItemIndex + visibleChildCount - 1 >= (totalItemCount - 1) - (lastLoadCount - 1);
            preLoad();
        }


    }

    private void preLoad() {
        // Leaving the zone clears the latch so the next entry can load again.
        if (!canLoad && toLoad) {
            toLoad = false;
        }
        if (canLoad && !toLoad && state != REFRESHING && !isloadFull) {
            if (loadListener != null) {
                // The latch is set before the call, so an onScroll that happens during onLoad does
                // not load twice.
                toLoad = true;
                loadListener.onLoad();
            }
        }
    }

    private void setBottomContent(boolean isNetwork) {
        if (isloadFull) {
            mFooterView.setState(1, isNetwork);
        } else {
            mFooterView.setState(0, isNetwork);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mIRefreshListViewScorllListener != null) {
            mIRefreshListViewScorllListener.onScrollStateChanged(view, scrollState);
        }
        if (mPinnedScorllListener != null) {
            mPinnedScorllListener.onScrollStateChanged(view, scrollState);
        }

        // Exposure is reported only when scrolling comes to rest, with false as the flag.
        if(scrollState == SCROLL_STATE_IDLE){
            exposedData(false);
        }


    }

    /**
     * Public so callers can trigger exposure themselves, for example after new data is shown.
     */
    public void exposedData(boolean z){
        mExposeData.expose(z);
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onTouchEvent(MotionEvent event) {

        int tmpY = (int) event.getY();
        int tmpX = (int) event.getX();

        if (isRefreshable) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = tmpX;
                    downY = tmpY;
                    // A pull can start only while the first visible position is 0.
                    if (firstItemIndex == 0 && !isRecored) {
                        isRecored = true;
                        startY = (int) event.getY();
                    }
                    break;

                // Cancel is logged and falls through to the ACTION_UP handling.
                case MotionEvent.ACTION_CANCEL:
                    LogUtils.logWarning("", ">>>>>>>>>>>>>>>");
                case MotionEvent.ACTION_UP:
                    if (state != REFRESHING && state != LOADING) {
                        if (state == DONE) {
                            // 什么都不做
                        }
                        if (state == PULL_To_REFRESH) {
                            state = DONE;
                            changeHeaderViewByState();
                        }
                        if (state == RELEASE_To_REFRESH) {
                            state = REFRESHING;
                            changeHeaderViewByState();
                            onRefresh();
                        }

                    } else {
                        // Lifting during a refresh resets the state to DONE through pageScroll.
                        pageScroll();
                    }
                    isRecored = false;
                    break;

                case MotionEvent.ACTION_MOVE:
                    int y = (int) event.getY();
                    // Captures startY at the first move after reaching the top if the gesture
                    // started lower down.
                    if (!isRecored && firstItemIndex == 0) {
                        isRecored = true;
                        startY = y;
                    }
                    if (state != REFRESHING && isRecored && state != LOADING) {
                        if (downY != tmpY) {
                            // Horizontal over vertical movement must be below tan 70 degrees,
                            // about 2.75, to count as a pull; dx 100 and dy 50 counts.
                            if (Math.abs(downX - tmpX) / Math.abs(downY - tmpY) < Math.tan(Math.toRadians(70))) {
                                int childTop = 0;
                                try {
                                    // A missing second child throws, and the exception is caught,
                                    // which leaves childTop at 0.
                                    childTop = getChildAt(1).getTop();
                                } catch (Exception e) {

                                }
                                // 可以松手去刷新了
                                if (state == RELEASE_To_REFRESH) {
                                    // 往上推了，推到了屏幕足够掩盖head的程度，但是还没有推到全部掩盖的地步
                                    if ((y - startY) > 0) {
                                    }
                                    setSelection(0);
                                    // headContentHeight and LOGOHEIGHT are never assigned in this
                                    // class and stay 0, so the threshold works out to childTop of
                                    // 20 px.
                                    if (childTop < headContentHeight - LOGOHEIGHT + 20) {
                                        state = PULL_To_REFRESH;
                                        changeHeaderViewByState();
                                    }
                                    // 一下子推到顶
                                    else if ((y - startY) <= 0) {
                                        state = DONE;
                                        changeHeaderViewByState();
                                    }
                                }
                                // 还没有到达显示松开刷新的时候,DONE或者是PULL_To_REFRESH状态
                                if (state == PULL_To_REFRESH) {
                                    setSelection(0);
                                    // 下拉到可以进入RELEASE_TO_REFRESH的状态
                                    if (childTop >= headContentHeight - LOGOHEIGHT + 20) {
                                        state = RELEASE_To_REFRESH;
                                        changeHeaderViewByState();
                                    }
                                    // 上推到顶了
                                    else if ((y - startY) <= 0) {
                                        state = DONE;
                                        changeHeaderViewByState();
                                    }
                                }
                                // done状态下
                                if (state == DONE) {
                                    // Any downward move from startY while DONE starts a pull.
                                    if ((y - startY) > 0) {
                                        state = PULL_To_REFRESH;
                                        changeHeaderViewByState();
                                    }
                                }
                                if (state != PULL_To_REFRESH && state == RELEASE_To_REFRESH) {
                                }
                                if (state == RELEASE_To_REFRESH) {
                                }
                            }
                        }
                    }
                    break;
            }
            return super.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Gives callers direct access to the footer for changes that the forwarding setters do not
     * cover.
     */
    public RefreshListViewFooter getmFooterView() {
        return mFooterView;
    }

    private void changeHeaderViewByState() {
    }

    // 重置为完成状态
    public void pageScroll() {
        state = DONE;
        changeHeaderViewByState();
    }

    /**
     * 刷新监听
     */
    public interface OnRefreshListener {
        public void onRefresh();
    }

    /**
     * 加载更多
     */
    public static interface OnLoadListener {
        public void onLoad();
    }

    public static interface onScrollDirectionListener {
        public void onDirection(boolean isDown);
    }

}
