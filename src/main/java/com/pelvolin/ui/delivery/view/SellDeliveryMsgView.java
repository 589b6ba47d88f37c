/*
 * Renders one logistics trace entry: its content as HTML and its time, next to a timeline marker.
 * setupViews rebuilds the row from the bean each time and hides the whole view when the bean is
 * null.
 */
package com.pelvolin.ui.delivery.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.sell.bean.JPLogisticsMsgBean;

public class SellDeliveryMsgView extends LinearLayout {

    public SellDeliveryIndicationView sellDeliveryIndicationView;
    public View bottom_line;
    public TextView content;
    public TextView time;

    public SellDeliveryMsgView(Context context) {
        super(context);
    }

    public SellDeliveryMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SellDeliveryMsgView(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public View initViews() {
        View view = View.inflate(getContext(), R.layout.sell_deliver_msg_view, null);
        sellDeliveryIndicationView = ((SellDeliveryIndicationView) view.findViewById(R.id.sell_delivery_indication_view));
        // The marker's constructors inflate nothing, so its setupViews must run here, or it stays
        // empty.
        sellDeliveryIndicationView.setupViews();
        content = ((TextView) view.findViewById(R.id.content));
        time = ((TextView) view.findViewById(R.id.time));
        bottom_line = view.findViewById(R.id.bottom_line);
        return view;
    }

    public void setupViews(JPLogisticsMsgBean bean) {
        removeAllViews();
        // Resets to visible first, so a row hidden by an earlier null bean shows again.
        setVisibility(View.VISIBLE);
        if (bean == null) {
            setVisibility(View.GONE);
        } else {
            View view = initViews();
            //物流内容
            if (!TextUtils.isEmpty(bean.getContext())) {
                // Html.fromHtml interprets markup in the content, so tags format the text instead
                // of appearing literally.
                content.setText(Html.fromHtml(bean.getContext()));
            } else {
                // Empty text is set explicitly. Since the layout is freshly inflated on each call,
                // this keeps the row blank rather than showing any text from the layout file.
                content.setText("");
            }
            //物流时间
            if (!TextUtils.isEmpty(bean.getTime())) {
                time.setText(bean.getTime());
            } else {
                time.setText("");
            }
            addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
    }

}
