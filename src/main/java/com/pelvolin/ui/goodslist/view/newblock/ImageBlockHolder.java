/*
 * Binds a full-width image block whose item view is itself the ImageView, stretched with FIT_XY.
 * setData sizes it, loads the picture and tags it with the bean for the listener from setClick.
 */
package com.pelvolin.ui.goodslist.view.newblock;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;

public class ImageBlockHolder extends BlockViewHolder {
    private ImageView imageView;
    public ImageBlockHolder(View itemView){
        super(itemView);
        imageView = (ImageView) itemView;
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    @Override
    public void setData(JPGoodsBean data) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) imageView.getLayoutParams();
        params.width = GoodsListUtils.getShortEdgePx();
        // Here pic_whr multiplies the width, so it acts as height over width. The top margin is
        // added to the height because it is applied as padding inside the same view. For example,
        // 1080 px, a ratio of 0.5 and a 20 px margin give 540 + 20 = 560 px.
        params.height = (int) ( GoodsListUtils.getShortEdgePx() * data.getPic_whr()) + GoodsListUtils.getDimensionPx(data.getMargin_top());
        imageView.setPadding(0,GoodsListUtils.getDimensionPx(data.getMargin_top()), 0, 0);
        GlideImageManager.getInstance().loadImage(mContext,data.getPic_url(),3,imageView);
        imageView.setTag(com.pelvolin.ui.R.id.block_goods,data);
    }

    @Override
    public void setClick(View.OnClickListener listener) {
        imageView.setOnClickListener(listener);
    }
}
