/*
 * Onboarding prompt asking the user to enable notifications. Confirm opens the system app-details
 * settings page for this package, and cancel moves on at once. Either way,
 * toMainOrModifySexActivity picks the next screen. After confirm, jumpNotifcation is set so that
 * when the user returns from settings, onResume moves on and closes this screen.
 */
package com.pelvolin.ui.start.gui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.base.ib.gui.BaseFragmentActivity;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.UserPrefs;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.AccountUtil;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.helper.MainPresenter;

/**
 * Description: 开启通知
 */
public class OpenNotificationActivity extends BaseFragmentActivity {

    public static void startOpenNotificationAct(Activity context) {
        Intent intent = new Intent(context, OpenNotificationActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_notification);
        findViewById(R.id.open_notification_confirm).setOnClickListener(this);
        findViewById(R.id.open_notification_cancel).setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // True only after confirm, so the first onResume after launch does nothing.
        if (jumpNotifcation) {
            toMainOrModifySexActivity(0);
            finish();
        }
    }

    private boolean jumpNotifcation;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.open_notification_confirm:
                StatistFacade.clickEvent("click_message_open", "");
                jumpNotifcation = true;
                // The "package:" URI points the settings screen at this app.
                Uri uri = Uri.parse("package:" + MiscUtils.getAppPackageName());
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                // The launch is skipped when no activity handles the intent, which avoids
                // ActivityNotFoundException.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
                break;
            case R.id.open_notification_cancel:
                toMainOrModifySexActivity(0);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {

    }

    /**
     * Logged-in users whose stored sex is an empty string go to the sex picker, and everyone else
     * goes to the main screen. type == 2 is passed on as a boolean, and both callers pass 0, so it
     * is false.
     */
    private void toMainOrModifySexActivity(int type) {
        // 判断登录跳转性别选择
        if (AccountUtil.isLogin() && UserPrefs.getInstance(OpenNotificationActivity.this).getUserSex().equals("")) {
            ModifySexActivity.startModifySexAct(mContext);
        } else {
            MainPresenter.startMainActivityNoAnim(OpenNotificationActivity.this, type == 2);
        }
    }

}
