/*
 * Holds one task row: a type id, a label, a text combining points and a note, two int icon values
 * and a state string. label, dou and icon are fixed by the constructor, while tid, icons and
 * states can be changed later through setters.
 */
package com.pelvolin.ui.activitycenter.bean;

public class JPTaskBean {
    private String tid;//标签类型ID
    private String label;//标签
    private String dou;//乐豆：积分+备注

    private int icon;//标签icon
    private int icons;//右边图标
    private String states;//签到状态

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getLabel() {
        return label;
    }

    public String getDou() {
        return dou;
    }

    public int getIcon() {
        return icon;
    }

    public String getStates() {
        return states;
    }

    public void setStates(String states) {
        this.states = states;
    }

    public int getIcons() {
        return icons;
    }

    public void setIcons(int icons) {
        this.icons = icons;
    }

    public JPTaskBean(String tid, String label, String dou, int icon, int icons, String states) {
        this.tid = tid;
        this.label = label;
        this.dou = dou;
        this.icon = icon;
        this.icons = icons;
        this.states = states;
    }
}
