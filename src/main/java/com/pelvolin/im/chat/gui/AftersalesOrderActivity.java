/*
 * Shows an animated panel of orders fetched through ChatDataLoader for an order status chosen from
 * the intent type, and turns the chosen order into a chat action. initData maps the type to a
 * title, empty-list text and orderStatus, then requestOrders loads page 1: an empty result shows a
 * toast and closes, a failure closes, and otherwise the panel is shown. Refresh and load-more go
 * through requestList, which shares loadTask, listCallback and page with requestOrders, so only
 * one list load runs at a time. A chosen order is either sent into the chat through
 * ChatSocketManager or, in onOrderAction, looked up first and may open the order-modify screen.
 */
package com.pelvolin.im.chat.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.BaseCallback;
import com.base.ib.gui.BaseFragmentActivity;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.ToastUtil;
import com.base.ib.view.ContentLayout;
import com.pelvolin.im.R;
import com.pelvolin.im.chat.bean.Message;
import com.pelvolin.im.chat.gui.adapter.OrderAdapter;
import com.pelvolin.im.chat.manager.ChatDataLoader;
import com.pelvolin.im.chat.manager.ChatSocketManager;
import com.pelvolin.im.common.view.LoadListView;
import com.pelvolin.im.common.view.PullToRefreshLayout;
import com.pelvolin.im.order.bean.NewOrderItemBean;
import com.pelvolin.im.order.bean.OrderDetailBean;
import com.pelvolin.im.order.bean.OrderListBean;
import com.pelvolin.im.order.model.OrderModel;

import java.util.List;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class AftersalesOrderActivity extends BaseFragmentActivity implements PullToRefreshLayout.OnRefreshListener , LoadListView.OnLoadMoreListener {

    private Context activityContext;
    private View bgView;
    private LoadListView listView;
    private TextView listTitle;

    private RelativeLayout content, closePop;
    private LinearLayout dataContent;
    /**
     * Toast text shown when the first load returns no orders; chosen per type in initData.
     */
    private String emptyMessage;

    private ContentLayout contentLayout;
    private Animation inAnimation, outAnimation;

    /**
     * Status filter passed to fetchByRangeAlt: 3 for type 1, 4 for types 2 and 5, 10 for type 6,
     * and 0 for types 3 and 4 and for any unmatched type.
     */
    private int orderStatus;
    /**
     * type defaults to 1 when the extra is missing; page is the next page to request.
     */
    private int type, page = 1;
    private Handler handler = new Handler();
    private OrderAdapter adapter;
    /**
     * loadTask gates list loads; actionTask gates order lookups in onOrderAction, so a second tap
     * while one is running is ignored.
     */
    private MyAsyncTask<Void, Void, MapBean> loadTask, actionTask;
    private BaseCallback listCallback, actionCallback;
    private PullToRefreshLayout refreshLayout;

    /**
     * Set only for types other than 1 and 2, from the message extra.
     */
    private Message.Control control;
    private Message message;


    /**
     * Needs an Activity and adds no task flag, unlike the list activity's start.
     */
    public static void start(Activity activity, int type, Message message) {
        Intent intent = new Intent(activity, AftersalesOrderActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("message", message);
        activity.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        showAnimation = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intelligent_entry);
        // Also receives the im_cancel_order_exit event that this activity posts itself in
        // onOrderAction.
        EventBus.getDefault().register(this);
        activityContext = this;

        initViews();
        initAnimations();
    }

    private void initViews() {
        bgView = findViewById(R.id.bg_view);
        bgView.setOnClickListener(this);
        listView = (LoadListView) findViewById(R.id.listview);
        listView.setOnLoadListener(this);


        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        content = (RelativeLayout) findViewById(R.id.content);
        closePop = (RelativeLayout) findViewById(R.id.close_pop);
        listTitle = (TextView) findViewById(R.id.list_title);
        dataContent = (LinearLayout) findViewById(R.id.data_content);

        refreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);

        int longLen = MiscUtils.getScreenLongSide();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dataContent.getLayoutParams();
        // 70% of the long side, for example 1920 * 7 / 10 = 1344.
        params.height = longLen * 7 / 10;
        dataContent.setLayoutParams(params);

        closePop.setOnClickListener(this);
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        // Types 1 and 2 need no message extra; any other type reads the message and its control
        // and takes the title from the control when it is present.
        type = intent.getIntExtra("type", 1);
        if (1 == type) {
            listTitle.setText("可取消订单列表");
            orderStatus = 3;
            emptyMessage = activityContext.getResources().getString(R.string.no_cancel_order);
        } else if (2 == type) {
            listTitle.setText("查询物流");
            orderStatus = 4;
            emptyMessage = activityContext.getString(R.string.no_delivery_goods);
        } else {
            message = (Message) intent.getSerializableExtra("message");
            control = message.getControl();
            // Types 3 and 4 keep this text; type 5 sets the same string again and type 6 replaces
            // it.
            emptyMessage = activityContext.getString(R.string.no_delivery_goods);

            if(null != control) {
                listTitle.setText(control.getTitle());
            }

            if (3 == type) {
                orderStatus = 0;
                try {
                    // Any exception here, including one from a null control, is only logged; a
                    // non-empty "title" in the params overrides the control's title.
                    JSONObject json = new JSONObject(control.getParams());
                    String title = json.optString("title");
                    if(!TextUtils.isEmpty(title)) {
                        listTitle.setText(title);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (4 == type) {
                orderStatus = 0;
            } else if (5 == type) {
                emptyMessage = activityContext.getString(R.string.no_delivery_goods);
                orderStatus = 4;
            } else if (6 == type) {
                emptyMessage = activityContext.getString(R.string.no_delivery);
                orderStatus = 10;
            }
        }
        // Called after orderStatus and emptyMessage are set, since the first load uses both.
        requestOrders();
    }

    /**
     * The first call creates the adapter whatever the status; later, status 0 replaces the items
     * and any other value appends.
     */
    private void updateList(List<NewOrderItemBean> list, int status) {
        if(null == adapter) {
            adapter = new OrderAdapter(this, list, type);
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
     * Looks up the order before acting. If its modify status is "1", it broadcasts
     * im_cancel_order_exit so both panels close, opens the order-modify screen by class name with
     * the order number, and closes; any other status sends the order as a card into the chat and
     * closes. A null data object only hides the loader and leaves the panel open.
     */
    public void onOrderAction(final NewOrderItemBean bean) {
        if(MyAsyncTask.isFinish(actionTask)) {
            contentLayout.showLoading(0);
            actionCallback = new BaseCallback() {
                public void handleResponse(String code, MapBean msgBean2) {
                    contentLayout.hideLoading(0);
                    if (!handle()) {
                        if ("1000".equals(msgBean2.getCode())) {
                            OrderDetailBean data = (OrderDetailBean) msgBean2.get("data");
                            if (null != data) {
                                if (data.getOperation().getModify().getStatus().equals("1")) {
                                    EventBus.getDefault().post("", "im_cancel_order_exit");
                                    Controller.startActivityByClassName("com.pelvolin.ui.order.gui.OrderModifyActivity", "order_no",
                                            data.getInfo().getOrderNo());
                                    onBackPressed();
                                } else {
                                    ChatSocketManager.getInstance().sendOrderCard(bean, "", bean.getInfo().getOrder_no());
                                    onBackPressed();
                                }
                            }
                        } else {
                            showMsg();
                        }
                    }
                }
            };
            actionTask = OrderModel.getInstance().fetchMapBean(bean.getInfo().getOrder_no(), actionCallback);
        }
    }

    /**
     * Follow-up pages for refresh and load-more, skipped while a load is running; unlike
     * requestOrders it never shows the overlay or closes the activity.
     */
    private void requestList() {
        if (MyAsyncTask.isFinish(loadTask)) {
            listCallback = new BaseCallback() {
                @Override
                public void handleResponse(final String code, MapBean msgBean1) {
                    refreshLayout.finishRefresh();
                    listView.onPullStateChanged(page);
                    if (!handle()) {
                        if ("1000".equals(msgBean1.getCode())) {
                            final OrderListBean bean = (OrderListBean) msgBean1.get("data");
                            // A null data object returns before page or the footer state change.
                            if (null == bean) return;
                            List<NewOrderItemBean> list = bean.getOrderList();
                            if(!MiscUtils.isEmpty(list)) {
                                // After a refresh page is 1, so the items replace the list;
                                // otherwise they are appended. page advances only on a non-empty
                                // result, so an empty page is requested again on the next
                                // load-more.
                                if(page == 1) {
                                    updateList(list, 0);
                                } else {
                                    updateList(list, 1);
                                }
                                page++;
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
            loadTask = ChatDataLoader.getInstance().fetchByRangeAlt(page, orderStatus, listCallback);
        }
    }

    /**
     * First load always asks for page 1; on success page moves from 1 to 2, so load-more continues
     * from page 2.
     */
    private void requestOrders() {
        if(MyAsyncTask.isFinish(loadTask)) {
            contentLayout.showLoading(0);
            listCallback = new BaseCallback() {
                @Override
                public void handleResponse(String code, MapBean msgBean1) {
                    contentLayout.hideLoading(0);
                    // A true result from handle() finishes the activity; the code checks below
                    // still run either way.
                    if(handle()) {
                        finish();
                    }
                    // Any code other than "1000" closes the activity; an empty list shows
                    // emptyMessage and closes.
                    if ("1000".equals(code)) {
                        final OrderListBean bean = (OrderListBean) msgBean1.get("data");
                        if(null == bean || MiscUtils.isEmpty(bean.getOrderList())) {
                            ToastUtil.showShortToast(emptyMessage);
                            finish();
                        } else {
                            showContent();
                            updateList(bean.getOrderList(), 0);
                            page ++;
                        }
                    } else {
                        finish();
                    }
                }
            };
            loadTask = ChatDataLoader.getInstance().fetchByRangeAlt(1, orderStatus, listCallback);
        }
    }

    private void showContent() {
        content.setVisibility(View.VISIBLE);
        dataContent.startAnimation(inAnimation);
        bgView.setVisibility(View.VISIBLE);
    }

    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.bg_view || v.getId() == R.id.close_pop) {
            dataContent.clearAnimation();
            dataContent.startAnimation(outAnimation);
        }
    }

    private void initAnimations() {
        inAnimation = AnimationUtils.loadAnimation(activityContext, R.anim.buttom_in);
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
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AftersalesOrderActivity.this.finish();
                    }
                });
            }
        });
        // The panel animates in and the background shows as soon as the animations are loaded,
        // before any data arrives; showContent later restarts the same animation once orders are
        // present.
        dataContent.startAnimation(inAnimation);
        bgView.setVisibility(View.VISIBLE);
    }

    /**
     * While a load is running, the refresh indicator is closed and page is left as it is, so the
     * running request's page counting is not disturbed.
     */
    @Override
    public void onRefresh() {
        if (!MyAsyncTask.isFinish(loadTask)) {
            refreshLayout.finishRefresh();
            return;
        }
        page = 1;
        requestList();
    }


    @Override
    public void onLoadMore() {
        requestList();
    }


    /**
     * With the panel shown, back plays the out animation and finishing waits for it to end;
     * otherwise the activity finishes at once.
     */
    public void onBackPressed() {
        dataContent.clearAnimation();
        if(content.isShown()) {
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
     * Closes through onBackPressed, with the out animation, rather than finishing directly; no
     * thread mode is given, unlike the list activity's subscriber.
     */
    @Subscriber(tag = "im_cancel_order_exit")
    public void cancelOrderExit(String event) {
        onBackPressed();
    }


    /**
     * Type 3 sends with the control and types 4 to 6 send with the message; types 1 and 2 send
     * nothing here. In every case the panel then closes.
     */
    public void onOrderSelected(NewOrderItemBean bean) {
        if (3 == type) {
            if (null != control) {
                ChatSocketManager.getInstance().sendOrderControl(bean, control);
            }
        } else if (4 == type || 5 == type || 6 == type) {
            if (null != message) {
                ChatSocketManager.getInstance().sendOrderMessage(bean, message);
            }
        }
        onBackPressed();
    }

}
