/*
 * Wraps the withdraw_view layout as a reusable form. Each constructor inflates it once and caches
 * its amount label, limit label, amount input, confirm button and two info texts. The host reads
 * and wires the input and the button through the getters. It switches between the amount line and
 * the limit line with showMoney and showMoneyLimit, and updates the amount line with setMoney.
 */
package com.pelvolin.ui.moneybag.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;

public class WithdrawView extends LinearLayout {
    private TextView moneyTxt;
    private TextView moneyLimitTxt;
    private EditText moneyEdit;
    private TextView okTextView;
    private TextView otherInfoView;
    private TextView bankInfoView;

    public WithdrawView(Context context) {
        super(context);
        initViews();
    }

    public WithdrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public WithdrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * All three constructors run this, so the cached fields are set before any getter is used.
     * removeAllViews makes the inflated layout the only child.
     */
    private void initViews() {
        removeAllViews();
        View mainView = LayoutInflater.from(getContext()).inflate(R.layout.withdraw_view, null);
        moneyTxt = (TextView) mainView.findViewById(R.id.money_txt);
        moneyLimitTxt = (TextView) mainView.findViewById(R.id.money_limit_txt);
        otherInfoView = (TextView) mainView.findViewById(R.id.otherInfoView);
        moneyEdit = (EditText) mainView.findViewById(R.id.wihtdrawMoneyTextView);
        okTextView = (TextView) mainView.findViewById(R.id.okTextView);
        otherInfoView = (TextView) mainView.findViewById(R.id.otherInfoView);
        bankInfoView = (TextView) mainView.findViewById(R.id.bankInfoTextView);
        addView(mainView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }
    public EditText getWihtdrawMoneyTextView() {
        return moneyEdit;
    }

    public TextView getMoney_txt() {
        return moneyTxt;
    }

    public TextView getOkTextView() {
        return okTextView;
    }

    public TextView getOtherInfoView() {
        return otherInfoView;
    }

    public TextView getBankInfoTextView() {
        return bankInfoView;
    }

    /**
     * This method and showMoney are exact opposites: after either call, one of moneyLimitTxt and
     * moneyTxt is visible and the other is GONE.
     */
    public void showMoneyLimit() {
        moneyLimitTxt.setVisibility(VISIBLE);
        moneyTxt.setVisibility(GONE);
    }

    public void showMoney() {
        moneyLimitTxt.setVisibility(GONE);
        moneyTxt.setVisibility(VISIBLE);
    }

    /**
     * A null or empty string is ignored, leaving the previous text and color. Otherwise the whole
     * text turns common_grey_33. When the text starts with the "现金余额" label, a span recolors the
     * first five characters common_grey: the four-character label plus the one after it.
     */
    public void setMoney(String money) {
        if (!TextUtils.isEmpty(money)) {
            moneyTxt.setTextColor(getContext().getResources().getColor(R.color.common_grey_33));
            if (money.startsWith("现金余额")) {
                SpannableString spannableString = new SpannableString(money);
                spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.common_grey)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Set, not appended, so text already in the view is replaced.
                moneyTxt.setText(spannableString);
            } else {
                moneyTxt.setText(money);
            }
        }
    }
}
