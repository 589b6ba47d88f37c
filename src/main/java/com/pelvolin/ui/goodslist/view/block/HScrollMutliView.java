/*
 * Horizontal scroller of HScrollMultiItemView cells inside one padded LinearLayout, with an
 * optional trailing "more" cell. setItems rebuilds the whole row on each call and computes one
 * default image size from the screen short edge for the cells. When a jump URL is given, it hands
 * the URL to setScrollJumpUrl and appends the inflated "more" layout, which follows that URL on
 * tap.
 */
package com.pelvolin.ui.goodslist.view.block;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.base.http.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.ScrollItemBean;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;

import java.util.List;

/**
 * Description:多个项的横向滑动容器
 */

public class HScrollMutliView extends OverScrollView {
    private LinearLayout container;
    private int margin;

    public HScrollMutliView(Context context) {
        super(context);
        reset();
    }

    public HScrollMutliView(Context context, AttributeSet attrs) {
        super(context, attrs);
        reset();
    }

    private void reset() {
        setBackgroundColor(Color.WHITE);
        setHorizontalScrollBarEnabled(false);
        margin = GoodsListUtils.dpToPx(5);
        // Vertical padding is twice margin, 10dp. The container's 5dp side padding plus each
        // cell's 5dp side margin give 10dp at both ends, and two margins give 10dp between
        // neighbours.
        setPadding(0, margin * 2, 0, margin * 2);
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setPadding(margin, 0, margin, 0);
        addView(container);
    }

    private LinearLayout.LayoutParams getLeftAndRightMariginParams() {
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        param.leftMargin = margin;
        param.rightMargin = margin;
        return param;
    }

    /**
     * The computed size only applies to type 3 cells, since other types size themselves; e.g. a
     * 1080px edge, 0.3 and ratio 1.5 give 324 x 486. A null or empty list leaves the row empty and
     * skips both the more cell and setScrollJumpUrl, even when jumpUrl is set.
     */
    public void setItems(List<ScrollItemBean> list, float percentageOfScreen, float ratio, final String jumpUrl) {
        container.removeAllViews();
        if (list != null && list.size() > 0) {
            HScrollMultiItemView item;
            int width = (int) (GoodsListUtils.getShortEdgePx() * percentageOfScreen);
            int height = (int) (width * ratio);
            for (ScrollItemBean scrollItemBean : list) {
                item = new HScrollMultiItemView(getContext());
                item.setData(scrollItemBean, width, height);
                container.addView(item, getLeftAndRightMariginParams());
            }

            if (!TextUtils.isEmpty(jumpUrl)) {
                setScrollJumpUrl(jumpUrl);
                // Inflated with no parent, so its XML layout_ attributes are not applied. addView
                // then gives it the container's default LinearLayout params, which is why
                // getLayoutParams is read only after addView.
                View moreItem = LayoutInflater.from(getContext()).inflate(R.layout.block_scroll_more, null);
                container.addView(moreItem);
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) moreItem.getLayoutParams();
                // Centers the more cell vertically within the row.
                param.gravity = Gravity.CENTER_VERTICAL;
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
