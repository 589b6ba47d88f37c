/*
 * Walks the user through following one of two accounts, picked by the flag extra: FOLLOW_QZONE,
 * which is also the default when the extra is absent, or any other value, which gets the WEIXIN
 * layout. onCreate runs init, which fills the step texts, icons and page_name for the chosen mode,
 * and then requests a follow code for the current uid. The response stores the code shown on
 * screen and, in the QZONE mode, a url. onClick later uses these stored values to copy the code or
 * open the follow target. onResume and onPause report page statistics under the mode's page_name.
 */
package com.pelvolin.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.http.MapBean;
import com.pelvolin.manager.SignManager;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.util.JPUtils;

public class JPFollowUsActivity extends BaseActivity {
	public static final int FOLLOW_QZONE = 1;
	public static final int FOLLOW_WEIXIN = 2;
	
	private Context mContext;
	/**
	 * 1 selects FOLLOW_QZONE; any other value is shown with the WEIXIN layout.
	 */
	private int flag;// 跳转类型为qzone或weixin，界面不同
	/**
	 * Overwritten by init for the mode, so statistics use "page_task_userqq" or
	 * "page_task_userweixin".
	 */
	public String page_name = "page_task_userqq";
	
	private LinearLayout codeLy;
	private TextView codeText;
	private ImageView iconStep2;
	private TextView step2;
	private LinearLayout qzoneStep2;
	private RelativeLayout weixinStep2;
	private ImageView iconStep3;
	private TextView step3;
	private Button toFollow;
	private View loadingView;

	/**
	 * Latest code request; a new one starts only when none exists or the last has finished.
	 */
	private AsyncTask<Void, Void, MapBean> task;
	private String followCode;// 邀请码
	/**
	 * Filled only in the QZONE mode; it stays null until the response arrives.
	 */
	private String qzoneUrl;
	
	public static void startFollowUsAct(Context mContext, int flag) {
		Intent intent = new Intent(mContext, JPFollowUsActivity.class);
		intent.putExtra("flag", flag);
		mContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.ixrevia.jiukuaiyou.ui.R.layout.jp_follow_us);
		
		ScrollView sv = (ScrollView) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.scroll_view);
		JPUtils.getInstance().setOverScrollMode(sv);
		mContext = this;
		
		flag = getIntent().getIntExtra("flag", 1);
		
		init();
		getFollowCode();
	}
	@Override
	protected void onResume() {
		super.onResume();
		JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Marks page info active, sends the page report with an empty source, then marks it
		// inactive.
		JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
		JPStatistical.getInstance().pageStatic(mContext, starttime, endtime, "");
		JPStatistParams.getInstance().setPageInfo(false, page_name, "", "");
	};
	private void init() {
		codeLy = (LinearLayout)findViewById(com.ixrevia.jiukuaiyou.ui.R.id.jp_follow_codeLy);
		codeText = (TextView)findViewById(com.ixrevia.jiukuaiyou.ui.R.id.jp_follow_code);
		iconStep2 = (ImageView)findViewById(com.ixrevia.jiukuaiyou.ui.R.id.jp_follow_icon2);
		step2 = (TextView) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.jp_follow_step2);
		qzoneStep2 = (LinearLayout) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.jp_follow_step2_qzone);
		weixinStep2 = (RelativeLayout) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.jp_follow_step2_weixin);
		iconStep3 = (ImageView)findViewById(com.ixrevia.jiukuaiyou.ui.R.id.jp_follow_icon3);
		step3 = (TextView) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.jp_follow_step3);
		toFollow = (Button)findViewById(com.ixrevia.jiukuaiyou.ui.R.id.jp_follow_toget);
		loadingView = findViewById(com.pelvolin.lib.R.id.loading);

		// Every view toggled here is set in both branches, so exactly one of the two step-2
		// layouts is visible.
		if(flag == FOLLOW_QZONE) {
			page_name = "page_task_userqq";
			getTitleBar().showCenterText(com.ixrevia.jiukuaiyou.ui.R.string.follow_qzone);
			iconStep2.setBackgroundResource(com.ixrevia.jiukuaiyou.ui.R.drawable.follow_qzone_icon);
			step2.setText(getResources().getString(com.ixrevia.jiukuaiyou.ui.R.string.follow_step2_qzone));
			qzoneStep2.setVisibility(View.VISIBLE);
			weixinStep2.setVisibility(View.GONE);
			iconStep3.setBackgroundResource(com.ixrevia.jiukuaiyou.ui.R.drawable.follow_send_qzone);
			step3.setText(getResources().getString(com.ixrevia.jiukuaiyou.ui.R.string.follow_step3_qzdes));
		} else {
			page_name = "page_task_userweixin";
			getTitleBar().showCenterText(com.ixrevia.jiukuaiyou.ui.R.string.follow_weixin);
			iconStep2.setBackgroundResource(com.ixrevia.jiukuaiyou.ui.R.drawable.follow_weixin_icon);
			step2.setText(getResources().getString(com.ixrevia.jiukuaiyou.ui.R.string.follow_step2_weixin));
			weixinStep2.setVisibility(View.VISIBLE);
			qzoneStep2.setVisibility(View.GONE);
			iconStep3.setBackgroundResource(com.ixrevia.jiukuaiyou.ui.R.drawable.follow_send_weixin);
			step3.setText(getResources().getString(com.ixrevia.jiukuaiyou.ui.R.string.follow_step3_wxdes));
		}
		
		codeLy.setOnClickListener(this);
		toFollow.setOnClickListener(this);
		ScrollView sv = (ScrollView) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.scroll_view);
		JPUtils.getInstance().setOverScrollMode(sv);
	}
	
	private void getFollowCode() {
		// The mode decides the request path: "task/qqzone" or "task/weixin".
		if(flag == FOLLOW_QZONE) {
			getFollowCodeRequest("qqzone");
		} else {
			getFollowCodeRequest("weixin");
		}
	}
	

	private void getFollowCodeRequest(String urlParam) {
		// While a request is running, a second call is dropped without showing the loading view.
		if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
			loadingView.setVisibility(View.VISIBLE);
			task = SignManager.requestFollowCode(JPAPP.uid, "task/" + urlParam,
					new BaseCallBack() {

						@Override
						public void handleResponse(String code,
								final MapBean mapbean) {
							// The loading view is hidden on every response, before the outcome is
							// checked.
							loadingView.setVisibility(View.GONE);
							// True from handle() means the base callback rejected the response,
							// and the user gets a fixed failure toast.
							if (handle(code, mapbean)) {
								JPUtils.getInstance().showShort("获取邀请码失败,请稍后再试", mContext);
							} else {
								String msg = mapbean.getMsg();
								if ("1000".equals(code)) {
									followCode = (String) mapbean.get("code");
									// An empty code leaves the layout's own text in place, but
									// followCode still holds that empty value for copying.
									if(!TextUtils.isEmpty(followCode)) {
										codeText.setText(followCode);
									}
									if(flag == FOLLOW_QZONE) {
										qzoneUrl = (String) mapbean.get("url");
									}
									
								} else {
									// Other codes show the server message in an error toast.
									JPUtils.getInstance().showShort("数据获取错误："+ msg, mContext);
								}
							}
						}
					});
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.ixrevia.jiukuaiyou.ui.R.id.jp_follow_codeLy:
			// API level 11 added the content ClipboardManager; older devices use the text one.
			// Both receive followCode, which is null until the response arrives.
			if (Build.VERSION.SDK_INT >= 11) {
				ClipboardManager copy = (ClipboardManager) mContext
						.getSystemService(Context.CLIPBOARD_SERVICE);
				copy.setText(followCode);
			} else {
				android.text.ClipboardManager copy = (android.text.ClipboardManager) mContext
						.getSystemService(Context.CLIPBOARD_SERVICE);
				copy.setText(followCode);
			}

			View view = getLayoutInflater().inflate(
					com.ixrevia.jiukuaiyou.ui.R.layout.jp_copycode_toast, null);
			// A custom layout is shown as a centered short toast after the copy.
			JPUtils.getInstance().showCenterToast(view,
					this, Toast.LENGTH_SHORT);
			break;
			
		case com.ixrevia.jiukuaiyou.ui.R.id.jp_follow_toget:
			// The QZONE mode opens the stored url in the in-app web view. The other mode launches
			// the app with package "com.tencent.mm" and shows a toast if JPUtils reports it could
			// not be opened.
			if(flag == FOLLOW_QZONE) {
				JPWebViewActivity.startWebViewAct(mContext, qzoneUrl, 0, false, -1);
			} else {
				if(!JPUtils.getInstance().openApp(mContext, "com.tencent.mm")) {
					JPUtils.getInstance().showShort("应用启动失败", mContext);
				}
			}
			break;

		default:
			break;
		}
	}

}
