/*
 * Runs the account-and-password login screen and its shortcuts to other login routes. One
 * TextWatcher reads both fields on every edit and derives the trimmed username and password; it
 * enables the submit button, shows the clear icons and cancels any running login. commonLogin
 * sends those values through LoginManager and keeps the resulting AsyncTask in loginTask, so at
 * most one request is tracked at a time. Saved accounts from JPApiPrefs fill a drop-down
 * PopupWindow, built on the first tap of the arrow, whose AccountAdapter rows send their delete
 * taps back to the shared click listener. Page statistics are reported from onResume, onPause and
 * setUserVisibleHint.
 */
package com.pelvolin.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.MapBean;
import com.pelvolin.manager.LoginManager;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.JPThirdLoginActivity;
import com.pelvolin.ui.JPUserRegisterPhoneActivity;
import com.pelvolin.ui.login.JPQQLoginUtils;
import com.pelvolin.ui.login.JPSinaLoginUtils;
import com.pelvolin.ui.login.JPWxLoginUtils;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.ui.common.gui.BaseFragment;
import com.pelvolin.util.AliBaiChuanUtils;
import com.pelvolin.util.JPApiPrefs;
import com.pelvolin.util.JPShareUtils;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.Utils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorInflater;
import com.tencent.tauth.Tencent;
import com.ixrevia.jiukuaiyou.ui.R;

import java.util.List;

/**
 * Listens for item taps in the saved-account list, for that list's popup closing, and for focus
 * changes on both input fields.
 */
public class JPLoginFragment extends BaseFragment implements AdapterView.OnItemClickListener, PopupWindow.OnDismissListener, View.OnFocusChangeListener {

    /**
     * 账号输入框
     */
    private EditText nameEdit;
    /**
     * 密码输入框
     */
    private EditText passEdit;
    /**
     * 账号输入框清空按钮
     */
    private ImageView accountClear;
    /**
     * 密码输入框清空按钮
     */
    private ImageView passwordClear;
    /**
     * 显示已登录账号的箭头
     */
    private ImageView accountOpen;
    /**
     * 显示登录框的箭头
     */
    private ImageView passwordOpen;
    /**
     * 已登录账号列表
     */
    private ListView mListView;
    /**
     * 显示已登录账号的窗口
     */
    private PopupWindow mPopup;
    /**
     * 登录提交按钮
     */
    private RelativeLayout submitBtn;
    /**
     * 已登录账号的窗口是否已初始化
     */
    private boolean isInitPopup;
    /**
     * 已登录过的账号列表
     */
    private List<String> accounts;
    /**
     * 用来方便其他页面的login，传过来的值
     */
    private String mMobile = null;
    /**
     * 显示已登陆账号的Adapter对象
     */
    private AccountAdapter mAccountAdapter;
    /**
     * "找回密码"按钮
     */
    private TextView findPassText;

    /**
     * username and password hold the trimmed field text, refreshed on every edit; commonLogin
     * sends these rather than reading the fields again.
     */
    private Context mContext;
    private String username;
    private String password;
    /**
     * 判断已登陆账号的窗口是否正在显示
     */
    private boolean isShowing;
    /**
     * 进度条
     */
    private ProgressBar mProggressBar;
    /**
     * QQ登录
     */
    private ImageView qqLoginBtn;
    /**
     * 新浪微博登录按钮
     */
    private ImageView sinaLoginBtn;
    /**
     * WeChat-style login button, handled by JPWxLoginUtils.
     */
    private ImageView wxLoginBtn;
    /**
     * 淘宝登录
     */
    private TextView tbLoginBtn;
    /**
     * The single tracked login request; commonLogin starts a new one only when this is null or
     * FINISHED, and cancleTask sets it back to null.
     */
    private AsyncTask<Void, Void, MapBean> loginTask;
    /**
     * Page key passed to every JPStatistParams and statistics call in this fragment.
     */
    private String page_name = "page_login";
    /**
     * When this is 1, source is sent with the page statistics; any other value sends "".
     */
    private int push_noti = 0;
    /**
     * Cleared after each page report, so the source is reported at most once.
     */
    private String source = "";
    /**
     * Lets the always-hidden soft input mode be applied only on the first resume that has no
     * preset mobile.
     */
    private boolean isShowSoft = true;

    /**
     * onCreate reads these arguments with no null check on getArguments(), so the fragment must be
     * created here or be given an equivalent Bundle.
     */
    public static final BaseFragment newInstance(String mobile, int push_noti, String source) {
        JPLoginFragment mFragment = new JPLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mMobile", mobile);
        bundle.putInt("push_noti", push_noti);
        bundle.putString("source", source);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mMobile = getArguments().getString("mMobile");
        // A missing push_noti defaults to 0, which leaves source out of the statistics.
        push_noti = getArguments().getInt("push_noti", 0);
        source = getArguments().getString("source");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigns the inherited view field; initPopup and the drop-down anchor later look up child
        // views through it.
        view = inflater.inflate(R.layout.login_act, null);
        initViews(view);
        // accounts has to be loaded here, because onResume and the click listener read it without
        // a null check. With no saved accounts both arrows are hidden.
        accounts = JPApiPrefs.getInstance(mContext).getAccounts();
        if (accounts.size() == 0) {
            accountOpen.setVisibility(View.GONE);
            passwordOpen.setVisibility(View.GONE);
        }
        return view;
    }

    private void initViews(View view) {
        nameEdit = (EditText) view.findViewById(R.id.login_inputAccount);
        nameEdit.addTextChangedListener(textChangedListener);
        nameEdit.setOnFocusChangeListener(this);
        accountClear = (ImageView) view.findViewById(R.id.account_clear);
        accountClear.setOnClickListener(onClickListener);
        passwordClear = (ImageView) view.findViewById(R.id.password_clear);
        passwordClear.setOnClickListener(onClickListener);
        passwordOpen = (ImageView) view.findViewById(R.id.password_open);
        accountOpen = (ImageView) view.findViewById(R.id.accounts_open);
        accountOpen.setOnClickListener(onClickListener);
        passEdit = (EditText) view.findViewById(R.id.login_inputPass);
        passEdit.addTextChangedListener(textChangedListener);
        passEdit.setOnFocusChangeListener(this);
        findPassText = (TextView) view.findViewById(R.id.login_findpass);
        findPassText.setOnClickListener(onClickListener);
        submitBtn = (RelativeLayout) view.findViewById(R.id.login_submit);
        submitBtn.setOnClickListener(onClickListener);
        // Submit stays disabled until the TextWatcher sees both fields non-empty after trimming.
        submitBtn.setEnabled(false);
        // The progress bar id comes from a different R class than the rest of the layout.
        mProggressBar = ((ProgressBar) view.findViewById(com.pelvolin.sell.R.id.progress));
        mProggressBar.setVisibility(View.GONE);
        qqLoginBtn = (ImageView) view.findViewById(R.id.login_qq);
        wxLoginBtn = (ImageView) view.findViewById(R.id.login_wx);
        sinaLoginBtn = (ImageView) view.findViewById(R.id.login_sina);
        tbLoginBtn = (TextView) view.findViewById(R.id.login_tb);
        qqLoginBtn.setOnClickListener(onClickListener);
        wxLoginBtn.setOnClickListener(onClickListener);
        sinaLoginBtn.setOnClickListener(onClickListener);
        tbLoginBtn.setOnClickListener(onClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        String account = "";
        nameEdit.getText().toString();
        passEdit.getText().toString();
        // The last stored account is treated as the most recent; AccountAdapter also lists it
        // first.
        if (accounts.size() != 0){
            account = accounts.get(accounts.size() - 1);
        } else {
            // With no saved accounts left, an open popup is closed.
            if (mPopup != null) {
                if (isShowing) {
                    mPopup.dismiss();
                }
            }
        }
        // Without a preset mobile, the latest saved account is filled in. With one, that number is
        // filled in, focus moves to the password and the keyboard opens. mMobile is then nulled,
        // so only the first resume uses it and later resumes take the saved-account branch.
        if (TextUtils.isEmpty(mMobile)) {
            if (!TextUtils.isEmpty(account)) {
                nameEdit.setText(account);
            }
            if (isShowSoft) {
                getActivity().getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                isShowSoft = false;
            }
        } else {
            nameEdit.setText(mMobile);
            passEdit.requestFocus();
            JPUtils.getInstance().showSoftInput(passEdit);
            mMobile = null;
        }
        // Marks the page active for statistics only while it is visible to the user.
        if (getUserVisibleHint()) {
            JPStatistParams.getInstance().setPageInfo(true, page_name,"","");
        }
    }

    /**
     * An empty value clears its field and hides its arrow; a non-empty one moves the cursor to the
     * end. The password is focused last, so when both are non-empty the password field ends up
     * focused.
     */
    private void setInputState(String name, String pwd){
        if (TextUtils.isEmpty(name)){
            accountOpen.setVisibility(View.GONE);
            nameEdit.setText("");
            nameEdit.requestFocus();
        }else {
            nameEdit.setSelection(name.length());
            nameEdit.requestFocus();
        }

        if (TextUtils.isEmpty(pwd)){
            passwordOpen.setVisibility(View.GONE);
            passEdit.setText("");
        }else {
            passEdit.setSelection(pwd.length());
            passEdit.requestFocus();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports the page with the inherited start and end times, then marks it inactive. source
        // is cleared so a later report sends "".
        if (getUserVisibleHint()) {
            JPStatistParams.getInstance().setPageInfo(true, page_name,"","");
            statistical.pageStatic(mContext, starttime, endtime,(push_noti == 1 ? source : ""));
            JPStatistParams.getInstance().setPageInfo(false, page_name,"","");
            source = "";
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a running login so it does not outlive the fragment.
        cancleTask();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            JPStatistParams.getInstance().setPageInfo(true, page_name,"","");
        } else if (!TextUtils.isEmpty(starttime)) {
            JPStatistParams.getInstance().setPageInfo(true, page_name,"","");
            statistical.pageStatic(mContext, starttime, endtime,(push_noti == 1 ? source : ""));
            JPStatistParams.getInstance().setPageInfo(false, page_name,"","");
            source = "";
        }
    }

    /**
     * 初始化显示已登陆账号的窗口
     */
    private void initPopup() {
        // Reloads accounts so the new adapter reads the current saved list. Width is taken from
        // the measured ll_login container, so this must run after layout, as it does from a click.
        accounts = JPApiPrefs.getInstance(mContext).getAccounts();
        mListView = new ListView(getActivity());
        mAccountAdapter = new AccountAdapter();
        mListView.setAdapter(mAccountAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setDivider(null);
        mListView.setSelector(R.color.login_account_item_bg);
        int height = LayoutParams.WRAP_CONTENT;
        int width = view.findViewById(R.id.ll_login).getWidth();
        // A focusable popup takes touch and key input while open. Setting a background lets
        // outside touches close it on older platform versions.
        mPopup = new PopupWindow(mListView, width, height, true);
        mPopup.setOutsideTouchable(true);
        mPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_popup_bg));
        mPopup.setOnDismissListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Stores focus in the flags the TextWatcher reads. A clear icon appears only while its
        // field is focused and non-empty; username and password may still be null before the first
        // edit, which TextUtils.isEmpty treats as empty.
        switch (v.getId()) {
            case R.id.login_inputAccount:
                if (hasFocus) {
                    isAccountEditOnFocus = true;
                    if (!TextUtils.isEmpty(username)){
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
        // Every way of closing the popup passes through here: outside touch, item tap, arrow tap
        // or deletion. That keeps isShowing in step, restores the text colour that opening set to
        // grey, and plays the close animation.
        isShowing = false;
        nameEdit.setTextColor(getResources().getColor(R.color.black_des));
        Animator anim = AnimatorInflater.loadAnimator(getActivity(), R.anim.login_name_arrow_close);
        anim.setTarget(accountOpen);
        anim.start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Setting the account text fires the TextWatcher, which updates username and the submit
        // state. The keyboard is forced open only when the input method reports inactive.
        mPopup.dismiss();
        nameEdit.setText((String) mAccountAdapter.getItem(position));// 把已登陆的账号显示号码框里
        passEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) passEdit.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!imm.isActive()) {
            imm.showSoftInput(passEdit, InputMethodManager.SHOW_FORCED);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                    InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }


    /**
     * Acts only on a RUNNING task; a pending or finished task is left as it is. Hides the progress
     * bar and makes submit clickable again before cancelling.
     */
    public void cancleTask() {
        if (loginTask != null) {
            if (AsyncTask.Status.RUNNING.equals(loginTask.getStatus())) {
                if (mProggressBar != null && mProggressBar.isShown())
                    mProggressBar.setVisibility(View.GONE);
                submitBtn.setClickable(true);
                loginTask.cancel(true);
                loginTask = null;
            }
        }
    }

    /**
     * 账号密码登陆操作
     */
    private void commonLogin() {
        // Submit is made unclickable first. If an earlier task is still pending or running, no new
        // request starts, and submit stays unclickable until that task's callback or cancleTask.
        submitBtn.setClickable(false);
        if (loginTask == null
                || AsyncTask.Status.FINISHED.equals(loginTask.getStatus())) {
            mProggressBar.setVisibility(View.VISIBLE);
            loginTask = LoginManager.getInstance().requestLoginData(username, password, new BaseCallBack() {

                @Override
                public void handleResponse(String code, MapBean response) {
                    // The callback always clears the progress bar and restores submit before
                    // showing a message.
                    mProggressBar.setVisibility(View.GONE);
                    submitBtn.setClickable(true);
                    // When the inherited handle() returns true, a toast is shown: a network
                    // message if no connection is detected, otherwise a generic login failure.
                    if (handle(code, response)) {
                        if(!Utils.getInstance().isNetWorkAvailable(mContext)){
                            JPUtils.getInstance().showShort("你的网络好像不太给力\n请稍后再试", mContext);
                        } else {
                            JPUtils.getInstance().showShort("登录失败", mContext);
                        }
                    } else {
                        // Otherwise the server message from the response is shown.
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

    /**
     * Written by onFocusChange and read by the TextWatcher to decide whether the clear icons show.
     */
    private boolean isAccountEditOnFocus, isPasswordEditOnFocus;
    /**
     * 输入框改变监听
     */
    private TextWatcher textChangedListener = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            // Both fields are read on every edit, whichever field changed. Example: a name of only
            // spaces trims to "", so submit is disabled and any running login is cancelled.
            username = nameEdit.getText().toString().trim();
            password = passEdit.getText().toString().trim();
            if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                submitBtn.setEnabled(false);
                cancleTask();
            } else {
                submitBtn.setEnabled(true);
                submitBtn.setClickable(true);
            }
            if (isAccountEditOnFocus && !TextUtils.isEmpty(username)){
                accountClear.setVisibility(View.VISIBLE);
            } else {
                accountClear.setVisibility(View.GONE);
            }

            if (isPasswordEditOnFocus && !TextUtils.isEmpty(password)){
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
    /**
     * Shared by the buttons and by each popup row's delete icon. Every click ends by hiding the
     * soft input for the tapped view.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.account_clear:
                    // Clearing a field also fires the TextWatcher, which disables submit.
                    nameEdit.setText("");
                    nameEdit.requestFocus();
                    accountClear.setVisibility(View.GONE);
                    cancleTask();
                    break;
                case R.id.password_clear:
                    passEdit.setText("");
                    passEdit.requestFocus();
                    passwordClear.setVisibility(View.GONE);
                    cancleTask();
                    break;
                case R.id.accounts_open:// 弹出已登陆过的账号列表
                    // The popup is built once, only when saved accounts exist. Later changes reach
                    // it because the adapter reads the accounts field directly.
                    if (!isInitPopup && accounts != null && accounts.size() > 0) {
                        isInitPopup = true;
                        //第一次弹出
                        initPopup();
                    }
                    if (mPopup != null) {
                        // 账号列表未显示时弹出, 否则关闭
                        if (!isShowing) {
                            nameEdit.setTextColor(getResources().getColor(com.pelvolin.score.R.color.common_grey_cc));
                            // Drops below the divider, shifted 12dp to the left.
                            mPopup.showAsDropDown(view.findViewById(R.id.login_divider),
                                    -JPUtils.getInstance().dip2px(mContext, 12), 0);
                            isShowing = true;
                        } else {
                            mPopup.dismiss();
                        }
                    }
                    // Only the open animation plays here; the close animation comes from
                    // onDismiss.
                    if (accountOpen != null) {
                        if (isShowing) {
                            Animator anim = AnimatorInflater.loadAnimator(getActivity(), R.anim.login_name_arrow_open);
                            anim.setTarget(accountOpen);
                            anim.start();
                        }
                    }
                    break;
                case R.id.login_submit:// 执行普通登录用户密码验证
                    commonLogin();
                    break;
                case R.id.login_findpass:// 跳转修改密码页面, 通过手机号码查找出来
                    cancleTask();
                    JPUserRegisterPhoneActivity.startUserRegisterPhoneAct(getActivity(), 1);
                    JPStatistical.getInstance().actionStatist(mContext, "click_login_forget", "", source);
                    break;
                case R.id.clear_item:// 删除已登录账号列表中的账号
                    // The row position stored in the tag goes through getItem's reversed index to
                    // the account string. The account is deleted from prefs and the list reloaded
                    // before the adapter is refreshed.
                    String itemAccount = (String) mAccountAdapter.getItem((Integer) v.getTag());
                    String editAccount = nameEdit.getText().toString();
                    JPApiPrefs.getInstance(mContext).deleteAccount(itemAccount);
                    accounts = JPApiPrefs.getInstance(mContext).getAccounts();
                    mAccountAdapter.notifyDataSetChanged();
                    if (itemAccount.equals(editAccount)) {// 当删除的是输入框中的帐号时,清空输入框
                        nameEdit.setText("");
                    }
                    // Once the last account is gone, the popup closes and both arrows are hidden,
                    // matching onCreateView's empty case.
                    if (accounts.size() == 0) {
                        if (isShowing) {
                            mPopup.dismiss();
                        }
                        nameEdit.requestFocus();
                        accountOpen.setVisibility(View.GONE);
                        passwordOpen.setVisibility(View.GONE);
                    }
                    break;
                case R.id.login_qq:
                    cancleTask();
                    // Uses JPQQLoginUtils when the SDK reports SSO support, otherwise falls back
                    // to JPThirdLoginActivity with "qq".
                    Tencent tencent = Tencent.createInstance(JPShareUtils.getInstances(getActivity()).getQQShareKey(mContext), mContext);
                    boolean isSupportQQ = tencent.isSupportSSOLogin(getActivity());
                    if (isSupportQQ) {
                        JPQQLoginUtils qqLogin = new JPQQLoginUtils(getActivity());
                        qqLogin.qqLogin();
                    } else {
                        JPThirdLoginActivity.startThirdLoginAct(getActivity(),"qq");
                    }
                    break;
                case R.id.login_wx:
                    cancleTask();
                    // Needs the client package installed; there is no fallback screen, only a
                    // toast.
                    boolean wxInstall = JPUtils.getInstance().apkIsInstall(mContext, "com.tencent.mm");
                    if (wxInstall) {
                        JPWxLoginUtils.getInstances(getActivity()).wxLogin();
                    } else {
                        JPUtils.getInstance().showShort("你没有安装微信客户端或客户端版本过低", mContext);
                    }
                    break;
                case R.id.login_sina:
                    cancleTask();
                    // Without the installed client, falls back to JPThirdLoginActivity with
                    // "sina".
                    boolean sinaInstall = JPUtils.getInstance().apkIsInstall(mContext , "com.sina.weibo");
                    if (sinaInstall) {
                        JPSinaLoginUtils.getInstances(getActivity()).loginSign(getActivity());
                    } else {
                        JPThirdLoginActivity.startThirdLoginAct(getActivity(),"sina");
                    }
                    break;
                case R.id.login_tb:
                    cancleTask();
                    AliBaiChuanUtils.getInstance().switchToLogin(getActivity());
                    break;
            }
            JPUtils.getInstance().hideSoftInput(v);
        }
    };

    /**
     * 用于显示已登陆的账号的Adapter
     */
    class AccountAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Caps the list at five rows. Example: with 7 saved accounts, 5 rows are shown.
            return accounts.size() < 5 ? accounts.size() : 5;
        }

        @Override
        public Object getItem(int position) {
            // Reads from the end of the list. With 7 accounts, position 0 maps to index 6 and
            // position 4 to index 2, so indices 0 and 1 are not shown.
            return accounts.get(accounts.size() - position - 1);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = View.inflate(mContext, R.layout.jp_account_popup_item, null);
            // The first row gets a 1dp white divider with 1-pixel side margins.
            if (position == 0) {
                View itemDivider = v.findViewById(R.id.item_divider);
                int w = JPUtils.getInstance().dip2px(mContext, 1.0F);
                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, w);
                p.setMargins(1, 0, 1, 0);
                itemDivider.setLayoutParams(p);
                itemDivider.setBackgroundColor(Color.WHITE);
            }
            TextView accountItem = (TextView) v.findViewById(R.id.account_item);
            accountItem.setText((String) getItem(position));
            ImageView clearItem = (ImageView) v.findViewById(R.id.clear_item);
            // The position tag lets the shared listener find which account to delete.
            clearItem.setTag(position);
            clearItem.setOnClickListener(onClickListener);
            return v;
        }
    }


}
