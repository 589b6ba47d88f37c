/*
 * Shows one poster image from a URL as a zoomable PhotoView page. newInstance stores the URL in
 * the arguments, onCreateView reads it back and starts the Glide bitmap load, and a successful
 * load keeps the bitmap and reveals the save control. Tapping the image finishes the host
 * activity. A flag set when the view is built is cleared the first time the page is visible,
 * through either setUserVisibleHint or onResume; that step only logs a warning.
 */
package com.pelvolin.ui.materialcircle.gui.materialposter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.base.http.LogUtils;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.rxHelper.RxFragment;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodsdetail.view.photoview.PhotoView;
import com.pelvolin.ui.goodsdetail.view.photoview.PhotoViewAttacher;
import com.pelvolin.ui.share.utils.PosterUtils;

public class MaterialPosterFragment extends RxFragment {
    /**
     * The URL travels in the arguments bundle under "img_url", which readArguments reads back.
     */
    public static MaterialPosterFragment newInstance(String imgUrl) {
        MaterialPosterFragment newFragment = new MaterialPosterFragment();
        Bundle bundle = new Bundle();
        bundle.putString("img_url", imgUrl);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    private View rootView;
    private void readArguments(){
        Bundle bundle = getArguments();
        if (bundle != null) {
            imageUrl = bundle.getString("img_url");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the container argument is not used.
        rootView = View.inflate(getContext(), R.layout.fragment_materialposter, null);
        readArguments();
        initViews();
        // Set after the view is built so that the next visible callback can clear it once.
        dataLoaded = true;
        return rootView;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        loadDataIfVisible(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadDataIfVisible(getUserVisibleHint());
    }
    private boolean dataLoaded;
    /**
     * Acts only when visible and the flag is set, then clears it, so it logs once per created view
     * even though both setUserVisibleHint and onResume call it.
     */
    private void loadDataIfVisible(boolean isVisible) {
        if (isVisible && dataLoaded) {
            LogUtils.logWarning("postertag","toLoadData");
            dataLoaded = false;
        }
    }
    private PhotoView photoView;
    private String imageUrl;
    /**
     * Set only by a successful load; the save click does nothing while it is null.
     */
    public Bitmap bitmap;
    private RelativeLayout saveLayout;
    private void initViews() {
        photoView = (PhotoView) rootView.findViewById(R.id.fragment_materialposter_phview);
        saveLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_materialposter_saveposter_rl);
        loadImage();
        bindListeners();
    }

    /**
     * The save control becomes visible only after a non-null bitmap arrives; a null result or a
     * failed load shows the load_failed image instead.
     */
    private void loadImage() {
        GlideImageManager.getInstance().loadBitmap(getContext(), imageUrl, new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                if (bitmap != null) {
                    MaterialPosterFragment.this.bitmap = bitmap;
                    photoView.setImageBitmap(bitmap);
                    saveLayout.setVisibility(View.VISIBLE);
                }else{
                    photoView.setImageResource(R.drawable.load_failed);
                }
            }
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                photoView.setImageResource(R.drawable.load_failed);
            }
        });
    }

    private void bindListeners() {
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bitmap != null) {
                    PosterUtils.savePoster(getContext(), bitmap, imageUrl);
                }
            }
        });
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                // Any tap on the image closes the whole host activity, not just this page.
                getActivity().finish();
            }
        });
    }

}
