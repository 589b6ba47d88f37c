/*
 * Shows a drop-down list of a TabBean's sub-tab titles inside a given RelativeLayout, building it
 * on the first toggle and then switching it between shown and dismissed. The layout field stays
 * null until toggle builds it through createLayout and adds it to the container, so the listener
 * setters and hide do nothing before that first toggle. createLayout can also be called on its own
 * to build a positioned list.
 */
package com.base.ib.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelvolin.ui.goodslist.bean.CategoryTabBean;
import com.base.ib.bean.MenuItemBean;
import com.base.ib.bean.TabBean;
import com.base.http.utils.MiscUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Function: 下拉
 */

public class SortListController {

    private int topMargin;
    private RelativeLayout container;

    private SortListItemsLayout layout;

    public SortListController(int topMargin, RelativeLayout container) {
        // A null container is rejected here, because toggle adds the list to it without checking.
        if (container == null) {
            throw new RuntimeException("error: container is null");
        }

        this.topMargin = topMargin;
        this.container = container;
    }

    /**
     * 构建下拉列表布局<br>
     */
    public static SortListItemsLayout createLayout(TabBean entity, Context context, int topMargin) {
        SortListItemsLayout layout;
        if (entity != null) {
            layout = new SortListItemsLayout(context);
            List<CategoryTabBean> categoryList = new ArrayList<>();
            // Each sub-tab becomes a CategoryTabBean that copies its title and both colors, with
            // an empty bubble.
            for (int i = 0; i < entity.getSubTab().size(); i++) {
                CategoryTabBean categoryTabBean = new CategoryTabBean();
                categoryTabBean.setTitle(entity.getSubTab().get(i).getTitle());
                categoryTabBean.setAct_color(entity.getSubTab().get(i).getAct_color());
                categoryTabBean.setColor(entity.getSubTab().get(i).getColor());
                categoryTabBean.setBubble("");
                categoryList.add(categoryTabBean);
            }
            layout.setData(categoryList);
            // The list fills the width, is as tall as the screen long side minus 90dp, and sits
            // topMargin below the container's top.
            android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, MiscUtils.getScreenLongSide() - MiscUtils.dpToPx(90));
            params.topMargin = topMargin;
            layout.setLayoutParams(params);
        } else {
            // A null bean produces no layout, which toggle reports by returning false.
            layout = null;
        }

        return layout;
    }

    /**
     * 显示一个view，若已显示，则隐藏 <br>
     *
     * @param entity  要显示的界面需要使用的数据
     * @param context 调用view的context
     * @return 显示了view，则返回true；隐藏了view，则返回false
     */
    public boolean toggle(TabBean entity, int position, Context context) {
        boolean selected;

        // The first call builds and attaches the list once; later calls reuse that layout and
        // ignore the entity passed in.
        if (layout == null) {
            layout = SortListController.createLayout(entity, context, topMargin);
            if (layout == null) {
                return false;
            }
            container.addView(layout);
            layout.show();
            layout.setSelectPosition(position);
            selected = true;
        } else {
            if (layout.getVisibility() == View.VISIBLE) {
                layout.dismiss();
                // The position is applied on every branch, including when the list is being
                // dismissed.
                layout.setSelectPosition(position);
                selected = false;
            } else {
                // A layout hidden by hide is GONE, so this branch makes it visible and shows it
                // again.
                layout.setVisibility(View.VISIBLE);
                layout.show();
                layout.setSelectPosition(position);
                selected = true;
            }
        }
        return selected;
    }

    /**
     * 设置阴影的点击事件<br>
     */
    public void setShadowClickListener(View.OnClickListener listener) {
        if (layout != null) {
            layout.setOnShadowClickListener(listener);
        }
    }

    /**
     * 设置子列表单击事件<br>
     */
    public void setItemSelectListener(SortListItemsLayout.OnItemSelectListener listener) {
        if (layout != null) {
            layout.setOnItemSelectListener(listener);
        }
    }

    /**
     * 隐藏<br>
     */
    public void hide() {
        if (layout != null) {
            // This hides by visibility only, without calling dismiss, so the next toggle takes the
            // show branch.
            layout.setVisibility(View.GONE);
        }
    }

}
