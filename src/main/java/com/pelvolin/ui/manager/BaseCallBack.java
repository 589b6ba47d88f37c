/*
 * Adapts a MapBean callback into the abstract handleResponse step: callBack copies the HTTP
 * status, server code and message into fields, runs the subclass handler, then clears them. Inside
 * that handler, handle and showMsg read those fields, and handle can defer to an optional
 * BaseHandler.
 */
package com.pelvolin.ui.manager;

import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.http.MapBean;
import com.pelvolin.lib.R;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.util.Utils;

public abstract class BaseCallBack extends CallBack<MapBean> {

    protected int mHttpCode;
    protected String mCode;
    protected String mMsg;

    protected BaseHandler mhandler;

    public interface BaseHandler {
        boolean handleResponse(String code, MapBean result);
    }

    public BaseCallBack() {
        super();
    }

    public BaseCallBack(BaseHandler handler) {
        super();
        mhandler = handler;
    }

    public abstract void handleResponse(String code, MapBean result);

    @Override
    public void callBack(MapBean result) {
        mHttpCode = result.getHttpCode();
        mCode = result.getCode();  //服务器返回Result里面Code码 不是HttpCode
        mMsg = result.getMsg();
        // The fields hold values only while this call runs, so handle and showMsg must be called
        // from inside handleResponse.
        handleResponse(mCode, result);

        //reset
        mHttpCode = 0;
        mCode = null;
        mMsg = null;
    }

    public boolean handle(String code, MapBean result) {

        // Short-circuits: a status such as 404 returns true without consulting mhandler, while
        // with 200 the result comes from the delegate, or false if none is set.
        return handleHttpCode() || handleInner(code, result);
    }

    public boolean handleHttpCode() {
        if (200 != mHttpCode) {
            return true;

        } else {
            return false;
        }
    }


    public boolean handleInner(String code, MapBean result) {
        if (mhandler != null) {
            return mhandler.handleResponse(code, result);
        }
        return false;
    }


    public void showMsg() {
        if (!TextUtils.isEmpty(mMsg)) {
            Utils.getInstance().showShort(mMsg, AppEngine.getApplication());
        } else {
            // Falls back to a fixed string resource when the message is null or empty, for example
            // after callBack has reset it.
            Utils.getInstance().showShort(R.string.data_error2, AppEngine.getApplication());
        }
    }

}
