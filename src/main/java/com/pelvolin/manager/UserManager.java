/*
 * Wraps UserNet account and profile endpoints so each call runs off the main thread. Each public
 * method builds one MyAsyncTask with the caller's callback, makes one UserNet request in
 * doInBackground, and returns the started task with the MapBean as its result. Some methods also
 * keep what the server sends back. On code "1000", the password, name and photo changes copy the
 * new sign, username or avatar into both UserPrefs and JPAPP statics. The personal-center response
 * goes through CacheManager under a fixed key. The instance holds no fields of its own, so
 * getInstance only gives a shared entry point.
 */
package com.pelvolin.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.base.http.AppEngine;
import com.base.http.MapBean;
import com.pelvolin.manager.core.CacheManager;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.manager.core.MyAsyncTask;
import com.pelvolin.net.UserNet;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.UserPrefs;

public class UserManager {
	/**
	 * Read from AppEngine once when the class loads, and shared by every method that writes
	 * UserPrefs.
	 */
	private static Context context =  AppEngine.getApplication();
	private static UserManager userManageInstance = null;
	
	private UserManager() {
	}
	
	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static UserManager getInstance(){
		if(userManageInstance == null){
			userManageInstance = new UserManager();
		}
		return userManageInstance;
	}

	/**
	 * 找回密码获取验证码
	 * 
	 * @param link
	 * @param mobile
	 * @param verifyid
	 * @param validatecode
	 * @return
	 */
	public AsyncTask<Void, Void, MapBean> requestValidateData(
			final String link, final String mobile,final String verifyid,
			final String validatecode, CallBack<MapBean> callBack) {
		return new MyAsyncTask<Void, Void, MapBean>(callBack) {
			@Override
			protected MapBean doInBackground(Void... params) {
				JPLog.i("manager", "RequestValidateData " + mobile);
				// The link is passed unchanged to UserNet; this manager neither builds nor checks
				// the URL.
				MapBean mapBean = UserNet.getValidateCode(link, mobile,verifyid, validatecode);
				return mapBean;
			}
		}.doExecute();
	}	
	
	/**
	 * 忘记密码通过邮箱找回
	 * */
	public AsyncTask<Void, Void, MapBean> requestForgetEmailData(
			final String link, final String email, CallBack<MapBean> callBack) {
		return new MyAsyncTask<Void, Void, MapBean>(callBack) {
			@Override
			protected MapBean doInBackground(Void... params) {
				JPLog.i("manager", "forgetEmailRequestData " + email);
				MapBean mapBean = UserNet
						.fingPassWordByEmail(link, email);
				return mapBean;
			}
		}.doExecute();
	}

	/**
	 * 注册短信提交验证码
	 * 
	 * @param link
	 * @param mobile
	 * @param verifyid
	 * @param validatecode
	 * @return
	 */
	public AsyncTask<Void, Void, MapBean> requestRegisterCodeData(
			final String link, final String mobile, final String verifyid,final String validatecode,
			final String referer, CallBack<MapBean> mCallBack) {
		return new MyAsyncTask<Void, Void, MapBean>(mCallBack) {
			@Override
			protected MapBean doInBackground(Void... params) {
				JPLog.i("manager", "requestRegisterCodeData " + mobile);
				// The referer is forwarded only by this request, requestCheckRegisterCode and
				// requestMobileIdentityCode.
				MapBean mapBean = UserNet.getRegisterData(link, mobile,verifyid, validatecode,referer);
				return mapBean;
			}
		}.doExecute();
	}

	/**
	 * 校验验证码有效性接口
	 * 
	 * @param link
	 * @param mobile
	 * @param verifyid
	 * @param validatecode
	 * @return
	 */
	public AsyncTask<Void, Void, MapBean> requestBindRegisterCodeData(
			final String link, final String mobile, final String verifyid,
			final String validatecode, CallBack<MapBean> mCallBack) {
		return new MyAsyncTask<Void, Void, MapBean>(mCallBack) {
			@Override
			protected MapBean doInBackground(Void... params) {
				// Same four values as requestValidateData, but sent to the bind-register endpoint.
				MapBean mapBean = UserNet.getBindRegisterData(link,
						mobile, verifyid, validatecode);
				return mapBean;
			}
		}.doExecute();
	}


	public AsyncTask<Void, Void, MapBean> requestCheckCode(final int type,final String mobile,
			final String	 code, CallBack<MapBean> mCallBack) {
		return new MyAsyncTask<Void, Void, MapBean>(mCallBack) {
			@Override
			protected MapBean doInBackground(Void... params) {
				// Uses the checkRegistCode overload whose first argument is an int type.
				// requestCheckRegisterCode below uses the overload that takes a referer instead.
				MapBean mapBean = UserNet.checkRegistCode(type, mobile, code);
				return mapBean;
			}
		}.doExecute();
	}

	/**
	 * 修改用户密码
	 * @param mobile
	 * @param code
	 * @param newPwd
	 * @param confirmPwd
	 * @param callBack
	 * @return
	 */
	public AsyncTask<Void, Void, MapBean> requestModifyUserPwdData(
			final String mobile, final String code, final String newPwd,
			final String confirmPwd, CallBack<MapBean> callBack) {
		return new MyAsyncTask<Void, Void, MapBean>(callBack){
			@Override
			protected MapBean doInBackground(Void... params) {									
				 // Uses the four-argument modifyUserPwd, which works from mobile and code.
				 // requestModifyPwdData uses the three-argument form with the current password.
				 // This call stores nothing locally.
				 final MapBean response = UserNet.modifyUserPwd(mobile, code, newPwd, confirmPwd);
				 return response;	 												
			}															
		}.doExecute();
	}

	/**
	 * 通过手机号码获取用户注册信息
	 * @param mobile
	 * @param clientType
	 * @param callBack
	 * @return
	 */
	public AsyncTask<Void, Void, MapBean> requestRegistInfoByMobile(
			final String mobile,final String clientType, CallBack<MapBean> callBack) {	
		return new MyAsyncTask<Void, Void, MapBean>(callBack){
			@Override
			protected MapBean doInBackground(Void... params) {									
				 // clientType is passed through unchanged beside the mobile number.
				 final MapBean response = UserNet.getRegistInfoByMobile(mobile, clientType);
				 return response;	 												
			}															
		}.doExecute();
	}


    /**
     * 校验注册短信验证码
     * @param mobile
     * @param code
     * @param referer
     * @param callBack
     * @return
     */
    public AsyncTask<Void, Void, MapBean> requestCheckRegisterCode(
            final String mobile,
            final String code,
            final String referer,
            CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack){

            @Override
            protected MapBean doInBackground(Void... params) {
                final MapBean response=UserNet.checkRegistCode(mobile,code,referer);
                return response;
            }

        }.doExecute();
    }


    /**
     * 验证修改绑定用户手机号码验证码
     * @param url
     * @param mobile
     * @param code
     * @param referer
     * @param callBack
     * @return
     */
    public AsyncTask<Void, Void, MapBean> requestMobileIdentityCode(
            final String url,
            final String mobile,
            final String code,
            final String referer,
            CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack){

            @Override
            protected MapBean doInBackground(Void... params) {
                // The url is supplied by the caller, so the endpoint is chosen outside this class.
                final MapBean response=UserNet.checkUpdateMobileCode(url,mobile,code,referer);
                return response;
            }

        }.doExecute();
    }

    public AsyncTask<Void, Void, MapBean> requestUpdateMobile(
            final String url,
            final String newMobile,
            final String oldMobile,
            final String code,
            CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack){

            @Override
            protected MapBean doInBackground(Void... params) {
                // The new number, the old number and the verification code all go to the server in
                // one request.
                final MapBean response = UserNet.updateBindMobile(url,newMobile,oldMobile,code);
                return response;
            }

        }.doExecute();
    }


    /**
     * 用户手机号码绑定
     * @param url
     * @param callBack
     * @return
     */
	public AsyncTask<Void, Void, MapBean>  requestAuthorData(final String url,
			CallBack<MapBean> callBack) {
		return new MyAsyncTask<Void, Void, MapBean>(callBack){
			@Override
			protected MapBean doInBackground(Void... params) {									
				// Only the url is sent. Any bind details must already be encoded in it by the
				// caller.
				final MapBean response=UserNet.getMobileBindData(url);
				return response;
			}															
		}.doExecute();
	}

	public AsyncTask<Void, Void, MapBean> requestUserInfoData(CallBack<MapBean> callBack){
		return new MyAsyncTask<Void, Void, MapBean>(callBack){
			@Override
			protected MapBean doInBackground(Void... params) {
				// Takes no arguments, so the user must be identified inside UserNet.
				final MapBean response=UserNet.getUserInfoData();
				return response;
			}
		}.doExecute();

	}
	
	public AsyncTask<Void, Void, MapBean> requestCode(CallBack<MapBean> callBack,final String inviteCode){
		return new MyAsyncTask<Void, Void, MapBean>(callBack){
			@Override
			protected MapBean doInBackground(Void... params) {
				
				// Returns the UserNet result directly, with no local side effects.
				return UserNet.getCode(inviteCode);	   	    	 
			}							
		}.doExecute();		
	}

	/**
	 * 获取个人中心数据
	 * @param callBack
	 * @return
	 */
	public AsyncTask<Void, Void, MapBean> requestPersonalData(CallBack<MapBean> callBack) {
		return new MyAsyncTask<Void, Void, MapBean>(callBack){
			@Override
			protected MapBean doInBackground(Void... params) {									
				final  MapBean response = UserNet.getPersonalData();
				// The response is handed to CacheManager under "member/personal/center", and
				// whatever cache returns becomes the task result.
				return CacheManager.cache("member/personal/center", response);
			}															
		}.doExecute();
	}


    public AsyncTask<Void, Void, MapBean> requestScoreList(CallBack<MapBean> callBack, final int page) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack){
            @Override
            protected MapBean doInBackground(Void... params) {
                // The page is passed unchanged, so page numbering is whatever UserNet expects.
                return UserNet.getScoreList(page);
            }
        }.doExecute();
    }

	/**
	 * 获取我的收藏、通 关于我 报错说明 的config 
	 * @param callBack
	 * @return
	 */
	public AsyncTask<Void, Void, MapBean> requestUserConfigData(CallBack<MapBean> callBack) {
		return new MyAsyncTask<Void, Void, MapBean>(callBack){
			@Override
			protected MapBean doInBackground(Void... params) {									
				final  MapBean response = UserNet.getUserConfigInfo();
				return response;
			}															
		}.doExecute();
	}

	/**
	 * 输入当前密码修改密码
	 * @param currPwd
	 * @param newPwd
	 * @param confirmPwd
	 * @param callBack
	 * @return
	 */
	public AsyncTask<Void, Void, MapBean> requestModifyPwdData(final String currPwd, final String newPwd,
			final String confirmPwd, CallBack<MapBean> callBack) {
		return new MyAsyncTask<Void, Void, MapBean>(callBack){
			@Override
			protected MapBean doInBackground(Void... params) {									
				 final  MapBean response = UserNet.modifyUserPwd(currPwd, newPwd, confirmPwd);
	    		 // The returned sign is stored only on success, first in preferences and then in
	    		 // JPAPP.
	    		 if("1000".equals(response.getCode())){
	    			String sign = response.getString("sign");
					UserPrefs.getInstance(context).setSign(sign);
					JPAPP.sign = sign;
	    		 }
				 return response;	 												
			}															
		}.doExecute();
	}

	public AsyncTask<Void, Void, MapBean> requestModifyUserNameData(
			final String userName, CallBack<MapBean> callBack) {
		return new MyAsyncTask<Void, Void, MapBean>(callBack){
			@Override
			protected MapBean doInBackground(Void... params) {									
				 MapBean response = UserNet.modifyUserName(userName);
				 if("1000".equals(response.getCode())){
					 // The stored name is the username the server returns, not the userName
					 // argument.
					 String username = response.getString("username");
					 String sign = response.getString("sign");
					 UserPrefs.getInstance(context).setUserName(username);
					 UserPrefs.getInstance(context).setSign(sign);
					 JPAPP.username = username;
					 JPAPP.sign = sign;
				 }
				 return response ;	 												
			}															
		}.doExecute();
	}

	public AsyncTask<Void, Void, MapBean> requestModifySexOrBirthData(
			final String sex, final String birth, CallBack<MapBean> callBack) {
		return new MyAsyncTask<Void, Void, MapBean>(callBack){
			@Override
			protected MapBean doInBackground(Void... params) {									
				 // No local state changes here: sex and birth are not written to preferences or
				 // JPAPP.
				 MapBean response = UserNet.modifySexOrBirth(sex, birth);
				 return response;	 												
			}															
		}.doExecute();
	}

	public AsyncTask<Void, Void, MapBean> requestModifyPhotoData(
			final String picture, CallBack<MapBean> callBack) {
		return new MyAsyncTask<Void, Void, MapBean>(callBack){
			@Override
			protected MapBean doInBackground(Void... params) {									
				 MapBean response = UserNet.modifyPhoto(picture);
				 if("1000".equals(response.getCode())){
					 // The avatar URL comes from the response's "avatar" field and replaces the
					 // cached one only on success.
					 String avatarUrl  = response.getString("avatar");
					 JPAPP.avatarUrl = avatarUrl;
					 UserPrefs.getInstance(context).setAvatarUrl(avatarUrl);
				 }
				 return response;	 												
			}															
		}.doExecute();
	}

	public AsyncTask<Void, Void, MapBean> requestAppListData(final int page, CallBack<MapBean> callBack) {
		return new MyAsyncTask<Void, Void, MapBean>(callBack){
			@Override
			protected MapBean doInBackground(Void... params) {									
				 // The page is forwarded as given; the result is returned without caching.
				 final  MapBean response = UserNet.getAppRecList(page);
				return response;
			}															
		}.doExecute();
	}	
}
