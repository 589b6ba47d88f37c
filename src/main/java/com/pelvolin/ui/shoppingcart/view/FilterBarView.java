/*
 * Horizontal bar of filter chips with one selected at a time. setFilters inflates a TextView per
 * FilterBean, tags it with its bean and marks the one whose filter_id matches the given id. A tap
 * moves the selection and reports the tapped bean's filter_id to the listener.
 */
package com.pelvolin.ui.shoppingcart.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.shoppingcart.bean.FilterBean;

import java.util.List;

/**
 * 筛选栏
 */

public class FilterBarView extends LinearLayout implements View.OnClickListener {

    private int itemWidth;
    private int itemHeight;

    private FilterSelectListener selectListener;
    private View selectedView;

    public FilterBarView(Context context) {
        this(context, null);
    }

    public FilterBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // Sized so four chips fit across the short side of the screen with 14dp outer margins on
        // each side and three 10dp gaps. If dpToPx gives 42 for 14dp and 30 for 10dp on a 1080 px
        // side, each chip is (1080 - 84 - 90) / 4 = 226 px.
        itemWidth = (MiscUtils.getScreenShortSide() - MiscUtils.dpToPx(14.0F) * 2 - MiscUtils.dpToPx(10.0F) * 3) / 4;
        itemHeight = MiscUtils.dpToPx(28.0F);
    }

    /**
     * Appends chips after any existing children. If no bean matches filterId, no chip starts
     * selected.
     */
    public void setFilters(@NonNull List<FilterBean> filterList, int filterId) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        int count = filterList.size();
        for (int i = 0; i < count; i++) {
            TextView child = (TextView) inflater.inflate(R.layout.filter_bar_item, null);
            FilterBean bean = filterList.get(i);
            child.setTag(bean);
            child.setText(filterList.get(i).text);
            child.setOnClickListener(this);
            if(filterId == bean.filter_id){
                selectedView = child;
                selectedView.setSelected(true);
            }
            LayoutParams params = new LayoutParams(itemWidth, itemHeight);
            // The first chip takes the left outer margin, the last takes the right outer margin,
            // and all others get a 10dp gap; a single chip gets only the first-chip margins.
            if (i == 0) {
                params.setMargins(MiscUtils.dpToPx(14.0F), 0, MiscUtils.dpToPx(10.0F), 0);
            } else if (i == count - 1) {
                params.setMargins(0, 0, MiscUtils.dpToPx(14.0F), 0);
            } else {
                params.setMargins(0, 0, MiscUtils.dpToPx(10.0F), 0);
            }
            addView(child, params);
        }
    }

    public void setOnFilterSelectListener(FilterSelectListener listener) {
        selectListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Tapping the chip that is already selected does nothing and fires no callback.
        if (selectedView != v) {
            if (selectedView != null) {
                selectedView.setSelected(false);
            }
            selectedView = v;
            selectedView.setSelected(true);
            FilterBean bean = (FilterBean) v.getTag();
            if (selectListener != null) {
                selectListener.onFilterSelected(bean.filter_id);
            }
        }
    }

    /**
     * 筛选选项监听
     */
    public interface FilterSelectListener {
        public void onFilterSelected(int filterId);
    }
}
