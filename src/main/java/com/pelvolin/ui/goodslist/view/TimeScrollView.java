/*
 * A horizontal tab strip of TimeScrollItemView cells, one per MenuItemBean. Each cell is a fifth
 * of the screen's short side wide and 50 dp tall. Tapping a cell moves the highlight, scrolls that
 * cell to the centre, reports the index to SelectListener and passes the selection to a linked
 * strip. Every scroll of this strip is copied to the linked strip at the same offset. Centring is
 * posted to the container so the children have positions, and the switching flag drops requests
 * that arrive while one is pending.
 */
package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.base.http.LogUtils;
import com.base.ib.bean.MenuItemBean;
import com.base.http.utils.MiscUtils;
import com.base.ib.view.SwipeBackHorizontalScrollView;
import com.pelvolin.ui.R;

import java.util.List;

public class TimeScrollView extends SwipeBackHorizontalScrollView implements View.OnClickListener {
    private LinearLayout container;

    private List<MenuItemBean> menuItems;
    /**
     * Index of the highlighted cell. The posted scroll, setSelectPosition and onClick each update
     * it.
     */
    private int currentPos;

    /**
     * True from a scrollToCenter call until its posted runnable finishes. Calls made during that
     * time are dropped, not queued.
     */
    private boolean switching;

    /**
     * The most recently posted scroll, kept so setItems can cancel it.
     */
    private Runnable pendingScroll;

    private SelectListener selectListener;

    public int getCurrentPos() {
        return currentPos;
    }

    public void setOnSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public TimeScrollView(Context context) {
        super(context);

        initView();
    }

    public TimeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    private void initView() {
        setBackgroundColor(Color.WHITE);

        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);

        setHorizontalScrollBarEnabled(false);
        addView(container);
    }

    public void setItems(List<MenuItemBean> timeScrollItems, int pos) {
        // pos becomes currentPos before the cells are built, so that cell starts selected. Each
        // cell carries its bean as the default tag and its index under R.id.title, which onClick
        // reads.
        currentPos = pos;
        menuItems = timeScrollItems;

        container.removeAllViews();

        for (int i = 0; i < timeScrollItems.size(); ++i) {
            TimeScrollItemView timeScrollItemView = new TimeScrollItemView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(MiscUtils.getScreenShortSide() / 5, MiscUtils.dpToPx(50));
            timeScrollItemView.setTimeInfo(timeScrollItems.get(i));
            timeScrollItemView.setSelected(currentPos == i);
            timeScrollItemView.setTag(timeScrollItems.get(i));
            timeScrollItemView.setTag(R.id.title, i);
            timeScrollItemView.setOnClickListener(this);

            container.addView(timeScrollItemView, layoutParams);
        }

        // A scroll still pending from earlier items is dropped so the new position wins.
        container.removeCallbacks(pendingScroll);
        // The cancelled runnable would never clear the flag, and without this reset the forced
        // scroll below would be dropped.
        switching = false;

        scrollToCenter(currentPos, true, false);
    }

    public void scrollToPosition(int pos, boolean smooth) {
        // Not forced, so asking for the current position does nothing.
        scrollToCenter(pos, false, smooth);
    }

    /**
     * 滚动到pos，使该child的中心和屏幕中心对齐
     */
    public void scrollToCenter(final int pos, final boolean force, final boolean smooth) {
        LogUtils.logVerbose("", "smoothScrollToCenter# pos=" + pos + ", mCurrentPos=" + currentPos + ", isSwitching=" + switching);

        if (switching) {
            return;
        }
        switching = true;

        // Returns without scrolling when pos equals currentPos and force is off, or when pos is
        // negative. switching is cleared in both cases.
        if (pos == currentPos && !force) {
            switching = false;
            return;
        } else if (pos < 0) {
            switching = false;
            return;
        }

        // Cell positions are read inside a post, after layout has given them values.
        container.post(pendingScroll = new Runnable() {
            @Override
            public void run() {
                try {
                    View old = container.getChildAt(currentPos);
                    old.setSelected(false);

                    View cur = container.getChildAt(pos);
                    cur.setSelected(true);

                    View toView = container.getChildAt(pos);
                    int left = toView.getLeft();
                    int toViewCenterX = left + toView.getMeasuredWidth() / 2;

                    // Centres the cell on the screen's short side. With a 1080 px short side,
                    // cells are 216 px wide; cell 3 has left 648 and centre 756, so the scroll
                    // goes to 756 - 540 = 216.
                    int scrollTo = toViewCenterX - MiscUtils.getScreenShortSide() / 2;
                    if (smooth) {
                        smoothScrollTo(scrollTo, 0);
                    } else {
                        scrollTo(scrollTo, 0);
                    }

                    currentPos = pos;

                    // The linked strip moves to the same index without animation.
                    if (linkedScrollView != null) {
                        linkedScrollView.scrollToPosition(pos, false);
                    }
                } catch (Exception e) {
                    // An index with no child throws inside the try. The exception is printed, and
                    // switching is still cleared below.
                    e.printStackTrace();
                }
                switching = false;
            }
        });
    }

    /**
     * Only the highlight and currentPos change; nothing scrolls. A position with no child leaves
     * currentPos as it was.
     */
    public void setSelectPosition(int position) {
        View old = container.getChildAt(currentPos);
        if (old != null) {
            old.setSelected(false);
        }

        View cur = container.getChildAt(position);
        if (cur != null) {
            cur.setSelected(true);
            currentPos = position;
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the cell that is already selected does nothing.
        int currentPosition = (int) v.getTag(R.id.title);

        if (currentPosition != currentPos) {
            if (linkedScrollView != null) {
                linkedScrollView.setSelectPosition(currentPosition);
            }

            View oldItemView = container.getChildAt(currentPos);
            oldItemView.setSelected(false);

            v.setSelected(true);
            // Called while currentPos still holds the old index, so the not-forced check does not
            // drop the scroll. currentPos is set right away below and again when the posted
            // runnable runs.
            scrollToPosition(currentPosition, true);

            if (selectListener != null) {
                selectListener.onItemSelected(currentPosition);
            }

            currentPos = currentPosition;
        }
    }

    private TimeScrollView linkedScrollView;

    /**
     * Replaces any earlier link. The link goes one way only, so the other strip must link back for
     * the selection and scrolling to be mirrored both ways.
     */
    public void linkScrollView(TimeScrollView hScrollView) {
        if (linkedScrollView != null) {
            linkedScrollView = null;
        }

        linkedScrollView = hScrollView;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Forwards every scroll offset, so the linked strip keeps the same horizontal position.
        if (linkedScrollView != null) {
            linkedScrollView.scrollTo(l, t);
        }
    }

    /**
     * Called only from onClick, with the tapped index, when it differs from the current one.
     */
    public interface SelectListener {
        void onItemSelected(int pos);
    }
}
