/*
 * Footer row with a progress bar, a rotating arrow and two text lines, whose visibility and
 * wording the setters switch. init binds the four views from layout ids once inflation finishes,
 * so every setter needs onFinishInflate to have run. updateSwitchState drives a three-stage
 * display for switching, built from a label the caller supplies. The other setters each change one
 * part for the load-more display.
 */
package com.pelvolin.aftersales.common.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvolin.aftersales.R;

public class FooterView extends LinearLayout {
    /**
     * State codes for updateSwitchState; STATE_PREPARE_SWITCH has no case there, so passing it
     * leaves the views as they are.
     */
    public static final int STATE_PREPARE_SWITCH = -1;
    public static final int STATE_CLOSE = 0;
    public static final int STATE_NEED_LOAD = 1;
    public static final int STATE_LOADING = 2;
    protected TextView bottomMoreTips;
    protected TextView bottomTips;
    protected ProgressBar bprogressBar;
    protected ImageView bottom_arrowIcon;

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FooterView(Context context) {
        super(context);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private void init() {
        bprogressBar = (ProgressBar) findViewById(R.id.bottom_progressBar);
        bottomTips = (TextView) findViewById(R.id.bottom_tipsTextView);
        bottomMoreTips = (TextView) findViewById(R.id.bottom_refresh_tips);
        bottom_arrowIcon = (ImageView) findViewById(R.id.bottom_arrowIcon);
    }

    /**
     * Shows the loading look: spinner on, arrow and second tip hidden, and the refreshing text.
     */
    public void setUnfull() {
        bottom_arrowIcon.setVisibility(GONE);
        bottomMoreTips.setVisibility(GONE);
        bprogressBar.setVisibility(VISIBLE);
        bottomTips.setText(R.string.pull_to_refresh_footer_refreshing_label);
    }

    public void setProgressShow(boolean isShow) {
        if (isShow) {
            bprogressBar.setVisibility(VISIBLE);
        } else {
            bprogressBar.setVisibility(GONE);
        }
    }

    public void setArrowShow(boolean isShow) {
        if (isShow) {
            bottom_arrowIcon.setVisibility(VISIBLE);
        } else {
            bottom_arrowIcon.setVisibility(GONE);
        }
    }

    /**
     * tipstype is a string resource id; 0 selects the default bottom text instead. Hiding keeps
     * the old text for the next time it is shown.
     */
    public void setTip(boolean isShow, int tipstype) {
        if (isShow) {
            bottomTips.setVisibility(VISIBLE);
            if (tipstype != 0) {
                bottomTips.setText(tipstype);
            } else {
                bottomTips.setText(R.string.refresh_bottom_text);
            }
        } else {
            bottomTips.setVisibility(GONE);
        }
    }
    /**
     * Same rule as setTip, applied to the second tip line.
     */
    public void setMoreTip(boolean isShow, int tipstype) {
        if (isShow) {
            bottomMoreTips.setVisibility(VISIBLE);
            if (tipstype != 0) {
                bottomMoreTips.setText(tipstype);
            } else {
                bottomMoreTips.setText(R.string.refresh_bottom_text);
            }
        } else {
            bottomMoreTips.setVisibility(GONE);
        }
    }

    /**
     * Both branches rotate about the icon's centre over 300 ms, and fillAfter keeps the final
     * angle. true turns the arrow from -180 back to 0; false turns it to -180 and leaves it there.
     */
    public void setArrowAnim(boolean is) {
        if (is) {
            RotateAnimation anim = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setFillAfter(true);
            anim.setDuration(300);
            bottom_arrowIcon.startAnimation(anim);
        } else {
            RotateAnimation anim = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setFillAfter(true);
            anim.setDuration(300);
            bottom_arrowIcon.startAnimation(anim);
        }
    }

    /**
     * prev is appended to fixed prompts for the pull, release and in-progress stages; values with
     * no case change nothing.
     */
    public void updateSwitchState(int state, String prev) {
        switch (state) {
            case STATE_CLOSE:
                bprogressBar.setVisibility(GONE);
                bottomMoreTips.setVisibility(GONE);
                bottom_arrowIcon.setVisibility(VISIBLE);
                bottomTips.setText("上拉切换到" + prev);
                break;
            case STATE_LOADING:
                bottomMoreTips.setVisibility(GONE);
                bottom_arrowIcon.setVisibility(GONE);
                bprogressBar.setVisibility(VISIBLE);
                bottomTips.setText("正在切换到" + prev);
                // Removing the animation drops the rotation that fillAfter held, so the arrow
                // shows unrotated when a later state makes it visible again.
                bottom_arrowIcon.clearAnimation();
                break;
            case STATE_NEED_LOAD:
                bprogressBar.setVisibility(GONE);
                bottomMoreTips.setVisibility(GONE);
                bottom_arrowIcon.setVisibility(VISIBLE);
                bottomTips.setText("释放切换到" + prev);
                break;
        }
    }
}
