package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.bean.MenuItemBean;
import com.base.ib.bean.TabBean;
import com.pelvolin.ui.goodslist.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The floor bar of a brand page: one tab per floor (the sub tabs of a TabBean) in a row that
 * scrolls sideways, and an arrow that expands the full floor list. A tab click selects the floor
 * and tells the OnTabItemClickListener; the arrow tells the ItemsLayoutVisibilityListener that
 * the list was shown or hidden.
 */
public class BrandFloorBarView extends LinearLayout implements View.OnClickListener {

    /** A floor tab was clicked: its index and name. */
    public interface OnTabItemClickListener {
        void onTabItemClick(int index, String name);
    }

    /** The expanded floor list was shown or hidden through the arrow. */
    public interface ItemsLayoutVisibilityListener {
        void onItemsLayoutShown();

        void onItemsLayoutHidden();
    }

    private static final int COLOR_NORMAL = Color.parseColor("#333333");
    private static final int COLOR_SELECTED = Color.parseColor("#ff464e");

    private HorizontalScrollView scrollView;
    private LinearLayout tabContainer;
    private TextView arrowView;
    private TabBean tabBean;
    private final List<String> tabNames = new ArrayList<>();
    private int currentItem;
    private boolean expanded;
    private OnTabItemClickListener tabItemClickListener;
    private ItemsLayoutVisibilityListener visibilityListener;

    public BrandFloorBarView(Context context) {
        super(context);
        init();
    }

    public BrandFloorBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        scrollView = new HorizontalScrollView(getContext());
        scrollView.setHorizontalScrollBarEnabled(false);
        tabContainer = new LinearLayout(getContext());
        tabContainer.setOrientation(HORIZONTAL);
        scrollView.addView(tabContainer);
        addView(scrollView, new LayoutParams(0, DisplayUtils.dp2px(40), 1));
        arrowView = new TextView(getContext());
        arrowView.setGravity(Gravity.CENTER);
        arrowView.setText("▼");
        arrowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpanded(!expanded);
                if (visibilityListener != null) {
                    if (expanded) {
                        visibilityListener.onItemsLayoutShown();
                    } else {
                        visibilityListener.onItemsLayoutHidden();
                    }
                }
            }
        });
        addView(arrowView, new LayoutParams(DisplayUtils.dp2px(40), DisplayUtils.dp2px(40)));
    }

    public void setOnTabItemClickListener(OnTabItemClickListener listener) {
        tabItemClickListener = listener;
    }

    public void setItemsLayoutVisiblityListener(ItemsLayoutVisibilityListener listener) {
        visibilityListener = listener;
    }

    /** One tab per sub tab of the bean; the first is selected. A null bean clears the bar. */
    public void setData(TabBean bean) {
        tabBean = bean;
        tabNames.clear();
        tabContainer.removeAllViews();
        currentItem = 0;
        if (bean != null && bean.getSubTab() != null) {
            int pad = DisplayUtils.dp2px(12);
            for (int i = 0; i < bean.getSubTab().size(); i++) {
                MenuItemBean item = bean.getSubTab().get(i);
                String name = item.getTitle() == null ? "" : item.getTitle();
                tabNames.add(name);
                TextView tab = new TextView(getContext());
                tab.setText(name);
                tab.setGravity(Gravity.CENTER);
                tab.setPadding(pad, 0, pad, 0);
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tab.setTag(i);
                tab.setOnClickListener(this);
                tabContainer.addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
        }
        updateTabs();
    }

    public TabBean getTabBean() {
        return tabBean;
    }

    public boolean hasTabs() {
        return !tabNames.isEmpty();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public String getCurrentTabName() {
        return tabNameAt(currentItem);
    }

    /** The name of the floor at index, or "" outside the floors. */
    public String tabNameAt(int index) {
        return index >= 0 && index < tabNames.size() ? tabNames.get(index) : "";
    }

    /** The index of the floor of that name, or -1. */
    public int indexOfTab(String name) {
        if (TextUtils.isEmpty(name)) {
            return -1;
        }
        return tabNames.indexOf(name);
    }

    /** Marks the floor at position as selected; positions outside the floors are ignored. */
    public void setSelectPostion(int position) {
        if (position < 0 || position >= tabNames.size()) {
            return;
        }
        currentItem = position;
        updateTabs();
    }

    /** Selects the floor and, when needScroll, scrolls the row so its tab can be seen. */
    public void selectTab(int position, boolean needScroll) {
        setSelectPostion(position);
        if (needScroll && position >= 0 && position < tabContainer.getChildCount()) {
            final View tab = tabContainer.getChildAt(position);
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.smoothScrollTo(Math.max(0, tab.getLeft() - scrollView.getWidth() / 2 + tab.getWidth() / 2), 0);
                }
            });
        }
    }

    /** Selects the floor and sets whether its full list is expanded. */
    public void setTabSelected(int position, boolean expanded) {
        setSelectPostion(position);
        setExpanded(expanded);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        arrowView.setText(expanded ? "▲" : "▼");
    }

    private void updateTabs() {
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabContainer.getChildAt(i);
            tab.setTextColor(i == currentItem ? COLOR_SELECTED : COLOR_NORMAL);
            tab.setSelected(i == currentItem);
        }
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        setSelectPostion(index);
        if (tabItemClickListener != null) {
            tabItemClickListener.onTabItemClick(index, tabNameAt(index));
        }
    }
}
