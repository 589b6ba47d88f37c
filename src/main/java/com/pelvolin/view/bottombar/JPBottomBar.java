/*
 * Builds a bottom navigation bar: a row of BottomBarItem views laid over an optional background
 * picture, with a thin divider along the top of that picture. setData creates one item per bean,
 * splits the screen width evenly among them and marks the starting tab; clicks and setNowTab then
 * move the selection. nowSelect is used both as a bean position and as a list and child index, so
 * positions are expected to equal indices. Registered listeners are told about clicks but not
 * about setNowTab.
 */
package com.pelvolin.view.bottombar;

import android.app.Activity;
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

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.ui.R;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.pelvolin.view.bottombar.bean.BottomItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航
 */
public class JPBottomBar extends RelativeLayout implements View.OnClickListener {
    // 底部背景图
    ImageView bgView;
    /**
     * changeTab receives the newly selected position, after nowSelect has been updated.
     */
    public interface OnBottomBarChangeListener {
        void changeTab(int lastPosition);
    }

    private List<BottomItemBean> itemList;
    private List<OnBottomBarChangeListener> mOnBottomBarChangeListenerList;

    private int nowSelect;// 标识现在选中的tab
    private int defaultHeight;
    private View line;
    private LinearLayout mLinearLayout;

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

    /**
     * Children are added in drawing order: background, then divider, then the item row on top. The
     * background aligns its bottom with the row, and the divider aligns its top with the
     * background, so it forms a 0.67dp line across the background's top edge.
     */
    private void init() {
        mLinearLayout = new LinearLayout(getContext());
        mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        mLinearLayout.setId(R.id.itemLayout);
        mLinearLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        bgView = new ImageView(getContext());
        bgView.setScaleType(ImageView.ScaleType.FIT_XY);
        bgView.setBackgroundColor(0xffffffff);
        bgView.setId(R.id.line);        // 给ImageView设置一个ID,方便依赖

        line = new View(getContext());
        line.setBackgroundColor(getResources().getColor(R.color.common_grey_eb));

        defaultHeight = Utils.getInstance().dip2px(getContext().getApplicationContext(), 48.67f);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, defaultHeight);
        RelativeLayout.LayoutParams backLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams viewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getInstance().dip2px(getContext().getApplicationContext(), 0.67f));

        layoutParams.addRule(ALIGN_BOTTOM, R.id.itemLayout);
        viewLayoutParams.addRule(ALIGN_TOP, R.id.line);

        addView(bgView, layoutParams);
        addView(line, viewLayoutParams);

        addView(mLinearLayout, backLayoutParams);

        mOnBottomBarChangeListenerList = new ArrayList<>();
    }

    public List<BottomItemBean> getItemList() {
        return itemList;
    }

    public int getNowSelect() {
        return nowSelect;
    }

    public BottomBarItem getBottomItem(int position) {
        return (BottomBarItem) mLinearLayout.getChildAt(position);
    }

    public int getSize() {
        return itemList == null ? 0 : itemList.size();
    }

    public void setOnBottomBarChangeListener(OnBottomBarChangeListener listener) {
        if (!mOnBottomBarChangeListenerList.contains(listener)) {
            mOnBottomBarChangeListenerList.add(listener);
        }
    }

    // 以seldefault为"1"的第一项作为默认选中的tab,没有则选第0项
    public void setData(final List<BottomItemBean> list) {
        int thisSelect = 0;
        for (int i = 0; i < list.size(); i++) {
            // The value found here is a list index, but setData(list, int) compares it with bean
            // positions, so the two are assumed to match.
            if (!TextUtils.isEmpty(list.get(i).getSeldefault()) && list.get(i).getSeldefault().equals("1")) {
                thisSelect = i;
                break;
            }
        }
        setData(list, thisSelect);
    }

    /**
     * Rebuilds every item. nowSelect is matched against each bean's position, and if none matches,
     * the field keeps its previous value.
     */
    public void setData(final List<BottomItemBean> list, int nowSelect) {
        itemList = list;
        // 按屏幕宽度平分每个item的宽度
        int width = getResources().getDisplayMetrics().widthPixels;
        // On a 1080 px wide screen, four items get 270 px each; an empty list divides by 1 and
        // adds no items.
        width /= list.size() == 0 ? 1 : list.size();

        mLinearLayout.removeAllViews();

        String picBg = "";
        for (int i = 0; i < list.size(); i++) {
            BottomBarItem item = new BottomBarItem(getContext());
            item.setItemLayoutWidth(width);
            // The width must be set first, because setData copies it into icon-only items.
            item.setData(list.get(i));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            mLinearLayout.addView(item, layoutParams);
            if (list.get(i).getPosition() == nowSelect) {
                // Every item gets setSelected, which applies the bean's colours and may start its
                // icon loads.
                item.setSelected(true);
                this.nowSelect = nowSelect;
            } else {
                item.setSelected(false);
            }
            // The bean is used as the tag so that onClick and findViewWithTag can map between
            // views and beans.
            item.setTag(list.get(i));
            item.setOnClickListener(this);
            // This is overwritten on each pass, so only the last bean's background picture is
            // used, even when it is empty.
            picBg = list.get(i).getBottom_bg_pic();
        }
        if (!TextUtils.isEmpty(picBg)) {
            // A failed load clears the background instead of keeping an earlier picture.
            GlideImageManager.getInstance().loadImageAsBitmap((Activity) getContext(), picBg, new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    bgView.setImageBitmap(resource);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    bgView.setImageBitmap(null);
                }
            });
        } else {
            bgView.setImageBitmap(null);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicking the selected tab does nothing. Otherwise the old item is found through the bean
        // at index nowSelect, the new one is selected, and listeners are told the new position.
        BottomItemBean bean = (BottomItemBean) v.getTag();
        if (nowSelect != bean.getPosition()) {
            findViewWithTag(itemList.get(nowSelect)).setSelected(false);
            v.setSelected(true);
            this.nowSelect = bean.getPosition();
            for (OnBottomBarChangeListener listener : mOnBottomBarChangeListenerList) {
                listener.changeTab(nowSelect);
            }
        }
    }

    /**
     * Moves the selection by child index without notifying listeners; the index must fall within
     * the items added by setData.
     */
    public void setNowTab(int nowSelect) {
        if (this.nowSelect != nowSelect) {
            findViewWithTag(itemList.get(this.nowSelect)).setSelected(false);
            View view = mLinearLayout.getChildAt(nowSelect);
            view.setSelected(true);
            this.nowSelect = nowSelect;
        }
    }
}
