/*
 * Renders a group-buy promotion row from a JPXianshiBean: a styled icon label, a price with an
 * optional suffix, a description, postage, a coupon badge and a group-buy button. setData is the
 * entry point. It fills each child in turn and hides the optional ones whose text is empty, so a
 * reused row does not keep stale values. The icon's background comes either from a remote image
 * loaded asynchronously through GlideImageManager or from a GradientDrawable built from border and
 * background color strings decoded by SellUtils.
 */
package com.pelvolin.ui.goodsdetail.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.ui.R;
import com.pelvolin.ui.favor.view.PriceTextView;
import com.pelvolin.ui.goodsdetail.bean.JPXianshiBean;
import com.pelvolin.ui.orderpay.manager.SellUtils;
import com.pelvolin.util.imageLoader.GlideImageManager;

/**
 * 拼团
 */
public class PinTuanView extends LinearLayout {

    TextView pintuan_icon;
    private TextView pintuan_content;
    private PriceTextView pintuan_price;
    private TextView pintuan_suffix;
    private TextView pintuan_postage;
    private TextView to_group_buy;
    private TextView pintuan_coupon;

    public PinTuanView(Context context) {
        super(context);
        init();
    }

    public PinTuanView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public PinTuanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        LayoutInflater.from(getContext()).inflate(R.layout.pintuan_layout, this, true);
        pintuan_icon = (TextView) findViewById(R.id.temai_pintuan_icon);
        pintuan_price = (PriceTextView) findViewById(R.id.temai_pintuan_price);
        pintuan_content = (TextView) findViewById(R.id.temai_pintuan_content);
        pintuan_postage = (TextView) findViewById(R.id.temai_pintuan_postage);
        pintuan_suffix = (TextView) findViewById(R.id.temai_pintuan_price_suffix);
        to_group_buy = (TextView) findViewById(R.id.temai_group_buy);
        pintuan_coupon = (TextView) findViewById(R.id.temai_pintuan_coupon);
        // Centers the children of the horizontal row vertically.
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public TextView getPintuan_icon() {
        return pintuan_icon;
    }

    public TextView getPintuan_content() {
        return pintuan_content;
    }

    public void setIconTxt(String iconText) {
        pintuan_icon.setText(iconText);
    }

    public void setGroupBuyBtn(String iconText) {
        to_group_buy.setText(iconText);
    }

    public void setGroupBuyVisable(int visible) {
        to_group_buy.setVisibility(visible);
    }

    /**
     * The text color is applied whichever background branch runs. A background image URL takes
     * precedence, and the border and background colors are read only when no image URL is given.
     */
    public void setIconStyle(final JPXianshiBean info){
        if(!TextUtils.isEmpty(info.getText_color())){
            pintuan_icon.setTextColor(SellUtils.getColorDecode(info.getText_color()));
        }
        if(!TextUtils.isEmpty(info.getBg_img())){
            GlideImageManager.getInstance().loadImageAsBitmap(AppContextHolder.getContext(), info.getBg_img(), (new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // setBackground exists only from API 16. On older releases the loaded
                        // bitmap is not applied, and the icon keeps its previous background.
                        if (Build.VERSION.SDK_INT >= 16) {
                            pintuan_icon.setBackground((new BitmapDrawable(getResources(), resource)));
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {

                    }
                }));
        }else{
            GradientDrawable drawable = new GradientDrawable();
            // color ends up holding the last decoded value: the background color if one is given,
            // otherwise the border color, otherwise 0, which is fully transparent.
            int color = 0;
            if (!TextUtils.isEmpty(info.getBorder_color())) {
                // The stroke width is the line_1px dimension read from resources.
                int strokeWidth = getResources().getDimensionPixelSize(R.dimen.line_1px);
                color = SellUtils.getColorDecode(info.getBorder_color());
                drawable.setStroke(strokeWidth, color);
            }
            if (!TextUtils.isEmpty(info.getBg_color())) {
                color = SellUtils.getColorDecode(info.getBg_color());
                drawable.setColor(color);
            }
            if (Build.VERSION.SDK_INT >= 16) {
                pintuan_icon.setBackground(drawable);
            } else {
                // Before API 16 only a flat color can be set, so the stroke is not drawn. If only
                // a border color is given, the whole icon is filled with that border color.
                pintuan_icon.setBackgroundColor(color);
            }
        }
    }

    /**
     * An empty price hides the price view. A non-empty price sets the text and shows the view.
     */
    public void setPriceTxt(String priceText) {
        if(TextUtils.isEmpty(priceText)){
            pintuan_price.setVisibility(View.GONE);
        }else{
            pintuan_price.setVisibility(View.VISIBLE);
            pintuan_price.setText(priceText);
        }
    }

    public void setContentTxt(String contentText) {
        pintuan_content.setText(contentText);
    }

    public void setPostageTxt(String postageText) {
        if (!TextUtils.isEmpty(postageText)) {
            pintuan_postage.setVisibility(View.VISIBLE);
            pintuan_postage.setText(postageText);
        } else {
            pintuan_postage.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike setPintuanSuffix, this also hides the suffix when the text is empty.
     */
    public void setPintuanSuffixVisb(String suffixText) {
        if (!TextUtils.isEmpty(suffixText)) {
            pintuan_suffix.setVisibility(View.VISIBLE);
            pintuan_suffix.setText(suffixText);
        } else {
            pintuan_suffix.setVisibility(View.GONE);
        }
    }

    public void setPintuanSuffix(String suffixText) {
        pintuan_suffix.setText(suffixText);
    }

    /**
     * Overload that takes a color string. An empty string leaves the current background unchanged
     * rather than clearing it.
     */
    public void setBackgroundColor(String color){
        if (!TextUtils.isEmpty(color)) {
            setBackgroundColor(SellUtils.getColorDecode(color));
        }
    }

    public void setIconData(JPXianshiBean data, String icon) {
        setIconTxt(data.getText());
        setIconStyle(data);
    }

    /**
     * Each optional part follows the same rule: non-empty text shows the view with that text, and
     * empty or null text hides it. For example, a bean with an empty icon_text hides the group-buy
     * button, while its cprice still shows the price.
     */
    public void setData(JPXianshiBean data) {
        String icon = data.getText();
        setIconData(data,icon);
        setPriceTxt(data.getCprice());
        setPintuanSuffixVisb(data.getBig_text());
        setContentTxt(data.getDescribe());
        setPostageTxt(data.getPostage_text());
        setBackgroundColor(data.getBlock_bg_color());
        if (!TextUtils.isEmpty(data.getIcon_text())) {
            setGroupBuyVisable(VISIBLE);
            setGroupBuyBtn(data.getIcon_text());
        } else {
            setGroupBuyVisable(GONE);
        }
        // The coupon bean itself may be null. Both a null bean and an empty coupon text hide the
        // coupon badge.
        if(data.getPtCouponIcon() != null && !TextUtils.isEmpty(data.getPtCouponIcon().getText())){
            pintuan_coupon.setVisibility(View.VISIBLE);
            pintuan_coupon.setText(data.getPtCouponIcon().getText());
        }else{
            pintuan_coupon.setVisibility(GONE);
        }
    }
}
