/*
 * Builds a vertical body holding a tip line, a hidden recommendation title and an empty container
 * for recommended goods. The tip line depends on two calls. setTextInfo stores the server text and
 * shows it at once. setEmptyStyle then chooses between that stored text and the default.
 * setEmptyRecommendView rebuilds the container into rows of two BlockViews, and getRecommendCount
 * counts them back from the rows.
 */
package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.view.AbsFooterView;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.util.DisplayUtils;
import com.pelvolin.ui.goodslist.view.block.BlockView;

import java.util.List;

/**
 * The footer a goods list shows when it has nothing to list: a line of text (the server's tip, or
 * "no goods"), and below it, when given, recommended goods two to a row.
 */
public class StoreEmptyFooterView extends AbsFooterView {

    static final String DEFAULT_EMPTY_TEXT = "暂无商品";

    private TextView tipView;
    private TextView recommendTitle;
    private LinearLayout recommendContainer;
    /**
     * Kept apart from the tip line's text, so setEmptyStyle(false) can bring the server text back
     * after a plain empty state.
     */
    private String textInfo;

    public StoreEmptyFooterView(Context context) {
        super(context);
        init();
    }

    public StoreEmptyFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LinearLayout body = new LinearLayout(getContext());
        body.setOrientation(LinearLayout.VERTICAL);
        body.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        int pad = DisplayUtils.dp2px(20);
        tipView = new TextView(getContext());
        tipView.setGravity(Gravity.CENTER);
        tipView.setPadding(pad, pad * 2, pad, pad);
        tipView.setTextColor(Color.parseColor("#999999"));
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tipView.setText(DEFAULT_EMPTY_TEXT);
        body.addView(tipView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        recommendTitle = new TextView(getContext());
        recommendTitle.setGravity(Gravity.CENTER);
        recommendTitle.setPadding(0, pad / 2, 0, pad / 2);
        recommendTitle.setTextColor(Color.parseColor("#333333"));
        recommendTitle.setText("为你推荐");
        recommendTitle.setVisibility(GONE);
        body.addView(recommendTitle, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        recommendContainer = new LinearLayout(getContext());
        recommendContainer.setOrientation(LinearLayout.VERTICAL);
        body.addView(recommendContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The text of the empty line; empty text puts back the default. */
    public void setTextInfo(String text) {
        textInfo = text;
        // Null or empty text shows DEFAULT_EMPTY_TEXT, but the empty value is still stored.
        tipView.setText(TextUtils.isEmpty(text) ? DEFAULT_EMPTY_TEXT : text);
    }

    public CharSequence getTextInfo() {
        // Returns the text shown now, which can be the default even when textInfo holds other
        // text.
        return tipView.getText();
    }

    /**
     * true: the plain empty state, the default text; false: the text given by setTextInfo (a
     * server tip or an error the user can act on).
     */
    public void setEmptyStyle(boolean plainEmpty) {
        // Also makes the tip visible again, undoing setTipGone(true).
        tipView.setVisibility(VISIBLE);
        // For example, after setTextInfo("x"), setEmptyStyle(true) shows the default text and
        // setEmptyStyle(false) shows "x" again.
        tipView.setText(plainEmpty || TextUtils.isEmpty(textInfo) ? DEFAULT_EMPTY_TEXT : textInfo);
    }

    /** Same as setEmptyStyle. */
    public void setEmptyMode(boolean plainEmpty) {
        setEmptyStyle(plainEmpty);
    }

    public void setTipGone(boolean gone) {
        tipView.setVisibility(gone ? GONE : VISIBLE);
    }

    /** Recommended goods under the text, two to a row; null or empty shows none. */
    public void setEmptyRecommendView(List<JPGoodsBean> goods) {
        // Clearing first means repeated calls replace the rows instead of adding to them.
        recommendContainer.removeAllViews();
        if (goods == null || goods.isEmpty()) {
            recommendTitle.setVisibility(GONE);
            return;
        }
        recommendTitle.setVisibility(VISIBLE);
        LinearLayout row = null;
        for (int i = 0; i < goods.size(); i++) {
            // A new row starts at each even index: items 0 and 1 share the first row, and 5 goods
            // make 3 rows.
            if (i % 2 == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                recommendContainer.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            BlockView item = new BlockView(getContext());
            item.setData(goods.get(i));
            row.addView(item, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        if (goods.size() % 2 == 1) {
            // With an odd count, a 1px filler of weight 1 keeps the last item at half the width
            // instead of stretching it across the row.
            row.addView(new View(getContext()), new LinearLayout.LayoutParams(0, 1, 1));
        }
    }

    public int getRecommendCount() {
        int count = 0;
        for (int i = 0; i < recommendContainer.getChildCount(); i++) {
            // The cast holds because setEmptyRecommendView adds only row LinearLayouts to the
            // container.
            LinearLayout row = (LinearLayout) recommendContainer.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                // Only BlockViews are counted, so the filler is left out; 5 goods give 5.
                if (row.getChildAt(j) instanceof BlockView) {
                    count++;
                }
            }
        }
        return count;
    }
}
