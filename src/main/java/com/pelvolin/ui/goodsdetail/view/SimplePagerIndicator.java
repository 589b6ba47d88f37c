/*
 * A horizontally scrolling tab strip that stays in step with a ViewPager. setTitles builds one
 * equal-width tab per title, and a tab click moves the pager. The pager's onPageSelected records
 * the current position and redraws the highlight. Pager callbacks are passed on to an optional
 * outside OnPageChangeListener, and an OnTabClickListener hears each accepted tab click before the
 * pager moves. currTabPosition is shared by the click path and the page path, and it changes only
 * when the pager reports a selection.
 */
package com.pelvolin.ui.goodsdetail.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.ui.R;
import com.pelvolin.util.Utils;

public class SimplePagerIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private String[] tabTitles;
    private RelativeLayout[] tabItems;
    private ViewPager viewPager;
    private LinearLayout tabGroup;
    /**
     * Starts at 0 and is updated only in onPageSelected, so a click on tab 0 before any page
     * change is ignored.
     */
    private int currTabPosition;

    public SimplePagerIndicator(Context context) {
        super(context);
        init();
    }

    public SimplePagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SimplePagerIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Fill-viewport lets the tab row stretch to the scroll view's width. The tabs go into
     * jp_main_tab inside the inflated layout.
     */
    private void init() {
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);

        tabGroup = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.simple_tabpagergroup_indicator, this).findViewById(R.id.jp_main_tab);
    }


    public void setTitles(String[] titles) {
        // Null or empty titles keep the previous tabs unchanged.
        if (titles == null || titles.length == 0) {
            return;
        }
        tabTitles = titles;
        initTabs();
    }

    private int getTitleLength() {
        return tabTitles == null ? 0 : tabTitles.length;
    }


    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
        }
    }

    private void initTabs() {
        // Old tabs are cleared before rebuilding. Each tab's index is stored as its tag so that
        // onClick can recover the position.
        tabGroup.removeAllViews();
        tabItems = new RelativeLayout[getTitleLength()];

        for (int i = 0; i < getTitleLength(); i++) {
            tabItems[i] = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.simple_tabpager_indicator_layout, null);
            tabItems[i].setTag(i);
            tabItems[i].setOnClickListener(this);
            ((TextView) tabItems[i].findViewById(R.id.tab_item_name)).setText(tabTitles[i]);
            setTabSpacing(i, getTitleLength());
            tabGroup.addView(tabItems[i]);
        }
    }

    /**
     * Only the matching index is marked. With no titles the loop does nothing, and an index
     * outside the range clears every tab.
     */
    public void setItemSelect(int currentItem) {
        for (int i = 0; i < getTitleLength(); i++) {
            View nameView = tabItems[i].findViewById(R.id.tab_item_name);
            View selView = tabItems[i].findViewById(R.id.tab_item_sel_div);
            if (i == currentItem) {
                nameView.setSelected(true);
                selView.setVisibility(VISIBLE);
            } else {
                nameView.setSelected(false);
                selView.setVisibility(GONE);
            }
        }
    }

    private void setTabSpacing(int index, int length) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        // The screen width minus the group's horizontal padding is split evenly. A 1080px screen,
        // 0 padding and 4 titles give 270px per tab.
        params.width = (Utils.getInstance().getWidth(AppContextHolder.getAppContext()) - (tabGroup.getPaddingLeft() + tabGroup.getPaddingRight())) / length;
        tabItems[index].setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        setTabClick((Integer) v.getTag());
    }

    private void setTabClick(int position) {
        //相同
        if (position == currTabPosition) return;

        // Without a pager, clicks are ignored entirely, and the tab listener is not called either.
        if (viewPager != null) {
            if (null != mOnTabClickListener) {
                mOnTabClickListener.onTabClick(position);
            }
            viewPager.setCurrentItem(position);
        }
    }

    private ViewPager.OnPageChangeListener onPageChangeListener;

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        onPageChangeListener = pageChangeListener;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The selected state is redrawn here rather than on click, so the highlight follows swipes
        // as well as taps.
        currTabPosition = position;
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageSelected(position);
        }
        setItemSelect(position);
    }

    OnTabClickListener mOnTabClickListener;

    public void setTabClickListener(OnTabClickListener listener) {
        mOnTabClickListener = listener;
    }

    public interface OnTabClickListener {
        void onTabClick(int position);
    }

}
