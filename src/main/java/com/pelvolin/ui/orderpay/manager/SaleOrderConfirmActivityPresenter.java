/*
 * Drives a sale order-confirmation screen: it loads confirmation data for the intent's "info"
 * string, checks the goods, and creates the order. It talks to the screen only through an
 * IOrderConfirmView, switching its content layer and showing dialogs and toasts. The constructor
 * subscribes to the hosting RxActivity lifecycle, and on CREATE it reads the intent and starts the
 * first load, so `content` is set before any request goes out. A successful load stores bean and
 * purseBean and then, unless setCheck(false) was called, runs checkGoods. The checkGoods response
 * either opens a removal, activity-over or address dialog, or calls the view's creatOrder.
 * createOrder records order_no and the isOrderCreating and isGoPay flags, hands off to payment,
 * and reports a go-pay statistic for every response.
 */
package com.pelvolin.ui.orderpay.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.lib.Logger;
import com.base.http.MapBean;
import com.pelvolin.ui.R;
import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.pelvolin.ui.address.gui.JPMallDeliverAddressActivity;
import com.pelvolin.ui.common.util.rxviewhelper.HandlerNetBackInfoHelper;
import com.pelvolin.ui.common.util.rxviewhelper.RxBaseDataHelper;
import com.pelvolin.ui.orderpay.adapter.JPExpireGoodsAdapter;
import com.pelvolin.ui.orderpay.bean.JPOrderConfirmBean;
import com.pelvolin.ui.orderpay.bean.JPPurseBean;
import com.pelvolin.ui.orderpay.iview.IOrderConfirmView;
import com.pelvolin.ui.shoppingcart.manager.CartActionListener;
import com.pelvolin.ui.shoppingcart.manager.ShoppingBagManager;
import com.pelvolin.ui.shoppingcart.bean.JPShoppingBagGoods;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.ui.statist.manager.JPStatistParams;
import com.pelvolin.ui.statist.manager.PerformanceStatistic;
import com.pelvolin.util.JPUtils;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.rxHelper.RxActivity;
import com.pelvolin.util.SellApiPrefs;
import com.pelvolin.util.SellDialogUtils;
import com.pelvolin.util.TimeUtil;
import com.pelvolin.util.Utils;
import com.base.ib.view.CustomDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import rx.functions.Action1;

/**
 * Holds per-screen state that the network callbacks share: the request string, the last loaded
 * confirmation and purse data, and flags the host activity can query.
 */
public class SaleOrderConfirmActivityPresenter implements IOrderConfirmActivityPresenter, OrderConfirmPresenterInf {

    private String TAG = "OrderConfirmActivityPresenter";
    IOrderConfirmView iOrderConfirmView;
    /**
     * Raw "info" extra from the launching intent; it is sent with every confirm, check and create
     * request and stays null until the CREATE event has been handled.
     */
    private String content;
    /**
     * Filled only by a "1000" createOrder response and read by goPayStatist.
     */
    String order_no;
    /**
     * Starts empty and no method here changes it; it is passed to the confirm-data and check-goods
     * requests but not to order creation.
     */
    String payType = "";
    /**
     * True from the moment createOrder sends its request until that request's response callback
     * runs; exposed through isOrderCreating().
     */
    boolean isOrderCreating;
    /**
     * Set true when a purse or risk-control follow-up calls the view's creatOrder again; the host
     * can read or reset it through isGoPay() and setGoPay().
     */
    boolean isGoPay = false;
    /**
     * Set by a successful load; createOrder and clickNoAddressView dereference it, so both need a
     * prior "1000" load response.
     */
    JPOrderConfirmBean bean;
    JPPurseBean purseBean;

    /**
     * One-shot switch: setCheck(false) skips the automatic checkGoods after the next successful
     * load, and that load sets it back to true.
     */
    boolean isCheck = true;

    /**
     * Request code passed to the deliver-address screen when the user taps the no-address view.
     */
    public static final int REQUESTCODE_NOADDE_JPORDERDETERMINEACTIVITY = 9;

    /**
     * The view must already return its RxActivity here, because both lifecycle subscriptions are
     * made during construction, before the CREATE event arrives.
     */
    public SaleOrderConfirmActivityPresenter(IOrderConfirmView iOrderConfirmView) {
        this.iOrderConfirmView = iOrderConfirmView;
        doDataCollectOnActivityLifeCycle();
        doOnActivityLifeCycle();
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    private void doDataCollectOnActivityLifeCycle() {
        RxActivity rxActivity = iOrderConfirmView.getDependType();
        rxActivity.lifecycle().subscribe(new Action1<ActivityEvent>() {
            @Override
            public void call(ActivityEvent activityEvent) {
                if (activityEvent.equals(ActivityEvent.RESUME)) {//页面启动
                } else if (activityEvent.equals(ActivityEvent.PAUSE)) {
                }
            }
        });
    }

    private void doOnActivityLifeCycle() {
        RxActivity rxActivity = iOrderConfirmView.getDependType();
        rxActivity.lifecycle().subscribe(new Action1<ActivityEvent>() {
            @Override
            public void call(ActivityEvent activityEvent) {
                // Intent parsing must come before the first load because every request sends
                // `content`; the first load shows the loading layer and uses an empty address id.
                if (activityEvent.equals(ActivityEvent.CREATE)) {//页面创建开始
                    init(iOrderConfirmView.getDependType().getIntent());
                    doLoadData(true, "", false);
                }
            }
        });
    }

    final void init(Intent intent) {
        initParms(intent);
    }

    private void initParms(Intent intent) {
        content = intent.getStringExtra("info");
    }

    /**
     * The loading layer is switched to 0 only when is_show_layer is true, but the response always
     * switches it to 1 and calls loadDataEnd before any code is inspected.
     */
    public void doLoadData(final boolean is_show_layer, final String address_id) {
        if (is_show_layer) {
            iOrderConfirmView.setNowContentViewLayer(0);
        }
        JPPayManager.requestSaleOrderConfirmData(address_id, payType, content)
                .compose(RxBaseDataHelper.applyBaseMapBeanData(iOrderConfirmView.getDependType()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean map) {
                        iOrderConfirmView.setNowContentViewLayer(1);
                        iOrderConfirmView.loadDataEnd();
                        // The body runs only when the helper returns false for the HTTP code, and
                        // in that case the business code decides the branch.
                        if (!HandlerNetBackInfoHelper.handleHttpCodeShowToast(AppContextHolder.getContext(), "加载数据失败", map.getHttpCode())) {

                            String message = map.getMsg();
                            String code = map.getCode();
                            if ("1000".equals(code)) {

                                // purseBean is taken from the same response, so it is replaced on
                                // every successful reload.
                                bean = (JPOrderConfirmBean) map.get("data");
                                purseBean = bean.getPurseBean();
                                iOrderConfirmView.setViewData(bean);
                                if (isCheck) {
                                    // Runs with type "2" and an empty purse amount. In the
                                    // purchase branch of checkGoods the empty amount fails the
                                    // isEmpty test, so the view gets creatOrder("", "", "").
                                    checkGoods("2", getSelectAddId(), payType, "");
                                }
                                isCheck = true;

                            }
                            else if ("2004".equals(code)) {
                                // Flags the cart for refresh and closes this screen without
                                // showing any message.
                                CartActionListener.setRefresh(true);
                                iOrderConfirmView.getDependType().finish();
                            }
                            else {
                                // For "2003" the dialog is shown and the code still falls through
                                // to the toast and the not-success info below.
                                if ("2003".equals(code)) {
                                    // 活动结束
                                    SellDialogUtils.getInstance().showActivityOverDialog((Activity) iOrderConfirmView.getDependType(), message);
                                }
                                if (!TextUtils.isEmpty(message)) {
                                    JPUtils.getInstance().showShort(message);
                                }
                                iOrderConfirmView.getContentLayout().setNotSuccessInfo(code, message);
                            }

                        }
                    }
                });
    }

    /**
     * Picks the purse amount. When the purse is open, status 1000 yields the whole real price from
     * bean and status 1003 yields the purse balance, for example "12.50" when the balance is
     * "12.50". Any other status, a closed purse or a null purseBean gives "".
     */
    private String getPurseAmount(boolean isOpenPurse) {
        String jpPurseAmount = "";
        if (isOpenPurse && purseBean != null) {
            if (1000 == purseBean.getStatus()) {
                jpPurseAmount = bean.getReal_price();
            }
            else if (1003 == purseBean.getStatus()) {
                jpPurseAmount = purseBean.getBalance();
            }
        }
        else {
            jpPurseAmount = "";
        }

        return jpPurseAmount;
    }

    /**
     * Sends content, the address id, payType and type, then acts on the returned msg_code.
     * jpPurseAmount is never sent; it only chooses between the purse path and the plain path when
     * buying.
     */
    public void checkGoods(final String type, final String id, final String payType, final String jpPurseAmount) {

        iOrderConfirmView.setNowContentViewLayer(0);
        JPPayManager.requestSaleCheckGoods(content, id, payType, type).compose(RxBaseDataHelper.applyBaseMapBeanData(iOrderConfirmView.getDependType()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean map) {
                        iOrderConfirmView.setNowContentViewLayer(1);
                        if (!HandlerNetBackInfoHelper.handleHttpCodeShowToast((Context) iOrderConfirmView.getDependType(), iOrderConfirmView.getDependType().getString(R.string.data_error2), map.getHttpCode())) {
                            if ("1000".equals(map.getCode())) {
                                // msg_code picks the branch. 3 deletes the returned goods at once,
                                // 2 and 5 ask first through a dialog, and 4 shows the
                                // activity-over dialog. Any other value goes to purchase, and so
                                // does 2, 3 or 5 with an empty list; for example msg_code 3 with
                                // an empty list ends in creatOrder.
                                int msg_code = (Integer) map.get("msg_code");
                                String message = (String) map.get("msg");
                                List<JPShoppingBagGoods> groupList = (List<JPShoppingBagGoods>) map.getOfType("data");
                                if (msg_code == 3 && !Utils.getInstance().isEmpty(groupList)) {
                                    // 如果是移除商品
                                    ShoppingBagManager.getInstance().resetState();
                                    // Delete parameters are built from the goods the server
                                    // returned, and the server's own "delParams" is passed along
                                    // with them.
                                    String params = ShoppingBagManager.getInstance().getDeleteParams(groupList);// 删除商品后回传的参数
                                    String deletetype = "1";// 删除类型
                                    ShoppingBagManager
                                            .getInstance().deleteGoods(params, deletetype, map.getString("delParams")).subscribe(new Action1<MapBean>() {
                                        @Override
                                        public void call(MapBean result) {
                                            JPUtils.getInstance().showShort(result.getMsg());
                                            if ("1000".equals(result.getCode())) {
                                                // Only a "1000" delete result flags the cart for
                                                // refresh; every result message is toasted either
                                                // way.
                                                CartActionListener.setRefresh(true);
                                            }
                                        }
                                    });
                                }
                                else if (msg_code == 2 && !Utils.getInstance().isEmpty(groupList)) {
                                    // 是移除活动商品
                                    showDialog((Activity) iOrderConfirmView.getDependType(), groupList, message, true, map.getString("delParams"));
                                }
                                else if (msg_code == 4) {
                                    // 是活动结束
                                    showActivityOverDialog((Activity) iOrderConfirmView.getDependType(), map.getMsg());
                                }
                                else if (msg_code == 5 && !Utils.getInstance().isEmpty(groupList)) {
                                    // 是移除商品和不支持配送
                                    showNotSupportDialog((Activity) iOrderConfirmView.getDependType(), groupList, message, map.getString("delParams"));
                                }
                                else {
                                    // 是购买
                                    if (!TextUtils.isEmpty(jpPurseAmount) && iOrderConfirmView.isOpenPurse()) {
                                        // Purse path: the password info is fetched first, and its
                                        // result is passed to creatOrder together with the purse
                                        // amount.
                                        PayPassWordManager.getInstance().getPasswordInfo(iOrderConfirmView.getDependType().getApplication()).subscribe(new Action1<String>() {
                                            @Override
                                            public void call(String s) {
                                                iOrderConfirmView.creatOrder(s, jpPurseAmount, "");
                                            }
                                        });
                                    }
                                    else {
                                        iOrderConfirmView.creatOrder("", "", "");
                                    }
                                }
                            }
                            else {
                                // A failed check only toasts the server message; no order is
                                // started.
                                JPUtils.getInstance().showShort(map.getMsg());
                            }
                        }
                    }
                });

    }

    /**
     * 失效商品dialog
     */
    final void showDialog(final Activity activity, final List<JPShoppingBagGoods> list, final String message, boolean isBuy, final String delParams) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.sell_shoppingbag_expiregoods_list, null);
        ListView listView = (ListView) contentView.findViewById(R.id.jp_list);
        Utils.getInstance().setOverScrollMode(listView);
        JPExpireGoodsAdapter adaper = new JPExpireGoodsAdapter(activity, list);
        listView.setAdapter(adaper);
        TextView tv_title = (TextView) contentView.findViewById(R.id.sell_order_confir_tv_dialog_title);
        if (!TextUtils.isEmpty(message)) {
            tv_title.setText(message);
        }

        // Showing a dialog on a finishing activity would throw a window token error, so the dialog
        // is skipped in that case.
        if (!activity.isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(activity);
            builder.setTitleVisible(false)
                    .setView(contentView)
                    .setPositiveButton(R.string.sell_shoppingbag_expire_goods_btn,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String params = ShoppingBagManager.getInstance().getDeleteParams(list);// 删除商品后回传的参数
                                    String deletetype = "1";// 删除类型
                                    ShoppingBagManager.getInstance().deleteGoods(params, deletetype, delParams).subscribe(new Action1<MapBean>() {
                                        @Override
                                        public void call(MapBean result) {
                                            JPUtils.getInstance().showShort(result.getMsg());
                                            if ("1000".equals(result.getCode())) {
                                                CartActionListener.setRefresh(true);
                                            }
                                        }
                                    });
                                }
                            });
            CustomDialog dialog = builder.create();
            // Touching outside dismisses the dialog without deleting anything, so no order is
            // created either.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();

        }


    }

    /**
     * 包含失效和取消地址
     */
    final void showNotSupportDialog(Activity activity, final List<JPShoppingBagGoods> list, final String message, final String delParams) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.sell_shoppingbag_expiregoods_list, null);

        TextView tv_title = (TextView) contentView.findViewById(R.id.sell_order_confir_tv_dialog_title);
        if (!TextUtils.isEmpty(message)) {
            tv_title.setText(Utils.getInstance().setTextSpan(iOrderConfirmView.getDependType(), message));
        }

        ListView listView = (ListView) contentView.findViewById(R.id.jp_list);
        Utils.getInstance().setOverScrollMode(listView);
        JPExpireGoodsAdapter adaper = new JPExpireGoodsAdapter(activity, list);
        listView.setAdapter(adaper);

        if (!activity.isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(activity);
            builder.setTitleVisible(false)
                    .setView(contentView)
                    .setPositiveButton("移除商品", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String params = ShoppingBagManager.getInstance().getDeleteParams(list);// 删除商品后回传的参数
                            String deletetype = "1";// 删除类型
                            ShoppingBagManager.getInstance().deleteGoods(params, deletetype, delParams).subscribe(new Action1<MapBean>() {
                                @Override
                                public void call(MapBean result) {
                                    JPUtils.getInstance().showShort(result.getMsg());
                                    if ("1000".equals(result.getCode())) {
                                        CartActionListener.setRefresh(true);
                                    }
                                }
                            });
                        }
                    })
                    .setNegativeButton("修改地址",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Dismisses first, then hands address selection to the view,
                                    // which decides how a new address gets loaded.
                                    iOrderConfirmView.openAddress();
                                }
                            });
            CustomDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }

    }

    /**
     * Returns without effect for a null or finishing activity. The dialog cannot be dismissed by
     * an outside touch, so the user has to press OK, which posts Boolean false on the shopping bag
     * bus.
     */
    public void showActivityOverDialog(final Activity activity, String message) {

        if (activity == null || activity.isFinishing()) {
            return;
        }

        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setTitleVisible(false)
                .setMessage(message)
                .setPositiveButton(R.string.sell_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ShoppingBagManager.getInstance().getBus().post(Boolean.class, false);
                            }
                        });

        CustomDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();

    }

    /**
     * Needs a successful earlier load because bean.getIsRequire() is read when the request is
     * built. goPayStarttime is not sent; it is used only for the statistic once the response
     * arrives.
     */
    public void createOrder(final String address_id, final String couponCode,
                            final String user_purse_sign, final String purse_amount, final String msg,
                            final int shipping_type, final String goPayStarttime) {

        isOrderCreating = true;
        iOrderConfirmView.setNowContentViewLayer(0);
        JPPayManager.requestSaleCreateOrderInfo(
                content, address_id, couponCode, user_purse_sign, purse_amount, bean.getIsRequire(),
                shipping_type, msg).compose(RxBaseDataHelper.applyBaseMapBeanData(iOrderConfirmView.getDependType()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        iOrderConfirmView.setNowContentViewLayer(1);
                        isOrderCreating = false;
                        String message = mapBean.getMsg();
                        String code = mapBean.getCode();

                        boolean isSuccess = false;
                        // isSuccess stays false for HTTP failures and for every code except
                        // "1000", and that value is what gets reported as the statistic result.
                        if (!HandlerNetBackInfoHelper.handleHttpCodeShowToast(AppContextHolder.getContext(), "创建订单失败", mapBean.getHttpCode())) {
                            if ("1000".equals(code)) {
                                isSuccess = true;
                                order_no = (String) mapBean.get("order_no");
                                // For is_paid "3" the encoded mobile is decoded and a risk-control
                                // string is fetched. The view's creatOrder is then called again
                                // with the same sign and amount plus that string, and isGoPay is
                                // set. Any other is_paid value resets the order flag to 0 and goes
                                // on to payment.
                                if ("3".equals((String) mapBean.get("is_paid"))) {
                                    String userMobile = JPUtils.getInstance().AESDecode((String) mapBean.get("mobile"));
                                    PurseWindControlManager.getInstance().getPurseWindControl((Context) iOrderConfirmView.getDependType(), userMobile).subscribe(new Action1<String>() {
                                        @Override
                                        public void call(String s) {
                                            Logger.d("code", s);
                                            isGoPay = true;
                                            iOrderConfirmView.creatOrder(user_purse_sign, purse_amount, s);
                                        }
                                    });
                                }
                                else {
                                    // 跳转支付
                                    SellApiPrefs.getInstance(iOrderConfirmView.getDependType()).setOrderFlag(0);
                                    OrderGoPayHelper.creatOrderGoPay(mapBean, (Activity) iOrderConfirmView.getDependType(), true);
                                }
                                //发送红点消息
                                EventBus.getDefault().post("orderConfirm", "RefreshRedCount");
                            }
                            else if ("2103".equals(code) || "2104".equals(code)) {
                                JPUtils.getInstance().showShort(message);
                                // These two codes toast the message and hide the go-pay button;
                                // nothing reloads the page.
                                iOrderConfirmView.setGoPayBtnVisible(View.GONE);

                            }

                            else if ("2004".equals(code)) {
                                JPUtils.getInstance().showShort(mapBean.getMsg());
                                // Toasts first, then fetches fresh password info and asks the view
                                // to create the order again with it and the same purse amount.
                                PayPassWordManager.getInstance().getPasswordInfo(AppContextHolder.getContext()).subscribe(new Action1<String>() {
                                    @Override
                                    public void call(String s) {
                                        isGoPay = true;
                                        iOrderConfirmView.creatOrder(s, purse_amount, "");
                                    }
                                });

                            }
                            else if ("2005".equals(code)) {
                                JPUtils.getInstance().showShort(mapBean.getMsg());
                                // Reloads with the current address. Because isCheck is true unless
                                // setCheck(false) was called, the reload runs checkGoods again,
                                // which can lead back to creatOrder.
                                doLoadData(true, getSelectAddId(), isOpenPurse());

                            }
                            else if ("41017".equals(code) || "41018".equals(code) || "41019".equals(code)) {
                                // Scrolls the view to the top and shows the message.
                                iOrderConfirmView.scrollToTop();
                                JPUtils.getInstance().showShort(message);

                            }
                            else {
                                if (!TextUtils.isEmpty(message)) {
                                    JPUtils.getInstance().showShort(message);
                                }
                            }
                        }
                        // Runs after every response, including HTTP failures, so each go-pay
                        // attempt is reported once with a result of 1 or 0.
                        goPayStatist(isSuccess, goPayStarttime);
                    }
                });
    }

    /**
     * go pay统计
     */
    final void goPayStatist(boolean isSuccess, String goPayStarttime) {
        // The result is "1" only when the creation response code was "1000"; otherwise it is "0".
        String resutl = "1";
        if (!isSuccess) {
            resutl = "0";
        }

        JSONObject jsonObject = new JSONObject();
        try {
            // A JSONException is swallowed, which leaves the extra field as the empty object "{}".
            jsonObject.put("etime", iOrderConfirmView.getCountDownTimerStr());
        } catch (JSONException e) {
        }

        // Sends the start time passed into createOrder, the current system time, the current
        // order_no, the result flag and the JSON extra.
        StatisticAgent.onEvent("click_temai_conpage_gotopay", goPayStarttime, TimeUtil.getInstance().getSystemCurrentTime(),
                order_no, resutl, "", jsonObject.toString());
    }

    @Override
    public void clickNoAddressView() {

        JPMallDeliverAddressActivity.startDeliverAddressAct(iOrderConfirmView.getDependType(), 1,
                false, null, 1, REQUESTCODE_NOADDE_JPORDERDETERMINEACTIVITY, bean.getIsHtCart());

    }

    @Override
    public void setBottomAddTips(JPDeliverInfo data) {
        iOrderConfirmView.setBottomAddTips(data);

    }

    @Override
    public void setGoPayBtnEnable(boolean enable) {
        iOrderConfirmView.setGoPayBtnEnable(enable);
    }

    @Override
    public String getAddId(JPDeliverInfo data) {
        // Returns "" for null data or an empty id, and the id otherwise.
        return (data != null && !TextUtils.isEmpty(data.getId())) ? data.getId() : "";
    }

    @Override
    public String getSelectAddId() {
        return iOrderConfirmView.getSelectAddId();
    }

    @Override
    public void doLoadData(boolean is_show_layer, String address_id, boolean isOpenPurse) {
        doLoadData(is_show_layer, address_id);
    }

    @Override
    public boolean isOpenPurse() {
        return iOrderConfirmView.isOpenPurse();
    }

    @Override
    public void setCallBackSwitchLayer(boolean isShow) {

    }

    public boolean isOrderCreating() {
        return isOrderCreating;
    }

    public boolean isGoPay() {
        return isGoPay;
    }

    /**
     * Lets the host clear the flag that a purse or risk-control follow-up set.
     */
    public void setGoPay(boolean goPay) {
        isGoPay = goPay;
    }

    @Override
    public void scrollToBottom() {
        iOrderConfirmView.scrollToBottom();
    }

    @Override
    public void removeSuspend() {
        iOrderConfirmView.removeSuspend();
    }

    /**
     * Asks before leaving. The negative button dismisses and finishes the activity; the positive
     * button only dismisses. Nothing is shown when the activity is already finishing.
     */
    public void showBackPressDialog() {
        if (!iOrderConfirmView.getDependType().isFinishing()) {
            View backDialog = LayoutInflater.from(iOrderConfirmView.getDependType()).inflate(R.layout.order_confirm_back_dialog, null);
            final Dialog dialog = new Dialog(iOrderConfirmView.getDependType(), R.style.MyDialog);
            dialog.setContentView(backDialog);

            dialog.show();
            // Back presses cannot dismiss the dialog, so the user must choose one of the two
            // buttons.
            dialog.setCancelable(false);
            backDialog.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    iOrderConfirmView.getDependType().finish();
                }
            });

            backDialog.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    public void onPageStart(){
        // 更新页面跳转来源信息
        JPStatistParams.getInstance().setPageInfo(true, "page_temai_advance_orderconfirmation","");
    }

    /**
     * The page info is set to true before the onPage report and to false after it, and then the
     * performance timer for the page is ended.
     */
    public void onPageEnd(String id, String result){

        JPStatistParams.getInstance().setPageInfo(true, "page_temai_advance_orderconfirmation","");
        StatisticAgent.onPage(id, result);
        JPStatistParams.getInstance().setPageInfo(false, "page_temai_advance_orderconfirmation","");

        PerformanceStatistic.getInstance().pageEnd();
    }
}
