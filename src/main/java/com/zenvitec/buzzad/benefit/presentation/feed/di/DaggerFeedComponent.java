/*
 * Builds and hands out the feed's object graph with Dagger. Factory.create null-checks its inputs
 * and constructs the component, whose constructor stores them and then calls initialize to wire
 * the few memoized providers. Each inject method fills an activity, fragment, view or handler by
 * calling the matching MembersInjector helpers. The accessor methods build objects on demand, and
 * most are made anew on every call. Only the FeedItemLoaderManager and the remote-config cache
 * data source sit behind DoubleCheck providers, so one component instance shares a single one of
 * each among all its users.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.di;

import android.content.Context;

import com.zenvitec.buzzad.benefit.base.internal.dailyreward.presentation.DailyRewardService;
import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitBaseConfig;
import com.zenvitec.buzzad.benefit.core.auth.AuthManager;
import com.zenvitec.buzzad.benefit.core.io.DataStore;
import com.zenvitec.buzzad.benefit.core.reward.domain.BaseRewardUseCase;
import com.zenvitec.buzzad.benefit.core.unit.UnitManager;
import com.zenvitec.buzzad.benefit.externalprofile.domain.usecase.GetExternalProfileUseCase;
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetActivity;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetActivity_MembersInjector;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetDialogFragment;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetDialogFragment_MembersInjector;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetFeedFragment;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetFeedFragment_MembersInjector;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment_MembersInjector;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedFullscreenActivity;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedFullscreenActivity_MembersInjector;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler_Factory;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler_MembersInjector;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedItemLoaderManager;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedRemoteConfigService;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedViewModelFactory;
import com.zenvitec.buzzad.benefit.presentation.feed.dailyreward.DailyRewardBottomSheetActivity;
import com.zenvitec.buzzad.benefit.presentation.feed.dailyreward.DailyRewardBottomSheetActivity_MembersInjector;
import com.zenvitec.buzzad.benefit.presentation.feed.dailyreward.DailyRewardBottomSheetViewModelFactory;
import com.zenvitec.buzzad.benefit.presentation.feed.data.datasource.FeedRemoteConfigCacheDataSource_Factory;
import com.zenvitec.buzzad.benefit.presentation.feed.data.datasource.FeedRemoteConfigDefaultDataSource;
import com.zenvitec.buzzad.benefit.presentation.feed.data.datasource.FeedRemoteConfigRemoteDataSource;
import com.zenvitec.buzzad.benefit.presentation.feed.data.datasource.FeedRemoteConfigWritableDataSource;
import com.zenvitec.buzzad.benefit.presentation.feed.data.mapper.FeedRemoteConfigMapper;
import com.zenvitec.buzzad.benefit.presentation.feed.data.repository.FeedRemoteConfigRepositoryImpl;
import com.zenvitec.buzzad.benefit.presentation.feed.domain.FeedRemoteConfigUseCase;
import com.zenvitec.buzzad.benefit.presentation.feed.domain.PreloaderUseCase;
import com.zenvitec.buzzad.benefit.presentation.feed.domain.TotalRewardUseCase;
import com.zenvitec.buzzad.benefit.presentation.feed.entrypoint.FeedPromotionView;
import com.zenvitec.buzzad.benefit.presentation.feed.entrypoint.FeedPromotionViewModel;
import com.zenvitec.buzzad.benefit.presentation.feed.entrypoint.FeedPromotionView_MembersInjector;
import com.zenvitec.buzzad.benefit.presentation.feed.fab.OptInAndShowCommand;
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame;
import com.zenvitec.buzzad.benefit.presentation.feed.navigation.FeedNavigator;
import com.zenvitec.buzzad.benefit.presentation.feed.settings.SettingsFragment;
import com.zenvitec.buzzad.benefit.presentation.feed.settings.SettingsFragment_MembersInjector;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.FeedToolbarMenuFactory;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.inquiry.InquiryGetNotificationCountUseCase;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.inquiry.SettingsGetNotificationCountUseCase;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.roulette.RouletteGetNotificationCountUseCase;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;
import com.zenvitec.buzzad.benefit.privacy.domain.usecase.PrivacyPolicyGrantUseCase;
import com.zenvitec.buzzad.benefit.privacy.domain.usecase.PrivacyPolicyUiUseCase;

import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * The inputs passed to the constructor are kept as final fields and reused as they are by every
 * injection, so all consumers of one component see the same context, ids, config, managers and use
 * cases.
 */
public final class DaggerFeedComponent implements FeedComponent {
  public final DaggerFeedComponent component = this;

  public final Context context;

  public final String appId;

  public final String unitId;

  public final FeedConfig feedConfig;

  public final PrivacyPolicyGrantUseCase privacyPolicyGrantUseCase;

  public final PrivacyPolicyUiUseCase privacyPolicyUiUseCase;

  public final Retrofit retrofit;

  public final UnitManager unitManager;

  public final BaseRewardUseCase baseRewardUseCase;

  public final AuthManager authManager;

  public final SdkFeedGame game;

  public final OptInAndShowCommand optInAndShowCommand;

  public final GetExternalProfileUseCase getExternalProfileUseCase;

  /**
   * Wraps the given UnitManager as a Provider so the provider-based loader factory in initialize
   * can use it; get returns that same instance each time.
   */
  public Provider<UnitManager> unitManagerProvider;

  /**
   * Memoized by DoubleCheck. The first get builds the loader manager through the module, and every
   * later get returns that one instance for the life of this component, whichever inject or
   * accessor method asks.
   */
  public Provider<FeedItemLoaderManager> feedItemLoaderManagerProvider;

  /**
   * Holds the DataStore given at creation; its only use is to build the cache data source
   * provider, and the DataStore is not stored as a field of its own.
   */
  public Provider<DataStore> dataStoreProvider;

  /**
   * Memoized cache data source, typed with a wildcard, so feedRemoteConfigRepository casts its
   * value to FeedRemoteConfigWritableDataSource.
   */
  public Provider<?> remoteConfigCacheDataSourceProvider;

  /**
   * Stores the inputs first and calls initialize last, so the memoized providers exist before any
   * inject or accessor method can read them; dataStore is handed to initialize rather than kept.
   */
  public DaggerFeedComponent(Context context, String appId, String unitId,
      FeedConfig feedConfig, BuzzAdBenefitBaseConfig buzzadBenefitBaseConfig,
      PrivacyPolicyGrantUseCase privacyPolicyGrantUseCase,
      PrivacyPolicyUiUseCase privacyPolicyUiUseCase, Retrofit retrofit, UnitManager unitManager,
      OptInAndShowCommand optInAndShowCommand, AuthManager authManager,
      BaseRewardUseCase baseRewardUseCase, GetExternalProfileUseCase getExternalProfileUseCase,
      SdkFeedGame game, DataStore dataStore) {
    this.authManager = authManager;
    this.game = game;

    this.unitId = unitId;
    this.privacyPolicyGrantUseCase = privacyPolicyGrantUseCase;
    this.privacyPolicyUiUseCase = privacyPolicyUiUseCase;
    this.appId = appId;
    this.optInAndShowCommand = optInAndShowCommand;
    this.getExternalProfileUseCase = getExternalProfileUseCase;
    this.feedConfig = feedConfig;
    this.unitManager = unitManager;
    this.context = context;
    this.retrofit = retrofit;
    this.baseRewardUseCase = baseRewardUseCase;

    initialize(context, appId, unitId, feedConfig, buzzadBenefitBaseConfig,
        privacyPolicyGrantUseCase, privacyPolicyUiUseCase, retrofit, unitManager, optInAndShowCommand,
        authManager, baseRewardUseCase, getExternalProfileUseCase, game, dataStore);
  }

  /**
   * Returns a new Factory whose create validates the arguments and builds a component.
   */
  public static FeedComponent.Factory factory() {
    return new Factory();
  }

  /**
   * Asks the module for a DailyRewardService built from feedConfig on every call; nothing is
   * cached here, and a null result from the module throws.
   */
  public final DailyRewardService dailyRewardService() {
    return FeedModule_Companion_ProvideDailyRewardServiceFactory.provideDailyRewardService(feedConfig);
  }

  /**
   * Sets a newly built FeedViewModelFactory and the stored AuthManager on the activity and returns
   * that same activity.
   */
  public final FeedBottomSheetActivity injectFeedBottomSheetActivity(
      FeedBottomSheetActivity instance) {
    FeedBottomSheetActivity_MembersInjector.injectFeedViewModelFactory(instance, feedViewModelFactory());
    FeedBottomSheetActivity_MembersInjector.injectAuthManager(instance, authManager);
    return instance;
  }

  /**
   * Gives the dialog fragment a new view-model factory, the stored SdkFeedGame as its roulette,
   * and a tracker obtained for unitId.
   */
  public final FeedBottomSheetDialogFragment injectBottomSheetDialogFragment(
      FeedBottomSheetDialogFragment instance) {
    FeedBottomSheetDialogFragment_MembersInjector.injectFeedViewModelFactory(instance, feedViewModelFactory());
    FeedBottomSheetDialogFragment_MembersInjector.injectBuzzRoulette(instance, game);
    FeedBottomSheetDialogFragment_MembersInjector.injectFeedEventTracker(instance, feedEventTracker());
    return instance;
  }

  /**
   * Same as the dialog fragment, plus a toolbar menu factory; each call builds its own view-model
   * factory, tracker and menu factory.
   */
  public final FeedBottomSheetFeedFragment injectBottomSheetFeedFragment(
      FeedBottomSheetFeedFragment instance) {
    FeedBottomSheetFeedFragment_MembersInjector.injectFeedViewModelFactory(instance, feedViewModelFactory());
    FeedBottomSheetFeedFragment_MembersInjector.injectFeedEventTracker(instance, feedEventTracker());
    FeedBottomSheetFeedFragment_MembersInjector.injectToolbarMenuFactory(instance, feedToolbarMenuFactory());
    FeedBottomSheetFeedFragment_MembersInjector.injectBuzzRoulette(instance, game);
    return instance;
  }

  /**
   * Calls dailyRewardService again for every factory it builds, so two factories do not share a
   * service object held by this component.
   */
  @Override
  public DailyRewardBottomSheetViewModelFactory dailyRewardBottomSheetViewModelFactory() {
    return new DailyRewardBottomSheetViewModelFactory(dailyRewardService());
  }

  /**
   * Sets the most fields of any inject method: a privacy policy manager from the module, appId,
   * the opt-in command, a tracker, a new view-model factory, the game, the profile use case and
   * AuthManager.
   */
  public final FeedFragment injectFeedFragment(FeedFragment instance) {
    FeedFragment_MembersInjector.injectPrivacyPolicyManager(instance, privacyPolicyManager());
    FeedFragment_MembersInjector.injectAppId(instance, appId);
    FeedFragment_MembersInjector.injectOptInAndShowPopCommand(instance, optInAndShowCommand);
    FeedFragment_MembersInjector.injectEventTracker(instance, feedEventTracker());
    FeedFragment_MembersInjector.injectFeedViewModelFactory(instance, feedViewModelFactory());
    FeedFragment_MembersInjector.injectBuzzRoulette(instance, game);
    FeedFragment_MembersInjector.injectGetExternalProfileUseCase(instance, getExternalProfileUseCase);
    FeedFragment_MembersInjector.injectAuthManager(instance, authManager);
    return instance;
  }

  /**
   * Gives the activity a new view-model factory, AuthManager, the game, a new toolbar menu factory
   * and a tracker.
   */
  public final FeedFullscreenActivity injectFeedFullscreenActivity(
      FeedFullscreenActivity instance) {
    FeedFullscreenActivity_MembersInjector.injectFeedViewModelFactory(instance, feedViewModelFactory());
    FeedFullscreenActivity_MembersInjector.injectAuthManager(instance, authManager);
    FeedFullscreenActivity_MembersInjector.injectBuzzRoulette(instance, game);
    FeedFullscreenActivity_MembersInjector.injectToolbarMenuFactory(instance, feedToolbarMenuFactory());
    FeedFullscreenActivity_MembersInjector.injectFeedEventTracker(instance, feedEventTracker());
    return instance;
  }

  /**
   * Serves both handlers built by feedHandler and instances passed to inject(FeedHandler). The
   * loader manager it sets is the component-wide memoized one, which the total reward and
   * preloader use cases it builds also receive.
   */
  public final FeedHandler injectFeedHandler(FeedHandler instance) {
    FeedHandler_MembersInjector.injectFeedConfig(instance, feedConfig);
    FeedHandler_MembersInjector.injectPrivacyPolicyManager(instance, privacyPolicyManager());
    FeedHandler_MembersInjector.injectUnitManager(instance, unitManager);
    FeedHandler_MembersInjector.injectAppId(instance, appId);
    FeedHandler_MembersInjector.injectFeedItemLoaderManager(instance, feedItemLoaderManagerProvider.get());
    FeedHandler_MembersInjector.injectTotalRewardUseCase(instance, totalRewardUseCase());
    FeedHandler_MembersInjector.injectPreloaderUseCase(instance, preloaderUseCase());
    return instance;
  }

  /**
   * Gives the activity a new DailyRewardBottomSheetViewModelFactory on each injection.
   */
  public final DailyRewardBottomSheetActivity injectDailyRewardBottomSheetActivity(
      DailyRewardBottomSheetActivity instance) {
    DailyRewardBottomSheetActivity_MembersInjector.injectViewModelFactory(instance, dailyRewardBottomSheetViewModelFactory());
    return instance;
  }

  /**
   * Each view gets its own FeedPromotionViewModel, built from feedConfig, authManager and
   * baseRewardUseCase.
   */
  public final FeedPromotionView injectFeedPromotionView(FeedPromotionView instance) {
    FeedPromotionView_MembersInjector.injectViewModel(instance, feedPromotionViewModel());
    return instance;
  }

  public final SettingsFragment injectSettingsFragment(SettingsFragment instance) {
    // A FeedNavigator with no dependencies is created for each injected fragment.
    SettingsFragment_MembersInjector.injectFeedNavigator(instance, new FeedNavigator());
    return instance;
  }

  @Override
  public FeedViewModelFactory feedViewModelFactory() {
    // Combines the stored inputs with collaborators fetched anew on each call: privacy policy
    // manager, total reward use case, remote-config service chain, tracker, user-context use case
    // and daily reward service. The loader manager is the shared memoized one, so two factories
    // share only it and the stored inputs.
    return new FeedViewModelFactory(context, feedConfig, authManager, privacyPolicyManager(), baseRewardUseCase, feedItemLoaderManagerProvider.get(), totalRewardUseCase(), feedRemoteConfigService(), feedEventTracker(), FeedModule_Companion_ProvidesGetUserContextUsecaseFactory.providesGetUserContextUsecase(), dailyRewardService(), unitManager);
  }

  @Override
  public FeedHandler feedHandler() {
    // Constructs the handler with feedConfig, unitManager, appId and a privacy policy manager.
    // Member injection then sets those four again, taking the privacy manager from a second module
    // call, and adds the loader manager and the two use cases.
    return injectFeedHandler(FeedHandler_Factory.newInstance(feedConfig, unitManager, appId, privacyPolicyManager()));
  }

  /**
   * Each inject overload passes its argument to the matching helper and drops the returned
   * instance; Java picks the overload from the argument's static type.
   */
  @Override
  public void inject(FeedBottomSheetActivity activity) {
    injectFeedBottomSheetActivity(activity);
  }

  @Override
  public void inject(FeedFullscreenActivity activity) {
    injectFeedFullscreenActivity(activity);
  }

  @Override
  public void inject(FeedBottomSheetDialogFragment fragment) {
    injectBottomSheetDialogFragment(fragment);
  }

  @Override
  public void inject(FeedFragment fragment) {
    injectFeedFragment(fragment);
  }

  @Override
  public void inject(FeedHandler feedHandler) {
    injectFeedHandler(feedHandler);
  }

  @Override
  public void inject(SettingsFragment fragment) {
    injectSettingsFragment(fragment);
  }

  @Override
  public void inject(FeedBottomSheetFeedFragment fragment) {
    injectBottomSheetFeedFragment(fragment);
  }

  @Override
  public void inject(FeedPromotionView feedPromotionView) {
    injectFeedPromotionView(feedPromotionView);
  }

  @Override
  public void inject(DailyRewardBottomSheetActivity dailyRewardBottomSheetActivity) {
    injectDailyRewardBottomSheetActivity(dailyRewardBottomSheetActivity);
  }

  /**
   * Order matters: unitManagerProvider must exist before the loader factory is created from it,
   * and dataStoreProvider before the cache data source factory. DoubleCheck then defers building
   * each object until its first get.
   */
  public final void initialize(final Context context, final String appId, final String unitId,
      final FeedConfig feedConfig, final BuzzAdBenefitBaseConfig buzzadBenefitBaseConfig,
      final PrivacyPolicyGrantUseCase privacyPolicyGrantUseCase,
      final PrivacyPolicyUiUseCase privacyPolicyUiUseCase, final Retrofit retrofit,
      final UnitManager unitManager, final OptInAndShowCommand optInAndShowCommand,
      final AuthManager authManager, final BaseRewardUseCase baseRewardUseCase,
      final GetExternalProfileUseCase getExternalProfileUseCase, final SdkFeedGame game,
      final DataStore dataStore) {
    this.unitManagerProvider = InstanceFactory.create(unitManager);
    this.feedItemLoaderManagerProvider = DoubleCheck.provider(FeedModule_Companion_ProvidesFeedItemLoaderManagerFactory.create(unitManagerProvider));
    this.dataStoreProvider = InstanceFactory.create(dataStore);
    this.remoteConfigCacheDataSourceProvider = DoubleCheck.provider(FeedRemoteConfigCacheDataSource_Factory.create(dataStoreProvider));
  }

  /**
   * Requests a tracker from the module for unitId anew on every call.
   */
  public final FeedEventTracker feedEventTracker() {
    return FeedModule_Companion_ProvideFeedEventTrackerFactory.provideFeedEventTracker(unitId);
  }

  public final FeedPromotionViewModel feedPromotionViewModel() {
    return new FeedPromotionViewModel(feedConfig, authManager, baseRewardUseCase);
  }

  /**
   * Built per call from unitId and the stored Retrofit instance; only feedRemoteConfigRepository
   * uses it.
   */
  public final FeedRemoteConfigRemoteDataSource feedRemoteConfigRemoteDataSource() {
    return new FeedRemoteConfigRemoteDataSource(unitId, retrofit);
  }

  public final FeedRemoteConfigRepositoryImpl feedRemoteConfigRepository() {
    // Combines the shared cache source with a new remote source, a default source and a mapper;
    // the cast relies on the cache factory producing a writable source.
    return new FeedRemoteConfigRepositoryImpl(unitId, (FeedRemoteConfigWritableDataSource) remoteConfigCacheDataSourceProvider.get(), feedRemoteConfigRemoteDataSource(), new FeedRemoteConfigDefaultDataSource(), new FeedRemoteConfigMapper());
  }

  /**
   * Top of the remote-config chain, running service, use case, repository and data sources; each
   * call rebuilds the whole chain except the memoized cache source, which every chain shares.
   */
  public final FeedRemoteConfigService feedRemoteConfigService() {
    return new FeedRemoteConfigService(context, unitId, feedRemoteConfigUseCase());
  }

  public final FeedRemoteConfigUseCase feedRemoteConfigUseCase() {
    return new FeedRemoteConfigUseCase(feedRemoteConfigRepository());
  }

  public final FeedToolbarMenuFactory feedToolbarMenuFactory() {
    // Of the three notification-count use cases, only the roulette one takes injected state, the
    // game.
    return new FeedToolbarMenuFactory(rouletteGetNotificationCountUseCase(), new SettingsGetNotificationCountUseCase(), new InquiryGetNotificationCountUseCase());
  }

  public final PreloaderUseCase preloaderUseCase() {
    // Receives the same loader manager instance that the handler and the view-model factory hold.
    return new PreloaderUseCase(feedConfig, privacyPolicyManager(), feedRemoteConfigService(), feedItemLoaderManagerProvider.get());
  }

  public final PrivacyPolicyManager privacyPolicyManager() {
    // Calls the module with the two privacy use cases each time, so injectFeedFragment,
    // feedViewModelFactory and feedHandler each trigger their own call.
    return FeedModule_Companion_ProvidePrivacyPolicyManagerFactory.providePrivacyPolicyManager(privacyPolicyGrantUseCase, privacyPolicyUiUseCase);
  }

  public final RouletteGetNotificationCountUseCase rouletteGetNotificationCountUseCase() {
    return new RouletteGetNotificationCountUseCase(game);
  }

  public final TotalRewardUseCase totalRewardUseCase() {
    // Gets the total reward use case from the module with feedConfig and the shared loader
    // manager.
    return FeedModule_Companion_ProvidesTotalRewardUseCaseFactory.providesTotalRewardUseCase(feedConfig, feedItemLoaderManagerProvider.get());
  }

  /**
   * Holds no state, so one Factory can build any number of independent components, each with its
   * own memoized providers.
   */
  public static final class Factory implements FeedComponent.Factory {
    @Override
    public FeedComponent create(Context context, String appId, String unitId,
        FeedConfig feedConfig, BuzzAdBenefitBaseConfig buzzadBenefitBaseConfig,
        PrivacyPolicyGrantUseCase privacyPolicyGrantUseCase,
        PrivacyPolicyUiUseCase privacyPolicyUiUseCase, Retrofit retrofit, UnitManager unitManager,
        OptInAndShowCommand optInAndShowCommand, AuthManager authManager,
        BaseRewardUseCase baseRewardUseCase, GetExternalProfileUseCase getExternalProfileUseCase,
        SdkFeedGame game, DataStore dataStore) {
      // Each argument checked here throws NullPointerException when null, before any component is
      // built.
      Preconditions.checkNotNull(context);
      Preconditions.checkNotNull(appId);
      Preconditions.checkNotNull(unitId);
      Preconditions.checkNotNull(feedConfig);
      Preconditions.checkNotNull(buzzadBenefitBaseConfig);
      Preconditions.checkNotNull(privacyPolicyGrantUseCase);
      Preconditions.checkNotNull(privacyPolicyUiUseCase);
      Preconditions.checkNotNull(retrofit);
      Preconditions.checkNotNull(unitManager);
      Preconditions.checkNotNull(authManager);
      Preconditions.checkNotNull(baseRewardUseCase);
      Preconditions.checkNotNull(getExternalProfileUseCase);
      Preconditions.checkNotNull(game);
      Preconditions.checkNotNull(dataStore);
      // Every create call returns a fresh component, so memoized objects are never shared between
      // two components.
      return new DaggerFeedComponent(context, appId, unitId, feedConfig, buzzadBenefitBaseConfig, privacyPolicyGrantUseCase, privacyPolicyUiUseCase, retrofit, unitManager, optInAndShowCommand, authManager, baseRewardUseCase, getExternalProfileUseCase, game, dataStore);
    }
  }
}
