package com.zenbevio.secure.async;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * The future a task runs in. When the worker never ran (cancelled before it started), done()
 * posts a null result so that the task still finishes through onCancelled.
 */
class TaskFuture extends FutureTask {

    private final Task task;

    TaskFuture(Task task, Worker worker) {
        super(worker);
        this.task = task;
    }

    @Override
    protected void done() {
        try {
            // get() returns at once here, because done() runs only after the future has completed.
            postIfNotInvoked(get());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            // Rethrown unchecked, with doInBackground's own exception as the cause.
            throw new RuntimeException("An error occurred while executing doInBackground()", e.getCause());
        } catch (CancellationException e) {
            // A cancelled task still gets a result, so it finishes through onCancelled.
            postIfNotInvoked(null);
        }
    }

    private void postIfNotInvoked(Object result) {
        // A worker that ran has posted already, so the result is never sent twice.
        if (!task.taskInvoked.get()) {
            task.postResult(result);
        }
    }
}
