/*
 * Wraps the aftersales_list_goods_item layout in a FrameLayout and exposes its title, price,
 * quantity, label and image views as public fields, so a list adapter can fill them directly.
 * Every constructor runs init, which inflates the layout as this view's only child before looking
 * up its views.
 */
package com.pelvolin.ui.aftersales.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.aftersales.bean.AftersalesBean;

public class AftersalesListGoogsItemView extends FrameLayout implements View.OnClickListener{

    public TextView order_list_goods_title;
    public TextView goods_price;
    public TextView goods_num;
    public TextView jp_shoppingbag_lables;
    public ImageView imageView;
    private AftersalesBean mBean;
    public AftersalesListGoogsItemView(Context context) {
        super(context);
        init();
    }

    public AftersalesListGoogsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AftersalesListGoogsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The lookups below work only after addView, because findViewById searches this view's own
        // hierarchy, which now contains the inflated child.
        addView(View.inflate(getContext(), R.layout.aftersales_list_goods_item, null));
        order_list_goods_title = (TextView)this.findViewById(R.id.order_list_goods_title);
        goods_price = (TextView)this.findViewById(R.id.goods_price);
        goods_num = (TextView)this.findViewById(R.id.goods_num);
        jp_shoppingbag_lables = (TextView)this.findViewById(R.id.jp_shoppingbag_lables);
        imageView = (ImageView)this.findViewById(R.id.order_list_goods_img);
    }
    @Override
    public void onClick(View v) {

    }
}
