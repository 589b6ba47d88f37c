/*
 * Shows the logistics company and waybill number from a JPLogisticsBean, plus a fallback message
 * when the bean has no trace messages. Each setupViews call inflates a fresh layout and rebinds
 * the three text fields to it.
 */
package com.pelvolin.ui.delivery.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.delivery.bean.JPLogisticsBean;

//物流信息view
public class SellDeliveryInfoView extends LinearLayout {
    private TextView company;
    private TextView no;
    private TextView msg;

    public SellDeliveryInfoView(Context context) {
        super(context);
    }

    public SellDeliveryInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SellDeliveryInfoView(Context context, AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public View initViews() {
        View view = View.inflate(getContext(), R.layout.sell_delivery_info_view, null);
        company = ((TextView) view.findViewById(R.id.company));
        no = ((TextView) view.findViewById(R.id.no));
        msg = ((TextView) view.findViewById(R.id.msg));
        return view;
    }

    /**
     * Clearing happens before the null check, so a null bean leaves the view empty and removes any
     * earlier content.
     */
    public void setupViews(JPLogisticsBean bean, String tipMsg) {
        removeAllViews();
        if (bean != null) {
            View view = initViews();

            //物流
            String companyStr = "物流公司：";
            // An empty or null name leaves only the "物流公司：" label. The waybill number below
            // follows the same rule.
            if (!TextUtils.isEmpty(bean.getCompanyname())) {
                companyStr += bean.getCompanyname();
            }
            company.setText(companyStr);

            //运单编号
            String noStr = "运单编号：";
            if (!TextUtils.isEmpty(bean.getExpress_no())) {
                noStr += bean.getExpress_no();
            }
            no.setText(noStr);

            // The message line shows only when there are no trace messages. It uses tipMsg when
            // that is non-empty and otherwise the string resource.
            if (bean.getMsgs() == null || bean.getMsgs().isEmpty()) {
                msg.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(tipMsg)) {
                    msg.setText(tipMsg);
                } else {
                    msg.setText(getContext().getString(R.string.sell_not_logistics_info));
                }
            } else {
                msg.setVisibility(View.GONE);

            }

            addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        }
    }
}
