package com.pelvolin.ui.goodsdetail.adapter;

public class CoverFlowAdapter {
}
