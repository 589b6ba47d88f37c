/*
 * A stand-alone pull-to-refresh head: a LinearLayout that wraps the refresh_head layout, picks its
 * top icon and measures itself once when built. An owner passes state numbers 0 to 3 to
 * changeHeaderViewByState, the same values the expandable list uses for release, pull, refreshing
 * and done, and slides the head with topPadding. getHeadViewHight and getIconViewHight supply the
 * sizes it needs. isRevert records whether the arrow is rotated, so reset turns it back only once.
 */
package com.pelvolin.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvolin.lib.R;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.JPImageUtil;
import com.pelvolin.util.Utils;
import com.nineoldandroids.animation.ObjectAnimator;

public class RefreshListViewHeader extends LinearLayout {
    private ImageView mHeadArrowIcon;
    private View mRefreshViewHead;
    /**
     * True while the arrow sits at −180 degrees after a release state, so reset knows to rotate it
     * back.
     */
    private boolean isRevert;
    private TextView mHeadTipsView;
    private ProgressBar mHeadProgress;
    private ImageView mHeaderTopIcon;
    private int mHeadViewHeight;

    public RefreshListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RefreshListViewHeader(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        mRefreshViewHead = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.refresh_head, null);
        addView(mRefreshViewHead);
        mRefreshViewHead.setLayoutParams(new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

        mHeaderTopIcon = (ImageView) mRefreshViewHead
                .findViewById(R.id.head_top_icon);
        mHeadArrowIcon = (ImageView) mRefreshViewHead
                .findViewById(R.id.head_arrowImageView);
        mHeadProgress = (ProgressBar) mRefreshViewHead
                .findViewById(R.id.head_progressBar);
        mHeadTipsView = (TextView) mRefreshViewHead
                .findViewById(R.id.head_tipsTextView);

        String dropDownPic = ConfigPrefs.getInstance(context).getDropdownpic();
        if(!TextUtils.isEmpty(dropDownPic)){
            // If the stored picture can't be loaded or scaled, the bundled drawable is used, so
            // every branch gives the icon either the picture or the drawable.
            Bitmap bm = JPImageUtil.getBitmapFromLocal(dropDownPic);
            if(bm != null)
                bm = zoomImage(bm, context);
            if(bm!=null){
                mHeaderTopIcon.setImageBitmap(bm);
            }else{
                mHeaderTopIcon.setBackgroundResource(R.drawable.ic_refresh_head_top_icon);
            }
        }else{
            mHeaderTopIcon.setBackgroundResource(R.drawable.ic_refresh_head_top_icon);
        }
        // The head is measured once its top icon is set, so mHeadViewHeight holds its full height.
        measureView(mRefreshViewHead);
        mHeadViewHeight = mRefreshViewHead.getMeasuredHeight();

        isRevert = false;
    }

    public int getHeadViewHight() {
        return mHeadViewHeight;
    }

    /**
     * Returns the icon's latest measured height, first set by measureView in initViews.
     */
    public int getIconViewHight() {
        return mHeaderTopIcon.getMeasuredHeight();
    }

    public void changeHeaderViewByState(int state) {
        switch (state) {
            case 0:
                mHeadProgress.setVisibility(View.GONE);
                mHeadTipsView.setText(R.string.pull_to_refresh_release_label);
                mHeadArrowIcon.setVisibility(View.VISIBLE);
                // Each call starts a new 350 ms rotation from 0 to −180. isRevert then lets a
                // later pull, refreshing or done state turn the arrow back.
                ObjectAnimator.ofFloat(mHeadArrowIcon, "rotation", 0, -180).setDuration(350).start();

                isRevert = true;
                break;
            case 1:
                mHeadProgress.setVisibility(View.GONE);
                mHeadTipsView.setText(R.string.pull_to_refresh_pull_label);
                mHeadArrowIcon.setVisibility(View.VISIBLE);
                reset();
                break;
            case 2:
                // Shifts the head up by the icon's height, keeping the progress bar and text in
                // view.
                topPadding(-getIconViewHight());
                mHeadProgress.setVisibility(View.VISIBLE);
                mHeadTipsView.setText(R.string.pull_to_refresh_refreshing_label);
                mHeadArrowIcon.setVisibility(View.GONE);
                reset();
                break;
            case 3:
                // Hides the whole head and resets the arrow image.
                topPadding(-mHeadViewHeight);
                mHeadProgress.setVisibility(View.GONE);
                mHeadTipsView.setText(R.string.pull_to_refresh_pull_label);
                mHeadArrowIcon.setImageResource(R.drawable.pull_refresh_top);
                reset();
                break;
        }
    }
    private void reset() {
        // Rotates back once per release: a second call finds isRevert false and does nothing.
        if(isRevert){
            isRevert = false;
            ObjectAnimator.ofFloat(mHeadArrowIcon, "rotation", -180, 0).setDuration(350).start();
        }
    }
    public void topPadding(int topPadding) {
        // Pads this outer layout rather than the inflated head, so the whole header slides, and
        // negative values move it out of view.
        setPadding(getPaddingLeft(), topPadding, getPaddingRight(), getPaddingBottom());
        invalidate();
    }

    private static Bitmap zoomImage(Bitmap bgimage, Context context) {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth = (float) Utils.getInstance().getWidth(context)/width;
        float scaleHeight = scaleWidth;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
                (int) height, matrix, true);
        return bitmap;
    }

    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Width is unconstrained by a parent. Height is exact only if positive; otherwise the
        // natural content height is measured.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

}
