/*
 * Shows a list with a footer and asks for the next page when scrolling nears the end. onScroll
 * finds the last visible row, and once it reaches the threshold from setPreLoad, preLoad calls the
 * OnLoadListener. It does this only once until the item count changes or isEnd runs. isEnd and
 * unEnd switch between the finished footer and the spinner footer. Scroll callbacks are forwarded
 * to two optional listeners, touches go to a touch listener, and each time scrolling goes idle
 * ExposedData is asked to expose.
 */
package com.pelvolin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvolin.lib.R;
import com.pelvolin.util.ExposedData;
import com.pelvolin.util.Utils;

public class LoadListView extends ListView implements AbsListView.OnScrollListener {

    protected ViewGroup bottomView;
    protected ProgressBar bprogressBar;
    protected TextView bottomTips, bottomMoreTips;
    protected ImageView bottom_arrowIcon;
    protected Context mContext;
    private OnLoadListener loadListener;
    protected int mTotalItemCount,firstItemIndex;
    /**
     * toLoad means a load was requested and is still unanswered, and it blocks repeat requests;
     * canLoad means the last visible row has reached the threshold.
     */
    private boolean toLoad, canLoad;
    protected boolean isLoadFull;
    private int lastLoadCount = 1;//倒数第lastLoadCount个item将触发预加载
    private int lastTotalItemCount;
    private int tipResId;// 显示的提示
    private int moreTipsResId;// 显示的提示
    private boolean moreTipsVisi;
    protected IRefreshListViewScrollListener mCustomScrollListener;
    private OnTouchEventListener mOnTouchEventListener;
    private IRefreshListViewScrollListener mPinnedScorllListener;

    public LoadListView(Context context) {
        super(context);
        init();
    }

    public LoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mContext = getContext();
        // The field is declared further down with no initializer, so this assignment is not reset.
        mExposedData = new ExposedData(this);

        initFootView();
        // isLoadFull is still false here, so the footer starts in the loading state with the
        // spinner shown.
        setBottomContent(true);
        setOnScrollListener(this);
    }

    /**
     * 初始化底部
     */
    protected void initFootView() {
        bottomView = (ViewGroup) View.inflate(mContext, R.layout.list_bottom, null);

        bprogressBar = (ProgressBar) bottomView.findViewById(R.id.bottom_progressBar);
        bottomTips = (TextView) bottomView.findViewById(R.id.bottom_tipsTextView);
        bottomMoreTips = (TextView) bottomView.findViewById(R.id.bottom_refresh_tips);
        bottom_arrowIcon = (ImageView) bottomView.findViewById(R.id.bottom_arrowIcon);

        addFooterView(bottomView, null, false);
    }

    /**
     * 设置footer提示
     *
     * @param resId
     */
    public void setFooterTip(int resId) {
        tipResId = resId;
    }

    /**
     * 设置footer中更多提示是否显示及其文字
     *
     * @param footerTipsVisi
     */
    public void setFooterMoreTipsVisible(boolean footerTipsVisi, int resId) {
        moreTipsVisi = footerTipsVisi;
        moreTipsResId = resId;
    }

    /**
     * 设置底部文字内容
     *
     * @param isShowTips
     */
    protected void setBottomContent(boolean isShowTips) {
        // setFooterTip and setFooterMoreTipsVisible take effect only through this method, so call
        // them before isEnd or unEnd. bottomTips visibility is changed only in the two isLoadFull
        // branches below that do not use tipResId.
        if (isLoadFull) {// 加载完毕
            bprogressBar.setVisibility(View.GONE);
            if (tipResId != 0) {
                bottomTips.setText(tipResId);
            } else if (isShowTips){
                bottomTips.setVisibility(View.VISIBLE);
                bottomTips.setText(R.string.refresh_bottom_text);
            }else{
                bottomTips.setVisibility(View.GONE);
            }
            if (moreTipsVisi) {
                bottomMoreTips.setVisibility(View.VISIBLE);
                if (moreTipsResId != 0) {
                    bottomMoreTips.setText(moreTipsResId);
                } else {
                    bottomMoreTips.setText(R.string.refresh_bottom_tips);
                }
            } else {
                bottomMoreTips.setVisibility(View.GONE);
            }

        } else {
            bprogressBar.setVisibility(View.VISIBLE);
            bottom_arrowIcon.setVisibility(View.GONE);
            bottomTips.setText(R.string.pull_to_refresh_footer_refreshing_label);
            bottomMoreTips.setVisibility(View.GONE);
        }
    }

    private ExposedData mExposedData;

    public void setOnExposureCallBack(ExposedData.OnExposureCallBack onExposeCallBack){
        mExposedData.setOnExposureCallBack(onExposeCallBack);
    }

    public void exposedData(){
        mExposedData.exposeDelayed();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisiableItem,
                         int visiableItemCount, int totalItemCount) {
        firstItemIndex = firstVisiableItem;
        mTotalItemCount = totalItemCount;
        // Runs only when the first row is at the top.
        if(firstVisiableItem == 0)
            Utils.getInstance().setOverScrollMode(view);

        if(mCustomScrollListener!=null)
            mCustomScrollListener.onScroll(view,firstVisiableItem,visiableItemCount,totalItemCount);
        if(mPinnedScorllListener!=null)
            mPinnedScorllListener.onScroll(view,firstVisiableItem,visiableItemCount,totalItemCount);

        // totalItemCount is the count the list reports, which includes the footer row.
        if (totalItemCount > 0) {
            // A changed count means rows arrived or were removed, so one new load request is
            // allowed.
            if (mTotalItemCount != lastTotalItemCount) {
                lastTotalItemCount = mTotalItemCount;
                toLoad = false;
            }
            // With 20 rows plus the footer (total 21) and lastLoadCount 1, startLoadItem is 20,
            // the footer. With lastLoadCount 3 it is 18, so loading starts two rows earlier.
            int lastVisiItem = firstVisiableItem + visiableItemCount - 1;
            int startLoadItem = totalItemCount - 1
                    - (lastLoadCount - 1);
            canLoad = lastVisiItem >= startLoadItem ? true : false;
            preLoad();
        }
    }

    private void preLoad() {
        boolean isHasMore = !isLoadFull;
        if (canLoad && !toLoad && isHasMore && loadListener != null) {
            // The flag is set before the callback, so a listener that triggers another scroll pass
            // while inside onLoad does not fire twice.
            toLoad = true;
            loadListener.onLoad();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if(mCustomScrollListener!=null)
            mCustomScrollListener.onScrollStateChanged(view,scrollState);
        if(mPinnedScorllListener!=null)
            mPinnedScorllListener.onScrollStateChanged(view,scrollState);

        // Exposure is reported only when scrolling stops, not on every scroll frame.
        if(scrollState == SCROLL_STATE_IDLE){
            mExposedData.expose(false);
        }
    }

    public void isEnd() {
        isEnd(true);
    }

    /**
     * toLoad is cleared so that after a later unEnd the next scroll can request a load again.
     * isShowTips matters only when no footer tip resource is set.
     */
    public void isEnd(boolean isShowTips) {
        toLoad = false;
        isLoadFull = true;
        setBottomContent(isShowTips);
    }

    public void unEnd() {
        isLoadFull = false;
        setBottomContent(true);
    }

    /**
     * n means the nth row from the end starts loading. 0 gives startLoadItem equal to the total,
     * which no visible index reaches, so loading never triggers.
     */
    public void setPreLoad(int lastLoadCount) {
        this.lastLoadCount = lastLoadCount;
    }

    //先把触摸事件交给监听者，再按常规分发
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	if(mOnTouchEventListener!=null)
    		mOnTouchEventListener.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
    public void setOnLoadListener(OnLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setOnCustomScrollListener(IRefreshListViewScrollListener customScrollListener){
        mCustomScrollListener = customScrollListener;
    }

    public void setOnPinnedcrollListener(IRefreshListViewScrollListener mIRefreshListViewScorllListener) {
        mPinnedScorllListener = mIRefreshListViewScorllListener;
    }
    public void setOnTouchEventListener(OnTouchEventListener onTouchEventListener) {
    	this.mOnTouchEventListener = onTouchEventListener;
    }
    public interface OnLoadListener {
        void onLoad();
    }
    public interface OnCustomScrollListener {
        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                      int totalItemCount);
        void onScrollStateChanged(AbsListView view, int scrollState);
    }
    public interface OnTouchEventListener {
        void onTouchEvent(MotionEvent event);
    }
}
