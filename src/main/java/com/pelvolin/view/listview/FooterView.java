/*
 * Footer row for a list with a tip, a secondary tip, an arrow and a progress bar, toggled to show
 * pull-to-switch progress. Child views are looked up once after inflation, so the other methods
 * expect onFinishInflate to have run. updateSwitchState sets the whole widget group for a state,
 * setArrowAnim flips the arrow, and the remaining setters change single widgets.
 */
package com.pelvolin.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvolin.ui.R;

public class FooterView extends LinearLayout {
    /**
     * 底部刷新控件显示状态 RefreshState
     */
    public static final int STATE_CLOSE = 0;
    /**
     * Values passed to updateSwitchState; STATE_PREPARE_SWITCH is not one of its cases, so passing
     * it there changes nothing.
     */
    public static final int STATE_NEED_LOAD = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_PREPARE_SWITCH = -1;

    protected ProgressBar bprogressBar;
    protected ImageView bottom_arrowIcon;
    protected TextView bottomTips;
    protected TextView bottomMoreTips;

    public FooterView(Context context) {
        super(context);
    }

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private void init() {
        // Run after inflation because the children only exist once the XML has been inflated into
        // this layout.
        bprogressBar = (ProgressBar) this.findViewById(R.id.bottom_progressBar);
        bottomTips = (TextView) this.findViewById(R.id.bottom_tipsTextView);
        bottomMoreTips = (TextView) this.findViewById(R.id.bottom_refresh_tips);
        bottom_arrowIcon = (ImageView) this.findViewById(R.id.bottom_arrowIcon);
    }


    /**
     * 设置未满屏的刷新状态
     */
    public void setUnfull() {
        bottom_arrowIcon.setVisibility(View.GONE);
        bottomMoreTips.setVisibility(View.GONE);
        bprogressBar.setVisibility(View.VISIBLE);
        bottomTips.setText(R.string.pull_to_refresh_footer_refreshing_label);
    }

    public void setProgressShow(boolean flag) {
        if (flag) {
            bprogressBar.setVisibility(View.VISIBLE);
        } else {
            bprogressBar.setVisibility(View.GONE);
        }
    }

    public void setArrowShow(boolean flag) {
        if (flag) {
            bottom_arrowIcon.setVisibility(View.VISIBLE);
        } else {
            bottom_arrowIcon.setVisibility(View.GONE);
        }

    }

    public void showTip(boolean flag) {
        bottomTips.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    public void showMoreTip(boolean flag) {
        bottomMoreTips.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    public void setTip(boolean flag, int resId) {
        if (flag) {
            bottomTips.setVisibility(View.VISIBLE);
            // A resId of 0 means no text was chosen, so the default bottom text is shown instead;
            // for example setTip(true, 0) shows refresh_bottom_text.
            if (resId != 0) {
                bottomTips.setText(resId);
            } else {
                bottomTips.setText(R.string.refresh_bottom_text);
            }
        } else {
            bottomTips.setVisibility(View.GONE);
        }
    }

    public void setMoreTip(boolean flag, int resId) {
        if (flag) {
            bottomMoreTips.setVisibility(View.VISIBLE);
            // Same zero-means-default rule as setTip, applied to the secondary tip.
            if (resId != 0) {
                bottomMoreTips.setText(resId);
            } else {
                bottomMoreTips.setText(R.string.refresh_bottom_text);
            }
        } else {
            bottomMoreTips.setVisibility(View.GONE);
        }
    }

    /**
     * 设置当前Footer状态
     *
     * @param status
     */
    public void updateSwitchState(int status, String switchTp) {
        // Status values outside the three handled cases leave the footer as it is. The tip is the
        // state prefix joined with switchTp, so a null switchTp makes the text end in null.
        switch (status) {
            // 待切换加载
            case STATE_CLOSE:
                bprogressBar.setVisibility(View.GONE);
                bottomMoreTips.setVisibility(View.GONE);
                bottom_arrowIcon.setVisibility(View.VISIBLE);
                bottomTips.setText("上拉切换到"+switchTp);
                break;
            case STATE_NEED_LOAD:
                bprogressBar.setVisibility(View.GONE);
                bottomMoreTips.setVisibility(View.GONE);
                bottom_arrowIcon.setVisibility(View.VISIBLE);
                bottomTips.setText("释放切换到"+switchTp);
                break;
            case STATE_LOADING:
                bottomMoreTips.setVisibility(View.GONE);
                bottom_arrowIcon.setVisibility(View.GONE);
                bprogressBar.setVisibility(View.VISIBLE);
                bottomTips.setText("正在切换到"+switchTp);

                // Dropping the animation removes the fill-after rotation left by setArrowAnim, so
                // the arrow starts from its unrotated pose when shown again.
                bottom_arrowIcon.clearAnimation();
                break;
        }
    }

    public void setArrowAnim(boolean up) {
        if (up) {
            // Pivot type 1 with 0.5f is relative to the view itself, so the arrow turns about its
            // centre; up goes from -180 back to 0 over 300 ms, and fill-after holds the end angle.
            RotateAnimation rotateAnimation = new RotateAnimation(-180, 0, 1, 0.5f, 1, 0.5f);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setDuration(300);
            bottom_arrowIcon.startAnimation(rotateAnimation);
        } else {
            // The opposite turn, 0 to -180, leaving the arrow flipped until the next animation or
            // clearAnimation.
            RotateAnimation rotateAnimation = new RotateAnimation(0, -180, 1, 0.5f, 1, 0.5f);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setDuration(300);
            bottom_arrowIcon.startAnimation(rotateAnimation);
        }
    }
}
