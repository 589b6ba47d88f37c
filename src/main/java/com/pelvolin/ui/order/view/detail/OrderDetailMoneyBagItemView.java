/*
 * Shows the wallet payment row of an order detail screen and reports when the user switches wallet
 * use on or off. setData fills the row from the bean's purse data and pay-tip data while the
 * change listener is detached, so these programmatic updates fire no callbacks. The switch's
 * checked state is the inverse of wallet selection, and setMoneybagSelected, isCheckMoneyBag and
 * onCheckedChanged all apply this inversion.
 */
package com.pelvolin.ui.order.view.detail;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.ib.view.SwitchButton;
import com.pelvolin.ui.R;
import com.pelvolin.ui.order.bean.NewOrderDetailBean;
import com.pelvolin.ui.order.manager.OrderDetailActivityPresenter;

/**
 * 订单详情-钱包模块
 *
 */
public class OrderDetailMoneyBagItemView extends FrameLayout implements CompoundButton.OnCheckedChangeListener {
    private NewOrderDetailBean bean;
    private SwitchButton isCheckButton;
    private TextView pay_purse_title;
    private View line;
    private TextView pay_purse_amount;
    private View pay_purse;

    public OrderDetailMoneyBagItemView(Context context) {
        super(context);
        init();
    }

    public OrderDetailMoneyBagItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderDetailMoneyBagItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Returns the wallet selection, which is the negation of the switch state; after
     * setMoneybagSelected(true) the switch is unchecked and this returns true.
     */
    public boolean isCheckMoneyBag() {
        return !isCheckButton.isChecked();
    }

    public void setOnMoneyBagCheckListener(OnMoneyBagCheckListener onMoneyBagCheckListener) {
        this.onMoneyBagCheckListener = onMoneyBagCheckListener;
    }

    /**
     * Optional outside observer; onCheckedChanged skips it when it is null.
     */
    private OnMoneyBagCheckListener onMoneyBagCheckListener;

    private void init() {
        addView(View.inflate(getContext(), R.layout.orderdetail_moneybay_item_layout, null));
        pay_purse = findViewById(R.id.pay_purse);
        line = findViewById(R.id.line);
        pay_purse_title = (TextView) findViewById(R.id.pay_purse_title);
        isCheckButton = (SwitchButton) findViewById(R.id.pay_purse_selected);
        pay_purse_amount = (TextView) findViewById(R.id.pay_purse_amount);

    }

    public void setData(NewOrderDetailBean bean, OrderDetailActivityPresenter activityPresenter) {
        // Detaching first means the setChecked and toggle calls below cannot reach
        // onCheckedChanged and start a reload.
        isCheckButton.setOnCheckedChangeListener(null);
        this.activityPresenter = activityPresenter;
        this.bean = bean;
        boolean isPayTips = false;
        // The row is shown only for purse type "15". Any other type hides the row and divider and
        // sets isPayTips so the amount text can be hidden too.
        if (bean.getPay().getJpPurse().getType().equals("15")) {
            pay_purse.setVisibility(VISIBLE);
            line.setVisibility(VISIBLE);
            pay_purse_title.setText(Html.fromHtml(bean.getPay().getJpPurse().getMsg()));
            // Status 1000 or 1003 enables the switch with dark text and 1002 disables it with grey
            // text; any other status leaves the previous enabled state and color.
            if (bean.getPay().getJpPurse().getStatus() == 1000) {
                isCheckButton.setEnabled(true);
                pay_purse_title.setTextColor(Color.parseColor("#333333"));
            } else if (bean.getPay().getJpPurse().getStatus() == 1002) {
                isCheckButton.setEnabled(false);
                setMoneybagSelected(false);
                pay_purse_title.setTextColor(Color.parseColor("#999999"));
            } else if (bean.getPay().getJpPurse().getStatus() == 1003) {
                isCheckButton.setEnabled(true);
                pay_purse_title.setTextColor(Color.parseColor("#333333"));
            }
            // The checked flag then sets the final selection, overriding the unselected state
            // chosen for status 1002.
            if (bean.getPay().getJpPurse().getChecked() == 1) {
                setMoneybagSelected(true);
            } else {
                setMoneybagSelected(false);
            }
            // The listener is reattached only in this branch, so user changes reach
            // onCheckedChanged only while the row is shown.
            isCheckButton.setOnCheckedChangeListener(this);
        } else {
            setMoneybagSelected(false);
            pay_purse.setVisibility(GONE);
            line.setVisibility(GONE);
            isPayTips = true;
        }
        if (!TextUtils.isEmpty(bean.getMoneyBean().getPayTipsBean().getTop())) {
            pay_purse_amount.setVisibility(VISIBLE);
            line.setVisibility(VISIBLE);
            pay_purse_amount.setText(Html.fromHtml(bean.getMoneyBean().getPayTipsBean().getTop()));
        } else {
            // With the purse row shown and no top tip, the amount view keeps the visibility it had
            // before.
            if (isPayTips) {
                pay_purse_amount.setVisibility(GONE);
            }
        }
    }

    private OrderDetailActivityPresenter activityPresenter;

    /**
     * 设置钱包选中
     *
     * @param isSelected
     */
    public void setMoneybagSelected(boolean isSelected) {
        // Calling setChecked and then toggle leaves the switch opposite to the argument: true
        // gives unchecked and false gives checked.
        isCheckButton.setChecked(isSelected);
        isCheckButton.toggle();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The presenter reloads only when the status is not 1002 and has_discount is "1". The
        // second argument is the wallet selection, !isChecked.
        if (bean.getPay().getJpPurse().getStatus() != 1002) {
            if (bean.getPay().getJpPurse().getHas_discount().equals("1")) {
                activityPresenter.doLoadData(true, !isChecked);
            }
        }
        if(onMoneyBagCheckListener != null){
            onMoneyBagCheckListener.onCheck(!isChecked);
        }
    }

    public interface OnMoneyBagCheckListener {
        void onCheck(boolean isOrigin);
    }
}
