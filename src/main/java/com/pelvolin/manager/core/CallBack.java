/*
 * Single-method receiver for a finished task's result.
 */
package com.pelvolin.manager.core;

public abstract class CallBack<Result> {
	public abstract void callBack(Result result);
}
