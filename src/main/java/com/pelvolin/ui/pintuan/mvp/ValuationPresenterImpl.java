/*
 * Loads evaluations for one goods item, page by page, and feeds them to the view. Every public
 * loading entry point ends in requestPage, which starts a ValuationLoader task and shares one
 * LayoutCallback created on first use. The callback reads page, initialLoad and tag when the
 * response arrives, so those fields decide how the response is shown. The first load fills the
 * header and the list, a tag change replaces only the list, and later pages are appended.
 */
package com.pelvolin.ui.pintuan.mvp;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.LayoutCallback;
import com.pelvolin.ui.pintuan.bean.ValuationInfoBean;

public class ValuationPresenterImpl implements ValuationContract.ValuationPresenter {
    private ValuationContract.ValuationView view;
    private String goodsId;
    private int sourceType;
    private String tag;
    private int page = 1;
    /**
     * True until the first successful page-1 response; while it is true, that response also fills
     * the goods header and tags.
     */
    private boolean initialLoad;
    private boolean hasTags;
    /**
     * The last request started; requestPage checks it before starting another, and cancelRequest
     * cancels it.
     */
    private MyAsyncTask<Void, Void, MapBean> task;
    private LayoutCallback responseHandler;

    public ValuationPresenterImpl(ValuationContract.ValuationView view, String tag, String goodsId, int sourceType) {
        this.view = view;
        this.tag = tag;
        this.goodsId = goodsId;
        this.sourceType = sourceType;
    }

    @Override
    public void start() {
        initialLoad = true;
        view.getContent().setViewLayer(0);
        requestPage();
    }

    @Override
    public void changeTag(String tag) {
        // A null current tag always counts as a change, while choosing the tag already selected
        // does nothing.
        if (this.tag == null || !this.tag.equals(tag)) {
            this.tag = tag;
            page = 1;
            // The old task is cancelled and cleared before requestPage checks it, so it does not
            // hold back the new tag's request.
            cancelRequest();
            task = null;
            view.getContent().showViewLayer(0);
            requestPage();
        }
    }

    @Override
    public void refreshFirstPage() {
        page = 1;
        // Unlike changeTag, this sets initialLoad again, so the response refreshes the goods info
        // and tags as well.
        initialLoad = true;
        view.getContent().setViewLayer(0);
        requestPage();
    }

    @Override
    public void loadNextPage() {
        view.getContent().showViewLayer(0);
        requestPage();
    }

    private void requestPage() {
        if (!MyAsyncTask.isFinish(task)) {
            return;
        }
        if (responseHandler == null) {
            // Created once and reused for every page; it reads the presenter's fields when each
            // response arrives, not when the request is made.
            responseHandler = new LayoutCallback(view.getContent()) {
                @Override
                public void handleResponse(String flag, MapBean resultBean) {
                    // page 1 with initialLoad false means a reload after the first load, such as
                    // one caused by a tag change.
                    if (!initialLoad && page == 1) {
                        //点击tab重新加载
                        view.getContent().hideViewLayer(0);
                    }
                    if (handle()) {
                        if (!initialLoad && page == 1) {
                            // Only such reloads report a non-200 HTTP code through showLoadError.
                            if (200 != mResponse.getHttpCode()) {
                                view.showLoadError();
                            }
                        }
                    } else {
                        // Code "1000" is the only result taken as success, and any other code goes
                        // to handleError.
                        if ("1000".equals(resultBean.getCode())) {
                            final ValuationInfoBean valuationInfo = (ValuationInfoBean) resultBean.getOfType("valuationInfo");
                            if (valuationInfo != null) {
                                if (page == 1) {
                                    if (initialLoad) {
                                        setSwitchLayer(false);
                                        view.getContent().setViewLayer(1);
                                        initialLoad = false;
                                        // 刷新全部列表，header中内容也要刷新
                                        if (valuationInfo.getGoods_info() != null) {
                                            view.showGoodsInfo(valuationInfo.getGoods_info());
                                        }
                                        if (valuationInfo.getTag_list() != null && valuationInfo.getTag_list().size() > 0) {
                                            hasTags = true;
                                            view.showTags(valuationInfo.getTag_list(), tag);
                                        }
                                    }
                                    // 刷新列表
                                    if (valuationInfo.getValuation_list() != null && valuationInfo.getValuation_list().size() > 0) {
                                        view.showValuations(valuationInfo.getValuation_list());
                                    }
                                } else {
                                    if (valuationInfo.getValuation_list() != null && valuationInfo.getValuation_list().size() > 0) {
                                        view.appendValuations(valuationInfo.getValuation_list());
                                    }
                                }
                                // 更新下一页状态
                                if (valuationInfo.getRequest_next_page() == 1) {
                                    view.enableLoadMore();
                                } else {
                                    view.disableLoadMore();
                                }
                                // page advances only after a response that has evaluation info, so
                                // an empty or failed page is requested again by the next call. For
                                // example, the first load fetches page 1, page becomes 2, and
                                // loadNextPage then appends page 2.
                                page++;
                            } else {
                                // On a reload, empty info also shows the empty view with the full
                                // result.
                                handleEmpty();
                                if (!initialLoad && page == 1) {
                                    view.showEmpty(resultBean);
                                }
                            }
                        } else { // 非1000
                            handleError();
                            if (!initialLoad && page == 1) {
                                view.showError(resultBean);
                            }
                        }
                    }
                }
            };
        }
        task = ValuationLoader.fetchValuations(tag, page, goodsId, sourceType, responseHandler);
    }

    @Override
    public void reloadPage() {
        requestPage();
    }

    @Override
    public void likeValuation(String id) {
        // State 1 is sent with no callback, so this presenter never sees the result of the like.
        ValuationLoader.fetchPraise(id, 1, null);
    }

    @Override
    public void cancelRequest() {
        if (task != null) {
            task.cancel();
        }
    }

    @Override
    public String getGoodsId() {
        return goodsId;
    }
}
