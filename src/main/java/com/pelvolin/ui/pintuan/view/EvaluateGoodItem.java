/*
 * A list row that inflates a fixed layout and fills one text view with a review's default comment.
 * It holds no state beyond that view.
 */
package com.pelvolin.ui.pintuan.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.pintuan.bean.ValuationInfoBean;

public class EvaluateGoodItem extends LinearLayout {

    private TextView tipsText;

    public EvaluateGoodItem(Context context) {
        super(context);
        initView();
    }

    public EvaluateGoodItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EvaluateGoodItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflated into this row, so findViewById searches the inflated content.
        LayoutInflater.from(getContext()).inflate(R.layout.evaluate_good_item, this);
        tipsText = (TextView) findViewById(R.id.evaluate_goodtips);
    }

    public void setData(ValuationInfoBean.Valuation data){
        // data must be non-null; the default comment is shown in the tips text.
        tipsText.setText(data.getDefaultComment());

    }
}
