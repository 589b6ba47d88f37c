/*
 * Shows a swipeable full-screen gallery of poster URLs taken from the launching intent, opened at
 * a given page. start packs the URL list and start page into the intent, and onCreate reads them
 * back before building the pager. The page label is set once after the adapter is attached and
 * again on every page selection. Entry and exit both use the same fade transition pair.
 */
package com.pelvolin.ui.materialcircle.gui.materialposter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;
import com.base.http.utils.StatusBarUtil;
import com.pelvolin.ui.R;
import com.pelvolin.ui.materialcircle.adapter.MaterialPosterPagerAdapter;

import java.util.ArrayList;

/**
 * 海报浏览界面
 */
public class MaterialPosterActivity extends RxActivity implements ViewPager.OnPageChangeListener {


    private ViewPager viewPager;
    private TextView pageText;
    /**
     * Holds a copy of the intent's URL list; stays empty if the intent carried none.
     */
    private ArrayList<String> posterUrls = new ArrayList<>();
    /**
     * Zero-based start page read from the intent, defaulting to 0.
     */
    private int currentPage;

    private void readIntent() {
        Intent intent = getIntent();
        currentPage = intent.getIntExtra("currentPage", 0);
        ArrayList<String> imgUrls = intent.getStringArrayListExtra("posterUrls");
        if (imgUrls != null) {
            this.posterUrls.clear();
            this.posterUrls.addAll(imgUrls);
        }
    }

    @Override
    protected void startAnimation() {
        overridePendingTransition(R.anim.alpha_anim_in, R.anim.alpha_anim_out);
    }

    @Override
    protected void endAnimation() {
        overridePendingTransition(R.anim.alpha_anim_in, R.anim.alpha_anim_out);
    }

    /**
     * Returns without launching on a null or empty list, so a gallery opened this way always has
     * at least one poster.
     */
    public static void start(Activity targetActivity, ArrayList<String> urls, int curPage) {
        if (urls == null || urls.size() == 0) {
            return;
        }
        Intent intent = new Intent(targetActivity, MaterialPosterActivity.class);
        intent.putStringArrayListExtra("posterUrls", urls);
        intent.putExtra("currentPage", curPage);
        targetActivity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_materialposter);
        // Must run before initViews, since setupAdapter reads posterUrls and currentPage;
        // setContentView must come first so the views can be found.
        readIntent();
        initViews();
        setSwipeBackEnable(false);
    }

    @Override
    protected void setStatusBar() {
        // Black status bar on API 23 and above, the grey colour resource on older versions; the
        // layout is then made full screen.
        StatusBarUtil.setStatusBarColor2(this, Build.VERSION.SDK_INT>=23?Color.BLACK:getResources().getColor(R.color.common_grey_33), 0);
        StatusBarUtil.setFullScreenLayout(this);
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.activity_materialposter_vp);
        pageText = (TextView) findViewById(R.id.activity_materialposter_page_tv);
        setupAdapter();
        registerListeners();
    }


    private void setupAdapter() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        MaterialPosterPagerAdapter fragmentPagerAdapter = new MaterialPosterPagerAdapter(fragmentManager);
        viewPager.setAdapter(fragmentPagerAdapter);
        fragmentPagerAdapter.setPosterUrls(posterUrls);
        // Jumps straight to the start page without a scroll animation.
        viewPager.setCurrentItem(currentPage, false);
        updatePageText(currentPage);
    }

    private void registerListeners() {
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * Converts the zero-based position to a one-based label: position 0 of 5 posters shows "1/5".
     */
    private void updatePageText(int currentPage) {
        pageText.setText((currentPage + 1) + "/" + posterUrls.size());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this activity from the pager once it is destroyed.
        viewPager.removeOnPageChangeListener(this);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the counter label in step with the page the user swipes to.
        updatePageText(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
