/*
 * Binds a brand row from one goods bean. Block type "1" fills a details area with the coupon tip,
 * the discount, the shop name and a tag that shows either a new-goods label or the time left. Any
 * other type hides that area. For every non-null bean, the logo and the left picture are loaded,
 * and the left picture is sized from the short edge and the bean's width-to-height ratio. The bean
 * is stored as a view tag for the listener set through setClick.
 */
package com.pelvolin.ui.goodslist.view.newblock;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;

public class BrandHolder extends BlockViewHolder {
    private ImageView logo;
    private TextView shopName;
    private TextView isNew;
    private TextView discount;
    private ImageView leftImg;
    private TextView priceTip;
    private View container;

    public BrandHolder(View itemView){
        super(itemView);
        leftImg = (ImageView) itemView.findViewById(R.id.jp_brand_leftImg);
        logo = (ImageView) itemView.findViewById(R.id.jp_brand_logo);
        priceTip = (TextView) itemView.findViewById(R.id.jp_brand_pricetip);
        container = itemView.findViewById(R.id.jp_brand_ll);
        discount = (TextView) itemView.findViewById(R.id.jp_brand_discount);
        shopName = (TextView) itemView.findViewById(R.id.jp_brand_shopname);
        isNew = (TextView) itemView.findViewById(R.id.jp_brand_isnew);
    }

    @Override
    public void setData(JPGoodsBean data) {
        // A null bean hides the whole row instead of binding it; the next non-null bind sets it
        // visible again.
        if(data != null){
            itemView.setVisibility(View.VISIBLE);
            itemView.setPadding(0, GoodsListUtils.getDimensionPx(data.getMargin_top()), 0, 0);
            String block_type = data.getBlock_type();
            // The description joins type, title and price, e.g. "type = 1, title = Shoes, price =
            // 99".
            itemView.setContentDescription("type = " + block_type + ", title = " + data.getTitle()
                    + ", price = " + data.getCprice());

            if ("1".equals(block_type)) {
                String tip = data.getCoupon_tips();
                String discountStr = data.getDiscount();
                String name = data.getTitle();
                String isNewStr = data.getIs_new();
                String timeLeft = data.getTime_left();
                container.setVisibility(View.VISIBLE);
                setTextOrHide(priceTip, tip);
                // The suffix is appended only to a non-empty discount, so a missing discount hides
                // the discount view.
                setTextOrHide(discount, TextUtils.isEmpty(discountStr) ? null : discountStr + "起");
                setTextOrHide(shopName, name);

                // Both branches set text, size, colour and background on the same view, so a view
                // that last showed the other style is fully switched.
                if ("1".equals(isNewStr)) {
                    isNew.setText("新品");
                    isNew.setTextSize(12);
                    isNew.setTextColor(mContext.getResources().getColor(R.color.white));
                    isNew.setBackgroundResource(R.color.tag_new_bg);
                } else {
                    isNew.setText(timeLeft);
                    isNew.setTextSize(14.67f);
                    isNew.setTextColor(mContext.getResources().getColor(R.color.common_grey));
                    isNew.setBackgroundResource(0);
                }
            } else {
                // Other block types hide the details container and the price tip.
                container.setVisibility(View.GONE);
                priceTip.setVisibility(View.GONE);
            }

            String logoUrl = data.getLogo();
            if (!TextUtils.isEmpty(logoUrl)) {
                logo.setVisibility(View.VISIBLE);
                // 商家Logo
                GlideImageManager.getInstance().loadImage(mContext, logoUrl, 16, logo);
            } else {
                logo.setVisibility(View.GONE);
            }
            // The height is the width divided by pic_whr, e.g. a 1080 px short edge and a ratio of
            // 2.0 give 540 px. A ratio of zero or below uses the fixed default instead, giving
            // 1080 / 2.4126985, cut to 447 px.
            int width = GoodsListUtils.getShortEdgePx();
            ViewGroup.LayoutParams params = leftImg.getLayoutParams();
            if (data.getPic_whr() > 0) {
                params.height = (int) (width / (data.getPic_whr()));
            } else {
                // 默认的高度
                params.height = (int) (width / 2.4126985F);
            }
            params.width = width;
            leftImg.setLayoutParams(params);
            GlideImageManager.getInstance().loadImage(mContext, data.getPic_url(), 12, leftImg);
            // The bean is stored under the block_goods id so a click listener can read which goods
            // the tapped row holds.
            itemView.setTag(com.pelvolin.ui.R.id.block_goods,data);
        }else{
            itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setClick(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }

    /**
     * Shows the view with the text when it is non-empty and hides it otherwise, so null and ""
     * both hide it.
     */
    protected void setTextOrHide(TextView text, String textStr) {
        if (!TextUtils.isEmpty(textStr)) {
            text.setVisibility(View.VISIBLE);
            text.setText(textStr);
        } else {
            text.setVisibility(View.GONE);
        }
    }
}
