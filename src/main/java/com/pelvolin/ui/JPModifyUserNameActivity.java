/*
 * Lets the user change their nickname. The current nickname arrives as an intent extra and
 * prefills the field. Submit is enabled only when the trimmed text differs from that nickname and
 * its byte length, as measured by JPUtils, is between 5 and 25. Submitting sends the trimmed text
 * through UserManager, with at most one request running at a time. Code "1000" shows the server
 * message and closes the screen, and pressing back cancels any pending request.
 */
package com.pelvolin.ui;

import android.app.Activity;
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
import com.pelvolin.manager.UserManager;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.ui.manager.SignCallBack;
import com.pelvolin.util.JPUtils;

public class JPModifyUserNameActivity extends BaseActivity implements View.OnFocusChangeListener{
	private String userName;
	private String currUserName;
	private ImageView clean;
	private RelativeLayout submit;
	
	private ProgressBar mProggressBar;
	private EditText nickName;
	private String page_name = "page_information_nickname";
	
	/**
	 * The extra must be non-null, because initViews calls length() on it to place the cursor.
	 */
	public static void startModifyUserNameActivityy(Activity activity,String nickName){
		Intent intent = new Intent(activity,JPModifyUserNameActivity.class);
		intent.putExtra("nickName", nickName);
		activity.startActivity(intent);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.ixrevia.jiukuaiyou.ui.R.layout.jp_modify_nickname);
		getTitleBar().showCenterText(com.ixrevia.jiukuaiyou.ui.R.string.modify_nickname_title);
		initViews();
	}
	
	private void initViews(){
		nickName = (EditText) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.modify_username); 
		nickName.addTextChangedListener(new EditInputTextListener());
		nickName.setOnFocusChangeListener(this);
		clean = (ImageView) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.modify_username_clean);
		submit = (RelativeLayout) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.modify_username_submit);
		mProggressBar = (ProgressBar) findViewById(com.pelvolin.sell.R.id.progress);
		submit.setOnClickListener(this);
		clean.setOnClickListener(this);
		// Submit starts disabled and only becomes enabled when a text change passes the checks in
		// onChildTextChanged.
		submit.setEnabled(false);
		currUserName = getIntent().getStringExtra("nickName");
		nickName.setText(currUserName);
		clean.setVisibility(ImageView.VISIBLE);
		// Puts the cursor after the prefilled nickname so the user can edit it at the end.
		nickName.setSelection(currUserName.length());
		JPUtils.getInstance().showSoftInput(nickName);
	}
	 
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case com.ixrevia.jiukuaiyou.ui.R.id.modify_username_clean:
				nickName.setText("");
				nickName.requestFocus();
				clean.setVisibility(ImageView.GONE);
				break;
			case com.ixrevia.jiukuaiyou.ui.R.id.modify_username_submit:
				modifyUserName();
			default:
				break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch(v.getId()){
		case com.ixrevia.jiukuaiyou.ui.R.id.modify_username:
			if(hasFocus){
				// Shows the clear icon on focus only when the last text seen by onChildTextChanged
				// is non-empty; losing focus always hides it.
				if(!TextUtils.isEmpty(userName))
					clean.setVisibility(ImageView.VISIBLE);
			}else{
				clean.setVisibility(ImageView.GONE);
			}
			break;
		}
	}
	
	@Override
	protected void onChildTextChanged(CharSequence s, int start, int before,
			int count) {
		userName = nickName.getText().toString();
		// The length is taken on the trimmed text, so leading or trailing spaces neither count
		// toward the 5 to 25 range nor defeat it.
		int length = JPUtils.getInstance().getNameInputByteLength(userName.trim());
		if(!TextUtils.isEmpty(userName)){
			clean.setVisibility(ImageView.VISIBLE);
			// The comparison also uses trimmed text, so typing "abc " when the current name is
			// "abc" keeps submit disabled. A length of 4 or 26 also disables it, and 5 through 25
			// inclusive enables it.
			if(userName.trim().equals(currUserName)){
				//请输入不同的昵称
				submit.setEnabled(false);
			}else if(length<5 || length>25){
				//请输入5到25之间的昵称
				submit.setEnabled(false);
			}else{
				submit.setEnabled(true);
			}
		}else{
			clean.setVisibility(ImageView.GONE);
			submit.setEnabled(false);
		}
	}
	
	
	private AsyncTask<Void,Void,MapBean> task;
	/**
	 * 修改用户名
	 */
	private void modifyUserName(){
		// A new request starts only if none exists or the previous one has finished, so repeated
		// taps while a request runs are ignored.
		if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
			mProggressBar.setVisibility(ProgressBar.VISIBLE);
			// Sends the trimmed text, which is also what the enable check validated.
			task = UserManager.getInstance().requestModifyUserNameData(userName.trim(), new SignCallBack(){
				@Override
				public void handleResponse(String code, MapBean response) {
					mProggressBar.setVisibility(ProgressBar.GONE);
					// The base handle() gets the response first. Only when it returns false does
					// this callback show the server message, and only code "1000" also closes the
					// screen.
					if(!handle(code, response)){
						String msg = response.getMsg();
						if("1000".equals(code)){
							JPUtils.getInstance().showShort(msg, mContext);
							finish();
						}else{
							JPUtils.getInstance().showShort(msg, mContext);
						}
					}
				}
			});
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		JPStatistParams.getInstance().setPageInfo(true,page_name,"","");
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Marks the page active, reports its view with the inherited starttime, endtime and
		// source, then marks it inactive and clears source for the next visit.
		JPStatistParams.getInstance().setPageInfo(true,page_name,"","");
		statistical.pageStatic(mContext, starttime, endtime, source);
		JPStatistParams.getInstance().setPageInfo(false,page_name,"","");
		source="";
	}

	@Override
	public void onBackPressed() {
		JPUtils.getInstance().hideSoftInput(nickName);
		// Cancels the pending request and drops the reference before the activity leaves.
		if(task!=null){
			task.cancel(true);
			task = null;
		}
		super.onBackPressed();
	}
	
}
