/*
 * Builds the pop feature's object graph from the values given to Factory.create. The constructor
 * stores them and initialize() wraps some of them in Providers. Each accessor or inject method
 * then assembles new objects on demand, most of them through dataStore(), createPopEventTracker()
 * and the PopModule provide methods. This class keeps none of the objects it builds; only
 * popConfig() and feedHandler() return stored instances. PottoComponentImpl is a child graph made
 * on each pottoComponent().create() call, and it reads this component's Provider fields, so those
 * fields must be set before any child is made.
 */
package com.zenvitec.buzzad.benefit.pop.di;

import android.content.Context;

import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitBaseConfig;
import com.zenvitec.buzzad.benefit.core.auth.AuthManager;
import com.zenvitec.buzzad.benefit.core.io.DataStore;
import com.zenvitec.buzzad.benefit.pop.BuzzAdPop;
import com.zenvitec.buzzad.benefit.pop.BuzzAdPop_Factory;
import com.zenvitec.buzzad.benefit.pop.PopConfig;
import com.zenvitec.buzzad.benefit.pop.PopContentActivity;
import com.zenvitec.buzzad.benefit.pop.PopContentActivity_MembersInjector;
import com.zenvitec.buzzad.benefit.pop.application.PreloadAndShowPopUseCase;
import com.zenvitec.buzzad.benefit.pop.application.ShowPopUseCase;
import com.zenvitec.buzzad.benefit.pop.bi.AttributeMapBuilderImpl;
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker;
import com.zenvitec.buzzad.benefit.pop.optin.BuzzAdPopOptInManager;
import com.zenvitec.buzzad.benefit.pop.permission.OverlayPermissionUseCase;
import com.zenvitec.buzzad.benefit.pop.policy.PopIntervalPolicy;
import com.zenvitec.buzzad.benefit.pop.potto.PottoFragment;
import com.zenvitec.buzzad.benefit.pop.potto.PottoFragment_MembersInjector;
import com.zenvitec.buzzad.benefit.pop.potto.PottoStateUseCase;
import com.zenvitec.buzzad.benefit.pop.potto.PottoStateUseCase_Factory;
import com.zenvitec.buzzad.benefit.pop.potto.PottoViewModel;
import com.zenvitec.buzzad.benefit.pop.potto.PottoViewModel_Factory;
import com.zenvitec.buzzad.benefit.pop.potto.di.PottoComponent;
import com.zenvitec.buzzad.benefit.pop.potto.di.PottoModule_ProvideLotteryRetrofitFactory;
import com.zenvitec.buzzad.benefit.pop.potto.di.PottoModule_ProvidePottoAdLoaderFactory;
import com.zenvitec.buzzad.benefit.pop.potto.di.PottoModule_ProvidePottoConfigFactory;
import com.zenvitec.buzzad.benefit.pop.potto.model.PottoMapper_Factory;
import com.zenvitec.buzzad.benefit.pop.presentation.DefaultPopHeaderViewAdapter;
import com.zenvitec.buzzad.benefit.pop.presentation.DefaultPopHeaderViewAdapter_MembersInjector;
import com.zenvitec.buzzad.benefit.pop.preview.data.repository.CustomPreviewMessageRepositoryImpl;
import com.zenvitec.buzzad.benefit.pop.preview.data.source.local.CustomPreviewMessageConfigLocalDataSource;
import com.zenvitec.buzzad.benefit.pop.preview.data.source.local.CustomPreviewMessageStateLocalDataSource;
import com.zenvitec.buzzad.benefit.pop.preview.data.source.remote.CustomPreviewMessageConfigRemoteDataSource;
import com.zenvitec.buzzad.benefit.pop.preview.data.source.remote.CustomPreviewMessageHttpClient;
import com.zenvitec.buzzad.benefit.pop.preview.domain.CustomPreviewMessageUseCase;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedViewModelFactory;
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.FeedToolbarMenuFactory;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.inquiry.InquiryGetNotificationCountUseCase;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.inquiry.SettingsGetNotificationCountUseCase;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.roulette.RouletteGetNotificationCountUseCase;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;
import com.zenvitec.buzzad.benefit.privacy.domain.usecase.PrivacyPolicyGrantUseCase;
import com.zenvitec.buzzad.benefit.privacy.domain.usecase.PrivacyPolicyUiUseCase;
import com.zenvitec.dagger.base.ViewModelFactory;
import com.zenvitec.lottery.LotteryUseCase_Factory;
import com.zenvitec.lottery.data.LotteryMapper_Factory;
import com.zenvitec.lottery.data.LotteryRemoteDataSource_Factory;
import com.zenvitec.lottery.data.LotteryRepositoryImpl_Factory;
import com.zenvitec.lottery.di.LotteryModule_ProvideLotteryServiceApiFactory;

import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class DaggerPopComponent implements PopComponent {
  /**
   * Holds this instance so that pottoComponent() can pass the parent graph to
   * PottoComponentFactory.
   */
  public final DaggerPopComponent self;

  public final PopModule popModule;

  public final PopConfig popConfig;

  public final Context context;

  public final String appKey;

  public final String unitId;

  public final FeedViewModelFactory feedViewModelFactory;

  public final SdkFeedGame buzzRoulette;

  public final FeedHandler feedHandler;

  public final PrivacyPolicyGrantUseCase privacyPolicyGrantUseCase;

  public final PrivacyPolicyUiUseCase privacyPolicyUiUseCase;

  public final Retrofit retrofit;

  /**
   * The Provider fields stay null until initialize() runs. PottoComponentImpl.initialize() reads
   * unitIdProvider, configProvider, contextProvider and pottoStateUseCaseProvider from here.
   */
  public Provider unitIdProvider;

  public Provider configProvider;

  public Provider contextProvider;

  public Provider appKeyProvider;

  public Provider dataStoreProvider;

  public Provider pottoStateUseCaseProvider;

  public DaggerPopComponent(PopModule popModuleParam, Context contextParam,
      String unitIdParam, String appKeyParam, AuthManager authManagerParam,
      PopConfig popConfigParam, BuzzAdBenefitBaseConfig buzzAdBenefitBaseConfigParam,
      PrivacyPolicyGrantUseCase privacyPolicyGrantUseCaseParam,
      PrivacyPolicyUiUseCase privacyPolicyUiUseCaseParam, FeedConfig feedConfigParam,
      FeedHandler feedHandlerParam, Retrofit retrofitParam,
      FeedViewModelFactory feedViewModelFactoryParam, SdkFeedGame sdkFeedGameParam) {
    this.self = this;
    this.popConfig = popConfigParam;
    this.popModule = popModuleParam;
    this.context = contextParam;
    this.appKey = appKeyParam;
    this.unitId = unitIdParam;
    this.feedViewModelFactory = feedViewModelFactoryParam;
    this.buzzRoulette = sdkFeedGameParam;
    this.feedHandler = feedHandlerParam;
    this.privacyPolicyGrantUseCase = privacyPolicyGrantUseCaseParam;
    this.privacyPolicyUiUseCase = privacyPolicyUiUseCaseParam;
    this.retrofit = retrofitParam;
    // initialize() is the constructor's last step, after every field assignment, so a finished
    // component always has its Provider fields set.
    initialize(popModuleParam, contextParam, unitIdParam, appKeyParam, authManagerParam, popConfigParam, buzzAdBenefitBaseConfigParam, privacyPolicyGrantUseCaseParam, privacyPolicyUiUseCaseParam, feedConfigParam, feedHandlerParam, retrofitParam, feedViewModelFactoryParam, sdkFeedGameParam);
  }

  public static PopComponent.Factory factory() {
    return new Factory();
  }

  public final void initialize(final PopModule popModuleParam, final Context contextParam,
      final String unitIdParam, final String appKeyParam, final AuthManager authManagerParam,
      final PopConfig popConfigParam, final BuzzAdBenefitBaseConfig buzzAdBenefitBaseConfigParam,
      final PrivacyPolicyGrantUseCase privacyPolicyGrantUseCaseParam,
      final PrivacyPolicyUiUseCase privacyPolicyUiUseCaseParam, final FeedConfig feedConfigParam,
      final FeedHandler feedHandlerParam, final Retrofit retrofitParam,
      final FeedViewModelFactory feedViewModelFactoryParam,
      final SdkFeedGame sdkFeedGameParam) {
    // Fixed values are wrapped with InstanceFactory first. dataStoreProvider has to come after
    // contextProvider and appKeyProvider, and pottoStateUseCaseProvider after dataStoreProvider,
    // because each create call receives the field's current value and an earlier call would
    // capture null.
    this.unitIdProvider = InstanceFactory.create(unitIdParam);
    this.configProvider = InstanceFactory.create(buzzAdBenefitBaseConfigParam);
    this.contextProvider = InstanceFactory.create(contextParam);
    this.appKeyProvider = InstanceFactory.create(appKeyParam);
    this.dataStoreProvider = PopModule_ProvideDataStoreFactory.create(popModuleParam, contextProvider, appKeyProvider);
    this.pottoStateUseCaseProvider = PottoStateUseCase_Factory.create(dataStoreProvider);
  }

  @Override
  public void inject(PopContentActivity popContentActivity) {
    injectPopContentActivity(popContentActivity);
  }

  /**
   * Leaves the given instance unchanged; the BuzzAdPop returned by buzzAdPop() gets its
   * dependencies as constructor arguments.
   */
  @Override
  public void inject(BuzzAdPop buzzAdPop) {
  }

  @Override
  public void inject(DefaultPopHeaderViewAdapter defaultPopHeaderViewAdapterParam) {
    injectDefaultPopHeaderViewAdapter(defaultPopHeaderViewAdapterParam);
  }

  /**
   * Each call returns a new factory bound to this component, and each create() on that factory
   * builds a separate PottoComponentImpl.
   */
  @Override
  public PottoComponent.Factory pottoComponent() {
    return new PottoComponentFactory(self);
  }

  /**
   * Each injection builds new helpers. This method alone creates two PopEventTracker instances,
   * one injected directly and one inside OverlayPermissionUseCase, plus a PottoStateUseCase over a
   * new dataStore() call.
   */
  public final PopContentActivity injectPopContentActivity(PopContentActivity instance) {
    PopContentActivity_MembersInjector.injectPopConfig(instance, popConfig);
    PopContentActivity_MembersInjector.injectPottoStateUseCase(instance, createPottoStateUseCase());
    PopContentActivity_MembersInjector.injectPopEventTracker(instance, createPopEventTracker());
    PopContentActivity_MembersInjector.injectPopUnitId(instance, unitId);
    PopContentActivity_MembersInjector.injectFeedViewModelFactory(instance, feedViewModelFactory);
    PopContentActivity_MembersInjector.injectOverlayPermissionUseCase(instance, createOverlayPermissionUseCase());
    PopContentActivity_MembersInjector.injectBuzzRoulette(instance, buzzRoulette);
    PopContentActivity_MembersInjector.injectToolbarMenuFactory(instance, createToolbarMenuFactory());
    return instance;
  }

  public final PottoStateUseCase createPottoStateUseCase() {
    return new PottoStateUseCase(dataStore());
  }

  /**
   * Every call builds a new tracker with its own AttributeMapBuilderImpl; the trackers share only
   * the stored unitId.
   */
  public final PopEventTracker createPopEventTracker() {
    return new PopEventTracker(unitId, new AttributeMapBuilderImpl());
  }

  public final OverlayPermissionUseCase createOverlayPermissionUseCase() {
    return new OverlayPermissionUseCase(createPopEventTracker());
  }

  /**
   * Only the roulette count use case takes a dependency, the stored buzzRoulette game. The
   * settings and inquiry use cases are built with no arguments.
   */
  public final FeedToolbarMenuFactory createToolbarMenuFactory() {
    return new FeedToolbarMenuFactory(createRouletteGetNotificationCountUseCase(), new SettingsGetNotificationCountUseCase(), new InquiryGetNotificationCountUseCase());
  }

  public final RouletteGetNotificationCountUseCase createRouletteGetNotificationCountUseCase() {
    return new RouletteGetNotificationCountUseCase(buzzRoulette);
  }

  public final DefaultPopHeaderViewAdapter injectDefaultPopHeaderViewAdapter(
      DefaultPopHeaderViewAdapter instance) {
    DefaultPopHeaderViewAdapter_MembersInjector.injectPopConfig(instance, popConfig);
    // The remote config comes from the PopModule provide method on every injection, not from a
    // stored field.
    DefaultPopHeaderViewAdapter_MembersInjector.injectPopRemoteConfig(instance, PopModule_ProvidePopRemoteConfigFactory.providePopRemoteConfig(popModule));
    return instance;
  }

  @Override
  public BuzzAdPop buzzAdPop() {
    return BuzzAdPop_Factory.newInstance(context, popOptInManager(), popConfig, createPopEventTracker());
  }

  @Override
  public ShowPopUseCase showPopUseCase() {
    // One call reaches dataStore() four times: directly, in the state and config local data
    // sources, and in PopIntervalPolicy. It also reaches providePopRemoteConfig twice. Whether
    // those calls share one DataStore depends on PopModule.
    return new ShowPopUseCase(context, unitId, feedHandler, dataStore(), popConfig, customPreviewMessageUseCase(), createPopIntervalPolicy(), privacyPolicyManager());
  }

  /**
   * Calls the module on every use with the stored context and appKey. The accessors here get their
   * DataStore this way, while the potto child graph uses the Provider built in initialize().
   */
  public final DataStore dataStore() {
    return PopModule_ProvideDataStoreFactory.provideDataStore(popModule, context, appKey);
  }

  public final PopIntervalPolicy createPopIntervalPolicy() {
    return new PopIntervalPolicy(dataStore(), PopModule_ProvidePopRemoteConfigFactory.providePopRemoteConfig(popModule), popConfig);
  }

  @Override
  public PopConfig popConfig() {
    return popConfig;
  }

  @Override
  public CustomPreviewMessageUseCase customPreviewMessageUseCase() {
    // Builds the whole preview chain on each call. The repository gets a remote source over a new
    // HTTP client made from the stored Retrofit, two local sources each over their own dataStore()
    // call, and the module's remote config.
    return new CustomPreviewMessageUseCase(unitId, createRepository());
  }

  public final CustomPreviewMessageRepositoryImpl createRepository() {
    return new CustomPreviewMessageRepositoryImpl(createConfigRemoteDataSource(), createStateLocalDataSource(), createConfigLocalDataSource(), PopModule_ProvidePopRemoteConfigFactory.providePopRemoteConfig(popModule));
  }

  public final CustomPreviewMessageStateLocalDataSource createStateLocalDataSource() {
    return new CustomPreviewMessageStateLocalDataSource(dataStore());
  }

  public final CustomPreviewMessageConfigLocalDataSource createConfigLocalDataSource() {
    return new CustomPreviewMessageConfigLocalDataSource(dataStore());
  }

  public final CustomPreviewMessageConfigRemoteDataSource createConfigRemoteDataSource() {
    return new CustomPreviewMessageConfigRemoteDataSource(createHttpClient());
  }

  public final CustomPreviewMessageHttpClient createHttpClient() {
    return PopModule_ProvideCustomPreviewMessageHttpClientFactory.provideCustomPreviewMessageHttpClient(popModule, retrofit);
  }

  @Override
  public PreloadAndShowPopUseCase preloadAndShowPopUseCase() {
    // Adds a fifth dataStore() call, through the new opt-in manager, to the four made inside
    // showPopUseCase(), and builds another PopEventTracker.
    return new PreloadAndShowPopUseCase(feedHandler, showPopUseCase(), createPopEventTracker(), popOptInManager());
  }

  @Override
  public PrivacyPolicyManager privacyPolicyManager() {
    // Wraps the two privacy use cases passed to Factory.create in a new manager on each call.
    return new PrivacyPolicyManager(privacyPolicyGrantUseCase, privacyPolicyUiUseCase);
  }

  @Override
  public FeedHandler feedHandler() {
    return feedHandler;
  }

  @Override
  public BuzzAdPopOptInManager popOptInManager() {
    return new BuzzAdPopOptInManager(dataStore());
  }

  public static final class Factory implements PopComponent.Factory {
    public Factory() {
    }

    @Override
    public PopComponent create(Context applicationContext, String unitId, String appKey,
        AuthManager authManager, PopConfig popConfig,
        BuzzAdBenefitBaseConfig buzzAdBenefitBaseConfig,
        PrivacyPolicyGrantUseCase privacyPolicyGrantUseCase,
        PrivacyPolicyUiUseCase privacyPolicyUiUseCase, FeedConfig feedConfig,
        FeedHandler feedHandler, Retrofit retrofit, FeedViewModelFactory feedViewModelFactory,
        SdkFeedGame sdkFeedGame) {
      // All thirteen arguments are checked, so a null anywhere throws NullPointerException before
      // a component exists.
      Preconditions.checkNotNull(applicationContext);
      Preconditions.checkNotNull(unitId);
      Preconditions.checkNotNull(appKey);
      Preconditions.checkNotNull(authManager);
      Preconditions.checkNotNull(popConfig);
      Preconditions.checkNotNull(buzzAdBenefitBaseConfig);
      Preconditions.checkNotNull(privacyPolicyGrantUseCase);
      Preconditions.checkNotNull(privacyPolicyUiUseCase);
      Preconditions.checkNotNull(feedConfig);
      Preconditions.checkNotNull(feedHandler);
      Preconditions.checkNotNull(retrofit);
      Preconditions.checkNotNull(feedViewModelFactory);
      Preconditions.checkNotNull(sdkFeedGame);
      // A new PopModule is created for each component, so two components never share a module
      // instance.
      return new DaggerPopComponent(new PopModule(), applicationContext, unitId, appKey, authManager, popConfig, buzzAdBenefitBaseConfig, privacyPolicyGrantUseCase, privacyPolicyUiUseCase, feedConfig, feedHandler, retrofit, feedViewModelFactory, sdkFeedGame);
    }
  }

  public static final class PottoComponentFactory implements PottoComponent.Factory {
    public final DaggerPopComponent popComponent;

    public PottoComponentFactory(DaggerPopComponent popComponent) {
      this.popComponent = popComponent;
    }

    @Override
    public PottoComponent create() {
      return new PottoComponentImpl(popComponent);
    }
  }

  /**
   * Child graph for the potto screen. It keeps the parent so its providers can use the parent's
   * context, unit ID, base config and potto state, and so injection can use the parent's event
   * tracker.
   */
  public static final class PottoComponentImpl implements PottoComponent {
    public final PottoComponentImpl self;

    public final DaggerPopComponent popComponent;

    public Provider pottoConfigProvider;

    public Provider lotteryRetrofitProvider;

    public Provider lotteryServiceApiProvider;

    public Provider lotteryRemoteDataSourceProvider;

    public Provider lotteryRepositoryProvider;

    public Provider lotteryUseCaseProvider;

    public Provider pottoMapperProvider;

    public Provider pottoAdLoaderProvider;

    public Provider pottoViewModelProvider;

    public PottoComponentImpl(DaggerPopComponent popComponent) {
      this.self = this;
      this.popComponent = popComponent;
      initialize();
    }

    /**
     * Providers are wired in dependency order, each assigned before the next create call reads it.
     * The config comes first, then the lottery chain: Retrofit, service API, remote source,
     * repository with a mapper, and use case. After that come the potto mapper and ad loader, and
     * last the view model provider, which takes six of them.
     */
    public final void initialize() {
      this.pottoConfigProvider = PottoModule_ProvidePottoConfigFactory.create(popComponent.unitIdProvider, popComponent.configProvider);
      // This Retrofit is derived from the context through the potto module, not taken from the
      // retrofit passed to the parent component.
      this.lotteryRetrofitProvider = PottoModule_ProvideLotteryRetrofitFactory.create(popComponent.contextProvider);
      this.lotteryServiceApiProvider = LotteryModule_ProvideLotteryServiceApiFactory.create(lotteryRetrofitProvider);
      this.lotteryRemoteDataSourceProvider = LotteryRemoteDataSource_Factory.create(lotteryServiceApiProvider);
      this.lotteryRepositoryProvider = LotteryRepositoryImpl_Factory.create(lotteryRemoteDataSourceProvider, LotteryMapper_Factory.create());
      this.lotteryUseCaseProvider = LotteryUseCase_Factory.create(lotteryRepositoryProvider);
      this.pottoMapperProvider = PottoMapper_Factory.create(popComponent.contextProvider);
      this.pottoAdLoaderProvider = PottoModule_ProvidePottoAdLoaderFactory.create(pottoConfigProvider);
      this.pottoViewModelProvider = PottoViewModel_Factory.create(pottoConfigProvider, lotteryUseCaseProvider, popComponent.pottoStateUseCaseProvider, pottoMapperProvider, pottoAdLoaderProvider, popComponent.unitIdProvider);
    }

    @Override
    public void inject(PottoFragment pottoFragment) {
      injectPottoFragment(pottoFragment);
    }

    /**
     * The tracker is a new one from the parent, and a new ViewModelFactory wraps the map on each
     * injection.
     */
    public final PottoFragment injectPottoFragment(PottoFragment instance) {
      PottoFragment_MembersInjector.injectPopEventTracker(instance, popComponent.createPopEventTracker());
      PottoFragment_MembersInjector.injectViewModelFactory(instance, createViewModelFactory());
      return instance;
    }

    public final ViewModelFactory createViewModelFactory() {
      return new ViewModelFactory(createViewModelMap());
    }

    /**
     * The map has exactly one entry, so PottoViewModel is the only class this factory is given a
     * provider for.
     */
    public final Map createViewModelMap() {
      return Collections.<Class, Provider>singletonMap(PottoViewModel.class, pottoViewModelProvider);
    }
  }
}
