/*
 * Drives the multi-package logistics screen for one order. The lifecycle of the view's activity
 * starts the first load on CREATE and tracks page time on RESUME and PAUSE. The logistics response
 * sets a numbered content or error layer on the view, and recommended goods are fetched
 * afterwards. Click handlers report a statistics event and then open dialogs, the phone dialer,
 * the clipboard, the package screen or a URL. The shared state is the view, the order number and
 * the page-tracking values.
 */
package com.pelvolin.ui.delivery.manager;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.http.MapBean;
import com.base.ib.rxHelper.LayoutStateHelper;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.rxLifecycleHelper.RxTransformers;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.AppConfig;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.ToastUtil;
import com.base.ib.view.CustomDialog;
import com.pelvolin.ui.R;
import com.pelvolin.ui.delivery.bean.MultexpressBean;
import com.pelvolin.ui.delivery.gui.MultdexExpressActivity;
import com.pelvolin.ui.delivery.gui.PackageInfoActivity;
import com.pelvolin.ui.delivery.gui.adapter.JPContactAdapter;
import com.pelvolin.ui.delivery.iView.IMultdexEpressView;
import com.pelvolin.ui.delivery.net.MuiltexDeliveryNet;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.orderpay.manager.SellUtils;

import java.util.List;

import rx.functions.Action1;

public class MultdexExpessPresenter {

    /**
     * Also supplies the activity, through getDependType, that serves as context, lifecycle source
     * and dialog owner, and the content layout that requests are bound to.
     */
    private IMultdexEpressView mIView;
    private String page_name = "page_temai_multi_logistics";
    private String orderNum;
    /**
     * The payload of the page-duration report. Nothing in this class assigns it after
     * initialization, so it is sent as the empty string.
     */
    private String jsonData = "";

    public MultdexExpessPresenter(IMultdexEpressView IView, String orderNum) {
        this.orderNum = orderNum;
        this.mIView = IView;
        doOnActivityLifeCycle();
        doDataCollectOnActivityLifeCycle();
    }

    /**
     * Intent extras go under the keys "orderNum" and "isScrollToBottom", and whatever reads the
     * intent must use these exact strings.
     */
    public static void startMultdexExpressActivity(Context context, String orderNum, boolean isScrollToBottom) {
        Intent intent = new Intent(context, MultdexExpressActivity.class);
        intent.putExtra("orderNum", orderNum);
        intent.putExtra("isScrollToBottom", isScrollToBottom);
        context.startActivity(intent);
    }

    private void doOnActivityLifeCycle() {
        mIView.getDependType().lifecycle().subscribe(new Action1<ActivityEvent>() {
            @Override
            public void call(ActivityEvent event) {
                // Only CREATE starts a load, with isFirst true, so the first fetch shows layer 0
                // rather than the loading overlay.
                if (event.equals(ActivityEvent.CREATE)) {
                    doDetMultexpressData(orderNum, true);
                }
            }
        });
    }

    private void doDataCollectOnActivityLifeCycle() {
        mIView.getDependType().lifecycle().subscribe(new Action1<ActivityEvent>() {
            @Override
            public void call(ActivityEvent event) {
                // RESUME opens page tracking. PAUSE sends one tracking call with true, reports the
                // time between the activity's starttime and endtime, then closes tracking with
                // false.
                if (event.equals(ActivityEvent.RESUME)) {
                    PageTrackManager.getInstance().trackPage(true, page_name, "");
                } else if (event.equals(ActivityEvent.PAUSE)) {
                    PageTrackManager.getInstance().trackPage(true, page_name, "");
                    StatistFacade.reportPageDuration(mIView.getDependType().starttime, mIView.getDependType().endtime, jsonData);
                    PageTrackManager.getInstance().trackPage(false, page_name, "");
                }
            }
        });

    }

    /**
     * isFirst picks how progress is shown: the initial load switches to layer 0, and later reloads
     * put the loading view over the current content.
     */
    public void doDetMultexpressData(String orderNo, boolean isFirst) {
        //第一次加载layout
        if (isFirst) {
            mIView.setNowContentViewLayer(0);
        } else {
            mIView.showContentLoadingView();
        }
        MuiltexDeliveryNet.getMultexpressNet(orderNo)
                .compose(RxTransformers.bindToLayout(mIView.getContentLayout(), mIView.getDependType()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // Layer 1 and loadDataEnd are applied before any check, so they run for
                        // every response, success or failure, before an error layer may be added
                        // on top.
                        mIView.setNowContentViewLayer(1);
                        mIView.loadDataEnd();
                        // A non-200 status already had its error layer added by
                        // getIsHandleHttpCodeToLayout, so only the toast remains. With HTTP 200,
                        // code "1000" with non-null data fills the view, "1000" without data adds
                        // layer 2 with the server message, and any other code adds layer 3.
                        if (!getIsHandleHttpCodeToLayout(mapBean.getHttpCode(), mapBean.getMsg())) {
                            ToastUtil.showResToast(R.string.network_error2);
                        } else if ("1000".equals(mapBean.getCode())) {
                            MultexpressBean multexpressBean = (MultexpressBean) mapBean.getOfType("data");
                            if (multexpressBean == null) {
                                mIView.addContentViewLayer(2, mapBean.getMsg());
                            } else {
                                mIView.setNowContentViewLayer(1);
                                mIView.setViewData(multexpressBean);
                            }
                        } else {
                            mIView.addContentViewLayer(3, mapBean.getMsg());
                        }
                        // Recommendations are requested after every response, failures included,
                        // so they can appear even when the logistics data did not load.
                        doGetRecommentGoodsNet("4");
                    }
                });
    }

    /**
     * Returns true only for HTTP 200, and then touches no layer. Any other code adds an error
     * layer with the message: 5 when no network is available, otherwise 4 for code 0, otherwise 3.
     * For example, code 503 with the network up adds layer 3 and returns false.
     */
    public boolean getIsHandleHttpCodeToLayout(int httpCode, String message) {
        boolean isHandle = false;
        if (200 != httpCode) {
            if (!MiscUtils.isNetworkAvailable()) {
                mIView.addContentViewLayer(5, message);
            } else if (httpCode == 0) {
                mIView.addContentViewLayer(4, message);
            } else {
                mIView.addContentViewLayer(3, message);
            }
        } else {
            isHandle = true;
        }
        return isHandle;
    }

    /**
     * A non-200 status, a code other than "1000", or a null or empty goods list is ignored without
     * any layer or toast, so a failure here leaves the screen as it was.
     */
    private void doGetRecommentGoodsNet(String gc) {
        MuiltexDeliveryNet.getRecommentGoodsNetData(gc)
                .compose(RxTransformers.bindToLayout(mIView.getContentLayout(), mIView.getDependType()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if (200 == mapBean.getHttpCode()) {
                            if ("1000".equals(mapBean.getCode())) {
                                List<JPGoodsBean> result = (List<JPGoodsBean>) mapBean.getOfType("goods");
                                if (result != null && !result.isEmpty()) {
                                    mIView.showGuessYouLike(result);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * The positive button, labelled with the server's button text, opens the dialer with the
     * not-received phone number. One click event is reported when the dialog opens, and a consult
     * event after the dial attempt whether or not it succeeded.
     */
    public void clickNoReceive(final MultexpressBean.ExpressPackageBean expressPackageBean) {
        StatistFacade.reportClick("click_temai_logisticsdetails_noreceipt", orderNum);
        CustomDialog.Builder builder = new CustomDialog.Builder(mIView.getDependType());
        builder.setCancelable(false);

        builder.setMessage(expressPackageBean.getNotReceived().getTxt())
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(expressPackageBean.getNotReceived().getTelBtnTxt(),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {

                                // Any exception from building or starting the dial intent is
                                // swallowed, so the consult event below is still reported.
                                try {
                                    Intent intent = new Intent(
                                            Intent.ACTION_DIAL,
                                            Uri.parse("tel:" + expressPackageBean.getNotReceived().getTel()));
                                    mIView.getDependType().startActivity(intent);
                                } catch (Exception e) {

                                }
                                StatistFacade.reportClick("click_temai_logisticsdetails_noreceipt_consult",orderNum);
                            }
                        });

        CustomDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    /**
     * Forwards the orderNum argument, not the field, with the chosen package.
     */
    public void clickPackageInfoButton(String orderNum, final MultexpressBean.ExpressPackageBean packageBean) {
        PackageInfoActivity.startPackageInfoActivity(mIView.getDependType(), orderNum, packageBean);

    }

    /**
     * Reuses the sell_upload_documents_dailog layout and relabels its gallery and photograph views
     * as "dial phone" and "copy phone". The dialog is built before the listeners, so both can
     * dismiss it first.
     */
    public void clickTelPhoneButton(final String tel) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mIView.getDependType());
        builder.setCancelable(false);
        View v = LayoutInflater.from(mIView.getDependType()).inflate(R.layout.sell_upload_documents_dailog, null);
        TextView gallery = (TextView) v.findViewById(R.id.gallery);
        gallery.setText("拨打电话");
        TextView photograph = (TextView) v.findViewById(R.id.photograph);
        photograph.setText("复制电话");
        builder.setContentView(v);
        builder.setContentViewOnly(true);
        final Dialog dialog = builder.create();

        v.findViewById(R.id.gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    // ACTION_DIAL only opens the dialer with the number filled in and places no
                    // call. If no app handles it, the exception is ignored.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                    mIView.getDependType().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }

            }
        });
        v.findViewById(R.id.photograph).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Writes the raw number as plain text through the android.text ClipboardManager,
                // then shows the "copied successfully" toast.
                ClipboardManager cm = (ClipboardManager) mIView.getDependType().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(tel);
                ToastUtil.showToast("复制成功");
            }
        });
        dialog.show();
    }

    /**
     * A null list returns with no click report. An empty list dials nothing but still reports the
     * click.
     */
    public void clickContactDeliverButton(final List<MultexpressBean.Contact> contacts) {
        if (contacts == null) {
            return;
        }
        // With two or more contacts, a list dialog lets the user pick one. The adapter is built
        // over the same list, so row positions map straight to list indexes: with three contacts,
        // tapping row 1 dials contacts.get(1). With exactly one contact, the dialer opens
        // directly.
        if (contacts.size() > 1) {
            final Dialog dialog;
            CustomDialog.Builder builder = new CustomDialog.Builder(mIView.getDependType());
            builder.setCancelable(false);
            View view = LayoutInflater.from(mIView.getDependType()).inflate(R.layout.sell_multdex_express_list, null);
            ListView listView = (ListView) view.findViewById(R.id.multdex_express_list);
            listView.setAdapter(new JPContactAdapter(mIView.getDependType(), contacts));
            builder.setContentView(view);
            builder.setContentViewOnly(true);
            dialog = builder.create();
            dialog.show();

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dialog.dismiss();
                    MultexpressBean.Contact contact = contacts.get(position);
                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contact.getTel()));
                        mIView.getDependType().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                }
            });

        } else if (contacts.size() == 1) {
            try {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contacts.get(0).getTel()));
                mIView.getDependType().startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
        }
        StatistFacade.reportClick("click_temai_logisticsdetails_express", "");
    }

    /**
     * The click is reported as soon as the request starts, not when the response arrives.
     */
    public void clickUrgeDeliverButton() {
        mIView.showContentLoadingView();
        MuiltexDeliveryNet.getUrgeDeliverNet(orderNum).compose(RxTransformers.bindToLayout(mIView.getContentLayout(), mIView.getDependType())).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                mIView.hiddenContentLoadingView();
                // After the response the page scrolls up, and a toast shows the generic network
                // error when LayoutStateHelper.handleHttpError returns true, otherwise the
                // server's message.
                mIView.scrollUP();
                if (LayoutStateHelper.handleHttpError(mIView.getContentLayout(), mapBean.getHttpCode())) {
                    ToastUtil.showResToast(R.string.network_error2);
                } else {
                    ToastUtil.showToast(mapBean.getMsg());
                }
            }
        });
        StatistFacade.reportClick("click_temai_logisticsdetails_press", "");
    }

    /**
     * Only the first comma-separated field of the entry is used: "2" opens the operate jump URL,
     * "1" starts the service phone flow with the configured number, and "8" opens the configured
     * service URL. Any other value just reports the click. For example, "1,3" splits to ["1","3"]
     * and takes the phone path.
     */
    public void clickContactCusSerButton(MultexpressBean.OperateBean operate) {

        String str = operate.getEntry();
        String[] temp = str.split(",");

        // split always yields at least one element for a non-null string, so temp[0] exists, and
        // an empty entry gives "" and skips routing.
        if (!TextUtils.isEmpty(temp[0])) {

            if ("2".equals(temp[0])) {

                Controller.startActivityByUrl(operate.getJumpUrl());

            } else if ("1".equals(temp[0])) {

                SellUtils.getInstance().startServiceOnlinePhone(mIView.getDependType(), AppConfig.getInstance(mIView.getDependType()).getServicePhone());

            } else if ("8".equals(temp[0])) {

                Controller.startActivityByUrl(AppConfig.getInstance(mIView.getDependType()).getServiceUrl());

            }
        }
        StatistFacade.reportClick("click_temai_logisticsdetails_service", "");
    }

}
