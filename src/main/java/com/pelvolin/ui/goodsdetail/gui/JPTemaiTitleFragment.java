package com.pelvolin.ui.goodsdetail.gui;

public class JPTemaiTitleFragment {
}
