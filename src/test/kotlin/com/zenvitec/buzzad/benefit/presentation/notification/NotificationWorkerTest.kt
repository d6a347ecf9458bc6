/*
 * Runs the push notification worker against a real push repository and Robolectric's notification
 * manager. run() initialises the SDK, gives it a user profile, builds WorkerParameters on a
 * single-thread executor and waits for the worker's Rx result, which must be exactly one value.
 * repository() gives every hour of the day a notice entry. The tests check three things: a due
 * push with no feed ad posts nothing but is still needed, turning push off clears a notification
 * already posted, and repeated runs leave one Picasso dispatcher thread.
 */
package com.zenvitec.buzzad.benefit.presentation.notification

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.calsaren.activity.waitFor
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitBaseConfig
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore
import com.zenvitec.buzzad.benefit.core.models.PushRemoteConfig
import com.zenvitec.buzzad.benefit.core.models.PushRemoteConfigEntry
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitBaseComponent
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
class NotificationWorkerTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val pushConfig = PushConfig("feed-unit")
    private val manager = context.getSystemService(NotificationManager::class.java)

    private fun run(repository: PushRepository): ListenableWorker.Result {
        BuzzAdBenefitBase.init(BuzzAdBenefitBaseComponent(context, "app", BuzzAdBenefitBaseConfig()))
        val core = BuzzAdBenefitBase.getInstance().core
        // Gives the core a user profile with a session key before the worker reads it through
        // core.authManager.
        core.userProfile = UserProfile("user", 1, sessionKey = "session")
        // Each run makes a new single-thread executor and uses it as both the background executor
        // and the task executor.
        val executor = Executors.newSingleThreadExecutor()
        // The last two lambdas stand in for the progress and foreground updaters. They return
        // futures that never complete.
        val params = WorkerParameters(UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0,
            executor, WorkManagerTaskExecutor(executor), WorkerFactory.getDefaultWorkerFactory(),
            { _, _, _ -> SettableFuture.create<Void>() }, { _, _, _ -> SettableFuture.create<Void>() })
        val worker = NotificationWorker(context, params, core.authManager, DefaultNotificationUpdater(), repository, pushConfig)
        // createWork() is called directly, skipping startWork(), and test() subscribes to its
        // result.
        val observer = worker.createWork().test()
        // Polls until the Single emits, because the worker may finish on another thread.
        waitFor { observer.valueCount() > 0 }
        // single() fails the test if no result or more than one result arrived.
        return observer.values().single()
    }

    private fun repository() = PushRepository(PreferenceStore(context, "app"), PushHourParser(context)).apply {
        // One entry for each hour from 0 to 23, all with the same title and text and a null third
        // value.
        pushRemoteConfig = PushRemoteConfig((0..23).associateWith { PushRemoteConfigEntry("Rewards", "New ads", null) })
    }

    @Test
    fun pushDueWithNoFeedAdPostsNothingAndStillSucceeds() {
        val repository = repository().apply { isEnabled = true }
        assertEquals(ListenableWorker.Result.success(), run(repository))
        assertEquals(0, shadowOf(manager).allNotifications.size)
        // Nothing was posted, so the repository still reports that a notification is needed.
        assertTrue(repository.needToNotify())
    }

    @Test
    fun pushTurnedOffClearsTheLastNotification() {
        val repository = repository().apply { isEnabled = true }
        // Posts a notification directly through the updater using hour 0's entry, then records it
        // as the last one, so there is something to clear.
        DefaultNotificationUpdater().update(context, repository.pushRemoteConfig!!.getPushRemoteConfigEntity(0)!!, null, pushConfig)
        repository.setLastNotifiedAt()
        val posted: Notification = shadowOf(manager).getNotification(pushConfig.notificationId)
        assertEquals("Rewards", shadowOf(posted).contentTitle)

        repository.isEnabled = false
        assertEquals(ListenableWorker.Result.success(), run(repository))
        // With push disabled, the worker removes the posted notification and still succeeds.
        assertEquals(0, shadowOf(manager).allNotifications.size)
    }

    @Test
    fun repeatedRunsShareOneImageLoader() {
        repeat(3) { run(repository().apply { isEnabled = true }) }
        // Threads are counted by name. If each of the three runs built its own Picasso, more than
        // one dispatcher thread would be left.
        assertEquals(1, Thread.getAllStackTraces().keys.count { it.name == "Picasso-Dispatcher" })
    }
}
