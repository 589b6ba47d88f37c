/*
 * Shows a brand block with an optional icon, a title, tip text, a row of sub-goods thumbnails, and
 * a shop button. setData stores the bean and rebuilds the thumbnails. The brand area and the shop
 * button share one click path that logs analytics and opens the brand's jump URL. Each thumbnail
 * carries its BrandSubGoodsBean as a keyed tag, which a separate listener reads to log and
 * navigate for that item.
 */
package com.pelvolin.ui.pintuan.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.statist.StatistFacade;
import com.pelvolin.ui.R;
import com.pelvolin.ui.pintuan.bean.BrandGoodsInfoBean;
import com.pelvolin.ui.pintuan.bean.BrandSubGoodsBean;

public class BrandInfoView extends RelativeLayout implements View.OnClickListener {

    private IconTextView iconView;
    private TextView titleView;
    private TextView infoView;
    private LinearLayout subGoodsContainer;
    private TextView shopButton;
    private View divider;
    private LinearLayout areaLayout;

    public BrandInfoView(Context context) {
        super(context);
        initView();
    }

    public BrandInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BrandInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.goodsdetail_brandinfo_layout, this);

        divider = findViewById(R.id.brand_info_line);
        areaLayout = (LinearLayout) findViewById(R.id.brand_info_area);
        iconView = (IconTextView) findViewById(R.id.brand_info_icon);
        titleView = (TextView) findViewById(R.id.brand_info_title);
        infoView = (TextView) findViewById(R.id.brand_info_text);
        subGoodsContainer = (LinearLayout) findViewById(R.id.brand_info_container);
        shopButton = (TextView) findViewById(R.id.brand_info_shopbtn);


        areaLayout.setOnClickListener(this);
        shopButton.setOnClickListener(this);
    }

    public void setLineVisibility(int visibility) {
        this.divider.setVisibility(visibility);
    }

    public void setData(BrandGoodsInfoBean info) {
        this.brandInfo = info;

        // The icon shows only when getIcon is non-null and its text is non-empty; otherwise it is
        // hidden.
        if (info.getIcon() != null && !TextUtils.isEmpty(info.getIcon().getText())) {
            iconView.setVisibility(VISIBLE);
            iconView.setData(info.getIcon());
        } else {
            iconView.setVisibility(GONE);
        }

        titleView.setText(info.getTitle());
        infoView.setText(info.getInfo_tips());

        // Old thumbnails are removed first, so calling setData again shows only the new sub-goods
        // and does not stack them.
        subGoodsContainer.removeAllViews();
        if(info.getSub_goods() != null && info.getSub_goods().size() > 0){
            for(int i=0; i<info.getSub_goods().size(); i++){
                BrandSubGoodsBean subGoodsBean = info.getSub_goods().get(i);
                View view = LayoutInflater.from(getContext()).inflate(R.layout.goodsdetail_brandinfo_subgoods_layout, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.sub_goods_item);
                // The bean is stored under the image's own id as a keyed tag, so
                // subGoodsClickListener can read it back.
                imageView.setTag(R.id.sub_goods_item, subGoodsBean);
                imageView.setOnClickListener(subGoodsClickListener);
                GlideImageManager.getInstance().loadImage(getContext(), subGoodsBean.getPic(), 16, imageView);
                subGoodsContainer.addView(view);
            }
        }
    }

    /**
     * Null until setData runs; onClick checks it, so clicks before any data arrives do nothing.
     */
    private BrandGoodsInfoBean brandInfo;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.brand_info_area:
            case R.id.brand_info_shopbtn:
                if(brandInfo != null){
                    // The brand click is logged even when jump_url is empty; navigation happens
                    // only for a non-empty URL.
                    StatistFacade.logEventWithLabel(brandInfo.getBi_activityname(), brandInfo.getBi_params());
                    if (!TextUtils.isEmpty(brandInfo.getJump_url())) {
                        Controller.start(brandInfo.getJump_url());
                    }
                }
                break;
        }
    }


    private OnClickListener subGoodsClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            BrandSubGoodsBean subGoodsBean = (BrandSubGoodsBean) v.getTag(R.id.sub_goods_item);
            // Unlike the brand click, a thumbnail logs analytics only when its URL is non-empty,
            // so a thumbnail without a URL neither logs nor navigates.
            if (subGoodsBean != null && !TextUtils.isEmpty(subGoodsBean.getJump_url())) {
                StatistFacade.logEventWithLabel(subGoodsBean.getBi_activityname(), subGoodsBean.getBi_params());
                Controller.start(subGoodsBean.getJump_url());
            }
        }
    };
}
