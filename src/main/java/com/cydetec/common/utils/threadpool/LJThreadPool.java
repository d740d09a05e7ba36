/*
 * Runs background work on one shared, process-wide ThreadPoolExecutor with six core and six
 * maximum threads, a queue bounded at 128 tasks, and daemon worker threads. Callers hand tasks to
 * post and can pull a task that is still queued back out with remove. The pool can be resized once
 * through init; later init calls do nothing.
 */
package com.cydetec.common.utils.threadpool;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class LJThreadPool {

    private static int CORE_POOL_SIZE = 6;
    private static int MAXIMUM_POOL_SIZE = 6;
    /**
     * Only the first init call flips this from false to true, so compareAndSet lets only that call
     * resize the pool.
     */
    private static AtomicReference<Boolean> initialized = new AtomicReference<>(false);

    /**
     * Once six threads are busy and 128 tasks are waiting, a new task pushes out the oldest queued
     * one instead of being rejected with an exception.
     */
    private static final ThreadPoolExecutor SERVICE = new ThreadPoolExecutor(
            CORE_POOL_SIZE,
            MAXIMUM_POOL_SIZE,
            Integer.MAX_VALUE,
            TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(128),
            new LJThreadFactory(),
            new ThreadPoolExecutor.DiscardOldestPolicy()
    );

    public LJThreadPool() {
        throw new AssertionError("No instance");
    }

    public static void init(int corePoolSize, int maximumPoolSize) {
        if (initialized.compareAndSet(false, true)) {
            CORE_POOL_SIZE = corePoolSize;
            MAXIMUM_POOL_SIZE = maximumPoolSize;
            // The order keeps the core size from ever passing the maximum midway: from 6/6,
            // init(8, 10) raises the maximum to 10 before core goes to 8, while init(2, 4) lowers
            // core to 2 first.
            if (corePoolSize > SERVICE.getMaximumPoolSize()) {
                SERVICE.setMaximumPoolSize(maximumPoolSize);
                SERVICE.setCorePoolSize(corePoolSize);
            } else {
                SERVICE.setCorePoolSize(corePoolSize);
                SERVICE.setMaximumPoolSize(maximumPoolSize);
            }
        }
    }

    public static void post(Runnable runnable) {
        if (runnable == null) throw new NullPointerException();
        SERVICE.execute(runnable);
    }

    public static void remove(Runnable runnable){
        if (runnable == null) throw new NullPointerException();
        SERVICE.remove(runnable);
    }

    public static Executor getThreadPool() {
        return SERVICE;
    }

    static class LJThreadFactory extends AtomicInteger implements ThreadFactory {

        public LJThreadFactory() {
            super();
        }

        @Override
        public Thread newThread(Runnable r) {
            // The inherited counter starts at 0, so threads are named LJThreadPool-0,
            // LJThreadPool-1 and so on.
            Thread thread = new Thread(r, "LJThreadPool-" + getAndIncrement());
            thread.setPriority(Thread.NORM_PRIORITY);
            thread.setDaemon(true);
            return thread;
        }
    }
}
