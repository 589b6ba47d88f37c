/*
 * Shows a bottom panel listing after-sales goods and sends the one the user taps into the chat.
 * The list comes either from a list passed in the intent (type 1) or from paged requests through
 * ChatDataLoader (type 0), with pageNumber, pageIndex and requestTask shared by the first load,
 * load-more and pull-to-refresh. A tap sends the item through ChatSocketManager with the flow id
 * from the intent. Then the exit animation plays, and its end finishes the activity, as the close
 * button, background tap and back key also do.
 */
package com.pelvolin.im.chat.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.BaseCallback;
import com.base.ib.gui.BaseFragmentActivity;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.ToastUtil;
import com.base.ib.view.ContentLayout;
import com.pelvolin.im.R;
import com.pelvolin.im.chat.bean.IMAftersalesBean;
import com.pelvolin.im.chat.gui.adapter.AftersalesAdapter;
import com.pelvolin.im.chat.manager.ChatDataLoader;
import com.pelvolin.im.chat.manager.ChatSocketManager;
import com.pelvolin.im.common.view.LoadListView;
import com.pelvolin.im.common.view.PullToRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 智能客服售后商品列表
 */
public class IntelligentEntryActivity extends BaseFragmentActivity implements LoadListView.OnLoadMoreListener, PullToRefreshLayout.OnRefreshListener {

    private Context context;
    private ContentLayout contentLayout;
    private PullToRefreshLayout pullToRefreshLayout;
    private LoadListView listView;
    private RelativeLayout closePop;
    private LinearLayout dataContent;
    private AftersalesAdapter adapter;
    private RelativeLayout content;
    private Handler handler = new Handler();
    private Animation enterAnimation;
    private Animation exitAnimation;
    private View bgView;

    /**
     * Holds the items in the order shown; item clicks index into it by list position, so
     * updateList keeps it in step with the adapter.
     */
    private List<IMAftersalesBean> aftersalesList = new ArrayList<>();

    /**
     * Only one request runs at a time: each loader checks MyAsyncTask.isFinish on this before
     * starting another.
     */
    private MyAsyncTask<Void, Void, MapBean> requestTask;
    private BaseCallback responseCallback;

    private int type;
    private String flowId;
    /**
     * The next page to ask for. It starts at 1, so the first load asks for page 1 and leaves this
     * at 2.
     */
    private int pageNumber = 1;
    /**
     * The server's paging cursor, read from each response's "pageIndex" and sent back with the
     * next request.
     */
    private int pageIndex;

    // socket上报 startActivity时必须传flow_id
    public static void startWithFlowId(Context context, int type, String flowId) {
        Intent intent = new Intent(context, IntelligentEntryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        intent.putExtra("flow_id", flowId);
        context.startActivity(intent);
    }

    public static void startWithDatas(Context context, int type, List<IMAftersalesBean> datas) {
        Intent intent = new Intent(context, IntelligentEntryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        intent.putExtra("datas", (Serializable) datas);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base activity sees it while it initialises.
        showAnimation = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intelligent_entry);
        context = this;

        initViews();
        initAnimations();
    }

    private void initViews() {
        bgView = findViewById(R.id.bg_view);
        bgView.setOnClickListener(this);

        listView = (LoadListView) findViewById(R.id.listview);
        listView.setOnLoadListener(this);
        listView.setOnItemClickListener(onItemClickListener);
        closePop = (RelativeLayout) findViewById(R.id.close_pop);
        content = (RelativeLayout) findViewById(R.id.content);
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        dataContent = (LinearLayout) findViewById(R.id.data_content);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        pullToRefreshLayout.setOnRefreshListener(this);

        // 列表高度 屏幕高度的7/10
        int height = MiscUtils.getScreenLongSide();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) dataContent.getLayoutParams();
        // For example, a long side of 1920 px gives a panel height of 1920 * 7 / 10 = 1344 px.
        lp.height = height * 7 / 10;
        dataContent.setLayoutParams(lp);

        closePop.setOnClickListener(this);
        ((TextView) findViewById(R.id.list_title)).setText("请选择您要售后的商品");
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        // Without a "type" extra this defaults to 0, so the list is fetched from the server; any
        // value other than 0 or 1 loads nothing.
        type = intent.getIntExtra("type", 0);
        flowId = intent.getStringExtra("flow_id");
        if (type == 0) {
            loadFirstPage();
        } else if (type == 1) {
            // The list comes only from the intent, so pull-to-refresh is switched off.
            pullToRefreshLayout.setRefreshable(false);
            listView.showLoading();
            // Reads the list written by startWithDatas; if the extra is absent this is null. An
            // empty result never calls showContent.
            aftersalesList = (List<IMAftersalesBean>) intent.getSerializableExtra("datas");
            if (!MiscUtils.isEmpty(aftersalesList)) {
                updateList(aftersalesList , 0);
                showContent();
            }
        }
    }

    //更新列表 0：刷新 1：加载更多
    private void updateList(List<IMAftersalesBean> list , int type) {
        LogUtils.logVerbose("IntelligentEntryActivity", "type:"+type);
        // The first call adopts the given list as aftersalesList and builds the adapter on it,
        // whatever the mode; the parameter type shadows the field of the same name.
        if(adapter == null) {
            aftersalesList = list;
            adapter = new AftersalesAdapter(this, aftersalesList);
            listView.setAdapter(adapter);
        } else {
            if(type == 0) {
                aftersalesList = list;
                adapter.setData(aftersalesList);
            } else {
                aftersalesList.addAll(list);
                adapter.appendData(list);
            }
        }
    }

    // 加载第一页
    private void loadFirstPage() {
        if (MyAsyncTask.isFinish(requestTask)) {
            contentLayout.startLoading(0);
            responseCallback = new BaseCallback() {
                @Override
                public void handleResponse(String code, MapBean mapBean) {
                    contentLayout.stopLoading(0);
                    // When handle() returns true the screen finishes without reading the response.
                    if (handle()) {
                        finish();
                        return;
                    }

                    List<IMAftersalesBean> list =(List<IMAftersalesBean>)mapBean.get("aftersales_list");
                    // Only code "1000" with a non-empty list counts as success; otherwise the user
                    // sees a toast and the screen closes, so an empty first page never shows the
                    // panel.
                    if("1000".equals(code) && !MiscUtils.isEmpty(list)) {
                        // For example, a first page with pageIndex 7 sets this to 7 and pageNumber
                        // to 2, so the next load-more calls fetchByRange(2, 7).
                        pageIndex = mapBean.getInt("pageIndex");
                        updateList(list , 0);
                        showContent();
                        pageNumber ++;
                    } else {
                        ToastUtil.showShortToast("当前暂无可售后商品");
                        finish();
                    }
                }
            };

            // The first request always asks for page 1 with cursor 0.
            requestTask = ChatDataLoader.getInstance().fetchByRange(1, 0,  responseCallback);
        }
    }

    private void showContent() {
        if(enterAnimation != null) {
            dataContent.startAnimation(enterAnimation);
        }
        bgView.setVisibility(View.VISIBLE);
        content.setVisibility(View.VISIBLE);
    }

    private void loadNextPage() {
        // 分页加载
        if(MyAsyncTask.isFinish(requestTask)) {

            responseCallback = new BaseCallback() {
                @Override
                public void handleResponse(String code, MapBean mapBean) {

                    // The refresh indicator is ended before the response is checked, so it stops
                    // even when handle() is true or the code fails.
                    pullToRefreshLayout.finishRefresh();
                    listView.onPullStateChanged(pageNumber);
                    if (!handle()) {
                        if ("1000".equals(mapBean.getCode())) {
                            List<IMAftersalesBean> list =(List<IMAftersalesBean>)mapBean.get("aftersales_list");
                            // An empty page leaves pageNumber and pageIndex unchanged, so the next
                            // load-more asks for the same page again.
                            if (!MiscUtils.isEmpty(list)) {
                                pageIndex =mapBean.getInt("pageIndex");
                                // 刷新时用新的list替换旧数据，否则追加
                                if(pageNumber == 1) {
                                    updateList(list , 0);
                                } else {
                                    updateList(list , 1);
                                }
                                pageNumber ++;
                                listView.hideLoading();
                            } else {
                                listView.showLoading();
                            }
                        } else {
                            showMsg();
                        }
                    }

                }
            };

            requestTask = ChatDataLoader.getInstance().fetchByRange(pageNumber, pageIndex, responseCallback);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.bg_view || v.getId() == R.id.close_pop) {
            // Clearing first stops an enter animation still running, so the exit animation starts
            // from the panel's current state.
            dataContent.clearAnimation();
            dataContent.startAnimation(exitAnimation);
        }
    }

    private void initAnimations() {
        enterAnimation = AnimationUtils.loadAnimation(context, R.anim.buttom_in);
        // Fill-after keeps the panel where the enter animation leaves it once the animation ends.
        enterAnimation.setFillAfter(true);
        exitAnimation=AnimationUtils.loadAnimation(context, R.anim.buttom_out);
        // Fill-after keeps the panel at the exit animation's end position until finish takes
        // effect.
        exitAnimation.setFillAfter(true);
        exitAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The dimmed background goes away as soon as the panel starts leaving, not when it
                // ends.
                bgView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // finish is posted to the main thread's queue rather than run inside the animation
                // callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped position indexes aftersalesList. The item's sgid and the flow id given at
            // start go with it; without startWithFlowId the flow id is null.
            ChatSocketManager.getInstance().sendGoodsEntry(aftersalesList.get(position),
                    "back_goods", aftersalesList.get(position).getSgid(), 2, flowId);
            dataContent.clearAnimation();
            dataContent.startAnimation(exitAnimation);
        }
    };

    @Override
    public void onRefresh() {
        // A request is still running, so this refresh is skipped and the paging state stays
        // as it is.
        if (!MyAsyncTask.isFinish(requestTask)) {
            pullToRefreshLayout.finishRefresh();
            return;
        }
        // Resetting to page 1 and cursor 0 makes loadNextPage request from the start, and the
        // pageNumber == 1 branch then replaces the list instead of appending.
        pageNumber = 1;
        pageIndex = 0;
        loadNextPage();
    }

    @Override
    public void onLoadMore() {
        // Follows the same path as refresh but keeps the current page and cursor, so results are
        // appended.
        loadNextPage();
    }

    @Override
    public void onBackPressed() {
        dataContent.clearAnimation();
        // While the panel has not been shown yet, such as during the first load, there is nothing
        // to animate and the screen finishes at once.
        if(content.isShown()) {
            dataContent.startAnimation(exitAnimation);
        }else {
            finish();
        }
    }
}
