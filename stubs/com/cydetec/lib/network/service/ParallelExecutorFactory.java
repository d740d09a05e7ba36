/*
 * Replacement for outside code: com.cydetec.lib.network's shared executor for OkHttp dispatchers,
 * so that requests run side by side.
 */
package com.cydetec.lib.network.service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ParallelExecutorFactory {

    public static final ExecutorService parallelExecutor = Executors.newCachedThreadPool();

    private ParallelExecutorFactory() {
    }
}
