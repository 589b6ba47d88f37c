/*
 * A deprecated bottom bar whose single status text shows either a set-reminder prompt or a
 * collected message. The text view is looked up in onFinishInflate, so the setters work only when
 * the view is inflated from XML with tb_yg_statue among its children.
 */
package com.pelvolin.ui.goodsdetail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.favor.manager.FavorUtil;

@Deprecated
public class YgBottomView extends RelativeLayout {
	private Context mContext;
	private TextView ygStatue;
	
	public YgBottomView(Context context) {
		super(context);
	}

	public YgBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public YgBottomView(Context context, AttributeSet attrs, int defStyl) {
		super(context, attrs, defStyl);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mContext = getContext();
		ygStatue = (TextView) findViewById(R.id.tb_yg_statue);
	}
	
	/**
	 * Click listeners are attached to the status text rather than to this layout.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		ygStatue.setOnClickListener(l);
	}
	
	public void showUnfavor() {
		ygStatue.setText("设置开抢提醒");
		ygStatue.setTextColor(mContext.getResources().getColor(R.color.white));
		ygStatue.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.common_app_btn));
	}
	
	public void showFavor(String time) {
		
		// A difference above 600 picks the first collected message. Both branches use the same
		// colour and background.
		if (FavorUtil.getDiffTime(time) > 600) {
			ygStatue.setText("已收藏，开抢前10分钟提醒你");
			ygStatue.setTextColor(mContext.getResources().getColor(R.color.c_00AA22));
			ygStatue.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.collect_whitebg));
		} else {
			ygStatue.setText("已收藏，商品马上开抢");
			ygStatue.setTextColor(mContext.getResources().getColor(R.color.c_00AA22));
			ygStatue.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.collect_whitebg));
		}
	}
	
}
