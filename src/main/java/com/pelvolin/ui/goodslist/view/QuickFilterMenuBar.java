/*
 * Lays out a row of QuickFilterItemView chips from a list of beans and turns taps into state
 * changes plus listener callbacks. Each chip's tag and its data are the same bean, so onClick can
 * flip fields on the tag and refresh the chip. Type "2" chips open or close a category list, and
 * other chips toggle a check and report their filter_id. The query and update methods walk the
 * children and read that shared state back, so they rely on every child being a
 * QuickFilterItemView, as setData ensures.
 */
package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.search.bean.CateBean;
import com.pelvolin.ui.search.bean.QuickFilterIitemBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QuickFilterMenuBar extends LinearLayout implements View.OnClickListener {
    /**
     * Pixel width shared by all chips, fixed once at construction.
     */
    private int itemWidth;
    private boolean hasData;
    private MenuClickListener listener;

    public QuickFilterMenuBar(Context context) {
        this(context, null);
    }

    public QuickFilterMenuBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickFilterMenuBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        computeItemWidth();
    }

    /**
     * The screen's short side minus 36 dp and 28 dp, divided by 4; the three 12 dp left margins of
     * four chips add up to 36 dp. If dpToPx gives 36 and 28 on a 360 px side, each chip is
     * (360-36-28)/4 = 74 px.
     */
    private void computeItemWidth() {
        itemWidth = (MiscUtils.getScreenShortSide() - MiscUtils.dpToPx(36.0F) - MiscUtils.dpToPx(28.0F)) / 4;
    }

    /**
     * Replaces any earlier chips. Each chip is 28 dp tall, and all but the first get a 12 dp left
     * margin.
     */
    public void setData(@NonNull List<QuickFilterIitemBean> data) {
        removeAllViews();
        hasData = true;
        for (int index = 0; index < data.size(); index++) {
            QuickFilterIitemBean item = data.get(index);
            QuickFilterItemView itemView = new QuickFilterItemView(getContext());
            LayoutParams layoutParams = new LayoutParams(itemWidth, MiscUtils.dpToPx(28.0F));
            if (index != 0) {
                layoutParams.leftMargin = MiscUtils.dpToPx(12.0F);
            }
            itemView.setLayoutParams(layoutParams);
            itemView.setOnClickListener(this);
            // The tag must be the same bean passed to setData below, since onClick changes the tag
            // and then refreshes the view from its data.
            itemView.setTag(item);
            addView(itemView);

            itemView.setData(item);
        }
    }

    @Override
    public void onClick(View v) {
        // Fields are flipped in place, then the chip redraws, and every tap logs the bean's bi
        // fields.
        QuickFilterIitemBean data = (QuickFilterIitemBean) v.getTag();
        QuickFilterItemView itemView = (QuickFilterItemView) v;
        if ("2".equals(data.type)) {
            if (data.cateIsSpread) {
                data.cateIsSpread = false;
                if (listener != null) {
                    listener.closeCateItemsLayout();
                }
            } else {
                data.cateIsSpread = true;
                if (listener != null) {
                    listener.openCateItemsLayout();
                }
            }
        } else {
            if (data.isCheck) {
                data.isCheck = false;
            } else {
                data.isCheck = true;
            }
            if (listener != null) {
                listener.itemsClick(data.filter_id, data.isCheck);
            }
        }
        itemView.refresh();
        StatistFacade.logEventWithLabel(data.bi_activityname,data.bi_params);
    }

    public void setMenuClickListener(MenuClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the cateId of the first type "2" chip, or "" when there is none.
     */
    public String getCateId() {
        int count = getChildCount();
        for (int index = 0; index < count; index++) {
            QuickFilterItemView itemView = (QuickFilterItemView) getChildAt(index);
            if ("2".equals(itemView.getData().type)) {
                return itemView.getData().cateId;
            }
        }
        return "";
    }

    /**
     * Only the first type "2" chip takes the new id and name.
     */
    public void setCateBean(CateBean bean) {
        int count = getChildCount();
        for (int index = 0; index < count; index++) {
            QuickFilterItemView itemView = (QuickFilterItemView) getChildAt(index);
            if ("2".equals(itemView.getData().type)) {
                itemView.getData().cateId = bean.id;
                itemView.getData().text = bean.name;
                itemView.refresh();
                break;
            }
        }
    }

    /**
     * Joins the ids of checked type "1" chips in child order: checked "3" and "5" give "3,5,", and
     * the trailing comma is cut to leave "3,5". With no checked chip the result is "".
     */
    public String getFilterIds() {
        StringBuffer resultId = new StringBuffer();
        int count = getChildCount();
        for (int index = 0; index < count; index++) {
            QuickFilterItemView itemView = (QuickFilterItemView) getChildAt(index);
            if ("1".equals(itemView.getData().type) && itemView.getData().isCheck) {
                resultId.append(itemView.getData().filter_id).append(",");
            }
        }
        return resultId.length() >0 ? resultId.delete(resultId.length() - 1, resultId.length()).toString() : "";
    }

    /**
     * Same selection as getFilterIds, returned as a list.
     */
    public List<String> getFilterIdsList() {
        List<String> idList =new ArrayList<String>();
        int count = getChildCount();
        for (int index = 0; index < count; index++) {
            QuickFilterItemView itemView = (QuickFilterItemView) getChildAt(index);
            if ("1".equals(itemView.getData().type) && itemView.getData().isCheck) {
                idList.add(itemView.getData().filter_id);
            }
        }
        return idList;
    }

    /**
     * Points the arrow down on every type "2" chip without calling the listener.
     */
    public void collapseCategory() {
        int count = getChildCount();
        for (int index = 0; index < count; index++) {
            QuickFilterItemView itemView = (QuickFilterItemView) getChildAt(index);
            if ("2".equals(itemView.getData().type)) {
                itemView.getData().cateIsSpread = false;
                itemView.refresh();
            }
        }
    }

    /**
     * selectedFilterIds must be non-null because it is split. A null selectedCate resets the
     * category chip to an empty id and a fixed label.
     */
    public void applyFilterState(CateBean selectedCate,String selectedFilterIds){
        int count = getChildCount();
        for (int index = 0; index < count; index++) {
            QuickFilterItemView itemView = (QuickFilterItemView) getChildAt(index);
            QuickFilterIitemBean itemData = itemView.getData();

            if ("2".equals(itemData.type)) {
                if(selectedCate!=null){
                    itemData.cateId=selectedCate.id;
                    itemData.text=selectedCate.name;
                }else{
                    itemData.cateId="";
                    itemData.text="全部分类";
                }
            }else{
                // Ids are matched whole against the comma-separated list.
                // Items not found are cleared only for ids "1" and "2"; all others keep their
                // state.
                if(Arrays.asList(selectedFilterIds.split(",")).contains(itemData.filter_id)){
                    itemData.isCheck=true;
                }else if(itemData.filter_id.equals("1")||itemData.filter_id.equals("2")){
                    itemData.isCheck=false;
                }
            }
            itemView.refresh();
        }
    }

    /**
     * Set through setMenuClickListener. While it is null, onClick still updates and logs the
     * chips.
     */
    public interface MenuClickListener {
        void closeCateItemsLayout();

        void openCateItemsLayout();

        void itemsClick(String filterId, boolean isCheck);
    }
}
