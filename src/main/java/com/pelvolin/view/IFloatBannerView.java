package com.pelvolin.view;

/**
 * T is the data type passed to setBannerInfo.
 */
public interface IFloatBannerView<T> {

	/**
	 * 设置banner信息
	 * @param data
	 */
	void setBannerInfo(T data);
	
	/**
	 * 显示banner
	 */
	void showBanner();
	
	/**
	 * 关闭banner
	 */
	void closeBanner();

}
