/*
 * A floating banner whose layout comes from its tag: "0" inflates the middle banner and "1" the
 * bottom banner. Each instance registers itself with the shared presenter under that kind and is
 * filled, shown and closed through the banner interface. Each show or close is reported to an
 * optional listener. A tap on the close button hides the banner, and a tap on the image is passed
 * to the presenter.
 */
package com.pelvolin.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelvolin.presenter.FloatActivityPersenter;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.ixrevia.jiukuaiyou.ui.R;

import java.util.HashMap;

public class FloatBannerView extends FrameLayout implements IFloatBannerView<HashMap<String,String>>, View.OnClickListener{
	
	/**
	 * Read from the view's tag in the attribute constructors; the context-only constructor leaves
	 * it null.
	 */
	private String kind;
	
	private Button mCloseButton;
	private ImageView mAdImageView;
	private FloatActivityPersenter mFloatActivityPersenter;

	private IsShowListner mIsShowListner;

	public FloatBannerView(Context context) {
		super(context);

		initView();
	}

	public FloatBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The tag from the XML attributes is already applied by the super constructor; a tag that
		// is not a String makes this cast throw.
		kind = (String)this.getTag();

		initView();
	}

	public FloatBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		kind = (String)this.getTag();

		initView();
	}

	protected void initView() {
		// Any other kind, null included, inflates nothing, so init finds neither the button nor
		// the image.
		if("0".equals(kind)){
			addView( View.inflate(getContext(), R.layout.jp_activity_float_middle_banner, null));
		}else if("1".equals(kind)){
			addView( View.inflate(getContext(), R.layout.jp_activity_float_bottom_banner, null));
		}

		init();
	}

	private void init(){
		mFloatActivityPersenter = FloatActivityPersenter.getInstance();
		// Registration happens during construction, before any listener can be set.
		mFloatActivityPersenter.addView(kind,this);

		mCloseButton = (Button) findViewById(R.id.closeButton);
		// The null checks cover the case where no layout was inflated.
		if (mCloseButton != null) {
			mCloseButton.setOnClickListener(this);
		}
		mAdImageView = (ImageView) findViewById(R.id.bannerImageView);
		if (mAdImageView != null) {
			mAdImageView.setOnClickListener(this);
		}
	}

	@Override
	public void setBannerInfo(HashMap<String, String> data) {
		// A missing or empty "pic" entry closes the banner instead of loading an image.
		String picUrl = data.get("pic");

		if (TextUtils.isEmpty(picUrl)) {
			JPLog.e(getClass().getSimpleName(), "图片地址为空，不显示");

			closeBanner();
		}else{
			JPLog.d(getClass().getSimpleName(), "弹框广告显示图片显示");
			GlideImageManager.getInstance().displayImage(getContext(), picUrl, 13, mAdImageView);
		}
	}

	@Override
	public void showBanner() {
		this.setVisibility(View.VISIBLE);

		// Only the bottom banner slides in; the middle one just appears.
		if("1".equals(kind)){
			startBootomAnim();
		}

		if(mIsShowListner!=null){
			mIsShowListner.showChange(true,kind);
		}
	}

	@Override
	public void closeBanner() {
		JPLog.d(getClass().getSimpleName(), "关闭广告");

		this.setVisibility(View.GONE);

		if(mIsShowListner!=null){
			mIsShowListner.showChange(false,kind);
		}
	}

	private void startBootomAnim(){
		// Slides horizontally from one own width to the left into place over 400 ms, with no
		// vertical movement.
		TranslateAnimation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		a.setFillEnabled(true);

		a.setDuration(400);
		startAnimation(a);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.closeButton) {
			closeBanner();
		} else if (v.getId() == R.id.bannerImageView) {
			// An image tap leaves the banner visible; the presenter handles the click.
			mFloatActivityPersenter.clickEvent();
		}
	}

	/**
	 * Holds a single listener; a new call replaces the previous one.
	 */
	public void setOnShowChangeListener(IsShowListner listener){
		mIsShowListner = listener;
	}

	public interface IsShowListner{
		void showChange(boolean isShow,String kind);
	}
}
