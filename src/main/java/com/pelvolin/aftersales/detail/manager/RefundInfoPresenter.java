/*
 * Drives an after-sales refund detail screen: it loads the refund record through
 * AftersalesRefundInfoManager, passes the result to IRefundInfoView, and turns each user action
 * into a dialog, a server request or a jump to another screen. The constructor builds three
 * callbacks once. The load callback fills the view. The operate callback is shared by cancel and
 * sampling requests; on success it broadcasts refresh events and reloads the page. The remind
 * callback only hides loading and shows the server message. The sgid stays fixed, while boid is
 * replaced by the value from each successful load, so later requests target the record the server
 * returned.
 */
package com.pelvolin.aftersales.detail.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.http.MapBean;
import com.base.ib.callback.BaseCallback;
import com.base.ib.callback.LayoutCallback;
import com.base.http.ResultCallback2;
import com.base.http.ActivityRouteTable;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.ToastUtil;
import com.base.http.EventBusManager;
import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.apply.bean.AftersalesBuyerInfoBean;
import com.pelvolin.aftersales.apply.bean.AftersalesModifyInfoBean;
import com.pelvolin.aftersales.apply.bean.ApplyBean;
import com.pelvolin.aftersales.apply.bean.GiftInfoBean;
import com.pelvolin.aftersales.apply.gui.AftersalesPickupActivity;
import com.pelvolin.aftersales.apply.gui.AftersalesRightsActivity;
import com.pelvolin.aftersales.apply.gui.AftersalesTypeActivity;
import com.pelvolin.aftersales.apply.gui.AftersalesUpdatePickupAddressActivity;
import com.pelvolin.aftersales.apply.gui.AftersalesUpdateRefundActivity;
import com.pelvolin.aftersales.apply.gui.adapter.ContactAdapter;
import com.pelvolin.aftersales.apply.manager.AftersalesApplyPresenter;
import com.pelvolin.aftersales.common.view.dialog.AftersalesDialog;
import com.pelvolin.aftersales.common.view.dialog.AftersalesDialogInterface;
import com.pelvolin.aftersales.delivery.bean.AftersalesDeliveryBean;
import com.pelvolin.aftersales.delivery.gui.AftersalesAftersalesDeliveryActivity;
import com.pelvolin.aftersales.delivery.gui.AftersalesWriteDeliveryActivity;
import com.pelvolin.aftersales.detail.bean.AftersalesOprateBean;
import com.pelvolin.aftersales.detail.bean.AftersalesRefundInfoBean;
import com.pelvolin.aftersales.detail.bean.AftersalesRefundInfoPopupBean;
import com.pelvolin.aftersales.detail.bean.AftersalesTopNoticeBean;
import com.pelvolin.aftersales.detail.iview.IRefundInfoView;
import com.pelvolin.aftersales.moneytrace.gui.AftersalesWhereMoneyActivity;
import com.pelvolin.aftersales.negotiation.gui.AftersalesLotterInfoActivity;

import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * Presenter for the refund detail view. Every screen action reaches the view through
 * iRefundInfoView, whose getDependType() supplies the Activity used for dialogs and navigation.
 */
public class RefundInfoPresenter implements RefundInfoModel {

    private IRefundInfoView iRefundInfoView;

    /**
     * Load callback passed to each refundInfo request; it is created once and reused for every
     * reload.
     */
    private ResultCallback2<MapBean> callback;
    /**
     * Shared by cancelRefundTask and refundSample, so cancelling, joining or declining sampling,
     * and quitting sampling all end in the same refresh-and-reload path.
     */
    private ResultCallback2<MapBean> operateCallback;
    /**
     * Used only by the remind-seller request; it never reloads the page.
     */
    private ResultCallback2<MapBean> tipsRemindCallback;

    private String sgid;
    /**
     * Starts as the caller's value and is overwritten by the boid in each successful load
     * response; refundInfo, refundSample, clickDelivery and the sampling statistics all read the
     * current value.
     */
    private String boid;
    /**
     * Forwarded to the type screen on reapply; when it is non-empty, that reapply also finishes
     * this screen.
     */
    private String goodsStr;

    public RefundInfoPresenter(IRefundInfoView iRefundInfoView, String sgid, String boid, String goodsStr) {
        this.iRefundInfoView = iRefundInfoView;
        this.sgid = sgid;
        this.boid = boid;
        this.goodsStr = goodsStr;
        // The callbacks are built here, after the fields are set, because initCallback reads
        // iRefundInfoView.getContent() when it constructs the LayoutCallback.
        callback = initCallback();
        operateCallback = initOperateCallback();
        tipsRemindCallback = initTipsRemindCallback();
    }

    /**
     * The content container is captured once, when the callback is built. After handleCode()
     * declines the response, a success code with a non-null data bean switches the content to
     * layer 1 and fills the page. A failure code or missing data goes to handleError().
     */
    public ResultCallback2<MapBean> initCallback() {
        return new LayoutCallback(iRefundInfoView.getContent()) {
            @Override
            public void handleResponse(String action, MapBean mapBean) {
                if (!handleCode()) {
                    if (mapBean.isCodeSuccess()) {
                        iRefundInfoView.getContent().setViewLayer(1);
                        AftersalesRefundInfoBean infoBean = (AftersalesRefundInfoBean) mapBean.get("data");
                        if (infoBean != null) {
                            // Taking boid from the response keeps later operations in step with
                            // the record the server actually returned.
                            boid = infoBean.getBoid();
                            iRefundInfoView.buildRefundInfoView(infoBean);
                            iRefundInfoView.setTitleText(infoBean.getPageTitle());
                            iRefundInfoView.setRightText(infoBean.getHelpurl(), "帮助");
                            AftersalesRefundInfoPopupBean popupBean = infoBean.getPopupBean();
                            // A popup bean in the response makes the sampling dialog open
                            // automatically after each successful load, including reloads after an
                            // operation.
                            if (popupBean != null) {
                                showSamplingDialog(popupBean);
                            }
                        } else {
                            handleError();
                        }
                    } else {
                        handleError();
                    }
                }
            }
        };
    }

    @Override
    public void clickCancelRefund(AftersalesRefundInfoBean infoBean) {
        showCancelRefundDialog(infoBean);
    }

    /**
     * Left_num is the number of applications the server says remain. When it is zero or below, the
     * confirmation uses the longer warning that no new application can be made after cancelling.
     */
    private void showCancelRefundDialog(final AftersalesRefundInfoBean infoBean) {
        final AftersalesDialog.Builder cancelRefundDialog = new AftersalesDialog.Builder(iRefundInfoView.getDependType());
        String message = infoBean.getLeft_num() <= 0 ? "确定要撤销本次申请吗？(申请次数已达5次，取消后将无法再次申请)" : "确定要撤销本次申请吗？";
        cancelRefundDialog.setMessage(message);
        cancelRefundDialog.setLeftButton("返回", new AftersalesDialogInterface.OnClickListener() {
            @Override
            public void onClick(AftersalesDialog dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        cancelRefundDialog.setRightButton("撤销申请", new AftersalesDialogInterface.OnClickListener() {
            @Override
            public void onClick(AftersalesDialog dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The dialog is dismissed before the request starts, so the loading indicator from
                // cancelRefundTask is not hidden behind it.
                cancelRefundTask(infoBean);
            }
        });
        cancelRefundDialog.create().show();
    }

    private void cancelRefundTask(AftersalesRefundInfoBean infoBean) {
        // The loading indicator is hidden by operateCallback when the response arrives.
        iRefundInfoView.getContent().showLoading(0);
        AftersalesRefundInfoManager.refundCancel(infoBean.getType(), infoBean.getBoid(), operateCallback);
    }

    /**
     * Builds a two-button dialog from the server's operation list. Entry 0 feeds the left button
     * and entry 1 feeds the right; any later entries are ignored. A null entry leaves its button
     * text null.
     */
    private void showSamplingDialog(AftersalesRefundInfoPopupBean infoBean){
        String title = infoBean.getTitle();
        String content = infoBean.getContent();
        List<AftersalesOprateBean> oprateBeanList = infoBean.getOprateBeanList();
        AftersalesOprateBean leftBean = null;
        AftersalesOprateBean rightBean = null;
        String leftTxt = null;
        String rightTxt = null;
        for (int i = 0; i < oprateBeanList.size(); i++) {
            if (i == 0) {
                leftBean = oprateBeanList.get(i);
                if (leftBean != null) {
                    leftTxt = leftBean.getBtnTxt();
                }
            } else if (i == 1) {
                rightBean = oprateBeanList.get(i);
                if (rightBean != null) {
                    rightTxt = rightBean.getBtnTxt();
                }
            }
        }
        // Copies into final locals so the anonymous listeners can capture them.
        final AftersalesOprateBean finalLeftBean = leftBean;
        final AftersalesOprateBean finalRightBean = rightBean;
        AftersalesDialog.Builder dialog = new AftersalesDialog.Builder(iRefundInfoView.getDependType());
        dialog.setTitle(title);
        dialog.setMessage(content);
        dialog.setLeftBtnColor(R.color.common_app);
        dialog.setLeftButton(leftTxt, new AftersalesDialogInterface.OnClickListener() {
            @Override
            public void onClick(AftersalesDialog dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                String btn = finalLeftBean.getBtn();
                // The btn code from the chosen entry is sent unchanged as the sampling action,
                // using the boid current at click time.
                refundSample(boid, btn);
                refundSampleStatistical(btn, boid);
            }
        });
        dialog.setRightBtnColor(R.color.common_grey);
        dialog.setRightButton(rightTxt, new AftersalesDialogInterface.OnClickListener() {
            @Override
            public void onClick(AftersalesDialog dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                String btn = finalRightBean.getBtn();
                refundSample(boid, btn);
                refundSampleStatistical(btn, boid);
            }
        });
        dialog.create().show();
    }

    /**
     * Logs only the two known codes, "join" and "notJoin"; any other code sends the request but
     * logs nothing.
     */
    private void refundSampleStatistical(String btn, String boid) {
        if ("join".equals(btn)) {
            StatistFacade.logEventWithLabel("click_sampling_join", boid);
        } else if ("notJoin".equals(btn)) {
            StatistFacade.logEventWithLabel("click_sampling_reject", boid);
        }
    }

    /**
     * Shared by both sampling dialogs. showCancelSampleDialog passes its type argument as btn, so
     * the same endpoint also handles quitting sampling.
     */
    private void refundSample(String boid, String btn) {
        iRefundInfoView.getContent().showLoading(0);
        AftersalesRefundInfoManager.refundSample(boid, btn, operateCallback);
    }

    /**
     * Hides loading first in every case. The string "1000" is treated as success: a refresh is
     * posted on two EventBusManager channels plus the default EventBus, then the page reloads. Any
     * other code only shows the message.
     */
    private ResultCallback2<MapBean> initOperateCallback() {
        return new BaseCallback() {
            @Override
            public void handleResponse(String s, MapBean msg) {
                iRefundInfoView.getContent().hideLoading(0);

                if ("1000".equals(s)) {
                    // 刷新列表
                    EventBusManager.getInstance().getBus().post(String.class, "refresh");
                    EventBusManager.getInstance().getBus().post(Boolean.class, true);
                    EventBus.getDefault().post("updateAftersalesList", "updateAftersalesList");

                    ((Activity) iRefundInfoView.getDependType()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 重新加载layout
                            refundInfo(false);
                        }
                    });
                } else {
                    showMsg();
                }
            }
        };
    }

    private ResultCallback2<MapBean> initTipsRemindCallback() {
        return new BaseCallback() {
            @Override
            public void handleResponse(String s, MapBean msg) {
                iRefundInfoView.getContent().hideLoading(0);
                showMsg();
            }
        };
    }

    /**
     * isFirst selects between setting view layer 0 for the first load and showing an overlay
     * loading indicator for a reload. Both paths request with the current sgid and boid and finish
     * in the load callback.
     */
    @Override
    public void refundInfo(boolean isFirst) {
        if (isFirst) {
            iRefundInfoView.getContent().setViewLayer(0);
        } else {
            iRefundInfoView.getContent().showLoading(0);
        }
        AftersalesRefundInfoManager.refundInfo(sgid, boid, callback);
    }

    @Override
    public void clickMoneyTrace(AftersalesRefundInfoBean infoBean) {
        // The "1" argument is passed through to the money-trace screen unchanged.
        AftersalesWhereMoneyActivity.startWhereMoneyActivity(iRefundInfoView.getDependType(), infoBean.getBoid(), "1", sgid);
    }

    @Override
    public void clickRefundUrgeprocess(AftersalesRefundInfoBean infoBean) {
        iRefundInfoView.getContent().showLoading(0);
        // The request goes out before the statistics are logged. Deal_status 85 picks the first
        // reminder event; every other status logs the second.
        AftersalesRefundInfoManager.refundRemindSeller(iRefundInfoView.getDependType(), sgid, infoBean.getType(), tipsRemindCallback);
        if (infoBean.getDeal_status() == 85) {
            StatistFacade.logEventWithLabel("click_returngoods_remind1", "");
        } else {
            StatistFacade.logEventWithLabel("click_returngoods_remind2", "");
        }
    }

    @Override
    public void clickDelivery(AftersalesRefundInfoBean infoBean) {
        // Uses the boid field, not infoBean's boid, unlike most other click handlers here.
        AftersalesAftersalesDeliveryActivity.startJPDeliveryAct(iRefundInfoView.getDependType(), sgid, boid);
    }

    @Override
    public void clickContact(String phoneService, String serviceOnlineUrl, AftersalesRefundInfoBean infoBean) {
        StatistFacade.logEventWithLabel("click_claimdetails_service", infoBean.getBoid());
        // The returned dialog is ignored; nothing is shown when isSuportContact rejects every
        // entry.
        showContactDialog(iRefundInfoView.getDependType(), phoneService, serviceOnlineUrl, infoBean.getBoid());
    }

    @Override
    public void clickReapply(final String phoneService, final String serviceOnlineUrl, final String type, final AftersalesRefundInfoBean rib) {
        // An expire value of zero or less means the reapply window is closed. In that case a
        // dialog shows the server's reapplyErr text, or the built-in message when it is empty,
        // with an option to contact support. A positive value continues to
        // startSellAftersalesTypeAct.
        if (rib.getExpire() <= 0) {
            String reapplyErr = rib.getReapplyErr();
            String message;
            if (!TextUtils.isEmpty(reapplyErr)) {
                message = reapplyErr;
            } else {
                message = "已经超出申请售后的时段(商品送达15天内)，如有疑问，你可以联系客服。";
            }
            final AftersalesDialog.Builder builder = new AftersalesDialog.Builder(iRefundInfoView.getDependType());
            builder.setMessage(message);
            builder.setLeftButton("关闭", new AftersalesDialogInterface.OnClickListener() {
                @Override
                public void onClick(AftersalesDialog dialog) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            builder.setRightButton("联系客服", new AftersalesDialogInterface.OnClickListener() {
                @Override
                public void onClick(AftersalesDialog dialog) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // This uses AftersalesApplyPresenter's contact dialog, not this class's static
                    // showContactDialog, so it logs only the event on the next line.
                    AftersalesApplyPresenter.showContactDialog(iRefundInfoView.getDependType(), phoneService, serviceOnlineUrl);
                    StatistFacade.logEventWithLabel("click_claimdetails_service", rib.getBoid());
                }
            });
            builder.create().show();
        } else {
            startSellAftersalesTypeAct(iRefundInfoView.getDependType(), rib, sgid, type);
        }
    }

    @Override
    public void clickRight(final String phoneService, final String serviceOnlineUrl, final AftersalesRefundInfoBean rib) {
        // Works like clickReapply: a customer_deal_time of zero or less blocks the intervention
        // request with a dialog whose text comes from cusSerInterErr or a fallback. Otherwise the
        // rights screen opens with the server-supplied notice.
        if (rib.getCustomer_deal_time() <= 0) {
            String cusSerInterErr = rib.getCusSerInterErr();
            String message;
            if (!TextUtils.isEmpty(cusSerInterErr)) {
                message = cusSerInterErr;
            } else {
                message = "已经超出申请小橙客服介入的时段(卖家拒绝3天内)，如有疑问，你可以联系客服。";
            }
            final AftersalesDialog.Builder builder = new AftersalesDialog.Builder(iRefundInfoView.getDependType());
            builder.setMessage(message);
            builder.setLeftButton("关闭", new AftersalesDialogInterface.OnClickListener() {
                @Override
                public void onClick(AftersalesDialog dialog) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            builder.setRightButton("联系客服", new AftersalesDialogInterface.OnClickListener() {
                @Override
                public void onClick(AftersalesDialog dialog) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    AftersalesApplyPresenter.showContactDialog(iRefundInfoView.getDependType(), phoneService, serviceOnlineUrl);
                    StatistFacade.logEventWithLabel("click_claimdetails_service", rib.getBoid());
                }

            });
            builder.create().show();
        } else {
            AftersalesRightsActivity.startRightsAct(iRefundInfoView.getDependType(), rib.getCusSerInterApplyNotice(), sgid, rib.getBoid());
        }
    }

    @Override
    public void clickWritelivery(String type, AftersalesRefundInfoBean infoBean) {
        // The gift texts default to empty strings when there is no gift info, so the delivery
        // screen always gets non-null values.
        GiftInfoBean giftInfo = infoBean.getGiftInfo();
        String incontent = "";
        String bcontent = "";
        if (giftInfo != null) {
            incontent = giftInfo.getIncontent();
            bcontent = giftInfo.getBcontent();
        }
        AftersalesWriteDeliveryActivity.startWriteExpressInfoAct(iRefundInfoView.getDependType(), sgid, infoBean.getBoid(), incontent, bcontent, type);
    }

    @Override
    public void clickH5Jump(String billStatus, String url, AftersalesRefundInfoBean infoBean) {
        // The comment event is logged before the URL check, so it fires even when the URL is then
        // ignored.
        if (billStatus != null && "comment".equals(billStatus)) {
            StatistFacade.logEventWithLabel("click_temai_returngoods_evaluation", infoBean.getBoid());
        }
        // The "http" prefix also matches https. Web URLs open an in-app web view whose class
        // depends on the ActivityRouteTable flag. URLs starting with "qimi" go to Controller's URL
        // router. Any other URL does nothing.
        if (url.startsWith("http")) {
            Intent intent;
            if (ActivityRouteTable.jpWebViewEnabled) {
                intent = Controller.createIntent("com.pelvolin.ui.webview.gui.JPWebViewActivity");
            } else {
                intent = Controller.createIntent("com.pelvolin.ui.webview.gui.WebViewActivity");
            }
            intent.putExtra("content", url);
            intent.putExtra("push_noti", 0);
            intent.putExtra("canShowMenu", false);
            intent.putExtra("flag", -1);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 3 identifies this web view when the result comes back in the host
            // Activity.
            iRefundInfoView.getDependType().startActivityForResult(intent, 3);
        } else if (url.startsWith("qimi")) {
            Controller.startActivityByUrl(url);
        }
    }

    @Override
    public void clickCancelCheck(String type, AftersalesRefundInfoBean infoBean) {
        showCancelSampleDialog(iRefundInfoView.getDependType(), infoBean.getBoid(), type);
    }

    @Override
    public void clickUpdatelRefund(AftersalesRefundInfoBean infoBean) {
        AftersalesModifyInfoBean amib = infoBean.getAmib();
        // ModifyType "1" opens the refund edit screen. "2" reopens the delivery form pre-filled
        // from the existing express record, with null fields when there is none, and mode "3". Any
        // other value does nothing.
        if ("1".equals(amib.getModifyType())) {
            AftersalesUpdateRefundActivity.startUpdateRefundAct(iRefundInfoView.getDependType(), sgid, infoBean.getBoid());
        } else if ("2".equals(amib.getModifyType())) {
            AftersalesDeliveryBean express = infoBean.getExpress();
            String companyName = null;
            String expressNo = null;
            String logistics = null;
            if (express != null) {
                companyName = express.getCompanyname();
                expressNo = express.getExpress_no();
                logistics = express.getLogistics();
            }
            AftersalesWriteDeliveryActivity.startWriteExpressInfoAct(iRefundInfoView.getDependType(), sgid, infoBean.getBoid(), logistics, companyName, expressNo, "3");
        }
    }

    @Override
    public void clickUpdatelPickupAddress(AftersalesBuyerInfoBean mBuyerInfoBean) {
        // The final 2 is passed through to the pickup-address screen unchanged.
        AftersalesUpdatePickupAddressActivity.startUpdatePickupAddressAct(iRefundInfoView.getDependType(), mBuyerInfoBean, 2);
    }

    @Override
    public void clickTopNotice(AftersalesTopNoticeBean noticeBean, String sgid) {
        if (noticeBean != null) {
            // Type "1" always goes to the lottery screen. Any other type navigates only when a
            // jump URL is present. A null notice is ignored.
            if (noticeBean.getType().equals("1")) {
                AftersalesLotterInfoActivity.startLotterInfoAct(iRefundInfoView.getDependType(), this.sgid, sgid);
            } else if (!TextUtils.isEmpty(noticeBean.getJumpUrl())) {
                Controller.startActivityByUrl(noticeBean.getJumpUrl());
            }
        }
    }

    public void clickAlert(String msg) {
        showFastAftersalesDialog(msg);
    }

    /**
     * 显示带“知道了”按钮的提示弹框
     */
    public void showFastAftersalesDialog(String msg) {
        // The dialog is built from a custom layout instead of the Builder, so the single button's
        // text and click handling are wired by hand.
        final AftersalesDialog dialog = new AftersalesDialog(iRefundInfoView.getDependType(), R.style.MyDialog);
        View dialogView = LayoutInflater.from(iRefundInfoView.getDependType()).inflate(R.layout.aftersales_msg_positive_notice_dialog, null);
        TextView dialog_msg = (TextView) dialogView.findViewById(R.id.dialog_msg);
        TextView btn = (TextView) dialogView.findViewById(R.id.left_btn);
        dialog_msg.setText(msg);
        btn.setText("知道了");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(dialogView);
        dialog.show();
    }

    /**
     * A reapply needs Left_num above zero. On success the type screen opens, and this screen
     * finishes only when goodsStr is non-empty and it is not already finishing. When no
     * applications remain, the server's applyMaxErr text is toasted, with a built-in fallback. A
     * null bean gets its own toast.
     */
    private void startSellAftersalesTypeAct(Context dependType, AftersalesRefundInfoBean rib, String sgid, String type) {
        if (rib != null) {
            if (rib.getLeft_num() > 0) {
                AftersalesTypeActivity.startSellAftersalesTypeAct(dependType, goodsStr, rib.getBoid(), sgid, type, 0);
                if (!TextUtils.isEmpty(goodsStr) && !iRefundInfoView.getDependType().isFinishing()) {
                    iRefundInfoView.getDependType().finish();
                }
            } else {
                if (!TextUtils.isEmpty(rib.getApplyMaxErr())) {
                    ToastUtil.showToast(rib.getApplyMaxErr());
                } else {
                    ToastUtil.showToast("最多只能申请5次售后信息");
                }
            }
        } else {
            ToastUtil.showToast("暂无售后信息");
        }
    }

    /**
     * Only the right button acts. It sends the type argument as the sampling action through
     * refundSample, so it shares the reload behaviour of operateCallback.
     */
    private void showCancelSampleDialog(Context mContext, final String boid, final String type) {
        final AftersalesDialog.Builder dialog = new AftersalesDialog.Builder(mContext);
        dialog.setMessage("您确定要退出本次退货抽检吗？");
        dialog.setLeftBtnColor(R.color.common_app);
        dialog.setLeftButton("继续抽检", new AftersalesDialogInterface.OnClickListener() {
            @Override
            public void onClick(AftersalesDialog dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setRightBtnColor(R.color.common_grey);
        dialog.setRightButton("确认退出", new AftersalesDialogInterface.OnClickListener() {
            @Override
            public void onClick(AftersalesDialog dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                refundSample(boid, type);
            }
        });
        dialog.create().show();
    }

    /**
     * Key "1" opens the phone service, "2" the online service URL, and "8" the IP phone. Only the
     * first two log statistics, and any other key does nothing.
     */
    public static void goContact(Context mContext, String key, String serviceOnlineUrl, String orderNo) {
        if ("1".equals(key)) {
            AftersalesApplyPresenter.startServiceOnlinePhone(mContext);
            StatistFacade.logEventWithLabel("click_claimdetails_popup-servicephone", orderNo);
        } else if ("2".equals(key)) {
            AftersalesApplyPresenter.startServiceOnlineUrl(serviceOnlineUrl);
            StatistFacade.logEventWithLabel("click_claimdetails_popup-serviceonline ", orderNo);
        } else if ("8".equals(key)) {
            AftersalesApplyPresenter.startServiceIpPhone(mContext);
        }
    }

    /**
     * Returns null when no contact entry is supported. Otherwise each comma-separated entry of
     * phoneService becomes a list row, and tapping a row dismisses the dialog and passes that
     * row's item as the key to goContact.
     */
    public static AftersalesDialog showContactDialog(final Context mContext, final String phoneService, final String serviceOnlineUrl, final String orderNo) {
        AftersalesDialog dialog = null;
        if (isSuportContact(mContext, phoneService, serviceOnlineUrl)) {
            dialog = new AftersalesDialog(mContext, R.style.MyDialog);
            View dialogView = LayoutInflater.from(mContext).inflate(R.layout.aftersales_dialog_list, null);
            ListView listView = (ListView) dialogView.findViewById(R.id.list);
            listView.setAdapter(new ContactAdapter(mContext, phoneService.split(",")));
            final AftersalesDialog finalDialog = dialog;
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (finalDialog != null) {
                        finalDialog.dismiss();
                    }
                    String key = (String) parent.getItemAtPosition(position);
                    goContact(mContext, key, serviceOnlineUrl, orderNo);
                }
            });
            dialog.setContentView(dialogView);
            dialog.show();
        }
        return dialog;
    }

    /**
     * Splits phoneService on commas and returns true at the first entry that
     * AftersalesApplyPresenter.isContact accepts. A null or empty phoneService, or no accepted
     * entry, returns false.
     */
    public static boolean isSuportContact(Context mContext, String phoneService, String serviceOnlineUrl) {
        boolean isSuport = false;
        if (!TextUtils.isEmpty(phoneService)) {
            String[] phones = phoneService.split(",");
            for (int i = 0; i < phones.length; i++) {
                if (AftersalesApplyPresenter.isContact(mContext, phones[i], serviceOnlineUrl)) {
                    return true;
                }
            }
        }
        return isSuport;
    }

    /**
     * 去支付
     */
    public void clickGoPay(String url) {
        Controller.startActivityByUrl(url);
    }

    public void clickPickup(AftersalesRefundInfoBean infoBean) {
        // Builds a fresh ApplyBean with pickup set to 1 for the pickup screen, taking boid from
        // infoBean. The statistics line after it uses the boid field instead.
        ApplyBean bean = new ApplyBean();
        bean.setBoid(infoBean.getBoid());
        bean.setSgid(sgid);
        bean.setOrder_no(infoBean.getOrder_no());
        bean.setPickup(1);
        AftersalesPickupActivity.startPickupAct(iRefundInfoView.getDependType(), bean);
        StatistFacade.logEventWithLabel("click_claimdetails_pickup", boid);
    }
}
