/*
 * Shows the user's payment methods (a wallet, bank cards and points) as a vertical list and lets
 * the user open each one, unbind a signed bank card, or go through payment-password setup. Each
 * visit reloads the list: onResume, the reload listener and the "onRefresh" handler all go through
 * initDate, which starts a request whose result the callback built in initCallback turns into row
 * views. Each row carries its PayPurseBean as its view tag, and onClick reads that tag to decide
 * where to go. Unbinding goes through two dialogs, then a separate request whose success reloads
 * the list. The title bar's right button asks the server which password step comes next and opens
 * the matching screen.
 */
package com.pelvolin.ui.orderpay.gui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.callback.BaseRequestHandler;
import com.pelvolin.ui.common.gui.TitleBar.TitleBarBtnListener;
import com.base.ib.rxHelper.APresenterView;
import com.pelvolin.ui.common.util.rxviewhelper.HandlerNetBackInfoHelper;
import com.pelvolin.ui.common.util.rxviewhelper.RxBaseDataHelper;
import com.pelvolin.ui.moneybag.net.PurseAuthApi;
import com.pelvolin.ui.moneybag.router.MoneyBagRouter;
import com.pelvolin.ui.orderpay.bean.PayPurseBean;
import com.pelvolin.ui.orderpay.bean.PayPurseListBean;
import com.pelvolin.ui.orderpay.manager.JPPayManager;
import com.pelvolin.ui.orderpay.view.PayMyWalletItemView;
import com.pelvolin.ui.orderpay.view.PayMyWalletPurseItemView;
import com.pelvolin.ui.register.gui.JPUserRegisterPhoneActivity;
import com.pelvolin.ui.register.gui.JPUserRegisterValidateActivity;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.ui.statist.Utils.JPUmeng;
import com.pelvolin.ui.statist.manager.JPStatistParams;
import com.pelvolin.util.JPApiPrefs;
import com.pelvolin.util.JPUtils;
import com.base.ib.rxHelper.RxActivity;
import com.pelvolin.util.Utils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.CustomDialog;
import com.pelvolin.view.listview.CustomCiclebgDialog;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import rx.functions.Action1;

public class MyWalletActivity extends RxActivity implements TitleBarBtnListener {

    /**
     * Its layer 0 is shown before each request and hidden again in the response handlers; layer 1
     * is set once a list or auth reply is handled.
     */
    ContentLayout contentLayout;
    /**
     * Created once in initCallback, which onCreate calls after initView, so it can take the
     * already-found contentLayout.
     */
    private BaseRequestHandler callBack;
    /**
     * Kept so initDate can tell whether a list request is still running and avoid starting a
     * second one.
     */
    private MyAsyncTask<Void, Void, MapBean> task;


    Activity mContext;

    LinearLayout pay_root_layout;
    /**
     * Read from preferences in onCreate; the first successful load shows the introduction dialog,
     * then clears this flag and the stored preference so the dialog appears once.
     */
    boolean isFirstLoad;

    public static void startMyWalletAct(Activity context) {
        context.startActivity(new Intent(context, MyWalletActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_my_wallet);
        getTitleBar().setTitleText(R.string.pay_text_title_mywallet);

        mContext = this;

        isFirstLoad = JPApiPrefs.getInstance(mContext).getIsShowPurseIntroduce();

        initView();
        initCallback();

        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume makes the list reflect changes made on screens opened from
        // here, such as a card bound or unbound.
        initDate(true);
    }

    private void initView() {
        contentLayout = (ContentLayout)findViewById(R.id.content_layout);
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                initDate(true);
            }
        });
        pay_root_layout = (LinearLayout)findViewById(R.id.pay_root_layout);
    }

    /**
     * Starts a list request only when none exists or the last one has FINISHED; calls made while
     * one is pending are dropped. When isSwitchLayer is true, layer 0 is shown first.
     */
    final void initDate(boolean isSwitchLayer) {
        if (task == null || MyAsyncTask.Status.FINISHED.equals(task.getStatus())) {
            if (isSwitchLayer) {
                contentLayout.showViewLayer(0);
            }
            task = JPPayManager.requestPurseLists(callBack);
        }
    }

    public void initCallback() {
        callBack = new BaseRequestHandler(contentLayout) {
            @Override
            public void handleResponse(String dataStatus, MapBean obj) {
                // The layer is hidden before handleCode runs, so it is cleared even when
                // handleCode ends the response early.
                contentLayout.hideViewLayer(0);
                if (handleCode()) {
                    return;
                }
                if ("1000".equals(dataStatus)) {
                    contentLayout.setViewLayer(1);
                    // The right-hand "payment settings" title text is added only when is_paypass
                    // is 1; its tap is handled in disposeTitleBarBtn.
                    if(1== obj.getInt("is_paypass")){
                        getTitleBar().setRightText("支付设置",null, getResources().getColor(R.color.common_grey_4a));
                    }

                    PayPurseListBean mPayPurseListBean = (PayPurseListBean)obj.get("data");
                    if (mPayPurseListBean != null && mPayPurseListBean.getPayPurseList() != null) {
                        // Old rows are removed before rebuilding, so repeated loads from onResume
                        // do not stack duplicate rows. If data or its list is null, the current
                        // rows stay.
                        pay_root_layout.removeAllViews();
                        for (int i = 0, len = mPayPurseListBean.getPayPurseList().size(); i < len; i++) {
                            // The first entry gets the purse-style view and a 10dp bottom margin;
                            // every later entry gets the plain item view. For a list of three
                            // beans: one purse view, then two item views.
                            if (i == 0) {
                                PayMyWalletPurseItemView view = new PayMyWalletPurseItemView(mContext);
                                view.setInfo(mPayPurseListBean.getPayPurseList().get(i));

                                // The bean is stored as the tag so onClick can read it back
                                // without another lookup.
                                view.setTag(mPayPurseListBean.getPayPurseList().get(i));
                                view.setOnClickListener(MyWalletActivity.this);
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                lp.bottomMargin = Utils.getInstance().dip2px(mContext, 10.0F);
                                pay_root_layout.addView(view, lp);
                            } else {
                                PayMyWalletItemView view = new PayMyWalletItemView(mContext);
                                view.setInfo(mPayPurseListBean.getPayPurseList().get(i));

                                view.setTag(mPayPurseListBean.getPayPurseList().get(i));
                                view.setOnClickListener(MyWalletActivity.this);
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                pay_root_layout.addView(view, lp);
                            }
                        }
                    }

                    if(isFirstLoad) {
                        showPurseIntroduceDialog();
                        JPApiPrefs.getInstance(mContext).setIsShowPurseIntroduce(false);
                        isFirstLoad = false;
                    }
                } else if ("2001".equals(dataStatus)) {
                    // Status "2001" is handled as empty content; any other status besides "1000"
                    // is handled as an error.
                    handleEmpty();
                } else {
                    handleError();
                }
            }

        };
    }

    final void showPurseIntroduceDialog() {
        // The layout is inflated before the isFinishing check, so nothing is shown if the activity
        // is already closing.
        View view = LayoutInflater.from(mContext).inflate(R.layout.purse_introduce_dialog, null);
        if (!mContext.isFinishing()) {
            CustomCiclebgDialog.Builder builder = new CustomCiclebgDialog.Builder(mContext);
            builder.setTitleVisible(false)
                    .setView(view);
            final CustomCiclebgDialog dialog = builder.create();
            // Outside touches do not close the dialog; only the back and close views in its layout
            // dismiss it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            view.findViewById(R.id.purse_introduce_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(dialog != null) {
                        dialog.dismiss();
                    }

                }
            });
            view.findViewById(R.id.purse_introduce_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(dialog != null) {
                        dialog.dismiss();
                    }

                }
            });
        }
    }

    /**
     * Same single-request guard as task, for the unbind request.
     */
    private MyAsyncTask<Void, Void, MapBean> unBindCardtask;
    private BaseRequestHandler unBindallBack;

    /**
     * Relies on unBindallBack having been created by initUnBindCardCallback; the confirm button
     * calls that just before this method.
     */
    final void unBindCard(boolean isSwitchLayer) {
        if (unBindCardtask == null || MyAsyncTask.Status.FINISHED.equals(unBindCardtask.getStatus())) {
            if (isSwitchLayer) {
                contentLayout.showViewLayer(0);
            }
            unBindCardtask = JPPayManager.requestUnBindCard(unBindallBack);
        }
    }

    public void initUnBindCardCallback() {
        unBindallBack = new BaseRequestHandler(contentLayout) {
            @Override
            public void handleResponse(String dataStatus, MapBean obj) {
                // Here handleCode runs before the layer is hidden, unlike the list callback.
                if (handleCode()) {
                    return;
                }
                setSwitchLayer(false);
                contentLayout.hideViewLayer(0);
                if ("1000".equals(dataStatus)) {
                    if (!TextUtils.isEmpty(obj.getMsg())) {
                        Utils.getInstance().showShort(obj.getMsg(), mContext);
                    }

                    // After a successful unbind, the list is reloaded so the card row shows its
                    // new state.
                    initDate(true);
                } else {
                    handleError();
                }
            }

        };
    }

    @Override
    public void disposeTitleBarBtn(int id) {
        switch (id) {
            // Only the right-hand title text is handled; other ids fall through with no action.
            case R.id.jp_title_right_text:
                contentLayout.showViewLayer(0);

                // Shows layer 0, then asks PurseAuthApi which password procedure applies; the
                // reply arrives in call, which sets layer 1 first in every case.
                PurseAuthApi.requestPayAuth("1").compose(RxBaseDataHelper.applyBaseMapBeanData(this)).subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        contentLayout.setViewLayer(1);
                        // When the HTTP code is handled here with a toast, the reply body is not
                        // read.
                        if (HandlerNetBackInfoHelper.handleHttpCodeShowToast(MyWalletActivity.this, "获取信息失败", mapBean.getHttpCode())) {
                            return;
                        }

                        // With code "1000", a non-empty "procedure" in data picks the next screen;
                        // a missing data object or an empty procedure shows the failure toast
                        // instead.
                        if (mapBean.getCode().equals("1000")) {
                            JSONObject data = mapBean.popJson().optJSONObject("data");
                            if (data != null && !TextUtils.isEmpty(data.optString("procedure"))) {
                                String procedure = data.optString("procedure");

                                //	0表示	重设密码
                                if (procedure.equals("0")) {
                                    // The mobile value arrives encoded and is passed through
                                    // AESDecode before being handed to the next screen.
                                    ModifyRetrievePasswordActivity.
                                            startModifyRetrievePasswordAct(MyWalletActivity.this, JPUtils.getInstance().AESDecode(data.optString("mobile")), data.optString("paysign"), data.optString("paytype"));
                                }
                                else if (procedure.equals("3")) {
                                    //	3表示	跳到验证手机页
                                    JPUserRegisterPhoneActivity.startUserRegisterPhoneAct(MyWalletActivity.this, 21, data.optString("paytype"), data.optString("paysign"));

                                }
                                // This chain and the one above test different procedure values, so
                                // at most one screen opens for a given reply.
                                if (procedure.equals("1")) {
                                    //	1	表示	跳到验证手机页
                                    JPUserRegisterPhoneActivity.startUserRegisterPhoneAct(MyWalletActivity.this, 20, data.optString("paytype"), data.optString("paysign"));
                                }
                                else if (procedure.equals("2")) {
                                    //	2	表示 	跳到短信验证页

                                    JPUserRegisterValidateActivity.
                                            startUserRegisterValidateAct(MyWalletActivity.this, JPUtils.getInstance().AESDecode(data.optString("mobile")),
                                                    20, false, data.optString("paytype"), data.optString("paysign"));
                                }
                            } else {
                                // Code "3010" closes this screen; every other code shows the same
                                // failure toast.
                                Utils.getInstance().showShort("获取信息失败", MyWalletActivity.this);
                            }
                        } else if (mapBean.getCode().equals("3010")) {
                            finish();
                        }
                        else {
                            Utils.getInstance().showShort("获取信息失败", MyWalletActivity.this);
                        }
                    }
                });



                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the PayPurseBean set while building rows; a view with no tag is ignored.
        PayPurseBean info = (PayPurseBean)v.getTag();
        if (info != null) {
            //钱包
            if(info.getType() == 1) {
                // For type 1, the wallet opens only when is_wallet is 1; otherwise a "balance
                // coming soon" toast is shown.
                if(1 == info.getIs_wallet()) {
                    MoneyBagRouter.startMoneyBag(this);
                } else {
                    Utils.getInstance().showShort("余额功能即将上线", mContext);
                }

            }
            //银行卡
            else if(info.getType() == 2) {
                //解绑
                if(info.is_signed()) {
                    // A signed card opens the unbind dialog; an unsigned card opens its url in
                    // MerchantsBankPayActivity, and nothing happens when the url is empty.
                    unBindCardDialog();
                } else {
                    if(!TextUtils.isEmpty(info.getUrl())) {
                        MerchantsBankPayActivity.startMerchantsBankActivity(mContext, info.getUrl(), 2);
                    }
                }
            }
            //积分
            else if(3 == info.getType()) {
                // Type 3 logs an event, then starts the score screen by class name. Types other
                // than 1, 2 and 3 do nothing.
                JPUmeng.getInstance().onEvent(mContext, "User_Score_Touch");
                Controller.startActivityByClassName("com.pelvolin.ui.activitycenter.gui.JPUserScoreActivity");
            }
        }

    }

    /**
     * Offers a one-item list whose only entry, index 0, opens a confirmation dialog; the list
     * dialog is dismissed once the confirmation is shown.
     */
    private void unBindCardDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitleVisible(false).setItems(new String[]{"解除绑定"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                        // The negative button carries the confirm label and runs the unbind; the
                        // positive button carries the cancel label and only dismisses.
                        builder.setTitleVisible(false).setMessage(R.string.pay_text_title_mywallet_unbind_message).setNegativeButton(R.string.pay_text_title_mywallet_unbind_sure, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The callback is built right before the request so unBindCard
                                // never passes a null handler.
                                initUnBindCardCallback();
                                unBindCard(true);
                                dialog.dismiss();
                            }
                        })
                                .setPositiveButton(R.string.pay_text_title_mywallet_unbind_cancle, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        CustomDialog alterdialog = builder.create();
                        alterdialog.setCanceledOnTouchOutside(true);
                        alterdialog.show();
                        dialog.dismiss();
                        break;
                }
            }
        });
        CustomDialog alterdialog = builder.create();
        alterdialog.setCanceledOnTouchOutside(true);
        alterdialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Page name reported to the statistics calls in onPageStart and onPageEnd.
     */
    private String page_name = "page_wallet";
    @Override
    protected void onPageStart() {
        super.onPageStart();
        JPStatistParams.getInstance().setPageInfo(true,page_name,"");

    }


    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        // The page info is set active, the visit is reported with starttime and endtime, and the
        // page info is then set inactive, in that order.
        JPStatistParams.getInstance().setPageInfo(true,page_name,"");
        StatisticAgent.onPage(starttime,endtime);
        JPStatistParams.getInstance().setPageInfo(false,page_name,"");
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reached through the "onRefresh" tag; reloads the list with layer 0 shown, the same as a
     * resume.
     */
    @APresenterView(tagName = "onRefresh")
    public void onRefresh(String recommends) {
        initDate(true);
    }

}
