/*
 * Shows a bottom-sheet picker for one product's SKUs and turns the chosen SKU into an add-to-cart,
 * spec-change or submit-and-jump request. onCreate reads the launch extras, binds the views and
 * starts an async SKU load whose callback fills the shared skuList and skuInfo fields. The
 * callback then either auto-fires the only button for a single-SKU product or lays out the SKU
 * grid, action buttons and count view and slides the panel in. Button clicks go through
 * performButtonAction, which picks the current SKU, logs tracking data and hands the request to
 * SkuPresenter. The presenter calls back through the SkuView methods at the end of the file to
 * show progress, re-run the add, or close the screen.
 */
package com.pelvolin.ui.sku.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.base.http.AppEngine;
import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.BaseCallback;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.statist.StatistFacade;
import com.base.ib.statist.analytics.ZhugeManager;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.TimeUtil;
import com.base.http.utils.ToastUtil;
import com.pelvolin.ui.R;
import com.pelvolin.ui.address.view.XRelativeLayout;
import com.pelvolin.ui.favor.view.PriceTextView;
import com.pelvolin.ui.pintuan.bean.SkuBtnBean;
import com.pelvolin.ui.sku.presenter.SkuContract;
import com.pelvolin.ui.sku.presenter.SkuLoader;
import com.pelvolin.ui.sku.presenter.SkuPresenter;
import com.pelvolin.ui.sku.presenter.SkuUtils;
import com.pelvolin.ui.sku.bean.JPTemaiGoodsSku;
import com.pelvolin.ui.sku.bean.JPTemaiSkuInfoBean;
import com.pelvolin.ui.sku.view.SkuContentLayout;
import com.pelvolin.ui.sku.view.SkuCountView;
import com.pelvolin.ui.sku.view.SkuLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 拼团sku弹窗
 */
public class SkuPtSelectorActivity extends Activity implements View.OnClickListener, XRelativeLayout.OnKeyboardChangeListener, SkuContract.SkuView {

    private Context context;

    private XRelativeLayout rootView;
    private View selectorView;
    private View flowView;
    private View progressView;
    private View closeView;
    private TextView selectedText;
    private ImageView skuImage;
    private PriceTextView priceText;
    private TextView skuBtn;
    private TextView leftBtn;
    private TextView rightBtn;
    private LinearLayout doubleBtnLayout;
    private SkuLayout skuLayout;
    private ScrollView scrollView;
    private SkuContentLayout contentLayout;

    private View countLayout;
    private TextView saleTips;
    private SkuCountView countView;

    /**
     * Goods-level picture URLs and price from sku_info; they are the fallback whenever a SKU or
     * selection has no value of its own.
     */
    private String goodsPicUrl, goodsOriginUrl, cprice;
    /**
     * Set again by parseIntent: "1" shows the quantity row, anything else hides it; an absent
     * extra becomes "1".
     */
    private String mode = "0";

    private String goodsId;
    private String skuId;
    /**
     * skuId and skuNum come only from launchWithSku; when both are set, the add button replaces
     * that cart line instead of adding a new one.
     */
    private int skuNum;
    private String singlePop;
    /**
     * "1" allows tryAutoSelect to skip the panel and also changes the success toast in
     * onAddCartSuccess.
     */
    private String singleSku;
    private String toast;
    private ArrayList<JPTemaiGoodsSku> skuList;
    private JPTemaiSkuInfoBean skuInfo;
    private SkuPresenter orderHelper;
    private String picUrl, originPicUrl;
    /**
     * True while the slide-out animation runs, so repeated close taps or back presses start only
     * one exit animation.
     */
    private boolean exiting = false;
    /**
     * Handle of the in-flight SKU load, kept so onDestroy can cancel it.
     */
    private MyAsyncTask requestTask;

    /**
     * Opens the picker without a mode extra, so parseIntent defaults mode to "1" and the quantity
     * row is shown; CLEAR_TOP brings back an existing instance.
     */
    public static void launch(Context context, String goodsId, int singlePop, int singleSku) {
        Intent intent = new Intent(context, SkuPtSelectorActivity.class);
        intent.putExtra("goods_id", goodsId);
        intent.putExtra("single_pop", String.valueOf(singlePop));
        intent.putExtra("single_sku", String.valueOf(singleSku));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Opens the picker in mode "0" (no quantity row) for changing an existing cart line: skuId is
     * the line's current SKU and skuNum its quantity.
     */
    public static void launchWithSku(Context context, String goodsId, String skuId, int skuNum) {
        Intent intent = new Intent(context, SkuPtSelectorActivity.class);
        intent.putExtra("goods_id", goodsId);
        intent.putExtra("mode", "0");
        intent.putExtra("skuid", skuId);
        intent.putExtra("skuNum", skuNum);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // context is stored before anything else because toasts and callbacks read it.
        context = this;
        super.onCreate(savedInstanceState);
        // Applies the fade-in transition while the activity is created.
        enterAnimation();
        setContentView(R.layout.activity_skuselector_layout);
        // parseIntent must run before initViews, which reads mode to decide whether the quantity
        // row is visible.
        parseIntent();
        initViews();
        requestSku();
        // The presenter is created after the request is started; it is used only once the response
        // or a click arrives.
        orderHelper = new SkuPresenter(this);
    }

    private void initViews() {
        rootView = (XRelativeLayout) findViewById(R.id.mRootView);
        rootView.setOnKeyboardChangeListener(this);

        countLayout = findViewById(R.id.sku_count_layout);
        if ("1".equals(mode))
            countLayout.setVisibility(View.VISIBLE);
        else
            countLayout.setVisibility(View.GONE);
        saleTips = (TextView) findViewById(R.id.sku_sale_tips);
        countView = (SkuCountView) findViewById(R.id.sku_count_view);
        // Marks the count view for the group-buy flow.
        countView.setPtEvent(true);

        scrollView = (ScrollView) findViewById(R.id.sku_scroll);

        selectorView = findViewById(R.id.skuselector_view);
        skuLayout = (SkuLayout) findViewById(R.id.sku_detail);
        // Selection is suppressed on the SKU grid; a preselection is made only through
        // setSelectSku in setupSkuLayout.
        skuLayout.setSuppressSelection(true);
        skuImage = (ImageView) findViewById(R.id.sku_image);
        skuImage.setOnClickListener(this);
        priceText = (PriceTextView) findViewById(R.id.sku_price);
        selectedText = (TextView) findViewById(R.id.sku_selected_txt);

        closeView = findViewById(R.id.sku_close);
        closeView.setOnClickListener(this);
        flowView = findViewById(R.id.sku_flow_view);
        flowView.setOnClickListener(this);

        skuBtn = (TextView) findViewById(R.id.sku_btn);
        skuBtn.setOnClickListener(this);

        doubleBtnLayout = (LinearLayout) findViewById(R.id.sku_double_btn);
        leftBtn = (TextView) findViewById(R.id.sku_left_btn);
        leftBtn.setOnClickListener(this);
        rightBtn = (TextView) findViewById(R.id.sku_right_btn);
        rightBtn.setOnClickListener(this);

        progressView = findViewById(R.id.sku_progress);


        contentLayout = (SkuContentLayout)findViewById(R.id.sku_group);
        contentLayout.init();
        // On reload the content area is reset and the same request is sent again.
        contentLayout.setOnReloadListener(new SkuContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                contentLayout.reset();
                requestSku();
            }
        });
    }

    private void parseIntent() {
        Intent intent = getIntent();
        // A "type" of "51" carries the goods id in "content"; any other launch carries it in
        // "goods_id".
        if ("51".equals(intent.getStringExtra("type")))
            goodsId = intent.getStringExtra("content");
        else
            goodsId = intent.getStringExtra("goods_id");
        singlePop = intent.getStringExtra("single_pop");
        toast = intent.getStringExtra("toast");
        mode = intent.getStringExtra("mode");
        skuId = intent.getStringExtra("skuid");
        skuNum = intent.getIntExtra("skuNum", 0);

        if (TextUtils.isEmpty(mode))
            mode = "1";

        singleSku = intent.getStringExtra("single_sku");
    }

    private void requestSku() {
        // Only goodsId and singlePop are sent; the other filters are empty. The result comes back
        // on responseListener.
        requestTask = SkuLoader.loadSkuInfo(false, goodsId, "", "", singlePop, "", responseListener);
    }

    private BaseCallback responseListener = new BaseCallback() {
        @Override
        public void handleResponse(String resultCode, MapBean listData) {
            progressView.setVisibility(View.GONE);

            if ("1000".equals(resultCode)) {
                skuList = (ArrayList<JPTemaiGoodsSku>) listData.getOfType("sku");
                skuInfo = (JPTemaiSkuInfoBean)listData.getOfType("sku_info");
                if (skuInfo != null) {
                    goodsPicUrl = skuInfo.getGoods_pic_url();
                    cprice = skuInfo.getCprice();
                    goodsOriginUrl = skuInfo.getGoods_origin_url();
                }
                refreshSkuView();
            } else {
                showLoadFailed();
            }
        }
    };

    private void showLoadFailed() {
        ToastUtil.showShortToast(context.getString(R.string.get_sku_fail));
        finishIfAlive();
    }

    /**
     * setupSkuLayout runs first so a preselected SKU is in place before tryAutoSelect. When
     * auto-select fires, or the list is empty, the panel is never shown.
     */
    private void refreshSkuView() {
        setupSkuLayout();
        // 自动选中逻辑
        if (tryAutoSelect()) return;

        if (skuList == null || skuList.size() == 0) return;

        flowView.setBackgroundColor(AppEngine.getApplication().getResources().getColor(R.color.black_50));
        resizeSkuView();
        bindButtons();
        showSkuPanel();
    }

    /**
     * Measures the panel unconstrained and caps its height at 70% of the screen's long side plus
     * 36dp. For example, a long side of 2000 px gives 1400, and if 36dp is 108 px the cap is 1508;
     * a measured height of 1600 is cut to 1508, while 1200 stays wrap_content.
     */
    private void resizeSkuView() {
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        selectorView.measure(measureSpec, measureSpec);
        int skuViewMax = (int) (MiscUtils.getScreenLongSide() * .7);
        int maxHeight = MiscUtils.dpToPx(36.0F) + skuViewMax;
        int height = selectorView.getMeasuredHeight();

        LogUtils.d("SkuPtSelectorActivity", "showSkuView# maxHeight=" + maxHeight + ", height=" + height);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) selectorView.getLayoutParams();
        if (maxHeight < height) {
            layoutParams.height = maxHeight;
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        selectorView.setLayoutParams(layoutParams);
    }

    /**
     * Status 3 or 4 shows one disabled button with the status text; other statuses use the sku_btn
     * list. The count limits are set from skuInfo in both cases.
     */
    private void bindButtons() {
        skuBtn.setEnabled(true);
        if (skuInfo != null) {
            skuBtn.setText(skuInfo.getStatus_text());
            int status = skuInfo.getStatus();
            if (3 == status || 4 == status) {
                skuBtn.setEnabled(false);
                skuBtn.setVisibility(View.VISIBLE);
            } else {
                bindSkuButtons(skuInfo.getSku_btn());
            }
            countView.setNewerLimit(skuInfo.getIs_tab_newer() == 1, skuInfo.getToast_msg());
            updateMoqInfo();
        }
    }

    private void updateMoqInfo() {
        if (skuInfo != null && skuInfo.getMoq_info() != null) {
            // The minimum order quantity becomes both the lower bound and the starting count. With
            // num 3, the count starts at 3 and cannot go below it.
            countView.setGoodsSkuDownLimit(skuInfo.getMoq_info().getNum());
            countView.setCount(skuInfo.getMoq_info().getNum());
            saleTips.setText(skuInfo.getMoq_info().getTxt());
        }
    }

    private void bindSkuButtons(List<SkuBtnBean> btnList) {
        // Two or more entries use the two-button row with only the first two entries; exactly one
        // uses the single button; an empty or null list leaves the buttons as they are.
        if (btnList != null && btnList.size() > 0) {
            if (btnList.size() >= 2) {
                doubleBtnLayout.setVisibility(View.VISIBLE);
                leftBtn.setText(btnList.get(0).getBtntxt());
                rightBtn.setText(btnList.get(1).getBtntxt());
            } else {
                skuBtn.setVisibility(View.VISIBLE);
                skuBtn.setText(btnList.get(0).getBtntxt());
            }
        }
    }

    private void refreshSelectedInfo() {
        priceText.setText(cprice);
        // Goods-level state for when no single SKU is chosen: goods price, an unselected prompt
        // and the goods picture.
        selectedText.setText(SkuUtils.buildUnselectedText(skuList, skuInfo));
        loadImages(goodsPicUrl, goodsOriginUrl);
    }

    private void showSkuPanel() {
        // Slides the panel in only once; the listener is cleared so the show animation never
        // triggers the finish logic.
        if (selectorView.getVisibility() != View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.jpdialog_bottom_in_anim);
            animation.setAnimationListener(null);
            selectorView.startAnimation(animation);
            selectorView.setVisibility(View.VISIBLE);
        }

    }

    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            exiting = false;
            finish();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    private void hideSkuPanel() {
        // The exit listener is attached only here, which is why closing always goes through this
        // animated path.
        if (!exiting) {
            exiting = true;
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.jpdialog_bottom_out_anim);
            animation.setAnimationListener(animationListener);
            selectorView.startAnimation(animation);
        }
    }

    private boolean tryAutoSelect() {
        // Auto-select runs only when single_sku is "1", exactly one action button exists, and the
        // minimum order quantity doesn't require the user to see the count.
        if ("1".equals(singleSku) && hasSingleSkuBtn() && !isMoqLimited()) {
            if (hasSingleSku()) {
                // With exactly one SKU it is set as selectedSku, and button 0 is fired with
                // isClick false, so tracking records "否".
                selectedSku = skuList.get(0);
                performButtonAction(0, false);
                return true;
            } else if (isSoldOutSingle()) {
                // With status 1 and zero stock, the first SKU is selected in the grid and button 0
                // is fired. performButtonAction then reads that SKU back from the grid.
                JPTemaiGoodsSku skuBean = skuList.get(0);
                skuLayout.setSelectSku(skuBean.getSku_id());
                performButtonAction(0, false);
                return true;
            }
        }
        return false;
    }

    private boolean isMoqLimited() {
        // True for status 2 with a minimum order quantity above 1; a minimum of 1 doesn't block
        // auto-select.
        return skuInfo != null && skuInfo.getStatus() == 2
                && skuInfo.getMoq_info() != null && skuInfo.getMoq_info().getNum() > 1;
    }

    private boolean hasSingleSkuBtn() {
        return skuInfo != null && skuInfo.getSku_btn() != null && skuInfo.getSku_btn().size() == 1;
    }

    private boolean hasSingleSku() {
        return skuList != null && skuList.size() == 1;
    }

    private boolean isSoldOutSingle() {
        // Requires a non-empty list, status 1 and a total stock of exactly 0.
        return skuList != null && skuList.size() > 0 && skuInfo != null && skuInfo.getStatus() == 1
                && skuInfo.getStock() == 0;
    }

    /**
     * Set only when no choice is possible or needed: the list holds a single SKU with no attribute
     * values, or auto-select picked the only SKU. getCurrentSku prefers it over the grid
     * selection.
     */
    private JPTemaiGoodsSku selectedSku = null;

    private void setupSkuLayout() {
        if (skuList != null && !skuList.isEmpty()) {
            JPTemaiGoodsSku initSku = skuList.get(0);
            // The grid is shown when there is more than one SKU or the single SKU carries a z or f
            // attribute value; otherwise there is nothing to choose.
            if (skuList.size() > 1 || !TextUtils.isEmpty(initSku.getAv_zvalue()) || !TextUtils.isEmpty(initSku.getAv_fvalue())) {
                skuLayout.setVisibility(View.VISIBLE);
                if (skuInfo != null) {
                    skuLayout.setTitles(skuInfo.getZav_name(), skuInfo.getFav_name());
                }
                skuLayout.setSkuList(skuList);
                // Top margins depend on which attribute the first SKU carries; the z value takes
                // precedence when both are present.
                if (!TextUtils.isEmpty(initSku.getAv_zvalue())) {
                    skuLayout.setTitleTopMargins(MiscUtils.dpToPx(4f), MiscUtils.dpToPx(24f));
                } else if (!TextUtils.isEmpty(initSku.getAv_fvalue())) {
                    skuLayout.setTitleTopMargins(MiscUtils.dpToPx(0f), MiscUtils.dpToPx(4f));
                }

                skuLayout.setOnSkuSelectChangeListener(new SkuLayout.SkuSelectListener() {
                    @Override
                    public void onSkuSelected(JPTemaiGoodsSku skuBean) {
                        // With one attribute still open, the price shows the range for the chosen
                        // side (f_c_area or z_c_area) and the text names the chosen value. A full
                        // selection shows the SKU's own price, and a null SKU falls back to the
                        // goods-level info.
                        if (skuBean != null && skuLayout.isColorUnselected()) {
                            priceText.setText(skuBean.getF_c_area());
                            selectedText.setText(context.getString(R.string.sku_selected_pre, skuBean.getAv_fvalue()));
                            loadImages(skuBean.getAv_zpic(), skuBean.getAv_origin_zpic());

                        } else if (skuBean != null && skuLayout.isSizeUnselected()) {
                            priceText.setText(skuBean.getZ_c_area());
                            selectedText.setText(context.getString(R.string.sku_selected_pre, skuBean.getAv_zvalue()));
                            loadImages(skuBean.getAv_zpic(), skuBean.getAv_origin_zpic());

                        } else if (skuBean != null) {
                            priceText.setText(skuBean.getCprice());
                            selectedText.setText(context.getString(R.string.sku_selected_pre, SkuUtils.getSkuValueText(skuBean)));
                            loadImages(skuBean.getAv_zpic(), skuBean.getAv_origin_zpic());

                        } else {
                            refreshSelectedInfo();
                        }
                    }
                });

                skuLayout.setOnSizeClickListener(new SkuLayout.SizeClickListener() {
                    @Override
                    public void onSizeClicked(View view, JPTemaiGoodsSku sizeSku) {
                        // A size tap is forwarded to the presenter together with the full list,
                        // for its reminder handling.
                        orderHelper.onRemindClick(view, sizeSku, goodsId, skuList);
                    }
                });
                // The goods-level info is shown first. setSelectSku then preselects the SKU passed
                // by launchWithSku; with no skuid extra skuId is null.
                boolean isNothingSelected = skuLayout.isNothingSelected();
                if (isNothingSelected) {
                    refreshSelectedInfo();
                }
                skuLayout.setSelectSku(skuId);

            } else {
                skuLayout.setVisibility(View.GONE);
                // A single SKU without attributes hides the grid and counts as already chosen.
                selectedSku = initSku;
                refreshSelectedInfo();
            }

        } else {
            // An empty or missing list toasts the status text, or a generic failure, and closes
            // the screen.
            showError();
            skuLayout.setVisibility(View.GONE);
            refreshSelectedInfo();
        }
    }

    private void showError() {
        if (skuInfo != null) {
            ToastUtil.showShortToast(skuInfo.getStatus_text());
        } else {
            ToastUtil.showShortToast(context.getString(R.string.get_sku_fail));
        }
        finishIfAlive();
    }

    private void loadImages(String skuPicUrl, String skuPicOriginUrl) {
        // Empty SKU URLs fall back to the goods URLs. Both results are kept in fields because
        // tapping the image opens the gallery with them.
        picUrl = TextUtils.isEmpty(skuPicUrl) ? goodsPicUrl : skuPicUrl;
        originPicUrl = TextUtils.isEmpty(skuPicOriginUrl) ? goodsOriginUrl : skuPicOriginUrl;

        GlideImageManager.getInstance().loadImageSized(context, picUrl, R.drawable.default_pelvolin, R.drawable.default_pelvolin, skuImage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sku_btn:
            case R.id.sku_left_btn:
                // The single button and the left button both map to sku_btn index 0; the right
                // button maps to index 1.
                performButtonAction(0, true);
                break;
            case R.id.sku_right_btn:
                performButtonAction(1, true);
                break;
            case R.id.sku_close:
            case R.id.sku_flow_view:
                // The backdrop is disabled so the close action can run only once; back presses
                // also arrive here through performClick.
                flowView.setEnabled(false);
                hideSkuPanel();
                break;
            case R.id.sku_image:
                SkuUtils.openGallery(originPicUrl, picUrl);
                break;
        }
    }

    private void performButtonAction(int index, boolean isClick) {
        JPTemaiGoodsSku skuBean = getCurrentSku();
        // Because && binds tighter than ||, this passes when the grid has a complete selection
        // (state 0) or selectedSku is set; otherwise the grid's hint text for the missing
        // attribute is toasted.
        if (skuBean != null && skuLayout.getSelectedState() == 0
                || selectedSku != null) {
            SkuBtnBean skuBtn = null;
            // An index past the end of sku_btn leaves skuBtn null, and then the tap does nothing.
            if (skuInfo != null && skuInfo.getSku_btn() != null && skuInfo.getSku_btn().size() > index) {
                skuBtn = skuInfo.getSku_btn().get(index);
            }
            if (skuBtn != null) {
                StatistFacade.logTimedEvent(skuBtn.getBi_activityname(), skuBean.getSku_id(), skuBtn.getServer_jsonstr());
                // The button's tracking JSON goes in first and the SKU's JSON second, so SKU keys
                // overwrite button keys. The fixed price, count and click-origin keys written
                // after them override both.
                Map<String, Object> map = new HashMap<>();
                map.putAll(ZhugeManager.parseJsonToMap(skuBtn.getZg_json()));
                map.putAll(ZhugeManager.parseJsonToMap(skuBean.getZg_json()));
                map.put("售卖价", skuBean.getCprice());
                map.put("加购数量", countView.getCount());
                map.put("是否sku弹窗", isClick ? "是" : "否");
                ZhugeManager.track2(skuBtn.getZg_event(), ZhugeManager.mergeParams(new JSONObject(), map));

                if (skuBtn.getType() == 1) {
                    // Type 1 adds to cart, but under a minimum-order status the SKU's stock must
                    // reach the minimum. With minimum 3 and stock 2, a toast is shown and the
                    // screen closes.
                    if (skuInfo.getStatus() == 2 && skuInfo.getMoq_info() != null && skuBean.getStock() < skuInfo.getMoq_info().getNum()) {
                        ToastUtil.showToast("抱歉，商品库存不足");
                        finishIfAlive();

                    } else {
                        addToCart(skuBean);
                    }
                } else if (skuBtn.getType() == 2) {
                    // Type 2 sends the cart JSON with the button's jump URL to the presenter under
                    // type "4".
                    submitWithUrl(skuBean, skuBtn.getJumpurl());
                }
            }
        } else {
            String tips = skuLayout.getSelectedStateString();
            if (tips != null)
                ToastUtil.showShortToast(tips);
        }
    }

    private void submitWithUrl(JPTemaiGoodsSku skuBean, String jumpUrl) {
        String cartJson = SkuUtils.buildCartJson(goodsId, skuBean.getSku_id(), countView.getCount());
        orderHelper.submitSku("4", cartJson, jumpUrl, skuBean.getSku_id());
    }

    private void addToCart(JPTemaiGoodsSku skuBean) {
        // In cart-edit mode, picking the same SKU just closes the screen; a different SKU asks the
        // presenter to swap the line, keeping skuNum. Otherwise the current count is added.
        if (!TextUtils.isEmpty(skuId) && skuNum != 0) {
            if (skuId.equals(skuBean.getSku_id()))
                finishIfAlive();
            else
                orderHelper.addWithSpec(goodsId, skuId, skuBean.getSku_id(), skuNum);
        } else {
            orderHelper.addToCart(goodsId, skuBean.getSku_id(), countView.getCount(), 1);
        }
    }

    private void enterAnimation() {
        overridePendingTransition(R.anim.sku_alpha_anim_in, R.anim.sku_alpha_anim_out);
    }

    /**
     * Called from finish so the fade applies to every way the screen closes.
     */
    private void exitAnimation() {
        overridePendingTransition(R.anim.sku_alpha_anim_in, R.anim.sku_alpha_anim_out);
    }

    private JPTemaiGoodsSku getCurrentSku() {
        return selectedSku != null ? selectedSku : skuLayout.getSelectedSku();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the backdrop click so it uses the same animated close.
        flowView.performClick();
    }

    @Override
    public void finish() {
        super.finish();
        exitAnimation();
    }

    @Override
    protected void onDestroy() {
        orderHelper.release();
        // Cancels the SKU load still in flight when the screen is destroyed.
        if (requestTask !=  null) {
            requestTask.cancel(true);
            requestTask = null;
        }
        super.onDestroy();
    }

    private void finishIfAlive() {
        // Guards against finishing twice; several paths (errors, cart edit, presenter callbacks)
        // may each close the screen.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void setProgressVisibility(int visible) {
        progressView.setVisibility(visible);
    }

    @Override
    public void onRequestFinished() {
        finishIfAlive();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onAddCartSuccess(String toast, String message) {
        // In single-SKU mode without toast "1", a status 1 item gets a toast with the relative day
        // of start_time, scaled from seconds to milliseconds. Otherwise the server message is
        // shown.
        if ("1".equals(singleSku) && !"1".equals(this.toast)) {
            if (skuInfo != null && skuInfo.getStatus() == 1) {
                ToastUtil.showShortToast("该商品将于"
                        + TimeUtil.getRelativeDayText(skuInfo.getStart_time() * 1000l)
                        + "，请记得准时到购物车结算购买哦");
            }
        } else {
            ToastUtil.showShortToast(message);
        }
        // Broadcasts the goods id on the "addShoppingbagSuccess" tag, then closes through the
        // animated path.
        EventBus.getDefault().post("GoodsID=" + goodsId, "addShoppingbagSuccess");
        flowView.performClick();
    }

    @Override
    public void refreshSku() {
        JPTemaiGoodsSku skuBean = getCurrentSku();
        // Called back by the presenter to repeat the add with the current SKU; it uses the same
        // selection check as performButtonAction.
        if (skuBean != null && skuLayout.getSelectedState() == 0
                || selectedSku != null) {
            addToCart(skuBean);
        }
    }

    @Override
    public SkuLayout getSkuLayout() {
        return skuLayout;
    }

    @Override
    public void onKeyboardShow() {
        LogUtils.d("SkuPtSelectorActivity", "onKeyboardShow");
        StatistFacade.logPageView("click_temai_amount");
        countView.onInputStart();
        // Posted so the scroll runs after the keyboard has resized the layout; scrollTo clamps 999
        // to the real scroll range, bringing the count input into view.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 999);
            }
        });
    }

    @Override
    public void onKeyboardHide() {
        LogUtils.d("SkuPtSelectorActivity", "onKeyboardHide");
        // Ends count editing when the keyboard hides.
        countView.onInputEnd();
    }
}
