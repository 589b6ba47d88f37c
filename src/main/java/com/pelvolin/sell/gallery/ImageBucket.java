/*
 * Holds one album's name, its image count and its image items.
 */
package com.pelvolin.sell.gallery;

import java.util.List;

public class ImageBucket {

	/** 图片的个数 */
	public int count = 0;
	
	/** 文件的名称  */
	public String bucketName;
	
	/** 图片列表  */
	public List<ImageItem> imageList;

}
