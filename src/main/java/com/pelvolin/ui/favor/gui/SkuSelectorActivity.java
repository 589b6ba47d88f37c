/*
 * Shows a bottom sheet that loads a goods item's SKU list over the network and lets the user pick
 * one. The pick is then either added to the shopping cart or handed back to the caller through
 * setResult. onCreate reads the intent extras into fields, binds the views, then requests SKU
 * data. skuCallback stores goodsSkuList and skuInfo and calls refreshSkuView. That either handles
 * a lone attribute-less SKU at once (kept in onlySku) or shows the chooser. The flag field picks
 * which button and path are used, closing plays a slide-out animation whose listener finishes, and
 * onDestroy cancels pending requests, the cart subscription and the EventBus registration.
 */
package com.pelvolin.ui.favor.gui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.lib.AppContext;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.callback.ResponseCallback;
import com.pelvolin.ui.favor.view.PriceTextView;
import com.pelvolin.ui.goodsdetail.bean.JPTemaiGoodsSku;
import com.pelvolin.ui.sku.bean.JPTemaiSkuInfoBean;
import com.pelvolin.ui.goodsdetail.manager.JPTemaiStatisticAgentHelper;
import com.pelvolin.ui.goodsdetail.manager.TemaiDetailManager;
import com.pelvolin.ui.sku.view.SkuContentLayout;
import com.pelvolin.ui.goodsdetail.view.SkuLayout;
import com.pelvolin.ui.login.manager.LoginRefreshManager;
import com.pelvolin.ui.sku.view.SkuCountView;
import com.pelvolin.ui.shoppingcart.manager.ShoppingCartManager;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.base.ib.view.CustomDialog;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import rx.Subscription;
import rx.functions.Action1;

/**
 * sku选择界面
 */
public class SkuSelectorActivity extends Activity implements View.OnClickListener {
    /**
     * Value written to the "flag_for_result" extra by startActivityForResult; flag is compared
     * against it to choose result mode over cart mode.
     */
    private static final int FLAG_FOR_RESULT = 1;
    /**
     * Sent as the "request_code" extra when the login screen is opened from startAddCart;
     * updateCart retries the add when the "login_suc" event carries the same string "1".
     */
    private static final String REQUEST_CODE_SHOPPING_CAR = "1";
    /**
     * Read from the "mode" extra: "0" fixes the cart quantity at 1 and hides the count area, "1"
     * shows SkuCountView and uses its count.
     */
    private static final String SKU_MODE_NORMAL = "0";
    private static final String SKU_MODE_NUM = "1";

    Context mContext;
    private View skuContentGroup;
    private View skuselectorView;

    SkuContentLayout skuGroup;
    SkuLayout skuLayout;
    private ImageView skuImage;
    PriceTextView skuPrice;
    TextView skuSelectedTxt;
    private View closeView;
    View flowView;
    private TextView skuConfirmSelect;
    private View skuDiv;

    private TextView skuAddToShoppingcar;
    View skuProgress;

    ArrayList<JPTemaiGoodsSku> goodsSkuList;
    JPTemaiSkuInfoBean skuInfo;

    private int screenHeight;
    boolean fromLive;
    /**
     * Taken from the "content" extra, or from "goods_id" when the "type" extra is "85"; sent with
     * every SKU, remind and cart request.
     */
    String goods_id;

    /**
     * Filled from skuInfo in skuCallback and shown by setStartTitleView while no SKU is selected;
     * they stay null if skuInfo is null.
     */
    String titleImageUrl;
    String titlePrice;
    String titleTxt;
    /**
     * When non-null, this SKU id is preselected in skuLayout after the list is set.
     */
    private String toSelectSkuId;

    private int flag;//是否是要拿到结果

    int pageFrom;//页面来源，1 表示特卖页
    private String mSkuMode = SKU_MODE_NORMAL;//拼购sku选择，单规格多数量模式 0单规格单数量 1单规格多数量
    private SkuCountView mSkuCountView;
    private Subscription mSubscription;
    /**
     * Defaults to -1 and is echoed unchanged in every result intent so the caller can match the
     * reply to its own item.
     */
    private int position = -1;

    /**
     * startActivity方式启动
     */
    public static void startActivity(Context mContext, String goods_id) {
        Intent intent = new Intent(mContext, SkuSelectorActivity.class);
        intent.putExtra("content", goods_id);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
    }

    /**
     * 填入页面来源的intent启动
     */
    public static void startActivity(Context mContext, String goods_id, int pageFrom, String mode) {
        Intent intent = new Intent(mContext, SkuSelectorActivity.class);
        intent.putExtra("content", goods_id);
        intent.putExtra("pageFrom", pageFrom);
        intent.putExtra("mode", mode);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
    }

    /**
     * 填入页面来源的intent启动
     */
    public static void startActivity(Context mContext, String goods_id, boolean fromLive) {
        Intent intent = new Intent(mContext, SkuSelectorActivity.class);
        intent.putExtra("content", goods_id);
        intent.putExtra("fromLive", fromLive);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
    }

    /**
     * 返回结果的启动方式
     */
    public static void startActivityForResult(Activity activity, int requestCode, int position, String goods_id, String selectSkuId) {
        Intent intent = new Intent(activity, SkuSelectorActivity.class);
        intent.putExtra("content", goods_id);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("position", position);
        intent.putExtra("flag_for_result", FLAG_FOR_RESULT);
        intent.putExtra("to_select_sku_id", selectSkuId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Handles are kept only so onDestroy can cancel in-flight requests.
     */
    private MyAsyncTask sku_requestTask;
    private MyAsyncTask remind_requestTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mContext is set first because the callbacks and toasts read it.
        mContext = this;
        super.onCreate(savedInstanceState);
        // Overrides the enter transition before the layout is set.
        startAnim();
        setContentView(R.layout.activity_skuselector_layout);
        // handleIntent must run before initView, which reads mSkuMode, fromLive and flag to choose
        // visibility and layout.
        handleIntent();
        initView();
        requestSkuData();
    }

    private void initView() {
        // The count area is shown only in multi-quantity mode; the count view is still bound and
        // reset to 1 in both modes.
        if (SKU_MODE_NUM.equals(mSkuMode)) {
            findViewById(R.id.sku_selector_num_area).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.sku_selector_num_area).setVisibility(View.GONE);
        }
        mSkuCountView = (SkuCountView) findViewById(R.id.sku_selector_count_view);
        mSkuCountView.setCount(1);

        skuContentGroup = findViewById(R.id.sku_content);

        skuConfirmSelect = (TextView) findViewById(R.id.sku_confirm_select);
        skuConfirmSelect.setOnClickListener(this);

        skuselectorView = findViewById(R.id.skuselector_view);

        skuLayout = (SkuLayout) findViewById(R.id.sku_detail);
        skuLayout.closeTip(true);
        skuImage = (ImageView) findViewById(R.id.sku_image);
        // For live launches the image's top margin is set to 0 in place; the change applies on the
        // first layout pass.
        if (fromLive) {
            RelativeLayout.LayoutParams paramsImage = (RelativeLayout.LayoutParams) skuImage.getLayoutParams();
            paramsImage.topMargin = 0;
        }
        skuPrice = (PriceTextView) findViewById(R.id.sku_price);
        skuSelectedTxt = (TextView) findViewById(R.id.sku_selected_txt);

        closeView = findViewById(R.id.sku_close);
        closeView.setOnClickListener(this);

        flowView = findViewById(R.id.sku_flow_view);
        flowView.setOnClickListener(this);

        skuAddToShoppingcar = (TextView) findViewById(R.id.sku_add_to_shoppingcar);
        skuAddToShoppingcar.setOnClickListener(this);

        skuProgress = findViewById(R.id.sku_progress);

        skuGroup = (SkuContentLayout) findViewById(R.id.sku_group);
        // Reload shows the loading view and repeats the request; skuCallback hides the progress
        // view again whatever code comes back.
        skuGroup.setOnReloadListener(new SkuContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                skuGroup.showLoadingView();
                requestSkuData();
            }
        });
        skuDiv = findViewById(R.id.sku_div);

        // In result mode the confirm button replaces add-to-cart, and the content is anchored
        // above that button.
        if (flag == FLAG_FOR_RESULT) {//需要拿到结果的情况隐藏加入购物车按钮
            skuConfirmSelect.setVisibility(View.VISIBLE);
            skuAddToShoppingcar.setVisibility(View.GONE);
            updateSkuPosition();
        } else {//不需要拿结果的情况，隐藏确定按钮
            skuAddToShoppingcar.setVisibility(View.VISIBLE);
            skuConfirmSelect.setVisibility(View.GONE);
        }

        // Cached for setSkuSelectorHeight, which sizes the sheet as a fraction of this height.
        screenHeight = Utils.getInstance().getHeight(mContext);

        // Registers for the "login_suc" subscriber; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    private void updateSkuPosition() {
        // Guards against missing layout params; the cast assumes the content sits in a
        // RelativeLayout.
        if (skuContentGroup.getLayoutParams() != null) {
            ((RelativeLayout.LayoutParams) skuContentGroup.getLayoutParams()).addRule(RelativeLayout.ABOVE, R.id.sku_confirm_select);
        }
    }

    private void handleIntent() {
        // When the intent carries type "85", the id is read from the "goods_id" extra instead of
        // "content".
        if ("85".equals(getIntent().getStringExtra("type"))) {
            goods_id = getIntent().getStringExtra("goods_id");
        } else {
            goods_id = getIntent().getStringExtra("content");
        }

        // A missing extra gives 0, which never equals FLAG_FOR_RESULT, so the default is cart
        // mode.
        flag = getIntent().getIntExtra("flag_for_result", 0);
        toSelectSkuId = getIntent().getStringExtra("to_select_sku_id");
        position = getIntent().getIntExtra("position", -1);

        fromLive = getIntent().getBooleanExtra("fromLive", false);
        pageFrom = getIntent().getIntExtra("pageFrom", 0);
        mSkuMode = getIntent().getStringExtra("mode");
        if (TextUtils.isEmpty(mSkuMode)) {
            mSkuMode = SKU_MODE_NORMAL;
        }
    }

    /**
     * Stores the task for cancellation; the response arrives in skuCallback.
     */
    final void requestSkuData() {
        sku_requestTask = TemaiDetailManager.requestSkuData(goods_id, skuCallback);
    }

    private ResponseCallback skuCallback = new ResponseCallback() {
        @Override
        public void handleResponse(String code, MapBean data) {
            // The progress view is hidden before the code is checked, so it clears on success and
            // failure alike.
            skuProgress.setVisibility(View.GONE);
            // Only code "1000" is parsed; any other code toasts a failure and closes the activity
            // through refreshSkuError.
            if ("1000".equals(code)) {
                // The list may be null or empty here; setSku handles that case by returning a
                // result or toasting and finishing.
                goodsSkuList = (ArrayList<JPTemaiGoodsSku>) data.getOfType("sku");
                skuInfo = (JPTemaiSkuInfoBean) data.getOfType("sku_info");
                if (skuInfo != null) {
                    titleImageUrl = skuInfo.getGoods_pic_url();
                    titlePrice = skuInfo.getGoods_price();
                    titleTxt = skuInfo.getGoods_title();
                }

                refreshSkuView();
            } else {
                refreshSkuError();
            }
        }
    };

    final void refreshSkuError() {
        JPUtils.getInstance().showShort(mContext.getString(R.string.get_sku_fail));

        finishIfNeeded();
    }

    /**
     * setSku runs first and may set onlySku. In that case the lone SKU was already confirmed or
     * sent to the cart, so the sheet is never shown.
     */
    final void refreshSkuView() {
        setSku();
        if (onlySku == null) {
            // The dimmed backdrop is skipped for live launches.
            if (!fromLive)
                flowView.setBackgroundColor(AppContext.getContext().getResources().getColor(R.color.black_50));
            skuGroup.showBody();
            skuDiv.setVisibility(View.GONE);

            setSkuSelectorHeight();
            showTitleView();
            updateBottomBtn();
            // The pop-in animation is started while the view is still hidden, since
            // startSkuAnimPop returns early once it is visible; on a reload the animation does not
            // replay.
            startSkuAnimPop();
            skuselectorView.setVisibility(View.VISIBLE);
        }
    }

    private void setSkuSelectorHeight() {
        if (fromLive) {
            // Example: with a 2000 px screen the sheet is 1440 px tall for live launches and 1300
            // px otherwise, the cast truncating any fraction.
            skuselectorView.getLayoutParams().height = (int) (screenHeight * 0.72);
        } else {
            skuselectorView.getLayoutParams().height = (int) (screenHeight * 0.65);
        }
        // Reassigning the params makes the view lay itself out again with the new height.
        skuselectorView.setLayoutParams(skuselectorView.getLayoutParams());
    }

    private void updateBottomBtn() {
        // Add-to-cart is re-enabled on every refresh, then disabled along with the confirm button
        // when skuInfo's status is 3 or 4, both showing the status text.
        skuAddToShoppingcar.setEnabled(true);
        if (skuInfo != null) {
            if (skuInfo.getStatus() == 3 || skuInfo.getStatus() == 4) {
                skuAddToShoppingcar.setEnabled(false);
                skuAddToShoppingcar.setText(skuInfo.getStatus_text());

                skuConfirmSelect.setEnabled(false);
                skuConfirmSelect.setText(skuInfo.getStatus_text());
            }
        }
    }

    final void showTitleView() {
        skuImage.setVisibility(View.VISIBLE);
        skuPrice.setVisibility(View.VISIBLE);
        skuSelectedTxt.setVisibility(View.VISIBLE);
    }

    private void hiddenTitleView() {
        skuImage.setVisibility(View.GONE);
        skuPrice.setVisibility(View.GONE);
        skuSelectedTxt.setVisibility(View.GONE);
    }

    final void setStartTitleView() {
        skuPrice.setText(titlePrice);
        // In result mode the prompt string replaces the goods title while nothing is selected.
        if (flag == FLAG_FOR_RESULT)
            skuSelectedTxt.setText(AppContext.getContext().getString(R.string.add_to_shoppingcart_fail_nosku));
        else
            skuSelectedTxt.setText(titleTxt);
        setSkuImage(titleImageUrl);
    }

    private void startSkuAnimPop() {
        // Prevents replaying the pop-in when the sheet is already showing, e.g. after a reload.
        if (skuselectorView.getVisibility() == View.VISIBLE) {
            return;
        }
        Animation animSlideIn = AnimationUtils.loadAnimation(this, R.anim.jpdialog_bottom_in_anim);
        animSlideIn.setAnimationListener(null);
        skuselectorView.startAnimation(animSlideIn);
    }

    private void closeSkuAnimPop() {
        Animation animSlideOut = AnimationUtils.loadAnimation(this, R.anim.jpdialog_bottom_out_anim);
        // closeListener finishes the activity only when the slide-out ends, so the sheet animates
        // away before closing.
        animSlideOut.setAnimationListener(closeListener);
        skuselectorView.startAnimation(animSlideOut);
    }

    private Animation.AnimationListener closeListener = new Animation.AnimationListener() {
        public void onAnimationStart(Animation animation) {

        }

        public void onAnimationEnd(Animation animation) {
            finish();
        }

        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * Set when the list holds one SKU with no attribute values; getSelGoodsSku then returns it and
     * both click paths skip the selection-state check.
     */
    JPTemaiGoodsSku onlySku = null;

    private void setSku() {
        // Empty or null list: result mode replies with skuInfo alone when present, and cart mode
        // toasts the status text; both end the activity.
        if (goodsSkuList == null || goodsSkuList.isEmpty()) {
            if (flag == FLAG_FOR_RESULT) {
                skuErrorForResult();
            } else
                showSkuNullToast();
            return;
        } else {
            JPTemaiGoodsSku sku = goodsSkuList.get(0);
            // The list is non-empty here, so size <= 1 means exactly one. Example: one SKU with
            // both values empty is handled at once, while one SKU with only a z value still shows
            // the chooser.
            if (goodsSkuList.size() <= 1 && TextUtils.isEmpty(sku.getAv_zvalue()) && TextUtils.isEmpty(sku.getAv_fvalue())) {//仅有一个sku，不显示sku列表选择
                skuLayout.setVisibility(View.GONE);

                onlySku = goodsSkuList.get(0);
                if (flag == FLAG_FOR_RESULT) {
                    // clickConfirmSku already sets the result and finishes; finishIfNeeded then
                    // skips a second finish because isFinishing is true.
                    clickConfirmSku();
                    finishIfNeeded();
                } else {
                    // The add goes out immediately; the cart callback finishes the activity
                    // because onlySku is non-null.
                    clickAddToCart();
                }

            } else {
                skuLayout.setVisibility(View.VISIBLE);
                if (skuInfo != null) {
                    skuLayout.setSkuTitle(skuInfo.getZav_name(), skuInfo.getFav_name());
                }
                skuLayout.setSkuList(goodsSkuList);
                skuLayout.setOnSkuSelectChangeListener(new SkuLayout.OnSkuSelectChangeListener() {
                    @Override
                    public void onSelectChange(JPTemaiGoodsSku newSelectSku) {
                        // Title priority: the F-area price when the layout asks for it, then the
                        // Z-area price, then cprice with the combined values. Example: z "Red" and
                        // f "XL" give "Red、XL" in the sku_sel_pre format.
                        if (newSelectSku != null && skuLayout.needShowFArea()) {
                            skuPrice.setText(newSelectSku.getF_c_area());
                            skuSelectedTxt.setText(mContext.getResources().getString(R.string.sku_sel_pre, newSelectSku.getAv_fvalue()));
                            setSkuImage(newSelectSku.getAv_zpic());
                            showTitleView();
                        } else if (newSelectSku != null && skuLayout.needShowZArea()) {
                            skuPrice.setText(newSelectSku.getZ_c_area());
                            skuSelectedTxt.setText(mContext.getResources().getString(R.string.sku_sel_pre, newSelectSku.getAv_zvalue()));
                            setSkuImage(newSelectSku.getAv_zpic());
                            showTitleView();
                        } else if (newSelectSku != null) {
                            skuPrice.setText(newSelectSku.getCprice());
                            String skuAreaValue;
                            if (!TextUtils.isEmpty(newSelectSku.getAv_zvalue()) && !TextUtils.isEmpty(newSelectSku.getAv_fvalue())) {
                                skuAreaValue = newSelectSku.getAv_zvalue() + "、" + newSelectSku.getAv_fvalue();
                            } else if (!TextUtils.isEmpty(newSelectSku.getAv_zvalue())) {
                                skuAreaValue = newSelectSku.getAv_zvalue();
                            } else {
                                skuAreaValue = newSelectSku.getAv_fvalue();
                            }
                            skuSelectedTxt.setText(mContext.getResources().getString(R.string.sku_sel_pre, skuAreaValue));
                            setSkuImage(newSelectSku.getAv_zpic());
                            showTitleView();
                        } else {
                            // A null selection restores the default title and image.
                            setStartTitleView();
                        }
                    }
                });
                skuLayout.setOnSizeClickListener(new SkuLayout.SkuSizeClickListener() {
                    @Override
                    public void onClick(View view, JPTemaiGoodsSku clickSizeSku) {
                        // A size tap may offer to set a restock reminder for that SKU.
                        showRemindDialogIfNeeded(view, clickSizeSku, goods_id);
                    }
                });

                // The default title is shown only when nothing is selected; preselection runs
                // after both listeners are attached.
                if (skuLayout.isUnSelectItem()) {
                    setStartTitleView();
                }
                if (toSelectSkuId != null) {
                    skuLayout.setSelectSku(toSelectSkuId);
                }
            }
        }
    }

    /**
     * With skuInfo present this returns RESULT_OK without a "select_sku" extra; without it the
     * user gets a toast and no result is set. Either way the activity finishes.
     */
    private void skuErrorForResult() {
        if (skuInfo != null) {
            Intent intent = new Intent();
            intent.putExtra("select_skuinfo", skuInfo);
            intent.putExtra("position", position);
            intent.putExtra("select_goods_id", goods_id);
            setResult(RESULT_OK, intent);
        } else {
            JPUtils.getInstance().showShort(mContext.getString(R.string.get_sku_fail));
        }
        finish();
    }

    private void showSkuNullToast() {
        if (skuInfo != null)
            JPUtils.getInstance().showShort(skuInfo.getStatus_text());
        else
            JPUtils.getInstance().showShort(mContext.getString(R.string.get_sku_fail));

        finishIfNeeded();
    }

    /**
     * Avoids calling finish again on an activity that is already finishing.
     */
    private void finishIfNeeded() {
        if (!isFinishing()) {
            finish();
        }
    }

    final void setSkuImage(String imgUrl) {
        // Uses the blank drawable while loading and the failure drawable if the image cannot be
        // loaded.
        GlideImageManager.getInstance().displayImage(mContext, imgUrl, R.drawable.default_pic_blank, R.drawable.load_failed, skuImage);
    }

    final void showRemindDialogIfNeeded(final View view, final JPTemaiGoodsSku sku, final String goodsId) {
        // Only remind code 1 opens the dialog; other codes do nothing. A logged-out user is sent
        // to login and must tap again afterwards.
        if (sku != null && sku.getRemind_code() == 1) {
            JPTemaiStatisticAgentHelper.clickTemaiRemind(sku.getSku_id());

            CustomDialog.Builder builder = new CustomDialog.Builder(SkuSelectorActivity.this);
            builder.setCancelable(true);
            builder.setTitle(R.string.temai_add_remind_dialog_title);
            builder.setMessage(R.string.temai_add_remind_dialog_content);
            builder.setNegativeButton(R.string.sell_cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(R.string.temai_add_remind_dialog_ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    JPTemaiStatisticAgentHelper.clickTemaiRemindSet(sku.getSku_id());

                    if (UserPrefs.getInstance(AppContext.getContext()).isLogin()) {
                        sendAddRemindRequest(view, goodsId, sku);
                    } else {
                        Controller.startActivity("com.pelvolin.ui.login.gui.JPUserLoginActivity");
                    }
                }
            });
            builder.create().show();
        }
    }

    /**
     * Shows progress and replaces remindCallback on each call. On code "1000" the matching SKU in
     * goodsSkuList takes the returned remind text and code, and its button is refreshed.
     */
    final void sendAddRemindRequest(final View view, final String goodsId, final JPTemaiGoodsSku sku) {
        skuProgress.setVisibility(View.VISIBLE);

        remindCallback = new ResponseCallback() {
            @Override
            public void handleResponse(String code, MapBean data) {
                skuProgress.setVisibility(View.GONE);

                if ("1000".equals(code)) {
                    if (goodsSkuList != null && goodsSkuList.size() > 0) {
                        for (JPTemaiGoodsSku goodsSku : goodsSkuList) {
                            // Matches on sku_id and stops at the first hit; sku.getSku_id() must
                            // be non-null for equals to be called.
                            if (goodsSku != null && sku.getSku_id().equals(goodsSku.getSku_id())) {
                                goodsSku.setRemind_text(data.getString("remind_text"));
                                goodsSku.setRemind_code(data.getInt("remind_code"));

                                skuLayout.updateRemindButtonStatus(view, goodsSku.getRemind_code(), goodsSku.getRemind_text());
                                break;
                            }
                        }
                    }
                } else {
                    JPUtils.getInstance().showShort(R.string.temai_add_remind_fail);
                }
            }
        };
        remind_requestTask = TemaiDetailManager.requestAddRemind(goodsId, sku.getSku_id(), remindCallback);
    }

    private ResponseCallback remindCallback;

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.sku_flow_view:
            case R.id.sku_close:
                // Flow view and close share one path; disabling flowView stops a second tap from
                // starting another slide-out before finish runs.
                flowView.setEnabled(false);
                closeSkuAnimPop();
                break;

            case R.id.sku_add_to_shoppingcar://加入购物车按钮
                clickAddToCart();
                break;

            case R.id.sku_confirm_select:
                clickConfirmSku();
                break;
        }
    }

    private void clickConfirmSku() {
        JPTemaiGoodsSku selGoodsSku = getSelGoodsSku();

        // && binds before ||, so this reads (selection non-null and state 0) or onlySku set; the
        // else branch shows the layout's reason text if it gives one.
        if (selGoodsSku != null && skuLayout.getSelectedState() == 0 || onlySku != null) {

            Intent intent = new Intent();
            // The caller receives the SKU, the echoed position, skuInfo and goods_id.
            intent.putExtra("select_sku", selGoodsSku);
            intent.putExtra("position", position);
            intent.putExtra("select_skuinfo", skuInfo);
            intent.putExtra("select_goods_id", goods_id);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            String selectedStateString = skuLayout.getSelectedStateString();
            if (selectedStateString != null)
                JPUtils.getInstance().showShort(selectedStateString);
        }
    }

    private void startAnim() {
        // Enter and exit use the same alpha transition pair.
        overridePendingTransition(R.anim.sku_alpha_anim_in, R.anim.sku_alpha_anim_out);
    }

    private void endAnim() {
        overridePendingTransition(R.anim.sku_alpha_anim_in, R.anim.sku_alpha_anim_out);
    }

    /**
     * Fired through EventBus after a login; stage "1" retries the add that sent the user to login.
     */
    @Subscriber(tag = "login_suc")
    private void updateCart(String stage) {
        if ("1".equals(stage)) {
            clickAddToCart();
        }
    }

    private JPTemaiGoodsSku getSelGoodsSku() {
        // onlySku takes precedence over any selection in skuLayout.
        return onlySku != null ? onlySku : skuLayout.getSelectedSku();
    }

    private void clickAddToCart() {
        JPTemaiGoodsSku selGoodsSku = getSelGoodsSku();

        // Same precedence as in clickConfirmSku; when onlySku is set, selGoodsSku is onlySku, so
        // getSku_id is not called on null.
        if (selGoodsSku != null && skuLayout.getSelectedState() == 0 || onlySku != null) {
            startAddCart(goods_id, selGoodsSku.getSku_id());
        } else {
            String selectedStateString = skuLayout.getSelectedStateString();
            if (selectedStateString != null)
                JPUtils.getInstance().showShort(selectedStateString);
        }
    }

    private void startAddCart(String goods_id, String sku_id) {
        // A live subscription means an add is still in flight, so repeated taps send no duplicate
        // request.
        if (mSubscription == null || mSubscription.isUnsubscribed()) {
            // A guest switch of "1" allows adding to the cart without logging in.
            boolean isOpenGuestShopping = "1".equals(ConfigPrefs.getInstance(SkuSelectorActivity.this).getGuestSwitch());
            if (UserPrefs.getInstance(SkuSelectorActivity.this).isLogin() || isOpenGuestShopping) {
                excuteAddToShoppingCart(goods_id, sku_id);
            } else {
                Controller.startActivityWithExtra("com.pelvolin.ui.login.gui.JPUserLoginActivity", "request_code", REQUEST_CODE_SHOPPING_CAR);
            }
        }
    }

    private void excuteAddToShoppingCart(String goods_id, final String sku_id) {
        skuProgress.setVisibility(View.VISIBLE);
        // Example: mode "1" with the count view at 3 adds 3 items; mode "0" always adds 1.
        int goodsNum = SKU_MODE_NORMAL.equals(mSkuMode) ? 1 : mSkuCountView.getCount();//单规格单数量模式下数量为1
        mSubscription = ShoppingCartManager.getInstance().addToCart(goods_id, sku_id, goodsNum, pageFrom).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                skuProgress.setVisibility(View.GONE);
                // A non-200 HTTP status gives a network-error toast when offline and a generic
                // failure toast otherwise. A single-SKU launch then closes, since its sheet was
                // never shown.
                if (200 != mapBean.getHttpCode()) {
                    if (Utils.getInstance().isNetWorkAvailable()) {
                        JPUtils.getInstance().showShort(mContext.getString(R.string.add_fail));
                    } else {
                        JPUtils.getInstance().showShort(R.string.network_error);
                    }
                    if (onlySku != null)
                        finish();
                    return;
                }
                // Success posts the three EventBus events and one statistics event chosen by
                // source (live, pageFrom 1, or other). It then toasts the server message and
                // closes the sheet.
                if ("1000".equals(mapBean.getCode())) {
                    EventBus.getDefault().post(0, "live_goods");
                    EventBus.getDefault().post("pintuan", "addShoppingbagSuccess");
                    EventBus.getDefault().post("0", "event_request_single");
                    if (fromLive) {
                        StatisticAgent.onEvent("click_live_inpage", sku_id);
                    } else {
                        if (pageFrom == 1) {
                            StatisticAgent.onEvent("click_temai_inpage_joinbag", sku_id);
                        } else {
                            StatisticAgent.onEvent("click_collection_popinpage", sku_id);
                        }
                    }

                    JPUtils.getInstance().showShort(mapBean.getMsg());
                    // Runs the same close path as a backdrop tap: slide-out animation, then
                    // finish.
                    flowView.performClick();
                    ShoppingCartManager.getInstance().getRxBus().post(Boolean.class, true);
                } else if ("2002".equals(mapBean.getCode())) {
                    Controller.startActivity("com.pelvolin.ui.login.gui.JPUserLoginActivity");

                } else if ("3004".equals(mapBean.getCode())) {
                    LoginRefreshManager.getInstance().post("sign_error", "sign_error");
                    JPUtils.getInstance().showShort(mapBean.getMsg());
                } else {
                    JPUtils.getInstance().showShort(mapBean.getMsg());
                }

                // On every path past the HTTP check, a single-SKU launch finishes here because it
                // has no visible sheet to close.
                if (onlySku != null)
                    finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back goes through the slide-out close path instead of finishing at once.
        flowView.performClick();
    }

    @Override
    public void finish() {
        super.finish();
        endAnim();
    }

    @Override
    protected void onDestroy() {
        // Cancels both request tasks and the cart subscription so no callback runs on a destroyed
        // activity, then unregisters from EventBus.
        if (sku_requestTask != null) {
            sku_requestTask.cancel(true);
            sku_requestTask = null;
        }
        if (remind_requestTask != null) {
            remind_requestTask.cancel(true);
            remind_requestTask = null;
        }
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
