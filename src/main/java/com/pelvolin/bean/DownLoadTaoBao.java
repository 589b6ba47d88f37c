/*
 * Serializable wrapper holding a single public Android download address string.
 */
package com.pelvolin.bean;

import java.io.Serializable;

public class DownLoadTaoBao implements Serializable {

	private static final long serialVersionUID = 1L;

	public DownLoadTaoBao(String android) {
		this.android = android;
	}
	public String android;// 安卓的下载地址

}
