/*
 * Renders a block with a header row (main title, subtitle and an indicator image) above a row of
 * product cells, one per child bean. setData fills the header and makes it clickable only when the
 * block has a jump URL. It then rebuilds the row, sizing each cell and its square image from the
 * screen short side and adding its coupon label, title and price views. Header and cells share one
 * click listener: onClick tells them apart by view id, pulls the bean from a tag stored under that
 * same id, then jumps and logs analytics.
 */
package com.pelvolin.ui.goodslist.view.block;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.statist.StatistFacade;
import com.base.ib.statist.analytics.ZhugeManager;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.BlockOnePlusThreeBean;
import com.pelvolin.ui.goodslist.bean.BlockOnePlusThreeChildBean;
import com.pelvolin.ui.pintuan.view.IconTextView;
import com.pelvolin.ui.shoppingcart.bean.PriceStyleBean;
import com.pelvolin.ui.shoppingcart.price.PriceStyleViewFactory;

import java.util.List;

public class OnePlusThreeView extends FrameLayout implements View.OnClickListener{
    private RelativeLayout brandLayout;
    private TextView brandNameView, discountView;
    private LinearLayout itemContainer;
    private ImageView discountImage;

    public OnePlusThreeView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public OnePlusThreeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public OnePlusThreeView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflated without a parent, so the body's XML layout_ attributes are dropped and addView
        // gives it FrameLayout default params.
        View modelView = View.inflate(context, R.layout.block_oneplusthreeview_body, null);
        addView(modelView);
        brandLayout = (RelativeLayout) modelView.findViewById(R.id.block_oneplusthree_brand_rl);
        brandNameView = (TextView) modelView.findViewById(R.id.block_oneplusthree_brand_name_tv);
        discountView = (TextView) modelView.findViewById(R.id.block_oneplusthree_discount_tv);
        itemContainer = (LinearLayout) modelView.findViewById(R.id.block_oneplusthree_ll);
        discountImage = (ImageView) modelView.findViewById(R.id.block_oneplusthree_discount_iv);
    }

    public void setData(BlockOnePlusThreeBean threeBean) {
        List<BlockOnePlusThreeChildBean> list = threeBean.childList;

        brandNameView.setText(threeBean.main_title);
        discountView.setText(threeBean.sub_title);
        // Clearing both tag and listener on an empty URL keeps a rebound view from jumping with
        // the previous block's bean. The indicator image is shown only when the header is
        // clickable.
        if(TextUtils.isEmpty(threeBean.jump_url)){
            discountImage.setVisibility(GONE);
            brandLayout.setTag(R.id.block_oneplusthree_brand_rl, null);
            brandLayout.setOnClickListener(null);
        }else{
            brandLayout.setTag(R.id.block_oneplusthree_brand_rl, threeBean);
            brandLayout.setOnClickListener(this);
            discountImage.setVisibility(VISIBLE);
        }

        // Three cells plus 36dp span the short side; e.g. 1080px at 3x density gives (1080 - 108)
        // / 3.0 = 324px per cell.
        int itemWidth = (int) ((MiscUtils.getScreenShortSide() - MiscUtils.dpToPx(36)) / 3.0);
        itemContainer.removeAllViews();
        // One cell per child bean, with no cap at three; threeBean.childList must be non-null.
        for (int i = 0; i < list.size(); i++) {
            View itemView = View.inflate(getContext(), R.layout.block_oneplusthreeview_item, null);
            RelativeLayout itemLayout = (RelativeLayout) itemView.findViewById(R.id.block_oneplusthree_item_rl);
            // Added before reading the params, so the view inflated without a parent has
            // LinearLayout params to cast and edit.
            itemContainer.addView(itemView);
            LinearLayout.LayoutParams itemParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
            itemParams.width = itemWidth;
            // Only the second cell gets 8dp side margins, separating it from both neighbours; a
            // fourth or later cell gets none.
            if (i == 1) {
                itemParams.setMargins(MiscUtils.dpToPx(8), 0, MiscUtils.dpToPx(8), 0);
            }
            itemView.setLayoutParams(itemParams);

            ImageView image = (ImageView) itemView.findViewById(R.id.block_oneplusthree_item_iv);
            // Forces the image square at the cell width, whatever the item layout declares.
            ViewGroup.LayoutParams params = image.getLayoutParams();
            params.width = itemWidth;
            params.height = itemWidth;
            image.setLayoutParams(params);

            BlockOnePlusThreeChildBean childBean = list.get(i);
            GlideImageManager.getInstance().loadImageSized(getContext(), childBean.pic_url, 0, 0, image);

            IconTextView coupons = (IconTextView) itemView.findViewById(R.id.block_oneplusthree_item_itv_ticket);
            coupons.showIcon(childBean.coupon_text, childBean.coupon_text_color, childBean.coupon_border_color,
                    childBean.coupon_bg_color, childBean.coupon_font_size);

            TextView name = (TextView) itemView.findViewById(R.id.block_oneplusthree_item_tv_name);
            name.setText(childBean.title);

            LinearLayout priceContainer = (LinearLayout) itemView.findViewById(R.id.block_oneplusthree_item_price_ll);
            List<PriceStyleBean> prices = childBean.priceStyleBeanList;
            // Cleared on each bind; a null price list leaves it empty.
            priceContainer.removeAllViews();
            if(prices != null){
                for (int j = 0; j < prices.size(); j++) {
                    priceContainer.addView(PriceStyleViewFactory.createPriceView(getContext(), prices.get(j)));
                }
            }

            // The tag key equals the view's id, so onClick can fetch the bean after dispatching on
            // that id. Every cell shares this id, and the tag tells them apart.
            itemLayout.setTag(R.id.block_oneplusthree_item_rl, childBean);
            itemLayout.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from views with any other id are ignored.
        switch (v.getId()){
            case R.id.block_oneplusthree_brand_rl:
                onBrandClick(v);
                break;
            case R.id.block_oneplusthree_item_rl:
                onItemClick(v);
                break;
        }
    }

    private void onBrandClick(View v) {
        BlockOnePlusThreeBean threeBean = (BlockOnePlusThreeBean) v.getTag(R.id.block_oneplusthree_brand_rl);
        if(null != threeBean){
            // Both handlers jump first and then send the two analytics events, using the stat
            // fields of the tagged bean.
            Controller.handleJumpUrl(threeBean.jump_url);
            StatistFacade.logTimedEventWithTag(threeBean.activityname, threeBean.server_jsonstr, threeBean.x_record);
            ZhugeManager.trackEventWithJson(threeBean.zg_event, threeBean.zg_json);
        }
    }

    private void onItemClick(View v) {
        BlockOnePlusThreeChildBean threeBean = (BlockOnePlusThreeChildBean) v.getTag(R.id.block_oneplusthree_item_rl);
        if(null != threeBean){
            Controller.handleJumpUrl(threeBean.jump_url);
            StatistFacade.logTimedEventWithTag(threeBean.activityname, threeBean.server_jsonstr, threeBean.x_record);
            ZhugeManager.trackEventWithJson(threeBean.zg_event, threeBean.zg_json);
        }
    }
}
