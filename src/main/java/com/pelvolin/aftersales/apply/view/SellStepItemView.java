/*
 * Draws one step of an after-sales progress bar: a step icon, the step name, a left and a right
 * connector segment and a vertical line, all coloured by the step's status code. setupFirstViews
 * is for the first step and hides its left connector. setupViews is for every later step and
 * colours the left connector from the previous step's status so adjacent segments line up. Both
 * rely on init having found the child views, which each constructor does.
 */
package com.pelvolin.aftersales.apply.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.apply.bean.AftersalesCustomerStepItem;

public class SellStepItemView extends LinearLayout {
	
	/**
	 * leftText and rightText serve only as coloured connector segments, not for text; stepText is
	 * the step icon.
	 */
	public TextView leftText,rightText,step_text;
	
	public ImageView stepText;
	
	private View vertical_line;
	
	/**
	 * The status codes follow the inline notes: 3 done, 2 in progress, 1 pre-processing, 4 last
	 * pre-processing step, anything else grey. The icon shows for 2, 3 and 4. The right connector
	 * uses the pass colour only for 1 and 3, so the next step's left connector, which setupViews
	 * colours from this status, continues it.
	 */
	public void setupFirstViews(AftersalesCustomerStepItem customerStepItem){
		leftText.setVisibility(INVISIBLE);
        step_text.setText(customerStepItem.step_name);
    	vertical_line.setBackgroundResource(R.color.sell_step_pass_line);
    	if("3".equals(customerStepItem.step_status)){//3-完成状态
			stepText.setVisibility(VISIBLE);
			stepText.setImageResource(R.drawable.sell_refund_pass);
			step_text.setTextColor(getResources().getColor(R.color.sell_step_pass_txt));
			rightText.setBackgroundResource(R.color.sell_step_pass_line);
		} else if ("2".equals(customerStepItem.step_status)){//2-进行中状态
			step_text.setTextColor(getResources().getColor(R.color.sell_step_unpass_txt));
			stepText.setVisibility(VISIBLE);
			stepText.setImageResource(R.drawable.sell_refund_unpass);
			rightText.setBackgroundResource(R.color.sell_step_unpass_line);
		} else if("1".equals(customerStepItem.step_status)) {//1-预处理流程
			step_text.setTextColor(getResources().getColor(R.color.sell_step_not_implemented_txt));
			stepText.setImageResource(R.drawable.sell_refund_pass);
			stepText.setVisibility(INVISIBLE);
        	rightText.setBackgroundResource(R.color.sell_step_pass_line);
		} else if("4".equals(customerStepItem.step_status)){//预处理流程最后一个
			stepText.setVisibility(VISIBLE);
			stepText.setImageResource(R.drawable.sell_refund_pass);
			step_text.setTextColor(getResources().getColor(R.color.sell_step_pass_txt));
			rightText.setBackgroundResource(R.color.sell_step_unpass_line);
		} else {//其他状态设置灰色
			step_text.setTextColor(getResources().getColor(R.color.sell_step_implemented_txt));
			stepText.setImageResource(R.drawable.sell_refund_unpass);
			stepText.setVisibility(INVISIBLE);
        	vertical_line.setBackgroundResource(R.color.sell_step_unpass_line);
        	rightText.setBackgroundResource(R.color.sell_step_unpass_line);
        }
	}
	
	/**
	 * customerLeftStepItem is the previous step; its status 1 or 3 gives the left connector the
	 * pass colour, matching the right connector that step drew. Neither item may be null.
	 */
	public void setupViews(AftersalesCustomerStepItem customerStepItem,AftersalesCustomerStepItem customerLeftStepItem){
		
		if(("1".equals(customerLeftStepItem.step_status) || "3".equals(customerLeftStepItem.step_status) )){
			leftText.setBackgroundResource(R.color.sell_step_pass_line);
		} else {
			leftText.setBackgroundResource(R.color.sell_step_unpass_line);
		}
		
		step_text.setText(customerStepItem.step_name);
    	// The vertical line starts in the pass colour, and only the fallback branch turns it to
    	// the unpass colour.
    	vertical_line.setBackgroundResource(R.color.sell_step_pass_line);
		if("1".equals(customerStepItem.step_status)){//1-预处理流程
			step_text.setTextColor(getResources().getColor(R.color.sell_step_not_implemented_txt));
			stepText.setBackgroundResource(R.drawable.sell_refund_pass);
			stepText.setVisibility(INVISIBLE);
			rightText.setBackgroundResource(R.color.sell_step_pass_line);
		} else if ("2".equals(customerStepItem.step_status)){//2-进行中状态
			step_text.setTextColor(getResources().getColor(R.color.sell_step_unpass_txt));
			stepText.setImageResource(R.drawable.sell_refund_unpass);
			stepText.setVisibility(VISIBLE);
			rightText.setBackgroundResource(R.color.sell_step_unpass_line);
		} else if("3".equals(customerStepItem.step_status)) {//3-完成状态
			step_text.setTextColor(getResources().getColor(R.color.sell_step_pass_txt));
			stepText.setBackgroundResource(R.drawable.sell_refund_pass);
			stepText.setVisibility(VISIBLE);
			rightText.setBackgroundResource(R.color.sell_step_pass_line);
		} else if("4".equals(customerStepItem.step_status)){//预处理流程最后一个
			stepText.setVisibility(VISIBLE);
			stepText.setImageResource(R.drawable.sell_refund_pass);
			step_text.setTextColor(getResources().getColor(R.color.sell_step_pass_txt));
			rightText.setBackgroundResource(R.color.sell_step_unpass_line);
		} else {//其他状态设置灰色
			stepText.setBackgroundResource(R.drawable.sell_refund_unpass);
			stepText.setVisibility(INVISIBLE);
        	vertical_line.setBackgroundResource(R.color.sell_step_unpass_line);
			step_text.setTextColor(getResources().getColor(R.color.sell_step_implemented_txt));
        	rightText.setBackgroundResource(R.color.sell_step_unpass_line);
        }
	}
	

	public SellStepItemView(Context context) {
		super(context);
		init();
	}
	
	public SellStepItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * Inflates with no parent and adds the child with explicit MATCH_PARENT params; the lookups
	 * below then find the child's views through this view.
	 */
	public void init(){
		LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
		View view = View.inflate(getContext(), R.layout.aftersales_step_item_view, null);
		addView(view,layoutParams);
		
		leftText = (TextView) findViewById(R.id.step_left);
		rightText = (TextView) findViewById(R.id.step_right);
		
		stepText = (ImageView) findViewById(R.id.step);
		vertical_line = findViewById(R.id.vertical_line);
        step_text = (TextView) findViewById(R.id.step_text);
	}
	
}
