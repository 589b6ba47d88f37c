/*
 * Shows the user's shopping orders in an expandable list and lets each order be paid, reminded for
 * delivery or confirmed as received. The "content" extra picks the filter: "0" all orders, "1"
 * unpaid, "4" in transit. Only the all-orders view adds a header for choosing the period. Pages of
 * 20 come from SellOrderManager.order3SelectList into the ContentCallBack. The adapter sends pay,
 * remind and confirm actions to mHandler as messages, and the same handler runs a one-second
 * countdown tick. List loads and order actions share one task field, so only one request runs at a
 * time. onCreate must read the intent before building the views, and must build the callbacks
 * before the first getData.
 */
package com.pelvolin.sell;

import com.pelvolin.ui.orderpay.gui.JPWXFriendsPayActivity;
import com.pelvolin.ui.orderpay.gui.YinlianPayActivity;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.MapBean;
import com.pelvolin.manager.UserRefreshRedCountManager;
import com.pelvolin.manager.core.MyAsyncTask;
import com.pelvolin.sell.adapter.JPOrderAdapter;
import com.pelvolin.sell.bean.JPOrderDataBean;
import com.pelvolin.sell.bean.JPOrdersBean;
import com.pelvolin.ui.orderpay.bean.MethodBean;
import com.pelvolin.ui.orderpay.bean.PayPackageBean;
import com.pelvolin.sell.bean.PaymethodBean;
import com.pelvolin.sell.bean.WXFriendPayBean;
import com.pelvolin.sell.manager.JPPayManager;
import com.pelvolin.sell.manager.PayCompletedCallBack;
import com.pelvolin.sell.manager.SellOrderManager;
import com.pelvolin.util.DateUtils;
import com.pelvolin.ui.orderpay.bean.zfb.Keys;
import com.pelvolin.sell.util.SellApiPrefs;
import com.pelvolin.sell.util.SellUtils;
import com.pelvolin.ui.orderpay.manager.WXPay;
import com.pelvolin.sell.view.OrderListFilterView;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.swipebacklayout.BaseSwipeBackActivity;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.ui.manager.CallBackHelper;
import com.pelvolin.ui.manager.ContentCallBack;
import com.pelvolin.util.BaseAliBaiChuanUtils;
import com.pelvolin.util.ControllerUtil;
import com.pelvolin.util.Utils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.CustomDialog;
import com.pelvolin.view.RefreshExpandableListView;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SellOrderListActivity extends BaseSwipeBackActivity implements TitleBar.TitleItemClickLinstener, RefreshExpandableListView.OnRefreshListener, RefreshExpandableListView.OnLoadListener {
    /**
     * pay_Result "1" sends a back press to main tab 1; user_flag decides whether the back press
     * posts a red-count refresh.
     */
    private String pay_Result, user_flag;
    /**
     * Read with default 0; a value above 0 means a push opened the page, which disables swipe-back
     * and makes back open the main activity.
     */
    private int push_noti;
    private RefreshExpandableListView mListView;
    private View mBlankHeadView;
    private TextView mBlankHeadText;
    private RelativeLayout mHeadView;
    private TextView mHeadText;
    private ImageView mHeadArrowImg;

    /**
     * Statistics page name, replaced by init() to match classify and reported in onResume and
     * onPause.
     */
    private String page_name = "page_temai_orderlist";

    private ContentLayout contentLayout;
    /**
     * Orders on screen, shared by reference with the adapter and with the countdown check; page 1
     * replaces its contents, later pages append, and null entries are skipped.
     */
    private List<JPOrdersBean> list = new ArrayList<JPOrdersBean>();
    private JPOrderAdapter mAdatper;
    /**
     * Countdown tick interval in milliseconds.
     */
    private int TIME = 1000;
    /**
     * Milliseconds elapsed since the last adapter refresh, recomputed as now minus time on each
     * tick and passed as the diff to the adapter and DateUtils.countdown.
     */
    private long mTime = 0;
    /**
     * SystemClock.elapsedRealtime base taken at each refresh; MISSION_PAUSE resets it to 0.
     */
    private long time = 0;
    private String classify = "0";

    /**
     * Message codes for mHandler; the adapter gets the handler, so it can send them for an order.
     */
    private static final int COUNT_TIME = 2;
    private static final int UPDATE_UI = 3;
    //弹框支付
    private static final int MISSION_GO_PAY = 6;
    //提醒发货
    private static final int MISSION_REMIND = 7;
    //开始倒计时
    private static final int MISSION_START = 4;
    private static final int MISSION_PAUSE = 5;

    /**
     * Sole in-flight request for list loads, payment, remind and confirm; each starter checks it
     * first, so an action made while another request runs is dropped without notice.
     */
    private AsyncTask<Void, Void, MapBean> task;
    private BaseCallBack payCallBack;
    private BaseCallBack mCallBack;
    /**
     * 1 for confirm receipt, 2 for remind delivery; set before the request so mCallBack knows how
     * to treat a success code.
     */
    private int callBackType = -1;

    /**
     * Next page to request: reset to 1 on reload and increased only after a non-empty success.
     */
    private int page;
    /**
     * True once no more pages are expected; after that, onLoad only stops the footer.
     */
    private boolean endlist;
    private ContentCallBack callBack;

    /**
     * Payment-method data from the last list response, handed to the adapter.
     */
    private PaymethodBean pb;
    private OrderRefreshBroadcastReceiver receiver;
    private WXPay wxpay;
    /**
     * Kept at 1 unless setPeriod changes it; sent with every list request.
     */
    private int period = 1;//表示一个月前的订单列表

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a Context that is not an Activity start this page.
     */
    public static void startJPOrderListAct(Context context, int push_noti, String classify) {
        Intent intent = new Intent(context, SellOrderListActivity.class);
        intent.putExtra("push_noti", push_noti);
        intent.putExtra("content", classify);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Starts within the caller's task; user_flag later lets onBackPressed post a red-count
     * refresh.
     */
    public static void startJPOrderListUser(Activity activity, int push_noti, String classify, String user_flag) {
        Intent intent = new Intent(activity, SellOrderListActivity.class);
        intent.putExtra("push_noti", push_noti);
        intent.putExtra("content", classify);
        intent.putExtra("user_flag", user_flag);
        activity.startActivity(intent);
    }

    /**
     * 跳转到具有类型标示的订单列表
     *
     * @param context
     * @param push_noti 是否是通过通知push打开的 push_noti， push_noti=0为否，push_noti大于0为是
     * @param classify  1只显示未付款， 4只显示已经付款的（运输中），
     */
    public static void startJPOrderListAct(Context context, int push_noti, String source, String classify) {
        Intent intent = new Intent(context, SellOrderListActivity.class);
        intent.putExtra("push_noti", push_noti);
        intent.putExtra("content", classify);
        intent.putExtra("source", source);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Used after payment; pay_Result "1" makes back go to main tab 1 and leaves no push flag.
     */
    public static void startJPOrderListAct(Activity activity, String pay_Result, String classify) {
        Intent intent = new Intent(activity, SellOrderListActivity.class);
        intent.putExtra("pay_Result", pay_Result);
        intent.putExtra("content", classify);
        activity.startActivity(intent);
    }

    /**
     * 启动订单列表intent，此方法是将统计的逻辑也做了处理。
     *
     * @param context    上下文
     * @param push_noti  是否是通过通知push打开的 push_noti， push_noti=0为否，push_noti大于0为是
     * @param source     推送来源标识 自定义
     * @param classify   1只显示未付款， 4只显示已经付款的（运输中）
     * @return 返回启动列表的intent
     */
    public static Intent getJPOderListIntent(Context context, int push_noti, String source, String classify) {
        Intent intent = new Intent(context, SellOrderListActivity.class);
        // The source and classify always go along; only a push (push_noti not 0) adds its flag
        // and push_noti.
        if (push_noti != 0) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("push_noti", push_noti);
        }
        intent.putExtra("source", source);
        intent.putExtra("content", classify);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sell_order_list_activity);
        WXAPIFactory.createWXAPI(SellOrderListActivity.this, Keys.AppID);
        wxpay = new WXPay(SellOrderListActivity.this);
        initData();
        initViews();
        initCallBack();
        initPayCallBack();
        initConfirmCallBack();
        getData(true, true);
    }

    /**
     * Sets the title and statistics name for classify "0", "1" or "4"; any other value leaves both
     * as they were.
     */
    private void init() {
        if ("0".equals(classify)) {
            getTitleBar().showCenterText("全部订单");
            page_name = "page_temai_orderlist";
        } else if ("1".equals(classify)) {
            getTitleBar().showCenterText("待付款订单");
            page_name = "page_temai_orderlist_dfk";
        } else if ("4".equals(classify)) {
            getTitleBar().showCenterText("运送中订单");
            page_name = "page_temai_orderlist_ysz";
        }
    }

    /**
     * 处理跳转到该页面的intent为空值的处理
     *
     * @param intent 容器
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // Re-reads the extras except user_flag, which stays from the first intent, then retitles
        // and reloads from page 1.
        super.onNewIntent(intent);
        if (intent != null) {
            push_noti = intent.getIntExtra("push_noti", 0);
            pay_Result = intent.getStringExtra("pay_Result");
            source = intent.getStringExtra("source");
            classify = intent.getStringExtra("content");
            if (TextUtils.isEmpty(classify)) {
                classify = "0";
            }
        }
        init();
        getData(true, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the page as entered for the page statistics.
        JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The push source is passed only when push_noti is exactly 1; source is then cleared, so
        // later action statistics from this instance send an empty source.
        JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
        JPStatistical.getInstance().pageStatic(this, starttime, endtime, push_noti == 1 ? source : "");
        JPStatistParams.getInstance().setPageInfo(false, page_name, "", "");
        source = "";
    }

    private void initData() {
        // A missing or empty "content" extra falls back to "0", the all-orders view.
        Intent intent = getIntent();
        if (null != intent) {
            push_noti = intent.getIntExtra("push_noti", 0);
            pay_Result = intent.getStringExtra("pay_Result");
            source = intent.getStringExtra("source");
            classify = intent.getStringExtra("content");
            user_flag = intent.getStringExtra("user_flag");
            if (TextUtils.isEmpty(classify)) {
                classify = "0";
            }
            user_flag = intent.getStringExtra("user_flag");
        }
    }

    private void initViews() {
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        // The reload button on the error layer restarts from page 1 with the loading layer.
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                getData(true, true);
            }
        });

        //显示空布局，点击前往购物按钮，返回到标题栏显示哪个页面的初始状态
        ViewGroup emptyView = (ViewGroup) View.inflate(SellOrderListActivity.this, R.layout.base_orderlist_empty, null);
        TextView new_go = (TextView) emptyView.findViewById(R.id.new_go);
        new_go.setVisibility(View.VISIBLE);
        new_go.setOnClickListener(this);
        contentLayout.setEmptyView(emptyView);

        mListView = (RefreshExpandableListView) findViewById(R.id.jp_order_list);
        mListView.setFooterTipsVisible(false, -1);
        mListView.setOnRefreshListener(this);
        mListView.setOnLoadListener(this);
        mListView.setGroupIndicator(null);
        // Returning true consumes group clicks, so groups never collapse; expandAllGroup keeps
        // every order's children open.
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        initHeadView();
        init();

        // The Taobao entry is added only when this flag is set, so disposeTitleBarBtn sees its id
        // only then.
        boolean isTbOrderList = SellUtils.getInstance().getTaobaoOrderlist(this);
        if (isTbOrderList) {
            getTitleBar().setRightText("淘宝订单", null, getResources().getColor(R.color.black_des));
        }

        if (push_noti > 0) {
            setSwipeBackEnable(false);
        }

        registerReceiver();
    }

    private void initHeadView(){
        // There are two filter bars: mBlankHeadView sits in the layout and is shown when the list
        // is empty or loading, and mView becomes a list header only in the all-orders view; both
        // open the filter popup through onClick.
        mBlankHeadView = findViewById(R.id.sell_order_list_headitem);
        mBlankHeadText = (TextView)findViewById(R.id.sell_order_list_head_text);
        mBlankHeadView.setOnClickListener(this);
        /** 添加筛选选项， 仅在全部订单页面出现 **/
        View mView = LayoutInflater.from(this).inflate(R.layout.sell_order_list_headitem,null);
        mHeadView = (RelativeLayout)mView.findViewById(R.id.sell_order_list_head);
        mHeadText = (TextView)mView.findViewById(R.id.sell_order_list_head_text);
        mHeadArrowImg = (ImageView)mView.findViewById(R.id.sell_order_list_head_arrow);
        mHeadView.setOnClickListener(this);


        if ("0".equals(classify)) {
            mListView.addHeaderView(mView);
            period = 1;
        }
    }

    /**
     * 控制空数据时关于筛选选项的显示
     * @param visiable 显示为true  不显示为false
     */
    public void setBlankHeandViewVisiable(boolean visiable){
        // The blank-list filter bar can be visible only for classify "0"; other filters always
        // hide it.
        if("0".equals(classify)){
            if(visiable){
                mBlankHeadView.setVisibility(View.VISIBLE);
            }else{
                mBlankHeadView.setVisibility(View.GONE);
            }
        }else{
            mBlankHeadView.setVisibility(View.GONE);
        }
    }

    /**
     * 选择时间段的方法并刷新列表数据
     * @param period 1：一个月前的订单列表   2：历史订单
     */
    public void setPeriod(int period) {
        // Reloads only when the period changes, but the arrow is turned back each time. With
        // period 1, setPeriod(2) shows the history text on both bars and reloads page 1; a second
        // setPeriod(2) only runs the 350 ms rotation from -180 to 0.
        if(this.period != period) {
            this.period = period;
            String text = "";
            if(period == 2)
                text = getResources().getString(R.string.sell_order_list_history);
            else
                text = getResources().getString(R.string.sell_order_list_lastmonth);
            mHeadText.setText(text);
            mBlankHeadText.setText(text);
            getData(true,true);
        }
        ObjectAnimator.ofFloat(mHeadArrowImg,"rotation",-180,0).setDuration(350).start();
    }

    @Override
    public void onClick(View v){
        if(v.getId() == R.id.sell_order_list_head || v.getId() == R.id.sell_order_list_headitem){
            // The filter popup opens only when no request is running.
            if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())){
                OrderListFilterView mFilterView = new OrderListFilterView(this);
                mFilterView.showPopupWin(findViewById(R.id.main_content));
            }
        }else if(v.getId() == R.id.new_go){
            //点击前往购买按钮，发送统计并返回主页
            JPStatistical.getInstance().actionStatist(this, "click_temai_orderlist_today", "", source);
            ControllerUtil.startMainActivity(1);
            finish();
        }
    }
    private void registerReceiver(){
        // Listens for the custom order-refresh action; onDestroy unregisters the receiver.
        receiver = new OrderRefreshBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.order.refresh_action");
        registerReceiver(receiver, filter);
    }

    private void initCallBack() {
        callBack = new ContentCallBack(contentLayout, CallBackHelper.getSignHandler()) {

            @Override
            public void handleResponse(String code, MapBean response) {
                // Stops the pull-refresh indicator before any result is handled.
                mListView.onComplete();
                // Codes are handled here only when handle returns false.
                if (!handle(code, response)) {
                    if ("1000".equals(code)) {
                        // Success: switch to the content layer and hide the empty-list filter bar;
                        // a null data bean leaves page and list unchanged.
                        contentLayout.setViewLayer(1);
                        setBlankHeandViewVisiable(false);
                        JPOrderDataBean jdb = (JPOrderDataBean) response.get("data");
                        if (null != jdb) {
                            List<MethodBean> supportList = SellUtils.getInstance().getSupportList(jdb.getPb().getList(), SellOrderListActivity.this);
                            // The supported payment methods go into SellUtils' shared map under
                            // "paymethod" only when non-empty, so an empty result keeps the
                            // earlier entry.
                            if (null != supportList && supportList.size() > 0) {
                                SellUtils.getInstance().getmData().put("paymethod", supportList);
                            }
                            ArrayList<JPOrdersBean> beans = jdb.getOrders();
                            pb = jdb.getPb();
                            if (!Utils.getInstance().isEmpty(beans)) {
                                if (page == 1) {
                                    mListView.unEnd();
                                    initOrderListView(beans);
                                    // The first page ends the list at 10 or fewer orders even
                                    // though 20 are requested; for example, 8 orders set endlist,
                                    // and isEnd runs below.
                                    if(beans.size() <= 10){
                                        endlist = true;
                                    }
                                } else if (page > 1) {
                                    addMoreList(beans);
                                }

                                page++;
                                setSwitchLayer(false);
                            } else {
                                handleEmpty();
                            }
                        }

                    } else if ("2002".equals(code)) {
                        handleEmpty();
                    } else {
                        handleError();
                    }
                    // Runs after every code handled here, so an empty or ended list also marks the
                    // footer as ended.
                    if(endlist)
                        mListView.isEnd();
                }
            }

            @Override
            public void handleEmpty() {
                endlist = true;
                super.handleEmpty();
            }

        };
    }

    private void initPayCallBack() {
        payCallBack = new BaseCallBack() {

            @Override
            public void handleResponse(String code, MapBean response) {
                // Hides the loading layer that goPay showed.
                contentLayout.hideViewLayer(0);
                if ("1000".equals(code)) {
                    String pay_no = (String) response.get("pay_no");
                    String order_no = (String) response.get("order_no");
                    String payType = (String) response.get("pay_type");
                    // The pay type is saved before the channel is chosen, even for types not
                    // matched below.
                    SellApiPrefs.getInstance(SellOrderListActivity.this).setPayType(payType);
                    try {
                        // Types 2, 5 and 6 use the Alipay pay_string; 7 and 8 build a WeChat
                        // package from pay_package.
                        if ("2".equals(payType) || "5".equals(payType) || "6".equals(payType)) {//支付宝
                            JPPayManager.requestAlipay(response.getString("pay_string"), SellOrderListActivity.this, new PayCompletedCallBack(SellOrderListActivity.this, order_no, pay_no));
                        } else if ("8".equals(payType) || "7".equals(payType)) {
                            Object obj = response.get("pay_package");
                            PayPackageBean payPackageBean = new PayPackageBean(new JSONObject(obj.toString()));
                            wxpay.goWXPay(payPackageBean, pay_no, order_no);
                        } else if ("10".equals(payType)) {//微信好友代付
                            WXFriendPayBean bean = new WXFriendPayBean(new JSONObject(response.get("pay_package").toString()));
                            String pay_amount = (String) response.get("pay_amount");
                            long mServerTime = Long.parseLong((String) response.get("server_current_time"));
                            long mExpireTimeOut = Long.parseLong((String) response.get("expire_time"));
                            // The code treats expire_time as seconds and server_current_time as
                            // milliseconds: expire 1000 with server 400000 gives 1000000 - 400000
                            // = 600000 ms left for the friend-pay page.
                            long mTime = (mExpireTimeOut*1000)-mServerTime;
                            JPWXFriendsPayActivity.startWXFriendsPayAct(SellOrderListActivity.this, pay_amount, mTime, bean);
                        } else if ("11".equals(payType)) {
                            // For type 11, pay_no and order_no are saved in SellApiPrefs before
                            // YinlianPayActivity opens with the pay_tno from pay_package.
                            SellApiPrefs apiPrefs = SellApiPrefs.getInstance(SellOrderListActivity.this);
                            apiPrefs.setPay_no(pay_no);
                            apiPrefs.setOrder_no(order_no);
                            String obj = (String) response.get("pay_package");
                            String tn = new JSONObject(obj).optString("pay_tno");
                            YinlianPayActivity.startYinlianActivity(SellOrderListActivity.this, tn);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("2004".equals(code) || "2005".equals(code) ||
                        "2202".equals(code) || "2203".equals(code) || "2204".equals(code) || "2205".equals(code)) {
                    // For these codes the list is reloaded. getData starts only when task is null
                    // or FINISHED, so the reload is posted to run after this callback rather than
                    // called inline.
                    contentLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            getData(true, true);
                        }
                    });
                } else {
                    showMsg();
                }
            }
        };
    }

    private void initConfirmCallBack() {
        mCallBack = new BaseCallBack() {
            @Override
            public void handleResponse(String code, MapBean response) {
                // A confirm success (callBackType 1) reloads the list through a post, like the pay
                // codes; a remind success and any failure show the server message.
                contentLayout.hideViewLayer(0);
                if ("1000".equals(code)) {
                    if (callBackType == 1) {
                        contentLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                getData(true, true);
                            }
                        });
                    } else if (callBackType == 2) {
                        showMsg();
                    }
                } else {
                    showMsg();
                }
            }
        };
    }

    private void addMoreList(List<JPOrdersBean> beans) {
        // Appends only the non-null orders of a later page, then refreshes the adapter and
        // restarts the countdown base.
        if (beans == null || beans.isEmpty())
            return;

        for (int i = 0; i < beans.size(); i++) {
            if (null != beans.get(i)) {
                list.add(beans.get(i));
            }
        }
        refershAdapter();
    }

    private void initOrderListView(List<JPOrdersBean> orderList) {

        // Replaces the list contents in place, so the adapter's reference stays valid.
        if (null != list) {
            list.clear();
            for (JPOrdersBean bean : orderList) {
                if (null != bean) {
                    list.add(bean);
                }
            }
            refershAdapter();
        }
    }


    /**
     * 刷新列表
     */
    public void refershAdapter() {
        // With orders present, each refresh sets mTime to 0 and time to now, then starts the tick
        // if any countdown runs at diff 0 and stops it otherwise; an empty list leaves the timer
        // as it was.
        if (null != list && !list.isEmpty()) {
            //每次刷新重置这些参数
            mTime = 0;
            time = SystemClock.elapsedRealtime();
            if (countdownRunning(list, mTime)) {
                mHandler.sendEmptyMessage(MISSION_START);
            } else {
                mHandler.sendEmptyMessage(MISSION_PAUSE);
            }
        }

        // The adapter is built once and then refreshed with the same list, the latest pb and the
        // reset mTime.
        if (mAdatper == null) {
            mAdatper = new JPOrderAdapter(this, list, pb, mHandler, mTime);
            mListView.setAdapter(mAdatper);
            mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    return false;
                }
            });
        } else {
            mAdatper.refershAdapter(list, pb, mHandler, mTime);
        }
        expandAllGroup();
    }


    public void expandAllGroup() {
        // Every group is expanded after each refresh, because group clicks are consumed and could
        // not open them.
        if (mAdatper == null || mAdatper.getGroupCount() < 1)
            return;
        for (int i = 0; i < mAdatper.getGroupCount(); i++) {
            mListView.expandGroup(i);
        }
    }


    /**
     * 得到订单列表
     *
     * @param isShowProgress
     * @param reset
     */
    private void getData(boolean isShowProgress, boolean reset) {
        // Does nothing while any request runs. isShowProgress shows the loading layer; reset
        // starts again at page 1. Pull-refresh passes (false, true) and load-more passes (false,
        // false), so load-more keeps the current page.
        if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {

            if (isShowProgress) {
                contentLayout.setViewLayer(0);
            }

            if (reset) {
                page = 1;
                endlist = false;
                if (isShowProgress)
                    //如果显示加载条 则认为是第一次进入或手动刷新，此时需要显示筛选条件布局
                    setBlankHeandViewVisiable(true);
                callBack.setSwitchLayer(true);
            }

            task = SellOrderManager.order3SelectList(page, 20, classify,period, callBack);
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the page first; each check below then runs on its own, so both a push and
        // pay_Result "1" can each open the main activity.
        super.onBackPressed();
        if (push_noti > 0) {
            ControllerUtil.startMainActivity();
            finish();
        }

        if ("1".equals(pay_Result)) {
            ControllerUtil.startMainActivity(1);
            finish();
        }

        if (!TextUtils.isEmpty(user_flag) && UserRefreshRedCountManager.REFRESH_USER_REDCOUNT.equals(user_flag)) {
            //通知刷新用户红点数
            UserRefreshRedCountManager.getInstance().post("UserRedCountChange", "UserRedCountChange");
        }

    }

    @Override
    public void disposeTitleBarBtn(int resId) {
        // The Taobao title entry opens the native or order page and records a statistic.
        if (R.id.jp_title_right_text == resId) {
            BaseAliBaiChuanUtils.getInstance().startNativeOrOrder(this);
            JPStatistical.getInstance().actionStatist(this, "click_temai_orderlist_taobao", "", source);
        }
    }

    @Override
    public void onLoad() {
        // After the last page, the load footer is only stopped.
        if (!endlist){
            getData(false, false);
        }
        else {
            mListView.onLoadComplete();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads page 1 without the loading layer.
        getData(false, true);
    }

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        @SuppressLint("HandlerLeak")
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case COUNT_TIME:// 更新倒计时
                    // Elapsed time since the refresh base; for example, three ticks after a
                    // refresh give about 3000 ms.
                    mTime = SystemClock.elapsedRealtime() - time;
                    if (null != mAdatper)
                        mAdatper.updatePayTime(mTime);
                    break;
                case MISSION_START:
                    startTimerTask();
                    break;
                case MISSION_PAUSE:
                    // Clears the base and elapsed time and removes the pending tick.
                    mTime = 0;
                    time = 0;
                    cancelTimerTask();
                    break;
                case MISSION_GO_PAY:
                    // The adapter must send a map holding "item" and "paymethodBean".
                    Map<String, Object> map = (Map<String, Object>) msg.obj;
                    JPOrdersBean bean = (JPOrdersBean) map.get("item");
                    PaymethodBean paymethodBean = (PaymethodBean) map.get("paymethodBean");
                    goPay(bean, paymethodBean);
                    break;

                case MISSION_REMIND:
                    // The message object must be the order itself, for remind here and for confirm
                    // under UPDATE_UI.
                    JPOrdersBean mItem = (JPOrdersBean) msg.obj;
                    remindDelivery(mItem, mItem.getSeller_id(), true);
                    break;
                case UPDATE_UI:
                    JPOrdersBean item = (JPOrdersBean) msg.obj;
                    confirmDelivery(item, true);
                    break;
            }
        }
    };

    /**
     * 去支付
     */
    public void goPay(JPOrdersBean orderEntity, PaymethodBean paymethodBean) {
        // Pays only when no request is running; paymethodBean must not be null because its list is
        // read. The pay type comes from SellUtils, using the order's pay_type and that list, and
        // the result goes to payCallBack.
        if (null != orderEntity && MyAsyncTask.isFinish(task)) {
            String payType = SellUtils.getInstance().getPayType(orderEntity.getPay_type(), paymethodBean.getList(), SellOrderListActivity.this);
            contentLayout.showViewLayer(0);
            task = JPPayManager
                    .requestImmediatelyPay(this,
                            orderEntity.getPay_no(),
                            orderEntity.getOrder_no(), payType,
                            payCallBack);
        }
    }

    /**
     * 提醒卖家发货
     */
    protected void remindDelivery(JPOrdersBean item, String sell_id,
                                  boolean isShowProgress) {
        // Marks the request as a remind, so a success only shows the server message.
        if (task == null
                || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
            callBackType = 2;
            if (isShowProgress)
                contentLayout.showViewLayer(0);
            task = SellOrderManager.order3RemindDelivery(item.getOrder_no(),
                    sell_id, mCallBack);
        }
    }

    /**
     * 确认收货
     */
    public void confirmDelivery(final JPOrdersBean item,
                                final boolean isShowProgress) {
        // Asks first; only the positive button sends the confirm through the private overload,
        // picked by the swapped argument order.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitleVisible(false)
                .setMessage(R.string.sell_confirm_tips)
                .setPositiveButton(R.string.sell_ok,
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                confirmDelivery(isShowProgress, item);
                            }
                        })
                .setNegativeButton(R.string.cancel,
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
        CustomDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    private void confirmDelivery(boolean isShowProgress, JPOrdersBean item) {
        // A missing order or an empty order number shows a toast and sends nothing.
        if (item == null || TextUtils.isEmpty(item.getOrder_no())) {
            Utils.getInstance().showShort("订单不存在，请稍候重试!", SellOrderListActivity.this);
            return;
        }
        if (task == null
                || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
            // Marks the request as a confirm, so a success reloads the list.
            callBackType = 1;
            if (isShowProgress)
                contentLayout.showViewLayer(0);
            task = SellOrderManager
                    .order3Confirm(item.getOrder_no(), mCallBack);
        }
    }

    /**
     * 启动倒计时
     */
    public void startTimerTask() {
        // Cancelling first leaves only one tick chain, and it sets runnable to null, so a new
        // chain starts. The first tick comes after TIME. Each tick checks countdownRunning with
        // the current mTime, sends COUNT_TIME and reposts itself; once none runs, it sends
        // MISSION_PAUSE, which ends the chain.
        cancelTimerTask();

        if (null == runnable) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (countdownRunning(list, mTime)) {
                            Message message = new Message();
                            message.what = COUNT_TIME;
                            mHandler.sendMessage(message);
                            mHandler.postDelayed(this, TIME);
                        } else {
                            Message message = new Message();
                            message.what = MISSION_PAUSE;
                            mHandler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            mHandler.postDelayed(runnable, TIME);
        }
    }

    private Runnable runnable;

    /**
     * 进行倒计时停止
     */
    public void cancelTimerTask() {
        // Removes a pending tick and clears runnable so startTimerTask can build a new one.
        if (runnable != null) {
            mHandler.removeCallbacks(runnable);
            runnable = null;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the tick chain so the handler stops reposting after the page is gone, and
        // unregisters the refresh receiver.
        cancelTimerTask();
        if(receiver != null){
            unregisterReceiver(receiver);
        }
    }

    class OrderRefreshBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context mContext, Intent mIntent) {
            // On the refresh action, switches the layer and reloads page 1 with the loading layer;
            // it is skipped while another request runs.
            if(null != mIntent && !TextUtils.isEmpty(mIntent.getAction()) && "android.intent.action.order.refresh_action".equals(mIntent.getAction())){
                callBack.setSwitchLayer(true);
                getData(true, true);
            }
        }
    }


    /** Whether one of the orders still has a running countdown (DateUtils.countdown of an order). */
    private static boolean countdownRunning(List<JPOrdersBean> orders, long diff) {
        if (orders != null) {
            for (JPOrdersBean order : orders) {
                // A null entry ends the scan with false even when a later order is still counting
                // down: [null, running] gives false, but [running, null] gives true.
                if (order == null) {
                    return false;
                }
                if (DateUtils.countdown(order, diff)) {
                    return true;
                }
            }
        }
        return false;
    }
}
