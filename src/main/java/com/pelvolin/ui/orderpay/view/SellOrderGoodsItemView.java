/*
 * Shows one goods row on the order confirmation screen: image, title with tags, attribute labels,
 * quantity and a list of price views built from the goods' price styles. setInfo fills the row and
 * can be called again, since the price list is cleared first. A leave-message toggle flips an
 * arrow and reports the new visibility to a listener. Registering that listener is also what makes
 * the toggle visible.
 */
package com.pelvolin.ui.orderpay.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.order.view.GoodsTitleWithTagsView;
import com.pelvolin.ui.orderpay.bean.JPShopGoods;
import com.pelvolin.ui.shoppingcart.bean.PriceStyleBean;
import com.pelvolin.ui.shoppingcart.price.PriceStyleViewFactory;

import java.util.ArrayList;
import java.util.List;

public class SellOrderGoodsItemView extends FrameLayout implements View.OnClickListener {

    private ImageView goodsImg;
    private GoodsTitleWithTagsView goodsTitle;
    private TextView goodsNum;

    private GoodLablesView lables;
    private TextView openLeaveMessage;
    private boolean leaveMessageVisible;

    private LinearLayout priceList;

    public SellOrderGoodsItemView(Context context) {
        super(context);
        init();
    }

    public SellOrderGoodsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SellOrderGoodsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        // The layout is inflated with no parent, so its root layout params are not applied and
        // addView supplies default ones.
        addView(View.inflate(getContext(), R.layout.sell_new_order_confirm_item_goods, null));
        goodsImg = (ImageView) findViewById(R.id.orderconfirm_list_goods_img);
        goodsTitle = (GoodsTitleWithTagsView) findViewById(R.id.orderconfirm_list_goods_title);
        lables = (GoodLablesView) findViewById(R.id.jp_order_detail_lables);
        goodsNum = (TextView) findViewById(R.id.orderconfirm_goods_num);
        openLeaveMessage = (TextView) findViewById(R.id.openLeaveMessage);
        priceList = (LinearLayout) findViewById(R.id.priceList);

        openLeaveMessage.setOnClickListener(this);
    }

    public void setInfo(JPShopGoods bean) {
        GlideImageManager.getInstance().loadImage(getContext(), bean.getImages(), 0, goodsImg);

        String[] lableTextArr = getLableTextArr(bean);
        // When both values are empty, the labels view is hidden.
        if (lableTextArr.length != 0) {
            lables.setVisibility(View.VISIBLE);
            lables.setLables(1, lableTextArr, null, "  ");
            lables.setTextSize(12);
            lables.setLableColor(getContext().getResources().getColor(R.color.common_grey_bb), 0);
        } else {
            lables.setVisibility(View.GONE);
        }

        // The quantity is shown with an x prefix whenever its string form is non-empty; for
        // example, 3 gives x3.
        setTextView(goodsNum, String.valueOf(bean.getNum()), "x" + bean.getNum());
        goodsTitle.setData(bean.getGoodsTags(),bean.getTitle());
        // Old price views are removed first so repeated setInfo calls don't stack them; nothing is
        // added when priceList is empty.
        priceList.removeAllViews();
        if (!MiscUtils.isEmpty(bean.priceList)){
            for (PriceStyleBean item : bean.priceList){
                priceList.addView(PriceStyleViewFactory.createPriceView(getContext(),item));
            }
        }

    }

    /**
     * 获取当前商品的属性列表
     */
    private String[] getLableTextArr(JPShopGoods bean) {
        // Collects the two attribute values in order and skips empty ones, so the array has 0, 1
        // or 2 entries.
        List<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(bean.getAv_zvalue())) {
            list.add(bean.getAv_zvalue());
        }
        if (!TextUtils.isEmpty(bean.getAv_fvalue())) {
            list.add(bean.getAv_fvalue());
        }

        String[] lableArr = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            lableArr[i] = list.get(i);
        }
        return lableArr;
    }

    private void setTextView(TextView textView, String params, String content) {
        // Shows textView with content only when params is non-empty; otherwise the view is hidden.
        if (!TextUtils.isEmpty(params)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(content);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.openLeaveMessage) {
            StatistFacade.logEventWithLabel("click_temai_pay_message","");
            // The arrow shows the state after the tap: it points up when the message area is about
            // to open and down when it is about to close.
            if (leaveMessageVisible) {
                openLeaveMessage.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.open_leave_message_arrow_down, 0);
            } else {
                openLeaveMessage.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.open_leave_message_arrow_up, 0);
            }
            leaveMessageVisible = !leaveMessageVisible;
            if (onLeaveMessageViewVisiblityListener != null) {
                // The listener receives View.VISIBLE or View.GONE; with no listener set, only the
                // arrow and the flag change.
                onLeaveMessageViewVisiblityListener.onVisiblity(leaveMessageVisible ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void setOnLeaveMessageViewVisiblityListener(OnLeaveMessageViewVisiblityListener onLeaveMessageViewVisiblityListener) {
        openLeaveMessage.setVisibility(View.VISIBLE);
        this.onLeaveMessageViewVisiblityListener = onLeaveMessageViewVisiblityListener;
    }

    private OnLeaveMessageViewVisiblityListener onLeaveMessageViewVisiblityListener;

    /**
     * Callback through which the owner shows or hides the leave-message area.
     */
    public interface OnLeaveMessageViewVisiblityListener {
        void onVisiblity(int visiblity);
    }
}
