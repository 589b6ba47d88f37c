/*
 * Shows the wallet balance entry as a clickable row with a title, an amount text and an arrow.
 * init inflates the layout and finds the views; setInfo fills them from a PayPurseBean.
 */
package com.pelvolin.ui.orderpay.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.ui.R;
import com.pelvolin.ui.orderpay.bean.PayPurseBean;

public class PayMyWalletPurseItemView extends FrameLayout {
    private PayPurseBean mBean;
    private TextView pay_tv_title;
    private TextView pay_tv_money;
    private ImageView pay_iv_arrow;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public PayMyWalletPurseItemView(Context context) {
        super(context);
        init();
    }

    public PayMyWalletPurseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PayMyWalletPurseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init(){
        addView(View.inflate(getContext(), R.layout.pay_my_wallet_purse_item, null));
        pay_tv_title = (TextView) findViewById(R.id.pay_tv_title);
        pay_tv_money = (TextView) findViewById(R.id.pay_tv_money);
        pay_iv_arrow = (ImageView) findViewById(R.id.pay_iv_arrow);

        // Makes the whole row clickable.
        setClickable(true);
    }

    public void setInfo(PayPurseBean bean){
        // A null bean leaves the current contents unchanged.
        if (bean != null){
            pay_tv_title.setText(bean.getTitle());
            // A non-empty amount is shown with the arrow; an empty or null amount shows the fixed
            // label "我的余额" and hides the arrow, taking it out of the layout.
            if (!TextUtils.isEmpty(bean.getAmount())){
                pay_tv_money.setText(bean.getAmount());
                pay_iv_arrow.setVisibility(View.VISIBLE);
            }else{
                pay_tv_money.setText("我的余额");
                pay_iv_arrow.setVisibility(View.GONE);
            }
        }
    }

}
