/*
 * Runs submitted Runnables on one shared thread pool, sized from the CPU count and created eagerly
 * when the class loads.
 */
package com.cyrabex.qtsdk.threading;

import androidx.annotation.NonNull;

import com.cyrabex.qtsdk.concurrent.ThreadExecutor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * JobExecutor is a singleton and provide the {@link #execute} method for clients to
 * create background thread and handle task.
 */
public class JobExecutor implements ThreadExecutor {

    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    private final ThreadPoolExecutor executor;

    private static final JobExecutor instance = new JobExecutor();
    public static JobExecutor getInstance() {
        return instance;
    }
    private JobExecutor(){
        // For 4 CPUs this gives 5 core threads, a maximum of 8, and a 60-second idle timeout for
        // threads above the core count. Because the LinkedBlockingQueue is unbounded, extra tasks
        // queue behind busy core threads instead of adding threads.
        executor = new ThreadPoolExecutor(
                cpuCount+1
                ,cpuCount*2
                , 60
                , TimeUnit.SECONDS
                , new LinkedBlockingQueue<Runnable>()
                , new JobThreadFactory());
    }
    @Override
    public void execute(@NonNull Runnable command) {
        executor.execute(command);
    }

    private static class JobThreadFactory implements ThreadFactory {
        private int threadCount = 0;
        @Override
        public Thread newThread(@NonNull Runnable r) {
            threadCount++;
            if(threadCount == Integer.MAX_VALUE){
                threadCount = 0;
            }
            // Names threads JobExecutor-JobThreadFactory-1, -2 and so on; the counter resets to 0
            // on reaching Integer.MAX_VALUE.
            return new Thread(r, "JobExecutor-JobThreadFactory-" + threadCount);
        }
    }
}
