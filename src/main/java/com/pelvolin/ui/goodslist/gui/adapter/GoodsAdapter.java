/*
 * Feeds a grid of goods cells that are built in code rather than from a layout. setData swaps in a
 * new list and redraws the grid. getView builds a vertical cell of picture, price and commission
 * text the first time, then reuses it through the Holder kept in the view's tag. The goods list is
 * never null, so getCount and getItem need no null checks.
 */
package com.pelvolin.ui.goodslist.gui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.ui.goodslist.bean.ForeshowBean;
import com.pelvolin.ui.goodslist.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods grid of the coming-sale page: picture, price text and the first commission line.
 */
public class GoodsAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Starts empty, and setData turns null into an empty list, so this field never becomes null.
     */
    private List<ForeshowBean.Goods> goods = new ArrayList<>();

    public GoodsAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ForeshowBean.Goods> goods) {
        this.goods = goods == null ? new ArrayList<ForeshowBean.Goods>() : goods;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return goods.size();
    }

    @Override
    public ForeshowBean.Goods getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            holder = new Holder();
            holder.picture = new ImageView(context);
            holder.picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The picture fills the cell's width and is a fixed third of the screen width tall; on
            // a 1080-pixel-wide screen that is 360 pixels.
            int size = DisplayUtils.getScreenWidth() / 3;
            cell.addView(holder.picture, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size));
            holder.price = new TextView(context);
            holder.price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            holder.price.setTextColor(0xffff464e);
            cell.addView(holder.price);
            holder.commission = new TextView(context);
            holder.commission.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            holder.commission.setTextColor(0xff999999);
            cell.addView(holder.commission);
            // The holder rides in the tag, so a recycled convertView skips all the building above
            // and only has its texts and picture rebound.
            cell.setTag(holder);
            convertView = cell;
        } else {
            holder = (Holder) convertView.getTag();
        }
        ForeshowBean.Goods item = goods.get(position);
        holder.price.setText(item.getPrice_text());
        List<String> commissions = item.getPossible_commissions();
        // Only the first possible commission shows. A null or empty list blanks the text, so a
        // reused cell keeps no line from the goods it showed before.
        holder.commission.setText(commissions == null || commissions.isEmpty() ? "" : commissions.get(0));
        GlideImageManager.getInstance().loadImage(context, item.getPic_url(), 1, holder.picture);
        return convertView;
    }

    /**
     * Keeps the three child views of a cell so binding needs no view lookups.
     */
    private static class Holder {
        ImageView picture;
        TextView price;
        TextView commission;
    }
}
