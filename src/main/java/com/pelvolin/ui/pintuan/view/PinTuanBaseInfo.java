/*
 * Renders the price, countdown, tag and title header of a group-buy goods detail page, first from
 * a PinTuanGoodsBean and later from a selected SKU. setDetailData drives the full pass and runs
 * updateCountDown first, because that call picks the colour style through setColorStyle. The
 * colorStyle flag it stores is then read when fillIconLayout builds the tag icons later in the
 * same pass. When passed prices are empty, setPrices falls back to the presenter's SKU and then to
 * its goods data, so setPresenter needs to be called before data arrives. A tap on the share area
 * opens sharing with the presenter's goods share data.
 */
package com.pelvolin.ui.pintuan.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.AppEngine;
import com.base.image.imageLoader.GlideImageManager;
import com.base.http.utils.TimeUtil;
import com.base.http.utils.UserPrefs;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.favor.view.PriceTextView;
import com.pelvolin.ui.goodsdetail.bean.IconStyle;
import com.pelvolin.ui.pintuan.mvp.PinTuanGoodsPresenter;
import com.pelvolin.ui.pintuan.bean.PinTuanGoodsBean;
import com.pelvolin.ui.share.manager.JPShareManager;
import com.pelvolin.ui.sku.bean.JPTemaiSkuInfoBean;

import java.util.List;

public class PinTuanBaseInfo extends RelativeLayout implements View.OnClickListener {

    private View priceLayout;
    private ActGoodsCountDownView countDownView;
    private TextView countDownTextView;
    private PriceTextView cPriceView;
    private TextView oPriceView;
    private TextView discountView;//促销信息
    private LinearLayout markLayout;//标头
    private TextView buyNumberView;
    private LinearLayout tabLayout;
    private PinTuanTitleView titleView;
    private TextView summaryView;
    private TextView goodsDiscountView;
    /**
     * True while the red countdown band style is applied; only setColorStyle writes it, and
     * fillIconLayout reads it to recolour icons.
     */
    private boolean colorStyle;

    private View shareArea;
    private ImageView shareIcon;
    private TextView shareTextView;

    /**
     * When true, updateCountDown shows neither the countdown view nor the relative-day text; it
     * takes effect only on the next updateCountDown call.
     */
    private boolean hideCountDown;

    /**
     * Source of fallback prices in setPrices and of share data in onClick; it may be null, and
     * every use checks for that.
     */
    private PinTuanGoodsPresenter presenter;

    public void setPresenter(PinTuanGoodsPresenter presenter) {
        this.presenter = presenter;
    }

    public PinTuanBaseInfo(Context context) {
        super(context);
        initView();
    }

    public PinTuanBaseInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PinTuanBaseInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every findViewById below depends on ids that exist in the inflated layout; a missing id
     * leaves a null field that the setters dereference.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.pintuan_goods_detial_baseinfo, this);
        priceLayout = findViewById(R.id.pintuan_detail_price_layout);
        countDownView = (ActGoodsCountDownView) findViewById(R.id.pintuan_detail_countdown);
        cPriceView = (PriceTextView) findViewById(R.id.pintuan_detail_cprice);
        oPriceView = (TextView) findViewById(R.id.pintuan_detail_oprice);
        // Strike-through is added to the flags the TextView's paint already has.
        oPriceView.getPaint().setFlags(oPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        discountView = (TextView) findViewById(R.id.pintuan_detail_discount);
        markLayout = (LinearLayout) findViewById(R.id.pintuan_detail_marklayout);
        buyNumberView = (TextView) findViewById(R.id.pintuan_detail_buyNumber);
        tabLayout = (LinearLayout) findViewById(R.id.pintuan_detail_tablist);
        goodsDiscountView = (TextView) findViewById(R.id.pintuan_goods_discount);
        countDownTextView = (TextView) findViewById(R.id.pintuan_countdown_text);
        titleView = (PinTuanTitleView) findViewById(R.id.pintuan_title_view);
        summaryView = (TextView) findViewById(R.id.pintuan_summary);
        shareArea = findViewById(R.id.pintuan_detail_sharearea);
        shareArea.setOnClickListener(this);
        shareIcon = (ImageView) findViewById(R.id.pintuan_detail_share);
        shareTextView = (TextView) findViewById(R.id.pintuan_detail_sharetxt);

    }

    public void setDetailData(PinTuanGoodsBean goodsBean) {
        // This must run before setCprcieColor and setTabIcons: it sets the colour style that both
        // of them then override or read.
        updateCountDown(goodsBean);

        GlideImageManager.getInstance().loadImageSized(getContext(), "http://img.example/bao/181029/d/1/5bd6be77b6f8ea411c696834_72x72.gif", 0, 0, shareIcon);
        cPriceView.setVisibility(View.VISIBLE);
        // A hide_oprice of 1 hides the struck-through original price; any other value shows it.
        setOpriceVisibility(goodsBean.getHide_oprice() == 1 ? GONE : VISIBLE);
        setPrices(goodsBean.getFprice(), goodsBean.getOprice());
        // A server-given price colour replaces the colour the style just set; an empty colour
        // keeps the style default.
        setCprcieColor(goodsBean.getPrice_color());
        setTabIcons(goodsBean.getTag_list());
        setDiscountInfo(goodsBean.getGoods_dis());
        if (!TextUtils.isEmpty(goodsBean.getGoods_discount())) {
            discountView.setText(goodsBean.getGoods_discount());
            discountView.setVisibility(View.VISIBLE);
        } else {
            discountView.setVisibility(GONE);
        }

        titleView.setTitleAndTag(goodsBean.getTitle(), goodsBean.getPrice_corner());
        if (!TextUtils.isEmpty(goodsBean.getSummary())) {
            summaryView.setVisibility(VISIBLE);
            summaryView.setText(goodsBean.getSummary());
        } else {
            summaryView.setVisibility(GONE);
        }

        // The alternate share label needs all three: a share bean, share_is_layer equal to the
        // string "2", and a logged-in user; otherwise, including when there is no share bean, the
        // default label is used.
        if (goodsBean.getGoodsShareBean() != null && "2".equals(goodsBean.getGoodsShareBean().getShare_is_layer()) && UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn()) {
            shareTextView.setText("分享赚钱");
        } else {
            shareTextView.setText("立即分享");
        }
    }

    /**
     * Only prices and the join count change here; colours, tags and countdown stay as the last
     * setDetailData left them, and empty SKU prices fall back through setPrices.
     */
    public void setSkuData(JPTemaiSkuInfoBean skuInfoBean) {
        setPrices(skuInfoBean.getFprice(), skuInfoBean.getOprice());
        buyNumberView.setText(skuInfoBean.getJoin_number());
    }


    /**
     * The true style draws a red band with white text and a 7dp bottom margin; the false style
     * draws a white band with a red price and grey text, and a -7dp margin pulls the next view up
     * over it. The casts require priceLayout's parent to be a LinearLayout.
     */
    private void setColorStyle(boolean colorStyle) {
        this.colorStyle = colorStyle;
        if (colorStyle) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) priceLayout.getLayoutParams();
            layoutParams.bottomMargin = MiscUtils.dpToPx(7.0F);
            priceLayout.setLayoutParams(layoutParams);
            priceLayout.setBackgroundColor(0xFFFF464E);
            cPriceView.setTextColor(0xFFFFFFFF);
            oPriceView.setTextColor(0xFFFFFFFF);
            discountView.setTextColor(0xFFFFFFFF);
            buyNumberView.setTextColor(0xFFFFFFFF);
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) priceLayout.getLayoutParams();
            layoutParams.bottomMargin = MiscUtils.dpToPx(-7.0F);
            priceLayout.setLayoutParams(layoutParams);
            priceLayout.setBackgroundColor(0xFFFFFFFF);
            cPriceView.setTextColor(0xFFFF464E);
            oPriceView.setTextColor(0xFF999999);
            discountView.setTextColor(0xFF999999);
            buyNumberView.setTextColor(0xFF999999);
        }
    }

    public void setDiscountInfo(String discountInfo) {
        if (!TextUtils.isEmpty(discountInfo)) {
            goodsDiscountView.setVisibility(VISIBLE);
            goodsDiscountView.setText(discountInfo);
        } else {
            goodsDiscountView.setVisibility(GONE);
        }
    }

    /**
     * An empty colour leaves the current text colour in place; otherwise MiscUtils.toColor parses
     * the string.
     */
    public void setCprcieColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            int c = MiscUtils.toColor(color);
            cPriceView.setTextColor(c);
        }
    }

    /**
     * For each price, the passed value wins; if it is empty, the presenter's SKU value is used,
     * then its goods value, and if all are empty the view keeps its old text. Example: fprice ""
     * with SKU fprice "59" shows 59. Only the original price gets the "¥" prefix.
     */
    private void setPrices(String fprice, String oprice) {
        if (!TextUtils.isEmpty(fprice)) {
            cPriceView.setText(fprice);
        } else if (presenter != null) {
            if (presenter.getSkuInfo() != null && !TextUtils.isEmpty(presenter.getSkuInfo().getFprice())) {
                cPriceView.setText(presenter.getSkuInfo().getFprice());
            } else if (presenter.getGoodsBean() != null && !TextUtils.isEmpty(presenter.getGoodsBean().getFprice())) {
                cPriceView.setText(presenter.getGoodsBean().getFprice());
            }
        }

        if (!TextUtils.isEmpty(oprice)) {
            oPriceView.setText("¥" + oprice);
        } else if (presenter != null) {
            if (presenter.getSkuInfo() != null && !TextUtils.isEmpty(presenter.getSkuInfo().getOprice())) {
                oPriceView.setText("¥" + presenter.getSkuInfo().getOprice());
            } else if (presenter.getGoodsBean() != null && !TextUtils.isEmpty(presenter.getGoodsBean().getOprice())) {
                oPriceView.setText("¥" + presenter.getGoodsBean().getOprice());
            }
        }
    }

    private void setOpriceVisibility(int visibility) {
        oPriceView.setVisibility(visibility);
    }

    public void setPriceText(String fprice, String oprice) {
        setPrices(fprice, oprice);
    }

    public void bindIconStyle(IconStyle iconStyle) {

    }

    public void setMarkIcons(List<IconStyle> markIcons) {
        fillIconLayout(markLayout, markIcons);
    }

    public void setTabIcons(List<IconStyle> tabIcons) {
        fillIconLayout(tabLayout, tabIcons);
    }

    /**
     * The layout is cleared first, then one IconTextView is added for each entry with non-empty
     * text; null or empty entries are skipped. The 6dp gap is keyed on list index, not on how many
     * icons were added, so for [null, A] icon A still gets the gap. In colorStyle the IconStyle
     * objects in the caller's list are themselves changed to white text and border on red.
     */
    public void fillIconLayout(LinearLayout iconLayout, List<IconStyle> markIcons) {
        iconLayout.removeAllViews();
        if (markIcons != null && markIcons.size() > 0) {
            for (int i = 0; i < markIcons.size(); i++) {
                IconTextView iconTextView = new IconTextView(getContext());
                if (markIcons.get(i) != null && !TextUtils.isEmpty(markIcons.get(i).getText())) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    if (i != 0) {
                        layoutParams.leftMargin = MiscUtils.dpToPx(6.0F);
                    }
                    iconTextView.setLayoutParams(layoutParams);
                    IconStyle iconStyle = markIcons.get(i);
                    if (colorStyle && iconStyle != null) {
                        iconStyle.setText_color("#ffffff");
                        iconStyle.setBorder_color("#ffffff");
                        iconStyle.setBg_color("#ff464e");
                    }
                    iconTextView.setData(iconStyle);
                    iconLayout.addView(iconTextView);
                }
            }
        }
    }

    /**
     * Only stores the flag; nothing redraws until updateCountDown runs again.
     */
    public void setHideCountDown(boolean hideCountDown) {
        this.hideCountDown = hideCountDown;
    }

    public void updateCountDown(PinTuanGoodsBean goodsBean) {
        // Both indicators start hidden so that each call shows at most one of them.
        countDownView.setVisibility(GONE);
        countDownTextView.setVisibility(GONE);

        // End_time is in seconds; the long literal converts it to milliseconds in long arithmetic.
        // The band appears only when enable_countdown is 1 and the end falls within the next 24
        // hours.
        if (!hideCountDown && goodsBean.getEnable_countdown() == 1 && isWithinOneDay(goodsBean.getEnd_time() * 1000L)) {
            setColorStyle(true);

            countDownView.setData(goodsBean.getEnd_time());
            countDownView.setVisibility(VISIBLE);
        } else {
            setColorStyle(false);
            // Outside the band case, status 1 shows the start time as relative-day text; any other
            // status shows nothing.
            if (!hideCountDown && goodsBean.getStatus() == 1) {
                String relativeDayText = TimeUtil.getRelativeDayText(goodsBean.getStart_time() * 1000L);
                countDownTextView.setText(relativeDayText);
                countDownTextView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Measured against server time; 86400000 ms is 24 h, and delta must be positive, so an end
     * time already past returns false. Example: an end 3 h away gives delta 10,800,000, which is
     * true; an end 25 h away is false.
     */
    private boolean isWithinOneDay(long endTime) {
        long delta = endTime - TimeUtil.getServerTimeMillis();
        return delta > 0 && delta <= 86400000L;
    }

    @Override
    public void onClick(View v) {
        // Only the share area registers this listener. Sharing starts only when the presenter, its
        // goods bean and the share bean all exist; otherwise the tap does nothing.
        switch (v.getId()) {
            case R.id.pintuan_detail_sharearea:
                if (presenter != null && presenter.getGoodsBean() != null && presenter.getGoodsBean().getGoodsShareBean() != null) {
                    JPShareManager.startShareActivity(presenter.getGoodsBean().getGoodsShareBean(), 2, null, null);
                }
                break;
        }
    }
}
