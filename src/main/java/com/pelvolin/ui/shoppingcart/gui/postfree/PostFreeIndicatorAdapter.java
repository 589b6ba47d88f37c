/*
 * Supplies the tab items for an Indicator strip from a list of PostFreeMenuBean entries.
 * createView builds one PostFreeIndicatorItemView per position and keeps it in itemViews, so
 * refreshItem can later find a built tab by its text and redraw it in place. updateSelection moves
 * the text highlight from the old tab to the new one. itemWidth measures each label at 14dp so the
 * strip can size tabs to their text.
 */
package com.pelvolin.ui.shoppingcart.gui.postfree;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.base.ib.view.Indicator;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.shoppingcart.bean.PostFreeMenuBean;
import com.pelvolin.ui.shoppingcart.view.PostFreeIndicatorItemView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Indicator adapter
 */

public class PostFreeIndicatorAdapter extends Indicator.BaseIndicatorAdapter {
    private List<PostFreeMenuBean> menus;
    private Context context;
    private TextPaint textPaint;
    /**
     * Every view built by createView, in creation order; refreshItem searches only this list, so a
     * tab that has not been built yet cannot be refreshed.
     */
    private List<PostFreeIndicatorItemView> itemViews = new ArrayList<PostFreeIndicatorItemView>();

    public PostFreeIndicatorAdapter(List<PostFreeMenuBean> menus, Context context) {
        this.menus = menus;
        this.context = context;
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Matches by label text: the first built tab whose text equals the bean's text gets the bean's
     * text and icon again. A null bean, empty text or no match changes nothing.
     */
    public void refreshItem(PostFreeMenuBean postFreeMenuBean){
        if(postFreeMenuBean == null || TextUtils.isEmpty(postFreeMenuBean.getText())){
            return;
        }
        Iterator<PostFreeIndicatorItemView> iterator = itemViews.iterator();
        while (iterator.hasNext()) {
            PostFreeIndicatorItemView itemView = iterator.next();
            if(postFreeMenuBean.getText().equals(itemView.getText())){
                itemView.setItemData(postFreeMenuBean.getText(), postFreeMenuBean.getIcon());
                return;
            }
        }
    }

    @Override
    public View createView(int position) {
        PostFreeMenuBean postFreeMenuBean = menus.get(position);
        PostFreeIndicatorItemView view = new PostFreeIndicatorItemView(context);
        view.setItemData(postFreeMenuBean.getText(), postFreeMenuBean.getIcon());
        itemViews.add(view);
        return view;
    }

    @Override
    public void updateSelection(int position, View lastView, View newView) {
        PostFreeIndicatorItemView lastIndictorView = (PostFreeIndicatorItemView) lastView;
        lastIndictorView.setTextHighlight(false);
        PostFreeIndicatorItemView newIndictorView = (PostFreeIndicatorItemView) newView;
        newIndictorView.setTextHighlight(true);
    }

    @Override
    public int itemWidth(int index) {
        // The width is the bare text width at 14dp, with no padding added, so the label size here
        // must match the size the item view draws with.
        textPaint.setTextSize(GoodsListUtils.dpToPx(14.0F));
        return (int) textPaint.measureText(menus.get(index).getText());
    }

    @Override
    public int getCount() {
        return menus == null ? 0 : menus.size();
    }
}
