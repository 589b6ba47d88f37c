/*
 * Shows a verification step before a withdrawal. The presenter supplies the bank info and phone
 * number through showBindInfo. The user requests a verification code for that number and types it,
 * and the withdraw button sends amount, phone and code to the presenter. The amount arrives as the
 * "money" extra written by launch. onVerifySuccess runs a once-per-second countdown on the code
 * button; its subscription is held in lifecycleHelper, so the countdown's own end or onDestroy can
 * stop it. onBindSuccess posts "withdraw_success", which WithdrawAccountbalanceActivity listens
 * for to close itself.
 */
package com.pelvolin.ui.distribution.withdraw.gui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxLifecycleHelper.DisposableManager;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.view.JPBaseTitle;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.simple.eventbus.EventBus;

public class DistributionWithdrawActivity extends RxActivity implements AddBankCardContract.AddBankCardView {

    private JPBaseTitle titleBar;//标题
    private ContentLayout contentLayout;
    private TextView bankNameTv;
    private TextView bankDetailTv;
    private TextView phoneNumTv;    //需校验的手机号
    private EditText vfCodeEt;      //验证码EditText
    private TextView getVfCodeTv;   //获取验证码按钮
    private Button withdrawButton;  //提现按钮
    private AddBankCardPresenter presenter;
    /**
     * Amount string from the "money" extra, passed unchanged to submitBankCard; getStringExtra
     * gives null if the extra is absent.
     */
    private String money;
    /**
     * Full, unmasked phone number, set only in showBindInfo; until the presenter reports bank info
     * it is null, and that null is what requestVerifyCode and submitWithdraw would send.
     */
    private String phoneNumber;
    private TextView tipsTv;
    /**
     * Tracks the countdown subscription so it can be disposed when the countdown ends or the
     * activity is destroyed.
     */
    private DisposableManager lifecycleHelper;

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void setNowContentViewLayer(int layer) {
        contentLayout.setViewLayer(layer);
    }

    @Override
    public RxActivity getDependType() {
        return asRxActivity();
    }

    public RxActivity asRxActivity() {
        return this;
    }

    /**
     * Puts the amount under the "money" key that loadMoney reads back; both sides must use the
     * same key.
     */
    public static void launch(Activity activity, String money) {
        Intent intent = new Intent(activity, DistributionWithdrawActivity.class);
        intent.putExtra("money", money);
        activity.startActivity(intent);
    }

    private void loadMoney() {
        money = getIntent().getStringExtra("money");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribution_withdraw);
        titleBar = (JPBaseTitle) findViewById(R.id.title);
        titleBar.showCenterText("校验");
        titleBar.hideMoreBtn();
        // The presenter and disposable manager are created before initData, which calls
        // presenter.loadBankInfo, and bindViews must run before initData because updateButtonState
        // reads vfCodeEt.
        presenter = new AddBankCardPresenter(this);
        lifecycleHelper = new DisposableManager();
        loadMoney();
        bindViews();
        initData();
        setListeners();
    }

    private void bindViews() {
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        bankNameTv = (TextView) findViewById(R.id.distribution_withdraw_bank_name_tv);
        bankDetailTv = (TextView) findViewById(R.id.distribution_withdraw_bank_detail_tv);
        phoneNumTv = (TextView) findViewById(R.id.distribution_withdraw_phonenum_tv);
        vfCodeEt = (EditText) findViewById(R.id.distribution_withdraw_vfcode_tv);
        getVfCodeTv = (TextView) findViewById(R.id.distribution_withdraw_getVfcode_tv);
        tipsTv = (TextView) findViewById(R.id.distribution_withdraw_tips);
        withdrawButton = (Button) findViewById(R.id.distribution_withdraw_bt);
    }

    private void initData() {
        presenter.loadBankInfo();
        // Sets the starting disabled state, because the code field starts empty and the watcher
        // only fires on later edits.
        updateButtonState();
    }

    private void setListeners() {
        withdrawButton.setOnClickListener(this);
        getVfCodeTv.setOnClickListener(this);
        vfCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The button is enabled only when the code holds non-whitespace text; for example "  " trims
     * to empty and keeps it disabled.
     */
    private void updateButtonState() {
        if (TextUtils.isEmpty(vfCodeEt.getText().toString().trim())) {
            withdrawButton.setEnabled(false);
        } else {
            withdrawButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons were given this activity as click listener in setListeners, so the view id
        // selects the action.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.distribution_withdraw_bt:
                submitWithdraw();
                break;
            case R.id.distribution_withdraw_getVfcode_tv:
                requestVerifyCode();
                break;
        }
    }

    private void requestVerifyCode() {
        presenter.sendVerifyCode(phoneNumber);
    }

    private void submitWithdraw() {
        // Trimmed so leading or trailing spaces are not sent with the code.
        String verify = vfCodeEt.getText().toString().trim();
        presenter.submitBankCard(money, phoneNumber, verify);
    }

    /***
     * 显示绑卡信息
     * @param bankName
     * @param bankDetail
     * @param phonenum
     * @param tips
     */
    @Override
    public void showBindInfo(String bankName, String bankDetail, String phonenum, String tips) {
        bankNameTv.setText(bankName);
        bankDetailTv.setText(bankDetail);
        tipsTv.setText(tips);
        // The unmasked number is kept for presenter calls and only the display is masked; phonenum
        // must be non-null because length() is called on it.
        phoneNumber = phonenum;
        // An 11-character value shows its first 3 and last 4 characters around four asterisks,
        // e.g. abcdefghijk becomes abc****hijk; any other length leaves the phone field's text
        // unchanged.
        if (phonenum.length() == 11) {
            phonenum = phonenum.substring(0, 3) + "****" + phonenum.substring(7, 11);
            phoneNumTv.setText(phonenum);
        }
    }

    /**
     * 提现成功
     */
    @Override
    public void onBindSuccess() {
        // Subscribers tagged "withdraw_success" are notified before the success page opens and
        // this screen finishes, so neither form remains behind the success page.
        EventBus.getDefault().post("提现成功", "withdraw_success");
        WithdrawSuccessActivity.launch(this);
        finish();
    }

    /**
     * 开始验证码倒计时
     */
    @Override
    public void onVerifySuccess() {
        // Tick n, starting at 0 immediately, maps to 60-n floored at 0, and the observer shows
        // that value minus one. Tick 0 gives 60 and shows 59s; tick 58 gives 2 and shows 1s; tick
        // 59 gives 1, which resets the button and disposes the interval, which would otherwise
        // never complete.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        long countdownValue = 60 - aLong;
                        if (countdownValue >= 0) {
                            aLong = countdownValue;
                        } else {
                            // Clamping keeps any tick past 60 in the reset branch instead of going
                            // negative.
                            aLong = (long) 0;
                        }
                        return aLong;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        // Values of 1 or below restore the label and clickability; disposeAll
                        // stops the interval, so the reset happens once per countdown.
                        if (aLong <= 1) {
                            getVfCodeTv.setText("获取验证码");
                            getVfCodeTv.setClickable(true);
                            getVfCodeTv.setTextColor(Color.parseColor("#FF464E"));
                            lifecycleHelper.disposeAll();
                        } else {
                            getVfCodeTv.setText((aLong - 1) + "s后重新获取");
                            // Not clickable while counting, so taps cannot request another code.
                            getVfCodeTv.setClickable(false);
                            getVfCodeTv.setTextColor(Color.parseColor("#BBBBBB"));
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Registering here is what lets onNext, onError, onComplete and onDestroy
                        // cancel this stream.
                        lifecycleHelper.addDisposable(disposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        lifecycleHelper.disposeAll();
                    }

                    @Override
                    public void onComplete() {
                        lifecycleHelper.disposeAll();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null-checked because lifecycleHelper is assigned in onCreate; disposing here keeps
        // countdown ticks from touching views after destruction.
        if (lifecycleHelper != null) {
            lifecycleHelper.disposeAll();
        }
    }
}
