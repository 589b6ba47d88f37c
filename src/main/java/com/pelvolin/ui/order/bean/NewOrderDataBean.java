/*
 * Parses one page of an order list response. It holds the orders, a more-pages flag, a notice map,
 * a top message, the server time, a menu, up and down tab menus, and an optional queue popup. The
 * constructor reads data without a null check, so callers must pass a non-null object. After
 * construction, menu, upMenu, downMenu and noticeData are always non-null. order_list and queuePop
 * stay null when their keys are absent. getOrder_list hides the first of these by creating an
 * empty list on first call.
 */
package com.pelvolin.ui.order.bean;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.orderpay.bean.JPPayResultBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewOrderDataBean {

    /**
     * 是否还有下一页 1有 0没有
     */
    private int has_more_page;
    private String showEvaUrl;

    private List<NewOrderItemBean> order_list;
    private Map<String, String> noticeData;

    /**
     * Creates and stores an empty list the first time if "order_list" was absent. Because the
     * stored list is returned, anything a caller adds to it stays in this bean.
     */
    public List<NewOrderItemBean> getOrder_list() {
        if (null == order_list) {
            order_list = new ArrayList<>();
        }
        return order_list;
    }

    public Map<String, String> getNoticeData() {
        return noticeData;
    }

    private String top_msg;
    private String server_current_time;

    public String getServer_current_time() {
        return server_current_time;
    }

    public int getHas_more_page() {
        return has_more_page;
    }

    public List<TabMenuBean> getDownMenu() {
        return downMenu;
    }

    public List<TabMenuBean> getUpMenu() {
        return upMenu;
    }

    public String getShowEvaUrl(){
        return showEvaUrl;
    }

    private List<MenuBean> menu;
    private List<TabMenuBean> upMenu;
    private List<TabMenuBean> downMenu;
    public JPPayResultBean.QueenPopInfo queuePop;


    public NewOrderDataBean(JSONObject data) {
        // The fallback is 1, not 0, so a response without the key is treated as having a next
        // page. For example, {} gives 1, while {"has_more_page":0} gives 0.
        has_more_page = data.optInt("has_more_page", 1);
        this.showEvaUrl = data.optString("showEvaUrl");
        JSONArray orderListArray = data.optJSONArray("order_list");
        if (null != orderListArray) {
            // Created only when the array exists, so an absent key leaves the field null until
            // getOrder_list runs.
            order_list = new ArrayList<>();
            for (int i = 0; i < orderListArray.length(); i++) {
                try {
                    // Each element becomes a NewOrderItemBean, whose constructor parses its goods,
                    // info, operations and server data.
                    order_list.add(new NewOrderItemBean((JSONObject) orderListArray.get(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        JSONObject noticeObj = data.optJSONObject("notice");
        // Always a new map. It receives the four keys id, txt, url and event only when the
        // MiscUtils.isNull check on noticeObj passes; otherwise it stays empty rather than null.
        noticeData = new HashMap<>();

        if (!MiscUtils.isNull(noticeObj)) {
            noticeData.put("id", noticeObj.optString("id"));
            noticeData.put("txt", noticeObj.optString("txt"));
            noticeData.put("url", noticeObj.optString("url"));
            noticeData.put("event", noticeObj.optString("event"));
        }

        top_msg = data.optString("top_msg");

        server_current_time = data.optString("server_current_time");

        // optJSONObject returns null for a non-object element, and MenuBean swaps in an empty
        // object. Such entries therefore become beans with empty txt and zero value and selected;
        // they are not dropped.
        menu = new ArrayList<>();
        JSONArray menuArray = data.optJSONArray("menu");
        if (null != menuArray) {
            for (int i = 0; i < menuArray.length(); i++) {
                menu.add(new MenuBean(menuArray.optJSONObject(i)));
            }
        }

        JSONObject tabMenu = data.optJSONObject("tab_menu");
        // A missing "tab_menu" becomes an empty object, so both tab lists below come out empty
        // instead of the lookups failing.
        if (null == tabMenu) {
            tabMenu = new JSONObject();
        }

        upMenu = new ArrayList<>();
        JSONArray upArray = tabMenu.optJSONArray("up");
        if (null != upArray) {
            for (int i = 0; i < upArray.length(); i++) {
                upMenu.add(new TabMenuBean(upArray.optJSONObject(i)));
            }
        }

        downMenu = new ArrayList<>();
        JSONArray downArray = tabMenu.optJSONArray("down");
        if (null != downArray) {
            for (int i = 0; i < downArray.length(); i++) {
                downMenu.add(new TabMenuBean(downArray.optJSONObject(i)));
            }
        }

        // queuePop is left null unless "queuePop" is a JSON object, so readers of the public field
        // must check for null.
        JSONObject queenObj = data.optJSONObject("queuePop");
        if (queenObj != null) {
            queuePop = new JPPayResultBean.QueenPopInfo(queenObj);
        }

    }

    public List<MenuBean> getMenu() {
        return menu;
    }

    public String getTop_msg() {
        return top_msg;
    }

    /**
     * A tab label and its type string. Built null-safe so entries that are not objects still
     * produce a bean with empty strings.
     */
    public static class TabMenuBean {
        private String txt;
        private String type;

        public TabMenuBean(JSONObject data) {
            if (null == data) {
                data = new JSONObject();
            }
            setTxt(data.optString("txt"));
            setType(data.optString("type"));
        }

        public String getTxt() {
            return txt;
        }

        public void setTxt(String txt) {
            this.txt = txt;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * A menu entry with a label and two integers. "value" and "selected" fall back to 0 when
     * missing.
     */
    public static class MenuBean {
        private String txt;
        private int value;
        private int selected;

        public MenuBean(JSONObject data) {
            if (null == data) {
                data = new JSONObject();
            }
            setTxt(data.optString("txt"));
            setValue(data.optInt("value"));
            setSelected(data.optInt("selected"));
        }

        public String getTxt() {
            return txt;
        }

        public void setTxt(String txt) {
            this.txt = txt;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public int getSelected() {
            return selected;
        }

        public void setSelected(int selected) {
            this.selected = selected;
        }
    }
}
