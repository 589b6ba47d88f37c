/*
 * Plain holder for one menu entry with a title, a jump URL and a type; the no-argument constructor
 * leaves all three null.
 */
package com.pelvolin.rn.bean;

public class MoreMenuInfoBean {
    public String title;
    public String jump_url;
    public  String type;

    public MoreMenuInfoBean(){

    }

    public MoreMenuInfoBean(String title,String jump_url,String type){
        this.title = title;
        this.jump_url = jump_url;
        this.type = type;
    }
}
