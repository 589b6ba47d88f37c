/*
 * The screen where the user picks how goods go back for an after-sales application: courier pickup
 * or sending by themselves. startPickupAct opens it with an ApplyBean extra. onCreate reads the
 * pickup mode from that bean, creates a PickupPresenter and asks it to load data, and
 * builderPickupView fills the views once data is available. The current choice lives in
 * presenter.psstatus ("1" pickup, "2" self-send), and submitting calls applyPickup or askPickUp
 * depending on the mode. An address picked on another screen returns through onActivityResult and
 * redraws the pickup info view.
 */
package com.pelvolin.aftersales.apply.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.ContentLayout2;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.StatistFacade;
import com.base.ib.utils.click.SingleClickListener;
import com.base.http.utils.UrlUtils;
import com.base.http.utils.PageTrackManager;
import com.base.ib.view.ContentLayout;
import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.apply.bean.AftersalesBuyerInfoBean;
import com.pelvolin.aftersales.apply.bean.AftersalesPickupBean;
import com.pelvolin.aftersales.apply.bean.ApplyBean;
import com.pelvolin.aftersales.apply.iview.PickupView;
import com.pelvolin.aftersales.apply.manager.PickupPresenter;
import com.pelvolin.aftersales.apply.view.SellSendInfoView;
import com.pelvolin.aftersales.common.view.JPBaseTitle;

/**
 * Serves as its own click listener, reload listener and PickupView, so the presenter and the
 * content layout call back into this class.
 */
public class AftersalesPickupActivity extends SwipeBackActivity implements View.OnClickListener, ContentLayout.OnReloadListener, PickupView {



    private JPBaseTitle titleBar;
    private ContentLayout contentLayout;
    private LinearLayout send_by_self;
    private ImageView send_pickup_img,send_self_img;
    private TextView apply_text;
    private TextView send_self_text;
    private SellSendInfoView sellSendInfoView;
    private SellSendInfoView sellSendInfoView2;

    private PickupPresenter presenter;
    /**
     * Read once from the ApplyBean in initData and never changed afterwards. It decides the submit
     * call, the back behaviour and how builderPickupView lays out the screen.
     */
    private int pickup;//0 表示 快递揽件或自寄， 1 仅上门取件

    /**
     * onActivityResult only acts on results that carry this request code.
     */
    public static final int START_UPDATE_PICKUP_ADDRESS_ACTIVITY_REQUEST_CODE = 1;

    /**
     * Used as the page name for both the start and end tracking calls.
     */
    private String page_name = "page_appointment";

    /**
     * The bean must be non-null, because initData reads it back under the same key and calls
     * getPickup on it.
     */
    public static void startPickupAct(Context context, ApplyBean bean) {
        Intent intent = new Intent(context, AftersalesPickupActivity.class);
        intent.putExtra("applyBean", bean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are found first and the presenter is created in initData, so loadData must come
        // last; calling it earlier would hit a null presenter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aftersales_pickup_activity);
        setupViews();
        initData();
        presenter.loadData();

    }

    private void initData() {
        Intent intent = getIntent();
        ApplyBean applyBean= (ApplyBean) intent.getSerializableExtra("applyBean");
        pickup=applyBean.getPickup();
        presenter = new PickupPresenter(this, applyBean);
    }

    /**
     * Handles only the submit button, separately from onClick. It logs the current psstatus as the
     * event label, then calls applyPickup when pickup is 1 and askPickUp otherwise.
     */
    SingleClickListener singleClickEvent = new SingleClickListener() {
        @Override
        public void singleClick(View v) {
            if (v.getId() == R.id.apply_text) {
                StatistFacade.logEventWithLabel("click_appointment_submit",presenter.psstatus);
                if(pickup == 1){
                    presenter.applyPickup();
                }else{
                    presenter.askPickUp();
                }
            }
        }
    };

    private void setupViews() {

        titleBar = (JPBaseTitle) findViewById(R.id.title);
        titleBar.showCenterText(getString(R.string.apply_aftersales));

        contentLayout = (ContentLayout) this.findViewById(R.id.content_layout);
        contentLayout.setOnReloadListener(this);

        findViewById(R.id.send_by_pickup).setOnClickListener(this);
        send_by_self= (LinearLayout) findViewById(R.id.send_by_self);
        send_by_self.setOnClickListener(this);
        apply_text= (TextView) findViewById(R.id.apply_text);
        apply_text.setOnClickListener(singleClickEvent);
        send_pickup_img= (ImageView) findViewById(R.id.send_pickup_img);
        send_self_text= (TextView) findViewById(R.id.send_self_text);
        send_self_img= (ImageView) findViewById(R.id.send_self_img);
        sellSendInfoView= (SellSendInfoView) findViewById(R.id.siv);
        sellSendInfoView2= (SellSendInfoView) findViewById(R.id.siv2);

        // Back clicks from the title bar are routed to onClick.
        titleBar.setBackBtnClick(this);
    }

    /**
     * 构建头部title帮助按钮
     */
    private void builderRightHelpBtn(AftersalesPickupBean bean) {
        if (titleBar != null) {
            // The help entry shows only when the bean has a non-empty help URL; otherwise the
            // right text is hidden. Clicks on it reach onClick, which opens that URL.
            if (bean == null || TextUtils.isEmpty(bean.getHelp_url())) {
                titleBar.getRightText().setVisibility(View.GONE);
            } else {
                titleBar.setRightText(getString(R.string.help), this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All three checks must pass: the address request code, RESULT_OK, and a non-null Intent.
        if (requestCode == START_UPDATE_PICKUP_ADDRESS_ACTIVITY_REQUEST_CODE
                && resultCode == Activity.RESULT_OK &&  data != null) {
            AftersalesBuyerInfoBean buyerInfo = (AftersalesBuyerInfoBean) data.getExtras().getSerializable("buyerInfo");
            if (buyerInfo != null) {
                // The new buyer info is stored on the presenter's pickupBean before pickup is
                // reselected, so the info view is rebuilt from the updated address.
                presenter.pickupBean.setBuyerInfo(buyerInfo);
                pickupSelect();
                sellSendInfoView.setupViews(presenter);
            }
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    public void goBack() {
        // With mode 0, leaving goes through the presenter's dialog; with mode 1, the screen closes
        // at once.
        if(pickup == 0){
            presenter.showBackDialog();
        }else{
            finish();
        }
    }

    @Override
    public void onReload() {
        // Reruns the same load that onCreate starts, for retries from the content layout.
        presenter.loadData();
    }

    @Override
    public void builderPickupView(AftersalesPickupBean pickupBean) {
        contentLayout.setViewLayer(1);
        builderRightHelpBtn(pickupBean);
        // Mode 1 shows the pickup-only layout. Any other mode sets up both info views, calling
        // selfSelect and then pickupSelect, so pickup ends up selected and psstatus is "1".
        if(pickup == 1){
            showPickupView(pickupBean);
        }else{
            selfSelect();
            sellSendInfoView2.setupViews(presenter);
            pickupSelect();
            sellSendInfoView.setupViews(presenter);
        }
    }
    /**
     * Selects pickup, then disables the self-send row, greys out its text and icon, and hides the
     * second info view, so pickup is the only choice.
     */
    public void showPickupView(AftersalesPickupBean pickupBean){
        pickupSelect();
        send_by_self.setEnabled(false);
        send_self_text.setTextColor(getResources().getColor(R.color.common_grey_db));
        send_self_img.setImageResource(R.drawable.ic_commom_select_unable);
        sellSendInfoView2.setVisibility(View.GONE);
    }
    /**
     * Enables submit, marks the pickup icon as pressed and the self-send icon as normal, sets
     * psstatus to "1" and rebuilds the first info view from the presenter.
     */
    private void pickupSelect(){
        apply_text.setEnabled(true);
        send_pickup_img.setImageResource(R.drawable.ic_commom_select_press);
        send_self_img.setImageResource(R.drawable.ic_commom_select_nor);
        presenter.psstatus="1";
        sellSendInfoView.setupViews(presenter);
    }
    @Override
    public ContentLayout2 getContent() {
        return contentLayout;
    }

    @Override
    public Activity getDependType() {
        return this;
    }

    @Override
    public void setPresenter(Activity presenter) {

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The two choice rows log a page view and switch the selection; the
        // right title text opens the help URL; back goes through onBackPressed.
        if(v.getId() == R.id.send_by_pickup){
            StatistFacade.logPageView("click_appointment_pick_up");
            pickupSelect();
        }else if(v.getId() == R.id.send_by_self){
            StatistFacade.logPageView("click_appointment_send_back");
            selfSelect();
        }else if(v.getId() == R.id.tv_right){
            UrlUtils.openWebView(presenter.pickupBean.getHelp_url(), 0, false, -1);
        }else if(v.getId() == R.id.jp_title_back){
            onBackPressed();
        }
    }


    /**
     * Mirrors pickupSelect for self-sending: it sets psstatus to "2" and swaps the icons, but does
     * not rebuild any info view.
     */
    private void selfSelect(){
        apply_text.setEnabled(true);
        send_self_img.setImageResource(R.drawable.ic_commom_select_press);
        send_pickup_img.setImageResource(R.drawable.ic_commom_select_nor);
        presenter.psstatus="2";
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        // Marks the start of the page visit under page_name.
        PageTrackManager.getInstance().trackPage(true,page_name,"");

    }

    @Override
    protected void onPageEnd() {
        // Tracks the page with true, logs the visit using starttime and endtime (which this class
        // does not declare), then tracks it with false.
        super.onPageEnd();
        PageTrackManager.getInstance().trackPage(true,page_name,"");
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false,page_name,"");
    }
}
