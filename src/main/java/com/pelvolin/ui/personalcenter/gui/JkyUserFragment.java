/*
 * Drives the personal center screen: it inflates the layout, wires clicks and scrolling, and hands
 * data loading to a UserPresenter, which calls back through the UserContract.View methods to fill
 * the header, notice marquee, item container, side ad and red dots. Loading is requested again on
 * every resume and every time the fragment is shown after being hidden. Tagged events on two buses
 * trigger data refreshes, avatar reloads, a guide overlay and coupon tips; both buses are
 * registered in onCreateView and unregistered in onDestroy. Login state and session state are
 * checked separately: one picks the header content, the other picks the title bar style.
 */
package com.pelvolin.ui.personalcenter.gui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.AppEngine;
import com.base.http.Controller;
import com.base.http.MapBean;
import com.base.ib.bean.SlideBean;
import com.base.ib.bean.UserBean;
import com.base.ib.config.AppConfig;
import com.base.http.ContentLayout2;
import com.base.http.LogUtils;
import com.base.http.EventBusManager;
import com.base.ib.gui.BaseFragment;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.UserPrefs;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.ib.view.FlexiLayout;
import com.base.ib.view.HorizontalMarqueeView;
import com.base.image.imageLoader.GlideImageManager;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.rn.develop.DevelopSettingActivity;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.helper.GuideOverlays;
import com.pelvolin.ui.goodslist.bean.MultiBlockBean;
import com.pelvolin.ui.goodslist.view.SideAdView;
import com.pelvolin.ui.goodslist.view.StatusBarView;
import com.pelvolin.ui.login.gui.JPUserLoginActivity;
import com.pelvolin.ui.login.manager.JPLoginTask;
import com.pelvolin.ui.personalcenter.bean.JKYUserCenterCouponTipsEventBean;
import com.pelvolin.ui.personalcenter.bean.JPPersonalCenterBean;
import com.pelvolin.ui.personalcenter.bean.UserCenterBean;
import com.pelvolin.ui.personalcenter.manager.ReadCountMessageManager;
import com.pelvolin.ui.personalcenter.view.MemberInfoView;
import com.pelvolin.view.OverScrollView;
import com.pelvolin.ui.personalcenter.view.PersonalContainerView;
import com.pelvolin.ui.personalcenter.view.UserInfoView;
import com.pelvolin.ui.register.gui.JPRegisterActivity;
import com.pelvolin.ui.start.bean.SideAdBean;

import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class JkyUserFragment extends BaseFragment implements View.OnClickListener, FlexiLayout.OnFlexiScrollListener,UserContract.View {
    private static final String TAG = "JPUserFragment";

    private Activity mContext; //上下文对象
    private UserContract.Presenter mPresenter;

    private UserInfoView jp_user_loginsuccess; // 登录成功的头部内容

    private ImageView mMsgIcon; // 消息入口
    private ImageView mSettingIcon; // 设置入口
    private TextView mCenterText; // 页面名称

    private RelativeLayout user_login_layout; // 头部登录区域
    private LinearLayout jp_user_login_regres; //登录注册
    private TextView jp_user_tag; // 默认登录注册标签
    private String regcallbackurl; // 注册后的跳转地址
    /**
     * Message handed to the login screen; showRegTips sets it from every non-null map, so it can
     * become null.
     */
    private String noregmsg;

    private PersonalContainerView personal_container; // 包含了所有item的容器

    private HorizontalMarqueeView user_noticeview; //跑马灯

    private ImageView ivRedDot;
    private TextView tvRedDot;
    private StatusBarView mStatusBar; // 状态栏
    private View mTitleBar; // title
    private String page_name = "page_center";
    // 上一次点击的时间
    private long headClickPreTime;
    // 连续点击标题次数
    private int headClick = 0;
    private ImageView jp_user_iv_bg;// 背景图
    private SideAdView mAdView; // 侧边广告
    private RelativeLayout mRluser;

    private MemberInfoView mMemberInfoView;

    /**
     * Builds the fragment with an empty arguments bundle; this class reads no arguments from it.
     */
    public static BaseFragment newInstance() {
        BaseFragment mFragment = new JkyUserFragment();
        Bundle args = new Bundle();
        mFragment.setArguments(args);
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If a view from an earlier pass is still attached, it is detached from its parent before
        // a new one is inflated into the same field.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        view = inflater.inflate(R.layout.jky_user, container, false);
        mRluser = (RelativeLayout) view.findViewById(R.id.layout_user);
        mContext = getActivity();
        // Both buses are registered here and unregistered in onDestroy, so the Subscriber methods
        // below receive events only between those two points.
        EventBusManager.getInstance().register(this);
        EventBus.getDefault().register(this);
        initView();

        // The presenter is created and started only after initView, so every view field is already
        // set before the presenter can call back into this fragment.
        mPresenter = new UserPresenter(this);
        mPresenter.start();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.logVerbose(TAG, "onHiddenChanged" + hidden);
        // Data is reloaded each time the fragment becomes visible again, but not when it is being
        // hidden.
        if (!hidden) {
            mPresenter.requestData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.logVerbose(TAG, "onResume");
        mPresenter.requestData();
        // Login state is checked again on every resume, so a login or logout made while the
        // fragment was away shows up here.
        setLoginText();
        user_login_layout.setFocusable(true);
        user_login_layout.setFocusableInTouchMode(true);
        user_login_layout.requestFocus();
    }



    private void initView() {
        mAdView = (SideAdView) view.findViewById(R.id.user_slide_ad);
        mAdView.setType(1);

        mStatusBar = (StatusBarView) view.findViewById(R.id.mStatusBar);
        mTitleBar = view.findViewById(R.id.jp_user_title);
        mMsgIcon = (ImageView) view.findViewById(R.id.titlebar_lefticon);
        mSettingIcon = (ImageView) view.findViewById(R.id.jp_user_title_setting);
        mSettingIcon.setOnClickListener(this);
        // ****** 调试代码 ******
        if (AppConfig.isDebug) {
            mSettingIcon.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Intent intent = new Intent(getActivity(), DevelopSettingActivity.class);
                    Controller.startActivity(intent);
                    return true;
                }
            });
        }
        // ****** end 调试代码 ******

        mCenterText = (TextView) view.findViewById(R.id.jp_user_title_centerTV);
        mCenterText.setOnClickListener(this);

        // 消息
        view.findViewById(R.id.titlebar_leftRl).setOnClickListener(this);
        // 消息红点
        ivRedDot = (ImageView) view.findViewById(R.id.titlebar_reddot);
        tvRedDot = (TextView) view.findViewById(R.id.titlebar_tv_reddot);

        // 默认登录注册
        user_login_layout = (RelativeLayout) view.findViewById(R.id.user_login_layout);
        jp_user_login_regres = (LinearLayout) view.findViewById(R.id.jp_user_login_regres);
        view.findViewById(R.id.jp_user_login).setOnClickListener(this);
        view.findViewById(R.id.jp_user_register).setOnClickListener(this);
        jp_user_tag = (TextView) view.findViewById(R.id.jp_user_tag);

        jp_user_loginsuccess = (UserInfoView) view.findViewById(R.id.jp_user_loginsuccess);
        // 去掉OverscrollView的阴影
        OverScrollView overScrollView = (OverScrollView) view.findViewById(R.id.scroll_view);
        MiscUtils.disableOverScroll(overScrollView);

        // 滚动消息
        user_noticeview = (HorizontalMarqueeView) view.findViewById(R.id.user_noticeview);
        user_noticeview.setStatisticalMark("click_temai_center_notice");

        //会员中心
        mMemberInfoView = (MemberInfoView) view.findViewById(R.id.mMemberInfoView);
        //滑动监听
        FlexiLayout scrollView = (FlexiLayout) view.findViewById(R.id.jp_user_flexilayout);
        scrollView.setOnFlexiScrollListener(this);
        // 背景图
        jp_user_iv_bg = (ImageView) view.findViewById(R.id.jp_user_iv_bg);

        // 整个界面item
        personal_container = (PersonalContainerView) view.findViewById(R.id.personal_container);

    }

    /** 展示头部item、body部分item */
    @Override
    public void showData(List<JPPersonalCenterBean> data) {
        LogUtils.logVerbose(TAG, "showData# data=" + data);
        // 未出错则展示
        if (!data.isEmpty()) {
            personal_container.builderViews(data);
            setAvatar();
        }
    }

    // 设置头像
    private void setAvatar() {
        //设置会员信息头像
        mMemberInfoView.setAvatar();
        // 设置头像
        jp_user_loginsuccess.setAvatar();
    }

    /** 服务端公告信息 */
    @Override
    public void showNoticeView(Map<String, String> map) {
        // The marquee is shown only when the map exists and its txt entry is non-empty; otherwise
        // it is hidden entirely.
        if (map != null && !TextUtils.isEmpty(map.get("txt"))) {
            user_noticeview.setVisibility(View.VISIBLE);
            user_noticeview.setData(map);
        } else {
            user_noticeview.setVisibility(View.GONE);
        }
    }

    /** 未登录状态，设置是否展示注册按钮，展示注册按钮时可获取相关数据 */
    @Override
    public void showRegTips(Map<String, String> map) {

        // A null map changes nothing. regcallbackurl is updated only when regtips is non-empty, so
        // an earlier URL survives otherwise, while noregmsg is overwritten on every non-null map,
        // even with null. onClick reads both later.
        if (map != null) {
            if (!TextUtils.isEmpty(map.get("regtips"))) {
                jp_user_tag.setVisibility(View.VISIBLE);
                jp_user_tag.setText(map.get("regtips"));
                regcallbackurl = map.get("regcallbackurl");
            } else {
                jp_user_tag.setVisibility(View.GONE);
            }
            noregmsg = map.get("noregmsg");
        }

    }

    @Override
    public void updatePwdUI(boolean show) {
    }

    /** 设置会员信息 */
    @Override
    public void setGradeInfo(Map<String, String> map) {
        // The same grade map feeds both the member panel and the logged-in header, so both stay in
        // step whichever of them is visible.
        mMemberInfoView.setGradeInfo(map);
        jp_user_loginsuccess.setGradeInfo(map);
    }

    /** 设置是否登录，已登录展示相关用户信息头 */
    @Override
    public void setLoginText() {
        // Two separate checks: isLoggedIn picks between the login/register buttons and the user
        // info header, and hasSession below picks the title bar style and which header block is
        // shown.
        if (UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn()) {
            jp_user_login_regres.setVisibility(View.GONE);
            jp_user_loginsuccess.setVisibility(View.VISIBLE);
            setAvatar();
        } else {
            jp_user_login_regres.setVisibility(View.VISIBLE);
            jp_user_loginsuccess.setVisibility(View.GONE);
        }
        // With a session, the title bar is opaque white with grey text and icons, and the member
        // panel replaces the login area. Without one, the bar is fully transparent with white text
        // and icons over the background image: 0x00FFFFFF has zero alpha, and the status bar alpha
        // is set to 0 to match.
        if (GoodsListUtils.hasSession()) {
            mTitleBar.setBackgroundColor(0xffffffff);
            mStatusBar.resetStatusBar();
            mCenterText.setTextColor(0xff333333);
            mMsgIcon.setImageResource(R.drawable.topicon_msg_grey);
            mSettingIcon.setImageResource(R.drawable.topicon_setting_grey);
            user_login_layout.setVisibility(View.GONE);
            mMemberInfoView.setVisibility(View.VISIBLE);
            jp_user_iv_bg.setVisibility(View.GONE);
            ivRedDot.setBackgroundResource(R.drawable.jp_circle_white_stroke);
        } else {
            mTitleBar.setBackgroundColor(0x00FFFFFF);
            mStatusBar.setStatusBarColor(0xFFFFFF);
            mStatusBar.setStatusBarAlpha(0);
            mCenterText.setTextColor(0xffffffff);
            mMsgIcon.setImageResource(R.drawable.topicon_msg_white);
            mSettingIcon.setImageResource(R.drawable.topicon_setting);
            user_login_layout.setVisibility(View.VISIBLE);
            mMemberInfoView.setVisibility(View.GONE);
            jp_user_iv_bg.setVisibility(View.VISIBLE);
            ivRedDot.setBackgroundResource(R.drawable.jp_circle_red_stroke);
        }

    }

    @Override
    public void setUserInfo(UserCenterBean mUserCenterBean) {
        mMemberInfoView.setUserInfo(mUserCenterBean);
        jp_user_loginsuccess.setUserInfo(mUserCenterBean);
    }

    /**
     * 刷新红点数据
     */
    @Override
    public void initRedPoint() {

        // Red dots refresh only when the manager already holds a red bean; otherwise the dots
        // currently shown stay as they are.
        if (ReadCountMessageManager.getInstance().getPersonalCenterRedBean() != null) {
            personal_container.showRedDot(ReadCountMessageManager.getInstance().getPersonalCenterRedBean().getPersonalContent());
            mMemberInfoView.updateNumber();
        }
    }

    /** 设置消息红点可见性 */
    @Subscriber(tag = "updateRedDotVisible")
    @Override
    public void updateRedPointVisible(int visibility) {
        // The plain dot and the number badge are never shown together, so this path always hides
        // the number.
        ivRedDot.setVisibility(visibility);
        tvRedDot.setVisibility(View.GONE);
    }

    /** 更新消息红点未读消息数 */
    @Subscriber(tag = "updateRedPointNum")
    @Override
    public void updateRedPointNum(int num) {
        // A positive count shows the number badge with a 5 dp right margin, so 3 displays as "3";
        // zero or a negative count hides both the dot and the badge.
        ivRedDot.setVisibility(View.GONE);
        if (num > 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvRedDot
                    .getLayoutParams();
            params.rightMargin = MiscUtils.dpToPx(5.0f);
            tvRedDot.setLayoutParams(params);
            tvRedDot.setVisibility(View.VISIBLE);
            tvRedDot.setText(num + "");
        } else {
            tvRedDot.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSlideAd(com.pelvolin.ui.start.bean.SideAdBean mSideAdBean) {
        mAdView.setData(mSideAdBean);
    }

    @Override
    public void showMultiBlock(List<com.pelvolin.ui.goodslist.bean.MultiBlockBean> mMultiBlockList) {
        personal_container.setMultiBlockData(mMultiBlockList);
    }

    @Override
    public void updateHeadBg(List<SlideBean> slideList) {
        // Only the first slide's pic is used. A null or empty list, a null first slide or an empty
        // pic falls back to the bundled login background. The remote image arrives asynchronously
        // and is set only once Glide reports it ready.
        if (slideList != null && slideList.size() > 0 && slideList.get(0) != null && !TextUtils.isEmpty(slideList.get(0).pic)) {
            GlideImageManager.getInstance().loadBitmap(getActivity(), slideList.get(0).pic, new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                    jp_user_iv_bg.setImageBitmap(resource);
                }
            });
        } else {
            jp_user_iv_bg.setImageResource(R.drawable.user_login_bg);
        }
    }

    /**
     * Opened from the settings icon; it passes source "2" and the account title to the user info
     * screen, which is resolved by class name.
     */
    private void startUserInfoActivity() {
        Intent intent = Controller.createIntent("com.pelvolin.ui.personalcenter.gui.JPUserInfoActivity");
        intent.putExtra("source", "2");
        intent.putExtra("title", "我的帐户");
        Controller.startActivity(intent);
    }


    @Override
    public ContentLayout2 getContent() {
        return null;
    }

    @Override
    public void setPresenter(UserContract.Presenter presenter) {
        // Replaces the presenter created in onCreateView; later calls such as requestData go to
        // whichever presenter was set last.
        this.mPresenter = presenter;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 登录
            case R.id.jp_user_login:
                // noregmsg and regcallbackurl come from the last showRegTips call and may still be
                // null if it never ran or its map lacked them.
                JPUserLoginActivity.startUserLoginActivity(mContext, noregmsg);
                break;
            // 注册
            case R.id.jp_user_register:
                JPRegisterActivity.startJPRegisterActivity(mContext, true, regcallbackurl);
                StatistFacade.logEventWithLabel("click_center_reg", "");
                break;
            // 标题
            case R.id.jp_user_title_centerTV:
                // Hidden entry: ten title taps, each within 1000 ms of the one before, open the
                // hidden properties screen. A gap over one second resets the count before the
                // current tap is counted, so taps at 0, 800 and 2000 ms leave the count at 1.
                // After the screen opens, counting starts again from 0.
                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - headClickPreTime > 1000) {
                    headClick = 0;
                }
                headClickPreTime = currentTimeMillis;
                headClick++;
                if (headClick >= 10) {
                    headClick = 0;
                    Controller.startActivityByName(JPHiddenPropertiesActivity.class.getName());
                }
                break;
            // 设置
            case R.id.jp_user_title_setting:
                startUserInfoActivity();
                break;
            // 消息
            case R.id.titlebar_leftRl:
                Controller.startActivityByName("com.pelvolin.ui.message.gui.MessageListActivity");
                break;
            default:
                break;
        }
    }

    // 滑动监听
    @Override
    public void onScroll(int sY) {
        LogUtils.logWarning("feiye", "sY=" + sY);
        // Only a downward pull (positive sY) scales the background, and when sY drops back to 0 or
        // below, the last scale is kept. Scale is (height + sY) / height, so a 400 px image pulled
        // 100 px becomes 1.25. The pivot is at the top centre, so the image grows downward and to
        // both sides while its top edge stays fixed.
        if (sY > 0) {
            int height = jp_user_iv_bg.getHeight();
            int width = jp_user_iv_bg.getWidth();
            /* 缩放比例 = （原高度 + 滑动距离）/ 原高度 */
            float scales = (height + sY) * 1.0f / height;
            /* 这里设置图片X轴的中心点为 图片的中心 Y轴的中心点为顶部 */
            jp_user_iv_bg.setPivotY(0);
            jp_user_iv_bg.setPivotX(width / 2);
            jp_user_iv_bg.setScaleY(scales);
            jp_user_iv_bg.setScaleX(scales);
        }
    }


    /**
     * Runs on any UserBean event, since it has no tag; it ignores the event content and only asks
     * the presenter to fetch mobile info.
     */
    @Subscriber
    public void updateLoginUI(UserBean jpuseruserBean) {
        mPresenter.callMobileInfo();
    }

    @Subscriber(tag = "login_status_change")
    public void switchLoginStatus(int type) {
        // 请求新的数据
        mPresenter.requestPersonalData();
    }

    @Subscriber(tag = "sync_personal_center")
    public void syncPersonalCenter(int msg) {
        LogUtils.logVerbose(TAG, "syncPersonalCenter");
        // Nothing is refreshed while logged out; when logged in, both the personal data and the
        // stored user config are reloaded.
        if (UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn()) {
            // 请求用户信息
            mPresenter.requestPersonalData();
            // 刷新用户配置
            JPLoginTask.getInstance().getUserConfig(AppEngine.getApplication());
        }

    }

    @Subscriber(tag = "personal_center_sync")
    public void personalCenterSync(MapBean mapOld) {
        LogUtils.logVerbose(TAG, "personalCenterSync");
        // The map in the event is ignored; the event only triggers a reload of personal data and
        // of the unread message count.
        mPresenter.requestPersonalData();
        mPresenter.getNoReadCount();
    }

    @Subscriber(tag = "jky_personal_center_masking_tips")
    public void showMaskingView(View view) {
        // The event carries the view that the guide overlay should point at.
        GuideOverlays.showPersonalCenterGuide(getActivity(), view);
    }


    @Subscriber(tag = "JKYUserCenterCouponTipsEventBean")
    public void showCouponTips(JKYUserCenterCouponTipsEventBean eventBean) {
        String tag = eventBean.getItem();
        int x = eventBean.getLocx();
        int y = eventBean.getLocy();
        boolean show = eventBean.isShow();
        int screenW = eventBean.getContentSize();
        String mes = eventBean.getMsg();
        // At most one earlier tip with the same tag is removed, the first match found. A hide
        // event (show false) therefore only removes the tip, and a show event replaces it instead
        // of stacking a second one.
        for (int i = 0; i < mRluser.getChildCount(); i++) {
            View view = mRluser.getChildAt(i);
            if (tag.equals(view.getTag())) {
                mRluser.removeView(view);
                break;
            }
        }
        if (show) {
            View parentView = View.inflate(getContext(), R.layout.personal_center_coupon_tips, null);
            TextView textview = (TextView) parentView.findViewById(R.id.popupwindow_personal_center_coupon_tv);
            textview.setText(mes);
            // Measuring with UNSPECIFIED specs gives the text's natural width before the tip is
            // laid out, which is needed to centre it.
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            textview.measure(w, h);
            int themeW = textview.getMeasuredWidth();

            // The short screen side is split into screenW equal columns, and the tip is centred in
            // one of them and then shifted by x. Example: a short side of 1080 and screenW 4 give
            // a = 270; a text 100 px wide gives b = 85, so the left margin is 85 + x.
            int a = (int) (MiscUtils.getScreenShortSide() / screenW * 1.0);
            int b = ((a - themeW) / 2);
            int[] location = new int[2];
            // offset is the window y of the bottom of user_login_layout. Because the tip is placed
            // below that layout, subtracting offset turns the event's window y into a distance
            // from that bottom, and a fixed 65 dp is then added.
            user_login_layout.getLocationInWindow(location);
            int offset = location[1] + user_login_layout.getHeight();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.BELOW, user_login_layout.getId());
            layoutParams.leftMargin = b + x;
            layoutParams.topMargin = y - offset + MiscUtils.dpToPx(65.0f);

            parentView.setClickable(false);
            // The tag lets a later event for the same item find and remove this tip.
            parentView.setTag(tag);
            mRluser.addView(parentView, layoutParams);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
        EventBus.getDefault().unregister(this);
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

    @Subscriber(tag = "updateAvatar")
    public void updateAvatar(String base64) {
        setAvatar();
    }

}
