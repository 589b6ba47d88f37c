/*
 * Holds a strategy record whose values are all kept as strings, with getters that substitute
 * defaults for missing or out-of-range values. Setters store values unchanged, so checks happen
 * only when a value is read. Each defaulting getter writes its default back into the field, so
 * after a getter call the field and toString show the default rather than what the setter stored.
 * Two fields, the exposure gc time and the statistical url, are returned as set with no default.
 */
package com.pelvolin.ui.start.bean;

import android.text.TextUtils;

import com.pelvolin.util.Utils;

/**
 * 策略
 */
public class Policy {

    /**
     * Normalized by its getter: any value other than GET, in any letter case, reads as POST, and
     * so does null.
     */
    private String http_method = "";

    /**
     * 是否允许启动请求（1获取完整启动数据 2获取补充统计数据）
     */
    private String policy_bootstrap = "";

    /**
     * 数据组块上传阀值（单位：KB）
     */
    private String policy_dataBlock = "";

    /**
     * 策略下次刷新时间,单位：秒
     */
    private String policy_defaultTime = "";

    /**
     * 每次曝光的最大数值
     */
    private String policy_exposure = "";

    /**
     * 曝光gc频率的时间因子
     */
    private String policy_exposure_gctime = "";

    /**
     * 曝光频率（秒）
     */
    private String policy_exposureFre = "";

    /**
     * 缓存阅读数量（超过数量，主动上报）
     */
    private String policy_readnums = "";

    /**
     * 批量上报频率（单位：秒）
     */
    private String policy_reqTime = "";

    /**
     * 会话超时时间
     */
    private String policy_sessionTimeOut = "";

    private String policy_start = "";

    private String policy_time = "";

    /**
     * 策略类型
     */
    private String policy_type = "";

    private String statistical_url = "";

    public Policy() {
    }

    public String getHttp_method() {
        // The replacement is written back to the field, so a later toString shows POST; a value
        // such as "get" passes unchanged, still in lower case.
        if(!"GET".equalsIgnoreCase(http_method))
            http_method = "POST";
        return http_method;
    }

    public void setHttp_method(String http_method) {
        this.http_method = http_method;
    }

    /**
     * Only a parsed value of exactly 2 survives; anything else, for example "0" or "3", is
     * overwritten with "1".
     */
    public String getPolicy_bootstrap() {
        if(Utils.getInstance().parseInt(policy_bootstrap) != 2)
            policy_bootstrap = "1";
        return policy_bootstrap;
    }

    public void setPolicy_bootstrap(String policy_bootstrap) {
        this.policy_bootstrap = policy_bootstrap;
    }

    /**
     * A parsed value of zero or below is replaced and stored: "0" or "-1" reads as "300", while
     * "512" is returned as set. The getters that follow use the same write-back pattern, each with
     * its own default.
     */
    public String getPolicy_dataBlock() {
        if(Utils.getInstance().parseInt(policy_dataBlock) <= 0)
            policy_dataBlock = "300";
        return policy_dataBlock;
    }

    public void setPolicy_dataBlock(String policy_dataBlock) {
        this.policy_dataBlock = policy_dataBlock;
    }

    /**
     * The default of 600 seconds applies when the parsed value is zero or below.
     */
    public String getPolicy_defaultTime() {
        if(Utils.getInstance().parseInt(policy_defaultTime) <= 0)
            policy_defaultTime = "600";
        return policy_defaultTime;
    }

    public void setPolicy_defaultTime(String policy_defaultTime) {
        this.policy_defaultTime = policy_defaultTime;
    }

    public String getPolicy_exposure() {
        if(Utils.getInstance().parseInt(policy_exposure) <= 0)
            policy_exposure = "10000";
        return policy_exposure;
    }

    public void setPolicy_exposure(String policy_exposure) {
        this.policy_exposure = policy_exposure;
    }

    /**
     * No default: returns whatever was set, including the initial value.
     */
    public String getPolicy_exposure_gctime() {
        return policy_exposure_gctime;
    }

    public void setPolicy_exposure_gctime(String policy_exposure_gctime) {
        this.policy_exposure_gctime = policy_exposure_gctime;
    }

    public String getPolicy_exposureFre() {
        if(Utils.getInstance().parseInt(policy_exposureFre) <= 0)
            policy_exposureFre = "3";
        return policy_exposureFre;
    }

    public void setPolicy_exposureFre(String policy_exposureFre) {
        this.policy_exposureFre = policy_exposureFre;
    }

    public String getPolicy_readnums() {
        if(Utils.getInstance().parseInt(policy_readnums) <= 0)
            policy_readnums = "1500";
        return policy_readnums;
    }

    public void setPolicy_readnums(String policy_readnums) {
        this.policy_readnums = policy_readnums;
    }

    /**
     * Default of 2 when the parsed interval is not positive; for example "-10" reads as "2".
     */
    public String getPolicy_reqTime() {
        if(Utils.getInstance().parseInt(policy_reqTime) <= 0)
            policy_reqTime = "2";
        return policy_reqTime;
    }

    public void setPolicy_reqTime(String policy_reqTime) {
        this.policy_reqTime = policy_reqTime;
    }

    public String getPolicy_sessionTimeOut() {
        if(Utils.getInstance().parseInt(policy_sessionTimeOut) <= 0)
            policy_sessionTimeOut = "30";
        return policy_sessionTimeOut;
    }

    public void setPolicy_sessionTimeOut(String policy_sessionTimeOut) {
        this.policy_sessionTimeOut = policy_sessionTimeOut;
    }

    /**
     * policy_start and policy_time share the default 60 but are normalized independently of each
     * other.
     */
    public String getPolicy_start() {
        if(Utils.getInstance().parseInt(policy_start) <= 0)
            policy_start = "60";
        return policy_start;
    }

    public void setPolicy_start(String policy_start) {
        this.policy_start = policy_start;
    }

    public String getPolicy_time() {
        if(Utils.getInstance().parseInt(policy_time) <= 0)
            policy_time = "60";
        return policy_time;
    }

    public void setPolicy_time(String policy_time) {
        this.policy_time = policy_time;
    }

    /**
     * Unlike the numeric fields, any non-empty string is kept, even a non-numeric one; only null
     * or empty becomes "1".
     */
    public String getPolicy_type() {
        if(TextUtils.isEmpty(policy_type))
            policy_type = "1";
        return policy_type;
    }

    public void setPolicy_type(String policy_type) {
        this.policy_type = policy_type;
    }

    /**
     * Returned as set, with no fallback.
     */
    public String getStatistical_url() {
        return statistical_url;
    }

    public void setStatistical_url(String statistical_url) {
        this.statistical_url = statistical_url;
    }

    @Override
    public String toString() {
        // Reads the fields directly, so values appear raw until the matching getter has been
        // called and has written its default back.
        return "Policy{" +
                "http_method='" + http_method + '\'' +
                ", policy_bootstrap='" + policy_bootstrap + '\'' +
                ", policy_dataBlock='" + policy_dataBlock + '\'' +
                ", policy_defaultTime='" + policy_defaultTime + '\'' +
                ", policy_exposure='" + policy_exposure + '\'' +
                ", policy_exposure_gctime='" + policy_exposure_gctime + '\'' +
                ", policy_exposureFre='" + policy_exposureFre + '\'' +
                ", policy_readnums='" + policy_readnums + '\'' +
                ", policy_reqTime='" + policy_reqTime + '\'' +
                ", policy_sessionTimeOut='" + policy_sessionTimeOut + '\'' +
                ", policy_start='" + policy_start + '\'' +
                ", policy_time='" + policy_time + '\'' +
                ", policy_type='" + policy_type + '\'' +
                ", statistical_url='" + statistical_url + '\'' +
                '}';
    }
}
