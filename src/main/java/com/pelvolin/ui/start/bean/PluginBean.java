/*
 * Describes one plug-in entry as five text fields, each starting as the empty string and exposed
 * through a getter and setter pair; nothing is parsed or checked here.
 */
package com.pelvolin.ui.start.bean;

import java.io.Serializable;

/**
 * One plug-in of the start configuration (config.android_plugins). enable "1" keeps it installed;
 * version is the plug-in's version code as text.
 */
public class PluginBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name = "";
    private String package_name = "";
    /**
     * version stays text; turning it into a version code is left to whoever reads this bean, and
     * the empty default is not a number.
     */
    private String version = "";
    private String enable = "";
    private String url = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
