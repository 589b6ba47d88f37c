/*
 * Shows after-sales records in a ListView, one row per AftersalesBean with apply time, refund
 * status, total price, a single goods view and up to two action buttons. Buttons come from the
 * bean's operations, kept only when SellUtils.isSupportBtnTag accepts the btn and isShowBtn is
 * "1". The adapter handles clicks on both the row body and the buttons. The row body opens refund
 * details, while buttons dispatch on btn to money trace, delivery entry or presenter.clickH5Jump.
 * addMore resets or appends and notifies; setmData replaces the list silently.
 */
package com.pelvolin.ui.aftersales.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.base.http.Controller;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.aftersales.bean.AftersalesBean;
import com.pelvolin.ui.aftersales.bean.AftersalesOprateBean;
import com.pelvolin.ui.aftersales.manager.AftersalesPresenter;
import com.pelvolin.ui.aftersales.view.AfterSalesGoodsView;
import com.pelvolin.ui.orderpay.manager.SellUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AftersalesListAdapter extends BaseAdapter implements View.OnClickListener {
    private List<AftersalesBean> afterSalesBeanList;
    private Context mContext;
    /**
     * Receives h5Jump button clicks; the adapter does not handle that case itself.
     */
    private AftersalesPresenter presenter;


    public AftersalesListAdapter(Context mContext, List<AftersalesBean> afterSalesBeanList, AftersalesPresenter presenter) {
        this.afterSalesBeanList = afterSalesBeanList;
        this.mContext = mContext;
        this.presenter = presenter;
    }

    /**
     * Swaps the list without notifying; the caller must call notifyDataSetChanged.
     */
    public void setmData(List<AftersalesBean> datas) {
        this.afterSalesBeanList = datas;
    }

    @Override
    public int getCount() {
        return afterSalesBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, not the bean; callers wanting the record must index
        // the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.aftersales_list_item, null);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AftersalesBean bean = afterSalesBeanList.get(position);
        holder.tvCreateTime.setText("申请时间 : " + bean.getApplyTime());
        holder.tvOrderStatus.setText(bean.getRefundStatus());
        holder.orderTotalView.setText("¥" + bean.getReal_price());
        // The row body carries the bean under the same key as the buttons; onClick tells them
        // apart by view id.
        holder.mainLayout.setTag(R.id.aftersales_btn_tag, bean);
        holder.mainLayout.setOnClickListener(this);

        builderGoodsView(holder, bean);
        builderBtns(holder, bean);
        // The top divider is hidden only for the first row and re-evaluated on every bind, since
        // recycled rows move between positions.
        holder.line.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }


    private void builderGoodsView(ViewHolder holder, AftersalesBean bean) {
        holder.goodsView.setTitle(bean.getTitle());
        holder.goodsView.setLable(getLableArrs(bean.getAv_fvalue(), bean.getAv_zvalue()));
        holder.goodsView.setPrice("¥" + bean.getCprice());
        holder.goodsView.setNum("×" + bean.getNum());
        holder.goodsView.setImg(bean.getImages());
    }

    private void builderBtns(ViewHolder holder, AftersalesBean bean) {
        // Both buttons start hidden so a recycled row with fewer operations shows no stale button.
        holder.leftBtn.setVisibility(View.GONE);
        holder.rightBtn.setVisibility(View.GONE);
        List<AftersalesOprateBean> list = filterAftersalesOprateBean(bean.getOprates());

        if (!MiscUtils.isEmpty(list)) {
            int j = list.size();
            // Same placement as in the apply list: the last operation goes on rightBtn and index 0
            // ends on leftBtn; middle ones are overwritten.
            for (int i = j - 1; i >= 0; i--) {
                AftersalesOprateBean oprateBean = list.get(i);
                if (i == j - 1) {
                    holder.rightBtn.setText(oprateBean.getBtnTxt());
                    holder.rightBtn.setTag(R.id.aftersales_btn_tag, bean);
                    holder.rightBtn.setTag(oprateBean);
                    holder.rightBtn.setOnClickListener(this);
                    holder.rightBtn.setVisibility(View.VISIBLE);
                    // Styling is applied on every bind because a recycled button may carry the
                    // other style.
                    setBtnBackground(holder.rightBtn, oprateBean);
                } else {
                    holder.leftBtn.setText(oprateBean.getBtnTxt());
                    holder.leftBtn.setTag(R.id.aftersales_btn_tag, bean);
                    holder.leftBtn.setTag(oprateBean);
                    holder.leftBtn.setOnClickListener(this);
                    holder.leftBtn.setVisibility(View.VISIBLE);
                    setBtnBackground(holder.leftBtn, oprateBean);
                }
            }
        }
    }

    /**
     * inputDeliv and h5Jump get the app-colored stroke, every other operation the grey one. Both
     * branches set color and background, so no earlier style survives.
     */
    private void setBtnBackground(TextView textView, AftersalesOprateBean oprateBean) {
        if ("inputDeliv".equals(oprateBean.getBtn()) ||
                "h5Jump".equals(oprateBean.getBtn())) {
            textView.setTextColor(mContext.getResources().getColor(R.color.common_appcolor_text));
            textView.setBackgroundResource(R.drawable.common_appstroke_transbg_btn);
        } else {
            textView.setBackgroundResource(R.drawable.common_99stroke_transbg_btn);
            textView.setTextColor(mContext.getResources().getColor(R.color.common_99color_text));
        }
    }

    /**
     * Besides the non-empty and supported checks, only operations whose isShowBtn is exactly "1"
     * are kept; null or any other value hides the button.
     */
    private List<AftersalesOprateBean> filterAftersalesOprateBean(List<AftersalesOprateBean> list) {
        List<AftersalesOprateBean> afList = new ArrayList<>();
        if (!MiscUtils.isEmpty(list)) {
            for (AftersalesOprateBean bean : list) {
                if (null != bean && !TextUtils.isEmpty(bean.getBtn()) && !TextUtils.isEmpty(bean.getBtnTxt())
                        && SellUtils.isSupportBtnTag(bean.getBtn()) && "1".equals(bean.getIsShowBtn())) {
                    afList.add(bean);
                }
            }
        }
        return afList;
    }


    /**
     * 标签拼接
     */
    private String getLableArrs(String s1, String s2) {
        // Present s1 is followed by two spaces: ("red","XL") gives "red  XL", (null,"XL") gives
        // "XL".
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
        Object viewTag = v.getTag(R.id.aftersales_btn_tag);
        if (viewTag instanceof AftersalesBean) {
            AftersalesBean bean = (AftersalesBean) viewTag;
            // A click on the row body opens refund details with boid, sgid as a string and the
            // bean serialized by fastjson.
            if (R.id.mMainLayout == v.getId()) {
                String goodsStr = JSON.toJSONString(bean);
                String boid = bean.getBoid();
                String sgid = String.valueOf(bean.getSgid());
                Controller.startActivity("com.pelvolin.aftersales.detail.gui.AftersalesRefundInfoActivity",
                        "boid", boid,
                        "sgid", sgid,
                        "goodsStr", goodsStr);
            } else {
                // For buttons the default tag holds the operation chosen in builderBtns.
                Object o = v.getTag();
                if (o instanceof AftersalesOprateBean) {
                    AftersalesOprateBean oprate = (AftersalesOprateBean) o;
                    dealBtnClick(oprate, bean);
                }
            }
        }
    }

    private void dealBtnClick(AftersalesOprateBean oprate, AftersalesBean bean) {
        String btn = oprate.getBtn();
        // moneyTrace passes the sgid value under the key "gid", together with the fixed type "1".
        if ("moneyTrace".equals(btn)) {
            Controller.startActivity("com.pelvolin.aftersales.moneytrace.gui.AftersalesWhereMoneyActivity",
                    "boid", bean.getBoid(),
                    "gid", bean.getSgid(),
                    "type", "1");
        } else if ("inputDeliv".equals(btn)) {
            // giftInfo is optional; when it is null both texts stay empty, and org.json's
            // optString gives "" for a missing key.
            JSONObject giftInfo = bean.getGiftInfo();
            String incontent = "";
            String bcontent = "";
            if (null != giftInfo) {
                incontent = giftInfo.optString("txt");
                bcontent = giftInfo.optString("bcontent");
            }

            Controller.startActivity("com.pelvolin.aftersales.delivery.gui.AftersalesWriteDeliveryActivity",
                    "sgid", bean.getSgid(),
                    "boid", bean.getBoid(),
                    "incontent", incontent,
                    "bcontent", bcontent);
        }

        // A separate if rather than else-if, but btn can equal only one string, so at most one
        // branch runs; unknown btn values do nothing.
        if ("h5Jump".equals(btn)) {
            presenter.clickH5Jump(oprate, bean);
        }
    }

    /**
     * With isRefresh the list is cleared first. Null records are skipped, so every stored row has
     * a bean for getView.
     */
    public void addMore(List<AftersalesBean> list, boolean isRefresh) {
        if (isRefresh) {
            afterSalesBeanList.clear();
        }

        for (AftersalesBean bean : list) {
            if (null != bean) {
                afterSalesBeanList.add(bean);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Caches the row's views, including the top divider found by id topView, so binding needs no
     * further lookups.
     */
    class ViewHolder {
        private TextView tvCreateTime;
        private TextView tvOrderStatus;
        private LinearLayout mGoodsItemLayout;

        private View line;
        private AfterSalesGoodsView goodsView;
        private TextView orderTotalView;
        private RelativeLayout mainLayout;
        private TextView leftBtn;
        private TextView rightBtn;

        public ViewHolder(View convertView) {
            tvCreateTime = (TextView) convertView.findViewById(R.id.order_create_time);
            tvOrderStatus = (TextView) convertView.findViewById(R.id.orders_status);
            mGoodsItemLayout = (LinearLayout) convertView.findViewById(R.id.mGoodsItemLayout);

            line = convertView.findViewById(R.id.topView);
            goodsView = (AfterSalesGoodsView) convertView.findViewById(R.id.goods_view);
            orderTotalView = (TextView) convertView.findViewById(R.id.total);
            mainLayout = (RelativeLayout) convertView.findViewById(R.id.mMainLayout);
            leftBtn = (TextView) convertView.findViewById(R.id.leftBtn);
            rightBtn = (TextView) convertView.findViewById(R.id.rightBtn);
        }

    }
}
