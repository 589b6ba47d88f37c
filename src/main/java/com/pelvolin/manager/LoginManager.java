/*
 * Coordinates the account lifecycle around the static JPAPP session fields and UserPrefs. Each
 * request method runs one LoginNet call on a MyAsyncTask. Most sign-in style requests then pass a
 * successful response, on the UI thread, to saveLoginData. saveLoginData hands the UserBean to
 * loginUtil, which fills JPAPP and UserPrefs and refreshes favorites, user config and push, and
 * then to sendLoignSuccessBroadcast, which posts the bean on the login bus. clearNativeData
 * reverses that state on logout, or when a sign-error event arrives through the bus this singleton
 * joins in init.
 */
package com.pelvolin.manager;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.base.http.AppEngine;
import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.base.http.MapBean;
import com.pelvolin.bean.ThirdLoginBean;
import com.pelvolin.bean.UserBean;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.manager.core.MyAsyncTask;
import com.pelvolin.net.LoginNet;
import com.pelvolin.ui.push.manager.NotificationManage;
import com.pelvolin.sell.shoppingbag.manager.ShoppingBagManager;
import com.pelvolin.util.DownTimerHandler;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.login.JPLoginTask;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.DeviceInfoUtil;
import com.pelvolin.util.FavorUtil;
import com.pelvolin.util.JPApiPrefs;
import com.pelvolin.util.PropertiesUtil;
import com.pelvolin.util.UninstalledObserver;
import com.pelvolin.util.UserPrefs;

import org.simple.eventbus.Subscriber;

public class LoginManager {

    /**
     * Created on the first getInstance call and then reused for every later call.
     */
    private static LoginManager loginManageInstance = null;

    public static LoginManager getInstance() {
        if (loginManageInstance == null) {
            loginManageInstance = new LoginManager();
        }
        return loginManageInstance;
    }

    /**
     * Registers this instance on the shared login bus so that onEventSignErrorExit receives events
     * posted with the sign-error tag. unRegisterEventBus undoes the registration.
     */
    public void init() {
        LoginRefreshManager.getInstance().register(this);
    }

    public void unRegisterEventBus() {
        LoginRefreshManager.getInstance().unRegister(this);
    }

    //在其他地方切换为登录界面
    @Subscriber(tag = LoginRefreshManager.SIGN_ERROE)
    public void onEventSignErrorExit(String signError) {
        // Session state is cleared before the login screen opens, so that screen starts without
        // the old uid or sign. The string payload of the event is not read.
        clearNativeData(JPAPP.getInstance());
        Controller.startActivity("com.pelvolin.ui.action.JPUserLoginActivity");
    }

    /**
     * 普通登录请求
     */
    public AsyncTask<Void, Void, MapBean> requestLoginData(
            final String userName, final String password,
            CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {

            @Override
            protected MapBean doInBackground(Void... params) {

                MapBean response = LoginNet.getUserLoginInfo(userName, password);
                return response;
            }

            @Override
            protected void onPostExecute(MapBean result) {
                super.onPostExecute(result);
                // Only a non-null response with a success code is applied. Besides what
                // saveLoginData does, this path also stores the typed user name via saveAccount,
                // between updating session state and broadcasting.
                if(result != null && result.isCodeSuccess()) {
                    UserBean userBean = (UserBean) result.get("userBean");
                    loginUtil(AppEngine.getApplication(), userBean);
                    JPApiPrefs.getInstance(AppEngine.getApplication()).saveAccount(userName);
                    sendLoignSuccessBroadcast(AppEngine.getApplication(), userBean);
                }
            }
        }.doExecute();
    }

    /**
     * 获取第三方登录的渠道
     */
    public AsyncTask<Void, Void, MapBean> requestLoginConfig(final ThirdLoginBean bean, CallBack<MapBean> callBack) {
        // Returns the third-party channel config without changing any session state.
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {

            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean response = LoginNet.getLoginConfig(bean);
                return response;
            }
        }.doExecute();
    }

    /**
     * 三方平台绑定帐号登录
     */
    public AsyncTask<Void, Void, MapBean> requestThirdBindLoginData(
            final String userName, final String password,
            final ThirdLoginBean bean, CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {

            @Override
            protected MapBean doInBackground(Void... params) {

                MapBean response = LoginNet.getThirdBindLoginInfo(userName, password, bean);
                return response;
            }

            @Override
            protected void onPostExecute(MapBean result) {
                super.onPostExecute(result);
                // Binding a third-party account signs the user in, so a successful response goes
                // through saveLoginData.
                saveLoginData(result);
            }
        }.doExecute();
    }

    /**
     * 三方平台登录
     */
    public AsyncTask<Void, Void, MapBean> requestThirdLoginData(
            final ThirdLoginBean bean, CallBack<MapBean> callBack) {
        // Unlike the bind variants, this task does not override onPostExecute, so nothing here
        // stores session state from the response.
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {

            @Override
            protected MapBean doInBackground(Void... params) {

                MapBean response = LoginNet.getThirdLoginInfo(bean);
                return response;
            }

        }.doExecute();
    }

    /**
     * 获取验证码后 三方平台绑定手机号
     */
    public AsyncTask<Void, Void, MapBean> requestThirdBindMobileData(
            final String mobile, final String code, final String action,
            final ThirdLoginBean bean, CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {

            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean response = LoginNet.getThirdBindMoblie(bean, mobile, code, action);
                return response;
            }

            @Override
            protected void onPostExecute(MapBean result) {
                super.onPostExecute(result);
                saveLoginData(result);
            }
        }.doExecute();
    }

    /**
	 * BC授权登录
	 */
	public AsyncTask<Void, Void, MapBean> requestbcAuthorLoginData(
			final ThirdLoginBean bean, CallBack<MapBean> callBack) {
		return new MyAsyncTask<Void, Void, MapBean>(callBack) {

			@Override
			protected MapBean doInBackground(Void... params) {

				MapBean response = LoginNet.getBCAuthorLoginInfo(bean);
				return response;
			}

			@Override
			protected void onPostExecute(MapBean result) {
				super.onPostExecute(result);
				saveLoginData(result);
			}

		}.doExecute();
	}

	/**
	 * 自动登录
	 */
	public AsyncTask<Void, Void, MapBean> requestAutoLoginData(
			CallBack<MapBean> callBack) {
		return new MyAsyncTask<Void, Void, MapBean>(callBack) {
			@Override
			protected MapBean doInBackground(Void... params) {
				// Sends the uid and sign currently held in UserPrefs; session state is updated
				// afterwards only if the response reports success.
				Context context = AppEngine.getApplication();
				String uid = UserPrefs.getInstance(context).getUid();
				String sign = UserPrefs.getInstance(context).getSign();
				MapBean response = LoginNet.getAutoLoginInfo(uid, sign);
				return response;
			}

			@Override
			protected void onPostExecute(MapBean result) {
				super.onPostExecute(result);
				saveLoginData(result);
			}

		}.doExecute();
	}

	/**
	 * 请求用户类型
	 */
	public AsyncTask<Void, Void, MapBean> requestUTypeData(
			CallBack<MapBean> callBack) {
		return new MyAsyncTask<Void, Void, MapBean>(callBack) {
			@Override
			protected MapBean doInBackground(Void... params) {
				Context context = AppEngine.getApplication();
				String uid = UserPrefs.getInstance(context).getUid();
				// The device id sent together with the uid comes from DeviceInfoUtil's IMEI
				// lookup.
				String did = DeviceInfoUtil.getInstance().getIMEI(context);
				MapBean response = LoginNet.getUtypeInfo(uid, did);
				return response;
			}

		}.doExecute();
	}
    
    /**
     * 获取用户类型
     */
    public void getUserType() {
        // The result is passed to the BaseCallBack's handle method; no further action depends on
        // what it returns.
        requestUTypeData(new BaseCallBack() {
            @Override
            public void handleResponse(String code, MapBean response) {
            	if(handle(code, response)) {}
            }
        });
    }

    /**
     * 退出登录请求
     */
    public AsyncTask<Void, Void, MapBean> requestExitLoginData(
            final String uid, CallBack<MapBean> callBack) {
        // Only the server request is made; no local session state is cleared here.
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {

            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean response = LoginNet.getExitLoginInfo(uid);
                return response;
            }
        }.doExecute();
    }

    /**
     * 已登录用户 直接设置密码
     */
    public AsyncTask<Void, Void, MapBean> requestSetLoginPwd(
            final String mobile, final String password, final String code, final String uid, CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean response = LoginNet.getSetLoginPwdInfo(mobile, password, code, uid);
                return response;
            }

            @Override
            protected void onPostExecute(MapBean result) {
                super.onPostExecute(result);
                // A successful response is treated as a sign-in and applied through saveLoginData.
                saveLoginData(result);
            }
        }.doExecute();
    }

    /**
     * 校验订单验证码
     */
    public AsyncTask<Void, Void, MapBean> requestNoRegisterCode(
            final JPDeliverInfo info, final String validateCode, CallBack<MapBean> mCallBack) {
        return new MyAsyncTask<Void, Void, MapBean>(mCallBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean response = LoginNet.checkNoOrderCodeWithToken(info, validateCode);
                return response;
            }

            @Override
            protected void onPostExecute(MapBean result) {
                super.onPostExecute(result);
                // Passing the order code check can also sign the user in, so success is applied
                // through saveLoginData.
                saveLoginData(result);
            }
        }.doExecute();
    }

    /**
     * 注册用户
     */
    public AsyncTask<Void, Void, MapBean> requestRegisterUserData(
            final String mobile, final String code, final String password, CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean response = LoginNet.registerUserInfo(mobile, code, password);
                return response;
            }

            @Override
            protected void onPostExecute(MapBean result) {
                super.onPostExecute(result);
                // A successful registration signs the user in at once through saveLoginData.
                saveLoginData(result);
            }
        }.doExecute();
    }

	/**
	 * 获取微信登录信息
	 */
	public AsyncTask<Void, Void, MapBean> requestWXLoginInfo(
			final String url, CallBack<MapBean> callBack) {

		return new MyAsyncTask<Void, Void, MapBean>(callBack) {

			@Override
			protected MapBean doInBackground(Void... params) {
				MapBean response = LoginNet.getWeixinLoginInfo(url);
				return response;
			}

		}.doExecute();
	}

	/**
	 * 验证手机号是否为已注册用户
	 */
	public AsyncTask<Void, Void, MapBean> requestMobileChcekInfo(
			final String mobile, final String type, CallBack<MapBean> callBack) {
		return new MyAsyncTask<Void, Void, MapBean>(callBack) {
			@Override
			protected MapBean doInBackground(Void... params) {
				MapBean response = LoginNet.getMoibleCheckInfo(mobile, type);
				return response;
			}
		}.doExecute();
	}

	/**
	 * 登录成功后逻辑处理
	 */
	public void saveLoginData(MapBean result) {
		// A null or unsuccessful result is ignored. On success, loginUtil runs first, so JPAPP and
		// UserPrefs already hold the new user by the time the bean is posted and the refresh
		// intent is sent.
		if (result != null && result.isCodeSuccess()) {
			// 保存用户登录状态
			UserBean userBean = (UserBean) result.get("userBean");
			loginUtil(AppEngine.getApplication(), userBean);
			sendLoignSuccessBroadcast(AppEngine.getApplication(), userBean);
		}
	}

	/**
	 * Restores the static JPAPP session fields from values stored in UserPrefs; it makes no
	 * network request.
	 */
	public void prepareData(Context mContext) {
		JPAPP.isLogin = UserPrefs.getInstance(mContext).isLogin();
		JPAPP.uid = UserPrefs.getInstance(mContext).getUid();
		JPAPP.s_uid = UserPrefs.getInstance(mContext).getS_Uid();
		JPAPP.sign = UserPrefs.getInstance(mContext).getSign();
		JPAPP.username = UserPrefs.getInstance(mContext).getUserName();
		JPAPP.avatarUrl = UserPrefs.getInstance(mContext).getAvatarUrl();
		JPAPP.points = UserPrefs.getInstance(mContext).getJDcount();
	}

	public void exitLogin(Context mContext) {
		// The logout request is started with the current JPAPP.uid before clearNativeData blanks
		// that field. Reversing the two calls would send an empty uid.
		JPLoginTask.getInstance().exitLoginRequest(mContext, JPAPP.uid);
		clearNativeData(mContext);
	}

	/**
	 * 清除用户数据 退出登录
	 */
	public void clearNativeData(Context mContext) {
		// 清除用户倒计时信息
		DownTimerHandler.getInstance().stopDownTime(mContext);
		// 清cookies
		CookieSyncManager.createInstance(mContext);
		// CookieSyncManager.createInstance must come before CookieSyncManager.getInstance, which
		// throws if no instance exists. sync then pushes the cookie removal to storage.
		CookieManager cm = CookieManager.getInstance();
		cm.removeAllCookie();
		CookieSyncManager.getInstance().sync();
		// 清除用户信息
		UserPrefs.getInstance(mContext).clearUserInfo();
		// Each static field is reset to its logged-out value. points uses the string "0", while
		// hasSign and todayJuandou use the int 0.
		JPAPP.isLogin = false;
		JPAPP.isClickBCLogin = false;
		JPAPP.hasSign = 0;
		JPAPP.points = "0";
		JPAPP.todayJuandou = 0;
		JPAPP.username = "";
		JPAPP.avatarUrl = "";
		JPAPP.uid = "";
		JPAPP.s_uid = "";
		JPAPP.sign = "";
		// Push is initialised again after the user fields are cleared, matching the call loginUtil
		// makes after setting them.
		NotificationManage.initPush(mContext, true);
		// 清空购物车数据
		ShoppingBagManager.getInstance().reset();
	}

	public void loginUtil(Context context, UserBean userBean) {
		// userBean must not be null, or the first getter throws NullPointerException. Callers pass
		// the "userBean" entry of a successful response.
		JPAPP.isLogin = true;// 记录登录状态
		JPAPP.uid = userBean.getUid();
		JPAPP.s_uid = userBean.getS_uid();
		JPAPP.username = userBean.getUsername();// 记录用户昵称
		JPAPP.sign = userBean.getSign();// 记录用户sign
		JPAPP.un_combo_day = userBean.getUn_combo_day();
		// Null or empty points become "0", so JPAPP.points is never empty after this method runs.
		if (!TextUtils.isEmpty(userBean.getPoints())) {
			JPAPP.points = userBean.getPoints();// 记录用户积分
		} else {
			JPAPP.points = "0";
		}
		JPAPP.avatarUrl = userBean.getAvatar();// 记录用户头像url

		if (!TextUtils.isEmpty(userBean.getHas_sign())) {
			// A non-numeric has_sign throws NumberFormatException, which is not caught here,
			// unlike sign_point below. Only the value 1 records the current time in UserPrefs and
			// in the "sign" property.
			JPAPP.hasSign = Integer.parseInt(userBean.getHas_sign());// 记录是否签到
			if (JPAPP.hasSign == 1) {
				UserPrefs.getInstance(context).setSignInTime(
						System.currentTimeMillis());
				PropertiesUtil.getInstance().setProperties(
						"sign",
						String.valueOf(System.currentTimeMillis()));
			}
		}

		if (userBean.getSign_point() != null) {
			// A non-numeric sign_point is swallowed, leaving todayJuandou at its previous value.
			try {
				JPAPP.todayJuandou = Integer.parseInt(userBean.getSign_point());
			} catch (NumberFormatException e) {
			}
		}
		
		// The bean is persisted after the JPAPP fields are set and before the follow-up calls
		// below.
		UserPrefs.getInstance(context).setUserInfo(userBean);

		// 重新拉取收藏商品
		FavorUtil.getInstance().getAllFavorGoods(context);
		JPLoginTask.getInstance().getUserConfig(context);
		NotificationManage.initPush(context, true);
		// Runs last, so the account-switch check compares the uid just taken from userBean.
		setMainRedData(JPAPP.uid, context);
	}

	/**
	 * 切换账号时标记红点并记录当前uid
	 */
	public void setMainRedData(String uid, Context mContext) {
		// 切换账号 加红点
		if (!JPAPP.uid.equals(ConfigPrefs.getInstance(mContext).getUid())) {
			// Only when the new JPAPP.uid differs from the last uid saved in ConfigPrefs is the
			// switch flag raised and the saved uid replaced. Signing in again as the same user
			// leaves both unchanged.
			JPApiPrefs.getInstance(mContext).setSwitchAccountSign(true);
			ConfigPrefs.getInstance(mContext).setUid(JPAPP.uid);
		}
	}

	/**
	 * 登录成功后发送广播
	 */
	public void sendLoignSuccessBroadcast(Context context, UserBean userBean) {
		// Does nothing when context is null. Otherwise the bean is posted untagged on the login
		// bus and the detail refresh intent is broadcast. The user-type request starts only when
		// the ConfigPrefs switch equals 1.
		if (context != null) {
			registerUninstall(context);
			LoginRefreshManager.getInstance().post(userBean);
			context.sendBroadcast(new Intent(
					"android.intent.aciton.detail.refresh_action"));
			int is_get_utype = ConfigPrefs.getInstance(context)
					.getUtypeSwitch();
			if (1 == is_get_utype)// 用户类型开关
				getUserType();
		}
	}

	public void registerUninstall(final Context mContext) {
		// 判断是否开启卸载监听
		if ("1".equals(ConfigPrefs.getInstance(mContext).getUninstallReason())) {
			// UninstalledObserver.start runs on a new thread rather than the caller's, which on
			// the login paths is the UI thread.
			new Thread() {
				public void run() {
					UninstalledObserver.start(mContext);
				}
			}.start();
		}
	}
}
