/*
 * Each new thread takes the counter's next value, so names run Task #1, Task #2 and never repeat.
 */
package com.zenbevio.secure.async;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Names the pool's threads "Task #n". */
class ThreadFactoryImpl implements ThreadFactory {

    private final AtomicInteger count = new AtomicInteger(1);

    public Thread newThread(Runnable r) {
        return new Thread(r, "Task #" + count.getAndIncrement());
    }
}
