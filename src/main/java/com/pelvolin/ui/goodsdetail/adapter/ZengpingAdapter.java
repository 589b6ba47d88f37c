/*
 * Lists CouponGoodsBean goods in an AdapterView, each row showing picture, title, formatted price
 * and quantity. setData replaces the list and notifies observers. getView inflates a row once,
 * caches its views in a ViewHolder tag and rebinds them for each position.
 */
package com.pelvolin.ui.goodsdetail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.goodsdetail.bean.CouponGoodsBean;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.List;

public class ZengpingAdapter extends BaseAdapter {

    private List<CouponGoodsBean> data;
    private Context mContext;

    public ZengpingAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<CouponGoodsBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Only a null list is guarded, so the position must lie within getCount.
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            ViewHolder vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.coupon_goods_item_layout, null);
            vh.icon = (ImageView) convertView
                    .findViewById(R.id.coupon_goods_img);
            vh.title = (TextView) convertView
                    .findViewById(R.id.coupon_goods_title);
            vh.price = (TextView) convertView
                    .findViewById(R.id.coupon_goods_price);
            vh.count = (TextView) convertView
                    .findViewById(R.id.goods_num);
            convertView.setTag(vh);
        }
        ViewHolder vh = (ViewHolder) convertView.getTag();
        CouponGoodsBean bean = (CouponGoodsBean) getItem(position);

        // A null item leaves the row's views showing their earlier content.
        if (bean != null) {
            vh.title.setText(bean.getTitle());
            // The price is passed as the format argument of the coupon_price string resource.
            vh.price.setText(mContext.getString(R.string.coupon_price,bean.getPrice()));
            // The quantity is prefixed with x, so a num of 2 shows as x2.
            vh.count.setText("x"+bean.getNum());
            // Shows default_pic_blank while loading and load_failed if the image cannot be loaded.
            GlideImageManager.getInstance().displayImage(mContext, bean.getPic(), R.drawable.default_pic_blank, R.drawable.load_failed, vh.icon);
        }

        return convertView;
    }

    /**
     * Holds the four views found once per inflated row.
     */
    static class ViewHolder {
        ImageView icon;
        TextView title;
        TextView price;
        TextView count;
    }
}
