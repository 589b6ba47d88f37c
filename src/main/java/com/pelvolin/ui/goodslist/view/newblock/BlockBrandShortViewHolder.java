/*
 * Binds a brand block that has a header above two half-width goods cards separated by a thin
 * vertical divider. The header holds a logo, a title, an optional info line and a right-hand
 * marker that is either text or an image. The constructor builds the cards and divider in code and
 * adds them to the itemView, which must be a RelativeLayout containing the block_brand_short_head
 * view that the cards are placed below. setData fits the title and info text into the width left
 * after fixed spacing and the right marker, then fills zero, one or two cards from the slide list.
 * setClick gives the header and both cards one shared listener, which reads each view's bean from
 * its block_goods tag.
 */
package com.pelvolin.ui.goodslist.view.newblock;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.view.block.BlockView;

import java.util.List;

public class BlockBrandShortViewHolder extends BlockViewHolder {
    private View headView;
    private TextView infoText;
    private TextView titleText;
    private ImageView logoView;
    private TextView rightText;
    private ImageView rightCorner;
    private BrandShortItemView leftItem;
    private BrandShortItemView rightItem;

    public BlockBrandShortViewHolder(View itemView) {
        super(itemView);
        // Each card takes half the short edge. The picture is 23dp shorter than the card width,
        // and a 58dp bottom area sits below it. At 1080px and density 3: width 540, picture 471,
        // bottom 174, so a card is 645px tall.
        int itemWidth = GoodsListUtils.getShortEdgePx() / 2;
        int itemPicHeight = itemWidth - GoodsListUtils.dpToPx(23.0F);
        int itemBottomHeight = GoodsListUtils.dpToPx(58.0F);
        leftItem = createSlideItem(mContext, itemWidth, itemPicHeight, itemBottomHeight, RelativeLayout.ALIGN_PARENT_LEFT);
        rightItem = createSlideItem(mContext, itemWidth, itemPicHeight, itemBottomHeight, RelativeLayout.ALIGN_PARENT_RIGHT);
        ((RelativeLayout) itemView).addView(leftItem);
        ((RelativeLayout) itemView).addView(rightItem);
        // divider
        ((RelativeLayout) itemView).addView(createDivider(GoodsListUtils.dpToPx(0.67f), itemPicHeight + itemBottomHeight));

        headView = itemView.findViewById(R.id.block_brand_short_head);
        infoText = (TextView) itemView.findViewById(R.id.block_brand_short_info);
        titleText = (TextView) itemView.findViewById(R.id.block_brand_short_title);
        logoView = (ImageView) itemView.findViewById(R.id.block_brand_short_logo);
        rightText = (TextView) itemView.findViewById(R.id.block_brand_short_right_text);
        rightCorner = (ImageView) itemView.findViewById(R.id.block_brand_short_rcorner);
    }

    /**
     * The divider is placed in code because the cards are too. It is as tall as a card and
     * bottom-aligned, so it lines up with the cards' vertical span between them.
     */
    private View createDivider(int width, int height) {
        View divider = new View(mContext);
        divider.setBackgroundColor(0xFFEBEBEB);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        // -1 is RelativeLayout.TRUE, which is the value that turns on a verb rule.
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        divider.setLayoutParams(lp);
        return divider;
    }

    private BrandShortItemView createSlideItem(Context context, int itemWidth, int itemPicHeight, int itemBottomHeight, int alignRule) {
        BrandShortItemView slideItem = new BrandShortItemView(context, itemWidth, itemPicHeight, itemBottomHeight);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(itemWidth, itemPicHeight + itemBottomHeight);
        // Works only because the head view with this id is a sibling in the same RelativeLayout.
        lp.addRule(RelativeLayout.BELOW, R.id.block_brand_short_head);
        // alignRule is ALIGN_PARENT_LEFT or ALIGN_PARENT_RIGHT, which pins each card to one side.
        lp.addRule(alignRule, -1);
        slideItem.setLayoutParams(lp);
        return slideItem;
    }

    @Override
    public void setData(JPGoodsBean bean) {
        itemView.setPadding(0, GoodsListUtils.dpToPx(bean.getMargin_top()), 0, 0);
        // The tag goes on the header, not the itemView, because setClick attaches the listener to
        // the header.
        headView.setTag(R.id.block_goods, bean);
        GlideImageManager.getInstance().loadImage(mContext, bean.getBrandIconURL(), 20, logoView);
        // Starts from the short edge minus fixed 24, 13, 40 and 10dp spacings. At 1080px and
        // density 3: 1080 - 72 - 39 - 120 - 30 = 819px before the right marker is taken off.
        int availableWidth = GoodsListUtils.getShortEdgePx() - GoodsListUtils.dpToPx(24.0F) - GoodsListUtils.dpToPx(13.0F) - GoodsListUtils.dpToPx(40.0F) - GoodsListUtils.dpToPx(10.0F);
        // The image marker is used only when there is a URL and a non-zero aspect ratio. Otherwise
        // the text marker falls back to mkt_info.
        if (!TextUtils.isEmpty(bean.getRcorner()) && bean.getR_wh_ratio() != 0) {
            rightText.setVisibility(View.GONE);
            rightCorner.setVisibility(View.VISIBLE);
            // The width comes from ratio times a 30dp height: ratio 2.5 at density 3 gives 225px,
            // leaving 594px for the text.
            rightCorner.getLayoutParams().width = (int) (bean.getR_wh_ratio() * GoodsListUtils.dpToPx(30.0F));
            GlideImageManager.getInstance().loadImage(mContext, bean.getRcorner(), 3, rightCorner);
            availableWidth -= rightCorner.getLayoutParams().width;
        } else {
            rightText.setText(bean.getMkt_info());
            rightText.setVisibility(View.VISIBLE);
            rightCorner.setVisibility(View.GONE);
            // measureText returns a float, and the compound assignment narrows the result back to
            // int.
            availableWidth -= rightText.getPaint().measureText(bean.getMkt_info());
        }
        // The title and info line share the same width budget. ellipsize trims the end with an
        // ellipsis so the text fits beside the marker.
        titleText.setText(TextUtils.ellipsize(bean.getTitle(), titleText.getPaint(), availableWidth, TextUtils.TruncateAt.END).toString());
        if (!TextUtils.isEmpty(bean.getCoupon_tips())) {
            infoText.setText(TextUtils.ellipsize(bean.getCoupon_tips(), infoText.getPaint(), availableWidth, TextUtils.TruncateAt.END).toString());
            infoText.setVisibility(View.VISIBLE);
        } else {
            infoText.setVisibility(View.GONE);
        }
        List<JPGoodsBean> beanList = bean.getSlideGoodsBeanList();
        // A null or empty list hides both cards. One item fills only the left card, and items
        // after the second are ignored.
        if (beanList != null && beanList.size() > 0) {
            leftItem.setVisibility(View.VISIBLE);
            leftItem.bindPic(beanList.get(0).getPic_url());
            leftItem.bindGoods(beanList.get(0));
            // The tag tells the shared click listener which slide goods was tapped.
            leftItem.setTag(R.id.block_goods, beanList.get(0));
            if (beanList.size() >= 2) {
                rightItem.setVisibility(View.VISIBLE);
                rightItem.bindPic(beanList.get(1).getPic_url());
                rightItem.bindGoods(beanList.get(1));
                rightItem.setTag(R.id.block_goods, beanList.get(1));
            } else {
                rightItem.setVisibility(View.GONE);
            }
        } else {
            leftItem.setVisibility(View.GONE);
            rightItem.setVisibility(View.GONE);
        }
    }

    @Override
    public void setClick(View.OnClickListener clickListener) {
        // One listener serves all three views; it tells them apart by the block_goods tag bean set
        // in setData.
        headView.setOnClickListener(clickListener);
        leftItem.setOnClickListener(clickListener);
        rightItem.setOnClickListener(clickListener);
    }

    /**
     * Card built entirely in code: a picture with the goods BlockView drawn over it, both sized to
     * the dimensions computed in the holder.
     */
    private static class BrandShortItemView extends RelativeLayout {
        private ImageView picView;
        private BlockView blockView;

        public BrandShortItemView(Context context, int itemWidth, int itemPicHeight, int itemBottomHeight) {
            super(context);
            
            picView = new ImageView(context);
            // FIT_XY stretches the picture to the full picture area. The 12dp and 11dp side
            // padding and white background frame it inside that area.
            picView.setScaleType(ImageView.ScaleType.FIT_XY);
            picView.setPadding(GoodsListUtils.dpToPx(12.0F), 0, GoodsListUtils.dpToPx(11.0F), 0);
            picView.setBackgroundResource(R.color.white);
            picView.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemPicHeight));

            blockView = new BlockView(context);
            blockView.setItemSize(itemWidth, itemPicHeight, itemBottomHeight);
            blockView.setPadding(GoodsListUtils.dpToPx(12.0F));
            blockView.setCornerLeftPadding(GoodsListUtils.dpToPx(12.0F));
            blockView.setBottomBasePadding(GoodsListUtils.dpToPx(12.0F));
            
            // Adding the picture first makes blockView draw above it.
            addView(picView);
            addView(blockView);
        }
        
        public void bindPic(String imgUrl) {
            GlideImageManager.getInstance().loadImage(getContext(), imgUrl, 16, picView);
        }
        
        public void bindGoods(JPGoodsBean bean) {
            blockView.setData(bean);
        }
    }
}
