package com.pelvolin.ui.goodsdetail.contract;

public class GoodsEvaluateLikeContract {
}
