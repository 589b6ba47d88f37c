/*
 * Renders the message block of an after-sales refund detail from one refund-info bean. setupViews
 * stores the bean and a presenter, clears old children and calls initView. initView inflates a
 * fresh layout, fills in the description, seller contact, logistics, modify-refund link and up to
 * three action buttons, then adds the layout to this view. Every clickable view gets an
 * AftersalesOprateBean tag before its listener, and the single onClick reads that tag's action key
 * to pick a presenter call, passing the stored bean. A long press on the seller contact opens a
 * dialog that copies the contact details to the clipboard.
 */
package com.pelvolin.aftersales.detail.view;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;
import com.base.http.utils.ToastUtil;
import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.apply.bean.AftersalesModifyInfoBean;
import com.pelvolin.aftersales.common.view.dialog.AftersalesDialog;
import com.pelvolin.aftersales.common.view.dialog.AftersalesDialogInterface;
import com.pelvolin.aftersales.delivery.bean.AftersalesDeliveryBean;
import com.pelvolin.aftersales.delivery.bean.AftersalesDeliveryMsgBean;
import com.pelvolin.aftersales.detail.bean.AftersalesDescBean;
import com.pelvolin.aftersales.detail.bean.AftersalesOprateBean;
import com.pelvolin.aftersales.detail.bean.AftersalesRefundInfoBean;
import com.pelvolin.aftersales.detail.manager.AftersalesRefundInfoManager;
import com.pelvolin.aftersales.detail.manager.RefundInfoPresenter;

import java.util.List;

public class AftersalesMsgView extends LinearLayout implements View.OnClickListener{

    /**
     * Layout inflated by the latest initView; initButtons looks its buttons up here, so initView
     * must assign it before calling initButtons.
     */
    private View mView;
    /**
     * Bean read by initView, the click handler and every presenter call; it is assigned only in
     * setupViews.
     */
    private AftersalesRefundInfoBean rib;
    private RefundInfoPresenter presenter;

    public AftersalesMsgView(Context context) {
        super(context);
    }

    public AftersalesMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupViews(AftersalesRefundInfoBean rib, RefundInfoPresenter presenter) {
        this.rib = rib;
        this.presenter = presenter;

        // Clearing first means a repeated setup replaces the previous inflated layout instead of
        // stacking a second copy below it.
        removeAllViews();
        initView();
    }
    
    /**
     * Reads rib throughout, so setupViews must have stored the bean before this runs; each call
     * inflates a new layout and adds it without removing the old one itself.
     */
    public void initView(){
        mView = View.inflate(getContext(), R.layout.aftersales_audit, null);
        TextView topTextView = ((TextView) mView.findViewById(R.id.con_title));
        TextView txtView = ((TextView) mView.findViewById(R.id.txt));

        // Both description lines start hidden and are shown only when their text is present, so a
        // null description bean leaves both hidden.
        topTextView.setVisibility(View.GONE);
        // 第一句话 + 第二句话
        AftersalesDescBean dsb = rib.getDescBean();
        txtView.setVisibility(View.GONE);

        if (dsb != null) {
            String topText = dsb.getDesc();
            if (!TextUtils.isEmpty(topText)) {
                // The description is parsed as HTML, so markup in it is rendered rather than shown
                // as raw text.
                topTextView.setText(Html.fromHtml(topText));
                topTextView.setVisibility(View.VISIBLE);
            }
            String txt = dsb.getTxt();
            // formatText also handles the hide case, so an empty or null txt keeps this line
            // hidden.
            formatText(txt, txtView);
        }
        
        //修改退款
        TextView updateRefundView = (TextView) mView.findViewById(R.id.update_refund);
        LinearLayout contactLayout = (LinearLayout) mView.findViewById(R.id.refund_info_contact);

        TextView sellAddressView = (TextView) mView.findViewById(R.id.sell_address);
        TextView sellReceiveView = (TextView) mView.findViewById(R.id.sell_receive);
        TextView sellTelView = (TextView) mView.findViewById(R.id.sell_tel);
        
        //商家联系方式（退货地址不为空才显示）
        String sellerAdress = rib.getSeller_adress();
        // The whole contact block depends on the address alone; a missing name or phone just
        // leaves that text view with its layout text.
        if (!TextUtils.isEmpty(sellerAdress)) {
            contactLayout.setVisibility(View.VISIBLE);
            
            sellAddressView.setText(sellerAdress);
            if (!TextUtils.isEmpty(rib.getSeller_name())) {
                sellReceiveView.setText(rib.getSeller_name());
            }
            if (!TextUtils.isEmpty(rib.getSeller_phone())) {
                sellTelView.setText(rib.getSeller_phone());
            }
            
            contactLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showSellLogisticsDialog(rib);
                    // Returning true consumes the long press, so no ordinary click is delivered
                    // after it.
                    return true;
                }
            });
            
        } else {
            contactLayout.setVisibility(View.GONE);
        }

        //物流信息（isQuickShow为1时才显示）
        setupLogisticsViews(mView, rib.getExpress());
        
        //修改退款信息
        AftersalesModifyInfoBean amib = rib.getAmib();
        // Shown unless the bean is null, the label is empty, or the flag is exactly "0"; a null
        // flag still shows the link, unlike the action buttons, which need "1".
        if (amib != null && !TextUtils.isEmpty(amib.getBtnTxt()) && !"0".equals(amib.getIsShowBtn())) {
            updateRefundView.setVisibility(View.VISIBLE);
            
            updateRefundView.setText(amib.getBtnTxt());
            // The tag is built with the same key that onClick's update_refund branch matches, so
            // this view is routed through the shared handler.
            updateRefundView.setTag(new AftersalesOprateBean("update_refund"));
            updateRefundView.setOnClickListener(this);
            
        } else {
            updateRefundView.setVisibility(View.GONE);
        }

        //按钮
        initButtons();
        
        addView(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    
    private void setupLogisticsViews(View view, AftersalesDeliveryBean deliv) {
        LinearLayout express_infoView = (LinearLayout) view.findViewById(R.id.refund_info_logistics);
        // Only the flag value "1" shows the logistics block; a null delivery bean or any other
        // flag value hides it.
        if (deliv != null && "1".equals(deliv.getIsQuickShow())) {
            express_infoView.setVisibility(View.VISIBLE);
            TextView express_infoTitle = (TextView) view.findViewById(R.id.aftersales_refund_info_title);
            String title = deliv.getQuickShowTitle();
            if (!TextUtils.isEmpty(title)) {
                express_infoTitle.setText(title);
            }
            TextView express_infoCompanyView = (TextView) view.findViewById(R.id.logistics_company);
            String company = deliv.getCompanyname();
            if (!TextUtils.isEmpty(company)) {
                express_infoCompanyView.setText(company);
            }
            
            TextView express_infoNoView = (TextView) view.findViewById(R.id.logistics_no);
            String expressNo = deliv.getExpress_no();
            if (!TextUtils.isEmpty(expressNo)) {
                express_infoNoView.setText(expressNo);
            }
            
            TextView express_infoContextView = (TextView) view.findViewById(R.id.logistics_context);
            TextView express_infoTimeView = (TextView) view.findViewById(R.id.logistics_time);
            
            List<AftersalesDeliveryMsgBean> msgs = deliv.getMsgs();
            if (!MiscUtils.isEmpty(msgs)) {
                // Only the first message in the list is displayed; an empty context or time leaves
                // that view's existing text unchanged.
                AftersalesDeliveryMsgBean lastMsgBean = msgs.get(0);
                if (lastMsgBean != null) {
                    if (!TextUtils.isEmpty(lastMsgBean.getContext())) {
                        express_infoContextView.setText(lastMsgBean.getContext());
                    }
                    if (!TextUtils.isEmpty(lastMsgBean.getTime())) {
                        express_infoTimeView.setText(lastMsgBean.getTime());
                    }
                }
            }
            
        } else {
            express_infoView.setVisibility(View.GONE);
        }
    }
    
    private void initButtons() {
        // All three slots start hidden, so only the slots filled by builderButton below become
        // visible.
        TextView btn1 = (TextView) mView.findViewById(R.id.btn1);
        btn1.setVisibility(View.GONE);
        TextView btn2 = (TextView) mView.findViewById(R.id.btn2);
        btn2.setVisibility(View.GONE);
        TextView btn3 = (TextView) mView.findViewById(R.id.btn3);
        btn3.setVisibility(View.GONE);
        List<AftersalesOprateBean> obs = rib.getObs();
        if (obs != null && !obs.isEmpty()) {
            // The slot follows the list index, not the count of shown buttons: for [null, cancel,
            // urgeProcess] with both shown, btn1 stays hidden, btn2 gets cancel and btn3
            // urgeProcess; entries past index 2 are never shown.
            for (int i = 0; i < obs.size(); i++) {
                AftersalesOprateBean ob = obs.get(i);
                if (ob == null || TextUtils.isEmpty(ob.getBtn()) || TextUtils.isEmpty(ob.getBtnTxt())) {
                    continue;
                }
                
                boolean isSupportAction = AftersalesRefundInfoManager.isSupportBtnTag(ob.getBtn());
                String isShow = ob.getIsShowBtn();
                // Needs both an action key accepted by AftersalesRefundInfoManager and a show flag
                // of exactly "1"; a null flag hides the button.
                if (isSupportAction && "1".equals(isShow)) {
                    if (i == 0) {
                        builderButton(btn1, ob);
                    } else if (i == 1) {
                        builderButton(btn2, ob);
                    } else if (i == 2) {
                        builderButton(btn3, ob);
                    }
                }
            }
        }
    }
    
    private void builderButton(TextView btn, AftersalesOprateBean ob) {
        btn.setText(ob.getBtnTxt());
        // The tag carries the whole bean so onClick can read the action key along with its entry,
        // URL, message and other fields.
        btn.setTag(ob);
        btn.setOnClickListener(this);
        btn.setVisibility(View.VISIBLE);
        // Three styles: app-colored text and stroke for inputDeliv, alert, goPay and h5Jump; a
        // darker stroke for pickUpToDoor; grey for every other action.
        if ("inputDeliv".equals(ob.getBtn()) || "alert".equals(ob.getBtn())
                || "goPay".equals(ob.getBtn()) || "h5Jump".equals(ob.getBtn())) {
            btn.setTextColor(getContext().getResources().getColor(R.color.common_appcolor_text));
            btn.setBackgroundResource(R.drawable.common_appstroke_transbg_btn);
        } else if ("pickUpToDoor".equals(ob.getBtn())) {
            btn.setBackgroundResource(R.drawable.common_33stroke_transbg_btn);
            btn.setTextColor(getContext().getResources().getColor(R.color.black_des));
        } else {
            btn.setBackgroundResource(R.drawable.common_99stroke_transbg_btn);
            btn.setTextColor(getContext().getResources().getColor(R.color.common_99color_text));
        }
    }

    /**
     * Non-empty content is set and shown; null or empty content hides the view and leaves its text
     * as it was.
     */
    public void setupTextViews(String content, TextView textView) {
        if (!TextUtils.isEmpty(content)) {
            textView.setText(content);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Null or empty text hides the view; otherwise the text is passed through
     * MiscUtils.buildHighlightedText before being shown.
     */
    public void formatText(String originalText, TextView txtView) {
        if (TextUtils.isEmpty(originalText)) {
            txtView.setVisibility(View.GONE);
        } else {
            txtView.setText(MiscUtils.buildHighlightedText(getContext(), originalText));
            txtView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示商家信息弹框
     */
    public void showSellLogisticsDialog(final AftersalesRefundInfoBean rib) {
        // Confirmation dialog in which the left button dismisses and copies, and the right button
        // only dismisses.
        AftersalesDialog.Builder itemDialog = new AftersalesDialog.Builder(getContext());
        String message = "确定复制退货地址、收件人和电话吗？";
        itemDialog.setMessage(message);

        itemDialog.setLeftButton("复制", new AftersalesDialogInterface.OnClickListener() {
            @Override
            public void onClick(AftersalesDialog dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                String phone = rib.getSeller_phone();
                String sname = rib.getSeller_name();
                String saddress = rib.getSeller_adress();

                // Present parts are joined by "\r" in address, name, phone order; e.g. address
                // "A", empty name and phone "1" give "退货地址：A\r电话：1", and an empty address makes
                // the text start with "\r".
                StringBuffer values = new StringBuffer();
                if (!TextUtils.isEmpty(saddress)) {
                    values.append("退货地址：").append(saddress);
                }
                if (!TextUtils.isEmpty(sname)) {
                    values.append("\r").append("收件人：").append(sname);
                }
                if (!TextUtils.isEmpty(phone)) {
                    values.append("\r").append("电话：").append(phone);
                }

                // The clipboard service is fetched through the application context rather than
                // this view's context.
                ClipboardManager clip = (ClipboardManager) getContext().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setText(values.toString());
                
                ToastUtil.showToast("复制成功");
            }
        });

        itemDialog.setRightButton("取消", new AftersalesDialogInterface.OnClickListener() {
            @Override
            public void onClick(AftersalesDialog dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        
        itemDialog.create().show();
    }

    @Override
    public void onClick(View view) {
        // Every view wired to this handler in this class gets an AftersalesOprateBean tag before
        // its listener is set.
        AftersalesOprateBean ob = (AftersalesOprateBean) view.getTag();
        String action = ob.getBtn();
        // Each branch calls a different presenter method with only the fields that action needs;
        // an action key that matches no branch does nothing.
        if ("cancel".equals(action)) { //取消退款
            presenter.clickCancelRefund(rib);

        } else if ("urgeProcess".equals(action)) { //催促处理
            presenter.clickRefundUrgeprocess(rib);

        } else if ("moneyTrace".equals(action)) { //打款结果追踪
            presenter.clickMoneyTrace(rib);

        } else if ("delivView".equals(action)) { //查看物流
            presenter.clickDelivery(rib);

        } else if ("contactCusSer".equals(action)) { //联系客服
            // Contact, reapply and customer-service branches forward the entry and jump URL with
            // the bean; reapply also passes comParam.
            presenter.clickContact(ob.getEntry(), ob.getJumpUrl(), rib);

        } else if ("reapply".equals(action)) { //重新申请
            presenter.clickReapply(ob.getEntry(), ob.getJumpUrl(), ob.getComParam(), rib);

        } else if ("cusSerInter".equals(action)) { //客服介入
            presenter.clickRight(ob.getEntry(), ob.getJumpUrl(), rib);

        } else if ("inputDeliv".equals(action)) { //填写退货物流
            presenter.clickWritelivery(ob.getBoType(), rib);

        } else if ("h5Jump".equals(action)) { //H5Jump
            // Passes the bean's own tag field, not the view tag read above.
            presenter.clickH5Jump(ob.getTag(), ob.getJumpUrl(), rib);

        } else if ("cancelSample".equals(action)) { //取消检查
            // Passes its own action key along with the bean.
            presenter.clickCancelCheck(ob.getBtn(), rib);

        } else if ("update_refund".equals(action)) { //修改退款/退货信息
            presenter.clickUpdatelRefund(rib);

        } else if ("alert".equals(action)) { //警告弹窗
            // alert and goPay pass only the message or the URL, without the refund bean.
            presenter.clickAlert(ob.getMsg());
            
        } else if ("goPay".equals(action)) { //去支付
            presenter.clickGoPay(ob.getJumpUrl());

        } else if ("pickUpToDoor".equals(action)) { //上门取件
            presenter.clickPickup(rib);

        }
    }
}
