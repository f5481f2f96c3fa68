/*
 * One process-wide cached thread pool. execute hands each task to it, reusing an idle thread or
 * creating a new one, and returns at once.
 */
package com.telvelio.migo.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {

    private static final TaskExecutor instance = new TaskExecutor();

    private ExecutorService executor;

    private TaskExecutor() {
        executor = Executors.newCachedThreadPool();
    }

    public static TaskExecutor getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.submit(runnable);
    }
}
