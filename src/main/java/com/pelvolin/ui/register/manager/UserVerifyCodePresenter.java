/*
 * Runs a verification-code screen for an Android activity. It reads an integer type and related
 * extras from the launching Intent, fills in the view's texts, then either requests a code or
 * submits the entered one to an endpoint chosen by type. Each request is a MyAsyncTask kept in a
 * field and started only when that field is null or FINISHED, and cancleTask cancels and clears
 * them all. Responses arrive in BaseCallback handlers rebuilt just before each request; these hide
 * progress, toast the server message, and on success finish the activity or emit through
 * UserVerifyCodeManager's subject. initParamAndTitle must run first, because every request reads
 * the type, mobile, uid, sign, referer and pay fields it sets.
 */
package com.pelvolin.ui.register.manager;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.BaseCallback;
import com.base.http.ResultCallback2;
import com.base.ib.bean.UserBean;
import com.base.http.LogUtils;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.UserPrefs;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.PageTrackManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.pelvolin.ui.fixaccount.manager.UserValidateManager;
import com.pelvolin.ui.login.gui.JPSelectIdentityActivity;
import com.pelvolin.ui.login.manager.ImageDialog;
import com.pelvolin.ui.login.manager.LoginManager;
import com.pelvolin.ui.personalcenter.manager.UserManager;

public class UserVerifyCodePresenter {


	private final String TAG = this.getClass().getSimpleName();
	
	/**
	 * Page name given to PageTrackManager; initParamAndTitle replaces this default in every branch
	 * of its second type chain.
	 */
	private String page_name = "page_temai_freeregcode";

	private IUserVerityCodeView iUserSMSVerityView;

	private Activity mContext;
	
	/**
	 * Mode read from the "type" extra (default 0); titles, URLs, request methods and the submit
	 * path all switch on it.
	 */
	private int type;

	/**
	 * Read from "funtionType" (default -1). For types 8 and 13, a value of 2 hides the bottom
	 * tips; a value of 1 or 2 makes checkMobileIdentity send uid and sign instead of the pay
	 * fields.
	 */
	private int funtionType;

	/**
	 * Set only for type 12 when there is no deliver info, and then used by the multi-device check
	 * and by clickBottomTips.
	 */
	private UserBean userBean;

	/**
	 * Id returned with an image challenge and sent back with the next code request; it is reset to
	 * empty on a manual send or when the dialog closes.
	 */
	private String verifyid = "";

	private String piccode = "";

	private String uid = "";

	private String sign;

	private String mobile;
	
	/**
	 * Entered code, pushed in by the view through setSmsCode before a submit.
	 */
	private String smsCode;

	/**
	 * Created lazily on the first challenge, then reused with freshImg.
	 */
	private ImageDialog authImageDialog;

	private MyAsyncTask<Void, Void, MapBean> netTask;
	
	private MyAsyncTask<Void, Void, MapBean> registerTask;
	
	private MyAsyncTask<Void, Void, MapBean> identityTask;
	
	private MyAsyncTask<Void, Void, MapBean> multDeviceTask;
	
	private MyAsyncTask<Void, Void, MapBean> noRegisterTask;

	private BaseCallback registerCallback;

	private BaseCallback identityCallback;
	
	private BaseCallback multDeviceCallback;
	
	private BaseCallback whiteCallBack;

	/**
	 * Rebuilt by initCallBack before every send request.
	 */
	private ResultCallback2<MapBean> mCallback;

	/**
	 * When this extra is present, mobile is taken from it rather than from the "mobile" extra.
	 */
	private JPDeliverInfo info;

	/**
	 * Sent as a string with code requests; derived from type at the end of initParamAndTitle.
	 */
	private int referer;
	
	private String payType;
	
	private String paysign;

	public UserVerifyCodePresenter(IUserVerityCodeView iUserSMSVerityView) {

		this.iUserSMSVerityView = iUserSMSVerityView;
		// The view's context is kept as an Activity so callbacks can finish it, read resources and
		// host the image dialog.
		this.mContext = iUserSMSVerityView.getContext();

	}

	public void initParamAndTitle(Intent intent) {

		type = intent.getIntExtra("type", 0);
		funtionType = intent.getIntExtra("funtionType", -1);

		info = (JPDeliverInfo) intent.getSerializableExtra("deliverInfo");

		// These types arrive with uid and sign extras, which identity checks and requestWhiteVest
		// later send.
		if (type == 8 || type == 11 || type == 12 || type == 13
				|| type == 20 || type == 21 || type == 22) {
			uid = intent.getStringExtra("uid");
			sign = intent.getStringExtra("sign");
			iUserSMSVerityView.setTitleText("身份验证");
		} else if (type == 14) {
			iUserSMSVerityView.setTitleText("账号解锁");
			uid = intent.getStringExtra("uid");
			sign = intent.getStringExtra("sign");
			iUserSMSVerityView.setVerifyBtnText(true, "获取验证码");
		} else {
			iUserSMSVerityView.setTitleText("填写验证码");
		}

		// Separate from the title chain: this one sets the bottom tips, submit text and page name
		// for each type.
		if (type == 0) {
			iUserSMSVerityView.setBottomTips(View.VISIBLE, "点击下一步，验证成功后即可注册");
			page_name = "page_info_verifycode";
		} else if (type == 1) {
			iUserSMSVerityView.setBottomTips(View.VISIBLE, "点击下一步，验证成功后即可修改密码");
			page_name = "page_info_verifycode";
		} else if (type == 4) {
			iUserSMSVerityView.setBottomTips(View.VISIBLE, "手机验证通过后，将自动登录");
			iUserSMSVerityView.setBottomTipsGravity(Gravity.CENTER);
			iUserSMSVerityView.setSubmitText("提交");
			page_name = "page_temai_freeregcode";
		} else if (type == 8 || type == 13) {
			if (funtionType == 2) {
				iUserSMSVerityView.setBottomTips(View.GONE, "");
				iUserSMSVerityView.setTitleText(R.string.findpass_title);
			} else {
				SpannableStringBuilder sp = new SpannableStringBuilder(
						"每月仅限修改1次，请谨慎修改！");
				// The span covers only index 6, the digit "1", and colours it with the app colour.
				sp.setSpan(new ForegroundColorSpan(mContext.getResources()
						.getColor(R.color.common_app)), 6, 7,
						0);
				iUserSMSVerityView.setBottomTips(View.VISIBLE, sp);
			}

			iUserSMSVerityView.setSubmitText("下一步");
			iUserSMSVerityView.setVerifyBtnText(true, "获取验证码");
			page_name = "page_info_verifycode";
		} else if (type == 11 || type == 20 || type == 21 || type == 22) {
			iUserSMSVerityView.setSubmitText("下一步");
			iUserSMSVerityView.setVerifyBtnText(true, "获取验证码");
			page_name = "page_info_verifycode";
		} else if (type == 12) {
			iUserSMSVerityView.setSubmitText("确定");
			iUserSMSVerityView.setVerifyBtnText(true, "获取验证码");
			iUserSMSVerityView.setBottomTips(View.VISIBLE, "其他方式验证");
			iUserSMSVerityView.setBottomTipsGravity(Gravity.RIGHT);
			iUserSMSVerityView.setBottomTipsClick();
			page_name = "page_verification_phone";
		} else {
			iUserSMSVerityView.setSubmitText("认证");
			page_name = "page_info_verifycode";
		}

		// Without deliver info, type 12 expects a "userBean" extra; its mobile and uid replace the
		// uid read above.
		if (info == null) {
			if (type == 12) {
				userBean = (UserBean) intent.getSerializableExtra("userBean");
				mobile = userBean.getMobile();
				uid = userBean.getUid();
			} else {
				mobile = intent.getStringExtra("mobile");
			}
			// An empty mobile leaves the mobile text unset and starts no countdown.
			if (!TextUtils.isEmpty(mobile)) {
				if (type == 3) {
					iUserSMSVerityView.validateMobileText("验证码邮箱已发往" + mobile);
					iUserSMSVerityView.startCountTime();
				} else if (type == 8
						|| type == 11
						|| type == 12
						|| type == 13
						|| type == 14
						|| type == 20
						|| type == 21
						|| type == 22) {
					// These types show a masked number and start no countdown, because the
					// branches above enabled a send button for them.
					iUserSMSVerityView.validateMobileText("当前手机号码为"
							+ MiscUtils.maskPhone(mobile));
				} else {
					// For the remaining types, the text says the code was already sent, and the
					// countdown starts straight away.
					iUserSMSVerityView.validateMobileText("验证短信已发往" + mobile);
					iUserSMSVerityView.startCountTime();
				}
			}
		} else {
			mobile = info.getMobile();
			iUserSMSVerityView.validateMobileText("验证短信将发往手机号：" + mobile);

			// The countdown state lives in a shared singleton, so a countdown that is still
			// running resumes here with the send button disabled.
			if (JPValidateCodeHandle.getInstance().isDowning() == true) {
				iUserSMSVerityView.startCountDownTimer();
				iUserSMSVerityView.setVerifyBtnText(false, "");
			} else {
				iUserSMSVerityView.setVerifyBtnText(true, "获取验证码");
			}
		}
		
		payType = intent.getStringExtra("paytype")==null?"":intent.getStringExtra("paytype");
		paysign = intent.getStringExtra("paysign")==null?"":intent.getStringExtra("paysign");
		
		LogUtils.logVerbose("jiong", "uid!!!"+uid);
		
		// Example: type 13 sends referer 3; type 14 sends 19 when logged in and 18 otherwise;
		// every other type sends its own value.
		referer = type;
		
		if (type == 13) {
			referer = 3;
		} else if (type == 14) {
			if (UserPrefs.getInstance(iUserSMSVerityView.getContext())
					.isLoggedIn()) {
				referer = 19;
			} else {
				referer = 18;
			}
		} 

	}

	/**
	 * 验证网络请求结果的回调
	 */
	private void initCallBack() {
		// Handles send-code responses. Both progress indicators are hidden first, so every outcome
		// clears them.
		mCallback = new BaseCallback() {

			@Override
			public void handleResponse(String rc, MapBean retMap) {
				LogUtils.logVerbose(TAG, "response  httpcode="
						+ retMap.getHttpCode());
				iUserSMSVerityView.setProgressVisible(View.GONE);
				iUserSMSVerityView.setLoadingProgressVisible(View.GONE,
						true);
				if (handle()) {
					ToastUtil.showToastRes(R.string.network_error2);
				} else {
					String msg = retMap.getMsg();
					if ("1000".equals(rc)) {
						if (authImageDialog != null) {
							authImageDialog.dismiss();
						}
						// A failure while starting the timer is caught so the success toast still
						// shows.
						try {
							
							iUserSMSVerityView.startTimeTask();
						} catch (Exception e) {
							e.printStackTrace();
						}
						ToastUtil.showShortToast(msg);
					} else if ("2110".equals(rc)) {
						String url = retMap.getString("imgurl");
						iUserSMSVerityView.showCodeDialog(url);

						if (!TextUtils.isEmpty(verifyid)) {
							ToastUtil.showShortToast(msg);
						}
						verifyid = retMap.getString("verifyid");
					} else if ("3010".equals(rc)) {
						if (authImageDialog != null) {
							authImageDialog.dismiss();
						}
						ToastUtil.showShortToast(msg);

						mContext.finish();
					} else {
						if (authImageDialog != null) {
							authImageDialog.dismiss();
						}
						ToastUtil.showShortToast(msg);
					}
				}
			}

		};
	}
	
	private void initRegisterCallback() {
		// On success only type 3 stores the returned sign and finishes; other types just toast and
		// stay. Failures clear the code input.
		registerCallback = new BaseCallback() {

			@Override
			public void handleResponse(String rc, MapBean retMap) {
				iUserSMSVerityView.setProgressVisible(View.GONE);
				if (handle()) {
					ToastUtil.showToastRes(R.string.network_error2);
					iUserSMSVerityView.clearCodeInput();
				} else {
					String msg = retMap.getMsg();
					if ("1000".equals(rc)) {
						ToastUtil.showShortToast(msg);
						if (type == 3) {
							setSignData(retMap,msg);
							mContext.finish();
						} 
					}else if ("3010".equals(rc)) {
						mContext.finish();
					} else {
						ToastUtil.showShortToast(msg);
						iUserSMSVerityView.clearCodeInput();
					}
				}
			}
		};
	}


	private void initIdentityCallback() {
		// On success, types 8, 11, 20, 21 and 22 emit "1", type 13 emits the entered smsCode, and
		// type 14 chains requestWhiteVest. onNext must come before onCompleted, since a completed
		// subject drops later values.
		identityCallback = new BaseCallback() {

			@Override
			public void handleResponse(String rc, MapBean retMap) {
				iUserSMSVerityView.setProgressVisible(View.GONE);
				if (handle()) {
					ToastUtil.showToastRes(R.string.network_error2);
					iUserSMSVerityView.clearCodeInput();
				} else {
					String msg = retMap.getMsg();
					if ("1000".equals(rc)) {
						if (type == 8) {
							UserVerifyCodeManager.getInstance()
									.getSMSVerifySubject()
									.onNext("1");
							UserVerifyCodeManager.getInstance()
									.getSMSVerifySubject().onCompleted();
							mContext.finish();
						} else if (type == 11) {
							UserVerifyCodeManager.getInstance()
									.getSMSVerifySubject()
									.onNext("1");
							UserVerifyCodeManager.getInstance()
									.getSMSVerifySubject().onCompleted();
							mContext.finish();
						} else if (type == 13) {
							UserVerifyCodeManager.getInstance()
									.getSMSVerifySubject().onNext(smsCode);
							UserVerifyCodeManager.getInstance()
									.getSMSVerifySubject().onCompleted();
							mContext.finish();
						} else if (type == 14) {
							requestWhiteVest();
						} else if (type == 20) {
							UserVerifyCodeManager.getInstance()
									.getSMSVerifySubject()
									.onNext("1");
							UserVerifyCodeManager.getInstance()
									.getSMSVerifySubject().onCompleted();
							mContext.finish();
						} else if (type == 21) {
							UserVerifyCodeManager.getInstance()
									.getSMSVerifySubject()
									.onNext("1");
							UserVerifyCodeManager.getInstance()
									.getSMSVerifySubject().onCompleted();
							mContext.finish();
						} else if (type == 17) {
							mContext.finish();
						} else if (type == 22) {
							UserVerifyCodeManager.getInstance()
									.getSMSVerifySubject()
									.onNext("1");
							UserVerifyCodeManager.getInstance()
									.getSMSVerifySubject().onCompleted();
							mContext.finish();
						}
						
					} else {
						ToastUtil.showLongToast(msg);
						iUserSMSVerityView.clearCodeInput();
					}
				}
			}
		};
	}

	private void initMultDeviceCallback() {
		// On success, the returned UserBean's locationUrl is emitted when it is non-empty;
		// otherwise only the message is toasted. This path does not finish the activity.
		multDeviceCallback = new BaseCallback() {

			@Override
			public void handleResponse(String rc, MapBean retMap) {
				iUserSMSVerityView.setProgressVisible(View.GONE);
				if (handle()) {
					ToastUtil.showToastRes(R.string.network_error2);
					iUserSMSVerityView.clearCodeInput();
				} else {
					String msg = retMap.getMsg();
					if ("1000".equals(rc)) {
						UserBean bean = (UserBean) retMap.get("userBean");
						if (!TextUtils.isEmpty(bean.getLocationUrl())) {
							UserVerifyCodeManager.getInstance()
									.getSMSVerifySubject()
									.onNext(bean.getLocationUrl());
							UserVerifyCodeManager.getInstance()
									.getSMSVerifySubject().onCompleted();
						} else {
							ToastUtil.showShortToast(msg);
						}
					} else {
						ToastUtil.showShortToast(msg);
						iUserSMSVerityView.clearCodeInput();
					}
				}
			}
		};
	}

	private void getVerificationCode() {
		LogUtils.logVerbose(TAG, "getValidateCode begin!" + type);
		// The guard stops overlapping sends; while a task runs, further taps do nothing.
		if (netTask == null
				|| MyAsyncTask.Status.FINISHED.equals(netTask.getStatus())) {
			LogUtils.logVerbose(TAG, "getValidateCode requestData");
			iUserSMSVerityView.setLoadingProgressVisible(
					View.VISIBLE, false);
			// The URL defaults to msgcode/send, and types 0 to 3 override it; type 4 sets the same
			// default again.
			String url = ApiUrls.getUrl("msgcode/send");
			if (type == 1) {
				url = ApiUrls.getUrl("forget/passwordmobilecode");
			} else if (type == 2) {
				url = ApiUrls.getUrl("register/mobilebindcode");
			} else if (type == 3) {
				url = ApiUrls.getUrl("register/email/bind/code");
			} else if (type == 4) {
				url = ApiUrls.getUrl("msgcode/send");
			} else if (type == 0) {
				url = ApiUrls.getUrl("register/mobilecode");
			}

			// The three request methods take piccode and verifyid in different argument orders, so
			// keep each call's order when editing.
			if (type == 3) {
				netTask = UserManager.getInstance().requestForgetEmailData(url, mobile,
						piccode, verifyid, mCallback);
			} else if (type == 4
					|| type == 7
					|| type == 8
					|| type == 11
					|| type == 12
					|| type == 13
					|| type == 14
					|| type == 20
					|| type == 21
					|| type == 22) {
				netTask = UserManager.getInstance().requestRegisterCodeData(url,
						mobile, verifyid, piccode, String.valueOf(referer), paysign, payType, mCallback);
			} else {
				netTask = UserManager.getInstance().requestValidateData(url, mobile,
						verifyid, piccode, "", "", mCallback);
			}
		}
	}

	/**
	 * Reached only after a successful type 14 identity check. It sends uid and sign, then emits
	 * "1" and finishes on success, or calls showMsg otherwise.
	 */
	private void requestWhiteVest() {
		whiteCallBack = new BaseCallback() {
			@Override
			public void handleResponse(String rc, MapBean retMap) {
				if (handle()) {
					ToastUtil.showToastRes(R.string.network_error2);
				} else {
					if ("1000".equals(rc)) {
						UserVerifyCodeManager.getInstance()
								.getSMSVerifySubject().onNext("1");
						UserVerifyCodeManager.getInstance()
								.getSMSVerifySubject().onCompleted();
						mContext.finish();
					} else {
						showMsg();
					}
				}
			}
		};
		UserValidateManager.requestWhiteVest(uid, sign, whiteCallBack);
	}

	/**
	 * 验证激活码接口
	 */
	private void checkMobileIdentity() {
		// The callback is rebuilt before each request. funtionType 1 or 2 sends uid and sign with
		// null pay fields; any other value sends empty uid and sign plus payType and paysign.
		if (identityTask == null
				|| MyAsyncTask.Status.FINISHED.equals(identityTask.getStatus())) {

			initIdentityCallback();
			if (funtionType == 2 || funtionType == 1) {
				identityTask = UserManager.getInstance().requestMobileIdentityCode(
						ApiUrls.getUrl("msgcode/check"), mobile, smsCode, String.valueOf(referer),
						uid, sign, identityCallback,null,null);
			} else {
				identityTask = UserManager.getInstance().requestMobileIdentityCode(
						ApiUrls.getUrl("msgcode/check"), mobile, smsCode, String.valueOf(referer),
						"", "", identityCallback,payType,paysign);
			}
		}
	}

	/**
	 * 验证激活码接口
	 */
	private void checkMultDeviceIdentity() {
		// Sends the userBean captured for type 12 together with the entered code.
		if (multDeviceTask == null
				|| MyAsyncTask.Status.FINISHED.equals(multDeviceTask.getStatus())) {
			
			initMultDeviceCallback();
			multDeviceTask = LoginManager.getInstance().requestMultiDeviceLoginData(
					userBean, smsCode, "0", "",multDeviceCallback);
		}
	}

	/**
	 * 提交验证码
	 */
	private void checkVerificationCode() {
		// The type is passed through, so requestCheckCode picks the endpoint for the remaining
		// types.
		if (registerTask == null
				|| MyAsyncTask.Status.FINISHED.equals(registerTask
						.getStatus())) {

			initRegisterCallback();
			registerTask = UserManager.getInstance().requestCheckCode(type, mobile,
					smsCode, payType, paysign, registerCallback);
		}
	}

	/*
	 * 设置sign
	 */
	private void setSignData(MapBean retMap,String msg) {
		// The sign is stored only when non-empty, so a response without one leaves the saved sign
		// unchanged.
		String sign = retMap.getString("sign");
		if (!TextUtils.isEmpty(sign)) {
			UserPrefs.getInstance(mContext).setSign(sign);
		}
		ToastUtil.showShortToast(msg);
	}
	

	/**
	 * 显示验证码框
	 */
	public void showCodeDialog(String url) {
		// Does nothing while the activity is finishing. The first call creates the dialog and
		// attaches its listener; later calls only refresh the image and show it again.
		if(mContext.isFinishing()==false){
			if (authImageDialog == null) {
				authImageDialog = new ImageDialog(mContext,
						R.style.MyDialog, url);
	
				authImageDialog.show();
				authImageDialog
						.setClicklistener(new ImageDialog.ImageCodeListener() {
	
							@Override
							public void commit(String code, ProgressBar pb) {
								// The typed code is resent with the verifyid kept from the
								// challenge.
								piccode = code;
								initCallBack();
								getVerificationCode();
							}
	
							@Override
							public void close(ProgressBar pb) {
								authImageDialog.dismiss();
								// Both values are cleared so the next send starts without a
								// challenge answer.
								verifyid = "";
								piccode = "";
							}
	
							@Override
							public void clear(ProgressBar pb) {
							}
						});
			} else {
				authImageDialog.freshImg(url);
				authImageDialog.show();
			}
		}
	}

	/**
	 * 点击获取验证码
	 */
	public void clickGetVerificationCode() {
		// A manual send discards any earlier challenge state before requesting.
		piccode = "";
		verifyid = "";
		initCallBack();
		getVerificationCode();
	}

	/**
	 * 点击提交验证码
	 */
	public void clickSubmitVerificationCode() {
		// Progress is shown before the guard. If an earlier task is still running, no new request
		// starts, and progress stays visible until that earlier response hides it.
		iUserSMSVerityView.setProgressVisible(View.VISIBLE);
		// Types 8, 11, 13, 14, 20, 21 and 22 go to the identity check, type 12 goes to the
		// multi-device check, and all other types go to the plain code check.
		if (type == 8
				|| type == 11
				|| type == 13
				|| type == 14
				|| type == 20
				|| type == 21
				|| type == 22) {
			LogUtils.logVerbose("jiong", "vali");
			checkMobileIdentity();
		} else if (type == 12) {
			checkMultDeviceIdentity();
		} else {
			checkVerificationCode();
		}
	}
	
	/**
	 * 点击其他方式验证
	 */
	public void clickBottomTips() {
		JPSelectIdentityActivity.startSelectIdentityAct(mContext, userBean);
	}

	/**
	 * 取消
	 */
	public void cancleTask() {
		// Each task is cancelled and set to null, so the next guard check lets a new request
		// start.
		if (identityTask != null) {
			identityTask.cancel(true);
			identityTask = null;
		}

		if (multDeviceTask != null) {
			multDeviceTask.cancel(true);
			multDeviceTask = null;
		}
		
		if (registerTask != null) {
			registerTask.cancel(true);
			registerTask = null;
		}

		if (noRegisterTask != null) {
			noRegisterTask.cancel(true);
			noRegisterTask = null;
		}

		if (netTask != null) {
			netTask.cancel(true);
			netTask = null;
		}

	}

	/**
	 * Must be called before clickSubmitVerificationCode, which sends this value.
	 */
	public void setSmsCode(String smsCode) {
		this.smsCode = smsCode;
	}

	public int getType() {
		return type;
	}

	/**
	 * Tracks the page name chosen in initParamAndTitle together with the current uid.
	 */
	public void onPageStartStatist() {
		PageTrackManager.getInstance().trackPage(true,
				page_name, uid);
	};

	/**
	 * Tracks the page as started, logs the given event, then tracks the page end, all under the
	 * same page name and uid.
	 */
	public void onPageEndStatist(String event_id, String param) {
		PageTrackManager.getInstance().trackPage(true,
				page_name, uid);
		StatistFacade.logEvent(event_id, param);
		PageTrackManager.getInstance().trackPage(false,
				page_name, uid);
	};
	
}
