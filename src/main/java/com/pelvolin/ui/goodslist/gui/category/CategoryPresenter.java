/*
 * Loads the category page's ads and blocks and keeps the last successful response, so a later
 * start redraws from memory instead of requesting again. start chooses between that cache and a
 * fresh load, and reload refreshes without switching to the loading layer. Every shown response
 * passes through renderData, which also records show_index for the next request.
 */
package com.pelvolin.ui.goodslist.gui.category;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.bean.MenuItemBean;
import com.base.ib.bean.SlideBean;
import com.base.ib.callback.LayoutCallback;
import com.pelvolin.ui.goodslist.bean.MultiBlockBean;
import com.pelvolin.ui.goodslist.helper.GoodsListLoader;
import com.pelvolin.ui.goodslist.helper.SideAdManager;
import com.pelvolin.ui.start.bean.SideAdBean;

import java.util.List;

public class CategoryPresenter implements CategoryContract.Presenter {

    private CategoryContract.View2 view;
    private LayoutCallback callback;

    /**
     * Holds the last response whose code was a success. It stays null until one arrives, and start
     * then requests instead of rendering.
     */
    private MapBean cachedBean;
    private String cid;
    private String catname;
    private String classify;
    /**
     * Taken from the last rendered response and sent with the next request. It is null before the
     * first render.
     */
    private String showIndex;

    private MyAsyncTask task;

    public CategoryPresenter(CategoryContract.View2 view, String cid, String catname, String classify) {
        this.view = view;
        this.cid = cid;
        this.catname = catname;
        this.classify = classify;
    }

    @Override
    public void start() {
        if (cachedBean != null)
            renderData(cachedBean);
        else
            loadData(true, true);
    }

    /**
     * 页面加载
     *
     * @param resetLayer 是否调用View的setViewLayer()切换页面，还是用switchContentLayer()
     */
    private void loadData(boolean showLoading, boolean resetLayer) {
        // While an earlier request is still running the call does nothing, so repeated reloads
        // never stack up requests.
        if (MyAsyncTask.isFinish(task)) {
            if (showLoading) {
                if (resetLayer)
                    view.getContent().setViewLayer(0);
                else
                    view.getContent().switchContentLayer(0);
            }

            // A new callback is made for each request. It always tells the view that data arrived.
            // Only when handleCode leaves the response unhandled does it show the content layer,
            // and only a success is cached and rendered.
            callback = new LayoutCallback(view.getContent()) {
                @Override
                public void handleResponse(String rescode, MapBean result) {
                    view.onDataLoaded();
                    if (!handleCode()) {
                        view.getContent().setViewLayer(1);

                        if (result.isCodeSuccess()) {
                            cachedBean = result;
                            renderData(result);
                        }
                    }
                }
            };

            task = GoodsListLoader.loadAdsWithCache(true, cid, catname, showIndex, view.getCid(), callback);
        }
    }

    private void renderData(MapBean result) {
        showIndex = result.getString("show_index");

        List<SlideBean> slides = result.getOfType("slides");
        List<MultiBlockBean> blocks = result.getOfType("blocks");

        view.showSlidesAndBlocks(slides, blocks);

        // The side ad comes from the shared SideAdManager, keyed by classify, not from the
        // response.
        SideAdBean bean = SideAdManager.getInstance().getSideAd(classify);

        view.showSideAd(bean);

        List<MenuItemBean> menuItems = result.getOfType("time_tabs");
        view.showMenu(menuItems);
    }

    public void reload() {
        // With both flags false no layer is switched, so the current content stays on screen while
        // the request runs.
        loadData(false, false);
    }
}
