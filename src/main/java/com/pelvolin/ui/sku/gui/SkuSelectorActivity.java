/*
 * Shows a bottom sheet in which the user picks a product SKU, then adds it to the shopping bag,
 * opens a jump URL, or returns it to the caller through setResult. The three static starters put a
 * goods id and flags into the Intent. onCreate reads those extras, binds the views and starts an
 * async load whose callback ends in onSkuLoaded or onSkuLoadFail. The display methods read the
 * package-visible fields skuInfo, skuList, priceText and the fallback URLs, which this class only
 * reads. SkuRequestManager is built with this activity as its callback target, so cart results
 * come back through setProgressVisibility, postSuccessEvent and finishPage.
 */
package com.pelvolin.ui.sku.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.lib.Logger;
import com.base.http.MyAsyncTask;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.callback.ActivityRequestCallback;
import com.pelvolin.ui.favor.view.PriceTextView;
import com.pelvolin.ui.pintuan.bean.SkuBtnBean;
import com.pelvolin.ui.pintuan.util.PintuanSkuUtils;
import com.pelvolin.ui.sku.manager.SkuDataLoader;
import com.pelvolin.ui.sku.manager.SkuRequestManager;
import com.pelvolin.ui.sku.manager.SkuSelectorContract;
import com.pelvolin.ui.sku.presenter.SkuUtils;
import com.pelvolin.ui.sku.bean.JPTemaiGoodsSku;
import com.pelvolin.ui.sku.bean.JPTemaiSkuInfoBean;
import com.pelvolin.ui.sku.view.SkuContentLayout;
import com.pelvolin.ui.sku.view.SkuCountView;
import com.pelvolin.ui.sku.view.SkuLayout;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * Serves as the click listener for every clickable view in the sheet and as the
 * SkuSelectorCallbacks target that SkuRequestManager reports to.
 */
public class SkuSelectorActivity extends Activity implements View.OnClickListener, SkuSelectorContract.SkuSelectorCallbacks {
    /**
     * 查看详情Layout
     **/
    PriceTextView priceView;
    TextView selectedText;
    SkuLayout skuLayout;

    /**
     * 购买按钮Layout
     */
    private View flowView;
    private TextView skuBtn;
    private LinearLayout doubleBtnLayout;
    private TextView leftBtn;
    private TextView rightBtn;

    /**
     * 加入购物车Layout
     */
    private TextView confirmButton;
    private SkuCountView countView;


    /**
     * sku选择对话框
     **/
    private View skuView;
    private ImageView skuImage;
    private View closeView;
    /**
     * Cached once in initViews; resizeSkuView uses it to cap the sheet height.
     */
    private int screenHeight;

    /**
     * loading dialog
     */
    View progressView;
    SkuContentLayout contentLayout;
    /**
     * skuimage 参数
     **/
    private String imageUrl;
    private String detailUrl;
    String fallbackImageUrl;
    String fallbackDetailUrl;

    String priceText;

    String goodsId;
    /**
     * Id sent by startForResult; it is preselected in skuLayout once the list is set.
     */
    private String selectedSkuId;
    JPTemaiSkuInfoBean skuInfo;
    ArrayList<JPTemaiGoodsSku> skuList;

    /**
     * Only submitSku and onDestroy use this; onDestroy releases it.
     */
    SkuRequestManager skuRequest;
    /**
     * Kept so onDestroy can cancel a load that is still running and drop the reference.
     */
    private MyAsyncTask skuTask;

    private boolean fromLive;

    private int pageFrom;

    /**
     * Is 1 only for startForResult launches; then the purchase buttons are hidden and the choice
     * goes back through setResult instead of the cart.
     */
    private int resultFlag;

    Context context;
    // 0: 查看模式，1：加入购物车模式
    private String mode = "0";


    /**
     * Echoed back in every result Intent so the caller can match the answer to its row; -1 when
     * the extra is absent.
     */
    private int position = -1;

    private ActivityRequestCallback loadCallback = new SkuLoadCallback(this);

    /**
     * Set only when the list holds a single SKU with no attribute values. currentSku prefers it,
     * and the purchase guards accept it as a full selection even though skuLayout is hidden.
     */
    private JPTemaiGoodsSku selectedSku = null;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * pageform is later forwarded to addToShoppingBag; mode "1" shows the quantity row.
     */
    public static void startFromPage(Context context, String goodsId, int pageform, String mode) {
        Intent intent = new Intent(context, SkuSelectorActivity.class);
        intent.putExtra("content", goodsId);
        intent.putExtra("pageFrom", pageform);
        intent.putExtra("mode", mode);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Sends no mode extra, so mode falls back to "1". fromLive zeroes the image's top margin and
     * skips the dimmed backdrop.
     */
    public static void startFromLive(Context context, String goodsId, boolean fromLive) {
        Intent intent = new Intent(context, SkuSelectorActivity.class);
        intent.putExtra("content", goodsId);
        intent.putExtra("fromLive", fromLive);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * flag_for_result=1 switches the sheet into return-a-selection mode, and selskuid is
     * preselected.
     */
    public static void startForResult(Activity activity, int requestCode, int position, String goodsId, String selskuid) {
        Intent intent = new Intent(activity, SkuSelectorActivity.class);
        intent.putExtra("content", goodsId);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("position", position);
        intent.putExtra("flag_for_result", 1);
        intent.putExtra("to_select_sku_id", selskuid);

        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.context = this;
        super.onCreate(savedInstanceState);
        overrideEnterAnim();
        setContentView(R.layout.activity_skuselector_layout);

        // Extras must be read before initViews, which branches on mode and fromLive.
        readIntentExtras();
        initViews();
        loadSkuData();

        // Built after the load has started.
        skuRequest = new SkuRequestManager(this);
    }

    private void initViews() {
        // The quantity row appears only in mode "1", which includes a missing mode extra.
        if ("1".equals(mode)) {
            findViewById(R.id.sku_count_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.sku_count_layout).setVisibility(View.GONE);
        }

        countView = (SkuCountView) findViewById(R.id.sku_count_view);
        // Quantity starts at 1 and is read again when adding to the bag or building the jump JSON.
        countView.setCount(1);
        countView.setPtEvent(false);

        confirmButton = (TextView) findViewById(R.id.sku_confirm_select);
        confirmButton.setOnClickListener(this);

        skuView = findViewById(R.id.skuselector_view);
        skuLayout = (SkuLayout) findViewById(R.id.sku_detail);
        skuLayout.setSuppressSelection(true);

        skuImage = (ImageView) findViewById(R.id.sku_image);
        skuImage.setOnClickListener(this);
        if (fromLive) {
            // The params object is changed in place, with no new setLayoutParams call.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) skuImage.getLayoutParams();
            layoutParams.topMargin = 0;
        }
        priceView = (PriceTextView) findViewById(R.id.sku_price);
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

        contentLayout = (SkuContentLayout) findViewById(R.id.sku_group);
        contentLayout.init();
        contentLayout.setOnReloadListener(new SkuContentReloadListener(this));

        screenHeight = Utils.getInstance().getHeight(context);
    }

    private void readIntentExtras() {
        // Launches whose "type" extra is "85" carry the goods id under "goods_id"; all others use
        // "content".
        if ("85".equals(getIntent().getStringExtra("type"))) {
            goodsId = getIntent().getStringExtra("goods_id");
        } else {
            goodsId = getIntent().getStringExtra("content");
        }
        resultFlag = getIntent().getIntExtra("flag_for_result", 0);
        selectedSkuId = getIntent().getStringExtra("to_select_sku_id");
        position = getIntent().getIntExtra("position", -1);
        fromLive = getIntent().getBooleanExtra("fromLive", false);
        pageFrom = getIntent().getIntExtra("pageFrom", 0);
        mode = getIntent().getStringExtra("mode");
        if (TextUtils.isEmpty(mode)) {
            mode = "1";
        }
    }

    final void loadSkuData() {
        skuTask = SkuDataLoader.loadSku(goodsId, loadCallback);
    }

    final void onSkuLoadFail() {
        JPUtils.getInstance().showShort(context.getString(R.string.get_sku_fail));
        finishIfNotFinishing();
    }

    /**
     * refreshSkuList runs first because it may finish the activity or set selectedSku. The sheet
     * is measured only after skuLayout's visibility is decided, then the buttons are set and the
     * sheet slides in. These later steps still run if refreshSkuList already called finish.
     */
    final void onSkuLoaded() {
        refreshSkuList();

        if (!fromLive) {
            // The backdrop is dimmed only outside live launches.
            flowView.setBackgroundColor(AppContextHolder.getContext().getResources().getColor(R.color.black_50));
        }

        resizeSkuView();

        updateButtons();

        showSkuView();
    }

    private void resizeSkuView() {
        // An UNSPECIFIED spec measures the sheet at its natural height, with no limit from the
        // parent.
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        skuView.measure(measureSpec, measureSpec);
        // Example: screenHeight 2000 and a 36dp offset of 108px give a cap of 1400+108=1508. A
        // 1600px sheet is clamped to 1508, while a 1200px sheet stays WRAP_CONTENT.
        int maxHeight = (int) (screenHeight * 0.7) + Utils.getInstance().dip2px(AppContextHolder.getContext(), 36);
        int height = skuView.getMeasuredHeight();

        Logger.debug("SkuSelectorActivity",
                "showSkuView# maxHeight=" + maxHeight + ", height=" + height);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) skuView.getLayoutParams();
        if (maxHeight < height) {
            params.height = maxHeight;
        } else {
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }
        skuView.setLayoutParams(params);
    }

    /**
     * Status 1 keeps the single button with the status text. Any other status except 3, 4 and 7
     * shows the server-sent buttons, unless the item is off shelf. Status 3, 4 or 7, or an
     * off-shelf item, disables both buttons.
     */
    private void updateButtons() {
        skuBtn.setEnabled(true);
        if (skuInfo != null) {
            confirmButton.setText(skuInfo.getStatus_text());
            skuBtn.setText(skuInfo.getStatus_text());
            if (skuInfo.getStatus() != 1) {
                if (skuInfo.getStatus() != 3 && skuInfo.getStatus() != 7 && skuInfo.getStatus() != 4
                        && !PintuanSkuUtils.isOffShelf(skuInfo)) {
                    showSkuButtons(skuInfo.getSku_btn());
                } else {
                    confirmButton.setEnabled(false);
                    skuBtn.setEnabled(false);
                    skuBtn.setVisibility(View.VISIBLE);
                    if (PintuanSkuUtils.isOffShelf(skuInfo)) {
                        // An off-shelf item replaces the status text with a fixed label.
                        skuBtn.setText("\u5df2\u4e0b\u67b6");
                    }
                }
            }
        }
        // For-result launches always swap in confirmButton, but it may still be disabled by the
        // status branch above.
        if (resultFlag == 1) {
            confirmButton.setVisibility(View.VISIBLE);
            skuBtn.setVisibility(View.GONE);
            doubleBtnLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Two or more entries fill the double layout with only the first two; one entry uses the
     * single button; null or empty leaves both hidden.
     */
    private void showSkuButtons(List<SkuBtnBean> btnList) {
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

    /**
     * 底部刷新文案
     */
    final void updateSelectedText() {
        // For-result launches show a fixed prompt instead of the built unselected text. The image
        // is reset to the fallback URLs because loadSkuImage gets the fallbacks themselves.
        priceView.setText(priceText);
        if (resultFlag == 1) {
            selectedText.setText(AppContextHolder.getContext().getString(R.string.add_to_shoppingcart_fail_nosku));
        } else {
            selectedText.setText(SkuUtils.buildUnselectedText(skuList, skuInfo));
        }

        loadSkuImage(fallbackImageUrl, fallbackDetailUrl);
    }

    private void showSkuView() {
        // The entry animation plays only on the first show, so repeated calls do not replay it.
        if (skuView.getVisibility() != View.VISIBLE) {
            Animation animationUp = AnimationUtils.loadAnimation(this,
                    R.anim.jpdialog_bottom_in_anim);
            animationUp.setAnimationListener(null);
            skuView.startAnimation(animationUp);
            skuView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Visibility is not changed here; animationListener acts when the out animation ends.
     */
    private void hideSkuView() {
        Animation markAnim = AnimationUtils.loadAnimation(this,
                R.anim.jpdialog_bottom_out_anim);
        markAnim.setAnimationListener(animationListener);
        skuView.startAnimation(markAnim);
    }

    /**
     * Three cases. Several SKUs, or one with a primary or secondary attribute value, show the
     * picker. A single plain SKU is auto-selected. An empty or null list returns or fails straight
     * away.
     */
    private void refreshSkuList() {
        if (skuList != null && !skuList.isEmpty()) {

            JPTemaiGoodsSku sku = skuList.get(0);
            if (skuList.size() > 1 || !TextUtils.isEmpty(sku.getAv_zvalue())
                    || !TextUtils.isEmpty(sku.getAv_fvalue())) {
                skuLayout.setVisibility(View.VISIBLE);
                if (skuInfo != null) {
                    skuLayout.setTitles(skuInfo.getZav_name(), skuInfo.getFav_name());
                }
                skuLayout.setSkuList(skuList);
                // A primary attribute gives title margins of 4dp and 24dp; only a secondary one
                // gives 0dp and 4dp.
                if (!TextUtils.isEmpty(sku.getAv_zvalue()))
                    skuLayout.setTitleTopMargins(Utils.getInstance().dip2px(context, 4), Utils.getInstance()
                            .dip2px(context, 24));
                else if (!TextUtils.isEmpty(sku.getAv_fvalue())) {
                    skuLayout.setTitleTopMargins(Utils.getInstance().dip2px(context, 0),
                            Utils.getInstance().dip2px(context, 4));
                }

                skuLayout.setOnSkuSelectChangeListener(new SkuSelectChangeListener(this));

                skuLayout.setOnSizeClickListener(new SkuSizeClickListener(this));

                // The text is refreshed only when nothing is selected yet, and the preselection
                // comes after the listeners are attached.
                if (skuLayout.isNothingSelected())
                    updateSelectedText();
                if (selectedSkuId != null) {
                    skuLayout.setSelectSku(selectedSkuId);
                }
            } else {
                skuLayout.setVisibility(View.GONE);
                selectedSku = sku;

                // confirmSelection already finishes on success, so the following call then does
                // nothing.
                if (resultFlag == 1) { // 结果返回
                    confirmSelection();
                    finishIfNotFinishing();
                } else {
                    updateSelectedText();
                }
            }

        } else {
            skuLayout.setVisibility(View.GONE);
            if (resultFlag == 1) { // 结果返回
                // With no SKUs, a for-result launch returns skuInfo without a SKU, or shows a
                // toast if skuInfo is null, and finishes either way.
                returnSelectedSku();
            } else {
                // Shows the status text or a failure toast and finishes; updateSelectedText still
                // runs on the finishing activity.
                returnSkuFailure();
                updateSelectedText();
            }
        }
    }

    private void returnSelectedSku() {
        if (skuInfo != null) {
            Intent data = new Intent();
            data.putExtra("select_skuinfo", skuInfo);
            data.putExtra("position", position);
            data.putExtra("select_goods_id", goodsId);
            setResult(Activity.RESULT_OK, data);
        } else {
            JPUtils.getInstance().showShort(context.getString(R.string.get_sku_fail));
        }
        finish();
    }

    private void returnSkuFailure() {
        if (skuInfo != null) {
            JPUtils.getInstance().showShort(skuInfo.getStatus_text());
        } else {
            JPUtils.getInstance().showShort(context.getString(R.string.get_sku_fail));
        }

        finishIfNotFinishing();
    }

    private void loadSkuImage(String imgUrl, String dtlUrl) {
        // An empty argument falls back to the stored fallback URL; the default drawable serves as
        // both placeholder and error image.
        this.imageUrl = TextUtils.isEmpty(imgUrl) ? fallbackImageUrl : imgUrl;
        this.detailUrl = TextUtils.isEmpty(dtlUrl) ? fallbackDetailUrl : dtlUrl;
        GlideImageManager.getInstance().displayImage(context, imageUrl,
                R.drawable.default_pelvolin,
                R.drawable.default_pelvolin, skuImage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sku_close:
            case R.id.sku_flow_view:
                // The backdrop is disabled during the exit animation so further taps on it are
                // ignored.
                flowView.setEnabled(false);
                hideSkuView();
                break;

            case R.id.sku_image:
                // Uses the URLs that loadSkuImage stored last.
                SkuUtils.openGallery(detailUrl, imageUrl);
                break;

            case R.id.sku_left_btn:
                onSkuButtonClick(0);
                break;

            case R.id.sku_btn:
                onSkuButtonClick(0);
                return;

            // The right button runs only the chosen button's action, like the left one.
            case R.id.sku_right_btn:
                onSkuButtonClick(1);
                return;

            case R.id.sku_confirm_select:
                confirmSelection();
                return;

            default:
                break;
        }
    }

    /**
     * btnIdx picks from skuInfo's button list; an index past its end does nothing. Type 1 adds to
     * the bag, type 2 opens the jump URL and closes. Any other type only logs the statistic.
     */
    private void onSkuButtonClick(int btnIdx) {
        JPTemaiGoodsSku sku = currentSku();
        // A SKU counts as ready when the layout reports state 0 or a single SKU was auto-selected;
        // otherwise the layout's tip, if any, is shown.
        if ((sku != null && skuLayout.getSelectedState() == 0) || selectedSku != null) {
            SkuBtnBean skuBtn = null;
            if (skuInfo != null && skuInfo.getSku_btn() != null
                    && skuInfo.getSku_btn().size() > btnIdx) {
                skuBtn = skuInfo.getSku_btn().get(btnIdx);
            }
            if (skuBtn != null) {
                // The statistic is logged before the action, for every button type.
                StatisticAgent.onEvent(skuBtn.getBi_activityname(),sku.getSku_id(),skuBtn.getServer_jsonstr());

                if (skuBtn.getType() == 1) {
                    submitSku(sku);
                } else if (skuBtn.getType() == 2) {
                    jumpToUrl(sku, skuBtn.getJumpurl());
                    finishIfNotFinishing();
                }
            }
        } else {
            String tip = skuLayout.getSelectedStateString();
            if (tip != null) {
                JPUtils.getInstance().showShort(tip);
            }
        }
    }

    private void jumpToUrl(JPTemaiGoodsSku sku, String url) {
        // The jump receives a cart JSON built from the goods id, the SKU id and the current
        // quantity.
        SkuUtils.openJump(url, SkuUtils.buildCartJson(goodsId, sku.getSku_id(), countView.getCount()));
    }

    private void submitSku(JPTemaiGoodsSku sku) {
        // A successful add is reported back through postSuccessEvent.
        skuRequest.addToShoppingBag(goodsId, sku.getSku_id(),countView.getCount(), pageFrom);
    }

    private void confirmSelection() {
        JPTemaiGoodsSku sku = currentSku();
        // Uses the same readiness rule as onSkuButtonClick, so sku is non-null inside the branch.
        if ((sku != null && skuLayout.getSelectedState() == 0) || selectedSku != null) {
            Intent data = new Intent();
            data.putExtra("select_sku", sku);
            data.putExtra("position", position);
            data.putExtra("select_skuinfo", skuInfo);
            data.putExtra("select_goods_id", goodsId);
            setResult(Activity.RESULT_OK, data);
            finish();
        } else {
            String tip = skuLayout.getSelectedStateString();
            if (tip != null) {
                JPUtils.getInstance().showShort(tip);
            }
        }
    }

    /**
     * 动画播放完毕再隐藏
     */
    private Animation.AnimationListener animationListener = new AnimationEndListener(this);

    private void overrideEnterAnim() {
        overridePendingTransition(R.anim.sku_alpha_anim_in,
                R.anim.sku_alpha_anim_out);
    }

    private void overrideExitAnim() {
        overridePendingTransition(R.anim.sku_alpha_anim_in,
                R.anim.sku_alpha_anim_out);
    }

    private JPTemaiGoodsSku currentSku() {
        // The auto-selected single SKU wins over the picker's selection.
        return selectedSku != null ? selectedSku : skuLayout.getSelectedSku();
    }

    @Override
    public void onBackPressed() {
        // Back behaves like a backdrop tap, so the sheet animates out through onClick.
        flowView.performClick();
    }

    @Override
    public void finish() {
        super.finish();

        // Called after super.finish so the exit transition applies to this close.
        overrideExitAnim();
    }

    @Override
    protected void onDestroy() {
        // The manager is released and the load cancelled before super.onDestroy.
        skuRequest.release();

        if (skuTask != null) {
            skuTask.cancel(true);
            skuTask = null;
        }

        super.onDestroy();
    }

    /**
     * Stops a second finish, which would also reapply the exit transition.
     */
    private void finishIfNotFinishing() {
        if (!isFinishing()) {
            finish();
        }
    }


    @Override
    public void setProgressVisibility(int visibility) {
        progressView.setVisibility(visibility);
    }

    @Override
    public void finishPage() {
        // The page closes only in the single auto-selected SKU case; with the picker it stays
        // open.
        if (selectedSku != null)
            finishIfNotFinishing();
    }

    @Override
    public Context getNowContext() {
        return this;
    }

    @Override
    public void postSuccessEvent(String msg) {
        // Three EventBus posts with fixed tags announce the add, the first carrying the goods id.
        EventBus.getDefault().post("GoodsID=" + goodsId, "addShoppingbagSuccess");
        EventBus.getDefault().post(0, "live_goods");
        EventBus.getDefault().post("0", "event_request_single");

        // Closing through a backdrop click runs the exit animation.
        flowView.performClick(); // 购买成功点击关闭
    }

    @Override
    public void addShoppingbag() {
        JPTemaiGoodsSku sku = currentSku();
        // Same readiness rule as the buttons, but no tip is shown when nothing is selected.
        if ((sku != null && skuLayout.getSelectedState() == 0) || selectedSku != null) {
            submitSku(sku);
        }
    }

    @Override
    public SkuLayout getSkuLayout() {
        return skuLayout;
    }
}
