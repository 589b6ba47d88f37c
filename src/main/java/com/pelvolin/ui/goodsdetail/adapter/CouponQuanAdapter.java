/*
 * Feeds a list of CouponQuanBean coupons to an AdapterView, one inflated row per coupon showing
 * condition text, price and expiry. setData swaps the list and notifies observers, and getView
 * reuses recycled rows through a ViewHolder kept in the view tag.
 */
package com.pelvolin.ui.goodsdetail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.goodsdetail.bean.CouponQuanBean;

import java.util.List;

public class CouponQuanAdapter extends BaseAdapter {

    private List<CouponQuanBean> data;
    private Context mContext;

    public CouponQuanAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<CouponQuanBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Only a null list is guarded, so the position is expected to lie within getCount.
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are looked up once per inflated row and cached in the tag, so later binds skip
        // findViewById.
        if (convertView == null) {
            ViewHolder vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.coupon_quan_item_layout, null);
            vh.price_hint = (TextView) convertView
                    .findViewById(R.id.coupon_quan_price_hint);
            vh.price = (TextView) convertView
                    .findViewById(R.id.coupon_quan_price);
            vh.limit_date = (TextView) convertView
                    .findViewById(R.id.coupon_quan_limit_time);

            convertView.setTag(vh);
        }
        ViewHolder vh = (ViewHolder) convertView.getTag();
        CouponQuanBean bean = (CouponQuanBean) getItem(position);

        // When the item is null, the row's views keep whatever they showed before.
        if (bean != null) {
            vh.limit_date.setText(bean.getExpire_time());
            // The money value is prefixed with the currency sign U+00A5, so a money of 20 shows as
            // ¥20.
            vh.price.setText("\u00A5"+bean.getMoney());
            vh.price_hint.setText(bean.getConditions());
        }

        return convertView;
    }

    static class ViewHolder {
        TextView price_hint;
        TextView price;
        TextView limit_date;
    }
}
