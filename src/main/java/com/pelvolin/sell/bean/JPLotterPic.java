/*
 * Two URLs of one picture, normal and small, read from JSON; PicPagerAdapter shows and downloads
 * the normal one.
 */
package com.pelvolin.sell.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class JPLotterPic implements Serializable {

    private static final long serialVersionUID = 1L;

    private String nomal;
    private String small;


    public JPLotterPic() {}

    /**
     * A null object leaves both URLs null; missing keys become empty strings, which dowoloadImage
     * rejects.
     */
    public JPLotterPic(JSONObject jsonObject) {
       if(jsonObject!=null) {
           nomal = jsonObject.optString("nomal");
           small = jsonObject.optString("small");
       }
    }

    public String getNomal() {
        return nomal;
    }

    public void setNomal(String nomal) {
        this.nomal = nomal;
    }

    public String getSmall() {
        return small;
    }

    public void setSmall(String small) {
        this.small = small;
    }


}
