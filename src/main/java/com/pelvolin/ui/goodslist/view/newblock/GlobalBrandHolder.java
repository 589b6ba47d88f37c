/*
 * Binds a brand block made of a cover picture, a coupon tip area, a marketing label over a
 * background image, and a horizontal strip of goods. The constructor inflates ten strip items once
 * and keeps them in a SparseArray keyed by position. setData fills the first items from the bean's
 * slide goods list and hides the rest. The listener passed to setClick is only stored, and setData
 * applies it to the cover and to each filled strip item, so setClick has to come before setData
 * for those views to respond.
 */
package com.pelvolin.ui.goodslist.view.newblock;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;
import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.view.block.GlobalScrollSingleBottomView;

import java.util.List;

public class GlobalBrandHolder extends BlockViewHolder {
    private View.OnClickListener clickListener;
    private HorizontalScrollView horizontalScroll;
    private LinearLayout brandScrollContainer;
    private ImageView brandPic;
    private TextView brandDiscount;
    private View discountArea;
    private TextView brandCoupon;
    private ImageView couponBg;


    /**
     * Holds the strip items under keys 0 to 9, all put in the constructor. Because the keys run
     * without gaps, get(i) finds an item for every i below size().
     */
    private SparseArray<ScrollItemHolder> scrollItems ;

    /**
     * Wraps one inflated strip item together with its picture and its bottom view.
     */
    class ScrollItemHolder{
        View itemView;
        ImageView picView;
        GlobalScrollSingleBottomView bottomView;

        public ScrollItemHolder(View itemView) {
            this.itemView = itemView;
            picView = (ImageView) itemView.findViewById(R.id.global_scroll_singe_pic);
            bottomView = (GlobalScrollSingleBottomView) itemView.findViewById(R.id.global_bottom_view);
        }

        /**
         * 设置条目的尺寸和左右间距
         */
        public void applyLayout(){
            // A view inflated with no parent has no layout params, so it gets 90 dp by 173 dp
            // here. Existing params keep their size. Either way the item gets 5 dp margins on each
            // side, so neighbouring items sit 10 dp apart.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemView.getLayoutParams();
            if(params == null){
                //宽度
                int width = MiscUtils.dpToPx(90.0F);
                //高度
                int height = MiscUtils.dpToPx(173.0F);
                params = new LinearLayout.LayoutParams(width,height);
            }
            int margin=MiscUtils.dpToPx(5.0F);
            params.leftMargin = margin;
            params.rightMargin = margin;
            itemView.setLayoutParams(params);
        }
    }

    public GlobalBrandHolder(View itemView){
        super(itemView);
        brandCoupon = (TextView) itemView.findViewById(R.id.global_brand_coupon);
        couponBg = (ImageView) itemView.findViewById(R.id.global_coupon_bg);

        discountArea = itemView.findViewById(R.id.global_discount_area);
        horizontalScroll = (HorizontalScrollView) itemView.findViewById(R.id.global_horizontal_scroll);
        brandScrollContainer = (LinearLayout) itemView.findViewById(R.id.global_brand_scroll_container);
        brandPic = (ImageView) itemView.findViewById(R.id.global_brand_pic);
        brandDiscount = (TextView) itemView.findViewById(R.id.global_brand_discount);


        scrollItems = new SparseArray<>();
        // Building ten items up front caps the strip at ten goods. Adding them in order keeps each
        // child's index in the container equal to its key.
        for(int i  = 0;i < 10;i++){
            View itemView1 = View.inflate(mContext,R.layout.block_global_brand_scroll_single,null);
            ScrollItemHolder holder = new ScrollItemHolder(itemView1);
            holder.applyLayout();
            scrollItems.put(i,holder);
            brandScrollContainer.addView(itemView1);
        }
    }

    @Override
    public void setData(JPGoodsBean data) {
        if(data != null) {
            itemView.setPadding(0, GoodsListUtils.getDimensionPx(data.getMargin_top()), 0, 0);

            // 重置左右滑动的位置
            horizontalScroll.scrollTo(0,0);

            bindPic(data);

            // An empty coupon tip hides the discount area as a whole.
            if(!TextUtils.isEmpty(data.getCoupon_tips())){
                discountArea.setVisibility(View.VISIBLE);
                brandDiscount.setText(data.getCoupon_tips());
            }else{
                discountArea.setVisibility(View.GONE);
            }

            // The marketing text and its background image are shown or hidden together, decided by
            // the text alone.
            if(!TextUtils.isEmpty(data.getMkt_info())){
                brandCoupon.setVisibility(View.VISIBLE);
                couponBg.setVisibility(View.VISIBLE);
                brandCoupon.setText(data.getMkt_info());
                GlideImageManager.getInstance().loadImage(mContext, data.getMkt_bg_pic(), 16, couponBg);
            }else{
                couponBg.setVisibility(View.GONE);
                brandCoupon.setVisibility(View.GONE);
            }

            List<JPGoodsBean> slideGoodsBeanList = data.getSlideGoodsBeanList();
            if(slideGoodsBeanList != null && slideGoodsBeanList.size() > 0){
                brandScrollContainer.setVisibility(View.VISIBLE);
                // 依次绑定商品，超出条目数量的商品不显示，多余的条目隐藏
                for(int i= 0;i< slideGoodsBeanList.size() && i < scrollItems.size();i++){
                    ScrollItemHolder holder = scrollItems.get(i);
                    JPGoodsBean bean = slideGoodsBeanList.get(i);

                    // Every item gets the same stored listener and its own bean under block_goods,
                    // so one listener can tell the items apart.
                    holder.bottomView.setData(bean);
                    GlideImageManager.getInstance().loadImage(mContext,bean.getPic_url(),20,holder.picView);


                    holder.itemView.setTag(com.pelvolin.ui.R.id.block_goods, bean);
                    holder.itemView.setOnClickListener(clickListener);
                    holder.itemView.setVisibility(View.VISIBLE);

                }
                // Hides surplus items from the end backwards: with 10 items and 3 goods, i runs
                // from 0 to 6 and hides indices 9 down to 3. With more goods than items the bound
                // is negative, so nothing is hidden.
                for(int i = 0;i < scrollItems.size() - slideGoodsBeanList.size();i++){
                    ScrollItemHolder holder = scrollItems.get(scrollItems.size() - i - 1);
                    holder.itemView.setVisibility(View.GONE);
                }
            }else{
                // With no slide goods the whole strip is hidden, and its items are left as they
                // were.
                brandScrollContainer.setVisibility(View.GONE);
            }
        }
    }
    /**
     * The cover height is the short edge divided by pic_whr, e.g. 1080 px and a ratio of 1.5 give
     * 720 px. A ratio of zero or below sets the height to 0, which collapses the cover. Load
     * exceptions are caught and printed, so the rest of setData still runs.
     */
    private void bindPic(JPGoodsBean data) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) brandPic.getLayoutParams();
        if (data.getPic_whr() > 0) {
            params.height = (int) (GoodsListUtils.getShortEdgePx() / (data.getPic_whr()));
        } else {
            params.height = 0;
        }
        brandPic.setLayoutParams(params);
        brandPic.setOnClickListener(clickListener);
        brandPic.setTag(com.pelvolin.ui.R.id.block_goods,data);
        try {
            GlideImageManager.getInstance().loadImage(mContext, data.getGoods_cover(), 21, brandPic);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void setClick(View.OnClickListener listener) {
        this.clickListener = listener;
    }
}
