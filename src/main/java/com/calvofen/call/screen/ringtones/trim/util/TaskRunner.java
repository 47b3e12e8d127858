/*
 * Schedules tasks statically. execute() picks the executor, lists the task in TASKS and schedules
 * it after its delay. The task removes itself from TASKS when it ends, and cancel() uses TASKS to
 * reach the futures of pending or running tasks by id.
 */
package com.calvofen.call.screen.ringtones.trim.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks off the main thread. Tasks that name a serial run one at a time on a single thread;
 * the others run in parallel. Tasks are cancelled by id.
 */
public final class TaskRunner {

    /**
     * Two threads, so at most two parallel tasks run at once and later ones wait in the queue.
     */
    private static final ScheduledExecutorService PARALLEL = Executors.newScheduledThreadPool(2);
    /**
     * One thread serves every task with a non-empty serial name, so tasks with different serial
     * names also wait for each other.
     */
    private static final ScheduledExecutorService SERIAL = Executors.newSingleThreadScheduledExecutor();
    private static final List<BackgroundTask> TASKS = new ArrayList<>();

    private TaskRunner() {
    }

    public static synchronized void execute(final BackgroundTask task) {
        ScheduledExecutorService executor = task.serial == null || task.serial.isEmpty() ? PARALLEL : SERIAL;
        TASKS.add(task);
        // The future is stored while the lock is held, so cancel() never sees a listed task
        // without its future.
        task.future = executor.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    task.execute();
                } finally {
                    synchronized (TaskRunner.class) {
                        TASKS.remove(task);
                    }
                }
            }
        }, task.delayMs, TimeUnit.MILLISECONDS);
    }

    public static synchronized void cancel(String id, boolean mayInterruptIfRunning) {
        for (Iterator<BackgroundTask> it = TASKS.iterator(); it.hasNext(); ) {
            BackgroundTask task = it.next();
            if (id.equals(task.id)) {
                // With false, a running task finishes; either way, a task that has not started
                // never runs, and its own final removal then finds nothing.
                task.future.cancel(mayInterruptIfRunning);
                it.remove();
            }
        }
    }

    public abstract static class BackgroundTask {
        private final String id;
        private final long delayMs;
        private final String serial;
        private Future<?> future;

        public BackgroundTask(String id, long delayMs, String serial) {
            this.id = id;
            this.delayMs = delayMs;
            this.serial = serial;
        }

        public abstract void execute();
    }
}
