/*
 * Shows the user's points screen: the total, an optional expiring-points line, a notice banner, an
 * optional ad block and a paged list of recent point records fetched from the server. onCreate
 * reads the intent extras and wires the views in init, then requests page 1. Scrolling to the
 * bottom raises the page number and requests the next batch. Every response goes through one
 * LayoutCallback, which reads and updates the shared fields page, endlist and isFreshing to build
 * the list, append to it, mark its end or roll the page back. A cart entry overlay subscribes to
 * updates in onCreate and unsubscribes in onDestroy.
 */
package com.pelvolin.ui.activitycenter.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.LayoutCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.gui.TitleBar;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.ib.utils.click.SingleClickListener;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPListView;
import com.base.ib.view.MyScrollView;
import com.pelvolin.ui.R;
import com.pelvolin.bean.JPScoreInfo;
import com.pelvolin.ui.activitycenter.bean.JPScoreListBean;
import com.pelvolin.ui.activitycenter.gui.adapter.JPScoreItemAdapter;
import com.pelvolin.ui.goodslist.helper.EntryPresenter;
import com.pelvolin.ui.goodslist.helper.MainPresenter;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.bean.MultiBlockBean;
import com.pelvolin.ui.goodslist.view.newblock.MultiBlockHolder;
import com.pelvolin.ui.personalcenter.manager.UserManager;
import com.pelvolin.ui.start.view.EntryView;
import com.pelvolin.ui.start.view.NoticeView;
import com.pelvolin.ui.webview.gui.JPWebViewActivity;

import java.util.ArrayList;

/**
 * Points screen that can be swiped back; it handles title bar clicks so the right-hand text opens
 * the points explanation page.
 */
public class JPUserScoreActivity extends SwipeBackActivity implements TitleBar.OnTitleBarClickListener{
    /**
     * Page key sent to PageTrackManager when the page starts and ends.
     */
    private String page_name = "page_score";

    //控件
    private ContentLayout contentLayout;
    private MyScrollView scroll;
    private TextView total, jp_score_pass;
    private JPListView scoreList;
    private NoticeView notice_view;
    private FrameLayout multiBlock;
    private JPScoreItemAdapter adapter;
    private View headerview;

    private String source;//用来记录跳转过来的来源
    /**
     * 1-based page number that the next request reads. It is raised before a load-more request and
     * lowered again when that request fails.
     */
    private int page;
    /**
     * True once no more pages should be fetched: after a short or empty page, code 2002 or a
     * network error. Only the reload paths reset it.
     */
    private boolean endlist;
    private MyAsyncTask<Void, Void, MapBean> scoreTask;
    private TextView listFailed;
    private Context mContext;
    private String explain_point;
    /**
     * Set when a request is issued and cleared when a response arrives, so scroll events cannot
     * start overlapping page loads.
     */
    private boolean isFreshing;

    private LinearLayout jpScoreJumpsignintegral;
    // 分享
    RelativeLayout shareContent;//显示内容的层
    Animation openAnim;
    Animation closeAnim;
    View bgView;//分享界面的背景
    private PopupWindow explainPopupWin;

    private EntryPresenter entry;//底部 购物车

    /**
     * Positive when the screen was opened from a push notification. It disables swipe-back and
     * makes back navigation open the main screen.
     */
    private int push_noti = 0;
    private boolean isShowTips;

    private boolean isNewData = true;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance in the task and clears the activities
     * above it, so repeated entry does not stack copies.
     */
    public static void startScoreAct(Activity activity, String channel) {
        Intent intent = new Intent(activity, JPUserScoreActivity.class);
        intent.putExtra("source", channel);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed here because the context may not be an Activity.
     */
    public static void startScoreAct(Context context, int pushNoti) {
        Intent intent = new Intent(context, JPUserScoreActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("push_noti", pushNoti);
        context.startActivity(intent);
    }

    //push推送消息跳转
    public static Intent getScoreActIntent(Context context, int pushNoti, String channel) {
        Intent intent = new Intent(context, JPUserScoreActivity.class);
        if (pushNoti != 0) {//推送消息
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("push_noti", pushNoti);
            intent.putExtra("source", channel);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_user_score);
        mContext = this;

        getTitleBar().setTitle(R.string.user_score);
        getTitleBar().setRightText(getString(R.string.explain), null, getResources().getColor(R.color.black_des));

        Intent intent = getIntent();
        push_noti = intent.getIntExtra("push_noti", 0);
        source = intent.getStringExtra("source");
        // A screen opened from a push has nothing behind it to swipe back to, so swipe-back is
        // turned off.
        if (push_noti > 0) {
            setSwipeBackEnable(false);
        }

        init();
        // page must be 1 before the first request, because getScoreList sends the current page and
        // the callback treats page 1 as a full refresh.
        page = 1;
        endlist = false;
        isFreshing = false;

        contentLayout.setViewLayer(0);
        contentLayout.setViewLayer(1);
        // First load; passing true makes the loading view visible until the callback hides it.
        getScoreList(10, true);

        addShopingBagView();
    }

    /**
     * Inflates the cart entry and adds it on top of the content at full size. The cart
     * subscription made here must be released in onDestroy.
     */
    private void addShopingBagView() {
        View shopping_layout = LayoutInflater.from(this).inflate(R.layout.jp_entry_layout, null);
        EntryView entryView = ((EntryView) shopping_layout.findViewById(R.id.user_favor_entry));
        entry = new EntryPresenter(this, entryView);
        entry.applyLayoutMode(true);
        entry.subscribeCartUpdates();
        addContentView(shopping_layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void init() {
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        scroll = (MyScrollView) findViewById(R.id.jp_score_scroll);
        MiscUtils.disableOverScroll(scroll);
        total = (TextView) findViewById(R.id.jp_score_total);
        jp_score_pass = (TextView) findViewById(R.id.jp_score_pass);
        scoreList = (JPListView) findViewById(R.id.jp_score_list);
        scoreList.setDivider(null);

        listFailed = (TextView) findViewById(R.id.jp_score_listFailed);
        listFailed.setVisibility(View.GONE);
        headerview = findViewById(R.id.jp_score_header);
        multiBlock = (FrameLayout) findViewById(R.id.multiBlock);
        notice_view = (NoticeView) findViewById(R.id.notice_view);
        TextView header_title = (TextView) headerview.findViewById(R.id.jp_blocks_header_title);
        header_title.setTextColor(getResources().getColor(R.color.sell_text_color));
        header_title.setTextSize(12);
        header_title.setTextColor(getResources().getColor(R.color.common_grey));
        header_title.setText("近一个月的积分明细");
        // Load-more trigger. It fires when the view is scrolled exactly to the bottom (scrollY
        // 1200 + height 800 == content 2000). It also fires when the content is shorter than the
        // viewport (scrollY 0, height 800 > content 600), so a short first page keeps pulling
        // pages until endlist is set.
        scroll.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                int height = scroll.getHeight();
                int scrollViewMeasuredHeight = scroll.getChildAt(0).getMeasuredHeight();
                LogUtils.logVerbose(TAG, "scrollY = " + scrollY + " height= " + height + " scrollViewMeasuredHeight = " +
                        scrollViewMeasuredHeight + " MeasuredHeight = " + scroll.getMeasuredHeight());
                // 显示下一页面
                if (((scrollY + height == scrollViewMeasuredHeight) || ((scrollY == 0 && height > scrollViewMeasuredHeight)))
                        && !isFreshing && !endlist) {
                    // The page is raised before the request because the request reads the field.
                    // Failure branches in the callback lower it back.
                    page++;
                    getScoreList(10, false);
                }
            }
        });

        // The callback must exist before any request, because getScoreList hands ScoreListCallBack
        // to the request.
        initPopupWindow();
        initScoreCallBack();
        addListener();
    }

    /**
     * Called only for page 1. It replaces the adapter, so earlier rows are dropped on a reload.
     * The focus request makes the scroll view bring the total back into view.
     */
    private void initScoreListView(ArrayList<JPScoreInfo> beans) {
        isNewData = true;
        adapter = new JPScoreItemAdapter(mContext, beans, isNewData);
        scoreList.setAdapter(adapter);
        try {
            scroll.requestChildFocus(total, null);
        } catch (NullPointerException e) {
        }
    }

    /**
     * Appends each record to the existing adapter. Nothing is added if page 1 never created an
     * adapter. The caller refreshes the list afterwards.
     */
    private void addMoreScoreList(ArrayList<JPScoreInfo> ourObjects) {
        if (ourObjects != null && adapter != null) {
            for (int i = 0; i < ourObjects.size(); i++) {
                adapter.addMore(ourObjects.get(i));
            }
        }
    }

    private void addListener() {
        // Reload restarts from page 1 with endlist cleared. It passes false, so the loading view
        // is not shown for this request.
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                page = 1;
                endlist = false;
                getScoreList(10, false);
            }
        });
    }

    /**
     * The single response handler shared by the first load, load-more, reload and retry requests.
     */
    LayoutCallback ScoreListCallBack;

    public void initScoreCallBack() {
        ScoreListCallBack = new LayoutCallback(contentLayout) {

            @Override
            public void handleResponse(String result, MapBean mapbean) {
                contentLayout.getLoadingView().setVisibility(View.GONE);
                // An empty result is treated as a network failure (the else branch below). Any
                // non-empty result clears isFreshing first.
                if (!TextUtils.isEmpty(result)) {
                    isFreshing = false;
                    // Code "1000" means success. Header, notice and advert are filled only for
                    // page 1, so later pages change nothing but the list.
                    if ("1000".equals(mapbean.getCode())) {
                        JPScoreListBean scoreListBean = (JPScoreListBean) mapbean.getOfType("bean");
                        if (scoreListBean != null) {
                            if (page == 1) {
                                JPScoreListBean.PointBean pointBean = scoreListBean.getPoint();
                                if (pointBean != null) {
                                    contentLayout.getContentView().setVisibility(View.VISIBLE);
                                    setScoreInfo(pointBean);
                                }
                                if (scoreListBean.notice!=null) {
                                    notice_view.setVisibility(View.VISIBLE);
                                    notice_view.setData(scoreListBean.notice);
                                }else {
                                    notice_view.setVisibility (View.GONE);
                                }
                                // Each page-1 response with an advert adds a block view to
                                // multiBlock.
                                if(scoreListBean.advert!=null){
                                    showMulti(scoreListBean.advert);
                                }
                            }

                            JPScoreListBean.ScoreListBean scorelist = scoreListBean.getScorelist();
                            if (null != scorelist) {
                                ArrayList<JPScoreInfo> ourObjects = scorelist.getScore();
                                if (!MiscUtils.isEmpty(ourObjects)) {
                                    listFailed.setVisibility(View.GONE);
                                    // Page 1 builds a new adapter; later pages append to it and
                                    // refresh.
                                    if (page == 1) {
                                        initScoreListView(ourObjects);
                                    } else if (page > 1) {
                                        addMoreScoreList(ourObjects);
                                        if (adapter != null) adapter.notifyDataSetChanged();
                                    }
                                    // A page with fewer than 10 records is the last one. With 7
                                    // records, endlist becomes true and the footer shows
                                    // score_more. With exactly 10, the footer reads loading and
                                    // another page may be fetched.
                                    if (ourObjects.size() < 10) {
                                        endlist = true;
                                        if (adapter != null)adapter.setMoreScoreText(getResources().getString(R.string.score_more));
                                    } else {
                                        if (adapter != null)adapter.setMoreScoreText("加载中...");
                                    }
                                } else {
                                    // An empty page also ends the list. On page 1 the server
                                    // message replaces the list; on later pages only the footer
                                    // text changes.
                                    endlist = true;
                                    if (page == 1) {
                                        setScoreListFailedText(mapbean.getMsg());
                                    }else {
                                        if(adapter!=null) adapter.setMoreScoreText(getResources().getString(R.string.score_more));
                                    }
                                }
                            }
                        }
                    } else if ("2002".equals(mapbean.getCode())) {
                        // Code 2002 ends the list and shows the server message in the failure
                        // text.
                        endlist = true;
                        setScoreListFailedText(mapbean.getMsg());
                    } else {
                        // Other codes only show a toast. endlist stays false and page is lowered,
                        // so the next scroll to the bottom asks for the same page again.
                        ToastUtil.showShortToast(mapbean.getMsg());
                        if (page > 1) {
                            page = page - 1;
                        }
                    }

                } else {//网络错误
                    isFreshing = false;
                    // A network failure sets endlist, so scrolling stops loading. On page 1 the
                    // failure text becomes a tap-to-retry that reloads with the loading view.
                    endlist = true;
                    if (page == 1) {
                        listFailed.setVisibility(View.VISIBLE);
                        listFailed.setText(R.string.network_error2);
                        listFailed.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                page = 1;
                                endlist = false;
                                getScoreList(10, true);
                            }
                        });
                    } else if (page > 1) {
                        if(adapter!=null) adapter.setMoreScoreText(getResources().getString(R.string.score_more));
                        // On a later page the counter is rolled back. The toast depends on whether
                        // a network is available at all.
                        page = page - 1;
                        if (MiscUtils.isNetworkAvailable()) {
                            ToastUtil.showShortToast("积分列表加载失败，请稍后重试");
                        } else {
                            ToastUtil.showToastRes(R.string.network_error);
                        }
                    }
                }
            }
        };
    }

    /**
     * Fills the header from page 1's point data. explain_point stored here is the address the
     * title bar's right text opens.
     */
    private void setScoreInfo(JPScoreListBean.PointBean pointBean) {
        explain_point = pointBean.getExplain_point();
        findViewById(R.id.jp_score_bg).setVisibility(View.VISIBLE);

        total.setText(pointBean.getTotal_points());
        String passText = pointBean.getOverdueintegral();
        final String passUrl = pointBean.getOverdueurl();
        if (!TextUtils.isEmpty(passText)) {
            jp_score_pass.setVisibility(View.VISIBLE);
            // The expiry text is rendered as HTML. A click handler is attached only when a URL is
            // also present, and that URL is parsed and started through Controller.
            jp_score_pass.setText(Html.fromHtml(passText));
            if (!TextUtils.isEmpty(passUrl)) {
                jp_score_pass.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(passUrl)) {
                            Controller.startIntent(Controller.parseUrl(passUrl));
                        }
                    }
                });
            }
        } else {
            jp_score_pass.setVisibility(View.GONE);
        }
        findViewById(R.id.middle_line).setVisibility(View.VISIBLE);
        jpScoreJumpsignintegral = (LinearLayout) findViewById(R.id.jp_score_jumpsignintegral);
        jpScoreJumpsignintegral.setVisibility(View.VISIBLE);
        // The sign-in row logs a click event before opening the sign-in screen.
        jpScoreJumpsignintegral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatistFacade.logPageView("click_score_check");
                JPSignActivity.startSignAct(JPUserScoreActivity.this);
            }
        });

        headerview.setVisibility(View.VISIBLE);
    }

    /**
     * The advert is wrapped in a JPGoodsBean because MultiBlockHolder binds goods beans. The
     * holder is created with a throwaway FrameLayout parent, and its item view is added here
     * before the block is reported.
     */
    private void showMulti(MultiBlockBean multiBean) {
        if(multiBean!=null&&!multiBean.blocks.isEmpty()){
            MultiBlockHolder multiBlockHolder = new MultiBlockHolder(new FrameLayout(this));
            JPGoodsBean goodsBean = new JPGoodsBean();
            goodsBean.setMultiBean(multiBean);
            multiBlockHolder.setData(goodsBean);
            multiBlock.addView(multiBlockHolder.itemView,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            multiBlockHolder.reportServerJson(multiBean);
        }
    }

    /**
     * isFreshing is set even when a previous task is still running and no new request is made; the
     * running task's response clears it. The request sends the page field.
     */
    private void getScoreList(int limit, boolean isLoading) {
        isFreshing = true;
        if (scoreTask == null || MyAsyncTask.Status.FINISHED.equals(scoreTask.getStatus())) {
            if(isLoading){
                contentLayout.getLoadingView().setVisibility(View.VISIBLE);
            }
            scoreTask = UserManager.getInstance().requestScoreList(ScoreListCallBack, page);
        }
    }

    /**
     * Shows a message in place of the list, such as the server's message for an empty first page
     * or code 2002.
     */
    private void setScoreListFailedText(String msg) {
        listFailed.setVisibility(View.VISIBLE);
        listFailed.setText(msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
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

    /**
     * Logs a page-start track, then the timing event, then a page-end track for the same page
     * name.
     */
    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().trackPage(true, page_name, "");
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, page_name, "");
    }

    @Override
    public void onBackPressed() {
        // The default handling runs first and finishes the screen. A screen opened from a push
        // then launches the main screen, so the user does not fall out of the app.
        super.onBackPressed();
        if (push_noti > 0) {//直接从推送通知页面进来，需要跳到主页
            MainPresenter.startMainActivityWithPush(JPUserScoreActivity.this, push_noti);
        }
    }

    /**
     * Builds a full-screen popup that takes focus and closes on outside touch. The BitmapDrawable
     * background is what lets outside touches reach the popup on older Android releases.
     */
    private void initPopupWindow() {
        View shareView = LayoutInflater.from(mContext).inflate(R.layout.jp_explain_popup, null);
        explainPopupWin = new PopupWindow(shareView, android.view.ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        explainPopupWin.setTouchable(true);
        explainPopupWin.setFocusable(true);
        explainPopupWin.setBackgroundDrawable(new BitmapDrawable());
        explainPopupWin.setOutsideTouchable(true);
        // 初始化分享界面控件，为其加上监听事件
        bgView = (View) shareView.findViewById(R.id.jp_share_bg);
        shareContent = (RelativeLayout) shareView.findViewById(R.id.jp_share_content);

        openAnim = AnimationUtils.loadAnimation(mContext, R.anim.shareboard_animation_in);
        // fillAfter keeps the panel where each animation ends, so it does not jump back before the
        // popup is dismissed.
        openAnim.setFillAfter(true);
        closeAnim = AnimationUtils.loadAnimation(mContext, R.anim.shareboard_animation_out);
        closeAnim.setFillAfter(true);
        closeAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The dimmed background is hidden as soon as closing starts, not when it ends.
                bgView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // Dismissal is posted to a Handler, so the popup closes after the animation callback
            // has returned.
            @Override
            public void onAnimationEnd(Animation animation) {
                    // 关闭窗口
                    new Handler().post(new Runnable() {

					@Override
					public void run() {
	                    explainPopupWin.dismiss();
					}});
            }
        });
        // Tapping the background and tapping cancel (below) both play the close animation rather
        // than dismissing directly, so the popup always closes through onAnimationEnd.
        bgView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareContent.clearAnimation();
                shareContent.startAnimation(closeAnim);
            }
        });

        // 取消按钮
        ImageView cancelBtn = (ImageView) shareView.findViewById(R.id.jp_share_cancel);
        cancelBtn.setOnClickListener(new SingleClickListener() {
            @Override
            public void singleClick(View v) {
                shareContent.clearAnimation();
                shareContent.startAnimation(closeAnim);
            }
        });
    }

    /**
     * Shows the popup at the bottom of the given view's window, plays the open animation and then
     * shows the dimmed background.
     */
    public void showPopupWin(View view) {
        if (explainPopupWin != null) {
            explainPopupWin.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            shareContent.clearAnimation();
            shareContent.startAnimation(openAnim);
            bgView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void disposeTitleBarBtn(int resid) {
        switch (resid) {
            case R.id.jp_title_right_text:
                // explain_point stays null until a page-1 response with point data has arrived.
                JPWebViewActivity.startWebViewAct(mContext, explain_point);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
         // The popup is dismissed so that it does not outlive the destroyed activity's window.
         if(explainPopupWin!=null){
            explainPopupWin.dismiss();
         }
        // Releases the cart subscription made in addShopingBagView.
        entry.unsubscribe();
    }
}
