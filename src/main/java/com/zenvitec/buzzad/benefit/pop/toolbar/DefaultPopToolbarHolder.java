/*
 * Builds the default pop feed toolbar and wires its menu items to navigation. getView() must run
 * first: it creates the PopToolbar that every add*MenuItemView method needs, then adds Potto (only
 * when setShouldShowPotto(true) was called beforehand), a hidden Roulette item and Settings. The
 * roulette item stays GONE until onFeedInit starts an asynchronous availability check on the game
 * set through setRoulette. Unit ids for navigation are read from the global PopConfig at click
 * time, while the tracker, session and feed config are optional collaborators set through setters.
 */
package com.zenvitec.buzzad.benefit.pop.toolbar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase;
import com.zenvitec.buzzad.benefit.pop.PopConfig;
import com.zenvitec.buzzad.benefit.pop.R;
import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession;
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker;
import com.zenvitec.buzzad.benefit.pop.navigation.PopNavigator;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.game.FeedGame;
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.RouletteAvailabilityListener;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.RouletteAvailableTicketCountListener;
import com.zenvitec.lib.BuzzLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Default Toolbar Holder
 * adds Potto, Roulette and Settings menu items
 */
public class DefaultPopToolbarHolder implements PopToolbarHolder {

    /**
     * Passed unchanged to the settings screen; stays null if setFeedConfig is never called.
     */
    private FeedConfig feedConfig;
    protected PopToolbar toolbar;
    /**
     * Roulette game; while null, availability checks, ticket counts and launches do nothing.
     */
    private SdkFeedGame feedGame;
    /**
     * Defaults to false, so the Potto item is skipped unless setShouldShowPotto(true) runs before
     * getView.
     */
    private boolean pottoVisible;
    private PopEventSession eventSession;
    /**
     * Kept so the dot badge can reach the Potto item; not assigned when Potto is hidden.
     */
    private PopMenuImageView pottoMenuItemView;
    /**
     * Kept so visibility changes and the count badge can reach the roulette item later.
     */
    private PopMenuImageView rouletteMenuItemView;

    /**
     * Optional; both tracking calls in this class check it for null first.
     */
    private PopEventTracker eventTracker;
    private PopNavigator navigator = new PopNavigator();

    /**
     * Each call replaces the toolbar field with a new PopToolbar, so items added afterwards go to
     * the latest one. Items are appended in Potto, Roulette, Settings order, which becomes their
     * order in the right menu layout.
     */
    @Override
    public View getView(Activity activity, @NonNull String unitId) {
        toolbar = new PopToolbar(activity);
        toolbar.setTitle("Newsfeed");
        toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.bz_background_base));

        addPottoMenuItemView(activity);
        addRouletteMenuItemView(activity);
        addSettingsMenuItemView(activity);
        return toolbar;
    }

    public void setFeedConfig(FeedConfig feedConfig) {
        this.feedConfig = feedConfig;
    }

    /**
     * Use showPotto(Activity activity) method instead.
     * It takes unitId from BuzzAdBenefitBase.getInstance().getConfig().getUnitConfig(PopConfig.class) instead of parameter
     */
    @Deprecated
    public void showPotto(Activity activity, @NonNull String unitId) {
        showPotto(activity);
    }

    /**
     * Use addPottoMenuItemView(Activity activity) method instead.
     * It takes unitId from BuzzAdBenefitBase.getInstance().getConfig().getUnitConfig(PopConfig.class) instead of parameter
     */
    @Deprecated
    public void addPottoMenuItemView(Activity activity, @NonNull String unitId) {
        addPottoMenuItemView(activity);
    }

    /**
     * Throws when toolbar is null, as for holders whose getView did not build a PopToolbar here.
     * When Potto is hidden nothing is added and pottoMenuItemView is not assigned.
     */
    public void addPottoMenuItemView(Activity activity) {
        if(toolbar == null) {
            throw new IllegalStateException("Custom PopToolbarHolder should implement it's own MenuItemView");
        }
        if(!shouldShowPotto()) {
            BuzzLog.i("DefaultPopToolbarHolder", "Potto menu item is not visible");
            return;
        }

        pottoMenuItemView = toolbar.buildDefaultMenuItemView(PopToolbar.PopToolbarItemType.Potto, activity);
        pottoMenuItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPotto(activity);
            }
        });
        toolbar.addRightMenuButton(pottoMenuItemView);
    }

    @Override
    public void onTotalRewardUpdated(int totalReward) {
    }

    /**
     * Only the Potto item supports the dot badge; any other type, or a Potto item that was never
     * built, only logs.
     */
    @Override
    public void setNotificationBadgeVisibility(PopMenuItemType popMenuItemType, boolean visible) {
        PopMenuImageView popMenuImageView = null;
        if(popMenuItemType == PopMenuItemType.Potto) {
            popMenuImageView = pottoMenuItemView;
        }

        if(popMenuImageView == null) {
            BuzzLog.i("DefaultPopToolbarHolder", "NotificationDot only works with PopMenuItemView");
            return;
        }

        if(visible) {
            popMenuImageView.showNotificationBadge();
        } else {
            popMenuImageView.hideNotificationBadge();
        }
    }

    /**
     * Only the Roulette item supports the count badge: a count of 3 shows a badge with 3, while 0
     * or a negative count hides it.
     */
    @Override
    public void setCountNotificationBadgeVisibility(@NonNull PopMenuItemType popMenuItemType, int count) {
        PopMenuImageView popMenuImageView = null;
        if(popMenuItemType == PopMenuItemType.Roulette) {
            popMenuImageView = rouletteMenuItemView;
        }

        if(popMenuImageView == null) {
            BuzzLog.i("DefaultPopToolbarHolder", "NotificationDot only works with PopMenuItemView");
            return;
        }

        if(count > 0) {
            popMenuImageView.showCountNotificationBadge(count);
        } else {
            popMenuImageView.hideCountNotificationBadge();
        }
    }

    public void setPopEventTracker(PopEventTracker popEventTracker) {
        this.eventTracker = popEventTracker;
    }

    public void setPopEventSession(PopEventSession popEventSession) {
        this.eventSession = popEventSession;
    }

    /**
     * Looks up the global PopConfig on every call and falls back to an empty string when none is
     * registered.
     */
    public String getUnitId() {
        PopConfig popConfig = BuzzAdBenefitBase.getInstance().config.getUnitConfig(PopConfig.class);
        if(popConfig != null) {
            return popConfig.getUnitId();
        }
        return "";
    }

    public void setShouldShowPotto(boolean visible) {
        this.pottoVisible = visible;
    }

    public boolean shouldShowPotto() {
        return this.pottoVisible;
    }

    public void showInquiry(Context context) {
        navigator.launchInquiry(context, getUnitId());
    }

    /**
     * Use showInquiry(Context context) method instead.
     * It takes unitId from BuzzAdBenefitBase.getInstance().getConfig().getUnitConfig(PopConfig.class) instead of parameter
     */
    @Deprecated
    public void showInquiry(Context context, @NonNull String unitId) {
        showInquiry(context);
    }

    /**
     * Use addInquiryMenuItemView(Activity activity) method instead.
     * It takes unitId from BuzzAdBenefitBase.getInstance().getConfig().getUnitConfig(PopConfig.class) instead of parameter
     */
    @Deprecated
    public void addInquiryMenuItemView(Activity activity, @NonNull String unitId) {
        addInquiryMenuItemView(activity);
    }

    /**
     * getView does not call this, so the Inquiry item appears only when a subclass or caller adds
     * it after getView has built the toolbar.
     */
    public void addInquiryMenuItemView(Activity activity) {
        if(toolbar == null) {
            throw new IllegalStateException("CustomPopToolbarHolder should implement it's own MenuItemView");
        }

        PopMenuImageView popMenuItemView = toolbar.buildDefaultMenuItemView(PopToolbar.PopToolbarItemType.Inquiry, activity);
        popMenuItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInquiry(activity);
            }
        });
        toolbar.addRightMenuButton(popMenuItemView);
    }

    /**
     * Use showSettings(Context context) method instead.
     * It takes unitId from BuzzAdBenefitBase.getInstance().getConfig().getUnitConfig(PopConfig.class) instead of parameter
     */
    @Deprecated
    public void showSettings(Context context, @NonNull String unitId) {
        showSettings(context);
    }

    /**
     * Use addSettingsMenuItemView(Activity activity) method instead.
     * It takes unitId from BuzzAdBenefitBase.getInstance().getConfig().getUnitConfig(PopConfig.class) instead of parameter
     */
    @Deprecated
    public void addSettingsMenuItemView(Activity activity, @NonNull String unitId) {
        addSettingsMenuItemView(activity);
    }

    public void addSettingsMenuItemView(Activity activity) {
        if(toolbar == null) {
            throw new IllegalStateException("CustomPopToolbarHolder should implement it's own MenuItemView");
        }

        PopMenuImageView popMenuItemView = toolbar.buildDefaultMenuItemView(PopToolbar.PopToolbarItemType.Settings, activity);
        popMenuItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettings(activity);
            }
        });
        toolbar.addRightMenuButton(popMenuItemView);
    }

    public void showSettings(Context context) {
        navigator.launchSettings(context, getUnitId(), feedConfig);
    }

    /**
     * The click is tracked before navigating, with attributes built from the current eventSession;
     * that same session is handed to the Potto screen.
     */
    public void showPotto(Activity activity) {
        if(eventTracker != null) {
            eventTracker.trackEvent(PopEventTracker.EventType.FEED_CLICK, PopEventTracker.EventName.POTTO, eventTracker.buildSessionAttributeMap(eventSession));
        }
        navigator.launchPotto(activity, getUnitId(), eventSession);
    }

    public void setRoulette(SdkFeedGame feedGame) {
        this.feedGame = feedGame;
    }

    /**
     * Reflects only the game's own availability; unlike the asynchronous check it ignores the
     * launch result and the ad-allocation check.
     */
    public boolean shouldShowRoulette() {
        if(feedGame != null) {
            return feedGame.isAvailable();
        }
        return false;
    }

    @SuppressLint("CheckResult")
    public void checkRouletteAvailability(@NonNull Context context, @NonNull RouletteAvailabilityListener listener) {
        FeedGame game = this.feedGame;
        if(game != null) {
            game.launch(context)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> onRouletteAvailabilityResult(listener, result),
                            error -> notifyRouletteUnavailable(listener, error));
        }
    }

    @SuppressLint("CheckResult")
    public void getAvailableRouletteTicketCount(@NonNull RouletteAvailableTicketCountListener listener) {
        FeedGame game = this.feedGame;
        if(game != null) {
            game.getNotificationCount()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(count -> notifyTicketCount(listener, count),
                            error -> notifyTicketCountError(listener, error));
        }
    }

    /**
     * Starts as GONE so the item only shows once updateRouletteVisibility receives onAvailable.
     */
    public void addRouletteMenuItemView(Activity activity) {
        if(toolbar == null) {
            throw new IllegalStateException("Custom PopToolbarHolder should implement it's own MenuItemView");
        }
        rouletteMenuItemView = toolbar.buildDefaultMenuItemView(PopToolbar.PopToolbarItemType.Roulette, activity);
        rouletteMenuItemView.setVisibility(View.GONE);
        rouletteMenuItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SHOW event is tracked after showRoulette, even when no game is set and
                // nothing was started.
                showRoulette(activity);
                if(eventTracker != null) {
                    eventTracker.trackEvent(PopEventTracker.EventType.SHOW, PopEventTracker.EventName.ROULETTE);
                }
            }
        });
        toolbar.addRightMenuButton(rouletteMenuItemView);
    }

    /**
     * All three conditions must hold: the launch result is true, the game still reports available,
     * and the privacy policy manager allows ads; for example a true result with ads disallowed
     * still yields onNotAvailable.
     */
    private void onRouletteAvailabilityResult(RouletteAvailabilityListener listener, Boolean showRoulette) {
        if (showRoulette && feedGame.isAvailable() && isCanAllocateAd()) {
            listener.onAvailable();
        } else {
            listener.onNotAvailable();
        }
    }

    public static void notifyRouletteUnavailable(RouletteAvailabilityListener listener, Throwable error) {
        listener.onNotAvailable();
    }

    public static void notifyTicketCount(RouletteAvailableTicketCountListener listener, Integer count) {
        listener.onCountFetched(count);
    }

    public static void notifyTicketCountError(RouletteAvailableTicketCountListener listener, Throwable error) {
        // Errors are reported as a count of 0, so the listener cannot tell a failure from an empty
        // ticket balance.
        listener.onCountFetched(0);
    }

    public void showRoulette(Activity activity) {
        if(feedGame != null) {
            // Does nothing when no game has been set through setRoulette.
            feedGame.start(activity, null);
        }
    }

    @Override
    public void onFeedInit(Activity activity) {
        updateRouletteVisibility(activity);
    }

    /**
     * Does nothing until addRouletteMenuItemView has built the item; otherwise the availability
     * result switches the item between VISIBLE and GONE on the main thread.
     */
    public final void updateRouletteVisibility(Activity activity) {
        if (rouletteMenuItemView != null) {
            checkRouletteAvailability(activity, new RouletteAvailabilityListener() {
                @Override
                public void onAvailable() {
                    rouletteMenuItemView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onNotAvailable() {
                    rouletteMenuItemView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Asks the global BuzzAdBenefitBase component on each call, so the answer follows the privacy
     * policy manager's current state.
     */
    public boolean isCanAllocateAd() {
        return BuzzAdBenefitBase.getInstance()
                .getBenefitBaseComponent()
                .privacyPolicyManager()
                .canAllocateAd();
    }
}
