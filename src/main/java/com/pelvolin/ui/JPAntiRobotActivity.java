/*
 * A screen opened by startAntiRobotActivity. Its title comes from the "title" extra. When the user
 * taps the author row, it requests "member/user/connet" through UserManager and shows a progress
 * bar until the callback runs. On code "1000" it copies the mobile, mobile_auth and mobile_text
 * fields into a JPValidateCodeBean. It then opens JPUserRegisterPhoneActivity with mode 2 and
 * finishes itself. Any other code shows the server message as a toast.
 */
package com.pelvolin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.pelvolin.bean.JPValidateCodeBean;
import com.base.http.MapBean;
import com.pelvolin.manager.UserManager;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.util.JPUtils;

public class JPAntiRobotActivity extends BaseActivity {

	private RelativeLayout rlAuthor;
	private ProgressBar mProggressBar;
	private AsyncTask<Void, Void, MapBean> bindTask;

	/**
	 * The title travels in the "title" extra, which onCreate reads back.
	 */
	public static void startAntiRobotActivity(Activity activity, String title) {
		Intent in = new Intent(activity, JPAntiRobotActivity.class);
		in.putExtra("title", title);
		activity.startActivity(in);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.ixrevia.jiukuaiyou.ui.R.layout.jp_anti_robot);
		String title = getIntent().getStringExtra("title");
		// A missing or empty title leaves the title bar's default text in place.
		if (!TextUtils.isEmpty(title))
			getTitleBar().showCenterText(title);

		initViews();
	}

	private void initViews() {
		rlAuthor = (RelativeLayout) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.author_mobile_rl);
		mProggressBar = (ProgressBar) findViewById(com.pelvolin.sell.R.id.progress);

		rlAuthor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isBindMobile();
			}
		});
	}

	private void isBindMobile() {
		// A new request starts only when no earlier one is still pending, so repeated taps during
		// a request are ignored.
		if (bindTask == null || AsyncTask.Status.FINISHED.equals(bindTask.getStatus())) {
			mProggressBar.setVisibility(View.VISIBLE);
			bindTask = UserManager.getInstance().requestAuthorData("member/user/connet", new BaseCallBack() {
				@Override
				public void handleResponse(String code, MapBean response) {
					mProggressBar.setVisibility(View.GONE);
					// When handle(code, response) returns true, only a generic failure toast is
					// shown and the response fields are not read.
					if (handle(code, response)) {
						JPUtils.getInstance().showShort("获取数据失败,请稍后再试！", mContext);
					} else {
						String msg = response.getMsg();
						if ("1000".equals(code)) {
							String mobile_auth = response.getString("mobile_auth");
							String mobile_text = response.getString("mobile_text");
							String mobile = response.getString("mobile");

							JPValidateCodeBean bean = new JPValidateCodeBean();
							bean.setMobile(mobile);
							bean.setMobile_auth(mobile_auth);
							bean.setMobile_text(mobile_text);

							JPUserRegisterPhoneActivity.startUserRegisterPhoneAct(JPAntiRobotActivity.this, 2, bean);
							// Finishing here means pressing back on the phone screen does not
							// return to this screen.
							JPAntiRobotActivity.this.finish();
						} else {
							JPUtils.getInstance().showShort(msg, mContext);
						}
					}
				}
			});
		}
	}
}
