/*
 * Keeps the signed-in user's state in step across static fields on JPAPP, stored preferences in
 * JPApiPrefs, and the server. There are three ways to log in: third-party, phone and password, and
 * automatic via the user-info endpoint. Each sends a request and, only when the response code is
 * "1000", passes the response's data map to loginUtil. loginUtil fills the static fields, saves
 * them, resets the push alias, fetches favourites and notifies the server. exitLogin undoes this,
 * and prepareData reloads the fields from preferences. The reminder methods cancel the previously
 * stored reminder notifications, then schedule new ones from the server list and store that list.
 */
package com.pelvolin.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.pelvolin.bean.ThirdLoginBean;
import com.pelvolin.client.HttpClientParam;
import com.pelvolin.client.HttpClientRequest;
import com.pelvolin.client.JsonParser;
import com.pelvolin.notification.JPNotification;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.manager.AjaxCallBackProxy;

import java.util.List;
import java.util.Map;

public class UserUtil {

	private static final String TAG = "UserUtil";

	private static UserUtil mUserUtil;

	/**
	 * Created on the first call and returned on every later call; the methods keep their state in
	 * JPAPP statics and preferences, not in this object.
	 */
	public static UserUtil getInstance() {
		if (mUserUtil == null) {
			mUserUtil = new UserUtil();
		}
		return mUserUtil;
	}

	/**
	 * 在运行时准备好用户数据
	 */
	public void prepareData(Context mContext) {
		// Restores only the fields stored by setUserInfo; hasSign, todayJuandou and un_combo_day
		// keep whatever values JPAPP already holds.
		JPApiPrefs prefs = JPApiPrefs.getInstance(mContext);

		JPAPP.isLogin = prefs.isLogin();
		JPAPP.uid = prefs.getUid();
		JPAPP.s_uid = prefs.getS_Uid();
		JPAPP.sign = prefs.getSign();
		JPAPP.username = prefs.getUserName();
		JPAPP.avatarUrl = prefs.getAvatarUrl();
		JPAPP.points = prefs.getJDcount();
	}

	
	/**
	 * 保存跟用户相关信息
	 * @param mContext
	 * @param uid
	 * @param s_uid
	 * @param sign
	 * @param username
	 * @param points
	 * @param avatarUrl
	 * @param has_sign 1是已签到，0是未签到
	 * @param continue_sign_count 签到持续天数
	 * @param sign_points 签到成功得到的聚豆
	 */
	private void saveNameAndPass(Context mContext, String uid, String s_uid, String sign, String username, String points, String avatarUrl,
			String has_sign, String continue_sign_count, String sign_points, boolean isSignNotice) {
		// points here is the raw jdcount from loginUtil, so an empty count is stored as given,
		// while JPAPP.points gets "0" for the same input.
		JPApiPrefs prefs = JPApiPrefs.getInstance(mContext);
		prefs.setUserInfo(uid, s_uid, sign, username, points, avatarUrl, has_sign, continue_sign_count, sign_points);
	}

	
	/**
	 * 退出登录时的数据清理
	 */
	public void exitLogin(Context mContext) {
		// The logout request is built before clearUserInfo runs, so any stored values
		// getCommonRequest reads are still present when it is built.
		JPAPP.appticks = JPUtils.getInstance().getAppTicks(mContext);
		loginoutRequest(mContext);
		JPApiPrefs prefs = JPApiPrefs.getInstance(mContext);
		prefs.clearUserInfo();

		// These reset values mirror the defaults loginUtil uses: points "0" matches its fallback
		// for an empty count.
		JPAPP.isLogin = false;
		JPAPP.hasSign = 0;
		JPAPP.points = "0";
		JPAPP.todayJuandou = 0;
		JPAPP.username = "";
		JPAPP.avatarUrl = "";
		JPAPP.uid = "";
		JPAPP.s_uid = "";
		JPAPP.sign = "";
		//退出时重新给极光推送设定别名和标签
		JPushSetUtil.getInstance().setAliasAndTags(mContext, JPAPP.isLogin);
		//退出登录时清空账户下的商品数据
		JPGoodsPrefs.getInstance(mContext).clearNativeGoodsData();
	}

	/**
	 * 登录操作Util
	 */
	public void loginUtil(Activity activity, String uid, String s_uid, String username, String sign, String jdcount, String avatarUrl,
			String has_sign, String sign_days, String sign_point, String sign_push, String un_combo_day, String last_combo_day){
		// isLogin is set before setAliasAndTags further down, so the push alias is set for the
		// logged-in state.
		JPAPP.isLogin = true;
		JPAPP.uid = uid;
		JPAPP.s_uid = s_uid;
		JPAPP.username = username;
		JPAPP.sign = sign;
		JPAPP.un_combo_day = un_combo_day;

		// A null or empty count becomes "0", so JPAPP.points is never left null by this method.
		if (!TextUtils.isEmpty(jdcount)) {
			JPAPP.points = jdcount;
		} else {
			JPAPP.points = "0";
		}

		// The size suffix is appended here and again in the save call below, so the in-memory and
		// stored avatar URLs match.
		JPAPP.avatarUrl = avatarUrl + "_148x148.jpg";

		// Unlike sign_point below, a non-numeric has_sign is not caught: the NumberFormatException
		// leaves loginUtil before anything is saved. A value of 1 records the current time in both
		// preferences and properties.
		if(!TextUtils.isEmpty(has_sign)){
			JPAPP.hasSign = Integer.parseInt(has_sign);
			if (JPAPP.hasSign == 1) {
				JPApiPrefs.getInstance(activity).setSignInTime(System.currentTimeMillis());
				PropertiesUtil.getInstance().setProperties("sign",String.valueOf(System.currentTimeMillis()));
			}
		}

		// A value that does not parse is ignored, and todayJuandou keeps its previous value.
		if (sign_point != null) {
			try {
				JPAPP.todayJuandou = Integer.parseInt(sign_point);
			} catch (NumberFormatException e) {
			}

		}

		// Saving, resetting the push alias, fetching favourites and the server callback all run
		// after the static fields are filled, so each of them sees the new user.
		saveNameAndPass(activity, uid, s_uid, sign, username, jdcount, avatarUrl+"_148x148.jpg", has_sign, sign_days, sign_point, JPAPP.isSignNotice);
		//登录成功后重新给极光推送设定别名和标签
		JPushSetUtil.getInstance().setAliasAndTags(activity, JPAPP.isLogin);
		//获取收藏商品
		FavorUtil.getInstance().getAllFavorGoods(activity);

		//通知服务器端登录成功
		loginCallback(activity);
	}




	/**
	 * 第三方登录
	 * 获取到ThirdLoginBean后作为入参调用此方法
	 * 登陆界面中加上提示信息dialog显示，登录成功或失败后再隐藏dialog，loginProgress为显示的dialog
	 * @param activity
	 */
	public void thirdLogin(final Activity activity, ThirdLoginBean bean, final ProgressDialog loginProgress){
		// With no bean, no request is sent; the dialog is cancelled and a failure message is
		// shown.
		if(bean == null) {
			loginProgress.cancel();
			JPUtils.getInstance().showShort("数据错误,"+ "登录失败", activity);
			return;
		}

		HttpClientRequest client = HttpClientParam.getInstance(activity)
				.thirdLogin(bean.getClient(),
						bean.getThirdUid(), bean.getToken(),bean.getExpires_in(), bean.getThirdNick(), bean.getPicurl(),null);

		// Both callbacks cancel the dialog first, so it closes whatever the result.
		client.request("oauth/client/access", new AjaxCallBackProxy<String>(null , false) {

			@Override
			public void onSuccess(String t) {
				JPLog.i("" ,"oauth/client/access response received");
				loginProgress.cancel();
				if(!TextUtils.isEmpty(t)){
					Map<String, Object> temMap = JsonParser.parseCommenJson(t);
					// An empty map from the parser is treated as a failed login.
					if(temMap.size() == 0){
						JPUtils.getInstance().showShort("登录失败", activity);
						return;
					}
					String returncode = (String) temMap.get("code");
					String info = (String) temMap.get("info");
					// Only code "1000" logs the user in; any other code shows the server's info
					// text instead.
					if("1000".equals(returncode)){
						Map<String, String> dataMap = (Map<String, String>) temMap.get("data");
						loginUtil(activity, dataMap.get("uid"), dataMap.get("s_uid"), dataMap.get("username"),
								dataMap.get("sign"), dataMap.get("points"), dataMap.get("avatar"), dataMap.get("has_sign"), dataMap.get("sign_days"),
								dataMap.get("sign_point"), dataMap.get("sign_push"), dataMap.get("un_combo_day"), dataMap.get("last_combo_day"));

						JPUtils.getInstance().showShort("登录成功", activity);

						// The broadcast is sent after loginUtil, so receivers see JPAPP already
						// filled.
						activity.sendBroadcast(new Intent("com.pelvolin.ui.intent.LOGIN"));
					}else{
						JPUtils.getInstance().showShort(info, activity);
					}

				}else{
					JPUtils.getInstance().showShort("登录失败", activity);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg,
								  View.OnClickListener listener, int flag, boolean result) {
				JPLog.e(TAG, "strMsg ="+strMsg );
				loginProgress.cancel();
				JPUtils.getInstance().showShort("登录失败", activity);
			}
		});
	}



	/**
	 * 常规登录
	 * @param activity
	 * @param userphone
	 * @param userpsw
	 */
	public void commonLogin(final Activity activity, String userphone, String userpsw, final ProgressBar progress) {
		HttpClientRequest client = HttpClientParam.getInstance(activity).commonLogin(userphone, userpsw);

		client.request("login/check", new AjaxCallBackProxy<String>(null , false) {

			@Override
			public void onSuccess(String t) {
				JPLog.i("" ,"login/check response received");
				// Unlike thirdLogin, an empty response body only hides the progress bar and shows
				// no message.
				progress.setVisibility(View.GONE);
				if(!TextUtils.isEmpty(t)){
					Map<String, Object> temMap = JsonParser.parseCommenJson(t);
					if(temMap.size() == 0){
						JPUtils.getInstance().showShort("登录失败", activity);
						return;
					}
					String returncode = (String) temMap.get("code");
					String info = (String) temMap.get("info");
					if("1000".equals(returncode)){
						Map<String, String> dataMap = (Map<String, String>) temMap.get("data");
						loginUtil(activity, dataMap.get("uid"), dataMap.get("s_uid"), dataMap.get("username"),
								dataMap.get("sign"), dataMap.get("points"), dataMap.get("avatar"), dataMap.get("has_sign"), dataMap.get("sign_days"),
								dataMap.get("sign_point"), dataMap.get("sign_push"), dataMap.get("un_combo_day"), dataMap.get("last_combo_day"));

						JPUtils.getInstance().showShort("登录成功", activity);

						activity.sendBroadcast(new Intent("com.pelvolin.ui.intent.LOGIN"));
					}else{
						JPUtils.getInstance().showShort(info, activity);
					}

				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg,
								  View.OnClickListener listener, int flag, boolean result) {
				JPLog.e(TAG, "strMsg ="+strMsg );
				progress.setVisibility(View.GONE);
				JPUtils.getInstance().showShort("登录失败", activity);
			}
		});
	}


	/**
	 * 自动登录
	 * @param activity
	 */
	public void autoLogin(final Activity activity){
		HttpClientRequest client = HttpClientParam.getInstance(activity).getCommonRequest();

		client.request("member/user/info", new AjaxCallBackProxy<String>(null, false) {

			@Override
			public void onSuccess(String t) {
				JPLog.i("", "member/user/info response received");
				// The version check runs in both callbacks, whatever the login result.
				new JPVersionCheckUtil(activity).checkVerData(false);
				if (!TextUtils.isEmpty(t)) {
					Map<String, Object> temMap = JsonParser.parseCommenJson(t);
					if (temMap.size() == 0) {
						return;
					}
					String returncode = (String) temMap.get("code");

					// A non-"1000" code logs the user out locally; an empty body, an empty parse
					// result or a network failure leaves the current login state as it is.
					if ("1000".equals(returncode)) {
						Map<String, String> dataMap = (Map<String, String>) temMap.get("data");
						loginUtil(activity, dataMap.get("uid"), dataMap.get("s_uid"), dataMap.get("username"),
								dataMap.get("sign"), dataMap.get("points"), dataMap.get("avatar"), dataMap.get("has_sign"), dataMap.get("sign_days"),
								dataMap.get("sign_point"), dataMap.get("sign_push"), dataMap.get("un_combo_day"), dataMap.get("last_combo_day"));

						//登录成功
						activity.sendBroadcast(new Intent("com.pelvolin.ui.intent.LOGIN"));
						
					} else {
						//退出登录
						exitLogin(activity);
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg,
								  View.OnClickListener listener, int flag, boolean result) {
				JPLog.e(TAG, "strMsg ="+strMsg );
				new JPVersionCheckUtil(activity).checkVerData(false);
			}
		});
	}
	
	/**
	 * 登出请求
	 */
	public void loginoutRequest(Context mContext) {
		HttpClientRequest client = HttpClientParam.getInstance(mContext).getCommonRequest();

		// Both outcomes are only logged or ignored, so local logout in exitLogin goes ahead
		// without waiting for this result.
		client.request("login/logout", new AjaxCallBackProxy<String>(null, false) {

			@Override
			public void onSuccess(String t) {
				JPLog.i(TAG ,"loginout t=" + t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg,
								  View.OnClickListener listener, int flag, boolean result) {
			}
		});
	}
	
	/**
	 * 服务器端登录成功通知接口
	 */
	public void loginCallback(Context mContext) {
		// client_id is always the empty string here.
		String client_id = "";

		HttpClientRequest client = HttpClientParam.getInstance(mContext).callback(client_id);

		client.request("login/callback", new AjaxCallBackProxy<String>(null, false) {

			@Override
			public void onSuccess(String t) {
				JPLog.i(TAG, "login/callback　t=" + t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg, View.OnClickListener listener, int flag, boolean result) {
			}
		});
	}



	/**
	 * 提醒接口 获取提醒信息列表并设置提醒通知
	 */
	public void remindInfoList(final Context mContext) {
		// Stored reminders are cancelled before new ones are scheduled. newuser is 1 when
		// isOldUser returns false.
		clearRemindInfoList(mContext);

		final int newuser;
		if (JPUtils.getInstance().isOldUser(mContext)) {
			newuser = 0;
		} else {
			newuser = 1;
		}

		HttpClientRequest client = HttpClientParam.getInstance(mContext).remindInfoList(newuser);

		client.request("remind/infolist", new AjaxCallBackProxy<String>(null, false) {

			@Override
			public void onSuccess(String t) {
				JPLog.i(TAG, "remind/infolist　t= " + t);
				if (!TextUtils.isEmpty(t)) {
					Map<String, Object> temMap = JsonParser.parseRemindInfoList(t);
					if (temMap.size() == 0) {
						return;
					}
					String returncode = (String) temMap.get("code");

					if ("1000".equals(returncode)) {
						List<Map<String, Object>> dataList = (List<Map<String, Object>>) temMap.get("data");
						if (JPUtils.getInstance().isEmpty(dataList)) {
							return;
						}
						for (int i = 0; i < dataList.size(); i++) {
							Map<String, Object> date = dataList.get(i);
							// time is used as seconds: 1000 * time is added to a millisecond base,
							// so for example time 3600 places the reminder 3,600,000 ms after that
							// base.
							long time = (Long) date.get("time");
							String content = (String) date.get("content");
							String link = (String) date.get("link");
							long nowTime = System.currentTimeMillis();
							// New users are timed from the base getCurrentTimeZero gives for the
							// install time, and times already passed are skipped. Old users are
							// timed from the base for the current time, with no such check.
							if (newuser == 1) {
								long wakeUpTime = JPUtils.getInstance().getCurrentTimeZero(JPApiPrefs.getInstance(mContext).getInstallTime()) + 1000 * time;
								if (wakeUpTime >= nowTime) {
									JPNotification.getInstance().setWakeUpNotification(mContext, true, content, link, (int) time, wakeUpTime);
								}
							} else {
								long wakeUpTime = JPUtils.getInstance().getCurrentTimeZero(System.currentTimeMillis()) + 1000 * time;
								JPNotification.getInstance().setWakeUpNotification(mContext, true, content, link, (int) time, wakeUpTime);
							}
						}
						// The raw response is stored only after every entry is scheduled, so
						// clearRemindInfoList can cancel those same entries later.
						JPApiPrefs.getInstance(mContext).saveRemindInfoList(t);

					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg, View.OnClickListener listener, int flag, boolean result) {
			}
		});
	}

	/**
	 * 提醒接口　清空本地保存的提醒信息列表
	 */
	public void clearRemindInfoList(Context mContext) {
		String json = JPApiPrefs.getInstance(mContext).getRemindInfoList();
		boolean hasNetWork = JPUtils.getInstance().isNetWorkAvailable(mContext);

		// Nothing is cancelled or erased when there is no network or no stored list; the stored
		// list then stays and is tried again on the next call.
		if (hasNetWork && !TextUtils.isEmpty(json)) {
			Map<String, Object> temMap = JsonParser.parseRemindInfoList(json);
			List<Map<String, Object>> dataList = (List<Map<String, Object>>) temMap.get("data");
			if (!JPUtils.getInstance().isEmpty(dataList)) {
				for (int i = 0; i < dataList.size(); i++) {
					Map<String, Object> date = dataList.get(i);
					long time = (Long) date.get("time");
					String content = (String) date.get("content");
					String link = (String) date.get("link");
					// Each wake-up time is worked out again from the install-time base, and false
					// is passed to setWakeUpNotification for each stored entry.
					long wakeUpTime = JPUtils.getInstance().getCurrentTimeZero(JPApiPrefs.getInstance(mContext).getInstallTime()) + 1000 * time;
					JPNotification.getInstance().setWakeUpNotification(mContext, false, content, link, (int) time, wakeUpTime);
				}
			}
			// The stored list is emptied after the loop, so each stored list is processed at most
			// once.
			JPApiPrefs.getInstance(mContext).saveRemindInfoList("");
		}
	}

}
