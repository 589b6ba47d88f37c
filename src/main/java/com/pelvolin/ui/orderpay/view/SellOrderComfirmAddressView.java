/*
 * Shows the delivery-address block of the order-confirm page and switches between a one-line
 * summary of the chosen address and an inline address list. setViewInfo finds the selected address
 * in the bean's list by id and fills the summary. When one is found, it also hands the list to
 * AddressListView and becomes that list's modify listener, so modifyAddress can store a new pick
 * and ask the presenter to reload with it. Tapping the summary opens the list in place of the
 * summary, and setViewVisiable swaps them back. Two layout listeners record the measured height of
 * each block for callers to read.
 */
package com.pelvolin.ui.orderpay.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.LogUtils;
import com.base.ib.rxHelper.APresenterView;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.pelvolin.ui.address.view.AddressListView;
import com.pelvolin.ui.orderpay.bean.JPAddressBaseBean;
import com.pelvolin.ui.orderpay.manager.OrderConfirmPresenterInf;

import java.util.List;

public class SellOrderComfirmAddressView extends FrameLayout implements View.OnClickListener ,AddressListView.OnModifyAddressListener{
    private RelativeLayout address_detailLy ;
    private RelativeLayout addressinfo;
    private TextView username;
    private TextView userTell;
    private TextView addDetail,noneAdd ;
    private TextView otherAdd;
    private AddressListView addressListView;
    private OrderConfirmPresenterInf manager;
    private JPDeliverInfo deliverInfo;
    /**
     * Pixel heights written by the global layout listeners. They stay 0 until the first layout
     * pass after setViewInfo has registered those listeners.
     */
    private int addressDetailLyHeight,addressListHeight;
    /**
     * Makes sure the two global layout listeners are added once, on the first setViewInfo call.
     * Later calls reuse them rather than stacking a new pair each time.
     */
    private boolean layoutListenersAdded;

    private String TAG = "OrderConfirmActivity.SellOrderComfirmAddressView";

    public SellOrderComfirmAddressView(Context context) {
        super(context);
        init();
    }

    public SellOrderComfirmAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SellOrderComfirmAddressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Inflated with attachToRoot false and then added, so the layout root becomes the single
        // child of this FrameLayout and the findViewById calls below search inside it.
        addView(LayoutInflater.from(getContext()).inflate(R.layout.sell_order_confirm_address, this, false));
        address_detailLy  = (RelativeLayout) findViewById(R.id.orderconfirm_address_detailLy);
        addressinfo = (RelativeLayout)findViewById(R.id.orderconfirm_addressinfo);
        username = (TextView)findViewById(R.id.orderconfirm_address_name);
        userTell = (TextView)findViewById(R.id.orderconfirm_address_tel) ;
        addDetail = (TextView) findViewById(R.id.orderconfirm_address_addressDetail);
        otherAdd = (TextView) findViewById(R.id.orderconfirm_other_address);
        addressListView = (AddressListView) findViewById(R.id.orderconfirm_address_list);
        addressListView.setVisiable(View.VISIBLE);
        noneAdd =(TextView)findViewById(R.id.orderconfirm_address_none);
        addressinfo.setOnClickListener(this);
        noneAdd.setOnClickListener(this);
    }

    public void setViewInfo (JPAddressBaseBean jpAddressBaseBean, OrderConfirmPresenterInf presenterInf) {
        manager = presenterInf;
        List<JPDeliverInfo> list = jpAddressBaseBean.getAddressList();
        // Cleared first so that a selection from an earlier call does not survive when the new
        // data has no matching address.
        deliverInfo = null ;

        if (list == null || MiscUtils.isEmpty(list)) {
            //无地址
            address_detailLy.setVisibility(VISIBLE);
            noneAdd.setVisibility(VISIBLE);
            addressinfo.setVisibility(GONE);
            otherAdd.setVisibility(GONE);
            addressListView.setVisibility(GONE);
        } else {
            // Example: ids "a", "b" with selectedId "b" picks the second entry. A null, empty or
            // unmatched id yields null and falls into the prompt branch below.
            deliverInfo = getAddressFromSelectId(list,jpAddressBaseBean.getSelectedId());

            // Addresses exist but none matches the selected id. The user gets the same add-address
            // prompt as with an empty list, and the list view is not given any data.
            if(deliverInfo == null) {
                address_detailLy.setVisibility(VISIBLE);
                noneAdd.setVisibility(VISIBLE);
                addressinfo.setVisibility(GONE);
                otherAdd.setVisibility(GONE);
                addressListView.setVisibility(GONE);
            } else {
                //有地址
                address_detailLy.setVisibility(VISIBLE);
                noneAdd.setVisibility(GONE);
                addressinfo.setVisibility(VISIBLE);
                otherAdd.setVisibility(VISIBLE);
                addressListView.setVisibility(GONE);

                username.setText(deliverInfo.getUsername());
                // Only a masked form of the mobile number is shown.
                userTell.setText(MiscUtils.maskPhone(deliverInfo.getMobile()));
                // Province, city, town and street are joined with no separator between them.
                addDetail.setText(deliverInfo.getProvince()+deliverInfo.getCity()+deliverInfo.getTown()+ deliverInfo.getAddr());
                // Tells the presenter which address is current so it can update the bottom tips.
                manager.setBottomAddTips(deliverInfo);
                addressListView.setOnModifyAddressLinstener(this);
                // Registers this view for both the modify callback and the extra listener
                // argument, and passes the full list plus the same selected id used above.
                addressListView.setData(list,jpAddressBaseBean.getCount(),jpAddressBaseBean.getLimitNum(),jpAddressBaseBean.getLimitTips(),deliverInfo,jpAddressBaseBean.getSelectedId(),this,jpAddressBaseBean.getIsHtCart()) ;

            }
        }
        // The listeners are registered only here, so the heights stay 0 if setViewInfo is never
        // called.
        if (!layoutListenersAdded) {
        layoutListenersAdded = true;
        //详细地址
        address_detailLy.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                         // Runs on every layout pass of the whole tree, so the stored height
                         // follows later size changes.
                         addressDetailLyHeight =  address_detailLy.getHeight();
                        LogUtils.logWarning(TAG,"addressRlHeight: " + addressDetailLyHeight );
                    }
                });
        //地址列表
        addressListView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        addressListHeight = addressListView.getHeight();
                        LogUtils.logWarning("Log","addressListHeight: " + addressListHeight );
                    }
                });
        }
    }

    /**
     * Returns 0 until a layout pass has run after setViewInfo.
     */
    public int getAddressDetailHeight() {
        return addressDetailLyHeight;
    }

    public int getAddressListHeight() {
        return addressListHeight;
    }

    public JPDeliverInfo getSelectAddress() {
        return deliverInfo;
    }
    public void setSelectAddress(JPDeliverInfo deliverInfo) {
        this.deliverInfo = deliverInfo;
    }
    /**
     * Scans the whole list without breaking, so when ids repeat the last match wins. For example,
     * ids "a", "b", "a" with selectId "a" return the third entry. An empty or null selectId
     * returns null without scanning.
     */
    private JPDeliverInfo getAddressFromSelectId(List<JPDeliverInfo> list,String selectId) {
        JPDeliverInfo deliverAddress = null;
        if (!TextUtils.isEmpty(selectId)) {
            for (JPDeliverInfo deliverTmp : list) {
                if (selectId.equals(deliverTmp.getId())) {
                    deliverAddress = deliverTmp;
                }
            }
        }
        return deliverAddress;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.orderconfirm_addressinfo:
                openAddress();
                // The statistics event is logged after the list has been opened.
                StatistFacade.logEventWithLabel("click_pay_address_open","");
                break;

            case R.id.orderconfirm_address_none:

                // manager is null until setViewInfo has run, so the tap is ignored before then.
                if (manager != null) {
                    manager.clickNoAddressView();
                }
                break;
        }
    }


    @Override
    public void modifyAddress(JPDeliverInfo jpDeliverInfo) {
        // Stores the new address before reloading, so getSelectAddress returns it at once even
        // while the reload is in progress.
        this.deliverInfo = jpDeliverInfo;
        if (manager != null) {
            // Reloads with the first argument true, the presenter's own id for the chosen address,
            // and the current purse state.
            manager.doLoadData(true,manager.getAddId(jpDeliverInfo),manager.isOpenPurse());
        }
    }

    @APresenterView(tagName = "setAddressRlVisiable")
    public void setViewVisiable () {
        addressListView.setVisibility(GONE);
        address_detailLy.setVisibility(VISIBLE);
    }

    public void openAddress() {
        addressListView.setVisibility(VISIBLE);
        address_detailLy.setVisibility(GONE);
    }

    public boolean getAddListIsShow() {
       // View.isShown also requires every ancestor to be visible and the view to be attached. It
       // can therefore return false even when the list's own visibility is VISIBLE.
       return addressListView.isShown();
    }
}
