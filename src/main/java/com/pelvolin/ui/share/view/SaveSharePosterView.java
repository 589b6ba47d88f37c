/*
 * Shows a share poster in a zoomable PhotoView with a save button. setBitmap stores the bitmap and
 * goods id and sizes the image view. The button passes both to PosterUtils.savePoster. A tap on
 * the image hides the whole view and tells the registered listener it is no longer visible.
 */
package com.pelvolin.ui.share.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.base.ib.rxLifecycleHelper.DisposableManager;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodsdetail.view.photoview.PhotoView;
import com.pelvolin.ui.share.utils.PosterUtils;

/**
 * 分享海报预览及保存
 *
 */

public class SaveSharePosterView extends FrameLayout implements View.OnClickListener{
    /**
     * Set by setBitmap and passed to savePoster as it is.
     */
    private Bitmap mBitmap;
    private Button mBtSave;
    private PhotoView mPhView;
    private DisposableManager mRxManager = new DisposableManager();
    private onVisibleListener mVisibleListener;
    /**
     * Used as the file name prefix, so posters saved for the same goods id replace one file.
     */
    private String mGoodsId;


    public SaveSharePosterView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public SaveSharePosterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SaveSharePosterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_save_share_poster,this);
        mBtSave = (Button) findViewById(R.id.save_share_poster_bt);
        mPhView = (PhotoView) findViewById(R.id.save_share_poster_phview);

        initEvent();
    }

    private void initEvent() {
        mBtSave.setOnClickListener(this);
        mPhView.setOnClickListener(this);

        mPhView.setOnViewTapListener(new com.pelvolin.ui.goodsdetail.view.photoview.listener.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                // Hides the view itself, then reports false to the listener if one is set.
                SaveSharePosterView.this.setVisibility(GONE);
                if(mVisibleListener!=null){
                    mVisibleListener.switchVisible(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the save button does anything here; clicks on the image fall to default, because
        // taps are handled by the view-tap listener.
        switch (v.getId()) {
            case R.id.save_share_poster_bt:
                PosterUtils.savePoster(getContext(), mBitmap,mGoodsId);
                break;
            default:
                break;
        }
    }

    /**
     * Call this before saving; the bitmap must be non-null because its size is read.
     */
    public void setBitmap(Bitmap bitmap,String goodsId){
        mGoodsId = goodsId;
        mBitmap = bitmap;
        ViewGroup.LayoutParams lp = mPhView.getLayoutParams();
        // Height of the bitmap when scaled to the screen's short side, e.g. a short side of 1080
        // and a 750 x 1334 bitmap give 1080 / 750 * 1334 = 1920.96, truncated to 1920.
        double h = MiscUtils.getScreenShortSide() * 1.0 / bitmap.getWidth() * bitmap.getHeight();
        int height = (int) h;
        int maxHeight = MiscUtils.getScreenLongSide() - MiscUtils.dpToPx(48F);
        // The larger of the two heights is used. With a long side of 2160 px and 48 dp at density
        // 3 being 144 px, the limit is 2016, so 2016 is used rather than 1920.
        if(maxHeight > height){
            lp.height = maxHeight;
        }else{
            lp.height = height;
        }
        mPhView.setLayoutParams(lp);
        mPhView.setImageBitmap(bitmap);
    }

    public void setOnVisibleListener(onVisibleListener listener) {
        mVisibleListener = listener;
    }

    /**
     * Callback that reports visibility changes coming from this view.
     */
    public interface onVisibleListener{
        void switchVisible(boolean isVisible);
    }

}
