/*
 * Base for goods-list row holders: subclasses bind a JPGoodsBean in setData and take the row click
 * through setClick, while favour and bottom clicks default to doing nothing.
 */
package com.pelvolin.ui.goodslist.view.newblock;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelvolin.ui.goodslist.bean.JPGoodsBean;

public abstract class BlockViewHolder extends RecyclerView.ViewHolder{

	protected Context mContext;

	public BlockViewHolder(View item) {
		super(item);
		mContext = item.getContext();
	}

	/**设置数据*/
	public abstract void setData(JPGoodsBean bean);
	/**
	 * 设置点击事件
	 */
	public abstract void setClick(View.OnClickListener l);

	/**设置点击收藏*/
	public void setFavorClick(View.OnClickListener l) {}
	/**设置底部点击*/
	public void setBottomClick(View.OnClickListener l) {}
}
