/*
 * Singleton PostExecutionThread that delivers results on Android's main thread through the
 * RxAndroid scheduler, so observers can update views.
 */
package com.cyrabex.third_partysdk.ui;

import com.cyrabex.third_partysdk.domain.executor.PostExecutionThread;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class UIThread implements PostExecutionThread {

    private static final UIThread mInstance = new UIThread();

    public static UIThread getInstance() {
        return mInstance;
    }

    private UIThread() {}

    @Override
    public Scheduler getScheduler() {
        return AndroidSchedulers.mainThread();
    }

}
