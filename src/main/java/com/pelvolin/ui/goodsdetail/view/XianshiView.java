/*
 * A time-limited sale bar made of an icon label, an optional price with its prefix, a time label
 * and a group-buy button, all set by the caller through setters. setIconStyle styles the icon in
 * one of two ways: a remote image loaded as a bitmap, or a GradientDrawable built from border and
 * fill colours. Every colour string is passed through SellUtils.getColorDecode before use.
 */
package com.pelvolin.ui.goodsdetail.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodsdetail.bean.JPXianshiBean;
import com.pelvolin.ui.orderpay.manager.SellUtils;
import com.pelvolin.util.imageLoader.GlideImageManager;

public class XianshiView extends RelativeLayout {

    TextView xianshi_icon;
    private TextView xianshi_price;
    private TextView xianshi_pre;
    private TextView xianshi_time;
    private TextView to_group_buy;

    public XianshiView(Context context) {
        super(context);
        init();
    }

    public XianshiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public XianshiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The layout is inflated with attachToRoot, so its children become children of this view.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.xianshi_layout, this, true);
        xianshi_icon = (TextView) findViewById(R.id.temai_xianshi_icon);
        xianshi_price = (TextView) findViewById(R.id.temai_xianshi_price);
        xianshi_pre = (TextView) findViewById(R.id.temai_xianshi_pre);
        xianshi_time = (TextView) findViewById(R.id.temai_xianshi_time);
        to_group_buy = (TextView) findViewById(R.id.temai_group_buy);
    }

    public void setIconTxt(String iconTxt) {
        xianshi_icon.setText(iconTxt);
    }

    public void setGroupBuyBtn(String btnTxt) {
        to_group_buy.setText(btnTxt);
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setGroupBuyVisable(int visible) {
        to_group_buy.setVisibility(visible);
    }

    /**
     * 样式
     */
    public void setIconStyle(final JPXianshiBean bean) {
        // An empty text colour leaves the icon's current colour unchanged.
        if (!TextUtils.isEmpty(bean.getText_color())) {
            xianshi_icon.setTextColor(SellUtils.getColorDecode(bean.getText_color()));
        }

        if (!TextUtils.isEmpty(bean.getBg_img())) {
            // The image loads asynchronously with the application context. The background is set
            // only when the bitmap arrives, and a failed load leaves the existing background as it
            // was.
            GlideImageManager.getInstance().loadImageAsBitmap(AppContextHolder.getAppContext(), bean.getBg_img(), new SimpleTarget<Bitmap>() {

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {

                }

                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // Below API 16 the loaded image is not applied.
                    if (Build.VERSION.SDK_INT >= 16) {
                        xianshi_icon.setBackground(new BitmapDrawable(getResources(), resource));
                    }
                }
            });
        } else {
            GradientDrawable gradientDrawable = new GradientDrawable();
            // bgColor ends as the last colour given, so the fill colour overrides the border
            // colour. With neither colour it stays fully transparent.
            int bgColor = 0x00000000;
            if (!TextUtils.isEmpty(bean.getBorder_color())) {
                // The stroke width comes from the line_1px dimension.
                int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.line_1px);
                bgColor = SellUtils.getColorDecode(bean.getBorder_color());
                gradientDrawable.setStroke(dimensionPixelSize, bgColor);
            }
            if (!TextUtils.isEmpty(bean.getBg_color())) {
                bgColor = SellUtils.getColorDecode(bean.getBg_color());
                gradientDrawable.setColor(bgColor);
            }

            if (Build.VERSION.SDK_INT >= 16) {
                xianshi_icon.setBackground(gradientDrawable);
            } else {
                // Older APIs get only a flat colour with no stroke: the fill colour if given,
                // otherwise the border colour, otherwise transparent.
                xianshi_icon.setBackgroundColor(bgColor);
            }
        }
    }

    public void setPriceTxt(String priceTxt) {
        // An empty price hides both the prefix and the price. A non-empty price shows them again.
        if (TextUtils.isEmpty(priceTxt)) {
            xianshi_pre.setVisibility(GONE);
            xianshi_price.setVisibility(GONE);
        } else {
            xianshi_pre.setVisibility(VISIBLE);
            xianshi_price.setVisibility(VISIBLE);
            xianshi_price.setText(priceTxt);
        }
    }

    public void setTimeTxt(String timeTxt) {
        xianshi_time.setText(timeTxt);
    }

    /**
     * A string form of View.setBackgroundColor(int). An empty string leaves the background
     * unchanged.
     */
    public void setBackgroundColor(String bg_color) {
        if (!TextUtils.isEmpty(bg_color)) {
            setBackgroundColor(SellUtils.getColorDecode(bg_color));
        }
    }
}
