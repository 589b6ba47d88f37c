/*
 * Shows one clickable banner image with a divider line above it. setAdvData or setYxData tags the
 * image with a jump URL and then loads the picture through GlideImageManager. The image becomes
 * visible only when the bitmap arrives, and it is hidden when the data is invalid or the load
 * fails. onClick reads the tags back to log the click and open the URL.
 */
package com.pelvolin.ui.pintuan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.base.http.AppEngine;
import com.base.http.Controller;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.TimeUtil;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodsdetail.bean.JPTemaiAdvBean;
import com.pelvolin.ui.goodsdetail.helper.CartAnimHelper;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.pintuan.bean.YxInfoBean;

public class AdImageView extends FrameLayout implements View.OnClickListener{

    private ImageView imageView;
    private View lineView;

    public AdImageView(@NonNull Context context) {
        super(context);
        initView();
    }

    public AdImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AdImageView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.temai_adv_img_layout, this);
        lineView = findViewById(R.id.temai_detail_adv_line);
        imageView = (ImageView) findViewById(R.id.temai_detail_adv_img);
        imageView.setOnClickListener(this);
    }

    public void setLineVisibility(int visibility) {
        lineView.setVisibility(visibility);
    }

    public void setAdvData(JPTemaiAdvBean advBean) {
        long curTime = TimeUtil.getServerTimeMillis() / 1000;
        // The server time is converted to seconds and compared with stime and etime. The image
        // shows only when stime ≤ now < etime and pic_url is non-empty; for example, stime 100 and
        // etime 200 hide it at 99 and at 200 and allow it at 150.
        if(curTime < advBean.getStime() || curTime >= advBean.getEtime() || TextUtils.isEmpty(advBean.getPic_url())){
            imageView.setVisibility(View.GONE);
        }else{
            imageView.setTag(advBean.getJump_url());
            // The adv id is stored under a keyed tag and read back in onClick as the analytics
            // label; the plain tag holds the jump URL.
            imageView.setTag(R.id.temai_detail_adv_img, advBean.getAdv_id());
            loadImage(advBean.getPic_url());
        }
    }


    /**
     * Has no time window, and only needs a non-empty image. It sets no adv id tag, so the click
     * label comes from any earlier setAdvData call on this view.
     */
    public void setYxData(YxInfoBean yxInfoBean) {
        if(!TextUtils.isEmpty(yxInfoBean.getImage())){
            imageView.setTag(yxInfoBean.getJump_url());
            loadImage(yxInfoBean.getImage());
        }else{
            imageView.setVisibility(View.GONE);
        }
    }

    private void loadImage(String imageUrl) {
        GlideImageManager.getInstance().loadBitmap(AppEngine.getApplication(), imageUrl, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                showBitmap(resource);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // A failed load hides the image instead of leaving an empty slot.
                imageView.setVisibility(View.GONE);
            }
        });
    }

    public void showBitmap(Bitmap bitmap) {
        // The height comes from CartAnimHelper.getScaledHeight, given the screen's short edge and
        // the bitmap's width and height. The params are reapplied so the new height takes effect.
        imageView.getLayoutParams().height = CartAnimHelper.getScaledHeight(GoodsListUtils.getShortEdgePx(), bitmap.getWidth(), bitmap.getHeight());
        imageView.setLayoutParams(imageView.getLayoutParams());
        imageView.setImageBitmap(bitmap);
        imageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The instanceof check also rules out a null tag, so a click before any data is set does
        // nothing. Navigation still needs a non-empty URL.
        if(v.getTag() != null && v.getTag() instanceof String) {
            StatistFacade.logEventWithLabel("click_temai_banner", (String)v.getTag(R.id.temai_detail_adv_img));
            String url = (String) v.getTag();
            if (!TextUtils.isEmpty(url)) {
                Controller.start(url);
            }
        }
    }
}
