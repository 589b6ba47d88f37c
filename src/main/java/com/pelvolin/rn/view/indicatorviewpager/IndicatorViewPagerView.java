/*
 * A vertical LinearLayout holding a TabIndicator above a ViewPager whose pages are
 * IndicatorViewPagerFragments, kept by index in a SparseArray beside a parallel SparseArray of
 * page views. The manager fills both through addChildView and addFragment and empties them through
 * removeViewFromAdapter, which re-packs the keys so indices stay contiguous. The pager adapter and
 * the page-change listener are set up only in onAttachedToWindow, so page counts read 0 before the
 * first attach. setData builds a MenuTabAdapter that links the indicator to the pager, and a page
 * selection updates the tab, the swipe-back setting and the listener.
 */
package com.pelvolin.rn.view.indicatorviewpager;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import com.base.ib.bean.TabBean;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.view.MenuTabAdapter;
import com.base.ib.view.TabIndicator;
import com.facebook.react.uimanager.ThemedReactContext;
import com.pelvolin.ui.R;

/**
 * 包含标题栏和内容的自定义View
 *
 */
public class IndicatorViewPagerView extends LinearLayout {

    /**
     * Page views by index, changed in step with mFragments by addChildView and
     * removeViewFromAdapter.
     */
    private SparseArray<View> childView;

    /**
     * The adapter reads this as getItem(position) and getCount, so keys must run from 0 to size-1
     * with no gaps.
     */
    private SparseArray<IndicatorViewPagerFragment> mFragments;

    private TabIndicator mIndicator;

    private RNViewPager mViewPager;

    private MenuTabAdapter mAdapter;

    private TabBean mTabBean;

    /**
     * Set only while attached to an activity of this type; used to allow swipe-back only on the
     * first page.
     */
    private SwipeBackActivity mSwipeBackActivity;

    private OnPageSelectListener mPageListener;

    private ViewPager.OnPageChangeListener mPageChangeListener;

    private boolean smoothScroll = true;//默认平滑滑动效果

    private RNViewPagerAdapter rnAdapter;

    public IndicatorViewPagerView(ThemedReactContext context) {
        super(context);
        init();
    }

    private void init() {

        // This resource id is shared by every instance. The pager instead gets a generated id,
        // because the fragment adapter places pages in the container it finds by that id, and a
        // unique id keeps two pagers apart.
        setId(R.id.rn_indicator_viewpager_container);
        childView = new SparseArray<>();
        mFragments = new SparseArray<>();
        setOrientation(LinearLayout.VERTICAL);

        //tab布局
        mIndicator = new TabIndicator(getContext());
        mIndicator.setId(R.id.rn_indicator);
        //Fragment的布局
        mViewPager = new RNViewPager(getContext());
        mViewPager.setId(View.generateViewId());
        addView(mIndicator);
        addView(mViewPager);
    }

    public void setSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
        // The value is kept for setCurrentItem and for adapters built later in setData, and is
        // also passed to any adapter that already exists.
        if (mAdapter != null)
            mAdapter.setSmoothScroll(smoothScroll);
    }

    public void setViewPagerScrollAble(boolean scrollable) {
        if (mViewPager != null)
            mViewPager.setScrollable(scrollable);
    }

    public void setCurrentItem(int index) {
        if (mViewPager != null)
            mViewPager.setCurrentItem(index, smoothScroll);
    }

    public SparseArray<View> getChildView() {
        return childView;
    }

    public void addChildView(int index, View view) {
        childView.put(index, view);
    }

    public void addFragment(int index, IndicatorViewPagerFragment fragment) {
        // put replaces any fragment already at that index. Raising the offscreen limit to the page
        // count keeps every created page alive.
        mFragments.put(index, fragment);
        if (rnAdapter != null)
            rnAdapter.notifyDataSetChanged();
        mViewPager.setOffscreenPageLimit(mFragments.size());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cleared on detach so the view does not hold the activity; onAttachedToWindow sets it
        // again.
        mSwipeBackActivity = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        /*
        绑定Activity 生命周期 ,绑定ViewPager
         */
        Activity currentActivity = ((ThemedReactContext) getContext()).getCurrentActivity();
        if (currentActivity != null) {
            if (currentActivity instanceof SwipeBackActivity) {
                mSwipeBackActivity = (SwipeBackActivity) currentActivity;
            }

            // made once: a new adapter would drop the pages of the one before
            if (rnAdapter == null) {
                rnAdapter = new RNViewPagerAdapter(((FragmentActivity) currentActivity).getSupportFragmentManager());
                mViewPager.setAdapter(rnAdapter);
            }
            // The old listener is removed before a new one is added, so repeated attaches do not
            // stack listeners. On the first attach it is null and nothing is removed.
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
            mPageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Swipe-back is on for page 0 and off for every other page. An activity with
                    // the simple class name checked here is left unchanged.
                    if (null != mSwipeBackActivity && !mSwipeBackActivity.getClass()
                            .getSimpleName().equals("NewMainActivity")) {
                        if (position == 0) {
                            mSwipeBackActivity.setSwipeBackEnable(true);
                        } else {
                            mSwipeBackActivity.setSwipeBackEnable(false);
                        }
                    }
                    mIndicator.setCurrentTab(position);
                    if (mPageListener != null)
                        mPageListener.pageSelected(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            };
            mViewPager.addOnPageChangeListener(mPageChangeListener);
        }
    }

    public void setData(final TabBean tabBean) {
        mTabBean = tabBean;
        // This is posted, so it reads mTabBean when it runs, and the last setData before that run
        // wins. A single tab hides the indicator, and more than one tab shows it again.
        post(new Runnable() {
            @Override
            public void run() {
                if (mTabBean.getSubTab().size() == 1) {
                    mIndicator.setVisibility(GONE);
                } else {
                    mIndicator.setVisibility(VISIBLE);
                }
                mIndicator.setCursorVisible(mTabBean.showCursorVisi());
                // A new adapter is built on each run and linked to the pager. It gets the current
                // smoothScroll here because setSmoothScroll only reaches an adapter that already
                // exists.
                mAdapter = new MenuTabAdapter(getContext(), mTabBean);
                mAdapter.setViewPager(mViewPager);
                mAdapter.setSmoothScroll(smoothScroll);
                mIndicator.setTabAdapter(mAdapter, 0);
            }
        });
    }

    /**
     * removeAt takes a position, not a key, and the two match only while keys run contiguously
     * from 0; shiftKeysDown keeps it that way. Example: keys 0,1,2,3 with index 1 removed become
     * 0,1,2.
     */
    void removeViewFromAdapter(int index) {
        childView.removeAt(index);
        mFragments.removeAt(index);
        shiftKeysDown(childView, index);
        shiftKeysDown(mFragments, index);
        rnAdapter.notifyDataSetChanged();
        mViewPager.setOffscreenPageLimit(mFragments.size());
    }

    private static <T> void shiftKeysDown(SparseArray<T> array, int index) {
        // SparseArray keys cannot be changed in place, so the array is rebuilt from a clone.
        SparseArray<T> copy = array.clone();
        array.clear();
        for (int i = 0; i < copy.size(); i++) {
            int key = copy.keyAt(i);
            array.put(key > index ? key - 1 : key, copy.valueAt(i));
        }
    }

    int getViewCountInAdapter() {
        if (rnAdapter != null)
            return rnAdapter.getCount();
        return 0;
    }

    View getViewFromAdapter(int index) {
        return mFragments.get(index).getView();
    }

    /**
     * Serves fragments straight from mFragments. saveState returns null and restoreState does
     * nothing, so the adapter saves and restores no fragment state.
     */
    private class RNViewPagerAdapter extends FragmentStatePagerAdapter {

        public RNViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

    }

    public void setOnPageSelectListener(OnPageSelectListener pageListener) {
        mPageListener = pageListener;
    }

    /**
     * The manager implements this to forward each selected page index to JS.
     */
    public interface OnPageSelectListener {
        void pageSelected(int page);
    }
}
