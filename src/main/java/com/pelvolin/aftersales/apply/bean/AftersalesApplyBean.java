package com.pelvolin.aftersales.apply.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What the after-sales apply page shows for one goods of an order (refundapply/info's "data"):
 * the goods ("goods"), the refund amount and its details, the coupons given back ("scbs"), the
 * steps of the flow ("flowView"), the demo pictures ("list"), the exchange offer
 * ("exchangeGoods", kept as its JSON text), the gifts, and the flags that say what the apply
 * needs (pick-up offered, proof and note required, re-read the page when the count changes).
 */
public class AftersalesApplyBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private String order_no;
    private String comParam;
    private String helpurl;
    private String topTips;
    private String refundMoney;
    private String applyBtnText;
    private String exchangeGoods;
    private int isRefresh;
    private int isSupportPickUp;
    private int isProofRequired;
    private int isNoteRequired;
    private List<AftersalesCouponBean> scbs = new ArrayList<>();
    private List<AftersalesCustomerStepItem> flowView = new ArrayList<>();
    private List<AftersalesAmountDetailsBean> moneyDetail = new ArrayList<>();
    private List<String> lists = new ArrayList<>();
    private JPShoppingBagGoods shoppingBagGoods;
    private ApplyGiftInfoBean applyGiftInfoBean;

    /**
     * obj must not be null. The lists are never null; the goods and the gifts are null when their
     * objects are missing.
     */
    public AftersalesApplyBean(JSONObject obj) {
        order_no = obj.optString("order_no");
        comParam = obj.optString("comParam");
        helpurl = obj.optString("helpurl");
        topTips = obj.optString("topTips");
        refundMoney = obj.optString("refundMoney");
        applyBtnText = obj.optString("applyBtnText");
        exchangeGoods = obj.optString("exchangeGoods");
        isRefresh = obj.optInt("isRefresh");
        isSupportPickUp = obj.optInt("isSupportPickUp");
        isProofRequired = obj.optInt("isProofRequired");
        isNoteRequired = obj.optInt("isNoteRequired");

        JSONArray array = obj.optJSONArray("scbs");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    scbs.add(new AftersalesCouponBean(item));
                }
            }
        }
        array = obj.optJSONArray("flowView");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    flowView.add(new AftersalesCustomerStepItem(item));
                }
            }
        }
        array = obj.optJSONArray("moneyDetail");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    moneyDetail.add(new AftersalesAmountDetailsBean(item));
                }
            }
        }
        array = obj.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                String url = array.optString(i);
                if (url.length() > 0) {
                    lists.add(url);
                }
            }
        }
        JSONObject goods = obj.optJSONObject("goods");
        if (goods != null) {
            shoppingBagGoods = new JPShoppingBagGoods(goods);
        }
        JSONObject gift = obj.optJSONObject("giftInfo");
        if (gift != null) {
            applyGiftInfoBean = new ApplyGiftInfoBean(gift);
        }
    }

    public String getOrder_no() {
        return order_no;
    }

    public String getComParam() {
        return comParam;
    }

    public String getHelpurl() {
        return helpurl;
    }

    public String getTopTips() {
        return topTips;
    }

    public String getRefundMoney() {
        return refundMoney;
    }

    public String getApplyBtnText() {
        return applyBtnText;
    }

    public String getExchangeGoods() {
        return exchangeGoods;
    }

    public int getIsRefresh() {
        return isRefresh;
    }

    public int getIsSupportPickUp() {
        return isSupportPickUp;
    }

    public int getIsProofRequired() {
        return isProofRequired;
    }

    public int getIsNoteRequired() {
        return isNoteRequired;
    }

    public List<AftersalesCouponBean> getScbs() {
        return scbs;
    }

    public List<AftersalesCustomerStepItem> getFlowView() {
        return flowView;
    }

    public List<AftersalesAmountDetailsBean> getMoneyDetail() {
        return moneyDetail;
    }

    public List<String> getLists() {
        return lists;
    }

    public JPShoppingBagGoods getShoppingBagGoods() {
        return shoppingBagGoods;
    }

    public ApplyGiftInfoBean getApplyGiftInfoBean() {
        return applyGiftInfoBean;
    }
}
