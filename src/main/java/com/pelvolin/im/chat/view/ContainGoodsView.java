/*
 * Fills its labels once, from the goods bean given to the constructor: title, the two option
 * values, and the price prefixed with "¥"; the picture is loaded through GlideImageManager. A tap
 * hands the bean to ChatSocketManager with the "back_goods" tag, the goods' sgid and 2, but only
 * while the session state is 0.
 */
package com.pelvolin.im.chat.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.im.R;
import com.pelvolin.im.chat.bean.IMAftersalesBean;
import com.pelvolin.im.chat.manager.ChatSocketManager;

/**
 * A goods item of the order a robot reply names; a tap (while the robot serves) picks it for the
 * after-sales application.
 */
public class ContainGoodsView extends LinearLayout implements View.OnClickListener {

    private final IMAftersalesBean goods;
    private final View line;

    public ContainGoodsView(Context context, IMAftersalesBean goods) {
        super(context);
        this.goods = goods;
        setOrientation(VERTICAL);
        View.inflate(context, R.layout.im_contain_goods_view, this);
        ImageView image = (ImageView) findViewById(R.id.contain_goods_img);
        ((TextView) findViewById(R.id.contain_goods_title)).setText(goods.getTitle());
        ((TextView) findViewById(R.id.contain_goods_params)).setText(goods.getAv_zvalue() + "  " + goods.getAv_fvalue());
        ((TextView) findViewById(R.id.contain_goods_price)).setText("¥" + goods.getCprice());
        line = findViewById(R.id.contain_goods_line);
        GlideImageManager.getInstance().loadImage(context, goods.getImages(), 0, image);
        setOnClickListener(this);
    }

    /** Shows or hides the divider under the item. */
    public void setLine(int visibility) {
        line.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        // In any session state other than 0 the tap is ignored.
        if (ChatSocketManager.getInstance().getSessionState() == 0) {
            ChatSocketManager.getInstance().sendGoodsEntry(goods, "back_goods", goods.getSgid(), 2, null);
        }
    }
}
