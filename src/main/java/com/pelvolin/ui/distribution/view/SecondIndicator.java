/*
 * Shows one row of selectable text tabs built from a list of labels, and keeps one tab
 * highlighted. setData rebuilds the row and spreads fixed-size items across the screen's short
 * side minus the horizontal padding. select and taps move the highlight, and a tap also reports
 * the new index to the registered listener. selectedIndex is kept across setData, so the highlight
 * stays on the same position when the labels are replaced.
 */
package com.pelvolin.ui.distribution.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;

import java.util.List;

public class SecondIndicator extends FrameLayout {

    private LinearLayout container;

    private int selectedIndex, itemCount, horizontalPadding;  // 水平方向距离左右两边Padding

    private IndicatorClickListener indicatorClickListener;

    public SecondIndicator(@NonNull Context context) {
        super(context);
        init();
    }

    public SecondIndicator(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SecondIndicator(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.second_indcator, this);
        container = (LinearLayout) findViewById(R.id.second_container);
        selectedIndex = 0;
        itemCount = 0;
    }

    /**
     * Only setData reads this value, so it must be set before setData to take effect.
     */
    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    public void setData(List<String> dataList) {
        container.removeAllViews();
        itemCount = dataList.size();

        // dataList must not be empty, because the width is divided by its size. Example: a short
        // side of 1080 px, padding 30, 4 labels and 80 dp = 240 px give itemWidth (1080 - 60) / 4
        // = 255 and margin (255 - 240) / 2 = 7.
        int itemWidth = (MiscUtils.getScreenShortSide() - horizontalPadding * 2) / dataList.size();
        int itemMargin;
        // When the slot is not wider than an item, the margins drop to 0 and items keep their 80
        // dp width.
        if (itemWidth - MiscUtils.dpToPx(80.0F) > 0) {
            itemMargin = (itemWidth - MiscUtils.dpToPx(80.0F)) / 2;
        } else {
            itemMargin = 0;
        }

        for (int i = 0; i < itemCount; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MiscUtils.dpToPx(80.0F), MiscUtils.dpToPx(28.0F));
            params.leftMargin = itemMargin;
            params.rightMargin = itemMargin;

            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(12);
            updateItemStyle(textView, i, selectedIndex == i);
            textView.setText(dataList.get(i));
            // itemClickListener is already set at this point, because field initializers run
            // before the constructor body calls init. The tag gives the click handler the item's
            // index.
            textView.setOnClickListener(itemClickListener);
            textView.setTag(i);
            textView.setLayoutParams(params);
            container.addView(textView);
        }
    }

    public void select(int index) {
        // An index at or past the child count is ignored. A negative index is not checked, so it
        // must not be passed.
        if (index < container.getChildCount()) {
            TextView selectedView = (TextView) container.getChildAt(index);
            updateItemStyle(selectedView, index, true);
            // After setData with fewer labels, the old index can point past the children;
            // getChildAt then returns null, which is why the null check is needed.
            TextView normalView = (TextView) container.getChildAt(selectedIndex);
            if (normalView != null) {
                updateItemStyle(normalView, selectedIndex, false);
            }
            selectedIndex = index;
        }
    }

    private void updateItemStyle(TextView itemView, int position, boolean selected) {
        itemView.setTextColor(selected ? getResources().getColor(R.color.common_app) : getResources().getColor
                (R.color.common_grey_66));
        itemView.setBackgroundResource(selected ? R.drawable.common_appstroke_14radius_corner : R.drawable
                .common_ebstroke_14radius_corner);
    }

    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener is told before the highlight moves. A tap on the item that is already
            // selected does nothing.
            int newIndex = (int) v.getTag();
            if (newIndex != selectedIndex) {
                if (indicatorClickListener != null) {
                    indicatorClickListener.onIndicatorClick(newIndex);
                }
                select(newIndex);
            }
        }
    };

    public interface IndicatorClickListener {
        void onIndicatorClick(int index);
    }

    public void setOnIndicatorClickListener(IndicatorClickListener listener) {
        this.indicatorClickListener = listener;
    }
}
