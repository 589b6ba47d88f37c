/*
 * Shows a membership card row with an HTML text and a badge drawn by IconTextView. setData stores
 * the content and jump URL and renders them. A click anywhere on the row logs the click_vip event
 * with goods_id, then opens the jump URL if there is one. cancelRequest cancels the pendingRequest
 * helper and clears it. The presenter is only stored.
 */
package com.pelvolin.ui.pintuan.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.pintuan.bean.VipInfoBean;
import com.pelvolin.ui.pintuan.mvp.PinTuanGoodsPresenter;
import com.pelvolin.ui.pintuan.timer.CountDownHelper;

/**
 * @describe 会员卡
 */

public class MembershipCardView extends RelativeLayout implements View.OnClickListener {
    private TextView textView;
    private IconTextView iconView;
    private String content;
    private String jumpUrl;
    private String goods_id;
    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }
    /**
     * Cleared to null by cancelRequest, so a second call does nothing.
     */
    private CountDownHelper pendingRequest;
    private PinTuanGoodsPresenter presenter;

    public void setPresenter(PinTuanGoodsPresenter presenter) {
        this.presenter = presenter;
    }
    public MembershipCardView(Context context) {
        super(context);
        initView();
    }

    public MembershipCardView(Context context,AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MembershipCardView(Context context,AttributeSet attrs,int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

   private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.pt_detail_membership_card_layout, this);
       iconView=(IconTextView) findViewById(R.id.membership_card_icon_new);
       textView = (TextView) findViewById(R.id.membership_card_text);
       setOnClickListener(this);
   }

   /**
    * vipInfo must be non-null. Empty content leaves the previous text in place.
    */
   public void setData(VipInfoBean vipInfo){
       content=vipInfo.getContent();
       jumpUrl=vipInfo.getJump_url();
       if(!TextUtils.isEmpty(content)) {
           textView.setText(Html.fromHtml(content));
       }
       // A 24dp minimum width keeps a badge with short text from collapsing.
       iconView.setMinimumWidth(MiscUtils.dpToPx(24));
       // A null icon leaves the badge unchanged, because both IconTextView.setData overloads
       // ignore null.
       iconView.setData(vipInfo.getIcon());
   }
    /**
     * 取消进行中的请求
     */
    public void cancelRequest(){
        if(pendingRequest!=null){
            pendingRequest.cancel();
            pendingRequest=null;
        }
    }
    @Override
    public void onClick(View v) {
        StatistFacade.logEventWithLabel("click_vip", goods_id);
        // With a null or empty jump URL the click is only logged.
        if(jumpUrl != null && !(TextUtils.isEmpty(jumpUrl))){
            Controller.openUrl(jumpUrl);
        }
    }
}
