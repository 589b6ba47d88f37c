/*
 * Callback run when the user confirms deleting an image, given the image's grid position and its
 * bean.
 */
package com.pelvolin.aftersales.apply.gui.adapter;

import com.pelvolin.aftersales.apply.bean.ImgItemBean;

public interface ImgDeleteInterface {
    public void onDelete(int adapterPosition, ImgItemBean imgItem);
}
