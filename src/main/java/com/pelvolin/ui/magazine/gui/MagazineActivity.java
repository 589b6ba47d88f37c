/*
 * Shows a magazine as swipeable image pages with an "n/total" counter, a share button and a button
 * that opens the whole magazine. MagazinePresenter loads the data and hands it back through the
 * MagazineView callbacks (showImageList, setShareInfo, setJumpUrl), each of which also shows or
 * hides its own part of the screen. ContentLayout shows the load state, and its reload asks the
 * presenter again. The pager adapter reads the shared pages list directly, so the pages change
 * only through showImageList, which then notifies the adapter.
 */
package com.pelvolin.ui.magazine.gui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.ib.bean.ActivityBean;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.statist.StatistFacade;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.magazine.contract.MagazineView;
import com.pelvolin.ui.magazine.presenter.MagazinePresenter;
import com.pelvolin.ui.share.bean.JPShareViewBean;
import com.pelvolin.ui.share.manager.JPShareManager;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The magazine (route 94, extra "content" names it): its pages in a pager, each an image over its
 * background; a tap on a page opens its link. The title bar shares the magazine, the button under
 * the pages opens the whole magazine.
 */
public class MagazineActivity extends RxActivity implements MagazineView, View.OnClickListener {

    private ContentLayout contentLayout;
    private ViewPager pager;
    private TextView indicator;
    private View shareButton;
    private TextView moreButton;

    private final List<ActivityBean.ImageItemBean> pages = new ArrayList<>();
    private String shareInfo;
    private String jumpUrl;

    private MagazinePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magazine_layout);

        findViewById(R.id.magazine_back).setOnClickListener(this);
        shareButton = findViewById(R.id.magazine_share);
        shareButton.setOnClickListener(this);
        // Hidden until setShareInfo brings non-empty share text.
        shareButton.setVisibility(View.GONE);
        moreButton = (TextView) findViewById(R.id.magazine_more);
        moreButton.setOnClickListener(this);
        // Hidden until setJumpUrl brings a URL.
        moreButton.setVisibility(View.GONE);
        indicator = (TextView) findViewById(R.id.magazine_indicator);
        contentLayout = (ContentLayout) findViewById(R.id.magazine_content);
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                // The presenter is assigned at the end of onCreate, so it is set by the time the
                // user can tap reload.
                presenter.loadMagazine();
            }
        });
        pager = (ViewPager) findViewById(R.id.magazine_pager);
        pager.setAdapter(new PageAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });

        presenter = new MagazinePresenter(this);
        presenter.bindLifecycle();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.magazine_back) {
            finish();
        } else if (id == R.id.magazine_share) {
            share();
        } else if (id == R.id.magazine_more) {
            // A tap with no URL does nothing.
            if (!TextUtils.isEmpty(jumpUrl)) {
                Controller.jumpToUrl(jumpUrl);
            }
        }
    }

    private void share() {
        if (TextUtils.isEmpty(shareInfo)) {
            return;
        }
        try {
            // The stored text is parsed as JSON only at tap time; if parsing fails, the error is
            // logged and no share screen opens.
            JPShareManager.startShareActivity(new JPShareViewBean(new JSONObject(shareInfo), false), 2, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showIndicator(int position) {
        // Pages count from 1 for the reader: position 0 of 5 shows "1/5". With no pages the
        // counter is blank.
        indicator.setText(pages.isEmpty() ? "" : (position + 1) + "/" + pages.size());
    }

    @Override
    public void setShareInfo(String shareInfo) {
        this.shareInfo = shareInfo;
        shareButton.setVisibility(TextUtils.isEmpty(shareInfo) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showImageList(List<ActivityBean.ImageItemBean> detail) {
        // The list is cleared and refilled in place because PageAdapter reads this same list. A
        // null detail leaves the magazine with no pages.
        pages.clear();
        if (detail != null) {
            pages.addAll(detail);
        }
        // Because getItemPosition returns POSITION_NONE, this makes the pager drop every page view
        // and build it again from the new list.
        pager.getAdapter().notifyDataSetChanged();
        // Jumps to the first page without animation.
        pager.setCurrentItem(0, false);
        // Called directly because selecting the page that is already current does not report a
        // page change.
        showIndicator(0);
    }

    @Override
    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
        moreButton.setVisibility(TextUtils.isEmpty(jumpUrl) ? View.GONE : View.VISIBLE);
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void setNowContentViewLayer(int layer) {
        contentLayout.setViewLayer(layer);
    }

    @Override
    public RxActivity getDependType() {
        return this;
    }

    /** One page per image; a page is made when the pager asks for it. */
    private class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page reports POSITION_NONE, so notifyDataSetChanged rebuilds all pages instead
            // of keeping views of the old list.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Final, so the page's click listener keeps this page's own bean.
            final ActivityBean.ImageItemBean item = pages.get(position);
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.magazine_page_item, container, false);
            ImageView background = (ImageView) page.findViewById(R.id.magazine_page_bg);
            ImageView image = (ImageView) page.findViewById(R.id.magazine_page_img);
            GlideImageManager.getInstance().displayImage(MagazineActivity.this, item.getBackgroundImage(),
                    R.drawable.default_pelvolin, R.drawable.default_pelvolin, background);
            GlideImageManager.getInstance().displayImage(MagazineActivity.this, item.getImage(),
                    R.drawable.default_pelvolin, R.drawable.default_pelvolin, image);
            page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(item.getUrl())) {
                        // The tap is logged with the item's name, link and server JSON before the
                        // jump.
                        StatistFacade.logTimedEvent(item.getActivityName(), item.getUrl(), item.getServerJsonStr());
                        Controller.jumpToUrl(item.getUrl());
                    }
                }
            });
            // The page is added to the container here. The returned view is the key that
            // isViewFromObject compares and destroyItem removes.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
