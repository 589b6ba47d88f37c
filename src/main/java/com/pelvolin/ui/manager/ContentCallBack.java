/*
 * Turns a request's HTTP result into a state of a ContentLayout. When switchLayer is on, which is
 * the default, a non-200 code switches the layout to one of three layers, picked by network
 * availability and by whether the code is 0. When switchLayer is off, the same failure shows only
 * a toast. Callers call handleHttpCode first and read the response body only when it returns
 * false, as the integral mall fragment's callback does. They then call handleError or handleEmpty
 * for bad or empty results.
 */
package com.pelvolin.ui.manager;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.pelvolin.lib.R;
import com.pelvolin.util.Utils;
import com.base.ib.view.ContentLayout;

public abstract class ContentCallBack extends BaseCallBack {

    private ContentLayout mContentLayout;

    private Context mContext;

    /**
     * While true, failures replace the whole content area with a state layer. While false,
     * handleError only shows the message and handleEmpty leaves the layout untouched.
     */
    private boolean switchLayer;

    public boolean isSwitchLayer() {
        return switchLayer;
    }

    /**
     * 是否切换页面(网络错误,无数据缺省页)
     */
    public void setSwitchLayer(boolean switchLayer) {
        this.switchLayer = switchLayer;
    }

    public ContentCallBack(ContentLayout contentLayout) {
        this(contentLayout, null);
    }

    public ContentCallBack(ContentLayout contentLayout, BaseHandler handler) {
        super(handler);
        this.mContentLayout = contentLayout;
        // The context comes from the layout, so the layout must be non-null. It is used for the
        // network check and for toasts.
        this.mContext = contentLayout.getContext();
        switchLayer = true;
    }

    @Override
    public boolean handleHttpCode() {
        boolean flag = false;
        // Returns true for any code other than 200, so callers skip the body. The network check
        // comes before the code check, so a dead connection always gets layer 5 whatever the code
        // is.
        if (200 != mHttpCode) {
            flag = true;
            if (switchLayer) {
                if (!Utils.getInstance().isNetWorkAvailable(mContext)) {
                    // 没有网络(刷新)
                    mContentLayout.setViewLayer(5);
                } else if (mHttpCode == 0) {
                    mContentLayout.setViewLayer(4);
                } else {
                    // 数据错误(刷新)
                    mContentLayout.setViewLayer(3);
                }
            } else {
                Utils.getInstance().showShort(R.string.network_error, mContext);
            }
        }
        return flag;
    }

    public void handleError() {
        if (switchLayer) {
            mContentLayout.setViewLayer(3);
        }
        // The message is shown even when the layer is switched.
        showMsg();
    }

    public void handleEmpty() {
        if (switchLayer) {
            if (!TextUtils.isEmpty(mMsg)) {
                // 如果msg不为null则直接显示
                TextView tv_main = mContentLayout.getEmptyMainView();
                if (tv_main != null) {
                    tv_main.setText(mMsg);
                }
            }
            // The empty layer is set even when mMsg is blank, and then the layout's existing empty
            // text stays.
            mContentLayout.setViewLayer(2);
        }
    }

}
