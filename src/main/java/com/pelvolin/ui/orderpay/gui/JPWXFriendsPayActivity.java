/*
 * Shows the page from which a buyer asks a WeChat friend to pay an order. Launch extras carry a
 * WXFriendPayBean, the amount, the order number and the origin; onCreate copies them, binds the
 * views and fills them from the bean. The pay button shares the bean's share text, image and URL
 * to WeChat and logs the click with the order number. Back chooses among the bean's return URL,
 * the H5 cancel URL kept in SellApiPrefs and the order detail page. Page start and end report the
 * page name and order number to tracking.
 */
package com.pelvolin.ui.orderpay.gui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.ib.gui.TitleBar;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.PageTrackManager;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.ui.R;
import com.pelvolin.ui.order.manager.OrderDetailActivityPresenter;
import com.pelvolin.sell.bean.WXFriendPayBean;
import com.pelvolin.ui.orderpay.manager.SellApiPrefs;
import com.pelvolin.ui.orderpay.manager.SellUtils;
import com.pelvolin.ui.share.bean.ShareBean;
import com.pelvolin.ui.share.manager.JPShareController;

import java.util.List;

public class JPWXFriendsPayActivity extends RxActivity implements TitleBar.OnTitleBarClickListener {
    private ImageView topImg;
    private TextView topTitle, subTitle, topTips, middleTips, bottomTips, payPrice;
    private TextView wxGoPay;

    private WXFriendPayBean bean;
    private Activity mContext;
    /**
     * Page name passed to PageTrackManager in onPageStart and onPageEnd.
     */
    private String pagename= "page_peerpay_apply";
    private String order_no,pay_amount;
    //1表示从 订单详情 页跳转
    private int fromWhere;

    /**
     * Shortcut with an empty order number and origin 0, so back can never reach the order detail
     * branch.
     */
    public static void startWXFriendsPayAct(Activity pc, String payPrice, long mTime, WXFriendPayBean bean) {
        startWXFriendsPayAct(pc, payPrice, mTime, bean, "",0);
    }

    /**
     * The extras are keyed by the strings onCreate reads, and the bean must be Serializable,
     * because onCreate reads it back with getSerializableExtra.
     */
    public static void startWXFriendsPayAct(Activity pc, String payPrice, long mTime, WXFriendPayBean bean, String orderNo,int from) {
        Intent intent = new Intent(pc, JPWXFriendsPayActivity.class);
        intent.putExtra("bean", bean);
        intent.putExtra("mTime", mTime);
        intent.putExtra("pay_amount", payPrice);
        intent.putExtra("fromWhere",from);
        intent.putExtra("order_no", orderNo);
        pc.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sell_wx_friend_pay);
        getTitleBar().setTitle(R.string.sell_pay_text_title_wxfriendpay);
        mContext = this;
        Intent intent = getIntent();
        // Swipe-to-close is off, so leaving goes through onBackPressed and its routing.
        setSwipeBackEnable(false);
        if (intent != null) {
            bean = (WXFriendPayBean) intent.getSerializableExtra("bean");
            pay_amount = intent.getStringExtra("pay_amount");
            order_no = intent.getStringExtra("order_no");
            // A missing origin falls back to 0, which means back skips the order detail page.
            fromWhere = intent.getIntExtra("fromWhere",0);
        }
        initView();
        initDate();
    }

    private void initView() {
        topImg = (ImageView) findViewById(R.id.jp_wxfriend_pay_topimg);
        topTitle = (TextView) findViewById(R.id.jp_wxfriend_pay_tv_top_title);
        subTitle = (TextView) findViewById(R.id.jp_wxfriend_pay_tv_sub_tips);
        topTips = (TextView) findViewById(R.id.jp_wxfriend_pay_tv_top_tips);
        middleTips = (TextView) findViewById(R.id.jp_wxfriend_pay_tv_middle_tips);
        bottomTips = (TextView) findViewById(R.id.jp_wxfriend_pay_tv_bottom_tips);
        payPrice = (TextView) findViewById(R.id.jp_wxfriend_payprice);
        wxGoPay = (TextView) findViewById(R.id.jp_wxfriend_gopay);
        // Clicks on the pay button are handled in onClick below.
        wxGoPay.setOnClickListener(this);
    }


    private void initDate() {
        // With no bean, the views keep their layout contents and the price is not set either.
        if (bean != null) {
            topTitle.setText(bean.getTop_title());
            subTitle.setText(bean.getSub_title());
            // The default image is shown while loading and again if loading fails; a loaded bitmap
            // replaces it.
            GlideImageManager.getInstance().loadBitmap(mContext, bean.getTop_image(), new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    topImg.setImageBitmap(resource);
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    topImg.setImageDrawable(getResources().getDrawable(R.drawable.sell_wxfriend_toimage_default));
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    topImg.setImageDrawable(getResources().getDrawable(R.drawable.sell_wxfriend_toimage_default));
                }
            });
            List<String> list = bean.getIntroductionList();
            // The catch covers a null list and lists shorter than three entries: with two entries,
            // the top and middle tips are set and the bottom one keeps its layout text.
            try {
                if (!list.isEmpty()) {
                    topTips.setText(list.get(0));
                    middleTips.setText(list.get(1));
                    bottomTips.setText(list.get(2));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Example: an amount of "12.50" shows as "￥12.50"; the string is shown exactly as
            // passed, without formatting.
            payPrice.setText("￥" + pay_amount);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.jp_wxfriend_gopay) {
            // Without a bean there is nothing to share.
            if (bean == null)
                return;
            ShareBean shareBean = new ShareBean(mContext, bean.getShare_text(), bean.getShare_content(), bean.getShare_image(), bean.getShare_url());
            new JPShareController().shareToWeiXin(this, shareBean);
            // Every tap with a bean is logged under the order number, which is empty when the
            // screen was started through the shortcut.
            StatistFacade.logEventWithLabel("click_peerpayapply_sendpeerpay",order_no);
        }
    }

    /**
     * Title bar clicks get no action here.
     */
    @Override
    public void disposeTitleBarBtn(int viewId) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SellApiPrefs sellApiPrefs = SellApiPrefs.getInstance(getApplication());
        // Order of checks: a return URL wins when the flag is 1, then a pending H5 payment, then
        // the order detail page for origin 1; otherwise nothing runs beyond the inherited back
        // handling.
        if (1 == sellApiPrefs.getOrderFlag() && bean != null && !TextUtils.isEmpty(bean.getReturnUrl())) {
            Controller.openUrl(bean.getReturnUrl());
        } else {
            if(sellApiPrefs.getIsH5Pay()){
                SellUtils.payJump(this,sellApiPrefs.getCancelUrl());
                // Cleared after the jump so the flag does not stay set for a later back press.
                sellApiPrefs.setH5Pay(false);
            }else{
                if(fromWhere==1){
                    // Reopens order detail with argument 1, unlike the 2 that the interim screen
                    // passes.
                    OrderDetailActivityPresenter.startJPOrderDetailAct(mContext, order_no,1);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        // Calls run in this order: tracking with true, the page time from the inherited starttime
        // and endtime, then tracking with false for the same page name and order number.
        PageTrackManager.getInstance().track(true,pagename,order_no);
        StatistFacade.logPageTime(starttime, endtime);
        PageTrackManager.getInstance().track(false,pagename,order_no);
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        // Uses the same page name and order number as onPageEnd, so start and end reports match
        // for one visit.
        PageTrackManager.getInstance().track(true,pagename,order_no);
    }
}
