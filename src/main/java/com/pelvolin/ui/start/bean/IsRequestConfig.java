/*
 * Holds a set of server-provided flags, each kept as a String, with one getter and setter per
 * field and a toString for logging. No field has an initializer, so every value is null until its
 * setter runs. Nothing here parses, compares or validates the values, so callers decide how each
 * string is read and must handle null.
 */
package com.pelvolin.ui.start.bean;

public class IsRequestConfig {

    /**
     * The *_https flags are raw strings. A reader must guard against null before calling equals or
     * parsing, for example by putting a constant on the left of equals.
     */
    private String is_api_https;
    private String is_mapi_https;
    /**
     * The bi_send* group is held the same way, as raw strings that are null until set.
     */
    private String bi_sendapi;
    private String bi_sendclik;
    private String bi_sendcrash;
    private String bi_sendexposure;
    private String bi_sendpage;
    private String bi_sendperformance;
    private String bi_sendstart;
    /**
     * The remaining flags follow the same pattern, and none depends on another field.
     */
    private String is_bargain_act;
    private String is_get_utype;
    private String is_muser_https;
    /**
     * is_muser_https and is_mtrade_https sit apart from the first two https flags, but they behave
     * the same and are the only https flags that toString prints.
     */
    private String is_mtrade_https;
    private String is_personalconfig;
    private String request_redpoint;
    private String show_coupons;

    /**
     * Returns null when never set.
     */
    public String getIs_api_https() {
        return is_api_https;
    }

    /**
     * Stores the value as given, including null or an empty string, without trimming.
     */
    public void setIs_api_https(String is_api_https) {
        this.is_api_https = is_api_https;
    }

    public String getIs_mapi_https() {
        return is_mapi_https;
    }

    public void setIs_mapi_https(String is_mapi_https) {
        this.is_mapi_https = is_mapi_https;
    }

    public String getBi_sendapi() {
        return bi_sendapi;
    }

    public void setBi_sendapi(String bi_sendapi) {
        this.bi_sendapi = bi_sendapi;
    }

    public String getBi_sendclik() {
        return bi_sendclik;
    }

    public void setBi_sendclik(String bi_sendclik) {
        this.bi_sendclik = bi_sendclik;
    }

    public String getBi_sendcrash() {
        return bi_sendcrash;
    }

    public void setBi_sendcrash(String bi_sendcrash) {
        this.bi_sendcrash = bi_sendcrash;
    }

    public String getBi_sendexposure() {
        return bi_sendexposure;
    }

    public void setBi_sendexposure(String bi_sendexposure) {
        this.bi_sendexposure = bi_sendexposure;
    }

    public String getBi_sendpage() {
        return bi_sendpage;
    }

    public void setBi_sendpage(String bi_sendpage) {
        this.bi_sendpage = bi_sendpage;
    }

    public String getBi_sendperformance() {
        return bi_sendperformance;
    }

    public void setBi_sendperformance(String bi_sendperformance) {
        this.bi_sendperformance = bi_sendperformance;
    }

    public String getBi_sendstart() {
        return bi_sendstart;
    }

    public void setBi_sendstart(String bi_sendstart) {
        this.bi_sendstart = bi_sendstart;
    }

    public String getIs_bargain_act() {
        return is_bargain_act;
    }

    public void setIs_bargain_act(String is_bargain_act) {
        this.is_bargain_act = is_bargain_act;
    }

    /**
     * Plain pass-through with no caching or default.
     */
    public String getIs_get_utype() {
        return is_get_utype;
    }

    public void setIs_get_utype(String is_get_utype) {
        this.is_get_utype = is_get_utype;
    }

    public String getIs_muser_https() {
        return is_muser_https;
    }

    public void setIs_muser_https(String is_muser_https) {
        this.is_muser_https = is_muser_https;
    }

    public String getIs_mtrade_https() {
        return is_mtrade_https;
    }

    public void setIs_mtrade_https(String is_mtrade_https) {
        this.is_mtrade_https = is_mtrade_https;
    }

    /**
     * Like every getter here, it returns exactly what the last setter stored.
     */
    public String getIs_personalconfig() {
        return is_personalconfig;
    }

    public void setIs_personalconfig(String is_personalconfig) {
        this.is_personalconfig = is_personalconfig;
    }

    public String getRequest_redpoint() {
        return request_redpoint;
    }

    public void setRequest_redpoint(String request_redpoint) {
        this.request_redpoint = request_redpoint;
    }

    /**
     * This is the last flag, and like the others it is null until set.
     */
    public String getShow_coupons() {
        return show_coupons;
    }

    public void setShow_coupons(String show_coupons) {
        this.show_coupons = show_coupons;
    }

    /**
     * Prints fields wrapped in single quotes, so an unset one shows as 'null'. is_api_https and
     * is_mapi_https are left out, so a logged instance never shows them.
     */
    @Override
    public String toString() {
        return "IsRequestConfig{" +
                "bi_sendapi='" + bi_sendapi + '\'' +
                ", bi_sendclik='" + bi_sendclik + '\'' +
                ", bi_sendcrash='" + bi_sendcrash + '\'' +
                ", bi_sendexposure='" + bi_sendexposure + '\'' +
                ", bi_sendpage='" + bi_sendpage + '\'' +
                ", bi_sendperformance='" + bi_sendperformance + '\'' +
                ", bi_sendstart='" + bi_sendstart + '\'' +
                ", is_bargain_act='" + is_bargain_act + '\'' +
                ", is_get_utype='" + is_get_utype + '\'' +
                ", is_muser_https='" + is_muser_https + '\'' +
                ", is_mtrade_https='" + is_mtrade_https + '\'' +
                ", is_personalconfig='" + is_personalconfig + '\'' +
                ", request_redpoint='" + request_redpoint + '\'' +
                ", show_coupons='" + show_coupons + '\'' +
                '}';
    }
}
