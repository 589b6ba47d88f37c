/*
 * Wraps one row of a mixed list: type tells which of the two references to read, and both
 * references stay null until set.
 */
package com.pelvolin.bean;

import java.io.Serializable;

/**
 * One row of the older goods lists: a goods (type 0) or a special (type 1).
 */
public class JPListResultBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Left at 0 by the no-argument constructor, which is the goods case, so a row whose type is
     * never set reads as goods.
     */
    private int type;
    private JPGoodsBean3 goods;
    private SpecialBean special;

    public JPListResultBean() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public JPGoodsBean3 getGoods() {
        return goods;
    }

    public void setGoods(JPGoodsBean3 goods) {
        this.goods = goods;
    }

    public SpecialBean getSpecial() {
        return special;
    }

    public void setSpecial(SpecialBean special) {
        this.special = special;
    }

}
