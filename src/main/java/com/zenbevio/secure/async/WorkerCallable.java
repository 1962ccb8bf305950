/*
 * Marks the task invoked before doInBackground, so TaskFuture.done posts no second result, then
 * posts and returns that result.
 */
package com.zenbevio.secure.async;

/** Runs doInBackground and posts its result. */
class WorkerCallable extends Worker {

    private final Task task;

    WorkerCallable(Task task) {
        this.task = task;
    }

    public Object call() throws Exception {
        task.taskInvoked.set(true);
        return task.postResult(task.doInBackground(params));
    }
}
