/*
 * Stacks three children in a FrameLayout: the segmented background, then a title-bar image, then a
 * TabScrollView on top. Tab, selection and listener calls pass straight to TabScrollView, and the
 * two colour setters pass to the background view.
 */
package com.pelvolin.ui.goodslist.view.limitbuy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.bean.LimitTabBean;

import java.util.List;

/**
 *
 * 限购页面封装
 *
 */
public class LimitBuyTabView extends FrameLayout {

    private LimitBuyTabBGView bgView;

    // 中间可滚动的TabScroll
    private TabScrollView tabScroll;

    public LimitBuyTabView(Context context) {
        super(context);
        initViews();
    }

    public LimitBuyTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LimitBuyTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Add order sets drawing order: each later child draws over the earlier ones, so the tabs are
     * on top.
     */
    private void initViews(){

        tabScroll = new TabScrollView(getContext());

        bgView = new LimitBuyTabBGView(getContext());

        addView(bgView);

        addView(createTitleBar());

        addView(tabScroll);
    }

    public void setLimitBuyTabBGColor(int color){
        bgView.setCenterColor(color);
    }

    public void setLimitBuyBgColor(int color){
        bgView.setBgColor(color);
    }

    /**
     * 设置tabScrollView中显示的tab
     */
    public void setTabs(List<LimitTabBean> lists,String one,String two){
        // The background is invalidated after new tabs are set so it repaints alongside them.
        tabScroll.setTabs(lists,one,two);
        bgView.invalidate();
    }

    public void selectTab(int index){
        tabScroll.jumpToTab(index);
    }

    public void scrollToTab(int index){
        tabScroll.smoothScrollToTab(index);
    }

    public void setTabSelectedListener(TabScrollView.OnTabSelectedListener listener){
        tabScroll.setOnTabSelectedListener(listener);
    }

    /**
     * A plain ImageView that shows only a background drawable, sized to the same short-edge × 40dp
     * area as the background view so it covers it fully.
     */
    public View createTitleBar(){
        View view = new ImageView(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(GoodsListUtils.getShortEdgePx(), MiscUtils.dpToPx(40));
        view.setLayoutParams(layoutParams);
        view.setBackgroundResource(R.drawable.bg_limitbuy_title);
        return view;
    }
}
