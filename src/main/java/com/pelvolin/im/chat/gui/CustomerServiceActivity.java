/*
 * Shows a profile page for the service user given by kfUid. onCreate reads kfUid and uid from the
 * launching Intent, builds the views and calls loadService. Its callback fills in the avatar, a
 * blurred copy of the avatar as background, the name, three big-number statistics, the tag grid
 * and the evaluation list. The tagList field backs the tag grid and is shared: loadService and
 * loadTags replace it, and the item click listener edits it. Each of the four network tasks starts
 * only when its previous run has finished, so a request made while one is pending is dropped.
 * Tapping the change-tag row spins an icon until the loadTags response arrives.
 */
package com.pelvolin.im.chat.gui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.base.ib.callback.BaseCallback;
import com.base.ib.callback.LayoutCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPGridView;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.im.R;
import com.pelvolin.im.chat.bean.ImConfigBean;
import com.pelvolin.im.chat.bean.ServiceBean;
import com.pelvolin.im.chat.gui.adapter.CustomerServiceTagAdapter;
import com.pelvolin.im.chat.manager.ChatDataLoader;
import com.pelvolin.im.chat.manager.ChatSocketManager;
import com.pelvolin.im.chat.manager.FastBlur;
import com.pelvolin.im.chat.view.SelectableRoundedImageView;
import com.pelvolin.view.JPBaseTitle;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 客服主页
 *
 */
public class CustomerServiceActivity extends SwipeBackActivity implements View.OnClickListener {
    public static final String CLASS_TAG = CustomerServiceActivity.class.getSimpleName();

    /**
     * 客服用户ID
     */
    private String kfUid;
    /**
     * 客户用户ID
     */
    private String uid;


    private Context context;
    private JPBaseTitle titleBar;
    private ContentLayout contentLayout;
    private ImageView avatarBgView;
    private ImageView maskView;
    private ImageView rotateView;
    private TextView servicerNameView;
    private TextView satisfactionView;
    private TextView serviceTimeView;
    private TextView servicePeopleView;
    private TextView serviceCountView;
    private SelectableRoundedImageView avatarView;
    private LinearLayout evaluateContainer;
    private LinearLayout changeTagLayout;
    private JPGridView tagGrid;
    private CustomerServiceTagAdapter tagAdapter;

    /**
     * IM配置参数
     */
    private ImConfigBean imConfig;
    private ServiceBean serviceBean;
    private List<ServiceBean.ServiceTag> tagList;
    private BaseCallback selectCallback;
    private BaseCallback deselectCallback;
    private LayoutCallback serviceCallback;
    private BaseCallback tagsCallback;
    private MyAsyncTask<Void, Void, MapBean> serviceTask;
    private MyAsyncTask<Void, Void, MapBean> tagsTask;
    private MyAsyncTask<Void, Void, MapBean> selectTask;
    private MyAsyncTask<Void, Void, MapBean> deselectTask;
    /**
     * 刷新标签动画
     */
    private ObjectAnimator rotateAnimator;



    /**
     * Stores the ids under the keys "kf_uid" and "uid", which initViews reads back with the same
     * strings.
     */
    public static void start(Context context, String kfUid, String uid) {
        Intent intent = new Intent(context, CustomerServiceActivity.class);
        intent.putExtra("kf_uid", kfUid);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);
        context = CustomerServiceActivity.this;

        imConfig = ChatSocketManager.getInstance().getConfigBean();
        // initViews must run before loadService, because it sets kfUid, which the request sends,
        // and creates contentLayout and the views the response callback writes to.
        initViews();
        loadService();
    }

    private void initViews() {
        Intent intent = getIntent();
        kfUid = intent.getStringExtra("kf_uid");
        uid = intent.getStringExtra("uid");

        int shortSideWidth = MiscUtils.getScreenShortSide();

        titleBar = (JPBaseTitle) findViewById(R.id.base_title);
        titleBar.showCenterText("客服主页");

        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        avatarView = (SelectableRoundedImageView) findViewById(R.id.sriv_avatar);
        avatarBgView = (ImageView) findViewById(R.id.iv_avatar_bg);
        maskView = (ImageView) findViewById(R.id.iv_mask);
        rotateView = (ImageView) findViewById(R.id.iv_rotate);
        servicerNameView = (TextView) findViewById(R.id.tv_servicer_name);
        satisfactionView = (TextView) findViewById(R.id.tv_satisify);
        serviceTimeView = (TextView) findViewById(R.id.tv_service_time);
        servicePeopleView = (TextView) findViewById(R.id.tv_service_people);
        serviceCountView = (TextView) findViewById(R.id.tv_service_count);
        changeTagLayout = (LinearLayout) findViewById(R.id.ll_change_tag);
        tagGrid = (JPGridView) findViewById(R.id.gv_tag);
        // Uses the short screen side, so the column count is the same in either orientation; see
        // calcColumns for the arithmetic.
        tagGrid.setNumColumns(calcColumns(shortSideWidth));
        tagAdapter = new CustomerServiceTagAdapter(context);
        tagGrid.setAdapter(tagAdapter);
        tagGrid.setOnItemClickListener(tagItemClickListener);
        evaluateContainer = (LinearLayout) findViewById(R.id.ll_evaluate_details);

        changeTagLayout.setOnClickListener(this);
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                loadService();
            }
        });
        // One turn goes from 0 to -359 degrees (counter-clockwise) in 500 ms at constant speed and
        // restarts from 0 on each repeat. The repeat count is not fixed here: onClick and the
        // loadTags callback set it each time.
        rotateAnimator = ObjectAnimator.ofFloat(rotateView, "rotation", 0f, -359f);
        rotateAnimator.setDuration(500);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.ll_change_tag) {
            // INFINITE keeps the icon spinning until the loadTags callback sets the repeat count
            // to 0, which lets the current turn finish and then stops it.
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotateAnimator.start();
            loadTags();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancel the animator before nulling it. The loadTags callback checks rotateAnimator for
        // null to skip a response that arrives after the page is destroyed.
        rotateAnimator.cancel();
        rotateAnimator = null;
    }

    /**
     * position indexes tagList directly, so the adapter must show tags in tagList order. The
     * branch depends on getSelectState() == 1. For example, a selected tag with count 7 shows 6,
     * is marked 0 and sends a deselect; an unselected tag with count 7 shows 8, is marked 1 and
     * sends a select. The clicked view is updated at once, then the tag is stored back and setTags
     * redraws the grid.
     */
    AdapterView.OnItemClickListener tagItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!MiscUtils.isEmpty(tagList)) {
                ServiceBean.ServiceTag tag = tagList.get(position);
                TextView countView = (TextView) view.findViewById(R.id.tag_num);
                if (tag.getSelectState() == 1) {
                    countView
                            .setText(String.valueOf(tag.getCount() - 1));
                    view.setSelected(false);
                    tag.setCount(tag.getCount() - 1);
                    tag.setSelected(0);
                    deselectTag(kfUid, tag.getTagId());
                } else {
                    countView
                            .setText(String.valueOf(tag.getCount() + 1));
                    view.setSelected(true);
                    tag.setCount(tag.getCount() + 1);
                    tag.setSelected(1);
                    selectTag(kfUid, tag.getTagId());
                }
                tagList.set(position, tag);
                tagAdapter.setTags(tagList);
            }
        }
    };

    /**
     * 标记标签
     *
     * @param kfUid 客服用户ID
     */
    private void selectTag(String kfUid, String iconId) {
        // If an earlier select request is still running, no new one is sent, but the click
        // listener has already changed the local count. The callback ignores the response.
        if (MyAsyncTask.isFinish(selectTask)) {
            selectCallback = new BaseCallback() {
                @Override
                public void handleResponse(String code, MapBean mapBean) {
                }
            };
            String tagId = iconId;
            selectTask = ChatDataLoader.getInstance().fetchPairByKey(kfUid, tagId,
                    selectCallback);
        }
    }

    /**
     * 取消标记标签
     *
     * @param kfUid 客服用户ID
     */
    private void deselectTag(String kfUid, String iconId) {
        // Same rule as selectTag: a pending deselect blocks a new one, and the response is
        // ignored.
        if (MyAsyncTask.isFinish(deselectTask)) {
            deselectCallback = new BaseCallback() {
                @Override
                public void handleResponse(String code, MapBean mapBean) {
                }
            };
            String tagId = iconId;
            deselectTask = ChatDataLoader.getInstance().fetchPairByCode(kfUid, tagId,
                    deselectCallback);
        }
    }

    /**
     * 获取客服个人信息、常用标签等
     */
    private void loadService() {
        if (MyAsyncTask.isFinish(serviceTask)) {
            // Layer 0 is set before the request and layer 1 as soon as any response comes back.
            // After that, LayoutCallback.handle() can end processing early.
            contentLayout.setViewLayer(0);

            serviceCallback = new LayoutCallback(contentLayout) {
                @Override
                public void handleResponse(String code, final MapBean mapBean) {
                    contentLayout.setViewLayer(1);
                    if (handle()) {
                        return;
                    }
                    // Only code "1000" fills the page. Any other code calls showMsg and leaves the
                    // views as they were.
                    if ("1000".equals(code)) {
                        serviceBean = (ServiceBean) mapBean.get("serviceBean");
                        if (serviceBean != null) {
                            // tagList comes from the same bean as the grid's tags, so click
                            // positions line up with what the grid shows.
                            tagList = serviceBean.getTags();
                            // The avatar URL is downloaded twice: here for the rounded avatar, and
                            // in loadBackground for the blurred background.
                            GlideImageManager.getInstance().loadBitmap(context, serviceBean.getAvatarUrl(),
                                    new SimpleTarget() {
                                        @Override
                                        public void onResourceReady(Object o, GlideAnimation c) {
                                            onBitmapLoaded((Bitmap) o, c);
                                        }

                                        public void onBitmapLoaded(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            avatarView.setImageBitmap(resource);
                                        }
                                    });

                            // A reload through onReload runs this whole block again, and
                            // showEvaluatePages clears its container first, so evaluations are not
                            // duplicated.
                            loadBackground(serviceBean.getAvatarUrl());
                            servicerNameView.setText(serviceBean.getServicerName());
                            satisfactionView.setText(serviceBean.getSatisfaction() + "满意度");
                            serviceTimeView.setText(buildBigNumberText(serviceBean.getServiceTime(), serviceBean.getTimeUnit()));
                            servicePeopleView.setText(buildBigNumberText(serviceBean.getServicePeople(), "人"));
                            serviceCountView.setText(buildBigNumberText(serviceBean.getServiceCount(), "次"));
                            tagAdapter.setTags(serviceBean.getTags());

                            showEvaluatePages(serviceBean.getEvaluates());
                        }
                    } else {
                        showMsg();
                    }
                }
            };

            serviceTask = ChatDataLoader.getInstance().fetchById(kfUid,
                    serviceCallback);
        }
    }

    /**
     * 构建大字号的数字和说明文字
     *
     * @param strNum  待处理的数字串
     * @param strUnit 数量说明文字
     * @return 大字号的数字加说明文字
     */
    private SpannableString buildBigNumberText(String strNum, String strUnit) {
        // Example: strNum "12" and strUnit "人" give "12人". The span covers indices 0 to 2, so "12"
        // is drawn at 1.5 times the text size and "人" at normal size. A null strNum makes length()
        // throw.
        SpannableString ss = new SpannableString(strNum + strUnit);
        RelativeSizeSpan rSpan = new RelativeSizeSpan(1.5f);
        ss.setSpan(rSpan, 0, strNum.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    private void loadTags() {
        if (MyAsyncTask.isFinish(tagsTask)) {
            tagsCallback = new BaseCallback() {
                @Override
                public void handleResponse(String code, MapBean mapBean) {
                    // rotateAnimator is null only after onDestroy, so a late response is dropped
                    // here.
                    if (rotateAnimator == null) {
                        return;
                    }
                    // Setting the repeat count to 0 stops the spin after its current turn, whether
                    // the request succeeded or not.
                    rotateAnimator.setRepeatCount(0);
                    if (handle()) {
                        showMsg();
                    }
                    if ("1000".equals(code)) {
                        // The "tags" entry replaces tagList entirely, so the grid shows the new
                        // set and drops local selection changes made on the old list.
                        List<ServiceBean.ServiceTag> tags = (List<ServiceBean.ServiceTag>) mapBean.get("tags");
                        tagList = tags;
                        tagAdapter.setTags(tagList);
                    } else {
                        showMsg();
                    }
                }
            };

            tagsTask = ChatDataLoader.getInstance().fetchByKey(kfUid, tagsCallback);
        }
    }

    /**
     * 显示服务评价列表
     *
     * @param pages 评价数据
     */
    private void showEvaluatePages(List<ServiceBean.ServiceEvaluate> pages) {
        // Clearing first makes each call rebuild the list rather than append to it. A null pages
        // list would throw in the loop below.
        evaluateContainer.removeAllViews();

        for (ServiceBean.ServiceEvaluate page : pages) {
            View evaluatePage = LayoutInflater.from(context).inflate(R.layout.service_evaluate_page_item, null);
            TextView time = (TextView) evaluatePage.findViewById(R.id.tv_service_time);
            TextView result = (TextView) evaluatePage.findViewById(R.id.tv_service_result);
            time.setText(page.getTime());
            result.setText(page.getResult());
            evaluateContainer.addView(evaluatePage);
        }
    }

    /**
     * 计算常用标签展示的页面列数
     *
     * @param screenWidth 当前屏幕宽度
     * @return 按照标签宽度计算得出的列数
     */
    private int calcColumns(int screenWidth) {
        // Integer division rounds down. If dpToPx converts at density 3, tagWidth is 252 and the
        // usable width on a 1080 px side is 1080 - 72 = 1008, which gives 4 columns. A width under
        // 108 dp of tags plus margin gives 0.
        int tagWidth = MiscUtils.dpToPx(84.0F);
        int tagMarginWidth = screenWidth - MiscUtils.dpToPx(24.0F);
        return tagMarginWidth / tagWidth;
    }

    /**
     * 加载背景图片
     *
     * @param pictureUrl 加载的背景图片Url地址
     */
    private void loadBackground(String pictureUrl) {
        // The mask image is set before the download, so it shows even if loading or blurring
        // fails.
        maskView.setImageResource(R.drawable.mask_img);
        GlideImageManager.getInstance().loadBitmap(context, pictureUrl, new SimpleTarget() {
            @Override
            public void onResourceReady(Object o, GlideAnimation transition) {
                onBitmapLoaded((Bitmap) o, transition);
            }

            public void onBitmapLoaded(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // The callback is kept in the blurCallback field. A null result from BlurTask
                // leaves the background as it was.
                blurCallback = new ResultCallback2<Bitmap>() {
                    @Override
                    public void call(Bitmap result) {
                        onBlurred(result);
                    }

                    public void onBlurred(Bitmap bitmap) {
                        if (bitmap != null) {
                            avatarBgView.setImageBitmap(bitmap);
                        }
                    }
                };
                // Blurring runs in BlurTask, off the main thread, and uses the bitmap Glide
                // delivered as its source.
                new BlurTask(resource, blurCallback).execute();
            }
        });
    }

    /**
     * 模糊效果的异步任务
     */
    class BlurTask extends MyAsyncTask<Void, Void, Bitmap> {
        Bitmap result = null;
        Bitmap source = null;

        public BlurTask(Bitmap o, ResultCallback2<Bitmap> callback) {
            super(callback);
            source = o;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                Bitmap original = copyBitmap(source);
                if (original != null) {
                    result = FastBlur.fastBlur(original, 5, false);
                }
            } catch (Exception ex) {
                return result;
            }
            return result;
        }
    }

    private ResultCallback2<Bitmap> blurCallback;

    /**
     * 对原Bitmap进行复制处理
     *
     * @param source 原Bitmap
     * @return 复制后的Bitmap
     */
    private Bitmap copyBitmap(Bitmap source) {
        // Makes a new bitmap by encoding to PNG and decoding again, so the blur never works on
        // Glide's bitmap. PNG is lossless, so the quality value 50 has no effect. decodeStream can
        // return null, which doInBackground checks for.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.PNG, 50, baos);
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        // Logs "page_customer_service" with state true when the page starts.
        PageTrackManager.getInstance().logPageState(true, "page_customer_service", "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        // Logs the page with state true, sends StatistFacade.logEvent with starttime and endtime
        // (fields not declared in this class), then logs the page with state false.
        PageTrackManager.getInstance().logPageState(true, "page_customer_service", "");
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().logPageState(false, "page_customer_service", "");
    }
}
