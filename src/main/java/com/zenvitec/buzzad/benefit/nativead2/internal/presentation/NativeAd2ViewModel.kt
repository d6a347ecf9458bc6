/*
 * Loads a native ad from a pool under an integer key, binds it to a set of view components and
 * wraps it as the current NativeAd2. It relays that ad's events and the load lifecycle to
 * registered listeners on the main thread. bind fetches the first ad. Once the view reports it is
 * ready for another, the pool's auto-refresh flag decides whether a refreshed ad is fetched and
 * bound the same way or the sequence completes. Every subscription goes into one composite, so
 * dispose cancels pending loads along with clearing the listeners.
 */
package com.zenvitec.buzzad.benefit.nativead2.internal.presentation

import android.os.Handler
import android.os.Looper
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.nativead2.api.NativeAd2
import com.zenvitec.buzzad.benefit.nativead2.api.NativeAd2EventListener
import com.zenvitec.buzzad.benefit.nativead2.api.NativeAd2StateChangedListener
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdEventListener
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult
import com.zenvitec.lib.BuzzLog
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

internal class NativeAd2ViewModel {
    private val disposables: CompositeDisposable = CompositeDisposable()
    private val eventListeners: MutableList<NativeAd2EventListener> =
        ArrayList<NativeAd2EventListener>()
    private val stateChangedListeners: MutableList<NativeAd2StateChangedListener> =
        ArrayList<NativeAd2StateChangedListener>()
    /**
     * The ad whose events are relayed; it is null before the first bind and after clearNativeAd,
     * and relayed events are then dropped.
     */
    private var currentNativeAd2: NativeAd2? = null

    /**
     * One shared instance is attached to each bound NativeAd and detached by identity in
     * clearNativeAd. Each callback reads currentNativeAd2 when the posted task runs, not when the
     * event arrived.
     */
    private val nativeAdEventListenerAdapter: NativeAdEventListener =
        object : NativeAdEventListener {
            override fun onClicked(nativeAd: NativeAd) {
                Handler(Looper.getMainLooper()).post {
                    currentNativeAd2?.apply {
                        eventListeners.forEach { it.onClicked(this) }
                    }
                }
            }

            override fun onImpressed(nativeAd: NativeAd) {
                Handler(Looper.getMainLooper()).post {
                    currentNativeAd2?.apply {
                        eventListeners.forEach { it.onImpressed(this) }
                    }
                }
            }

            override fun onParticipated(nativeAd: NativeAd) {
                Handler(Looper.getMainLooper()).post {
                    currentNativeAd2?.apply {
                        eventListeners.forEach { it.onParticipated(this) }
                    }
                }
            }

            override fun onRewardRequested(nativeAd: NativeAd) {
                Handler(Looper.getMainLooper()).post {
                    currentNativeAd2?.apply {
                        eventListeners.forEach { it.onRewardRequested(this) }
                    }
                }
            }

            // A null result is reported as RewardResult.UNKNOWN_ERROR because the NativeAd2
            // listener is given a non-null value.
            override fun onRewarded(nativeAd: NativeAd, nativeAdRewardResult: RewardResult?) {
                Handler(Looper.getMainLooper()).post {
                    currentNativeAd2?.apply {
                        eventListeners.forEach { it.onRewarded(this, nativeAdRewardResult ?: RewardResult.UNKNOWN_ERROR) }
                    }
                }
            }
        }

    fun addNativeAd2EventListener(nativeAd2EventListener: NativeAd2EventListener) {
        eventListeners.add(nativeAd2EventListener)
    }

    fun addNativeAd2StateChangedListener(nativeAd2StateChangedListener: NativeAd2StateChangedListener) {
        stateChangedListeners.add(nativeAd2StateChangedListener)
    }

    /**
     * Listeners get onRequested before the fetch starts. A successful fetch enters the bind loop,
     * while a failed first fetch is reported as onError.
     */
    fun bind(pool: NativeAd2PoolInternal, adKey: Int, nativeAd2ViewComponents: NativeAd2ViewComponents) {
        notifyRequested()
        val disposable: Disposable = pool.getNativeAd(adKey)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { nativeAd: NativeAd ->
                    bindNativeAdRecursive(pool, adKey, nativeAd, nativeAd2ViewComponents)
                },
                { e: Throwable ->
                    val adError = AdError(e)
                    BuzzLog.e(TAG, "[Native 2.0] getNativeAd() is failed. adErrorType: ${adError.adErrorType.name}")
                    notifyError(adError)
                }
            )
        disposables.add(disposable)
    }

    /**
     * Stops the previous ad's events from reaching the NativeAd2 listeners without disposing that
     * ad.
     */
    fun clearNativeAd() {
        currentNativeAd2?.nativeAd?.removeNativeAdEventListener(nativeAdEventListenerAdapter)
        currentNativeAd2 = null
    }

    /**
     * Only the current ad is disposed. After CompositeDisposable.dispose, any later add disposes
     * the new subscription at once, so a refresh started afterwards is cancelled.
     */
    fun dispose() {
        currentNativeAd2?.nativeAd?.dispose()
        disposables.dispose()
        eventListeners.clear()
        stateChangedListeners.clear()
    }

    fun notifyComplete() {
        BuzzLog.d(TAG, "[Native 2.0] NativeAd2StateChangedListener onComplete")
        // Posting puts listener calls on the main thread and after the current main-thread work,
        // even when the caller is already on it.
        Handler(Looper.getMainLooper()).post {
            stateChangedListeners.forEach { it.onComplete() }
        }
    }

    fun notifyError(adError: AdError) {
        BuzzLog.e(TAG, "[Native 2.0] NativeAd2StateChangedListener onError(${adError.adErrorType.name})")
        Handler(Looper.getMainLooper()).post {
            stateChangedListeners.forEach { it.onError(adError) }
        }
    }

    fun notifyNext(nativeAd2: NativeAd2) {
        BuzzLog.d(TAG, "[Native 2.0] NativeAd2StateChangedListener onNext")
        Handler(Looper.getMainLooper()).post {
            stateChangedListeners.forEach { it.onNext(nativeAd2) }
        }
    }

    fun notifyRequested() {
        BuzzLog.d(TAG, "[Native 2.0] NativeAd2StateChangedListener onRequested")
        Handler(Looper.getMainLooper()).post {
            stateChangedListeners.forEach { it.onRequested() }
        }
    }

    fun removeNativeAd2EventListener(nativeAd2EventListener: NativeAd2EventListener) {
        eventListeners.remove(nativeAd2EventListener)
    }

    fun removeNativeAd2StateChangedListener(nativeAd2StateChangedListener: NativeAd2StateChangedListener) {
        stateChangedListeners.remove(nativeAd2StateChangedListener)
    }

    /**
     * currentNativeAd2 is set before the adapter is attached, so events posted from then on find
     * the new wrapper.
     */
    private fun createNativeAd2(
        nativeAd2ViewComponents: NativeAd2ViewComponents,
        nativeAd: NativeAd,
    ): NativeAd2 {
        return NativeAd2(nativeAd).also {
            currentNativeAd2 = it

            nativeAd.addNativeAdEventListener(nativeAdEventListenerAdapter)
            nativeAd2ViewComponents.bindNativeAd(nativeAd)
        }
    }

    internal fun unbindView(nativeAd2ViewComponents: NativeAd2ViewComponents) {
        currentNativeAd2?.nativeAd?.let { nativeAd2ViewComponents.unbindNativeAd(it) }
    }

    private fun bindNativeAdRecursive(
        pool: NativeAd2PoolInternal,
        adKey: Int,
        nativeAd: NativeAd,
        nativeAd2ViewComponents: NativeAd2ViewComponents,
    ) {
        // Unbinding must come before clearNativeAd, because unbindView finds the old ad through
        // currentNativeAd2, which clearNativeAd nulls.
        unbindView(nativeAd2ViewComponents)
        clearNativeAd()

        val nativeAd2 = createNativeAd2(nativeAd2ViewComponents, nativeAd)

        // A fresh listener with its own flag is built for each bound ad, so each ad can start at
        // most one refresh.
        nativeAd2ViewComponents.nativeAd2View.setNativeAd2ViewEventListener(
            object : NativeAd2ViewEventListener {
                // Ensures the next ad is requested only once per bound ad.
                private var nextAdRequested = false

                override fun readyForLoadNextAd() {
                    // Repeated ready signals for the same ad are ignored after the first.
                    if (nextAdRequested) return
                    nextAdRequested = true

                    val disposable: Disposable = pool.isAutoRefreshEnabled()
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMapMaybe { isAutoRefreshEnabled: Boolean ->
                            if (!isAutoRefreshEnabled) {
                                // An empty Maybe skips the success handler and ends in the
                                // completion handler, which reports onComplete.
                                return@flatMapMaybe Maybe.create<NativeAd> { it.onComplete() }
                            }

                            // onRequested is sent only when a refresh will really be requested,
                            // not when auto-refresh is off.
                            notifyRequested()

                            // A refreshed ad re-enters bindNativeAdRecursive, which installs a new
                            // listener, so the cycle goes on until refresh is disabled or fails.
                            return@flatMapMaybe pool.refreshNativeAd(adKey).toMaybe()
                        }
                        .subscribe(
                            { nativeAd: NativeAd ->
                                bindNativeAdRecursive(pool, adKey, nativeAd, nativeAd2ViewComponents)
                            },
                            { e: Throwable ->
                                val adError = AdError(e)
                                BuzzLog.e(TAG, "[Native 2.0] refreshNativeAd() is failed. adErrorType: ${adError.adErrorType.name}")
                                // Unlike a failed first load, a failed refresh ends the sequence
                                // with onComplete rather than onError, leaving the last ad bound.
                                notifyComplete()
                            },
                            {
                                BuzzLog.d(TAG, "[Native 2.0] isAutoRefreshEnabled is false.")
                                notifyComplete()
                            }
                        )
                    disposables.add(disposable)
                }
            }
        )
        // onNext is sent after the view and the ready listener are set up, so the listener
        // receives an ad that is already bound.
        notifyNext(nativeAd2)
    }

    companion object {
        private const val TAG = "NativeAd2ViewModel"
    }
}
