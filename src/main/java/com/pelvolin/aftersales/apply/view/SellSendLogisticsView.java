/*
 * Shows the delivery address, receiver name and phone from the pickup bean's buyer info, with an
 * optional button that asks the presenter to change the address. Each setupViews call discards the
 * previous content, then inflates and fills a fresh copy.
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
import com.pelvolin.aftersales.apply.manager.PickupPresenter;

public class SellSendLogisticsView extends LinearLayout implements View.OnClickListener {

    /**
     * The isShowBtn value that makes the change-address button visible.
     */
    private static final String SHOW_UPDATE_BTN = "1";
    private PickupPresenter presenter;
    private TextView sell_address;
    private TextView sell_receive;
    private TextView sell_tel;
    private TextView update_address;

    public SellSendLogisticsView(Context context) {
        super(context);
    }

    public SellSendLogisticsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SellSendLogisticsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run before builderViews, which writes into the views found here; inflating with no
     * parent leaves the layout params to addView.
     */
    public View initViews(){
        View v = LayoutInflater.from(getContext()).inflate(R.layout.aftersales_send_logistics_view, null);
        update_address = (TextView) v.findViewById(R.id.update_address);
        sell_address = (TextView) v.findViewById(R.id.sell_address);
        sell_receive = (TextView) v.findViewById(R.id.sell_receive);
        sell_tel = (TextView) v.findViewById(R.id.sell_tel);
        update_address = (TextView) v.findViewById(R.id.update_address);
        update_address.setOnClickListener(this);
        return v;
    }

    /**
     * presenter.pickupBean must be non-null; SellSendInfoView calls this only after checking it.
     * Missing buyer info hides the view.
     */
    public void setupViews(PickupPresenter presenter){
        this.presenter = presenter;
        if(presenter.pickupBean.getBuyerInfo() == null) {
           setVisibility(GONE);
           return;
        }
        setVisibility(VISIBLE);
        // Removing the old content first keeps repeated calls from stacking copies.
        removeAllViews();
        View v = initViews();
        builderViews(presenter.pickupBean.getBuyerInfo());
        addView(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Province, city, area and street are joined in that order with no separator, skipping empty
     * parts. An empty field leaves the text from the freshly inflated layout in place instead of
     * clearing it.
     */
    public void builderViews(AftersalesBuyerInfoBean addressMap){
        StringBuilder strBuf = new StringBuilder();
        if(!TextUtils.isEmpty(addressMap.getCurprovince())) strBuf.append(addressMap.getCurprovince());
        if(!TextUtils.isEmpty(addressMap.getCurcity())) strBuf.append(addressMap.getCurcity());
        if(!TextUtils.isEmpty(addressMap.getCurarea())) strBuf.append(addressMap.getCurarea());
        if(!TextUtils.isEmpty(addressMap.getAddress())) strBuf.append(addressMap.getAddress());
        if(SHOW_UPDATE_BTN.equals(addressMap.getIsShowBtn())){
            update_address.setVisibility(VISIBLE);
        }else{
            update_address.setVisibility(GONE);
        }
        if(!TextUtils.isEmpty(strBuf.toString())) sell_address.setText(strBuf.toString());
        if(!TextUtils.isEmpty(addressMap.getName())) sell_receive.setText(addressMap.getName());
        if(!TextUtils.isEmpty(addressMap.getMobile())) sell_tel.setText(addressMap.getMobile());
    }

    @Override
    public void onClick(View v) {
        // The listener is set in initViews; presenter is the one from the setupViews call that
        // created this button.
        if(v.getId() == R.id.update_address){
            presenter.updatePickupAddress();
        }
    }
}
