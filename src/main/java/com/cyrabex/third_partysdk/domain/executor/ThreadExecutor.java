package com.cyrabex.third_partysdk.domain.executor;

import java.util.concurrent.Executor;

/**
 * ThreadExecutor is an interface that adds a level of abstraction over Java's Executor.
 *
 */
public interface ThreadExecutor extends Executor {}
