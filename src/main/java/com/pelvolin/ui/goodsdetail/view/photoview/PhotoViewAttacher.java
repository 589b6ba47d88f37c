package com.pelvolin.ui.goodsdetail.view.photoview;

public class PhotoViewAttacher {
}
