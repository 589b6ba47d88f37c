/*
 * Links the money-trace screen to the request. buildData switches the content to layer 0 and
 * starts the request with the stored ids and the current user id. The callback, built once in the
 * constructor and reused by every buildData call, sorts each response into the trace view, an
 * empty state or an error.
 */
package com.pelvolin.aftersales.moneytrace.manager;

import com.base.http.MapBean;
import com.base.http.ResultCallback2;
import com.base.ib.callback.BaseCallback;
import com.base.ib.callback.LayoutCallback;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.UserPrefs;
import com.pelvolin.aftersales.moneytrace.bean.AftersalesWhereMoneyBean;
import com.pelvolin.aftersales.moneytrace.iview.IAftersalesMoneyTraceView;

import java.util.List;


public class AftersalesMoneyTracePresenter {
    private IAftersalesMoneyTraceView iAftersalesMoneyTraceView;
    private ResultCallback2<MapBean> callback;

    private String boid,gid,type;

    public AftersalesMoneyTracePresenter(IAftersalesMoneyTraceView iAftersalesMoneyTraceView, String type, String gid, String boid){
        this.iAftersalesMoneyTraceView = iAftersalesMoneyTraceView;
        this.type = type;
        this.gid = gid;
        this.boid = boid;

        this.callback = initCallback();

    }

    private BaseCallback initCallback() {
        return new LayoutCallback(iAftersalesMoneyTraceView.getContent()) {
            @Override
            public void handleResponse(String code , MapBean mapBean) {
                // When handleCode returns true, the response is left alone and nothing below runs.
                if (handleCode()) {
                    return;
                }

                if(mapBean.isCodeSuccess()) {
                    iAftersalesMoneyTraceView.getContent().setViewLayer(1);

                    // This unchecked cast relies on AftersalesMoneyTraceNet having stored a list
                    // of beans under data; an empty list, as when traceList is missing, is handled
                    // as empty.
                    List<AftersalesWhereMoneyBean> data = (List<AftersalesWhereMoneyBean>) mapBean.getOfType("data");
                    if (!MiscUtils.isEmpty(data)) {
                        iAftersalesMoneyTraceView.buildMoneyTraceView(data);
                    } else {
                        handleEmpty();
                    }
                }else if (AftersalesMoneyTraceManager.CODE_DATA_EMPTY.equals(code)) {
                    handleEmpty();
                } else {
                    handleError();
                }
            }
        };
    }

    public void buildData() {
        iAftersalesMoneyTraceView.getContent().setViewLayer(0);

        AftersalesMoneyTraceManager.moneyTrace( boid,gid,type, UserPrefs.getInstance(iAftersalesMoneyTraceView.getDependType()).getUid(),callback);
    }
}
