/*
 * Defines the three roles of a category goods screen: a presenter, a header view and a list view.
 * Both views report clicks, scrolls and idle positions to the presenter. The presenter pushes data
 * and positions back into them. Several methods take an int array, and the callee writes a screen
 * position into that caller-owned array instead of returning one.
 */
package com.pelvolin.ui.goodslist.gui.classify.sub;

import com.base.ib.banner.BannerManager;
import com.base.ib.bean.SlideBean;
import com.base.ib.bean.TabBean;
import com.base.ib.mvp.BasePresenter;
import com.base.ib.mvp.BaseView;
import com.base.http.ContentLayout2;
import com.base.ib.mvp.ContentView;
import com.base.ib.view.SortListController;
import com.pelvolin.ui.goodslist.bean.CategoryValueListBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.bean.MultiBlockBean;
import com.pelvolin.ui.goodslist.bean.SelectCategoryBean;
import com.pelvolin.ui.goodslist.bean.SelectSortBean;
import com.pelvolin.ui.search.bean.FilterInfoBean;

import java.util.List;

public interface ClassifyGoodsContract {
	/**
	 * The presenter is the one point that both views call. Its implementation keeps the category,
	 * tag, sort, filter and page state, and it decides when a new page request starts.
	 */
	interface ClassifyGoodsPresenter extends BasePresenter {

		void onTabIndicatorClick(int position);

		void setHeaderLoading(boolean visible);

		void requestSortTabLocation(int[] tabLocation);

		void onSortTabSelected(int[] tabLocation, int index);

		/**
		 * The presenter turns the code range and the two value lists into request strings, stores
		 * the type, and restarts loading from page one.
		 */
		void onFilterApplied(int[] outCodeRange, List<String> outValues, String outType, List<String> leaveIds);

		boolean hasSortTabs();

		boolean hasTabIndicator();

		void onTagItemClick(int position);

		/**
		 * The caller allocates the array. Android's getLocationOnScreen, which the header uses,
		 * needs at least two elements (x, y).
		 */
		void getSortTabLocation(int[] outPosition);

		boolean hasTagSelect();

		void onTagScrolled(int position);

		void getTabIndicatorLocation(int[] out);

		int getHeaderHeight();

		void onTabScrolled(int position);

		void getTagSelectLocation(int[] out);

		void reloadGoods();

		void onSortTabScrolled(int position);

		void getTagLocation(int[] out);

		void loadNextPage();

		void onSortTabIdle(int position);

		void updateCategoryFirst();

		void onTagIdle(int position);

		String getServerJson();

		void onTabIdle(int position);

		BannerManager getBannerManager2();

		void onSortItemSelected(int position);

		void scrollToTop();

		void onTagScrollIdle(int position);

		/**
		 * Returns true only when the last first-page response sent "1" for request_filter_aggs.
		 */
		boolean isFilterRequested();
	}

	/**
	 * The header above the goods list. Its banner, tab indicator, multi-block, tag selector and
	 * sort tabs are each optional and are filled by the presenter.
	 */
	interface ClassifyGoodsHeadView extends BaseView<ClassifyGoodsContract.ClassifyGoodsPresenter> {

		void setTabIndicatorData(TabBean category);

		void setExtensionPanelManager(SortListController manager);

		void setMultiBlock(MultiBlockBean blockBean);

		void setBanners(List<SlideBean> templets);

		void setSortTabLoading(boolean loading);

		void getSortTabLocation(int[] out);

		void setTagSelectData(TabBean categoryTabBean);

		void setSortTabs(List<SelectSortBean> sortTabs);

		void getTabIndicatorLocation(int[] out);

		boolean isTabIndicatorShown();

		void getTagSelectLocation(int[] out);

		boolean isTagSelectShown();

		void scrollTagSelectTo(int position);

		/**
		 * Unlike the get methods, the array here is input: earlier positions applied to the sort
		 * tabs.
		 */
		void refreshSortTabLocation(int[] in);

		void scrollTabIndicatorTo(int position);

		void setTabIndicatorPosition(int position);

		void setTagSelectPosition(int position);

		BannerManager getBannerManager();
	}

	/**
	 * The scrolling goods list, plus the loading, message and load-more state around it.
	 */
	interface ClassifyGoodsView extends ContentView<ClassifyGoodsContract.ClassifyGoodsPresenter> {
		ContentLayout2 getContent();


		void hideLoading();

		void setCategory(TabBean category);

		void setHeadView(ClassifyGoodsContract.ClassifyGoodsHeadView tabIndicator);

		void setSearchUrl(String searchUrl);

		void showMessage(String message, boolean cancellable);

		void setSortTabs(List<SelectSortBean> sortTabs);

		/**
		 * Used for pages after the first. The holder position and holder item come straight from
		 * the response.
		 */
		void appendHolderGoods(List<JPGoodsBean> goods, int holderPos, JPGoodsBean holderGoods);

		void setFilterData(List<SelectCategoryBean> category_list, List<CategoryValueListBean> attribute_list, List<FilterInfoBean> goods_type);

		/**
		 * The presenter passes its filter-request flag as scrollToTop, so a load caused by a user
		 * change can jump back to the top.
		 */
		void appendGoods(List<JPGoodsBean> goods, boolean scrollToTop, int holderPos, JPGoodsBean holderGoods);

		void setRefreshing(boolean refreshing);

		void setLocations(int[] outPosition);

		SortListController getSortListController();

		void setTagData(TabBean tagTab);

		void setLoadMoreEnabled(boolean hasMore);

		void backToTop();

		void loadMoreIfNeeded();

		void setCheckState(boolean flag);

		void resetSortTab();

		void setNewGoodsCount(int newCount);

		void setTagSelectVisible(boolean visible);

		void scrollSortTabTo(int position);

		void setSortTabPosition(int position);

		void setTabPosition(int position);

		void scrollTagTo(int position);

	}
}
