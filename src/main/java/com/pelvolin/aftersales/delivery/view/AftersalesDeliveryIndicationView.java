/*
 * Compound view for one point of a delivery timeline: a top line segment, a dot image and a line
 * beside it. Callers run setupViews, which inflates the layout and exposes the three children
 * through public fields for later styling.
 */
package com.pelvolin.aftersales.delivery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;
import com.pelvolin.aftersales.R;

public class AftersalesDeliveryIndicationView extends LinearLayout {
    public View top_line;
    public ImageView iv_point_white;
    public TextView tv_deliver_line;
	
    public AftersalesDeliveryIndicationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public AftersalesDeliveryIndicationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public AftersalesDeliveryIndicationView(Context context) {
        super(context);
    }
	
    /**
     * Empty hook; neither method in this class calls it.
     */
    public void init() {
    }
    
    /**
     * The layout is inflated with a null parent, so the root's XML layout params are dropped.
     * setupViews supplies its own params instead.
     */
    public View initViews() {
    	View view = View.inflate(getContext(), R.layout.aftersales_delivery_indication_view, null);
    	top_line = view.findViewById(R.id.top_line);
    	iv_point_white = (ImageView)view.findViewById(R.id.iv_point_white);
    	tv_deliver_line = (TextView)view.findViewById(R.id.tv_deliver_line);
		return view;
    }
    
    public void setupViews(){
    	// Clearing first lets setupViews run again without stacking a second copy of the layout.
    	// The public fields are then rebound to the new children.
    	removeAllViews();
    	View view = initViews();
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    	// The 18 dp left margin is converted to pixels for the current screen density.
    	int dimen = MiscUtils.dpToPx(18.0F);
		params.leftMargin = dimen;
    	addView(view, params);
    }
}
