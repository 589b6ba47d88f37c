/*
 * Holds one favourites-list row: a fixed-width content area that wraps a FavorGoodsView and a
 * selection icon, plus a cancel-favourite button. The setters only store the listeners; setData
 * applies them. setData also tags the views with the bean and the selection icon, so shared
 * listeners can find both from the clicked view.
 */
package com.pelvolin.ui.favor.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.AppEngine;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.view.newblock.BlockViewHolder;

public class FavorGoodsViewHolder extends BlockViewHolder {
    public LinearLayout mContentLayout;
    private FavorGoodsView mGoodsView;
    private ImageView mSelectView;
    public TextView mCancelBtn;


    private View.OnClickListener onBlockClick;
    private View.OnLongClickListener OnLongClickListener;
    private View.OnClickListener onCancelClick;

    public FavorGoodsViewHolder(View view) {
        super(view);

        mContentLayout = (LinearLayout) view.findViewById(R.id.favor_content_layout);
        mSelectView = (ImageView) view.findViewById(R.id.favor_select_btn);
        mCancelBtn = (TextView) view.findViewById(R.id.favor_cancel_btn);

        mGoodsView = (FavorGoodsView) view.findViewById(R.id.favor_goods_view);

        // The content area is forced to the screen's short-edge width, whatever the layout file
        // says.
        mContentLayout.getLayoutParams().width = GoodsListUtils.getShortEdgePx();
        mCancelBtn.setText("取消\n收藏");
    }

    @Override
    public void setData(JPGoodsBean goodsBean) {
        setData(goodsBean, false);
    }

    /**
     * In edit mode the goods view hides its action buttons and the selection icon appears.
     */
    public void setData(JPGoodsBean goodsBean, boolean isEditMode) {
        mGoodsView.setData(goodsBean, isEditMode);
        // 编辑模式下隐藏左右按钮，显示选择按钮
        mSelectView.setVisibility(isEditMode ? View.VISIBLE : View.GONE);

        // Call setClick, setOnLongClickListener and setCancelClick before binding; a listener
        // changed afterwards reaches the views only on the next setData.
        mContentLayout.setOnClickListener(onBlockClick);
        mContentLayout.setOnLongClickListener(OnLongClickListener);
        // 商品对象
        mContentLayout.setTag(R.id.block_goods, goodsBean);
        // 编辑icon View
        mContentLayout.setTag(R.id.block_favor_view, mSelectView);

        // 取消收藏
        mCancelBtn.setOnClickListener(onCancelClick);
        // The cancel button is tagged under its own id, so its listener must read the bean with
        // that key, not block_goods.
        mCancelBtn.setTag(R.id.favor_cancel_btn, goodsBean);
    }

    public void setSelectViewStatus(boolean isSelected) {
        setDelIconStyle(mSelectView, isSelected);
    }

    @Override
    public void setClick(View.OnClickListener clickListener) {
        onBlockClick = clickListener;
    }

    public void setCancelClick(View.OnClickListener OnClick) {
        onCancelClick = OnClick;
    }

    public void setOnLongClickListener(View.OnLongClickListener OnLongClick) {
        OnLongClickListener = OnLongClick;
    }

    /**
     * Needs only the icon, so it can restyle the ImageView that the content area stores under
     * block_favor_view.
     */
    public static void setDelIconStyle(ImageView icon, boolean isSelect) {
        if (isSelect) {
            icon.setImageDrawable(AppEngine.getApplication().getResources()
                    .getDrawable(R.drawable.ic_commom_select_press));
        } else {
            icon.setImageDrawable(AppEngine.getApplication().getResources()
                    .getDrawable(R.drawable.ic_commom_select_nor));
        }
    }
}
