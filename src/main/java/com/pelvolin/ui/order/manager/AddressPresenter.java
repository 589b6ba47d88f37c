/*
 * Loads the user's delivery address list for the order address change screen and submits the
 * chosen address for an order. The presenter follows the activity's lifecycle: on CREATE it
 * registers with EventBus and loads the list, and on DESTROY it unregisters. A
 * JPDeliverInfo-tagged event sets the selected address id and reloads the list. Results reach the
 * activity through PresenterTagInvoker calls by tag name, chiefly setNowContentViewLayer with a
 * layer number and a message. A successful address change posts an "address" string on the event
 * bus and finishes the activity.
 */
package com.pelvolin.ui.order.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.base.http.MapBean;
import com.base.ib.rxHelper.PresenterTagInvoker;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.rxLifecycleHelper.RxTransformers;
import com.base.http.utils.MiscUtils;
import com.base.http.EventBusManager;
import com.base.ib.view.CustomDialog;
import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.pelvolin.ui.order.gui.OrderDetailModifyAddressActivity;
import com.pelvolin.ui.order.net.AddressNet;

import java.net.HttpURLConnection;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import rx.functions.Action1;

public class AddressPresenter {

    /**
     * Owned screen: every view update and dialog targets it, and its lifecycle decides when the
     * presenter registers and loads.
     */
    public OrderDetailModifyAddressActivity activity;
    /**
     * Address text passed in at construction and forwarded unchanged to the activity's setData
     * with each non-empty list.
     */
    private String info;
    /**
     * Id of the address chosen through the JPDeliverInfo event. It stays empty until such an event
     * arrives and is passed to setData on every load.
     */
    private String address_id = "";

    public AddressPresenter(OrderDetailModifyAddressActivity activity, String addr) {
        this.activity = activity;
        info = addr;
        // Hooking the lifecycle here makes the first load wait for the CREATE event rather than
        // run inside the constructor.
        doOnActivityLifeCycle();
    }

    /**
     * 启动订单详情修改地址页面
     * @param orderId 订单id
     * @param tips 提示语
     */
    public static void startOrderDetailModifyAddressAct(Context context, String addr, String orderId, String tips) {
        // Extras are keyed address, order_no and tips, so the target activity must read the same
        // keys.
        Intent intent = new Intent(context, OrderDetailModifyAddressActivity.class);
        intent.putExtra("address", addr);
        intent.putExtra("order_no", orderId);
        intent.putExtra("tips", tips);
        context.startActivity(intent);
    }

    /**
     * Registration and the first load both wait for CREATE, and unregistration happens on DESTROY,
     * so bus events reach the presenter only between those two events.
     */
    private void doOnActivityLifeCycle(){
        activity.lifecycle()
                .subscribe(new Action1<ActivityEvent>() {
                    @Override
                    public void call(ActivityEvent activityEvent) {
                        if(activityEvent.equals(ActivityEvent.CREATE)){
                            EventBus.getDefault().register(AddressPresenter.this);
                            loadData();
                        }else if(activityEvent.equals(ActivityEvent.DESTROY)){
                            EventBus.getDefault().unregister(AddressPresenter.this);
                        }
                    }
                });
    }

    /**
     * Bus handler for the JPDeliverInfo tag. It remembers the received address id so that setData
     * gets it, then reloads the list.
     */
    @Subscriber(tag = "JPDeliverInfo")
    private void updateJPDeliverByIdWithTag(String address_id){
        this.address_id = address_id;
        loadData();
    }

    public void setCommtBtn(boolean isShow) {
        PresenterTagInvoker.invokeByTag(activity, "setCommtBtnVisb", isShow);
    }

    /**
     * 请求地址列表
     */
    public void loadData() {
        // Resets to layer 0 with no message and hides the right button before the request, so an
        // earlier 2001 result does not leave the button shown.
        PresenterTagInvoker.invokeByTag(activity, "setNowContentViewLayer", 0, "");
        PresenterTagInvoker.invokeByTag(activity, "setRightBtnIsShow", false);

        AddressNet.getAddressListNet()
                .compose(RxTransformers.applyLayoutTransformer(activity.mContentLayout, activity))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {

                        // For any status other than 200, handleHttpCode has already set an error
                        // layer, so nothing else is done.
                        if (handleHttpCode(mapBean.getHttpCode())) {
                            return;
                        }

                        //业务逻辑成功
                        if ("1000".equals(mapBean.getCode())){
                            // The response must carry count and limitNum as Integer values,
                            // because these casts unbox them into ints.
                            List userJPDeliverInfoList = (List) mapBean.getOfType("data");
                            int count = (Integer) mapBean.getOfType("count");
                            int limitNum = (Integer) mapBean.getOfType("limitNum");
                            String limitTips = (String) mapBean.getOfType("limitTips");

                            //数据为空
                            int layer ;
                            // An empty list only sets layer 2. setData runs only when there is
                            // data and is followed by layer 1, and both paths pass the server
                            // message along.
                            if (MiscUtils.isEmpty(userJPDeliverInfoList)) {
                                layer = 2;
                            } else {
                                //有数据
                                layer  = 1;
                                PresenterTagInvoker.invokeByTag(activity, "setData", userJPDeliverInfoList, count, limitNum, limitTips, info, AddressPresenter.this, address_id);
                            }

                            PresenterTagInvoker.invokeByTag(activity, "setNowContentViewLayer", layer, mapBean.getMsg());
                        }else if ("2001".equals(mapBean.getCode())) {
                            PresenterTagInvoker.invokeByTag(activity, "setRightBtnIsShow", true);
                            PresenterTagInvoker.invokeByTag(activity, "setNowContentViewLayer", 2, mapBean.getMsg());
                            PresenterTagInvoker.invokeByTag(activity, "setHideRefreshBtn");
                        } else  {
                            // Any other code gets layer 3 with the server message.
                            PresenterTagInvoker.invokeByTag(activity, "setNowContentViewLayer", 3, mapBean.getMsg());
                        }
                    }
                });
    }

    /**
     * Refuses, with a dialog and no request, a choice whose name, mobile and full address equal
     * the order's current address string. Example: username A, mobile 1, province P, city C, town
     * T and addr X compare as "A1PCTX". A null deliverInfo gives a null name address, which does
     * not match, so the request goes out with an empty id.
     */
    public void loadEditAddrData(JPDeliverInfo deliverInfo, String orderId) {
        if (activity.getAddress().equals(getNameAddress(deliverInfo)))
            setDialog("你选择的地址与原地址一样，请重新选择。");
        else
            loadEditAddrData(deliverInfo != null ? deliverInfo.getId() : "", orderId);
    }

    /**
     * 订单详情修改地址的网络请求
     *
     * @param deliverId 地址id
     * @param orderId 订单id
     */
    public void loadEditAddrData(String deliverId, String orderId) {
        AddressNet.getModifyAddressNet(deliverId, orderId)
                .compose(RxTransformers.bindUntilStop(activity))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {

                        // A non-empty code means the server answered. Code 1000 passes its message
                        // to the activity, posts "address" on the bus and closes the screen; any
                        // other code shows its message in a dialog, or a fallback when the message
                        // is null. An empty code instead reports a network-state message through
                        // setEditAddressResult: one text for no connection, one for HTTP code 0,
                        // and one for any other failure.
                        if (!TextUtils.isEmpty(mapBean.getCode())) {
                            String message = mapBean.getMsg();
                            if ("1000".equals(mapBean.getCode())) {
                                PresenterTagInvoker.invokeByTag(activity, "setEditAddressResult", message);
                                //发送结果
                                EventBusManager.getInstance().getBus().post(String.class, "address");
                                //修改成功，则直接关闭此页面
                                activity.finish();
                            } else {
                                if (message == null) {
                                    message = "数据获取错误，稍后再试吧";
                                }
                                setDialog(message);
                            }
                        } else {
                            String msg = "";
                            if (!MiscUtils.isNetworkConnected()) {//网络错误
                                msg = "网络未连接,请检查网络设置后重试";
                            } else {//网络链接错误
                                if (mapBean.getHttpCode() == 0){
                                    msg = "亲，你的手机网络不太顺畅";
                                }else {
                                    msg = "数据获取错误，稍后再试吧";
                                }
                            }
                            PresenterTagInvoker.invokeByTag(activity, "setEditAddressResult", msg);
                        }
                    }
                });
    }

    /**
     * httpcode不是200时按网络状态显示对应的错误层
     *
     * @param httpCode
     * @return 是否已处理
     */
    public boolean handleHttpCode(int httpCode) {
        // Example: a 500 status with the network up sets layer 3 and returns true, and status 0
        // with the network up sets layer 4. No network sets layer 5 whatever the status. Only 200
        // returns false and leaves the layer alone.
        boolean isHandle = true;
        switch (httpCode) {
            case HttpURLConnection.HTTP_OK: //打开成功
                isHandle = false;
                break;
            default:
                int layer ;
                //网络错误
                if (!MiscUtils.isNetworkConnected()) {
                    layer = 5;
                }else if (httpCode == 0) {//网络链接错误
                    layer = 4;
                } else {
                    layer = 3;
                }

                PresenterTagInvoker.invokeByTag(activity, "setNowContentViewLayer",layer, "");
                break;
        }
        return isHandle;
    }

    public static String getNameAddress(JPDeliverInfo info) {
        if (info == null)
            return null;

        // Fields are joined with no separators, and Java string concatenation turns a null field
        // into the text null.
        return info.getUsername()+ info.getMobile()
                +info.getProvince() + info.getCity() + info.getTown()
                + info.getAddr();
    }

    /**
     * 显示提示信息Alert
     * @param msg 提示信息
     */
    public void setDialog(String msg) {
        // Untitled dialog with one button that only dismisses it; touching outside also closes it.
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setShowTitle(false)
                .setMessage(msg)
                .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // 创建Dialog并显示
        CustomDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
