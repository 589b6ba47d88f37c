/*
 * Hosts the refund detail's step list, top notice, description and message sub-views inside one
 * inflated layout. Both constructors inflate and bind the children, so they exist before
 * buildViews is called. buildViews feeds the same bean and presenter to each child in a fixed
 * order.
 */
package com.pelvolin.aftersales.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.apply.view.AftersalesRefundStepView;
import com.pelvolin.aftersales.detail.bean.AftersalesRefundInfoBean;
import com.pelvolin.aftersales.detail.manager.RefundInfoPresenter;

public class AftersalesRefundInfoView extends LinearLayout{

    public LinearLayout step_csv;
    private AftersalesRefundStepView stepView;
    public AftersalesDescView sadv;
    private AftersalesMsgView samv;
    public AftersalesTopNoticeView atnv;

    public AftersalesRefundInfoView(Context context) {
        super(context);
        initView();
    }

    public AftersalesRefundInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    
    public void initView(){
        // Inflated without a parent, then added explicitly with match-parent width and
        // wrap-content height.
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.aftersales_refund_info_view, null);

        step_csv = (LinearLayout) mView.findViewById(R.id.step_csv);
        stepView = (AftersalesRefundStepView) mView.findViewById(R.id.csv);
        
        sadv = (AftersalesDescView) mView.findViewById(R.id.sadv);
        
        samv = (AftersalesMsgView) mView.findViewById(R.id.samv);
        
        atnv = (AftersalesTopNoticeView) mView.findViewById(R.id.atnv);

        addView(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void buildViews(AftersalesRefundInfoBean rib, RefundInfoPresenter presenter) {
        // The step section is shown only for a non-null, non-empty item list; otherwise it is
        // hidden and the step view is not given any items.
        if (rib.getItems() != null && !rib.getItems().isEmpty()) {
            step_csv.setVisibility(View.VISIBLE);
            stepView.addStepView(rib.getItems());
        } else {
            step_csv.setVisibility(View.GONE);
        }

        atnv.builderView(rib, presenter);

        sadv.setupViews(rib, presenter);
        
        samv.setupViews(rib, presenter);
    }

    
}
