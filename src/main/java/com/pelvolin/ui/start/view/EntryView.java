/*
 * A LinearLayout that holds three entry areas (person, favourites and shopping bag) along with
 * their badges and separator lines. onFinishInflate runs init, which finds every child by id, so
 * the other methods can only be used after inflation; before that the fields are null. The setters
 * toggle visibility and badge text. checkLineShow reads the visibility that results, so it should
 * be called after the show setters.
 */
package com.pelvolin.ui.start.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;

public class EntryView extends LinearLayout {

    //个人中心图标相关
    public View personLy;
    public View favorLy;
    private TextView personNum;
    public ImageView favorDot;

    //购物篮图标相关
    public View shoppingbagLy;
    private TextView shoppingbagNum;
    private TextView shoppingbagDate;

    private View line1;
    public View line2;

    private Context mContext;

    public EntryView(Context context) {
        super(context);
    }

    public EntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    /**
     * Each lookup expects the inflated layout to contain that id; the nested lookups fail if a
     * parent area is missing. It is public and finds the children again each time it is called.
     */
    public void init() {
        mContext = getContext();

        personLy = this.findViewById(R.id.entry_person_ly);
        personNum = (TextView) personLy.findViewById(R.id.jp_main_person_num);

        favorLy = this.findViewById(R.id.entry_favor_ly);
        favorDot = (ImageView) favorLy.findViewById(R.id.jp_main_favor_dot);

        shoppingbagLy = this.findViewById(R.id.entry_shoppingbag_ly);
        shoppingbagNum = (TextView) shoppingbagLy.findViewById(R.id.jp_main_shoppingbagnum);
        shoppingbagDate = (TextView) shoppingbagLy.findViewById(R.id.jp_main_shoppingbagdate);

        line1 = favorLy.findViewById(R.id.entry_favor_ly_line);
        line2 = shoppingbagLy.findViewById(R.id.entry_shoppingbag_ly_line);
    }

    /**
     * 是否显示收藏中心入口
     *
     * @param show
     */
    public void setFavorShow(boolean show) {
        if (show) {
            favorLy.setVisibility(View.VISIBLE);
        } else {
            favorLy.setVisibility(View.GONE);
        }
    }

    /**
     * 是否显示个人中心入口
     *
     * @param show
     */
    public void setPersonShow(boolean show) {
        if (show) {
            personLy.setVisibility(View.VISIBLE);
        } else {
            personLy.setVisibility(View.GONE);
        }
    }

    /**
     * 检测是否显示分割线
     */
    public void checkLineShow() {
        // Both lines start visible, and at most one is then hidden. If the person area is hidden
        // but favourites are shown, line1 goes. If both are hidden and the bag is shown, line2
        // goes. isShown also checks ancestors, so a hidden parent makes an area count as not
        // shown.
        line1.setVisibility(View.VISIBLE);
        line2.setVisibility(View.VISIBLE);
        // When the person area is shown, both lines stay visible.
        if (personLy.isShown()) {

        } else {
            if (favorLy.isShown()) {
                line1.setVisibility(View.GONE);
            } else {
                if (shoppingbagLy.isShown()) {
                    line2.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 是否显示个人中心信件数字
     *
     * @param show
     */
    public void setPersonNum(boolean show, String str) {
        // The badge shows only for a numeric string above zero: "12" shows, while "0" and "abc"
        // hide it. isNumeric is checked before parsing so that non-digits never reach parseInt.
        if (show && MiscUtils.isNumeric(str) && Integer.parseInt(str) > 0) {
            // A 3dp right padding makes room for the badge, and it is removed again when the badge
            // hides.
            personLy.setPadding(0, 0, MiscUtils.dpToPx(3), 0);
            personNum.setVisibility(VISIBLE);
            personNum.setText(str);
        } else {
            personLy.setPadding(0, 0, 0, 0);
            personNum.setVisibility(GONE);
        }
    }

    /**
     * 购物车入口
     *
     * @param type
     * @param num
     */
    public void setShoppingBag(int type, int num) {
        // Type 0 hides the area. Type 1 shows a count badge and never the date. Type 2 shows the
        // count and the date together, only when num is above zero. Counts above 99 read "99+",
        // and any other type leaves everything unchanged.
        if (type == 0) {
            //不显示购物车

            shoppingbagLy.setVisibility(View.GONE);
        } else if (1 == type) {
            shoppingbagLy.setVisibility(View.VISIBLE);
            shoppingbagDate.setVisibility(View.GONE);
            if (num > 0) {
                shoppingbagNum.setVisibility(View.VISIBLE);
                shoppingbagNum.setText(num > 99 ? "99+" : String.valueOf(num));
            } else {
                shoppingbagNum.setVisibility(View.GONE);
            }
        } else if (2 == type) {
            shoppingbagLy.setVisibility(View.VISIBLE);
            if (num > 0) {
                shoppingbagNum.setVisibility(View.VISIBLE);
                shoppingbagDate.setVisibility(View.VISIBLE);
                shoppingbagNum.setText(num > 99 ? "99+" : String.valueOf(num));
            } else {
                shoppingbagNum.setVisibility(View.GONE);
                shoppingbagDate.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Hides both badges but leaves the bag area itself visible.
     */
    public void dismissShoppingbagDate() {
        shoppingbagDate.setVisibility(View.GONE);
        shoppingbagNum.setVisibility(View.GONE);
    }

    /**
     * 设置收藏badge的显示
     *
     * @param show
     */
    public void setFavorDotShow(boolean show) {
        if (show) {
            favorDot.setVisibility(View.VISIBLE);
        } else {
            favorDot.setVisibility(View.GONE);
        }
    }


}
