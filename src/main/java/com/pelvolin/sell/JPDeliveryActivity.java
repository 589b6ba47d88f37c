/*
 * Shows the logistics details of one order in a list. A launch can carry the goods and logistics
 * bean in the intent, or only an order number, as getDeliveryIntent builds it. With only the
 * number, onCreate asks SellOrderManager for the delivery details, and the ContentCallBack fills
 * bean and goods from the response. refreshAdapter builds the list adapter once and only notifies
 * it after that. A refund launch uses a separate no-goods adapter instead. A push_noti value above
 * zero disables swipe-back and sends the user to the main activity on back.
 */
package com.pelvolin.sell;

import com.pelvolin.statist.JPStatistical;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.base.http.MapBean;
import com.pelvolin.manager.core.MyAsyncTask;
import com.pelvolin.sell.adapter.JPDeliveryAdapter;
import com.pelvolin.sell.adapter.JPDeliveryNoGoodsAdapter;
import com.pelvolin.sell.bean.JPLogisticsBean;
import com.pelvolin.sell.bean.JPOrdersDetailBean;
import com.pelvolin.sell.bean.SellGoodsBean;
import com.pelvolin.sell.manager.SellOrderManager;
import com.pelvolin.statist.JPStatistParams;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.ui.manager.ContentCallBack;
import com.pelvolin.util.ControllerUtil;
import com.base.ib.view.ContentLayout;

import java.util.ArrayList;
import java.util.List;

public class JPDeliveryActivity extends SwipeBackActivity {
    private String page_name = "page_temai_logistics";
    JPDeliveryNoGoodsAdapter adapter;
    private List<SellGoodsBean> goods;
    private JPLogisticsBean bean;
    private JPDeliveryAdapter deliveryAdapter;
    private ListView deliveryListView;

    private Context mContext;
    private AsyncTask<Void, Void, MapBean> task;

    private ContentLayout contentLayout;
    private ContentCallBack callBack;
    private String orderNo;
    private int push_noti = 0;
    private boolean fromRefund;

    /**
     * Passes newTask as false and sets no "fromRefund" extra, so onCreate reads fromRefund as
     * false.
     */
    public static void startJPDeliveryAct(Context context, String orderNo,ArrayList<SellGoodsBean> goodDetails ,JPLogisticsBean bean) {
        startJPDeliveryAct(context,orderNo,goodDetails,bean,false);
    }

    /**
     * The extra keys here ("content", "goods", "JPLogisticsBean") must match the ones onCreate
     * reads. FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start this screen.
     */
    public static void startJPDeliveryAct(Context context, String orderNo,ArrayList<SellGoodsBean> goodDetails ,JPLogisticsBean bean, boolean newTask) {
        Intent intent = new Intent(context, JPDeliveryActivity.class);
        intent.putExtra("content", orderNo);
        intent.putExtra("goods",goodDetails);
        intent.putExtra("JPLogisticsBean",bean);
        if (newTask){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The same as the overload above, plus "fromRefund". When it is true, onCreate shows the
     * no-goods adapter even if goods were passed.
     */
    public static void startJPDeliveryAct(Context context, String orderNo,ArrayList<SellGoodsBean> goodDetails ,JPLogisticsBean bean, boolean newTask, boolean fromRefund) {
        Intent intent = new Intent(context, JPDeliveryActivity.class);
        intent.putExtra("content", orderNo);
        intent.putExtra("goods",goodDetails);
        intent.putExtra("fromRefund", fromRefund);
        intent.putExtra("JPLogisticsBean",bean);
        if (newTask){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Carries only the order number, so goods and bean read as null in onCreate and the details
     * are fetched from the network.
     */
    public static Intent getDeliveryIntent(Context context, String orderNo,int push_noti,String source) {
        Intent intent = new Intent(context, JPDeliveryActivity.class);
        intent.putExtra("content", orderNo);
        intent.putExtra("push_noti", push_noti);
        intent.putExtra("source", source);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sell_delivery_list);
        getTitleBar().showCenterText(R.string.sell_logistics_details);
        mContext = this;
        push_noti = getIntent().getIntExtra("push_noti",0);
        source = getIntent().getStringExtra("source");
        fromRefund = getIntent().getBooleanExtra("fromRefund", false);
        // For a notification launch swipe-back is turned off, so leaving the screen goes through
        // onBackPressed and its jump to the main activity.
        if (push_noti > 0){
            setSwipeBackEnable(false);
        }
        // initView must run before initCallback because the callback is built with contentLayout,
        // which initView assigns.
        initView();
        initCallback();
        Intent intent = getIntent();
        // Both casts give null when the extras are absent, as with getDeliveryIntent, and that
        // null leads to the network branch below.
        goods = (List<SellGoodsBean>) intent.getSerializableExtra("goods");
        bean = (JPLogisticsBean) intent.getSerializableExtra("JPLogisticsBean");
        orderNo = intent.getStringExtra("content");
        // A refund launch wins over everything else; next come passed-in goods plus bean; only if
        // one of those is missing is the order loaded.
        if (fromRefund) {
            adapter = new JPDeliveryNoGoodsAdapter(this, bean, getString(R.string.sell_not_logistics_info));
            deliveryListView.setAdapter(adapter);
        } else if(goods != null && bean != null){
            refreshAdapter(mContext.getString(R.string.sell_not_logistics_info));
        }else {
            getLoadData(orderNo);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        JPStatistParams.getInstance().setPageInfo(true, page_name, orderNo, "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page info is set active, the page visit is reported with source, and then page info is
        // cleared; source is emptied so a later pause reports no source.
        JPStatistParams.getInstance().setPageInfo(true, page_name, orderNo, "");
        JPStatistical.getInstance().pageStatic(mContext, starttime, endtime, source);
        JPStatistParams.getInstance().setPageInfo(false, page_name, orderNo, "");
        source = "";
    }

    /**
     * A new request starts only when MyAsyncTask.isFinish reports the previous task done, so
     * repeated reload taps do not stack requests. Layer 0 is shown while loading; the callback
     * switches to layer 1 on success.
     */
    public void getLoadData(String orderno) {
        if (MyAsyncTask.isFinish(task)) {
            contentLayout.setViewLayer(0);
            task = SellOrderManager.deliveryDetail(orderno, callBack);
        }
    }

    private void initView() {
        deliveryListView = (ListView) findViewById(R.id.jp_delivery_list);
        // The footer is added here, before onCreate or refreshAdapter sets any adapter on the
        // list.
        View bottomLine = LayoutInflater.from(this).inflate(R.layout.sell_delivery_footview, null);
        deliveryListView.addFooterView(bottomLine);
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                getLoadData(orderNo);
            }
        });
    }


    public void initCallback() {
        callBack = new ContentCallBack(contentLayout) {
            @Override
            public void handleResponse(String code, MapBean response) {
                // When handleHttpCode returns true the response is not processed here.
                if(!handleHttpCode()){
                    // On "1000", bean comes from "data" and goods from the first shop of "detail".
                    // The null and empty checks leave goods unchanged when detail or its shops are
                    // missing.
                    if ("1000".equals(code)) {
                        contentLayout.setViewLayer(1);
                        bean = (JPLogisticsBean) response.get("data");
                        JPOrdersDetailBean orderDetial = (JPOrdersDetailBean) response.get("detail");
                        if (orderDetial != null && orderDetial.getShops() != null && !orderDetial.getShops().isEmpty() && orderDetial.getShops().get(0) != null){
                            goods = orderDetial.getShops().get(0).getGoods();
                        }
                        refreshAdapter(response.getMsg());
                    } else {
                        // Other codes still build or refresh the list, with the server message and
                        // the current goods and bean.
                        refreshAdapter(response.getMsg());
                    }
                }

            }
        };
    }

    /**
     * The first call creates the adapter with the current goods, bean and info. Later calls only
     * call notifyDataSetChanged, and info is not passed again.
     */
    public void refreshAdapter(String info) {
        if (deliveryAdapter == null) {
            deliveryAdapter = new JPDeliveryAdapter(this, goods, bean,info);
            deliveryListView.setAdapter(deliveryAdapter);

        } else {
            deliveryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // A notification launch has no app screen behind it, so the main activity is opened.
        if (push_noti > 0){
            ControllerUtil.startMainActivity();
        }

        this.finish();
    }
}
