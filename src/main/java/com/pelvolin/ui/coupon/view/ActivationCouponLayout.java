package com.pelvolin.ui.coupon.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;

/**
 * The panel of the coupon screens where a coupon code is typed and exchanged. show() opens it for
 * one listener; the listener's answer comes back through onActivateResult (setResultInfo): true
 * closes the panel, false keeps it open with the message under the field.
 */
public class ActivationCouponLayout extends FrameLayout implements View.OnClickListener, TextWatcher {

    /** Exchanges a code (the presenters of the order coupon choice and of the coupon list). */
    public interface DoActivationCouponData {
        void doActivationCouponData(String code);
    }

    /** Exchanges a code (the newer presenters). */
    public interface ActivationCouponLayoutListener {
        void activate(String code);
    }

    private EditText codeEdit;
    private View cleanView;
    private TextView confirmView;
    private TextView resultView;
    private DoActivationCouponData dataListener;
    private ActivationCouponLayoutListener layoutListener;

    public ActivationCouponLayout(Context context) {
        this(context, null);
    }

    public ActivationCouponLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.coupon_activation_layout, this);
        codeEdit = (EditText) findViewById(R.id.activation_coupon_edit);
        cleanView = findViewById(R.id.activation_coupon_clean);
        confirmView = (TextView) findViewById(R.id.activation_coupon_text);
        resultView = (TextView) findViewById(R.id.activation_coupon_result);
        codeEdit.addTextChangedListener(this);
        cleanView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        findViewById(R.id.activation_coupon_close).setOnClickListener(this);
        setVisibility(GONE);
        reset();
    }

    public void show(ViewGroup parent, DoActivationCouponData listener) {
        dataListener = listener;
        layoutListener = null;
        open(parent);
    }

    public void show(ViewGroup parent, ActivationCouponLayoutListener listener) {
        layoutListener = listener;
        dataListener = null;
        open(parent);
    }

    private void open(ViewGroup parent) {
        reset();
        setVisibility(VISIBLE);
        bringToFront();
        if (parent != null) {
            parent.requestLayout();
        }
        codeEdit.requestFocus();
    }

    /**
     * The exchange's outcome: ok closes the panel (also used to close it on back), otherwise the
     * message is shown and the code stays for another try.
     */
    public void onActivateResult(boolean ok, String message) {
        if (ok) {
            reset();
            setVisibility(GONE);
        } else {
            resultView.setVisibility(VISIBLE);
            resultView.setText(message);
            confirmView.setEnabled(!TextUtils.isEmpty(codeEdit.getText()));
        }
    }

    /** onActivateResult under the name the order coupon screens use. */
    public void setResultInfo(boolean ok, String message) {
        onActivateResult(ok, message);
    }

    private void reset() {
        codeEdit.setText("");
        resultView.setVisibility(GONE);
        cleanView.setVisibility(GONE);
        confirmView.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activation_coupon_clean) {
            codeEdit.setText("");
        } else if (v.getId() == R.id.activation_coupon_close) {
            onActivateResult(true, "");
        } else if (v.getId() == R.id.activation_coupon_text) {
            String code = codeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                return;
            }
            // one request at a time: the button is enabled again by the answer
            confirmView.setEnabled(false);
            resultView.setVisibility(GONE);
            if (dataListener != null) {
                dataListener.doActivationCouponData(code);
            } else if (layoutListener != null) {
                layoutListener.activate(code);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        boolean hasText = s.toString().trim().length() > 0;
        cleanView.setVisibility(hasText ? VISIBLE : GONE);
        confirmView.setEnabled(hasText);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
