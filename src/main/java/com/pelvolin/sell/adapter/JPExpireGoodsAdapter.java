/*
 * Shows expired shopping-bag goods as list rows, each with an image, a title, a size/colour line
 * and a divider. getView inflates a row only when no recycled view is passed in. It caches the
 * row's child views in a ListItemView stored as the view tag, and then setItemView writes the item
 * at that position into those cached views. The adapter reads the list it was given at
 * construction directly, so every count and lookup reflects that list's current contents.
 */
package com.pelvolin.sell.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.sell.R;
import com.pelvolin.sell.bean.JPShoppingBagGoods;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.List;

/** 过期商品列表
 */
public class JPExpireGoodsAdapter extends BaseAdapter {


    private LayoutInflater layoutInflater;
    private Activity mContext;
    private List<JPShoppingBagGoods> list;

    public JPExpireGoodsAdapter(Activity mcontext, List<JPShoppingBagGoods> list) {
        super();
        this.mContext = mcontext;
        this.list = list;

        layoutInflater = LayoutInflater.from(mcontext);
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

        ListItemView holderView = null;

        // A null convertView means no row is being recycled, so a fresh layout is inflated and its
        // views are looked up once; recycled rows skip the findViewById calls by reading the
        // holder back from the tag.
        if (convertView == null) {
            holderView = new ListItemView();

            convertView = layoutInflater.inflate(
                    R.layout.sell_shoppingbag_expire_item, null);

            holderView.goodsBottomLine = convertView
                    .findViewById(R.id.jp_shoppingbag_expiregoods_line);

            holderView.goodsImg = (ImageView) convertView
                    .findViewById(R.id.jp_shoppingbag_expiregoods_img);

            holderView.goodsTitle = (TextView) convertView
                    .findViewById(R.id.jp_shoppingbag_expiregoods_title);

            holderView.goodsSku = (TextView) convertView
                    .findViewById(R.id.jp_shoppingbag_expiregoods_goodsSku);

            convertView.setTag(holderView);
        } else {
            holderView = (ListItemView) convertView.getTag();
        }

        setItemView(position, holderView);

        return convertView;
    }


    /**
     * 设置布局数据
     *
     * @param position
     * @param holderView
     */

    private void setItemView(int position,
                             ListItemView holderView) {
        JPShoppingBagGoods bean = list.get(position);

        // The divider is hidden only under the last row; the else branch is needed because a
        // recycled row may still carry GONE from when it was last.
        if (position == list.size() - 1) {
            holderView.goodsBottomLine.setVisibility(View.GONE);
        } else {
            holderView.goodsBottomLine.setVisibility(View.VISIBLE);
        }
        /**
         * 商品图片
         */
        GlideImageManager.getInstance().displayImage(mContext,bean.getImages(),0, holderView.goodsImg);

        /**
         * 商品sku
         */
        String formatSku = "";
        // The sku text is built as size then colour: size M with colour Red gives 尺码：M、  颜色：Red.
        // With neither value it stays empty, and the empty string is still set so a recycled row
        // loses its old text.
        if(!TextUtils.isEmpty(bean.getAv_fvalue())){
            formatSku = "尺码：" + bean.getAv_fvalue();
        }
        if(!TextUtils.isEmpty(bean.getAv_zvalue())){
            if(!TextUtils.isEmpty(formatSku)){
                formatSku = formatSku + "、  颜色：" + bean.getAv_zvalue();
            }else{
                // Reached only when there is no size, so the text begins with the two spaces:
                // colour Red alone gives "  颜色：Red".
                formatSku = formatSku + "  颜色：" + bean.getAv_zvalue();
            }
        }
        holderView.goodsSku.setText(formatSku);
        /**
         * 商品标题
         */
        holderView.goodsTitle.setText(bean.getTitle());
    }

    private final class ListItemView {
        /**
         * 商品图片
         */
        private ImageView goodsImg;
        /**
         * 商品标题
         */
        private TextView goodsTitle;
        /**
         * 商品sku
         */
        private TextView goodsSku;

        private View goodsBottomLine;
    }

}
