/*
 * Static entry points for the click actions on the account and settings screens. Each method opens
 * another page, starts an outside login or update flow, or sends a request and reports the outcome
 * with toasts. WeChat binding takes two calls: toWechatOauth starts it through JPWxLoginUtils, and
 * bindWx takes a ThirdLoginBean and sends it to the server through
 * UserAccountManager.bindacwechat. No state is kept between calls, and the TextView arguments are
 * changed directly from the callbacks.
 */
package com.pelvolin.ui.personalcenter.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.http.MapBean;
import com.base.ib.callback.BaseCallback;
import com.base.ib.config.AppConfig;
import com.base.ib.statist.analytics.UmengAnalytics;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.UserPrefs;
import com.base.ib.version.manager.JPUpdateVersionManager;
import com.pelvolin.ui.distribution.withdraw.gui.MyBankcardActivity;
import com.pelvolin.ui.login.bean.ThirdLoginBean;
import com.pelvolin.ui.login.manager.JPWxLoginUtils;
import com.pelvolin.ui.personalcenter.gui.JPAccountInfoActivity;
import com.pelvolin.ui.personalcenter.gui.MessageSwitchActivity;
import com.pelvolin.ui.register.manager.UserVerifyPhoneManager;
import com.pelvolin.ui.taoke.TaokeLoginHelper;
import com.base.ib.view.CustomDialog;
import com.tencent.tmassistantsdk.selfUpdateSDK.TMSelfUpdateSDK;

public class UserAccountClickManager {
    /**
     * 跳转到基本信息页
     *
     * @param context
     */
    public static void toJPAccountInfo(Context context) {
        JPAccountInfoActivity.startAccountInfoAct(context);
    }

    /**
     * 我的银行卡
     */
    public static void toMyBankCard() {
        MyBankcardActivity.openCardPage();
    }

    /**
     * 微信授权
     *
     * @param thisActivity
     */
    public static void toWechatOauth(Activity thisActivity) {
        // A new JPWxLoginUtils is built around the calling Activity on each click, and this method
        // returns without waiting for the binding result.
        JPWxLoginUtils loginUtils = new JPWxLoginUtils(thisActivity);
        loginUtils.wxBind();
    }

    /**
     * 微信返回结果请求服务
     *
     * @param mContext
     * @param loginProgress
     **/
    public static void bindWx(final Activity mContext, final ThirdLoginBean userInfo, final ProgressDialog loginProgress) {
        // A null bean ends the flow before any request is sent. The spinner is cancelled only
        // while the Activity is alive, and the failure toast is shown either way.
        if (userInfo == null) {
            if (mContext != null && !mContext.isFinishing()) {
                loginProgress.cancel();
            }
            ToastUtil.showShortToast("授权失败");
            return;
        }
        // The callback runs when the background task in UserAccountManager finishes. The spinner
        // is dismissed before the code is read, so it never outlives the response.
        UserAccountManager.bindacwechat(userInfo, new BaseCallback() {
            @Override
            public void handleResponse(String code, MapBean mb) {
                if (mContext != null && !mContext.isFinishing()) {
                    loginProgress.cancel();
                }
                // When handle() returns true, the response is not read any further and only the
                // generic failure toast appears.
                if (handle()) {
                    ToastUtil.showShortToast("授权失败");
                    return;
                }
                // Code "1000" fires two in-app actions, a personal centre sync and the bind
                // notice, before toasting the server message. Any other code only toasts the
                // message.
                if ("1000".equals(code)) {
                    Controller.performAction("qimi://action?type=personal_center_sync");
                    String uri = "qimi://action?type=bind_wechat";
                    Controller.performAction(uri);

                    ToastUtil.showShortToast(mb.getMsg());
                    // need_bind_phone must be exactly the string "1" to open the phone screen. A
                    // missing key or any other value skips it.
                    if ("1".equals((String) mb.getOfType("need_bind_phone"))) {
                        UserVerifyPhoneManager.getInstance().startUserRegisterPhoneAct(2, 0);
                    }
                } else {
                    ToastUtil.showShortToast(mb.getMsg());
                }
            }
        });
    }

    /**
     * 淘宝授权
     */
    public static void toTaobaoOauth(final Context context, final TextView tv_tbnickname) {
        // Three states are handled in order: with no app login, the login page opens by class
        // name; with no TaokeLoginHelper login, one is started; otherwise a confirm dialog offers
        // to revoke it.
        if (!UserPrefs.getInstance(context).isLoggedIn()) {
            Controller.startActivityByName("com.pelvolin.ui.login.gui.JPLoginActivity");
            return;
        } else if (!TaokeLoginHelper.isLogin2()) {
            TaokeLoginHelper.login(new TaokeLoginHelper.ResultCallback() {
                @Override
                protected void onResult(boolean success) {
                    if (success) {
                        // The nickname label changes only on success. On failure it keeps its old
                        // text.
                        tv_tbnickname.setText(TaokeLoginHelper.getNick());
                    }
                }
            });
        } else {
            // Revoking needs confirmation: logout2 runs only from the positive button, and the
            // label is reset to the unauthorized text only when logout2 reports success.
            CustomDialog.Builder builder = new CustomDialog.Builder(context);
            builder.setTitle("取消淘宝授权").setMessage("确认取消淘宝授权？");
            builder.setPositiveButton("确认",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //取消淘宝授权
                            TaokeLoginHelper.logout2(new TaokeLoginHelper.ResultCallback() {
                                @Override
                                protected void onResult(boolean success) {
                                    if (success) {
                                        tv_tbnickname.setText("未授权");
                                    }
                                }
                            });
                        }
                    });
            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            CustomDialog dialog = builder.create();
            // Touching outside the dialog closes it without logging out, the same as the negative
            // button.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * 跳转到消息设置页
     *
     * @param context
     */
    public static void toMessageSwitchPage(Context context) {
        MessageSwitchActivity.startInstance(context);
    }

    /**
     * 检查版本更新
     */
    public static void toCheckAppVersion(Context context) {
        // The click is tracked before any branch, so it is counted even if the check later fails.
        UmengAnalytics.getInstance().trackEventId(context, "Setting_VerCheck");
        // Channels starting with either prefix open a fixed store page instead of the in-app
        // checker, and channelFlag picks which of the two pages.
        if (AppConfig.channel.startsWith("jiukuaiyouFlavor101221") || AppConfig.channel.startsWith("juanpiFlavor101221")) {
            try {
                Uri uri = Uri.parse(AppConfig.channelFlag ? "http://m.store.oppomobile.com/app/detail.html?i=680826&pos=3&sc=3412" : "http://m.store.oppomobile.com/app/detail.html?i=679577&pos=3&sc=3412");
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(i);
            } catch (Exception e) {
                JPUpdateVersionManager.getManager().checkVersionManual();
            }
        } else if (JPUpdateVersionManager.getManager().isTMSelfUpdate()) {
            try {
                TMSelfUpdateSDK.getInstance().startSaveUpdate(context.getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            JPUpdateVersionManager.getManager().checkVersionManual();
        }
    }

    /**
     * 清理缓存
     */
    public static void toClearCache(Context context, TextView txv_cache_size) {
        UmengAnalytics.getInstance().trackEventId(context, "Me_Clear");
        // The trimmed label text is the only input: " 0M" with spaces also stops here, while any
        // other text, including an empty label, goes on to JPCacheUtil.
        if ("0M".equals(txv_cache_size.getText().toString().trim())) {
            ToastUtil.showShortToast("缓存为0M，无须清理");
            return;
        }
        JPCacheUtil.getInstance().clearCache(context);
    }
}
