/*
 * Shows the outcome of an order or points payment and sends the user on to the next screen.
 * PayResultPresenter queries the result and calls back initResultDate, which stores the bean, its
 * isPaid flag and the order number and may start an expiry countdown. It then calls showPayResult,
 * which picks a result view or navigates away based on the response code. The order flag in
 * SellApiPrefs (0 for orders, 2 for points, 1 for a plain finish) steers titles, back navigation
 * and countdown texts. orderstatusResult and isChecked record which view was shown, and the
 * countdown's TimeState events on a shared bus drive the failure view's button and label.
 */
package com.pelvolin.ui.orderpay.gui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.ib.bean.SlideBean;
import com.base.ib.gui.TitleBar;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.MiscUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.CustomDialog;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.bean.MultiBlockBean;
import com.pelvolin.ui.order.gui.QueenActivityDialog;
import com.pelvolin.ui.orderpay.bean.JPPayResultBean;
import com.pelvolin.ui.orderpay.bean.JPPurseBean;
import com.pelvolin.ui.orderpay.bean.zfb.Keys;
import com.pelvolin.ui.orderpay.iview.IPayResultView;
import com.pelvolin.ui.orderpay.manager.OrderGoPayHelper;
import com.pelvolin.ui.orderpay.manager.PayResultPresenter;
import com.pelvolin.ui.orderpay.manager.PayTimeRefreshManager;
import com.pelvolin.ui.orderpay.manager.SellApiPrefs;
import com.pelvolin.ui.orderpay.view.PayResultErrorView;
import com.pelvolin.ui.orderpay.view.PayResultFailedView;
import com.pelvolin.ui.orderpay.view.PayResultPayingView;
import com.pelvolin.ui.orderpay.view.PayResultSuccessView;
import com.pelvolin.ui.shoppingcart.price.CountDownFormatter;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;

public class PaymentResultActivity extends RxActivity implements TitleBar.OnTitleBarClickListener, IPayResultView {

    /**
     * Created in onCreate; the reload listener, lifecycle hooks and every view callback
     * dereference it.
     */
    private PayResultPresenter mPresenter;
    private ContentLayout mContentLayout;
    /**
     * Latest result from initResultDate; null until the first result arrives.
     */
    private JPPayResultBean bean;
    /**
     * Created only in the success branch of showPayResult; the success-view callbacks below assume
     * that branch has already run.
     */
    private PayResultSuccessView successView;
    /**
     * Created only in the unpaid branch of showPayResult; the purse getters fall back to defaults
     * while it is null.
     */
    private PayResultFailedView failedView;
    /**
     * Exists only for unpaid orders with remaining time in (0, 3600000]; cancelled when replaced,
     * on destroy, on request and when the countdown subscription ends.
     */
    private CountDownFormatter mCountDownTimer;
    /**
     * Read by onBackPressed. It starts at 1, so back in order mode before any result shows the
     * abandon dialog.
     */
    private int orderstatusResult = 1;//1 支付失败, 2 错误提示, 3 支付成功
    /**
     * Stays empty until initResultDate runs, so a "1000" code arriving before that matches neither
     * paid branch and falls through to navigation.
     */
    private String isPaid = "";
    private SellApiPrefs sellApiPrefs;
    /**
     * Set the first time the "2107" view is shown; while set, failure views are suppressed and
     * back goes straight to the list. Cleared on success.
     */
    private boolean isChecked;
    /**
     * Kept so initPayResultCountTimeListener subscribes only once while a subscription is live.
     */
    private Subscription mCountDownSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sell_pay_result_new);
        // Creates a WeChat API instance for the app id; the returned object is not kept.
        WXAPIFactory.createWXAPI(getApplicationContext(), Keys.AppID);
        getTitleBar().setTitle("支付结果");
        initView();
        setSwipeBackEnable(false);
        sellApiPrefs = SellApiPrefs.getInstance(getApplication());
        mPresenter = new PayResultPresenter(this);
        // Registered after the presenter exists because onRefeshPay calls into it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent for this running activity triggers another result query through the
        // presenter instead of rebuilding the screen.
        mPresenter.mSynchronousPay();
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
        mPresenter.onPageStart();
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        // starttime and endtime are inherited timing fields passed through for page statistics.
        mPresenter.onPageEnd(starttime, endtime);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops presenter work and its button timer before dropping the countdown, so nothing
        // calls back into the destroyed activity.
        mPresenter.cancleTask();
        mPresenter.canCelBtnTime();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        EventBus.getDefault().unregister(this);
        // Resets the flag to order mode (0) so a later screen does not inherit points or
        // plain-finish behaviour.
        if (sellApiPrefs != null)
            sellApiPrefs.setOrderFlag(0);
    }

    private void initView() {
        mContentLayout = (ContentLayout) findViewById(R.id.content_layout);
        mContentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                mPresenter.synchronousPay();
            }
        });
    }

    @Override
    public void showPayResult(String code, String message) {
        // Clears the previous view so each result replaces, rather than stacks on, the last one.
        mContentLayout.removeAllViews();
        // For code "2105": shows the error view; in points mode uses title 2, otherwise uses title
        // 3 and removes the pending-payment notification.
        if ("2105".equals(code)) {
            PayResultErrorView errorView = new PayResultErrorView(this);
            errorView.setViewDate(mPresenter, message);
            mContentLayout.addView(errorView);
            orderstatusResult = 2;
            if (2 == sellApiPrefs.getOrderFlag()) {
                setTitleText(2);
            } else {
                setTitleText(3);
                OrderGoPayHelper.removeOrderPayNotification(mPresenter.getOrder_no());
            }
        } else if ("2107".equals(code)) {
            // For code "2107": shows the paying view; the notification is removed only in order
            // mode (flag 0), and the title changes only on the first such result.
            PayResultPayingView payingView = new PayResultPayingView(this);
            payingView.setViewDate(mPresenter, message);
            mContentLayout.addView(payingView);
            if (sellApiPrefs.getOrderFlag() == 0)
                OrderGoPayHelper.removeOrderPayNotification(mPresenter.getOrder_no());
            if (!isChecked) {
                isChecked = true;
                getTitleBar().setTitleRes(R.string.sell_pay_text_title_check);
            }

        } else if ("1000".equals(code) && "1".equals(isPaid)) {//支付成功
            isChecked = false;
            orderstatusResult = 3;
            // Records the pay type that was used, before the success view is built.
            sellApiPrefs.addPayMethod(bean.getPayType());//记录正要添加的支付方式
            //刷新首页"我的"红点
            EventBus.getDefault().post("paySucess", "RefreshRedCount");
            // A non-empty jump URL replaces the success view: the notification is dropped, the URL
            // is opened and this screen finishes.
            if (bean != null && !TextUtils.isEmpty(bean.getJumpUrl())) {
                //通知取消
                OrderGoPayHelper.removeOrderPayNotification(mPresenter.getOrder_no());
                Controller.openUrl(bean.getJumpUrl());
                finish();
            } else {
                successView = new PayResultSuccessView(this);
                successView.setViewData(bean, mPresenter);
                mContentLayout.addView(successView);
                if (bean != null && !TextUtils.isEmpty(bean.getContent())) {
                    // The first-purchase dialog appears only when the result carries content text.
                    showFirstPayDailog();
                }
            }
        } else if ("1000".equals(code) && "0".equals(isPaid)) {//支付失败
            // The failure view and its countdown listener are skipped once a "2107" check has been
            // shown.
            if (!isChecked) {
                failedView = new PayResultFailedView(this);
                failedView.setViewData(bean, mPresenter);
                mContentLayout.addView(failedView);
                initPayResultCountTimeListener();
                orderstatusResult = 1;
            }

        } else {
            // Any other code, or "1000" with an isPaid other than "0" or "1", leaves the screen.
            // Points mode goes to the gift list. Otherwise the message is toasted, then the order
            // list opens when there is no order number, or the order detail when there is one.
            if (2 == sellApiPrefs.getOrderFlag()) {
                mPresenter.startGiftList();
            } else {
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.showShortToast(message);
                }
                if (TextUtils.isEmpty(mPresenter.getOrder_no())) {
                    mPresenter.startToOrderList();
                } else {
                    mPresenter.startOrderDetailAct(mPresenter.getOrder_no(), 1);
                }
            }

        }
    }

    /**
     * 首次购买提示框
     */
    private void showFirstPayDailog() {
        // Shows no dialog once the activity is finishing.
        if (!isFinishing()) {
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.sell_pay_result_first_dialog, null);
            TextView mContentTv = (TextView) contentView.findViewById(R.id.pay_tv_content);
            // Converts the content to half-width characters before showing it.
            mContentTv.setText(MiscUtils.toHalfWidth(bean.getContent()));
            final Dialog dialog = new Dialog(this, R.style.MyDialog);
            dialog.setContentView(contentView);
            dialog.show();
            contentView.findViewById(R.id.ic_pay_first_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            contentView.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opening a market: URI throws when no installed app handles it; catching that
                    // still lets the dialog close and the click be logged.
                    try {
                        String marketUrl = "market://details?id=" + getPackageName();
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                        marketIntent.setData(Uri.parse(marketUrl));
                        startActivity(marketIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                    StatistFacade.logEventWithLabel("click_temai_sucpay_good", mPresenter.getOrder_no());
                }
            });
            contentView.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The link is opened only when the result has a non-empty URL; the dialog
                    // closes and the click is logged either way.
                    if (bean != null && !TextUtils.isEmpty(bean.getTryHardUrl())) {
                        Controller.openUrl(bean.getTryHardUrl());
                    }
                    dialog.dismiss();
                    StatistFacade.logEventWithLabel("click_temai_sucpay_struggle", mPresenter.getOrder_no());
                }
            });

        }
    }

    @Override
    public void setPurseAmount() {
        // Forwards to the failure view, which exists only after the unpaid branch has run.
        failedView.setPurseAmount();
    }

    @Override
    public void initResultDate(JPPayResultBean bean) {
        // A null bean is ignored, so the previous result, order number and timer stay as they
        // were.
        if (bean != null) {
            this.bean = bean;
            isPaid = bean.getIsPaid();
            mPresenter.setOrder_no(bean.getOrder_no());
            if ("0".equals(isPaid)) {
                // Remaining time is the expiry minus the server's current time. For example, an
                // expiry 1800000 ahead gives 1800000 and a countdown, while 0 or a negative value
                // starts none.
                long time = bean.getExpire_time() - bean.getServer_current_time();
                if (time > 0 && time <= 3600000) {
                    // Cancels any earlier timer so only one countdown posts to the shared bus.
                    if (mCountDownTimer != null) {
                        mCountDownTimer.cancel();
                    }
                    mCountDownTimer = new CountDownFormatter(PayTimeRefreshManager.getInstance().getmJpEventBus(), time, 100);
                    mCountDownTimer.startCountDown();
                }
            }
            // Opens the queue dialog whenever the result carries one.
            if (bean.queuePop != null)
                QueenActivityDialog.startQueenActivityDialog(this, bean.queuePop);
        }
    }

    @Override
    public String getSyPayType() {
        // The purse getters below return "", "", false, null and 0 while the failure view has not
        // been created, for example after a success.
        return failedView != null ? failedView.getSyPayType() : "";
    }

    @Override
    public String getJpPurseAmount() {
        return failedView != null ? failedView.getJpPurseAmount() : "";
    }

    @Override
    public boolean isOpenPurse() {
        return failedView != null && failedView.isOpenPurse();

    }

    @Override
    public JPPurseBean getPurseBean() {
        return failedView != null ? failedView.getPurseBean() : null;
    }

    @Override
    public int getPurseStatus() {
        return failedView != null ? failedView.getPurseStatus() : 0;
    }

    @Override
    public void cancelCountDownTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    @Override
    public void setTitleText(int state) {
        switch (state) {
            case 0:
                getTitleBar().setLeftButton(true, R.drawable.top_close_blackbtn);
                getTitleBar().setTitleRes(R.string.sell_pay_text_title);
                break;
            case 1:
                getTitleBar().setTitleRes(R.string.sell_pay_text_title_false);
                break;
            case 2:
                getTitleBar().setTitle("兑换结果");
                break;
            case 3:
                getTitleBar().setTitleRes(R.string.sell_order_failed);
                break;
            default:
                break;
        }
    }

    @Override
    public void setPtBtnText(String text) {
        // Dereferences successView, so it assumes the success branch has built it.
        successView.setPtBtnText(text);
    }

    @Override
    public void setPTTitleBar() {
        // Hides the back button and shows a right text; tapping it reaches disposeTitleBarBtn,
        // which runs the presenter's back action.
        getTitleBar().setBackVisible(false);
        getTitleBar().setRightText("下一步");
    }

    @Override
    public void onBackPressed() {
        switch (sellApiPrefs.getOrderFlag()) {
            case 0://订单
                if (isChecked) {
                    mPresenter.startToOrderList();
                    return;
                }
                switch (orderstatusResult) {
                    case 1://支付失败
                        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
                        customBuilder.setTitle("确定要放弃支付吗？")
                                .setMessage("未完成支付的订单会为你保留一段时间，可在\"个人中心/待付款\"订单中再次支付")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Confirming abandons payment and opens the order detail,
                                        // then logs the click with the order number.
                                        mPresenter.startOrderDetailAct(mPresenter.getOrder_no(), 1);
                                            StatistFacade.logEventWithLabel("click_temai_failpay_popup_confirm", mPresenter.getOrder_no());
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        CustomDialog createRequstDialog = customBuilder.create();
                        // A tap outside dismisses the dialog and leaves the user on this screen.
                        createRequstDialog.setCanceledOnTouchOutside(true);
                        createRequstDialog.show();
                        break;
                    case 2://错误提示
                        mPresenter.startToOrderList();
                        break;
                    case 3://支付成功
                        mPresenter.onBackPress();
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                finish();
                break;
            case 2://积分
                // In points mode every path leads to the gift list, except a failure, which asks
                // for confirmation first.
                if (isChecked) {
                    mPresenter.startGiftList();
                    return;
                }
                switch (orderstatusResult) {
                    case 1://失败
                        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
                        customBuilder.setTitle("确定要放弃支付吗？")
                                .setMessage("未完成支付的订单会为你保留30分钟，可在\"我的礼品\"里再次支付\"")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        mPresenter.startGiftList();
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        CustomDialog createRequstDialog = customBuilder.create();
                        createRequstDialog.setCanceledOnTouchOutside(true);
                        createRequstDialog.show();
                        break;
                    // Success and error share the same exit to the gift list.
                    case 3://支付成功
                    case 2://支付处理错误
                        mPresenter.startGiftList();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void disposeTitleBarBtn(int id) {
        // Only the right-text button is handled; other title buttons are ignored.
        if (R.id.jp_title_right_text == id) {
            mPresenter.onBackPress();
        }
    }

    @Override
    public void showSuccessAd(MultiBlockBean ad) {
        // The ad and recommendation setters below forward to the success view and assume it
        // exists.
        successView.setSuccessAd(ad);
    }

    @Override
    public void showNewAds(List<SlideBean> list, double width_high) {
        successView.setNewAdsView(list, width_high);
    }

    @Override
    public void showMidAdsView(SlideBean bean) {
        successView.setMidAdsView(bean);
    }

    @Override
    public void showSuccessRecommend(List<JPGoodsBean> goodsBeanList) {
        successView.setSucRecommendView(goodsBeanList);
    }

    @Override
    public void setNowContentViewLayer(int nowLayer) {
        if (nowLayer == 0) {//需要层级回退到上一个层级
            if (bean == null) {//如果上一个层级为初始状态则回退到0层级（无数据,只需要回退一层）
                mContentLayout.setViewLayer(0);
            } else {//我们回退一到两层
                mContentLayout.rollbackViewLayer(0);
            }
        } else {//需要直接跳转到指定层级
            mContentLayout.setViewLayer(nowLayer);
        }
    }

    @Override
    public RxActivity getDependType() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return mContentLayout;
    }

    /**
     * 订单关闭倒计时监听回调
     */
    private void initPayResultCountTimeListener() {
        // Returns early while a live subscription exists, so repeated failure results do not stack
        // listeners.
        if (mCountDownSubscription != null && !mCountDownSubscription.isUnsubscribed()) {
            return;
        }
        mCountDownSubscription = PayTimeRefreshManager.getInstance().getmJpEventBus()
                .toObservable(CountDownFormatter.TimeState.class)
                .compose(this.<CountDownFormatter.TimeState>bindUntilEvent(ActivityEvent.DESTROY))
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (mCountDownTimer != null) {
                            mCountDownTimer.cancel();
                        }
                    }
                })
                .subscribe(new Action1<CountDownFormatter.TimeState>() {
                    @Override
                    public void call(CountDownFormatter.TimeState timeState) {
                        // Status 0 updates the button and close-time label with the remaining
                        // minutes and seconds, status 1 disables paying and leaves the screen, and
                        // status -1 restores the plain button text.
                        switch (timeState.status) {
                            case 0:
                                StringBuffer content = new StringBuffer(timeState.minutes);
                                content.append(":").append(timeState.seconds);
                                String closeTimeText;
                                // Points mode uses the "去支付" button text and the score close-time
                                // string; order mode uses "去付款" and the order close-time string.
                                if (2 == sellApiPrefs.getOrderFlag()) {
                                    failedView.setGoPayBtnText("去支付(" + timeState.minutes + ":" + timeState.seconds + ")");
                                    closeTimeText = String.format(getString(R.string.sell_score_order_result_close_time), content.toString());
                                } else {
                                    failedView.setGoPayBtnText("去付款(" + timeState.minutes + ":" + timeState.seconds + ")");
                                    closeTimeText = String.format(getString(R.string.sell_order_result_close_time), content.toString());
                                }

                                int color = getResources().getColor(R.color.common_grey_33);
                                // The grey span starts at character offset 7 of the formatted text
                                // and covers as many characters as content has; a five-character
                                // content gives the span 7 to 12.
                                int start = 7;
                                int end = start + content.toString().length();
                                SpannableString style = new SpannableString(closeTimeText);
                                style.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                failedView.setOrderCloseTimeText(style);
                                break;
                            case 1:
                                // When the countdown ends, the button is disabled and the user
                                // leaves: to the gift list in points mode, otherwise to the order
                                // detail.
                                if (2 == sellApiPrefs.getOrderFlag()) {
                                    failedView.setGoPayBtnText("去支付");
                                    failedView.setGoPayBtnClickable(false);
                                    mPresenter.startGiftList();
                                } else {
                                    failedView.setGoPayBtnText("去付款");
                                    failedView.setGoPayBtnClickable(false);
                                    mPresenter.startOrderDetailAct(mPresenter.getOrder_no(), 1);
                                }
                                break;
                            case -1:
                                // Restores the button text without a time, keeping the wording for
                                // the current mode.
                                if (2 == sellApiPrefs.getOrderFlag()) {
                                    failedView.setGoPayBtnText("去支付");
                                } else {
                                    failedView.setGoPayBtnText("去付款");
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
    }


    /**
     * Called through EventBus for the "onRefeshPay" tag; the posted string is ignored and the
     * presenter shows its password dialog.
     */
    @Subscriber(tag = "onRefeshPay")
    private void onRefeshPay(String string) {
        mPresenter.setPassWordDialog();
    }


}
