/*
 * Shows the after-sales options for an order item. onCreate reads the extras, inflates the layout,
 * creates an AftersalesTypePresent with sgid, boid, comParam and goodsStr, and calls
 * loadData(true). Through the ITypeView interface, the presenter calls buildAftersalesTypeView to
 * fill in the notice, the help button, one AftersalesTypeView per non-empty group and the contact
 * entry. The screen registers with AftersalesRefreshManager in onCreate and unregisters in
 * onDestroy. Events tagged "submitSussess" close it, and a positive push_noti disables swipe-back
 * and makes Back also open the home tab.
 */
package com.pelvolin.aftersales.apply.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.ContentLayout2;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.UrlUtils;
import com.base.http.utils.PageTrackManager;
import com.base.ib.view.ContentLayout;
import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.apply.bean.AftersalesTypeBean;
import com.pelvolin.aftersales.apply.bean.AftersalesTypeInfoBean;
import com.pelvolin.aftersales.apply.bean.AftersalesTypeItemBean;
import com.pelvolin.aftersales.apply.iview.ITypeView;
import com.pelvolin.aftersales.apply.manager.AftersalesApplyPresenter;
import com.pelvolin.aftersales.apply.manager.AftersalesRefreshManager;
import com.pelvolin.aftersales.apply.manager.AftersalesTypePresent;
import com.pelvolin.aftersales.apply.view.AftersalesNoticeView;
import com.pelvolin.aftersales.apply.view.AftersalesTypeView;
import com.pelvolin.aftersales.common.view.JPBaseTitle;

import java.util.List;

import org.simple.eventbus.Subscriber;

public class AftersalesTypeActivity extends SwipeBackActivity implements View.OnClickListener,ITypeView {

    private AftersalesNoticeView noticeView;

    private JPBaseTitle titleBar;
    private ContentLayout contentLayout;

    private TextView refrund_goods_tips;

    private LinearLayout aftersales_type_linear;


    private String boid;
    private String sgid;
    private String comParam;
    /**
     * Defaults to 0 when the extra is absent; any value above 0 changes swipe-back and Back
     * handling.
     */
    private int push_noti = 0;

    private AftersalesTypePresent aftersalesTypePresent;

    public static void startSellAftersalesTypeAct(Context context,String goodsStr, String boid, String sgid, String comParam, int push_noti ){
        Intent intent = new Intent(context, AftersalesTypeActivity.class);
        intent.putExtra("boid",boid);
        intent.putExtra("sgid",sgid);
        intent.putExtra("comParam",comParam);
        intent.putExtra("push_noti",push_noti);
        intent.putExtra("goodsStr", goodsStr);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before the layout and the presenter are set up, because the presenter
        // constructor takes the ids and goodsStr.
        builderData();
        setContentView(R.layout.aftersales_type_activity);
        builderViews();
        aftersalesTypePresent = new AftersalesTypePresent(this, sgid, boid, comParam,goodsStr);
        aftersalesTypePresent.loadData(true);

        AftersalesRefreshManager.newInstance().register(this);
    }

    private void builderData(){

        if (getIntent() != null) {
            boid = getIntent().getStringExtra("boid");
            sgid = getIntent().getStringExtra("sgid");
            comParam = getIntent().getStringExtra("comParam");
            push_noti = getIntent().getIntExtra("push_noti",0);
            goodsStr = getIntent().getStringExtra("goodsStr");
        }

        if(push_noti >0){
            setSwipeBackEnable(false);
        }

    }

    public void builderViews(){

        titleBar = ((JPBaseTitle) findViewById(R.id.title));
        titleBar.showCenterText(R.string.apply_aftersales);

        noticeView = (AftersalesNoticeView) findViewById(R.id.announcement);

        aftersales_type_linear = (LinearLayout) findViewById(R.id.aftersales_type_linear);
        refrund_goods_tips = (TextView) findViewById(R.id.refrund_goods_tips);


        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        // Reload repeats the initial request with the same true flag.
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                aftersalesTypePresent.loadData(true);
            }
        });

    }

    @Override
    public void buildAftersalesTypeView(AftersalesTypeBean as) {
        // The notice shows only when the map is non-empty and holds a non-empty "txt" entry.
        if(as.getNoticeMap() != null && as.getNoticeMap().size() > 0 && !TextUtils.isEmpty(as.getNoticeMap().get("txt"))){
            noticeView.setData(as.getNoticeMap());
            noticeView.setVisibility(View.VISIBLE);
        }else{
            noticeView.setVisibility(View.GONE);
        }

        // The help button appears only for a non-empty help URL; its clicks arrive in onClick as
        // tv_right.
        if(!TextUtils.isEmpty(as.getHelp_url())){
            titleBar.setRightText(getString(R.string.help), this);
        }else{
            titleBar.getRightText().setVisibility(View.GONE);
        }
        List<AftersalesTypeInfoBean> lists = as.getLists();
        // This local comParam from the response shadows the field and is the value handed to each
        // type view.
        String comParam = as.getComParam();
        // Cleared first so a reload rebuilds the groups instead of appending duplicates.
        aftersales_type_linear.removeAllViews();
        for(int i = 0;i< lists.size();i++){
            AftersalesTypeInfoBean infoBean = lists.get(i);
            String title = infoBean.getTitle();
            List<AftersalesTypeItemBean> types = infoBean.getTypes();
            // Groups with null or empty types are skipped, but i stays the list position. If group
            // 0 is empty, the first view added is built with index 1.
            if(types != null && types.size() >0){
                AftersalesTypeView typeView = new AftersalesTypeView(AftersalesTypeActivity.this);
                typeView.builderViews(i, aftersalesTypePresent, title, types, comParam);
                aftersales_type_linear.addView(typeView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        showContactView(as);
    }


    private void showContactView(AftersalesTypeBean as) {
        // Whether the contact tip shows and takes clicks depends on isSupportContact with the
        // response's entry and URL.
        if (AftersalesApplyPresenter.isSupportContact(AftersalesTypeActivity.this, as.getCustomerServiceEntry(), as.getCustomerServiceUrl())) {
            refrund_goods_tips.setVisibility(View.VISIBLE);
            refrund_goods_tips.setOnClickListener(this);
        } else {
            refrund_goods_tips.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

        int i = v.getId();
        if (i == R.id.refrund_goods_tips) {
            aftersalesTypePresent.showContactDialog();
            StatistFacade.logEventWithLabel("click_temai_returngoods_service", boid);
        } else if (i == R.id.tv_right) {
            // The help URL is read from the presenter's bean, not kept on this activity.
            UrlUtils.openWebView(aftersalesTypePresent.getRb().getHelp_url(), 0, false, -1);
        }

    }

    @Override
    public ContentLayout2 getContent() {
        return contentLayout;
    }

    @Override
    public void setPresenter(Activity presenter) {

    }

    @Override
    public Activity getDependType() {
        return AftersalesTypeActivity.this;
    }

    /**
     * Both methods subscribe to the same tag, so one event calls finish here and onBackPressed in
     * closeAct.
     */
    @Subscriber(tag = "submitSussess")
    private void submitSussess(String msg) {
        finish();
    }

    @Subscriber(tag = "submitSussess")
    public void closeAct(String nmsg) {
        // Going through onBackPressed means a push-opened screen also opens the home tab.
        onBackPressed();
    }


    /**
     * Filled in builderData before the presenter is constructed.
     */
    private String goodsStr;
    private String page_name = "page_temai_returngoods";

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().trackPage(true, page_name, boid);
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        // At page end the page is tracked with true, then the start and end times are logged, then
        // it is tracked again with false, all under the same page name and boid.
        PageTrackManager.getInstance().trackPage(true, page_name, boid);
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, page_name, boid);
    }

    @Override
    public void onBackPressed() {
        if(push_noti >0){
            // Opens the home tab before the default back handling closes this screen.
            UrlUtils.openHomeTab();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in onCreate, so the manager stops referencing this activity
        // once it is destroyed.
        AftersalesRefreshManager.newInstance().unregister(this);
        super.onDestroy();
    }

}
