/*
 * Full-screen viewer for one image whose URL arrives in the "img_url" extra, set by start().
 * initViews makes this activity the back button's click listener and reads the URL. When the URL
 * is non-empty, it loads the image through ImageLoader into a DetailsImageTarget tied to this
 * activity. scaleBitmap shrinks bitmaps wider than 1000 pixels.
 */
package com.pelvolin.im.photo.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.pelvolin.im.ResourceIds;
import com.pelvolin.im.common.gui.swipebacklayout.IMSwipeBackActivity;
import com.pelvolin.im.common.util.CommonUtil;
import com.pelvolin.im.common.util.imageLoader.ImageLoader;

public class DetailsImgActivity extends IMSwipeBackActivity {

    private ImageView backButton;
    ImageView imageView;
    private String imageUrl;

    public static void start(Context context, String imgUrl) {
        Intent intent = new Intent(context, DetailsImgActivity.class);
        intent.putExtra("img_url", imgUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes.activity_details_img);
        initViews();
    }

    public void initViews() {
        backButton = (ImageView) findViewById(ResourceIds.Id.details_back);
        // The activity itself handles the click, and onClick routes the back button to
        // onBackPressed.
        backButton.setOnClickListener(this);
        imageView = (ImageView) findViewById(ResourceIds.Id.details_img);
        imageUrl = getIntent().getStringExtra("img_url");
        // With a missing or empty URL nothing is loaded, and the image view stays as the layout
        // left it.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.getInstance().load(this,imageUrl,new DetailsImageTarget(this));
        }
    }

    public Bitmap scaleBitmap(Bitmap origin) {
        Bitmap newBM = origin;
        int width = origin.getWidth();
        int height = origin.getHeight();
        int screenWidth = CommonUtil.getInstance().getScreenWidth(this);
        // For example, a 2000x1500 bitmap gets a scale of 0.5 and becomes 1000x750. Bitmaps 1000
        // wide or narrower are returned as the same object.
        if (width > 1000) {
            float wScale = 1000 / ((float) width);
            Matrix matrix = new Matrix();
            matrix.postScale(wScale, wScale);

            newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        }
        return newBM;
    }

    @Override
    public void onClick(View v) {
        if (ResourceIds.Id.details_back == v.getId()) {
            onBackPressed();
        }
    }
}
