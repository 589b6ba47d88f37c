/*
 * Shows the detail page of a group-buy product and serves as the display side of a presenter
 * created in onCreate. The presenter reads the launching intent and calls back into the show*
 * methods. showGoodsInfo rebuilds one vertical header holding product info, status, members,
 * process, membership card and other modules, and hangs it above a recommended-goods list. Later
 * callbacks fill or reveal pieces of that header, so it must run before them. The activity also
 * runs the share flow, an invite overlay raised over EventBus, a leave-confirmation dialog and
 * page tracking.
 */
package com.pelvolin.ui.pintuan.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.ContentLayout2;
import com.base.http.Controller;
import com.base.http.LogUtils;
import com.base.ib.gui.SwipeBackActivity;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.ToastUtil;
import com.base.ib.view.ContentLayout;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.ui.R;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.ui.goodsdetail.bean.JPTemaiCouponBean;
import com.pelvolin.ui.goodsdetail.bean.JPTemaiCouponSummaryBean;
import com.pelvolin.ui.goodsdetail.view.JPTemaiPinxuanLayout;
import com.pelvolin.ui.goodslist.helper.EntryPresenter;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.bean.MultiBlockBean;
import com.pelvolin.ui.goodslist.view.drag.DragRefreshHeaderView;
import com.pelvolin.ui.goodslist.view.drag.PullUpDownLayout;
import com.pelvolin.ui.goodslist.view.newblock.MultiBlockHolder;
import com.pelvolin.ui.goodslist.view.recyclerview.BlockAdapter;
import com.pelvolin.ui.goodslist.view.recyclerview.FooterRecyclerView;
import com.pelvolin.ui.goodslist.view.recyclerview.ItemSpaceDecoration;
import com.pelvolin.ui.pintuan.PinTuanNearByBean;
import com.pelvolin.ui.pintuan.mvp.PinTuanContract2;
import com.pelvolin.ui.pintuan.mvp.PinTuanDetailPresenter;
import com.pelvolin.ui.pintuan.bean.PtListBean;
import com.pelvolin.ui.pintuan.bean.VipInfoBean;
import com.pelvolin.ui.pintuan.bean.GroupDetailBean;
import com.pelvolin.ui.pintuan.bean.NearByItemBean;
import com.pelvolin.ui.pintuan.view.LeaderTuanView;
import com.pelvolin.ui.pintuan.view.MembershipCardView;
import com.pelvolin.ui.pintuan.view.PinTuanProcessView;
import com.pelvolin.ui.pintuan.view.PintuanDetailShareModule;
import com.pelvolin.ui.pintuan.view.PintuanGoodInfoView;
import com.pelvolin.ui.pintuan.view.PintuanMemberView;
import com.pelvolin.ui.pintuan.view.PintuanNearByView;
import com.pelvolin.ui.pintuan.view.PintuanStatusView;
import com.pelvolin.ui.pintuan.view.PtListView;
import com.pelvolin.ui.pintuan.view.ShareImageView;
import com.pelvolin.ui.pintuan.view.TwoTuanView;
import com.pelvolin.ui.pintuan.view.ShortcutPopup;
import com.pelvolin.ui.share.bean.JPShareViewBean;
import com.pelvolin.ui.share.manager.JPShareManager;
import com.pelvolin.ui.share.view.ShareQrDialog;
import com.pelvolin.ui.sku.view.SkuSelectorView;
import com.pelvolin.ui.start.view.EntryView;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Description:拼团商品详情
 */

public class PinTuanDetailsActivity extends SwipeBackActivity implements View.OnTouchListener, PullUpDownLayout.OnDragListener, FooterRecyclerView.OnLoadMoreListener, PinTuanContract2.Presenter {

    /**
     * Page name passed to PageTrackManager when the page starts and ends.
     */
    private String pageName = "page_pintuan_item";

    private JPBaseTitle titleBar;
    private ContentLayout contentLayout;
    //商品信息
    private PintuanGoodInfoView goodInfoView;
    //状态信息
    private PintuanStatusView statusView;
    //会员卡
    private MembershipCardView membershipCardView;
    //品选说明
    private JPTemaiPinxuanLayout pinxuanLayout;
    //附近有人拼团
    private PintuanNearByView nearByView;
    //分享
    private PintuanDetailShareModule shareModule;
    //分享截图
    private ShareImageView shareImageView;
    //他们在拼
    private PtListView ptListView;
    //两人团
    private TwoTuanView twoTuanView;
    //header
    private LinearLayout headerContainer;
    /**
     * Wraps the recommended list: dragging up past the end triggers onDragUpOver, and refresh is
     * only enabled once recommended goods arrive.
     */
    private PullUpDownLayout pullUpDownLayout;
    //推荐
    private FooterRecyclerView goodsListView;
    /**
     * Created once on the first showGoodsInfo and reused afterwards; later calls only swap its
     * header view.
     */
    private BlockAdapter goodsAdapter;

    /**
     * Assigned in onCreate and also through setPresenter/attachPresenter; every data request and
     * click handler goes through it.
     */
    private PinTuanContract2.View2 presenter;
    //加载分页key
    private String loadMoreKey;
    //分享信息
    private JPShareViewBean shareViewBean;
    //分享引导蒙层
    private View shareMask;
    /**
     * Overlay for the invite-friend guide. It is hidden by a tap on shareMask, by any touch-down
     * on it, or by the back key.
     */
    private RelativeLayout maskContainer;
    private ImageView shareImg;
    private TextView shareDes;

    /**
     * Keeps the entry overlay subscribed to cart updates until onDestroy unsubscribes it.
     */
    private EntryPresenter entryController;

    @Override
    public void setPresenter(PinTuanContract2.View2 presenter) {
        // Delegates to attachPresenter, so both entry points replace the same presenter field.
        attachPresenter(presenter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views exist before the presenter is built, and startIntent hands over the
        // launching intent before start runs. Callbacks into the show* methods then find their
        // views ready. EventBus registration here is paired with the unregister in onDestroy.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pintuan_details);
        EventBus.getDefault().register(this);
        initViews();
        presenter = new PinTuanDetailPresenter(this);
        presenter.startIntent(getIntent());
        presenter.start();
        initEntry();
    }

    //由于主页面为跳转到singletop模式, 故需重写此方法
    @Override
    protected void onNewIntent(Intent intent) {
        // Instead of reusing this instance with the new intent, the activity closes and relaunches
        // itself, so the new data goes through the full onCreate path.
        super.onNewIntent(intent);
        finish();
        startActivity(intent);
    }

    private void initViews() {
        titleBar = (JPBaseTitle) findViewById(R.id.pintuan_title);
        // Shows a loading caption until showGoodsInfo replaces it with the product title.
        titleBar.showCenterText(R.string.loading_data);
        titleBar.getRightMoreButton().setVisibility(View.GONE);
        titleBar.setBackBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        contentLayout = (ContentLayout) findViewById(R.id.contentlayout);

        pullUpDownLayout = (PullUpDownLayout) findViewById(R.id.pintuan_goods_refresh);
        pullUpDownLayout.setHeaderView(new DragRefreshHeaderView(mContext));
        pullUpDownLayout.setOnDragListener(this);

        // Load-more stays off until showRecommendGoods enables it. It is switched off again in
        // showProgress and at the first header build.
        goodsListView = (FooterRecyclerView) findViewById(R.id.pintuan_goods_listview);
        goodsListView.setPreLoadNumber(1);
        goodsListView.setLoadMoreListener(this);

        //分享遮罩
        shareMask = findViewById(R.id.share_mask);
        // The activity's onClick handles the share_mask id and hides the overlay; maskContainer
        // gets onTouch so any touch-down also hides it.
        shareMask.setOnClickListener(this);
        maskContainer = (RelativeLayout) findViewById(R.id.mask_container);
        maskContainer.setOnTouchListener(this);
        shareImg = (ImageView) findViewById(R.id.share_img);
        shareDes = (TextView) findViewById(R.id.share_des);

        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                // A reload from the error/empty state asks the presenter to show loading again,
                // the same request the refresh subscriber makes.
                presenter.setLoadingVisible(true);
            }
        });
        shareImageView = (ShareImageView) findViewById(R.id.share_image);
    }

    @Override
    public void showGoodsInfo(GroupDetailBean data) {
        // Builds the whole header from scratch each time and puts it on the adapter. Nothing is
        // built unless the item section (getItem) is non-null.
        titleBar.showCenterText(data.getTitle());

        GroupDetailBean.ShareInfo shareInfo = data.getItem();
        shareViewBean = data.getShareInfo();
        if (shareInfo != null) {
            shareImageView.setData(data);

            // Ends the pull-to-refresh animation, since this method is also the refresh result.
            pullUpDownLayout.finishRefresh();

            LinearLayout tempLayout = new LinearLayout(PinTuanDetailsActivity.this);
            tempLayout.setOrientation(LinearLayout.VERTICAL);

            // Clears the optional modules from any earlier build. showVipInfo and showInviteMask
            // test these fields for null, so stale views from a previous header are never used.
            pinxuanLayout = null;
            shareModule = null;
            membershipCardView = null;
            // When proportion or tuan status is 3, goods info, the hidden membership card and the
            // promise section sit at the top. In other cases the card and promise section are
            // added further down, after the process view.
            if (shareInfo.getProportion() == 3 || shareInfo.getTuanStatus() == 3) {
                // 显示会籍卡
                goodInfoView = new PintuanGoodInfoView(mContext);
                goodInfoView.setData2(data);
                tempLayout.addView(goodInfoView);

                // Hidden until showVipInfo receives non-null VIP data.
                membershipCardView = new MembershipCardView(mContext);
                membershipCardView.setVisibility(View.GONE);
                tempLayout.addView(membershipCardView);
                if (data.getServicePromise() != null) {
                    pinxuanLayout = new JPTemaiPinxuanLayout(mContext);
                    pinxuanLayout.setGoodsId(presenter.getSkuList());
                    pinxuanLayout.setData(data.getServicePromise().getShow_content());
                    pinxuanLayout.setLineVisi(0);
                    pinxuanLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                    tempLayout.addView(pinxuanLayout);
                    ((LinearLayout.LayoutParams) pinxuanLayout.getLayoutParams()).bottomMargin = GoodsListUtils.dpToPx(10.0F);
                } else {
                    // With no promise section below it, the goods info view carries the 10dp
                    // bottom gap itself.
                    goodInfoView.setPadding(0, 0, 0, GoodsListUtils.dpToPx(10.0F));
                }
            }
            statusView = new PintuanStatusView(mContext);
            statusView.setPresenter(presenter);
            statusView.bindData(data, presenter.getSkuList());
            tempLayout.addView(statusView);

            // The share module needs both share data and share status 1; it lives inside the
            // status view, not directly in the header.
            if (shareViewBean != null && shareInfo.getShareStatus() == 1) {
                shareModule = new PintuanDetailShareModule(mContext);
                shareModule.setShareImageView(shareImageView);
                shareModule.setShareViewTitle(shareInfo.getShareTitle());
                shareModule.setShareData(this, shareViewBean, shareInfo.getShareIcon(), shareInfo.getShareActConner());
                shareModule.setQQshareListener(qqShareListener);
                statusView.addShareModule(shareModule);
            }

            // With share status 1 the member list is a separate header block. Otherwise the status
            // view shows members itself.
            if (shareInfo.getShareStatus() == 1) {
                PintuanMemberView pintuanMemberView = new PintuanMemberView(mContext);
                pintuanMemberView.setPadding(0, 0, 0, GoodsListUtils.dpToPx(10.0F));
                pintuanMemberView.setData(data);
                tempLayout.addView(pintuanMemberView);
            } else {
                statusView.addMemberView();
            }
            if (shareInfo.getNear() == 1) {
                nearByView = new PintuanNearByView(mContext);
                // showNearBy binds only when nearByView is non-null, so the view is created before
                // this presenter call.
                presenter.showLoading();
                tempLayout.addView(nearByView);
            }

            if (data.getFlowIntro() != null) {
                PinTuanProcessView processView = new PinTuanProcessView(mContext);
                // An opening item with proportion 3 uses the alternate process style. Every other
                // case keeps the default style with its divider line shown.
                if (data.getItem().getIsOpening() == 1 && shareInfo.getProportion() == 3) {
                    processView.setStyle(false);
                } else {
                    processView.setLineVisi(true);
                }
                processView.setData(data.getFlowIntro());
                tempLayout.addView(processView);

                // Adds the card and promise section here only if the proportion-3 branch above did
                // not already add them, so each appears at most once.
                if (membershipCardView == null) {
                    membershipCardView = new MembershipCardView(mContext);
                    membershipCardView.setVisibility(View.GONE);
                    tempLayout.addView(membershipCardView);
                }

                if (pinxuanLayout == null && data.getServicePromise() != null) {
                    pinxuanLayout = new JPTemaiPinxuanLayout(mContext);
                    pinxuanLayout.setGoodsId(presenter.getSkuList());
                    pinxuanLayout.setData(data.getServicePromise().getShow_content());
                    pinxuanLayout.setLineVisi(0);
                    pinxuanLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                    tempLayout.addView(pinxuanLayout);
                    ((LinearLayout.LayoutParams) pinxuanLayout.getLayoutParams()).bottomMargin = GoodsListUtils.dpToPx(10.0F);
                }
            }

            //队长拼
            if (!TextUtils.isEmpty(shareInfo.getReqMasterOrdersUrl())) {
                // Loads the leader-group list from the URL given in the data.
                LeaderTuanView leaderTuanView = new LeaderTuanView(mContext);
                leaderTuanView.loadTuans(shareInfo.getReqMasterOrdersUrl());
                tempLayout.addView(leaderTuanView);
            }

            if (data.getExtra() != null) {
                if (!TextUtils.isEmpty(data.getExtra().getPopPic())) {
                    // Loads the invite-mask image and scales it to the screen's short side with
                    // the aspect ratio kept.
                    GlideImageManager.getInstance().loadBitmap(this, data.getExtra().getPopPic(), new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            int width = resource.getWidth();
                            int height = resource.getHeight();
                            int newWidth = MiscUtils.getScreenShortSide();
                            // Multiplying before dividing keeps integer precision. Example: a
                            // 750x1000 image on a 1080 short side gives 1000*1080/750 = 1440.
                            int newHeight = height * newWidth / width;
                            Bitmap bmp = Bitmap.createScaledBitmap(resource, newWidth, newHeight, true);
                            shareImg.setImageBitmap(bmp);
                        }
                    });
                }
                // Sets the mask caption whenever extra data exists, even when there is no image.
                shareDes.setText(data.getExtra().getPopDesc());
            }

            // 他们再拼模块
            if (data.getExtra() != null && data.getExtra().getReqPtList() == 1) {
                // Starts hidden; showPtList shows it only for a non-empty list.
                ptListView = new PtListView(mContext);
                ptListView.setVisibility(View.GONE);
                tempLayout.addView(ptListView);
                // Called right after the list view exists, so a later showPtList has a target.
                presenter.onRefreshComplete();
            }
            if (data.getSimilarGoods() == 1) {
                // Starts hidden; showGoodsList reveals it when goods arrive.
                twoTuanView = new TwoTuanView(mContext);
                twoTuanView.setVisibility(View.GONE);
                tempLayout.addView(twoTuanView);
                presenter.updateContent();
            }

            // An ad in the data opens the ad dialog first. Without one, the share flow opens right
            // away.
            if (data.getAdInfo() != null) {
                showAdDialog(data.getAdInfo());
            } else {
                shareDetail();
            }

            //header-view
            headerContainer = new LinearLayout(mContext);
            tempLayout.addView(headerContainer);
            presenter.hideProgress();
            ArrayList<JPGoodsBean> tempList = new ArrayList<>();
            if (goodsAdapter == null) {
                goodsListView.addItemDecoration(new ItemSpaceDecoration());
                // The first build starts with an empty list, load-more off and the no-more footer
                // shown. showRecommendGoods later turns loading back on.
                goodsListView.disableLoadMore();
                goodsListView.showNoMoreFooter();
                goodsAdapter = new BlockAdapter(mContext, tempList);
                goodsListView.setAdapter(goodsAdapter);
            }

            if (shareInfo.getList() == 1) {
                // Load-more uses the goods URL only when the list flag is 1. Otherwise loadMoreKey
                // keeps its earlier value.
                loadMoreKey = shareInfo.getGoodsUrl();
                presenter.showMessage(loadMoreKey);
            }
            // Removing first keeps repeated refreshes from stacking several headers.
            goodsAdapter.removeHeaderView();
            goodsAdapter.addHeaderView(tempLayout);
            // The cast expects addHeaderView to have given tempLayout FrameLayout parameters. The
            // header is then set to full width and wrap-content height.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tempLayout.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            tempLayout.setLayoutParams(lp);

            if (shareInfo.getProportion() != 1
                    && shareInfo.getProportion() == 2) {
            }
        }
    }

    @Override
    public void showNearBy(PinTuanNearByBean data) {
        if (nearByView != null) {
            // Rows are clickable only when ab_status is 2. In any other case the listener is
            // cleared, which also drops one set by an earlier call.
            if (data.getAb_status() == 2) {
                nearByView.setOnItemClick(nearByClickListener);
            } else {
                nearByView.setOnItemClick(null);
            }
            nearByView.bindData(data);
        }
    }

    @Override
    public void showRecommendGoods(List<JPGoodsBean> tempList) {
        if (goodsAdapter != null) {
            // Recommended goods replace the whole list. Refresh and load-more are re-enabled, and
            // the footer's last total count is reset for a new paging run.
            pullUpDownLayout.setRefreshable(true);
            goodsListView.enableLoadMore();
            goodsListView.resetLastTotalCount();
            goodsAdapter.setList(tempList);
        }
    }

    @Override
    public void showPtList(String title, List<PtListBean> tempList) {
        if (ptListView != null) {
            // A null or empty list hides the module instead of leaving an empty section.
            if (tempList != null && tempList.size() > 0) {
                ptListView.setVisibility(View.VISIBLE);
                ptListView.bindData(title, tempList);
            } else {
                ptListView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showGoodsList(String title, List<JPGoodsBean> tempList) {
        // Same rule as showPtList: the module is shown only for a non-empty list, and then its
        // exposure data is reported.
        if (tempList != null && tempList.size() > 0) {
            twoTuanView.setVisibility(View.VISIBLE);
            twoTuanView.setData(title, tempList);
            //推荐两人拼统计
            twoTuanView.reportServerJson(tempList);
        } else {
            twoTuanView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showVipInfo(VipInfoBean data) {
        if (membershipCardView != null) {
            // A null result hides the card. Data only shows if showGoodsInfo created the card
            // first.
            if (data != null) {
                membershipCardView.setVisibility(View.VISIBLE);
                membershipCardView.setGoods_id(presenter.getSkuList());
                membershipCardView.setData(data);
            } else {
                membershipCardView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showCoupons(List<JPTemaiCouponBean> couponListBeanList, List<List<JPTemaiCouponSummaryBean>> summaryList) {
        // goodInfoView is only built in the proportion-3 or status-3 branch. Coupons are dropped
        // when it does not exist.
        if (goodInfoView != null) {
            goodInfoView.showCoupons(couponListBeanList, summaryList);
        }
    }

    @Override
    public void showBlocks(List<MultiBlockBean> multiBlockBeanList) {
        // A null or empty list adds nothing. Each block is appended to the current headerContainer
        // in order.
        if (multiBlockBeanList != null && multiBlockBeanList.size() > 0) {
            for (MultiBlockBean bean : multiBlockBeanList) {
                addBlock(bean);
            }
        }
    }

    private void showAdDialog(final GroupDetailBean.AdInfo adInfo) {
        // The dialog is built only after the image has loaded. The isFinishing check stops it from
        // being shown on a closing activity.
        GlideImageManager.getInstance().loadBitmap(this, adInfo.addImg, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (!isFinishing()) {
                    final Dialog dialog = new Dialog(PinTuanDetailsActivity.this, R.style.MyDialog);
                    dialog.setContentView(R.layout.pintuan_details_ads_dialog);
                    ImageView close = (ImageView) dialog.findViewById(R.id.close);
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    TextView tv = (TextView) dialog.findViewById(R.id.text);
                    tv.setText(adInfo.addTitle);
                    ImageView image = (ImageView) dialog.findViewById(R.id.image);
                    ViewGroup.LayoutParams lp = image.getLayoutParams();
                    // The image's height is set from its layout width so the bitmap keeps its
                    // ratio. Example: width 600 with an 800x400 bitmap gives 600*400/800 = 300.
                    lp.height = lp.width * resource.getHeight() / resource.getWidth();
                    image.setLayoutParams(lp);
                    image.setImageBitmap(resource);

                    Button addButton = (Button) dialog.findViewById(R.id.use_btn);
                    addButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With an empty URL the button does nothing and the dialog stays open.
                            // Only the close icon dismisses it then, since outside taps are turned
                            // off below.
                            if (!TextUtils.isEmpty(adInfo.addUrl)) {
                                Controller.openUrl(adInfo.addUrl);
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            }
        });

    }

    private void addBlock(MultiBlockBean jpMulitBlock) {
        // Skips a null bean, a bean with no blocks, or a missing context.
        if (jpMulitBlock == null || jpMulitBlock.blocks.isEmpty() || mContext == null)
            return;
        MultiBlockHolder multiBlockHolder = new MultiBlockHolder(new FrameLayout(mContext));
        // Each block is wrapped in a JPGoodsBean and bound through a holder with a plain
        // FrameLayout. Only its itemView goes into the header, and its exposure data is reported.
        multiBlockHolder.setData(new JPGoodsBean(jpMulitBlock));
        headerContainer.addView(multiBlockHolder.itemView);
        multiBlockHolder.reportServerJson(jpMulitBlock);
    }

    @Override
    public void showLikeGoods(List<JPGoodsBean> tempList) {
        if (goodsAdapter != null) {
            // Appends the next page to the existing list. It is ignored if the adapter was never
            // created.
            goodsAdapter.addMore(tempList);
        }

    }

    private void initEntry() {
        // Inflates the entry overlay and lays it over the full window with addContentView. Its
        // presenter is set to show at once and to follow cart updates.
        View entryLayout = LayoutInflater.from(this).inflate(R.layout.jp_entry_layout, null);
        EntryView userEntry = (EntryView) entryLayout.findViewById(R.id.user_favor_entry);
        entryController = new EntryPresenter(this, userEntry);
        entryController.applyLayoutMode(true);
        entryController.setViewVisible(true);
        entryController.subscribeCartUpdates();
        addContentView(entryLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

    }

    @Override
    public void showProgress() {
        // Stops load-more while a request is running.
        goodsListView.disableLoadMore();
    }

    @Override
    public Context getContext2() {
        return this;
    }

    @Override
    public ContentLayout2 getContent() {
        return contentLayout;
    }

    public void attachPresenter(PinTuanContract2.View2 view) {
        presenter = view;
    }

    @Override
    public void onClick(View v) {
        // Lets the base class handle its own ids first.
        super.onClick(v);
        switch (v.getId()) {
            //title-bar右侧按钮
            case R.id.iv_right:
                ShortcutPopup popup = new ShortcutPopup(this, 1);
                popup.showRefresh();
                popup.showAt(v);
                break;
            case R.id.share_mask:
                maskContainer.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDragUpOver() {
        // Dragging past the end asks the presenter for a popup and a reload with loading hidden.
        presenter.showPopup();
        presenter.setLoadingVisible(false);
    }

    @Override
    public void onDragDownOver() {
        LogUtils.logVerbose("PinTuanDetailsActivity", "onDragDownOver");
    }

    @Override
    public void onLoadMore() {
        // Requests the next page with the key saved in showGoodsInfo.
        presenter.showMessage(loadMoreKey);
    }

    @Override
    public void onBackPressed() {
        // Back is handled in steps: a visible invite overlay is closed first. Next, a leave tip
        // opens the confirm dialog. Only after that does the activity go back, first opening the
        // order list when the request source is "1".
        if (maskContainer.getVisibility() == View.VISIBLE) {
            maskContainer.setVisibility(View.GONE);
        } else if (!showExitDialogIfNeeded()) {
            if ("1".equals(presenter.getRequestSource())) {
                Controller.startActivityByName("com.pelvolin.ui.order.gui.taborder.TabOrderListActivity", "content", "0", "flag", "1");
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (entryController != null) {
            // Undoes the subscription made in initEntry; the EventBus unregister pairs with the
            // register in onCreate.
            entryController.unsubscribe();
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscriber(tag = "pintuan_invite_friend")
    public void inviteFriend(String tag) {
        showInviteMask();
    }

    private void showInviteMask() {
        // Only shown when a share module exists, that is, when share data was present and share
        // status was 1.
        if (shareModule != null) {
            // Scrolls to the top and waits 200ms, so the status view's on-screen position is read
            // after the scroll.
            goodsListView.scrollToPosition(0);
            goodsListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    maskContainer.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) shareMask.getLayoutParams();
                    Rect outRect = new Rect();
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
                    Rect inRect = new Rect();
                    statusView.getGlobalVisibleRect(inRect);
                    // The mask height runs from the status view's bottom to the visible frame's
                    // bottom, plus the top inset and 10dp. Example: frame top 60, height 1860,
                    // status bottom 900 gives 60 + 960 + 10dp.
                    int buttom = outRect.height() - inRect.bottom;
                    lp.height = outRect.top + buttom + MiscUtils.dpToPx(10.0F);
                }
            }, 200);
        }
    }

    private boolean showExitDialogIfNeeded() {
        if (!isFinishing()) {
            // Only a non-empty leave tip in the goods info's extra data opens the dialog; true
            // tells onBackPressed the back press was used up.
            if (presenter.getGoodsInfo() != null && presenter.getGoodsInfo().getExtra() != null && !TextUtils.isEmpty(presenter.getGoodsInfo().getExtra().getLeaveTips())) {
                showBackDialog();
                return true;
            }
        }
        return false;
    }

    public void showBackDialog() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.back_dialog, null);
        TextView dialogContent = (TextView) contentView.findViewById(R.id.dialogContent);
        // Can assume the extra data and tip exist, because it is only reached through
        // showExitDialogIfNeeded.
        dialogContent.setText(presenter.getGoodsInfo().getExtra().getLeaveTips());
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(contentView);
        dialog.show();

        contentView.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving through the negative button repeats onBackPressed's order-list jump for
                // request source "1", then closes.
                if ("1".equals(presenter.getRequestSource())) {
                    Controller.startActivityByName("com.pelvolin.ui.order.gui.taborder.TabOrderListActivity", "content", "0", "flag", "1");
                }
                dialog.dismiss();
                finish();
            }
        });

        contentView.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The positive button keeps the user on the page and opens the share flow.
                shareDetail();
            }
        });
    }

    private void shareDetail() {
        if (!isFinishing() && shareViewBean != null) {
            //带拼团图片时使用二维码分享弹窗
            if (!TextUtils.isEmpty(shareViewBean.getShare_tuan_image())) {
                new ShareQrDialog().show(this, shareViewBean);
            } else {
                JPShareManager.startShareActivity(shareViewBean, 2, null, null);
            }
        }
    }

    /**
     * Given to the share module for QQ shares; onActivityResult hands it the SDK result, and each
     * outcome shows a toast.
     */
    private IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            ToastUtil.showShortToast("分享成功");
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtil.showShortToast("分享失败");
        }

        @Override
        public void onCancel() {
            ToastUtil.showShortToast("取消分享");
        }
    };

    private View.OnClickListener nearByClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each nearby row keeps its NearByItemBean under the R.id.container tag. The SKU
            // selector is set up with it as buy info before loading.
            NearByItemBean bean = (NearByItemBean) v.getTag(R.id.container);
            SkuSelectorView skuView = presenter.getSkuView();
            skuView.setGoodsInfo(presenter.getSkuInfo(), presenter.getSkuList());
            skuView.setUseBuyInfo(true);
            skuView.setBuyInfo(bean);
            skuView.loadSkuData(true);
        }
    };

    @Subscriber(tag = "pintuan_detail_refresh")
    public void pintuanDetailRefresh(String t) {
        // Same presenter calls as onDragUpOver, but with loading shown.
        presenter.showPopup();
        presenter.setLoadingVisible(true);
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        // Tracks the page start with the SKU list as the page parameter.
        PageTrackManager.getInstance().trackPage(true, pageName, presenter.getSkuList());
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        // Sends the page record again, logs the duration event, then closes tracking with an empty
        // parameter.
        PageTrackManager.getInstance().trackPage(true, pageName, presenter.getSkuList());
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, pageName, "");
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch-down on the overlay hides it.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                maskContainer.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so other handlers still receive it.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 10103 are passed to the Tencent SDK with the QQ share
        // listener.
        if (qqShareListener != null && requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        }
    }
}
