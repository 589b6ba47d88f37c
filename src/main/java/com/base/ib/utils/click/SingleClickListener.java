/*
 * Runs singleClick only when the static ClickThrottle timestamp, shared with every other
 * ClickThrottle caller and updated even on suppressed clicks, is at least time ms old (default
 * 800).
 */
package com.base.ib.utils.click;

import android.view.View;
import android.view.View.OnClickListener;

public abstract class SingleClickListener implements OnClickListener {

	protected long time = 800; //ms
	protected Object viewObject;

	@Override
	public void onClick(View v) {
		if (!ClickThrottle.checkWithinInterval(time)) {
			singleClick(v);
		}
	}

	public SingleClickListener() {

	}

	public SingleClickListener(long time) {
		this.time = time;
	}

	public SingleClickListener(Object viewObject) {
		this.viewObject = viewObject;
	}

	public abstract void singleClick(View v);
}
