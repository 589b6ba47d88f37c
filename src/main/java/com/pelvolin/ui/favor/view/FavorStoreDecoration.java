/*
 * Sets the top gap of each RecyclerView row from its view type, with no other side of the
 * rectangle touched.
 */
package com.pelvolin.ui.favor.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelvolin.ui.goodslist.helper.GoodsListUtils;

@SuppressWarnings("ALL")
public class FavorStoreDecoration extends RecyclerView.ItemDecoration {

    private int space10;

    public FavorStoreDecoration() {
        // Converted once here, so every offset call reuses the same pixel value.
        this.space10 = GoodsListUtils.dpToPx(10.0F);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        RecyclerView.Adapter adapter = parent.getAdapter();
        int pos = parent.getChildAdapterPosition(view);
        int nextItemType = pos > 0 ? adapter.getItemViewType(pos - 1) : adapter.getItemViewType(pos);
        int itemType = adapter.getItemViewType(pos);

        //这是附加Item的排版(做特殊处理，用来阻止item间距)
        if(itemType == 1001
                || itemType == 1000){

        }else{

            // Type 1 rows get the 10dp gap above them. Every other type outside 1000 and 1001 has
            // its top set to 0. Types 1000 and 1001 leave the rectangle as received.
            if (itemType == 1){

                outRect.top = space10;
            }else{

                outRect.top = 0;
            }

        }
    }
}
