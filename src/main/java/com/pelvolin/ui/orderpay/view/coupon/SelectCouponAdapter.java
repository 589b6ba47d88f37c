/*
 * Backs a list of coupons grouped under section and brand header rows, and lets the user tick
 * coupons for an order. Selection lives in two structures. selectCodeList holds the chosen coupon
 * codes in order, later joined into a comma string. selectMap holds the chosen coupon per brandId,
 * with the empty key standing for the platform coupon. isChoiceBrand sums up which kind is
 * selected and drives onClick's rules: one coupon per brand, and platform coupons never mixed with
 * brand ones without a confirming dialog. Callers set the codes with setSelectCode, then the rows
 * with setCouponBeans, which rebuilds the map from those codes.
 */
package com.pelvolin.ui.orderpay.view.coupon;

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
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.util.Utils;
import com.base.ib.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class SelectCouponAdapter extends BaseAdapter implements View.OnClickListener{

    /**
     * Row kinds returned by getItemViewType; coupon rows use a cached HolderView, while the two
     * header kinds are bound through findViewById on every call.
     */
    private final int TYPE_DEFULE = 0;
    private final int TYPE_SPACE_NAME = 1;
    private final int TYPE_BRAND_NAME = 2;
    List<String> selectCodeList;//选中的couponCode
    ArrayMap<String,CouponBean> selectMap;//各品牌选中的优惠券
    private List<CouponBean> mCouponBeans;

    //-1:自由选择，不分品牌/平台 , 0:不选品牌/平台优惠券 ; 1：选择品牌优惠券
    private int isChoiceBrand = -1;
    private int defSpace;//间距
    private int nSpace ; //间距

    /**
     * The code list is held by reference, so every toggle changes the caller's list; the two
     * spacings are converted once from 12dp and 4dp to pixels.
     */
    public SelectCouponAdapter(List<CouponBean> mCouponBeans, List<String> selectCodeList){
        this.mCouponBeans = mCouponBeans;
        this.selectCodeList = selectCodeList;
        selectMap = new ArrayMap();
        defSpace = Utils.getInstance().dip2px(AppContextHolder.getContext(),12);
        nSpace = Utils.getInstance().dip2px(AppContextHolder.getContext(),4);
    }
    /**
     * Rebuilds selectMap from the current code list: each bean whose non-empty code is in the list
     * is stored under its brandId, so if two selected beans share a brand only the later one stays
     * in the map. It relies on setSelectCode having filled the list first.
     */
    public void setCouponBeans(List<CouponBean> mCouponBeans) {
        this.mCouponBeans = mCouponBeans;
        selectMap.clear();
        for(int i = 0 ; i < mCouponBeans.size() ; i++){
            CouponBean bean = mCouponBeans.get(i);
            if(!TextUtils.isEmpty(bean.couponCode) && selectCodeList.contains(bean.couponCode)){
                selectMap.put(bean.brandId,bean);
                setNowSelectType();
            }
        }
        // This final call also covers an empty bean list or no matches, giving -1 when the code
        // list is empty and otherwise 0 or 1.
        setNowSelectType();
    }

    /**
     * Joins codes in selection order, e.g. [A, B] gives "A,B"; an empty list gives an empty
     * string.
     */
    public String getChoiceCouponCodes(){
        StringBuilder builder = new StringBuilder();
        for(int i = 0 ; i < selectCodeList.size() ; i++){
            builder.append(selectCodeList.get(i));
            if(i!=selectCodeList.size()-1){
                builder.append(",");
            }
        }
        return builder.toString();
    }
    /**
     * Appends each map entry's juId with a trailing comma, then cuts the last comma, e.g. two
     * entries give "11,12"; an empty map yields an empty string.
     */
    public String getChoiceJuid(){
        StringBuilder builder = new StringBuilder();
        for(String juids : selectMap.keySet()){
            builder.append(selectMap.get(juids).juId+",");
        }
        String juids = builder.toString();
        if(juids.length()>0){
            juids = juids.substring(0,juids.length()-1);
        }
        return juids;
    }

    /**
     * Must match the three values getItemViewType can return, so the list only recycles a row into
     * a view of its own kind.
     */
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getCount() {
        return mCouponBeans.size();
    }

    /**
     * Returns the position itself rather than the bean; rows read mCouponBeans directly.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A non-empty spaceName wins over brandName, so a bean with both becomes a section header;
     * beans with neither are coupon rows.
     */
    @Override
    public int getItemViewType(int position) {
        if (!TextUtils.isEmpty(mCouponBeans.get(position).getSpaceName())) {
            return TYPE_SPACE_NAME;
        } else if (!TextUtils.isEmpty(mCouponBeans.get(position).getBrandName())) {
            return TYPE_BRAND_NAME;
        } else {
            return TYPE_DEFULE;
        }

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        int viewType = getItemViewType(position);

        // Only coupon rows carry a HolderView tag; a recycled view always has the row's own type,
        // so the cast is reached only for coupon rows.
        HolderView holder = null;
        if (view == null) {
            switch (viewType) {
                case TYPE_DEFULE:
                    view = View.inflate(parent.getContext(), R.layout.sell_use_coupon_orderconfirm_list_item, null);
                    holder = new HolderView(view);
                    view.setTag(holder);
                    break;
                case TYPE_SPACE_NAME:
                    view = View.inflate(parent.getContext(), R.layout.sell_blocks_header, null);
                    break;
                case TYPE_BRAND_NAME:
                    view = View.inflate(parent.getContext(), R.layout.sell_brand_header_name, null);
                    break;

            }
        } else if (viewType == TYPE_DEFULE) {
            holder = (HolderView) view.getTag();
        }
        switch (viewType) {

            case TYPE_DEFULE:
                setData(parent.getContext(), mCouponBeans.get(position), holder);
                break;
            case TYPE_SPACE_NAME:
                TextView blocksName = (TextView) view.findViewById(R.id.jp_blocks_header_title);
                blocksName.setText(mCouponBeans.get(position).getSpaceName());

                Space space = (Space) view.findViewById(R.id.space);
                // The bounds check keeps the lookahead inside the list. A section header directly
                // followed by a brand header gets the 4dp gap; any other case, including the last
                // row, gets 12dp.
                if((position+1) <=(mCouponBeans.size()-1) &&   !TextUtils.isEmpty(mCouponBeans.get(position+1).getBrandName())){
                    space.setMinimumHeight(nSpace);
                }else{
                    space.setMinimumHeight(defSpace);
                }
                break;
            case TYPE_BRAND_NAME:
                TextView brandName = (TextView) view.findViewById(R.id.brandName);
                brandName.setText(mCouponBeans.get(position).getBrandName());
                break;

        }
        return view;
    }

    /**
     * Binds one coupon row. Only usable coupons get a click listener and the selected or
     * unselected tick; unusable ones show a marker image, grey text and no listener.
     */
    private void setData(Context context, CouponBean mCouponBean, HolderView holder) {

        holder.couponMoney.setText(mCouponBean.money);
        if(!TextUtils.isEmpty(mCouponBean.apBeloneName)){
            holder.couponUseCond.setVisibility(View.VISIBLE);
            holder.couponUseCond.setText(mCouponBean.apBeloneName);
        }else{
            holder.couponUseCond.setVisibility(View.GONE);
        }
        holder.endTime.setText("使用期限: "+mCouponBean.getStartTime() + "  " + mCouponBean.getEndTime() );

        if(mCouponBean.getStatus() == 4){
            holder.willOutDataFlagView.setVisibility(View.VISIBLE);
        }else{
            holder.willOutDataFlagView.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(mCouponBean.ab_use_platform))
            holder.conditionTextView.setText(mCouponBean.getCoupon_use_condition()+"("+mCouponBean.ab_use_platform+")");
        else
            holder.conditionTextView.setText(mCouponBean.getCoupon_use_condition());
        // Reset first, since the row may be recycled from an unusable coupon that showed this
        // marker.
        holder.couponUsedFlag.setVisibility(View.GONE);
        if (mCouponBean.canUse) {
            holder.couponSelected.setVisibility(View.VISIBLE);
            holder.couponUsedFlag.setVisibility(View.GONE);
            // Tick state is read from selectCodeList, not selectMap, so every code the list holds
            // is drawn ticked.
            if(!TextUtils.isEmpty(mCouponBean.couponCode) && selectCodeList.contains(mCouponBean.couponCode)){
                holder.couponSelected.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_commom_select_press));
            }else{
                holder.couponSelected.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_commom_select_nor));
            }
            // The bean rides on the view tag so onClick knows which coupon was tapped.
            holder.couponItem.setTag(mCouponBean);
            holder.couponItem.setOnClickListener(this);
            holder.conditionTextView.setTextColor(context.getResources().getColor(R.color.common_app));
            holder.couponUseCond.setTextColor(context.getResources().getColor(R.color.common_grey_33));
            holder.couponMoney.setTextColor(context.getResources().getColor(R.color.common_app));
            holder.moneyFlag.setTextColor(context.getResources().getColor(R.color.common_app));
            int color = Color.parseColor("#ef9095");
            holder.bgline.setBackgroundColor(color);

        } else {
            holder.couponItem.setOnClickListener(null);
            holder.couponSelected.setVisibility(View.GONE);
            holder.couponUsedFlag.setImageDrawable(context.getResources().getDrawable(R.drawable.sell_tag_nmr));
            holder.couponUsedFlag.setVisibility(View.VISIBLE);
            holder.conditionTextView.setTextColor(context.getResources().getColor(R.color.common_grey));
            holder.couponUseCond.setTextColor(context.getResources().getColor(R.color.common_grey));
            holder.couponMoney.setTextColor(context.getResources().getColor(R.color.common_grey));
            holder.moneyFlag.setTextColor(context.getResources().getColor(R.color.common_grey));
            holder.bgline.setBackgroundColor(context.getResources().getColor(R.color.common_grey_db));
        }


    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Toggles the tapped coupon. Tapping a selected one removes it from both structures and
     * recomputes the mode. Otherwise the rules depend on isChoiceBrand, and each accepted choice
     * ends by storing the bean under its brandId and logging a statistic event before the list
     * redraws.
     */
    @Override
    public void onClick(View v) {
        CouponBean mCouponBean = (CouponBean) v.getTag();
        if (selectCodeList.contains(mCouponBean.getCouponCode())) {
            selectCodeList.remove(mCouponBean.getCouponCode());
            selectMap.remove(mCouponBean.brandId);
            setNowSelectType();
        } else {
            if(isChoiceBrand == 1){  //当前选中中有品牌优惠券
                // Choosing a platform coupon while brand coupons are chosen changes nothing here;
                // only the dialog's confirm handler applies it.
                if(TextUtils.isEmpty(mCouponBean.brandId)){
                         showDialog( v, mCouponBean);
                        //警告 , 并全部取消品牌优惠券 ; 设置当前为选择平台优惠券
                         return;
                }else{
                    if(selectMap.containsKey(mCouponBean.brandId)){ //如果有相同品牌，先删除相同的品牌
                        selectCodeList.remove(selectMap.get(mCouponBean.brandId).couponCode);
                        selectMap.remove(mCouponBean.brandId);
                    }
                    // Added after any same-brand replacement, so each brand keeps at most one
                    // coupon.
                    selectCodeList.add(mCouponBean.getCouponCode());
                    setNowSecletType(mCouponBean.brandId);
                                                              //选择品牌优惠券
                }
            }else if(isChoiceBrand == 0){ //当前选择的是平台优惠券
                // The platform coupon is keyed by the empty brandId; an earlier platform pick is
                // dropped so only one remains.
                if(selectMap.get("") != null){
                    selectCodeList.remove(selectMap.get("").couponCode);
                    selectMap.remove("");
                }

                selectCodeList.add(mCouponBean.getCouponCode());
                setNowSecletType(mCouponBean.brandId);

            } else if(isChoiceBrand == -1){

                // Nothing is selected yet, so the coupon is added with no checks and its brand
                // decides the new mode.
                selectCodeList.add(mCouponBean.getCouponCode());
                setNowSecletType(mCouponBean.brandId);
            }
            // For brand mode this also refills the entry removed above with the new coupon.
            selectMap.put(mCouponBean.brandId,mCouponBean);
            StatisticAgent.onEvent("click_usecoupon_coupon", String.valueOf(mCouponBean.juId));
        }
        notifyDataSetChanged();
    }

    /**
     * Sets the mode from the coupon just added: an empty brandId gives 0, any other gives 1.
     */
    final void  setNowSecletType(String brandId){
        if(TextUtils.isEmpty(brandId)){//平台
            isChoiceBrand = 0;
        }else{ //选中品牌优惠券
            isChoiceBrand = 1 ;

        }
    }

      /**
       * Recomputes the mode from the whole selection: -1 for an empty code list, 1 if any map
       * entry has a non-empty brandId, else 0. Example: a map of {"": platform, "b1": brand} gives
       * 1.
       */
      private void setNowSelectType(){
          if(selectCodeList.size() == 0){
              isChoiceBrand = -1;
          }else{
              isChoiceBrand = 0;
              for(String key : selectMap.keySet()){
                   if(!TextUtils.isEmpty(selectMap.get(key).brandId)){
                       isChoiceBrand = 1;
                       break;
                   }
              }
          }

      }

    /**
     * Caches the child views of one coupon row so recycled rows skip repeated lookups.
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
        public ImageView willOutDataFlagView;//即将过期提示

        public HolderView(View v) {
            couponItem = (RelativeLayout) v.findViewById(R.id.coupon_item);
            couponMoney = (TextView) v.findViewById(R.id.coupon_money);
            moneyFlag = (TextView) v.findViewById(R.id.moneyFlag);
            couponUseCond = (TextView) v.findViewById(R.id.coupon_use_cond);
            couponSelected = (ImageView) v.findViewById(R.id.coupon_selected);
            endTime = (TextView) v.findViewById(R.id.end_time);
            couponUsedFlag = (ImageView) v.findViewById(R.id.coupon_used_flag);
            conditionTextView = (TextView) v.findViewById(R.id.conditionTextView);
            bgline = v.findViewById(R.id.top_line_bg);
            willOutDataFlagView = (ImageView) v.findViewById(R.id.willOutDataFlagView);

        }
    }

    /**
     * Asks before switching from brand coupons to a platform coupon; the cast requires the view's
     * context to be an Activity. Choosing the negative button leaves the selection as it was.
     */
    public void showDialog(View v , final CouponBean bean){
        CustomDialog.Builder builder = new CustomDialog.Builder((Activity)v.getContext());
        builder.setTitleVisible(true)
                .setTitle("提示")
                .setMessage("平台券与品牌券不能同时使用,确定后选中的品牌券将被取消,是否确定?")
                .setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Brand keys are gathered first and removed afterwards, so the map is not changed
                // while its key set is being iterated.
                List<String> needRemoveCodeBrandIds = new ArrayList<>();
                for(String key : selectMap.keySet()){
                    if(!TextUtils.isEmpty(selectMap.get(key).brandId)){
                        needRemoveCodeBrandIds.add(key);
                    }
                }
                for(int i = 0 ; i < needRemoveCodeBrandIds.size() ; i++){
                    selectCodeList.remove(selectMap.get(needRemoveCodeBrandIds.get(i)).couponCode);
                    selectMap.remove(needRemoveCodeBrandIds.get(i));
                }
                // The bean has an empty brandId here, so the mode becomes 0 and the bean is stored
                // under the platform key.
                selectCodeList.add(bean.getCouponCode());
                setNowSecletType(bean.brandId);
                selectMap.put(bean.brandId, bean);
                notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Replaces the code list from a comma string, dropping empty parts, e.g. "A,,B" gives [A, B]
     * and an empty string gives an empty list. It does not touch selectMap, so setCouponBeans must
     * follow.
     */
    public void setSelectCode(String selectCodeStr) {
        selectCodeList.clear();
        String selectCodeArr[] = selectCodeStr.split(",");
        if(selectCodeArr.length != 0){
            for(int i = 0 ; i < selectCodeArr.length ; i++){
                if(!TextUtils.isEmpty(selectCodeArr[i])){
                    selectCodeList.add(selectCodeArr[i]);
                }
            }
        }
    }
}
