/*
 * Shows the delivery address section of the score exchange confirm screen. setData picks the
 * selected address from the bean's list, shows it in a summary row, passes the full list to
 * AddressListView, and reports the chosen id to the presenter. Tapping the summary row either
 * calls the presenter's no-address handler or swaps the row for the list. The list's close
 * callback swaps it back, and its modify callback stores the new address and asks the presenter to
 * reload with that id. deliverInfo is the shared state that these paths read and write, so setData
 * must run before any click or callback because they all call mActivityPresenter.
 */
package com.pelvolin.ui.score.view.scroreconfirm;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.pelvolin.ui.address.view.AddressListView;
import com.pelvolin.ui.order.manager.SelectAddressManager;
import com.pelvolin.ui.score.bean.ScoreExchangeConfirmBean;
import com.pelvolin.ui.score.manager.ScoreExchangeConfirmPresenter;

import java.util.List;

public class ConfirmAddressView extends FrameLayout implements View.OnClickListener,
        AddressListView.OnCloseAddressListener,
        AddressListView.OnModifyAddressListener {

    private TextView addressName;
    private TextView addressTel;
    private TextView addressDetail;
    private RelativeLayout addressNone, addressLl;
    private AddressListView addressList;
    private TextView otherAddress;
    private RelativeLayout addressRl;

    private ScoreExchangeConfirmBean mBean;
    private ScoreExchangeConfirmPresenter mActivityPresenter;

    /**
     * Currently chosen address; null means none. onClick uses it to choose a branch, and getAddId
     * and getModifyAddId read their id from it.
     */
    private JPDeliverInfo deliverInfo;

    public ConfirmAddressView(Context context) {
        super(context);
        init();
    }

    public ConfirmAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ConfirmAddressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        View view = View.inflate(getContext(), R.layout.sell_confirm_address, null);
        // The inflated layout must be added before the findViewById calls below, because they
        // search this frame's children and would find nothing before addView.
        addView(view);
        addressRl = (RelativeLayout) findViewById(R.id.orderconfirm_detail);
        addressRl.setOnClickListener(this);
        addressLl = (RelativeLayout) findViewById(R.id.orderconfirm_addressLl);
        addressName = (TextView) findViewById(R.id.orderconfirm_address_name);
        addressTel = (TextView) findViewById(R.id.orderconfirm_address_tel);
        addressDetail = (TextView) findViewById(R.id.orderconfirm_address_addr);
        addressNone = (RelativeLayout) findViewById(R.id.orderconfirm_address_none);
        otherAddress = (TextView) findViewById(R.id.orderconfirm_other_address);

        addressList = (AddressListView) findViewById(R.id.orderconfirm_address_list);
        // This view registers itself for both list callbacks, so edits and closes in the list come
        // back to modifyAddress and CloseAddress.
        addressList.setOnModifyAddressLinstener(this);
        addressList.setmCloseLisetenner(this);
        addressList.setVisiable(0);
    }

    public void setData(ScoreExchangeConfirmBean bean, ScoreExchangeConfirmPresenter mActivityPresenter) {

        this.mBean = bean;
        this.mActivityPresenter = mActivityPresenter;

        List<JPDeliverInfo> addList = bean.getAddressList();

        if (!MiscUtils.isEmpty(addList)) {
            // The shown address is resolved from the bean's selected id, and that same result is
            // passed to the list so the summary and the list agree.
            JPDeliverInfo info = SelectAddressManager.getAddressFromSelectId(addList, bean.getSelectedId());


            setAddressView(info);


            addressList.setData(addList, bean.getCount(), bean.getLimitNum(), bean.getLimitTips(), info, bean.getSelectedId(), getContext(), 0);

        } else {
            // Cleared here because setAddressView(null) does not reset it. This makes getAddId
            // return "" and sends the next tap to clickNoAddress.
            deliverInfo = null;
            setAddressView(null);
        }

        // Runs on both branches, so the presenter receives "" when there is no address.
        mActivityPresenter.setAddress_id(getAddId());
    }

    /**
     * Switches between two states: the filled summary with the "other address" link, or the empty
     * placeholder. Both hide the list. Only the non-null branch stores deliverInfo.
     */
    private void setAddressView(JPDeliverInfo info) {
        if (info != null) {
            deliverInfo = info;
            this.addressRl.setVisibility(View.VISIBLE);
            this.addressLl.setVisibility(View.VISIBLE);
            this.otherAddress.setVisibility(View.VISIBLE);
            this.addressList.setVisibility(View.GONE);

            this.addressNone.setVisibility(GONE);
            this.addressName.setText(info.getUsername());
            this.addressTel.setText(MiscUtils.maskPhone(info.getMobile()));
            // The detail line joins province, city, town and street with no separators.
            this.addressDetail.setText(info.getProvince() + info.getCity() + info.getTown() + info.getAddr());
        } else {
            this.addressRl.setVisibility(View.VISIBLE);
            this.addressNone.setVisibility(View.VISIBLE);
            this.addressLl.setVisibility(View.GONE);
            this.addressList.setVisibility(View.GONE);
            this.otherAddress.setVisibility(GONE);

        }
    }

    /**
     * Returns "" when there is no address, or when its id is null or empty, because
     * TextUtils.isEmpty accepts null.
     */
    public String getAddId() {
        if (deliverInfo != null) {
            if (!TextUtils.isEmpty(deliverInfo.getId())) {
                return deliverInfo.getId();
            }
        }
        return "";
    }

    /**
     * Returns the current id only when it differs from the given one. For example, with a current
     * id of "12", passing "12" gives "" and passing "7" gives "12". With no address it gives "".
     */
    public String getModifyAddId(String id) {
        if (deliverInfo != null && !deliverInfo.getId().equals(id)) {
            return deliverInfo.getId();
        }
        return "";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.orderconfirm_detail://展开时候
                // Without an address there is nothing to list, so the presenter handles it.
                // Otherwise the summary row is hidden and the list takes its place until
                // CloseAddress reverses this.
                if (deliverInfo == null) {
                    mActivityPresenter.clickNoAddress();
                } else {
                    addressRl.setVisibility(View.GONE);
                    addressList.setVisibility(View.VISIBLE);
                }
                break;

        }
    }

    @Override
    public void modifyAddress(JPDeliverInfo info) {
        // deliverInfo is stored first so that getAddId passes the newly picked id to the reload.
        this.deliverInfo = info;
        mActivityPresenter.doLoadData(true, getAddId());
    }

    @Override
    public void CloseAddress() {
        addressList.setVisibility(View.GONE);
        addressRl.setVisibility(View.VISIBLE);
    }


}
