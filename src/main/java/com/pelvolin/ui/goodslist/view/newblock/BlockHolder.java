/*
 * Binds a goods bean to a fixed-size grid cell with three parts: a main image on top, a BlockView
 * with the goods text below it, and a bottom "future" button whose label and frame depend on
 * g_type and the favorite state. The constructor sizes the cell once from the screen's short side,
 * and setData grows its height by the bean's top margin on every bind. setClick and setBottomClick
 * only store listeners, which setData then attaches. The bean is kept as a tag under
 * R.id.block_goods so those listeners can read it back.
 */
package com.pelvolin.ui.goodslist.view.newblock;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.favor.manager.FavorUtil;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.view.block.BlockView;

public class BlockHolder extends BlockViewHolder {

    protected ImageView mainImg;
    protected BlockView blockView;

    protected View futureView;
    protected TextView futureText;


    // 图片的宽高
    protected int itemWidth, itemHeight;
    /**
     * Height kept below the image for the text block, and also used as the image's bottom padding.
     */
    protected int textHeight = MiscUtils.dpToPx(92);


    protected View.OnClickListener clickListener;
    protected View.OnClickListener bottomClickListener;


    public BlockHolder(View itemView) {
        super(itemView);

        mainImg = (ImageView) itemView.findViewById(R.id.block_main_img);
        blockView = (BlockView) itemView.findViewById(R.id.block_view);

        futureText = (TextView) itemView.findViewById(R.id.block_view_future_text);
        futureView = itemView.findViewById(R.id.block_view_future);



        // Two cells share the screen's short side minus a 2dp gap, and integer division truncates:
        // at density 3, a 1080px side gives (1080 - 6) / 2 = 537px wide and 537 + 276 = 813px
        // tall.
        itemWidth = (MiscUtils.getScreenShortSide() - GoodsListUtils.dpToPx(2)) / 2;
        itemHeight = itemWidth + textHeight;
        itemView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemHeight));

    }

    @Override
    public void setData(JPGoodsBean bean) {

        // A null bean hides the cell instead of binding it. The else branch makes a recycled
        // holder visible again if an earlier bind hid it.
        if (bean == null) {
            itemView.setVisibility(View.GONE);
            return;
        } else {
            if (itemView.getVisibility() != View.VISIBLE) {
                itemView.setVisibility(View.VISIBLE);
            }
        }

        // The top margin becomes top padding below, so the cell grows by the same amount and the
        // image and text keep their size.
        itemHeight = itemWidth + textHeight + GoodsListUtils.getDimensionPx(bean.getMargin_top());

        itemView.getLayoutParams().height = itemHeight;

        itemView.setPadding(0, GoodsListUtils.getDimensionPx(bean.getMargin_top()), 0, 0);


        String futureBtnText = "";
        Drawable futureTextBackground = null;
        int futureTextColor = 0xFFFF464E;
        // g_type "6" always gets the same label and frame. Every other type gets either a
        // favorited label or a reminder label, depending on FavorUtil.
        if ("6".equals(bean.getG_type())){
            futureBtnText = "抢先看";
            futureView.setVisibility(View.VISIBLE);
            futureTextBackground = mContext.getResources().getDrawable(R.drawable.retange_stoke_464e);
        }else {

            boolean favor = FavorUtil.isGoodsFavor(mContext, bean.getGoods_code());
            if (favor) {
                futureBtnText = "已收藏";

            } else {
                futureBtnText = "设置开抢提醒";

            }

            if (favor) {
                futureTextColor = 0xFFDBDBDB;
            }

            futureTextBackground = favor ? mContext.getResources().getDrawable(R.drawable.retange_stoke_db) :
                    mContext.getResources().getDrawable(R.drawable.retange_stoke_464e) ;

            futureView.setVisibility(View.VISIBLE);
        }


        mainImg.setVisibility(View.VISIBLE);
        blockView.setVisibility(View.VISIBLE);
        blockView.setData(bean);

        if (!TextUtils.isEmpty(futureBtnText)) {
            futureText.setTextColor(futureTextColor);
            futureText.setText(futureBtnText);
            futureText.setBackgroundDrawable(futureTextBackground);
        }


        GoodsListUtils.setImageSize(mainImg, itemWidth, itemHeight);

        mainImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Bottom padding equal to textHeight keeps the FIT_CENTER image inside the area above the
        // text block.
        mainImg.setPadding(0, 0, 0, textHeight);

        // mContext must be an Activity here, or the cast throws.
        GlideImageManager.getInstance().loadImage((Activity) mContext, bean.getPic_url(), 16, mainImg);

        String status = bean.getStatus();
        String is_jump = bean.getIs_jump();
        String g_type = bean.getG_type();
        // The bottom listener is attached only when status and is_jump are both "1" and g_type is
        // "7", so a type "6" cell never gets it. Otherwise the listener is cleared, so a recycled
        // cell does not keep the previous bean's handler.
        boolean enought = "1".equals(status) && "1".equals(is_jump) && "7".equals(g_type);

        if (enought) {
            futureView.setTag(R.id.block_goods, bean);
            futureView.setOnClickListener(bottomClickListener);
        }else {
            futureView.setOnClickListener(null);
            futureView.setClickable(false);
        }

        itemView.setOnClickListener(clickListener);
        itemView.setTag(R.id.block_goods, bean);

        itemView.setContentDescription(bean.getTitle());
    }

    @Override
    public void setClick(View.OnClickListener onClickListener) {
        clickListener = onClickListener;
    }

    @Override
    public void setFavorClick(View.OnClickListener onClickListener) {
        super.setFavorClick(onClickListener);
    }

    @Override
    public void setBottomClick(View.OnClickListener onClickListener) {
        bottomClickListener = onClickListener;
    }
}
