/*
 * Builds share content in which each empty argument is replaced by a fallback. The title and
 * content come from string resources, the image from a fixed logo address chosen by the configured
 * app client, and the target from a fixed address. TextUtils.isEmpty treats null and "" alike, so
 * either one triggers the fallback. The Context is only read during construction and is not
 * stored.
 */
package com.pelvolin.bean;

import android.content.Context;
import android.text.TextUtils;

import com.pelvolin.lib.R;
import com.pelvolin.util.ConfigPrefs;

/**
 * 通用分享实体类
 */
public class ShareBean {

	/**
	 * 标题
	 */
	String title;

	/**
	 * 内容
	 */
	String content;

	/**
	 * 图片的URL或者资源名
	 */
	String imgUrl;

	/**
	 * 跳转的目标URL
	 */
	String targetUrl;

	/**
	 * 分享类型
	 */
	int shareType;

	/**
	 * 
	 * @param title 标题
	 * @param content 内容
	 * @param imgUrl 图片URL
	 * @param targetUrl 目标URL
	 * 
	 */
	public ShareBean(Context mContext, String title, String content, String imgUrl,String targetUrl) {
		// Delegates with shareType 0.
		this(mContext, title, content, imgUrl, targetUrl, 0);
	}

	/**
	 * 
	 * @param title 标题
	 * @param content 内容
	 * @param imgUrl 图片URL
	 * @param targetUrl 目标URL
	 * @param shareType 分享类型
	 * 
	 */
	public ShareBean(Context mContext, String title, String content, String imgUrl,String targetUrl, int shareType) {
		if (TextUtils.isEmpty(title)) {
			this.title = mContext.getResources().getString(R.string.sharetitle);
		} else {
			this.title = title;
		}

		if (TextUtils.isEmpty(content)) {
			this.content = mContext.getResources().getString(
					R.string.share_content);
		} else {
			this.content = content;
		}

		if (TextUtils.isEmpty(imgUrl)) {
			// The default logo is assigned first and then overwritten only when ConfigPrefs
			// reports app client 1. Any other client value keeps the first address.
			this.imgUrl = "http://static.example/images/logo/main_512x512.png";

			// app client 1 uses its own logo
			if (ConfigPrefs.getInstance(mContext).getAppClient() == 1) {
				this.imgUrl = "http://static.example/images/logo/alt_512x512.png";
			}
		} else {
			this.imgUrl = imgUrl;
		}
		if (TextUtils.isEmpty(targetUrl)) {
			this.targetUrl = "http://m.example/apps";
		} else {
			this.targetUrl = targetUrl;
		}

		// Stored unchecked, and the field has a getter but no setter.
		this.shareType = shareType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public int getShareType() {
		return shareType;
	}

}
