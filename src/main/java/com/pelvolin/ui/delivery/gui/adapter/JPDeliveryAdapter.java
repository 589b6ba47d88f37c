/*
 * Builds the delivery-tracking list for one order from a single JPLogisticsBean: position 0 is a
 * header row with the goods image, item count, progress status, carrier details and help actions,
 * and each later position shows one tracking message. getCount adds one row for the header,
 * getItemViewType sends position 0 to type 0 and the rest to type 1, and getView inflates or
 * reuses the matching holder before filling it. Header values are coloured by setupText from
 * character index 5 onward, and phone numbers open dialogs that either dial or copy to the
 * clipboard. orderNo is only passed as a label to statistics events.
 */
package com.pelvolin.ui.delivery.gui.adapter;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.ToastUtil;
import com.base.ib.view.CustomDialog;
import com.pelvolin.ui.R;
import com.pelvolin.ui.delivery.bean.JPLogisticsBean;
import com.pelvolin.sell.bean.JPLogisticsMsgBean;
import com.pelvolin.ui.delivery.view.SellDeliveryMsgView;

import java.util.Map;

/**
 * The adapter reads all its data from the bean on every bind, so the bean must hold its messages
 * before the list asks for rows.
 */
public class JPDeliveryAdapter extends BaseAdapter {

    Context mContext;
    JPLogisticsBean bean;
    /**
     * Written by getCount on every call and not read anywhere else in this class.
     */
    int mCount = 0;
    String info;
    /**
     * Used only as the label for the statistics events logged from the not-received dialog.
     */
    private String orderNo;

    public JPDeliveryAdapter(Context mContext, JPLogisticsBean bean, String info, String orderNo) {
        this.mContext = mContext;
        this.bean = bean;
        this.info = info;
        this.orderNo = orderNo;
    }

    @Override
    public int getCount() {
        // A null or empty message list still yields one row so the header always appears; with
        // three messages the count is 4.
        if (bean.getMsgs() == null || bean.getMsgs().isEmpty())
            mCount = 1;
        else
            mCount = bean.getMsgs().size() + 1;
        return mCount;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not a data object; callers needing data must go through the
        // bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Position 0 is type 0 (header); every later position is type 1 (message).
        int type = getItemViewType(position);
        if (type == 0) {
            ChildViewHolder holder;
            if (convertView == null) {
                // Inflating without a parent means the layout root's own layout parameters are not
                // applied.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.sell_deliver_item_child, null);
                holder = new ChildViewHolder();
                holder.goodsImage = (ImageView) convertView.findViewById(R.id.order_list_goods_img);
                holder.goodNum = (TextView) convertView.findViewById(R.id.sell_goods_num);
                holder.logistics_progress = (TextView) convertView.findViewById(R.id.logistics_progress);
                holder.logistics_company = (TextView) convertView.findViewById(R.id.logistics_company);
                holder.logistics_no = (TextView) convertView.findViewById(R.id.logistics_no);
                holder.sell_order_no_copy = (TextView) convertView.findViewById(R.id.sell_order_no_copy);
                holder.logistics_tel = (TextView) convertView.findViewById(R.id.logistics_tel);
                holder.defaultTrace = (TextView) convertView.findViewById(R.id.defaultTrace);
                holder.tipsLayout = (LinearLayout) convertView.findViewById(R.id.sell_deliver_tips_layout);
                holder.sell_deliver_tips_txt = (TextView) convertView.findViewById(R.id.sell_deliver_tips_txt);
                holder.sell_deliver_notreceived = (TextView) convertView.findViewById(R.id.sell_deliver_notreceived);
                // The holder is stored as the tag so a reused view skips the findViewById lookups.
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            // The header is refilled on every bind because a recycled view may still show earlier
            // state.
            setupViews(holder);
        } else if (type == 1) {
            SellDeliveryMsgHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.sell_deliver_item_content, null);
                holder = new SellDeliveryMsgHolder();
                holder.sell_delivery_msg_view = (SellDeliveryMsgView) convertView.findViewById(R.id.sell_delivery_msg_view);
                convertView.setTag(holder);
            } else {
                holder = (SellDeliveryMsgHolder) convertView.getTag();
            }

            // Subtracting one skips the header row, so position 1 reads message index 0.
            JPLogisticsMsgBean msgBean = bean.getMsgs().get(position - 1);
            holder.sell_delivery_msg_view.setupViews(msgBean);

            // Only the first message row gets the red point, app-coloured content and a visible
            // top line; the else branch resets all four properties because message views are
            // recycled.
            if (position == 1){
                holder.sell_delivery_msg_view.sellDeliveryIndicationView.iv_point_white.setImageResource(R.drawable.sell_icon_wuliu_red);
                holder.sell_delivery_msg_view.content.setTextColor(mContext.getResources().getColor(R.color.common_app));
                holder.sell_delivery_msg_view.time.setTextColor(mContext.getResources().getColor(R.color.common_grey_33));
                holder.sell_delivery_msg_view.sellDeliveryIndicationView.top_line.setVisibility(View.VISIBLE);
            }else{
                holder.sell_delivery_msg_view.sellDeliveryIndicationView.iv_point_white.setImageResource(R.drawable.sell_icon_wuliu_white);
                holder.sell_delivery_msg_view.sellDeliveryIndicationView.top_line.setVisibility(View.GONE);
                holder.sell_delivery_msg_view.content.setTextColor(mContext.getResources().getColor(R.color.common_grey_33));
                holder.sell_delivery_msg_view.time.setTextColor(mContext.getResources().getColor(R.color.common_grey_33));
            }

            // The last message row sits at position size(), e.g. with 3 messages position 3 shows
            // the bottom line and positions 1 and 2 hide it.
            if (position == bean.getMsgs().size())
                holder.sell_delivery_msg_view.bottom_line.setVisibility(View.VISIBLE);
            else
                holder.sell_delivery_msg_view.bottom_line.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void setupViews(ChildViewHolder holder) {

        GlideImageManager.getInstance().loadImage(mContext, bean.getImage(), 0, holder.goodsImage);
        StringBuffer buffer = new StringBuffer();
        // The goods count is followed by a fixed Chinese suffix meaning "items".
        buffer.append(String.valueOf(bean.getGoodsCount())).append("件商品");
        holder.goodNum.setText(buffer.toString());

        // status_data must be non-null, and its "status_value" and "status_type" entries must be
        // strings or absent, since they are cast before use.
        Map status_data = bean.getStatus_data();
        if (!TextUtils.isEmpty((CharSequence) status_data.get("status_value"))) {
            // setupText colours from index 5, so the formatted text must be at least five
            // characters long or setSpan throws.
            String txt = String.format(mContext.getString(R.string.sell_logistics_progress), status_data.get("status_value"));
            setupText(holder.logistics_progress, txt, 5, mContext.getResources().getColor(R.color.common_grey_33));
        } else {
            // Without a status value only the plain label is shown, with no coloured span.
            holder.logistics_progress.setText("物流进度：");
        }

        //温馨提示
        if (!TextUtils.isEmpty(bean.getTips())){
            // The tips block is made visible only when tips text exists.
            holder.tipsLayout.setVisibility(View.VISIBLE);
            holder.sell_deliver_tips_txt.setText(bean.getTips());
        }

        //没收到货
        if ((bean.getIsShowBtn() == 1) && !TextUtils.isEmpty(bean.getDialogTips())) {
            // The not-received button appears only when isShowBtn is exactly 1 and there is dialog
            // text to show in the popup.
            holder.sell_deliver_notreceived.setVisibility(View.VISIBLE);
            holder.sell_deliver_notreceived.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is logged before the dialog is built, so it counts even if the
                    // user then cancels.
                    StatistFacade.logEventWithLabel("click_temai_logisticsdetails_noreceipt", orderNo);
                    CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                    builder.setCancelable(false)
                            .setMessage(bean.getDialogTips())
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton(bean.getTelBtnTxt(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // ACTION_DIAL only opens the dialer with the number filled
                                        // in; any exception from startActivity is swallowed and
                                        // the consult event on the next line is still logged.
                                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bean.getTel()));
                                        mContext.startActivity(intent);
                                    } catch (Exception e) {
                                    }
                                    StatistFacade.logEventWithLabel("click_temai_logisticsdetails_noreceipt_consult", orderNo);
                                }
                            });

                    CustomDialog dialog = builder.create();
                    // Applied after create, so it acts on the built dialog and a touch outside
                    // closes it.
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }
            });
        }

        // A status_type of "1" hides the carrier, phone, waybill and copy rows; any other value,
        // or none, shows the carrier block.
        if (!TextUtils.isEmpty((CharSequence) status_data.get("status_type")) && ((String) status_data.get("status_type")).equals("1")) {
            holder.logistics_company.setVisibility(View.GONE);
            holder.logistics_tel.setVisibility(View.GONE);
            holder.logistics_no.setVisibility(View.GONE);
            holder.sell_order_no_copy.setVisibility(View.GONE);
        } else {
            // These rows are set visible explicitly because a recycled header may have had them
            // hidden by a status_type of "1".
            holder.logistics_company.setVisibility(View.VISIBLE);
            holder.logistics_tel.setVisibility(View.VISIBLE);
            holder.logistics_no.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(bean.getCompanyname())) {
                String txt = String.format(mContext.getString(R.string.sell_logistics_company), bean.getCompanyname());
                setupText(holder.logistics_company, txt, 5, mContext.getResources().getColor(R.color.common_grey_33));
            } else {
                holder.logistics_company.setText("物流公司：");
            }
            if (!TextUtils.isEmpty(bean.getExpress_no())) {
                String txt = String.format(mContext.getString(R.string.sell_logistics_no), bean.getExpress_no());
                setupText(holder.logistics_no, txt, 5, mContext.getResources().getColor(R.color.common_grey_33));
                // The copy button is shown only when there is a waybill number to copy.
                holder.sell_order_no_copy.setVisibility(View.VISIBLE);
                holder.sell_order_no_copy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the android.text ClipboardManager, whose setText stores the number
                        // as plain text.
                        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(bean.getExpress_no());
                        ToastUtil.showShortToast("复制成功");
                    }
                });
            } else {
                holder.logistics_no.setText("运单编号：");
                holder.sell_order_no_copy.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(bean.getComcontact())) {
                String txt = String.format(mContext.getString(R.string.sell_logistics_tel), bean.getComcontact());
                // The phone value uses its own colour resource instead of the grey used by the
                // other header values.
                setupText(holder.logistics_tel, txt, 5, mContext.getResources().getColor(R.color.sell_logistics_tel_color));
                holder.logistics_tel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTelDialog(bean.getComcontact());
                    }
                });
            } else {
                holder.logistics_tel.setText("查询电话：");
            }

            // The placeholder trace matches getCount's single-row case: it shows only when there
            // are no message rows.
            if (bean.getMsgs() == null || bean.getMsgs().isEmpty()) {
                holder.defaultTrace.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(bean.getDefaultTrace())) {
                    holder.defaultTrace.setText(bean.getDefaultTrace());
                } else {
                    // Falls back to fixed text meaning "no tracking records yet" when the bean
                    // carries no default trace.
                    holder.defaultTrace.setText("暂时没有跟踪记录");
                }
            } else {
                holder.defaultTrace.setVisibility(View.GONE);
            }
        }

    }


    /**
     * Holds the single custom view that renders one tracking message.
     */
    class SellDeliveryMsgHolder {
        SellDeliveryMsgView sell_delivery_msg_view;
    }

    /**
     * Caches the header views found once at inflation so rebinding only sets their content.
     */
    private class ChildViewHolder {
        private ImageView goodsImage;//商品图片
        private TextView goodNum;//商品数量
        private TextView logistics_progress;//物流进度
        private TextView logistics_company;//物流公司
        private TextView logistics_no;//运单号
        /**
         * Button that copies the waybill number; shown only when one exists.
         */
        private TextView sell_order_no_copy;
        private TextView logistics_tel;//联系电话
        /**
         * Placeholder text shown when the message list is empty.
         */
        private TextView defaultTrace;
        /**
         * Container for the tips text; shown only when tips are present.
         */
        private LinearLayout tipsLayout;
        private TextView sell_deliver_tips_txt;
        /**
         * Button that opens the not-received dialog with a dial action.
         */
        private TextView sell_deliver_notreceived;
    }

    /**
     * Reuses the document-upload dialog layout and relabels its two buttons as "dial phone" and
     * "copy phone".
     */
    public void showTelDialog(final String tel) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setCancelable(false);
        View view = LayoutInflater.from(mContext).inflate(R.layout.sell_upload_documents_dailog, null);
        ((TextView) view.findViewById(R.id.gallery)).setText("拨打电话");
        ((TextView) view.findViewById(R.id.photograph)).setText("复制电话");
        builder.setContentView(view);
        builder.setCustomStyle(true);
        // The dialog is created before the listeners are attached so each click handler can
        // dismiss it through the final reference.
        final Dialog dialog = builder.create();
        view.findViewById(R.id.gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the dialer starts, so it does not remain on
                // screen when the user comes back.
                dialog.dismiss();
                // Only ActivityNotFoundException is caught here, unlike the not-received dialog,
                // which catches every Exception.
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ;
                }
            }
        });
        view.findViewById(R.id.photograph).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the raw number passed in, not the formatted label text.
                cmb.setText(tel);
                ToastUtil.showShortToast("复制成功");
            }
        });
        dialog.show();
    }

    @Override
    public int getItemViewType(int position) {
        return getMItemViewType(position);
    }

    /**
     * Any position of zero or below maps to the header type; every positive position maps to a
     * message.
     */
    public int getMItemViewType(int position) {
        if (position <= 0)
            return 0;
        else
            return 1;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values returned by getMItemViewType so the list keeps separate
        // recycle pools and getView's tag casts hold.
        return 2;
    }

    /**
     * @param textView
     * @param s        the CharSequnce to set in textview
     * @param begin    the begin of the string who will be set color
     * @param color    the color want to set in the text view
     */
    public void setupText(TextView textView, String s, int begin, int color) {
        // Empty text or a null view leaves the view unchanged.
        if (TextUtils.isEmpty(s)) return;
        if (textView == null) return;
        SpannableString ss = new SpannableString(s);
        ForegroundColorSpan bold = new ForegroundColorSpan(color);
        // Colours from begin to the end of the string; for a 12-character string with begin 5,
        // characters 5 through 11 take the colour and the first five keep the view's default.
        ss.setSpan(bold, begin, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
    }
}
