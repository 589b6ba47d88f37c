/*
 * Builds a brand strip: a header row with logo, country icon, title, info and marketing text, and
 * below it two side-by-side goods cells split by a thin divider. The constructor adds both cells
 * and the divider to the inflated RelativeLayout in code, each cell sized from half the screen's
 * short edge. setData truncates the header texts to fit beside the measured marketing text, then
 * binds up to two slide goods. Each clickable view carries its bean under R.id.block_goods, so the
 * single listener from setClick can tell which view was tapped.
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

/**
 * 品牌短聚合样式
 * block_global_brand_short
 */
public class BrandShortBlockHolder extends BlockViewHolder {
    private ImageView logoIcon;
    private ImageView countryIcon;
    private TextView titleText;
    private TextView infoText;
    private TextView marketingText;
    private SlideItemView leftSlideItem, rightSlideItem;
    private View headView;

    public BrandShortBlockHolder(View view) {
        super(view);

        //商品子图的宽度
        int itemWidth = GoodsListUtils.getShortEdgePx() / 2;

        //图片区域的高度 itemHeight
        int itemHeight = itemWidth - GoodsListUtils.dpToPx(23.0F);

        //底部信息区域的高度 infoHeight
        int defaultBottomHeight = GoodsListUtils.dpToPx(58.0F);

        // At a 1080px short edge and density 3, itemWidth is 540, itemHeight is 540 − 69 = 471 and
        // the info area is 174, so each cell is 540 by 645 and the two cells together fill the
        // width.
        leftSlideItem = createSlideItem(mContext, itemWidth, itemHeight, defaultBottomHeight, RelativeLayout.ALIGN_PARENT_LEFT);
        rightSlideItem = createSlideItem(mContext, itemWidth, itemHeight, defaultBottomHeight, RelativeLayout.ALIGN_PARENT_RIGHT);

        // The inflated root must be a RelativeLayout, since the cells' BELOW and ALIGN_PARENT
        // rules only take effect inside one; any other root type fails this cast.
        RelativeLayout viewGroup = (RelativeLayout) view;
        viewGroup.addView(leftSlideItem);
        viewGroup.addView(rightSlideItem);
        // The divider is added after both cells, so it draws over them, and it is as tall as a
        // cell.
        viewGroup.addView(createDivider(GoodsListUtils.dpToPx(0.67f), itemHeight + defaultBottomHeight));
        countryIcon = (ImageView) view.findViewById(R.id.global_brand_short_contry);
        headView = view.findViewById(R.id.global_brand_short_head);
        infoText = (TextView) view.findViewById(R.id.global_brand_short_info);
        titleText = (TextView) view.findViewById(R.id.global_brand_short_title);
        logoIcon = (ImageView) view.findViewById(R.id.global_brand_short_logo);
        marketingText = (TextView) view.findViewById(R.id.global_brand_short_right_text);
    }

    /**
     * Returns a light grey view, centred horizontally and pinned to the parent's bottom; the -1
     * passed to addRule is RelativeLayout.TRUE.
     */
    private View createDivider(int width, int height) {
        View divider = new View(mContext);
        divider.setBackgroundColor(0xffebebeb);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                width,
                height);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        divider.setLayoutParams(lp);
        return divider;
    }

    /**
     * Sizes a cell to the image plus the info area, places it below the header, and applies
     * relativeRule (left or right) to pin it to one side.
     */
    private SlideItemView createSlideItem(Context context, int itemWidth, int itemHeight, int infoHeight, int relativeRule) {
        SlideItemView itemView = new SlideItemView(context, itemWidth, itemHeight, infoHeight);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                itemWidth,
                itemHeight + infoHeight);
        lp.addRule(RelativeLayout.BELOW, R.id.global_brand_short_head);
        lp.addRule(relativeRule, -1);
        itemView.setLayoutParams(lp);
        return itemView;
    }

    @Override
    public void setData(JPGoodsBean data) {
        itemView.setPadding(0, GoodsListUtils.getDimensionPx(data.getMargin_top()), 0, 0);
        // The header is tagged with the whole strip's bean, while each cell below is tagged with
        // its own goods.
        headView.setTag(R.id.block_goods, data);
        GlideImageManager.getInstance().loadImage(mContext, data.getBrandIconURL(), 20, logoIcon);
        GlideImageManager.getInstance().loadImage(mContext, data.getLogo(), 3, countryIcon);

        float marketTextWidth = marketingText.getPaint().measureText(data.getMkt_info());

        // The title gets the short edge minus 87dp of fixed spacing and the marketing text width.
        // At 1080px, density 3 and 150px of marketing text, that is 1080 − 261 − 150 = 669px, and
        // the title is cut with an ellipsis to fit.
        int maxTitleWidth = (int) (GoodsListUtils.getShortEdgePx()
                - GoodsListUtils.dpToPx(24.0F)
                - GoodsListUtils.dpToPx(13.0F)
                - GoodsListUtils.dpToPx(40.0F)
                - GoodsListUtils.dpToPx(10.0F)
                - marketTextWidth);
        titleText.setText(TextUtils.ellipsize(data.getCoupon_tips(), titleText.getPaint(), maxTitleWidth, TextUtils.TruncateAt.END).toString());

        // The info line loses another 22dp when a country logo URL is present, for example 669 −
        // 66 = 603px; with no logo URL it keeps the full title width.
        int implicitWidth = TextUtils.isEmpty(data.getLogo()) ? 0 : GoodsListUtils.dpToPx(22.0F);
        int infoMaxWidth = maxTitleWidth - implicitWidth;
        infoText.setText(TextUtils.ellipsize(data.getTitle(), infoText.getPaint(), infoMaxWidth, TextUtils.TruncateAt.END).toString());
        marketingText.setText(data.getMkt_info());

        // An absent or empty list hides both cells. One entry fills only the left cell. Two or
        // more fill both, and any later entries are not shown. Visibility is set in every branch,
        // so a rebind never keeps a cell from earlier data.
        List<JPGoodsBean> slideList = data.getSlideGoodsBeanList();
        if (slideList != null && slideList.size() > 0) {
            leftSlideItem.setVisibility(View.VISIBLE);
            leftSlideItem.loadImage(slideList.get(0).getPic_url());
            leftSlideItem.bindGoods(slideList.get(0));
            leftSlideItem.setTag(R.id.block_goods, slideList.get(0));

            if (slideList.size() >= 2) {
                rightSlideItem.setVisibility(View.VISIBLE);
                rightSlideItem.loadImage(slideList.get(1).getPic_url());
                rightSlideItem.bindGoods(slideList.get(1));
                rightSlideItem.setTag(R.id.block_goods, slideList.get(1));
            } else {
                rightSlideItem.setVisibility(View.GONE);
            }
        } else {
            leftSlideItem.setVisibility(View.GONE);
            rightSlideItem.setVisibility(View.GONE);
        }
    }

    @Override
    public void setClick(View.OnClickListener mListener) {
        headView.setOnClickListener(mListener);
        leftSlideItem.setOnClickListener(mListener);
        rightSlideItem.setOnClickListener(mListener);
    }

    /**
     * A RelativeLayout holding an image of itemWidth by itemHeight and a BlockView given the same
     * sizes plus the info height; the BlockView is added second, so it draws over the image where
     * they overlap.
     */
    private static class SlideItemView extends RelativeLayout{
        private ImageView imageView;
        private BlockView blockView;

        public SlideItemView(Context context, int itemWidth, int itemHeight, int infoHeight) {
            super(context);
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setPadding(GoodsListUtils.dpToPx(12.0F), 0, GoodsListUtils.dpToPx(11.0F), 0);
            imageView.setBackgroundResource(R.color.white);
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemHeight));

            blockView = new BlockView(context);
            blockView.setCornerLeftPadding(GoodsListUtils.dpToPx(12.0F));
            blockView.setPadding(GoodsListUtils.dpToPx(12.0F));
            blockView.setItemSize(itemWidth, itemHeight, infoHeight);
            blockView.setBottomBasePadding(GoodsListUtils.dpToPx(12.0F));

            addView(imageView);
            addView(blockView);
        }

        public void loadImage(String imageUrl) {
            GlideImageManager.getInstance().loadImage(getContext(), imageUrl, 16, imageView);
        }

        public void bindGoods(JPGoodsBean data) {
            blockView.setData(data);
        }
    }

}
