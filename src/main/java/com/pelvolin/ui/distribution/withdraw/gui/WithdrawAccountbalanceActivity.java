/*
 * Lets the user withdraw from the account balance. The presenter loads the balance and calls
 * showWithdrawInfo, which stores the maximum amount and a can-withdraw flag; updateButtonState
 * combines these with the amount field. The button sends the trimmed amount to
 * presenter.applyWithdraw. The presenter's showLoading callback opens DistributionWithdrawActivity
 * with that amount, and hideLoading opens the bind-card page. The screen finishes on the
 * "withdraw_success" event posted by DistributionWithdrawActivity.
 */
package com.pelvolin.ui.distribution.withdraw.gui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.view.JPBaseTitle;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class WithdrawAccountbalanceActivity extends RxActivity implements WithdrawApplyContract.WithdrawApplyView {

    private JPBaseTitle titleBar;
    private ContentLayout contentLayout;
    private TextView balanceTv;
    private EditText moneyEt;
    private TextView maximumTv;
    private TextView withdrawAllTv;
    private Button withdrawButton;
    private TextView ruleTipsTv;
    private WithdrawAccountbalancePresenter presenter;
    /**
     * Page name reported to PageTrackManager in onPageStart and onPageEnd.
     */
    private String pageName = "page_account_balance";
    /**
     * Last balance from showWithdrawInfo, used as the maximum amount; null before it arrives, so
     * the withdraw-all link stays visible but does nothing.
     */
    private String maxMoney;
    /**
     * Starts true, so until the presenter reports otherwise the button depends only on the balance
     * and the amount field.
     */
    private boolean canWithdraw = true;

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawaccountbalance);
        presenter = new WithdrawAccountbalancePresenter(this);
        bindViews();
        loadBalance();
        setListeners();
        EventBus.getDefault().register(this);
    }

    private void bindViews() {
        initTitle();
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        balanceTv = (TextView) findViewById(R.id.withdrawaccountbalance_balance);
        moneyEt = (EditText) findViewById(R.id.withdrawaccountbalance_money_et);
        maximumTv = (TextView) findViewById(R.id.withdrawaccountbalance_maximum_tv);
        withdrawAllTv = (TextView) findViewById(R.id.withdrawaccountbalance_withdraw_all_tv);
        withdrawButton = (Button) findViewById(R.id.withdrawaccountbalance_bt);
        ruleTipsTv = (TextView) findViewById(R.id.withdrawaccountbalance_rule_tips_tv);
    }

    //初始化标题
    private void initTitle() {
        titleBar = (JPBaseTitle) findViewById(R.id.mTitleBar);
        // Right-hand title item; its right padding is 14dp converted to pixels, and a tap opens
        // BalanceDetailActivity by class name.
        TextView rightTv = new TextView(this);
        rightTv.setText("明细");
        rightTv.setTextSize(16);
        rightTv.setTextColor(0xFF333333);
        rightTv.setPadding(0, 0, MiscUtils.dpToPx(14.0F), 0);
        titleBar.addCustomRightView(rightTv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Controller.startActivityByName("com.pelvolin.ui.distribution.withdraw.gui.BalanceDetailActivity");
            }
        });
    }

    private void loadBalance() {
        presenter.loadBalance();
    }

    private void setListeners() {
        withdrawButton.setOnClickListener(this);
        withdrawAllTv.setOnClickListener(this);
        // Applied once here because the watcher only reacts to later edits; the amount field
        // starts empty, so the button starts disabled.
        updateButtonState();
        moneyEt.addTextChangedListener(new TextWatcher() {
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
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                presenter.loadBalance();
            }
        });
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().trackPage(true, pageName, "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().trackPage(true, pageName, "");
        // Logs the inherited starttime and endtime between the two trackPage calls.
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, pageName, "");
    }

    /**
     * Rules in order: the exact string "0" hides withdraw-all and disables the button; otherwise
     * the button is enabled only for a non-empty trimmed amount; canWithdraw false then overrides
     * both. E.g. maxMoney "12.5", amount "5", canWithdraw true gives enabled, and canWithdraw
     * false gives disabled. A balance like "0.00" does not match "0".
     */
    private void updateButtonState() {
        if ("0".equals(maxMoney)) {         //如果最大可用提现金额为0，不显示全部提现，并且此时不可点击
            withdrawAllTv.setVisibility(View.GONE);
            withdrawButton.setEnabled(false);
        } else {                            //如果最大可用提现金额不为0，要显示全部提现
            withdrawAllTv.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(moneyEt.getText().toString().trim())) {
                withdrawButton.setEnabled(false);
            } else {
                withdrawButton.setEnabled(true);
            }
        }
        if (!canWithdraw) {         //如果不能点击，始终置为不可点击
            withdrawButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.withdrawaccountbalance_bt:
                // The amount is trimmed but not parsed or compared with maxMoney here;
                // applyWithdraw receives the raw string.
                String money = moneyEt.getText().toString().trim();
                presenter.applyWithdraw(money);
                break;
            case R.id.withdrawaccountbalance_withdraw_all_tv:
                if (!TextUtils.isEmpty(maxMoney)) {
                    // setText fires the watcher, so the button state updates; the cursor then
                    // moves to the end of the inserted text.
                    moneyEt.setText(maxMoney);
                    moneyEt.setSelection(moneyEt.getText().toString().length());
                }
                break;
        }
    }

    @Override
    public void showWithdrawInfo(String balance, String ruleTips, boolean canWithdraw, String buttonText) {
        // The balance also becomes the withdraw-all amount, and the button state is recomputed
        // with the new values.
        this.maxMoney = balance;
        this.canWithdraw = canWithdraw;
        balanceTv.setText(balance);
        maximumTv.setText("可提现金额 " + balance + "元");
        ruleTipsTv.setText(ruleTips);
        withdrawButton.setText(buttonText);
        updateButtonState();
    }

    @Override
    public void showLoading() {
        // Passes the currently entered amount to the verification screen as its "money" extra.
        DistributionWithdrawActivity.launch(this, moneyEt.getText().toString().trim());
    }

    @Override
    public void hideLoading() {
        BindbankcardActivity.openPage("bind");
    }

    /**
     * Matches the tag that DistributionWithdrawActivity.onBindSuccess posts, so a completed
     * withdrawal closes this screen too.
     */
    @Subscriber(tag = "withdraw_success")
    public void withdrawSuccess(String tag) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
