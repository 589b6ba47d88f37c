/*
 * Shows a withdrawal panel with a title, an amount and an optional withdraw button, inflated in
 * init and filled by setData. The WithdrawalBean is stored as the tag of both the panel and the
 * button, and the panel's click listener opens its jump_url. The button is visible only when that
 * URL is non-empty. setAmount can later update the amount alone.
 */
package com.pelvolin.ui.personalcenter.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.personalcenter.bean.UserCenterBean;

public class WithdrawalView extends LinearLayout {

    private TextView mTitleView;

    private TextView mAmountView;

    private TextView mWithdrawalBtn;

    public WithdrawalView(Context context) {
        super(context);
        init();
    }

    public WithdrawalView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WithdrawalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.distribution_jkycentener_withdral_layout, this);
        mTitleView = (TextView) findViewById(R.id.withdrawal_title);
        mAmountView = (TextView) findViewById(R.id.withdrawal_amount);
        mWithdrawalBtn = (TextView) findViewById(R.id.withdrawal_btn);
        // The listener sits on the panel itself, whose tag setData sets to the bean.
        setOnClickListener(onClickListener);
    }

    /**
     * data must be non-null, since its fields are read directly.
     */
    public void setData(UserCenterBean.WithdrawalBean data){
        setTag(data);
        mWithdrawalBtn.setTag(data);
        mTitleView.setText(data.amount_str);
        setAmount(data.amount);
        if (!TextUtils.isEmpty(data.jump_url)){
            mWithdrawalBtn.setVisibility(View.VISIBLE);
        }else {
            mWithdrawalBtn.setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty amount keeps the previous text, so a blank update never clears the shown
     * value.
     */
    public void setAmount(String amount){
        if (!TextUtils.isEmpty(amount)){
            mAmountView.setText(amount);
        }
    }

    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Before setData runs, the tag is not a WithdrawalBean and taps do nothing.
            if (v.getTag() instanceof UserCenterBean.WithdrawalBean){
                Controller.openJumpUrl(((UserCenterBean.WithdrawalBean)v.getTag()).jump_url);
            }
        }
    };
}
