/*
 * One goods tile of a sideways scrolling block, built in the constructor: a picture, a one-line
 * title, and a row with the price and a struck-through old price. setData makes the picture a
 * square of the given width, fills the texts and loads the picture. A click logs an event through
 * StatistFacade and then opens the item's jump url, but only when the item has one.
 */
package com.pelvolin.ui.goodslist.view.block;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.statist.StatistFacade;
import com.pelvolin.ui.goodslist.bean.BlockItemBean;

/**
 * One goods of a sideways scrolling block: square picture, title, price and old price; a click
 * opens its jump url.
 */
public class BlockScrollItemView extends LinearLayout implements View.OnClickListener {

    private final ImageView picture;
    private final TextView title;
    private final TextView price;
    private final TextView oldPrice;
    private BlockItemBean item;

    public BlockScrollItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        picture = new ImageView(context);
        picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The picture starts with height 0 and takes no room until setData gives it its square
        // size.
        addView(picture, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        title = new TextView(context);
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        title.setTextColor(0xff333333);
        addView(title);
        LinearLayout prices = new LinearLayout(context);
        price = new TextView(context);
        price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        price.setTextColor(0xffff464e);
        oldPrice = new TextView(context);
        oldPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        oldPrice.setTextColor(0xff999999);
        // OR-ing in the strike-through flag keeps the paint flags the text view already has.
        oldPrice.setPaintFlags(oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        prices.addView(price);
        prices.addView(oldPrice);
        addView(prices);
        setOnClickListener(this);
    }

    /** The picture is itemWidth square. */
    public void setData(BlockItemBean item, int itemWidth) {
        this.item = item;
        // The cast holds because the constructor added the picture with this class's LayoutParams.
        LayoutParams lp = (LayoutParams) picture.getLayoutParams();
        lp.width = itemWidth;
        lp.height = itemWidth;
        picture.setLayoutParams(lp);
        // The item is read without a null check, so callers must pass a bean.
        title.setText(item.title);
        price.setText(TextUtils.isEmpty(item.cprice) ? "" : "¥" + item.cprice);
        oldPrice.setText(TextUtils.isEmpty(item.oprice) ? "" : "¥" + item.oprice);
        GlideImageManager.getInstance().loadImage(getContext(), item.pic_url, 1, picture);
    }

    @Override
    public void onClick(View v) {
        // Both logging and the jump depend on a non-empty url, so clicks on items without one do
        // nothing at all.
        if (item != null && !TextUtils.isEmpty(item.jump_url)) {
            StatistFacade.logTimedEventWithTag(item.activityname, item.server_jsonstr, item.x_record);
            Controller.jumpByUrl(item.jump_url);
        }
    }
}
