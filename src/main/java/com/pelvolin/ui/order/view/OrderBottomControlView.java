/*
 * Shows the bottom bar of an order-list item: the bar holds a total label and two buttons. Binding
 * an item writes "¥" plus the paid amount and hides both buttons while keeping their space.
 */
package com.pelvolin.ui.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.order.bean.NewOrderItemBean;
import com.pelvolin.ui.order.manager.OrderListActivityPresenter;

public class OrderBottomControlView extends FrameLayout {
    private TextView leftBtn;
    private TextView rightBtn;
    private TextView total;
    private TextView severalDelivery;
    private NewOrderItemBean itemData;
    private TextView[] buttons;

    public OrderBottomControlView(Context context) {
        super(context);
        init();
    }

    public OrderBottomControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderBottomControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Being clickable means the bar consumes taps on itself, so they are not passed on to the
        // parent item.
        setClickable(true);
        // Inflated with a null parent, so the layout params on the XML root are dropped and
        // FrameLayout's default params apply.
        addView(View.inflate(getContext(), R.layout.sell_order_list_item_bottm, null));

        total = (TextView) findViewById(R.id.total);
        leftBtn = (TextView) findViewById(R.id.left_btn);
        rightBtn = (TextView) findViewById(R.id.right_btn);
        severalDelivery = (TextView) findViewById(R.id.several_delivery);

        // Holds the left and right buttons at indexes 0 and 1.
        buttons = new TextView[2];
        buttons[0] = leftBtn;
        buttons[1] = rightBtn;
    }

    /** The order list's binding; the list's presenter has no part in this bar. */
    public void setDataInfo(OrderListActivityPresenter presenter, NewOrderItemBean itemBean) {
        setDataInfo(itemBean);
    }

    public void setDataInfo(NewOrderItemBean itemBean) {
        this.itemData = itemBean;

        // itemBean and its info must be non-null; the amount is concatenated exactly as the getter
        // returns it.
        total.setText("¥" + itemBean.getInfo().getPay_amount());
        // INVISIBLE rather than GONE keeps the buttons' space, so the total label does not shift.
        leftBtn.setVisibility(View.INVISIBLE);
        rightBtn.setVisibility(View.INVISIBLE);
    }

}
