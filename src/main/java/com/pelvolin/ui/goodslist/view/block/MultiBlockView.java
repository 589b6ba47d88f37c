package com.pelvolin.ui.goodslist.view.block;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.bean.MultiBlockBean;
import com.pelvolin.ui.goodslist.view.newblock.MultiBlockHolder;

/**
 * A block row (pictures, banners, scrolling goods ...) outside a goods list, drawn by the list's
 * MultiBlockHolder.
 */
public class MultiBlockView {

    private final FrameLayout realView;
    private final MultiBlockHolder holder;

    public MultiBlockView(Context context, MultiBlockBean bean) {
        realView = new FrameLayout(context);
        holder = new MultiBlockHolder(realView);
    }

    public View getRealView() {
        return realView;
    }

    public void bindData(MultiBlockBean bean) {
        holder.setData(new JPGoodsBean(bean));
    }
}
