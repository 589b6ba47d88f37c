/*
 * Lets subclasses write a no-argument doInBackground for MapBean tasks, and returns itself from
 * doExecute as a SimpleTask for chaining.
 */
package com.pelvolin.manager.core;

import com.base.http.MapBean;

public abstract class SimpleTask extends MyAsyncTask<Void, Void, MapBean> {

	public SimpleTask() {
		super();
	}
	
	public SimpleTask(CallBack<MapBean> callBack) {
		super(callBack);
	}

	protected abstract MapBean doInBackground();

	@Override
	protected MapBean doInBackground(Void... nil) {
		return doInBackground();
	}

	public SimpleTask doExecute() {
		super.doExecute();
		return this;
	}

}
