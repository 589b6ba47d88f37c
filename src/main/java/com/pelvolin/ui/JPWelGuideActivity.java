/*
 * Shows a full-screen pager in one of two modes, chosen by the launching intent: a list of ad
 * entries whose pictures are read from local storage and advance by timer, or three bundled guide
 * drawables that the user swipes through. onCreate reads the extras and fills the pager, onResume
 * and onPause start and stop the auto-advance runnable through handleBannerStatue, and
 * onPageSelected moves the selected-dot indicator and records page timing and exposures. The
 * isLastImg flag, written on page selection, is what dispatchTouchEvent reads to allow leaving by
 * swipe. Every exit path opens the main activity or an ad target and finishes this screen.
 */
package com.pelvolin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.bean.ConfigBean;
import com.pelvolin.event.click.SingleClickEvent;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.util.JPImageUtil;
import com.pelvolin.util.JPLog;
import com.pelvolin.ui.statist.Utils.JPUmeng;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.Utils;
import com.pelvolin.view.JPBrandViewPager;
import com.ixrevia.jiukuaiyou.ui.R;

import java.io.Serializable;
import java.util.List;

public class JPWelGuideActivity extends BaseActivity {

    private JPBrandViewPager pager;
    private Context mContext;
    private LayoutInflater inflater;

    /**
     * Built as PAGE_NAME plus the 1-based pagenameIndex, e.g. "page_guide1" for the first guide
     * page; it stays empty until the end of onCreate.
     */
    private String pagename = "";
    private String PAGE_NAME = "page_ad_inscreen";
    /**
     * 1-based position of the shown page; list lookups subtract one, so index 1 reads
     * fullList.get(0).
     */
    private int pagenameIndex = 1;

    /**
     * Only assigned in guide mode, so it stays null whenever fullList is non-null.
     */
    private int[] targetImage;
    /**
     * onCreate overwrites this default with the intent extra, which defaults to false, so
     * swipe-out opens the main activity only when the launcher passed true.
     */
    private boolean isGuide = true;

    private boolean isLastImg = false;//是否为最后一页
    private boolean started = false;//避免多次跳转

    private TextView tet_jump_main;
    private List<ConfigBean> fullList;

    /**
     * Delay in milliseconds between automatic page advances in ad mode.
     */
    private final int PHOTO_CHANGE_TIME = 3000;
    private boolean isOnResume = true;
    protected Handler mHandler = new Handler();
    /**
     * Makes the first-page exposure go out once, although onResume runs on every return to this
     * screen.
     */
    private boolean isFirstExposure = false;//首次展现是否标记

    /**
     * Each run steps one page and re-posts itself; with three ads it goes 0 to 1, 1 to 2, and at
     * index 2 (size minus one) opens the main activity instead. It reads fullList.size(), so it
     * must only be posted in ad mode.
     */
    private Runnable autoChangeRunnable = new Runnable() {
        @Override
        public void run() {
            int index = pager.getCurrentItem();
            if (index < fullList.size() - 1) {
                pager.setCurrentItem(index + 1);
                mHandler.postDelayed(autoChangeRunnable, PHOTO_CHANGE_TIME);
            } else {
                JPMainActivity.startMainAct(JPWelGuideActivity.this, 2);
                finish();
            }
        }
    };

    /**
     * The list is cast to Serializable for the extras, so the caller must pass a serializable
     * List, or null to get guide mode.
     */
    public static void startWelGuideAct(Activity activity, boolean isGuide, List<ConfigBean> fullList) {
        Intent intent = new Intent(activity, JPWelGuideActivity.class);
        intent.putExtra("isGuide", isGuide);
        Bundle bun = new Bundle();
        bun.putSerializable("fullList", (Serializable) fullList);
        intent.putExtras(bun);
        activity.startActivity(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Swipe-back is turned off so edge swipes reach the pager and the last-page exit gesture.
        setSwipeBackEnable(false);
        isOnResume = true;
        // Restarts the auto-advance countdown from a full delay each time the screen returns.
        handleBannerStatue();

        // Marks the current page as active; in ad mode the id comes from the entry at
        // pagenameIndex minus one.
        JPStatistParams.getInstance().setPageInfo(true, pagename, fullList != null ? fullList.get(pagenameIndex - 1).getId() : "", "");

        // Only the first entry is reported here; later pages are reported from onPageSelected.
        if (fullList != null && !isFirstExposure) {//加个标志只做一次的,ViewPager是可以自动滚动的
            isFirstExposure = true;
            JPStatistical.getInstance().actionStatist(mContext, "exposure_ad_inscreen", fullList.get(0).getId(), source);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 19 and later the tint view is hidden so the pictures reach the top of the screen.
        if (Build.VERSION.SDK_INT >= 19) {
            if (mTintManager != null)
                mTintManager.getmStatusBarTintView().setVisibility(View.GONE);
        }
        setContentView(R.layout.jp_welcome_guide);
        mContext = this;
        pager = (JPBrandViewPager) findViewById(R.id.pager);
        tet_jump_main = (TextView) findViewById(R.id.tet_jump_main);
        tet_jump_main.setOnClickListener(this);
        Intent intent = getIntent();
        // A non-null fullList extra is what selects ad mode everywhere below.
        if (intent != null) {
            isGuide = intent.getBooleanExtra("isGuide", false);
            fullList = (List<ConfigBean>) intent.getSerializableExtra("fullList");
        }
        inflater = getLayoutInflater();
        // Ad mode: the skip text stays visible and the pager receives the handler, runnable and
        // delay along with the list adapter.
        if (fullList != null) {
            PAGE_NAME = "page_ad_inscreen";
            startFullAnimation();
            pager.setAdapter(new ImagePagerAdapter(fullList));
            pager.setHandler(mHandler, autoChangeRunnable, PHOTO_CHANGE_TIME);
        } else {
            // Guide mode: no skip text and no timer, only the three bundled pictures.
            PAGE_NAME = "page_guide";
            tet_jump_main.setVisibility(View.GONE);
            targetImage = new int[]{
                    R.drawable.ic_first_guide, R.drawable.ic_second_guide, R.drawable.ic_three_guide};
            pager.setAdapter(new ImagePagerAdapter(targetImage));
        }
        // Dots are drawn only when there is more than one page.
        if (targetImage != null && targetImage.length > 1) {
            initGuidePoints(targetImage.length);
        } else if (fullList != null && fullList.size() > 1) {
            initGuidePoints(fullList.size());
        }

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int page) {
                if (fullList != null) {//展示某图，发送某图标识
                    JPStatistical.getInstance().actionStatist(mContext, "exposure_ad_inscreen", fullList.get(page).getId(), source);
                }
                // Closes the timing interval for the page being left: endtime is taken now,
                // reported with starttime, and then becomes the start of the next interval.
                endtime = Utils.getInstance().getSystemCurrentTime(getApplicationContext());
                JPStatistical.getInstance().pageStatic(mContext, starttime, endtime, source);
                // The old page is marked inactive with the old pagenameIndex before the index
                // moves to page + 1; swapping these steps would close the wrong page.
                JPStatistParams.getInstance().setPageInfo(false, pagename, fullList != null ? fullList.get(pagenameIndex - 1).getId() : "", "");
                starttime = endtime;
                pagenameIndex = page + 1;
                pagename = PAGE_NAME + pagenameIndex;
                JPStatistParams.getInstance().setPageInfo(true, pagename, fullList != null ? fullList.get(pagenameIndex - 1).getId() : "", "");
                // Reset on every selection so only the final index enables the exit swipe; e.g.
                // guide page 2 of 3 sets it, page 1 clears it.
                isLastImg = false;

                if (fullList == null) {
                    if (page == targetImage.length - 1) {
                        isLastImg = true;
                    }
                } else {
                    if (page == fullList.size() - 1) {
                        isLastImg = true;
                    }
                }

                llPointGroup.setVisibility(View.VISIBLE);
                mSelectedPoint.setVisibility(View.VISIBLE);

                // The step is dot diameter plus margin, 6dp + 12dp = 18dp, so page 2 sits 36dp
                // from the start; the animation runs from the last position and fillAfter keeps
                // the dot there.
                currentX = (translationX) * (page);
                Animation animation = new TranslateAnimation(previousX, currentX, 0, 0);// 平移动画
                previousX = currentX;
                animation.setFillAfter(true);// True:图片停在动画结束位置
                animation.setDuration(300);
                mSelectedPoint.startAnimation(animation);

            }
        });
        // Sets the name for page 1 before the first onResume reports it.
        pagename = PAGE_NAME + pagenameIndex;

    }

    private int diameter;
    private int mLeftMargin;
    private int translationX;
    private int currentX;
    private int previousX;
    private LinearLayout llPointGroup;
    private View point;
    private View mSelectedPoint;

    /**
     * Dot i starts at i times (diameter + margin) because the first dot gets no left margin, which
     * matches the translationX step used to slide the selected dot.
     */
    private void initGuidePoints(int sizes) {
        diameter = JPUtils.getInstance().dip2px(mContext, 6f);
        mLeftMargin = JPUtils.getInstance().dip2px(mContext, 12f);
        translationX = mLeftMargin + diameter;
        llPointGroup = (LinearLayout) findViewById(R.id.ll_guide_point_group);
        mSelectedPoint = (View) findViewById(R.id.v_guide_selected_point);
        mSelectedPoint.setVisibility(View.VISIBLE);
        for (int i = 0; i < sizes; i++) {
            point = new View(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(diameter, diameter);
            if (i != 0)
                params.leftMargin = mLeftMargin;
            point.setLayoutParams(params);
            point.setBackgroundResource(R.drawable.guide_point_normal_bg);
            llPointGroup.addView(point);
        }
    }

    /**
     * Pending runs are always removed first so two timers never overlap; a new one is posted only
     * while resumed and in ad mode.
     */
    private void handleBannerStatue() {
        mHandler.removeCallbacks(autoChangeRunnable);
        if (isOnResume && fullList != null) {
            mHandler.postDelayed(autoChangeRunnable, PHOTO_CHANGE_TIME);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Leaves through the same main-activity call with argument 2 that the timer uses after
            // the last ad.
            case R.id.tet_jump_main:
                JPMainActivity.startMainAct(this, 2);
                finish();
                break;
            default:
                break;
        }
    }

    private int mLastX, mLastY;

    /**
     * DOWN records the start point; on MOVE a leftward drag of more than 10 px that is wider than
     * tall exits, e.g. DOWN at x=300 then MOVE at x=280 with equal y gives -20. The event is still
     * passed on to the pager afterwards.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x, y;
        y = (int) ev.getY();
        x = (int) ev.getX();
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                mLastY = y;
                mLastX = x;
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                int matrixY = y - mLastY;
                int matrixX = x - mLastX;
                if (isLastImg && matrixX < -10 && Math.abs(matrixX) > Math.abs(matrixY)) {
                    // started stops repeated MOVE events from launching the main activity more
                    // than once; finish runs either way, so with isGuide false the screen just
                    // closes.
                    if (isGuide && !started) {
                        JPUmeng.getInstance().onEvent(mContext, "WelGuide_Last_Swipe");
                        started = true;
                        JPMainActivity.startMainAct(this);
                        statistical.actionStatist(mContext, "click_ad_slidingin", "", source);
                    }
                    finish();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // The base handling runs first, then the event is logged and the main activity opened.
        super.onBackPressed();
        JPUmeng.getInstance().onEvent(mContext, "WelGuide_BackPressed");
        JPMainActivity.startMainAct(this);
        finish();
    }

    /**
     * Which constructor is used decides whether listimages or mImages is non-null, and getCount
     * and instantiateItem branch on that.
     */
    private class ImagePagerAdapter extends PagerAdapter implements View.OnClickListener {
        private int[] mImages;
        private List<ConfigBean> listimages;
        private View startBtn;

        ImagePagerAdapter(int[] images) {
            this.mImages = images;
        }

        public ImagePagerAdapter(List<ConfigBean> listimages) {
            this.listimages = listimages;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return listimages != null ? listimages.size() : mImages.length;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Each page inflates a fresh layout; nothing is reused between positions.
            RelativeLayout imageLayout = (RelativeLayout) inflater.inflate(R.layout.item_pager_image, null);
            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
            if (listimages != null) {
                // If a picture cannot be read from local storage the whole screen gives way to the
                // main activity instead of showing an empty page.
                Bitmap bm = JPImageUtil.getBitmapFromLocal(listimages.get(position).getPic());
                if (bm != null) {
                    imageView.setImageBitmap(bm);
                } else {
                    JPMainActivity.startMainAct(JPWelGuideActivity.this);
                    finish();
                }
                // The position is kept as the view tag so onClick can find the matching entry in
                // fullList.
                imageView.setTag(position);
                imageView.setOnClickListener(this);
            } else {
                int image = mImages[position];
                imageView.setBackgroundResource(image);
                // Only the last guide page shows the start button.
                if (position == mImages.length - 1) {
                    startBtn = imageLayout.findViewById(R.id.jp_go_experience_but);
                    startBtn.setOnClickListener(new SingleClickEvent() {
                        @Override
                        public void singleClick(View v) {
                            JPUmeng.getInstance().onEvent(mContext, "WelGuide_Last_Click");
                            statistical.actionStatist(mContext, "click_ad_leadin", "", source);
                            JPMainActivity.startMainAct(JPWelGuideActivity.this);
                            finish();
                        }
                    });
                    startBtn.setVisibility(View.VISIBLE);
                }
            }

            ((ViewPager) view).addView(imageLayout, 0);
            // The inflated layout itself is the page key, which isViewFromObject matches by
            // equals.
            return imageLayout;

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No adapter state is saved, and restoreState ignores what it gets.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void onClick(View v) {
            // Opens the ad target when the type is non-empty and either is not 1, 2, 3 or 17 or
            // the look value is non-empty: type "2" with empty look goes to main, type "2" with a
            // look value goes to the target, empty type goes to main.
            if (!TextUtils.isEmpty(fullList.get((int) v.getTag()).getType())
                    && (!"1".equals(fullList.get((int) v.getTag()).getType())
                    && !"2".equals(fullList.get((int) v.getTag()).getType())
                    && !"3".equals(fullList.get((int) v.getTag()).getType())
                    && !"17".equals(fullList.get((int) v.getTag()).getType())
                    || !TextUtils.isEmpty(fullList.get((int) v.getTag()).getLook()))) {
                toWebAct(fullList.get((int) v.getTag()));
            } else {
                JPMainActivity.startMainAct(JPWelGuideActivity.this);
                finish();
            }
            // The click is counted after either branch.
            JPStatistical.getInstance().actionStatist(mContext, "click_ad_inscreen", fullList.get((int) v.getTag()).getId(), source);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isOnResume = false;
        handleBannerStatue();
        // Leaving the screen closes the timing interval and marks the current page inactive, as a
        // page change does.
        JPStatistical.getInstance().pageStatic(mContext, starttime, endtime, source);
        JPStatistParams.getInstance().setPageInfo(false, pagename, fullList != null ? fullList.get(pagenameIndex - 1).getId() : "", "");
    }

    private void toWebAct(ConfigBean bean) {
        // A non-empty mapped action gets the look value as "content", the picture as "pic_url" and
        // push_noti 2; otherwise the intent targets the main activity action.
        String action = Controller.getAction(bean.getType(), "");
        JPLog.i("JPWelGuideActivity", "action==" + action);
        Intent mIntent;
        if (!TextUtils.isEmpty(action)) {
            mIntent = Controller.createIntent(action, "content", bean.getLook(), "pic_url", bean.getPic());
            mIntent.putExtra("push_noti", 2);
        } else {
            action = "com.pelvolin.ui.action.JPMainActivity";
            mIntent = Controller.createIntent(action, "");
        }
        Controller.startActivity(mIntent);
        finish();
    }

    protected void startFullAnimation() {
        // Zero enter and exit animations; called in ad mode before the adapter is set.
        overridePendingTransition(0, 0);
    }

}
