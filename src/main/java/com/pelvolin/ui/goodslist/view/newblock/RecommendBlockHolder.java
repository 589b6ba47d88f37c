/*
 * Passes a goods bean's recommendation list and title to the RecommendBlockView that is itself the
 * item view. setClick ignores its listener.
 */
package com.pelvolin.ui.goodslist.view.newblock;

import android.view.View;

import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.view.block.RecommendBlockView;

public class RecommendBlockHolder extends BlockViewHolder {

    private RecommendBlockView blockView;


    public RecommendBlockHolder(View itemView) {
        super(itemView);
        blockView = (RecommendBlockView) itemView;
    }

    @Override
    public void setData(JPGoodsBean bean) {
        // The bean must be non-null here.
        blockView.setData(bean.getRecommendBeanList(),bean.getTitle());
    }

    @Override
    public void setClick(View.OnClickListener onClickListener) {

    }
}
