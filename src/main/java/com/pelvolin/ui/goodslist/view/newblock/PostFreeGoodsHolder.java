/*
 * Binds a goods bean to a list row with an image, title, prices, a status or stock hint, a
 * time-left line, and an optional button styled from the bean's favorite-button icon. The bean is
 * kept in goods so that onClick, registered on the button in the constructor, can later open the
 * bean's quick jump URL. isJumpable filters that jump by the same status field. The button's
 * default background and text colors are captured once at construction, so each bind can restore
 * them before applyIconStyle changes them. The row listener from setClick goes straight onto the
 * item view.
 */
package com.pelvolin.ui.goodslist.view.newblock;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.http.AppEngine;
import com.base.http.Controller;
import com.base.image.imageLoader.GlideImageManager;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.favor.bean.IconBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.pintuan.view.IconTextView;

public class PostFreeGoodsHolder extends BlockViewHolder implements View.OnClickListener {

    private ImageView img;
    private TextView goodsStatus;
    private TextView stockTips;
    private TextView title;
    private TextView timeLeft;
    private TextView cprice;
    private TextView oprice;
    private IconTextView vipmark;
    private TextView manjian;
    private TextView manjian_info;
    private TextView icon;
    private TextView pinPerson;
    private TextView btn;
    private Drawable btnDefaultBackground;
    private ColorStateList btnDefaultTextColors;

    private JPGoodsBean goods;

    public PostFreeGoodsHolder(View itemView) {
        super(itemView);
        img = (ImageView) itemView.findViewById(R.id.postfree_goods_img);
        goodsStatus = (TextView) itemView.findViewById(R.id.postfree_goods_status);
        stockTips = (TextView) itemView.findViewById(R.id.postfree_goods_stock_tips);
        title = (TextView) itemView.findViewById(R.id.postfree_goods_title);
        timeLeft = (TextView) itemView.findViewById(R.id.postfree_goods_timeleft);
        cprice = (TextView) itemView.findViewById(R.id.postfree_goods_cprice);
        oprice = (TextView) itemView.findViewById(R.id.postfree_goods_oprice);
        vipmark = (IconTextView) itemView.findViewById(R.id.postfree_goods_vipmark);
        manjian = (TextView) itemView.findViewById(R.id.postfree_goods_manjian);
        manjian_info = (TextView) itemView.findViewById(R.id.postfree_goods_manjian_info);
        icon = (TextView) itemView.findViewById(R.id.postfree_goods_icon);
        pinPerson = (TextView) itemView.findViewById(R.id.postfree_goods_pin_person);
        btn = (TextView) itemView.findViewById(R.id.postfree_goods_btn);
        // Captured from the inflated layout before any bind changes the button.
        btnDefaultBackground = btn.getBackground();
        btnDefaultTextColors = btn.getTextColors();
        btn.setOnClickListener(this);

        // These four views are hidden once here, and nothing in this class shows them again.
        manjian_info.setVisibility(View.GONE);
        icon.setVisibility(View.GONE);
        pinPerson.setVisibility(View.GONE);
        manjian.setVisibility(View.GONE);
    }

    @Override
    public void setData(JPGoodsBean bean) {
        // goods is assigned even when it is null. A null bind therefore stops the button from
        // jumping, while the views keep whatever the previous bind set.
        goods = bean;
        if (goods != null) {
            itemView.setPadding(0, GoodsListUtils.getDimensionPx(bean.getMargin_top()), 0, 0);
            itemView.setTag(R.id.block_goods, bean);
            GlideImageManager.getInstance().loadImage(itemView.getContext(), bean.getPic_url(), 16, img);

            title.setText(bean.getTitle());
            bindPrice(bean);

            IconBean iconBean = bean.getVip_mark();
            oprice.setVisibility(iconBean != null ? View.GONE : View.VISIBLE);
            vipmark.setVisibility(iconBean != null ? View.VISIBLE : View.GONE);
            vipmark.setData(iconBean);
            vipmark.setTextSize(11);

            String status = bean.getStatus();
            // Statuses "3", "4" and "5" show status_txt in goodsStatus even when it is empty, and
            // "7" does so only when the text is non-empty. Statuses "6", "8" and "9" with text use
            // stockTips instead. Anything else, including "7" with empty text, hides both.
            if ("3".equals(status) || "4".equals(status) || "5".equals(status)
                    || ("7".equals(status) && !TextUtils.isEmpty(bean.getStatus_txt()))) {
                goodsStatus.setText(bean.getStatus_txt());
                goodsStatus.setVisibility(View.VISIBLE);
                stockTips.setVisibility(View.GONE);
            } else if (("6".equals(status) || "8".equals(status) || "9".equals(status)) && !TextUtils.isEmpty(bean.getStatus_txt())) {
                stockTips.setText(bean.getStatus_txt());
                stockTips.setVisibility(View.VISIBLE);
                goodsStatus.setVisibility(View.GONE);
            } else {
                goodsStatus.setVisibility(View.GONE);
                stockTips.setVisibility(View.GONE);
            }

            // Status "1" gets one time-left color; every other status gets the other.
            if ("1".equals(status)) {
                timeLeft.setTextColor(GoodsListUtils.parseColor("#00A160"));
            } else {
                timeLeft.setTextColor(GoodsListUtils.parseColor("#999999"));
            }

            if(!TextUtils.isEmpty(bean.getTime_left())) {
                timeLeft.setVisibility(View.VISIBLE);
                timeLeft.setText(bean.getTime_left());
            }else {
                timeLeft.setVisibility(View.GONE);
            }

            IconBean iconBean1 = bean.getFavorButtonIcon();
            // Restoring the defaults first undoes a text color or background that applyIconStyle
            // may have set for a previous bean.
            if (iconBean1!=null && !TextUtils.isEmpty(iconBean1.getText())){
                btn.setVisibility(View.VISIBLE);
                btn.setBackgroundDrawable(btnDefaultBackground);
                btn.setTextColor(btnDefaultTextColors);
                applyIconStyle(btn,iconBean1);
            }else {
                btn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setClick(View.OnClickListener onClickListener) {
        itemView.setOnClickListener(onClickListener);
    }

    /**
     * 绑定价格
     */
    private void bindPrice(JPGoodsBean goods) {
        String cp = goods.getCprice();
        // The "¥" prefix is added only when the first character is a digit. For example, "19.9"
        // becomes "¥19.9", while text starting with a letter or symbol is shown unchanged.
        if (!TextUtils.isEmpty(cp) && Character.isDigit(cp.charAt(0))) {
            cp = "¥" + cp;
        }
        cprice.setText(cp);
        cprice.setTextColor(GoodsListUtils.parseColorOrRed(goods.getcPriceColor()));

        String op = goods.getOprice();
        if (!TextUtils.isEmpty(op) && Character.isDigit(op.charAt(0))) {
            op = "¥" + op;
        }
        oprice.setText(op);
        // The strike-through flag is added to the paint's existing flag set.
        oprice.getPaint().setFlags(oprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

    }

    private void applyIconStyle(TextView label, IconBean icon) {
        if (icon != null && !TextUtils.isEmpty(icon.getText())) {
            label.setVisibility(View.VISIBLE);
            // The text color changes only when the icon supplies one; otherwise the label keeps
            // its current color.
            if (!TextUtils.isEmpty(icon.getTextColor())) {
                label.setTextColor(MiscUtils.toColor(icon.getTextColor()));
            }
            label.setText(icon.getText());
            // With a border color, the background becomes a white fill with a stroke one line_1px
            // wide. Before Jelly Bean, only a plain white background is set, with no border.
            if (!TextUtils.isEmpty(icon.getBorderColor())) {

                int borderWidth = AppEngine.getApplication().getResources().getDimensionPixelSize(R.dimen.line_1px);
                int borderColor = MiscUtils.toColor(icon.getBorderColor());

                int colorWhite = AppEngine.getApplication().getResources().getColor(R.color.white);
                GradientDrawable gd = new GradientDrawable();
                gd.setColor(colorWhite);
                gd.setStroke(borderWidth, borderColor);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    label.setBackground(gd);
                } else {
                    label.setBackgroundColor(colorWhite);
                }

            }
            // A background color set here replaces the bordered drawable above, so when both
            // colors are given only the plain fill shows.
            if (!TextUtils.isEmpty(icon.getBgColor())) {
                label.setBackgroundColor(MiscUtils.toColor(icon.getBgColor()));
            }

        } else {
            label.setVisibility(View.GONE);
        }
    }


    /**
     * 是否可跳转，根据status判断
     */
    private boolean isJumpable() {
        // Statuses "3", "5" and "7" block the jump. A null goods returns true, but onClick checks
        // goods before calling this.
        if (goods != null && ("3".equals(goods.getStatus()) || "5".equals(goods.getStatus()) || "7".equals(goods.getStatus()))) {
            return false;
        } else {
            return true;
        }
    }


    @Override
    public void onClick(View view) {
        // Only the button registers this holder as its listener, so only the button's id is
        // handled.
        switch (view.getId()) {
            case R.id.postfree_goods_btn:
                if (goods != null && !TextUtils.isEmpty(goods.getQuick_jump_url()) && isJumpable()) {
                    Controller.openUrl(goods.getQuick_jump_url());
                }
                break;
        }
    }
}
