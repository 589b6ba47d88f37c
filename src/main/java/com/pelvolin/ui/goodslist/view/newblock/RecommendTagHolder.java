/*
 * Passes a goods bean's recommendation list to the RecommendTagView that is itself the item view.
 * setClick ignores its listener.
 */
package com.pelvolin.ui.goodslist.view.newblock;

import android.view.View;

import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.view.block.RecommendTagView;

public class RecommendTagHolder extends BlockViewHolder {

    private RecommendTagView tagView;


    public RecommendTagHolder(View itemView) {
        super(itemView);
        tagView = (RecommendTagView) itemView;
    }

    @Override
    public void setData(JPGoodsBean bean) {
        // The bean's top-margin value is applied as the tag view's bottom margin, before the list
        // is set; the bean must be non-null.
        tagView.setBottomMargin(GoodsListUtils.getDimensionPx(bean.getMargin_top()));
        tagView.setData(bean.getRecommendBeanList());
    }

    @Override
    public void setClick(View.OnClickListener onClickListener) {

    }
}
