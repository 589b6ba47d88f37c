package com.base.ib.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.http.ContentLayout2;
import com.pelvolin.base.R;

/**
 * Switches one FrameLayout between layers by number: 0 loading, 1 content, 2 empty, 3 server
 * error, 4 network error, 5 no network. Layers other than the content are inflated on first use and
 * then reused; the content is the first child from XML unless one is set.
 */
public class ContentLayout extends FrameLayout implements ContentLayout2 {

    public static final int LAYER_LOADING = 0;
    public static final int LAYER_CONTENT = 1;
    public static final int LAYER_EMPTY = 2;
    public static final int LAYER_SERVER_ERROR = 3;
    public static final int LAYER_NETWORK_ERROR = 4;
    public static final int LAYER_NO_NETWORK = 5;

    protected View loadingView;
    protected View contentView;
    protected View emptyView;
    protected View serverErrorView;
    protected View networkErrorView;
    protected View noNetworkView;

    /** The layer last set with setViewLayer (1 until then). */
    private int currentLayer = LAYER_CONTENT;

    protected OnReloadListener onReloadListener;

    /**
     * The retry button of every empty or error layer calls the reload listener.
     */
    protected View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onReloadListener != null) {
                onReloadListener.onReload();
            }
        }
    };

    public interface OnReloadListener {
        void onReload();
    }

    public ContentLayout(Context context) {
        super(context);
    }

    public ContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows only the given layer; every other child is hidden. An unknown layer changes nothing.
     */
    @Override
    public void setViewLayer(int layer) {
        View view = getLayerView(layer);
        if (view == null) {
            return;
        }
        boolean got = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == view) {
                got = true;
            } else {
                child.setVisibility(View.GONE);
            }
        }
        if (!got) {
            addView(view);
        }
        view.setVisibility(View.VISIBLE);
        currentLayer = layer;
    }

    /**
     * Shows the layer on top of the others, which keep their visibility; used to lay the loading
     * layer over content already shown.
     */
    public void showViewLayer(int layer) {
        View view = getLayerView(layer);
        if (view == null) {
            return;
        }
        if (view.getParent() == this) {
            if (indexOfChild(view) != getChildCount() - 1) {
                view.bringToFront();
            }
        } else {
            addView(view);
        }
        view.setVisibility(View.VISIBLE);
    }

    public void hideViewLayer(int layer) {
        View view = getLayerView(layer);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLayer(int layer) {
        showViewLayer(layer);
    }

    @Override
    public void hideLayer(int layer) {
        hideViewLayer(layer);
    }

    /** Lays the layer over the content that is shown already. */
    public void showLayerOverContent(int layer) {
        showViewLayer(layer);
    }

    /** Lays the layer over the content that is shown already. */
    public void setViewLayerOverContent(int layer) {
        showViewLayer(layer);
    }

    /** Lays the layer over what is shown, leaving the current layer as it is. */
    public void setViewLayerSilently(int layer) {
        showViewLayer(layer);
    }

    /** Lays the layer over the content that is shown already. */
    public void switchViewLayer(int layer) {
        showViewLayer(layer);
    }

    /**
     * Goes back to the layer shown before and lays the given one over it.
     */
    public void rollbackViewLayer(int layer) {
        View current = getLayerView(currentLayer);
        if (current != null && current.getParent() == this) {
            current.setVisibility(View.VISIBLE);
        }
        showViewLayer(layer);
    }

    /** Lays the layer over what is shown (the loading layer while a request runs). */
    public void showView(int layer) {
        showViewLayer(layer);
    }

    public void setLoadingState(int layer) {
        showViewLayer(layer);
    }

    public void showDialog(int layer) {
        showViewLayer(layer);
    }

    public void changeViewLayer(int layer) {
        showViewLayer(layer);
    }

    public void switchLayer(int layer) {
        showViewLayer(layer);
    }

    /** Takes the layer laid over the content away again. */
    public void hideView(int layer) {
        hideViewLayer(layer);
    }

    public void dismissLoading(int layer) {
        hideViewLayer(layer);
    }

    public void dismissDialog(int layer) {
        hideViewLayer(layer);
    }

    public void showContent(int layer) {
        hideViewLayer(layer);
    }

    public void startLoading(int layer) {
        showViewLayer(layer);
    }

    public void stopLoading(int layer) {
        hideViewLayer(layer);
    }

    public void showLoading() {
        showViewLayer(LAYER_LOADING);
    }

    public void hideLoading() {
        hideViewLayer(LAYER_LOADING);
    }

    /** Lays the given layer (the loading layer, 0) over what is shown. */
    public void showLoading(int layer) {
        showViewLayer(layer);
    }

    public void hideLoading(int layer) {
        hideViewLayer(layer);
    }

    /** Shows the server error layer. */
    public void showError() {
        setViewLayer(LAYER_SERVER_ERROR);
    }

    /**
     * Shows the server error layer with the server's message, and its code below it.
     */
    public void showError(String code, String msg) {
        View layer = getServerErrorView();
        TextView errorText = (TextView) layer.findViewById(R.id.errorText);
        TextView errorTextDes = (TextView) layer.findViewById(R.id.errorTextdes);
        if (errorText != null && !TextUtils.isEmpty(msg)) {
            errorText.setText(msg);
        }
        if (errorTextDes != null && !TextUtils.isEmpty(code)) {
            errorTextDes.setText(code);
        }
        setViewLayer(LAYER_SERVER_ERROR);
    }

    /** The server error layer with the server's code and message. */
    public void showServerError(String code, String msg) {
        showError(code, msg);
    }

    public void showErrorView(String code, String msg) {
        showError(code, msg);
    }

    public void showErrorInfo(String code, String msg) {
        showError(code, msg);
    }

    public void setNotSuccessInfo(String code, String msg) {
        showError(code, msg);
    }

    public void setState(String code, String msg) {
        showError(code, msg);
    }

    public int getCurrentLayer() {
        return currentLayer;
    }

    /**
     * The view of a layer, built on first use; null for a number outside 0 to 5.
     */
    @Override
    public View getLayerView(int layer) {
        switch (layer) {
            case LAYER_LOADING:
                return getLoadingView();
            case LAYER_CONTENT:
                return getContentView();
            case LAYER_EMPTY:
                return getEmptyView();
            case LAYER_SERVER_ERROR:
                return getServerErrorView();
            case LAYER_NETWORK_ERROR:
                return getNetworkErrorView();
            case LAYER_NO_NETWORK:
                return getNoNetworkView();
            default:
                return null;
        }
    }

    public View getStateView(int layer) {
        return getLayerView(layer);
    }

    public View getLoadingView() {
        if (loadingView == null) {
            loadingView = inflate(getContext(), R.layout.base_layout_loading, null);
            loadingView.setVisibility(View.GONE);
        }
        return loadingView;
    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    /**
     * With no content view set, the first child (usually from XML) is taken and kept.
     */
    public View getContentView() {
        if (contentView == null && getChildCount() > 0) {
            contentView = getChildAt(0);
        }
        return contentView;
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public View getEmptyView() {
        if (emptyView == null) {
            emptyView = inflateLayer(R.layout.base_layout_empty);
        }
        return emptyView;
    }

    /** A view set here replaces the built one; no retry listener is put on it. */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public TextView getEmptyMainView() {
        return (TextView) getEmptyView().findViewById(R.id.tv_main);
    }

    public TextView getEmptyTipsView() {
        return (TextView) getEmptyView().findViewById(R.id.tv_tips);
    }

    public View getServerErrorView() {
        if (serverErrorView == null) {
            serverErrorView = inflateLayer(R.layout.base_layout_server_error);
        }
        return serverErrorView;
    }

    public void setServerErrorView(View serverErrorView) {
        this.serverErrorView = serverErrorView;
    }

    public View getNetworkErrorView() {
        if (networkErrorView == null) {
            networkErrorView = inflateLayer(R.layout.base_layout_network_error);
        }
        return networkErrorView;
    }

    public void setNetworkErrorView(View networkErrorView) {
        this.networkErrorView = networkErrorView;
    }

    public View getNoNetworkView() {
        if (noNetworkView == null) {
            noNetworkView = inflateLayer(R.layout.base_layout_no_network);
        }
        return noNetworkView;
    }

    public void setNoNetworkView(View noNetworkView) {
        this.noNetworkView = noNetworkView;
    }

    private View inflateLayer(int layoutId) {
        View view = inflate(getContext(), layoutId, null);
        View reloadView = view.findViewById(R.id.refresh_try_again);
        if (reloadView != null) {
            reloadView.setOnClickListener(onClickListener);
        }
        return view;
    }

    public OnReloadListener getOnReloadListener() {
        return onReloadListener;
    }

    public void setOnReloadListener(OnReloadListener onReloadListener) {
        this.onReloadListener = onReloadListener;
    }
}
