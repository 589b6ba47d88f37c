/*
 * Wraps account-related server endpoints as static, blocking helpers: each builds a form map,
 * posts it with NetEngine.post2 and returns the resulting MapBean. Phone numbers, passwords and
 * card fields go through MiscUtils.encrypt before sending, and most optional fields are added only
 * when non-empty. After the post, most methods call popJson on the bean and, usually when
 * getCode() equals "1000", copy chosen fields of the "data" object back into the same bean, as
 * strings or as parsed beans. Parsing failures are caught and printed, so callers still receive
 * the bean and must check for the keys they expect. getPersonalData and getUserConfigInfo also
 * write to UserPrefs, and the latter can notify LoginManager.
 */
package com.pelvolin.ui.personalcenter.net;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.base.http.AppEngine;
import com.base.http.MapBean;
import com.base.http.LogUtils;
import com.base.ib.config.AppConfig;
import com.base.ib.network.NetEngine;
import com.base.http.utils.UserPrefs;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.ApiUrls;
import com.base.ib.bean.SlideBean;
import com.pelvolin.ui.activitycenter.bean.JPScoreListBean;
import com.pelvolin.ui.goodslist.bean.MultiBlockBean;
import com.pelvolin.ui.goodslist.net.GoodsApi;
import com.pelvolin.ui.login.bean.CartBean;
import com.pelvolin.ui.login.manager.LoginManager;
import com.pelvolin.ui.personalcenter.bean.CredentialInfoBean;
import com.pelvolin.ui.personalcenter.bean.JPPersonalCenterBean;
import com.pelvolin.ui.personalcenter.bean.JPRecommendApp;
import com.pelvolin.ui.personalcenter.bean.UserCenterBean;
import com.pelvolin.ui.personalcenter.bean.UserInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserNet {
    /**
     * Application context captured once when the class loads; only getUserConfigInfo reads it to
     * reach UserPrefs, while the other UserPrefs lookups fetch the application again through
     * AppEngine.
     */
    public static final Context mContext = AppEngine.getApplication();

    /**
     * Shorter overload that passes an empty flowpath_sign; the TextUtils.isEmpty check in the full
     * version then leaves that field out of the form.
     */
    public static MapBean getValidateCode(String verify_url, String mobile, String verifyid, String piccode, String paytype, String paysign) {
        return getValidateCode(verify_url, mobile, verifyid, piccode, paytype, paysign, "");
    }

    public static MapBean getValidateCode(String verify_url, String mobile, String verifyid, String piccode, String paytype, String paysign, String flowpath_sign) {
        LogUtils.logVerbose("net", "getValidateCode " + mobile);
        Map<String, String> formData = new HashMap<>();

        // The mobile number goes through MiscUtils.encrypt. verifyid and piccode are put as given,
        // even when null or empty, while the three optional fields below are added only when
        // non-empty.
        formData.put("mobile", MiscUtils.encrypt(mobile));
        formData.put("verifyid", verifyid);
        formData.put("piccode", piccode);
        if (!TextUtils.isEmpty(paytype))
            formData.put("paytype", paytype);
        if (!TextUtils.isEmpty(paysign))
            formData.put("paysign", paysign);
        if (!TextUtils.isEmpty(flowpath_sign)) {
            formData.put("flowpath_sign", flowpath_sign);
        }
        MapBean bean = NetEngine.post2(verify_url, formData);
        try {
            // imgurl, verifyid and flowpath_sign are copied regardless of the response code, and
            // optString turns any absent one into an empty string. If "data" is missing or not an
            // object, getJSONObject throws, the catch prints it, and none of the three keys are
            // added.
            JSONObject dataObject = bean.popJson();
            JSONObject testObject = dataObject.getJSONObject("data");
            bean.putString("imgurl", testObject.optString("imgurl"));
            bean.putString("verifyid", testObject.optString("verifyid"));
            bean.putString("flowpath_sign", testObject.optString("flowpath_sign"));
            LogUtils.logVerbose("net", "getValidateCode result" + bean.getCode());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bean;
    }

    /**
     * Same request-and-copy pattern as getValidateCode, but keyed on an email address sent as
     * given rather than encrypted, and only imgurl and verifyid are copied back into the bean.
     */
    public static MapBean fingPassWordByEmail(String update_url, String user_name, String verify_code, String verifyid) {
        Map<String, String> formData = new HashMap<>();
        formData.put("email", user_name);
        formData.put("piccode", verify_code);
        formData.put("verifyid", verifyid);
        MapBean bean = NetEngine.post2(update_url, formData);
        try {
            JSONObject dataObject = bean.popJson();

            JSONObject testObject = dataObject.getJSONObject("data");
            bean.putString("imgurl", testObject.optString("imgurl"));
            bean.putString("verifyid", testObject.optString("verifyid"));
            LogUtils.logVerbose("net", "fingPassWordByEmail result" + dataObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bean;
    }

    /**
     * Unlike getValidateCode, referer is always sent and there is no flowpath_sign; only imgurl
     * and verifyid are copied from "data", again without checking the response code.
     */
    public static MapBean getRegisterData(String url, String mobile, String verifyid, String piccode, String referer, String paysign, String paytype) {
        LogUtils.logVerbose("net", "getRegisterData " + mobile);
        Map<String, String> formData = new HashMap<>();

        formData.put("mobile", MiscUtils.encrypt(mobile));
        formData.put("verifyid", verifyid);
        formData.put("piccode", piccode);
        formData.put("referer", referer);
        if (!TextUtils.isEmpty(paytype))
            formData.put("paytype", paytype);
        if (!TextUtils.isEmpty(paysign))
            formData.put("paysign", paysign);
        MapBean bean = NetEngine.post2(url, formData);
        try {
            JSONObject dataObject = bean.popJson();

            JSONObject testObject = dataObject.getJSONObject("data");
            bean.putString("imgurl", testObject.optString("imgurl"));
            bean.putString("verifyid", testObject.optString("verifyid"));
            LogUtils.logVerbose("net", "fingPassWordByEmail result" + dataObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }


    /**
     * Minimal variant sending just the encrypted mobile, verifyid and piccode; the response
     * handling matches getRegisterData.
     */
    public static MapBean getBindRegisterData(String url, String mobile, String verifyid, String piccode) {
        Map<String, String> formData = new HashMap<>();

        formData.put("mobile", MiscUtils.encrypt(mobile));
        formData.put("verifyid", verifyid);
        formData.put("piccode", piccode);
        MapBean bean = NetEngine.post2(url, formData);
        try {
            JSONObject dataObject = bean.popJson();
            JSONObject testObject = dataObject.getJSONObject("data");
            bean.putString("imgurl", testObject.optString("imgurl"));
            bean.putString("verifyid", testObject.optString("verifyid"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Delegates with an empty flowpath_sign, which the full overload then omits from the form.
     */
    public static MapBean checkRegistCode(int type, String mobile, String code, String paytype, String paysign) {
        return checkRegistCode(type, mobile, code, paytype, paysign, "");
    }


    public static MapBean checkRegistCode(int type, String mobile, String code, String paytype, String paysign, String flowpath_sign) {
        Map<String, String> formData = new HashMap<>();
        String url = "";
        // type 3 sends the value unencrypted as an email field; every other type encrypts it and
        // sends it as mobile.
        if (type == 3) {
            formData.put("email", mobile);
        } else {
            formData.put("mobile", MiscUtils.encrypt(mobile));
        }
        if (!TextUtils.isEmpty(flowpath_sign)) {
            formData.put("flowpath_sign", flowpath_sign);
        }
        formData.put("code", code);
        // The endpoint is chosen by type: 1 and 0 go to the two code-check paths, the listed group
        // goes to register/mobilebind and is the only branch that adds paytype and paysign, and 3
        // goes to the email bind path. For example, type 8 with a non-empty paysign posts the
        // encrypted mobile, code and paysign to register/mobilebind.
        if (type == 1) {
            url = ApiUrls.getUrl("forget/passwordmobilecodecheck");
        } else if (type == 0) {
            url = ApiUrls.getUrl("register/mobilecodecheck");
        } else if (type == 2 || type == 8 || type == 9 || type == 10
                || type == 20 || type == 21
                || type == 22) {
            if (!TextUtils.isEmpty(paytype))
                formData.put("paytype", paytype);
            if (!TextUtils.isEmpty(paysign))
                formData.put("paysign", paysign);
            url = ApiUrls.getUrl("register/mobilebind");
        } else if (type == 3) {
            url = ApiUrls.getUrl("register/email/bind");
        }
        MapBean bean = NetEngine.post2(url, formData);
        try {
            JSONObject dataObject = bean.popJson();
            // sign and flowpath_sign are copied only when the code is "1000"; on other codes the
            // bean holds just what post2 and popJson left in it.
            if ("1000".equals(bean.getCode())) {
                JSONObject testObject = dataObject.getJSONObject("data");
                bean.putString("sign", testObject.optString("sign"));
                bean.putString("flowpath_sign", testObject.optString("flowpath_sign"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Posts to the same register/mobilebind endpoint as the bind branch of checkRegistCode, but
     * with invite_code and union_id instead of paytype and paysign. All four fields are put even
     * when null, and the response handling is the same.
     */
    public static MapBean registerMobileBind(String mobile, String code, String invite_code, String union_id) {
        Map<String, String> formData = new HashMap<>();
        formData.put("mobile", MiscUtils.encrypt(mobile));
        formData.put("code", code);
        formData.put("invite_code", invite_code);
        formData.put("union_id", union_id);

        String url = ApiUrls.getUrl("register/mobilebind");
        MapBean bean = NetEngine.post2(url, formData);
        try {
            JSONObject dataObject = bean.popJson();
            if ("1000".equals(bean.getCode())) {
                JSONObject testObject = dataObject.getJSONObject("data");
                bean.putString("sign", testObject.optString("sign"));
                bean.putString("flowpath_sign", testObject.optString("flowpath_sign"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Reset with an explicit code: mobile, password and repwd each go through MiscUtils.encrypt,
     * and the bean from post2 is returned without response parsing.
     */
    public static MapBean modifyUserPwd(String mobile, String code, String pwd, String repwd) {
        Map<String, String> formData = new HashMap<>();
        formData.put("mobile", MiscUtils.encrypt(mobile));
        formData.put("code", code);
        formData.put("password", MiscUtils.encrypt(pwd));
        formData.put("repwd", MiscUtils.encrypt(repwd));
        String url = ApiUrls.getUrl("forget/passwordmobileupdate");
        return NetEngine.post2(url, formData);
    }

    /**
     * Uses the same forget/passwordmobileupdate endpoint but identifies the user by jpUid and
     * jpSign instead of mobile and code. The password is encrypted once and that single result
     * fills both password and repwd, so the two fields always match.
     */
    public static MapBean modifyUserPwd_new(String Pwd, int type, String jpUid, String jpSign) {
        String pwd = MiscUtils.encrypt(Pwd);
        Map<String, String> formData = new HashMap<>();
        formData.put("password", pwd);
        formData.put("repwd", pwd);
        formData.put("type", String.valueOf(type));
        formData.put("jpUid", jpUid);
        formData.put("jpSign", jpSign);
        String url = ApiUrls.getUrl("forget/passwordmobileupdate");
        return NetEngine.post2(url, formData);
    }

    /**
     * type is dropped when empty, while retype is always sent. On code "1000" six fields of "data"
     * are copied as strings, and optString turns any missing one into an empty string.
     */
    public static MapBean getRegistInfoByMobile(String mobile, String type, String retype) {
        Map<String, String> formData = new HashMap<>();
        formData.put("mobile", MiscUtils.encrypt(mobile));
        if (!TextUtils.isEmpty(type))
            formData.put("type", type);
        formData.put("retype", retype);

        String url = ApiUrls.getUrl("register/reginfo");
        MapBean bean = NetEngine.post2(url, formData);
        try {
            JSONObject dataObject = bean.popJson();
            if ("1000".equals(bean.getCode())) {
                JSONObject testObject = dataObject.getJSONObject("data");
                String is_reg = testObject.optString("is_reg");
                String is_passwd_set = testObject.optString("is_passwd_set");
                String is_bind_sametype = testObject.optString("is_bind_sametype");
                String is_quick_login = testObject.optString("is_quick_login");
                bean.putString("is_reg", is_reg);
                bean.putString("is_passwd_set", is_passwd_set);
                bean.putString("is_bind_sametype", is_bind_sametype);
                bean.putString("is_quick_login", is_quick_login);
                bean.putString("is_quick_popup", testObject.optString("is_quick_popup"));
                bean.putString("customer_url", testObject.optString("customer_url"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Overload keyed on a string type: "5" routes to register/mobilecodecheck and "6" to
     * forget/passwordmobilecodecheck, and the raw bean is returned without parsing.
     */
    public static MapBean checkRegistCode(String mobile, String code, String type) {
        Map<String, String> formData = new HashMap<>();
        formData.put("mobile", MiscUtils.encrypt(mobile));
        formData.put("code", code);
        String url = "";
        if ("5".equals(type)) {
            url = ApiUrls.getUrl("register/mobilecodecheck");
        } else if ("6".equals(type)) {
            url = ApiUrls.getUrl("forget/passwordmobilecodecheck");
        }
        return NetEngine.post2(url, formData);
    }

    /**
     * The caller supplies the URL; jpUid, jpSign, paytype and paysign are each added only when
     * non-empty, and the result is returned unparsed.
     */
    public static MapBean checkUpdateMobileCode(String url, String mobile, String code, String referer, String jpUid, String jpSign, String paytype, String paysign) {
        Map<String, String> formData = new HashMap<>();
        formData.put("mobile", MiscUtils.encrypt(mobile));
        formData.put("code", code);
        formData.put("referer", referer);
        if (!TextUtils.isEmpty(jpUid)) {
            formData.put("jpUid", jpUid);
        }
        if (!TextUtils.isEmpty(jpSign)) {
            formData.put("jpSign", jpSign);
        }
        if (!TextUtils.isEmpty(paytype))
            formData.put("paytype", paytype);
        if (!TextUtils.isEmpty(paysign))
            formData.put("paysign", paysign);
        return NetEngine.post2(url, formData);
    }

    /**
     * Both the new and the old number are encrypted before sending. On code "1000" the returned
     * mobile goes through MiscUtils.decrypt before it is stored, while sign and username are
     * copied as received.
     */
    public static MapBean updateBindMobile(String url, String other_mobile, String old_mobile, String code) {
        Map<String, String> formData = new HashMap<>();
        formData.put("other_mobile", MiscUtils.encrypt(other_mobile));
        formData.put("old_mobile", MiscUtils.encrypt(old_mobile));
        formData.put("code", code);
        MapBean bean = NetEngine.post2(url, formData);
        try {
            JSONObject dataObject = bean.popJson();
            if ("1000".equals(bean.getCode())) {
                JSONObject testObject = dataObject.getJSONObject("data");
                String sign = testObject.optString("sign");
                String username = testObject.optString("username");
                bean.putString("sign", sign);
                bean.putString("mobile", MiscUtils.decrypt(testObject.optString("mobile")));
                bean.putString("username", username);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Posts an empty form to the URL the caller supplies.
     */
    public static MapBean getMobileBindData(String url) {
        Map<String, String> formData = new HashMap<>();
        MapBean bean = NetEngine.post2(url, formData);
        try {
            JSONObject dataObject = bean.popJson();
            if ("1000".equals(bean.getCode())) {
                JSONObject testObject = dataObject.getJSONObject("data");
                String mobile_atuh = testObject.optString("mobile_auth");
                // The decrypted number is kept twice: unchanged under mobile_text and, after
                // MiscUtils.maskPhone, under mobile, so callers choose the full or masked form by
                // key.
                String mobile = MiscUtils.decrypt(testObject.optString("mobile"));
                bean.putString("mobile_auth", mobile_atuh);
                bean.putString("mobile_text", mobile);
                bean.putString("mobile", MiscUtils.maskPhone(mobile));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * 获取用户信息
     */
    public static MapBean getUserInfoData() {
        Map<String, String> formData = new HashMap<>();
        String url = ApiUrls.getUrl("member/userconnet");
        MapBean bean = NetEngine.post2(url, formData);
        try {
            JSONObject resultObject = bean.popJson();
            // The "data" value is read as a string and handed to fastjson's JSON.parseObject,
            // which maps the whole object onto UserInfoBean in one step before it is stored under
            // "data".
            if ("1000".equals(bean.getCode())) {
                UserInfoBean data = JSON.parseObject(resultObject.optString("data"), UserInfoBean.class);
                LogUtils.logWarning("feiye", "data.toString()=" + data.toString());
                bean.put("data", data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    public static MapBean getPersonalData(boolean jumpZhe) {
        Map<String, String> formData = new HashMap<>();
        // jump_zhe is sent as "1" only when the flag is true; otherwise the form is empty.
        if (jumpZhe) {
            formData.put("jump_zhe", "1");
        }

        String url = ApiUrls.getUrl("member/personalcenter");
        MapBean bean = NetEngine.post2(url, formData);
        try {
            JSONObject dataJson = bean.popJson();
            // Everything below runs only for code "1000" with a non-null result. A failure at any
            // step is caught, so keys stored before that step stay in the bean and the later ones
            // are absent.
            if ("1000".equals(bean.getCode()) && dataJson != null) {
                JSONObject jsonObject = dataJson.optJSONObject("data");
                LogUtils.logWarning("UserNet", "dataObject=" + jsonObject.toString());

                // notice, regmsg and grade_list are each flattened into a String map only when
                // present as objects; the grade map is stored under "grade", not "grade_list".
                JSONObject notice = jsonObject.optJSONObject("notice");
                if (notice != null) {
                    Map<String, String> noticeMap = new HashMap<>();
                    noticeMap.put("txt", notice.optString("txt"));
                    noticeMap.put("url", notice.optString("url"));
                    noticeMap.put("event", notice.optString("event"));
                    noticeMap.put("id", notice.optString("id"));
                    bean.put("notice", noticeMap);
                }
                JSONObject jsonRegMsg = jsonObject.optJSONObject("regmsg");
                if (jsonRegMsg != null) {
                    Map<String, String> regMsg = new HashMap<>();
                    regMsg.put("regtips", jsonRegMsg.optString("regtips"));
                    regMsg.put("regcallbackurl", jsonRegMsg.optString("regcallbackurl"));
                    regMsg.put("noregmsg", jsonRegMsg.optString("noregmsg"));
                    bean.put("regmsg", regMsg);
                }

                JSONObject jsonGrade = jsonObject.optJSONObject("grade_list");
                if (jsonGrade != null) {
                    Map<String, String> gradeData = new HashMap<>();
                    gradeData.put("grade_name", jsonGrade.optString("grade_name"));
                    gradeData.put("grade_type", jsonGrade.optString("grade_type"));
                    gradeData.put("grade_url", jsonGrade.optString("grade_url"));
                    gradeData.put("grade_icon", jsonGrade.optString("grade_icon"));
                    bean.put("grade", gradeData);
                }
                // is_freepayment is saved into UserPrefs before the lists are parsed, so the
                // preference is updated even if a later step throws.
                UserPrefs mUserPrefs = UserPrefs.getInstance(AppEngine.getApplication());
                mUserPrefs.setIsFreepayment(jsonObject.optString("is_freepayment"));
                bean.put("avatar", jsonObject.optString("avatar"));
                // parseListPersonalCenter returns an empty list rather than null when
                // personalCenter is absent, so "data" is stored whenever this point is reached.
                bean.put("data", parseListPersonalCenter(jsonObject));

                // The header's background slides and the operation blocks, when the answer has them.
                JSONArray jsonSlides = jsonObject.optJSONArray("slides");
                if (jsonSlides != null) {
                    List<SlideBean> slides = new ArrayList<>();
                    for (int i = 0; i < jsonSlides.length(); i++) {
                        slides.add(new SlideBean(jsonSlides.optJSONObject(i)));
                    }
                    bean.put("slides", slides);
                }
                JSONArray jsonBlocks = jsonObject.optJSONArray("multi_block");
                if (jsonBlocks != null) {
                    List<MultiBlockBean> blocks = new ArrayList<>();
                    for (int i = 0; i < jsonBlocks.length(); i++) {
                        blocks.add(new MultiBlockBean(jsonBlocks.optJSONObject(i)));
                    }
                    bean.put("multi_block", blocks);
                }

                // user_info is wrapped in UserCenterBean only when present, so callers must handle
                // a missing key.
                if (jsonObject.optJSONObject("user_info") != null) {
                    bean.put("user_info", new UserCenterBean(jsonObject.optJSONObject("user_info")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bean;
    }

    public static List<JPPersonalCenterBean> parseListPersonalCenter(JSONObject jsonObject) {
        // A null argument or an absent personalCenter array yields an empty list, never null.
        List<JPPersonalCenterBean> data = new ArrayList<>();
        if (jsonObject != null) {
            JSONArray jsonPersonal = jsonObject.optJSONArray("personalCenter");
            if (jsonPersonal != null) {
                for (int i = 0; i < jsonPersonal.length(); i++) {
                    // Each entry may be either a nested array or an object, and the matching
                    // JPPersonalCenterBean constructor is chosen per entry; an entry that is
                    // neither kind reaches the object constructor as null.
                    JSONArray jsonChilds = jsonPersonal.optJSONArray(i);
                    if (jsonChilds != null) {
                        data.add(new JPPersonalCenterBean(jsonChilds));
                    } else {
                        JSONObject jsonChild = jsonPersonal.optJSONObject(i);
                        data.add(new JPPersonalCenterBean(jsonChild));
                    }
                }
            }
        }
        return data;
    }


    /**
     * 获取用户积分信息
     */
    public static MapBean getScoreList(int page) {
        Map<String, String> formData = new HashMap<>();
        formData.put("page", String.valueOf(page));
        // Pages are requested ten at a time, with page passed through as given.
        formData.put("pagenum", String.valueOf(10));
        String url = ApiUrls.getUrl("member/scorelist");
        MapBean bean = NetEngine.post2(url, formData);
        try {
            JSONObject resultObject = bean.popJson();
            if ("1000".equals(bean.getCode())) {
                JPScoreListBean scoreList = null;
                // The whole "data" object is mapped onto JPScoreListBean by fastjson, then its
                // advert field is replaced by GoodsApi.parseAdvert's result when an advert object
                // exists. If "data" is absent, nothing is stored under "bean".
                JSONObject obj = resultObject.optJSONObject("data");
                if (null != obj) {
                    scoreList = JSON.parseObject(obj.toString(), JPScoreListBean.class);
                    JSONObject advertJson = obj.optJSONObject("advert");
                    if (advertJson != null) {
                        scoreList.advert = GoodsApi.parseAdvert(advertJson);
                    }
                    LogUtils.logWarning("feiye", "bean=" + scoreList.toString());
                    bean.put("bean", scoreList);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    public static MapBean getUserConfigInfo() {

        Map<String, String> formData = new HashMap<>();
        // The seven form fields below are filled only while AppConfig.miEnabled is false and the
        // stored string is non-empty; otherwise the request goes out with an empty form.
        if (!AppConfig.miEnabled) {//没有开小米卡包的时候才传，如果开启了就不传了
            String xiaomiData = UserPrefs.getInstance(mContext).getXiaoMiKaBaoData();
            LogUtils.logVerbose("xiaomikabao", "net 取出小米卡包传递过来的信息并解析");
            if (!TextUtils.isEmpty(xiaomiData)) {

                // Each value is cast back to String. If the stored string could not be parsed, the
                // helper's map is empty, so every get returns null and null values go into
                // formData.
                Map<String, Object> dataMap = parseXiaoMiData(xiaomiData); //处理数据

                formData.put("XiaomiId", (String) dataMap.get("XiaomiId"));
                formData.put("IMEI", (String) dataMap.get("IMEI"));
                formData.put("PlanId", (String) dataMap.get("PlanId"));
                formData.put("PassId", (String) dataMap.get("PassId"));
                formData.put("ExternalPassId", (String) dataMap.get("ExternalPassId"));
                formData.put("Passcode", (String) dataMap.get("Passcode"));
                formData.put("Extension", (String) dataMap.get("Extension"));
            }
        }
        String url = ApiUrls.getUrl("member/personal/config");
        MapBean bean = NetEngine.post2(url, formData);
        try {
            JSONObject dataJson = bean.popJson();
            JSONObject resultObject;
            if ("1000".equals(bean.getCode())) {
                resultObject = dataJson.optJSONObject("data");
                if (null != resultObject) {
                    // CartBean is built from "cart" even when that key is absent, in which case
                    // its constructor receives null.
                    CartBean cartBean = new CartBean(resultObject.optJSONObject("cart"));
                    // miCoupon is copied only under the same miEnabled-false condition that
                    // governs the request fields above.
                    if (!AppConfig.miEnabled) { //如果小米卡包没有总开关，就使用用户配置接口返回的数据
                        bean.putString("miCoupon", resultObject.optString("miCoupon"));
                    }

                    bean.put("cartBean", cartBean);
                }
                // ul_level is handled only when present and not JSON null. A login status change
                // is announced only when the new level is non-zero and above the stored one, and
                // the level is saved either way. For example, stored 2 and received 3 notifies and
                // then saves 3, while received 0 saves 0 without notifying.
                if (null != resultObject && !resultObject.isNull("ul_level")) {
                    int level = resultObject.optInt("ul_level");
                    UserPrefs mUserPrefs = UserPrefs.getInstance(AppEngine.getApplication());
                    if (level != 0 && level > mUserPrefs.getUlLevel()) {
                        LoginManager.getInstance().notifyLoginStatusChange(1);
                    }

                    mUserPrefs.setUlLevel(level);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Reads the seven known keys from the stored JSON string into a map, with optString turning
     * missing string fields into empty strings. Extension is a nested object serialized back to
     * text, or null when absent or not an object. If the string is not valid JSON, the JSONObject
     * constructor throws, the catch prints it and the returned map is empty.
     */
    private static Map<String, Object> parseXiaoMiData(String xiaomiData) {
        Map<String, Object> dataMap = new HashMap<>();

        try {
            JSONObject jsonObject = new JSONObject(xiaomiData);
            String XiaomiId = jsonObject.optString("XiaomiId");
            String IMEI = jsonObject.optString("IMEI");
            String PlanId = jsonObject.optString("PlanId");
            String PassId = jsonObject.optString("PassId");
            String ExternalPassId = jsonObject.optString("ExternalPassId");
            String Passcode = jsonObject.optString("Passcode");
            JSONObject ExtensionObj = jsonObject.optJSONObject("Extension");

            dataMap.put("XiaomiId", XiaomiId);
            dataMap.put("IMEI", IMEI);
            dataMap.put("PlanId", PlanId);
            dataMap.put("PassId", PassId);
            dataMap.put("ExternalPassId", ExternalPassId);
            dataMap.put("Passcode", Passcode);
            dataMap.put("Extension", ExtensionObj == null ? null : ExtensionObj.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return dataMap;
    }

    /**
     * Sets a password from two encrypted entries tagged with type; on code "1000" only the
     * returned sign is copied into the bean.
     */
    public static MapBean modifyUserPwd(String another_pass, String check_pass, int type) {
        Map<String, String> formData = new HashMap<>();
        formData.put("another_pass", MiscUtils.encrypt(another_pass));
        formData.put("check_pass", MiscUtils.encrypt(check_pass));
        formData.put("type", String.valueOf(type));
        String url = ApiUrls.getUrl("member/userpassset");
        MapBean bean = NetEngine.post2(url, formData);
        try {
            JSONObject dataObject = bean.popJson();
            if ("1000".equals(bean.getCode())) {
                JSONObject dataquery = dataObject.getJSONObject("data");
                bean.putString("sign", dataquery.optString("sign"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * The name is sent as given. On code "1000" the username echoed in "data", not the argument,
     * is stored along with sign.
     */
    public static MapBean modifyUserName(String username) {
        Map<String, String> formData = new HashMap<>();
        formData.put("username", username);
        String url = ApiUrls.getUrl("member/usernameset");
        MapBean bean = NetEngine.post2(url, formData);
        try {
            JSONObject dataObject = bean.popJson();
            if ("1000".equals(bean.getCode())) {
                JSONObject dataQuery = dataObject.getJSONObject("data");
                String returnUsername = dataQuery.optString("username");
                bean.putString("sign", dataQuery.optString("sign"));
                bean.putString("username", returnUsername);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * All three values are sent as given, including null or empty ones, and the bean is returned
     * unparsed.
     */
    public static MapBean modifySexOrBirth(String sex, String birth, String yearimage) {
        Map<String, String> formData = new HashMap<>();
        formData.put("sex", sex);
        formData.put("birth", birth);
        formData.put("yearimage", yearimage);
        String url = ApiUrls.getUrl("member/sexbirthupdate");
        return NetEngine.post2(url, formData);
    }

    /**
     * On code "1000" the avatar value from "data" is stored, so callers read the new image from
     * the bean rather than from pic.
     */
    public static MapBean modifyPhoto(String pic) {
        Map<String, String> formData = new HashMap<>();
        formData.put("pic", pic);
        String url = ApiUrls.getUrl("register/avatarupdate");
        MapBean bean = NetEngine.post2(url, formData);

        try {
            JSONObject dataObject = bean.popJson();

            if ("1000".equals(bean.getCode())) {
                JSONObject dataQuery = dataObject.getJSONObject("data");
                bean.putString("avatar", dataQuery.optString("avatar"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bean;
    }

    /**
     * Sends type and breed unchanged and returns the unparsed bean.
     */
    public static MapBean openLoginCheckSwitch(String type, String breed) {

        Map<String, String> formData = new HashMap<>();
        formData.put("type", type);
        formData.put("breed", breed);
        String url = ApiUrls.getUrl("member/openlogincheck");

        return NetEngine.post2(url, formData);
    }

    public static MapBean getMemberCommonconfig() {
        String url = ApiUrls.getUrl("member/commonconfig");
        // post2 is called with a null form here, as in getCredentialList; only sign_push is copied
        // back on code "1000".
        MapBean bean = NetEngine.post2(url, null);
        try {
            JSONObject dataObject = bean.popJson();

            if ("1000".equals(bean.getCode())) {
                JSONObject dataQuery = dataObject.getJSONObject("data");
                bean.putString("sign_push", dataQuery.optString("sign_push"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bean;
    }

    public static MapBean getAppRecList(int page) {
        Map<String, String> formData = new HashMap<>();
        formData.put("page", String.valueOf(page));
        // Same ten-per-page request as getScoreList. On code "1000" an applist is stored, empty
        // when "data" is missing or empty, unless an item fails to parse.
        formData.put("pagenum", String.valueOf(10));
        String url = ApiUrls.getUrl("setting/getApprecList");
        MapBean bean = NetEngine.post2(url, formData);
        try {
            JSONObject resultObject = bean.popJson();
            if ("1000".equals(bean.getCode())) {
                JSONArray jsonArray = resultObject.optJSONArray("data");
                List<JPRecommendApp> list = new ArrayList<>();
                if (null != jsonArray && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Fields are read with opt getters, so missing ones become empty strings
                        // or a score of 0, and the fifth constructor argument is always null. A
                        // non-object item makes optJSONObject return null, the first field read
                        // throws, and no applist is stored.
                        JSONObject jsonObject = jsonArray.optJSONObject(i);

                        String download_url = jsonObject.optString("download_url");
                        String appid = jsonObject.optString("appid");
                        String description = jsonObject.optString("description");
                        String name = jsonObject.optString("name");
                        String picurl = jsonObject.optString("picurl");
                        String size = jsonObject.optString("size");
                        String version = jsonObject.optString("version");
                        String package_name = jsonObject.optString("package_name");
                        int score = jsonObject.optInt("score");
                        String scoreview = jsonObject.optString("scoreview");

                        JPRecommendApp mJPRecommendApp = new JPRecommendApp(download_url, appid, description, name, null,
                                package_name, picurl, size, version, score, scoreview);

                        list.add(mJPRecommendApp);

                    }
                }
                bean.put("applist", list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    public static MapBean getCredentialList() {
        String url = ApiUrls.getUrl("security/cardlist");
        MapBean bean = NetEngine.post2(url, null);
        try {
            JSONObject dataObject = bean.popJson();
            // Both "1000" and "2002" are accepted here, unlike the other methods. is_add defaults
            // to 1 when the key is missing, and info and list are stored with it.
            if ("1000".equals(bean.getCode()) || "2002".equals(bean.getCode())) {
                JSONObject dataQuery = dataObject.getJSONObject("data");
                List<CredentialInfoBean> list = new ArrayList<>();
                JSONArray jsonList = dataQuery.optJSONArray("list");
                if (!MiscUtils.isEmpty(jsonList)) {
                    for (int i = 0; i < jsonList.length(); i++) {
                        // getJSONObject throws on a non-object entry; the catch then skips the
                        // three puts below, so none of info, is_add or list reach the bean.
                        JSONObject jsonObject = jsonList.getJSONObject(i);
                        CredentialInfoBean credential = new CredentialInfoBean(jsonObject);
                        list.add(credential);
                    }
                }
                bean.put("info", dataQuery.optString("info"));
                bean.put("is_add", dataQuery.optInt("is_add", 1));
                bean.put("list", list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    public static MapBean addCredentialInfo(String cardname, String cardid) {
        Map<String, String> formData = new HashMap<>();
        // Both card fields are encrypted before sending, and the response is returned unparsed.
        formData.put("cardname", MiscUtils.encrypt(cardname));
        formData.put("cardid", MiscUtils.encrypt(cardid));
        String url = ApiUrls.getUrl("security/cardadd");
        return NetEngine.post2(url, formData);
    }

    public static MapBean delCredentialInfo(String paperid) {
        Map<String, String> formData = new HashMap<>();
        // paperid is sent as given to the delete endpoint, and the bean is returned unparsed.
        formData.put("paperid", paperid);
        String url = ApiUrls.getUrl("security/carddel");
        return NetEngine.post2(url, formData);
    }

    public static MapBean postWxSubscribeMessageConfirm(String open_id, String template_id, int scene, String uri) {

        Map<String, String> formData = new HashMap<>();
        formData.put("open_id", open_id);
        formData.put("template_id", template_id);
        // scene is sent as its decimal string, and uri goes out under the field name reserved.
        formData.put("scene", String.valueOf(scene));
        formData.put("reserved", uri);
        String url = ApiUrls.getUrl("message/subscribe");
        return NetEngine.post2(url, formData);

    }

    public static MapBean inviteCodeCheck(String invite_code) {
        Map<String, String> formData = new HashMap<>();
        formData.put("invite_code", invite_code);

        String url = ApiUrls.getUrl("register/inviteCodeCheck");
        // The bean is returned after popJson without any fields copied into it, so callers read
        // the outcome from its code.
        MapBean bean = NetEngine.post2(url, formData);
        try {
            JSONObject dataObject = bean.popJson();

            if ("1000".equals(bean.getCode())) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bean;
    }


}
