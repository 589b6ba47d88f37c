/*
 * Loads the goods list for one tab key and hands it to a bottom-bar view. start() calls
 * loadGoods(), which ignores the call while an earlier task is still running. It builds one
 * LayoutCallback on first use, switches the content layout to layer 0 and starts the request. On
 * response, the callback shows the goods on layer 1 when the code in the MapBean is "1000" and the
 * list is non-empty. Otherwise it shows the empty or error state.
 */
package com.pelvolin.ui.goodslist.gui.limitbuy;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.LayoutCallback;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.goodslist.helper.GoodsAsyncLoaders;

import java.util.List;

public class LimitBuyGoodsPresenter implements LimitBuyContract.LimitBuyPresenter{

    private LimitBuyContract.BottomBarView view;

    private String tabId;

    private String sourcePage;

    private boolean taoMode;

    private LayoutCallback callback;

    private MyAsyncTask loadTask;

    public LimitBuyGoodsPresenter(LimitBuyContract.BottomBarView view, String tabId, String sourcePage, boolean taoMode) {
        this.view = view;
        this.tabId = tabId;
        this.sourcePage = sourcePage;
        this.taoMode = taoMode;
    }

    @Override
    public void start() {
        loadGoods();
    }

    private void loadGoods(){
        // A new request starts only when there is no task yet or the previous one reports
        // finished, so repeated start() calls during a load do nothing.
        if(loadTask ==null || loadTask.isFinish()){
            // The callback is built once and reused for every later load, keeping the content
            // layout captured on the first call.
            if(callback ==null) {
                callback = new LayoutCallback(view.getContent()) {
                    @Override
                    public void handleResponse(String code, MapBean data) {
                        if(!handleCode()){
                            if ("1000".equals(data.getCode())) {
                                view.getContent().setViewLayer(1);
                                List goods = (List) data.getOfType("data");
                                if (!MiscUtils.isEmpty(goods))
                                    view.showBottomBar(goods);
                                else
                                    handleEmpty();
                            } else {
                                handleError();
                            }
                        }
                    }
                };
            }
            view.getContent().setViewLayer(0);
            loadTask = GoodsAsyncLoaders.loadGoodsByKeys(callback, tabId, sourcePage, taoMode);
        }

    }
}
