/*
 * A ListView that acts as its own scroll listener to drive paged loading. Each onScroll records
 * the position, shows or hides the footer by item count, and forwards the event to registered
 * goods-list listeners. It then checks whether the last visible row is near the end and, if
 * loading is armed, calls OnLoadListener.onLoad; the caller reports each finished page through
 * onPage, and isEnd/unEnd switch the footer between its end tips and its unfinished look. Exposure
 * statistics run through ExposedData when scrolling stops and after an adapter is set, and
 * stopFlingScroll halts a fling by reflection.
 */
package com.pelvolin.view.listview;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pelvolin.lib.Logger;
import com.pelvolin.ui.R;
import com.base.ib.view.GoodsListAdapter;
import com.pelvolin.ui.goodslist.view.GoodsListView;
import com.pelvolin.ui.statist.Utils.ExposedData;
import com.pelvolin.ui.statist.manager.JPStatistParams;
import com.pelvolin.util.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LoadListView extends ListView implements AbsListView.OnScrollListener, GoodsListView {
    protected Context mContext;
    protected FooterView footerView;

    private List<GoodsListView.ScrollListener> mGoodsListListeners;
    private OnLoadListener loadListener;

    private int lastTotalItemCount;
    /**
     * How many rows from the end the last visible row may be and still trigger a load; with 1 the
     * final row must be visible, and onScroll's count includes the footer row.
     */
    private int lastLoadCount = 1;

    protected boolean isLoadFull;
    /**
     * Set when onLoad fires and cleared only by onPage, so at most one load request is
     * outstanding.
     */
    private boolean isLoading;
    private boolean isLoadPosi;

    /**
     * Re-arm conditions for the next load: hasLoadMore turns true whenever the total row count
     * changes, hasOutAfterFail when the user leaves the trigger zone after a load that added no
     * rows, and hasRefreshAfterFail when page 1 is reported before new rows arrive; preLoad clears
     * all three when it fires.
     */
    private boolean hasOutAfterFail;
    private boolean hasRefreshAfterFail;
    private boolean hasLoadMore = true;

    /**
     * These footer resources reach the footer only when isEnd runs setBottomContent with
     * isLoadFull true; setting them alone changes nothing on screen.
     */
    private boolean moreTipsVisi;
    private int tipResId;
    private int moreTipsResId;

    protected int firstItemIndex;
    protected int mTotalItemCount;

    private ExposedData mExposedData;
    /**
     * Page key stored by the two-argument setAdapter and compared with the global page key to
     * decide whether to expose again.
     */
    private String extend_params;

    private int mLastY;
    /**
     * Output arrays for dispatchNestedPreScroll, where index 1 holds the vertical distance
     * consumed and the change in the view's window offset; mNestedOffsetY sums those offsets
     * within one gesture.
     */
    private final int[] mScrollOffset = new int[2];
    private final int[] mScrollConsumed = new int[2];
    private int mNestedOffsetY;
    private NestedScrollingChildHelper mScrollingChildHelper;

    /**
     * When true, each onScroll hides the footer while there are fewer than six data rows.
     */
    private boolean enableFooterShowBySix = true ;

    public LoadListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public LoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadListView(Context context) {
        super(context);
        init();
    }

    /**
     * The footer must exist before setBottomContent touches it, and nested scrolling starts
     * disabled so onTouchEvent takes the plain path. Because the view registers itself as scroll
     * listener, an outside setOnScrollListener call would replace it and stop paging and exposure;
     * addCustomScrollListener adds listeners without that.
     */
    private void init() {
        mContext = getContext();
        mExposedData = new ExposedData();
        initFootView();
        setBottomContent(true);
        setOnScrollListener(this);
        mScrollingChildHelper = new NestedScrollingChildHelper(this);
        mScrollingChildHelper.setNestedScrollingEnabled(false);
    }

    /**
     * The footer row is added as not selectable with no data object, and from then on getAdapter
     * returns a HeaderViewListAdapter wrapper.
     */
    protected void initFootView() {
        View foot_view = View.inflate(mContext, R.layout.list_bottom,
                null);
        footerView = (FooterView) foot_view.findViewById(R.id.mBottomLayout);
        addFooterView(foot_view, null, false);
    }

    public void setFooterTip(int tipResId){
        this.tipResId = tipResId;
    }

    public void setFooterMoreTipsVisible(boolean moreTipsVisi,
                                         int moreTipsResId) {
        this.moreTipsVisi = moreTipsVisi;
        this.moreTipsResId = moreTipsResId;
    }

    public void setFooterMoreTipsVisible(boolean moreTipsVisi) {
        this.moreTipsVisi = moreTipsVisi;
    }

    public void hideFooter() {
        footerView.setVisibility(View.GONE);
    }

    public void showFooter() {
        footerView.setVisibility(View.VISIBLE);
    }

    /**
     * isResetState only reaches the footer's setTip in the full case; when not full the footer
     * reverts through setUnfull and the tip resources are ignored.
     */
    protected void setBottomContent(boolean isResetState) {
        if (isLoadFull) {
            footerView.setArrowShow(false);
            footerView.setProgressShow(false);
            footerView.setTip(isResetState, tipResId);
            footerView.setMoreTip(moreTipsVisi, moreTipsResId);
        } else {
            footerView.setUnfull();
        }
    }

    public void showTipsAndMoreTips(boolean isVisi) {
        footerView.showTip(isVisi);
        footerView.showMoreTip(isVisi);
    }

    public void setOnExposureCallBack(ExposedData.OnExposureCallBack callBack){
        mExposedData.setOnExposureCallBack(callBack);
    }

    /**
     *
     * Description : 底部footer
     * @param enableFooterShowBySix true 商品超越五个才显示
     */
    public void setEnableFooterShowBySix(boolean enableFooterShowBySix){
        this.enableFooterShowBySix = enableFooterShowBySix;
    }

    /**
     * Runs the exposure task at once on the calling thread, using the ad strings and callback of
     * the current ExposedData.
     */
    public void exposedData() {
        if (mExposedData != null) {
            new ExposedData.ExposeTask(this, mExposedData.getAllAdString(), mExposedData.getCallback()).run();
        }
    }

    /**
     * Posts the same task to the view's message queue so it runs later on the UI thread rather
     * than inside the caller.
     */
    public void exposedDataDelay() {
        if (mExposedData != null) {
            post(new ExposedData.ExposeTask(this, mExposedData.getAllAdString(), mExposedData.getCallback()));
        }
    }

    /**
     * A null holder turns both exposure methods into no-ops.
     */
    public void setExposedData(ExposedData exposedData){
        this.mExposedData = exposedData;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Kept for subclasses; mTotalItemCount is also read by preLoad, so it has to be stored
        // before that call.
        this.firstItemIndex = firstVisibleItem;
        this.mTotalItemCount = totalItemCount;
        if (firstVisibleItem == 0) {
            Utils.getInstance().setOverScrollMode(view);
        }
        if(enableFooterShowBySix){
            setFootViewVisible();
        }
        // Listeners are told before preLoad runs, so they see the scroll before any load request
        // starts.
        if (mGoodsListListeners != null && mGoodsListListeners.size() > 0) {
            Iterator<GoodsListView.ScrollListener> iterator = mGoodsListListeners.iterator();
            while (iterator.hasNext()) {
                iterator.next().onScroll(this, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
        // An empty list never triggers a load.
        if (totalItemCount > 0 ) {
            preLoad(firstVisibleItem, visibleItemCount);
        }
    }

    private void setFootViewVisible(){
        ListAdapter adapter = getAdapter();
        // Once a footer is added, getAdapter() returns the footer-wrapping adapter, so header and
        // footer rows are taken off the count.
        if (adapter != null) {
            if(adapter.getCount() - getHeaderViewsCount() - getFooterViewsCount() < 6){
                hideFooter();
            }else{
                showFooter();
            }
        }
    }

    private void preLoad(int firstVisibleItem, int visibleItemCount) {
        // True once the last visible index reaches the trigger zone; for example 21 rows including
        // the footer and lastLoadCount 3 give a threshold of 20 - 2 = 18. A lastLoadCount of 0 or
        // less puts the threshold past the last row, so loading never triggers.
        isLoadPosi = (firstVisibleItem + visibleItemCount - 1) >= (mTotalItemCount - 1 - (lastLoadCount - 1));
        // A changed row count means the previous load delivered data, so loading is armed again.
        if (mTotalItemCount != lastTotalItemCount) {
            lastTotalItemCount = mTotalItemCount;
            hasLoadMore = true;
        }
        // After a load that brought no new rows, scrolling out of the trigger zone re-arms
        // loading, so returning to the bottom retries.
        if(!hasLoadMore && !isLoadPosi){
            hasOutAfterFail = true;
        }
        // Fires only if nothing is loading, the list is not marked full, the user is in the zone
        // and one re-arm condition holds. Without a listener no flag changes, so the check repeats
        // on the next scroll.
        if (!isLoading && !isLoadFull
                && isLoadPosi
                && (hasLoadMore || hasOutAfterFail || hasRefreshAfterFail)) {
            if(loadListener != null){
                isLoading = true;
                hasLoadMore = false;
                hasOutAfterFail = false;
                hasRefreshAfterFail = false;
                loadListener.onLoad();
            }
        }
    }

    /**
     * Must be called when a requested load finishes, or isLoading stays true and no further load
     * fires. Reporting page 1 before any new rows arrive re-arms loading, so a reload of the first
     * page can request the next page again.
     */
    public void onPage(int nowPage) {
        isLoading = false;
        if(nowPage==1 && !hasLoadMore){
            hasRefreshAfterFail = true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mGoodsListListeners != null && mGoodsListListeners.size() > 0) {
            Iterator<GoodsListView.ScrollListener> iterator = mGoodsListListeners.iterator();
            while (iterator.hasNext()) {
                GoodsListView.ScrollListener listener = iterator.next();
                // Only idle (0) and fling (2) are forwarded, mapped to 0 and 1; touch scrolling
                // (1) is not passed on.
                if (scrollState == 0) {
                    listener.onScrollStateChanged(this, 0);
                } else if (scrollState == 2) {
                    listener.onScrollStateChanged(this, 1);
                }
            }
        }

        // Exposure is counted each time scrolling comes to rest.
        if(0 == scrollState){
            exposedData();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);

        // 在某个页面上，没有extend，或者同一页面的adapter再次获取时，重新曝光
        if(TextUtils.isEmpty(extend_params) || JPStatistParams.getInstance().getPage_extend_params().equals(extend_params)){
            // super.setAdapter has already run, so the posted task works against the new adapter.
            exposedDataDelay();
        }
    }

    public void setAdapter(ListAdapter adapter, String extend_params){
        // Stored before setAdapter because the single-argument override reads it; later
        // single-argument calls reuse this value.
        this.extend_params = extend_params;
        this.setAdapter(adapter);
    }

    public void isEnd() {
        isEnd(true);
    }

    /**
     * Marking the list complete stops preLoad from firing and shows the end tips; isResetState is
     * handed on to the footer's setTip.
     */
    public void isEnd(boolean isResetState) {
        isLoadFull = true;
        setBottomContent(isResetState);
    }

    /**
     * Clears the complete mark so loading can fire again, and restores the footer's unfinished
     * look.
     */
    public void unEnd() {
        isLoadFull = false;
        setBottomContent(true);
    }

    public void setPreLoad(int lastLoadCount) {
        this.lastLoadCount = lastLoadCount;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // The reset lives here because dispatch sees every DOWN, even when a child row consumes it
        // and onTouchEvent never receives it; -1 tells onTouchEvent to use the first MOVE as its
        // baseline.
        if (action == MotionEvent.ACTION_DOWN) {
            mLastY = -1;
            mNestedOffsetY = 0;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOnLoadListener(OnLoadListener listener){
        this.loadListener = listener;
    }

    public interface OnTouchEventListener {
        void onTouchEvent(MotionEvent ev);
    }

    public interface OnLoadListener {
        void onLoad();
    }
    
    /**
     * The list is created on first registration; a listener registered twice is stored twice and
     * notified twice.
     */
    @Override
    public void addCustomScrollListener(GoodsListView.ScrollListener goodsListScrollListener) {
        if (mGoodsListListeners == null) {
            mGoodsListListeners = new ArrayList<GoodsListView.ScrollListener>();
        }
        mGoodsListListeners.add(goodsListScrollListener);
    }

    @Override
    public GoodsListAdapter getGoodsListAdapter() {
        ListAdapter adapter = this.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof GoodsListAdapter? (GoodsListAdapter) adapter : null;
    }

    @Override
    public void scrollToPosition(int position) {
        this.setSelection(position);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = MotionEventCompat.getActionMasked(event);

        if (action == MotionEvent.ACTION_DOWN) {
            mNestedOffsetY = 0;
        }

        // y is read before the nested offset is applied, so mLastY tracks raw touch positions
        // while the event passed to ListView is shifted.
        int y = (int) event.getY();


        // Every event in the gesture is shifted by the offset gathered so far, so the list sees no
        // jump when the parent has moved this view.
        event.offsetLocation(0, mNestedOffsetY);
        boolean returnValue = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                returnValue = super.onTouchEvent(event);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // The first MOVE after DOWN becomes the baseline, so its dy is 0.
                if(mLastY == -1){
                    mLastY = y;
                }

                int dy = mLastY - y;
                // Runs only when the helper's nested scrolling is enabled; init disables it, and
                // otherwise the event goes straight to ListView.
                if (mScrollingChildHelper.isNestedScrollingEnabled()) {
                    mScrollingChildHelper.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                    // If the parent consumed part of the move, the event is shifted back by how
                    // far the view moved in its window, and that shift is added to mNestedOffsetY
                    // for the rest of the gesture.
                    if (mScrollingChildHelper.dispatchNestedPreScroll(0, dy, mScrollConsumed, mScrollOffset)) {
                        dy -= mScrollConsumed[1];
                        event.offsetLocation(0, -mScrollOffset[1]);
                        mNestedOffsetY += mScrollOffset[1];
                    }
                    Logger.d("lung","y= "+y +"--dy = " + dy + "---mLastY =" + mLastY + "mScrollOffset[1] = " + mScrollOffset[1] + "gety =" + event.getY());
                    returnValue = super.onTouchEvent(event);
                    // The baseline is corrected by the window offset so the next dy measures
                    // finger travel relative to the moved view.
                    mLastY = y - mScrollOffset[1];
                    // The nested scroll is started and stopped around each MOVE rather than
                    // spanning the whole gesture.
                    mScrollingChildHelper.stopNestedScroll();
                    break;
                } else {
                    returnValue = super.onTouchEvent(event);
                    break;
                }
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                returnValue = super.onTouchEvent(event);
                // Any nested scroll is ended on UP or CANCEL after the list has handled the event.
                mScrollingChildHelper.stopNestedScroll();
                break;
            }
            default:
                returnValue = super.onTouchEvent(event);
                break;
        }
        return returnValue;
    }


    /**
     * Looks up AbsListView's private fling runnable by field name and calls its endFling. If no
     * runnable exists nothing happens, and reflection errors are only printed, leaving any fling
     * running.
     */
    public void stopFlingScroll() {
        try {
            Class<AbsListView> listviewClass = AbsListView.class;
            Field flingField = listviewClass.getDeclaredField("mFlingRunnable");
            if (null != flingField) {
                flingField.setAccessible(true);
                Class<?> flingClass = flingField.getType();
                Method endMethod = flingClass.getDeclaredMethod("endFling");
                if (null != endMethod) {
                    endMethod.setAccessible(true);
                    Object mFlingRunnableObj = flingField.get(LoadListView.this);
                    if (null != mFlingRunnableObj) {
                        endMethod.invoke(mFlingRunnableObj);
                    }
                }
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
