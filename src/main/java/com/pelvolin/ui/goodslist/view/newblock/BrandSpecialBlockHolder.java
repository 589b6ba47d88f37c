/*
 * Binds one brand-sale card: a square main image above a bottom strip with brand icon, discount,
 * title and two labels, plus status, ad and corner overlays. initSize fixes the width at half the
 * screen's short side and the height at that width plus 94dp. setData then adds the item's top
 * margin to the height and fills the views. A null item hides the card, and the listener kept by
 * setClick is attached during setData.
 */
package com.pelvolin.ui.goodslist.view.newblock;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;

/**
 * Description: 品牌特卖
 */
public class BrandSpecialBlockHolder extends BlockViewHolder {

    private View.OnClickListener clickListener;

    private final ImageView brandMainImage;
    private final ImageView adIcon;
    private final ImageView cornerIcon;

    private final TextView blockStatusText; //关闭、抢完等状态
    private final TextView blockStockText;

    private final ImageView bottomImage;
    private final TextView bottomDiscountText;
    private final TextView bottomTitleText;
    private final TextView bottomLeftText;
    private final TextView bottomRightText;

    /**
     * Sizes in px: baseHeight is the space under the square image, and totalHeight is the full
     * card height, recomputed on each bind.
     */
    protected int baseHeight;
    protected int itemWidth;
    protected int totalHeight;

    public BrandSpecialBlockHolder(View itemView) {
        super(itemView);

        brandMainImage = (ImageView) itemView.findViewById(R.id.block_brand_special_main_img);
        adIcon = (ImageView) itemView.findViewById(R.id.block_brand_ad_icon);
        cornerIcon = (ImageView) itemView.findViewById(R.id.block_brand_corner_icon);

        blockStatusText = (TextView) itemView.findViewById(R.id.block_brand_special_blockStatus);
        blockStockText = (TextView) itemView.findViewById(R.id.block_brand_special_blockStock);

        bottomImage = (ImageView) itemView.findViewById(R.id.block_brand_special_bottom_iv);
        bottomDiscountText = (TextView) itemView.findViewById(R.id.block_brand_special_bottom_discount_tv);
        bottomTitleText = (TextView) itemView.findViewById(R.id.block_brand_special_bottom_title_tv);
        bottomLeftText = (TextView) itemView.findViewById(R.id.block_brand_special_bottom_tv_left);
        bottomRightText = (TextView) itemView.findViewById(R.id.block_brand_special_bottom_tv_right);

        initSize();
    }

    /**
     * At a 1080px short side and density 3 the card is (1080 − 6) / 2 = 537px wide and 537 + 282 =
     * 819px tall. These params replace the root ones that were ignored by inflating without a
     * parent.
     */
    protected void initSize() {
        baseHeight = MiscUtils.dpToPx(94.0F);
        itemWidth = (MiscUtils.getScreenShortSide() - GoodsListUtils.dpToPx(2.0F)) / 2;
        totalHeight = itemWidth + baseHeight;
        ViewGroup.MarginLayoutParams itemLp = new ViewGroup.MarginLayoutParams(itemWidth, totalHeight);
        itemView.setLayoutParams(itemLp);
    }

    @Override
    public void setData(JPGoodsBean itemData) {
        if (itemData != null) {
            // A previous null bind may have hidden the view, so it is made visible again before
            // binding.
            if (itemView.getVisibility() != View.VISIBLE) {
                itemView.setVisibility(View.VISIBLE);
            }

            // The top margin is added to the height and also applied as top padding, so the
            // content keeps its 819px; for example, a 10px margin gives 829.
            totalHeight = itemWidth + baseHeight + GoodsListUtils.getDimensionPx(itemData.getMargin_top());
            ViewGroup.LayoutParams itemViewLp = itemView.getLayoutParams();
            itemViewLp.height = totalHeight;
            itemView.setPadding(0, GoodsListUtils.getDimensionPx(itemData.getMargin_top()), 0, 0);

            // The image and text views are bound only when holder_text is empty and a title
            // exists; otherwise only the click, tag and overlay icons below are updated.
            if (TextUtils.isEmpty(itemData.holder_text) && !TextUtils.isEmpty(itemData.getTitle())) {
                GoodsListUtils.setImageSize(brandMainImage, itemWidth, itemWidth);
                brandMainImage.setScaleType(ImageView.ScaleType.FIT_XY);
                // mContext must be an Activity for this cast and the later image loads.
                GlideImageManager.getInstance().loadImage((Activity) mContext, itemData.getPic_url(), 16, brandMainImage);

                bottomDiscountText.setText(itemData.getCoupon_tips());
                bottomTitleText.setText(itemData.getTitle());

                //底部品牌图标
                GlideImageManager.getInstance().loadImage((Activity) mContext, itemData.getBrandIconURL(), 17, bottomImage);

                //底部的左右标签
                bottomLeftText.setText(itemData.bottomTexts.leftText);
                bottomRightText.setText(itemData.bottomTexts.rightText);

                //设置商品block关闭，抢完缺货状态
                String status = itemData.getStatus();
                String status_txt = itemData.getStatus_txt();
                blockStatusText.setVisibility(View.GONE);
                blockStockText.setVisibility(View.GONE);
                // Because && binds tighter than ||, statuses 3, 4 and 5 show blockStatusText even
                // when status_txt is empty, while 7 needs non-empty text; 6, 8 and 9 use
                // blockStockText and also need text. Both views are hidden first, so a rebind
                // clears the last status.
                if (("3".equals(status) || "4".equals(status) ||
                        "5".equals(status)) || "7".equals(status)
                        && !TextUtils.isEmpty(status_txt)) {
                    blockStatusText.setVisibility(View.VISIBLE);
                    blockStatusText.setText(status_txt);
                } else if (("6".equals(status) || "8".equals(status) ||
                        "9".equals(status)) && !TextUtils.isEmpty(status_txt)) {
                    blockStockText.setVisibility(View.VISIBLE);
                    blockStockText.setText(status_txt);
                }
            }

            // Runs for every non-null item, so the listener also receives taps on placeholder
            // cards and finds the bean under R.id.block_goods.
            itemView.setOnClickListener(clickListener);
            itemView.setTag(R.id.block_goods, itemData);
            itemView.setContentDescription(itemData.getTitle());

            // The ad and corner icons show only for a non-empty URL and are hidden otherwise, so a
            // recycled view does not keep a previous icon.
            if (TextUtils.isEmpty(itemData.ad_icon_url)) {
                adIcon.setVisibility(View.GONE);
            } else {
                adIcon.setVisibility(View.VISIBLE);
                GlideImageManager.getInstance().loadImage((Activity) mContext, itemData.ad_icon_url, 3, adIcon);
            }

            if (TextUtils.isEmpty(itemData.getCorner())) {
                cornerIcon.setVisibility(View.GONE);
            } else {
                cornerIcon.setVisibility(View.VISIBLE);
                GlideImageManager.getInstance().loadImage((Activity) mContext, itemData.getCorner(), 3, cornerIcon);
            }

        } else {
            itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Only stores the listener; it reaches the view at the next setData, so calling this after a
     * bind takes effect only on the following bind.
     */
    @Override
    public void setClick(View.OnClickListener mListener) {
        clickListener = mListener;
    }
}
