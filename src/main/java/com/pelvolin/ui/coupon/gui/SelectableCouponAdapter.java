/*
 * Lists coupons for selection as space headers, brand headers and selectable coupon items, and
 * picks the row kind from which name fields are set. Selection state lives in two structures that
 * are kept in step. selectedCodes holds the chosen codes in selection order, and brandSelections
 * holds the chosen bean per brand id, which keeps at most one coupon per brand. setSelectedCodes
 * must run before setCoupons, because setCoupons matches beans against the loaded codes. Taps
 * update both structures, tell the presenter and redraw the list.
 */
package com.pelvolin.ui.coupon.gui;

import android.support.v4.util.ArrayMap;
import android.support.v4.widget.Space;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.ToastUtil;
import com.pelvolin.ui.R;
import com.pelvolin.ui.coupon.bean.CouponBean;
import com.pelvolin.ui.coupon.contract.UseCouponContract;
import com.pelvolin.ui.coupon.view.CouponItemView;

import java.util.ArrayList;
import java.util.List;

public class SelectableCouponAdapter extends BaseAdapter implements View.OnClickListener {

    private final int viewTypeCoupon = 0;
    private final int viewTypeSpace = 1;
    private final int viewTypeBrand = 2;

    /**
     * Maps a brand id to its selected bean. It is used to find the coupon that a new pick in the
     * same brand has to replace.
     */
    private ArrayMap<String, CouponBean> brandSelections;
    private UseCouponContract.UseCouponPresenterApi listener;
    private List<CouponBean> coupons = new ArrayList<>();
    private List<String> selectedCodes = new ArrayList<>();
    private int spaceHeight;
    private int smallSpaceHeight;

    public SelectableCouponAdapter(UseCouponContract.UseCouponPresenterApi listener) {
        this.listener = listener;
        brandSelections = new ArrayMap<>();
        spaceHeight = MiscUtils.dpToPx(12);
        smallSpaceHeight = MiscUtils.dpToPx(4);
    }

    /**
     * Copies the beans into the adapter's own list, then records a brand selection for each bean
     * whose non-empty code is already in selectedCodes. A bean with an empty code is never marked
     * as selected.
     */
    public void setCoupons(List<CouponBean> beans) {
        coupons.clear();
        coupons.addAll(beans);
        for (int i = 0; i < coupons.size(); i++) {
            CouponBean bean = coupons.get(i);
            if (!TextUtils.isEmpty(bean.couponCode) && selectedCodes.contains(bean.couponCode)) {
                brandSelections.put(bean.brandId, bean);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Joins the codes with commas in selection order, e.g. ["A","B"] gives "A,B". With no codes it
     * returns an empty string.
     */
    public String joinSelectedCodes() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < selectedCodes.size(); i++) {
            sb.append(selectedCodes.get(i));
            if (i != selectedCodes.size() - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    public String getSelectedCount() {
        return String.valueOf(selectedCodes.size());
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A space name takes precedence over a brand name. A row with neither becomes a coupon
        // item.
        return !TextUtils.isEmpty(coupons.get(position).getSpaceName()) ? viewTypeSpace
                : !TextUtils.isEmpty(coupons.get(position).getBrandName()) ? viewTypeBrand : viewTypeCoupon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View view = convertView;
        // Views are created by type only when nothing is recycled. A recycled convertView is
        // reused as it is, since the list passes back a view of the same type.
        if (view == null) {
            switch (type) {
                case viewTypeBrand:
                    view = View.inflate(parent.getContext(), R.layout.use_coupon_brand_header_name, null);
                    break;
                case viewTypeSpace:
                    view = View.inflate(parent.getContext(), R.layout.sell_blocks_header, null);
                    break;
                case viewTypeCoupon:
                    view = new CouponItemView(parent.getContext());
                    break;
            }
        }

        switch (type) {
            case viewTypeBrand:
                TextView name = (TextView) view.findViewById(R.id.brandName);
                name.setText(coupons.get(position).getBrandName());
                break;
            case viewTypeSpace:
                TextView header = (TextView) view.findViewById(R.id.jp_blocks_header_title);
                header.setText(coupons.get(position).getSpaceName());
                Space space = (Space) view.findViewById(R.id.space);
                // The spacer shrinks to smallSpaceHeight when a next row exists and is a brand
                // header. E.g. with 5 rows, a header at position 3 checks row 4, while a header at
                // position 4 has no next row and keeps spaceHeight.
                if ((position + 1) <= (coupons.size() - 1) && !TextUtils.isEmpty(coupons.get(position + 1).getBrandName())) {
                    space.setMinimumHeight(smallSpaceHeight);
                } else {
                    space.setMinimumHeight(spaceHeight);
                }
                break;
            case viewTypeCoupon:
                CouponItemView itemView = (CouponItemView) view;
                itemView.bindSelectableCoupon(coupons.get(position), this, selectedCodes);
                break;

        }
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        CouponBean bean = (CouponBean) v.getTag();
        if (bean.getStatus() == 0) {
            if (selectedCodes.contains(bean.getCouponCode())) {
                // Deselecting removes both the code and its brand entry, then notifies the
                // presenter through onCouponUnselected.
                selectedCodes.remove(bean.getCouponCode());
                brandSelections.remove(bean.brandId);
                listener.onCouponUnselected();
            } else {
                // only one coupon per brand can be selected
                if (brandSelections.get(bean.brandId) != null) {
                    // A second pick in the same brand first drops the earlier one. E.g. if brand B
                    // holds code X and Y is tapped, only Y stays selected.
                    selectedCodes.remove(brandSelections.get(bean.brandId).couponCode);
                    brandSelections.remove(bean.brandId);
                }
                selectedCodes.add(bean.getCouponCode());
                brandSelections.put(bean.brandId, bean);

                StatistFacade.logEventWithLabel("click_usecoupon_coupon", String.valueOf(bean.juId));
                // Only selecting calls requestCoupons. The redraw below runs for both selecting
                // and deselecting.
                listener.requestCoupons();
            }
            notifyDataSetChanged();
        } else {
            // Coupons whose status is not 0 can't be toggled. With an empty brand id the toast
            // says the platform coupon hasn't reached its threshold; otherwise it asks the user to
            // deselect the platform coupon first.
            if ("".equals(bean.brandId)) {
                ToastUtil.showToast("平台券未达使用门槛！");
            } else {
                ToastUtil.showToast("请先取消已选中的平台券");
            }
        }
    }

    /**
     * Refills only selectedCodes. brandSelections and the view change only on a later setCoupons.
     */
    public void setSelectedCodes(String selected) {
        selectedCodes.clear();
        if (!TextUtils.isEmpty(selected)) {
            // Empty parts are skipped, so "A,,B" gives A and B. "," splits to a zero-length array
            // because split drops trailing empty strings, which leaves the list empty.
            String[] codes = selected.split(",");
            if (codes.length == 0) {
                return;
            }

            for (int i = 0; i < codes.length; i++) {
                if (!TextUtils.isEmpty(codes[i])) {
                    selectedCodes.add(codes[i]);
                }
            }
        }
    }
}
