/*
 * Builds and shows the app's modal prompts with CustomDialog.Builder: exit, password reset by
 * email, phone already registered, unusual account check, third-party phone binding, sign tips,
 * back confirmation, other verification methods and notification settings, plus an anchored popup
 * tip. Buttons report back by sending empty messages to a caller's Handler (0 to change the
 * number, 2 to go back), by starting login or account activities, or by finishing the activity.
 * Most methods that take an Activity show nothing while it is finishing, while showExitDialog,
 * showSignTips and otherFuntion throw a bare Exception on a null context or activity instead.
 */
package com.pelvolin.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.ui.Controller;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.R;
import com.pelvolin.ui.activitycenter.gui.JPSignActivity;
import com.pelvolin.ui.fixaccount.gui.CustomerServiceListAct;
import com.pelvolin.ui.fixaccount.gui.JPUserCheckAccountAct;
import com.pelvolin.ui.login.gui.JPUserLoginActivity;
import com.base.ib.bean.UserBean;
import com.pelvolin.ui.register.manager.UserVerifyCodeManager;
import com.pelvolin.ui.statist.StatisticAgent;
import com.base.ib.view.CustomDialog;

import rx.functions.Action1;

public class JPDialogUtils {

	/**
	 * The one shared instance, created on first use by getInstance; the class keeps no other
	 * state.
	 */
	private static JPDialogUtils mJPDialogUtils;

	static {
		// Boolean.FALSE unboxes to false, so the print never runs; the block only puts a reference
		// to Hack in the class.
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * 获取JPDialogUtils实例
	 */
	public static JPDialogUtils getInstance() {
		// Check-then-create without locking, so two threads calling at once may each build an
		// instance; they behave the same because the class has no other state.
		if (mJPDialogUtils == null)
			mJPDialogUtils = new JPDialogUtils();
		return mJPDialogUtils;
	}

	/** 弹出退出对话框 **/
	public void showExitDialog(Context context) throws Exception {
		// A null context fails at once with a plain Exception rather than building a dialog, so
		// callers must catch it.
		if (context == null)
			throw new Exception();
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setIcon(R.drawable.exit_icon).setTitle(R.string.notice_title_exit).setMessage(R.string.sure_to_exit)
				.setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Ends the whole app through JPAPP, not just the current screen.
						JPAPP.getInstance().exitApp();
					}
				}).setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		CustomDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * 邮箱忘记密码提示弹窗
	 */
	public void showEmailFindPass(final Activity activity, String account) {

		// A dialog is only shown for a live activity, since attaching a window to one that is
		// finishing can fail with a bad window token.
		if (!activity.isFinishing()) {
			String contentString;
			// The account is inserted as given, so a null account prints as the text "null".
			contentString = "请登录你的邮箱" + account + ",查阅来自示例商城的邮件，点击邮件中的链接重置你的密码";
			CustomDialog.Builder builder = new CustomDialog.Builder(activity);
			builder.setIcon(R.drawable.dialog_notice_icon).setTitle(R.string.notice_title_notice).setMessage(contentString)
					.setNegativeButton("我知道啦", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The only button closes the activity itself, not just the dialog.
							activity.finish();
						}
					});
			CustomDialog dialog = builder.create();
			// Outside touches are ignored, so the button that finishes the activity is the way
			// out.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}

	}

	/**
	 * 手机号码注册提示弹窗
	 */
	public void showPhoneRegisted(final Activity activity, final String msg, final Handler h, final String mobile) {
		if (!activity.isFinishing()) {
			String contentString;
			// Null or empty msg falls back to the fixed text; any other server message is shown
			// verbatim, e.g. "号码被占用" appears as is.
			if (TextUtils.isEmpty(msg)) {
				contentString = "该号码已经注册，请通过手机快捷方式登录";
			} else {
				contentString = msg;
			}

			CustomDialog.Builder builder = new CustomDialog.Builder(activity);
			builder.setIcon(R.drawable.dialog_notice_icon).setTitle(R.string.notice_title_notice).setMessage(contentString)
					.setNegativeButton("换个号码", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Message 0 asks the owner of h to let the user enter another number;
							// h must be non-null.
							h.sendEmptyMessage(0);
						}
					}).setPositiveButton("现在登录", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Opens login prefilled with the mobile number, in phone quick login
							// mode.
							JPUserLoginActivity.startUserLoginActivity(activity, mobile, "手机快捷登录");
						}
					});
			CustomDialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
	}

	/**
	 * A tip (content) popped up at the top right of the anchor, under its title bar (48dp);
	 * touching outside closes it. The caller dismisses it.
	 */
	public android.widget.PopupWindow showPopupWindow(Activity activity, android.view.View content, android.view.View anchor) {
		android.widget.PopupWindow popup = new android.widget.PopupWindow(content,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// A fully transparent background (color 0) is set so that outside touches reach the popup
		// and close it.
		popup.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(0));
		popup.setOutsideTouchable(true);
		// The popup is still built and returned when the activity is finishing, only not shown.
		if (!activity.isFinishing()) {
			int[] location = new int[2];
			anchor.getLocationInWindow(location);
			// 48dp converted to pixels, e.g. density 3.0 gives 144 px; with the anchor at y 60 the
			// popup sits at the right edge, 204 px from the top.
			int titleHeight = (int) (48 * activity.getResources().getDisplayMetrics().density);
			popup.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, 0, location[1] + titleHeight);
		}
		return popup;
	}

	/**
	 * 注册时手机号已被使用（code 2002）: the number is registered; the user changes the number
	 * (message 0 to h) or logs in with it.
	 */
	public void showPhoneUsed(final Activity activity, final String msg, final Handler h, final String mobile) {
		// Same dialog and buttons as showPhoneRegisted, including its default text for an empty
		// msg.
		showPhoneRegisted(activity, msg, h, mobile);
	}

	/**
	 * 注册时手机号已被未注册账号使用（code 2100）: the server's text; the user changes the number
	 * (message 0 to h) or logs in with the number by phone quick login.
	 */
	public void showNoRegistPhoneUsed(final Activity activity, final String msg, final Handler h, final String mobile) {
		// Delegates unchanged to showPhoneRegisted, so an empty msg shows that method's default
		// text.
		showPhoneRegisted(activity, msg, h, mobile);
	}

	/**
	 * 异常账号提示弹窗
	 * 
	 * @param activity
	 * @param mobile
	 *            电话号码
	 * @param bean
	 *            其它登录状态保持带的信息bean
	 */
	public void showIdentifyDialog(final Activity activity, final String mobile, final UserBean bean) {
		if (!activity.isFinishing()) {

			CustomDialog.Builder builder = new CustomDialog.Builder(activity);
			builder.setTitleVisible(false).setMessage(R.string.identity_title_tip)
					.setPositiveButton(R.string.confirm_title, new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Logs the click with the bean's uid, so bean must be non-null or the
							// click throws.
							StatisticAgent.onEvent("click_unusual_verification_confirm", bean.getUid());
							// Overwrites the caller's bean username with the mobile number before
							// the verify request uses it.
							bean.setUsername(mobile);
							// Each URL emitted by the verify request becomes an intent and is
							// started through Controller.
							UserVerifyCodeManager.getInstance().verifyCode(bean, 12).subscribe(new Action1<String>() {
								@Override
								public void call(String url) {
									Intent intent = Controller.createIntentFromUri(url);
									Controller.startActivityWithIntent(intent);
								}
							});
						}
					}).setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							StatisticAgent.onEvent("click_unusual_verification_cancel", bean.getUid());
							dialog.dismiss();
						}
					});

			CustomDialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();

		}

	}

	/**
	 * 三方登录手机号绑定提示弹窗
	 */
	public void showThirdPhoneUsed(final Activity activity, final String platForm, final String mobile, final String isPasswdSet,
			final Handler handler) {

		if (!activity.isFinishing()) {

			String contentString;
			// Starts as QQ, so a null, empty or unknown platform reads as QQ; "weixin" gives 微信,
			// "sina" gives 微博, and "wechat" still gives QQ.
			String platformNameString = "QQ";
			if (!TextUtils.isEmpty(platForm)) {
				if ("qq".equals(platForm)) {
					platformNameString = "QQ";
				} else if ("weixin".equals(platForm)) {
					platformNameString = "微信";
				} else if ("sina".equals(platForm)) {
					platformNameString = "微博";
				}
			}
			contentString = "该手机号已与其他" + platformNameString + "号进行了绑定！\n请更换手机号或直接去登录";

			CustomDialog.Builder builder = new CustomDialog.Builder(activity);
			builder.setIcon(R.drawable.dialog_notice_icon).setTitle(R.string.notice_title_notice).setMessage(contentString)
					.setNegativeButton("换个手机号", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							handler.sendEmptyMessage(0);
						}
					}).setPositiveButton("去登录", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only "1" opens account login prefilled with the mobile number;
							// anything else, null included, opens phone quick login with no
							// number.
							if ("1".equals(isPasswdSet)) {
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

	/**
	 * Throws on a null context; a null activity is allowed and makes the open button do nothing.
	 * Tips are centered and outside touches don't close the dialog.
	 */
	public void showSignTips(final Context context, final JPSignActivity activity, String tips) throws Exception {
		if (context == null)
			throw new Exception();
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle(R.string.sign_tips_title).setMessage(tips).setMessageGravity(Gravity.CENTER).setPositiveButton(R.string.open_sign_tips, new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (activity != null)
							activity.openSignSwitch();
					}
				}).setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		CustomDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 返回提示弹窗
	 */
	public void showBackDialog(final Activity activity, final Handler handler) {

		if (null != activity && !activity.isFinishing()) {
			CustomDialog.Builder builder = new CustomDialog.Builder(activity);
			builder.setTitle(R.string.notice_title_notice).setMessage(R.string.validate_back_tip)
					.setNegativeButton(R.string.wait, new android.content.DialogInterface.OnClickListener() {
						// The wait button runs no code of its own, so the user stays on the
						// current screen.
						public void onClick(DialogInterface dialog, int which) {

						}
					}).setPositiveButton(R.string.back, new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Message 2 asks the handler's owner to go back; handler must be
							// non-null.
							handler.sendEmptyMessage(2);
						}
					});
			CustomDialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}

	}

	/** 提示使用其他方式验证的对话框 **/
	public void otherFuntion(final Activity activity, String tips, final int functionType, final int validateType, final String mobile, final String mailAddress, final String uid, final String sign) throws Exception {
		// Only null is checked here; unlike the other activity dialogs, a finishing activity still
		// gets the dialog.
		if (activity == null)
			throw new Exception();

		CustomDialog.Builder builder = new CustomDialog.Builder(activity);
		builder.setTitleVisible(false).setMessage(tips).setNegativeButton("使用其他方式验证", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// functionType 0 only finishes the activity; otherwise no mail address
						// leads to the customer service list and a mail address leads to the
						// account check screen, and the activity is finished in every case.
						if (functionType != 0) {
							if (TextUtils.isEmpty(mailAddress)) {
								CustomerServiceListAct.startCustomerServiceListAct(activity, functionType, uid, sign);
							} else {
								JPUserCheckAccountAct.startUserCheckAccountActSign(activity, functionType, validateType, mobile, mailAddress, sign, uid);
							}
						}
						activity.finish();
					}
				});
		CustomDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

	}

	/** 引导用户到应用详情页开启通知 **/
	public void openNotificationDialog(final Context context) {
		// A null context returns quietly, unlike showExitDialog, which throws.
		if (context == null) {
			return;
		}
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitleVisible(false).setMessage(R.string.open_notification_message)
				.setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						StatisticAgent.onEvent("click_willonline_set", "");
						// A package: URI aimed at this app, so the settings screen opens on its
						// own details page.
						Uri packageURI = Uri.parse("package:" + Utils.getInstance().getAppPackageName(context));
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
						// 有些机型可能不存在
						if (intent.resolveActivity(context.getPackageManager()) != null) {
							context.startActivity(intent);
						}
					}
				}).setNegativeButton(R.string.skip, new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						StatisticAgent.onEvent("click_willonline_cancel", "");
						dialog.dismiss();
					}
				});
		CustomDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
}
