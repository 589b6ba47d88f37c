/*
 * Turns the JSON of one order's detail into a tree of plain holder objects. The outer constructor
 * hands each named sub-object to a nested bean and builds lists of action buttons and per-shop
 * goods; each shop then builds its goods, and each goods line builds its own buttons and reissue
 * entries. Every nested constructor swaps a null argument for an empty JSONObject, so each
 * sub-bean exists even when the server leaves its block out, with strings reading as empty and
 * numbers as 0. Only the outer constructor needs a non-null argument. Array elements that are not
 * objects are skipped one by one rather than failing the whole parse.
 */
package com.pelvolin.im.order.bean;

import com.base.http.utils.MiscUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailBean {

    private InfoBean info;
    private StatusBean status;
    private AmountBean amount;
    private PayBean pay;
    private List<ShopGoodsBean> shopGoods;
    private ContactInfoBean contact;
    private List<OperateButtonBean> operate;
    private ExpressBean express;
    private ExtraBean extra;
    /**
     * Kept as the raw object with no empty-object substitution, so it is null when
     * "server_jsonstr" is absent or is not an object.
     */
    private JSONObject serverJsonstr;
    /**
     * Stored as the text the server sent, empty when the key is missing; nothing here parses it
     * into a time value.
     */
    private String serverCurrentTime;
    /**
     * Filled only under the keys id, txt, url and event, each copied as a string from the "notice"
     * object.
     */
    private Map<String, String> notice;//订单提醒
    private String timeoutMsg;//订单超时提醒
    private String aftersaleMsg;//售后提醒
    /**
     * Always set by the constructor, since OperationBean builds its modify part even from a
     * missing block.
     */
    private OperationBean operation;//订单可做的修改

    /**
     * Reads the argument directly, so it must not be null. No step uses the result of another
     * step, so the order of the blocks below can change freely. Each nested bean receives
     * optJSONObject output, which is null for a missing or non-object key, and that null is what
     * the nested constructors replace with an empty object.
     */
    public OrderDetailBean(JSONObject jsonObject) {

        this.setInfo(new InfoBean(jsonObject.optJSONObject("info")));
        this.setStatus(new StatusBean(jsonObject.optJSONObject("status")));
        this.setAmount(new AmountBean(jsonObject.optJSONObject("amount")));
        this.setPay(new PayBean(jsonObject.optJSONObject("pay")));
        this.setContact(new ContactInfoBean(jsonObject.optJSONObject("contact")));
        this.setExpress(new ExpressBean(jsonObject.optJSONObject("express")));
        this.setExtra(new ExtraBean(jsonObject.optJSONObject("extra")));
        this.setServerJsonstr(jsonObject.optJSONObject("server_jsonstr"));
        this.setServerCurrentTime(jsonObject.optString("server_current_time"));
        this.setTimeoutMsg(jsonObject.optString("timeout_msg"));
        this.setAftersaleMsg(jsonObject.optString("aftersale_msg"));
        this.operation = new OperationBean(jsonObject.optJSONObject("operation"));

        // A fresh list is always built, so setOperate gets a list that is empty when "operate" is
        // missing or is not an array.
        List<OperateButtonBean> operate = new ArrayList<OperateButtonBean>();
        JSONArray opeJsonArray = jsonObject.optJSONArray("operate");
        if (opeJsonArray != null) {
            for (int i = 0; i < opeJsonArray.length(); i++) {
                try {
                    // getJSONObject throws JSONException for an element that is not an object. The
                    // catch prints the trace and moves on, so an array of three entries with one
                    // string in it yields two buttons.
                    OperateButtonBean operateButtonBean = new OperateButtonBean(opeJsonArray.getJSONObject(i));
                    operate.add(operateButtonBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        this.setOperate(operate);

        // The same skip-on-error loop as for the buttons. Each ShopGoodsBean builds its own goods
        // list in turn, so one bad goods entry drops only that entry and not its shop.
        List<ShopGoodsBean> shopGoods = new ArrayList<ShopGoodsBean>();
        JSONArray jsonArray = jsonObject.optJSONArray("shop_goods");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    ShopGoodsBean shopGoodsBean = new ShopGoodsBean(jsonArray.getJSONObject(i));
                    shopGoods.add(shopGoodsBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        this.setShopGoods(shopGoods);

        // The map is created whether or not a notice exists, so callers get an empty map rather
        // than null. The four keys are put only when MiscUtils.isNull reports the object as
        // present; otherwise the map stays empty.
        JSONObject noticeObj = jsonObject.optJSONObject("notice");
        notice = new HashMap<String, String>();
        if (!MiscUtils.isNull(noticeObj)) {
            notice.put("id", noticeObj.optString("id"));
            notice.put("txt", noticeObj.optString("txt"));
            notice.put("url", noticeObj.optString("url"));
            notice.put("event", noticeObj.optString("event"));
        }
    }

    /**
     * Never null after construction, because InfoBean replaces a missing "info" block with an
     * empty object.
     */
    public InfoBean getInfo() {
        return info;
    }

    public OperationBean getOperation() {
        return operation;
    }

    /**
     * What the user may still change on the order. Never null, like its modify block.
     */
    public static class OperationBean {
        /**
         * Built in every case from the "modify" key, so callers can read its status without a null
         * check on this object.
         */
        private ModifyBean modify;

        public OperationBean(JSONObject jsonObject) {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            modify = new ModifyBean(jsonObject.optJSONObject("modify"));
        }

        public ModifyBean getModify() {
            return modify;
        }
    }

    /**
     * Whether the order's address may be changed: status "1" yes, anything else no.
     */
    public static class ModifyBean {
        private String status;

        public ModifyBean(JSONObject jsonObject) {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            // Empty string when either the "modify" block or its "status" key is missing, since
            // optString defaults to "".
            status = jsonObject.optString("status");
        }

        public String getStatus() {
            return status;
        }
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public void setTimeoutMsg(String timeoutMsg) {
        this.timeoutMsg = timeoutMsg;
    }

    public void setAftersaleMsg(String aftersaleMsg) {
        this.aftersaleMsg = aftersaleMsg;
    }

    public void setStatus(StatusBean status) {
        this.status = status;
    }

    public void setAmount(AmountBean amount) {
        this.amount = amount;
    }

    public void setPay(PayBean pay) {
        this.pay = pay;
    }

    public void setServerJsonstr(JSONObject serverJsonstr) {
        this.serverJsonstr = serverJsonstr;
    }

    public void setContact(ContactInfoBean contact) {
        this.contact = contact;
    }

    public void setExpress(ExpressBean express) {
        this.express = express;
    }

    public ExtraBean getExtra() {
        return extra;
    }

    public void setExtra(ExtraBean extra) {
        this.extra = extra;
    }

    public void setServerCurrentTime(String serverCurrentTime) {
        this.serverCurrentTime = serverCurrentTime;
    }

    public void setShopGoods(List<ShopGoodsBean> shopGoods) {
        this.shopGoods = shopGoods;
    }

    public void setOperate(List<OperateButtonBean> operate) {
        this.operate = operate;
    }

    /**
     * Payment-option data read from the pay block's "jpPurse" object. status, isSetPwd and checked
     * are read with optInt, so a missing key reads as 0, while balance and has_discount stay as
     * the strings sent.
     */
    public static class PurseBean {
        private String type;
        private String name;
        private int status;
        private String balance;
        private String hasDiscount;
        private String msg;
        private int isSetPwd; //是否设置支付密码
        private int checked; //是否默认选中
        private String payListTips;

        public PurseBean(JSONObject jsonObject) {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            this.setType(jsonObject.optString("type"));
            this.setName(jsonObject.optString("name"));
            this.setStatus(jsonObject.optInt("status"));
            this.setBalance(jsonObject.optString("balance"));
            this.setHasDiscount(jsonObject.optString("has_discount"));
            this.setMsg(jsonObject.optString("msg"));
            this.setIsSetPwd(jsonObject.optInt("isSetPwd"));
            this.setChecked(jsonObject.optInt("checked"));
            this.setPayListTips(jsonObject.optString("payListTips"));
        }

        public void setPayListTips(String payListTips) {
            this.payListTips = payListTips;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setIsSetPwd(int isSetPwd) {
            this.isSetPwd = isSetPwd;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public void setHasDiscount(String hasDiscount) {
            this.hasDiscount = hasDiscount;
        }

        public void setChecked(int checked) {
            this.checked = checked;
        }
    }

    /**
     * One goods line inside a shop. Prices, quantity and sgid are kept as strings exactly as sent,
     * unlike SellGoodsBean, which reads num and sgid as ints. Reissue data and action buttons are
     * parsed into child beans.
     */
    public static class OrderGoodsBean {
        private String goodsId;
        private String skuId;
        private String title;
        private String cprice;
        private String num;
        private String images;
        private String avZvalue;
        private String avFvalue;
        private String sgid;
        /**
         * Stored as text from "real_price"; no arithmetic is done on it here.
         */
        private String realPrice;//用户实付
        private String isSaleBack;
        private String boid;
        private ReissueOrderBean reissueOrder;//补发列表
        private int isSupport7DayRefund;//是否支持7天无理由
        private List<OperateButtonBean> operate;//动作按钮
        private int sourceType;

        public OrderGoodsBean(JSONObject jsonObject) {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            this.setGoodsId(jsonObject.optString("goods_id"));
            this.setSkuId(jsonObject.optString("sku_id"));
            this.setTitle(jsonObject.optString("title"));
            this.setCprice(jsonObject.optString("cprice"));
            this.setRealPrice(jsonObject.optString("real_price"));
            this.setIsSaleBack(jsonObject.optString("is_sale_back"));
            this.setNum(jsonObject.optString("num"));
            this.setImages(jsonObject.optString("images"));
            this.setAvZvalue(jsonObject.optString("av_zvalue"));
            this.setAvFvalue(jsonObject.optString("av_fvalue"));
            this.setSgid(jsonObject.optString("sgid"));
            this.setBoid(jsonObject.optString("boid"));
            // Read with optInt, so an absent key means 0.
            this.setIsSupport7DayRefund(jsonObject.optInt("isSupport7DayRefund"));
            // Always non-null: ReissueOrderBean turns a missing "reissueOrder" into an empty list.
            this.setReissueOrder(new ReissueOrderBean(jsonObject.optJSONObject("reissueOrder")));
            this.setSourceType(jsonObject.optInt("sourceType"));
            // Uses the same skip-on-error loop as the order-level buttons, so a goods line with no
            // "operate" array gets an empty list.
            operate = new ArrayList<OperateButtonBean>();
            JSONArray jsonArray = jsonObject.optJSONArray("operate");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        OperateButtonBean operateButtonBean = new OperateButtonBean(jsonArray.getJSONObject(i));
                        operate.add(operateButtonBean);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            this.setOperate(operate);
        }

        public void setSourceType(int sourceType) {
            this.sourceType = sourceType;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public void setReissueOrder(ReissueOrderBean reissueOrder) {
            this.reissueOrder = reissueOrder;
        }

        public void setSkuId(String skuId) {
            this.skuId = skuId;
        }

        public void setIsSupport7DayRefund(int isSupport7DayRefund) {
            this.isSupport7DayRefund = isSupport7DayRefund;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setCprice(String cprice) {
            this.cprice = cprice;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public void setAvZvalue(String avZvalue) {
            this.avZvalue = avZvalue;
        }

        public void setAvFvalue(String avFvalue) {
            this.avFvalue = avFvalue;
        }

        public void setSgid(String sgid) {
            this.sgid = sgid;
        }

        public void setRealPrice(String realPrice) {
            this.realPrice = realPrice;
        }

        public void setIsSaleBack(String isSaleBack) {
            this.isSaleBack = isSaleBack;
        }

        public void setBoid(String boid) {
            this.boid = boid;
        }

        public void setOperate(List<OperateButtonBean> operate) {
            this.operate = operate;
        }

    }

    /**
     * One reissue entry with order number, creation time and button text, each an empty string
     * when its key is missing.
     */
    public static class ReissueOrderItemBean {
        private String orderNo;
        private String createTime;
        private String btnText;

        public ReissueOrderItemBean(JSONObject jsonObject) {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            this.orderNo = jsonObject.optString("order_no");
            this.createTime = jsonObject.optString("create_time");
            this.btnText = jsonObject.optString("btn_text");
        }

    }

    /**
     * Wraps the reissue entries found under the "list" key of a goods line's "reissueOrder"
     * object.
     */
    public static class ReissueOrderBean {
        private List<ReissueOrderItemBean> list;

        public void setList(List<ReissueOrderItemBean> list) {
            this.list = list;
        }

        public ReissueOrderBean(JSONObject jsonObject) {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            // Starts empty and keeps it that way when "list" is missing or not an array.
            // Non-object elements are skipped through the JSONException catch.
            list = new ArrayList<ReissueOrderItemBean>();
            JSONArray jsonArray = jsonObject.optJSONArray("list");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        ReissueOrderItemBean operateButtonBean = new ReissueOrderItemBean(jsonArray.getJSONObject(i));
                        list.add(operateButtonBean);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            this.setList(list);
        }
    }

    /**
     * Button data for both the order level and each goods line. It reads the same keys as
     * OperateBean plus "comParam"; isCommented falls back to 0 through optInt, the same default
     * OperateBean passes explicitly.
     */
    public static class OperateButtonBean {
        private String btn;
        private String btnTxt;
        private String jumpUrl;
        private int isCommented;
        private String comParam;

        public OperateButtonBean(JSONObject jsonObject) {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            this.btn = jsonObject.optString("btn");
            this.btnTxt = jsonObject.optString("btnTxt");
            this.jumpUrl = jsonObject.optString("jumpUrl");
            this.isCommented = jsonObject.optInt("isCommented");
            this.comParam = jsonObject.optString("comParam");
        }

    }

    /**
     * One shop's part of the order: note, gift block, shop identity and the goods bought from it.
     */
    public static class ShopGoodsBean {

        private String userNote;
        /**
         * Kept as the raw object, so it is null when "gift" is absent or not an object.
         */
        private JSONObject gift;
        private String shopId;
        private String shopName;
        private String shopAvatar;
        private List<OrderGoodsBean> goods;

        public ShopGoodsBean(JSONObject jsonObject) {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            this.setUserNote(jsonObject.optString("user_note"));
            this.setGift(jsonObject.optJSONObject("gift"));
            this.setShopId(jsonObject.optString("shop_id"));
            this.setShopName(jsonObject.optString("shop_name"));
            this.setShopAvatar(jsonObject.optString("shop_avatar"));

            // Filled by the same skip-on-error loop, so a shop with no "goods" array keeps an
            // empty list.
            goods = new ArrayList<OrderGoodsBean>();
            JSONArray jsonArray = jsonObject.optJSONArray("goods");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        OrderGoodsBean orderGoodsItem = new OrderGoodsBean(jsonArray.getJSONObject(i));
                        goods.add(orderGoodsItem);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            this.setGoods(goods);
        }

        public void setShopId(String shopId) {
            this.shopId = shopId;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public void setShopAvatar(String shopAvatar) {
            this.shopAvatar = shopAvatar;
        }

        public void setUserNote(String userNote) {
            this.userNote = userNote;
        }

        public void setGoods(List<OrderGoodsBean> goods) {
            this.goods = goods;
        }

        public void setGift(JSONObject gift) {
            this.gift = gift;
        }

    }

    /**
     * One step of the shipping trace. Missing keys give empty strings, and a null element gives a
     * trace whose three fields are all empty.
     */
    public static class ExpressTraceBean {

        private String time;
        private String location;
        private String context;

        public ExpressTraceBean(JSONObject jsonObject) {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            this.time = jsonObject.optString("time");
            this.location = jsonObject.optString("location");
            this.context = jsonObject.optString("context");
        }
    }

    /**
     * Shipping summary plus its trace entries. The counts and the two flags are ints that read as
     * 0 when missing.
     */
    public static class ExpressBean {

        private int packageNum; //包裹数量
        private int unpackageGoodsNum;  //未打包的商品个数
        private String msg;             //快递的当前状态信息
        private int isShow;             //是否展示物流信息
        private int isJump;             //物流详情页是否需要跳转
        private List<ExpressTraceBean> data;

        public ExpressBean(JSONObject jsonObject) {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            this.setPackageNum(jsonObject.optInt("packageNum"));
            this.setUnpackageGoodsNum(jsonObject.optInt("unpackageGoodsNum"));
            this.setMsg(jsonObject.optString("msg"));
            this.setIsShow(jsonObject.optInt("isShow"));
            this.setIsJump(jsonObject.optInt("isJump"));

            // Always created, so setData never receives null.
            data = new ArrayList<ExpressTraceBean>();
            JSONArray json = jsonObject.optJSONArray("data");
            // The loop runs only when MiscUtils.isEmpty(json) is false; otherwise data stays an
            // empty list.
            if (!MiscUtils.isEmpty(json)) {
                for (int i = 0; i < json.length(); i++) {
                    // Unlike the other loops, optJSONObject returns null for a non-object element
                    // instead of throwing. That element still becomes an all-empty trace, so [obj,
                    // 5] yields two traces rather than one.
                    JSONObject json2 = json.optJSONObject(i);
                    ExpressTraceBean item = new ExpressTraceBean(json2);
                    data.add(item);
                }
            }
            this.setData(data);
        }

        public void setIsShow(int isShow) {
            this.isShow = isShow;
        }

        public void setPackageNum(int packageNum) {
            this.packageNum = packageNum;
        }

        public void setUnpackageGoodsNum(int unpackageGoodsNum) {
            this.unpackageGoodsNum = unpackageGoodsNum;
        }

        public void setData(List<ExpressTraceBean> data) {
            this.data = data;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setIsJump(int isJump) {
            this.isJump = isJump;
        }
    }

    /**
     * One cancel option as a key/value pair, read from ExtraBean's "cancelReasons" array.
     */
    public static class CancelReasonBean {

        private String key;             //取消理由的标识
        private String value;           //取消理由的内容

        public CancelReasonBean(JSONObject jsonObject) {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            this.setKey(jsonObject.optString("key"));
            this.setValue(jsonObject.optString("value"));
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Customer-service entry read from the "contactCusSer" block of the extra data: button code,
     * label, entry and jump address.
     */
    public static class ContactCusSerBean {

        private String jumpUrl;
        private String btn;
        private String btnTxt;          //按钮文字
        private String entry;

        public ContactCusSerBean(JSONObject jsonObject) {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            this.setBtn(jsonObject.optString("btn"));
            this.setBtnTxt(jsonObject.optString("btnTxt"));
            this.setEntry(jsonObject.optString("entry"));
            this.setJumpUrl(jsonObject.optString("jumpUrl"));
        }

        public void setEntry(String entry) {
            this.entry = entry;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public void setBtn(String btn) {
            this.btn = btn;
        }

        public void setBtnTxt(String btnTxt) {
            this.btnTxt = btnTxt;
        }
    }

    /**
     * Button read from the "orderRelatedQuestion" block of the extra data. All three fields are
     * empty strings when that block is missing.
     */
    public static class OrderRelatedQuestionBean {

        private String btn;             //点击方式
        private String btnTxt;          //按钮文字
        private String jumpUrl;         //跳到H5页面地址

        public OrderRelatedQuestionBean(JSONObject jsonObject) {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            this.setBtn(jsonObject.optString("btn"));
            this.setBtnTxt(jsonObject.optString("btnTxt"));
            this.setJumpUrl(jsonObject.optString("jumpUrl"));
        }

        public void setBtn(String btn) {
            this.btn = btn;
        }

        public void setBtnTxt(String btnTxt) {
            this.btnTxt = btnTxt;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }
    }

    /**
     * Help button read from the "orderHelp" block of the extra data, with the same three keys as
     * OrderRelatedQuestionBean.
     */
    public static class OrderHelpBean {

        private String btn;             //点击方式
        private String btnTxt;          // 按钮文字
        private String jumpUrl;         //跳到H5页面地址

        public OrderHelpBean(JSONObject jsonObject) {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            this.setBtn(jsonObject.optString("btn"));
            this.setBtnTxt(jsonObject.optString("btnTxt"));
            this.setJumpUrl(jsonObject.optString("jumpUrl"));
        }

        public void setBtn(String btn) {
            this.btn = btn;
        }

        public void setBtnTxt(String btnTxt) {
            this.btnTxt = btnTxt;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }
    }

    /**
     * Button for the original order, read from the "originalOrder" block; it carries only the
     * action code and label.
     */
    public static class OriginalOrderBean {

        private String btn;  //点击方式
        private String btnTxt;  //按钮文字

        public OriginalOrderBean(JSONObject jsonObject) {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            this.setBtn(jsonObject.optString("btn"));
            this.setBtnTxt(jsonObject.optString("btnTxt"));
        }

        public void setBtn(String btn) {
            this.btn = btn;
        }

        public void setBtnTxt(String btnTxt) {
            this.btnTxt = btnTxt;
        }
    }

    /**
     * Address-change button read from the "changeAddress" block, with an extra tips text.
     */
    public static class ChangeAddressBean {

        private String btn;     //点击方式
        private String btnTxt;  //按钮文字
        private String tips;  //提示文字

        public ChangeAddressBean(JSONObject jsonObject) {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            this.setBtn(jsonObject.optString("btn"));
            this.setBtnTxt(jsonObject.optString("btnTxt"));
            this.setTips(jsonObject.optString("tips"));
        }

        public void setBtn(String btn) {
            this.btn = btn;
        }

        public void setBtnTxt(String btnTxt) {
            this.btnTxt = btnTxt;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }
    }

    /**
     * Order action with share data. Keys mix camelCase ("btn", "btnTxt") and snake_case
     * ("is_jump", "share_*"), and each must match the server's spelling exactly.
     */
    public static class OrderActionBean {

        private String btn;  //具体操作动作
        private String btnTxt;  //按钮文案
        /**
         * Kept as a string rather than an int, so callers of getIsJump compare text; a missing key
         * gives "".
         */
        private String isJump;  //是否需要跳转h5页面
        private String shareText;  //分享文字
        private String shareContent;  //分享内容
        private String shareUrl;  //分享链接地址
        private String shareImage;    //分享图片

        public OrderActionBean(JSONObject jsonObject) {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            this.setBtn(jsonObject.optString("btn"));
            this.setBtnTxt(jsonObject.optString("btnTxt"));
            this.setIsJump(jsonObject.optString("is_jump"));
            this.setShareText(jsonObject.optString("share_text"));
            this.setShareContent(jsonObject.optString("share_content"));
            this.setShareUrl(jsonObject.optString("share_url"));
            this.setShareImage(jsonObject.optString("share_image"));
        }

        public void setShareText(String shareText) {
            this.shareText = shareText;
        }

        public void setShareContent(String shareContent) {
            this.shareContent = shareContent;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public void setShareImage(String shareImage) {
            this.shareImage = shareImage;
        }

        public void setBtn(String btn) {
            this.btn = btn;
        }

        public void setBtnTxt(String btnTxt) {
            this.btnTxt = btnTxt;
        }

        public String getIsJump() {
            return isJump;
        }

        public void setIsJump(String isJump) {
            this.isJump = isJump;
        }

    }


    /**
     * Refund guidance block. isShow is read with an explicit default of 0, so a missing block
     * means it is not shown.
     */
    public static class RefundDirectionBean {

        private int isShow;             //是否显示该样式
        private String subject;         //退款的标题
        private String desc;            //退款的内容

        public RefundDirectionBean(JSONObject jsonObject) {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            this.isShow = jsonObject.optInt("isShow", 0);
            this.subject = jsonObject.optString("subject");
            this.desc = jsonObject.optString("desc");
        }

    }

    /**
     * Collects the optional extras of an order detail. Both lists are always created, and every
     * sub-bean is built even when its block is missing.
     */
    public static class ExtraBean {
        private List<IMMethodBean> payWayList;//支付方式详情
        private List<CancelReasonBean> cancelReasons;//取消原因
        private OrderActionBean orderAction;
        private ChangeAddressBean changeAddress;
        private OrderHelpBean orderHelp;
        private OrderRelatedQuestionBean orderRelatedQuestion;
        private ContactCusSerBean contactCusSer;
        private RefundDirectionBean refundDirection;//退款指引信息
        private OriginalOrderBean originalOrder;//原订单信息
        private String postageUrl; //邮费跳转地址

        public ExtraBean(JSONObject jsonObject) {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            // Each element of "pay_way_list" becomes an IMMethodBean. Non-object elements throw
            // JSONException and are skipped.
            payWayList = new ArrayList<IMMethodBean>();
            JSONArray jsonArray = jsonObject.optJSONArray("pay_way_list");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        IMMethodBean imMethodBean = new IMMethodBean(jsonArray.getJSONObject(i));
                        payWayList.add(imMethodBean);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Assigned directly instead of through a setter. It uses the same skip-on-error loop,
            // so a missing "cancelReasons" leaves an empty list.
            cancelReasons = new ArrayList<CancelReasonBean>();
            JSONArray jsonArray2 = jsonObject.optJSONArray("cancelReasons");
            if (jsonArray2 != null) {
                for (int i = 0; i < jsonArray2.length(); i++) {
                    try {
                        CancelReasonBean imMethodBean = new CancelReasonBean(jsonArray2.getJSONObject(i));
                        cancelReasons.add(imMethodBean);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
            // These sub-beans get null for missing blocks and replace it with an empty object, so
            // each getter such as getOrderAction returns a non-null bean.
            this.setRefundDirection(new RefundDirectionBean(jsonObject.optJSONObject("refundDirection")));
            this.setOrderAction(new OrderActionBean(jsonObject.optJSONObject("orderAction")));
            this.setChangeAddress(new ChangeAddressBean(jsonObject.optJSONObject("changeAddress")));
            this.setOriginalOrder(new OriginalOrderBean(jsonObject.optJSONObject("originalOrder")));
            this.setOrderHelp(new OrderHelpBean(jsonObject.optJSONObject("orderHelp")));
            this.setOrderRelatedQuestion(new OrderRelatedQuestionBean(jsonObject.optJSONObject("orderRelatedQuestion")));
            this.setContactCusSer(new ContactCusSerBean(jsonObject.optJSONObject("contactCusSer")));
            // Empty string when "postageUrl" is missing.
            this.setPostageUrl(jsonObject.optString("postageUrl"));
        }

        public void setPostageUrl(String postageUrl) {
            this.postageUrl = postageUrl;
        }

        public void setOriginalOrder(OriginalOrderBean originalOrder) {
            this.originalOrder = originalOrder;
        }

        public void setRefundDirection(RefundDirectionBean refundDirection) {
            this.refundDirection = refundDirection;
        }

        public OrderActionBean getOrderAction() {
            return orderAction;
        }

        public void setOrderAction(OrderActionBean orderAction) {
            this.orderAction = orderAction;
        }

        public void setChangeAddress(ChangeAddressBean changeAddress) {
            this.changeAddress = changeAddress;
        }

        public void setOrderHelp(OrderHelpBean orderHelp) {
            this.orderHelp = orderHelp;
        }

        public void setOrderRelatedQuestion(OrderRelatedQuestionBean orderRelatedQuestion) {
            this.orderRelatedQuestion = orderRelatedQuestion;
        }

        public void setContactCusSer(ContactCusSerBean contactCusSer) {
            this.contactCusSer = contactCusSer;
        }
    }

    /**
     * Delivery contact details.
     */
    public static class ContactInfoBean {

        private String pca;
        private String address;
        private String user;
        private String mobile;
        private String code;
        private String telphone;

        public ContactInfoBean(JSONObject jsonObject) {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            this.setTelphone(jsonObject.optString("telphone"));
            this.setPca(jsonObject.optString("pca"));
            // address and mobile pass through MiscUtils.decrypt before being stored, while the
            // other four fields are stored as sent. A missing key hands decrypt the empty string
            // that optString returns.
            this.setAddress(MiscUtils.decrypt(jsonObject.optString("address")));
            this.setUser(jsonObject.optString("user"));
            this.setMobile(MiscUtils.decrypt(jsonObject.optString("mobile")));
            this.setCode(jsonObject.optString("code"));
        }

        public void setPca(String pca) {
            this.pca = pca;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setUser(String user) {
            this.user = user;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setTelphone(String telphone) {
            this.telphone = telphone;
        }
    }

    /**
     * Payment record: type, type name, payment number, extra payment name and the nested
     * wallet-option data.
     */
    public static class PayBean {
        private String payType;
        private String payTypeName;
        private String payNo;
        private String extraPayName;
        private PurseBean jpPurse;

        public PayBean(JSONObject jsonObject) {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            this.setPayType(jsonObject.optString("pay_type"));
            this.setPayTypeName(jsonObject.optString("pay_type_name"));
            this.setPayNo(jsonObject.optString("pay_no"));
            // The key "extraPay_name" mixes camelCase and snake_case and must be matched exactly.
            this.setExtraPayName(jsonObject.optString("extraPay_name"));
            // Always non-null, because PurseBean replaces a missing "jpPurse" block with an empty
            // object.
            this.setJpPurse(new PurseBean(jsonObject.optJSONObject("jpPurse")));
        }

        public void setJpPurse(PurseBean jpPurse) {
            this.jpPurse = jpPurse;
        }

        public void setExtraPayName(String extraPayName) {
            this.extraPayName = extraPayName;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public void setPayTypeName(String payTypeName) {
            this.payTypeName = payTypeName;
        }

        public void setPayNo(String payNo) {
            this.payNo = payNo;
        }
    }

    /**
     * Order money figures, all kept as the strings the server sent. No sums or checks between them
     * are done here.
     */
    public static class AmountBean {
        private String orderAmount;
        private String extraPayAmount;
        private String postage;
        private String payAmount;
        private String reduceAmount;
        private String jpPurseAmount;//钱包支付的金额
        private String couponAmount;

        public AmountBean(JSONObject jsonObject) {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            this.setOrderAmount(jsonObject.optString("order_amount"));
            this.setPostage(jsonObject.optString("postage"));
            this.setPayAmount(jsonObject.optString("pay_amount"));
            this.setReduceAmount(jsonObject.optString("reduce_amount"));
            this.setCouponAmount(jsonObject.optString("coupon_amount"));
            // The keys "extraPay_amount" and "jpPurse_amount" mix naming styles, unlike the
            // snake_case keys above, and must be spelled exactly as sent.
            this.setExtraPayAmount(jsonObject.optString("extraPay_amount"));
            this.setJpPurseAmount(jsonObject.optString("jpPurse_amount"));
        }

        public void setJpPurseAmount(String jpPurseAmount) {
            this.jpPurseAmount = jpPurseAmount;
        }

        public void setCouponAmount(String couponAmount) {
            this.couponAmount = couponAmount;
        }

        public void setOrderAmount(String orderAmount) {
            this.orderAmount = orderAmount;
        }

        public void setExtraPayAmount(String extraPayAmount) {
            this.extraPayAmount = extraPayAmount;
        }

        public void setPostage(String postage) {
            this.postage = postage;
        }

        public void setPayAmount(String payAmount) {
            this.payAmount = payAmount;
        }

        public void setReduceAmount(String reduceAmount) {
            this.reduceAmount = reduceAmount;
        }
    }

    /**
     * Status texts of the order, with msg, code, detail and content each an empty string when
     * missing.
     */
    public static class StatusBean {
        private String msg;
        private String code;
        private String detail;
        private String content;

        public StatusBean(JSONObject jsonObject) {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            this.setMsg(jsonObject.optString("msg"));
            this.setCode(jsonObject.optString("code"));
            this.setDetail(jsonObject.optString("detail"));
            this.setContent(jsonObject.optString("content"));
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }
    }

    /**
     * Core order identity and state. Most values are strings, but the two time spans are longs.
     */
    public static class InfoBean {

        private String orderNo;
        private String orderStatus;
        private String payStatus;
        private String deliverStatus;
        private String createTime;
        private long leftTime;
        private long closeTime;
        private String originalOrderNo;


        public InfoBean(JSONObject jsonObject) {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            this.setOrderNo(jsonObject.optString("order_no"));
            this.setOrderStatus(jsonObject.optString("order_status"));
            this.setPayStatus(jsonObject.optString("pay_status"));
            this.setCreateTime(jsonObject.optString("create_time"));
            this.setDeliverStatus(jsonObject.optString("deliver_status"));
            // optLong gives 0 when "left_time" or "close_time" is missing or cannot be read as a
            // number.
            this.setLeftTime(jsonObject.optLong("left_time"));
            this.setCloseTime(jsonObject.optLong("close_time"));
            this.setOriginalOrderNo(jsonObject.optString("original_order_no"));
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }

        public void setPayStatus(String payStatus) {
            this.payStatus = payStatus;
        }

        public void setDeliverStatus(String deliverStatus) {
            this.deliverStatus = deliverStatus;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setLeftTime(long leftTime) {
            this.leftTime = leftTime;
        }

        public void setCloseTime(long closeTime) {
            this.closeTime = closeTime;
        }

        public void setOriginalOrderNo(String originalOrderNo) {
            this.originalOrderNo = originalOrderNo;
        }
    }
}
