package com.pelvolin.ui.goodsdetail.view;

/** The gap between the goods rows of the favor and similar-goods lists: a FavorDecoration. */
public class SimilarItemDecoration extends FavorDecoration {
}
