/*
 * Shows a share panel built from intent extras, or shares straight away when exactly one platform
 * is configured. handleIntent reads the extras into fields and builds the ShareBean.
 * initSharePlatform turns platform codes into grid rows, and initView wires up the grid, the
 * optional layer and the open and close animations. A grid tap or the single-platform path reaches
 * clickToShare, which hands the bean to JPShareController and decides when the activity finishes.
 * QQ and QQ Zone results arrive through onActivityResult at the shared IUiListener, and onResume
 * also closes the activity after control comes back from QQ.
 */
package com.pelvolin.ui.share.gui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.base.http.AppEngine;
import com.base.http.Controller;
import com.base.ib.config.AppConfig;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.network.NetEngine;
import com.base.ib.statist.StatistFacade;
import com.base.ib.statist.analytics.UmengAnalytics;
import com.base.http.utils.AppPrefs;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.UserPrefs;
import com.base.ib.utils.click.SingleClickListener;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.pintuan.timer.QrCodeUtils;
import com.pelvolin.ui.pintuan.view.QRCodeDialogHelper;
import com.pelvolin.ui.share.bean.JPShareViewBean;
import com.pelvolin.ui.share.bean.ShareBean;
import com.pelvolin.ui.share.manager.JPShareController;
import com.pelvolin.ui.share.manager.JPShareManager;
import com.pelvolin.ui.share.manager.WXShareManager;
import com.pelvolin.ui.webview.manager.ShareManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class JPShareActivity extends FragmentActivity {


    private String url;
    private JPShareController jpShareController;
    private Handler mHandler;
    private String title;
    private String content;

    private String imgurl;
    private String wxImgUrl;

    private String shareAction;

    /**
     * Starts at 3. handleIntent replaces it with the parsed "shareType" extra, falls back to 3,
     * and sets 8 when "pure_text" is 1.
     */
    private int shareType = 3;
    private ShareBean bean;
    private Bitmap mLocalBitmap;
    private Bitmap qrCodeBitmap;

    private String layer_img_url;
    private String layer_title;
    private String layer_des;
    /**
     * Width of the layer image as a fraction of the screen's short side. Both parsing paths
     * default it to 0.27.
     */
    private float layer_whr;

    private String zg_json;
    private String tao_url;

    private View titleGroupView;
    private LinearLayout shareContent;
    private View bgView;
    private LinearLayout layerContent;
    private String share_is_layer;
    private String share_share_type;
    private String share_identify_code;
    private String bi_params;

    private String shareIntentions;

    private String xcx_status;
    private JPShareViewBean.XcxShare xcx_share;

    private String share_description;
    /**
     * Platform codes from the "sharePlatforms" JSON array extra or from saved prefs. It stays null
     * when neither is present or the array fails to parse. With exactly one entry, onCreate skips
     * the panel and shares directly.
     */
    private int[] sharePlatforms;
    /**
     * False until the first onResume has run, so the resume that follows launch never triggers the
     * QQ finish.
     */
    private boolean mCanSwitchQQshareStatus;

    /**
     * One map per grid cell. SimpleAdapter binds ItemImage and ItemText, and the click handler
     * reads ItemPlatform at the tapped position.
     */
    private List<Map<String, Object>> sharaDataList = new ArrayList<>();
    private Context mContext;
    private Animation closeAnim;

    /**
     * Keyed by platform code 1–7, 9 and 10. setShareViewList drops any code missing from this map
     * or from mShareIcons.
     */
    private Map<Integer, String> mShareNames = new HashMap<Integer, String>() {{
        put(1, "微信好友");
        put(2, "朋友圈");
        put(3, "QQ好友");
        put(4, "新浪微博");
        put(5, "QQ空间");
        put(6, "复制链接");
        put(7, "面对面扫码");
        put(9, "复制淘口令");
        put(10, "商品二维码");
    }};

    private Map<Integer, Integer> mShareIcons = new HashMap<Integer, Integer>() {{
        put(1, R.drawable.icon_weixin_selector);
        put(2, R.drawable.icon_friends_selector);
        put(3, R.drawable.icon_qq_selector);
        put(4, R.drawable.icon_sina_selector);
        put(5, R.drawable.icon_qqzone_selector);
        put(6, R.drawable.icon_link_selector);
        put(7, R.drawable.icon_scan_selector);
        put(9, R.drawable.icon_tao_normal);
        put(10, R.drawable.icon_scan_selector);
    }};
    /**
     * Set once a QQ or QQ Zone share has been launched, and read in onResume.
     */
    private boolean mIsQQshare = false;
    /**
     * Created lazily by initQQshareCallback on the first click of code 3 or 5. Later clicks reuse
     * it with the platform captured at creation.
     */
    private IUiListener mQQShareListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        // Must run first, because it fills sharePlatforms and bean for the check below.
        handleIntent();

        jpShareController = new JPShareController();
        mHandler = new Handler();

        // On the direct path setContentView is never called, so the views stay null.
        // hiddenShareContent guards against that, and clickToShare's own finish rules close the
        // activity.
        if (sharePlatforms != null && sharePlatforms.length == 1) {
            clickToShare(sharePlatforms[0], bean);
        } else {
            startAnim();
            setContentView(R.layout.jp_share_popup);
            initSharePlatform();
            initView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Example: with a direct QQ share, clickToShare sets mIsQQshare in onCreate, and the first
        // onResume only sets the flag below. When the user returns from QQ, the second onResume
        // finishes after 500 ms unless the listener already did.
        if (mIsQQshare && mCanSwitchQQshareStatus) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500);
        }

        mCanSwitchQQshareStatus = true;
    }

    private void handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            // Resolved once here and then used by the bean, the click_share event and copy-link.
            url = NetEngine.resolveUrl(url);
            title = intent.getStringExtra("title");
            content = intent.getStringExtra("content");
            imgurl = intent.getStringExtra("img");
            wxImgUrl = intent.getStringExtra("wxImgUrl");

            shareAction = intent.getStringExtra("shareAction");


            String shareTypeStr = intent.getStringExtra("shareType");
            // A missing or unparseable value maps to -1 through the fallback argument, and the
            // next line turns it into 3.
            shareType = MiscUtils.toInt(shareTypeStr, -1);
            shareType = shareType == -1 ? 3 : shareType;

            shareIntentions = intent.getStringExtra("shareIntentions");

            share_description = intent.getStringExtra("shareDesc");

            share_is_layer = intent.getStringExtra("share_is_layer");
            share_share_type = intent.getStringExtra("share_share_type");
            share_identify_code = intent.getStringExtra("share_identify_code");
            byte[] byteArrayExtra = intent.getByteArrayExtra("local_img");
            String stringExtra = intent.getStringExtra("local_img_path");

            // Stores the layer settings in JPShareManager's static state so code outside this
            // activity can read them.
            JPShareManager.setShare_is_layer(share_is_layer);
            JPShareManager.setShare_share_type(share_share_type);
            JPShareManager.setShare_identify_code(share_identify_code);
            String share_layer_info = intent.getStringExtra("share_layer_info");

            // A JSON "share_layer_info" takes precedence over the separate layer_* extras. A
            // missing "whr" falls back to 0.27 in both paths. On a parse error the layer fields
            // stay null and 0.
            if (!TextUtils.isEmpty(share_layer_info)) {
                JSONObject obj = null;
                try {
                    obj = new JSONObject(share_layer_info);
                    if (obj != null) {
                        layer_img_url = obj.optString("img_url");
                        layer_title = obj.optString("title");
                        layer_des = obj.optString("desc");
                        layer_whr = (float) obj.optDouble("whr", 0.27f);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                layer_img_url = intent.getStringExtra("layer_img_url");
                layer_title = intent.getStringExtra("layer_title");
                layer_des = intent.getStringExtra("layer_desc");
                layer_whr = intent.getFloatExtra("layer_whr", 0.27f);
            }

            zg_json = intent.getStringExtra("zg_json");
            tao_url = intent.getStringExtra("tao_url");

            xcx_status = intent.getStringExtra("xcxStatus");

            xcx_share = (JPShareViewBean.XcxShare) intent.getSerializableExtra("xcxShare");

            // When xcxStatus is "1" but no serialized XcxShare was passed, one is assembled from
            // four separate extras.
            if ("1".equals(xcx_status) && xcx_share == null) {
                xcx_share = new JPShareViewBean.XcxShare(null);
                xcx_share.setXcxWebPageUrl(intent.getStringExtra("xcxWebPageUrl"));
                xcx_share.setXcxUserName(intent.getStringExtra("xcxUserName"));
                xcx_share.setXcxPath(intent.getStringExtra("xcxPath"));
                xcx_share.setXcxType(intent.getStringExtra("xcxType"));
            }

            bi_params = intent.getStringExtra("bi_params");

            String pure_text = intent.getStringExtra("pure_text");
            // A pure_text value of 1 overrides whatever shareType the extra gave.
            if (MiscUtils.toInt(pure_text, -1) == 1) {
                shareType = 8;
            }

            String stringExtra2 = intent.getStringExtra("sharePlatforms");

            if (TextUtils.isEmpty(stringExtra2)) {
                // Falls back to the platform list saved in AppPrefs.
                stringExtra2 = AppPrefs.getInstance(mContext).getSharePlatforms();
            }

            if (!TextUtils.isEmpty(stringExtra2)) {
                // A malformed array throws in the constructor and leaves sharePlatforms null. A
                // non-numeric entry becomes 0 through optInt, has no name or icon, and so gets no
                // cell.
                try {
                    JSONArray sharePlatformsArr = new JSONArray(stringExtra2);
                    sharePlatforms = new int[sharePlatformsArr.length()];
                    for (int i = 0; i < sharePlatformsArr.length(); i++) {
                        sharePlatforms[i] = sharePlatformsArr.optInt(i);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (byteArrayExtra != null) {
                mLocalBitmap = BitmapFactory.decodeByteArray(byteArrayExtra, 0, byteArrayExtra.length);
            }
            // When both a byte array and a file path are given, the file's bitmap replaces the
            // decoded bytes, even if decodeStream yields null.
            if (!TextUtils.isEmpty(stringExtra)) {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(stringExtra);
                    mLocalBitmap = BitmapFactory.decodeStream(fis);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Built only when an intent exists. Otherwise bean stays null and clickToShare returns
            // at once.
            bean = new ShareBean(mContext, title, content, imgurl, url, mLocalBitmap, shareType);
            bean.setShare_action(shareAction);
            bean.setXcxStatus(xcx_status);
            bean.setXcxShare(xcx_share);
        }

        // Logs the share click with the resolved URL, or a fixed fallback URL when it is empty.
        if (!TextUtils.isEmpty(url)) {
            StatistFacade.onEvent("click_share", url);
        } else {
            StatistFacade.onEvent("click_share", "https://m.shop.example/apps");
        }

    }

    private void initSharePlatform() {
        // A missing or empty list shows codes 1–7.
        if (sharePlatforms == null || sharePlatforms.length <= 0) {
            sharePlatforms = new int[]{1, 2, 3, 4, 5, 6, 7};
        }
        // Cleared so that a repeated call does not duplicate cells.
        sharaDataList.clear();
        for (int sharePlatform : sharePlatforms) {
            setShareViewList(sharePlatform);
        }
    }


    private void setShareViewList(int sharePlatform) {
        if (!mShareNames.containsKey(sharePlatform) || !mShareIcons.containsKey(sharePlatform)) {
            return;
        }
        Map<String, Object> itemView = new HashMap<String, Object>();
        itemView.put("ItemImage", mShareIcons.get(sharePlatform));
        itemView.put("ItemText", mShareNames.get(sharePlatform));
        itemView.put("ItemPlatform", sharePlatform);

        // The QQ cell moves to the front only for that exact device id with
        // AppConfig.qqShareEnabled set. Every other cell keeps the order of the list.
        if ("101218".equals(MiscUtils.getDeviceId()) && AppConfig.qqShareEnabled && sharePlatform == 3) {
            sharaDataList.add(0, itemView);
        } else {
            sharaDataList.add(itemView);
        }

    }

    private void initView() {

        //初始化分享内容弹层
        layerContent = (LinearLayout) findViewById(R.id.jp_share_layerLy);
        // The layer shows for "1", or for "2" when a user is logged in. Any other value hides it.
        if ("1".equals(share_is_layer) || ("2".equals(share_is_layer) && UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn())) {

            layerContent.setVisibility(View.VISIBLE);
            ImageView stariv = (ImageView) findViewById(R.id.jp_share_layer_img);
            TextView startt = (TextView) findViewById(R.id.jp_share_layer_title);
            TextView startd = (TextView) findViewById(R.id.jp_share_layer_des);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) stariv.getLayoutParams();
            // Example: a short side of 1080 px times 0.27 gives a width of 291 px.
            layoutParams.width = (int) (MiscUtils.getScreenShortSide() * layer_whr);
            stariv.setLayoutParams(layoutParams);
            GlideImageManager.getInstance().loadImageSized(this, layer_img_url, R.drawable.share_layer_icon, R.drawable.share_layer_icon, stariv);
            startt.setText(Html.fromHtml(layer_title));
            startd.setText(Html.fromHtml(layer_des));
        } else {
            layerContent.setVisibility(View.GONE);
        }

        //初始化分享内容
        shareContent = (LinearLayout) findViewById(R.id.jp_share_content);
        bgView = findViewById(R.id.jp_share_bg);
        titleGroupView = findViewById(R.id.jp_share_title_group);

        // Both calls need the views found above. initAnim also starts the opening animation on
        // shareContent and shows bgView.
        updateTitleVisible();
        initAnim();

        // Tapping the dim background plays closeAnim, whose end listener finishes the activity.
        bgView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                layerContent.setVisibility(View.GONE);

                shareContent.clearAnimation();
                shareContent.startAnimation(closeAnim);
            }

        });

        TextView cancel = (TextView) findViewById(R.id.jp_share_cancel);

        cancel.setOnClickListener(new SingleClickListener() {
            @Override
            public void singleClick(View v) {
                layerContent.setVisibility(View.GONE);
                shareContent.clearAnimation();
                shareContent.startAnimation(closeAnim);
                UmengAnalytics.getInstance().trackEventId(mContext, "Share_Cancel_Touch");
            }
        });

        GridView mGvMenu = (GridView) findViewById(R.id.jp_share_gird);
        SimpleAdapter adapter = new SimpleAdapter(mContext,
                sharaDataList, R.layout.jp_share_item, new String[]{"ItemImage", "ItemText"}, new int[]{R.id.jp_share_item_img, R.id.jp_share_item_text});
        mGvMenu.setAdapter(adapter);
        mGvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Recreated because onDestroy nulls the controller.
                if (jpShareController == null) {
                    jpShareController = new JPShareController();
                }

                // The adapter and this lookup share sharaDataList, so the position indexes the
                // same map that was displayed.
                int platform = (int) sharaDataList.get(position).get("ItemPlatform");
                ShareManager.getInstance().post(Integer.valueOf(platform), "shareItemClick");
                clickToShare(platform, bean);
            }
        });

    }

    /**
     * 初始化QQ,QQ空间的分享回调
     */
    private void initQQshareCallback(final int platform) {
        // Only QQ codes need the listener. It is built once and reports each outcome with
        // sharePost before finishing.
        if (mQQShareListener == null && (platform == 3 || platform == 5)) {
            mQQShareListener = new IUiListener() {
                @Override
                public void onCancel() {
                    ToastUtil.showShortToast("取消分享");
                    // Outcome codes sent to sharePost: -1 cancel, 1 success, 0 error.
                    JPShareController.sharePost(platform, bean.getShare_action(), -1);
                    finish();
                }

                @Override
                public void onComplete(Object response) {
                    ToastUtil.showShortToast("分享成功");
                    JPShareController.sharePost(platform, bean.getShare_action(), 1);
                    finish();
                }

                @Override
                public void onError(UiError uiError) {
                    ToastUtil.showShortToast("分享失败");
                    JPShareController.sharePost(platform, bean.getShare_action(), 0);
                    finish();
                }
            };
        }
    }

    /**
     * 执行头部分享动作
     */
    private void clickToShare(int flag, ShareBean bean) {

        // Null when the activity started without an intent.
        if (bean == null) {
            return;
        }

        // Has to precede the switch so that codes 3 and 5 pass a non-null listener.
        initQQshareCallback(flag);

        //埋点
        JPShareManager.traceShare(flag, bean, zg_json, wxImgUrl);

        switch (flag) {
            case 3://分享到QQ
                jpShareController.shareToQQ(JPShareActivity.this, bean, wxImgUrl, mQQShareListener);
                UmengAnalytics.getInstance().trackEventId(mContext, "QQ_Touch");
                StatistFacade.onEvent("click_share_qqfriend", bi_params);
                hiddenShareContent();
                mIsQQshare = true;
                break;
            case 4://分享到新浪
                // Weibo and Moments overwrite the bean's content with share_description. Because
                // the bean is mutated, later shares from this instance see the new content.
                if (!TextUtils.isEmpty(share_description)) {
                    bean.setContent(share_description);
                }
                jpShareController.shareToWeiBo(JPShareActivity.this, bean);
                UmengAnalytics.getInstance().trackEventId(mContext, "Sina_Touch");
                StatistFacade.onEvent("click_share_weibo", bi_params);
                break;
            case 1://微信好友
                if (WXShareManager.isSupportWx(this)) {
                    jpShareController.shareToWeiXin(this, bean, wxImgUrl);
                    UmengAnalytics.getInstance().trackEventId(mContext, "Weixin_Touch");
                    StatistFacade.onEvent("click_share_wechat", bi_params);
                } else {
                    ToastUtil.showShortToast("分享失败，请安装微信！");
                }
                break;
            case 2://朋友圈
                if (WXShareManager.isSupportPyq(this)) {

                    if (!TextUtils.isEmpty(share_description)) {
                        bean.setContent(share_description);
                    }

                    jpShareController.shareToWeiXin(this, bean, 1, wxImgUrl);
                    UmengAnalytics.getInstance().trackEventId(mContext, "Weixin_Circle_Touch");
                    StatistFacade.onEvent("click_share_discover", bi_params);
                } else {
                    ToastUtil.showShortToast("分享失败，请安装微信！");
                }

                break;
            case 5://分享到QQ空间
                jpShareController.shareToQQZone(JPShareActivity.this, bean, mQQShareListener);
                StatistFacade.onEvent("click_share_qzone", bi_params);
                hiddenShareContent();
                mIsQQshare = true;
                break;
            case 7://面对面扫码
                hiddenShareContent();

                // Generated once per activity from the bean's target URL as a 210 dp square, then
                // reused.
                if (qrCodeBitmap == null) {
                    int requiredSize = GoodsListUtils.dpToPx(210.0F);
                    qrCodeBitmap = QrCodeUtils.createQrCode(bean.getTargetUrl(), requiredSize, requiredSize);
                }

                // A null or zero-sized bitmap skips the dialog and finishes immediately. Otherwise
                // the activity finishes 400 ms after the dialog is dismissed.
                if (qrCodeBitmap != null && qrCodeBitmap.getWidth() > 0 && qrCodeBitmap.getHeight() > 0) {
                    QRCodeDialogHelper mFaceToFaceDialogHelper = new QRCodeDialogHelper();
                    mFaceToFaceDialogHelper.showQRCodeDialog(this, qrCodeBitmap, true);
                    mFaceToFaceDialogHelper.setDismissCallback(new QRCodeDialogHelper.DismissCallback() {
                        @Override
                        public void onDismiss() {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 400);
                        }
                    });
                } else {
                    finish();
                }
                StatistFacade.onEvent("click_share_scancode", bi_params);
                break;
            case 6://分享复制链接
                copyUrlData(url);
                StatistFacade.onEvent("click_share_copy", bi_params);
                break;
            case 9://复制口令
                // Opens tao_url through Controller rather than copying text here.
                Controller.openUrl(tao_url);
                break;
            case 10://保存本地
                // Broadcasts an empty string under the "share_save_local" tag, and the subscriber
                // does the saving.
                EventBus.getDefault().post("", "share_save_local");
                break;
            default:
                break;
        }

        // Codes 6, 9 and 10 finish now. Codes 7, 3 and 5 wait for the dialog or the QQ callbacks.
        // Everything else, including 1, 2, 4 and unknown codes, finishes after 500 ms.
        if (flag == 6 || flag == 9 || flag == 10) {
            finish();
        } else if (flag != 7 && flag != 3 && flag != 5) {
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    finish();
                }
            }, 500);
        }
    }

    /**
     * Each view is null-checked because the direct-share path never inflates the layout.
     */
    private void hiddenShareContent() {
        if (layerContent != null) {
            layerContent.setVisibility(View.GONE);
        }

        if (shareContent != null) {
            shareContent.setVisibility(View.GONE);
        }

        if (bgView != null) {
            bgView.setVisibility(View.GONE);
        }
    }

    private void updateTitleVisible() {
        // The title group shows only when shareIntentions equals "share_to_pickcoupon".
        if ("share_to_pickcoupon".equals(shareIntentions)) {
            titleGroupView.setVisibility(View.VISIBLE);
        } else {
            titleGroupView.setVisibility(View.GONE);
        }


    }

    //复制连接
    private void copyUrlData(String text) {

        if (!TextUtils.isEmpty(text)) {

            // Uses the application context to reach the clipboard service.
            ClipboardManager cmb = (ClipboardManager) AppEngine.getApplication()
                    .getSystemService(Context.CLIPBOARD_SERVICE);

            ClipData clipData = ClipData.newPlainText("text", text);
            cmb.setPrimaryClip(clipData);

            ToastUtil.showToastRes(R.string.copy_success);
        } else {
            ToastUtil.showToastRes(R.string.copy_url_empty);
        }
    }

    private void initAnim() {
        Animation in_anim = AnimationUtils.loadAnimation(mContext, R.anim.shareboard_animation_in);
        // setFillAfter keeps both animations at their end state instead of snapping back.
        in_anim.setFillAfter(true);

        closeAnim = AnimationUtils.loadAnimation(mContext, R.anim.shareboard_animation_out);
        closeAnim.setFillAfter(true);

        closeAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The background disappears as soon as the close animation starts.
                bgView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // finish is posted so it runs after the animation callback has returned.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        });

        shareContent.startAnimation(in_anim);
        bgView.setVisibility(View.VISIBLE);
    }

    private void startAnim() {
        // Enter and exit use the same pair of fade transitions.
        overridePendingTransition(R.anim.sku_alpha_anim_in, R.anim.sku_alpha_anim_out);
    }

    private void endAnim() {
        overridePendingTransition(R.anim.sku_alpha_anim_in, R.anim.sku_alpha_anim_out);
    }

    @Override
    public void finish() {
        // Every close path goes through here, including the posted and delayed ones, so each one
        // gets the exit transition.
        super.finish();
        endAnim();
    }

    @Override
    protected void onDestroy() {
        // Cleared here, and the grid click handler builds a new controller if it needs one.
        jpShareController = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10103: QQ share request code
        if (mQQShareListener != null && requestCode == 10103) {
            // Passes the QQ result to mQQShareListener, which reports the outcome and finishes.
            // The listener is null when no QQ share was started.
            Tencent.onActivityResultData(requestCode, resultCode, data, mQQShareListener);
        }
    }

}
