/*
 * Shows one refund reason row with its description, a selected or unselected tick icon, and an
 * optional bottom divider. The row is inflated without a parent and is attached to this layout
 * only in setupViews. The bean-taking constructor does everything at once; the XML constructor
 * only inflates, so its caller must call setupViews once before the row appears.
 */
package com.pelvolin.sell.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.sell.R;
import com.pelvolin.sell.bean.RefundReasonBean;

public class SellReasonView extends LinearLayout{

    LayoutInflater mInflater;

    RelativeLayout mRelative;

    public TextView txt;

    public ImageView img;

    public ImageView bottom_line;

    public View mView;

    /**
     * Inflates, fills and attaches the row immediately.
     */
    public SellReasonView(Context context, RefundReasonBean bean,boolean showLine) {
        super(context);
        mInflater = LayoutInflater.from(context);
        initView();
        setupViews(showLine,bean);
    }

    /**
     * Only inflates; nothing is visible until setupViews runs.
     */
    public SellReasonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
        initView();
    }

    public void initView() {
        mView = mInflater.inflate(R.layout.sell_refund_reason_item, null);
        mRelative = (RelativeLayout) mView.findViewById(R.id.item);
        txt = (TextView) mView.findViewById(R.id.txt);
        img = (ImageView) mView.findViewById(R.id.img);
        bottom_line = (ImageView) mView.findViewById(R.id.bottom_line);
    }

    public void setupViews(boolean showLine,RefundReasonBean bean) {
        txt.setText(bean.getDesc());
        // The icon reflects isSelect at setup time; a later change to the bean does not update it.
        if (bean.isSelect()){
            img.setImageResource(R.drawable.ic_commom_select_press);
        }else {
            img.setImageResource(R.drawable.ic_commom_select_nor);
        }
        if (showLine){
            bottom_line.setVisibility(View.VISIBLE);
        }else {
            bottom_line.setVisibility(View.GONE);
        }
        // mView is attached here, so a second call would add a view that already has a parent,
        // which Android rejects.
        this.addView(mView,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
    }

}
