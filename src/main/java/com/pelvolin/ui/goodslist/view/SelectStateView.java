/*
 * A single sort or filter tab that shows its title with one indicator chosen by type: up and down
 * sort arrows, a tick, a funnel or a category arrow. It tracks a selected flag (state) and, for
 * sort tabs, a direction (arrowMode). select and deselect dispatch on the type to helpers that
 * restyle the title and icons. getStateValue packs type, state and direction into one int for the
 * parent bar. A click forwards this view and its dataType to the listener, which decides how the
 * state changes. setType must run before select, or the default type 2 behaviour applies.
 */
package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;

public class SelectStateView extends RelativeLayout implements View.OnClickListener {
    private TextView titleView;
    private ImageView arrowUp;
    private ImageView arrowDown;
    private ImageView tickIcon;
    private ImageView funnelIcon;
    private ImageView cateArrowIcon;
    private View arrowArea;
    private OnStateViewClickListener clickListener;
    /**
     * Only sort tabs (type 1) change this; getStateValue adds it to state.
     */
    private int arrowMode = 0; // 0:默认不选中箭头；1：升序箭头；2：降序箭头
    private int type = 2; // 1：升降序排列标签；2：普通标签；3：选择标签；4：漏斗筛选；5：分类
    /**
     * Tabs that share a dataType are mutually exclusive in the parent bar.
     */
    private int dataType;
    private String text;
    private String activityName;
    /**
     * Direction taken on the first selection of a sort tab.
     */
    private int defaultArrow = 1; // 1箭头朝上，2箭头朝下
    /**
     * The helpers compare against this value before it is updated, so its ordering relative to
     * them matters.
     */
    private int state = 0; // 0--未选中，1--选中

    public SelectStateView(Context context) {
        super(context);
        initViews();
    }

    public SelectStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SelectStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflated without a parent, so the parent's params are ignored; this code sets a 40dp
        // high, centered box instead.
        View stateView = inflate(getContext(), R.layout.arrow_state_view, null);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, MiscUtils.dpToPx(40.0F));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        stateView.setPadding(MiscUtils.dpToPx(5.0F), 0, MiscUtils.dpToPx(5.0F), 0);
        addView(stateView, params);
        titleView = (TextView) stateView.findViewById(R.id.sort_text);
        arrowArea = stateView.findViewById(R.id.arrow_area);
        arrowDown = (ImageView) stateView.findViewById(R.id.arrow_down);
        arrowUp = (ImageView) stateView.findViewById(R.id.arrow_up);
        tickIcon = (ImageView) stateView.findViewById(R.id.sort_tick);
        funnelIcon = (ImageView) stateView.findViewById(R.id.sort_funnel);
        cateArrowIcon = (ImageView) stateView.findViewById(R.id.cateArrow);
        // The listener is attached to the inflated child, which covers the clickable area, rather
        // than to this view.
        stateView.setOnClickListener(this);
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getDataType() {
        return dataType;
    }

    public int getType() {
        return type;
    }

    @Override
    public boolean isSelected() {
        // Reports this view's own state flag, not the View framework's selected flag.
        return state == 1;
    }

    /**
     * 设置Type
     *
     * @param type 1：升降序排列标签；2：普通标签；3：选择标签，4:漏斗筛选，5：分类
     */
    public void setType(int type) {
        // An unknown type leaves the icons as they were but is still stored; type 5 also colors
        // the title at once, before any selection.
        switch (type) {
            case 1:
                arrowArea.setVisibility(View.VISIBLE);
                tickIcon.setVisibility(View.GONE);
                funnelIcon.setVisibility(View.GONE);
                cateArrowIcon.setVisibility(View.GONE);
                break;
            case 2:
                arrowArea.setVisibility(View.GONE);
                tickIcon.setVisibility(View.GONE);
                funnelIcon.setVisibility(View.GONE);
                cateArrowIcon.setVisibility(View.GONE);
                break;
            case 3:
                arrowArea.setVisibility(View.GONE);
                tickIcon.setVisibility(View.VISIBLE);
                funnelIcon.setVisibility(View.GONE);
                cateArrowIcon.setVisibility(View.GONE);
                break;
            case 4:
                arrowArea.setVisibility(View.GONE);
                tickIcon.setVisibility(View.GONE);
                funnelIcon.setVisibility(View.VISIBLE);
                cateArrowIcon.setVisibility(View.GONE);
                break;
            case 5:
                arrowArea.setVisibility(View.GONE);
                tickIcon.setVisibility(View.GONE);
                funnelIcon.setVisibility(View.GONE);
                cateArrowIcon.setVisibility(View.VISIBLE);
                titleView.setTextColor(getResources().getColor(R.color.common_app));
                break;
        }
        this.type = type;
    }

    public void setOnStateViewClickListener(OnStateViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setText(String text) {
        this.text = text;
        titleView.setText(text);
    }

    public String getText() {
        return text;
    }

    /**
     * 默认显示箭头
     */
    public void setDefaultArrow(int defaultArrow) {
        this.defaultArrow = defaultArrow;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getActivityName() {
        return activityName;
    }

    /**
     * The helper runs before state is set to 1 because it reads the previous state: color helpers
     * skip work if already selected, and sort arrows use it to flip direction.
     */
    public void select() {
        switch (type) {
            case 1:
                updateSortArrows(true);
                break;
            case 2:
                updateTitleColor(true);
                break;
            case 3:
                updateTickIcon(true);
                break;
            case 4:
                updateFunnelIcon(true);
                break;
            case 5:
                updateCateArrow(true);
                break;
        }
        state = 1;
    }

    /**
     * Likewise, the helper sees the old state so it only restyles a tab that was selected.
     */
    public void deselect() {
        switch (type) {
            case 1:
                updateSortArrows(false);
                break;
            case 2:
                updateTitleColor(false);
                break;
            case 3:
                updateTickIcon(false);
                break;
            case 4:
                updateFunnelIcon(false);
                break;
            case 5:
                updateCateArrow(false);
                break;
        }
        state = 0;
    }

    /**
     * 升降序标签：0：未选中 2：升序 3：降序
     * 普通和选择标签：0：未选中 1：选中
     * 漏斗：100：未选中 101：选中；分类：200：未选中 201：选中
     */
    public int getStateValue() {
        // Sort tab examples: unselected 0+0 = 0, ascending 1+1 = 2, descending 1+2 = 3; a funnel
        // tab gives 100 or 101 and a category tab 200 or 201.
        int value;
        switch (type) {
            case 1:
                value = state + arrowMode;
                break;
            case 2:
                value = state;
                break;
            case 3:
                value = state;
                break;
            case 4:
                value = state + 100;
                break;
            case 5:
                value = state + 200;
                break;
            default:
                value = 0;
                break;
        }
        return value;
    }

    private void updateTitleColor(boolean isSelect) {
        // Colors change only on a real transition, so repeated select or deselect calls do
        // nothing.
        if (isSelect && state == 0) {
            titleView.setTextColor(getResources().getColor(R.color.common_app));
        } else if (!isSelect && state == 1) {
            titleView.setTextColor(getResources().getColor(R.color.common_grey_33));
        }
    }

    /**
     * Selecting from unselected follows defaultArrow (1 gives ascending, any other value
     * descending); selecting again flips the direction, with ascending to descending and
     * descending or unset to ascending.
     */
    private void updateSortArrows(boolean isSelect) {
        if (isSelect) {
            if (state == 1) {
                if (arrowMode == 1) {
                    selectDescending();
                } else {
                    selectAscending();
                }
            } else {
                if (defaultArrow == 1) {
                    selectAscending();
                } else {
                    selectDescending();
                }
            }
        } else {
            resetSort();
        }
    }

    private void updateTickIcon(boolean isSelect) {
        if (isSelect && state == 0) {
            titleView.setTextColor(getResources().getColor(R.color.common_app));
            tickIcon.setImageResource(R.drawable.ic_sort_red_arrow);
        } else if (!isSelect && state == 1) {
            titleView.setTextColor(getResources().getColor(R.color.common_grey_33));
            tickIcon.setImageResource(R.drawable.ic_sort_grey_arrow);
        }
    }

    private void updateFunnelIcon(boolean isSelect) {
        if (isSelect && state == 0) {
            titleView.setTextColor(getResources().getColor(R.color.common_app));
            funnelIcon.setImageResource(R.drawable.ic_select_funnel_red);
        } else if (!isSelect && state == 1) {
            titleView.setTextColor(getResources().getColor(R.color.common_grey_33));
            funnelIcon.setImageResource(R.drawable.ic_select_funnel);
        }
    }

    /**
     * Swaps the category arrow image only on a transition between unselected and selected.
     */
    private void updateCateArrow(boolean isSelect) {
        if (isSelect && state == 0) {
            titleView.setTextColor(getResources().getColor(R.color.common_app));
            cateArrowIcon.setImageResource(R.drawable.quick_filter_arrow_down);
        } else if (!isSelect && state == 1) {
            titleView.setTextColor(getResources().getColor(R.color.common_app));
            cateArrowIcon.setImageResource(R.drawable.quick_filter_arrow_up);
        }
    }

    /**
     * Sets state itself, so callers such as applyStates can set a direction directly without going
     * through select().
     */
    public void selectAscending() {
        state = 1;
        titleView.setTextColor(getResources().getColor(R.color.common_app));
        arrowUp.setImageResource(R.drawable.ic_arrow_sort_up_red);
        arrowDown.setImageResource(R.drawable.ic_arrow_sort_down);
        arrowMode = 1;
    }

    public void selectDescending() {
        state = 1;
        titleView.setTextColor(getResources().getColor(R.color.common_app));
        arrowUp.setImageResource(R.drawable.ic_arrow_sort_up);
        arrowDown.setImageResource(R.drawable.ic_arrow_sort_down_red);
        arrowMode = 2;
    }

    /**
     * Clears both state and direction, so getStateValue returns 0 for a sort tab afterwards.
     */
    public void resetSort() {
        state = 0;
        titleView.setTextColor(getResources().getColor(R.color.common_grey_33));
        arrowUp.setImageResource(R.drawable.ic_arrow_sort_up);
        arrowDown.setImageResource(R.drawable.ic_arrow_sort_down);
        arrowMode = 0;
    }

    public interface OnStateViewClickListener {
        void onStateClick(int dataType, SelectStateView view);
    }

    @Override
    public void onClick(View v) {
        // No state changes here; the listener, usually the tab bar, calls select or deselect.
        if (clickListener != null) {
            clickListener.onStateClick(dataType, this);
        }
    }
}
