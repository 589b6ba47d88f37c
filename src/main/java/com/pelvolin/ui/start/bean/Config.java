/*
 * Holds the app-wide remote configuration: flat switches and settings, plus nested value classes
 * for grouped entries, all reached through plain getters and setters. Most String fields start as
 * "" and the int fields start at 0, except goodsSkuUpperLimit at 50. Every object, list and array
 * field stays null until set, so callers must null-check them. Nothing here parses, validates or
 * compares values. toString builds a log-style dump from part of the fields, using the nested
 * classes' own toString.
 */
package com.pelvolin.ui.start.bean;

import com.base.ib.statist.bean.Policy;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Config itself does not implement Serializable; only the nested InviteInfo and SystemNotice do,
 * so Java serialization of a whole Config is not possible as declared.
 */
public class Config {

    /**
     * String switches from here on that have an initializer start as "", so an unset value reads
     * as empty text, not null, and calls such as equals on the getter result cannot throw for
     * them.
     */
    private String add_cart_guid_switch = "";
    /**
     * Object fields such as addr and download stay null until their setter runs, unlike the ""
     * strings around them.
     */
    private Addr addr;
    private String advert_switch = "";
    /**
     * Lists are stored and returned as given, with no copy, so changes made through a getter's
     * result show up in this Config and in any other holder of the same list.
     */
    private ArrayList<PluginBean> android_plugins;
    private String app_guid_toswitch = "";
    private String buriedTime = "";
    private String comment_switch = "";
    private Download download;
    private Dropdown dropdown;
    private String dynamicCookie = "";
    private String enabled_protobuf = "";
    private Homelnk homelnk;
    private ArrayList<HomePic> homePic;
    private String is_randomkeyboard = "";
    private String is_quicklogin = "";
    private JsPatchBean js_android_patch;
    /**
     * proxy_state and webproxy are plain ints that start at 0, and their setters accept any int
     * without a range check.
     */
    private int proxy_state = 0;
    private int webproxy = 0;
    private OpenTagContent open_tag_content;
    private OrderExpire orderExpire;
    private Policy policy;
    private PushBean push;
    private String remobile_switch = "";
    private ArrayList<SearchUrlLocation> searchUrlLocation;
    private String servertime = "";
    private ServiceOnline serviceOnline;
    private String signin = "";
    private ArrayList<ThirdApp> thirdApp;
    /**
     * upgrade has no initializer and is null until set, like sharePlatforms, xiao_switch,
     * hua_switch and platform_invite_code, unlike the "" strings above.
     */
    private String upgrade;
    private Unreadnews unreadnews;
    private String sharePlatforms;
    private String xiao_switch;
    private String hua_switch;
    private InviteInfo invite_info;
    private SearchLimit search_limit;
    private UploadLog upload_log;
    private int goodsSkuUpperLimit = 50; // 商品sku数上限:默认50
    private SystemNotice system_notice;
    /**
     * opencardimg has no initializer, so it reads 0 until set.
     */
    private int opencardimg;
    private int huawei_pay_switch = 0; // 华为支付开关，默认为0
    private String platform_invite_code;
    private String hideLoginPlatform = "";
    private String write_tao_code = "";

    /**
     * Returns null when no Addr was set, so callers reading its downloadurl or version must check
     * first.
     */
    public Addr getAddr() {
        return addr;
    }

    public Download getDownload() {
        return download;
    }

    /**
     * Returns null until setSearch_limit runs, because search_limit has no initializer.
     */
    public SearchLimit getSearch_limit() {
        return search_limit;
    }

    public void setSearch_limit(SearchLimit search_limit) {
        this.search_limit = search_limit;
    }

    /**
     * Returns null until set, like every other nested object here.
     */
    public UploadLog getUpload_log() {
        return upload_log;
    }

    public void setUpload_log(UploadLog upload_log) {
        this.upload_log = upload_log;
    }

    public int getProxy_state() {
        return proxy_state;
    }

    public void setProxy_state(int proxy_state) {
        this.proxy_state = proxy_state;
    }

    public int getWebproxy() {
        return webproxy;
    }

    public void setWebproxy(int webproxy) {
        this.webproxy = webproxy;
    }

    /**
     * Wraps a single nested holder of per-platform strings. That holder is null until setTaobao
     * runs, even though its own strings default to "".
     */
    public static class Download {
        private Taobao taobao;

        public Taobao getTaobao() {
            return taobao;
        }

        public void setTaobao(Taobao taobao) {
            this.taobao = taobao;
        }

        /**
         * Prints the nested holder through its own toString. A null holder appears as the text
         * "null" because of string concatenation.
         */
        @Override
        public String toString() {
            return "Download{" +
                    "taobao=" + taobao +
                    '}';
        }

        /**
         * Holds one string per mobile platform, android and ios, and both are "" until set.
         */
        public static class Taobao {
            private String android = "";
            private String ios = "";

            public String getAndroid() {
                return android;
            }

            public void setAndroid(String android) {
                this.android = android;
            }

            public String getIos() {
                return ios;
            }

            public void setIos(String ios) {
                this.ios = ios;
            }

            @Override
            public String toString() {
                return "Taobao{" +
                        "android='" + android + '\'' +
                        ", ios='" + ios + '\'' +
                        '}';
            }
        }
    }

    /**
     * Holds a single pic string that is "" until set.
     */
    public static class Dropdown {
        private String pic = "";

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        @Override
        public String toString() {
            return "Dropdown{" +
                    "pic='" + pic + '\'' +
                    '}';
        }
    }

    /**
     * Pairs a downloadurl with a version string, both "" until set. Nothing here compares or
     * parses the version.
     */
    public static class Addr {
        private String downloadurl = "";
        private String version = "";

        public String getDownloadurl() {
            return downloadurl;
        }

        public void setDownloadurl(String downloadurl) {
            this.downloadurl = downloadurl;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        @Override
        public String toString() {
            return "Addr{" +
                    "downloadurl='" + downloadurl + '\'' +
                    ", version='" + version + '\'' +
                    '}';
        }
    }

    /**
     * Holds three strings, cart, favorite and personalcenter, each "" until set.
     */
    public static class Homelnk {
        private String cart = "";
        private String favorite = "";
        private String personalcenter = "";

        public String getCart() {
            return cart;
        }

        public void setCart(String cart) {
            this.cart = cart;
        }

        public String getFavorite() {
            return favorite;
        }

        public void setFavorite(String favorite) {
            this.favorite = favorite;
        }

        public String getPersonalcenter() {
            return personalcenter;
        }

        public void setPersonalcenter(String personalcenter) {
            this.personalcenter = personalcenter;
        }

        @Override
        public String toString() {
            return "Homelnk{" +
                    "cart='" + cart + '\'' +
                    ", favorite='" + favorite + '\'' +
                    ", personalcenter='" + personalcenter + '\'' +
                    '}';
        }
    }

    public String getAdd_cart_guid_switch() {
        return add_cart_guid_switch;
    }

    public void setAdd_cart_guid_switch(String add_cart_guid_switch) {
        this.add_cart_guid_switch = add_cart_guid_switch;
    }

    /**
     * Accepts null, which makes getAddr return null again.
     */
    public void setAddr(Addr addr) {
        this.addr = addr;
    }

    public String getAdvert_switch() {
        return advert_switch;
    }

    public void setAdvert_switch(String advert_switch) {
        this.advert_switch = advert_switch;
    }

    /**
     * Returns the stored list itself, or null if none was set.
     */
    public ArrayList<PluginBean> getAndroid_plugins() {
        return android_plugins;
    }

    public void setAndroid_plugins(ArrayList<PluginBean> android_plugins) {
        this.android_plugins = android_plugins;
    }

    public String getApp_guid_toswitch() {
        return app_guid_toswitch;
    }

    public void setApp_guid_toswitch(String app_guid_toswitch) {
        this.app_guid_toswitch = app_guid_toswitch;
    }

    public String getBuriedTime() {
        return buriedTime;
    }

    public void setBuriedTime(String buriedTime) {
        this.buriedTime = buriedTime;
    }

    public String getComment_switch() {
        return comment_switch;
    }

    public void setComment_switch(String comment_switch) {
        this.comment_switch = comment_switch;
    }

    public void setDownload(Download download) {
        this.download = download;
    }

    /**
     * is_randomkeyboard has a getter and setter but is left out of toString, so a logged Config
     * never shows it.
     */
    public String getIs_randomkeyboard() {
        return is_randomkeyboard;
    }

    public void setIs_randomkeyboard(String is_randomkeyboard) {
        this.is_randomkeyboard = is_randomkeyboard;
    }

    public Dropdown getDropdown() {
        return dropdown;
    }

    public void setDropdown(Dropdown dropdown) {
        this.dropdown = dropdown;
    }

    public String getDynamicCookie() {
        return dynamicCookie;
    }

    public void setDynamicCookie(String dynamicCookie) {
        this.dynamicCookie = dynamicCookie;
    }

    public String getEnabled_protobuf() {
        return enabled_protobuf;
    }

    public void setEnabled_protobuf(String enabled_protobuf) {
        this.enabled_protobuf = enabled_protobuf;
    }

    public Homelnk getHomelnk() {
        return homelnk;
    }

    public void setHomelnk(Homelnk homelnk) {
        this.homelnk = homelnk;
    }

    /**
     * Like the other lists, it is null until set and shared with the caller, not copied.
     */
    public ArrayList<HomePic> getHomePic() {
        return homePic;
    }

    public void setHomePic(ArrayList<HomePic> homePic) {
        this.homePic = homePic;
    }

    public String getIs_quicklogin() {
        return is_quicklogin;
    }

    public void setIs_quicklogin(String is_quicklogin) {
        this.is_quicklogin = is_quicklogin;
    }

    public JsPatchBean getJs_android_patch() {
        return js_android_patch;
    }

    public void setJs_android_patch(JsPatchBean js_android_patch) {
        this.js_android_patch = js_android_patch;
    }

    public OpenTagContent getOpen_tag_content() {
        return open_tag_content;
    }

    public void setOpen_tag_content(OpenTagContent open_tag_content) {
        this.open_tag_content = open_tag_content;
    }

    public OrderExpire getOrderExpire() {
        return orderExpire;
    }

    public void setOrderExpire(OrderExpire orderExpire) {
        this.orderExpire = orderExpire;
    }

    public Policy getPolicy() {
        return policy;
    }

    public void setPolicy(Policy policy) {
        this.policy = policy;
    }

    public PushBean getPush() {
        return push;
    }

    public void setPush(PushBean push) {
        this.push = push;
    }

    public String getRemobile_switch() {
        return remobile_switch;
    }

    public void setRemobile_switch(String remobile_switch) {
        this.remobile_switch = remobile_switch;
    }

    /**
     * Null until set; an empty list and a never-set list are different states for callers to
     * handle.
     */
    public ArrayList<SearchUrlLocation> getSearchUrlLocation() {
        return searchUrlLocation;
    }

    public void setSearchUrlLocation(ArrayList<SearchUrlLocation> searchUrlLocation) {
        this.searchUrlLocation = searchUrlLocation;
    }

    /**
     * Kept as a raw string, with no parsing or unit conversion here.
     */
    public String getServertime() {
        return servertime;
    }

    public void setServertime(String servertime) {
        this.servertime = servertime;
    }

    public ServiceOnline getServiceOnline() {
        return serviceOnline;
    }

    public void setServiceOnline(ServiceOnline serviceOnline) {
        this.serviceOnline = serviceOnline;
    }

    public String getSignin() {
        return signin;
    }

    public void setSignin(String signin) {
        this.signin = signin;
    }

    public ArrayList<ThirdApp> getThirdApp() {
        return thirdApp;
    }

    public void setThirdApp(ArrayList<ThirdApp> thirdApp) {
        this.thirdApp = thirdApp;
    }

    /**
     * Null until setUpgrade runs, since the field has no initializer.
     */
    public String getUpgrade() {
        return upgrade;
    }

    public Unreadnews getUnreadnews() {
        return unreadnews;
    }

    public void setUnreadnews(Unreadnews unreadnews) {
        this.unreadnews = unreadnews;
    }

    /**
     * Null until set, and toString prints it without quotes.
     */
    public String getSharePlatforms() {
        return sharePlatforms;
    }

    public void setSharePlatforms(String sharePlatforms) {
        this.sharePlatforms = sharePlatforms;
    }

    public String getXiao_switch() {
        return xiao_switch;
    }

    public void setXiao_switch(String xiao_switch) {
        this.xiao_switch = xiao_switch;
    }

    public String getHua_switch() {
        return hua_switch;
    }

    public void setHua_switch(String hua_switch) {
        this.hua_switch = hua_switch;
    }

    public SystemNotice getSystem_notice() {
        return system_notice;
    }

    public void setSystem_notice(SystemNotice system_notice) {
        this.system_notice = system_notice;
    }

    /**
     * Null until set, and it is left out of toString.
     */
    public InviteInfo getInvite_info() {
        return invite_info;
    }

    public void setInvite_info(InviteInfo invite_info) {
        this.invite_info = invite_info;
    }

    /**
     * Returns 50 until set.
     */
    public int getGoodsSkuUpperLimit() {
        return goodsSkuUpperLimit;
    }

    /**
     * Stores any int, including zero or negative values, with no bounds check.
     */
    public void setGoodsSkuUpperLimit(int goodsSkuUpperLimit) {
        this.goodsSkuUpperLimit = goodsSkuUpperLimit;
    }

    /**
     * Reads 0 until set, and it is left out of toString.
     */
    public int getOpencardimg() {
        return opencardimg;
    }

    public void setOpencardimg(int opencardimg) {
        this.opencardimg = opencardimg;
    }

    public void setUpgrade(String upgrade) {
        this.upgrade = upgrade;
    }

    /**
     * Reads 0 until set, and the value is left out of toString.
     */
    public int getHuawei_pay_switch() {
        return huawei_pay_switch;
    }

    public void setHuawei_pay_switch(int huawei_pay_switch) {
        this.huawei_pay_switch = huawei_pay_switch;
    }

    public String getPlatform_invite_code() {
        return platform_invite_code;
    }

    public void setPlatform_invite_code(String platform_invite_code) {
        this.platform_invite_code = platform_invite_code;
    }

    public String getHideLoginPlatform() {
        return hideLoginPlatform;
    }

    public void setHideLoginPlatform(String hideLoginPlatform) {
        this.hideLoginPlatform = hideLoginPlatform;
    }

    /**
     * Concatenates the fields in their declaration order. Nested objects and lists use their own
     * toString, and null ones print as "null". proxy_state and webproxy are wrapped in single
     * quotes like strings, e.g. proxy_state='0'. is_randomkeyboard, invite_info, search_limit,
     * upload_log, system_notice, opencardimg, huawei_pay_switch and write_tao_code are left out.
     */
    @Override
    public String toString() {
        return "Config{" +
                "add_cart_guid_switch='" + add_cart_guid_switch + '\'' +
                ", addr=" + addr +
                ", advert_switch='" + advert_switch + '\'' +
                ", android_plugins=" + android_plugins +
                ", app_guid_toswitch='" + app_guid_toswitch + '\'' +
                ", buriedTime='" + buriedTime + '\'' +
                ", comment_switch='" + comment_switch + '\'' +
                ", download=" + download +
                ", dropdown=" + dropdown +
                ", dynamicCookie='" + dynamicCookie + '\'' +
                ", enabled_protobuf='" + enabled_protobuf + '\'' +
                ", homelnk=" + homelnk +
                ", homePic=" + homePic +
                ", is_quicklogin='" + is_quicklogin + '\'' +
                ", js_android_patch=" + js_android_patch +
                ", proxy_state='" + proxy_state + '\'' +
                ", webproxy='" + webproxy + '\'' +
                ", open_tag_content=" + open_tag_content +
                ", orderExpire=" + orderExpire +
                ", policy=" + policy +
                ", push=" + push +
                ", remobile_switch='" + remobile_switch + '\'' +
                ", searchUrlLocation=" + searchUrlLocation +
                ", servertime='" + servertime + '\'' +
                ", serviceOnline=" + serviceOnline +
                ", signin='" + signin + '\'' +
                ", thirdApp=" + thirdApp +
                ", upgrade='" + upgrade + '\'' +
                ", unreadnews=" + unreadnews +
                ", sharePlatforms=" + sharePlatforms +
                ", xiao_switch=" + xiao_switch +
                ", hua_switch=" + hua_switch +
                ", goodsSkuUpperLimit=" + goodsSkuUpperLimit +
                ", platform_invite_code=" + platform_invite_code +
                ", hideLoginPlatform=" + hideLoginPlatform +
                '}';
    }

    /**
     * Holds two ints, type and msg, both 0 until set. Its toString prints them unquoted, e.g.
     * Unreadnews{type=0, msg=0}.
     */
    public static class Unreadnews {
        private int type;
        private int msg;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getMsg() {
            return msg;
        }

        public void setMsg(int msg) {
            this.msg = msg;
        }

        @Override
        public String toString() {
            return "Unreadnews{" +
                    "type=" + type +
                    ", msg=" + msg +
                    '}';
        }
    }

    /**
     * orderToPayTipTime is an int with no unit given here and starts at 0.
     */
    public static class OrderExpire {
        private int orderToPayTipTime = 0;

        public int getOrderToPayTipTime() {
            return orderToPayTipTime;
        }

        public void setOrderToPayTipTime(int orderToPayTipTime) {
            this.orderToPayTipTime = orderToPayTipTime;
        }

        /**
         * Wraps the int in single quotes, e.g. OrderExpire{orderToPayTipTime='0'}.
         */
        @Override
        public String toString() {
            return "OrderExpire{" +
                    "orderToPayTipTime='" + orderToPayTipTime + '\'' +
                    '}';
        }
    }

    /**
     * Keeps max and min as strings, so callers parse them themselves, and nothing checks that min
     * is at most max. It has no toString override, and Config.toString leaves it out.
     */
    public static class SearchLimit {
        private String max;
        private String min;

        public String getMin() {
            return min;
        }

        public void setMin(String min) {
            this.min = min;
        }

        public String getMax() {
            return max;
        }

        public void setMax(String max) {
            this.max = max;
        }
    }

    /**
     * Implements Serializable, unlike Config. Both strings are null until set.
     */
    public static class InviteInfo implements Serializable {
        private String invite_tips;
        private String wechat_txt;

        public String getInvite_tips() {
            return invite_tips;
        }

        public void setInvite_tips(String invite_tips) {
            this.invite_tips = invite_tips;
        }

        public String getWechat_txt() {
            return wechat_txt;
        }

        public void setWechat_txt(String wechat_txt) {
            this.wechat_txt = wechat_txt;
        }
    }

    /**
     * upload_switch and show_switch are ints that read 0 until set, and url is null until set.
     * Nothing here ties the switches to the url.
     */
    public static class UploadLog {
        private int upload_switch;
        private String url;
        private int show_switch;

        public int getUpload_switch() {
            return upload_switch;
        }

        public void setUpload_switch(int upload_switch) {
            this.upload_switch = upload_switch;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getShow_switch() {
            return show_switch;
        }

        public void setShow_switch(int show_switch) {
            this.show_switch = show_switch;
        }
    }

    /**
     * Holds two parallel groups, index_* and fav_*, each made of a switch, a message array and a
     * day count. The ints read 0 and the arrays are null until set.
     */
    public static class SystemNotice implements Serializable {
        private int index_switch;
        private String[] index_msg;
        private int index_days;
        private int fav_switch;
        private String[] fav_msg;
        private int fav_days;

        public int getIndex_switch() {
            return index_switch;
        }

        public void setIndex_switch(int index_switch) {
            this.index_switch = index_switch;
        }

        /**
         * Returns the stored array itself, so writes into it change this notice.
         */
        public String[] getIndex_msg() {
            return index_msg;
        }

        /**
         * Keeps the caller's array without copying, so later changes the caller makes show up
         * here.
         */
        public void setIndex_msg(String[] index_msg) {
            this.index_msg = index_msg;
        }

        public int getIndex_days() {
            return index_days;
        }

        public void setIndex_days(int index_days) {
            this.index_days = index_days;
        }

        public int getFav_switch() {
            return fav_switch;
        }

        public void setFav_switch(int fav_switch) {
            this.fav_switch = fav_switch;
        }

        /**
         * Like getIndex_msg, it returns the live array, or null if never set.
         */
        public String[] getFav_msg() {
            return fav_msg;
        }

        public void setFav_msg(String[] fav_msg) {
            this.fav_msg = fav_msg;
        }

        public int getFav_days() {
            return fav_days;
        }

        public void setFav_days(int fav_days) {
            this.fav_days = fav_days;
        }
    }

    /**
     * Starts as "" and is not part of Config.toString.
     */
    public String getWrite_tao_code() {
        return write_tao_code;
    }

    public void setWrite_tao_code(String write_tao_code) {
        this.write_tao_code = write_tao_code;
    }

}
