/*
 * Lays out up to three goods cards in a row on a white strip. Each card is an inner GoodsItemView
 * sized to a third of the screen's short edge. setData rebuilds the cards, binds their texts,
 * progress and image, and stores each bean as the card's tag. One shared click listener reads that
 * tag to log statistics and open the bean's jump URL. Cards for goods that are on sale and have
 * both title and price also get a reminder button. The button toggles the favourite through
 * FavorManager, adds or removes a calendar event, and posts EventBus messages around the request.
 * Logged-out users are sent to the login activity instead.
 */
package com.pelvolin.ui.goodslist.view.block;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.AppEngine;
import com.base.http.Controller;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.UserPrefs;
import com.base.ib.statist.analytics.ZhugeManager;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.ui.R;
import com.pelvolin.ui.favor.gui.FavorCallback;
import com.pelvolin.ui.favor.manager.FavorManager;
import com.pelvolin.ui.favor.manager.FavorUtil;
import com.pelvolin.ui.goodslist.bean.BlockGoodsBean;
import com.pelvolin.ui.goodslist.helper.CalendarReminder;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.base.image.imageLoader.GlideImageManager;

import java.util.List;

import org.simple.eventbus.EventBus;

public class BlockThreeGoodsView extends LinearLayout {
    /**
     * The favourite callbacks live in the outer view, so each new request from any card replaces
     * the previously held callback.
     */
    private FavorCallback collectCallback;
    private FavorCallback cancelCallback;

    public BlockThreeGoodsView(Context context) {
        super(context);
        initView();
    }

    public BlockThreeGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BlockThreeGoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        // The 5 dp padding on each side adds up to the 10 dp that each card subtracts before
        // dividing the short edge by three.
        setPadding(GoodsListUtils.dpToPx(5f), 0, GoodsListUtils.dpToPx(5f), 0);
        setBackgroundColor(Color.WHITE);
    }

    public void setData(List<BlockGoodsBean> list) {
        // Existing cards are discarded first, so repeated calls replace the row rather than append
        // to it. A null list leaves the row empty.
        removeAllViews();
        if (list != null) {
            // Entries past the third are ignored.
            int count = Math.min(list.size(), 3);
            for (int i = 0; i < count; i++) {
                GoodsItemView itemView = new GoodsItemView(getContext());
                BlockGoodsBean blockGoodsBean = list.get(i);

                // The bean stored as the tag is read back by itemClickListener.
                itemView.setTag(blockGoodsBean);
                itemView.bindData(blockGoodsBean);
                itemView.progressView.setData(list.get(i).getProgress_info());
                // A circular value of 1 selects rounded image corners.
                itemView.loadImage(blockGoodsBean.getPic_url(), blockGoodsBean.getCircular() == 1);

                itemView.setOnClickListener(itemClickListener);
                addView(itemView);
            }
        }
    }

    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            BlockGoodsBean blockGoodsBean = (BlockGoodsBean) view.getTag();
            // A click on a card without a jump URL does nothing. The statistics are logged only
            // when navigation happens.
            if (!TextUtils.isEmpty(blockGoodsBean.getJump_url())) {
                StatistFacade.logTimedEvent(blockGoodsBean.activityname, "", blockGoodsBean.server_jsonstr);
                ZhugeManager.trackEventWithJson(blockGoodsBean.zg_event, blockGoodsBean.zg_json);
                Controller.start(blockGoodsBean.getJump_url());
            }
        }
    };

    private class GoodsItemView extends RelativeLayout {
        private ImageView goodsImage;
        private TextView priceText;
        private TextView titleText;
        private TextView notifyButton;
        private BlockThreeGoodsProgressView progressView;

        private int itemWidth;
        private int imageSize;

        private int cornerRadius;

        public GoodsItemView(Context context) {
            super(context);
            initView();
        }

        public void initView() {
            // Corner radius of 6 dp, used when the image is drawn rounded.
            cornerRadius = GoodsListUtils.dpToPx(6f);

            View view = inflate(getContext(), R.layout.block_goods_view, this);
            goodsImage = (ImageView) view.findViewById(R.id.block_goods_image);
            priceText = (TextView) view.findViewById(R.id.block_goods_price);
            titleText = (TextView) view.findViewById(R.id.block_goods_title);
            notifyButton = (TextView) view.findViewById(R.id.btn_noti);
            progressView = (BlockThreeGoodsProgressView) view.findViewById(R.id.progress_view);

            // The width is the short edge minus 10 dp, split three ways. For example, 1080 px at
            // density 3 gives (1080 - 30) / 3 = 350 px. Three cards plus 30 px of padding fill the
            // 1080 px.
            itemWidth = (GoodsListUtils.getShortEdgePx() - GoodsListUtils.dpToPx(10f)) / 3;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth,
                    LayoutParams.MATCH_PARENT);
            lp.topMargin = GoodsListUtils.dpToPx(10f);
            setLayoutParams(lp);

            // The image, progress, price and title all share one width, 10 dp narrower than the
            // card.
            imageSize = itemWidth - GoodsListUtils.dpToPx(10f);
            setSize(goodsImage, imageSize, imageSize);
            setSize(progressView, imageSize, LayoutParams.WRAP_CONTENT);
            setSize(priceText, imageSize, LayoutParams.WRAP_CONTENT);
            setSize(titleText, imageSize, LayoutParams.WRAP_CONTENT);
        }

        /**
         * Creates RelativeLayout params when the child has none, and otherwise changes the
         * existing params in place before reapplying them.
         */
        private void setSize(View imageView, int width, int height) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView
                    .getLayoutParams();
            if (lp == null) {
                lp = new RelativeLayout.LayoutParams(width, height);
            } else {
                lp.width = width;
                lp.height = height;
            }
            imageView.setLayoutParams(lp);
        }

        /**
         * Picks one of five layouts based on whether a title, a price and an on-sale status are
         * present. The card height is imageSize plus a fixed extra: 81 dp with the reminder
         * button, 51 dp with title and price, 35 dp with only one of them, and 20 dp with neither.
         */
        public void bindData(BlockGoodsBean bean) {
            boolean hasTitle = !TextUtils.isEmpty(bean.getTitle());
            boolean hasPrice = !TextUtils.isEmpty(bean.getCprice());
            // Goods count as on sale only when goods_info exists and its status is 1.
            boolean canSale = bean.getGoods_info() != null && bean.getGoods_info()
                    .getStatus() == 1;
            String price = bean.getCprice();
            String title = bean.getTitle();
            if (bean.getGoods_info() != null) {
                // The price is prefixed with xl_title whenever goods_info exists, even when the
                // goods are not on sale.
                price = bean.getGoods_info().getXl_title() + price;
            }

            // This cast relies on initView having set LinearLayout params on the card.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
            if (hasTitle && hasPrice && canSale) {
                params.height = imageSize + GoodsListUtils.dpToPx(81f);

                notifyButton.setVisibility(View.VISIBLE);
                // The button's tag holds the GoodsInfo that goodsClickListener reads.
                notifyButton.setOnClickListener(goodsClickListener);
                notifyButton.setTag(bean.getGoods_info());
                // The initial button state comes from the locally stored favourite record for the
                // goods code.
                updateFavorButton(FavorUtil.isGoodsFavor(getContext(), bean.getGoods_info().getCode()));

                priceText.setVisibility(View.VISIBLE);
                priceText.setText(price);

                titleText.setVisibility(View.VISIBLE);
                titleText.setText(title);

            } else if (hasTitle && hasPrice) {
                params.height = imageSize + GoodsListUtils.dpToPx(51f);
                priceText.setVisibility(View.VISIBLE);
                priceText.setText(price);

                titleText.setVisibility(View.VISIBLE);
                titleText.setText(title);

            } else if (hasTitle) {
                params.height = imageSize + GoodsListUtils.dpToPx(35f);

                LayoutParams titleParams = (LayoutParams) titleText.getLayoutParams();
                // Only this branch sets the title's top margin, to 8 dp.
                titleParams.topMargin = GoodsListUtils.dpToPx(8f);

                priceText.setVisibility(View.GONE);

                titleText.setVisibility(View.VISIBLE);
                titleText.setText(title);

            } else if (hasPrice) {
                params.height = imageSize + GoodsListUtils.dpToPx(35f);
                priceText.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.GONE);
                priceText.setText(price);
            } else {
                params.height = imageSize + GoodsListUtils.dpToPx(20f);
                priceText.setVisibility(View.GONE);
                titleText.setVisibility(View.GONE);
            }
        }

        /**
         * 更新收藏按钮
         *
         * @param favorState 收藏状态
         */
        private void updateFavorButton(final boolean favorState) {
            // The change is posted to the view's queue, so calls from request callbacks update the
            // button on the UI thread.
            post(new Runnable() {
                @Override
                public void run() {
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setCornerRadius(GoodsListUtils.dpToPx(2f));
                    if (favorState) {
                        notifyButton.setText("已收藏");
                        gradientDrawable.setColor(getResources().getColor(R.color.common_grey_bb));
                    } else {
                        notifyButton.setText("开抢提醒");
                        gradientDrawable.setColor(getResources().getColor(R.color.c_17CC63));
                    }
                    notifyButton.setBackgroundDrawable(gradientDrawable);
                }
            });
        }

        View.OnClickListener goodsClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BlockGoodsBean.GoodsInfo goodSInfo = (BlockGoodsBean.GoodsInfo) view.getTag();
                if (goodSInfo != null) {
                    toggleFavor(goodSInfo);
                }
            }
        };

        /**
         * 收藏/取消收藏
         */
        public void toggleFavor(final BlockGoodsBean.GoodsInfo goodsInfo) {
            // Logged-out users skip the request entirely and are sent to the login screen.
            if (UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn()) {
                String favor_code = goodsInfo.getId();
                String goods_code = goodsInfo.getCode();
                String sales_type = goodsInfo.getSales_type();

                // Whether to add or cancel comes from the stored favourite state, not from the
                // button text.
                boolean isFavor = FavorUtil.isGoodsFavor(getContext(), goods_code);
                if (isFavor) {
                    StatistFacade.logTimedEvent("click_purchase_collection_cancel", "", goodsInfo.getServer_jsonstr());
                } else {
                    StatistFacade.logTimedEvent("click_purchase_collection", "", goodsInfo.getServer_jsonstr());
                }
                // Assumes the card's context is an Activity, which the calendar calls receive.
                final Activity activity = (Activity) getContext();
                if (!isFavor) {
                    collectCallback = new FavorCallback() {
                        @Override
                        public void onSucceed(String responseString) {
                            // After a successful add, a calendar event spanning the goods' start
                            // and end times is created. Success posts "long" and flips the button
                            // to the favourited look. Failure posts "short" and leaves the button
                            // unchanged.
                            CalendarReminder.getInstance().addEvent(activity, goodsInfo.getStart_time(), goodsInfo.getEnd_time(),
                                    getContext().getString(R.string.limit_buy_calender_title), "",
                                    new CalendarReminder.CalendarCallback() {
                                        @Override
                                        public void callOnSuccess() {
                                            EventBus.getDefault().post("long", "limit_collect_success");
                                            updateFavorButton(true);
                                        }

                                        @Override
                                        public void callOnFailure() {
                                            EventBus.getDefault().post("short", "limit_collect_success");
                                        }
                                    }
                            );
                            // "limit_layer_level" receives 0 just before each request and 1 in
                            // both outcomes, so every request is bracketed by the pair.
                            EventBus.getDefault().post(1, "limit_layer_level");
                        }

                        @Override
                        public void onFailure() {
                            EventBus.getDefault().post(1, "limit_layer_level");
                        }
                    };
                    EventBus.getDefault().post(0, "limit_layer_level");
                    FavorManager.requestAddFavor(favor_code, "4", goods_code, sales_type, collectCallback);
                } else {
                    cancelCallback = new FavorCallback() {
                        @Override
                        public void onSucceed(String responseString) {
                            ToastUtil.showShortToast("限量快抢提醒已取消\n你可能会错过这次抢购哦");
                            // The calendar event is removed by the goods' start time, the same
                            // value used when it was added.
                            CalendarReminder.getInstance().removeEvent(activity, goodsInfo.getStart_time());
                            EventBus.getDefault().post(1, "limit_layer_level");
                            updateFavorButton(false);
                        }

                        @Override
                        public void onFailure() {
                            EventBus.getDefault().post(1, "limit_layer_level");
                        }
                    };
                    EventBus.getDefault().post(0, "limit_layer_level");
                    FavorManager.requestCancelFavor(favor_code, "4", goods_code, cancelCallback);
                }
            } else {
                Controller.startActivity("com.pelvolin.ui.login.gui.JPLoginActivity");
            }
        }

        /**
         * An empty URL leaves whatever image the view already showed.
         */
        public void loadImage(String url, final boolean showCorner) {
            if (!TextUtils.isEmpty(url)) {
                GlideImageManager.getInstance()
                        .loadBitmap(getContext(), url, new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                                showBitmap(resource, transition);
                            }

                            public void showBitmap(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                                // The bitmap is forced to an imageSize square without filtering,
                                // so non-square sources are stretched.
                                resource = Bitmap.createScaledBitmap(resource, imageSize, imageSize, false);
                                if (showCorner) {
                                    Drawable drawable = GoodsListUtils.createRoundedDrawable(resource, getResources(), cornerRadius);
                                    goodsImage.setImageDrawable(drawable);
                                } else {
                                    goodsImage.setImageBitmap(resource);
                                }
                            }
                        });
            }
        }
    }
}
