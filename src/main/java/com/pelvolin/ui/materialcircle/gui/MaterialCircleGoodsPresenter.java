/*
 * Drives a paged goods list and a separate share-image lookup through the view contract. refresh
 * resets the page counter and requests page 1 to replace the list, while loadMore requests the
 * counter's page to append to it. Both go through requestPage, whose success path reaches
 * handleResponse, the only place the counter moves. loadList fetches a list of image URLs for an
 * id and hands it to the view with a position. Every request is bound to the view's lifecycle
 * object, and the view is only updated from the response callbacks.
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
 * 素材圈商品列表 presenter
 */
public class MaterialCircleGoodsPresenter {
    private final MaterialCircleContract.View view;
    /**
     * Page to request on the next loadMore. Page 1 only ever comes from refresh, so the counter
     * starts at 2: refresh fetches 1, loadMore then fetches 2, and a non-empty page 2 moves the
     * counter to 3.
     */
    private int pageIndex = 2;

    public MaterialCircleGoodsPresenter(MaterialCircleContract.View view) {
        this.view = view;
    }

    /**
     * With isReset the content layout switches to layer 0 before the request; with false the
     * current layer stays until the response arrives.
     */
    public void refresh(boolean isReset) {
        pageIndex = 2;
        if(isReset){
            view.setNowContentViewLayer(0);
        }
        requestPage(1,false);
    }

    /**
     * A second call before the response arrives asks for the same page again, because only
     * handleResponse advances the counter.
     */
    public void loadMore() {
        requestPage(pageIndex,true);
    }

    public void requestPage(int page, final boolean isAppend) {
        MaterialCircleObservables.fetchGoodsObservable(page)
                .compose(RxTransformers.<MapBean>bindToLifecycle(view.getDependType()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        onResponse(mapBean);

                    }

                    public void onResponse(MapBean mapBean) {
                        // Ends the drag-refresh state on every response, including the failure
                        // branches below.
                        view.finishDragRefresh();
                        // When applyLayerForStatus returns true for the HTTP code, the body is not
                        // read at all and only the network toast is shown.
                        if (LayoutStateHelper.applyLayerForStatus(view.getContentLayout(), mapBean.getHttpCode())) {
                            ToastUtil.showShortToast("你的网络好像不太给力\n请稍后再试");
                            return;
                        }
                        // Only the code "1000" is treated as success; any other code shows the
                        // server message as a toast and in the error view.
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
     * An empty first page shows layer 2. An empty appended page keeps the shown list and turns
     * load-more off; pageIndex stays unchanged.
     */
    private void handleResponse(MapBean mapBean,boolean isAppend) {
        // Both values are unboxed from Integer, so the map must hold them; a null would throw
        // here.
        int new_goods_count = (Integer) mapBean.getOfType("new_goods_count");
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
            // A has_more_page of 1 enables load-more; any other value disables it.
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
     * Layer 0 is shown while the request runs and hidden first thing in the response. index is
     * passed unchanged to showPoster with the "datalist" URLs.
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
                            // The content layout is not passed here. Only a resolved code of 1
                            // goes on to the body check, and every other code gets the network
                            // toast.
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
