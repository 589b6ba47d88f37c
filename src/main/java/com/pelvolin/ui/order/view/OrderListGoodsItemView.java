/*
 * Renders one goods row on order screens and binds it from one of three sources: an order-detail
 * goods bean with a presenter, an order-list goods bean, or a raw JSON object. Only the first
 * overload wires clicks, and only when its presenter is non-null. Taps on the row, image or title
 * then reach onClick, which opens the goods jump URL or hands the bean to the presenter. Buttons
 * in the embedded HorizontalButtonGroup reach mClick, which routes by the button's operation code.
 * Both click paths use the mBean and mActivityPresenter stored by that overload.
 */
package com.pelvolin.ui.order.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.order.bean.NewOrderDetailBean;
import com.pelvolin.ui.order.bean.NewOrderItemBean;
import com.pelvolin.ui.order.manager.OrderDetailActivityPresenter;
import com.pelvolin.ui.pintuan.view.IconTextView;

import org.json.JSONObject;

/**
 * 订单列表页商品信息
 */
public class OrderListGoodsItemView extends FrameLayout implements View.OnClickListener {
    public TextView goods_price;
    public TextView goods_num;
    public ImageView imageView;
    public IconTextView sevenFlagTextView;
    public TextView jp_shoppingbag_lables;
    public GoodsTitleWithTagsView order_list_goods_title;
    private TextView goodsTimeoutTips;
    private HorizontalButtonGroup mButtonGroup;
    private OrderDetailActivityPresenter mActivityPresenter;
    private NewOrderDetailBean.GoodsBean mBean;
    private TextView tipsTv;
    private ImageView deliverGoodsAbnormalIv;

    /**
     * Shared by every button in mButtonGroup; HorizontalButtonGroup puts each button's OperateBean
     * in its tag.
     */
    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NewOrderDetailBean.OperateBean operateBean = (NewOrderDetailBean.OperateBean) v.getTag();
            if (operateBean == null) {
                return;
            }
            // All four refund codes go to customer service, and any code not named here is
            // ignored; getBtn() must be non-null because equals is called on it.
            if (operateBean.getBtn().equals("refundBeforeDelivery") ||
                    operateBean.getBtn().equals("refunded") ||
                    operateBean.getBtn().equals("refundAfterDelivery")||
                    operateBean.getBtn().equals("refundH5")) {
                mActivityPresenter.clickCustomerService(operateBean, mBean);
            } else if (operateBean.getBtn().equals("reissueOrder")) {
                // Passes the current goods bean's reissue order list, so mBean must carry a
                // reissue order whenever this code appears.
                mActivityPresenter.clickCheckOrderButton(mBean.getReissueOrder().getList());
            } else if (operateBean.getBtn().equals("goPay")) {
                mActivityPresenter.clickGoPay(operateBean.getJumpUrl());
            }
        }
    };

    public OrderListGoodsItemView(Context context) {
        super(context);
        init();
    }

    public OrderListGoodsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderListGoodsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addView(View.inflate(getContext(), R.layout.sell_order_list_goods_item, null));

        order_list_goods_title = (GoodsTitleWithTagsView) findViewById(R.id.order_list_goods_title);
        goods_price = (TextView) findViewById(R.id.goods_price);
        goods_num = (TextView) findViewById(R.id.goods_num);
        jp_shoppingbag_lables = (TextView) findViewById(R.id.jp_shoppingbag_lables);
        imageView = (ImageView) findViewById(R.id.order_list_goods_img);
        sevenFlagTextView = (IconTextView) findViewById(R.id.sevenFlagTextView);
        goodsTimeoutTips = (TextView) findViewById(R.id.goods_timeout_tips);
        mButtonGroup = (HorizontalButtonGroup) findViewById(R.id.button_group);
        tipsTv = (TextView) findViewById(R.id.tipsTv);

        deliverGoodsAbnormalIv = (ImageView) findViewById(R.id.deliverGoodsAbnormalIv);
    }

    /**
     * goodsTimeoutTips is not touched here, so it keeps whatever text an earlier bind gave it.
     */
    public void setDataInfo(Activity activity, NewOrderDetailBean.GoodsBean bean, OrderDetailActivityPresenter presenter) {
        mBean = bean;
        mActivityPresenter = presenter;
        goods_price.setText("¥" + bean.getCprice());
        goods_num.setText("×" + bean.getNum());
        jp_shoppingbag_lables.setText(getLableTextArrs(bean.getAv_zvalue(), bean.getAv_fvalue()));
        GlideImageManager.getInstance().loadImage(activity, bean.getImages(), 0, imageView);

        // With a null presenter the row, image, title and buttons get no listeners, and the button
        // group keeps its previous content and visibility.
        if (presenter != null) {
            imageView.setOnClickListener(this);
            order_list_goods_title.setOnClickListener(this);
            setClickable(true);
            setOnClickListener(this);
            // The listener must be set before setData, because HorizontalButtonGroup hands the
            // listener to each button as it builds it.
            mButtonGroup.setOnButtonClickListener(mClick);
            mButtonGroup.setData(bean.getOperate());
        }
        if (bean.getIsSupport7DayRefund() == 1) {//是否支持7天退货
            sevenFlagTextView.setVisibility(VISIBLE);
            // A fixed badge: white text, no border colour and a red background, in showIcon's
            // name, text, border and background order.
            sevenFlagTextView.showIcon("7天退货", "#ffffff", "", "#ff464e");
        } else {
            sevenFlagTextView.setVisibility(GONE);
        }

        //优惠标签图片和商品标题
        order_list_goods_title.setData(bean.getGoodsTags(), bean.getTitle());

        // The tip label and the abnormal-delivery icon are shown only when their fields are
        // non-empty, and hidden otherwise.
        if (!TextUtils.isEmpty(bean.imagesTips)) {
            tipsTv.setVisibility(View.VISIBLE);
            tipsTv.setText(bean.imagesTips);
        } else {
            tipsTv.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(bean.expressIcon)) {
            deliverGoodsAbnormalIv.setVisibility(View.VISIBLE);
            GlideImageManager.getInstance().loadImage(activity, bean.expressIcon,
                    3, deliverGoodsAbnormalIv);
        } else {
            deliverGoodsAbnormalIv.setVisibility(View.GONE);
        }
    }

    /**
     * List overload: it sets no listeners and leaves mBean and mActivityPresenter untouched. It
     * also leaves tipsTv, the abnormal-delivery icon and the button group as they were.
     */
    public void setDataInfo(Activity activity, NewOrderItemBean.GoodsBean bean) {
        goods_price.setText("¥" + bean.getCprice());
        goods_num.setText("×" + bean.getNum());
        goodsTimeoutTips.setText(bean.getTips());
        jp_shoppingbag_lables.setText(getLableTextArrs(bean.getAv_zvalue(), bean.getAv_fvalue()));
        GlideImageManager.getInstance().loadImage(activity, bean.getImages(), 0, imageView);
        if (bean.getIsSupport7DayRefund() == 1) {//是否支持7天退货
            sevenFlagTextView.setVisibility(VISIBLE);
            sevenFlagTextView.showIcon("7天退货", "#ffffff", "", "#ff464e");
        } else {
            sevenFlagTextView.setVisibility(GONE);
        }
        //优惠标签图片和商品标题
        order_list_goods_title.setData(bean.getGoodsTags(), bean.getTitle());
    }

    /**
     * JSON overload: the title is set as plain text, so no tag badges appear. optString returns an
     * empty string for a missing key, which shows as a bare "¥" or "×".
     */
    public void setDataInfo(Activity activity, JSONObject bean) {
        order_list_goods_title.setText(bean.optString("title"));
        goods_price.setText("¥" + bean.optString("cprice"));
        goods_num.setText("×" + bean.optString("num"));
        jp_shoppingbag_lables.setText(getLableTextArrs(bean.optString("av_zvalue"), bean.optString("av_fvalue")));
        GlideImageManager.getInstance().loadImage(activity, bean.optString("images"), 0, imageView);
    }

    /**
     * Joins the two attribute values, adding two spaces only after a non-empty first value. For
     * example, ("Red", "XL") gives "Red  XL", (null, "XL") gives "XL", and two empty values give
     * "".
     */
    private String getLableTextArrs(String val1, String val2) {
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(val1)) {
            sb.append(val1);
            sb.append("  ");
        }
        if (!TextUtils.isEmpty(val2)) {
            sb.append(val2);
        }
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        // Without a presenter the row was bound without click handling, so taps are ignored.
        if (null == mActivityPresenter) return;
        // A non-empty goods jump URL takes priority over the presenter; if mBean is null, the else
        // branch passes null to the presenter.
        if (mBean != null && !TextUtils.isEmpty(mBean.getJumpUrl())) {
            Controller.jumpByUrl(mBean.getJumpUrl());
        } else {
            mActivityPresenter.clickGoodsItem(mBean);
        }
    }
}
