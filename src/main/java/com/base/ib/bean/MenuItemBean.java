/*
 * Models one node of a menu or tab tree received from the server. The JSON constructor copies flat
 * display fields (titles, links, colors, icons, tracking strings) and recurses into the "submenu",
 * "subtab" and "child_tab" arrays, building a MenuItemBean for each entry, so a whole tree is
 * parsed from its root object in one call. Nested helper types hold the left and right top items,
 * the search bar settings and the optional limit-buy data. getShow_type, getSearch_info,
 * getLeft_location and getRight_location repair missing values when read, so callers can use them
 * without null checks even on a bean made by the no-arg constructor.
 */
package com.base.ib.bean;

import com.base.http.utils.MiscUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Both Serializable and Cloneable. Each nested bean type stored in a field also implements
 * Serializable; any new field type must do the same, or serializing the bean throws
 * NotSerializableException.
 */
public class MenuItemBean implements Serializable, Cloneable {
    private String item = "";
    /**
     * 子模块
     */
    private List<MenuItemBean> child_tab;
    /**
     * 默认是否选取
     */
    private int seldefault;
    /**
     * 图片宽高比
     */
    private float wh_ratio;
    /**
     * 顶部图标标识
     */
    private String top_icon = "";
    /**
     * 顶部字体
     */
    private String top_text = "";
    /**
     * 顶部字体色
     */
    private String top_text_color = "";
    /**
     * Not read from JSON in this class; it changes only through setStyle and is 0 otherwise.
     */
    private int style;
    /**
     * 子项
     */
    private List<MenuItemBean> submenu;
    private List<MenuItemBean> subtab;
    /**
     * Raw value of "show_type"; read it through getShow_type, which maps 0 to 2.
     */
    private int show_type;
    /**
     * Parsed with optInt, so a missing or non-numeric "type" gives 0.
     */
    private int type;
    /**
     * 标题
     */
    private String title = "";
    /**
     * 可见性变化的图标
     */
    private String act_icon = "";
    /**
     * 背景图片
     */
    private String bg_icon = "";
    private String act_color = "";
    private String color = "";
    /**
     * 背景颜色
     */
    private String act_bg_color = "";
    private String bg_color = "";
    private String link = "";
    /**
     * 点击事件名称事件
     */
    private String click_name = "";
    /**
     * 点击事件的activity事件
     */
    private String activity_name = "";
    /**
     * “服务器返回”的json
     */
    private String server_jsonstr = "";
    private String catname = "";
    /**
     * 屏蔽广告标识
     */
    private int hide_ads = 0;
    /**
     * 搜索蒙层设置
     */
    private SearchItemBean search_info;
    /**
     * 分类id
     */
    private String cid = "";
    /**
     * RN json数据
     */
    private String rnParams = "";
    private String top_bg_color = "";
    private String menu_bg_color = "";
    private String cursor_color = "";
    private TopItemBean left_location;
    private TopItemBean right_location;
    private String zg_event = "";
    private String zg_json = "";
    /**
     * open_type defaults to 0. open_link has no initializer and stays null on a bean built by the
     * no-arg constructor until setOpen_link is called.
     */
    private int open_type;
    private String open_link;
    private String key = "";
    private String time_txt = "";
    private String tips_txt = "";

    /**
     * Public and filled only when "limitBuyInfo" is a JSON object, so it can be null after either
     * constructor.
     */
    public LimitBuyBean limitBuyInfo;
    /**
     * Public with no default: null after the no-arg constructor, and the "logo_url" string after
     * the JSON constructor.
     */
    public String logo_url;

    /**
     * Gives every string field except open_link and logo_url an empty value and creates the three
     * child lists, so their getters return non-null. The location and search beans are left null;
     * their getters create them on first read.
     */
    public MenuItemBean() {
        title = "";
        link = "";
        item = "";
        act_icon = "";
        bg_icon = "";
        act_color = "";
        color = "";
        act_bg_color = "";
        bg_color = "";
        subtab = new ArrayList<>();
        submenu = new ArrayList<>();
        child_tab = new ArrayList<>();
        top_icon = "";
        top_text = "";
        top_text_color = "";
        click_name = "";
        activity_name = "";
        server_jsonstr = "";
        catname = "";
        hide_ads = 0;
        cid = "";
        rnParams = "";
        top_bg_color = "";
        menu_bg_color = "";
        cursor_color = "";
        zg_event = "";
        zg_json = "";
        key = "";
        time_txt = "";
        tips_txt = "";
    }

    /**
     * json must be non-null, since it is read without a check. The defaults below are then
     * overwritten by optString results, which are empty strings for missing keys, so the parsed
     * string fields stay non-null.
     */
    public MenuItemBean(JSONObject json) {
        title = "";
        link = "";
        item = "";
        act_icon = "";
        bg_icon = "";
        act_color = "";
        color = "";
        act_bg_color = "";
        bg_color = "";
        // The lists must exist before the parsing loops further down, which append to them.
        subtab = new ArrayList<>();
        submenu = new ArrayList<>();
        child_tab = new ArrayList<>();
        top_icon = "";
        top_text = "";
        top_text_color = "";
        click_name = "";
        activity_name = "";
        server_jsonstr = "";
        catname = "";
        hide_ads = 0;
        cid = "";
        rnParams = "";
        top_bg_color = "";
        menu_bg_color = "";
        cursor_color = "";
        zg_event = "";
        zg_json = "";
        key = "";
        time_txt = "";
        tips_txt = "";

        title = json.optString("title");
        link = json.optString("link");
        catname = json.optString("catname");
        // An explicit fallback of 0 is used when "hide_ads" is absent or not a number, matching
        // the field's initial value.
        hide_ads = json.optInt("hide_ads", 0);
        cid = json.optString("cid");
        item = json.optString("item");
        type = json.optInt("type");
        show_type = json.optInt("show_type");
        act_icon = json.optString("act_icon");
        bg_icon = json.optString("bg_icon");
        act_color = json.optString("act_color");
        color = json.optString("color");
        act_bg_color = json.optString("act_bg_color");
        bg_color = json.optString("bg_color");
        seldefault = json.optInt("seldefault");
        // optDouble returns a double, which is narrowed to float here. A missing key gives 0; for
        // example, "wh_ratio": 1.5 is stored as 1.5f.
        wh_ratio = (float) json.optDouble("wh_ratio", 0);
        top_icon = json.optString("top_icon");
        top_text = json.optString("top_text");
        top_text_color = json.optString("top_text_color") ;
        activity_name = json.optString("activityname") ;
        server_jsonstr = json.optString("server_jsonstr") ;
        // TopItemBean accepts null, so both location beans are created even when their keys are
        // missing; they then hold empty strings.
        left_location = new TopItemBean(json.optJSONObject("left_location"));
        right_location = new TopItemBean(json.optJSONObject("right_location"));
        // search_info is built the same way. With no "search_info" key, the bean has empty strings
        // and use_keyword 1.
        search_info = new SearchItemBean(json.optJSONObject("search_info"));
        rnParams =  json.optString("rnParams") ;
        // Each element becomes a full MenuItemBean through this same constructor, so nesting in
        // the JSON is mirrored by recursion here. A submenu entry with its own "submenu" array
        // builds its children before this loop moves on to the next entry.
        JSONArray mSubmenu = json.optJSONArray("submenu");
        if (!MiscUtils.isEmpty(mSubmenu)) {
            for (int i = 0; i < mSubmenu.length(); i++) {
                JSONObject mSubJson = mSubmenu.optJSONObject(i);
                // Entries rejected by the MiscUtils.isNull check are dropped, so the list can be
                // shorter than the JSON array it came from.
                if (!MiscUtils.isNull(mSubJson)) {
                    submenu.add(new MenuItemBean(mSubJson));
                }
            }
        }
        JSONArray mSubTab = json.optJSONArray("subtab");
        if (!MiscUtils.isEmpty(mSubTab)) {
            for (int i = 0; i < mSubTab.length(); i++) {
                JSONObject mSubJson = mSubTab.optJSONObject(i);
                if (!MiscUtils.isNull(mSubJson)) {
                    subtab.add(new MenuItemBean(mSubJson));
                }
            }
        }
        // child_tab is parsed like submenu and subtab. The three lists are filled independently,
        // and each may stay empty.
        JSONArray mChildTab = json.optJSONArray("child_tab");
        if (!MiscUtils.isEmpty(mChildTab)) {
            for (int i = 0; i < mChildTab.length(); i++) {
                JSONObject mSubJson = mChildTab.optJSONObject(i);
                if (!MiscUtils.isNull(mSubJson)) {
                    child_tab.add(new MenuItemBean(mSubJson));
                }
            }
        }
        top_bg_color = json.optString("top_bg_color")  ;
        menu_bg_color =  json.optString("menu_bg_color") ;
        cursor_color = json.optString("cursor_color") ;
        // LimitBuyBean reads its JSON without a null check, so it is built only when the object is
        // present; otherwise limitBuyInfo keeps its previous value, which is null for a new bean.
        JSONObject json2 = json.optJSONObject("limitBuyInfo");
        if (json2 != null) {
            this.limitBuyInfo = new LimitBuyBean(json2);
        }
        logo_url = json.optString("logo_url") ;
        zg_event = json.optString("zg_event") ;
        zg_json = json.optString("zg_json") ;

        // A missing "open_type" gives 0. open_link becomes an empty string when "open_link" is
        // absent, unlike the null it holds after the no-arg constructor.
        open_type = json.optInt("open_type") ;
        open_link = json.optString("open_link") ;
        key = json.optString("key");
        time_txt = json.optString("time_txt");
        tips_txt = json.optString("tips_txt");
    }

    /**
     * Object.clone copies field references, so the clone shares the submenu, subtab and child_tab
     * lists and the nested beans with the original. Adding a child through one is visible through
     * the other. Because the class implements Cloneable, the declared exception is not raised by
     * this call.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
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

    /**
     * Reading has a side effect: a stored 0 is replaced by 2 and written back. After
     * setShow_type(0), this getter returns 2 and the field keeps 2. Any other value is returned
     * unchanged.
     */
    public int getShow_type() {
        if (show_type == 0) {
            // 未设置时默认为 2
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

    /**
     * Creates and keeps an empty SearchItemBean when the field is null, as after the no-arg
     * constructor or setSearch_info(null). The created bean has use_keyword 1.
     */
    public SearchItemBean getSearch_info() {
        if (search_info == null) {
            search_info = new SearchItemBean();
        }
        return search_info;
    }

    public void setLeft_location(TopItemBean left_location) {
        this.left_location = left_location;
    }

    /**
     * Lazy fallback for the left top item: a null field is replaced by an empty TopItemBean that
     * stays attached to this bean, so setters later called on the returned object persist.
     */
    public TopItemBean getLeft_location() {
        if (left_location == null) {
            left_location = new TopItemBean();
        }
        return left_location;
    }

    public void setSearch_info(SearchItemBean search_info) {
        this.search_info = search_info;
    }

    /**
     * Mirrors getLeft_location for the right side.
     */
    public TopItemBean getRight_location() {
        if (right_location == null) {
            right_location = new TopItemBean();
        }
        return right_location;
    }

    public void setRight_location(TopItemBean right_location) {
        this.right_location = right_location;
    }

    public String getTop_bg_color() {
        return top_bg_color;
    }

    public void setTop_bg_color(String top_bg_color) {
        this.top_bg_color = top_bg_color;
    }

    public String getMenu_bg_color() {
        return menu_bg_color;
    }

    public void setMenu_bg_color(String menu_bg_color) {
        this.menu_bg_color = menu_bg_color;
    }

    public String getCursor_color() {
        return cursor_color;
    }

    public void setCursor_color(String cursor_color) {
        this.cursor_color = cursor_color;
    }

    public int getOpen_type() {
        return open_type;
    }

    public void setOpen_type(int open_type) {
        this.open_type = open_type;
    }

    public String getOpen_link() {
        return open_link;
    }

    public void setOpen_link(String open_link) {
        this.open_link = open_link;
    }

    public List<MenuItemBean> getChild_tab() {
        return child_tab;
    }

    public void setChild_tab(List<MenuItemBean> child_tab) {
        this.child_tab = child_tab;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTime_txt() {
        return time_txt;
    }

    public void setTime_txt(String time_txt) {
        this.time_txt = time_txt;
    }

    public String getTips_txt() {
        return tips_txt;
    }

    public void setTips_txt(String tips_txt) {
        this.tips_txt = tips_txt;
    }

    /**
     * Describes one top-bar item, stored as either left_location or right_location. The JSON
     * constructor maps five same-named keys and treats a null object as empty, so after
     * construction every field holds a string.
     */
    public static class TopItemBean implements Serializable {
        private String item = "";
        private String pic = "";
        private String url = "";
        private String zg_event = "";
        private String zg_json = "";

        public TopItemBean() {

        }

        public TopItemBean(JSONObject json) {
            if (json == null) {
                json = new JSONObject();
            }
            item = json.optString("item");
            pic = json.optString("pic");
            url = json.optString("url");
            zg_event = json.optString("zg_event");
            zg_json = json.optString("zg_json");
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

    /**
     * Search-bar settings. use_keyword is the only int field and defaults to 1 both in its
     * initializer and as the optInt fallback, so a bean built without JSON and one built from JSON
     * lacking the key agree.
     */
    public static class SearchItemBean implements Serializable {
        private String open = "";
        private String keyword = "";
        private String text_color = "";
        private String search_logo = "";
        private int use_keyword = 1;
        private String jump_url = "";
        private String search_bg_color = "";

        public SearchItemBean() {

        }

        public SearchItemBean(JSONObject json) {
            if (json == null) {
                json = new JSONObject();
            }
            open = json.optString("open");
            keyword = json.optString("keyword");
            text_color = json.optString("text_color");
            search_logo = json.optString("search_logo");
            // The fallback of 1 applies when the key is absent or not a number; an explicit 0 in
            // the JSON still gives 0.
            use_keyword = json.optInt("use_keyword", 1);
            jump_url = json.optString("jump_url");
            search_bg_color = json.optString("search_bg_color");
        }

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }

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

        public String getSearch_bg_color() {
            return search_bg_color;
        }

        public void setSearch_bg_color(String search_bg_color) {
            this.search_bg_color = search_bg_color;
        }
    }

    /**
     * Two public string fields; the no-arg constructor leaves both null.
     */
    public static class LimitBuyBean implements Serializable {
        public String limitBuyType;

        public String url;

        public LimitBuyBean() {
        }

        /**
         * Reads json without a null check; MenuItemBean calls this only when the "limitBuyInfo"
         * object exists.
         */
        public LimitBuyBean(JSONObject json) {
            this.limitBuyType = json.optString("limitBuyType");
            this.url = json.optString("url");
        }
    }

}
