/*
 * Renders one tracking event as a row with its description, its time and a timeline dot; setData
 * binds a ListBean and picks either a highlighted or a plain style.
 */
package com.pelvolin.ui.delivery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.delivery.bean.MultexpressBean;

public class DeliveryListInfoView extends FrameLayout{

    private TextView infoTextView ;
    private TextView timeTextView ;
    private ImageView iv_point_white;

    public DeliveryListInfoView(Context context) {
        super(context);
        init();
    }

    public DeliveryListInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DeliveryListInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // Inflated with no parent and then added, so the item layout's root sits inside this
        // frame.
        View view = inflate(getContext(), R.layout.delivery_list_item_layout, null);
        addView(view);
        infoTextView = (TextView) view.findViewById(R.id.infoTextView);
        timeTextView = (TextView) view.findViewById(R.id.timeTextView);
        iv_point_white = (ImageView) view.findViewById(R.id.iv_point_white);
    }

    /**
     * A true flag colours the text with common_app and shows the red dot; false uses common_grey
     * and the white dot. A reused row must always be passed the right flag so that it switches
     * back.
     */
    public void setData(boolean flag,MultexpressBean.ListBean data){
        infoTextView.setText(data.getContext());
        timeTextView.setText(data.getTime());
        if (flag) {
            infoTextView.setTextColor(getResources().getColor(R.color.common_app));
            iv_point_white.setImageDrawable(getResources().getDrawable(R.drawable.sell_icon_wuliu_red));
        } else {
            infoTextView.setTextColor(getResources().getColor(R.color.common_grey));
            iv_point_white.setImageDrawable(getResources().getDrawable(R.drawable.sell_icon_wuliu_white));
        }
    }


}
