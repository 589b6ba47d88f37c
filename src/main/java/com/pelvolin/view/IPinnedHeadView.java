/*
 * Contract for a pinned header: show, hide, set text and position, and report its height.
 */
package com.pelvolin.view;

public interface IPinnedHeadView {

	void showPinnedView();

	void disMissPinnedView();

	void setDataInfo(String info);
	
	void setNowPosition(int position);
	
	int getPinnedHeaderHeight();
}
