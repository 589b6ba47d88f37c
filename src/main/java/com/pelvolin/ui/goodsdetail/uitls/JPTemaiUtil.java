package com.pelvolin.ui.goodsdetail.uitls;

public class JPTemaiUtil {
}
