/*
 * Lists coupon rows vertically and rebuilds them from the given list on each setCoupons call. Each
 * row is inflated from a layout and given an icon and a description ellipsized to the width left
 * after margins and icon. The first row can also get an info icon whose tap opens a dialog showing
 * the tip. hasCoupons reports whether any row was added.
 */
package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.view.CustomDialog;
import com.pelvolin.ui.R;
import com.pelvolin.view.IconView;
import com.pelvolin.ui.goodsdetail.bean.IconStyle;
import com.pelvolin.ui.goodsdetail.bean.JPTemaiCouponBean;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;

import java.util.List;

/**
 * 触发优惠券样式
 *
 */

public class JPCouponView extends LinearLayout{
    public JPCouponView(Context context) {
        super(context);
        initLayout();
    }

    public JPCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public JPCouponView(Context context, AttributeSet attrs,
                        int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    private void initLayout(){
        // Default 14dp bottom padding; setPaddingBottom replaces it and sets the other sides to 0.
        setPadding(0,0,0,GoodsListUtils.dpToPx(14.0F));
        setOrientation(VERTICAL);
    }

    public void setPaddingBottom(int bottom) {
        setPadding(0,0,0, bottom);
    }
    public void setCoupons(List<JPTemaiCouponBean> couponBeanList, String tip) {
        // A null or empty list clears earlier coupons, so hasCoupons returns false.
        if (couponBeanList == null || couponBeanList.size() == 0) {
            removeAllViews();
            return;
        }
        // Existing rows are removed first, so repeated calls replace rows rather than append.
        removeAllViews();
        for (int i = 0; i < couponBeanList.size(); i++) {
            JPTemaiCouponBean summary = couponBeanList.get(i);
            // Null entries are skipped, but isFirst is tied to index 0, so when the first entry is
            // null no row gets the tip icon and every added row gets the top spacing.
            if (summary == null) {
                continue;
            }
            addCouponItem(summary, i == 0, tip);
        }
    }

    private void addCouponItem(JPTemaiCouponBean summary, boolean isFirst, String tip) {
        View couponItem = LayoutInflater.from(getContext()).inflate(R.layout.jp_coupon_summary_item, null);

        IconView iconView = (IconView) couponItem.findViewById(R.id.coupon_icon);
        bindIcon(iconView, summary);
        TextView descriptionView = (TextView) couponItem.findViewById(R.id.coupon_description);
        ImageView infoIcon = (ImageView) couponItem.findViewById(R.id.coupon_info_icon);

        // Width budget: short edge minus 24dp per side, minus 9dp plus the icon width when the
        // icon has text, minus 15dp when the tip icon shows; e.g. with a 1080 px short edge and 3
        // px per dp, 1080 − 144 leaves 936 px before the icon.
        int availableWidth = GoodsListUtils.getShortEdgePx() - GoodsListUtils.dpToPx(24.0F) *2;
        if (summary.icon != null && summary.icon.getText() != null) {
            availableWidth -= GoodsListUtils.dpToPx(9.0F) + iconView.getIconWidth();
        }

        if (isFirst&& !TextUtils.isEmpty(tip)) {
            availableWidth -= GoodsListUtils.dpToPx(15.0F);
            infoIcon.setVisibility(View.VISIBLE);
            infoIcon.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    CustomDialog.Builder cb = new CustomDialog.Builder(getContext());
                    // The builder is made non-cancelable, then the created dialog is set to cancel
                    // on a touch outside it; the button only dismisses it.
                    cb.setCancelable(false).setMessage(tip).setPositiveButton("我知道了", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    CustomDialog alertDialog = cb.create();
                    alertDialog.setCanceledOnTouchOutside(true);
                    alertDialog.show();
                }
            });
        }
        // Ellipsized at the end to fit availableWidth, measured with the description view's own
        // paint.
        CharSequence text = TextUtils.ellipsize(summary.content, descriptionView.getPaint(), availableWidth, TextUtils.TruncateAt.END).toString();
        descriptionView.setText(text);

        if (!isFirst) {
            // Rows after the first get 5dp of top spacing.
            couponItem.setPadding(0, GoodsListUtils.dpToPx(5.0F), 0,0);
        }
        addView(couponItem);
    }

    private void bindIcon(IconView iconView, JPTemaiCouponBean couponSummary) {
        IconStyle iconStyle = couponSummary.getIcon();
        // With no icon style the IconView keeps whatever the inflated layout gives it.
        if (iconStyle != null) {
            iconView.setData(iconStyle.text, iconStyle.text_color, iconStyle.border_color, iconStyle.bg_color);
        }
    }

    public boolean hasCoupons() {
        // Counts child views, so it is true only after setCoupons added at least one row.
        return getChildCount() > 0;
    }
}
