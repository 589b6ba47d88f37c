/*
 * Shows a two-level category picker: the left list holds top-level categories and the right list
 * the sub-categories of the highlighted one. setData decides from a category id which rows to
 * highlight and scroll to. Both adapters are inner classes that share this view's lists and
 * listener. Clicking a top category with sub-categories refills the right list, while clicking one
 * without them, or clicking any sub-category, reports the CateBean through
 * OnCateCheckedChangeListener. The shadow and top areas share one click listener set by
 * setOnShadowClickListener.
 */
package com.pelvolin.ui.search.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.base.ib.statist.StatistFacade;
import com.pelvolin.ui.R;
import com.pelvolin.ui.search.bean.CateBean;

import java.util.ArrayList;
import java.util.List;

public class QuickCateFilterItemLayout extends FrameLayout {

    private ListView firstCateList, secondCateList;
    private View shadow, topLayout;
    private FirstCateAdapter firstCateAdapter;
    private SecondCateAdapter secondCateAdapter;
    private OnCateCheckedChangeListener onCateCheckedChangeListener;

    public QuickCateFilterItemLayout(@NonNull Context context) {
        this(context, null);
    }

    public QuickCateFilterItemLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickCateFilterItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as the root attaches the layout as a child of this FrameLayout, so
        // the views are found on the returned view, which is this layout.
        View view = inflate(context, R.layout.quick_filter_menu_cate_items, this);

        firstCateList = (ListView) view.findViewById(R.id.firstCateList);
        secondCateList = (ListView) view.findViewById(R.id.secondCateList);

        firstCateAdapter = new FirstCateAdapter();
        secondCateAdapter = new SecondCateAdapter();

        firstCateList.setAdapter(firstCateAdapter);
        secondCateList.setAdapter(secondCateAdapter);

        shadow = view.findViewById(R.id.shadow);
        topLayout = view.findViewById(R.id.topLayout);
    }


    /**
     * Replaces topLayout's layout params with new LinearLayout params of full width and height h
     * in pixels. Any margins or weight it had are dropped, and its parent in the inflated layout
     * must be a LinearLayout for these params to apply.
     */
    public void setTolayoutH(int h){
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
        topLayout.setLayoutParams(layoutParams);
    }



    public void setData(@NonNull List<CateBean> cateBeans, String checkedCateId) {
        // A null or empty list returns without touching the adapters, so whatever was shown before
        // stays.
        if (cateBeans == null || cateBeans.isEmpty()) {
            return;
        }

        // Every top-level category is compared here before the sub-categories are searched.
        for (CateBean topBean : cateBeans) {
            // A match on a top category highlights it and shows all its sub-categories with none
            // highlighted; the lists are not scrolled in this case.
            if (checkedCateId != null && checkedCateId.equals(topBean.id)) {
                firstCateAdapter.setData(cateBeans, checkedCateId);
                secondCateAdapter.setData(topBean.sub_cat,"");
                return;
            }
        }

        CateBean firstBean = null;
        int firstPos = 0;
        int secondPos = 0;
        boolean isFind = false;

        // Otherwise the first sub-category whose id matches wins and both loops stop. For example,
        // if the id belongs to sub-category 2 of top category 1, firstPos is 1 and secondPos is 2.
        for (int i = 0; i < cateBeans.size(); i++) {
            CateBean cateBean = cateBeans.get(i);
            if (cateBean.sub_cat != null) {
                for (int j = 0; j < cateBean.sub_cat.size(); j++) {
                    if (checkedCateId != null && checkedCateId.equals(cateBean.sub_cat.get(j).id)) {
                        firstBean = cateBean;
                        firstPos = i;
                        secondPos = j;
                        isFind = true;
                        break;
                    }
                }
            }

            if (isFind) {
                break;
            }
        }

        // With no match firstBean stays null, so no top category is highlighted, the right list is
        // emptied and both lists scroll to position 0.
        firstCateAdapter.setData(cateBeans, firstBean != null ? firstBean.id : "");
        firstCateList.setSelection(firstPos);
        List<CateBean> subCats = null;
        if (firstBean != null) {
            subCats = firstBean.sub_cat;
        }
        secondCateAdapter.setData(subCats, checkedCateId);
        secondCateList.setSelection(secondPos);
    }


    public void setOnCateCheckedChangeListener(OnCateCheckedChangeListener onCateCheckedChangeListener) {
        this.onCateCheckedChangeListener = onCateCheckedChangeListener;
    }


    public void setOnShadowClickListener(OnClickListener onShadowClickListener) {
        shadow.setOnClickListener(onShadowClickListener);
        topLayout.setOnClickListener(onShadowClickListener);
    }



    // -------------------
    // adapter 一级分类
    // -------------------
    private class FirstCateAdapter extends BaseAdapter {
        private LayoutInflater mLayoutInflater;
        private List<CateBean> datas = new ArrayList<>();
        private String checkedCateId;


        public FirstCateAdapter() {
            mLayoutInflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public CateBean getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                // The row is inflated without a parent, so layout_ attributes on the row's root in
                // XML are not applied.
                convertView = mLayoutInflater.inflate(R.layout.first_cate_item_layout, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final CateBean item = getItem(position);

            holder.cateName.setText(item.name);

            // The checked top category is shown with the selected text state and a grey row
            // background; the else branch resets both because rows are recycled.
            if (checkedCateId != null && checkedCateId.equals(item.id)) {
                holder.cateName.setSelected(true);
                convertView.setBackgroundColor(getContext().getResources().getColor(R.color.common_grey_f4f8));
            } else {
                convertView.setBackgroundColor(getContext().getResources().getColor(R.color.transparent_bg));
                holder.cateName.setSelected(false);
            }

            // A new listener is set on every bind so a recycled row reports the item it currently
            // shows.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the category that is already highlighted does nothing, and so does
                    // any click while no id has been set.
                    if (checkedCateId != null && !checkedCateId.equals(item.id)) {
                        checkedCateId = item.id;
                        notifyDataSetChanged();
                        // With sub-categories the right list is refilled with none highlighted and
                        // scrolled to the top, and the listener is not called; without them the
                        // top category itself is reported.
                        if (item.sub_cat != null && item.sub_cat.size() != 0) {
                            secondCateAdapter.setData(item.sub_cat,"");
                            secondCateList.setSelection(0);
                        } else {
                            if (onCateCheckedChangeListener != null) {
                                onCateCheckedChangeListener.onCateChecked(item);
                            }
                        }
                    }
                }
            });

            return convertView;
        }

        public void setData(List<CateBean> cateBeans, String checkedCateId) {
            // The items are copied into the adapter's own list, so later changes to the caller's
            // list do not alter the rows; null or empty input leaves the adapter empty.
            this.checkedCateId = checkedCateId;
            datas.clear();
            if (cateBeans != null && cateBeans.size() > 0) {
                datas.addAll(cateBeans);
            }
            notifyDataSetChanged();
        }
    }


    // -------------------
    // adapter 二级分类
    // -------------------
    private class SecondCateAdapter extends BaseAdapter {
        private LayoutInflater mLayoutInflater;
        private List<CateBean> datas = new ArrayList<>();
        private String checkedCateId;


        public SecondCateAdapter() {
            mLayoutInflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public CateBean getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.second_cate_item_layout, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final CateBean item = getItem(position);

            holder.cateName.setText(item.name);

            // Sub-category rows show the checked state only through the text's selected state.
            if (checkedCateId != null && checkedCateId.equals(item.id)) {
                holder.cateName.setSelected(true);
            } else {
                holder.cateName.setSelected(false);
            }

            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the top list, a click always reports, even on the sub-category
                    // already checked, and each click is logged as click_category_sort_cate with
                    // the category id.
                    checkedCateId = item.id;
                    notifyDataSetChanged();
                    if (onCateCheckedChangeListener != null) {
                        onCateCheckedChangeListener.onCateChecked(item);
                    }

                    StatistFacade.logEventWithLabel("click_category_sort_cate", item.id);
                }
            });

            return convertView;
        }

        public void setData(List<CateBean> cateBeans, String checkedCateId) {
            this.checkedCateId = checkedCateId;
            datas.clear();
            if (cateBeans != null && cateBeans.size() > 0) {
                datas.addAll(cateBeans);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Both adapters use this holder, so both row layouts must contain a TextView with id cateName.
     */
    private static class ViewHolder {
        TextView cateName;

        ViewHolder(View view) {
            cateName = (TextView) view.findViewById(R.id.cateName);
        }
    }


    /**
     * 一级、二级分类列表选中回调
     */
    public interface OnCateCheckedChangeListener {
        /**
         * Called with the clicked sub-category, or with a top category that has no sub-categories.
         */
        void onCateChecked(CateBean cateBean);
    }
}
