/*
 * Shows an anti-cheat screen whose one tappable row asks the server for the user's phone binding
 * data and, on success, opens the phone verification flow and closes itself.
 * startAntiRobotActivity passes an optional title, and onCreate applies it and wires the row to
 * isBindMobile. That method runs at most one request at a time and handles the reply in a
 * callback.
 */
package com.pelvolin.ui.activitycenter.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.BaseCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.ToastUtil;
import com.pelvolin.ui.R;
import com.pelvolin.ui.personalcenter.manager.UserManager;
import com.pelvolin.ui.register.bean.JPValidateCodeBean;
import com.pelvolin.ui.register.manager.UserVerifyPhoneManager;

/**
 * 防作弊
 */
public class JPAntiRobotActivity extends SwipeBackActivity {
    private RelativeLayout rlAuthor;

    private MyAsyncTask<Void, Void, MapBean> bindTask;
    private BaseCallback bindCallBack;
    private ProgressBar mProggressBar;

    public static void startAntiRobotActivity(Activity activity, String title) {
        Intent intent = new Intent(activity, JPAntiRobotActivity.class);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_anti_robot);

        String title = getIntent().getStringExtra("title");
        // An empty or missing title extra keeps the title bar's default.
        if (!TextUtils.isEmpty(title)) {

            getTitleBar().setTitle(title);
        }
        initViews();
    }

    private void initViews() {
        rlAuthor = (RelativeLayout) findViewById(R.id.author_mobile_rl);
        mProggressBar = (ProgressBar) findViewById(R.id.progress);

        rlAuthor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBindMobile();
            }
        });
    }

    private void isBindMobile() {
        // Taps while a request is running are ignored; a new task starts only when none exists or
        // the last one is FINISHED.
        if (bindTask == null || MyAsyncTask.Status.FINISHED.equals(bindTask.getStatus())) {
            mProggressBar.setVisibility(View.VISIBLE);
            bindCallBack = new BaseCallback() {
                @Override
                public void handleResponse(String ret, MapBean result) {
                    // Hidden first so the spinner clears on every outcome.
                    mProggressBar.setVisibility(View.GONE);
                    // handle() comes from BaseCallback; when it returns true the reply is treated
                    // as failed and only a generic toast is shown.
                    if (handle()) {
                        ToastUtil.showShortToast("获取数据失败,请稍后再试！");
                    } else {
                        String msg = result.getMsg();
                        // ret "1000" is the success code; any other code shows the server's
                        // message.
                        if ("1000".equals(ret)) {
                            //请求成功，进入手机验证页
                            String mobile_auth = result.getString("mobile_auth");
                            String mobile_text = result.getString("mobile_text");
                            String mobile = result.getString("mobile");
                            JPValidateCodeBean validateBean = new JPValidateCodeBean();
                            validateBean.setMobile(mobile);
                            validateBean.setMobile_auth(mobile_auth);
                            validateBean.setMobile_text(mobile_text);
                            // The three values go into a JPValidateCodeBean for the verification
                            // screen, started with mode 2; finish() then removes this screen from
                            // the back stack.
                            UserVerifyPhoneManager.getInstance().startUserRegisterPhoneAct(2, validateBean);
                            finish();
                        } else {
                            ToastUtil.showShortToast(msg);
                        }
                    }
                }
            };
            // The task is kept so the status check above can block repeat taps.
            bindTask = UserManager.getInstance().requestAuthorData(ApiUrls.buildUrl("member/userconnet"), bindCallBack);
        }
    }
}
