/*
 * Maps a share channel id string to a drawable resource and a display label for a share option.
 */
package com.pelvolin.ui.pintuan.bean;

import com.pelvolin.ui.R;

public class ShareChannel {
    private String channelId;
    private int iconRes;
    private String channelName;
    /**
     * The id must be non-null, since switching on a null String throws NullPointerException. Ids
     * "1001" through "1007" each select one drawable and label. Any other id, such as "1008" or
     * "", keeps the id but sets iconRes to 0 and the label to an empty string.
     */
    public ShareChannel(String id){
        channelId = id;
        switch (channelId) {
            case "1001":
                iconRes = R.drawable.pintuan_weixin_share_icon;
                channelName = "微信";
                break;
            case "1002":
                iconRes = R.drawable.pintuan_circle_share_icon;
                channelName = "朋友圈";
                break;
            case "1003":
                iconRes = R.drawable.pintuan_share_image_icon;
                channelName = "分享图片";
                break;
            case "1004":
                iconRes = R.drawable.pintuan_qq_share_icon;
                channelName = "QQ好友";
                break;
            case "1005":
                iconRes = R.drawable.pintuan_zone_share_icon;
                channelName = "QQ空间";
                break;
            case "1006":
                iconRes = R.drawable.pintuan_link_share_icon;
                channelName = "复制链接";
                break;
            case "1007":
                iconRes = R.drawable.facetoface_qrcode_icon;
                channelName = "面对面参团";
                break;
            default:
                iconRes = 0;
                channelName = "";
                break;
        }
    }

    public String getChannelId() {
        return channelId;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getChannelName() {
        return channelName;
    }
}
