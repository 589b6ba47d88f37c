/*
 * Shows either a full-screen ad carousel or a first-run guide carousel, chosen by whether a list
 * of ad configs came in the launching intent, and then leaves for the main screen, the
 * sex-selection screen or a notification screen. For ads, onCreate checks that each ad picture has
 * a locally cached file, picks the display time, and sets up the skip controls. A Handler-driven
 * task then pages through the ads and exits after the last one. Page changes drive analytics, page
 * tracking and the indicator-dot animation. Swipe, click, back and countdown events all funnel
 * into toMainOrModifySexActivity or onJumpEvent.
 */
package com.pelvolin.ui.start.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.http.CacheManager2;
import com.base.http.LogUtils;
import com.base.ib.gui.SwipeBackActivity;
import com.base.http.PreferenceUtils;
import com.base.ib.config.BuildConfig;
import com.base.image.imageLoader.GifManager;
import com.base.ib.statist.analytics.UmengAnalytics;
import com.base.ib.statist.analytics.ZhugeManager;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.TimeUtil;
import com.base.http.utils.UserPrefs;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.DeviceInfo;
import com.base.http.utils.AccountUtil;
import com.base.http.utils.BitmapUtil;
import com.base.http.utils.PageTrackManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.helper.MainPresenter;
import com.pelvolin.ui.goodslist.view.viewpager.JPBrandViewPager;
import com.pelvolin.ui.start.bean.ConfigBean;
import com.pelvolin.ui.start.bean.FullAdCacheBean;
import com.pelvolin.ui.start.view.CircleTextProgressbar;

import java.io.Serializable;
import java.util.List;

public class JPWelGuideActivity extends SwipeBackActivity{
    /*
     * 定义ViewPager对象
     */
    private JPBrandViewPager pager;

    /* 定义一个LayoutInflater对象 */
    private LayoutInflater inflater;

    /* 定义系统启动页导航图片数组 */
    private int[] targetImage;
    private Context mContext;

    /**
     * Pixel offsets used by the selected-dot animation; previousX keeps the dot's last end
     * position, so the next animation starts where the last one stopped.
     */
    private int previousX;//上一小黑点X
    private int currentX;//当前小黑点X
    private int translationX;//平移距离

    private LinearLayout llPointGroup;
    private View mSelectedPoint;

    /**
     * Tracking name of the current page, built as PAGE_NAME plus the 1-based pagenameIndex, for
     * example "page_ad_inscreen2" for the second ad.
     */
    private String pagename = "";
    private String PAGE_NAME = "page_ad_inscreen";
    private int pagenameIndex = 1;

    /**
     * Set only while the last page is selected; dispatchTouchEvent reads it to turn a left swipe
     * on that page into an exit.
     */
    private boolean isLastImg = false;
    private List<ConfigBean> fullList;
    /**
     * Guards the one-time navigation away, shared by pageSwitchTask and the last-page swipe, so
     * repeated timer runs or MOVE events start the next screen only once.
     */
    private boolean started = false;
    private final int PHOTO_CHANGE_TIME = 3000;
    private int mLastX;
    private int mLastY;
    private List<FullAdCacheBean> fullAdCacheList;
    private CircleTextProgressbar mTvSkip;

    /**
     * The list is cast to Serializable for the Bundle, so the runtime list type must implement
     * Serializable or the cast throws ClassCastException.
     */
    public static void startWelGuideAct(Activity activity, List<ConfigBean> fullList) {
        Intent intent = new Intent(activity, JPWelGuideActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("fullList", (Serializable) fullList);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    private boolean isOnResume = true;

    /**
     * handleBannerStatue restarts auto-paging here, and the first ad's exposure is logged once;
     * later exposures are logged in onPageSelected.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isOnResume = true;
        handleBannerStatue();
        if (fullList != null && !isFirstExposure) {
            isFirstExposure = true;
            StatistFacade.logTimedEvent("exposure_ad_inscreen", fullList.get(0).getId(), fullList.get(0).getServer_jsonstr());
        }
    }

    protected Handler mHandler = new Handler();
    private boolean isFirstExposure = false;
    /**
     * delayTime is the milliseconds each ad stays before auto-advance, and showCountDownNum is the
     * whole seconds shown on the circular skip button.
     */
    private int delayTime = 3000, showCountDownNum = 3;// 倒计时进度条，跳过按钮，默认显示时间3s

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = "jpwelguideactivity";
        setSwipeBackEnable(false);
        setContentView(R.layout.jp_welcome_guide);
        mContext = this;

        pager = (JPBrandViewPager) findViewById(R.id.pager);
        pager.setOffscreenPageLimit(3);

        final TextView tetGuideJump = (TextView) findViewById(R.id.guide_jump);
        tetGuideJump.setOnClickListener(this);
        mTvSkip = (CircleTextProgressbar) findViewById(R.id.ad_skip_btn);
        mTvSkip.setOnClickListener(this);
        mTvSkip.setInCircleColor(getResources().getColor(R.color.black_40));
        mTvSkip.setOutLineColor(getResources().getColor(R.color.black_40));
        mTvSkip.setProgressColor(getResources().getColor(R.color.common_app));
        mTvSkip.setProgressLineWidth(MiscUtils.dpToPx(1.5f));
        mTvSkip.setProgressType(CircleTextProgressbar.ProgressType.COUNT);//倒计时模式
        // Converts countdown progress (0 to 100) into seconds left, then exits at 100. With
        // showCountDownNum 3, timeCount is 4000 - 30*progress: progress 10 gives 3700 ms, shown
        // "3S"; 40 gives 2800, "2S"; 70 gives 1900, "1S"; integer division drops the remainder.
        mTvSkip.setCountdownProgressListener(1, new CircleTextProgressbar.OnCountdownProgressListener() {
            @Override
            public void onProgress(int what, int progress) {
                int timeCount = (showCountDownNum + 1) * 1000 - progress * 10 * showCountDownNum;
                mTvSkip.setTopText("跳过");
                int timeCountSec = timeCount / 1000;
                mTvSkip.setBottomText(timeCountSec + "S");//描述文本设置
                if (progress == 100) {
                    mTvSkip.setTopText("跳过");
                    mTvSkip.setBottomText("0S");
                    onJumpEvent();
                }
            }
        });

        final TextView tetJumpMain = (TextView) findViewById(R.id.tet_jump_main);
        tetJumpMain.setOnClickListener(this);

        // In ad mode, positions in fullList must line up one-to-one with fullAdCacheList, because
        // instantiateItem compares entries at the same index.
        fullList = (List<ConfigBean>) getIntent().getSerializableExtra("fullList");
        // 图片本地缓存在CacheManager2
        fullAdCacheList = (List<FullAdCacheBean>) CacheManager2.getCache("full_ad_pic_list");

        inflater = getLayoutInflater();

        /* 根据目标图片数组创建ImagePagerAdapter实例 */
        if (fullList != null) {
            PAGE_NAME = "page_ad_inscreen";
            startFullAnimation();
            // Any ad without a cached file sends the user straight on, since the pager can only
            // show local files.
            if (fullAdCacheList == null || fullList.size() != fullAdCacheList.size()) {
                LogUtils.logWarning(TAG, "全屏图片未完全下载完成 跳首页");
                toMainOrModifySexActivity(0);
                finish();
                return;
            }
            // 默认显示
            delayTime = 3000;
            // With one ad the configured duration drives both paging and the countdown, e.g.
            // duration 5 gives showCountDownNum 5 and delayTime 5000 ms; with several ads each
            // page stays 3000 ms and the countdown keeps 3.
            if (fullList.size() == 1) {// 如果一张图，则读取配置的显示时间
                showCountDownNum = fullList.get(0).getDuration_time();
                delayTime = showCountDownNum * 1000;
            }
            ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(fullList);
            pager.setAdapter(imagePagerAdapter);
            pager.setTaskCallback(mHandler, pageSwitchTask, delayTime);
            String showIcon = fullList.get(0).getShow_icon();
            // A show_icon of "0" hides both skip controls, "2" with a single ad shows the circular
            // countdown, and any other value shows the bottom-right text button.
            if ("0".equals(showIcon)) {
                // 不显示跳过按钮 图片的显示时间任然是后台配置的时间
                tetJumpMain.setVisibility(View.GONE);
                mTvSkip.setVisibility(View.GONE);
            } else {
                if (showSkipBtn()) {
                    // 画圆进度条跳过
                    tetJumpMain.setVisibility(View.GONE);
                    mTvSkip.setVisibility(View.VISIBLE);
                    mTvSkip.setTimeMillis(showCountDownNum * 1000);
                    String textCount = "跳过"+ "\n" +showCountDownNum + "S";
                    mTvSkip.setText(textCount);
                    mTvSkip.reStart();
                } else {
                    // 右下角字体为跳过
                    tetJumpMain.setVisibility(View.VISIBLE);
                    mTvSkip.setVisibility(View.GONE);
                }
            }
        } else {
            PAGE_NAME = "page_guide";
            tetGuideJump.setVisibility(View.VISIBLE);
            // 如果是新手引导 就不显示跳过按钮
            tetJumpMain.setVisibility(View.GONE);
            if(BuildConfig.IS_JKY){
                targetImage = new int[]{R.drawable.jky_guide1, R.drawable.jky_guide2, R.drawable.jky_guide3};
            }else {
                targetImage = new int[]{R.drawable.ic_guide_first, R.drawable.ic_guide_second, R.drawable.ic_guide_third};
            }
            ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(targetImage);
            pager.setAdapter(imagePagerAdapter);
        }

        // Dots are built only for more than one page; in guide mode both drawable arrays have
        // three entries, so mSelectedPoint is always set before it is styled below.
        if (targetImage != null && targetImage.length > 1) {
            initGuidePoints(targetImage.length);
        } else {
            if (fullList != null && fullList.size() > 1) {
                initGuidePoints(fullList.size());
            }
        }

        //如果是引导页则用这个表示
        if(fullList == null){
            mSelectedPoint.setBackgroundResource(R.drawable.guide_point_selected_guide_bg);
        }

        /* 为ViewPager设置改变事件监听器 */
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Ends tracking for the page being left and starts it for the new one, with starttime
            // and endtime used for dwell time. It then marks whether this is the last page and
            // slides the selected dot to the new position.
            @Override
            public void onPageSelected(int position) {
                if (fullList != null) {
                    StatistFacade.logTimedEvent("exposure_ad_inscreen", fullList.get(position).getId(), fullList.get(position).getServer_jsonstr());
                }
                endtime = TimeUtil.getCurrentTimeString();
                // 计算上一页停留时长
                StatistFacade.logEvent(starttime, endtime);
                PageTrackManager.getInstance().trackPage(false, pagename, fullList != null ? fullList.get(pagenameIndex - 1).getId() : "");
                starttime = endtime;
                pagenameIndex = position + 1;
                pagename = PAGE_NAME + pagenameIndex;
                PageTrackManager.getInstance().trackPage(true, pagename, fullList != null ? fullList.get(pagenameIndex - 1).getId() : "");
                isLastImg = false;

                if (fullList == null) {
                    if (position == targetImage.length - 1) {
                        isLastImg = true;
                    }
                } else {
                    if (position == fullList.size() - 1) {
                        isLastImg = true;
                    }
                }
                llPointGroup.setVisibility(View.VISIBLE);
                mSelectedPoint.setVisibility(View.VISIBLE);
                //计算圆点总距离
                currentX = translationX * position;
                //设置小黑点的移动动画
                TranslateAnimation anim = new TranslateAnimation(previousX, currentX, 0, 0);
                previousX = currentX;
                // Fill-after keeps the dot at its end offset instead of snapping back to the
                // layout position.
                anim.setFillAfter(true);
                anim.setDuration(300);
                //内部执行动画效果
                mSelectedPoint.startAnimation(anim);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Sets the name of the first page for onPageStart, since onPageSelected does not fire for
        // the initial page.
        pagename = PAGE_NAME + pagenameIndex;
    }

    /**
     * 初始化滑动普通圆点，并计算移动的距离
     */
    private void initGuidePoints(int size) {

        int dotSize = MiscUtils.dpToPx(6f);
        int leftMargin = MiscUtils.dpToPx(12f);

        translationX = dotSize + leftMargin;//默认移动距离

        llPointGroup = (LinearLayout) findViewById(R.id.ll_guide_point_group);
        mSelectedPoint = (View) findViewById(R.id.v_guide_selected_point);
        mSelectedPoint.setVisibility(View.VISIBLE);
        View mNormalPoint;
        for (int i = 0; i < size; i++) {
            mNormalPoint = new View(JPWelGuideActivity.this);//新建出圆点
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            if (i != 0) {
                params.leftMargin = leftMargin;//从第二个点开始左边距
            }
            mNormalPoint.setLayoutParams(params);
            mNormalPoint.setBackgroundResource(R.drawable.guide_point_normal_bg);//设置颜色
            llPointGroup.addView(mNormalPoint);
        }

    }

    /**
     * 是否显示 跳过按钮
     */
    private boolean showSkipBtn() {
        // True only for a single ad whose show_icon is "2"; in that case the countdown listener,
        // not pageSwitchTask, ends the screen.
        return fullList != null && fullList.size() == 1 && "2".equals(fullList.get(0).getShow_icon());
    }

    /**
     * 处理轮播任务状态
     */
    private void handleBannerStatue() {
        mHandler.removeCallbacks(pageSwitchTask);
        if (isOnResume) {
            if (fullList != null && !showSkipBtn()) {
                mHandler.postDelayed(pageSwitchTask, delayTime);
            }
        }
    }

    /**
     * Advances one page and reposts itself with the same delay; on the last page it opens the main
     * screen once, guarded by started, and finishes. It reads fullList, so it must only be posted
     * in ad mode.
     */
    private Runnable pageSwitchTask = new Runnable() {
        @Override
        public void run() {
            int currentItem = pager.getCurrentItem();
            if (currentItem < fullList.size() - 1) {
                pager.setCurrentItem(++currentItem);
                mHandler.postDelayed(pageSwitchTask, delayTime);
            } else {
                //自动跳主页
                if (!started) {
                    started = true;
                    MainPresenter.startMainActivityNoAnim(JPWelGuideActivity.this, true);
                    finish();
                }
            }
        }
    };

    /**
     * Serves pages either from drawable ids (guide) or from ad configs with cached local files
     * (ads); getCount picks whichever source was given.
     */
    private class ImagePagerAdapter extends PagerAdapter implements View.OnClickListener {

        private int[] mImages;
        private List<ConfigBean> listimages;

        ImagePagerAdapter(int[] images) {
            this.mImages = images;
        }

        ImagePagerAdapter(List<ConfigBean> images) {
            this.listimages = images;
        }

        @Override
        public int getCount() {
            return listimages != null ? listimages.size() : mImages.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a new inflated view; it is added at index 0 and returned as the page
            // key, which isViewFromObject compares by equals.
            View convertView = inflater.inflate(R.layout.item_pager_image, null);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
            if (listimages != null) {
                String url = listimages.get(position).getPic();
                // Shows the cached file only when the ad URL is non-empty and equals the cache
                // entry's key at the same index; otherwise the screen is left at once.
                if (!TextUtils.isEmpty(url) && url.equals(fullAdCacheList.get(position).getKey())) {
                    // The position stored in the tag is how onClick finds the ad config that was
                    // tapped.
                    imageView.setTag(position);
                    imageView.setOnClickListener(this);
                    String localPath = fullAdCacheList.get(position).getLocalPath();
                    // GIF files go through GifManager and others are decoded to a Bitmap; either
                    // load failure leaves for the main screen instead of showing a blank ad.
                    if (GoodsListUtils.isGifUrl(localPath)) {
                        boolean loadGifFalg = GifManager.getInstance().loadGifFromFile(imageView, localPath);
                        if (!loadGifFalg) {
                            jumpToMain();
                        }
                    } else {
                        Bitmap bitmap = BitmapUtil.decodeFile(localPath);
                        if(bitmap!=null){
                            imageView.setImageBitmap(bitmap);
                        }else {
                            jumpToMain();
                        }
                    }
                } else {
                    LogUtils.logWarning(TAG, "url为空 或者 key 不匹配 跳首页");
                    toMainOrModifySexActivity(0);
                    finish();
                }
            } else {
                imageView.setBackgroundResource(mImages[position]);
            }
            container.addView(convertView, 0);
            return convertView;
        }

        private void jumpToMain() {
            LogUtils.logWarning(TAG, "bitmap加载失败 跳首页");
            toMainOrModifySexActivity(0);
            finish();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Returning null means the pager keeps no adapter state across recreation.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        /**
         * Stops the countdown so it cannot fire onJumpEvent after the tap. An empty jump URL goes
         * to main or sex selection, and any other URL is routed through Controller with push_noti
         * 2. The click is then tracked and the activity finishes.
         */
        @Override
        public void onClick(View v) {
            mTvSkip.stop();
            Integer tag = (Integer) v.getTag();
            String link = fullList.get(tag).getJump_url();
            if (TextUtils.isEmpty(link)) {
                toMainOrModifySexActivity(0);
            } else {
                Intent intent = Controller.createIntent(link);
                intent.putExtra("push_noti", 2);
                Controller.startActivity(intent);
            }
            ZhugeManager.trackEventWithJson(fullList.get(tag).getZg_event(),fullList.get(tag).getZg_json());
            StatistFacade.logTimedEvent("click_ad_inscreen", fullList.get(tag).getId(), fullList.get(tag).getServer_jsonstr());
            finish();
            PreferenceUtils.saveBoolean("show_prefs", false);
        }
    }

    @Override
    public void onClick(View v) {
        // The circular skip button logs its click and stops its countdown, then deliberately falls
        // through to share onJumpEvent with the text skip button.
        switch (v.getId()) {
            case R.id.ad_skip_btn:// 画圆的跳过按钮
                StatistFacade.logEventWithLabel("click_ad_inscreen_pass", "");
                mTvSkip.stop();
           case R.id.tet_jump_main:// 右下角的跳过按钮
                onJumpEvent();
                break;
           case R.id.guide_jump:// 新手引导进去的按钮
                // The guide's enter button goes on directly only when the notification app-op is
                // allowed, otherwise to the notification screen. Finishing is delayed one second
                // and skipped if already finishing.
                if (DeviceInfo.getInstance().isAppOpAllowedApi19()) {
                    toMainOrModifySexActivity(0);
                } else {
                    OpenNotificationActivity.startOpenNotificationAct(this);
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(!isFinishing()){
                            finish();
                        }
                    }
                }, 1000);
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Watches all touches before the children see them, keeping the DOWN point to measure each
        // MOVE against.
        int y = (int) event.getY();
        int x = (int) event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = y;
                mLastX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                int dy = y - mLastY;
                int dx = x - mLastX;
                // A left swipe counts when the finger moved more than 10 px left and more
                // horizontally than vertically, e.g. dx -30 and dy 5. started keeps later MOVE
                // events from launching the next screen again, but finish is called each time.
                if (isLastImg && dx < -10 && Math.abs(dx) > Math.abs(dy)) {//左滑
                    if (!started) {
                        UmengAnalytics.getInstance().trackEventId(mContext, "WelGuide_Last_Swipe");
                        started = true;
                        if (DeviceInfo.getInstance().isAppOpAllowedApi19()) {
                            toMainOrModifySexActivity(0);
                        } else {
                            OpenNotificationActivity.startOpenNotificationAct(this);
                        }
                        StatistFacade.logEventWithLabel("click_ad_slidingin", "");
                    }
                    finish();
                }
                break;
            case MotionEvent.ACTION_UP:
                break;

        }

        // The event is always passed on, so paging and clicks still work after this check.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the user is still sent on to main or sex
        // selection.
        super.onBackPressed();
        UmengAnalytics.getInstance().trackEventId(mContext, "WelGuide_BackPressed");
        toMainOrModifySexActivity(0);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isOnResume = false;
        handleBannerStatue();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().trackPage(true, pagename, fullList != null ? fullList.get(pagenameIndex - 1).getId() : "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, pagename, fullList != null ? fullList.get(pagenameIndex - 1).getId() : "");
    }

    /**
     * Zero transition resources turn off the enter animation for the ad screen.
     */
    private void startFullAnimation() {
        overridePendingTransition(0, 0);
    }


    // 跳首页或者弹出选择性别页面
    private void toMainOrModifySexActivity(int type) {
        if (AccountUtil.isLogin() && UserPrefs.getInstance(this).getUserSex().equals("")) {//原来性别未设置过，则弹出设置性别
            ModifySexActivity.startModifySexAct(mContext);
        } else {
            MainPresenter.startMainActivityNoAnim(this, type == 2);
        }
    }

    // 跳过按钮的抽取
    private void onJumpEvent(){
        toMainOrModifySexActivity(2);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isFinishing())
                    finish();
            }
        }, 1000);
    }
}
