/*
 * Extends BaseCallback to report failures on an IContentLayout by switching which layer it shows.
 * handleCode replaces the base check: a non-200 HTTP code picks a no-network, network-error or
 * server-error layer, and code 3006 shows the server-error layer with server-supplied text and
 * image. Subclasses call handleError and handleEmpty from handleResponse, since all three methods
 * read mResponse. When switchLayer is false, failures only produce toasts and layers stay as they
 * are, except in the 3006 case.
 */
package com.pelvolin.aftersales.common.callback;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.common.util.ToastUtils;
import com.pelvolin.aftersales.common.util.Utils;
import com.pelvolin.aftersales.common.util.imageLoader.GlideImageManager;
import com.pelvolin.lib.AppContextHolder;

public abstract class ContentCallback extends BaseCallback {

    /**
     * Taken from AppContextHolder when the callback is created, and used for the network check and
     * string lookups.
     */
    private Context mContext = AppContextHolder.getContext();

    protected IContentLayout iContentLayout;

    private boolean switchLayer;

    public boolean isSwitchLayer() {
        return switchLayer;
    }

    public void setSwitchLayer(boolean switchLayer) {
        this.switchLayer = switchLayer;
    }

    public ContentCallback(IContentLayout iContentLayout) {
        this(iContentLayout, null);
    }

    public ContentCallback(IContentLayout iContentLayout, BaseCallback.BaseHandler mHandler) {
        super(mHandler);
        this.iContentLayout = iContentLayout;
        // Layer switching is on by default; callers opt out with setSwitchLayer(false).
        this.switchLayer = true;
    }

    public boolean handleCode() {
        if (200 != mResponse.getHttpCode()) {
            if (switchLayer) {
                // Connectivity is checked first, so an offline device shows LAYER_NO_NETWORK even
                // when the HTTP code is 0. A 0 code with a network shows LAYER_NETWORK_ERROR, and
                // any other code falls through to the server-error layer.
                if (!Utils.getInstance().isNetWorkAvailable(mContext)) {
                    iContentLayout.setViewLayer(IContentLayout.LAYER_NO_NETWORK);
                } else if (mResponse.getHttpCode() == 0) {
                    iContentLayout.setViewLayer(IContentLayout.LAYER_NETWORK_ERROR);
                } else {
                    // For example, a 500 is formatted into network_error_tryagain as "500".
                    TextView error_msg = (TextView) iContentLayout.getView(IContentLayout.LAYER_SERVER_ERROR).findViewById(R.id.errorTextdes);
                    if (error_msg != null) {
                        error_msg.setText(String.format(mContext.getString(R.string.network_error_tryagain), mResponse.getHttpCode() + ""));
                    }
                    iContentLayout.setViewLayer(IContentLayout.LAYER_SERVER_ERROR);
                }
            } else {
                ToastUtils.show(R.string.network_error2);
            }
            return true;
        } else if ("3006".equals(mResponse.getCode())) {
            View empty_layout = iContentLayout.getView(IContentLayout.LAYER_SERVER_ERROR);
            TextView error_msg = (TextView) empty_layout.findViewById(R.id.errorText);
            if (error_msg != null) {
                error_msg.setText(mResponse.getMsg());
            }

            ImageView error_image = (ImageView) empty_layout.findViewById(R.id.errorImage);
            if (error_image != null) {
                GlideImageManager.getInstance().displayImage(error_image.getContext(), mResponse.getString("KEY_IMG_ICON"), R.drawable.ic_empty_server_error, R.drawable.ic_empty_server_error, error_image);
            }

            iContentLayout.setViewLayer(IContentLayout.LAYER_SERVER_ERROR);
            return true;
        }
        return false;
    }

    /**
     * Fills the server-error layer's message and, for a non-200 code, the formatted code line
     * before showing that layer. showMsg then toasts the message in every case, so the toast
     * appears whether or not layers switch.
     */
    public void handleError() {
        if (switchLayer) {
            View empty_layout = iContentLayout.getView(IContentLayout.LAYER_SERVER_ERROR);
            if (!TextUtils.isEmpty(mResponse.getMsg())) {
                TextView error_msg = (TextView) empty_layout.findViewById(R.id.errorText);
                if (error_msg != null) {
                    error_msg.setText(mResponse.getMsg());
                }
            }

            if (200 != mResponse.getHttpCode()) {
                TextView error_msg = (TextView) empty_layout.findViewById(R.id.errorTextdes);
                if (error_msg != null) {
                    error_msg.setText(String.format(mContext.getString(R.string.network_error_tryagain), mResponse.getHttpCode() + ""));
                }
            }
            iContentLayout.setViewLayer(IContentLayout.LAYER_SERVER_ERROR);
        }
        showMsg();
    }

    public void handleEmpty() {
        if (switchLayer) {
            // With an empty message the empty layer keeps whatever tv_main text it already had.
            if (!TextUtils.isEmpty(mResponse.getMsg())) {
                View empty_layout = iContentLayout.getView(IContentLayout.LAYER_EMPTY);
                TextView main_msg = (TextView) empty_layout.findViewById(R.id.tv_main);
                if (main_msg != null) {
                    main_msg.setText(mResponse.getMsg());
                }
            }
            iContentLayout.setViewLayer(IContentLayout.LAYER_EMPTY);
        }
    }

}
