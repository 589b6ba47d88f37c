package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.bean.MenuItemBean;
import com.base.ib.bean.TabBean;
import com.base.ib.view.OnScrollIdleListener;
import com.base.ib.view.ScrollStateHorizantalScrollView;
import com.pelvolin.ui.goodslist.util.DisplayUtils;

/**
 * A row of tags (the sub tabs of a TabBean) that scrolls sideways, one of them selected. A tag
 * click selects it and tells the OnTagClickListener its index; when a drag settles the
 * OnScrollIdleListener hears the row's scroll x, so a twin row can be scrolled to the same place.
 */
public class TagSelectView extends ScrollStateHorizantalScrollView implements View.OnClickListener {

    /** A tag was clicked. */
    public interface OnTagClickListener {
        void onTagClick(int position);
    }

    private static final int COLOR_NORMAL = Color.parseColor("#666666");
    private static final int COLOR_SELECTED = Color.parseColor("#ff464e");

    private LinearLayout container;
    private int currentTag = -1;
    private OnTagClickListener tagClickListener;
    private OnScrollIdleListener scrollIdleListener;

    public TagSelectView(Context context) {
        super(context);
        init();
    }

    public TagSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setHorizontalScrollBarEnabled(false);
        setBackgroundColor(Color.WHITE);
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, DisplayUtils.dp2px(46)));
        setOnScrollStateChangedListener(new OnScrollStateChangedListener() {
            @Override
            public void onScrollStateChanged(int state) {
                if (state == 0 && scrollIdleListener != null) {
                    scrollIdleListener.onScrollIdle(getScrollX());
                }
            }
        });
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        tagClickListener = listener;
    }

    public void setOnScrollIdleListener(OnScrollIdleListener listener) {
        scrollIdleListener = listener;
    }

    /** One tag per sub tab; none is selected until a tag is chosen. A null bean empties the row. */
    public void setData(TabBean tabBean) {
        container.removeAllViews();
        currentTag = -1;
        if (tabBean == null || tabBean.getSubTab() == null) {
            return;
        }
        int pad = DisplayUtils.dp2px(12);
        for (int i = 0; i < tabBean.getSubTab().size(); i++) {
            MenuItemBean item = tabBean.getSubTab().get(i);
            TextView tag = new TextView(getContext());
            tag.setText(item.getTitle());
            tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tag.setGravity(Gravity.CENTER);
            tag.setPadding(pad, 0, pad, 0);
            tag.setTextColor(COLOR_NORMAL);
            tag.setTag(i);
            tag.setOnClickListener(this);
            container.addView(tag, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }

    public int getTagCount() {
        return container.getChildCount();
    }

    public int getCurrentTag() {
        return currentTag;
    }

    /** Marks the tag at position as selected; positions outside the row clear the selection. */
    public void setCurrentTag(int position) {
        currentTag = position >= 0 && position < container.getChildCount() ? position : -1;
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView tag = (TextView) container.getChildAt(i);
            tag.setSelected(i == currentTag);
            tag.setTextColor(i == currentTag ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    /** Same as setCurrentTag. */
    public void setSelection(int position) {
        setCurrentTag(position);
    }

    /** Selects the tag and scrolls the row so it can be seen. */
    public void selectItem(final int position) {
        setCurrentTag(position);
        if (currentTag < 0) {
            return;
        }
        final View tag = container.getChildAt(currentTag);
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(Math.max(0, tag.getLeft() - getWidth() / 2 + tag.getWidth() / 2), 0);
            }
        });
    }

    /** Scrolls the row to the scroll x another row reported when it settled. */
    public void scrollToTag(int scrollX) {
        scrollTo(scrollX, 0);
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        setCurrentTag(position);
        if (tagClickListener != null) {
            tagClickListener.onTagClick(position);
        }
    }
}
