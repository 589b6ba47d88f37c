/*
 * Builds one filter attribute section with a title, the attribute's values in a grid of three per
 * row, an optional second grid toggled by the more button, and an optional price range picker.
 * setData must run first: it splits the bean's attr_list, creates the value cells and tags each
 * cell with its CategoryValue, so the selection lives in the beans' isSelected flags. Taps on
 * cells and price range changes go through updateValueState and clearSelection, which keep at most
 * one value selected across both grids and make the range and the values exclude each other.
 * getValueList and its id and name variants read the selection back by walking the view tree.
 */
package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.statist.StatistFacade;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.CategoryValueListBean;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;

import java.util.ArrayList;
import java.util.List;

public class CateValuesView extends FrameLayout implements View.OnClickListener {

    private TextView titleView;
    private TextView moreButton;
    private LinearLayout mainValuesLayout;
    private LinearLayout expandValuesLayout;

    /**
     * Values shown in mainValuesLayout; when attr_list is longer than cnt this starts as a subList
     * view over the bean's attr_list, not a copy.
     */
    private List<CategoryValueListBean.CategoryValue> valueList;
    /**
     * Values past cnt, shown in expandValuesLayout; also a subList view over attr_list, and only
     * set when the list is longer than cnt.
     */
    private List<CategoryValueListBean.CategoryValue> expandValueList;
    private String attrId;
    private String attrName;
    /**
     * Told after every tap on a value cell, once that cell's state has changed.
     */
    private ValueCheckListener valueCheckListener;
    /**
     * Last price range view that reported a change; updateValueState calls clear() on it when a
     * value cell is selected.
     */
    private SelectRightPriceRangeView selectedPriceRangeView;
    /**
     * The bean's show_price_range flag; only "1" lets addValueViews append a price range picker.
     */
    private String showPriceRange;

    public CateValuesView(@NonNull Context context) {
        this(context, null);
    }

    public CateValuesView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CateValuesView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the section layout into this view and keeps its four children; only the more button
     * gets a click listener here, and value cells get theirs in createValueView.
     */
    private void initView(Context context) {
        inflate(context, R.layout.cate_values_layout, this);
        titleView = (TextView) findViewById(R.id.valueTitle);
        moreButton = (TextView) findViewById(R.id.moreBtn);
        mainValuesLayout = (LinearLayout) findViewById(R.id.mainValues);
        expandValuesLayout = (LinearLayout) findViewById(R.id.expandValues);

        moreButton.setOnClickListener(this);
    }

    /**
     * Shows the first cnt values in the main grid. Example with cnt 6 and 9 values: cells 0 to 5
     * go to the main grid, 6 to 8 to the expand grid, and the more button shows; with hide_button
     * "1" all 9 go to the main grid and the button is hidden. A null bean or null attr_list leaves
     * the view unchanged.
     */
    public void setData(CategoryValueListBean listBean, int cnt) {
        if (listBean == null || listBean.attr_list == null) {
            return;
        }

        attrName = listBean.name;
        attrId = listBean.getAttr_id();

        showPriceRange = listBean.getShow_price_range();
        String needMore = listBean.getHide_button();
        titleView.setText(listBean.name);
        if (listBean.attr_list.size() > cnt) {
            // 筛选分类超过指定数量，多的收起来
            valueList = listBean.attr_list.subList(0, cnt);
            expandValueList = listBean.attr_list.subList(cnt, listBean.attr_list.size());
            // needAddPrice is true only for the last grid built in each branch, so the price
            // picker lands after the final values.
            if ("1".equals(needMore)) {
                // 分类数量很多时，不需要多余按钮
                moreButton.setVisibility(GONE);
                valueList = listBean.attr_list;
                addValueViews(valueList, mainValuesLayout, true);
            } else {
                moreButton.setVisibility(VISIBLE);
                addValueViews(valueList, mainValuesLayout, false);
                addValueViews(expandValueList, expandValuesLayout, true);
            }

        } else {
            // 数量未超过时，全部显示
            moreButton.setVisibility(GONE);
            valueList = listBean.attr_list;
            addValueViews(valueList, mainValuesLayout, true);
        }
    }

    public void setOnValueCheckChangeListener(ValueCheckListener valueCheckListener) {
        this.valueCheckListener = valueCheckListener;
    }

    /**
     * Resets each value's isSelected, drops entries marked isPriceRange, adds one horizontal row
     * per three values, and then appends a price picker when showPriceRange is "1" and
     * needAddPrice is set. Cell width splits 320 dp, less four 14 dp gaps, into three: at a
     * density of 1 that is (320 - 56) / 3 = 88 px, with a height of 28 dp.
     */
    private void addValueViews(List<CategoryValueListBean.CategoryValue> valueList, LinearLayout layout, boolean needAddPrice) {
        int valueHeight = GoodsListUtils.dpToPx(28);
        int valueWidth = (GoodsListUtils.dpToPx(320) - GoodsListUtils.dpToPx(14) * 4) / 3;

        LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lineParam.bottomMargin = GoodsListUtils.dpToPx(12);
        // Price range beans are the kind this method appends at its end, so they are removed
        // before the grid is built from the list.
        for (int i = 0; i < valueList.size(); i++) {
            valueList.get(i).isSelected = false;
            if (valueList.get(i).isPriceRange) {
                valueList.remove(i);
            }
        }

        // Each pass builds one row from up to three values; for example, 7 values give rows of 3,
        // 3 and 1. Cells where j % 3 != 0, the second and third in a row, get a 14 dp left margin.
        for (int i = 0; i < valueList.size(); i += 3) {
            LinearLayout lineLayout = new LinearLayout(layout.getContext());
            lineLayout.setOrientation(LinearLayout.HORIZONTAL);

            for (int j = i; j < i + 3 && j < valueList.size(); j++) {
                TextView childValueView = createValueView(valueList.get(j), layout.getContext(), valueWidth, valueHeight, j % 3 != 0);
                lineLayout.addView(childValueView);
            }

            layout.addView(lineLayout, lineParam);
        }

        // The picker's bean carries the section's attrId and the isPriceRange flag, is added to
        // valueList, and is set as the picker's tag so getValueList can find it.
        if ("1".equals(showPriceRange) && needAddPrice) {
            CategoryValueListBean.CategoryValue valueBean = new CategoryValueListBean.CategoryValue();
            valueBean.attr_id = attrId;
            valueBean.isPriceRange = true;
            valueList.add(valueBean);
            SelectRightPriceRangeView pricePickerView = createPriceRangeView(valueBean);
            pricePickerView.setTag(valueBean);
            layout.addView(pricePickerView, lineParam);
        }
    }

    /**
     * creates the price range view; choosing a range clears the selected values
     */
    private SelectRightPriceRangeView createPriceRangeView(CategoryValueListBean.CategoryValue valueBean) {
        SelectRightPriceRangeView pricePickerView = new SelectRightPriceRangeView(getContext());
        pricePickerView.setData(valueBean, new SelectRightPriceRangeView.OnRangeChangeListener() {
            @Override
            public void onRangeChanged(SelectRightPriceRangeView rangeView) {
                // Remembered so that selecting a value cell later can call clear() on this picker.
                selectedPriceRangeView = rangeView;
                // 取消各类别选项
                clearSelection();
            }
        });
        return pricePickerView;
    }

    /**
     * Builds one single-line, ellipsized value cell tagged with its bean. Its click handler logs
     * click_attribute with the bean's attr_id, toggles the cell through updateValueState, and then
     * notifies valueCheckListener.
     */
    private TextView createValueView(CategoryValueListBean.CategoryValue valueBean, Context context,
                                     int width, int height, boolean needLeftMargin) {
        TextView childValueView = new TextView(context);
        childValueView.setTag(valueBean);
        childValueView.setTextColor(0xff333333);
        childValueView.setTextSize(12);
        childValueView.setPadding(GoodsListUtils.dpToPx(2), 0, GoodsListUtils.dpToPx(2), 0);
        childValueView.setGravity(Gravity.CENTER);
        childValueView.setSingleLine(true);
        childValueView.setBackgroundResource(R.drawable.right_select_menu_grey_btn_bg);
        LinearLayout.LayoutParams valueParam = new LinearLayout.LayoutParams(width, height);
        if (needLeftMargin) {
            valueParam.leftMargin = GoodsListUtils.dpToPx(14);
        }
        childValueView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryValueListBean.CategoryValue valueBean = (CategoryValueListBean.CategoryValue) v.getTag();
                StatistFacade.logEventWithLabel("click_attribute", valueBean.attr_id);
                TextView valueView = (TextView) v;
                // isSelected is read before the toggle, so a selected cell becomes deselected and
                // an unselected one becomes the only selection.
                updateValueState(valueBean.isSelected, valueView);
                if (valueCheckListener != null) {
                    valueCheckListener.onValueChecked();
                }
            }
        });
        childValueView.setLayoutParams(valueParam);
        // Text is cut to the cell width minus the 2 dp padding on each side, so long names end in
        // an ellipsis.
        CharSequence afterText = TextUtils.ellipsize(valueBean.attr_val, childValueView.getPaint(),
                width - GoodsListUtils.dpToPx(4), TextUtils.TruncateAt.END);
        childValueView.setText(afterText);

        return childValueView;
    }

    /**
     * Toggles one cell. Deselecting resets only that cell; selecting first clears every value in
     * both grids and the remembered price range, then marks this bean and draws it in the
     * highlight background and text colour.
     */
    private void updateValueState(boolean isSelected, TextView valueView) {
        CategoryValueListBean.CategoryValue valueBean = (CategoryValueListBean.CategoryValue) valueView.getTag();

        if (isSelected) {
            valueBean.isSelected = false;
            valueView.setBackgroundResource(R.drawable.search_tag_btn_bg);
            valueView.setTextColor(0xff333333);
        } else {
            clearSelection();
            if (null != selectedPriceRangeView) {
                selectedPriceRangeView.clear();
            }
            valueBean.isSelected = true;
            valueView.setBackgroundResource(R.drawable.retangle_corner_3_464e);
            valueView.setTextColor(0xffff464e);
        }
    }

    /**
     * clears every selected category value and resets its selection flag.
     */
    private void clearSelection() {
        // Walks only the LinearLayout children of each grid and resets every TextView cell in
        // them: background, text colour and the tagged bean's flag.
        if (null != mainValuesLayout) {
            for (int i = 0; i < mainValuesLayout.getChildCount(); i++) {
                View lineLayout = mainValuesLayout.getChildAt(i);
                if (lineLayout instanceof LinearLayout) {
                    for (int j = 0; j < ((LinearLayout) lineLayout).getChildCount(); j++) {
                        View childView = ((LinearLayout) lineLayout).getChildAt(j);
                        if (childView instanceof TextView) {
                            childView.setBackgroundResource(R.drawable.search_tag_btn_bg);
                            ((TextView) childView).setTextColor(0xff333333);
                            ((CategoryValueListBean.CategoryValue) childView.getTag()).isSelected = false;
                        }
                    }
                }

            }
        }

        if (null != expandValuesLayout) {
            for (int i = 0; i < expandValuesLayout.getChildCount(); i++) {
                View lineLayout = expandValuesLayout.getChildAt(i);
                if (lineLayout instanceof LinearLayout) {
                    for (int j = 0; j < ((LinearLayout) lineLayout).getChildCount(); j++) {
                        View childView = ((LinearLayout) lineLayout).getChildAt(j);
                        if (childView instanceof TextView) {
                            childView.setBackgroundResource(R.drawable.search_tag_btn_bg);
                            ((TextView) childView).setTextColor(0xff333333);
                            ((CategoryValueListBean.CategoryValue) childView.getTag()).isSelected = false;
                        }
                    }
                }

            }
        }
    }

    /**
     * Collects selected beans from the view tree rather than the lists: every cell in the main
     * grid, then in the expand grid, plus any tagged price picker whose bean is selected. The
     * result follows on-screen order, main grid first. Each direct child is cast to ViewGroup, so
     * the grids must hold only rows and pickers.
     */
    public List<CategoryValueListBean.CategoryValue> getValueList() {
        List<CategoryValueListBean.CategoryValue> selectedList = new ArrayList<>();
        if (mainValuesLayout.getChildCount() > 0) {
            for (int i = 0; i < mainValuesLayout.getChildCount(); i++) {
                ViewGroup lineLayout = (ViewGroup) mainValuesLayout.getChildAt(i);
                if (lineLayout instanceof LinearLayout) {
                    for (int j = 0; j < lineLayout.getChildCount(); j++) {
                        CategoryValueListBean.CategoryValue valueBean = (CategoryValueListBean.CategoryValue) lineLayout.getChildAt(j).getTag();
                        if (valueBean != null && valueBean.isSelected) {
                            selectedList.add(valueBean);
                        }
                    }
                }
                if (lineLayout instanceof SelectRightPriceRangeView) {
                    CategoryValueListBean.CategoryValue valueBean = (CategoryValueListBean.CategoryValue) lineLayout.getTag();
                    if (valueBean != null && valueBean.isSelected) {
                        selectedList.add(valueBean);
                    }
                }
            }
        }
        if (expandValuesLayout.getChildCount() > 0) {
            for (int i = 0; i < expandValuesLayout.getChildCount(); i++) {
                ViewGroup lineLayout = (ViewGroup) expandValuesLayout.getChildAt(i);
                if (lineLayout instanceof LinearLayout) {
                    for (int j = 0; j < lineLayout.getChildCount(); j++) {
                        CategoryValueListBean.CategoryValue valueBean = (CategoryValueListBean.CategoryValue) lineLayout.getChildAt(j).getTag();
                        if (valueBean.isSelected) {
                            selectedList.add(valueBean);
                        }
                    }
                }
                if (lineLayout instanceof SelectRightPriceRangeView) {
                    CategoryValueListBean.CategoryValue valueBean = (CategoryValueListBean.CategoryValue) lineLayout.getTag();
                    if (valueBean != null && valueBean.isSelected) {
                        selectedList.add(valueBean);
                    }
                }
            }
        }
        return selectedList;
    }

    /**
     * Returns the attr_id of each selected bean in getValueList order; for the price picker's bean
     * this is the section's own attrId.
     */
    public List<String> getValueIdList() {
        List<String> idList = new ArrayList<>();
        List<CategoryValueListBean.CategoryValue> selectedValues = getValueList();
        for (CategoryValueListBean.CategoryValue valueBean : selectedValues) {
            idList.add(valueBean.attr_id);
        }
        return idList;
    }

    /**
     * Builds each label from attrName, a hyphen and the value text; a section named Color with
     * value Red gives "Color-Red".
     */
    public List<String> getValueNameList() {
        List<String> nameList = new ArrayList<>();
        List<CategoryValueListBean.CategoryValue> selectedValues = getValueList();
        for (CategoryValueListBean.CategoryValue valueBean : selectedValues) {
            nameList.add(attrName + "-" + valueBean.attr_val);
        }
        return nameList;
    }

    /**
     * Handles the more button only. It toggles the expand grid between VISIBLE and GONE and swaps
     * the arrow icon to match, showing the up arrow while expanded.
     */
    @Override
    public void onClick(View v) {
        if (expandValuesLayout.getVisibility() == VISIBLE) {
            moreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_select_more_arrow_down, 0);
            expandValuesLayout.setVisibility(GONE);
        } else {
            moreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_select_more_arrow_up, 0);
            expandValuesLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Callback for value cell taps; it carries no data, so listeners read the selection back
     * through getValueList or its id and name variants.
     */
    public interface ValueCheckListener {
        void onValueChecked();
    }
}
