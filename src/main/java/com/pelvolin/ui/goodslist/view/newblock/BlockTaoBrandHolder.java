/*
 * Binds a JPGoodsBean into a block with an optional cover image and a row of up to three goods
 * items taken from getSlideGoodsBeanList(). The constructor inflates three item views once, sized
 * from the screen's short edge. Each bind reuses them, filling as many as there are slides and
 * hiding the rest. The cover and every item use the listener stored by setClick, each tagged with
 * its own bean under block_goods.
 */
package com.pelvolin.ui.goodslist.view.newblock;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.ui.R;
import com.pelvolin.view.IconView;
import com.pelvolin.ui.favor.bean.IconBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;

import java.util.List;

public class BlockTaoBrandHolder extends BlockViewHolder {

    private LinearLayout container;
    private ImageView coverView;
    /**
     * Fixed at three slots; any slides beyond three are never shown.
     */
    private BrandItemHolder[] brandItems = new BrandItemHolder[3];
    private View.OnClickListener clickListener;
    private ImageView cornerView;
    private int itemWidth;

    public BlockTaoBrandHolder(View itemView) {
        super(itemView);
        // Four 10 dp gaps are taken off the short edge and the rest is split three ways; for 1080
        // px with 10 dp as 30 px, each item is (1080 - 120) / 3 = 320 px. This is computed before
        // the loop because createBrandItem passes it to every item.
        itemWidth = (GoodsListUtils.getShortEdgePx() - GoodsListUtils.dpToPx(10) * 4) / 3;
        coverView = (ImageView) itemView.findViewById(R.id.block_tao_brand_cover);
        container = (LinearLayout) itemView.findViewById(R.id.block_tao_brand_container);
        cornerView = (ImageView) itemView.findViewById(R.id.block_tao_brand_corner);
        for (int i = 0; i < 3; i++) {
            // Only the first item gets no left margin, so the three are separated by 10 dp.
            BrandItemHolder holder = createBrandItem(i == 0 ? 0 : GoodsListUtils.dpToPx(10));
            brandItems[i] = holder;
            container.addView(holder.root);
        }
    }

    private BrandItemHolder createBrandItem(int leftMargin) {
        // Inflated with a null parent, so the layout root's own params are not applied, and
        // wrap-content LinearLayout params are set here instead.
        ViewGroup root = (ViewGroup) View.inflate(mContext, R.layout.block_tao_brand_item, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = leftMargin;
        root.setLayoutParams(layoutParams);
        return new BrandItemHolder(root, itemWidth);
    }

    private void bindCover(JPGoodsBean goodsBean) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
        // A non-positive pic_whr means no cover: the height is set to 0 and the corner is hidden,
        // so the corner only ever shows alongside a cover.
        if (goodsBean.getPic_whr() > 0) {
            // 如果角标空数据就隐藏
            if (!TextUtils.isEmpty(goodsBean.getCorner())) {
                cornerView.setVisibility(View.VISIBLE);
                // 加载角标
                GlideImageManager.getInstance().loadImageWithContext(mContext, goodsBean.getCorner(), 3, cornerView);
            } else {
                cornerView.setVisibility(View.GONE);
            }

            // The height is the short edge divided by pic_whr; for 1080 px and a pic_whr of 2.0 it
            // is 540 px.
            layoutParams.height = (int) ((float) GoodsListUtils.getShortEdgePx() / goodsBean.getPic_whr());
            coverView.setLayoutParams(layoutParams);
            coverView.setOnClickListener(clickListener);
            coverView.setTag(R.id.block_goods, goodsBean);
            // A failing cover load is printed and ignored so the rest of the bind still runs.
            try {
                GlideImageManager.getInstance().loadImageWithContext(mContext, goodsBean.getGoods_cover(), 21, coverView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            layoutParams.height = 0;
            cornerView.setVisibility(View.GONE);
        }
    }


    @Override
    public void setData(JPGoodsBean goodsBean) {

        if (goodsBean != null) {

            itemView.setPadding(0, GoodsListUtils.getDimensionPx(goodsBean.getMargin_top()), 0, 0);

            bindCover(goodsBean);

            List<JPGoodsBean> brands = goodsBean.getSlideGoodsBeanList();
            if (brands == null || brands.size() <= 0)
                container.setVisibility(View.GONE);
            else {
                container.setVisibility(View.VISIBLE);

                // The loop stops at brandItems.length, so only the first three slides are bound.
                for (int i = 0; i < brands.size(); i++) {

                    if (i >= brandItems.length) {
                        break;
                    }

                    BrandItemHolder item = brandItems[i];
                    JPGoodsBean brand = brands.get(i);

                    GlideImageManager.getInstance().loadImageWithContext(mContext, brand.getPic_url(), 20, item.imageView);
                    item.titleView.setText(brand.getTitle());
                    item.cpriceView.setText(brand.getCprice());
                    item.cpriceView.setTextColor(GoodsListUtils.parseColor(brand.getcPriceColor()));

                    IconBean iconBean = brand.getIconBean();
                    if (iconBean != null) {
                        item.iconView.setData("", iconBean.getText(), iconBean.getTextColor(), iconBean.getBorderColor());
                        item.iconView.setVisibility(View.VISIBLE);
                    } else {
                        item.iconView.setVisibility(View.GONE);
                    }

                    item.root.setTag(R.id.block_goods, brand);
                    item.root.setOnClickListener(clickListener);
                    // Re-shown because a previous bind with fewer slides may have hidden this
                    // slot.
                    item.root.setVisibility(View.VISIBLE);
                }

                // Hides the unused trailing slots. With one slide, i takes 0 and 1 and hides slots
                // 2 and 1; with three or more slides the count is zero or negative and nothing is
                // hidden.
                for (int i = 0; i < brandItems.length - brands.size(); i++) {
                    brandItems[brandItems.length - i - 1].root.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    public void setClick(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private static class BrandItemHolder {
        View root;
        ImageView imageView;
        View bottomArea;
        TextView cpriceView;
        TextView titleView;
        IconView iconView;
        TextView stockText;
        FrameLayout progressContainer;

        /**
         * Sizes the image as an itemWidth square and gives the bottom area the same width; the
         * icon's text size is set once here.
         */
        public BrandItemHolder(View root, int itemWidth) {
            this.root = root;
            imageView = (ImageView) root.findViewById(R.id.item_tao_brand_img);
            bottomArea = root.findViewById(R.id.item_tao_brand_bottom_area);
            cpriceView = (TextView) root.findViewById(R.id.item_tao_brand_cprice);
            titleView = (TextView) root.findViewById(R.id.item_tao_brand_title);
            iconView = (IconView) root.findViewById(R.id.item_tao_brand_icon);
            iconView.setTextSize(9);

            imageView.getLayoutParams().width = itemWidth;
            imageView.getLayoutParams().height = itemWidth;
            bottomArea.getLayoutParams().width = itemWidth;
            stockText = (TextView) root.findViewById(R.id.tv_stock_text);
            progressContainer = (FrameLayout) root.findViewById(R.id.progress_container);
        }
    }
}
