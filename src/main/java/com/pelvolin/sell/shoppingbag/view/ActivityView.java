/*
 * Shows one promotion entry in the shopping bag. setActivityInfo writes a reduction amount, an
 * activity price, a type tag and up to two text lines into child views that init found and cached;
 * empty text lines are hidden. When the second line has text, tapping its row opens a web page for
 * the activity's URL and logs a click event carrying the activity id.
 */
package com.pelvolin.sell.shoppingbag.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvolin.sell.R;
import com.pelvolin.sell.bean.ActivityGoods;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.Controller;

/**
 * 优惠信息
 */
public class ActivityView extends FrameLayout {

    private TextView activityLine1;
    private TextView activityLine2;
    private TextView activityPrice;
    private TextView flagTextView;
    private TextView line1PriceTextView;
    
    public ActivityView(Context context) {
        super(context);
        init();
    }

    public ActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ActivityView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * All three constructors call this. The layout is inflated with no root and then added as this
     * FrameLayout's only child, so the findViewById lookups below must come after addView or they
     * would not find the children.
     */
    private void init() {
        this.addView(View.inflate(getContext(), R.layout.sell_shoppingbag_activity, null));
        activityPrice = (TextView) findViewById(R.id.jp_shoppingbag_activity_price);
        activityLine1 = (TextView) findViewById(R.id.jp_shoppingbag_activity_line1);
        activityLine2 = (TextView) findViewById(R.id.jp_shoppingbag_activity_line2);
        flagTextView = (TextView) findViewById(R.id.tv1);
        line1PriceTextView = (TextView) findViewById(R.id.line1PriceTextView);
    }

    public void setActivityInfo(final ActivityGoods activityInfo) {
    	if (!TextUtils.isEmpty("" + activityInfo.getActivity_reduce_money())) {
    		line1PriceTextView.setText("-¥" + activityInfo.getActivity_reduce_money());
    	}else {
    		line1PriceTextView.setVisibility(View.GONE);
    	}
    	
    	activityPrice.setText("¥" + activityInfo.getActivity_price());
		// Picks the tag from the type code: 4 gives "满减" on yellow, 7 gives "满件减" on green, 6
		// gives "满件折" on red. Any other code leaves the tag's text and background as they were.
		if (activityInfo.getActivity_type() == 4) {
			flagTextView.setText("满减");
			flagTextView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.sell_coupon_title_bg_yellow));
		}else if (activityInfo.getActivity_type() == 7) {
			flagTextView.setText("满件减");
			flagTextView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.sell_coupon_title_bg_green));
		}else if (activityInfo.getActivity_type() == 6) {
			flagTextView.setText("满件折");
			flagTextView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.sell_coupon_title_bg_red));
		}
		
		// 第一行
        if (!TextUtils.isEmpty(activityInfo.getActivity_line1())) {
        	activityLine1.setVisibility(View.VISIBLE);
            activityLine1.setText(activityInfo.getActivity_line1());
        }else {
        	activityLine1.setVisibility(View.GONE);
        }
        
        // 第二行
        if (!TextUtils.isEmpty(activityInfo.getActivity_line2())) {
        	activityLine2.setVisibility(View.VISIBLE);
            activityLine2.setText(activityInfo.getActivity_line2());
            
            ((View)activityLine2.getParent()).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Starts whichever screen handles this action string. The push_noti, url and
					// canShowMenu extras are read by name on that side.
					Intent intent = new Intent("com.pelvolin.ui.action.JPWebViewActivity");
					intent.putExtra("push_noti", 0);
					intent.putExtra("url", activityInfo.getActivity_url());
					intent.putExtra("canShowMenu", false);
					Controller.startActivity(intent);
					// Runs after the launch and sends the activity id, as a string, with the event
					// name.
					JPStatistical.getInstance().actionStatist(getContext(), "click_temai_shoppingbag_reduction", String.valueOf(activityInfo.getActivity_id()), "");
				}
			});
        }else {
        	activityLine2.setVisibility(View.GONE);
        }
    }
}
