/*
 * Binds a brand-recommend block bean into a header (logo, title, coupon tips) and a row of four
 * square thumbnail cells. The constructor finds the header views and builds the four cells once
 * through initItems. setData then fills as many cells as the bean's slide list provides, up to
 * four, and hides the rest, so a reused holder never shows cells left over from an earlier bean.
 * setClick stores the listener that setData attaches to each visible cell. The bean tags on the
 * item and on each cell let that listener tell which goods was tapped.
 */
package com.pelvolin.ui.goodslist.view.newblock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;

import java.util.List;

public class BlockBrandRecommendViewHolder extends BlockViewHolder {
    private ImageView logoView;
    private TextView titleView;
    private TextView priceView;
    private LinearLayout container;
    /**
     * Null until setClick runs. Cells only receive it inside setData, so a listener set after
     * binding reaches the cells on the next setData.
     */
    private View.OnClickListener clickListener;

    public BlockBrandRecommendViewHolder(View itemView) {
        super(itemView);
        logoView = (ImageView) itemView.findViewById(R.id.brand_recommend_logo);
        titleView = (TextView) itemView.findViewById(R.id.brand_recommend_title);
        priceView = (TextView) itemView.findViewById(R.id.brand_recommend_price);

        container = (LinearLayout) itemView.findViewById(R.id.brand_recommend_container);
        // setData casts children 0 to 3 of this container to RecommendItemView, so those indices
        // must be the cells added here.
        initItems(container);
    }

    private static void initItems(LinearLayout ll) {
        // The screen's short edge, minus 14dp on both sides and three 10dp gaps, split four ways.
        // At 1080px and density 3 this is (1080 - 84 - 90) / 4 = 226px after integer division.
        int itemWidth = (GoodsListUtils.getShortEdgePx() - GoodsListUtils.dpToPx(14.0F) * 2 - GoodsListUtils.dpToPx(10.0F) * 3) / 4;
        for (int i = 0; i < 4; i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, itemWidth);
            // Only cells 1 to 3 get a left gap, which matches the three gaps subtracted in the
            // width.
            if (i != 0) {
                lp.leftMargin = GoodsListUtils.dpToPx(10.0F);
            }
            ll.addView(new RecommendItemView(ll.getContext()), lp);
        }
    }

    @Override
    public void setData(JPGoodsBean bean) {
        // Padding is reset on every bind because the holder is reused for different beans.
        itemView.setPadding(0, GoodsListUtils.dpToPx(bean.getMargin_top()), 0, 0);
        itemView.setTag(R.id.block_goods, bean);
        GlideImageManager.getInstance().loadImage(mContext, bean.getLogo(), 20, logoView);
        titleView.setText(bean.getTitle());
        priceView.setText(bean.getCoupon_tips());
        int i = 0;
        List<JPGoodsBean> goodsBeanList = bean.getSlideGoodsBeanList();
        // Longer lists are cut at four cells. The count of filled cells is left in i for the
        // hiding loop below.
        for (; i < Math.min(4, goodsBeanList.size()); i++) {
            RecommendItemView riv = (RecommendItemView) container.getChildAt(i);
            riv.setVisibility(View.VISIBLE);
            // The overlay shows only when the slide bean's mkt_info is exactly "1". The
            // constant-first equals treats null as false.
            riv.bind(goodsBeanList.get(i).getPic_url(), "1".equals(goodsBeanList.get(i).getMkt_info()));
            riv.setOnClickListener(clickListener);
            riv.setTag(R.id.block_goods, goodsBeanList.get(i));
        }
        // Continues from the first unfilled index. With two slide goods, cells 2 and 3 become
        // GONE.
        for (; i < 4; i++) {
            container.getChildAt(i).setVisibility(View.GONE);
        }
    }

    @Override
    public void setClick(View.OnClickListener clickListener) {
        this.itemView.setOnClickListener(clickListener);
        this.clickListener = clickListener;
    }

    /**
     * Cell view inflated from brand_recommend_item_view: a picture with a dark background and a
     * "more" text on top, which are shown or hidden together.
     */
    private static class RecommendItemView extends RelativeLayout {
        private ImageView picView;
        private View blackBgView;
        private TextView moreView;

        public RecommendItemView(Context context) {
            super(context);
            initViews();
        }

        public RecommendItemView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initViews();
        }

        private void initViews() {
            inflate(getContext(), R.layout.brand_recommend_item_view, this);
            picView = (ImageView) findViewById(R.id.brand_recommend_item_pic);
            blackBgView = findViewById(R.id.brand_recommend_black_bg);
            moreView = (TextView) findViewById(R.id.brand_recommend_item_more);
        }

        public void bind(String url, boolean showMore) {
            GlideImageManager.getInstance().loadImage(getContext(), url, 20, picView);
            // Both branches set visibility explicitly, so a reused cell cannot keep an overlay
            // from its previous goods.
            if (showMore) {
                blackBgView.setVisibility(VISIBLE);
                moreView.setVisibility(VISIBLE);
            } else {
                blackBgView.setVisibility(GONE);
                moreView.setVisibility(GONE);
            }
        }
    }
}
