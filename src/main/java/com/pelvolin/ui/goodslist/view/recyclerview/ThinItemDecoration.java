/*
 * Uses the same column-side inference as ItemSpaceDecoration but with a thinner 0.67dp gutter.
 * View type 30 is not among the spaced types here, so such cells get no offset.
 */
package com.pelvolin.ui.goodslist.view.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;

import com.pelvolin.ui.goodslist.helper.GoodsListUtils;

public class ThinItemDecoration extends RecyclerView.ItemDecoration {
	private SparseIntArray rightOffsets = new SparseIntArray();
	private int smallSpacing = GoodsListUtils.dpToPx(1f);
	private int spacing = GoodsListUtils.dpToPx(0.67f);
	private int edgeSpacing = GoodsListUtils.dpToPx(10f);

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		RecyclerView.Adapter adapter = parent.getAdapter();
		int position = parent.getChildAdapterPosition(view);
		int type = adapter.getItemViewType(position);
		// For example, if 0.67dp converts to 2px, each inner side of a column gets 1px.
		if (position > 0 && (type == 0 || type == 301
				|| type == 302
				|| type == 303
				|| type == 304
				|| type == 305
				|| type == 306
				|| type == 13
				|| type == 17
				|| type == 171
				|| type == 16
				|| type == 20
				|| type == 19
				|| type == 25)
				&& rightOffsets.get(position - 1) == spacing / 2) {
			outRect.left = spacing / 2;
		} else if (type == 0 || type == 301
				|| type == 302
				|| type == 303
				|| type == 304
				|| type == 305
				|| type == 306
				|| type == 13
				|| type == 17
				|| type == 171
				|| type == 16
				|| type == 20
				|| type == 19
				|| type == 25) {
			outRect.right = spacing / 2;
		}

		rightOffsets.put(position, outRect.right);
	}
}
