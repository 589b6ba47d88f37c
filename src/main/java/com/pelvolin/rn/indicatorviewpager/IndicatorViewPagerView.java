/*
 * Stacks a TabIndicator above an RNViewPager whose pages are fragments kept in an index-keyed
 * SparseArray. The manager adds pages through addChildView and addFragment, while setData supplies
 * the tab titles through a TabAdapter bound to the same pager, so tapping a tab and swiping move
 * one pager. Each page change scrolls the indicator, toggles swipe-back on the hosting activity
 * and notifies the registered listener. The context must be a FragmentActivity, because the
 * adapter uses its support fragment manager.
 */
package com.pelvolin.rn.indicatorviewpager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import com.pelvolin.ui.R;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.ui.goodslist.bean.TabBean;
import com.pelvolin.ui.goodslist.gui.adapter.TabAdapter;
import com.pelvolin.ui.goodslist.view.TabIndicator;

public class IndicatorViewPagerView extends LinearLayout{

    /**
     * Set only while attached to a SwipeBackActivity; when null, page changes skip the swipe-back
     * toggle.
     */
    SwipeBackActivity mSwipeBackActivity;
    TabIndicator mIndicator;
    private RNViewPager mViewPager;
    private TabAdapter mAdapter;
    private TabBean mTabBean;
    /**
     * Shared by setCurrentItem and the TabAdapter; page switches are animated by default.
     */
    private boolean smoothScroll = true;
    public IndicatorViewPagerView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setId(R.id.rn_indicator_viewpager_container);
        childView = new SparseArray<>();
        mFragments = new SparseArray<>();
        setOrientation(LinearLayout.VERTICAL);
        mIndicator = new TabIndicator(getContext());
        mIndicator.setId(R.id.rn_indicator);
        mViewPager = new RNViewPager(getContext());
        // A generated id keeps each pager distinct, since FragmentPagerAdapter names its fragments
        // from the container id and the item id.
        mViewPager.setId(View.generateViewId());
        addView(mIndicator);
        addView(mViewPager);
        rnAdapter = new RNViewPagerAdapter(((FragmentActivity) getContext()).getSupportFragmentManager());
        mViewPager.setAdapter(rnAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // swipe-back is only allowed on the first page
                if(mSwipeBackActivity!=null){
                    if(position==0){
                        mSwipeBackActivity.setSwipeBackEnable(true);
                    }else {
                        mSwipeBackActivity.setSwipeBackEnable(false);
                    }
                }
                mIndicator.scrollToItem(position);

                if (mPageListener != null) {

                    mPageListener.pageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void setSmoothScroll (boolean mSmoothScroll){
        smoothScroll = mSmoothScroll;
        // Before setData runs, the value is only kept; setData passes it on when it creates the
        // adapter.
        if(mAdapter!= null) {
            mAdapter.setSmoothScroll(smoothScroll);
        }
    }

    OnPageSelectListener mPageListener;



    public void setViewPagerScrollAble(boolean isScrollAble) {
        if(mViewPager!=null){
            mViewPager.setScrollable(isScrollAble);
        }

    }

    public void setCurrentItem(int item){
        if(mViewPager!=null){
            // ViewPager clamps the index to the page range, so out-of-range values land on the
            // first or last page.
            mViewPager.setCurrentItem(item,smoothScroll);
        }
    }


    /**
     * React children keyed by page index, kept in step with mFragments when a page is removed.
     */
    private SparseArray<View> childView;

    private SparseArray<IndicatorViewPagerFragment> mFragments;

    public SparseArray<View> getChildView() {
        return childView;
    }

    public void addChildView(int pos, View view) {
        childView.put(pos, view);
    }

    /**
     * The offscreen limit grows with the page count, for example to 3 after a third page, so every
     * page fragment stays alive and keeps its view for getViewFromAdapter.
     */
    public void addFragment(int pos, IndicatorViewPagerFragment fragment) {
        mFragments.put(pos,fragment);
        rnAdapter.notifyDataSetChanged();
        mViewPager.setOffscreenPageLimit(mFragments.size());
    }

    /**
     * Incremented once per adapter so that each adapter gets its own upper 32 bits of item ids.
     */
    private static int sAdapterCount;

    private class RNViewPagerAdapter extends FragmentPagerAdapter {

        private final long mItemIdBase;

        public RNViewPagerAdapter(FragmentManager fm) {
            super(fm);
            // The first adapter has base 0 and the second has 1<<32, so page 2 of the second
            // adapter gets id 4294967298, and fragment names from different pagers in one
            // FragmentManager never match.
            mItemIdBase = ((long) sAdapterCount++) << 32;
        }

        @Override
        public long getItemId(int position) {
            return mItemIdBase + position;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment with the item's name exists
            // yet, and the stored instance is returned.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

    private RNViewPagerAdapter rnAdapter;


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops only the activity reference, which reattaching restores; the pages stay with the
        // adapter.
        mSwipeBackActivity = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(getContext() instanceof  SwipeBackActivity){
            // Restores swipe-back control when the view is attached again.
            mSwipeBackActivity = (SwipeBackActivity)getContext();
        }
    }

    public void setData(TabBean model) {
        mTabBean = model;
        // A single tab hides the indicator, and more than one tab shows it again.
        if (mTabBean.getSubTab().size() == 1) {
            mIndicator.setVisibility(View.GONE);
        } else {
            mIndicator.setVisibility(View.VISIBLE);
        }
        mIndicator.setCursorVisible(mTabBean.showCursorVisi());
        // Each call builds a new TabAdapter and resets the indicator to tab 0.
        mAdapter = new TabAdapter(getContext(), mTabBean);
        mAdapter.setViewPager(mViewPager);
        mAdapter.setSmoothScroll(smoothScroll);
        mIndicator.setAdapter(mAdapter, 0);
    }

    void removeViewFromAdapter(int index) {
        // removeAt works by position, which equals the key only while keys run 0..n-1; renumbering
        // restores that, for example keys 0,2 become 0,1 after removing index 1.
        childView.removeAt(index);
        mFragments.removeAt(index);
        renumber(childView);
        renumber(mFragments);
        rnAdapter.notifyDataSetChanged();
        mViewPager.setOffscreenPageLimit(mFragments.size());
    }

    /**
     * Copies the values in key order, clears the array, then puts them back under keys 0..n-1.
     */
    private static <T> void renumber(SparseArray<T> array) {
        List<T> values = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            values.add(array.valueAt(i));
        }
        array.clear();
        for (int i = 0; i < values.size(); i++) {
            array.put(i, values.get(i));
        }
    }

    int getViewCountInAdapter() {
        return rnAdapter.getCount();
    }

    View getViewFromAdapter(int index) {
        return mFragments.get(index).getView();
    }

    public interface OnPageSelectListener {
        public void pageSelected(int pageIndex);
    }

    public void setOnPageSelectListener(OnPageSelectListener listener) {
        mPageListener = listener;
    }
}
