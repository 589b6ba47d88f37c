/*
 * A brand row for the older ListView goods lists, built once in the constructor and kept as
 * realView: a banner picture, then a bar with the logo, the title and discount stacked, and a
 * favor button. setData stores the brand bean under R.id.block_goods on the banner and on the
 * favor button. The listeners given to setBrandClickListener and setFavorClickListener can then
 * read which brand was tapped. After that, setData fills the texts and loads both pictures.
 */
package com.pelvolin.ui.goodslist.view.block;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.util.DisplayUtils;
import com.pelvolin.ui.goodslist.view.JPFavorView;

/**
 * A brand row: its banner picture (a click opens the brand), logo, title, discount and a favor
 * button. Both carry the brand (R.id.block_goods) for their click listeners.
 */
public class BrandBlock extends BaseBlock {

    private final LinearLayout root;
    private final ImageView banner;
    private final ImageView logo;
    private final TextView title;
    private final TextView discount;
    private final JPFavorView favorView;

    public BrandBlock(Context context) {
        super(context);
        int pad = DisplayUtils.dp2px(10);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffffffff);
        banner = new ImageView(context);
        banner.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The banner is half the screen width tall, so a 1080 px wide screen gives a 540 px banner
        // whatever the picture's shape. CENTER_CROP cuts off what does not fit.
        root.addView(banner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.getScreenWidth() / 2));
        LinearLayout bar = new LinearLayout(context);
        bar.setPadding(pad, pad, pad, pad);
        logo = new ImageView(context);
        bar.addView(logo, new LinearLayout.LayoutParams(DisplayUtils.dp2px(30), DisplayUtils.dp2px(30)));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(pad, 0, 0, 0);
        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        title.setTextColor(0xff333333);
        discount = new TextView(context);
        discount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        discount.setTextColor(0xffff464e);
        texts.addView(title);
        texts.addView(discount);
        // Weight 1 on a zero width lets the texts fill the bar and keeps the favor button at its
        // right end.
        bar.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        favorView = new JPFavorView(context);
        bar.addView(favorView);
        root.addView(bar);
        // realView is what BaseBlock.getRealView returns and what setDividers pads, so it has to
        // be set here before either is used.
        realView = root;
    }

    public void setBrandClickListener(View.OnClickListener listener) {
        banner.setOnClickListener(listener);
    }

    public void setFavorClickListener(View.OnClickListener listener) {
        favorView.setOnClickListener(listener);
    }

    @Override
    public void setData(AdapterGoodsBean data) {
        JPGoodsBean brand = data == null ? null : data.getGoods();
        // The tags are set before the null check, so a row bound without a brand also clears the
        // previous brand, and the click listeners then read null instead of an old brand.
        banner.setTag(R.id.block_goods, brand);
        favorView.setTag(R.id.block_goods, brand);
        // Without a brand, the texts and pictures of the previous bind stay as they were.
        if (brand == null) {
            return;
        }
        title.setText(brand.getTitle());
        discount.setText(brand.getDiscount());
        GlideImageManager.getInstance().loadImage(mContext, brand.getPic_url(), 1, banner);
        GlideImageManager.getInstance().loadImage(mContext, brand.getLogo(), 1, logo);
    }
}
