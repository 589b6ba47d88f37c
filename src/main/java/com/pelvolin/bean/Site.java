/*
 * Groups the per-site settings: a jump block value, a JumpRule, a list of app schemes, script
 * text, a hide-title value, tip settings and an H5 pay flag. All fields are public and mutable,
 * and the seven-argument constructor delegates with h5Pay 0.
 */
package com.pelvolin.bean;

import java.io.Serializable;
import java.util.List;

public class Site implements Serializable {
    private static final long serialVersionUID = 1L;

    public int jumpBlock;

    public JumpRule howToJump;

    public List<String> appSchemes;

    public String scripts;

    public String hideTitle;

    public int tipshow;

    public String tip;

    public int h5Pay;

    /** Without the H5 pay flag (0: off), as the older configuration answers have none. */
    public Site(int jumpBlock, JumpRule howToJump, List<String> appSchemes, String scripts, String hideTitle, int tipshow, String tip) {
        this(jumpBlock, howToJump, appSchemes, scripts, hideTitle, tipshow, tip, 0);
    }

    public Site(int jumpBlock, JumpRule howToJump, List<String> appSchemes, String scripts, String hideTitle, int tipshow, String tip, int h5Pay) {
        this.jumpBlock = jumpBlock;
        this.howToJump = howToJump;
        // The list is stored by reference, so later changes the caller makes to it show through
        // appSchemes.
        this.appSchemes = appSchemes;
        this.scripts = scripts;
        this.hideTitle = hideTitle;
        this.tipshow = tipshow;
        this.tip = tip;
        this.h5Pay = h5Pay;
    }
}
