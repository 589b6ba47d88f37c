/*
 * Turns the order-confirmation JSON response into one Serializable object that the confirm page
 * reads through getters and a few public fields. Parsing happens in the JSONObject constructor,
 * which pulls each optional section (shop info, payment methods, purse, identity check, address,
 * delivery times, express, notice, coupon, member card, agreement, money, gift, user coin,
 * member-card purchase, address alert, back info) into its own field or nested bean. Absent
 * sections leave fields at their Java defaults. Address data is written into fields inherited from
 * JPAddressBaseBean. Two getters derive values instead of returning a field: getReal_price reads
 * the money bean, and getGoodsItemCount counts goods across the shop tree.
 */
package com.pelvolin.ui.orderpay.bean;

import android.support.annotation.NonNull;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.pelvolin.ui.order.bean.MoneyBean;
import com.pelvolin.ui.shoppingcart.bean.BuyMemCardInfo;
import com.pelvolin.ui.shoppingcart.bean.JPGiftBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单确认页
 */
public class JPOrderConfirmBean extends JPAddressBaseBean implements Serializable {

    /**
     * Java serialization compares this value on read, so changing it makes instances serialized
     * with the old value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private int cart_sku;
    /**
     * Both timestamps are copied as raw longs from the response with no unit conversion; optLong
     * yields 0 for a missing key, so 0 means missing or zero.
     */
    private long cart_time_out;
    private long server_current_time;
    /**
     * Null when the response has no shopInfo object. Otherwise it holds at most two entries, the
     * barn section first and the common section second, each added only if present, so it can also
     * be empty.
     */
    private List<JPBarnShopInfo> shopInfos;
    private String realPriceDesc;
    private String activity_ids;
    private String coupon_explain;
    private String total_reduce_money;

    private String jumpurl;
    private String title;

    /**
     * Set to a new ArrayList before the array is read, so unlike deliveryTimeList and companyList
     * it is non-null after construction from a non-null JSON object, only empty when pay_way_list
     * is missing or empty.
     */
    private List<MethodBean> pay_way_list;
    private MoneyBean moneyBean;
    private JPPurseBean purseBean;
    private SelectedCouponBean selectedCouponBean;
    private MemberCardBean mMemberCardBean;
    private List<JPGiftBean> giftBeenList;

    private String rightTitle;
    private String leftTitle;
    private String bottomTips;
    private List<CompanyBean> companyList;
    private List<DeliveryTimeBean> deliveryTimeList;
    /**
     * Identity-check values copied from the identity object. Without that object they keep their
     * defaults, 0 for the ints and null for msg and toastMsg; a present object with a missing key
     * yields 0 or an empty string instead.
     */
    private int isRequire;
    private int key;
    private String msg;
    private int code;

    /**
     * Filled from the ptTips object's tag, tips and amount keys; amount stays a string and is not
     * parsed as a number here.
     */
    private String ptTag;
    private String ptips;
    private String ptAmount;

    /**
     * A map after construction from non-null JSON: empty when there is no notice object, otherwise
     * exactly the keys txt, url, event and id, each an empty string if missing in the notice.
     */
    private Map<String, String> noticeData;

    private String toastMsg;
    private String content;
    /**
     * Public and also exposed by getBackInfo; null unless the response carries a back_info object.
     */
    public BackInfo backInfo;

    public JPOrderConfirmBean() {
    }

    /**
     * With null input nothing is parsed, so every field keeps its Java default and even
     * pay_way_list, noticeData and giftBeenList stay null. The opt calls do not throw on missing
     * keys; optInt and optLong return 0 and optString an empty string.
     */
    public JPOrderConfirmBean(JSONObject json) {
        if (json != null) {
            setCart_sku(json.optInt("cart_sku"));
            setCart_time_out(json.optLong("cart_time_out"));
            setServer_current_time(json.optLong("server_current_time"));

            JSONObject shopinfoObj = json.optJSONObject("shopInfo");
            if (!MiscUtils.isNull(shopinfoObj)) {
                shopInfos = new ArrayList<JPBarnShopInfo>();
                JSONObject barnObj = shopinfoObj.optJSONObject("barn");
                if (!MiscUtils.isNull(barnObj)) {
                    shopInfos.add(new JPBarnShopInfo(barnObj));
                }
                // 普通商品
                JSONObject commonObj = shopinfoObj.optJSONObject("common");
                if (!MiscUtils.isNull(commonObj)) {
                    shopInfos.add(new JPBarnShopInfo(commonObj));
                }
            }

            setRealPriceDesc(json.optString("realPriceDesc"));
            setActivity_ids(json.optString("activity_ids"));
            setCoupon_explain(json.optString("coupon_explain"));

            setTotal_reduce_money(json.optString("total_reduce_money"));

            //pay_way_list
            pay_way_list = new ArrayList<MethodBean>();
            // Each element becomes a MethodBean in array order, so the list order is the order the
            // response gives.
            JSONArray methodArray = json.optJSONArray("pay_way_list");
            if (!MiscUtils.isEmpty(methodArray)) {
                for (int i = 0; i < methodArray.length(); i++) {
                    pay_way_list.add(new MethodBean(methodArray.optJSONObject(i)));
                }
            }

            //JPPurseBean
            JSONObject purseObj = json.optJSONObject("jpPurse");
            if (purseObj != null) {
                setPurseBean(new JPPurseBean(purseObj));
            }

            // 实名认证
            JSONObject identityObj = json.optJSONObject("identity");
            if (identityObj != null) {
                isRequire = identityObj.optInt("isRequire");
                key = identityObj.optInt("key");
                msg = identityObj.optString("msg");
                toastMsg = identityObj.optString("toastMsg");
                code = identityObj.optInt("code");
            }

            // isHtCart and the address fields below are not declared in this class; they are
            // inherited from JPAddressBaseBean and written directly here.
            isHtCart = json.optInt("isHtCart");
            JSONObject ptObject = json.optJSONObject("ptTips");
            if (ptObject != null) {
                ptTag = ptObject.optString("tag");
                ptips = ptObject.optString("tips");
                ptAmount = ptObject.optString("amount");
            }


            JSONObject addressObject = json.optJSONObject("address");
            if (addressObject != null) {
                count = addressObject.optInt("count");
                limitNum = addressObject.optInt("limitNum");
                limitTips = addressObject.optString("limitTips");
                selectedId = addressObject.optString("selectedId");

                JSONArray deliverArray = addressObject.optJSONArray("list");
                if (!MiscUtils.isEmpty(deliverArray)) {
                    JPDeliverInfo deliverInfo;
                    for (int i = 0; i < deliverArray.length(); i++) {
                        deliverInfo = new JPDeliverInfo(deliverArray.optJSONObject(i));
                        // Entries are appended to the inherited addressList, so anything already
                        // in it stays ahead of the parsed addresses.
                        addressList.add(deliverInfo);
                    }
                }
            }

            // deliveryTimeList is created only for a non-empty array, so getDeliveryTimeList
            // returns null rather than an empty list when the response has no delivery times.
            JSONArray deliveryInfo = json.optJSONArray("deliveryTime");
            if (!MiscUtils.isEmpty(deliveryInfo)) {
                deliveryTimeList = new ArrayList<>();
                for (int i = 0; i < deliveryInfo.length(); i++) {
                    deliveryTimeList.add(new DeliveryTimeBean(deliveryInfo.optJSONObject(i)));
                }
            }

            // The three express titles are copied whenever the express object exists, even when
            // its company array is missing, in which case companyList stays null.
            JSONObject expressObject = json.optJSONObject("express");
            if (expressObject != null) {
                leftTitle = expressObject.optString("leftTitle");
                rightTitle = expressObject.optString("rightTitle");
                bottomTips = expressObject.optString("bottomTips");
                JSONArray expressArray = expressObject.optJSONArray("company");
                if (!MiscUtils.isEmpty(expressArray)) {
                    companyList = new ArrayList<CompanyBean>();
                    for (int i = 0; i < expressArray.length(); i++) {
                        companyList.add(new CompanyBean(expressArray.optJSONObject(i)));
                    }
                }
            }
            JSONObject noticeObject = json.optJSONObject("notice");
            noticeData = new HashMap<String, String>();
            if (noticeObject != null) {
                noticeData.put("txt", noticeObject.optString("txt"));
                noticeData.put("url", noticeObject.optString("url"));
                noticeData.put("event", noticeObject.optString("event"));
                noticeData.put("id", noticeObject.optString("id"));
            }

            //优惠券
            JSONObject selectedCoupon = json.optJSONObject("selectedCoupon");
            if (selectedCoupon != null) {
                setSelectedCouponBean(new SelectedCouponBean(selectedCoupon));
            }

            JSONObject memberCardObject = json.optJSONObject("memberCard");
            if (memberCardObject != null) {
                setmMemberCardBean(new MemberCardBean(memberCardObject));
            }

            JSONObject agreementObject = json.optJSONObject("agreement");

            if (agreementObject != null) {
                setJumpurl(agreementObject.optString("jumpurl"));
                setTitle(agreementObject.optString("title"));
            }
            // moneyBean is the only source for getReal_price, so when money is absent the real
            // price reads as an empty string.
            JSONObject moneyObject = json.optJSONObject("money");
            if (moneyObject != null) {
                setMoneyBean(new MoneyBean(json.optJSONObject("money")));
            }
            content = json.optString("content");

            JSONObject giftObject = json.optJSONObject("gift");
            // Created unconditionally, so getGiftBeenList is an empty list rather than null when
            // gift or its list array is missing.
            giftBeenList = new ArrayList<>();
            if (giftObject != null) {
                JSONArray giftlist = giftObject.optJSONArray("list");
                if (giftlist != null) {
                    for (int i = 0; i < giftlist.length(); i++) {
                        giftBeenList.add(new JPGiftBean(giftlist.optJSONObject(i)));
                    }
                }
            }

            // userCoin, buyMemCard and addressAlert are public fields left null when their objects
            // are missing, so readers must null-check them.
            JSONObject userCoinObject = json.optJSONObject("userCoin");
            if (userCoinObject != null)
                userCoin = new UserCoinInfo(userCoinObject);
            JSONObject buyMemCardObject = json.optJSONObject("buyMemCard");
            if (buyMemCardObject != null)
                buyMemCard = new BuyMemCardInfo(buyMemCardObject);

            // Kept as the raw isVipUser string, empty when the key is missing; no boolean
            // conversion is done.
            isVipUser = json.optString("isVipUser");

            JSONObject addressAlertObject = json.optJSONObject("addressAlert");
            if (addressAlertObject != null)
                addressAlert = new AddressAlertInfo(addressAlertObject);

            JSONObject backInfoObject = json.optJSONObject("back_info");
            if (backInfoObject != null)
                backInfo = new BackInfo(backInfoObject);
        }
    }

    public MemberCardBean getmMemberCardBean() {
        return mMemberCardBean;
    }

    public void setmMemberCardBean(MemberCardBean mMemberCardBean) {
        this.mMemberCardBean = mMemberCardBean;
    }

    public MoneyBean getMoneyBean() {
        return moneyBean;
    }

    public void setMoneyBean(MoneyBean moneyBean) {
        this.moneyBean = moneyBean;
    }

    public String getJumpurl() {
        return jumpurl;
    }

    public void setJumpurl(String jumpurl) {
        this.jumpurl = jumpurl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCart_sku() {
        return cart_sku;
    }

    public void setCart_sku(int cart_sku) {
        this.cart_sku = cart_sku;
    }

    public long getCart_time_out() {
        return cart_time_out;
    }

    public void setCart_time_out(long cart_time_out) {
        this.cart_time_out = cart_time_out;
    }

    public long getServer_current_time() {
        return server_current_time;
    }

    public void setServer_current_time(long server_current_time) {
        this.server_current_time = server_current_time;
    }

    public List<JPBarnShopInfo> getShopInfos() {
        return shopInfos;
    }

    public void setShopInfos(List<JPBarnShopInfo> shopInfos) {
        this.shopInfos = shopInfos;
    }

    /**
     * Derived from the money bean's pay amount rather than a stored field, and returns an empty
     * string instead of null when no money object was parsed, so it can be shown without a null
     * check.
     */
    public String getReal_price() {
        return getMoneyBean() == null ? "" : getMoneyBean().getPay_amount();
    }

    public String getActivity_ids() {
        return activity_ids;
    }

    public void setActivity_ids(String activity_ids) {
        this.activity_ids = activity_ids;
    }

    public String getCoupon_explain() {
        return coupon_explain;
    }

    public void setCoupon_explain(String coupon_explain) {
        this.coupon_explain = coupon_explain;
    }

    public List<MethodBean> getPay_way_list() {
        return pay_way_list;
    }

    public void setPay_way_list(List<MethodBean> pay_way_list) {
        this.pay_way_list = pay_way_list;
    }

    public String getTotal_reduce_money() {
        return total_reduce_money;
    }

    public void setTotal_reduce_money(String total_reduce_money) {
        this.total_reduce_money = total_reduce_money;
    }

    public String getRightTitle() {
        return rightTitle;
    }

    public void setRightTitle(String rightTitle) {
        this.rightTitle = rightTitle;
    }

    public String getLeftTitle() {
        return leftTitle;
    }

    public void setLeftTitle(String leftTitle) {
        this.leftTitle = leftTitle;
    }

    public String getBottomTips() {
        return bottomTips;
    }

    public void setBottomTips(String bottomTips) {
        this.bottomTips = bottomTips;
    }

    public List<CompanyBean> getCompanyList() {
        return companyList;
    }

    public void setCompanyList(List<CompanyBean> companyList) {
        this.companyList = companyList;
    }

    public List<DeliveryTimeBean> getDeliveryTimeList() {
        return deliveryTimeList;
    }

    public void setDeliveryTimeList(List<DeliveryTimeBean> deliveryTimeList) {
        this.deliveryTimeList = deliveryTimeList;
    }

    public JPPurseBean getPurseBean() {
        return purseBean;
    }

    public void setPurseBean(JPPurseBean purseBean) {
        this.purseBean = purseBean;
    }

    public int getIsRequire() {
        return isRequire;
    }

    public void setIsRequire(int isRequire) {
        this.isRequire = isRequire;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getPtTag() {
        return ptTag;
    }

    public void setPtTag(String ptTag) {
        this.ptTag = ptTag;
    }

    public String getPtips() {
        return ptips;
    }

    public void setPtips(String ptips) {
        this.ptips = ptips;
    }

    public String getPtAmount() {
        return ptAmount;
    }

    public void setPtAmount(String ptAmount) {
        this.ptAmount = ptAmount;
    }

    public Map<String, String> getNoticeData() {
        return noticeData;
    }

    public void setNoticeData(Map<String, String> noticeData) {
        this.noticeData = noticeData;
    }

    public String getToastMsg() {
        return toastMsg;
    }

    public String getRealPriceDesc() {
        return realPriceDesc;
    }

    public void setRealPriceDesc(String realPriceDesc) {
        this.realPriceDesc = realPriceDesc;
    }

    public SelectedCouponBean getSelectedCouponBean() {
        return selectedCouponBean;
    }

    public void setSelectedCouponBean(SelectedCouponBean selectedCouponBean) {
        this.selectedCouponBean = selectedCouponBean;
    }

    public String getContent() {
        return content;
    }

    public List<JPGiftBean> getGiftBeenList() {
        return giftBeenList;
    }

    public void setGiftBeenList(List<JPGiftBean> giftBeenList) {
        this.giftBeenList = giftBeenList;
    }

    /**
     * Walks the shop tree: for each shop-info entry, for each shop, adds the size of its goods
     * list, skipping any null level. Example: a barn entry with shops holding 3 and 1 goods plus a
     * common entry with one shop of 2 goods gives 6; with no shopInfos it returns 0.
     */
    public int getGoodsItemCount() {
        int size = 0;
        if (getShopInfos() != null) {
            for (JPBarnShopInfo shopInfo : getShopInfos()) {
                if(shopInfo.getShops() != null) {
                    for (JPShopInfo goodsInfo : shopInfo.getShops()) {
                        if(goodsInfo.getGoods() != null) {
                            size += goodsInfo.getGoods().size();
                        }
                    }
                }
            }
        }
        return size;
    }

    public BackInfo getBackInfo() {
        return backInfo;
    }

    /**
     * Holds the back_info section: desc plus tag_list, which is always a non-null list built in
     * array order. The constructor requires a non-null JSONObject, matching the null check the
     * outer constructor makes before calling it.
     */
    public static class BackInfo implements Serializable {
        public String desc;
        public List<String> tag_list;

        public BackInfo(@NonNull JSONObject json) {
            desc = json.optString("desc");
            tag_list = new ArrayList<>();
            JSONArray arr = json.optJSONArray("tag_list");
            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    // optString turns non-string entries into their string form and adds one entry
                    // per index, so the list length equals the array length.
                    tag_list.add(arr.optString(i));
                }
            }
        }

        public String getDesc() {
            return desc;
        }

        public List<String> getTag_list() {
            return tag_list;
        }
    }

    /**
     * Public fields with no getters, assigned only by the JSON constructor and accessed directly.
     */
    public String isVipUser;
    public UserCoinInfo userCoin;
    public BuyMemCardInfo buyMemCard;
    /**
     * Two-string holder for the addressAlert section; the no-arg constructor leaves both fields
     * null, while the JSON constructor turns missing keys into empty strings.
     */
    public static class AddressAlertInfo implements Serializable {
        public String title;
        public String msg;

        public AddressAlertInfo() {
        }

        public AddressAlertInfo(@NonNull JSONObject json) {
            title = json.optString("title");
            msg = json.optString("msg");
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    /**
     * Null unless the response has an addressAlert object.
     */
    public AddressAlertInfo addressAlert;

}
