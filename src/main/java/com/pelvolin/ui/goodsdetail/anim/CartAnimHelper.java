package com.pelvolin.ui.goodsdetail.anim;

/** The cart animation helper under the package the group-buy bottom bar imports. */
public class CartAnimHelper extends com.pelvolin.ui.goodsdetail.helper.CartAnimHelper {
}
