/*
 * Draws the pull-to-refresh header: an inflated layout with a top icon, a rotating arrow, a
 * progress bar and a tip line. The content is measured once when built, so its full height is
 * known before any layout pass. The caller hides or reveals parts of the header by passing
 * negative values to topPadding. changeHeaderViewByState maps integer states to visuals, and the
 * isRevert flag pairs each arrow flip in state 0 with a single flip back in reset.
 */
package com.pelvolin.aftersales.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.http.utils.AppConfig;
import com.base.http.utils.MiscUtils;
import com.pelvolin.aftersales.R;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Header
 */

public class RefreshListViewHeader extends LinearLayout {

    private ProgressBar mHeadProgress;
    private ImageView mHeadArrowIcon;
    private ImageView mHeaderTopIcon;

    private TextView mHeadTipsView;
    /**
     * Fixed at construction from measureView; later changes to the content size do not update it.
     */
    private int mHeadViewHeight;
    private boolean isRevert;

    public RefreshListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RefreshListViewHeader(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {

        // Inflated without a root, so its layout params are set explicitly after addView.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.aftersales_refresh_head, null);

        addView(layout);
        layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // 初始化图标
        mHeaderTopIcon = (ImageView) layout.findViewById(R.id.head_top_icon);
        mHeadArrowIcon = (ImageView) layout.findViewById(R.id.head_arrowImageView);
        mHeadProgress = (ProgressBar) layout.findViewById(R.id.head_progressBar);
        mHeadTipsView = (TextView) layout.findViewById(R.id.head_tipsTextView);

        final AppConfig appConfig = AppConfig.getInstance(context);
        appConfig.loadConfig();
        mHeaderTopIcon.setBackgroundResource(R.drawable.ic_refresh_head_top_icon);
        // The content is measured once its top icon is set, so its full height is known right away.
        measureView(layout);
        mHeadViewHeight = layout.getMeasuredHeight();
        isRevert = false;
    }

    /**
     * Returns the construction-time measurement, not the current laid-out height.
     */
    public int getHeadViewHight() {
        return mHeadViewHeight;
    }

    public int getIconViewHight() {
        return mHeaderTopIcon.getMeasuredHeight();
    }

    /**
     * State 0 shows the release label and flips the arrow, 1 shows the pull label, 2 shows the
     * refreshing spinner and 3 hides the header; values outside 0 to 3 change nothing.
     */
    public void changeHeaderViewByState(int state) {
        switch (state) {
            case 1:
                mHeadProgress.setVisibility(View.GONE);
                mHeadTipsView.setText(R.string.pull_to_refresh_pull_label);
                mHeadArrowIcon.setVisibility(View.VISIBLE);
                reset();
                break;

            case 0:
                mHeadProgress.setVisibility(View.GONE);
                mHeadTipsView.setText(R.string.pull_to_refresh_release_label);
                mHeadArrowIcon.setVisibility(View.VISIBLE);

                ObjectAnimator obj = ObjectAnimator.ofFloat(mHeadArrowIcon, "rotation", 0, -180);
                obj.setDuration(350).start();
                isRevert = true;
                break;

            case 2:
                // Shifts the content up by the icon height so that only the icon scrolls out; for
                // a 60px icon the top padding becomes -60, while the tip line and spinner stay
                // visible.
                topPadding(-getIconViewHight());
                mHeadProgress.setVisibility(View.VISIBLE);
                mHeadTipsView.setText(R.string.pull_to_refresh_refreshing_label);
                mHeadArrowIcon.setVisibility(View.GONE);
                reset();
                break;

            case 3:
                // Shifting by the full measured height hides the whole header, for example -120
                // for a 120px header. The arrow stays GONE from state 2 until state 0 or 1 shows
                // it again.
                topPadding(-mHeadViewHeight);
                mHeadProgress.setVisibility(View.GONE);
                mHeadTipsView.setText(R.string.pull_to_refresh_pull_label);
                mHeadArrowIcon.setImageResource(R.drawable.pull_refresh_top);
                reset();
                break;
        }
    }

    /**
     * Rotates the arrow back only if state 0 flipped it, so repeated non-release states do not
     * animate.
     */
    private void reset() {
        if (isRevert) {
            isRevert = false;
            ObjectAnimator obj = ObjectAnimator.ofFloat(mHeadArrowIcon, "rotation", -180, 0);
            obj.setDuration(350).start();
        }
    }

    public void topPadding(int topPadding) {
        // The other paddings are kept, so only the vertical offset changes.
        setPadding(getPaddingLeft(), topPadding, getPaddingRight(), getPaddingBottom());
        invalidate();
    }

    /**
     * 适配
     */
    private static Bitmap zoomImage(Bitmap bgImage, Context context) {
        float width = bgImage.getWidth();
        float height = bgImage.getHeight();
        Matrix matrix = new Matrix();

        // The bitmap is scaled uniformly so its width matches the screen's short side; for a
        // 540x300 bitmap and a short side of 1080, rate is 2 and the result is 1080x600.
        float rate = MiscUtils.getScreenShortSide() / width;

        matrix.postScale(rate, rate);
        Bitmap bitmap = Bitmap.createBitmap(bgImage, 0, 0, (int) width,
                (int) height, matrix, true);

        return bitmap;
    }


    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A parent spec of 0 is UNSPECIFIED, so a MATCH_PARENT or WRAP_CONTENT width leaves the
        // width unconstrained; only a fixed pixel width gives an exact spec.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A fixed positive height, such as 200, is measured exactly; otherwise the height is
        // unconstrained and the content reports its natural height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

}
