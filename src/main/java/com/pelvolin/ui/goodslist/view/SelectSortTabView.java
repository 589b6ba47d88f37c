/*
 * A horizontal tab bar built from a list of SelectSortBean, one SelectStateView per entry with
 * equal weight, plus a bottom divider. Tab clicks come back through onStateClick, which updates
 * the tabs, copies every tab's encoded state into clickStates and passes that array with the
 * clicked index to the tab listener. applyStates turns such an array back into tab states. show
 * and hide slide the bar vertically by 40dp; a shared animating flag makes calls made during a
 * slide return without effect.
 */
package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.helper.SortUtils;
import com.pelvolin.ui.goodslist.bean.SelectSortBean;

import java.util.ArrayList;
import java.util.List;

public class SelectSortTabView extends RelativeLayout implements SelectStateView.OnStateViewClickListener {
    /**
     * Tabs in display order; indexes here match indexes in clickStates and in arrays given to
     * applyStates.
     */
    private List<SelectStateView> stateViews;
    private View divider;
    /**
     * Sized in setData to the tab count and reused, so the array handed to the listener is
     * overwritten by the next click.
     */
    private int[] clickStates;
    private OnTabClickListener tabClickListener;
    private String cateId = "";
    /**
     * True from the start of a show or hide slide until its end listener runs.
     */
    private boolean animating;
    private LinearLayout container;

    public SelectSortTabView(Context context) {
        super(context);
        initViews();
    }

    public SelectSortTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SelectSortTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * A centered, full-size horizontal container holds the tabs; the divider is added to this
     * RelativeLayout directly, not to the container.
     */
    private void initViews() {
        stateViews = new ArrayList<>();
        container = new LinearLayout(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, params);
    }

    private SelectStateView createStateView(SelectSortBean selectSortBean) {
        SelectStateView stateView = new SelectStateView(getContext());
        stateView.setType(selectSortBean.getType());
        stateView.setDataType(selectSortBean.getDataType());
        stateView.setText(selectSortBean.getText());
        stateView.setDefaultArrow(selectSortBean.getValueDefault());
        stateView.setActivityName(selectSortBean.getActivityName());
        // A bean with selectDefault 1 starts selected; setType runs first because select() picks
        // its behaviour from the type.
        if (selectSortBean.getSelectDefault() == 1) {
            stateView.select();
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Weight 1 on every tab splits the width equally, whatever each tab's text width.
        params.weight = 1;
        stateView.setLayoutParams(params);
        stateView.setOnStateViewClickListener(this);
        stateViews.add(stateView);
        return stateView;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public String getCateId() {
        return this.cateId;
    }

    private View createDivider() {
        View divider = new View(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                MiscUtils.dpToPx(1.0F));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        divider.setLayoutParams(params);
        divider.setBackgroundColor(getResources().getColor(R.color.common_bgcolor));
        return divider;
    }

    public void show() {
        // A visible bar or one already sliding is left as is, so repeated calls do not restart the
        // slide.
        if (animating || getVisibility() == View.VISIBLE) {
            return;
        }
        animating = true;
        setVisibility(VISIBLE);
        // Starts 40dp above its resting place and slides down to 0 over 300 ms.
        setTranslationY(-GoodsListUtils.dpToPx(40.0F));
        ViewCompat.animate(this).setDuration(300).translationY(0).setListener(mShowEndListener).start();
    }

    public void hide() {
        if (animating || getVisibility() == View.GONE) {
            return;
        }
        animating = true;
        // Visibility stays VISIBLE during the slide up; the end listener sets GONE.
        ViewCompat.animate(this).setDuration(300).translationY(-GoodsListUtils.dpToPx(40.0F))
                .setListener(mHideEndListener).start();
    }

    /** Pinned while the list moves back up: slides in. */
    public void showOnScrollUp() {
        show();
    }

    /** Pinned while the list moves on down: stands at once, without sliding. */
    public void showOnScrollDown() {
        // A slide in progress takes priority; otherwise the bar appears at its resting offset
        // immediately.
        if (animating) {
            return;
        }
        // Resets the offset, because a finished hide leaves the bar at -40dp.
        setTranslationY(0);
        setVisibility(VISIBLE);
    }

    /** Marks the filter (funnel) tab as chosen or not. */
    public void setFilterSelected(boolean selected) {
        updateFunnelStates(selected);
    }

    public void setOnTabClickListener(OnTabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    /**
     * A null list leaves the current tabs untouched; a non-null list, even empty, replaces them
     * all.
     */
    public void setData(List<SelectSortBean> list) {
        if (list != null) {
            stateViews.clear();
            if (container != null) {
                container.removeAllViews();
            }
            for (SelectSortBean selectSortBean : list) {
                container.addView(createStateView(selectSortBean));
            }
            // The divider is a fresh view each call, added as a child of this layout.
            divider = createDivider();
            addView(divider);
            // Allocated only after every tab is created so its length matches the tab count.
            clickStates = new int[stateViews.size()];
        }
    }

    public void hideDivider() {
        // Acts only when the divider is a current child, so it does nothing before setData.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) == divider) {
                divider.setVisibility(GONE);
                break;
            }
        }
    }

    /**
     * Codes follow SelectStateView.getStateValue: 101 and 1 select, 100 and 0 deselect, 2 sorts
     * ascending, and any other value sorts descending (for a sort tab, 3).
     */
    public void applyStates(int[] states) {
        if (states != null) {
            // Extra entries or extra tabs are ignored, so an array from an older tab list cannot
            // go out of bounds.
            int length = Math.min(states.length, stateViews.size());
            for (int i = 0; i < length; i++) {
                if (states[i] == 101) {
                    stateViews.get(i).select();
                } else if (states[i] == 100) {
                    stateViews.get(i).deselect();
                } else if (states[i] == 0) {
                    stateViews.get(i).deselect();
                } else if (states[i] == 1) {
                    stateViews.get(i).select();
                } else if (states[i] == 2) {
                    stateViews.get(i).selectAscending();
                } else {
                    stateViews.get(i).selectDescending();
                }
            }
        }
    }

    public boolean hasStateViews() {
        return stateViews != null && stateViews.size() > 0;
    }


    /**
     * 更新漏斗状态
     */
    public void updateFunnelStates(boolean select) {
        // Affects every type-4 (funnel) tab, without touching the others or notifying the
        // listener.
        for (int i = 0; i < stateViews.size(); i++) {
            SelectStateView stateView = stateViews.get(i);
            if (stateView.getType() == 4) {
                if (select) {
                    stateView.select();
                } else {
                    stateView.deselect();
                }
            }
        }
    }

    /**
     * 更新分类状态
     */
    public void updateCateArrowStates(boolean select) {
        // Same as updateFunnelStates but for type-5 (category) tabs.
        for (int i = 0; i < stateViews.size(); i++) {
            SelectStateView stateView = stateViews.get(i);
            if (stateView.getType() == 5) {
                if (select) {
                    stateView.select();
                } else {
                    stateView.deselect();
                }
            }
        }
    }

    /**
     * 设置分类名称
     */
    public void setCateMenuText(String cateText) {
        for (int i = 0; i < stateViews.size(); i++) {
            SelectStateView stateView = stateViews.get(i);
            if (stateView.getType() == 5) {
                // The text is abbreviated before it is shown and stored, so the tab's getText
                // returns the shortened form.
                stateView.setText(abbreviate(cateText));
            }
        }
    }

    /**
     * 省略文字
     */
    private String abbreviate(String cateText) {
        // Texts over four characters keep the first three plus "...": "ABCDE" becomes "ABC...",
        // while "ABCD" stays whole.
        if (!TextUtils.isEmpty(cateText) && cateText.length() > 4) {
            cateText = cateText.substring(0, 3) + "...";
        }
        return cateText;
    }

    @Override
    public void onStateClick(int dataType, SelectStateView stateView) {
        // Stays 0 if the clicked view is not among the current tabs.
        int currentPosition = 0;
        // 漏斗和分类点击处理，tab互斥无效
        if (stateView.getType() == 4) {
            for (int i = 0; i < stateViews.size(); i++) {
                SelectStateView view = stateViews.get(i);
                clickStates[i] = view.getStateValue();
                if (view == stateView) {
                    currentPosition = i;
                }
            }
        } else if (stateView.getType() == 5) {
            for (int i = 0; i < stateViews.size(); i++) {
                SelectStateView view = stateViews.get(i);
                clickStates[i] = view.getStateValue();
                if (view == stateView) {
                    currentPosition = i;
                }
            }
        } else {
            // Other tabs: the clicked one is selected, and any other tab with the same dataType is
            // deselected, so only one per dataType group is active.
            for (int i = 0; i < stateViews.size(); i++) {
                SelectStateView view = stateViews.get(i);
                if (view == stateView) {
                    // Select tabs (type 3) toggle, while others are always selected; for a sort
                    // tab, selecting an already selected tab flips its direction.
                    if (stateView.getType() == 3) {
                        if (stateView.isSelected()) {
                            view.deselect();
                            currentPosition = i;
                        } else {
                            view.select();
                            currentPosition = i;
                        }
                    } else {
                        view.select();
                        currentPosition = i;
                    }
                } else if (view.getDataType() == dataType) {
                    view.deselect();
                }
                // Recorded after the changes for index i, so the array holds the post-click state
                // of every tab.
                clickStates[i] = view.getStateValue();
            }
        }
        // Reported after the update, so the report carries the new state value of the clicked tab.
        SortUtils.reportSortClick(stateView.getActivityName(), stateView.getText(), stateView.getType(), stateView.getStateValue());
        if (tabClickListener != null) {
            tabClickListener.clickSortTab(clickStates, currentPosition);
        }
    }

    public interface OnTabClickListener {
        void clickSortTab(int[] clickStates, int currentPosition);
    }

    private ViewPropertyAnimatorListenerAdapter mShowEndListener = new ViewPropertyAnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(View view) {
            animating = false;
        }
    };
    private ViewPropertyAnimatorListenerAdapter mHideEndListener = new ViewPropertyAnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(View view) {
            // GONE is set only when the slide up ends, which is what lets show() pass its
            // visibility check afterwards.
            setVisibility(GONE);
            animating = false;
        }
    };
}
