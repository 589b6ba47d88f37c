/*
 * Shows the confirmation screen for exchanging one goods/SKU, keeps the confirm button in step
 * with the input the goods needs, and sends the exchange through ExchangeConfirmPresenter.
 * onCreate reads the ids, binds the views and starts the presenter's first load. The presenter
 * calls back into showExchangeInfo and showAddress. Address changes come back two ways:
 * onActivityResult from the address picker, and EventBus tags that trigger a quiet reload. Both
 * end in updateConfirmButton. A confirmed exchange opens GoldListActivity and closes this screen.
 */
package com.pelvolin.ui.goldcoin.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.LogUtils;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.ui.goldcoin.bean.ExchangeAddressBean;
import com.pelvolin.ui.goldcoin.bean.ExchangeGoodsBean;
import com.pelvolin.ui.orderpay.view.SellOrderComfirmAddressView;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ExchangeConfirmActivity extends RxActivity implements ExchangeConfirmContract.ExchangeConfirmView {
    private String goodsId;
    private String skuId;
    /**
     * Copied from goodsBean.addressId on every load and sent to the presenter as defultId. It is
     * kept apart from the address chosen in addressView.
     */
    private String addressId;

    private JPBaseTitle titleBar;
    private ImageView productImage;
    private TextView nameView;
    private TextView colorSizeView;
    private TextView priceView;
    private TextView numberView;

    private TextView goldNumberView;
    private TextView goldTipView;

    private RelativeLayout phoneLayout;
    private EditText phoneEdit;
    private Button confirmButton;

    private SellOrderComfirmAddressView addressView;
    private ContentLayout contentLayout;

    /**
     * Holds the last loaded exchangeState: "1" lets the button follow the input checks, "2" forces
     * it off. Any other value, including null before the first load, leaves the button unchanged.
     */
    private String exchangeState;
    /**
     * Set only by showExchangeInfo. True means the goods needs an 11-character phone number
     * instead of a delivery address.
     */
    private boolean phoneInputMode;
    private ExchangeConfirmPresenter presenter;

    /**
     * The caller must pass the same extras keys that readIntent reads back, "goods_id" and
     * "sku_id".
     */
    public static void start(Activity activity, String goodsId, String skuId) {
        Intent intent = new Intent(activity, ExchangeConfirmActivity.class);
        intent.putExtra("goods_id", goodsId);
        intent.putExtra("sku_id", skuId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_confirm);

        // The ids must be read before the presenter's first load, because loadExchangeInfo
        // receives them here.
        readIntent();
        initViews();
        presenter = new ExchangeConfirmPresenter(this);
        presenter.loadExchangeInfo(goodsId, skuId, true);
        EventBus.getDefault().register(this);
        bindListeners();
    }

    private void readIntent() {
        Intent intent = getIntent();
        goodsId = intent.getStringExtra("goods_id");
        skuId = intent.getStringExtra("sku_id");
    }

    private void initViews() {
        titleBar = (JPBaseTitle)findViewById(R.id.title);
        titleBar.showCenterText("确认兑换");

        confirmButton = (Button)findViewById(R.id.exchange_confirm_bt);
        productImage = (ImageView)findViewById(R.id.exchange_confirm_product_iv);
        phoneEdit = (EditText)findViewById(R.id.exchange_confirm_phnumber_et);

        nameView = (TextView)findViewById(R.id.exchange_confirm_product_name_tv);
        colorSizeView = (TextView)findViewById(R.id.exchange_confirm_product_color_size_tv);
        priceView = (TextView)findViewById(R.id.exchange_confirm_product_price_tv);
        numberView = (TextView)findViewById(R.id.exchange_confirm_product_number_tv);

        goldNumberView = (TextView)findViewById(R.id.exchange_confirm_gold_number_tv);
        goldTipView = (TextView)findViewById(R.id.exchange_confirm_gold_number_txt_tv);

        phoneLayout = (RelativeLayout)findViewById(R.id.exchange_confirm_phnumber_rl);

        addressView = (SellOrderComfirmAddressView)findViewById(R.id.exchange_confirm_address);
        contentLayout = (ContentLayout)findViewById(R.id.content_layout);
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(this);
        // The button starts disabled and only updateConfirmButton turns it on, after a load has
        // set exchangeState to "1".
        confirmButton.setEnabled(false);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rechecks the button on every edit, so typing the eleventh character enables it
                // and deleting one disables it again.
                updateConfirmButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                // A reload passes true, so the presenter uses setNowContentViewLayer rather than
                // the overlay layer.
                presenter.loadExchangeInfo(goodsId, skuId, true);
            }
        });
    }

    @Override
    public void setNowContentViewLayer(int pos) {
        contentLayout.setViewLayer(pos);
    }

    @Override
    public RxActivity getDependType() {
        // The presenter uses this host to bind its requests to this activity's lifecycle and to
        // open the address picker.
        return getHostActivity();
    }

    public RxActivity getHostActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.exchange_confirm_bt:
                submitExchange();
                break;
        }
    }

    private void submitExchange() {
        JPDeliverInfo addressBean = addressView.getSelectAddress();
        // With no selected address, "" is sent, which is the normal case for phone-only goods.
        String id = addressBean != null ? addressBean.getId() : "";

        String phoneNumber = phoneEdit.getText().toString().trim();
        // The picked address id goes in as addressId, and the id loaded with the goods goes in as
        // defultId.
        presenter.submitExchange(goodsId, skuId, id, addressId, phoneNumber);
    }

    @Override
    public void showExchangeInfo(String isvirtualgoods, ExchangeGoodsBean goodsBean, ExchangeAddressBean addressBean) {
        GlideImageManager.getInstance().loadImage(this, goodsBean.imageUrl, 0, productImage);
        // "1" hides the address view and switches to phone input. "0" hides the phone row and
        // fills the address view. Any other value hides neither view and keeps the previous mode.
        if ("1".equals(isvirtualgoods)) {
            addressView.setVisibility(View.GONE);
            phoneInputMode = true;
        } else if ("0".equals(isvirtualgoods)) {
            phoneInputMode = false;
            phoneLayout.setVisibility(View.GONE);
            showAddress(addressBean, presenter);
        }
        nameView.setText(goodsBean.name);
        colorSizeView.setText(goodsBean.colorSize);
        priceView.setText(goodsBean.price);
        numberView.setText(goodsBean.number);
        goldTipView.setText(goodsBean.goldTip);
        goldNumberView.setText(goodsBean.goldNumber);
        addressId = goodsBean.addressId;
        confirmButton.setText(goodsBean.buttonText);
        exchangeState = goodsBean.exchangeState;
        // This runs last, so the check sees the new mode and state together.
        updateConfirmButton();
    }

    @Override
    public void onExchangeSuccess() {
        // Success opens the gold detail list and finishes this screen, so Back does not return to
        // a completed exchange.
        GoldListActivity.start(this);
        finish();
    }

    @Override
    public void showAddress(ExchangeAddressBean address, ExchangeConfirmContract.ExchangeAddressPresenter addrPresenter) {
        // The address view always gets this activity's own presenter, whatever presenter is passed
        // in.
        addressView.setViewInfo(address, this.presenter);
    }

    /**
     * In state "1" with phone input, the trimmed text must be exactly 11 characters: " 1234567890
     * " trims to 10 and stays disabled. In address mode, a selected address is required.
     */
    public void updateConfirmButton() {
        if ("2".equals(exchangeState)) { // 2- 不可兑换
            confirmButton.setEnabled(false);
        } else if ("1".equals(exchangeState)) { // 1- 按钮可点击
            if (phoneInputMode) {
                String number = phoneEdit.getText().toString().trim();
                if (number.length() != 11) {
                    confirmButton.setEnabled(false);
                } else {
                    confirmButton.setEnabled(true);
                }
            } else {
                if(addressView.getSelectAddress() == null) {
                    confirmButton.setEnabled(false);
                } else {
                    confirmButton.setEnabled(true);
                }
            }
        }
    }

    /**
     * 地址结果回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Only result code 9 is accepted. That is the same value
            // ExchangeConfirmPresenter.clickNoAddressView passes when it opens the picker.
            if (resultCode == 9) {
                JPDeliverInfo addressBean = (JPDeliverInfo)data.getSerializableExtra("JPDeliverInfo");
                addressView.setSelectAddress(addressBean);
                updateConfirmButton();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the register call in onCreate, so the subscriber methods stop receiving
        // events once the activity is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 新增一个收货地址回调
     */
    @Subscriber(tag = "JPDeliverInfo")
    private void updateJPDeliverByIdWithTag(String tag) {
        LogUtils.logWarning("devlog", "新增地址");
        // Passing false makes the presenter show the overlay layer instead of replacing the whole
        // content, so the page stays visible while the address data refreshes.
        presenter.loadExchangeInfo(goodsId, skuId, false);
    }

    /**
     * 删除一个收货地址回调
     */
    @Subscriber(tag = "JPDelDeliverInfo")
    private void delJPDeliverByIdWithTag(String tag) {
        LogUtils.logWarning("devlog", "删除地址");
        presenter.loadExchangeInfo(goodsId, skuId, false);
    }
}
