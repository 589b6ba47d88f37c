/*
 * Builds the Android views for goods-list blocks, one static method per bean type. Most builders
 * wrap a custom view in a FrameLayout or a vertical LinearLayout and turn the bean's
 * margin_enabled into a top padding in dp. Some return null when the bean has nothing to show.
 * buildMulti is the composite path: for each child bean it calls pickBlockView, which chooses a
 * picture, area, calendar, logo-scroll or countdown builder; each of these tags its view with the
 * child bean under R.id.tag_span_0. buildBannerCountDown writes countDownType back into the shared
 * BlockMultiBean, and buildMulti reads that value right after each child is built.
 */
package com.pelvolin.ui.goodslist.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.http.ResultCallback2;
import com.base.ib.banner.BannerManager;
import com.base.http.utils.MiscUtils;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.statist.analytics.ZhugeManager;
import com.base.ib.statist.StatistFacade;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.BlockBannerBean;
import com.pelvolin.ui.goodslist.bean.BlockBubbleBean;
import com.pelvolin.ui.goodslist.bean.BlockGBean;
import com.pelvolin.ui.goodslist.bean.BlockImageCountDownBean;
import com.pelvolin.ui.goodslist.bean.BlockMasterMultiBean;
import com.pelvolin.ui.goodslist.bean.BlockMultiBean;
import com.pelvolin.ui.goodslist.bean.BlockMultiViewBean;
import com.pelvolin.ui.goodslist.bean.BlockOnePlusThreeBean;
import com.pelvolin.ui.goodslist.bean.BlockScrollBannerBean;
import com.pelvolin.ui.goodslist.bean.BlockScrollMultiBean;
import com.pelvolin.ui.goodslist.bean.BlockTabScrollBean;
import com.pelvolin.ui.goodslist.bean.BlockTextBean;
import com.pelvolin.ui.goodslist.bean.BlockThreeGoodsBean;
import com.pelvolin.ui.goodslist.bean.BlockWebBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.view.AdCountDownTimeView;
import com.pelvolin.ui.goodslist.view.AdNewCountDownView;
import com.pelvolin.ui.goodslist.view.AdWebview;
import com.pelvolin.ui.goodslist.view.BannerCountDownView;
import com.pelvolin.ui.goodslist.view.GPositionView;
import com.pelvolin.ui.goodslist.view.ImageCountDownView;
import com.pelvolin.ui.goodslist.view.MultiLayout;
import com.pelvolin.ui.goodslist.view.TextSlideView;
import com.pelvolin.ui.goodslist.view.block.BlockBubbleSlideView;
import com.pelvolin.ui.goodslist.view.block.BlockMultiCalenderView;
import com.pelvolin.ui.goodslist.view.block.BlockScrollLogoView;
import com.pelvolin.ui.goodslist.view.block.BlockThreeGoodsView;
import com.pelvolin.ui.goodslist.view.block.FullScrollView;
import com.pelvolin.ui.goodslist.view.block.HScrollMutliView;
import com.pelvolin.ui.goodslist.view.block.MultiAreaView;
import com.pelvolin.ui.goodslist.view.block.OnePlusThreeView;
import com.pelvolin.ui.goodslist.view.newblock.BlockTabScrollView;
import com.pelvolin.ui.goodslist.view.viewpager.GalleryViewPager;
import com.pelvolin.ui.goodslist.view.viewpager.GalleryViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state; each call builds a fresh view tree.
 */
public class BlockViewFactory {

    public static View buildTabScroll(BlockTabScrollBean tabScrollBean, ResultCallback2 resultCallback, Context context) {
        View rootView;
        FrameLayout frameLayout = new FrameLayout(context);
        rootView = frameLayout;

        // 插入标签滚动模块
        BlockTabScrollView tabScrollView = new BlockTabScrollView(context);
        tabScrollView.setCallback(resultCallback);
        tabScrollView.setData(tabScrollBean);
        frameLayout.addView(tabScrollView);

        // margin_enabled is read as a top gap in dp, so 12 becomes a 12 dp top padding and 0
        // leaves none; each other public builder here follows the same rule.
        if (tabScrollBean.margin_enabled != 0) {
            frameLayout.setPadding(0, MiscUtils.dpToPx(tabScrollBean.margin_enabled), 0, 0);
        }
        return rootView;
    }

    public static View buildBubble(BlockBubbleBean bubbleBean, Context context) {
        View rootView = null;
        rootView = new FrameLayout(context);

        // 插入泡泡滚动模块
        BlockBubbleSlideView bubbleSlideView = new BlockBubbleSlideView(context);
        bubbleSlideView.setData(bubbleBean);
        ((ViewGroup) rootView).addView(bubbleSlideView);

        if (bubbleBean.margin_enabled != 0) {
            ((ViewGroup) rootView).setPadding(
                    0, MiscUtils.dpToPx(bubbleBean.margin_enabled),
                    0, 0);
        }

        return rootView;
    }

    public static View buildFullScroll(BlockScrollMultiBean scrollMultiBean, Context context) {
        View rootView;
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        rootView = linearLayout;

        FullScrollView fullScrollView = new FullScrollView(context);
        fullScrollView.setItems(scrollMultiBean.scrollItemList,
                scrollMultiBean.height,
                scrollMultiBean.divider_enabled, scrollMultiBean.splitColor, scrollMultiBean.more);
        linearLayout.addView(fullScrollView);

        if (scrollMultiBean.margin_enabled != 0) {
            ((ViewGroup) rootView).setPadding(
                    0, MiscUtils.dpToPx(scrollMultiBean.margin_enabled),
                    0, 0);
        }

        return rootView;
    }

    public static View buildThreeGoods(BlockThreeGoodsBean blockThreeGoodsBean, Context context) {
        View rootView = null;
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        rootView = linearLayout;
        // Values 1 and 3 draw a 1 dp line above the goods row, while buildHScroll uses 2 and 3, so
        // 3 turns the line on in both; 0xFFEBEBEB is the default given to parseColorOrDefault.
        if (blockThreeGoodsBean.divider_enabled == 1 || blockThreeGoodsBean.divider_enabled == 3) {
            View view = new View(context);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, GoodsListUtils.dpToPx(1)));
            view.setBackgroundColor(GoodsListUtils.parseColorOrDefault(blockThreeGoodsBean.splitColor, 0xFFEBEBEB));
            linearLayout.addView(view);
        }

        BlockThreeGoodsView threeGoodsView = new BlockThreeGoodsView(context);
        threeGoodsView.setData(blockThreeGoodsBean.goodsItemList);
        linearLayout.addView(threeGoodsView);

        if (blockThreeGoodsBean.margin_enabled != 0) {
            ((ViewGroup) rootView).setPadding(
                    0, MiscUtils.dpToPx(blockThreeGoodsBean.margin_enabled),
                    0, 0);
        }


        return rootView;
    }

    public static View buildHScroll(BlockScrollMultiBean scrollMultiBean, Context context) {
        View rootView;
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        rootView = linearLayout;

        if (scrollMultiBean.divider_enabled == 2 || scrollMultiBean.divider_enabled == 3) {
            View view = new View(context);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, GoodsListUtils.dpToPx(1)));
            // An empty split color skips parsing and uses the same grey directly.
            if (!TextUtils.isEmpty(scrollMultiBean.splitColor)) {
                view.setBackgroundColor(GoodsListUtils.parseColorOrDefault(scrollMultiBean.splitColor, 0xFFEBEBEB));
            } else {
                view.setBackgroundColor(0xFFEBEBEB);
            }

            linearLayout.addView(view);
        }

        HScrollMutliView hScrollMutliView = new HScrollMutliView(context);
        hScrollMutliView.setItems(scrollMultiBean.scrollItemList,
                scrollMultiBean.width, scrollMultiBean.height, scrollMultiBean.more);
        linearLayout.addView(hScrollMutliView);

        if (scrollMultiBean.margin_enabled != 0) {
            ((ViewGroup) rootView).setPadding(
                    0, MiscUtils.dpToPx(scrollMultiBean.margin_enabled),
                    0, 0);
        }


        return rootView;
    }

    public static View buildScrollBanner(
            BlockScrollBannerBean scrollBannerBean, Context context) {
        View rootView = null;
        rootView = new FrameLayout(context);

        GalleryViewPager galleryViewPager = new GalleryViewPager(context);
        // Page dots are shown only when pageShow is 1.
        galleryViewPager.setShowDots(scrollBannerBean.pageShow == 1);
        // 84% of the short edge from getShortEdgePx, scaled by width and height, less 10 dp: a
        // 1000 px short edge with width times height equal to 1 gives 840 px minus 10 dp in
        // pixels. The cast truncates before the subtraction.
        int bannerHeight = (int) (GoodsListUtils.getShortEdgePx() * 0.84f * scrollBannerBean.width * scrollBannerBean.height) - GoodsListUtils.dpToPx(10);
        galleryViewPager.setBannerHeight(bannerHeight);
        galleryViewPager.setAdapter(new GalleryViewPagerAdapter(context, scrollBannerBean.slides));
        ((ViewGroup) rootView).addView(galleryViewPager);

        if (scrollBannerBean.margin_enabled != 0) {
            ((ViewGroup) rootView).setPadding(
                    0, MiscUtils.dpToPx(scrollBannerBean.margin_enabled),
                    0, 0);
        }


        return rootView;
    }

    public static View buildImageCountDown(BlockImageCountDownBean imageCountDown, Context context) {
        View rootView = null;
        rootView = new FrameLayout(context);

        ImageCountDownView imageCountDownView = new ImageCountDownView(context);
        imageCountDownView.setData(imageCountDown);
        // The countdown starts as soon as the view is built, before it is added to the wrapper.
        imageCountDownView.startCountDown();
        ((ViewGroup) rootView).addView(imageCountDownView);

        if (imageCountDown.margin_enabled != 0) {
            ((ViewGroup) rootView).setPadding(
                    0, MiscUtils.dpToPx(imageCountDown.margin_enabled),
                    0, 0);
        }


        return rootView;
    }

    public static View buildMasterMulti(BlockMasterMultiBean multiGoodsBean, Context context) {
        // The cast requires BlockViewFactory.create to return a GlobalBrandHolder for argument
        // 10, or a ClassCastException is thrown here.
        com.pelvolin.ui.goodslist.view.newblock.GlobalBrandHolder globalBrandHolder =
                (com.pelvolin.ui.goodslist.view.newblock.GlobalBrandHolder)
                        com.pelvolin.ui.goodslist.view.newblock.BlockViewFactory.create(
                                context, 10);

        // Padding and click handling go on the holder's itemView, which is also the view returned.
        View rootView = globalBrandHolder.itemView;

        if (multiGoodsBean.margin_enabled != 0) {
            rootView.setPadding(0, MiscUtils.dpToPx(multiGoodsBean.margin_enabled),
                    0, 0);
        }

        globalBrandHolder.setClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view must carry its JPGoodsBean under R.id.block_goods; a missing
                // bean or an empty jump URL makes the click do nothing.
                JPGoodsBean jpGoodsBean = (JPGoodsBean) v.getTag(R.id.block_goods);
                if (jpGoodsBean == null || TextUtils.isEmpty(jpGoodsBean.getGoods_jump_url())) return;
                // The statistics event and the tracking event are both recorded before
                // Controller.start receives the jump URL.
                StatistFacade.logTimedEventWithTag(
                        jpGoodsBean.activityname,
                        jpGoodsBean.server_jsonstr,
                        jpGoodsBean.x_record);

                ZhugeManager.trackEventWithJson(jpGoodsBean.zg_event, jpGoodsBean.zg_json);
                //跳转
                Controller.start(jpGoodsBean.getGoods_jump_url());
            }
        });

        globalBrandHolder.setData(multiGoodsBean.goodsBean);

        return rootView;
    }

    public static View buildWeb(BlockWebBean webBean, Context context) {
        View rootView = null;
        // An empty link returns null without creating a web view, so callers must accept a null
        // view.
        if (TextUtils.isEmpty(webBean.link_url)) {
            return rootView;
        }
        rootView = new FrameLayout(context);

        if (webBean.margin_enabled != 0) {
            // Only the top padding changes; the other sides keep the FrameLayout's current values.
            rootView.setPadding(rootView.getPaddingLeft(), MiscUtils.dpToPx(webBean.margin_enabled),
                    rootView.getPaddingRight(),
                    rootView.getPaddingBottom());
        }

        AdWebview adWebview = new AdWebview(context);
        adWebview.loadUrl(webBean.link_url);

        ((ViewGroup) rootView).addView(adWebview);
        return rootView;
    }

    public static View buildBanner(BlockBannerBean bannerBean, Context context) {
        View rootView = null;
        // A null or empty slide list returns null before any BannerManager is created.
        if (bannerBean.slides == null || bannerBean.slides.isEmpty()) {
            return rootView;
        }

        BannerManager bannerManager = new BannerManager(context, false);
        bannerManager.setAutoSwitch(bannerBean.switch_enabled == 1);
        // Unlike buildScrollBanner, there is no 0.84 factor and no 10 dp deduction: a 1000 px
        // short edge with width times height equal to 1 gives 1000 px.
        int bannerHeight = (int) (GoodsListUtils.getShortEdgePx() * bannerBean.width * bannerBean.height);
        bannerManager.setBannerHeight(bannerHeight);
        bannerManager.setSlides(bannerBean.slides);

        rootView = bannerManager.getView();

        if (bannerBean.margin_enabled != 0) {
            rootView.setPadding(rootView.getPaddingLeft(),
                    MiscUtils.dpToPx(bannerBean.margin_enabled),
                    rootView.getPaddingRight(),
                    rootView.getPaddingBottom());
        }

        // The BannerManager is stored on its view under R.id.tag_0, so code holding only the view
        // can reach the manager later.
        rootView.setTag(R.id.tag_0, bannerManager);
        return rootView;
    }

    public static View buildGPosition(BlockGBean gBean, Context context) {
        View rootView = null;
        // A null bean returns null; here the padding goes straight on the GPositionView, which is
        // itself the returned view.
        if (gBean == null) return rootView;

        GPositionView gPositionView = new GPositionView(context);
        gPositionView.setData(gBean);
        if (gBean.margin_enabled != 0) {
            gPositionView.setPadding(gPositionView.getPaddingLeft(), MiscUtils.dpToPx(gBean.margin_enabled),
                    gPositionView.getPaddingRight(),
                    gPositionView.getPaddingBottom());
        }
        rootView = gPositionView;

        return rootView;
    }

    public static View buildText(BlockTextBean textBean, Context context) {
        View rootView = null;
        if (textBean == null) return rootView;

        rootView = new FrameLayout(context);
        TextSlideView textSlideView = new TextSlideView(context);
        ((ViewGroup) rootView).addView(textSlideView);

        // The slide view is attached to its parent before its data is set.
        textSlideView.setData(textBean);

        if (textBean.margin_enabled != 0) {
            rootView.setPadding(rootView.getPaddingLeft(),
                    GoodsListUtils.dpToPx(textBean.margin_enabled),
                    rootView.getPaddingRight(),
                    rootView.getPaddingBottom());
        }

        return rootView;
    }

    public static View buildMulti(BlockMultiBean multiBean, Context context) {
        View rootView = null;
        // No children means no view: null is returned.
        if (multiBean.childs == null || multiBean.childs.isEmpty())
            return rootView;

        rootView = new FrameLayout(context);
        MultiLayout multiLayout = new MultiLayout(context);

        ((ViewGroup) rootView).addView(multiLayout);
        // The divider is shown as MultiLayout's background color: the grey eb resource when no
        // split color is set, otherwise the parsed color with that grey as default.
        if (multiBean.divider_enabled != 0) {
            if (TextUtils.isEmpty(multiBean.splitColor)) {
                multiLayout.setBackgroundColor(
                        context.getResources().getColor(R.color.common_grey_eb));
            } else {
                multiLayout.setBackgroundColor(
                        GoodsListUtils.parseColorOrDefault(multiBean.splitColor,
                                context.getResources().getColor(R.color.common_grey_eb)));
            }
        }

        List<View> subViewList = new ArrayList<>();
        for (int index = 0; index < multiBean.childs.size(); ++index) {
            BlockMultiViewBean viewBean = multiBean.childs.get(index);
            // A child counts as a banner when it spans the full short edge and is over four times
            // wider than tall, e.g. width 1080 on a 1080 px short edge with height 200. The height
            // > 0 test runs first, so a zero height never reaches the division.
            boolean isBanner = viewBean.width == GoodsListUtils.getShortEdgePx()
                    && viewBean.height > 0 && (viewBean.width / viewBean.height) > 4;

            // For block type 17, buildBannerCountDown overwrites multiBean.countDownType during
            // this call; the check just below reads the new value, so each child's extra 50 dp
            // follows its own countdown state.
            View view = pickBlockView(multiBean, viewBean, context, multiBean.countDownType, isBanner);
            MultiLayout.MarginParams margin = new MultiLayout.MarginParams(
                    viewBean.width, viewBean.height,
                    viewBean.posX, viewBean.posY);

            // Type 8 children gain 36 dp of height, and type 17 children gain 50 dp when their
            // countdown bar was added below the picture.
            if (multiBean.blockType == 8) {
                margin.height += GoodsListUtils.dpToPx(36);
            } else if (multiBean.blockType == 17
                    && multiBean.countDownType != 0) {
                margin.height += GoodsListUtils.dpToPx(50);
            }

            multiLayout.addView(view, margin);
            subViewList.add(view);
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                multiBean.wholeWidth, multiBean.wholeHeight);

        // The whole block gets the same extra height once; for type 17 it uses countDownType as
        // left by the last child built.
        if (multiBean.blockType == 8) {
            layoutParams.height += GoodsListUtils.dpToPx(36);
        } else if (multiBean.blockType == 17
                && multiBean.countDownType != 0) {
            layoutParams.height += GoodsListUtils.dpToPx(50);
        }

        // 顶部留白
        if (multiBean.margin_enabled != 0) {
            // The gap is set as padding on the outer FrameLayout, and the same amount is added to
            // its height, so the gap sits above the content instead of taking space from it.
            rootView.setPadding(multiLayout.getPaddingLeft(),
                    GoodsListUtils.dpToPx(multiBean.margin_enabled),
                    multiLayout.getPaddingRight(),
                    multiLayout.getPaddingBottom());
            layoutParams.height += GoodsListUtils.dpToPx(multiBean.margin_enabled);
        }

        rootView.setLayoutParams(layoutParams);
        // The child views go in the plain tag so a caller can reach each one afterwards.
        rootView.setTag(subViewList);
        return rootView;
    }

    private static View pickBlockView(BlockMultiBean multiBean, BlockMultiViewBean viewBean,
                                      Context context,
                                      int isCountDownPic,
                                      boolean isBanner) {
        View view = null;
        // Checks run in order and the first match wins: block types 8 and 17 decide by type alone,
        // then a calendar bean, then a non-empty logo list, then a countdown when both the block's
        // countdown type and the child's enable_time are non-zero; anything else is a plain
        // picture.
        if (multiBean.blockType == 8) {
            view = buildMultiArea(viewBean, context);
        } else if (multiBean.blockType == 17) {
            view = buildBannerCountDown(multiBean, viewBean, context, isBanner);
        } else if (viewBean.calenderBean != null) {
            view = buildCalender(viewBean, context, isBanner);
        } else if (!MiscUtils.isEmpty(viewBean.logoScrollBeans)) {
            view = buildLogoScroll(viewBean, context, isBanner);
        } else if (isCountDownPic != 0 && viewBean.enable_time != 0) {
            // Countdown type 1 gets the AdCountDownTimeView overlay; any other non-zero type gets
            // the inflated ad countdown layout.
            if (isCountDownPic == 1) {
                view = buildCountDown(viewBean, context, isBanner);
            } else {
                view = buildAdCountDown(viewBean, context, isBanner, multiBean.blockType);
            }
        } else {
            view = buildPicView(viewBean, context, isBanner);
        }

        return view;
    }

    private static View buildMultiArea(BlockMultiViewBean viewBean, Context context) {
        MultiAreaView multiAreaView = new MultiAreaView(context);
        multiAreaView.setData(viewBean);
        multiAreaView.setTag(R.id.tag_span_0, viewBean);
        return multiAreaView;
    }

    private static View buildCalender(BlockMultiViewBean viewBean, Context context, boolean isBanner) {
        View rootView = null;
        RelativeLayout relativeLayout = new RelativeLayout(context);
        rootView = relativeLayout;

        ImageView imageView = buildPicView(viewBean, context, isBanner);

        BlockMultiCalenderView calenderView = new BlockMultiCalenderView(context);
        RelativeLayout.LayoutParams reLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        reLayoutParams.leftMargin = GoodsListUtils.dpToPx(10);
        if (viewBean.height > 0) {
            // The calendar sits 10 dp from the left and 28% of the child's height from the top,
            // e.g. height 200 gives 56 px; a height of 0 or less uses 30 dp. It is added after the
            // picture, so it is drawn over it.
            reLayoutParams.topMargin = (int) (0.28f * viewBean.height);
        } else {
            reLayoutParams.topMargin = GoodsListUtils.dpToPx(30);
        }
        relativeLayout.addView(imageView,
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        relativeLayout.addView(calenderView, reLayoutParams);

        relativeLayout.setTag(R.id.tag_span_0, viewBean);

        // Data is set and scrolling starts only after both views are in the layout.
        calenderView.setData(viewBean.calenderBean);
        calenderView.startScrolling();

        return rootView;
    }

    // Logo轮播
    private static View buildLogoScroll(BlockMultiViewBean viewBean, Context context, boolean isBanner) {
        View rootView = null;
        RelativeLayout relativeLayout = new RelativeLayout(context);
        rootView = relativeLayout;

        ImageView imageView = buildPicView(viewBean, context, isBanner);

        BlockScrollLogoView scrollLogoView = new BlockScrollLogoView(context);

        scrollLogoView.setData(viewBean.logoScrollBeans);

        RelativeLayout.LayoutParams reLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        relativeLayout.addView(imageView,
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        reLayoutParams.leftMargin = GoodsListUtils.dpToPx(10);
        if (viewBean.height > 0) {
            // Same placement as the calendar, but at 43% of the height, so height 200 gives 86 px.
            reLayoutParams.topMargin = (int) (0.43f * viewBean.height);
        } else {
            reLayoutParams.topMargin = GoodsListUtils.dpToPx(30);
        }
        relativeLayout.addView(scrollLogoView, reLayoutParams);

        relativeLayout.setTag(R.id.tag_span_0, viewBean);
        return rootView;
    }

    private static View buildCountDown(BlockMultiViewBean viewBean, Context context, boolean isBanner) {
        View rootView = null;

        RelativeLayout relativeLayout = new RelativeLayout(context);
        rootView = relativeLayout;

        ImageView imageView = buildPicView(viewBean, context, isBanner);

        AdCountDownTimeView adCountDownTimeView = new AdCountDownTimeView(context, 1);

        RelativeLayout.LayoutParams reLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The countdown aligns to the parent's bottom and is added after the picture, so it draws
        // on top of it.
        reLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeLayout.addView(imageView,
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        relativeLayout.addView(
                adCountDownTimeView, reLayoutParams);

        adCountDownTimeView.setCountDownTime(
                viewBean.start_time,
                viewBean.end_time,
                viewBean.start_text,
                viewBean.end_text);
        adCountDownTimeView.startCountDown();

        // The plain tag and the keyed tag are separate slots, so setting one does not clear the
        // other.
        relativeLayout.setTag("countdown");
        relativeLayout.setTag(R.id.tag_span_0, viewBean);
        return rootView;
    }

    private static View buildBannerCountDown(
            BlockMultiBean multiBean, BlockMultiViewBean viewBean,
            Context context, boolean isBanner) {
        View rootView = null;
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        rootView = linearLayout;

        ImageView imageView = buildPicView(viewBean, context, isBanner);

        View bannerCountDownView =  View.inflate(context, R.layout.banner_count_down_view, null);
        BannerCountDownView countDownView = (BannerCountDownView)bannerCountDownView.findViewById(R.id.banner_count_down);
        // The times must be set before isCountingDown is asked below, because that answer decides
        // the layout.
        countDownView.setCountDownTime(viewBean.start_time, viewBean.end_time);

        linearLayout.addView(imageView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                viewBean.height));

        // Only show the count-down bar while it is running
        if (!countDownView.isCountingDown()) {
            // The result is written back to the shared BlockMultiBean: 0 when the bar is left out
            // and 3 when it is added, which buildMulti uses for its height adjustments.
            multiBean.countDownType = 0;
        } else {
            linearLayout.addView(bannerCountDownView);
            multiBean.countDownType = 3;
        }

        rootView.setTag("banner_count_down");
        rootView.setTag(R.id.tag_span_0, viewBean);
        return rootView;
    }

    private static View buildAdCountDown(BlockMultiViewBean viewBean, Context context, boolean isBanner, int blockType) {
        View rootView = null;
        RelativeLayout relativeLayout = new RelativeLayout(context);
        rootView = relativeLayout;

        ImageView imageView = buildPicView(viewBean, context, isBanner);

        View adCountDownView = View.inflate(context, R.layout.ad_count_down_view, null);
        TextView textCountDown = (TextView) adCountDownView.findViewById(R.id.ad_countdown_text);
        RelativeLayout.LayoutParams reLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        float marginleft = 0f, margintop = 0f;
        // Offsets are fractions of the child's size, chosen by block type. For example, type 3
        // with width 300 and height 200 gives a left margin of 35 px and, with no texts, a top
        // margin of 116 px. Other types set no left fraction, so the left margin falls back to 10
        // dp.
        if (blockType == 3) {
            marginleft = 0.118f;
            margintop = 0.583f;
        } else if (blockType == 4) {
            marginleft = 0.118f;
            margintop = 0.272f;
        } else if (blockType == 11 ||
                blockType == 13) {
            marginleft = 0.14f;
            margintop = 0.272f;
        } else {
            margintop = 0.21f;
        }
        reLayoutParams.leftMargin = marginleft > 0 ? (int) (viewBean.width * marginleft)
                : MiscUtils.dpToPx(10);

        // When both texts are empty, the text line is hidden and the fractional top margin
        // applies, or 47 dp if the height is not positive; otherwise a fixed 11 dp top margin is
        // used.
        if (TextUtils.isEmpty(viewBean.start_text) && TextUtils.isEmpty(viewBean.end_text)) {
            textCountDown.setVisibility(View.GONE);
            if (viewBean.height > 0) {
                reLayoutParams.topMargin = (int) (margintop * viewBean.height);
            } else {
                reLayoutParams.topMargin = GoodsListUtils.dpToPx(47);
            }
        } else {
            reLayoutParams.topMargin = GoodsListUtils.dpToPx(11);
        }

        AdNewCountDownView adNewCountDownView = (AdNewCountDownView) adCountDownView.findViewById(R.id.ad_countdown_view);
        // The text view is handed to the countdown view through its plain tag, and enable_msec
        // equal to 1 sets the last flag of setCountDownTime.
        adNewCountDownView.setTag(textCountDown);
        adNewCountDownView.setCountDownTime(viewBean.start_time, viewBean.end_time, viewBean.start_text, viewBean.end_text,
                viewBean.enable_msec == 1);

        relativeLayout.addView(imageView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        relativeLayout.addView(adCountDownView,
                reLayoutParams);

        // Counting starts only after both children are in the layout.
        adNewCountDownView.startCountDown();

        relativeLayout.setTag("countdown_new");
        relativeLayout.setTag(R.id.tag_span_0, viewBean);
        return rootView;
    }

    public static ImageView buildPicView(
            BlockMultiViewBean bean, Context context, boolean isBanner) {
        ImageView imageView = new ImageView(context);
        // FIT_XY stretches the image to the view's bounds whatever its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setTag(R.id.tag_span_0, bean);

        // Banner pictures load through loadImage and all others through loadImageNoAnimate.
        if (isBanner) {
            GlideImageManager.getInstance().loadImage(context, bean.pic,
                    3,
                    imageView);
        } else {
            GlideImageManager.getInstance().loadImageNoAnimate(context, bean.pic,
                    18,
                    imageView);
        }

        return imageView;
    }

    public static View buildOnePlusThree(Context context, BlockOnePlusThreeBean bean) {
        View rootView = null;
        rootView = new FrameLayout(context);

        OnePlusThreeView onePlusThreeView = new OnePlusThreeView(context);
        onePlusThreeView.setData(bean);

        ((ViewGroup) rootView).addView(onePlusThreeView);

        if (bean.margin_enabled != 0) {
            // Unlike the other builders, this one takes the Context as its first argument.
            rootView.setPadding(0, MiscUtils.dpToPx(bean.margin_enabled), 0, 0);
        }
        return rootView;
    }
}
