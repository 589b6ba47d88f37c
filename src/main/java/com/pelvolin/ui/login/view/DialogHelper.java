/*
 * Builds and shows the login flow's prompt dialogs with CustomDialog, and each button handler
 * decides where the user goes next. The identity prompt sends a verify-code request and starts the
 * screen named by the returned string. The phone-in-use prompt either signals the caller's Handler
 * or opens the login screen. The "verify another way" prompt opens customer service or account
 * checking and then finishes the activity. All methods are static and keep no state; each builds,
 * creates and shows its dialog in one call, with outside-touch dismissal turned on.
 */
package com.pelvolin.ui.login.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;

import com.base.http.Controller;
import com.base.ib.bean.UserBean;
import com.base.ib.statist.StatistFacade;
import com.base.ib.view.CustomDialog;
import com.pelvolin.ui.R;
import com.pelvolin.ui.fixaccount.gui.CustomerServiceListAct;
import com.pelvolin.ui.fixaccount.gui.JPUserCheckAccountAct;
import com.pelvolin.ui.login.gui.JPUserLoginActivity;
import com.pelvolin.ui.register.manager.UserVerifyCodeManager;

import rx.functions.Action1;

public class DialogHelper {


    /**
     * Asks the user to confirm an unusual-login verification; confirming and cancelling are each
     * logged with the bean's uid.
     */
    public static void showIdentifyDialog(final Activity act, final String userName, final UserBean bean) {
        // Showing a dialog on a finishing activity's window can fail, so nothing is shown in that
        // case.
        if (!act.isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(act);
            builder.setCancelable(false)
                    .setMessage(R.string.identity_title_tip)
                    .setPositiveButton(R.string.confirm_title, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            StatistFacade.logEventWithLabel("click_unusual_verification_confirm", bean.getUid());
                            // Writes the username into the caller's bean before the request, so
                            // verifyCode reads it from the same object.
                            bean.setUsername(userName);
                            UserVerifyCodeManager.getInstance().verifyCode(bean, 12).subscribe(new Action1<String>() {
                                @Override
                                public void call(String s) {
                                    // The emitted string is parsed by Controller into an intent
                                    // and started, so the server-side result picks the next
                                    // screen.
                                    Controller.startActivity(Controller.parseIntent(s));
                                }
                            });
                        }
                    })
                    .setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    StatistFacade.logEventWithLabel("click_unusual_verification_cancel", bean.getUid());
                                    dialog.dismiss();
                                }
                            });
            CustomDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * 第三方登录手机号被占用
     */
    public static void showThirdPhoneUsed(final Activity activity, final String type, final String mobile, final String is_passwd_set, final Handler handler) {
        // Nothing is shown once activity is finishing. A null, empty or unrecognised type falls
        // back to "QQ" in the hint text.
        if (!activity.isFinishing()) {
            String method = "QQ";
            if (!TextUtils.isEmpty(type)) {
                if ("qq".equals(type)) {
                    method = "QQ";
                } else if ("weixin".equals(type)) {
                    method = "微信";
                } else if ("sina".equals(type)) {
                    method = "微博";
                } else if ("baichuan".equals(type)) {
                    method = "淘宝";
                }
            }
            String hintStr = "该手机号已与其他" + method + "号进行了绑定！\n请更换手机号或直接去登录";
            CustomDialog.Builder builder = new CustomDialog.Builder(activity);
            builder.setIcon(R.drawable.dialog_notice_icon).setTitle(R.string.notice_title_notice)
                    .setMessage(hintStr)
                    .setNegativeButton("换个手机号", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The "change number" choice is left to the caller: it only gets
                            // message 0 on its Handler.
                            handler.sendEmptyMessage(0);
                        }
                    }).setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // When is_passwd_set is "1" the login screen opens prefilled with the mobile;
                    // any other value, null included, opens quick login with an empty account.
                    if ("1".equals(is_passwd_set)) {
                        JPUserLoginActivity.startUserLoginActivity(activity, mobile, "示例账号登录");
                    } else {
                        JPUserLoginActivity.startUserLoginActivity(activity, "", "手机快捷登录");
                    }
                }
            });
            CustomDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    //提示使用其他方式验证
    public static void otherFuntion(final Activity activity, String hintStr, final int funtiontype, final int validatatype, final String mobile, final String email, final String uid, final String sign) throws Exception {
        // A null activity throws a plain checked Exception, so every caller must catch or declare
        // it.
        if (activity == null) {
            throw new Exception();
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setCancelable(false)
                .setMessage(hintStr)
                .setNegativeButton("使用其他方式验证", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // With funtiontype 0 nothing is started and the click only finishes the
                        // activity.
                        if (funtiontype != 0) {
                            // An empty or null email routes to the customer service list;
                            // otherwise account checking gets mobile, email, sign and uid.
                            if (TextUtils.isEmpty(email)) {
                                CustomerServiceListAct.startCustomerServiceListAct(activity, funtiontype, uid, sign);
                            } else {
                                JPUserCheckAccountAct.startUserCheckAccountActSign(activity, funtiontype, validatatype, mobile, email, sign, uid);
                            }
                        }
                        // Finishing runs on every click path, after any new screen has been
                        // started, so the user cannot return to this activity.
                        activity.finish();
                    }

                });
        CustomDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

}
