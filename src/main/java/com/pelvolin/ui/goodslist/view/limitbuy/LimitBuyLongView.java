/*
 * Builds one row of the limited-purchase list from an inflated layout and fills it from a
 * LimitGoodsBean in bind. Status 1, 2 or 3 sets the button text, colours and background, the hint
 * colour and the sold-out label. The type argument chooses between the app-colour scheme (type 0)
 * and an orange scheme, and decides whether LimitBuyInfoView shows its progress bar. The bean is
 * stored as a tag on the picture and info views so the listeners given to setPicClick and
 * setItemClick can read it.
 */
package com.pelvolin.ui.goodslist.view.limitbuy;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.favor.manager.FavorUtil;
import com.pelvolin.ui.goodslist.bean.LimitGoodsBean;

/**
 *  限购长列表模板
 */
public class LimitBuyLongView extends RelativeLayout implements LimitBuyItemView {

    private ImageView picView;
    private TextView buyButton;
    private TextView overView;
    private TextView hintView;

    private View bottomLine;
    private LimitBuyInfoView infoView;
    private ImageView cornerView;

    public LimitBuyLongView(Context context) {
        super(context);
        initViews();
    }

    public LimitBuyLongView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LimitBuyLongView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The limit_buy_long_view layout must contain every id looked up here, or the fields stay
     * null.
     */
    private void initViews(){

        setBackgroundColor(Color.WHITE);

        inflate(getContext(), R.layout.limit_buy_long_view,this);

        picView = (ImageView) findViewById(R.id.limit_buy_pic);
        hintView = (TextView) findViewById(R.id.hintTv);
        overView = (TextView) findViewById(R.id.limit_buy_over);
        buyButton = (TextView) findViewById(R.id.limit_buy_button);

        bottomLine = findViewById(R.id.limit_buy_bottom_line);  // 底部线

        infoView = (LimitBuyInfoView) findViewById(R.id.limit_buy_info);

        cornerView = (ImageView) findViewById(R.id.corner_img);
    }

    /**
     * Both arguments are resource ids, a colour and a drawable, not resolved values.
     */
    private void setButton(String text,int color_id,int bg_id){
        buyButton.setTextColor(getResources().getColor(color_id));
        buyButton.setBackgroundResource(bg_id);
        buyButton.setText(text);

    }

    /**
     * Empty or null text hides the hint with GONE, so it takes no layout space.
     */
    private void setHint(String text,int color_id){
        hintView.setTextColor(getResources().getColor(color_id));

        if (TextUtils.isEmpty(text)){
            hintView.setVisibility(GONE);
        }else {
            hintView.setVisibility(VISIBLE);
            hintView.setText(text);
        }


    }

    @Override
    public void setPicClick(OnClickListener l) {
        picView.setOnClickListener(l);
    }

    @Override
    public void setItemClick(OnClickListener l){
        infoView.setOnClickListener(l);
    }

    /**
     * A null bean changes nothing, so the row keeps whatever it showed before.
     */
    @Override
    public void bind(final LimitGoodsBean limit_goods, int type) {

        if (limit_goods != null){

            GlideImageManager.getInstance().loadImage(getContext(), limit_goods.getPicUrl(), 20, picView);

            if (TextUtils.isEmpty(limit_goods.getCorner())){
                cornerView.setVisibility(View.GONE);
            }else {
                cornerView.setVisibility(View.VISIBLE);
                GlideImageManager.getInstance().loadImage(getContext(),limit_goods.getCorner(),3,cornerView);
            }

            if (limit_goods.getStatus() == 2){
            }


            switch (limit_goods.getStatus()){

                // Not started yet. If the goods are already in favourites, the button shows an
                // outlined "已设提醒"; otherwise it shows a filled green "提醒我".
                case 1:

                    setHint(limit_goods.getPerson_stock_text(),R.color.common_green_s);
                    if (FavorUtil.isGoodsFavor(getContext(), limit_goods.getGoods_code())) {
                        setButton("已设提醒",R.color.common_green_s,R.drawable.retange_stoke_green);
                    } else {
                        setButton("提醒我", R.color.white, R.drawable.common_green_2radius);
                    }


                    overView.setVisibility(GONE);

                    break;
                // On sale: the button text comes from the bean, with a filled background chosen by
                // type.
                case 2:

                    setHint(limit_goods.getPerson_stock_text(),type == 0 ? R.color.common_app : R.color.c_FF7700);

                    setButton(limit_goods.getMkt_text(),R.color.white,type == 0 ? R.drawable.common_app_2radius_normal : R.drawable.common_yellow_2radius);
                    overView.setVisibility(GONE);
                    break;

                // Ended: an outlined button; the sold-out label shows the status text only when
                // the rate is 0.
                case 3:

                    setHint(limit_goods.getPerson_stock_text(),type == 0 ? R.color.common_app : R.color.c_FF7700);

                    setButton(limit_goods.getMkt_text(),type == 0 ? R.color.common_app : R.color.c_FF7700,type == 0 ? R.drawable.circle_retange_stoke_464e : R.drawable.circle_retange_stoke_yellow);
                    if (limit_goods.getRate() == 0){
                        overView.setText(limit_goods.getStatus_text());
                        overView.setVisibility(VISIBLE);
                    }else {
                        overView.setVisibility(GONE);
                    }

                    break;
            }

            // Click listeners read the bean back from these tags under R.id.limit_goods.
            picView.setTag(R.id.limit_goods, limit_goods);
            infoView.setTag(R.id.limit_goods, limit_goods);


            // Missing progress info gives an empty icon, 0 percent and empty text. The bar shows
            // only for type 0. For type 1 the hint is "限量N件", or empty when pa_number is 0. For
            // other types it is the rate text, except empty for status 3. The price is red for
            // type 0 and orange otherwise.
            infoView.setData(limit_goods.title_long,limit_goods.getDesc(),
                    limit_goods.getProgress_info() == null ? "" : limit_goods.getProgress_info().getImg(),limit_goods.getCprice(),
                    limit_goods.getOprice(),limit_goods.getStatus(),
                    limit_goods.getProgress_info() == null ? 0 : limit_goods.getProgress_info().getPercent(),
                    limit_goods.getProgress_info() == null ? "" : limit_goods.getProgress_info().getTxt(),type == 0,type == 1 ? (limit_goods.pa_number == 0
                    ? "" : String.format("限量%s件",limit_goods.pa_number)) : (limit_goods.getStatus() == 3 ? "" :
                    limit_goods.getRate_pre_text()),
                    type == 0 ? 0xffff464e : getResources().getColor(R.color.c_FF7700));


        }
    }

    @Override
    public void setBottomLineVisible(boolean isVisible){
        if (isVisible){
            bottomLine.setVisibility(View.VISIBLE);
        }else {
            bottomLine.setVisibility(View.GONE);
        }
    }

}
