/*
 * Holds one recommended app entry: links, id, texts, package name, image, size, version, a point
 * value and a score text. Either the full constructor fills every field at once, or the empty
 * constructor is used and the few setters fill fields one by one.
 */
package com.pelvolin.ui.personalcenter.bean;

import java.io.Serializable;

public class JPRecommendApp implements Serializable {

    private static final long serialVersionUID = 1L;

    // 定义变量
    private String android_link;
    private String appid;
    private String description;
    private String displayname;
    private String ios_link;
    private String pkgname;
    private String pic;
    private String pkgsize;
    private String pkgver;
    private int point;
    private String scoreText;

    public String getAndroid_link() {
        return android_link;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getDescription() {
        return description;
    }

    public String getDisplayname() {
        return displayname;
    }

    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    public String getPkgname() {
        return pkgname;
    }

    public void setPkgname(String pkgname) {
        this.pkgname = pkgname;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPkgsize() {
        return pkgsize;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public String getScoreText() {
        return scoreText;
    }

    /**
     * Assigns every field in parameter order. The downing flag is not among them and starts as
     * false.
     */
    public JPRecommendApp(String android_link, String appid,
                          String description, String displayname, String ios_link,
                          String pkgname, String pic, String pkgsize, String pkgver,
                          int point, String scoreText) {
        super();
        this.android_link = android_link;
        this.appid = appid;
        this.description = description;
        this.displayname = displayname;
        this.ios_link = ios_link;
        this.pkgname = pkgname;
        this.pic = pic;
        this.pkgsize = pkgsize;
        this.pkgver = pkgver;
        this.point = point;
        this.scoreText = scoreText;
    }

    public JPRecommendApp() {
        super();
    }

    /**
     * Public flag that is false unless set directly, since no constructor or accessor here touches
     * it.
     */
    public boolean downing;

}
