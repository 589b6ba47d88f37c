/*
 * Binds live goods rows in a ListView that recycles its views. The row layout is inflated once per
 * new row. Every bind resets each field from the item, including the buy button's text, enabled
 * state and click target, so a reused row keeps nothing from the goods it showed before.
 */
package com.pelvolin.ui.Live.gui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.ui.Live.bean.LiveGoodsData;
import com.pelvolin.ui.R;
import com.pelvolin.ui.sku.gui.SkuSelectorActivity;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.List;

/**
 * Rows of the live goods list: picture, title, price and original price, and a buy button that
 * opens the SKU choice of the goods; sold-out goods cannot be bought.
 */
public class LiveGoodsAdapter extends BaseAdapter {

    private final Context context;
    private final List<LiveGoodsData.LiveGoodsItem> list;

    public LiveGoodsAdapter(Context context, List<LiveGoodsData.LiveGoodsItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public LiveGoodsData.LiveGoodsItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id; rows have no stable ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.live_goods_item, parent, false);
            TextView inflatedBuy = (TextView) convertView.findViewById(R.id.live_goods_buy);
            // On inflation, stores the layout's own button text in the tag. Rows whose goods send
            // no btn_text can then get that text back after the view was reused.
            inflatedBuy.setTag(inflatedBuy.getText());
        }
        final LiveGoodsData.LiveGoodsItem item = getItem(position);
        ImageView pic = (ImageView) convertView.findViewById(R.id.live_goods_pic);
        TextView title = (TextView) convertView.findViewById(R.id.live_goods_title);
        TextView cprice = (TextView) convertView.findViewById(R.id.live_goods_cprice);
        TextView oprice = (TextView) convertView.findViewById(R.id.live_goods_oprice);
        TextView buy = (TextView) convertView.findViewById(R.id.live_goods_buy);

        GlideImageManager.getInstance().displayImage(context, item.getPic_url(),
                R.drawable.default_pelvolin, R.drawable.default_pelvolin, pic);
        title.setText(item.getTitle());
        cprice.setText("¥" + item.getCprice());
        // An empty oprice leaves the field blank rather than showing a lone "¥".
        oprice.setText(TextUtils.isEmpty(item.getOprice()) ? "" : "¥" + item.getOprice());
        // The flag is ORed in, so setting it on every bind leaves it set just once.
        oprice.getPaint().setFlags(oprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        if (!TextUtils.isEmpty(item.getBtn_text())) {
            buy.setText(item.getBtn_text());
        } else {
            buy.setText((CharSequence) buy.getTag());
        }
        // Stock of 0 or below disables the button, and a disabled view delivers no clicks. For
        // example, stock 0 makes it unclickable, while stock 3 allows buying.
        buy.setEnabled(item.getStock() > 0);
        // A new listener on each bind captures this row's item, so a recycled row opens the goods
        // it now shows.
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SkuSelectorActivity.startFromLive(context, item.getGoods_id(), true);
            }
        });
        return convertView;
    }
}
