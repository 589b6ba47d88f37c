/*
 * Shows one label-and-amount row of an after-sales money breakdown, with both texts rendered as
 * HTML.
 */
package com.pelvolin.aftersales.apply.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.apply.bean.AftersalesAmountDetailsBean;

public class AfterSalesAmountItemView extends FrameLayout {
    private TextView keyTv;
    private TextView valueTv;

    public AfterSalesAmountItemView(Context context) {
        super(context);
        init();
    }

    public AfterSalesAmountItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AfterSalesAmountItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor calls this, so the row layout is inflated and attached once per instance
     * and both TextViews exist before setData.
     */
    private void init() {
        addView(View.inflate(getContext(), R.layout.aftersales_money_item, null));
        keyTv = (TextView) findViewById(R.id.keyTv);
        valueTv = (TextView) findViewById(R.id.valueTv);
    }

    /**
     * Title and desc go through Html.fromHtml, so markup in them is styled; a null bean leaves the
     * row as it was.
     */
    public void setData(AftersalesAmountDetailsBean detailsBean) {
        if (detailsBean != null) {
            keyTv.setText(Html.fromHtml(detailsBean.title));
            valueTv.setText(Html.fromHtml(detailsBean.desc));
        }
    }
}
