/*
 * Binds one recommended goods item: a square image, the current price, the struck-through original
 * price and a title. The bean is stored on the row for a shared click listener. setClick must be
 * called before setData, because setData installs whichever listener is held at that moment.
 */
package com.pelvolin.ui.goodsdetail.view;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.util.DisplayUtils;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.view.newblock.BlockViewHolder;
import com.pelvolin.util.imageLoader.GlideImageManager;

public class RecommendViewHolder extends BlockViewHolder {

    private ImageView mImageView;
    private TextView mCpriceText;
    private TextView mOpriceText;
    private TextView mTitleText;

    private View.OnClickListener mBlockClick;


    public RecommendViewHolder(View itemView) {
        super(itemView);

        mImageView = (ImageView) itemView.findViewById(R.id.recommend_goods_img);
        mCpriceText = (TextView) itemView.findViewById(R.id.recommend_goods_cprice);
        mOpriceText = (TextView) itemView.findViewById(R.id.recommend_goods_oprice);
        // Adds the strike-through flag and keeps the paint's other flags.
        mOpriceText.getPaint().setFlags(mOpriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mTitleText = (TextView) itemView.findViewById(R.id.recommend_goods_title);

        // Fits three square images per row: the screen width minus 42dp, divided by 3. For
        // example, a 1080px screen with 42dp at density 3 (126px) gives (1080-126)/3 = 318px per
        // side.
        int size = (DisplayUtils.getScreenWidth() - DisplayUtils.dip2px(42.0F)) / 3;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mImageView.getLayoutParams();
        lp.width = size;
        lp.height = size;
        mImageView.setLayoutParams(lp);
    }

    @Override
    public void setData(JPGoodsBean data) {

        GlideImageManager.getInstance().displayImage((Activity) mContext, data.getPic_url(), 16, mImageView);

        mCpriceText.setText("¥" + data.getCprice());
        mOpriceText.setText("¥" + data.getOprice());

        mTitleText.setText(data.getTitle());

        // The bean is tagged under block_goods so the listener can read which goods was tapped
        // from the view it receives.
        itemView.setTag(R.id.block_goods, data);
        itemView.setOnClickListener(mBlockClick);

    }

    @Override
    public void setClick(View.OnClickListener clickListener) {
        mBlockClick = clickListener;
    }
}
