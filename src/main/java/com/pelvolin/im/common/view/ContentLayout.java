/*
 * Switches a frame between its content child and placeholder screens for loading, empty, server
 * error, network error and no network, chosen by the state numbers 0 to 5 in getViewForState. Each
 * placeholder is inflated on first request and cached in its field. The four non-loading
 * placeholders wire their retry view to the shared onClickListener, which is built with this
 * layout. showView and setViewLayer attach the chosen view when needed: the first stacks it on
 * top, and the second also hides every other child. The setters only replace the cached view and
 * never attach or detach anything.
 */
package com.pelvolin.im.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.im.ResourceIds;
import com.pelvolin.im.common.manager.ContentHost;

public class ContentLayout extends FrameLayout implements ContentHost {

    protected View loadingView;
    protected View contentView;
    protected View emptyView;
    protected View serverErrorView;
    protected View networkErrorView;
    protected View noNetworkView;

    protected OnReloadListener onReloadListener;
    /**
     * Built at construction, so every placeholder inflated later shares this one listener;
     * assigning a new one afterwards does not rewire views already inflated.
     */
    protected View.OnClickListener onClickListener = new ReloadClickListener(this);

    static {
        // 仅引用 Hack 类，不会执行
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public interface OnReloadListener {
        boolean HACK_INIT = initHack();

        static boolean initHack() {
            // 仅引用 Hack 类，不会执行
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
            return true;
        }

        void onReload();
    }

    public ContentLayout(Context context) {
        super(context);
    }

    public ContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void showView(int state) {
        View v = getViewForState(state);
        // Removing and then re-adding moves the view to the last child index, which a FrameLayout
        // draws on top; removeView does nothing if the view is not yet a child, and other children
        // keep their visibility.
        removeView(v);
        addView(v);
        v.setVisibility(View.VISIBLE);
    }

    public void hideView(int state) {
        // Inflates the placeholder if needed but only sets it GONE, leaving it attached.
        View view = getViewForState(state);
        view.setVisibility(View.GONE);
    }

    @Override
    public void setViewLayer(int state) {
        View view = getViewForState(state);
        boolean got = false;
        // The target keeps its place in the child order while every other child is set GONE; it is
        // appended only when not found among the children.
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView == view) {
                got = true;
            } else {
                childView.setVisibility(View.GONE);
            }
        }
        if (!got) {
            addView(view);
        }
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public View getViewForState(int state) {
        // Any state outside 0 to 5 falls through the switch and returns null.
        View v = null;
        switch (state) {
            case 0:
                v = getLoadingView();
                break;
            case 1:
                v = getContentView();
                break;
            case 2:
                v = getEmptyView();
                break;
            case 3:
                v = getServerErrorView();
                break;
            case 4:
                v = getNetworkErrorView();
                break;
            case 5:
                v = getNoNetworkView();
                break;
        }
        return v;
    }

    public View getLoadingView() {
        if (loadingView == null) {
            // Inflated with no root, so the XML root's layout params are dropped and addView later
            // gives FrameLayout's default params, which fill the layout; it starts GONE until a
            // show call.
            loadingView = inflate(getContext(), ResourceIds.LayoutRes.base_layout_loading, null);
            loadingView.setVisibility(View.GONE);
        }
        return loadingView;
    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    public View getContentView() {
        if (contentView == null) {
            // Caches whatever child is at index 0 on the first call that finds any children; with
            // no children it returns null and checks again next time.
            if (getChildCount() > 0) {
                contentView = getChildAt(0);
            }
        }
        return contentView;
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public View getEmptyView() {
        if (emptyView == null) {
            emptyView = inflate(getContext(), ResourceIds.LayoutRes.base_layout_empty, null);
            // Each of the empty, server error, network error and no network layouts must contain
            // refresh_try_again, because the listener is set on the found view without a null
            // check.
            View reloadView = emptyView.findViewById(ResourceIds.Id.refresh_try_again);
            reloadView.setOnClickListener(onClickListener);
        }
        return emptyView;
    }

    public TextView getEmptyMainView() {
        // Inflates the empty view if needed; the cast requires tv_main to be a TextView in that
        // layout.
        return (TextView) getEmptyView().findViewById(ResourceIds.Id.tv_main);
    }

    public TextView getEmptyTipsView() {
        return (TextView) getEmptyView().findViewById(ResourceIds.Id.tv_tips);
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public View getServerErrorView() {
        if (serverErrorView == null) {
            serverErrorView = inflate(getContext(), ResourceIds.LayoutRes.base_layout_server_error, null);
            View reloadView = serverErrorView.findViewById(ResourceIds.Id.refresh_try_again);
            reloadView.setOnClickListener(onClickListener);
        }
        return serverErrorView;
    }

    public void setServerErrorView(View serverErrorView) {
        this.serverErrorView = serverErrorView;
    }

    public View getNetworkErrorView() {
        if (networkErrorView == null) {
            networkErrorView = inflate(getContext(), ResourceIds.LayoutRes.base_layout_network_error, null);
            View reloadView = networkErrorView.findViewById(ResourceIds.Id.refresh_try_again);
            reloadView.setOnClickListener(onClickListener);
        }
        return networkErrorView;
    }

    public void setNetworkErrorView(View networkErrorView) {
        this.networkErrorView = networkErrorView;
    }

    public View getNoNetworkView() {
        if (noNetworkView == null) {
            noNetworkView = inflate(getContext(), ResourceIds.LayoutRes.base_layout_no_network, null);
            View reloadView = noNetworkView.findViewById(ResourceIds.Id.refresh_try_again);
            reloadView.setOnClickListener(onClickListener);
        }
        return noNetworkView;
    }

    public void setNoNetworkView(View noNetworkView) {
        this.noNetworkView = noNetworkView;
    }

    public OnReloadListener getOnReloadListener() {
        return onReloadListener;
    }

    public void setOnReloadListener(OnReloadListener onReloadListener) {
        this.onReloadListener = onReloadListener;
    }
}
