/*
 * Binds a store header row from a FavorStoreBean: logo, title, an optional icon label and an
 * optional button. setData stores the bean as the row's tag under favor_store_bean, and setClick
 * puts the listener on the whole row. A listener can therefore read the bound bean back from the
 * clicked view.
 */
package com.pelvolin.ui.favor.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.view.IconView;
import com.pelvolin.ui.favor.bean.FavorStoreBean;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.pintuan.view.IconTextView;

public class StoreInfoViewHolder extends FavorStoreViewHolder {

    private ImageView mLogoView;

    private TextView mTitleView;

    private IconTextView mIconView;

    private IconView mButtonView;

    public StoreInfoViewHolder(View itemView) {
        super(itemView);
        mLogoView = (ImageView) itemView.findViewById(R.id.favor_store_header_logo);
        mTitleView = (TextView) itemView.findViewById(R.id.favor_store_title);
        mIconView = (IconTextView) itemView.findViewById(R.id.favor_store_yx);
        mButtonView = (IconView) itemView.findViewById(R.id.store_button);
        // Text size and icon padding are the same for every store, so they are set once here
        // rather than on each bind.
        mButtonView.setTextSize(12);
        mButtonView.setIconPadding(GoodsListUtils.dpToPx(8.0F), GoodsListUtils.dpToPx(8.0F));
    }

    @Override
    public void setData(FavorStoreBean bean) {
        itemView.setTag(R.id.favor_store_bean, bean);

        // The button is shown only when the bean has a non-empty jump URL. Its corner and colors
        // are applied on each bind where it is shown.
        if (!TextUtils.isEmpty(bean.getJumpURL())) {
            mButtonView.setVisibility(View.VISIBLE);
            mButtonView.setIconConner(MiscUtils.dpToPx(2.0F));
            mButtonView.setIconText("进入店铺", "#666666", "#dbdbdb", "");
        } else {
            mButtonView.setVisibility(View.GONE);
        }

        // Both branches set visibility, so a reused holder never keeps the icon state of the row
        // it showed before.
        if (bean.getStore_icon() != null) {
            mIconView.setVisibility(View.VISIBLE);
            mIconView.setData(bean.getStore_icon());
        } else {
            mIconView.setVisibility(View.GONE);
        }

        mTitleView.setText(bean.getTitle());
        GlideImageManager.getInstance().loadImage(itemView.getContext(), bean.getLogo(), 20, mLogoView);
    }

    @Override
    public void setClick(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }
}
