// Stand-in for the missing talralin ADX native-ad SDK (this tree carries only its old MoPub-based factory).
// No ad service is rebuilt: every load answers "no fill" through the listeners, and no network is used.
package com.talralin.ads.nativeads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talralin.ads.nativeads.position.NativeAdPosition;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class AdxNativeAdFactory {
    public interface NativeAdListener {
        void onSuccess(String adId, NativeAd nativeAd);

        void onFailure(String adId);
    }

    private static boolean initialized;
    private static final Set<NativeAdListener> listeners = new LinkedHashSet<>();
    private static final Map<String, AdxViewBinder> binders = new HashMap<>();

    public static void init(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void clear() {
        listeners.clear();
        binders.clear();
        initialized = false;
    }

    public static void addListener(NativeAdListener listener) {
        listeners.add(listener);
    }

    public static AdxViewBinder setAdxViewBinder(String adUnitId, AdxViewBinder binder) {
        return binders.put(adUnitId, binder);
    }

    public static void preloadAd(String adUnitId) {
    }

    /** No ad is filled: every listener hears a failure for the unit. */
    public static void loadAd(String adUnitId) {
        for (NativeAdListener listener : listeners.toArray(new NativeAdListener[0])) {
            listener.onFailure(adUnitId);
        }
    }

    public static AdxRecyclerAdapter getAdxRecyclerAdapter(Activity activity, RecyclerView.Adapter<?> original,
                                                           String adUnitId, NativeAdPosition.ClientPosition positions) {
        return new AdxRecyclerAdapter(original, positions);
    }

    /** The view of the unit's loaded ad; with no ad loaded there is none. */
    public static View getNativeAdView(Context context, String adUnitId, View contentView, ViewGroup parent,
                                       NativeAd.NativeEventListener listener) {
        return null;
    }
}
