/*
 * A vertical layout that builds the header sections of a goods list on demand. Each section
 * (banner, tab indicator, multi-block container, tag selector, sort tabs) is created the first
 * time usable data arrives and is appended below those already present. The order of the
 * presenter's setter calls therefore fixes the header order. Clicks, double clicks, scroll-idle
 * events and extension panel picks from the widgets are forwarded to the presenter given through
 * setPresenter. Position queries write into caller arrays and leave them untouched when a section
 * was never created.
 */
package com.pelvolin.ui.goodslist.gui.classify.sub;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.base.http.ResultCallback2;
import com.base.ib.banner.BannerManager;
import com.base.ib.bean.SlideBean;
import com.base.ib.bean.TabBean;
import com.base.ib.view.MenuTabAdapter;
import com.base.ib.view.OnScrollIdleListener;
import com.base.ib.view.SortListController;
import com.base.ib.view.TabIndicatorView;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.bean.MultiBlockBean;
import com.pelvolin.ui.goodslist.bean.SelectSortBean;
import com.pelvolin.ui.goodslist.gui.classify.sub.ClassifyGoodsContract.ClassifyGoodsHeadView;
import com.pelvolin.ui.goodslist.gui.classify.sub.ClassifyGoodsContract.ClassifyGoodsPresenter;
import com.pelvolin.ui.goodslist.helper.SortUtils;
import com.pelvolin.ui.goodslist.view.SelectSortTabView;
import com.pelvolin.ui.goodslist.view.TagSelectView;
import com.pelvolin.ui.goodslist.view.newblock.MultiBlockHolder;

import java.util.List;

public class ClassifyGoodsListHeadView extends LinearLayout implements TabIndicatorView.BaseTabIndicatorAdapter,
		TabIndicatorView.OnTabClickListener,
		OnScrollIdleListener, MenuTabAdapter.OnTabDoubleClickListener, MenuTabAdapter.OnIndicatorListener,
		ClassifyGoodsHeadView, SelectSortTabView.OnTabClickListener, TagSelectView.OnTagClickListener {

	/**
	 * Null whenever no banner is shown. setBanners creates it and drops it.
	 */
	private BannerManager bannerManager;
	private TabIndicatorView tabIndicatorView;
	private TagSelectView tagSelectView;
	private LinearLayout blockContainer;
	private ClassifyGoodsPresenter presenter;
	private SelectSortTabView sortTabView;
	/**
	 * Handed to each multi-block holder as its host. It must be set before setMultiBlock for the
	 * holder to get it.
	 */
	private ResultCallback2 callback;

	public void setCallback(ResultCallback2 callback) {
		this.callback = callback;
	}

	public ClassifyGoodsListHeadView(Context context) {
		super(context);
		initView();
	}

	public ClassifyGoodsListHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ClassifyGoodsListHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}


	/**
	 * All three constructors end here, so sections stack top to bottom.
	 */
	private void initView() {
		setOrientation(VERTICAL);
	}

	@Override
	public void setPresenter(ClassifyGoodsPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void setBanners(List<SlideBean> banners) {
		// A null or empty list removes the banner view and forgets the manager. The next non-empty
		// list builds a new one, appended at the current bottom of the header.
		if (banners == null || banners.isEmpty()) {
			if (bannerManager != null) {
				removeView(bannerManager.getView());
				bannerManager = null;
			}
			return;
		}
		// An existing manager is reused and only gets new data. Auto scroll is restarted on every
		// non-empty update.
		if (bannerManager == null) {
			bannerManager = new BannerManager(getContext());
			addView(bannerManager.getView());
		}
		bannerManager.setData(banners);
		bannerManager.startAutoScroll();
	}

	@Override
	public void setTabIndicatorData(TabBean bean) {
		// A null bean leaves any existing indicator unchanged.
		if (bean != null) {
			// Scroll-idle, more-view and extension listeners are attached once, at creation. The
			// double-click and tab-click listeners are set again after every setData.
			if (tabIndicatorView == null) {
				tabIndicatorView = new TabIndicatorView(getContext());
				tabIndicatorView.setOnScrollIdleListener(this);
				tabIndicatorView.setMoreViewClickListener(this);
				tabIndicatorView.setExtensionClickItemListener(this);
				addView(tabIndicatorView);
			}
			tabIndicatorView.setData(bean);
			tabIndicatorView.setOnDoubleClickListener(this);
			tabIndicatorView.setIndicatorTabClickListener(this);
		}

	}

	@Override
	public void setMultiBlock(MultiBlockBean blockBean) {
		// The container is added on the first call even when there is no data, so its place in the
		// header is fixed from then on.
		if (blockContainer == null) {
			blockContainer = new LinearLayout(getContext());
			blockContainer.setOrientation(VERTICAL);
			addView(blockContainer);
		}
		// A non-null bean is assumed to have a non-null blocks list.
		if (blockBean != null && !blockBean.blocks.isEmpty()) {
			// The block is drawn with the list's item holder, so the bean is wrapped in a
			// JPGoodsBean first. Each call replaces what the container showed before.
			MultiBlockHolder holder = new MultiBlockHolder(new FrameLayout(getContext()));
			JPGoodsBean bean = new JPGoodsBean();
			bean.setMultiBean(blockBean);
			holder.setHost(callback);
			holder.setData(bean);
			blockContainer.setVisibility(VISIBLE);
			blockContainer.removeAllViews();
			blockContainer.addView(holder.itemView);
			holder.reportServerJson(blockBean);
		} else {
			blockContainer.removeAllViews();
			blockContainer.setVisibility(GONE);
		}
	}

	@Override
	public void setSortTabLoading(boolean loading) {
		if (sortTabView != null) {
			sortTabView.updateFunnelStates(loading);
		}
	}

	@Override
	public void setTagSelectData(TabBean categoryTabBean) {
		if (categoryTabBean != null) {
			if (tagSelectView == null) {
				tagSelectView = new TagSelectView(getContext());
				tagSelectView.setOnTagClickListener(this);
				// Idle events from the tag selector go to onTagScrollIdle, kept apart from this
				// class's own onScrollIdle, which serves the tab indicator.
				tagSelectView.setOnScrollIdleListener(new OnScrollIdleListener() {
					@Override
					public void onScrollIdle(int position) {
						if (presenter != null) {
							presenter.onTagScrollIdle(position);
						}
					}
				});
				addView(tagSelectView);
			}
			tagSelectView.setData(categoryTabBean);
		}
	}

	@Override
	public void setSortTabs(List<SelectSortBean> sortTabs) {
		// Null lists are ignored and keep the current sort tabs.
		if (sortTabs != null) {
			// The first list builds the view through SortUtils. Later lists are applied only while
			// the view reports no state views.
			if (sortTabView == null) {
				sortTabView = SortUtils.createSortTabView(sortTabs, getContext());
				sortTabView.setOnTabClickListener(this);
				addView(sortTabView);
			} else if (!sortTabView.hasStateViews()) {
				sortTabView.setData(sortTabs);
			}
		}
	}

	@Override
	public boolean isTabIndicatorShown() {
		// False both when the indicator was never created and when it is hidden.
		return tabIndicatorView != null && tabIndicatorView.getVisibility() == VISIBLE;
	}

	@Override
	public boolean isTagSelectShown() {
		return tagSelectView != null && tagSelectView.getVisibility() == VISIBLE;
	}

	@Override
	public void getSortTabLocation(int[] out) {
		// With no sort tabs the caller's array keeps its previous contents.
		if (sortTabView != null)
			sortTabView.getLocationOnScreen(out);
	}

	@Override
	public void getTabIndicatorLocation(int[] out) {
		if (tabIndicatorView != null)
			tabIndicatorView.getLocationOnScreen(out);
	}

	@Override
	public void getTagSelectLocation(int[] out) {
		if (tagSelectView != null)
			tagSelectView.getLocationOnScreen(out);
	}

	@Override
	public void refreshSortTabLocation(int[] in) {
		// Reads the array as positions to apply; it does not fill it.
		if (sortTabView != null)
			sortTabView.applyStates(in);
	}

	@Override
	public void scrollTagSelectTo(int position) {
		if (tagSelectView != null) {
			tagSelectView.scrollToTag(position);
		}
	}

	@Override
	public void scrollTabIndicatorTo(int position) {
		if (tabIndicatorView != null) {
			tabIndicatorView.scrollToTab(position);
		}
	}

	@Override
	public void setTabIndicatorPosition(int position) {
		if (tabIndicatorView != null) {
			tabIndicatorView.setCurrentTab(position);
		}
	}

	@Override
	public void setTagSelectPosition(int position) {
		if (tagSelectView != null) {
			tagSelectView.setCurrentTag(position);
		}
	}

	@Override
	public void setExtensionPanelManager(SortListController manager) {
		if (tabIndicatorView != null) {
			tabIndicatorView.setExtensionPanelManager(manager);
		}
	}

	@Override
	public BannerManager getBannerManager() {
		return bannerManager;
	}

	/**
	 * The presenter first fills the array from the list view, then handles the selection with that
	 * array and the clicked index. The presenter is used unchecked, so setPresenter must have run.
	 */
	@Override
	public void clickSortTab(int[] outPosition, int index) {
		presenter.getSortTabLocation(outPosition);
		presenter.onSortTabSelected(outPosition, index);
	}

	@Override
	public void onTagClick(int position) {
		presenter.onSortTabIdle(position);
		presenter.onTagItemClick(position);
	}

	@Override
	public void onTabClick(int position) {
		// Closes the extension panel before the presenter syncs the list's sort tab position and
		// switches category.
		if (tabIndicatorView != null) {
			tabIndicatorView.closeExtensionPanel();
		}
		presenter.onTabScrolled(position);
		presenter.onTabIndicatorClick(position);
	}

	@Override
	public void onScrollIdle(int position) {
		if (presenter != null)
			presenter.onTabIdle(position);
	}

	@Override
	public void onMoreViewClick() {
		if (presenter != null)
			presenter.updateCategoryFirst();
	}

	/**
	 * An extension panel pick runs the same steps as a tab click, and also scrolls the tab
	 * indicator to that item first.
	 */
	@Override
	public void onExtensionItemClick(int position) {
		if (presenter != null) {
			presenter.onTagScrolled(position);
			presenter.onTabScrolled(position);
			presenter.onTabIndicatorClick(position);
		}
	}

	@Override
	public void onTabDoubleClick(int index) {
		if (presenter != null) {
			presenter.scrollToTop();
		}
	}

}
