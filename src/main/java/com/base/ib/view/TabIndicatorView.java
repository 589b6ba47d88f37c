/*
 * Lays a TabIndicator across the full width, with a 40 dp "more" button aligned over its right
 * end. setData builds a MenuTabAdapter from the TabBean, wires its tap and double-tap callbacks,
 * decides whether the button shows and hands the adapter to the indicator with tab 0 selected. The
 * button toggles the SortListController given through setExtensionPanelManager. Picking an entry
 * there closes the panel, selects that position and notifies the extension listener. When the
 * row's scroll state becomes 0, the idle listener gets the current tab.
 */
package com.base.ib.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;
import com.base.ib.bean.TabBean;

/**
 * A tab row for a TabBean (a TabIndicator with a MenuTabAdapter) and, for long rows, a "more"
 * button that opens the panel of all tabs (the extension panel, a SortListController). Taps,
 * double taps, picks in the panel and the row coming to rest are passed to the listeners.
 */
public class TabIndicatorView extends RelativeLayout {

    /** Told which tab was picked in the extension panel. */
    public interface BaseTabIndicatorAdapter {
        void onExtensionItemClick(int position);
    }

    /** Told which tab was tapped. */
    public interface OnTabClickListener extends MenuTabAdapter.OnTabClickListener {
    }

    /** Rows with more tabs than this, all of them text, get the "more" button. */
    private static final int MORE_BUTTON_THRESHOLD = 10;

    private final TabIndicator tabIndicator;
    private final TextView moreButton;
    private TabBean tabBean;
    private MenuTabAdapter adapter;
    /**
     * Null until setExtensionPanelManager is called. Until then the "more" button only notifies
     * its click listener.
     */
    private SortListController extensionPanel;
    /**
     * The position passed to the panel when it opens. Tab selection sets it from the indicator's
     * position, and selectItem sets it directly.
     */
    private int selectedItem;

    private MenuTabAdapter.OnTabClickListener tabClickListener;
    private MenuTabAdapter.OnTabDoubleClickListener doubleClickListener;
    private MenuTabAdapter.OnIndicatorListener moreViewClickListener;
    private BaseTabIndicatorAdapter extensionClickListener;
    private OnScrollIdleListener scrollIdleListener;

    public TabIndicatorView(Context context) {
        this(context, null);
    }

    public TabIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabIndicator = new TabIndicator(context);
        // The indicator is added before the button, so the button is drawn over the right end of
        // the row.
        addView(tabIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        moreButton = new TextView(context);
        moreButton.setText("▾");
        moreButton.setTextSize(16);
        moreButton.setTextColor(0xFF666666);
        moreButton.setGravity(Gravity.CENTER);
        // The gradient runs from transparent on the left to white, so tabs under the button fade
        // out instead of being cut at an edge.
        GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{0x00FFFFFF, Color.WHITE});
        moreButton.setBackgroundDrawable(background);
        LayoutParams moreParams = new LayoutParams(MiscUtils.dpToPx(40.0F), LayoutParams.MATCH_PARENT);
        moreParams.addRule(ALIGN_PARENT_RIGHT);
        addView(moreButton, moreParams);
        // Stays hidden until setData finds enough tabs to need it.
        moreButton.setVisibility(GONE);
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The outside listener hears the tap first. The panel then toggles whether or not
                // that listener is set.
                if (moreViewClickListener != null) {
                    moreViewClickListener.onMoreViewClick();
                }
                toggleExtensionPanel();
            }
        });
        tabIndicator.setOnScrollStateChangedListener(new ScrollStateHorizantalScrollView.OnScrollStateChangedListener() {
            @Override
            public void onScrollStateChanged(int state) {
                // State 0 is treated as idle. The listener gets the selected tab's position, not
                // the tab nearest the scroll position.
                if (state == 0 && scrollIdleListener != null) {
                    scrollIdleListener.onScrollIdle(tabIndicator.getCurrentPosition());
                }
            }
        });
    }

    /**
     * Builds the tabs of the bar and selects the first. A null bean (a list without tabs) leaves the
     * bar as it is.
     */
    public void setData(TabBean tabBean) {
        if (tabBean == null) {
            return;
        }
        this.tabBean = tabBean;
        adapter = new MenuTabAdapter(getContext(), tabBean);
        adapter.setOnTabClickListener(new MenuTabAdapter.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                // The row's selection and selectedItem move before the outside listener runs, so
                // the listener already sees the tapped tab as current.
                selectTab(position);
                if (tabClickListener != null) {
                    tabClickListener.onTabClick(position);
                }
            }
        });
        adapter.setOnTabDoubleClickListener(new MenuTabAdapter.OnTabDoubleClickListener() {
            @Override
            public void onTabDoubleClick(int position) {
                if (doubleClickListener != null) {
                    doubleClickListener.onTabDoubleClick(position);
                }
            }
        });
        tabIndicator.setCursorVisible(tabBean.showCursorVisi());
        // The button is shown only when hasPicText is false and there are more than 10 sub-tabs.
        // For example, 11 tabs show it; 10 tabs do not.
        boolean more = !tabBean.hasPicText() && tabBean.getSubTab() != null
                && tabBean.getSubTab().size() > MORE_BUTTON_THRESHOLD;
        moreButton.setVisibility(more ? VISIBLE : GONE);
        // The right padding matches the button's 40 dp width, so the last tab can scroll out from
        // under the button.
        tabIndicator.setPaddingRight(more ? MiscUtils.dpToPx(40.0F) : 0);
        tabIndicator.setTabAdapter(adapter, 0);
    }

    public void selectTab(int position) {
        tabIndicator.selectTab(position);
        // The position is read back from the indicator, which ignores out-of-range positions. A
        // bad position therefore leaves selectedItem at the tab already selected.
        selectedItem = tabIndicator.getCurrentPosition();
    }

    public void setCurrentTab(int position) {
        selectTab(position);
    }

    public void scrollToTab(int position) {
        selectTab(position);
    }

    /** The entry marked in the extension panel. */
    public void selectItem(int position) {
        selectedItem = position;
    }

    public void selectTabAndItem(int tab, int item) {
        selectTab(tab);
        selectItem(item);
    }

    /** Height of the tabs. */
    public int getItemHeight() {
        // Before setData there is no adapter, so the indicator's laid-out height is used.
        return adapter != null ? adapter.getItemHeight() : tabIndicator.getHeight();
    }

    public void setExtensionPanelManager(SortListController panel) {
        extensionPanel = panel;
    }

    public void closeExtensionPanel() {
        if (extensionPanel != null) {
            extensionPanel.hide();
        }
    }

    private void toggleExtensionPanel() {
        // Both a panel and tab data are needed. Without them the tap only reaches the more-view
        // listener.
        if (extensionPanel == null || tabBean == null) {
            return;
        }
        // The shadow and item listeners are set again on every toggle, after toggle is called.
        extensionPanel.toggle(tabBean, selectedItem, getContext());
        extensionPanel.setShadowClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeExtensionPanel();
            }
        });
        extensionPanel.setItemSelectListener(new SortListItemsLayout.OnItemSelectListener() {
            @Override
            public void onItemSelect(View view, int position) {
                // The panel closes first, then the picked position becomes both the selected tab
                // and the panel item, then the extension listener is told.
                closeExtensionPanel();
                selectTabAndItem(position, position);
                if (extensionClickListener != null) {
                    extensionClickListener.onExtensionItemClick(position);
                }
            }
        });
    }

    public void setIndicatorTabClickListener(MenuTabAdapter.OnTabClickListener listener) {
        tabClickListener = listener;
    }

    public void setOnDoubleClickListener(MenuTabAdapter.OnTabDoubleClickListener listener) {
        doubleClickListener = listener;
    }

    public void setMoreViewClickListener(MenuTabAdapter.OnIndicatorListener listener) {
        moreViewClickListener = listener;
    }

    public void setExtensionClickItemListener(BaseTabIndicatorAdapter listener) {
        extensionClickListener = listener;
    }

    public void setOnScrollIdleListener(OnScrollIdleListener listener) {
        scrollIdleListener = listener;
    }
}
