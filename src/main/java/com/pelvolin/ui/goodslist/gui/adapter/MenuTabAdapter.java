/*
 * Supplies the tab views for an Indicator from a list of menu items. Each tab is a centered
 * TextView that shows its item's title in the item's color. Tab widths are measured from the title
 * with one shared TextPaint. On a tab change, the old tab goes back to its item's color and the
 * new tab takes the item's active color.
 */
package com.pelvolin.ui.goodslist.gui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.bean.MenuItemBean;
import com.base.ib.view.Indicator;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;

import java.util.List;

public class MenuTabAdapter extends Indicator.BaseIndicatorAdapter {

	private Context context;
	private List<MenuItemBean> items;
	private final TextPaint textPaint;

	public MenuTabAdapter(List<MenuItemBean> items, Context ctx) {
		this.items = items;
		this.context = ctx;
		// This paint is used only for measuring titles. Its size is 16dp converted to pixels, so
		// getTabWidth returns the bare text width with no padding.
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(GoodsListUtils.dpToPx(16.0F));
	}

	@Override
	public View getTabView(int position) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(16.0F);
        // A color that is missing or can't be parsed falls back to the literal default passed
        // here.
        view.setTextColor(GoodsListUtils.parseColorOrDefault(items.get(position).getColor(),0xff999999));
		view.setText(items.get(position).getTitle());
		view.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, GoodsListUtils.dpToPx(25.0F)));
		return view;
	}

    @Override
    public int getTabWidth(int position) {
        return (int) textPaint.measureText(items.get(position).getTitle());
    }

    @Override
	public int getCount() {
		// A null list gives zero tabs instead of throwing.
		return null == items ? 0 : items.size();
	}

	/**
	 * The old tab's index is read from its tag and the new tab's index comes in as currentTab, so
	 * the two tabs use different color fields with different fallbacks.
	 */
	@Override
	public void onTabChanged(int currentTab, View current, View oldTab) {
        // The Indicator tags each tab with its index.
        ((TextView)oldTab).setTextColor(GoodsListUtils.parseColorOrDefault(items.get((Integer) oldTab.getTag()).getColor(),0xff999999));
        ((TextView)current).setTextColor(GoodsListUtils.parseColorOrDefault( items.get(currentTab).getAct_color(),0xff333333));
	}


}
