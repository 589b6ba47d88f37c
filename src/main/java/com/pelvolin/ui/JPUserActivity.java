/*
 * Shows the personal center screen: a login/register bar or the logged-in user's name, a vertical
 * list of menu sections with a horizontal strip of sub-items, and badges for customer service,
 * unpaid orders, coupons and logistics. On creation the list is drawn at once, from the cached
 * "member/personal/center" response or, when nothing is cached, from a bundled asset file. A
 * network request then redraws it, and when the user is logged in its callback chains into the
 * unread-count request that fills the badges. Badge TextViews are found by tag only after initView
 * builds the list, so the badge setters do nothing while those views are still null. The activity
 * registers with the login and red-count refresh managers in onCreate and unregisters in
 * onDestroy, and the @Subscriber methods handle login changes and red-count changes.
 */
package com.pelvolin.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvolin.bean.JPPersonalCenterBean;
import com.base.http.MapBean;
import com.pelvolin.bean.UserBean;
import com.pelvolin.db.JPDBUtils;
import com.pelvolin.manager.LoginRefreshManager;
import com.pelvolin.manager.ReadCountMessageManager;
import com.pelvolin.manager.UserManager;
import com.pelvolin.manager.UserRefreshRedCountManager;
import com.pelvolin.manager.core.CacheManager;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.net.UserNet;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.util.JPLog;
import com.pelvolin.ui.statist.Utils.JPUmeng;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;
import com.pelvolin.view.DynamicPresoaalItemHView;
import com.pelvolin.view.DynamicPresoaalView;
import com.ixrevia.jiukuaiyou.ui.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

public class JPUserActivity extends BaseActivity {

    /**
     * Page key passed to JPStatistParams in onResume and onPause.
     */
    private String                          page_name = "page_center";
    private Context                         mContext;

    private LinearLayout                    unLoginView;

    private RelativeLayout                  jp_user_loginsuccess;
    private TextView                        jp_user_username;

    private TextView                        jp_user_login;
    private TextView                        jp_user_register;
    private LinearLayout                    jp_user_login_regres;
    private TextView                        setPwd;

    private ImageView                       titleBack;
    private ImageView                       titleSetting;

    private DynamicPresoaalItemHView        jp_user_horizontal_root;
    private LinearLayout                    jp_user_ll_list;

    /**
     * True from onCreate until list data has been applied from the cache or the network; showData
     * draws only while it is true.
     */
    private boolean                         isInit;
    /**
     * Fallback list parsed from the bundled asset, used only when no cached response exists.
     */
    private List<JPPersonalCenterBean>      personalCenteList;

    private RelativeLayout                  mainLayout;

    private TextView                        tvCustomService;
    private TextView                        tvOrderNumber;
    private TextView                        tvCouponNumber;
    private TextView                        tvLogisticNumber;

    /**
     * Handles of the unread-count and list requests; a new request starts only when the previous
     * handle is null or FINISHED, so repeated triggers do not stack duplicate requests.
     */
    private AsyncTask<Void, Void, MapBean>  task;
    private AsyncTask<Void, Void, MapBean>  personalDatatask;

    /**
     * Read from the launch intent; nonzero means the screen was opened from a push notification,
     * which changes back navigation and whether the source is reported in statistics.
     */
    private int push_noti = 0;

    private JPDBUtils db;

    /**
     * Plain launch carrying no push data, so push_noti stays 0 and source is read as null in init.
     */
    public static void startUserAct(Context mContext, boolean canShowMenu) {
        Intent intent = new Intent(mContext, JPUserActivity.class);
        intent.putExtra("canShowMenu", canShowMenu);
        mContext.startActivity(intent);
    }

    /**
     * 跳转到个人中心
     * @param push_noti PUSH推送
     */
    public static Intent getUserActIntent(Context mContext, int push_noti, boolean canShowMenu, String source) {
        Intent intent = new Intent(mContext, JPUserActivity.class);
        intent.putExtra("canShowMenu", canShowMenu);
        // Only push launches get FLAG_ACTIVITY_NEW_TASK plus the push_noti and source extras; with
        // push_noti 0 the intent carries only canShowMenu.
        if (push_noti != 0) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("push_noti", push_noti);
            intent.putExtra("source", source);
        }
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_user);

        // Registration links this activity to login and red-count refresh events; onDestroy undoes
        // both.
        LoginRefreshManager.getInstance().register(this);
        UserRefreshRedCountManager.getInstance().register(this);

        mContext = this;

        db = JPDBUtils.getInstance();

        isInit = true;

        UserRefreshRedCountManager.getInstance().register(this);

        // Order matters: init binds the views and reads push_noti and source, showData fills the
        // list from cache or asset, and getPersonalData's reply later replaces that list.
        init();
        showData();
        getPersonalData();

        // Decides whether the set-password link is shown.
        callMobileInfo();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the login section every time the screen returns, for example after the login
        // screen finishes.
        setLoginText();
        unLoginView.setFocusable(true);
        unLoginView.setFocusableInTouchMode(true);
        unLoginView.requestFocus();

        // Marks the page as shown for statistics; onPause sends the matching false.
        JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
    }

    ///////////////////////////////
    //      网络请求  开始
    ///////////////////////////////
    private void getNoReadCount() {
        // Skips when an earlier unread-count request is still pending or running.
        if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
            JPLog.i("devuser", "》》--getData requestData");
            task = ReadCountMessageManager.getInstance().requestMessageData("Message/getNoReadCount", callBack);
        }
    }

    /**
     消息接口回调
     */
    CallBack<MapBean> callBack = new CallBack<MapBean>() {
        @Override
        public void callBack(MapBean response) {
            // "1000" is the success code: success updates three badges and leaves the logistics
            // badge as it is, while any other code clears all four.
            if ("1000".equals(response.getCode())) {
                initCustomService(response.getString("feedbackUnread"));
                initNoPayOrder(response.getString("nopaynumber"));
                initCouponNumber(response.getString("couponnum"));
            }
            else {
                initCustomService("");
                initNoPayOrder("");
                initCouponNumber("");
                initLogistic("");
            }
        }

    };

    /**
     * 个人中心列表数据 网络请求
     */
    CallBack<MapBean> personalDatacallBack = new CallBack<MapBean>() {
        @Override
        public void callBack(MapBean response) {
            if ("1000".equals(response.getCode())) {
                // The "data" entry is expected to hold already parsed JPPersonalCenterBean
                // objects.
                List<JPPersonalCenterBean> list = (List<JPPersonalCenterBean>) response.getOfType("data");
                // Clearing isInit even for an empty list stops showData from drawing cached data
                // afterward; an empty list keeps whatever is already on screen.
                isInit = false;
                if (!JPUtils.getInstance().isEmpty(list)) {
                    initView(list);
                }
            }

            // Badge counts are requested here, after the list and its badge views exist, and only
            // while logged in; this runs whatever code the list request returned.
            if (JPAPP.isLogin) {
                getNoReadCount();
            }
        }

    };

    /**
     * 优惠券数量
     * @param couponnum
     */
    public void initCouponNumber(String couponnum) {
        if (tvCouponNumber != null) {
            // Example: "3" shows "3张可用"; null, "" or "0" hides the badge.
            if ((!TextUtils.isEmpty(couponnum)) && (!"0".equals(couponnum))) {
                tvCouponNumber.setVisibility(View.VISIBLE);
                tvCouponNumber.setText(couponnum+"张可用");
            }
            else {
                tvCouponNumber.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 客服消息提示
     * @param feedbackUnread
     */
    public void initCustomService(String feedbackUnread) {
        if (tvCustomService != null) {
            // Any nonzero count sets the circle drawable as background, with no number text; an
            // empty or "0" value removes the background through resource id 0.
            if ((!TextUtils.isEmpty(feedbackUnread)) && (!"0".equals(feedbackUnread))) {
                tvCustomService.setBackgroundResource(com.pelvolin.lib.R.drawable.jp_custom_circle_bg);
            }
            else {
                tvCustomService.setBackgroundResource(0);
            }
        }
    }

    public void initNoPayOrder(String nopayNumber) {
        if (tvOrderNumber != null) {
            // Same visibility rule as the coupon badge, but the raw count is shown inside a
            // circle, for example "2".
            if ((!TextUtils.isEmpty(nopayNumber)) && (!"0".equals(nopayNumber))) {
                tvOrderNumber.setVisibility(View.VISIBLE);
                tvOrderNumber.setBackgroundResource(com.pelvolin.lib.R.drawable.jp_user_nopay_circle);
                tvOrderNumber.setText(nopayNumber);
            }
            else {
                tvOrderNumber.setVisibility(View.GONE);
            }
        }
    }

    public void initLogistic(String logisticNumber) {
        if (tvLogisticNumber != null) {
            // Logistics badge follows the unpaid-order rule.
            if ((!TextUtils.isEmpty(logisticNumber)) && (!"0".equals(logisticNumber))) {
                tvLogisticNumber.setVisibility(View.VISIBLE);
                tvLogisticNumber.setBackgroundResource(com.pelvolin.lib.R.drawable.jp_user_nopay_circle);
                tvLogisticNumber.setText(logisticNumber);
            }
            else {
                tvLogisticNumber.setVisibility(View.GONE);
            }
        }
    }
    ///////////////////////////////
    //      网络请求  结束
    ///////////////////////////////

    @Override
    protected void onPause() {
        super.onPause();
        // The page is marked shown, its statistics are sent, and only then marked hidden; the
        // source is reported only when push_noti is 1 and is cleared so later pauses of this
        // instance report none.
        JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
        statistical.pageStatic(mContext, starttime, endtime, push_noti == 1 ? source : "");
        JPStatistParams.getInstance().setPageInfo(false, page_name, "", "");
        source = "";
    }

    /**
     * Handles a UserBean event after a login change: updates the name and the set-password link,
     * then refreshes the badges.
     */
    @Subscriber
    public void updateLoginUI(UserBean bean) {
        callMobileInfo();
        getNoReadCount();
    }

    /**
     * 红点变化
     * @param tag
     */
    @Subscriber(tag = "UserRedCountChange")
    public void updateRedCount(String tag) {
        // Badge counts are refreshed only while logged in.
        if (JPAPP.isLogin)    getNoReadCount();
    }

    /**
     * For a logged-in user with a stored mobile number, asks the server whether that number has a
     * password; every other case hides the set-password link.
     */
    private void callMobileInfo() {
        if (JPAPP.isLogin) {
            setLoginText();
            String mobile = UserPrefs.getInstance(this).getMobile();
            if (!TextUtils.isEmpty(mobile)) {
                getMobileInfo(mobile);
            }
            else {
                hideSetPwd();
            }
        }
        else {
            hideSetPwd();
        }
    }

    private void showSetPwd() {
        setPwd.setVisibility(View.VISIBLE);
    }

    private void hideSetPwd() {
        setPwd.setVisibility(View.GONE);
    }

    /**
     * 通过手机号获取用户信息
     * @param mobile
     */
    private void getMobileInfo(String mobile) {
        UserManager.getInstance().requestRegistInfoByMobile(mobile, "", new BaseCallBack() {
            @Override
            public void handleResponse(String code, MapBean response) {
                // Only responses that handle() does not take over are examined here.
                if (!handle(code, response)) {
                    String msg = response.getMsg();
                    if ("1000".equals(code)) {
                        String is_reg = response.getString("is_reg");
                        String is_passwd_set = response.getString("is_passwd_set");
                        // The link shows only when is_reg is "1" and is_passwd_set is non-empty
                        // and not "1", for example "0"; other values of is_reg hide it, while an
                        // empty is_reg leaves it unchanged.
                        if (!TextUtils.isEmpty(is_reg)) {
                            if ("1".equals(is_reg)) {
                                if (!TextUtils.isEmpty(is_passwd_set)) {
                                    if ("1".equals(is_passwd_set)) {
                                        hideSetPwd();
                                    }
                                    else {
                                        showSetPwd();
                                    }
                                }
                                else {
                                    hideSetPwd();
                                }
                            }
                            else {
                                hideSetPwd();
                            }
                        }
                    }
                    else {
                        // Any other code shows the server's message as a toast.
                        JPUtils.getInstance().showShort(msg, mContext);
                    }
                }
            }
        });
    }

    private void init() {

        Intent in = getIntent();
        // push_noti defaults to 0; source is null when the intent came from startUserAct.
        push_noti = in.getIntExtra("push_noti", 0);
        source = in.getStringExtra("source");

        mainLayout = (RelativeLayout) findViewById(R.id.jp_user_main_layout);
        // From KitKat on, the root layout is padded by the status bar height and tinting is
        // switched off, so content starts below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mainLayout.setPadding(0, mTintManager.getConfig().getStatusBarHeight(), 0, 0);
            mTintManager.setStatusBarTintEnabled(false);
        }

        titleBack = (ImageView) findViewById(R.id.jp_user_title_back);
        titleSetting = (ImageView) findViewById(R.id.jp_user_title_setting);

        // Clicks on every bound view are dispatched through onClick.
        titleBack.setOnClickListener(this);
        titleSetting.setOnClickListener(this);

        unLoginView = (LinearLayout) findViewById(R.id.jp_user_unLoginView);
        jp_user_login_regres = (LinearLayout) findViewById(R.id.jp_user_login_regres);

        jp_user_login = (TextView) findViewById(R.id.jp_user_login);
        jp_user_login.setOnClickListener(this);

        jp_user_register = (TextView) findViewById(R.id.jp_user_register);
        jp_user_register.setOnClickListener(this);

        jp_user_loginsuccess = (RelativeLayout) findViewById(R.id.jp_user_loginsuccess);
        jp_user_loginsuccess.setOnClickListener(this);

        jp_user_username = (TextView) findViewById(R.id.jp_user_username);

        jp_user_horizontal_root = (DynamicPresoaalItemHView) findViewById(R.id.jp_user_horizontal_root);

        setPwd = (TextView) findViewById(R.id.jp_user_set_pwd);
        setPwd.setOnClickListener(this);

        ScrollView sv = (ScrollView) findViewById(R.id.scroll_view);
        JPUtils.getInstance().setOverScrollMode(sv);
        jp_user_ll_list = (LinearLayout) findViewById(R.id.jp_user_ll_list);
    }

    /**
     * Switches between the login/register bar and the username panel; the logged-out branch also
     * clears all four badges and hides the set-password link.
     */
    public void setLoginText() {
        if (JPAPP.isLogin) {
            jp_user_login_regres.setVisibility(View.GONE);
            jp_user_loginsuccess.setVisibility(View.VISIBLE);
            jp_user_username.setText(JPAPP.username);
        } else {
            jp_user_login_regres.setVisibility(View.VISIBLE);
            jp_user_loginsuccess.setVisibility(View.GONE);
            initCustomService("");
            initNoPayOrder("");
            initCouponNumber("");
            initLogistic("");
            hideSetPwd();
        }
        setFavorCount();
    }

    public void setFavorCount() {
        // Only when logged out and a "fac_favor" record exists is that record updated to 1.
        if (!JPAPP.isLogin && db.searchFac("fac_favor")) {
            db.updateNewFac("fac_favor", 1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回按钮
            case R.id.jp_user_title_back:
                finish();
                break;

            //设置按钮
            case R.id.jp_user_title_setting:
                JPSettingActivity.startSettingAct(this);
                break;

            case R.id.jp_user_login:    //点击登录
                JPUserLoginActivity.startUserLoginActivity(this);
                break;

            //注册
            case R.id.jp_user_register:
                JPUserRegisterPhoneActivity.startUserRegisterPhoneAct(this, 0);
                JPStatistical.getInstance().actionStatist(mContext, "click_center_reg", "", source);
                break;

            case R.id.jp_user_loginsuccess: //点击用户信息
                JPUmeng.getInstance().onEvent(mContext, "Avatar_Touch");
                JPUserInfoActivity.startUserInfoAct(this);
                break;

            // Opens password setup with the stored mobile number and the current uid.
            case R.id.jp_user_set_pwd:
                String mobile = UserPrefs.getInstance(this).getMobile();
                JPSetLoginPwdActivity.startSetLoginPwdActivity(this, "", mobile, JPAPP.uid);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes this screen; a push launch (push_noti > 0) then also opens
        // the main activity.
        if (push_noti > 0) {
            JPMainActivity.startMainAct(this);
        }
    }

    private void showData() {
        // A cached response wins when present, and isInit is cleared even if its list is empty;
        // without a cache the asset list is drawn and isInit stays true.
        if (isInit) {
            MapBean responseMap = (MapBean) CacheManager.get("member/personal/center");
            if (responseMap != null) {
                List<JPPersonalCenterBean> list = (List<JPPersonalCenterBean>) responseMap.getOfType("data");
                isInit = false;
                if (!JPUtils.getInstance().isEmpty(list)) {
                    initView(list);
                }
            }
            else {
                initPersonalList();
                initView(personalCenteList);
            }
        }
    }

    private void getPersonalData() {
        // Same re-entry guard as getNoReadCount.
        if (personalDatatask == null || AsyncTask.Status.FINISHED.equals(personalDatatask.getStatus())) {
            personalDatatask = UserManager.getInstance().requestPersonalData(personalDatacallBack);
        }
    }

    /**
     * 初始化个人中心列表
     */
    private void initPersonalList() {
        personalCenteList = new ArrayList<JPPersonalCenterBean>();
        // Reads the bundled asset as UTF-8 text; on a JSONException the trace is printed and the
        // list stays empty, which initView then ignores.
        String date = JPUtils.getInstance().ReadAssetsDate(mContext, "userPersonCenter.txt", "UTF-8");
        try {
            personalCenteList = UserNet.parseListPersonalCenter(new JSONObject(date));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 根据  List<JPPersonalCenterBean> 个人中心列表数据  初始化View
     * @param list
     */
    public void initView(List<JPPersonalCenterBean> list) {
        // An empty list leaves the current views untouched; otherwise both containers are cleared
        // so a redraw replaces the sections instead of appending to them.
        if (!list.isEmpty()) {
            jp_user_ll_list.removeAllViews();
            jp_user_horizontal_root.removeAllViews();

            for (int i = 0; i < list.size(); i++) {
                DynamicPresoaalView itemView = new DynamicPresoaalView(mContext);
                itemView.setBackgroundResource(com.pelvolin.lib.R.drawable.common_pelvolin_ll_bg);
                itemView.initView(list.get(i));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Each section gets a 14dp bottom gap, converted to pixels for the screen density.
                params.bottomMargin = Utils.getInstance().dip2px(mContext, 14.0F);
                jp_user_ll_list.addView(itemView, params);

                // The horizontal strip is given this activity and initialised again for every
                // section that has sub-items.
                if (itemView.getBean() != null) {
                    if (!JPUtils.getInstance().isEmpty(itemView.getBean().getSub())) {
                        jp_user_horizontal_root.setACActivity(this);
                        jp_user_horizontal_root.initView(itemView.getBean().getSub());
                    }
                }
            }
            // Badge views are looked up again after the rebuild because the old ones were removed;
            // a missing tag yields null, and the matching setter then does nothing.
            tvCustomService = (TextView) jp_user_ll_list.findViewWithTag("tvCustomService");
            tvOrderNumber = (TextView) jp_user_horizontal_root.findViewWithTag("tvOrderNumber");
            tvCouponNumber = (TextView) jp_user_ll_list.findViewWithTag("tvCouponNumber");
            tvLogisticNumber = (TextView) jp_user_horizontal_root.findViewWithTag("tvOrderlogistic");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends both registrations made in onCreate.
        LoginRefreshManager.getInstance().unRegister(this);
        UserRefreshRedCountManager.getInstance().unRegister(this);
    }
}
