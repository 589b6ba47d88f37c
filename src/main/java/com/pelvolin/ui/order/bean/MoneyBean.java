/*
 * Parses the money section of an order from JSON into text fields, a top/bottom tip pair, and two
 * lists of detail rows. The constructor does all the parsing. A null input is replaced by an empty
 * object, so each string field ends up as the optString result and never as null. The "detail" and
 * "subDetail" arrays each become a list of DetailBean. Entries that are not JSON objects are
 * dropped after their stack trace is printed. The setters only overwrite what the constructor
 * filled in.
 */
package com.pelvolin.ui.order.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoneyBean {
    private String discount;
    private List<DetailBean> subDetailBeanList;
    private String pay_amount;
    private String amountTips;
    private PayTipsBean payTipsBean;
    private String title;
    private String subTitle;
    private List<DetailBean> detailBeanList;
    private String totalTips;
    private String obligation_amount;

    public String getDiscount() {
        return discount;
    }

    public String getObligation_amount() {
        return obligation_amount;
    }

    public void setObligation_amount(String obligation_amount) {
        this.obligation_amount = obligation_amount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public List<DetailBean> getSubDetailBeanList() {
        return subDetailBeanList;
    }

    public void setSubDetailBeanList(List<DetailBean> subDetailBeanList) {
        this.subDetailBeanList = subDetailBeanList;
    }

    public List<DetailBean> getDetailBeanList() {
        return detailBeanList;
    }

    public void setDetailBeanList(List<DetailBean> detailBeanList) {
        this.detailBeanList = detailBeanList;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public PayTipsBean getPayTipsBean() {
        return payTipsBean;
    }

    public void setPayTipsBean(PayTipsBean payTipsBean) {
        this.payTipsBean = payTipsBean;
    }



    public String getPay_amount() {
        return pay_amount;
    }

    public void setPay_amount(String pay_amount) {
        this.pay_amount = pay_amount;
    }

    public String getAmountTips() {
        return amountTips;
    }

    public void setAmountTips(String amountTips) {
        this.amountTips = amountTips;
    }

    public String getTotalTips() {
        return totalTips;
    }

    public void setTotalTips(String totalTips) {
        this.totalTips = totalTips;
    }

    /**
     * Reads every field once. The nested types use the same null-to-empty-object rule, so a
     * MoneyBean built from null or {} has empty strings, an empty PayTipsBean and two empty lists.
     */
    public MoneyBean(JSONObject data) {
        // Swapping null for an empty object lets every opt call below return its default instead
        // of throwing a NullPointerException.
        if (null == data) {
            data = new JSONObject();
        }
        setDiscount(data.optString("discount"));
        setPay_amount(data.optString("pay_amount"));
        setAmountTips(data.optString("amountTips"));
        setTotalTips(data.optString("totalTips"));
        setTitle(data.optString("title"));
        setSubTitle(data.optString("subTitle"));
        // Assigned directly rather than through setObligation_amount; the result is the same.
        obligation_amount = data.optString("obligation_amount");

        // A PayTipsBean is built even when "payTips" is missing: optJSONObject then returns null
        // and PayTipsBean swaps in an empty object. So getPayTipsBean is non-null after
        // construction, with empty top and bottom.
        setPayTipsBean(new PayTipsBean(data.optJSONObject("payTips")));

        // The list is created before the array is checked, so getDetailBeanList returns an empty
        // list, not null, when "detail" is absent.
        List<DetailBean> detailBeanList = new ArrayList<>();
        JSONArray detailBeans = data.optJSONArray("detail");
        if (null != detailBeans) {
            for (int i = 0; i < detailBeans.length(); i++) {
                try {
                    // getJSONObject throws for an element that is not an object, and only that
                    // element is skipped. For example, [{"title":"a"}, 5, {"title":"b"}] yields
                    // two beans, in order a, b.
                    detailBeanList.add(new DetailBean(detailBeans.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        setDetailBeanList(detailBeanList);

        // Built the same way as detailBeanList, with the same skipping of non-object entries and
        // an empty list when "subDetail" is absent.
        List<DetailBean> subDetailBeanList = new ArrayList<>();
        JSONArray subDetail = data.optJSONArray("subDetail");
        if (null != subDetail) {
            for (int i = 0; i < subDetail.length(); i++) {
                try {
                    subDetailBeanList.add(new DetailBean(subDetail.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        setSubDetailBeanList(subDetailBeanList);
    }

    /**
     * One row of a money breakdown. The text fields come from optString; the number comes from
     * optInt.
     */
    public static class DetailBean {
        private String icon_txt;
        private String desc;
        private String title;
        /**
         * Public and written only by the constructor. A missing or non-numeric "line" gives 0.
         */
        public int line;

        public DetailBean(JSONObject data) {
            if (null == data) {
                data = new JSONObject();
            }
            setTitle(data.optString("title"));
            setDesc(data.optString("desc"));
            setIcon_txt(data.optString("icon_txt"));
            line = data.optInt("line");
        }

        public String getIcon_txt() {
            return icon_txt;
        }

        public void setIcon_txt(String icon_txt) {
            this.icon_txt = icon_txt;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }

    /**
     * A pair of texts, "top" and "bottom". Built null-safe so the enclosing MoneyBean can always
     * create one.
     */
    public static class PayTipsBean {
        private String top;
        private String bottom;

        public PayTipsBean(JSONObject data) {
            if (null == data) {
                data = new JSONObject();
            }
            setTop(data.optString("top"));
            setBottom(data.optString("bottom"));
        }

        public String getTop() {
            return top;
        }

        public void setTop(String top) {
            this.top = top;
        }

        public String getBottom() {
            return bottom;
        }

        public void setBottom(String bottom) {
            this.bottom = bottom;
        }
    }

}
