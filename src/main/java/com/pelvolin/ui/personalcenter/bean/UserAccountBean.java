/*
 * Holds the account info rows, each a UserAccountItemBean. The array constructor converts each
 * non-null object in order and skips the other entries. The empty constructor leaves the list
 * empty, and initData appends fixed rows to it.
 */
package com.pelvolin.ui.personalcenter.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户信息Banner
 */
public class UserAccountBean implements Serializable{
    private List<UserAccountItemBean> list = new ArrayList<>();

    public UserAccountBean(){}

    public UserAccountBean(JSONArray dataArr){
        // A null or empty array leaves the list empty, never null.
        if (dataArr != null && dataArr.length() > 0){
            for (int i = 0; i < dataArr.length(); i++){
                JSONObject validicon = dataArr.optJSONObject(i);
                if (validicon != null){
                    list.add(new UserAccountItemBean(validicon));
                }
            }
        }
    }

    public List<UserAccountItemBean> getList() {
        return list;
    }

    /**
     * Appends six rows built from fixed JSON literals with title, item, link and value keys. It
     * never clears the list, so each call adds six more. A JSONException can come only from a
     * malformed literal.
     */
    public void initData() throws JSONException {
        String s = "{\"title\": \"头像\",\"item\": \"avatar\", \"link\": \"qimi://shop.example?type=4&content=0\",\"value\": \"avatar=https://s1.cdn.example/face/160308/f/3/56de7d2692be5912168b4567_120x120.jpg\" }";
        JSONObject jsonObject = new JSONObject(s);
        // Parsed by the same constructor as server rows, which reads only the keys it knows.
        UserAccountItemBean userAccountBean = new UserAccountItemBean(jsonObject);
        list.add(userAccountBean);


        String s1 = "{\"title\": \"用户名\",\"item\": \"pifavorite\", \"link\": \"qimi://shop.example?type=4&content=0\",\"value\": \"demo_user01\" }";
        JSONObject jsonObject1 = new JSONObject(s1);
        UserAccountItemBean userAccountBean1 = new UserAccountItemBean(jsonObject1);
        list.add(userAccountBean1);


        String s2 = "{\"title\": \"生日\",\"item\": \"birthday\", \"link\": \"qimi://shop.example?type=4&content=0\",\"value\": \"1989年03月27日\" }";
        JSONObject jsonObject2 = new JSONObject(s2);
        UserAccountItemBean userAccountBean2 = new UserAccountItemBean(jsonObject2);
        list.add(userAccountBean2);



        String s3 = "{\"title\": \"购买对象\",\"item\": \"pifavorite\", \"link\": \"qimi://shop.example?type=4&content=0\",\"value\": \"自已/长辈/伴侣/子女\" }";
        JSONObject jsonObject3 = new JSONObject(s3);
        UserAccountItemBean userAccountBean3 = new UserAccountItemBean(jsonObject3);
        list.add(userAccountBean3);

        String s4 = "{\"title\": \"收货地址\",\"item\": \"pifavorite\", \"link\": \"qimi://shop.example?type=4&content=0\",\"value\": \"\" }";
        JSONObject jsonObject4 = new JSONObject(s4);
        UserAccountItemBean userAccountBean4 = new UserAccountItemBean(jsonObject4);
        list.add(userAccountBean4);

        String s5 = "{\"title\": \"帐户安全\",\"item\": \"pifavorite\", \"link\": \"qimi://shop.example?type=4&content=0\",\"value\": \" \" }";
        JSONObject jsonObject5 = new JSONObject(s5);
        UserAccountItemBean userAccountBean5 = new UserAccountItemBean(jsonObject5);
        list.add(userAccountBean5);



    }
}
