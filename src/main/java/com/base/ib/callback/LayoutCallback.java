/*
 * Shows callback results on a ContentLayout2 that holds numbered view layers: errors switch to
 * layer 3, 4 or 5, and empty results switch to layer 2. handleCode picks a layer from the HTTP
 * code and the network state. handleError and handleEmpty read mResponse, so subclasses must call
 * them from handleResponse. When switchLayer is false, HTTP errors give a toast and handleEmpty
 * does nothing, but the 3006 branch of handleCode still switches layers.
 */
package com.base.ib.callback;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.http.AppEngine;
import com.base.http.ContentLayout2;
import com.base.image.imageLoader.GlideImageManager;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.ToastUtil;
import com.pelvolin.res.R;

public abstract class LayoutCallback<T> extends BaseCallback<T> {

    protected ContentLayout2 iContentLayout;
    /**
     * Set true by the constructor; false turns HTTP errors into a toast and leaves the layout
     * unchanged.
     */
    private boolean switchLayer;

    public boolean isSwitchLayer() {
        return this.switchLayer;
    }

    public void setSwitchLayer(boolean switchLayer) {
        this.switchLayer = switchLayer;
    }


    /**
     * Application context, used only to load format strings.
     */
    private Context mContext = AppEngine.getApplication();

    public LayoutCallback(ContentLayout2 layout) {
        this(layout, null);
    }

    public LayoutCallback(ContentLayout2 layout, ResponseHandler handler) {
        super(handler);
        this.iContentLayout = layout;
        this.switchLayer = true;
    }

    @Override
    public boolean handleCode() {
        // Every non-200 case returns true through the final statement. With switchLayer on, no
        // network picks layer 5, HTTP code 0 picks layer 4, and any other code shows layer 3 with
        // the code in its description; e.g. HTTP 503 on a live network puts "503" into
        // network_error_tryagain.
        if (200 != this.mResponse.getHttpCode()) {
            if (this.switchLayer) {
                if (!MiscUtils.isNetworkAvailable()) {
                    this.iContentLayout.setViewLayer(5);
                } else if (this.mResponse.getHttpCode() == 0) {
                    this.iContentLayout.setViewLayer(4);
                } else {
                    TextView tvDesc = (TextView) this.iContentLayout.getLayerView(3).findViewById(R.id.errorTextdes);
                    if (tvDesc != null) {
                        tvDesc.setText(String.format(this.mContext.getString(R.string.network_error_tryagain), this.mResponse.getHttpCode() + ""));
                    }
                    this.iContentLayout.setViewLayer(3);
                }
            } else {
                ToastUtil.showToastRes(R.string.network_error2);
            }
        } else if ("3006".equals(this.mResponse.getCode())) {
            View layer = this.iContentLayout.getLayerView(3);
            TextView tvTitle = (TextView) layer.findViewById(R.id.errorText);
            TextView tvDesc = (TextView) layer.findViewById(R.id.errorTextdes);
            ImageView ivIcon = (ImageView) layer.findViewById(R.id.errorImage);
            if (tvTitle != null) {
                tvTitle.setText(R.string.system_upgrade_notice);
            }
            if (tvDesc != null) {
                tvDesc.setText(this.mResponse.getMsg());
            }
            if (ivIcon != null) {
                GlideImageManager.getInstance().loadImageSized(ivIcon.getContext(), this.mResponse.getString("KEY_IMG_ICON"), R.drawable.ic_empty_system_upgrade, R.drawable.ic_empty_system_upgrade, ivIcon);
            }
            this.iContentLayout.setViewLayer(3);
            return true;
        } else {
            return false;
        }
        return true;
    }

    public void handleError() {
        if (this.switchLayer) {
            // The layer is shown first, and then its title, description and icon are filled in.
            this.iContentLayout.setViewLayer(3);
            View layer = this.iContentLayout.getLayerView(3);
            TextView tvTitle = (TextView) layer.findViewById(R.id.errorText);
            TextView tvDesc = (TextView) layer.findViewById(R.id.errorTextdes);
            ImageView ivIcon = (ImageView) layer.findViewById(R.id.errorImage);
            if ("3006".equals(this.mResponse.getCode())) {
                if (tvTitle != null) {
                    tvTitle.setText(R.string.system_upgrade_notice);
                }
                if (tvDesc != null) {
                    tvDesc.setText(this.mResponse.getMsg());
                }
                if (ivIcon != null) {
                    GlideImageManager.getInstance().loadImageSized(ivIcon.getContext(), this.mResponse.getString("KEY_IMG_ICON"), R.drawable.ic_empty_system_upgrade, R.drawable.ic_empty_system_upgrade, ivIcon);
                }
            } else {
                // Outside the 3006 case, a non-empty server message replaces the title and a
                // non-200 HTTP code is written into the description.
                if (!TextUtils.isEmpty(this.mResponse.getMsg())) {
                    TextView mError = (TextView) layer.findViewById(R.id.errorText);
                    if (mError != null) {
                        mError.setText(this.mResponse.getMsg());
                    }
                }
                if (200 != this.mResponse.getHttpCode() && tvDesc != null) {
                    tvDesc.setText(String.format(this.mContext.getString(R.string.network_error_tryagain), this.mResponse.getHttpCode() + ""));
                }
            }
        }
        // Runs even when switchLayer is false, so the message, or data_error2 when the message is
        // empty, is always toasted.
        showMsg();
    }

    public void handleEmpty() {
        if (this.switchLayer) {
            // Only a non-empty message replaces tv_main's text; otherwise the text stays as it
            // was.
            if (!TextUtils.isEmpty(this.mResponse.getMsg())) {
                TextView mMainText = (TextView) this.iContentLayout.getLayerView(2).findViewById(R.id.tv_main);
                if (mMainText != null) {
                    mMainText.setText(this.mResponse.getMsg());
                }
            }
            this.iContentLayout.setViewLayer(2);
        }
    }
}
