package com.pelvolin.ui.goodslist.view.block;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.statist.StatistFacade;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.util.DisplayUtils;

/**
 * One goods of a list row: its picture, title, price and old price; a click opens its jump url
 * (the goods detail) unless is_jump is "0".
 */
public class GoodsCell extends LinearLayout implements View.OnClickListener {

    private final ImageView picture;
    private final TextView title;
    private final TextView price;
    private final TextView oldPrice;
    private JPGoodsBean goods;

    public GoodsCell(Context context, int pictureSize) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        picture = new ImageView(context);
        picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(picture, new LayoutParams(LayoutParams.MATCH_PARENT, pictureSize));
        int pad = DisplayUtils.dp2px(6);
        title = new TextView(context);
        title.setMaxLines(2);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        title.setTextColor(0xff333333);
        title.setPadding(pad, pad, pad, 0);
        addView(title);
        LinearLayout prices = new LinearLayout(context);
        prices.setPadding(pad, pad / 2, pad, pad);
        price = new TextView(context);
        price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        oldPrice = new TextView(context);
        oldPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        oldPrice.setTextColor(0xff999999);
        oldPrice.setPaintFlags(oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        oldPrice.setPadding(pad, 0, 0, 0);
        prices.addView(price);
        prices.addView(oldPrice);
        addView(prices);
        setOnClickListener(this);
    }

    public JPGoodsBean getGoods() {
        return goods;
    }

    /** null hides the cell (an odd last goods of a pair row). */
    public void bind(JPGoodsBean goods) {
        this.goods = goods;
        if (goods == null) {
            setVisibility(INVISIBLE);
            return;
        }
        setVisibility(VISIBLE);
        setTag(R.id.block_goods, goods);
        title.setText(goods.getTitle());
        price.setText(TextUtils.isEmpty(goods.getCprice()) ? "" : "¥" + goods.getCprice());
        price.setTextColor(GoodsListUtils.parseColorOrRed(goods.getcPriceColor()));
        oldPrice.setText(TextUtils.isEmpty(goods.getOprice()) ? "" : "¥" + goods.getOprice());
        String pic = TextUtils.isEmpty(goods.getPic_url()) ? goods.getGoods_cover() : goods.getPic_url();
        GlideImageManager.getInstance().loadImage(getContext(), pic, 1, picture);
    }

    @Override
    public void onClick(View v) {
        if (goods == null) {
            return;
        }
        StatistFacade.logTimedEventWithTag(goods.activityname, goods.server_jsonstr, goods.x_record);
        if (!"0".equals(goods.getIs_jump()) && !TextUtils.isEmpty(goods.getGoods_jump_url())) {
            GoodsListUtils.openUrl(goods.getGoods_jump_url());
        }
    }
}
