/*
 * Adds 1dp of space above every RecyclerView item; the pixel value is computed once per decoration
 * instance from the application context's density.
 */
package com.pelvolin.ui.goodsdetail.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.util.Utils;

public class FavorDecoration extends RecyclerView.ItemDecoration {

    private int mTopSpace = Utils.getInstance().dip2px(AppContextHolder.getContext(),1);


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = mTopSpace;
    }
}
