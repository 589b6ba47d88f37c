/*
 * Runs a verification-code screen: the user requests an SMS or email code, types it in, and
 * submits it for a check; on success the screen moves on to the next step. The launch extra "type"
 * drives almost everything, including the title, the tip and button labels, which endpoint sends
 * the code, which check request runs, and where success leads. The fields mobile, uid, sign,
 * payType, paysign and referer are read once in onCreate and then reused by every request. The
 * resend countdown runs either on the local Timer, which posts to handler, or on the shared
 * JPValidateCodeHandle, which calls back through onTick and onFinish.
 */
package com.pelvolin.ui.register.gui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.pelvolin.lib.LogUtil;
import com.base.http.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.pelvolin.ui.common.callback.ResponseCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.ui.fixaccount.gui.JPModifyPasswordActivity;
import com.pelvolin.ui.fixaccount.gui.JPUserModifyPasswordActivity;
import com.pelvolin.ui.fixaccount.gui.JPUserValidateResultAct;
import com.pelvolin.ui.fixaccount.manager.UserValidateManager;
import com.pelvolin.ui.login.gui.JPSelectIdentityActivity;
import com.pelvolin.ui.login.manager.ImageDialog;
import com.pelvolin.ui.login.manager.LoginManager;
import com.pelvolin.ui.login.manager.LoginRefreshManager;
import com.pelvolin.ui.moneybag.helper.BalancePayHelper;
import com.pelvolin.ui.moneybag.bean.BalanceItemBean;
import com.pelvolin.ui.orderpay.gui.PayPasswordActivity;
import com.pelvolin.ui.orderpay.manager.OrderConfirmActivityPresenter;
import com.base.ib.bean.UserBean;
import com.pelvolin.ui.personalcenter.manager.UserManager;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.ui.statist.manager.JPStatistParams;
import com.pelvolin.util.JPApi;
import com.pelvolin.util.JPDialogUtils;
import com.pelvolin.util.JPUtils;
import com.pelvolin.ui.register.manager.JPValidateCodeHandle;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

import org.simple.eventbus.Subscriber;

/**
 * Implements OnDownTimeListener so the shared JPValidateCodeHandle countdown can update
 * validateBtn through onTick and onFinish.
 */
public class JPUserRegisterValidateActivity extends SwipeBackActivity implements JPValidateCodeHandle.OnDownTimeListener {

	/**
	 * Starts with a default value that onCreate overwrites according to type; the statistics calls
	 * in onPageStart and onPageEnd report it.
	 */
	private String page_name="page_temai_freeregcode";
	/**
	 * Each task field guards its own request: a new request starts only when the field is null or
	 * its status is FINISHED, so repeated taps never start a second request of the same kind while
	 * one is running.
	 */
	private MyAsyncTask<Void, Void, MapBean> netTask,noRegisterTask,registerTask,identityTask,multDeviceTask;
	/**
	 * Rebuilt by initCallBack before every getValidateCode call, so the callback always knows
	 * which progress indicator to hide.
	 */
	private ResultCallback2<MapBean> mCallback;
	private ResponseCallback multDeviceCallback,identityCallback,registerCallback,noRegisterCallback,whiteCallBack;
	private Context mContext;
	ImageDialog authImageDialog;
	private TextView validateMobileText;
	TextView validateBtn;
	EditText validateCodeEdit;
	RelativeLayout submitBtn;
	ImageView cleanBut;
	/**
	 * funtionType is -1 when the launcher did not pass it; checkMobileIdentity sends uid and sign
	 * only when it is 1 or 2.
	 */
	int type,funtionType;
	String mobile,payType,paysign;
	/**
	 * verifyid and validatecode carry the image-challenge state for a code request and are reset
	 * to "" when the get-code button is tapped; validateCode holds the trimmed text of the input
	 * box and is what the check requests submit.
	 */
	String uid="",verifyid="",validatecode="",validateCode;
	private String sign;
	/**
	 * Sent as a string with code requests and identity checks; it equals type, except that 13
	 * becomes 3 and 14 becomes 18 or 19 depending on login state.
	 */
	private int referer;
	/**
	 * These four coordinates record a touch's start and latest position for the swipe test in
	 * onTouchEvent.
	 */
	private int startX=0;
	private int startY=0;
	private int endX=0;
	private int endY=0;
	/**
	 * Seconds left on the local countdown; the timer thread decrements it and handler reads it on
	 * the main thread.
	 */
	int TIME=60;
	private Timer timer = new Timer();
	private UserBean userBean;
	private TextView submitText,bottomTip;
	/**
	 * Set on every countdown tick and cleared by message 2; for types without a plain back path,
	 * onBackPressed shows the confirm dialog only while this is true.
	 */
	boolean showBackNotice = false;
	/**
	 * A Handler built without a Looper binds to the constructing thread; field initializers run
	 * when the activity is constructed, so messages are handled on the main thread and may touch
	 * views.
	 */
	Handler handler = new Handler( ) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Sent once per second by the TimerTask. Starting from 60, the first run fires
				// immediately and shows 59; after the run that reaches 0, the task is cancelled
				// and the button is re-enabled with the retry label.
				case 1:
					showBackNotice = true;
					validateBtn.setText(TIME+"s后重新获取");
					validateBtn.setEnabled(false);
					if (TIME <= 0) {
						TIME = 0;
						task.cancel();
						validateBtn.setEnabled(true);
						validateBtn.setText("重新获取");
					}
					break;
				// Clearing showBackNotice before calling onBackPressed makes that call take the
				// super path instead of opening the back dialog again.
				case 2:
					showBackNotice = false;
					onBackPressed();
					break;

				default:
					break;
			}
		}
	};
	/**
	 * Runs on the Timer's background thread, so it only changes the counter and leaves every view
	 * update to handler's message 1.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			TIME--;
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};
	ProgressBar mProggressBar;
	View loadingView;
	private JPDeliverInfo info;
	BalanceItemBean balanceItemBean;

	/**
	 * The userBean extra is read only when type is 12 and no deliverInfo is given; other types
	 * launched this way leave mobile null, so no mobile text is shown and no countdown starts.
	 */
	public static void startUserRegisterValidateAct(Activity context, UserBean userBean, int type) {
		Intent intent = new Intent(context, JPUserRegisterValidateActivity.class);
		intent.putExtra("userBean", userBean);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	/**
	 * onCreate reads uid and sign only for types 8, 11, 12, 13, 14, 20, 21 and 22, and sends them
	 * with the identity check only when funtionType is 1 or 2.
	 */
	public static void startUserRegisterValidateAct(Activity context, String mobile, int type, String uid, String sign, int funtionType) {
		Intent intent = new Intent(context, JPUserRegisterValidateActivity.class);
		intent.putExtra("mobile", mobile);
		intent.putExtra("type", type);
		intent.putExtra("uid", uid);
		intent.putExtra("sign", sign);
		intent.putExtra("funtionType", funtionType);

		context.startActivity(intent);
	}

	/**
	 * Passes no uid, sign or funtionType, so funtionType reads as -1 and uid keeps its "" default
	 * unless type 12 loads it from userBean.
	 */
	public static void startUserRegisterValidateAct(Activity context, String mobile, int type) {
		Intent intent = new Intent(context, JPUserRegisterValidateActivity.class);
		intent.putExtra("mobile", mobile);
		intent.putExtra("type", type);

		context.startActivity(intent);
	}

	/**
	 * The sign argument is stored under "paysign", not "sign", and becomes paysign. isSetPsd picks
	 * the PayPasswordActivity mode for type 20 and chooses between BalancePayHelper and
	 * PayPasswordActivity for type 22.
	 */
	public static void startUserRegisterValidateAct(Activity atc, String mobile, int type, boolean isSetPsd, String paytype,String sign,BalanceItemBean balanceItemBean){
		Intent intent = new Intent(atc, JPUserRegisterValidateActivity.class);
		intent.putExtra("mobile", mobile);
		intent.putExtra("type", type);
		intent.putExtra("isSetPsd",isSetPsd);
		intent.putExtra("paytype",paytype);
		intent.putExtra("paysign",sign);
		intent.putExtra("balanceItemBean",balanceItemBean);
		atc.startActivity(intent);
	}
	/**
	 * Same as the previous starter, but balanceItemBean reads as null and is forwarded as null
	 * after a successful check.
	 */
	public static void startUserRegisterValidateAct(Activity atc, String mobile, int type, boolean isSetPsd, String paytype,String sign){
		Intent intent = new Intent(atc, JPUserRegisterValidateActivity.class);
		intent.putExtra("mobile", mobile);
		intent.putExtra("type", type);
		intent.putExtra("isSetPsd",isSetPsd);
		intent.putExtra("paytype",paytype);
		intent.putExtra("paysign",sign);
		atc.startActivity(intent);
	}
	/**
	 * FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity. The mobile argument
	 * goes under "state", which onCreate does not read; the displayed number comes from
	 * info.getMobile() instead.
	 */
	public static void startUserRegisterValidateAct(Context context,JPDeliverInfo info,int type,String mobile){
		Intent intent = new Intent(context,JPUserRegisterValidateActivity.class);
		intent.putExtra("deliverInfo",info);
		intent.putExtra("type",type);
		intent.putExtra("state",mobile);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	/**
	 * initViews must run before the type branches below, because they set text and visibility on
	 * the views it looks up.
	 */
	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jp_register_validate);
		LoginRefreshManager.getInstance().register(this);
		mContext = this;
		setSwipeBackEnable(false);

		initViews();
		Intent intent = getIntent();
		type = intent.getIntExtra("type",0);
		funtionType = intent.getIntExtra("funtionType",-1);
		info = (JPDeliverInfo) intent.getSerializableExtra("deliverInfo");
		// Identity-style types show an identity title and take uid and sign from the intent; type
		// 14 is a separate account-unlock flow and enables the get-code button right away.
		if(type == 8||type==11||type==12||type==13 || type == 20 || type == 21 || type == 22){
			uid = intent.getStringExtra("uid");
			sign = intent.getStringExtra("sign");
			getTitleBar().setTitleText("身份验证");
		}else if(type==14){
			getTitleBar().setTitleText("账号解锁");
			uid = intent.getStringExtra("uid");
			sign = intent.getStringExtra("sign");
			validateBtn.setText("获取验证码");
			validateBtn.setEnabled(true);
		}else{
			getTitleBar().setTitleText("填写验证码");
		}
		if(type==0){
			bottomTip.setVisibility(View.VISIBLE);
			bottomTip.setText("点击下一步，验证成功后即可注册");
			page_name="page_info_verifycode";
		}else if(type==1){
			bottomTip.setText("点击下一步，验证成功后即可修改密码");
			page_name="page_info_verifycode";
		}else if(type==4){
			bottomTip.setVisibility(View.VISIBLE);
			bottomTip.setText("手机验证通过后，将自动登录");
			bottomTip.setGravity(Gravity.CENTER);
			submitText.setText("提交");
			page_name="page_temai_freeregcode";
		}else if(type==8||type==13){
			if (funtionType == 2){
				bottomTip.setVisibility(View.GONE);
				getTitleBar().setTitleRes(R.string.findpass_title);
			}else{
				String warning = "每月仅限修改1次，请谨慎修改！";
				SpannableStringBuilder ssb = new SpannableStringBuilder(warning);
				// The span covers offsets 6 to 7, which is exactly one character, the "1" at index
				// 6 of the warning, drawn in the app colour.
				ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_app)), 6, 7, 0);
				bottomTip.setText(ssb);
				bottomTip.setVisibility(View.VISIBLE);
			}
			submitText.setText("下一步");
			validateBtn.setText("获取验证码");
			validateBtn.setEnabled(true);
			page_name="page_info_verifycode";
		}else if(type==11||type==20||type==21||type==22){
			submitText.setText("下一步");
			validateBtn.setText("获取验证码");
			validateBtn.setEnabled(true);
			page_name="page_info_verifycode";
		}else if(type==12){
			submitText.setText("确定");
			validateBtn.setText("获取验证码");
			validateBtn.setEnabled(true);
			bottomTip.setVisibility(View.VISIBLE);
			bottomTip.setText("其他方式验证");
			bottomTip.setGravity(Gravity.RIGHT);
			// Only type 12 makes the tip clickable; onClick then opens JPSelectIdentityActivity
			// with userBean.
			bottomTip.setOnClickListener(this);
			page_name="page_verification_phone";
		}else{
			submitText.setText("认证");
			page_name="page_info_verifycode";
		}
		if(null==info){
			// Type 12 needs the userBean extra, because mobile and uid are taken from it.
			if(type==12){
				userBean = (UserBean) intent.getSerializableExtra("userBean");
				mobile = userBean.getMobile();
				uid = userBean.getUid();
			}else{
				mobile = intent.getStringExtra("mobile");
			}
			if(!TextUtils.isEmpty(mobile)){
				// For identity types the masked number is shown and nothing is sent until the user
				// taps the button. Every other type with a mobile starts the local countdown on
				// entry without making a request from this screen.
				if(type==3){
					validateMobileText.setText("验证码邮箱已发往"+mobile);
					startCountTime();
				}else if(type==8 || type==11||type==12||type==13||type==14 ||type == 20|| type == 21 || type == 22){
					String validateText = "当前手机号码为"+Utils.getInstance().convertHiddenText(mobile);
					validateMobileText.setText(validateText);
				}else{
					validateMobileText.setText("验证短信已发往"+mobile);
					startCountTime();
				}
			}
		}else{
			mobile = info.getMobile();
			validateMobileText.setText("验证短信将发往手机号："+mobile);
			validateBtn.setText("");
			// This resumes a shared countdown that is already running: getMillTime() divided by
			// 1000 gives whole seconds, so 42500 ms shows "42s", and postCodeHandler is called
			// with 0 ms and this listener.
			if(JPValidateCodeHandle.getInstance().isDowning()){
				onTick(""+(JPValidateCodeHandle.getInstance().getMillTime()/1000));
				JPValidateCodeHandle.getInstance().postCodeHandler(0,this);
				validateBtn.setEnabled(false);
			}else{
				validateBtn.setText("获取验证码");
				validateBtn.setEnabled(true);
			}
		}
		// A missing extra becomes "", so the requests below receive empty strings rather than
		// null.
		payType = getIntent().getStringExtra("paytype") == null?"":getIntent().getStringExtra("paytype");
  		paysign = getIntent().getStringExtra("paysign") == null?"":getIntent().getStringExtra("paysign");
		balanceItemBean = (BalanceItemBean)getIntent().getSerializableExtra("balanceItemBean");
		LogUtil.debug("jiong","uid!!!"+uid);

		// Examples: type 13 sends referer "3"; type 14 sends "19" when logged in and "18"
		// otherwise; any other type sends its own number.
		referer=type;
		if (type == 13){
			referer = 3;
		}else if (type == 14){
			if (UserPrefs.getInstance(getApplicationContext()).isLogin()){
				referer = 19;
			}else{
				referer = 18;
			}
		}
	}

	/**
	 * Schedules the field task with no delay and a 1000 ms period, and shows 60 seconds before the
	 * first tick replaces it with 59.
	 */
	private void startCountTime() {
		timer.schedule(task, 0, 1000);
		validateBtn.setText(TIME+"s后重新获取");
		validateBtn.setEnabled(false);
	}


	/**
	 * Looks up every view and sets the submit button's initial state; submit stays disabled until
	 * the watcher sees non-empty input.
	 */
	private void initViews() {
		validateMobileText = (TextView) findViewById(R.id.register_validate_mobile);

		validateCodeEdit = (EditText) findViewById(R.id.register_validate_code);
		validateCodeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Trimming means input such as "  " counts as empty, which hides the clear icon
				// and disables submit. cleanBut and submitBtn are assigned later in initViews,
				// before any text can change.
				validateCode = validateCodeEdit.getText().toString().trim();
				if(TextUtils.isEmpty(validateCode)){
					cleanBut.setVisibility(View.GONE);
					submitBtn.setEnabled(false);
				}else{
					cleanBut.setVisibility(View.VISIBLE);
					submitBtn.setEnabled(true);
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

		bottomTip = (TextView) findViewById(R.id.register_validate_bottom_tip);
		cleanBut = (ImageView) findViewById(R.id.register_validate_clean);
		cleanBut.setOnClickListener(this);
		validateBtn = (TextView) findViewById(R.id.register_validate_btn);
		validateBtn.setOnClickListener(this);
		submitBtn = (RelativeLayout) findViewById(R.id.register_validate_submit);
		submitBtn.setEnabled(false);
		submitBtn.setOnClickListener(this);
		submitText = (TextView) findViewById(R.id.register_validate_text);
		mProggressBar = (ProgressBar) findViewById(R.id.progress);
		mProggressBar.setVisibility(View.GONE);
		loadingView = findViewById(R.id.loading);
		JPUtils.getInstance().showSoftInput(validateCodeEdit);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Reports page_name and uid to the statistics helper when the page becomes visible.
	 */
	@Override
	protected void onPageStart() {
		super.onPageStart();
		JPStatistParams.getInstance().setPageInfo(true, page_name, uid);
	}

	/**
	 * Marks the page again, sends the page timing through StatisticAgent, and then marks the page
	 * as ended.
	 */
	@Override
	protected void onPageEnd() {
		super.onPageEnd();
		JPStatistParams.getInstance().setPageInfo(true, page_name, uid);
		StatisticAgent.onPage(starttime,endtime);
		JPStatistParams.getInstance().setPageInfo(false, page_name, uid);
	}

	/**
	 * Stops the timer and cancels pending requests before removing queued handler messages, so no
	 * tick or response can reach the views after destruction.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopTimeTask();
		cancleTask();
		LoginRefreshManager.getInstance().unRegister(this);
		if(null!=handler){
			handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * After timer.cancel() the Timer cannot schedule again, so this belongs only in teardown.
	 */
	private void stopTimeTask() {
		if(null!=timer){
			if(null!=task){
				task.cancel();
			}
			timer.cancel();
		}
	}

	/**
	 * Any UserBean event delivered to this subscriber closes the screen, whatever its content.
	 */
	@Subscriber
	public void updateLoginUI(UserBean userbean){
		finish();
	}

	/**
	 * A string event with the "modify_password" tag also closes the screen.
	 */
	@Subscriber(tag = "modify_password")
	public void closeIdentityPage(String str){
		finish();
	}

	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_validate_clean:
			validateCodeEdit.setText("");
			validateCodeEdit.requestFocus();
			cleanBut.setVisibility(View.GONE);
			break;
		// Tapping the button starts a fresh code request: the image-challenge state is cleared and
		// a null ProgressBar makes the request use the full-screen loadingView.
		case R.id.register_validate_btn:
			validatecode="";
			verifyid="";
			initCallBack(null);
			getValidateCode(null);
			break;
		case R.id.register_validate_submit:
			// The progress bar shown here is hidden again by the response callback of whichever
			// check runs. Types 0 to 3 and any type not listed go to checkRegisterCode.
			mProggressBar.setVisibility(View.VISIBLE);
			if(type == 4){
				checkNoOrderRegisterCode();
			}else if(type==8||type==11||type == 13||type == 14 || type == 20 || type == 21 || type == 22){
				LogUtil.debug("jiong","vali"+validateCode);
				checkMobileIdentity();
			}else if(type==12){
				checkMultDeviceIdentity();
			}else{
				checkRegisterCode();
			}
			JPUtils.getInstance().hideSoftInput(v);
			break;
		case R.id.register_validate_bottom_tip:
			JPSelectIdentityActivity.startSelectIdentityAct(JPUserRegisterValidateActivity.this,userBean);
			break;
		}
	}

	/**
	 * Type 4 hands a 60000 ms countdown to the shared handle; every other type builds a new
	 * TimerTask, because a cancelled or already-scheduled TimerTask cannot be scheduled again.
	 */
	public void startTimeTask() {
		TIME=60;
		if(type == 4){
			JPValidateCodeHandle.getInstance().postCodeHandler(TIME*1000, this);
		}else{
			task = new TimerTask() {
				@Override
				public void run() {
					TIME--;
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			};
			// timer.schedule throws IllegalStateException once the Timer has been cancelled;
			// catching it keeps a late response from crashing the screen.
			try {
				timer.schedule(task, 0, 1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		validateBtn.setEnabled(false);
	}

	/**
	 * prb is null when the request came from the get-code button, which hides loadingView and
	 * brings the keyboard back; a non-null prb is the image dialog's own progress bar. When
	 * handle() is true, a network error is shown and the response code is ignored.
	 */
	final void initCallBack(final ProgressBar prb){
		mCallback = new ResponseCallback() {
			@Override
			public void handleResponse(String httpCode,MapBean data) {
				LogUtil.debug(TAG,"response  httpcode="+data.getHttpCode());
				if(prb!=null){
					prb.setVisibility(View.GONE);
				}else{
					loadingView.setVisibility(View.GONE);
					JPUtils.getInstance().showSoftInput(validateCodeEdit);
				}
				if(handle()){
					JPUtils.getInstance().showShort(R.string.network_error2);
				}else{
					String msg=data.getMsg();
					// On 1000 the image dialog closes and the countdown starts; on 3010 the dialog
					// closes, the message shows and the screen finishes; any other unlisted code
					// closes the dialog and shows the message.
					if ("1000".equals(httpCode)) {
						if(null!=authImageDialog){
							authImageDialog.dismiss();
						}
						try {
							startTimeTask();
						} catch (Exception e) {
							e.printStackTrace();
						}
						JPUtils.getInstance().showShort(msg);
					} else if("2110".equals(httpCode)) {
						String imgUrl = data.getString("imgurl");
						showCodeDialog(imgUrl);
						// verifyid is checked before it is overwritten: after a button tap it is
						// "", so the first challenge shows no toast, while a repeated challenge
						// (for example after a wrong image code) shows the server message.
						if(!TextUtils.isEmpty(verifyid)){
							JPUtils.getInstance().showShort(msg);
						}
						verifyid = data.getString("verifyid");
					}else if("3010".equals(httpCode)){
						if(null!=authImageDialog){
							authImageDialog.dismiss();
						}
						JPUtils.getInstance().showShort(msg);
						finish();
					} else {
						if(null!=authImageDialog){
							authImageDialog.dismiss();
						}
						JPUtils.getInstance().showShort(msg);
					}
				}
			}
		};
	}
	/**
	 * 获取验证码
	 * */
	final void getValidateCode(ProgressBar prb) {
		// The URL is chosen by type, with types outside 0 to 4 sharing the same endpoint as type
		// 4. Note that the email request for type 3 takes validatecode before verifyid, while the
		// two other calls take verifyid first.
		LogUtil.debug(TAG,"getValidateCode begin!"+type);
		if(netTask==null||MyAsyncTask.Status.FINISHED.equals(netTask.getStatus())){
			LogUtil.debug(TAG,"getValidateCode requestData");
			if(prb!=null){
				prb.setVisibility(View.VISIBLE);
			}else{
				loadingView.setVisibility(View.VISIBLE);
			}
			String url="";
			if(type == 1){
				url = JPApi.getURL("qimiforgetpasswordmobilecode");
			}else if(type == 2){
				url = JPApi.getURL("qimiregistermobilebindcode");
			}else if(type == 3){
				url = JPApi.getURL("qimibindcode");
			}else if(type == 4){
				url = JPApi.getURL("qimimsgcodesend");
			}else if(type == 0){
				url = JPApi.getURL("qimiregistermobilecode");
			}else{
				url = JPApi.getURL("qimimsgcodesend");
			}

			if(type==3){
				netTask = UserManager.getInstance().requestForgetEmailData(url, mobile, validatecode, verifyid, mCallback);
			}else if(type == 4 || type == 7||type==8||type==11||type == 13 || type == 12||type == 14 || type == 20 || type == 21 || type == 22){

				netTask = UserManager.getInstance().requestRegisterCodeData(url, mobile, verifyid, validatecode,String.valueOf(referer),paysign,payType, mCallback);

			}else{
				netTask = UserManager.getInstance().requestValidateData(url, mobile, verifyid, validatecode,"","", mCallback);
			}

		}
	}

	/**
	 * Creates the image dialog only once and afterwards refreshes its image and shows it again.
	 * Nothing is shown while the activity is finishing, because a dialog cannot attach to a
	 * finishing window.
	 */
	final void showCodeDialog(String imgUrl) {
		if(!isFinishing()){
			if(null==authImageDialog){
				authImageDialog = new ImageDialog(mContext, R.style.MyDialog,imgUrl);
				authImageDialog.show();
				authImageDialog.setClicklistener(new ImageDialog.ImageCodeListener() {
					@Override
					public void commit(String validateCode,ProgressBar prb) {
						validatecode = validateCode;
						initCallBack(prb);
						getValidateCode(prb);
					}
					@Override
					public void clear(ProgressBar prb) {
					}

					@Override
					public void close(ProgressBar prb) {
						authImageDialog.dismiss();
						verifyid = "";
						validatecode = "";
					}
				});
			}else{
				authImageDialog.freshImg(imgUrl);
				authImageDialog.show();
			}
		}
	}

	/**
	 * Used only for type 4, and it sends the deliverInfo object together with the typed code.
	 */
	private void checkNoOrderRegisterCode(){
		if(noRegisterTask ==null || MyAsyncTask.Status.FINISHED.equals(noRegisterTask.getStatus())){
			initNoRegisterCallback();
			noRegisterTask = LoginManager.getInstance().requestNoRegisterCode(info,validateCode,noRegisterCallback);
		}
	}
	private void initNoRegisterCallback()
	{
		noRegisterCallback = new ResponseCallback() {
			@Override
			public void handleResponse(String httpCode, MapBean data) {
				mProggressBar.setVisibility(View.GONE);
				if(handle()){
					JPUtils.getInstance().showShort(R.string.network_error2);
					clearCodeInput();
				}else{
					String msg=data.getMsg();
				 // Any of the six codes from 1000 to 1005 counts as success and opens order
				 // confirmation; this screen itself stays open.
				 if("1000".equals(httpCode) || "1001".equals(httpCode) || "1002".equals(httpCode) || "1003".equals(httpCode) || "1004".equals(httpCode) || "1005".equals(httpCode)){
					JPUtils.getInstance().showShort(msg);

					OrderConfirmActivityPresenter.startOrderConfirmAct(JPUserRegisterValidateActivity.this,"","1","");
					} else {
						JPUtils.getInstance().showShort(msg);
						clearCodeInput();
					}
				}
			}
		};
	}

	/**
	 * Covers types 0 to 3 and any other type not routed elsewhere in onClick, and passes the
	 * payment extras along.
	 */
	private void checkRegisterCode() {
		if (registerTask == null
				|| MyAsyncTask.Status.FINISHED.equals(registerTask.getStatus())) {
			initRegisterCallback();
			registerTask = UserManager.getInstance().requestCheckCode(type, mobile, validateCode,payType,paysign, registerCallback);
		}
	}

	private void initRegisterCallback()
	{
		registerCallback = new ResponseCallback() {
			@Override
			public void handleResponse(String httpCode, MapBean data) {
				mProggressBar.setVisibility(View.GONE);
				if (handle()){
					JPUtils.getInstance().showShort(R.string.network_error2);
					clearCodeInput();
				} else {
					String msg = data.getMsg();
					// On success only type 3 saves the returned sign and closes; other types stay
					// on this screen after the toast.
					if ("1000".equals(httpCode)) {
						JPUtils.getInstance().showShort(msg);
						if(type==3){
							setSignData(data, msg);
							finish();
						}
					}else if("3010".equals(httpCode)){
						finish();
					} else {
						JPUtils.getInstance().showShort(msg);
						clearCodeInput();
					}
				}
			}
		};
	}

	/**
	 * 短信验证身份信息
	 * */
	private void checkMobileIdentity() {
		// Only funtionType 1 or 2 sends the launch uid and sign; otherwise both are sent as "".
		if (identityTask == null
				|| MyAsyncTask.Status.FINISHED.equals(identityTask.getStatus())) {
			initIdentityCallback();
			if(funtionType == 2 || funtionType == 1){

				identityTask = UserManager.getInstance().requestMobileIdentityCode(JPApi.getURL("qimimsgcodecheck"),
						mobile, validateCode,String.valueOf(referer), uid,sign,identityCallback,payType,paysign);
			}else {
				identityTask = UserManager.getInstance().requestMobileIdentityCode(JPApi.getURL("qimimsgcodecheck"),
						mobile, validateCode,String.valueOf(referer),"","",identityCallback,payType,paysign);
			}
		}
	}



	/**
	 * A successful check leads to a next step chosen by type; type 11 opens the password screen
	 * without finishing, and type 14 first needs a second request.
	 */
	private void initIdentityCallback()
	{
		identityCallback = new ResponseCallback() {
			@Override
			public void handleResponse(String httpCode, MapBean data) {
				mProggressBar.setVisibility(View.GONE);
				if (handle()) {
					JPUtils.getInstance().showShort(R.string.network_error2);
					clearCodeInput();
				} else {
					String msg = data.getMsg();
					if ("1000".equals(httpCode)) {
						if (type == 8) {
							JPUserRegisterPhoneActivity.startUserRegisterPhoneAct(JPUserRegisterValidateActivity.this, 7,mobile);
							finish();
						} else if (type == 11) {
							JPModifyPasswordActivity.startModifyPasswordAct(JPUserRegisterValidateActivity.this, 1);
						} else if (type == 13) {
							JPUserModifyPasswordActivity.startUserModifyPasswordAct(JPUserRegisterValidateActivity.this,mobile, validateCodeEdit.getText().toString().trim());
							finish();
						} else if(type==14){
							requestWhiteVest();
						} else if(type==20){
							// When isSetPsd is missing, type 20 treats it as false while type 22
							// treats it as true, so the two flows default to opposite paths.
							if (getIntent().getBooleanExtra("isSetPsd",false)){
								PayPasswordActivity.startPayPasswordAct(JPUserRegisterValidateActivity.this,1,2,paysign,payType,balanceItemBean);
							}else {
								PayPasswordActivity.startPayPasswordAct(JPUserRegisterValidateActivity.this, 1,paysign,payType,balanceItemBean);
							}
							finish();
						} else if(type==21 ){
							PayPasswordActivity.startPayPasswordAct(JPUserRegisterValidateActivity.this,3,paysign,payType,balanceItemBean);
							finish();

						}else if (type == 17){
							finish();
						} else if (type == 22){
							if (getIntent().getBooleanExtra("isSetPsd",true)){
								BalancePayHelper.startPay(JPUserRegisterValidateActivity.this,payType,paysign,balanceItemBean);
								finish();
							}else {
								PayPasswordActivity.startPayPasswordAct(JPUserRegisterValidateActivity.this,1,1,paysign,payType,balanceItemBean);
								finish();
							}
						}
					} else {
						JPUtils.getInstance().showLong(msg);
						clearCodeInput();
					}
				}
			}
		};
	}

	/**
	 * The second step of the type 14 unlock flow: it reuses the launch uid and sign, and opens the
	 * result screen only on 1000.
	 */
	final void requestWhiteVest(){
		whiteCallBack = new ResponseCallback() {
			@Override
			public void handleResponse(String httpCode, MapBean data) {
				if (handle()){
					JPUtils.getInstance().showShort(R.string.network_error2);
				} else {
					if ("1000".equals(httpCode)) {
				        JPUserValidateResultAct.startUserValidateResultAct(JPUserRegisterValidateActivity.this, funtionType, "", "", uid);
				        finish();
					} else {
						showMsg();
					}
				}
			}
		};
		UserValidateManager.requestWhiteVest(uid, sign, whiteCallBack);
	}



	/**
	 * Sends the userBean taken from the intent together with the typed code.
	 */
	private void checkMultDeviceIdentity() {
		if (multDeviceTask == null
				|| MyAsyncTask.Status.FINISHED.equals(multDeviceTask.getStatus())) {
			initMultDeviceCallback();
			multDeviceTask = LoginManager.getInstance().requestMultiDeviceLoginData(userBean, validateCode, "0","", multDeviceCallback);
		}
	}

	private void initMultDeviceCallback()
	{
		multDeviceCallback = new ResponseCallback() {
			@Override
			public void handleResponse(String httpCode, MapBean data) {
				mProggressBar.setVisibility(View.GONE);
				if(handle()){
					JPUtils.getInstance().showShort(R.string.network_error2);
					clearCodeInput();
				}else{
					String msg=data.getMsg();
					// On success, the returned user's locationUrl, when non-empty, is opened
					// through Controller; otherwise only the message is shown and the screen
					// stays.
					if ("1000".equals(httpCode)) {
						UserBean user=(UserBean) data.get("userBean");
						if(!TextUtils.isEmpty(user.getLocationUrl())){
							Controller.open(Controller.parseUrl(user.getLocationUrl()));
						}else{
							JPUtils.getInstance().showShort(msg);
						}
					}else{
						JPUtils.getInstance().showShort(msg);
						clearCodeInput();
					}
				}
			}
		};
	}

	/**
	 * Each task is cancelled and then nulled, so the guard in every check method would allow a new
	 * request.
	 */
	private void cancleTask(){
		if(identityTask!=null){
			identityTask.cancel(true);
			identityTask=null;
		}
		if(multDeviceTask!=null){
			multDeviceTask.cancel(true);
			multDeviceTask=null;
		}
		if(registerTask!=null){
			registerTask.cancel(true);
			registerTask=null;
		}
		if(noRegisterTask!=null){
			noRegisterTask.cancel(true);
			noRegisterTask=null;
		}
	}

	@Override
	public void onBackPressed() {
		if(validateCodeEdit != null){
			JPUtils.getInstance().hideSoftInput(validateCodeEdit);
		}
		// These types always go straight back; the others ask for confirmation only after a
		// countdown has started, which is when showBackNotice becomes true.
		if(type == 4 || type==8||type==11||type==12||type==13||type==14){
			super.onBackPressed();
		}else{
			if(showBackNotice){
				JPDialogUtils.getInstance().showBackDialog(this,handler);
			}else{
				super.onBackPressed();
			}
		}
	}

	/**
	 * Types 0 to 3 treat a right swipe as a back gesture. For example, down at (100,200) and up at
	 * (200,230) gives dx 100 > 68 and dy 30 < 68, which opens the back dialog. Returning true
	 * consumes every touch event that reaches the activity.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:// 按下
			startX = (int) event.getX();
			startY = (int) event.getY();
			endX = startX;
			endY = startY;
			break;

		case MotionEvent.ACTION_UP:// 离开
			if(type == 0 || type == 1 || type == 2 || type == 3){
				if (endX - startX > 68 && Math.abs(endY - startY) < 68) {
					JPDialogUtils.getInstance().showBackDialog(this,handler);
				}
			}
			break;

		case MotionEvent.ACTION_MOVE:// 滑动
			endX = (int) event.getX();
			endY = (int) event.getY();
			break;
		}
		return true;
	}

	/**
	 * Called by the shared countdown when it ends, and restores the retry label and the enabled
	 * button.
	 */
	@Override
	public void onFinish(boolean isFin) {
		validateBtn.setText("重新获取");
		validateBtn.setEnabled(true);
	}

	/**
	 * timeTick is already in seconds; onCreate passes getMillTime()/1000 here directly.
	 */
	@Override
	public void onTick(String timeTick) {
		validateBtn.setText(timeTick+"s后重新获取");
		validateBtn.setEnabled(false);
	}

	/**
	 * An empty or missing sign leaves the stored one unchanged.
	 */
	final void setSignData(MapBean param,String msg){
		String sign = param.getString("sign");
		if (!TextUtils.isEmpty(sign)) {
			UserPrefs.getInstance(mContext).setSign(sign);
		}
		JPUtils.getInstance().showShort(msg);
	}

	/**
	 * Emptying the text also fires the watcher, which disables submit until a new code is typed.
	 */
	final void clearCodeInput(){
		cleanBut.setVisibility(View.GONE);
		validateCodeEdit.setText("");
		validateCodeEdit.requestFocus();
		JPUtils.getInstance().showSoftInput(validateCodeEdit);
	}
}
