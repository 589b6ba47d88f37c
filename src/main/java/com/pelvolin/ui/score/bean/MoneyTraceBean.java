/*
 * Parses a fund-tracing response into an ordered list of flow steps from "flow", an optional
 * link-and-text pair from "viewinfo", the payment type name and the order amount. The nested
 * TraceFlowBean and ThirdPartInfo each read their own sub-object and accept null. The outer
 * getters getSfbs and getSvib return the flow list and the view info.
 */
package com.pelvolin.ui.score.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoneyTraceBean implements Serializable {

    /**
     * The list is created with the field, so getSfbs returns an empty list rather than null when
     * "flow" is missing or empty, unless setSfbs stores null.
     */
    private List<TraceFlowBean> traceFlows = new ArrayList<>();
    private String exitFrom;
    private String orderAmount;
    /**
     * Stays null when the response has no "viewinfo" object, so readers must check it before using
     * url or txt.
     */
    private MoneyTraceBean.ThirdPartInfo viewInfo;

    /**
     * obj must not be null, because optJSONArray is called on it straight away.
     */
    public MoneyTraceBean(JSONObject obj) {
        JSONArray traceJS = obj.optJSONArray("flow");
        if (traceJS != null && traceJS.length() > 0) {
            // Steps are added in array order. An element that is not an object reaches
            // TraceFlowBean as null and still takes up a slot, with all four fields null.
            for (int i = 0; i < traceJS.length(); i++) {
                JSONObject itemJS = traceJS.optJSONObject(i);
                TraceFlowBean traceFlowBean = new TraceFlowBean(itemJS);
                traceFlows.add(traceFlowBean);
            }
        }
        JSONObject viewInfoObj = obj.optJSONObject("viewinfo");
        if(viewInfoObj != null) {
            viewInfo = new ThirdPartInfo(viewInfoObj);
        }
        // exitFrom takes its text from the "payTypeName" key.
        exitFrom = obj.optString("payTypeName");
        orderAmount = obj.optString("order_amount");

    }

    public List<TraceFlowBean> getSfbs() {
        return traceFlows;
    }

    public void setSfbs(List<TraceFlowBean> traceFlows) {
        this.traceFlows = traceFlows;
    }

    public ThirdPartInfo getSvib() {
        return viewInfo;
    }

    public void setSvib(ThirdPartInfo viewInfo) {
        this.viewInfo = viewInfo;
    }

    public String getExitFrom() {
        return exitFrom;
    }

    public void setExitFrom(String exitFrom) {
        this.exitFrom = exitFrom;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public static class TraceFlowBean implements Serializable {
        public static final long serialVersionUID = 1L;
        private String title;
        private String time;
        private String msg;
        private String dealStatus;

        public TraceFlowBean(JSONObject obj) {
            // With a null object all fields stay null rather than empty, so a blank slot can be
            // told apart from a step whose values are empty strings.
            if (obj != null) {
                title = obj.optString("title");
                time = obj.optString("time");
                msg = obj.optString("msg");
                dealStatus = obj.optString("dealStatus");
            }
        }

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }

        public String getMsg() {
            return msg;
        }

        public String getDealStatus() {
            return dealStatus;
        }

    }

    public static class ThirdPartInfo implements Serializable{
        private static final long serialVersionUID = 1L;

        /**
         * The fields are public as well as having getters; both routes give the same values.
         */
        public String url;
        public String txt;

        public ThirdPartInfo(JSONObject obj) {
            if(obj!= null) {
                url=obj.optString("url");
                txt=obj.optString("txt");
            }
        }

        public String getUrl() {
            return url;
        }

        public String getTxt() {
            return txt;
        }
    }
}
