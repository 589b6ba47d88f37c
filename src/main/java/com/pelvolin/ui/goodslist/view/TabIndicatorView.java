/*
 * Wraps a TabIndicator with a "more" button and an arrow icon for a goods-list tab bar. setData
 * builds a TabClickAdapter from a TabBean and installs it at position 0. Tab clicks then go
 * through singleClick, which moves the indicator, logs a statistic event and notifies the tab
 * listener. The more button toggles a panel owned by ExtensionPanelManager and registers this view
 * as the panel's item listener. A panel item click closes the panel, resets the arrow and reports
 * the index. Tab click and double-click listeners attach to the adapter created in setData, so
 * they must be set after each setData call.
 */
package com.pelvolin.ui.goodslist.view;

import com.base.ib.view.ScrollStateHorizantalScrollView;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.gui.adapter.TabAdapter;
import com.pelvolin.ui.goodslist.util.DisplayUtils;
import com.pelvolin.ui.goodslist.util.ExtensionPanelManager;
import com.pelvolin.ui.goodslist.bean.MenuItemBean;
import com.pelvolin.ui.goodslist.bean.TabBean;
import com.pelvolin.ui.statist.StatisticAgent;

public class TabIndicatorView extends RelativeLayout implements View.OnClickListener,
		ScrollStateHorizantalScrollView.ScrollStateChangedListener, SortListItemsLayout.OnItemClickListener {

	public interface OnMoreViewClickListener {
		void onMoreClick();
	}

	public interface OnExtensionItemClickListener {
		void onExtensionItemClick(int index);
	}

	/** MoreView点击事件监听者 */
	private OnMoreViewClickListener moreViewClickListener;
	/** ExtensionView点击事件监听者 */
	private OnExtensionItemClickListener extensionClickListener;

	private View moreButton;
	private ImageView arrowView;
	private TabIndicator tabIndicator;
	private TabBean tabBean;
	private TabClickAdapter tabAdapter;
	private ScrollIdleListener scrollIdleListener;

	ExtensionPanelManager extensionPanelManager;

	public TabIndicatorView(Context context) {
		super(context);
		initView();
	}

	public TabIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public TabIndicatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		inflate(getContext(), R.layout.goods_list_tab_indicator, this);
		tabIndicator = (TabIndicator) findViewById(R.id.goods_list_tab_indicator);
		moreButton = findViewById(R.id.goods_list_itemmore);
		arrowView = (ImageView) findViewById(R.id.goods_list_tab_arrow);
		moreButton.setOnClickListener(this);
		tabIndicator.setOnScrollStateChangedListener(this);
	}

	private void setMoreView(TabBean tabBean) {
		// The button appears only for tabs without picture text and with more than 10 entries; the
		// 40dp right padding stops the last tab from sitting under it.
		if (!tabBean.hasPicText() && tabBean.getSubTab().size() > 10) {
			tabIndicator.setPaddingRight(DisplayUtils.dip2px(40));
			moreButton.setVisibility(View.VISIBLE);
		} else {
			tabIndicator.setPaddingRight(0);
			moreButton.setVisibility(View.GONE);
		}
	}

	public void setExtensionPanelManager(ExtensionPanelManager manager) {
		extensionPanelManager = manager;
	}

	public void setData(TabBean tabBean) {
		// A null bean is ignored and the previous data stays in place.
		if (tabBean != null) {
			this.tabBean = tabBean;
			setMoreView(tabBean);
			// 只有一个分类时隐藏tabIndicator
			if (tabBean.getSubTab().size() == 1) {
				tabIndicator.setVisibility(View.GONE);
			} else {
				tabIndicator.setVisibility(View.VISIBLE);
			}
			// The adapter is still installed when the indicator is hidden, so clicks and scroll
			// calls keep working on the single tab.
			tabIndicator.setCursorVisible(tabBean.showCursorVisi());
			tabAdapter = new TabClickAdapter(getContext(), tabBean);
			tabIndicator.setAdapter(tabAdapter, 0);
		}
	}

	public void scrollToItem(int position) {
		tabIndicator.scrollToItem(position);
	}
	
	public void scrollToItemNoAnim(int position, int offset) {
		tabIndicator.scrollToItemNoAnim(position, offset);
	}

	/**
	 * 滚动到某个位置
	 * @param offset
	 */
	public void scrollToPosition(int offset){
		// Negative offsets are clamped to 0.
		tabIndicator.scrollTo(offset < 0 ? 0 : offset, 0);
	}

	public void setIndicatorTabClickListener(TabAdapter.OnTabClickListener listener) {
		if (tabAdapter != null) {
			tabAdapter.setOnTabClickListener(listener);
		}
	}

	/**
	 * 关闭扩展面板并重置箭头状态
	 */
	public void resetExtensionPanel() {
		if (extensionPanelManager != null) {
			extensionPanelManager.close();
		}
		setArrowState(true);
	}

	public void setOnScrollIdleListener(ScrollIdleListener util) {
		this.scrollIdleListener = util;
	}

	public void setOnDoubleClickListener(TabAdapter.OnTabDoubleClickListener listener) {
		if (tabAdapter != null) {
			tabAdapter.setOnTabDoubleClickListener(listener);
		}
	}

	public int getItemHeight() {
		return tabAdapter != null ? tabAdapter.getItemHeight() : 0;
	}

	private class TabClickAdapter extends TabAdapter {

		public TabClickAdapter(Context context, TabBean tabBean) {
			super(context, tabBean);
		}

		@Override
		protected void singleClick() {
			// The clicked view's tag is read as its Integer position. Clicking the tab that is
			// already selected does nothing, and the statistic is logged only when a tab listener
			// is set.
			int position = (Integer) mCurrentView.getTag();
			if (position != tabIndicator.getCurrentPosition()) {
				tabIndicator.scrollToItem(position);
				if (mOnTabClickListener != null) {
					StatisticAgent.onEvent(((MenuItemBean) tabBean.getSubTab().get(position)).getActivity_name(), "", ((MenuItemBean) tabBean.getSubTab().get(position)).getServer_jsonstr());
					mOnTabClickListener.onTabClick(position);
				}
			}
		}

	}

	/**
	 * Built once and handed to the panel manager again on each toggle in onClick.
	 */
	private OnClickListener itemClickListener = new TabIndicatorClickListener(this);

	@Override
	public void onScrollStateChanged(final int scrollState) {
		// Only for state 1 is the indicator's current horizontal scroll position passed to the
		// idle listener.
		if (scrollState == 1 && scrollIdleListener != null) {
			int x = tabIndicator.getScrollX();
			scrollIdleListener.onScrollIdle(x);
		}
	}

	public void setArrowState(boolean open) {
		// true shows the down arrow, for a closed panel; onClick passes !isOpen so that an open
		// panel shows the up arrow.
		if (!open) {
			arrowView.setImageResource(R.drawable.ic_sort_list_more_arrow_up);
		} else {
			arrowView.setImageResource(R.drawable.ic_sort_list_more_arrow_down);
		}
	}

	@Override
	public void onClick(View v) {
		// The more-listener is notified before the panel toggles, and also when no panel manager
		// is set.
		if (moreViewClickListener != null) {
			moreViewClickListener.onMoreClick();
		}

		if (extensionPanelManager != null) {
			// The toggle receives the selected tab position; both listeners are registered again
			// after every toggle.
			boolean isOpen = extensionPanelManager.toggle(tabBean, tabIndicator.getCurrentPosition(), getContext());
			extensionPanelManager.setOnItemClickListener(this);
			extensionPanelManager.setOnClickListener(itemClickListener);
			setArrowState(!isOpen);
		}
	}

	@Override
	public void onItemClick(View view, int position) {
		// The panel closes and the arrow resets before the click is reported, even when no
		// extension listener is set. The tab indicator itself is not moved here.
		if (extensionPanelManager != null) {
			extensionPanelManager.close();
		}
		setArrowState(true);

		if (extensionClickListener != null) {
			StatisticAgent.onEvent(((MenuItemBean) tabBean.getSubTab().get(position)).getActivity_name(), "", ((MenuItemBean) tabBean.getSubTab().get(position)).getServer_jsonstr());
			extensionClickListener.onExtensionItemClick(position);
		}
	}

	public void setMoreViewClickListener(OnMoreViewClickListener listener) {
		this.moreViewClickListener = listener;
	}

	public void setExtensionClickItemListener(OnExtensionItemClickListener listener) {
		this.extensionClickListener = listener;
	}
}
