/*
 * Shows the user's score total and a paged list of recent score entries, loaded one page at a time
 * through UserManager.requestScoreList. getScoreList starts a request for the current page only
 * when no earlier task is held or it has finished. ScoreListCallBack, built in initScoreCallBack,
 * replaces the adapter on page 1 and appends to it on later pages. page, isFreshing and endlist
 * are shared by the scroll listener, the reload handlers and the callback: the next page is
 * requested only while no load is marked in progress and the list has not ended, and failed later
 * pages step page back. A popup is prepared with open and close animations, and clicks lead to the
 * explanation web page, the integral mall or sign-in.
 */
package com.pelvolin.ui;

import com.pelvolin.ui.activitycenter.gui.JPSignActivity;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.adapter.JPScoreItemAdapter;
import com.pelvolin.bean.JPScoreInfo;
import com.base.http.MapBean;
import com.pelvolin.event.click.SingleClickEvent;
import com.pelvolin.manager.UserManager;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.ui.manager.ContentCallBack;
import com.pelvolin.ui.score.JPIntegralMallActivity;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPListView;
import com.base.ib.view.MyScrollView;
import com.ixrevia.jiukuaiyou.ui.R;

import java.util.ArrayList;

public class JPUserScoreActivity extends BaseActivity implements TitleBar.TitleItemClickLinstener {

    // 控件
    private Context mContext;
    /**
     * 1-based page number sent with each request; it is incremented before a next-page request and
     * stepped back when a later page fails.
     */
    private int page;

    private ContentLayout contentLayout;
    private JPListView scoreList;
    private MyScrollView scroll;
    private TextView total;
    private TextView jp_score_integralmall;
    private TextView jp_score_sign;
    private View headerview;
    private TextView listFailed;
    private String explain_point;
    private JPScoreItemAdapter adapter;
    /**
     * True from the start of getScoreList until the callback runs; while true, the scroll listener
     * asks for no further page.
     */
    private boolean isFreshing;
    /**
     * Set once a page returns fewer than 10 items, returns an empty list, gets code 2002 or fails;
     * only the reload handlers clear it.
     */
    private boolean endlist;
    private AsyncTask<Void, Void, MapBean> scoreTask;

    // 数据

    private boolean isShowTips;
    private String page_name = "page_score";
    /**
     * Read from the launching intent. Above zero it turns off swipe-back and makes back also open
     * the main screen; a value of exactly 1 makes onPause report source.
     */
    private int push_noti = 0;
    private boolean isNewData = true;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP reuses an instance already in the task; push_noti stays 0.
     */
    public static void startScoreAct(Activity activity) {
        Intent in = new Intent(activity, JPUserScoreActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(in);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity; no source extra is
     * added on this path.
     */
    public static void startScoreAct(Context context, int push_noti) {
        Intent intent = new Intent(context, JPUserScoreActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("push_noti", push_noti);
        context.startActivity(intent);
    }

    /**
     * Flags and extras are added only for a non-zero push_noti; with 0 the intent carries neither,
     * and the screen acts as if it were opened normally.
     */
    public static Intent getScoreActIntent(Context mContext, int push_noti, String source) {
        Intent intent = new Intent(mContext, JPUserScoreActivity.class);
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
        setContentView(R.layout.jp_user_score);
        mContext = this;
        getTitleBar().showCenterText(R.string.user_score);
        getTitleBar().setRightText(getString(R.string.explain), null, getResources().getColor(R.color.black_des));
        Intent intent = getIntent();
        push_noti = intent.getIntExtra("push_noti", 0);
        source = intent.getStringExtra("source");
        // Notification launches turn off swipe-back, and onBackPressed then also opens the main
        // screen.
        if (push_noti > 0) {
            setSwipeBackEnable(false);
        }
        init();
        page = 1;

        endlist = false;
        isFreshing = false;
        contentLayout.setViewLayer(0);
        contentLayout.setViewLayer(1);
        // First load asks for page 1 with refresh true, so the loading view is shown while it
        // runs.
        getScoreList(10, true);
    }

    private void init() {
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);

        scroll = (MyScrollView) findViewById(R.id.jp_score_scroll);
        JPUtils.getInstance().setOverScrollMode(scroll);
        total = (TextView) findViewById(R.id.jp_score_total);
        jp_score_integralmall = (TextView) findViewById(R.id.jp_score_integralmall);
        jp_score_sign = (TextView) findViewById(R.id.jp_score_sign);
        jp_score_integralmall.setOnClickListener(this);
        jp_score_sign.setOnClickListener(this);
        scoreList = (JPListView) findViewById(R.id.jp_score_list);
        scoreList.setDivider(null);
        listFailed = (TextView) findViewById(R.id.jp_score_listFailed);
        listFailed.setVisibility(View.GONE);
        headerview = findViewById(R.id.jp_score_header);
        TextView tv = (TextView) headerview.findViewById(com.pelvolin.sell.R.id.jp_blocks_header_title);
        tv.setTextColor(getResources().getColor(com.pelvolin.lib.R.color.sell_text_color));
        tv.setTextSize(14);
        tv.setText("近一个月的积分明细");
        scroll.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                int height = scroll.getHeight();
                int scrollViewMeasuredHeight = scroll.getChildAt(0).getMeasuredHeight();
                JPLog.i(TAG, "scrollY = " + scrollY + " height= " + height +" scrollViewMeasuredHeight = " + scrollViewMeasuredHeight + " MeasuredHeight = " + scroll.getMeasuredHeight());
                // Asks for the next page when the bottom is reached, for example scrollY 900 plus
                // height 600 equals content height 1500. It also asks when the view sits at the
                // top with content shorter than the view, so a short first page still loads more.
                // Both cases are blocked while isFreshing or endlist is set.
                if ((scrollY + height == scrollViewMeasuredHeight ||
                        (scrollY == 0 && height > scrollViewMeasuredHeight))
                        && !isFreshing && !endlist) {
                    page++;
                    getScoreList(10, false);
                }
            }
        });

        initPopupWindow();
        initScoreCallBack();
        addListener();
    }

    private void initScoreListView(ArrayList<JPScoreInfo> list, String overtimescore) {
        // A new adapter replaces any earlier one, so page 1 results reset the list; the
        // overdue-score text is set before the adapter is attached.
        isNewData = true;
        adapter = new JPScoreItemAdapter(mContext, list, isNewData);
        adapter.setLoseScoreText(overtimescore);
        scoreList.setAdapter(adapter);
        // Asks the scroll view to bring the total into view; a NullPointerException from this call
        // is swallowed so the list still shows.
        try {
            scroll.requestChildFocus(total, null);
        } catch (NullPointerException e) {
        }
    }

    private void addMoreScoreList(ArrayList<JPScoreInfo> list) {
        // Does nothing until page 1 has created an adapter. Items are appended one at a time, and
        // the callback calls notifyDataSetChanged afterwards.
        if (list == null || adapter == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            adapter.addMore(list.get(i));
        }
    }

    private void addListener() {
        // Reload resets to page 1 and clears endlist but passes refresh false, so getScoreList
        // does not show the loading view.
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                page = 1;
                endlist = false;
                getScoreList(10, false);
            }
        });
    }

    public void initScoreCallBack() {
        ScoreListCallBack = new ContentCallBack(contentLayout) {

            @Override
            public void handleResponse(String code, MapBean response) {
                // The loading view is hidden for every response. A non-empty code counts as an
                // answer from the server, and an empty code takes the failure branch.
                contentLayout.getLoadingView().setVisibility(View.GONE);
                if (!TextUtils.isEmpty(code)) {
                    isFreshing = false;
                    // The success test reads the code from the response, while the 2002 test below
                    // uses the code argument.
                    if ("1000".equals(response.getCode())) {
                        contentLayout.getContentView().setVisibility(View.VISIBLE);
                        String totalStr = (String) response.get("total_points");
                        explain_point = (String) response.get("explain_point");
                        total.setText(totalStr);
                        findViewById(R.id.jp_score_bg).setVisibility(View.VISIBLE);
                        findViewById(R.id.middle_line).setVisibility(View.VISIBLE);
                        findViewById(R.id.jp_score_jumpsignintegral).setVisibility(View.VISIBLE);
                        findViewById(R.id.under_line).setVisibility(View.VISIBLE);
                        headerview.setVisibility(View.VISIBLE);

                        String overtimescore = (String) response.getOfType("overtimescore");
                        ArrayList<JPScoreInfo> list = (ArrayList) response.getOfType("list");
                        // Example: a page 1 of 10 items replaces the adapter and sets the footer
                        // to the loading text; a page of 7 items also sets endlist, and the footer
                        // shows the score_more text.
                        if (!JPUtils.getInstance().isEmpty(list)) {
                            listFailed.setVisibility(View.GONE);
                            if (page == 1) {
                                initScoreListView(list, overtimescore);
                            } else if (page > 1) {
                                addMoreScoreList(list);
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            if (list.size() < 10) {
                                endlist = true;
                                if (adapter != null) {
                                    adapter.setMoreScoreText(getResources().getString(R.string.score_more));
                                }
                            } else {
                                if (adapter != null) {
                                    adapter.setMoreScoreText("加载中...");
                                }
                            }
                        } else {
                            // An empty list ends paging: on page 1 the server message shows in
                            // listFailed, and on later pages only the footer changes.
                            endlist = true;
                            if (page == 1) {
                                setScoreListFailedText(response.getMsg());
                            } else {
                                if (adapter != null) {
                                    adapter.setMoreScoreText(getResources().getString(R.string.score_more));
                                }
                            }
                        }
                    } else if ("2002".equals(code)) {
                        endlist = true;
                        setScoreListFailedText(response.getMsg());
                    } else {
                        // Other codes show a toast and step page back without setting endlist. For
                        // example, a failed page 3 returns page to 2, so the next scroll asks for
                        // 3 again.
                        JPUtils.getInstance().showShort("积分列表数据获取错误：" + response.getMsg(), mContext);
                        if (page > 1) {
                            page = page - 1;
                        }
                    }
                } else {
                    // On failure endlist is set, so scrolling stops requesting. On page 1 the
                    // notice becomes a tap-to-retry that clears endlist; on later pages page steps
                    // back but endlist stays set, so only a reload resumes paging.
                    isFreshing = false;
                    endlist = true;
                    if (page == 1) {
                        listFailed.setVisibility(View.VISIBLE);
                        listFailed.setText(R.string.server_failure_notice);
                        listFailed.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                page = 1;
                                endlist = false;
                                getScoreList(10, true);
                            }
                        });
                    } else if (page > 1) {
                        if (adapter != null) {
                            adapter.setMoreScoreText(getResources().getString(R.string.score_more));
                        }
                        page = page - 1;
                        // The toast wording depends on whether a network is available.
                        if (JPUtils.getInstance().isNetWorkAvailable(mContext)) {
                            JPUtils.getInstance().showShort("积分列表加载失败，请稍后重试",
                                    mContext);
                        } else {
                            JPUtils.getInstance().showShort(
                                    R.string.network_error, mContext);
                        }
                    }
                }
            }
        };
    }

    /**
     * Must be set before getScoreList runs; init builds it before onCreate's first load.
     */
    ContentCallBack ScoreListCallBack;

    private void getScoreList(int limit, boolean refresh) {
        // Set even when an earlier task is still running and no request starts; that task's
        // callback then clears it.
        isFreshing = true;
        if (scoreTask == null || AsyncTask.Status.FINISHED.equals(scoreTask.getStatus())) {
            if (refresh) {
                contentLayout.getLoadingView().setVisibility(View.VISIBLE);
            }
            scoreTask = UserManager.getInstance()
                    .requestScoreList(ScoreListCallBack, page);
        }
    }

    private void setScoreListFailedText(String text) {
        listFailed.setVisibility(View.VISIBLE);
        listFailed.setText(text);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
        // source is reported only when push_noti is exactly 1, otherwise an empty string is sent;
        // it is cleared afterwards.
        statistical.pageStatic(mContext, starttime, endtime, push_noti == 1 ? source : "");
        JPStatistParams.getInstance().setPageInfo(false, page_name, "", "");
        source = "";
    }

    @Override
    public void onBackPressed() {
        // Back finishes the screen first; a notification launch then also opens the main screen.
        super.onBackPressed();
        if (push_noti > 0) {
            JPMainActivity.startMainAct(this);
        }
    }

    //============= Popup ============
    private PopupWindow explainPopupWin;
    Animation openAnim;
    Animation closeAnim;
    RelativeLayout shareContent;
    View bgView;

    /**
     * The popup fills its parent and takes touches and focus; an empty BitmapDrawable background
     * is set together with outside-touchable.
     */
    private void initPopupWindow() {
        View popView = LayoutInflater.from(mContext).inflate(R.layout.jp_explain_popup, null);
        explainPopupWin = new PopupWindow(popView, RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        explainPopupWin.setTouchable(true);
        explainPopupWin.setFocusable(true);
        explainPopupWin.setBackgroundDrawable(new BitmapDrawable());
        explainPopupWin.setOutsideTouchable(true);

        bgView = popView.findViewById(com.pelvolin.sell.R.id.jp_share_bg);
        shareContent = (RelativeLayout) popView.findViewById(com.pelvolin.sell.R.id.jp_share_content);

        // setFillAfter keeps each animation's end state, so the content stays shown after opening
        // and stays hidden after closing until dismiss runs.
        openAnim = AnimationUtils.loadAnimation(mContext, com.pelvolin.sell.R.anim.umeng_socialize_shareboard_animation_in);
        openAnim.setFillAfter(true);
        closeAnim = AnimationUtils.loadAnimation(mContext, com.pelvolin.sell.R.anim.umeng_socialize_shareboard_animation_out);
        closeAnim.setFillAfter(true);
        closeAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The dimmed background disappears as soon as the close animation starts.
                bgView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Dismiss is posted rather than called directly, so the window goes away after the
                // animation callback has returned.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        explainPopupWin.dismiss();
                    }
                });
            }
        });

        // The background and the cancel icon both only start the close animation; dismissal
        // follows at its end.
        bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareContent.clearAnimation();
                shareContent.startAnimation(closeAnim);
            }
        });

        ImageView cancel = (ImageView) popView.findViewById(com.pelvolin.sell.R.id.jp_share_cancel);
        cancel.setOnClickListener(new SingleClickEvent() {
            @Override
            public void singleClick(View v) {
                shareContent.clearAnimation();
                shareContent.startAnimation(closeAnim);
            }
        });
    }

    /**
     * Shows the popup at the bottom, plays the open animation and restores the background that
     * closing hid; it does nothing before initPopupWindow has run.
     */
    public void showPopupWin(View contentView) {
        if (explainPopupWin != null) {
            explainPopupWin.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
            shareContent.clearAnimation();
            shareContent.startAnimation(openAnim);
            bgView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void disposeTitleBarBtn(int id) {
        switch (id) {
            // Opens the explain_point address from the last successful response; before any such
            // response it is still null.
            case com.pelvolin.score.R.id.jp_title_right_text:
                JPWebViewActivity.startWebViewAct(mContext, explain_point,
                        0, false, -1);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jp_score_integralmall:
                JPIntegralMallActivity.startIntegralMallAct(this, 0, true);
                break;
            case R.id.jp_score_sign:
                JPSignActivity.startSignAct(this);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the popup so its window is not left attached to the destroyed screen.
        if (explainPopupWin != null) {
            explainPopupWin.dismiss();
        }
    }
}
