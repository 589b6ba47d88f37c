/*
 * Requests the member's personal data, the settings text and third-party account binding, each
 * posted with NetEngine.post2 to an ApiUrls.buildUrl address. On success the relevant JSON fields
 * are copied into the returned MapBean under plain keys. Any parsing exception is printed and
 * leaves the code the caller sees unchanged.
 */
package com.pelvolin.ui.personalcenter.net;

import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;
import com.pelvolin.ui.login.bean.ThirdLoginBean;
import com.pelvolin.ui.personalcenter.bean.UserAccountBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAccountNet {

    /**
     * Sends strUrl as "source" and adds jump_zhe=1 only when isBindPhone is true. On code "1000"
     * the "list" array of arrays becomes a list of UserAccountBean stored under "data".
     */
    public static MapBean getMemberPersonalData(String strUrl, boolean isBindPhone) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("source", strUrl);
        if(isBindPhone){
            params.put("jump_zhe","1");
        }
        MapBean myData = NetEngine.post2(ApiUrls.buildUrl("member/personaldata"), params);
        try {
            JSONObject resObj = myData.popJson();
            if ("1000".equals(myData.getCode())) {
                JSONObject data = resObj.optJSONObject("data");
                if(data!=null){
                    JSONArray datas = data.optJSONArray("list");
                    // A missing or empty list stores nothing under "data".
                    if(datas!=null && datas.length()>0){
                        List<UserAccountBean> accountBeanList = new ArrayList<UserAccountBean>();
                        UserAccountBean accountBean = null;
                        for(int i=0;i<datas.length();i++){
                            // Each list entry is itself an array, and entries that are not arrays
                            // are skipped, so the bean list can be shorter than the JSON list.
                            JSONArray dataObj = datas.optJSONArray(i);
                            if(dataObj!=null) {
                                accountBean = new UserAccountBean(dataObj);
                                accountBeanList.add(accountBean);
                            }
                        }
                        myData.put("data", accountBeanList);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myData;
    }

    private static void initData(MapBean myData) {
        List<UserAccountBean> accountBeanList = new ArrayList<UserAccountBean>();
        try {
            UserAccountBean accountBean = new UserAccountBean();
            accountBean.initData();
            accountBeanList.add(accountBean);

            accountBean = new UserAccountBean();
            accountBean.initData();
            accountBeanList.add(accountBean);

            accountBean = new UserAccountBean();
            accountBean.initData();
            accountBeanList.add(accountBean);

            myData.put("data", accountBeanList);
            myData.setHttpCode(200);
            myData.setCode("1000");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static MapBean getSettingConfig() {

        Map<String, String> params = new HashMap<String, String>();
        MapBean myData = NetEngine.post2(ApiUrls.buildUrl("member/getSettingConfig"), params);
        try {
            JSONObject resObj = myData.popJson();
            if (myData.isCodeSuccess()) {
                // Unlike the opt calls elsewhere, getJSONObject throws when "data" is missing or
                // not an object; the catch then runs and "bankcard_txt" stays unset.
                JSONObject data = resObj.getJSONObject("data");
                myData.put("bankcard_txt",data.optString("bankcard_txt"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myData;
    }

    public static MapBean bindacwechat(ThirdLoginBean thirdLoginBean) {
        // Maps the ThirdLoginBean fields onto the form: client as type, third uid as openid, token
        // as access_token, plus expiry, nickname, and picture URL as avatar.
        Map<String, String> params = new HashMap<String, String>();
        params.put("type",thirdLoginBean.getClient());
        params.put("openid",thirdLoginBean.getThirdUid());
        params.put("access_token",thirdLoginBean.getToken());
        params.put("expires_in",thirdLoginBean.getExpires_in());
        params.put("nick",thirdLoginBean.getThirdNick());
        params.put("avatar",thirdLoginBean.getPicurl());

        MapBean mapBean = NetEngine.post2(ApiUrls.buildUrl("oauth/bindwechat"), params);
        try {
            JSONObject resObj = mapBean.popJson();
            if (mapBean.isCodeSuccess()) {
                JSONObject joData = resObj.optJSONObject("data");
                // need_bind_phone is copied as a string; optString makes it empty when the field
                // is absent.
                mapBean.put("need_bind_phone",joData.optString("need_bind_phone"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

}
