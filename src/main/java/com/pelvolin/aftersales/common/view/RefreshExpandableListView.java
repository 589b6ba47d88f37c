/*
 * Adds pull-to-refresh and load-more behaviour to an expandable list. The constructor inflates a
 * header, hides it with a top padding equal to minus its height, and adds a footer. Touch events
 * in onTouchEvent move a state field between DONE, PULL_To_REFRESH, RELEASE_To_REFRESH and
 * REFRESHING, and changeHeaderViewByState redraws the header and resets its padding for each
 * state. Loading more starts from onScroll once setPreLoad has been called, and otherwise from
 * onScrollStateChanged when the list stops near its end. Both paths set isLoading, which blocks
 * further loads until the caller calls onComplete, onRefreshComplete or onLoadComplete.
 */
package com.pelvolin.aftersales.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.http.LogUtils;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.AppConfig;
import com.pelvolin.aftersales.R;

/**
 * The list registers itself as its own scroll listener in initHead, so outside code should pass
 * scroll callbacks through setOnCustomScrollListener or setOnPinnedcrollListener; calling
 * setOnScrollListener again would replace this class's handling.
 */
public class RefreshExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    /**
     * Touch-down position, compared in ACTION_MOVE with the current point to tell a vertical drag
     * from a sideways one.
     */
    private float downY = 0;
    private float downX = 0;

    /**
     * Header states kept in state; touch handling and the completion calls move between the first
     * four.
     */
    private final static int RELEASE_To_REFRESH = 0;
    private final static int PULL_To_REFRESH = 1;
    private final static int REFRESHING = 2;
    private final static int DONE = 3;
    private final static int LOADING = 4;

    /**
     * Finger travel is divided by this before it becomes padding, so a 200 px drag moves the
     * header 100 px.
     */
    private final static int RATIO = 2; // 实际的padding的距离与界面上偏移距离的比例

    private LayoutInflater inflater;

    private View headView;

    private TextView tipsTextview;

    private ProgressBar hprogressBar;

    private RotateAnimation mFlipAnimation;
    private RotateAnimation mReverseFlipAnimation;

    /**
     * Measured height of the whole header; a top padding of minus this value hides it completely.
     */
    private int headContentHeight;

    /**
     * startY is the y where the pull started, and it is captured only while the first visible
     * position is 0; firstItemIndex is copied from each onScroll call.
     */
    private int startY;
    private int firstItemIndex;

    /**
     * True once startY has been captured for the current gesture; ACTION_UP and ACTION_CANCEL
     * clear it.
     */
    private boolean isRecored;

    private int state;

    /**
     * Set when a drag moves back from RELEASE_To_REFRESH to PULL_To_REFRESH, so the header plays
     * the reverse arrow flip once.
     */
    private boolean isBack;

    private OnRefreshListener refreshListener;

    private OnLoadListener loadListener;
    /**
     * preLoad switches load triggering from onScrollStateChanged to onScroll, isLoading allows one
     * load at a time, unPreLoad blocks preloading from a lift during refresh until the next
     * ACTION_DOWN, and lastLoadCount is how many items from the end a preload starts.
     */
    private boolean preLoad;
    private boolean isLoading;
    private boolean unPreLoad;
    private int lastLoadCount;

    private ImageView mHeaderTopIcon;
    /**
     * Measured height of the top icon, used for the padding while refreshing and for the release
     * threshold.
     */
    private int LOGOHEIGHT;


    private IRefreshListViewScrollListener mPinnedScorllListener;
    private IRefreshListViewScrollListener mIRefreshListViewScorllListener;

    private  AppConfig prefs;

    /**
     * Only stored and returned here; no logic in this class reads it.
     */
    private int pageSize=20;

    /**
     * Gates all pull handling in onTouchEvent; initHead sets it to false and setOnRefreshListener
     * turns it on.
     */
    private boolean isRefreshable = false;

    // 是否加载数据，滑动到底部时。
    private boolean loadEnable = false;

    // 判断数据是否加载完毕
    private boolean isloadFull = false;

    private Context mContext;

    private ImageView head_arrowImageView;


    public RefreshExpandableListView(Context context) {
        this(context, null);
    }

    public RefreshExpandableListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public void setOnCustomScrollListener(IRefreshListViewScrollListener mIRefreshListViewScorllListener) {
        this.mIRefreshListViewScorllListener = mIRefreshListViewScorllListener;
    }

    public void setOnPinnedcrollListener(IRefreshListViewScrollListener mPinnedScorllListener) {
        this.mPinnedScorllListener = mPinnedScorllListener;
    }

    /**
     * init runs before initBootom, so the header is added before the footer and sits at adapter
     * position 0.
     */
    public RefreshExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext=context;
        prefs = AppConfig.getInstance(mContext);
        init();
        initBootom(context);
    }

    /***
     * 刷新监听
     */
    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        // Registering a listener also enables pulling, so setIsOnRefresh(false) must come after
        // this call to keep pulling off.
        isRefreshable = true;
    }

    /**
     * 是否使用刷新
     */
    public void setIsOnRefresh(boolean b) {
        isRefreshable = b;
    }

    /**是否使用加载
     */
    public void setIsOnLoad(boolean b) {
        loadEnable = b;
    }



    /**
     * 加载监听
     */
    public void setOnLoadListener(OnLoadListener loadListener) {
        this.loadListener = loadListener;
        // Registering a listener also enables bottom loading.
        loadEnable = true;
    }

    /**
     * 设置是否进行加载滚动
     */
    public void setOnLoadEnable(boolean b) {
        // Only a false argument has any effect: it turns loading off and removes the footer;
        // passing true changes nothing and does not add the footer back.
        if (mFooterView != null && !b) {
            loadEnable = b;
            removeFooterView(mFooterView);
        }
    }

    public boolean isLoadEnable() {
        return loadEnable;

    }




    /**
     * 加载更多
     */
    public static interface OnLoadListener {
        public void onLoad();
    }

    /**
     * 刷新监听
     *
     */
    public interface OnRefreshListener {
        public void onRefresh();
    }

    /**
     * 数据是否加载完毕
     */
    public void isEnd() {
        // Marks the data as complete, which blocks both load triggers, and switches the footer to
        // its state 1.
        isloadFull = true;
        setBottomContent(true);
    }

    /**
     * 数据是否加载完毕
     */
    public void isEnd(boolean isEnd) {
        // Sets the complete flag in every case; the argument is only passed to the footer as its
        // second value.
        isloadFull = true;
        setBottomContent(isEnd);
    }

    /**
     * 恢复状态
     */
    public void unEnd() {
        // Clears the complete flag so loading can fire again, and puts the footer back in state 0.
        isloadFull = false;
        setBottomContent(true);
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int size){
        pageSize = size;
    }

    /**
     * 单方向操作完成。没有刷新标到的。加载就走这里
     */
    public void onComplete() {
        // The header is redrawn only when leaving another state, because a DONE redraw would reset
        // the padding again. isLoading is then cleared so the next load can start.
        if (state != DONE) {
            state = DONE;
            changeHeaderViewByState();
        }
        isLoading = false;
        setBottomContent(true);

    }

    /**
     * 操作完成
     */
    public void onRefreshComplete() {
        // Unlike onComplete, this always redraws the header, even when it is already DONE.
        state = DONE;
        isLoading = false;
        changeHeaderViewByState();
        setBottomContent(true);
    }

    /**
     * 加载完成
     */
    public void onLoadComplete() {
        isLoading = false;
        setBottomContent(true);
    }

    public void setTextData(int text) {
        // Forwards to the footer created in the constructor.
        mFooterView.setTextData(text);
    }

    public void setFooterTipsVisible(boolean b, int strId) {
        mFooterView.setFooterTipsVisible(b, strId);
    }

    private void init() {
        // 设置滚动箭头
        mFlipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // The forward flip turns the arrow from 0 to -180 degrees about its centre in 250 ms, and
        // fillAfter keeps it turned; the reverse animation below undoes it.
        mFlipAnimation.setInterpolator(new LinearInterpolator());
        mFlipAnimation.setDuration(250);
        mFlipAnimation.setFillAfter(true);
        mReverseFlipAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
        mReverseFlipAnimation.setDuration(250);
        mReverseFlipAnimation.setFillAfter(true);

        inflater = LayoutInflater.from(getContext());
        initHead();
        // Read after initHead has measured the header, which also measured this child, so the
        // height is known before any layout pass.
        LOGOHEIGHT = mHeaderTopIcon.getMeasuredHeight();
    }

    private void initHead() {
        // Inflated without a parent, so the view may have no layout params; measureView then falls
        // back to MATCH_PARENT by WRAP_CONTENT.
        headView = (LinearLayout) inflater.inflate(R.layout.aftersales_refresh_head, null);
        mHeaderTopIcon = (ImageView) headView.findViewById(R.id.head_top_icon);
        head_arrowImageView = (ImageView)headView.findViewById(R.id.head_arrowImageView);
        hprogressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
        tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);
        mHeaderTopIcon.setBackgroundResource(R.drawable.ic_refresh_head_top_icon);
        // 默认隐藏头部
        measureView(headView);
        headContentHeight = headView.getMeasuredHeight();
        // With a 200 px header the top padding becomes -200, which pushes the header fully out of
        // view.
        topPadding(-headContentHeight);
        // Added as a non-selectable header, so the first data row is child 1, which onTouchEvent
        // reads as childTop.
        addHeaderView(headView, null, false);
        this.setOnScrollListener(this);
        state = DONE;
        isRefreshable = false;
    }

    /**
     * Scales the bitmap uniformly so its width matches the screen's short side. For example, a 540
     * by 300 image on a 1080 short side gets scale 2 and becomes 1080 by 600. The source is left
     * as it is and a new bitmap is returned.
     */
    public static Bitmap zoomImage(Bitmap bitmap, Context context) {
        // 获取这个图片的宽和高
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算缩放比例
        float s = MiscUtils.getScreenShortSide() / width;
        matrix.postScale(s, s);
        // 创建新的图片
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, true);
        return resizedBitmap;
    }

    RefreshListViewFooter mFooterView;

    private void initBootom(Context context) {
        mFooterView = new RefreshListViewFooter(context);
        // The footer is added as non-selectable and shows the load state through setBottomContent.
        addFooterView(mFooterView, null, false);
    }

    private void onRefresh() {
        // Without a listener nothing happens, and the state stays REFRESHING until a completion
        // call. With one, the complete flag is cleared first so paging can restart after the
        // refresh.
        if (refreshListener != null) {
            isloadFull = false;
            refreshListener.onRefresh();
        }
    }

    /**
     * Turns on preload mode, which replaces the idle-at-bottom trigger in onScrollStateChanged.
     */
    public void setPreLoad(int count) {
        preLoad = true;
        lastLoadCount = count;
    }

    @SuppressLint("NewApi")
    @Override
    public void onScroll(AbsListView view, int firstItem, int visibleChildCount, int totalItemCount) {
        // Stored for onTouchEvent and onScrollStateChanged, which both test whether the top row is
        // showing.
        firstItemIndex = firstItem;
        if(firstItem == 0){
            MiscUtils.disableOverScroll(view);
        }
        if (preLoad) {
            // Preloading is held off while a refresh is running.
            if (state != REFRESHING) {
                if (isLoading || unPreLoad || isLoading || isloadFull) {
                    //do not load
                } else {
                    // totalItemCount includes the header and footer. With 45 items and
                    // lastLoadCount 5, count is 40, and a load fires once first + visible reaches
                    // 40 or more.
                    int count = (totalItemCount - lastLoadCount);
                    if ((firstItemIndex + visibleChildCount) >= count) {
                        // isLoading is set even when no listener is registered, so later preloads
                        // wait for onComplete or onLoadComplete.
                        isLoading = true;
                        if (loadListener != null) {
                            loadListener.onLoad();
                            LogUtils.logVerbose("preLoad", "开始预加载!   loadStartCount =" + count + "  first = " + firstItemIndex + "  last = " + (firstItemIndex + visibleChildCount));
                        }
                    }
                }
            }
        }

        // Outside listeners get every scroll callback after this class's own handling.
        if (mIRefreshListViewScorllListener != null) {
            mIRefreshListViewScorllListener.onScroll(view, firstItem, visibleChildCount, totalItemCount);
        }
        if (mPinnedScorllListener != null) {
            mPinnedScorllListener.onScroll(view, firstItem, visibleChildCount, totalItemCount);
        }
    }

    /**
     * The footer gets state 1 once all data is loaded and state 0 otherwise, and isNetwork passes
     * through unchanged.
     */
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

        // This path needs loading enabled and the list scrolled off the top. A short list whose
        // first visible position stays 0 never loads from here.
        if (loadEnable && firstItemIndex != 0) {
            // getCount includes the header and footer, so with 22 entries loadIndex is 20, the
            // position just above the footer.
            int loadIndex = view.getCount() - 2;
            // Fires only outside preload mode, when the scroll has come to rest, no load is
            // running, data is not complete, and the last visible position has reached loadIndex.
            if (!preLoad && !isLoading && !isloadFull && scrollState == OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= loadIndex) {
                isLoading = true;
                if (loadListener != null) {
                    loadListener.onLoad();
                    LogUtils.logVerbose("preLoad", "加载!");
                }
            }
        }
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onTouchEvent(MotionEvent event) {


        int tmpY = (int) event.getY();
        int tmpX = (int) event.getX();

        if (isRefreshable) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Each new gesture clears the block set by lifting the finger during a
                    // refresh.
                    unPreLoad = false;
                    downX = tmpX;
                    downY = tmpY;
                    // A pull can start only while the top row is the first visible one.
                    if (firstItemIndex == 0 && !isRecored) {
                        isRecored = true;
                        startY = (int) event.getY();
                    }
                    break;

                // Cancel is logged and then falls through to the ACTION_UP handling, so the header
                // is settled either way.
                case MotionEvent.ACTION_CANCEL:
                    LogUtils.logWarning("", ">>>>>>>>>>>>>>>");
                case MotionEvent.ACTION_UP:
                    if (state != REFRESHING && state != LOADING) {
                        if (state == DONE) {
                            // 什么都不做
                        }
                        // Releasing before the threshold cancels the pull; releasing past it
                        // starts the refresh.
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
                        // Lifting the finger while REFRESHING sets unPreLoad and calls pageScroll,
                        // which puts the state back to DONE and hides the header.
                        unPreLoad = true;
                        pageScroll();
                    }
                    // Per-gesture flags are cleared so the next gesture records a fresh startY.
                    isRecored = false;
                    isBack = false;
                    break;

                case MotionEvent.ACTION_MOVE:
                    int y = (int) event.getY();
                    // If the gesture began lower in the list, startY is captured at the first move
                    // event after the list reaches the top.
                    if (!isRecored && firstItemIndex == 0) {
                        isRecored = true;
                        startY = y;
                    }
                    if (state != REFRESHING && isRecored && state != LOADING) {
                        // Skipped when y equals the down y, so the ratio below never divides by
                        // zero.
                        if (downY != tmpY) {
                            // tan 70 degrees is about 2.75. A move of dx 100 and dy 50 gives 2,
                            // which counts as a vertical pull, while dx 300 and dy 50 gives 6 and
                            // is ignored.
                            if (Math.abs(downX - tmpX) / Math.abs(downY - tmpY) < Math.tan(Math.toRadians(70))) {
                                int childTop = 0;
                                try {
                                    // Top of the first row below the header. With fewer than two
                                    // children, getChildAt returns null, the exception is caught
                                    // and childTop stays 0.
                                    childTop = getChildAt(1).getTop();
                                } catch (Exception e) {

                                }
                                // 可以松手去刷新了
                                if (state == RELEASE_To_REFRESH) {
                                    // 往上推了，推到了屏幕足够掩盖head的程度，但是还没有推到全部掩盖的地步
                                    if ((y - startY) > 0) {
                                    }
                                    // Keeps the list pinned to its first position while the header
                                    // is being pulled.
                                    setSelection(0);
                                    // With a 200 px header and an 80 px icon, the threshold is 200
                                    // - 80 + 20 = 140, so the first row must lie at least 140 px
                                    // down to stay in the release state.
                                    if (childTop < headContentHeight - LOGOHEIGHT + 20) {
                                        state = PULL_To_REFRESH;
                                        isBack = true;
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
                                    if ((y - startY) > 0) {
                                        state = PULL_To_REFRESH;
                                        changeHeaderViewByState();
                                    }
                                }
                                // 更新head的size
                                if (state == PULL_To_REFRESH || state == RELEASE_To_REFRESH) {
                                    // With a 200 px header and a 300 px drag, the padding is -200
                                    // + 150 = -50, so 150 px of the header shows.
                                    topPadding(-headContentHeight + (y - startY) / RATIO);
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

    // 当状态改变时候，调用该方法，以更新界面
    private void changeHeaderViewByState() {
        // Each branch sets the arrow, progress bar and tip text. Only REFRESHING and DONE change
        // the padding, because during a drag onTouchEvent sets it.
        switch (state) {
            case RELEASE_To_REFRESH:

                hprogressBar.setVisibility(View.GONE);
                tipsTextview.setVisibility(View.VISIBLE);
                head_arrowImageView.setVisibility(View.VISIBLE);
                head_arrowImageView.clearAnimation();
                head_arrowImageView.startAnimation(mFlipAnimation);
                tipsTextview.setText(R.string.pull_to_refresh_release_label);
                break;
            case PULL_To_REFRESH:
                hprogressBar.setVisibility(View.GONE);
                tipsTextview.setVisibility(View.VISIBLE);
                head_arrowImageView.setVisibility(View.VISIBLE);

                head_arrowImageView.clearAnimation();
                // 是由RELEASE_To_REFRESH状态转变来的
                if (isBack) {
                    isBack = false;
                    head_arrowImageView.clearAnimation();
                    head_arrowImageView.startAnimation(mReverseFlipAnimation);
                    tipsTextview.setText(R.string.pull_to_refresh_pull_label);
                } else {
                    tipsTextview.setText(R.string.pull_to_refresh_pull_label);
                }
                break;

            case REFRESHING:
                // A padding of minus the icon height leaves the header showing except for the top
                // icon's height.
                topPadding(-LOGOHEIGHT);
                hprogressBar.setVisibility(View.VISIBLE);
                head_arrowImageView.clearAnimation();
                head_arrowImageView.setVisibility(View.GONE);
                tipsTextview.setText(R.string.pull_to_refresh_refreshing_label);
                break;
            case DONE:
                // Hides the header again and restores the arrow image and pull text for the next
                // pull.
                topPadding(-headContentHeight);
                head_arrowImageView.clearAnimation();
                head_arrowImageView.setImageResource(R.drawable.pull_refresh_top);
                hprogressBar.setVisibility(View.GONE);
                tipsTextview.setText(R.string.pull_to_refresh_pull_label);
                break;
        }
    }

    // 重置为完成状态
    public void pageScroll() {
        // Public way to drop any pull or refresh display back to the hidden DONE state.
        state = DONE;
        changeHeaderViewByState();
    }

    // 设置头部的顶部内边距
    private void topPadding(int topPadding) {
        // Only the top padding changes; the other three paddings are kept.
        headView.setPadding(headView.getPaddingLeft(), topPadding, headView.getPaddingRight(), headView.getPaddingBottom());
        headView.invalidate();
    }

    /**
     * Measures a view that is not yet attached, using an unspecified parent width. The height is
     * exact when the layout params give a positive size, and otherwise unspecified so the view
     * reports its natural height.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

}
