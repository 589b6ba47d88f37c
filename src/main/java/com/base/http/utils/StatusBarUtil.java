/*
 * Makes the status bar transparent or tinted and keeps content from sliding under it. On API 21
 * and up, setTransparentStatusBar clears the translucent flag, draws system bar backgrounds with a
 * transparent colour, and sets the fullscreen-layout and light-status-bar flags. On API 19–20 it
 * sets FLAG_TRANSLUCENT_STATUS instead. Below API 19 every public method does nothing. The visible
 * bar colour comes from one of three places: padding plus a background on the content view, the
 * CoordinatorLayout status bar background, or a black view with a chosen alpha added to the
 * content view. A view tag and a view id record what was already applied, so repeated calls do not
 * stack.
 */
package com.base.http.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.pelvolin.lib.R;

public class StatusBarUtil {

    /**
     * fakeStatusBarViewId is the id removeFakeStatusBarView looks for in the decor view.
     * translucentViewId is given to the black view that setStatusBarAlpha creates and reuses.
     */
    private static final int fakeStatusBarViewId = R.id.statusbarutil_fake_status_bar_view;
    private static final int translucentViewId = R.id.statusbarutil_translucent_view;

    /**
     * statusBarAlpha darkens statusColor through blendColorAlpha: 0 keeps the colour as given, and
     * 255 gives opaque black.
     */
    public static void setStatusBarColor2(Activity activity, @ColorInt int statusColor, @IntRange(from = 0, to = 255) int statusBarAlpha) {
        if (Build.VERSION.SDK_INT >= 19) {
            final ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
            final View realContentView = contentView.getChildAt(0);
            int realStatusColor = statusColor;

            final int statusBarHeight = getStatusBarHeight(activity);

            // On API 21 and up, a CoordinatorLayout root paints the colour itself. On 19–20 the
            // content view instead gets a top padding and a background colour that shows through
            // the translucent bar.
            if (realContentView != null && realContentView instanceof CoordinatorLayout) {
                final CoordinatorLayout coordinatorLayout = (CoordinatorLayout) realContentView;
                if (Build.VERSION.SDK_INT < 21) {
                    coordinatorLayout.setFitsSystemWindows(false);
                    contentView.setBackgroundColor(blendColorAlpha(realStatusColor, statusBarAlpha));

                    boolean isPaddingIntoStatusbar = false;
                    // Padding is set only when the current top padding is smaller than the bar
                    // height. A second call therefore leaves the padding at the bar height instead
                    // of changing it again.
                    if (contentView.getPaddingTop() < statusBarHeight) {
                        isPaddingIntoStatusbar = true;
                    }

                    if (isPaddingIntoStatusbar) {
                        contentView.setPadding(0, statusBarHeight, 0, 0);
                        // The layout request is posted, so it runs on a later pass of the message
                        // queue after the padding change rather than inside this call.
                        coordinatorLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                coordinatorLayout.requestLayout();
                            }
                        });
                    }
                } else {
                    coordinatorLayout.setStatusBarBackgroundColor(blendColorAlpha(realStatusColor, statusBarAlpha));
                }
            } else {
                // Any left, right or bottom padding on the content view is replaced with 0 here,
                // on every call.
                contentView.setPadding(0, statusBarHeight, 0, 0);
                contentView.setBackgroundColor(blendColorAlpha(realStatusColor, statusBarAlpha));
            }
            // Transparency is applied last, after the view that shows the colour is ready.
            StatusBarUtil.setTransparentStatusBar(activity);
        }
    }

    public static void setFullScreenLayout(Activity activity) {
        if (Build.VERSION.SDK_INT >= 19) {
            // Only the layout flags change here, so content is drawn under the status bar. The bar
            // colour and window flags are left as they are.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    public static void applyStatusBarAlphaToView(Activity activity, @IntRange(from = 0, to = 255) int statusBarAlpha, View naviView) {
        if (Build.VERSION.SDK_INT >= 19) {
            setTransparentStatusBar(activity);
            setStatusBarAlpha(activity, statusBarAlpha);
            if (naviView != null) {
                // Tag key -123 marks naviView as already shifted. For example, with topMargin 10
                // and a bar height of 63, the first call sets 73 and later calls leave it at 73.
                final Object hasApply = naviView.getTag(-123);
                if (hasApply == null || !((Boolean) hasApply).booleanValue()) {
                    // naviView must have MarginLayoutParams, or this cast throws
                    // ClassCastException.
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) naviView.getLayoutParams();
                    params.setMargins(params.leftMargin, params.topMargin + getStatusBarHeight(activity), params.rightMargin, params.bottomMargin);
                    naviView.setTag(-123, true);
                }
            }
        }

    }

    /**
     * 使状态栏透明
     *
     * @param activity     需要设置的activity
     * @param needTopPadding 需要为StatusBar预留顶部空间的View
     */
    public static void applyTranslucentToView(Activity activity, View needTopPadding) {
        applyStatusBarAlphaCompat(activity, 0, needTopPadding);
    }

    /**
     * 设置状态栏透明度,4.4版本上移除假的 StatusBar
     */
    public static void applyStatusBarAlphaCompat(Activity activity, @IntRange(from = 0, to = 255) int statusBarAlpha, View naviView) {
        // The alpha view is applied first. On API 19–20 the view with fakeStatusBarViewId is then
        // removed from the decor view.
        applyStatusBarAlphaToView(activity,statusBarAlpha,naviView);
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
            removeFakeStatusBarView(activity);
        }
    }

    /**
     * 移除假的 StatusBar
     */
    @TargetApi(19)
    private static void removeFakeStatusBarView(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        View fakeView = decorView.findViewById(fakeStatusBarViewId);
        // Removing the view also resets all padding of the content's first child to 0, which
        // clears any top padding it had.
        if (fakeView != null) {
            decorView.removeView(fakeView);
            ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
            ViewGroup rootView = (ViewGroup) contentView.getChildAt(0);
            rootView.setPadding(0, 0, 0, 0);
        }
    }

    private static void setStatusBarAlpha(Activity activity, @IntRange(from = 0, to = 255) int statusBarAlpha) {
        View fakeView;
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        fakeView = contentView.findViewById(translucentViewId);
        // An existing view is made visible again and recoloured. Otherwise a new one is added as
        // the last child of the content view, so there is at most one view with this id.
        if (fakeView != null) {
            if (fakeView.getVisibility() == View.GONE) {
                fakeView.setVisibility(View.VISIBLE);
            }
            fakeView.setBackgroundColor(Color.argb(statusBarAlpha, 0, 0, 0));
        } else {
            contentView.addView(createFakeStatusBarView(activity, statusBarAlpha));
        }
    }

    /**
     * 设置透明的状态栏
     */
    private static void setTransparentStatusBar(Activity activity) {
        // The API 21 branch replaces translucency with a transparent bar colour. The
        // light-status-bar flag asks for dark icons.
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else if (Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 创建假的 StatusBar
     */
    private static View createFakeStatusBarView(Activity activity, int alpha) {

        View statusBarView = new View(activity);
        // The view's width is FILL_PARENT and its height is the status bar height in pixels. Its
        // colour is black with the given alpha.
        statusBarView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, getStatusBarHeight(activity)));
        statusBarView.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
        statusBarView.setId(translucentViewId);
        return statusBarView;
    }

    /**
     * 获取statusBar的高度
     *
     * @return 高度px
     */
    private static int getStatusBarHeight(Context context) {
        //获取状态栏高度的资源id
        int resourceId = context.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        //根据资源ID获取响应的尺寸值
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * 混合颜色透明度
     */
    private static int blendColorAlpha(@ColorInt int srcColor, int alpha) {
        // An alpha of 0 returns the source unchanged, including its own alpha channel. Any other
        // alpha gives a fully opaque result.
        if (alpha == 0) {
            return srcColor;
        }
        // Each channel is scaled by 1 - alpha/255 and rounded. For example, 0xFF336699 with alpha
        // 51 gives a = 0.8, so red 51→41, green 102→82 and blue 153→122, and the result is
        // 0xFF29527A.
        float a = 1 - alpha / 255f;
        int red = (srcColor >> 16) & 0xff;
        int green = (srcColor >> 8) & 0xff;
        int blue = srcColor & 0xff;
        red = (int) (red * a + 0.5);
        green = (int) (green * a + 0.5);
        blue = (int) (blue * a + 0.5);
        return 0xff << 24 | (red << 16) | (green << 8) | blue;
    }
}
