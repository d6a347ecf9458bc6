/*
 * Binds a feed promotion onto the views of a native ad layout and connects it to an injected
 * FeedPromotionViewModel. The init block injects the view model, hands it the promotion, wires
 * every supplied view to one click handler, starts a visibility tracker and renders the default
 * content. Clicks and impressions go to the view model. Its openFeed stream opens the feed, and
 * its baseRewardAmount stream switches the title and CTA to their reward forms; both are observed
 * on the main thread. clear() drops the subscriptions, listeners and tracker and resets the
 * creative.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.entrypoint

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.presentation.common.VisibilityTracker
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.di.FeedComponentProvider
import com.zenvitec.buzzad.benefit.presentation.media.CtaView
import com.zenvitec.buzzad.benefit.presentation.media.MediaView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.dagger.base.Injection
import com.zenvitec.lib.BuzzLog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

internal class FeedPromotionView(
    feedPromotion: FeedPromotion,
    private val nativeAdView: NativeAdView,
    private val mediaView: MediaView,
    private val ctaView: CtaView?,
    private val titleTextView: TextView?,
    private val descriptionTextView: TextView?,
    private val iconImageView: ImageView?,
    private val sponsoredLayout: ViewGroup?,
    private val customClickableViews: List<View?>,
) {
    /**
     * Throws at construction when no feed config exists; its unitId selects the injected
     * component.
     */
    private val feedConfig = BuzzAdBenefitBase.getInstance()
        .config.feedConfig
        ?: throw IllegalStateException(
            "Default feed config is not set. Please set feed config using BuzzAdBenefitConfig.Builder"
        )

    @Inject
    internal lateinit var viewModel: FeedPromotionViewModel
    private val clickableViews = ArrayList<View?>()
    private val disposables = CompositeDisposable()
    private var visibilityTracker: VisibilityTracker? = null

    init {
        val feedComponentProvider =
            (Injection.providerMap["BuzzAdBenefit"] as FeedComponentProvider?)
                ?: throw IllegalStateException("BuzzAdBenefit must be initialized first")

        // Injection has to run first, because viewModel is lateinit and every step below uses it.
        feedComponentProvider.getFeedComponent(feedConfig.unitId).inject(this)

        // bindAndSubscribe reads the promotion back from the view model, so this call must come
        // before it.
        viewModel.init(feedPromotion)

        bindClickableViews(collectClickableViews())
        // The tracker watches the root ad view; only a change to visible reports an impression.
        visibilityTracker = VisibilityTracker(
            nativeAdView,
            FEED_PROMOTION_VISIBLE_THRESHOLD_FRACTION
        ).apply {
            addOnVisibilityChangeListener(::onVisibilityChanged)
        }

        bindAndSubscribe()
    }

    private fun renderCreative(@DrawableRes creativeDrawableId: Int) {
        mediaView.setDrawable(creativeDrawableId)
    }

    private fun renderPublisherIcon(@DrawableRes publisherIconDrawableId: Int) {
        iconImageView?.setImageResource(publisherIconDrawableId)
    }

    private fun renderTitle(@StringRes titleId: Int) {
        nativeAdView.context?.let { context ->
            titleTextView?.text = context.resources.getString(titleId)
        }
    }

    private fun renderDescription(description: String) {
        descriptionTextView?.text = description
    }

    private fun renderCtaNotAvailable(@StringRes ctaId: Int) {
        nativeAdView.context?.let { context ->
            val cta = context.resources.getString(ctaId)
            ctaView?.renderViewRewardNotAvailableState(cta)
        }
    }

    private fun renderRewardAvailableCta(@PluralsRes ctaId: Int, point: Int) {
        nativeAdView.context?.let { context ->
            val cta = String.format(context.resources.getQuantityString(ctaId, point), point)
            ctaView?.renderViewRewardAvailableState(cta, point)
        }
    }

    private fun renderTitleWithReward(@PluralsRes titleId: Int, point: Int) {
        nativeAdView.context?.let { context ->
            titleTextView?.text =
                String.format(context.resources.getQuantityString(titleId, point), point)
        }
    }

    /**
     * A positive amount, say 50, switches the title to its plural form when one exists and the CTA
     * to the reward-available state with 50; zero or less restores the plain title and the
     * not-available CTA.
     */
    private fun renderBaseReward(baseRewardAmount: Int) {
        viewModel.feedPromotion?.let { promotion ->
            if (baseRewardAmount > 0) {
                promotion.titleWithBaseRewardId?.also { titleWithBaseRewardId ->
                    renderTitleWithReward(titleWithBaseRewardId, baseRewardAmount)
                }
                renderRewardAvailableCta(
                    promotion.ctaWithBaseRewardId,
                    baseRewardAmount
                )
            } else {
                renderTitle(promotion.titleId)
                renderCtaNotAvailable(promotion.ctaId)
            }
        }
    }

    private fun navigateToFeed(context: Context) {
        viewModel.navigator?.open(context)
    }

    /**
     * Clicks only notify the view model; navigation happens later through the openFeed stream.
     */
    private fun onCustomViewClick(view: View) {
        view.context?.let {
            viewModel.onClick()
        }
    }

    private fun onVisibilityChanged(isVisible: Boolean) {
        if (isVisible) {
            viewModel.onImpressed()
        }
    }

    private fun logBaseRewardError(throwable: Throwable) {
        BuzzLog.d("FeedPromotionView", throwable)
    }

    private fun logOpenFeedError(throwable: Throwable) {
        BuzzLog.d("FeedPromotionView", throwable)
    }

    private fun clearClickableViews() {
        clickableViews.forEach {
            it?.setOnClickListener(null)
        }
        clickableViews.clear()
    }

    private fun bindClickableViews(views: List<View?>) {
        // Clearing first detaches listeners from any previous set, so stale views stop reacting.
        clearClickableViews()

        clickableViews.addAll(views)
        clickableViews.forEach {
            it?.setOnClickListener { view ->
                onCustomViewClick(view)
            }
        }
    }

    private fun collectClickableViews(): List<View?> {
        // Null entries are kept and skipped when binding; the root nativeAdView is included, so a
        // tap anywhere on the ad counts.
        return arrayListOf<View?>().apply {
            add(ctaView)
            add(mediaView)
            add(sponsoredLayout)
            add(titleTextView)
            add(iconImageView)
            add(descriptionTextView)
            add(nativeAdView)
            addAll(customClickableViews)
        }
    }

    private fun bindAndSubscribe() {
        // Defaults are drawn before any reward is known, so the CTA starts in the not-available
        // state; nothing renders if the view model holds no promotion.
        viewModel.feedPromotion?.apply {
            renderCreative(creativeId)
            renderPublisherIcon(publisherIconId)
            renderTitle(titleId)
            renderDescription(description)
            renderCtaNotAvailable(ctaId)
        }

        // Each emission opens the feed with the ad view's context; errors are only logged.
        viewModel.openFeed
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { navigateToFeed(nativeAdView.context) },
                ::logOpenFeedError
            )
            .addTo(disposables)

        // Results are observed on the main thread because they update views.
        viewModel.baseRewardAmount
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { renderBaseReward(it) },
                ::logBaseRewardError
            ).addTo(disposables)
    }

    fun clear() {
        // Subscriptions are disposed first so no stream can render into views that are being
        // reset.
        disposables.clear()
        viewModel.clear()
        clearClickableViews()
        mediaView.setDrawable(null)
        visibilityTracker?.destroy()
        visibilityTracker = null
    }

    companion object {
        /**
         * Half of the ad view, passed to VisibilityTracker as its visible threshold.
         */
        private const val FEED_PROMOTION_VISIBLE_THRESHOLD_FRACTION = 0.5f
    }
}
