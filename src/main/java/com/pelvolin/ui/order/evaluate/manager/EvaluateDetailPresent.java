/*
 * Loads the saved review of one order and hands it to the detail view. loadEvaluateDetail starts
 * the request through EvaluateManager with a callback built once in the constructor. That callback
 * then chooses between the content, empty and error states from the response.
 */
package com.pelvolin.ui.order.evaluate.manager;

import com.base.http.MapBean;
import com.base.http.ResultCallback2;
import com.base.ib.callback.LayoutCallback;
import com.pelvolin.ui.order.evaluate.bean.EvaluateDetailBean;
import com.pelvolin.ui.order.evaluate.iview.IEvaluateDetailView;

/**
 * 描述：处理evaluate对应的内容以及matchview内容转换
 *
 * 包名：com.pelvolin.ui.order.evaluate.manager
 */
public class EvaluateDetailPresent {

    IEvaluateDetailView evaluateDetailView;
    private String order_no;

    public EvaluateDetailPresent(IEvaluateDetailView evaluateDetailView, String order_no) {
        this.evaluateDetailView = evaluateDetailView;
        this.order_no = order_no;
        // Built after the view is stored because the LayoutCallback needs the view's content
        // layout.
        callback = initCallback();
    }

    private ResultCallback2<MapBean> callback;

    private ResultCallback2<MapBean> initCallback() {
        callback = new LayoutCallback<MapBean>(evaluateDetailView
                .getContentLayout()) {
            @Override
            public void handleResponse(String code,
                                          MapBean result) {
                // When handleCode returns true, the base callback has dealt with the response and
                // nothing else runs.
                if (handleCode()) {
                    return;
                }
                if (result.isCodeSuccess()) {
                    evaluateDetailView.setNowContentViewLayer(1);
                    // The data object is passed on without a null check, so the view receives
                    // whatever the response holds.
                    EvaluateDetailBean evaluateDetailBean = (EvaluateDetailBean) result.get("data");
                    evaluateDetailView.builderEvaluateDetailView(evaluateDetailBean);
                }else if(EvaluateManager.CODE_DATA_EMPTY.equals(code)){
                    handleEmpty();
                } else {
                    handleError();
                }
            }
        };
        return callback;
    }

    public void loadEvaluateDetail(boolean isFirst) {
        // Both branches set layer 0, so isFirst has no effect.
        if (isFirst) {
            evaluateDetailView.setNowContentViewLayer(0);
        } else {
            evaluateDetailView.setNowContentViewLayer(0);
        }

        EvaluateManager.evaluateDetail(order_no, callback);
    }

}
