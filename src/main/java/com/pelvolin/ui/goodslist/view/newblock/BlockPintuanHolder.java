/*
 * Binds a goods bean to a grid cell with a main image, a BlockPintuanView text block and a presale
 * button that is shown only for g_type "7". The cell is sized once from the screen's short side
 * and grows by the bean's top margin on each bind. The listeners stored by setClick and
 * setBottomClick are attached in setData. The bean is tagged under R.id.block_goods on the cell,
 * and also on the button when the button is clickable.
 */
package com.pelvolin.ui.goodslist.view.newblock;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.favor.manager.FavorUtil;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.view.block.BlockPintuanView;

public class BlockPintuanHolder extends BlockViewHolder {

    protected ImageView mainImg;
    protected BlockPintuanView pintuanView;
    protected TextView presaleButton;

    protected int itemWidth;
    protected int itemHeight;
    protected int textHeight ;

    protected View.OnClickListener clickListener;
    protected View.OnClickListener bottomClickListener;

    public BlockPintuanHolder(View itemView) {
        super(itemView);

        mainImg = (ImageView) itemView.findViewById(R.id.block_main_img);
        pintuanView = (BlockPintuanView) itemView.findViewById(R.id.block_view_pintuan);
        presaleButton = (TextView) itemView.findViewById(R.id.block_view_presale_button);

        // Height kept below the image for the text block and used as the image's bottom padding;
        // for example, 56dp is 168px at density 3.
        textHeight = MiscUtils.dpToPx(56);
        itemWidth = (MiscUtils.getScreenShortSide() - GoodsListUtils.dpToPx(2)) / 2;
        itemHeight = itemWidth + textHeight;
        itemView.setLayoutParams(new ViewGroup.MarginLayoutParams(itemWidth, itemHeight));
    }

    @Override
    public void setData(JPGoodsBean bean) {

        if (bean != null) {
            if (itemView.getVisibility() != View.VISIBLE) {
                itemView.setVisibility(View.VISIBLE);
            }
            itemHeight = itemWidth + textHeight + GoodsListUtils.getDimensionPx(bean.getMargin_top());
            itemView.getLayoutParams().height = itemHeight;


            itemView.setPadding(0 ,  GoodsListUtils.getDimensionPx(bean.getMargin_top()) , 0 , 0);

            // For g_type "7", the button's label, text color and frame follow the favorite state,
            // and updateBrandIconMargin makes it visible. Any other type hides the button, so a
            // recycled cell never shows a stale one.
            if ("7".equals(bean.getG_type())){
                boolean favor = FavorUtil.isGoodsFavor(mContext, bean.getGoods_code());
                if (favor) {
                    presaleButton.setText("已收藏");
                } else {
                    presaleButton.setText("开抢提醒");
                }
                presaleButton.setTextColor(favor ? 0xFFDBDBDB : 0xFFFF464E);
                presaleButton.setBackgroundDrawable(favor ? mContext.getResources().getDrawable(R.drawable.retange_stoke_db) :
                        mContext.getResources().getDrawable(R.drawable.retange_stoke_464e));
                updateBrandIconMargin(bean.getBrandIconURL());
            }else {
                presaleButton.setVisibility(View.GONE);
            }

            // The text block is bound for every non-null bean, whatever its g_type.
            pintuanView.setData(bean);

            GoodsListUtils.setImageSize(mainImg, itemWidth, itemHeight);
            mainImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mainImg.setPadding(0, 0, 0, textHeight);
            // mContext must be an Activity here, or the cast throws.
            GlideImageManager.getInstance().loadImage((Activity) mContext, bean.getPic_url(), 16, mainImg);




            String status = bean.getStatus();
            String is_jump = bean.getIs_jump();
            String g_type = bean.getG_type();
            // The button gets the bottom listener only when status and is_jump are both "1" and
            // g_type is "7". Otherwise the listener is cleared, so the cell does not keep the
            // previous bean's handler.
            boolean enought = "1".equals(status) && "1".equals(is_jump) && "7".equals(g_type);



            if (enought) {
                presaleButton.setOnClickListener(bottomClickListener);
                presaleButton.setTag(R.id.block_goods, bean);

            }else {
                presaleButton.setOnClickListener(null);
            }

            itemView.setOnClickListener(clickListener);
            itemView.setTag(R.id.block_goods, bean);

            itemView.setContentDescription(bean.getTitle());
        } else {
            // A null bean hides the cell rather than binding it.
            itemView.setVisibility(View.GONE);
        }


    }

    /**
     * 如果有ICON  偏移
     */
    private void updateBrandIconMargin(String brandIconUrl) {
        // Assumes the button's parent is a RelativeLayout, or this cast throws. A brand icon URL
        // reduces the bottom margin from 28dp to 12dp. This is the only place in the class that
        // shows the button.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) presaleButton.getLayoutParams();
        if (!TextUtils.isEmpty(brandIconUrl)){
            layoutParams.bottomMargin = GoodsListUtils.dpToPx(12);
        }else {
            layoutParams.bottomMargin = GoodsListUtils.dpToPx(28);
        }

        presaleButton.setVisibility(View.VISIBLE);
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
