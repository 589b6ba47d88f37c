package com.pelvolin.ui.start.bean;

import java.io.Serializable;

/**
 * An outside app that pages may open by its link scheme (config.thirdApp): a link starting with
 * schema opens the app of packagename, named appname in messages.
 */
public class ThirdApp implements Serializable {

    private static final long serialVersionUID = 1L;

    private String appname = "";
    private String packagename = "";
    private String schema = "";

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }
}
