/*
 * Renders a single tip line: init inflates the item layout into this frame and finds its text
 * view, and setInfo shows the given text parsed as HTML.
 */
package com.pelvolin.ui.delivery.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.ui.R;

public class DeliveryInfoTipsItemView extends FrameLayout{

    private ImageView ivPoint;
    private TextView order_tips;

    public DeliveryInfoTipsItemView(Context context) {
        super(context);
        init();
    }

    public DeliveryInfoTipsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DeliveryInfoTipsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        addView(View.inflate(getContext(), R.layout.delivery_info_tips_item, null));
        // findViewById on this frame finds views inside the child inflated just above.
        ivPoint = (ImageView) findViewById(R.id.jp_pay_sucess_tv_img);
        order_tips = (TextView) findViewById(R.id.jp_pay_sucess_tv_tips);
    }

    public void setInfo(String info){
        // Null or empty text leaves the view's current text unchanged rather than clearing it.
        if (!TextUtils.isEmpty(info)) {
            order_tips.setText(Html.fromHtml(info));
        }
    }
}
