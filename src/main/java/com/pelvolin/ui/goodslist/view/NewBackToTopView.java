/*
 * Floating corner control that tracks how far the user has read a goods list and lets them jump
 * back to its top. A list is attached through setListView or bindListView, which route scroll
 * callbacks into onScroll and onScrollStateChanged, while setData supplies the total and the
 * loaded rows. onScroll turns the last visible position into a browsed-of-total count shown while
 * the list moves. onScrollStateChanged swaps that count for the back-to-top button when scrolling
 * stops and fades the whole control in or out by how deep the list is. A click either goes to a
 * proxy listener or scrolls the attached list to position 0.
 */
package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.ib.statist.StatistFacade;
import com.base.ib.view.ScrollableListView;
import com.pelvolin.ui.R;

import java.util.List;

/**
 * 回到顶部视图
 */
public class NewBackToTopView extends FrameLayout implements ScrollableListView.OnScrollListener,
        View.OnClickListener{

    /**
     * Source of visible positions and header count for every scroll callback, and the scroll
     * target on click; the callbacks read this field rather than their own list argument.
     */
    private ScrollableListView listView;
    private BackToTopProxyListener proxyClickListener;

    private TextView browseCountView, allCountView, backToTopButton;
    private View lineView;

    private int browseCount,allCount;
    /**
     * Content index counted at the last update, or -1 before any count and after a return to the
     * first row, which forces a fresh count on the next scroll.
     */
    private int lastScrollIndex = -1;

    private static final int MODE_LIST_COUNT = 0x1;
    /**
     * Only MODE_LIST_COUNT shows counts and fades by depth; any other value passed to setMode
     * leaves just the top button on every state change.
     */
    private int mode = MODE_LIST_COUNT;

    private int lastVisibleIndex;
    private List<?> items;
    /**
     * Depth in goods rows, counted from 1, at which the control fades in when scrolling stops.
     */
    private int showPosition;

    public NewBackToTopView(Context context) {
        super(context);
        initView();
    }

    public NewBackToTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView( );
    }

    public NewBackToTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setShowPosition(int showPosition) {
        this.showPosition = showPosition;
    }

    private void initView() {
        View mainView = View.inflate(getContext(), R.layout.jp_view_back_to_top, null);
        browseCountView = (TextView) mainView.findViewById(R.id.browseCountView);
        lineView = mainView.findViewById(R.id.lineView);
        allCountView = (TextView) mainView.findViewById(R.id.allCountTextView);
        backToTopButton = (TextView) mainView.findViewById(R.id.backToTopBuuton);

        addView(mainView);
        setOnClickListener(this);
        // Starts invisible; only onScrollStateChanged fades it in.
        ViewCompat.setAlpha(this, 0);

        // Default depth of ten rows, replaceable through setShowPosition.
        showPosition=10;
    }

    private int getItemWeight(int position){
        // Each loaded row weighs 1, so a sum over positions counts loaded rows; positions past the
        // list, or any position when no rows are set, weigh 0.
        return items != null && position < items.size() ? 1 : 0;
    }

    private int computeTotalWeight(int allCount){
        if (items != null){
            int count = 0;
            for (int i = 0; i < items.size(); i++){
                count += getItemWeight(i);
            }

            // The total is never lower than the number of loaded rows: allCount 100 with 120 rows
            // gives 120; with no rows the given total is kept.
            allCount = Math.max(count, allCount);
        }

        return allCount;
    }

    private void fadeIn() {
        ViewCompat.animate(this).alpha(1).setDuration(1000).start();
    }

    private void fadeOut() {
        ViewCompat.animate(this).alpha(0).setDuration(1000).start();
    }

    /**
     * Browse state shows the count pair with its divider and hides the button, top state does the
     * reverse, and other values change nothing.
     */
    private void setStateMode(int stateMode){
        switch (stateMode){
            case STATE_MODE_BROWSE:
                browseCountView.setVisibility(VISIBLE);
                allCountView.setVisibility(VISIBLE);
                lineView.setVisibility(VISIBLE);
                backToTopButton.setVisibility(GONE);
                break;
            case STATE_MODE_TOP:
                browseCountView.setVisibility(GONE);
                allCountView.setVisibility(GONE);
                lineView.setVisibility(GONE);
                backToTopButton.setVisibility(VISIBLE);
                break;
        }
    }

    public void setListView(ScrollableListView listView) {
        this.listView = listView;
        // Registers this view as the list's secondary scroll listener, so the list drives the
        // count and the fades.
        this.listView.setOnScrollListener2(this);
    }

    /** Same as setListView, for a recycler goods list. */
    public void bindRecyclerView(ScrollableListView listView) {
        setListView(listView);
    }

    /**
     * Follows an older (ListView) goods list: its scroll events reach this view as a
     * ScrollableListView's would.
     */
    public void bindListView(final GoodsListView goodsList) {
        // Goods lists that are not view groups are ignored and leave any earlier binding in place.
        if (!(goodsList instanceof android.view.ViewGroup)) {
            return;
        }
        final android.view.ViewGroup group = (android.view.ViewGroup) goodsList;
        final ScrollableListView[] wrapper = new ScrollableListView[1];
        // Adapter that presents the goods list as a ScrollableListView, so the same scroll and
        // click code works for it; child access and posting go to the view group.
        wrapper[0] = new ScrollableListView() {
            @Override
            public boolean post(Runnable action) {
                return group.post(action);
            }

            @Override
            public int getFirstVisiblePosition() {
                return goodsList.getFirstVisiblePosition();
            }

            @Override
            public int getLastVisiblePosition() {
                return goodsList.getLastVisiblePosition();
            }

            @Override
            public View getChildAt(int index) {
                return group.getChildAt(index);
            }

            @Override
            public int getChildCount() {
                return group.getChildCount();
            }

            @Override
            public com.base.ib.view.GoodsListAdapter getGoodsListAdapter() {
                return goodsList.getGoodsListAdapter();
            }

            // Left empty, because events reach this view through the custom scroll listener added
            // below.
            @Override
            public void setOnScrollListener2(OnScrollListener listener) {
            }

            @Override
            public int getHeaderViewsCount() {
                // Only a ListView has header rows here; any other group counts none.
                return group instanceof android.widget.ListView ? ((android.widget.ListView) group).getHeaderViewsCount() : 0;
            }

            @Override
            public void scrollToPosition(int i) {
                goodsList.scrollToPosition(i);
            }
        };
        this.listView = wrapper[0];
        // Every scroll event of the goods list is forwarded with the adapter as the source list.
        goodsList.addCustomScrollListener(new GoodsListView.ScrollListener() {
            @Override
            public void onScroll(GoodsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                NewBackToTopView.this.onScroll(wrapper[0], firstVisibleItem, visibleItemCount, totalItemCount);
            }

            @Override
            public void onScrollStateChanged(GoodsListView view, int scrollState) {
                NewBackToTopView.this.onScrollStateChanged(wrapper[0], scrollState);
            }
        });
    }

    /** Same as setData: the total the list can show and the rows it shows so far. */
    public void updateCount(int allCount, List<?> items) {
        setData(allCount, items);
    }

    public void setProxyClick(BackToTopProxyListener proxyClick) {
        this.proxyClickListener = proxyClick;
    }

    public void setData(int allCount, List<?> items){
        // Rows are stored first because computeTotalWeight reads them.
        this.items = items;
        this.allCount = computeTotalWeight(allCount);
    }

    @Override
    public void onClick(View v) {
        StatistFacade.logEventWithLabel("click_rightcorner", "");

        // A proxy listener takes the click in place of the built-in scroll to position 0; with
        // neither set, only the click event is logged.
        if(proxyClickListener != null) {
            proxyClickListener.backToTopProxyClick(v);
        } else if(listView != null) {
            listView.scrollToPosition(0);
        }
    }

    @Override
    public void onScroll(ScrollableListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Reaching the first row clears the count and fades the control out.
        if (firstVisibleItem == 0){
            lastScrollIndex = -1;
            browseCount = 0;
            fadeOut();
        }
        // Header rows are subtracted so the index counts goods rows from 0: last visible position
        // 5 with one header gives index 4, and with 20 loaded rows a browse count of 5.
        lastVisibleIndex = this.listView.getLastVisiblePosition() - this.listView.getHeaderViewsCount();

        // After a reset browseCount is 0, so the loop yields the loaded rows up to the last
        // visible index; a last visible position of 0 leaves the count unset.
        if (lastScrollIndex == -1 && this.listView.getLastVisiblePosition() > 0){
            for (int i = 0; i <= lastVisibleIndex; i++){
                this.browseCount += getItemWeight(i);
            }

            lastScrollIndex = lastVisibleIndex;
            this.browseCountView.setText("" + this.browseCount);
            this.allCountView.setText("" + this.allCount);
        }else if (lastScrollIndex != -1 && lastScrollIndex != lastVisibleIndex){
            browseCount = 0;
            for (int j=0;j <= lastVisibleIndex; j++){
                browseCount +=getItemWeight(j);
            }

            lastScrollIndex = lastVisibleIndex;

            if (browseCount > allCount){
                this.browseCount = this.allCount;
            }
            this.browseCountView.setText("" + this.browseCount);
            this.allCountView.setText("" + this.allCount);
        }
    }

    private static final int STATE_MODE_TOP = 2;
    private static final int STATE_MODE_BROWSE = 1;
    @Override
    public void onScrollStateChanged(ScrollableListView listView, int scrollState) {
        if (mode == MODE_LIST_COUNT) {
            // State 0 shows the back-to-top button and fades by depth, any other state shows the
            // count pair; with the default depth of 10 and one header, last visible position 10
            // gives 9 >= 9 and fades in.
            if (scrollState == 0) {
                if (this.listView.getLastVisiblePosition() - this.listView.getHeaderViewsCount() >= showPosition - 1) {
                    fadeIn();
                } else {
                    fadeOut();
                }
                setStateMode(STATE_MODE_TOP);
            } else {
                setStateMode(STATE_MODE_BROWSE);
            }
        } else {
            setStateMode(STATE_MODE_TOP);
        }
    }

    /**
     * Receives the corner click in place of the built-in scroll to the top.
     */
    public interface BackToTopProxyListener {
        public void backToTopProxyClick(View v);
    }
}
