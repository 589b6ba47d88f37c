/*
 * Loads images into this ImageView through the shared Universal Image Loader, with an optional
 * mode that shows only disk-cached images until the user taps. autoDisplayImage stores the uri,
 * options and an outer click listener. It then loads normally, unless isNoImgMode is on and
 * JPUtils.getInstance().is2Or3GNet(context) returns true. In that case it shows a cached file if
 * one exists, otherwise asks the loader for a null uri, and registers the view as its own click
 * handler. onClick then fetches the real image if the empty-uri or failure placeholder is showing,
 * and otherwise forwards the tap to the outer listener. setNoImgMode must be called before
 * autoDisplayImage for this to take effect.
 */
package com.pelvolin.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.pelvolin.util.JPUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 *@Description 图片懒加载显示
 */
public class LazyImageView extends ImageView implements View.OnClickListener {

	private Context context;
	private ImageLoader imageLoader;
	private boolean isNoImgMode; // 省流模式
	/**
	 * Remembered by autoDisplayImage so that a later tap in no-image mode can load the same uri
	 * with the same options.
	 */
	private String uri;
	private DisplayImageOptions mOptions;
	/**
	 * Outer click handler; in no-image mode it is kept here and called from onClick, because
	 * setOnClickListener refuses every handler but this view.
	 */
	private OnClickListener listener;
	
	private SimpleImageLoadingListener defaultImageLoadingListener = new SimpleImageLoadingListener() {
		// URIs this view has already faded in; a URI fades in over 500 ms only on its first
		// successful load, so later loads of the same URI appear without animation.
		final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	};

	

	public LazyImageView(Context context) {
		super(context);
		init(context);
	}

	public LazyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public LazyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 是否启动省流模式
	 * @return
	 */
	public boolean isNoImgMode() {
		return isNoImgMode;
	}

	/**
	 * 设置是否为省流模式
	 * @param isNoImgMode
	 */
	public void setNoImgMode(boolean isNoImgMode) {
		this.isNoImgMode = isNoImgMode;
	}

	private void init(Context context) {
		this.context = context;
		imageLoader = ImageLoader.getInstance();
	}
	
	
	/**
	 * 自动懒加载图片（与ImageLoader接口完全一致，懒加载逻辑全部包括在内）
	 * @param uri
	 * @param options
	 */
	public void autoDisplayImage(String uri, DisplayImageOptions options) {
		// Uses the default fade-in listener and no outer click handler.
		autoDisplayImage(uri, options, defaultImageLoadingListener,null);
	}


	/**
	 * 自动懒加载图片（与ImageLoader接口完全一致，懒加载逻辑全部包括在内）
	 * @param uri
	 * @param options
	 * @param listener：当前省流模式下，可使用外部的OnClickListener，显示图片
	 */
	public void autoDisplayImage(String uri, DisplayImageOptions options, OnClickListener listener) {
		autoDisplayImage(uri, options, defaultImageLoadingListener, listener);
	}
	

	/**
	 * 自动懒加载图片（与ImageLoader接口完全一致，懒加载逻辑全部包括在内）
	 * @param uri
	 * @param options
	 * @param imageLoadingListener
	 * @param listener：当前省流模式下，可使用外部的OnClickListener，显示图片
	 */
	public void autoDisplayImage(String uri, DisplayImageOptions options, ImageLoadingListener imageLoadingListener,OnClickListener listener) {
		this.uri = uri;
		this.mOptions = options;
		this.listener = listener;
		// Both conditions must hold; otherwise the image loads normally and no click handler is
		// installed here.
		if (isNoImgMode && JPUtils.getInstance().is2Or3GNet(context)) {
			// Only the loader's disk cache is checked; on a hit the cached image is displayed as
			// usual.
			File file = DiskCacheUtils.findInCache(uri, imageLoader.getDiskCache());
			if (file != null && file.exists()) {
				imageLoader.displayImage(uri, this, options, imageLoadingListener);
			} else {
				// A null uri makes the loader show the options' image for an empty uri, which
				// onClick later recognises as the placeholder.
				imageLoader.displayImage(null, this, options, imageLoadingListener);
			}
			// Passing this view itself is the one case setOnClickListener accepts in no-image
			// mode.
			setOnClickListener(this);
		} else {
			imageLoader.displayImage(uri, this, options, imageLoadingListener);
		}
	}


	
	/**
	 * ImageLoader 不带回调接口的手动加载图片
	 * @param uri
	 * @param options
	 */
	public void manualDisplayImage(String uri, DisplayImageOptions options) {
		manualDisplayImage(uri,options,defaultImageLoadingListener);
	}
	
	
	/**
	 * ImageLoader 带回调接口的手动加载图片
	 * @param uri
	 * @param options
	 * @param imageLoadingListener
	 */
	public void manualDisplayImage(String uri, DisplayImageOptions options,ImageLoadingListener imageLoadingListener) {
		// Loads without checking no-image mode, which is why onClick uses it to fetch the real
		// image.
		imageLoader.displayImage(uri, this, options, imageLoadingListener);
	}
	
	
	/**
	 * 是否显示背景图
	 * @param mDrawable
	 * @return
	 */
	public boolean isShowing(Drawable mDrawable) {
		  // Returns false when the view has no drawable or none is given. Comparing constant states
		  // makes two drawables from the same resource count as equal.
		  Drawable currentDrawable = getDrawable();
		  if (currentDrawable == null || mDrawable == null) {
			return false;
		  }
		  return mDrawable.getConstantState().equals(currentDrawable.getConstantState());
	}
	
	

	/**
	 * 省流模式下显示图片
	 */
	@Override
	public void onClick(View v) {
		// If a placeholder (empty-uri or failure image) is showing, the tap loads the stored uri;
		// once a real image is showing, taps go to the outer listener instead.
		if (isShowing(mOptions.getImageForEmptyUri(context.getResources())) || isShowing(mOptions.getImageOnFail(context.getResources()))) {
			manualDisplayImage(uri, mOptions);
		} else {
			if(listener!=null){
				listener.onClick(v);
			}
		}
	}

	
	
	/**
	 * In no-image mode only this view is registered, so an outer handler set here is dropped and
	 * must be passed through autoDisplayImage instead; outside that mode any handler is accepted.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		if(isNoImgMode){
			if(l==this){
				super.setOnClickListener(l);
			}else{
				// 省流模式下显示图片，内建接口优先级高于外部接口。
			}
		}else{
			super.setOnClickListener(l);
		}
	}
	
}
