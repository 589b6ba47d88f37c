/*
 * Shows two collapsible pickers on the order-confirm page, one for delivery time and one for
 * express company. setViewInfo fills each picker from the bean's list and preselects the first
 * entry, both as the checked row and as the stored value (describeValue or expressCode). An item
 * tap updates the header text and the stored value, then runs the same toggle as a header tap.
 * Opening a panel asks the presenter to scrollToBottom, and closing it calls removeSuspend.
 * getExpressCode and getDescribeValue expose the current choices.
 */
package com.pelvolin.ui.orderpay.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.base.ib.view.JPListView;
import com.pelvolin.ui.R;
import com.pelvolin.ui.orderpay.adapter.JPDeliveryTimeAdapter;
import com.pelvolin.ui.orderpay.adapter.JPExpressAdapter;
import com.pelvolin.ui.orderpay.bean.CompanyBean;
import com.pelvolin.ui.orderpay.bean.DeliveryTimeBean;
import com.pelvolin.ui.orderpay.bean.JPOrderConfirmBean;
import com.pelvolin.ui.orderpay.manager.IOrderConfirmActivityPresenter;

import java.util.List;

public class SellOrderComfirmLastView extends FrameLayout implements View.OnClickListener {
    private JPListView expressListView;
    private JPListView deliveryTimeistView;
    private TextView jp_orderconfirm_tv_lefttitle, jp_orderconfirm_tv_righttitle, jp_orderconfirm_tv_express_bottomtips, jp_orderconfirm_deliverytime_tv_righttitle;
    private View jp_orderconfirm_express_line, jp_orderconfirm_deliverytime_line;
    private LinearLayout jp_orderconfirm_express_layout, jp_orderconfirm_deliverytime_layout, jp_orderconfirm_deliverytime_hidden_layout, sell_order_confir_express_layout;
    /**
     * Open-state flags flipped by the toggle methods. They start false, meaning collapsed, and
     * setViewInfo does not reset them.
     */
    private boolean deliveryTimeIsOpen = false, ExpressIsOpen = false;
    /**
     * Must be set through setViewInfo before any header or item tap, because both toggle methods
     * call it without a null check.
     */
    private IOrderConfirmActivityPresenter mPresenter;
    /**
     * The current express choice. It is null until a non-empty company list arrives, and it keeps
     * its old value if a later list is empty.
     */
    private String expressCode;
    /**
     * The current delivery-time value. It is 0 until a non-empty list arrives, and it keeps its
     * old value if a later list is empty.
     */
    private int describeValue;

    private String TAG = "OrderConfirmActivity.SellOrderComfirmLastView";

    public SellOrderComfirmLastView(Context context) {
        super(context);
        init();
    }

    public SellOrderComfirmLastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SellOrderComfirmLastView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addView(LayoutInflater.from(getContext()).inflate(R.layout.sell_order_confirm_lastview, this, false));

        jp_orderconfirm_deliverytime_layout = (LinearLayout) findViewById(R.id.jp_orderconfirm_deliverytime_layout);
        // The header layouts stay local because they only need a click listener. The toggles
        // change the other views.
        RelativeLayout jp_orderconfirm_deliverytime_top_layout = (RelativeLayout) findViewById(R.id.jp_orderconfirm_deliverytime_top_layout);
        jp_orderconfirm_deliverytime_top_layout.setOnClickListener(this);
        jp_orderconfirm_deliverytime_tv_righttitle = (TextView) findViewById(R.id.jp_orderconfirm_deliverytime_tv_righttitle);
        jp_orderconfirm_deliverytime_line = findViewById(R.id.jp_orderconfirm_deliverytime_line);
        jp_orderconfirm_deliverytime_hidden_layout = (LinearLayout) findViewById(R.id.jp_orderconfirm_deliverytime_hidden_layout);
        deliveryTimeistView = (JPListView) findViewById(R.id.jp_orderconfirm_deliverytime_listView);

        RelativeLayout jp_orderconfirm_express_top_layout = (RelativeLayout) findViewById(R.id.jp_orderconfirm_express_top_layout);
        jp_orderconfirm_express_top_layout.setOnClickListener(this);
        jp_orderconfirm_tv_lefttitle = (TextView) findViewById(R.id.jp_orderconfirm_tv_lefttitle);
        jp_orderconfirm_tv_righttitle = (TextView) findViewById(R.id.jp_orderconfirm_tv_righttitle);
        jp_orderconfirm_tv_express_bottomtips = (TextView) findViewById(R.id.jp_orderconfirm_tv_express_bottomtips);
        jp_orderconfirm_express_line = findViewById(R.id.jp_orderconfirm_express_line);
        sell_order_confir_express_layout = (LinearLayout) findViewById(R.id.sell_order_confir_express_layout);
        jp_orderconfirm_express_layout = (LinearLayout) findViewById(R.id.jp_orderconfirm_express_layout);
        expressListView = (JPListView) findViewById(R.id.sell_order_confirm_listView);
    }

    public void setViewInfo(final JPOrderConfirmBean orderConfirmBean, IOrderConfirmActivityPresenter mPresenter) {
        this.mPresenter = mPresenter;

        final List<DeliveryTimeBean> deliveryTimeBeanList = orderConfirmBean.getDeliveryTimeList();
        if (!MiscUtils.isEmpty(deliveryTimeBeanList)) {
            jp_orderconfirm_deliverytime_layout.setVisibility(VISIBLE);
            // The first entry sets the initial label and value. For example, entries A with value
            // 1 and B with value 2 give describeValue 1 until the user taps B.
            String describe = deliveryTimeBeanList.get(0).getDescribe();
            describeValue = deliveryTimeBeanList.get(0).getDescribeValue();
            // An empty describe leaves whatever label text was already there.
            if (!TextUtils.isEmpty(describe)) {
                jp_orderconfirm_deliverytime_tv_righttitle.setText(describe);
            }

            // Single-choice mode lets setItemChecked mark row 0 now, and a later tap moves the
            // check to the tapped row.
            deliveryTimeistView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            deliveryTimeistView.setAdapter(new JPDeliveryTimeAdapter(getContext(), deliveryTimeBeanList));
            deliveryTimeistView.setItemChecked(0, true);
            deliveryTimeistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The tap position is used directly as an index into the same list given to
                    // the adapter.
                    DeliveryTimeBean deliverTimeBean = deliveryTimeBeanList.get(position);
                    jp_orderconfirm_deliverytime_tv_righttitle.setText(deliverTimeBean.getDescribe());
                    describeValue = deliverTimeBean.getDescribeValue();
                    // Uses the same toggle as the header, so a pick made while the panel is open
                    // collapses it and calls removeSuspend.
                    deliveryTimeClick();
                    StatistFacade.logEventWithLabel("click_temai_pay_deliverytime", String.valueOf(describeValue));
                }
            });
        } else {
            // The delivery-time section is removed with GONE, while an empty company list only
            // makes its section INVISIBLE and so keeps its space.
            jp_orderconfirm_deliverytime_layout.setVisibility(GONE);
        }
        final List<CompanyBean> companyBeanList = orderConfirmBean.getCompanyList();
        if (!MiscUtils.isEmpty(companyBeanList)) {
            jp_orderconfirm_express_layout.setVisibility(VISIBLE);
            jp_orderconfirm_tv_lefttitle.setText(orderConfirmBean.getLeftTitle());
            jp_orderconfirm_tv_righttitle.setText(orderConfirmBean.getRightTitle());
            jp_orderconfirm_tv_express_bottomtips.setText(orderConfirmBean.getBottomTips());
            // The first company's code is the default choice until the user taps another row.
            expressCode = companyBeanList.get(0).getExpressCode();

            expressListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            expressListView.setAdapter(new JPExpressAdapter(getContext(), companyBeanList));
            expressListView.setItemChecked(0, true);
            expressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    CompanyBean companyBean = companyBeanList.get(position);
                    jp_orderconfirm_tv_righttitle.setText(companyBean.getExpressName());
                    expressCode = companyBean.getExpressCode();
                    expressClick();
                    StatistFacade.logEventWithLabel("click_temai_pay_express", expressCode);
                }
            });
        } else {
            // INVISIBLE keeps the express section's space in the layout, unlike the GONE used for
            // delivery time.
            jp_orderconfirm_express_layout.setVisibility(INVISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        // Both header rows route here, and each id maps to its own toggle.
        if (v.getId() == R.id.jp_orderconfirm_deliverytime_top_layout) {
            //快递时间
            deliveryTimeClick();
        } else if (v.getId() == R.id.jp_orderconfirm_express_top_layout) {
            //配送方式
            expressClick();
        }
    }

    /**
     * Toggles the delivery-time panel. Opening shows the up arrow, the divider and the hidden list
     * area, then scrolls to the bottom. Closing restores the down arrow, hides both and calls
     * removeSuspend.
     */
    private void deliveryTimeClick() {
        if (deliveryTimeIsOpen == false) {
            deliveryTimeIsOpen = true;
            Drawable drawable = getResources().getDrawable(R.drawable.icon_arrow_up);
            // setCompoundDrawables draws using the drawable's current bounds, so without setting
            // them here the arrow would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            jp_orderconfirm_deliverytime_tv_righttitle.setCompoundDrawables(null, null, drawable, null);
            jp_orderconfirm_deliverytime_line.setVisibility(View.VISIBLE);
            jp_orderconfirm_deliverytime_hidden_layout.setVisibility(View.VISIBLE);
            mPresenter.scrollToBottom();
        } else {
            deliveryTimeIsOpen = false;
            Drawable drawable = getResources().getDrawable(R.drawable.ic_common_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            jp_orderconfirm_deliverytime_tv_righttitle.setCompoundDrawables(null, null, drawable, null);
            jp_orderconfirm_deliverytime_line.setVisibility(View.GONE);
            jp_orderconfirm_deliverytime_hidden_layout.setVisibility(View.GONE);
            mPresenter.removeSuspend();
        }
    }

    /**
     * Same toggle pattern as deliveryTimeClick, applied to the express views and driven by the
     * ExpressIsOpen flag.
     */
    private void expressClick() {
        if (ExpressIsOpen == false) {
            ExpressIsOpen = true;
            Drawable drawable = getResources().getDrawable(R.drawable.icon_arrow_up);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            jp_orderconfirm_tv_righttitle.setCompoundDrawables(null, null, drawable, null);
            jp_orderconfirm_express_line.setVisibility(View.VISIBLE);
            sell_order_confir_express_layout.setVisibility(View.VISIBLE);
            mPresenter.scrollToBottom();
        } else {
            ExpressIsOpen = false;
            Drawable drawable = getResources().getDrawable(R.drawable.ic_common_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            jp_orderconfirm_tv_righttitle.setCompoundDrawables(null, null, drawable, null);
            jp_orderconfirm_express_line.setVisibility(View.GONE);
            sell_order_confir_express_layout.setVisibility(View.GONE);
            mPresenter.removeSuspend();
        }
    }

    /**
     * Returns the first company's code until the user picks another, or null if no non-empty list
     * has been given.
     */
    public String getExpressCode() {
        return expressCode;
    }

    /**
     * Returns the first entry's value until the user picks another, or 0 if no non-empty list has
     * been given.
     */
    public int getDescribeValue() {
        return describeValue;
    }
}
