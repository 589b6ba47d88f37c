/*
 * Full-screen viewer for the images of one evaluated goods item, opened at a chosen position. init
 * reads the bean and the position from the Intent, builds one dot per image, then sets the gallery
 * adapter and the current page. The page listener keeps pos and the selected dot in step with the
 * visible page. Deleting removes the image at pos from the bean's own list, posts the bean under
 * the update-image tag so subscribers can refresh, and closes the screen.
 */
package com.pelvolin.ui.order.evaluate.photo.gui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.http.utils.MiscUtils;
import com.base.ib.view.CustomDialog;
import com.base.ib.view.HackyViewPager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.order.evaluate.bean.EvaluateMessage;
import com.pelvolin.ui.order.evaluate.bean.ImgItemBean;
import com.pelvolin.ui.order.evaluate.bean.OrderGoodsEvaluateBean;
import com.pelvolin.ui.order.evaluate.manager.EvaluateRefreshManager;

import java.util.ArrayList;

public class EvalueatePhotoDetailActivity extends Activity  implements View.OnClickListener{

	private HackyViewPager pager;
	private LinearLayout dots;
	private View current_dot;
	private int pos;
	private ImageView evaluate_back,evaluate_delete;
	private OrderGoodsEvaluateBean orderGoodsEvaluateBean;
    private ArrayList<ImgItemBean>imgs;
	/**
	 * The bean travels as a Serializable extra, so the viewer changes its own copy, and the
	 * deletion reaches other screens only through the posted event.
	 */
	public static void startEvalueatePhotoDetailAct(Context context, int pos, OrderGoodsEvaluateBean bean) {
		Intent intent = new Intent(context, EvalueatePhotoDetailActivity.class);
		intent.putExtra("orderGoodsEvaluateBean", bean);
		intent.putExtra("pos", pos);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evaluate_photo_detail);
		init();
	}
	
	public void init(){
		// pos defaults to -1 when the extra is missing, and then no dot is marked as selected.
		pos=getIntent().getIntExtra("pos", -1);
		orderGoodsEvaluateBean= (OrderGoodsEvaluateBean) getIntent().getSerializableExtra("orderGoodsEvaluateBean");

        imgs=orderGoodsEvaluateBean.getImgs();
        pager = (HackyViewPager) findViewById(R.id.pager);
        dots = (LinearLayout) findViewById(R.id.dots);
		evaluate_back = (ImageView) findViewById(R.id.evaluate_back);
		evaluate_back.setOnClickListener(this);
		evaluate_delete = (ImageView) findViewById(R.id.evaluate_delete);
		evaluate_delete.setOnClickListener(this);
        // Dots are built before the adapter and the listener are set, because the page listener
        // indexes dots by page position and deselects current_dot.
        initDots();
		pager.setAdapter(new EvalueateDetailGalleryAdapter(EvalueatePhotoDetailActivity.this,imgs));
		pager.setCurrentItem(pos);
		initListener();
	}

	public void initDots(){
		dots.removeAllViews();
		int dotSize=MiscUtils.dpToPx(6.0F);
		int dotMargin=MiscUtils.dpToPx(7.0F);
		// Builds one 6dp dot per image with 7dp side margins, converted to pixels.
		for (int i = 0; i < imgs.size(); i++) {
			View view = new View(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
			params.setMargins(dotMargin, 0, dotMargin,0);
			view.setBackgroundResource(R.drawable.dot_bg);
			view.setLayoutParams(params);
			if (i == pos) {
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
				// pos has to follow the visible page, because delete removes imgs.get(pos).
				pos = position;
				// Moves the selection: the old dot is cleared and the dot at the new position
				// becomes current_dot.
				current_dot.setSelected(false);
				dots.getChildAt(position).setSelected(true);
				current_dot = dots.getChildAt(position);

			}
		});
	}



	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.evaluate_back) {
			onBackPressed();
		} else if (v.getId() == R.id.evaluate_delete) {
			showDeleteDialog();
		}
	};


	/**
	 * 显示确定删除dialog
	 *
	 */
	public void showDeleteDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		// The dialog cannot be cancelled, so it closes only through one of its two buttons.
		builder.setCancelable(false);
		builder.setMessage("确定删除该图片");

		builder.setNegativeButton("取消",
							  new android.content.DialogInterface.OnClickListener() {
								  public void onClick(DialogInterface dialog, int which) {
									  if (dialog != null) {
										  dialog.dismiss();
									  }
								  }
							  });

		builder.setPositiveButton("确定",
							  new android.content.DialogInterface.OnClickListener() {
								  public void onClick(DialogInterface dialog, int which) {
									  if (dialog != null) {
										  dialog.dismiss();
									  }
									  // The image is removed from the list the bean itself holds,
									  // so the posted bean carries the shorter list; the message
									  // gets null for its separate image list.
									  imgs.remove(pos);
									  EvaluateMessage msg=new EvaluateMessage(orderGoodsEvaluateBean,null);
								  EvaluateRefreshManager.getInstance().updateEvalueateImage(msg);
									  finish();
								  }
							  });

		CustomDialog dialog = builder.create();
		dialog.show();
	}

}
