/*
 * Shows the tracking history for one sub-order and lets the user open the edit screen when editing
 * is allowed. onCreate builds the views, then hands the boid to AftersalesDeliveryPresenter and
 * starts a load. The presenter answers through the IAftersalesDeliveryView callbacks:
 * buildDeliveryView fills or refreshes the list, or falls back to handleEmpty; buildRightBtn shows
 * or hides the title's right button. The last bean received is kept so the right-button click can
 * forward its logistics fields, carrier, waybill number and boType to
 * AftersalesWriteDeliveryActivity.
 */
package com.pelvolin.aftersales.delivery.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.base.http.ContentLayout2;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.UrlUtils;
import com.base.ib.view.ContentLayout;
import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.common.view.JPBaseTitle;
import com.pelvolin.aftersales.delivery.bean.AftersalesDeliveryBean;
import com.pelvolin.aftersales.delivery.gui.adapter.AftersalesDeliveryAdapter;
import com.pelvolin.aftersales.delivery.iview.IAftersalesDeliveryView;
import com.pelvolin.aftersales.delivery.manager.AftersalesDeliveryPresenter;

public class AftersalesAftersalesDeliveryActivity extends SwipeBackActivity implements IAftersalesDeliveryView {

    AftersalesDeliveryAdapter adapter;
    AftersalesDeliveryPresenter presenter;

    private ListView deliveryListView;
    /**
     * Page name reported to PageTrackManager on page start and end.
     */
    private String page_name = "page_temai_logistics";

    private String sgid;//商品id
    private String boid;//子订单id
    AftersalesDeliveryBean aftersalesDeliveryBean;
    /**
     * Read from the "push_noti" extra. Any value above zero disables swipe-back, and back then
     * opens the home tab first.
     */
    private int push_noti = 0;
    private JPBaseTitle titleBar;

    /**
     * Does not set "push_noti", so screens opened this way keep the default of 0.
     */
    public static void startJPDeliveryAct(Context context, String sgid, String boid) {
        Intent intent = new Intent(context, AftersalesAftersalesDeliveryActivity.class);
        intent.putExtra("sgid", sgid);
        intent.putExtra("boid", boid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.aftersales_delivery_activity);
        titleBar = (JPBaseTitle)findViewById(R.id.title);
        titleBar.showCenterText("物流详情");
        push_noti = getIntent().getIntExtra("push_noti", 0);
        if (push_noti > 0) {
            setSwipeBackEnable(false);
        }

        // Views are bound before the presenter exists, because its callbacks write into
        // deliveryListView and contentLayout.
        initView();

        final Intent intent = getIntent();
        sgid = intent.getStringExtra("sgid");
        boid = intent.getStringExtra("boid");
        presenter = new AftersalesDeliveryPresenter(this, boid);
        // The first load passes true, while the reload listener passes false.
        presenter.refundDelivery(true);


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
        PageTrackManager.getInstance().trackPageState(true, page_name, "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        // Sends the page-state call as true and then false, around logging the inherited start and
        // end times.
        PageTrackManager.getInstance().trackPageState(true, page_name, "");
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().trackPageState(false, page_name, "");
    }

    private ContentLayout contentLayout;

    private void initView() {
        deliveryListView = (ListView) findViewById(R.id.jp_delivery_list);
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        contentLayout.getEmptyTipsView().setVisibility(View.GONE);
        Drawable topDrawable = getResources().getDrawable(R.drawable.sell_no_delivery);
        // setCompoundDrawables draws nothing useful without bounds, so they are set to the
        // drawable's minimum size first.
        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
        contentLayout.getEmptyMainView().setCompoundDrawables(null, topDrawable, null, null);
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {

            @Override
            public void onReload() {
                // presenter is assigned in onCreate after initView, which is before any reload can
                // fire.
                presenter.refundDelivery(false);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // openHomeTab runs before the activity finishes, so the home tab is shown instead of the
        // previous screen.
        if (push_noti > 0) {
            UrlUtils.openHomeTab();
        }
        super.onBackPressed();
    }

    @Override
    public void buildDeliveryView(AftersalesDeliveryBean deliveryBean) {
        // The bean is stored even when it is null. onClick later reads from this field.
        this.aftersalesDeliveryBean = deliveryBean;

        if (deliveryBean == null) {
            handleEmpty();
            return;
        }

        String emptyText = getString(R.string.sell_not_logistics_info);
        // The adapter is created once and attached to the list. Later results reuse it through
        // refreshAdapter.
        if (adapter == null) {
            adapter = new AftersalesDeliveryAdapter(AftersalesAftersalesDeliveryActivity.this, deliveryBean, emptyText);
            deliveryListView.setAdapter(adapter);
        } else {
            adapter.refreshAdapter(deliveryBean);
        }
    }

    @Override
    public void buildRightBtn(AftersalesDeliveryBean deliveryBean) {
        // The button appears only when isRevisability is exactly "1". If "checkUpdate" is missing,
        // the map returns null and the button is hidden. Passing this as the listener routes its
        // clicks to onClick.
        if (deliveryBean != null && "1".equals(deliveryBean.getCheckUpdateMap().get("isRevisability"))) {
            titleBar.setRightText("修改物流", this);
        } else {
            titleBar.getRightText().setVisibility(View.GONE);
        }
    }

    /**
     * Sets the "no logistics" text, hides the retry button (an empty result is not an error), then
     * switches to the empty layer.
     */
    public void handleEmpty() {
        String emptyText = getString(R.string.sell_not_logistics_info);
        TextView tv = contentLayout.getEmptyMainView();
        if (tv != null) {
            tv.setText(emptyText);
        }
        contentLayout.getEmptyView().findViewById(R.id.refresh_try_again).setVisibility(View.GONE);
        // layer 2: empty view
        contentLayout.setViewLayer(2);
    }

    @Override
    public ContentLayout2 getContent() {
        return contentLayout;
    }

    @Override
    public void setPresenter(Activity presenter) {

    }

    /**
     * The activity itself is the dependency that the view contract exposes.
     */
    @Override
    public Activity getDependType() {
        return this;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);


        int i = v.getId();
        // A click on tv_right opens the write screen, prefilled from the bean last passed to
        // buildDeliveryView.
        if (i == R.id.tv_right) {
            AftersalesWriteDeliveryActivity.startWriteExpressInfoAct(this, sgid, boid, aftersalesDeliveryBean.getLogistics(),
                    aftersalesDeliveryBean.getCompanyname(), aftersalesDeliveryBean.getExpress_no(),
                    aftersalesDeliveryBean.getCheckUpdateMap().get("boType"));

        }
    }
}
