/*
 * Lets the user enter a coupon code and submit it through ActivationCouponActivityPresenter. The
 * confirm text and the clear icon are enabled and shown only while the field holds text.
 * Submitting sends the code along with "1" or "0", taken from the "select" intent extra. On
 * success the presenter calls activationSuccess, which closes the screen with a slide animation.
 */
package com.pelvolin.ui.coupon.gui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.coupon.manager.ActivationCouponActivityPresenter;
import com.base.ib.rxHelper.APresenterView;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;

/**
 * 激活优惠券
 */
public class ActivationCouponActivity extends RxActivity implements TextWatcher, View.OnClickListener{

    private EditText mEditText;
    private TextView okTextView;
    /**
     * Kept equal to the field's text by onTextChanged, and it is this value that onClick submits.
     */
    private String actNum = "";
    private ContentLayout mContentLayout;
    /**
     * Read once from the "select" intent extra, defaulting to false.
     */
    private boolean select;
    private ImageView actCleanImg;
    private ActivationCouponActivityPresenter mActivationCouponActivityPresenter;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Created after initView, so the views exist by the time the presenter is constructed.
        mActivationCouponActivityPresenter = new ActivationCouponActivityPresenter(this);
    }

    private void initView() {
        select = this.getIntent().getBooleanExtra("select", false);
        setContentView(R.layout.sell_new_activation_coupon);
        getTitleBar().showCenterText(R.string.sell_activation_coupon);
        mContentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        okTextView = (TextView) findViewById(R.id.activation_coupon_text);
        mEditText = (EditText) findViewById(R.id.activation_coupon_edit);
        actCleanImg = (ImageView) findViewById(R.id.activation_coupon_clean);
        // Registered before reset runs, so reset's setText also passes through onTextChanged.
        mEditText.addTextChangedListener(this);
        actCleanImg.setOnClickListener(this);
        okTextView.setOnClickListener(this);
        // A clickable loading view takes the touches itself, so taps made while loading do not
        // reach the form underneath.
        mContentLayout.getLoadingView().setClickable(true);
        reset();

    }

    /**
     * 激活成功回调
     */
    @APresenterView(tagName = "activationSuccess")
    public void activationSuccess(){
        finish();
        overridePendingTransition(R.anim.sell_push_left_in, R.anim.sell_push_right_out);
    }

    /**
     * 设置ContentLayout显示的模块
     *
     * @param nowLayer
     */
    @APresenterView(tagName = "setNowContentViewLayer")
    public void setNowContentViewLayer(int nowLayer) {
        if (nowLayer == 0)
            mContentLayout.showViewLayer(0);
        else
            mContentLayout.setViewLayer(nowLayer);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Copies the whole field text. Any non-empty value enables the confirm text and shows the
        // clear icon, and an empty value does the reverse.
        actNum = mEditText.getText().toString();
        if (!TextUtils.isEmpty(actNum)) {
            okTextView.setEnabled(true);
            actCleanImg.setVisibility(View.VISIBLE);
        } else {
            actCleanImg.setVisibility(View.GONE);
            okTextView.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.activation_coupon_clean){
            reset();
        } else if (R.id.activation_coupon_text == view.getId()){
            // For example, if the activity was started with select set to true, the code is sent
            // with "1".
            mActivationCouponActivityPresenter.doActivationCouponData(actNum,select ? "1" : "0");
        }
    }

    /**
     * The setText call already triggers onTextChanged with empty text. The two lines after it set
     * the same hidden and disabled state directly.
     */
    public void reset() {
        actNum = "";
        mEditText.setText(actNum);
        actCleanImg.setVisibility(View.GONE);
        okTextView.setEnabled(false);
    }
}
