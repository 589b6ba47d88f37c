/*
 * A mutable record for one image: its file path, a status number, a path and prefix, and the url
 * after upload. It has no parsing constructor, so every value arrives through a setter.
 */
package com.pelvolin.aftersales.apply.bean;

import java.io.Serializable;

public class ImgItemBean implements Serializable{

    private String file_path;
    /**
     * This class gives the status number no meaning; its values are defined by whoever sets and
     * reads it.
     */
    private int status;
    private String path;
    private String prefix;
    private String url;         /*    图片上传后的地址   */

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFile_path() {
        return file_path;
    }

    public int getStatus() {
        return status;
    }

    public String getPath() {
        return path;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getUrl() {
        return url;
    }
}
