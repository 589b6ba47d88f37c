/*
 * Binds a group-buy goods bean to a list row. The row has a main image whose height follows the
 * bean's width-to-height ratio, a title, prices, an optional VIP mark or coupon label, a buy
 * button styled by status, and up to two participant avatars. Each optional view is set visible or
 * gone on every bind, so a reused holder carries nothing over from the previous bean. setClick
 * puts the listener straight on the row, and the bean is tagged under R.id.block_goods.
 */
package com.pelvolin.ui.goodslist.view.newblock;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.favor.bean.IconBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.pintuan.view.IconTextView;

import java.util.List;

public class PintuanHolder extends BlockViewHolder{

    private TextView title;
    private TextView cpriceRmb;
    private TextView joinNum;
    private TextView cprice;
    private TextView oprice;
    private IconTextView vipMark;
    private TextView button;
    private TextView coupon;
    private ImageView mainImg;
    private TextView buyOver;
    private ImageView corner;
    private ImageView face1;
    private ImageView face2;
    private ImageView face1bg;
    private ImageView face2bg;

    public PintuanHolder( View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.block_pintuan_title);
        cpriceRmb = (TextView) itemView.findViewById(R.id.block_pintuan_cprice_rmb);
        joinNum = (TextView) itemView.findViewById(R.id.block_pintuan_join_num);
        cprice = (TextView) itemView.findViewById(R.id.block_pintuan_cprice);
        oprice = (TextView) itemView.findViewById(R.id.block_pintuan_oprice);
        vipMark = (IconTextView) itemView.findViewById(R.id.block_pintuan_vipmark);
        button = (TextView) itemView.findViewById(R.id.block_pintuan_button);
        coupon = (TextView) itemView.findViewById(R.id.block_pintuan_coupon);
        mainImg = (ImageView) itemView.findViewById(R.id.block_pintuan_img);
        buyOver = (TextView) itemView.findViewById(R.id.block_pintuan_buy_over);
        corner = (ImageView) itemView.findViewById(R.id.block_pintuan_corner);
        face1 = (ImageView) itemView.findViewById(R.id.block_pintuan_face1);
        face2 = (ImageView) itemView.findViewById(R.id.block_pintuan_face2);
        face1bg = (ImageView) itemView.findViewById(R.id.block_pintuan_face1bg);
        face2bg = (ImageView) itemView.findViewById(R.id.block_pintuan_face2bg);
    }

    @Override
    public void setData(JPGoodsBean bean) {

        // The bean must be non-null, because its margin is read before any check.
        itemView.setPadding(0, GoodsListUtils.getDimensionPx(bean.getMargin_top()), 0, 0);
        itemView.setTag(R.id.block_goods, bean);

        // A ratio of zero or less hides the image and the join count, and also keeps the division
        // below away from zero or negative values.
        if (bean.getPic_whr() <= 0) {
            mainImg.setVisibility(View.GONE);
            joinNum.setVisibility(View.GONE);
        } else {
            mainImg.setVisibility(View.VISIBLE);
            joinNum.setVisibility(View.VISIBLE);

            float pic_whr = bean.getPic_whr();
            float shortsize = GoodsListUtils.getShortEdgePx();
            // Image height is the short edge divided by the ratio, truncated to int; for example,
            // a 540px edge with a ratio of 0.75 gives 720px.
            float longsize = shortsize / pic_whr ;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainImg.getLayoutParams();
            layoutParams.height = (int)longsize;

            GlideImageManager.getInstance().loadImage(mContext , bean.getPic_url(), 17, mainImg);
        }

        if(!TextUtils.isEmpty(bean.getCorner())) {
            corner.setVisibility(View.VISIBLE);
            GlideImageManager.getInstance().loadImage(mContext, bean.getCorner(), 3, corner);
        }else {
            corner.setVisibility(View.GONE);
        }
        title.setText(bean.getTitle_long());
        joinNum.setText(bean.getJoin_number_text());
        // This check runs after the ratio branch, so it decides the join count's final visibility:
        // an empty join text hides it even when the image is shown.
        if (!TextUtils.isEmpty(bean.getJoin_number_text())) {
            joinNum.setVisibility(View.VISIBLE);
        } else {
            joinNum.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(bean.getCprice())) {
            cpriceRmb.setVisibility(View.VISIBLE);
        } else {
            cpriceRmb.setVisibility(View.GONE);
        }

        cprice.setText(bean.getCprice());

        // The strike-through is set on every bind, because a reused row may come from any earlier
        // bean.
        oprice.getPaint().setStrikeThruText(true);
        oprice.setText("¥"+bean.getOprice());

        IconBean vips = bean.getVip_mark();
        // The original price and the VIP mark are shown one at a time: the original price appears
        // only when there is no VIP mark.
        oprice.setVisibility(vips ==null ?View.VISIBLE:View.GONE);
        vipMark.setInnerPadding(MiscUtils.dpToPx(3), MiscUtils.dpToPx(1));
        vipMark.setData(vips);
        vipMark.setTextSize(14);
        vipMark.setVisibility(vips ==null ? View.GONE :View.VISIBLE );


        IconBean iconBean = bean.getIconBean();
        // The coupon label appears only when the icon exists and has non-empty text.
        if (iconBean!=null && !TextUtils.isEmpty(iconBean.getText())){
            GoodsListUtils.applyIcon(coupon,iconBean);
            coupon.setVisibility(View.VISIBLE);
        }else {
            coupon.setVisibility(View.GONE);
        }

        // Status "2" shows an active buy button with a right arrow and no padding. Any other
        // status shows status_txt over the item and a sold-out button with no icon and 16dp right
        // padding. Each branch sets padding, drawables and background, so a reused row loses the
        // other branch's styling.
        if ("2".equals(bean.getStatus())) {
            buyOver.setVisibility(View.GONE);

            button.setText("立即抢");
            button.setPadding(0, 0,0,0);
            button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_white_arrow_right, 0);
            button.setBackgroundResource(R.drawable.pingtuan_buy_btn);
        } else {
            buyOver.setVisibility(View.VISIBLE);
            buyOver.setText(bean.getStatus_txt());

            button.setText("抢光了");
            button.setPadding(0, 0,GoodsListUtils.dpToPx(16),0);
            button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            button.setBackgroundResource(R.drawable.pingtuan_buy_btn_none);
        }

        List<String> user_img = bean.getUser_img();
        // Avatars need at least two URLs, and only the first two are used. With fewer, all four
        // avatar views are hidden.
        if (user_img!=null && user_img.size()>=2){

            face1bg.setVisibility(View.VISIBLE);
            face2bg.setVisibility(View.VISIBLE);

            face1.setVisibility(View.VISIBLE);
            face2.setVisibility(View.VISIBLE);
            GlideImageManager.getInstance().loadImage(mContext, user_img.get(0), 0, face1);
            GlideImageManager.getInstance().loadImage(mContext, user_img.get(1), 0, face2);
        }else {
            face1.setVisibility(View.GONE);
            face2.setVisibility(View.GONE);

            face1bg.setVisibility(View.GONE);
            face2bg.setVisibility(View.GONE);

        }
    }

    @Override
    public void setClick(View.OnClickListener onClickListener) {
        itemView.setOnClickListener(onClickListener);
    }
}
