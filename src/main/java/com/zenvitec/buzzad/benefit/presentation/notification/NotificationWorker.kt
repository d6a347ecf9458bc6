/*
 * Runs a background job that either posts a reward-ad push notification or clears the current one.
 * createWork builds a single Rx chain. The chain polls for a session key, then asks PushRepository
 * whether to notify or to clear. To notify, it preloads a feed ad, picks the remote config entry
 * for the current hour, loads that entry's icon and hands both to NotificationUpdater. The chain
 * then records when it notified. One NotificationInfo, built at the start, carries the entry and
 * bitmap from step to step. Every ending of the chain (an item, completion, a timeout or an error)
 * reports Result.success.
 */
package com.zenvitec.buzzad.benefit.presentation.notification

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.core.app.NotificationManagerCompat
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore
import com.zenvitec.buzzad.benefit.core.models.PushRemoteConfig
import com.zenvitec.buzzad.benefit.core.models.PushRemoteConfigEntry
import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.notification.domain.NotificationInfo
import com.zenvitec.lib.BuzzLog
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref.BooleanRef

/**
 * The primary constructor takes every collaborator as a parameter, so a caller can supply its own
 * auth, updater, repository and push settings.
 */
class NotificationWorker(
    private val context: Context,
    workerParams: WorkerParameters,
    private val authManager: AuthManager,
    private val notificationUpdater: NotificationUpdater,
    private val pushRepository: PushRepository,
    private val pushConfig: PushConfig
) : RxWorker(context, workerParams) {
    private val logTag = "NotificationWorker"
    /**
     * The loader comes from the companion, so every worker run reuses one Picasso instance.
     */
    private val picasso: Picasso = sharedPicasso(context)
    /** Picasso holds targets weakly; this keeps the icon's target until it is called. */
    private var iconTarget: Target? = null

    /**
     * WorkManager's default factory builds workers through a (Context, WorkerParameters)
     * constructor, and this is that constructor. It takes the auth manager, app id and push
     * settings from the BuzzAdBenefitBase singleton. If no PushConfig is set, it throws, and no
     * worker is created.
     */
    constructor(context: Context, workerParams: WorkerParameters) : this(
        context,
        workerParams,
        BuzzAdBenefitBase.getInstance().core.authManager,
        DefaultNotificationUpdater(),
        PushRepository(
            PreferenceStore(
                context,
                BuzzAdBenefitBase.getInstance().core.appId
            ),
            PushHourParser(context)
        ),
        BuzzAdBenefitBase.getInstance().config.pushConfig
            ?: throw IllegalStateException("PushConfig is not set")
    )

    /**
     * Logs the failure but still reports success. WorkManager therefore neither retries nor marks
     * the work failed. Causes that land here include a TimeoutException, a missing config entry
     * and an ad that fails isValidNativeAd.
     */
    private fun onCreateWorkError(
        emitter: SingleEmitter<Result>,
        throwable: Throwable
    ) {
        BuzzLog.d(logTag, throwable.message.toString())
        emitter.onSuccess(Result.success())
    }

    /**
     * Only a missing entry fails this Single. A missing or unloadable icon still emits true, and
     * the notification is then built with a null bitmap.
     */
    private fun loadIconBitmap(
        notificationInfo: NotificationInfo,
        emitter: SingleEmitter<Boolean>
    ) {
        val pushRemoteConfigEntry = notificationInfo.pushRemoteConfigEntry
        if (pushRemoteConfigEntry != null) {
            fetchBitmap(pushRemoteConfigEntry.icon, object : ImageLoadListener {
                override fun onSuccess(bitmap: Bitmap?) {
                    notificationInfo.iconBitmap = bitmap
                    emitter.onSuccess(true)
                }

                override fun onError() {
                    BuzzLog.d(logTag, "PushRemoteConfigEntry does not have icon.")
                    // Proceed without a bitmap.
                    emitter.onSuccess(true)
                }
            })
        } else {
            emitter.tryOnError(IllegalStateException("BuzzAdPush fail to load icon bitmap"))
        }
    }

    fun loadPushRemoteConfig(): PushRemoteConfig? {
        return pushRepository.pushRemoteConfig
    }

    /**
     * RxWorker subscribes to this Single, and runCreateWork runs at that moment. Only the first
     * terminal call on the emitter takes effect, so a later onSuccess in the same run does
     * nothing.
     */
    override fun createWork(): Single<Result> {
        return Single.create { emitter: SingleEmitter<Result> -> runCreateWork(emitter) }
    }

    /**
     * Reads the session key from the global user profile at each tick. If the key is non-empty, it
     * sets the shared flag, so takeWhile ends the polling on the next tick. It then emits true. It
     * always completes, so flatMap never keeps an inner poll open.
     */
    private fun checkSessionKey(
        sessionKeyExists: BooleanRef,
        count: Long,
        emitter: ObservableEmitter<Boolean>
    ) {
        val sessionKey = BuzzAdBenefitBase.getInstance().core.userProfile?.sessionKey
        if (!sessionKey.isNullOrEmpty()) {
            sessionKeyExists.element = true
            BuzzLog.d(logTag, "BuzzAdPush waitSessionKeyProcess $count session key found")
            if (!emitter.isDisposed) {
                emitter.onNext(sessionKeyExists.element)
            }
        }
        if (!emitter.isDisposed) {
            emitter.onComplete()
        }
    }

    private fun isSessionKeyPending(
        sessionKeyExists: BooleanRef,
        time: Long
    ): Boolean {
        // check for session key 20 times within 2 seconds
        return !sessionKeyExists.element
    }

    private fun requestPushRemoteConfigEntry(): Single<PushRemoteConfigEntry> {
        return Single.create { emitter: SingleEmitter<PushRemoteConfigEntry> ->
            requestPushRemoteConfigEmitter(
                emitter
            )
        }
    }

    /**
     * The notification is posted only when this Single is subscribed, which happens after the icon
     * step has emitted.
     */
    private fun createUpdateNotificationSingle(
        notificationInfo: NotificationInfo
    ): Single<Boolean> {
        return Single.create { emitter: SingleEmitter<Boolean> ->
            updateNotificationEmitter(
                notificationInfo,
                emitter
            )
        }
    }

    private fun chainRequestPushRemoteConfig(adPreloaded: Boolean): Single<PushRemoteConfigEntry> {
        return requestPushRemoteConfigEntry()
    }

    /**
     * The chain emits nothing if the session key never appears within the 20 polls. It also emits
     * nothing when the repository neither needs to notify nor to clear. In both cases only
     * onComplete runs. The timeout counts 30 s from subscription to the first item and then
     * between items. A stalled ad preload or icon load therefore ends the run with a
     * TimeoutException.
     */
    private fun runCreateWork(emitter: SingleEmitter<Result>) {
        val userProfile = authManager.userProfile
        val notificationInfo = NotificationInfo(
            userProfile = userProfile
        )
        waitSessionKeyProcess()
            .flatMap { sessionKeyFound: Boolean -> resolveNotificationSource(sessionKeyFound) }
            .flatMapSingle { adPreloaded: Boolean ->
                chainRequestPushRemoteConfig(
                    adPreloaded
                )
            }
            .flatMapSingle { pushRemoteConfigEntity: PushRemoteConfigEntry ->
                attachPushRemoteConfigEntry(notificationInfo, pushRemoteConfigEntity)
            }
            .flatMapSingle { iconLoaded: Boolean ->
                updateNotificationStep(notificationInfo, iconLoaded)
            }
            .timeout(
                30000, TimeUnit.MILLISECONDS
            )
            .subscribe(
                { result: Boolean?
                    ->
                    onCreateWorkSuccess(emitter, result)
                }, { throwable: Throwable ->
                    onCreateWorkError(emitter, throwable)
                }) { onCreateWorkCompleted(emitter) }
    }

    /**
     * The icon step always sets the entry first, so the error branch can only be reached if the
     * entry was never attached.
     */
    private fun updateNotificationEmitter(
        notificationInfo: NotificationInfo,
        emitter: SingleEmitter<Boolean>
    ) {
        val pushRemoteConfigEntry = notificationInfo.pushRemoteConfigEntry
        if (pushRemoteConfigEntry != null) {
            updateNotification(
                pushRemoteConfigEntry,
                notificationInfo.iconBitmap
            )
            emitter.onSuccess(true)
        } else {
            emitter.tryOnError(IllegalStateException("BuzzAdPush ad is not valid"))
        }
    }

    private fun onCreateWorkCompleted(emitter: SingleEmitter<Result>) {
        BuzzLog.d(logTag, "BuzzAdPush createWork onCompleted")
        emitter.onSuccess(Result.success())
    }

    /**
     * The entry is chosen by the current local hour, a value from 0 to 23. For example, at 14:05
     * getPushRemoteConfigEntity(14) is asked. If that hour has no entry, the chain errors and
     * nothing is posted.
     */
    private fun requestPushRemoteConfigEmitter(fetchEntryEmitter: SingleEmitter<PushRemoteConfigEntry>) {
        val pushRemoteConfig: PushRemoteConfig? = loadPushRemoteConfig()
        BuzzLog.d(logTag, "BuzzAdPush requestNotification pushRemoteConfig = $pushRemoteConfig")
        if (pushRemoteConfig != null) {
            val pushRemoteConfigEntity = pushRemoteConfig.getPushRemoteConfigEntity(
                Calendar.getInstance()[Calendar.HOUR_OF_DAY]
            )
            if (pushRemoteConfigEntity != null) {
                fetchEntryEmitter.onSuccess(pushRemoteConfigEntity)
            } else {
                fetchEntryEmitter.tryOnError(IllegalStateException("BuzzAdPush pushRemoteConfigEntity is empty"))
            }
        } else {
            fetchEntryEmitter.tryOnError(IllegalStateException("BuzzAdPush pushRemoteConfig is empty"))
        }
    }

    /**
     * Notifying takes precedence over clearing. Both empty branches end the chain with onComplete,
     * so the later steps never run and nothing is recorded.
     */
    private fun resolveNotificationSource(sessionKeyFound: Boolean): Observable<Boolean> {
        return if (pushRepository.needToNotify()) {
            preloadNativeAd().toObservable()
        } else if (pushRepository.needToClearNotification()) {
            BuzzLog.d(logTag, "BuzzAdPush createWork clearNotification")
            // Cancelling with pushConfig.notificationId removes only the notification that this ID
            // identifies.
            NotificationManagerCompat.from(context).cancel(pushConfig.notificationId)
            Observable.empty()
        } else {
            Observable.empty()
        }
    }

    private fun createSessionKeyPoll(
        sessionKeyExists: BooleanRef,
        time: Long
    ): Observable<Boolean> {
        return Observable.create { emitter: ObservableEmitter<Boolean> ->
            checkSessionKey(
                sessionKeyExists,
                time,
                emitter
            )
        }
    }

    private fun updateNotificationStep(
        notificationInfo: NotificationInfo,
        iconLoaded: Boolean
    ): Single<Boolean> {
        BuzzLog.d(logTag, "BuzzAdPush createWork updateNotification")
        return createUpdateNotificationSingle(notificationInfo)
    }

    private fun attachPushRemoteConfigEntry(
        notificationInfo: NotificationInfo,
        pushRemoteConfigEntity: PushRemoteConfigEntry
    ): Single<Boolean> {
        // The entry is stored on the shared NotificationInfo, because updateNotificationEmitter
        // reads it from there later and not from the stream.
        notificationInfo.pushRemoteConfigEntry = pushRemoteConfigEntity
        return getIconBitmap(notificationInfo)
    }

    /**
     * A fresh FeedHandler is created for each run. The notification proceeds only if the handler's
     * first preloaded ad passes isValidNativeAd. If the preload fails, or the ad is invalid, the
     * chain errors.
     */
    private fun preloadFeedAd(emitter: SingleEmitter<Boolean>) {
        BuzzLog.d(logTag, "BuzzAdPush preload")
        val handler = FeedHandler(pushConfig.unitId)
        handler.preload(object : FeedHandler.FeedPreloadListener {
            override fun onPreloaded() {
                if (isValidNativeAd(handler.firstNativeAd)) {
                    emitter.onSuccess(true)
                } else {
                    emitter.tryOnError(IllegalStateException("BuzzAdPush onPreloaded Invalid NativeAd"))
                }
            }

            override fun onError(adError: AdError?) {
                if (!emitter.isDisposed) {
                    emitter.tryOnError(IllegalStateException("BuzzAdPush preloadNativeAd onError"))
                }
            }
        })
    }

    private fun onCreateWorkSuccess(
        emitter: SingleEmitter<Result>,
        result: Boolean?
    ) {
        BuzzLog.d(logTag, "BuzzAdPush createWork onSuccess result $result")
        emitter.onSuccess(Result.success())
    }

    /**
     * A null url reports onError at once, without starting a load.
     */
    private fun fetchBitmap(
        url: String?,
        callback: ImageLoadListener
    ) {
        if (url == null) {
            callback.onError()
            return
        }
        val target: Target = object : Target {
            override fun onBitmapLoaded(
                bitmap: Bitmap?,
                from: Picasso.LoadedFrom?
            ) {
                callback.onSuccess(bitmap)
            }

            override fun onBitmapFailed(
                e: Exception?,
                errorDrawable: Drawable?
            ) {
                BuzzLog.e(logTag, "Failed to fetch bitmap.")
                callback.onError()
            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
        }
        // Picasso holds the target weakly, so this field's reference stops it from being collected
        // before its callback fires.
        iconTarget = target
        // Picasso requires into(Target) to be called on the main thread. The observeOn in
        // waitSessionKeyProcess is what places this step there.
        picasso.load(url).into(target)
    }

    /**
     * Every field must be present for the ad to count. For example, an ad with a title,
     * description, click URL and call to action but a reward of 0 is rejected.
     */
    private fun isValidNativeAd(nativeAd: NativeAd?): Boolean {
        return (nativeAd != null
            && !nativeAd.ad.title.isNullOrEmpty()
            && !nativeAd.ad.description.isNullOrEmpty()
            && nativeAd.ad.creative?.clickUrl.isNullOrEmpty().not()
            && !nativeAd.ad.callToAction.isNullOrEmpty()
            && nativeAd.ad.reward > 0)
    }

    /**
     * Polls every 100 ms, at most 20 times, so the wait lasts about 2 s. The BooleanRef is shared
     * by takeWhile and each poll. Once a poll finds the key, the next tick fails takeWhile, and
     * the stream completes after one true. Because of observeOn, the poll and every later step
     * start on the main thread.
     */
    private fun waitSessionKeyProcess(): Observable<Boolean> {
        BuzzLog.d(logTag, "BuzzAdPush waitSessionKeyProcess")
        val sessionKeyExists = BooleanRef()
        return Observable.interval(100, 100, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .take(20).takeWhile { time: Long -> isSessionKeyPending(sessionKeyExists, time) }
            .flatMap { time: Long ->
                createSessionKeyPoll(
                    sessionKeyExists,
                    time
                )
            }
    }

    private fun preloadNativeAd(): Single<Boolean> {
        return Single.create { emitter: SingleEmitter<Boolean> ->
            preloadFeedAd(
                emitter
            )
        }
    }

    private fun getIconBitmap(notificationInfo: NotificationInfo): Single<Boolean> {
        return Single.create { emitter: SingleEmitter<Boolean> ->
            loadIconBitmap(
                notificationInfo,
                emitter
            )
        }
    }

    /**
     * The notify time is recorded only after the update call returns. If update throws, the time
     * is not recorded, and the exception goes to the Single's emitter.
     */
    private fun updateNotification(
        pushRemoteConfigEntry: PushRemoteConfigEntry,
        iconBitmap: Bitmap?
    ) {
        notificationUpdater.update(context, pushRemoteConfigEntry, iconBitmap, pushConfig)
        pushRepository.setLastNotifiedAt()
    }


    /**
     * Callback that fetchBitmap uses to report a loaded bitmap, or that no bitmap is available.
     */
    interface ImageLoadListener{
        fun onSuccess(bitmap : Bitmap?)
        fun onError()
    }

    companion object {
        @JvmField val TAG = NotificationWorker::class.java.name
        private var picassoInstance: Picasso? = null

        /**
         * One image loader serves every run. Picasso.get() is not used: it needs the library's
         * PicassoProvider, which this app's manifest does not declare.
         */
        @Synchronized
        private fun sharedPicasso(context: Context): Picasso = picassoInstance
            ?: Picasso.Builder(context.applicationContext).build().also { picassoInstance = it }
    }
}
