/*
 * Feeds a ListView of MyCouponBean rows and picks one of four row layouts from each row's type
 * string: tab headers, title headers, a go-button row and coupon items. Tab and go-button rows
 * reuse recycled views through holders kept in the view tag, and coupon rows reuse a
 * CouponItemView. Coupon taps come back to this adapter's onClick, which opens the coupon's URL,
 * may finish the host activity and logs the click. Go-button taps go to the presenter's openLink.
 */
package com.pelvolin.ui.coupon.gui;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.coupon.bean.CouponBean;
import com.pelvolin.ui.coupon.bean.MyCouponBean;
import com.pelvolin.ui.coupon.presenter.AvailableCouponPresenter;
import com.pelvolin.ui.coupon.view.CouponItemView;

import java.util.List;

public class CouponListAdapter extends BaseAdapter implements View.OnClickListener {

    private final int viewTypeCoupon = 0;
    private final int viewTypeTab = 1;
    private final int viewTypeTitle = 2;
    private final int viewTypeCenter = 3;

    private AvailableCouponPresenter listener;
    private List<MyCouponBean> coupons;
    /**
     * Padding for title rows. It is set only in setActionListener, so title rows get zero padding
     * until that method has been called.
     */
    private int itemPadding;
    private boolean finishOnJump;

    public CouponListAdapter(List<MyCouponBean> coupons) {
        this.coupons = coupons;
    }

    public void setActionListener(AvailableCouponPresenter listener) {
        this.listener = listener;
        itemPadding = MiscUtils.dpToPx(5);
    }

    public void setFinishOnJump(boolean finish) {
        this.finishOnJump = finish;
    }

    /**
     * Replaces the list reference without calling notifyDataSetChanged, so the caller must notify
     * before the list redraws.
     */
    public void setData(List<MyCouponBean> coupons) {
        this.coupons = coupons;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getCount() {
        return coupons == null ? 0 : coupons.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the bean, so row data has to be read from the list
        // directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // "coupon" and any unknown type string both map to the coupon layout, so a row typed e.g.
        // "banner" renders as a CouponItemView.
        return coupons.get(position).getType().equals("tab_name") ? viewTypeTab
                : coupons.get(position).getType().equals("title") ? viewTypeTitle
                : coupons.get(position).getType().equals("coupon") ? viewTypeCoupon
                : coupons.get(position).getType().equals("couponcenter") ? viewTypeCenter : viewTypeCoupon;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == viewTypeTab) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.sell_coupon_header, null);
                HeaderHolder headerHolder = new HeaderHolder(convertView);
                convertView.setTag(headerHolder);
            }
            HeaderHolder headerHolder = (HeaderHolder) convertView.getTag();
            headerHolder.titleView.setText(coupons.get(position).getName());
        } else if (getItemViewType(position) == viewTypeTitle) {
            // Title rows ignore convertView and inflate a new layout on every call. The bottom
            // padding is itemPadding plus 5 pixels.
            convertView = View.inflate(parent.getContext(), R.layout.sell_brand_header_name, null);
            TextView brandName = (TextView) convertView.findViewById(R.id.brandName);
            brandName.setPadding(0, itemPadding, 0, itemPadding + 5);
            brandName.setText(coupons.get(position).getName());
        } else if (getItemViewType(position) == viewTypeCenter) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.sell_coupon_use_last, null);
                GoButtonHolder goButtonHolder = new GoButtonHolder(convertView);
                convertView.setTag(goButtonHolder);
            }
            GoButtonHolder goButtonHolder = (GoButtonHolder) convertView.getTag();
            goButtonHolder.goButton.setText(coupons.get(position).getName());
            // A new listener is set on each bind so that a tap opens the URL of the row shown now,
            // not the row the recycled view first held.
            goButtonHolder.goButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.openLink(coupons.get(position).getUrl());
                    }
                }
            });
        } else {
            CouponItemView itemView;
            if (convertView == null) {
                convertView = new CouponItemView(parent.getContext());
            }
            itemView = (CouponItemView) convertView;
            // Passing this adapter as the listener routes taps on the item to onClick below.
            itemView.bindCoupon(coupons.get(position).getData(), this);
        }
        return convertView;
    }

    @Override
    public void onClick(View view) {
        // The bean is read from the tag stored under R.id.coupon_item. A missing tag or an empty
        // URL makes the tap do nothing.
        CouponBean contentData = (CouponBean) view.getTag(R.id.coupon_item);
        if (contentData != null && !TextUtils.isEmpty(contentData.getUrl())) {
            Controller.startActivityByUrl(contentData.getUrl());
            Uri uri = Uri.parse(contentData.getUrl());
            String type = uri.getQueryParameter("type");
            // After the jump the host activity is closed when the URL's type query parameter is
            // "26" or setFinishOnJump(true) was called. The view's context must be an Activity for
            // this cast to hold.
            if ((type != null && type.equals("26")) || finishOnJump) {
                ((Activity) view.getContext()).finish();
            }
            StatistFacade.logEventWithLabel("click_coupon", String.valueOf(contentData.juId));
        }
    }

    /**
     * Caches the header title view in the view tag so that recycled tab rows skip findViewById.
     */
    private static class HeaderHolder {
        public TextView titleView;

        public HeaderHolder(View convertView) {
            titleView = (TextView) convertView.findViewById(R.id.jp_blocks_header_title);
        }
    }

    private static class GoButtonHolder {
        public TextView goButton;

        public GoButtonHolder(View convertView) {
            goButton = (TextView) convertView.findViewById(R.id.goBtn);
        }
    }

}
