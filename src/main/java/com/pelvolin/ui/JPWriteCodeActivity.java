/*
 * Lets the user type a numeric code and submit it. The confirm button stays disabled until the
 * text is one or more digits. A click logs a statistics event, starts a request through
 * UserManager and hides the keyboard. The reply arrives on callBack, which either opens the
 * invite-code result screen and closes this one, opens the anti-robot screen, or shows a toast.
 * Only one request runs at a time. onResume and onPause mark the page for statistics under
 * page_name.
 */
package com.pelvolin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.base.http.MapBean;
import com.pelvolin.manager.UserManager;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.util.JPUtils;
import com.ixrevia.jiukuaiyou.ui.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JPWriteCodeActivity extends BaseActivity {
    private Button invite_ok;
    private Pattern mPatternCode;
    private EditText invite_edit;
    
    private AsyncTask<Void, Void, MapBean> task;

    private String page_name = "page_code";

    private boolean isShowTips = true;
    
	/**
	 * Opens this screen from the given activity without any extras.
	 */
	public static void startWriteCodeAct(Activity activity) {
		Intent intent = new Intent(activity, JPWriteCodeActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jp_write_code);
		 getTitleBar().showCenterText(R.string.write_code_tip);
		init();
	}

	public void init() {

        // Digits only, at least one: "123" matches, while "12a" and "" do not; it is compiled once
        // and reused on every text change.
        mPatternCode = Pattern.compile("^\\d+$");

        invite_ok = (Button) findViewById(R.id.invite_ok);
        invite_ok.setOnClickListener(this);

        invite_edit = (EditText) findViewById(R.id.editText_invite);
        invite_edit.addTextChangedListener(new EditInputTextListener());


        // Starts disabled because the field starts empty; onChildTextChanged turns it on once the
        // text matches.
        invite_ok.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invite_ok:
            	JPStatistical statistical = JPStatistical.getInstance();
        		statistical.actionStatist(mContext, "click_code_confirm", 
        				invite_edit.getText().toString(), source);
                sendCode(invite_edit.getText().toString());

                // Hides the soft keyboard after submitting, but only when the input method reports
                // itself active.
                InputMethodManager imm = (InputMethodManager) v.getContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                break;
        }
    }
    
    @Override
    protected void onChildTextChanged(CharSequence text, int start,
    		int before, int count) {
    	// The whole text is checked again on each change, so editing "12" to "12a" disables the
    	// button again.
    	Matcher m_code = mPatternCode.matcher(text);
        if (!TextUtils.isEmpty(text) && m_code.matches()) {
        	invite_ok.setEnabled(true);
        }else{
        	invite_ok.setEnabled(false);
        }
    }

    public void sendCode(String code) {
        if (TextUtils.isEmpty(code)) {
            JPUtils.getInstance().showShort("邀请码不能为空", mContext);
        }else{
        	// A request starts only when none exists or the last one has finished, so a second
        	// click during a running request is ignored.
        	if ((task == null || AsyncTask.Status.FINISHED.equals(task.getStatus()))){
        		task = UserManager.getInstance().requestCode(callBack, code);
        	}
        }
    }
    
    /**
     * On code 1000 it opens the result screen and finishes this activity. On 2015 it opens the
     * anti-robot screen with a label and stays open. Any other code shows the server message, or a
     * fixed fallback toast when that message is empty.
     */
    CallBack<MapBean> callBack = new CallBack<MapBean>(){
    	@Override
    	public void callBack(MapBean response) {
    		if("1000".equals(response.getCode())){
    			JPInviteCodeResultActivity.startInviteCodeAct(JPWriteCodeActivity.this);    
    			finish();
            }else if("2015".equals(response.getCode())){
            	JPAntiRobotActivity.startAntiRobotActivity(JPWriteCodeActivity.this, "填写邀请码");
            }else{
            	if(TextUtils.isEmpty(response.getMsg())){
            		JPUtils.getInstance().showShort("获取邀请码失败", JPWriteCodeActivity.this.mContext);
            	}else{
            		JPUtils.getInstance().showShort(response.getMsg(), JPWriteCodeActivity.this.mContext);
            	}
            }
    	}
    };
    
    @Override
    protected void onResume() {
    	super.onResume();
    	JPStatistParams.getInstance().setPageInfo(true, page_name,"","");
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	// Marks the page active, sends the page-time record with the inherited start time, end
    	// time and source, and then marks it inactive. Clearing source afterwards means a later
    	// pause sends an empty source unless it is set again.
    	JPStatistParams.getInstance().setPageInfo(true, page_name,"","");
    	statistical.pageStatic(mContext, starttime, endtime, source);
    	JPStatistParams.getInstance().setPageInfo(false, page_name,"","");
    	source = "";
    }
}
