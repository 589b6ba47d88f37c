/*
 * Shows CategoryTabBean entries as a three-column white grid over a translucent shadow that fills
 * the panel. setData copies the entries into the panel's own list, which the inner adapter reads
 * to build the cells. A tap on a cell goes to onItemClick, which records the selected position,
 * refreshes the grid and then calls whichever listeners are set. show and hide only animate alpha
 * and switch visibility. What a tap on the shadow does is left to the listener given to
 * setOnShadowClickListener.
 */
package com.base.ib.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.goodslist.bean.CategoryTabBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down panel of tabs: a three-column grid of CategoryTabBean titles (the selected one in its
 * act colour, a bubble "热"/"新"/"荐" where set) over a dimmed shadow. show and hide fade it.
 */
public class SortListItemsLayout extends FrameLayout {

    /** A grid item was tapped (the floor list of a brand page). */
    public interface OnSortTabClickListener {
        void onSortItemClick(View view, int position);
    }

    /** A grid item was tapped (the drop-down of a tab bar). */
    public interface OnItemSelectListener {
        void onItemSelect(View view, int position);
    }

    private static final int COLUMNS = 3;
    /**
     * Fade length in milliseconds, used by both show and hide.
     */
    private static final int FADE_DURATION = 300;

    /**
     * Added first, so the grid is drawn on top of it.
     */
    protected final View shadow;
    protected final GridView gridView;
    private final ItemAdapter adapter = new ItemAdapter();
    /**
     * The panel keeps its own copy. Adding to or removing from the caller's list later does not
     * reach the grid until setData is called again.
     */
    private final List<CategoryTabBean> items = new ArrayList<CategoryTabBean>();
    /**
     * At -1 no position equals it, so every entry takes its normal colour.
     */
    private int selectPosition = -1;
    private OnSortTabClickListener sortTabClickListener;
    private OnItemSelectListener itemSelectListener;

    public SortListItemsLayout(Context context) {
        this(context, null);
    }

    public SortListItemsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadow = new View(context);
        shadow.setBackgroundColor(0x80000000);
        addView(shadow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        gridView = new GridView(context);
        gridView.setNumColumns(COLUMNS);
        gridView.setBackgroundColor(Color.WHITE);
        gridView.setSelector(android.R.color.transparent);
        gridView.setAdapter(adapter);
        // The grid wraps its content and is pinned to the top, so the shadow shows wherever the
        // grid is shorter than the panel.
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void setData(List<CategoryTabBean> list) {
        items.clear();
        // A null list leaves the panel empty instead of failing.
        if (list != null) {
            items.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    /** The item drawn in its selected colour. */
    public void setSelectPosition(int position) {
        selectPosition = position;
        adapter.notifyDataSetChanged();
    }

    public void setOnSortTabClickListener(OnSortTabClickListener listener) {
        sortTabClickListener = listener;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        itemSelectListener = listener;
    }

    public void setOnShadowClickListener(OnClickListener listener) {
        shadow.setOnClickListener(listener);
    }

    /** Fades the panel in. */
    public void show() {
        setVisibility(VISIBLE);
        // The listener is cleared so the callback from hide, which sets GONE, is not attached to
        // this fade-in.
        animate().alpha(1f).setDuration(FADE_DURATION).setListener(null).start();
    }

    /** Fades the panel out and then removes it from the layout (GONE). */
    public void hide() {
        // Visibility changes only when the fade ends. During the 300 ms the panel stays in the
        // layout and its views can still be tapped.
        animate().alpha(0f).setDuration(FADE_DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
            }
        }).start();
    }

    public void dismiss() {
        hide();
    }

    /**
     * Reports a tapped item to the listeners.
     */
    protected void onItemClick(View view, int position) {
        // The position is recorded and the grid refreshed before the listeners run, so the tapped
        // entry is already marked as selected when they are called.
        selectPosition = position;
        adapter.notifyDataSetChanged();
        if (sortTabClickListener != null) {
            sortTabClickListener.onSortItemClick(view, position);
        }
        // When both listeners are set, both are called, the sort-tab listener first.
        if (itemSelectListener != null) {
            itemSelectListener.onItemSelect(view, position);
        }
    }

    private class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public CategoryTabBean getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            FrameLayout cell;
            TextView text;
            TextView tip;
            // A new cell is a 48 dp high frame: the centred, single-line, ellipsized title fills
            // it, and the bubble sits in its top-right corner. The two TextViews are kept in the
            // tag so a recycled cell reuses them.
            if (convertView == null) {
                cell = new FrameLayout(context);
                cell.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, MiscUtils.dpToPx(48.0F)));
                text = new TextView(context);
                text.setGravity(Gravity.CENTER);
                text.setTextSize(14);
                text.setSingleLine(true);
                text.setEllipsize(TextUtils.TruncateAt.END);
                cell.addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                tip = new TextView(context);
                tip.setTextSize(9);
                tip.setTextColor(Color.WHITE);
                int p = MiscUtils.dpToPx(2.0F);
                tip.setPadding(p, 0, p, 0);
                cell.addView(tip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
                cell.setTag(new TextView[]{text, tip});
            } else {
                // A recycled cell is assumed to come from this adapter, with the TextView pair in
                // its tag.
                cell = (FrameLayout) convertView;
                TextView[] views = (TextView[]) cell.getTag();
                text = views[0];
                tip = views[1];
            }
            CategoryTabBean item = items.get(position);
            text.setText(item.getTitle());
            // The selected entry uses its act colour and the others their normal colour. Each call
            // passes a fixed fallback colour next to the bean's value.
            text.setTextColor(position == selectPosition
                    ? MenuTabAdapter.parseColor(item.getAct_color(), 0xFFFF464E)
                    : MenuTabAdapter.parseColor(item.getColor(), 0xFF666666));
            bindTip(item.getBubble(), tip);
            // A new listener is set on each bind and captures this position, so a recycled cell
            // reports the entry it now shows, not the one it was built for.
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(v, position);
                }
            });
            return cell;
        }

        /** "1" hot, "2" new, "3" recommended; anything else shows no bubble. */
        private void bindTip(String bubble, TextView tip) {
            // The constant is compared first, so a null bubble safely falls through to the last
            // branch.
            if ("1".equals(bubble)) {
                tip.setText("热");
                tip.setBackgroundColor(0xFFFF464E);
            } else if ("2".equals(bubble)) {
                tip.setText("新");
                tip.setBackgroundColor(0xFF35C9A6);
            } else if ("3".equals(bubble)) {
                tip.setText("荐");
                tip.setBackgroundColor(0xFFFF9B00);
            } else {
                // The early return skips the shared VISIBLE below.
                tip.setVisibility(INVISIBLE);
                return;
            }
            tip.setVisibility(VISIBLE);
        }
    }
}
