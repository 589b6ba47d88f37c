/*
 * Backs a list of coupons that mixes section-header rows, brand-header rows and coupon rows, and
 * tracks which coupons the user has picked. The selection lives in two shared structures.
 * selectCodeList is the caller's list of chosen coupon codes, which the adapter edits in place.
 * selectMap holds at most one chosen coupon per brand id. Taps on usable coupon rows reach
 * onClick, which replaces or clears earlier choices depending on isChoiceBrand and then calls
 * notifyDataSetChanged to redraw and report the count to the presenter. setCouponBeans is the only
 * place that rebuilds selectMap and isChoiceBrand from the code list.
 */
package com.pelvolin.ui.coupon.gui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.Space;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.ui.R;
import com.pelvolin.ui.coupon.bean.CouponBean;
import com.pelvolin.ui.coupon.manager.CanUseActivityPresenter;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.util.Utils;
import com.base.ib.view.CustomDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own click listener for coupon rows; each clicked row carries its CouponBean as a
 * tag, which onClick reads back.
 */
public class CanUseCouponAdapter extends BaseAdapter implements View.OnClickListener {
    private final int TYPE_DEFULE = 0; // 正常类型的item
    private final int TYPE_SPACE_NAME = 1; // 分组名
    private final int TYPE_BRAND_NAME = 2; // 品牌名
    private int isChoiceBrand = -1;// -1表示无选中,0表示选中的是非品牌券,1表示选中的是品牌券
    private List<CouponBean> mCouponBeans;
    private int defSpace; // 分组名下方的默认间距
    private int nSpace; // 分组名下紧跟品牌名时的间距
    private CanUseActivityPresenter mCanUseActivityPresenter;
    /**
     * Codes of the chosen coupons. This is the very list passed to the constructor, so every add
     * or remove here is visible to whoever else holds it.
     */
    List<String> selectCodeList;

    /**
     * Swaps in a new row list and rebuilds selectMap and isChoiceBrand from selectCodeList: each
     * row whose non-empty code is already in that list is put under its brand id. It does not call
     * notifyDataSetChanged itself.
     */
    public void setCouponBeans(List<CouponBean> list) {
        this.mCouponBeans = list;
        selectMap.clear();
        isChoiceBrand = -1;
        for (int i = 0; i < list.size(); i++) {
            CouponBean temp = list.get(i);
            if (!TextUtils.isEmpty(temp.couponCode)) {
                if (selectCodeList.contains(temp.couponCode)) {
                    selectMap.put(temp.brandId, temp);
                    // Recomputed after every put, so isChoiceBrand becomes 1 once any restored
                    // coupon has a brand id, and 0 otherwise.
                    setNowSelectType();
                }
            }
        }
    }

    /**
     * Joins the chosen codes with commas and no trailing comma, e.g. [A, B] gives "A,B"; an empty
     * list gives no characters.
     */
    public String getChoiceCouponCodes() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < selectCodeList.size(); i++) {
            sb.append(selectCodeList.get(i));
            // The separator is skipped only after the last code.
            if (i == selectCodeList.size() - 1) {
            } else {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * Chosen coupons keyed by brand id, so one brand keeps at most one chosen coupon; onClick
     * looks up the non-brand choice under the empty key.
     */
    ArrayMap<String, CouponBean> selectMap;

    /**
     * codes is kept by reference, not copied, and becomes the selection list this adapter edits.
     * The two spacings are 12dp and 4dp, converted to pixels once here for the section-header gap
     * in getView.
     */
    public CanUseCouponAdapter(List<CouponBean> couponBeans,CanUseActivityPresenter presenter,List<String> codes) {
        this.mCouponBeans = couponBeans;
        this.mCanUseActivityPresenter = presenter;
        this.selectCodeList = codes;
        selectMap = new ArrayMap<String, CouponBean>();
        defSpace = Utils.getInstance().dip2px(AppContextHolder.getContext(), 12.0F);
        nSpace = Utils.getInstance().dip2px(AppContextHolder.getContext(), 4.0F);
    }

    @Override
    public int getViewTypeCount() {
        // Three layouts (coupon, section header, brand header), so ListView only recycles a row
        // into a row of the same type.
        return 3;
    }

    @Override
    public int getCount() {
        return mCouponBeans.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the CouponBean; rows are read from mCouponBeans by
        // index instead.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A section name wins over a brand name, so a bean with both is drawn as a section header;
        // only beans with neither become coupon rows.
        if (!TextUtils.isEmpty(mCouponBeans.get(position).getSpaceName())) {
            return TYPE_SPACE_NAME;
        }
        if (!TextUtils.isEmpty(mCouponBeans.get(position).getBrandName())) {
            return TYPE_BRAND_NAME;
        }
        return TYPE_DEFULE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView = null;
        int TYPE = getItemViewType(position);
        // With no recycled view, inflate the layout for this row's type. Only coupon rows cache
        // their child views in a HolderView tag; header rows look up their few views on every
        // call.
        if(convertView == null){
            switch (TYPE){
                case TYPE_DEFULE:
                    convertView = View.inflate(parent.getContext(), R.layout.sell_coupon_new_list_item, null);
                    holderView = new HolderView(convertView);
                    convertView.setTag(holderView);
                    break;
                case TYPE_SPACE_NAME:
                    convertView = View.inflate(parent.getContext(), R.layout.sell_blocks_header, null);
                    break;
                case TYPE_BRAND_NAME:
                    convertView = View.inflate(parent.getContext(), R.layout.sell_brand_header_name, null);
                    break;
            }
        } else {
            // A recycled view always has this row's type, because getItemViewType drives
            // ListView's recycling, so the tag here is a HolderView.
            if (TYPE == TYPE_DEFULE) {
                holderView = (HolderView) convertView.getTag();
            }
        }
        switch (TYPE){
            case TYPE_DEFULE:
                setData(parent.getContext(),mCouponBeans.get(position),holderView);
                break;
            case TYPE_SPACE_NAME:
                // 获取控件
                TextView textView = (TextView) convertView.findViewById(R.id.jp_blocks_header_title);
                // 赋值,此处的数据只有空间名称
                textView.setText(mCouponBeans.get(position).getSpaceName());

                // 下一项是品牌名时用较小的间距,否则用默认间距
                Space space = (Space) convertView.findViewById(R.id.space);
                // The bounds check comes first so the last row never reads past the end. E.g. a
                // section header at index 3 followed by a brand header at index 4 gets the 4dp
                // gap, while one at the end of the list gets 12dp.
                if ((position + 1 <= mCouponBeans.size() - 1) && !TextUtils.isEmpty(mCouponBeans.get(position + 1).getBrandName())) {
                    space.setMinimumHeight(nSpace);
                } else {
                    space.setMinimumHeight(defSpace);
                }
                break;
            case TYPE_BRAND_NAME:
                // 获取title控件
                TextView brandName = (TextView) convertView.findViewById(R.id.brandName);
                // 赋值
                brandName.setText(mCouponBeans.get(position).getBrandName());
                break;

        }
        return convertView;
    }

    /**
     * Fills one coupon row. Usable coupons get the click listener, coloured text and a check mark;
     * unusable ones are greyed out, show the tag image and lose the listener.
     */
    private void setData(Context context, final CouponBean couponBean, final HolderView viewHolder) {
        viewHolder.couponMoney.setText(couponBean.money);
        if (!TextUtils.isEmpty(couponBean.apBeloneName)){
            viewHolder.couponUseCond.setVisibility(View.VISIBLE);
            viewHolder.couponUseCond.setText(couponBean.apBeloneName);
        }else{
            viewHolder.couponUseCond.setVisibility(View.GONE);
        }
        viewHolder.endTime.setText("有效时间: " + couponBean.getStartTime() + " 至 " + couponBean.getEndTime());
        // Only status 4 shows the flag image; any other status hides it.
        if(couponBean.getStatus() == 4){
            viewHolder.willOutDataFlagView.setVisibility(View.VISIBLE);
        }else{
            viewHolder.willOutDataFlagView.setVisibility(View.GONE);
        }
        // When a platform is given, it follows the condition in parentheses, e.g. condition "C"
        // and platform "P" give "C(P)".
        if (!TextUtils.isEmpty(couponBean.ab_use_platform)){
            viewHolder.conditionTextView.setText(couponBean.getCoupon_use_condition()+"("+couponBean.ab_use_platform+")");
        }else{
            viewHolder.conditionTextView.setText(couponBean.getCoupon_use_condition());
        }
        viewHolder.couponUsedFlag.setVisibility(View.GONE);
        if(couponBean.canUse){
            viewHolder.couponSelected.setVisibility(View.VISIBLE);
            viewHolder.couponUsedFlag.setVisibility(View.GONE);

            //保留的Code里有这个号就选中
            if(!TextUtils.isEmpty(couponBean.couponCode) && selectCodeList.contains(couponBean.couponCode)){
                viewHolder.couponSelected.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_commom_select_press));
            }else{
                viewHolder.couponSelected.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_commom_select_nor));
            }
            // The bean rides on the row as its tag so onClick can read it back.
            viewHolder.couponItem.setTag(couponBean);
            viewHolder.couponItem.setOnClickListener(CanUseCouponAdapter.this);
            viewHolder.conditionTextView.setTextColor(context.getResources().getColor(R.color.common_app));
            viewHolder.couponUseCond.setTextColor(context.getResources().getColor(R.color.common_grey_33));
            viewHolder.couponMoney.setTextColor(context.getResources().getColor(R.color.common_app));
            viewHolder.moneyFlag.setTextColor(context.getResources().getColor(R.color.common_app));
            viewHolder.bgline.setBackgroundColor(Color.parseColor("#ef9095"));
        }else{
            // Cleared because rows are recycled; without this, an unusable coupon could keep the
            // listener of a usable coupon drawn earlier in the same view.
            viewHolder.couponItem.setOnClickListener(null);
            viewHolder.couponSelected.setVisibility(View.GONE);
            viewHolder.couponUsedFlag.setImageDrawable(context.getResources().getDrawable(R.drawable.sell_tag_nmr));
            viewHolder.couponUsedFlag.setVisibility(View.VISIBLE);
            viewHolder.conditionTextView.setTextColor(context.getResources().getColor(R.color.common_grey));
            viewHolder.couponUseCond.setTextColor(context.getResources().getColor(R.color.common_grey));
            viewHolder.couponMoney.setTextColor(context.getResources().getColor(R.color.common_grey));
            viewHolder.moneyFlag.setTextColor(context.getResources().getColor(R.color.common_grey));
            viewHolder.bgline.setBackgroundColor(context.getResources().getColor(R.color.common_grey_db));
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Redraws, then tells the presenter the selection: (0, 0) when nothing is chosen, (-1,
        // count) when brand coupons are chosen, and (1, count) otherwise. E.g. two brand coupons
        // give (-1, 2).
        if(selectCodeList.size() == 0){
            mCanUseActivityPresenter.setChoiceNumberInfo(0, 0);
        }else{
            if(isChoiceBrand == 1){
                mCanUseActivityPresenter.setChoiceNumberInfo(-1, selectCodeList.size());
            }else{
                mCanUseActivityPresenter.setChoiceNumberInfo(1, selectCodeList.size());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Toggles the tapped coupon. A new pick follows isChoiceBrand: with brand coupons chosen,
        // a non-brand coupon goes through a confirm dialog and a brand coupon replaces any earlier
        // pick of the same brand. With a non-brand coupon chosen, the entry under the empty key is
        // dropped first. With nothing chosen, the coupon is simply added.
        CouponBean couponBean = (CouponBean) v.getTag();
        // 有就移除没有就添加
        if(selectCodeList.contains(couponBean.getCouponCode())){
            // Removal updates both structures and then recomputes isChoiceBrand from what is left,
            // so removing the last brand coupon can move the mode to 0 or -1.
            selectCodeList.remove(couponBean.getCouponCode());
            selectMap.remove(couponBean.brandId);

            setNowSelectType();

        }else{
            if (isChoiceBrand == 1 ) {
                // 当前选中的为品牌券:同一品牌已选过券就替换掉,想选非品牌券就提示用户选中的品牌券将被取消

                // 非品牌券,弹框确认
                if (TextUtils.isEmpty(couponBean.brandId)) {
                        // Returns before any change: the selection only changes if the user
                        // confirms in the dialog, which then calls notifyDataSetChanged itself.
                        showDialog(v, couponBean);
                        return;
                }

                //当前品牌已经选过券了否? 选过则移除掉
                if(selectMap.containsKey(couponBean.brandId)){
                    // The same brand already has a coupon, so its code is taken out. E.g. picking
                    // B2 of brand X after B1 leaves only B2 chosen for X.
                    selectCodeList.remove(selectMap.get(couponBean.brandId).couponCode);
                    selectMap.remove(couponBean.brandId);
                }

                selectCodeList.add(couponBean.getCouponCode());
                setNowSecletType(couponBean.brandId);
            }else if(isChoiceBrand == 0){
                // The choice stored under the empty key is dropped so the new pick replaces it.
                // The new coupon may be of either kind and sets the mode by its own brand id.
                if (selectMap.get("") != null) {
                    selectCodeList.remove(selectMap.get("").couponCode);
                    selectMap.remove("");
                }

                selectCodeList.add(couponBean.getCouponCode());
                setNowSecletType(couponBean.brandId);
            } else {
                selectCodeList.add(couponBean.getCouponCode());
                setNowSecletType(couponBean.brandId);
            }
            // Stored after the branches so selectMap and selectCodeList hold the same coupon; the
            // statistics event sends the coupon's juId as text.
            selectMap.put(couponBean.brandId,couponBean);
            StatisticAgent.onEvent("click_usecoupon_coupon",String.valueOf(couponBean.juId));
        }

        notifyDataSetChanged();
    }
    /**
     * 设置当前选中状态值
     */
    final void setNowSecletType(String brandID) {
        // Sets the mode from the one coupon just added: an empty brand id gives 0, any other gives
        // 1. Unlike setNowSelectType, earlier choices are not looked at.
        if(TextUtils.isEmpty(brandID)){
            isChoiceBrand = 0;
        }else{
            isChoiceBrand = 1;
        }
    }

    /**
     * 根据集合内容给选中状态赋值
     */
    private void setNowSelectType(){
        // An empty code list gives -1 whatever selectMap holds. Otherwise, any map entry with a
        // brand id gives 1, and none gives 0.
        if(selectCodeList.size() == 0){
            isChoiceBrand = -1;
        }else{
            Iterator iterator = selectMap.keySet().iterator();
            while(iterator.hasNext()){
                String key = (String) iterator.next();
                if(!TextUtils.isEmpty(selectMap.get(key).brandId)){
                    isChoiceBrand = 1;
                    return;
                }
            }
            isChoiceBrand = 0;
        }
    }
    /**
     * 显示dialog
     */
    public void showDialog(View v, final CouponBean couponBean) {

        // The row's context is cast to Activity, so the list must sit in an Activity for the
        // dialog to build.
        CustomDialog.Builder builder = new CustomDialog.Builder((Activity) v.getContext());
        builder.setTitleVisible(true).setTitle("提示")
                .setMessage("平台券与品牌券不能同时使用,确定后选中的品牌券将被取消,是否确定?")
                .setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 取消掉集合中是品牌券的选项
                        List<String> removeKey = new ArrayList<String>();
                        // Brand keys are gathered first and removed in a second loop, so selectMap
                        // is not changed while its key set is being iterated.
                        for (String keyBrandId : selectMap.keySet()) {
                            if(!TextUtils.isEmpty(selectMap.get(keyBrandId).brandId)){
                                removeKey.add(keyBrandId);
                            }
                        }
                        for(int i = 0; i < removeKey.size(); i++){
                            selectCodeList.remove(selectMap.get(removeKey.get(i)).couponCode);
                            selectMap.remove(removeKey.get(i));
                        }
                        // Then the non-brand coupon is added; showDialog is only reached for an
                        // empty brand id, so the mode becomes 0.
                        selectCodeList.add(couponBean.getCouponCode());
                        setNowSecletType(couponBean.brandId);
                        selectMap.put(couponBean.brandId,couponBean);
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });
        CustomDialog dialog = builder.create();
        // Tapping outside closes the dialog like 放弃 and leaves the selection unchanged.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Replaces the chosen codes with the comma-separated ones in code, skipping empty pieces, e.g.
     * "A,,B" gives [A, B]. Only the list changes: selectMap and isChoiceBrand stay as they were
     * until setCouponBeans rebuilds them, and nothing is redrawn.
     */
    public void setSelectCode(String code){
        selectCodeList.clear();
        String[] sary = code.split(",");
        if(sary.length != 0){
            for(int i = 0; i < sary.length; i++){

                if(!TextUtils.isEmpty(sary[i]) ){
                    selectCodeList.add(sary[i]);
                }
            }
        }
    }

    /**
     * Child views of a coupon row, found once when the row is inflated and reused each time the
     * view is recycled.
     */
    private static class HolderView {
        public RelativeLayout couponItem;
        public TextView couponMoney;
        public TextView moneyFlag;
        public TextView couponUseCond;
        public ImageView couponSelected;
        public TextView endTime;
        public ImageView couponUsedFlag;
        public TextView conditionTextView;
        public View bgline;
        public ImageView willOutDataFlagView;

        public HolderView(View view) {
            couponItem = (RelativeLayout) view.findViewById(R.id.coupon_item);
            couponMoney = (TextView) view.findViewById(R.id.coupon_money);
            moneyFlag = (TextView) view.findViewById(R.id.moneyFlag);
            couponUseCond = (TextView) view.findViewById(R.id.coupon_use_cond);
            couponSelected = (ImageView) view.findViewById(R.id.coupon_selected);
            endTime = (TextView) view.findViewById(R.id.end_time);
            couponUsedFlag = (ImageView) view.findViewById(R.id.coupon_used_flag);
            conditionTextView = (TextView) view.findViewById(R.id.conditionTextView);
            bgline = view.findViewById(R.id.top_line_bg);
            willOutDataFlagView = (ImageView) view.findViewById(R.id.willOutDataFlagView);
        }
    }
}
