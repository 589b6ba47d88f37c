/*
 * Builds a vertical stack in code: a hidden 8 dp grey divider, a padded horizontal row of promise
 * cells and a hidden hairline. setData rebuilds the row from a promise list, and each cell's tap
 * records a statistics event with the goods id and opens the promise's link. The divider and
 * hairline stay hidden until the host shows them through their setters.
 */
package com.pelvolin.ui.goodsdetail.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.Controller;
import com.pelvolin.ui.pintuan.bean.ServicePromiseBean;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.List;

/**
 * The service promises of a goods (e.g. "7 days return"): one icon and text per promise in a row;
 * a tap on a promise opens its page. A divider above and a line under the row can be shown.
 */
public class JPTemaiPinxuanLayout extends LinearLayout {

    private View div;
    private LinearLayout items;
    private View line;
    /**
     * Read when a cell is tapped, not when it is built, so setGoodsId may be called before or
     * after setData.
     */
    private String goodsId;

    public JPTemaiPinxuanLayout(Context context) {
        super(context);
        init();
    }

    public JPTemaiPinxuanLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        div = new View(getContext());
        div.setBackgroundColor(0xfff5f5f5);
        div.setVisibility(GONE);
        addView(div, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (8 * density)));
        items = new LinearLayout(getContext());
        items.setOrientation(HORIZONTAL);
        items.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * density);
        items.setPadding(pad, pad, pad, pad);
        addView(items);
        line = new View(getContext());
        line.setBackgroundColor(0xffe5e5e5);
        line.setVisibility(GONE);
        // The hairline is 0.67 dp rounded down but at least 1 px.
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, (int) (0.67f * density))));
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setData(List<ServicePromiseBean.PromiseItem> list) {
        // Old cells are cleared first; a null list leaves the row empty rather than keeping
        // earlier promises.
        items.removeAllViews();
        if (list == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        for (final ServicePromiseBean.PromiseItem item : list) {
            // Null items are skipped.
            if (item == null) {
                continue;
            }
            LinearLayout cell = new LinearLayout(getContext());
            cell.setOrientation(HORIZONTAL);
            cell.setGravity(Gravity.CENTER_VERTICAL);
            // A promise without an icon address gets text only, with no empty icon space.
            if (!TextUtils.isEmpty(item.getIconUrl())) {
                ImageView icon = new ImageView(getContext());
                int size = (int) (14 * density);
                cell.addView(icon, new LayoutParams(size, size));
                GlideImageManager.getInstance().displayImage(getContext(), item.getIconUrl(),
                        com.pelvolin.ui.R.drawable.default_pelvolin, com.pelvolin.ui.R.drawable.default_pelvolin, icon);
            }
            TextView text = new TextView(getContext());
            text.setText(item.getContent());
            text.setTextSize(12);
            // The 3 dp left pad separates the text from its icon and the 12 dp right pad spaces
            // this cell from the next.
            text.setPadding((int) (3 * density), 0, (int) (12 * density), 0);
            cell.addView(text);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event is sent on every tap, even when the promise has no link to open.
                    StatisticAgent.onEvent("click_temai_service", goodsId);
                    if (!TextUtils.isEmpty(item.getJumpUrl())) {
                        Controller.startActivityFromUri(item.getJumpUrl());
                    }
                }
            });
            items.addView(cell);
        }
    }

    public void setDivVisibility(int visibility) {
        div.setVisibility(visibility);
    }

    public void setLineVisi(int visibility) {
        line.setVisibility(visibility);
    }
}
