/*
 * Previews the images cached in the ImageScanner singleton and lets the user tick which ones to
 * send. Every cached image starts selected: flag mirrors each page's tick, selectImgList holds the
 * chosen items, and submit shows the chosen count out of the total. Submit turns the selection
 * into image items, closes the photo list screen, posts the items with the goods bean under the
 * upload tag, and marks the cache for clearing. Leaving any other way writes a reduced selection
 * back into the shared cache and asks the photo list to refresh.
 */
package com.pelvolin.ui.order.evaluate.photo.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.gui.SwipeBackActivity;
import com.base.http.utils.MiscUtils;
import com.base.ib.view.HackyViewPager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.imagepicker.ImageScanner;
import com.pelvolin.ui.imagepicker.bean.ImageItem;
import com.pelvolin.ui.imagepicker.adapter.GalleryAdapter;
import com.pelvolin.ui.order.evaluate.bean.EvaluateMessage;
import com.pelvolin.ui.order.evaluate.bean.ImgItemBean;
import com.pelvolin.ui.order.evaluate.bean.OrderGoodsEvaluateBean;
import com.pelvolin.ui.order.evaluate.manager.EvaluateRefreshManager;

import java.util.ArrayList;
import java.util.List;

public class PhotoGalleryActivity extends SwipeBackActivity {

	private OrderGoodsEvaluateBean orderGoodsEvaluateBean;
	private HackyViewPager pager;
	private LinearLayout dots;
	private View current_dot;
	private int num;
	private TextView submit;
	private ImageScanner utils;
	private boolean flag[];
	private ImageView gallery_back;
	private CheckBox gallery_ok;

	public boolean isCanClear;
	public ArrayList<ImageItem> selectImgList;
	private ImageItem currentbean;
	private int currentindex;

	public static void startPhotoGalleryAct(Context context, OrderGoodsEvaluateBean beans) {
		Intent intent = new Intent(context, PhotoGalleryActivity.class);
		intent.putExtra("orderGoodsEvaluateBean", beans);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_gallery);
		init();
	}

	public void init() {
		utils = ImageScanner.getInstance();
		orderGoodsEvaluateBean =  (OrderGoodsEvaluateBean) getIntent().getSerializableExtra("orderGoodsEvaluateBean");
		// flag, num and the dots are all sized from the cache here, and the page listener indexes
		// each of them by page position.
		flag = new boolean[utils.cachedImages.size()];
		num = utils.cachedImages.size();
		pager = (HackyViewPager) findViewById(R.id.pager);
		dots = (LinearLayout) findViewById(R.id.dots);
		submit = (TextView) findViewById(R.id.submit);
		submit.setOnClickListener(this);

		gallery_back = (ImageView) findViewById(R.id.gallery_back);
		gallery_back.setOnClickListener(this);
		gallery_ok = (CheckBox) findViewById(R.id.gallery_ok);
		gallery_ok.setOnClickListener(this);
		gallery_ok.setChecked(true);
		selectImgList = new ArrayList<ImageItem>();
		for (int i = 0; i < flag.length; i++) {
			flag[i] = true;
			selectImgList.add(utils.cachedImages.get(i));
		}
		setBtnText();
		initDots();
		pager.setAdapter(new GalleryAdapter(PhotoGalleryActivity.this));

		initListener();
		if (selectImgList.size() > 0) {
			// The listener updates currentbean only when the page changes, so the first image is
			// set here to match page 0; currentindex keeps its default of 0.
			currentbean = selectImgList.get(0);
		}

	}


	public void initDots(){
		dots.removeAllViews();
		int dotSize=MiscUtils.dpToPx(6.0F);
		int dotMargin=MiscUtils.dpToPx(7.0F);
		for (int i = 0; i < utils.cachedImages.size(); i++) {
			View view = new View(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
			params.setMargins(dotMargin, 0, dotMargin,0);
			view.setBackgroundResource(R.drawable.dot_bg);
			view.setLayoutParams(params);
			if (i == 0) {
				view.setSelected(true);
				current_dot = view;
			} else {
				view.setSelected(false);
			}
			dots.addView(view);
		}
	}

	public void initListener() {
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageSelected(int position) {
				// The bean is read from the cache rather than from selectImgList, because pages
				// follow the full cache order even after items are unticked.
				currentbean = utils.cachedImages.get(position);
				currentindex = position;
				gallery_ok.setChecked(flag[currentindex]);
				current_dot.setSelected(false);
				dots.getChildAt(position).setSelected(true);
				current_dot = dots.getChildAt(position);

				setSwipeBackEnable(position == 0);
			}
		});

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.gallery_back) {
			onBackPressed();
		} else if (v.getId() == R.id.gallery_ok) {
			// The CheckBox has already toggled itself when onClick runs, so isChecked is the new
			// state. A re-ticked item is appended to the end, so the order sent follows the order
			// of ticking: unticking image 1 of 3 and ticking it again gives 2, 3, 1.
			if (!gallery_ok.isChecked()) {
				gallery_ok.setChecked(false);
				selectImgList.remove(currentbean);
				flag[currentindex] = false;
			} else {
				gallery_ok.setChecked(true);
				selectImgList.add(currentbean);
				flag[currentindex] = true;
			}
			setBtnText();
			if (selectImgList.size() == 0) {
				submit.setEnabled(false);
			} else {
				submit.setEnabled(true);
			}
		} else if (v.getId() == R.id.submit) {
			List<ImgItemBean>   imgs = new ArrayList<ImgItemBean>();
			if (!MiscUtils.isEmpty(selectImgList)) {
				for (int i = 0; i < selectImgList.size(); i++) {
						String url;
						// The full image file is preferred; the thumbnail is the fallback.
						if (!TextUtils.isEmpty(selectImgList.get(i).getPathValue())) {
							url = selectImgList.get(i).getPathValue();
						} else {
							url = selectImgList.get(i).getPathString();
						}
						imgs.add(new ImgItemBean(url));
				}
			}
			EvaluateRefreshManager.getInstance().finishPhotoListActivity();
			EvaluateMessage msg=new EvaluateMessage(orderGoodsEvaluateBean,imgs);

			EvaluateRefreshManager.getInstance().uploadEvalueateImage(msg);
			// isCanClear tells onDestroy to empty the shared cache instead of writing the
			// selection back.
			isCanClear = true;
			finish();

		}
	}

	public void backData() {
		// The selection is written back only when its size differs from the cache's. Afterwards
		// the cache and selectImgList refer to the same list.
		if (selectImgList.size() != utils.cachedImages.size()) {
			utils.cachedImages = selectImgList;
			EvaluateRefreshManager.getInstance().updatePhotoListActivity();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		backData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// isCanClear is set only by submit. Every other exit goes through backData, and the flag
		// is reset after the cache is cleared.
		if (!isCanClear) {
			backData();
		} else {
			if (!MiscUtils.isEmpty(utils.cachedImages)) {
				utils.cachedImages.clear();
			}
			isCanClear = false;
		}
	}

	private void setBtnText() {
		// Shows selected/total; for example "发送3/5" after two of five images are unticked.
		submit.setText("发送"+selectImgList.size()+"/"+num);
	}
}
