/*
 * Shows a payment failure panel with a hint line and two actions. setViewDate stores the
 * PayResultPresenter and can replace the hint; the order action then passes the presenter's order
 * number to its startOrderDetailAct, so setViewDate must be called before that tap. The
 * customer-service action opens a dialog offering phone support, online support or cancel, and
 * each choice dismisses the dialog before doing anything else.
 */
package com.pelvolin.ui.orderpay.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.ib.statist.StatistFacade;
import com.base.http.utils.AppConfig;
import com.base.http.utils.UrlUtils;
import com.base.ib.view.CustomDialog;
import com.pelvolin.ui.R;
import com.pelvolin.ui.orderpay.manager.PayResultPresenter;
import com.pelvolin.ui.orderpay.manager.SellUtils;

public class PayResultErrorView extends FrameLayout implements View.OnClickListener {

    private TextView resulttips;
    private PayResultPresenter mPresenter;

    public PayResultErrorView(Context context) {
        super(context);
        init();
    }

    public PayResultErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PayResultErrorView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        init();
    }

    /**
     * The layout is inflated without a parent and then added as this view's only child.
     */
    private void init() {
        addView(View.inflate(getContext(), R.layout.sell_pay_result_error, null));

        resulttips = (TextView) findViewById(R.id.pay_result_order_timeout_order_tips);

        TextView customerService = (TextView) findViewById(R.id.contact_customer_service);
        TextView order = (TextView) findViewById(R.id.contact_order);

        customerService.setOnClickListener(this);
        order.setOnClickListener(this);
    }

    /**
     * A null or empty hint leaves the text the layout already shows in place.
     */
    public void setViewDate(PayResultPresenter presenter, String hint) {
        mPresenter = presenter;
        if (!TextUtils.isEmpty(hint)) {
            resulttips.setText(hint);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.contact_customer_service) {// 联系客服
            showContactDialog(getContext());
        } else if (v.getId() == R.id.contact_order) {
            // Opens order detail for the presenter's own order number, passing the fixed value 2
            // along with it.
            mPresenter.startOrderDetailAct(mPresenter.getOrder_no(), 2);
        }
    }

    /**
     * Builds the dialog around a freshly inflated layout and shows it; the three option views come
     * from that layout, so their handlers can still be wired after show.
     */
    public void showContactDialog(final Context mContext) {
        final CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        View view_ = LayoutInflater.from(mContext).inflate(R.layout.sell_contact_dailog, null);

        builder.setCancelable(false);
        builder.setContentView(view_);
        builder.setCanceledOnTouchOutside(true);
        final CustomDialog dialog = builder.create();
        dialog.show();
        View tel = view_.findViewById(R.id.tel_customer);
        View online = view_.findViewById(R.id.online_customer);
        View cancel = view_.findViewById(R.id.cancel);

        // The phone option logs a statistics event and then hands the service phone number from
        // AppConfig to SellUtils.
        tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
                StatistFacade.logEventWithLabel("click_claimdetails_popup-servicephone", "");
                SellUtils.getInstance().startServiceOnlinePhone(mContext, AppConfig.getInstance(mContext).getServicePhone());
            }
        });

        // The online option opens the online-service URL from AppConfig in a web view, then logs
        // its own statistics event.
        online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
                UrlUtils.openWebView(AppConfig.getInstance(mContext).getOnlineServiceUrl(), 0, false, -1);
                StatistFacade.logEventWithLabel("click_claimdetails_popup-serviceonline", "");
            }
        });

        // Cancel only closes the dialog, with no statistics event and no further action.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
    }
}
