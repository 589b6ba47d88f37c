/*
 * Binds a single cross-border goods row. It shows a cover picture sized from the bean's
 * width-to-height ratio, a flag image loaded from the logo URL, the title, and the time left. The
 * coupon tip is shown in the price view, coloured from the bean's colour string. A null bean
 * leaves the views as they are. The bean is kept as the row's tag, and setClick puts the listener
 * on the whole row.
 */
package com.pelvolin.ui.goodslist.view.newblock;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;
import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;

public class GlobalSingleHolder extends BlockViewHolder {
    private ImageView pic;
    private ImageView countryFlag;
    private TextView title;
    private TextView price;
    private TextView timeLeft;
    public GlobalSingleHolder(View itemView){
        super(itemView);
        pic = (ImageView) itemView.findViewById(R.id.global_single_pic);
        countryFlag = (ImageView) itemView.findViewById(R.id.global_single_contry);
        title = (TextView) itemView.findViewById(R.id.global_single_title);
        price = (TextView) itemView.findViewById(R.id.global_single_price);
        timeLeft = (TextView) itemView.findViewById(R.id.global_single_time_left);
    }
    @Override
    public void setData(JPGoodsBean data) {
    if(data != null){
        itemView.setPadding(0, GoodsListUtils.getDimensionPx(data.getMargin_top()), 0, 0);

        bindPic(data);

        GlideImageManager.getInstance().loadImage(mContext,data.getLogo(),16,countryFlag);
        title.setText(data.getTitle());
        price.setText(data.getCoupon_tips());
        price.setTextColor(GoodsListUtils.parseColorOrRed(data.getcPriceColor()));
        timeLeft.setText(data.getTime_left());

        itemView.setTag(com.pelvolin.ui.R.id.block_goods,data);
    }
    }

    /**
     * The height is the screen's short side divided by pic_whr, e.g. 720 px and a ratio of 0.8
     * give 900 px. Unlike the other holders, the width here comes from MiscUtils rather than
     * GoodsListUtils. A ratio of zero or below sets the height to 0.
     */
    private void bindPic(JPGoodsBean data) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pic.getLayoutParams();
        if (data.getPic_whr() > 0) {
            params.height = (int) (MiscUtils.getScreenShortSide() / (data.getPic_whr()));
        } else {
            params.height = 0;
        }
        pic.setLayoutParams(params);
        GlideImageManager.getInstance().loadImage(mContext, data.getGoods_cover(), 12, pic);
    }

    @Override
    public void setClick(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }
}
