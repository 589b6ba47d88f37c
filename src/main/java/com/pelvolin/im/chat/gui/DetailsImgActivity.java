/*
 * Shows one image from the URL passed in the "img_url" extra. initViews downloads it through
 * Glide, scaleBitmap shrinks it to at most 1000 px wide, and the result goes into detailView.
 * Nothing is loaded when the extra is missing or empty. The back view closes the page through
 * onBackPressed.
 */
package com.pelvolin.im.chat.gui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.base.ib.gui.SwipeBackActivity;
import com.base.image.imageLoader.GlideImageManager;
import com.base.http.utils.MiscUtils;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.im.R;

public class DetailsImgActivity extends SwipeBackActivity {
    private ImageView backView, detailView;
    private String imageUrl;

    public static void start(Context context, String imgUrl) {
        Intent intent = new Intent(context, DetailsImgActivity.class);
        intent.putExtra("img_url", imgUrl);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_img);
        initViews();

    }

    public void initViews() {
        backView = (ImageView) findViewById(R.id.details_back);
        // Passing this works only because SwipeBackActivity acts as the click listener, since this
        // class declares no interface itself. onClick below overrides its handler.
        backView.setOnClickListener(this);
        detailView = (ImageView) findViewById(R.id.details_img);
        imageUrl = getIntent().getStringExtra("img_url");
        if (!TextUtils.isEmpty(imageUrl)) {
            GlideImageManager.getInstance().loadBitmap(this, imageUrl,
                    new SimpleTarget() {
                        @Override
                        public void onResourceReady(Object o, GlideAnimation transition) {
                            onBitmapLoaded((Bitmap) o, transition);
                        }

                        public void onBitmapLoaded(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            detailView.setImageBitmap(scaleBitmap(resource));

                        }
                    });
        }

    }

    /**
     * 图片缩小
     */
    public Bitmap scaleBitmap(Bitmap bitmap) {
        // Example: a 2000 x 1500 bitmap gets scale 0.5 and becomes 1000 x 750, with filtering on.
        // A width of 1000 or less returns the same bitmap unchanged. Height is never checked, so a
        // tall narrow image keeps its full height.
        int originWidth = bitmap.getWidth();
        int originHeight = bitmap.getHeight();
        MiscUtils.getScreenShortSide();
        float scale = 0;
        int maxWidth = 1000;
        if (originWidth > maxWidth) {
            scale = (float) maxWidth / (float) originWidth;
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale); // 长和宽放大缩小的比例
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, originWidth, originHeight, matrix, true);
        }
        return bitmap;
    }

    @Override
    public void onClick(View v) {
        if (R.id.details_back == v.getId()) {
            onBackPressed();
        }
    }
}
