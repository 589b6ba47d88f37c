package com.pelvolin.ui.address.bean;

import java.io.Serializable;

/**
 * A province, city or district of the shipped address data (table addr): its code, its name and
 * the code of the region it lies in (1 for a province).
 */
public class JPCityBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;
    public String name = "";
    public int fa_id;

    public JPCityBean() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFa_id() {
        return fa_id;
    }

    public void setFa_id(int fa_id) {
        this.fa_id = fa_id;
    }

    @Override
    public String toString() {
        return name;
    }
}
