/*
 * Lists orders in a ListView, each row showing the order's create time and status text plus one
 * inflated goods row for each GoodsInfoBean in the order. Each goods row gets up to two action
 * buttons, built from that goods' operation beans and filtered against supportBtnType. The adapter
 * is itself the click listener for those buttons. It reads the goods bean and the operation back
 * from the button's two tags and opens the apply screen. setmData swaps the data without
 * notifying, while addMore resets or appends and then calls notifyDataSetChanged.
 */
package com.pelvolin.ui.aftersales.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.base.http.Controller;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.aftersales.bean.AftersalesOprateBean;
import com.pelvolin.ui.aftersales.bean.GoodsInfoBean;
import com.pelvolin.ui.aftersales.bean.OrderInfoBean;
import com.pelvolin.ui.aftersales.view.AfterSalesGoodsView;

import java.util.ArrayList;
import java.util.List;

public class AftersalesApplyListAdapter extends BaseAdapter implements View.OnClickListener {
    private List<OrderInfoBean> infoBeanList;
    private Context mContext;

    /**
     * Whitelist of btn values this adapter will show; a bean whose btn is not listed is dropped by
     * filterAftersalesOprateBean, and goAftersalesApplyAct only reacts to "refundAfterDelivery",
     * so a new entry here also needs a branch there to do anything on click.
     */
    private String[] supportBtnType = {"refundAfterDelivery"};

    public AftersalesApplyListAdapter(Context mContext, List<OrderInfoBean> infoBeanList) {
        this.infoBeanList = infoBeanList;
        this.mContext = mContext;
    }

    /**
     * Replaces the list reference without calling notifyDataSetChanged, so the caller must notify;
     * the list given here is the one addMore later clears and appends to.
     */
    public void setmData(List<OrderInfoBean> datas) {
        this.infoBeanList = datas;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both report zero rows.
        return infoBeanList != null && infoBeanList.size() > 0 ? infoBeanList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of indexing when MiscUtils.isEmpty reports the list empty.
        return MiscUtils.isEmpty(infoBeanList) ? null : infoBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when there is nothing to recycle; the holder is kept in the view
        // tag so recycled rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.aftersales_order_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // builderView rewrites every field of the holder, so a recycled row never keeps the
        // previous order's text.
        final OrderInfoBean bean = infoBeanList.get(position);
        builderView(holder, bean);
        return convertView;
    }


    private void builderView(ViewHolder holder, OrderInfoBean bean) {
        if (!TextUtils.isEmpty(bean.getCreate_time())) {
            holder.tvCreateTime.setText(bean.getCreate_time());
        } else {
            // Set explicitly to empty so a recycled row does not keep the old time.
            holder.tvCreateTime.setText("");
        }
        if (!TextUtils.isEmpty(bean.getStatus_msg())) {
            holder.tvOrderStatus.setText(bean.getStatus_msg());
        } else {
            holder.tvOrderStatus.setText("");
        }
        builderOrderGoods(holder, bean);
    }

    private void builderOrderGoods(ViewHolder holder, OrderInfoBean bean) {
        // Recycled rows still hold the previous order's goods views; without clearing, each rebind
        // would stack more goods rows. Goods views are inflated anew on every bind.
        holder.mGoodsItemLayout.removeAllViews();
        for (GoodsInfoBean goodsInfo : bean.getGoods()) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.aftersales_apply_list_item, null);
            AfterSalesGoodsView goodsView = (AfterSalesGoodsView) view.findViewById(R.id.goods_view);

            builderGoodsView(goodsView, goodsInfo);
            holder.mGoodsItemLayout.addView(view);
        }
    }

    private void builderGoodsView(AfterSalesGoodsView goodsView, GoodsInfoBean bean) {
        goodsView.setTitle(bean.getTitle());
        goodsView.setLable(getLableArrs(bean.getAv_fvalue(), bean.getAv_zvalue()));
        // The price and quantity are shown with a fixed currency and multiplication-sign prefix,
        // e.g. cprice 12.5 and num 2 become "¥12.5" and "×2".
        goodsView.setPrice("¥" + bean.getCprice());
        goodsView.setNum("×" + bean.getNum());
        goodsView.setImg(bean.getImages());

        builderBtns(goodsView, bean);
    }

    private void builderBtns(AfterSalesGoodsView goodsView, GoodsInfoBean bean) {
        // Both buttons are hidden first, so a goods row with fewer usable operations shows no
        // stale button.
        goodsView.leftBtn.setVisibility(View.GONE);
        goodsView.rightBtn.setVisibility(View.GONE);
        List<AftersalesOprateBean> list = filterAftersalesOprateBean(bean.getOprateBeans());
        if (!MiscUtils.isEmpty(list)) {
            int j = list.size();
            // Walks the filtered list from the end: the last operation goes to rightBtn and every
            // other one to leftBtn. Because the loop runs downward, leftBtn ends with index 0.
            // Example with operations A, B, C: right shows C, left is set to B, then overwritten
            // by A, so B is never shown.
            for (int i = j - 1; i >= 0; i--) {
                AftersalesOprateBean oprateBean = list.get(i);
                if (i == j - 1) {
                    goodsView.rightBtn.setText(oprateBean.getBtnTxt());
                    // The keyed tag holds the goods bean and the default tag holds the operation;
                    // onClick needs both.
                    goodsView.rightBtn.setTag(R.id.aftersales_btn_tag, bean);
                    goodsView.rightBtn.setTag(oprateBean);
                    goodsView.rightBtn.setOnClickListener(this);
                    goodsView.rightBtn.setVisibility(View.VISIBLE);
                } else {
                    goodsView.leftBtn.setText(oprateBean.getBtnTxt());
                    goodsView.leftBtn.setTag(R.id.aftersales_btn_tag, bean);
                    goodsView.leftBtn.setTag(oprateBean);
                    goodsView.leftBtn.setOnClickListener(this);
                    goodsView.leftBtn.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Keeps non-null beans with non-empty btn and btnTxt whose btn is whitelisted, in their
     * original order; null or empty input gives an empty list, never null.
     */
    private List<AftersalesOprateBean> filterAftersalesOprateBean(List<AftersalesOprateBean> list) {
        List<AftersalesOprateBean> afList = new ArrayList<>();
        if (!MiscUtils.isEmpty(list)) {
            for (AftersalesOprateBean bean : list) {
                if (null != bean && !TextUtils.isEmpty(bean.getBtn()) && !TextUtils.isEmpty(bean.getBtnTxt())
                        && isSupportBtnTag(bean.getBtn())) {
                    afList.add(bean);
                }
            }
        }
        return afList;
    }

    /**
     * Exact, case-sensitive match against supportBtnType; returns false for an empty string or any
     * value not listed.
     */
    private boolean isSupportBtnTag(String btnStr) {
        boolean result = false;
        if (!TextUtils.isEmpty(btnStr)) {
            for (String btn : supportBtnType) {
                if (btnStr.equals(btn)) {
                    return true;
                }
            }
        }
        return result;
    }

    /**
     * 标签拼接
     */
    private String getLableArrs(String s1, String s2) {
        // The two-space separator is added only after a present s1: ("red","XL") gives "red  XL",
        // (null,"XL") gives "XL", ("red",null) gives "red  " with trailing spaces.
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(s1)) {
            stringBuilder.append(s1);
            stringBuilder.append("  ");
        }
        if (!TextUtils.isEmpty(s2)) {
            stringBuilder.append(s2);
        }
        return stringBuilder.toString();
    }

    @Override
    public void onClick(View v) {
        // Only buttons set up in builderBtns carry a GoodsInfoBean under this key; any other view
        // is ignored.
        Object viewTag = v.getTag(R.id.aftersales_btn_tag);
        if (viewTag instanceof GoodsInfoBean) {
            GoodsInfoBean bean = (GoodsInfoBean) viewTag;
            Object o = v.getTag();
            if (o instanceof AftersalesOprateBean) {
                AftersalesOprateBean oprate = (AftersalesOprateBean) o;
                goAftersalesApplyAct(oprate, bean);
            }
        }
    }

    private void goAftersalesApplyAct(AftersalesOprateBean oprate, GoodsInfoBean bean) {
        // Only the refundAfterDelivery operation acts. The goods bean is serialized with fastjson
        // and passed along with boid, sgid as a string and comParam to the activity named by class
        // string.
        if ("refundAfterDelivery".equals(oprate.getBtn())) {
            String goodsStr = JSON.toJSONString(bean);
            String boid = bean.getBoid();
            String sgid = String.valueOf(bean.getSgid());
            String comParam = oprate.getComParam();
            Controller.startActivity("com.pelvolin.aftersales.apply.gui.AftersalesTypeActivity",
                    "boid", boid,
                    "sgid", sgid,
                    "comParam", comParam,
                    "goodsStr", goodsStr);
        }
    }

    /**
     * With isRefresh the list is cleared before appending, otherwise the new orders follow the old
     * ones. This mutates the list given to the constructor or setmData, so that list must be
     * modifiable.
     */
    public void addMore(List<OrderInfoBean> list, boolean isRefresh) {
        if (isRefresh) {
            infoBeanList.clear();
        }
        for (OrderInfoBean bean : list) {
            infoBeanList.add(bean);
        }
        notifyDataSetChanged();
    }

    /**
     * Caches the row's time, status and goods container views so getView binds without repeated
     * lookups.
     */
    class ViewHolder {
        private TextView tvCreateTime;
        private TextView tvOrderStatus;
        private LinearLayout mGoodsItemLayout;

        public ViewHolder(View convertView) {
            tvCreateTime = (TextView) convertView.findViewById(R.id.order_create_time);
            tvOrderStatus = (TextView) convertView.findViewById(R.id.orders_status);
            mGoodsItemLayout = (LinearLayout) convertView.findViewById(R.id.mGoodsItemLayout);
        }

    }
}
