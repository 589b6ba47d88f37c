/*
 * Turns an ExpandableListView into a pull-to-refresh, load-more list. A head view is added as the
 * first header and hidden with a negative top padding. onTouchEvent follows a downward drag from
 * the top through the pull, release and refreshing states, then calls OnRefreshListener.
 * changeHeaderViewByState and topPadding redraw the head for each state. Loading more starts
 * either from onScroll (preload) or from onScrollStateChanged (at idle), and both share the
 * isLoading and isloadFull flags. Callers end each round with onComplete, onRefreshComplete or
 * onLoadComplete, which clear isLoading and reset the head and footer.
 */
package com.pelvolin.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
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

import com.pelvolin.lib.R;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.JPImageUtil;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.Utils;

public class RefreshExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    /**
     * Coordinates of the latest ACTION_DOWN, used in ACTION_MOVE to tell a mostly vertical drag
     * from a sideways one.
     */
    private float downX = 0;
    private float downY = 0;

    /**
     * Header states held in state; DONE is the resting, hidden state. RATIO divides the finger
     * distance, so the head moves half as far as the finger.
     */
    private static final int RELEASE_To_REFRESH = 0;
    private static final int PULL_To_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int DONE = 3;
    private static final int LOADING = 4;
    private static final int RATIO = 2;

    RefreshListViewFooter mFooterView;
    private LayoutInflater inflater;
    private View headView;
    private TextView tipsTextview;
    private ImageView head_arrowImageView;
    /**
     * True once startY holds the Y where a drag from the list top began; cleared on up or cancel.
     */
    private boolean isRecored;
    /**
     * Measured height of the whole head; a top padding of minus this value hides it completely.
     */
    private int headContentHeight;
    private ProgressBar hprogressBar;
    private RotateAnimation mFlipAnimation;
    private RotateAnimation mReverseFlipAnimation;
    private int startY;
    private int state;
    /**
     * Set when the state falls back from release to pull, so the arrow is turned back with the
     * reverse animation.
     */
    private boolean isBack;
    private int pageSize = 20;
    /**
     * isRefreshable gates all pull handling in onTouchEvent, loadEnable gates idle-time loading,
     * and isloadFull stops both load triggers and puts the footer in state 1.
     */
    private boolean isRefreshable = false;
    private boolean loadEnable = false;
    private boolean isloadFull = false;

    private OnRefreshListener refreshListener;
    private OnLoadListener loadListener;
    /**
     * True from the moment a load is requested until a complete method clears it, so each round
     * requests a load at most once.
     */
    private boolean isLoading;
    /**
     * preLoad selects the onScroll trigger over the idle one; unPreLoad, set when a finger lifts
     * during a refresh, blocks preloading until the next ACTION_DOWN.
     */
    private boolean preLoad;
    private int lastLoadCount;
    private boolean unPreLoad;
    private Context mContext;
    private ConfigPrefs prefs;
    private ImageView mHeaderTopIcon;
    /**
     * Measured height of the top icon; the refreshing head is shifted up by this much, and it
     * enters the release threshold.
     */
    private int LOGOHEIGHT;
    private IRefreshListViewScrollListener mPinnedScorllListener;

    /**
     * First visible position from the last onScroll; 0 means the head row is on screen, which both
     * pulling and idle loading check.
     */
    private int firstItemIndex;
    private IRefreshListViewScrollListener mIRefreshListViewScorllListener;

    public void setOnCustomScrollListener(IRefreshListViewScrollListener l) {
        mIRefreshListViewScorllListener = l;
    }

    public void setOnPinnedcrollListener(IRefreshListViewScrollListener l) {
        this.mPinnedScorllListener = l;
    }

    public RefreshExpandableListView(Context context) {
        this(context, null);
    }

    public RefreshExpandableListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }
    public RefreshExpandableListView(Context context, AttributeSet attrs,
            int defStyle) {
        // prefs must be set before init, because initHead reads the drop-down picture from it;
        // init adds the head before initBootom adds the footer.
        super(context, attrs, defStyle);
        mContext = context;
        prefs = ConfigPrefs.getInstance(mContext);
        init();
        initBootom(context);
    }
    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        isRefreshable = true;

    }
    /**
     * 是否打开顶部刷新
     * @param isOnRefresh
     */
    public void setIsOnRefresh(boolean isOnRefresh){
        isRefreshable = isOnRefresh;
    }
    /**
     * 是否打开底部加载
     * @param isOnLoad
     */
    public void setIsOnLoad(boolean isOnLoad){
        loadEnable = isOnLoad;
    }
    public void setOnLoadListener(OnLoadListener load) {
        this.loadListener = load;
        loadEnable = true;
    }

    public void setOnLoadEnable(boolean load) {
        // Only disabling has an effect: it clears loadEnable and removes the footer, while passing
        // true changes nothing.
        if (mFooterView != null && !load) {
            loadEnable = load;
            removeFooterView(mFooterView);
        }
    }

    public boolean isLoadEnable() {
        return loadEnable;
    }

    public void isEnd() {
        // Marks the data as fully loaded, so neither load trigger fires, and puts the footer in
        // its end state; the overload lets the caller hide the footer tips.
        isloadFull = true;
        setBottomContent(true);
    }

    public void isEnd(boolean showTips) {
        isloadFull = true;
        setBottomContent(showTips);
    }

    public void unEnd(){
        // Allows loading again and returns the footer to its normal state.
        isloadFull = false;
        setBottomContent(true);
    }
    
    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void onComplete() {
        // Redraws the head only if it is not already at rest, so finishing a plain load doesn't
        // rerun the DONE layout.
        if (state != DONE) {
            state = DONE;
            changeHeaderViewByState();
        }
        isLoading = false;
        setBottomContent(true);
    }

    public void onRefreshComplete() {
        // Unlike onComplete, always reapplies the DONE layout, hiding the head.
        state = DONE;
        isLoading = false;
        changeHeaderViewByState();
        setBottomContent(true);
    }

    public void onLoadComplete() {
        // Ends a load round without touching the head.
        isLoading = false;
        setBottomContent(true);

    }

    public void setTextData(int id) {
        mFooterView.setTextData(id);
    }

    public void setFooterTipsVisible(boolean footerTipsVisi, int colorId) {
        mFooterView.setFooterTipsVisible(footerTipsVisi, colorId);
    }

    private void init() {

        // The arrow turns 180 degrees around its centre over 250 ms and keeps its end angle, so it
        // stays flipped during release; the reverse animation turns it back.
        mFlipAnimation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mFlipAnimation.setInterpolator(new LinearInterpolator());
        mFlipAnimation.setDuration(250);
        mFlipAnimation.setFillAfter(true);
        mReverseFlipAnimation = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
        mReverseFlipAnimation.setDuration(250);
        mReverseFlipAnimation.setFillAfter(true);

        inflater = LayoutInflater.from(getContext());
        initHead();

        // The icon was already measured by initHead's measureView call on the whole head, so its
        // height is known here.
        LOGOHEIGHT = mHeaderTopIcon.getMeasuredHeight();
    }

    private void initHead() {

        headView = (LinearLayout) inflater.inflate(R.layout.refresh_head, null);
        mHeaderTopIcon= (ImageView) headView.findViewById(R.id.head_top_icon);
        head_arrowImageView = (ImageView) headView
                .findViewById(R.id.head_arrowImageView);
        hprogressBar = (ProgressBar) headView
                .findViewById(R.id.head_progressBar);
        tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);


        // With a stored picture path, the loaded bitmap is scaled and shown, and if loading or
        // scaling yields null the icon stays empty; without a path the bundled drawable is used.
        if(!TextUtils.isEmpty(prefs.getDropdownpic())){
            Bitmap bm = JPImageUtil.getBitmapFromLocal(prefs.getDropdownpic());
            if(bm != null)
            bm = zoomImage(bm, mContext);

            if(bm!=null){
                mHeaderTopIcon.setImageBitmap(bm);
            }
        }else{
            mHeaderTopIcon.setBackgroundResource(R.drawable.ic_refresh_head_top_icon);
        }
        // Measuring before any layout gives the head's natural height, and the negative padding
        // hides it before it is drawn.
        measureView(headView);
        headContentHeight = headView.getMeasuredHeight();
        topPadding(-headContentHeight);
        // Added as a non-selectable header, so it is position 0 and the first group row is child 1
        // when the list is at the top.
        addHeaderView(headView, null, false);
        // The list listens to its own scroll events; outside listeners receive them through the
        // two custom listener fields instead.
        setOnScrollListener(RefreshExpandableListView.this);

        state = DONE;
        // Pulling stays off until setOnRefreshListener or setIsOnRefresh(true) turns it on.
        isRefreshable = false;
    }

    public static Bitmap zoomImage(Bitmap bgimage, Context context) {
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        Matrix matrix = new Matrix();

        // Both axes use one factor, so the aspect ratio holds: a 360×120 bitmap with a width of
        // 1080 from Utils scales by 3.0 to 1080×360.
        float scaleWidth = (float) Utils.getInstance().getWidth(context)/width;
        float scaleHeight = scaleWidth;
        matrix.postScale(scaleWidth, scaleHeight);
        // create the bitmap
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
                (int) height, matrix, true);
        return bitmap;
    }

    private void initBootom(Context context) {
        mFooterView = new RefreshListViewFooter(context);
        addFooterView(mFooterView, null, false);
    }

    private void onRefresh() {
        if (refreshListener != null) {
            // A refresh starts from the beginning, so the end-of-data mark is dropped before the
            // callback; with no listener nothing changes.
            isloadFull = false;
            refreshListener.onRefresh();
        }
    }

    public interface OnRefreshListener {
        public void onRefresh();
    }

    public interface OnLoadListener {
        public void onLoad();
    }

    /**
     * @param lastLoadCount
     *            最后一个可见项目 - lastLoadCount 当到达 totalCount-lastLoadCount 时进行回调
     *            需要刷新数据的时候回调
     */
    public void setPreLoad(int lastLoadCount) {
        // Moves load triggering from scroll idle to onScroll, and nothing shown turns it off
        // again.
        preLoad = true;
        this.lastLoadCount = lastLoadCount;

    }

    @SuppressLint("NewApi")
    public void onScroll(AbsListView view, int firstVisiableItem,
            int visiableItemCount, int totalItemCount) {
        firstItemIndex = firstVisiableItem;
        if (firstVisiableItem == 0) {
            Utils.getInstance().setOverScrollMode(view);
        }
        if (preLoad && state != REFRESHING) {
            if (!unPreLoad && !isLoading && !isloadFull) {
                // Example: with 42 items in total, head and footer included, and lastLoadCount 5,
                // loadStartCount is 37, so onLoad fires when first plus visible count is 37 or 38.
                // Only these exact values count. isLoading is set even when no listener is
                // registered.
                int loadStartCount = totalItemCount - lastLoadCount;
                int lastVisiItem = firstVisiableItem + visiableItemCount;
                if (lastVisiItem == loadStartCount
                        || lastVisiItem == loadStartCount + 1) {
                    isLoading = true;
                    if (null != loadListener) {
                        loadListener.onLoad();
                        JPLog.i("preLoad", "开始预加载!   loadStartCount ="
                                + loadStartCount + "  first = "
                                + firstVisiableItem + "  last = "
                                + lastVisiItem);
                    }
                }
            }
        }
		// Outside listeners get every scroll event, after the preload check.
		if (mIRefreshListViewScorllListener != null) {
			mIRefreshListViewScorllListener.onScroll(view, firstVisiableItem,
					visiableItemCount, totalItemCount);
		}
		if (mPinnedScorllListener != null) {
			mPinnedScorllListener.onScroll(view, firstVisiableItem,
					visiableItemCount, totalItemCount);
		}
    }
    /**
     * 底部显示设置
     * @param showTips 是否显示 footerTips
     */
    private void setBottomContent(boolean showTips) {
        // Footer state 1 when everything is loaded, state 0 otherwise; showTips is passed through.
        if (isloadFull) {
            mFooterView.setState(1, showTips);
        } else {
            mFooterView.setState(0, showTips);
        }
    }


    public void onScrollStateChanged(AbsListView view,int scrollState){

		if (mIRefreshListViewScorllListener != null) {
			mIRefreshListViewScorllListener.onScrollStateChanged(view,scrollState);
		}

		if (mPinnedScorllListener != null) {
			mPinnedScorllListener.onScrollStateChanged(view,scrollState);
		}
        // Idle loading applies only when the top row is off screen, so a list short enough to show
        // its head never loads this way.
        if (loadEnable&&firstItemIndex != 0)
        {
            // getCount includes the head and footer; with 22 positions, loadCount is 20, so
            // loading starts once the list stops with position 20 or later visible.
            int loadCount = view.getCount()-2;

            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                if (!preLoad && !isLoading && !isloadFull) {
                    if (view.getLastVisiblePosition() >= loadCount) {
                        isLoading = true;
                        if (null != loadListener) {
                            loadListener.onLoad();
                            JPLog.i("preLoad", "加载!");
                        }
                    }
                }
            }

        }

    }
    @SuppressLint("NewApi")
    public boolean onTouchEvent(MotionEvent event) {
        // All pull logic is skipped when refreshing is disabled, but the event always reaches
        // super, so normal scrolling still works.
        int y = (int) event.getY();
        int x = (int) event.getX();
        if (isRefreshable) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                unPreLoad = false;
                downX = x;
                downY = y;
                // Tracking starts only if the head row is visible; otherwise ACTION_MOVE picks up
                // the start once the list reaches the top.
                if (firstItemIndex == 0 && !isRecored) {
                    isRecored = true;
                    startY = (int) event.getY();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel falls through to ACTION_UP, so a cancelled gesture settles the state like
                // a lift.
                JPLog.e("", ">>>>>>>>>>>>>>>");
            case MotionEvent.ACTION_UP:
                // Lifting during a refresh collapses the head without ending the refresh. A pull
                // short of the threshold snaps back, and one past it starts the refresh.
                if (state == REFRESHING || state == LOADING) {
                    unPreLoad = true;
                    pageScroll();
                } else if (state == DONE) {

                } else if (state == PULL_To_REFRESH) {
                    state = DONE;
                    changeHeaderViewByState();
                } else if (state == RELEASE_To_REFRESH) {
                    state = REFRESHING;
                    changeHeaderViewByState();
                    onRefresh();

                }
                isRecored = false;
                isBack = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int tempY = (int) event.getY();
                if (!isRecored && firstItemIndex == 0) {
                    isRecored = true;
                    startY = tempY;
                }
                // downY != y also keeps the ratio below from dividing by zero.
                if (state != REFRESHING && isRecored && state != LOADING
                    && downY != y) {
                    // The move counts only within 70 degrees of vertical, that is |dx|/|dy| below
                    // tan 70°, about 2.75: dx 30 and dy 20 give 1.5 and pass, while dx 60 and dy
                    // 20 give 3 and are ignored.
                    if (Math.abs(downX - x) / Math.abs(downY - y) < Math
                            .tan(Math.toRadians(70))) {
                        int firstChildMoveY = 0;
                        try {
			                // Top of the row below the head, which is how far the head has been
			                // pulled into view; if that child is missing it stays 0.
			                firstChildMoveY = getChildAt(1).getTop();
			            } catch (Exception e) {
			
			            }
                        if (state == RELEASE_To_REFRESH) {
                            if (tempY - startY > 0) {
                            }

                            setSelection(0);
                            // Threshold example: a 200 px head and a 120 px icon give 100. Release
                            // falls back to pull once that row is above 100, or to DONE once the
                            // finger is back above startY.
                            if (firstChildMoveY < headContentHeight - LOGOHEIGHT+20) {
                                state = PULL_To_REFRESH;
                                isBack = true;
                                changeHeaderViewByState();
                            } else if (tempY - startY <= 0) {
                                state = DONE;
                                changeHeaderViewByState();
                            }
                        }
                        if (state == PULL_To_REFRESH) {
                            setSelection(0);
                            if (firstChildMoveY >= headContentHeight - LOGOHEIGHT+20) {
                                state = RELEASE_To_REFRESH;
                                changeHeaderViewByState();

                            } else if (tempY - startY <= 0) {
                                state = DONE;
                                changeHeaderViewByState();
                            }
                        }
                        // done状态下
                        if (state == DONE && tempY - startY > 0) {
                            state = PULL_To_REFRESH;
                            changeHeaderViewByState();
                        }
                        // 更新头部的布局
                        if (state == PULL_To_REFRESH
                                || state == RELEASE_To_REFRESH) {
                            // The head follows the finger at half speed: with a 200 px head and a
                            // 300 px drag, 150 − 200 = −50, so 50 px of the head is still hidden.
                            topPadding((tempY - startY) / RATIO
                                    - headContentHeight);
                        }
                        if(state == RELEASE_To_REFRESH){
                        }
                    }
                }
                break;
            default:
                break;
            }
        }

        return super.onTouchEvent(event);
    }

    // 当状态改变时候，调用该方法，以更新界面
    private void topPadding(int topPadding) {
        // Only the top padding changes, and negative values shift the head's content up out of
        // view.
        headView.setPadding(headView.getPaddingLeft(), topPadding,
                headView.getPaddingRight(), headView.getPaddingBottom());
        headView.invalidate();
    }
/** * 当前状态，根据当前的状态调用相应的样式 */
    private void changeHeaderViewByState() {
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
                // Shifts the head up by the icon's height, leaving the progress bar and text in
                // view while refreshing.
                topPadding(-LOGOHEIGHT);
                hprogressBar.setVisibility(View.VISIBLE);
                head_arrowImageView.clearAnimation();
                head_arrowImageView.setVisibility(View.GONE);
                tipsTextview.setText(R.string.pull_to_refresh_refreshing_label);
                break;
            case DONE:
                // Hides the whole head and resets the arrow image.
                topPadding(-headContentHeight);
                head_arrowImageView.clearAnimation();
                head_arrowImageView.setImageResource(R.drawable.pull_refresh_top);
                hprogressBar.setVisibility(View.GONE);
                tipsTextview.setText(R.string.pull_to_refresh_pull_label);
                break;
        }
    }
/** * 重置头部为完成状态 */
    public void pageScroll() {
        // Puts the head back at rest at once, whatever the state, without calling any listener.
        state = DONE;
        changeHeaderViewByState();
    }
/** * 估计headView的width以及height * * @param child */
    @SuppressWarnings("deprecation")
    private void measureView(View child) {
        // A view inflated with a null parent has no layout params, so a full-width, wrap-content
        // default is used.
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Width is unconstrained by a parent. Height is exact when a positive size is set and
        // otherwise unconstrained, so the result is the content's natural height.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }
}
