/*
 * Renders one goods row of the score exchange list: image, title, optional spec labels, value and
 * quantity. init builds the child views, and setInfo fills them from a JPShopGoods. setInfo always
 * hides the plain count view and shows the score layout, and both text lines go through
 * setTextView, which hides a line whose source value is empty.
 */
package com.pelvolin.ui.score.view.scroreconfirm;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.orderpay.bean.JPShopGoods;
import com.pelvolin.ui.orderpay.view.GoodLablesView;

import java.util.ArrayList;
import java.util.List;

public class ScoreGoodsItemView extends FrameLayout implements View.OnClickListener{

    private ImageView goodsImg;
    private TextView goodsTitle;
    private GoodLablesView lables;
    private TextView goodsNum;
    private RelativeLayout goodsLayout;
    //积分
    private TextView scorePrice;
    private TextView scoreNum;
    public ScoreGoodsItemView(Context context) {
        super(context);
        init();
    }

    public ScoreGoodsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScoreGoodsItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init(){
        View  view   = View.inflate(getContext(), R.layout.sell_new_order_confirm_item_goods,null);
        addView(view);
        goodsImg = (ImageView)findViewById(R.id.orderconfirm_list_goods_img);
        goodsTitle = (TextView) findViewById(R.id.orderconfirm_list_goods_title);
        lables = (GoodLablesView) findViewById(R.id.jp_order_detail_lables);
        goodsNum    = (TextView) findViewById(R.id.orderconfirm_goods_num);
        goodsLayout = (RelativeLayout) findViewById(R.id.rl_score_goods_layout);
        scorePrice  = (TextView) findViewById(R.id.score_goods_price);
        scoreNum = (TextView) findViewById(R.id.score_goods_num);
    }

    public void setInfo(JPShopGoods info){
        // Loads the goods image into goodsImg through the shared Glide manager.
        GlideImageManager.getInstance().loadImage(getContext(),info.getImages(),0,goodsImg);
        goodsTitle.setText(info.getTitle());
        String labels[] = getLableTextArr(info);
        // Labels are shown only when at least one exists. Otherwise their visibility stays as the
        // layout defines it.
        if (labels.length != 0) {
            lables.setVisibility(VISIBLE);
            lables.setLables(1, labels, null, "  ");
            lables.setTextSize(14);
            lables.setLableColor(getContext().getResources().getColor(R.color.common_grey), 0);
        }


        // This row uses the score layout in place of the generic count text.
        goodsNum.setVisibility(GONE);
        goodsLayout.setVisibility(VISIBLE);
        // The check uses the bare price, but the shown text carries the prefix. For example,
        // cprice "99" shows "价值：¥99", and an empty or null cprice hides the line.
        setTextView(scorePrice, info.getCprice(), "价值：¥" + info.getCprice());
        // The shown text is "x" followed by the number. For example, num 2 displays "x2".
        setTextView(scoreNum,String.valueOf(info.getNum()),"x" + info.getNum());

    }



    /**
     * Collects av_fvalue and then av_zvalue, skipping null or empty ones, so the result holds zero
     * to two labels. For example, "Red" and "" give ["Red"].
     */
    private String[] getLableTextArr(JPShopGoods bean){
        List<String> list = new ArrayList<String>();
        if(!TextUtils.isEmpty(bean.getAv_fvalue())){
            list.add(bean.getAv_fvalue());
        }
        if(!TextUtils.isEmpty(bean.getAv_zvalue())){
            list.add(bean.getAv_zvalue());
        }

        String[] labels = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            labels[i] = list.get(i);
        }
        return labels;
    }

    /**
     * Tests value but displays str, so the visible text can add a prefix while emptiness is judged
     * on the raw value. An empty value hides the view rather than showing a bare prefix.
     */
    private void setTextView(TextView textView, String value, String str) {
        if (!TextUtils.isEmpty(value)) {
            textView.setVisibility(VISIBLE);
            textView.setText(str);
        } else {
            textView.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
