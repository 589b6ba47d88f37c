/*
 * Draws the timeline marker (top line, point and line text) for a logistics trace row. The
 * constructors inflate nothing, so the owner must call setupViews. setupViews inflates a fresh
 * layout, stores its three children in the public fields and adds it with an 18dp left margin. The
 * fields stay null until then.
 */
package com.pelvolin.ui.delivery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;

public class SellDeliveryIndicationView extends LinearLayout {
    public View top_line;
    public ImageView iv_point_white;
    public TextView tv_deliver_line;

    public SellDeliveryIndicationView(Context context) {
        super(context);
    }

    public SellDeliveryIndicationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SellDeliveryIndicationView(Context context, AttributeSet attrs,
                                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init() {
    }

    /**
     * Only inflates the layout and binds the fields. The result isn't attached until setupViews
     * adds it.
     */
    public View initViews() {
        View view = View.inflate(getContext(), R.layout.sell_delivery_indication_view, null);
        top_line = view.findViewById(R.id.top_line);
        iv_point_white = ((ImageView) view.findViewById(R.id.iv_point_white));
        tv_deliver_line = ((TextView) view.findViewById(R.id.tv_deliver_line));
        return view;
    }

    public void setupViews() {
        // Drops the earlier content so that repeated calls replace the marker instead of stacking
        // it.
        removeAllViews();
        View view = initViews();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.leftMargin = MiscUtils.dpToPx(18.0F);
        addView(view, params);
    }


}
