/*
 * Wraps the account-related endpoints: picture and verification codes, registration and binding
 * checks, password, name, gender/birth and avatar changes, user info, score history and
 * recommended apps. Each request method follows one sequence: build a string parameter map, send
 * it through NetEngine.doRequestWithCommonParams with a path, create a fresh MapBean, let
 * NetEngine.parseCommonParams read the reply into it, then copy selected fields of the data object
 * into the bean. Parsing runs inside a try that catches every exception and still returns the
 * bean, so a failed parse shows up only as missing keys. Most methods that read data do so only
 * when the bean's code is "1000".
 */
package com.pelvolin.net;

import android.text.TextUtils;

import com.pelvolin.bean.JPPersonalCenterBean;
import com.pelvolin.bean.JPRecommendApp;
import com.pelvolin.bean.JPScoreInfo;
import com.base.http.MapBean;
import com.pelvolin.bean.UserConfigBean;
import com.pelvolin.net.core.HttpRequest;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.util.AES256Cipher;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** 用户相关接口 */
public class UserNet {

    /**
     * 获取验证码
     * @param link 链接
     * @param mobile 手机号
     * @param verifyid 编号
     * @param validatecode 验证码
     */
    public static MapBean getValidateCode(String link, String mobile, String verifyid, String validatecode){

        JPLog.i("net", "getValidateCode " + mobile);

        // 网络请求的所需参数构建
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("verifyid", verifyid);
        // The validatecode argument is sent under the name piccode.
        params.put("piccode", validatecode);

        // 网络请求的所需参数构建完成，下面进行网络请求
        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(link, params);

        MapBean response = new MapBean();
        try {
            // 请求成功则解析数据
            JSONObject result = NetEngine.parseCommonParams(httpResult, response);
            // No code check precedes this read, so data is read whatever code came back. A reply
            // without a data object throws in getJSONObject, and imgurl and verifyid are then
            // absent from the bean.
            JSONObject data = result.getJSONObject("data");

            // optString yields an empty string for a missing field, so both keys are present
            // whenever data exists.
            response.putString("imgurl", data.optString("imgurl"));
            response.putString("verifyid", data.optString("verifyid"));

            JPLog.i("net", "getValidateCode result" + response.getCode());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }
    /**
     * 通过邮箱找回密码
     * @param link 链接
     * @param email 邮箱
     */
    public static MapBean fingPassWordByEmail(String link, String email){

        JPLog.i("net", "fingPassWordByEmail " + email);

        // 网络请求的所需参数构建
        Map<String, String> params = new HashMap<String, String>();
        // Only the email is sent. The reply is read through the same imgurl and verifyid fields as
        // the picture-code calls.
        params.put("email", email);

        // 网络请求的所需参数构建完成，下面进行网络请求
        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(link, params);

        MapBean response = new MapBean();
        try {
            // 请求成功则解析数据
            JSONObject result = NetEngine.parseCommonParams(httpResult, response);
            // As in getValidateCode, data is read without first checking the code.
            JSONObject data = result.getJSONObject("data");

            response.putString("imgurl", data.optString("imgurl"));
            response.putString("verifyid", data.optString("verifyid"));

            JPLog.i("net", "fingPassWordByEmail result" + result.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * 获取验证码
     * @param link 链接
     * @param mobile 手机号
     * @param verifyid 编号
     * @param validatecode 验证码
     * @param referer 来源
     */
    public static MapBean getRegisterData(String link, String mobile, String verifyid, String validatecode, String referer){

        JPLog.i("net", "getRegisterData " + mobile);

        // 网络请求的所需参数构建
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("verifyid", verifyid);
        params.put("piccode", validatecode);
        // referer is the only parameter beyond those of getValidateCode, and the reply is read the
        // same way.
        params.put("referer", referer);

        // 网络请求的所需参数构建完成，下面进行网络请求
        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(link, params);

        MapBean response = new MapBean();
        try {
            // 请求成功则解析数据
            JSONObject result = NetEngine.parseCommonParams(httpResult, response);
            JSONObject data = result.getJSONObject("data");

            response.putString("imgurl", data.optString("imgurl"));
            response.putString("verifyid", data.optString("verifyid"));

            JPLog.i("net", "fingPassWordByEmail result" + result.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * 绑定手机注册时获取Image验证码
     * @param link
     * @param mobile
     * @param verifyid
     * @param validatecode
     * @return
     */
    public static MapBean getBindRegisterData(String link, String mobile, String verifyid, String validatecode){

        // 网络请求的所需参数构建
        Map<String, String> params = new HashMap<String, String>();
        // Same parameters and parsing as getValidateCode, without the log lines.
        params.put("mobile", mobile);
        params.put("verifyid", verifyid);
        params.put("piccode", validatecode);

        // 网络请求的所需参数构建完成，下面进行网络请求
        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(link, params);

        MapBean response = new MapBean();
        try {
            // 请求成功则解析数据
            JSONObject result = NetEngine.parseCommonParams(httpResult, response);
            JSONObject data = result.getJSONObject("data");

            response.putString("imgurl", data.optString("imgurl"));
            response.putString("verifyid", data.optString("verifyid"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * 验证手机注册码
     * @param type
     * @param username 手机或邮箱
     * @param code
     */
    public static MapBean checkRegistCode(int type, String username, String code){

        Map<String, String> params = new HashMap<String, String>();
        String url = "";
        // type selects both the parameter name and the path. Type 3 sends the user name as email;
        // every other value sends it as mobile.
        if (type == 3){
            params.put("email", username);
        }else{
            params.put("mobile", username);
        }
        params.put("code", code);
        // The path is chosen by type: 0 gives the register check, 1 the password-reset check, 2
        // the mobile bind and 3 the email bind. For example, type 2 sends mobile and code to
        // register/mobile/bind. For any other type, url stays the empty string and is still passed
        // to the request.
        if (type == 1) {

            url= "forget/password/mobile/code/check";
        } else if (type == 0){
            url= "register/mobile/code/check";
        } else if(type == 2){/** 绑定手机 */
            url= "register/mobile/bind";
        } else if(type == 3){/** 绑定邮箱 */
            url= "register/email/bind";
        }

        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(url, params);

        MapBean response = new MapBean();
        try {
            JSONObject result = NetEngine.parseCommonParams(httpResult, response);
            // The sign is copied only when the code is "1000". With any other code the bean holds
            // no sign key.
            if ("1000".equals(response.getCode())) {
                JSONObject data = result.getJSONObject("data");
                String sign = data.optString("sign");
                response.putString("sign", sign);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Resets a forgotten password. Both password strings are AES-encoded before they are sent with
     * the mobile and the verification code; the key is the md5 of getKeySign.
     */
    public static MapBean modifyUserPwd( String mobile, String validate,
                                         String newPassStr, String confirPassStr) {

        // 输入的都是密码的字符串，下面要规则编码
        String aesNewPass = "";
        String aesConfirmPass = "";

        // The key expression is evaluated separately for each field. If an encode throws, that
        // value and any later one stay as empty strings, and the request is still made with them.
        try {
            // 将用户输入的密码进行重新规则
            aesNewPass = AES256Cipher.AES_Encode(newPassStr, Utils.getInstance().toMd5(
                    Utils.getInstance().getKeySign()));
            aesConfirmPass = AES256Cipher.AES_Encode(confirPassStr, Utils.getInstance()
                    .toMd5(Utils.getInstance().getKeySign()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("code", validate);
        params.put("password", aesNewPass);
        params.put("repwd", aesConfirmPass);

        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams("forget/password/mobile/update",
                params);

        MapBean response = new MapBean();
        try {
            // Only the common reply fields are parsed; nothing is copied from data.
            NetEngine.parseCommonParams(httpResult, response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
    public static MapBean getRegistInfoByMobile(String mobile, String type) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        // TextUtils.isEmpty treats null and "" alike, so in both cases type is left out rather
        // than sent empty.
        if(!TextUtils.isEmpty(type)){
            params.put("type", type);
        }

        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams("register/reg/info", params);

        MapBean response = new MapBean();
        try {
            JSONObject result = NetEngine.parseCommonParams(httpResult, response);
            // The three flags are copied as strings, and absent flags become empty strings.
            if ("1000".equals(response.getCode())) {
                JSONObject data = result.getJSONObject("data");
                String is_reg = data.optString("is_reg");
                String is_passwd_set = data.optString("is_passwd_set");
                String is_bind_sametype = data.optString("is_bind_sametype");
                response.putString("is_reg", is_reg);
                response.putString("is_passwd_set", is_passwd_set);
                response.putString("is_bind_sametype", is_bind_sametype);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Overload keyed by referer text instead of an int. "5" checks a registration code and "6" a
     * password-reset code; any other referer leaves url empty.
     */
    public static MapBean checkRegistCode( String mobile,
                                           String validatecode, String referer) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("code", validatecode);
        String url="";
        if("5".equals(referer)){
            url = "register/mobile/code/check";
        }else if("6".equals(referer)){
            url = "forget/password/mobile/code/check";
        }

        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(url, params);
        MapBean response = new MapBean();
        try {
            NetEngine.parseCommonParams(httpResult, response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * The caller supplies the full path. remobile_set is passed through as the referer parameter,
     * and only the common reply fields are parsed.
     */
    public static MapBean checkUpdateMobileCode(String url, String mobile,String code, String remobile_set) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("referer", remobile_set);


        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(url, params);
        MapBean response = new MapBean();
        try {
            NetEngine.parseCommonParams(httpResult, response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * mobile is sent as other_mobile and remobile as old_mobile, so the argument order matters. A
     * "1000" reply yields a sign.
     */
    public static MapBean updateBindMobile( String url, String mobile,String remobile,String vcode) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("other_mobile", mobile);
        params.put("old_mobile", remobile);
        params.put("code", vcode);


        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(url, params);
        MapBean response = new MapBean();
        try {
            JSONObject result = NetEngine.parseCommonParams(httpResult, response);
            if ("1000".equals(response.getCode())) {
                JSONObject data = result.getJSONObject("data");
                String sign = data.optString("sign");
                response.putString("sign", sign);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
    /**
     * Sends an empty parameter map to the caller's path. On a "1000" reply it copies mobile_auth,
     * mobile_text and mobile.
     */
    public static MapBean getMobileBindData(String url) {
        Map<String, String> params = new HashMap<String, String>();
        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(url, params);
        MapBean response = new MapBean();
        try {
            JSONObject result = NetEngine.parseCommonParams(httpResult, response);
            if ("1000".equals(response.getCode())) {
                JSONObject data = result.getJSONObject("data");
                String mobile_auth = data.optString("mobile_auth");
                String mobile_text = data.optString("mobile_text");
                String mobile = data.optString("mobile");
                response.putString("mobile_auth", mobile_auth);
                response.putString("mobile_text", mobile_text);
                response.putString("mobile", mobile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Copies nine profile fields from data as strings, and missing fields become empty strings. A
     * "1000" reply without a data object throws in getJSONObject and is caught, leaving none of
     * them.
     */
    public static MapBean getUserInfoData() {
        Map<String, String> params = new HashMap<String, String>();
        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams("member/user/connet", params);
        MapBean response = new MapBean();
        try {
            JSONObject result = NetEngine.parseCommonParams(httpResult, response);
            if ("1000".equals(response.getCode())) {
                JSONObject data = result.getJSONObject("data");
                String mobile_text = data.optString("mobile_text");
                String mobile_auth = data.optString("mobile_auth");
                String gender = data.optString("gender");
                String birth = data.optString("birth");
                String quick_pass_set = data.optString("quick_pass_set");
                String info_complete = data.optString("info_complete");
                String username_set = data.optString("username_set");
                String username = data.optString("username");
                String remobile_set = data.optString("remobile_set");
                response.putString("mobile_text", mobile_text);
                response.putString("mobile_auth", mobile_auth);
                response.putString("gender", gender);
                response.putString("birth", birth);
                response.putString("quick_pass_set", quick_pass_set);
                response.putString("info_complete", info_complete);
                response.putString("username_set", username_set);
                response.putString("username", username);
                response.putString("remobile_set", remobile_set);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Checks an invitation code and copies every key of data into the bean under its own name. The
     * keys a caller can read therefore depend on the server reply.
     */
    public static MapBean getCode(String code) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("invitecode", code);
        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams("member/code/check", params);
        MapBean response = new MapBean();
        try {
            JSONObject result = NetEngine.parseCommonParams(httpResult, response);
            if ("1000".equals(response.getCode())) {
                JSONObject data = result.optJSONObject("data");
                // A "1000" reply without a data object returns early with just the fields
                // parseCommonParams set.
                if(data == null){
                    return response;
                }
                Iterator<String> keyIter = data.keys();
                while (keyIter.hasNext()) {
                    String key = keyIter.next();
                    String value= data.getString(key);
                    response.put(key, value);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    public static MapBean getPersonalData(){
        // Passes null rather than an empty map as the parameters.
        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams("member/personal/center", null);
        MapBean response = new MapBean();
        try {
            //解析接口返回的数据
            JSONObject result = NetEngine.parseCommonParams(httpResult, response);
            if("1000".equals(response.getCode())){
                // On "1000" the whole result goes to parseListPersonalCenter, which finds
                // data.personalCenter itself. The list it returns, possibly empty, is stored under
                // "data".
                response.put("data", parseListPersonalCenter(result));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Never returns null: a missing data object or personalCenter array gives an empty list.
     */
    public static List<JPPersonalCenterBean> parseListPersonalCenter(JSONObject result){

        List<JPPersonalCenterBean> personalCenteList = new ArrayList<JPPersonalCenterBean>();
        JSONObject dataObject = result.optJSONObject("data");
        if (dataObject != null ) {
            JSONArray array = dataObject.optJSONArray("personalCenter");
            if (array != null ){
                for (int i = 0; i < array.length(); i++) {
                    // Each element is read as a nested array. optJSONArray returns null for a
                    // non-array element, and that null is handed to the bean constructor.
                    JSONArray personalCenterarray = array.optJSONArray(i);
                    personalCenteList.add(new JPPersonalCenterBean(personalCenterarray));
                }
            }
        }
        return personalCenteList;
    }

    public static MapBean getScoreList(int page) {
        Map<String, String> params = new HashMap<String, String>();
        // The page size is fixed at 10, so page 2 sends page=2 and pagenum=10.
        params.put("page", String.valueOf(page));
        params.put("pagenum", String.valueOf(10));
        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams("member/score/list", params);
        MapBean response = new MapBean();
        try {
            JSONObject result = NetEngine.parseCommonParams(httpResult, response);
            if ("1000".equals(response.getCode())) {
                JSONObject datas = result.optJSONObject("data");
                if (datas == null) {
                    return response;
                }
                // The keys of point are copied to the top level of the bean. list and
                // overtimescore are put later, so a point key with either name would be replaced.
                JSONObject point = datas.optJSONObject("point");
                if (!Utils.isEmpty(point)) {
                    Iterator<String> keyIter = point.keys();
                    while (keyIter.hasNext()) {
                        String key = keyIter.next();
                        String value = point.getString(key);
                        response.put(key, value);
                    }
                }
                JSONObject scorelist = datas.optJSONObject("scorelist");
                if (scorelist != null) {
                    JSONArray scoreArr = scorelist.optJSONArray("score");
                    if (scoreArr != null) {
                        List<JPScoreInfo> list = new ArrayList<JPScoreInfo>();
                        for (int i = 0; i < scoreArr.length(); i++) {
                            // optJSONObject gives null for a non-object entry, and the next line
                            // then throws, which abandons the whole list. list is stored only
                            // after the loop finishes.
                            JSONObject jsonObject = scoreArr.optJSONObject(i);
                            String source = jsonObject.optString("source");
                            String score = jsonObject.optString("score");
                            // optLong yields 0 when datetime is missing or not numeric.
                            Long description = jsonObject.optLong("datetime");
                            String act = jsonObject.optString("act");
                            JPScoreInfo app = new JPScoreInfo(source, score, description, act);
                            list.add(app);
                        }
                        response.put("list", list);
                    }
                    // overtimescore is stored whenever scorelist exists, even if its score array
                    // is absent.
                    response.put("overtimescore", scorelist.optString("overtimescore"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    public static MapBean getUserConfigInfo() {
        Map<String, String> params = new HashMap<String, String>();
        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams("member/personal/config", params);
        MapBean response = new MapBean();
        try {
            JSONObject result = NetEngine.parseCommonParams(httpResult, response);
            if ("1000".equals(response.getCode())) {
                // optJSONObject may return null, and that value goes to the UserConfigBean
                // constructor as is.
                JSONObject data = result.optJSONObject("data");
                UserConfigBean config = new UserConfigBean(data);
                response.put("userConfigBean", config);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Changes the password given the current one. Current, new and confirmation passwords are each
     * AES-encoded with the same md5-derived key as in the other overload, and a "1000" reply
     * yields a sign.
     */
    public static MapBean modifyUserPwd(String formerPassStr, String newPassStr, String confirPassStr) {
        // 输入的都是密码的字符串，下面要规则编码
        String aesCurrPass = "";
        String aesNewPass = "";
        String aesConfirmPass = "";

        // An encode failure leaves that field and any later one empty, and the request is still
        // sent.
        try {
            // 将用户输入的密码进行重新规则
            aesCurrPass = AES256Cipher.AES_Encode(formerPassStr, Utils.getInstance().toMd5(
                    Utils.getInstance().getKeySign()));
            aesNewPass = AES256Cipher.AES_Encode(newPassStr, Utils.getInstance().toMd5(
                    Utils.getInstance().getKeySign()));
            aesConfirmPass = AES256Cipher.AES_Encode(confirPassStr, Utils.getInstance()
                    .toMd5(Utils.getInstance().getKeySign()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("cur_pass", aesCurrPass);
        params.put("another_pass", aesNewPass);
        params.put("check_pass", aesConfirmPass);

        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams("member/user/passset",
                params);

        MapBean response = new MapBean();
        try {
            JSONObject result = NetEngine.parseCommonParams(httpResult, response);
            if ("1000".equals(response.getCode())) {
                JSONObject data = result.getJSONObject("data");
                String sign = data.optString("sign");
                response.putString("sign", sign);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    public static MapBean modifyUserName(String userName) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", userName);

        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams("member/user/nameset",
                params);

        MapBean response = new MapBean();
        try {
            JSONObject result = NetEngine.parseCommonParams(httpResult, response);
            // The username stored is the one returned in data, not the userName argument.
            if ("1000".equals(response.getCode())) {
                JSONObject data = result.getJSONObject("data");
                String username = data.optString("username");
                String sign = data.optString("sign");
                response.putString("sign", sign);
                response.putString("username", username);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * sex and birth are always sent together, and only the common reply fields are parsed.
     */
    public static MapBean modifySexOrBirth(String sex, String birth) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sex", sex);
        params.put("birth", birth);

        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams("member/sexbirth/update",
                params);

        MapBean response = new MapBean();
        try {
            NetEngine.parseCommonParams(httpResult, response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    public static MapBean modifyPhoto(String str) {
        Map<String, String> params = new HashMap<String, String>();
        // The picture goes as the single string parameter pic. On "1000" the reply's avatar field
        // is copied.
        params.put("pic", str);
        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams("register/avatar/update",params);

        MapBean response = new MapBean();
        try {
            JSONObject result = NetEngine.parseCommonParams(httpResult,response);
            if ("1000".equals(response.getCode())) {
                JSONObject data = result.getJSONObject("data");
                String avatar = data.optString("avatar");
                response.putString("avatar", avatar);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    public static MapBean getAppRecList(int page) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        // The page size is fixed at 10, as in getScoreList.
        params.put("pagenum", String.valueOf(10));
        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams("setting/getApprecList", params);
        MapBean response = new MapBean();
        try {
            JSONObject result = NetEngine.parseCommonParams(httpResult, response);
            if ("1000".equals(response.getCode())) {
                // Unlike the other methods, data is read here as an array. On "1000" applist is
                // always stored, as an empty list when data is missing or empty.
                JSONArray data = result.optJSONArray("data");
                List<JPRecommendApp> list = new ArrayList<JPRecommendApp>();
                if (data != null && data.length() > 0) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject jsonObject = data.optJSONObject(i);
                        String android_link = jsonObject.optString("download_url");
                        String appid = jsonObject.optString("appid");
                        String description = jsonObject.optString("description");
                        String displayname = jsonObject.optString("name");
                        String pic = jsonObject.optString("picurl");
                        String pkgsize = jsonObject.optString("size");
                        String pkgver = jsonObject.optString("version");
                        String pkgname = jsonObject.optString("package_name");
                        // optInt gives 0 for a missing or non-numeric score.
                        int point = jsonObject.optInt("score");
                        String scoreText = jsonObject.optString("scoreview");
                        // The fifth constructor argument is always null, and the scoreview text
                        // goes in as the last one.
                        JPRecommendApp app = new JPRecommendApp(android_link, appid, description, displayname, null, pkgname, pic, pkgsize, pkgver, point, scoreText);
                        list.add(app);
                    }
                }
                response.put("applist", list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
