/*
 * Shows goods two per row from a flat list of AdapterIntegralBean. setInteList and addMore pad the
 * list with a trailing null so its length stays even, and row n then shows elements 2n and 2n+1. A
 * null slot hides its cell. getItem gives the goods ids of a row for exposure stats, and a click
 * on a cell opens the exchange page for type 0 or the draw page for type 1.
 */
package com.pelvolin.ui.score.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.statist.bean.ExposeDataBean;
import com.base.ib.utils.click.SingleClickListener;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.score.bean.AdapterIntegralBean;
import com.pelvolin.bean.JPIntegralBean;
import com.pelvolin.ui.score.ui.JPMallGoodsDrawActivity;
import com.pelvolin.ui.score.ui.JPMallGoodsExchangeActivity;
import com.pelvolin.ui.score.view.CustomItemView;

import java.util.ArrayList;
import java.util.List;

public class JPIntegralItemAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    protected Activity mContext;
    private int type;

    /**
     * Reused: cleared and refilled on each getItem, and the same instance is handed to every
     * ExposeDataBean.
     */
    protected List<String> gds_list = new ArrayList<String>();
    protected List<String> ads_list = new ArrayList<String>();

    public JPIntegralItemAdapter(Activity context, ArrayList<AdapterIntegralBean> goodsLists, int type) {
        this.mContext = context;

        this.type = type;
        setInteList(goodsLists);

        if (null != context) {
            layoutInflater = LayoutInflater.from(context);
            // Both cells split the screen's short side less 4dp. At 1080px and 3x density, (1080 -
            // 12) / 2 = 534, height = 534 + 153 = 687, and bottomMargin = 153. With a null context
            // these stay 0 and the inflater stays null.
            imgwidth = (MiscUtils.getScreenShortSide() - MiscUtils.dpToPx(4.0F)) / 2;
            width = (MiscUtils.getScreenShortSide() - MiscUtils.dpToPx(4.0F)) / 2;
            height = imgwidth + MiscUtils.dpToPx(51.0F);
            bottomMargin = MiscUtils.dpToPx(51.0F);
        }
    }

    @Override
    public int getCount() {
        // Rows are the list size divided by two, rounded up: 6 gives 3 and 5 gives 3.
        if (inteList.size() % 2 == 0) {
            return inteList.size() / 2;
        } else {
            return inteList.size() / 2 + 1;
        }
    }

    @Override
    public Object getItem(int position) {
        gds_list.clear();
        ads_list.clear();

        // The left slot of row n is at index 2n; its goods id is added only if it is non-empty.
        JPIntegralBean item = inteList.get(position * 2).getBean();
        if (null != item && !TextUtils.isEmpty(item.getGoods_id())) {
            gds_list.add(item.getGoods_id());
        }

        // The right slot at 2n + 1 is checked both for the list bound and for the padding null.
        if (position * 2 + 1 < inteList.size() && inteList.get(position * 2 + 1) != null) {
            item = inteList.get(position * 2 + 1).getBean();

            if (null != item && !TextUtils.isEmpty(item.getGoods_id())) {
                gds_list.add(item.getGoods_id());
            }
        }

        return new ExposeDataBean(gds_list);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder[] items = null;
        View view = null;
        // The tag holds the two Holders for the row's left and right cells.
        if (null == convertView) {
            view = layoutInflater.inflate(R.layout.integral_item, null);
            items = initHolder(view);
            convertView = view;
            convertView.setTag(items);
        } else {
            view = convertView;
            items = (Holder[]) convertView.getTag();
        }
        setItemView(position, items);

        return view;
    }

    /**
     * Both cells are sized once per inflated row. The image is as tall as the cell, and the bottom
     * padding from setData (51dp) leaves it an imgwidth-square picture area with the text below
     * it.
     */
    private Holder[] initHolder(View convertView) {
        Holder[] tmpItem = new Holder[]{new Holder(), new Holder()};

        tmpItem[0].customView = (CustomItemView) convertView.findViewById(R.id.block_custom_left);
        tmpItem[1].customView = (CustomItemView) convertView.findViewById(R.id.block_custom_right);

        tmpItem[0].imageView = (ImageView) convertView.findViewById(R.id.block_img_left);
        tmpItem[1].imageView = (ImageView) convertView.findViewById(R.id.block_img_right);

        ViewGroup.LayoutParams params0 = tmpItem[0].customView.getLayoutParams();
        params0.width = width;
        params0.height = height;
        ViewGroup.LayoutParams params1 = tmpItem[1].customView.getLayoutParams();
        params1.width = width;
        params1.height = height;
        tmpItem[0].customView.setLayoutParams(params0);
        tmpItem[1].customView.setLayoutParams(params1);

        ViewGroup.LayoutParams imgPar0 = tmpItem[0].imageView.getLayoutParams();
        imgPar0.width = imgwidth;
        imgPar0.height = height;

        ViewGroup.LayoutParams imgPar1 = tmpItem[1].imageView.getLayoutParams();
        imgPar1.width = imgwidth;
        imgPar1.height = height;

        tmpItem[0].imageView.setLayoutParams(imgPar0);
        tmpItem[1].imageView.setLayoutParams(imgPar1);

        return tmpItem;
    }

    protected int imgwidth;
    protected int width;
    protected int height;
    public int bottomMargin;

    static class Holder {

        public ImageView imageView;
        public CustomItemView customView;

        Holder() {
        }
    }

    /**
     * Reads indexes 2n and 2n + 1 without bounds checks, so the list must be even-length, which
     * the padding ensures.
     */
    public void setItemView(int position, Holder[] items) {
        AdapterIntegralBean info;
        info = inteList.get(position * 2);
        setData(items[0], info);
        info = inteList.get(position * 2 + 1);
        setData(items[1], info);
    }

    /**
     * A null bean hides both views. A real bean shows them again, since a recycled row may have
     * been hidden earlier.
     */
    public void setData(Holder item, AdapterIntegralBean bean) {
        if (null != bean) {
            if (item.customView.getVisibility() == View.GONE) {
                item.customView.setVisibility(View.VISIBLE);
            }
            if (item.imageView.getVisibility() == View.GONE) {
                item.imageView.setVisibility(View.VISIBLE);
            }
            item.imageView.setPadding(0, 0, 0, bottomMargin);
            GlideImageManager.getInstance().loadImage(mContext, bean.getPic_url(), 0, item.imageView);
            item.customView.setBackgroung(Color.WHITE, 0, imgwidth, width, height);

            item.customView.setTitle(bean.getTitleStr(), imgwidth);
            item.customView.setJuanDou(imgwidth, bean.getPointStr());
            item.customView.setStatusMsg(imgwidth, bean.getStatus_msg(), bean.getStatusColor());
            item.customView.invalidate();
            // The bean is stored on the view so the shared click listener can read it back.
            item.customView.setTag(R.id.tag_jpintegral_good, bean);
            item.customView.setOnClickListener(click);
        } else {
            item.imageView.setVisibility(View.GONE);
            item.customView.setVisibility(View.GONE);
        }
    }

    /**
     * SingleClickListener is used for all cells; type 0 opens the exchange page, type 1 opens the
     * draw page, and any other type does nothing.
     */
    protected View.OnClickListener click = new SingleClickListener() {
        @Override
        public void singleClick(View v) {
            AdapterIntegralBean info = (AdapterIntegralBean) v.getTag(R.id.tag_jpintegral_good);
            if (info != null) {
                if (type == 0) {
                    JPMallGoodsExchangeActivity.startGoodsExchangeAct(mContext, info.getBean().getGoods_id(), null);
                } else if (1 == type) {
                    JPMallGoodsDrawActivity.startMallGoodsDrawAct(mContext, info.getBean().getGoods_id());
                }
            }
        }
    };

    /**
     * Expects at least two elements already present. If the old list ends in a real item followed
     * by the padding null, both are removed and the item is put at the front of the new page. For
     * example, [A,B,C,null] plus [D,E] becomes [A,B,C,D,E] and is padded to [A,B,C,D,E,null]. The
     * list passed in is changed too.
     */
    public void addMore(ArrayList<AdapterIntegralBean> list) {
        int oldSize = inteList.size();
        AdapterIntegralBean lastItem = inteList.get(oldSize - 2);
        AdapterIntegralBean lastSlot = inteList.get(oldSize - 1);
        if (lastItem != null && lastSlot == null) {
            inteList.remove(oldSize - 1);
            inteList.remove(oldSize - 2);
            list.add(0, lastItem);
        }
        for (int i = 0; i < list.size(); i++) {
            inteList.add(list.get(i));
        }
        if (inteList.size() % 2 != 0) {
            inteList.add(null);
        }
    }

    /**
     * The live list, padding null included.
     */
    public ArrayList<AdapterIntegralBean> getInteList() {
        return inteList;
    }

    /**
     * An odd list is padded in place, and the caller's own list is kept, not a copy.
     */
    public void setInteList(ArrayList<AdapterIntegralBean> inteList) {
        if (inteList.size() % 2 != 0) {
            inteList.add(null);
        }
        this.inteList = inteList;
    }

    /**
     * Invariant: even length, with at most one trailing null used as padding.
     */
    private ArrayList<AdapterIntegralBean> inteList;
}
