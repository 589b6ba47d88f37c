/*
 * Shows a request for a WeChat friend to pay an order. The launcher packs a WXFriendPayBean, the
 * amount, a countdown value, the order number and the origin into the Intent, and onCreate reads
 * them back. initDate then fills the header image, three tip lines and the price, and starts a
 * DownTimerHandler countdown. Each tick rewrites the send button's label with the remaining
 * minutes and seconds, and when the countdown finishes the button stops taking clicks. Tapping the
 * button shares the bean's text, content, image and link to WeChat and logs the click, while page
 * statistics open in onResume and are reported in onPause.
 */
package com.pelvolin.sell;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.bean.ShareBean;
import com.pelvolin.sell.bean.WXFriendPayBean;
import com.pelvolin.sell.util.DownTimerHandler;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.swipebacklayout.BaseSwipeBackActivity;
import com.pelvolin.swipebacklayout.ShareBaseActivity;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.util.JPShareUtils;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.List;

public class JPWXFriendsPayActivity extends BaseSwipeBackActivity implements TitleBar.TitleItemClickLinstener,DownTimerHandler.OnDownTimeListener{
    /**
     * Title bar button presses have no effect on this screen.
     */
    @Override
    public void disposeTitleBarBtn(int id) {

    }
    /**
     * 微信好友付款金额
     */
    private TextView payPrice;
    /**
     * 微信好友付款提示语
     */
    private TextView topTitle,topTips,middleTips,bottomTips;
    /**
     * 分享到微信（付款）
     */
    private TextView wxGoPay;
    /**
     * 顶部图片
     */
    private ImageView topImg;

    /**
     * The same object as this, kept as an Activity for the image loader, the share utilities and
     * the statistics calls.
     */
    private Activity mContext;

    private WXFriendPayBean bean;

    private String pay_amount;


    /**
     * Countdown value handed unchanged to DownTimerHandler; it is 0 when the Intent lacks it.
     */
    private long mTime;

    /**
     * Page name sent with every page statistics call from onResume and onPause.
     */
    private String pagename="page_peerpay_apply";

    private String order_no;
    /**
     * 跳入WXFriendsPayActivity的源头(1：代表订单详情)
     */
    private int fromWhere=0;


    /**
     * The extra keys used here must match the ones onCreate reads back, and the bean must be
     * Serializable because it returns through getSerializableExtra.
     */
    public static void startWXFriendsPayAct(Activity activity,String pay_amount,long mTime,WXFriendPayBean bean,String order_no,int fromWhere){
        Intent intent = new Intent(activity, JPWXFriendsPayActivity.class);
        intent.putExtra("bean",bean);
        intent.putExtra("mTime",mTime);
        intent.putExtra("pay_amount",pay_amount);
        intent.putExtra("fromWhere",fromWhere);
        intent.putExtra("order_no",order_no);
        activity.startActivity(intent);
    }
    /**
     * Overload with an empty order number and origin 0, so pressing back just closes the screen
     * without reopening the order detail.
     */
    public static void startWXFriendsPayAct(Activity activity,String pay_amount,long mTime ,WXFriendPayBean bean){
        startWXFriendsPayAct(activity,pay_amount,mTime,bean,"",0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sell_wx_friend_pay);
        getTitleBar().showCenterText(R.string.sell_pay_text_title_wxfriendpay);
        mContext= JPWXFriendsPayActivity.this;
        Intent intent = getIntent();
        setSwipeBackEnable(false);
        if(intent != null){
            bean = (WXFriendPayBean) intent.getSerializableExtra("bean");
            pay_amount= intent.getStringExtra("pay_amount");
            mTime = intent.getLongExtra("mTime",0);
            order_no= intent.getStringExtra("order_no");
            fromWhere= intent.getIntExtra("fromWhere", 0);
        }
        // initView has to run before initDate, because initDate writes into the views that
        // initView looks up.
        initView();
        initDate();
    }

    private void initView() {
        topImg= (ImageView) findViewById(R.id.jp_wxfriend_pay_topimg);
        topTitle= (TextView) findViewById(R.id.jp_wxfriend_pay_tv_top_title);
        topTips= (TextView) findViewById(R.id.jp_wxfriend_pay_tv_top_tips);
        middleTips= (TextView) findViewById(R.id.jp_wxfriend_pay_tv_middle_tips);
        bottomTips= (TextView) findViewById(R.id.jp_wxfriend_pay_tv_bottom_tips);
        payPrice= (TextView) findViewById(R.id.jp_wxfriend_payprice);
        wxGoPay= (TextView) findViewById(R.id.jp_wxfriend_gopay);
        wxGoPay.setOnClickListener(this);
    }
    private void initDate() {
        // Without a bean nothing is filled in and the countdown never starts, so the button keeps
        // the text from its layout.
        if(bean!=null){
            topTitle.setText(bean.getTop_title());
            GlideImageManager.getInstance().loadImageAsBitmap(mContext,bean.getTop_image(), new SimpleTarget<Bitmap>() {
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
            List<String> introductionList= bean.getIntroductionList();
            // Entries 0, 1 and 2 go to the top, middle and bottom tips. With only two entries the
            // first two are set and get(2) throws, which the catch swallows, leaving the bottom
            // tip as it was. A null list is also caught here.
            try {
                if(!introductionList.isEmpty()){
                    topTips.setText(introductionList.get(0));
                    middleTips.setText(introductionList.get(1));
                    bottomTips.setText(introductionList.get(2));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // For example, a pay_amount of "19.90" is shown as "￥19.90".
            payPrice.setText("￥"+pay_amount);
            //设置递减的时间
            DownTimerHandler.getInstance().postHandler(mTime,this);
        }
    }
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.jp_wxfriend_gopay){
            // 去付款
            if(bean!=null){
                JPShareUtils share = JPShareUtils.getInstances(mContext);
                ShareBean shareBean= new ShareBean(mContext,bean.getShare_text(),bean.getShare_content(),bean.getShare_image(),bean.getShare_url());
                // This cast needs the activity to be a ShareBaseActivity at runtime.
                share.shareToWeiXin((ShareBaseActivity)mContext, shareBean);
                // Records the send click against this order number.
                JPStatistical.getInstance().actionStatist(mContext,"click_peerpayapply_sendpeerpay",order_no,source);

            }
        }
    }
    @Override
    public void onTick(String day, String hour, String minute,String second) {
        if(wxGoPay!=null){
            wxGoPay.setText("发送付款邀请"+"("+minute+":"+second+")");
        }
    }
    @Override
    public void onFinish(boolean autoStop) {
        if(wxGoPay!=null){
            wxGoPay.setText("去付款");
            wxGoPay.setClickable(false);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes this screen first. When the screen came from the order
        // detail (fromWhere 1), the order detail is then started again for the same order.
        if(fromWhere==1){
            JPOrderDetailActivity.startJPOrderDetailAct(mContext,order_no,1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page info is marked active again just before pageStatic reports the visit, and is
        // marked inactive afterwards until onResume.
        JPStatistParams.getInstance().setPageInfo(true, pagename,order_no,"");
        JPStatistical.getInstance().pageStatic(mContext,starttime, endtime, source);
        JPStatistParams.getInstance().setPageInfo(false,pagename,order_no,"");
    }
    @Override
    protected void onResume() {
        super.onResume();
        JPStatistParams.getInstance().setPageInfo(true,pagename,order_no,"");
    }


}
