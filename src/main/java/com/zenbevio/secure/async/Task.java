/*
 * Runs the abstract doInBackground once per instance through an Executor, tracks its lifecycle in
 * status and reports the outcome by posting a message to a shared static handler.
 * executeOnExecutor moves the task from PENDING to RUNNING, calls onPreExecute on the caller's
 * thread, stores the params in the worker and hands the future to the executor. finish later picks
 * onCancelledWithResult or onPostExecute and then sets FINISHED. Every instance shares the static
 * executors, handler and default executor.
 */
package com.zenbevio.secure.async;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class Task {
    private static final ThreadFactory threadFactory = new ThreadFactoryImpl();
    /**
     * The capacity of 10 matters: the pool grows past its 5 core threads only when this queue is
     * full, and it rejects work once 128 threads are busy and the queue is full.
     */
    private static final BlockingQueue poolWorkQueue = new LinkedBlockingQueue(10);
    public static final Executor threadPoolExecutor;
    public static final Executor serialExecutor;
    private static final InternalHandler handler;
    private static volatile Executor defaultExecutor;
    private volatile Status status;
    private final AtomicBoolean cancelled;
    final AtomicBoolean taskInvoked;
    private final Worker worker;
    private final FutureTask future;

    public final boolean isCancelled() {
        return this.cancelled.get();
    }

    /**
     * Posts the result only while taskInvoked is false, so nothing is posted here once that flag
     * has been set.
     */
    private void postResultIfNotInvoked(Object result) {
        if (!taskInvoked.get()) {
            postResult(result);
        }
    }

    /**
     * Wraps this task and the result as message code 1, then returns the result unchanged so a
     * caller can return it in one step.
     */
    final Object postResult(Object result) {
        handler.obtainMessage(1, new AsyncTaskResult(this, result)).sendToTarget();
        return result;
    }

    final void finish(Object result) {
        if (this.isCancelled()) {
            this.onCancelledWithResult(result);
        } else {
            this.onPostExecute(result);
        }
        this.status = Status.FINISHED;
    }

    protected void onCancelledWithResult(Object result) {
        this.onCancelled();
    }

    public final Task execute(Object... params) {
        return this.executeOnExecutor(Task.defaultExecutor, params);
    }

    public final Task executeOnExecutor(Executor exec, Object... params) {
        // Only PENDING passes; RUNNING and FINISHED throw, so a second execute on the same
        // instance fails.
        if (this.status != Status.PENDING) {
            switch (this.status) {
                case RUNNING:
                    throw new IllegalStateException(
                            "Cannot execute task: the task is already running.");
                case FINISHED:
                    throw new IllegalStateException(
                            "Cannot execute task: the task has already been executed (a task can be executed only once)");
                default:
                    break;
            }
        }

        this.status = Status.RUNNING;
        this.onPreExecute();
        // Params are stored before the future is submitted so that the worker already holds them
        // when it runs.
        this.worker.params = params;
        exec.execute(this.future);
        return this;
    }

    protected void onPreExecute() {
    }

    protected abstract Object doInBackground(Object... params);

    protected void onProgressUpdate(Object... values) {
    }

    protected void onCancelled() {
    }

    protected void onPostExecute(Object result) {
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        // The flag is set before the future is cancelled, so isCancelled reports true and finish
        // takes the cancelled path even when future.cancel returns false.
        this.cancelled.set(true);
        return this.future.cancel(mayInterruptIfRunning);
    }

    static {
        threadPoolExecutor = new ThreadPoolExecutor(5, 128, 1L,
                TimeUnit.SECONDS, poolWorkQueue, threadFactory);
        serialExecutor = new SerialExecutor();
        handler = new InternalHandler();
        defaultExecutor = serialExecutor;
    }

    public Task() {
        this.status = Status.PENDING;
        this.cancelled = new AtomicBoolean();
        this.taskInvoked = new AtomicBoolean();
        this.worker = new WorkerCallable(this);
        this.future = new TaskFuture(this, this.worker);
    }

}
