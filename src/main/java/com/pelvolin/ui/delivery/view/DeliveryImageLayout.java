/*
 * Builds a vertical white block with an optional title followed by a grid of square cells,
 * imageSize per row. Each cell is either a plain image loaded through Glide or a PackageView
 * captioned with a package label. setData rebuilds everything from scratch on each call.
 */
package com.pelvolin.ui.delivery.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;

public class DeliveryImageLayout extends LinearLayout{

    public DeliveryImageLayout(Context context) {
        super(context);
        initView();
    }

    public DeliveryImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DeliveryImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
    }

    public void setData(String title ,int margin,int padding,int imageSize ,String[] url,String[] packs){
        // Clearing first lets setData be called again without stacking old rows.
        removeAllViews();
        if(!TextUtils.isEmpty(title)){
            TextView titleTextView = new TextView(getContext());
            titleTextView.setText(title);
            titleTextView.setTextColor(getResources().getColor(R.color.common_grey_33));
            titleTextView.setTextSize(14);
            titleTextView.setPadding(0, MiscUtils.dpToPx(14), 0, 0);
            addView(titleTextView);
        }
        // Zero padding keeps the view's existing padding; any other value pads left and right and
        // also becomes each cell's top margin.
        if(padding!=0){
            setPadding(padding, 0, padding, 0);
        }
        if(url!=null){
            // Cell width uses the full screen width, not the view's own: a 1080 px screen with
            // padding 30, margin 10 and 4 cells per row gives (1080 - 60 - 30) / 4 = 247 px, and
            // the height equals the width.
            int width = (getResources().getDisplayMetrics().widthPixels - padding*2 - (imageSize-1)*margin)/imageSize;
            int height = width;
            // The row count is length / imageSize + 1, with the last row taking the remainder: 5
            // urls at 4 per row give 2 rows holding 4 and 1.
            int imageCount = url.length/imageSize+1;
            for(int i=0;i<imageCount;i++){
                int count = url.length - i*imageSize >= imageSize ? imageSize : url.length - i*imageSize;
                LinearLayout imageLayout = new LinearLayout(getContext());
                for(int m=0;m<count;m++){

                    // With a non-empty packs array, each cell uses the packs entry at the same
                    // index as its url, so packs must be at least as long as url.
                    if(packs != null && packs.length!=0){
                        PackageView packageView  = new PackageView(getContext());
                        packageView.setData(packs[i*imageSize+m], url[i*imageSize+m]);

                        LinearLayout.LayoutParams linearLayoutParams = new LayoutParams(width, height);
                        linearLayoutParams.topMargin = padding;
                        linearLayoutParams.leftMargin = m == 0 ? 0 : margin;
                        imageLayout.addView(packageView, linearLayoutParams);
                    }else{
                        ImageView imageView = new ImageView(getContext());
                        GlideImageManager.getInstance().loadImage((Activity) getContext(), url[i*imageSize+m],0, imageView);
                        LinearLayout.LayoutParams linearLayoutParams = new LayoutParams(width, height);
                        linearLayoutParams.topMargin = padding;
                        linearLayoutParams.leftMargin = m == 0 ? 0 : margin;
                        imageLayout.addView(imageView, linearLayoutParams);
                    }
                }
                addView(imageLayout);
            }
            // A 14 dp spacer closes the grid; it is added only when url is non-null.
            Space space = new Space(getContext());
            space.setMinimumHeight(MiscUtils.dpToPx(14));
            addView(space);
        }
    }

}
