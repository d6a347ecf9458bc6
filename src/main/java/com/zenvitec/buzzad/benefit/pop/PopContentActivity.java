/*
 * Full-screen pop feed screen that hosts a feed fragment under a custom toolbar, plus a close
 * button and a utility area. onCreate injects dependencies, resolves the unit id, entry point and
 * event session from the intent, then builds the toolbar, view model, fragment, close button and
 * utility layout in a fixed order. Layout size and rotation are recomputed from the display
 * rotation and the top inset, so the layout keeps portrait proportions in landscape. Closing
 * either finishes at once or first shows an exit interstitial whose result finishes the screen.
 * Lifecycle callbacks publish pop icon states on an event bus and keep the toolbar badges current.
 */
package com.zenvitec.buzzad.benefit.pop;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase;
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore;
import com.zenvitec.buzzad.benefit.core.ad.ClickUrlBuilder;
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore;
import com.zenvitec.buzzad.benefit.core.models.Creative;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.pop.application.BuzzAdPopInternal;
import com.zenvitec.buzzad.benefit.pop.application.ShowPopParam;
import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession;
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker;
import com.zenvitec.buzzad.benefit.pop.di.Injection;
import com.zenvitec.buzzad.benefit.pop.di.PopObjectHolder;
import com.zenvitec.buzzad.benefit.pop.eventbus.PopContentActivityCloseButton;
import com.zenvitec.buzzad.benefit.pop.eventbus.PopContentActivityFinish;
import com.zenvitec.buzzad.benefit.pop.eventbus.PopControlServicePopIconState;
import com.zenvitec.buzzad.benefit.pop.eventbus.PopIconState;
import com.zenvitec.buzzad.benefit.pop.eventbus.RxBus;
import com.zenvitec.buzzad.benefit.pop.feedutility.DefaultPopUtilityLayoutHandler;
import com.zenvitec.buzzad.benefit.pop.feedutility.PopUtilityLayoutHandler;
import com.zenvitec.buzzad.benefit.pop.feedutility.PopUtilityLayoutHandlerFactory;
import com.zenvitec.buzzad.benefit.pop.navigation.PopNavigator;
import com.zenvitec.buzzad.benefit.pop.permission.OverlayPermissionUseCase;
import com.zenvitec.buzzad.benefit.pop.popicon.PopIconView;
import com.zenvitec.buzzad.benefit.pop.potto.PottoStateUseCase;
import com.zenvitec.buzzad.benefit.pop.toolbar.DefaultPopToolbarHolder;
import com.zenvitec.buzzad.benefit.pop.toolbar.PopMenuItemType;
import com.zenvitec.buzzad.benefit.pop.toolbar.PopToolbarHolder;
import com.zenvitec.buzzad.benefit.pop.util.PopRemoteConfig;
import com.zenvitec.buzzad.benefit.presentation.Launcher;
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle;
import com.zenvitec.buzzad.benefit.presentation.bi.FeedActivityEventTracker;
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker;
import com.zenvitec.buzzad.benefit.presentation.common.CampaignInteractor;
import com.zenvitec.buzzad.benefit.presentation.feed.CardViewLandingFragment;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedThemeManager;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedViewModelFactory;
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame;
import com.zenvitec.buzzad.benefit.presentation.feed.interstitial.FeedInterstitialAdExhibitor;
import com.zenvitec.buzzad.benefit.presentation.feed.interstitial.FeedInterstitialDialog;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.BuzzToolbarHolder;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.DefaultFeedToolbarHolder;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarHolder;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.FeedToolbarMenuFactory;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.MenuType;
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedViewModel;
import com.zenvitec.buzzad.benefit.presentation.login.OnLoggedInListener;
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint;
import com.zenvitec.lib.BuzzLog;
import com.google.android.material.appbar.AppBarLayout;

import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

public class PopContentActivity extends AppCompatActivity implements FeedFragment.FeedEventListener, FeedInterstitialAdExhibitor {
    /**
     * Intent extra keys. EXTRA_BUNDLE holds a nested bundle that carries the entry point and event
     * session parcelables under their own keys.
     */
    public static final String EXTRA_BUNDLE = "com.zenvitec.buzzad.benefit.pop.PopContentActivity.EXTRA_BUNDLE";
    public static final String EXTRA_POP_ENTRY_POINT = "com.zenvitec.buzzad.benefit.pop.PopContentActivity.EXTRA_POP_ENTRY_POINT";
    public static final String EXTRA_POP_EVENT_SESSION = "com.zenvitec.buzzad.benefit.pop.PopContentActivity.EXTRA_POP_EVENT_SESSION";
    public static final String EXTRA_UTILITY_HANDLER_CLASS = "com.zenvitec.buzzad.benefit.pop.PopContentActivity.EXTRA_UTILITY_HANDLER_CLASS";
    public static final String EXTRA_UNIT_ID = "com.zenvitec.buzzad.benefit.pop.PopContentActivity.EXTRA_UNIT_ID";
    public static final String EXTRA_SHOW_LANDING = "com.zenvitec.buzzad.benefit.pop.PopContentActivity.EXTRA_SHOW_LANDING";
    public static final String EXTRA_FROM_POP_NOTIFICATION = "com.zenvitec.buzzad.benefit.pop.PopContentActivity.EXTRA_FROM_POP_NOTIFICATION";
    /**
     * Handled in onActivityResult: once overlay permission is granted, the pop is shown again and
     * this screen finishes.
     */
    public static final int REQUEST_CODE_OVERLAY_PERMISSION = 201;
    private static final String TAG = "PopContentActivity";
    public String unitId;
    /**
     * Stays null below Android P, because only P and later create it. Every use is null-checked.
     */
    public InsetsHolder insetsHolder = null;

    @Inject
    public FeedViewModelFactory viewModelFactory;
    @Inject
    public PopEventTracker popEventTracker;
    @Inject
    public PopConfig config;
    @Inject
    public FeedToolbarMenuFactory toolbarMenuFactory;
    @Inject
    public SdkFeedGame roulette;
    @Inject
    public OverlayPermissionUseCase overlayPermissionUseCase;
    @Inject
    public PottoStateUseCase pottoUseCase;

    public FeedEventTracker feedEventTracker;
    public ViewGroup toolbarLayout;
    public PopIconView closeButton;
    /**
     * Event bus subscriptions made in subscribeEvents, disposed in onDestroy.
     */
    public ArrayList<Disposable> subscriptions = new ArrayList<>();
    public FeedToolbarHolder toolbarHolder;
    public FeedViewModel viewModel;
    public PopEventSession eventSession;
    public EntryPoint entryPoint = null;
    /**
     * Toolbar height in pixels, set by LayoutListener after the first layout. The scroll listener
     * captures half of it when it is created.
     */
    public int headerHeight = 0;
    public ValueAnimator showAnimator;
    public ValueAnimator hideAnimator;
    /**
     * Set when a slide animation starts, not when it ends, so the scroll listener sees the target
     * state while an animation runs.
     */
    public boolean toolbarVisible = true;
    public FeedFragment feedFragment;
    public BroadcastReceiver screenOffReceiver;
    /**
     * Wall-clock millis of the last exit ad shown. Starting at 0 lets the first close pass the
     * debounce check.
     */
    public long lastShowTime = 0;

    public interface LayoutCallback {
        void onLayoutReady();
    }

    // Calls back once both the display cutout state and the top window inset are known.
    public class InsetsHolder {
        /**
         * Called on every setter call once both values are present, so it can fire more than once,
         * for example when the insets are applied again.
         */
        public LayoutCallback listener;
        public Boolean cutout = null;
        public Integer topInset = null;

        public InsetsHolder(LayoutCallback listener) {
            this.listener = listener;
        }

        public final void setCutout(Boolean cutout) {
            this.cutout = cutout;
            notifyIfReady();
        }

        public final void setTopInset(Integer topInset) {
            this.topInset = topInset;
            notifyIfReady();
        }

        public final void notifyIfReady() {
            if ((cutout != null) && (topInset != null) && listener != null) {
                listener.onLayoutReady();
            }
        }
    }

    /**
     * The session id comes from the feed fragment, so before initFeedFragment has found it, the
     * interactor gets a null session.
     */
    public final CampaignInteractor createCampaignInteractor() {
        BuzzAdBenefitCore core = BuzzAdBenefitBase.getInstance().getCore();
        return new CampaignInteractor(this, getSessionId(), core.getCampaignEventDispatcher(), getLauncher());
    }

    @Override
    public void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Must run before handleFromPopNotification and everything after it, since they use
            // the injected tracker and config. If injection fails, the screen closes before any
            // layout is set.
            BuzzAdPopInternal.getComponent().inject(this);
        } catch (Throwable e) {
            e.printStackTrace();
            finish();
            return;
        }

        handleFromPopNotification();

        // The extra wins over the data uri's unit_id query parameter. An empty or missing id ends
        // the screen before any layout is set. The unitId field stays the injected pop unit, which
        // deep links and settings use.
        String unitId = getUnitId();
        if (TextUtils.isEmpty(unitId)) {
            finish();
            return;
        }

        setContentView(R.layout.bz_activity_pop_feed);
        // First pass uses the status bar height as the top inset. On P and later, the insets
        // callbacks below can redo the layout with the real window inset.
        rotateLayout(getStatusBarHeight());

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            initInsetsHolder();
            registerCutoutListener();
            observeWindowInsets();
        }

        // The field must be set before initToolbar, whose observeLayoutChanges reads it.
        this.toolbarLayout = findViewById(R.id.toolbarLayout);
        this.feedEventTracker = new FeedEventTracker(unitId);
        // Runs after handleFromPopNotification, so a session created for a notification click wins
        // over one passed in the intent bundle. It must also precede initToolbar, which hands the
        // session to the toolbar holder.
        this.eventSession = getEventSession();

        FeedConfig feedConfig = config.getFeedConfig();
        subscribeEvents();
        initToolbar(feedConfig);
        // initViewModel checks toolbarHolder to decide which observers to add, so it must follow
        // initToolbar.
        initViewModel();
        initFeedFragment(feedConfig);
        initCloseButton();
        initUtilityLayout();
        observeBackStack();
        registerEventTracker(unitId);

        // The current week number lets the use case decide whether its stored open information is
        // from an earlier week.
        pottoUseCase.resetPottoOpenInformationIfNeeded(Calendar.getInstance().get(Calendar.WEEK_OF_YEAR));
        bindNotificationBadge(toolbarHolder, pottoUseCase);

        handleDeepLink(getIntent().getData());
        registerScreenOffReceiver();
    }

    public final void registerScreenOffReceiver() {
        // When the screen turns off, the pop icon is told to close and this screen finishes.
        screenOffReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                com.zenvitec.lib.rxbus.RxBus.INSTANCE.publish(new PopControlServicePopIconState(PopIconState.CLOSE));
                finish();
            }
        };

        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    public final void handleDeepLink(Uri uri) {
        PopNavigator navigator = new PopNavigator();
        // Deep links are launched with the unitId field, not the id read from the intent.
        if (uri != null && navigator.isDeepLink(this, uri)) {
            navigator.launchUri(this, uri, unitId, eventSession);
        }
    }

    public final void registerCutoutListener() {
        findViewById(R.id.popActivityLayout).addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The cutout is read from the decor view's root insets, which are only available
                // once a view is attached. If they are still null, the cutout stays unknown and
                // the layout callback never fires.
                WindowInsets rootWindowInsets = getWindow().getDecorView().getRootWindowInsets();
                if (rootWindowInsets != null && insetsHolder != null) {
                    insetsHolder.setCutout(rootWindowInsets.getDisplayCutout() != null);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public final void initInsetsHolder() {
        insetsHolder = new InsetsHolder(new LayoutCallback() {
            @Override
            public void onLayoutReady() {
                if (insetsHolder != null) {
                    // In landscape the real top inset is always subtracted. In portrait with a
                    // cutout, the inset is stored in preferences and the layout gets no top
                    // offset. Without a cutout, the inset is subtracted as is.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        rotateLayout(insetsHolder.topInset);
                    } else if(insetsHolder.cutout) {
                        saveSystemWindowInsetTop(insetsHolder.topInset);
                        rotateLayout(0);
                    } else {
                        rotateLayout(insetsHolder.topInset);
                    }
                }
            }

        });
    }

    /**
     * Stored in the app-level preference store under the pop key, keyed by the core's app id.
     */
    public final void saveSystemWindowInsetTop(int topInset) {
        BuzzLog.d(TAG, "setSystemWindowInsetTop insetTop = " + topInset);
        new PreferenceStore(BuzzAdBenefitBase.getInstance().getCore().getApplicationContext(), BuzzAdBenefitBase.getInstance().getCore().getAppId())
                .set("buzzad-pop-system-window-inset-top", topInset);
    }

    public final void observeWindowInsets() {
        getWindow().getDecorView().getRootView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // Returns the insets unchanged, so normal inset dispatch carries on. Each
                // application updates the holder, which can lay out again.
                int topInset = insets.getSystemWindowInsetTop();
                if (insetsHolder != null) {
                    insetsHolder.setTopInset(topInset);
                }
                return insets;
            }
        });
    }

    public final ViewGroup getToolbarLayout() {
        return toolbarLayout;
    }

    public final FeedViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Sizes and rotates the root layout so it always keeps portrait proportions, with the top
     * inset taken off its height. For example, on a 1080x2340 screen with inset 63 at ROTATION_0,
     * the layout is 1080x2277 and not rotated. At ROTATION_90 the display reports 2340x1080, so
     * the height becomes 1017, translation is (661.5, -661.5), rotation is 270 and the size
     * becomes 1017x2340. Each quarter turn of the layout cancels the display rotation, and the
     * translation centers the swapped box on the screen.
     */
    public final void rotateLayout(int topInset) {
        ConstraintLayout layout = findViewById(R.id.popActivityLayout);
        Display display = getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        float translationX = 0;
        float translationY = 0;
        float rotationAngle = 0;

        Point point = new Point();
        // Display size here follows the current rotation, so width and height swap meaning in
        // landscape.
        getWindowManager().getDefaultDisplay().getSize(point);

        int width = point.x;
        int height = point.y;

        switch (rotation) {
            case Surface.ROTATION_0:
                height -= topInset;
                rotationAngle = 0;
                break;
            case Surface.ROTATION_90:
                height -= topInset;
                translationX = (width - height) / 2.0F;
                translationY = (height - width) / 2.0F;
                rotationAngle = 270;
                int temp = width;
                width = height;
                height = temp;
                break;
            case Surface.ROTATION_180:
                translationY = 0;
                height -= topInset;
                rotationAngle = 180;
                break;
            case Surface.ROTATION_270:
                height -= topInset;
                translationX = (width - height) / 2.0F;
                translationY = (height - width) / 2.0F;
                rotationAngle = 90;
                int temp2 = width;
                width = height;
                height = temp2;
                break;
            // Any other rotation value only swaps the size, with no inset, rotation or
            // translation.
            default:
                int temp3 = width;
                width = height;
                height = temp3;
                break;
        }

        layout.setRotation(rotationAngle);
        layout.setTranslationX(translationX);

        layout.setTranslationY(translationY);
        ViewGroup.LayoutParams layoutParam = layout.getLayoutParams();
        layoutParam.height = height;
        layoutParam.width = width;
        // The new size applies on the next layout pass.
        layout.requestLayout();
    }

    public final void setHeaderHeight(int height) {
        headerHeight = height;
    }

    public final int getHeaderHeight() {
        return headerHeight;
    }

    public final void initToolbar(FeedConfig feedConfig) {
        toolbarHolder = feedConfig.buildFeedToolbarHolder();
        // Pop toolbar holders get feed config, potto visibility, roulette, tracker and session.
        // Potto is shown only when a potto config exists and the remote flag allows it. Feed
        // toolbar holders get a themed menu factory and a click handler. Any other holder type
        // gets no extra setup.
        if (toolbarHolder instanceof DefaultPopToolbarHolder) {
            ((DefaultPopToolbarHolder) toolbarHolder).setFeedConfig(feedConfig);
            ((DefaultPopToolbarHolder) toolbarHolder).setShouldShowPotto(config.getPottoConfig() != null && PopRemoteConfig.getInstance().getPottoAvailable());
            ((DefaultPopToolbarHolder) toolbarHolder).setRoulette(roulette);
            ((DefaultPopToolbarHolder) toolbarHolder).setPopEventTracker(popEventTracker);
            ((DefaultPopToolbarHolder) toolbarHolder).setPopEventSession(eventSession);
        } else if (toolbarHolder instanceof BuzzToolbarHolder) {
            if(toolbarHolder instanceof DefaultFeedToolbarHolder) {
                ((DefaultFeedToolbarHolder) toolbarHolder).setRoulette(roulette);
            }
            // Theme comes from the injected config's feed unit id.
            toolbarMenuFactory.setBuzzAdFeedTheme(FeedThemeManager.get(config.getFeedConfig().getUnitId()));
            ((BuzzToolbarHolder) toolbarHolder).setToolbarMenuFactory(toolbarMenuFactory);
            ((BuzzToolbarHolder) toolbarHolder).setToolbarMenuClickListener(new BuzzToolbarHolder.MenuClickListener() {
                @Override
                public void onClick(MenuType menuType) {
                    switch (menuType) {
                        case SETTINGS:
                            PopNavigator popNavigator = new PopNavigator();
                            // Settings are launched for the unitId field with the same feed config
                            // used to build the toolbar.
                            popNavigator.launchSettings(PopContentActivity.this, unitId, feedConfig);
                            break;
                        case ROULETTE:
                            roulette.start(PopContentActivity.this, null);
                            popEventTracker.trackEvent(PopEventTracker.EventType.SHOW, PopEventTracker.EventName.ROULETTE);
                            break;
                    }
                }
            });
        }

        // With no holder, the toolbar area keeps its layout from XML and no view is added.
        // observeLayoutChanges still runs, so the header height is measured either way.
        if (toolbarHolder != null) {
            ViewGroup toolbarLayout = findViewById(R.id.toolbarLayout);
            ViewGroup.LayoutParams layoutParams = toolbarLayout.getLayoutParams();
            // Height comes from the pop theme and is set before the holder's view is added, so the
            // first layout pass that LayoutListener measures already uses it.
            layoutParams.height = BuzzAdPop.getInstance().getTheme().getToolbarHeight(this);
            toolbarLayout.setLayoutParams(layoutParams);
            toolbarLayout.setVisibility(View.VISIBLE);
            toolbarLayout.removeAllViews();
            toolbarLayout.addView(toolbarHolder.getView(this, feedConfig.getUnitId()));
        }
        observeLayoutChanges(feedConfig);
    }

    public final void observeLayoutChanges(FeedConfig feedConfig) {
        toolbarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
    }

    public final void initCloseButton() {
        closeButton = findViewById(R.id.popCloseButton);
        BuzzAdPopTheme theme = BuzzAdPop.getInstance().getTheme();
        closeButton.setTheme(theme);
        closeButton.setOnClickListener(v -> handleClose());
        closeButton.setIcon(theme.getPopFeedCloseIconResId());
    }

    public final void initUtilityLayout() {
        FrameLayout utilityLayout = findViewById(R.id.utilityLayout);

        // The handler class can come from the intent. Otherwise the default handler builds the
        // view, which replaces anything already in the utility frame.
        PopUtilityLayoutHandler handler = createUtilityLayoutHandler();
        View view = handler.onCreateView(utilityLayout);
        utilityLayout.removeAllViews();
        utilityLayout.addView(view);
    }

    public final void initViewModel() {
        FeedViewModel viewModel = new ViewModelProvider(this, viewModelFactory)
                .get(FeedViewModel.class);
        this.viewModel = viewModel;

        // Reward and roulette observers are added only when a toolbar exists, since their handlers
        // call into the toolbar holder.
        if (toolbarHolder != null) {
            viewModel.getTotalReward().observe(this, this::onTotalRewardChanged);
            viewModel.isRouletteEnabled().observe(this, this::onRouletteEnabledChanged);
        }
        // Once the view model reports the feed fragment destroyed, the screen finishes.
        viewModel.isFeedFragmentDestroyed().observe(this, this::finishIfRequested);
    }

    private void finishIfRequested(Boolean isFeedFragmentDestroyed) {
        if (isFeedFragmentDestroyed) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Also closes any exit interstitial this screen started, so the dialog does not outlive
        // it.
        closeInterstitialAd();
    }

    public final PopUtilityLayoutHandler createUtilityLayoutHandler() {
        Bundle args = getIntent().getExtras();
        Class clazz = DefaultPopUtilityLayoutHandler.class;

        if (args != null) {
            Serializable serializable = args.getSerializable(EXTRA_UTILITY_HANDLER_CLASS);
            // Anything other than a Class in the extra, including a missing value, leaves the
            // default handler.
            if (serializable instanceof Class) {
                clazz = (Class) serializable;
            }
        }

        PopUtilityLayoutHandlerFactory factory = new PopUtilityLayoutHandlerFactory(this);
        return factory.create(clazz);
    }

    public final void showLandingIfRequested(String unitId) {

        Intent intent = getIntent();
        // This is called from onResume. The extra is removed once the captured article is clicked,
        // so returning from it does not open it again. With no captured article for the unit,
        // nothing happens and the extra stays for a later resume.
        if (intent.getBooleanExtra(EXTRA_SHOW_LANDING, false)) {
            CampaignInteractor interactor = createCampaignInteractor();
            // The captured article is looked up per unit id in the shared pop object holder.
            PopObjectHolder.PopObject object = Injection.getPopObjectsHolder().get(unitId);
            NativeArticle captured = object == null ? null : object.getNativeArticle();
            if(captured == null) {
                return;
            }
            intent.removeExtra(EXTRA_SHOW_LANDING);

            // The article opens only after the click goes through the login check in onLoggedIn.
            interactor.click(captured, new OnLoggedInListener() {
                @Override
                public void onLoggedIn() {
                    openNativeArticle(captured, interactor);
                }
            });
        }
    }

    public final String getUnitId() {
        Bundle args = getIntent().getExtras();
        // An empty string extra is still non-null, so it is returned instead of falling back to
        // the uri, and onCreate then finishes.
        if (args != null && args.getString(EXTRA_UNIT_ID) != null) {
            return args.getString(EXTRA_UNIT_ID);
        }

        Uri data = getIntent().getData();
        if (data != null && data.getQueryParameter("unit_id") != null) {
            return data.getQueryParameter("unit_id");
        }
        return null;
    }

    /**
     * Called on create, on every resume and whenever the back stack empties, so badges reflect
     * state after returning from other screens.
     */
    public final void bindNotificationBadge(FeedToolbarHolder toolbarHolder, PottoStateUseCase pottoUseCase) {
        if(toolbarHolder instanceof PopToolbarHolder) {
            // The potto dot depends on today's day of the week, as Calendar gives it.
            int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
            boolean showPottoDot = pottoUseCase.shouldShowNotificationDot(currentDay);
            PopToolbarHolder popToolbarHolder = (PopToolbarHolder) toolbarHolder;

            popToolbarHolder.setNotificationBadgeVisibility(PopMenuItemType.Potto, showPottoDot);
            // A failed roulette count hides the count badge by setting it to 0 instead of leaving
            // the old value.
            roulette.getNotificationCount()
                    .subscribe(count -> setRouletteBadge(toolbarHolder, count),
                            throwable -> clearRouletteBadge(toolbarHolder, throwable));
        } else if(toolbarHolder instanceof BuzzToolbarHolder) {
            ((BuzzToolbarHolder) toolbarHolder).updateNotificationBadges();
        }
    }

    /**
     * Casts without a check. It is only reached from the PopToolbarHolder branch of
     * bindNotificationBadge.
     */
    public static void setRouletteBadge(FeedToolbarHolder toolbarHolder, Integer count) {
        PopToolbarHolder popToolbarHolder = (PopToolbarHolder) toolbarHolder;
        popToolbarHolder.setCountNotificationBadgeVisibility(PopMenuItemType.Roulette, count);
    }

    public static void clearRouletteBadge(FeedToolbarHolder toolbarHolder, Throwable throwable) {
        PopToolbarHolder popToolbarHolder = (PopToolbarHolder) toolbarHolder;
        popToolbarHolder.setCountNotificationBadgeVisibility(PopMenuItemType.Roulette, 0);
    }

    public final void initFeedFragment(FeedConfig feedConfig) {
        feedFragment = (FeedFragment) getSupportFragmentManager().findFragmentById(R.id.feedFragment);

        if (feedFragment != null) {
            // Entry point precedence is a notification-created one, then one from the intent
            // bundle, then a default pop entry.
            EntryPoint entryPoint = getEntryPoint();

            feedFragment.init(feedConfig, this, entryPoint);
        }
    }

    public final void registerEventTracker(String unitId) {
        Map<String, Object> data = popEventTracker.buildSessionAttributeMap(eventSession);
        // The lifecycle observer sends feed events tagged with the pop session attributes, for as
        // long as this activity's lifecycle runs.
        getLifecycle().addObserver(new FeedActivityEventTracker(feedEventTracker, unitId, data));
    }

    public final void observeBackStack() {
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                int count = getSupportFragmentManager().getBackStackEntryCount();
                if (count == 0) {
                    // Badges are refreshed when the last pushed fragment is popped and the feed
                    // shows again.
                    bindNotificationBadge(getToolbarHolder(), pottoUseCase);
                }
            }
        });
    }


    public final void subscribeEvents() {
        Disposable finishSubscription = RxBus.INSTANCE.listen(PopContentActivityFinish.class).subscribe((PopContentActivityFinish event) -> {
            BuzzLog.d(TAG, "popContentActivityFinish");
            finish();
        }, (Throwable throwable) -> {
            BuzzLog.e(TAG, throwable);
            finish();
        });

        subscriptions.add(finishSubscription);

        Disposable closeButtonSubscription = RxBus.INSTANCE.listen(PopContentActivityCloseButton.class).subscribe((PopContentActivityCloseButton event) -> {
            BuzzLog.d(TAG, "PopContentActivityCloseButton");
            // Shows the close button that onStart hides.
            closeButton.setVisibility(View.VISIBLE);
        }, (Throwable throwable) -> {
            BuzzLog.e(TAG, throwable);
            // Non-fatal errors are only logged and the button stays as it was. Fatal ones are
            // rethrown.
            io.reactivex.exceptions.Exceptions.throwIfFatal(throwable);
        });

        subscriptions.add(closeButtonSubscription);
    }

    public final void disposeSubscriptions() {
        for (Disposable subscription : subscriptions) {
            if (subscription != null && !subscription.isDisposed()) {
                subscription.dispose();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A card view landing fragment can consume back first. Otherwise a pushed fragment is
        // popped, and only with an empty back stack does back act as close.
        Fragment cardViewFragment = getSupportFragmentManager().findFragmentByTag("CardViewFragment");
        if (cardViewFragment instanceof CardViewLandingFragment && ((CardViewLandingFragment) cardViewFragment).onBackPressed()) {
            return;
        }

        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count > 0) {
            super.onBackPressed();
        } else {
            handleClose();
        }
    }

    public final void handleClose() {
        // With an exit ad unit configured, closing shows the interstitial and does not finish
        // here. The screen finishes later in onActivityResult when the dialog returns RESULT_OK.
        // Without one, the screen finishes at once and the close click is tracked.
        if (hasText(config.getPopExitUnitId())) {
            if (hasDebounceElapsed()) {
                showExitAd(config.getPopExitUnitId());
            }
        } else {
            finish();
            trackCloseButtonClick();
        }
    }

    public final boolean hasText(String unitId) {
        return unitId != null && !unitId.isEmpty();
    }

    /**
     * More than one second since the last exit ad is needed. A tap at 5000 ms sets lastShowTime, a
     * tap at 5800 ms (800 elapsed) is ignored, and one at 6100 ms (1100 elapsed) shows the ad
     * again.
     */
    public final boolean hasDebounceElapsed() {
        long currentTime = System.currentTimeMillis();
        return (currentTime - lastShowTime) > 1000;
    }

    public final void showExitAd(String popExitUnitId) {
        lastShowTime = System.currentTimeMillis();
        showInterstitialAd(popExitUnitId);
    }

    public final void trackCloseButtonClick() {
        popEventTracker.trackEvent(PopEventTracker.EventType.FEED_CLICK, PopEventTracker.EventName.CLOSE_BUTTON, popEventTracker.buildSessionAttributeMap(eventSession), getSessionId());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Same request code that showInterstitialAd starts the dialog with and closeInterstitialAd
        // finishes. Any result other than RESULT_OK keeps the screen open.
        if(requestCode == 32400) {
            if(resultCode == RESULT_OK) {
                finish();
            }
        } else if(requestCode == REQUEST_CODE_OVERLAY_PERMISSION){
            // Without the permission, nothing happens. With it, the screen finishes even when no
            // unit id is present, and the pop is shown again only when one is.
            if (hasPermission(this)) {
                if (getUnitId() != null) {
                    BuzzAdPopInternal.getComponent().showPopUseCase().showPop();
                    collapsePopIcon();
                }
                finish();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Each time the screen leaves the foreground, the pop icon is told to collapse.
        collapsePopIcon();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The close button starts hidden each time the screen becomes visible. It returns only
        // without overlay permission in onResume, or on a close button event.
        closeButton.setVisibility(View.INVISIBLE);
        // Asks the pop service to hide its floating icon while this screen is in front.
        com.zenvitec.lib.rxbus.RxBus.INSTANCE.publish(new PopControlServicePopIconState(PopIconState.HIDE));
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!hasPermission(getApplicationContext())) {
            closeButton.setVisibility(View.VISIBLE);
        }
        // Runs on every resume. A pending landing request is retried until a captured article
        // exists for the unit.
        showLandingIfRequested(getUnitId());
        bindNotificationBadge(toolbarHolder, pottoUseCase);
    }

    public boolean hasPermission(Context context) {
        return OverlayPermissionUseCase.hasPermission(context);
    }

    public final void collapsePopIcon() {
        com.zenvitec.lib.rxbus.RxBus.INSTANCE.publish(new PopControlServicePopIconState(PopIconState.COLLAPSE));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposeSubscriptions();

        if(screenOffReceiver != null) {
            // Matches the registration done at the end of onCreate. The null check covers screens
            // that finished before registering.
            unregisterReceiver(screenOffReceiver);
            screenOffReceiver = null;
        }
    }

    @Override
    public void showInterstitialAd(String unitId) {
        Intent intent = new Intent(this, FeedInterstitialDialog.class);
        intent.putExtra(FeedInterstitialDialog.KEY_UNIT_ID, unitId);
        // Marked as an exit ad and started for a result, so closing it with RESULT_OK also
        // finishes this screen.
        intent.putExtra(FeedInterstitialDialog.KEY_IS_EXIT_AD, true);
        intent.putExtra(FeedInterstitialDialog.KEY_LAUNCHER, (Serializable) config.getLauncher());
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, 32400);
    }

    @Override
    public void closeInterstitialAd() {
        finishActivity(32400);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration changes come without inset callbacks, so the layout is redone with the
        // status bar height as the top inset.
        rotateLayout(getStatusBarHeight());
    }

    public final int getStatusBarHeight() {
        Rect rectangle = new Rect();
        Window mWindow = getWindow();
        // Top of the visible display frame. When it is 0, for example before the window is laid
        // out, the platform's status_bar_height dimension is used instead. If that resource is
        // missing too, 0 is returned.
        mWindow.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int statusBarHeight = rectangle.top;
        if (statusBarHeight == 0) {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
        }
        return statusBarHeight;
    }

    private void onRouletteEnabledChanged(Boolean enabled) {
        roulette.setZenvitecEnabled(enabled);
        if (toolbarHolder != null) {
            // onFeedInit is called again on the toolbar so it can reflect the changed roulette
            // flag.
            toolbarHolder.onFeedInit(this);
        }
    }

    private void onTotalRewardChanged(Integer totalReward) {
        // Only observed when toolbarHolder was non-null in initViewModel.
        toolbarHolder.onTotalRewardUpdated(totalReward);
    }

    public final FeedToolbarHolder getToolbarHolder() {
        return toolbarHolder;
    }

    @Override
    public void onFeedInit(boolean isVisible) {
        Map<String, Object> data = popEventTracker.buildSessionAttributeMap(eventSession);
        feedEventTracker.sendFeedProfileBannerEvent(isVisible, data, getSessionId());
        // Fetching the roulette config is started from the feed fragment's init callback, not from
        // onCreate.
        viewModel.fetchRouletteConfig();
    }

    public final String getSessionId() {
        return feedFragment != null ? feedFragment.getSessionId() : null;
    }

    public final Launcher getLauncher() {
        // With a unit id in the intent, the pop config's launcher is used. Otherwise the feed
        // config's launcher is used.
        return getUnitId() != null ? config.getLauncher() : config.getFeedConfig().getLauncher();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the new intent's data uri is handled. The extras read elsewhere still come from
        // getIntent().
        handleDeepLink(intent.getData());
    }

    public final void handleFromPopNotification() {
        Intent intent = getIntent();
        if(intent.getBooleanExtra(EXTRA_FROM_POP_NOTIFICATION, false)) {
            // One random UUID is shared by the entry point and the event session, so the show-pop
            // and notification-click events carry the same session id.
            ParcelUuid parcelUuid = new ParcelUuid(UUID.randomUUID());
            entryPoint = new EntryPoint(EntryPoint.Type.POP_SERVICE_NOTI, null, parcelUuid);
            eventSession = new PopEventSession(parcelUuid);

            BuzzAdPopInternal.getComponent().showPopUseCase().trackShowPopEvent(new ShowPopParam(null, entryPoint, null));

            Map<String, Object> parameter = new HashMap<>();
            parameter.put(PopEventTracker.EventAttributeKey.POP_SESSION_ID.toString(), parcelUuid.toString());

            popEventTracker.trackEvent(PopEventTracker.EventType.POP_SERVICE_NOTI_CLICK, PopEventTracker.EventName.NOTIFICATION, parameter);
        }
    }

    public final EntryPoint getEntryPoint() {
        if(entryPoint != null) {
            return entryPoint;
        }

        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra(EXTRA_BUNDLE);

        if(bundle != null) {
            // The bundle needs the class loader that knows EntryPoint before the parcelable can be
            // read back.
            bundle.setClassLoader(EntryPoint.class.getClassLoader());
            Object object = bundle.getParcelable(EXTRA_POP_ENTRY_POINT);
            if(object instanceof EntryPoint) {
                return (EntryPoint) object;
            }
        }

        // Each call without a stored entry point builds a fresh default pop entry point.
        return new EntryPoint(EntryPoint.Type.POP, null);
    }

    public final PopEventSession getEventSession() {
        if(eventSession != null) {
            return eventSession;
        }

        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra(EXTRA_BUNDLE);

        if(bundle != null) {
            bundle.setClassLoader(PopEventSession.class.getClassLoader());
            Object object = bundle.getParcelable(EXTRA_POP_EVENT_SESSION);
            if(object instanceof PopEventSession) {
                return (PopEventSession) object;
            }
        }

        // Without a session from a notification or the bundle, a new session is created. onCreate
        // stores it so later calls return the same one.
        return new PopEventSession();
    }

    public final ValueAnimator.AnimatorUpdateListener createTranslationListener(View view) {
        return new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                // Moves the view's absolute Y each frame, so the toolbar travels from -height to 0
                // or back.
                view.setY(value);
            }
        };
    }

    public final void slideInToolbar(ViewGroup view, int toolbarHeight, long durationMillis) {
        // Slides from fully above the top edge (minus the height) down to 0.
        showAnimator = ValueAnimator.ofInt(-toolbarHeight, 0);
        showAnimator.setDuration(durationMillis);
        showAnimator.addUpdateListener(createTranslationListener(view));
        showAnimator.start();

        toolbarVisible = true;
    }

    public final void slideOutToolbar(ViewGroup view, int toolbarHeight, long durationMillis) {
        hideAnimator = ValueAnimator.ofInt(0, -toolbarHeight);
        hideAnimator.setDuration(durationMillis);
        hideAnimator.addUpdateListener(createTranslationListener(view));
        hideAnimator.start();

        toolbarVisible = false;
    }

    public final boolean isToolbarVisible() {
        return toolbarVisible;
    }

    public final AppBarLayout.OnOffsetChangedListener getOffsetListenerOf() {
        return new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // The toolbar's Y follows the app bar's offset directly, with no animation.
                getToolbarLayout().setY(offset);
            }
        };
    }

    public final FeedFragment.FeedScrollListener getScrollListenerOf() {
        // Captured once, so it uses the header height at the time the listener is made. For a 168
        // px header the threshold is 84: an offset of 50 slides a hidden toolbar in, and an offset
        // of 100 slides a visible one out, each over 200 ms.
        final int halfHeaderHeight = getHeaderHeight() / 2;
        FeedFragment.FeedScrollListener scrollListener = new FeedFragment.FeedScrollListener() {
            @Override
            public void onScroll(int currentOffset, int scrollRange) {
                // A feed that cannot scroll never changes toolbar visibility.
                if (scrollRange == 0) {
                    return;
                }

                if (currentOffset < halfHeaderHeight) {
                    /**
                     * When animation is playing, you need to wait until timer ends so we cannot interrupt it.
                     */
                    if(!isToolbarVisible() && !isAnimatorRunning(getShowAnimator())) {
                        // A running hide is cancelled before sliding in, so the two animators do
                        // not fight over the toolbar's Y.
                        cancelAnimator(getHideAnimator());
                        slideInToolbar(getToolbarLayout(), getHeaderHeight(), 200);
                    }
                } else if ((currentOffset >= halfHeaderHeight) && isToolbarVisible()) {
                    if(!isAnimatorRunning(getHideAnimator())) {
                        // A running show is cancelled before sliding out. A hide already running
                        // is left alone.
                        cancelAnimator(getShowAnimator());
                        slideOutToolbar(getToolbarLayout(), getHeaderHeight(), 200);
                    }
                }
            }
        };

        return scrollListener;
    }

    public final boolean isAnimatorRunning(ValueAnimator animator) {
        return (animator != null) && animator.isRunning();
    }

    public final ValueAnimator getShowAnimator() {
        return showAnimator;
    }

    public final ValueAnimator getHideAnimator() {
        return hideAnimator;
    }

    public final void cancelAnimator(ValueAnimator animator) {
        if(isAnimatorRunning(animator)) {
            animator.cancel();
        }
    }

    public final void openNativeArticle(NativeArticle nativeArticle, CampaignInteractor interactor) {
        Creative creative = nativeArticle.getArticle().getCreative();
        // Without a creative there is no click url, and nothing opens.
        if (creative == null) {
            return;
        }

        UserProfile userProfile = BuzzAdBenefitBase.getInstance().getCore().getUserProfile();

        String clickUrl = creative.getClickUrl();
        // Without a user profile, the url is built with a null token and device id 0.
        String unitDeviceToken = userProfile == null ? null : userProfile.getUserId();
        int deviceId = userProfile == null ? 0 : userProfile.getUserDeviceId();
        // The click url gets this app's package name, the user id as unit device token and the
        // device id before it is opened.
        clickUrl = new ClickUrlBuilder(clickUrl).packageName(getPackageName()).unitDeviceToken(unitDeviceToken).deviceId(deviceId).build();

        interactor.open(
                clickUrl,
                nativeArticle,
                null,
                null
        );
    }
}
