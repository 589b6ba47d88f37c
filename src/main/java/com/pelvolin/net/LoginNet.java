/*
 * Wraps the account endpoints (password login, auto login, registration, password setup,
 * guest-order code check, logout and the third-party login, bind and config calls) as blocking
 * static calls that each return a MapBean. Most methods build a parameter map, send it through
 * NetEngine.doRequestWithCommonParams, let NetEngine.parseCommonParams fill the response code and
 * message, and only on code "1000" parse the "data" object further. Successful login-style replies
 * all go through setUserLoginInfo, which stores a UserBean under "userBean". Exceptions are
 * printed and swallowed, so callers always get a MapBean back and must check its code rather than
 * catch errors.
 */
package com.pelvolin.net;

import android.text.TextUtils;

import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.pelvolin.bean.JPLoginConfiBean;
import com.base.http.MapBean;
import com.pelvolin.bean.ThirdLoginBean;
import com.pelvolin.bean.UserBean;
import com.pelvolin.net.core.HttpRequest;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.util.AES256Cipher;
import com.pelvolin.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginNet {


    /**
     * 用户名称登录
     *
     * @param mUserName
     * @param mPassword
     * @return
     */

    public static MapBean getUserLoginInfo(String mUserName, String mPassword) {
        String mNewPwd = "";
        try {
            // The AES key is the MD5 of Utils' key sign, so the same key derivation must be used
            // here and in the other password methods or the server cannot decrypt; if encoding
            // throws, mNewPwd stays "" and the request is still sent.
            mNewPwd = AES256Cipher.AES_Encode(mPassword, Utils.getInstance().toMd5(Utils.getInstance().getKeySign()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> params = new HashMap<>();
        params.put("username", mUserName);
        params.put("password", mNewPwd);

        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams("login/check", params);

        MapBean response = new MapBean();
        try {
            // parseCommonParams fills response's code and message from the reply and returns the
            // parsed JSON body, which setUserLoginInfo then reads.
            JSONObject result = NetEngine.parseCommonParams(httpResult, response);
            // "1000" is the only code treated as success; on any other code the response carries
            // just the common fields and no "userBean".
            if ("1000".equals(response.getCode())) {
                setUserLoginInfo(response, result, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 获取注册登录配置
     *
     * @param mThirdBean
     * @return
     */
    public static MapBean getLoginConfig(ThirdLoginBean mThirdBean) {
        String mUrl = "oauth/login/conf";
        Map<String, String> params = new HashMap<>();
        params.put("type", mThirdBean.getClient());
        // TextUtils.isEmpty is true for null as well as "", so a missing third-party uid is always
        // sent as an empty openid rather than null.
        if (!TextUtils.isEmpty(mThirdBean.getThirdUid())) {
            params.put("openid", mThirdBean.getThirdUid());
        } else {
            params.put("openid", "");
        }
        // Unlike openid, the token, expiry and nick are passed exactly as the bean returns them,
        // null included.
        params.put("access_token", mThirdBean.getToken());
        params.put("expires_in", mThirdBean.getExpires_in());
        params.put("nick", mThirdBean.getThirdNick());

        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(mUrl, params);
        MapBean response = new MapBean();
        try {
            JSONObject result = NetEngine.parseCommonParams(httpResult, response);
            if ("1000".equals(response.getCode())) {
                // getJSONObject throws if "data" is missing or not an object; the catch then
                // leaves the response with its code but without "configBean".
                JSONObject data = result.getJSONObject("data");
                JPLoginConfiBean configBean = new JPLoginConfiBean(data);
                response.put("configBean", configBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 自动登录
     *
     * @return
     */
    public static MapBean getAutoLoginInfo(String mUid, String mSign) {
        // Both values fall back together: if either the uid or the sign is empty, the pair sent is
        // uid "0" with an empty sign, so a half-filled pair never reaches the server.
        Map<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(mUid) || TextUtils.isEmpty(mSign)) {
            params.put("uid", "0");
            params.put("sign", "");
        } else {
            params.put("uid", mUid);
            params.put("sign", mSign);
        }

        // Unlike the login call, this one is a GET with the extra flag set to false; on "1000" the
        // returned user info is turned into a "userBean" the same way as a password login.
        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.GET, "member/user/info", params, false);

        MapBean response = new MapBean();
        try {
            JSONObject result = NetEngine.parseCommonParams(httpResult, response);
            if ("1000".equals(response.getCode())) {
                setUserLoginInfo(response, result, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 获取用户的UType类型信息
     *
     * @return
     */
    public static MapBean getUtypeInfo(String mUid, String mDid) {
        // A missing uid is sent as "0"; did is passed unchanged.
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(mUid)) {
            params.put("uid", mUid);
        } else {
            params.put("uid", "0");
        }
        params.put("did", mDid);

        // This request passes a full address instead of a path relative to NetEngine's base, so it
        // does not follow the base used by the other calls.
        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.GET, "http://mapi.store.example/usertype/get/usertype", params, false);
        MapBean response = new MapBean();
        try {
            JSONObject result = NetEngine.parseCommonParams(httpResult, response);
            if ("1000".equals(response.getCode())) {
                JSONObject data = result.getJSONObject("data");
                // The parsed type goes into UserBean through its static parseUserType, not into
                // the response, so callers see only the code and message here.
                UserBean.parseUserType(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 判断当前用户信息是否三方登录、注册过
     */
    public static MapBean parseThirdLoginJson(String stringData) {
        // Parses a reply string the caller already fetched instead of making a request, so it
        // reads code and message itself rather than through parseCommonParams.
        MapBean response = new MapBean();
        try {
            JSONObject result = new JSONObject(stringData);
            // getString throws when "code" is absent, which ends parsing with no code set; the
            // message uses optString and becomes "" when "info" is missing.
            response.setCode(result.getString("code"));
            response.setMsg(result.optString("info"));
            if ("1000".equals(response.getCode())) {
                setUserLoginInfo(response, result, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 退出登录
     *
     * @param mUid
     * @return
     */
    public static MapBean getExitLoginInfo(String mUid) {
        Map<String, String> params = new HashMap<>();
        // The user id is sent under the key "jpUid", not "uid" as in the other calls; only the
        // common code and message are parsed from the reply.
        params.put("jpUid", mUid);

        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams("login/logout", params);
        MapBean response = new MapBean();
        try {
            NetEngine.parseCommonParams(httpResult, response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 请求微信授权信息并解析为三方登录数据
     */
    public static MapBean getWeixinLoginInfo(String mUrl) {
        HttpRequest request = new HttpRequest(mUrl, 60 * 1000);
        // The reply body is raw bytes; it is turned into text with the platform default charset,
        // which is UTF-8 on Android.
        HttpRequest.Response result = request.startGet();

        MapBean response = new MapBean();
        try {
            if(result.data == null){
                // An empty body stores an explicit null under "thirdBean"; a body that is not
                // valid JSON throws instead, so the key is never set at all.
                response.put("thirdBean", null);
            }else{

                JSONObject object = new JSONObject(new String(result.data));
                ThirdLoginBean thirdBean = new ThirdLoginBean(object);
                response.put("thirdBean", thirdBean);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 校验当前用户名是否已经注册过
     *
     * @param mMobile
     * @param type
     * @return
     */
    public static MapBean getMoibleCheckInfo(String mMobile, String type) {
        String mUrl = "member/mobile/check";
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mMobile);
        params.put("type", type);

        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(mUrl, params);
        MapBean response = new MapBean();
        try {
            NetEngine.parseCommonParams(httpResult, response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }


    /**
     * 快速注册设置密码
     */
    public static MapBean getSetLoginPwdInfo(String mMobile, String mNewPwd, String mVcode, String mUid) {
        String newPwd = "";
        try {
            // Encrypted with the same MD5-of-key-sign key as the login password; on failure an
            // empty password string is sent.
            newPwd = AES256Cipher.AES_Encode(mNewPwd, Utils.getInstance().toMd5(Utils.getInstance().getKeySign()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mMobile);
        // The verification code goes under "code" alongside the uid, so the server can tie the new
        // password to the quick-registered account.
        params.put("code", mVcode);
        params.put("uid", mUid);
        params.put("password", newPwd);

        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams("register/quick/set", params);
        MapBean response = new MapBean();
        try {
            JSONObject result = NetEngine.parseCommonParams(httpResult, response);
            if ("1000".equals(response.getCode())) {
                setUserLoginInfo(response, result, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 提交地址信息并校验验证码（无登录）
     */
    public static MapBean checkNoOrderCodeWithToken(JPDeliverInfo mDeliverInfo, String mCode) {
        String mUrl = "noregorder/mobile/code/check";
        Map<String, String> params = new HashMap<>();
        params.put("username", mDeliverInfo.getUsername());
        params.put("mobile", mDeliverInfo.getMobile());
        params.put("cdcode", mDeliverInfo.getCdcode());
        params.put("province", mDeliverInfo.getProvince());
        params.put("city", mDeliverInfo.getCity());
        params.put("town", mDeliverInfo.getTown());
        params.put("addr", mDeliverInfo.getAddr());
        params.put("postcode", mDeliverInfo.getPostcode());
        // The address's select value is sent under the key "default".
        params.put("default", mDeliverInfo.getSelect());
        params.put("code", mCode);

        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(mUrl, params);
        MapBean response = new MapBean();
        try {
            JSONObject result = NetEngine.parseCommonParams(httpResult, response);
            String code = response.getCode();
            // Codes "1000" through "1005" are all treated as carrying user data here, so each of
            // them goes through setUserLoginInfo; if one of them arrives without a "data" object,
            // getJSONObject throws and the response keeps only its code and message.
            if ("1000".equals(code) || "1001".equals(code) || "1002".equals(code) || "1003".equals(code) || "1004".equals(code) || "1005".equals(code)) {
                setUserLoginInfo(response, result, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 注册
     *
     * @param mMobile
     * @param mCode
     * @param mPass
     * @return
     */
    public static MapBean registerUserInfo(String mMobile, String mCode, String mPass) {
        String mNewPwd = "";
        try {
            // Encrypted with the same key as login, so a registration and a later login agree on
            // the password the server stores.
            mNewPwd = AES256Cipher.AES_Encode(mPass, Utils.getInstance().toMd5(Utils.getInstance().getKeySign()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mMobile);
        params.put("code", mCode);
        params.put("password", mNewPwd);

        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams("register/mobile/save", params);
        MapBean response = new MapBean();
        try {
            JSONObject result = NetEngine.parseCommonParams(httpResult, response);
            if ("1000".equals(response.getCode())) {
                // This is the only call that passes type 1 to UserBean; every other login path
                // passes 0.
                setUserLoginInfo(response, result, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 设置登录返回数据
     */
    public static void setUserLoginInfo(MapBean response, JSONObject result, int type) throws JSONException {
        JSONObject data = result.getJSONObject("data");
        UserBean userBean = new UserBean(data, type);
        response.put("userBean", userBean);
    }

    /**
     * 三方绑定接口 ---- password AES加密
     *
     * @param mUserName
     * @param mPassword
     * @return
     */

    public static MapBean getThirdBindLoginInfo(String mUserName, String mPassword, ThirdLoginBean mBean) {
        String mNewPwd = "";
        try {
            // trim() strips whitespace the encoder may leave around its output, a step only this
            // bind call takes before sending.
            mNewPwd = AES256Cipher.AES_Encode(mPassword, Utils.getInstance().toMd5(Utils.getInstance().getKeySign())).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> params = new HashMap<>();
        params.put("access_token", mBean.getToken());
        if (!TextUtils.isEmpty(mBean.getPicurl())) {
            params.put("avatar", mBean.getPicurl());
        } else {
            params.put("avatar", "");
        }
        params.put("expires_in", mBean.getExpires_in());
        // logintype is fixed to "bind" here, whereas getThirdLoginInfo takes it from the bean.
        params.put("logintype", "bind");
        if (!TextUtils.isEmpty(mBean.getThirdNick())) {
            params.put("nick", mBean.getThirdNick());
        } else {
            params.put("nick", "");
        }
        if (!TextUtils.isEmpty(mBean.getThirdUid())) {
            params.put("openid", mBean.getThirdUid());
        } else {
            params.put("openid", "");
        }
        params.put("password", mNewPwd);
        params.put("type", mBean.getClient());
        // The local account's username and encrypted password travel with the third-party token,
        // so the server can link the two accounts and answer with the linked user's data.
        params.put("username", mUserName);

        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams("oauth/bind/access", params);
        MapBean response = new MapBean();
        try {
            JSONObject result = NetEngine.parseCommonParams(httpResult, response);
            if ("1000".equals(response.getCode())) {
                setUserLoginInfo(response, result, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }


    /**
     * 三方登录信息
     *
     * @param mBean
     * @return
     */
    public static MapBean getThirdLoginInfo(ThirdLoginBean mBean) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", mBean.getToken());
        if (!TextUtils.isEmpty(mBean.getPicurl())) {
            params.put("avatar", mBean.getPicurl());
        } else {
            params.put("avatar", "");
        }
        params.put("expires_in", mBean.getExpires_in());
        String loginType;
        // When the bean gives no login type, "login" is sent, so a bean filled only from an
        // authorization reply still makes a valid request.
        if (TextUtils.isEmpty(mBean.getLoginType())) {
            loginType = "login";
        } else {
            loginType = mBean.getLoginType();
        }
        params.put("logintype", loginType);
        if (!TextUtils.isEmpty(mBean.getThirdNick())) {
            params.put("nick", mBean.getThirdNick());
        } else {
            params.put("nick", "");
        }

        if (!TextUtils.isEmpty(mBean.getThirdUid())) {
            params.put("openid", mBean.getThirdUid());
        } else {
            params.put("openid", "");
        }
        params.put("type", mBean.getClient());

        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams("oauth/client/access", params);
        MapBean response = new MapBean();
        try {
            JSONObject result = NetEngine.parseCommonParams(httpResult, response);
            if ("1000".equals(response.getCode())) {
                setUserLoginInfo(response, result, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 三方绑定手机
     *
     * @param mBean
     * @param mMobie
     * @param mCode
     * @param mAction
     * @return
     */
    public static MapBean getThirdBindMoblie(ThirdLoginBean mBean, String mMobie, String mCode, String mAction) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", mBean.getToken());
        if (!TextUtils.isEmpty(mBean.getPicurl())) {
            params.put("avatar", mBean.getPicurl());
        } else {
            params.put("avatar", "");
        }
        params.put("expires_in", mBean.getExpires_in());
        if (!TextUtils.isEmpty(mBean.getThirdNick())) {
            params.put("nick", mBean.getThirdNick());
        } else {
            params.put("nick", "");
        }

        if (!TextUtils.isEmpty(mBean.getThirdUid())) {
            params.put("openid", mBean.getThirdUid());
        } else {
            params.put("openid", "");
        }
        params.put("type", mBean.getClient());
        params.put("mobile", mMobie);
        params.put("code", mCode);
        params.put("action", mAction);
        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams("oauth/third/bind", params);
        MapBean response = new MapBean();
        try {
            JSONObject result = NetEngine.parseCommonParams(httpResult, response);
            if ("1000".equals(response.getCode())) {
                setUserLoginInfo(response, result, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 百川授权登录信息
     *
     * @param mBean
     * @return
     */
    public static MapBean getBCAuthorLoginInfo(ThirdLoginBean mBean) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", mBean.getToken());
        if (!TextUtils.isEmpty(mBean.getPicurl())) {
            params.put("avatar", mBean.getPicurl());
        } else {
            params.put("avatar", "");
        }
        params.put("expires_in", mBean.getExpires_in());
        if (!TextUtils.isEmpty(mBean.getThirdNick())) {
            params.put("nick", mBean.getThirdNick());
        } else {
            params.put("nick", "");
        }

        if (!TextUtils.isEmpty(mBean.getThirdUid())) {
            params.put("openid", mBean.getThirdUid());
        } else {
            params.put("openid", "");
        }
        // type is fixed to "baichuan" instead of the bean's client value, and the request goes to
        // its own oauth path; the rest of the fields match getThirdLoginInfo.
        params.put("type", "baichuan");

        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams("oauth/baichuan/access", params);
        MapBean response = new MapBean();
        try {
            JSONObject result = NetEngine.parseCommonParams(httpResult, response);
            if ("1000".equals(response.getCode())) {
                setUserLoginInfo(response, result, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }


}
