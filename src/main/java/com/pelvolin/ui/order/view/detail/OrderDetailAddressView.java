/*
 * Shows an order's contact name, masked phone and full address, plus an optional change-address
 * button whose tap calls the presenter's clickModifyAddressButton. setData stores the presenter,
 * so it must run before the button can be tapped.
 */
package com.pelvolin.ui.order.view.detail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.order.bean.NewOrderDetailBean;
import com.pelvolin.ui.order.manager.OrderDetailActivityPresenter;

public class OrderDetailAddressView extends FrameLayout implements View.OnClickListener {

    private TextView name;
    private TextView mobile;
    private TextView address;
    private TextView add_address;

    private OrderDetailActivityPresenter activityPresenter;

    public OrderDetailAddressView(Context context) {
        super(context);
        init();
    }

    public OrderDetailAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderDetailAddressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View view = View.inflate(getContext(), R.layout.sell_order_detail_address, null);
        this.addView(view);

        name = (TextView) findViewById(R.id.name);
        mobile = (TextView) findViewById(R.id.mobile);
        address = (TextView) findViewById(R.id.address);
        add_address = (TextView) findViewById(R.id.add_address);

        add_address.setOnClickListener(this);
    }

    public void setData(NewOrderDetailBean bean, OrderDetailActivityPresenter presenter){
        this.activityPresenter = presenter;
        name.setText(bean.getContact().getUser());
        // The raw mobile number is never displayed; it goes through MiscUtils.maskPhone first.
        mobile.setText(MiscUtils.maskPhone(bean.getContact().getMobile()));
        // The region part and the street part are joined with no separator; a null part would
        // appear as the text "null" through string concatenation.
        address.setText(bean.getContact().getPca() + bean.getContact().getAddress());

        // Visibility depends on getBtn(), but the label comes from getBtnTxt(). An empty btn hides
        // the button whatever its text, and a non-empty btn shows it even with empty text.
        if(TextUtils.isEmpty(bean.getExtra().getChangeAddress().getBtn())){
            add_address.setVisibility(View.GONE);
        }else {
            add_address.setVisibility(View.VISIBLE);
            add_address.setText(bean.getExtra().getChangeAddress().getBtnTxt());
        }
    }

    @Override
    public void onClick(View v) {
        activityPresenter.clickModifyAddressButton();
    }
}
