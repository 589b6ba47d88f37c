/*
 * Turns the pay-result JSON response into a Serializable object read through getters and a few
 * public fields. The JSONObject constructor does the parsing: plain strings come from the top
 * level, and nested sections (status, notice, purse, coupons, buttons, order tips, share content,
 * first-pay tips, queue popup) become fields or the nested Coupon and QueenPopInfo holders.
 * Payment-retry data is read only when is_paid equals "0". Missing sections leave fields null or
 * 0, except noticeData and serverJsonBean, which are created for any non-null input.
 */
package com.pelvolin.ui.orderpay.bean;

import com.base.http.utils.MiscUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JPPayResultBean implements Serializable {

    /**
     * Java serialization compares this on read; changing it makes instances serialized with the
     * old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    private String title;
    private String show_pic;
    private String show_open_pic;
    private String jumpUrl;
    private String order_status;
    private String order_no;
    private String payType;
    private String code;
    private String detail;
    private String msg;

    private List<BottomBtn> bottomBtn;
    private PayResultShareBean bottomContent;

    /**
     * Kept as the raw is_paid string; the constructor reads the payment-retry fields only when it
     * is exactly "0" and skips them for any other value, including an empty string.
     */
    private String isPaid;
    /**
     * Null unless isPaid is "0" and pay_way_list is a non-empty array, unlike the list of the same
     * name in the order confirm bean, which is always created.
     */
    private List<MethodBean> pay_way_list;

    /**
     * pay_amount, expire_time and server_current_time are filled only in the unpaid branch;
     * otherwise they stay null and 0.
     */
    private String pay_amount;
    private long expire_time;
    private long server_current_time;

    private String title_tips;
    /**
     * Holds only the desc string of each order_tips object, in array order; null when the array is
     * missing or empty.
     */
    private List<String> order_tips;

    private String jpPurse_amount;
    private String extraPay_amount;
    private JPPurseBean purseBean;

    private String coupon_list_id;
    /**
     * Null when coupon_list is missing or empty; coupon_list_id is stored separately and not
     * linked to these entries by this class.
     */
    private List<Coupon> coupon_list;
    private String content;
    private String tryHardUrl;

    private String finish_url;
    private int is_recommend;
    private String zg_event;
    private String zg_json;
    /**
     * Public with no getter; null unless the response has a queuePop object.
     */
    public QueenPopInfo queuePop;

    private ServerJsonBean serverJsonBean;
    private Map<String, String> noticeData;

    /**
     * Flat coupon entry; every field comes through optString, so missing keys become empty strings
     * rather than null.
     */
    public static class Coupon implements Serializable {
        public String coupon_id;
        public String title;
        public String desc;
        public String jumpUrl;
        public String pic;
        public Coupon(JSONObject json) {
            coupon_id = json.optString("coupon_id");
            title = json.optString("title");
            desc = json.optString("desc");
            jumpUrl = json.optString("jumpUrl");
            pic = json.optString("pic");
        }
    }

    /**
     * Popup data for the queuePop section; curStepNum is 0 when absent and the strings empty,
     * while the no-arg constructor leaves the strings null.
     */
    public static class QueenPopInfo implements Serializable {
        public String titleImage;
        public String flowStep1;
        public String flowStep2;
        public int curStepNum;
        public String curStepDesc;
        public String jumpActImage;
        public String jumpActUrl;
        public String jumpActRuleUrl;
        public QueenPopInfo() {}
        public QueenPopInfo(JSONObject json) {
            titleImage = json.optString("titleImage");
            flowStep1 = json.optString("flowStep1");
            flowStep2 = json.optString("flowStep2");
            curStepNum = json.optInt("curStepNum");
            curStepDesc = json.optString("curStepDesc");
            jumpActImage = json.optString("jumpActImage");
            jumpActUrl = json.optString("jumpActUrl");
            jumpActRuleUrl = json.optString("jumpActRuleUrl");
        }
    }
    /**
     * A null argument skips all parsing and leaves every field at its default, including
     * noticeData and serverJsonBean. The parameter shadows the detail field, so inside this
     * constructor detail is the JSON object and the status detail is written through setDetail.
     */
    public JPPayResultBean(JSONObject detail) {
        if (detail != null) {
            setJumpUrl(detail.optString("jumpUrl"));
            title = detail.optString("title");
            show_pic = detail.optString("show_pic");
            show_open_pic = detail.optString("show_open_pic");
            setJumpUrl(detail.optString("jumpUrl"));
            setOrder_status(detail.optString("order_status"));
            setOrder_no(detail.optString("order_no"));
            // The JSON key is pay_type while the field is payType.
            setPayType(detail.optString("pay_type"));

            isPaid = detail.optString("is_paid");

            jpPurse_amount = detail.optString("jpPurse_amount");
            extraPay_amount = detail.optString("extraPay_amount");

            title_tips = detail.optString("title_tips");

            coupon_list_id = detail.optString("coupon_list_id");
            JSONArray coupon_listArray = detail.optJSONArray("coupon_list");
            if (!MiscUtils.isEmpty(coupon_listArray)) {
                coupon_list = new ArrayList<>();
                for (int i = 0; i < coupon_listArray.length(); i++) {
                    coupon_list.add(new Coupon(coupon_listArray.optJSONObject(i)));
                }
            }

            //JPPurseBean
            JSONObject purseObj = detail.optJSONObject("jpPurse");
            if (purseObj != null) {
                purseBean = new JPPurseBean(purseObj);
            }

            // optString already returns an empty string for a missing key, so a missing is_paid
            // simply skips this branch.
            if ("0".equals(isPaid)) {
                pay_amount = detail.optString("pay_amount");
                setExpire_time(detail.optLong("expire_time"));
                setServer_current_time(detail.optLong("server_current_time"));

                JSONArray methodArray = detail.optJSONArray("pay_way_list");
                if (!MiscUtils.isEmpty(methodArray)) {
                    pay_way_list = new ArrayList<>();
                    for (int i = 0; i < methodArray.length(); i++) {
                        pay_way_list.add(new MethodBean(methodArray.optJSONObject(i)));
                    }
                }
            }

            JSONObject noticeObject = detail.optJSONObject("notice");
            noticeData = new HashMap<String, String>();
            if (noticeObject != null) {
                noticeData.put("txt", noticeObject.optString("txt"));
                noticeData.put("url", noticeObject.optString("url"));
                noticeData.put("event", noticeObject.optString("event"));
                noticeData.put("id", noticeObject.optString("id"));
            }

            // code, detail and msg come only from the nested status object and stay null without
            // it; code is kept as a string here.
            JSONObject statusObject = detail.optJSONObject("status");
            if (statusObject != null) {
                setCode(statusObject.optString("code"));
                setDetail(statusObject.optString("detail"));
                setMsg(statusObject.optString("msg"));
            }
            // bottomBtn is created only for a non-empty array, so getBottomBtn can return null.
            JSONArray bottom_btnArray = detail.optJSONArray("bottom_btn");
            if (!MiscUtils.isEmpty(bottom_btnArray)) {
                bottomBtn = new ArrayList<>();
                for (int i = 0; i < bottom_btnArray.length(); i++) {
                    bottomBtn.add(new BottomBtn(bottom_btnArray.optJSONObject(i)));
                }
            }

            JSONArray order_tipsArray = detail.optJSONArray("order_tips");
            if (!MiscUtils.isEmpty(order_tipsArray)) {
                order_tips = new ArrayList<>();
                for (int i = 0; i < order_tipsArray.length(); i++) {
                    order_tips.add(order_tipsArray.optJSONObject(i).optString("desc"));
                }
            }

            JSONObject sharesObject = detail.optJSONObject("bottom_content");
            if (sharesObject != null) {
                bottomContent = new PayResultShareBean(sharesObject);
            }

            // content and tryHardUrl both come from first_pay_tips and stay null when it is
            // absent.
            JSONObject firstPayTipsObject = detail.optJSONObject("first_pay_tips");
            if (firstPayTipsObject != null) {
                setContent(firstPayTipsObject.optString("content"));
                setTryHardUrl(firstPayTipsObject.optString("tryHardUrl"));
            }

            // Constructed on every non-null input, passing whatever optJSONObject returns for
            // server_jsonstr, so getServerJsonBean is not null after parsing.
            setServerJsonBean(new ServerJsonBean(detail.optJSONObject("server_jsonstr")));
            setFinish_url(detail.optString("finish_url"));

            // is_recommend is read as an int, 0 when missing; zg_event and zg_json stay raw
            // strings, and zg_json is not parsed as JSON here.
            setIs_recommend(detail.optInt("is_recommend"));
            zg_event = detail.optString("zg_event");
            zg_json = detail.optString("zg_json");
            JSONObject queuePopObject = detail.optJSONObject("queuePop");
            if (queuePopObject != null) {
                queuePop = new QueenPopInfo(queuePopObject);
            }
        }
    }

    public String getFinish_url() {
        return finish_url;
    }

    public void setFinish_url(String finish_url) {
        this.finish_url = finish_url;
    }

    public int getIs_recommend() {
        return is_recommend;
    }

    public void setIs_recommend(int is_recommend) {
        this.is_recommend = is_recommend;
    }

    public ServerJsonBean getServerJsonBean() {
        return serverJsonBean;
    }

    public void setServerJsonBean(ServerJsonBean serverJsonBean) {
        this.serverJsonBean = serverJsonBean;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getTitle_tips() {
        return title_tips;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<BottomBtn> getBottomBtn() {
        return bottomBtn;
    }

    public PayResultShareBean getBottomContent() {
        return bottomContent;
    }

    public String getIsPaid() {
        return isPaid;
    }

    /**
     * Returns null for a paid result or a missing array, so callers must check before iterating.
     */
    public List<MethodBean> getPay_way_list() {
        return pay_way_list;
    }

    public String getPay_amount() {
        return pay_amount;
    }

    public long getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(long expire_time) {
        this.expire_time = expire_time;
    }

    public long getServer_current_time() {
        return server_current_time;
    }

    public void setServer_current_time(long server_current_time) {
        this.server_current_time = server_current_time;
    }

    public Map<String, String> getNoticeData() {
        return noticeData;
    }

    public List<String> getOrder_tips() {
        return order_tips;
    }

    public JPPurseBean getPurseBean() {
        return purseBean;
    }

    public String getJpPurse_amount() {
        return jpPurse_amount;
    }

    public String getExtraPay_amount() {
        return extraPay_amount;
    }

    public String getTitle() {
        return title;
    }

    public String getShow_pic() {
        return show_pic;
    }

    public String getShow_open_pic() {
        return show_open_pic;
    }

    public String getCoupon_list_id() {
        return coupon_list_id;
    }

    public List<Coupon> getCoupon_list() {
        return coupon_list;
    }

    public String getTryHardUrl() {
        return tryHardUrl;
    }

    public void setTryHardUrl(String tryHardUrl) {
        this.tryHardUrl = tryHardUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getZg_event() {
        return zg_event;
    }

    public void setZg_event(String zg_event) {
        this.zg_event = zg_event;
    }

    public String getZg_json() {
        return zg_json;
    }

    public void setZg_json(String zg_json) {
        this.zg_json = zg_json;
    }
}
