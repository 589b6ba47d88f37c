/*
 * Builds a vertical list of payment-method rows from MethodBean entries, each inflated from a
 * layout with logo, name, message and selection icon. initView clears earlier rows, the
 * type-to-row map and the discount flags, then adds rows in list order. Each row's clickable area
 * carries the method type and the bean as tags. The map of rows by type is stored as this view's
 * own tag. Methods whose has_discount is "1" set the matching public flag, which callers read
 * after initView.
 */
package com.pelvolin.ui.orderpay.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.orderpay.bean.MethodBean;
import com.pelvolin.ui.orderpay.manager.SellUtils;
import com.pelvolin.ui.pintuan.timer.PinTuanUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerPayMethodView extends LinearLayout {
    /**
     * Keyed by payment type; a later bean with the same type replaces the earlier entry in the
     * map, though both rows stay in the view.
     */
    Map<String, View> map = new HashMap<>();
    /**
     * Size of the last non-empty list; addPayMethodView uses it to decide whether hidden methods
     * may be hidden.
     */
    private int countPayList;
    /**
     * Whether choosing the type changes the price (its has_discount is "1"), so the order must be
     * reloaded: Alipay (6), WeChat (7), WeChat friend (10), UnionPay (11), CMB (14), the rest (H5).
     */
    public boolean isZfbRefesh;
    public boolean isWxRefesh;
    public boolean isWxFrendRefesh;
    public boolean isYlBRefesh;
    public boolean isZHRefesh;
    public boolean isH5Refesh;

    public CustomerPayMethodView(Context context) {
        super(context);
        this.setOrientation(VERTICAL);
    }

    public CustomerPayMethodView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(VERTICAL);

    }

    public void initView(List<MethodBean> data, OnClickListener listener, boolean isDefault) {
        // A null or empty list leaves the current rows, map and flags as they were.
        if (!MiscUtils.isEmpty(data)) {
            countPayList = data.size();
            removeAllViews();
            map.clear();
            isZfbRefesh = isWxRefesh = isWxFrendRefesh = isYlBRefesh = isZHRefesh = isH5Refesh = false;
            for (int i = 0; i < data.size(); i++) {
                if (i == 0) {
                    addPayMethodView(data.get(i), true, listener, isDefault, i);
                } else {
                    addPayMethodView(data.get(i), false, listener, isDefault, i);
                }
            }
        }
    }

    private void addPayMethodView(final MethodBean bean, boolean isFirst, OnClickListener listener, boolean isDefault, int i) {
        View payView;
        payView = LayoutInflater.from(getContext()).inflate(R.layout.sell_item_pay_method, null);
        LinearLayout payLayout = (LinearLayout) payView.findViewById(R.id.pay_method_layout);
        View line = payView.findViewById(R.id.line_method_bottom);
        // The first row hides its bottom divider line.
        if (isFirst) {
            line.setVisibility(View.GONE);
        }
        ImageView imageLogo = (ImageView) payView.findViewById(R.id.pay_logo);
        final ImageView paySelectedImage = (ImageView) payView.findViewById(R.id.pay_method_selected);
        final TextView text_name = (TextView) payView.findViewById(R.id.pay_name);
        TextView msgView = (TextView) payView.findViewById(R.id.payMsg);
        int resId = SellUtils.getDefaultDrawableResIdByPayType(bean.getType());
        payLayout.setTag(bean.getType());
        payLayout.setTag(R.id.tag_0, bean);
        if (!TextUtils.isEmpty(bean.getPic_url())) {
            // A remote logo loads with the type's default drawable as placeholder and error image;
            // without a URL the default drawable is shown directly.
            GlideImageManager.getInstance().loadImageSized(getContext(), bean.getPic_url(), resId, resId, imageLogo);
        } else {
            imageLogo.setImageResource(resId);
        }
        // Status 1002 greys the name and selection icon and attaches no listener, so the row
        // cannot be chosen.
        if (1002 == bean.getStatus()) {
            text_name.setTextColor(getResources().getColor(R.color.common_grey_bb));
            paySelectedImage.setImageResource(R.drawable.ic_commom_select_grey);
        } else {
            payLayout.setOnClickListener(listener);
        }
        if (!TextUtils.isEmpty(bean.getName())) {
            text_name.setText(bean.getName());
        }
        if (!TextUtils.isEmpty(bean.getMsg())) {
            // Messages with msg_type "2" get the red style from PinTuanUtils, and any other
            // message is grey; the text is set in both cases.
            if ("2".equals(bean.getMsg_type())) {
                // type=2 是拼团
                PinTuanUtils.applyStyle(msgView, bean.getMsg(), "#ff464e", "", "#ff464e", -1);
            } else {
                // 普通的msg文案，给默认颜色
                msgView.setTextColor(getResources().getColor(R.color.common_grey_bb));
            }
            msgView.setText(bean.getMsg());
        }
        // 切量支付工具隐藏，Hidden = 1 的支付方式为隐藏方式，如果超过一个，默认显示第一个
        if (isDefault && countPayList > 1 && "1".equals(bean.getIs_hidden()) && i != 0) {
            payView.setVisibility(View.GONE);
            payView.setTag("is_hidden");
        }
        map.put(bean.getType(), payView);
        // Set again after every row, so the tag always holds the same map instance with all rows
        // added so far.
        this.setTag(map);
        if ("1".equals(bean.getHas_discount())) {
            String type = bean.getType();
            if ("6".equals(type)) {
                isZfbRefesh = true;
            } else if ("7".equals(type)) {
                isWxRefesh = true;
            } else if ("10".equals(type)) {
                isWxFrendRefesh = true;
            } else if ("11".equals(type)) {
                isYlBRefesh = true;
            } else if ("14".equals(type)) {
                isZHRefesh = true;
            } else {
                isH5Refesh = true;
            }
        }

        addView(payView);
    }
}
