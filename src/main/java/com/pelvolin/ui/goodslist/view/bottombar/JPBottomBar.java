/*
 * Builds a bottom tab bar from three stacked children: a fixed-height background picture aligned
 * to the bottom of the item row, a thin divider line, and a horizontal row of item views. setData
 * fills the row from a list of BottomBarItem2, gives each item an equal share of the screen width,
 * tags it with its index and routes its clicks to onClick. onClick reports every click to the
 * single item listener and checks for a repeat on the same index. When the index differs from
 * nowSelect, it moves the selection through setNowTab and then tells each change listener.
 * nowSelect is the state that setData, setNowTab and onClick share, and release drops all
 * listeners.
 */
package com.pelvolin.ui.goodslist.view.bottombar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.base.image.imageLoader.GlideImageManager;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.util.DisplayUtils;
import com.pelvolin.ui.goodslist.view.bottombar.item.BottomBarItem2;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's bottom bar: one BottomBarItem per item, sharing the width equally, over a
 * background picture. A click on another tab selects it and tells the change listeners; every
 * click is told to the item listener, and a second click on the same tab within 500 ms as a
 * double click.
 */
public class JPBottomBar extends RelativeLayout implements View.OnClickListener {

    /** Told the newly selected index when the user picks another tab. */
    public interface OnBottomBarChangeListener {
        void onTabChanged(int index);
    }

    /** Told each click on a tab and double clicks. */
    public interface OnBottomItemDoubleListener {
        void onTabDoubleClick(int index);

        void onTabClick(int index);
    }

    /**
     * Largest gap that still counts as a double click, and the test is strict: clicks at 1000 ms
     * and 1400 ms on one tab are a double click, while 1000 ms and 1500 ms are not.
     */
    private static final long DOUBLE_CLICK_MS = 500;

    private ImageView bgView;
    private LinearLayout itemLayout;
    /**
     * Replaced as a whole by setData, and getItemList returns this same list object.
     */
    private List<BottomBarItem2> itemList = new ArrayList<>();
    private final List<OnBottomBarChangeListener> changeListeners = new ArrayList<>();
    private OnBottomItemDoubleListener itemListener;
    /**
     * Child index of the selected item view in itemLayout; setData clamps it to the last item and
     * setNowTab only accepts existing indices.
     */
    private int nowSelect;
    private long lastClickTime;
    /**
     * Starts at -1 so the very first click can never match, since item tags start at 0.
     */
    private int lastClickIndex = -1;

    public JPBottomBar(Context context) {
        super(context);
        init();
    }

    public JPBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JPBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        itemLayout = new LinearLayout(getContext());
        itemLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The id lets the background's ALIGN_BOTTOM rule refer to the item row.
        itemLayout.setId(R.id.itemLayout);
        itemLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        bgView = new ImageView(getContext());
        bgView.setScaleType(ImageView.ScaleType.FIT_XY);
        // White shows whenever no background picture is set or loading failed.
        bgView.setBackgroundColor(0xffffffff);

        View line = new View(getContext());
        line.setBackgroundColor(0xffebebeb);

        // The background has a fixed height and lines up with the bottom of the row, so items
        // taller than this stick out above it.
        LayoutParams bgParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(48.67f));
        bgParams.addRule(ALIGN_BOTTOM, R.id.itemLayout);
        // Math.max keeps the divider at least one pixel high even if the conversion yields 0.
        LayoutParams lineParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, DisplayUtils.dp2px(0.67f)));
        LayoutParams itemParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Adding order sets drawing order: background first, then the line, then the items on top;
        // the line has no rules, so it sits at the top of the bar.
        addView(bgView, bgParams);
        addView(line, lineParams);
        addView(itemLayout, itemParams);
    }

    public List<BottomBarItem2> getItemList() {
        return itemList;
    }

    public int getSize() {
        return itemList == null ? 0 : itemList.size();
    }

    public int getNowSelect() {
        return nowSelect;
    }

    public BottomBarItem getBottomBarItem(int position) {
        // position is a child index, which matches the tag that setData gives each item.
        return (BottomBarItem) itemLayout.getChildAt(position);
    }

    /** Listeners stay registered until release; the same listener is kept once. */
    public void setOnBottomBarChangeListener(OnBottomBarChangeListener listener) {
        // contains compares with equals, so adding the same listener twice still calls it once per
        // change.
        if (listener != null && !changeListeners.contains(listener)) {
            changeListeners.add(listener);
        }
    }

    public void setOnBottomItemDoubleListener(OnBottomItemDoubleListener listener) {
        this.itemListener = listener;
    }

    /** Selects the first item whose selDefault is "1", else the first item. */
    public void setData(List<BottomBarItem2> list) {
        // Stays 0 when no item is marked.
        int select = 0;
        for (int i = 0; i < list.size(); i++) {
            if ("1".equals(list.get(i).getSelDefault())) {
                select = i;
                break;
            }
        }
        setData(list, select);
    }

    public void setData(List<BottomBarItem2> list, int select) {
        // A null list becomes an empty one, which clears the row and the background picture.
        itemList = list == null ? new ArrayList<BottomBarItem2>() : list;
        // Integer division drops the remainder: 1080 px over 7 items gives 154 px each, leaving 2
        // px unused; Math.max avoids dividing by zero for an empty list.
        int width = getResources().getDisplayMetrics().widthPixels / Math.max(1, itemList.size());
        itemLayout.removeAllViews();
        // A selection past the end becomes the last index, e.g. select 9 with 4 items gives 3.
        nowSelect = itemList.isEmpty() ? 0 : Math.min(select, itemList.size() - 1);

        String picBg = "";
        for (int i = 0; i < itemList.size(); i++) {
            BottomBarItem item = new BottomBarItem(getContext());
            item.setItemLayoutWidth(width);
            item.setData(itemList.get(i));
            itemLayout.addView(item, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
            item.setSelected(i == nowSelect);
            // onClick reads this tag back as the item's index.
            item.setTag(i);
            item.setOnClickListener(this);
            // Later items overwrite earlier ones, so the last non-empty picture in the list is the
            // one used.
            if (!TextUtils.isEmpty(itemList.get(i).getBottomBgPic())) {
                picBg = itemList.get(i).getBottomBgPic();
            }
        }
        if (!TextUtils.isEmpty(picBg)) {
            // Loading is asynchronous: the picture appears when ready, and a failure clears any
            // earlier one.
            GlideImageManager.getInstance().loadBitmap(getContext(), picBg, new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    bgView.setImageBitmap(resource);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    bgView.setImageBitmap(null);
                }
            });
        } else {
            // Clears a picture left from an earlier setData.
            bgView.setImageBitmap(null);
        }
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        long now = System.currentTimeMillis();
        if (itemListener != null) {
            itemListener.onTabClick(index);
            // Only a repeat on the same index counts, e.g. tab 2 then tab 3 within 100 ms is not a
            // double click.
            if (index == lastClickIndex && now - lastClickTime < DOUBLE_CLICK_MS) {
                itemListener.onTabDoubleClick(index);
            }
        }
        // Recorded even when no item listener is set, so a listener added later starts from the
        // real last click.
        lastClickIndex = index;
        lastClickTime = now;
        // A click on the tab that is already selected neither reselects nor tells the change
        // listeners.
        if (index != nowSelect) {
            setNowTab(index);
            // Iterates over a copy, so a listener that adds a listener or calls release during the
            // callback does not break the loop.
            for (OnBottomBarChangeListener listener : new ArrayList<>(changeListeners)) {
                listener.onTabChanged(index);
            }
        }
    }

    /** Selects a tab without telling the listeners; an index outside the items is ignored. */
    public void setNowTab(int index) {
        if (index < 0 || index >= itemLayout.getChildCount()) {
            return;
        }
        // Guards the old index in case it no longer points at an existing child.
        if (nowSelect < itemLayout.getChildCount()) {
            itemLayout.getChildAt(nowSelect).setSelected(false);
        }
        itemLayout.getChildAt(index).setSelected(true);
        nowSelect = index;
    }

    /** Drops the listeners, so the bar holds no reference to its host. */
    public void release() {
        // Clearing both lets the host be collected while the bar view still lives.
        changeListeners.clear();
        itemListener = null;
    }
}
