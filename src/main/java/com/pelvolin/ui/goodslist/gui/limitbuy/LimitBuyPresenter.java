/*
 * Drives a purchase page made of a tab bar, per-tab goods pages, sub-tabs under tab 0, banner
 * blocks, a rules list and page-time tracking. start(), showBar() and hideBar() issue a first
 * goods load. Its response fills TabState, picks the current tab, shows slides, tabs and goods,
 * and requests that tab's blocks. Later calls (resetBar, setBarIndex, setBarPosition, refreshBar)
 * read and change the shared TabState and hasMore, then re-sync the next-tab message and the
 * refreshing state. Each of the three async tasks is guarded, so a new request of a kind starts
 * only after the previous one finishes.
 */
package com.pelvolin.ui.goodslist.gui.limitbuy;

import android.text.TextUtils;
import android.util.SparseIntArray;

import com.base.http.ContentLayout2;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.bean.TabBean;
import com.base.ib.callback.BaseCallback;
import com.base.ib.callback.LayoutCallback;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.TimeUtil;
import com.pelvolin.ui.goodslist.bean.LimitGoodsBean;
import com.pelvolin.ui.goodslist.bean.LimitTabBean;
import com.pelvolin.ui.goodslist.bean.LimitTabBean.SubLisCache;
import com.pelvolin.ui.goodslist.bean.ShareBean;
import com.pelvolin.ui.goodslist.helper.GoodsAsyncLoaders;
import com.pelvolin.ui.goodslist.helper.GoodsListLoader;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;

import java.util.ArrayList;
import java.util.List;

public class LimitBuyPresenter implements LimitBuyContract.BottomBarControl {

    private LimitBuyContract.LimitBuyView view;

    private TabState tabState;
    /**
     * Set by loadData and read by the response callback to choose between building the whole page
     * and appending or switching goods.
     */
    private boolean firstLoad;
    /**
     * Mirrors the has-more flag of whatever list is on screen: the current tab, or the current
     * sub-tab's cache.
     */
    private boolean hasMore;

    /**
     * Zero means not yet computed; getBarCount fills it on first use.
     */
    private int headerHeight;

    private PageTracker tracker;

    private MyAsyncTask loadTask;
    private MyAsyncTask rulesTask;
    private MyAsyncTask tabTask;

    private BaseCallback rulesCallback;
    private BaseCallback tabCallback;

    private LimitBuyResponseCallback goodsCallback;

    private ShareBean shareBean;

    private String sourcePage;
    private boolean taoMode;

    /**
     * Taken from the first response's "rules" entry and shown by clearBar.
     */
    private List<String> purchaseRules;

    public LimitBuyPresenter(LimitBuyContract.LimitBuyView view, String sourcePage) {
        this.sourcePage = sourcePage;
        this.view = view;
        this.tabState = new TabState();
        this.tracker = new PageTracker();
    }

    /**
     * Tracks time spent on each tab. Each stopTracking should follow a startTracking for the same
     * index, since stopTracking logs the startTime set there.
     */
    private class PageTracker{

        private List<String> tabNames;
        private long startTime;
        private long endTime;

        private int currentTab;

        public PageTracker() {
            tabNames = new ArrayList<String>();
        }

        /**
         * When the tab count changes, tab names are rebuilt and tracking restarts without stopping
         * the old tab. When the count is unchanged, tracking moves only if the index differs.
         */
        public void updateTabs(List<LimitTabBean> tabs, int current) {
            if(tabs!=null) {
                if (tabNames.size() != tabs.size()) {
                    tabNames.clear();
                    for(LimitTabBean tab : tabs){
                        tabNames.add(tab.getItem());
                    }
                    startTracking(current);
                } else {
                    if(currentTab!=current) {
                        stopTracking(currentTab);
                        startTracking(current);
                    }
                }
            }
        }

        public void startTracking(int index){
            startTime = TimeUtil.getServerTimeMillis();
            PageTrackManager.getInstance().trackPage(true, getPageName(), getTabName(index));
            currentTab = index;
        }

        /**
         * Logs the start and end server times as strings, then sends an enter call followed by a
         * leave call for the tab.
         */
        public void stopTracking(int index){
            endTime = TimeUtil.getServerTimeMillis();
            PageTrackManager.getInstance().trackPage(true, getPageName(), getTabName(index));
            StatistFacade.logEvent(startTime+"", endTime+"");
            PageTrackManager.getInstance().trackPage(false, getPageName(), getTabName(index));
        }

        public String getPageName(){
            return taoMode? "page_tao_purchase" : "page_purchase";
        }

        /**
         * Returns "" for indexes past the known names, for example before any tabs have arrived.
         */
        private String getTabName(int index){
            return index < tabNames.size()? tabNames.get(index) : "";
        }


    }

    /**
     * Holds the tab list plus per-index state. viewCounts is the next page number to request for
     * each tab. tabStatus is the saved scroll position for each tab, and reads as 0 when none is
     * stored.
     */
    private class TabState{
        List<LimitTabBean> tabs;

        SparseIntArray viewCounts;
        SparseIntArray tabStatus;

        int currentIndex;
        int subTabIndex;
        String subTabId;

        public TabState() {
            viewCounts = new SparseIntArray();
            tabStatus = new SparseIntArray();
        }

        /**
         * Requires tabs to be set; positions for indexes outside the list are dropped.
         */
        public void setTabStatus(int tabIndex, int scrollPos){
            if(tabIndex < tabs.size()){
                tabStatus.put(tabIndex, scrollPos);
            }
        }

        public int getTabStatus(int tabIndex){
            return tabStatus.get(tabIndex);
        }

        /**
         * Resets all per-tab state and chooses the current tab: a tab whose start time has passed
         * while the next one's has not, or the last tab if its start has passed. Example: three
         * tabs with starts expired, expired, future give index 1. If none has started, the index
         * stays 0.
         */
        public void setTabs(List<LimitTabBean> tabs) {
            this.tabs = tabs;
            viewCounts.clear();
            tabStatus.clear();
            this.currentIndex = 0;

            if(tabs!=null){
                for(int i = 0; i<tabs.size(); i++){
                    this.viewCounts.put(i,2);//默认有两屏
                    if(GoodsListUtils.isTimeExpired(tabs.get(i).getStartTime())){
                        if((i<tabs.size()-1 && !GoodsListUtils.isTimeExpired(tabs.get(i+1).getStartTime())) || i == tabs.size()-1){
                            this.currentIndex = i;
                        }
                    }
                }
            }
        }

        public List<LimitGoodsBean> getCurrentGoods(){
            return tabs.get(currentIndex).getGoodsList();
        }

        public LimitTabBean getCurrentTab(){
            return tabs.get(currentIndex);
        }

        public String getTabId(){
            return tabs!=null && currentIndex < tabs.size() ? tabs.get(currentIndex).getTab_id() : "";
        }

        public TabBean getTabData2(){
            return tabs!=null && tabs.get(currentIndex).getTabData() !=null ? tabs.get(currentIndex).getTabData() : null;
        }

        /**
         * Index 0 and out-of-range indexes give "", so selecting sub-tab 0 clears subTabId and tab
         * 0 goes back to main-tab loading.
         */
        public String getSubTabName(int index){
            return tabs!=null && tabs.get(currentIndex).getTabData() != null && index>0 && index < tabs.get(currentIndex).getTabData().getSubTab().size() ? tabs.get(currentIndex).getTabData().getSubTab().get(index).getItem(): "";
        }

        /**
         * Example: a tab at the default 2 becomes 3 after a more-page response, so the next
         * non-first load requests page 3.
         */
        public void increaseViewCount(){
            Integer count = viewCounts.get(currentIndex);
            viewCounts.put(currentIndex, ++count);
        }

        /**
         * Empty text leaves the previous next-tab text in place.
         */
        public void setNextTabText(String text){
            if(tabs!=null){
                if(!TextUtils.isEmpty(text)){
                    getCurrentTab().setNext_tab_txt(text);
                }
            }
        }

    }

    /**
     * Bound to the subTabId in effect when the request was made, so a response is handled for that
     * sub-tab even if the selection changed meanwhile.
     */
    private class LimitBuyResponseCallback extends LayoutCallback{
        private String subTabId;

        public LimitBuyResponseCallback(ContentLayout2 iContentLayout, String subTabId) {
            super(iContentLayout);
            this.subTabId = subTabId;
        }

        @Override
        public void handleResponse(String code, MapBean data) {
            // Loading is finished before any code check, so the indicator stops on every outcome.
            view.finishLoading();
            if(handleCode()){
                return;
            }else if("1000".equals(code)){
                if(firstLoad && TextUtils.isEmpty(subTabId)) {//初始化页面
                    List slides = (List) data.getOfType("slides");
                    List<LimitTabBean> tabs = (List<LimitTabBean>) data.getOfType("limit_tabs");

                    if(tabs!=null && tabs.size()>0){
                        purchaseRules = (List<String>) data.getOfType("rules");
                        shareBean = (ShareBean) data.getOfType("share");

                        // Tabs must be set before the tracker update and every getCurrent* call
                        // below, because those read currentIndex as setTabs chose it.
                        tabState.setTabs(tabs);
                        tracker.updateTabs(tabs, tabState.currentIndex);

                        List<LimitGoodsBean> goods = tabState.getCurrentGoods();

                        view.setCountdown(tabState.getCurrentTab().getStartTime(), tabState.getCurrentTab().getEndTime());

                        view.showSlides(slides);
                        view.showTabs(tabs, tabState.currentIndex, data.getString("tab_start_txt"), data.getString("tab_end_txt"));
                        view.showGoods(goods);
                        // Blocks are requested only for the tab chosen at setup; other tabs fetch
                        // theirs in setBarIndex.
                        loadPage(tabState.currentIndex, tabState.getCurrentTab().getModule_item());
                        iContentLayout.setViewLayer(1);
                        setSwitchLayer(false);
                        // An empty tab list returns above, before the content layer, next button
                        // and refreshing are updated.
                        hasMore = tabs.get(tabState.currentIndex).getHas_more_page()==1;
                    }else{
                        handleEmpty();
                        return;
                    }
                }else{
                    view.getContent().hideLoading(0);
                    if(TextUtils.isEmpty(subTabId)){//主标签加载更多
                        List<LimitGoodsBean> goods = (List<LimitGoodsBean>) data.getOfType("goods");
                        if(goods !=null && goods.size()>0)
                            view.appendGoods(goods);
                        // The page's has-more flag and next-tab text are stored back on the tab,
                        // so switching away and back restores them. The page counter moves on for
                        // the next request.
                        hasMore = data.getInt("info_has_more_page")==1;
                        tabState.setNextTabText(data.getString("next_tab_txt"));
                        tabState.getCurrentTab().setHas_more_page(hasMore ? 1: 0);
                        tabState.increaseViewCount();
                    }else {//二级标签页面
                        List<LimitGoodsBean> goods = (List<LimitGoodsBean>) data.getOfType("goods");
                        // Sub-tab caches live on tab 0, the only tab for which loadData sends a
                        // sub-tab id.
                        LimitTabBean tab = tabState.tabs.get(0);
                        LimitTabBean.SubLisCache sublis = tab.getSubInfo(subTabId);
                        // A later page for a sub-tab that already has a list appends and advances
                        // the cached page. An empty page changes nothing here, but hasMore is
                        // still updated below.
                        if(!firstLoad && !MiscUtils.isEmpty(sublis.getList())){
                            if(!MiscUtils.isEmpty(goods)) {
                                LimitTabBean.SubLisCache subis = tab.getSubInfo(subTabId);
                                subis.setHas_more_page(data.getInt("info_has_more_page"));
                                subis.setList(goods);
                                subis.setPage(subis.getPage()+1);
                                view.appendGoods(goods);
                            }
                        }else{
                            // A first or empty-cache load replaces the list. It sets the next page
                            // to 2 and resets the saved scroll to 0, so restoreScroll takes its
                            // default branch.
                            sublis.setList(goods);
                            sublis.setPage(2);
                            sublis.setScrollPos(0);
                            sublis.setHas_more_page(data.getInt("info_has_more_page"));
                            view.showGoods(goods);
                            restoreScroll(sublis);
                        }

                        hasMore = data.getInt("info_has_more_page")==1;
                    }
                }
                // These run after every successful branch, so the next-tab message and refreshing
                // follow the final hasMore.
                view.setContentLayer(tabState.getCurrentTab().getGoods_count());
                updateNextButton();
                view.setRefreshing(hasMore);
            }else if("2002".equals(code)){
                handleEmpty();
            }else{
                handleError();
            }
        }
    }

    /**
     * showLoadView shows the full loading layer, showLoadMore a small indicator, and neither shows
     * nothing. A call is ignored while the previous goods task has not finished.
     */
    private void loadData(boolean showLoadView, boolean showLoadMore, boolean isFirst) {
        if(loadTask ==null || MyAsyncTask.Status.FINISHED.equals(loadTask.getStatus())) {
            if(showLoadView) {
                view.getContent().setViewLayer(0);
            }else if(showLoadMore){
                view.getContent().showLoading(0);
            }
            this.firstLoad = isFirst;
            goodsCallback = new LimitBuyResponseCallback(view.getContent(), tabState.currentIndex == 0? tabState.subTabId: "");
            int page = 1;
            // First loads ask for page 1. Otherwise a main tab uses its viewCounts entry and a
            // tab-0 sub-tab uses its cached page. Example: sub-tab cache at page 3 gives page 3; a
            // missing cache falls back to 1.
            if (tabState.currentIndex != 0 || TextUtils.isEmpty(tabState.subTabId)) {
                page = !isFirst ? tabState.viewCounts.get(tabState.currentIndex) : 1;
            } else {
                LimitTabBean.SubLisCache subTab = tabState.tabs.get(0).getSubInfo(tabState.subTabId);
                if (!isFirst && subTab!=null ) {
                    page = subTab.getPage();
                }
            }
            loadTask = GoodsAsyncLoaders.loadGoodsDetail(page, tabState.getTabId(), tabState.currentIndex==0? tabState.subTabId: "", goodsCallback, sourcePage, taoMode);
        }

    }

    /**
     * tabIndex is captured so the response stores blocks on the tab that asked. The request is
     * skipped while another blocks request is pending.
     */
    private void loadPage(final int tabIndex, String moduleItem) {
        if(MyAsyncTask.isFinish(tabTask)){
            tabCallback = new BaseCallback(){

                @Override
                public void handleResponse(String code, MapBean data) {
                    if("1000".equals(code)){
                        List blocks = (List) data.getOfType("blocks");
                        tabState.tabs.get(tabIndex).setBlocks(blocks);
                        // The blocks are shown only if the user is still on that tab when the
                        // response arrives.
                        if(tabState.currentIndex == tabIndex)
                            view.showBlocks(blocks);
                    }
                }
            };
            tabTask = GoodsListLoader.loadAdsAsync("", moduleItem, "", tabCallback);
        }
    }

    /**
     * Requests the default goods and passes them to showHotItems on success. The purchase rules
     * come from the first goods response instead.
     */
    private void loadRules(){
        if(MyAsyncTask.isFinish(rulesTask)){
            rulesCallback = new BaseCallback() {
                @Override
                public void handleResponse(String code, MapBean data) {
                    if(data.isCodeSuccess()){
                        List goods = (List) data.getOfType("data");
                        view.showHotItems(goods);
                    }
                }
            };

            rulesTask = GoodsAsyncLoaders.loadDefaultGoods(rulesCallback);
        }
    }

    /**
     * Next-tab text is shown only when the current tab is not the last, hasMore is true, and the
     * current sub-tab is not the last one. Example: tab 1 of 3, hasMore true, no sub-tab data
     * shows the message; every other case calls showEmpty.
     */
    private void updateNextButton(){
        if(tabState.currentIndex != tabState.tabs.size()-1){
            if(hasMore) {
                if (tabState.getTabData2() != null && tabState.subTabIndex == tabState.getTabData2().getSubTab().size() - 1) {
                    view.showEmpty();
                } else {
                    view.showMessage(tabState.getCurrentTab().getNext_tab_txt());
                }
            }else{
                view.showEmpty();
            }
        }else {
            view.showEmpty();
        }
    }

    @Override
    public void setBarEnabled(boolean taomode) {
        this.taoMode = taomode;
    }

    /**
     * Same first load as start() but without the full loading layer; also fetches the hot items.
     */
    @Override
    public void hideBar(){
        loadData(false, false, true);
        loadRules();
    }

    @Override
    public void showBar(){
        loadData(true, false, true);
    }

    @Override
    public void resetBar() {
        // While more pages exist, this issues a non-first load for the current tab. Otherwise it
        // only turns refreshing off.
        if(hasMore){
            loadData(false, false, false);
        }else{
            view.setRefreshing(false);
        }
    }

    /**
     * Status bar height plus 48dp, computed on the first call and reused after that.
     */
    @Override
    public int getBarCount(){
        if(headerHeight ==0){
            headerHeight = MiscUtils.getStatusBarHeight() + GoodsListUtils.dpToPx(48.0F);
        }
        return headerHeight;
    }

    @Override
    public int getBarPosition(){
        return tabState.currentIndex;
    }

    /**
     * Tracking switches and the old tab's scroll is saved before currentIndex changes. Doing it
     * after the assignment would record the position under the new tab.
     */
    @Override
    public void setBarIndex(int position){
        tracker.stopTracking(tabState.currentIndex);
        tracker.startTracking(position);

        tabState.setTabStatus(tabState.currentIndex, view.getScrollY());

        this.tabState.currentIndex = position;

        view.setCountdown(tabState.getCurrentTab().getStartTime(), tabState.getCurrentTab().getEndTime());

        // When the new current tab has sub-tab data, the list comes from tab 0's cache for the
        // current sub-tab index, and nothing is shown if that cache is missing.
        if(tabState.getTabData2()!=null){
            SubLisCache subTab = tabState.tabs.get(0).getSubInfo(tabState.subTabIndex);
            if(subTab!=null) {
                view.showGoods(subTab.getList());
            }
        }else{
            view.showGoods(tabState.getCurrentGoods());
        }
        view.setContentLayer(tabState.getCurrentTab().getGoods_count());

        // A tab without a module item clears the blocks. Cached blocks are shown only on sub-tab
        // 0, and missing blocks are fetched.
        if(!TextUtils.isEmpty(tabState.getCurrentTab().getModule_item())) {
            if (!MiscUtils.isEmpty(tabState.getCurrentTab().getBlocks())) {
                if (tabState.subTabIndex != 0) {
                    view.showBlocks(null);
                } else {
                    view.showBlocks(tabState.getCurrentTab().getBlocks());
                }
            } else {
                loadPage(position, tabState.getCurrentTab().getModule_item());
            }
        }else{
            view.showBlocks(null);
        }

        view.setTabSelected(tabState.tabs.get(position).getTabData(), position);

        hasMore = tabState.getCurrentTab().getHas_more_page() == 1;

        updateNextButton();

        view.setRefreshing(hasMore);

        // Saved positions 0 and 1 both take the default range. Example: a saved 350 gives
        // setScrollRange(351, 0).
        if(tabState.getTabStatus(position)!=0 && tabState.getTabStatus(position)!=1){
            view.setScrollRange(tabState.getTabStatus(position)+1, 0);
        }else {
            view.setScrollRange(1, GoodsListUtils.dpToPx(84.0F));
        }

    }

    /**
     * The scroll of the sub-tab being left is saved before subTabIndex changes. An empty cached
     * list triggers a non-first load with the small indicator; a filled one is shown at once with
     * its stored scroll and has-more flag.
     */
    @Override
    public void setBarPosition(int subTabIndex) {
        LimitTabBean tab = tabState.tabs.get(0);
        if(tab!=null){
            SubLisCache subCache = tab.getSubInfo(tabState.subTabIndex);
            if(subCache!=null){
                subCache.setScrollPos(view.getScrollY());
            }
            tabState.subTabId = tabState.getSubTabName(subTabIndex);
            StatistFacade.logEventWithLabel("click_menu_item", tabState.subTabId);
            tabState.subTabIndex = subTabIndex;
            SubLisCache sublis = tab.getSubInfo(subTabIndex);
            if(subTabIndex==0)
                view.showBlocks(tabState.getCurrentTab().getBlocks());
            else
                view.showBlocks(null);
            if(sublis!= null){
                if(MiscUtils.isEmpty(sublis.getList())){
                    loadData(false, true, false);
                }else{
                    view.showGoods(sublis.getList());
                    restoreScroll(sublis);
                    hasMore = sublis.getHas_more_page()==1;
                    updateNextButton();
                    view.setRefreshing(hasMore);
                }
            }
        }
    }

    /**
     * Same rule as the tab restore in setBarIndex, but the default uses 110dp. Example: a cached
     * position 0 gives setScrollRange(1, dpToPx(110)).
     */
    private void restoreScroll(SubLisCache sublis){
        if(sublis !=null && sublis.getScrollPos()!=0 && sublis.getScrollPos()!=1){
            view.setScrollRange(sublis.getScrollPos()+1, 0);
        } else {
            view.setScrollRange(1, GoodsListUtils.dpToPx(110.0F));
        }

    }

    /**
     * Does nothing until the first response has supplied a non-empty rules list.
     */
    @Override
    public void clearBar() {
        if(purchaseRules!=null && purchaseRules.size() > 0){
            StatistFacade.logEventWithLabel("click_purchase_rule", "");
            view.showKeywords(purchaseRules);
        }
    }

    /**
     * Does nothing on the last tab. A tab with sub-tab data asks the view to move to the next
     * sub-tab; otherwise it moves to the next tab. Example: on tab 0 of 3, setBarIndex(1) runs.
     */
    @Override
    public void refreshBar() {
        if(tabState.currentIndex != tabState.tabs.size()-1){
            if(tabState.getTabData2()!=null){
                view.setHotIndex(tabState.subTabIndex+1);
            }else {
                view.setHeaderOffset(tabState.currentIndex + 1);
                setBarIndex(tabState.currentIndex + 1);
            }
        }
    }

    @Override
    public void start() {
        loadData(true, false, true);
        loadRules();
    }

    /**
     * startBar and stopBar bracket the current tab's time with the same index, so calls should
     * alternate.
     */
    @Override
    public void startBar() {
        tracker.startTracking(tabState.currentIndex);
    }

    @Override
    public void stopBar() {
        tracker.stopTracking(tabState.currentIndex);
    }

}
