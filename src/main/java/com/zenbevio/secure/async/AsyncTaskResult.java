package com.zenbevio.secure.async;

/** A result on its way to the main thread, with the task it belongs to. */
class AsyncTaskResult {

    final Task task;
    final Object data;

    /**
     * Pairs the result with its task, so the handler knows which task's finish to call.
     */
    AsyncTaskResult(Task task, Object data) {
        this.task = task;
        this.data = data;
    }
}
