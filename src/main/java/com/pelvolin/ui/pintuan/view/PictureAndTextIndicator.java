/*
 * Row of equally wide text tabs, one per TabTableBean title, with one tab styled as selected.
 * setData rebuilds the tabs and styles them against the current selectedIndex. A click on a
 * different tab first notifies the OnIndicatorClickListener, then calls select, which styles the
 * new tab as selected and the old one as unselected. selectedIndex and tabCount are shared by the
 * click listener, select and styleTab.
 */
package com.pelvolin.ui.pintuan.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodsdetail.bean.TabTableBean;

import java.util.List;

public class PictureAndTextIndicator extends FrameLayout {
    private LinearLayout container;
    /**
     * Not reset by setData, so a rebuilt row keeps highlighting the same position.
     */
    private int selectedIndex;
    private int tabCount;

    public PictureAndTextIndicator(@NonNull Context context) {
        super(context);
        initView();
    }

    public PictureAndTextIndicator(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PictureAndTextIndicator(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.pintuan_goods_detail_indicator, this);
        container = (LinearLayout) findViewById(R.id.container);
        container.setBackgroundResource(R.drawable.pt_detail_indicator_bg);

        selectedIndex = 0;
        tabCount = 0;
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads back the Integer position stored with setTag in setData.
            int index = (int) v.getTag();
            // A click on the tab already selected does nothing and fires no callback.
            if (index != selectedIndex) {
                if (indicatorClickListener != null) {
                    indicatorClickListener.onIndicatorClick(index);
                }
                select(index);
            }
        }
    };

    public void setData(List<TabTableBean> items) {
        container.removeAllViews();
        // Updated before styling, so styleTab recognises the last tab while the row is built.
        tabCount = items.size();
        for (int i = 0; i < tabCount; i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(14);
            tab.setMaxLines(1);
            tab.setEllipsize(TextUtils.TruncateAt.END);
            styleTab(tab, i, selectedIndex == i);
            tab.setText(items.get(i).getTitle());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            if (i == tabCount - 1) {
                params.rightMargin = 0;
            } else {
                // Every tab but the last gets a 0.67 dp right margin, leaving thin gaps between
                // tabs.
                params.rightMargin = MiscUtils.dpToPx(0.67f);
            }
            tab.setLayoutParams(params);
            tab.setOnClickListener(tabClickListener);
            tab.setTag(i);
            container.addView(tab);
        }
    }

    public void select(int index) {
        // Out-of-range indexes are ignored. The old tab is restyled only if it still exists after
        // a rebuild.
        if (index < container.getChildCount()) {
            TextView tab = (TextView) container.getChildAt(index);
            styleTab(tab, index, true);
            if (selectedIndex < container.getChildCount()) {
                tab = (TextView) container.getChildAt(selectedIndex);
                styleTab(tab, selectedIndex, false);
            }
            selectedIndex = index;
        }
    }

    private void styleTab(TextView tab, int index, boolean selected) {
        tab.setTextColor(selected ? getResources().getColor(R.color.white) : getResources().getColor(R.color.common_grey_66));
        // End tabs use their own drawables; with a single tab, index 0 is also the last, and the
        // first-tab drawables apply because this branch is checked first. Middle tabs use flat
        // colours: grey when selected and white otherwise, with the text colours reversed.
        if (index == 0) {
            tab.setBackgroundResource(selected ? R.drawable.pt_detail_indicator_first_selected_bg : R.drawable.pt_detail_indicator_first_unselect_bg);
        } else if (index == tabCount - 1) {
            tab.setBackgroundResource(selected ? R.drawable.pt_detail_indicator_last_selected_bg : R.drawable.pt_detail_indicator_last_unselect_bg);
        } else {
            tab.setBackgroundColor(selected ? getResources().getColor(R.color.common_grey_66) : getResources().getColor(R.color.white));
        }
    }

    private OnIndicatorClickListener indicatorClickListener;

    public void setOnIndicatorClickListener(OnIndicatorClickListener listener) {
        indicatorClickListener = listener;
    }

    public interface OnIndicatorClickListener {
        void onIndicatorClick(int index);
    }
}
