package com.pelvolin.ui.start.bean;

import java.io.Serializable;

/**
 * A search word that is a link into the app (config.searchUrlLocation): a word holding item opens
 * jump followed by the id taken from the word.
 */
public class SearchUrlLocation implements Serializable {

    private static final long serialVersionUID = 1L;

    private String item = "";
    private String jump = "";

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getJump() {
        return jump;
    }

    public void setJump(String jump) {
        this.jump = jump;
    }
}
