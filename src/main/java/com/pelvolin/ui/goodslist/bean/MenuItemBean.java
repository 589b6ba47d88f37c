/*
 * Models a tree of menu items parsed from JSON. Each item carries display text, colors, icons and
 * layout numbers, nested submenu and subtab lists of the same type, a search box config, and left
 * and right top slots held in the two nested classes. Both constructors first set every string
 * field to an empty string and both lists to empty ArrayLists; the JSON constructor then
 * overwrites these with org.json opt reads and builds children by calling itself for each element.
 * Some getters repair their value on read: a zero show_type becomes 2, and null nested beans are
 * replaced with empty ones.
 */
package com.pelvolin.ui.goodslist.bean;

import com.pelvolin.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuItemBean implements Serializable {
    private String title;
    private String link;
    private String catname;
    private int hide_ads;
    private String cid;
    private String item;
    /**
     * An int here, read with optInt, so a missing or non-numeric value gives 0.
     */
    private int type;
    private int show_type;
    private String act_icon;
    private String bg_icon;
    private String act_color;
    private String color;
    private String act_bg_color;
    private String bg_color;
    private int seldefault;
    /**
     * Read with optDouble defaulting to 0 and narrowed to float.
     */
    private float wh_ratio;

    private TopItemBean left_location;  //左边
    private TopItemBean right_location; //右边
    private SearchItemBean search_info;

    private String rnParams;
    private String top_icon;
    private String top_text;
    private String top_text_color;

    private String click_name;
    private String activity_name;
    private String server_jsonstr;

    /**
     * Both child lists start empty rather than null, and the JSON constructor adds one entry per
     * parsed object.
     */
    private List<MenuItemBean> submenu;

    private List<MenuItemBean> subtab;

    /**
     * Leaves type, show_type, seldefault and wh_ratio at 0 and the three nested beans null; their
     * getters create empty beans on demand.
     */
    public MenuItemBean() {
        this.title = "";
        this.link = "";
        this.item = "";
        this.act_icon = "";
        this.bg_icon = "";
        this.act_color = "";
        this.color = "";
        this.act_bg_color = "";
        this.bg_color = "";
        this.subtab = new ArrayList<>();
        this.submenu = new ArrayList<>();
        this.top_icon = "";
        this.top_text = "";
        this.top_text_color = "";
        this.click_name = "";
        this.activity_name = "";
        this.server_jsonstr = "";
        this.catname="";
        this.hide_ads = 0;
        this.cid="";
        this.rnParams="";
    }

    /**
     * The defaults set first matter only for click_name, which no JSON key fills, and for the
     * lists; every other field is overwritten by an opt read that yields an empty string or 0 when
     * the key is missing.
     */
    public MenuItemBean(JSONObject json) {
        this.title = "";
        this.link = "";
        this.item = "";
        this.act_icon = "";
        this.bg_icon = "";
        this.act_color = "";
        this.color = "";
        this.act_bg_color = "";
        this.bg_color = "";
        this.subtab = new ArrayList<>();
        this.submenu = new ArrayList<>();
        this.top_icon = "";
        this.top_text = "";
        this.top_text_color = "";
        this.click_name = "";
        this.activity_name = "";
        this.server_jsonstr = "";
        this.catname="";
        this.hide_ads = 0;
        this.cid="";
        this.rnParams="";

        this.title = json.optString("title");
        this.link = json.optString("link");
        this.catname=json.optString("catname");
        // Explicit default of 0, the same as optInt's own fallback.
        this.hide_ads = json.optInt("hide_ads", 0);
        this.cid = json.optString("cid");
        this.item = json.optString("item");
        this.type = json.optInt("type");
        this.show_type = json.optInt("show_type");
        this.act_icon = json.optString("act_icon");
        this.bg_icon = json.optString("bg_icon");
        this.act_color = json.optString("act_color");
        this.color = json.optString("color");
        this.act_bg_color = json.optString("act_bg_color");
        this.bg_color = json.optString("bg_color");
        this.seldefault = json.optInt("seldefault");
        // Example: "wh_ratio": 1.5 gives 1.5f, while a missing key or non-number gives 0.
        this.wh_ratio = (float) json.optDouble("wh_ratio", 0);

        this.top_icon = json.optString("top_icon");
        this.top_text = json.optString("top_text");
        this.top_text_color = json.optString("top_text_color");
        // The JSON key is activityname, without an underscore, stored in activity_name.
        this.activity_name = json.optString("activityname");
        this.server_jsonstr = json.optString("server_jsonstr");

        // optJSONObject gives null for a missing or non-object value, and the nested constructors
        // swap that for an empty object. As a result, these three beans are non-null after JSON
        // parsing.
        this.left_location = new TopItemBean(json.optJSONObject("left_location"));
        this.right_location = new TopItemBean(json.optJSONObject("right_location"));
        this.search_info = new SearchItemBean(json.optJSONObject("search_info"));
        this.rnParams = json.optString("rnParams");


        JSONArray submenu = json.optJSONArray("submenu");
        // Each object entry is parsed recursively with this constructor, so a submenu entry can
        // have its own submenu and subtab lists, nesting as deep as the JSON goes; array order is
        // kept.
        if (!Utils.isEmpty(submenu)) {
            for (int i = 0; i < submenu.length(); i++) {
                JSONObject job = submenu.optJSONObject(i);
                if (!Utils.isEmpty(job)) {
                    this.submenu.add(new MenuItemBean(job));
                }
            }
        }

        // Parsed the same way as submenu, but into the separate subtab list.
        JSONArray subtab = json.optJSONArray("subtab");
        if (!Utils.isEmpty(subtab)) {
            for (int i = 0; i < subtab.length(); i++) {
                JSONObject job = subtab.optJSONObject(i);
                if (!Utils.isEmpty(job)) {
                    this.subtab.add(new MenuItemBean(job));
                }
            }
        }

    }

    public List<MenuItemBean> getSubmenu() {
        return submenu;
    }

    public void setSubmenu(List<MenuItemBean> submenu) {
        this.submenu = submenu;
    }

    public String getRnParams() {
        return rnParams;
    }

    public void setRnParams(String rnParams) {
        this.rnParams = rnParams;
    }

    public String getTop_text() {
        return top_text;
    }

    public void setTop_text(String top_text) {
        this.top_text = top_text;
    }

    public String getTop_text_color() {
        return top_text_color;
    }

    public void setTop_text_color(String top_text_color) {
        this.top_text_color = top_text_color;
    }

    public String getCatname() {
        return catname;
    }

    public void setCatname(String catname) {
        this.catname = catname;
    }

    public int getHide_ads() {
        return hide_ads;
    }

    public void setHide_ads(int hide_ads) {
        this.hide_ads = hide_ads;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getShow_type() {
        // Zero, whether absent in JSON or the no-arg default, is treated as 2 and written back, so
        // later reads skip the check; an explicit setShow_type(0) is undone on the next read.
        if (show_type == 0) {
            show_type = 2;
        }
        return show_type;
    }

    public void setShow_type(int show_type) {
        this.show_type = show_type;
    }

    public String getAct_icon() {
        return act_icon;
    }

    public void setAct_icon(String act_icon) {
        this.act_icon = act_icon;
    }

    public String getBg_icon() {
        return bg_icon;
    }

    public void setBg_icon(String bg_icon) {
        this.bg_icon = bg_icon;
    }

    public String getAct_color() {
        return act_color;
    }

    public void setAct_color(String act_color) {
        this.act_color = act_color;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getAct_bg_color() {
        return act_bg_color;
    }

    public void setAct_bg_color(String act_bg_color) {
        this.act_bg_color = act_bg_color;
    }

    public String getBg_color() {
        return bg_color;
    }

    public void setBg_color(String bg_color) {
        this.bg_color = bg_color;
    }

    public int getSeldefault() {
        return seldefault;
    }

    public void setSeldefault(int seldefault) {
        this.seldefault = seldefault;
    }

    public List<MenuItemBean> getSubtab() {
        return subtab;
    }

    public void setSubtab(List<MenuItemBean> subtab) {
        this.subtab = subtab;
    }

    public float getWh_ratio() {
        return wh_ratio;
    }

    public void setWh_ratio(float wh_ratio) {
        this.wh_ratio = wh_ratio;
    }

    public String getTop_icon() {
        return top_icon;
    }

    public void setTop_icon(String top_icon) {
        this.top_icon = top_icon;
    }

    public String getClick_name() {
        return click_name;
    }

    public void setClick_name(String click_name) {
        this.click_name = click_name;
    }

    public String getActivity_name() {
        return activity_name;
    }

    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }

    public String getServer_jsonstr() {
        return server_jsonstr;
    }

    public void setServer_jsonstr(String server_jsonstr) {
        this.server_jsonstr = server_jsonstr;
    }

    public SearchItemBean getSearch_info() {
        // Lazily replaces null with an empty bean whose fields are empty strings and whose
        // use_keyword is 1, so callers need no null check.
        if(search_info== null) search_info = new SearchItemBean();
        return search_info;
    }

    public void setLeft_location(TopItemBean left_location) {
        this.left_location = left_location;
    }

    public TopItemBean getLeft_location() {
        if(left_location==null) left_location = new TopItemBean();
        return left_location;
    }

    public void setSearch_info(SearchItemBean search_info) {
        this.search_info = search_info;
    }

    public TopItemBean getRight_location() {
        if(right_location==null) right_location = new TopItemBean();
        return right_location;
    }

    public void setRight_location(TopItemBean right_location) {
        this.right_location = right_location;
    }

    /**
     * Search box settings; the fields default to empty strings and use_keyword to 1, both through
     * the no-arg constructor and for missing JSON keys.
     */
    public static class SearchItemBean implements Serializable{
        private String open = "";
        private String keyword = "";
        private String text_color = "";
        private String search_logo = "";
        private int use_keyword = 1;

        public String getSearch_logo() {
            return search_logo;
        }

        public void setSearch_logo(String search_logo) {
            this.search_logo = search_logo;
        }

        public int getUse_keyword() {
            return use_keyword;
        }

        public void setUse_keyword(int use_keyword) {
            this.use_keyword = use_keyword;
        }

        public SearchItemBean(){

        }

        public SearchItemBean(JSONObject json){
            // A null object is treated as empty, so every field takes its default.
            if(json == null) json = new JSONObject();
            this.open = json.optString("open");
            this.keyword = json.optString("keyword");
            this.text_color = json.optString("text_color");
            this.search_logo = json.optString("search_logo");
            // The explicit fallback of 1 keeps a missing key consistent with the field's
            // initializer, where a plain optInt would give 0.
            this.use_keyword = json.optInt("use_keyword",1);
        }

        public void setOpen(String open) {
            this.open = open;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public void setText_color(String text_color) {
            this.text_color = text_color;
        }

        public String getOpen() {
            return open;
        }

        public String getKeyword() {
            return keyword;
        }

        public String getText_color() {
            return text_color;
        }
    }

    /**
     * One top-bar slot holding item, pic and url; all three are empty strings when built without
     * data or from a null or empty object.
     */
    public static class TopItemBean implements Serializable{
        private String item = "";
        private String pic = "";
        private String url = "";

        public TopItemBean(){

        }

        public TopItemBean(JSONObject json){
            // Null input becomes an empty object, so each optString below returns an empty string.
            if(json == null) json = new JSONObject();
            this.item = json.optString("item");
            this.pic = json.optString("pic");
            this.url = json.optString("url");
        }

        public void setItem(String item) {
            this.item = item;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getItem() {
            return item;
        }

        public String getPic() {
            return pic;
        }

        public String getUrl() {
            return url;
        }
    }
}
