/*
 * Turns a ResponseCallback into a template: call stores the response in mResponse, runs the
 * subclass's handleResponse, then clears mResponse. Because of this, handle, handleCode,
 * handleInner and showMsg only work when called from inside handleResponse. handle treats any
 * non-200 HTTP code as handled and asks the optional ResponseHandler only for HTTP 200.
 */
package com.base.ib.callback;

import android.text.TextUtils;

import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.http.ResponseCallback;
import com.base.http.utils.ToastUtil;
import com.pelvolin.res.R;

import java.lang.reflect.Field;

/**
 * Subclasses implement handleResponse and read mResponse, which is set only while call runs.
 *
 * @param <T> names the answer type (a MapBean) where screens write it out
 */
public abstract class BaseCallback<T> implements ResponseCallback {

    private final static String TAG = "BaseCallback";
    /**
     * Optional hook; when it is null, handleInner returns false.
     */
    protected ResponseHandler mHandler;
    protected MapBean mResponse;


    public interface ResponseHandler {
        boolean onResponse(String code, MapBean response);
    }


    public BaseCallback() {}

    public BaseCallback(ResponseHandler handler) {
        this.mHandler = handler;
    }


    @Override
    public void call(MapBean response) {
        // A null response is replaced with an empty MapBean so handleResponse never sees null, and
        // the enclosing object is logged to trace the caller.
        if (response == null) {
            response = new MapBean();
            dumpErrorInfo();
        }
        this.mResponse = response;
        try {
            handleResponse(this.mResponse.getCode(), this.mResponse);
        } catch (Exception e) {
            LogUtils.logError(TAG, "call# handleResponse exception=", e);
            // Exceptions are swallowed in release builds but rethrown when debug logging is on.
            if (LogUtils.debugEnabled) {
                throw e;
            }
        }
        this.mResponse = null;
    }

    // Logs the enclosing instance of the anonymous subclass to locate the caller
    private void dumpErrorInfo() {
        try {
            // Only inner or anonymous subclasses have this$0; for any other class getDeclaredField
            // throws, and the failure is logged instead.
            Field field = getClass().getDeclaredField("this$0");
            field.setAccessible(true);
            LogUtils.logDebug(TAG, "dumpErrorInfo# response can't be null, this$0=" + field.get(this).toString());
        } catch (Exception e) {
            LogUtils.logError(TAG, "dumpErrorInfo#", e);
        }
    }

    public abstract void handleResponse(String resultCode, MapBean response);

    public boolean handle() {
        // Short-circuits, so the handler is not consulted when handleCode reports a non-200 code.
        return handleCode() || handleInner();
    }

    public boolean handleCode() {
        return 200 != this.mResponse.getHttpCode();
    }

    public boolean handleInner() {
        return this.mHandler != null && this.mHandler.onResponse(this.mResponse.getCode(), this.mResponse);
    }

    public void showMsg() {
        if (TextUtils.isEmpty(this.mResponse.getMsg())) {
            ToastUtil.showToastRes(R.string.data_error2);
        } else {
            ToastUtil.showShortToast(this.mResponse.getMsg());
        }
    }
}
