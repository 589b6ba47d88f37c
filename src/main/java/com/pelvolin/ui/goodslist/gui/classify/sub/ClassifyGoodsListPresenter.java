/*
 * Drives a category goods list. It keeps the current link, category, tag, sort code, filter
 * strings and page index, and runs at most one async page request at a time through
 * GoodsListLoader. User actions from either view update these fields and request page one again.
 * The response callback fills the header and list from a first page and appends later pages. On
 * first pages it also posts logo and bottom-line events on the EventBus. Header widgets are built
 * only from the first successful first page, while sort tabs, category and tag tab are all still
 * null.
 */
package com.pelvolin.ui.goodslist.gui.classify.sub;

import android.text.TextUtils;

import com.base.http.ContentLayout2;
import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.banner.BannerManager;
import com.base.ib.bean.MenuItemBean;
import com.base.ib.bean.SlideBean;
import com.base.ib.bean.TabBean;
import com.base.ib.callback.LayoutCallback;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.goodslist.bean.AggsBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.bean.MultiBlockBean;
import com.pelvolin.ui.goodslist.bean.SelectSortBean;
import com.pelvolin.ui.goodslist.gui.classify.sub.ClassifyGoodsContract.ClassifyGoodsHeadView;
import com.pelvolin.ui.goodslist.gui.classify.sub.ClassifyGoodsContract.ClassifyGoodsPresenter;
import com.pelvolin.ui.goodslist.gui.classify.sub.ClassifyGoodsContract.ClassifyGoodsView;
import com.pelvolin.ui.goodslist.helper.GoodsListLoader;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.helper.SortUtils;

import java.util.List;

import org.simple.eventbus.EventBus;

public class ClassifyGoodsListPresenter implements ClassifyGoodsPresenter {

	private ClassifyGoodsView view;
	private String link;
	private int hideAds;
	private String catName;
	private String cid;
	private boolean needLoadAggs;
	private String filterCodes;
	private String filterValues;
	private GoodsResponseCallback responseCallback;
	/**
	 * The next page to request. A reset load sets it to 1, and each "1000" response increments it.
	 */
	private int pageIndex;
	private MyAsyncTask task;
	private TabBean category;
	private TabBean tagTab;
	private ClassifyGoodsHeadView headView;
	private List<SelectSortBean> sortTabs;
	private int headerHeight;
	private String filterType;
	private boolean hasMore;
	private String serverJson;
	/**
	 * -1 until the first successful response sets it from category_pos. 0 puts the tab indicator
	 * above the banners. Any other value puts banners first, and only 1 enables the multi-block
	 * and the check state.
	 */
	private int categoryPos;
	private int sortCode;
	private String showIndex;
	private String filterExtras;
	private boolean checkState = false;
	private String requestFilterAggs;
	/**
	 * Set by user sort, tag and filter changes and cleared after the next response. It picks the
	 * statistics label and the list's scroll-to-top.
	 */
	private boolean filterRequested;

	public ClassifyGoodsListPresenter(ClassifyGoodsView view, ClassifyGoodsHeadView headView, String url,
	                                  int hideAds, String nameOrCatName, String idOrCatId) {
		categoryPos = -1;
		this.view = view;
		this.headView = headView;
		link = url;
		this.hideAds = hideAds;
		catName = nameOrCatName;
		cid = idOrCatId;
		// True at start, so the first successful first page passes filter data to the view.
		needLoadAggs = true;
		// Registers with the header so its widget events reach this presenter.
		this.headView.setPresenter(this);
	}

	private void loadData(boolean refresh, boolean resetLoading, boolean reset) {
		// Starts a request only when none exists or the last one has finished. A call made while a
		// request runs is dropped, but fields changed before it still apply to the next request.
		if ((task == null || MyAsyncTask.Status.FINISHED.equals(task.getStatus()))) {
			// refresh shows the refresh indicator and resetLoading hides it. When both are false,
			// as in reloadGoods and loadNextPage, the indicator is left unchanged.
			if (refresh) {
				view.setRefreshing(true);
			} else if (resetLoading) {
				view.setRefreshing(false);
			}
			if (reset) {
				pageIndex = 1;
			}
			// Created once and reused for every request, bound to the view's content layout.
			if (responseCallback == null) {
				responseCallback = new GoodsResponseCallback(view.getContent());
			}
			task = GoodsListLoader.loadGoodsPageAsync(link, hideAds, catName,
					cid, pageIndex, sortCode, filterCodes, filterValues, responseCallback, filterType, filterExtras, showIndex);
		}
	}

	@Override
	public void onSortTabSelected(int[] location, int index) {
		if (sortTabs != null) {
			// When SortUtils.isSortCodeGroup1 matches the selection, only the list's sort tab is
			// reset and nothing loads. Otherwise the selected values are summed into sortCode and
			// page one is requested.
			if (SortUtils.isSortCodeGroup1(location, index)) {
				view.resetSortTab();
			} else {
				sortCode = SortUtils.sumSelectedValues(location, sortTabs);
				LogUtils.logVerbose("classifygoodspresenter", "msort:" + sortCode);
				filterRequested = true;
				loadData(false, true, true);
			}
		}
	}

	@Override
	public void onTabIndicatorClick(int position) {
		// Positions at or past the end of the sub-tab list are ignored.
		if (category != null && category.getSubTab() != null &&
				position < category.getSubTab().size()) {
			MenuItemBean itemBean = category.getSubTab().get(position);
			// A tab switch replaces cid, catName, hideAds and link. The sort code and filter
			// strings are kept.
			cid = itemBean.getCid();
			catName = itemBean.getCatname();
			hideAds = itemBean.getHide_ads();
			link = itemBean.getLink();
			LogUtils.logVerbose("classifygoodspresenter", "indicator click");
			loadData(false, true, true);
		}
	}

	@Override
	public void onTagItemClick(int position) {
		if (tagTab != null && tagTab.getSubTab() != null &&
				position < tagTab.getSubTab().size()) {
			MenuItemBean itemBean = tagTab.getSubTab().get(position);
			link = itemBean.getLink();
			LogUtils.logVerbose("classifygoodspresenter", "tag click");
			// A tag switch clears all four filter strings and asks for aggregations again, so the
			// next first page reloads the filter panel.
			filterCodes = "";
			filterValues = "";
			filterExtras = "";
			filterType = "";
			headView.setSortTabLoading(false);
			view.setTagSelectVisible(false);
			needLoadAggs = true;
			filterRequested = true;
			loadData(false, true, true);
		}
	}

	@Override
	public void onTagScrolled(int position) {
		headView.scrollTabIndicatorTo(position);
	}

	@Override
	public void onTabScrolled(int position) {
		view.setSortTabPosition(position);
	}

	@Override
	public void onSortTabScrolled(int position) {
		headView.scrollTagSelectTo(position);
	}

	@Override
	public void onSortTabIdle(int position) {
		view.scrollSortTabTo(position);
	}

	@Override
	public void onTagIdle(int position) {
		headView.setTabIndicatorPosition(position);
	}

	@Override
	public void onTabIdle(int position) {
		view.setTabPosition(position);
	}

	@Override
	public void onSortItemSelected(int position) {
		headView.setTagSelectPosition(position);
	}


	@Override
	public void onTagScrollIdle(int position) {
		view.scrollTagTo(position);
	}


	@Override
	public void onFilterApplied(int[] filterCodeArr, List<String> selectedIdList, String filterType, List<String> extraSelectedValues) {
		// The code array becomes a range string. The selected ids and extra values become
		// comma-joined lists.
		filterCodes = GoodsListUtils.formatRange(filterCodeArr);
		filterValues = GoodsListUtils.joinWithComma(selectedIdList);
		filterExtras = GoodsListUtils.joinWithComma(extraSelectedValues);
		this.filterType = filterType;
		filterRequested = true;
		loadData(false, true, true);
	}

	@Override
	public void setHeaderLoading(boolean visible) {
		headView.setSortTabLoading(visible);
	}

	@Override
	public void requestSortTabLocation(int[] before) {
		headView.refreshSortTabLocation(before);
	}

	@Override
	public void getSortTabLocation(int[] outPosition) {
		view.setLocations(outPosition);
	}

	@Override
	public void getTabIndicatorLocation(int[] out) {
		headView.getSortTabLocation(out);
	}

	@Override
	public void getTagSelectLocation(int[] out) {
		headView.getTabIndicatorLocation(out);
	}

	@Override
	public void getTagLocation(int[] out) {
		headView.getTagSelectLocation(out);
	}

	@Override
	public boolean hasSortTabs() {
		return sortTabs != null && sortTabs.size() > 0;
	}

	@Override
	public boolean hasTabIndicator() {
		return category != null && category.getSubTab() != null &&
				category.getSubTab().size() > 0
				&& headView.isTabIndicatorShown();
	}

	@Override
	public boolean hasTagSelect() {
		return tagTab != null && tagTab.getSubTab() != null &&
				tagTab.getSubTab().size() > 0
				&& headView.isTagSelectShown();
	}

	@Override
	public int getHeaderHeight() {
		// 0 means not yet computed. The first call stores the status-bar padding plus 48 dp in
		// pixels and returns it afterwards.
		if (headerHeight == 0) {
			headerHeight = MiscUtils.getStatusBarHeightPadding() + GoodsListUtils.dpToPx(48.0F);
		}
		return headerHeight;
	}

	@Override
	public void reloadGoods() {
		loadData(false, false, true);
	}

	@Override
	public void loadNextPage() {
		if (hasMore)
			view.setLoadMoreEnabled(true);
		else
			loadData(false, false, false);

	}

	@Override
	public void updateCategoryFirst() {
		view.setCheckState(checkState);
	}

	@Override
	public String getServerJson() {
		return serverJson;
	}

	@Override
	public BannerManager getBannerManager2() {
		return headView.getBannerManager();
	}

	@Override
	public void scrollToTop() {
		view.backToTop();
	}

	@Override
	public boolean isFilterRequested() {
		return "1".equals(requestFilterAggs);
	}

	@Override
	public void start() {
		loadData(true, false, true);
	}

	public boolean hasMultiBlock(List<JPGoodsBean> goodsDatas, int categoryPos) {
		boolean hasBlock = false;
		// True only when categoryPos is 1 and the first goods item carries a multi-block bean. For
		// example, categoryPos 0 or an empty list gives false.
		if (goodsDatas != null && goodsDatas.size() > 0 && categoryPos == 1) {
			JPGoodsBean first = goodsDatas.get(0);
			if (first != null && first.getMultiBean() != null) {
				hasBlock = true;
			}
		}
		return hasBlock;
	}

	private class GoodsResponseCallback extends LayoutCallback {

		public GoodsResponseCallback(ContentLayout2 iContentLayout) {
			super(iContentLayout);
		}

		@Override
		public void handleResponse(String resultCode, MapBean resultBean) {
			// filterRequested is cleared only after handling, so this response still sees it and
			// later pages do not.
			view.hideLoading();
			handleResultCode(resultCode, resultBean);
			filterRequested = false;
		}

		private void handleResultCode(String resultCode, MapBean resultBean) {
			// "400" shows the server message as cancellable. A user-triggered load logs label "0".
			if ("400".equals(resultCode)) {
				iContentLayout.setViewLayer(1);
				view.showMessage(resultBean.getMsg(), true);
				if (filterRequested) {
					StatistFacade.logEventWithLabel("click_screen_sure", "0");
				}
			} else if ("1000".equals(resultCode)) {
				if (filterRequested)
					StatistFacade.logEventWithLabel("click_screen_sure", "1");
				String url = resultBean.getString("search_url");
				if (!TextUtils.isEmpty(url)) {
					view.setSearchUrl(url);
				}
				List<JPGoodsBean> goodsDatas = (List<JPGoodsBean>) resultBean.getOfType("goods");
				serverJson = resultBean.getString("server_jsonstr", "");
				iContentLayout.setViewLayer(1);
				// category_pos is read from the first successful response only.
				if (categoryPos == -1) {
					categoryPos = resultBean.getInt("category_pos");
				}
				// show_index from a first page is sent with every later request.
				if (pageIndex == 1) {
					showIndex = resultBean.getString("show_index");
					requestFilterAggs = resultBean.getString("request_filter_aggs");
					List<SlideBean> slideBeen = (List<SlideBean>) resultBean.getOfType("slides");
					// All three still null means no first page has yet given header data, so the
					// header is built once here.
					if (sortTabs == null && category == null && tagTab == null) {
						checkState = categoryPos == 1;
						category = (TabBean) resultBean.getOfType("category");
						tagTab = (TabBean) resultBean.getOfType("category_tab");
						sortTabs = (List<SelectSortBean>) resultBean.getOfType("sort_tabs");
						int index = resultBean.getInt("category_index");
						// When category or tagTab is present, its sub-tab list is assumed non-null
						// and non-empty.
						if (category != null) {
							// falls back to the first tab's icon when the index is out of range
							int iconIndex = index >= category.getSubTab().size() ? 0 : index;
							String iconUrl = category.getSubTab().get(iconIndex).getTop_icon();
							EventBus.getDefault().post(iconUrl, "event_load_logo_or_title");
							// The bottom line shows when the category has at most one tab. Any
							// non-empty sort tabs then post false, which overrides it.
							EventBus.getDefault().post(category.getSubTab().size() <= 1, "event_show_bottom_line");
						} else if (tagTab != null) {
							int iconIndex = index >= tagTab.getSubTab().size() ? 0 : index;
							String iconUrl = tagTab.getSubTab().get(iconIndex).getTop_icon();
							EventBus.getDefault().post(iconUrl, "event_load_logo_or_title");
							EventBus.getDefault().post(true, "event_show_bottom_line");
						} else {
							EventBus.getDefault().post("", "event_load_logo_or_title");
							EventBus.getDefault().post(true, "event_show_bottom_line");
						}
						if (sortTabs != null && sortTabs.size() > 0) {
							EventBus.getDefault().post(false, "event_show_bottom_line");
						}
						// Header sections are appended as created. With categoryPos 0 the order is
						// tab indicator, sort tabs, tag selector, banners. Otherwise banners come
						// first, then the multi-block.
						if (categoryPos == 0) {
							headView.setTabIndicatorData(category);
							headView.setSortTabs(sortTabs);
							headView.setTagSelectData(tagTab);
							headView.setBanners(slideBeen);
						} else {
							headView.setBanners(slideBeen);
							if (hasMultiBlock(goodsDatas, categoryPos)) {
								JPGoodsBean first = goodsDatas.get(0);
								MultiBlockBean blockBean = first.getMultiBean();
								headView.setMultiBlock(blockBean);
								// The first item is removed so the block is not shown again as a
								// goods row.
								goodsDatas.remove(0);
							}
							headView.setTabIndicatorData(category);
							headView.setSortTabs(sortTabs);
							headView.setTagSelectData(tagTab);
						}
						view.setCategory(category);
						view.setSortTabs(sortTabs);
						view.setTagData(tagTab);
						// One category_index sets the starting position of both header and list
						// widgets, so they start in step.
						headView.scrollTabIndicatorTo(index);
						headView.scrollTagSelectTo(index);
						view.setSortTabPosition(index);
						view.scrollSortTabTo(index);
						headView.setExtensionPanelManager(view.getSortListController());
					} else if (hasMultiBlock(goodsDatas, categoryPos)) {
						JPGoodsBean first = goodsDatas.get(0);
						MultiBlockBean blockBean = first.getMultiBean();
						headView.setMultiBlock(blockBean);
						goodsDatas.remove(0);
					}
					if (needLoadAggs) {
						AggsBean aggsBean = (AggsBean) resultBean.getOfType("aggs");
						if (aggsBean != null) {
							view.setFilterData(aggsBean.cat_threeid,
									aggsBean.attribute_list, aggsBean.goods_type);
						}
						needLoadAggs = false;
					}
					view.setHeadView(headView);
					JPGoodsBean holderGoods = (JPGoodsBean) resultBean.getOfType("holder_goods");
					view.appendGoods(goodsDatas, filterRequested, resultBean.getInt("holder_pos"), holderGoods);
					// A first page with at most four items, or none, asks the list to load more at
					// once. For example, 3 goods triggers it and 5 does not.
					if (goodsDatas == null || goodsDatas.size() <= 4) {
						view.loadMoreIfNeeded();
					}
				} else {
					JPGoodsBean holderGoods = (JPGoodsBean) resultBean.getOfType("holder_goods");
					view.appendHolderGoods(goodsDatas, resultBean.getInt("holder_pos"), holderGoods);
				}
				// An empty page shows an empty, non-cancellable message.
				if (goodsDatas != null && goodsDatas.size() > 0) {
					setSwitchLayer(false);
				} else {
					view.showMessage("", false);
				}
				pageIndex++;
				view.setNewGoodsCount(resultBean.getInt("new_goods_count"));
				// Only the value 1 means another page exists.
				hasMore = resultBean.getInt("has_more_page") == 1;
				view.setLoadMoreEnabled(hasMore);
			} else if ("2002".equals(resultCode)) {
				if (pageIndex == 1) {
					EventBus.getDefault().post("", "event_load_logo_or_title");
					EventBus.getDefault().post(true, "event_show_bottom_line");
				}
				handleEmpty();
			} else if ("2001".equals(resultCode)) {
				iContentLayout.setViewLayer(1);
				view.showMessage(resultBean.getMsg(), false);
			} else {
				if (pageIndex == 1) {
					EventBus.getDefault().post("", "event_load_logo_or_title");
					EventBus.getDefault().post(true, "event_show_bottom_line");
				}
				handleError();
			}
		}
	}

}
