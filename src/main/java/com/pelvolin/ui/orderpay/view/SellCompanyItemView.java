/*
 * A row with a company name and a check box whose checked state is this view's state through
 * Checkable, so list views in a choice mode can check the row directly.
 */
package com.pelvolin.ui.orderpay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;

public class SellCompanyItemView extends FrameLayout implements Checkable{
    public TextView tv_company_title;
    public CheckBox ck_company_select;

    public SellCompanyItemView(Context context) {
        super(context);
        init();
    }

    public SellCompanyItemView(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    public SellCompanyItemView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init(){
        // Inflates with this view as the parent, so the layout is attached directly without an
        // extra addView.
        View.inflate(getContext(), R.layout.sell_new_order_confirm_company_item, this);
        tv_company_title = (TextView) findViewById(R.id.tv_company_title);
        ck_company_select = (CheckBox) findViewById(R.id.ck_company_select);
    }

    public void setText(String text){
        tv_company_title.setText(text);
    }
    
	@Override
	public void setChecked(boolean checked) {
		ck_company_select.setChecked(checked);
	}

	@Override
	public boolean isChecked() {
		return ck_company_select.isChecked();
	}

	@Override
	public void toggle() {
		ck_company_select.toggle();
	}
}
