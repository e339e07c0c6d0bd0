/*
 * Gives callers one RxJava Scheduler through a single getter.
 */
package com.cyrabex.qtsdk.concurrent;

import io.reactivex.Scheduler;

public interface SchedulerProvider {
    Scheduler getScheduler();
}
