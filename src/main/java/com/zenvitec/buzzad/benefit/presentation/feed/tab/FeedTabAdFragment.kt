/*
 * Shows one feed tab's ad list in a RecyclerView, driven by a fragment-scoped FeedAdViewModel and
 * an activity-wide FeedViewModel. Setup needs both init(), which supplies config, factory,
 * listeners and session, and a created view; initViewModel is called from both places and
 * continues only once both have happened. It then creates the view model once, observes its
 * LiveData, and builds the FeedAdapterManager and RecyclerView. LiveData changes submit list
 * items, toggle the loading view, reload on filter changes and refresh single items. Scrolling
 * triggers load-more and reports offsets to the host, while actions from the error view holder
 * retry, switch tabs, end the feed or show privacy consent.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.tab

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.zenvitec.buzzad.benefit.core.models.Creative
import com.zenvitec.buzzad.benefit.core.models.CreativeVideo
import com.zenvitec.buzzad.benefit.presentation.feed.FeedAdapterManager
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment
import com.zenvitec.buzzad.benefit.presentation.feed.FeedLinearLayoutManager
import com.zenvitec.buzzad.benefit.presentation.feed.FeedViewModelFactory
import com.zenvitec.buzzad.benefit.presentation.feed.databinding.BzFragmentFeedAdTabBinding
import com.zenvitec.buzzad.benefit.presentation.feed.error.FeedErrorViewHolder
import com.zenvitec.buzzad.benefit.presentation.feed.error.RetryFeedErrorViewHolder
import com.zenvitec.buzzad.benefit.presentation.feed.error.RetryFeedErrorViewModel
import com.zenvitec.buzzad.benefit.presentation.feed.filter.FeedFilter
import com.zenvitec.buzzad.benefit.presentation.feed.privacy.PrivacyPolicyItemDecoration
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedAdViewModel
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedViewModel
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.lib.BuzzLog

class FeedTabAdFragment : FeedTabFragment() {

    companion object {
        private const val TAG = "FeedTabAdFragment"
    }

    /**
     * Set only by init(); while it is null, initViewModel returns before anything is created.
     */
    private var viewModelFactory: ViewModelProvider.Factory? = null
    private var layoutManager: FeedLinearLayoutManager? = null
    private var adapterManager: FeedAdapterManager? = null
    private var feedConfig: FeedConfig? = null
    /**
     * Assigned in createErrorViewHolder during tryInitViews; onTabSelected reads it, so views must
     * be initialised before a tab selection reaches this fragment.
     */
    private lateinit var errorViewHolder: FeedErrorViewHolder

    /**
     * Scoped to the activity, so its state, such as tab index and feed allocatability, is shared
     * with every fragment using the same activity.
     */
    private val feedViewModel: FeedViewModel by lazy {
        ViewModelProvider(requireActivity()).get<FeedViewModel>(FeedViewModel::class.java)
    }
    private var feedAdViewModel: FeedAdViewModel? = null
    /**
     * True once observers and views are set up for the current view; onDestroyView resets it so a
     * re-created view is set up again.
     */
    private var viewInitialized = false

    private var feedScrollListener: FeedFragment.FeedScrollListener? = null
    private var privacyPolicyListener: FeedFragment.FeedPrivacyPolicyListener? = null
    /**
     * Non-null only between onCreateView and onDestroyView; every binding!! below relies on being
     * called inside that window.
     */
    private var binding: BzFragmentFeedAdTabBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BzFragmentFeedAdTabBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching lets the list adapter, which adapterManager keeps past the view's life,
        // unregister from the destroyed RecyclerView.
        binding!!.feedListView.setAdapter(null)
        binding = null
        viewInitialized = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Completes setup if init() already ran; if init() comes later, it calls initViewModel
        // itself.
        initViewModel()
        feedScrollListener?.let { setFeedScrollListener(it) }
        // The tag comes from the fragment arguments and is null when the key or the arguments are
        // missing.
        binding!!.tabContainer.setTag(arguments?.getString("com.zenvitec.buzzad.benefit.presentation.feed.tab.CONTAINER_TAG"))
    }

    private fun initViewModel() {
        // Needs both the config from init() and a created view; runs once per view
        if (feedConfig == null || view == null || viewInitialized) {
            return
        }
        val factory = viewModelFactory ?: return
        // A view model from an earlier view is reused, so a re-created view only gets new
        // observers and views.
        if (feedAdViewModel == null) {
            val model = ViewModelProvider(this, factory).get(FeedAdViewModel::class.java)
            model.setTabIndex(tabIndex)
            model.setSessionId(sessionId)
            feedAdViewModel = model
        }
        viewInitialized = true

        // Each observer is bound to viewLifecycleOwner, so it stops at onDestroyView and is added
        // again for the next view.
        observeFeedListItems()
        observeLoadingAndSdkItemIndex()
        observeCurrentFilter()
        observeFeedAllocatable()
        tryInitViews()
    }

    private fun tryInitViews() {
        if (!isAdded) {
            return
        }
        val feedConfig = this.feedConfig ?: return
        val context = context ?: return
        val feedAdViewModel = this.feedAdViewModel ?: return
        createErrorViewHolder()
        // Rebuilt for every view with the current viewLifecycleOwner and the error holder just
        // created above.
        adapterManager = FeedAdapterManager(
            context,
            viewLifecycleOwner,
            feedAdViewModel.sessionId.value,
            feedConfig,
            feedAdViewModel,
            this,
            object : FeedAdapterManager.FilterEventListener {
                override fun onClicked(filter: FeedFilter) {
                    feedAdViewModel.trackFilterClickEvent(filter)
                }
            },
            object : FeedAdapterManager.UiChangedListener {
                override fun onUiChanged() {
                    // Re-assigns the current listAdapter to the list whenever the manager reports
                    // a UI change.
                    bindListAdapter()
                }
            },
            errorViewHolder
        )
        setupRecyclerView(feedConfig)
    }

    private fun observeFeedListItems() {
        feedAdViewModel?.feedListItems?.observe(viewLifecycleOwner, { list -> onFeedListItemsChanged(list) })
    }

    private fun observeLoadingAndSdkItemIndex() {
        feedAdViewModel?.loading?.observe(viewLifecycleOwner, { isLoading -> onLoadingChanged(isLoading) })
        feedAdViewModel?.changedSdkItemIndex?.observe(viewLifecycleOwner, { index -> onSdkItemIndexChanged(index) })
    }

    private fun observeCurrentFilter() {
        feedAdViewModel?.currentFilter?.observe(viewLifecycleOwner, { selectedFilter -> onCurrentFilterChanged(selectedFilter) })
    }

    private fun observeFeedAllocatable() {
        feedViewModel.isFeedAllocatable.observe(viewLifecycleOwner, { isAllocatable -> onFeedAllocatableChanged(isAllocatable) })
    }

    private fun onFeedAllocatableChanged(isAllocatable: Boolean) {
        feedAdViewModel?.setFeedAllocatable(isAllocatable)
    }

    private fun onFeedListItemsChanged(list: List<Any?>?) {
        if (hasFeedListItems()) {
            // The daily reward is initialised only when items exist, passing the current error
            // type, which is null when there is no error.
            feedViewModel.dailyRewardForFeedViewModel().init(feedAdViewModel?.error?.value?.adErrorType)
        }
        if (feedAdViewModel?.itemsAvailable() == true) {
            // The loading view is hidden as soon as items are available, even if loading is still
            // in progress.
            hideLoadingView()
        }
        adapterManager?.listAdapter?.submitList(list)
    }

    private fun onLoadingChanged(isLoading: Boolean) {
        if (isLoading) {
            loadingListeners.forEach { it.onLoadingStarted() }
        } else {
            loadingListeners.forEach { it.onLoadingFinished() }
        }
        updateLoadingViewVisibility()
    }

    private fun onCurrentFilterChanged(selectedFilter: String?) {
        reloadAd(false)
    }

    private fun onSdkItemIndexChanged(index: Int) {
        // Posting defers the change notification until after the list's current layout pass; by
        // then the fragment may be detached, so the isAdded check is repeated.
        binding!!.feedListView.post(Runnable { notifySdkItemChanged(index) })
    }

    private fun notifySdkItemChanged(index: Int) {
        if (!isAdded) {
            return
        }
        adapterManager?.listAdapter?.notifyItemChanged(index)
    }

    private fun hideLoadingView() {
        binding!!.feedLoadingView.visibility = View.GONE
    }

    private fun updateLoadingViewVisibility() {
        // Comparing with TRUE treats a null or missing loading value as not loading.
        val isLoading: Boolean = java.lang.Boolean.TRUE == feedAdViewModel?.loading?.value
        binding!!.feedLoadingView.setVisibility(if (isLoading) View.VISIBLE else View.GONE)
    }

    /**
     * RETRY_LOAD_AD passes true and counts a retry; filter changes and NO_BUTTON reload without
     * counting one.
     */
    private fun reloadAd(increaseRetryCount: Boolean) {
        if (increaseRetryCount) {
            feedAdViewModel?.increaseRetryCount()
        }
        feedAdViewModel?.load(false)
        bindListAdapter()
    }

    private fun handleErrorAction(errorAction: RetryFeedErrorViewModel.DefaultFeedErrorAction) {
        // Each error button action maps to one handler; any other action value does nothing.
        when (errorAction) {
            RetryFeedErrorViewModel.DefaultFeedErrorAction.TERMINATE_FEED -> notifyFragmentDestroyed()
            RetryFeedErrorViewModel.DefaultFeedErrorAction.MOVE_NEXT_TAB -> moveToNextTab()
            RetryFeedErrorViewModel.DefaultFeedErrorAction.RETRY_LOAD_AD -> reloadAd(true)
            RetryFeedErrorViewModel.DefaultFeedErrorAction.SHOW_PRIVACY_POLICY_BOTTOM_SHEET -> showPrivacyPolicyConsent()
            RetryFeedErrorViewModel.DefaultFeedErrorAction.NO_BUTTON -> reloadAd(false)
            else -> {
            }
        }
    }

    private fun moveToNextTab() {
        val tabIndex: Int = tabIndex
        // The next index is requested without a bound check; whether a next tab exists is asked
        // through hasNextTab in the default error holder.
        feedViewModel.setTabIndex(tabIndex + 1)
    }

    private fun notifyFragmentDestroyed() {
        feedViewModel.onFeedFragmentDestroyed()
    }

    private fun showPrivacyPolicyConsent() {
        privacyPolicyListener?.showConsentUI()
    }

    override fun refresh() {
        // With a config, the adapter is refreshed first and the whole call returns early if the
        // fragment is detached or has no context; without a config it goes straight to load(true).
        val feedConfig = this.feedConfig
        if (feedConfig != null) {
            if (!isAdded) {
                return
            }
            val context = context ?: return
            adapterManager?.refresh(context, feedConfig)
        }
        feedAdViewModel?.load(true)
    }

    override fun init(
        feedConfig: FeedConfig?,
        feedScrollListener: FeedFragment.FeedScrollListener?,
        feedPrivacyPolicyListener: FeedFragment.FeedPrivacyPolicyListener?,
        feedViewModelFactory: FeedViewModelFactory,
        sessionId: String?
    ) {
        // Calls without an activity or config are ignored, and nothing is stored.
        if (getActivity() == null || feedConfig == null) {
            return
        }

        this.feedConfig = feedConfig
        this.viewModelFactory = feedViewModelFactory
        this.feedScrollListener = feedScrollListener
        this.privacyPolicyListener = feedPrivacyPolicyListener
        this.sessionId = sessionId
        // If the view already exists, setup is completed here; otherwise onViewCreated finishes
        // it.
        initViewModel()
    }

    override fun setFeedScrollListener(feedScrollListener: FeedFragment.FeedScrollListener) {
        this.feedScrollListener = feedScrollListener
        // Uses binding!!, so this must run while a view exists; onViewCreated calls it after
        // initViewModel.
        configureFeedListView()
    }

    private fun configureFeedListView() {
        val feedListView: RecyclerView = binding!!.feedListView
        feedListView.overScrollMode = android.view.View.OVER_SCROLL_NEVER
        feedListView.clipToPadding = false
        // Only scrolls if a layout manager is already attached, which setupRecyclerView does
        // during initViewModel.
        feedListView.layoutManager?.scrollToPosition(0)
    }

    override fun onTabSelected() {
        if (errorViewHolder is RetryFeedErrorViewHolder) {
            (errorViewHolder as RetryFeedErrorViewHolder).onTabSelected()
        }
        feedAdViewModel?.onTabSelected()
    }

    override fun notifyAppBarOffsetChanged() {
        // Item decorations such as PrivacyPolicyItemDecoration are recomputed so their offsets
        // follow the app bar position.
        binding!!.feedListView.invalidateItemDecorations()
    }

    override fun onResume() {
        super.onResume()
        feedAdViewModel?.onResume()
    }

    override fun onParticipated(nativeAd: NativeAd) {
        super.onParticipated(nativeAd)
        feedAdViewModel?.updateTotalReward()
    }

    private fun setupRecyclerView(feedConfig: FeedConfig) {
        val feedListView: RecyclerView = binding!!.feedListView
        // Called once per view setup, so each new RecyclerView gets its own decoration and scroll
        // listener.
        feedListView.adapter = adapterManager?.listAdapter
        layoutManager = FeedLinearLayoutManager(context)

        binding!!.feedListView.layoutManager = layoutManager
        binding!!.feedListView.addItemDecoration(PrivacyPolicyItemDecoration())
        binding!!.feedListView.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // RecyclerView also reports onScrolled(0, 0) after layout changes, so
                    // load-more runs only on real movement.
                    if (dx != 0 || dy != 0) {
                        loadMoreIfNeeded()
                    }
                    // The listener can still fire after the view is gone, so viewLifecycleOwner
                    // must not be read then.
                    if (view == null) {
                        return
                    }
                    // Offsets reach the host only while the view is resumed; exceptions from the
                    // host listener are logged and not rethrown.
                    if (viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                        try {
                            if (feedScrollListener != null) {
                                feedScrollListener!!.onScroll(
                                    layoutManager?.calculatedVerticalScrollOffset ?: 0,
                                    binding!!.feedListView.computeVerticalScrollRange()
                                )
                            }
                        } catch (e: Exception) {
                            BuzzLog.e(TAG, "onScrolled: " + e.message)
                        }
                    }
                }
            }
        )
    }

    private fun bindListAdapter() {
        binding!!.feedListView.adapter = adapterManager?.listAdapter
    }

    private fun loadMoreIfNeeded() {
        // Without a layout manager, position 0 is passed, for example to shouldAutoLoad(0).
        val lastVisiblePosition: Int = layoutManager?.findLastVisibleItemPosition() ?: 0
        val feedAdViewModel = this.feedAdViewModel
        if (feedAdViewModel != null && feedAdViewModel.shouldAutoLoad(lastVisiblePosition)) {
            feedAdViewModel.load(false)
            // The auto-load event is tracked only when a load was actually started.
            feedAdViewModel.trackAutoLoadingEvent()
        }
    }

    override fun onClicked(nativeAd: NativeAd) {
        super.onClicked(nativeAd)

        val creative: Creative = nativeAd.ad.creative ?: return
        // Only video creatives scroll their item into view; getItemPosition gives -1, or the view
        // model is missing, and the click is then left without scrolling.
        if (creative is CreativeVideo) {
            val clickedItemPosition: Int = feedAdViewModel?.getItemPosition(nativeAd) ?: -1
            if (clickedItemPosition == -1) {
                return
            }
            binding!!.feedListView.smoothScrollToPosition(clickedItemPosition)
        }
    }

    fun refreshDailyReward() {
        // Passes the current ad error type, null when there is none, so the daily reward can react
        // to a failed feed.
        feedViewModel.dailyRewardForFeedViewModel().refresh(feedAdViewModel?.error?.value?.adErrorType)
    }

    private fun hasFeedListItems(): Boolean {
        val feedListItems: List<*>? = feedAdViewModel?.feedListItems?.value
        return feedListItems != null && !feedListItems.isEmpty()
    }

    private fun createErrorViewHolder() {
        if (getActivity() == null) {
            return
        }
        // A holder built from the config takes precedence; otherwise the default holder gets three
        // callbacks: a next-tab check, a show event and a click handler that sends the BI event
        // before handling the action.
        val errorViewHolder = feedConfig?.buildFeedErrorViewHolder()
            ?: RetryFeedErrorViewHolder(
                { feedViewModel.hasNextTab(tabIndex) },
                { errorAction ->
                    if (errorAction.isRefreshActionForBi) {
                        feedViewModel.sendReloadButtonShowReloadButtonShowEvent()
                    }
                },
                { errorAction ->
                    if (errorAction.isRefreshActionForBi) {
                        feedViewModel.sendReloadButtonClickReloadOnErrorEvent()
                    }
                    handleErrorAction(errorAction)
                }
            )
        this.errorViewHolder = errorViewHolder
        if (errorViewHolder is RetryFeedErrorViewHolder) {
            // Only the default holder observes lifecycle, and it follows the fragment's lifecycle
            // rather than the view's.
            lifecycle.addObserver(errorViewHolder)
        }
    }
}
