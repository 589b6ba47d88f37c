/*
 * Lists the goods of a combined-purchase offer, each row showing picture, title, price, the SKU
 * selection hint and a divider. setData replaces the list, and getView recycles rows through a
 * ViewHolder and hands binding to displayView. Taps on the title, SKU group or picture all reach
 * this adapter's onClick, which reads the row position stored on the tapped view and forwards it
 * to the registered ClickListener. getItem returns exposure data for statistics rather than the
 * item; callers wanting the item itself use getItemData.
 */
package com.pelvolin.ui.goodsdetail.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodsdetail.bean.CombinedPurchaseItem;
import com.pelvolin.ui.goodslist.gui.adapter.BaseListAdapter;
import com.pelvolin.ui.statist.bean.ExposeDataBean;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.ArrayList;
import java.util.List;

public class JPCombinedPurchaseAdapter extends BaseListAdapter<CombinedPurchaseItem> implements
        View.OnClickListener {

    private List<CombinedPurchaseItem> data;
    private ClickListener mClickListener;
    /**
     * Buffer for getItem that holds at most the one server string of the requested row.
     */
    private List<String> ads_list = new ArrayList<>();

    public JPCombinedPurchaseAdapter(Context context) {
        super(context, null);
    }

    public void setData(List<CombinedPurchaseItem> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // The same list is cleared and refilled on each call, then wrapped in a new
        // ExposeDataBean; a row whose server string is empty yields a bean around an empty list.
        ads_list.clear();
        if (null != data && null != data.get(position) && !TextUtils.isEmpty(data.get(position).getServer_jsonstr())) {
            ads_list.add(data.get(position).getServer_jsonstr());
        }
        return new ExposeDataBean(ads_list);
    }

    /**
     * Returns null for a missing list or an index outside 0..size-1; with three items, positions
     * -1 and 3 both give null.
     */
    public CombinedPurchaseItem getItemData(int position) {
        return (data == null || data.size() <= position || position < 0) ? null
                : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Linear scan comparing goodsId with each item's goods id; returns the first match, or null
     * when goodsId is null or nothing matches.
     */
    @Deprecated
    public CombinedPurchaseItem getItemByGoodsId(String goodsId) {
        CombinedPurchaseItem curItem = null;
        for (int i = 0; i < getCount(); ++i) {
            curItem = getItemData(i);
            if (curItem != null && goodsId != null
                    && goodsId.equals(curItem.getGoodsId())) {
                return curItem;
            }
            curItem = null;
        }
        return curItem;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            // mContext is inherited from BaseListAdapter.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.jp_combined_purchase_detail_item_layout, null);

            holder.parent = convertView.findViewById(R.id.combined_purchase_item_parent);
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.combined_purchase_item_icon);

            holder.title = (TextView) convertView
                    .findViewById(R.id.combined_purchase_item_title);
            holder.price = (TextView) convertView
                    .findViewById(R.id.combined_purchase_item_price);
            holder.skuGroup = convertView
                    .findViewById(R.id.combined_purchase_item_sku_group);
            holder.skuTxt = (TextView) convertView
                    .findViewById(R.id.combined_purchase_item_sku_txt);
            holder.div = convertView.findViewById(R.id.combined_purchase_item_div);

            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        displayView(position, holder, getItemData(position));

        return convertView;
    }

    private void displayView(int position, ViewHolder holder, CombinedPurchaseItem item) {
        if (item != null) {
            holder.title.setText(item.getGoodsTitle());
            // Position tags are stored under R.id.coupon_item on each clickable view and rewritten
            // on every bind, so a recycled row reports its current position.
            holder.title.setTag(R.id.coupon_item, position);
            holder.title.setOnClickListener(this);
            // Price text is formatted only when non-empty, and cleared otherwise so a recycled
            // row does not keep its earlier price.
            if (!TextUtils.isEmpty(item.getGoodsCprice())) {
                holder.price.setText(AppContextHolder.getContext().getString(R.string.option_price, item.getGoodsCprice()));
            } else {
                holder.price.setText("");
            }
            holder.skuGroup.setTag(R.id.coupon_item, position);
            holder.skuGroup.setOnClickListener(this);
            String selectorTips = item.getSelector_tips();
            if (!TextUtils.isEmpty(selectorTips)) {
                holder.skuTxt.setText(selectorTips);
            } else {
                // Without selector tips, the SKU line falls back to a default prompt string.
                holder.skuTxt.setText(mContext.getString(R.string.combined_sku_sel_def
                ));
            }
            holder.icon.setTag(R.id.coupon_item, position);
            holder.icon.setOnClickListener(this);
            GlideImageManager.getInstance().displayImage(mContext, item.getGoodsPic(), R.drawable.default_pic_blank, R.drawable.load_failed, holder.icon);

            // The divider is hidden only on the last row; with three items, position 2 hides it
            // and positions 0 and 1 show it.
            if (position == getCount() - 1) {
                holder.div.setVisibility(View.GONE);
            } else {
                holder.div.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (mClickListener != null) {
            // A view without the tag is reported as position -1, so listeners must handle that
            // value.
            Integer pos = (Integer) v.getTag(R.id.coupon_item);
            mClickListener.onItemClick(v, pos == null ? -1 : pos);
        }
    }

    public void setClickListener(ClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    public interface ClickListener {

        public void onItemClick(View view, int position);
    }

    public static class ViewHolder {
        View parent;
        ImageView icon;
        TextView title;
        TextView price;
        View skuGroup;
        TextView skuTxt;
        View div;
    }

}
