/*
 * Checks RestartPeriodicScheduler against a real WorkManager. Starting the scheduler twice leaves
 * one unique job, the job's worker restarts the pop service named in the SDK config, and stopping
 * cancels the job. The worker is also run by hand with hand-built WorkerParameters, so its doWork
 * result and the service it starts can be checked without waiting for the schedule.
 */
package com.zenvitec.buzzad.benefit.pop.scheduler

import androidx.work.Configuration
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.futures.SettableFuture
import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitBaseConfig
import com.zenvitec.buzzad.benefit.startSdkBase
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.PopControlServiceTest
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.UUID
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class RestartPeriodicSchedulerTest {
    @Test
    fun theRestartJobIsKeptOnceRestartsTheHostsPopServiceAndStopCancelsIt() {
        val app = RuntimeEnvironment.getApplication()
        // Clears any WorkManager instance left by an earlier test, so initialize can run again
        // here.
        WorkManagerImpl.setDelegate(null)
        val worker = Executors.newSingleThreadExecutor()
        WorkManager.initialize(app, Configuration.Builder().setExecutor(worker).setTaskExecutor(worker).build())
        startSdkBase(app, BuzzAdBenefitBaseConfig(listOf(PopConfig("pop", FeedConfig("feed"), PopControlServiceTest.HostPopService::class.java))))
        val scheduler = RestartPeriodicScheduler()
        // The scheduler uses the worker class's canonical name as its unique work name, and the
        // test looks the job up by that name.
        val name = RestartPeriodicScheduler.RestartPeriodicSchedulerWorker::class.java.canonicalName!!

        scheduler.start(app)
        // The second start must keep the existing unique work rather than add another job.
        scheduler.start(app)
        val jobs = WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get()
        assertEquals(1, jobs.size)
        // The progress and foreground updaters here return futures that never complete, so the
        // test relies on doWork not waiting on them.
        val params = WorkerParameters(UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0, worker,
            WorkManagerImpl.getInstance(app).workTaskExecutor, WorkerFactory.getDefaultWorkerFactory(),
            { _, _, _ -> SettableFuture.create() }, { _, _, _ -> SettableFuture.create() })
        assertEquals(ListenableWorker.Result.success(), RestartPeriodicScheduler.RestartPeriodicSchedulerWorker(app, params).doWork())
        val restarted = shadowOf(app).nextStartedService
        assertEquals(PopControlServiceTest.HostPopService::class.java.name, restarted.component!!.className)
        // The restart intent targets HostPopService and carries is_restart set to true.
        assertTrue(restarted.getBooleanExtra("is_restart", false))

        scheduler.stop(app)
        assertEquals(WorkInfo.State.CANCELLED, WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get().single().state)
    }
}
