/*
 * Drives a paged goods list. Pages are requested through GoodsListLoader, and one shared
 * SortListCallback turns each response into view calls: page 1 draws the banner, side ad, top ad
 * and danmu, and later pages only append goods. A prefetched first page passed to the constructor
 * is rendered once without a request. The inner Cache keeps the last first-page data and the
 * side-ad drag position, so resetCacheData can redraw after clear released the views. page,
 * endlist and show_index are shared by the load methods and the callback, and only one task runs
 * at a time.
 */
package com.pelvolin.ui.goodslist.gui.category;

import android.text.TextUtils;

import com.base.http.ContentLayout2;
import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.bean.SlideBean;
import com.base.ib.callback.LayoutCallback;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.bean.SelectSortBean;
import com.pelvolin.ui.goodslist.bean.TopAdBean;
import com.pelvolin.ui.goodslist.helper.GoodsListLoader;
import com.pelvolin.ui.goodslist.helper.MainPresenter;
import com.pelvolin.ui.goodslist.helper.PullAdManager;
import com.pelvolin.ui.goodslist.helper.RecommendTagCache;
import com.pelvolin.ui.goodslist.helper.SideAdManager;

import java.io.Serializable;
import java.util.List;

import org.simple.eventbus.EventBus;

public class SortListFragmentPresenter implements SortListContract.SortListPresenter {

    private SortListContract.SortListView mView;

    private LayoutCallback mSortListCallback;
    private MyAsyncTask<Void, Void, MapBean> task;

    /**
     * Taken from the page-1 response and sent with every later request.
     */
    private String show_index;
    private String link;
    private String cid;
    private String mClassify;
    private String catname;
    private int hide_ads;
    /**
     * Next page to request. It is set to 1 by preload, refresh and renderUI, and the callback
     * raises it after each response that carries goods.
     */
    private int page;
    /**
     * Once true, loadMore stops requesting and only shows the no-more footer. Only refresh clears
     * it again.
     */
    private boolean endlist;
    private boolean isTabRefresh; //标识商品tab列表刷新时，显示商品列表loading

    /**
     * Raw server_jsonstr of the last 1000 response, or an empty string if the key is absent.
     */
    private String server_jsonstr;
    /**
     * Prefetched first-page response from the constructor. The first preloadData uses it up and
     * sets it to null.
     */
    private MapBean result;
    private Cache mCache;
    private RecommendTagCache recommendTagManager;

    public SortListFragmentPresenter(SortListContract.SortListView batListView, String link, int hideAds, String catname, String cid, MapBean result, String classify) {
        mView = batListView;
        this.link = link;
        this.result = result;
        this.mClassify = classify;
        this.catname = catname;
        this.hide_ads = hideAds;
        this.cid = cid;
        this.mCache = new Cache();
        this.recommendTagManager = new RecommendTagCache();
    }

    private void preloadData() {
        // Starts only when no task exists or the last one has finished; otherwise the call does
        // nothing.
        if (task == null || MyAsyncTask.Status.FINISHED.equals(task.getStatus())) {
            LogUtils.logWarning("preload", "preloadData:" + mClassify);
            mView.getContent().setViewLayer(0);
            if (mSortListCallback == null)
                mSortListCallback = new SortListCallback(mView.getContent());
            this.page = 1;
            if (result != null) { //如果此时已经有首页返回的已经请求的数据，则直接显示
                LogUtils.logWarning("preload", "preloadData:no request and direct emit result:" + mClassify);
                // Hands the prefetched response to the callback's call method. Nulling it
                // afterwards means any later preload makes a real request.
                mSortListCallback.call(result);
                result = null;
            } else //如果没有则走以下流程
                task = GoodsListLoader.loadGoodsAsync(link, hide_ads, catname, cid, page, 0, 0, mSortListCallback, show_index);
        }
    }

    /**
     * isLoading shows the full-page loading layer. isTabLoading shows only the list's loading
     * layer and sets isTabRefresh. With both false nothing changes on screen. isRefresh resets the
     * cache and paging before the request.
     */
    private void loadList(boolean isLoading, boolean isTabLoading, boolean isRefresh) {
        if (task == null || MyAsyncTask.Status.FINISHED.equals(task.getStatus())) {
            // 首次加载展示progressBar
            if (isLoading)
                mView.getContent().setViewLayer(0);
            else if (isTabLoading) {
                // tab加载只展示商品list的Loading
                mView.getContent().setListViewLayer(0);
                isTabRefresh = true;
            }

            // A refresh restarts at page 1 with an empty cache. Without it, the current value of
            // page requests the next page.
            if (isRefresh) {
                mCache.clearData();
                page = 1;
                endlist = false;
            }
            if (mSortListCallback == null)
                mSortListCallback = new SortListCallback(mView.getContent());
            task = GoodsListLoader.loadGoodsAsync(link, hide_ads, catname, cid, page, 0, 0, mSortListCallback,
                    show_index);
        }
    }

    @Override
    public void refresh() {
        loadList(false, false, true);
    }

    @Override
    public void loadMore() {
        //到底部需要异步请求下一页数据
        if (!endlist)
            loadList(false, false, false);
        else
            mView.showNoMore(true);
    }

    @Override
    public void clear() {
        // Cancels a request that is still running and drops the callback, so the next load builds
        // a new callback for the current content layout.
        if (!MyAsyncTask.isFinish(task)) {
            task.cancel(true);
            task = null;
        }
        mSortListCallback = null;

        // Saves the side ad's drag position before the views are released, so resetCacheData can
        // put it back.
        mCache.cacheSideAdPos(mView.getDragX(), mView.getDragY());
        mView.releaseViews();
    }

    @Override
    public String getServer_json() {
        return server_jsonstr;
    }

    @Override
    public boolean resetCacheData() {
        // Redraws the view from the cache. After a refresh or a 3006 response the lists and the
        // top ad are null and the count is 0.
        return mView.renderPage(mCache.slides, mCache.goods, mCache.selectSorts
                , mCache.topAdBean, mCache.backToTopCount, mCache.sideDragX, mCache.sideDragY);
    }

    @Override
    public void renderUI(MapBean bean) {
        LogUtils.logWarning("preload", "renderUI:normal:" + mClassify);
        if (mSortListCallback == null)
            mSortListCallback = new SortListCallback(mView.getContent());
        // Resetting to page 1 makes the callback treat the bean as a first page.
        page = 1;
        mSortListCallback.call(bean);
    }

    @Override
    public void start() {
        preloadData();
    }


    private class SortListCallback extends LayoutCallback {

        public SortListCallback(ContentLayout2 iContentLayout) {
            super(iContentLayout);
        }

        @Override
        public void handleResponse(String rescode, MapBean result) {
            // Pull-to-refresh is ended on every response, whatever its code.
            mView.finishPullRefresh();
            //主页面加载在此完成，其它的均可以放到下一个界面了
            if (!MainPresenter.pageLoaded) {
                // Posts the main-page completion event only while MainPresenter.pageLoaded is
                // false. The event counts as a success only for code 1000.
                boolean isSuccess = "1000".equals(rescode);
                EventBus.getDefault().post(isSuccess, "mainpage_loadcomplete");
            }
            // When handleCode takes the response, an empty list gets the empty-error view. Code
            // 3006 also wipes the cache.
            if (handleCode()) {
                if (mView.getGoodsCount() == 0) {
                    mView.showEmptyError(true); //商品列表展示EmptyErrorView
                }

                // 清除数据
                if ("3006".equals(rescode))
                    mCache.clearData();
            } else if ("1000".equals(rescode)) {
                mView.showLoadMoreError(1 == result.getInt("show_next_tab"), result.getString("show_tab_name"));
                server_jsonstr = result.getString("server_jsonstr", "");
                // A has_more_page of 1 sets endlist. After that, loadMore shows the no-more footer
                // instead of requesting.
                if (1 == result.getInt("has_more_page")) {
                    endlist = true;
                }

                mView.insertGoods(recommendTagManager.updateRecommendCache(false, 0, null));

                List<JPGoodsBean> goods = result.getOfType("goods");
                if (goods != null && !goods.isEmpty()) {
                    if (iContentLayout != null)
                        iContentLayout.setViewLayer(1);

                    // Page 1 replaces the whole screen and refills the cache, while later pages
                    // only append goods.
                    if (page == 1) {
                        List<SlideBean> slides = result.getOfType("slides");
                        mCache.cacheSlides(slides);
                        mView.showBanner(slides);
                        mView.showSideAd(SideAdManager.getInstance().getSideAd(mClassify));

                        setSwitchLayer(false);

                        mView.showGoods(goods, false, isTabRefresh);

                        // The content background depends on whether a pull ad exists for this
                        // classify.
                        mView.setContentBackground(PullAdManager.getInstance().findPullAd(mClassify) == null);
                        TopAdBean topAdBean = result.getOfType("top_ads");
                        mView.showTopAd(topAdBean);
                        mCache.cacheTopAds(topAdBean);
                        mCache.cacheGoods(goods);
                        List trumpets = result.getOfType("trumpet");
                        mView.showPinDanmu(trumpets);
                        // show_index is updated only from page-1 responses.
                        show_index = result.getString("show_index");
                    } else if (page > 1)
                        mView.appendGoods(goods);

                    int backNewGoodCount = result.getInt("new_goods_count");
                    mCache.cacheBackToTop(backNewGoodCount);
                    mView.showBackToTop(backNewGoodCount);

                    // Advanced only when goods came back, so an empty or failed page is requested
                    // again on the next loadMore.
                    page++;

                    String bi_rec_tag = result.getString("bi_tags_info");
                    // bi_tags_info is passed on, with the current goods count, only when it is not
                    // empty.
                    if (!TextUtils.isEmpty(bi_rec_tag))
                        recommendTagManager.loadRecommendTag(bi_rec_tag, mView.getGoodsCount());
                } else
                    handleEmpty();
            } else if ("2002".equals(rescode))
                handleEmpty();
            else
                handleError();
            // Checked after every response, so once endlist is set the footer is shown again each
            // time.
            if (endlist)
                mView.showNoMore(true);
        }
    }

    /**
     * Holds the latest page-1 data and the side-ad drag position. clearData resets the content
     * fields but keeps the drag position.
     */
    private static class Cache implements Serializable {
        List<SlideBean> slides;
        List<JPGoodsBean> goods;
        List<SelectSortBean> selectSorts;
        TopAdBean topAdBean;
        int backToTopCount;

        int sideDragX;
        int sideDragY;

        public void cacheSlides(List<SlideBean> slides) {
            this.slides = slides;
        }

        public void cacheTopAds(TopAdBean topAdBean) {
            this.topAdBean = topAdBean;
        }

        public void cacheGoods(List<JPGoodsBean> goods) {
            this.goods = goods;
        }

        public void cacheBackToTop(int backToTopCount) {
            this.backToTopCount = backToTopCount;
        }

        public void cacheSideAdPos(int sideDragX, int sideDragY) {
            this.sideDragX = sideDragX;
            this.sideDragY = sideDragY;
        }

        public void clearData() {
            this.goods = null;
            this.selectSorts = null;
            this.backToTopCount = 0;
            this.slides = null;
            this.topAdBean = null;
        }
    }

}
