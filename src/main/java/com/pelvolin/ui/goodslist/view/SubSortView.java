/*
 * A row of equal-width sort tabs built from a title array. It hides itself when there are no
 * titles. Each tab gets a click listener and an unselected grey style, and setItemSelected
 * switches a tab's selected state and text color. Appear and disappear animations are loaded after
 * the tabs, with listeners that receive this view. The OnTabClickListener set here is kept for
 * those click and animation listeners.
 */
package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.util.Utils;

/**
 * FileName：SubSortView
 * <p/>
 * Description：子排序视图
 */
public class SubSortView extends LinearLayout {

    OnTabClickListener tabClickListener;
    private Context context;
    private TextView[] subTextViews;
    /**
     * -1 means no tab is selected. setItemSelected ignores negative indexes.
     */
    int selectedIndex = -1;
    private Animation appearAnimation;
    private Animation disappearAnimation;
    private boolean animationEnabled = true;

    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    public SubSortView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSubTitles(String[] titles) {
        // Null or empty input returns before removeAllViews, so any earlier tabs stay attached but
        // hidden.
        if (null == titles || titles.length == 0) {
            setVisibility(View.GONE);
            return;
        } else {
            setVisibility(View.VISIBLE);
        }
        removeAllViews();

        context = getContext();
        int len = titles.length;
        subTextViews = new TextView[len];

        // Screen width minus 8 dp and len+1 gaps, divided evenly among the tabs. The int cast
        // truncates the gap total before conversion. For example, len 3 gives 0.67 × 4 = 2.68,
        // which becomes 2 dp.
        int itemWidth = (Utils.getInstance().getWidth(context) -
                Utils.getInstance().dip2px(context, 8.0F) -
                Utils.getInstance().dip2px(context, (int) (0.67 * (len + 1)))) / len;

        // One LayoutParams object, 29 dp tall, is shared by every tab. Each loop pass sets the
        // same margins, so all tabs lay out alike.
        LinearLayout.LayoutParams layoutParmas = new LinearLayout.LayoutParams(itemWidth,
                Utils.getInstance().dip2px(context, 29.0F));
        layoutParmas.gravity = Gravity.CENTER_VERTICAL;

        for (int n = 0; n < len; n++) {
            subTextViews[n] = new TextView(context);
            subTextViews[n].setTextSize(12);
            subTextViews[n].setTag(n);
            subTextViews[n].setText(titles[n]);
            subTextViews[n].setGravity(Gravity.CENTER);

            layoutParmas.setMargins(Utils.getInstance().dip2px(context, 0.67f), 0, 0, 0);
            subTextViews[n].setLayoutParams(layoutParmas);

            subTextViews[n].setBackgroundResource(R.drawable.jp_sort_sub_itembg);

            // Every tab starts unselected, with the grey_9b text color.
            setItemSelected(n, false);
            subTextViews[n].setOnClickListener(new SubSortClickListener(this));
            addView(subTextViews[n]);
        }
        loadAnimations();
    }

    /**
     * The index must be below the number of titles, and setSubTitles must have built the tabs
     * first.
     */
    final void setItemSelected(int index, boolean flag) {
        if (index >= 0) {
            if (flag) {
                subTextViews[index].setSelected(true);
                subTextViews[index].setTextColor(getResources().getColor(R.color
                        .common_grey_66));
            } else {
                subTextViews[index].setSelected(false);
                subTextViews[index].setTextColor(getResources().getColor(R.color
                        .common_grey_9b));
            }
        }
    }

    private void loadAnimations() {
        // Uses the context field that setSubTitles assigns, so it must only run after that
        // assignment.
        appearAnimation = AnimationUtils.loadAnimation(context, R.anim.tab_sort_appear);
        appearAnimation.setAnimationListener(new SubSortAppearListener(this));

        disappearAnimation = AnimationUtils.loadAnimation(context, R.anim.tab_sort_disappear);
        disappearAnimation.setAnimationListener(new SubSortDisappearListener(this));
    }

    public void setOnTabClickListener(OnTabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

}
