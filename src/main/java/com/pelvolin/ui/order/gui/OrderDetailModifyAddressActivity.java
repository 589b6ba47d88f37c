/*
 * Lets the user choose another delivery address for an existing order. Screen setup reads the
 * current address, the order number and a tip text from the intent, then hands the address to
 * AddressPresenter, which loads the address list. The presenter drives the screen through the
 * methods marked with @APresenterView. The list reports the picked address through modifyAddress,
 * and the confirm button sends that pick and the order number back to the presenter.
 */
package com.pelvolin.ui.order.gui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.base.ib.gui.TitleBar;
import com.base.ib.rxHelper.APresenterView;
import com.base.ib.rxHelper.RxActivity;
import com.base.http.utils.ToastUtil;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.pelvolin.ui.address.gui.JPMallDeliverAddressActivity;
import com.pelvolin.ui.address.view.AddressListView;
import com.pelvolin.ui.order.manager.AddressPresenter;

import java.util.List;

/**
 * 修改收货地址
 */
public class OrderDetailModifyAddressActivity extends RxActivity implements TitleBar.OnTitleBarClickListener, ContentLayout.OnReloadListener, AddressListView.OnModifyAddressListener {
    public ContentLayout mContentLayout;
    private Button confirm_modify;
    private AddressListView address_List;
    private TextView address_tips;
    private AddressPresenter addressPresenter;
    private String address, tips, order_no;
    private JPDeliverInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_modify_address);
        init();
    }

    public void init() {
        getTitleBar().setTitle("修改收货地址");
        // All three extras are read before the presenter is built, because the presenter receives
        // the address at construction.
        address = getIntent().getStringExtra("address");
        order_no = getIntent().getStringExtra("order_no");
        tips = getIntent().getStringExtra("tips");

        mContentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        mContentLayout.setOnReloadListener(this);
        confirm_modify = (Button) findViewById(R.id.confirm_modify);
        confirm_modify.setOnClickListener(this);

        address_List = (AddressListView) findViewById(R.id.address_List);
        address_List.setOnModifyAddressLinstener(this);
        // The address list starts hidden.
        address_List.setVisiable(View.GONE);
        address_tips = (TextView) findViewById(R.id.address_tips);
        address_tips.setText(tips);
        // The presenter is created last, after every view and listener is wired, so any early
        // callback finds its targets ready.
        addressPresenter = new AddressPresenter(this, address);

    }


    @Override
    public void onReload() {
        addressPresenter.loadData();
    }

    @APresenterView(tagName = "setNowContentViewLayer")
    public void setNowContentViewLayer(int viewLayer, String errMsg) {
        mContentLayout.setViewLayer(viewLayer);
        // Layer 3 keeps the default error text unless errMsg is non-empty. Layer 2 restyles the
        // empty view for the no-address case.
        if (viewLayer == 3) {
            if (!TextUtils.isEmpty(errMsg)) {
                ((TextView) mContentLayout.getServerErrorView().findViewById(R.id.errorText)).setText(errMsg);
            }
        } else if (viewLayer == 2) {
            Drawable drawable = getResources().getDrawable(R.drawable.address_tip);
            // setCompoundDrawables draws a drawable only inside its bounds, so the bounds are set
            // to its minimum size first; without this the icon would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mContentLayout.getEmptyMainView().setCompoundDrawables(null, drawable, null, null);
            mContentLayout.getEmptyMainView().setText(getResources().getString(R.string.add_tip));
            mContentLayout.getEmptyTipsView().setText(getResources().getString(R.string.add_tip_bottom));

        }
    }


    @APresenterView(tagName = "setHideRefreshBtn")
    public void setHideRefreshBtn() {
        mContentLayout.getEmptyView().findViewById(R.id.refresh_try_again).setVisibility(View.GONE);
    }


    @APresenterView(tagName = "setData")
    public void setData(List<JPDeliverInfo> list, int mDefaultIndex, int mSelectIndex, String mAddurl, String mSelectAddurl, AddressPresenter mPrsenter, String postageMsg) {
        address_List.setData(list, mDefaultIndex, mSelectIndex, mAddurl, mSelectAddurl, mPrsenter, postageMsg, 0);
    }

    @APresenterView(tagName = "setEditAddressResult")
    public void setEditAddressResult(String msg) {
        ToastUtil.showShortToast(msg);
    }

    @APresenterView(tagName = "setCommtBtnVisb")
    public void setCommtBtnVisb(boolean isVisb) {
        // The confirm button is enabled or disabled rather than shown or hidden, and both enabled
        // and clickable follow the same flag.
        confirm_modify.setEnabled(isVisb);
        confirm_modify.setClickable(isVisb);

    }

    @APresenterView(tagName = "setRightBtnIsShow")
    public void setRightBtnIsShow(boolean isShow) {
        getTitleBar().setRightVisible(isShow);
        if (isShow){
            getTitleBar().setRightText(getResources().getString(R.string.add),null,getResources().getColor(R.color.common_grey_33));
        }
    }

    @Override
    public void modifyAddress(JPDeliverInfo info) {

        // A null pick is ignored, so the last non-null address stays selected. Before any pick,
        // info is null.
        if (info != null)
            this.info = info;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm_modify) {
            // info may still be null here if the list never reported a selection.
            addressPresenter.loadEditAddrData(info, order_no);
        }
    }

    public String getAddress() {
        return address;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    @Override
    public void disposeTitleBarBtn(int id) {
        if (R.id.jp_title_right_text == id){
            // The add button opens the delivery-address screen with a fixed set of arguments.
            JPMallDeliverAddressActivity.startDeliverAddressAct(this,  0, false, null, 1, -1, 0);
        }
    }
}
