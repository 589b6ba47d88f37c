/*
 * Supplies the rows for a popup that lists refund details, one row per AftersalesRefdetailBean
 * with a title and a content text. getView inflates a row only when no recycled view is passed in,
 * caches its two TextViews in a PopupHolder stored as the view's tag, and then buildView fills
 * them from the bean at that position.
 */
package com.pelvolin.aftersales.apply.gui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.apply.bean.AftersalesRefdetailBean;

import java.util.List;

public class PopupAdatper extends BaseAdapter {

    LayoutInflater mInflater;
    /**
     * May be null, in which case getCount reports zero and the popup shows no rows.
     */
    List<AftersalesRefdetailBean> refundDetails;

    public PopupAdatper(Context context, List<AftersalesRefdetailBean> refundDetails) {
        this.mInflater = LayoutInflater.from(context);
        this.refundDetails = refundDetails;
    }

    @Override
    public int getCount() {
        return refundDetails == null ? 0 : refundDetails.size();
    }

    @Override
    public Object getItem(int position) {
        return refundDetails == null ? null : refundDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PopupHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.aftersales_refdetail_pop_item, null);

            holder = new PopupHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder attached when it was first inflated, so
            // the findViewById lookups are not repeated.
            holder = (PopupHolder) convertView.getTag();
        }

        buildView(position, holder);

        return convertView;
    }


    private void buildView(int position, PopupHolder holder) {
        AftersalesRefdetailBean bean = refundDetails.get(position);

        if (null != bean) {
            // A null or empty title leaves the TextView with whatever text it already holds;
            // content below follows the same rule.
            if (!TextUtils.isEmpty(bean.getTitle())) {
                holder.title.setText(bean.getTitle());
            }

            if (!TextUtils.isEmpty(bean.getContent())) {
                holder.content.setText(bean.getContent());
            }
        }
    }

    /**
     * Kept as the row's tag so a recycled row can reach its TextViews directly.
     */
    class PopupHolder {
        TextView title;
        TextView content;
    }
}
