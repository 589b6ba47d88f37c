/*
 * Shows the logistics detail of one order in a list. The static helpers put the order number under
 * "content" and either a serialized JPLogisticsBean or, for notification entry, push_noti and
 * source. onCreate reads these extras. With no bean it asks DeliveryManager for the detail, and
 * the answer comes back through the LayoutCallback built in initCallback. With a bean it fills the
 * list at once. The callback and refreshAdapter share the bean field, and handleEmpty switches the
 * ContentLayout to its empty state when no data arrives.
 */
package com.pelvolin.ui.delivery.gui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.LayoutCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.UrlUtils;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.delivery.bean.JPLogisticsBean;
import com.pelvolin.ui.delivery.gui.adapter.JPDeliveryAdapter;
import com.pelvolin.ui.delivery.manager.DeliveryManager;

public class JPDeliveryActivity extends SwipeBackActivity {

    private Context mContext;
    private String orderNo;
    private ListView deliveryListView;
    private ContentLayout contentLayout;
    private LayoutCallback callBack;
    private JPLogisticsBean bean;
    private JPDeliveryAdapter deliveryAdapter;
    private MyAsyncTask<Void, Void, MapBean> task;

    private String page_name = "page_temai_logistics";
    private int push_noti = 0;

    /**
     * Starts the screen in the caller's task. Pass isnewtask true to the longer form when context
     * is not an Activity, because Android then requires FLAG_ACTIVITY_NEW_TASK.
     */
    public static void startJPDeliveryAct(Context context, String deliverynum, JPLogisticsBean bean) {
        startJPDeliveryAct(context, deliverynum, bean, false);
    }

    public static void startJPDeliveryAct(Context context, String deliverynum, JPLogisticsBean bean, boolean isnewtask) {
        Intent intent = new Intent(context, JPDeliveryActivity.class);
        intent.putExtra("content", deliverynum);
        intent.putExtra("JPLogisticsBean", bean);
        if (isnewtask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Builds the intent but does not start it. It carries no bean, so onCreate always fetches the
     * detail for this entry.
     */
    public static Intent getDeliveryIntent(Context context, String content, int push_noti, String source) {
        Intent intent = new Intent(context, JPDeliveryActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("push_noti", push_noti);
        intent.putExtra("source", source);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sell_delivery_list);
        getTitleBar().setTitleText("物流详情");

        mContext = this;

        push_noti = getIntent().getIntExtra("push_noti", 0);
        //从推送通知进入时禁用侧滑返回功能
        if (push_noti > 0) {
            setSwipeBackEnable(false);
        }

        // initView must run before initCallback, because the callback is bound to contentLayout,
        // which stays null until initView looks it up.
        initView();
        initCallback();

        Intent intent = getIntent();
        bean = (JPLogisticsBean) intent.getSerializableExtra("JPLogisticsBean");
        orderNo = intent.getStringExtra("content");
        // With a passed bean no request is made, and the sell_not_logistics_info string is handed
        // to the adapter as its title text.
        if (bean == null) {
            getLoadData(orderNo);
        } else {
            refreshAdapter(mContext.getString(R.string.sell_not_logistics_info));
        }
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
        PageTrackManager.getInstance().trackPage(true, page_name, orderNo);
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().trackPage(true, page_name, orderNo);
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, page_name, orderNo);
    }

    /**
     * Starts a fetch only when the previous task has finished, so repeated reloads do not stack
     * requests. Layer 0 is shown for the request, and the callback hides it again.
     */
    public void getLoadData(String orderno) {
        if (MyAsyncTask.isFinish(task)) {
            contentLayout.setViewLayer(0);
            task = DeliveryManager.deliveryDetail(orderno, callBack);
        }
    }

    private void initView() {
        deliveryListView = (ListView) findViewById(R.id.jp_delivery_list);

        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        contentLayout.getEmptyTipsView().setVisibility(View.GONE);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // first from its minimum size.
        Drawable drawable = getResources().getDrawable(R.drawable.sell_no_delivery);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        contentLayout.getEmptyMainView().setCompoundDrawables(null, drawable, null, null);
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                getLoadData(orderNo);
            }
        });
    }

    public void initCallback() {
        callBack = new LayoutCallback(contentLayout) {
            @Override
            public void handleResponse(String status, MapBean setter) {
                // When handle() returns true, only a network-error toast is shown and the response
                // is not read.
                if (handle()) {
                    ToastUtil.showToastRes(R.string.network_error2);
                    return;
                }
                JPDeliveryActivity.this.contentLayout.hideViewLayer(0);
                // Only status "1000" with a non-null "data" entry fills the list, and the response
                // message becomes the adapter's title text. Any other status, or a missing bean,
                // ends in handleEmpty.
                if ("1000".equals(status)) {
                    JPDeliveryActivity.this.contentLayout.setViewLayer(1);
                    bean = (JPLogisticsBean) setter.get("data");
                    if (bean != null) {
                        refreshAdapter(setter.getMsg());
                    } else {
                        JPDeliveryActivity.this.getString(R.string.sell_not_logistics_info);
                        handleEmpty();
                    }
                } else {
                    JPDeliveryActivity.this.getString(R.string.sell_not_logistics_info);
                    handleEmpty();
                }
            }
        };
    }

    /**
     * Builds the adapter once, from the bean and orderNo current at that time. Later calls only
     * call notifyDataSetChanged on that adapter and do not pass on goodstitle.
     */
    public void refreshAdapter(String goodstitle) {
        if (deliveryAdapter == null) {
            deliveryAdapter = new JPDeliveryAdapter(this, bean, goodstitle, orderNo);
            deliveryListView.setAdapter(deliveryAdapter);
        } else {
            deliveryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        /** 从通知栏进入切返回，返回首页 ； */
        if (push_noti > 0) {
            UrlUtils.openHomeTab();
        }

        super.onBackPressed();
    }

    /**
     * Sets the main empty text when that view exists, hides the refresh_try_again button so no
     * retry is offered, and then switches to layer 2.
     */
    public void handleEmpty() {
        String text = getString(R.string.sell_not_logistics_info);
        TextView main = contentLayout.getEmptyMainView();
        if (main != null) {
            main.setText(text);
        }

        View view = contentLayout.getEmptyView();
        view.findViewById(R.id.refresh_try_again).setVisibility(View.GONE);

        contentLayout.setViewLayer(2);
    }

}
