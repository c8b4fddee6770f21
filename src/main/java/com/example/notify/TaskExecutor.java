package com.example.notify;

/**
 * Runs tasks handed over by a Broadcaster.
 */
public interface TaskExecutor {
    /**
     * @param task The task to run.
     */
    void execute(Runnable task);

    /**
     * Broadcaster calls only execute.
     */
    void post(String name);

    void drain();
}
