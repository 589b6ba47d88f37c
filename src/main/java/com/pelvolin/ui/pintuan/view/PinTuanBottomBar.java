/*
 * Builds the bottom action bar of a group-buy detail page: a cart entry with a count badge, a
 * customer-service entry, buy-alone and group-buy buttons, a single info button, and a "yugao"
 * panel with reminder and add-to-cart buttons. setBottomBarStyle stores a PinTuanBuyBtnBean that
 * decides which buttons show, and setDetailData, updateStatus and onClick all read it back.
 * setDetailData fills the prices and, once the presenter has both goods and SKU data, calls
 * updateStatus with the two merged into a JPGoodsBean. Construction subscribes to cart SKU-count
 * events to keep the badge current, and unsubscribeSkuCount ends that subscription. Buy clicks go
 * to the presenter's view or to server-given jump URLs.
 */
package com.pelvolin.ui.pintuan.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.AppEngine;
import com.base.http.Controller;
import com.base.ib.statist.StatistFacade;
import com.base.ib.statist.analytics.ZhugeManager;
import com.base.http.utils.TimeUtil;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.UserPrefs;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.UrlUtils;
import com.base.ib.utils.click.SingleClickListener;
import com.pelvolin.ui.R;
import com.pelvolin.ui.favor.manager.FavorUtil;
import com.pelvolin.ui.goodsdetail.anim.CartAnimHelper;
import com.pelvolin.ui.goodsdetail.manager.GoodsDetailUtils;
import com.pelvolin.ui.goodsdetail.manager.TemaiTracker;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.pintuan.mvp.FavorPresenter;
import com.pelvolin.ui.pintuan.mvp.PinTuanGoodsPresenter;
import com.pelvolin.ui.pintuan.bean.PinTuanBuyBtnBean;
import com.pelvolin.ui.pintuan.bean.PinTuanGoodsBean;
import com.pelvolin.ui.shoppingcart.bean.JPGoodsSkuIncrease;
import com.pelvolin.ui.shoppingcart.presenter.CartManager;
import com.pelvolin.ui.shoppingcart.presenter.ShoppingCartPresenter;
import com.pelvolin.ui.sku.bean.JPTemaiSkuInfoBean;
import com.pelvolin.ui.sku.gui.SkuPtSelectorActivity;

import rx.Subscription;
import rx.functions.Action1;

public class PinTuanBottomBar extends RelativeLayout implements View.OnClickListener{

    private View favorCarLayout;
    private RelativeLayout shoppingBagLeftLayout;
    private TextView shoppingBagNum;
    public ImageView shoppingBagAnim;
    private View shoppingBagView;
    private TextView shoppingBagTime;
    /**
     * Live cart-count subscription; null when not subscribed. It is set during construction and
     * cleared by unsubscribeSkuCount.
     */
    private Subscription skuCountSubscription;

    private View imView;
    private View imRightDivider;

    private TextView aloneBuyPrice;
    private TextView aloneBuyText;
    private View aloneBuyLayout;
    private View aloneBuyLine;

    private LinearLayout tuanLayout;
    private TextView buyPriceView;
    private TextView tuanTextView;

    private IconTextView btnInfoView;
    /**
     * The info button's inflated background and text colours, saved so updateStatus can restore
     * them after greying the button out.
     */
    private Drawable btnInfoBackground;
    private ColorStateList btnInfoTextColors;
    private View yugaoLayout;
    private TextView setNotiBtn;
    private TextView addCartBtn;

    private PinTuanGoodsPresenter presenter;
    private FavorPresenter favorPresenter;

    /**
     * The last style passed to setBottomBarStyle; null until then, and while null the buy, alone
     * and info clicks do nothing.
     */
    private PinTuanBuyBtnBean buyBtnBean;

    public void setFavorPresenter(FavorPresenter favorPresenter) {
        this.favorPresenter = favorPresenter;
    }

    public void setPresenter(PinTuanGoodsPresenter presenter) {
        this.presenter = presenter;
    }

    public PinTuanBottomBar(Context context) {
        super(context);
        initView();
    }

    public PinTuanBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PinTuanBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.pintuan_bottombar_layout, this);
        favorCarLayout = findViewById(R.id.bottom_favor_car_layout);
        shoppingBagLeftLayout = (RelativeLayout) findViewById(R.id.jp_shoppingbag_left_ly);
        shoppingBagNum = (TextView) findViewById(R.id.jp_shoppingbag_num);
        shoppingBagAnim = (ImageView) findViewById(R.id.jp_shoppingbag_anim);
        shoppingBagTime = (TextView) findViewById(R.id.temai_bottom_shoppingbagtime_id);
        shoppingBagView = findViewById(R.id.jp_bottom_shoppingbag);

        shoppingBagNum.setVisibility(GONE);
        shoppingBagAnim.setVisibility(GONE);

        // Reads presenter at tap time, so setPresenter has to be called before the user can tap
        // the cart entry.
        shoppingBagView.setOnClickListener(new SingleClickListener(500L) {

            @Override
            public void singleClick(View v) {
                openShoppingCart(presenter.getGoodsId());
            }
        });

        imView = findViewById(R.id.jp_bottom_im);
        imRightDivider = findViewById(R.id.jp_bottom_im_rightdiv);

        imView.setOnClickListener(new SingleClickListener(500L) {

            @Override
            public void singleClick(View view) {
                onGoodsServiceClick();
            }
        });

        aloneBuyPrice = (TextView) findViewById(R.id.pintuan_alone_buy_price);
        aloneBuyText = (TextView) findViewById(R.id.pintuan_alone_buy_text);
        aloneBuyLayout = findViewById(R.id.pintuan_alone_buy_layout);
        aloneBuyLayout.setOnClickListener(this);
        aloneBuyLine = findViewById(R.id.pintuan_alone_buy_line);

        tuanLayout = (LinearLayout) findViewById(R.id.pintuan_tuan_layout);
        tuanLayout.setOnClickListener(this);
        buyPriceView = (TextView) findViewById(R.id.pintuan_buy_price);
        tuanTextView = (TextView) findViewById(R.id.pintuan_tuan_text);

        btnInfoView = (IconTextView) findViewById(R.id.pintuan_btn_info);
        btnInfoView.setOnClickListener(this);
        btnInfoBackground = btnInfoView.getBackground();
        btnInfoTextColors = btnInfoView.getTextColors();

        yugaoLayout = findViewById(R.id.yugao_layout);
        setNotiBtn = (TextView) findViewById(R.id.yugao_setnoti_btn);
        setNotiBtn.setOnClickListener(this);
        addCartBtn = (TextView) findViewById(R.id.yugao_addcart_btn);
        addCartBtn.setOnClickListener(this);

        // After subscribing, the badge is seeded from CartManager's current value so it is correct
        // before any event arrives.
        if (null == skuCountSubscription) {
            subscribeSkuCount();
        }
        setBottomSKUCount(CartManager.getInstance().getGoodsSkuIncrease());

    }

    /**
     * style_type picks the visible buttons. With style_info, the info button gets square corners
     * and the server colours and font size; without it, only its text changes. The same text also
     * goes on the group-buy button. An is_hide_cart of 1 hides the cart entry.
     */
    public void setBottomBarStyle(PinTuanBuyBtnBean buyBtnBean) {
        this.buyBtnBean = buyBtnBean;
        setBtnStyle(buyBtnBean.getStyle_type());
        PinTuanBuyBtnBean.StyleInfo styleInfo = buyBtnBean.getStyle_info();
        if (styleInfo != null) {
            btnInfoView.setCornerRadius(0);
            btnInfoView.showIcon(buyBtnBean.getText(), styleInfo.getTextColor(), styleInfo.getBorderColor(), styleInfo.getBgColor(), styleInfo.getFontSize());
        } else {
            btnInfoView.setText(buyBtnBean.getText());
        }
        tuanTextView.setText(buyBtnBean.getText());

        setSingleBtnData(buyBtnBean);

        shoppingBagView.setVisibility(buyBtnBean.getIs_hide_cart() == 1 ? GONE : VISIBLE);
    }

    /**
     * A single_hidde_price of 1 hides the price, and the label grows to 16sp on up to two lines;
     * otherwise the label is 12sp on one line beside the price. An is_single_purchase of 2 shows
     * the line, deselects the layout and disables its texts; onClick then shows a toast instead of
     * buying.
     */
    private void setSingleBtnData(PinTuanBuyBtnBean buyBtnBean) {
        if (!TextUtils.isEmpty(buyBtnBean.getSingle_btn_text())) {
            aloneBuyText.setText(buyBtnBean.getSingle_btn_text());
        } else {
            aloneBuyText.setText("单独购买");
        }

        if (buyBtnBean.getSingle_hidde_price() == 1) {
            aloneBuyPrice.setVisibility(GONE);
            aloneBuyText.setTextSize(16);
            aloneBuyText.setMaxLines(2);
        } else {
            aloneBuyPrice.setVisibility(VISIBLE);
            aloneBuyText.setTextSize(12);
            aloneBuyText.setMaxLines(1);
        }

        if (buyBtnBean.getIs_single_purchase() == 2) {
            aloneBuyLine.setVisibility(VISIBLE);
            aloneBuyLayout.setSelected(false);
            aloneBuyPrice.setEnabled(false);
            aloneBuyText.setEnabled(false);
        } else {
            aloneBuyLine.setVisibility(GONE);
            aloneBuyLayout.setSelected(true);
            aloneBuyPrice.setEnabled(true);
            aloneBuyText.setEnabled(true);
        }
    }

    /**
     * Style 1 shows both buy buttons, 2 shows buy-alone and the info button, 3 shows only the info
     * button, and 4 also hides the favour/cart block. Every style except 4 shows the favour/cart
     * block, and any other value leaves visibility unchanged.
     */
    private void setBtnStyle(int style) {
        switch (style) {
            case 1:
                favorCarLayout.setVisibility(VISIBLE);
                aloneBuyLayout.setVisibility(VISIBLE);
                tuanLayout.setVisibility(VISIBLE);
                btnInfoView.setVisibility(GONE);
                break;
            case 2:
                favorCarLayout.setVisibility(VISIBLE);
                aloneBuyLayout.setVisibility(VISIBLE);
                tuanLayout.setVisibility(GONE);
                btnInfoView.setVisibility(VISIBLE);
                break;
            case 3:
                favorCarLayout.setVisibility(VISIBLE);
                aloneBuyLayout.setVisibility(GONE);
                tuanLayout.setVisibility(GONE);
                btnInfoView.setVisibility(VISIBLE);
                break;
            case 4:
                favorCarLayout.setVisibility(GONE);
                aloneBuyLayout.setVisibility(GONE);
                tuanLayout.setVisibility(GONE);
                btnInfoView.setVisibility(VISIBLE);
                break;

        }
    }

    /**
     * Call this after setBottomBarStyle: the yugao margin and updateStatus both read buyBtnBean.
     */
    public void setDetailData(PinTuanGoodsBean goodsBean) {
        setSprice(goodsBean.getSprice());
        setTuanPrice(goodsBean.getCprice());
        if (goodsBean.getIm_info() != null && !TextUtils.isEmpty(goodsBean.getIm_info().jumpUrl)) {
            imView.setVisibility(VISIBLE);
            imRightDivider.setVisibility(VISIBLE);
        } else {
            imView.setVisibility(GONE);
            imRightDivider.setVisibility(GONE);
        }

        // The yugao panel is pushed right past the left-hand entries: 97.34dp when the IM entry
        // shows, which is twice the 48.67dp used without it.
        if (buyBtnBean != null && buyBtnBean.getIs_yugao_addcart() == 1) {
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) yugaoLayout.getLayoutParams();
            if (imView.getVisibility() == VISIBLE) {
                layoutParams.leftMargin = MiscUtils.dpToPx(97.34f);
            } else {
                layoutParams.leftMargin = MiscUtils.dpToPx(48.67f);
            }
            yugaoLayout.setLayoutParams(layoutParams);
        }


        // Status is refreshed only when the presenter has both goods and SKU data; otherwise the
        // button states stay as they were.
        if (presenter != null && presenter.getGoodsBean() != null && presenter.getSkuInfo() != null) {
            JPGoodsBean jpGoodsBean = GoodsDetailUtils.convertToGoodsBean(presenter.getGoodsBean(), presenter.getSkuInfo());
            updateStatus(jpGoodsBean);
        }
    }

    public void setSkuData(JPTemaiSkuInfoBean skuInfoBean) {
        setSprice(skuInfoBean.getSprice());
        setTuanPrice(skuInfoBean.getCprice());
    }

    /**
     * Whenever the presenter has a SKU, its sprice overrides the argument; the argument is used
     * only when there is none.
     */
    public void setSprice(String sprice) {
        if (presenter != null && presenter.getSkuInfo() != null) {
            aloneBuyPrice.setText("¥" + presenter.getSkuInfo().getSprice());
        } else {
            aloneBuyPrice.setText("¥" + sprice);
        }
    }

    /**
     * Unlike setSprice, a non-empty argument wins here. Otherwise the SKU price is used, then the
     * goods price, and with no presenter the old text stays.
     */
    public void setAlonePrice(String aloneFprice) {
        if (!TextUtils.isEmpty(aloneFprice)) {
            aloneBuyPrice.setText("¥" + aloneFprice);
        }else if (presenter != null){
            if (presenter.getSkuInfo() != null){
                aloneBuyPrice.setText("¥" + presenter.getSkuInfo().getSprice());
            }else if (presenter.getGoodsBean() != null){
                aloneBuyPrice.setText("¥" + presenter.getGoodsBean().getSprice());
            }
        }
    }

    /**
     * Same precedence as setSprice, applied to the group price cprice.
     */
    public void setTuanPrice(String s) {
        if (presenter != null && presenter.getSkuInfo() != null) {
            buyPriceView.setText("¥" + presenter.getSkuInfo().getCprice());
        } else {
            buyPriceView.setText("¥" + s);
        }
    }

    public void setTuanPriceText(String tuanFprice) {
        if (!TextUtils.isEmpty(tuanFprice)){
            buyPriceView.setText("¥" + tuanFprice);
        }else if (presenter != null){
            if (presenter.getSkuInfo() != null){
                buyPriceView.setText("¥" + presenter.getSkuInfo().getCprice());
            }else if (presenter.getGoodsBean() != null){
                buyPriceView.setText("¥" + presenter.getGoodsBean().getCprice());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pintuan_alone_buy_layout:
                if (buyBtnBean == null){
                    break;
                }
                // Single purchase is blocked by the value 2: only the server toast message is
                // shown.
                if (buyBtnBean.getIs_single_purchase() == 2){
                    ToastUtil.showShortToast(buyBtnBean.getToast_msg());
                    break;
                }
                if (!TextUtils.isEmpty(buyBtnBean.getSingle_jump_url())) {
                    // The tracking event is skipped when the URL's type parameter is 93, but
                    // navigation happens either way.
                    if (UrlUtils.getTypeParam(buyBtnBean.getSingle_jump_url()) != 93) {
                        ZhugeManager.track2(buyBtnBean.getSingle_zg_event(), ZhugeManager.buildParamsFromJson(buyBtnBean.getZg_json(), new String[] { "是否sku弹窗", "否" }));
                    }
                    Controller.startActivityByUrl(buyBtnBean.getSingle_jump_url());
                } else {
                    // With no jump URL, the SKU selector opens for this goods id with the
                    // arguments 1 and 1, and only if the id is non-empty.
                    if (presenter != null && !TextUtils.isEmpty(presenter.getGoodsId())) {
                        SkuPtSelectorActivity.launch(getContext(), presenter.getGoodsId(), 1, 1);
                    }
                }
                break;
            case R.id.pintuan_btn_info:
            case R.id.pintuan_tuan_layout:
                if (buyBtnBean == null) {
                    break;
                }
                // The info and group-buy buttons share this path. Unless pop_sku is 2, the
                // presenter's view handles the buy. With 2, a toast is shown, and if there is a
                // jump URL the event is tracked (except for type 93), logged and followed.
                if (buyBtnBean.getPop_sku() != 2) {
                    if (presenter != null) {
                        presenter.getView().onBuyClick();
                    }
                } else {
                    ToastUtil.showToast(buyBtnBean.getToast_vip_msg());
                    if (!TextUtils.isEmpty(buyBtnBean.getJump_url())) {
                        if (UrlUtils.getTypeParam(buyBtnBean.getJump_url()) != 93) {
                            ZhugeManager.track2(buyBtnBean.getZg_event(), ZhugeManager.buildParamsFromJson(buyBtnBean.getZg_json(), new String[] { "是否sku弹窗", "否" }));
                        }
                        StatistFacade.logEventWithLabel(buyBtnBean.getBi_activityname(), buyBtnBean.getBi_params());
                        Controller.startActivityByUrl(buyBtnBean.getJump_url());
                    }
                }
                break;
            case R.id.yugao_addcart_btn:
                // Pre-sale add-to-cart uses the same buy entry point as the group-buy button.
                if (presenter != null) {
                    presenter.getView().onBuyClick();
                }
                break;
            case R.id.yugao_setnoti_btn:
                if (favorPresenter != null) {
                    // The reminder request goes to favorPresenter; the tap does nothing if none is
                    // set.
                    favorPresenter.requestFavor();
                }
                break;
        }
    }

    /**
     * yugaoLayout is hidden first so only status "1" shows it. Statuses "3" and "4" force style 4
     * with a grey, disabled info button showing the SKU's status text. A later call first restores
     * that button. Any other status resets to style 1 only when no buyBtnBean is set.
     */
    public void updateStatus(JPGoodsBean goodsBean) {
        // A disabled info button means an earlier call applied status 3 or 4; restoring the saved
        // look and reapplying the style lets visibility follow the bean again.
        if (!btnInfoView.isEnabled()) {
            btnInfoView.setEnabled(true);
            btnInfoView.setBackgroundDrawable(btnInfoBackground);
            btnInfoView.setTextColor(btnInfoTextColors);
            if (buyBtnBean != null) {
                setBottomBarStyle(buyBtnBean);
            }
        }
        yugaoLayout.setVisibility(GONE);
        if ("1".equals(goodsBean.getStatus())) {
            // The favour state is read only for status "1", the only case where the reminder
            // button shows.
            setFavorState(FavorUtil.isGoodsFavor(getContext(), goodsBean.getGoods_code()), goodsBean.getStatus(), goodsBean.getStart_time());
            yugaoLayout.setVisibility(VISIBLE);
            if (buyBtnBean != null && buyBtnBean.getIs_yugao_addcart() == 1) {
                addCartBtn.setVisibility(VISIBLE);
            } else {
                addCartBtn.setVisibility(GONE);
            }
        } else if ("3".equals(goodsBean.getStatus()) || "4".equals(goodsBean.getStatus())) {
            setBtnStyle(4);
            btnInfoView.setBackgroundResource(R.drawable.common_grey_btn);
            btnInfoView.setEnabled(false);
            btnInfoView.setTextColor(getResources().getColor(R.color.white));
            if (presenter != null && presenter.getSkuInfo() != null) {
                // Without SKU data the button keeps the text the style gave it.
                btnInfoView.setText(presenter.getSkuInfo().getStatus_text());
            }
        } else {
            if (buyBtnBean == null) {
                setBtnStyle(1);
            }
        }
    }

    /**
     * Does nothing unless status is "1". When favoured, the button shows two lines at 14sp; the
     * span runs from the end of the first label to the end of the text, so the newline and the
     * relative start day (start time in seconds ×1000) render at 12sp. When not favoured, a single
     * 16sp prompt is shown.
     */
    public void setFavorState(boolean isFavor, String status, String startTime) {
        if ("1".equals(status)) {
            if (isFavor) {
                setNotiBtn.setTextSize(14);
                String favorText = "已收藏\n(" + TimeUtil.getRelativeDayText(MiscUtils.toLong(startTime) * 1000L) + ")";
                SpannableString ss = new SpannableString(favorText);
                ss.setSpan(new AbsoluteSizeSpan(12, true), "已收藏".length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                setNotiBtn.setText(ss);
            } else {
                setNotiBtn.setTextSize(16);
                setNotiBtn.setText("设置开抢提醒");
            }
        }
    }

    /**
     * 订阅商品sku数量变化
     */
    private void subscribeSkuCount() {

        // The cache emits JPGoodsSkuIncrease values; the raw Action1 receives Object, so call
        // casts before updating the badge.
        skuCountSubscription = CartManager.getInstance().getValueCache().toObservable(JPGoodsSkuIncrease.class).subscribe(new Action1() {

            @Override
            public void call(Object t) {
                onSkuIncrease((JPGoodsSkuIncrease) t);
            }

            public void onSkuIncrease(JPGoodsSkuIncrease t) {
                setBottomSKUCount(t);
            }
        });
    }

    /**
     * A count above 0 shows the badge, capped as "99+" beyond 99, so 99 shows "99" and 120 shows
     * "99+"; 0 or below hides it.
     */
    private void setBottomSKUCount(JPGoodsSkuIncrease increase) {
        if (increase.getCart_sku() > 0) {
            shoppingBagNum.setVisibility(VISIBLE);
            shoppingBagNum.setText(increase.getCart_sku() > 99 ? "99+" : String.valueOf(increase.getCart_sku()));
        } else {
            shoppingBagNum.setVisibility(GONE);
        }

    }

    public void onGoodsServiceClick() {
        // Does nothing without an IM jump URL. The logged label is the seller, or "" when the
        // goods bean or its seller is missing.
        if (presenter.getImInfo() != null && !TextUtils.isEmpty(presenter.getImInfo().jumpUrl)) {
            StatistFacade.logEventWithLabel(
                    "click_temai_goodsservice",
                    presenter.getGoodsBean() == null || presenter.getGoodsBean().getSeller() == null ? "" : presenter.getGoodsBean().getSeller());
            Controller.startActivityByUrl(presenter.getImInfo().jumpUrl);
        }
    }

    /**
     * 跳转购物车
     */
    public void openShoppingCart(String goodsId) {

        // Tracking happens before the login check, so it is logged for both paths.
        TemaiTracker.trackShoppingBagClick(goodsId);

        // Logged-in users go through the cart presenter; others start the cart activity by its
        // class name.
        if (UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn()) {
            ShoppingCartPresenter.openShoppingCart(false);
        } else {
            Controller.startActivityByName("com.pelvolin.ui.shoppingcart.gui.JPShoppingCartActivity");
        }
    }

    /**
     * 购物车动画
     */
    public void playAddCartAnim() {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one; the animation runs 100 ms later.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                CartAnimHelper.playAnim(PinTuanBottomBar.this, shoppingBagAnim, shoppingBagView);
            }
        }, 100);
    }

    /**
     * Clearing the field makes a repeat call a no-op. Only construction subscribes, so after this
     * call the badge stops updating for this instance.
     */
    public void unsubscribeSkuCount() {
        if (null != skuCountSubscription) {
            skuCountSubscription.unsubscribe();
            skuCountSubscription = null;
        }
    }
}
