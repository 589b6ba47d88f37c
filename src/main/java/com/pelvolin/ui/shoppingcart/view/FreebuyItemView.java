/*
 * Shows one zero-price cart item with image, name, price, spec, quantity, gain time, a delete
 * button and an action button. bind stores the presenter and bean, reads the current edit mode and
 * subscribes to the EventBus once. The registered flag pairs each register with one unregister
 * across bind, attach and detach. Edit mode, whether from bind, reattach or the
 * "editStatusChanged" event, hides both buttons through updateButtons. Taps on the delete and
 * action buttons go back to the presenter.
 */
package com.pelvolin.ui.shoppingcart.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.base.http.utils.ToastUtil;
import com.pelvolin.ui.R;
import com.pelvolin.ui.shoppingcart.bean.FreebuyGoodItemBean;
import com.pelvolin.ui.shoppingcart.presenter.ShoppingCartPresenter;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 0元购商品
 */

public class FreebuyItemView extends FrameLayout implements View.OnClickListener {

    private ImageView deleteButton, goodsImage;
    private TextView titleView, priceView, goButton, descView, skuView, numView, gainView;

    private ShoppingCartPresenter callback;
    private FreebuyGoodItemBean goodsBean;
    private boolean editing;
    /**
     * True while subscribed to the EventBus, so bind and onAttachedToWindow never register twice.
     */
    private boolean registered;

    public FreebuyItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public FreebuyItemView(Context context) {
        super(context);
        initViews();
    }

    public FreebuyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void initViews() {
        inflate(getContext(), R.layout.freebuy_item_layout, this);

        descView = (TextView) findViewById(R.id.freebuy_des);
        deleteButton = (ImageView) findViewById(R.id.freebuy_deletebtn);
        goodsImage = (ImageView) findViewById(R.id.freebuy_goodsimg);
        titleView = (TextView) findViewById(R.id.freebuy_goodstitle);
        priceView = (TextView) findViewById(R.id.freebuy_goodsprice);
        skuView = (TextView) findViewById(R.id.freebuy_goodssku);
        numView = (TextView) findViewById(R.id.freebuy_goodsnum);
        gainView = (TextView) findViewById(R.id.freebuy_gain);
        goButton = (TextView) findViewById(R.id.freebuy_gobtn);

        deleteButton.setOnClickListener(this);
        goodsImage.setOnClickListener(this);
        titleView.setOnClickListener(this);
        goButton.setOnClickListener(this);
    }

    public void bind(ShoppingCartPresenter callback, FreebuyGoodItemBean goodsBean) {
        this.callback = callback;
        this.goodsBean = goodsBean;
        // Edit mode comes from the presenter at bind time and from editStatusChanged events
        // afterwards.
        this.editing = callback.isEditMode();
        if (!registered) {
            EventBus.getDefault().register(this);
            registered = true;
        }

        GlideImageManager.getInstance().loadImage(getContext(), goodsBean.getImages(), 10, goodsImage);
        descView.setText(goodsBean.getTitle());
        titleView.setText(goodsBean.getGoods_name());

        if (!TextUtils.isEmpty(goodsBean.getCprice())) {
            // The currency sign is the first character and is drawn at 10dp, smaller than the
            // price digits. An empty price hides the price view.
            SpannableStringBuilder ssb = new SpannableStringBuilder("¥" + goodsBean.getCprice());
            ssb.setSpan(new AbsoluteSizeSpan(10, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceView.setText(ssb);
            priceView.setVisibility(VISIBLE);
        } else {
            priceView.setVisibility(GONE);
        }

        skuView.setText(formatSpec(goodsBean));
        numView.setText("x" + goodsBean.getNum());
        gainView.setText(goodsBean.getGain_time());

        updateButtons();
    }

    /**
     * Joins the two attribute values with two spaces, even when one of them is empty.
     */
    private String formatSpec(FreebuyGoodItemBean goodsBean) {
        StringBuilder sb = new StringBuilder();
        sb.append(goodsBean.getAv_zvalue())
                .append("  ")
                .append(goodsBean.getAv_fvalue());
        return sb.toString();
    }


    @Override
    public void onClick(View v) {
        // Image and title taps only show a toast saying the item has no detail page.
        if (v.getId() == R.id.freebuy_goodsimg || v.getId() == R.id.freebuy_goodstitle) {
            ToastUtil.showShortToast("该商品暂无详情页");
        } else if (v.getId() == R.id.freebuy_deletebtn) {
            callback.removeBagItem(goodsBean.getDelParams());
        } else if (v.getId() == R.id.freebuy_gobtn) {
            callback.onFreebuyClick(goodsBean);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-subscribes only after bind, and refreshes edit mode because events sent while
        // detached were missed.
        if (!registered && callback != null && goodsBean != null) {
            EventBus.getDefault().register(this);
            registered = true;
            editing = callback.isEditMode();
            updateButtons();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (registered) {
            EventBus.getDefault().unregister(this);
            registered = false;
        }
        super.onDetachedFromWindow();
    }

    @Subscriber(tag = "editStatusChanged")
    public void editStatusChanged(boolean editStatus) {
        editing = editStatus;
        updateButtons();
    }

    private void updateButtons() {
        deleteButton.setVisibility(editing ? GONE : VISIBLE);
        // The action button needs non-empty button text from the bean's operate data and edit mode
        // off; otherwise it is hidden.
        if (TextUtils.isEmpty(goodsBean.getOperate().getBtnTxt()) || editing) {
            goButton.setVisibility(GONE);
        } else {
            goButton.setText(goodsBean.getOperate().getBtnTxt());
            goButton.setVisibility(VISIBLE);
        }
    }
}
