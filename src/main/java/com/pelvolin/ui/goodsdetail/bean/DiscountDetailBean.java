package com.pelvolin.ui.goodsdetail.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The discount activity of a goods (the data of goods/discount/detail): its "activity_config"
 * with the marketing line and the free-shipping icon and pop that replace the goods' own ones.
 * getActivity_config() is never null; its parts are null when the server sends none.
 */
public class DiscountDetailBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private ActivityConfig activity_config;

    public DiscountDetailBean(JSONObject data) {
        activity_config = new ActivityConfig(data != null ? data.optJSONObject("activity_config") : null);
    }

    public ActivityConfig getActivity_config() {
        return activity_config;
    }

    public static class ActivityConfig implements Serializable {

        private static final long serialVersionUID = 1L;

        private String market_info;
        private IconStyle icon;
        private FreePopInfoBean tips;

        ActivityConfig(JSONObject json) {
            if (json == null) {
                return;
            }
            market_info = json.optString("market_info");
            if (json.optJSONObject("icon") != null) {
                icon = new IconStyle(json.optJSONObject("icon"));
            }
            if (json.optJSONObject("tips") != null) {
                tips = new FreePopInfoBean(json.optJSONObject("tips"));
            }
        }

        public String getMarket_info() {
            return market_info;
        }

        public IconStyle getIcon() {
            return icon;
        }

        public FreePopInfoBean getTips() {
            return tips;
        }
    }
}
