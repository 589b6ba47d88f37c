/*
 * Turns one order-detail JSON object into a tree of plain holder objects that screens can read
 * through getters. The outer constructor hands each named sub-object or array to a nested class,
 * and each nested constructor swaps a missing object for an empty JSONObject. Missing text fields
 * therefore become empty strings, missing numbers become 0 and missing arrays become empty lists.
 * Array elements that are not JSON objects are logged and skipped, except in the express data and
 * charge info, which handle them differently. Nothing is validated or shared between instances,
 * and all parsing happens once, in the constructors.
 */
package com.pelvolin.ui.order.bean;

import android.support.annotation.NonNull;

import com.base.ib.bean.NoticeBean;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.orderpay.bean.MethodBean;
import com.pelvolin.ui.orderpay.bean.ServerJsonBean;
import com.pelvolin.ui.shoppingcart.bean.GoodsTagBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：订单详情数据
 */
public class NewOrderDetailBean {

    /**
     * Each of these sub-beans is assigned a freshly built instance by the constructor, even when
     * its key is absent, so callers can chain getters such as getInfo().getPayBtn() without null
     * checks. The exception is an explicit later setter call with null.
     */
    private InfoBean info;
    private StatusBean status;
    private AmountBean amount;
    private PayBean pay;
    private ContactBean contact;
    private ExpressBean express;
    private ExtraBean extra;
    /**
     * Kept as the raw object from "server_jsonstr", so it is null when the key is missing or holds
     * something other than an object. The same object also feeds mServerJsonBean.
     */
    private JSONObject server_jsonstr;

    /**
     * Both lists are filled in the constructor and are never null afterwards. They may be shorter
     * than the source arrays, because elements that fail to parse as objects are dropped.
     */
    private List<ShopGoodsBean> shop_goods;
    private List<OperateBean> operate;

    /**
     * Stored exactly as sent and never parsed into a number or date here. A missing key gives an
     * empty string.
     */
    private String server_current_time;
    private String timeout_msg;
    private String aftersale_msg;
    /**
     * Built from the "money" object, which is passed through as-is and may be null when that key
     * is absent.
     */
    private MoneyBean moneyBean;
    /**
     * Wraps the same "server_jsonstr" object that server_jsonstr holds. The typed view and the raw
     * JSON therefore come from identical input.
     */
    private ServerJsonBean mServerJsonBean;

    /**
     * Public and, unlike the other sub-beans, left null when "bottomNotice" is missing or not an
     * object. Readers must null-check it.
     */
    public NoticeBean bottomNotice;
    /**
     * Always a HashMap after construction. It is either empty or holds exactly the four keys id,
     * txt, url and event.
     */
    private Map<String, String> noticeData;

    /**
     * The argument itself must not be null, because the first line calls optJSONObject on it.
     * Everything below it tolerates missing keys. The order of the steps does not matter, since no
     * step reads a field set by an earlier one.
     */
    public NewOrderDetailBean(JSONObject json) {
        // optJSONObject returns null for a missing or non-object value, and each sub-bean
        // constructor replaces null with an empty object. For example, a response without "info"
        // still yields an InfoBean whose strings are all "".
        setInfo(new InfoBean(json.optJSONObject("info")));
        setStatus(new StatusBean(json.optJSONObject("status")));
        setAmount(new AmountBean(json.optJSONObject("amount")));
        setPay(new PayBean(json.optJSONObject("pay")));
        setContact(new ContactBean(json.optJSONObject("contact")));
        setExpress(new ExpressBean(json.optJSONObject("express")));
        setExtra(new ExtraBean(json.optJSONObject("extra")));
        setServer_jsonstr(json.optJSONObject("server_jsonstr"));
        // optString gives "" for a missing key, so none of these three strings is ever null after
        // construction.
        setServer_current_time(json.optString("server_current_time"));
        setTimeout_msg(json.optString("timeout_msg"));
        setAftersale_msg(json.optString("aftersale_msg"));

        // Built only when the key holds an object. Otherwise the bottomNotice field keeps its
        // default of null.
        JSONObject bottomJson = json.optJSONObject("bottomNotice");
        if (bottomJson != null) {
            bottomNotice = new NoticeBean(bottomJson);
        }

        // The local list shadows the operate field until setOperate stores it. The list is created
        // even with no array, so getOperate returns an empty list rather than null.
        List<OperateBean> operate = new ArrayList<OperateBean>();
        JSONArray operate_array = json.optJSONArray("operate");
        if (operate_array != null) {
            for (int i = 0; i < operate_array.length(); i++) {
                try {
                    // getJSONObject throws JSONException when element i is not an object. The
                    // catch keeps the loop going. For example, [{"btn":"a"}, 5, {"btn":"b"}]
                    // produces two OperateBeans.
                    OperateBean item = new OperateBean(operate_array.getJSONObject(i));
                    operate.add(item);
                } catch (JSONException e) {
                    // The error is only printed. Construction continues, and the bad element is
                    // missing from the list with no other signal to callers.
                    e.printStackTrace();
                }

            }
        }
        setOperate(operate);

        // Same pattern as operate. An absent "shop_goods" gives an empty list, and non-object
        // elements are skipped, so list indexes may not match array indexes.
        List<ShopGoodsBean> goods_array = new ArrayList<ShopGoodsBean>();
        JSONArray list_array = json.optJSONArray("shop_goods");
        if (list_array != null) {
            for (int i = 0; i < list_array.length(); i++) {
                try {
                    ShopGoodsBean goods = new ShopGoodsBean(list_array.getJSONObject(i));
                    goods_array.add(goods);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        setShop_goods(goods_array);

        // The map is created before the check, so getNoticeData never returns null even when
        // "notice" is absent.
        JSONObject noticeObj = json.optJSONObject("notice");
        noticeData = new HashMap<>();
        // The four keys are added only when MiscUtils.isNull does not report the notice object as
        // null. Otherwise the map stays empty, and callers should test containsKey or isEmpty
        // rather than expect "" values.
        if (!MiscUtils.isNull(noticeObj)) {
            // Each value comes from optString, so a notice object missing one of these keys still
            // gets the key, with an empty string as its value.
            noticeData.put("id", noticeObj.optString("id"));
            noticeData.put("txt", noticeObj.optString("txt"));
            noticeData.put("url", noticeObj.optString("url"));
            noticeData.put("event", noticeObj.optString("event"));
        }
        // Unlike the other sub-objects, the "money" lookup result goes straight into the MoneyBean
        // constructor with no null replacement at this level.
        setMoneyBean(new MoneyBean(json.optJSONObject("money")));
        // Re-reads "server_jsonstr" from the top-level json rather than reusing the server_jsonstr
        // field, with the same result because both look up the same key.
        setmServerJsonBean(new ServerJsonBean(json.optJSONObject("server_jsonstr")));
    }

    /**
     * Returns the live map, not a copy, so changes made by a caller are seen by every other reader
     * of this bean.
     */
    public Map<String, String> getNoticeData() {
        return noticeData;
    }

    public MoneyBean getMoneyBean() {
        return moneyBean;
    }

    public void setMoneyBean(MoneyBean moneyBean) {
        this.moneyBean = moneyBean;
    }

    public ServerJsonBean getmServerJsonBean() {
        return mServerJsonBean;
    }

    public void setmServerJsonBean(ServerJsonBean mServerJsonBean) {
        this.mServerJsonBean = mServerJsonBean;
    }

    public NoticeBean getBottomNotice() {
        return bottomNotice;
    }

    public void setBottomNotice(NoticeBean bottomNotice) {
        this.bottomNotice = bottomNotice;
    }

    /**
     * May return null when the response had no "server_jsonstr" object. Use getmServerJsonBean for
     * the wrapped form.
     */
    public JSONObject getServer_jsonstr() {
        return server_jsonstr;
    }

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public String getTimeout_msg() {
        return timeout_msg;
    }

    public void setTimeout_msg(String timeout_msg) {
        this.timeout_msg = timeout_msg;
    }

    public String getAftersale_msg() {
        return aftersale_msg;
    }

    public void setAftersale_msg(String aftersale_msg) {
        this.aftersale_msg = aftersale_msg;
    }


    public StatusBean getStatus() {
        return status;
    }

    public void setStatus(StatusBean status) {
        this.status = status;
    }

    public AmountBean getAmount() {
        return amount;
    }

    public void setAmount(AmountBean amount) {
        this.amount = amount;
    }

    public PayBean getPay() {
        return pay;
    }

    public void setPay(PayBean pay) {
        this.pay = pay;
    }

    /**
     * Replaces only the raw object. mServerJsonBean keeps the value it was built from, so the two
     * can drift apart after this call.
     */
    public void setServer_jsonstr(JSONObject server_jsonstr) {
        this.server_jsonstr = server_jsonstr;
    }

    public ContactBean getContact() {
        return contact;
    }

    public void setContact(ContactBean contact) {
        this.contact = contact;
    }

    public ExtraBean getExtra() {
        return extra;
    }

    public void setExtra(ExtraBean extra) {
        this.extra = extra;
    }

    public ExpressBean getExpress() {
        return express;
    }

    public void setExpress(ExpressBean express) {
        this.express = express;
    }

    public String getServer_current_time() {
        return server_current_time;
    }

    public void setServer_current_time(String server_current_time) {
        this.server_current_time = server_current_time;
    }

    /**
     * Returns the list built in the constructor itself. Callers that add or remove items change
     * the bean's own contents.
     */
    public List<ShopGoodsBean> getShop_goods() {
        return shop_goods;
    }

    public void setShop_goods(List<ShopGoodsBean> shop_goods) {
        this.shop_goods = shop_goods;
    }

    public List<OperateBean> getOperate() {
        return operate;
    }

    public void setOperate(List<OperateBean> operate) {
        this.operate = operate;
    }

    /**
     * Holds the order header from "info": order number, status strings, create time, the two
     * countdown values and the pay button.
     */
    public static class InfoBean {


        /**
         * ptId
         */
        private String ptId;
        /**
         * order_no
         */
        private String order_no;
        /**
         * point
         */
        private String point;
        /**
         * order_status
         */
        private String order_status;
        /**
         * pay_status
         */
        private String pay_status;
        /**
         * deliver_status
         */
        private String deliver_status;
        /**
         * create_time
         */
        private String create_time;
        /**
         * 剩余支付时间
         */
        private long leftTime;
        /**
         * 订单关闭时间
         */
        private long close_time;
        /**
         * original_order_no
         */
        private String original_order_no;
        /**
         * Always set by the constructor, so it is non-null unless setPayBtn(null) is called later.
         */
        private PayBtn payBtn;

        /**
         * Accepts null and then reads from an empty object. In that case every string is "", both
         * longs are 0 and payBtn is a PayBtn with empty style and text.
         */
        public InfoBean(JSONObject json) {
            if (json == null) {
                json = new JSONObject();
            }
            setOrder_no(json.optString("order_no"));
            setOrder_status(json.optString("order_status"));
            setPay_status(json.optString("pay_status"));
            setCreate_time(json.optString("create_time"));
            setDeliver_status(json.optString("deliver_status"));
            // The JSON key is "left_time" while the field is leftTime. optLong coerces a numeric
            // string, so "120" becomes 120, and a missing or non-numeric value becomes 0.
            setLeftTime(json.optLong("left_time"));
            // Same optLong rules as left_time: absent or unparseable values give 0, and the value
            // is kept exactly as sent, with no unit conversion.
            setClose_time(json.optLong("close_time"));
            setOriginal_order_no(json.optString("original_order_no"));
            // The nested "payBtn" object may be absent, which PayBtn handles by falling back to
            // empty strings.
            setPayBtn(new PayBtn(json.optJSONObject("payBtn")));
            setPtId(json.optString("ptId"));
        }

        public void setPtId(String ptId) {
            this.ptId = ptId;
        }

        public String getPtId() {
            return ptId;
        }

        public PayBtn getPayBtn() {
            return payBtn;
        }

        public void setPayBtn(PayBtn payBtn) {
            this.payBtn = payBtn;
        }

        public String getOrder_no() {
            return order_no;
        }

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        /**
         * point is never read from JSON in the constructor, so this returns null until setPoint is
         * called.
         */
        public String getPoint() {
            return point;
        }

        public void setPoint(String point) {
            this.point = point;
        }

        public String getOrder_status() {
            return order_status;
        }

        public void setOrder_status(String order_status) {
            this.order_status = order_status;
        }

        public String getPay_status() {
            return pay_status;
        }

        public void setPay_status(String pay_status) {
            this.pay_status = pay_status;
        }

        public String getDeliver_status() {
            return deliver_status;
        }

        public void setDeliver_status(String deliver_status) {
            this.deliver_status = deliver_status;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        /**
         * Holds whatever number left_time carried when the bean was built. It is not counted down
         * here as time passes.
         */
        public long getLeftTime() {
            return leftTime;
        }

        public void setLeftTime(long leftTime) {
            this.leftTime = leftTime;
        }

        public long getClose_time() {
            return close_time;
        }

        public void setClose_time(long close_time) {
            this.close_time = close_time;
        }

        public String getOriginal_order_no() {
            return original_order_no;
        }

        public void setOriginal_order_no(String original_order_no) {
            this.original_order_no = original_order_no;
        }
    }

    /**
     * Holds the style and text of the pay button nested inside "info". Both are "" when the object
     * or key is missing.
     */
    public static class PayBtn {

        /**
         * The null replacement has to come before the optString calls, which would otherwise be
         * made on null.
         */
        public PayBtn(JSONObject obj) {
            if (obj == null) {
                obj = new JSONObject();
            }
            setStyle(obj.optString("style"));
            setTxt(obj.optString("txt"));
        }

        /**
         * style
         */
        private String style;
        /**
         * txt
         */
        private String txt;

        public String getStyle() {
            return style;
        }

        public void setStyle(String style) {
            this.style = style;
        }

        public String getTxt() {
            return txt;
        }

        public void setTxt(String txt) {
            this.txt = txt;
        }
    }

    /**
     * Holds the status block from "status", with five text fields. Each is "" when the block or
     * its key is missing.
     */
    public static class StatusBean {
        /**
         * msg
         */
        private String msg;
        /**
         * detail
         */
        private String detail;
        /**
         * code
         */
        private String code;

        /**
         * content
         */
        private String content;

        /**
         * remark
         */
        private String remark;

        /**
         * code is kept as a string, so comparisons against it must be string comparisons. A
         * missing code reads as "", not 0.
         */
        public StatusBean(JSONObject json) {
            if (json == null) {
                json = new JSONObject();
            }
            setMsg(json.optString("msg"));
            setCode(json.optString("code"));
            setDetail(json.optString("detail"));
            setContent(json.optString("content"));
            setRemark(json.optString("remark"));
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }

    /**
     * Groups the optional extras: payment methods, cancel reasons, action and help buttons, refund
     * notes and virtual-goods charge info. Most members are non-null after construction, but
     * chargeInfo may be null.
     */
    public static class ExtraBean {

        /**
         * postageUrl
         */
        private String postageUrl;
        private String cancelTips;
        /**
         * originalOrder
         */
        private OriginalOrderBean originalOrder;
        /**
         * refundDirection
         */
        private RefundDirectionBean refundDirection;
        /**
         * pay_way_list
         */
        private List<MethodBean> pay_way_list;
        /**
         * orderAction
         */
        private OrderActionBean orderAction;
        /**
         * changeAddress
         */
        private ChangeAddressBean changeAddress;
        /**
         * orderHelp
         */
        private OrderHelpBean orderHelp;
        /**
         * orderRelatedQuestion
         */
        private OrderRelatedQuestionBean orderRelatedQuestion;

        /**
         * Non-null after construction and empty when "cancelReasons" is absent. Elements that are
         * not objects are skipped.
         */
        private List<CancelReasonsBean> cancelReasons;
        /**
         * Public and, unlike the other lists here, null unless "chargeInfo" is an array with at
         * least one element. Readers must check for null as well as emptiness.
         */
        public List<VirtualProductInfo> chargeInfo;


        /**
         * Lists are built first and single objects after, but no step depends on another.
         * Reordering is harmless as long as the null replacement stays first.
         */
        public ExtraBean(JSONObject json) {
            if (json == null) {
                json = new JSONObject();
            }
            // Assigned directly because there is no setter for this list. getPay_way_list returns
            // this same instance.
            pay_way_list = new ArrayList<MethodBean>();
            JSONArray payWayArray = json.optJSONArray("pay_way_list");

            if (payWayArray != null) {
                for (int i = 0; i < payWayArray.length(); i++) {
                    try {
                        // A failing element is logged and left out. For example, two objects
                        // around one string give a two-entry list.
                        MethodBean item = new MethodBean(payWayArray.getJSONObject(i));
                        pay_way_list.add(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Parsed with the same skip-on-error loop as pay_way_list. Each kept entry is one
            // key/value pair.
            cancelReasons = new ArrayList<>();
            JSONArray arr = json.optJSONArray("cancelReasons");
            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    try {
                        CancelReasonsBean item = new CancelReasonsBean(arr.getJSONObject(i));
                        cancelReasons.add(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            // Every sub-bean below gets an empty-object fallback in its own constructor, so all
            // five getters return non-null beans.
            setRefundDirection(new RefundDirectionBean(json.optJSONObject("refundDirection")));

            setOrderAction(new OrderActionBean(json.optJSONObject("orderAction")));
            setChangeAddress(new ChangeAddressBean(json.optJSONObject("changeAddress")));
            setOriginalOrder(new OriginalOrderBean(json.optJSONObject("originalOrder")));

            setOrderHelp(new OrderHelpBean(json.optJSONObject("orderHelp")));

            setOrderRelatedQuestion(new OrderRelatedQuestionBean(json.optJSONObject("orderRelatedQuestion")));

            setPostageUrl(json.optString("postageUrl"));
            // chargeInfo is only created inside the length check. Both [] and a missing key leave
            // it null, while [{"title":"x"}] gives a one-element list.
            JSONArray chargeArr = json.optJSONArray("chargeInfo");
            if (chargeArr != null) {
                int len = chargeArr.length();
                if (len > 0) {
                    chargeInfo = new ArrayList<>();
                    for (int i = 0; i < len; i++) {
                        // Uses optJSONObject rather than getJSONObject, so there is no try/catch
                        // here, and each array slot becomes exactly one entry.
                        chargeInfo.add(new VirtualProductInfo(chargeArr.optJSONObject(i)));
                    }
                }
            }
            // Read last but independent of the rest. A missing key gives "".
            setCancelTips(json.optString("cancelTips"));
        }

        public String getCancelTips() {
            return cancelTips;
        }

        public void setCancelTips(String cancelTips) {
            this.cancelTips = cancelTips;
        }

        public String getPostageUrl() {
            return postageUrl;
        }

        public void setPostageUrl(String postageUrl) {
            this.postageUrl = postageUrl;
        }

        public OriginalOrderBean getOriginalOrder() {
            return originalOrder;
        }

        public void setOriginalOrder(OriginalOrderBean originalOrder) {
            this.originalOrder = originalOrder;
        }

        public RefundDirectionBean getRefundDirection() {
            return refundDirection;
        }

        public void setRefundDirection(RefundDirectionBean refundDirection) {
            this.refundDirection = refundDirection;
        }

        /**
         * Returns the list created in the constructor, which can be empty but not null.
         */
        public List<MethodBean> getPay_way_list() {
            return pay_way_list;
        }

        public OrderActionBean getOrderAction() {
            return orderAction;
        }

        public void setOrderAction(OrderActionBean orderAction) {
            this.orderAction = orderAction;
        }

        public ChangeAddressBean getChangeAddress() {
            return changeAddress;
        }

        public void setChangeAddress(ChangeAddressBean changeAddress) {
            this.changeAddress = changeAddress;
        }

        public OrderHelpBean getOrderHelp() {
            return orderHelp;
        }

        public void setOrderHelp(OrderHelpBean orderHelp) {
            this.orderHelp = orderHelp;
        }

        public OrderRelatedQuestionBean getOrderRelatedQuestion() {
            return orderRelatedQuestion;
        }

        public void setOrderRelatedQuestion(OrderRelatedQuestionBean orderRelatedQuestion) {
            this.orderRelatedQuestion = orderRelatedQuestion;
        }

        public List<CancelReasonsBean> getCancelReasons() {
            return cancelReasons;
        }

        public void setCancelReasons(List<CancelReasonsBean> cancelReasons) {
            this.cancelReasons = cancelReasons;
        }
    }

    /**
     * Holds the refund notice flag and texts. Fields are set directly, and only getters are
     * offered, so the bean cannot be changed after parsing.
     */
    public static class RefundDirectionBean {
        /**
         * isShow
         */
        private int isShow;
        /**
         * desc
         */
        private String desc;
        /**
         * subject
         */
        private String subject;

        public RefundDirectionBean(JSONObject json) {
            if (json == null) {
                json = new JSONObject();
            }
            // The explicit fallback of 0 matches optInt's own default. A missing, null or
            // non-numeric "isShow" all read as 0, and "1" as a string coerces to 1.
            isShow = json.optInt("isShow", 0);
            subject = json.optString("subject");
            desc = json.optString("desc");
        }

        public String getSubject() {
            return subject;
        }

        public int getIsShow() {
            return isShow;
        }


        public String getDesc() {
            return desc;
        }
    }

    /**
     * Holds one action button, given by btn, btnTxt and is_jump, plus four share texts. All seven
     * are strings and default to "".
     */
    public static class OrderActionBean {

        /**
         * The constructor sits above the field declarations, which is legal because field
         * initialisation order only matters for initializers, and these fields have none.
         */
        public OrderActionBean(JSONObject obj) {
            if (obj == null) {
                obj = new JSONObject();
            }
            setBtn(obj.optString("btn"));
            setBtnTxt(obj.optString("btnTxt"));
            setIs_jump(obj.optString("is_jump"));
            setShare_text(obj.optString("share_text"));
            setShare_content(obj.optString("share_content"));
            setShare_url(obj.optString("share_url"));
            setShare_image(obj.optString("share_image"));
        }

        private String share_text;

        private String share_content;

        private String share_url;

        private String share_image;

        /**
         * btn
         */
        private String btn;
        /**
         * btnTxt
         */
        private String btnTxt;

        /**
         * is_jump
         */
        private String is_jump;

        public String getShare_text() {
            return share_text;
        }

        public void setShare_text(String share_text) {
            this.share_text = share_text;
        }

        public String getShare_content() {
            return share_content;
        }

        public void setShare_content(String share_content) {
            this.share_content = share_content;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public String getShare_image() {
            return share_image;
        }

        public void setShare_image(String share_image) {
            this.share_image = share_image;
        }

        public String getBtn() {
            return btn;
        }

        public void setBtn(String btn) {
            this.btn = btn;
        }

        public String getBtnTxt() {
            return btnTxt;
        }

        public void setBtnTxt(String btnTxt) {
            this.btnTxt = btnTxt;
        }

        public String getIs_jump() {
            return is_jump;
        }

        public void setIs_jump(String is_jump) {
            this.is_jump = is_jump;
        }
    }

    /**
     * Holds the change-address button and its tips. A missing block gives three empty strings.
     */
    public static class ChangeAddressBean {
        /**
         * btn
         */
        private String btn;
        /**
         * btnTxt
         */
        private String btnTxt;
        /**
         * tips
         */
        private String tips;

        public ChangeAddressBean(JSONObject obj) {
            if (obj == null) {
                obj = new JSONObject();
            }
            setBtn(obj.optString("btn"));
            setBtnTxt(obj.optString("btnTxt"));
            setTips(obj.optString("tips"));
        }

        public String getBtn() {
            return btn;
        }

        public void setBtn(String btn) {
            this.btn = btn;
        }

        public String getBtnTxt() {
            return btnTxt;
        }

        public void setBtnTxt(String btnTxt) {
            this.btnTxt = btnTxt;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }
    }


    /**
     * Holds the button that leads from this order to its original order. It is built even when
     * "originalOrder" is absent.
     */
    public static class OriginalOrderBean {
        /**
         * btnTxt
         */
        private String btnTxt;
        /**
         * btn
         */
        private String btn;

        public OriginalOrderBean(JSONObject obj) {
            if (obj == null) {
                obj = new JSONObject();
            }
            setBtn(obj.optString("btn"));
            setBtnTxt(obj.optString("btnTxt"));

        }

        public String getBtn() {
            return btn;
        }

        public void setBtn(String btn) {
            this.btn = btn;
        }

        public String getBtnTxt() {
            return btnTxt;
        }

        public void setBtnTxt(String btnTxt) {
            this.btnTxt = btnTxt;
        }
    }

    /**
     * Holds a help button and its jump URL. It has the same three-field shape and parsing as
     * OrderRelatedQuestionBean, but reads a different key.
     */
    public static class OrderHelpBean {
        /**
         * btnTxt
         */
        private String btnTxt;
        /**
         * btn
         */
        private String btn;
        /**
         * jumpUrl
         */
        private String jumpUrl;

        public OrderHelpBean(JSONObject obj) {
            if (obj == null) {
                obj = new JSONObject();
            }
            setBtn(obj.optString("btn"));
            setBtnTxt(obj.optString("btnTxt"));
            setJumpUrl(obj.optString("jumpUrl"));

        }

        public String getBtn() {
            return btn;
        }

        public void setBtn(String btn) {
            this.btn = btn;
        }

        public String getBtnTxt() {
            return btnTxt;
        }

        public void setBtnTxt(String btnTxt) {
            this.btnTxt = btnTxt;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }
    }

    /**
     * Built from "orderRelatedQuestion", with empty strings when the block is absent.
     */
    public static class OrderRelatedQuestionBean {
        /**
         * btnTxt
         */
        private String btnTxt;
        /**
         * btn
         */
        private String btn;
        /**
         * jumpUrl
         */
        private String jumpUrl;

        public OrderRelatedQuestionBean(JSONObject obj) {
            if (obj == null) {
                obj = new JSONObject();
            }
            setBtn(obj.optString("btn"));
            setBtnTxt(obj.optString("btnTxt"));
            setJumpUrl(obj.optString("jumpUrl"));

        }

        public String getBtn() {
            return btn;
        }

        public void setBtn(String btn) {
            this.btn = btn;
        }

        public String getBtnTxt() {
            return btnTxt;
        }

        public void setBtnTxt(String btnTxt) {
            this.btnTxt = btnTxt;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }
    }

    /**
     * Holds the delivery contact. Two of its fields pass through MiscUtils.decrypt, so their
     * getters return the output of that call, not the raw JSON text.
     */
    public static class ContactBean {

        /**
         * pca
         */
        private String pca;
        /**
         * address
         */
        private String address;
        /**
         * user
         */
        private String user;
        /**
         * mobile
         */
        private String mobile;
        /**
         * code
         */
        private String code;
        /**
         * telphone
         */
        private String telphone;

        /**
         * Reads six keys. Only address and mobile are changed before storage, and telphone, pca,
         * user and code are kept exactly as sent.
         */
        public ContactBean(JSONObject json) {
            if (json == null) {
                json = new JSONObject();
            }
            setTelphone(json.optString("telphone"));
            setPca(json.optString("pca"));
            // optString supplies "" for a missing key, so decrypt receives a string here and never
            // null.
            setAddress(MiscUtils.decrypt(json.optString("address")));
            setUser(json.optString("user"));
            // telphone and mobile are separate keys, and only mobile is passed through decrypt.
            setMobile(MiscUtils.decrypt(json.optString("mobile")));
            setCode(json.optString("code"));

        }

        public String getPca() {
            return pca;
        }

        public void setPca(String pca) {
            this.pca = pca;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getUser() {
            return user;
        }

        public void setUser(String user) {
            this.user = user;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getTelphone() {
            return telphone;
        }

        public void setTelphone(String telphone) {
            this.telphone = telphone;
        }
    }

    /**
     * Holds the order's money figures, all as strings exactly as sent. Any arithmetic needs
     * explicit parsing by the caller, and a missing amount reads as "".
     */
    public static class AmountBean {

        /**
         * Nine optString reads with no conversion. For example, {"pay_amount":12.5} stores "12.5",
         * because optString coerces the number to text.
         */
        public AmountBean(JSONObject json) {
            if (json == null) {
                json = new JSONObject();
            }
            setOrder_amount(json.optString("order_amount"));
            setPostage(json.optString("postage"));
            setPay_amount(json.optString("pay_amount"));
            setReduce_amount(json.optString("reduce_amount"));
            setCoupon_amount(json.optString("coupon_amount"));
            setExtraPay_amount(json.optString("extraPay_amount"));
            setJpPurse_amount(json.optString("jpPurse_amount"));
            setEncourageAmount(json.optString("encourageAmount"));
            setAmountTips(json.optString("amountTips"));
        }

        /**
         * amountTips
         */
        private String amountTips;
        /**
         * order_amount
         */
        private String order_amount;
        /**
         * postage
         */
        private String postage;
        /**
         * pay_amount
         */
        private String pay_amount;
        /**
         * reduce_amount
         */
        private String reduce_amount;
        /**
         * coupon_amount
         */
        private String coupon_amount;

        /**
         * extraPay_amount
         */
        private String extraPay_amount;

        /**
         * jpPurse_amount
         */
        private String jpPurse_amount;

        /**
         * Read from the camel-case key "encourageAmount", unlike the snake_case keys of most
         * siblings.
         */
        private String encourageAmount;

        public String getAmountTips() {
            return amountTips;
        }

        public void setAmountTips(String amountTips) {
            this.amountTips = amountTips;
        }

        public String getJpPurse_amount() {
            return jpPurse_amount;
        }

        public void setJpPurse_amount(String jpPurse_amount) {
            this.jpPurse_amount = jpPurse_amount;
        }

        public String getExtraPay_amount() {
            return extraPay_amount;
        }

        public void setExtraPay_amount(String extraPay_amount) {
            this.extraPay_amount = extraPay_amount;
        }

        public String getOrder_amount() {
            return order_amount;
        }

        public void setOrder_amount(String order_amount) {
            this.order_amount = order_amount;
        }

        public String getPostage() {
            return postage;
        }

        public void setPostage(String postage) {
            this.postage = postage;
        }

        public String getPay_amount() {
            return pay_amount;
        }

        public void setPay_amount(String pay_amount) {
            this.pay_amount = pay_amount;
        }

        public String getReduce_amount() {
            return reduce_amount;
        }

        public void setReduce_amount(String reduce_amount) {
            this.reduce_amount = reduce_amount;
        }

        public String getCoupon_amount() {
            return coupon_amount;
        }

        public void setCoupon_amount(String coupon_amount) {
            this.coupon_amount = coupon_amount;
        }

        public String getEncourageAmount() {
            return encourageAmount;
        }

        public void setEncourageAmount(String encourageAmount) {
            this.encourageAmount = encourageAmount;
        }
    }

    /**
     * Holds payment details and the nested purse block. jpPurse is always non-null after
     * construction.
     */
    public static class PayBean {
        /**
         * extraPay_name
         */
        private String extraPay_name;
        /**
         * pay_type
         */
        private String pay_type;
        /**
         * pay_type_name
         */
        private String pay_type_name;
        /**
         * pay_no
         */
        private String pay_no;
        /**
         * jpPurse
         */
        private JpPurseBean jpPurse;

        public PayBean(JSONObject json) {
            if (json == null) {
                json = new JSONObject();
            }
            setPay_type(json.optString("pay_type"));
            setPay_type_name(json.optString("pay_type_name"));
            setPay_no(json.optString("pay_no"));
            setExtraPay_name(json.optString("extraPay_name"));
            // The nested "jpPurse" object may be absent, and JpPurseBean then falls back to empty
            // strings and zero ints.
            setJpPurse(new JpPurseBean(json.optJSONObject("jpPurse")));

        }

        public JpPurseBean getJpPurse() {
            return jpPurse;
        }

        public void setJpPurse(JpPurseBean jpPurse) {
            this.jpPurse = jpPurse;
        }

        public String getExtraPay_name() {
            return extraPay_name;
        }

        public void setExtraPay_name(String extraPay_name) {
            this.extraPay_name = extraPay_name;
        }

        public String getPay_type() {
            return pay_type;
        }

        public void setPay_type(String pay_type) {
            this.pay_type = pay_type;
        }

        public String getPay_type_name() {
            return pay_type_name;
        }

        public void setPay_type_name(String pay_type_name) {
            this.pay_type_name = pay_type_name;
        }

        public String getPay_no() {
            return pay_no;
        }

        public void setPay_no(String pay_no) {
            this.pay_no = pay_no;
        }
    }

    /**
     * Holds one action button. It is used both for order-level actions and for per-goods actions
     * inside GoodsBean.
     */
    public static class OperateBean {
        /**
         * btn
         */
        private String btn;
        /**
         * btnTxt
         */
        private String btnTxt;
        /**
         * jumpUrl
         */
        private String jumpUrl;
        /**
         * 是否评价
         */
        private int isCommented;
        /**
         * comParam
         */
        private String comParam;

        /**
         * tag
         */
        private String tag;

        private String style;

        /**
         * Fields are assigned directly instead of through setters, and several of them (jumpUrl,
         * comParam, style, isCommented) have getters only.
         */
        public OperateBean(JSONObject json) {
            if (json == null) {
                json = new JSONObject();
            }
            btn = json.optString("btn");
            btnTxt = json.optString("btnTxt");
            jumpUrl = json.optString("jumpUrl");
            // optInt gives 0 when "isCommented" is missing or not numeric, so 0 covers both "not
            // commented" and "no data".
            isCommented = json.optInt("isCommented");
            comParam = json.optString("comParam");
            style = json.optString("style");
            tag = json.optString("tag");

        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        /**
         * @return 是否评价
         */
        public int getIsCommented() {
            return isCommented;
        }

        public String getBtn() {
            return btn;
        }

        public void setBtn(String btn) {
            this.btn = btn;
        }

        public String getBtnTxt() {
            return btnTxt;
        }

        public void setBtnTxt(String btnTxt) {
            this.btnTxt = btnTxt;
        }

        public String getComParam() {
            return comParam;
        }

        public String getStyle() {
            return style;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getTag() {
            return tag;
        }
    }

    /**
     * Holds one shop's section of the order: shop info, note, gift, customer-service button and
     * goods list.
     */
    public static class ShopGoodsBean {
        /**
         * user_note
         */
        private String user_note;
        /**
         * gift
         */
        private JSONObject gift;
        /**
         * shop_id
         */
        private String shop_id;
        /**
         * shop_name
         */
        private String shop_name;

        /**
         * shop_jump_url
         */
        private String shop_jump_url;


        /**
         * icon
         */
        public String icon;
        /**
         * 联系客服按钮
         */
        private ContactCusSerBean contactCusSer;
        /**
         * goods
         */
        private List<GoodsBean> goods;

        /**
         * A null or empty object gives "" strings, a null gift, an empty goods list and a
         * ContactCusSerBean with empty fields.
         */
        public ShopGoodsBean(JSONObject json) {
            if (json == null) {
                json = new JSONObject();
            }
            setUser_note(json.optString("user_note"));
            // Kept as raw JSON and may be null, since it has no empty-object fallback.
            setGift(json.optJSONObject("gift"));
            setShop_id(json.optString("shop_id"));
            setShop_name(json.optString("shop_name"));
            setContactCusSer(new ContactCusSerBean(json.optJSONObject("contactCusSer")));
            setShop_jump_url(json.optString("shop_jump_url"));
            setIcon(json.optString("icon"));
            // The field is filled in place, and setGoods then stores the same list again, so the
            // setter call does not change anything here.
            goods = new ArrayList<GoodsBean>();
            JSONArray goodsArray = json.optJSONArray("goods");

            if (goodsArray != null) {
                for (int i = 0; i < goodsArray.length(); i++) {
                    try {
                        GoodsBean item = new GoodsBean(goodsArray.getJSONObject(i));
                        goods.add(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
            // Reassigns the list just built. A caller using setGoods later replaces it with
            // whatever list it passes.
            setGoods(goods);

        }

        public ContactCusSerBean getContactCusSer() {
            return contactCusSer;
        }

        public void setContactCusSer(ContactCusSerBean contactCusSer) {
            this.contactCusSer = contactCusSer;
        }

        public String getShop_id() {
            return shop_id;
        }

        public void setShop_id(String shop_id) {
            this.shop_id = shop_id;
        }

        public String getShop_name() {
            return shop_name;
        }

        public void setShop_name(String shop_name) {
            this.shop_name = shop_name;
        }

        public String getUser_note() {
            return user_note;
        }

        public void setUser_note(String user_note) {
            this.user_note = user_note;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public void setGoods(List<GoodsBean> goods) {
            this.goods = goods;
        }

        public JSONObject getGift() {
            return gift;
        }

        public void setGift(JSONObject gift) {
            this.gift = gift;
        }

        public String getShop_jump_url() {
            return shop_jump_url;
        }

        public void setShop_jump_url(String shop_jump_url) {
            this.shop_jump_url = shop_jump_url;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }

    /**
     * Holds basic shop identity from "shop_id", "shop_name" and "shop_avatar", each "" when
     * missing.
     */
    public static class ShopBean {
        /**
         * shop_id
         */
        private String shop_id;
        /**
         * shop_name
         */
        private String shop_name;
        /**
         * shop_avatar
         */
        private String shop_avatar;

        public ShopBean(JSONObject json) {
            if (json == null) {
                json = new JSONObject();
            }
            setShop_id(json.optString("shop_id"));
            setShop_name(json.optString("shop_name"));
            setShop_avatar(json.optString("shop_avatar"));
        }

        public String getShop_id() {
            return shop_id;
        }

        public void setShop_id(String shop_id) {
            this.shop_id = shop_id;
        }

        public String getShop_name() {
            return shop_name;
        }

        public void setShop_name(String shop_name) {
            this.shop_name = shop_name;
        }

        public String getShop_avatar() {
            return shop_avatar;
        }

        public void setShop_avatar(String shop_avatar) {
            this.shop_avatar = shop_avatar;
        }
    }

    /**
     * Holds the customer-service entry: a button, its text, an entry value and a jump URL.
     */
    public static class ContactCusSerBean {
        /**
         * jumpUrl
         */
        private String jumpUrl;
        /**
         * btn
         */
        private String btn;
        /**
         * btnTxt
         */
        private String btnTxt;
        private String entry;

        public ContactCusSerBean(JSONObject json) {
            if (json == null) {
                json = new JSONObject();
            }
            setBtn(json.optString("btn"));
            setBtnTxt(json.optString("btnTxt"));
            setEntry(json.optString("entry"));
            setJumpUrl(json.optString("jumpUrl"));
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public String getBtn() {
            return btn;
        }

        public void setBtn(String btn) {
            this.btn = btn;
        }

        public String getBtnTxt() {
            return btnTxt;
        }

        public void setBtnTxt(String btnTxt) {
            this.btnTxt = btnTxt;
        }

        public String getEntry() {
            return entry;
        }

        public void setEntry(String entry) {
            this.entry = entry;
        }
    }

    /**
     * Holds one purchased item: ids, prices as strings, images, attribute values, flags, reissue
     * info, per-item actions and tags.
     */
    public static class GoodsBean {

        /**
         * tips
         */
        private String tips;
        /**
         * 商品标签
         */
        private List<GoodsTagBean> goodsTags;

        /**
         * goods_id
         */
        private String goods_id;
        /**
         * Read from "sku_id". It is separate from goods_id, and either may be "" when absent.
         */
        private String sku_id;
        /**
         * title
         */
        private String title;
        /**
         * oprice
         */
        private String oprice;
        /**
         * cprice
         */
        private String cprice;
        /**
         * num
         */
        private String num;
        /**
         * Like oprice and cprice, kept as text. A missing key gives "" rather than "0".
         */
        private String real_price;
        private String is_sale_back;
        /**
         * images
         */
        private String images;
        /**
         * av_zvalue
         */
        private String av_zvalue;
        /**
         * av_fvalue
         */
        private String av_fvalue;
        /**
         * sgid
         */
        private String sgid;

        private String boid;

        /**
         * Parsed with optInt, so a missing or non-numeric value reads as 0.
         */
        private int isSupport7DayRefund;

        /**
         * Always assigned by the constructor. It wraps a list that is empty when there is no
         * "reissueOrder" block.
         */
        private ReissueOrderBean reissueOrder;

        private List<OperateBean> operate;
        private int sourceType;
        private String jumpUrl;
        /**
         * Public and also reachable through getters, so they can be changed either way.
         */
        public String imagesTips;
        public String expressIcon;

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public int getSourceType() {
            return sourceType;
        }

        public void setSourceType(int sourceType) {
            this.sourceType = sourceType;
        }

        /**
         * The order of steps does not matter. Only tips has no JSON source, and the two lists are
         * parsed with the same skip-on-error pattern as the top-level arrays.
         */
        public GoodsBean(JSONObject json) {
            if (json == null) {
                json = new JSONObject();
            }
            setGoods_id(json.optString("goods_id"));
            setSku_id(json.optString("sku_id"));
            setTitle(json.optString("title"));
            setOprice(json.optString("oprice"));
            setCprice(json.optString("cprice"));
            setReal_price(json.optString("real_price"));
            setIs_sale_back(json.optString("is_sale_back"));
            setNum(json.optString("num"));
            setImages(json.optString("images"));
            setAv_zvalue(json.optString("av_zvalue"));
            setAv_fvalue(json.optString("av_fvalue"));
            setSgid(json.optString("sgid"));
            setBoid(json.optString("boid"));
            // optInt gives 0 for a missing flag, so 0 covers both an explicit 0 and no data.
            setIsSupport7DayRefund(json.optInt("isSupport7DayRefund"));
            // optJSONObject may return null, and ReissueOrderBean then builds an empty list.
            setReissueOrder(new ReissueOrderBean(json.optJSONObject("reissueOrder")));
            setSourceType(json.optInt("sourceType"));
            setJumpUrl(json.optString("jumpUrl"));
            // Filled in place and then passed to setOperate, which keeps the same list.
            operate = new ArrayList<OperateBean>();
            JSONArray operateArray = json.optJSONArray("operate");
            if (operateArray != null) {
                for (int i = 0; i < operateArray.length(); i++) {
                    try {
                        OperateBean item = new OperateBean(operateArray.getJSONObject(i));
                        operate.add(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
            setOperate(operate);

            // Always non-null. Elements that are not objects are logged and left out.
            goodsTags = new ArrayList<GoodsTagBean>();
            // The JSON key is singular ("goodsTag") while the field and getters use goodsTags.
            JSONArray goodsTagArray = json.optJSONArray("goodsTag");
            if (goodsTagArray != null) {
                for (int i = 0; i < goodsTagArray.length(); i++) {
                    try {
                        GoodsTagBean tagBean = new GoodsTagBean(goodsTagArray.getJSONObject(i));
                        goodsTags.add(tagBean);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            setImagesTips(json.optString("imagesTips"));
            setExpressIcon(json.optString("expressIcon"));

        }

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getSku_id() {
            return sku_id;
        }

        public void setSku_id(String sku_id) {
            this.sku_id = sku_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getOprice() {
            return oprice;
        }

        public void setOprice(String oprice) {
            this.oprice = oprice;
        }

        public String getCprice() {
            return cprice;
        }

        public void setCprice(String cprice) {
            this.cprice = cprice;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getImages() {
            return images;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public String getAv_zvalue() {
            return av_zvalue;
        }

        public void setAv_zvalue(String av_zvalue) {
            this.av_zvalue = av_zvalue;
        }

        public String getAv_fvalue() {
            return av_fvalue;
        }

        public void setAv_fvalue(String av_fvalue) {
            this.av_fvalue = av_fvalue;
        }

        public ReissueOrderBean getReissueOrder() {
            return reissueOrder;
        }

        public void setReissueOrder(ReissueOrderBean reissueOrder) {
            this.reissueOrder = reissueOrder;
        }

        public int getIsSupport7DayRefund() {
            return isSupport7DayRefund;
        }

        public void setIsSupport7DayRefund(int isSupport7DayRefund) {
            this.isSupport7DayRefund = isSupport7DayRefund;
        }

        public String getSgid() {
            return sgid;
        }

        public void setSgid(String sgid) {
            this.sgid = sgid;
        }

        public String getReal_price() {
            return real_price;
        }

        public void setReal_price(String real_price) {
            this.real_price = real_price;
        }

        public String getIs_sale_back() {
            return is_sale_back;
        }

        public void setIs_sale_back(String is_sale_back) {
            this.is_sale_back = is_sale_back;
        }

        public String getBoid() {
            return boid;
        }

        public void setBoid(String boid) {
            this.boid = boid;
        }

        public List<OperateBean> getOperate() {
            return operate;
        }

        public void setOperate(List<OperateBean> operate) {
            this.operate = operate;
        }

        public List<GoodsTagBean> getGoodsTags() {
            return goodsTags;
        }

        public void setGoodsTags(List<GoodsTagBean> goodsTags) {
            this.goodsTags = goodsTags;
        }

        /**
         * tips is not read in the constructor, so this stays null until setTips is called.
         */
        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public String getImagesTips() {
            return imagesTips;
        }

        public void setImagesTips(String imagesTips) {
            this.imagesTips = imagesTips;
        }

        public String getExpressIcon() {
            return expressIcon;
        }

        public void setExpressIcon(String expressIcon) {
            this.expressIcon = expressIcon;
        }
    }

    /**
     * Wraps the list of reissue orders tied to one goods item.
     */
    public static class ReissueOrderBean {

        /**
         * list
         */
        private List<ReissueOrderItemBean> list;

        public List<ReissueOrderItemBean> getList() {
            return list;
        }

        public void setList(List<ReissueOrderItemBean> list) {
            this.list = list;
        }

        /**
         * The list is built in place and then set again through setList, which stores the same
         * instance.
         */
        public ReissueOrderBean(JSONObject json) {
            if (json == null) {
                json = new JSONObject();
            }
            // Non-null after construction. It is empty when "list" is absent, and shorter than the
            // array when elements are not objects.
            list = new ArrayList<ReissueOrderItemBean>();
            JSONArray listArray = json.optJSONArray("list");
            if (listArray != null) {
                for (int i = 0; i < listArray.length(); i++) {
                    try {
                        ReissueOrderItemBean item = new ReissueOrderItemBean(listArray.getJSONObject(i));
                        list.add(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
            setList(list);
        }
    }

    /**
     * Holds one reissue order entry: its number, create time and button text, each "" when
     * missing.
     */
    public static class ReissueOrderItemBean {
        /**
         * order_no
         */
        private String order_no;
        /**
         * create_time
         */
        private String create_time;
        /**
         * btn_text
         */
        private String btn_text;

        public ReissueOrderItemBean(JSONObject json) {
            if (json == null) {
                json = new JSONObject();
            }
            setOrder_no(json.optString("order_no"));
            setCreate_time(json.optString("create_time"));
            setBtn_text(json.optString("btn_text"));

        }

        public String getOrder_no() {
            return order_no;
        }

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getBtn_text() {
            return btn_text;
        }

        public void setBtn_text(String btn_text) {
            this.btn_text = btn_text;
        }
    }

    /**
     * Holds one cancel reason as a key/value pair of strings. The class does not check for
     * duplicate keys across the list.
     */
    public static class CancelReasonsBean {
        private String key;
        private String value;

        public CancelReasonsBean(JSONObject obj) {
            if (obj == null) {
                obj = new JSONObject();
            }
            setKey(obj.optString("key"));
            setValue(obj.optString("value"));
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Holds the purse payment option nested under "pay". Its state flags are ints and its balance
     * is kept as text.
     */
    public static class JpPurseBean {
        /**
         * type
         */
        private String type;
        /**
         * name
         */
        private String name;
        /**
         * status
         */
        private int status;
        /**
         * balance
         */
        private String balance;
        /**
         * has_discount
         */
        private String has_discount;

        /**
         * msg
         */
        private String msg;

        /**
         * isSetPwd
         */
        private int isSetPwd;
        private int checked;
        private String payListTips;

        /**
         * A null argument gives "" for every string and 0 for status, isSetPwd and checked.
         */
        public JpPurseBean(JSONObject json) {
            if (json == null) {
                json = new JSONObject();
            }
            setType(json.optString("type"));
            setName(json.optString("name"));
            // optInt turns a numeric string such as "1" into 1, and a missing or non-numeric value
            // into 0.
            setStatus(json.optInt("status"));
            setBalance(json.optString("balance"));
            setHas_discount(json.optString("has_discount"));
            setMsg(json.optString("msg"));
            setIsSetPwd(json.optInt("isSetPwd"));
            setChecked(json.optInt("checked"));
            setPayListTips(json.optString("payListTips"));

        }

        public String getPayListTips() {
            return payListTips;
        }

        public void setPayListTips(String payListTips) {
            this.payListTips = payListTips;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public int getIsSetPwd() {
            return isSetPwd;
        }

        public void setIsSetPwd(int isSetPwd) {
            this.isSetPwd = isSetPwd;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getHas_discount() {
            return has_discount;
        }

        public void setHas_discount(String has_discount) {
            this.has_discount = has_discount;
        }

        public int getChecked() {
            return checked;
        }

        public void setChecked(int checked) {
            this.checked = checked;
        }
    }

    /**
     * Holds a show-button flag and text. isShowBtn is kept as a string, so "0" and "" are
     * different values.
     */
    public static class NotReceivedBean {
        /**
         * isShowBtn
         */
        private String isShowBtn;
        /**
         * txt
         */
        private String txt;

        public NotReceivedBean(JSONObject json) {
            if (json == null) {
                json = new JSONObject();
            }
            isShowBtn = json.optString("isShowBtn");
            txt = json.optString("txt");
        }

        public String getIsShowBtn() {
            return isShowBtn;
        }

        public void setIsShowBtn(String isShowBtn) {
            this.isShowBtn = isShowBtn;
        }

        public String getTxt() {
            return txt;
        }

        public void setTxt(String txt) {
            this.txt = txt;
        }
    }

    /**
     * Holds a typed status triple, type, value and extra, all strings defaulting to "".
     */
    public static class Status {
        private String status_type;
        private String status_value;
        private String status_extra;

        public Status(JSONObject json) {
            if (json == null) {
                json = new JSONObject();
            }
            status_type = json.optString("status_type");
            status_value = json.optString("status_value");
            status_extra = json.optString("status_extra");
        }

        public String getStatus_type() {
            return status_type;
        }

        public void setStatus_type(String status_type) {
            this.status_type = status_type;
        }

        public String getStatus_value() {
            return status_value;
        }

        public void setStatus_value(String status_value) {
            this.status_value = status_value;
        }

        public String getStatus_extra() {
            return status_extra;
        }

        public void setStatus_extra(String status_extra) {
            this.status_extra = status_extra;
        }
    }

    /**
     * Holds the delivery summary: counts, a show flag, a jump flag, a message and the tracking
     * entries in data.
     */
    public static class ExpressBean {
        private int isShow;
        private int packageNum;
        private int unpackageGoodsNum;
        private int isJump;
        private String msg;
        private List<Data> data;

        /**
         * Reads the four int fields with optInt, so each is 0 when missing. Builds data after
         * those, but no step depends on another.
         */
        public ExpressBean(JSONObject json) {
            if (json == null) {
                json = new JSONObject();
            }
            setPackageNum(json.optInt("packageNum"));
            setUnpackageGoodsNum(json.optInt("unpackageGoodsNum"));
            setMsg(json.optString("msg"));
            setIsShow(json.optInt("isShow"));
            setIsJump(json.optInt("isJump"));
            // Created before the check, so getData is never null.
            data = new ArrayList<Data>();
            JSONArray dataArray = json.optJSONArray("data");

            // The loop runs only when MiscUtils.isEmpty does not report the array as empty.
            // Otherwise data stays the empty list made just above.
            if (!MiscUtils.isEmpty(dataArray)) {
                for (int i = 0; i < dataArray.length(); i++) {
                    // Uses optJSONObject, which gives null for a non-object slot, and Data then
                    // reads from an empty object. For example, [{"time":"t"}, 5] gives two
                    // entries, and the second has all fields "".
                    JSONObject object = dataArray.optJSONObject(i);
                    Data item = new Data(object);
                    data.add(item);
                }
            }
            setData(data);
        }

        public int getIsShow() {
            return isShow;
        }

        public void setIsShow(int isShow) {
            this.isShow = isShow;
        }

        public int getPackageNum() {
            return packageNum;
        }

        public void setPackageNum(int packageNum) {
            this.packageNum = packageNum;
        }

        public int getUnpackageGoodsNum() {
            return unpackageGoodsNum;
        }

        public void setUnpackageGoodsNum(int unpackageGoodsNum) {
            this.unpackageGoodsNum = unpackageGoodsNum;
        }

        public List<Data> getData() {
            return data;
        }

        public void setData(List<Data> data) {
            this.data = data;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public int getIsJump() {
            return isJump;
        }

        public void setIsJump(int isJump) {
            this.isJump = isJump;
        }
    }

    /**
     * Holds one tracking entry: time, location and context text, each "" when missing.
     */
    public static class Data {
        private String time;
        private String context;
        private String location;

        public Data(JSONObject json) {
            if (json == null) {
                json = new JSONObject();
            }
            setTime(json.optString("time"));
            setLocation(json.optString("location"));
            setContext(json.optString("context"));

        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getContext() {
            return context;
        }

        public void setContext(String context) {
            this.context = context;
        }
    }

    /**
     * Holds the title, desc and card strings for one virtual-product charge entry. Its fields are
     * public and have no getters.
     */
    public static class VirtualProductInfo {
        public String title;
        public String desc;
        public String card;

        /**
         * Leaves all three fields null, unlike the JSON constructor, which gives "" for missing
         * keys.
         */
        public VirtualProductInfo() {

        }

        /**
         * Stores the three values as given, with no checks, so null arguments stay null.
         */
        public VirtualProductInfo(String title, String desc, String card) {
            this.title = title;
            this.desc = desc;
            this.card = card;
        }

        /**
         * Has no empty-object fallback, so obj must be non-null, as the annotation says. Missing
         * keys give "".
         */
        public VirtualProductInfo(@NonNull JSONObject obj) {
            this.title = obj.optString("title");
            this.desc = obj.optString("desc");
            this.card = obj.optString("card");
        }
    }
}
