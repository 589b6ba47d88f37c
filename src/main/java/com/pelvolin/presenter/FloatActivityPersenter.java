/*
 * Fetches a pop-up advert description in the background, decides whether to show it, preloads its
 * image and then hands it to a registered view. checkAndShowBanner drives the flow: requestData
 * runs the network call off the main thread, then isNeedToShowFloatView parses the reply into
 * mData and checks the time window and the per-advert show limit. downloadImageView then loads the
 * picture, and only on success does showFloatView raise the stored show counter and display the
 * view registered under the reply's popup_style. Views must be registered with addView beforehand.
 * mData and idKey hold the last parsed advert and are shared by the show, click and statistics
 * methods.
 */
package com.pelvolin.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.manager.core.MyAsyncTask;
import com.pelvolin.manager.core.PreferencesManager;
import com.pelvolin.net.FloatBannerNet;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.Controller;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.pelvolin.view.IFloatBannerView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatActivityPersenter {
    public static final String TAG = "FloatActivityPersenter";
    private static FloatActivityPersenter mFloatActivityPersenter;
    private Context mContext;

    /**
     * Preference key for the id of the advert last shown. SHOW_NUM names the stored count of how
     * many times that advert has been shown.
     */
    private String CACHE_KEY = "ad_id";
    private String SHOW_NUM = "show_num";
    private String idKey = "";  // 广告id

    /**
     * Holds the last parsed advert: start_time, end_time, popup_style, type, look, pic, id and
     * times, all as strings.
     */
    private Map<String, String> mData = new HashMap<String, String>();

    /**
     * Banner views keyed by the popup_style value the server returns. If no view is registered for
     * a style, nothing is shown for it.
     */
    private HashMap<String, IFloatBannerView> mIFloatBannerViewMap = new HashMap<>();

    public static FloatActivityPersenter getInstance() {

        // Creates the shared instance on first call.
        if (mFloatActivityPersenter == null) {
            mFloatActivityPersenter = new FloatActivityPersenter();
        }
        return mFloatActivityPersenter;
    }

    /**
     * 检查并显示弹框广告
     */
    public void checkAndShowBanner(Context mContext) {
        // Only the first context is kept, as its application context; later calls don't replace
        // it.
        if (this.mContext == null) {
            this.mContext = mContext.getApplicationContext();
        }

        requestData(new CallBack<Map<String, Object>>() {
            @Override
            public void callBack(Map<String, Object> response) {
                if (isNeedToShowFloatView(response)) {
                    JPLog.i("FloatActivityPersenter", "需要显示弹框广告");
                    downloadImageView(mData.get("pic"));
                } else {
                    JPLog.i("FloatActivityPersenter", "不需要显示弹框广告");
                }
            }
        });
    }

    /**
     * 下载/缓存图片
     */
    private void downloadImageView(String imgUrl) {
        GlideImageManager.getInstance().loadImageAsBitmap(mContext, imgUrl, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                JPLog.i("FloatActivityPersenter", "下载图片完成");
                showFloatView();
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                JPLog.i("FloatActivityPersenter", "下载图片失败");
            }
        });
    }

    /**
     * 数据校验
     *
     * @param response
     * @return
     */
    private boolean isNeedToShowFloatView(Map<String, Object> response) {

        boolean isShow = false;
        if (response == null) {
            JPLog.e(TAG, "后台返回数据为空");
        } else if (!"1000".equals(response.get("code"))) {
            JPLog.e(TAG, "后台返回数据 code = " + response.get("code") + "---msg = " + response.get("msg"));
        } else {
            // 获取返回数据
            try {
                String startTime = ((JSONObject) response.get("data")).optString("start_time");
                String endTime = ((JSONObject) response.get("data")).optString("end_time");
                String popup_style = ((JSONObject) response.get("data")).optString("popup_style");
                // Clearing before refilling keeps no fields from an earlier advert. On a parse
                // failure mData may be left partly filled.
                mData.clear();
                mData.put("start_time", startTime);
                mData.put("end_time", endTime);
                mData.put("popup_style", popup_style);
                // config is a JSON string nested inside data, so it is parsed a second time. A
                // malformed config lands in the JSONException branch and nothing is shown.
                JSONObject data = new JSONObject(((JSONObject) response.get("data")).optString("config"));
                mData.put("type", data.optString("type"));
                mData.put("look", data.optString("look"));
                mData.put("pic", data.optString("pic"));
                mData.put("id", data.optString("id"));
                // A missing or empty times value falls back to 100 allowed shows.
                mData.put("times", TextUtils.isEmpty(data.optString("times")) ? "100" : data.optString("times"));

                idKey = mData.get("id");
                int showNum = Integer.parseInt(mData.get("times"));
                JPLog.i(TAG, "服务端获取的返回广告显示次数" + data.optString("times") + "最终得到的次数" + showNum);
                if (checkIsADtime(startTime, endTime) && checkIsFirstShow(idKey, showNum)) {
                    isShow = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                JPLog.e(TAG, "isNeedToShowFloatView()数据解析失败");
            }

        }

        return isShow;
    }

    /**
     * 发起请求 获取弹框广告数据
     *
     * @param callBack
     * @return
     */
    public AsyncTask<Void, Void, Map<String, Object>> requestData(CallBack<Map<String, Object>> callBack) {
        return new MyAsyncTask<Void, Void, Map<String, Object>>(callBack) {

            @Override
            protected Map<String, Object> doInBackground(Void... params) {
                Map<String, Object> response = FloatBannerNet.getFloatBannerInfo();
                return response;
            }

        }.doExecute(new Void[0]);
    }

    /**
     * 广告期限判断
     *
     * @param startTime
     * @param endTime
     * @return
     */
    private boolean checkIsADtime(String startTime, String endTime) {
        boolean isAdTime = false;
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            JPLog.i(TAG, "返回时间为空，不在广告起内");
        } else {
            // Times are seconds since the epoch, compared with the current time in seconds. The
            // window includes the start and excludes the end. Example: start 100 and end 200 allow
            // showing from 100 through 199.
            long startTime1 = Long.parseLong(startTime);
            long endTime1 = Long.parseLong(endTime);
            long nowTime = System.currentTimeMillis() / 1000;
            JPLog.i(TAG, "广告开始时间为" + startTime + "---结束时间为" + endTime + "---当前时间为" + nowTime);
            if (nowTime >= startTime1 && nowTime < endTime1) {
                isAdTime = true;
                JPLog.i(TAG, "在广告期间内");
            }
        }
        return isAdTime;
    }

    /**
     * 检查是否首次广告
     *
     * @param idKey
     * @param showNum
     * @return
     */
    private boolean checkIsFirstShow(String idKey, int showNum) {

        boolean isShow = false;
        String oldId = PreferencesManager.getString(CACHE_KEY, "");
        // A different advert id resets the counter to 0, so a new advert gets its full quota. The
        // stored id itself changes only in showFloatView. Example: with times 3, counter values 0,
        // 1 and 2 pass and 3 stops further shows.
        if (!oldId.equals(idKey)) {
            PreferencesManager.putInt(SHOW_NUM, 0);
        }
        // An empty id never shows, even after the counter reset above.
        if (!TextUtils.isEmpty(idKey) && PreferencesManager.getInt(SHOW_NUM) < showNum) {
            isShow = true;
            JPLog.i(TAG, "本次需要显示广告");
        }
        return isShow;
    }

    private void showFloatView() {
        // The counter rises and the id is stored as soon as the image has loaded, before the view
        // lookup. A show is therefore counted even when no view matches popup_style.
        int i = PreferencesManager.getInt(SHOW_NUM);
        i++;
        PreferencesManager.putInt(SHOW_NUM, i);
        PreferencesManager.putString(CACHE_KEY, idKey);
        JPLog.i(TAG, "弹窗广告显示到第" + PreferencesManager.getInt(SHOW_NUM) + "次");

        IFloatBannerView curIFloatBannerView = mIFloatBannerViewMap.get(mData.get("popup_style"));
        if (curIFloatBannerView != null) {
            curIFloatBannerView.setBannerInfo(mData);
            curIFloatBannerView.showBanner();
            collectExposureData();
        } else {
            JPLog.e(TAG, "服务端返回的popup_style字段错误，导致匹配不了队形的广告位，所以不显示广告");
        }
    }

    /**
     * 设置监听
     *
     * @param mIFloatBannerView
     */
    public void addView(String location, IFloatBannerView mIFloatBannerView) {
        mIFloatBannerViewMap.put(location, mIFloatBannerView);
    }

    /**
     * 点击事件
     */
    public void clickEvent() {
        String type = mData.get("type");
        if (TextUtils.isEmpty(type)) {
            JPLog.e(TAG, "类型为空，无法跳转");
        } else {
            try {
                // The advert's type chooses the target action, and look and pic are passed as
                // extras. Any exception from building or starting the intent is logged, and the
                // click is still recorded.
                String action = Controller.getAction(type, null);
                Intent mIntent = Controller.createIntent(action,
                        "content", mData.get("look"),
                        "pic_url", mData.get("pic"));
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Controller.startActivity(mIntent);
                JPLog.i(TAG, "跳转le" + type + mData.get("look"));
            } catch (Exception e) {
                e.printStackTrace();
                JPLog.e(TAG, "无法跳转,类型不匹配" + e);
            }
            dataCollect();
        }
        // The banner is closed whether or not navigation worked or the type was empty. This needs
        // a view registered for the current popup_style.
        IFloatBannerView curIFloatBannerView = mIFloatBannerViewMap.get(mData.get("popup_style"));
        curIFloatBannerView.closeBanner();
    }

    private void dataCollect() {
        // Only styles "0" and "1" are recorded, each with its own event name and the advert id.
        if ("0".equals(mData.get("popup_style"))) {
            JPStatistical.getInstance().actionStatist(mContext, "click_ad_popup", mData.get("id"), "");
        } else if ("1".equals(mData.get("popup_style"))) {
            JPStatistical.getInstance().actionStatist(mContext, "click_ad_popup_sec", mData.get("id"), "");
        }
    }

    /**
     * 广告显示时数据收集
     */
    private void collectExposureData() {
        // Exposure events mirror the click events: one name per style, and other styles are not
        // recorded.
        if ("0".equals(mData.get("popup_style"))) {
            JPStatistical.getInstance().actionStatist(mContext, "exposure_ad_popup", mData.get("id"), "");
        } else if ("1".equals(mData.get("popup_style"))) {
            JPStatistical.getInstance().actionStatist(mContext, "exposure_ad_popup_sec", mData.get("id"), "");
        }
    }

}
