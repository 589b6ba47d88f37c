package com.pelvolin.ui.goodsdetail.gui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodsdetail.interfaces.ITemaiDetail;
import com.pelvolin.ui.goodsdetail.view.JPMoreButton;
import com.pelvolin.ui.goodsdetail.view.TitleCollectionView;
import com.pelvolin.ui.pintuan.mvp.FavorPresenter;
import com.pelvolin.ui.share.bean.JPShareViewBean;
import com.pelvolin.ui.share.manager.JPShareManager;
import com.pelvolin.ui.statist.StatisticAgent;

/**
 * The title bar over a goods page (the plain goods page and the group-buy one). Over the pictures
 * it is clear with round icons (back, share, more); scrolling down fades in its white background,
 * its divider and the tabs (goods, evaluations, details) and turns the icons dark. Past the
 * pictures it can show the sale's countdown. The group-buy page adds a favor star.
 */
public class JPTemaiTitleFragment extends Fragment implements ITemaiDetail.TitleView, View.OnClickListener {

    private View root;
    private View titleBg;
    private View statusBg;
    private View divider;
    private ImageView backButton;
    private ImageView shareButton;
    private JPMoreButton moreButton;
    private TitleCollectionView favorButton;
    private ProgressBar loading;
    private View tabs;
    private TextView[] tabViews;
    private View evaluateTab;
    private TextView countDown;

    private Activity host;
    private ITemaiDetail.View detailHost;
    private FavorPresenter favorPresenter;
    private String goodsId;
    private JPShareViewBean shareBean;
    private boolean showCountDown = true;
    private boolean hasEvaluateTab;
    private String countDownText = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.temai_detail_title_fragment, container, false);
        titleBg = root.findViewById(R.id.temai_title_bg);
        statusBg = root.findViewById(R.id.temai_title_status_bg);
        divider = root.findViewById(R.id.temai_title_divider);
        backButton = (ImageView) root.findViewById(R.id.temai_title_back);
        shareButton = (ImageView) root.findViewById(R.id.temai_title_share);
        moreButton = (JPMoreButton) root.findViewById(R.id.temai_title_more);
        favorButton = (TitleCollectionView) root.findViewById(R.id.temai_title_favor);
        loading = (ProgressBar) root.findViewById(R.id.temai_title_loading);
        tabs = root.findViewById(R.id.temai_title_tabs);
        evaluateTab = root.findViewById(R.id.temai_title_tab_evaluate);
        tabViews = new TextView[]{
                (TextView) root.findViewById(R.id.temai_title_tab_goods),
                (TextView) evaluateTab,
                (TextView) root.findViewById(R.id.temai_title_tab_detail)};
        countDown = (TextView) root.findViewById(R.id.temai_title_countdown);

        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        favorButton.setOnClickListener(this);
        for (TextView tab : tabViews) {
            tab.setOnClickListener(this);
        }
        favorButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        evaluateTab.setVisibility(View.GONE);
        changeIconAlphal(216);
        onScroll(0, 0, 0x00ffffff, 0x00e5e5e5, 216);
        return root;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        host = activity;
    }

    /** The plain goods page: its back press closes the page. */
    public void setPresenter(ITemaiDetail.View detailHost) {
        this.detailHost = detailHost;
    }

    /** The group-buy page: tab taps are passed to it when it listens for clicks. */
    public void bindHost(Activity activity) {
        host = activity;
    }

    public void setFavorPresenter(FavorPresenter favorPresenter) {
        this.favorPresenter = favorPresenter;
        favorButton.setVisibility(View.VISIBLE);
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            if (detailHost != null) {
                detailHost.onBackPressed();
            } else if (host != null) {
                host.onBackPressed();
            }
        } else if (v == shareButton) {
            StatisticAgent.onEvent("click_temai_share", goodsId);
            if (shareBean != null) {
                JPShareManager.startShareActivity(shareBean, 2, null, null);
            }
        } else if (v == moreButton) {
            Controller.startActivityFromUri("qimi://pelvolin?type=76");
        } else if (v == favorButton) {
            if (favorPresenter != null) {
                favorPresenter.requestFavor();
            }
        } else {
            for (int i = 0; i < tabViews.length; i++) {
                if (v == tabViews[i]) {
                    selectTab(i);
                    if (host instanceof View.OnClickListener) {
                        ((View.OnClickListener) host).onClick(v);
                    }
                }
            }
        }
    }

    // ---- the plain goods page

    @Override
    public void showLoading(boolean isShow) {
        loading.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /** The icons of the title: back, share and more (white over the pictures, black below). */
    @Override
    public void changeIconImage(int back, int share, int more) {
        backButton.setImageResource(back);
        shareButton.setImageResource(share);
        moreButton.setImageResource(more);
    }

    /** The alpha of the round backgrounds behind the icons. */
    @Override
    public void changeIconAlphal(int alpha) {
        setBackgroundAlpha(backButton, alpha);
        setBackgroundAlpha(shareButton, alpha);
        setBackgroundAlpha(moreButton, alpha);
    }

    private static void setBackgroundAlpha(View view, int alpha) {
        Drawable bg = view.getBackground();
        if (bg != null) {
            bg.mutate().setAlpha(alpha);
        }
    }

    @Override
    public void getTopbarBottomDividerLocation(int[] location) {
        divider.getLocationInWindow(location);
    }

    @Override
    public void setBackShareAlpha(int alpha) {
        changeIconAlphal(alpha);
    }

    @Override
    public void setTitlebgViewVisb(int visibility) {
        statusBg.setVisibility(visibility);
    }

    @Override
    public void showRedDot(int visibility) {
        moreButton.setRedDotVisibility(visibility);
    }

    @Override
    public void setShareData(JPShareViewBean share) {
        shareBean = share;
        shareButton.setVisibility(share != null ? View.VISIBLE : View.GONE);
    }

    /**
     * The scroll of the page: alpha of the title (0 over the pictures, 255 below), the colours of
     * its background and divider, and the alpha of the icons' backgrounds.
     */
    @Override
    public void onScroll(int scrollY, int alpha, int bgColor, int dividerColor, int iconAlpha) {
        titleBg.setBackgroundColor(bgColor);
        statusBg.setBackgroundColor(bgColor);
        divider.setBackgroundColor(dividerColor);
        tabs.setAlpha(alpha / 255f);
        tabs.setVisibility(alpha > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void showCollection() {
        favorButton.showCollection();
    }

    @Override
    public void showUncollection() {
        favorButton.showUncollection();
    }

    @Override
    public void updateTopTimer(String hour, String minute, String second) {
        countDownText = hour + ":" + minute + ":" + second;
        countDown.setText(countDownText);
    }

    @Override
    public void updateTopTimer(String day, String hour, String minute, String second) {
        countDownText = ("0".equals(day) || "00".equals(day) ? "" : day + "天") + hour + ":" + minute + ":" + second;
        countDown.setText(countDownText);
    }

    /**
     * The countdown shows in the title once the page is scrolled down (scrollY above 0), the goods
     * has a running sale (not ended) and the page asks for it.
     */
    @Override
    public void displayTimerInTitle(int scrollY, String startTime, boolean isEndTimeGoods) {
        boolean show = showCountDown && scrollY > 0 && !isEndTimeGoods && !TextUtils.isEmpty(countDownText);
        countDown.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setShowCountDown(boolean showCountDown) {
        this.showCountDown = showCountDown;
        if (!showCountDown) {
            countDown.setVisibility(View.GONE);
        }
    }

    // ---- the group-buy page

    public void setStatusAlpha(int alpha) {
        changeIconAlphal(alpha);
    }

    public void updateScrollColors(int scrollY, int alpha, int bgColor, int dividerColor, int iconAlpha) {
        onScroll(scrollY, alpha, bgColor, dividerColor, iconAlpha);
    }

    /** The header while scrolling: the countdown of a sale starting at startTime. */
    public void updateHeader(int scrollY, String startTime, String shareIconUrl) {
        displayTimerInTitle(scrollY, startTime, false);
    }

    public void updateIcons(int back, int share, int more) {
        changeIconImage(back, share, more);
    }

    /** hideShare 1 hides the share button. */
    public void setShareInfo(int hideShare, JPShareViewBean share) {
        setShareData(hideShare == 1 ? null : share);
    }

    public void setExtraButtonVisibility(int visibility) {
        moreButton.setVisibility(visibility);
    }

    public void setSpecialFlag(boolean special) {
        setShowCountDown(special);
    }

    public void setTabVisibility(int visibility) {
        tabs.setVisibility(visibility);
    }

    public void setHasEvaluateTab(boolean hasEvaluateTab) {
        this.hasEvaluateTab = hasEvaluateTab;
        evaluateTab.setVisibility(hasEvaluateTab ? View.VISIBLE : View.GONE);
    }

    public boolean hasEvaluateTab() {
        return hasEvaluateTab;
    }

    public void setEvaluateTitleVisibility(int visibility) {
        evaluateTab.setVisibility(visibility);
    }

    /** Marks tab index (0 goods, 1 evaluations, 2 details) as the current one. */
    public void selectTab(int index) {
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == index);
        }
    }

    public void setFavorState(boolean favored) {
        if (favored) {
            showCollection();
        } else {
            showUncollection();
        }
    }

    public void updateFavorState(boolean favored) {
        setFavorState(favored);
    }
}
