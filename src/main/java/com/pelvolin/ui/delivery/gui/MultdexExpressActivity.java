/*
 * Shows the packages of one order, each as a collapsible DeliveryMainView, followed by goods still
 * waiting to ship, a bottom bar and optional recommendations. MultdexExpessPresenter is built from
 * the "orderNum" extra. The IMultdexEpressView methods give it the means to fill the package list
 * (setViewData), show inline empty or error states (addContentViewLayer), append recommendations
 * (showGuessYouLike) and drive the ContentLayout's loading layer. Reload and pull-to-refresh both
 * ask the presenter again for the same order. nowOpenView, shared by setViewData and
 * changeOpenState, lets opening one package close the package opened before.
 */
package com.pelvolin.ui.delivery.gui;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.Space;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.LogUtils;
import com.base.ib.rxHelper.RxActivity;
import com.base.http.utils.MiscUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.MyScrollView;
import com.base.ib.view.PullToRefreshLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.activitycenter.manager.LikeExposeManager;
import com.pelvolin.ui.activitycenter.view.YouLikeGoodsView;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.ui.delivery.bean.MultexpressBean;
import com.pelvolin.ui.delivery.iView.IMultdexEpressView;
import com.pelvolin.ui.delivery.manager.MultdexExpessPresenter;
import com.pelvolin.ui.delivery.view.DeliveryImageLayout;
import com.pelvolin.ui.delivery.view.DeliveryMainView;
import com.pelvolin.ui.delivery.view.MultdexExpressBottomView;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;

import java.util.List;

public class MultdexExpressActivity extends RxActivity implements ContentLayout.OnReloadListener, PullToRefreshLayout.OnRefreshListener, IMultdexEpressView, DeliveryMainView.OnOpenChangeLister {
    private ContentLayout mContentLayout;
    private PullToRefreshLayout mPullToRefreshLayout;
    private LinearLayout mLinearLayout;
    private MultdexExpessPresenter multdexExpessPresenter;
    private MultdexExpressBottomView mMultdexExpressBottomView;
    private JPBaseTitle mTitle;
    private MyScrollView mScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sell_multdexexpress_layout);
        initView();
        // initView runs first so that every view field is set before the presenter, which holds
        // this activity as its view, is created.
        multdexExpessPresenter = new MultdexExpessPresenter(this, getIntent().getStringExtra("orderNum"));
    }

    private void initView() {
        mContentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        mTitle = (JPBaseTitle) findViewById(R.id.title);
        mLinearLayout = (LinearLayout) findViewById(R.id.mLinearLayout);
        mMultdexExpressBottomView = (MultdexExpressBottomView) findViewById(R.id.mMultdexExpressBottomView);
        mContentLayout.setOnReloadListener(this);
        mPullToRefreshLayout.setOnRefreshListener(this);
        mTitle.showCenterText("物流详情");
        mScrollView = (MyScrollView) findViewById(R.id.mScrollView);
    }

    @Override
    public void setViewData(MultexpressBean multexpressBean) {
        // The list is rebuilt from scratch on each call. nowOpenView is cleared because the view
        // it pointed to has just been removed.
        mLinearLayout.removeAllViews();
        nowOpenView = null;
        for (int i = 0; i < multexpressBean.getExpressPackage().size(); i++) {
            DeliveryMainView deliveryMainView = new DeliveryMainView(this);
            // Each package is titled by its 1-based position, so index 0 becomes package 1. It is
            // tagged with its own bean so that changeOpenState can find it later with
            // findViewWithTag.
            deliveryMainView.setData("快递包裹" + (i + 1), multdexExpessPresenter, multexpressBean.getExpressPackage().get(i));
            mLinearLayout.addView(deliveryMainView);
            deliveryMainView.setTag(multexpressBean.getExpressPackage().get(i));
            Space space = new Space(this);
            space.setMinimumHeight(MiscUtils.dpToPx(10.0F));
            mLinearLayout.addView(space);
            deliveryMainView.setOnOpenChangeLister(this);
            // A lone package is passed true as the second argument and starts open. With two or
            // more packages, every one is passed false.
            if (multexpressBean.getExpressPackage().size() == 1)
                deliveryMainView.doOpenOrClose(false, true);
            else
                deliveryMainView.doOpenOrClose(false, false);

        }

        // The waiting goods come as an array. When it is non-empty, they go after a 10dp spacer
        // into one DeliveryImageLayout, and null is passed as the values argument.
        if (multexpressBean.getUnpackageGoodsList().length != 0) {
            Space space = new Space(this);
            space.setMinimumHeight(MiscUtils.dpToPx(10.0F));
            mLinearLayout.addView(space);

            DeliveryImageLayout deliveryImageLayout = new DeliveryImageLayout(this);
            mLinearLayout.addView(deliveryImageLayout);
            deliveryImageLayout.setData("以下商品等待发货", MiscUtils.dpToPx(10.0F), MiscUtils.dpToPx(18.0F), 5, multexpressBean.getUnpackageGoodsList(), null);
        }
        // fullScroll is posted so that it runs after the new children are laid out; run directly,
        // it would still see the old scroll range.
        if (getIntent().getBooleanExtra("isScrollToBottom", false)) {
            mScrollView.post(new Runnable() {
                @Override
                public void run() {
                    mScrollView.fullScroll(View.FOCUS_DOWN);
                }
            });
        }
        mMultdexExpressBottomView.setData(multexpressBean, multdexExpessPresenter);
        mMultdexExpressBottomView.setVisibility(View.VISIBLE);
    }

    @Override
    public void addContentViewLayer(int layer, String errorInfo) {
        // Replaces the list content with a single layer view taken from a fresh ContentLayout, so
        // the state appears inline inside the scroll area. Text for layer 2 goes to tv_main and
        // text for layer 3 goes to errorText. An empty errorInfo keeps the default text. The
        // bottom bar stays hidden until setViewData shows it again.
        mLinearLayout.removeAllViews();
        ContentLayout contentLayout = new ContentLayout(this);
        View view = contentLayout.getLayerView(layer);
        if (layer == 2) {
            TextView tv_main = (TextView) view.findViewById(R.id.tv_main);
            if (tv_main != null && !TextUtils.isEmpty(errorInfo))
                tv_main.setText(errorInfo);
        } else if (layer == 3) {
            TextView errorText = (TextView) view.findViewById(R.id.errorText);
            if (errorText != null && !TextUtils.isEmpty(errorInfo))
                errorText.setText(errorInfo);
        }

        // The inline view's retry is routed to this activity's onReload.
        contentLayout.setOnReloadListener(this);
        mLinearLayout.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mMultdexExpressBottomView.setVisibility(View.GONE);
    }

    @Override
    public void loadDataEnd() {
        mPullToRefreshLayout.refreshFinish();
    }

    @Override
    public void setNowContentViewLayer(int layer) {
        mContentLayout.setViewLayer(layer);
    }


    @Override
    public RxActivity getDependType() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return mContentLayout;
    }

    @Override
    public void showContentLoadingView() {
        mContentLayout.showViewLayer(0);
    }

    @Override
    public void hiddenContentLoadingView() {
        mContentLayout.hideViewLayer(0);
    }


    @Override
    public void scrollUP() {
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.fullScroll(View.FOCUS_UP);
            }
        });
    }

    @Override
    public void showGuessYouLike(final List<JPGoodsBean> beanList) {
        // A null or empty list adds nothing. If the first item has a tab name, it serves only as
        // the header: it is removed from the caller's list and its name replaces the default
        // title.
        if (beanList == null || beanList.isEmpty()) return;
        JPGoodsBean bannerBean = beanList.get(0);
        View headerView = View.inflate(this, R.layout.block_item_header, null);
        TextView jp_blocks_header_title = (TextView) headerView.findViewById(R.id.jp_blocks_header_title);
        jp_blocks_header_title.setText("猜你喜欢");

        if (bannerBean != null && !TextUtils.isEmpty(bannerBean.getTabname())) {
            beanList.remove(0);
            jp_blocks_header_title.setText(bannerBean.getTabname());
        }

        final LikeExposeManager likeExposeManager = new LikeExposeManager();

        int size = beanList.size();
        // Nothing is shown when the header item was the only entry. setDatas is called before the
        // list is padded.
        if (size == 0) return;
        likeExposeManager.setDatas(beanList);
        // Goods are shown two per row, so an odd count gets a trailing null. For example, 5 items
        // become 6 entries and make 3 rows.
        if (size % 2 != 0) {
            beanList.add(null);
            size = size + 1;
        }

        mLinearLayout.addView(headerView);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = MiscUtils.dpToPx(2.0F);
        // check holds each row's top offset within mLinearLayout. The offsets are filled in by
        // posted runnables once layout has run, and the array is handed to the exposure manager.
        final int check[] = new int[size / 2];
        for (int i = 0; i < check.length; ++i) {
            YouLikeGoodsView youLikeGoodsView = null;
            // j starts at i*2 and steps by 2 while below i*2+2, so this loop runs once per row and
            // pairs items 2i and 2i+1 in one view.
            for (int j = i * 2; j < i * 2 + 2; j += 2) {
                youLikeGoodsView = new YouLikeGoodsView(this);
                youLikeGoodsView.setInfo(beanList.get(j), beanList.get(j + 1));
            }
            mLinearLayout.addView(youLikeGoodsView, params);
            final int finalI = i;
            final YouLikeGoodsView finalItem = youLikeGoodsView;
            mLinearLayout.post(new Runnable() {
                @Override
                public void run() {
                    check[finalI] = finalItem.getTop();
                    LogUtils.logDebug("lung", "check[i] = " + check[finalI]);
                }
            });
        }

        // The rect is reduced to the visible height. For example, a global rect from 200 to 1800
        // becomes 0 to 1600.
        final Rect rect = new Rect();
        mContentLayout.getGlobalVisibleRect(rect);
        rect.bottom = rect.bottom - rect.top;
        rect.top = 0;
        likeExposeManager.setCheckInfo(rect, check);
        // The first exposure check is posted after the row runnables, so it runs once they have
        // filled check, and it passes scroll offset 0.
        mLinearLayout.post(new Runnable() {
            @Override
            public void run() {
                likeExposeManager.checkBaoProduct(0);
            }
        });
        // Returning false leaves the touch to the scroll view. When the finger lifts,
        // checkScrollStopped is asked to detect the end of scrolling, and onScrollStopped then
        // rechecks exposure at the current scrollY.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mScrollView.checkScrollStopped();
                }
                return false;
            }
        });
        mScrollView.setOnScrollStoppedListener(new MyScrollView.OnScrollStoppedListener() {
            @Override
            public void onScrollStopped() {
                likeExposeManager.checkBaoProduct(mScrollView.getScrollY());
            }
        });
    }

    @Override
    public void onReload() {
        // Reload passes true and refresh passes false for the same order; the flag is the only
        // difference between them.
        multdexExpessPresenter.doDetMultexpressData(getIntent().getStringExtra("orderNum"), true);
    }

    @Override
    public void onRefresh() {
        multdexExpessPresenter.doDetMultexpressData(getIntent().getStringExtra("orderNum"), false);
    }

    private DeliveryMainView nowOpenView;

    /**
     * Only opening is handled. The view open before is closed, and the newly opened view, found by
     * its bean tag, becomes nowOpenView. A close event leaves nowOpenView unchanged.
     */
    @Override
    public void changeOpenState(MultexpressBean.ExpressPackageBean expressPackageBean, boolean isOpen) {
        if (isOpen) {
            if (nowOpenView != null) nowOpenView.doOpenOrClose(true, false);
            nowOpenView = (DeliveryMainView) mLinearLayout.findViewWithTag(expressPackageBean);
        }

    }
}
