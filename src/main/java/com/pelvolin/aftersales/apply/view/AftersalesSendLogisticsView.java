/*
 * Shows the buyer's pickup address, name and phone for a return, with an edit button. setupViews
 * must run first: it stores the buyer info and presenter, inflates the layout and fills it.
 * updateView later swaps in new buyer info and refills the same views in place. Tapping the edit
 * button hands the current buyer info to the presenter.
 */
package com.pelvolin.aftersales.apply.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.apply.bean.AftersalesBuyerInfoBean;
import com.pelvolin.aftersales.detail.bean.AftersalesRefundInfoBean;
import com.pelvolin.aftersales.detail.manager.RefundInfoPresenter;

/**
 * Description :退货物流
 */
public class AftersalesSendLogisticsView extends LinearLayout implements View.OnClickListener {
    private AftersalesBuyerInfoBean buyerInfo;
    private TextView sell_address, sell_receive, sell_tel, update_address;
    private View mView;
    private RefundInfoPresenter presenter;

    public AftersalesSendLogisticsView(Context context) {
        super(context);
    }

    public AftersalesSendLogisticsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AftersalesSendLogisticsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs again on each setupViews, so the listener and field references always point at the
     * newest inflated layout.
     */
    public View initViews() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.aftersales_send_logistics_view, null);
        update_address = (TextView) mView.findViewById(R.id.update_address);
        sell_address = (TextView) mView.findViewById(R.id.sell_address);
        sell_receive = (TextView) mView.findViewById(R.id.sell_receive);
        sell_tel = (TextView) mView.findViewById(R.id.sell_tel);

        update_address = (TextView) mView.findViewById(R.id.update_address);
        update_address.setOnClickListener(this);
        return mView;
    }

    public void setupViews(AftersalesRefundInfoBean aftersalesRefundInfoBean, RefundInfoPresenter presenter) {
        // A missing bean or buyer info hides the whole view and leaves the earlier state
        // untouched.
        if (aftersalesRefundInfoBean != null && aftersalesRefundInfoBean.getBuyerInfo() != null) {
            buyerInfo = aftersalesRefundInfoBean.getBuyerInfo();
            this.presenter = presenter;
            setVisibility(View.VISIBLE);
            removeAllViews();
            View view = initViews();
            builderViews();
            addView(view, -1, -2);
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when no layout has been inflated yet; otherwise buyerInfo must not be null.
     */
    public void builderViews() {
        if (mView != null) {
            // Parts are joined with no separator; e.g. province "A", city "B", an empty area and
            // street "C" give "ABC".
            StringBuffer address = new StringBuffer();
            if (!TextUtils.isEmpty(buyerInfo.getCurprovince())) {
                address.append(buyerInfo.getCurprovince());
            }
            if (!TextUtils.isEmpty(buyerInfo.getCurcity())) {
                address.append(buyerInfo.getCurcity());
            }
            if (!TextUtils.isEmpty(buyerInfo.getCurarea())) {
                address.append(buyerInfo.getCurarea());
            }
            if (!TextUtils.isEmpty(buyerInfo.getAddress())) {
                address.append(buyerInfo.getAddress());
            }
            // Only the string "1" shows the edit button; null or any other value hides it.
            if ("1".equals(buyerInfo.getIsShowBtn())) {
                update_address.setVisibility(View.VISIBLE);
            } else {
                update_address.setVisibility(View.GONE);
            }
            setupText(sell_address, address.toString());
            setupText(sell_receive, buyerInfo.getName());
            setupText(sell_tel, buyerInfo.getMobile());
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the field's space, so the layout does not shift when a
     * value is empty.
     */
    public void setupText(TextView view, String data) {
        if (!TextUtils.isEmpty(data)) {
            view.setText(data);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.update_address) {//修改地址
            // Uses the presenter stored by setupViews.
            presenter.clickUpdatelPickupAddress(buyerInfo);
        }
    }

    /**
     * 更新买家地址信息
     *
     * @param buyerInfo
     */
    public void updateView(final AftersalesBuyerInfoBean buyerInfo) {
        // Does not re-inflate; if the layout exists, the new info must not be null.
        this.buyerInfo = buyerInfo;
        builderViews();
    }
}
