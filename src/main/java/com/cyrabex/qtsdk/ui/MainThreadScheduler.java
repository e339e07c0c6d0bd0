/*
 * Exposes the Android main-thread scheduler through the SchedulerProvider interface, as one
 * eagerly created instance shared by every caller.
 */
package com.cyrabex.qtsdk.ui;

import com.cyrabex.qtsdk.concurrent.SchedulerProvider;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 以 {@link com.cyrabex.qtsdk.concurrent.SchedulerProvider} 的形式提供 Android 主线程的 Scheduler。
 * 单例直接使用了饿汉模式。
 */
public class MainThreadScheduler implements SchedulerProvider {

    private static final MainThreadScheduler INSTANCE = new MainThreadScheduler();

    public static MainThreadScheduler getInstance() {
        return INSTANCE;
    }

    private MainThreadScheduler() {
    }

    @Override
    public Scheduler getScheduler() {
        // Asks RxAndroid for the main-looper scheduler on each call instead of caching it in a
        // field.
        return AndroidSchedulers.mainThread();
    }
}
