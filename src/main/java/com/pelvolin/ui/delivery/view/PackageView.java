/*
 * Shows an image thumbnail with a translucent caption strip laid over its bottom edge that reads
 * "x" plus a count. init builds and places both children once, and setData loads the image and
 * sets the caption.
 */
package com.pelvolin.ui.delivery.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.base.http.utils.MiscUtils;

public class PackageView extends RelativeLayout {

    private ImageView imageView;
    private TextView textView;

    public PackageView(Context context) {
        super(context);
        init();
    }

    public PackageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PackageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){

        imageView = new ImageView(getContext());
        textView = new TextView(getContext());

        LayoutParams defaultLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        LayoutParams bottomLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,MiscUtils.dpToPx(20.0F));
        // A fixed id is needed so that the ALIGN_BOTTOM rule can refer to the image. Both children
        // are in this same RelativeLayout.
        imageView.setId(12345);
        bottomLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM,imageView.getId());

        addView(imageView,defaultLayoutParams);
        addView(textView,bottomLayoutParams);

        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        textView.setGravity(Gravity.CENTER);
        // Black at alpha 100 of 255, so the image shows through the caption.
        textView.setBackgroundColor(Color.argb(100,0,0,0));

    }

    public void setData(String length,String url){
        // The cast requires this view's context to be an Activity; any other context throws
        // ClassCastException.
        GlideImageManager.getInstance().loadImage((Activity) getContext(),url,0,imageView);
        // For example, a length of "3" shows "x3".
        textView.setText("x" + length);
    }
}
