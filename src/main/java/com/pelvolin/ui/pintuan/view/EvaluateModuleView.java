/*
 * Shows the review summary for a product: a title, an optional favorable rate, a collapsed
 * non-selectable tag row, one EvaluateItemView per review, and either an "all" button or an
 * empty-state tip. setData stores the bean in valuation. The image-click listener and the
 * whole-view click handler both read that field later, so neither does anything useful before
 * setData. Tag taps and whole-view taps report to the same listener. Whole-view taps carry the
 * bean's all-tag type and page 0.
 */
package com.pelvolin.ui.pintuan.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.statist.StatistFacade;
import com.base.ib.statist.analytics.ZhugeManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodsdetail.gui.RealPhotoDetailActivity;
import com.pelvolin.ui.pintuan.bean.ValuationInfoBean;
import com.pelvolin.ui.pintuan.timer.PinTuanUtils;

/**
 * 商品评价模块
 */
public class EvaluateModuleView extends RelativeLayout implements View.OnClickListener {
    private TextView titleView;
    private TextView emptyTextView;
    private EvaluateLabelView labelView;
    private LinearLayout userInfoContainer;
    private TextView allButton;
    private TextView goodsRateView;
    private ValuationInfoBean valuation;
    private EvaluateLabelView.OnEvaluateLabelClickListener labelClickListener;
    /**
     * Sent as the label of the click_evaluate_all event; it stays null until setGoods_id is
     * called.
     */
    private String goods_id;

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }
    public EvaluateModuleView(Context context) {
        super(context);
        initView();
    }

    public EvaluateModuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EvaluateModuleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.evaluate_module_layout, this);
        titleView = (TextView) findViewById(R.id.evaluate_title);
        goodsRateView = (TextView) findViewById(R.id.evluate_goodsrate);
        emptyTextView = (TextView) findViewById(R.id.evaluate_empty_text);
        labelView = (EvaluateLabelView) findViewById(R.id.evaluate_label_view);
        userInfoContainer = (LinearLayout) findViewById(R.id.evaluate_userinfo_container);
        allButton = (TextView) findViewById(R.id.evaluate_all_btn);
        // The whole module is the click target, not only allButton.
        setOnClickListener(this);
    }

    public void setOnEvaluateLabelClickListener(EvaluateLabelView.OnEvaluateLabelClickListener listener) {
        labelClickListener = listener;
        // The same listener is given to labelView. Because setData makes labelView non-selectable,
        // a tag tap arrives as its tag type with page 0.
        labelView.setOnEvaluateLabelClickListener(listener);
    }

    private EvaluateItemView.OnImageItemClickListener imageClickListener = new EvaluateItemView.OnImageItemClickListener() {
        @Override
        public void onItemClick(int position, int index) {
            // Rebuilds the photo list from every review on each tap and depends on valuation
            // having been set by setData.
            RealPhotoDetailActivity.launch(getContext(), index, PinTuanUtils.toRealPhotos(valuation.getValuation_list()), position, false);
        }
    };

    /**
     * A null argument is ignored and the previous content stays. Both getTag_list and
     * getValuation_list are expected to be non-null.
     */
    public void setData(ValuationInfoBean valuationInfo) {
        if (valuationInfo != null) {
            valuation = valuationInfo;
            titleView.setText(valuationInfo.getInfo());
            if (!TextUtils.isEmpty(valuationInfo.getFavorable_rate())) {
                goodsRateView.setVisibility(View.VISIBLE);
                // The rate string is parsed as HTML, so markup in it is rendered rather than shown
                // as text.
                goodsRateView.setText(Html.fromHtml(valuationInfo.getFavorable_rate()));
            } else {
                goodsRateView.setVisibility(View.GONE);
            }
            if (valuationInfo.getTag_list().size() > 0) {
                labelView.setVisibility(View.VISIBLE);
                // Collapsed and non-selectable, so taps are forwarded instead of selecting.
                // Passing "" as the current tag leaves no tag selected.
                labelView.setExpandAll(false);
                labelView.setSelectedEnable(false);
                labelView.renderLabels(valuationInfo.getTag_list(), "");
            } else {
                labelView.setVisibility(View.GONE);
            }
            // Cleared first so that repeated setData calls replace the reviews instead of stacking
            // them.
            userInfoContainer.removeAllViews();
            if (valuationInfo.getValuation_list().size() > 0) {
                for (int i = 0; i < valuationInfo.getValuation_list().size(); i++) {
                    EvaluateItemView itemView = new EvaluateItemView(getContext());
                    // The index i is bound into each item so its image clicks can report which
                    // review they belong to.
                    itemView.bindData((ValuationInfoBean.Valuation) valuationInfo.getValuation_list().get(i), i);
                    itemView.setLineVisibility(View.GONE);
                    itemView.setOnImageItemClickListener(imageClickListener);
                    userInfoContainer.addView(itemView);
                }
                allButton.setVisibility(View.VISIBLE);
                emptyTextView.setVisibility(View.GONE);
            } else {
                // With no reviews, a non-empty tip replaces the all button. If there is no tip,
                // the all button is still shown.
                if (!TextUtils.isEmpty(valuationInfo.getTips_content())) {
                    allButton.setVisibility(View.GONE);
                    emptyTextView.setVisibility(View.VISIBLE);
                    emptyTextView.setText(valuationInfo.getTips_content());
                } else {
                    allButton.setVisibility(View.VISIBLE);
                    emptyTextView.setVisibility(View.GONE);
                }

            }
        }
    }

    @Override
    public void onClick(View view) {
        // Mirrors the all-button visibility in setData. With 0 reviews and a non-empty tip, taps
        // are ignored; with at least one review, or with no tip, a tap tracks the event and
        // reports the all-tag type with page 0.
        if (valuation != null && (valuation.getValuation_list().size() > 0 || TextUtils.isEmpty(valuation.getTips_content()))) {
            ZhugeManager.trackEventWithJson(valuation.getZg_event(),valuation.getZg_json());
            StatistFacade.logEventWithLabel("click_evaluate_all", goods_id);
            if (labelClickListener != null) {
                labelClickListener.onEvaluateLabelClick(valuation.getAll_tag_type(), 0);
            }
        }
    }
}
