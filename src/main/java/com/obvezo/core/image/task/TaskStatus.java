/*
 * The three states TaskTypes moves through, in order, each set only once.
 */
package com.obvezo.core.image.task;

/**
 * Where a TaskTypes task is in its life: not started, running, or done (its result or
 * cancellation has been delivered).
 */
public enum TaskStatus {
    PENDING,
    RUNNING,
    FINISHED
}
