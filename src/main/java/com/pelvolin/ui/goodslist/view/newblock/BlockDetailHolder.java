/*
 * Binds a JPGoodsBean into a half-screen-wide grid cell and picks one of two layouts by
 * block_type. For "2" it shows a full-cell image with an optional category caption. For any other
 * value it shows a square image over a BlockView info area, plus an optional g_type-dependent
 * button and discount tag. Sizes are fixed once in setupLayout, and each bind only adjusts the
 * height for margin_top. Listeners are stored by the set*Click methods and attached in setData,
 * with the bean kept as the block_goods tag for them to read.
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
import com.pelvolin.ui.goodslist.view.block.BlockView;

/**
 * block_type 不为 2 时：如果g_type为7，底部是‘开抢提醒’，
 * 如果g_type为6，底部是‘抢先看’。
 */

public class BlockDetailHolder extends BlockViewHolder {

    protected ImageView adIconView;
    protected View coverageLayout;
    protected TextView cateNameView;
    protected int itemHeight;
    protected int itemWidth;
    protected int tipMargin;
    protected int bottomHeight;
    protected ImageView imageView;
    protected BlockView blockView;
    protected TextView presaleButton;
    protected TextView discountTag;
    protected View.OnClickListener clickListener;
    protected View.OnClickListener bottomClickListener;

    public BlockDetailHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.block_main_img);
        blockView = (BlockView) itemView.findViewById(R.id.block_view);
        presaleButton = (TextView) itemView.findViewById(R.id.block_view_presale_button);
        discountTag = (TextView) itemView.findViewById(R.id.discountTagTv);
        coverageLayout = itemView.findViewById(R.id.coverageLayout);
        cateNameView = (TextView) coverageLayout.findViewById(R.id.cateName);
        adIconView = (ImageView) itemView.findViewById(R.id.advertIcon);
        setupLayout();
    }

    /**
     * Called from the constructor. Each cell is half the short screen side less a 2 dp gutter,
     * plus a 56 dp bottom strip. For example, with a 1080 px short side and 2 dp as 6 px,
     * itemWidth is (1080 - 6) / 2 = 537, and itemHeight is 537 plus the 56 dp value.
     */
    protected void setupLayout() {
        bottomHeight = MiscUtils.dpToPx(56);
        itemWidth = (MiscUtils.getScreenShortSide() - GoodsListUtils.dpToPx(2)) / 2;
        itemHeight = itemWidth + bottomHeight;
        tipMargin = MiscUtils.dpToPx(31);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(itemWidth, itemHeight);
        itemView.setLayoutParams(layoutParams);
    }

    @Override
    public void setData(JPGoodsBean goodsData) {
        if (goodsData != null) {
            if (itemView.getVisibility() != View.VISIBLE) {
                itemView.setVisibility(View.VISIBLE);
            }

            // The top margin is applied as padding below, so the cell grows by the same amount and
            // the image and bottom area keep their size; when the converted margin is 0 the height
            // stays itemWidth + bottomHeight.
            itemHeight = itemWidth + bottomHeight + GoodsListUtils.getDimensionPx(goodsData.getMargin_top());
            itemView.getLayoutParams().height = itemHeight;
            itemView.setPadding(0, GoodsListUtils.getDimensionPx(goodsData.getMargin_top()), 0, 0);

            if (!"2".equals(goodsData.getBlock_type())) {

                // 预售
                if ("6".equals(goodsData.getG_type())) {
                    presaleButton.setText("抢先看>");
                    presaleButton.setTextColor(0xffff464e);
                    presaleButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.retange_stoke_464e));
                    applyBrandIcon(goodsData.getBrandIconURL());
                } else if ("7".equals(goodsData.getG_type())) {
                    //开抢提醒
                    boolean hasAlarm = FavorUtil.isGoodsFavor(mContext, goodsData.getGoods_code());
                    // Favourite state is read on every bind, so a recycled cell shows the current
                    // state; it switches the label, text colour and outline drawable together.
                    presaleButton.setText((hasAlarm) ? "已收藏" : "开抢提醒");
                    presaleButton.setTextColor(hasAlarm ? 0xffdbdbdb : 0xffff464e);
                    presaleButton.setBackgroundDrawable((hasAlarm) ? mContext.getResources().getDrawable(R.drawable.retange_stoke_db) : mContext.getResources().getDrawable(R.drawable.retange_stoke_464e));
                    applyBrandIcon(goodsData.getBrandIconURL());
                } else {
                    // Any other g_type hides the button; only applyBrandIcon makes it visible
                    // again on a recycled cell.
                    presaleButton.setVisibility(View.GONE);
                }


                if (TextUtils.isEmpty(goodsData.getGoods_dis())) {
                    discountTag.setVisibility(View.GONE);
                } else {
                    ((RelativeLayout.LayoutParams) discountTag.getLayoutParams()).bottomMargin = bottomHeight;
                    discountTag.setVisibility(View.VISIBLE);
                    discountTag.setText(goodsData.getGoods_dis());
                }

                // Both are re-shown because the block_type "2" branch hides blockView and a holder
                // can be reused across both layouts.
                imageView.setVisibility(View.VISIBLE);
                blockView.setVisibility(View.VISIBLE);

                GoodsListUtils.setImageSize(imageView, itemWidth, itemWidth);
                blockView.setData(goodsData);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setPadding(0, 0, 0, 0);
                GlideImageManager.getInstance().loadImage((Activity) mContext, goodsData.getPic_url(), 16, imageView);

                // The button is clickable only when status and is_jump are both "1" and g_type is
                // "7"; a g_type "6" button therefore never gets bottomClickListener.
                boolean onSales = "1".equals(goodsData.getStatus())
                        && "1".equals(goodsData.getIs_jump())
                        && "7".equals(goodsData.getG_type());

                if (onSales) {
                    presaleButton.setOnClickListener(bottomClickListener);
                    presaleButton.setTag(R.id.block_goods, goodsData);
                } else {
                    // Clearing the listener stops a recycled button from firing for the goods it
                    // showed before.
                    presaleButton.setOnClickListener(null);
                }

                coverageLayout.setVisibility(View.GONE);
                itemView.setOnClickListener(clickListener);

            } else {

                // Here the image spans the whole itemHeight, including the margin_top part, and
                // FIT_XY stretches the picture to that box.
                GoodsListUtils.setImageSize(imageView, itemWidth, itemHeight);
                imageView.setVisibility(View.VISIBLE);
                blockView.setVisibility(View.GONE);
                discountTag.setVisibility(View.GONE);
                presaleButton.setVisibility(View.GONE);
                imageView.setPadding(0, 0, 0, 0);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                GlideImageManager.getInstance().loadImage((Activity) mContext, goodsData.getPic_url(), 4, imageView);

                itemView.setOnClickListener(clickListener);

                //holder_text不为空时显示为分类名称
                if (!TextUtils.isEmpty(goodsData.holder_text)) {
                    coverageLayout.setVisibility(View.VISIBLE);
                    cateNameView.setText(goodsData.holder_text);

                } else {
                    coverageLayout.setVisibility(View.GONE);

                }

            }

            // Set for both layouts so clickListener can read the bound bean back from the clicked
            // view.
            itemView.setTag(R.id.block_goods, goodsData);
            itemView.setContentDescription(goodsData.getTitle());

            if (TextUtils.isEmpty(goodsData.ad_icon_url)) {
                adIconView.setVisibility(View.GONE);
            } else {
                adIconView.setVisibility(View.VISIBLE);
                GlideImageManager.getInstance().loadImage((Activity) mContext, goodsData.ad_icon_url, 3, adIconView);
            }

        } else {
            // A null bean hides the cell instead of clearing its views; the visibility check above
            // restores it on the next non-null bind.
            itemView.setVisibility(View.GONE);
        }

    }

    /**
     * Used only for g_type "6" and "7": the bottom margin is 12 dp when a brand icon URL is
     * present, otherwise tipMargin (31 dp), and the button is always made visible.
     */
    private void applyBrandIcon(String brandIconUrl) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) presaleButton.getLayoutParams();
        if (!TextUtils.isEmpty(brandIconUrl)) {
            layoutParams.bottomMargin = GoodsListUtils.dpToPx(12);
        } else {
            layoutParams.bottomMargin = tipMargin;
        }
        presaleButton.setVisibility(View.VISIBLE);
    }

    /**
     * Only stored; setData attaches it, so a listener set after binding reaches the views at the
     * next bind.
     */
    @Override
    public void setClick(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void setFavorClick(View.OnClickListener favorClickListener) {
        super.setFavorClick(favorClickListener);
    }

    @Override
    public void setBottomClick(View.OnClickListener bottomClickListener) {
        this.bottomClickListener = bottomClickListener;
    }

}
