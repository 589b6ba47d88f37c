/*
 * Builds a fixed-size goods tile from an inflated layout and fills it from an AdapterGoodsBean.
 * The constructor sizes the tile, and init caches its child views in a holder. setData then picks
 * one of two image and overlay styles from the block type. Click listeners live in fields and are
 * attached during each bind, so they must be set before setData to reach that tile. Goods and the
 * holder are stored as view tags, so one listener can serve many tiles.
 */
package com.pelvolin.ui.goodsdetail.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.ui.goodslist.view.block.BlockView;
import com.pelvolin.ui.goodslist.view.block.CustomBlockTop;
import com.pelvolin.ui.goodslist.view.block.NewBlockBottomView;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;

public class BlockSingleShorts extends BlockView {
    /**
     * Caches the child views found in initHolder, so each bind skips searching the view tree.
     */
    protected BlockViewHolder holder;

    /**
     * Attached to the whole tile on every setData, so a listener passed to setClick only takes
     * effect at the next bind.
     */
    protected View.OnClickListener mBlockClick;
    /**
     * Bottom strip height in pixels: it is added to the tile height, and types "0", "4" and "7"
     * also use it as the image's bottom padding.
     */
    protected int bottomHeight;

    protected int mHeight;
    protected int mWidth;

    protected View.OnClickListener mBottomClick;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public BlockSingleShorts(Context context) {
        super(context);
        init();
    }

    /**
     * If dip2px gives 240 for the width and 112 for the strip, the tile is 240 wide and 352 tall.
     */
    private void init() {
        bottomHeight = Utils.getInstance().dip2px(mContext, 56);
        mWidth = Utils.getInstance().dip2px(mContext, 120);
        mHeight = mWidth + bottomHeight;

        holder = new BlockViewHolder();
        initHolder();
    }

    @Override
    protected void setRealView() {
        realView = LayoutInflater.from(mContext).inflate(R.layout.block_short_item, null);
    }

    /**
     * Reads realView, so the layout must already be inflated when the constructor body runs.
     */
    private void initHolder() {
        holder.blockLy = realView.findViewById(R.id.block_short);
        holder.imageView = (ImageView) holder.blockLy.findViewById(R.id.block_main_img);
        holder.customTop = (CustomBlockTop) holder.blockLy.findViewById(R.id.block_custom_top);
        holder.customBottom = (NewBlockBottomView) holder.blockLy.findViewById(R.id.block_custom_bottom);
        // The existing LayoutParams object is changed in place rather than replaced, which takes
        // effect because it happens before the tile is first laid out.
        ViewGroup.LayoutParams params = holder.blockLy.getLayoutParams();
        params.width = mWidth;
        params.height = mHeight;

        // The top overlay is square, width by width, so it covers the area above the bottom strip.
        holder.customTop.initSize(mWidth, mWidth);
        holder.customBottom.setLeftMargin(0);
    }

    public void setClick(View.OnClickListener mClick) {
        this.mBlockClick = mClick;
    }

    @Override
    public void setData(AdapterGoodsBean data) {
        setShortBlock(holder, data);
    }

    protected void setShortBlock(BlockViewHolder holder, AdapterGoodsBean data) {
        if (data != null) {
            // A reused tile may have been hidden by an earlier null bind, so it is made visible
            // again.
            if (holder.blockLy.getVisibility() != View.VISIBLE)
                holder.blockLy.setVisibility(View.VISIBLE);
            String blockType = data.getBlockType();
            // Types "0", "4" and "7" fit the image inside the tile, padded above the strip, and
            // bind overlays with false; any other type stretches the image over the whole tile and
            // binds with true.
            if ("0".equals(blockType) || "4".equals(blockType) || "7".equals(blockType)) {
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                holder.imageView.setPadding(0, 0, 0, bottomHeight);
                GlideImageManager.getInstance().displayImage(mContext,
                        data.getGoods().getPic_url(), 0,
                        holder.imageView);
                holder.customTop.bind(false, data);
                holder.customBottom.bind(false, data);
                // The strip is clickable only when status, is_jump and g_type are "1", "1" and
                // "7"; for example, g_type "3" makes it false.
                boolean isClick = "1".equals(data.getGoods().getStatus()) && "1".equals(data.getGoods().getIs_jump()) && "7".equals(data.getGoods().getG_type());
                if (isClick) {
                    // The tags let the shared bottom listener find which goods and holder were
                    // tapped.
                    holder.customBottom.setTag(R.id.block_goods, data.getGoods());
                    holder.customBottom.setTag(R.id.block_holder, holder);
                    holder.customBottom.setOnClickListener(mBottomClick);
                } else {
                    // On Android, setOnClickListener makes a view clickable even when given null,
                    // so clickable is cleared afterwards to stop the strip taking taps.
                    holder.customBottom.setOnClickListener(null);
                    holder.customBottom.setClickable(false);
                }
            } else {
                holder.imageView.setPadding(0, 0, 0, 0);
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // With no goods, the image and overlays are left as they were from the previous
                // bind.
                if (data.getGoods() != null) {
                    GlideImageManager.getInstance().displayImage(mContext,
                            data.getGoods().getPic_url(), 4,
                            holder.imageView);
                    holder.customTop.bind(true, data);
                    holder.customBottom.bind(true, data);
                }
            }

            // Set in both branches; in the second branch the goods tag may be null.
            holder.blockLy.setTag(R.id.block_goods, data.getGoods());
            holder.blockLy.setTag(R.id.block_holder, holder);
            holder.blockLy.setOnClickListener(mBlockClick);
        } else {
            holder.blockLy.setVisibility(View.GONE);
        }
    }

    /**
     * Fields are public so a click listener that reads the block_holder tag can reach the tile's
     * child views.
     */
    public static class BlockViewHolder {

        public ImageView del_icon;
        public TextView goods_tip;
        public ImageView imageView;
        public View blockLy;
        public View del_view;
        public NewBlockBottomView customBottom;
        public CustomBlockTop customTop;

        static {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

}
