/*
 * Holds one recommended app entry as a serializable value. The full constructor sets every field
 * at once, the ten-argument one delegates to it with a null score text, and the no-argument one
 * leaves all fields at their defaults for later setter calls. Only appid, displayname, pkgname,
 * pic and point have setters; the other strings are fixed once built, and some have no getter.
 * downing is a public flag that no constructor sets.
 */
package com.pelvolin.bean;

import java.io.Serializable;

public class JPRecommendApp implements Serializable {

	/**
	 * Fixed at 1 so that serialized instances stay readable while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String android_link;
	private String appid;
	private String description;
	private String displayname;
	private String ios_link;
	private String pkgname;
	private String pic;
	private String pkgsize;
	private String pkgver;
	private int point;
	private String scoreText;
	/**
	 * Public and absent from every constructor, so it starts false and callers change it directly.
	 */
	public boolean downing;

	public String getAndroid_link() {
		return android_link;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getDescription() {
		return description;
	}

	public String getDisplayname() {
		return displayname;
	}

	public void setDisplayname(String displayname) {
		this.displayname = displayname;
	}

	public String getPkgname() {
		return pkgname;
	}

	public void setPkgname(String pkgname) {
		this.pkgname = pkgname;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPkgsize() {
		return pkgsize;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public String getScoreText() {
		return scoreText;
	}

	public JPRecommendApp(String android_link, String appid,
			String description, String displayname, String ios_link,
			String pkgname, String pic, String pkgsize, String pkgver,
			int point, String scoreText) {
		super();
		this.android_link = android_link;
		this.appid = appid;
		this.description = description;
		this.displayname = displayname;
		this.ios_link = ios_link;
		this.pkgname = pkgname;
		this.pic = pic;
		this.pkgsize = pkgsize;
		this.pkgver = pkgver;
		this.point = point;
		this.scoreText = scoreText;
	}
	
	/** Without the score text (the older list answers carry none). */
	public JPRecommendApp(String android_link, String appid,
			String description, String displayname, String ios_link,
			String pkgname, String pic, String pkgsize, String pkgver,
			int point) {
		// Delegating keeps all field assignment in one constructor; getScoreText() then returns
		// null for objects built this way.
		this(android_link, appid, description, displayname, ios_link, pkgname, pic, pkgsize, pkgver, point, null);
	}

	public JPRecommendApp() {
		
	}

}
