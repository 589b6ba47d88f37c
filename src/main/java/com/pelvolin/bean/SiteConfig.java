/*
 * Process-wide holder for site configuration. The private constructor and the nested
 * initSiteConfig class make getInstance return one shared instance, created when getInstance first
 * runs. Fields are public, mutable and unsynchronized, so readers see whatever the last setter or
 * direct assignment stored, and every field starts null until something sets it.
 */
package com.pelvolin.bean;

public class SiteConfig {
    //app上方的加号样式
    public QuickEntryBean quickEntry;
    //个人中心头部大图
    public PicLogo homePic;
    //个人中心中奖条中的logo
    public PicLogo homeTitle;
    //跳转淘宝页面
    public String taoBaoUrl;
    //下拉刷新小图标
    public String dropdown_pic;
    //跳转天猫及淘宝的网站配置信息
    public Site taobaoSite, tmallSite;

    public String getTaoBaoUrl() {
        return taoBaoUrl;
    }

    public void setTaoBaoUrl(String taoBaoUrl) {
        this.taoBaoUrl = taoBaoUrl;
    }

    public String getDropdown_pic() {
        return dropdown_pic;
    }

    public void setDropdown_pic(String dropdown_pic) {
        this.dropdown_pic = dropdown_pic;
    }

    public Site getTaobaoSite() {
        return taobaoSite;
    }

    public void setTaobaoSite(Site taobaoSite) {
        this.taobaoSite = taobaoSite;
    }

    public Site getTmallSite() {
        return tmallSite;
    }

    public void setTmallSite(Site tmallSite) {
        this.tmallSite = tmallSite;
    }

    private SiteConfig() {
    }

    /**
     * This class is initialized only when getInstance first reads instance, and JVM class
     * initialization is thread-safe, so exactly one SiteConfig is built without explicit locking.
     */
    private static class initSiteConfig {
        public static final SiteConfig instance = new SiteConfig();
    }

    public static SiteConfig getInstance() {
        return initSiteConfig.instance;
    }

    public QuickEntryBean getQuickEntry() {
        return quickEntry;
    }

    public void setQuickEntry(QuickEntryBean quickEntry) {
        this.quickEntry = quickEntry;
    }

    public PicLogo getHomePic() {
        return homePic;
    }

    public void setHomePic(PicLogo homePic) {
        this.homePic = homePic;
    }

    public PicLogo getHomeTitle() {
        return homeTitle;
    }

    public void setHomeTitle(PicLogo homeTitle) {
        this.homeTitle = homeTitle;
    }
}
