/*
 * Holds the customer-service settings as three text fields with plain getters and setters,
 * serialized with a fixed serialVersionUID.
 */
package com.pelvolin.ui.start.bean;

import java.io.Serializable;

/**
 * The customer-service settings of the start configuration (config.serviceOnline).
 */
public class ServiceOnline implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Each field starts as the empty string, so an unset value reads as "" rather than null.
     */
    private String url = "";
    private String phoneNumber = "";
    private String ipPhone = "";

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getIpPhone() {
        return ipPhone;
    }

    public void setIpPhone(String ipPhone) {
        this.ipPhone = ipPhone;
    }
}
