/*
 * Renders a titled vertical list of goods cards, each with a picture, title, tag, current and
 * original prices and a button label. setData rebuilds the list from JPGoodsBean items, and each
 * card carries its bean as a tag. A shared click listener reads that tag back to log analytics and
 * open the goods url. reportServerJson separately joins the items' server json strings into one
 * raw analytics event.
 */
package com.pelvolin.ui.pintuan.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.widget.Space;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.statist.StatistFacade;
import com.base.ib.statist.analytics.ZhugeManager;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.favor.view.PriceTextView;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;

import java.util.List;

public class TwoTuanView extends LinearLayout {

    private TextView titleView;

    private LinearLayout container;

    public TwoTuanView(Context context) {
        super(context);
        initViews();
    }

    public TwoTuanView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TwoTuanView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.ptdetail_2tuan_layout, this);
        titleView = (TextView) findViewById(R.id.jp_blocks_header_title);
        container = (LinearLayout) findViewById(R.id.container);
    }

    /**
     * blocks must be non-null. A 10dp Space goes only between cards, so three items produce card,
     * space, card, space, card.
     */
    public void setData(String title, List<JPGoodsBean> blocks) {
        titleView.setText(title);
        container.removeAllViews();
        for (int i = 0; i < blocks.size(); i++) {
            addItemView(blocks.get(i));
            if (i != blocks.size() - 1) {
                Space space = new Space(getContext());
                space.setMinimumHeight(MiscUtils.dpToPx(10.0F));
                container.addView(space);
            }
        }
    }

    private void addItemView(JPGoodsBean item) {
        // Each card is inflated without a parent and added to the container at the end of
        // addItemView.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ptdetail_2tuan_item, null);
        view.setOnClickListener(itemClickListener);
        // The bean is stored as the card's plain tag, which itemClickListener reads back on tap.
        view.setTag(item);

        ImageView goodsImage = (ImageView) view.findViewById(R.id.goods_image);
        GlideImageManager.getInstance().loadImage(getContext(), item.getPic_url(), 0, goodsImage);

        TextView goodsTitle = (TextView) view.findViewById(R.id.goods_title);
        goodsTitle.setText(item.getTitle());

        IconTextView goodsTag = (IconTextView) view.findViewById(R.id.goods_tag);
        goodsTag.setInnerPadding(MiscUtils.dpToPx(2.0F), MiscUtils.dpToPx(1.0F));
        // Shows the bean's tuan_max value as a tag with white and light-red colours.
        goodsTag.showIcon(item.getTuan_max(), "#ffffff", "", "#ffbbbb");

        PriceTextView goodsCPrice = (PriceTextView) view.findViewById(R.id.goods_cprice);
        goodsCPrice.setText(item.getCprice());

        TextView goodsOPrice = (TextView) view.findViewById(R.id.goods_oprice);
        goodsOPrice.setText("¥" + item.getOprice());
        // setFlags replaces all paint flags with strike-through alone, so anti-aliasing is
        // switched back on by the next line.
        goodsOPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        goodsOPrice.getPaint().setAntiAlias(true);

        TextView goodsBtn = (TextView) view.findViewById(R.id.goods_btn);
        // An empty quick-button text leaves the label from the layout.
        if(!TextUtils.isEmpty(item.getQuick_btn_txt())) {
            goodsBtn.setText(item.getQuick_btn_txt());
        }

        container.addView(view);
    }

    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            JPGoodsBean item = (JPGoodsBean) v.getTag();
            // Items without a goods jump url do nothing when tapped, with no logging either.
            if (item != null && !TextUtils.isEmpty(item.getGoods_jump_url())) {
                StatistFacade.logTimedEventWithTag(item.activityname, item.server_jsonstr, "");
                ZhugeManager.trackEventWithJson(item.zg_event,item.zg_json);
                Controller.openGoodsUrl(item.getGoods_jump_url());
            }
        }
    };

    /**
     * Only non-null beans with a non-empty server json string contribute, each followed by a
     * comma. A null or empty list, or one where no bean qualifies, logs nothing.
     */
    public void reportServerJson(List<JPGoodsBean> tuan_items) {
        StringBuilder rawEvent = new StringBuilder();
        if (!MiscUtils.isEmpty(tuan_items)) {
            for (JPGoodsBean bean : tuan_items) {
                if (bean != null && !TextUtils.isEmpty(bean.getServer_jsonstr())) {
                    rawEvent.append(bean.getServer_jsonstr() + ",");
                }
            }
        }

        if (TextUtils.isEmpty(rawEvent)) {
            return;
        }

        String temp = "";
        if (rawEvent.length() > 0) {
            // Drops the trailing comma: the parts "a" and "b" build "a,b," and are logged as
            // "a,b".
            temp = rawEvent.toString().substring(0, rawEvent.length() - 1);
        }
        if (!TextUtils.isEmpty(temp)) {
            StatistFacade.logRawEvent("", temp);
        }
    }
}
