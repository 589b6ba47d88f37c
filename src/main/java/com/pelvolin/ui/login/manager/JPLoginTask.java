/*
 * Drives the server side of a third-party login. getLoginConfig sends the provider's
 * ThirdLoginBean to LoginManager for a config. Its callback opens an invite-code or mobile-binding
 * screen when the config has no usable uid, and otherwise calls getThirdLogin. getThirdLogin's
 * callback passes the returned user to LoginManager.loginUtil, then routes on the config's mobile
 * and login_relate values to a location URL, a binding screen or sendSuccessSwitch. The class also
 * sends logout requests, and it fetches user config that updates the cart count, the red point and
 * a stored one-time tip.
 */
package com.pelvolin.ui.login.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.base.http.Controller;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.BaseCallback;
import com.base.ib.bean.UserBean;
import com.base.http.LogUtils;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.UserPrefs;
import com.base.http.utils.AppConfig;
import com.pelvolin.ui.login.bean.CartBean;
import com.pelvolin.ui.login.bean.JPLoginConfiBean;
import com.pelvolin.ui.login.bean.ThirdLoginBean;
import com.pelvolin.ui.login.gui.JPBindMobileAccountActivity;
import com.pelvolin.ui.login.gui.JPBindMobileActivity;
import com.pelvolin.ui.personalcenter.manager.UserManager;
import com.pelvolin.ui.register.gui.InviteCodeActivity;
import com.pelvolin.ui.shoppingcart.presenter.CartManager;
import com.pelvolin.ui.shoppingcart.bean.JPGoodsSkuIncrease;
import com.pelvolin.ui.statist.LoginStatistic;

import org.simple.eventbus.EventBus;

public class JPLoginTask {

    /**
     * Created on the first getInstance call; the QQ and Sina helpers both reach the login flow
     * through this one instance.
     */
    private static JPLoginTask loginTaskInstance = null;

    /**
     * Each request replaces the task held here, so these fields keep only the most recent request
     * of each kind.
     */
    private MyAsyncTask loginConfigTask, thirdLoginTask;

    private MyAsyncTask userConfigueTask, exitTask;

    /**
     * Callbacks are likewise overwritten per call; only the latest one of each kind stays
     * referenced.
     */
    private BaseCallback loginConfigCallback,thirdLoginCallback,exitCallback,userConfigueCallback;

    public static JPLoginTask getInstance() {
        if(loginTaskInstance == null){
            loginTaskInstance = new JPLoginTask();
        }
        return loginTaskInstance;
    }
    /**
     * 第三方获取登录配置
     */
    public void getLoginConfig(final Activity mContext, final ThirdLoginBean bean, final ProgressDialog loginProgress){
        // A null bean ends the attempt at once: the caller's dialog is closed and a failure toast
        // shown, with no request sent and no failure statistic recorded.
        if(null==bean){
            if(null!=mContext&&!mContext.isFinishing()){
                loginProgress.cancel();
            }
            ToastUtil.showShortToast("登录失败");
        }else{
            loginConfigCallback = new BaseCallback() {
                @Override
                public void handleResponse(String status, MapBean maps) {
                    // Closes the caller's spinner before any outcome is handled; this is skipped
                    // when the activity is null or finishing.
                    if(null!=mContext&&!mContext.isFinishing()){
                        loginProgress.cancel();
                    }
                    // handle() from BaseCallback is checked first; when it returns true the
                    // response counts as a failure and nothing else is read from it.
                    if(handle()){
                        ToastUtil.showShortToast("登录失败");
                        LoginStatistic.getInstance().doLoginFailure();
                        return;
                    }
                    // Only status "1000" goes on to read configBean; any other status falls
                    // through to the failure toast and statistic at the end.
                    if("1000".equals(status)){
                        JPLoginConfiBean configBean = (JPLoginConfiBean) maps.get("configBean");
                        if(null==configBean){
                            ToastUtil.showShortToast("登录失败");
                            LoginStatistic.getInstance().doLoginFailure();
                            return;
                        }
                        String uid = configBean.getUid();
                        // An empty or "0" uid does not continue to login. invite_code_relate of 1
                        // opens the invite-code screen in mode 1 with the provider bean, and any
                        // other value opens the mobile account binding screen; both pass the
                        // config's union_id.
                        if(TextUtils.isEmpty(uid)||"0".equals(uid)){
                            if(configBean.invite_code_relate == 1){
                                InviteCodeActivity.startInviteCodeActivity(mContext, 1, configBean.union_id, bean);
                            }else{
                                //手机号相关登录
                                JPBindMobileAccountActivity.startBindMobileAccountActivity(mContext, bean, "", configBean.union_id);
                            }
                        }else{
                            //会员登录
                            bean.setLoginType("login");
                            // The config bean is passed along because getThirdLogin routes on its
                            // mobile and login_relate values after the login returns.
                            getThirdLogin(mContext, bean, loginProgress, configBean);
                        }
                    }else{
                        ToastUtil.showShortToast("登录失败");
                        LoginStatistic.getInstance().doLoginFailure();
                    }
                }
            };
            // LoginManager sends the request and later delivers the response to the callback
            // above.
            loginConfigTask = LoginManager.getInstance().requestLoginConfig(bean, loginConfigCallback);
        }
    }

    /**
     * 第三方登录
     * @param mContext
     * @param bean
     * @param loginProgress
     * @param configBean
     */
    private void getThirdLogin(final Activity mContext, final ThirdLoginBean bean, final ProgressDialog loginProgress, final JPLoginConfiBean configBean){
        // When reached from getLoginConfig the bean is never null, because that call happens only
        // in its non-null branch.
        if(null==bean){
            if(null!=mContext&&!mContext.isFinishing()){
                loginProgress.cancel();
            }
            ToastUtil.showShortToast("登录失败");
        }else{
            thirdLoginCallback = new BaseCallback() {
                @Override
                public void handleResponse(String status, MapBean maps) {
                    if(null!=mContext&&!mContext.isFinishing()){
                        loginProgress.cancel();
                    }
                    if(handle()){
                        ToastUtil.showShortToast("登录失败");
                        LoginStatistic.getInstance().doLoginFailure();
                        return;
                    }
                    // The server msg serves both as the failure toast and as the success toast
                    // when no location URL is returned.
                    String msg = maps.getMsg();
                    if("1000".equals(status)){
                        UserBean userBean = (UserBean) maps.get("userBean");
                        // loginUtil is called with the returned user before any of the branches
                        // below, so every status "1000" path has done it.
                        LoginManager.getInstance().loginUtil(mContext,userBean);
                        String mobile = configBean.getMobile();
                        String login_relate = configBean.getLogin_relate();
                        // Trace: mobile "0" with login_relate "1" skips sendSuccessSwitch. It
                        // opens the user's location URL if there is one, or else an invite-code
                        // screen (mode 2, null bean) or the mobile binding screen with empty
                        // strings. Any other mobile or login_relate value goes through
                        // sendSuccessSwitch.
                        if("0".equals(mobile)){
                            if("1".equals(login_relate)){
                                if(!TextUtils.isEmpty(userBean.getLocationUrl())) {
                                    Controller.startActivity(Controller.getIntentByUrl(userBean.getLocationUrl()));
                                }else{
                                    ToastUtil.showShortToast(msg);
                                    if(configBean.invite_code_relate == 1){
                                        InviteCodeActivity.startInviteCodeActivity(mContext, 2, configBean.union_id, null);
                                    }else{
                                        //手机号相关登录
                                        JPBindMobileActivity.startBindMobileActivity(mContext, "", "");
                                    }
                                }
                            }else{
                                sendSuccessSwitch(maps, userBean, mContext, msg);
                            }
                        }else{
                            sendSuccessSwitch(maps, userBean, mContext, msg);
                        }
                    }else{
                        ToastUtil.showShortToast(msg);
                        LoginStatistic.getInstance().doLoginFailure();
                    }
                }
            };
            thirdLoginTask = LoginManager.getInstance().requestThirdLoginData(bean,thirdLoginCallback);
        }
    }

    /**
     * Broadcasts the login success for userBean. It then re-reads "userBean" from maps, the same
     * key the caller used, to choose between opening its location URL and toasting msg.
     */
    private void sendSuccessSwitch(MapBean maps, UserBean userBean, Activity mContext, String msg){
        LoginManager.getInstance().sendLoignSuccessBroadcast(mContext,userBean);
        UserBean bean = (UserBean) maps.get("userBean");
        if(!TextUtils.isEmpty(bean.getLocationUrl())) {
            Controller.startActivity(Controller.getIntentByUrl(bean.getLocationUrl()));
        }else{
            ToastUtil.showShortToast(msg);
        }
    }

    /**
     * 退出登录请求
     */
    public void exitLoginRequest(Context mContext, String url){
        // The logout callback only calls handle() and returns, so the result of the exit request
        // produces no feedback.
        exitCallback = new BaseCallback() {
            @Override
            public void handleResponse(String status, MapBean maps) {
                if(handle()){
                    return;
                }
            }
        };
        exitTask = LoginManager.getInstance().requestExitLoginData(url, exitCallback);
    }

    /**
     * 用户登录相关配置
     */
    public void getUserConfig(final Context mContext){
        // The whole request is skipped unless the user-config switch in the imported AppConfig
        // equals 1.
        if(1==AppConfig.getInstance(mContext).getUserConfigSwitch()) {
            userConfigueCallback = new BaseCallback() {
                @Override
                public void handleResponse(String status, MapBean maps) {
                    if(handle()){
                        // This AppConfig is the com.base.ib.config class, not the imported one.
                        // The tip logic runs only when isJiukuaiyou is false.
                        if(!com.base.ib.config.AppConfig.isJiukuaiyou){
                            bingXiaoMiTipAndCleanData(mContext, "优惠券绑定失败！");
                        }
                        return;
                    }
                    if("1000".equals(status)){
                        CartBean cartBean = (CartBean) maps.get("cartBean");
                        if(cartBean != null){
                            long hintTime = cartBean.getStopTime();
                            long systemTime = cartBean.getSystemTime();
                            int shoppingCartNum = cartBean.getShopcarNum();
                            // Cart state is written only for a positive count; a count of 0 leaves
                            // the stored cart number, the broadcast and the CartManager cache
                            // untouched.
                            if(shoppingCartNum > 0){
                                AppConfig.getInstance(mContext).setCartNum(shoppingCartNum);
                                // The refresh broadcast is sent after the new count is stored, so
                                // receivers that read it see the updated number.
                                mContext.sendBroadcast(new Intent("android.intent.action.shopping.refresh_action"));
                                // Carries the server time, the cart stop time and the count into
                                // CartManager as one JPGoodsSkuIncrease.
                                JPGoodsSkuIncrease ski = new JPGoodsSkuIncrease();
                                ski.setServer_current_time(systemTime);
                                ski.setCart_time_out(hintTime);
                                ski.setCart_sku(shoppingCartNum);
                                CartManager.getInstance().setGoodsSkuIncrease(ski);
                                if(ski.getCart_sku()>0){
                                    CartManager.getInstance().getValueCache().put(JPGoodsSkuIncrease.class,ski);
                                }
                            }
                            int showRedPoint = cartBean.getShowRedPoint();
                            // Posts true under the "RedCount" tag only when showRedPoint is 1; any
                            // other value posts nothing, so nothing here clears an earlier red
                            // point.
                            if(showRedPoint == 1){
                                EventBus.getDefault().post(true,"RedCount");
                            }
                        }
                        if(!com.base.ib.config.AppConfig.isJiukuaiyou){
                            // On status "1000" the tip text is the response's miCoupon value; the
                            // failure paths use a fixed text saying the coupon binding failed.
                            String result = maps.getString("miCoupon");
                            bingXiaoMiTipAndCleanData(mContext, result);
                        }
                    }else{
                        if(!com.base.ib.config.AppConfig.isJiukuaiyou){
                            bingXiaoMiTipAndCleanData(mContext, "优惠券绑定失败！");
                        }
                    }
                }

                // Acts only when getXiaoMiKaBaoData returns non-empty data, and then clears it to
                // an empty string. The tip is therefore shown at most once per stored value, and
                // later calls with nothing stored stay silent.
                private void bingXiaoMiTipAndCleanData(Context context, String tip){
                    if(!TextUtils.isEmpty(UserPrefs.getInstance(context).getXiaoMiKaBaoData())){
                        LogUtils.logVerbose("xiaomikabao", "绑定操作的提示信息"+tip);
                        ToastUtil.showShortToast(tip);
                        UserPrefs.getInstance(context).setXiaoMiKaBaoData("");
                    }
                }
            };
            // UserManager sends the request and hands the response to the callback above.
            userConfigueTask = UserManager.getInstance().requestUserConfigData(userConfigueCallback);
        }
    }
}
