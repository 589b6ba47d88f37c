/*
 * Describes one column entry as text fields plus an optional list of child columns of the same
 * type. The JSON constructor reads the parent's fields and then builds children through the
 * six-argument constructor, so parsing stops after two levels. The other constructors let callers
 * assemble columns by hand, with or without children and an item value.
 */
package com.pelvolin.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JPCenterColumnBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String explain;
    private String link;
    private String logo;
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Null when a constructor without a sub argument is used; an empty or filled list after the
     * JSON constructor.
     */
    private List<JPCenterColumnBean> sub;
    private String title;
    private String type;
    private String item;

    public JPCenterColumnBean(String explain, String link, String logo, List<JPCenterColumnBean> sub, String title, String type, String item){
        super();
        this.explain = explain;
        this.link = link;
        this.logo = logo;
        this.sub = sub;
        this.title = title;
        this.type = type;
        this.item = item;
    }
    public JPCenterColumnBean(String explain, String link, String logo, String title, String type, String item){
        super();
        this.explain = explain;
        this.link = link;
        this.logo = logo;
        this.title = title;
        this.type = type;
        this.item = item;
    }
    /**
     * Leaves both sub and item null; use the six-argument forms when either is needed.
     */
    public JPCenterColumnBean(String explain, String link, String logo, String title, String type){
        super();
        this.explain = explain;
        this.link = link;
        this.logo = logo;
        this.title = title;
        this.type = type;
    }
    public JPCenterColumnBean(String explain, String link, String logo, List<JPCenterColumnBean> sub, String title, String type){
        super();
        this.explain = explain;
        this.link = link;
        this.logo = logo;
        this.sub = sub;
        this.title = title;
        this.type = type;
    }

    /**
     * Missing keys read as empty strings; a missing or non-array sub leaves an empty child list,
     * not null.
     */
    public JPCenterColumnBean(JSONObject jsonOjbect) {
         explain = jsonOjbect.optString("explain");
         link = jsonOjbect.optString("link");
         logo = jsonOjbect.optString( "logo");
         title = jsonOjbect.optString( "title");
         type = jsonOjbect.optString( "type");
        item = jsonOjbect.optString( "item");
        sub = new ArrayList<JPCenterColumnBean>();
        JSONArray subJarray = jsonOjbect.optJSONArray( "sub");
        if (subJarray != null) {
            for (int i = 0; i < subJarray.length(); i++) {
                JSONObject temp = subJarray.optJSONObject( i);
                // Children are built without a sub list, so any sub array nested inside a child is
                // ignored and that child's getSub returns null. For example, a parent whose sub
                // holds one object with title A and its own sub yields one child A with a null
                // sub.
                JPCenterColumnBean columnBean = new JPCenterColumnBean(temp.optString( "explain"), temp.optString( "link"), temp.optString( "logo"), temp.optString( "title"), temp.optString( "type"), temp.optString( "item"));
                sub.add(columnBean);
            }
        }
    }

    public String getExplain() {
        return explain;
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

    public List<JPCenterColumnBean> getSub() {
        return sub;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the class's fixed serialization version, 1, through a static accessor.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }
}
