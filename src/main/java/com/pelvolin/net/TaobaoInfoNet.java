/*
 * Fetches one goods detail record from the CPS detail endpoint and turns the JSON reply into a
 * MapBean. requestCpsDetail sends a GET with goods_id, records the HTTP status, then copies code
 * and info into the bean. Only when the code is "1000" and a data object is present does it build
 * the goods bean and call the two private parsers, comments first, then images. Parse failures are
 * caught in requestCpsDetail, so the caller gets a bean back even when it holds only the HTTP
 * status.
 */
package com.pelvolin.net;

import com.base.http.AppEngine;
import com.pelvolin.bean.CommentBean;
import com.pelvolin.bean.ImageBean;
import com.pelvolin.bean.JPGoodsBean3;
import com.base.http.MapBean;
import com.pelvolin.net.core.HttpRequest;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.util.ApiUrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 获取cps自营CPS详情
 */
public class TaobaoInfoNet {
    /**
     * 获取CPS详情信息
     * @param goods_id_str 商品id
     * @return 解析后的结果
     */
    public static MapBean requestCpsDetail(String goods_id_str){

        String url = ApiUrlUtils.getInstance(AppEngine.getApplication()).getCpsDetailUrl();
        Map<String, String> params = new HashMap<String, String>();
        params.put("goods_id", goods_id_str);

        MapBean mapBean = new MapBean();
        // 网络请求的所需参数构建完成，下面进行网络请求
        HttpRequest.Response detail_httpResult = NetEngine.doRequestWithCommonParams(
                NetEngine.HttpMethod.GET,url, params, true);

        // The HTTP status is stored before any parsing, so it survives even when the body is
        // missing or is not JSON.
        mapBean.setHttpCode(detail_httpResult.httpCode);

        // A null body or non-JSON text throws while the JSONObject is built and lands in the catch
        // below, leaving code and msg unset.
        try {
            // 接口返回数据转成JSONObject
            JSONObject detail_result = new JSONObject(new String(detail_httpResult.data));
            // 下面是编程人员主动写入对象的内容
            mapBean.setCode(detail_result.optString("code"));
            mapBean.setMsg(detail_result.optString("info"));

            if ("1000".equals(mapBean.getCode())) {
                JSONObject dataObject = detail_result.optJSONObject("data");

                if (dataObject != null) {
                    JPGoodsBean3 goods = new JPGoodsBean3(dataObject);
                    mapBean.put("goods", goods);
                    // Comments are parsed before images. If the image array holds a non-object
                    // entry, the JSONException skips only the img_urls key, while goods and
                    // comments stay in the bean.
                    parseComments( mapBean,  dataObject);

                    parseImageUrls( mapBean,  dataObject);

                }

            }
        } catch ( Exception e) {
            e.printStackTrace();
        }

        return mapBean;
    }

    /**
     * Builds one ImageBean per element of img_urls and stores the list under the same key. An
     * absent array leaves the key unset, while an empty array stores an empty list.
     */
    private static void parseImageUrls(MapBean mapBean, JSONObject dataObject) throws JSONException{
        JSONArray img_urls = dataObject.optJSONArray("img_urls");
        if (img_urls != null) {
            List<ImageBean> imgList = new ArrayList<ImageBean>();
            for (int i = 0; i < img_urls.length(); i++) {
                JSONObject img_url = img_urls.getJSONObject(i);
                if (img_url != null) {
                    ImageBean image = new ImageBean(img_url);
                    imgList.add(image);
                }
            }
            mapBean.put("img_urls", imgList);
        }

    }

    /**
     * Same scheme as parseImageUrls, applied to the comments array and stored under "comments".
     */
    private static void parseComments(MapBean mapBean,JSONObject dataObject) throws JSONException{
        JSONArray comments = dataObject.optJSONArray("comments");
        if (comments != null) {
            List<CommentBean> commentList = new ArrayList<CommentBean>();
            for (int i = 0; i < comments.length(); i++) {
                JSONObject comment = comments.getJSONObject(i);
                if (comment != null) {
                    CommentBean commentBean = new CommentBean(comment);
                    commentList.add(commentBean);
                }
            }
            mapBean.put("comments", commentList);
        }
    }
}
