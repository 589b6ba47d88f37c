/*
 * Lower section of a group-buy goods page: a tab indicator above a view pager of web pages, with
 * back-to-top and share buttons. setFragments builds one web fragment per tab, once. Each page
 * selection polls until that page's fragment has a view, then gives its web view to the outer
 * TemaiScrollView as the bottom scroll target. Page selection also notifies the
 * OnPageSelectListener and shows the back-to-top button only on the first page. The polling
 * subscription is shared state, replaced on each selection and stopped by unsubscribe.
 */
package com.pelvolin.ui.pintuan.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.base.http.LogUtils;
import com.base.ib.gui.BaseFragment;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.base.ib.view.HackyViewPager;
import com.base.ib.webview.gui.WebFragment;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodsdetail.adapter.JPBaseFragmentAdapter;
import com.pelvolin.ui.goodsdetail.bean.TabTableBean;
import com.pelvolin.ui.goodsdetail.manager.GoodsDetailUtils;
import com.pelvolin.ui.goodsdetail.view.TemaiScrollView;
import com.pelvolin.ui.share.bean.JPShareViewBean;
import com.pelvolin.ui.share.manager.JPShareManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PictureAndTextDetailsView extends LinearLayout {
    private Subscription subscription;
    private PictureAndTextIndicator indicator;
    private HackyViewPager viewPager;
    private TemaiScrollView temaiScrollView;
    /**
     * 底部webview的开始点
     **/
    private int bottomOffset;

    private OnPageSelectListener pageSelectListener;

    private View shareButton;
    /**
     * Null until setFragments gets a non-empty list; after that, later setFragments calls return
     * at once, so the tabs are never rebuilt.
     */
    private ArrayList<BaseFragment> fragments;

    private View bottomLayout;
    private View backTopButton;

    /**
     * Usable any time after construction, since bottomLayout already exists. It must be set before
     * a page's fragment view is found, because checkInitView looks at temaiScrollView only when
     * its poll succeeds.
     */
    public void setTemaiScrollView(TemaiScrollView temaiScrollView) {
        this.temaiScrollView = temaiScrollView;
        this.temaiScrollView.setCheckScrollView(bottomLayout);
        this.temaiScrollView.setScrollOffset(-bottomOffset);
    }

    public PictureAndTextDetailsView(Context context) {
        super(context);
        initViews();
    }

    public PictureAndTextDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PictureAndTextDetailsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // 52 dp, negated as the outer scroll offset and added to the bottom area's height in
        // setBottomViewHeight.
        bottomOffset = MiscUtils.dpToPx(52f);
        LayoutInflater.from(getContext()).inflate(R.layout.pintuan_goods_detail_layout, this);
        bottomLayout = findViewById(R.id.bottom_layout);
        indicator = (PictureAndTextIndicator) findViewById(R.id.jp_imgtext_detail_indicator);
        viewPager = (HackyViewPager) findViewById(R.id.jp_imgtext_detail_viewpager);
        viewPager.setLocked(true);

        backTopButton = findViewById(R.id.mBackTopBtn);
        backTopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (temaiScrollView != null) {
                    // The cast requires the view registered by checkInitView, R.id.webview_body,
                    // to be a WebView.
                    WebView w = (WebView) temaiScrollView.getBottomScrollView();

                    LogUtils.logVerbose("GoodsDetailView", "onClick# view=" + w);
                    if (w != null) {
                        // Resets the inner page before the outer scroll view animates back to the
                        // top.
                        w.scrollTo(0, 0);
                    }
                    temaiScrollView.smoothScrollTo(0, 0);
                    temaiScrollView.setIsEnable(false);
                }
            }
        });// 返回顶部按钮

        shareButton = findViewById(R.id.detail_share_btn);
    }

    private void setIndicator(final List<TabTableBean> items) {
        indicator.setData(items);
        indicator.setOnIndicatorClickListener(new PictureAndTextIndicator.OnIndicatorClickListener() {
            @Override
            public void onIndicatorClick(int index) {
                // Changing the page fires onPageSelected before the tab's timed event is logged.
                viewPager.setCurrentItem(index);
                TabTableBean item = items.get(index);
                StatistFacade.logTimedEvent(item.getActivityName(), item.getUrl(), item.getServerJson());
            }
        });
    }

    /**
     * 等待fragment的View创建完成后设置底部滚动的View
     */
    private void checkInitView(final Fragment fragment) {
        // Retries after 100 ms until the fragment's view exists, then hands its webview_body to
        // temaiScrollView on the main thread. Each round first stops the previous one, so
        // unsubscribe() stops the polling.
        unsubscribe();
        subscription = Observable.timer(100L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        LogUtils.logVerbose("GoodsDetailView", "checkIsInitView# view=" + fragment.getView());
                        if (fragment.getView() == null) {
                            checkInitView(fragment);
                        } else {
                            if (temaiScrollView != null) {
                                View webView = fragment.getView().findViewById(R.id.webview_body);
                                temaiScrollView.setBottomScrollView(webView);
                            }
                        }
                    }
                });
    }

    public void unsubscribe() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    public void setShareData(final JPShareViewBean jpShareBean) {
        if (jpShareBean == null) {
            // A later non-null bean sets the click action and makes the button visible
            // again.
            shareButton.setVisibility(View.GONE);
        } else {
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each non-null call installs a new listener, so the latest bean is the one
                    // shared.
                    JPShareManager.startShareActivity(jpShareBean, 2, null, null);
                }
            });
        }
    }

    public void setFragments(List<TabTableBean> items) {
        if (fragments != null) {
            return;
        }
        // Null or empty items leave fragments null and the bottom area untouched, so a later call
        // can still build the tabs. Null entries inside the list get no fragment.
        if (items != null && items.size() > 0) {
            bottomLayout.setVisibility(View.VISIBLE);
            fragments = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                TabTableBean item = items.get(i);
                if (item != null) {
                    BaseFragment f = WebFragment.newInstanceWithOptions(item.getUrl(),
                            100, false, false, false, "");
                    fragments.add(f);
                }
            }
            // The view's context must be a FragmentActivity, whose support fragment manager hosts
            // the pages.
            JPBaseFragmentAdapter adapter = new JPBaseFragmentAdapter(((FragmentActivity) (getContext())).getSupportFragmentManager(), fragments);
            viewPager.setAdapter(adapter);
            // Keeps up to two pages on each side of the current one alive.
            viewPager.setOffscreenPageLimit(2);
            final ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    if (pageSelectListener != null) {
                        pageSelectListener.onPageSelected2(position);
                    }

                    Fragment fragment = null;
                    if (fragments != null) {
                        fragment = fragments.get(position);
                    }

                    if (fragment != null) {
                        checkInitView(fragment);
                    }

                    if (position == 0) {
                        backTopButton.setVisibility(View.VISIBLE);
                    } else {
                        backTopButton.setVisibility(View.INVISIBLE);
                    }
                }
            };
            // Called by hand because adding a listener does not report the page already shown.
            // This starts polling for page 0's view and shows the back-to-top button.
            pageChangeListener.onPageSelected(0);
            viewPager.setOnPageChangeListener(pageChangeListener);

            final List<TabTableBean> tabs = items;
            setIndicator(tabs);
            setBottomViewHeight(0);
        }
    }

    public void setBottomViewHeight(int viewPagerTopMargin) {
        ViewGroup.LayoutParams params = bottomLayout.getLayoutParams();
        // Example: screen width 1080 px, offset 156, status bar 72, top bar 144, bottom bar 150
        // and margin 0 give 1080 + 156 - 72 - 144 - 150 = 870 px.
        params.height = MiscUtils.getAdjustedScreenWidth() + bottomOffset -
                GoodsDetailUtils.getStatusBarHeight() - GoodsDetailUtils.getTopBarHeight() -
                GoodsDetailUtils.getBottomBarHeight() - viewPagerTopMargin;
        bottomLayout.setLayoutParams(params);
    }

    /**
     * Stores the listener told of every page selection. That includes the manual call for page 0,
     * but only if the listener is set before setFragments.
     */
    public void setISwipeBack(OnPageSelectListener listener) {
        pageSelectListener = listener;
    }

    public interface OnPageSelectListener {
        void onPageSelected2(int position);
    }
}
