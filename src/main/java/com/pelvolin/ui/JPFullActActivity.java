/*
 * Shows a full-screen promotional image, loaded from a local path passed in the intent, and moves
 * on to the main screen after a delay. The background thread passThread sleeps for stayTime and
 * then navigates. Each manual exit (back, the yes button, the no button) interrupts that thread
 * first, so the timed navigation does not run as well. stayTime is 7000 ms when a URL is present
 * and the buttons are shown, and 3000 ms otherwise.
 */
package com.pelvolin.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.util.JPImageUtil;
import com.ixrevia.jiukuaiyou.ui.R;

public class JPFullActActivity extends BaseActivity {

	private String act_pic, act_url;

	/**
	 * Delay in milliseconds that passThread sleeps for; init sets its final value before starting
	 * the thread.
	 */
	private long stayTime;

	private LinearLayout btnLy;

	private RelativeLayout ok, no;

	private ImageView img;

	/**
	 * A Thread can be started only once; init starts it from onCreate, so this happens once per
	 * activity instance.
	 */
	private Thread passThread = new Thread() {

		@Override
		public void run() {
			super.run();
			try {
				Thread.sleep(stayTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
				// interrupted: navigation is already handled elsewhere
				return;
			}
			toMainAct();
		}

	};

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets the caller pass a non-Activity context, such as the application
	 * context.
	 */
	public static void startFullActAct(Context mContext, String pic, String url) {
		Intent intent = new Intent(mContext, JPFullActActivity.class);
		intent.putExtra("act_pic", pic);
		intent.putExtra("act_url", url);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jp_fullact);

		Intent in = getIntent();
		act_pic = in.getStringExtra("act_pic");
		act_url = in.getStringExtra("act_url");
		// Provisional only: init overwrites it from act_url before passThread reads it.
		stayTime = 7000L;

		init();
	}

	private void init() {
		img = (ImageView) findViewById(R.id.jp_act_img);
		// With no path, the view keeps the layout's own image; a path that yields no bitmap falls
		// back to the welcome drawable.
		if (!TextUtils.isEmpty(act_pic)) {
			Bitmap bm = JPImageUtil.getBitmapFromLocal(act_pic);
			if (bm != null) {
				img.setImageBitmap(bm);
			} else {
				img.setImageResource(R.drawable.welcome);
			}
		}

		btnLy = (LinearLayout) findViewById(R.id.jp_fullact_btnLy);

		ok = (RelativeLayout) findViewById(R.id.jp_act_yes);
		ok.setOnClickListener(this);

		no = (RelativeLayout) findViewById(R.id.jp_act_no);
		no.setOnClickListener(this);

		// For example, a non-empty URL gives 7000 ms with buttons visible; an empty or missing URL
		// gives 3000 ms with the buttons removed from layout.
		if (!TextUtils.isEmpty(act_url)) {
			stayTime = 7000L;
			btnLy.setVisibility(View.VISIBLE);
		} else {
			stayTime = 3000;
			btnLy.setVisibility(View.GONE);
		}

		passThread.start();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Interrupting first makes the sleeping thread return without calling toMainAct a second
		// time.
		if (passThread != null && passThread.isAlive()) {
			passThread.interrupt();
		}
		toMainAct();
	}

	@Override
	protected void onDestroy() {
		// Stops the timer from navigating after this screen has been destroyed.
		if (passThread != null && passThread.isAlive()) {
			passThread.interrupt();
		}
		super.onDestroy();
	}

	private void toWebAct() {
		if (passThread != null && passThread.isAlive()) {
			passThread.interrupt();
		}
		JPWebViewActivity.startWebViewAct(this, act_url, true, false);
		finish();
	}

	private void toMainAct() {
		JPMainActivity.startMainAct(this);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jp_act_yes:
			// Both buttons record the click time in prefs.
			prefs.setActClickDate(System.currentTimeMillis());
			if (!TextUtils.isEmpty(act_url)) {
				toWebAct();
			} else {
				// With no URL, yes behaves like no: the no view's id routes to the second case,
				// which records the time again and opens the main screen.
				onClick(no);
			}
			break;
		case R.id.jp_act_no:
			prefs.setActClickDate(System.currentTimeMillis());
			if (passThread != null && passThread.isAlive()) {
				passThread.interrupt();
			}
			toMainAct();
			break;
		}
	}
}
