/*
 * Splits URLs at '?' into page and query, parses query strings into key-value maps, and appends a
 * map back onto a URL. The shared instance holds no state, so every method works only on its
 * arguments. Nothing here URL-decodes or encodes. URLRequest and URLNotiRequest both find the
 * query part through TruncateUrlPage.
 */
package com.pelvolin.aftersales.common.util;

import android.annotation.SuppressLint;

import cn.jiajixin.nuwa.Hack;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * url 参数相关
 */
public class JPURLParams {
    private static JPURLParams mJPURLParams;

    // Never runs; only references Hack for hotfix patching
    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static JPURLParams getInstance() {
        if (mJPURLParams == null) {
            mJPURLParams = new JPURLParams();
        }
        return mJPURLParams;
    }

    /**
     * 根据链接获取页面名称
     *
     * @param url
     * @return
     */
    @SuppressLint("DefaultLocale")
    public String UrlPage(String url) {
        //去除空格并转换成小写
        url = url.trim().toLowerCase();
        //按?分割字符串
        String strUrl[] = url.split("[?]");
        //字符为空
        if (url.length() <= 0) {
            return null;
        }
        if (strUrl.length <= 1) {
            return null;
        }
        if (strUrl[0] == null) {
            return null;
        }
        return strUrl[0];
    }

    /**
     * 获取页面参数部分通过分隔符为[?]
     *
     * @param url
     * @return
     */
    private String TruncateUrlPage(String url) {
        //去除空格
        url = url.trim();
        //按?分割字符串
        String[] strUrl = url.split("[?]", 2);
        //字符为空
        if (url.length() <= 1) {
            return null;
        }
        // Limit 2 keeps any later '?' inside the query, so "a?b?c" yields "b?c". "a?" yields ""
        // rather than null, because a limited split keeps the trailing empty string.
        if (strUrl.length <= 1) {
            return null;
        }
        if (strUrl[1] == null) {
            return null;
        }
        return strUrl[1];//从参数部分开始
    }

    /**
     * 把传入的url拆分成键值对组成的Map
     * <br/>http://a.example/goodslist/goodslist?act=goodslist&uid=aa&kw=zhendahaohuo
     * <br/>Map[act:goodslist,uid:aa,kw:zhendahaohuo]
     *
     * @param url
     * @return
     */
    public Map<String, String> URLRequest(String url) {
        Map<String, String> mapRequest = new HashMap<String, String>();
        String strUrlParam = TruncateUrlPage(url);
        if (strUrlParam == null) {
            return mapRequest;
        }
        // An empty query still passes through URLParamRequest and comes back as an empty map.
        mapRequest = URLParamRequest(strUrlParam);
        return mapRequest;
    }

    /**
     * 与URLParamRequest的差别是按&和=最多只分割成两段
     *
     * @param url
     * @return
     */
    public Map<String, String> URLNotiRequest(String url) {
        Map<String, String> mapRequest = new HashMap<String, String>();
        String strUrlParam = TruncateUrlPage(url);
        if (strUrlParam == null) {
            return mapRequest;
        }
        //分割开&
        String[] params = strUrlParam.split("[&]", 2);
        for (String param : params) {
            //分割开=
            String[] arrayParam = param.split("[=]", 2);
            if (arrayParam.length > 1) {
                //将参数装进Map
                mapRequest.put(arrayParam[0], arrayParam[1]);
            } else {
                if (!"".equals(arrayParam[0])) {
                    mapRequest.put(arrayParam[0], "");
                }
            }
        }
        return mapRequest;
    }

    /**
     * 把参数字符串解析成键值对
     *
     * @param strUrl
     * @return
     */
    public Map<String, String> URLParamRequest(String strUrl) {
        Map<String, String> mapRequest = new HashMap<String, String>();
        //分割开&
        String[] arrSplit = strUrl.split("[&]");
        for (String strSplit : arrSplit) {
            //分割开=
            String[] arrSplitEqual = strSplit.split("[=]", 2);
            //解析出键值
            if (arrSplitEqual.length > 1) {
                //正确解析
                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
            } else {
                if (!"".equals(arrSplitEqual[0])) {
                    //只有参数没有值，值记为空字符串
                    mapRequest.put(arrSplitEqual[0], "");
                }

            }

        }

        return mapRequest;

    }


    /**
     * Appends "?" and then key=value pairs joined by "&", in HashMap iteration order, unencoded; a
     * null value appears as "null". A null or empty map leaves the URL unchanged, and a URL that
     * already has '?' gets a second one.
     */
    public String getUrl(String url, HashMap<String, String> paramsMap) {
        if (paramsMap != null) {
            StringBuffer params = null;
            Set<String> keySet = paramsMap.keySet();
            for (String key : keySet) {
                String val = paramsMap.get(key);
                if (params == null) {
                    params = new StringBuffer();
                    params.append("?");
                } else {
                    params.append("&");
                }
                params.append(key);
                params.append("=");
                params.append(val);
            }
            if (params != null) {
                url+=params.toString();
            }
        }
        return url;
    }
}
