/*
 * Holds patch-script settings as three strings plus an int flag. Its values are filled and read
 * through plain getters and setters, and toString gives a one-line dump for logging.
 */
package com.pelvolin.ui.start.bean;

public class JsPatchBean {
    /**
     * The three string fields start as empty strings, so their getters return "" rather than null
     * until a setter is called with null.
     */
    private String enabled_jspatch = "";
    private String jspatch_url = "";
    private String jspatch_version = "";
    //是否需要立即加载
    private int isNeedLoadNow;

    public String getEnabled_jspatch() {
        return enabled_jspatch;
    }

    public void setEnabled_jspatch(String enabled_jspatch) {
        this.enabled_jspatch = enabled_jspatch;
    }

    public String getJspatch_url() {
        return jspatch_url;
    }

    public void setJspatch_url(String jspatch_url) {
        this.jspatch_url = jspatch_url;
    }

    public String getJspatch_version() {
        return jspatch_version;
    }

    public void setJspatch_version(String jspatch_version) {
        this.jspatch_version = jspatch_version;
    }

    public int getIsNeedLoadNow() {
        return isNeedLoadNow;
    }

    public void setIsNeedLoadNow(int isNeedLoadNow) {
        this.isNeedLoadNow = isNeedLoadNow;
    }

    @Override
    public String toString() {
        return "JsPatchBean{" +
                "enabled_jspatch='" + enabled_jspatch + '\'' +
                ", jspatch_url='" + jspatch_url + '\'' +
                ", jspatch_version='" + jspatch_version + '\'' +
                "，isNeedLoadNow='" + isNeedLoadNow + '\'' +
                '}';
    }
}
