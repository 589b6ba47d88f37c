package com.base.ib.bean;

import java.io.Serializable;

/**
 * Length limits of a search word (from the app configuration); a copied text within them is
 * offered as a search.
 */
public class SearchBean implements Serializable {

    private String min = "";
    private String max = "";

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }
}
