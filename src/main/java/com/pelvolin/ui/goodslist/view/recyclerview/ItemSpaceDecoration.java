/*
 * Gives grid cells of a fixed set of view types half a gutter on their inner side, so the two
 * columns sit one gutter apart. The column is inferred from the right offset recorded for the
 * previous position. Half a gutter there means the previous cell was on the left, so this one gets
 * a left offset; otherwise it gets a right offset.
 */
package com.pelvolin.ui.goodslist.view.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;

import com.pelvolin.ui.goodslist.helper.GoodsListUtils;

public class ItemSpaceDecoration extends RecyclerView.ItemDecoration {
    private SparseIntArray rightOffsets = new SparseIntArray();
    private int smallSpacing = GoodsListUtils.dpToPx(1f);
    private int spacing = GoodsListUtils.dpToPx(2f);
    private int edgeSpacing = GoodsListUtils.dpToPx(10f);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        // Offsets are remembered by position across calls, and an unrecorded previous position
        // reads as 0. For example, with the gutter as 6px, cells 1, 2 and 3 after a header get
        // right 3, left 3 and right 3.
        int position = parent.getChildAdapterPosition(view);
        int type = adapter.getItemViewType(position);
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
                || type == 30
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
                || type == 30
                || type == 25) {
            outRect.right = spacing / 2;
        }

        rightOffsets.put(position, outRect.right);
    }
}
