/*
 * Horizontal scroller of BlockScrollItemView cells with a fixed cell width, plus an optional
 * "more" cell at the end that follows a jump URL. reset builds the padded row once, and setItems
 * clears and refills it from the list on each call.
 */
package com.pelvolin.ui.goodslist.view.block;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.base.http.Controller;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.BlockItemBean;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;

import java.util.List;

public class HScrollView extends OverScrollView {
    private LinearLayout container;
    private int margin, itemWidth;

    public HScrollView(Context context) {
        super(context);
        reset();
    }

    public HScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        reset();
    }

    private void reset() {
        setBackgroundColor(Color.WHITE);
        setHorizontalScrollBarEnabled(false);
        margin = GoodsListUtils.dpToPx(5);
        // Cell width is chosen so three and a half cells plus 42dp span the short edge, leaving
        // the fourth cell partly cut off; e.g. 1080px at 3x density gives (1080 - 126) / 3.5 =
        // 272px.
        itemWidth = (int) ((GoodsListUtils.getShortEdgePx() - GoodsListUtils.dpToPx(42)) / 3.5);

        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setPadding(GoodsListUtils.dpToPx(7), GoodsListUtils.dpToPx(16), GoodsListUtils.dpToPx(7), GoodsListUtils.dpToPx(16));
        addView(container);
    }

    private LinearLayout.LayoutParams getItemParams() {
        // Width is fixed to itemWidth and height follows content. The 5dp margins plus the
        // container's 7dp side padding give 12dp at the ends and 10dp between cells.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        param.leftMargin = margin;
        param.rightMargin = margin;
        return param;
    }

    private LinearLayout.LayoutParams getMoreParams() {
        // The more cell is 51dp wide and as tall as one cell is wide.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(MiscUtils.dpToPx(51), itemWidth);
        param.leftMargin = margin;
        param.rightMargin = margin;
        return param;
    }

    /**
     * A null or empty list leaves the row empty and adds no more cell. Here the more cell is added
     * with explicit params, so nothing reads its inflated params.
     */
    public void setItems(List<BlockItemBean> list, final String jumpUrl) {
        container.removeAllViews();
        if (list != null && list.size() > 0) {
            BlockScrollItemView item;
            for (BlockItemBean blockItemBean : list) {
                item = new BlockScrollItemView(getContext());
                item.setData(blockItemBean, itemWidth);
                container.addView(item, getItemParams());
            }

            if (!TextUtils.isEmpty(jumpUrl)) {
                View moreItem = LayoutInflater.from(getContext()).inflate(R.layout.block_tab_scroll_more, null);
                container.addView(moreItem, getMoreParams());
                moreItem.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Controller.jumpByUrl(jumpUrl);
                    }
                });
            }
        }
    }
}
