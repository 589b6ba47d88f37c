/*
 * Agreement checkbox row: an icon that toggles consent and a text that opens the agreement page.
 * Consent is stored in preferences under PREFS_KEY and defaults to true when nothing has been
 * saved. setData must run before showToast is relied on, because only the non-Taobao branch loads
 * the stored value. In Taobao mode the icon is hidden and the text reads as already agreed.
 * Callers use showToast's return value to block continuing.
 */
package com.pelvolin.ui.login.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.http.PreferenceUtils;
import com.base.http.utils.ToastUtil;
import com.pelvolin.ui.R;

/**
 * 用户协议
 */
public class UserAgreementView extends FrameLayout implements View.OnClickListener {
    private static final String PREFS_KEY = "JP_USER_AGREEMENT";
    /**
     * Holds the field default false until setData's non-Taobao branch loads it; after that, only
     * icon clicks change it.
     */
    private boolean isSelected;
    private ImageView mUserAgreementSelect;//是否已阅读同意协议
    private TextView mUserAgreementTxt;

    /**
     * This constructor skips init, so the child views stay null and setData or clicks would fail.
     */
    public UserAgreementView(@NonNull Context context) {
        super(context);
    }

    public UserAgreementView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public UserAgreementView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        // Inflating with this as the root attaches the layout directly, so findViewById below
        // searches it.
        LayoutInflater.from(getContext()).inflate(R.layout.jp_user_agreement, this);
        mUserAgreementSelect = (ImageView) findViewById(R.id.mUserAgreementIcon);
        mUserAgreementSelect.setOnClickListener(this);
        mUserAgreementTxt = (TextView) findViewById(R.id.mUserAgreementTxt);
        mUserAgreementTxt.setOnClickListener(this);

    }

    public void setData(boolean isTaobaoRegister) {
        if (isTaobaoRegister) {
            mUserAgreementSelect.setVisibility(GONE);
            mUserAgreementTxt.setText("已阅读并同意服务协议及隐私政策");
            mUserAgreementTxt.setTextColor(getResources().getColor(R.color.common_grey_bb));

        } else {
            // A user who has never toggled counts as agreed.
            isSelected = PreferenceUtils.getBooleanWithDefault(PREFS_KEY, true);
            mUserAgreementSelect.setVisibility(VISIBLE);
            mUserAgreementTxt.setText("我已经阅读并同意 服务协议与隐私政策");
            setIconAndTextColor();
        }

    }

    private void setIconAndTextColor() {
        mUserAgreementSelect.setImageResource(isSelected ? R.drawable.ic_jp_agreement_selected : R.drawable.ic_jp_agreement_normal);
        mUserAgreementTxt.setTextColor(getResources().getColor(isSelected ? R.color.common_grey_bb : R.color.common_grey_66));
    }

    /**
     * 用户未勾选时显示toast
     */
    public boolean showToast() {
        // Returns true only when a toast was shown, so a true result means the caller should stop.
        boolean toastIsShowed = false;
        if (!isSelected) {
            ToastUtil.showToast("您需同意协议才能继续注册");
            toastIsShowed = true;
        }
        return toastIsShowed;
    }

    private String getAgreementTitle() {
        return "示例九块邮用户协议";
    }

    private String getAgreemnetLink() {
        return "http://m.shop.example/page/index?act=taoke-sales/team-agreement";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mUserAgreementIcon:
                // The order matters: flip the state, warn if it is now unchecked, redraw, then
                // persist the new value so the next setData restores it.
                isSelected = !isSelected;
                showToast();
                setIconAndTextColor();
                PreferenceUtils.saveBoolean(PREFS_KEY, isSelected);
                break;
            case R.id.mUserAgreementTxt:
                // The agreement screen is started by class name string, so renaming that activity
                // breaks this silently.
                Controller.startActivityByClassName("com.pelvolin.ui.personalcenter.gui.AgreementPolicyActiviy");
                break;
        }
    }
}
