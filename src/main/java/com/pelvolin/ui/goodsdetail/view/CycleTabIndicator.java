package com.pelvolin.ui.goodsdetail.view;

public class CycleTabIndicator {
}
