/*
 * Builds a small pop-up badge from a layout resource, made of an image that the caller fills from
 * a URL and an exit view. Both child views report clicks to the one listener given to
 * setPopClickListener. The image is loaded asynchronously as a bitmap, and the image view is
 * hidden if the load fails.
 */
package com.pelvolin.ui.goodsdetail.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.ui.R;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;

public class FreePostPopView extends FrameLayout {
    private View exitView;
    ImageView popImageView;
    public FreePostPopView(Context context) {
        super(context);
        initView(context);
    }

    public FreePostPopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FreePostPopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.temai_freepostpop_layout, this);
        // Adds 7dp of bottom padding, converted to pixels, below the inflated content, and sets
        // the other sides to zero.
        setPadding(0,0,0,Utils.getInstance().dip2px(context, 7));
        popImageView = (ImageView) findViewById(R.id.temai_post_pop);
        exitView = findViewById(R.id.temai_post_exit);
    }

    /**
     * The same listener goes to both the image and the exit view, so it has to check which view
     * was clicked.
     */
    public void setPopClickListener(OnClickListener listener){
        popImageView.setOnClickListener(listener);
        exitView.setOnClickListener(listener);
    }

    public void setImageUrl(String url) {
        // A null or empty URL starts no load and leaves the image view as it is.
        if (!TextUtils.isEmpty(url)) {
            GlideImageManager.getInstance().loadImageAsBitmap(AppContextHolder.getContext(), url, (new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    popImageView.setImageBitmap(resource);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // A failed load hides the image entirely rather than leaving an empty slot.
                    popImageView.setVisibility(View.GONE);
                }
            }));
        }
    }

    public void setImageTag(String tag) {
        popImageView.setTag(tag);
    }
}
