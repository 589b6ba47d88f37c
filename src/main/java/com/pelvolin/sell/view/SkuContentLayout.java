/*
 * A FrameLayout that switches between a body view, a loading view and an error view, making the
 * requested one visible and hiding or detaching the other two. The body is either supplied through
 * setBody or taken lazily from the first child, while the loading and error views are inflated on
 * first request and attached as children. Showing the body removes the other two children; showing
 * loading or error only sets the others to GONE. A click on the error view is forwarded to the
 * registered reload listener.
 */
package com.pelvolin.sell.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvolin.sell.R;

/**
 * SKU View Control
 */
public class SkuContentLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Keys that getView, hiddenView and removeViewBy switch on to pick which of the three views to
     * act on.
     */
    private static final int LAYOUT_BODY = 0;
    private static final int LAYOUT_LOADING = 1;
    private static final int LAYOUT_ERROR = 2;

    private View bodyView;
    private View loadingView;
    private View errorView;
    private OnReloadListener onReloadListener;

    public SkuContentLayout(Context context) {
        super(context);
    }

    public SkuContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkuContentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only stores the reference and does not add it as a child. If this is never called, getView
     * falls back to the child at index 0.
     */
    public void setBody(View view) {
        bodyView = view;
    }

    public void showBody() {
        View v = getView(LAYOUT_BODY);
        if (v != null)
            v.setVisibility(View.VISIBLE);
        // Removing detaches the loading and error views, but the fields keep them, so a later show
        // call re-adds them through the parent-null check in their getters.
        removeViewBy(LAYOUT_LOADING);
        removeViewBy(LAYOUT_ERROR);
        // Children may have just been removed, so a redraw and a new layout pass are requested.
        invalidate();
        requestLayout();
        setVisibility(View.VISIBLE);
    }

    public void showLoadingView() {
        View v = getView(LAYOUT_LOADING);
        if (v != null)
            v.setVisibility(View.VISIBLE);
        // Body is hidden rather than removed, so it stays attached for the next showBody.
        hiddenView(LAYOUT_BODY);
        hiddenView(LAYOUT_ERROR);
        setVisibility(View.VISIBLE);
    }

    public void showErrorView() {
        View v = getView(LAYOUT_ERROR);
        if (v != null)
            v.setVisibility(View.VISIBLE);
        hiddenView(LAYOUT_BODY);
        hiddenView(LAYOUT_LOADING);
        setVisibility(View.VISIBLE);
    }

    private void hiddenView(int layout) {
        switch (layout) {
            case LAYOUT_BODY:
                if (bodyView != null)
                    bodyView.setVisibility(View.GONE);
                break;
            case LAYOUT_LOADING:
                if (loadingView != null)
                    loadingView.setVisibility(View.GONE);
                break;
            case LAYOUT_ERROR:
                if (errorView != null)
                    errorView.setVisibility(View.GONE);
                break;
        }
    }

    private void removeViewBy(int layout) {
        switch (layout) {
            case LAYOUT_BODY:
                if (bodyView != null) {
                    bodyView.setVisibility(View.GONE);
                    removeView(bodyView);
                }
                break;
            case LAYOUT_LOADING:
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                    removeView(loadingView);
                }
                break;
            case LAYOUT_ERROR:
                if (errorView != null) {
                    errorView.setVisibility(View.GONE);
                    removeView(errorView);
                }
                break;
        }
    }

    private View getView(int layout) {
        View v = null;
        switch (layout) {
            case LAYOUT_BODY:
                // Cached after the first lookup; getChildAt returns null when there are no
                // children, and showBody then skips the visibility change.
                if (bodyView == null)
                    bodyView = getChildAt(0);
                v = bodyView;
                break;
            case LAYOUT_LOADING:
                v = getLoadingView();
                break;
            case LAYOUT_ERROR:
                v = getErrorView();
                break;
        }
        return v;
    }

    private View getErrorView() {
        if (errorView == null) {
            // Inflated without a parent, so addView below attaches it using this layout's default
            // layout params. The click listener is set only once, here.
            errorView = LayoutInflater.from(getContext()).inflate(R.layout.sku_error, null);
            errorView.setOnClickListener(this);
            TextView textView = (TextView) errorView.findViewById(R.id.sku_reload);
            String text = textView.getText().toString();
            // Needs more than two characters so the span start stays at index 1 or above; for a
            // 10-character text the span covers indices 8 to 10.
            if (text.length() > 2) {
                // Highlight the last two characters of the reload hint
                SpannableString sp = new SpannableString(text);
                int color = getContext().getResources().getColor(R.color.sku_reload_color);
                sp.setSpan(new ForegroundColorSpan(color), text.length() - 2, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                textView.setText(sp);
            }
        }
        // True on first use and again after removeViewBy detached it, so the cached view is
        // re-attached instead of being inflated again.
        if (errorView.getParent() == null)
            addView(errorView);
        return errorView;
    }

    private View getLoadingView() {
        if (loadingView == null) {
            loadingView = LayoutInflater.from(getContext()).inflate(R.layout.sku_loading, null);
        }
        if (loadingView.getParent() == null)
            addView(loadingView);
        return loadingView;
    }

    public void setOnReloadListener(OnReloadListener listener) {
        onReloadListener = listener;
    }

    public interface OnReloadListener {
        public void onReload();
    }

    @Override
    public void onClick(View v) {
        // Only the error view's root has this layout as its click listener, and the identity check
        // keeps any other view from triggering a reload.
        if (v == errorView && onReloadListener != null) {
            onReloadListener.onReload();
        }
    }

}
