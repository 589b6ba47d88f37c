/*
 * Describes one review image: url is set from the server's image list, path is what
 * OrderEvaluateBean sends with a goods review, and file_path comes from the one-argument
 * constructor; img_status is an int that callers set and read.
 */
package com.pelvolin.ui.order.evaluate.bean;

import java.io.Serializable;

public class ImgItemBean implements Serializable {
    private String url;
    private String path;
    private String file_path;
    private String prefix;
    private int img_status;

    public ImgItemBean(String file_path) {
        this.file_path = file_path;
    }

    public ImgItemBean() {

    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setImg_status(int img_status) {
        this.img_status = img_status;
    }

    public int getImg_status() {
        return img_status;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
