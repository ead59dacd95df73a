/*
 * Runs request tasks and runnables on one lazily created cached thread pool, which adds threads as
 * needed and reuses idle ones.
 */
package com.renvivan.util2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {

    private static ExecutorService executor;

    private TaskExecutor() {
    }

    private static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }

    /**
     * Creates the pool if it is absent, just to stop it. The field keeps the stopped pool, so
     * later execute calls are rejected.
     */
    public static void shutdown() {
        getExecutor().shutdown();
    }

    /**
     * Execute a request task.
     *
     * @param task - the task to be executed
     */
    public static void execute(RequestTask task) {
        getExecutor().submit(task);
    }

    public static void execute(Runnable runnable) {
        getExecutor().submit(runnable);
    }
}
