/*
 * Collects a withdrawal amount to send to WeChat and submits it. The presenter is built from the
 * same four intent extras as the bank card screen and returns account data through showBankInfo,
 * which fills the avatar, nickname, balance label and info texts. The amount watcher enables OK
 * only while the amount parses and does not exceed that balance. A click asks PayPassWordManager
 * for a payment password and then calls presenter.withdrawToWechat.
 */
package com.pelvolin.ui.moneybag.gui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.base.image.imageLoader.GlideImageManager;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.ui.R;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.ui.moneybag.contract.IWithdrawView;
import com.pelvolin.ui.moneybag.request.WithdrawPresenter;
import com.pelvolin.ui.moneybag.bean.BankListBean;
import com.pelvolin.ui.moneybag.view.WithdrawView;
import com.pelvolin.ui.orderpay.manager.PayPassWordManager;

import rx.functions.Action1;

public class WithdrawalsWeChatActivity extends RxActivity implements ContentLayout.OnReloadListener,IWithdrawView {

    private JPBaseTitle titleBar;
    private ContentLayout contentLayout;
    private ImageView wechatImageView;
    private TextView wechatNameTextView;
    private WithdrawView withdrawView;
    private EditText withdrawMoneyEditText;
    private TextView otherInfoTextView;
    private TextView okTextView;
    private TextView bankInfoTextView;

    private WithdrawPresenter presenter;

    /**
     * Stays 0 until showBankInfo parses the server balance, so OK stays disabled for any positive
     * amount until then.
     */
    private float balance;


    @Override
    public Object getDependType() {
        return asRxActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdrawal_wechat);
        initViews();
        // Created after initViews, so click and reload paths that use the presenter only work once
        // onCreate has finished.
        presenter = new WithdrawPresenter(this,getIntent().getStringExtra("paytype"),getIntent().getStringExtra("paysign"),getIntent().getStringExtra("type"),getIntent().getStringExtra("openid"));

    }


    private void initViews() {
        titleBar = (JPBaseTitle) findViewById(R.id.title);
        titleBar.showCenterText("提现到微信");

        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        contentLayout.setOnReloadListener(this);

        wechatImageView = (ImageView) findViewById(R.id.wechar_img);
        wechatNameTextView = (TextView) findViewById(R.id.wechar_name);

        withdrawView = (WithdrawView) findViewById(R.id.withdrawView);
        withdrawMoneyEditText = withdrawView.getWihtdrawMoneyTextView();
        otherInfoTextView = withdrawView.getOtherInfoView();
        okTextView = withdrawView.getOkTextView();
        bankInfoTextView = withdrawView.getBankInfoTextView();
        // The activity is the click listener, and its onClick does not check which view was
        // clicked.
        okTextView.setOnClickListener(this);
        // Disabled until the amount watcher finds a valid amount.
        okTextView.setEnabled(false);
        withdrawMoneyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Equal is allowed: with balance 30, "30" enables OK, while "30.01" disables it
                // and shows the limit hint. Unparsable text is caught and keeps OK disabled.
                String money = withdrawMoneyEditText.getText().toString();
                if (money.length() == 0) {
                    okTextView.setEnabled(false);
                } else {
                    try {
                        if (balance < Float.valueOf(money)) {
                            okTextView.setEnabled(false);
                            withdrawView.showMoneyLimit();
                        } else {
                            okTextView.setEnabled(true);
                            withdrawView.showMoney();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        okTextView.setEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void showBankInfo(BankListBean bankListBean) {
        // The avatar loads asynchronously; on failure the bundled WeChat drawable is shown
        // instead.
        GlideImageManager.getInstance().loadBitmap(this, bankListBean.getWechatImgUrl(), new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                wechatImageView.setImageBitmap(resource);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                wechatImageView.setImageResource(R.drawable.withdraws_weixin);
            }
        });

        // An empty nickname hides the view with GONE, so it takes no space.
        if (!TextUtils.isEmpty(bankListBean.getWechatName())) {
            wechatNameTextView.setText(bankListBean.getWechatName());
            wechatNameTextView.setVisibility(View.VISIBLE);
        } else {
            wechatNameTextView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(bankListBean.getBalance())) {
            withdrawView.setMoney("现金余额: "+bankListBean.getBalance()+"元");
        } else
            withdrawView.setMoney("现金余额: ");

        bankInfoTextView.setText(bankListBean.getBankInfo());
        // Parsed after the label is set; a null or non-numeric balance is caught and keeps the
        // previous value.
        try {
            balance = Float.valueOf(bankListBean.getBalance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        otherInfoTextView.setText(bankListBean.getOtherInfo());

    }

    /**
     * Left empty, so layer codes sent through this callback do not change this screen.
     */
    @Override
    public void showLayerState(int code) {

    }

    /**
     * Left empty, because this screen has no bank name field.
     */
    @Override
    public void showBankName(String bankName) {

    }


    @Override
    public void setNowContentViewLayer(int nowContentViewLayer) {
        contentLayout.setViewLayer(nowContentViewLayer);
    }

    public RxActivity asRxActivity() {
        return this;
    }


    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void onReload() {
        presenter.loadBankList();
    }

    /**
     * Any click routed here starts the password flow, after super.onClick has run.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Strips the "¥" sign so only the number is sent.
        final String amount = withdrawMoneyEditText.getText().toString().replaceAll("¥", "");

        PayPassWordManager.getInstance().getPasswordInfo(this, amount).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                // Runs only when the password observable emits, passing the entered password along
                // with the amount.
                presenter.withdrawToWechat(amount, s);
            }
        });
    }

}
