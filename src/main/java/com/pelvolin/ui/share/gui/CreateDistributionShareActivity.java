/*
 * Shows a share screen for one goods item, whose id comes from the "goods_id" intent extra.
 * onCreate wires the views and builds the presenter, which loads the data and calls showShareInfo
 * to fill the editable title and description, the price text, the button labels and the two share
 * target URLs. Clicks then do one of three things: copy text to the clipboard and open the first
 * target; render the share view to an image file and open the second target; or render it to a
 * bitmap that is saved as a poster or shown in a full-screen preview. The preview switches the
 * status bar style, and Back closes the preview before leaving the page. onDestroy disposes
 * subscriptions and clears the generated share images.
 */
package com.pelvolin.ui.share.gui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxLifecycleHelper.DisposableManager;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.FileDirManager;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.StatusBarUtil;
import com.base.http.utils.ToastUtil;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.CustomDialog;
import com.pelvolin.ui.R;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.ui.share.bean.CreateDistributionShareBean;
import com.pelvolin.ui.share.utils.PosterUtils;
import com.pelvolin.ui.share.view.CreateDistributionShareView;
import com.pelvolin.ui.share.view.SaveSharePosterView;

/**
 * 创建分销分享<br>
 * 分销主图分享
 */
public class CreateDistributionShareActivity extends RxActivity implements CreateDistributionShareContract.View {

    private ContentLayout mContentLayout;
    private RelativeLayout mRlrule;
    private TextView mTvaward;
    private EditText mEtGoodsTitle, mEtGoodsDescribe;
    private TextView mTvGoodsPrice;
    private CreateDistributionShareView mShareView;
    private Button mBtleft, mBtright;
    private JPBaseTitle mTitle;
    private TextView mTvrule;
    private RelativeLayout mRlsave;
    private TextView mTvcopy;
    private SaveSharePosterView mSaveView;

    /**
     * Shared with the presenter, which registers its render subscriptions here so onDestroy can
     * dispose them together.
     */
    private DisposableManager mRxManager;
    private CreateDistributionSharePresenter mPresenter;
    private String mGoods_id;
    /**
     * Page name reported to PageTrackManager when the page starts and ends.
     */
    private String page_name = "page_tao_goods_share";
    private String mGoodsTitle;
    private String mGoods_intro;
    /**
     * Text shown as the price line and appended last to the copied text. It is null until
     * showShareInfo runs, like the URL and rule fields below.
     */
    private String mShare_info;
    /**
     * Target opened by the left (copy and share) button. The field below is the target opened with
     * the rendered image path.
     */
    private String mShare_method1_url;
    private String mShare_method2_url;
    private String mCommsion_rule_text;

    /**
     * 设置当前页面状态
     */
    @Override
    public void setNowContentViewLayer(int nowLayer) {
        mContentLayout.setViewLayer(nowLayer);
    }

    /**
     * 返回当前Activity
     */
    @Override
    public RxActivity getDependType() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return mContentLayout;
    }

    public static void startInstance(Activity context) {
        Intent intent = new Intent(context, CreateDistributionShareActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createdistributionshare);

        mContentLayout = (ContentLayout) findViewById(R.id.content_layout);
        // Must run before initView, because initView ends in initData, which requests data with
        // mGoods_id.
        getIntentData();
        mTitle = (JPBaseTitle) findViewById(R.id.title);
        mTitle.showCenterText("创建分享");
        mTitle.hideMoreBtn();
        mRxManager = new DisposableManager();
        // The presenter must exist before initView, since initView starts the data request through
        // it.
        mPresenter = new CreateDistributionSharePresenter(CreateDistributionShareActivity.this, mRxManager);
        initView();
        initEvent();
    }


    private void getIntentData() {
        mGoods_id = getIntent().getStringExtra("goods_id");
    }


    private void initView() {
        mRlrule = (RelativeLayout) findViewById(R.id.createdistributionshare_rl_gz);
        mTvaward = (TextView) findViewById(R.id.createdistributionshare_estimate_award_tv);
        mEtGoodsTitle = (EditText) findViewById(R.id.createdistributionshare_tv_title);
        mEtGoodsDescribe = (EditText) findViewById(R.id.createdistributionshare_tv_describe);
        mTvGoodsPrice = (TextView) findViewById(R.id.createdistributionshare_tv_price);
        mShareView = (CreateDistributionShareView) findViewById(R.id.createdistributionshare_shareview);
        mBtleft = (Button) findViewById(R.id.createdistributionshare_bt_left);
        mBtright = (Button) findViewById(R.id.createdistributionshare_bt_right);
        mTvrule = (TextView) findViewById(R.id.createdistributionshare_rule_tv);
        mRlsave = (RelativeLayout) findViewById(R.id.createdistributionshare_saveposter_rl);
        mTvcopy = (TextView) findViewById(R.id.createdistributionshare_tv_copy);
        mSaveView = (SaveSharePosterView) findViewById(R.id.createdistributionshare_saveposter_view);
        initData();
    }

    private void initEvent() {
        // The activity itself is the click listener, and all of these views are dispatched in
        // onClick by view id.
        mBtleft.setOnClickListener(this);
        mBtright.setOnClickListener(this);
        mRlrule.setOnClickListener(this);
        mShareView.setOnClickListener(this);
        mRlsave.setOnClickListener(this);
        mTvcopy.setOnClickListener(this);
        mSaveView.setOnVisibleListener(new SaveSharePosterView.onVisibleListener() {
            @Override
            public void switchVisible(boolean isShow) {
                // Whenever the preview overlay hides, however it was closed, the default status
                // bar is restored.
                if (!isShow) {
                    showStatusBarWhite(true);
                }
            }
        });
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().trackPage(true, page_name, "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().trackPage(true, page_name, "");
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, page_name, "");
    }


    private void initData() {
        mPresenter.toGetData(mGoods_id);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.createdistributionshare_bt_left:
                toCopyAndShare(true);
                StatistFacade.logTimedEventWithTag("click_share_copy", "", "");
                break;
            case R.id.createdistributionshare_bt_right:
                toShareImage();
                StatistFacade.logTimedEventWithTag("click_share_picture", "", "");
                break;
            case R.id.createdistributionshare_rl_gz:
                showRule();
                break;
            case R.id.createdistributionshare_shareview:
                mPresenter.createBigShareBitmap(mShareView, false);
                break;
            case R.id.createdistributionshare_tv_copy:
                toCopyAndShare(false);
                break;
            case R.id.createdistributionshare_saveposter_rl:
                mPresenter.createBigShareBitmap(mShareView, true);
                break;
        }
    }

    /**
     * 展示大图,或仅保存海报
     */
    @Override
    public void toShowBigShareView(Bitmap bitmap, boolean isOnlyDownload) {
        // isOnlyDownload is carried through from createBigShareBitmap: true for the save row,
        // false for a tap on the share view.
        if (isOnlyDownload) {
            PosterUtils.savePoster(this, bitmap, mGoods_id);
        } else {
            mSaveView.setBitmap(bitmap, mGoods_id);
            mSaveView.setVisibility(View.VISIBLE);
            // The dark status bar and full-screen layout match the preview overlay, and they are
            // undone when the overlay hides.
            showStatusBarWhite(false);
        }
    }

    /**
     * 复制分享信息
     */
    private void toCopyAndShare(boolean isShare) {
        // Builds the trimmed title, a newline, the trimmed description, a newline and the share
        // info. For example, title "  Shoes " and description "Comfy" with share info "X" give
        // "Shoes\nComfy\nX". The text reflects any edits the user made in the two fields.
        StringBuilder copyText = new StringBuilder();
        copyText.append(mEtGoodsTitle.getText().toString().trim()).append("\n");
        copyText.append(mEtGoodsDescribe.getText().toString().trim()).append("\n");
        copyText.append(mShare_info);

        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("Label", copyText.toString());
        // The clipboard is set in both modes. Only the share mode also opens a target.
        cm.setPrimaryClip(mClipData);
        if (isShare) {
            Intent intent = Controller.createIntent(mShare_method1_url);
            // The copied text is also passed to the target under the "content" extra.
            intent.putExtra("content", copyText.toString());
            Controller.startActivity(intent);
            ToastUtil.showShortToast("复制淘口令成功");
        } else {
            ToastUtil.showShortToast("复制成功");
        }
    }


    /**
     * 分享图片
     */
    private void toShareImage() {
        mPresenter.createShareView(mShareView);
    }

    /**
     * 规则弹窗
     */
    private void showRule() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("佣金计算规则");
        builder.setMessage(mCommsion_rule_text);
        // The positive button has an empty listener and only labels the dialog. Touching outside
        // also closes it.
        builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        CustomDialog customDialog = builder.create();
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.show();
    }


    /**
     * 返回数据,填充数据
     */
    @Override
    public void showShareInfo(CreateDistributionShareBean entry) {
        mCommsion_rule_text = entry.getCommsion_rule_text();
        mShareView.setData(entry);
        // "1".equals also treats a null flag as not "1". In that case the rule row stays hidden,
        // so showRule cannot be reached.
        if ("1".equals(entry.getIs_vip())) {
            mRlrule.setVisibility(View.VISIBLE);
            mTvaward.setText(entry.getCommsion_text());
        } else {
            mRlrule.setVisibility(View.GONE);
        }
        // The title and description fill EditTexts, so the user can change them before copying.
        mGoodsTitle = entry.getTitle();
        mEtGoodsTitle.setText(mGoodsTitle);

        mGoods_intro = entry.getGoods_intro();
        mEtGoodsDescribe.setText(mGoods_intro);

        mShare_info = entry.getShare_info();
        mTvGoodsPrice.setText(mShare_info);

        mBtleft.setText(entry.getShare_method1());
        mBtright.setText(entry.getShare_method2());

        mShare_method1_url = entry.getShare_method1_url();
        mShare_method2_url = entry.getShare_method2_url();
    }

    @Override
    public void toShareImage(String imgPath) {
        // Called by the presenter with the absolute path of the image file it wrote. The path goes
        // to the second share target as "local_img_path".
        Intent intent = Controller.createIntent(mShare_method2_url);
        intent.putExtra("local_img_path", imgPath);
        Controller.startActivity(intent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRxManager != null) {
            mRxManager.disposeAll();
        }
        // Removes the image files written by createShareView. The deletion runs on a separate
        // thread.
        deleteShareImage();
    }

    /**
     * 删除分享过程中本地生成的图片
     */
    private void deleteShareImage() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                FileDirManager.clearShareImgDir();
            }
        }.start();
    }

    /**
     * 设置状态栏
     */
    private void showStatusBarWhite(boolean status) {
        // true restores the base activity's status bar. false sets the dark colour and full-screen
        // layout used by the preview: black on API 23 and above, otherwise the common_grey_33
        // resource.
        if (status) {
            setStatusBar();
        } else {
            int color = Build.VERSION.SDK_INT >= 23 ? Color.BLACK : getResources().getColor(R.color.common_grey_33);
            StatusBarUtil.setStatusBarColor2(this, color, 0);//设置状态栏
            StatusBarUtil.setFullScreenLayout(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the preview is visible, Back only hides it and is consumed. Otherwise the default
        // back handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && mSaveView.getVisibility() == View.VISIBLE) {
            mSaveView.setVisibility(View.GONE);
            showStatusBarWhite(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
