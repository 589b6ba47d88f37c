/*
 * Presents a bottom-sheet picker for the exchange SKU of an after-sales order and returns the
 * choice to the caller. handleIntent parses the "exchangeGoods" JSON extra into goodsSkuList and
 * the preselected sku_id before initView builds the views; setSku then either auto-confirms a
 * single SKU that has no attribute values or hands the list to SkuLayout, whose selection callback
 * updates the price, label and image header. Confirming sets RESULT_OK with the chosen SKU's id
 * and values. Closing plays a slide-out animation whose listener calls finish. onResume and
 * onPause bracket the visit for page statistics.
 */
package com.pelvolin.ui.favor.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.lib.AppContext;
import com.pelvolin.ui.R;
import com.pelvolin.ui.favor.view.PriceTextView;
import com.pelvolin.ui.goodsdetail.bean.JPTemaiGoodsSku;
import com.pelvolin.ui.sku.bean.JPTemaiSkuInfoBean;
import com.pelvolin.ui.goodsdetail.view.SkuLayout;
import com.pelvolin.ui.statist.JPStatistical;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.ui.statist.manager.JPStatistParams;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.TimeUtil;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AftersalesSkuSelectorActivity extends Activity implements View.OnClickListener {

    private ImageView skuImage;
    private TextView skuConfirmSelect;
    private View skuselectorView;
    SkuLayout skuLayout;
    private View flowView;
    private View closeView;
    private View skuDiv;

    PriceTextView skuPrice;
    TextView skuSelectedTxt;

    JPTemaiGoodsSku jpTemaiGoodsSku;
    private JPTemaiSkuInfoBean skuInfo;
    private View skuContentGroup;
    private String starttime;

    private String titleImageUrl;
    private String titlePrice;
    private String titleTxt;
    private String sku_id;
    private String sgid;
    private ArrayList<JPTemaiGoodsSku> goodsSkuList = new ArrayList<>();

    /**
     * Page key passed to JPStatistParams on both resume and pause, together with sgid.
     */
    private String page_name = "page_temai_exchange";

    // Never runs; only keeps a reference to the hotfix Hack class.
    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Order matters here: handleIntent must fill goodsSkuList and sku_id before initView, because
     * initView ends in refreshSkuView, which reads both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // overridePendingTransition is called before the layout is set so the fade pair applies to
        // this activity's entrance.
        startAnim();
        setContentView(R.layout.aftersales_sku_selector);
        handleIntent();
        initView();
    }

    private void initView() {
        skuContentGroup = findViewById(R.id.sku_content);
        skuConfirmSelect = (TextView) findViewById(R.id.sku_confirm_select);
        skuConfirmSelect.setOnClickListener(this);
        skuselectorView = findViewById(R.id.skuselector_view);
        skuLayout = (SkuLayout) findViewById(R.id.sku_detail);
        skuLayout.closeTip(true);
        skuImage = (ImageView) findViewById(R.id.sku_image);
        skuPrice = (PriceTextView) findViewById(R.id.sku_price);
        skuSelectedTxt = (TextView) findViewById(R.id.sku_selected_txt);

        closeView = findViewById(R.id.sku_close);
        closeView.setOnClickListener(this);
        flowView = findViewById(R.id.sku_flow_view);
        flowView.setOnClickListener(this);
        skuDiv = findViewById(R.id.sku_div);
        skuConfirmSelect.setVisibility(View.VISIBLE);
        updateSkuPosition();

        if (skuInfo != null) {
            titleImageUrl = skuInfo.getGoods_pic_url();
            titlePrice = skuInfo.getGoods_price();
            titleTxt = skuInfo.getGoods_title();
        }
        refreshSkuView();
    }

    private void updateSkuPosition() {
        if (skuContentGroup.getLayoutParams() != null) {
            ((RelativeLayout.LayoutParams) skuContentGroup.getLayoutParams()).addRule(RelativeLayout.ABOVE, R.id.sku_confirm_select);
        }
    }

    /**
     * Any exception leaves the lists as far as parsed and requests finish: a missing extra, a
     * missing "info" object or a missing "sku" array all throw. finish does not stop onCreate, so
     * initView still runs afterwards.
     */
    private void handleIntent() {
        try {
            String exchangeGoods = getIntent().getStringExtra("exchangeGoods");
            sgid = getIntent().getStringExtra("sgid");
            JSONObject skuInfoJson = new JSONObject(exchangeGoods);
            sku_id = skuInfoJson.optString("skuId");
            JSONArray skuJsonBeanList = skuInfoJson.optJSONObject("info").optJSONArray("sku");
            for (int i = 0; i < skuJsonBeanList.length(); i++) {
                JSONObject skuJsonBean = skuJsonBeanList.optJSONObject(i);
                JPTemaiGoodsSku skuBean = new JPTemaiGoodsSku(skuJsonBean);
                // Entries are matched on "sku_id" against the top-level "skuId"; if several match,
                // the last one is kept. Every entry is added to goodsSkuList whether or not it
                // matches.
                if (sku_id.equals(skuJsonBean.optString("sku_id"))) {
                    jpTemaiGoodsSku = skuBean;
                }
                goodsSkuList.add(skuBean);
            }
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Set by setSku only when there is one SKU with neither attribute value. A non-null value lets
     * clickConfirmSku skip SkuLayout's selection checks.
     */
    private JPTemaiGoodsSku onlySku = null;

    /**
     * When onlySku is set, setSku has already confirmed and finished, so the panel is never shown.
     * Otherwise the backdrop is dimmed and the panel sized and revealed.
     */
    private void refreshSkuView() {
        setSku();
        if (onlySku == null) {
            flowView.setBackgroundColor(AppContext.getInstance().getResources().getColor(R.color.black_50));
            skuDiv.setVisibility(View.GONE);

            setSkuSelectorHeight();
            showTitleView();
            // The pop-in animation must start before the panel is made visible. startSkuAnimPop
            // only animates while the view is not yet VISIBLE.
            startSkuAnimPop();
            skuselectorView.setVisibility(View.VISIBLE);
        }
    }

    private void setSkuSelectorHeight() {
        // Panel height is 65% of the screen height and truncated to an int, for example 1920 px
        // gives 1248 px.
        skuselectorView.getLayoutParams().height = (int) (Utils.getInstance().getHeight(this) * 0.65);
        skuselectorView.setLayoutParams(skuselectorView.getLayoutParams());
    }

    final void showTitleView() {
        skuImage.setVisibility(View.VISIBLE);
        skuPrice.setVisibility(View.VISIBLE);
        skuSelectedTxt.setVisibility(View.VISIBLE);
    }

    final void setStartTitleView() {
        skuPrice.setText(titlePrice);
        skuSelectedTxt.setText(titleTxt);
        setSkuImage(titleImageUrl);
    }

    private void startSkuAnimPop() {
        if (skuselectorView.getVisibility() != View.VISIBLE) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.jpdialog_bottom_in_anim);
            anim.setAnimationListener(null);
            skuselectorView.startAnimation(anim);
        }
    }

    /**
     * Finishes only after the slide-out animation ends, so the panel is seen leaving before the
     * activity closes.
     */
    private Animation.AnimationListener closeListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            finish();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    private void closeSkuAnimPop() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.jpdialog_bottom_out_anim);
        anim.setAnimationListener(closeListener);
        skuselectorView.startAnimation(anim);
    }

    private void setSku() {
        // An empty list leaves onlySku null and SkuLayout untouched, so the empty picker is still
        // shown.
        if (goodsSkuList == null || goodsSkuList.isEmpty()) {
            return;
        }
        final JPTemaiGoodsSku skuBean = goodsSkuList.get(0);
        // The list is known to be non-empty here, so "size <= 1" means exactly one SKU.
        if (goodsSkuList.size() <= 1 && TextUtils.isEmpty(skuBean.getAv_zvalue())
                && TextUtils.isEmpty(skuBean.getAv_fvalue())) {
            skuLayout.setVisibility(View.GONE);
            onlySku = skuBean;

            clickConfirmSku();
        } else {
            skuLayout.setVisibility(View.VISIBLE);
            if (skuInfo != null) {
                skuLayout.setSkuTitle(skuInfo.getZav_name(), skuInfo.getFav_name());
            }
            skuLayout.setSkuList(goodsSkuList);
            skuLayout.setOnSkuSelectChangeListener(new SkuLayout.OnSkuSelectChangeListener() {
                @Override
                public void onSelectChange(JPTemaiGoodsSku goodsSku) {
                    // The header text is picked in priority order: the F-area price with the F
                    // value, then the Z-area price with the Z value, then the plain price. A null
                    // selection restores the start title.
                    if (goodsSku != null && skuLayout.needShowFArea()) {
                        skuPrice.setText(goodsSku.getF_c_area());
                        skuSelectedTxt.setText(getResources().getString(R.string.sku_sel_pre, goodsSku.getAv_fvalue()));
                        setSkuImage(goodsSku.getAv_zpic());
                        showTitleView();
                    } else if (goodsSku != null && skuLayout.needShowZArea()) {
                        skuPrice.setText(goodsSku.getZ_c_area());
                        skuSelectedTxt.setText(getResources().getString(R.string.sku_sel_pre, goodsSku.getAv_zvalue()));
                        setSkuImage(goodsSku.getAv_zpic());
                        showTitleView();
                    } else if (goodsSku != null) {
                        skuPrice.setText(goodsSku.getCprice());
                        String tagTxt;
                        if (!TextUtils.isEmpty(goodsSku.getAv_zvalue()) && !TextUtils.isEmpty(goodsSku.getAv_fvalue())) {
                            // Both values are joined with "、", for example "Red" and "XL" give
                            // "Red、XL".
                            tagTxt = goodsSku.getAv_zvalue() + "、" + goodsSku.getAv_fvalue();
                        } else if (!TextUtils.isEmpty(goodsSku.getAv_zvalue())) {
                            tagTxt = goodsSku.getAv_zvalue();
                        } else {
                            tagTxt = goodsSku.getAv_fvalue();
                        }
                        skuSelectedTxt.setText(getResources().getString(R.string.sku_sel_pre, tagTxt));
                        setSkuImage(goodsSku.getAv_zpic());
                        showTitleView();
                    } else {
                        setStartTitleView();
                    }
                }
            });
            if (skuLayout.isUnSelectItem()) {
                setStartTitleView();
            }
            // The listener is registered before the preselection, so any change the preselection
            // reports reaches the header views.
            if (sku_id != null) {
                skuLayout.setSelectSku(sku_id);
            }
        }
    }

    final void setSkuImage(String url) {
        GlideImageManager.getInstance().displayImage(this, url,
                R.drawable.default_pic_blank, R.drawable.load_failed, skuImage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sku_flow_view:
            case R.id.sku_close:
                // Disabling the backdrop stops further taps on it from restarting the close
                // animation while one is running.
                flowView.setEnabled(false);
                closeSkuAnimPop();
                break;
            case R.id.sku_confirm_select: {
                clickConfirmSku();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Confirmation is refused when nothing is selected or SkuLayout reports a non-zero selection
     * state. In that case its message, if any, is shown as a toast. The single auto-selected SKU
     * bypasses both checks.
     */
    private void clickConfirmSku() {
        JPTemaiGoodsSku skuBean = getSelGoodsSku();
        if ((skuBean == null || skuLayout.getSelectedState() != 0)
                && onlySku == null) {
            final String txt = skuLayout.getSelectedStateString();
            if (txt != null) {
                JPUtils.getInstance().showShort(txt);
            }
            return;
        }
        Intent intent = new Intent();
        // These three extras are the result handed back to the caller with RESULT_OK.
        intent.putExtra("sku_id", skuBean.getSku_id());
        intent.putExtra("sku_zvalue", skuBean.getAv_zvalue());
        intent.putExtra("sku_fvalue", skuBean.getAv_fvalue());
        setResult(RESULT_OK, intent);
        finish();
    }

    private void startAnim() {
        overridePendingTransition(R.anim.sku_alpha_anim_in, R.anim.sku_alpha_anim_out);
    }

    private void endAnim() {
        overridePendingTransition(R.anim.sku_alpha_anim_in, R.anim.sku_alpha_anim_out);
    }

    private JPTemaiGoodsSku getSelGoodsSku() {
        return onlySku != null ? onlySku : skuLayout.getSelectedSku();
    }

    @Override
    public void onBackPressed() {
        // Back is routed through the backdrop click, so it animates out like a tap outside the
        // panel instead of closing at once.
        flowView.performClick();
    }

    /**
     * The transition is overridden after super.finish, so every exit path uses the fade pair,
     * including confirmation and failed parsing.
     */
    @Override
    public void finish() {
        super.finish();
        endAnim();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This records the page span from the starttime set in onResume to now. Page info is set
        // to true around the report and reset to false after it.
        String end_time = TimeUtil.getInstance().getSystemCurrentTime();
        JPStatistical.getInstance().initStatistTime();

        JPStatistParams.getInstance().setPageInfo(true, page_name, sgid);
        StatisticAgent.onPage(starttime, end_time);
        JPStatistParams.getInstance().setPageInfo(false, page_name, sgid);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The start time and the active page flag are refreshed on every resume, so each visible
        // period is reported separately by onPause.
        starttime = TimeUtil.getInstance().getSystemCurrentTime();
        JPStatistParams.getInstance().setPageInfo(true, page_name, sgid);
    }
}
