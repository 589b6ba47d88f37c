/*
 * Routes in-app shopping actions (item detail, cart, order list, checkout, coupons, add-to-cart,
 * login and logout) either through the TaeSDK or through a web view or native activity, chosen by
 * the switch values read from ConfigPrefs. Most SDK calls take a TradeProcessCallback whose
 * success and failure handlers show a toast and then call mFinish, which closes the calling
 * activity only when it is a JPBlankActivity. Login runs in a set order: asyncInit, then the
 * session listener is registered, then the login screen opens. Once a session is logged in, the
 * SDK's cookies are copied into the WebView CookieManager and the user data goes to JPLoginTask.
 * getGoodsInfo shares the goods and mTask fields with the network callback that fills goods and
 * routes to the item page.
 */
package com.pelvolin.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.pelvolin.bean.JPGoodsBean3;
import com.base.http.MapBean;
import com.pelvolin.bean.ThirdLoginBean;
import com.pelvolin.lib.R;
import com.pelvolin.manager.GoodsInfoManager;
import com.pelvolin.manager.LoginManager;
import com.pelvolin.manager.core.MyAsyncTask;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.JPBlankActivity;
import com.pelvolin.ui.JPThirdLoginActivity;
import com.pelvolin.ui.JPWebViewActivity;
import com.pelvolin.ui.login.JPLoginTask;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.view.RoundProgressBar;
import com.taobao.tae.sdk.SessionListener;
import com.taobao.tae.sdk.TaeSDK;
import com.taobao.tae.sdk.callback.FailureCallback;
import com.taobao.tae.sdk.callback.InitResultCallback;
import com.taobao.tae.sdk.callback.LoginCallback;
import com.taobao.tae.sdk.callback.LogoutCallback;
import com.taobao.tae.sdk.callback.TradeProcessCallback;
import com.taobao.tae.sdk.constant.ResultCode;
import com.taobao.tae.sdk.model.OrderItem;
import com.taobao.tae.sdk.model.Session;
import com.taobao.tae.sdk.model.TradeResult;
import com.taobao.tae.sdk.ui.support.WebViewActivitySupport;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one lazily created shared instance plus per-instance state; goods and mTask are written by
 * getGoodsInfo and its callback.
 */
public class AliBaiChuanUtils {
    protected static final String TAG = "AliBaiChuanUtils";
    private static AliBaiChuanUtils aLiBaiChuanUtils;
    /**
     * Created by the constructor and used only by initTaeSdk.
     */
    BaseAliBaiChuanUtils utils;
    /**
     * Last item returned by a successful goods request; null until the first response with code
     * "1000" stores one.
     */
    private JPGoodsBean3 goods;
    /**
     * Handle of the goods request in flight, checked before a new one is started so requests do
     * not overlap.
     */
    AsyncTask<Void, Void, MapBean> mTask;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AliBaiChuanUtils getInstance() {
        if (aLiBaiChuanUtils == null) {
            aLiBaiChuanUtils = new AliBaiChuanUtils();
        }
        return aLiBaiChuanUtils;
    }

    public AliBaiChuanUtils() {
        if (utils == null) {
            utils = new BaseAliBaiChuanUtils();
        }
    }

    /***
     * 初始化阿里百川
     *
     */
    public void initTaeSdk(Context mContext) {
        // The getBaichuanLogin value "1" is the gate used by most entry points here; any other
        // value, including null, skips the SDK.
        if ("1".equals(ConfigPrefs.getInstance(mContext).getBaichuanLogin())) {
            utils.initTaeSdk(mContext);
        }
    }

    /***
     * 初始化阿里百川,同时启动登录
     *
     */
    public void initTaeSdkAndLogin(final Activity mContext) {
        if ("1".equals(ConfigPrefs.getInstance(mContext).getBaichuanLogin())) {
            // Initialisation is asynchronous, so login can only start from onSuccess. The session
            // listener is registered before the login screen opens so that the session change this
            // login produces reaches getBCUserInfo.
            TaeSDK.asyncInit(mContext, new InitResultCallback() {
                @Override
                public void onSuccess() {
                    JPLog.i("xiaoping", "onSuccess = 初始化成功");
                    setSessionListen(mContext);
                    try {
                        // showLogin rethrows the SDK call's own failures as IllegalArgumentException.
                        // They are swallowed here; a failed login is reported by its callback.
                        showLogin(mContext);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                    // A failed init is only logged: no login screen appears and the user sees no
                    // message.
                    JPLog.i("xiaoping", "onFailure = 初始化失败");
                }

            });
        }
    }

    /***
     * 选择百川进入淘宝宝贝详情还是打开原生的淘宝详情页面
     *
     */
    public void startTbInfoActOrBaiChuan(JPGoodsBean3 goods, Activity mContext) {
        // A null item does nothing, and the caller is not finished either.
        if (goods != null) {
            //2 淘宝
            if ("2".equals(ConfigPrefs.getInstance(mContext).getBaichuanSwitch())) {
                JPWebViewActivity.startBCTbinfoAct(mContext, goods, 0, false, -1);
                mFinish(mContext);
            }
            //1 百川
            else if ("1".equals(ConfigPrefs.getInstance(mContext).getBaichuanSwitch())) {
                showItemDetailByItemId(goods, mContext);
            }
            //3原生
            else {
                // Started through an implicit intent action with flag 2 and the item as the
                // "goods" extra.
                Intent intent = new Intent("com.pelvolin.ui.action.JPTbInfoActivity");
                intent.putExtra("flag", 2);
                intent.putExtra("goods", goods);
                Controller.startActivity(intent);
                mFinish(mContext);
            }
        }
    }

    /***
     * 选择百川进入淘宝购物车页面还是打开原生购物车页
     *
     */
    public void startNativeOrCart(final Activity mContext) {
        // With the gate on, the SDK cart opens. Otherwise the cart page loads in a web view;
        // unlike startNativeOrOrder, that branch does not finish the caller.
        if ("1".equals(ConfigPrefs.getInstance(mContext).getBaichuanLogin())) {
            showCart(mContext);
        } else {
            JPWebViewActivity.startWebViewAct(mContext, "http://d.m.taobao.com/my_bag.htm", 0, false, -1);
        }
    }

    /***
     * 解析订单数据并通过百川进入淘宝结算页
     *
     */
    public void startBCOrderWithoutSKU(final Activity mContext, final String strContent) {
        // Expects a JSON array of objects with itemId, quantity and skuId. For example,
        // [{"itemId":"123","quantity":"2"}] gives one OrderItem with itemId "123", quantity 2 and
        // skuId "" because optString returns an empty string for a missing key.
        final List<OrderItem> orderItemsList = new ArrayList<OrderItem>();
        try {
            // Null or empty content shows the error toast and finishes without calling the SDK.
            if (!TextUtils.isEmpty(strContent)) {
                // A non-array string, or an element that is not an object, throws JSONException.
                // The checkout is only opened after the loop, so one bad element drops the whole
                // order.
                JSONArray jsonArray = new JSONArray(strContent);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    OrderItem orderItem = new OrderItem();
                    orderItem.itemId = jsonObject.optString("itemId");
                    // quantity must be a decimal integer, given as a string or a number. A missing
                    // or non-numeric value throws NumberFormatException, which the catch below
                    // handles.
                    orderItem.quantity = Integer.parseInt(jsonObject.optString("quantity"));
                    orderItem.skuId = jsonObject.optString("skuId");
                    orderItemsList.add(orderItem);
                }
                // An empty array "[]" still reaches showOrder, with an empty list.
                showOrderWithoutSKU(mContext, orderItemsList);
            } else {
                JPUtils.getInstance().showShort("获取订单信息失败，请稍后再试~", mContext);
                mFinish(mContext);
            }

        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            JPUtils.getInstance().showShort("获取订单信息失败，请稍后再试~", mContext);
            mFinish(mContext);
        }
    }

    private void showOrderWithoutSKU(final Activity mContext, List<OrderItem> orderItemsList) {
        try {
            // The try catches exceptions thrown while the SDK call is being made; later failures
            // come back through onFailure instead.
            TaeSDK.showOrder(mContext, new TradeProcessCallback() {
                @Override
                public void onPaySuccess(TradeResult tradeResult) {
                    JPUtils.getInstance().showShort("支付成功" + tradeResult.paySuccessOrders + "   " + tradeResult.payFailedOrders, mContext);
                    mFinish(mContext);
                }

                @Override
                public void onFailure(int code, String msg) {
                    // Only the QUERY_ORDER_RESULT_EXCEPTION code gets a toast; every other failure
                    // code finishes the caller silently.
                    if (code == ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code) {
                        JPUtils.getInstance().showShort("确认交易订单失败，请稍后再试~", mContext);
                    }
                    mFinish(mContext);
                }
            }, orderItemsList);
        } catch (Exception e) {
            e.printStackTrace();
            JPUtils.getInstance().showShort("确认交易订单失败，请稍后再试~", mContext);
            mFinish(mContext);
        }
    }

    /***
     * 选择百川进入淘宝结算页
     *
     */
    public void startBCOrderWithSKU(final Activity mContext, String openId) {
        // A null or empty openId finishes the caller without any message.
        if (!TextUtils.isEmpty(openId)) {
            showOrderWithSKU(mContext, openId);
        } else {
            mFinish(mContext);
        }
    }

    /***
     * 显示结算页面(百川SDK开放的接口)
     *
     */
    private void showOrderWithSKU(final Activity mContext, String openId) {
        try {
            TaeSDK.showOrderWithSKU(mContext, new TradeProcessCallback() {
                @Override
                public void onPaySuccess(TradeResult tradeResult) {
                    JPUtils.getInstance().showShort("支付成功", mContext);
                    mFinish(mContext);
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (code == ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code) {
                        JPUtils.getInstance().showShort("确认交易订单失败，请稍后再试~", mContext);
                    }
                    mFinish(mContext);
                }
            }, "选择SKU", openId, null);
        } catch (Exception e) {
            e.printStackTrace();
            JPUtils.getInstance().showShort("确认交易订单失败，请稍后再试~", mContext);
            mFinish(mContext);
        }
    }

    /***
     * 选择百川打开优惠券
     *
     */
    public void startBCPromotions(final Activity mContext, String strContent) {
        try {
            // Empty content does nothing at all, not even finishing the caller; only a JSON parse
            // error finishes it.
            if (!TextUtils.isEmpty(strContent)) {
                JSONObject jsonObject = new JSONObject(strContent);
                // A missing "type" or "param" key is passed on as an empty string.
                String type = jsonObject.optString("type");
                String param = jsonObject.optString("param");
                showPromotion(mContext, type, param);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mFinish(mContext);
        }
    }

    private void showPromotion(final Activity mContext, String type, String param) {
        try {
            // Unlike the trade callbacks, this failure handler shows its toast for every failure
            // code.
            TaeSDK.showPromotions(mContext, type, param, new FailureCallback() {
                @Override
                public void onFailure(int code, String msg) {
                    JPUtils.getInstance().showShort("获取优惠券数据失败，请稍后再试~", mContext);
                    mFinish(mContext);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            JPUtils.getInstance().showShort("获取优惠券数据失败，请稍后再试~", mContext);
            mFinish(mContext);
        }
    }

    /***
     * 打开手机淘宝
     * 
     */
    public void startBCTaobao(final Activity mContext, String url) {
        // Works only when the app with package com.taobao.taobao is installed; this method never
        // finishes the caller.
        if (JPUtils.getInstance().apkIsInstall(mContext, "com.taobao.taobao")) {
            // An empty url is ignored silently.
            if(!TextUtils.isEmpty(url)){
                try {
                    Uri uri = Uri
                            .parse(url);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(it);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    JPUtils.getInstance().showShort("跳转失败，请刷新后重试", mContext);
                }
            }
        } else {
            JPUtils.getInstance().showShort("未安装淘宝客户端！", mContext);
        }
    }

    /***
     * 加入购物车
     *
     */
    public void startBCAddCart(final Activity mContext, String openId) {
        try {
            // The SDK reports a successful add through onPaySuccess, so that handler is the
            // add-to-cart success path.
            TaeSDK.addItem2Cart(mContext, new TradeProcessCallback() {
                @Override
                public void onPaySuccess(TradeResult tradeResult) {
                    JPUtils.getInstance().showShort("加入成功", mContext);
                    mFinish(mContext);
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (code == ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code) {
                        JPUtils.getInstance().showShort("加入失败，请稍后再试~", mContext);
                    }
                    mFinish(mContext);
                }
            }, "加入购物车", openId, null);
        } catch (Exception e) {
            e.printStackTrace();
            JPUtils.getInstance().showShort("加入失败，请稍后再试~", mContext);
            mFinish(mContext);
        }
    }


    /***
     * 选择百川进入淘宝订单列表页面还是打开H5订单列表页
     *
     */
    public void startNativeOrOrder(final Activity mContext) {
        // In both branches the caller ends up finished: the web branch finishes it at once, the
        // SDK branch from its callbacks.
        if ("1".equals(ConfigPrefs.getInstance(mContext).getBaichuanLogin())) {
            try {
                TaeSDK.showPage(mContext, new TradeProcessCallback() {
                    @Override
                    public void onPaySuccess(TradeResult tradeResult) {
                        JPUtils.getInstance().showShort("支付成功" + tradeResult.paySuccessOrders
                                + "   " + tradeResult.payFailedOrders, mContext);
                        mFinish(mContext);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (code == ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code) {
                            JPUtils.getInstance().showShort("确认交易订单失败", mContext);
                        }
                        mFinish(mContext);
                    }
                }, null, "http://tm.m.taobao.com/order_list.htm?statusId=4");
            } catch (Exception e) {
                e.printStackTrace();
                JPUtils.getInstance().showShort("确认交易订单失败", mContext);
                mFinish(mContext);
            }

        } else {
            JPWebViewActivity.startWebViewAct(mContext, "http://tm.m.taobao.com/order_list.htm?statusId=4", 0, false, -1);
            mFinish(mContext);
        }
    }

    /***
     * 通过百川显示宝贝详情
     * 
     */
    private void showItemDetailByItemId(final JPGoodsBean3 goods,
            final Activity mContext) {
        // A null item does nothing. Only NumberFormatException is caught here, so any other
        // exception from the SDK call reaches the caller.
        if (goods != null) {
            try {
                TaeWebViewUiSettings taeWebViewUiSettings = new TaeWebViewUiSettings();
                // The item title is shown as the SDK web view title.
                taeWebViewUiSettings.title = goods.getTitle();
                TaeSDK.showItemDetailByItemId(mContext,
                        new TradeProcessCallback() {
                            @Override
                            public void onPaySuccess(TradeResult tradeResult) {
                                JPUtils.getInstance().showShort(
                                        "支付成功" + tradeResult.paySuccessOrders
                                                + "   "
                                                + tradeResult.payFailedOrders,
                                        mContext);
                                mFinish(mContext);
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                if (code == ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code) {
                                    JPUtils.getInstance().showShort("确认交易订单失败", mContext);
                                }
                                mFinish(mContext);
                            }
                        }, taeWebViewUiSettings,
                        Long.parseLong(goods.getTao_id()), 1, null);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                JPUtils.getInstance().showShort("确认交易订单失败", mContext);
                mFinish(mContext);
            }

        }
    }

    /***
     * 显示购物车(百川SDK开发接口)
     * 
     */
    public void showCart(final Activity mContext) {
        // Public and does not check the login gate itself; startNativeOrCart is the gated entry
        // point.
        try {
            TaeSDK.showCart(mContext, new TradeProcessCallback() {
                @Override
                public void onPaySuccess(TradeResult tradeResult) {
                    JPUtils.getInstance().showShort(
                            "支付成功" + tradeResult.paySuccessOrders + "   "
                                    + tradeResult.payFailedOrders, mContext);
                    mFinish(mContext);

                }

                @Override
                public void onFailure(int code, String msg) {
                    if (code == ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code) {
                        JPUtils.getInstance().showShort("请求数据失败，请稍后再试~", mContext);
                    }
                    mFinish(mContext);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            JPUtils.getInstance().showShort("请求数据失败，请稍后再试~", mContext);
            mFinish(mContext);
        }

    }

    /***
     * 百川授权的接口
     * 
     */
    public void switchToLogin(Activity activity) {
        String jpmmSwitch = ConfigPrefs.getInstance(activity).getBaichuanLogin();
        if ("1".equals(jpmmSwitch)) {
            // The network is checked before init, because initTaeSdkAndLogin gives the user no
            // message when init fails.
            boolean isNetWork = JPUtils.getInstance().isNetWorkAvailable(activity);
            if (isNetWork) {
                initTaeSdkAndLogin(activity);
            } else {
                JPUtils.getInstance().showShort("网络不可用，请稍后再试！", activity);
            }
        } else {
            // With the gate off, login goes through JPThirdLoginActivity with the "taobao" type
            // instead.
            JPThirdLoginActivity.startThirdLoginAct(activity, "taobao");
        }
    }

    /***
     * 退出百川淘宝
     * 
     */
    public void exitBCLogin(Activity activity) {
        String jpmmSwitch = ConfigPrefs.getInstance(activity).getBaichuanLogin();
        // The SDK logout runs only when the gate is on and JPAPP.isClickBCLogin is true.
        if ("1".equals(jpmmSwitch) && JPAPP.isClickBCLogin) {
            logout(activity);
        }
    }

    /***
     * 显示授权登录页面
     * 
     */
    public void showLogin(final Activity activity) throws Exception{
        // Any exception thrown while the login screen is being opened is rethrown as
        // IllegalArgumentException, which initTaeSdkAndLogin catches and prints.
        try {
            TaeSDK.showLogin(activity, new LoginCallback() {
                public void onSuccess(Session session) {
                    JPUtils.getInstance().showShort("授权成功", activity);
                    TaeSDK.getSession().isLogin();
                    // All WebView cookies are cleared and synced first, so afterwards the WebView
                    // holds only the cookies the SDK returns.
                    CookieManager.getInstance().removeAllCookie();
                    CookieSyncManager.getInstance().sync();
                    Map<String, String[]> m = WebViewActivitySupport.getInstance()
                            .getCookies();
                    // Each map key is passed to setCookie as the url, and each string in its array
                    // is set separately; a key with two strings gives two setCookie calls. A final
                    // sync writes them out.
                    for (Map.Entry<String, String[]> e : m.entrySet()) {
                        for (String s : e.getValue())
                            CookieManager.getInstance().setCookie(e.getKey(), s);
                    }
                    CookieSyncManager.getInstance().sync();
                }

                public void onFailure(int code, String message) {
                    // Clearing the flag means a later exitBCLogin skips the SDK logout.
                    JPAPP.isClickBCLogin = false;
                    // This runs inside the SDK callback, not in the try below, so the failure is
                    // reported here rather than through showLogin's catch.
                    JPUtils.getInstance().showShort("授权失败", activity);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException("授权失败");
        }
    }

    /***
     * 设置session监听,授权成功后获取用户信息
     * 
     */
    public void setBCSessionListen(final Activity activity){
        String jpmmSwitch = ConfigPrefs.getInstance(activity).getBaichuanLogin();
        // Same "1" gate as the other entry points; with any other value no listener is registered
        // and getBCUserInfo is never reached.
        if ("1".equals(jpmmSwitch) ) {
            setSessionListen(activity);
        }
    }

    /***
     * 获取百川淘宝登陆成功后返回的第三方登陆数据
     * 
     */
    public void getBCUserInfo(Activity activity, Session session) {
        // Maps the SDK session to a ThirdLoginBean with client "baichuan". Expiry and token are
        // set to empty strings because the session supplies neither.
        ThirdLoginBean bean = new ThirdLoginBean();

        bean.setThirdUid(session.getUserId());
        bean.setClient("baichuan");
        bean.setThirdNick(session.getUser().nick);
        bean.setPicurl(session.getUser().avatarUrl);
        bean.setExpires_in("");
        bean.setToken("");

        // The spinner is handed to getBCAuthorLogin and nothing here dismisses it, so closing it
        // is left to that call.
        ProgressDialog loginProgress = new ProgressDialog(activity);
        loginProgress.setMessage("正在登录，请稍候...");
        loginProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loginProgress.show();

        JPLoginTask.getInstance().getBCAuthorLogin(activity, bean, loginProgress);
    }

    /***
     * 退出百川淘宝
     *
     */
    public void logout(Activity activity) {
        try {
            // Both callbacks are empty, so the logout result is ignored; a thrown exception is
            // only printed.
            TaeSDK.logout(activity, new LogoutCallback() {

                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailure(int code, String msg) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 设置session监听
     *
     */
    public void setSessionListen(final Activity activity) {
        try {
            // Fires on each session state change. A logged-in session gets the same cookie copy as
            // showLogin's success path and then the user-data login. A logged-out session clears
            // the native login data. A null session is only logged.
            TaeSDK.setSessionListnener(new SessionListener() {
                @Override
                public void onStateChanged(Session session) {
                    if (session != null) {
                        JPLog.i("session", "session is" + session.isLogin());
                        boolean isLogin = session.isLogin();
                        if (isLogin) {
                            TaeSDK.getSession().isLogin();
                            CookieManager.getInstance().removeAllCookie();
                            CookieSyncManager.getInstance().sync();
                            Map<String, String[]> m = WebViewActivitySupport.getInstance()
                                    .getCookies();
                            for (Map.Entry<String, String[]> e : m.entrySet()) {
                                for (String s : e.getValue())
                                    CookieManager.getInstance().setCookie(e.getKey(), s);
                            }
                            CookieSyncManager.getInstance().sync();
                            // Uses the activity captured at registration time to show the progress
                            // dialog.
                            getBCUserInfo(activity, session);
                        } else {
                            LoginManager.getInstance().clearNativeData(activity);
                        }
                    } else {
                        JPLog.i("", "session is null ");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取商品信息 并做相应的处理
     *
     * @param id      商品id
     */
    public JPGoodsBean3 getGoodsInfo(String id, final Activity mContext, View loading) {
        // The loading view must contain a RoundProgressBar with id loading_pb. Its spinner starts
        // before the id is checked.
        final RoundProgressBar loadView = (RoundProgressBar) loading.findViewById(R.id.loading_pb);
        loadView.showLoading();
        //商品id为空
        if (id == null) {
            loadView.cancleLoading();
            JPUtils.getInstance().showShort("参数异常", mContext);
            return null;
        } else {
            /** 网络请求返回数据处理 */
            BaseCallBack callback = initCallBack(mContext, loadView);
            // 请求商品详情数据
            if (MyAsyncTask.isFinish(mTask)) {
                mTask = GoodsInfoManager.requestGoodsInfoByGoodIdMgr(
                        ApiUrlUtils.getInstance().getCpsDetailUrl(), id, callback);
            }
        }
        // Returns goods as it stands right after the request starts. The response that fills it is
        // handled later in the callback, so this is whatever an earlier response stored, or null.
        return goods;
    }

    /**
     * Builds the response handler that closes over the activity and spinner. Code "1000" stores
     * the item and routes it, "0" reports a parse error, and anything else goes to showMsg.
     */
    private BaseCallBack initCallBack(final Activity mContext, final RoundProgressBar loading) {
        BaseCallBack callback = new BaseCallBack() {
            @SuppressWarnings({"unchecked"})
            public void handleResponse(String url, final MapBean info) {
                JPLog.i(TAG, "mCallBack handleResponse  result code ==" + info.getCode() + "httpcode ==" + info.getHttpCode());
                // When handleHttpCode reports a failure, the caller is finished but the spinner is
                // not cancelled on this branch.
                if (handleHttpCode()) {
                    JPUtils.getInstance().showShort("亲，你的手机网络不太顺畅", mContext);
                    mFinish(mContext);
                } else {
                    if ("1000".equals(mCode)) {
                        try {
                            // The "data" entry is cast to JPGoodsBean3 and kept in this instance
                            // before routing, so getGoodsInfo can return it on a later call.
                            AliBaiChuanUtils.this.goods = (JPGoodsBean3) info.get("data");
                            AliBaiChuanUtils.getInstance().startTbInfoActOrBaiChuan(AliBaiChuanUtils.this.goods, mContext);
                        } catch (NullPointerException | NumberFormatException e) {
                            JPUtils.getInstance().showLong("返回数据错误，请稍后重试！", mContext);
                        }
                    } else if ("0".equals(mCode)) {
                        JPUtils.getInstance().showShort("数据解析异常", mContext);
                    } else {
                        showMsg();
                    }
                    // Reached for every code once the HTTP check passes, so the spinner stops
                    // whatever the result code is.
                    loading.cancleLoading();
                    mFinish(mContext);
                }
            }
        };
        return callback;
    }

    /**
     * Only a JPBlankActivity is finished; other activities stay open. A null argument fails the
     * instanceof test and is ignored.
     */
    private void mFinish(final Activity blankAct) {
        if (blankAct != null && blankAct instanceof JPBlankActivity) {
            blankAct.finish();
        }
    }
}
