/*
 * Parses one group detail response, given as an org.json JSONObject, into a tree of typed beans
 * that the UI reads through getters. The top-level constructor reads scalar keys directly. It
 * hands each nested object or array to the matching nested class or to FlowIntroBean,
 * ServicePromiseBean or JPShareViewBean, but only when that key holds a JSON object. Missing
 * strings come back empty and missing ints as 0 or a stated fallback, while missing nested beans
 * and lists stay null, so callers must null-check those getters. No setters exist, so every value
 * is fixed once the constructor returns.
 */
package com.pelvolin.ui.pintuan.bean;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.goodsdetail.bean.IconStyle;
import com.pelvolin.ui.share.bean.JPShareViewBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupDetailBean {
    private String title;
    private GoodsInfo goods;
    /**
     * Holds the item object parsed as ShareInfo; the separate shareInfo field holds the share_info
     * object as a JPShareViewBean, so the two names do not match their types.
     */
    private ShareInfo item;
    private List<JoinUser> joins;
    private JPShareViewBean shareInfo;
    private ButtonInfo button;
    private FlowIntroBean flowIntro;
    private ServicePromiseBean servicePromise;
    private AdInfo adInfo;
    private ExtraInfo extra;
    /**
     * Read from is_similargoods; 0 when the key is missing or not numeric.
     */
    private int similarGoods;
    /**
     * Kept as the raw zg_json string without parsing; empty when absent.
     */
    private String zgJson;

    /**
     * Null when service_promise was missing or not a JSON object, like the other nested getters.
     */
    public ServicePromiseBean getServicePromise() {
        return servicePromise;
    }

    /**
     * Extra page settings from the extra object. Unlike the other nested beans it accepts a null
     * argument and parses an empty object instead, giving 0 and empty strings rather than
     * throwing.
     */
    public static class ExtraInfo {
        private int reqPtList;
        private String leaveTips;
        private String popPic;
        private String popDesc;

        public ExtraInfo(JSONObject jsonObject) {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            reqPtList = jsonObject.optInt("req_pt_list");
            leaveTips = jsonObject.optString("leave_tips");
            // pop_pic and pop_desc sit one level down under pop_tips. When pop_tips is absent or
            // not an object, popPic and popDesc stay null rather than empty, while leaveTips is
            // always a string.
            JSONObject popObj = jsonObject.optJSONObject("pop_tips");
            if (popObj != null) {
                popPic = popObj.optString("pop_pic");
                popDesc = popObj.optString("pop_desc");
            }
        }

        public int getReqPtList() {
            return reqPtList;
        }

        public String getLeaveTips() {
            return leaveTips;
        }

        public String getPopPic() {
            return popPic;
        }

        public String getPopDesc() {
            return popDesc;
        }
    }

    /**
     * Ad banner data kept in public fields with no getters. The argument must be non-null; the
     * outer constructor only calls this when ad_info is a JSON object.
     */
    public static class AdInfo {
        public String addTitle;
        public String addImg;
        public String addUrl;
        public AdInfo(JSONObject data) {
            addTitle = data.optString("add_title");
            addImg = data.optString("add_img");
            addUrl = data.optString("add_url");
        }
    }

    // Default service promise data; not referenced at present.
    private static String defaultJson = "{\n" +
            "                \"jump_url\": \"https://m.shop.example/about/bestjp\",\n" +
            "                \"show_content\": [\n" +
            "                    {\n" +
            "                        \"icon_url\": \"https://s2.cdn.example/bao/161129/8/b/583d26ee151ad1c6638b4587_36x36.png?iopcmd=convert&Q=88&dst=png\",\n" +
            "                        \"content\": \"24小时发货\",\n" +
            "                        \"description\": \"买家付款成功后，商家将在24小时内完成发货。（节假日等特殊情况除外）\",\n" +
            "                        \"jump_url\": \"https://m.shop.example/about/bestjp?for=pinzhi&seller=341254913&goods_id=45841333\",\n" +
            "                        \"bi_server_json\": \"{\\\"item\\\":\\\"detail_xsfh\\\"}\"\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"icon_url\": \"https://s2.cdn.example/bao/161129/8/b/583d26ee151ad1c6638b4587_36x36.png?iopcmd=convert&Q=88&dst=png\",\n" +
            "                        \"content\": \"7天包退\",\n" +
            "                        \"description\": \"优选严格按照消费者保障服务，接受买家7天无理由退货。\",\n" +
            "                        \"jump_url\": \"https://m.shop.example/about/bestjp?for=tuihuo&seller=341254913&goods_id=45841333\",\n" +
            "                        \"bi_server_json\": \"{\\\"item\\\":\\\"detail_qtwly\\\"}\"\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"icon_url\": \"https://s2.cdn.example/bao/161129/8/b/583d26ee151ad1c6638b4587_36x36.png?iopcmd=convert&Q=88&dst=png\",\n" +
            "                        \"content\": \"售后补贴\",\n" +
            "                        \"description\": \"商品存在问题时，请及时申请售后，优选将提供价值10元的退货运费补贴（商品单价≥29元）。如遇到少件、错发、空包裹等情况，还额外提供至少10元的补偿。\",\n" +
            "                        \"jump_url\": \"https://m.shop.example/about/bestjp?for=tuihuo&seller=341254913&goods_id=45841333\",\n" +
            "                        \"bi_server_json\": \"{\\\"item\\\":\\\"detail_qsss\\\"}\"\n" +
            "                    }\n" +
            "                ]\n" +
            "            }";

    /**
     * Goods summary block. Prices and discount are stored as the strings sent, with no numeric
     * parsing here, and hideOprice is 0 unless hide_oprice is present. The argument must be
     * non-null.
     */
    public static class GoodsInfo {
        private String jumpUrl;
        private String picUrl;
        private String title;
        private String cprice;
        private String oprice;
        private String discount;
        private String joinTime;
        private String joinTitle;
        private String goodsId;
        private List<IconStyle> tagList;
        private int hideOprice;
        private TabNewerMarkBean tabNewerMark;
        private String reqCouponsId;
        public GoodsInfo(JSONObject goods) {
            jumpUrl = goods.optString("jump_url");
            title = goods.optString("title");
            cprice = goods.optString("cprice");
            oprice = goods.optString("oprice");
            // The key here is picurl with no underscore, unlike the snake_case keys around it.
            picUrl = goods.optString("picurl");
            discount = goods.optString("discount");
            joinTime = goods.optString("join_time");
            joinTitle = goods.optString("join_title");
            goodsId = goods.optString("goods_id");
            hideOprice = goods.optInt("hide_oprice");
            reqCouponsId = goods.optString("req_coupons_id");
            // tagList is created only when MiscUtils.isEmpty reports tag_list as non-empty, and
            // otherwise stays null. An entry that is not a JSON object reaches IconStyle as null,
            // because optJSONObject returns null for it.
            JSONArray taglist = goods.optJSONArray("tag_list");
            if (!MiscUtils.isEmpty(taglist)) {
                tagList = new ArrayList<>();
                for (int i = 0; i < taglist.length(); i++) {
                    tagList.add(new IconStyle(taglist.optJSONObject(i)));
                }
            }

            // tabNewerMark stays null unless tab_newer_mark holds a JSON object.
            if (goods.optJSONObject("tab_newer_mark") != null) {
                tabNewerMark = new TabNewerMarkBean(goods.optJSONObject("tab_newer_mark"));
            }
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getCprice() {
            return cprice;
        }

        public String getOprice() {
            return oprice;
        }

        public String getJoinTime() {
            return joinTime;
        }

        public String getJoinTitle() {
            return joinTitle;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public List<IconStyle> getTagList() {
            return tagList;
        }

        public int getHideOprice() {
            return hideOprice;
        }

        public TabNewerMarkBean getTabNewerMark() {
            return tabNewerMark;
        }

        public String getReqCouponsId() {
            return reqCouponsId;
        }
    }

    /**
     * Share and group status block parsed from item; the argument must be non-null. share_status,
     * icon_status, proportion, max and list fall back to -1 when absent, so -1 marks a missing
     * value while 0 is a real one. share_pyq falls back to 1 and face_to_face to 0.
     */
    public static class ShareInfo {
        private int shareStatus;
        private String shareTitle;
        private String shareActConner;
        private String title;
        private String times;
        private String desc;
        private int iconStatus;
        private int near;
        private int proportion;
        private int max;
        private int list;
        private String jumpTitle;
        private String jumpUrl;
        private String goodsUrl;
        private int sharePyq;
        private String tabName;
        private PicInfo tabAdInfo;
        private int status;
        private int isOpening;
        private String pyqShareText;

        private int faceToFace;
        private String reqMasterOrdersUrl;
        private int tuanStatus;
        private List<String> shareIcon;

        private IconStyle titleIcon;


        public ShareInfo(JSONObject obj) {
            shareStatus = obj.optInt("share_status", -1);
            // The key is the camelCase shareTitle, not share_title; changing it to match the
            // others would stop this field being read.
            shareTitle = obj.optString("shareTitle");
            shareActConner = obj.optString("share_act_conner");
            title = obj.optString("title");
            times = obj.optString("times");
            desc = obj.optString("desc");
            iconStatus = obj.optInt("icon_status", -1);
            // near has no fallback, so it reads 0 when missing, unlike the -1 defaults beside it.
            near = obj.optInt("near");
            proportion = obj.optInt("proportion", -1);
            max = obj.optInt("max", -1);
            list = obj.optInt("list", -1);
            jumpTitle = obj.optString("jump_title");
            jumpUrl = obj.optString("jump_url");
            goodsUrl = obj.optString("goods_url");
            sharePyq = obj.optInt("share_pyq", 1);

            tabName = obj.optString("tab_name");
            status = obj.optInt("status");
            isOpening = obj.optInt("is_opening");
            pyqShareText = obj.optString("pyq_share_text");

            faceToFace = obj.optInt("face_to_face", 0);
            reqMasterOrdersUrl = obj.optString("req_master_orders_url");
            tuanStatus = obj.optInt("tuan_status");

            // tabAdInfo is set only when tab_ad_info is an object; its PicInfo then falls back to
            // 0.5 for pic_whr.
            if (obj.optJSONObject("tab_ad_info") != null) {
                tabAdInfo = new PicInfo(obj.optJSONObject("tab_ad_info"));
            }

            // shareIcon stays null unless MiscUtils.isEmpty reports share_icon as non-empty. Each
            // entry is read with optString, so a number such as 3 is stored as "3".
            JSONArray icon = obj.optJSONArray("share_icon");
            if (!MiscUtils.isEmpty(icon)) {
                shareIcon = new ArrayList<>();
                for (int j = 0; j < icon.length(); j++) {
                    shareIcon.add(icon.optString(j));
                }
            }

            // titleIcon stays null unless title_icon holds a JSON object.
            if (obj.optJSONObject("title_icon") != null) {
                titleIcon = new IconStyle(obj.optJSONObject("title_icon"));
            }
        }

        public String getTitle() {
            return title;
        }

        public String getTimes() {
            return times;
        }

        public int getShareStatus() {
            return shareStatus;
        }

        public String getDesc() {
            return desc;
        }

        public int getNear() {
            return near;
        }

        public int getIconStatus() {
            return iconStatus;
        }

        public int getProportion() {
            return proportion;
        }

        public int getMax() {
            return max;
        }

        public int getList() {
            return list;
        }

        public String getJumpTitle() {
            return jumpTitle;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public String getGoodsUrl() {
            return goodsUrl;
        }

        public int getIsOpening() {
            return isOpening;
        }

        public String getPyqShareText() {
            return pyqShareText;
        }

        public List<String> getShareIcon() {
            return shareIcon;
        }

        public String getReqMasterOrdersUrl() {
            return reqMasterOrdersUrl;
        }

        public int getStatus() {
            return status;
        }

        public int getTuanStatus() {
            return tuanStatus;
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public String getShareActConner() {
            return shareActConner;
        }

        public IconStyle getTitleIcon() {
            return titleIcon;
        }
    }

    /**
     * One user from the joins array. All three fields are strings and are empty when absent;
     * add_time is kept as text and not parsed into a date.
     */
    public static class JoinUser {
        private String avatar;
        private String addTime;
        private String username;

        public JoinUser(JSONObject obj) {
            avatar = obj.optString("avatar");
            addTime = obj.optString("add_time");
            username = obj.optString("username");
        }

        public String getAvatar() {
            return avatar;
        }

        public String getAddTime() {
            return addTime;
        }

        public String getUsername() {
            return username;
        }
    }

    /**
     * Main action button; the argument must be non-null. home_status and status fall back to -1
     * when absent while item_id_status falls back to 0. moreBtnInfo stays null unless more_btninfo
     * is a JSON object.
     */
    public static class ButtonInfo {
        private int homeStatus;
        private String title;
        private String jumpUrl;
        private int itemIdStatus;
        private String biActivityName;
        private String biParams;
        private int status;
        private String skuRequestUrl;
        private MoreButtonInfo moreBtnInfo;

        public ButtonInfo(JSONObject obj) {
            homeStatus = obj.optInt("home_status", -1);
            title = obj.optString("title");
            status = obj.optInt("status", -1);
            jumpUrl = obj.optString("jump_url");
            itemIdStatus = obj.optInt("item_id_status");
            biActivityName = obj.optString("bi_activityname");
            biParams = obj.optString("bi_params");
            skuRequestUrl = obj.optString("sku_request_url");

            if (obj.optJSONObject("more_btninfo") != null) {
                moreBtnInfo = new MoreButtonInfo(obj.optJSONObject("more_btninfo"));
            }

        }

        public String getTitle() {
            return title;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public int getStatus() {
            return status;
        }

        public int getItemIdStatus() {
            return itemIdStatus;
        }

        public String getBiActivityName() {
            return biActivityName;
        }

        public String getBiParams() {
            return biParams;
        }

        public String getSkuRequestUrl() {
            return skuRequestUrl;
        }

        public MoreButtonInfo getMoreBtnInfo() {
            return moreBtnInfo;
        }

        /**
         * Secondary button text, target and tracking strings, each empty when its key is missing;
         * the parameters key is read as extand_params.
         */
        public static class MoreButtonInfo {
            private String btnTxt;
            private String btnUrl;
            private String extandParams;
            private String biActivityName;

            public MoreButtonInfo(JSONObject obj) {
                btnTxt = obj.optString("btn_txt");
                btnUrl = obj.optString("btn_url");
                extandParams = obj.optString("extand_params");
                biActivityName = obj.optString("bi_activityname");
            }

            public String getBtnTxt() {
                return btnTxt;
            }

            public String getBtnUrl() {
                return btnUrl;
            }

            public String getExtandParams() {
                return extandParams;
            }

            public String getBiActivityName() {
                return biActivityName;
            }
        }

    }

    /**
     * Builds the whole tree from one response object, which must be non-null. Each nested key is
     * checked with optJSONObject before its bean is built. A missing key, or one holding a string,
     * array or null, therefore leaves that field null instead of throwing. The checks are
     * independent, so one absent section does not affect the others.
     */
    public GroupDetailBean(JSONObject obj){
        title = obj.optString("title");
        if (obj.optJSONObject("goods") != null) {
            goods = new GoodsInfo(obj.optJSONObject("goods"));
        }
        if (obj.optJSONObject("item") != null) {
            item = new ShareInfo(obj.optJSONObject("item"));
        }
        // joins stays null when the array is missing or reported empty. Non-object entries are
        // skipped rather than passed on, so an array holding one object and one number yields a
        // single JoinUser. An array with no object entries yields an empty list.
        JSONArray array = obj.optJSONArray("joins");
        if (!MiscUtils.isEmpty(array)) {
            joins = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                if (array.optJSONObject(i) != null) {
                    joins.add(new JoinUser(array.optJSONObject(i)));
                }
            }
        }
        if (obj.optJSONObject("share_info") != null) {
            shareInfo = new JPShareViewBean(obj.optJSONObject("share_info"), false);
        }
        if (obj.optJSONObject("button") != null) {
            button = new ButtonInfo(obj.optJSONObject("button"));
        }
        if (obj.optJSONObject("flow_intro") != null) {
            flowIntro = new FlowIntroBean(obj.optJSONObject("flow_intro"));
        }
        // servicePromise is the only nested bean read here that also has a getter at the top of
        // the class.
        if (obj.optJSONObject("service_promise") != null) {
            servicePromise = new ServicePromiseBean(obj.optJSONObject("service_promise"));
        }
        if (obj.optJSONObject("ad_info") != null) {
            adInfo = new AdInfo(obj.optJSONObject("ad_info"));
        }
        if (obj.optJSONObject("extra") != null) {
            extra = new ExtraInfo(obj.optJSONObject("extra"));
        }
        similarGoods = obj.optInt("is_similargoods");
        zgJson = obj.optString("zg_json");
    }

    public String getTitle() {
        return title;
    }

    /**
     * Null when flow_intro was absent or not an object; getButton, getShareInfo, getGoods,
     * getItem, getExtra and getAdInfo behave the same for their keys.
     */
    public FlowIntroBean getFlowIntro() {
        return flowIntro;
    }

    public ButtonInfo getButton() {
        return button;
    }

    public JPShareViewBean getShareInfo() {
        return shareInfo;
    }

    /**
     * Null when joins was missing or reported empty, but may be an empty list when no entry was an
     * object.
     */
    public List<JoinUser> getJoins() {
        return joins;
    }

    public GoodsInfo getGoods() {
        return goods;
    }

    public ShareInfo getItem() {
        return item;
    }

    public ExtraInfo getExtra() {
        return extra;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    /**
     * A picture with a link, built only for tab_ad_info. pic_whr is read as a double and narrowed
     * to float, falling back to 0.5 when the key is absent or not numeric.
     */
    public static class PicInfo {
        private String picUrl;
        private String jumpUrl;
        private float picWhr;


        public PicInfo(JSONObject object) {
            picUrl = object.optString("pic_url");
            jumpUrl = object.optString("jump_url");
            picWhr = (float) object.optDouble("pic_whr", 0.5d);
        }
    }

    public int getSimilarGoods() {
        return similarGoods;
    }

    public String getZgJson() {
        return zgJson;
    }

}
