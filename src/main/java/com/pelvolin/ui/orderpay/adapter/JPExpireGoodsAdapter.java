/*
 * Backs a ListView of expired shopping-bag goods, one row per list element in list order. getView
 * inflates a row once and caches its child views in a ListItemView holder stored as the row's tag;
 * setItemView then fills that holder from the goods item, using getLableTextArr to gather the spec
 * labels. The list is held by reference, so changes to it appear once the adapter is told its data
 * changed.
 */
package com.pelvolin.ui.orderpay.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.orderpay.view.GoodLablesView;
import com.pelvolin.ui.shoppingcart.bean.JPShoppingBagGoods;

import java.util.ArrayList;
import java.util.List;

public class JPExpireGoodsAdapter extends BaseAdapter {

    private List<JPShoppingBagGoods> list;
    private LayoutInflater layoutInflater;
    private Activity mContext;

    public JPExpireGoodsAdapter(Activity context, List<JPShoppingBagGoods> list) {
        this.mContext = context;
        // The list is not copied and must be non-null, since getCount calls size on it.
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemView holder = null;
        if (convertView == null) {
            holder = new ListItemView();
            // Inflated with a null parent, so the row root's layout parameters are not taken from
            // the ListView.
            convertView = layoutInflater.inflate(R.layout.sell_shoppingbag_expire_item, null);
            holder.goodsBottomLine = convertView.findViewById(R.id.jp_shoppingbag_expiregoods_line);
            holder.countTv = (TextView) convertView.findViewById(R.id.countTv);
            holder.goodsImg = (ImageView) convertView.findViewById(R.id.jp_shoppingbag_expiregoods_img);
            holder.goodsTitle = (TextView) convertView.findViewById(R.id.jp_shoppingbag_expiregoods_title);
            holder.goodsSku = (GoodLablesView) convertView.findViewById(R.id.jp_shoppingbag_expiregoods_goodsSku);
            convertView.setTag(holder);
        } else {
            holder = (ListItemView) convertView.getTag();
        }
        // New and recycled rows both go through setItemView, which sets each visibility in both
        // branches so a reused row keeps nothing from its previous item.
        setItemView(position, holder);
        return convertView;
    }

    private void setItemView(int position, ListItemView holder) {
        JPShoppingBagGoods goods = list.get(position);
        // The divider is hidden only under the last row; with three items, only position 2 has
        // none.
        if (position == list.size() - 1) {
            holder.goodsBottomLine.setVisibility(View.GONE);
        } else {
            holder.goodsBottomLine.setVisibility(View.VISIBLE);
        }
        GlideImageManager.getInstance().loadImage(mContext, goods.getImages(), 0, holder.goodsImg);
        holder.goodsTitle.setText(goods.getTitle());
        String[] lableTexts = getLableTextArr(goods);
        // Labels are shown only when at least one of the two spec values is non-empty; otherwise
        // the label view is removed from layout.
        if (lableTexts.length != 0) {
            holder.goodsSku.setVisibility(View.VISIBLE);
            holder.goodsSku.setLables(1, lableTexts, null, "  ");
            holder.goodsSku.setTextSize(12f);
            holder.goodsSku.setLableColor(mContext.getResources().getColor(R.color.common_grey_bb), 0);
        } else {
            holder.goodsSku.setVisibility(View.GONE);
        }
        // Quantity appears as "x" plus the number, e.g. 3 gives "x3"; zero or a negative number
        // hides it.
        if (goods.getNum() > 0) {
            holder.countTv.setVisibility(View.VISIBLE);
            holder.countTv.setText("x" + goods.getNum());
        } else {
            holder.countTv.setVisibility(View.GONE);
        }
    }

    /**
     * Collects av_fvalue then av_zvalue, skipping null or empty ones, so the result has zero to
     * two entries in that order.
     */
    private String[] getLableTextArr(JPShoppingBagGoods goods) {
        List<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(goods.getAv_fvalue())) {
            list.add(goods.getAv_fvalue());
        }
        if (!TextUtils.isEmpty(goods.getAv_zvalue())) {
            list.add(goods.getAv_zvalue());
        }
        String[] lableTexts = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            lableTexts[i] = list.get(i);
        }
        return lableTexts;
    }


    private final class ListItemView {
        private View goodsBottomLine;
        private TextView countTv;
        private TextView goodsTitle;
        private ImageView goodsImg;
        private GoodLablesView goodsSku;
    }

}
