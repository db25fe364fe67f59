/*
 * Runs tasks on at most threads worker threads. Extra tasks wait in an unbounded queue, so none is
 * turned away for lack of room, and an idle pool can shrink to no threads at all.
 */
package com.app.executor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A pool of a fixed number of threads named after the given name; idle threads end after the
 * keep-alive time (milliseconds), and tasks beyond the pool size wait in an unbounded queue.
 */
public class CustomExecutor extends ThreadPoolExecutor {

    public CustomExecutor(int threads, long keepAliveMillis, final String name) {
        // Core and maximum sizes are equal and the queue never fills, so the pool never starts
        // more than threads threads. A threads value of zero or less throws
        // IllegalArgumentException.
        super(threads, threads, keepAliveMillis, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    private final AtomicInteger count = new AtomicInteger();

                    @Override
                    public Thread newThread(Runnable r) {
                        // Threads are named name-1, name-2 and so on, and each pool's factory
                        // keeps its own counter.
                        return new Thread(r, name + "-" + count.incrementAndGet());
                    }
                });
        // Throws IllegalArgumentException when keepAliveMillis is zero or less.
        allowCoreThreadTimeOut(true);
    }
}
