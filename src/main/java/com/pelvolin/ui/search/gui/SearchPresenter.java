/*
 * Drives the search screen: it shows saved history, hot and category keywords, typed-ahead
 * suggestions and a paged goods list with sort, filter and coupon options. Text typed into the box
 * goes through a debounced Rx stream to the suggest request. A confirmed search either opens a
 * configured jump URL, opens an internal link built from the keyword, or starts a page-1 goods
 * request. Most list actions go through getData, which shares page, sort and filter fields with
 * ResultCallback; the callback advances the page and sets the end flag for later loadMore calls.
 * History stays in memory until clearDataAndSaveHistory writes it back under the current item.
 */
package com.pelvolin.ui.search.gui;

import android.text.TextUtils;

import com.base.http.CacheManager2;
import com.base.http.ContentLayout2;
import com.base.http.Controller;
import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.PreferenceUtils;
import com.base.ib.callback.BaseCallback;
import com.base.ib.callback.LayoutCallback;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.rxLifecycleHelper.IoToMainTransformer;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.AccountUtil;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.TimeUtil;
import com.pelvolin.ui.goodslist.bean.AggsBean;
import com.pelvolin.ui.goodslist.bean.SelectSortBean;
import com.pelvolin.ui.goodslist.helper.GoodsListLoader;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.helper.SortUtils;
import com.pelvolin.ui.search.bean.CateBean;
import com.pelvolin.ui.search.bean.QuickFilterIitemBean;
import com.pelvolin.ui.search.bean.SearchDataBean;
import com.pelvolin.ui.search.bean.SuggestBean;
import com.pelvolin.ui.search.manager.JPSearchManager;
import com.pelvolin.ui.start.bean.SearchUrlLocation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

public class SearchPresenter implements SearchContract.Presenter {

    /**
     * Every result and UI update is pushed to this view; it also supplies the content layout and
     * the lifecycle binding for the suggest stream.
     */
    private SearchContract.View mView;

    private MyAsyncTask hotTask;                                // 热词异步线程
    private MyAsyncTask resultTask;                             // 商品列表异步线程
    private List<SearchUrlLocation> configSearchUrls;           // 内部链接的数组
    private Action1<MapBean> suggestCallback;
    private BaseCallback mAdsCallback;
    private MyAsyncTask mAdsTask;

    private List<String> historyData;                           // 历史搜索记录
    private SearchDataBean searchData;                          // 热词和分类词信息
    /**
     * Starts at 1 on each fresh request and goes up by one only after a page with goods is shown,
     * so loadMore asks for the next unseen page.
     */
    private int page;                                           // 商品列表接口（第几页）
    private List<SelectSortBean> selectSortBeanList;            // 列表排序
    /**
     * Sort value sent with each goods request; it comes from the server's default tabs or from the
     * tab state the user picked.
     */
    private int mSort;                                          // 列表排序（需要排序的值）
    private List<SuggestBean> suggests;                         // 自动搜索列表
    /**
     * Set in ResultCallback to true when has_more_page equals 1 or a page comes back with no
     * goods; loadMore then stops fetching.
     */
    private boolean endlist;                                    // 列表是否结束
    private LayoutCallback resultCallback;                      // 商品列表callback
    private BaseCallback hotTagCallback;                        // 热词callback
    /**
     * True while a request triggered by sort, filter or coupon changes is in flight; the response
     * then keeps the current sort tabs and filter menu and only reports the click result.
     */
    private boolean isClickSort;
    private boolean hasResult;                                  // 是否有列表数据
    private boolean isRefreshQuickFilterBar;                           // 是否刷新快速筛选条
    private boolean isSearched;                                 // 是否搜索
    private boolean hasHotKeyData;                              // 是否存在热词
    private boolean hasCategoryData;                            // 是否存在分类词

    private String request_filter_aggs;                         // 是否初始化筛选框数据
    private List<CateBean> cateBeanList;                        // 当前搜索项的分类数据
    private String mCoupon_search = "0";                        // 是否仅展示优惠券商品

    private String item;                                        // 标识
    private String info;
    private String seller_uid;                                  // 卖家ID
    private String attr_id;                                     // 筛选项
    private String filterId;                                    // 筛选项
    private String price_range;                                 // 价格区间
    private String cate_threeids;                               // 全部分类
    /**
     * While true, suggestion responses are dropped so late answers do not cover the history list.
     */
    private boolean showHistory = true;                                // 是否显示历史搜索列表

    /**
     * Captured when the suggest stream is subscribed; each typed keyword is pushed through it.
     */
    private Subscriber<? super String> mSubscriber;
    private Subscription searchSuggestSubscription;


    public SearchPresenter(SearchContract.View view, String item, String info) {
        mView = view;
        this.item = TextUtils.isEmpty(item) ? "" : item;
        this.info = info;
        // Internal link rules read from the cache; may be null, which search() handles by always
        // running a normal search.
        configSearchUrls = (List<SearchUrlLocation>) CacheManager2.getObject("searchUrlLocation");

        // 输入框自动搜索回调函数
        suggestCallback = new Action1<MapBean>() {
            @Override
            public void call(MapBean bean) {
                // Suggestions are kept even when not shown, so suggestsExposure can report the
                // latest set.
                suggests = (List<SuggestBean>) bean.getOfType("suggests");
                if (suggests != null && !showHistory) {
                    mView.showSearchSuggestList(suggests);
                }
            }
        };
        // 输入框自动搜索方法
        searchSuggestSubscription = Observable.create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        // Keeps the emitter so inputOnEditTextChanged can feed keywords into the
                        // pipeline built below.
                        mSubscriber = subscriber;
                    }
                })
                .compose(this.mView.bindUntilEvent(ActivityEvent.DESTROY))
                .debounce(300L, TimeUnit.MILLISECONDS)
                .switchMap(new Func1<String, Observable<MapBean>>() {
                    @Override
                    public Observable<MapBean> call(final String keyword) {
                        // switchMap drops the result of an older request when a newer keyword
                        // arrives, so only the latest text's suggestions reach the callback.
                        return JPSearchManager.requestSuggest(keyword, 
                                SearchPresenter.this.item,
                                SearchPresenter.this.info);
                    }
                })
                .compose(IoToMainTransformer.ioToMainThread)
                .subscribe(suggestCallback);

        // Runs last so the history is ready before start() shows it.
        initHistoryData();
    }

    @Override
    public void setItem(String item) {
        // Affects later requests and the key used when history is saved; history already loaded
        // under the old item is kept.
        this.item = item;
    }

    @Override
    public void setSellerUid(String seller_uid) {
        this.seller_uid = seller_uid;
    }

    @Override
    public void setFilterIds(String filterId) {
        this.filterId = filterId;
    }

    @Override
    public void setCateId(String cate_threeids) {
        this.cate_threeids = cate_threeids;
    }

    // 搜索列表刷新
    @Override
    public void refresh(String keyWord) {
        // Reloads page 1 with the current sort and filters, without changing the layout layer.
        getData(false,  false,   true,  false, keyWord, null);
    }

    // 搜索列表加载下一页数据
    @Override
    public void loadMore(String keyWord) {
        // While more pages are expected this requests the current page number; otherwise it only
        // marks the list end on the view.
        if (!endlist) {
            getData(false, false, false, false, keyWord, null);
        } else if (endlist) {
            mView.setResultListEnd(true);
        }
    }

    // 输入框输入文字改变回调
    @Override
    public void inputOnEditTextChanged(boolean hasFocus, String keyWord) {
        // Changes are ignored while the box has no focus.
        if (hasFocus) {
            if (!TextUtils.isEmpty(keyWord)) {
                // If the stream is not subscribed, typed text produces no suggestions and the flag
                // stays unchanged.
                if (mSubscriber != null) {
                    showHistory = false;
                    mSubscriber.onNext(keyWord);
                }
            } else {
                showHistory = true;
                mView.showHistoryList(historyData);
            }
        }
    }


    // 点击删除输入框文本
    @Override
    public void performCloseViewClick() {
        mView.showHistoryList(historyData);
    }


    // 清除搜索历史
    @Override
    public void performClearHistoryClick() {
        // 清除历史记录
        AccountUtil.clearHistory(item);
        // The stored copy is already cleared above; this empties the shown list as well.
        historyData.clear();
        mView.showHistoryList(historyData);
    }

    // 点击排序滑动条
    @Override
    public void performSortTabClick(int[] nowState, int position, String keyWord) {
        // Sort tabs exist only after a first page arrived, so clicks before that do nothing.
        if (selectSortBeanList != null) {
            mView.syncSortTabs(nowState);
            // A tab in the first code group opens the filter menu instead of sending a request.
            if (SortUtils.isSortCodeGroup1(nowState, position)) {
                mView.showSelectMenu();
            } else {
                // The new sort value is the sum of the values selected in the tab state.
                mSort = SortUtils.sumSelectedValues(nowState, selectSortBeanList);
                isClickSort = true;
                getData(false, true, true, false, keyWord, null);
            }
        }
    }

    // 点击快速筛选item
    @Override
    public void performQuickMenuClick(String keyWord) {
        isClickSort = true;
        getData(false, true, true, false, keyWord, null);
    }

    // 取消任务并保存搜索历史
    @Override
    public void clearDataAndSaveHistory() {
        // 取消异步任务
        if (hotTask != null) {
            // Cancelling keeps late callbacks from touching the view after the screen closes.
            hotTask.cancel(true);
        }
        if (resultTask != null) {
            resultTask.cancel(true);
        }
        if (searchSuggestSubscription != null) {
            searchSuggestSubscription.unsubscribe();
        }
        // 保存搜索历史（最多10条）
        if (historyData != null && historyData.size() > 0) {
            StringBuilder sb = new StringBuilder();
            // Only the first 10 entries are written; with three entries a, b, c the saved string
            // is "a,b,c".
            for (int i = 0; i < Math.min(historyData.size(), 10); i++) {
                sb.append(historyData.get(i));
                if (i != historyData.size() - 1) {
                    sb.append(",");
                }
            }
            String temp = sb.toString();
            LogUtils.logVerbose("", "saveHistoryData# item="+item+", history="+temp);
            // Saved under the current item, matching the key used by initHistoryData and
            // performClearHistoryClick.
            AccountUtil.saveHistory(item, temp);
        }
    }

    @Override
    public boolean hasHotKeyData() {
        return hasHotKeyData;
    }


    @Override
    public boolean hasCategoryKeyData() {
        return hasCategoryData;
    }

    // 列表筛选点击
    @Override
    public void performSelectClick(int[] values, List<String> cateIds, String query, String goodsType, List<String> attrIds) {
        // 价格
        price_range = GoodsListUtils.formatRange(values);
        // 分类
        cate_threeids = GoodsListUtils.joinWithComma(cateIds);
        // 属性
        attr_id = GoodsListUtils.joinWithComma(attrIds);
        // The goods type chosen in the menu replaces any filter id set by setFilterIds.
        filterId = goodsType;
        isClickSort = true;
        // Reloads from page 1 with the new filters while keeping the current sort value.
        getData(false, true, true, false, query, null);
    }

    @Override
    public boolean isSearched() {
        return isSearched;
    }

    @Override
    public boolean isRequestFilterAggsable() {
        // True only when the last page-1 response sent the string "1".
        return "1".equals(request_filter_aggs);
    }

    @Override
    public List<CateBean> getCateList() {
        return cateBeanList;
    }

    // 关键词曝光
    @Override
    public void suggestsExposure() {
        // 下拉联想词曝光
        if (suggests != null && suggests.size() > 0) {
            // A copy is read so the loop is not affected if suggests is replaced while it runs.
            List<SuggestBean> tempLists = new ArrayList<>();
            tempLists.addAll(suggests);
            StringBuilder sb = new StringBuilder();
            if (!MiscUtils.isEmpty(tempLists)) {
                for (int i = 0; i < tempLists.size(); i++) {
                    if (tempLists.get(i) != null) {
                        if (!TextUtils.isEmpty(tempLists.get(i).getServer_jsonstr())) {
                            // Each entry's server string is followed by a comma; two entries "x"
                            // and "y" give "x,y,", which the trailing cut below turns into "x,y".
                            sb.append(tempLists.get(i).getServer_jsonstr() + ",");
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(sb)) {
                String log = "";
                if (sb.length() > 0) {
                    log = sb.toString().substring(0, sb.length() - 1);
                }
                if (!TextUtils.isEmpty(log)) {
                    StatistFacade.reportExposure("", log);
                }
            }
        }
    }

    // 是否仅看优惠券
    @Override
    public void setShowOnlyCouponGoods(String showCoupon, String keyWord) {
        // Sent on every later request as the coupon flag; starts at "0".
        mCoupon_search = showCoupon;
        isClickSort = true;
        getData(false, true,  true,  false, keyWord, null);
    }

    // 搜索框搜索
    @Override
    public void search(String keyWord, SuggestBean.Key suggestKey) {
        // Hides any suggestions that arrive after the search is sent.
        showHistory = true;
        // Lets the next page-1 response show the quick filter bar again.
        this.isRefreshQuickFilterBar = true;
        isSearched = true;
        if (searchData != null) {
            List<SearchDataBean.JumpData> jumpDatas = searchData.getJump_keywords();
            for (int i = 0; i < jumpDatas.size(); i++) {
                // Only an exact text match with a non-empty jump URL counts.
                if (jumpDatas.get(i).getText().equals(keyWord) && !TextUtils.isEmpty(jumpDatas.get(i).getJump_url())) {
                    String time = jumpDatas.get(i).getEnd_time();
                    // The end time is compared in seconds against server time; empty or 0 means no
                    // expiry, so an entry ending at 1000 with server time 999000 ms still opens.
                    if (TextUtils.isEmpty(time) || Long.parseLong(time) == 0 || Long.parseLong(time) - TimeUtil.getServerTimeMillis() / 1000 > 0) {
                        Controller.openUrl(jumpDatas.get(i).getJump_url());
                        addHistoryKey(keyWord);
                        mView.showHistoryList(historyData);
                        // A jump keyword skips the goods request but is still recorded in history.
                        return;
                    }
                }
            }
        }
        if (configSearchUrls == null || (configSearchUrls != null && configSearchUrls.isEmpty())) {
            // With no link rules every search is a fresh page-1 request that shows the progress
            // circle and clears filters and sort.
            getData(true, false, true, true, keyWord, suggestKey);
        } else {
            int type = getLinkType(keyWord);
            if (type == -1) {
                getData(true, false, true, true, keyWord, suggestKey);
            } else {
                try {
                    String id;
                    // A trailing slash is dropped before the last path segment is taken, so
                    // "a/b/123/" yields the id "123".
                    if ('/' == keyWord.charAt(keyWord.length() - 1)) {
                        // 去掉末尾的斜杠
                        id = keyWord.substring(0, keyWord.length() - 1);
                    } else {
                        id = keyWord;
                    }
                    id = id.substring(id.lastIndexOf("/") + 1);
                    if (type == 0) {
                        // For the first rule "x?shop_id=9" becomes "x_9" before it is added to
                        // that rule's jump prefix.
                        id = id.replace("?shop_id=", "_");
                    }
                    String toUrl = configSearchUrls.get(type).getJump().toString().trim() + id;
                    Controller.start(Controller.resolveUrl(toUrl));
                } catch (Exception e) {
                    // Any failure while building the link, such as an empty keyword or a rule
                    // without a jump value, falls back to a normal search.
                    getData(true, false, true, true, keyWord, suggestKey);
                }
            }
        }
        // Reached after both the link and the search paths, so either is recorded.
        addHistoryKey(keyWord);
    }

    @Override
    public boolean canSortTabShow() {
        return selectSortBeanList != null && selectSortBeanList.size() > 0;
    }

    @Override
    public boolean hasResult() {
        return hasResult;
    }

    @Override
    public void start() {
        // History is shown first while hot words and ads load in the background.
        mView.showHistoryList(historyData);
        getHotTagData();
        getBlockAds();
    }


    /**
     * Handles goods list responses for every getData call; one instance is created and reused,
     * tied to the content layout of the first call.
     */
    private class ResultCallback extends LayoutCallback {

        public ResultCallback(ContentLayout2 iContentLayout) {
            super(iContentLayout);
        }

        @Override
        public void handleResponse(String from, MapBean mapBean) {
            mView.completeRequest();
            // When the base class has already handled the response code, nothing below runs,
            // including the end-of-list update.
            if (handleCode()) {
                return;
            }
            // 空数据，没有更多商品
            if ("400".equals(from)) {
                if (isClickSort) {
                    StatistFacade.reportEvent("click_screen_sure", "0");
                }
                iContentLayout.setViewLayer(1);
                mView.showNoGoodsEmptyView(mapBean.getMsg(), true);
            // 1000：正常返回
            } else if ("1000".equals(from)) {
                if (isClickSort) {
                    StatistFacade.reportEvent("click_screen_sure", "1");
                }
                iContentLayout.setViewLayer(1);
                // 搜索错误提示
                if (page == 1) {
                    // The correction tip is refreshed only with the first page.
                    String correctMsg = mapBean.getString("correct");
                    mView.showSearchTipView(correctMsg);
                }
                List dataList = (List) mapBean.getOfType("data");
                int hasMore = mapBean.getInt("has_more_page");
                // Set here before the data check; an empty page below forces it to true.
                endlist = hasMore == 1;
                String extTitle = (String) mapBean.getOfType("ext_title");   // 没有搜到结果展示标题
                if (dataList != null && !dataList.isEmpty()) {
                    hasResult = true;
                    mView.showListHeader(true, extTitle);
                } else {
                    hasResult = false;
                    mView.showListHeader(false, extTitle);
                    // With no direct matches the list shows the server's fallback goods, and the
                    // header marks that no result was found.
                    dataList = (List) mapBean.getOfType("ext_goods");
                }
                if (dataList != null && !dataList.isEmpty()) {
                    // 第一次加载
                    if (page == 1) {
                        // 优惠券提示条
                        String showCouponBar = (String) mapBean.getOfType("show_coupon_bar");
                        mView.showCouponBar(showCouponBar);
                        // A sort or filter click keeps the tabs, menu and quick filter bar that
                        // were built from the first search response.
                        if (!isClickSort) {
                            // 初始化排序TAB
                            selectSortBeanList = (List<SelectSortBean>) mapBean.getOfType("sort_tabs");
                            if (selectSortBeanList != null) {
                                // Starts from the tabs' default values so the next sort click or
                                // refresh uses the server's default order.
                                mSort = SortUtils.sumDefaultValues(selectSortBeanList);
                                mView.showSortTabs(selectSortBeanList);
                            }
                            // 初始化筛选框数据
                            request_filter_aggs = mapBean.getString("request_filter_aggs");
                            AggsBean aggsBean = (AggsBean) mapBean.getOfType("aggs");
                            if (aggsBean != null) {
                                // 初始化分类和属性数据
                                mView.setSelectMenuCategoryData(aggsBean.is_show, aggsBean.cat_threeid, aggsBean.attribute_list, aggsBean.goods_type);
                                // 当前搜索项的分类数据
                                cateBeanList = aggsBean.tcat;
                                // 快速筛选条
                                List<QuickFilterIitemBean> tbar = aggsBean.tbar;
                                // Shown once per search; the flag is cleared so later page-1
                                // reloads do not rebuild the bar.
                                if (isRefreshQuickFilterBar && tbar != null && !tbar.isEmpty()) {
                                    mView.showQuickFilterBar(tbar);
                                    isRefreshQuickFilterBar = false;
                                }
                            }
                        }
                        mView.setResultListEnd(false);
                        mView.showResultList(dataList);
                    } else {
                        mView.addMoreList(dataList);
                    }
                    mView.setBackToTopView(mapBean.getInt("total_count"));
                    page++;
                    // Later reloads keep the current layer until getData sets switching on again
                    // for a fresh page 1.
                    setSwitchLayer(false);
                } else {
                    endlist = true;
                    handleEmpty();
                }
            } else if ("2002".equals(from)) {
                handleEmpty();
            } else {
                handleError();
            }
            // Reset after every response so the next plain refresh sets up tabs and filters again.
            isClickSort = false;
            if (endlist) {
                mView.setResultListEnd(true);
            }
        }
    }


    // 获取热词（热门搜索词和搜索默认显示词）
    private void getHotTagData() {
        LogUtils.logVerbose("jiong", "USER_GROUP=" + PreferenceUtils.getStringWithDefault("goods_utype", ""));
        // A new hot word request starts only when none is running.
        if (hotTask == null || MyAsyncTask.Status.FINISHED.equals(hotTask.getStatus())) {
            hotTagCallback = new HotCallback();
            // The placeholders in the path are filled in by ApiUrls.buildUrl.
            hotTask = JPSearchManager.getHotTag(ApiUrls.buildUrl("goods/search/keywords?platform=${jpPlatform}&user_group=${jpUserGroup}&zy_ids=${jpZYIDS}&item=${item}"),
                    PreferenceUtils.getStringWithDefault("user_group", ""),
                    MiscUtils.getDeviceType(), item, info,
                    hotTagCallback);
        }
    }



    // 热词接口回调函数
    private class HotCallback extends BaseCallback {
        @Override
        public void handleResponse(String from, MapBean mapBean) {
            // Even when the base class handles the response code, the keyboard is still brought
            // up.
            if (handleCode()) {
                // 展示软键盘
                mView.requestEditTextFocus();
                return;
            }
            //   正常返回
            if ("1000".equals(from)) {
                // Kept for search(), which matches typed keywords against its jump keywords.
                searchData = (SearchDataBean) mapBean.getOfType("searchData");
                if (searchData != null) {
                    mView.setSearchHint(searchData.getDef_keywords());
                    // 热词
                    if (!MiscUtils.isEmpty(searchData.getHot_keywords())) {
                        hasHotKeyData = true;
                        mView.showHotKeysArea(searchData.getHot_keywords());
                    } else {
                        hasHotKeyData = false;
                    }
                    // 类目关键词
                    if (searchData.getCategoryKeys() != null && searchData.getCategoryKeys().size() > 0) {
                        hasCategoryData = true;
                        mView.showCategoryKeyArea(searchData.getCategoryKeys());
                    } else {
                        hasCategoryData = false;
                    }
                }
                // 展示软键盘
                mView.requestEditTextFocus();
            }
        }
    }

    // 初始化搜索默认历史记录
    private void initHistoryData() {
        // The history stored under the current item is read; when it is empty historyData stays
        // null until addHistoryKey creates it.
        AccountUtil.initHistory(item);
        String temp = AccountUtil.getHistory(item);
        LogUtils.logVerbose("", "initHistoryData# item="+item+", history="+temp);
        if (!TextUtils.isEmpty(temp)) {
            String[] keys = temp.split(",");
            List<String> mKeys = new ArrayList<>(Arrays.asList(keys));
            // Duplicates are dropped while keeping the first position, so "a,b,a" becomes [a, b].
            removeDuplicate(mKeys);
            historyData = mKeys;
        }
    }

    private void removeDuplicate(List<String> list) {
        for (int i = 0; i < (list.size() - 1); i++) {
            // Scanning from the end removes later copies without shifting the indexes still to be
            // checked; for [a, b, a, b] with i=0 index 2 goes, giving [a, b, b], then i=1 removes
            // index 2.
            for (int j = (list.size() - 1); j > i; j--) {
                if (list.get(j).equals(list.get(i))) {
                    list.remove(j);
                }
            }
        }
    }

    // 添加搜索词到历史记录
    private void addHistoryKey(String keyWord) {
        LogUtils.logVerbose("", "addHistoryData# item="+item+", history="+keyWord);

        // Searches made inside a seller's shop are not recorded.
        if (TextUtils.isEmpty(seller_uid)) {
            if (historyData == null) {
                historyData = new ArrayList<>();
                historyData.add(keyWord);
            } else {
                // An existing copy is removed so the keyword moves to the front; "b" in [a, b]
                // gives [b, a].
                historyData.remove(keyWord);
                historyData.add(0, keyWord);
            }
        }
    }

    // 匹配内部链接类型，未匹配返回-1
    private int getLinkType(String tempType) {
        // The first rule whose item text appears inside the keyword wins, and its index selects
        // the jump prefix in search().
        for (int i = 0; i < configSearchUrls.size(); i++) {
            if (configSearchUrls.get(i) == null) {
                // A null rule stops the scan, so rules after it are never matched.
                return -1;
            }
            if (tempType != null && tempType.contains(configSearchUrls.get(i).getItem())) {
                return i;
            }
        }
        return -1;
    }

    // 关键字搜索
    private void getData (
               boolean isShowCircleProgress,
               boolean isChangeLayer, boolean isCanRefreshAggs, boolean isClearFilterChoice,
               String keyWord, SuggestBean.Key suggestKey) {
        // While a goods request is running new calls are dropped, so a quick second click sends
        // nothing.
        if (resultTask == null || MyAsyncTask.Status.FINISHED.equals(resultTask.getStatus())) {
            if (isShowCircleProgress) {
                // The progress flag sets layer 0 directly; otherwise switchLayer(0) changes it
                // only when layer switching is requested.
                mView.getContent().setViewLayer(0);
            } else if (isChangeLayer) {
                mView.getContent().switchLayer(0);
            }
            if (resultCallback == null) {
                resultCallback = new ResultCallback(mView.getContent());
            }
            // A fresh request goes back to page 1, re-enables layer switching and clears the end
            // flag so loadMore works again.
            if (isCanRefreshAggs) {
                page = 1;
                resultCallback.setSwitchLayer(true);
                endlist = false;
            }
            if (isClearFilterChoice) {
                price_range     = "";
                cate_threeids   = "";
                filterId        = "";
                attr_id         = "";
                // Passing null asks SortUtils for the default sort value used when no tabs are
                // known.
                mSort = SortUtils.sumDefaultValues(null);
            }

            // page, mSort and the filter fields are read when the request starts; ResultCallback
            // then updates page and endlist.
            resultTask = JPSearchManager.getSearchList(keyWord, page, mSort, item, seller_uid, info,
                    price_range, cate_threeids, resultCallback, filterId, attr_id, suggestKey, mCoupon_search);
        }
    }

    // 获取分页展位信息
    public void getBlockAds() {
        // A new ad request starts only when isFinish reports the previous one done.
        if (MyAsyncTask.isFinish(mAdsTask)) {
            mAdsCallback = new BaseCallback() {
                @Override
                public void handleResponse(String from, MapBean mapBean) {
                    // Blocks are shown only for a successful code; other responses change nothing.
                    if (mapBean.isCodeSuccess()) {
                        List mAllBlocks = (List) mapBean.getOfType("blocks");
                        mView.showMultiBlock(mAllBlocks);
                    }
                }
            };
            mAdsTask = GoodsListLoader.loadAdsAsync("souciyeapp", "", "", mAdsCallback);
        }
    }
}
