/*
 * Extends AsyncTask so that the result of doInBackground reaches an optional CallBack on the main
 * thread. Adds helpers to start a task, cancel it and check whether it has finished.
 */
package com.pelvolin.manager.core;

import android.os.AsyncTask;
import android.os.Build;

public abstract class MyAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
	
	private CallBack<Result> callBack;
	
	public MyAsyncTask() {
	}
	
	public MyAsyncTask(CallBack<Result> callBack) {
		this.callBack = callBack;
	}
	
	public MyAsyncTask<Params, Progress, Result> doExecute(Params... params) {
		// From API 11 the thread-pool executor lets several tasks run in parallel. Older versions
		// fall back to execute.
		if (Build.VERSION.SDK_INT >= 11)
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		else
			execute(params);
		return this;
	}
	
	@Override
	protected void onPostExecute(Result result) {
		if (callBack != null) {
			callBack.callBack(result);
		}
	}
	
	public boolean cancelTask(boolean mayInterruptIfRunning) {
		boolean cancel = cancel(mayInterruptIfRunning);
		// Clearing callBack means nothing is delivered, even if the result arrives later.
		callBack = null;
		return cancel;
	}
	
	public static boolean isFinish(AsyncTask<?, ?, ?> task) {
		// A null task counts as finished.
		return task == null || AsyncTask.Status.FINISHED.equals(task.getStatus());
	}
}
