/*
 * Runs a bottom-sheet dialog where the user picks a SKU and a count, then either adds it to the
 * cart or jumps to an order or other URL. loadSkuData starts an async load through SkuLoader, and
 * responseCallback feeds the result into updateSkuData, optionally followed by showDialog. The
 * first showDialog inflates the layout, binds the views, fills the buttons, binds the SkuLayout
 * and builds the Dialog; later calls reuse it. shouldShowPopup can skip the dialog and run the
 * first button's action at once. Button actions go through performButtonAction to SkuPresenter,
 * which reports back through the SkuContract.SkuView callbacks; skuList, skuInfo, selectedSku and
 * the controller's load state are shared across all of these.
 */
package com.pelvolin.ui.sku.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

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
import com.pelvolin.ui.pintuan.mvp.PinTuanGoodsPresenter;
import com.pelvolin.ui.pintuan.bean.PinTuanGoodsBean;
import com.pelvolin.ui.pintuan.bean.SkuBtnBean;
import com.pelvolin.ui.pintuan.bean.NearByItemBean;
import com.pelvolin.ui.sku.presenter.SkuContract;
import com.pelvolin.ui.sku.presenter.SkuLoader;
import com.pelvolin.ui.sku.presenter.SkuPresenter;
import com.pelvolin.ui.sku.presenter.SkuUtils;
import com.pelvolin.ui.sku.bean.JPTemaiGoodsSku;
import com.pelvolin.ui.sku.bean.JPTemaiSkuInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SkuSelectorView implements View.OnClickListener, XRelativeLayout.OnKeyboardChangeListener, SkuContract.SkuView {

    private static final java.lang.String TAG = "SkuSelectorView";
    // main layout
    private Dialog dialog;
    private Context context;
    private View selectorView;
    private XRelativeLayout rootView;

    private ImageView skuImage;
    private TextView selectedTextView;
    private TextView sizeInfoView;
    private PriceTextView priceView;
    private LinearLayout doubleButtonLayout;

    private ScrollView scrollView;
    private SkuLayout skuLayout;
    private SkuContentLayout contentLayout;
    private View progressView;
    private View countLayout;
    private TextView mainButton;
    private TextView leftButton, rightButton;
    private TextView saleTipsView;
    private SkuCountView countView;


    // data
    private PinTuanGoodsPresenter controller = null;
    private String goodsId;
    private String sourceUrl;
    private String sourceTag;
    private NearByItemBean buyInfo;

    private JPTemaiSkuInfoBean skuInfo;
    private ArrayList<JPTemaiGoodsSku> skuList;
    /**
     * A SKU chosen without the layout (the only SKU, or one carried over by updateSkuData); when
     * set it takes precedence over the layout's selection in getCurrentSku and satisfies the
     * selection checks on its own.
     */
    private JPTemaiGoodsSku selectedSku = null;

    private SkuPresenter actionHandler;
    private String channel;
    private boolean useBuyInfo;
    /**
     * When true, shouldShowPopup always asks for the dialog, and setProgressVisibility leaves the
     * goods page's progress alone.
     */
    private boolean skipPopup = false;
    /**
     * True from the first showDialog until dismissDialog; while false, updateSkuData pushes the
     * unselected text straight to the goods view, since no dialog text exists yet.
     */
    private boolean popupCreated;

    /**
     * The defaults come from skuInfo and are the fallback for loadImage and showDefaultInfo; the
     * current values are what the image click opens in the gallery.
     */
    private String defaultImageUrl, currentImageUrl;
    private String defaultOriginUrl, currentOriginUrl;
    private String defaultPrice;

    private MyAsyncTask dataTask;
    private View closeButton;

    public SkuSelectorView(Context context) {
        this.context = context;
    }

    /**
     * 传递controller
     *
     * @param controller
     */
    public void setController(PinTuanGoodsPresenter controller) {
        this.controller = controller;
    }

    /**
     * 跳过弹窗
     *
     * @param skipPopup
     */
    public void setSkipPopup(boolean skipPopup) {
        this.skipPopup = skipPopup;
    }

    /**
     * 设置商品信息
     *
     * @param goodsId
     * @param sourceUrl
     */
    public void setGoodsInfo(String goodsId, String sourceUrl) {
        this.goodsId = goodsId;
        this.sourceUrl = sourceUrl;
    }

    /**
     * 设置sourceTag
     *
     * @param sourceTag
     */
    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    /**
     * 设置channel
     *
     * @param channel
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * 是否使用传入的buyInfo
     *
     * @param useBuyInfo
     */
    public void setUseBuyInfo(boolean useBuyInfo) {
        this.useBuyInfo = useBuyInfo;
    }

    /**
     * 设置buyInfo
     *
     * @param buyInfo
     */
    public void setBuyInfo(NearByItemBean buyInfo) {
        this.buyInfo = buyInfo;
    }

    /**
     * 移除弹窗
     */
    public void dismissDialog() {
        // Unlike hideDialog this drops the Dialog and its views, so the next showDialog inflates a
        // fresh layout and rebinds the SKU layout.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
            popupCreated = false;
        }
    }

    /**
     * 隐藏弹窗
     */
    public void hideDialog() {
        if (dialog != null && dialog.isShowing()) dialog.hide();
    }

    /**
     * 更新sku数据
     */
    public void updateSkuData(ArrayList<JPTemaiGoodsSku> skuList, JPTemaiSkuInfoBean skuInfo) {
        // A sku chosen directly for earlier data carries over only to a new single-sku list.
        selectedSku = (skuList != null && skuList.size() == 1 && selectedSku != null) ? skuList.get(0) : null;
        // Views are touched below only when the dialog already exists; otherwise the new data is
        // used when showDialog first builds it.
        this.skuList = skuList;
        this.skuInfo = skuInfo;

        if (skuInfo != null) {
            defaultImageUrl = skuInfo.getGoods_pic_url();
            defaultPrice = skuInfo.getCprice();
            defaultOriginUrl = skuInfo.getGoods_origin_url();
        }

        // 提前生成文案
        if (!popupCreated) {
            // The controller is optional throughout; without it nothing is pushed to the goods
            // page.
            if (controller != null) {
                controller.getGoodsView().setSelectedText(SkuUtils.buildUnselectedText(skuList, skuInfo));
            }
        }

        if (dialog != null) {
            // The buttons and the default price, text and image are refreshed, but the SKU layout
            // itself is not rebound to the new list here.
            refreshButtons();
            showDefaultInfo();
        }
    }

    /**
     * 展示弹窗
     */
    public void showDialog() {
        // On reuse only the buttons are refreshed; the SKU layout keeps its existing selection.
        if (dialog != null) {
            refreshButtons();

            if (shouldShowPopup()) dialog.show();
        } else {
            popupCreated = true;
            actionHandler = new SkuPresenter(this);
            View view = LayoutInflater.from(context).inflate(R.layout.sku_pop_layout, null);

            // Order matters: refreshButtons and bindSkuLayout write into the views bound here, and
            // initDialog measures the finished content to cap its height.
            bindViews(view);

            refreshButtons();

            bindSkuLayout();

            initDialog(view);

            // shouldShowPopup may instead run the button action directly, in which case the built
            // dialog stays hidden.
            if (shouldShowPopup()) dialog.show();
        }
    }

    /**
     * 初始化弹窗
     */
    private void initDialog(View view) {
        dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(view);
        {
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.getWindow().setWindowAnimations(R.style.dialog_updwon_anim);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // The hardware-acceleration flag is set only on API levels above 16.
            if (Build.VERSION.SDK_INT > 16)
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        adjustDialogHeight();
    }

    /**
     * 屏幕自适应（目前只适应高度）
     */
    private void adjustDialogHeight() {
        // Measuring with UNSPECIFIED specs gives the content's natural height with no parent
        // limit.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        selectorView.measure(w, h);
        // Cap is 70% of the screen's long side plus 36dp; e.g. a 1920px long side gives 1344, and
        // 36dp at density 3 adds 108, so content measuring 1600px is clamped to 1452px while
        // 1200px stays WRAP_CONTENT.
        int offset = (int) (MiscUtils.getScreenLongSide() * 0.7);
        int marginHeight = MiscUtils.dpToPx(36.0F);
        int height = selectorView.getMeasuredHeight();

        LogUtils.logVerbose(TAG, "showSkuView# maxHeight=" + (offset + marginHeight) + ", height=" + height);
        // The cast requires the selector view's parent in the layout to be a RelativeLayout,
        // otherwise it throws ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) selectorView.getLayoutParams();
        if ((offset + marginHeight) < height) { // 超过70%
            params.height = offset + marginHeight;
        } else {
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }
        selectorView.setLayoutParams(params);
    }

    private void bindViews(View view) {
        rootView = (XRelativeLayout) view.findViewById(R.id.mRootView);
        // Keyboard show and hide events from the root layout arrive in onKeyboardShow and
        // onKeyboardHide.
        rootView.setOnKeyboardChangeListener(this);

        selectorView = view.findViewById(R.id.skuselector_view);

        scrollView = (ScrollView) view.findViewById(R.id.sku_scroll);
        skuLayout = (SkuLayout) view.findViewById(R.id.sku_detail);
        skuLayout.setSuppressSelection(true);
        skuImage = (ImageView) view.findViewById(R.id.sku_image);
        skuImage.setOnClickListener(this);

        priceView = (PriceTextView) view.findViewById(R.id.sku_price);
        selectedTextView = (TextView) view.findViewById(R.id.sku_selected_txt);
        closeButton = view.findViewById(R.id.sku_close);
        closeButton.setOnClickListener(this);

        mainButton = (TextView) view.findViewById(R.id.sku_btn);
        mainButton.setOnClickListener(this);
        doubleButtonLayout = (LinearLayout) view.findViewById(R.id.sku_double_btn);
        leftButton = (TextView) view.findViewById(R.id.sku_left_btn);
        leftButton.setOnClickListener(this);
        rightButton = (TextView) view.findViewById(R.id.sku_right_btn);
        rightButton.setOnClickListener(this);

        progressView = view.findViewById(R.id.sku_progress);

        contentLayout = (SkuContentLayout) view.findViewById(R.id.sku_group);
        contentLayout.showContent();
        contentLayout.setOnReloadListener(new SkuContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                contentLayout.reload();
            }
        });

        sizeInfoView = (TextView) view.findViewById(R.id.sku_sizeinfo);
        sizeInfoView.setOnClickListener(this);

        countLayout = (RelativeLayout) view.findViewById(R.id.sku_count_layout);
        saleTipsView = (TextView) view.findViewById(R.id.sku_sale_tips);
        countView = (SkuCountView) view.findViewById(R.id.sku_count_view);
        countView.setPtEvent(true);
    }

    /**
     * Resets all buttons first, so each call rebuilds the button state from the current skuInfo
     * and buyInfo only.
     */
    private void refreshButtons() {
        clearButtons();
        if (skuInfo != null) {
            mainButton.setText(skuInfo.getStatus_text());

            // Statuses 3 and 4 show only the main button, disabled, carrying the status text;
            // every other status shows either the buyInfo button or the server-provided SKU
            // buttons.
            switch (skuInfo.getStatus()) {
                case 3:
                case 4:
                    setButtonEnabled(false);
                    mainButton.setVisibility(View.VISIBLE);
                    break;

                default:
                    if (useBuyInfo && buyInfo != null) {
                        mainButton.setVisibility(View.VISIBLE);
                        mainButton.setText(buyInfo.getBtnText());

                    } else {
                        updateSkuButtons(skuInfo.getSku_btn());
                    }
                    break;
            }

            // The count picker is shown only when the flag equals 1.
            if (skuInfo.getPop_sku_isnumber() == 1) {
                countLayout.setVisibility(View.VISIBLE);
            } else {
                countLayout.setVisibility(View.GONE);
            }

            countView.setNewerLimit(skuInfo.getIs_tab_newer() == 1, skuInfo.getToast_msg());

            refreshMoqInfo();
        }

        // 弹窗使用的单件
        if (controller != null) {
            // The size-info link is refreshed even when skuInfo is still null.
            updateSizeInfo(controller.getGoodsBean());
        }
    }

    private void refreshMoqInfo() {
        if (skuInfo != null) {
            if (skuInfo.getMoq_info() != null) {
                // The minimum order quantity becomes both the count view's lower limit and its
                // starting count; e.g. num 3 starts the count at 3.
                countView.setGoodsSkuDownLimit(skuInfo.getMoq_info().getNum());
                countView.setCount(skuInfo.getMoq_info().getNum());

                saleTipsView.setText(skuInfo.getMoq_info().getTxt());
            }
        }
    }

    private void clearButtons() {
        setButtonEnabled(true);
        doubleButtonLayout.setVisibility(View.GONE);
        mainButton.setVisibility(View.GONE);
        // Default label for the main button; refreshButtons overwrites it whenever skuInfo is
        // present.
        mainButton.setText("确定");
    }

    private void updateSkuButtons(List<SkuBtnBean> buttons) {
        // Two or more buttons use the double layout with only the first two entries; exactly one
        // uses the main button; null or empty leaves every button hidden after clearButtons.
        if (buttons != null && buttons.size() > 0) {
            if (buttons.size() >= 2) {
                doubleButtonLayout.setVisibility(View.VISIBLE);
                leftButton.setText(buttons.get(0).getBtntxt());
                rightButton.setText(buttons.get(1).getBtntxt());

            } else {
                mainButton.setVisibility(View.VISIBLE);
                mainButton.setText(buttons.get(0).getBtntxt());
            }
        }
    }

    public void setButtonEnabled(boolean enable) {
        // Guarded because it is public and may be called before showDialog has bound the views.
        if (mainButton != null) mainButton.setEnabled(enable);
    }

    /**
     * 单件数据
     *
     * @param ptGoodsBean
     */
    private void updateSizeInfo(PinTuanGoodsBean ptGoodsBean) {
        // Hidden when the goods bean or its size info is missing, so the link only appears when
        // there is something to open.
        if (ptGoodsBean != null && ptGoodsBean.getSize_info() != null) {
            sizeInfoView.setVisibility(View.VISIBLE);
            sizeInfoView.setText(ptGoodsBean.getSize_info().getText());
        } else {
            sizeInfoView.setVisibility(View.GONE);
        }
    }

    /**
     * 是否需要展示弹窗，否则直接执行按钮操作
     *
     * @return
     */
    private boolean shouldShowPopup() {
        // 检测必要条件
        if (skipPopup || !hasSingleButton() || isMoqLimited()) return true;

        // 只有一个sku，默认选中
        if (hasSingleSku()) {
            // With one SKU there is nothing to choose, so it is stored as selectedSku and button 0
            // runs with clickOperate false, which tracking records as not coming from the dialog.
            this.selectedSku = skuList.get(0);
            performButtonAction(0, false);

            return false;
        }

        if (isOutOfStock()) {
            // Here the first SKU is selected through the layout rather than selectedSku, so
            // performButtonAction proceeds only if the layout then reports a complete selection
            // (state 0); otherwise it shows the layout's hint toast.
            JPTemaiGoodsSku sku = skuList.get(0);
            skuLayout.setSelectSku(sku.getSku_id());
            performButtonAction(0, false);

            return false;
        }

        return true;
    }

    private boolean isMoqLimited() {
        // Status 2 with a minimum order above 1 forces the dialog so the raised count is visible;
        // e.g. num 3 gives true, num 1 gives false.
        return skuInfo != null && skuInfo.getStatus() == 2
                && skuInfo.getMoq_info() != null
                && skuInfo.getMoq_info().getNum() > 1;
    }

    private boolean hasSingleButton() {
        return skuInfo != null
                && skuInfo.getSku_btn() != null
                && skuInfo.getSku_btn().size() == 1;
    }

    private boolean hasSingleSku() {
        return skuList != null && skuList.size() == 1;
    }

    private boolean isOutOfStock() {
        // Status 1 with zero stock; a non-empty list is required because the caller reads
        // skuList.get(0).
        return skuList != null && skuList.size() > 0
                && skuInfo != null && skuInfo.getStatus() == 1
                && skuInfo.getStock() == 0;
    }

    private void bindSkuLayout() {

        if (skuList != null && !skuList.isEmpty()) {
            JPTemaiGoodsSku sku = skuList.get(0);

            // A single SKU with neither attribute value has nothing to pick: the layout is hidden,
            // the SKU is preselected and the goods page shows the "默认" label.
            if (skuList.size() <= 1
                    && TextUtils.isEmpty(sku.getAv_zvalue())
                    && TextUtils.isEmpty(sku.getAv_fvalue())) {

                skuLayout.setVisibility(View.GONE);
                sizeInfoView.setVisibility(View.GONE);

                selectedSku = sku;

                showDefaultInfo();
                if (controller != null) { // 单规格
                    String selectedText = context.getResources().getString(R.string.sku_selected_pre, "默认");
                    controller.getGoodsView().setSelectedText(selectedText);
                    controller.getGoodsView().setGoodsDis(sku.getGoods_dis());
                }
            } else {
                skuLayout.setVisibility(View.VISIBLE);

                if (skuInfo != null) {
                    // Titles are set only when skuInfo exists; the list is bound to the layout in
                    // either case.
                    skuLayout.setTitles(skuInfo.getZav_name(), skuInfo.getFav_name());
                }
                skuLayout.setSkuList(skuList);

                // Top margins depend on which attribute the first SKU carries; the z value is
                // checked first, and with neither set the margins are left unchanged.
                if (!TextUtils.isEmpty(sku.getAv_zvalue())) {
                    skuLayout.setTitleTopMargins(MiscUtils.dpToPx(4.0F), MiscUtils.dpToPx(24.0F));
                } else if (!TextUtils.isEmpty(sku.getAv_fvalue())) {
                    skuLayout.setTitleTopMargins(MiscUtils.dpToPx(0.0F), MiscUtils.dpToPx(4.0F));
                }
                skuLayout.setOnSkuSelectChangeListener(new SkuLayout.SkuSelectListener() {
                    @Override
                    public void onSkuSelected(JPTemaiGoodsSku sku) {
                        String price = "";
                        String originPrice = "";
                        String markPrice = "";
                        String selectedText = "";
                        // For a partial selection the price range and label come from the
                        // attribute that is still chosen: with isColorUnselected the f fields and
                        // f value are used, with isSizeUnselected the z fields and z value.
                        if (sku != null && skuLayout.isColorUnselected()) {
                            price = sku.getF_c_area();
                            originPrice = sku.getF_o_area();
                            markPrice = sku.getF_f_area();

                            priceView.setText(price);

                            selectedText = context.getString(R.string.sku_selected_pre, sku.getAv_fvalue());
                            selectedTextView.setText(selectedText);
                            loadImage(sku.getAv_zpic(), sku.getAv_origin_zpic());

                        } else if (sku != null && skuLayout.isSizeUnselected()) {
                            price = sku.getZ_c_area();
                            originPrice = sku.getZ_o_area();
                            markPrice = sku.getZ_f_area();

                            priceView.setText(price);

                            selectedText = context.getString(R.string.sku_selected_pre, sku.getAv_zvalue());
                            selectedTextView.setText(selectedText);
                            loadImage(sku.getAv_zpic(), sku.getAv_origin_zpic());

                        } else if (sku != null) {
                            price = sku.getCprice();
                            originPrice = sku.getPrice();
                            markPrice = sku.getFprice();

                            priceView.setText(price);

                            selectedText = context.getString(R.string.sku_selected_pre, SkuUtils.getSkuValueText(sku));
                            selectedTextView.setText(selectedText);
                            loadImage(sku.getAv_zpic(), sku.getAv_origin_zpic());

                        } else {
                            // A null SKU means the selection was cleared, so the dialog falls back
                            // to its defaults and the goods page gets the unselected prompt with
                            // empty prices.
                            selectedText = SkuUtils.buildUnselectedText(skuList, skuInfo);

                            showDefaultInfo();
                        }

                        if (controller != null) {
                            controller.getGoodsView().setSelectedInfo(selectedText, price, originPrice, "", sku == null ? null : sku.getVip_mark(), markPrice);
                            // Without a SKU the discount text falls back to the goods bean's,
                            // which assumes the controller has a goods bean.
                            controller.getGoodsView().setGoodsDis(sku != null ? sku.getGoods_dis() : controller.getGoodsBean().getGoods_dis());
                        }
                    }
                });

                skuLayout.setOnSizeClickListener(new SkuLayout.SizeClickListener() {
                    @Override
                    public void onSizeClicked(View view, JPTemaiGoodsSku sku) {
                        // Size clicks are handed to the presenter together with the goods id and
                        // the full list.
                        actionHandler.onRemindClick(view, sku, goodsId, skuList);
                    }
                });

                // Shows the defaults when the layout starts with nothing selected; otherwise the
                // layout's own selection callback may already have filled the views.
                if (skuLayout.isNothingSelected()) showDefaultInfo();
            }
        } else {
            // With no SKU data the layout and size link are hidden and only the defaults are
            // shown.
            skuLayout.setVisibility(View.GONE);
            sizeInfoView.setVisibility(View.GONE);
            showDefaultInfo();
        }
    }

    private void showDefaultInfo() {
        priceView.setText(defaultPrice);
        selectedTextView.setText(SkuUtils.buildUnselectedText(skuList, skuInfo));
        loadImage(defaultImageUrl, defaultOriginUrl);
    }

    private void loadImage(String imageUrl, String originUrl) {
        // 为空时使用商品默认图片
        currentImageUrl = TextUtils.isEmpty(imageUrl) ? defaultImageUrl : imageUrl;
        currentOriginUrl = TextUtils.isEmpty(originUrl) ? defaultOriginUrl : originUrl;

        GlideImageManager.getInstance().loadImageSized(context, currentImageUrl, R.drawable.default_pelvolin, R.drawable.default_pelvolin, skuImage);
    }

    private JPTemaiGoodsSku getCurrentSku() {
        // selectedSku wins even when the layout holds another selection.
        return ((null != selectedSku) ? selectedSku : skuLayout.getSelectedSku());
    }

    // ===============================================================
    // 弹窗自身的点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sku_close:
                // Closing only hides the dialog, so the views, selection and count survive until
                // it is shown again.
                hideDialog();
                break;

            case R.id.sku_image:
                SkuUtils.openGallery(currentOriginUrl, currentImageUrl);
                break;

            case R.id.sku_btn:
            // The single main button and the left button of the pair both map to SKU button index
            // 0.
            case R.id.sku_left_btn:
                performButtonAction(0, true);
                break;

            case R.id.sku_right_btn:
                performButtonAction(1, true);
                break;

            case R.id.sku_sizeinfo:
                if (controller != null && controller.getGoodsBean() != null) {
                    SkuUtils.openGoodsDetailUrl(controller.getGoodsBean().getSize_info());
                }

                break;
        }
    }

    private void performButtonAction(int index, boolean clickOperate) {
        JPTemaiGoodsSku sku = getCurrentSku();
        // Proceeds when the layout reports a complete selection (state 0) with a SKU, or when
        // selectedSku is set; in the second case getCurrentSku returns selectedSku, so sku is not
        // null.
        if ((sku != null && skuLayout.getSelectedState() == 0) || selectedSku != null) {
            if (useBuyInfo && buyInfo != null) {
                StatistFacade.logTimedEvent(buyInfo.getActivityName(), sku.getSku_id(), buyInfo.getServerJson());
                postJumpAction(sku, buyInfo.getJumpUrl());
                hideDialog();
            } else {
                // An index past the end of the button list gives null, and then no action and no
                // tracking happen.
                SkuBtnBean btn = (skuInfo != null
                        && skuInfo.getSku_btn() != null
                        && skuInfo.getSku_btn().size() > index) ? skuInfo.getSku_btn().get(index) : null;
                if (btn != null) {
                    StatistFacade.logTimedEvent(btn.getBi_activityname(), sku.getSku_id(), btn.getServer_jsonstr());

                    Map<String, Object> zgParams = new HashMap<>();
                    // Button parameters go in first and the SKU's second, so SKU keys overwrite
                    // equal button keys, and the fixed price, count and popup keys overwrite both.
                    zgParams.putAll(ZhugeManager.parseJsonToMap(btn.getZg_json()));
                    zgParams.putAll(ZhugeManager.parseJsonToMap(sku.getZg_json()));
                    zgParams.put("售卖价", sku.getCprice());
                    zgParams.put("加购数量", countView.getCount());
                    zgParams.put("是否sku弹窗", clickOperate ? "是" : "否");
                    ZhugeManager.track2(btn.getZg_event(), ZhugeManager.mergeParams(new JSONObject(), zgParams));

                    // 1 加入购物车，2 跳转至原url
                    switch (btn.getType()) {
                        case 1:
                            // 加购校验：库存不足起购数量时不能加入购物车
                            if (skuInfo.getStatus() == 2 && skuInfo.getMoq_info() != null && sku.getStock() < skuInfo.getMoq_info().getNum()) {
                                ToastUtil.showToast("抱歉，商品库存不足");
                                hideDialog();
                            } else {
                                postBuyAction(sku);
                            }
                            break;

                        case 2:
                            // Button types other than 1 and 2 only record tracking and leave the
                            // dialog as it is.
                            postJumpAction(sku, btn.getJumpurl());
                            hideDialog();
                            break;
                    }
                }
            }
        } else {

            // Without a complete selection the layout supplies the prompt; a null hint shows
            // nothing.
            String hint = skuLayout.getSelectedStateString();
            if (hint != null) ToastUtil.showShortToast(hint);
        }
    }

    /**
     * 跳转到下单界面或其他url
     *
     * @param sku
     * @param url
     */
    private void postJumpAction(JPTemaiGoodsSku sku, String url) {
        // The cart JSON carries the goods id, the SKU id and the count currently in the count
        // view.
        String listJson = SkuUtils.buildCartJson(goodsId, sku.getSku_id(), countView.getCount());
        actionHandler.submitSku("4", listJson, url, sku.getSku_id());
    }

    /**
     * 加入购物车
     *
     * @param sku
     */
    private void postBuyAction(JPTemaiGoodsSku sku) {
        // The count is read at call time, so whatever the user typed in the count view is what
        // gets submitted.
        actionHandler.addToCart(goodsId, sku.getSku_id(), countView.getCount(), 1);
    }

    // end
    // ===============================================================

    private BaseCallback responseCallback = new BaseCallback() {
        @Override
        public void handleResponse(final String appendUrl, MapBean data) {
            // Only responses keyed "1000" carry SKU data; every response still reaches the
            // load-state bookkeeping below.
            if ("1000".equals(appendUrl)) {
                ArrayList<JPTemaiGoodsSku> newSkuList = (ArrayList<JPTemaiGoodsSku>) data.getOfType("sku");
                JPTemaiSkuInfoBean newSkuInfo = (JPTemaiSkuInfoBean) data.getOfType("sku_info");
                boolean showDialog = data.getBoolean("show");

                if (newSkuInfo != null && controller != null) {
                    controller.getGoodsView().setSkuInfo(newSkuInfo);

                    if (newSkuInfo.getNear() == 1) {
                        controller.showNearby();
                    }
                }

                // A response without a SKU list leaves the current data untouched and never opens
                // the dialog, even when the "show" flag is set.
                if (newSkuList != null) {
                    updateSkuData(newSkuList, newSkuInfo);
                    if (showDialog) showDialog();
                }
            }

            if (controller != null) {
                // Read before the flags are updated: onDataLoaded fires unless an earlier response
                // had already set both requested and skuLoaded, so later reloads do not report the
                // data again.
                boolean isSyncFinished = (controller.getLoadState().isRequested() && controller.getLoadState().isSkuLoaded());

                // Checks the field, not the response, so a list kept from an earlier load also
                // counts as loaded.
                if (skuList != null) {
                    controller.getLoadState().setSkuLoaded(true);
                }

                controller.getLoadState().setRequested(true);

                if (!isSyncFinished) controller.getLoadState().onDataLoaded(2, data);
            }
        }
    };

    private void cancelDataTask() {
        // Cancels any earlier load before a new one starts, so only the latest task is held.
        if (dataTask != null) {
            dataTask.cancel(true);
            dataTask = null;
        }
    }

    public void loadSkuData(boolean useCache) {
        loadSkuData(useCache, "");
    }

    public void loadSkuData(boolean useCache, String keyCode) {
        cancelDataTask();
        // The goods key gets "_" plus sourceTag when one is set; e.g. goods "123" with tag "pt"
        // loads "123_pt", and with no tag just "123".
        dataTask = SkuLoader.loadSkuInfo(useCache, goodsId + ((sourceTag != null) ? "_" + sourceTag : ""), sourceUrl, keyCode, "0", channel, responseCallback);
    }

    /**
     * 获取sku列表
     *
     * @return
     */
    public ArrayList<JPTemaiGoodsSku> getSkuList() {
        return this.skuList;
    }

    /**
     * 获取SkuInfo
     *
     * @return
     */
    public JPTemaiSkuInfoBean getSkuInfo() {
        return skuInfo;
    }

    public String getSelectedText() {
        String selected = "";
        // Built from the first SKU only, falling back to "默认" when the list is empty or its value
        // text is empty.
        if (skuList != null && skuList.size() > 0)
            selected = SkuUtils.getSkuValueText(skuList.get(0));

        if (TextUtils.isEmpty(selected)) selected = "默认";
        return context.getString(R.string.sku_selected_pre, selected);
    }

    /** True when a SKU is chosen: picked in the dialog's layout, or the only SKU of the goods. */
    public boolean hasSelectedSku() {
        return selectedSku != null
                || (skuLayout != null && skuLayout.getSelectedState() == 0 && skuLayout.getSelectedSku() != null);
    }

    public int getSkuCount() {
        // Zero for a list that has not loaded yet.
        return skuList == null ? 0 : skuList.size();
    }


    // ==========================================
    // skuView interface

    @Override
    public void setProgressVisibility(int visibility) {
        // Assumes showDialog has already bound the views.
        progressView.setVisibility(visibility);

        // The goods page's own progress mirrors the dialog's only when the dialog flow is in use
        // (skipPopup false).
        if (!skipPopup && controller != null) {
            if (visibility == View.VISIBLE) {
                controller.getGoodsView().getContent().showProgress(View.VISIBLE);
            } else {
                controller.getGoodsView().getContent().hideProgress(View.VISIBLE);
            }
        }
    }

    @Override
    public void onRequestFinished() {
        hideDialog();
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void onAddCartSuccess(String skuId, String shopId) {
        if (controller != null) {
            if (skuInfo != null && skuInfo.getStatus() == 1) { // 即将开始
                // The start time is in seconds and is scaled to milliseconds for the relative-day
                // text; the toast appears only for status 1.
                ToastUtil.showShortToast("该商品将于" + TimeUtil.getRelativeDayText(skuInfo.getStart_time() * 1000L) + "，请记得准时到购物车结算购买哦");
            }

            // 加购埋点
            String listJson = SkuUtils.buildCartJson(goodsId, skuId, countView.getCount());
            LogUtils.logVerbose(TAG, "postSuccessEvent# goods_info=" + listJson);
            controller.postAddCartEvent(listJson);
            if (controller.getGoodsView() != null) {
                controller.getGoodsView().onCartAdded();
            }
        }
    }

    @Override
    public void refreshSku() {
        JPTemaiGoodsSku sku = getCurrentSku();

        // 加购流程
        if (sku != null && skuLayout.getSelectedState() == 0 || selectedSku != null) {
            postBuyAction(sku);
        }
    }

    @Override
    public SkuLayout getSkuLayout() {
        return skuLayout;
    }

    @Override
    public void onKeyboardShow() {
        LogUtils.logVerbose(TAG, "onKeyboardShow");
        StatistFacade.logPageView("click_temai_amount");// 埋点
        countView.onInputShow();

        // 防止数量展示被键盘顶住
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                // Posted so it runs after the keyboard resize has been laid out; ScrollView clamps
                // the 999 offset to its maximum, which scrolls to the bottom where the count sits.
                scrollView.scrollTo(0, 999);
            }
        });
    }

    @Override
    public void onKeyboardHide() {
        LogUtils.logVerbose(TAG, "onKeyboardHide");
        // Pairs with onInputShow, handing the count view the end of keyboard input.
        countView.onInputHide();
    }
}
