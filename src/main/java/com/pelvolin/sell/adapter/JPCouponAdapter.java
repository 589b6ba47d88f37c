/*
 * Binds a list of CouponBean objects to recycled coupon rows and tracks at most one selected
 * coupon by its code. getView inflates or reuses a row through HolderView, stores the row's bean
 * as a tag on the clickable area, and hands drawing to initView. initView sets the texts and picks
 * colors and badges from the coupon status 0, 1 or 2. A click calls notifySelectCoupon, which
 * toggles pos and couponBean and redraws every row. setupViews runs last for each row and is
 * public, so a subclass can override it; here it always hides the selection mark.
 */
package com.pelvolin.sell.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.sell.R;
import com.pelvolin.ui.coupon.bean.CouponBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JPCouponAdapter extends BaseAdapter {

    LayoutInflater mInflater;

    /**
     * Backing list; may be null, in which case getCount reports zero rows.
     */
    List<CouponBean> lists;

    /**
     * The selected coupon, kept in step with pos; null when nothing is selected.
     */
    CouponBean couponBean;

    int type;

    float goodsPrice;

    Activity mContext;

    private final static int[] TEXT_MONEY = new int[]{R.color.common_app, R.color.common_app, R.color.common_grey_cc};

    /**
     * Text colors for the platform label, indexed by coupon status: status 0 gives common_grey,
     * and 1 and 2 give common_grey_cc. A status outside 0..2 makes the lookup throw.
     */
    private final static int[] TEXT_COLOR = new int[]{R.color.common_grey, R.color.common_grey_cc, R.color.common_grey_cc};

    /**
     * Coupon code of the selected row; the empty string stands for no selection, and
     * notifySelectCoupon sets it back to empty on a second click.
     */
    String pos = "";

    public JPCouponAdapter(Activity context, List<CouponBean> lists, int type) {
        this(context, lists, type, 0);
    }

    /**
     * Stores the inputs, then makes the first coupon whose code equals the current pos the
     * selected couponBean. lists must be non-null here because its size is read.
     */
    public JPCouponAdapter(Activity context, List<CouponBean> lists, int type, float goodsPrice) {
        mContext = context;
        this.lists = lists;
        this.type = type;
        this.goodsPrice = goodsPrice;
        mInflater = LayoutInflater.from(context);
        for (int i = 0; i < lists.size(); i++) {
            if (pos.equals(lists.get(i).getCouponCode())) {
                couponBean = lists.get(i);
                break;
            }
        }
    }

    public List<CouponBean> getLists() {
        return lists;
    }

    /**
     * Replaces the backing list without redrawing; call notifyDataSetChanged afterwards, or use
     * notifyDataSetChanged(ArrayList), which does both.
     */
    public void setLists(List<CouponBean> lists) {
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the bean cast to Serializable, and getView casts it back to CouponBean. The
        // null-list fallback is not reached from getView, because getCount is then zero.
        return lists == null ? position : (Serializable) lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holder = null;
        // Child views are looked up only for a new row; a reused row carries its HolderView in the
        // tag, which saves repeated findViewById calls.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.sell_coupon_list_item, null);
            holder = new HolderView();
            holder.couponItem = (RelativeLayout) convertView.findViewById(R.id.coupon_item);
            holder.couponItemBgCorner = (ImageView) convertView.findViewById(R.id.coupon_item_bg_corner);
            holder.couponMoney = (TextView) convertView.findViewById(R.id.coupon_money);
            holder.couponUseType = (TextView) convertView.findViewById(R.id.coupon_use_type);
            holder.couponUseCond = (TextView) convertView.findViewById(R.id.coupon_use_cond);
            holder.couponSelected = (ImageView) convertView.findViewById(R.id.coupon_selected);
            holder.endTime = (TextView) convertView.findViewById(R.id.end_time);
            holder.conditionTextView = (TextView) convertView.findViewById(R.id.conditionTextView);
            holder.couponUsedFlag = (ImageView) convertView.findViewById(R.id.coupon_used_flag);
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }

        CouponBean bean = (CouponBean) getItem(position);
        // The bean rides on the clicked view's tag, so the listener reads the coupon this recycled
        // row shows now rather than one bound earlier.
        holder.couponItem.setTag(R.id.coupon_item, bean);
        holder.couponItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifySelectCoupon((CouponBean) v.getTag(R.id.coupon_item));
            }
        });
        initView(bean, holder, position);
        return convertView;
    }

    /**
     * Fills the row from bean and does nothing when bean or holder is null. Rows are recycled, so
     * each status branch must set every property another status may have changed. A status other
     * than 0, 1 or 2 leaves the colors and badges of the previous coupon.
     */
    private void initView(CouponBean bean, HolderView holder, int position) {
        if (bean != null && holder != null) {
            holder.couponMoney.setText("¥" + bean.money);
            if (!TextUtils.isEmpty(bean.ab_use_platform)) {
                holder.couponUseType.setVisibility(View.VISIBLE);
                holder.couponUseType.setText(bean.ab_use_platform);
                holder.couponUseType.setTextColor(mContext.getResources().getColor(TEXT_COLOR[bean.getStatus()]));
            } else {
                holder.couponUseType.setVisibility(View.INVISIBLE);
            }

            if (!TextUtils.isEmpty(bean.apBeloneName)) {
                holder.couponUseCond.setVisibility(View.VISIBLE);
                holder.couponUseCond.setText("适用范围：" + bean.apBeloneName);
            } else {
                holder.couponUseCond.setVisibility(View.GONE);
            }
            holder.endTime.setText("有效时间:" + bean.getStartTime() + " 至 " + bean.getEndTime());
            holder.conditionTextView.setText(bean.getCoupon_use_condition());

            // Active coupon: hides the badge and restores the normal colors and the first header
            // drawable.
            if (bean.getStatus() == 0) { //未过期、未使用
                holder.couponUsedFlag.setVisibility(View.GONE);
                holder.endTime.setTextColor(mContext.getResources().getColor(R.color.common_grey));
                holder.conditionTextView.setTextColor(mContext.getResources().getColor(R.color.common_grey));
                holder.couponUseCond.setTextColor(mContext.getResources().getColor(R.color.common_grey));
                holder.couponItemBgCorner.setImageDrawable(mContext.getResources().getDrawable(R.drawable.sell_coupon_head_state1));
                holder.couponMoney.setTextColor(mContext.getResources().getColor(R.color.common_app));
            } else if (bean.getStatus() == 1) {// 已使用
                holder.conditionTextView.setTextColor(mContext.getResources().getColor(R.color.common_grey_cc));
                holder.couponUseCond.setTextColor(mContext.getResources().getColor(R.color.common_grey_cc));
                holder.couponMoney.setTextColor(mContext.getResources().getColor(R.color.common_grey_cc));
                holder.couponUsedFlag.setVisibility(View.VISIBLE);
                holder.couponUsedFlag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.sell_coupon_used));
                holder.endTime.setTextColor(mContext.getResources().getColor(R.color.common_grey_cc));
                holder.couponItemBgCorner.setImageDrawable(mContext.getResources().getDrawable(R.drawable.sell_coupon_head_state2));
            } else if (bean.getStatus() == 2) {//已过期、未使用
                holder.conditionTextView.setTextColor(mContext.getResources().getColor(R.color.common_grey_cc));
                holder.couponUseCond.setTextColor(mContext.getResources().getColor(R.color.common_grey_cc));
                holder.couponMoney.setTextColor(mContext.getResources().getColor(R.color.common_grey_cc));
                holder.couponUsedFlag.setVisibility(View.VISIBLE);
                holder.endTime.setTextColor(mContext.getResources().getColor(R.color.common_grey_cc));
                holder.couponUsedFlag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.sell_expire_flag_bg));
                holder.couponItemBgCorner.setImageDrawable(mContext.getResources().getDrawable(R.drawable.sell_coupon_head_state2));
            }
            // Runs after all status styling, so an override can adjust the finished row.
            setupViews(bean, holder, position);
        }
    }

    public void setupViews(CouponBean bean, HolderView holder, int position) {
        holder.couponSelected.setVisibility(View.GONE);
    }

    /**
     * Toggles the selection. Clicking the selected coupon again clears pos and couponBean, and
     * clicking any other coupon replaces them. For example, clicking A sets pos to A's code, and
     * clicking A again sets it back to "". All rows are then redrawn. bean must be non-null
     * because its code is read.
     */
    public void notifySelectCoupon(CouponBean bean) {
        if (pos.equals(bean.getCouponCode())) {
            pos = "";
            couponBean = null;
        } else {
            pos = bean.getCouponCode();
            couponBean = bean;
        }
        notifyDataSetChanged();
    }

    /**
     * Swaps in a new list and redraws in one call.
     */
    public void notifyDataSetChanged(ArrayList<CouponBean> list) {
        lists = list;
        notifyDataSetChanged();
    }

    /**
     * Cache of a row's child views, kept in the inflated view's tag.
     */
    private final class HolderView {
        RelativeLayout couponItem;
        ImageView couponItemBgCorner;
        TextView couponMoney;
        TextView couponUseType;
        TextView couponUseCond;
        ImageView couponSelected;
        TextView endTime;
        TextView conditionTextView;
        ImageView couponUsedFlag;
    }
}
