/*
 * A subtype of Executor that adds no methods, so implementations run tasks only through execute.
 */
package com.cyrabex.qtsdk.concurrent;

import java.util.concurrent.Executor;

public interface ThreadExecutor extends Executor {
}
