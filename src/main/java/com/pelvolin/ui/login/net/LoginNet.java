/*
 * Wraps login, registration, third-party binding and user-type calls, each in one static method
 * that builds a String parameter map and sends it through NetEngine, mostly post2 to an ApiUrls
 * path. The returned MapBean is handed straight back to the caller. Each method first pops the
 * response JSON from the bean. For the codes it checks, it copies parts of the "data" object back
 * into the same bean under fixed keys, most often a UserBean under "userBean" through
 * setUserLoginInfo. Usernames, passwords and mobile numbers are passed through MiscUtils.encrypt
 * in most calls. Parse failures inside the try blocks are printed and not rethrown, so the bean
 * comes back with whatever keys were set before the failure, and callers must check its code and
 * keys themselves. The class holds no fields.
 */
package com.pelvolin.ui.login.net;

import android.text.TextUtils;

import com.base.http.DownloadHttpClient;
import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.http.PreferenceUtils;
import com.base.ib.bean.UserBean;
import com.base.ib.network.NetEngine;
import com.base.ib.statist.analytics.ZhugeManager;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.pelvolin.ui.login.bean.JPLoginConfiBean;
import com.pelvolin.ui.login.bean.OrderCheckBean;
import com.pelvolin.ui.login.bean.ThirdLoginBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginNet {

    /**
     * 获取用户登录信息
     */
    public static MapBean getUserLoginInfo(String userName, String password, String verifyid, String piccode) {
        // Username and password are encrypted; verifyid and piccode are sent as given and may be
        // the values a previous 2110 reply stored in the bean.
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("username", MiscUtils.encrypt(userName));
        postParam.put("password", MiscUtils.encrypt(password));
        postParam.put("verifyid", verifyid);
        postParam.put("piccode", piccode);

        // post2 returns the bean carrying the server's response code; popJson then yields the
        // parsed body that the branches below read.
        MapBean loginBean = NetEngine.post2(ApiUrls.getUrl("login/check"), postParam);
        try {
            JSONObject json = loginBean.popJson();
            // Each response code fills different keys: 1000 a full UserBean via setUserLoginInfo,
            // 2110 imgurl and verifyid, 2210 a UserBean from the one-argument constructor, 2402
            // only uid and sign. Any other code leaves the bean as the server returned it.
            if ("1000".equals(loginBean.getCode())) {
                setUserLoginInfo(loginBean, json, 0);

            } else if ("2110".equals(loginBean.getCode())) {
                json = json.getJSONObject("data");
                loginBean.putString("imgurl", json.optString("imgurl"));
                loginBean.putString("verifyid", json.optString("verifyid"));

            } else if ("2210".equals(loginBean.getCode())) {
                json = json.getJSONObject("data");
                UserBean usrBean = new UserBean(json);
                loginBean.put("userBean", usrBean);

            } else if("2402".equals(loginBean.getCode())){
            	json = json.getJSONObject("data");
                loginBean.putString("uid", json.optString("uid"));
                loginBean.putString("sign", json.optString("sign"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return loginBean;
    }

    /**
     * 获得登录的配置
     */
    public static MapBean getLoginConfig(ThirdLoginBean infoBean) {
        // A blank third-party id is sent as an empty openid rather than left out. The config
        // object is stored under "configBean" only on code 1000.
        Map<String, String> params = new HashMap<String, String>();
        // 第三方类型
        params.put("type", infoBean.getClient());
        // 第三方id
        if (!TextUtils.isEmpty(infoBean.getThirdUid())) {
            params.put("openid", infoBean.getThirdUid());
        } else {
            params.put("openid", "");
        }
        // 验证信息
        params.put("access_token", infoBean.getToken());
        params.put("expires_in", infoBean.getExpires_in());
        // 第三方昵称
        params.put("nick", infoBean.getThirdNick());

        MapBean bean = NetEngine.post2(ApiUrls.getUrl("oauth/loginconf"), params);

        try {
            JSONObject json = bean.popJson();
            if ("1000".equals(bean.getCode())) {
                json = json.getJSONObject("data");
                JPLoginConfiBean configBean = new JPLoginConfiBean(json);
                bean.put("configBean", configBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bean;
    }

    /**
     * 获取用户身份验证信息
     */
    public static MapBean getCheckIdentity(UserBean bean) {
        Map<String, String> postParam = new HashMap<String, String>();
        // Without a bean, uid or sign the request still goes out, as uid "0" with an empty sign;
        // getOrderPicture uses the same fallback.
        if (bean == null || TextUtils.isEmpty(bean.getUid())||TextUtils.isEmpty(bean.getSign())) {
            postParam.put("jpUid", "0");
            postParam.put("jpSign", "");
        } else {
            postParam.put("jpUid", bean.getUid());
            postParam.put("jpSign", bean.getSign());
        }

        MapBean bean2 = NetEngine.post2(ApiUrls.getUrl("login/getdevmode"), postParam);

        try {
            JSONObject json = bean2.popJson();
            if ("1000".equals(bean2.getCode())) {
                json = json.getJSONObject("data");

                // The three flags are copied as strings through optString, so a missing field
                // becomes an empty string.
                bean2.putString("is_mobile", json.optString("is_mobile"));
                bean2.putString("is_name", json.optString("is_name"));
                bean2.putString("is_order", json.optString("is_order"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bean2;
    }

    /**
     * 获取订单图片信息
     */
    public static MapBean getOrderPicture(UserBean bean) {

        Map<String, String> postParam = new HashMap<String, String>();
        if (bean == null || TextUtils.isEmpty(bean.getUid()) || TextUtils.isEmpty(bean.getSign())) {
            postParam.put("jpUid", "0");
            postParam.put("jpSign", "");
        } else {
            postParam.put("jpUid", bean.getUid());
            postParam.put("jpSign", bean.getSign());
        }

        MapBean bean2 = NetEngine.post2(ApiUrls.getUrl("login/getauthimages"), postParam);

        try {
            JSONObject json = bean2.popJson();
            if ("1000".equals(bean2.getCode())) {
                JSONArray array = json.optJSONArray("data");

                LogUtils.logVerbose("net", "getValidateCode " + array.toString());

                // Each element of the data array becomes an OrderCheckBean, in array order.
                // "orderList" is set only when data is an array, and may then be an empty list.
                List<OrderCheckBean> orderList = new ArrayList<OrderCheckBean>();

                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        OrderCheckBean checkBean = new OrderCheckBean(object);

                        orderList.add(checkBean);
                    }

                    bean2.put("orderList", orderList);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bean2;
    }

    /**
     * 多设备登录校验
     */
    public static MapBean getMultiDeviceLogin(UserBean bean, String code, String testCode, String showBtn) {
        Map<String, String> postParam = new HashMap<String, String>();
        // Each field is read null-safely; loginsource is then sent even when it is null.
        String jpUid = bean == null ? null : bean.getUid();
        String jpSign = bean == null ? null : bean.getSign();
        String jploginsource = bean == null ? null : bean.getLoginsource();
        String mobile = bean == null ? null : bean.getMobile();
        if (bean == null || TextUtils.isEmpty(jpUid) ||TextUtils.isEmpty(jpSign)) {
            postParam.put("uid", "0");
            postParam.put("sign", "");
        } else {
            postParam.put("uid", jpUid);
            postParam.put("sign", jpSign);
        }

        postParam.put("loginsource", jploginsource);
        postParam.put("type", testCode);

        // Type "1" or "2" sends only the check type in resname; any other type sends the encrypted
        // mobile and the verify code instead.
        if ("1".equals(testCode) || "2".equals(testCode)) {
            postParam.put("resname", showBtn);  // 传校验类型
        } else {
            postParam.put("mobile", MiscUtils.encrypt(mobile));  // 手机号
            postParam.put("code", code);  // 验证码
        }

        // 调取多设备的方法
        MapBean bean2 = NetEngine.post2(ApiUrls.getUrl("login/opencallback"), postParam);

        try {
            JSONObject json = bean2.popJson();
            // Codes 1000 and 2013 both carry a user in data and are parsed the same way, with
            // status 0.
            if ("1000".equals(bean2.getCode())) {
                setUserLoginInfo(bean2, json, 0);
            }else if ("2013".equals(bean2.getCode())){

                setUserLoginInfo(bean2, json, 0);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bean2;
    }

    /*
     *获取用户类型信息数据
     */
    public static MapBean getUtypeInfo(String uid, String device) {
        Map<String, String> postParam = new HashMap<String, String>();
        // An empty or null uid is sent as "0"; did carries the device argument unchanged.
        if (!TextUtils.isEmpty(uid) ) {
            postParam.put("uid",uid);
        } else {
            postParam.put("uid", "0");
        }
        postParam.put("did",device);

        // The saved city and address are sent as query parameters next to the common ones, as
        // empty strings when none is stored.
        Map<String, String> getParam = new HashMap<String, String>();
        getParam.put("jpCity",PreferenceUtils.getStringWithDefault("location_city", ""));
        getParam.put("detailLocation",PreferenceUtils.getStringWithDefault("loaction_address", ""));
        MapBean bean = NetEngine.requestWithCommonParams(
                NetEngine.HttpMethod.GET,
                ApiUrls.getUrl("usertype/get/usertype"), postParam, getParam);
        try {
            JSONObject json = bean.popJson();
            if ("1000".equals(bean.getCode())) {
                JSONObject data = json.getJSONObject("data");
                if (data != null) {
                    // The raw data object is saved as a string under login_utype before it is
                    // parsed. Then userinfo_ver and an MD5 of the whole response body are added to
                    // the bean, so callers can compare one reply with another.
                    PreferenceUtils.saveString("login_utype", data.toString());
                    UserBean.parseUserType(data);
                    parseCustomHd(bean, data);
                    bean.put("userinfo_ver", data.optString("userinfo_ver"));
                    bean.put("result_hash", MiscUtils.md5(json.toString()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Copies every key of the optional custom_hd object into a String map stored under
     * "custom_hd"; optString turns non-string values into their text form, and a missing object
     * leaves the key unset.
     */
    private static void parseCustomHd(MapBean bean, JSONObject json) {
        Map<String, String> map = new HashMap<String, String>();
        JSONObject customObj = json.optJSONObject("custom_hd");
        if (customObj != null) {
            Iterator<String> it = customObj.keys();
            while (it.hasNext()) {
                String key = it.next();
                String value = customObj.optString(key);
                map.put(key, value);

            }
            bean.put("custom_hd", map);
        }
    }

    /*
     *第三方登录 返回的JSON数据
     */
    public static MapBean parseThirdLoginJson (String response){
        // Parses a response string already in hand instead of calling the server. A missing code
        // makes getString throw, so the bean then comes back with neither code nor message set.
        MapBean bean = new MapBean();
        try {
            JSONObject json = new JSONObject(response);
            bean.setCode(json.getString("code"));
            bean.setMsg(json.optString("info"));
            if ("1000".equals(bean.getCode())) {

                setUserLoginInfo(bean, json, 0);

            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * 获取退出登录后的信息
     */
    public static MapBean getExitLoginInfo(String uid) {
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("jpUid", uid);

        // The logout reply is returned without its JSON being parsed.
        MapBean logOutBean = NetEngine.post2(ApiUrls.getUrl("login/logout"), postParam);

        return logOutBean;
    }

    /**
     * 获取微信登录Token信息
     */
    public static MapBean getWeixinLoginInfo(String url) {
        // A plain download of the given URL with a 60 000 ms timeout (60 * 1000), outside
        // NetEngine, so no code or message is set on the returned bean.
        DownloadHttpClient http = new DownloadHttpClient(url, 60 * 1000);
        DownloadHttpClient.HttpResponse resp = http.execute();
        MapBean beanMap = new MapBean();
        try {
            byte[] data = resp.body;
            // An empty body stores a null thirdBean, so callers test the key's value rather than
            // its presence; otherwise the bytes are decoded with the platform default charset and
            // parsed into a ThirdLoginBean.
            if (data == null) {
                beanMap.put("thirdBean", null);
            } else {
                JSONObject json = new JSONObject(new String(data));
                ThirdLoginBean bean = new ThirdLoginBean(json);
                beanMap.put("thirdBean", bean);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return beanMap;
    }

    /**
     * 获取手机验证码信息
     */
    public static MapBean getMoibleCheckInfo(String moible, String type, String pay_type, String pay_sign) {
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("mobile", MiscUtils.encrypt(moible));
        postParam.put("type", type);
        // Payment type and sign are added only when non-empty, so the server sees them absent
        // rather than blank.
        if (!TextUtils.isEmpty(pay_type)) {
            postParam.put("paytype", pay_type);
        }
        if (!TextUtils.isEmpty(pay_sign)) {
            postParam.put("paysign", pay_sign);
        }
            MapBean checkBean = NetEngine.post2(ApiUrls.getUrl("member/mobilecheck"), postParam);

            try {
                JSONObject checkJson = checkBean.popJson();

                // flowpath_sign is read whatever the response code, whenever data is an object;
                // registerUserInfo sends a parameter of the same name.
                JSONObject json = checkJson.optJSONObject("data");
                if (json != null) {
                    checkBean.put("flowpath_sign", json.optString("flowpath_sign"));
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }

        return checkBean;
    }

    /**
     * 设置登录密码信息
     */
    public static MapBean getSetLoginPwdInfo(String moible, String password, String code, String uid) {
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("mobile", MiscUtils.encrypt(moible));
        postParam.put("code", code);
        postParam.put("uid", uid);
        postParam.put("password", MiscUtils.encrypt(password));

        // Only code 1000 yields a "userBean"; other codes come back with just the server's code
        // and message.
        MapBean setLoginPwdBean = NetEngine.post2(ApiUrls.getUrl("register/quickset"), postParam);

        try {
            JSONObject json = setLoginPwdBean.popJson();
            if ("1000".equals(setLoginPwdBean.getCode())) {
                setUserLoginInfo(setLoginPwdBean, json, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return setLoginPwdBean;
    }

    /**
     * 注册
     */
    public static MapBean registerUserInfo(String mobile, String code, String password, String flow_path_sign, String invite_code) {
        Map<String, String> postParam = new HashMap<String, String>();

        postParam.put("mobile", MiscUtils.encrypt(mobile));
        postParam.put("code", code);
        postParam.put("password", MiscUtils.encrypt(password));
        postParam.put("flowpath_sign", flow_path_sign);
        postParam.put("invite_code", invite_code);

        MapBean registerBean = NetEngine.post2(ApiUrls.getUrl("register/mobilesave"), postParam);

        try {
            JSONObject json = registerBean.popJson();
            if ("1000".equals(registerBean.getCode())) {

                // Registration passes status 1 to the UserBean constructor, while every other call
                // of setUserLoginInfo here passes 0.
                setUserLoginInfo(registerBean, json, 1);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return registerBean;
    }

    /**
     * 设置用户信息
     */
    public static void setUserLoginInfo(MapBean bean, JSONObject json, int status) throws JSONException {
        // Throws JSONException when data is missing or not an object; every caller here catches
        // it, so the bean is then returned without "userBean".
        json = json.getJSONObject("data");

        UserBean usrBean = new UserBean(json, status);

        bean.put("userBean", usrBean);

    }

    /**
     * 第三方绑定
     */
    public static MapBean getThirdBindLoginInfo(String username, String password, ThirdLoginBean infoBean) {
        // Binds an existing account: encrypted username and password plus the third-party token,
        // with logintype fixed to "bind"; avatar, nick and openid fall back to empty strings.
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("access_token", infoBean.getToken());
        if (!TextUtils.isEmpty(infoBean.getPicurl())) {
            postParam.put("avatar", infoBean.getPicurl());
        } else {
            postParam.put("avatar", "");
        }

        postParam.put("expires_in", infoBean.getExpires_in());
        postParam.put("logintype", "bind");

        if (!TextUtils.isEmpty(infoBean.getThirdNick())) {
            postParam.put("nick", infoBean.getThirdNick());
        } else {
            postParam.put("nick", "");
        }

        if (!TextUtils.isEmpty(infoBean.getThirdUid())) {
            postParam.put("openid", infoBean.getThirdUid());
        } else {
            postParam.put("openid", "");
        }

        postParam.put("password", MiscUtils.encrypt(password));

        postParam.put("type", infoBean.getClient());
        postParam.put("username", MiscUtils.encrypt(username));
        MapBean thirdLoginBean = NetEngine.post2(ApiUrls.getUrl("oauth/bindaccess"), postParam);

        try {
            JSONObject json = thirdLoginBean.popJson();
            if ("1000".equals(thirdLoginBean.getCode())) {
                setUserLoginInfo(thirdLoginBean, json, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return thirdLoginBean;
    }

    /**
     * 第三方登录，注册
     */
    public static MapBean getThirdLoginInfo(ThirdLoginBean infoBean) {
        // Sends the same third-party fields as the bind call, but without username or password.
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("access_token", infoBean.getToken());
        if (!TextUtils.isEmpty(infoBean.getPicurl())) {
            postParam.put("avatar", infoBean.getPicurl());
        } else {
            postParam.put("avatar", "");
        }

        postParam.put("expires_in", infoBean.getExpires_in());

        // logintype defaults to "login" when the third-party bean carries none.
        postParam.put("logintype", TextUtils.isEmpty(infoBean.getLoginType())?"login":infoBean.getLoginType());

        if (!TextUtils.isEmpty(infoBean.getThirdNick())) {
            postParam.put("nick", infoBean.getThirdNick());
        } else {
            postParam.put("nick", "");
        }

        if (!TextUtils.isEmpty(infoBean.getThirdUid())) {
            postParam.put("openid", infoBean.getThirdUid());
        } else {
            postParam.put("openid", "");
        }

        postParam.put("type", infoBean.getClient());

        MapBean thirdLoginBean = NetEngine.post2(ApiUrls.getUrl("oauth/clientaccess"), postParam);

        try {
            JSONObject json = thirdLoginBean.popJson();

            if ("1000".equals(thirdLoginBean.getCode())) {

                setUserLoginInfo(thirdLoginBean, json, 0);

            } else if (("2210").equals(thirdLoginBean.getCode())) {

                // 2210 builds the UserBean with the one-argument constructor, as getUserLoginInfo
                // does for the same code.
                json = json.getJSONObject("data");
               UserBean usrBean = new UserBean(json);
                thirdLoginBean.put("userBean", usrBean);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return thirdLoginBean;
    }

    /**
     * 微信，QQ，微博帐号，自动绑定登录
     */
    public static MapBean getThirdBindMoblie(ThirdLoginBean infoBean, String mobile, String code,
                                             String action, String invite_code, String unionId) {
        Map<String, String> postParam = new HashMap<String, String>();
        // Third-party fields are filled as in getThirdLoginInfo, with empty strings for a blank
        // avatar, nick or openid.
        postParam.put("access_token", infoBean.getToken());
        if (!TextUtils.isEmpty(infoBean.getPicurl())) {
            postParam.put("avatar", infoBean.getPicurl());
        } else {
            postParam.put("avatar", "");
        }

        postParam.put("expires_in", infoBean.getExpires_in());

        if (!TextUtils.isEmpty(infoBean.getThirdNick())) {
            postParam.put("nick", infoBean.getThirdNick());
        } else {
            postParam.put("nick", "");
        }

        if (!TextUtils.isEmpty(infoBean.getThirdUid())) {
            postParam.put("openid", infoBean.getThirdUid());
        } else {
            postParam.put("openid", "");
        }
        postParam.put("type", infoBean.getClient());
        // Only the mobile is encrypted; code, action, invite_code and union_id are sent as given.
        postParam.put("mobile", MiscUtils.encrypt(mobile));
        postParam.put("code", code);
        postParam.put("action", action);
        postParam.put("invite_code", invite_code);
        postParam.put("union_id", unionId);

        MapBean thirdLoginBean = NetEngine.post2(ApiUrls.getUrl("oauth/thirdbind"), postParam);

        try {
            JSONObject json = thirdLoginBean.popJson();

            if ("1000".equals(thirdLoginBean.getCode())) {

                setUserLoginInfo(thirdLoginBean, json, 0);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return thirdLoginBean;
    }

    /*
     * 百川授权登录
     */
    public static MapBean getBCAuthorLoginInfo(ThirdLoginBean infoBean) {

        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("access_token", infoBean.getToken());

        if (!TextUtils.isEmpty(infoBean.getPicurl())) {
            postParam.put("avatar", infoBean.getPicurl());
        } else {
            postParam.put("avatar", "");
        }

        postParam.put("expires_in", infoBean.getExpires_in());

        if (!TextUtils.isEmpty(infoBean.getThirdNick())) {
            postParam.put("nick", infoBean.getThirdNick());
        } else {
            postParam.put("nick", "");
        }

        if (!TextUtils.isEmpty(infoBean.getThirdUid())) {
            postParam.put("openid", infoBean.getThirdUid());
        } else {
            postParam.put("openid", "");
        }

        // type is fixed here rather than taken from the bean's client.
        postParam.put("type", "baichuan");
        MapBean thirdLoginBean = NetEngine.post2(ApiUrls.getUrl("oauth/baichuanaccess"), postParam);
        try {
            JSONObject json = thirdLoginBean.popJson();
            if ("1000".equals(thirdLoginBean.getCode())) {
                setUserLoginInfo(thirdLoginBean, json, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return thirdLoginBean;
    }
    /*
     * 诸葛认证
     */
    public static MapBean getZgInfo(){
    	// An absolute address instead of an ApiUrls path, posted with an empty parameter map.
    	String zgurl = "http://muser.shop.example/Zgio/getZgInfo";
    	Map<String, String> postParam = new HashMap<String, String>();
        MapBean infoBean = NetEngine.post2(zgurl, postParam );
        try {
            JSONObject json = infoBean.popJson();
            if ("1000".equals(infoBean.getCode())) {
            	JSONObject dataJson = json.optJSONObject("data");
            	if(dataJson!=null){
	                // optJSONObject gives null when zg_json is absent, and that value is still
	                // passed to ZhugeManager.identifyCurrentUser.
	                JSONObject requestJson = dataJson.optJSONObject("zg_json");
	                ZhugeManager.identifyCurrentUser(requestJson);
            	}
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return infoBean;
    }


    /**
     * Checks the verify code of an order placed without an account: the delivery address and the
     * code; codes "1000" to "1005" carry the user that the order was placed for ("userBean").
     */
    public static MapBean checkNoOrderCode(JPDeliverInfo info, String code) {
        Map<String, String> postParam = new HashMap<String, String>();
        // Every address field of info is sent as given, including the mobile, which other methods
        // here encrypt.
        postParam.put("username", info.getUsername());
        postParam.put("mobile", info.getMobile());
        postParam.put("cdcode", info.getCdcode());
        postParam.put("province", info.getProvince());
        postParam.put("city", info.getCity());
        postParam.put("town", info.getTown());
        postParam.put("addr", info.getAddr());
        postParam.put("postcode", info.getPostcode());
        // The address's selection flag is sent under the name default.
        postParam.put("default", info.getSelect());
        postParam.put("code", code);
        MapBean bean = NetEngine.post2(ApiUrls.getUrl("noregorder/mobile/code/check"), postParam);
        try {
            JSONObject json = bean.popJson();
            String result = bean.getCode();
            if ("1000".equals(result) || "1001".equals(result) || "1002".equals(result) || "1003".equals(result)
                    || "1004".equals(result) || "1005".equals(result)) {
                setUserLoginInfo(bean, json, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }
}
