/*
 * A bottom-docked pay-password dialog. The custom keyboard collects a password and sends it
 * through PayPassWordManager's subject, then the dialog closes. The forgot-password link first
 * requests verification info. On a "1000" reply that carries a procedure, it hands the decoded
 * mobile and pay fields to UserVerifyCodeManager and closes. Every exit goes through finish(),
 * which applies the bottom slide animation.
 */
package com.pelvolin.ui.orderpay.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.MapBean;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.util.rxviewhelper.HandlerNetBackInfoHelper;
import com.pelvolin.ui.common.util.rxviewhelper.RxBaseDataHelper;
import com.pelvolin.ui.moneybag.net.MoneyBagRequest;
import com.pelvolin.ui.orderpay.manager.PayPassWordManager;
import com.pelvolin.ui.orderpay.view.MyKeyboard;
import com.pelvolin.ui.register.manager.UserVerifyCodeManager;
import com.pelvolin.util.JPUtils;
import com.base.ib.rxHelper.RxActivity;
import com.pelvolin.util.Utils;
import com.base.ib.view.ContentLayout;

import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 弹出式支付密码
 */
public class PayPasswordDialogActivity extends RxActivity {
    /**
     * Assigned in initView and re-shown in onWindowFocusChanged, so initView must run before the
     * window gets focus.
     */
    private MyKeyboard mykeyboard;
    ContentLayout contentLayout;

    /**
     * 跳转支付密码页
     *
     * @param context 上下文信息
     */

    public static void startPayPasswordDialogAct(Context context) {
        Intent intent = new Intent(context, PayPasswordDialogActivity.class);
        // Needed because the caller's context may not be an Activity, and starting an activity
        // from a non-Activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 跳转支付密码页 for a payment of payCount (kept with the intent as "pay_count").
     */
    public static void start(Context context, String payCount) {
        Intent intent = new Intent(context, PayPasswordDialogActivity.class);
        intent.putExtra("pay_count", payCount);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        showAnimation = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_pay_password_dialog);
        initView();

        setSwipeBackEnable(false);
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        LinearLayout contentView = (LinearLayout) findViewById(R.id.jp_pay_password_content);
        // 内容区域停靠在屏幕底部，高度 450dp
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        // Top margin is screen height minus 450dp in pixels. For example, on a 1920 px screen
        // where dip2px converts at density 3, 1920 − 1350 leaves a 570 px margin.
        layoutParams.setMargins(0, Utils.getInstance().getHeight(this) - Utils.getInstance().dip2px(this, 450.0F), 0, 0);
        contentView.setLayoutParams(layoutParams);

        ImageView imgClose = (ImageView) findViewById(R.id.jp_pay_password_close);
        TextView tvForgetPwd = (TextView) findViewById(R.id.tv_forget_pwd);
        mykeyboard = (MyKeyboard) findViewById(R.id.mykeyboard);
        mykeyboard.setInputOver(new MyKeyboard.InputFinishListener() {
            @Override
            public void inputHasOver(String pwd) {
                // An empty result is ignored and the dialog stays open.
                if (!TextUtils.isEmpty(pwd)) {
                    // onNext runs before onCompleted so subscribers get the password before the
                    // subject terminates. After onCompleted, the subject emits nothing more.
                    PayPassWordManager.getInstance().getmPayPassWordSubject().onNext(pwd);
                    PayPassWordManager.getInstance().getmPayPassWordSubject().onCompleted();
                    finish();
                }
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing here sends nothing to the password subject, so its subscribers get
                // neither a value nor completion.
                finish();
            }
        });

        tvForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkInfo();
            }
        });
    }

    /**
     * 忘记密码：获取验证信息后跳转验证码页
     */
    final void checkInfo() {
        // Loading layer 0 covers the dialog until the response callback hides it.
        contentLayout.showViewLayer(0);
        MoneyBagRequest.requestVerifyInfo("2").compose(RxBaseDataHelper.applyBaseMapBeanData(this))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean bean) {
                        contentLayout.hideViewLayer(0);
                        // The verify step runs only when the helper reports no HTTP problem and
                        // the body code is "1000". Every other case shows the same failure toast.
                        if (!HandlerNetBackInfoHelper.handleHttpCodeShowToast(PayPasswordDialogActivity.this, "获取信息失败", bean.getHttpCode())) {
                            if (bean.getCode().equals("1000")) {
                                JSONObject json = bean.popJson().optJSONObject("data");
                                // If data is missing or its procedure is empty, nothing happens:
                                // no toast, and the dialog stays open.
                                if (json != null && !TextUtils.isEmpty(json.optString("procedure"))) {
                                    UserVerifyCodeManager.getInstance().verifyCodeType21(PayPasswordDialogActivity.this, JPUtils.getInstance().AESDecode(json.optString("mobile")), json.optString("paytype"), json.optString("paysign"));
                                    // The dialog closes only after the verification screen has
                                    // been handed its data.
                                    PayPasswordDialogActivity.this.finish();
                                }
                            } else {
                                JPUtils.getInstance().showShort("获取信息失败");
                            }
                        } else {
                            JPUtils.getInstance().showShort("获取信息失败");
                        }
                    }
                });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The keyboard reopens each time focus returns, such as after coming back from another
        // screen.
        if (hasFocus) {
            mykeyboard.showKeyboard();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the slide animation replaces the default exit transition on
        // every close path.
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }
}
