/*
 * Pull-to-refresh header for a list, holding a tip text, an arrow, a progress bar and a top image.
 * Children are found after inflation. setHeaderState then picks whether the arrow or the progress
 * bar is shown and which label to use, while setArrowAnim rotates the arrow between two
 * orientations. setHeaderIcon separately fills the top image from a URL stored in ConfigPrefs.
 */
package com.pelvolin.view.listview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.util.DisplayUtils;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.imageLoader.GlideImageManager;

public class HeaderView extends LinearLayout {
    /**
     * State codes for setHeaderState; STATE_NO_NEDD_REFRESH and STATE_CLOSE render the same way.
     */
    public static final int STATE_CLOSE = 0;
    /**
     * 头部刷新控件显示状态
     */
    public static final int STATE_NO_NEDD_REFRESH = 1;
    public static final int STATE_NEDD_REFRESH = 2;
    public static final int STATE_REFRESHING = 3;

    ImageView mHeaderTopIcon;

    private TextView tipsTextview;
    private ImageView head_arrowImageView;
    private ProgressBar hprogressBar;
    private Context mContext;

    public HeaderView(Context context) {
        super(context);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContext = getContext();
        mHeaderTopIcon = (ImageView) findViewById(R.id.head_top_icon);
        head_arrowImageView = (ImageView) this.findViewById(R.id.head_arrowImageView);
        hprogressBar = (ProgressBar) this.findViewById(R.id.head_progressBar);
        tipsTextview = (TextView) this.findViewById(R.id.head_tipsTextView);
    }

    /** @see ImageView#setImageBitmap(Bitmap) */
    public void setHeaderIcon() {
        // An empty or null URL skips loading, so the top icon keeps whatever image it already has.
        String url = ConfigPrefs.getInstance(getContext()).getDropdownpic();
        if(!TextUtils.isEmpty(url)){
            // The bitmap is delivered later through onResourceReady rather than returned here.
            GlideImageManager.getInstance().loadImageAsBitmap(getContext(), url, new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (resource != null) {
                        // The loaded bitmap goes through DisplayUtils.convert first, and the icon
                        // is only replaced when both the resource and the converted result are
                        // non-null.
                        Bitmap bmp = DisplayUtils.convert(resource);
                        if (bmp != null) {
                            mHeaderTopIcon.setImageBitmap(bmp);
                        }
                    }
                }
            });
        }
    }

    /**
     * 设置当前Header状态
     *
     * @param status
     */
    public void setHeaderState(int status) {
        // Unknown status values match no case and leave the header unchanged.
        switch (status) {
            case STATE_NEDD_REFRESH:
                hprogressBar.setVisibility(View.GONE);
                head_arrowImageView.setVisibility(View.VISIBLE);
                tipsTextview.setText(R.string.pull_to_refresh_release_label);
                break;
            case STATE_NO_NEDD_REFRESH:
            case STATE_CLOSE:
                hprogressBar.setVisibility(View.GONE);
                head_arrowImageView.setVisibility(View.VISIBLE);
                tipsTextview.setText(R.string.pull_to_refresh_pull_label);
                break;
            case STATE_REFRESHING:
                hprogressBar.setVisibility(View.VISIBLE);
                head_arrowImageView.setVisibility(View.GONE);
                tipsTextview.setText(R.string.pull_to_refresh_refreshing_label);

                // Clears the fill-after rotation from setArrowAnim so the arrow is unrotated the
                // next time a pull state shows it.
                head_arrowImageView.clearAnimation();
                break;
        }
    }

    public void setArrowAnim(boolean up) {
        if (up) {
            // Rotates about its own centre (pivot type 1, 0.5f) from 0 to -180 over 300 ms;
            // fill-after keeps it at -180, the mirror of the footer's up turn.
            RotateAnimation rotateAnimation = new RotateAnimation(0, -180, 1, 0.5f, 1, 0.5f);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setDuration(300);
            head_arrowImageView.startAnimation(rotateAnimation);
        } else {
            // Turns back from -180 to 0, restoring the resting orientation.
            RotateAnimation rotateAnimation = new RotateAnimation(-180, 0, 1, 0.5f, 1, 0.5f);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setDuration(300);
            head_arrowImageView.startAnimation(rotateAnimation);
        }
    }


}
