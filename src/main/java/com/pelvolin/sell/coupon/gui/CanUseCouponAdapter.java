/*
 * Shows a list of coupons for picking one: rows whose coupon code is null are drawn with a header
 * layout, and all other rows are drawn as coupon cards. getView chooses the layout with
 * getItemViewType, reuses a HolderView kept in each card's tag, and setData fills that holder.
 * Usable coupons are styled as selectable, and the rest are greyed out and given a tag image.
 * Tapping a usable card toggles the shared selectCode and selectCouponBean, then redraws the list
 * so each card compares its code with the new selection. getSelectCouponBean returns the current
 * choice.
 */
package com.pelvolin.sell.coupon.gui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.sell.R;
import com.pelvolin.ui.coupon.bean.CouponBean;

import java.util.List;

public class CanUseCouponAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Held by reference, not copied. setCouponBeans swaps the list without notifying, so the
     * caller must call notifyDataSetChanged afterwards.
     */
    private List<CouponBean> mCouponBeans;
    private final int TYPE_DEFULE = 0;
    private final int TYPE_NOT_CAN_USE = 1;
    /**
     * Compared with each card's couponCode to draw the selection dot. setSelectCode turns null
     * into an empty string, so setData and onClick can call equals on it.
     */
    private String selectCode = "";
    /**
     * Only onClick sets this. setSelectCode changes the code but leaves this bean as it was, which
     * is the last clicked bean or null.
     */
    private CouponBean selectCouponBean;


    public CouponBean getSelectCouponBean() {
        return selectCouponBean;
    }

    public CanUseCouponAdapter(List<CouponBean> lists) {
        this.mCouponBeans = lists;
    }

    public void setCouponBeans(List<CouponBean> lists) {
        this.mCouponBeans = lists;
    }

    /**
     * Preselects a coupon by its code. It does not redraw, so it should be called before the list
     * is shown or followed by notifyDataSetChanged.
     */
    public void setSelectCode(String code) {
        if (code == null){
            selectCode = "";
        }else{
            selectCode = code;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Two view types let the ListView recycle header views and card views in separate pools,
        // so a convertView handed to getView matches that row's type.
        return 2;
    }

    @Override
    public int getCount() {
        return mCouponBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // A bean with a null code gives TYPE_NOT_CAN_USE (1) and is drawn as a header. A bean with
        // any non-null code gives TYPE_DEFULE (0) and is drawn as a card.
        return mCouponBeans.get(position).getCouponCode() == null ? TYPE_NOT_CAN_USE : TYPE_DEFULE;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (getItemViewType(i) == TYPE_NOT_CAN_USE) {
            // Header rows are inflated fresh on every call and get no HolderView tag.
            view = View.inflate(viewGroup.getContext(), R.layout.sell_blocks_header, null);
        } else {
            HolderView holder;
            // A null view means nothing can be recycled. Otherwise the view came from the card
            // pool and already carries the HolderView set below.
            if (view == null) {
                view = View.inflate(viewGroup.getContext(), R.layout.sell_coupon_list_item, null);
                holder = new HolderView(view);
                view.setTag(holder);
            } else {
                holder = (HolderView) view.getTag();
            }
            setData(viewGroup.getContext(), mCouponBeans.get(i), holder);
        }
        return view;
    }

    /**
     * Views are recycled, so each branch must set every property the other branch changes (click
     * listener, visibilities, colours, corner image). Otherwise a reused card would keep the look
     * or clickability of the coupon it showed before.
     */
    private void setData(Context mContext, CouponBean bean, HolderView holder) {
        holder.couponMoney.setText("¥" + bean.money);
        if (!TextUtils.isEmpty(bean.ab_use_platform)) {
            holder.couponUseType.setVisibility(View.VISIBLE);
            holder.couponUseType.setText(bean.ab_use_platform);
            holder.couponUseType.setTextColor(holder.couponUseType.getContext().getResources().getColor(R.color.common_grey_cc));
        } else {
            holder.couponUseType.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(bean.apBeloneName)) {
            holder.couponUseCond.setVisibility(View.VISIBLE);
            holder.couponUseCond.setText("适用范围：" + bean.apBeloneName);
        } else {
            holder.couponUseCond.setVisibility(View.GONE);
        }
        // Start and end times are shown exactly as the bean returns them, joined by the separator
        // text.
        holder.endTime.setText("有效时间:" + bean.getStartTime() + " 至 " + bean.getEndTime());
        holder.conditionTextView.setText(bean.getCoupon_use_condition());
        holder.couponUsedFlag.setVisibility(View.GONE);
        holder.endTime.setTextColor(mContext.getResources().getColor(R.color.common_grey));
        holder.couponUseCond.setTextColor(mContext.getResources().getColor(R.color.common_grey));
        holder.conditionTextView.setTextColor(mContext.getResources().getColor(R.color.common_grey));
        holder.couponItemBgCorner.setImageDrawable(mContext.getResources().getDrawable(R.drawable.sell_coupon_head_state1));
        holder.couponMoney.setTextColor(mContext.getResources().getColor(R.color.common_app));
        holder.conditionTextView.setTextColor(mContext.getResources().getColor(R.color.common_grey));
        if (bean.canUse) {
            holder.couponSelected.setVisibility(View.VISIBLE);
            holder.couponUsedFlag.setVisibility(View.GONE);
            // For example, if selectCode is "A1", only the card whose couponCode is "A1" gets the
            // red dot. An empty selectCode marks no card whose code is non-empty.
            if (selectCode.equals(bean.couponCode)) {
                holder.couponSelected.setImageDrawable(mContext.getResources().getDrawable(R.drawable.sell_coupon_red_dot));
            } else {
                holder.couponSelected.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_commom_select_nor));
            }
            // The tag passes the bean to onClick. Every usable card shares the adapter itself as
            // its listener.
            holder.couponItem.setTag(bean);
            holder.couponItem.setOnClickListener(this);
            holder.endTime.setTextColor(mContext.getResources().getColor(R.color.common_grey));
            holder.conditionTextView.setTextColor(mContext.getResources().getColor(R.color.common_grey));
            holder.couponUseCond.setTextColor(mContext.getResources().getColor(R.color.common_grey));
            holder.couponItemBgCorner.setImageDrawable(mContext.getResources().getDrawable(R.drawable.sell_coupon_head_state1));
            holder.couponMoney.setTextColor(mContext.getResources().getColor(R.color.common_app));
        } else {
            // Removing the listener from a recycled view keeps an unusable coupon from being
            // picked.
            holder.couponItem.setOnClickListener(null);
            holder.couponSelected.setVisibility(View.GONE);
            holder.couponUsedFlag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.sell_tag_nmr));
            holder.couponUsedFlag.setVisibility(View.VISIBLE);
            holder.conditionTextView.setTextColor(mContext.getResources().getColor(R.color.common_grey_cc));
            holder.couponUseCond.setTextColor(mContext.getResources().getColor(R.color.common_grey_cc));
            holder.couponMoney.setTextColor(mContext.getResources().getColor(R.color.common_grey_cc));
            holder.endTime.setTextColor(mContext.getResources().getColor(R.color.common_grey_cc));
            holder.couponItemBgCorner.setImageDrawable(mContext.getResources().getDrawable(R.drawable.sell_coupon_head_state2));
        }
    }

    @Override
    public void onClick(View view) {
        // This relies on the bean put in couponItem's tag by setData.
        CouponBean bean = (CouponBean) view.getTag();

        // Tapping the already selected coupon clears the selection, and tapping another coupon
        // replaces it.
        if (selectCode.equals(bean.getCouponCode())) {
            selectCode = "";
            selectCouponBean = null;
        } else {
            selectCode = bean.getCouponCode();
            selectCouponBean = bean;
        }
        // Redraws every visible card so the old selection loses its dot and the new one gains it.
        notifyDataSetChanged();
    }

    /**
     * Caches the findViewById lookups for a card so a recycled view skips them.
     */
    private static class HolderView {

        public RelativeLayout couponItem;
        public ImageView couponItemBgCorner;
        public TextView couponMoney;
        public TextView couponUseType;
        public TextView couponUseCond;
        public ImageView couponSelected;
        public TextView endTime;
        public ImageView couponUsedFlag;
        public TextView conditionTextView;

        public HolderView(View v) {
            couponItem = (RelativeLayout) v.findViewById(R.id.coupon_item);
            couponItemBgCorner = (ImageView) v.findViewById(R.id.coupon_item_bg_corner);
            couponMoney = (TextView) v.findViewById(R.id.coupon_money);
            couponUseType = (TextView) v.findViewById(R.id.coupon_use_type);
            couponUseCond = (TextView) v.findViewById(R.id.coupon_use_cond);
            couponSelected = (ImageView) v.findViewById(R.id.coupon_selected);
            endTime = (TextView) v.findViewById(R.id.end_time);
            couponUsedFlag = (ImageView) v.findViewById(R.id.coupon_used_flag);
            conditionTextView = (TextView) v.findViewById(R.id.conditionTextView);
        }
    }

}
