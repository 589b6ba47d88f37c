/*
 * Drives a screen that binds a phone number to an account signed in through a third party, carried
 * in as a ThirdLoginBean. When the number field holds 11 characters and has focus, a lookup
 * decides whether the user must enter a password or an SMS code. The SMS-code request can first
 * return an image-code challenge, answered in a dialog that calls the same request again. Submit
 * then sends either the password bind or the code check, depending on isSetPwd. A Timer posts
 * ticks to a main-thread Handler to run a 60-second resend countdown.
 */
package com.pelvolin.ui;

import android.app.Activity;
import android.content.Context;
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
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.MapBean;
import com.pelvolin.bean.ThirdLoginBean;
import com.pelvolin.bean.UserBean;
import com.pelvolin.manager.LoginManager;
import com.pelvolin.manager.LoginRefreshManager;
import com.pelvolin.manager.UserManager;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.util.JPDialogUtils;
import com.pelvolin.util.JPUtils;
import com.base.ib.view.CustomDialog;
import com.ixrevia.jiukuaiyou.ui.R;

import java.util.Timer;
import java.util.TimerTask;

import org.simple.eventbus.Subscriber;

/**
 * Acts as click listener (via BaseActivity's onClick override) and focus listener for its three
 * input fields.
 */
public class JPBindMobileAccountActivity extends BaseActivity implements View.OnFocusChangeListener {

	/**
	 * phoneNum, password and validateCode are copies of the field texts refreshed by
	 * textChangedListener, so they lag the fields until the next text change.
	 */
	private String phoneNum;
	private String password;
	private String validateCode;
	private EditText inputPhone, inputPwd;
	private EditText inputCode;
	private ImageView phoneClean, pwdClean, codeClean;
	private LinearLayout passwordContainer;
	private RelativeLayout validateContainer;
	private AsyncTask<Void, Void, MapBean> checkTask;
	private AsyncTask<Void, Void, MapBean> registerTask;
	private AsyncTask<Void, Void, MapBean> bindTask;
	private AsyncTask<Void, Void, MapBean> codeTask;
	/**
	 * Image-code answer typed in the dialog; it is sent with verifyid on the SMS-code request.
	 */
	private String validatecode = "";
	/**
	 * Id returned with an image-code challenge; an empty value marks that no challenge is pending.
	 */
	private String verifyid = "";
	private View loadingView;
	private CustomDialog dialog;
	private Context mContext;
	/**
	 * Passed as the referer on SMS-code requests; getRegInfoByMobile sets it to "9" or "10" by
	 * registration state.
	 */
	private String referer = "10";
	private ProgressBar mProggressBar;
	private ThirdLoginBean bean;
	/**
	 * True once the password area is shown, which makes submit call thirdBindLogin instead of
	 * checkRegisterCode.
	 */
	private boolean isSetPwd = false;
	/**
	 * Passed to the code-check request; getRegInfoByMobile switches it between "1" and "2".
	 */
	private String action = "2";
	private TextView getValidateCode;
	private RelativeLayout submitPhone;
	/**
	 * Seconds left in the resend countdown. Each tick decrements it before it is shown, so a fresh
	 * start at 60 shows 59 first.
	 */
	private int TIME = 60;
	/**
	 * stopTimeTask nulls this, after which startTimeTask returns without scheduling.
	 */
	private Timer timer = new Timer();
	/**
	 * Runs on the thread that created the activity, so Timer ticks posted here can touch views.
	 */
	private Handler handler = new Handler() { 
		public void handleMessage(Message msg) {
			switch (msg.what) { 
				// Resets the number and code fields, puts focus on the number field and may force
				// the soft keyboard up. This handler is handed to
				// JPDialogUtils.showThirdPhoneUsed.
				case 0:
				    InputMethodManager imm = (InputMethodManager) inputPhone.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				    if (!imm.isActive()) {
				        imm.showSoftInput(inputPhone,InputMethodManager.SHOW_FORCED);
				        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
				    }
				    inputPhone.setText("");
					inputCode.setText("");
					inputPhone.requestFocus();
					phoneClean.setVisibility(View.GONE);
					codeClean.setVisibility(View.GONE);
					break;
				case 1:
					// Ticks carry the TimerTask that sent them. Ticks from a task that has been
					// replaced or nulled by cancleRegisterTask are dropped, so an old countdown
					// cannot overwrite the label.
					if (msg.obj != task) {
						break;
					}
					TIME--;
					getValidateCode.setText(TIME + "s后重新获取");
					getValidateCode.setEnabled(false);
					// After 60 ticks TIME reaches 0; the task is cancelled and the button is
					// enabled again with a retry label.
					if (TIME <= 0) {
						TIME = 0;
						task.cancel();
						getValidateCode.setEnabled(true);
						getValidateCode.setText("重新获取");
					}
					break;

				default:
					break;
			}
		};
	};
	/**
	 * The countdown task actually scheduled is created in startTimeTask, which replaces this one.
	 */
	private TimerTask task = new TimerTask() {
		public void run() {
			Message message = new Message();
			message.what = 1;
			message.obj = this;
			handler.sendMessage(message);
		}
	};
	/**
	 * Focus flags set in onFocusChange; the text watcher reads them to decide clear-icon
	 * visibility and whether to start the number lookup.
	 */
	private boolean isPhoneEditOnFocus;
	private boolean isCodeEditOnFocus;
	private boolean isPwdEditOnFocus;
	
	/**
	 * The bean must be Serializable, since onCreate reads it back with getSerializableExtra under
	 * the same "thirdbean" key.
	 */
	public static void startBindMobileAccountActivity(Activity activity, ThirdLoginBean bean) { 
		Intent intent = new Intent(activity, JPBindMobileAccountActivity.class);
		intent.putExtra("thirdbean", bean);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jp_bind_mobile);
		// Registration lets updateLoginUI receive UserBean events; onDestroy unregisters.
		LoginRefreshManager.getInstance().register(this);
		getTitleBar().showCenterText(R.string.bind_mobile_title);
		bean = (ThirdLoginBean)getIntent().getSerializableExtra("thirdbean");
		
		mContext = this;
		initView();
	}

	private void initView() {
		inputPhone = (EditText) findViewById(R.id.bind_mobile_input_mobile);
		inputPwd = (EditText) findViewById(R.id.bind_mobile_input_pwd);
		inputCode = (EditText) findViewById(R.id.bind_mobile_validate_code);
		passwordContainer = (LinearLayout) findViewById(R.id.bind_mobile_password_container);
		validateContainer = (RelativeLayout) findViewById(R.id.bind_mobile_validate_container);
		phoneClean = (ImageView) findViewById(R.id.bind_mobile_mobile_clean);
		pwdClean = (ImageView) findViewById(R.id.bind_mobile_pwd_clean);
		codeClean = (ImageView) findViewById(R.id.bind_mobile_validate_code_clean);
		getValidateCode = (TextView) findViewById(R.id.bind_mobile_validate_tv);
		mProggressBar = (ProgressBar) findViewById(R.id.bind_mobile_progress);
		loadingView = (View) findViewById(com.pelvolin.lib.R.id.loading);
		// 提交
		submitPhone = (RelativeLayout) findViewById(R.id.bind_mobile_submit);

		getValidateCode.setOnClickListener(this);
		phoneClean.setOnClickListener(this);
		pwdClean.setOnClickListener(this);
		codeClean.setOnClickListener(this);
		submitPhone.setOnClickListener(this);

		inputPhone.addTextChangedListener(textChangedListener);
		inputCode.addTextChangedListener(textChangedListener);
		inputPwd.addTextChangedListener(textChangedListener);
		
		inputPhone.setOnFocusChangeListener(this);
		inputCode.setOnFocusChangeListener(this);
		inputPwd.setOnFocusChangeListener(this);
		
		// Both buttons start disabled. showValideCodeArea enables the code button, and the text
		// watcher enables submit once the visible area has input.
		getValidateCode.setEnabled(false);
		submitPhone.setEnabled(false);
		inputPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
		inputPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		inputCode.setInputType(InputType.TYPE_CLASS_TEXT);
		JPUtils.getInstance().showSoftInput(inputPhone);
	}

	/**
	 * A clear icon shows only while its field has focus and its cached text is non-empty; losing
	 * focus always hides it.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
			case R.id.bind_mobile_input_mobile:
				if(hasFocus){
					isPhoneEditOnFocus = true ;
					if(!TextUtils.isEmpty(phoneNum)){
						phoneClean.setVisibility(View.VISIBLE);
					}
				}else{
					phoneClean.setVisibility(View.GONE);
					isPhoneEditOnFocus  = false ;
				}
				break;
			case R.id.bind_mobile_input_pwd:
				if(hasFocus){
					isPwdEditOnFocus = true ;
					if(!TextUtils.isEmpty(password)){
						pwdClean.setVisibility(View.VISIBLE);	
					}
				}else{
					isPwdEditOnFocus = false ;
					pwdClean.setVisibility(View.GONE);
				}
				break;
			case R.id.bind_mobile_validate_code:
				if(hasFocus){
					isCodeEditOnFocus = true ;
					if(!TextUtils.isEmpty(validateCode)){
						codeClean.setVisibility(View.VISIBLE);
					}
				}else{
					isCodeEditOnFocus = false ;
					codeClean.setVisibility(View.GONE);
				}
				break;
		}
	}
	
	private TextWatcher textChangedListener = new TextWatcher(){
		// Guards against re-entry. Clearing inputCode and inputPwd below fires this same watcher
		// again, and the flag keeps that nested call from resetting the areas a second time.
		private boolean isChanged = false;
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
			// The number is trimmed but the code and password are kept exactly as typed.
			phoneNum = inputPhone.getText().toString().trim();
			validateCode = inputCode.getText().toString();
			password = inputPwd.getText().toString();
			if(!TextUtils.isEmpty(phoneNum) && isPhoneEditOnFocus){
				phoneClean.setVisibility(View.VISIBLE);
			}else{
				phoneClean.setVisibility(View.GONE);
			}
			
			if(!TextUtils.isEmpty(validateCode) && isCodeEditOnFocus){
				codeClean.setVisibility(View.VISIBLE);
			}else{
				codeClean.setVisibility(View.GONE);
			}
			
			if(!TextUtils.isEmpty(password) && isPwdEditOnFocus){
				pwdClean.setVisibility(View.VISIBLE);
			}else{
				pwdClean.setVisibility(View.GONE);
			}
			
			// Example: "1381234567" (10 characters) goes to the reset branch, and one more digit
			// enters this branch. Any field change while the number has focus and holds 11
			// characters can start a lookup, but getRegInfoByMobile ignores calls while one is
			// running.
			if(!TextUtils.isEmpty(phoneNum) && phoneNum.trim().length() == 11){
				if(isPhoneEditOnFocus){
					getRegInfoByMobile() ;  // 网络获取
				}
				
				// Submit follows whichever area is visible: the code area needs a non-empty code
				// and the password area a non-empty password. A hidden area leaves the button
				// state as it was.
				if(!TextUtils.isEmpty(validateCode) && (validateContainer.getVisibility() == View.VISIBLE)){
					submitPhone.setEnabled(true);
				}else if(validateContainer.getVisibility() == View.VISIBLE){
					submitPhone.setEnabled(false);
				}
					
				if(!TextUtils.isEmpty(password) && (passwordContainer.getVisibility() == View.VISIBLE)){
					submitPhone.setEnabled(true);
				}else if(passwordContainer.getVisibility() == View.VISIBLE){
					submitPhone.setEnabled(false);
				}
			} else {
				// 清空数据
				if (!isChanged) {
					passwordContainer.setVisibility(View.GONE);
					validateContainer.setVisibility(View.VISIBLE);
					cancleRegisterTask();
					// Each reset of a shorter number restores the code area, stops the countdown
					// and cancels a running lookup. The other fields are cleared only when the
					// number field is the one being edited.
					isChanged = true;
					if (isPhoneEditOnFocus) {
						inputCode.setText("");
						inputPwd.setText("");
					}
					isChanged = false;
				}
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	} ;
	
	/**
	 * Closes the screen when a UserBean event arrives through the registration made in onCreate.
	 */
	@Subscriber
    public void updateLoginUI(UserBean bean) {
    	finish();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bind_mobile_mobile_clean:
				inputPhone.setText("");
				inputCode.setText("");
				inputPwd.setText("");
				inputPhone.requestFocus();
				phoneClean.setVisibility(View.GONE);
				passwordContainer.setVisibility(View.GONE);
				validateContainer.setVisibility(View.VISIBLE);
				// Besides emptying the fields, this returns the layout to the code area and resets
				// the countdown and any running lookup.
				cancleRegisterTask();
				break;
			case R.id.bind_mobile_pwd_clean:
				inputPwd.setText("");
				inputPwd.requestFocus();
				pwdClean.setVisibility(View.GONE);
				break;
			case R.id.bind_mobile_validate_tv:
				// A fresh request from the main button drops any earlier image-code state. Nulling
				// dialog makes a 2110 reply open a new challenge dialog, not count as a wrong
				// answer.
				validatecode = "";
				verifyid = "";
				dialog = null;
				getValidateCode(null, null,null);
				break;
			case R.id.bind_mobile_validate_code_clean:
				inputCode.setText("");
				inputCode.requestFocus();
				codeClean.setVisibility(View.GONE);
				break;
			// The request chosen depends on which area getRegInfoByMobile last showed.
			case R.id.bind_mobile_submit:
				switchToNextPage();
				JPUtils.getInstance().hideSoftInput(v);
				break;
		}
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        LoginRefreshManager.getInstance().unRegister(this);
        if(handler != null){
        	handler.removeMessages(0) ;
        	handler.removeMessages(1) ;
        }
        // Stops the countdown timer for good and cancels the bind and code-check tasks.
        backToEnterPage();
    }

	/**
	 * 返回进口
	 */
	private void backToEnterPage() {
		stopTimeTask();
		if (bindTask != null) {
			bindTask.cancel(true);
			bindTask = null;
		}
		if (checkTask != null) {
			checkTask.cancel(true);
			checkTask = null;
		}
	}

	/**
	 * 跳转下一页
	 */
	private void switchToNextPage() {
		// isSetPwd is true only after showPasswordArea, so the default path is the SMS-code check.
		if (isSetPwd) {
				thirdBindLogin();
		} else {
				checkRegisterCode();
		}
	}
	
	/**
	 * 开始计时倒数
	 */
	private void startTimeTask() {
		// Once stopTimeTask has run, the Timer cannot be reused, so no countdown starts.
		if (timer == null) {
			return;
		}
		TIME = 60;
		task = new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = 1;
				message.obj = this;
				handler.sendMessage(message);
			}
		};
		// Delay 0 and period 1000 ms: the first tick arrives at once and the label changes every
		// second.
		timer.schedule(task, 0, 1000);
		getValidateCode.setEnabled(false);
	}
	
	/**
	 * 结束计时倒数
	 */
	private void stopTimeTask() {
		if (timer != null) {
			if (task != null) {
				task.cancel();
			}
			// Cancelling the Timer discards every task scheduled on it; it is nulled so
			// startTimeTask will not use it.
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 获取验证码
	 */
	public void getValidateCode(final ProgressBar progressBar, final EditText etCode , final ImageView closeClear) {
		// Only one code request runs at a time; calls while one is pending are ignored.
		if (codeTask == null || AsyncTask.Status.FINISHED.equals(codeTask.getStatus())) {
			// A null progressBar means the call came from the main button and uses the page
			// loading view. A non-null one means the dialog's submit, with its own spinner.
			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			} else {
				loadingView.setVisibility(View.VISIBLE);
			}
			// Sends the current number plus verifyid and validatecode, which are empty on a first
			// request and filled when answering an image-code challenge.
			codeTask = UserManager.getInstance().requestRegisterCodeData("msgcode/send", phoneNum, verifyid, validatecode, referer, new BaseCallBack() {
				@Override
				public void handleResponse(String code, MapBean response) {
					if (progressBar != null) {
						progressBar.setVisibility(View.GONE);
					} else {
						loadingView.setVisibility(View.GONE);
						// Only the main-button path moves the keyboard to the code field; the
						// dialog keeps its own focus.
						JPUtils.getInstance().showSoftInput(inputCode);
					}
					// When handle reports a failure, a network-error toast is shown and the
					// response is not read.
					if (handle(code, response)) {
						JPUtils.getInstance().showShort("你的网络好像不太给力\n请稍后再试", mContext);
					} else {
						String info = response.getMsg();
						// "1000" closes any challenge dialog and starts the 60-second countdown.
						if ("1000".equals(code)) {
							if (dialog != null) {
								dialog.dismiss();
							}
							startTimeTask();
							JPUtils.getInstance().showShort(info, mContext);
						} else if ("2110".equals(code)) {
							// "2110" carries an image URL for the challenge. With no dialog open,
							// the verifyid is stored and the dialog is shown.
							String url = response.getString("imgurl");
							//第一次输入验证码
							if (dialog == null) {
								verifyid = response.getString("verifyid");
								showCodeDialog(url);
							} else {
								// 刷新图片
								if (TextUtils.isEmpty(verifyid)) {
									// With a dialog open but no verifyid, the old dialog is
									// swapped for a new one with the fresh id. With a verifyid
									// already held, the reply is treated as a wrong answer.
									verifyid = response.getString("verifyid");
									if (dialog != null) {
										dialog.dismiss();
									}
									showCodeDialog(url);
								}else{
									//验证码错误
									// 清空已输入的文字
									clearCodeContent(etCode, closeClear);
								    // clearCodeContent only empties the dialog's input when it is
								    // given the dialog views, so calls from the main button leave
								    // fields untouched.
								    JPUtils.getInstance().showShort("验证码错误，请重新输入", mContext);
								}
							}
						}else{
							// 清空已输入的文字
							clearCodeContent(etCode, closeClear);
							JPUtils.getInstance().showShort(info, mContext);
						}
					}
				}
			});
		}
	}
	
	/**
	 * 校验验证码
	 */
	private void checkRegisterCode() {
		// The same single-flight guard as the code request, here for the code check.
		if (checkTask == null || AsyncTask.Status.FINISHED.equals(checkTask.getStatus())) {
			mProggressBar.setVisibility(View.VISIBLE);
			codeClean.setVisibility(View.GONE);
			// Sends the number, the typed SMS code, action and the third-party bean.
			checkTask = LoginManager.getInstance().requestThirdBindMobileData(phoneNum,validateCode,action,bean , new BaseCallBack() {
				@Override
				public void handleResponse(String code, MapBean response) {
					mProggressBar.setVisibility(View.GONE);
					// Both a network failure and a non-"1000" reply empty the code field so the
					// user can retype. On "1000" only the message is shown.
					if (handle(code, response)) {
						JPUtils.getInstance().showShort("你的网络好像不太给力\n请稍后再试", mContext);
						clearCodeInput();
					} else {
						String msg = response.getMsg();
						if ("1000".equals(code)) {
							JPUtils.getInstance().showShort(msg, mContext);
						} else {
							JPUtils.getInstance().showShort(msg, mContext);
							clearCodeInput();
						}
					}
				}
			});
		}
	}

	/**
	 * 清除输入的验证码
	 */
	private void clearCodeInput() {
		// Refocuses the code field and raises the keyboard after its text is emptied.
		phoneClean.setVisibility(View.GONE);
		codeClean.setVisibility(View.GONE);
		inputCode.setText("");
		inputCode.requestFocus();
		JPUtils.getInstance().showSoftInput(inputCode);
	}

	/**
	 * 绑定登录
	 */
	private void thirdBindLogin() {
		// Single-flight guard for the password bind.
		if (bindTask == null || AsyncTask.Status.FINISHED.equals(bindTask.getStatus())) {
			// Without the third-party bean no bind request is made; an error toast is shown.
			if(bean == null){
				mProggressBar.setVisibility(View.GONE);
				JPUtils.getInstance().showShort("数据错误,绑定手机失败", mContext);
			}else{
				pwdClean.setVisibility(View.GONE);
				mProggressBar.setVisibility(View.VISIBLE);
				// Sends the number with the typed password. The reply's message is shown whatever
				// its code.
				bindTask = LoginManager.getInstance().requestThirdBindLoginData(phoneNum, password, bean, new BaseCallBack() {
					@Override
					public void handleResponse(String code, MapBean response) {
						mProggressBar.setVisibility(View.GONE);
						if (handle(code, response)) {
							JPUtils.getInstance().showShort("你的网络好像不太给力\n请稍后再试", mContext);
						} else {
							String msg = response.getMsg();
							if ("1000".equals(code)) {
								JPUtils.getInstance().showShort(msg, mContext);
							} else {
								JPUtils.getInstance().showShort(msg, mContext);
							}
						}
					}
				});
			}
		}
	}

	/**
	 * 展示弹窗
	 */
	private void showCodeDialog(final String imageUrl) {
		// Builds the image-code dialog, stores it in dialog and shows it. getValidateCode reads
		// that field to tell a first challenge from a retry.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		View view = LayoutInflater.from(mContext).inflate(R.layout.jp_verification_code, null);
		builder.setView(view);
		builder.setTitleVisible(false);
		final RelativeLayout submit = (RelativeLayout) view.findViewById(R.id.register_validate_commit);
		final ImageView close = (ImageView) view.findViewById(R.id.close_code_image);
		final ImageView image = (ImageView) view.findViewById(R.id.register_validate_image);
		final ImageView closeClear = (ImageView) view.findViewById(R.id.register_validate_code_clean);
		final EditText etCode = (EditText) view.findViewById(R.id.register_validate_code_input);
		final ProgressBar mProggressBar = (ProgressBar) view.findViewById(com.pelvolin.sell.R.id.progress);
		// Submit stays disabled until the image-code field is non-empty.
		submit.setEnabled(false);
		final String url = imageUrl ;
		JPUtils.getInstance().showCodeImage(image, url);
		// Tapping the image reloads it from the same URL.
		image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						JPUtils.getInstance().showCodeImage(image, url);
					}
				});
		etCode.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,int before, int count) {
						// Keeps validatecode in step with each edit; submit re-reads and trims it
						// before sending.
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
					public void beforeTextChanged(CharSequence s, int start,int count, int after) {
						
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						
					}
				});
		closeClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				etCode.setText("");
				etCode.requestFocus();
				closeClear.setVisibility(View.GONE);
				submit.setEnabled(false);
			}
		});
		// Re-sends the SMS-code request with the dialog's spinner and views, so a wrong answer
		// clears this dialog's input.
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				validatecode = etCode.getText().toString().trim();
				getValidateCode(mProggressBar, etCode,closeClear);
			}
		});
		// Closing drops the challenge state, so the next request from the main button starts
		// without an image code.
		close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if(dialog != null){
							dialog.dismiss();
						}
						validatecode = "";
						verifyid = "";
					}
		});
		// Outside touches also dismiss the dialog, but only the close icon clears verifyid and
		// validatecode.
		dialog = builder.create();
		// 设置点击屏幕消失
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * 网络获取绑定手机号用户相关信息
	 */
	private void getRegInfoByMobile() {
		// Single-flight lookup of the number's registration state; registerTask is also cancelled
		// by cancleRegisterTask when the number changes.
		if (registerTask == null || AsyncTask.Status.FINISHED.equals(registerTask.getStatus())) {
			loadingView.setVisibility(View.VISIBLE);
			// The third-party client from bean is sent along, and the reply decides which input
			// area comes next.
			registerTask = UserManager.getInstance().requestRegistInfoByMobile(phoneNum, bean.getClient() ,new BaseCallBack() {
				@Override
				public void handleResponse(String code, MapBean response) {
					loadingView.setVisibility(View.GONE);
					if (handle(code, response)) {
						JPUtils.getInstance().showShort("你的网络好像不太给力\n请稍后再试", mContext);
					} else {
						String msg = response.getMsg();
						if ("1000".equals(code)) {
							String is_reg = response.getString("is_reg");  //该手机是否注册
							String is_passwd_set = response.getString("is_passwd_set"); //是否设置密码
							String is_bind_sametype = response.getString("is_bind_sametype"); //同类型绑定
							// For a registered number, a same-type binding opens a dialog, an
							// account with a password gets the password area, and one without gets
							// the code area.
							if("1".equals(is_reg)){
								if("1".equals(is_bind_sametype)){ //同类型绑定
									// The handler is passed on so that dialog can post back to
									// this screen.
									JPDialogUtils.getInstance().showThirdPhoneUsed(JPBindMobileAccountActivity.this, bean.getClient(), phoneNum, is_passwd_set, handler);
								}else{
									if ("1".equals(is_passwd_set)) {//设置过密码
										JPUtils.getInstance().showShort("手机号已注册\n输入密码直接绑定账号", mContext);
										showPasswordArea();
									}else{
										// These values travel with the later code request and code
										// check. An unregistered number resets them to the start
										// values "10" and "2".
										referer = "9";
										action = "1";
										showValideCodeArea();
									}
								}
							}else{
								referer = "10";
								action = "2";
								showValideCodeArea();
							}
						} else {
							JPUtils.getInstance().showShort(msg, mContext);
						}
					}
				}
			});
		}
	}
	
	/**
	 * 展示输入密码区域
	 */
	private void showPasswordArea(){
		// Swaps to password entry, empties it, and routes submit to thirdBindLogin.
		validateContainer.setVisibility(View.GONE);
		passwordContainer.setVisibility(View.VISIBLE);
		inputPwd.requestFocus();
		inputPwd.setText("");
		// setText above fires the text watcher while the password area is already visible, so
		// submit is disabled until a password is typed.
		isSetPwd = true ;
	}
	
	/**
	 * 展示输入验证码区域
	 */
	private void showValideCodeArea(){
		// Swaps to code entry, empties it, routes submit to checkRegisterCode and lets the user
		// ask for a code.
		validateContainer.setVisibility(View.VISIBLE);
		passwordContainer.setVisibility(View.GONE);
		inputCode.requestFocus();
		inputCode.setText("");
		isSetPwd = false ;
		getValidateCode.setEnabled(true);
	}
	
	/**
	 * 取消请求
	 */
	private void cancleRegisterTask(){
		// Nulling task makes any tick still queued for it fail the handler's identity check.
		if(task != null){
			task.cancel();
			task = null;
		}
		// Restores the idle label and disables both buttons until a new lookup shows an area.
		TIME = 60;
		getValidateCode.setText("获取验证码");
		getValidateCode.setEnabled(false);
		submitPhone.setEnabled(false);
		// Only a running lookup is cancelled, and its loading view is hidden first.
		if (registerTask != null && AsyncTask.Status.RUNNING.equals(registerTask.getStatus())) {
			if (loadingView != null && loadingView.isShown()) {
				loadingView.setVisibility(View.GONE);
			}
			registerTask.cancel(true);
			registerTask = null;
		}
	}
	
	
	/**
	 * Hides the keyboard of the number field before the default back handling closes the screen.
	 */
	public void onBackPressed() {
		JPUtils.getInstance().hideSoftInput(inputPhone);
		super.onBackPressed();
	}
	
	/**
	 * 清空弹窗中已输入的验证码
	 */
	private void clearCodeContent(final EditText etCode , final ImageView closeClear) {
		// Dialog views are null when the request came from the main button; the page's fields are
		// then left as they are.
		if(etCode != null && closeClear != null){
			etCode.setText("");
			etCode.requestFocus();
			closeClear.setVisibility(View.GONE);
		}
	}
}
