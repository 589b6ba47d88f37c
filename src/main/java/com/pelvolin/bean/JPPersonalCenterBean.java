/*
 * Wraps a list of column beans, either given directly or parsed from a JSON array with one
 * JPCenterColumnBean per element.
 */
package com.pelvolin.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JPPersonalCenterBean implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Public and also returned by the getter, so both give the same list object.
     */
    public List<JPCenterColumnBean> centerColumn;

    public JPPersonalCenterBean(List<JPCenterColumnBean> centerColumn) {
        this.centerColumn = centerColumn;
    }

    public JPPersonalCenterBean(JSONArray personalCenterarray) {
        // A null array leaves centerColumn null instead of an empty list, so callers of
        // getCenterColumn must handle null.
        if(personalCenterarray != null){
            centerColumn = new ArrayList<JPCenterColumnBean>();
            for (int i = 0; i < personalCenterarray.length(); i++) {
                JSONObject jsonObject = personalCenterarray.optJSONObject( i);
                centerColumn.add(new JPCenterColumnBean(jsonObject));
            }
        }
    }

    public List<JPCenterColumnBean> getCenterColumn() {
        return centerColumn;
    }
}
