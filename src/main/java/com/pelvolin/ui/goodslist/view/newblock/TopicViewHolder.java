/*
 * Binds a bean into a full-width topic banner with a title, coupon tips and time left. The
 * constructor sizes the image once to the short screen side at a 375:175 ratio. setData loads the
 * image, fills the texts and attaches the listener stored by setClick, so setClick must be called
 * first for the click to take effect.
 */
package com.pelvolin.ui.goodslist.view.newblock;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;

public class TopicViewHolder extends BlockViewHolder {

	private ImageView topicImageView;
	private TextView topicTitleView;
	private TextView leftTimeTextView;
	private TextView tipsTextView;
	private View.OnClickListener clickListener;

	public TopicViewHolder(View itemView) {
		super(itemView);
		topicImageView = (ImageView) itemView.findViewById(R.id.block_topic_img);
		int screenWidth = MiscUtils.getScreenShortSide();
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) topicImageView.getLayoutParams();
		lp.width = screenWidth;
		// Multiplying before dividing keeps integer precision: a 1080px side gives 1080 * 175 /
		// 375 = 504px.
		lp.height = screenWidth * 175 / 375;
		topicImageView.setLayoutParams(lp);
		topicTitleView = (TextView) itemView.findViewById(R.id.block_topic_title);
		tipsTextView = (TextView) itemView.findViewById(R.id.block_topic_tips);
		leftTimeTextView = (TextView) itemView.findViewById(R.id.block_topic_lefttime);
	}

	@Override
	public void setData(JPGoodsBean bean) {
		// The bean's top margin becomes top padding; unlike the goods cell, no height is fixed
		// here.
		itemView.setPadding(0, GoodsListUtils.getDimensionPx(bean.getMargin_top()),0,0);
		topicImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		GlideImageManager.getInstance().loadImage((Activity)mContext,bean.getPic_url(),12, topicImageView);
		topicTitleView.setText(bean.getTitle());
		tipsTextView.setText(bean.getCoupon_tips());
		leftTimeTextView.setText(bean.getTime_left());
		itemView.setTag(R.id.block_goods, bean);
		itemView.setOnClickListener(clickListener);
	}

	@Override
	public void setClick(View.OnClickListener l) {
		//给item设置点击事件
		this.clickListener = l;
	}
}
