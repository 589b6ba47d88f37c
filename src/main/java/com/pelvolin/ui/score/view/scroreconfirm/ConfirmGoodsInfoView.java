/*
 * Fills the goods and totals block of the score exchange confirmation. setData rebuilds one
 * ScoreGoodsItemView row for each goods entry of the first shop in bean.getInfo(), then writes the
 * points, order fee and real price texts. A null bean leaves the view unchanged.
 */
package com.pelvolin.ui.score.view.scroreconfirm;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.orderpay.bean.JPShopGoods;
import com.pelvolin.ui.orderpay.bean.JPShopInfo;
import com.pelvolin.ui.score.bean.ScoreExchangeConfirmBean;

import java.util.List;

public class ConfirmGoodsInfoView extends FrameLayout implements View.OnClickListener {

    private LinearLayout goodsLayout;
    private TextView tvScore, tvOrderFree, tvRealOrice;

    public ConfirmGoodsInfoView(Context context) {
        super(context);
        init();
    }

    public ConfirmGoodsInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ConfirmGoodsInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        View view = View.inflate(getContext(), R.layout.sell_confirm_goods_info, null);
        addView(view);
        goodsLayout = (LinearLayout) findViewById(R.id.confrim_goods_layout);

        tvScore = (TextView) findViewById(R.id.tv_score);
        tvOrderFree = (TextView) findViewById(R.id.tv_orderfree);
        tvRealOrice = (TextView) findViewById(R.id.tv_real_price);

    }


    public void setData(ScoreExchangeConfirmBean bean) {

        if (bean != null) {
            List<JPShopInfo> bodyList = bean.getInfo();
            if (bodyList != null && !bodyList.isEmpty()) {
                // Old rows are cleared only when new shop data exists, so repeated setData calls
                // do not stack rows. An empty or null list leaves the previous rows in place.
                goodsLayout.removeAllViews();
                // Only the first shop is shown, and any later entries in the list are ignored.
                JPShopInfo info = bodyList.get(0);
                if(info != null){
                    int size = info.getGoods().size();
                    for (int i = 0; i < size; i++) {
                        ScoreGoodsItemView goodsItemView = new ScoreGoodsItemView(getContext());
                        goodsItemView.setInfo((JPShopGoods) info.getGoods().get(i));
                        goodsLayout.addView(goodsItemView);
                    }
                }

            }


            // The totals are set even when there are no goods rows, because they sit outside the
            // list check.
            tvScore.setText(bean.getPoints());
            tvOrderFree.setText(bean.getOrder_free());
            // The real price is parsed as HTML, so any markup in the string is rendered as styled
            // text rather than shown literally.
            tvRealOrice.setText(Html.fromHtml(bean.getReal_price()));

        }

    }


    @Override
    public void onClick(View v) {
    }


}
