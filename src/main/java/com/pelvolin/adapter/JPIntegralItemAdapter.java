/*
 * Lays out points-mall goods two per row, using one adapter for both the exchange list (type 0)
 * and the prize list (type 1). The row count pairs up inteList, and getView reuses a row through a
 * two-element HolderView list stored in the row's tag. getView binds each half from inteList index
 * position*2+i. getItem reports the goods ids of a row for exposure statistics. addMore and
 * setInteList change the data but do not notify the list.
 */
package com.pelvolin.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.bean.AdapterIntegralBean;
import com.pelvolin.bean.JPIntegralBean;
import com.pelvolin.event.click.SingleClickEvent;
import com.pelvolin.score.R;
import com.pelvolin.statist.bean.ExposeDataBean;
import com.pelvolin.ui.score.JPMallGoodsDrawActivity;
import com.pelvolin.ui.score.JPMallGoodsExchangeActivity;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 奖品列表和兑换
 */
public class JPIntegralItemAdapter extends BaseAdapter {

    private ArrayList<JPIntegralBean> inteList;
    /**
     * Scratch lists that getItem clears and refills on each call.
     */
    protected List<String> gds_list = new ArrayList<String>();
    protected List<String> ads_list = new ArrayList<String>();
    protected Activity mContext;
    /**
     * Chooses both the text that AdapterIntegralBean builds and the screen a tap opens. Values
     * other than 0 or 1 open nothing.
     */
    private int type;// 0：兑换产品，1：奖品列表
    private int imgwidth;
    private int width;
    private LayoutInflater layoutInflater;
    private String classify;

    public JPIntegralItemAdapter(Activity context, ArrayList<JPIntegralBean> inteList, int type, String classify) {
        this.mContext = context;
        this.inteList = inteList;
        this.classify = classify;
        if (mContext != null) {
            layoutInflater = LayoutInflater.from(context);
            this.type = type;
            // Half of the screen width after 24dp is taken away, in pixels. For example, if 24dp
            // is 72px on a 1080px-wide screen, the result is (1080-72)/2 = 504. These values are
            // only set when a context is given.
            imgwidth = (Utils.getInstance().getWidth(mContext) - Utils.getInstance().dip2px(mContext, 24.0F))
                    / 2;
            width = (Utils.getInstance().getWidth(mContext) - Utils.getInstance().dip2px(mContext, 24.0F))
                    / 2;
        }
    }

    @Override
    public int getCount() {
        // Rounds up so an odd last item gets its own row. For example, 5 items give 2 + 1 = 3 rows
        // and 4 items give 2 rows.
        return inteList.size() % 2 == 0 ? inteList.size() / 2 : inteList.size() / 2 + 1;
    }

    @Override
    public Object getItem(int position) {
        gds_list.clear();
        ads_list.clear();

        // Index position*2 is always within range for any position below getCount. The right-hand
        // index is checked on the next lines because the last row may hold only one item.
        JPIntegralBean bean1 = inteList.get(position * 2);
        // Null beans and beans with empty goods ids are left out of the exposure list.
        if (bean1 != null && !TextUtils.isEmpty(bean1.getGoods_id())) {
            gds_list.add(bean1.getGoods_id());
        }

        if (position * 2 + 1 < inteList.size()) {
            JPIntegralBean bean2 = inteList.get(position * 2 + 1);
            if (bean2 != null && !TextUtils.isEmpty(bean2.getGoods_id())) {
                gds_list.add(bean2.getGoods_id());

            }
        }
        // No ad ids are gathered here, so ads_list goes in empty.
        return new ExposeDataBean(gds_list, ads_list);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        List<HolderView> holderViews;
        if (convertView == null) {
            holderViews = new ArrayList<HolderView>();
            // A new row builds a holder for the left half (index 0) and the right half (index 1),
            // sizes both halves and keeps the holders in the tag for reuse.
            convertView = layoutInflater.inflate(R.layout.jp_integral_doublelist_item, null);
            View left = convertView.findViewById(R.id.jp_integral_doublelist_left);
            View right = convertView.findViewById(R.id.jp_integral_doublelist_right);
            setBorder(convertView);
            for (int i = 0; i < 2; i++) {
                HolderView holderView = initItemView(left, right, i);
                holderViews.add(holderView);
            }
            convertView.setTag(holderViews);
        } else {
            holderViews = (List<HolderView>) convertView.getTag();
        }

        for (int i = 0; i < 2; i++) {

            if (holderViews == null || holderViews.size() == 0) {
                continue;
            }
            HolderView holderView = holderViews.get(i);

            // A missing right-hand item is made INVISIBLE rather than GONE, so it keeps its space
            // and the left cell keeps its half width.
            if (position * 2 + i < inteList.size()) {
                holderView.item.setVisibility(View.VISIBLE);
                initItemData(position, i, holderView);
            } else {
                holderView.item.setVisibility(View.INVISIBLE);
            }

        }

        return convertView;
    }

    /**
     * Gives each half-row container the computed half width.
     */
    private void setBorder(View convertView) {

        View leftLy = convertView.findViewById(R.id.jp_integral_doublelist_leftLy);
        View rightLy = convertView.findViewById(R.id.jp_integral_doublelist_rightLy);

        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) leftLy.getLayoutParams();
        param.width = width;
        leftLy.setLayoutParams(param);

        LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams) rightLy.getLayoutParams();
        param2.width = width;
        rightLy.setLayoutParams(param2);
    }

    private HolderView initItemView(View left, View right, int i) {
        View convertView = i == 0 ? left : right;
        HolderView holderView = new HolderView();

        holderView.item = convertView;
        holderView.imgLy = (RelativeLayout) convertView.findViewById(R.id.jp_integral_item_imgLy);
        holderView.img = (ImageView) convertView.findViewById(R.id.jp_integral_item_img);
        holderView.title = (TextView) convertView.findViewById(R.id.jp_integral_item_title);
        holderView.dou = (TextView) convertView.findViewById(R.id.jp_integral_item_score);
        holderView.label = (TextView) convertView.findViewById(R.id.jp_integral_item_priceLabel);
        holderView.toGo = (TextView) convertView.findViewById(R.id.jp_integral_item_go);

        // Makes the image box a square with the computed half width as its side.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holderView.imgLy.getLayoutParams();
        lp.width = imgwidth;
        lp.height = imgwidth;
        holderView.imgLy.setLayoutParams(lp);

        return holderView;
    }

    private void initItemData(int position, int i, HolderView holderView) {

        final JPIntegralBean inte = inteList.get(position * 2 + i);

        // AdapterIntegralBean turns the raw bean into display strings and a status colour,
        // depending on type.
        AdapterIntegralBean bean = new AdapterIntegralBean(mContext, type, inte);

        GlideImageManager.getInstance().displayImage(mContext, bean.getPic_url(), 0, holderView.img);

        holderView.title.setText(bean.getTitleStr());
        holderView.dou.setText(bean.getPointStr());
        holderView.toGo.setText(bean.getStatus_msg());
        holderView.label.setTextColor(mContext.getResources().getColor(R.color.common_app));
        holderView.dou.setTextColor(mContext.getResources().getColor(R.color.common_app));
        holderView.toGo.setTextColor(bean.getStatusColor());

        // The final local inte captures this cell's bean, so a tap opens the goods bound at the
        // time of binding.
        holderView.item.setOnClickListener(new SingleClickEvent() {
            @Override
            public void singleClick(View v) {

                if (type == 0) {
                    JPMallGoodsExchangeActivity.startGoodsExchangeAct(mContext, inte.getGoods_id());
                } else if (1 == type) {
                    JPMallGoodsDrawActivity.startMallGoodsDrawAct(mContext, inte.getGoods_id());
                }
            }
        });

    }

    /**
     * Only appends. The caller must call notifyDataSetChanged for the new item to appear.
     */
    public void addMore(JPIntegralBean bean) {
        inteList.add(bean);
    }

    private final class HolderView {
        protected View item;
        private RelativeLayout imgLy;
        private ImageView img;
        private TextView title;
        private TextView dou;
        private TextView label;
        private TextView toGo;
    }

    public ArrayList<JPIntegralBean> getInteList() {
        return inteList;
    }

    public void setInteList(ArrayList<JPIntegralBean> inteList) {
        this.inteList = inteList;
    }
}
