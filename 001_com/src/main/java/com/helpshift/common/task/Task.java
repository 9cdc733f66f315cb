package com.helpshift.common.task;

/**
 * One unit of work for a TaskDispatcher. Subclasses override either run() or execute().
 */
public abstract class Task implements Runnable {

    @Override
    public void run() {
        execute();
    }

    public void execute() {
    }
}
