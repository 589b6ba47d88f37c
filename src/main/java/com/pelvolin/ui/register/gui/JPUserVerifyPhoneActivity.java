/*
 * Drives one screen for entering a phone number and an SMS code; the presenter's type picks the
 * title, hint, button text and page name used for stats. One TextWatcher serves both fields. On
 * each edit it copies both values into the presenter, shows the clear buttons and enables submit
 * when the phone has 11 characters and the code is not empty. A Timer posts ticks to a UI-thread
 * Handler that runs the 60-second resend countdown. The screen subscribes to two event buses and
 * finishes on a login or password event. onDestroy stops the timer, cancels presenter tasks and
 * drops queued messages.
 */
package com.pelvolin.ui.register.gui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.EventBusManager;
import com.base.ib.bean.UserBean;
import com.base.ib.gui.SwipeBackActivity;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.UrlUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.fixaccount.gui.JPUserFindPassActivity;
import com.pelvolin.ui.register.bean.JPValidateCodeBean;
import com.pelvolin.ui.register.manager.IUserVerifyPhoneView;
import com.pelvolin.ui.register.manager.UserVerifyPhonePresenter;
import com.pelvolin.ui.register.view.DialogHelper;

import java.util.Timer;
import java.util.TimerTask;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class JPUserVerifyPhoneActivity extends SwipeBackActivity implements
		View.OnFocusChangeListener, IUserVerifyPhoneView {

	private EditText phoneEdit;
	private ImageView phoneClean;
	private TextView getValidateCode;
	private RelativeLayout submitBtn;
	private EditText inputCode;
	private ImageView codeClean;
	private TextView submitText;
	private View loadingView;
	private ProgressBar mProggressBar;

	private TextView emailFindPass;
	private TextView tvTip;

	private UserVerifyPhonePresenter mPresenter;

	/**
	 * Seconds left before a new code can be requested. Both startTimeTask and cancleCheckTask
	 * reset it to 60. It is decremented and read by the handler on the UI thread.
	 */
	private int TIME = 60;
	/**
	 * A single Timer serves every countdown; once stopTimeTask cancels it in onDestroy, it cannot
	 * schedule again.
	 */
	private Timer timer = new Timer();
	/**
	 * The TimerTask runs on the Timer's own thread, so it only posts message 1 tagged with itself.
	 * The count and label are changed by the handler on the UI thread.
	 */
	private TimerTask task = new TimerTask() {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			message.obj = this;
			handler.sendMessage(message);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jp_register_phone);

		// Both buses deliver to the @Subscriber methods below, and onDestroy unregisters from
		// both.
		EventBusManager.getInstance().register(this);
		EventBus.getDefault().register(this);

		mContext = this;
		mPresenter = new UserVerifyPhonePresenter(this);

		initViews();
		// The intent must be parsed before setView, because setView reads getType and getCodeBean;
		// the views must exist first because setView writes to them.
		mPresenter.initIntentParam(getIntent());
		setView();
	}

	@Override
	public Activity getContext(){
		return this;
	}

	private void initViews() {
		tvTip = (TextView) findViewById(R.id.register_nobindphone_title);

		phoneEdit = (EditText) findViewById(R.id.register_phone);
		inputCode = (EditText) findViewById(R.id.register_phone_validate_code);
		phoneEdit.addTextChangedListener(textChangedListener);
		inputCode.addTextChangedListener(textChangedListener);

		loadingView = findViewById(R.id.loading);
		phoneClean = (ImageView) findViewById(R.id.register_phone_clean);
		codeClean = (ImageView) findViewById(R.id.register_phone_validate_code_clean);
		getValidateCode = (TextView) findViewById(R.id.register_phone_validate_tv);
		submitBtn = (RelativeLayout) findViewById(R.id.register_phone_submit);
		submitText = (TextView) findViewById(R.id.register_phone_text);
		mProggressBar = (ProgressBar) findViewById(R.id.progress);
		emailFindPass = (TextView) findViewById(R.id.email_findpass);
		mProggressBar.setVisibility(View.GONE);

		// The focus flags these listeners keep are what the TextWatcher uses to choose the
		// clear-button and mobile-check behaviour.
		phoneEdit.setOnFocusChangeListener(this);
		inputCode.setOnFocusChangeListener(this);
		phoneClean.setOnClickListener(this);
		codeClean.setOnClickListener(this);
		emailFindPass.setOnClickListener(this);
		getValidateCode.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		// The phone field gets a numeric keypad; the code field keeps plain text input.
		phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		inputCode.setInputType(InputType.TYPE_CLASS_TEXT);
	}

	/**
	 * A type missing from the switch, such as 11, keeps the layout's title and hint and sets no
	 * page name here. For example, type 9 asks for a new number and later takes its tip from
	 * getMobileTip, falling back to activity_verification_txt.
	 */
	private void setView() {
		switch (mPresenter.getType()) {
		case 0:
			getTitleBar().setTitle(R.string.regist);
			phoneEdit.setHint("请输入手机号码");
			mPresenter.setPage_name("page_register");
			break;
		case 1:
			getTitleBar().setTitle(R.string.find_pass);
			phoneEdit.setHint("请输入手机号码");
			emailFindPass.setVisibility(View.VISIBLE);
			mPresenter.setPage_name("page_forget");
			break;
		case 2:
		case 8:
		case 10:
		case 20:
		case 21:
		case 22:
			getTitleBar().setTitle(R.string.bindphone);
			phoneEdit.setHint("请输入手机号码");
			mPresenter.setPage_name("page_code");
			submitText.setText("认证");
			break;
		case 7:
			getTitleBar().setTitle(R.string.bindphone);
			phoneEdit.setHint("请输入新的手机号码");
			mPresenter.setPage_name("page_info_verifyphone");
			submitText.setText("认证");
			break;
		case 9:
			getTitleBar().setTitle(R.string.bindphone);
			phoneEdit.setHint("请输入新的手机号码");
			mPresenter.setPage_name("page_code");
			submitText.setText("认证");
			break;
		}

		JPValidateCodeBean bean = mPresenter.getCodeBean();
		if (bean != null) {
			if (!TextUtils.isEmpty(bean.getMobile())) {
				tvTip.setText(R.string.anti_robot_unbind_txt);
				// setText fires the TextWatcher, which may run cancleCheckTask and disable the
				// get-code button; enabling it on the following lines undoes that. The phone field
				// is then locked.
				phoneEdit.setText(bean.getMobile());
				phoneClean.setVisibility(View.GONE);
				getValidateCode.setEnabled(true);
				phoneEdit.setEnabled(false);
				// Submit starts disabled in every branch; only the TextWatcher enables it, once
				// both fields qualify.
				submitBtn.setEnabled(false);
			} else {
				tvTip.setText(R.string.anti_robot_unbind_txt);
				submitBtn.setEnabled(false);
			}
		} else {
			if (mPresenter.getType() == 9) {
				if (!TextUtils.isEmpty(mPresenter.getMobileTip()))
					tvTip.setText(mPresenter.getMobileTip());
				else
					tvTip.setText(R.string.activity_verification_txt);
			} else {
				tvTip.setText(R.string.anti_robot_unbind_txt);
			}
			submitBtn.setEnabled(false);
		}
	}

	@Subscriber
	public void updateLoginUI(UserBean bean) {
		finish();
	}

	@Subscriber(tag="forget_password")
	public void setPasswordSuccess(String msg) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.email_findpass:
			JPUserFindPassActivity.startUserFindPassAct(JPUserVerifyPhoneActivity.this);
			break;
		case R.id.register_phone_clean:
			phoneEdit.setText("");
			inputCode.setText("");
			phoneEdit.requestFocus();
			phoneClean.setVisibility(View.GONE);
			// Clearing the phone also stops the countdown and the presenter's mobile check, and
			// resets the get-code label.
			cancleCheckTask();
			break;
		case R.id.register_phone_validate_tv:
			mPresenter.clickGetVerifyCodeEvent();
			break;
		case R.id.register_phone_submit:
			mPresenter.clickSubmitEvent();
			MiscUtils.hideKeyboard(v);
			break;
		case R.id.register_phone_validate_code_clean:
			inputCode.setText("");
			inputCode.requestFocus();
			codeClean.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Setting task to null makes ticks already queued from the cancelled task fail the handler's
	 * msg.obj != task check. Both buttons end up disabled.
	 */
	private void cancleCheckTask(){
		if (task != null) {
			task.cancel();
			task = null;
		}

		TIME = 60;
		getValidateCode.setText("获取验证码");
		getValidateCode.setEnabled(false);
		submitBtn.setEnabled(false);
		mPresenter.cancleMobileTask();
	}

	@Override
	public void startTimeTask() {
		TIME = 60;
		// A fresh TimerTask is made each time, because a cancelled or already scheduled TimerTask
		// cannot be scheduled again.
		task = new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = 1;
				message.obj = this;
				handler.sendMessage(message);
			}
		};
		// With delay 0 the first tick arrives at once, so the label shows 59 straight away. The
		// sixtieth tick brings TIME to 0, cancels the task and re-enables the button.
		timer.schedule(task, 0, 1000);
		getValidateCode.setEnabled(false);
	}

	@Override
	public void setProgressVisible(int visaiable) {
		if (mProggressBar != null)
			mProggressBar.setVisibility(visaiable);
	}

	@Override
	public void setLoadingVisible(int visaiable) {
		if (loadingView != null)
			loadingView.setVisibility(visaiable);
	}

	@Override
	public void inputCodeFocus() {
		if (inputCode != null)
			inputCode.requestFocus();
	}

	@Override
	public void setGetCodeEnable(boolean enable) {
		getValidateCode.setEnabled(enable);
	}

	@Override
	public void setLoadingProgressVisible(int flag, boolean bool) {
		// The progress bar takes priority; loadingView and the keyboard are used only when the
		// layout has no progress view and findViewById returned null.
		if (mProggressBar != null) {
			mProggressBar.setVisibility(flag);
		} else {
			loadingView.setVisibility(flag);
			if (flag == View.GONE) {
				if (bool) {
					MiscUtils.showKeyboard(inputCode);
				}
			}
		}
	}

	@Override
	public void showPhoneRegisted(String registedId,String message){
		// The handler is passed along; its message 0 case clears both fields and refocuses the
		// phone input.
		DialogHelper.showPhoneRegisted(this, registedId, handler, message);
	}
	/**
	 * 停止定时任务
	 */
	private void stopTimeTask() {
		if (timer != null) {
			if (task != null) {
				task.cancel();
			}
			timer.cancel();
		}
	}

	/**
	 * 更新倒计时，或清空输入框
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Ticks from a task that is no longer current are ignored.
				if (msg.obj != task) {
					break;
				}
				TIME--;
				getValidateCode.setText(TIME + "s后重新获取");
				getValidateCode.setEnabled(false);
				// The count is clamped at 0 and the task is cancelled, so the label stops at the
				// re-request text.
				if (TIME <= 0) {
					TIME = 0;
					task.cancel();
					getValidateCode.setEnabled(true);
					getValidateCode.setText("重新获取");
				}
				break;
			case 0:
				InputMethodManager imm = (InputMethodManager) phoneEdit
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				// The keyboard is forced open only when the input method manager reports it is not
				// active.
				if (!imm.isActive()) {
					imm.showSoftInput(phoneEdit,
							InputMethodManager.SHOW_FORCED);
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
							InputMethodManager.HIDE_IMPLICIT_ONLY);
				}
				phoneEdit.setText("");
				inputCode.setText("");
				phoneEdit.requestFocus();
				phoneClean.setVisibility(View.GONE);
				codeClean.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * These flags are set only by onFocusChange. Edits made by code while a field is unfocused
	 * therefore skip the clear buttons, the mobile check and the code reset.
	 */
	private boolean isPhoneEditOnFocus, isCodeEditOnFocus;

	/**
	 * 监听输入框的内容变化
	 */
	private TextWatcher textChangedListener = new TextWatcher() {

		/**
		 * 清空验证码时避免重复处理
		 */
		boolean isChanged = false;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Both fields are read on every change, because this single watcher cannot tell which
			// field fired.
			String phoneStr = phoneEdit.getText().toString().trim();
			mPresenter.setMobile(phoneStr);
			String codeStr = inputCode.getText().toString().trim();
			mPresenter.setVerifyCode(codeStr);
			if (!TextUtils.isEmpty(phoneStr) && isPhoneEditOnFocus) {
				if (mPresenter.getCodeBean() != null) {
					if (!TextUtils.isEmpty(mPresenter.getCodeBean().getMobile())) {
						phoneClean.setVisibility(View.GONE);
					} else {
						phoneClean.setVisibility(View.VISIBLE);
					}
				} else {
					phoneClean.setVisibility(View.VISIBLE);
				}
			} else {
				phoneClean.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(codeStr) && isCodeEditOnFocus) {
				codeClean.setVisibility(View.VISIBLE);
			} else {
				codeClean.setVisibility(View.GONE);
			}
			// A phone of exactly 11 characters runs the presenter's mobile check only while that
			// field has focus. Submit then follows whether a code is present.
			if (!TextUtils.isEmpty(phoneStr) && phoneStr.trim().length() == 11) {
				if (isPhoneEditOnFocus) {
					mPresenter.getMobileCheck();
				}
				if (!TextUtils.isEmpty(codeStr)) {
					submitBtn.setEnabled(true);
				} else {
					submitBtn.setEnabled(false);
				}
			} else if (!isChanged) {
				/**
				 * 关闭手机号码检测延时任务
				 */
				cancleCheckTask();
				// inputCode.setText re-enters onTextChanged synchronously. With isChanged true,
				// that nested call skips this branch, so cancleCheckTask is not repeated.
				isChanged = true;
				if (isPhoneEditOnFocus) {
					inputCode.setText("");
				}
				isChanged = false;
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

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		/**
		 * 监听输入框获取焦点事件，来显示手机和验证码的清除按钮
		 */
		switch (v.getId()) {
		case R.id.register_phone:
			if (hasFocus) {
				isPhoneEditOnFocus = true;
				// When the code bean supplies the mobile, focus is handed straight to the code
				// field and the phone clear button stays hidden.
				if (mPresenter.getCodeBean() != null && !TextUtils.isEmpty(mPresenter.getCodeBean().getMobile())) {
					inputCode.requestFocus();
					phoneClean.setVisibility(View.GONE);
				} else {
					// Type 11 never shows the phone clear button on focus.
					if (mPresenter.getType() != 11
							&& !TextUtils.isEmpty(mPresenter.getMobile())) {
						phoneClean.setVisibility(View.VISIBLE);
					}
				}
			} else {
				phoneClean.setVisibility(View.GONE);
				isPhoneEditOnFocus = false;
			}
			break;
		case R.id.register_phone_validate_code:
			if (hasFocus) {
				isCodeEditOnFocus = true;
				if (!TextUtils.isEmpty(mPresenter.getVerifyCode())) {
					codeClean.setVisibility(View.VISIBLE);
				}
			} else {
				isCodeEditOnFocus = false;
				codeClean.setVisibility(View.GONE);
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onPageStart() {
		super.onPageStart();
		mPresenter.onPageStartStatist();
	}

	@Override
	protected void onPageEnd() {
		super.onPageEnd();
		// starttime and endtime are inherited fields, handed to the presenter for page-duration
		// statistics.
		mPresenter.onPageEndStatist(starttime, endtime);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the timer first ends new ticks; removeCallbacksAndMessages then discards ticks
		// and clear requests already queued, so nothing touches the views after destruction.
		stopTimeTask();
		mPresenter.cancleTask();
		MiscUtils.hideKeyboard(inputCode);

		EventBus.getDefault().unregister(this);
		EventBusManager.getInstance().unregister(this);
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void clearCodeInput() {
		// Used by the presenter to wipe a rejected code and reopen the keyboard on the code field.
		codeClean.setVisibility(View.GONE);
		inputCode.setText("");
		inputCode.requestFocus();
		MiscUtils.showKeyboard(inputCode);
	}

	/**
	 * 从钱包进入时，返回时发送通知
	 */
	@Override
	public void onBackPressed() {
		// When opened from the wallet (flag 1), a tagged notice is posted before leaving.
		if(mPresenter.getFormMoeyBag() == 1){
			EventBus.getDefault().post("withdrawalSussessTag", "withdrawalSussessTag");
		}
		if (phoneEdit != null) {
			MiscUtils.hideKeyboard(phoneEdit);
		}
		// push_noti is inherited; a positive value opens the home tab before the normal back
		// handling.
		if(push_noti > 0){
			UrlUtils.openHomeTab();
		}
		super.onBackPressed();
	}

}
