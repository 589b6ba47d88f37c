/*
 * FrameLayout that switches the SKU content between a body view, a loading view and an error view.
 * The body is the view passed to setBody, or else the first child. The loading and error views are
 * inflated on first use and added as children. Showing loading or error hides the other two views,
 * while showing the body removes the loading and error views and drops their references, so they
 * are inflated again next time. A click on the error view is passed to the OnReloadListener.
 */
package com.pelvolin.ui.sku.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;

public class SkuContentLayout extends FrameLayout implements View.OnClickListener {

	/**
	 * Keys passed to getView, hiddenView and removeViewBy.
	 */
	private static final int LAYOUT_BODY = 0;
	private static final int LAYOUT_LOADING = 1;
	private static final int LAYOUT_ERROR = 2;

	private View loadingView;
	private View errorView;
	private View bodyView;

	public SkuContentLayout(Context context) {
		super(context);
	}

	public SkuContentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SkuContentLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public void setBody(View body) {
		this.bodyView = body;
	}

	/**
	 * 显示当前页面的内容，所以其他的内容，要去掉
	 */
	public void showBody() {
		// Falls back to the first child when setBody was never called.
		View bodyView = getView(LAYOUT_BODY);
		if (bodyView != null) {
			bodyView.setVisibility(View.VISIBLE);
		}
		// These views are removed rather than hidden, so getErrorDiv returns null until
		// showErrorView inflates a new error view.
		removeViewBy(LAYOUT_LOADING);
		removeViewBy(LAYOUT_ERROR);
		this.invalidate();
		this.requestLayout();
		this.setVisibility(View.VISIBLE);
	}

	public void showLoadingView() {
		// The loading view is inflated and added on the first call, and it stays a child until
		// showBody removes it.
		View view = getView(LAYOUT_LOADING);
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
		hiddenView(LAYOUT_BODY);
		hiddenView(LAYOUT_ERROR);
		this.setVisibility(View.VISIBLE);
	}


	public void showErrorView() {
		View view = getView(LAYOUT_ERROR);
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
		hiddenView(LAYOUT_BODY);
		hiddenView(LAYOUT_LOADING);
		this.setVisibility(View.VISIBLE);
	}

	/** Starts on the body: the SKU views are shown while their data loads. */
	public void init() {
		showBody();
	}

	/** Back to the body after an error, before the data is asked for again. */
	public void reset() {
		showBody();
	}

	/** Shows the loading view while the data is asked for again. */
	public void reload() {
		showLoadingView();
	}

	public void showContent() {
		showBody();
	}

	public void showLoading() {
		showLoadingView();
	}

	public void showError() {
		showErrorView();
	}

	/**
	 * Looks up sku_bottom_div in the current error view, or returns null when there is none.
	 */
	public View getErrorDiv(){
		return errorView != null ? errorView.findViewById(R.id.sku_bottom_div) : null;
	}

	private void hiddenView(int layout) {
		switch (layout) {
		case LAYOUT_BODY:
			if (bodyView != null) {
				bodyView.setVisibility(GONE);
			}
			break;
		case LAYOUT_LOADING:
			if (loadingView != null) {
				loadingView.setVisibility(GONE);
			}
			break;
		case LAYOUT_ERROR:
			if (errorView != null) {
				errorView.setVisibility(GONE);
			}
			break;
		}
	}

	private void removeViewBy(int layout) {
		switch (layout) {
		case LAYOUT_BODY:
			if (bodyView != null) {
				bodyView.setVisibility(GONE);
				removeView(bodyView);
			}
			break;
		case LAYOUT_LOADING:
			if (loadingView != null) {
				loadingView.setVisibility(GONE);
				removeView(loadingView);
				loadingView = null;
			}
			break;
		case LAYOUT_ERROR:
			if (errorView != null) {
				errorView.setVisibility(GONE);
				removeView(errorView);
				errorView = null;
			}
			break;
		}
	}

	private View getView(int layout) {
		View view = null;
		switch (layout) {
		case LAYOUT_BODY:
			if(bodyView == null){
				// getChildAt returns null when the layout has no children, and then showBody has
				// nothing to make visible.
				bodyView = getChildAt(0);
			}
			view = bodyView;
			break;
		case LAYOUT_LOADING:
			view = getLoadingView();
			break;
			case LAYOUT_ERROR:
			view = getErrorView();
			break;
		}
		return view;
	}

	private View getErrorView() {
		if (errorView == null) {
			errorView = LayoutInflater.from(getContext())
					.inflate(R.layout.sku_error, null);
			// The whole error view is the click target; onClick passes the tap on to the reload
			// listener.
			errorView.setOnClickListener(this);
			TextView reloadText = (TextView) errorView.findViewById(R.id.sku_reload);
			String text = reloadText.getText().toString();
			// Colors the last two characters with sku_reload_color, so a 6-character text gets the
			// span over indices 4 to 6. Text of two characters or fewer stays plain.
			if (text.length()>2){
				SpannableString highlightSpan = new SpannableString(text);
				int color = getContext().getResources().getColor(R.color.sku_reload_color);//重新加载的颜色
				highlightSpan.setSpan(new ForegroundColorSpan(color),text.length() - 2, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE );
				reloadText.setText(highlightSpan);
			}
			// Added as the last child, so the FrameLayout draws it above the body.
			addView(errorView);
		}
		return errorView;
	}

	private View getLoadingView() {
		if (loadingView == null) {
			loadingView = LayoutInflater.from(getContext())
					.inflate(R.layout.sku_loading, null);
			addView(loadingView);
		}
		return loadingView;
	}

	private OnReloadListener onReloadListener;

	public void setOnReloadListener(OnReloadListener onReloadListener) {
		this.onReloadListener = onReloadListener;
	}

	@Override
	public void onClick(View view) {
		// Only a click on the current error view triggers a reload, and with no listener set the
		// click does nothing.
		if (view == errorView) {
			if (onReloadListener != null) {
				onReloadListener.onReload();
			}
		}
	}


	/**
	 * Called when the user taps the error view, so the caller can request the data again.
	 */
	public interface OnReloadListener {

		public void onReload();

	}

}
