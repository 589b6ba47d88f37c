package com.pelvolin.ui.goodsdetail.bean;

/**
 * The "more offers" strip as the group-buy goods fills it: the same data as
 * {@link JPTemaiAdvAreaBean}, set through camel-case names.
 */
public class MktMoreBean extends JPTemaiAdvAreaBean {

    private static final long serialVersionUID = 1L;

    public void setBgColor(String bgColor) {
        setBg_color(bgColor);
    }

    public void setTextColor(String textColor) {
        setText_color(textColor);
    }

    public void setJumpUrl(String jumpUrl) {
        setJump_url(jumpUrl);
    }
}
