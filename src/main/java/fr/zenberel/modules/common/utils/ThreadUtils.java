/*
 * Runs tasks on a shared cached pool of daemon threads. Delayed tasks go through a single
 * scheduler thread that only hands each task to that pool when it is due. Because the threads are
 * daemons, they never keep the JVM alive on their own.
 */
package fr.zenberel.modules.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Background work off the main thread, on daemon threads.
 */
public final class ThreadUtils {

    private static final ThreadFactory DAEMONS = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "background");
            thread.setDaemon(true);
            return thread;
        }
    };
    /**
     * A cached pool reuses idle threads and creates new ones as needed, with no upper bound.
     */
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(DAEMONS);
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(DAEMONS);

    private ThreadUtils() {
    }

    public static void executeOnBackground(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }

    /**
     * Runs the task once in the background, after the delay in milliseconds.
     */
    public static void executeOnBackground(final Runnable runnable, long delayMillis) {
        // The timer thread only forwards the task, so a long task never delays the tasks scheduled
        // after it.
        TIMER.schedule(new Runnable() {
            @Override
            public void run() {
                BACKGROUND.execute(runnable);
            }
        }, delayMillis, TimeUnit.MILLISECONDS);
    }
}
