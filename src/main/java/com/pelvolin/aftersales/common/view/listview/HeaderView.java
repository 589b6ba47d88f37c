/*
 * Pull-to-refresh header. setHeaderState maps the four state codes to the arrow, spinner and
 * prompt text, and setArrowAnim flips the arrow between the pull and release prompts. Views are
 * bound from layout ids in onFinishInflate, so these methods need inflation to have finished.
 * Separately, setHeaderIcon loads an optional image from a configured URL through Glide and scales
 * it to the width of the screen's short side before showing it at the top.
 */
package com.pelvolin.aftersales.common.view.listview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.base.http.utils.AppConfig;
import com.base.http.utils.MiscUtils;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.aftersales.R;

public class HeaderView extends LinearLayout {
    public final static int STATE_CLOSE = 0;
    public final static int STATE_NO_NEDD_REFRESH = 1;
    public final static int STATE_NEDD_REFRESH = 2;
    public final static int STATE_REFRESHING = 3;
    private ProgressBar hprogressBar;
    private ImageView head_arrowImageView;
    private TextView tipsTextview;
    private ImageView mHeaderTopIcon;
    private Context mContext;

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderView(Context context) {
        super(context);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        mContext = getContext();
        mHeaderTopIcon = (ImageView) findViewById(R.id.head_top_icon);
        head_arrowImageView = (ImageView) findViewById(R.id.head_arrowImageView);
        hprogressBar = (ProgressBar) findViewById(R.id.head_progressBar);
        tipsTextview = (TextView) findViewById(R.id.head_tipsTextView);
    }

    /**
     * 设置headerview顶部icon
     */
    public void setHeaderIcon(){
        // A null or empty URL skips loading and leaves the icon as it is. The bitmap arrives later
        // through the target callback, and a null result is ignored.
        String headImgUrl = AppConfig.getInstance(getContext()).getHeaderIconUrl();
        if (!TextUtils.isEmpty(headImgUrl)){
            GlideImageManager.getInstance().loadBitmap(getContext(), headImgUrl, new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (resource != null){
                        Bitmap newBitmap = zoomImage(resource);
                        if (newBitmap != null) {
                            mHeaderTopIcon.setImageBitmap(newBitmap);
                        }
                    }
                }
            });
        }
    }

    /**
     * Scales uniformly so the width matches the screen's short side. For example, a 540 by 300
     * bitmap with a short side of 1080 gives scale 2 and a 1080 by 600 result. mWidth is a float,
     * so the division is not integer division.
     */
    private Bitmap zoomImage(Bitmap bgimage) {
        int width = bgimage.getWidth();
        int height = bgimage.getHeight();

        float mWidth = MiscUtils.getScreenShortSide();

        float scale = mWidth/width;                // 设置想要的大小
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);           // 产生缩放后的Bitmap对象
        // The last argument turns on filtering while the pixels are resampled.
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, width, height, matrix, true);

        return bitmap;
    }

    /***
     * 设置Header的显示状态
     */
    public void setHeaderState(int headerstate) {
        switch (headerstate) {
            // CLOSE and NO_NEDD_REFRESH share the pull prompt, NEDD_REFRESH shows the release
            // prompt, and other values change nothing.
            case STATE_CLOSE:
            case STATE_NO_NEDD_REFRESH:
                hprogressBar.setVisibility(GONE);
                head_arrowImageView.setVisibility(VISIBLE);
                tipsTextview.setText(R.string.pull_to_refresh_pull_label);
                break;
            case STATE_NEDD_REFRESH:
                hprogressBar.setVisibility(GONE);
                head_arrowImageView.setVisibility(VISIBLE);
                tipsTextview.setText(R.string.pull_to_refresh_release_label);
                break;
            case STATE_REFRESHING:
                hprogressBar.setVisibility(VISIBLE);
                head_arrowImageView.setVisibility(GONE);
                tipsTextview.setText(R.string.pull_to_refresh_refreshing_label);
                // Removing the animation drops the rotation that fillAfter held, so the arrow
                // returns unrotated when a later state shows it.
                head_arrowImageView.clearAnimation();
                break;
        }
    }

    public void setArrowAnim(boolean is) {
        if (is) {
            // true turns the arrow from 0 to -180 and fillAfter keeps it there; false turns it
            // back. Both pivot on the centre over 300 ms, in the opposite sense to the footer's
            // arrow.
            RotateAnimation anim = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setFillAfter(true);
            anim.setDuration(300);
            head_arrowImageView.startAnimation(anim);
        } else {
            RotateAnimation anim = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setFillAfter(true);
            anim.setDuration(300);
            head_arrowImageView.startAnimation(anim);
        }
    }
}
