/*
 * Lets the user change the password using three fields: current, new and confirm. Text changes
 * reach onChildTextChanged, an inherited hook. It copies the fields into strings, shows each clear
 * icon only for a focused field with text, and enables submit only when all three are non-empty.
 * Submit checks that the two new values match, that the length is 6 to 16, and that there are no
 * Chinese characters, then sends one request through UserManager. The response code decides which
 * field is cleared. A UserBean event to updateLoginUI, received between the register in onCreate
 * and the unRegister in onDestroy, closes the screen.
 */
package com.pelvolin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.base.http.MapBean;
import com.pelvolin.bean.UserBean;
import com.pelvolin.manager.LoginRefreshManager;
import com.pelvolin.manager.UserManager;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.ui.manager.SignCallBack;
import com.pelvolin.util.JPUtils;
import com.ixrevia.jiukuaiyou.ui.R;

import org.simple.eventbus.Subscriber;

public class JPModifyPasswordActivity extends BaseActivity implements View.OnFocusChangeListener {

    private String page_name="page_changepassword";

    private EditText newPsdEdit, currPwdEdit, confirmPsdEdit;
    private ImageView currPwdClean, newPwdClean, confirmPwdClean;
    private ProgressBar mProggressBar;
    /**
     * Null until the first text change. Submit stays disabled until all three are non-empty, so
     * commitModifyPwd always sees non-null values.
     */
    private String newPwd, currPwd, confirmPwd;
    /**
     * Kept by onFocusChange and read by onChildTextChanged, so typing shows a clear icon only for
     * the focused field.
     */
    private boolean currPwdEditOnFocus, newPwdEditOnFocus, confirmPwdEditOnFocus;
    private RelativeLayout submitBtn;
    private Context mContext;
    /**
     * The running request, if any. updatePassword will not start another until it finishes, and a
     * back press cancels it.
     */
    private AsyncTask<Void, Void, MapBean> task;

    public static void startModifyPasswordAct(Activity activity) {
        Intent intent = new Intent(activity, JPModifyPasswordActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_modify_password);
        LoginRefreshManager.getInstance().register(this);
        getTitleBar().showCenterText("修改密码");

        mContext=this;
        initViews();
    }

    private void initViews() {
        currPwdEdit = (EditText) findViewById(R.id.user_current_password);
        newPsdEdit = (EditText) findViewById(R.id.user_password_new);
        confirmPsdEdit = (EditText) findViewById(R.id.user_password_confirm);

        currPwdEdit.addTextChangedListener(new EditInputTextListener());
        newPsdEdit.addTextChangedListener(new EditInputTextListener());
        confirmPsdEdit.addTextChangedListener(new EditInputTextListener());

        currPwdEdit.setOnFocusChangeListener(this);
        newPsdEdit.setOnFocusChangeListener(this);
        confirmPsdEdit.setOnFocusChangeListener(this);

        currPwdClean = (ImageView) findViewById(R.id.curr_pwd_clean);
        newPwdClean = (ImageView) findViewById(R.id.new_pwd_clean);
        confirmPwdClean = (ImageView) findViewById(R.id.confirm_pwd_clean);
        currPwdClean.setOnClickListener(this);
        newPwdClean.setOnClickListener(this);
        confirmPwdClean.setOnClickListener(this);

        submitBtn = (RelativeLayout) findViewById(R.id.user_password_submit);
        submitBtn.setOnClickListener(this);
        // Starts disabled; onChildTextChanged enables it once all three fields have text.
        submitBtn.setEnabled(false);

        mProggressBar = (ProgressBar) findViewById(com.pelvolin.sell.R.id.progress);
        mProggressBar.setVisibility(View.GONE);

        JPUtils.getInstance().showSoftInput(currPwdEdit);
    }

    @Override
    public void onBackPressed() {
        JPUtils.getInstance().hideSoftInput(currPwdEdit);
        // Any pending password request is cancelled and dropped before leaving.
        if(task!=null){
            task.cancel(true);
            task=null;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginRefreshManager.getInstance().unRegister(this);
    }

    /**
     * Any UserBean event closes the screen, whatever its content.
     */
    @Subscriber
    public void updateLoginUI(UserBean bean) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clearing the text also runs onChildTextChanged. Clearing the current or confirm
            // field puts focus back on it; clearing the new field does not.
            case R.id.curr_pwd_clean:
                currPwdEdit.setText("");
                currPwdClean.setVisibility(View.GONE);
                currPwdEdit.requestFocus();
                break;
            case R.id.new_pwd_clean:
                newPsdEdit.setText("");
                newPwdClean.setVisibility(View.GONE);
                break;
            case R.id.confirm_pwd_clean:
                confirmPsdEdit.setText("");
                confirmPsdEdit.requestFocus();
                confirmPwdClean.setVisibility(View.GONE);
                break;

            case R.id.user_password_submit:
                commitModifyPwd(v);
                break;
            default:
                break;
        }
    }

    private void commitModifyPwd(View v) {
        // 关闭软键盘
        JPUtils.getInstance().hideSoftInput(v);

        // The checks run in order: match first, then length 6 to 16 inclusive, then no Chinese.
        // For example, a matching "abc12" (5 chars) only shows the format toast and sends nothing,
        // while "abcdef" reaches updatePassword. A mismatch clears only the confirm field.
        if (newPwd.equals(confirmPwd)) {
            if (newPwd.length() >= 6 && newPwd.length() <= 16) {
                if(!JPUtils.getInstance().isContainChinese(newPwd)) {
                    updatePassword();
                }else{
                    JPUtils.getInstance().showShort("密码格式不符合规范",mContext);
                }
            } else {
                JPUtils.getInstance().showShort("密码格式不符合规范",mContext);
            }
        } else {
            JPUtils.getInstance().showShort("前后两次密码不一致，请重新输入",mContext);
            confirmPsdEdit.setText("");
            confirmPsdEdit.requestFocus();
            confirmPwdClean.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.user_current_password:
                // Gaining focus shows the icon only when the field already has text; losing focus
                // always hides it.
                if (hasFocus) {
                    currPwdEditOnFocus = true;
                    if (!TextUtils.isEmpty(currPwd)) {
                        currPwdClean.setVisibility(View.VISIBLE);
                    }
                } else {
                    currPwdClean.setVisibility(View.GONE);
                    currPwdEditOnFocus = false;
                }
                break;
            case R.id.user_password_new:
                if (hasFocus) {
                    newPwdEditOnFocus = true;
                    if (!TextUtils.isEmpty(newPwd)) {
                        newPwdClean.setVisibility(View.VISIBLE);
                    }
                } else {
                    newPwdClean.setVisibility(View.GONE);
                    newPwdEditOnFocus = false;
                }
                break;
            case R.id.user_password_confirm:
                if (hasFocus) {
                    confirmPwdEditOnFocus = true;
                    if (!TextUtils.isEmpty(confirmPwd)) {
                        confirmPwdClean.setVisibility(View.VISIBLE);
                    }
                } else {
                    confirmPwdClean.setVisibility(View.GONE);
                    confirmPwdEditOnFocus = false;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onChildTextChanged(CharSequence s, int start, int before, int count) {
        // All three fields are read on every change, whichever one changed, so the cached strings
        // always match the views.
        currPwd = currPwdEdit.getText().toString();
        newPwd = newPsdEdit.getText().toString();
        confirmPwd = confirmPsdEdit.getText().toString();
        if (!TextUtils.isEmpty(currPwd) && currPwdEditOnFocus) {
            currPwdClean.setVisibility(View.VISIBLE);
        } else {
            currPwdClean.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(newPwd) && newPwdEditOnFocus) {
            newPwdClean.setVisibility(View.VISIBLE);
        } else {
            newPwdClean.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(confirmPwd) && confirmPwdEditOnFocus) {
            confirmPwdClean.setVisibility(View.VISIBLE);
        } else {
            confirmPwdClean.setVisibility(View.GONE);
        }
        // Only emptiness gates the button here; content rules are checked on tap in
        // commitModifyPwd.
        if (!TextUtils.isEmpty(newPwd) && !TextUtils.isEmpty(confirmPwd) && !TextUtils.isEmpty(currPwd)) {
            submitBtn.setEnabled(true);
        } else {
            submitBtn.setEnabled(false);
        }
    }

    private void updatePassword() {
        // A second tap while a request is running is ignored.
        if(task == null ||AsyncTask.Status.FINISHED.equals(task.getStatus())) {
            mProggressBar.setVisibility(View.VISIBLE);
            task=UserManager.getInstance().requestModifyPwdData(currPwd, newPwd, confirmPwd, new SignCallBack(){
                @Override
                public void handleResponse(String code, MapBean response) {
                    // The progress bar is hidden for every delivered response, before any code is
                    // examined. The codes below are read only when handle returns false.
                    mProggressBar.setVisibility(View.GONE);
                    if (!handle(code,response)) {
                        String msg=response.getMsg();
                        // Every branch shows the server message. "1000" closes the screen, "2001"
                        // and "2002" clear and refocus the confirm field, and "2003" clears and
                        // refocuses the current password field.
                        if ( "1000".equals(code)) {
                            JPUtils.getInstance().showShort(msg,mContext);
                            finish();
                        }else if("2001".equals(code)||"2002".equals(code)){
                            confirmPsdEdit.setText("");
                            confirmPsdEdit.requestFocus();
                            confirmPwdClean.setVisibility(View.GONE);
                            JPUtils.getInstance().showShort(msg,mContext);
                        }else if ("2003".equals(code)) {
                            currPwdEdit.setText("");
                            currPwdEdit.requestFocus();
                            currPwdClean.setVisibility(View.GONE);
                            JPUtils.getInstance().showShort(msg,mContext);
                        }else{
                            JPUtils.getInstance().showShort(msg,mContext);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks this page active for statistics under page_changepassword.
        JPStatistParams.getInstance().setPageInfo(true, page_name,"","");
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPStatistParams.getInstance().setPageInfo(true, page_name,"","");
        // The visit is reported between the active and inactive page marks, and source is reset
        // for the next visit.
        statistical.pageStatic(mContext, starttime, endtime, source);
        JPStatistParams.getInstance().setPageInfo(false, page_name,"","");
        source = "";
    }

}
