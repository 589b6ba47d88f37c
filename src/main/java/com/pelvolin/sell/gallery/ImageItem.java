/*
 * Serializable record of one gallery image, holding its paths and its pick flag.
 */
package com.pelvolin.sell.gallery;

import java.io.Serializable;

public class ImageItem implements Serializable{

	public String imageId;// 图片的id
	public String thumbnailPath;// 缩略图路径
	public String imagePath;// 原图路径
	public boolean isSelected = false;// 是否被选中
}
