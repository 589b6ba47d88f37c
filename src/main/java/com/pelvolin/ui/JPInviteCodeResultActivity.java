/*
 * Shows a static invite-code result layout under its title; init is empty, so the screen does
 * nothing beyond display.
 */
package com.pelvolin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelvolin.ui.manager.BaseActivity;

public class JPInviteCodeResultActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.ixrevia.jiukuaiyou.ui.R.layout.jp_invite_code_result);

		getTitleBar().showCenterText(com.ixrevia.jiukuaiyou.ui.R.string.write_code_tip);
		init();
	}
	/**
	 * Starts the screen with no extras, matching onCreate, which reads none.
	 */
	public static void startInviteCodeAct(Activity activity) {
		Intent intent = new Intent(activity, JPInviteCodeResultActivity.class);
		activity.startActivity(intent);
	}
	public void init() {
		
	}
}
