/*
 * Shows the after-sales refund detail for one order, identified by the "boid" and "sgid" extras.
 * onCreate reads the extras and builds a RefundInfoPresenter with this activity as its view. It
 * then asks the presenter to load, and the presenter fills the screen through buildRefundInfoView,
 * setTitleText and setRightText. Later reloads come from the error layout's reload listener and
 * from broadcasts. Results from the evaluation web view and the pickup-address screen arrive in
 * onActivityResult. The broadcast receiver is registered in onCreate and removed in onDestroy.
 */
package com.pelvolin.aftersales.detail.gui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.base.http.AppEngine;
import com.base.http.ContentLayout2;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.UrlUtils;
import com.base.ib.view.ContentLayout;
import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.apply.bean.AftersalesBuyerInfoBean;
import com.pelvolin.aftersales.common.util.AftersalesUtils;
import com.pelvolin.aftersales.common.view.JPBaseTitle;
import com.pelvolin.aftersales.detail.bean.AftersalesRefundInfoBean;
import com.pelvolin.aftersales.detail.iview.IRefundInfoView;
import com.pelvolin.aftersales.detail.manager.RefundInfoPresenter;
import com.pelvolin.aftersales.detail.view.AftersalesRefundInfoView;

import org.simple.eventbus.EventBus;

public class AftersalesRefundInfoActivity extends SwipeBackActivity implements View.OnClickListener, IRefundInfoView {


    /**
     * Page name reported to PageTrackManager when the page starts and ends.
     */
    private String page_name = "page_temai_returnwait";
    /**
     * Request code checked in onActivityResult; the evaluation screen's return triggers a
     * broadcast and a list refresh.
     */
    public static final int START_AFTERSALES_EVALUATE_WEBVIEW_CODE = 3;
    private JPBaseTitle titleBar;
    private AftersalesRefundInfoBroadcastReceiver receiver;
    private AftersalesRefundInfoView refundInfoView;
    private RefundInfoPresenter presenter;
    /**
     * Help link stored by setRightText and opened when the title's right text is clicked; a later
     * call with an empty link leaves the earlier value in place.
     */
    private String helpUrl;

    private ContentLayout mContentLayout;
    /**
     * Request code for the pickup-address screen, whose OK result carries a serializable
     * "buyerInfo" extra.
     */
    public static final int START_UPDATE_PICKUP_ADDRESS_ACTIVITY_REQUEST_CODE = 2;

    /**
     * Starts from the application context rather than an Activity, so FLAG_ACTIVITY_NEW_TASK is
     * required by Android; "goodsStr" is not set, so onCreate passes null for it to the presenter.
     */
    public static void startAftersalesRefundInfoActivity(String boid, String sgid, int push_noti) {
        Context mContext = AppEngine.getApplication();
        Intent intent = new Intent(mContext, AftersalesRefundInfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("sgid", sgid);
        intent.putExtra("boid", boid);
        intent.putExtra("push_noti", push_noti);
        mContext.startActivity(intent);
    }

    /**
     * Same as the three-argument launcher but also passes goodsStr, which onCreate forwards to the
     * presenter.
     */
    public static void startAftersalesRefundInfoActivity(String goodsStr, String boid, String sgid, int push_noti) {
        Context mContext = AppEngine.getApplication();
        Intent intent = new Intent(mContext, AftersalesRefundInfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("sgid", sgid);
        intent.putExtra("boid", boid);
        intent.putExtra("push_noti", push_noti);
        intent.putExtra("goodsStr", goodsStr);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aftersales_refund_info_activity);
        titleBar = (JPBaseTitle) findViewById(R.id.title);
        mContentLayout = (ContentLayout) findViewById(R.id.content_layout);
        refundInfoView = (AftersalesRefundInfoView) findViewById(R.id.csv);
        String boid = getIntent().getStringExtra("boid");
        String sgid = getIntent().getStringExtra("sgid");
        String goodsStr = getIntent().getStringExtra("goodsStr");
        // The presenter must exist before registerReceiver and the reload listener, because both
        // call it.
        presenter = new RefundInfoPresenter(this, sgid, boid, goodsStr);

        registerReceiver();

        mContentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                // Reloads and broadcast refreshes pass false, while the first load below passes
                // true.
                presenter.refundInfo(false);
            }
        });

        presenter.refundInfo(true);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Closes this instance and relaunches with the new intent, so onCreate reads the new ids
        // and builds a fresh presenter and receiver.
        finish();
        startActivity(intent);
    }

    @Override
    public void buildRefundInfoView(AftersalesRefundInfoBean refundInfoBean) {
        refundInfoView.buildViews(refundInfoBean, presenter);
    }

    @Override
    public void setTitleText(String title) {
        // A null or empty title is ignored and the current center text stays.
        if (titleBar != null && !TextUtils.isEmpty(title))
            titleBar.showCenterText(title);
    }

    @Override
    public void setRightText(String helpurl, String rightname) {
        if (titleBar != null) {
            if (!TextUtils.isEmpty(helpurl)) {
                helpUrl = helpurl;
                titleBar.setRightText(rightname, this);
            } else {
                titleBar.getRightText().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public ContentLayout2 getContent() {
        return mContentLayout;
    }

    @Override
    public Activity getDependType() {
        return this;
    }

    @Override
    public void onBackPressed() {
        // When push_noti is above zero, the home tab is opened before the normal back handling.
        if (push_noti > 0) {
            UrlUtils.openHomeTab();
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        if (requestCode == START_AFTERSALES_EVALUATE_WEBVIEW_CODE) {
            // Runs whatever the resultCode is, telling other screens through a broadcast and an
            // EventBus event that the after-sales list needs refreshing.
            AftersalesUtils.sendeAftersaleEvaluateReceiver(this);
            EventBus.getDefault().post("updateAftersalesList", "updateAftersalesList");
        } else if (requestCode == START_UPDATE_PICKUP_ADDRESS_ACTIVITY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Bundle bundle = data.getExtras();
                AftersalesBuyerInfoBean buyerInfo = (AftersalesBuyerInfoBean) bundle.getSerializable("buyerInfo");
                // Each link of the nested view chain is checked, so an address section that is not
                // present skips the update instead of throwing.
                if (buyerInfo != null && refundInfoView != null && refundInfoView.sadv != null && refundInfoView.sadv.sslv != null) {
                    refundInfoView.sadv.sslv.updateView(buyerInfo);
                }
            }
        }
    }

    @Override
    public void setPresenter(Activity activity) {

    }

    /**
     * Listens for three actions, which the inner receiver tells apart by the action string.
     */
    private void registerReceiver() {
        receiver = new AftersalesRefundInfoBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.aftersales.evaluate.action");
        filter.addAction("android.intent.lotter_info_red_action");
        filter.addAction("android.intent.pay_result_action");
        registerReceiver(receiver, filter);
    }

    class AftersalesRefundInfoBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null)
                if ("android.intent.aftersales.evaluate.action".equals(intent.getAction()) || "android.intent.pay_result_action".equals(intent.getAction())) {
                    presenter.refundInfo(false);
                } else if ("android.intent.lotter_info_red_action".equals(intent.getAction())) {
                    refundInfoView.atnv.showNotes();
                }
        }
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().trackPage(true, page_name, "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().trackPage(true, page_name, "");
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, page_name, "");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_right) {
            // Uses the link saved by the last setRightText call that had a non-empty link.
            UrlUtils.openWebView(helpUrl, 0, false, -1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreate so it does not outlive the activity.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }
}
