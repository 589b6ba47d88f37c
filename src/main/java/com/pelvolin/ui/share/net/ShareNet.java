/*
 * Posts a share-reward request with the share type and identify code, and returns the unparsed
 * response to the caller.
 */
package com.pelvolin.ui.share.net;

import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;

import java.util.HashMap;
import java.util.Map;

public class ShareNet {

    /** 分享得礼接口 */
    public static MapBean getSharePresent(String shareType, String identifyCode) {
        String url = ApiUrls.getUrl("usercoin/sharePresent");
        Map<String,String> params = new HashMap<String,String>();
        params.put("share_type", shareType);
        params.put("identify_code", identifyCode);

        // No code check or parsing happens here; the caller reads the MapBean.
        MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.POST, url, params);

        return mapBean;
    }

}
