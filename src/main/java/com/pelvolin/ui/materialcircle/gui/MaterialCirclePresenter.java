/*
 * Pages a picture list into the view and looks up share images by id. refresh sets the counter
 * back to 2 and loads page 1 as a replacement, while loadMore loads the counter's page as an
 * append. Both pass through requestPage into handleResponse, which is the only place the counter
 * is advanced. loadList fetches image URLs for an id and passes them to the view's poster display
 * with a start index. All subscriptions are bound to the lifecycle object that the view supplies.
 */
package com.pelvolin.ui.materialcircle.gui;

import com.base.http.AppEngine;
import com.base.http.MapBean;
import com.base.ib.rxHelper.LayoutStateHelper;
import com.base.ib.rxLifecycleHelper.RxTransformers;
import com.base.http.utils.ToastUtil;
import com.pelvolin.ui.materialcircle.bean.MaterialCircleItem;
import com.pelvolin.ui.materialcircle.manager.MaterialCircleObservables;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 素材圈 presenter
 */
public class MaterialCirclePresenter {
    private final MaterialCircleContract.View view;
    /**
     * Next page for loadMore. It starts at 2 because refresh always loads page 1. An append that
     * returns items raises it by one, so after pages 1 and 2 have loaded it is 3.
     */
    private int pageIndex = 2;

    public MaterialCirclePresenter(MaterialCircleContract.View view) {
        this.view = view;
    }

    /**
     * isReset shows layer 0 immediately; without it the view keeps its current layer while the
     * request is pending.
     */
    public void refresh(boolean isReset) {
        pageIndex = 2;
        if(isReset){
            view.setNowContentViewLayer(0);
        }
        requestPage(1,false);
    }

    /**
     * The counter changes only when a response is handled, so overlapping calls request the same
     * page.
     */
    public void loadMore() {
        requestPage(pageIndex,true);
    }

    public void requestPage(int page, final boolean isAppend) {

        MaterialCircleObservables.fetchPicsObservable(page)
                .compose(RxTransformers.<MapBean>bindToLifecycle(view.getDependType()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        onResponse(mapBean);

                    }
                    public void onResponse(MapBean mapBean) {
                        // Called before any status check, so the drag-refresh ends even when the
                        // request failed.
                        view.finishDragRefresh();
                        // A true result from applyLayerForStatus ends handling with the network
                        // toast and leaves the body unread.
                        if (LayoutStateHelper.applyLayerForStatus(view.getContentLayout(), mapBean.getHttpCode())) {
                            ToastUtil.showShortToast("你的网络好像不太给力\n请稍后再试");
                            return;
                        }
                        // Any code other than "1000" shows the server message twice: as a toast
                        // and in the content layout's error view.
                        if ("1000".equals(mapBean.getCode())) {
                            handleResponse(mapBean,isAppend);
                        } else {
                            ToastUtil.showShortToast(mapBean.getMsg());
                            view.getContentLayout().showErrorView(mapBean.getCode(), mapBean.getMsg());
                        }
                    }
                });
    }

    /**
     * With no items on the first page, layer 2 is shown. An empty appended page keeps the shown
     * list and turns load-more off; pageIndex stays put.
     */
    private void handleResponse(MapBean mapBean,boolean isAppend) {
        int new_goods_count = (Integer) mapBean.getOfType("new_goods_count");
        // Read as Integer and unboxed; the response map must contain this key or the unboxing
        // throws.
        int has_more_page = (Integer) mapBean.getOfType("has_more_page");
        List<MaterialCircleItem> beanList = (List<MaterialCircleItem>) mapBean.getOfType("beanList");
        if (beanList.size() > 0) {
            view.setNowContentViewLayer(1);
            if (isAppend) {
                pageIndex++;
                view.appendList(beanList);
            } else {
                view.showList(beanList);
            }
            // Load-more stays on only while has_more_page equals 1.
            if (has_more_page == 1) {
                view.showLoadMore(true);
            } else {
                view.showLoadMore(false);
            }
        } else if (isAppend) {
            view.showLoadMore(false);
        } else {
            view.setNowContentViewLayer(2);
        }
    }

    /**
     * Shows layer 0 during the request; the response hides it again before checking anything.
     */
    public void loadList(String gid, final int index) {
        view.getContentLayout().showViewLayer(0);
            MaterialCircleObservables.fetchShareObservable(gid)
                    .compose(RxTransformers.<MapBean>bindToLifecycle(view.getDependType()))
                    .subscribe(new Action1<MapBean>() {
                        @Override
                        public void call(MapBean mapBean) {
                            onResponse(mapBean);
                        }

                        public void onResponse(MapBean mapBean) {
                            view.getContentLayout().hideViewLayer(0);
                            // Proceeds only when resolveLayerCode yields 1; the body's "1000"
                            // check then decides between showing posters and a message toast.
                            if (1 == LayoutStateHelper.resolveLayerCode(AppEngine.getApplication(), mapBean.getHttpCode())) {
                                if ("1000".equals(mapBean.getCode())) {
                                    ArrayList<String> urlList = (ArrayList<String>) mapBean.getOfType("datalist");
                                    view.showPoster(urlList,index);
                                } else {
                                    ToastUtil.showShortToast(mapBean.getMsg());
                                }
                            }else{
                                ToastUtil.showShortToast("你的网络好像不太给力\n请稍后再试");
                            }

                        }
                    });
    }
}
