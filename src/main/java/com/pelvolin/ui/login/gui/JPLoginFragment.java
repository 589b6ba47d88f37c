/*
 * Login screen fragment. It reads the account and password fields, enables submit only when both
 * hold text, and sends the credentials through LoginManager, keeping at most one live request in
 * loginTask. The response code picks the next step: navigation on success, a dialog after repeated
 * password errors, an image-code dialog whose typed code is resent with the server-issued
 * verifyid, or a locked-account dialog. That dialog chains checkRegister and then checkDeviceMode
 * to choose an unlock screen. A popup lists up to five saved accounts, newest first, for picking
 * or deleting, and the third-party buttons hand off to helper classes or JPThirdLoginActivity.
 */
package com.pelvolin.ui.login.gui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.AppEngine;
import com.base.http.Controller;
import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.bean.UserBean;
import com.base.ib.callback.BaseCallback;
import com.base.ib.config.BuildFlags;
import com.base.ib.gui.BaseFragment;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.AccountUtil;
import com.base.http.utils.AppConfig;
import com.base.http.utils.DeviceInfo;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.ToastUtil;
import com.base.ib.view.CustomDialog;
import com.pelvolin.ui.R;
import com.pelvolin.ui.activitycenter.manager.SignPushManager;
import com.pelvolin.ui.fixaccount.gui.CustomerServiceListAct;
import com.pelvolin.ui.fixaccount.gui.JPUserCheckAccountAct;
import com.pelvolin.ui.fixaccount.gui.JPUserCheckGoodsAct;
import com.pelvolin.ui.fixaccount.gui.JPUserFindPassAct;
import com.pelvolin.ui.fixaccount.manager.UserValidateManager;
import com.pelvolin.ui.login.manager.ImageDialog;
import com.pelvolin.ui.login.manager.JPHuaweiLoginUtiils;
import com.pelvolin.ui.login.manager.JPSinaLoginUtils;
import com.pelvolin.ui.login.manager.JPWxLoginUtils;
import com.pelvolin.ui.login.manager.JPXiaoMiLoginUtils;
import com.pelvolin.ui.login.manager.LoginManager;
import com.pelvolin.ui.login.manager.OnLoginListener;
import com.pelvolin.ui.login.view.DialogHelper;
import com.pelvolin.ui.statist.LoginStatistic;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.List;

/**
 * Acts as its own listener for field focus, popup item clicks and popup dismissal, so those
 * callbacks share the fields below directly.
 */
public class JPLoginFragment extends BaseFragment implements View.OnFocusChangeListener,
		AdapterView.OnItemClickListener, PopupWindow.OnDismissListener,
		OnLoginListener {

	/**
	 * Page key passed to PageTrackManager on page start and page end.
	 */
	private String page_name = "page_login";

	private Context mContext;
	private EditText nameEdit, passEdit;
	private ImageView accountClear, passwordClear, accountOpen, passwordOpen;
	private RelativeLayout submitBtn;

	/**
	 * Set by onFocusChange and read by the text watcher, so a clear icon shows only while its
	 * field has focus and holds text.
	 */
	private boolean isAccountEditOnFocus, isPasswordEditOnFocus;

	/** 用户名 */
	private String username;
	/** 密码 */
	private String password;
	/**
	 * Set through setChangePageListener. Only the 2005 response branch uses it.
	 */
	private ChangePage changePageListener;
	private AccountAdapter mAccountAdapter;
	private PopupWindow mPopup;
	/**
	 * Saved accounts from AccountUtil, with the last element the most recent. setContent,
	 * initPopup and the delete handler reload it. onResume and the adapter read it, so
	 * onCreateView must have run before onResume.
	 */
	private List<String> accounts;
	/**
	 * Stays true only until the first onResume without a preset mobile, so the soft keyboard is
	 * forced hidden just once.
	 */
	private boolean isShowSoft = true;

	private BaseCallback mCallback;
	/**
	 * The in-flight login request. commonLogin refuses to start another until this is null or
	 * FINISHED, and both cancleTask overloads cancel it and null it.
	 */
	private MyAsyncTask<Void, Void, MapBean> loginTask;

	/**
	 * Counts consecutive 2003 responses; preUsername holds the name from the previous failure, and
	 * a different name resets the count.
	 */
	private int passErrorCount = 0;
	private String preUsername;
	/**
	 * Mobile from the arguments. onResume puts it into the account field once and then clears it,
	 * so later resumes fall back to the typed username.
	 */
	private String mMobile = null;

	/**
	 * isInitPopup guards one-time popup creation. isShowing tracks popup visibility and is cleared
	 * only in onDismiss.
	 */
	private boolean isInitPopup;
	private boolean isShowing;

	/**
	 * Image-code pair sent with each login. verifyid comes from a 2110 response and validatecode
	 * from the ImageDialog input. Both reset on a fresh submit, on dialog close, on success and on
	 * unhandled codes.
	 */
	private String validatecode = "";
	private String verifyid = "";

	private ImageDialog imageDialog;
	private ProgressBar mProggressBar;
	private BaseCallback mCheckDeviceModeCallback;
	/**
	 * Unlock data saved from the checkRegister reply and reused by checkDeviceMode; the 2402
	 * branch overwrites sign and uid.
	 */
	private String email, mobile, uid, sign;
	private BaseCallback loginCallBack;
	private BaseCallback codeCallBack;

	/**
	 * Packs the arguments into a Bundle; of these, only mMobile is read back, in onCreate.
	 */
	public static final BaseFragment newInstance(String mMobile, int push_noti, String source) {
		JPLoginFragment fragment = new JPLoginFragment();
		Bundle args = new Bundle();
		args.putString("mMobile", mMobile);
		args.putInt("push_noti", push_noti);
		args.putString("source", source);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = getActivity();
		// getArguments() must be non-null here, so the fragment has to be created through
		// newInstance.
		mMobile = getArguments().getString("mMobile");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Stored in the inherited view field, which the dropdown handler later searches for the
		// popup anchor.
		view = inflater.inflate(R.layout.login_act, null);
		initViews(view);

		return view;
	}

	private void initViews(View v) {

		// 账号
		nameEdit = (EditText) v.findViewById(R.id.login_inputAccount);
		// Both fields share one watcher, so an edit in either recomputes username, password and
		// the submit state.
		nameEdit.addTextChangedListener(textChangedListener);
		nameEdit.setOnFocusChangeListener(this);
		accountClear = (ImageView) v.findViewById(R.id.account_clear);
		accountClear.setOnClickListener(onClickListener);
		passwordClear = (ImageView) v.findViewById(R.id.password_clear);
		passwordClear.setOnClickListener(onClickListener);
		passwordOpen = (ImageView) v.findViewById(R.id.password_open);
		accountOpen = (ImageView) v.findViewById(R.id.accounts_open);
		accountOpen.setOnClickListener(onClickListener);

		// 密码
		passEdit = (EditText) v.findViewById(R.id.login_inputPass);
		passEdit.addTextChangedListener(textChangedListener);
		passEdit.setOnFocusChangeListener(this);
		// Keeps the password field in the default typeface rather than the monospace face that
		// password input can fall back to.
		passEdit.setTypeface(Typeface.DEFAULT);

		CheckBox pwdCheck = (CheckBox) v.findViewById(R.id.login_show_password);
		pwdCheck.setOnCheckedChangeListener(onCheckedChangeListener);

		TextView findPassBtn = (TextView) v.findViewById(R.id.login_findpass);
		findPassBtn.setOnClickListener(onClickListener);

		// 提交
		submitBtn = (RelativeLayout) v.findViewById(R.id.login_submit);
		submitBtn.setOnClickListener(onClickListener);
		// Starts disabled; the text watcher enables it once both fields are non-empty.
		submitBtn.setEnabled(false);

		mProggressBar = (ProgressBar) v.findViewById(R.id.progress);
		mProggressBar.setVisibility(View.GONE);

		// 三方登录
		RelativeLayout xiaomiLy = (RelativeLayout) v.findViewById(R.id.login_xiaomiLy);
		RelativeLayout huaweiLy = (RelativeLayout) v.findViewById(R.id.login_huaweiLy);
		TextView loginXiaomi = (TextView) v.findViewById(R.id.login_xiaomi);
		TextView loginQQ = (TextView) v.findViewById(R.id.login_qq);
		TextView loginWx = (TextView) v.findViewById(R.id.login_wx);
		TextView loginSina = (TextView) v.findViewById(R.id.login_sina);
		TextView loginTb = (TextView) v.findViewById(R.id.login_tb);
		// Shown and wired only when the remote flag equals "1" and the device check passes;
		// otherwise hidden with no listener.
		if ("1".equals(AppConfig.getInstance(AppEngine.getApplication()).isXiaomiLoginEnabled())
				&& DeviceInfo.getInstance().isXiaomi()) {
			xiaomiLy.setVisibility(View.VISIBLE);
			loginXiaomi.setOnClickListener(onClickListener);
		} else {
			xiaomiLy.setVisibility(View.GONE);
		}
		// This row also needs a non-debug build. In every other case it stays hidden and its
		// button gets no listener.
		if ("1".equals(AppConfig.getInstance(AppEngine.getApplication()).isHuaweiLoginEnabled())&&!BuildFlags.isDebug) {
			if (DeviceInfo.getInstance().isHuawei()) {
				huaweiLy.setVisibility(View.VISIBLE);
				TextView loginHuawei = (TextView) huaweiLy.findViewById(R.id.login_huawei);
				loginHuawei.setOnClickListener(onClickListener);
			} else {
				huaweiLy.setVisibility(View.GONE);
			}
		} else {
			huaweiLy.setVisibility(View.GONE);
		}
		// These four buttons are always wired, unlike the two gated rows above.
		loginQQ.setOnClickListener(onClickListener);
		loginWx.setOnClickListener(onClickListener);
		loginSina.setOnClickListener(onClickListener);
		loginTb.setOnClickListener(onClickListener);
		setContent();
	}

	/**
	 * Prefills the account field with the most recent saved account, unless a mobile was passed
	 * in. With no saved accounts, both dropdown arrows are hidden.
	 */
	private void setContent() {
		String topAccount = "";

		accounts = AccountUtil.getAccounts();
		if (accounts.size() != 0) {
			topAccount = accounts.get(accounts.size() - 1);
		} else {
			accountOpen.setVisibility(View.GONE);
			passwordOpen.setVisibility(View.GONE);
		}

		if (TextUtils.isEmpty(mMobile)) {
			if (!TextUtils.isEmpty(topAccount)) {
				nameEdit.setText(topAccount);
			}
		}
	}

	public void setChangePageListener(ChangePage changePageListener) {
		this.changePageListener = changePageListener;
	}

	/**
	 * Reuses an existing image-code dialog, refreshing its image; otherwise it creates one and
	 * installs the listener once. The submit handler nulls imageDialog, so each fresh submit gets
	 * a new dialog on its first 2110.
	 */
	private void showDialog(String body) {
		if (this.imageDialog != null) {
			this.imageDialog.freshImg(body);
			this.imageDialog.show();
		} else {
			this.imageDialog = new ImageDialog(mContext, R.style.MyDialog, body);
			this.imageDialog.show();
			this.imageDialog.setClicklistener(new ImageDialog.ImageCodeListener() {

				@Override
				public void close(ProgressBar loading) {
					// Closing abandons the attempt: the code pair is cleared so the next submit
					// goes out without it, and any task is cancelled.
					imageDialog.dismiss();
					verifyid = "";
					validatecode = "";
					cancleTask(loading);
				}

				@Override
				public void commit(String code, ProgressBar loading) {
					// Resends with the typed code and the verifyid kept from the last 2110 reply.
					// The dialog's own spinner is passed, so the main one stays hidden.
					validatecode = code;
					commonLogin(loading);
				}

				@Override
				public void clear(ProgressBar loading) {
					cancleTask(loading);
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		String tmpUsername = "";
		// accounts was loaded by setContent. If it is empty, an open popup is dismissed.
		if (accounts.size() != 0) {
			tmpUsername = accounts.get(accounts.size() - 1);
		} else {
			if (mPopup != null && isShowing) {
				mPopup.dismiss();
			}
		}
		// Without a preset mobile, the typed username is restored and the keyboard is hidden on
		// the first resume only. With one, the mobile is filled in, focus and keyboard go to the
		// password field, and mMobile is cleared so this happens once.
		if (TextUtils.isEmpty(mMobile)) {

			if (!TextUtils.isEmpty(username)) {
				nameEdit.setText(username);
			}

			if (isShowSoft) {
				getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				isShowSoft = false;
			}
		} else {
			nameEdit.setText(mMobile);
			passEdit.requestFocus();
			MiscUtils.showKeyboard(passEdit);
			mMobile = null;
		}
		
		// Connects on every resume; the matching disconnect and destory calls run only in
		// onDestroy.
		JPHuaweiLoginUtiils.getInstance().connect(getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onPageStart() {
		super.onPageStart();
		PageTrackManager.getInstance().trackPage(true, page_name, "");
	}

	@Override
	protected void onPageEnd() {
		super.onPageEnd();
		PageTrackManager.getInstance().trackPage(true, page_name, "");
		StatistFacade.logEvent(starttime, endtime);
		PageTrackManager.getInstance().trackPage(false, page_name, "");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops a running login task before the helper is released.
		cancleTask();
		JPHuaweiLoginUtiils.getInstance().disconnect();
		JPHuaweiLoginUtiils.getInstance().destory();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	private void initPopup() {
		// Builds the dropdown once. The adapter reads the accounts field directly, so reassigning
		// accounts and calling notifyDataSetChanged refreshes the rows.
		accounts = AccountUtil.getAccounts();

		ListView listView = new ListView(getActivity());
		mAccountAdapter = new AccountAdapter();
		listView.setAdapter(mAccountAdapter);
		listView.setOnItemClickListener(this);
		listView.setDivider(null);
		listView.setSelector(R.color.login_account_item_bg);

		// Passing true makes the popup focusable, so it takes input until dismissed, and dismissal
		// reports to onDismiss.
		mPopup = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopup.setOutsideTouchable(true);
		mPopup.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.login_popup_bg));
		mPopup.setOnDismissListener(this);
	}

	/** 关闭账号列表 */
	@Override
	public void disPopWindow() {
		// Dismisses only an existing, visible popup, so calling it before the dropdown was ever
		// built does nothing.
		if (mPopup != null && mPopup.isShowing()) {
			mPopup.dismiss();
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus shows the clear icon only if the cached text is non-empty; losing focus
		// always hides it.
		switch (v.getId()) {
		case R.id.login_inputAccount:
			if (hasFocus) {
				isAccountEditOnFocus = true;
				if (!TextUtils.isEmpty(username)) {
					accountClear.setVisibility(View.VISIBLE);
				}
			} else {
				isAccountEditOnFocus = false;
				accountClear.setVisibility(View.GONE);
			}
			break;
		case R.id.login_inputPass:
			if (hasFocus) {
				isPasswordEditOnFocus = true;
				if (!TextUtils.isEmpty(password)) {
					passwordClear.setVisibility(View.VISIBLE);
				}
			} else {
				isPasswordEditOnFocus = false;
				passwordClear.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDismiss() {
		// Runs for every dismissal, whether by outside tap, item pick, toggle or delete. It
		// restores the text colour greyed while open and turns the arrow back from -180 to 0
		// degrees over 350 ms.
		isShowing = false;
		nameEdit.setTextColor(getResources().getColor(R.color.black_des));
		ObjectAnimator.ofFloat(accountOpen, "rotation", -180f, 0f).setDuration(350).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions are newest-first, so position 0 fills in the last saved account. The keyboard
		// request is posted 10 ms later, so it runs after this click and the dismissal are
		// handled.
		mPopup.dismiss();
		nameEdit.setText((CharSequence) mAccountAdapter.getItem(position));
		passEdit.requestFocus();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				MiscUtils.showKeyboard(passEdit);
			}
		}, 10);
	}

	/**
	 * Checked shows plain text and unchecked masks it. Swapping the transformation resets the
	 * cursor, so it is moved back to the end of the cached password.
	 */
	CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				passEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				passEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			if (!TextUtils.isEmpty(password)) {
				passEdit.setSelection(password.length());
			}
			StatistFacade.logEventWithLabel("click_account_login_eyes", "");
		}
	};
	/**
	 * One listener serves every clickable view, including each popup row's delete icon, and
	 * dispatches on view id.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.account_clear:// 清除账号
				nameEdit.setText("");
				nameEdit.requestFocus();
				accountClear.setVisibility(View.GONE);
				// Clearing either field also cancels a running login, since the form no longer
				// matches the request.
				cancleTask();
				break;
			case R.id.password_clear:// 清除密码
				passEdit.setText("");
				passEdit.requestFocus();
				passwordClear.setVisibility(View.GONE);
				cancleTask();
				break;
			case R.id.accounts_open:
				// The popup is built lazily on the first open, and only if accounts exist.
				// Otherwise mPopup stays null and the tap does nothing.
				if (!isInitPopup && accounts != null && accounts.size() > 0) {
					isInitPopup = true;
					initPopup();
				}
				if (mPopup != null) {
					if (!isShowing) {
						nameEdit.setTextColor(getResources().getColor(R.color.common_grey_cc));
						// Anchored under the divider in the inflated layout. isShowing is set here
						// and cleared only by onDismiss.
						mPopup.showAsDropDown(view.findViewById(R.id.login_divider), 0, 0);
						isShowing = true;
					} else {
						mPopup.dismiss();
					}
				}

				// 设置动画
				if (accountOpen != null && isShowing) {
					// Rotates only when opening; the closing rotation comes from onDismiss.
					ObjectAnimator.ofFloat(accountOpen, "rotation", 0f, -180f).setDuration(350).start();
				}
				break;
			case R.id.clear_item:
				// The row's position tag goes through getItem's reversed indexing. For example,
				// with accounts [a, b, c], position 0 deletes c.
				String deleteAccount = (String) mAccountAdapter.getItem((Integer) v.getTag());
				String edit = nameEdit.getText().toString();
				AccountUtil.removeAccount(deleteAccount);
				accounts = AccountUtil.getAccounts();

				// accounts was just reassigned and the adapter reads that field, so the refresh
				// shows the shortened list.
				mAccountAdapter.notifyDataSetChanged();

				if (deleteAccount.equals(edit)) {
					nameEdit.setText("");
				}
				// After the last account is removed, the popup closes and both arrows hide.
				// isInitPopup stays true, so the dropdown is not rebuilt.
				if (accounts.size() == 0) {
					if (isShowing) {
						mPopup.dismiss();
					}
					nameEdit.requestFocus();
					accountOpen.setVisibility(View.GONE);
					passwordOpen.setVisibility(View.GONE);
				}
				break;
			case R.id.login_submit:// 提交
				MiscUtils.hideKeyboard(v);
				StatistFacade.logEventWithLabel("click_account_login_btn", username);
				// A fresh submit drops any previous code pair and the old dialog, so the first
				// request goes out without a code.
				validatecode = "";
				verifyid = "";
				imageDialog = null;

				// Null makes commonLogin use the main spinner and lock the submit button.
				commonLogin(null);
				break;
			case R.id.login_findpass:// 找密码
				MiscUtils.hideKeyboard(v);
				cancleTask();
				StatistFacade.logEventWithLabel("click_login_forget", "");
				JPUserFindPassAct.startUserFindPassAct(getActivity(), username);
				break;
			case R.id.login_qq:// qq登录
				LoginStatistic.getInstance().doQQStatistic();
				MiscUtils.hideKeyboard(v);
				cancleTask();
				break;
			case R.id.login_wx:
				LoginStatistic.getInstance().doWXStatistic();
				MiscUtils.hideKeyboard(v);
				cancleTask();
				
				// Logs a login failure and shows a toast when the needed client package is
				// missing.
				if (MiscUtils.isPackageInstalled("com.tencent.mm")) {
					JPWxLoginUtils wxLoginUtils =  new JPWxLoginUtils(getActivity());
					wxLoginUtils.wxLogin();
				} else {
					ToastUtil.showShortToast("你没有安装微信客户端或客户端版本过低");
					LoginStatistic.getInstance().doLoginFailure();
				}
				break;
			case R.id.login_sina:
				LoginStatistic.getInstance().doWeiboStatistic();
				MiscUtils.hideKeyboard(v);
				cancleTask();
				
				// Uses the installed client's sign-in; without it, JPThirdLoginActivity opens with
				// the "sina" key.
				if (MiscUtils.isPackageInstalled("com.sina.weibo")) {
					JPSinaLoginUtils.getInstances().loginSign(getActivity());
				} else {
					JPThirdLoginActivity.startThirdLoginAct(getActivity(), "sina");
				}				
				break;
			case R.id.login_tb:// 淘宝登录
				LoginStatistic.getInstance().doTaobaoStatistic();
				MiscUtils.hideKeyboard(v);
				cancleTask();
				JPThirdLoginActivity.startThirdLoginAct(getActivity(), "taobao");
				break;
			case R.id.login_xiaomi:
				LoginStatistic.getInstance().doXiaoMiStatistic();
				MiscUtils.hideKeyboard(v);
				cancleTask();
				JPXiaoMiLoginUtils xiaoMiLoginUtil = new JPXiaoMiLoginUtils(getActivity());
				xiaoMiLoginUtil.xiaomiLogin();
				break;
			case R.id.login_huawei:
				LoginStatistic.getInstance().doHuaweiStatistic();
				MiscUtils.hideKeyboard(v);
				// Unlike the other branches, sign-in starts before cancleTask is called.
				JPHuaweiLoginUtiils.getInstance().signIn(getActivity());
				cancleTask();
				break;
			default:
				break;
			}
		}
	};

	public void cancleTask() {
		// Acts only on a RUNNING task: it hides the main spinner, re-enables submit and cancels. A
		// PENDING or FINISHED task is left in place.
		if (loginTask != null && MyAsyncTask.Status.RUNNING.equals(loginTask.getStatus())) {
			if (mProggressBar != null && mProggressBar.isShown()) {
				mProggressBar.setVisibility(View.GONE);
			}
			submitBtn.setClickable(true);
			loginTask.cancel(true);
			loginTask = null;
		}
	}

	private void cancleTask(ProgressBar loading) {
		// Used by the image-code dialog. It hides the dialog's spinner and cancels any task
		// whatever its status, leaving the submit button untouched.
		if (loading != null && loading.isShown()) {
			loading.setVisibility(View.GONE);
		}
		if (loginTask != null) {
			loginTask.cancel(true);
			loginTask = null;
		}
	}

	/**
	 * 通用登录
	 */
	private void commonLogin(final ProgressBar loading) {
		// Any unfinished task blocks a new request, so repeated taps or dialog commits during a
		// request are ignored.
		if (loginTask != null && !MyAsyncTask.Status.FINISHED.equals(loginTask.getStatus())) {
			return;
		}
		// A non-null bar means the call came from the image-code dialog. Null means the main
		// submit path, which locks the button and shows the main spinner.
		if (loading != null) {
			loading.setVisibility(View.VISIBLE);
		} else {
			submitBtn.setClickable(false);
			mProggressBar.setVisibility(View.VISIBLE);
		}
		// The callback is rebuilt for each request so it captures this call's spinner.
		this.initCallback(loading);
		loginTask = LoginManager.getInstance().requestLoginData(username, password, verifyid, validatecode, loginCallBack);
	}

	/**
	 * The captured bar decides whether the dialog's spinner or the main spinner and button are
	 * restored before the code is examined.
	 */
	private void initCallback(final ProgressBar loading) {
		loginCallBack = new BaseCallback() {

			@Override
			public void handleResponse(String code, MapBean mapBean) {
				if (loading != null) {
					loading.setVisibility(View.GONE);
				} else {
					mProggressBar.setVisibility(View.GONE);
					submitBtn.setClickable(true);
				}
				// When handle() returns true, only the network error toast is shown.
				if (handle()) {
					ToastUtil.showToastRes(R.string.network_error2);
				} else if ("1000".equals(code)) {// 登录成功
					String msg = mapBean.getMsg();
					// Success clears any image-code state and opens the user bean's location URL
					// if present, or toasts the server message.
					if (!BuildFlags.isDebug) {
						SignPushManager.getInstance().createSginNotification(20);
					}
					if (imageDialog != null) {
						imageDialog.dismiss();
						verifyid = "";
						validatecode = "";
					}
					UserBean userBean = (UserBean) mapBean.get("userBean");
					// 跳转页面
					if (!TextUtils.isEmpty(userBean.getLocationUrl())) {
						Controller.openLocation(Controller.buildLocationUrl(userBean.getLocationUrl()));
					} else {
						ToastUtil.showShortToast(msg);
					}
				} else if ("2003".equals(code)) {// 密码错误
					String msg = mapBean.getMsg();
					if (imageDialog != null) {
						imageDialog.dismiss();
					}
					// Counts per username. Starting from 0, three 2003 replies for the same name
					// give 1, 2, 3, and the third shows the dialog, as does each later one. A new
					// name restarts at 1.
					if (username.equals(preUsername)) {
						passErrorCount++;
						if (passErrorCount >= 3) {
							showPassErrorDialog();
						}
					} else {
						passErrorCount = 1;
					}
					preUsername = username;
					ToastUtil.showShortToast(msg);
				} else if ("2110".equals(code)) {// 验证码错误
					// Shows or refreshes the image-code dialog with the returned image. The
					// message is toasted only if a verifyid was already held, so the first prompt
					// is silent; the new verifyid then replaces it.
					String imgurl = mapBean.getString("imgurl");
					showDialog(imgurl);

					if (!TextUtils.isEmpty(verifyid)) {
						ToastUtil.showShortToast(mapBean.getMsg());
					}
					verifyid = mapBean.getString("verifyid");
				} else if ("2210".equals(code)) {// 手机未验证
					String msg = mapBean.getMsg();
					if (imageDialog != null) {
						imageDialog.dismiss();
					}
					UserBean userBean = (UserBean) mapBean.get("userBean");
					// The early return only leaves the callback, because the spinner was already
					// restored above.
					if (userBean == null || TextUtils.isEmpty(userBean.getMobile())) {
						ToastUtil.showShortToast(msg);
						return;
					}
					DialogHelper.showIdentifyDialog(getActivity(), username, userBean);
				} else if ("2401".equals(code)) { // 黑名单和疑似盗号的账号
					String msg = mapBean.getMsg();
					if (imageDialog != null) {
						imageDialog.dismiss();
					}
					// blackListDialog throws when there is no activity; here the exception is only
					// printed.
					try {
						blackListDialog(getActivity(), username);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if ("2402".equals(code)) { // 黑名单和疑似盗号的账号
					String msg = mapBean.getMsg();
					if (imageDialog != null) {
						imageDialog.dismiss();
					}
					// Defaults to empty sign and uid "0" when the reply lacks them.
					sign = mapBean.getString("sign", "");
					uid = mapBean.getString("uid", "0");
					CustomerServiceListAct.startCustomerServiceListAct(getActivity(), 1, String.valueOf(uid), sign);
				} else if ("2005".equals(code)) {
					// Passes the trimmed account text to the listener when one is set, then calls
					// showMsg.
					if (changePageListener != null) {
						changePageListener.doChange(nameEdit.getText().toString().trim());
					}
					showMsg();
				} else {
					// Any other code resets image-code state as success does and toasts the server
					// message.
					if (imageDialog != null) {
						imageDialog.dismiss();
						verifyid = "";
						validatecode = "";
					}
					ToastUtil.showShortToast(mapBean.getMsg());
				}
			}
		};
	}

	/** 查询账号注册信息，决定解锁方式 */
	public void checkRegister(String username) {
		// Runs from the locked-account dialog. A 1000 reply with is_register 1 and an 11-character
		// mobile opens the account check screen directly; otherwise the fields saved here feed
		// checkDeviceMode.
		mCallback = new BaseCallback() {

			@Override
			public void handleResponse(String code, MapBean mapBean) {

				if (handle()) {
					ToastUtil.showToastRes(R.string.network_error2);
				} else if ("1000".equals(code)) {// 请求成功
					mobile = mapBean.getString("mobile");
					email = mapBean.getString("email");
					sign = mapBean.getString("sign", "");
					uid = mapBean.getString("uid", "0");
					int is_register = mapBean.getInt("is_register");
					if (is_register == 1 && !TextUtils.isEmpty(mobile) && mobile.length() == 11) {// mobile not null
						LogUtils.logVerbose("login_debug", "uid = " + uid);
						JPUserCheckAccountAct.startUserCheckAccountActSign(getActivity(), 1, 1, mobile, email, sign, uid);
					} else {// 获取设备
						checkDeviceMode();
					}
				} else {
					showMsg();
				}
			}
		};

		UserValidateManager.checkRegister(username, mCallback);
	}

	/**
	 * 获取用户设备操作模式
	 */
	private void checkDeviceMode() {
		// Relies on the uid and sign stored by the checkRegister reply, so it must run after it.
		// Both is_name and is_order equal to 1 opens the goods check. Otherwise a known email
		// opens the account check, and with neither the customer service list opens.
		mCheckDeviceModeCallback = new BaseCallback() {

			@Override
			public void handleResponse(String code, MapBean mapBean) {

				if (handle()) {
					ToastUtil.showToastRes(R.string.network_error2);
				} else if ("1000".equals(code)) {// 请求成功
					int is_name = mapBean.getInt("is_name");
					int is_order = mapBean.getInt("is_order");
					if (is_name == 1 && is_order == 1) {
						JPUserCheckGoodsAct.startUserCheckGoodsActSign(getActivity(), 1, email, uid, sign);
					} else if (!TextUtils.isEmpty(email)) {
						JPUserCheckAccountAct.startUserCheckAccountActSign(getActivity(), 1, 2, mobile, email, sign, uid);
					} else {
						CustomerServiceListAct.startCustomerServiceListAct(getActivity(), 1, uid, sign);
					}
				} else {
					showMsg();
				}
			}
		};
		UserValidateManager.getDevMode(2, uid, sign, mCheckDeviceModeCallback);
	}

	/**
	 * 显示账号异常弹窗
	 */
	public void blackListDialog(Activity mContext, final String account) throws Exception {
		// The parameter shadows the mContext field. A null activity is signalled by throwing,
		// which the 2401 branch catches; the positive button starts checkRegister for this
		// account.
		if (mContext == null) {
			throw new Exception();
		}
		StatistFacade.logEventWithLabel("collect_popup_unlock", account);
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setCancelable(false).setMessage("你的账号异常，已被锁定").setPositiveButton("去解锁", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				checkRegister(account);
			}

		}).setNegativeButton("知道了", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		CustomDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();
	}

	/**
	 * Shows at most five accounts, newest first. getItem maps position p to index size - p - 1, so
	 * with seven saved accounts positions 0 to 4 show indices 6 to 2.
	 */
	class AccountAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return accounts.size() < 5 ? accounts.size() : 5;
		}

		@Override
		public Object getItem(int position) {
			return accounts.get(accounts.size() - position - 1);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflated fresh each call without convertView. The first row hides its divider, and
			// each delete icon carries its position as a tag for the shared click listener.
			View view = View.inflate(mContext, R.layout.jp_account_popup_item,
					null);

			if (position == 0) {
				view.findViewById(R.id.item_divider).setVisibility(View.GONE);
			}
			TextView account = (TextView) view.findViewById(R.id.account_item);
			account.setText((CharSequence) getItem(position));

			ImageView clear = (ImageView) view.findViewById(R.id.clear_item);
			clear.setTag(position);
			clear.setOnClickListener(onClickListener);

			return view;
		}

	}

	/**
	 * Receives the trimmed account text from the 2005 response branch.
	 */
	public interface ChangePage {
		void doChange(String username);
	}

	private TextWatcher textChangedListener = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Both values are re-read from the fields on every change; only the username is
			// trimmed. An empty one disables submit and cancels a running login.
			username = nameEdit.getText().toString().trim();
			password = passEdit.getText().toString();
			if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
				submitBtn.setEnabled(false);
				cancleTask();
			} else {
				submitBtn.setEnabled(true);
				submitBtn.setClickable(true);
			}
			if (isAccountEditOnFocus && !TextUtils.isEmpty(username)) {
				accountClear.setVisibility(View.VISIBLE);
			} else {
				accountClear.setVisibility(View.GONE);
			}
			if (isPasswordEditOnFocus && !TextUtils.isEmpty(password)) {
				passwordClear.setVisibility(View.VISIBLE);
			} else {
				passwordClear.setVisibility(View.GONE);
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

	private void showPassErrorDialog() {
		// Skipped when there is no activity or it is finishing. The positive button opens password
		// recovery for the current username.
		if (getActivity() != null && !getActivity().isFinishing()) {

			CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
			builder.setCancelable(false).setMessage("账号或密码不正确").setPositiveButton("找回密码", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					JPUserFindPassAct.startUserFindPassAct(getActivity(), username);
				}

			}).setNegativeButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			CustomDialog alertDialog = builder.create();
			alertDialog.setCanceledOnTouchOutside(true);
			alertDialog.show();
		}
	}
}
