package com.cyrabex.third_partysdk.domain.executor;

import io.reactivex.Scheduler;

/**
 * Provides the scheduler on which the observable results are delivered.
 *
 */
public interface PostExecutionThread {
    /**
     * Implementations decide which thread subscribers receive their results on.
     */
    Scheduler getScheduler();
}
