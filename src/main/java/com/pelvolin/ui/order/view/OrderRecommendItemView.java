/*
 * Shows one recommended goods card, sized to half the screen width, with a picture, a
 * struck-through original price, the current price, time left, a title, a goods type label and a
 * brand icon. Layout and sizes are set once at construction. setData fills the views and keeps the
 * presenter and bean, and a click anywhere on the card sends that bean to the presenter.
 */
package com.pelvolin.ui.order.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.order.bean.OrderRecommendGoodsBean;
import com.pelvolin.ui.order.manager.OrderListActivityPresenter;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;

public class OrderRecommendItemView extends FrameLayout implements View.OnClickListener {
	private OrderListActivityPresenter mPresenter;
	private ImageView good_img;
	private TextView tv_oprice;
	private TextView tv_cprice;
	private TextView tv_time;
	private TextView tv_title;
	private RelativeLayout olayout;
	private ImageView brandIconImageView;
	private TextView tv_goods_type;
	
	public OrderRecommendItemView(Context context) {
		super(context);
		initView();
	}

	public OrderRecommendItemView(Context context, final AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public OrderRecommendItemView(Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView(){
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.sell_order_recommend_goods_item,this,false);
		this.addView(contentView);
		// Card width is half of the screen width minus 4dp. On a 1080px wide screen where 4dp is
		// 12px, w = (1080 - 12) / 2 = 534, and the picture's height is set to the same value,
		// making it square.
		int w = (Utils.getInstance().getWidth(getContext()) - Utils.getInstance().dip2px(getContext(), 4f)) / 2;
		good_img = (ImageView) findViewById(R.id.good_img);
		tv_oprice = (TextView) findViewById(R.id.tv_oprice);
		tv_cprice = (TextView) findViewById(R.id.tv_cprice);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_title = (TextView) findViewById(R.id.tv_title);
		olayout = (RelativeLayout) findViewById(R.id.olayout);
		brandIconImageView = (ImageView) findViewById(R.id.brandIconImageView);
		tv_goods_type = (TextView) findViewById(R.id.tv_goods_type);
		// The first setFlags replaces all paint flags with strike-through only, so the next line
		// ORs anti-aliasing back in.
		tv_oprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		tv_oprice.getPaint().setFlags(tv_oprice.getPaint().getFlags() | Paint.ANTI_ALIAS_FLAG);
		
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) good_img.getLayoutParams();
		lp.height = w;
		good_img.setLayoutParams(lp);	
		LayoutParams fp = (FrameLayout.LayoutParams) contentView.getLayoutParams();
		fp.width = w;
		contentView.setLayoutParams(fp);
		setOnClickListener(this);
	}
	
	private OrderRecommendGoodsBean bean;
	/**
	 * Must run before any click, since onClick sends the stored bean to the stored presenter.
	 */
	public void setData(Activity activity, OrderListActivityPresenter presenter, OrderRecommendGoodsBean bean){
		this.mPresenter=presenter;
		this.bean = bean;
		GlideImageManager.getInstance().displayImage(getContext(), bean.getPic_url(), 0, good_img);
		tv_oprice.setText("¥"+bean.getOprice());
		tv_cprice.setText("¥"+bean.getCprice());
		tv_time.setText(bean.getTime_left());
		tv_title.setText(bean.getTitle());
		tv_goods_type.setText(bean.getGoods_type_name());
		// The first two characters of the type color are dropped and '#' is prepended before
		// parsing, so the string needs at least two characters and the rest must be a color
		// parseColor accepts, or it throws.
		tv_goods_type.setTextColor(Color.parseColor("#"+bean.getGoods_type_color().substring(2)));
		GlideImageManager.getInstance().displayImage(activity, bean.getPinpai_icon(), 3, brandIconImageView);
	}
	
	@Override
	public void onClick(View v) {
		mPresenter.clickRecommendGoods(bean);
	}

}
