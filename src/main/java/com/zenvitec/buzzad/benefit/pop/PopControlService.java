/*
 * Runs the Pop floating icon as a foreground Android service. onCreate reads the Pop unit id from
 * the shared benefit config, opens a preference store, starts a periodic restart scheduler and
 * subscribes to show-notification bus events. Each onStartCommand checks the unit id, its config
 * and overlay permission, then promotes the service to the foreground with a notification the
 * subclass builds. It then creates the hover-view controller and the unlock receiver once each and
 * asks the controller to show the Pop. Any failed check goes through stopPopService, which
 * publishes a stopped event, turns Pop opt-in off and tears the service down.
 */
package com.zenvitec.buzzad.benefit.pop;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase;
import com.zenvitec.buzzad.benefit.config.UnitConfig;
import com.zenvitec.buzzad.benefit.core.io.DataStore;
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore;
import com.zenvitec.buzzad.benefit.pop.eventbus.PopControlServiceOnStartCommandEvent;
import com.zenvitec.buzzad.benefit.pop.eventbus.PopControlServiceShowNotification;
import com.zenvitec.buzzad.benefit.pop.optin.BuzzAdPopOptInManager;
import com.zenvitec.buzzad.benefit.pop.permission.OverlayPermissionUseCase;
import com.zenvitec.buzzad.benefit.pop.popicon.PopHoverViewController;
import com.zenvitec.buzzad.benefit.pop.popicon.SidePosition;
import com.zenvitec.buzzad.benefit.pop.preview.domain.model.PopParams;
import com.zenvitec.buzzad.benefit.pop.scheduler.RestartPeriodicScheduler;
import com.zenvitec.lib.BuzzLog;
import com.zenvitec.lib.rxbus.RxBus;

import io.mattcarroll.hover.HoverView;
import io.mattcarroll.hover.SideDock;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;

// Pop 서비스 및 구성 요소 start, stop 제어를 담당
public abstract class PopControlService extends Service {
    public static final String TAG = "PopControlService";
    /**
     * Fixed request code for the notification PendingIntent; together with FLAG_UPDATE_CURRENT
     * every call shares one PendingIntent, and the latest call replaces its extras.
     */
    public static final int PENDING_INTENT_REQUEST_CODE = 5555;
    /**
     * Key under which a start intent carries a PopParams Parcelable; initPopParams reads it.
     */
    public static final String EXTRA_POP_PARAMS = "com.zenvitec.buzzad.benefit.pop.PopControlService.POP";
    /**
     * Channel name and id are used only by the default notification path on API 26 and above.
     */
    protected static final String NOTIFICATION_CHANNEL_NAME = "BuzzAdBenefitPop";
    protected static final String NOTIFICATION_CHANNEL_ID = "BuzzAdBenefitPop";

    private PopHoverViewController popHoverViewController;
    /**
     * Starts as "" and is replaced in initialize by getPopUnitId, which can set it to null;
     * isServiceNotReady treats both null and empty as not ready.
     */
    private String unitId = "";

    // for recovering Service
    private RestartPeriodicScheduler restartPeriodicScheduler;
    /**
     * Created in initialize and used only by stopPopService, which persists the Pop opt-out
     * through it.
     */
    private DataStore dataStore;
    /**
     * Stays null unless a start intent carries PopParams; it is handed to the controller only when
     * the controller is first created.
     */
    private PopParams popParams = null;
    /**
     * Set to true at the top of every onStartCommand, even one that fails, and never set back to
     * false; onTaskRemoved restarts the service only while it is still false.
     */
    private Boolean started = false;
    /**
     * Holds the bus subscriptions so that onDestroy can dispose them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Registered at most once by initPopReceiver and unregistered in onDestroy.
     */
    protected PopReceiver popReceiver;


    /**
     * Subclasses supply the foreground notification; returning null makes
     * startForegroundFromConfig report failure, so onStartCommand stops the service.
     */
    public abstract Notification buildForegroundNotification(@NonNull String unitId, @NonNull PopNotificationConfig popNotificationConfig);

    @Nullable
    @Override
    public IBinder onBind(final Intent intent) {
        // Service can't be bound to from outside application.
        return null;
    }

    @SuppressLint("AndroidLogIssue")
    public boolean isServiceNotReady(String unitId) {
        // Check unitId
        if (unitId == null || unitId.isEmpty()) {
            Log.e(TAG, "isServiceNotReady() unitId is empty");
            return true;
        }

        // Check popConfig
        final PopConfig popConfig = getPopConfig(unitId);
        if (popConfig == null) {
            Log.e(TAG, "isServiceNotReady() invalid popConfig");
            return true;
        }

        // Check overlay permission
        if (!hasOverlayPermission()) {
            Log.e(TAG, "isServiceNotReady() permission has not granted");
            return true;
        }

        return false;
    }

    @TargetApi(26)
    public void createNotificationChannelIfNeeded() {
        final NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID) == null) {
            final NotificationChannel notificationChannel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Can return null when no Pop config exists for the unit; isServiceNotReady relies on that to
     * reject the start.
     */
    public PopConfig getPopConfig(String unitId) {
        return BuzzAdBenefitBase.getInstance().getConfig()
                .getUnitConfig(unitId, PopConfig.class);
    }

    @Override
    public void onCreate() {
        BuzzLog.d(PopControlService.TAG, "onCreate");
        super.onCreate();
        initialize();
    }

    /**
     * Creates the scheduler once and calls start on it every time this method is invoked.
     */
    public void startRestartScheduler() {
        if(restartPeriodicScheduler == null) {
            restartPeriodicScheduler = new RestartPeriodicScheduler();
        }

        restartPeriodicScheduler.start(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        BuzzLog.d(PopControlService.TAG, "onDestroy");
        super.onDestroy();
        if (popHoverViewController != null) {
            BuzzLog.d(PopControlService.TAG, "onDestroy hoverView.close()");
            popHoverViewController.release();
            popHoverViewController = null;
        }

        if (popReceiver != null) {
            unregisterReceiver(popReceiver);
        }

        disposeSubscriptions();
    }

    @SuppressLint("AndroidLogIssue")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        started = true;
        // Start preparing to show Pop
        BuzzLog.d(PopControlService.TAG, "onStartCommand() flags = " + flags + ", startId = " + startId);

        // service is not ready to show Pop
        if (isServiceNotReady(unitId)) {
            Log.e(TAG, "onStartCommand() service is not ready. fail to start service");
            stopPopService();
            return START_NOT_STICKY;
        }

        // start Foreground Service with notification
        PopConfig popConfig = getPopConfig(unitId);
        if (!startForegroundFromConfig(popConfig, unitId)) {
            Log.e(TAG, "onStartCommand() unable to start Pop foreground service");
            stopPopService();
            return START_NOT_STICKY;
        }

        // popParams must be read before the controller is created, because the controller receives
        // popParams only at construction.
        initPopParams(intent);
        initHoverViewController();
        initPopReceiver();

        // On a sticky restart the intent is null; the controller and receiver are still set up,
        // but no Pop is shown.
        if (intent != null) {
            showPop(intent);
        } else {
            BuzzLog.w(PopControlService.TAG, "onStartCommand() Service restarted without intent. unable to showPop");
        }

        // Published only after a successful start; stopPopService publishes the same event type
        // with false.
        RxBus.INSTANCE.publish(new PopControlServiceOnStartCommandEvent());
        return Service.START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        String popUnitId = getPopUnitId();

        if(popUnitId == null) {
            return;
        }

        Context applicationContext = getApplicationContext();

        if(!this.started) {
            BuzzLog.d(TAG, "onTaskRemoved but service is not started");
            PopConfig popConfig = getPopConfig(unitId);
            if (popConfig == null) {
                BuzzLog.e(TAG, "Can't startPopControlService. PopConfig is invalid");
                return;
            }

            Intent restartServiceIntent = new Intent(applicationContext, popConfig.getPopControlServiceClass());

            BuzzLog.e(TAG, "restartPopControlService!");

            // On API 26 and above this requires the new service to call startForeground soon. The
            // success path does this through startForegroundFromConfig, and the failure path
            // through stopPopService.
            androidx.core.content.ContextCompat.startForegroundService(applicationContext, restartServiceIntent);
        } else {
            BuzzLog.d(TAG, "onTaskRemoved and service is started");
        }
    }

    public String getPopUnitId() {
        // Looks up the Pop unit config by type alone and returns its unit id, or null when none is
        // configured.
        UnitConfig config = BuzzAdBenefitBase.getInstance().getConfig().getUnitConfig(PopConfig.class);

        if(config != null) {
            return config.getUnitId();
        }else {
            return null;
        }
    }

    /**
     * Runs once from onCreate: the store first, then the unit id, then the restart scheduler and
     * the notification subscription.
     */
    public void initialize() {
        dataStore = createPreferenceStore();
        unitId = getPopUnitId();
        startRestartScheduler();
        subscribeShowNotification();
    }

    /**
     * Overwrites popParams only when the extra is a PopParams; a missing extra or one of another
     * type keeps the previous value.
     */
    public void initPopParams(@Nullable Intent intent) {
        if (intent != null) {
            Parcelable parcelable = intent.getParcelableExtra(EXTRA_POP_PARAMS);
            if (parcelable instanceof PopParams) {
                popParams = (PopParams) parcelable;
            }
        }
    }

    public void initPopReceiver() {
        if (this.popReceiver == null) {
            this.popReceiver = registerPopReceiver(unitId);
        }
    }

    /**
     * Builds the controller only on the first call; later calls keep the existing one, so later
     * popParams do not reach it. If no HoverView can be built, the service is stopped and the
     * controller stays null.
     */
    public void initHoverViewController() {
        if (popHoverViewController == null) {
            HoverView hoverView = buildHoverView(unitId);
            if (hoverView == null) {
                BuzzLog.e(PopControlService.TAG,
                        "unable to build HoverView. unable to start Pop foreground service");
                stopPopService();
                return;
            }

            popHoverViewController = new PopHoverViewController(getApplicationContext(), getPopConfig(unitId), popParams, getPopTheme(), false, hoverView);
        } else {
            BuzzLog.d(PopControlService.TAG, "popHoverViewController is already exist");
        }
    }

    public void showPop(@NonNull Intent intent) {
        // Re-runs the readiness checks because this method is public and can be reached apart from
        // onStartCommand.
        if (isServiceNotReady(unitId)) {
            BuzzLog.e(TAG, "service is not ready. fail to show pop");
            stopPopService();
            return;
        }

        popHoverViewController.showPop();
    }

    // start Foreground Service with notification
    public boolean startForegroundFromConfig(@NonNull PopConfig popConfig, @NonNull String unitId) {
        PopNotificationConfig notificationConfig = popConfig.getPopNotificationConfig(this);
        Notification notification = buildForegroundNotification(unitId, notificationConfig);

        if (notification != null) {
            startForeground(notificationConfig.getNotificationId(), notification);
            return true;
        }
        return false;
    }

    /**
     * Posts a blank, ongoing notification with secret visibility under DEFAULT_NOTIFICATION_ID
     * (5000). Before API 26 the builder is created without a channel.
     */
    public void startForegroundWithDefaultNotification() {
        NotificationCompat.Builder notificationBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannelIfNeeded();
            notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        } else {
            notificationBuilder = new NotificationCompat.Builder(this);
        }
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH).setContentTitle("").setContentText("").setVisibility(NotificationCompat.VISIBILITY_SECRET).setOngoing(true).setShowWhen(false);

        startForeground(PopNotificationConfig.DEFAULT_NOTIFICATION_ID, notificationBuilder.build());
    }

    public final void subscribeShowNotification() {
        // Each PopControlServiceShowNotification event re-posts the notification; stream errors go
        // to logError instead of going unhandled.
        Disposable subscribe = RxBus.INSTANCE.register(PopControlServiceShowNotification.class)
                .subscribe(this::handleShowNotification, PopControlService::logError);
        disposables.add(subscribe);
    }

    private void handleShowNotification(PopControlServiceShowNotification showNotification) {
        // Rebuilds the notification from the current unit's config, so config changes show up
        // without restarting the service.
        notifyForegroundNotification(getPopConfig(unitId).getPopNotificationConfig(PopControlService.this));
    }

    public final void notifyForegroundNotification(PopNotificationConfig config) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification notification = buildForegroundNotification(unitId, config);
        // Posts under the config's notification id, which is the one used for the foreground
        // notification, so the visible notification is replaced rather than duplicated.
        notificationManager.notify(config.getNotificationId(), notification);
    }

    // opens PopContentActivity from the Pop notification
    public PendingIntent getPopPendingIntent(@NonNull String unitId, Context context) {
        Intent intent = new Intent(context, PopContentActivity.class);
        intent.putExtra("com.zenvitec.buzzad.benefit.pop.PopContentActivity.EXTRA_FROM_POP_NOTIFICATION", true);
        intent.putExtra("com.zenvitec.buzzad.benefit.pop.PopContentActivity.EXTRA_UNIT_ID", unitId);
        intent.putExtra("com.zenvitec.buzzad.benefit.pop.PopContentActivity.EXTRA_UTILITY_HANDLER_CLASS",
                getPopConfig(unitId).getPopUtilityLayoutHandlerClass());
        // NEW_TASK is needed because the activity is launched from a notification outside any
        // activity task; SINGLE_TOP reuses an instance already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(this, PENDING_INTENT_REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public final void disposeSubscriptions() {
        disposables.dispose();
    }

    public void stopPopService() {
        RxBus.INSTANCE.publish(new PopControlServiceOnStartCommandEvent(false));
        // Persists Pop as disabled so that later start requests see it as opted out.
        BuzzAdPopOptInManager popOptInManager = new BuzzAdPopOptInManager(dataStore);
        popOptInManager.disablePop();

        // Briefly entering the foreground meets the startForegroundService requirement even when
        // the failure came before any foreground notification was posted. The notification is then
        // removed and the service stopped.
        startForegroundWithDefaultNotification();
        stopForeground(true);
        stopSelf();
    }

    /**
     * Static so that it can serve as the method-reference error handler for the bus subscription.
     */
    public static void logError(Throwable throwable) {
        BuzzLog.e(PopControlService.TAG, throwable);
    }

    public PreferenceStore createPreferenceStore() {
        // The store is keyed by the app id from the shared core.
        return new PreferenceStore((Context) this, BuzzAdBenefitBase.getInstance().getCore().getAppId());
    }

    public PopReceiver registerPopReceiver(String unitId) {
        // The receiver gets this service and the unit id, and is registered only for
        // ACTION_USER_PRESENT, the broadcast sent when the user unlocks the device.
        PopReceiver popReceiver = new PopReceiver(this, unitId);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);

        this.registerReceiver(popReceiver, intentFilter);

        return popReceiver;
    }

    public BuzzAdPopTheme getPopTheme() {
        return BuzzAdPop.getInstance().getTheme();
    }

    public boolean hasOverlayPermission() {
        // Feeds the last check in isServiceNotReady; without overlay permission the service stops
        // instead of drawing the Pop.
        return OverlayPermissionUseCase.hasPermission(this);
    }

    @Nullable
    public HoverView buildHoverView(String unitId) {
        BuzzLog.d(PopControlService.TAG, "buildHoverView()");
        final PopConfig popConfig = BuzzAdBenefitBase.getInstance().getConfig().getUnitConfig(unitId, PopConfig.class);
        SidePosition initialSidePosition = popConfig.getInitialSidePosition();
        final SideDock.SidePosition verticalPosition
                = new SideDock.SidePosition(
                SidePosition.Side.RIGHT.equals(initialSidePosition.getSide()) ? 1 : 0,
                initialSidePosition.getVerticalPercentage()
        );
        // Get a reference to the WindowManager so that a HoverView can be added to the window.
        final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            BuzzLog.d(PopControlService.TAG, "buildHoverView() can't get Window Manager.");
            return null;
        }

        return HoverView.createForWindow(
                this,
                new io.mattcarroll.hover.window.WindowViewController(windowManager),
                verticalPosition,
                popConfig.getMarginBetweenIconAndPreview(),
                popConfig.getMarginBetweenIconAndScreenEdge()
        );
    }
}
