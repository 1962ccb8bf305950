package com.zenbevio.secure.async;

/** A task's life: PENDING, then RUNNING once executed, FINISHED after its result is delivered. */
enum Status {
    /**
     * Declared in lifecycle order, so ordinal() follows a task's progress.
     */
    PENDING, RUNNING, FINISHED
}
