/*
 * Keeps a background job that periodically runs StartServiceUseCase with true. start() enqueues a
 * 15-minute periodic WorkManager request under a unique name taken from the worker's canonical
 * class name, and stop() cancels work by that same name, so both must keep using the same key.
 */
package com.zenvitec.buzzad.benefit.pop.scheduler;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zenvitec.buzzad.benefit.pop.restart.StartServiceUseCase;
import com.zenvitec.lib.BuzzLog;

import java.util.concurrent.TimeUnit;

public class RestartPeriodicScheduler implements Scheduler {

    @Override
    public void start(Context context) {
        BuzzLog.d("RestartScheduler", "start() called");
        final PeriodicWorkRequest periodicRequest =
                new PeriodicWorkRequest.Builder(RestartPeriodicScheduler.RestartPeriodicSchedulerWorker.class,
                        15, TimeUnit.MINUTES)
                        .build();
        // KEEP leaves an already-enqueued request with this name untouched, so calling start()
        // again neither resets the schedule nor adds a duplicate.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(RestartPeriodicSchedulerWorker.class.getCanonicalName(), ExistingPeriodicWorkPolicy.KEEP,
                periodicRequest);
    }

    @Override
    public void stop(Context context) {
        BuzzLog.d("RestartScheduler", "stop() called");
        WorkManager.getInstance(context).cancelUniqueWork(RestartPeriodicSchedulerWorker.class.getCanonicalName());
    }

    public static class RestartPeriodicSchedulerWorker extends Worker {
        public static final String TAG = "RestartPeriodicWorkerPop";

        public RestartPeriodicSchedulerWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
            super(context, workerParams);
        }

        @NonNull
        @Override
        public ListenableWorker.Result doWork() {
            BuzzLog.d(TAG, "doWork() called");
            new StartServiceUseCase().execute(getApplicationContext(), true);
            // Success is returned once execute returns, so WorkManager does not retry this run;
            // the next run comes from the period.
            return ListenableWorker.Result.success();
        }
    }
}
