/*
 * Horizontal row of label chips. Each call to setGlobaleLableData removes the old chips and
 * inflates one IconView per GoodsTagBean, coloured from the bean's font, border and background
 * colours.
 */
package com.pelvolin.ui.shoppingcart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.ui.R;
import com.pelvolin.ui.shoppingcart.bean.GoodsTagBean;
import com.pelvolin.util.Utils;
import com.pelvolin.view.IconView;

import java.util.List;

public class GlobaleLableView extends LinearLayout {

    /**
     * 5 dp converted to pixels, used as the right margin after every chip, including the last one.
     */
    private int lableMargin;

    public GlobaleLableView(Context context) {
        super(context);
        initViews();
    }

    public GlobaleLableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GlobaleLableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        setOrientation(LinearLayout.HORIZONTAL);
        lableMargin = Utils.getInstance().dip2px(AppContextHolder.getAppContext(), 5f);
    }

    public void setGlobaleLableData(List<GoodsTagBean> lableList){
        removeAllViews();

        // A null or empty list leaves the row empty; a null entry still adds a chip but leaves its
        // data unset.
        if (lableList != null && lableList.size() > 0) {
            for (int i = 0; i < lableList.size(); i++) {
                IconView tabView = (IconView) LayoutInflater.from(getContext()).inflate(R.layout.global_lable_tv, null);
                bindLable(tabView, lableList.get(i));
                // Every chip asks for FILL_PARENT width and gets the same right margin.
                LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                layoutParams.rightMargin = lableMargin;
                addView(tabView, layoutParams);
            }
        }
    }

    private void bindLable(IconView tabView, GoodsTagBean lable) {
        if(lable != null){
            tabView.setData(lable.getName(),lable.getFtColor(),lable.getBdColor(),lable.getBgColor());
        }
    }
}
