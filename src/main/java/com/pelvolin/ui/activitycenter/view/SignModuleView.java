/*
 * Sign-in module of the activity centre: it shows points and the sign-in streak, and handles taps
 * on the points record, the sign button and the calendar. Tapping sign while logged out opens
 * login. If the user is logged in and has not signed today, the sign request goes through
 * SignManager and jdCallback updates the UI by result code. Otherwise the sign record is fetched
 * and shown in a calendar dialog. A locked-account result chains blackListDialog, checkRegister
 * and checkDeviceMode, passing mobile, email, uid and sign through shared fields. setContentLayout
 * must be called before any request, because the loading indicator is driven through
 * mContentLayout.
 */
package com.pelvolin.ui.activitycenter.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.AppEngine;
import com.base.http.Controller;
import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.PreferenceUtils;
import com.base.ib.callback.BaseCallback;
import com.base.ib.callback.LayoutCallback;
import com.base.ib.statist.StatistFacade;
import com.base.ib.statist.analytics.UmengAnalytics;
import com.base.ib.statist.analytics.ZhugeManager;
import com.base.http.utils.AccountUtil;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.UserPrefs;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.CustomDialog;
import com.pelvolin.ui.R;
import com.pelvolin.ui.activitycenter.bean.JPSignRecord;
import com.pelvolin.ui.activitycenter.gui.JPAntiRobotActivity;
import com.pelvolin.ui.activitycenter.manager.SignManager;
import com.pelvolin.ui.fixaccount.gui.CustomerServiceListAct;
import com.pelvolin.ui.fixaccount.gui.JPUserCheckAccountAct;
import com.pelvolin.ui.fixaccount.gui.JPUserCheckGoodsAct;
import com.pelvolin.ui.fixaccount.manager.UserValidateManager;
import com.pelvolin.ui.login.manager.ImageDialog;

import java.util.HashMap;

public class SignModuleView extends RelativeLayout implements View.OnClickListener{

	/**
	 * Kept as an Activity so isFinishing() can be checked before showing dialogs and so activities
	 * can be started from it.
	 */
	private Activity mContext;
	private LinearLayout sign_info,sign_info_hongbao;
	private TextView sign_num_txt,sign_info_msg,hongbao,sign_num,sign_msg, score_num_text, score_num;
	private View userconinIc;
	/**
	 * Message from the last successful sign response. When non-empty, setJDView shows it instead
	 * of the cached sign name.
	 */
	private String signSuccessStr = "";
	private String signDays = "0";
	private ImageDialog imageDialog;
	private BaseCallback jdCallback;

	private LayoutCallback signRecordCallBack;
	/**
	 * Separate task handles gate the sign request and the record request independently.
	 * MyAsyncTask.isFinish keeps a second copy of either from starting while one is running.
	 */
	private MyAsyncTask<Void, Void, MapBean> signTask;
	private MyAsyncTask<Void, Void, MapBean> task;
	/**
	 * Captcha identifiers sent with every sign request. They are cleared on a successful sign or
	 * when the captcha dialog is closed.
	 */
	private String verifyid;
	private String validatecode;
	private ContentLayout mContentLayout;

	public SignModuleView(Activity context) {
		super(context);
		this.mContext = context;
		// Inflation comes first, and the callbacks are created afterwards. At this point
		// mContentLayout is still null, which is why the record callback is rebuilt on every
		// request.
		init();
		initJDCallback();
		initSignRecordCallBack();
	}

	public void setContentLayout(ContentLayout mContentLayout) {
		this.mContentLayout = mContentLayout;
	}

	private void init() {
		// Inflating with this as root attaches the layout, so the findViewById calls below search
		// this view.
		View.inflate(mContext, R.layout.view_sign_module, this);

		findViewById(R.id.score_record).setOnClickListener(this);
		findViewById(R.id.sign_calendar).setOnClickListener(this);

		sign_info = (LinearLayout) findViewById(R.id.sign_info);
		sign_info_hongbao = (LinearLayout) findViewById(R.id.sign_info_hongbao);
		sign_num_txt = (TextView) findViewById(R.id.sign_num_txt);
		sign_num = (TextView) findViewById(R.id.sign_num);
		sign_info_msg = (TextView) findViewById(R.id.sign_info_msg);
		sign_msg = (TextView) findViewById(R.id.sign_msg);
		hongbao = (TextView) findViewById(R.id.hongbao);
		score_num_text = (TextView) findViewById(R.id.score_num_text);
		score_num = (TextView) findViewById(R.id.score_num);
		userconinIc = findViewById(R.id.usercoinIcon);

		sign_info.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.score_record://积分记录
				UmengAnalytics.getInstance().trackEventId(mContext, "signactivity_Scoreall_Touch");
				if (isLogin()) {
					String usercoinUrl = UserPrefs.getInstance(mContext).getUsercoinUrl();
					if (!TextUtils.isEmpty(usercoinUrl)) {
						Controller.jumpByUrl(usercoinUrl);

						// Marking the coin entry as clicked makes later setJDView calls show the
						// numeric score instead of the icon.
						if (1 == UserPrefs.getInstance(mContext).getIsUsercoin()) {
							AccountUtil.setUsercoinClicked(true);
							StatistFacade.logPageView("click_check_jcoin");
						}
					}
				}
				break;

			case R.id.sign_info://签到按钮
				if (isLogin()) {
					String isTodaySign = UserPrefs.getInstance(AppEngine.getApplication()).getIsTodaySign();
					StatistFacade.logEventWithLabel("click_check_button", isTodaySign);
					// Only "0" counts as not signed today and sends a sign request. Any other
					// value, including a missing one, opens the sign record instead.
					if ("0".equals(isTodaySign)) {
						ZhugeManager.trackEvent("签到"); //已登陆签到点击

						getJDdata();
						UmengAnalytics.getInstance().trackEventId(mContext, "Signactivity_Signbtn_Touch");
					} else {
						getSignRecordData();
					}

				}
				break;
			case R.id.sign_calendar: //签到日历
				if (isLogin()) {
					StatistFacade.logPageView("click_check_record");
					getSignRecordData();
				}
				break;

		}
	}

	/**
	 * Has a side effect: when the user is logged out it launches the login screen. Callers then
	 * simply skip their action.
	 */
	private boolean isLogin() {

		boolean isLogin = UserPrefs.getInstance(mContext).isLoggedIn();
		if (!isLogin) {
			Controller.startActivityByName("com.pelvolin.ui.login.gui.JPLoginActivity");
		}

		return isLogin;
	}

	private BaseCallback mCallback;
	private BaseCallback mCheckDeviceModeCallback;
	/**
	 * 获取签到记录数据
	 */
	private void getSignRecordData() {

		// Rebuilding the callback here binds it to the content layout set after construction.
		initSignRecordCallBack();


		// The loading indicator is shown only when a new record request actually starts.
		if (MyAsyncTask.isFinish(task)) {
			mContentLayout.showLoading(0);
			task = SignManager.memberSignRecord(signRecordCallBack);
		}

	}

	/**
	 * 接口请求
	 */
	private void getJDdata() {
		// Loading is shown even if a sign task is already running. That task's callback then hides
		// it.
		mContentLayout.showLoading(0);
		if (MyAsyncTask.isFinish(signTask)) {
			signTask = SignManager.requestJDdata(validatecode, verifyid, jdCallback);
		}
	}


	private void initSignRecordCallBack() {
		signRecordCallBack = new LayoutCallback(mContentLayout) {
			@Override
			public void handleResponse(String code, MapBean map) {
				SignModuleView.this.mContentLayout.hideLoading(0);
				// "1000" with at least one record item opens the calendar dialog. An empty record
				// list or any other code falls back to showMsg().
				if ("1000".equals(code)) {
					JPSignRecord data = (JPSignRecord) map.getOfType("data");
					if (data != null && data.getSignRecordItems() != null && data.getSignRecordItems().size() > 0) {
						showSignRecord(data);

					} else {
						showMsg();
					}
				} else {
					showMsg();
				}
			}
		};
	}



	private void initJDCallback(){
		jdCallback = new BaseCallback() {
			@Override
			public void handleResponse(String code, MapBean map) {
				SignModuleView.this.mContentLayout.hideLoading(0);
				// "1000" means signed: empty data shows a network toast and the status 0 view,
				// while filled data stores days and message and shows status 1. "2002" means
				// already signed (status 2). "2015" opens the anti-robot screen, and "2401" shows
				// the locked-account dialog. Any other code only hides the loading indicator.
				if ("1000".equals(code)) {

					// 成功了，赶紧关闭验证码对话框
					if (imageDialog != null) {
						imageDialog.dismiss();
						verifyid = "";
						validatecode = "";
					}

					HashMap signData = (HashMap) map.getOfType("data");
					if (signData == null || signData.size() == 0) {
						ToastUtil.showShortToast("你的网络好像不太给力,请稍后重试");
						setJDView(0);
					} else {
						ToastUtil.showShortToast(map.getMsg());
						// setJDView re-reads signDays from UserPrefs, so the displayed streak
						// comes from prefs, not from this value.
						signDays = (String) signData.get("days");
						signSuccessStr = (String) signData.get("sign_msg");
						setJDView(1);
					}
				} else if ("2002".equals(code)) {
					if (imageDialog != null) {
						imageDialog.dismiss();
					}
					ToastUtil.showShortToast(map.getMsg());
					setJDView(2);
				} else if ("2015".equals(map.getCode())) {
					if (imageDialog != null) {
						imageDialog.dismiss();
					}
					JPAntiRobotActivity.startAntiRobotActivity(mContext, "签到");
				}else if ("2401".equals(map.getCode())) {
					if (imageDialog != null) {
						imageDialog.dismiss();
					}
					try {
						blackListDialog(mContext,UserPrefs.getInstance(mContext).getUsername());
					} catch (Exception e) {

					}
				}
			}
		};
	}

	/**
	 * Reuses one captcha dialog and only refreshes its image on later calls. Commit stores the
	 * entered code and resends the sign request. Close clears both captcha values.
	 */
	private void showDialog(String codeUrl) {
		if (mContext.isFinishing()) {
			return;
		}
		if (imageDialog != null) {
			imageDialog.freshImg(codeUrl);
			imageDialog.show();
		} else {
			imageDialog = new ImageDialog(mContext, R.style.MyDialog, codeUrl);
			imageDialog.show();
			imageDialog.setClicklistener(new ImageDialog.ImageCodeListener() {
											 @Override
											 public void close(ProgressBar pb) {
												 imageDialog.dismiss();
												 verifyid = "";
												 validatecode = "";
											 }

											 @Override
											 public void commit(String code, ProgressBar pb) {
												 validatecode = code;
												 getJDdata();
											 }

											 @Override
											 public void clear(ProgressBar pb) {
											 }

										 }
			);
		}
	}

	/**
	 * A null activity throws, and the caller swallows it. The positive button starts the
	 * account-unlock check with the given account.
	 */
	public void blackListDialog(final Activity activity, final String account) throws Exception {
		if (activity == null) {
			throw new Exception();
		}
		StatistFacade.logEventWithLabel("collect_popup_unlock",account);

		final CustomDialog.Builder builder = new CustomDialog.Builder(activity);
		builder.setCancelable(false).setMessage("你的账号异常，已被锁定").setPositiveButton("去解锁",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						checkRegister(account);
					}
				}).setNegativeButton("知道了", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		CustomDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * On "1000" this stores mobile, email, sign and uid in fields for checkDeviceMode. A
	 * registered account with an 11-digit mobile goes to account verification by mobile (mode
	 * 1,1). Any other case queries the device mode. When handle() reports true, only a
	 * network-error toast is shown.
	 */
	public void checkRegister(String content) {

		mCallback = new BaseCallback() {
			@Override
			public void handleResponse(String code, MapBean map) {
				if (this.handle()) {
					ToastUtil.showToastRes(R.string.network_error2);
				} else {
					if ("1000".equals(code)) {
						mobile = map.getString("mobile");
						email = map.getString("email");
						sign = map.getString("sign", "");
						uid = map.getString("uid", "0");
						if (map.getInt("is_register") == 1
								&& !TextUtils.isEmpty(mobile) && mobile.length() == 11) {
							LogUtils.logVerbose("jiong", "uid = "+uid);
							JPUserCheckAccountAct.startUserCheckAccountActSign(mContext, 1,1,
									mobile, email, sign, uid);

						}else{
							checkDeviceMode();
						}

					} else {
						showMsg();
					}
				}
			}
		};

		UserValidateManager.checkRegister(content, mCallback);

	}

	/**
	 * Must run after checkRegister has filled uid and sign. If both is_name and is_order are 1,
	 * goods verification opens. Otherwise email verification (mode 2) opens when an email exists,
	 * and the customer-service list opens when it does not.
	 */
	private void checkDeviceMode() {
		mCheckDeviceModeCallback = new BaseCallback() {
			@Override
			public void handleResponse(String code, MapBean map) {
				if (this.handle()) {
					ToastUtil.showToastRes(R.string.network_error2);
				} else {
					if ("1000".equals(code)) {
						int is_name = map.getInt("is_name");
						int is_order = map.getInt("is_order");
						if (is_name == 1 && is_order == 1) {
							JPUserCheckGoodsAct.startUserCheckGoodsActSign(mContext, 1,email, uid, sign);

						} else {
							if (!TextUtils.isEmpty(email)) {
								JPUserCheckAccountAct.startUserCheckAccountActSign(mContext, 1,2,
										mobile, email, sign, uid);

							} else {
								CustomerServiceListAct.startCustomerServiceListAct(mContext, 1,uid, sign);

							}
						}
					} else {
						showMsg();
					}

				}
			}

		};
		UserValidateManager.getDevMode(2, uid, sign, mCheckDeviceModeCallback);
	}
	private String mobile;
	private String email;
	private String uid;
	private String sign;
	/**
	 * Refreshes the whole module from UserPrefs. The status argument only decides how the message
	 * area is filled.
	 */
	private void  setJDView(int status){

//		status    =  0 第一次加载，签到状态查看
//		status    =  1 签到成功
//		status    =  2 已签到


		sign_info.clearAnimation(); // 清理动画

		// 未签到状态 添加动画
		if (!"1".equals(UserPrefs.getInstance(AppEngine.getApplication()).getIsTodaySign())) {
			Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.sign_scale);
			sign_info.startAnimation(animation);
		}

		// 设置积分
		if ((1 == UserPrefs.getInstance(mContext).getIsUsercoin() && !AccountUtil.isUsercoinClicked())
				|| !UserPrefs.getInstance(mContext).isLoggedIn()) {
			score_num.setVisibility(View.GONE);
			userconinIc.setVisibility(View.VISIBLE);
		} else {
			score_num.setVisibility(View.VISIBLE);
			userconinIc.setVisibility(View.GONE);
		}
		score_num.setText(converPoints());
		// 设置签到天数
		signDays = UserPrefs.getInstance(mContext).getSignDays();
		sign_num.setText(conveSignDays());
		score_num_text.setText(UserPrefs.getInstance(mContext).getUsercoinTitle());


		// 设置签到内容
		String points = UserPrefs.getInstance(mContext).getPoints();

		// Zero points forces status 0, so a successful sign with points "0" still shows the
		// red-packet or plain sign name rather than the success message.
		status = "0".equals(points) ? 0 : status;
		switch (status) {
			case 0:
				if (!TextUtils.isEmpty( UserPrefs.getInstance(mContext).getSignRedmsg())) {
					setHongBaoSignMsg();
				} else {
					setSignMsg();
				}

				break;
			case 1:
			case 2:
				sign_info_hongbao.setVisibility(View.GONE);
				sign_info_msg.setVisibility(View.VISIBLE);

				// 设置签到消息显示UI
				if (!TextUtils.isEmpty(signSuccessStr)) { // 签到提示不为空的情况 ，即刚刚签到了
					sign_info_msg.setText(signSuccessStr);
					sign_msg.setText(signSuccessStr);
				} else { // 签到提示为空的情况，从缓存中加载
					sign_info_msg.setText(UserPrefs.getInstance(mContext).getSignName());
					sign_msg.setText(UserPrefs.getInstance(mContext).getSignName());
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Bolds and enlarges the number part by 1.7x. Example: points "120" with a unit gives "120
	 * unit" with the span over 0..3. When logged out the text is "0 unit" with the span over 0..1.
	 */
	private SpannableString converPoints() {

		SpannableString spText;
		int endFirstStringLength;

		if (UserPrefs.getInstance(mContext).isLoggedIn()) {
			spText = new SpannableString(UserPrefs.getInstance(mContext).getPoints()
					+ " "
					+ UserPrefs.getInstance(mContext).getUsercoinUnit());
			endFirstStringLength = UserPrefs.getInstance(mContext).getPoints().length();
		} else {
			spText = new SpannableString("0"
					+ " "
					+ UserPrefs.getInstance(mContext).getUsercoinUnit());
			endFirstStringLength = 1;
		}

		spText.setSpan(new StyleSpan(Typeface.BOLD), 0, endFirstStringLength,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spText.setSpan(new RelativeSizeSpan(1.7f), 0, endFirstStringLength,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		return spText;

	}

	/**
	 * A value that fails to parse shows as 0. The span length comes from the parsed number, so
	 * "007" becomes "7 天" with the span over 0..1, and "15" gives 0..2.
	 */
	private SpannableString conveSignDays() {

		signDays = UserPrefs.getInstance(mContext).getSignDays();
		int signDaysInt;
		try {
			signDaysInt = Integer.parseInt(signDays);
		} catch (Exception e) {
			signDaysInt = 0;
		}


		String signDaysIntString = String.valueOf(signDaysInt);
		int endFirstStringLength = signDaysIntString.length();

		SpannableString spText = new SpannableString(signDaysInt + " 天");

		spText.setSpan(new StyleSpan(Typeface.BOLD), 0, endFirstStringLength,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spText.setSpan(new RelativeSizeSpan(1.7f), 0, endFirstStringLength,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		return spText;

	}

	/**
	 * Both message views get the sign name even though the plain one is hidden, so switching
	 * visibility later shows current text.
	 */
	private void setHongBaoSignMsg(){
		final String msg = UserPrefs.getInstance(mContext).getSignRedmsg();
		if (!TextUtils.isEmpty(msg)) {
			sign_info_hongbao.setVisibility(View.VISIBLE);
			hongbao.setText(msg);
			sign_msg.setText(UserPrefs.getInstance(mContext).getSignName());
			sign_info_msg.setText(UserPrefs.getInstance(mContext).getSignName());
			sign_info_msg.setVisibility(View.GONE);
		}
	}
	private void setSignMsg() {
		sign_info_hongbao.setVisibility(View.GONE);
		sign_info_msg.setVisibility(View.VISIBLE);
		sign_msg.setText(UserPrefs.getInstance(mContext).getSignName());
		sign_info_msg.setText(UserPrefs.getInstance(mContext).getSignName());
	}

	/**
	 * Skips the dialog if the activity is finishing. Any failure while building the calendar is
	 * logged rather than thrown. The dialog closes through SignRecordView's close callback.
	 */
	private void showSignRecord(JPSignRecord data) {
		if (mContext.isFinishing()) {
			return;
		}

		try {
			final Dialog dialog = new Dialog(mContext, R.style.MyDialog);

			SignRecordView signrecordView = new SignRecordView(mContext);
			signrecordView.setSignCalendarInterface(new SignRecordView.SignCalendarInterface() {

				@Override
				public void closeSignCalendar() {
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			});

			signrecordView.builderCalendarView(data);
			dialog.setContentView(signrecordView);

			dialog.show();
		} catch (Exception e) {
			Log.e("Exception", String.valueOf(e.getMessage()), e);
		}

	}

	/**
	 * The arrow drawables appear only when logged in, hinting that the labels are tappable.
	 */
	public void setLoginView(){
		if (UserPrefs.getInstance(mContext).isLoggedIn()) {
			Drawable drawable = getResources().getDrawable(R.drawable.score_arr_right);
			sign_num_txt.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
			score_num_text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		} else {
			sign_num_txt.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			score_num_text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		score_num_text.setText(UserPrefs.getInstance(mContext).getUsercoinTitle());
	}

	/**
	 * Public refresh entry point. When logged in, it chooses status 2 if today is signed and 0
	 * otherwise. When logged out, it animates the sign button and shows the logged-out content.
	 */
	public void initJDView(){
		if (UserPrefs.getInstance(mContext).isLoggedIn()) {

			if ("1".equals(UserPrefs.getInstance(AppEngine.getApplication()).getIsTodaySign())) {
				setJDView(2);
			} else {
				setJDView(0);
			}
		} else { // 未登录状态
			sign_info.clearAnimation();
			Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.sign_scale);
			sign_info.startAnimation(animation);
			notLogin();
		}
	}

	/**
	 * Mirrors the status 0 branch of setJDView, but always hides the numeric score because there
	 * is no logged-in account.
	 */
	private void notLogin() {
		score_num.setText(converPoints());
		signDays = UserPrefs.getInstance(mContext).getSignDays();
		score_num.setVisibility(View.GONE);
		userconinIc.setVisibility(View.VISIBLE);
		String msg = UserPrefs.getInstance(mContext).getSignRedmsg();
		if (!TextUtils.isEmpty(msg)) {
			sign_info_msg.setVisibility(View.GONE);
			sign_info_hongbao.setVisibility(View.VISIBLE);
			sign_info_msg.setText(UserPrefs.getInstance(mContext).getSignName());
			sign_msg.setText(UserPrefs.getInstance(mContext).getSignName());
			hongbao.setText(msg);
		} else {
			sign_info_msg.setVisibility(View.VISIBLE);
			sign_info_msg.setText(UserPrefs.getInstance(mContext).getSignName());
			sign_info_hongbao.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears the stored "isRed" flag if it is set, and does nothing otherwise.
	 */
	public void setLoginText(){
		if (PreferenceUtils.getBoolean("isRed")) {
			PreferenceUtils.saveBoolean("isRed", false);
		}
	}
}
