package com.cydetec.sdk.im.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * The IM SDK's one worker thread: its requests and database writes run there in order.
 */
public class IMExecutor {
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "im-executor");
        thread.setDaemon(true);
        return thread;
    });
    private static final Scheduler sScheduler = Schedulers.from(sExecutor);

    public static Executor getIMExecutor() {
        return sExecutor;
    }

    public static Scheduler getIMScheduler() {
        return sScheduler;
    }
}
