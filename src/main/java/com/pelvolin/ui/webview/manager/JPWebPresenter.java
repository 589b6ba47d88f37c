/*
 * Connects a hybrid web page to native features. It intercepts WebView navigation, swaps in
 * bundled local copies of pages, and serves calls from the page's script: share settings, pay
 * password, payment, picture upload, reminders and third-party login or page openers. Results go
 * back to the page as javascript: URLs passed to mIView.setShareUrl. The constructor registers
 * with ShareManager and clear() unregisters, so clear must run when the page is torn down. Payment
 * hands state through SellApiPrefs: appJpPayCall stores the cancel and result URLs before paying,
 * and onCallBack reads them back to choose where to jump.
 */
package com.pelvolin.ui.webview.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import cmb.pb.util.CMBKeyboardFunc;

import com.base.http.AppEngine;
import com.base.http.Controller;
import com.base.http.MapBean;
import com.base.http.ObjectCache;
import com.base.notification.LocalNotificationHelper;
import com.base.ib.rxHelper.LayoutStateHelper;
import com.base.ib.rxLifecycleHelper.RxTransformers;
import com.base.http.utils.CodeUtils;
import com.base.http.utils.DeviceInfo;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.UserPrefs;
import com.base.ib.webview.core.BaseWebPresenter;
import com.base.ib.webview.gui.BrowserView;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.util.JpNotificationIntent;
import com.pelvolin.ui.favor.gui.FavorCallback;
import com.pelvolin.ui.favor.manager.RemindUtils;
import com.pelvolin.ui.goodslist.helper.MainPresenter;
import com.pelvolin.ui.moneybag.request2.CheckInfoRequest;
import com.pelvolin.ui.orderpay.manager.JPPayManager;
import com.pelvolin.ui.orderpay.manager.PayPassWordManager;
import com.pelvolin.ui.orderpay.manager.PayResultPresenter;
import com.pelvolin.ui.orderpay.manager.SellApiPrefs;
import com.pelvolin.ui.orderpay.manager.SellUtils;
import com.pelvolin.ui.orderpay.paytype.PayResultCallBack;
import com.pelvolin.ui.orderpay.paytype.PayTypeFactory;
import com.pelvolin.ui.personalcenter.manager.PhotoSelectManager;
import com.pelvolin.ui.personalcenter.manager.UserAccountClickManager;
import com.pelvolin.ui.register.manager.UserVerifyCodeManager;
import com.pelvolin.ui.register.manager.UserVerifyPhoneManager;
import com.pelvolin.ui.share.bean.JPShareViewBean;
import com.pelvolin.ui.start.bean.ThirdApp;
import com.pelvolin.ui.start.manager.H5ResourceManager;
import com.pelvolin.ui.taoke.TaokeLoginHelper;
import com.pelvolin.ui.webview.gui.JPWebViewActivity;
import com.pelvolin.ui.webview.util.WebviewUtil;
import com.kepler.jd.sdk.exception.KeplerBufferOverflowException;
import com.kepler.jd.sdk.exception.KeplerNoThisCategoryException;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

import rx.Subscription;
import rx.functions.Action1;

/**
 * WebView功能
 */
public class JPWebPresenter extends BaseWebPresenter implements PayResultCallBack {
    /**
     * setShareContent changes this bean field by field, but setShareContentObj replaces it, so a
     * caller holding an older instance from getWebJsShareBean does not see the replacement.
     */
    private JPShareViewBean jsShareBean = new JPShareViewBean();
    /**
     * Filled from whatever ObjectCache holds under "thirdApp"; if that is null, jumpToOtherApps
     * does nothing for any URL.
     */
    private List<ThirdApp> otherAppLists;
    // the page now shown; the page's bridge reads it on its own thread
    private volatile String currentUrl = "";

    public JPWebPresenter(BrowserView activity) {
        super(activity);
        // Paired with unRegister in clear(); without that call the registration outlives the page.
        ShareManager.getInstance().register(this);
        otherAppLists = (List<ThirdApp>) ObjectCache.get("thirdApp");
    }

    public JPShareViewBean getWebJsShareBean() {
        return jsShareBean;
    }

    @Override
    public void clear() {
        super.clear();
        ShareManager.getInstance().unRegister(this);
    }

    @Override
    public void onWebViewPageStarted(WebView view, String url) {
        // Recorded before the local-resource check, so it is updated even when the load below is
        // swapped for a local path; appJpPursePwdView tests this value.
        currentUrl = url;
        // 处理本地资源
        String path = H5ResourceManager.searchH5Resource(url);
        // When a local copy is found, the remote URL is replaced and the early return keeps the
        // base class from also handling it.
        if (!TextUtils.isEmpty(path)) {
            view.loadUrl(path);
            return;
        }

        super.onWebViewPageStarted(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean isOverride;
        // Exact string match only, so the same scheme with extra parameters falls through to the
        // else branch.
        if (url.equals("qimi://pelvolin?type=36")) { // 返回首页
            view.stopLoading();
            if (null != mIView.getActivity2()) {
                if (mIView.getActivity2() instanceof JPWebViewActivity) {
                    JPWebViewActivity activity = ((JPWebViewActivity) mIView.getActivity2());

                    // The main screen is started only for a positive push value, but the web
                    // activity finishes in both cases.
                    if (activity.getPushNoti() > 0)
                        MainPresenter.startMainActivityWithPush(activity, activity.getPushNoti());
                }

                mIView.getActivity2().finish();
            }
            isOverride = true;
        } else {
            // The bank-payment check gets first chance; the base class decides only when it
            // returns false.
            isOverride = handleMerchantsBankPay(view, url);
            if (!isOverride)
                isOverride = super.shouldOverrideUrlLoading(view, url);
        }

        return isOverride;
    }

    @Override
    protected void jumpToOtherApps(String url) {
        // With no cached list no scheme can match, so nothing is launched and no toast is shown.
        if (otherAppLists == null) return;

        // The first app whose schema prefixes the URL decides the outcome and the loop stops; a
        // URL that matches no schema is ignored without calling super.
        for (ThirdApp thirdApp : otherAppLists) {
            if (url.startsWith(thirdApp.getSchema())) {
                if (MiscUtils.isAppInstalled(thirdApp.getPackagename()))
                    super.jumpToOtherApps(url);
                else
                    ToastUtil.showShortToast("未检测到" + thirdApp.getAppname());
                break;
            }
        }
    }

    /**
     * 招行银行支付成功后返回H5页面逻辑操作
     */
    private boolean handleMerchantsBankPay(WebView view, String url) {
        // Exactly one of three cases applies, and the first two always consume the navigation.
        boolean isOverride = false;
        // Substring test, so the marker matches anywhere in the URL, query string included.
        if (url.contains("m.pelvolin.com/user/checkpayresult")) {
            // Pay and order numbers come from values stored earlier in SellApiPrefs, not from the
            // URL; the result screen is opened with status "UNKNOWN" and this page is closed.
            SellApiPrefs sellApiPrefs = SellApiPrefs.getInstance(mIView.getActivity2());
            String pay_no = sellApiPrefs.getPay_no();
            String order_no = sellApiPrefs.getOrder_no();
            PayResultPresenter.startJPPayResultActivity(mIView.getActivity2(), pay_no, order_no, "UNKNOWN");
            mIView.getActivity2().finish();
            isOverride = true;
        } else if (url.equals("http://cmbnprm/")) {
            mIView.getActivity2().finish();
            isOverride = true;
        } else {
            // A fresh handler is built for each URL, and its boolean return alone decides whether
            // this navigation is consumed.
            CMBKeyboardFunc keyFunc = new CMBKeyboardFunc(mIView.getActivity2());
            isOverride = keyFunc.HandleUrlCall(view, url); // 返回true为招行页面，返回false为非招行页面。
        }

        return isOverride;
    }

    @Subscriber(tag = "refresh")
    private void shareRefreshUI(String content) {
        mIView.reload();
    }

    @Subscriber(tag = "shareItemClick")
    private void shareItemClick(int type) {
        // Type 0 is ignored, so the page is not notified for it.
        if (type == 0) return;

        // The call sits in a typeof check inside try/catch, so pages without beforeAppShare raise
        // nothing; type 3, for example, runs beforeAppShare(3).
        mIView.setShareUrl("javascript:try{" +
                "    if(typeof(beforeAppShare) == 'function'){" +
                "         beforeAppShare(" + type + ");" +
                "    }" +
                "}catch(e){}");
    }

    @Subscriber(tag = "author_mobile")
    public void updateAuthorMobileUI(String content) {
        mIView.showLoading();
    }

    @Subscriber
    public void shareCallback(Bundle bundle) {
        mIView.restoreState(bundle);
    }

    @Subscriber(tag = "event_request_single")
    private void appAddToCartAction(String str) {
        mIView.setShareUrl("javascript:appAddToCartAction()");
    }

    @Subscriber(tag = "onRefeshPay")
    private void onRefeshPay(String eventTag) {
        getPassWordForH5();
    }

    public void appJpPursePwdView(String showLevel) {
        // Acts only when WebviewUtil recognises the current page; otherwise the request is
        // silently dropped.
        if (!WebviewUtil.getInstance().isAppPage(currentUrl)) {
            return;
        }
        // "1" goes straight to fetching the password, and any other value, null included, goes
        // through checkPhone first.
        if ("1".equals(showLevel)) {
            getPassWordForH5();
        } else {
            checkPhone();
        }
    }

    private void getPassWordForH5() {
        PayPassWordManager.getInstance().getPasswordInfo(mIView.getActivity2(), null).subscribe(new Action1<String>() {
            @Override
            public void call(final String encrypt) {
                // The value is MD5-hashed, passed through MiscUtils.encrypt, then
                // CodeUtils.encode, and handed to appJpPursePwdResult as a single-quoted script
                // string.
                String dataString = CodeUtils.encode(MiscUtils.encrypt(MiscUtils.md5(encrypt)).getBytes());
                mIView.setShareUrl("javascript:appJpPursePwdResult('" + dataString + "')");
            }
        });
    }

    private void checkPhone() {
        CheckInfoRequest.checkInfo("3").compose(RxTransformers.bindLifecycle(mIView.getActivity2()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean response) {
                        // An HTTP error shows a toast and stops here; only code "1000" reads the
                        // data block, and any other code shows the server message.
                        if (LayoutStateHelper.toastOnError("获取信息失败", response.getHttpCode()))
                            return;

                        if (response.getCode().equals("1000")) {
                            JSONObject obj = response.popJson().optJSONObject("data");
                            // A missing data object or an empty procedure counts as a failure, so
                            // the branches below always have a non-empty value.
                            if (null == obj || TextUtils.isEmpty(obj.optString("procedure"))) {
                                ToastUtil.showShortToast("获取信息失败");
                                return;
                            }
                            String procedure = obj.optString("procedure"); //0直接获取密码登录.1验证手机号.2验证验证码
                            String user_payed = obj.optString("paytype");
                            String pay_sign = obj.optString("paysign");

                            // Only the values 0, 1 and 2 lead anywhere; any other procedure ends
                            // with no toast and no callback to the page.
                            if ("0".equals(procedure)) { // 获取note密码
                                getPassWordForH5();
                            } else if ("1".equals(procedure)) {
                                UserVerifyPhoneManager.getInstance().verifyPhoneType20(mIView.getActivity2(), user_payed, pay_sign, true);
                            } else if ("2".equals(procedure)) {
                                // The mobile number is decrypted before the code-verification flow
                                // starts.
                                String mobile = MiscUtils.decrypt(obj
                                        .optString("mobile"));
                                UserVerifyCodeManager.getInstance().verifyCodeType20(mIView.getActivity2(), mobile, user_payed, pay_sign, true);
                            }
                        } else {
                            ToastUtil.showShortToast(response.getMsg());
                        }
                    }
                });
    }

    public boolean appJpPayCheck(String appId) {
        // Only "6" and "7" can yield true: "6" unconditionally, "7" when SellUtils.isInstallWX
        // reports true. Every other id returns false.
        boolean isInstall = false;
        if ("6".equals(appId)) {
            isInstall = true;
        } else if ("7".equals(appId)) {
            isInstall = SellUtils.getInstance().isInstallWX(mContext);
        }

        return isInstall;
    }

    public void appJpPayCall(String order_no, String pay_no, String app_id) {
        // While an earlier request is still subscribed, new calls are dropped, so only one pay
        // request is in flight at a time.
        if (paySubscription == null || paySubscription.isUnsubscribed()) {
            if (null != mIView.getActivity2()) {
                mIView.getActivity2().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
            // Bound to the activity lifecycle; the stored subscription is what the guard above
            // checks.
            paySubscription = JPPayManager.getH5PayCall(order_no, pay_no, app_id).compose(RxTransformers.bindLifecycle(mIView.getActivity2()))
                    .subscribe(new Action1<MapBean>() {
                        @Override
                        public void call(MapBean response) {
                            if (LayoutStateHelper.toastOnError("获取信息失败", response.getHttpCode()))
                                return;
                            if (response.getCode().equals("1000")) {
                                // An exception thrown while reading fields or starting payment is
                                // caught and shown as the same failure toast.
                                try {
                                    String pay_type = response.getString("pay_type");//返回的支付的方式，对应android原生支付时PayType
                                    String cancel_url = response.getString("cancel_url");//返回要跳转的cancel url
                                    String result_url = response.getString("result_url");//返回要跳转的result url  paid
                                    // An order already marked paid skips native payment and jumps
                                    // straight to result_url.
                                    if ("1".equals(response.getString("is_paid"))) {
                                        SellUtils.payJump(mIView.getActivity2(), result_url);
                                    } else {
                                        // The H5 flag and both URLs are stored before paying
                                        // because onCallBack reads them from SellApiPrefs
                                        // afterwards to choose the destination.
                                        SellApiPrefs sellApiPrefs = SellApiPrefs.getInstance(mContext);
                                        sellApiPrefs.setH5Pay(true);
                                        sellApiPrefs.setCancelUrl(cancel_url);
                                        sellApiPrefs.setResultUrl(result_url);

                                        // This presenter is passed as the PayResultCallBack, so
                                        // the payment outcome arrives in onCallBack.
                                        PayTypeFactory.createPayType(pay_type)
                                                .pay(mIView.getActivity2(), response, "", "", false,
                                                JPWebPresenter.this, false, 1);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtil.showShortToast("获取信息失败");
                                }
                            } else {
                                ToastUtil.showShortToast(response.getMsg());
                            }
                        }
                    });
        }
    }

    public boolean setShareContent(String url, String content, String title,
                                   String imageUrl, String extendsContent, String wxImgUrl, String mqtt) {
        // Parameters are not stored under matching names: title goes to share_content, content to
        // share_text, extendsContent to sharePlatform and mqtt to share_description. The method
        // always returns true.
        jsShareBean.setShare_url(url);
        jsShareBean.setShare_text(content);
        jsShareBean.setShare_content(title);
        jsShareBean.setShare_image(imageUrl);
        jsShareBean.setSharePlatform(extendsContent);
        jsShareBean.setShareWXImgUrl(wxImgUrl);
        jsShareBean.setShare_description(mqtt);
        return true;
    }

    public boolean setShareContentObj(String jsonString) {
        // Empty or null input returns false and keeps the current bean.
        if (TextUtils.isEmpty(jsonString)) {
            return false;
        }

        try {
            // The field is assigned only after parsing and construction succeed, so if the
            // JSONException path below is taken, the previous bean stays in place.
            jsShareBean = new JPShareViewBean(new JSONObject(jsonString), true);
            // The black share button is set only when share_icon is 1 and the user is logged in;
            // otherwise the button resource is left unchanged.
            if (1 == jsShareBean.getShare_icon()) {
                if (UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn()) {
                    if (mIView.getPresenter() != null) {
                        mIView.getPresenter().setShareBtnRes(R.drawable.top_share_blackbtn);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public void setShareBtnVisible(boolean isVisible) {
        if (mIView.getPresenter() != null) {
            mIView.getPresenter().setShareBtnVisible(isVisible);
        }
    }

    public void initWebConfig(String jsonString) {
        // no_reload, setPullToRefreshEnable, setNavRightBtn,
        // setShareContentObj, setShareBtnVisible
        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            // A missing key gives 0, the optInt default.
            no_reload = jsonObj.optInt("no_reload");

            // Pull-to-refresh stays enabled unless the key is explicitly false.
            setPullToRefreshEnable(jsonObj.optBoolean(
                    "setPullToRefreshEnable", true));

            JSONObject jsonNavRight = jsonObj.optJSONObject("setNavRightBtn");
            if (null != jsonNavRight) {
                setNavRightBtn(jsonNavRight.toString());
            }

            JSONObject jsonContentObj = jsonObj.optJSONObject("setShareContentObj");
            // Visibility is applied only when share content is present, and then defaults to
            // hidden if setShareBtnVisible is absent.
            if (null != jsonContentObj) {
                setShareContentObj(jsonContentObj.toString());

                setShareBtnVisible(jsonObj.optBoolean("setShareBtnVisible", false));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void appJpUploadPicCall() {
        PhotoSelectManager.getInstance().getPhotoURI(mIView.getActivity2()).subscribe(new Action1<String>() {

            @Override
            public void call(String path) {
                try {
                    // "1" and "2" from the selector are passed to the page unchanged as flags; any
                    // other value is treated as a file path.
                    if ("1".equals(path) || "2".equals(path)) {
                        int flag = Integer.parseInt(path);
                        uploadImgResult(flag, null);
                    } else {
                        File file = new File(path);
                        if (file.exists()) {
                            uploadImg(mIView.getActivity2(), path, file.getName());
                        } else {
                            uploadImgResult(1, null);
                            ToastUtil.showShortToast("选择图片文件出错");
                        }
                    }
                } catch (Exception e) {
                    uploadImgResult(1, null);
                    e.printStackTrace();
                    ToastUtil.showShortToast("选择图片失败");
                }
            }
        });
    }

    private void uploadImgResult(int flag, String url) {
        // String.valueOf turns a null url into the text "null" before quoting, so
        // uploadImgResult(1, null) runs appJpUploadPicResult(1,"null") and the page gets a string,
        // not null.
        mIView.setShareUrl("javascript:appJpUploadPicResult(" + flag + "," + JSONObject.quote(String.valueOf(url)) + ")");
    }

    private void uploadImg(final Context context, String path, String name) {
        PhotoSelectManager.getInstance().uploadImg(context, path, name)
                .compose(RxTransformers.bindLifecycle(context))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // Success needs code "1000" and a non-empty first entry in data.path;
                        // every other outcome reports flag 1.
                        if ("1000".equals(mapBean.getCode())) {
                            JSONObject obj = (JSONObject) mapBean.getOfType("data");
                            JSONArray array = obj.optJSONArray("path");
                            if (array != null && array.length() > 0) {
                                String path = array.optString(0);
                                if (!TextUtils.isEmpty(path)) {
                                    uploadImgResult(0, path);
                                    return;
                                }
                            }
                            uploadImgResult(1, null);
                        } else {
                            uploadImgResult(1, null);
                            String msg = mapBean.getMsg();
                            // Falls back to a generic network message when the server sends no
                            // text.
                            if (!TextUtils.isEmpty(msg)) {
                                ToastUtil.showShortToast(msg);
                            } else {
                                ToastUtil.showShortToast("您的网络好像不给力,请稍候再试");
                            }
                        }
                    }
                });
    }

    public void addLocalNotification(final String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            // Title, content and link build the intent, the type is the fixed "TYPE_LIVE", and
            // not_date is passed on as a string; invalid JSON is caught below and no notification
            // is added.
            LocalNotificationHelper.addNotification(JpNotificationIntent.getLiveNoticeIntent(
                    jsonObject.optString("not_title"),
                    jsonObject.optString("not_content"),
                    jsonObject.optString("not_link")),
                    "TYPE_LIVE",
                    jsonObject.optString("not_date"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //========淘宝 start===============================
    /**
     * 淘宝登录
     */
    public void showTBLogin(final String url) {
        TaokeLoginHelper.login(new TaokeLoginHelper.ResultCallback() {
            @Override
            protected void onResult(boolean isSucc) {
                // A failed login does nothing; on success the given url goes to mIView.showError.
                if (isSucc) {
                    mIView.showError(url);
                }
            }
        });
    }

    /**
     * 京东登录
     */
    public void showJDLogin(final String url) {
        com.kepler.jd.a.c callback = new com.kepler.jd.a.c() {
            @Override
            public void authSuccess(Object failedMess) {
                // The given url goes to mIView.showError; the Object argument is not used.
                mIView.showError(url);
            }

            @Override
            public void authFailed(int failedCode) {
                // Codes -3002, -3001 and 2 get specific texts; any other code shows the generic
                // failure text.
                String failedMess = "授权失败";
                switch (failedCode) {
                    case -3002:
                        failedMess = "sdk初始化未完成";
                        break;
                    case -3001:
                        failedMess = "sdk初始化失败";
                        break;
                    case 2:
                        failedMess = "取消授权";
                        break;
                }

                ToastUtil.showShortToast(failedMess);
            }
        };

        com.kepler.jd.login.a_2.a().a(mIView.getActivity2(), callback);
    }

    /**
     * 退出登录状态.
     */
    public void logoutTBSession() {
        // The result is ignored, so the page is not told whether logout worked.
        TaokeLoginHelper.logout2(new TaokeLoginHelper.ResultCallback() {
            @Override
            protected void onResult(boolean isSuccess) {
            }
        });
    }

    /**
     * 京东退出登录状态.
     */
    public void logoutJDSession() {
        com.kepler.jd.login.a_2.a().a(mContext);
    }

    /**
     * 跳转至淘宝页面
     */
    public void openTBApp(String url, String title) {
        TaokeLoginHelper.show(mIView.getActivity2(), url, title, null);
    }

    public void openJDApp(String url) {
        try {
            // Nothing happens when DeviceInfo reports the package as missing; the URL is opened by
            // a plain ACTION_VIEW intent.
            if (DeviceInfo.isPackageInstalled("com.jingdong.app.mall")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                mIView.getActivity2().startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openJDPage(String url) {
        // A KeplerBufferOverflowException is only printed; neither the user nor the page is told.
        // The open-page methods below follow the same pattern.
        try {
            com.kepler.jd.login.a_2.a().d(url, "kepler_customer_Info");
        } catch (KeplerBufferOverflowException e) {
            e.printStackTrace();
        }
    }

    public void openJDSkuPage(String skuId) {
        try {
            com.kepler.jd.login.a_2.a().c(skuId, "kepler_customer_Info");
        } catch (KeplerBufferOverflowException e) {
            e.printStackTrace();
        }
    }

    public void openJDOrderPage() {
        try {
            com.kepler.jd.login.a_2.a().b("kepler_customer_Info");
        } catch (KeplerBufferOverflowException e) {
            e.printStackTrace();
        }
    }

    public void openJDSearchPage(String keyword) {
        try {
            com.kepler.jd.login.a_2.a().b(keyword, "kepler_customer_Info");
        } catch (KeplerBufferOverflowException e) {
            e.printStackTrace();
        }
    }

    public void openJDShoppingCartPage() {
        try {
            com.kepler.jd.login.a_2.a().c("kepler_customer_Info");
        } catch (KeplerBufferOverflowException e) {
            e.printStackTrace();
        }
    }

    public void openJDCategoryListPage(String categoryId) {
        // This call can also throw KeplerNoThisCategoryException, which is handled the same way.
        try {
            com.kepler.jd.login.a_2.a().a(categoryId, "kepler_customer_Info");
        } catch (KeplerBufferOverflowException e) {
            e.printStackTrace();
        } catch (KeplerNoThisCategoryException e) {
            e.printStackTrace();
        }
    }

    public void openJDNavigationPage() {
        try {
            com.kepler.jd.login.a_2.a().a("kepler_customer_Info");
        } catch (KeplerBufferOverflowException e) {
            e.printStackTrace();
        }
    }
    //========淘宝 end===============================

    @Override
    public void onCallBack(String order_no, String pay_no, String payType) {
        // The H5 flag is cleared first; "SUCCESS" jumps to the stored result URL, and any other
        // payType, null included, jumps to the cancel URL.
        SellApiPrefs.getInstance(mContext).setH5Pay(false);
        if ("SUCCESS".equals(payType)) {
            SellUtils.payJump(mIView.getActivity2(), SellApiPrefs.getInstance(mContext).getResultUrl());
        } else {
            SellUtils.payJump(mIView.getActivity2(), SellApiPrefs.getInstance(mContext).getCancelUrl());
        }
    }

    /**
     * Holds the last pay request for the in-flight check in appJpPayCall; null until the first
     * call.
     */
    private Subscription paySubscription;

    /*
     * AppJs同步接口
     */
    public boolean hasAppJsInterface(String method) {
        // Only these two names count as synchronous methods, and appJsInterface returns
        // "undefined" for anything else.
        return "remindNotification".equals(method) || "getRemindIds".equals(method);
    }

    public String appJsInterface(String method, String args) {
        if (!hasAppJsInterface(method)) return "undefined";

        // Starts empty so that malformed args still leave a usable object; optInt then yields 0
        // and optString yields "".
        JSONObject jsonArgs = new JSONObject();
        try {
            jsonArgs = new JSONObject(args);
        } catch (JSONException e) {
        }

        // The reminder call returns "" at once; its outcome reaches the page only through
        // callback_url on success.
        if ("remindNotification".equals(method)) {
            remind(jsonArgs);
        } else if ("getRemindIds".equals(method)) {
            // Returns whatever RemindUtils produces for the type, 0 when args lacked one.
            return RemindUtils.getInstance().getRemindIds(jsonArgs.optInt("type"));
        }

        return "";
    }

    private void remind(final JSONObject args) {
        // Missing fields fall back to the opt defaults (0, 0L or "") and are passed on as such.
        com.pelvolin.ui.favor.manager.RemindUtils.getInstance().remind(mIView.getActivity2(), args.optInt("type"), args.optInt("remind_type"),
                args.optString("id"), args.optString("goods_id"), args.optLong("start_time"), args.optLong("end_time"),
                args.optInt("minute"), args.optString("title"), args.optString("content"),
                args.optString("h5_url"), args.optString("qimi_url"),
                new FavorCallback() {
                    @Override
                    public void onSucceed(String data) {
                        // On success the page-supplied callback_url is handed to
                        // Controller.handleUrl.
                        Controller.handleUrl(args.optString("callback_url"));
                    }
                });
    }

    public void bindWechat() {
        UserAccountClickManager.toWechatOauth(mIView.getActivity2());
    }

}
