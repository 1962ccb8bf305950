/*
 * Queued wrappers go to the pool one at a time, and each wrapper's finally starts the next, so
 * runs never overlap.
 */
package com.zenbevio.secure.async;

import java.util.concurrent.Executor;

/** Runs its runnables one after another, in order, on Task.threadPoolExecutor. */
class SerialExecutor implements Executor {

    private final CircularQueue tasks = new CircularQueue();
    private Runnable active;

    public synchronized void execute(final Runnable r) {
        tasks.offer(new Runnable() {
            public void run() {
                try {
                    r.run();
                } finally {
                    // Runs even if r throws; on an empty queue active turns null, so the next
                    // execute restarts the chain.
                    scheduleNext();
                }
            }
        });
        if (active == null) {
            scheduleNext();
        }
    }

    synchronized void scheduleNext() {
        active = (Runnable) tasks.poll();
        if (active != null) {
            Task.threadPoolExecutor.execute(active);
        }
    }
}
