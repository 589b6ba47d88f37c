/*
 * Shows the result of claiming a raffle prize, with a title and content passed in by the caller
 * and two buttons leading back to the raffle or to the gift list. The caller's extras are read
 * once in onCreate and shown in initView; the type extra is kept only to pass on when back is
 * pressed. Page start and end are reported to the tracking manager under page_name.
 */
package com.pelvolin.ui.score.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.gui.TitleBar;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.PageTrackManager;
import com.pelvolin.ui.R;

public class JPPrizeResultActivity extends SwipeBackActivity implements TitleBar.OnTitleBarClickListener {

    //领取结果
    private String claimTitle;//领取标题
    private String claimContent;//领取内容

    /**
     * Page name reported to PageTrackManager at page start and page end.
     */
    private String page_name = "page_raffle_receivesuc";

    private int type;

    /**
     * Packs the claim title, content and type as extras; the keys must match those read in
     * onCreate.
     */
    public static void startrizeResultActivity(Activity mActivity, String claimTitle, String claimContent, int type) {
        Intent intent = new Intent(mActivity, JPPrizeResultActivity.class);
        intent.putExtra("claimTitle", claimTitle);
        intent.putExtra("claimContent", claimContent);
        intent.putExtra("type", type);
        mActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_prize_result);

        //领取结果
        Intent intent = getIntent();
        if (intent != null) {
            claimTitle = intent.getStringExtra("claimTitle");
            claimContent = intent.getStringExtra("claimContent");
            // A missing type defaults to 0.
            type = intent.getIntExtra("type", 0);
        }

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * 初始化View
     */
    private void initView() {
        getTitleBar().setTitleRes(R.string.prize_success);
        getTitleBar().setLeftIcon(true,R.drawable.top_close_blackbtn);

        TextView tvPrizeClaimTitle = (TextView) findViewById(R.id.tvPrizeClaimTitle);
        TextView tvPrizeClaimContent = (TextView) findViewById(R.id.tvPrizeClaimContent);
        TextView tvPrizeResultButton = (TextView) findViewById(R.id.prize_result_btn);
        TextView tvPrizeGiftButton = (TextView) findViewById(R.id.prize_gift_btn);
        //监听
        tvPrizeResultButton.setOnClickListener(this);
        tvPrizeGiftButton.setOnClickListener(this);


        // Empty or missing texts leave the layout's own text in place.
        if (!TextUtils.isEmpty(claimTitle)) {
            tvPrizeClaimTitle.setText(claimTitle);
        }
        if (!TextUtils.isEmpty(claimContent)) {
            tvPrizeClaimContent.setText(claimContent);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().track(true, page_name, "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().track(true, page_name, "");
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().track(false, page_name, "");
    }

    @Override
    public void onBackPressed() {

        // Back opens the gift detail page with empty strings and this type, and sends a broadcast
        // with the gift list fragment's action, before super.onBackPressed closes this screen.
        JPMyGiftDetailActivity.startJPMyGiftDetailActivity(this, "", "", "", type);
        Intent broadcastIntent = new Intent("com.pelvolin.ui.jpmygiftlistfragment");
        sendBroadcast(broadcastIntent);

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // super.onClick gets each click before the ids below are checked.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.prize_result_btn:
                //继续抽奖
                JPLuckDrawActivity.startLuckDrawAct(this);

                break;
            case R.id.prize_gift_btn:
                JPMyGiftListActivity.startJPMyGiftListActivity(this, "0", false);
                break;
            default:
                break;
        }
    }

	@Override
	public void disposeTitleBarBtn(int type) {
		
	}
}
