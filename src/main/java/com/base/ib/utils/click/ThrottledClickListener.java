/*
 * Fires singleClick only when a click lands within clickInterval ms of the previous ClickThrottle
 * check, so a lone first click does nothing.
 */
package com.base.ib.utils.click;

import android.view.View;
import android.view.View.OnClickListener;

/** 
 * @Description: 仅当两次点击在间隔时间内时触发
 */
public abstract class ThrottledClickListener implements OnClickListener {

	protected long clickInterval = 800; //ms
	
	@Override
    public void onClick(View v) {
        if (ClickThrottle.checkWithinInterval(clickInterval)) {
        	singleClick(v);
        }
    }

	public abstract void singleClick(View v);
}
