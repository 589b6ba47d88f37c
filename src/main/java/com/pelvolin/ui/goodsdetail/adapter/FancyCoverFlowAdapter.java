package com.pelvolin.ui.goodsdetail.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelvolin.ui.goodsdetail.view.FancyCoverFlow;
import com.pelvolin.ui.goodsdetail.view.FancyCoverFlowItemWrapper;

/**
 * Base adapter for FancyCoverFlow. Subclasses supply only the content view, and getView wraps it
 * in a FancyCoverFlowItemWrapper. The parent must be a FancyCoverFlow, or the cast throws.
 */
public abstract class FancyCoverFlowAdapter extends BaseAdapter {

	@Override
	public final View getView(int position, View reuseableView, ViewGroup viewGroup) {
		FancyCoverFlow fancyCoverFlow = (FancyCoverFlow) viewGroup;
		View contentView = null;
		FancyCoverFlowItemWrapper coverFlowItem;

		// A recycled view is taken to be a wrapper. Its first child is handed back as reusable
		// content and detached so it can be added again below.
		if (reuseableView != null) {
			coverFlowItem = (FancyCoverFlowItemWrapper) reuseableView;
			contentView = coverFlowItem.getChildAt(0);
			coverFlowItem.removeAllViews();
		} else {
			coverFlowItem = new FancyCoverFlowItemWrapper(viewGroup.getContext());
		}

		View view = getCoverFlowItem(position, contentView, viewGroup);
		// A null content view is rejected with an exception.
		if (view == null) {
			throw new NullPointerException("getCoverFlowItem() was expected to return a view, but null was returned.");
		}

		boolean reflectionEnabled = fancyCoverFlow.isReflectionEnabled();
		coverFlowItem.setReflectionEnabled(reflectionEnabled);
		if (reflectionEnabled) {
			coverFlowItem.setReflectionGap(fancyCoverFlow.getReflectionGap());
			coverFlowItem.setReflectionRatio(fancyCoverFlow.getReflectionRatio());
		}

		coverFlowItem.addView(view);

		// The wrapper takes the content's layout params, so the cover flow sizes it like the
		// content.
		ViewGroup.LayoutParams originalChildLp = view.getLayoutParams();
		coverFlowItem.setLayoutParams(originalChildLp);

		return coverFlowItem;
	}

	/**
	 * Just like {@link #getView(int, View, ViewGroup)} except that it should
	 * return only the content. The wrapper is handled automatically.
	 * 
	 * @param position
	 * @param reuseableView
	 *            only the content view, excluding the wrapper (it is
	 *            handled automatically).
	 * @param viewGroup
	 * @return
	 * @see #getView(int, View, ViewGroup)
	 */
	public abstract View getCoverFlowItem(int position, View reuseableView,
			ViewGroup viewGroup);

}
