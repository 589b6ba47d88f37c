/*
 * Shows the claim title and content passed as extras, keeping the layout's own text when either
 * extra is empty, and reports page statistics on resume and on pause. Going back opens the gift
 * detail activity with the stored type and sends the action that refreshes raffle gift lists.
 */
package com.pelvolin.ui.score;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.pelvolin.score.R;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.swipebacklayout.BaseSwipeBackActivity;
import com.pelvolin.ui.fragment.TitleBar;

/**
 * 确认兑奖成功
 */
public class JPPrizeResultActivity extends BaseSwipeBackActivity implements
		TitleBar.TitleItemClickLinstener {

	private static final String EXTRA_CLAIM_TITLE = "claimTitle";
	private static final String EXTRA_CLAIM_CONTENT = "claimContent";
	
	private TextView prizeClaimTitle;
	private TextView prizeClaimContent;

	private String claimTitle;
	private String claimContent;
	private String page_name;
	private int type;
	
	/**
	 * Puts title, content and type into extras that onCreate reads, and type falls back to 0 when
	 * it is absent.
	 */
	public static void startrizeResultActivity(Activity activity,String title,String content,int type) {
		Intent in = new Intent(activity, JPPrizeResultActivity.class);
		in.putExtra(EXTRA_CLAIM_TITLE, title);
		in.putExtra(EXTRA_CLAIM_CONTENT, content);
		in.putExtra("type", type);
		activity.startActivity(in);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jp_prize_result);
		page_name = "page_raffle_receivesuc";
		Intent intent = getIntent();
		if (intent != null) {
			claimTitle = intent.getStringExtra(EXTRA_CLAIM_TITLE);
			claimContent = intent.getStringExtra(EXTRA_CLAIM_CONTENT);
			type = intent.getIntExtra("type", 0);
		}
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
	}

	private void initView() {
		getTitleBar().showCenterText(R.string.prize_success);
		prizeClaimTitle = (TextView) findViewById(R.id.tvPrizeClaimTitle);
		prizeClaimContent = (TextView) findViewById(R.id.tvPrizeClaimContent);
		if (!TextUtils.isEmpty(claimTitle)) {
			prizeClaimTitle.setText(claimTitle);
		}
		if (!TextUtils.isEmpty(claimContent)) {
			prizeClaimContent.setText(claimContent);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page info is set on before the page statistic is sent and off after it, and source is
		// then cleared.
		JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
		statistical.pageStatic(this, starttime, endtime, source);
		JPStatistParams.getInstance().setPageInfo(false, page_name, "", "");
		source = "";
	}

	@Override
	public void disposeTitleBarBtn(int id) {
		
	}
	@Override
	public void onBackPressed() {
		// Before closing, opens the detail activity with empty ids and broadcasts the refresh
		// action, so a registered gift list reloads from page 1.
		JPMyGiftDetailActivity.startJPMyGiftDetailActivity(this, "", "", "", type);
		Intent intent = new Intent("com.pelvolin.ui.jpmygiftlistfragment");
		sendBroadcast(intent);
		super.onBackPressed();
		
	}

}
