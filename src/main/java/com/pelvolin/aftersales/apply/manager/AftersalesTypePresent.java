/*
 * Drives the after-sales type selection screen. loadData requests the type list, and its callback
 * renders it or shows the empty or error layer. Choosing a type calls refundApplyReason, whose
 * callback opens a bottom popup of reasons. Picking a reason, after an optional tips dialog,
 * either reuses the same popup to list sub-types or closes it and starts the refund activity with
 * sgid, boid and the chosen extra parameter. rb, rib and infoBean hold the latest results, and
 * showContactDialog depends on rb having been loaded.
 */
package com.pelvolin.aftersales.apply.manager;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.http.MapBean;
import com.base.http.ResultCallback2;
import com.base.ib.callback.LayoutCallback;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.AppConfig;
import com.base.http.utils.MiscUtils;
import com.base.ib.view.ContentLayout;
import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.apply.bean.AftersalesReasonBean;
import com.pelvolin.aftersales.apply.bean.AftersalesReasonItemBean;
import com.pelvolin.aftersales.apply.bean.AftersalesTypeBean;
import com.pelvolin.aftersales.apply.bean.AftersalesTypeItemBean;
import com.pelvolin.aftersales.apply.gui.AftersalesRefundActivity;
import com.pelvolin.aftersales.apply.gui.adapter.ReasonAdapter;
import com.pelvolin.aftersales.apply.gui.adapter.ReasonTypeAdapter;
import com.pelvolin.aftersales.apply.iview.ITypeView;
import com.pelvolin.aftersales.common.view.dialog.AftersalesDialog;
import com.pelvolin.aftersales.common.view.dialog.AftersalesDialogInterface;

import java.util.ArrayList;
import java.util.List;

public class AftersalesTypePresent {
    private ITypeView iAftersalesTypeView;
    private ResultCallback2<MapBean> callback;
    private String sgid;
    private String boid;
    private String comParam;
    /**
     * Last successful type-list payload; it stays null until loadData's callback succeeds, and
     * getRb() and showContactDialog read it.
     */
    private AftersalesTypeBean rb;
    private String goodsStr;

    private ResultCallback2<MapBean> reasonCallback;
    /**
     * Reason most recently tapped in the popup; each tap overwrites it.
     */
    private AftersalesReasonItemBean rib;
    /**
     * Type item being acted on: set when reasons are requested, then replaced when a sub-type is
     * tapped.
     */
    private AftersalesTypeItemBean infoBean;

    /**
     * Stores the view and request parameters, then builds both response callbacks once, so every
     * later request reuses the same callback object.
     */
    public AftersalesTypePresent(ITypeView iAftersalesTypeView, String sgid, String boid, String comParam, String goodsStr) {
        this.iAftersalesTypeView = iAftersalesTypeView;
        builderData(sgid, boid, comParam, goodsStr);
        builderCallback();
    }

    private void builderData(String sgid, String boid, String comParam, String goodsStr) {
        this.sgid = sgid;
        this.boid = boid;
        this.comParam = comParam;
        this.goodsStr = goodsStr;
    }

    private void builderCallback() {
        initCallback();
        initReasonCallback();
    }

    /**
     * A refresh resets the content layout to layer 0, while a first load shows the loading state;
     * either way the same callback handles the type-list response.
     */
    public void loadData(boolean isRefresh) {
        if (isRefresh) {
            iAftersalesTypeView.getContent().setViewLayer(0);
        } else {
            iAftersalesTypeView.getContent().showLoading(0);
        }
        AftersalesApplyManager.refundType(comParam, callback);
    }

    private void initCallback() {
        callback = new LayoutCallback(iAftersalesTypeView.getContent()) {
            @Override
            public void handleResponse(String action, MapBean response) {
                // Returns early when handleCode reports that it has handled the response itself.
                if (handleCode()) {
                    return;
                }
                if (response.isCodeSuccess()) {
                    //返回成功时隐藏加载中
                    iAftersalesTypeView.getContent().setViewLayer(1);
                    // Only a non-null bean with a non-empty list is rendered; a null bean or an
                    // empty list falls through to the empty state.
                    rb = (AftersalesTypeBean) response.get("data");
                    if (rb != null && !MiscUtils.isEmpty(rb.getLists())) {
                        setSwitchLayer(false);
                        iAftersalesTypeView.buildAftersalesTypeView(rb);
                    } else {
                        handleEmpty();
                    }
                } else if ("2002".equals(action)) {
                    handleEmpty();
                } else {
                    handleError();
                }
            }
        };
    }

    /**
     * Remembers the chosen type item, shows loading and requests its reasons with the item's extra
     * parameter; reasonCallback continues the flow from there.
     */
    public void refundApplyReason(String comParam, AftersalesTypeItemBean item) {
        infoBean = item;
        iAftersalesTypeView.getContent().showLoading(0);
        AftersalesApplyManager.refundApplyReason(comParam, item.getExtraParam(), reasonCallback);
    }

    private void initReasonCallback() {
        reasonCallback = new LayoutCallback(iAftersalesTypeView.getContent()) {
            @Override
            public void handleResponse(String action, MapBean response) {
                // Loading is hidden first, so the layout is restored whether the popup opens or a
                // message is shown.
                iAftersalesTypeView.getContent().hideLoading(0);
                if (response.isCodeSuccess()) {
                    AftersalesReasonBean reasonBean = response.getOfType("data");
                    if (reasonBean != null) {
                        showAftersalesReasonDialog(reasonBean);
                    } else {
                        showMsg();
                    }
                } else {
                    showMsg();
                }
            }
        };
    }

    /**
     * 获取窗口对象
     */
    private PopupWindow getPopWindow(View popView) {
        // The popup fills the screen, so the layout's grey background area covers the whole
        // window; being focusable lets it take input away from the activity.
        PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        return popupWindow;
    }

    /**
     * The close icon and the grey background area both dismiss the popup, and each skips the
     * dismissal once the host activity is finishing.
     */
    private void initPopupView(final PopupWindow popupWindow, View popView) {
        // 关闭
        ImageView close = (ImageView) popView.findViewById(R.id.close_pop);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != popupWindow && !isActivityFinish()) {
                    popupWindow.dismiss();
                }

            }
        });

        // 点击灰色区域关闭
        View jp_share_bg = popView.findViewById(R.id.jp_share_bg);
        jp_share_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != popupWindow && !isActivityFinish()) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * True when the view or its host activity is missing or the activity is finishing; every show
     * and dismiss here checks it before touching the window.
     */
    private boolean isActivityFinish() {
        return iAftersalesTypeView == null || iAftersalesTypeView.getDependType() == null || iAftersalesTypeView.getDependType().isFinishing();
    }

    /**
     * Anchors the popup at the bottom of the content layout; the cast requires getContent() to
     * return a ContentLayout.
     */
    private void showPop(PopupWindow popupWindow) {
        if (!isActivityFinish()) {
            popupWindow.showAtLocation((ContentLayout) iAftersalesTypeView.getContent(), Gravity.BOTTOM, 0, 0);
            popupWindow.update();
        }
    }

    /**
     * 售后原因选择PopupWindow
     */
    private void showAftersalesReasonDialog(final AftersalesReasonBean reasonBean) {
        // Returns before inflating anything when there is no live host activity.
        if (iAftersalesTypeView.getDependType() == null || iAftersalesTypeView.getDependType().isFinishing()) {
            return;
        }
        final View popView = View.inflate(iAftersalesTypeView.getDependType(), R.layout.aftersales_type_reason_pop, null);
        final PopupWindow popupWindow = getPopWindow(popView);
        initPopupView(popupWindow, popView);
        ReasonAdapter reasonAdapter = new ReasonAdapter(iAftersalesTypeView.getDependType(), reasonBean);

        LinearLayout jp_share_content = (LinearLayout) popView.findViewById(R.id.jp_share_content);
        // Content height is 65% of the screen's long side, truncated; for example, a 1920 px long
        // side gives (int)(1920 × 0.65) = 1248 px.
        int do_height = (int) (MiscUtils.getScreenLongSide() * 0.65);
        jp_share_content.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                do_height));

        TextView title = (TextView) popView.findViewById(R.id.title);
        // A missing title clears the text instead of keeping the layout's default.
        if (!TextUtils.isEmpty(reasonBean.getTitle())) {
            title.setText(reasonBean.getTitle());
        } else {
            title.setText("");
        }

        ListView reasonList = (ListView) popView.findViewById(R.id.list);
        reasonList.setAdapter(reasonAdapter);

        showPop(popupWindow);
        reasonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Null or non-reason items are ignored. A reason with non-empty tips first shows a
                // dialog that continues into doReason; a reason without tips goes there directly.
                Object object = adapterView.getItemAtPosition(i);
                if (null == object) {
                    return;
                }
                if (object instanceof AftersalesReasonItemBean) {
                    rib = (AftersalesReasonItemBean) object;
                    if (!TextUtils.isEmpty(rib.getTips())) {
                        showReasonToastDialog(popupWindow, popView, reasonBean, rib);
                    } else {
                        doReason(popupWindow, popView, reasonBean, rib);
                    }
                }
            }
        });
    }

    /**
     * If the reason bean carries types, the popup is reused to list the types matching this
     * reason; otherwise the popup is dismissed and the refund page opens with the reason's extra
     * parameter.
     */
    private void doReason(PopupWindow popupWindow, View popView, AftersalesReasonBean reasonBean, AftersalesReasonItemBean rib) {
        if (reasonBean.getTypes() != null && reasonBean.getTypes().size() > 0) {
            List<AftersalesTypeItemBean> item = reasonBean.getTypesByPosition(rib);
            showAftersalesReasonTypeDialog(popupWindow, popView, reasonBean.getTypeTitle(), reasonBean.getComParam(), item);
        } else {
            // Dismiss failures are swallowed, so navigation to the refund page still happens.
            try {
                if (null != popupWindow && !isActivityFinish()) {
                    popupWindow.dismiss();
                }
            } catch (Exception e) {
            }
            goRefundActivity(reasonBean.getComParam(), rib.getExtraParam());
        }
    }

    /**
     * One-button dialog showing the reason's tips; tapping the button closes it and continues to
     * doReason with the same popup and reason.
     */
    private void showReasonToastDialog(final PopupWindow popupWindow, final View popView, final AftersalesReasonBean reasonBean, final AftersalesReasonItemBean rib) {
        AftersalesDialog.Builder builder = new AftersalesDialog.Builder(iAftersalesTypeView.getDependType());
        builder.setMessage(rib.getTips());
        builder.setLeftButton("我知道了", new AftersalesDialogInterface.OnClickListener() {
            @Override
            public void onClick(final AftersalesDialog dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                doReason(popupWindow, popView, reasonBean, rib);
            }
        });
        builder.create().show();
    }

    /**
     * Rewrites the visible reason popup in place (title, height and list adapter), then calls
     * update() to refresh the window already shown rather than creating a new one.
     */
    private void showAftersalesReasonTypeDialog(final PopupWindow popupWindow, final View popView, final String title, final String comParam, final List<AftersalesTypeItemBean> items) {
        if (iAftersalesTypeView.getDependType() == null || iAftersalesTypeView.getDependType().isFinishing()) {
            return;
        }

        ReasonTypeAdapter reasonTypeAdapter = new ReasonTypeAdapter(iAftersalesTypeView.getDependType(), items);

        TextView pop_title = (TextView) popView.findViewById(R.id.title);

        LinearLayout jp_share_content = (LinearLayout) popView.findViewById(R.id.jp_share_content);
        int do_height = (int) (MiscUtils.getScreenLongSide() * 0.65);
        jp_share_content.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                do_height));

        ListView reasonTypeList = (ListView) popView.findViewById(R.id.list);
        // An empty type title keeps the reason title already shown.
        if (!TextUtils.isEmpty(title)) {
            pop_title.setText(title);
        }
        reasonTypeList.setAdapter(reasonTypeAdapter);

        reasonTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The popup is dismissed before the tapped item is inspected, so even a null or
                // unexpected item closes it.
                try {
                    if (null != popupWindow && !isActivityFinish()) {
                        popupWindow.dismiss();
                    }
                } catch (Exception e) {
                }
                Object object = adapterView.getItemAtPosition(i);
                if (null == object) {
                    return;
                }
                if (object instanceof AftersalesTypeItemBean) {
                    // The tapped sub-type replaces infoBean; its extra parameter, together with
                    // the reason bean's comParam, goes to the refund page.
                    infoBean = (AftersalesTypeItemBean) object;
                    goRefundActivity(comParam, infoBean.getExtraParam());
                }
            }
        });
        popupWindow.update();
    }

    public AftersalesTypeBean getRb() {
        return rb;
    }

    public String getGoodsStr() {
        return goodsStr;
    }

    /**
     * sgid and boid come from the constructor, while comParam and extraParam differ depending on
     * whether a reason or a sub-type was chosen.
     */
    private void goRefundActivity(String comParam, String extraParam) {
        AftersalesRefundActivity.startRefundAct(iAftersalesTypeView.getDependType(), sgid, boid, comParam, extraParam);
    }

    /**
     * Reads the contact entry and online URL from rb, so it needs a loaded type bean. The right
     * button resolves a contact and logs a click event labelled with boid.
     */
    public void showContactDialog() {
        final String entry = getRb().getCustomerServiceEntry();
        final String serviceOnlineUrl = getRb().getCustomerServiceUrl();
        AftersalesDialog.Builder builder = new AftersalesDialog.Builder(iAftersalesTypeView.getDependType());
        builder.setMessage(iAftersalesTypeView.getDependType().getString(R.string.contact_customer_service_dialog_msg));
        builder.setLeftButton(iAftersalesTypeView.getDependType().getString(R.string.cancel), new AftersalesDialogInterface.OnClickListener() {
            @Override
            public void onClick(final AftersalesDialog dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        builder.setRightButton(iAftersalesTypeView.getDependType().getString(R.string.contact_customer_service), new AftersalesDialogInterface.OnClickListener() {
            @Override
            public void onClick(final AftersalesDialog dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                goContact(entry, serviceOnlineUrl);
                StatistFacade.logEventWithLabel("click_temai_returngoods_popup_service", boid);
            }
        });
        builder.create().show();
    }

    /**
     * Picks the first usable contact type from the comma-separated entry and passes it, possibly
     * null, to AftersalesApplyPresenter.goContact along with the URL.
     */
    private void goContact(String type, String url) {
        String contact = getFirstSupportContact(iAftersalesTypeView.getDependType(), type, url);
        AftersalesApplyPresenter.goContact(iAftersalesTypeView.getDependType(), contact, url);
    }

    public void finishAct() {
        iAftersalesTypeView.getDependType().finish();
    }

    /**
     * 获取第一个符合条件的客服入口
     */
    private String getFirstSupportContact(Context context, String type, String url) {
        // Returns null when no listed type passes isContact.
        List<String> contactList = filterContact(context, type, url);
        return contactList.isEmpty() ? null : contactList.get(0);
    }

    /**
     * 过滤出符合条件的客服入口
     */
    private List<String> filterContact(Context context, String type, String url) {
        // Splits on commas and keeps each part that isContact accepts, in order; a null or empty
        // entry yields an empty list. For example, "2,1" with a non-empty url and an empty chat
        // config keeps only "2".
        List<String> contactList = new ArrayList<>();
        if (!TextUtils.isEmpty(type)) {
            String[] contacts = type.split(",");
            for (String c : contacts) {
                if (isContact(context, c, url)) {
                    contactList.add(c);
                }
            }
        }
        return contactList;
    }

    /**
     * 判断是否为有效的客服
     */
    private boolean isContact(Context context, String type, String url) {
        // Each accepted code needs its own backing value: "1" needs the chat-service config, "2"
        // needs url and "8" needs the alternate chat-service config, each non-empty; any other
        // code is rejected.
        return ("1".equals(type) && !TextUtils.isEmpty(AppConfig.getInstance(context).getChatServiceConfig()))
                || ("2".equals(type) && !TextUtils.isEmpty(url))
                || ("8".equals(type) && !TextUtils.isEmpty(AppConfig.getInstance(context).getAltChatServiceConfig()));
    }
}
