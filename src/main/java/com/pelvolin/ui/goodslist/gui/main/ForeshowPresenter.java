/*
 * Loads foreshow data for one category and item into a ForeshowView, and submits a reminder
 * selection that triggers a reload. loadData creates a single LayoutCallback bound to the view's
 * content layout and reuses it for every later request. On success that callback switches the
 * content to layer 1 and stores the parsed bean in foreshowData. getForeshowData exposes that
 * bean, and requestSelected passes it to the view. requestSelected shows a loading indicator and
 * submits the position; on success it notifies the view and calls loadData(false, true) to
 * refresh.
 */
package com.pelvolin.ui.goodslist.gui.main;

import com.base.http.MapBean;
import com.base.ib.callback.BaseCallback;
import com.base.ib.callback.LayoutCallback;
import com.base.ib.mvp.BasePresenter;
import com.pelvolin.ui.goodslist.bean.ForeshowBean;
import com.pelvolin.ui.goodslist.helper.DataRequester;
import com.pelvolin.ui.goodslist.view.ForeshowView;

public class ForeshowPresenter implements BasePresenter {

    private ForeshowView view;

    private BaseCallback selectCallback;
    private BaseCallback dataCallback;
    private ForeshowBean foreshowData;
    private String categoryId;
    private String itemId;
    public ForeshowBean getForeshowData() {
        return foreshowData;
    }

    public ForeshowPresenter(ForeshowView view, String categoryId, String itemId) {
        this.view = view;
        this.categoryId = categoryId;
        this.itemId = itemId;
    }

    @Override
    public void start() {
        loadData(true, true);
    }

    /**
     * clearView resets the content to layer 0 before requesting; otherwise isFirst only shows a
     * loading indicator, so loadData(false, false) requests without any visible change.
     */
    public void loadData(boolean clearView, final boolean isFirst) {

        // Built only on the first call, so every later request reports to this same callback.
        if (dataCallback == null) {
            dataCallback = new LayoutCallback(view.getContent()) {
                @Override
                public void handleResponse(String response, MapBean result) {
                    // The response is processed only when handle() returns false; both a failed
                    // code and a missing "data" bean end in handleEmpty.
                    if (!handle()) {
                        if (result.isCodeSuccess()) {
                            view.getContent().setViewLayer(1);

                            foreshowData = (ForeshowBean) result.getOfType("data");

                            if (foreshowData != null) {
                                view.showForeshow(foreshowData);
                            } else {
                                handleEmpty();
                            }
                        } else {
                            handleEmpty();
                        }

                    }
                }
            };
        }

        if (clearView) {
            view.getContent().setViewLayer(0);
        } else if (isFirst) {
            view.getContent().showLoading(0);
        }
        DataRequester.requestForeshow(dataCallback, categoryId, itemId);
    }

    public void requestSelected(final int position) {
        // A new callback is created per call so it captures this call's position.
        selectCallback = new BaseCallback() {
            @Override
            public void handleResponse(String response, MapBean result) {
                view.getContent().hideLoading(0);

                if (result.isCodeSuccess()) {
                    // foreshowData is whatever the last successful load stored, so it can be null
                    // if no load has succeeded yet.
                    view.onRemindChange(position, foreshowData);
                    loadData(false, true);
                } else {
                    showMsg();
                }
            }
        };
        view.getContent().showLoading(0);
        DataRequester.submitSelection(selectCallback, itemId, position);
    }

}
