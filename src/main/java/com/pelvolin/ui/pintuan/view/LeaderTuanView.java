/*
 * Shows a paged list of ongoing group buys on the payment result page. The view stays hidden until
 * the first page returns items. loadTuans stores the goods id and requests the current page. The
 * response callback updates the title and the load-more row, then renders the items. The first
 * page replaces the container content and can hide the whole view; later pages append. A load-more
 * click advances pageIndex and requests again. MyAsyncTask.isFinish on task keeps requests from
 * overlapping. Each item's join button opens its join URL and tracks the tap; the product image
 * opens its jump URL.
 */
package com.pelvolin.ui.pintuan.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.BaseCallback;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.statist.StatistFacade;
import com.base.ib.statist.analytics.ZhugeManager;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.UrlUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.pintuan.bean.PayOrderBean;
import com.pelvolin.ui.pintuan.bean.TuanListBean;
import com.pelvolin.ui.pintuan.mvp.PintuanTasks;

import java.util.List;

/**
 * @describe 支付成功页进行中的拼团视图
 */

public class LeaderTuanView extends LinearLayout implements View.OnClickListener {
    /**
     * Used for inflation and image loading. renderTuans casts it to Activity, so the view must be
     * created with an Activity context.
     */
    private Context context;
    /**
     * 1-based page number. Only load-more clicks change it; loadTuans requests whatever page is
     * current.
     */
    private int pageIndex = 1;
    private RelativeLayout loadMoreView;
    private TextView countView;
    private LinearLayout tuanContainer;
    /**
     * The hasMorePage value from the last response; 1 shows the load-more row.
     */
    private int hasMore;
    private BaseCallback callback;
    /**
     * The running or last request, checked with MyAsyncTask.isFinish before starting another.
     */
    private MyAsyncTask task;
    private String goodsId;

    private OnClickListener tuanClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            PayOrderBean.TuanItem tuanItem = (PayOrderBean.TuanItem) v.getTag();
            // Items without a join URL are ignored.
            if (tuanItem != null && !TextUtils.isEmpty(tuanItem.joinJumpUrl)) {
                // Tracking is skipped when the URL's type parameter is 56; the URL is opened
                // either way.
                if (UrlUtils.getTypeParam(tuanItem.joinJumpUrl) != 56) {
                    StatistFacade.logEventWithLabel("click_pintuan_joinother", tuanItem.itemId);
                    ZhugeManager.trackEventWithJson(tuanItem.zgEvent, tuanItem.zgJson);
                }
                Controller.openUrl(tuanItem.joinJumpUrl);
            }
        }
    };
    private OnClickListener imageClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The URL stored under the qimi_url key by renderTuans, kept apart from the view's
            // plain tag.
            String url = (String) v.getTag(R.id.qimi_url);
            if (!TextUtils.isEmpty(url)) {
                Controller.openUrl(url);
            }
        }
    };

    public LeaderTuanView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public LeaderTuanView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = View.inflate(context, R.layout.view_leader_tuan, this);
        countView = (TextView) view.findViewById(R.id.pintuanCountTv);
        tuanContainer = (LinearLayout) view.findViewById(R.id.tuan_container);
        loadMoreView = (RelativeLayout) view.findViewById(R.id.clickLoadMoreView);
        loadMoreView.setOnClickListener(this);
        // Hidden until a first-page response contains at least one item.
        setVisibility(GONE);
    }

    /**
     * 加载拼团列表
     */
    public void loadTuans(String goodsId) {
        // Stored so that later load-more requests use the same goods id.
        this.goodsId = goodsId;
        requestTuans();
    }
    @Override
    public void onClick(View v) {
        // A load-more click advances the page before requesting, unless a request is still running.
        if (!MyAsyncTask.isFinish(task)) {
            return;
        }
        // Incremented only after the guard, so a tap during a running request does not skip a
        // page. For example: page 1 is loaded, a tap requests page 2, and a second tap while that
        // runs is ignored, leaving pageIndex at 2.
        pageIndex++;
        requestTuans();
    }

    private void requestTuans() {
        // A loadTuans call made while a request is running is dropped as well.
        if (MyAsyncTask.isFinish(task)) {
            callback = new BaseCallback() {
                @Override
                public void handleResponse(String code, MapBean mapBean) {
                    // If handle() returns true the response is skipped.
                    if (!handle()) {
                        // Only code "1000" updates the view; any other code leaves it unchanged.
                        if ("1000".equals(code)) {
                            TuanListBean listBean = (TuanListBean) mapBean.get("master_order");
                            if (listBean != null) {
                                List<PayOrderBean.TuanItem> tuanItems = listBean.tuanList;
                                hasMore=listBean.hasMorePage;
                                if (hasMore == 1) {
                                    loadMoreView.setVisibility(VISIBLE);
                                } else {
                                    loadMoreView.setVisibility(GONE);
                                }
                                // Only the first page sets the title and decides whether the whole
                                // view is shown. Later pages just append.
                                if (pageIndex == 1) {
                                    countView.setText(listBean.title);
                                    if (!MiscUtils.isEmpty(tuanItems)) {
                                        setVisibility(VISIBLE);
                                        renderTuans(tuanItems);
                                    } else {
                                        setVisibility(GONE);
                                    }
                                }
                                else {
                                    renderTuans(tuanItems);
                                }
                            }
                        }
                    }
                }
            };
            // The callback reads pageIndex when the response arrives. That matches the requested
            // page, because pageIndex cannot change while the task is running.
            task = PintuanTasks.loadListByIndex(goodsId, pageIndex, callback);
        }
    }

    private void renderTuans(List<PayOrderBean.TuanItem> tuanItems) {
        // The first page replaces the current items; later pages are appended below them.
        if (pageIndex == 1) {
            tuanContainer.removeAllViews();
        }
        for (PayOrderBean.TuanItem tuanItem : tuanItems) {
            View item = View.inflate(context, R.layout.pintuan_payment_result_item_layout, null);
            TextView tagTextView = (TextView) item.findViewById(R.id.pintuanHint);
            ImageView goodsImage = (ImageView) item.findViewById(R.id.img);
            TextView goodsTitle = (TextView) item.findViewById(R.id.title);
            TextView goodsPrice = (TextView) item.findViewById(R.id.cPrice);
            TextView priceReference = (TextView) item.findViewById(R.id.oPrice);
            // Strikes through the reference price and keeps it anti-aliased.
            priceReference.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            priceReference.getPaint().setAntiAlias(true);
            TextView description = (TextView) item.findViewById(R.id.offerDescription);
            TextView operateBtn = (TextView) item.findViewById(R.id.shareBtn);
            goodsTitle.setText(tuanItem.title);
            GlideImageManager.getInstance().loadImage((Activity) context, tuanItem.images, 16, goodsImage);
            tagTextView.setText(Html.fromHtml(tuanItem.tuanText));
            goodsTitle.setText(tuanItem.title);
            // The current price gets a yuan sign prefix.
            goodsPrice.setText("¥" + tuanItem.cprice);
            priceReference.setText(context.getResources().getString(R.string.oneself_buy_price_format, tuanItem.oprice));
            description.setText(context.getResources().getString(R.string.pintuan_spare_price_hint_format, tuanItem.reduce));
            // The join button is shown only when it has text. Its tag carries the item so that
            // tuanClickListener can read the join URL.
            if (TextUtils.isEmpty(tuanItem.joinBtn)) {
                operateBtn.setVisibility(GONE);
            } else {
                operateBtn.setVisibility(VISIBLE);
                operateBtn.setTag(tuanItem);
                operateBtn.setText(tuanItem.joinBtn);
                operateBtn.setOnClickListener(tuanClickListener);
            }
            // The image's jump URL is stored under a key so that imageClickListener can read it.
            goodsImage.setTag(R.id.qimi_url, tuanItem.jumpUrl);
            goodsImage.setOnClickListener(imageClickListener);
            tuanContainer.addView(item);
        }
    }
}
