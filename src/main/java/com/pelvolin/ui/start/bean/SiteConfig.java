/*
 * Process-wide singleton holding site display settings in public mutable fields, all null until
 * some caller assigns them.
 */
package com.pelvolin.ui.start.bean;

import com.pelvolin.bean.PicLogo;

public class SiteConfig {

    // 主页logo图片
    public PicLogo homePic;
    // 淘宝活动地址
    public String taoBaoUrl;
    //分类页顶部图片
    public String dropdown_pic;
    // 淘宝、天猫站点跳转规则 (null: TaoBaoConfigUtil uses its built-in site)
    public Site taobaoSite, tmallSite;

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private SiteConfig() {
    }

    /**
     * The nested holder class is loaded, and the instance created, only on the first call; class
     * initialization makes that creation happen once even across threads.
     */
    public static SiteConfig getInstance() {
        return initSiteConfig.instance;
    }

    public PicLogo getHomePic() {
        return homePic;
    }

    public void setHomePic(PicLogo homePic) {
        this.homePic = homePic;
    }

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

    private static class initSiteConfig {
        public static final SiteConfig instance = new SiteConfig();
    }

}
