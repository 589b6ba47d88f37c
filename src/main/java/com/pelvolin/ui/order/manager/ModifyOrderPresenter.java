/*
 * Drives the associated-order change screen: it loads the orders tied to an order number and lets
 * the user cancel an order after choosing a reason. Loading starts on the activity's CREATE event.
 * The result picks the ContentLayout state through LayoutStateHelper before the data, cancel
 * reasons and tips reach the IOrderModifyView. Choosing a reason in the cancel dialog sends the
 * cancel request, logs two statistics events and closes the dialog. The request result then
 * toasts, goes back or shows a message dialog, and posts a refresh string on the event bus.
 * getDependType, getContentLayout and setNowContentViewLayer come from the view's
 * ContentLayoutProvider parent.
 */
package com.pelvolin.ui.order.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.base.http.MapBean;
import com.base.ib.rxHelper.LayoutStateHelper;
import com.base.ib.rxHelper.PresenterTagInvoker;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.rxLifecycleHelper.RxTransformers;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.ToastUtil;
import com.base.http.EventBusManager;
import com.base.ib.view.CustomDialog;
import com.pelvolin.ui.R;
import com.pelvolin.ui.order.bean.AssociateOrderBean;
import com.pelvolin.ui.order.bean.NewOrderDetailBean;
import com.pelvolin.ui.order.gui.CancelAdapter;
import com.pelvolin.ui.order.gui.OrderModifyActivity;
import com.pelvolin.ui.order.iView.IOrderModifyView;
import com.pelvolin.ui.order.net.AssociateOrderNet;
import com.pelvolin.ui.order.net.OrderCancelNet;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class ModifyOrderPresenter {

    /**
     * View that receives every load result; its getDependType activity supplies the lifecycle, the
     * dialog context and the tag target.
     */
    private IOrderModifyView iOrderModifyView;
    private String order_no;
    private List<NewOrderDetailBean.CancelReasonsBean> reasons;
    private String topTips;
    private List<AssociateOrderBean> orderBeanList;
    /**
     * Holds the dialog most recently created by showCancelOrderDialog or jumpDialog. The reason
     * list's click handler dismisses whatever this field holds at that moment.
     */
    private CustomDialog alert = null;//处理订单取消的dialog

    public ModifyOrderPresenter(IOrderModifyView iOrderModifyView, String order_no){
        this.iOrderModifyView = iOrderModifyView;
        this.order_no = order_no;
        // Only CREATE triggers work here, starting the first load with isFirst true; all other
        // events are ignored.
        this.iOrderModifyView.getDependType().lifecycle()
                .subscribe(new Action1<ActivityEvent>() {
                    @Override
                    public void call(ActivityEvent activityEvent) {
                        if(activityEvent.equals(ActivityEvent.CREATE)){
                            loadData(true);
                        }
                    }
                });
    }

    /**
     * 启动关联订单修改地页面
     * @param orderId 订单id
     */
    public static void startOrderModifyAct(Context context, String orderId) {
        Intent intent = new Intent(context, OrderModifyActivity.class);
        intent.putExtra("order_no", orderId);
        context.startActivity(intent);
    }

    /**
     * Only a first load sets layer 0 up front; a later reload keeps the current layer until the
     * response arrives.
     */
    public void loadData(final boolean isFirst) {
        if (isFirst)
            iOrderModifyView.setNowContentViewLayer(0);

        AssociateOrderNet.getAssociateOrderNet(order_no)
                .compose(RxTransformers.applyLayoutTransformer(iOrderModifyView.getContentLayout(), iOrderModifyView.getDependType()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // Called before any branch, so the view ends its loading state on success
                        // and failure alike.
                        iOrderModifyView.loadDataEnd();

                        // A true result from applyLayerForStatus means the HTTP status already set
                        // an error layer, so only a toast is added.
                        if (LayoutStateHelper.applyLayerForStatus(ModifyOrderPresenter.this.iOrderModifyView.getContentLayout(), mapBean.getHttpCode())){
                            ToastUtil.showShortToast("你的网络好像不太给力\n请稍后再试");
                        }else if (mapBean.getCode().equals("1000")) {
                            AssociateOrderBean  associateOrderBean = (AssociateOrderBean) mapBean.getOfType("data");
                            // These locals shadow the same-named fields, which this method leaves
                            // unchanged.
                            List orderBeanList = associateOrderBean.getOrder_list();
                            String topTips = associateOrderBean.getTopTips();
                            List<NewOrderDetailBean.CancelReasonsBean> reasons = associateOrderBean.getCancelReasons();

                            // Layer 1 and the data are set only when showEmptyState returns false
                            // for this list; otherwise nothing more is done here.
                            if (!LayoutStateHelper.showEmptyState(ModifyOrderPresenter.this.iOrderModifyView.getContentLayout(), mapBean.getMsg(), orderBeanList)){
                                iOrderModifyView.setNowContentViewLayer(1);
                                iOrderModifyView.setData(orderBeanList);
                                iOrderModifyView.setReasonsList(reasons);

                                iOrderModifyView.setTips(topTips);
                            }
                        }else{
                            // Codes other than 1000 pass the whole response to showErrorState.
                            LayoutStateHelper.showErrorState(ModifyOrderPresenter.this.iOrderModifyView.getContentLayout(), mapBean);
                        }
                    }
                });
    }

    /**
     * 显示取消订单Dialog
     */
    public void showCancelOrderDialog(final List<NewOrderDetailBean.CancelReasonsBean> reasons, final String order_no) {
        // Shows the reasons as a single-choice list in which a tap both selects and submits. There
        // is no confirm button, only a negative button that dismisses the dialog.
        CustomDialog.Builder builder = new CustomDialog.Builder(iOrderModifyView.getDependType());
        View addView = LayoutInflater.from(iOrderModifyView.getDependType()).inflate(R.layout.sell_customer_service_reason_list, null);
        ListView canAddLt = (ListView) addView.findViewById(R.id.list);
        final CancelAdapter adapter = new CancelAdapter(iOrderModifyView.getDependType(), reasons);
        canAddLt.setAdapter(adapter);
        canAddLt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Stores the tapped row in the adapter and redraws the list before acting on the
                // choice.
                adapter.pos = position;
                adapter.notifyDataSetChanged();

                if (adapter.pos == -1) {
                    ToastUtil.showShortToast("请选择取消理由");
                } else {
                    NewOrderDetailBean.CancelReasonsBean bodyBean;
                    String keystring = "";
                    String valuestring = "";
                    // Key and value stay empty when reasons is null or empty or the chosen bean is
                    // null, and the cancel request still goes out with an empty key.
                    if (reasons != null && !reasons.isEmpty()) {
                        bodyBean = reasons.get(adapter.pos);
                        if (bodyBean != null) {
                            keystring = bodyBean.getKey();
                            valuestring = bodyBean.getValue();
                        }
                    }
                    doCancelOrder(order_no, keystring);
                    // The statistics label carries the order id, reason value and key as JSON. A
                    // JSONException is only printed, and the event is still logged.
                    JSONObject object = new JSONObject();
                    try {
                        object.put("orderid", order_no);
                        object.put("reason", valuestring);
                        object.put("key", keystring);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    StatistFacade.logEventWithLabel("click_temai_orderdetails_cancel_reason", object.toString());
                    StatistFacade.logEventWithLabel("click_temai_orderdetails_canorder", order_no);
                    // Dismisses the dialog held in alert, which showCancelOrderDialog set when it
                    // opened.
                    alert.dismiss();
                }
            }
        });

        builder.setCancelable(true);
        builder.setShowTitle(true)
                .setTitleTextSize(16)
                .setTitle("请选择取消订单的理由: (订单取消后不能恢复，你所支付的金额和使用的优惠券将会退回)")
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.setContentView(addView);
        alert = builder.create();
        // Back can cancel the dialog but touching outside cannot, so the user leaves through the
        // cancel button, back or a reason.
        alert.setCancelable(true);
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * 执行取消订单流程
     *
     * @param order_id 订单号
     * @param key      取消理由的key
     */
    private void doCancelOrder(String order_id, String key) {
        // An empty order number only shows a toast: no loading view and no request.
        if (TextUtils.isEmpty(order_id)) {
            ToastUtil.showShortToast("订单不存在，请稍候重试!");
        } else {
            // The loading view shown here is hidden as the first step of the response handler.
            PresenterTagInvoker.invokeByTag(iOrderModifyView.getDependType(), "showOrHideLoadView", true);
            OrderCancelNet.getOrderCancelNet(order_id, key)
                    .compose(RxTransformers.bindUntilStop(iOrderModifyView.getDependType()))
                    .subscribe(new Action1<MapBean>() {
                        @Override
                        public void call(MapBean mapBean) {
                            PresenterTagInvoker.invokeByTag(iOrderModifyView.getDependType(), "showOrHideLoadView", false);
                            // toastOnError returns true when the HTTP status was an error and it
                            // showed the toast; in that case there is no code check and no refresh
                            // post.
                            if (!LayoutStateHelper.toastOnError("数据获取错误，稍后再试吧", mapBean.getHttpCode())){
                                // Codes 1000 and 2107 both count as success, so they toast and
                                // leave the screen through onBackPressed. Any other code shows the
                                // server message in jumpDialog.
                                if ("1000".equals(mapBean.getCode()) || "2107".equals(mapBean.getCode())) {
                                    ToastUtil.showShortToast("取消订单成功");

                                    iOrderModifyView.getDependType().onBackPressed();
                                } else {
                                    jumpDialog(mapBean.getMsg());
                                }
                                // The refresh string is posted after both a success and a
                                // server-reported failure.
                                EventBusManager.getInstance().getBus().post(String.class, "refresh");
                            }
                        }
                    });
        }
    }

    /**
     * Replaces alert with this message dialog, which has one dismiss button and also closes when
     * touched outside.
     */
    public void jumpDialog(String msg) {
        CustomDialog.Builder builder = new CustomDialog.Builder(iOrderModifyView.getDependType());
        builder.setShowTitle(false)
                .setMessage(msg)
                .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCanceledOnTouchOutside(true);
        alert = builder.create();
        alert.show();
    }
}
