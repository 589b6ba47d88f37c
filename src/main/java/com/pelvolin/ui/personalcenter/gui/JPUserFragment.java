/*
 * Shows the user center screen as the view half of a presenter contract. onCreateView inflates the
 * layout, wires the click targets, then builds and starts a UserPresenter. The presenter pushes
 * results back through showData, showNoticeView, showRegTips, setGradeInfo, updateHeadBg and the
 * red-dot methods. Login state is read from UserPrefs on every call, so the same methods switch
 * between the login/register panel and the signed-in header. Event-bus subscribers, onResume and
 * onHiddenChanged ask the presenter for fresh data. Child views inside personal_container are then
 * refreshed by looking them up by tag.
 */
package com.pelvolin.ui.personalcenter.gui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.AppEngine;
import com.base.http.CacheManager2;
import com.base.http.ContentLayout2;
import com.base.http.Controller;
import com.base.http.EventBusManager;
import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.ib.bean.SlideBean;
import com.base.ib.bean.UserBean;
import com.base.ib.config.AppConfig;
import com.base.ib.gui.BaseFragment;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.statist.StatistFacade;
import com.base.ib.statist.analytics.AnalyticsTracker;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.UserPrefs;
import com.base.ib.view.FlexiLayout;
import com.base.ib.view.HorizontalMarqueeView;
import com.base.ib.view.RoundAngleImageView;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.rn.develop.DevelopSettingActivity;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.MultiBlockBean;
import com.pelvolin.ui.goodslist.view.SideAdView;
import com.pelvolin.ui.login.gui.JPUserLoginActivity;
import com.pelvolin.ui.personalcenter.bean.JPPersonalCenterBean;
import com.pelvolin.ui.personalcenter.bean.PersonRedDot;
import com.pelvolin.ui.personalcenter.bean.UserCenterBean;
import com.pelvolin.ui.personalcenter.manager.ReadCountMessageManager;
import com.pelvolin.ui.personalcenter.manager.UserRefreshRedCountManager;
import com.pelvolin.ui.personalcenter.view.CollectTrackView;
import com.pelvolin.view.OverScrollView;
import com.pelvolin.ui.personalcenter.view.PersonalContainerView;
import com.pelvolin.ui.personalcenter.view.PersonalOrderView;
import com.pelvolin.ui.personalcenter.view.VipCardView;
import com.pelvolin.ui.personalcenter.view.WalletCorrelationView;
import com.pelvolin.ui.register.gui.JPRegisterActivity;
import com.pelvolin.ui.start.bean.SideAdBean;

import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Fragment that also listens for clicks, for the FlexiLayout scroll offset that stretches the
 * header image, and for presenter callbacks. Most fields are view references filled once in
 * initView and used by the callbacks afterwards.
 */
public class JPUserFragment extends BaseFragment implements View.OnClickListener,FlexiLayout.OnFlexiScrollListener,UserContract.View{
    private static final String TAG = "JPUserFragment";
    private Activity mContext ;
    private String page_name = "page_center";
    private RelativeLayout user_login_layout;
    private LinearLayout jp_user_login_regres;
    private TextView jp_user_tag;
    private String regcallbackurl;
    private String noregmsg;

    private RelativeLayout jp_user_loginsuccess;
    private TextView jp_user_username;
    private TextView gradeText;
    private HorizontalMarqueeView user_noticeview;
    private View gradeRedDot;
    private ImageView ivRedDot;
    private TextView tvRedDot;
    /**
     * True when opened from the personal center page, false when hosted as a main tab; it selects
     * the title bar layout and is forwarded to the presenter and to the account screen.
     */
    private boolean isPelvolin;
    private ImageView jp_user_iv_bg;//顶部轮播背景
    private RoundAngleImageView avatar;
    private ImageView vipIconIv;//头像旁边的vip图标

    private PersonalContainerView personal_container;
    private VipCardView vip_card;

    /**
     * Replaced by a new UserPresenter in each onCreateView, so a presenter given earlier through
     * setPresenter does not survive view creation.
     */
    private UserContract.Presenter mPresenter;

    /**
     * The "isPelvolin" key must match the one read in onCreate.
     */
    public static BaseFragment newInstance(boolean isPelvolin){
        JPUserFragment fragment = new JPUserFragment();
        Bundle data = new Bundle();
        data.putBoolean("isPelvolin", isPelvolin);
        fragment.setArguments(data);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        // getArguments() must be non-null here, which holds when the fragment is built through
        // newInstance; a missing key reads as false, giving the main-tab layout.
        isPelvolin = data.getBoolean("isPelvolin");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If a view from an earlier onCreateView is still attached, it is detached from its parent
        // before the replacement is inflated into the field.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        view = inflater.inflate(R.layout.jp_user, container, false);
        // mContext must be set before initView and the presenter run, because the callbacks pass
        // it to UserPrefs, Glide and the activity starters.
        mContext = getActivity();
        // Three buses are registered here and each is unregistered in onDestroy; the @Subscriber
        // methods below receive events only between those two points.
        EventBusManager.getInstance().register(this);//注册全局总线
        EventBus.getDefault().register(this);
        UserRefreshRedCountManager.getInstance().register(this);
        initView();
        // This replaces any presenter passed in earlier through setPresenter, and it receives the
        // isPelvolin flag before start() is called.
        mPresenter = new UserPresenter(this);
        mPresenter.isPelvolin(isPelvolin);
        mPresenter.start();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.logVerbose(TAG, "onHiddenChanged" + hidden);
        // Hiding and showing a fragment through a transaction does not call onResume, so the data
        // refresh is repeated here when the fragment becomes visible again.
        if(hidden == false) {
            mPresenter.requestData();//刷新数据
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.logVerbose(TAG, "onResume");
        // Each resume re-reads login state and repaints the header and the child views from cached
        // data, while the presenter request fetches new data in the background.
        mPresenter.requestData();//刷新数据
        setLoginText();
        user_login_layout.setFocusable(true);
        user_login_layout.setFocusableInTouchMode(true);
        user_login_layout.requestFocus();

        updateTrackView();
        updateWalletView();
        updateOrderNum();
        updateVipCard();
    }

    private SideAdView mAdView;
    private void initView() {
        mAdView = (SideAdView)view.findViewById(R.id.user_slide_ad);
        // Type 1 is passed straight to SideAdView; its meaning lives in that class.
        mAdView.setType(1);
        View jp_user_title_setting = view.findViewById(R.id.jp_user_title_setting);
        jp_user_title_setting.setOnClickListener(this);
        // The long-press shortcut to the developer settings is attached only in debug builds; a
        // normal click on the same view still opens the settings screen.
        if(AppConfig.isDebug){
            view.findViewById(R.id.jp_user_title_setting).setOnLongClickListener(new View.OnLongClickListener(){
                @Override
                public boolean onLongClick(View v) {
                    //开发者选项
                    Controller.startActivity(new Intent(getActivity(), DevelopSettingActivity.class));
                    return true;
                }
            });
        }

        View titlebarBack = view.findViewById(R.id.titlebar_back);
        titlebarBack.setOnClickListener(this);
        View titlebarLeftRl = view.findViewById(R.id.titlebar_leftRl);
        titlebarLeftRl.setOnClickListener(this);
        // Exactly one of the back button and the left message entry is visible. In the isPelvolin
        // layout the settings icon is INVISIBLE rather than GONE, so it keeps its space in the
        // title bar.
        if(isPelvolin){//个人中心页面进入
            titlebarBack.setVisibility(View.VISIBLE);
            titlebarLeftRl.setVisibility(View.GONE);
            jp_user_title_setting.setVisibility(View.INVISIBLE);
        } else {//主tab进入
            titlebarBack.setVisibility(View.GONE);
            titlebarLeftRl.setVisibility(View.VISIBLE);
            jp_user_title_setting.setVisibility(View.VISIBLE);
        }
        ivRedDot = (ImageView) view.findViewById(R.id.titlebar_reddot);
        tvRedDot = (TextView) view.findViewById(R.id.titlebar_tv_reddot);
        user_login_layout = (RelativeLayout)view.findViewById(R.id.user_login_layout);
        jp_user_login_regres = (LinearLayout)view.findViewById(R.id.jp_user_login_regres);
        view.findViewById(R.id.jp_user_login).setOnClickListener(this);//登陆
        view.findViewById(R.id.jp_user_register).setOnClickListener(this);//注册

        jp_user_tag = (TextView)view.findViewById(R.id.jp_user_tag);
        jp_user_loginsuccess = (RelativeLayout)view.findViewById(R.id.jp_user_loginsuccess);
        jp_user_loginsuccess.setOnClickListener(this);//用户信息
        view.findViewById(R.id.avatar_bg).setOnClickListener(this);//用户头像

        jp_user_username = (TextView) view.findViewById(R.id.jp_user_username);
        jp_user_username.setOnClickListener(this);//用户昵称
        view.findViewById(R.id.user_info).setOnClickListener(this);//账号
        gradeText = (TextView) view.findViewById(R.id.gradeText);
        vipIconIv = (ImageView) view.findViewById(R.id.vipIconIv);
        gradeRedDot = view.findViewById(R.id.member_dot);

        OverScrollView scroll_view = (OverScrollView)view.findViewById(R.id.scroll_view);
        // Over-scroll is turned off on the scroll view; the header stretch comes from
        // FlexiLayout's onScroll callback instead.
        MiscUtils.disableOverScroll(scroll_view);
        user_noticeview = (HorizontalMarqueeView)view.findViewById(R.id.user_noticeview);
        user_noticeview.setStatisticalMark("click_temai_center_notice");

        FlexiLayout flexiLayout = (FlexiLayout) view.findViewById(R.id.jp_user_flexilayout);
        flexiLayout.setOnFlexiScrollListener(this);

        jp_user_iv_bg = (ImageView) view.findViewById(R.id.jp_user_iv_bg);//顶部轮播背景
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) jp_user_iv_bg.getLayoutParams();
        // The background covers the 138dp header plus the status bar so the image extends under
        // it. For example, at density 3 with a 75px status bar: 414 + 75 = 489px.
        params.height = MiscUtils.dpToPx(138) + MiscUtils.getStatusBarHeight();
        jp_user_iv_bg.setLayoutParams(params);
        avatar = (RoundAngleImageView) view.findViewById(R.id.avatar);//用户头像

        personal_container = (PersonalContainerView)view.findViewById(R.id.personal_container);
        vip_card = (VipCardView)view.findViewById(R.id.vip_card);

        TextView jp_user_title_centerTV = (TextView) view.findViewById(R.id.jp_user_title_centerTV);
        jp_user_title_centerTV.setOnClickListener(this);
        if (isPelvolin) {
            jp_user_title_centerTV.setText("示例个人中心");
        }
    }

    @Override
    public void showData(List<JPPersonalCenterBean> list) {
        // list must be non-null. An empty list leaves the existing blocks and avatar untouched, so
        // a failed or empty response does not blank the page.
        if(!list.isEmpty()) {
            personal_container.builderViews(list);
            setAvatar();
        }
    }

    /**
     * Loads the avatar URL from UserPrefs only when logged in. The default icon shows while
     * loading, on failure and when logged out, and a decoded bitmap replaces it on success.
     */
    private void setAvatar() {
        String avatar_Str = UserPrefs.getInstance(mContext).getAvatar();
        LogUtils.logVerbose(TAG, "change setAvatar = " + avatar_Str);
        if(UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn()){
            GlideImageManager.getInstance().loadBitmap(mContext, avatar_Str, new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    avatar.setImageBitmap(resource);
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    avatar.setImageResource(R.drawable.info_icon_p);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    avatar.setImageResource(R.drawable.info_icon_p);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                    super.onLoadCleared(placeholder);
                }
            });
        }else {
            avatar.setImageResource(R.drawable.info_icon_p);
        }
    }

    @Override
    public void showNoticeView(Map<String, String> map) {
        // The notice bar is shown only when the map has a non-empty "txt" entry; a null map or
        // blank text hides it.
        if (map != null && !TextUtils.isEmpty(map.get("txt"))) {
            user_noticeview.setVisibility(View.VISIBLE);
            user_noticeview.setData(map);
        }else {
            user_noticeview.setVisibility(View.GONE);
        }
    }

    @Override
    public void showRegTips(Map<String, String> map) {
        if (map != null ) {
            // regcallbackurl is updated only when a tip is present, so it keeps its previous value
            // otherwise. noregmsg is overwritten for any non-null map, even with null, and both
            // are read later by the login and register clicks.
            if(!TextUtils.isEmpty(map.get("regtips"))){
                jp_user_tag.setVisibility(View.VISIBLE);
                jp_user_tag.setText(map.get("regtips"));
                regcallbackurl = map.get("regcallbackurl");
            }else {
                jp_user_tag.setVisibility(View.GONE);
            }
            noregmsg = map.get("noregmsg");
        }
    }

    @Override
    public void setGradeInfo(Map<String, String> gradeMap) {
        // Does nothing when logged out; setLoginText handles the logged-out panel.
        if(UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn()){
            jp_user_login_regres.setVisibility(View.GONE);
            jp_user_loginsuccess.setVisibility(View.VISIBLE);
            jp_user_username.setText(UserPrefs.getInstance(mContext).getUsername());
            // A null map, a missing key or a blank grade_name all hide both the grade text and the
            // VIP icon.
            if (gradeMap == null || !gradeMap.containsKey("grade_name") || TextUtils.isEmpty(gradeMap.get("grade_name"))) {
                gradeText.setVisibility(View.GONE);
                vipIconIv.setVisibility(View.GONE);
            } else {
                String subIconUrl = gradeMap.get("grade_icon");
                // The icon is loaded only for a non-empty grade_icon; with a blank one its
                // visibility is left as it was.
                if(!TextUtils.isEmpty(subIconUrl)){
                    vipIconIv.setVisibility(View.VISIBLE);
                    GlideImageManager.getInstance().loadImage(this, subIconUrl, 3, vipIconIv);
                }
                gradeText.setVisibility(View.VISIBLE);
                // grade_type is saved to UserPrefs, and grade_url is stored in the view tag so the
                // shared onClickListener can read it back on tap.
                UserPrefs.getInstance(getContext()).setUserVipGrade(gradeMap.get("grade_type"));
                gradeText.setText(gradeMap.get("grade_name")+" ");
                gradeText.setTag(gradeMap.get("grade_url"));
                gradeText.setOnClickListener(onClickListener);
            }
        }
    }

    /**
     * Reads the URL from the tapped view's tag; String.valueOf turns a null tag into the text
     * "null". It also hides the member red dot before opening the URL.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String url = String.valueOf(v.getTag());
            StatistFacade.logEventWithLabel("click_viplvl_icon","");
            gradeRedDot.setVisibility(View.GONE);
            Controller.openUrl(url);
        }
    };

    @Override
    public void setLoginText() {
        // Login state decides which header panel is visible. The logged-out branch also clears all
        // red dots and the cached count.
        if(UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn()){
            jp_user_login_regres.setVisibility(View.GONE);
            jp_user_loginsuccess.setVisibility(View.VISIBLE);
            jp_user_username.setText(UserPrefs.getInstance(mContext).getUsername());
        }else {
            jp_user_login_regres.setVisibility(View.VISIBLE);
            jp_user_loginsuccess.setVisibility(View.GONE);
            resetRedPoint();
        }
    }

    @Override
    public void setUserInfo(UserCenterBean bean) {}

    @Override
    public void updatePwdUI(boolean isHasPassword) {}

    /**
     * Called on logout. It refreshes each child view so it can redraw for the logged-out state,
     * hides the container's dot labels, and removes the cached "number_reddot" entry.
     */
    private void resetRedPoint() {
        //隐藏 个人中心 红点
        updateOrderNum();
        updateTrackView();
        updateWalletView();
        updateVipCard();
        personal_container.hideRedDotLabel();
        CacheManager2.remove("number_reddot");//删除缓存
    }

    /**
     * 根据缓存计算各红点显示
     */
    @Override
    public void initRedPoint() {
        LogUtils.logVerbose(TAG, "initRedPoint");
        // The red-dot bean comes from ReadCountMessageManager's cache. When it is null the grade
        // dot and container dots are left alone, but the child views below are still refreshed.
        if(ReadCountMessageManager.getInstance().getPersonalCenterRedBean() != null){
            initMemberClub(ReadCountMessageManager.getInstance().getPersonalCenterRedBean().getIsGradeRedVis());
            List<PersonRedDot> personalContentMap = ReadCountMessageManager.getInstance().getPersonalCenterRedBean().getPersonalContent();
            personal_container.showRedDot(personalContentMap);
        }
        updateOrderNum();
        updateTrackView();
        updateWalletView();
        updateVipCard();
    }

    @Override
    @Subscriber(tag = "updateRedDotVisible")
    public void updateRedPointVisible(int isVisible) {
        // isVisible is passed straight to setVisibility, so callers must post a View visibility
        // constant such as View.VISIBLE or View.GONE. The number badge is hidden because only one
        // indicator shows at a time.
        ivRedDot.setVisibility(isVisible);
        tvRedDot.setVisibility(View.GONE);
    }

    @Override
    @Subscriber(tag = "updateRedPointNum")
    public void updateRedPointNum(int number) {
        ivRedDot.setVisibility(View.GONE);
        // A positive count shows the number badge with a 5dp right margin, for example 3 shows
        // "3". Zero or a negative count hides it, and the plain dot is hidden in every case.
        if (number > 0) {
            RelativeLayout.LayoutParams mRLParams = (RelativeLayout.LayoutParams) tvRedDot.getLayoutParams();
            mRLParams.rightMargin = MiscUtils.dpToPx(5);
            tvRedDot.setLayoutParams(mRLParams);
            tvRedDot.setVisibility(View.VISIBLE);
            tvRedDot.setText(number + "");
        } else {
            tvRedDot.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSlideAd(SideAdBean sideAd) {
        mAdView.setData(sideAd);
    }

    @Override
    public void showMultiBlock(List<MultiBlockBean> multiBlock) {
        personal_container.setMultiBlockData(multiBlock);
    }

    @Override
    public void updateHeadBg(final List<SlideBean> slideList) {
        // Only the first slide's pic is used. A null or empty list, a null first slide or a blank
        // pic falls back to the bundled background.
        if(slideList != null && slideList.size() > 0 && slideList.get(0) != null && !TextUtils.isEmpty(slideList.get(0).pic)){
            GlideImageManager.getInstance().loadBitmap(getActivity(), slideList.get(0).pic, new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    jp_user_iv_bg.setImageBitmap(resource);
                }
            });
        }else {
            jp_user_iv_bg.setImageResource(R.drawable.user_login_bg);
        }
    }

    public void updateOrderNum() {
        // Children are found by tag inside personal_container. The instanceof check makes this a
        // no-op when the block has not been built yet or is a different view type; the same
        // pattern holds for the track and wallet updates.
        View view = personal_container.findViewWithTag("order_item_tag");
        if(view instanceof PersonalOrderView){
            ((PersonalOrderView)view).updateOrderNumber();
        }
    }

    public void updateTrackView() {
        View view = personal_container.findViewWithTag("collectTrackView");
        if(view instanceof CollectTrackView){
            ((CollectTrackView)view).updateTrackView();
        }
    }

    public void updateWalletView() {
        View view = personal_container.findViewWithTag("wallet_item_tag");
        if(view instanceof WalletCorrelationView){
            ((WalletCorrelationView)view).updateTrackView();
        }
    }

    private void updateVipCard(){
        // The card stays hidden when logged out or when no red-dot bean is cached. When the bean
        // exists but has no vip map, the card keeps its current visibility. A present map rebuilds
        // the card, stores vip_status in UserPrefs and starts the shake.
        if(UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn()){//已登陆
            if(ReadCountMessageManager.getInstance().getPersonalCenterRedBean() != null){
                Map<String, String> data = ReadCountMessageManager.getInstance().getPersonalCenterRedBean().getVip_list_map();
                if(data != null){
                    vip_card.setVisibility(View.VISIBLE);
                    vip_card.builderView(data);
                    String status = data.get("vip_status");
                    UserPrefs.getInstance(getContext()).setUserVipStatus(status);
                    vipCardShake();
                }
            }else { //未返回vip数据
                vip_card.setVisibility(View.GONE);
            }
        }else {//未登陆
            vip_card.setVisibility(View.GONE);
        }
    }

    private void vipCardShake(){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vip_card.getLayoutParams();
        // Negative margins push the card 20dp past the right edge and 2dp past the bottom, and it
        // is tilted 8 degrees.
        params.setMargins(0, 0, -MiscUtils.dpToPx(20), -MiscUtils.dpToPx(2));

        vip_card.setRotation(8);
        vip_card.setAlpha(0.99f);

        // Moves the card from 0 to 5dp down in 750ms. repeatCount 5 with REVERSE gives six passes
        // that alternate direction, about 4.5 seconds in total, ending back at the start position.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, MiscUtils.dpToPx(5));
        animation.setInterpolator(new LinearInterpolator());

        animation.setDuration(750);
        animation.setRepeatCount(5);
        animation.setRepeatMode(Animation.REVERSE);
        vip_card.startAnimation(animation);
    }

    private void startUserInfoActivity() {
        // The account screen is started by class name. source "2" and the isPelvolin flag are
        // passed through as extras.
        Intent intent = Controller.createIntent("com.pelvolin.ui.personalcenter.gui.JPUserInfoActivity");
        intent.putExtra("source", "2");
        intent.putExtra("title", "我的帐户");
        intent.putExtra("isPelvolin", isPelvolin);
        Controller.startActivity(intent);
    }

    public void initMemberClub(int isVisible) {
        if(gradeRedDot != null){
            // Only 0 hides and 1 shows the member-club dot; any other value leaves it unchanged.
            // The null check covers calls made before initView has run.
            if(isVisible == 0){
                gradeRedDot.setVisibility(View.GONE);
            }else if(isVisible == 1){
                gradeRedDot.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public ContentLayout2 getContent() {
        return null;
    }

    @Override
    public void setPresenter(UserContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jp_user_login:
                JPUserLoginActivity.startUserLoginActivity(mContext, noregmsg);
                break;
            case R.id.jp_user_register:
                JPRegisterActivity.startJPRegisterActivity(mContext, true, regcallbackurl);
                StatistFacade.logEventWithLabel("click_center_reg","");
                break;
            case R.id.jp_user_loginsuccess:
                startUserInfoActivity();
                AnalyticsTracker.getInstance().trackEventId(mContext, "Avatar_Touch");
                break;
            case R.id.jp_user_title_setting:
                StatistFacade.logEventWithLabel("click_center_item","set");
                JPSettingActivity.startSettingAct(mContext);
                break;
            case R.id.avatar_bg:
                startUserInfoActivity();
                StatistFacade.logEventWithLabel("click_center_pic","");
                break;
            case R.id.user_info://我的帐户
                StatistFacade.logEventWithLabel("click_center_item","myaccount");
                startUserInfoActivity();
                break;
            case R.id.jp_user_username:
                StatistFacade.logEventWithLabel("click_center_item","nickname");
                startUserInfoActivity();
                break;
            case R.id.jp_user_title_centerTV:
                // Ten taps on the title open the hidden properties screen, each tap within 1000ms
                // of the previous one. A longer gap resets the count to 0 before this tap is
                // added, so it starts a new run at 1. The count returns to 0 after the screen
                // opens.
                long thisClickTimer = System.currentTimeMillis();
                if ((thisClickTimer - headClickPreTime) > 1000) {
                    headClick = 0;
                }
                headClickPreTime = thisClickTimer;
                headClick++;
                if (headClick >= 10) {
                    headClick = 0;
                    Controller.startActivityByName(JPHiddenPropertiesActivity.class.getName());
                }
                break;
            case R.id.titlebar_back:
                // Finishes the host activity only when the fragment's context is an Activity;
                // otherwise the tap does nothing.
                if(getContext() instanceof Activity){
                    ((Activity)getContext()).finish();
                }
                break;
            case R.id.titlebar_leftRl:
                Controller.startActivityByName("com.pelvolin.ui.message.gui.MessageListActivity");
                break;
        }
    }
    private long headClickPreTime;
    private int headClick = 0;

    @Override
    public void onScroll(int scrollY) {
        LogUtils.logWarning("feiye","sY="+scrollY);
        if (scrollY <= 0) {
        } else {
            // Scales the header image from its top-center pivot so it grows downward and sideways.
            // For example, height 300 and scrollY 60 give 360 / 300 = 1.2 on both axes. A zero or
            // negative offset leaves the current scale unchanged.
            int ivHeight = jp_user_iv_bg.getHeight();
            int ivWidth = jp_user_iv_bg.getWidth();
            float addHeight = ivHeight + scrollY;
            float scale = addHeight * 1.0f / ivHeight;
            jp_user_iv_bg.setPivotY(0);
            jp_user_iv_bg.setPivotX(ivWidth/2);
            jp_user_iv_bg.setScaleY(scale);
            jp_user_iv_bg.setScaleX(scale);
        }
    }

    //初始化页面信息
    @Subscriber
    public void updateLoginUI(UserBean event){
        // Triggered by any posted UserBean, such as after login. It asks for the mobile info and
        // the personal-center red-dot data.
        mPresenter.callMobileInfo();//调用手机号码
        mPresenter.requestPersonalData();//个人中心红点请求数据
    }

    @Subscriber(tag = "UserRedCountChange")
    public void updateRedCount(String data) {
        // The unread count is requested only while logged in; RefreshRedCount below follows the
        // same rule under a different tag.
        if(UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn()){
            mPresenter.getNoReadCount();
        }
    }

    @Subscriber(tag = "RefreshRedCount")
    public void freshRedCount(String data) {
        if(UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn()){
            mPresenter.getNoReadCount();
        }
    }

    @Subscriber(tag = "personal_center_sync")
    public void personalCenterSync(MapBean mapBean) {
        // Unlike the tag handlers above, this sync requests both the personal data and the unread
        // count whatever the login state.
        mPresenter.requestPersonalData();
        mPresenter.getNoReadCount();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
        EventBus.getDefault().unregister(this);
        UserRefreshRedCountManager.getInstance().unRegister(this);
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        // Reports the start of page_center to the page tracker with an empty extra argument.
        PageTrackManager.getInstance().trackPage(true, page_name, "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().trackPage(true, page_name, "");
        StatistFacade.logEvent(starttime,endtime);
        PageTrackManager.getInstance().trackPage(false, page_name, "");
    }

    @Subscriber(tag = "updateAvatar")
    public void updateAvatar(String data) {
        // Posted after the avatar changes. It reloads the URL from UserPrefs instead of using the
        // posted string.
        setAvatar();
    }
}
