/*
 * Drives the pickup step of an after-sales application. loadData fetches pickup details by order
 * number, and its callback renders them. askPickUp first submits the application; its callback
 * stores the returned boid and order number, posts refresh events and calls applyPickup, whose
 * callback opens the refund-info page and finishes the activity. applyPickup reads pickupBean and
 * the public psstatus, which this class never sets, so details must be loaded and psstatus
 * assigned before it runs.
 */
package com.pelvolin.aftersales.apply.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.base.http.MapBean;
import com.base.http.ResultCallback2;
import com.base.ib.callback.LayoutCallback;
import com.base.http.EventBusManager;
import com.pelvolin.aftersales.apply.bean.AftersalesPickupBean;
import com.pelvolin.aftersales.apply.bean.ApplyBean;
import com.pelvolin.aftersales.apply.gui.AftersalesUpdatePickupAddressActivity;
import com.pelvolin.aftersales.apply.iview.PickupView;
import com.pelvolin.aftersales.common.util.AftersalesUtils;
import com.pelvolin.aftersales.common.view.dialog.AftersalesDialog;
import com.pelvolin.aftersales.common.view.dialog.AftersalesDialogInterface;
import com.pelvolin.aftersales.detail.gui.AftersalesRefundInfoActivity;

import org.simple.eventbus.EventBus;

public class PickupPresenter {
    private PickupView pickupView;
    private String boid;
    private String order_no;
    private String sgid;
    private ResultCallback2<MapBean> callBack;
    private ResultCallback2<MapBean> askCallback;
    private ResultCallback2<MapBean> applyCallBack;
    /**
     * Filled by loadData's callback; applyPickup and updatePickupAddress dereference it.
     */
    public AftersalesPickupBean pickupBean;
    private LayoutCallback applyCallback;
    public String psstatus;
    private ApplyBean applyBean;
    private int from_im;

    /**
     * Copies identifiers out of applyBean; the application response may later replace boid and
     * order_no.
     */
    public PickupPresenter(PickupView pickupView, ApplyBean applyBean) {
        this.applyBean = applyBean;
        this.pickupView = pickupView;
        boid = applyBean.getBoid();
        sgid = applyBean.getSgid();
        order_no = applyBean.getOrder_no();
        from_im = applyBean.getFrom_im();

        initPickupCallback();
        initApplyPickupCallBack();
        initApplyCallback();
    }

    private void initPickupCallback() {
        callBack = new LayoutCallback(pickupView.getContent()) {
            @Override
            public void handleResponse(String action, MapBean response) {
                if (handleCode()) {
                    return;
                }

                // Only action "1000" counts as success: a null data payload shows the empty state,
                // and any other action shows the error state.
                if ("1000".equals(action)) {
                    pickupBean = (AftersalesPickupBean) response.get("data");
                    if (pickupBean != null) {
                        pickupView.builderPickupView(pickupBean);
                    } else {
                        handleEmpty();
                    }
                } else {
                    handleError();
                }
            }
        };
    }

    private void initApplyPickupCallBack() {
        applyCallBack = new LayoutCallback(pickupView.getContent()) {
            @Override
            public void handleResponse(String action, MapBean response) {
                pickupView.getContent().hideLoading(0);
                // On success, opens refund info, sends the finish-activity broadcast, then
                // finishes the host, which is cast to Activity.
                if ("1000".equals(action)) {
                    AftersalesRefundInfoActivity.startAftersalesRefundInfoActivity(boid, sgid, 0);
                    sendRefreshReceiver();
                    ((Activity) pickupView.getDependType()).finish();
                } else {
                    showMsg();
                }
            }
        };
    }

    private void initApplyCallback() {
        askCallback = new LayoutCallback(pickupView.getContent()) {
            @Override
            public void handleResponse(String action, MapBean response) {
                pickupView.getContent().hideLoading(0);
                if ("1000".equals(action)) {
                    // A success response without a boid is reported as a failure; otherwise the
                    // new boid and order number overwrite the constructor values before
                    // applyPickup reads them.
                    if (response == null || TextUtils.isEmpty(response.getString("boid"))) {
                        showMsg();
                    } else {
                        boid = response.getString("boid");
                        order_no = response.getString("order_no");
                        // Listeners receive the new boid and the refresh events before the pickup
                        // request is chained.
                        EventBus.getDefault().post(boid, "notify_im_aftersales_apply_success");
                        //返回前一页刷新
                        EventBusManager.getInstance().getBus().post(String.class, "refresh");
                        EventBusManager.getInstance().getBus().post(Boolean.class, true);
                        //刷新售后申请列表
                        EventBus.getDefault().post("updateApplyAftersalesList", "updateApplyAftersalesList");
                        //刷新售后列表
                        EventBus.getDefault().post("updateAftersalesList", "updateAftersalesList");
                        response.getMsg();
                        applyPickup();
                    }
                } else {
                    showMsg();
                }

            }
        };
    }

    public void loadData() {
        pickupView.getContent().setViewLayer(0);
        AftersalesApplyManager.refundPickup(order_no, callBack);
    }

    /**
     * Uses boid and order_no as they stand, so after askPickUp they are the values returned by the
     * application.
     */
    public void applyPickup() {
        pickupView.getContent().showLoading(0);
        AftersalesApplyManager.createpPickup(boid, pickupBean.getPsid(), psstatus, pickupBean.getBuyerInfo(), order_no, applyCallBack);
    }

    //申请售后成功后再调用取件接口
    public void askPickUp() {
        pickupView.getContent().showLoading(0);
        AftersalesApplyManager.aftersalesApply(applyBean.getNum(), applyBean.getSkuId(), applyBean.getNotes(), applyBean.getImgs(), applyBean.getComParam(), askCallback);
    }

    public void sendRefreshReceiver() {
        AftersalesUtils.sendFinishActivityReceiver();
    }

    /**
     * Passes an empty string as the first argument, unlike the three-argument call made after a
     * successful pickup.
     */
    public void goAftersalesRefundInfo() {
        AftersalesRefundInfoActivity.startAftersalesRefundInfoActivity("", boid, sgid, 0);
    }

    public void showBackDialog() {
        AftersalesDialog.Builder builder = new AftersalesDialog.Builder(pickupView.getDependType());
        // Confirming opens refund info and finishes the activity, and exceptions there are only
        // printed; cancelling just closes the dialog.
        builder.setMessage("您未提交有效的取件信息。\n关闭将为您按照\"自己寄回\"的方式进行售后申请操作。");
        builder.setLeftButton("确定", new AftersalesDialogInterface.OnClickListener() {
            @Override
            public void onClick(final AftersalesDialog dialog) {
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    goAftersalesRefundInfo();
                    ((Activity) pickupView.getDependType()).finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setRightButton("取消", new AftersalesDialogInterface.OnClickListener() {
            @Override
            public void onClick(final AftersalesDialog dialog) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        builder.create().show();
    }

    /**
     * Opens address editing with the buyer info from pickupBean and a fixed flag of 1.
     */
    public void updatePickupAddress() {
        AftersalesUpdatePickupAddressActivity.startUpdatePickupAddressAct(pickupView.getDependType(), pickupBean.getBuyerInfo(), 1);
    }
}
