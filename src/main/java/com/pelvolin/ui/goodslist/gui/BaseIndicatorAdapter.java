/*
 * Builds and caches one view per tab of a category, sizes each tab, and restyles tabs when the
 * selection moves. getView creates a tab lazily and keeps it in a list indexed by position.
 * onItemSelected finds the old tab's index by looking it up in that same list, so both depend on
 * tab views coming from getView. Text tabs are measured with a 14 sp paint, while every other type
 * takes a fixed 48 dp width.
 */
package com.pelvolin.ui.goodslist.gui;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.ui.goodslist.bean.CategoryBean;
import com.pelvolin.ui.goodslist.bean.CategoryTabBean;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.util.DisplayUtils;
import com.pelvolin.ui.goodslist.view.Indicator;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab items of a category's indicator, by the category's layout type: text tabs
 * (CategoryBean.TYPE_TEXT), picture with text (TYPE_PIC, TYPE_BACKGROUND), picture only
 * (TYPE_PIC_ONLY, TYPE_BACKGROUND_PIC); the background types colour the selected tab with the
 * press colour. Subclasses handle the item clicks (each item's tag is its index).
 */
public abstract class BaseIndicatorAdapter extends Indicator.IndicatorAdapter implements View.OnClickListener {

    protected final int type;
    protected final Context context;
    protected final CategoryBean categoryBean;
    protected final List<CategoryTabBean> tabs;
    private final List<View> views = new ArrayList<>();
    private final Paint measure = new Paint();

    public BaseIndicatorAdapter(int type, Context context, CategoryBean categoryBean) {
        this.type = type;
        this.context = context;
        this.categoryBean = categoryBean;
        // A null category or a null tab list falls back to an empty list, so getCount returns 0
        // and no tab is built.
        this.tabs = categoryBean == null || categoryBean.getTabs() == null ? new ArrayList<CategoryTabBean>() : categoryBean.getTabs();
        // Matches the 14 sp tab text size set in createView, so getItemWidth measures text at the
        // size it is drawn.
        measure.setTextSize(DisplayUtils.sp2px(14));
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public View getView(int pos) {
        // Pads the cache with nulls up to pos so set(pos) works for positions requested out of
        // order. For example, a first call for pos 3 adds four nulls and builds only tab 3.
        while (views.size() <= pos) {
            views.add(null);
        }
        View view = views.get(pos);
        if (view == null) {
            view = createView(tabs.get(pos));
            views.set(pos, view);
        }
        return view;
    }

    private View createView(CategoryTabBean tab) {
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER);
        // The four picture types show a 32 dp image above the text, and the two picture-only types
        // drop the text. TYPE_PIC and TYPE_BACKGROUND therefore show both, while TYPE_TEXT,
        // TYPE_NONE and any other type get text only.
        boolean withPic = type == CategoryBean.TYPE_PIC || type == CategoryBean.TYPE_PIC_ONLY
                || type == CategoryBean.TYPE_BACKGROUND || type == CategoryBean.TYPE_BACKGROUND_PIC;
        boolean withText = type != CategoryBean.TYPE_PIC_ONLY && type != CategoryBean.TYPE_BACKGROUND_PIC;
        if (withPic) {
            ImageView pic = new ImageView(context);
            int size = DisplayUtils.dp2px(32);
            item.addView(pic, new LinearLayout.LayoutParams(size, size));
            GlideImageManager.getInstance().loadImage(context, tab.getPic_tab(), 0, pic);
        }
        if (withText) {
            TextView text = new TextView(context);
            text.setText(tab.getTitle());
            text.setGravity(Gravity.CENTER);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            text.setTextColor(GoodsListUtils.parseColorOrDefault(tab.getColor(), 0xff333333));
            item.addView(text);
        }
        // Every tab starts with the category's unpressed background colour, and onItemSelected
        // later swaps in the press colour for the selected one. An unparsable colour falls back to
        // white.
        if (hasBackground()) {
            item.setBackgroundColor(GoodsListUtils.parseColorOrDefault(categoryBean.getBackgroundColor(), 0xffffffff));
        }
        return item;
    }

    private boolean hasBackground() {
        // The null check keeps createView and style from dereferencing a missing category.
        return (type == CategoryBean.TYPE_BACKGROUND || type == CategoryBean.TYPE_BACKGROUND_PIC) && categoryBean != null;
    }

    @Override
    public int getItemWidth(int pos) {
        String title = tabs.get(pos).getTitle();
        // Text tabs are as wide as their measured title, rounded up, and an empty or null title
        // measures 0. Every other type uses 48 dp whatever the title length.
        if (type == CategoryBean.TYPE_TEXT || type == CategoryBean.TYPE_NONE) {
            return (int) Math.ceil(measure.measureText(TextUtils.isEmpty(title) ? "" : title));
        }
        return DisplayUtils.dp2px(48);
    }

    /** The selected tab takes its act colour (or the press background), the old one its plain look. */
    @Override
    public void onItemSelected(int position, View toView, View fromView) {
        // The old tab is restyled only if it is a different view; selecting the same tab again
        // just reapplies the selected look.
        if (fromView != null && fromView != toView) {
            // The old tab's index is not passed in, so it is recovered from the view cache.
            style(fromView, tabs.get(indexOf(fromView)), false);
        }
        if (toView != null) {
            style(toView, tabs.get(position), true);
        }
    }

    private int indexOf(View view) {
        // A view not found in the cache maps to index 0, so the first tab's colours are used for
        // it instead of throwing.
        int i = views.indexOf(view);
        return i < 0 ? 0 : i;
    }

    private void style(View view, CategoryTabBean tab, boolean selected) {
        view.setSelected(selected);
        if (hasBackground()) {
            // Background types switch between the category's press and normal colours, both
            // falling back to white when missing or unparsable.
            String color = selected ? categoryBean.getBackgroundPressColor() : categoryBean.getBackgroundColor();
            view.setBackgroundColor(GoodsListUtils.parseColorOrDefault(color, 0xffffffff));
        }
        // Walks the tab's direct children and recolours each TextView: the tab's act colour when
        // selected, its plain colour otherwise, each with a fixed fallback when it cannot be
        // parsed. Picture-only tabs have no text, so only their background changes.
        if (view instanceof LinearLayout) {
            LinearLayout item = (LinearLayout) view;
            for (int i = 0; i < item.getChildCount(); i++) {
                if (item.getChildAt(i) instanceof TextView) {
                    ((TextView) item.getChildAt(i)).setTextColor(selected
                            ? GoodsListUtils.parseColorOrDefault(tab.getAct_color(), 0xffff464e)
                            : GoodsListUtils.parseColorOrDefault(tab.getColor(), 0xff333333));
                }
            }
        }
    }
}
