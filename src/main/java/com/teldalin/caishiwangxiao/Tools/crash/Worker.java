/*
 * Static holder for one app-wide ExecutorService that init() installs and execute() uses. The
 * factory methods only create new executors and never install them.
 */
package com.teldalin.caishiwangxiao.Tools.crash;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Worker {
    private static ExecutorService service;

    public static void init(ExecutorService service) {
        Worker.service = service;
    }

    public static ExecutorService newCachedThreadPool() {
        return Executors.newCachedThreadPool();
    }

    public static ExecutorService newFixedThreadPool(int nThreads) {
        return Executors.newFixedThreadPool(nThreads);
    }

    public static ExecutorService newScheduledThreadPool(int corePoolSize) {
        return Executors.newScheduledThreadPool(corePoolSize);
    }

    public static ExecutorService newSingleThreadExecutor() {
        return Executors.newSingleThreadExecutor();
    }

    public static void execute(Runnable runnable) {
        // The field is read once into a local, so the null check and the call use the same
        // executor even if init() runs at the same moment.
        ExecutorService service = Worker.service;
        // Before init() has been called, the runnable is dropped silently.
        if (service != null)
            service.execute(runnable);
    }

    /**
     * Shuts the executor down but leaves the field set, so init() is needed again to get a usable
     * executor.
     */
    public static void destroy() {
        ExecutorService service = Worker.service;
        if (service != null && !service.isShutdown())
            Worker.service.shutdown();
    }
}
