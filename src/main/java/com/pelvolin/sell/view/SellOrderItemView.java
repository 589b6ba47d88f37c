/*
 * Shows one shop's block on an order confirmation screen: shop name, postage, extra-fee
 * explanation, goods rows, subtotal and a buyer message box. The constructors inflate the block
 * and cache its views, and setInfo copies a JPShopInfo into them. A text watcher writes each edit
 * of the message back into that same bean, so the bean holds the buyer's message for any code that
 * reads it later.
 */
package com.pelvolin.sell.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.sell.R;
import com.pelvolin.sell.bean.JPShopGoods;
import com.pelvolin.sell.bean.JPShopInfo;

import java.util.List;

public class SellOrderItemView extends FrameLayout implements View.OnClickListener{
    private TextView shopName;    //商家名称
    private TextView postage;// 邮费
    private TextView remote;// 偏远费
    private TextView price;//商家费用
    private LinearLayout orderconfrim_goods_layout;//商品信息
    private EditText leavemsg;
    private LinearLayout mLastItem;
    public SellOrderItemView(Context context) {
        super(context);
        init();
    }

    public SellOrderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SellOrderItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init(){
        addView(View.inflate(getContext(), R.layout.sell_new_order_confirm_item,null));
        shopName = (TextView) findViewById(R.id.orderconfrim_shopname);
        orderconfrim_goods_layout = (LinearLayout) findViewById(R.id.orderconfrim_goods_layout);
        mLastItem = (LinearLayout) findViewById(R.id.orderconfirm_lastItem);
        postage = (TextView) findViewById(R.id.orderconfirm_postage);
        remote = (TextView) findViewById(R.id.orderconfirm_remote);
        price = (TextView) findViewById(R.id.orderconfirm_price);
        leavemsg = (EditText) findViewById(R.id.orderconfirm_leave_message);
    }

    /**
     * A null bean leaves every view untouched.
     */
    public void setInfo(JPShopInfo bean){
        if (bean != null) {
            shopName.setText(bean.getShop_name());
            // Postage counts as free when it is empty, "0" or "0.00"; for example, "0.00" with no
            // explanation shows "包邮", while "0.0" is shown as "￥0.0".
            if (TextUtils.isEmpty(bean.getPostage()) || "0".equals(bean.getPostage()) || "0.00".equals(bean.getPostage())) {
                if (!TextUtils.isEmpty(bean.getPostage_explain())) {
                    postage.setText(bean.getPostage_explain());
                }else {
                    postage.setText("包邮");
                }
                // When postage is free, any explanation is already shown in the postage field, so
                // the remote-fee line is hidden.
                remote.setVisibility(View.GONE);
            }else {
                postage.setText("￥"+bean.getPostage());
                // When postage is charged, the explanation moves to the remote-fee line and hides
                // it if empty.
                setTextView(remote,bean.getPostage_explain(),bean.getPostage_explain());
            }

            List<JPShopGoods> goods = bean.getGoods();
            if (goods != null) {
                for (int i = 0; i < goods.size(); i++) {
                    // One goods row is added per entry, in list order, under the goods layout.
                    SellOrderGoodsItemView goodsItem = new SellOrderGoodsItemView(getContext());
                    goodsItem.setInfo(goods.get(i));
                    orderconfrim_goods_layout.addView(goodsItem);
                }
            }
            price.setText("￥"+bean.getShop_subtotal());
            leavemsg.setText(bean.getLeave_msg());
            // The message box accepts at most 50 characters.
            leavemsg.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
            // The watcher is attached after setText, so loading the stored message does not
            // trigger a write-back.
            leavemsg.addTextChangedListener(new MyTextWatcher(leavemsg, bean));
        }
    }

    /**
     * str1 decides whether the view is shown, and str2 is the text that is displayed.
     */
    private void setTextView(TextView tv, String str1, String str2) {
        if (!TextUtils.isEmpty(str1)) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(str2);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the final text of every edit into the bean's leave_msg; the other two callbacks are
     * empty.
     */
    private class MyTextWatcher implements TextWatcher {
        private EditText edit;
        private JPShopInfo bean;
        public MyTextWatcher(EditText edit,JPShopInfo bean){
            this.edit = edit;
            this.bean = bean;
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void afterTextChanged(Editable s) {
            bean.setLeave_msg(s.toString());
        }

    }

    @Override
    public void onClick(View v) {

    }
}
