/*
 * Drives the try-order confirm page through the view interface: on the activity's CREATE event it
 * reads the intent's "info" extra and loads the confirm data, then may check the goods against the
 * selected address. Each network call moves the content layout to layer 0 and back to layer 1 when
 * the response arrives, and a response code of "1000" selects the success branch. Applying for the
 * trial creates the order. That either opens the returned jumpUrl and closes the page or, for
 * msg_code 4, shows an end-of-activity dialog. Back-press, agreement and statistics hooks complete
 * the page's handling.
 */
package com.pelvolin.ui.orderpay.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.pelvolin.lib.AppContextHolder;
import com.base.http.MapBean;
import com.pelvolin.ui.R;
import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.pelvolin.ui.address.gui.JPMallDeliverAddressActivity;
import com.pelvolin.ui.common.util.rxviewhelper.HandlerNetBackInfoHelper;
import com.pelvolin.ui.common.util.rxviewhelper.RxBaseDataHelper;
import com.pelvolin.ui.orderpay.bean.JPOrderConfirmBean;
import com.pelvolin.ui.orderpay.iview.IPTTryOrderConfirmView;
import com.pelvolin.ui.shoppingcart.manager.ShoppingCartManager;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.ui.statist.manager.JPStatistParams;
import com.pelvolin.ui.statist.manager.PerformanceStatistic;
import com.pelvolin.util.ControllerUtil;
import com.pelvolin.util.JPUtils;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.view.CustomDialog;

import rx.functions.Action1;

public class PTTrtOrderConfirmActivityPresenter implements OrderConfirmPresenterInf {
    private String TAG = PTTrtOrderConfirmActivityPresenter.class.getSimpleName();

    IPTTryOrderConfirmView iOrderConfirmView;

    /**
     * Subscribes to the activity lifecycle at construction; the first data load waits for the
     * CREATE event instead of running here.
     */
    public PTTrtOrderConfirmActivityPresenter(IPTTryOrderConfirmView iOrderConfirmView) {
        this.iOrderConfirmView = iOrderConfirmView;
        doDataCollectOnActivityLifeCycle();
        doOnActivityLifeCycle();
    }

    JPOrderConfirmBean bean;

    /**
     * Request code handed to the address page that clickNoAddressView opens.
     */
    public final int REQUESTCODE_NOADDE_JPORDERDETERMINEACTIVITY = 9;
    private boolean isAgreement = true;
    /**
     * When true, each successful load is followed by checkGoods; doLoadData sets it back to true
     * afterwards, so setCheck(false) skips the check for the next load only.
     */
    boolean isCheck = true;//是否检查商品
    /**
     * The intent's "info" extra, sent unchanged with every load, check and create request; it is
     * null until the CREATE event has been handled.
     */
    String content;

    public boolean isAgreement() {
        return isAgreement;
    }

    public void setAgreement(boolean isAgreement) {
        this.isAgreement = isAgreement;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    private void doDataCollectOnActivityLifeCycle() {
        iOrderConfirmView.getDependType().lifecycle()
                .subscribe(new Action1<ActivityEvent>() {
                    @Override
                    public void call(ActivityEvent activityEvent) {
                        if (activityEvent.equals(ActivityEvent.RESUME)) {
                        } else if (activityEvent.equals(ActivityEvent.PAUSE)) {
                        }
                    }
                });
    }

    private void doOnActivityLifeCycle() {
        iOrderConfirmView.getDependType().lifecycle()
                .subscribe(new Action1<ActivityEvent>() {
                    @Override
                    public void call(ActivityEvent activityEvent) {
                        // Reads the intent before loading, so content is set when the first
                        // request goes out; that request passes an empty address id.
                        if (activityEvent.equals(ActivityEvent.CREATE)) {
                            init(iOrderConfirmView.getDependType().getIntent());
                            doLoadData(true,"");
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
     * 加载订单确认数据
     * @param showLoading 是否显示Loading
     * @param addId  用户地址Id
     */
    public void doLoadData(boolean showLoading, String addId) {
        if(showLoading){
            iOrderConfirmView.setNowContentViewLayer(0);
        }

        JPPayManager.requestPTTryOrderConfirmData(addId,content).
                compose(RxBaseDataHelper.applyBaseMapBeanData
                        (iOrderConfirmView.getDependType())).
                subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean bean) {
                        // Layer 1 and loadDataEnd run before any code check, so the loading state
                        // also ends on failed responses.
                        iOrderConfirmView.setNowContentViewLayer(1);
                        iOrderConfirmView.loadDataEnd();

                        // True when the HTTP code was handled as an error and a toast was shown;
                        // the callback then stops.
                        if (HandlerNetBackInfoHelper.handleHttpCodeShowToast(AppContextHolder.getContext(), "申请试用失败", bean.getHttpCode())) {
                            return;
                        }
                        String msg = bean.getMsg();
                        String code = bean.getCode();

                        // Only "1000" stores the data and fills the view; any other code shows msg
                        // and passes code and msg to the content layout's not-success state.
                        if ("1000".equals(code)) {
                            if (!TextUtils.isEmpty(msg)) {
                                JPUtils.getInstance().showShort(msg);
                            }
                            // Kept in the field because clickNoAddressView later reads its
                            // isHtCart value.
                            PTTrtOrderConfirmActivityPresenter.this.bean = (JPOrderConfirmBean) bean.get("data");
                            iOrderConfirmView.setViewData(PTTrtOrderConfirmActivityPresenter.this.bean);
                            if (isCheck) {
                                // The address id is read back from the view after setViewData has
                                // run, and the same content is sent.
                                checkGoods(getSelectAddId(), content);
                            }
                            isCheck = true;
                        } else {
                            if (!TextUtils.isEmpty(msg)) {
                                JPUtils.getInstance().showShort(msg);
                            }
                            iOrderConfirmView.getContentLayout().setNotSuccessInfo(code, msg);
                        }
                    }
                });
    }


    public String getSelectAddId() {
        return iOrderConfirmView.getSelectAddId();
    }

    /**
     * The address view's reload after another address is chosen. A try order is not paid, so no
     * wallet is open and the flag is not used.
     */
    @Override
    public void doLoadData(boolean showLoading, String addId, boolean isOpenPurse) {
        doLoadData(showLoading, addId);
    }

    /** A try order is not paid: no wallet. */
    @Override
    public boolean isOpenPurse() {
        return false;
    }

    /** The try page has no "送至" line under its address. */
    @Override
    public void setBottomAddTips(JPDeliverInfo mDeliverInfo) {
    }

    /**
     * Checks the goods for addId; only code "1000" with msg_code 4 changes the screen beyond the
     * layer switch.
     */
    public void checkGoods(String addId, String content) {
        iOrderConfirmView.setNowContentViewLayer(0);
        JPPayManager.requestPTTryCheckGoods(content, addId).
                compose(RxBaseDataHelper.applyBaseMapBeanData
                        (iOrderConfirmView.getDependType())).
                subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean bean) {
                        iOrderConfirmView.setNowContentViewLayer(1);
                        // The data_error2 string is the toast text for HTTP-level failures.
                        if (HandlerNetBackInfoHelper.handleHttpCodeShowToast(iOrderConfirmView.getDependType(), iOrderConfirmView.getDependType().getString(R.string.data_error2), bean.getHttpCode())) {
                            return;
                        }

                        if ("1000".equals(bean.getCode())) {
                            int msg_code = bean.getInt("msg_code");
                            String msg = bean.getString("msg");
                            String jumpUrl = bean.getString("jumpUrl");
                            // msg_code 4 is the only case acted on: it shows the end-of-activity
                            // dialog with the server's msg and jumpUrl.
                            if(msg_code == 4){
                                showActivityOverDialog((Activity)iOrderConfirmView.getDependType(), msg, jumpUrl);
                            }
                        }else{
                            JPUtils.getInstance().showShort(bean.getMsg());
                        }
                    }
                });

    }

    /**
     * Submits the trial order; on code "1000" it shows the end dialog for msg_code 4 and otherwise
     * moves on, while any other code only shows msg.
     */
    public void createPTTryOrder(String addId,String content) {
        iOrderConfirmView.setNowContentViewLayer(0);
        JPPayManager.getPTTryCreateOrderInfo(addId, content).
                compose(RxBaseDataHelper.applyBaseMapBeanData
                        (iOrderConfirmView.getDependType())).
                subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(final MapBean bean) {
                        iOrderConfirmView.setNowContentViewLayer(1);
                        if ("1000".equals(bean.getCode())) {
                            int msg_code = bean.getInt("msg_code");
                            String msg = bean.getString("msg");
                            final String jumpUrl = bean.getString("jumpUrl");
                            if (msg_code == 4) {
                                showActivityOverDialog((Activity) iOrderConfirmView.getDependType(), msg, jumpUrl);
                            } else {
                                // Any msg_code other than 4 counts as done: the page routes to
                                // jumpUrl and closes itself.
                                com.pelvolin.ui.Controller.startActivityFromUri(jumpUrl);
                                iOrderConfirmView.getDependType().finish();
                            }
                        } else {
                            JPUtils.getInstance().showShort(bean.getMsg());
                        }
                    }
                });
    }

    /**
     * 活动结束提示弹窗
     */
    public void showActivityOverDialog(final Activity activity, String msg, final String url) {
        // Skips the dialog when there is no activity or it is finishing, because a dialog needs a
        // live window to attach to.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setTitleVisible(false).setMessage(msg).setPositiveButton(R.string.sell_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An empty url just closes the dialog; a non-empty one is opened through the app's
                // URI router.
                if (TextUtils.isEmpty(url)) {
                    dialog.dismiss();
                } else {
                    com.pelvolin.ui.Controller.startActivityFromUri(url);
                }
            }
        });
        CustomDialog dialog = builder.create();
        // Touching outside does not close it, so the message is answered through the button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    /**
     * Opens the address page with request code 9; bean must already hold data from a successful
     * load, because its isHtCart value is passed along.
     */
    public void clickNoAddressView() {
        JPMallDeliverAddressActivity.
                startDeliverAddressAct((Activity)iOrderConfirmView.getDependType(),
                        1,false,null,
                        1,REQUESTCODE_NOADDE_JPORDERDETERMINEACTIVITY,
                        bean.getIsHtCart());
    }

    public String getAddId(JPDeliverInfo deliverInfo) {
        // A null info or an empty id both give "", the same id the first load sends; e.g. an info
        // with id "12" gives "12".
        return (deliverInfo == null || TextUtils.isEmpty(deliverInfo.getId())) ? "" : deliverInfo.getId();
    }

    public void clickAgreement(String url){
        // Links that begin with "http" open in the in-app web view and other links go to the URI
        // router; an empty url opens nothing, but the click event is logged in every case.
        if(!TextUtils.isEmpty(url)){
            if (url.startsWith("http")){
                ControllerUtil.startWebViewActivity(url,0,false, -1);
            }else{
                com.pelvolin.ui.Controller.startActivityFromUri(url);
            }
        }
        StatisticAgent.onEvent("click_pintuan_pay_agreement","");
    }

    public void clickSureApply(){
        // isAgreement starts true, so the order is created unless setAgreement(false) was called;
        // the apply event is logged whether or not the order is sent.
        if(isAgreement()){
            createPTTryOrder(getSelectAddId(),content);
        }else{
            JPUtils.getInstance().showShort("请勾选同意示例拼团试用协议。");
        }
        StatisticAgent.onEvent("click_pintuan_pay_apply","");
    }


    /**
     * 采集页面信息 pageStart
     */
    public void onPageStart() {
        JPStatistParams.getInstance().setPageInfo(true, "page_pintuan_orderconfirmation", "");
    }

    /**
     * 采集页面信息 pageEnd
     */
    public void onPageEnd(String pageKey, String pageParams) {
        // Marks this page as current around the onPage call and clears it afterwards, so the page
        // info is in place while the event is recorded; the performance pageEnd call comes last.
        JPStatistParams.getInstance().setPageInfo(true, "page_pintuan_orderconfirmation", "");
        StatisticAgent.onPage(pageKey, pageParams);
        JPStatistParams.getInstance().setPageInfo(false, "page_pintuan_orderconfirmation", "");
        PerformanceStatistic.getInstance().pageEnd();
    }


    public void showBackPressDialog() {
        if (iOrderConfirmView.getDependType().isFinishing()) {
            return;
        }
        View layout = LayoutInflater.from(iOrderConfirmView.getDependType()).inflate(R.layout.order_confirm_back_dialog, null);
        final Dialog dialog = new Dialog(iOrderConfirmView.getDependType(), R.style.MyDialog);
        dialog.setContentView(layout);
        dialog.show();
        // Not cancelable, so back presses do nothing and the dialog closes only through one of its
        // two buttons.
        dialog.setCancelable(false);
        layout.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving posts 1 under Integer on the shopping-cart bus, then dismisses the
                // dialog and finishes the page; the positive button only closes the dialog.
                ShoppingCartManager.getInstance().getEventBus().post(Integer.class,1);
                dialog.dismiss();
                iOrderConfirmView.getDependType().finish();
            }
        });
        layout.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }
}
