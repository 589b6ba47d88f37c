/*
 * Base response handler for requests that deliver a MapBean. call() stores the response in
 * mResponse, passes it to the subclass's handleResponse and clears it afterwards, so handle,
 * handleCode, handleInner and showMsg only work while handleResponse is running. An optional
 * BaseHandler gets a chance to claim a response inside handleInner.
 */
package com.pelvolin.aftersales.common.callback;

import android.text.TextUtils;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.common.util.ToastUtils;
import com.pelvolin.lib.Callback;
import com.pelvolin.lib.Logger;
import com.base.http.MapBean;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Field;

public abstract class BaseCallback implements Callback<MapBean> {

    private static final String TAG = "BaseCallback";

    protected MapBean mResponse;

    protected BaseHandler mHandler;

    public BaseCallback() {

    }

    public BaseCallback(BaseHandler mHandler) {
        this.mHandler = mHandler;
    }

    @Override
    public void call(MapBean response) {
        // A null response is replaced by an empty MapBean so handleResponse always gets an object,
        // and the owning object is logged to trace the caller.
        if (response == null) {
            response = new MapBean();
            dumpErrorInfo();
        }
        mResponse = response;
        try {
            handleResponse(mResponse.getCode(), mResponse);
        } catch (Exception e) {
            Logger.error(TAG, "call# handleResponse exception=", e);
            // When Logger.debug is set the exception propagates; otherwise it is reported to Bugly
            // and swallowed, so mResponse is still cleared afterwards.
            if (Logger.debug) {
                throw e;
            } else {
                CrashReport.postCatchedException(e);
            }
        }
        mResponse = null;
    }

    public abstract void handleResponse(String code, MapBean response);

    public boolean handle() {
        // Short-circuits: a non-200 HTTP code returns true without consulting mHandler.
        return handleCode() || handleInner();
    }

    private void dumpErrorInfo() {
        try {
            Class cb = getClass();
            // this$0 is the field an inner-class instance uses to reference its enclosing object;
            // a subclass without it throws here, and that error is only logged.
            Field owner = cb.getDeclaredField("this$0");
            owner.setAccessible(true);
            Logger.print(TAG, "dumpErrorInfo# response can't be null, this$0=" + owner.get(this).toString());
        } catch (Exception e) {
            Logger.error(TAG, "dumpErrorInfo#", e);
        }
    }

    //处理HttpCode
    public boolean handleCode() {
        if (200 != mResponse.getHttpCode()) {
            return true;
        }
        return false;
    }

    /**
     * 内部处理请求错误
     *
     * @return 是否自行处理
     */
    public boolean handleInner() {
        return mHandler != null && mHandler.handleResponse(mResponse.getCode(), mResponse);
    }

    public void showMsg() {
        if (!TextUtils.isEmpty(mResponse.getMsg())) {
            ToastUtils.show(mResponse.getMsg());
        } else {
            ToastUtils.show(R.string.data_error2);
        }
    }

    public interface BaseHandler {

        boolean handleResponse(String code, MapBean response);

    }

}
