/*
 * Holds a pay and order result in public mutable fields: pay and order numbers, an expiry, share
 * data, extra buttons and a list of group items. The JSON constructor fills these from one
 * response object and builds nested beans and lists only when their keys are present. The
 * no-argument constructors of the outer class and both nested classes leave every field null or 0
 * for code that fills them by hand. TuanItem is also reused by TuanListBean.
 */
package com.pelvolin.ui.pintuan.bean;

import android.support.annotation.NonNull;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.share.bean.JPShareViewBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayOrderBean {
    public String payNo;
    public String orderNo;
    public String content;
    /**
     * Read with optLong, so it is 0 when expire_time is absent or not numeric.
     */
    public long expireTime;
    public String backUrl;
    public String shareBtn;
    /**
     * Two share titles exist: this one comes from the camelCase key shareTitle, while
     * shareHeadline comes from share_title.
     */
    public String shareTitle;
    public String shareActConner;
    public JPShareViewBean shareInfo;
    public List<MoreButton> moreBtns;
    public String tuanTitle;
    public List<TuanItem> tuanList;
    public int hasMorePage;
    public FlowIntroBean flowIntro;
    public String serverJsonStr;
    public int status;
    public String statusText;

    public String title;
    public String shareHeadline;
    public String shareSubtitle;
    public int faceToFace;
    public List<String> shareIcon;

    /**
     * Falls back to 1, not 0, when share_pyq is absent.
     */
    public int sharePyq;

    public ServicePromiseBean servicePromise;

    public PayOrderBean() {

    }

    /**
     * jsonObject must be non-null; strings default to empty and ints to 0 unless a fallback is
     * given.
     */
    public PayOrderBean(@NonNull JSONObject jsonObject) {
        payNo = jsonObject.optString("pay_no");
        orderNo = jsonObject.optString("order_no");
        content = jsonObject.optString("content");
        expireTime = jsonObject.optLong("expire_time");
        backUrl = jsonObject.optString("back_url");
        shareBtn = jsonObject.optString("share_btn");
        shareTitle = jsonObject.optString("shareTitle");
        shareActConner = jsonObject.optString("share_act_conner");
        JSONObject shareCot = jsonObject.optJSONObject("share_info");
        if (shareCot != null) {
            shareInfo = new JPShareViewBean(shareCot, false);
        }
        // moreBtns stays null when more_btn is missing or has no entries. Every entry must be a
        // JSON object, because a non-object entry comes back from optJSONObject as null and the
        // MoreButton constructor then calls optString on it.
        JSONArray moreBtnJsonArray = jsonObject.optJSONArray("more_btn");
        if (moreBtnJsonArray != null) {
            int size = moreBtnJsonArray.length();
            if (size > 0) {
                moreBtns = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    MoreButton mMoreButton = new MoreButton(moreBtnJsonArray.optJSONObject(i));
                    moreBtns.add(mMoreButton);
                }
            }
        }

        tuanTitle = jsonObject.optString("tuan_title");

        // Same pattern as more_btn: tuanList is null for a missing or empty tuan_list, and each
        // entry must be an object for TuanItem to read it.
        JSONArray tuanListJson = jsonObject.optJSONArray("tuan_list");
        if (tuanListJson != null) {
            int count = tuanListJson.length();
            if (count > 0) {
                tuanList = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    TuanItem mTuanItem = new TuanItem(tuanListJson.optJSONObject(i));
                    tuanList.add(mTuanItem);
                }
            }
        }

        // An int flag, 0 when absent; TuanListBean reads the same key.
        hasMorePage = jsonObject.optInt("has_more_page");

        JSONObject flowIntroJsonObject = jsonObject.optJSONObject("flow_intro");
        if (flowIntroJsonObject != null) {
            flowIntro = new FlowIntroBean(flowIntroJsonObject);
        }

        JSONObject servicePromise = jsonObject.optJSONObject("service_promise");
        if (servicePromise != null) {
            this.servicePromise = new ServicePromiseBean(servicePromise);
        }

        serverJsonStr = jsonObject.optString("server_jsonstr");
        status = jsonObject.optInt("status");
        statusText = jsonObject.optString("status_text");
        title = jsonObject.optString("title");
        shareHeadline = jsonObject.optString("share_title");
        shareSubtitle = jsonObject.optString("share_subtitle");
        faceToFace = jsonObject.optInt("face_to_face");
        sharePyq = jsonObject.optInt("share_pyq", 1);

        // This loop is guarded by MiscUtils.isEmpty rather than by a null and size check. Entries
        // are read with optString, so each one becomes a string.
        JSONArray icon = jsonObject.optJSONArray("share_icon");
        if (!MiscUtils.isEmpty(icon)) {
            shareIcon = new ArrayList<>();
            for (int j = 0; j < icon.length(); j++) {
                shareIcon.add(icon.optString(j));
            }
        }
    }

    public static class MoreButton {
        public String btnTxt;
        public String btnUrl;
        public String biActivityName;
        public String biParams;

        public MoreButton() {

        }

        public MoreButton(@NonNull JSONObject jsonObject) {
            btnTxt = jsonObject.optString("btn_txt");
            btnUrl = jsonObject.optString("btn_url");
            biActivityName = jsonObject.optString("bi_activityname");
            biParams = jsonObject.optString("bi_params");
        }
    }

    /**
     * One group item. Prices, reduce and images are plain strings as sent, and shareInfo stays
     * null unless share_info is a JSON object. The JSON constructor needs a non-null object.
     */
    public static class TuanItem {
        public String goodsId;
        public String skuId;
        public String title;
        public String oprice;
        public String cprice;
        public String reduce;
        public String images;
        public String tuanText;
        public String shareBtn;
        public JPShareViewBean shareInfo;
        public String jumpUrl;
        public String joinBtn;
        public String joinJumpUrl;
        public String itemId;
        public String zgEvent;
        public String zgJson;

        public TuanItem() {

        }

        public TuanItem(@NonNull JSONObject jsonObject) {
            goodsId = jsonObject.optString("goods_id");
            skuId = jsonObject.optString("sku_id");
            title = jsonObject.optString("title");
            oprice = jsonObject.optString("oprice");
            cprice = jsonObject.optString("cprice");
            reduce = jsonObject.optString("reduce");
            images = jsonObject.optString("images");
            tuanText = jsonObject.optString("tuan_text");
            shareBtn = jsonObject.optString("share_btn");
            JSONObject json = jsonObject.optJSONObject("share_info");
            if (json != null) {
                shareInfo = new JPShareViewBean(json, false);
            }
            jumpUrl = jsonObject.optString("jump_url");
            joinBtn = jsonObject.optString("join_btn");
            joinJumpUrl = jsonObject.optString("join_jump_url");
            itemId = jsonObject.optString("item_id");
            zgEvent = jsonObject.optString("zg_event");
            zgJson = jsonObject.optString("zg_json");
        }
    }
}
