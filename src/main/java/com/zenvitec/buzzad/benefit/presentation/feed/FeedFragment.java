/*
 * Hosts the tabbed ad feed screen: a header, a pager of ad tabs, a bottom banner, a base-reward
 * toast, an opt-in button and a daily-reward button. The host calls init, which injects
 * dependencies, reports push entries and then runs initViewModel and setupViews; onViewCreated
 * runs the same two steps, and both return early until the config, the injected factory and the
 * view exist. LiveData from the activity-scoped FeedViewModel drives the rest: tab names build the
 * TabLayout and a pager whose child fragments are caught by childFragmentCallback, stored by index
 * and given the shared scroll and privacy listeners. One lazily created session id tags every
 * tracker event and every tab, and stay time is summed between each onResume and the next onPause.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentOnAttachListener;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase;
import com.zenvitec.buzzad.benefit.config.ConfigurableFeature;
import com.zenvitec.buzzad.benefit.core.auth.AuthManager;
import com.zenvitec.buzzad.benefit.core.extauth.ExtauthProviderConfig;
import com.zenvitec.buzzad.benefit.externalprofile.domain.model.ExternalProfile;
import com.zenvitec.buzzad.benefit.externalprofile.domain.usecase.GetExternalProfileUseCase;
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker;
import com.zenvitec.buzzad.benefit.presentation.extauth.ExtauthProviderManager;
import com.zenvitec.buzzad.benefit.presentation.extauth.ExtauthProviderManagerFactory;
import com.zenvitec.buzzad.benefit.presentation.feed.dailyreward.DailyRewardCtaButtonView;
import com.zenvitec.buzzad.benefit.presentation.feed.dailyreward.DailyRewardForFeedFragment;
import com.zenvitec.buzzad.benefit.presentation.feed.di.FeedComponentProvider;
import com.zenvitec.buzzad.benefit.presentation.feed.fab.OptInAndShowCommand;
import com.zenvitec.buzzad.benefit.presentation.feed.fab.OptInAndShowPopButton;
import com.zenvitec.buzzad.benefit.presentation.feed.fab.OptInAndShowPopButtonHandler;
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame;
import com.zenvitec.buzzad.benefit.presentation.feed.header.DefaultFeedHeaderViewAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.header.FeedHeaderViewAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.header.ProfileFeedHeaderViewAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.reward.BaseRewardNotificationAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.tab.FeedTabAdFragment;
import com.zenvitec.buzzad.benefit.presentation.feed.tab.FeedTabFragment;
import com.zenvitec.buzzad.benefit.presentation.feed.tab.FeedViewPager;
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedViewModel;
import com.zenvitec.buzzad.benefit.presentation.login.CheckLoginAction;
import com.zenvitec.buzzad.benefit.presentation.login.OnLoggedInListener;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdEventListener;
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint;
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;
import com.zenvitec.buzzad.benefit.profile.util.BuzzUserProfileUtil;
import com.zenvitec.buzzbanner.AdError;
import com.zenvitec.buzzbanner.BuzzBanner;
import com.zenvitec.buzzbanner.BuzzBannerConfig;
import com.zenvitec.buzzbanner.BuzzBannerView;
import com.zenvitec.buzzbanner.BuzzBannerViewListener;
import com.zenvitec.dagger.base.Injection;
import com.zenvitec.lib.BuzzLog;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

import kotlin.Unit;

/**
 * Acts as the NativeAdEventListener for every tab, set in initTabFragment; a participation always
 * requests a point-history message, while a click does so only for ads whose action type is
 * handled on the client.
 */
public class FeedFragment extends Fragment implements NativeAdEventListener {
    public static final String TAG = "FeedFragment";

    /**
     * Bundle keys used by onSaveInstanceState and read back in onCreate, so the config and entry
     * point survive recreation of the fragment.
     */
    private static final String KEY_FEED_CONFIG = "com.zenvitec.buzzad.benefit.presentation.feed.KEY_FEED_CONFIG";
    private static final String KEY_ENTRY_POINT = "com.zenvitec.buzzad.benefit.presentation.feed.KEY_ENTRY_POINT";

    public View rootView;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public AppBarLayout appBarLayout;
    public View paddingView;

    /**
     * Indexed by tab position, not by attach order; addTabFragment pads it with nulls to reach an
     * index, so every loop over it skips null entries.
     */
    public ArrayList<FeedTabFragment> tabFragments = new ArrayList<>();
    /**
     * Set by init or restored in onCreate; init, setupViews and most theme methods read
     * config.getUnitId() without a null check, so they depend on this being set first.
     */
    public FeedConfig config;
    public FeedViewModel viewModel;
    @Inject
    public OptInAndShowCommand optInAndShowCommand;

    @Inject
    public FeedEventTracker eventTracker;

    @Inject
    public FeedViewModelFactory viewModelFactory;

    @Inject
    public SdkFeedGame sdkFeedGame;

    @Inject
    public GetExternalProfileUseCase getExternalProfileUseCase;

    @Inject
    public AuthManager authManager;

    @Inject
    public PrivacyPolicyManager privacyPolicyManager;

    /**
     * Created lazily in onViewCreated; holds the bottom placement id while the bridge banner is
     * enabled and null otherwise.
     */
    @Nullable
    public FeedBannerConfigRepository bannerConfigRepository;
    /**
     * Set once the view model reports the bottom banner as enabled; it is never reset to false
     * here.
     */
    public boolean bannerEnabled = false;
    /**
     * True only between a banner onLoaded and a later onFailed; updateBannerVisibility does
     * nothing unless both flags are true.
     */
    public boolean bannerLoaded = false;

    public ViewGroup firstHeaderLayout;
    public ViewGroup secondHeaderLayout;
    public ViewGroup notificationLayout;
    public FeedHeaderViewAdapter headerViewAdapter;
    public View headerView;

    public OptInAndShowPopButton optInAndShowPopButton;
    public BuzzBannerView bannerView;
    @Nullable
    public FeedEventListener eventListener = null;

    /**
     * Sum of every foreground stretch in milliseconds, added to in sendPauseEvent and reported
     * once from onDestroyView.
     */
    public long totalStayDuration = 0;
    public long pauseViewDuration = 0;
    /**
     * Guards sendFirstOpenEvent so the first-open event goes out at most once per fragment
     * instance, even across many resumes.
     */
    public boolean firstOpenSent = false;
    /**
     * Null until getSessionId first runs, which creates and stores it.
     */
    public String sessionId = null;

    @Nullable
    public EntryPoint entryPoint;

    @Nullable
    public FeedSessionIdRepository sessionIdRepository;

    public DailyRewardCtaButtonView dailyRewardCtaButtonView;

    /**
     * Set in onResume; sendPauseEvent measures the stretch from this value to the time of the
     * pause.
     */
    public long resumeTimeMillis;

    public DailyRewardForFeedFragment dailyRewardForFeed = new DailyRewardForFeedFragment(this);

    public ExtauthProviderManager extauthProviderManager;

    /**
     * The one scroll listener handed to every tab; it passes each scroll to the host listener, the
     * opt-in button and, when enabled, the banner visibility logic.
     */
    public final FeedScrollListener scrollListener = new FeedScrollListener() {
        @Override
        public void onScroll(int dy, int offset) {
            FeedScrollListener feedScrollListener = FeedFragment.this.feedScrollListener;
            if(feedScrollListener != null) {
                feedScrollListener.onScroll(dy, offset);
            }

            if(optInAndShowPopButton!=null) {
                optInAndShowPopButton.onScroll(dy);
            }

            // updateBannerVisibility checks bannerEnabled again and also needs bannerLoaded, so a
            // banner that has not loaded stays hidden.
            if (bannerView != null && bannerEnabled) {
                updateBannerVisibility(dy);
            }
        }
    };

    /**
     * Given to every tab so a tab can ask for the consent UI; the request goes through the view
     * model, whose visibility LiveData then calls showPrivacyConsentUI.
     */
    public final FeedPrivacyPolicyListener privacyPolicyListener = new FeedPrivacyPolicyListener() {
        @Override
        public void showConsentUI() {
            if (viewModel != null) {
                viewModel.showPrivacyPolicyUi();
            }
        }
    };

    @Nullable
    public FeedScrollListener feedScrollListener = null;

    @Nullable
    public AppBarLayout.OnOffsetChangedListener offsetChangedListener = null;

    /**
     * Holds the profile fetch and daily-reward subscriptions; onDestroyView clears it rather than
     * disposing it, so a recreated view can add new subscriptions.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Every child that attaches and is a FeedTabFragment is stored in tabFragments at its tab index
     * and initialised. onPageSelected indexes the list by page position.
     */
    public final FragmentOnAttachListener childFragmentCallback = new FragmentOnAttachListener() {
        @Override
        public void onAttachFragment(@NonNull FragmentManager fm, @NonNull Fragment fragment) {
            // Non-tab children are ignored by addTabFragment.
            addTabFragment(fragment);
        }
    };

    /**
     * True while a login check is in flight, so a second onStart does not start another;
     * onLoginChecked resets it so each later start checks again.
     */
    public boolean loginChecked = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Registered in onAttach, before the child fragment manager restores any children, so
        // restored pager pages are also caught; onDetach removes it.
        getChildFragmentManager().addFragmentOnAttachListener(childFragmentCallback);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Config and entry point are read before super.onCreate, so they are set when restored tab
        // fragments attach and initTabFragment passes the config to them.
        if(savedInstanceState!=null) {
            config = (FeedConfig) savedInstanceState.getSerializable(KEY_FEED_CONFIG);
            entryPoint = savedInstanceState.getParcelable(KEY_ENTRY_POINT);
        }

        ExtauthProviderConfig extauthProviderConfig = BuzzAdBenefitBase.getInstance().getConfig().getFeatureConfig(ConfigurableFeature.EXTAUTH_PROVIDER, ExtauthProviderConfig.class);
        // Without the extauth feature config or its factory the manager stays null, and
        // requestPointHistory then does nothing.
        if (extauthProviderConfig != null) {
            ExtauthProviderManagerFactory extauthProviderManagerFactory = extauthProviderConfig.extauthProviderManagerFactory;
            if (extauthProviderManagerFactory != null) {
                this.extauthProviderManager = extauthProviderManagerFactory.getProviderManager(requireContext(), this.getLifecycle());
            }
        }


        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every view field is looked up once here; later methods use these fields directly and
        // assume this has run.
        rootView = inflater.inflate(R.layout.bz_fragment_feed, container, false);
        viewPager = rootView.findViewById(R.id.feedViewPager);
        tabLayout = rootView.findViewById(R.id.feedTabLayout);
        appBarLayout = rootView.findViewById(R.id.feedAppBarLayout);
        paddingView = rootView.findViewById(R.id.paddingView);
        firstHeaderLayout = rootView.findViewById(R.id.feedFirstHeaderLayout);
        secondHeaderLayout = rootView.findViewById(R.id.feedSecondHeaderLayout);
        notificationLayout = rootView.findViewById(R.id.feedNotificationLayout);
        optInAndShowPopButton = rootView.findViewById(R.id.optInAndShowPopButton);
        bannerView = rootView.findViewById(R.id.buzzBannerView);
        dailyRewardCtaButtonView = rootView.findViewById(R.id.dailyRewardCtaButtonView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getContext() == null) {
            BuzzLog.d(TAG, "onStart() - Invalid State: Context is null");
            return;
        }
        // createCheckLoginAction reads config.getUnitId() and throws if the extauth config is
        // missing, so the feed needs init before it starts.
        if (!loginChecked) {
            loginChecked = true;
            createCheckLoginAction(getContext(), this::onLoginChecked).execute();
        }
    }

    /**
     * Runs when the login check reports success; it clears the flag and makes the view model
     * decide again whether the privacy UI should show.
     */
    private void onLoginChecked() {
        loginChecked = false;
        if (viewModel != null) {
            viewModel.initializePrivacyPolicyUiVisibility();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViewModel runs before setupViews because subscribeDailyReward in setupViews reads
        // viewModel; when init was called before the view existed, this is the call that completes
        // setup.
        initViewModel();
        setupViews();
        // The repository is created after the observers are registered, but LiveData holds back
        // delivery until the view lifecycle starts, so the bridge-banner observer finds it set.
        initBannerConfigRepository();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The entry point is saved only together with a non-null config, so a fragment that never
        // got a config restores neither.
        if(config != null) {
            outState.putSerializable(KEY_FEED_CONFIG, config);
            outState.putParcelable(KEY_ENTRY_POINT, entryPoint);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (eventTracker != null) {
            // onPause has already run sendPauseEvent, so the reported total includes the last
            // foreground stretch.
            eventTracker.sendFeedDestroyStayDurationEvent(totalStayDuration, getSessionId());
        }

        if (headerViewAdapter != null) {
            headerViewAdapter.onDestroyView();
        }
        if (!disposables.isDisposed()) {
            disposables.clear();
        }

        dailyRewardForFeed.onDestroyView();
        // The banner is torn down with the view; a new view gets a new banner from onCreateView.
        bannerView.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getChildFragmentManager().removeFragmentOnAttachListener(childFragmentCallback);
    }

    @Override
    public void onImpressed(@NonNull NativeAd nativeAd) {

    }

    @Override
    public void onClicked(@NonNull NativeAd nativeAd) {
        // Only client-handled action types trigger the point-history request on click; other ads
        // rely on onParticipated.
        if(nativeAd.getAd().isActionTypeForClient()) {
            requestPointHistory(nativeAd);
        }
    }

    @Override
    public void onParticipated(@NonNull NativeAd nativeAd) {
        requestPointHistory(nativeAd);
    }

    @Override
    public void onRewarded(@NonNull NativeAd nativeAd, @Nullable RewardResult rewardResult) {

    }

    @Override
    public void onRewardRequested(@NonNull NativeAd nativeAd) {

    }


    public interface FeedScrollListener {
        void onScroll(int dy, int offset);
    }
    public interface FeedPrivacyPolicyListener {
        void showConsentUI();
    }

    /**
     * Callback that is called when the Feed is initialized.
     */
    public interface FeedEventListener {
        /**
         * Called when the feed is initialized or refreshed.
         */
        void onFeedInit(boolean showProfileBanner);
    }


    @Override
    public void onPause() {
        super.onPause();
        // The stay duration is recorded before the banner pauses, using the resume time stored in
        // onResume.
        sendPauseEvent();
        bannerView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read by sendPauseEvent; it is set before the first-open event is sent.
        this.resumeTimeMillis = System.currentTimeMillis();
        sendFirstOpenEvent();
        // The banner resumes only while the privacy manager allows ad allocation, matching the
        // check in loadBanner.
        if (this.privacyPolicyManager.canAllocateAd()) {
            bannerView.onResume();
        }
        // Only the first tab, and only when it is an ad tab, refreshes its daily reward on each
        // resume.
        if (tabFragments.size() > 0 && tabFragments.get(0) instanceof FeedTabAdFragment) {
            ((FeedTabAdFragment)tabFragments.get(0)).refreshDailyReward();
        }
    }

    /**
     * Sets an animation settings for Feed header.
     *
     * <p>
     *     The given scrollListener is called with {@link FeedScrollListener#onScroll(int, int)} when the feed tabs scroll.
     * </p>
     * @param scrollListener The feedScrollListener to set.
     * @param paddingViewHeight The padding view height to set.
     */
    public void setFeedHeaderAnimationSettings(FeedScrollListener scrollListener, int paddingViewHeight) {
        // The host listener is stored even when null; a null value stops forwarding from
        // scrollListener without detaching anything from the tabs.
        this.feedScrollListener = scrollListener;
        if (isAdded()) {
            paddingView.setMinimumHeight(paddingViewHeight);
        }
        if (scrollListener == null) return;
        // Tabs receive the internal scrollListener, not the one passed in, so the opt-in button
        // and banner keep reacting to scrolls; unattached tabs get it later through
        // initTabFragment.
        for (FeedTabFragment fragment : tabFragments) {
            if (fragment != null && fragment.isAdded()) {
                    fragment.setFeedScrollListener(this.scrollListener);
                }
        }
    }

    /**
     * Sets an animation settings for Feed header.
     * @param appBarOffsetChangedListener The offset change listener to set.
     * @param paddingViewHeight The padding view height to set.
     */
    public void setFeedHeaderAnimationSettings(AppBarLayout.OnOffsetChangedListener appBarOffsetChangedListener, int paddingViewHeight) {
        // Unlike attachOffsetListener, this adds the given listener without removing an earlier
        // registration, and it needs onCreateView to have run because appBarLayout is used
        // directly.
        this.appBarLayout.addOnOffsetChangedListener(appBarOffsetChangedListener);
        if (isAdded()) {
            this.paddingView.setMinimumHeight(paddingViewHeight);
        }
    }


    /**
     * Sets an entryPoint for Feed.
     * @param entryPoint the entry point the feed was opened from
     */
    public void setEntryPoint(EntryPoint entryPoint) {
        this.entryPoint = entryPoint;
    }

    public final void sendFirstOpenEvent() {
        if (firstOpenSent) return;
        firstOpenSent = true;
        // Missing entry point data becomes empty strings; for example, an entry point with a name
        // but a null unit id and session id sends that name, "", "" and the feed session id.
        String entryPointName = entryPoint != null ? entryPoint.getName() : "";
        String entryPointUnitId = entryPoint != null && entryPoint.getUnitId() != null ? entryPoint.getUnitId() : "";
        String entryPointSessionId = entryPoint != null && entryPoint.getSessionId() != null ? entryPoint.getSessionId().toString() : "";
        eventTracker.sendFeedCreateFirstOpenEvent(entryPointName, entryPointUnitId, entryPointSessionId, getSessionId());
    }

    public final void sendPauseEvent() {
        // Math.max keeps a clock change from adding a negative value; for example, resuming at
        // 10000 ms and pausing at 15000 ms adds 5000 ms to the total and reports 5000 ms for this
        // pause.
        totalStayDuration += Math.max(System.currentTimeMillis() - resumeTimeMillis, 0);
        pauseViewDuration = Math.max(System.currentTimeMillis() - resumeTimeMillis, 0);
        eventTracker.sendFeedPauseOnViewDurationEvent(pauseViewDuration, getSessionId());
        // Reset after sending, so the field keeps a value only while the event is being sent.
        pauseViewDuration = 0;
    }

    /**
     * Initializes the feed with the config.
     *
     * @param config feed configuration
     */
    public void init(@NonNull final FeedConfig config) {
        init(config, null, null);
    }

    /**
     * Initializes the feed with the config and entryPoint.
     *
     * @param config feed configuration
     * @param eventListener feed event listener
     * @param entryPoint the entry point the feed was opened from
     */
    public void init(@NonNull final FeedConfig config, @Nullable final FeedEventListener eventListener, @Nullable final EntryPoint entryPoint) {
        // These fields are overwritten on every call, but setup runs only while viewModel is null,
        // so a later call just updates them and notifies the listener.
        this.config = config;
        this.eventListener = eventListener;
        this.entryPoint = entryPoint;

        if (viewModel == null) {
            // Injection must come first: handlePushEntry uses eventTracker, and initViewModel and
            // initTabFragment return early while viewModelFactory is null.
            injectComponent(config);
            handlePushEntry(entryPoint);
            initViewModel();
            setupViews();
            // Tabs that attached before injection skipped initTabFragment because the factory was
            // null; this loop gives them the config and listeners now.
            applyConfigToTabs(config);
        }

        notifyFeedInit();
    }

    public final void injectComponent(@NonNull final FeedConfig config) {
        // The feed component comes from the provider registered under "BuzzAdBenefit"; if none is
        // registered the call throws, so the SDK must be set up before init.
        FeedComponentProvider componentProvider = (FeedComponentProvider) Injection.INSTANCE.getProviderMap().get("BuzzAdBenefit");
        if (componentProvider != null) {
            componentProvider.getFeedComponent(config).inject(this);
        } else {
            throw new IllegalStateException("BuzzAdBenefit must be initialized first");
        }
    }

    public final boolean shouldShowProfileBanner() {
        // The profile banner shows only when the user profile needs more information and the
        // config enables it; with no config it is false.
        return new BuzzUserProfileUtil().needMoreInformation() && config != null && config.isProfileBannerEnabled();
    }

    public final void applyConfigToTabs(FeedConfig config) {
        for(FeedTabFragment fragment: tabFragments) {
            initTabFragment(fragment, config);
        }
    }

    public final void handlePushEntry(@Nullable final EntryPoint entryPoint) {
        // A PUSH entry and a PUSH_SERVICE_NOTI entry each send their own click event; any other or
        // null entry point sends nothing.
        if (entryPoint != null && EntryPoint.Type.PUSH.toString().equals(entryPoint.getName())) {
            eventTracker.sendPushClickFeedEntryEvent();
        } else if (entryPoint != null && EntryPoint.Type.PUSH_SERVICE_NOTI.toString().equals(entryPoint.getName())) {
            eventTracker.sendPushServiceNotiClickFeedEntryEvent();
        }

    }

    public final void initViewModel() {
        FragmentActivity activity = getActivity();
        // Returns without side effects until the activity, config, injected factory and view all
        // exist, so it can be called from both init and onViewCreated.
        if (activity == null) {
            return;
        }

        if (config == null || viewModelFactory == null || getView() == null) {
            return;
        }

        // The provider is scoped to the activity, so a recreated view reuses the same view model
        // and only registers new observers against the new view lifecycle owner.
        viewModel = new ViewModelProvider(activity, viewModelFactory).get(FeedViewModel.class);
        viewModel.onFeedCreated();

        viewModel.getTotalReward().observe(getViewLifecycleOwner(), this::bindTotalReward);
        observeBaseReward();
        observeOptInSuccess();
        observeTabs();
        observePrivacyPolicyVisible();
        observeFeedTabIndex();
        // A POP entry point loads the pop banner config; every other entry, including none, loads
        // the feed bottom banner config.
        if (this.entryPoint != null && this.entryPoint.getType() == EntryPoint.Type.POP) {
            viewModel.initPopBannerConfig();
        } else {
            viewModel.initFeedBottomBannerConfig();
        }
        observeBottomBanner();
        observeRefreshFeed();
        // Each base reward the view model delivers reaches showBaseRewardNotification through
        // observeBaseReward.
        viewModel.requestBaseRewardIfAvailable();

    }

    public final void observeBaseReward() {
        viewModel.getReceivedBaseReward().observe(getViewLifecycleOwner(), baseReward -> {
            showBaseRewardNotification(baseReward);
        });
    }


    private void initDailyReward(Boolean isDailyRewardEnabled) {

        // A false emission returns without undoing an earlier init, so the daily reward stays set
        // up once it has been enabled.
        if (!isDailyRewardEnabled){
            return;
        }
        dailyRewardForFeed.init(viewModel.dailyRewardForFeedViewModel(), dailyRewardCtaButtonView, config.getUnitId(), FeedThemeManager.get(config.getUnitId()));
    }

    private void bindTotalReward(Integer reward) {
        // Rebinds the header with each new total; before setupHeaders has built an adapter, totals
        // are dropped.
        if(headerViewAdapter!=null) headerViewAdapter.onBindView(headerView, reward);
    }

    public final void observeOptInSuccess() {
        viewModel.getOptInAndShowPopSuccess().observe(getViewLifecycleOwner(), success -> {
            // The button is hidden on any emission, whatever its value.
            hideFab(success);
        });
    }

    public final void observeTabs() {
        // Tab names build the tabs and pager; the separate visibility flag only shows or hides the
        // tab strip.
        viewModel.getTabNames().observe(getViewLifecycleOwner(), this::onTabNamesLoaded);
        viewModel.isTabVisible().observe(getViewLifecycleOwner(), this::setTabVisible);
    }


    public final void observePrivacyPolicyVisible() {
        viewModel.isPrivacyPolicyUiVisible().observe(getViewLifecycleOwner(), this::onPrivacyPolicyVisible);
    }

    public final void observeFeedTabIndex() {
        // Each emitted index selects that tab, which the pager listener from setupViewPager turns
        // into a page change.
        viewModel.getFeedTabIndex().observe(getViewLifecycleOwner(), this::selectTab);
    }

    public final void observeRefreshFeed() {
        viewModel.getRefreshFeed().observe(getViewLifecycleOwner(), this::onRefreshFeed);
    }

    public final void observeBottomBanner() {
        // Each placement id emission goes to observeBannerEnabled, which hides the banner for an
        // empty id.
        viewModel.getBottomBannerPlacementId().observe(getViewLifecycleOwner(), this::observeBannerEnabled);
    }

    public final void initBannerConfigRepository() {
        if (bannerConfigRepository == null) {
            bannerConfigRepository = new FeedBannerConfigRepository(requireContext());
        }
    }

    public final void loadBanner(final String placementId) {
        // Every banner is requested at the fixed 320 by 50 size under the given placement id.
        BuzzBannerConfig bannerConfig = new BuzzBannerConfig.Builder()
                .placementId(placementId)
                .bannerSize(BuzzBanner.BannerSize.W320XH50)
                .build();
        bannerView.setBuzzBannerConfig(bannerConfig);
        bannerView.setBuzzBannerViewListener(new BuzzBannerViewListener() {
            @Override
            public void onLoaded() {
                // bannerLoaded lets scroll events show the banner; until then
                // updateBannerVisibility ignores them.
                bannerLoaded = true;
                eventTracker.sendFeedShowBannerEvent(placementId, getSessionId());
            }

            @Override
            public void onClicked() {
                eventTracker.sendFeedClickBannerEvent(placementId, getSessionId());
            }

            @Override
            public void onFailed(AdError adError) {
                // A failure hides the banner and blocks scroll logic from showing it again; only
                // no-ad errors send the no-ad event.
                bannerLoaded = false;
                bannerView.setVisibility(View.GONE);
                if (adError.isNoAdError()) {
                    eventTracker.sendNoAdBannerEvent(placementId, false, getSessionId());
                }
            }
        });
        // Loading starts through onResume, and only while the privacy manager allows ad
        // allocation.
        if (this.privacyPolicyManager.canAllocateAd()) {
            bannerView.onResume();
        }
    }

    public final void setupViews() {
        // Needs the fragment attached, the config, the injected factory and the view; callers run
        // initViewModel first so viewModel is set for subscribeDailyReward.
        if(!isAdded() || config == null || viewModelFactory == null || getView() == null) {
            return;
        }
        loadExternalProfile();
        setupHeaders(this.config);
        setupOptInFab(this.config);
        subscribeDailyReward();
        applyBackgroundTheme();
    }

    public final void loadExternalProfile() {
        // The profile is fetched only when the game feature is integrated and no profile is set
        // yet; the fetch runs on the io scheduler and the result is delivered on the main thread.
        if (sdkFeedGame.isIntegrated() && !sdkFeedGame.isProfileSet()) {
            Disposable profileDisposable = getExternalProfileUseCase.execute(config.getUnitId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::setProfile, FeedFragment::logProfileFetchError);

            // Added to disposables so onDestroyView cancels a fetch still pending when the view
            // goes away.
            disposables.add(profileDisposable);
        }
    }

    private void setProfile(final ExternalProfile externalProfile) {
        // The profile is stored together with the ad id of the current user profile.
        sdkFeedGame.setProfile(externalProfile, authManager.getUserProfile().getAdId());
    }

    public static void logProfileFetchError(final Throwable throwable) {
        BuzzLog.e(TAG, "Fail to get externalProfile: " + throwable);
    }

    public final void setupHeaders(@NonNull FeedConfig config) {
        // The config may supply no header adapter; then the first header layout stays empty and
        // bindTotalReward does nothing.
        headerViewAdapter = config.buildHeaderViewAdapter();
        if(headerViewAdapter!=null) {
            headerView = headerViewAdapter.onCreateView(getContext(), firstHeaderLayout);
            headerViewAdapter.onBindView(headerView, 0);
            firstHeaderLayout.addView(headerView);
        }
        showDefaultHeader();

        if(shouldShowProfileBanner()) {
            // The profile header goes into the second layout; its callback hides that layout and
            // refreshes the tabs.
            FeedHeaderViewAdapter profileHeaderViewAdapter = new ProfileFeedHeaderViewAdapter(config.getUnitId(), () -> hideProfileHeader());
            View profileHeaderView = profileHeaderViewAdapter.onCreateView(getContext(), secondHeaderLayout);
            profileHeaderViewAdapter.onBindView(profileHeaderView, 0);
            secondHeaderLayout.addView(profileHeaderView);
        }
    }

    public final void subscribeDailyReward() {
        // The result is added to disposables so onDestroyView cancels it; errors are only logged.
        Disposable observeDailyRewardEnabledDisposable = viewModel.isDailyRewardEnabled().subscribe(this::initDailyReward, FeedFragment::logDailyRewardError);

        disposables.add(observeDailyRewardEnabledDisposable);
    }

    public static void logDailyRewardError(final Throwable throwable) {
        BuzzLog.e(TAG, "DailyRewardEnabled error: " + throwable);
    }

    public final void showDefaultHeader() {
        // Only the default header adapter type is made visible here; custom adapters control their
        // own visibility.
        if(headerView != null && headerViewAdapter!=null && headerViewAdapter instanceof DefaultFeedHeaderViewAdapter) {
            headerView.setVisibility(View.VISIBLE);
        }
    }

    private void hideProfileHeader() {
        secondHeaderLayout.setVisibility(View.GONE);
        // refreshTabs also fires notifyFeedInit, so the listener hears the profile banner state
        // again after it is dismissed.
        refreshTabs();
    }

    public final void setupOptInFab(@NonNull FeedConfig config) {
        OptInAndShowPopButtonHandler handler = config.buildOptInAndShowPopButtonHandler();
        // The button is hidden when the config supplies no handler, when no command was injected,
        // or when the command reports itself enabled.
        if(handler == null || optInAndShowCommand== null || optInAndShowCommand.isEnabled()) {
            optInAndShowPopButton.hide();
        } else {
            handler.init(config.getUnitId(), optInAndShowCommand);
            optInAndShowPopButton.setText(handler.getOptInAndShowPopButtonText(requireContext()));
            optInAndShowPopButton.setOnClickListener(v -> onOptInFabClick(handler, v));
            optInAndShowPopButton.show();
            optInAndShowPopButton.setBuzzAdTheme(FeedThemeManager.get(config.getUnitId()));
            // The show event is sent only when the button is actually shown.
            eventTracker.sendFeedShowFabEvent(getSessionId());
        }
    }

    public final void notifyFeedInit() {
        // The listener gets the current profile banner decision; init and refreshTabs both call
        // this.
        if(eventListener!=null) eventListener.onFeedInit(shouldShowProfileBanner());
    }

    private void onOptInFabClick(@NonNull OptInAndShowPopButtonHandler handler, View v) {
        handler.onOptInAndShowPopButtonClick(v);
        eventTracker.sendFeedClickFabEvent(getSessionId());
    }

    private void hideFab(Boolean success) {
        optInAndShowPopButton.hide();
    }

    /**
     * Applies one theme background color to the app bar, the root view and the banner, so they
     * match; it does nothing without a context.
     */
    public final void applyBackgroundTheme() {
        BuzzAdFeedTheme buzzAdFeedTheme = FeedThemeManager.get(config.getUnitId());
        Context context = getContext();
        if (context != null) {
            int backgroundColor = ContextCompat.getColor(context, buzzAdFeedTheme.getBackgroundColor());
            appBarLayout.setBackgroundColor(backgroundColor);
            rootView.setBackgroundColor(backgroundColor);
            bannerView.setBackgroundColor(backgroundColor);
        }
    }

    private void onTabNamesLoaded(List<String> tabNames) {
        // Tabs are added to the TabLayout before the pager is built, so setupViewPager can select
        // the tab matching the current page.
        applyTabTheme(this.config, tabNames);
        setupViewPager(tabNames.size());
        attachOffsetListener();
        applyTabTextColor();
    }

    private void onRefreshFeed(Unit event) {
        refreshTabs();
    }

    private void selectTab(Integer index) {
        // The index comes from the view model and must name an existing tab in tabLayout.
        this.tabLayout.getTabAt(index).select();
    }

    private void setTabVisible(Boolean isVisible) {
        this.tabLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void onPrivacyPolicyVisible(Boolean isVisible) {
        if (isVisible) {
            showPrivacyConsentUI();
        }
    }

    /**
     * The theme is looked up before the context check, but nothing is changed on screen without a
     * context.
     */
    public final void applyTabTheme(FeedConfig config, List<String> tabNames) {
        Context context = getContext();
        BuzzAdFeedTheme buzzAdFeedTheme = FeedThemeManager.get(config.getUnitId());
        if (context == null) {
            return;
        }
        // An explicit indicator color is used only when the theme has no indicator selector;
        // otherwise the indicator takes the tab background color.
        if (buzzAdFeedTheme.getTabIndicatorColor() != null && buzzAdFeedTheme.getTabIndicatorSelector() == null) {
            tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(context, buzzAdFeedTheme.getTabIndicatorColor()));
        } else {
            tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(context, buzzAdFeedTheme.getTabBackgroundColor()));
        }

        tabLayout.setBackground(ContextCompat.getDrawable(requireContext(), buzzAdFeedTheme.getTabBackgroundColor()));
        for(String tabName: tabNames) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(tabName);
            // Per-tab backgrounds: no color and no selector uses the default selector, any
            // selector uses that selector, and a color alone leaves the tab background unset.
            if (buzzAdFeedTheme.getTabIndicatorColor() == null && buzzAdFeedTheme.getTabIndicatorSelector() == null) {
                tab.view.setBackground(ContextCompat.getDrawable(requireContext(), buzzAdFeedTheme.getDefaultTabIndicatorSelector()));
            } else if (buzzAdFeedTheme.getTabIndicatorSelector() != null) {
                tab.view.setBackground(ContextCompat.getDrawable(requireContext(), buzzAdFeedTheme.getTabIndicatorSelector()));
            }
            tabLayout.addTab(tab);
        }
    }

    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // Every attached tab is told about each app bar offset change; null padding entries and
        // unattached tabs are skipped.
        for (FeedTabFragment tabFragment: tabFragments) {
            if (tabFragment != null && tabFragment.isAdded()) {
                tabFragment.notifyAppBarOffsetChanged();
            }
        }
    }

    /**
     * The app bar listener is created once per fragment instance and removed before it is added,
     * so repeated tab loads do not stack it.
     */
    public final void attachOffsetListener() {
        // A method reference makes a new object each time it is evaluated, so it is cached in the
        // field; otherwise the removal below would not find the listener added by an earlier tab
        // load.
        if (offsetChangedListener == null) offsetChangedListener = this::onAppBarOffsetChanged;
        appBarLayout.removeOnOffsetChangedListener(offsetChangedListener);
        appBarLayout.addOnOffsetChangedListener(offsetChangedListener);
    }

    public final void setupViewPager(int tabCount) {
        // The pager background uses the same theme color as applyBackgroundTheme.
        BuzzAdFeedTheme buzzAdFeedTheme = FeedThemeManager.get(config.getUnitId());
        Context context = getContext();
        if (context != null) {
            int backgroundColor = ContextCompat.getColor(context, buzzAdFeedTheme.getBackgroundColor());
            viewPager.setBackgroundColor(backgroundColor);
        }
        // The adapter uses the child fragment manager, so its pages are the children that
        // childFragmentCallback catches.
        viewPager.setAdapter(createPagerAdapter(tabCount));
        // Up to three pages on each side of the current one stay attached, so their entries in
        // tabFragments stay live for refreshes and offset updates.
        viewPager.setOffscreenPageLimit(3);
        // This listener and the tab-selected listener below keep the tab strip and the pager in
        // step in both directions.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        ((FeedViewPager)viewPager).setNestedScrollingEnabled(true);

        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        tabLayout.selectTab(tabLayout.getTabAt(viewPager.getCurrentItem()));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The page may be selected before its fragment has attached, or its slot may still
                // be a null pad, so a missing entry is skipped and only the event is sent.
                FeedTabFragment selectedFragment = position < tabFragments.size() ? tabFragments.get(position) : null;
                if (selectedFragment != null) {
                    selectedFragment.onTabSelected();
                }
                // The tab click event carries the page position and the view model's current tab
                // and filter names.
                eventTracker.sendFeedClickCustomTabEvent(position, viewModel.getTabNames().getValue(), viewModel.getFilterNames().getValue(), getSessionId());
                viewPager.requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public final void updateBannerVisibility(int dy) {
        // Scrolls are ignored until the banner is both enabled and loaded.
        if (!bannerEnabled || !bannerLoaded) {
            return;
        }
        // A dy below 10 hides the banner through a post to the main looper, and 10 or more shows
        // it; for example, dy 4 hides it and dy 25 shows it.
        if (dy < 10) {
            new Handler(Looper.getMainLooper()).post(this::hideBanner);
        } else {
            bannerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each emission replaces the notification view in notificationLayout. A positive reward animates
     * it in; zero or less animates the layout out.
     */
    private void showBaseRewardNotification(Integer baseReward) {
        // The margin is raised first so the toast sits below the header padding; for example, a
        // padding minimum height of 120 and a top margin of 40 give a margin of 120.
        adjustNotificationMargin();
        // A new adapter and view are built for each emission, and the old view is removed, so only
        // the latest reward shows.
        BaseRewardNotificationAdapter notificationAdapter = config.buildBaseRewardNotificationAdapter();
        Context context = getContext();
        if(context!=null) {
            View baseRewardNotificationView = notificationAdapter.onCreateView(context, notificationLayout);
            notificationAdapter.onBindView(baseRewardNotificationView, baseReward);
            notificationLayout.removeAllViews();
            notificationLayout.addView(baseRewardNotificationView);
        }

        if (baseReward > 0) {
            showRewardToast(notificationLayout);
        } else {
            hideRewardToast(notificationLayout);
        }
    }

    private void observeBannerEnabled(final String placementId) {
        // An empty placement id hides the banner and registers no observers.
        if (placementId.isEmpty()) {
            bannerView.setVisibility(View.GONE);
        } else {
            viewModel.isBottomBannerEnabled().observe(this.getViewLifecycleOwner(), aBoolean -> {
                // Only a true value enables and loads the banner; a false value leaves an earlier
                // banner as it is.
                if (aBoolean) {
                    bannerEnabled = true;
                    loadBanner(placementId);
                }
            });
            viewModel.isBridgeBannerEnabled().observe(this.getViewLifecycleOwner(), aBoolean -> {
                // The placement id is stored while the bridge banner is enabled and cleared to
                // null when it is not; nothing is stored while the repository does not exist.
                if (bannerConfigRepository != null) {
                    if (aBoolean) {
                        bannerConfigRepository.setBannerPlacementId(placementId);
                    } else {
                        bannerConfigRepository.setBannerPlacementId(null);
                    }
                }
            });
        }
    }

    public final void adjustNotificationMargin() {
        int minHeight = paddingView.getMinimumHeight();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) notificationLayout.getLayoutParams();
        // Only raises the margin: a margin already larger than the padding height is kept.
        layoutParams.topMargin = Math.max(minHeight, layoutParams.topMargin);
        notificationLayout.setLayoutParams(layoutParams);
    }

    public final void showRewardToast(View baseRewardNotificationView) {
        // Does nothing once the fragment is detached or its view is gone.
        if (isAdded() && getView() != null) {
            Animation animation = AnimationUtils.loadAnimation(baseRewardNotificationView.getContext(), R.anim.feed_base_reward_toast_show_in);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The view becomes visible at the start of the animation, so it stays visible
                    // through the slide-in.
                    baseRewardNotificationView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    baseRewardNotificationView.clearAnimation();
                    // Hiding is scheduled 3000 ms after the show animation ends; hideRewardToast
                    // checks again that the fragment is still added.
                    new Handler().postDelayed(() -> hideToastView(baseRewardNotificationView), 3000);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                private void hideToastView(View view) {
                    hideRewardToast(view);
                }
            });

            baseRewardNotificationView.startAnimation(animation);
        }
    }

    /**
     * Does nothing once the fragment is detached or its view is gone.
     */
    public final void hideRewardToast(View baseRewardNotificationView) {
        if (isAdded() && getView() != null) {
            Animation animationOut = AnimationUtils.loadAnimation(baseRewardNotificationView.getContext(), R.anim.feed_base_reward_toast_show_out);
            animationOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The view is set to GONE only when the out animation ends, so it stays
                    // visible while the animation plays.
                    baseRewardNotificationView.setVisibility(View.GONE);
                    baseRewardNotificationView.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            baseRewardNotificationView.startAnimation(animationOut);
        }
    }

    private void hideBanner() {
        // Runs from the main looper post in updateBannerVisibility.
        bannerView.setVisibility(View.GONE);
    }

    public final void addTabFragment(Fragment fragment) {
        if (fragment instanceof FeedTabFragment) {
            FeedTabFragment feedTabFragment = (FeedTabFragment) fragment;
            Bundle arguments = fragment.getArguments();
            // The position comes from the TAB_INDEX argument set in createPagerAdapter; without it
            // the fragment goes to the end of the list.
            int index = arguments != null ? arguments.getInt("com.zenvitec.buzzad.benefit.presentation.feed.tab.TAB_INDEX", tabFragments.size()) : tabFragments.size();
            // Pads with nulls up to the index; for example, with a list of size 1 and index 3,
            // nulls fill positions 1 and 2 and the fragment takes position 3, for a size of 4.
            while (tabFragments.size() <= index) {
                tabFragments.add(null);
            }
            // A second fragment with the same index, as after restoring state, replaces the
            // earlier entry.
            tabFragments.set(index, feedTabFragment);
            initTabFragment(feedTabFragment, config);
        }
    }

    public final void initTabFragment(FeedTabFragment fragment, FeedConfig config) {
        // Before injection the factory is null and the tab is skipped; init later covers it
        // through applyConfigToTabs.
        if(fragment==null || viewModelFactory==null) {
            return;
        }
        // Every tab shares the internal scroll listener, the privacy listener, the factory and the
        // feed session id.
        fragment.init(config, scrollListener, privacyPolicyListener, viewModelFactory, getSessionId());
        fragment.setOnNativeAdEventListener(this);
        fragment.setEventTracker(eventTracker);
    }

    public final void refreshTabs() {
        for(FeedTabFragment tabFragment: tabFragments) {
            // Only attached tabs refresh; a tab detached by the pager is skipped.
            if(tabFragment!=null && tabFragment.isAdded()) {
                tabFragment.refresh();
            }
        }
        notifyFeedInit();
    }

    public final void showPrivacyConsentUI() {
        // When the consent UI closes, the view model is told, whatever the user chose.
        privacyPolicyManager.showConsentUI(requireContext(), isChecked -> onPrivacyPolicyUiClosed(isChecked));
    }

    private void onPrivacyPolicyUiClosed(boolean isChecked) {
        if (viewModel != null) {
            viewModel.onPrivacyPolicyUiClosed();
        }
    }

    @NonNull
    public String getSessionId() {
        // The first call creates a random id and stores it in the repository; later calls return
        // the same id for the life of this fragment instance.
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
            if (sessionIdRepository == null) {
                // requireContext throws if the fragment is not attached, so the first call must
                // happen while attached.
                sessionIdRepository = new FeedSessionIdRepository(requireContext());
            }
            sessionIdRepository.setFeedSessionId(sessionId);
        }
        return sessionId;
    }

    public final void applyTabTextColor() {
        BuzzAdFeedTheme feedTheme = FeedThemeManager.get(config.getUnitId());
        Context context = getContext();
        if (context != null) {
            // Text colors are set only when both a context and the theme's color state list exist.
            ColorStateList textColorState = ContextCompat.getColorStateList(context, feedTheme.getTabTextColorSelector());
            if (textColorState != null) {
                tabLayout.setTabTextColors(textColorState);
            }
        }
    }

    public final FragmentStatePagerAdapter createPagerAdapter(final int tabCount) {

        // Behavior value 1 is the library's resume-only-current-fragment mode: only the visible
        // page reaches the resumed state.
        return new FragmentStatePagerAdapter(getChildFragmentManager(), 1) {
            @Override
            public int getCount() {
                return tabCount;
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Each page is a new FeedTabAdFragment; the state adapter calls this only for
                // positions with no restored fragment.
                Fragment fragment = new FeedTabAdFragment();
                Bundle arguments = new Bundle();
                arguments.putString("com.zenvitec.buzzad.benefit.presentation.feed.tab.CONTAINER_TAG",
                        "com.zenvitec.buzzresource.bottomsheet.dialogfragment.ZenvitecBottomSheetBehavior.VIEW_PAGER_TAG" + position);
                // This index is what addTabFragment reads to place the fragment in tabFragments.
                arguments.putInt("com.zenvitec.buzzad.benefit.presentation.feed.tab.TAB_INDEX", position);
                fragment.setArguments(arguments);

                return fragment;
            }
        };
    }

    public final CheckLoginAction createCheckLoginAction(@NonNull Context context, OnLoggedInListener onLoggedInListener) {
        ExtauthProviderConfig extauthProviderConfig = BuzzAdBenefitBase.getInstance().config
                .getFeatureConfig(ConfigurableFeature.EXTAUTH_PROVIDER, ExtauthProviderConfig.class);
        // Throws when the extauth feature is not configured, so onStart fails for a feed without
        // that config.
        if (extauthProviderConfig == null) {
            throw new IllegalStateException("extauthProviderConfig is not prepared");
        }
        // The factory builds the login-check action for the feed's unit id and calls the listener
        // once login is confirmed.
        return extauthProviderConfig.feedOpenActionFactory.with(
                context,
                config.getUnitId()
        ).getCheckLoginAction(onLoggedInListener);
    }

    public final void requestPointHistory(NativeAd nativeAd) {
        // Requests the point-history message for the ad only when onCreate built a provider
        // manager.
        if (extauthProviderManager != null) {
            extauthProviderManager.requestPointHistoryMessage(rootView, nativeAd.getAd());
        }
    }
}
