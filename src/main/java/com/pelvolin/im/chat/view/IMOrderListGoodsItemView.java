/*
 * Inflates its layout and looks up its child views once, in either constructor. The text and image
 * views are public for the code that binds a record to fill in; the global flag is reached only
 * through its getter, and the caller sets its visibility.
 */
package com.pelvolin.im.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.im.R;

/**
 * The goods line of an after-sales record: picture, title, options, price, number, and the flag of
 * global (imported) goods.
 */
public class IMOrderListGoodsItemView extends FrameLayout {

    public ImageView goodsIcon;
    public TextView goodsName;
    public TextView goodsParams;
    public TextView goodsPrice;
    public TextView goodsNum;
    private View globalFlag;

    public IMOrderListGoodsItemView(Context context) {
        super(context);
        init();
    }

    public IMOrderListGoodsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors run it, so an instance inflated from XML gets the same fields as one built
     * in code.
     */
    private void init() {
        View.inflate(getContext(), R.layout.im_order_list_goods_item, this);
        goodsIcon = (ImageView) findViewById(R.id.im_goods_icon);
        goodsName = (TextView) findViewById(R.id.im_goods_name);
        goodsParams = (TextView) findViewById(R.id.im_goods_params);
        goodsPrice = (TextView) findViewById(R.id.im_goods_price);
        goodsNum = (TextView) findViewById(R.id.im_goods_num);
        globalFlag = findViewById(R.id.im_goods_global_flag);
    }

    /**
     * The caller shows or hides it to mark global goods; this class never changes its visibility.
     */
    public View getGlobalFlagView() {
        return globalFlag;
    }
}
