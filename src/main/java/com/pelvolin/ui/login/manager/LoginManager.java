/*
 * Coordinates login and logout. Each request method wraps one LoginNet call in a MyAsyncTask that
 * runs it off the main thread and hands the MapBean to the caller's callback. Successful login
 * replies go through saveLoginData or loginUtil. These store the user in UserPrefs, copy it into
 * the static fields through prepareData, refresh favourites, push, message dots and user type,
 * then notify listeners and send broadcasts. exitLogin undoes this: it sends the logout request,
 * clears cookies and stored data, and reloads the now empty state. The shared instance must have
 * init called before a sign_error event can force a logout.
 */
package com.pelvolin.ui.login.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;

import com.base.http.AppEngine;
import com.base.http.CacheManager2;
import com.base.http.Controller;
import com.base.http.EventBusManager;
import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.start.manager.InitManager;
import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.base.http.MyAsyncTask;
import com.base.http.PreferenceUtils;
import com.base.http.ResultCallback2;
import com.base.ib.bean.UserBean;
import com.base.ib.callback.BaseCallback;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.network.NetEngine;
import com.base.ib.statist.SessionManager;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.AccountUtil;
import com.base.http.utils.AppConfig;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.UserPrefs;
import com.pelvolin.ui.activitycenter.manager.SignPushManager;
import com.pelvolin.ui.coupon.presenter.RegistCouponPresenter;
import com.pelvolin.ui.favor.manager.FavorManager;
import com.pelvolin.ui.login.bean.ThirdLoginBean;
import com.pelvolin.ui.login.net.LoginNet;
import com.pelvolin.ui.personalcenter.manager.ReadCountMessageManager;
import com.pelvolin.ui.personalcenter.manager.UserManager;
import com.pelvolin.ui.push.manager.NotificationManage;
import com.pelvolin.ui.shoppingcart.presenter.CartManager;
import com.pelvolin.ui.start.manager.MenuSwitchManager;
import com.pelvolin.ui.start.manager.UserTypeCheckUtil;
import com.pelvolin.ui.statist.LoginStatistic;

import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class LoginManager {

    /**
     * Created lazily by getInstance and reused by all callers afterwards, including the anonymous
     * tasks below.
     */
    private static LoginManager loginManageInstance = null;
    /**
     * Holds the latest user-type task started by getUserType; each call replaces it.
     */
    private MyAsyncTask<Void, Void, MapBean> userTypeTask;
    /**
     * Holds the latest sex-upload task from uploadSexOrGetUType.
     */
    private MyAsyncTask updateSexTask;

    public static LoginManager getInstance() {
        if (loginManageInstance == null) {
            loginManageInstance = new LoginManager();
        }
        return loginManageInstance;
    }

    public void init() {
        EventBusManager.getInstance().register(this);
    }

    /**
     * Loads the stored login (UserPrefs) into the app's static login state (JPAPP), which the
     * older screens read (and InitManager.isLogin, which the newer ones read), so the first screens after a start know who is logged in.
     */
    public void prepareData(Context context) {
        UserPrefs prefs = UserPrefs.getInstance(context);
        JPAPP.isLogin = prefs.isLoggedIn();
        InitManager.isLogin = JPAPP.isLogin;
        JPAPP.uid = prefs.getUid();
        JPAPP.s_uid = prefs.getSUid();
        JPAPP.sign = prefs.getSign();
        JPAPP.username = prefs.getUsername();
        JPAPP.avatarUrl = prefs.getAvatar();
        // TextUtils.isEmpty is true for null as well as "", so either stored value becomes "0".
        JPAPP.points = TextUtils.isEmpty(prefs.getPoints()) ? "0" : prefs.getPoints();
    }

    public void unRegisterEventBus() {
        EventBusManager.getInstance().unregister(this);
    }

    /**
     * A sign error first logs the user out completely and only then opens the login screen.
     */
    @Subscriber(tag = "sign_error")
    public void onEventSignErrorExit(final String status) {
        exitLogin(AppEngine.getApplication());
        Controller.openActivity("com.pelvolin.ui.login.gui.JPLoginActivity");
    }

    /**
     * Not a pure check: when the user is logged out, it also opens the login screen before
     * returning false.
     */
    public boolean isLogin() {

        boolean isLogin = UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn();
        if (!isLogin) {
            Controller.openActivity("com.pelvolin.ui.login.gui.JPLoginActivity");
        }
        return isLogin;
    }

    /**
     * Returns 0 for a logged-out user without reading the stored level.
     */
    public int getUserLevel() {
        int ulLevel = 0;
        UserPrefs userPrefs = UserPrefs.getInstance(AppEngine.getApplication());
        if (userPrefs.isLoggedIn()) {
            ulLevel = userPrefs.getUlLevel();
        }
        return ulLevel;
    }

    public MyAsyncTask<Void, Void, MapBean> requestLoginData(final String userName,
                                                             final String password, final String verifyid, final String validatecode, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return LoginNet.getUserLoginInfo(userName, password, verifyid, validatecode);
            }

            @Override
            protected void onPostExecute (MapBean mapBean){
                // The base task's onPostExecute runs first. Only a non-null reply with a success
                // code then stores the user, remembers the typed user name and broadcasts the
                // login.
                super.onPostExecute(mapBean);
                if (mapBean != null && mapBean.isCodeSuccess()) {
                    UserBean userBean = (UserBean) mapBean.get("userBean");
                    loginUtil(AppEngine.getApplication(), userBean);
                    AccountUtil.saveUsername(userName);
                    sendLoignSuccessBroadcast(AppEngine.getApplication(), userBean);
                }
            }
        }.execute();
    }

    public MyAsyncTask<Void, Void, MapBean> requestMultiDeviceLoginData(final UserBean userBean, final String code,
                                                                        final String type, final String resname, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return LoginNet.getMultiDeviceLogin(userBean, code, type, resname);
            }

            @Override
            protected void onPostExecute (MapBean mapBean){
                super.onPostExecute(mapBean);
                if (mapBean != null && mapBean.isCodeSuccess()) {
                    UserBean loginUserBean = (UserBean) mapBean.get("userBean");
                    loginUtil(AppEngine.getApplication(), loginUserBean);
                    // The saved user name comes from the bean passed in, not the returned one, and
                    // nothing is saved when that bean is null.
                    if (userBean != null) {
                        AccountUtil.saveUsername(userBean.getUsername());
                    }
                    sendLoignSuccessBroadcast(AppEngine.getApplication(), loginUserBean);
                }
            }
        }.execute();
    }

    /**
     * Like requestOrderPicture and requestLoginConfig, this only delivers the reply to the
     * callback and changes no login state here.
     */
    public MyAsyncTask<Void, Void, MapBean> requestCheckIdentity(final UserBean userBean,
                                                                 ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return LoginNet.getCheckIdentity(userBean);
            }
        }.execute();
    }

    public MyAsyncTask<Void, Void, MapBean> requestOrderPicture(final UserBean userBean, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return LoginNet.getOrderPicture(userBean);
            }
        }.execute();
    }

    public MyAsyncTask<Void, Void, MapBean> requestLoginConfig(final ThirdLoginBean thirdLoginBean, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return LoginNet.getLoginConfig(thirdLoginBean);
            }
        }.execute();
    }

    public MyAsyncTask<Void, Void, MapBean> requestThirdBindLoginData(final String userName,
                                                                      final String password, final ThirdLoginBean thirdLoginBean, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return LoginNet.getThirdBindLoginInfo(userName, password, thirdLoginBean);
            }

            @Override
            protected void onPostExecute (MapBean mapBean){
                super.onPostExecute(mapBean);
                // A bind that returns a success code logs the user in through saveLoginData.
                saveLoginData(mapBean);
            }
        }.execute();
    }

    /**
     * A success here is not saved, unlike the bind variants; the caller's callback decides what to
     * do with the reply.
     */
    public MyAsyncTask<Void, Void, MapBean> requestThirdLoginData(final ThirdLoginBean thirdLoginBean, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return LoginNet.getThirdLoginInfo(thirdLoginBean);
            }
        }.execute();
    }

    public MyAsyncTask<Void, Void, MapBean> requestThirdBindMobileData(final String mobile,
                                                                       final String code, final String action, final ThirdLoginBean thirdLoginBean,
                                                                       final String invite_code, final String union_id, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return LoginNet.getThirdBindMoblie(thirdLoginBean, mobile, code, action, invite_code,
                        union_id);
            }

            @Override
            protected void onPostExecute (MapBean mapBean){
                super.onPostExecute(mapBean);
                saveLoginData(mapBean);
            }
        }.execute();
    }

    /**
     * 用户类型
     */
    public MyAsyncTask<Void, Void, MapBean> requestUTypeData() {
        return new MyAsyncTask<Void, Void, MapBean>() {
            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean bean = LoginNet.getUtypeInfo(UserPrefs.getInstance(AppEngine.getApplication()).getUid(),
                        SessionManager.getInstance().getDeviceId());
                // checkUserInfoVerForLocal gets the returned userinfo_ver with 1 on code "1000",
                // and an empty string with 2 for any other code.
                if ("1000".equals(bean.getCode())) {
                    // The unchecked cast assumes custom_hd maps strings to strings.
                    Map<String, String> data = (Map<String, String>) bean.getOfType("custom_hd");
                    if (data != null) {
                        NetEngine.putCustomParams(data);
                        CacheManager2.putCache("usertype_custom_hd", data);
                        // The appads_dsign preference names the key under which the last ad hash
                        // is stored. For example, with dsign "k", a stored hash "a" and a server
                        // hash "b", pull_appads is posted and "b" is saved under "k". A missing
                        // server hash or a matching one changes nothing.
                        String appads_dsign = PreferenceUtils.getString("appads_dsign");
                        if (appads_dsign != null) {
                            String lastadsHash = PreferenceUtils.getString(appads_dsign);
                            String adsHash = data.get(appads_dsign);
                            LogUtils.logVerbose("BlockTabScrollView", "requestUTypeData# data=" + adsHash + ", cache=" + lastadsHash + ", dsign=" + appads_dsign);
                            if (adsHash != null && !adsHash.equals(lastadsHash)) {
                                EventBus.getDefault().post("pull_appads", "pull_appads");
                                PreferenceUtils.saveString(appads_dsign, adsHash);
                            }
                        }
                    }
                    String userinfo_ver = bean.getString("userinfo_ver");
                    MenuSwitchManager.getInstance().checkUserInfoVerForLocal(userinfo_ver, 1);
                } else {
                    MenuSwitchManager.getInstance().checkUserInfoVerForLocal("", 2);
                }

                return bean;
            }

            @Override
            protected void onPostExecute(MapBean mapBean) {
                super.onPostExecute(mapBean);
                // The tab decision is left to UserTypeCheckUtil.needRefreshNewTab; an empty or
                // missing result_hash skips it.
                if ("1000".equals(mapBean.getCode())) {
                    String result_hash = (String) mapBean.getOfType("result_hash");
                    if (!TextUtils.isEmpty(result_hash)) {
                        if (UserTypeCheckUtil.needRefreshNewTab(result_hash)) {
                            EventBus.getDefault().post("refresh_home_tab", "refresh_home_tab");
                        }
                    }
                }
            }
        }.execute();
    }

    public void getUserType() {
        getUserType(false);
    }

    /**
     * 更新用户类型
     */
    public void getUserType(boolean isForceUpdate) {
        // A request starts only when the config flag equals 1 or the call is forced. For example,
        // flag 0 with isForceUpdate false does nothing, while getUserType(true) always sends a
        // request.
        boolean checkTime = true;
        int upDateTime = AppConfig.getInstance(AppEngine.getApplication()).getIsGetUtype();
        if (1 == upDateTime || isForceUpdate) {
            checkTime = false;
        }
        if (!checkTime) { // 更新用户类型
            LogUtils.logVerbose("", "updateUserInfo# is_get_utype=" + upDateTime + ", update=" + isForceUpdate);
            userTypeTask = requestUTypeData();
        }
    }

    public MyAsyncTask<Void, Void, MapBean> requestExitLoginData(final String uid, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return LoginNet.getExitLoginInfo(uid);
            }
        }.execute();
    }

    public MyAsyncTask<Void, Void, MapBean> requestSetLoginPwd(final String mobile,
                                                               final String password, final String code, final String uid, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return LoginNet.getSetLoginPwdInfo(mobile, password, code, uid);
            }

            @Override
            protected void onPostExecute (MapBean mapBean){
                super.onPostExecute(mapBean);
                // A password set that returns a success code also logs the user in.
                saveLoginData(mapBean);
            }
        }.execute();
    }

    /**
     * Checks the verify code of an order placed without an account; a success logs that user in.
     */
    public MyAsyncTask<Void, Void, MapBean> requestNoRegisterCode(final JPDeliverInfo info, final String validateCode, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return LoginNet.checkNoOrderCode(info, validateCode);
            }

            @Override
            protected void onPostExecute(MapBean mapBean) {
                super.onPostExecute(mapBean);
                saveLoginData(mapBean);
            }
        }.execute();
    }

    public MyAsyncTask<Void, Void, MapBean> requestRegisterUserData(final String mobile,
                                                                    final String code, final String password, final String flowpath_sign, final String invite_code, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return LoginNet.registerUserInfo(mobile, code, password, flowpath_sign, invite_code);
            }

            @Override
            protected void onPostExecute (MapBean mapBean){
                super.onPostExecute(mapBean);
                // After the usual save, a returned bean with new_coupon equal to 1 triggers a
                // fetch of the registration coupons.
                saveLoginData(mapBean);
                UserBean userBean = (UserBean) mapBean.getOfType("userBean");
                if (userBean != null) {
                    int new_coupon = userBean.getNew_coupon();
                    if (1 == new_coupon) {
                        RegistCouponPresenter.fetchRegistCoupons();
                    }
                }
            }
        }.execute();
    }

    public MyAsyncTask<Void, Void, MapBean> requestWXLoginInfo(final String url, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return LoginNet.getWeixinLoginInfo(url);
            }
        }.execute();
    }

    public MyAsyncTask<Void, Void, MapBean> requestMobileChcekInfo(final String mobile,
                                                                   final String type, final String paysign, final String paytype, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // LoginNet receives paytype before paysign, the reverse of this method's parameter
                // order.
                return LoginNet.getMoibleCheckInfo(mobile, type, paytype, paysign);
            }
        }.execute();
    }

    /**
     * The shared success path for the bind, set-password, no-register-code and register requests.
     * A null or failed reply changes nothing.
     */
    public void saveLoginData(MapBean mapBean) {
        if (mapBean != null && mapBean.isCodeSuccess()) {
            UserBean userBean = (UserBean) mapBean.get("userBean");
            loginUtil(AppEngine.getApplication(), userBean);
            sendLoignSuccessBroadcast(AppEngine.getApplication(), userBean);
        }
    }

    /**
     * 退出登录
     */
    public void exitLogin(final Context context) {
        // The logout request uses the uid read here, before clearNativeData wipes UserPrefs, so
        // this order must stay.
        JPLoginTask.getInstance().exitLoginRequest(context, UserPrefs.getInstance(context).getUid());
        // 清空cookie
        clearNativeData(context);
        // Not forced, so it sends a request only when the config flag is 1.
        getUserType();
        ReadCountMessageManager.getInstance().requestMessageDotsData(ApiUrls.buildUrl("Message/getNoReadCount"), null);
        // Status 0 tells listeners the user is now logged out.
        notifyLoginStatusChange(0);
    }

    private void clearNativeData(Context context) {
        // 清除登录状态
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();

        UserPrefs.getInstance(context).clearAll();
        // Reloads the static login fields from the cleared prefs, which puts them back to
        // logged-out values with points "0".
        prepareData(context);
        // Blanks the stored user-type and group values so none of the previous user's values
        // remain.
        PreferenceUtils.saveString("goods_utype", "");
        PreferenceUtils.saveString("fresh_utype", "");
        PreferenceUtils.saveString("user_group", "");
        PreferenceUtils.saveString("feature", "");
        NotificationManage.initPush(context, true);
        CartManager.getInstance().reset();
        getUserType(true);
    }

    /**
     * userBean may be null. Then nothing is stored, but every refresh below still runs and status
     * 1 is still announced.
     */
    public void loginUtil(Context context, UserBean userBean) {
        if (userBean != null) {
            UserPrefs.getInstance(context).saveLoginUser(userBean);
            prepareData(context);
            // sign_push "0" turns the sign notice off, any other non-empty value turns it on, and
            // an empty or missing value leaves it unchanged.
            if (!TextUtils.isEmpty(userBean.getSign_push())) {
                if ("0".equals(userBean.getSign_push())) {
                    SignPushManager.getInstance().setSignNotice(false);
                } else {
                    SignPushManager.getInstance().setSignNotice(true);
                }
            }
        }

        // Set true on every loginUtil call, even when userBean is null.
        PreferenceUtils.saveBoolean("utm_is_login", true);
        FavorManager.refreshAllFavorIds(null);

        FavorManager.getAllFavorTaoIds(null);

        JPLoginTask.getInstance().getUserConfig(context);
        NotificationManage.initPush(context, true);

        ReadCountMessageManager.getInstance().requestMessageDotsData(ApiUrls
                .buildUrl("Message/getNoReadCount"), null);
        // May also request the user type after the sex upload; the forced getUserType(true) below
        // requests it regardless.
        uploadSexOrGetUType(context);
        getInstance().getZgInfo();
        // 获取用户类型
        getUserType(true);
        // Status 1 tells listeners the user is now logged in.
        notifyLoginStatusChange(1);
    }

    /**
     * Posts the status under login_status_change, opens the matching qimi action URL and asks the
     * tabs to refresh. For status 1, the URL content is {"status":"1"}.
     */
    public void notifyLoginStatusChange(int loginstatus) {
        //登录状态变化
        EventBus.getDefault().post(loginstatus, "login_status_change");
        Controller.openUrl("qimi://action?type=login_status_change&content={\"status\":\"" + loginstatus + "\"}");
        EventBus.getDefault().post("", "tab_refresh_event");
    }

    public void uploadSexOrGetUType(final Context context) {
        //有待上传的性别时，先更新到服务器，成功后再获取UType;
        //否则直接获取UType;
        String sex = UserPrefs.
                getInstance(context).getUserSex();
        String facetag = UserPrefs.
                getInstance(context).getUserFacetag();
        // On code "1000", the stored sex and face tag are cleared so they are not uploaded again,
        // and the user type is fetched. A failed upload keeps both for a later attempt and fetches
        // nothing.
        if (!TextUtils.isEmpty(sex)) {
            sexCallback = new BaseCallback() {
                @Override
                public void handleResponse(String code, MapBean mapBean) {
                    if ("1000".equals(code)) {
                        UserPrefs.getInstance(context).setUserFacetag("");
                        getUserType();
                        UserPrefs.getInstance(context).setUserSex("");
                    }
                }

            };
            // Sends only the sex and face tag, with an empty birthday value.
            updateSexTask = UserManager.getInstance().requestModifySexOrBirthData(sex, "", facetag, sexCallback);
        } else getUserType();
    }

    /**
     * Holds the callback of the latest upload from uploadSexOrGetUType; each call replaces it.
     */
    private BaseCallback sexCallback;

    /**
     * userBean must be non-null when context is non-null, since its user name is read for
     * statistics. Listeners get the bean on the event bus, then two broadcasts go out: a
     * detail-refresh action and the package-specific login.status action with isLogin true.
     */
    public void sendLoignSuccessBroadcast(Context context, UserBean userBean) {
        if (context != null) {
            EventBusManager.getInstance().post(userBean);
            LoginStatistic.getInstance().setUsername(userBean.getUsername());
            LoginStatistic.getInstance().doLoginSuccess();
            Intent intent = new Intent("android.intent.aciton.detail.refresh_action");
            context.sendBroadcast(intent);
            intent = new Intent(MiscUtils.getPackageName2() + ".login.status");
            intent.putExtra("isLogin", true);
            context.sendBroadcast(intent);
        }
    }

    /**
     * 请求验证码
     */
    public void showCodeImage(ImageView view, String url) {
        // A timestamp defeats image caching: "&time=" after an existing query, "?time=" otherwise.
        // null passes through unchanged.
        if (url != null && url.contains("?")) {
            url += "&time=" + System.currentTimeMillis();
        } else if (url != null) {
            url += "?time=" + System.currentTimeMillis();
        }
        GlideImageManager.getInstance().loadImage(view.getContext(), url, 0, view);
    }

    /**
     * No callback is passed, and the reply is not used here.
     */
    public MyAsyncTask<Void, Void, MapBean> getZgInfo() {
        return new MyAsyncTask<Void, Void, MapBean>() {
            @Override
            protected MapBean doInBackground(Void... params) {
                return LoginNet.getZgInfo();
            }
        }.execute();
    }
}
