/*
 * Wraps a private AsyncTask subclass, Worker, and forwards each of its lifecycle hooks to the
 * overridable methods of this class, so subclasses write doInBackground and the hooks without
 * extending AsyncTask themselves. Status, get and cancel are all answered by the worker. Each
 * instance owns a single worker, so it can be executed once.
 */
package com.base.http;

import android.os.AsyncTask;

import com.pelvolin.lib.AsyncCallback;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * An AsyncTask whose result goes to a callback (ResultCallback2, or AsyncCallback under any of its
 * names) on the main thread. execute runs the tasks on the thread pool, so several requests run in
 * parallel instead of one after another, and returns the task itself so that callers can keep it
 * and ask isFinish later.
 */
public abstract class MyAsyncTask<Params, Progress, Result> {

    public enum Status {
        PENDING, RUNNING, FINISHED
    }

    private AsyncCallback<Result> callBack;

    /**
     * AsyncTask refuses a second execute, so calling execute twice on the same MyAsyncTask throws
     * IllegalStateException from the worker.
     */
    private final Worker worker = new Worker();

    public MyAsyncTask() {
    }

    public MyAsyncTask(AsyncCallback<Result> callBack) {
        this.callBack = callBack;
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    /**
     * Hands the result to the callback; a cancelled task (see cancel) has none left.
     */
    protected void onPostExecute(Result result) {
        if (callBack != null) {
            // Runs on the main thread, because the worker's onPostExecute calls this.
            callBack.call(result);
        }
    }

    protected void onCancelled(Result result) {
        // Falls through to the no-argument hook, as AsyncTask does, so subclasses may override
        // either one.
        onCancelled();
    }

    protected void onCancelled() {
    }

    protected final void publishProgress(Progress... values) {
        worker.progress(values);
    }

    public final MyAsyncTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    public final MyAsyncTask<Params, Progress, Result> executeOnExecutor(Executor executor, Params... params) {
        worker.executeOnExecutor(executor, params);
        return this;
    }

    public final Result get() throws InterruptedException, ExecutionException {
        return worker.get();
    }

    public final Result get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return worker.get(timeout, unit);
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        // The callback is dropped even when cancel returns false because the task already
        // finished, so no later result can reach the caller.
        callBack = null;
        return worker.cancel(mayInterruptIfRunning);
    }

    public final boolean cancel() {
        return cancel(true);
    }

    public final boolean isCancelled() {
        return worker.isCancelled();
    }

    public final Status getStatus() {
        // AsyncTask.Status is mapped to this class's own enum; its PENDING falls to the default
        // branch.
        switch (worker.getStatus()) {
            case RUNNING:
                return Status.RUNNING;
            case FINISHED:
                return Status.FINISHED;
            default:
                return Status.PENDING;
        }
    }

    public boolean isFinish() {
        return Status.FINISHED.equals(getStatus());
    }

    public static boolean isFinish(MyAsyncTask<?, ?, ?> task) {
        // A null task counts as finished, so a caller can test a field that was never assigned
        // before it starts a new request.
        return task == null || task.isFinish();
    }

    private class Worker extends AsyncTask<Params, Progress, Result> {

        @Override
        protected void onPreExecute() {
            MyAsyncTask.this.onPreExecute();
        }

        @Override
        protected Result doInBackground(Params... params) {
            return MyAsyncTask.this.doInBackground(params);
        }

        @Override
        protected void onProgressUpdate(Progress... values) {
            MyAsyncTask.this.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Result result) {
            MyAsyncTask.this.onPostExecute(result);
        }

        @Override
        protected void onCancelled(Result result) {
            MyAsyncTask.this.onCancelled(result);
        }

        void progress(Progress... values) {
            // AsyncTask.publishProgress is protected and the outer class is not a subclass, so
            // this inner method is the bridge that publishProgress above calls.
            publishProgress(values);
        }
    }
}
