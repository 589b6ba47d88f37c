/*
 * Shows an animated panel listing after-sales items, loaded through MapLoader ten at a time, and
 * lets the user pick one to send into the chat. onCreate wires the views, reads the intent extras
 * and fires the first page load. An empty or failed first load closes the activity; otherwise the
 * panel is shown. Pull-to-refresh resets page to 1, and both refresh and load-more go through
 * loadMore, with page always holding the next page to fetch. Closing through the background, the
 * close button, back or a selection plays the slide-out animation while the panel is shown, and
 * the activity finishes when that animation ends.
 */
package com.pelvolin.im.chat.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.BaseCallback;
import com.base.ib.gui.BaseFragmentActivity;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.ToastUtil;
import com.base.ib.view.ContentLayout;
import com.pelvolin.im.R;
import com.pelvolin.im.chat.bean.IMAftersalesBean;
import com.pelvolin.im.chat.bean.IMSalesBackBean;
import com.pelvolin.im.chat.bean.Message;
import com.pelvolin.im.chat.gui.adapter.AftersalesListAdapter2;
import com.pelvolin.im.chat.manager.ChatSocketManager;
import com.pelvolin.im.chat.manager.MapLoader;
import com.pelvolin.im.common.view.LoadListView;
import com.pelvolin.im.common.view.PullToRefreshLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class AftersalesListActivity extends BaseFragmentActivity implements LoadListView.OnLoadMoreListener, PullToRefreshLayout.OnRefreshListener {

    /**
     * Main-thread handler, used only to post finish once the out animation has ended.
     */
    private Handler handler = new Handler();

    private Context activityContext;
    private View bgView;
    private LoadListView listView;
    private RelativeLayout content, closePop;
    private TextView listTitle;
    private LinearLayout dataContent;
    private ContentLayout contentLayout;
    private Animation inAnimation, outAnimation;
    private PullToRefreshLayout refreshLayout;


    /**
     * Created by the first updateList call; later calls replace or append its items.
     */
    private AftersalesListAdapter2 adapter;
    /**
     * Last list request; MyAsyncTask.isFinish on it keeps a second load from starting, except for
     * a refresh (see loadMore).
     */
    private MyAsyncTask<Void, Void, MapBean> loadTask;
    /**
     * Callback of the newest request; loadMore callbacks compare themselves against it to ignore
     * superseded responses.
     */
    private BaseCallback listCallback;

    /**
     * type selects how the title is set and which send method onAftersalesSelected uses; page is
     * the next page to request, advanced only after a non-empty page arrives.
     */
    private int type, page = 1;

    /**
     * Read from the "message" extra only when type is non-zero; for type 0 it stays null, so
     * onAftersalesSelected does nothing.
     */
    private Message.Control control;
    private Message message;
    private boolean loadEnabled = true;

    /**
     * FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity context; initData reads the
     * message back with getSerializableExtra.
     */
    public static void start(Context context, Message message, int type) {
        Intent intent = new Intent(context, AftersalesListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        intent.putExtra("message", message);
        context.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        showAnimation = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intelligent_entry);
        activityContext = this;
        initViews();
        initAnimations();
        // Needed so im_cancel_order_exit events reach this activity; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        bgView = findViewById(R.id.bg_view);
        bgView.setOnClickListener(this);
        listView = (LoadListView) findViewById(R.id.listview);
        listView.setOnLoadListener(this);
        content = (RelativeLayout) findViewById(R.id.content);

        closePop = (RelativeLayout) findViewById(R.id.close_pop);
        dataContent = (LinearLayout) findViewById(R.id.data_content);
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        listTitle = (TextView) findViewById(R.id.list_title);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);

        // Panel height is 70% of the screen's long side, multiplied before dividing so no
        // precision is lost: 1920 gives 13440 / 10 = 1344.
        int longLen = MiscUtils.getScreenLongSide();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dataContent.getLayoutParams();
        params.height = longLen * 7 / 10;
        dataContent.setLayoutParams(params);

        closePop.setOnClickListener(this);
        // Runs last because it sets listTitle and starts the first request, so the views must
        // already be bound.
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);

        // Every type requests the first page; type 0 only sets a fixed title and never reads the
        // message extra.
        requestList();
        if (type == 0) {
            listTitle.setText("售后商品查询");
        } else {
            message = (Message) intent.getSerializableExtra("message");
            control = message.getControl();
            if (1 == type) {
                if (null != control) {
                    try {
                        // Invalid params JSON is only logged and leaves the title unset; a missing
                        // "title" key gives a blank title.
                        JSONObject json = new JSONObject(control.getParams());
                        listTitle.setText(json.optString("title"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (2 == type) {
                listTitle.setText(control.getTitle());
            }
        }
    }

    /**
     * The first call creates the adapter with the list whatever the status; after that, status 0
     * replaces the items and any other value appends.
     */
    private void updateList(List<IMAftersalesBean> list, int status) {
        if(adapter == null) {
            adapter = new AftersalesListAdapter2(this, list, type);
            listView.setAdapter(adapter);
        } else {
            if (0 == status) {
                adapter.setItems(list);
            } else {
                adapter.addItems(list);
            }
        }
    }

    /**
     * Initial load: shows the loading overlay and fetches the current page (1 at start) with a
     * page size of 10, and does nothing while an earlier load is still running.
     */
    private void requestList() {
        if (MyAsyncTask.isFinish(loadTask)) {
            contentLayout.showLoading(0);
            listCallback = new BaseCallback() {
                @Override
                public void handleResponse(String code, MapBean msgBean) {
                    contentLayout.hideLoading(0);
                    // A true result from handle() finishes the activity; the code checks below
                    // still run either way.
                    if (handle()) {
                        finish();
                    }
                    // Only code "1000" is treated as success; any other code closes the activity,
                    // and an empty list shows a toast and closes, so the panel is never shown
                    // without items.
                    if ("1000".equals(code)) {
                        IMSalesBackBean bean = (IMSalesBackBean) msgBean.getOfType("data");
                        if (null == bean || MiscUtils.isEmpty(bean.getLists())) {
                            ToastUtil.showShortToast("当前暂无可售后商品");
                            finish();
                        } else {
                            showContent();
                            updateList(bean.getLists(), 0);
                            // After the first page page becomes 2, which is what the first
                            // load-more requests.
                            page ++;
                        }
                    } else {
                        finish();
                    }
                }
            };
            loadTask = MapLoader.loadMapAsync(page, 10, listCallback);
        }
    }

    private void showContent() {
        content.setVisibility(View.VISIBLE);
        dataContent.startAnimation(inAnimation);
        bgView.setVisibility(View.VISIBLE);
    }

    /**
     * Usually waits for the previous task, but page == 1 (set by onRefresh) lets a refresh start
     * while another load is running; the identity check in the callback then drops the older
     * response.
     */
    private void loadMore() {
        if (MyAsyncTask.isFinish(loadTask) || page == 1) {
            listCallback = new BaseCallback() {
                @Override
                public void handleResponse(final String code, MapBean msgBean1) {
                    // A newer loadMore has replaced listCallback, so this response is stale and
                    // must not touch the list or page.
                    if (listCallback != this) {
                        return;
                    }
                    refreshLayout.finishRefresh();
                    listView.onPullStateChanged(page);
                    if (!handle()) {
                        if ("1000".equals(msgBean1.getCode())) {
                            final IMSalesBackBean bean = (IMSalesBackBean) msgBean1.getOfType("data");
                            if (null != bean && !MiscUtils.isEmpty(bean.getLists())) {
                                // After a refresh page is 1, so the items replace the list; on
                                // load-more page is 2 or more and the items are appended; page
                                // then advances by one.
                                if (page == 1) {
                                    updateList(bean.getLists(), 0);
                                } else {
                                    updateList(bean.getLists(), 1);
                                }
                                page++;
                                listView.hideLoading();
                            } else {
                                // An empty page leaves page unchanged, so the next load-more asks
                                // for the same page again.
                                listView.showLoading();
                            }
                        } else {
                            showMsg();
                        }
                    }
                }
            };
            loadTask = MapLoader.loadMapAsync(page, 10, listCallback);
        }
    }

    /**
     * Registered for bg_view and close_pop in initViews; clearAnimation stops any running in
     * animation before the out animation starts.
     */
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.bg_view || v.getId() == R.id.close_pop) {
            dataContent.clearAnimation();
            dataContent.startAnimation(outAnimation);
        }
    }

    // 动画
    private void initAnimations() {
        inAnimation = AnimationUtils.loadAnimation(activityContext, R.anim.buttom_in);
        // Fill-after keeps the panel at each animation's end state instead of snapping back.
        inAnimation.setFillAfter(true);
        outAnimation = AnimationUtils.loadAnimation(activityContext, R.anim.buttom_out);
        outAnimation.setFillAfter(true);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                bgView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // finish is posted rather than called inside the listener, so it runs on a later
                // main-loop turn after this callback returns.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AftersalesListActivity.this.finish();
                    }
                });
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting page to 1 makes loadMore replace the list and lets it start even if a load is
        // running.
        page = 1;
        loadMore();
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }

    /**
     * With the panel shown, back only starts the out animation and finishing waits for it to end;
     * otherwise the activity finishes at once.
     */
    public void onBackPressed() {
        dataContent.clearAnimation();
        if (content.isShown()) {
            dataContent.startAnimation(outAnimation);
        } else {
            finish();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only types 1 and 2 send anything. With a null control (always the case for type 0) the
     * method does nothing, not even close; otherwise the panel closes through onBackPressed after
     * sending.
     */
    public void onAftersalesSelected(IMAftersalesBean bean) {
        if (null != control) {
            if (type == 1) {
                ChatSocketManager.getInstance().sendAftersalesBoidControl(bean, control);
            } else if (type == 2) {
                ChatSocketManager.getInstance().sendAftersalesBoidMessage(bean, message);
            }
            onBackPressed();
        }
    }

    /**
     * AftersalesOrderActivity posts this before opening the order-modify screen; this subscriber
     * finishes at once on the main thread, without the out animation.
     */
    @Subscriber(tag = "im_cancel_order_exit", mode = ThreadMode.MAIN)
    public void im_cancel_order_exit(String event) {
        finish();
    }
}
