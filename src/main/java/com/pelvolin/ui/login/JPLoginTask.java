/*
 * Runs the server side of a third-party login once a platform SDK has filled a ThirdLoginBean.
 * getLoginConfig asks for the login config, then either opens the account-binding screen or passes
 * the bean on to getThirdLogin. getThirdLogin saves the returned user and then either opens the
 * mobile-binding screen or broadcasts login success. Each request is asynchronous, and its
 * BaseCallBack cancels the caller's ProgressDialog first and treats code "1000" as success.
 * getBCAuthorLogin records its outcome in JPAPP.isClickBCLogin, exitLoginRequest sends a logout
 * request, and getUserConfig restores the cart count and countdown.
 */
package com.pelvolin.ui.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.pelvolin.bean.JPLoginConfiBean;
import com.base.http.MapBean;
import com.pelvolin.bean.ThirdLoginBean;
import com.pelvolin.bean.UserBean;
import com.pelvolin.bean.UserConfigBean;
import com.pelvolin.manager.LoginManager;
import com.pelvolin.manager.UserManager;
import com.pelvolin.sell.bean.CartBean;
import com.pelvolin.sell.bean.JPGoodsSkuIncrease;
import com.pelvolin.sell.shoppingbag.manager.ShoppingBagManager;
import com.pelvolin.util.DownTimerHandler;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.JPBindMobileAccountActivity;
import com.pelvolin.ui.JPBindMobileActivity;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.JPUtils;

/**
 * 登录具体任务逻辑的类，不同的登录方式都回掉通过此类实现具体的登录工作
 */
public class JPLoginTask {

	/**
	 * Lazily created shared instance; the class has no other fields, so every caller uses the same
	 * stateless object.
	 */
	private static JPLoginTask loginTaskInstance = null;

	public static JPLoginTask getInstance() {
		if (loginTaskInstance == null) {
			loginTaskInstance = new JPLoginTask();

		}
		return loginTaskInstance;
	}

	/**
	 * 获取登录的配置接口逻辑的调用与相关处理
	 */
	public void getLoginConfig(final Activity mContext,
			final ThirdLoginBean bean, final ProgressDialog loginProgress) {

		// 判空处理，避免传入的数据为空引起的问题
		if (bean == null) {
			// The caller's spinner is cancelled before returning, so it does not stay up when no
			// request is sent.
			loginProgress.cancel();
			JPUtils.getInstance().showShort("数据错误,登录失败", mContext);
			return;
		}

		// 调用登录的配置接口
		LoginManager.getInstance().requestLoginConfig(bean,
				new BaseCallBack() {

					@Override
					public void handleResponse(String code, MapBean response) {
						loginProgress.cancel();

						// When handle returns true the response counts as failed before its code
						// is read, and only the generic toast is shown.
						if (handle(code, response)) {

							JPUtils.getInstance().showShort("登录失败", mContext);
							
						} else {
   // 登录配置接口请求成功后的处理
							if ("1000".equals(code)) {
								// On code 1000 the parsed config is read from the response map
								// under the key configBean, and a missing entry ends the login
								// with a toast.
								JPLoginConfiBean configBean = (JPLoginConfiBean) response
										.get("configBean");
								if (configBean == null) {
									JPUtils.getInstance().showShort(
											"获取数据错误,登录失败", mContext);
								} else {
									// 配置都获取到之后，先判断（第一种情况）
									// 如果调用配置接口的uid为0，跳转到绑定手机，账户登录的界面
									String uid = configBean.getUid();
									if ("0".equals(uid)) {
										// 当uid为0时，跳转手机账号绑定界面，传入三方数据
										JPBindMobileAccountActivity
												.startBindMobileAccountActivity(
														mContext, bean);
									} else {// 配置都获取到之后，先判断（第二种情况）
										// 如果调用配置接口的uid不为0，那么就发起三方登录请求
										// 登录三方
										bean.setLoginType("login");
										// The dialog was already cancelled at the top of this
										// callback, so the third-party request runs without a
										// spinner; configBean goes along because its mobile and
										// login_relate fields choose the next screen.
										getThirdLogin(mContext, bean,
												loginProgress, configBean);
									}
								}
							} else {
								// Any code other than 1000 that handle did not flag ends here with
								// the generic message.
								JPUtils.getInstance().showShort("登录失败",
										mContext);
							}
						}
					}
				});
	}

	/**
	 * 调用三方登录接口
	 * 
	 * @param mContext
	 * @param bean
	 * @param loginProgress
	 * @param configBean
	 */
	private void getThirdLogin(final Activity mContext,
			final ThirdLoginBean bean, final ProgressDialog loginProgress,
			final JPLoginConfiBean configBean) {

		// Same null guard as getLoginConfig, although the only caller shown has already checked
		// bean.
		if (bean == null) {
			loginProgress.cancel();
			JPUtils.getInstance().showShort("数据错误,登录失败", mContext);
			return;
		}

		LoginManager.getInstance().requestThirdLoginData(bean,
				new BaseCallBack() {
					@Override
					public void handleResponse(String code, MapBean response) {
						loginProgress.cancel();

						if (handle(code, response)) {
							JPUtils.getInstance().showShort("登录失败",
									mContext);
						} else {
							// The server's message is shown on both success and failure, so the
							// user sees its text rather than a fixed string.
							String msg = response.getMsg();
							if ("1000".equals(code)) {
								// 请求成功后对UserBean的处理
								UserBean userBean = (UserBean) response
										.get("userBean");
								// 调用刷新数据和保存用户信息
								LoginManager.getInstance().loginUtil(mContext,
										userBean);
								// loginUtil has already stored the user before the branch below,
								// so the user is saved even when the mobile-binding screen opens
								// instead of the success broadcast.
								JPUtils.getInstance().showShort(msg, mContext);
								// mobile为"0"且login_relate为"1"时跳转到绑定手机页，否则发送登录成功广播
								String mobile = configBean.getMobile();
								String login_relate = configBean
										.getLogin_relate();
								// For example, mobile "0" with login_relate "1" opens binding,
								// while mobile "0" with login_relate "0", or any mobile other than
								// "0", broadcasts success.
								if ("0".equals(mobile)) {
									if ("1".equals(login_relate)) {
										JPBindMobileActivity
												.startBindMobileActivity(mContext);
									} else {
										LoginManager
												.getInstance()
												.sendLoignSuccessBroadcast(
														mContext, userBean);
									}
								}else{
									LoginManager
									.getInstance().sendLoignSuccessBroadcast(
											mContext, userBean);
								}
							} else {
								// 登录失败时提示返回的信息
								JPUtils.getInstance().showShort(msg, mContext);
							}
						}

					}
				});
	}

	/**
	 * 九块邮专区三方登录接口
	 * 
	 * @param mContext
	 * @param bean
	 * @param loginProgress
	 */
	public void getBCAuthorLogin(final Activity mContext,
			final ThirdLoginBean bean, final ProgressDialog loginProgress) {

		if (bean == null) {
			// isClickBCLogin is cleared here and on a non-1000 code and set true only on code
			// 1000; when handle flags the response the flag keeps its previous value.
			JPAPP.isClickBCLogin = false;
			loginProgress.cancel();
			JPUtils.getInstance().showShort("数据错误,登录失败", mContext);
			return;
		}

		LoginManager.getInstance().requestbcAuthorLoginData(bean,
				new BaseCallBack() {
					@Override
					public void handleResponse(String code, MapBean response) {
						loginProgress.cancel();

						if (handle(code, response)) {
							JPUtils.getInstance().showShort("登录失败",
									mContext);
						} else {
							String msg = response.getMsg();
							if ("1000".equals(code)) {
								JPAPP.isClickBCLogin = true;
								JPUtils.getInstance().showShort(msg, mContext);
							} else {
								// 登录失败时提示返回的信息
								JPAPP.isClickBCLogin = false;
								JPUtils.getInstance().showShort(msg, mContext);
							}
						}

					}
				});
	}

	
	/**退出登录
	 * 
	 * @param mContext
	 * @param uid
	 */
	public void exitLoginRequest(final Context mContext, String uid) {
		// The response goes only to handle, and this method shows no toast or dialog and changes
		// no local state.
		LoginManager.getInstance().requestExitLoginData(uid,
				new BaseCallBack() {
					@Override
					public void handleResponse(String code, MapBean response) {
						handle(code, response);
					}
				});
	}
	
	
	
	/**
	 * 获取用户页面的配置数据,主要是为了获取购物车相应数量,倒计时时间
	 * 
	 * @param mContext
	 */
	public void getUserConfig(final Context mContext) {
		
		UserManager.getInstance().requestUserConfigData(new BaseCallBack() {
			
			@Override
			public void handleResponse(String code, MapBean response) {
				
				// A response flagged by handle is ignored without any message, and so is any code
				// other than 1000 or a missing config or cart.
				if (handle(code, response)) {
					
				}else{
					if("1000".equals(code)){
						UserConfigBean config = (UserConfigBean)response.get("userConfigBean");
						if(config != null){
							
							CartBean bean = config.getCart();
							if(bean != null){
								
								long stoptime = bean.getStopTime();
								long servertime = bean.getSystemTime();
								// time is the cart time left by the server's clock: stopTime 5000
								// and systemTime 2000 give 3000, while stopTime at or before
								// systemTime, or an empty cart, skips every update below.
								long time = stoptime-servertime;
								if(time>0 && bean.getShopcarNum()>0){
									
									ConfigPrefs.getInstance(mContext).setShopCarNum(bean.getShopcarNum());//保存购物车Num
									
									// The timer handler gets the remaining time with a null second
									// argument, and the refresh broadcast uses a fixed action
									// string that a receiver must match exactly.
									DownTimerHandler.getInstance().postHandler(time, null);
									mContext.sendBroadcast(new Intent("android.intent.action.shopping.refresh_action"));
									
									// The bean carries the same server time, stop time and count
									// used above, so ShoppingBagManager holds this same snapshot.
									JPGoodsSkuIncrease mJpGoodsSkuIncrease = new JPGoodsSkuIncrease();
									mJpGoodsSkuIncrease.setServer_current_time(servertime);
									mJpGoodsSkuIncrease.setCart_time_out(stoptime);
									mJpGoodsSkuIncrease.setCart_sku(bean.getShopcarNum());
									
									ShoppingBagManager.getInstance().setmJpGoodsSkuIncrease(mJpGoodsSkuIncrease);
									// This repeats the checks above, since cart_sku equals
									// shopcarNum and is already above 0, and the length equals
									// time (3000 in the example), passed with a second argument of
									// 1000.
									if (mJpGoodsSkuIncrease.getCart_sku()> 0) {
										ShoppingBagManager.getInstance().startCountDownTime(mJpGoodsSkuIncrease.getCart_time_out()-mJpGoodsSkuIncrease.getServer_current_time(), 1000);
									}
								}
							}
						}
					} 
				}
				
			}
		});
		
		
	}
	
	

}
