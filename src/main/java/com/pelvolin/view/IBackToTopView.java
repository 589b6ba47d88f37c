/*
 * Contract for a back-to-top view that can be shown, hidden, filled with a picture and a name for
 * two dynamic appearances, and switched between states.
 */
package com.pelvolin.view;

public interface IBackToTopView {
	/**
	 * Values meant for setViewState.
	 */
	public static final int STATE_DYNAMIC1 = 0; //说明第一次出现的动态View
	public static final int STATE_DYNAMIC2 = 1; //说明第二次出现的动态View
	public static final int STATE_STAIC = 2; //说明静态的View
	
	/**
	 * 显示View
	 */
	void showView();

	/**
	 * 设置View的动态资源
	 * 第一次出现
	 */
	void setViewDataType1(String picUrl, String name);

	/**
	 * 设置View的动态资源
	 * 第二次出现
	 */
	void setViewDataType2(String picUrl, String name);
	
	/**
	 * 设置View状态
	 */
	void setViewState(int type);
	
	/**
	 * 隐藏View
	 */
	void dismissView();
}
