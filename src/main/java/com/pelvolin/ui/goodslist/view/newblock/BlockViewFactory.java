/*
 * Maps an integer item type from a goods list to a newly built BlockViewHolder, choosing both the
 * holder class and the view it wraps. Most types inflate an XML layout with no parent, and a few
 * build their root view in code. Any type not listed falls back to the same detail holder and
 * layout as type 0. Each call creates a new view and holder, so reusing them is left to the
 * caller.
 */
package com.pelvolin.ui.goodslist.view.newblock;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.goodsdetail.view.FanBlockHolder;
import com.pelvolin.ui.goodsdetail.view.FanMultiBlockHolder;
import com.pelvolin.ui.goodsdetail.view.FanPicBlockHolder;
import com.pelvolin.ui.goodsdetail.view.FanSizeBlockHolder;
import com.pelvolin.ui.goodslist.view.block.RecommendBlockView;

/**
 * Creates the block holder matching an item type.
 */
public class BlockViewFactory {

    /**
     * Compares itemType against each constant in turn and returns the holder for the first match.
     * For example, 305 gives a NewGoodsBlockHolder over new_block_view, while 7 matches nothing
     * and reaches the final else. The result is never null.
     */
    public static BlockViewHolder create(Context context, int itemType) {
        BlockViewHolder holder;

        if (itemType == 0) {
            // View.inflate with a null root ignores the layout_ width and height set on the XML
            // root, so holders that need a fixed size set their own layout params after inflation.
            holder = new BlockDetailHolder(View.inflate(context, R.layout.block_view, null));
        } else if (itemType == 301) {
            // Types 301 to 304 share block_view with type 0 and differ only in the holder class
            // that binds it.
            holder = new FanBlockHolder(View.inflate(context, R.layout.block_view, null));
        } else if (itemType == 302) {
            holder = new FanPicBlockHolder(View.inflate(context, R.layout.block_view, null));
        } else if (itemType == 303) {
            holder = new FanMultiBlockHolder(View.inflate(context, R.layout.block_view, null));
        } else if (itemType == 304) {
            holder = new FanSizeBlockHolder(View.inflate(context, R.layout.block_view, null));
        } else if (itemType == 305) {
            holder = new NewGoodsBlockHolder(View.inflate(context, R.layout.new_block_view, null));
        } else if (itemType == 306) {
            holder = new GoodsViewHolder(View.inflate(context, R.layout.block_tao_view, null));
        } else if (itemType == 3) {
            holder = new BrandHolder(View.inflate(context, R.layout.block_item_long, null));
        } else if (itemType == 101) {
            // Types 101 and 102 use the same holder class over two header layouts, so a change to
            // BlockHeaderHolder affects both.
            holder = new BlockHeaderHolder(View.inflate(context, R.layout.block_item_header, null));
        } else if (itemType == 102) {
            holder = new BlockHeaderHolder(View.inflate(context, R.layout.block_item_white_header, null));
        } else if (itemType == 9) {
            holder = new GlobalSingleHolder(View.inflate(context, R.layout.block_global_single, null));
        } else if (itemType == 10) {
            holder = new GlobalBrandHolder(View.inflate(context, R.layout.block_global_brand, null));
        } else if (itemType == 100) {
            // Types 100, 13 and 23 wrap a view built in code rather than an inflated layout; type
            // 100 starts from an empty FrameLayout with no children and no layout params.
            holder = new MultiBlockHolder(new FrameLayout(context));
        } else if (itemType == 13) {
            holder = new RecommendBlockHolder(new RecommendBlockView(context));
        } else if (itemType == 16) {
            holder = new BlockHolder(View.inflate(context, R.layout.block_view_future, null));
        } else if (itemType == 17) {
            // Types 17 and 171 inflate the same block_view_ads layout but bind it with different
            // holders.
            holder = new BlockImageHolder(View.inflate(context, R.layout.block_view_ads, null));
        } else if (itemType == 171) {
            holder = new SquareBlockHolder(View.inflate(context, R.layout.block_view_ads, null));
        } else if (itemType == 18) {
            holder = new PintuanHolder(View.inflate(context, R.layout.block_pintuan, null));
        } else if (itemType == 19) {
            holder = new BlockPresaleHolder(View.inflate(context, R.layout.block_view_presale, null));
        } else if (itemType == 20) {
            holder = new BlockPintuanHolder(View.inflate(context, R.layout.block_view_pintuan, null));
        } else if (itemType == 21) {
            holder = new BlockBrandRecommendViewHolder(View.inflate(context, R.layout.block_brand_recommend, null));
        } else if (itemType == 22) {
            holder = new PostFreeGoodsHolder(View.inflate(context, R.layout.postfree_goods_item, null));
        } else if (itemType == 23) {
            holder = new ImageBlockHolder(new ImageView(context));
        } else if (itemType == 24) {
            holder = new BrandShortBlockHolder(View.inflate(context, R.layout.block_global_brand_short, null));
        } else if (itemType == 25) {
            holder = new BlockMinHolder(View.inflate(context, R.layout.block_view_min, null));
        } else if (itemType == 26) {
            holder = new BlockTaoBrandHolder(View.inflate(context, R.layout.block_tao_brand, null));
        } else if (itemType == 27) {
            holder = new BlockBrandShortViewHolder(View.inflate(context, R.layout.block_brand_short, null));
        } else if (itemType == 105) {
            holder = new RecommendTagHolder(View.inflate(context, R.layout.block_recommend_tag, null));
        } else if (itemType == 28) {
            holder = new TopicViewHolder(View.inflate(context, R.layout.block_topic_item, null));
        } else if (itemType == 30) {
            holder = new BrandSpecialBlockHolder(View.inflate(context, R.layout.block_brand_special, null));
        } else if (itemType == 31) {
            holder = new BlockShareHolder(View.inflate(context, R.layout.block_tao_long_item, null));
        } else {
            // Unknown types, negative values included, get the same holder and layout as type 0,
            // so a type without its own branch shows as a detail block.
            holder = new BlockDetailHolder(View.inflate(context, R.layout.block_view, null));
        }
        return holder;
    }

}
