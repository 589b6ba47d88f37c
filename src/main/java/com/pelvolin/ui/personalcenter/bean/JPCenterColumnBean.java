/*
 * A plain getter and setter holder for one user-centre column and its sub entries, with no parsing
 * of its own. Both levels carry the same explain, link, logo, icon, title, type, item and unit
 * fields, while only the column has slogan_color and the sub list, so entries cannot nest further.
 * toString prints the title, item, link and the sub entries, each of which prints itself through
 * its own shorter toString.
 */
package com.pelvolin.ui.personalcenter.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One column of the user centre ("personalCenter" lists of member/personalcenter), filled by
 * fastjson; a column with sub entries is shown as a row of entries (orders, wallet).
 */
public class JPCenterColumnBean implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Every field starts null, so a key absent from the JSON leaves its field null.
     */
    private String explain;
    private String link;
    private String logo;
    private String icon;
    private String title;
    private String type;
    private String item;
    /**
     * Kept as text; this class neither parses nor checks the color.
     */
    private String slogan_color;
    private String unit;
    /**
     * Stays null until setSub is called, so code that iterates it must handle null as well as an
     * empty list.
     */
    private List<JPSubBean> sub;

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getSlogan_color() {
        return slogan_color;
    }

    public void setSlogan_color(String slogan_color) {
        this.slogan_color = slogan_color;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public List<JPSubBean> getSub() {
        return sub;
    }

    public void setSub(List<JPSubBean> sub) {
        this.sub = sub;
    }

    @Override
    public String toString() {
        // Concatenating sub calls List.toString, which prints each JPSubBean through its own
        // toString; a null sub prints as null.
        return "JPCenterColumnBean{title=" + title + ", item=" + item + ", link=" + link + ", sub=" + sub + '}';
    }

    /** One entry of a column's row. */
    public static class JPSubBean implements Serializable {
        /**
         * JPSubBean is static and keeps the implicit no-arg constructor, so instances can be
         * created without an enclosing column.
         */
        private static final long serialVersionUID = 1L;
        private String explain;
        private String link;
        private String logo;
        private String icon;
        private String title;
        private String type;
        private String item;
        private String unit;

        public String getExplain() {
            return explain;
        }

        public void setExplain(String explain) {
            this.explain = explain;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getItem() {
            return item;
        }

        public void setItem(String item) {
            this.item = item;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        @Override
        public String toString() {
            // Shorter than the column's toString: it prints only the title and item.
            return "JPSubBean{title=" + title + ", item=" + item + '}';
        }
    }
}
