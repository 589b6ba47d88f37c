/*
 * Loads delivery data for one boid and pushes it into the view. refundDelivery switches the
 * content to layer 0 and starts the request through the manager, using a callback built once in
 * the constructor. On a successful response the callback switches to layer 1 and passes the data
 * bean first to buildRightBtn and then to buildDeliveryView; a non-success code goes to
 * handleError.
 */
package com.pelvolin.aftersales.delivery.manager;

import com.base.http.MapBean;
import com.base.http.ResultCallback2;
import com.base.ib.callback.BaseCallback;
import com.base.ib.callback.LayoutCallback;
import com.pelvolin.aftersales.delivery.bean.AftersalesDeliveryBean;
import com.pelvolin.aftersales.delivery.iview.IAftersalesDeliveryView;

public class AftersalesDeliveryPresenter implements AftersalesDeliveryModel {

    IAftersalesDeliveryView iAftersalesDeliveryView;
    String boid;
    private ResultCallback2<MapBean> callback;
    public AftersalesDeliveryPresenter(IAftersalesDeliveryView iAftersalesDeliveryView,String boid){
        this.boid = boid;
        this.iAftersalesDeliveryView = iAftersalesDeliveryView;
        // initCallback reads iAftersalesDeliveryView.getContent(), so this must run after the view
        // field is assigned.
        callback = initCallback();
    }

    private BaseCallback initCallback() {
        return new LayoutCallback(iAftersalesDeliveryView.getContent()) {
            @Override
            public void handleResponse(String response, MapBean dataMap) {
                // The response is examined here only when handleCode() returns false.
                if (!handleCode()) {
                    if (dataMap.isCodeSuccess()) {
                        iAftersalesDeliveryView.getContent().setViewLayer(1);
                        // The "data" entry is cast directly to AftersalesDeliveryBean.
                        AftersalesDeliveryBean aftersalesDeliveryBean = (AftersalesDeliveryBean) dataMap.get("data");
                        iAftersalesDeliveryView.buildRightBtn(aftersalesDeliveryBean);
                        iAftersalesDeliveryView.buildDeliveryView(aftersalesDeliveryBean);
                    }else{
                        handleError();
                    }
                }
            }
        };
    }

    @Override
    public void refundDelivery(boolean status) {
        // Both branches select layer 0 before the request: true through setViewLayer, false
        // through showViewLayer.
        if(status ) {
            iAftersalesDeliveryView.getContent().setViewLayer(0);
        }else{
            iAftersalesDeliveryView.getContent().showViewLayer(0);
        }
        // The request runs asynchronously; its result arrives in the callback built by
        // initCallback.
        AftersalesDeliveryManager.refundDelivery(boid, callback);
    }
}
