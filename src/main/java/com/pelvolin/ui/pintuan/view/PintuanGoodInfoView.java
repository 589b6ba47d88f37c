/*
 * Renders a group-buy item's picture, title, prices, tags and an optional newcomer badge, and
 * shows its brand coupons. setData2 fills the views from a GroupDetailBean and, when the item's
 * proportion is 3, requests promotion coupons through loadCoupons. The response shows or hides the
 * pickup coupon view and passes the brand status to the BrandListCallback set through
 * setCouponsView. Tapping the coupon strip opens a CouponDialog that gets this view as its
 * presenter. showBrandInfo, from the BrandCouponView interface, fetches a summary and then reloads
 * the coupons. goodsBean is set only by setData2, so the click handlers and loadBrandInfo need it
 * to have run first.
 */
package com.pelvolin.ui.pintuan.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.callback.BaseCallback;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.view.IconView;
import com.pelvolin.ui.goodsdetail.bean.IconStyle;
import com.pelvolin.ui.goodsdetail.bean.JPTemaiCouponBean;
import com.pelvolin.ui.goodsdetail.bean.JPTemaiCouponSummaryBean;
import com.pelvolin.ui.goodsdetail.manager.CouponDialog;
import com.pelvolin.ui.goodsdetail.manager.CouponListManager;
import com.pelvolin.ui.goodsdetail.manager.GoodsDetailRequests;
import com.pelvolin.ui.goodsdetail.view.CouponSummaryView;
import com.pelvolin.ui.goodsdetail.view.PickupCouponsView;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.bean.BrandInfoBean;
import com.pelvolin.ui.pintuan.bean.GroupDetailBean;
import com.pelvolin.ui.pintuan.mvp.BrandCouponView;
import com.pelvolin.ui.pintuan.mvp.BrandListCallback;

import java.util.ArrayList;
import java.util.List;

public class PintuanGoodInfoView extends LinearLayout implements BrandCouponView {

    private TextView goodsNameView;
    private TextView pintuanPriceView;
    private TextView goodsPriceView;
    private GroupDetailBean.GoodsInfo goodsBean;
    private ImageView goodIcon;
    /**
     * Created anew by setData2; showCoupons and the summary click use it, so both need setData2
     * first.
     */
    private CouponListManager detailManager;
    private View couponLayout;
    private LinearLayout fishContainer;
    private Context context;
    private ViewStub couponStub;
    private PickupCouponsView pickupCouponsView;
    private MyAsyncTask requestTask;
    private BaseCallback couponCallback;
    /**
     * Latest coupon list and brand info from the promotion response. The coupon dialog gets both
     * on every tap.
     */
    private ArrayList<BrandInfoBean> coupons;
    private BrandInfoBean brandInfo;
    private CouponDialog couponManager;
    /**
     * Set through setCouponsView; the promotion response notifies it only when it is non-null.
     */
    private BrandListCallback couponsListener;
    private BaseCallback brandCallback;

    public PintuanGoodInfoView(Context context) {
        super(context);
        this.context = context;
        setOrientation(VERTICAL);
        initView();
    }

    public PintuanGoodInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        this.context = context;
        initView();
    }

    private void initView() {
        View.inflate(context, R.layout.layout_good_info, this);
        goodIcon = (ImageView) findViewById(R.id.good_icon);
        goodsNameView = (TextView) findViewById(R.id.goods_name);
        pintuanPriceView = (TextView) findViewById(R.id.pintuan_price);
        goodsPriceView = (TextView) findViewById(R.id.goods_price);
        couponLayout = findViewById(R.id.coupon_layout);
        couponStub = (ViewStub) findViewById(R.id.pintuan_pickup_coupons_stub);
        // The stub is inflated at once, so the coupon view always exists but stays GONE until
        // coupons arrive.
        pickupCouponsView = (PickupCouponsView) couponStub.inflate();
        pickupCouponsView.setTopLineVisable(View.VISIBLE);
        pickupCouponsView.setVisibility(View.GONE);
        pickupCouponsView.setOnClickListener(couponClickListener);
        fishContainer = (LinearLayout) findViewById(R.id.new_fish_container);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // goodsBean is dereferenced here, so a tap before setData2 has nothing to read.
                if (!TextUtils.isEmpty(goodsBean.getJumpUrl())) {
                    Controller.jumpByUrl(goodsBean.getJumpUrl());
                }
            }
        });
    }


    /**
     * Tag views and the newcomer badge are appended, not replaced, on each call.
     */
    public void setData2(GroupDetailBean data) {
        detailManager = new CouponListManager();
        goodsBean = data.getGoods();
        GlideImageManager.getInstance().loadImage(context, goodsBean.getPicUrl(), 0, goodIcon);
        goodsNameView.setText(goodsBean.getTitle());
        // The span enlarges the digits after the ¥ sign by 1.3×. For cprice "19.9" the text is
        // "¥19.9" and the span covers indices 1 to 5, leaving the sign at normal size.
        SpannableString sb = new SpannableString("¥" + goodsBean.getCprice());
        sb.setSpan(new RelativeSizeSpan(1.3f), 1, goodsBean.getCprice().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        pintuanPriceView.setText(sb);
        // hideOprice 0 shows the struck-through original price; any other value hides it.
        if (goodsBean.getHideOprice() == 0) {
            goodsPriceView.setVisibility(VISIBLE);
            goodsPriceView.setText("¥" + goodsBean.getOprice());
            // setFlags replaces all paint flags with strike-through alone, so anti-aliasing is
            // turned back on right after.
            goodsPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            goodsPriceView.getPaint().setAntiAlias(true);// 抗锯齿
        } else {
            goodsPriceView.setVisibility(GONE);
        }

        List<IconStyle> fishList = goodsBean.getTagList();
        if (!MiscUtils.isEmpty(fishList)) {
            for (int j = 0; j < fishList.size(); j++) {
                IconStyle bean = fishList.get(j);
                IconView oneFish = new IconView(context);
                oneFish.setIconPadding(GoodsListUtils.dpToPx(6.0F), GoodsListUtils.dpToPx(1.0F));
                oneFish.setIconStyle(bean.getText(), bean.getText_color(), bean.getBorder_color(), bean.getBg_color());
                fishContainer.addView(oneFish);
                // Every tag after the first gets a 6dp left margin. The margin is set after
                // addView because the container assigns the layout params when the view is added.
                if (j != 0) {
                    ((LayoutParams) oneFish.getLayoutParams()).leftMargin = GoodsListUtils.dpToPx(6.0F);
                }
            }
        }

        // The badge is added at the bottom of this vertical layout.
        if (goodsBean.getTabNewerMark() != null) {
            PinTuanOldNewView oldNewView = new PinTuanOldNewView(context);
            oldNewView.setData(goodsBean.getTabNewerMark());
            this.addView(oldNewView);
        }

        // Coupons are requested only when the item exists and its proportion is 3.
        if (data.getItem() != null && data.getItem().getProportion() == 3) {
            loadCoupons(goodsBean.getReqCouponsId());
        }
    }

    //加载优惠券
    public void loadCoupons(String reqCouponsId) {
        // An empty id skips the request and leaves the coupon view as it was.
        if (!TextUtils.isEmpty(reqCouponsId)) {
            // The callback is built once and reused by later reloads.
            if (couponCallback == null) {
                couponCallback = new BaseCallback() {
                    @Override
                    public void handleResponse(String s, MapBean mapBean) {
                        // The coupon view changes only when handleCode() returns false and the
                        // code is "1000"; other responses leave it as it is.
                        if (!handleCode() && "1000".equals(s)) {
                            coupons = mapBean.getOfType("coupons");
                            brandInfo = mapBean.getOfType("info");
                            if (!MiscUtils.isEmpty(coupons)) {
                                pickupCouponsView.setVisibility(View.VISIBLE);
                                pickupCouponsView.setCoupons(coupons, brandInfo);
                            } else {
                                pickupCouponsView.setVisibility(View.GONE);
                            }
                            // The listener is told the brand status even when the coupon list is
                            // empty, as long as brand info came back.
                            if (brandInfo != null && couponsListener != null) {
                                couponsListener.showBrandList(brandInfo.getStatus(), brandInfo.getStatus_txt(), coupons);
                            }
                        }
                    }
                };
            }
            requestTask = GoodsDetailRequests.fetchGoodsPromotion(reqCouponsId, couponCallback);
        }
    }


    /**
     * Needs detailManager from setData2. It makes the summary strip visible and hands the coupons
     * to the list manager for the tap.
     */
    public void showCoupons(List<JPTemaiCouponBean> mList, List<List<JPTemaiCouponSummaryBean>> couponSummaryList) {
        couponLayout.setVisibility(VISIBLE);
        ((CouponSummaryView) couponLayout.findViewById(R.id.coupon_summary)).setData(couponSummaryList);
        detailManager.setCoupons(mList);
        couponLayout.setOnClickListener(summaryClickListener);
    }

    @Override
    public void showBrandInfo(BrandInfoBean data, String from) {
        loadBrandInfo(data);
    }

    @Override
    public void setCouponsView(BrandListCallback listener) {
        couponsListener = listener;
    }

    //拉取品牌团优惠券信息
    public void loadBrandInfo(BrandInfoBean infoBean) {
        // A new callback is made on every call. showMsg runs whatever handleCode() returns, and
        // only a false result reloads the coupons for the goods' reqCouponsId.
        brandCallback = new BaseCallback() {
            @Override
            public void handleResponse(String s, MapBean mapBean) {
                if (!handleCode()) {
                    loadCoupons(goodsBean.getReqCouponsId());
                    showMsg();
                } else {
                    showMsg();
                }
            }
        };
        // infoBean must be non-null, since its id list is read here.
        GoodsDetailRequests.fetchGoodsSummary(infoBean.getIdList(), brandCallback);
    }


    View.OnClickListener summaryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap before setData2 is ignored here, unlike the coupon strip tap below.
            if (goodsBean != null) {
                detailManager.setGoodsId(goodsBean.getGoodsId());
                detailManager.showCouponList(context);
            }
        }
    };

    View.OnClickListener couponClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog is created once, bound to this view as presenter, and reused. Each tap
            // passes it the current coupons and brand info.
            if (couponManager == null) {
                couponManager = new CouponDialog(context);
                couponManager.setPresenter(PintuanGoodInfoView.this);
            }
            couponManager.showCouponDialog(goodsBean.getGoodsId(), coupons, brandInfo, goodsBean.getReqCouponsId());
        }
    };

}
