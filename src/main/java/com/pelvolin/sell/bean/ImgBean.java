/*
 * Mutable pair of an image path and its selected flag.
 */
package com.pelvolin.sell.bean;

public class ImgBean {
    public boolean select;//是否 被选中
    public String path;
}
