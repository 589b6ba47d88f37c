/*
 * Shows the daily check-in page: a row of seven point circles with day labels beneath, a progress
 * line, the check-in button, the task reward badge and two point-mall entries. onCreate builds the
 * views through init(), onResume fetches menu data, and login events rebuild the button, task
 * badge and circles. A check-in tap runs getJDdata, whose callback redraws the button and circles
 * from the returned state. The day window, the line width and the circle styles each read the same
 * fields: days, startDay and the global JPAPP login and sign flags. So initSignDaysAndStartDay
 * must run before the other two.
 */
package com.pelvolin.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.ui.activitycenter.gui.adapter.JPSignMenuAdapter;
import com.pelvolin.bean.JPSignMenuBean;
import com.base.http.MapBean;
import com.pelvolin.bean.UserBean;
import com.pelvolin.manager.LoginRefreshManager;
import com.pelvolin.manager.SignManager;
import com.pelvolin.manager.SignPushManager;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.manager.core.PreferencesManager;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.ui.score.JPIntegralMallActivity;
import com.pelvolin.util.JPDialogUtils;
import com.pelvolin.util.JPLog;
import com.pelvolin.ui.statist.Utils.JPUmeng;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.UserPrefs;
import com.base.ib.view.JPListView;
import com.base.ib.view.MyScrollView;
import com.ixrevia.jiukuaiyou.ui.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.simple.eventbus.Subscriber;

/**
 * Also acts as the click listener for its own views, because init() passes this to each
 * setOnClickListener. It also handles title bar button callbacks through disposeTitleBarBtn.
 */
public class JPSignActivity extends BaseActivity implements TitleBar.TitleItemClickLinstener {

    /**
     * Page identifier passed to JPStatistParams on resume and pause.
     */
    private String page_name = "page_check";
    private Context mContext;
    private MyScrollView scroll;//滑动控件

    private TextView score_all;//我的积分
    private TextView sign_count;//签到按钮
    /**
     * The unsigned text colors and background are captured once in init(), so setJDView can
     * restore them after the grey signed style has replaced them.
     */
    private ColorStateList signCountTextColors;//签到按钮未签到文字颜色
    private Drawable signCountBackground;//签到按钮未签到背景
    private LinearLayout signScoreLL;
    private LinearLayout signDaysLL;
    /**
     * One circle per visible day, index 0 to COUNT-1. Each view's tag holds its index.
     */
    private TextView[] scoreView;
    private TextView[] daysView;
    private JPListView signListView;
    private JPSignMenuAdapter signMenuAdapter;
    private TextView signedLineView;
    /**
     * Side of each square circle in pixels, computed in initSignProgressStatus from the screen
     * width.
     */
    private int itemWidth;// 每个按钮的宽度
    private static final int COUNT = 7;
    /**
     * Signed-day count parsed from UserPrefs. It decides the visible window, the line width and
     * which circles look signed.
     */
    private int days = 0;// 签到天数

    /**
     * Day number shown by the first circle. Circle i is labelled startDay + i.
     */
    private int startDay = 1;// 开始天数

    private Animation signAnimation;// 签到动画
    private String signDays = "0";

    private String unComboDay = "";

    private View task_view;
    private TextView task_view_lable;

    private TextView jp_goods_lucky;// 卷豆抽奖价格
    private TextView jp_goods_change;// 卷豆商城价格
    private LinearLayout jp_goods_lucky_layout;// 卷豆抽奖layout
    private LinearLayout jp_goods_change_layout;// 卷豆商城layout
    /**
     * Menu arrays from the server response. Element 0 is tested for a content marker, element 1 is
     * shown as the price text, and both are used only when the array has more than two entries.
     */
    private String[] lucky;
    private String[] point;

    /**
     * When false, tapping the button does not send a sign request. setJDView sets it per state,
     * and notLogin always sets it to true.
     */
    private boolean isSignClickReq = true;//签到请求
    /**
     * Non-zero when the page was opened from a push notification. This changes swipe-back,
     * statistics source reporting and back navigation.
     */
    private int push_noti = 0;

    /**
     * CLEAR_TOP makes Android finish any activities stacked above an existing instance of this
     * page instead of stacking a second copy.
     */
    public static void startSignAct(Activity activity) {
        Intent in = new Intent(activity, JPSignActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(in);
    }

    /**
     * A non-Activity context must start activities with FLAG_ACTIVITY_NEW_TASK, which this variant
     * adds.
     */
    public static void startSignAct(Context context) {
        Intent in = new Intent(context, JPSignActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(in);
    }

    /**
     * Push extras and NEW_TASK are added only when push_noti is non-zero. With 0 the result is a
     * plain explicit intent.
     */
    public static Intent getSignActIntent(Context mContext, int push_noti, String source) {
        Intent intent = new Intent(mContext, JPSignActivity.class);
        if (push_noti != 0) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("push_noti", push_noti);
            intent.putExtra("source", source);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_sign);
        // Registers with LoginRefreshManager so updateLoginUI is called on login changes. The
        // matching unRegister is in onDestroy.
        LoginRefreshManager.getInstance().register(this);
        mContext = this;

        getTitleBar().showCenterText(com.pelvolin.lib.R.string.active_center);
        getTitleBar().setRightTextVisi(false);

        Intent intent = getIntent();
        push_noti = intent.getIntExtra("push_noti", 0);
        source = intent.getStringExtra("source");
        // Swipe-back is turned off for push launches, so leaving goes through onBackPressed, which
        // also opens the main screen.
        if (push_noti > 0) {
            setSwipeBackEnable(false);
        }

        init();

        // Task state is only requested when logged in. See getTaskStates.
        getTaskStates();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Menu data is refetched on every resume, but getSignMenuData skips the call while an
        // earlier request is still running.
        getSignMenuData();
        setLoginText();
        JPStatistParams.getInstance().setPageInfo(true,page_name, "", "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPStatistParams.getInstance().setPageInfo(true,page_name, "", "");
        // The launch source is reported only when push_noti is exactly 1. It is cleared just
        // below, so later pauses report an empty source.
        statistical.pageStatic(mContext, starttime, endtime, push_noti == 1 ? source : "");
        JPStatistParams.getInstance().setPageInfo(false, page_name, "", "");
        source = "";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginRefreshManager.getInstance().unRegister(this);
    }

    /**
     * Event bus subscriber for login changes. It redraws the button and points, refetches task
     * state, and recomputes the circles against the new login state.
     */
    @Subscriber
    public void updateLoginUI(UserBean bean) {
        initJDView();
        getTaskStates();
        updateSignProgressStatus();
    }

    /**
     * When logged in, the top margins of the button and the scroll view are set to 0 and the
     * switch-account sign flag is cleared. The stored "isRed" flag is reset to false whenever it
     * is set.
     */
    public void setLoginText() {
        if (JPAPP.isLogin) {
            LinearLayout.LayoutParams tvParams = (LinearLayout.LayoutParams) sign_count.getLayoutParams();
            RelativeLayout.LayoutParams scrollParam = (RelativeLayout.LayoutParams) scroll.getLayoutParams();
            tvParams.topMargin = 0;
            scrollParam.topMargin = 0;
            scroll.setLayoutParams(scrollParam);
            sign_count.setLayoutParams(tvParams);
            prefs.setSwitchAccountSign(false);
        }
        if (PreferencesManager.getBoolean("isRed")){
            PreferencesManager.putBoolean("isRed",false);
        }
    }

    private void init() {
        scroll = (MyScrollView) findViewById(R.id.jp_sign_scroll);
        JPUtils.getInstance().setOverScrollMode(scroll);

        score_all = (TextView) findViewById(R.id.score_all);
        score_all.setOnClickListener(this);
        sign_count = (TextView) findViewById(R.id.btn_sign_count);
        signCountTextColors = sign_count.getTextColors();
        signCountBackground = sign_count.getBackground();
        sign_count.setOnClickListener(this);
        sign_count.setFocusableInTouchMode(true);
        signScoreLL = (LinearLayout) findViewById(R.id.jp_sign_score);
        signDaysLL = (LinearLayout) findViewById(R.id.jp_sign_days);
        signedLineView = (TextView) findViewById(R.id.jp_signed_line);
        signListView = (JPListView) findViewById(R.id.jp_sign_menu_list);
        // A transparent selector, because ColorDrawable(0) is fully transparent, hides the default
        // list press highlight.
        signListView.setSelector(new ColorDrawable(0));

        task_view = findViewById(R.id.jp_sign_task);
        task_view.setOnClickListener(this);
        task_view_lable = (TextView) task_view.findViewById(R.id.jp_sign_task_lable);

        jp_goods_lucky_layout = (LinearLayout) findViewById(R.id.jp_goods_lucky_layout);
        jp_goods_lucky_layout.setOnClickListener(this);
        jp_goods_change_layout = (LinearLayout) findViewById(R.id.jp_goods_change_layout);
        jp_goods_change_layout.setOnClickListener(this);
        jp_goods_lucky = (TextView) findViewById(R.id.jp_goods_lucky);
        jp_goods_change = (TextView) findViewById(R.id.jp_goods_change);

        // The circles must be built before initJDView, because later refreshes only restyle views
        // that already exist.
        initSignProgressStatus();
        initJDView();
    }

    /**
     * 初始化签到progress状态
     */
    private void initSignProgressStatus() {
        JPUtils utils = JPUtils.getInstance();
        // Example: 1080 px width at density 3 gives 12dp = 36 and 7 × 20dp = 420, so (1080 − 36 −
        // 420) / 7 = 89 px, using integer division.
        itemWidth = (utils.getWidth(mContext) - utils.dip2px(mContext, 12) -
                (utils.dip2px(mContext, 20) * (COUNT))) / (COUNT);

        initSignDaysAndStartDay();

        initSignedLineWidth();

        signAnimation = AnimationUtils.loadAnimation(mContext, R.anim.scale_big);
        // Clearing both rows first means calling this again never adds more than COUNT circles or
        // labels.
        signScoreLL.removeAllViews();
        signDaysLL.removeAllViews();
        scoreView = new TextView[COUNT];
        daysView = new TextView[COUNT];
        // One LayoutParams object is shared by all seven circles, and one more by all seven day
        // labels.
        LinearLayout.LayoutParams scoreParam = new LinearLayout.LayoutParams(itemWidth, itemWidth);
        scoreParam.leftMargin = utils.dip2px(mContext, 12);
        scoreParam.topMargin = utils.dip2px(mContext, 8);
        scoreParam.bottomMargin = utils.dip2px(mContext, 8);
        scoreParam.rightMargin = utils.dip2px(mContext, 8);

        LinearLayout.LayoutParams daysParam = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        daysParam.leftMargin = utils.dip2px(mContext, 12);
        daysParam.rightMargin = utils.dip2px(mContext, 8);

        // Each pass builds the circle and its day label at the same index, so both rows stay lined
        // up by position.
        for (int i = 0; i < COUNT; i++) {
            scoreView[i] = new TextView(mContext);
            scoreView[i].setTextSize(14);
            scoreView[i].setTag(i);
            scoreView[i].getPaint().setFakeBoldText(true);
            scoreView[i].setTextColor(getResources().getColor(com.pelvolin.score.R.color.white));
            scoreView[i].setGravity(Gravity.CENTER);
            scoreView[i].setLayoutParams(scoreParam);
            setSignProgressView(i);
            signScoreLL.addView(scoreView[i]);

            daysView[i] = new TextView(mContext);
            daysView[i].setTextSize(11);
            daysView[i].setTag(i);
            daysView[i].setTextColor(getResources().getColor(com.pelvolin.lib.R.color.text_unsign));
            daysView[i].setText(String.valueOf(startDay + i + "天"));
            daysView[i].setGravity(Gravity.CENTER);
            daysView[i].setLayoutParams(daysParam);
            signDaysLL.addView(daysView[i], i);
        }
    }

    /**
     * 初始化签到天数以及排序
     */
    private void initSignDaysAndStartDay() {
        // Integer.parseInt throws NumberFormatException unless the stored value is a numeric
        // string.
        signDays = UserPrefs.getInstance(mContext).getSigndays();
        days = Integer.parseInt(signDays);

        JPLog.i("", "sign days = " + days);

        startDay = 1;
        // Window choice. If logged in but not signed today, days below 4 start at 1. Otherwise
        // startDay is days − 2, which puts today (day days + 1) at index 3. Example: days = 10
        // gives a window of 8 to 14, with day 11 at index 3.
        if (JPAPP.isLogin && JPAPP.hasSign != 1) {//已登录未签到
            if (days < (COUNT - 3)) {
                startDay = 1;
            } else {
                startDay = days - 2;
            }
        } else {//未登录 或 已登录签到
            // If not logged in, or already signed, days below 5 start at 1. Otherwise startDay is
            // days − 3, which keeps the latest signed day at index 3. Example: days = 10 gives a
            // window of 7 to 13, with day 10 at index 3.
            if (days < (COUNT - 2)) {
                startDay = 1;
            } else {
                startDay = days - 3;
            }
        }
    }

    /**
     * 初始化已签到进度条的宽度
     */
    private void initSignedLineWidth() {
        RelativeLayout.LayoutParams lineParam = (RelativeLayout.LayoutParams) signedLineView.getLayoutParams();
        // The line grows in steps of itemWidth + 16dp, one step per gap between circles. It starts
        // 18dp in when the window begins at day 1. When the window starts later, it starts flush
        // left and is 12dp longer, so it reaches from the edge.
        if (JPAPP.isLogin && JPAPP.hasSign != 1) {//已登录未签到
            if (days < (COUNT - 3)) {
                lineParam.leftMargin = JPUtils.getInstance().dip2px(mContext, 18);
                // Not yet signed: the line reaches the circle at index days, which is today's.
                // Example: days = 2 gives 2 steps, from circle 0 to circle 2.
                lineParam.width = days * (itemWidth + JPUtils.getInstance().dip2px(mContext, 16));
            } else {
                lineParam.width = (itemWidth + JPUtils.getInstance().dip2px(mContext, 16)) * 3;
                if (startDay == 1) {
                    lineParam.leftMargin = JPUtils.getInstance().dip2px(mContext, 18);
                } else {
                    lineParam.leftMargin = 0;
                    lineParam.width += JPUtils.getInstance().dip2px(mContext, 12);
                }
            }
        } else {//未登录 或 已登录签到
            // After signing, or logged out, the line ends at the last signed circle, index days −
            // 1. This is clamped to 0, so with no signed days the width is 0.
            int index = days - 1;
            if (index < 0) {
                index = 0;
            }
            if (days < (COUNT - 3)) {
                lineParam.leftMargin = JPUtils.getInstance().dip2px(mContext, 18);
                lineParam.width = (itemWidth + JPUtils.getInstance().dip2px(mContext, 16)) * index;
            } else {
                lineParam.width = (itemWidth + JPUtils.getInstance().dip2px(mContext, 16)) * 3;
                if (startDay == 1) {
                    lineParam.leftMargin = JPUtils.getInstance().dip2px(mContext, 18);
                } else {
                    lineParam.leftMargin = 0;
                    lineParam.width += JPUtils.getInstance().dip2px(mContext, 12);
                }
            }
        }
        signedLineView.setLayoutParams(lineParam);
    }

    /**
     * Refreshes an existing layout after a sign or login change. It recomputes the window and
     * line, then restyles and relabels the views that initSignProgressStatus created, without
     * rebuilding them.
     */
    private void updateSignProgressStatus() {
        initSignDaysAndStartDay();

        initSignedLineWidth();

        if (scoreView != null && scoreView.length != 0) {
            for (int i = 0; i < scoreView.length; i++) {
                setSignProgressView(i);
            }
        }

        if (daysView != null && daysView.length != 0) {
            for (int i = 0; i < daysView.length; i++) {
                daysView[i].setText(String.valueOf(startDay + i + "天"));
            }
        }
    }

    /**
     * 设置积分圆圈的状态
     * @param i 圆圈的位置
     */
    private void setSignProgressView(int i) {
        // Clears any earlier pulse so that only the circle chosen below animates after a restyle.
        scoreView[i].clearAnimation();
        // With 4 or more signed days the window is set so the first four circles are the signed
        // ones. Index 3 is replaced by the animated "signing" style when the user is logged in but
        // not signed today.
        if (days >= (COUNT - 3)) {// 签到天数不少于4天
            if (i < (COUNT - 3))  {
                scoreView[i].setTextColor(getResources().getColor(R.color.common_grey));
                scoreView[i].setBackgroundResource(com.pelvolin.lib.R.drawable.ic_sign_signed);
            } else {
                scoreView[i].setTextColor(getResources().getColor(com.pelvolin.lib.R.color.text_unsign));
                scoreView[i].setBackgroundResource(com.pelvolin.lib.R.drawable.ic_sign_unsign);
            }

            if (i == (COUNT - 4)  && JPAPP.isLogin && JPAPP.hasSign != 1) {// 已登录未签到时第4个为今天的签到位
                scoreView[i].setTextColor(getResources().getColor(com.pelvolin.score.R.color.white));
                scoreView[i].setBackgroundResource(com.pelvolin.lib.R.drawable.ic_sign_signning);
                scoreView[i].startAnimation(signAnimation);
            }

        } else {// 签到天数少于4天
            // With fewer days the window starts at day 1, so indices below days are signed. Index
            // days pulses as today's spot when logged in and unsigned. When logged out, index 0
            // pulses.
            if (i < days) {
                scoreView[i].setTextColor(getResources().getColor(R.color.common_grey));
                scoreView[i].setBackgroundResource(com.pelvolin.lib.R.drawable.ic_sign_signed);
            } else {
                scoreView[i].setTextColor(getResources().getColor(com.pelvolin.lib.R.color.text_unsign));
                scoreView[i].setBackgroundResource(com.pelvolin.lib.R.drawable.ic_sign_unsign);
            }

            if ((i == days && JPAPP.isLogin && JPAPP.hasSign != 1) || (!JPAPP.isLogin && i == 0)) {// 签到动画
                scoreView[i].setTextColor(getResources().getColor(com.pelvolin.score.R.color.white));
                scoreView[i].setBackgroundResource(com.pelvolin.lib.R.drawable.ic_sign_signning);
                scoreView[i].startAnimation(signAnimation);
            }
        }

        // Reward is 5 points per day number, capped at 40. Example: startDay 6 at i = 3 gives 9 ×
        // 5 = 45, which is shown as "+40".
        if ((startDay + i) * 5 > 40) {
            scoreView[i].setText("+40");
        } else {
            scoreView[i].setText("+" + (startDay + i) * 5);
        }
    }

    // 初始化界面按钮及卷豆
    private void initJDView() {
        // Logged-in users get the signed (2) or unsigned (0) button. Logged-out users get the
        // fixed texts from notLogin.
        if (JPAPP.isLogin) {
            if (JPAPP.hasSign == 1) {// 已经签到
                setJDView(2);
            } else {
                setJDView(0);
            }
        } else {// 没有登录
            notLogin();
        }
    }

    /**
     * @param res 0 = 未签到；1、2 = 已签到
     */
    private void setJDView(int res) {
        // Reloads signDays from UserPrefs each time. This overwrites any value a caller set just
        // before the call.
        signDays = UserPrefs.getInstance(mContext).getSigndays();
        score_all.setText("我的积分 : " + JPAPP.points);

        //获取并设置今天能获得的卷豆
        if (JPAPP.todayJuandou == 0 && !TextUtils.isEmpty(signDays)) {
            // Today's reward is worked out locally only when JPAPP.todayJuandou is still 0. The
            // result is (days + 1) × 5 below 8 days and 40 from 8 on. Example: 3 days gives 20. A
            // non-numeric value is ignored and leaves it at 0.
            try {
                int days = Integer.parseInt(signDays);
                if(days < 8){
                    JPAPP.todayJuandou = (days + 1)*5;
                }else{
                    JPAPP.todayJuandou = 40;
                }
            } catch (NumberFormatException e) {
            }
        }

        // While today's reward is 0, the unsigned style is forced, whatever res is.
        switch (JPAPP.todayJuandou == 0 ? 0 : res) {
            case 0://未签到
                isSignClickReq = true;
                sign_count.setText("签到 +" + JPAPP.todayJuandou);
                sign_count.setTextColor(signCountTextColors);
                sign_count.setBackgroundDrawable(signCountBackground);
                break;
            case 1:
            case 2://已签到
                isSignClickReq = false;
                sign_count.setText("已签到 ");
                sign_count.setTextColor(getResources().getColor(com.pelvolin.lib.R.color.line_signed));
                sign_count.setBackgroundResource(com.pelvolin.lib.R.drawable.sign_btn_bg_grey);
                break;
            default:
                break;
        }
    }

    private void notLogin() {
        isSignClickReq = true;
        // These are fixed default texts shown while logged out: a 5-point check-in and a 300-point
        // task badge.
        sign_count.setText("签到 +5");
        score_all.setText("立即登录");
        task_view_lable.setText("+" + 300 + "积分");
        task_view_lable.setTextColor(getResources().getColor(com.pelvolin.score.R.color.white));
        task_view_lable.setBackgroundResource(R.drawable.jp_message_circle_bg);
    }

    private void getSignMenuData() {
        // Starts a new request only when none exists or the previous one has finished, so repeated
        // resumes cannot run requests side by side. taskState and signTask follow the same
        // pattern.
        if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
            JPLog.i("devuser", "》》--getData requestData");
            task = SignManager.requestSignMenuData(callBack);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sign_count://签到按钮
                // Each branch first runs the BaseActivity login check isLogin(). The task badge
                // and the check-in button do nothing more unless it passes.
                if (isLogin()) {
                    if (isSignClickReq) {
                        getJDdata();
                    }
                    JPUmeng.getInstance().onEvent(mContext, "Signactivity_Signbtn_Touch");
                    statistical.actionStatist(mContext, "click_check_button", "", source);
                }
                break;
            case R.id.score_all://我的积分
                if (isLogin()) {
                    JPUmeng.getInstance().onEvent(mContext, "signactivity_Scoreall_Touch");
                    JPUserScoreActivity.startScoreAct(this);
                }
                break;
            case R.id.jp_sign_task:
                if (isLogin()) {
                    JPTaskListActivity.startTaskListAct(this);
                }
                break;
            case R.id.jp_goods_lucky_layout://卷豆抽奖
                // The lucky entry opens mall tab "1" when element 0 contains "content=2", and tab
                // "0" otherwise. It falls back to "1" when the array is missing or has two or
                // fewer entries.
                if (lucky != null && lucky.length > 2) {
                    if (lucky[0].contains("content=2")) {
                        JPIntegralMallActivity.startIntegralMallAct(this, "1", false);
                    } else {
                        JPIntegralMallActivity.startIntegralMallAct(this, "0", false);
                    }
                } else {
                    JPIntegralMallActivity.startIntegralMallAct(this, "1", false);
                }
                break;
            case R.id.jp_goods_change_layout://卷豆商城
                // The exchange entry follows the same rule: tab "0" for "content=1", otherwise
                // "1", and "0" as the fallback.
                if (point != null && point.length > 2) {
                    if (point[0].contains("content=1")) {
                        JPIntegralMallActivity.startIntegralMallAct(this, "0", false);
                    } else {
                        JPIntegralMallActivity.startIntegralMallAct(this, "1", false);
                    }
                } else {
                    JPIntegralMallActivity.startIntegralMallAct(this, "0", false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 请求签到
     */
    private void getJDdata() {
        // A spinner dialog is shown here. jdCallBack cancels it first thing when the response
        // arrives.
        proDialog = new ProgressDialog(mContext);
        proDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//设置风格为圆形进度条
        proDialog.setMessage("正在签到...");
        proDialog.show();

        if (signTask == null || AsyncTask.Status.FINISHED.equals(signTask.getStatus())) {
            signTask = SignManager.requestJDdata(jdCallBack);
        }

    }

    /**
     * 提示连续签到
     */
    private void showSignTips(int unComboDay) {

        String message = "";
        // Chooses the message text: a single-day text for 1, and a formatted multi-day text for
        // larger counts. For 0 or below the message stays empty.
        if (unComboDay == 1) {
            message = getResources().getString(R.string.tips_content);
        } else if (unComboDay > 1) {
            message = String.format(getResources().getString(R.string.tips_content_moredays), unComboDay + "");
        }
        // Exceptions from showing the dialog are logged rather than thrown. The activity is passed
        // along, which gives the dialog access to its public methods.
        try {
            JPDialogUtils.getInstance().showSignTips(mContext, this, message);
        } catch (Exception e) {
            JPLog.e("signTipsError", e.toString());
        }
    }


    private ProgressDialog proDialog;
    private AsyncTask<Void, Void, MapBean> task;
    private AsyncTask<Void, Void, MapBean> taskState;
    private AsyncTask<Void, Void, MapBean> signTask;

    /**
     * Handles the menu response. Only code "1000" is used. The adapter is created on the first
     * non-empty list and given new lists later, and the mall price texts are set from element 1 of
     * the lucky and point arrays.
     */
    CallBack<MapBean> callBack = new CallBack<MapBean>() {

        @Override
        public void callBack(MapBean response) {

            if ("1000".equals(response.getCode())) {
                List<JPSignMenuBean> listSignMenu = (List<JPSignMenuBean>) response.getOfType("SignMenuList");

                if (!JPUtils.getInstance().isEmpty(listSignMenu)) {
                    if (signMenuAdapter != null) {
                        signMenuAdapter.setList(listSignMenu);
                        signMenuAdapter.notifyDataSetChanged();
                    } else {
                        signMenuAdapter = new JPSignMenuAdapter(JPSignActivity.this, listSignMenu);
                        signListView.setAdapter(signMenuAdapter);
                    }
                }

                lucky = (String[]) response.getOfType("lucky");
                if (lucky != null && lucky.length > 2 && !TextUtils.isEmpty(lucky[1])) {
                    jp_goods_lucky.setText(lucky[1]);
                }

                point = (String[]) response.getOfType("point");
                if (point != null && point.length > 2 && !TextUtils.isEmpty(point[1])) {
                    jp_goods_change.setText(point[1]);
                }
            }
        }
    };

    /**
     * Handles the check-in response. "1000" means success, "2002" means already signed, "2015"
     * opens the anti-robot check, and any other code shows an error and keeps the unsigned button.
     * The dialog is cancelled before any branch runs.
     */
    CallBack<MapBean> jdCallBack = new CallBack<MapBean>() {
        @Override
        public void callBack(MapBean response) {
            proDialog.cancel();
            if ("1000".equals(response.getCode())) {
                HashMap<String, String> codemap = (HashMap<String, String>) response.getOfType("data");
                // A success code with an empty data map is treated like a network failure: a toast
                // is shown and the button goes back to unsigned.
                if (codemap == null || codemap.size() == 0) {
                    JPUtils.getInstance().showShort("你的网络好像不太给力,请稍后重试", mContext);
                    setJDView(0);
                    return;
                }
                signDays = codemap.get("days");// 获取最新签到天数
                setJDView(1);

                //判断是否弹出启动提醒框
                if (!JPAPP.isSignNotice) {
                    //判断是否连续签到超过三天
                    unComboDay = JPAPP.un_combo_day;
                    // The streak tip is shown only when sign reminders are off, the last streak
                    // (last_combo_day) was at least 3 days, and the missed-day count
                    // (un_combo_day) is from 1 to 7.
                    if (!TextUtils.isEmpty(JPAPP.last_combo_day) && Integer.parseInt(JPAPP.last_combo_day) >= 3 && !TextUtils.isEmpty(unComboDay) && Integer.parseInt(unComboDay) >= 1 && Integer.parseInt(unComboDay) <= 7) {
                        showSignTips(Integer.parseInt(unComboDay));
                    }
                }

                // Redraws the circles and line from the refreshed sign state.
                updateSignProgressStatus();

            } else if ("2002".equals(response.getCode())) {// 已经签到，手动刷新
                JPUtils.getInstance().showShort(response.getMsg(), mContext);
                // The server reports today as already signed, so the signed style is shown and the
                // progress is refreshed to match.
                setJDView(2);
                updateSignProgressStatus();

            } else if ("2015".equals(response.getCode())) {
                JPAntiRobotActivity.startAntiRobotActivity(JPSignActivity.this, "签到");

            } else {
                // A failure is shown as a network toast when no network is available, and
                // otherwise as the server message.
                if (!JPUtils.getInstance().isNetWorkAvailable(mContext)) {
                    JPUtils.getInstance().showShort("你的网络好像不太给力,请稍后重试", mContext);
                } else {
                    JPUtils.getInstance().showShort(response.getMsg(), mContext);
                }
                setJDView(0);
            }
        }

    };


    /**
     * Only code "1000" updates the task badge, passing its "data" map to setTaskPro.
     */
    CallBack<MapBean> taskStateCallBack = new CallBack<MapBean>() {
        @Override
        public void callBack(MapBean response) {

            if ("1000".equals(response.getCode())) {
                HashMap<String, String> codemap = (HashMap<String, String>) response.getOfType("data");
                setTaskPro(codemap);
            }
        }

    };


    /**
     * 查询任务完成状态
     */
    private void getTaskStates() {

        if (JPAPP.isLogin) {
            if (taskState == null || AsyncTask.Status.FINISHED.equals(taskState.getStatus())) {
                taskState = SignManager.requestTaskState(taskStateCallBack);
            }
        }

    }

    /**
     * 设置任务情况签到页
     *
     * @param map 任务id与完成状态
     */
    private void setTaskPro(HashMap<String, String> map) {
        // Four task ids are counted. A task counts as finished when its value is "1", and keys
        // outside this set are ignored.
        String[] nTid = {"201", "203", "204", "206"};
        int finishCount = 0;
        if (map != null && !map.isEmpty()) {
            Set<String> set = map.keySet();
            Iterator<String> it = set.iterator();
            // Arrays.binarySearch requires a sorted array, so the ids are sorted before any
            // lookup.
            Arrays.sort(nTid);

            while (it.hasNext()) {
                String key = it.next();
                if (Arrays.binarySearch(nTid, key) >= 0) {
                    String value = map.get(key);
                    if ("1".equals(value)) {
                        finishCount++;//完成个数
                    }
                }

            }
        }

        // Until all four are done, the badge shows (3 − finished) × 100 points, and a finished
        // task 201 is not subtracted. Example: 201 and 203 done gives finishCount 2, then 1, so
        // +200. None done, or a null map, gives +300.
        if (finishCount < nTid.length) {
            if (map != null && "1".equals(map.get("201"))) {
                finishCount--;
            }
            task_view_lable.setBackgroundResource(R.drawable.jp_message_circle_bg);
            task_view_lable.setText("+" + String.valueOf((nTid.length - 1 - finishCount) * 100) + "积分");
            task_view_lable.setTextColor(getResources().getColor(com.pelvolin.score.R.color.white));
        } else {
            task_view_lable.setTextColor(getResources().getColor(R.color.common_grey));
            task_view_lable.setText("已完成");
            task_view_lable.setBackgroundResource(0);
        }

    }

    /**
     * Turns reminders on in memory and through SignPushManager, then shows a centered confirmation
     * toast. jdCallBack checks this same flag before showing the streak tip.
     */
    public void openSignSwitch() {
        JPAPP.isSignNotice = true;
        SignPushManager.getInstance().setSignNotice(true);
        // 签到提醒的toast提示
        JPUtils.getInstance().showCenterToast("开启签到提醒", "每天19：00提醒你签到", this, 0);
    }

    @Override
    public void disposeTitleBarBtn(int resId) {
        switch (resId) {
            // The right title text opens an explanation page in the web view. onCreate hides that
            // text, so this runs only if it is shown again elsewhere.
            case com.pelvolin.score.R.id.jp_title_right_text:
                JPWebViewActivity.startWebViewAct(this, "http://m.mall.example/jfms/explain", 0, false, -1);
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // A push-launched page also opens the main activity, so going back does not simply close
        // the app.
        if (push_noti > 0) {
            JPMainActivity.startMainAct(this);
        }
        finish();
    }

}
