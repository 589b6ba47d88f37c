/*
 * Shows the sign-in activity center: a header stacked above a recycler list, filled from one
 * sign-menu request. onCreate builds the views, then the shared callBack, then sends the request.
 * Each response rebuilds the header in a fixed order: the sign module first, then an optional
 * multi-block, then either a goods title over the adapter's list or a hot-event view. The same
 * request runs again on reload from the content layout and on each UserBean event from the bus,
 * which is registered in onCreate and unregistered in onDestroy. The rules list from the response
 * decides whether the title bar shows its right text and what a click on it shows.
 */
package com.pelvolin.ui.activitycenter.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.EventBusManager;
import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.bean.NoticeBean;
import com.base.ib.bean.UserBean;
import com.base.ib.callback.LayoutCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.gui.TitleBar;
import com.base.ib.statist.analytics.ZhugeManager;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.ToastUtil;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.activitycenter.manager.SignManager;
import com.pelvolin.ui.activitycenter.manager.SignPushManager;
import com.pelvolin.ui.activitycenter.view.HotEventView;
import com.pelvolin.ui.activitycenter.view.SignModuleView;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.bean.MultiBlockBean;
import com.pelvolin.ui.goodslist.helper.MainPresenter;
import com.pelvolin.ui.goodslist.view.newblock.MultiBlockHolder;
import com.pelvolin.ui.goodslist.view.recyclerview.BlockAdapter;
import com.pelvolin.ui.goodslist.view.recyclerview.FooterRecyclerView;
import com.pelvolin.ui.start.view.NoticeView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * 签到主页面
 */
public class JPSignActivity extends SwipeBackActivity implements TitleBar.OnTitleBarClickListener {
    private Context mContext;
    private ContentLayout mContentLayout;
    private FooterRecyclerView recyclerView;
    private SignModuleView signModuleView;
    private BlockAdapter blockAdapter;
    private List<JPGoodsBean> goodsBeen;
    private List<String> rules;
    private LinearLayout header;
    private NoticeView notice_view;
    /**
     * Page name passed to PageTrackManager when the page starts and ends.
     */
    private String page_name = "page_check";
    /**
     * Value of the "push_noti" intent extra, 0 when absent; above 0 it turns off swipe-back and
     * makes back also start the main activity with this value.
     */
    private int push_noti = 0;
    private LayoutCallback callBack;
    /**
     * Last sign-menu request; getSignMenuData checks it so a new request starts only after it has
     * finished.
     */
    private MyAsyncTask<Void, Void, MapBean> task;

    public static void startSignAct(Activity activty) {
        Intent intent = new Intent(activty, JPSignActivity.class);
        // With CLEAR_TOP, if this activity is already in the task, the activities above it are
        // closed rather than a second copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activty.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_sign);

        onPageStart();
        ZhugeManager.trackEvent("进入活动中心");
        EventBusManager.getInstance().register(this);
        mContext = this;
        getTitleBar().setTitle(R.string.active_center);
        getTitleBar().showRightText(false);

        push_noti = getIntent().getIntExtra("push_noti", 0);
        // A launch from a push turns off swipe-back, so the user leaves through onBackPressed,
        // which then opens the main activity.
        if (push_noti > 0) {
            setSwipeBackEnable(false);
        }
        // Order matters: init sets mContentLayout, which initCallBack hands to the LayoutCallback,
        // and the request in getSignMenuData needs callBack already built.
        init();
        initCallBack();
        getSignMenuData(true);
    }

    private void init() {
        mContentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        header = new LinearLayout(this);
        header.setOrientation(LinearLayout.VERTICAL);
        recyclerView = (FooterRecyclerView) findViewById(R.id.rv);
        // The list has no paging: loading more is off and the no-more footer shows from the start.
        recyclerView.disableLoadMore();
        recyclerView.showNoMoreFooter();
        goodsBeen = new ArrayList<>();
        blockAdapter = new BlockAdapter(mContext, goodsBeen);
        recyclerView.setAdapter(blockAdapter);
        // All page content above the goods lives in the single header LinearLayout, which
        // handleResponse empties and refills on every response.
        blockAdapter.removeHeaderView();
        blockAdapter.addHeaderView(header);

        signModuleView = new SignModuleView(this);
        // Hidden until the first response makes it visible in handleResponse.
        signModuleView.setVisibility(View.GONE);
        header.addView(signModuleView);

        signModuleView.setContentLayout(mContentLayout);
        // A reload from the content layout repeats the full request, including the switch to layer
        // 0.
        mContentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                getSignMenuData(true);
            }
        });

        notice_view = (NoticeView) findViewById(R.id.notice_view);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the sign module's login text and view each time the page returns to the
        // foreground, since the login state may have changed in the meantime.
        if (signModuleView != null) {
            signModuleView.setLoginText();
            signModuleView.setLoginView();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
    }

    @Subscriber
    public void updateLoginUI(UserBean login) {
        getSignMenuData(false);
    }

    private void initCallBack() {
        callBack = new LayoutCallback(mContentLayout) {
            @Override
            public void handleResponse(String code, MapBean json) {
                // Runs for every response code: the header is emptied and the sign module put back
                // first, so it stays at the top before any other view is added.
                mContentLayout.setViewLayer(1);
                header.removeAllViews();
                if (signModuleView != null) {
                    header.addView(signModuleView);
                    signModuleView.initJDView();
                    signModuleView.setVisibility(View.VISIBLE);
                }

                // "1000" is the only code that fills the page; any other code goes to handleError
                // after the sign module has already been shown.
                if ("1000".equals(json.getCode())) {
                    NoticeBean noticeBean = (NoticeBean) json.getOfType("notice");
                    if (noticeBean != null) {
                        notice_view.setVisibility(View.VISIBLE);
                        notice_view.setData(noticeBean);
                    } else {
                        notice_view.setVisibility(View.GONE);
                    }
                    // Replaces the field with the response's list; the adapter receives it below
                    // only when it is not empty.
                    goodsBeen = (List<JPGoodsBean>) json.getOfType("guess_you_like");
                    String jp_blocks_change_down_title = json.getString("guesslike_name");
                    List hotEvents = (List) json.getOfType("SignMenuList");

                    rules = (List<String>) json.getOfType("sign_rules");
                    // rules must be set before this call, which shows the title's right text only
                    // for a non-empty list.
                    builderRightRulesBtn();

                    MultiBlockBean multiBlockBean = (MultiBlockBean) json.getOfType("multi_block");
                    if (multiBlockBean != null) {
                        LogUtils.logWarning(JPSignActivity.this.TAG, "bean=" + multiBlockBean);
                        showMulti(multiBlockBean);
                    }

                    // Goods take priority: the hot-event view is added only when the goods list is
                    // empty and SignMenuList is not. With goods, the header ends with a title
                    // whose text is guesslike_name, or 疯狂抢购 when that name is empty.
                    if (!MiscUtils.isEmpty(goodsBeen)) {
                        blockAdapter.setList(goodsBeen);
                        View blockheader = View.inflate(mContext, R.layout.block_item_header, null);
                        TextView jp_blocks_header_title = (TextView) blockheader.findViewById(R.id.jp_blocks_header_title);
                        jp_blocks_header_title.setText(TextUtils.isEmpty(jp_blocks_change_down_title) ? "疯狂抢购" : jp_blocks_change_down_title);
                        header.addView(blockheader);
                    } else if (!MiscUtils.isEmpty(hotEvents)) {
                        header.addView(new HotEventView(mContext, hotEvents));
                    }
                } else {
                    handleError();
                }
            }
        };
    }

    private void showUserCoinGuideView(int i) {

        final View view = LayoutInflater.from(mContext).inflate(R.layout.usercoin_guide_layout, null);
        if (i == 0)
            ((ImageView) view.findViewById(R.id.tipsImg)).setImageResource(R.drawable.usercoin_tips_icon_b);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.setVisibility(View.GONE);
            }
        });

        getWindow().addContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void builderRightRulesBtn() {//显示规则按钮
        if (!MiscUtils.isEmpty(rules)) {
            getTitleBar().showRightText(true);
            getTitleBar().setRightText("签到规则", null, getResources().getColor(R.color.common_grey_33));
        } else {
            getTitleBar().showRightText(false);
        }
    }

    private void getSignMenuData(boolean isReload) {
        // A call made while the previous request is still running is dropped, not queued. isReload
        // true first switches the layout to layer 0; handleResponse later sets layer 1.
        if (MyAsyncTask.isFinish(task)) {
            if (isReload)
                mContentLayout.setViewLayer(0);
            task = SignManager.requestSignMenuData(callBack);
        }
    }

    private void showMulti(MultiBlockBean bean) {
        // Nothing is added when the bean is missing or has no blocks.
        if (bean == null || bean.blocks.isEmpty()) {
            return;
        }
        //创建多板块holder
        MultiBlockHolder holder = new MultiBlockHolder(new FrameLayout(this));
        // The holder renders from a JPGoodsBean, so the multi-block bean is wrapped in a new one;
        // the holder's view is then placed in the header instead of in the recycler list.
        JPGoodsBean goodsBean = new JPGoodsBean();
        goodsBean.setMultiBean(bean);
        holder.setData(goodsBean);//绑定数据
        header.addView(holder.itemView);
        holder.reportServerJson(bean);
    }

    /**
     * Turns the daily sign-in reminder on: the confirm button of the sign tips dialog.
     */
    public void openSignSwitch() {
        SignPushManager.getInstance().setSignNotice(true);
        ToastUtil.showShortToast("开启签到提醒，每天19：00提醒你签到");
    }

    @Override
    public void disposeTitleBarBtn(int id) {
        // Only the right title text is handled; it logs the click and shows the rules kept from
        // the last response.
        switch (id) {
            case R.id.jp_title_right_text:
                StatistFacade.logPageView("click_check_rule");
                SignManager.showSignRules(this, rules);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first; for a push launch the main activity is then started
        // with the same push_noti value.
        super.onBackPressed();
        if (push_noti > 0) {
            MainPresenter.startMainActivityWithPush(this, push_noti);
        }
    }
}
