/*
 * Shows a floating image banner in one of two spots chosen by the view's tag: "0" inflates the
 * middle layout and "1" the bottom one. Construction registers the view with the FloatAdManager
 * singleton under that tag. The manager reports the image through onBannerLoaded, which hides the
 * view when the data has no pic and otherwise sets the image and calls show. Close and image taps
 * are passed back to the manager, and both hide and detaching clear its popups.
 */
package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.base.http.LogUtils;
import com.base.image.imageLoader.GlideImageManager;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.helper.FloatAdManager;

import java.util.HashMap;

/**
 * 浮动广告，按tag在中部或底部显示
 */
public class FloatBannerView extends FrameLayout implements View.OnClickListener, BannerLoadCallback<HashMap<String, String>> {

    private FloatAdManager bannerManager;
    private Button closeButton;
    private ImageView bannerImage;
    private BannerShowListener showChangeListener;

    /**
     * Read from getTag in the XML constructors, so it is null when the view is built with only a
     * Context; then no layout is inflated and the view lookups find nothing.
     */
    private String position;

    public FloatBannerView(Context context) {
        super(context);
        initBanner();
    }

    public FloatBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        position = (String) getTag();
        initBanner();
    }

    public FloatBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        position = (String) getTag();
        initBanner();
    }

    protected void initBanner() {
        if ("0".equals(position)) {
            addView(View.inflate(getContext(), R.layout.jp_activity_float_middle_banner, null));
        } else if ("1".equals(position)) {
            addView(View.inflate(getContext(), R.layout.jp_activity_float_bottom_banner, null));
        }

        bindViews();
    }

    /**
     * Must run after the layout is inflated, since findViewById only finds the close button and
     * image inside it; both lookups are null-checked.
     */
    private void bindViews() {
        // 按位置注册弹窗回调
        bannerManager = FloatAdManager.getInstance();
        bannerManager.registerPopup(position, this);

        closeButton = (Button) findViewById(R.id.closeButton);
        if (closeButton != null) {
            closeButton.setOnClickListener(this);
        }
        bannerImage = (ImageView) findViewById(R.id.bannerImageView);
        if (bannerImage != null) {
            bannerImage.setOnClickListener(this);
        }
    }

    @Override
    public void onBannerLoaded(HashMap<String, String> bannerData, int[] actualSize, Bitmap imageBitmap, String imageUrl) {
        // An empty or missing pic hides the banner, and hide() also clears the manager's popups.
        if (TextUtils.isEmpty(bannerData.get("pic"))) {
            LogUtils.logDebug(getClass().getSimpleName(), "图片地址为空，不显示");
            hide();
        } else {
            LogUtils.logWarning(getClass().getSimpleName(), "弹框广告显示图片显示");
            if ("0".equals(position)) {
                resizeBanner(actualSize);
            }
            // A ready bitmap is used first; otherwise the URL is loaded through Glide, and with
            // neither the image is left as it is before show.
            if (imageBitmap != null) {
                bannerImage.setImageBitmap(imageBitmap);
            } else if (imageUrl != null) {
                GlideImageManager.getInstance().loadImage(getContext(), imageUrl, 23, bannerImage);
            }

            show();
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (bannerManager != null) {
            bannerManager.clearPopups();
        }
    }

    /**
     * Sizes the middle banner to 75% of the screen's short side and keeps the reported aspect
     * ratio. Example: a short side of 1080 px and an image of 600 by 400 give 810 by 540. Missing
     * or zero sizes leave the layout unchanged.
     */
    private void resizeBanner(int[] size) {
        if (size == null || size.length < 2 || (size[0] == 0) || (size[1] == 0)) {
            return;
        }
        float imageMaxWidth = MiscUtils.getScreenShortSide() * 0.75f;
        float imageMaxHeight = imageMaxWidth * size[1] / size[0];
        if(bannerImage.getLayoutParams() != null) {
            bannerImage.getLayoutParams().width = (int) (imageMaxWidth);
            bannerImage.getLayoutParams().height = (int) (imageMaxHeight);
            bannerImage.setLayoutParams(bannerImage.getLayoutParams());
        }
    }

    /**
     * The bottom banner slides in and gets a height of (screen width - 20 dp) * 9 / 34; at 1080 px
     * width and density 3 that is 1020 * 9 / 34 = 270 px.
     */
    public void show() {
        setVisibility(VISIBLE);
        if ("1".equals(position)) {
            playEnterAnimation();
            bannerImage.getLayoutParams().height = (getResources().getDisplayMetrics().widthPixels - MiscUtils.dpToPx(20)) * 9 / 34;
            Log.e("tester", "height =" + bannerImage.getLayoutParams().height);
            bannerImage.requestLayout();
        }

        if (showChangeListener != null) {
            showChangeListener.onShowChanged(true, position);
        }
    }

    /**
     * Hides the view, reports the change to the listener and clears the manager's popups; the
     * close button also uses this path.
     */
    @Override
    public void hide() {
        LogUtils.logWarning(getClass().getSimpleName(), "关闭广告");
        setVisibility(GONE);
        if (showChangeListener != null) {
            showChangeListener.onShowChanged(false, position);
        }

        bannerManager.clearPopups();
    }

    private void playEnterAnimation() {
        // Starts one full view width to the left and slides to its laid-out position over 400 ms.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setFillEnabled(true);
        animation.setDuration(400);
        startAnimation(animation);
    }

    /**
     * A close tap hides the banner, then tells the manager it was dismissed and tracks the close.
     * An image tap only calls onPopupClick and leaves the banner shown.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.closeButton) {
            hide();
            bannerManager.markDismissed();
            bannerManager.trackClose();
        } else if (v.getId() == R.id.bannerImageView) {
            bannerManager.onPopupClick();
        }
    }

    public void setOnShowChangeListener(BannerShowListener showChangeListener) {
        this.showChangeListener = showChangeListener;
    }

    public interface BannerShowListener {

        void onShowChanged(boolean show, String position);
    }
}
