/*
 * Screen where the user binds a mobile number. Typing an 11-character number starts a server check
 * of it, and success enables the code button. Submitting the number with the typed code asks the
 * server to verify it. A code request may instead return a picture-code challenge, shown in a
 * dialog whose answer and id are kept in fields and sent back through the same request method.
 * After a code is sent, a Timer posts a message each second to a main-thread Handler, which counts
 * TIME down. Skip, back, the title bar and a verified code all leave through backToEnterPage.
 */
package com.pelvolin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.MapBean;
import com.pelvolin.bean.UserBean;
import com.pelvolin.manager.LoginManager;
import com.pelvolin.manager.UserManager;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.UserPrefs;
import com.base.ib.view.CustomDialog;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * 綁定手機
 *
 */
public class JPBindMobileActivity extends BaseActivity implements
		View.OnFocusChangeListener, TitleBar.TitleItemClickLinstener {
	// 电话号码
	private String phoneNum;
	// 用户输入的验证码
	private String validateCode;
	// APP端校验的验证码图
	private String validatecode = "";
	/**
	 * Id returned with a picture-code challenge, or empty when none is pending; getValidateCode
	 * uses it to choose between opening a dialog and reporting a wrong answer.
	 */
	private String verifyid = "";

	private EditText inputPhone, inputCode;
	private TextView getValidateCode, skipPhone;
	private ImageView phoneClean, codeClean;
	private RelativeLayout submitPhone;
	private ProgressBar mProggressBar;
	/**
	 * Set by onFocusChange; the text watcher reads them to show clear icons and to start the
	 * number check only while the phone field has focus.
	 */
	private boolean isPhoneEditOnFocus, isCodeEditOnFocus;
	private View loadingView;
	/**
	 * Coordinates of the last down and move touch events, written by onTouchEvent.
	 */
	private int startX = 0, startY = 0, endX = 0, endY = 0;
	// 倒数时间
	private int TIME = 60;
	/**
	 * Shared countdown timer; once stopTimeTask cancels and nulls it, startTimeTask returns
	 * without scheduling anything.
	 */
	private Timer timer = new Timer();
	/**
	 * Picture-code dialog; the code button resets it to null so that the next challenge reply
	 * opens a fresh dialog.
	 */
	CustomDialog dialog;

	/**
	 * Each request method starts a new task only when its field is null or FINISHED, so taps while
	 * a request is pending are ignored.
	 */
	private AsyncTask<Void, Void, MapBean> checkMobileTask, codeTask, checkTask;

	public static void startBindMobileActivity(Activity act) {
		Intent intent = new Intent(act, JPBindMobileActivity.class);
		act.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.ixrevia.jiukuaiyou.ui.R.layout.bind_mobile);
		getTitleBar().showCenterText(com.ixrevia.jiukuaiyou.ui.R.string.bind_mobile_title);
		initViews();
	}

	private void initViews() {
		inputPhone = (EditText) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.bind_input_phone);
		phoneClean = (ImageView) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.bind_phone_clean);
		inputCode = (EditText) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.bind_validate_code);
		codeClean = (ImageView) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.bind_validate_code_clean);
		getValidateCode = (TextView) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.bind_validate_tv);
		submitPhone = (RelativeLayout) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.bind_phone_submit);
		mProggressBar = (ProgressBar) submitPhone.findViewById(com.pelvolin.sell.R.id.progress);
		skipPhone = (TextView) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.bind_phone_skip);
		loadingView = findViewById(com.pelvolin.lib.R.id.loading);

		mProggressBar.setVisibility(View.GONE);

		inputPhone.addTextChangedListener(textChangedListener);
		inputCode.addTextChangedListener(textChangedListener);
		submitPhone.setOnClickListener(this);
		skipPhone.setOnClickListener(this);
		getValidateCode.setOnClickListener(this);
		phoneClean.setOnClickListener(this);
		codeClean.setOnClickListener(this);

		inputPhone.setOnFocusChangeListener(this);
		inputCode.setOnFocusChangeListener(this);

		// The text watcher enables submit once the number and code are both filled; a successful
		// number check enables the code button.
		submitPhone.setEnabled(false);
		getValidateCode.setEnabled(false);

		setSwipeBackEnable(false);

		inputPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
		inputCode.setInputType(InputType.TYPE_CLASS_TEXT);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clearing the phone also clears the code and resets the countdown, since any code was
		// sent for the old number.
		case com.ixrevia.jiukuaiyou.ui.R.id.bind_phone_clean:
			inputPhone.setText("");
			inputCode.setText("");
			inputPhone.requestFocus();
			phoneClean.setVisibility(View.GONE);
			cancleCheckTask();
			break;
		case com.ixrevia.jiukuaiyou.ui.R.id.bind_validate_tv:
			// Drops the picture-code state so the request goes out without a challenge answer;
			// with dialog null, a challenge reply opens a new dialog.
			validatecode = "";
			verifyid = "";
			dialog = null;
			// Null widgets make getValidateCode use the page's loading view and skip the
			// dialog-field clearing.
			getValidateCode(null, null, null);
			break;
		case com.ixrevia.jiukuaiyou.ui.R.id.bind_validate_code_clean:
			inputCode.setText("");
			inputCode.requestFocus();
			codeClean.setVisibility(View.GONE);
			break;
		case com.ixrevia.jiukuaiyou.ui.R.id.bind_phone_submit:
			checkRegisterCode();
			JPUtils.getInstance().hideSoftInput(v);
			JPStatistical.getInstance().actionStatist(mContext,
					"click_set_complete", "", source);
			break;
		case com.ixrevia.jiukuaiyou.ui.R.id.bind_phone_skip:
			backToEnterPage();
			JPUtils.getInstance().hideSoftInput(v);
			JPStatistical.getInstance().actionStatist(mContext,
					"click_set_skip", "", source);
			break;
		}
	}

	/**
	 * 取消验证码校验
	 */
	private void cancleCheckTask() {
		// Cancelling the task and removing queued what==1 messages keeps a stale tick from
		// decrementing TIME after the reset below.
		if (task != null) {
			task.cancel();
		}
		handler.removeMessages(1);
		TIME = 60;
		getValidateCode.setText("获取验证码");
		getValidateCode.setEnabled(false);
		submitPhone.setEnabled(false);
		// Only a running check is cancelled; nulling the field lets getMobileCheck start a new one
		// later.
		if (checkMobileTask != null
				&& AsyncTask.Status.RUNNING.equals(checkMobileTask.getStatus())) {
			if (loadingView != null && loadingView.isShown()) {
				loadingView.setVisibility(View.GONE);
			}
			checkMobileTask.cancel(true);
			checkMobileTask = null;
		}
	}

	private void startTimeTask() {
		if (timer == null) {
			return;
		}
		TIME = 60;
		// A fresh TimerTask is needed each time, because java.util.Timer refuses to schedule a
		// task that has been cancelled.
		task = new TimerTask() {
			@Override
			public void run() {
				// This runs on the Timer thread. The counter and the label are only updated in
				// handleMessage on the main thread.
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};
		// Zero delay with a 1000 ms period: the first tick arrives at once and turns 60 into 59.
		// After 60 ticks TIME reaches 0 and the handler cancels the task.
		timer.schedule(task, 0, 1000);
		getValidateCode.setEnabled(false);
	}

	/**
	 * Both inputs share this watcher, so every edit in either field re-reads both values.
	 */
	private TextWatcher textChangedListener = new TextWatcher() {
		// Guards against re-entry: clearing inputCode below fires this watcher again, and the flag
		// stops a second cancleCheckTask.
		private boolean isChanged = false;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			phoneNum = inputPhone.getText().toString().trim();
			validateCode = inputCode.getText().toString();

			// Each clear icon shows only when its field is non-empty and focused.
			if (!TextUtils.isEmpty(phoneNum) && isPhoneEditOnFocus) {
				phoneClean.setVisibility(View.VISIBLE);
			} else {
				phoneClean.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(validateCode) && isCodeEditOnFocus) {
				codeClean.setVisibility(View.VISIBLE);
			} else {
				codeClean.setVisibility(View.GONE);
			}
			Pattern pattern = Pattern
					.compile("^(1(([3578][0-9])|(47)))\\d{8}$");
			pattern.matcher(phoneNum);
			// An entry of exactly 11 trimmed characters takes this branch; for example, a
			// 10-character entry goes to the else branch and resets the countdown.
			if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() == 11) {
				if (isPhoneEditOnFocus) {
					// Edits made while the code field has focus also land here, so the check runs
					// only from the phone field.
					getMobileCheck();
				}
				if (!TextUtils.isEmpty(validateCode)) {
					submitPhone.setEnabled(true);
				} else {
					submitPhone.setEnabled(false);
				}
			} else {
				if (!isChanged) {
					cancleCheckTask();
					isChanged = true;
					// The code is wiped only when the user is editing the phone field.
					if (isPhoneEditOnFocus) {
						inputCode.setText("");
					}
					isChanged = false;
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Created on the main thread, so it runs UI work for the Timer thread. what 1 is a countdown
	 * tick and what 2 leaves the page.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				TIME--;
				getValidateCode.setText(TIME + "s后重新获取");
				getValidateCode.setEnabled(false);
				// At zero the task stops and the button becomes "重新获取". The clamp keeps a late
				// tick from showing a negative count.
				if (TIME <= 0) {
					TIME = 0;
					task.cancel();
					getValidateCode.setEnabled(true);
					getValidateCode.setText("重新获取");
				}
				break;
			// Posted by onBackPressed.
			case 2:
				backToEnterPage();
				break;
			}
		};
	};
	/**
	 * Replaced by startTimeTask before any scheduling; cancleCheckTask and stopTimeTask cancel
	 * whichever task is current.
	 */
	private TimerTask task = new TimerTask() {
		@Override
		public void run() {
			TIME--;
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};

	/**
	 * Tracks focus for the watcher and toggles clear icons from the values the watcher last
	 * cached.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case com.ixrevia.jiukuaiyou.ui.R.id.bind_input_phone:
			if (hasFocus) {
				isPhoneEditOnFocus = true;
				if (!TextUtils.isEmpty(phoneNum)) {
					phoneClean.setVisibility(View.VISIBLE);
				}
			} else {
				phoneClean.setVisibility(View.GONE);
				isPhoneEditOnFocus = false;
			}
			break;
		case com.ixrevia.jiukuaiyou.ui.R.id.bind_validate_code:
			if (hasFocus) {
				isCodeEditOnFocus = true;
				if (!TextUtils.isEmpty(validateCode)) {
					codeClean.setVisibility(View.VISIBLE);
				}
			} else {
				isCodeEditOnFocus = false;
				codeClean.setVisibility(View.GONE);
			}
			break;
		}
	}

	/**
	 * 校验手机号
	 */
	public void getMobileCheck() {
		if (checkMobileTask == null
				|| AsyncTask.Status.FINISHED.equals(checkMobileTask.getStatus())) {
			// Hidden again in the response callback, whatever the outcome.
			loadingView.setVisibility(View.VISIBLE);
			checkMobileTask = LoginManager.getInstance()
					.requestMobileChcekInfo(phoneNum, "3", new BaseCallBack() {
						@Override
						public void handleResponse(String status, MapBean resp) {
							loadingView.setVisibility(View.GONE);
							// When the base class's handle(status, resp) returns true, only a
							// generic network toast is shown.
							if (handle(status, resp)) {
								JPUtils.getInstance()
										.showShort(
												"你的网络好像不太给力\n请稍后再试",
												mContext);
							} else {
								String desc = resp.getMsg();
								// Status "1000" enables the code button; "2004" empties the phone
								// field; every other status only toasts the server message.
								if ("1000".equals(status)) {
									getValidateCode.setEnabled(true);
									inputCode.requestFocus();
								} else {
									if ("2004".equals(status)) {
										inputPhone.setText("");
										inputPhone.requestFocus();
									}
									JPUtils.getInstance().showShort(desc,
											mContext);
								}
							}
						}
					});
		}
	}

	/**
	 * 获取注册验证码
	 */
	public void getValidateCode(final ProgressBar progressBar,
			final EditText etCode, final ImageView closeClear) {
		// Serves both the page button (null arguments) and the dialog's submit (its progress bar,
		// field and clear icon). It sends phoneNum, verifyid and validatecode.
		if (codeTask == null
				|| AsyncTask.Status.FINISHED.equals(codeTask.getStatus())) {
			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			} else {
				loadingView.setVisibility(View.VISIBLE);
			}
			codeTask = UserManager.getInstance()
					.requestBindRegisterCodeData("register/mobile/bind/code", phoneNum, verifyid,
							validatecode, new BaseCallBack() {
								@Override
								public void handleResponse(String status,
										MapBean resp) {
									// Hides whichever indicator was shown when the request began.
									if (progressBar != null) {
										progressBar.setVisibility(View.GONE);
										etCode.requestFocus();
									} else {
										loadingView.setVisibility(View.GONE);
										JPUtils.getInstance().showSoftInput(inputCode);
									}
									if (handle(status, resp)) {
										JPUtils.getInstance().showShort(
												"你的网络好像不太给力\n请稍后再试",
												mContext);
									} else {
										String desc = resp.getMsg();
										if ("1000".equals(status)) {
											// A successful send closes any open challenge dialog
											// and starts the countdown.
											if (dialog != null) {
												dialog.dismiss();
											}
											if (inputCode != null) {
												inputCode.requestFocus();
											}
											startTimeTask();
											JPUtils.getInstance().showShort(
													desc, mContext);
										} else if ("2110".equals(status)) {
											// 需要显示图形验证码
											String imageUrl = resp.getString("imgurl");
											// No dialog yet means a first challenge: store the id
											// and open a dialog. A dialog with an empty id means
											// the user closed it, so it is reopened. A dialog with
											// an id means the typed answer was rejected.
											if (dialog == null) {
												verifyid = resp.getString("verifyid");
												showCodeDialog(imageUrl);
											} else {
												if (TextUtils.isEmpty(verifyid)) {
													verifyid = resp.getString("verifyid");
													if (dialog != null) {
														dialog.dismiss();
													}
													showCodeDialog(imageUrl);
												} else {
													clearTextContent(etCode,
															closeClear);
													JPUtils.getInstance()
															.showShort(
																	"验证码错误，请重新输入",
																	mContext);
												}
											}
										} else {
											// With null widgets, as from the page button,
											// clearTextContent does nothing and only the toast
											// appears.
											clearTextContent(etCode, closeClear);
											JPUtils.getInstance().showShort(desc,
													mContext);
										}
									}
								}
							});
		}
	}

	/**
	 * 显示图形验证码
	 *
	 * @param imageUrl
	 */
	private void showCodeDialog(final String imageUrl) {
		// Builds the challenge dialog. Tapping the image reloads it from the same URL, and submit
		// stays disabled while the answer field is empty.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		View dialogView = LayoutInflater.from(mContext).inflate(
				com.ixrevia.jiukuaiyou.ui.R.layout.jp_verification_code, null);
		builder.setView(dialogView);
		builder.setTitleVisible(false);
		final RelativeLayout submit = (RelativeLayout) dialogView
				.findViewById(com.ixrevia.jiukuaiyou.ui.R.id.register_validate_commit);
		ImageView close = (ImageView) dialogView
				.findViewById(com.ixrevia.jiukuaiyou.ui.R.id.close_code_image);
		final ImageView image = (ImageView) dialogView
				.findViewById(com.ixrevia.jiukuaiyou.ui.R.id.register_validate_image);
		final ImageView closeClear = (ImageView) dialogView
				.findViewById(com.ixrevia.jiukuaiyou.ui.R.id.register_validate_code_clean);
		final EditText etCode = (EditText) dialogView
				.findViewById(com.ixrevia.jiukuaiyou.ui.R.id.register_validate_code_input);
		final ProgressBar mProggressBar = (ProgressBar) dialogView
				.findViewById(com.pelvolin.sell.R.id.progress);

		submit.setEnabled(false);

		final String url = imageUrl;
		JPUtils.getInstance().showCodeImage(image, url);

		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JPUtils.getInstance().showCodeImage(image, url);
			}
		});

		etCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Updated on every edit, so validatecode always holds the current answer.
				validatecode = etCode.getText().toString();
				if (TextUtils.isEmpty(validatecode)) {
					submit.setEnabled(false);
					closeClear.setVisibility(View.GONE);
				} else {
					submit.setEnabled(true);
					closeClear.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		closeClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etCode.setText("");
				etCode.requestFocus();
				closeClear.setVisibility(View.GONE);
				submit.setEnabled(false);
			}
		});

		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				validatecode = etCode.getText().toString().trim();
				// Resends through getValidateCode with the dialog's own widgets, so the reply
				// updates this dialog.
				getValidateCode(mProggressBar, etCode, closeClear);
			}
		});

		// Clears the challenge state but keeps the dialog reference; the next challenge reply then
		// sees an empty id and reopens the dialog.
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
				validatecode = "";
				verifyid = "";
			}
		});

		// Stored in the field so getValidateCode can dismiss or replace it.
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Verifies the typed code against phoneNum, one request at a time.
	 */
	private void checkRegisterCode() {
		if (checkTask == null
				|| AsyncTask.Status.FINISHED.equals(checkTask.getStatus())) {
			mProggressBar.setVisibility(View.VISIBLE);
			checkTask = UserManager.getInstance().requestCheckCode(
					2, phoneNum, validateCode,
					new BaseCallBack() {
						@Override
						public void handleResponse(String status, MapBean resp) {
							mProggressBar.setVisibility(View.GONE);
							if (handle(status, resp)) {
								JPUtils.getInstance().showShort(
										"你的网络好像不太给力\n请稍后再试", mContext);
								clearCodeInput();
							} else {
								String desc = resp.getMsg();
								// On "1000", a non-empty sign is saved to preferences and to
								// JPAPP.sign before leaving. On any other status the code input is
								// cleared for another try.
								if ("1000".equals(status)) {
									String sign = resp.getString("sign");
									if (!TextUtils.isEmpty(sign)) {
										UserPrefs.getInstance(mContext)
												.setSign(sign);
										JPAPP.sign = sign;
									}
									JPUtils.getInstance().showShort(desc,
											mContext);
									backToEnterPage();
								} else {
									JPUtils.getInstance().showShort(desc,
											mContext);
									clearCodeInput();
								}
							}
						}
					});
		}
	}

	/**
	 * Removing messages 1 and 2 keeps a queued tick or leave request from reaching the destroyed
	 * activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopTimeTask();
		if (handler != null) {
			handler.removeMessages(1);
			handler.removeMessages(2);
		}
	}

	/**
	 * Nulling the timer makes repeat calls skip; backToEnterPage and onDestroy can both call this.
	 */
	private void stopTimeTask() {
		if (timer != null) {
			if (task != null) {
				task.cancel();
			}
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * super is not called, so leaving goes through message 2 and backToEnterPage.
	 */
	@Override
	public void onBackPressed() {
		if (inputPhone != null) {
			JPUtils.getInstance().hideSoftInput(inputPhone);
		}
		handler.sendEmptyMessage(2);
	}

	/**
	 * Returns true, consuming every touch that reaches the activity.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = (int) event.getX();
			startY = (int) event.getY();
			break;

		case MotionEvent.ACTION_MOVE:
			endX = (int) event.getX();
			endY = (int) event.getY();
			break;
		}
		return true;
	}

	@Override
	public void disposeTitleBarBtn(int position) {
		backToEnterPage();
	}

	/**
	 * Each exit path ends here: stop the countdown, broadcast with a newly built UserBean, then
	 * finish.
	 */
	private void backToEnterPage() {
		stopTimeTask();
		LoginManager.getInstance().sendLoignSuccessBroadcast(this,
				new UserBean());
		finish();
	}

	/**
	 * Does nothing when either widget is null.
	 */
	private void clearTextContent(final EditText etCode, final ImageView closeClear) {
		if (etCode != null && closeClear != null) {
			etCode.setText("");
			etCode.requestFocus();
			closeClear.setVisibility(View.GONE);
		}
	}

	/**
	 * Used after a failed verification, so the user can retype the code at once.
	 */
	private void clearCodeInput() {
		codeClean.setVisibility(View.GONE);
		inputCode.setText("");
		inputCode.requestFocus();
		JPUtils.getInstance().showSoftInput(inputCode);
	}
}
