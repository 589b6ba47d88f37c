/*
 * Renders the payment-success screen from a JPPayResultBean and from later presenter callbacks.
 * setViewData must run first: it stores the bean and presenter that onClick and the gift dialog
 * read, fills the title, tips, notice and bottom buttons, and, for non-exchange orders, asks the
 * presenter for the banner, carousel ads and recommendations. The presenter answers through
 * setSuccessAd, setNewAdsView, setMidAdsView and setSucRecommendView, and each fills its own
 * container in the inflated layout. Tapping the gift image opens a coupon dialog that is built
 * once and reused; closing it switches the image back and logs an event.
 */
package com.pelvolin.ui.orderpay.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.Space;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.ib.banner.BannerManager;
import com.base.ib.bean.SlideBean;
import com.base.http.LogUtils;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.http.EventBusManager;
import com.base.ib.view.MyScrollView;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.ui.R;
import com.pelvolin.ui.activitycenter.manager.LikeExposeManager;
import com.pelvolin.ui.activitycenter.view.YouLikeGoodsView;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.bean.MultiBlockBean;
import com.pelvolin.ui.goodslist.view.newblock.MultiBlockHolder;
import com.pelvolin.ui.orderpay.bean.BottomBtn;
import com.pelvolin.ui.orderpay.bean.JPPayResultBean;
import com.pelvolin.ui.orderpay.manager.OrderGoPayHelper;
import com.pelvolin.ui.orderpay.manager.PayResultPresenter;
import com.pelvolin.ui.orderpay.manager.SellApiPrefs;
import com.pelvolin.ui.start.view.NoticeView;

import java.util.List;
import java.util.Map;

public class PayResultSuccessView extends FrameLayout implements View.OnClickListener {

    private RelativeLayout mContentLayout;
    private SellApiPrefs sellApiPrefs;
    private  ImageView payImg;
    private TextView successTitle, pay_result_tv_myorder, pay_result_tv_gohome, order_tips;
    private NoticeView tvNotice;
    private ViewStub middleFloatBannerView;
    /**
     * Built by the first coupon tap and then kept, so later taps show the same dialog and its
     * coupon rows are never rebuilt.
     */
    private Dialog giftsDialog;
    /**
     * Stored by setViewData and read again by onClick and by the gift dialog's dismiss listener
     * for coupons and pictures.
     */
    private JPPayResultBean bean;
    private LinearLayout mBannerLayout;
    private FrameLayout mMultiBlockLayout;
    private View extraTipsLayout;
    /**
     * Index 0 backs the order button and index 1 the home button, both for the labels in
     * setViewData and for the taps in onClick.
     */
    private List<BottomBtn> bottomBtnList;
    private BannerManager mBannerManager;
    private PayResultPresenter mPresenter;
    private Map<String, String> notice_map;
    private MyScrollView myScrollView;
    /**
     * Replaced on each setSucRecommendView call; the scroll-stopped listener reads this field, so
     * it always checks the latest list.
     */
    private LikeExposeManager likeExposeManager;

    public PayResultSuccessView(Context context) {
        super(context);
        init();
    }

    public PayResultSuccessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PayResultSuccessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout without a parent, adds the result as this FrameLayout's child, then
     * caches the child views that every later method relies on.
     */
    private void init() {
        addView(View.inflate(getContext(), R.layout.sell_pay_result_success, null));
        mContentLayout = (RelativeLayout) findViewById(R.id.pay_result_sucess_ll_layout);
        myScrollView = (MyScrollView) findViewById(R.id.mScrollView);

        payImg = (ImageView) findViewById(R.id.pay_img);
        payImg.setOnClickListener(this);
        successTitle = (TextView) findViewById(R.id.pay_result_sucess_title);
        order_tips = (TextView) findViewById(R.id.order_tips);
        extraTipsLayout = findViewById(R.id.extraTipsLayout);
        pay_result_tv_myorder = (TextView) findViewById(R.id.pay_result_tv_myorder);
        pay_result_tv_gohome = (TextView) findViewById(R.id.pay_result_tv_gohome);
        tvNotice = (NoticeView) findViewById(R.id.pay_result_notice);
        pay_result_tv_myorder.setOnClickListener(this);
        pay_result_tv_gohome.setOnClickListener(this);

        mBannerLayout = (LinearLayout) findViewById(R.id.pay_banner_layout);
        mMultiBlockLayout = (FrameLayout) findViewById(R.id.pay_multiblock_layout);
        middleFloatBannerView = (ViewStub) findViewById(R.id.middleFloatBannerView);
        sellApiPrefs = SellApiPrefs.getInstance(getContext());
        // Created here up front; setNewAdsView creates it again if the field is null.
        mBannerManager = new BannerManager(getContext());
    }

    /**
     * Returns at once on a null bean and leaves every view and field as it was. When coupons are
     * present, the presenter's gift status becomes 2 before any tap, and opening the gift later
     * sets it to 1.
     */
    public void setViewData(JPPayResultBean bean, PayResultPresenter mPresenter) {
        if (bean == null) {
            return;
        }
        this.bean = bean;
        this.mPresenter = mPresenter;

        notice_map = bean.getNoticeData();
        bottomBtnList = bean.getBottomBtn();
        if (!TextUtils.isEmpty(bean.getTitle())) {
            successTitle.setText(bean.getTitle());
        }
        if (!MiscUtils.isEmpty(bean.getCoupon_list())) {
            mPresenter.setGift_status(2);
        }
        // Shows the closed-gift picture; onClick swaps in the open picture, and dismissing the
        // dialog swaps back.
        showGiftImg(bean.getShow_pic());

        // 预加载开礼物图
        if (!TextUtils.isEmpty(bean.getShow_open_pic())) {
            GlideImageManager.getInstance().downloadFile(getContext(), bean.getShow_open_pic());
        }
        if (!MiscUtils.isEmpty(bean.getOrder_tips())) {
            extraTipsLayout.setVisibility(VISIBLE);
            // Only the first tip string is shown, and it is parsed as HTML.
            order_tips.setText(Html.fromHtml(bean.getOrder_tips().get(0)));
        } else {
            extraTipsLayout.setVisibility(GONE);
        }

        // Order flag 2 takes the exchange path, which only sets the title and tracking. Any other
        // value is a sale payment: it also posts a refresh event, removes the order's pay
        // notification and requests the ads and recommendations.
        if (2 == sellApiPrefs.getOrderFlag()) {
            //兑换
            mPresenter.setActivityTitle(2);
            mPresenter.setPage_name("page_exchange_paysuc");
            PageTrackManager.getInstance().trackPage("page_exchange_paysuc");
        } else {
            //特卖支付
            mPresenter.setActivityTitle(0);
            EventBusManager.getInstance().getBus().post(String.class, "refresh");
            OrderGoPayHelper.removeOrderPayNotification(mPresenter.getOrder_no());
            mPresenter.setPage_name("page_temai_paysuccess");
            PageTrackManager.getInstance().trackPage("page_temai_paysuccess");

            mPresenter.requestSuccessAd();// 请求支付成功banner（广告位）
            // Without bottom content, an empty URL is passed.
            mPresenter.requestAppadsNewAds(bean.getBottomContent() != null ? bean.getBottomContent().new_ads_url : "");//新版支付广告位
            // 猜你喜欢
            if (1 == bean.getIs_recommend()) {
                mPresenter.requestSucRecommendation();
            }
        }

        // The notice is shown only when its txt entry is non-empty.
        if (!TextUtils.isEmpty(notice_map.get("txt"))) {
            tvNotice.setVisibility(View.VISIBLE);
            tvNotice.setData(notice_map);
            tvNotice.setStatisticalMark("click_temai_sucpay_notice");
        } else {
            tvNotice.setVisibility(View.GONE);
        }

        //底部按钮
        if (bottomBtnList != null && !bottomBtnList.isEmpty()) {
            // With two or more buttons, both views appear and take their labels from the first two
            // entries; further entries are ignored. A button with no text keeps the layout's
            // label.
            if (bottomBtnList.size() > 1) {
                pay_result_tv_myorder.setVisibility(View.VISIBLE);
                pay_result_tv_gohome.setVisibility(View.VISIBLE);
                BottomBtn btn = bottomBtnList.get(0); //查看订单
                if (btn != null && !TextUtils.isEmpty(btn.getBtn_txt())) {
                    pay_result_tv_myorder.setText(btn.getBtn_txt());
                }
                BottomBtn btn1 = bottomBtnList.get(1); //返回首页
                if (btn1 != null && !TextUtils.isEmpty(btn1.getBtn_txt())) {
                    pay_result_tv_gohome.setText(btn1.getBtn_txt());
                }
            } else if (bottomBtnList.size() > 0 && bottomBtnList.size() <= 1) {
                pay_result_tv_myorder.setVisibility(View.VISIBLE);
                BottomBtn btn = bottomBtnList.get(0);
                if (btn != null) {
                    // A ptDetail button widens the single button to 136dp, makes the content
                    // background white and hands the label to the presenter's timer setup instead
                    // of setting it here.
                    if ("ptDetail".equals(btn.getBtn_tag())) {
                        ViewGroup.LayoutParams layoutParams = pay_result_tv_myorder.getLayoutParams();
                        layoutParams.width = MiscUtils.dpToPx(136.0F);
                        pay_result_tv_myorder.setLayoutParams(layoutParams);
                        mContentLayout.setBackgroundResource(R.color.white);
                        mPresenter.initStartBtnTime(btn.getBtn_txt());
                    } else {
                        if (!TextUtils.isEmpty(btn.getBtn_txt())) {
                            pay_result_tv_myorder.setText(btn.getBtn_txt());
                        }
                    }
                }
            }
        }
    }

    /**
     * 付款成功广告位
     */
    public void setSuccessAd(MultiBlockBean bean) {
        // Each call replaces any previous ad: the container is emptied, a fresh holder is built,
        // its item view is added and its server JSON is reported.
        if (bean == null)
            return;
        mMultiBlockLayout.setVisibility(VISIBLE);
        mMultiBlockLayout.removeAllViews();
        MultiBlockHolder bottomAdHolder = new MultiBlockHolder(new FrameLayout(getContext()));
        // The holder takes a JPGoodsBean, so the block data is wrapped in one.
        JPGoodsBean goodsBean = new JPGoodsBean();
        goodsBean.setMultiBean(bean);
        bottomAdHolder.setData(goodsBean);
        mMultiBlockLayout.addView(bottomAdHolder.itemView);
        bottomAdHolder.reportServerJson(bean);
    }

    /**
     * 支付页轮播广告
     */
    public void setNewAdsView(final List<SlideBean> bannerBeanList, double ratio) {
        // A null list or a zero ratio hides the carousel and turns auto-scroll off. An empty list
        // with a non-zero ratio leaves only the spacer in the container and keeps its visibility
        // as it was.
        if (bannerBeanList == null || 0.0 == ratio) {
            mBannerLayout.setVisibility(GONE);
            BannerManager.setAutoScroll(mBannerManager, 1, false);
            return;
        }
        mBannerLayout.removeAllViews();
        // A 10dp spacer goes above the banner on each call, because removeAllViews cleared the
        // previous one.
        Space space = new Space(getContext());
        space.setMinimumHeight(MiscUtils.dpToPx(10.0F));
        mBannerLayout.addView(space);
        if (mBannerManager == null) {
            mBannerManager = new BannerManager(getContext());
        }
        if (!bannerBeanList.isEmpty() && getContext() != null) {
            // The height is the screen's short side times ratio, e.g. 1080 * 0.4 = 432 pixels.
            int height = (int) (MiscUtils.getScreenShortSide() * ratio);
            mBannerManager.setBannerHeight(height);
            mBannerLayout.addView(mBannerManager.getBannerView());
            mBannerLayout.setVisibility(VISIBLE);
            mBannerManager.setBannerData(bannerBeanList);
            BannerManager.setAutoScroll(mBannerManager, 1, true);
        }
    }

    /**
     * 中部浮层广告
     */
    public void setMidAdsView(final SlideBean midAds) {
        if (midAds == null) {
            return;
        }
        // The popup is built only once the bitmap has loaded, and only if this view is still
        // visible at that moment.
        GlideImageManager.getInstance().loadBitmap(getContext(), midAds.pic, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (getVisibility() == VISIBLE) {
                    // Inflating the stub replaces it with the popup layout; later setVisibility
                    // calls on the stub act on that inflated view.
                    View view = middleFloatBannerView.inflate();
                    final ImageView bannerImageView = (ImageView) view.findViewById(R.id.bannerImageView);
                    Button closeButton = (Button) view.findViewById(R.id.closeButton);
                    // The width is three quarters of the short side, and the height keeps the
                    // bitmap's aspect ratio: a short side of 1080 gives w = 810, and an 800-wide
                    // by 600-high bitmap gives h = 600 * 810 / 800 = 607.5, cast to 607.
                    float w = MiscUtils.getScreenShortSide() * 0.75f;
                    float h = resource.getHeight() * w / resource.getWidth();
                    if (bannerImageView.getLayoutParams() != null) {
                        bannerImageView.getLayoutParams().width = (int) w;
                        bannerImageView.getLayoutParams().height = (int) h;
                        bannerImageView.setLayoutParams(bannerImageView.getLayoutParams());
                    }
                    bannerImageView.setImageBitmap(resource);
                    bannerImageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap opens the jump URL when there is one, then hides the popup and
                            // logs the click.
                            if (!TextUtils.isEmpty(midAds.jump_url)) {
                                Controller.openUrl(midAds.jump_url);
                            }
                            middleFloatBannerView.setVisibility(View.GONE);
                            StatistFacade.onEventWithServerJson("click_ad_popup", midAds.id, midAds.server_jsonstr);
                        }
                    });
                    closeButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            middleFloatBannerView.setVisibility(View.GONE);
                            StatistFacade.onEventWithServerJson("click_ad_closepopup", midAds.id, midAds.server_jsonstr);
                        }
                    });
                    // The exposure is logged once the popup is set up.
                    StatistFacade.onEventWithServerJson("exposure_ad_popup", midAds.id, midAds.server_jsonstr);
                }
            }
        });

    }

    /**
     * 猜你喜欢
     */
    public void setSucRecommendView(final List<JPGoodsBean> mData) {
        // A null list changes nothing; an empty list clears the recommendation container and stops
        // there.
        if (mData == null) {
            return;
        }
        LinearLayout pay_recommendation_layout = (LinearLayout) findViewById(R.id.pay_recommendation_layout);
        pay_recommendation_layout.removeAllViews();
        int DATA_NUM = mData.size();
        if (DATA_NUM == 0) {
            return;
        }

        pay_recommendation_layout.setVisibility(VISIBLE);
        likeExposeManager = new LikeExposeManager();
        // setDatas is called before the null padding below is appended.
        likeExposeManager.setDatas(mData);

        // 控制2列布局，左列单数时，添加一个view把最后一个数据撑开，否则不会显示
        if (DATA_NUM % 2 != 0) {
            // For example, 5 items become 6, which gives 3 rows; the last row pairs item 4 with
            // null.
            mData.add(null);
            DATA_NUM = DATA_NUM + 1;
        }

        View like_header = View.inflate(getContext(), R.layout.block_item_header, null);//猜你喜欢头部
        TextView jp_blocks_header_title = (TextView) like_header.findViewById(R.id.jp_blocks_header_title);
        jp_blocks_header_title.setText("猜你喜欢");
        pay_recommendation_layout.addView(like_header);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = MiscUtils.dpToPx(2.0F);

        // One slot per row; a posted runnable writes each row's top offset into it later.
        final int[] check = new int[DATA_NUM / 2];
        // 猜你喜欢中双列计算
        for (int i = 0; i < check.length; i++) {
            YouLikeGoodsView mYouLikeGoodsView = null;
            // The inner loop runs once per row and pairs items 2i and 2i+1 in one
            // YouLikeGoodsView.
            for (int j = i * 2; j < i * 2 + 2; j += 2) {
                mYouLikeGoodsView = new YouLikeGoodsView(getContext());
                mYouLikeGoodsView.setInfo(mData.get(j), mData.get(j + 1));
            }

            pay_recommendation_layout.addView(mYouLikeGoodsView, lp);

            final int finalI = i;
            final YouLikeGoodsView finalItem2 = mYouLikeGoodsView;
            // Posted so that getTop is read after layout has placed the row; until then the slot
            // stays 0.
            pay_recommendation_layout.post(new Runnable() {
                @Override
                public void run() {
                    check[finalI] = finalItem2.getTop();
                    LogUtils.logDebug("lung", "check[i] = " + check[finalI]);
                }
            });
        }

        // Turns the content layout's visible area into a rect running from 0 to its visible
        // height; e.g. a global top of 200 and bottom of 1800 become 0 and 1600.
        Rect rect = new Rect();
        mContentLayout.getGlobalVisibleRect(rect);
        rect.bottom -= rect.top;
        rect.top = 0;
        // The array is handed over before the posted runnables fill it, and they write into this
        // same array.
        likeExposeManager.setCheckInfo(rect, check);

        // Queued after the row-top runnables, so the first exposure check, at scroll offset 0,
        // sees the recorded tops.
        pay_recommendation_layout.post(new Runnable() {
            @Override
            public void run() {
                likeExposeManager.checkBaoProduct(0);
            }
        });

        // Returning false keeps normal scrolling; when the finger lifts, the scroll view starts
        // watching for the scroll to stop.
        myScrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    myScrollView.startScrollerTask();
                }
                return false;
            }
        });

        // Each time scrolling stops, exposure is checked again at the current scroll offset.
        myScrollView.setOnScrollStoppedListener(new MyScrollView.OnScrollStoppedListener() {
            @Override
            public void onScrollStopped() {
                likeExposeManager.checkBaoProduct(myScrollView.getScrollY());
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pay_result_tv_myorder:
                // These button indices match the ones used for the labels in setViewData.
                mPresenter.onClickSuccessBtn(bottomBtnList.get(0));
                break;
            case R.id.pay_result_tv_gohome:
                mPresenter.onClickSuccessBtn(bottomBtnList.get(1));
                break;
            case R.id.pay_img:
                // The gift tap acts only when coupons exist: it swaps in the open picture, builds
                // or reuses the dialog, shows it and sets gift status 1.
                if (!MiscUtils.isEmpty(bean.getCoupon_list())) {
                    showGiftImg(bean.getShow_open_pic());
                    createGiftsDialog(bean.getCoupon_list());
                    giftsDialog.show();
                    mPresenter.setGift_status(1);
                    StatistFacade.onEvent("click_coupon_bag_receive", bean.getCoupon_list_id());
                }
                break;
            // The ok and gift_use ids belong to dialog views that register this view as their
            // listener in createGiftsDialog.
            case R.id.ok:
                giftsDialog.dismiss();
                break;
            case R.id.gift_use:
                // Each use button carries its coupon as its tag.
                JPPayResultBean.Coupon coupon = (JPPayResultBean.Coupon) view.getTag();
                StatistFacade.onEvent("click_coupon_bag_close", coupon.coupon_id);
                Controller.openUrl(coupon.jumpUrl);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the dialog only on the first call; later calls keep the existing dialog and ignore
     * the list they are given.
     */
    private void createGiftsDialog(List<JPPayResultBean.Coupon> list) {
        if (giftsDialog == null) {
            giftsDialog = new Dialog(getContext());
            View view = View.inflate(getContext(), R.layout.sell_pay_result_success_gift, null);
            LinearLayout gifts = (LinearLayout) view.findViewById(R.id.gifts);
            for (int i = 0; i < list.size(); i++) {
                View item = View.inflate(getContext(), R.layout.sell_pay_result_success_gift_item, null);
                // The first row hides its separator line, so lines appear only between coupons.
                if (i == 0) {
                    View line = item.findViewById(R.id.line);
                    line.setVisibility(View.GONE);
                }
                JPPayResultBean.Coupon coupon = list.get(i);
                ImageView img = (ImageView) item.findViewById(R.id.gift_img);
                GlideImageManager.getInstance().loadImage(getContext(), coupon.pic, 15, img);
                ((TextView) item.findViewById(R.id.gift_title)).setText(coupon.title);
                ((TextView) item.findViewById(R.id.gift_text)).setText(coupon.desc);
                View gift_use = item.findViewById(R.id.gift_use);
                gift_use.setTag(coupon);
                gift_use.setOnClickListener(this);
                gifts.addView(item);
            }
            view.findViewById(R.id.ok).setOnClickListener(this);
            giftsDialog.setContentView(view);
            // The window background is transparent, the width fills the screen, the height is
            // 500dp, and taps outside do not cancel it.
            giftsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            giftsDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, MiscUtils.dpToPx(500.0F));
            giftsDialog.setCanceledOnTouchOutside(false);
            giftsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Every dismissal restores the closed-gift picture and logs the close.
                    showGiftImg(bean.getShow_pic());
                    StatistFacade.onEvent("click_coupon_bag_close", bean.getCoupon_list_id());
                }
            });
        }
    }

    private void showGiftImg(String show_pic) {
        // An empty URL leaves the current image unchanged.
        if (!TextUtils.isEmpty(show_pic)) {
            GlideImageManager.getInstance().loadImage(getContext(), show_pic, 3, payImg);
        }
    }

    /**
     * 设置按钮文案
     */
    public void setPtBtnText(String btnTxt) {
        // Sets the order button's text directly, without the empty-text check that setViewData
        // applies.
        pay_result_tv_myorder.setText(btnTxt);
    }
}
