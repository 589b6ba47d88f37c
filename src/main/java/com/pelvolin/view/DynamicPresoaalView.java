/*
 * Builds a vertical list of personal-center rows from a JPPersonalCenterBean. initView walks the
 * bean's center columns in order and passes each one, with its index and a last-row flag, to
 * addPersonalView, which picks a layout by the column's type string. Type "7" gets an embedded
 * DynamicPresoaalTaoBaoView, "101" gets a full image banner, and other types get a standard row
 * with icon, title, explanation and a click handler chosen by type. Most handlers first call
 * isLogin, which opens the login screen when the shared JPAPP.isLogin flag is false. Type "30"
 * columns are kept in bean instead of being shown, and the coupon and customer-service labels are
 * kept in fields for later access.
 */
package com.pelvolin.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.bean.JPCenterColumnBean;
import com.pelvolin.bean.JPPersonalCenterBean;
import com.pelvolin.manager.UserRefreshRedCountManager;
import com.pelvolin.sell.SellCustomerServiceActivity;
import com.pelvolin.sell.SellOrderListActivity;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.JPBrowsRecordListActivity;
import com.pelvolin.ui.JPFavorListActivity;
import com.pelvolin.ui.JPMallAddressListActivity;
import com.pelvolin.ui.JPMyMessageActivity;
import com.pelvolin.ui.JPUserLoginActivity;
import com.pelvolin.ui.JPUserScoreActivity;
import com.pelvolin.ui.JPWebViewActivity;
import com.pelvolin.ui.statist.Utils.JPUmeng;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.ixrevia.jiukuaiyou.ui.R;

import java.util.List;

public class DynamicPresoaalView extends LinearLayout {


    /**
     * Assigned only by the single-argument constructor; the other two constructors leave it null.
     */
    private Context mcontext;
    /**
     * Size of the column list last given to initView; addPersonalView compares row indexes against
     * it to decide which row shows the bottom divider.
     */
    private int rowCount;
    /**
     * Holds the type "30" column, which carries data but gets no view; it stays null when no such
     * column exists, and a later "30" column replaces an earlier one.
     */
    public JPCenterColumnBean bean ;
    private Activity mActivity;

    private TextView userShoppingTime;

    public TextView getUserShoppingTime() {
        return userShoppingTime;
    }

    /**
     * Returns the customer-service label captured when a type "8" row was built, or null if no
     * such row has been built yet; the given activity is stored in mActivity as a side effect.
     */
    public TextView getTvCustomService(Activity mActivity) {
        this.mActivity = mActivity;
        return tvCustomService;
    }

    public void setUserShoppingTime(TextView userShoppingTime) {
        this.userShoppingTime = userShoppingTime;
    }

    public DynamicPresoaalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setOrientation(LinearLayout.VERTICAL);
    }

    public DynamicPresoaalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(LinearLayout.VERTICAL);
    }

    public DynamicPresoaalView(Context context) {
        super(context);
        mcontext = context;
        this.setOrientation(LinearLayout.VERTICAL);
    }
    /**
     * Columns are added in list order, and only the last one is flagged so that its divider line
     * is hidden. Example: three columns give the flags false, false, true for indexes 0, 1, 2. A
     * null column list adds nothing.
     */
    public void initView(JPPersonalCenterBean list){
        List<JPCenterColumnBean> centerColumn=list.getCenterColumn();
        if(null!=centerColumn){
            rowCount = centerColumn.size();
            for (int j = 0; j < rowCount; j++) {
                if (j == rowCount - 1) {
                    addPersonalView(centerColumn.get(j), true, j);
                } else {
                    addPersonalView(centerColumn.get(j), false,j);
                }
            }}

    }
    /**
     * Inflates one row for the column according to its type, wires its click handler and appends
     * it, except for type "30", which is only saved in bean. isGone is true only for the last row,
     * and j is the row's position in the list.
     */
    private void addPersonalView( final JPCenterColumnBean jpCenterColumnBean , boolean isGone, int j){
        View personalItemView = null;
        String type = jpCenterColumnBean.getType();
        // an item without a type has no view to add
        if(null == type ){
            return;
        }
        if("7".equals(type)){
            //淘宝订单
            personalItemView = LayoutInflater.from(getContext()).inflate(R.layout.jp_user_personal_taobao_item, null);
            // The embedded view fills its own sub-rows from the column's sub list.
            DynamicPresoaalTaoBaoView taobaoItem = (DynamicPresoaalTaoBaoView)personalItemView.findViewById(R.id.jp_personal_llroot);
            taobaoItem.initView(jpCenterColumnBean.getSub());

            View lineView = personalItemView.findViewById(R.id.jp_taobao_item_bottom_line);
            if(isGone) {
                lineView.setVisibility(View.GONE);
            }
            ImageView taobaoLogo = (ImageView)personalItemView.findViewById(R.id.jp_user_logo);
            // The logo loads only when a URL is present; otherwise the layout's default image
            // stays.
            if(!TextUtils.isEmpty(jpCenterColumnBean.getLogo())) {
                GlideImageManager.getInstance().displayImage(getContext(),jpCenterColumnBean.getLogo(),
                        5,taobaoLogo);
            }
        }else if("101".equals(type)){
            personalItemView = LayoutInflater.from(getContext()).inflate(R.layout.jp_personal_item_img, null);
            ImageView img = (ImageView)personalItemView.findViewById(R.id.jp_user_personal_img);

            if(!TextUtils.isEmpty(jpCenterColumnBean.getLogo())) {
                GlideImageManager.getInstance().displayImage(getContext(),jpCenterColumnBean.getLogo(),
                        1,img);
            }

            // Without a link, the banner is not clickable.
            if(!TextUtils.isEmpty(jpCenterColumnBean.getLink()) ){
                img.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JPWebViewActivity.startWebViewAct(getContext(), jpCenterColumnBean.getLink(), 0, false, -1);
                    }
                });
            }
        }else{
            // Every other type shares the standard row layout, including "30" and any unrecognized
            // type.
            personalItemView = LayoutInflater.from(getContext()).inflate(R.layout.jp_user_presonal_item, null);
            RelativeLayout itemRootView = (RelativeLayout)personalItemView.findViewById(R.id.jp_user_item_root);
            itemRootView.setBackgroundResource(com.pelvolin.lib.R.drawable.jp_dialog_itembg);

            View lineView_bottom = personalItemView.findViewById(R.id.jp_user_item_bottom_line);
            View lineView_top = personalItemView.findViewById(R.id.jp_user_item_top_line);
            View lineView_center = personalItemView.findViewById(R.id.jp_user_item_center_line);
            // The top line shows only for the first row and the bottom line only for the last row,
            // so a single-row list shows both lines.
            if(j == 0) {
                lineView_top.setVisibility(View.VISIBLE);
            }else{
                lineView_top.setVisibility(View.GONE);
            }

            if(j == rowCount -1) {
                lineView_bottom.setVisibility(View.VISIBLE);
            }else{
                lineView_bottom.setVisibility(View.GONE);
            }
            // For the last row the center line is hidden, so only the bottom line closes the list.
            if(isGone) {
                lineView_center.setVisibility(View.GONE);
            }

            ImageView imgLogo = (ImageView)personalItemView.findViewById(R.id.jp_user_persoal_logo);
            TextView title = (TextView)personalItemView.findViewById(R.id.jp_user_persoal_title);
            title.setText(jpCenterColumnBean.getTitle());
            TextView lable = (TextView)personalItemView.findViewById(R.id.jp_user_personal_lable);
            lable.setText(jpCenterColumnBean.getExplain());
            // Stays null for types with no matching branch; it is used only when the column has no
            // logo URL.
            Drawable drawable = null ;
            if("1".equals(jpCenterColumnBean.getType())){ //我的收藏
                drawable = getResources().getDrawable(com.pelvolin.lib.R.drawable.my_love);
                itemRootView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each guarded handler opens its screen only when isLogin returns true;
                        // otherwise isLogin has already started the login screen and the tap ends
                        // there.
                        if(isLogin()){
                            JPUmeng.getInstance().onEvent(getContext(), "Favorite_Set");
                            JPFavorListActivity.startFavorListAct(((Activity)getContext()));
                            setStatistical(jpCenterColumnBean);
                        }
                    }
                });
            }else if("2".equals(jpCenterColumnBean.getType())){ //我的积分
                drawable = getResources().getDrawable(com.pelvolin.lib.R.drawable.my_score);
                itemRootView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The score event is recorded before the login check, so it is logged even
                        // for users who are not logged in.
                        JPUmeng.getInstance().onEvent(getContext(), "User_Score_Touch");
                        if(isLogin()){
                            JPUserScoreActivity.startScoreAct((Activity) getContext());
                            setStatistical(jpCenterColumnBean);
                        }
                    }
                });
            }else if("3".equals(jpCenterColumnBean.getType())){ //我的地址
                drawable = getResources().getDrawable(com.pelvolin.lib.R.drawable.my_address);
                itemRootView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(isLogin()){
                            JPMallAddressListActivity.startAddressListAct((Activity) getContext(), null, true, -1,0);
                            setStatistical(jpCenterColumnBean);
                        }
                    }
                });
            }else if("4".equals(jpCenterColumnBean.getType())){ //全部订单
                drawable = getResources().getDrawable(com.pelvolin.lib.R.drawable.my_order);
                itemRootView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(isLogin()){
                            SellOrderListActivity.startJPOrderListAct((Activity) getContext(), 0, "0");
                            setStatistical(jpCenterColumnBean);
                        }
                    }
                });
            }else if("5".equals(jpCenterColumnBean.getType())){ //我的优惠券

                // Kept in a field and tagged "tvCouponNumber" so that other code can reach the
                // coupon label either way.
                tvCouponNumber = (TextView) personalItemView.findViewById(R.id.jp_tv_coupon_lable);
                tvCouponNumber.setTag("tvCouponNumber");
                drawable = getResources().getDrawable(com.pelvolin.lib.R.drawable.my_crash);
                itemRootView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(isLogin()){
                            Controller.startActivity("com.pelvolin.ui.action.JPCouponActivity");
                            setStatistical(jpCenterColumnBean);
                        }
                    }
                });
            }else if("7".equals(jpCenterColumnBean.getType())){ //我的淘宝订单
                drawable = getResources().getDrawable(R.drawable.my_taobao);
            }else if("8".equals(jpCenterColumnBean.getType())){ //联系客服
                drawable = getResources().getDrawable(com.pelvolin.lib.R.drawable.my_customer_service);
                // Kept in a field and tagged so that getTvCustomService and tag lookups can reach
                // this label after the list is built.
                tvCustomService = (TextView) personalItemView.findViewById(R.id.jp_tv_custome_lable);
                tvCustomService.setTag("tvCustomService");
                itemRootView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url ;
                        // A non-empty link from the column overrides the built-in help page
                        // address.
                        if(!TextUtils.isEmpty(jpCenterColumnBean.getLink())) {
                            url = jpCenterColumnBean.getLink();
                        } else {
                            url = "http://m.shop.example/help/customer";
                        }
                        // Unlike most rows, the customer-service page opens without a login check.
                        JPWebViewActivity.startWebViewCustomAct((Activity) getContext(), url, 0, false, -1, "0", "", false, UserRefreshRedCountManager.REFRESH_USER_REDCOUNT);
                    }
                });
            }else if("14".equals(jpCenterColumnBean.getType())){ //关于我们
                drawable = getResources().getDrawable(com.pelvolin.lib.R.drawable.my_about);
                itemRootView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JPWebViewActivity.startWebViewAct(getContext(), "http://m.shop.example/about/company", 0, false, 0);
                    }
                });
            }else if("10".equals(jpCenterColumnBean.getType())){ //消息中心
                drawable = getResources().getDrawable(com.pelvolin.lib.R.drawable.my_message);
                itemRootView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(isLogin()){
                            JPMyMessageActivity.startMyMessageAct(((Activity)getContext()));
                        }
                    }
                });
            }else if("15".equals(jpCenterColumnBean.getType())){   //最近浏览
                drawable = getResources().getDrawable(com.pelvolin.lib.R.drawable.my_brows);
                itemRootView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JPBrowsRecordListActivity.startBrowsRecordAct((Activity)getContext());
                    }

                });
            }else if("18".equals(jpCenterColumnBean.getType())){ //退换货
                drawable = getResources().getDrawable(com.pelvolin.lib.R.drawable.my_afterservice);
                itemRootView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if(isLogin()){
                            SellCustomerServiceActivity.startSellCustomerServiceAct(getContext());
                        }

                    }
                });
            }

            else if("100".equals(jpCenterColumnBean.getType())){ //广告位
                // This placeholder shows only when the column has no logo URL, because the shared
                // logo step below replaces it whenever a URL exists.
                drawable = getResources().getDrawable(com.pelvolin.sell.R.drawable.personal_center_defaultlogo);
                if(!TextUtils.isEmpty(jpCenterColumnBean.getLogo())) {
                    GlideImageManager.getInstance().displayImage(getContext(),jpCenterColumnBean.getLogo(),
                            5,imgLogo);
                }
                // Without a link, the ad row gets no click handler.
                if(!TextUtils.isEmpty(jpCenterColumnBean.getLink())){
                    itemRootView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            JPWebViewActivity.startWebViewAct(getContext(), jpCenterColumnBean.getLink(), 0, false, -1);
                            setStatistical(jpCenterColumnBean);
                        }
                    });
                }
            }
            // A logo URL always overrides the per-type drawable; when there is neither, the icon
            // is given a null drawable.
            if(!TextUtils.isEmpty(jpCenterColumnBean.getLogo())) {
                GlideImageManager.getInstance().displayImage(getContext(),jpCenterColumnBean.getLogo(),
                        5,imgLogo);
            }else{
                imgLogo.setImageDrawable(drawable);
            }
        }

        // 30 不做任何显示，只保存数据
        if("30".equals(type)){
            // Type "30" rows are inflated like unknown types but never added, so only the column
            // data survives.
            this.bean= jpCenterColumnBean;
        }else{
            addView(personalItemView);
        }

    }

    private void setStatistical(JPCenterColumnBean jpCenterColumnBean) {
    }

    private TextView tvCustomService;
    private TextView tvCouponNumber;
    /**
     * Starts the login screen when the shared JPAPP.isLogin flag is false, then returns that flag.
     * The call does not wait for login to finish, so a tap that triggers login gets false. The
     * cast requires the view's context to be an Activity.
     */
    public boolean isLogin() {
        if(!JPAPP.isLogin) {
            JPUserLoginActivity.startUserLoginActivity((Activity) getContext());
        }
        return JPAPP.isLogin;
    }

    public JPCenterColumnBean getBean() {
        return bean;
    }
}
