/*
 * Builds a vertical stack of discount rows for a goods detail page from a list of
 * JPTemaiCouponBean. setData adds a title view when there is more than one entry, then one row per
 * non-null bean with a styled label, description text and divider lines between rows. Rows that
 * have something to open get an arrow and this view as click handler. onClick reads the bean back
 * from the row's tag and either opens its jump_url or shows a dialog listing bean.info, with the
 * adapter chosen by coupon_type.
 */
package com.pelvolin.ui.goodsdetail.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodsdetail.adapter.CouponQuanAdapter;
import com.pelvolin.ui.goodsdetail.adapter.ZengpingAdapter;
import com.pelvolin.ui.goodsdetail.bean.IconStyle;
import com.pelvolin.ui.goodsdetail.bean.JPTemaiCouponBean;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.util.Utils;
import com.base.ib.view.CustomDialog;

import java.util.List;

/**
 * <p>
 * 商品详情页--优惠券view
 * 当有多个优惠的时候，显示“优惠”label
 */
public class CouponDetailInfoView extends LinearLayout implements View.OnClickListener {

    /**
     * Only passed to the click statistics events; it stays null unless setGoods_id is called.
     */
    private String goods_id;

    public CouponDetailInfoView(Context context) {
        super(context);
        init();
    }

    public CouponDetailInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CouponDetailInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All three constructors route here, so every instance stacks its rows vertically.
     */
    private void init(){

        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * 设置优惠的信息.
     */
    public void setData(List<JPTemaiCouponBean> list){

        // Views are appended without removing existing children, so a second call adds duplicate
        // rows. The list must be non-null.
        if(list.size() > 1){
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view = inflater.inflate(R.layout.coupon_title_layout, null);
            addView(view);
        }

        for(int i = 0; i < list.size(); i++){

            JPTemaiCouponBean bean = list.get(i);
            if(null != bean){
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View itemView = inflater.inflate(R.layout.coupon_item_layout, null);
                TextView mIcon = (TextView)itemView.findViewById(R.id.coupon_icon);
                TextView mInfo = (TextView)itemView.findViewById(R.id.coupon_info);
                ImageView mArray = (ImageView) itemView.findViewById(R.id.array);

                setIcon(mIcon, bean.icon);
                // desc is preferred; content is shown when desc is null or empty.
                mInfo.setText(TextUtils.isEmpty(bean.desc) ? bean.content : bean.desc);
                // Ellipsizing is turned off and the text made multi-line, so the full text is
                // shown.
                mInfo.setEllipsize(null);// 展开
                mInfo.setSingleLine(false);

                // A row is clickable only for type 10 with a non-empty jump_url, or type 8 with a
                // non-empty info list. A type 8 bean whose coupon_type is not 1, 2 or 3 still gets
                // an arrow, but clicking does nothing.
                if ((bean.type == 10 && !TextUtils.isEmpty(bean.jump_url)) || (bean.type == 8 && bean.info != null && bean.info.size() != 0)) {
                    mArray.setVisibility(VISIBLE);
                    // The bean is stored in the tag so onClick can recover it from the clicked
                    // row.
                    itemView.setTag(bean);
                    itemView.setOnClickListener(this);
                } else {
                    mArray.setVisibility(INVISIBLE);
                }

                addView(itemView);
                // The check uses the list index, so a null last entry still leaves a divider after
                // the preceding row.
                if(i != list.size() - 1){
                    View line = new View(getContext());
                    line.setBackgroundResource(R.color.common_line);
                    addView(line);
                    // addView gave the line default LinearLayout params, which extend
                    // MarginLayoutParams, so the cast holds. The line is then sized as a 0.67dp
                    // hairline with a 12dp bottom gap and an 8dp right inset.
                    MarginLayoutParams lp = (MarginLayoutParams)line.getLayoutParams();
                    lp.bottomMargin = Utils.getInstance().dip2px(getContext(), 12);
                    lp.height = Utils.getInstance().dip2px(getContext(), 0.67f);
                    lp.rightMargin = Utils.getInstance().dip2px(getContext(), 8);
                    line.setLayoutParams(lp);
                }
            }
        }
    }

    private void setIcon(TextView iconView, IconStyle iconStyle) {
        // A null style leaves the inflated label unchanged.
        if (null != iconStyle) {
            if(!TextUtils.isEmpty(iconStyle.text_color)){
                iconView.setTextColor(getColorDecode(iconStyle.text_color));
            }
            iconView.setText(iconStyle.text);

            if (!TextUtils.isEmpty(iconStyle.border_color)) {
                int len = Utils.getInstance().dip2px(getContext(), 0.67f);
                int strokeColor = getColorDecode(iconStyle.border_color);
                int fillColor = getContext().getResources().getColor(R.color.white);
                GradientDrawable gd = new GradientDrawable();
                gd.setColor(fillColor);
                gd.setStroke(len, strokeColor);
                // Below JELLY_BEAN the border is dropped and only the white fill is applied.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    iconView.setBackground(gd);
                } else {
                    iconView.setBackgroundColor(fillColor);
                }
            }
            // bg_color is applied after the border, so when both are present the plain background
            // replaces the bordered drawable.
            if (!TextUtils.isEmpty(iconStyle.bg_color)) {
                iconView.setBackgroundColor(getColorDecode(iconStyle.bg_color));
            }

        }
    }

    private int getColorDecode(String color) {
        // "0x"-prefixed values become opaque hex, e.g. "0x1A2B3C" becomes "#ff1A2B3C". Other
        // strings go straight to Color.parseColor, which throws on an unknown format.
        if (color.startsWith("0x")) {
            color = color.replace("0x", "#ff");
            return Color.parseColor(color);
        } else {
            return Color.parseColor(color);
        }
    }

    @Override
    public void onClick(View v) {
        JPTemaiCouponBean bean = (JPTemaiCouponBean)v.getTag();
        if (null != bean) {
            // Type 10 opens the URL; every other type is routed by coupon_type.
            if(bean.type == 10){
                //通用跳转
                clickYiKouJiaView(bean);
            } else {
                if (bean.coupon_type == 1) {
                    //赠品券
                    showCouponZengpingDialog(bean);
                } else if (bean.coupon_type == 3 || bean.coupon_type == 2) {
                    //"满N减X"券和"打折"券
                    showCouponQuanDialog(bean);
                }
            }
        }
    }
    /**
     * 跳转到一口价
     */
    private void clickYiKouJiaView(JPTemaiCouponBean bean) {
        Controller.startActivityFromUri(bean.jump_url);
    }

    /**
     * 显示优惠券信息对话框.
     */
    private void showCouponQuanDialog(JPTemaiCouponBean bean){
        if(null != bean){
            if(null != bean.info && bean.info.size() != 0){
                // Both dialog methods log this same event name with goods_id.
                StatisticAgent.onEvent("click_temai_discount_manjain",goods_id);
                ListView mListView = new ListView(getContext());
                mListView.setFadingEdgeLength(0);
                mListView.setDivider(null);
                mListView.setCacheColorHint(getResources().getColor(R.color.white));
                CouponQuanAdapter adapter = new CouponQuanAdapter(getContext());
                mListView.setAdapter(adapter);
                adapter.setData(bean.info);
                CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
                builder.setCancelable(true);
                builder.setView(mListView);
                builder.setTitle(getResources().getString(R.string.coupon_quan));
                Dialog dialog = builder.create();
                dialog.show();
                // With more than 3 entries the window keeps wrap-content width (-2) and gets a
                // fixed 320dp height.
                if(bean.info.size() > 3){
                    dialog.getWindow().setLayout(-2, Utils.getInstance().dip2px(getContext(), 320));
                }
            }
        }
    }

    /**
     * 显示赠品券信息对话框.
     */
    private void showCouponZengpingDialog(JPTemaiCouponBean bean){
        if(null != bean){
            if(null != bean.info && bean.info.size() != 0){
                StatisticAgent.onEvent("click_temai_discount_manjain",goods_id);
                ListView mListView = new ListView(getContext());
                mListView.setFadingEdgeLength(0);
                mListView.setDivider(null);
                mListView.setCacheColorHint(getResources().getColor(R.color.white));
                ZengpingAdapter adapter = new ZengpingAdapter(getContext());
                mListView.setAdapter(adapter);
                adapter.setData(bean.info);
                CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
                builder.setCancelable(true);
                builder.setView(mListView);
                builder.setTitle(getResources().getString(R.string.coupon_zengping));
                Dialog dialog = builder.create();
                dialog.show();
                // The gift dialog uses a lower threshold, more than 2 entries, and a fixed 310dp
                // height.
                if(bean.info.size() > 2){
                    dialog.getWindow().setLayout(-2, Utils.getInstance().dip2px(getContext(), 310));
                }
            }
        }
    }
    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }
}
