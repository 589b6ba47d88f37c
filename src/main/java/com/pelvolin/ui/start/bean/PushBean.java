/*
 * Plain holder for six push-related settings kept as strings, set and read through accessors, with
 * toString listing every field for logging.
 */
package com.pelvolin.ui.start.bean;

public class PushBean {

    /**
     * Five fields start as empty strings, so their getters return "" until set; pushMultiCfg alone
     * starts at "1", so an instance that never has setPushMultiCfg called reports "1" rather than
     * "".
     */
    private String pullTime = "";
    private String pushConnectionTimeout = "";
    private String pushRegisterRate = "";
    private String pushSwitch = "";
    private String pushTokenType = "";
    private String pushMultiCfg = "1";

    /**
     * No JSON constructor exists here, so every value other than the defaults has to arrive
     * through the setters.
     */
    public PushBean() {
    }

    public String getPullTime() {
        return pullTime;
    }

    public void setPullTime(String pullTime) {
        this.pullTime = pullTime;
    }

    public String getPushConnectionTimeout() {
        return pushConnectionTimeout;
    }

    public void setPushConnectionTimeout(String pushConnectionTimeout) {
        this.pushConnectionTimeout = pushConnectionTimeout;
    }

    public String getPushRegisterRate() {
        return pushRegisterRate;
    }

    public void setPushRegisterRate(String pushRegisterRate) {
        this.pushRegisterRate = pushRegisterRate;
    }

    public String getPushSwitch() {
        return pushSwitch;
    }

    public void setPushSwitch(String pushSwitch) {
        this.pushSwitch = pushSwitch;
    }

    public String getPushTokenType() {
        return pushTokenType;
    }

    public void setPushTokenType(String pushTokenType) {
        this.pushTokenType = pushTokenType;
    }

    public String getPushMultiCfg() {
        return pushMultiCfg;
    }

    public void setPushMultiCfg(String pushMultiCfg) {
        this.pushMultiCfg = pushMultiCfg;
    }

    @Override
    public String toString() {
        // Values are quoted as stored, so an unset field shows as '' and pushMultiCfg as '1'.
        return "PushBean{" +
                "pullTime='" + pullTime + '\'' +
                ", pushConnectionTimeout='" + pushConnectionTimeout + '\'' +
                ", pushRegisterRate='" + pushRegisterRate + '\'' +
                ", pushSwitch='" + pushSwitch + '\'' +
                ", pushTokenType='" + pushTokenType + '\'' +
                ", pushMultiCfg='" + pushMultiCfg + '\'' +
                '}';
    }

}
