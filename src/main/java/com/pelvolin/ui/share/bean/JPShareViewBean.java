/*
 * A serializable model of what a share action shows and sends. It can be filled by setters after
 * the no-argument constructor, or parsed from a JSONObject. The JSON constructor picks key names
 * for the main text, image, content and URL from the isERP flag. The ERP form also reads platforms
 * and a separate image. Both forms then read the same keys for layer info, xcx data, tracking
 * params and tokens. The nested XcxShare is also Serializable because it is stored as a field of
 * this serializable bean.
 */
package com.pelvolin.ui.share.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class JPShareViewBean implements Serializable {

    private String share_text;
    private String share_image;
    private String share_content;
    private String share_description;
    private int share_icon;
    private String share_url;
    private String share_is_layer;
    private String layer_img_url;
    private String layer_title;
    private String layer_des;
    /**
     * This starts as an empty string, not null. Beans built by the no-argument or non-ERP path
     * therefore return "" here.
     */
    private String sharePlatform = "";


    /**
     * Like sharePlatform, this is empty unless the ERP path or a setter fills it.
     */
    private String shareWXImgUrl = "";//微信分享的图片
    private String xcxStatus;//是否为小程序
    private XcxShare xcxShare;//小程序对象
    /**
     * This stays 0 unless layer info is parsed or set. The JSON path gives it a default of 0.27
     * only when the layer object exists.
     */
    private float layer_whr;
    private String bi_params;
    private String pure_text;
    private String share_alert_url; // 分享弹窗URL
    private String share_tuan_image;

    /**
     * These two fields are public and also have getters and setters, so both ways of access reach
     * the same value.
     */
    public String share_share_type;
    public String share_identify_code;

    private String accessToken;
    private String scene;

    private String xcxcontent;

    public String getXcxcontent() {
        return xcxcontent;
    }

    public void setXcxcontent(String xcxcontent) {
        this.xcxcontent = xcxcontent;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public float getLayer_whr() {
        return layer_whr;
    }

    public void setLayer_whr(float layer_whr) {
        this.layer_whr = layer_whr;
    }

    public String getShare_text() {
        return share_text;
    }


    public void setShare_text(String share_text) {
        this.share_text = share_text;
    }

    public String getShare_image() {
        return share_image;
    }

    public void setShare_image(String share_image) {
        this.share_image = share_image;
    }

    public String getShare_content() {
        return share_content;
    }

    public void setShare_content(String share_content) {
        this.share_content = share_content;
    }

    public String getShare_description() {
        return share_description;
    }

    public void setShare_description(String share_description) {
        this.share_description = share_description;
    }

    public int getShare_icon() {
        return share_icon;
    }

    public void setShare_icon(int share_icon) {
        this.share_icon = share_icon;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getShare_is_layer() {
        return share_is_layer;
    }

    public void setShare_is_layer(String share_is_layer) {
        this.share_is_layer = share_is_layer;
    }

    public String getLayer_img_url() {
        return layer_img_url;
    }

    public void setLayer_img_url(String layer_img_url) {
        this.layer_img_url = layer_img_url;
    }

    public String getLayer_title() {
        return layer_title;
    }

    public void setLayer_title(String layer_title) {
        this.layer_title = layer_title;
    }

    public String getLayer_des() {
        return layer_des;
    }

    public void setLayer_des(String layer_des) {
        this.layer_des = layer_des;
    }

    public String getSharePlatform() {
        return sharePlatform;
    }

    public void setSharePlatform(String sharePlatform) {
        this.sharePlatform = sharePlatform;
    }

    public String getShareWXImgUrl() {
        return shareWXImgUrl;
    }

    public void setShareWXImgUrl(String shareWXImgUrl) {
        this.shareWXImgUrl = shareWXImgUrl;
    }


    public JPShareViewBean() {
    }

    /**
     * json must not be null, because every path calls optString on it. Keys that are absent become
     * empty strings, and share_icon becomes 0.
     */
    public JPShareViewBean(JSONObject json, boolean isERP) {
        if (isERP) {
            // The ERP form uses different key names for the same four fields. For example, "title"
            // fills share_text here, while the other form reads "share_text".
            share_text = json.optString("title");
            share_image = json.optString("imgUrl");
            share_content = json.optString("content");
            share_url = json.optString("shareUrl");
            sharePlatform = json.optString("platforms");

            shareWXImgUrl = json.optString("wxImgUrl");

        } else {
            share_text = json.optString("share_text");
            share_image = json.optString("share_image");
            share_content = json.optString("share_content");
            share_url = json.optString("share_url");

        }
        // From here on, both forms read the same keys.
        share_description = json.optString("share_description");
        share_icon = json.optInt("share_icon");
        share_is_layer = json.optString("share_is_layer");
        // Only the strings "1" or "2" enable layer parsing. Any other value, an empty one
        // included, leaves the layer fields null and layer_whr at 0.
        if ("1".equals(share_is_layer) || "2".equals(share_is_layer)) {
            JSONObject layerInfo = json.optJSONObject("share_layer_info");
            if (layerInfo != null) {
                layer_img_url = layerInfo.optString("img_url");
                layer_title = layerInfo.optString("title");
                layer_des = layerInfo.optString("desc");
                // The float default is widened to double for optDouble and narrowed back. If layer
                // info has no whr key, layer_whr becomes 0.27, and a present value such as 0.5 is
                // kept.
                layer_whr = (float) layerInfo.optDouble("whr", 0.27f);
            }

        }

        xcxStatus = json.optString("xcxStatus");
        // If the key is missing or is not an object, xcxShare stays null. Callers must null-check
        // getXcxShare.
        JSONObject xcxObject = json.optJSONObject("xcxShare");
        // 初始化小程序分享参数
        if (xcxObject != null) {
            xcxShare = new XcxShare(xcxObject);
        }
        bi_params = json.optString("bi_params");
        pure_text = json.optString("pure_text");
        share_alert_url = json.optString("share_alert_url");

        share_tuan_image = json.optString("share_tuan_image");

        share_share_type = json.optString("share_share_type");

        share_identify_code = json.optString("share_identify_code");


        accessToken = json.optString("accessToken");
        scene = json.optString("scene");
        xcxcontent = json.optString("xcxcontent");

    }

    public XcxShare getXcxShare() {
        return xcxShare;
    }

    public void setXcxShare(XcxShare xcxShare) {
        this.xcxShare = xcxShare;
    }

    /**
     * Holds the four xcx parameters. The constructor reads them by their own key names, and
     * setters may change them later.
     */
    public static class XcxShare implements Serializable {

        private String xcxWebPageUrl;
        private String xcxUserName;
        private String xcxPath;
        private String xcxType;

        public XcxShare(JSONObject json) {
            // A null argument is swapped for an empty object, so all four fields become empty
            // strings instead of throwing.
            if (json == null) {
                json = new JSONObject();
            }
            xcxWebPageUrl = json.optString("xcxWebPageUrl");
            xcxUserName = json.optString("xcxUserName");
            xcxPath = json.optString("xcxPath");
            xcxType = json.optString("xcxType");
        }

        public String getXcxWebPageUrl() {
            return xcxWebPageUrl;
        }

        public void setXcxWebPageUrl(String xcxWebPageUrl) {
            this.xcxWebPageUrl = xcxWebPageUrl;
        }

        public String getXcxUserName() {
            return xcxUserName;
        }

        public void setXcxUserName(String xcxUserName) {
            this.xcxUserName = xcxUserName;
        }

        public String getXcxPath() {
            return xcxPath;
        }

        public void setXcxPath(String xcxPath) {
            this.xcxPath = xcxPath;
        }

        public String getXcxType() {
            return xcxType;
        }

        public void setXcxType(String xcxType) {
            this.xcxType = xcxType;
        }
    }

    public String getXcxStatus() {
        return xcxStatus;
    }

    public void setXcxStatus(String xcxStatus) {
        this.xcxStatus = xcxStatus;
    }


    public String getBi_params() {
        return bi_params;
    }

    public String getPure_text() {
        return pure_text;
    }

    public String getShare_alert_url() {
        return share_alert_url;
    }

    public String getShare_tuan_image() {
        return share_tuan_image;
    }

    public void setBi_params(String bi_params) {
        this.bi_params = bi_params;
    }

    public void setPure_text(String pure_text) {
        this.pure_text = pure_text;
    }

    public void setShare_alert_url(String share_alert_url) {
        this.share_alert_url = share_alert_url;
    }

    public void setShare_tuan_image(String share_tuan_image) {
        this.share_tuan_image = share_tuan_image;
    }

    public String getShare_share_type() {
        return share_share_type;
    }

    public void setShare_share_type(String share_share_type) {
        this.share_share_type = share_share_type;
    }


    public String getShare_identify_code() {
        return share_identify_code;
    }

    public void setShare_identify_code(String share_identify_code) {
        this.share_identify_code = share_identify_code;
    }


}
