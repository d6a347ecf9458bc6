/*
 * Keeps a static, per-ad-unit cache of MoPub native ads and loads them on request. preloadAd
 * starts a request unless an ad is already cached or a request is in flight, and stores the loaded
 * ad. loadAd also marks the unit as having callers waiting, so the load or fail callback of that
 * request notifies every registered listener. getNativeAdView renders a cached ad, removes it from
 * the cache and preloads a replacement. clear destroys cached ads and nulls every field, and init
 * must run again before the other methods are used, because they read those fields directly.
 */
package com.talralin.nativead;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import com.talralin.base.TtlHashMap;
import com.mopub.common.logging.MoPubLog;
import com.mopub.nativeads.ADXMediaViewAdRenderer;
import com.mopub.nativeads.ADXViewBinder;
import com.mopub.nativeads.AdapterHelper;
import com.mopub.nativeads.GooglePlayServicesAdRenderer;
import com.mopub.nativeads.MoPubAdAdapter;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class NativeAdFactory {
    /**
     * init stores this context, and every ad request made by preloadAd uses it.
     */
    private static Context mContext;
    private static Handler mHandler = new Handler();
    /**
     * The cached ad for each unit id is held in a time-to-live map built with a unit of minutes
     * and a value of 60.
     */
    private static TtlHashMap<String, NativeAd> mNativeAdMap = new TtlHashMap<>(TimeUnit.MINUTES, 60);
    private static HashMap<String, ViewBinder> mViewBinderMap = new HashMap<>();
    private static HashMap<String, ADXViewBinder> mAdxViewBinderMap = new HashMap<>();

    /**
     * A unit is true in this map while a loadAd caller is waiting for a listener callback.
     */
    private static HashMap<String, Boolean> mLoadingMap = new HashMap<>();
    /**
     * A unit is true in this map while a MoPubNative request is in flight.
     */
    private static HashMap<String, Boolean> mPreloadingMap = new HashMap<>();
    private static Set<NativeAdListener> mSetListener = new HashSet<>();

    private static boolean mInitialized = false;


    public interface NativeAdListener {
        void onSuccess(String adUnitId, NativeAd nativeAd);
        void onFailure(String adUnitId);
    }

    /**
     * A second call only logs and returns. Otherwise the context is stored, initialized is set,
     * and any field that clear nulled is recreated; fields that still exist are kept.
     */
    public static void init(Context context) {

        if (isInitialized()) {
            MoPubLog.e("ADX NativeAdFactory: Already initialized");

            return;
        }

        mContext = context;

        mInitialized = true;

        if (mHandler == null) {
            mHandler = new Handler();
        }

        if (mNativeAdMap == null) {
            mNativeAdMap = new TtlHashMap<>(TimeUnit.MINUTES, 60);
        }

        if (mViewBinderMap == null) {
            mViewBinderMap = new HashMap<>();
        }

        if (mAdxViewBinderMap == null) {
            mAdxViewBinderMap = new HashMap<>();
        }

        if (mLoadingMap == null) {
            mLoadingMap = new HashMap<>();
        }

        if (mPreloadingMap == null) {
            mPreloadingMap = new HashMap<>();
        }

        if (mSetListener == null) {
            mSetListener = new HashSet<>();
        }
    }


    private static void setIsLoading(String adUnitId, boolean isLoading) {
        mLoadingMap.put(adUnitId, isLoading);
    }



    /**
     * An id that has never been set counts as not loading; isPreloading treats missing ids the
     * same way.
     */
    private static boolean isLoading(String adUnitId) {
        Boolean b = mLoadingMap.get(adUnitId);

        return b != null ? b : false;
    }



    private static void setIsPreloading(String adUnitId, boolean isPreloading) {
        mPreloadingMap.put(adUnitId, isPreloading);
    }



    private static boolean isPreloading(String adUnitId) {
        Boolean b = mPreloadingMap.get(adUnitId);

        return b != null ? b : false;
    }



    public static boolean isInitialized() {

        return mInitialized;
    }

    /**
     * Each cached ad is destroyed before the map is dropped. Callbacks that arrive later see
     * isInitialized return false: a late load then destroys its ad, and a late failure does
     * nothing.
     */
    public static void clear() {
        mInitialized = false;

        if (mHandler != null) {
            mHandler = null;
        }

        if (mContext != null) {
            mContext = null;
        }

        if (mNativeAdMap != null) {
            for (NativeAd nativeAd : mNativeAdMap.values()) {
                nativeAd.destroy();
            }

            mNativeAdMap.clear();
            mNativeAdMap = null;
        }

        if (mViewBinderMap != null) {
            mViewBinderMap.clear();
            mViewBinderMap = null;
        }

        if (mAdxViewBinderMap != null) {
            mAdxViewBinderMap.clear();
            mAdxViewBinderMap = null;
        }

        if (mLoadingMap != null) {
            mLoadingMap.clear();
            mLoadingMap = null;
        }

        if (mPreloadingMap != null) {
            mPreloadingMap.clear();
            mPreloadingMap = null;
        }

        if (mSetListener != null) {
            mSetListener.clear();
            mSetListener = null;
        }
    }



    /**
     * Adding takes effect at once.
     */
    public static void addListener(NativeAdListener listener) {
        mSetListener.add(listener);
    }


    public static void removeListener(final NativeAdListener listener) {
        // Removal is posted to the handler instead of done at once, so a listener that removes
        // itself inside a callback does not change the set while the fire methods loop over it, as
        // long as those callbacks run on the handler's thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSetListener.remove(listener);
            }
        });
    }

    private static void fireOnSuccess(String adUnitId, NativeAd nativeAd) {
        // The try surrounds the whole loop, so an exception from one listener is printed and every
        // listener after it misses the event.
        try {
            for (NativeAdListener listener : mSetListener) {
                listener.onSuccess(adUnitId, nativeAd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void fireOnFailure(String adUnitId) {
        try {
            for (NativeAdListener listener : mSetListener) {
                listener.onFailure(adUnitId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example with an empty cache for "u": preloading("u") becomes true and a request starts. If
     * it loads, the ad is cached, preloading is cleared, and listeners hear onSuccess only if
     * loading("u") was true. A second call while the request is in flight returns immediately.
     */
    public static void preloadAd(String adUnitId) {
        if (getNativeAd(adUnitId) != null) {
            return;
        }

        if (isPreloading(adUnitId)) {
            return;
        }

        setIsPreloading(adUnitId, true);

        MoPubNative moPubNative = new MoPubNative(mContext, adUnitId, new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(NativeAd nativeAd) {
                if (isInitialized()) {
                    setIsPreloading(adUnitId, false);
                    mNativeAdMap.put(adUnitId, nativeAd);

                    if (isLoading(adUnitId)) {
                        setIsLoading(adUnitId, false);
                        fireOnSuccess(adUnitId, nativeAd);
                    }
                } else {
                    nativeAd.destroy();
                }
            }



            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                if (isInitialized()) {
                    setIsPreloading(adUnitId, false);

                    if (isLoading(adUnitId)) {
                        setIsLoading(adUnitId, false);
                        fireOnFailure(adUnitId);
                    }
                }
            }
        });

        // The renderers read the binders registered for this unit at this moment, so setViewBinder
        // and setAdxViewBinder should be called before the first preload.
        moPubNative.registerAdRenderer(new MoPubStaticNativeAdRenderer(getViewBinder(adUnitId)));
        moPubNative.registerAdRenderer(new ADXMediaViewAdRenderer(getAdxViewBinder(adUnitId)));
        moPubNative.registerAdRenderer(new GooglePlayServicesAdRenderer(getAdxViewBinder(adUnitId)));

        RequestParameters params = new RequestParameters.Builder().build();

        moPubNative.makeRequest(params);
    }


    /**
     * If an ad is cached, success fires synchronously. Otherwise the loading flag ensures that
     * repeated calls share one request, and its single result notifies all listeners once.
     */
    public static void loadAd(String adUnitId) {
        if (getNativeAd(adUnitId) != null) {
            fireOnSuccess(adUnitId, getNativeAd(adUnitId));

            return;
        }

        if (isLoading(adUnitId)) {
            return;
        }

        setIsLoading(adUnitId, true);

        preloadAd(adUnitId);
    }



    public static NativeAd getNativeAd(String adUnitId) {
        return mNativeAdMap.get(adUnitId);
    }



    public static ViewBinder getViewBinder(String adUnitId) {
        return mViewBinderMap.get(adUnitId);
    }



    public static ViewBinder setViewBinder(String adUnitId, ViewBinder viewBinder) {
        return mViewBinderMap.put(adUnitId, viewBinder);
    }



    public static ADXViewBinder getAdxViewBinder(String adUnitId) {
        return mAdxViewBinderMap.get(adUnitId);
    }



    public static ADXViewBinder setAdxViewBinder(String adUnitId, ADXViewBinder adxViewBinder) {
        return mAdxViewBinderMap.put(adUnitId, adxViewBinder);
    }

    /**
     * The four adapter factories differ only in the wrapped adapter type and in where ad positions
     * come from: positions given by the caller here, or positions from the server in the overloads
     * without clientPositioning. Each registers the same three renderers, built from this unit's
     * binders.
     */
    public static MoPubAdAdapter getMoPubAdAdapter (Activity activity, Adapter originAdapter, String adUnitId, MoPubNativeAdPositioning.MoPubClientPositioning clientPositioning) {
        MoPubAdAdapter mMoPubAdAdapter = new MoPubAdAdapter(activity, originAdapter, clientPositioning);

        mMoPubAdAdapter.registerAdRenderer(new MoPubStaticNativeAdRenderer(getViewBinder(adUnitId)));
        mMoPubAdAdapter.registerAdRenderer(new ADXMediaViewAdRenderer(getAdxViewBinder(adUnitId)));
        mMoPubAdAdapter.registerAdRenderer(new GooglePlayServicesAdRenderer(getAdxViewBinder(adUnitId)));

        return mMoPubAdAdapter;
    }

    public static MoPubRecyclerAdapter getMoPubRecyclerAdapter (Activity activity, RecyclerView.Adapter originAdapter, String adUnitId, MoPubNativeAdPositioning.MoPubClientPositioning clientPositioning) {
        MoPubRecyclerAdapter mMoPubRecyclerAdapter = new MoPubRecyclerAdapter(activity, originAdapter, clientPositioning);

        mMoPubRecyclerAdapter.registerAdRenderer(new MoPubStaticNativeAdRenderer(getViewBinder(adUnitId)));
        mMoPubRecyclerAdapter.registerAdRenderer(new ADXMediaViewAdRenderer(getAdxViewBinder(adUnitId)));
        mMoPubRecyclerAdapter.registerAdRenderer(new GooglePlayServicesAdRenderer(getAdxViewBinder(adUnitId)));

        return mMoPubRecyclerAdapter;
    }

    public static MoPubAdAdapter getMoPubAdAdapter (Activity activity, Adapter originAdapter, String adUnitId) {

        /**
         * Server Control Positioning
         */
        MoPubAdAdapter mMoPubAdAdapter = new MoPubAdAdapter(activity, originAdapter, new MoPubNativeAdPositioning.MoPubServerPositioning());

        /**
         * Set ViewBinder
         */
        mMoPubAdAdapter.registerAdRenderer(new MoPubStaticNativeAdRenderer(getViewBinder(adUnitId)));
        mMoPubAdAdapter.registerAdRenderer(new ADXMediaViewAdRenderer(getAdxViewBinder(adUnitId)));
        mMoPubAdAdapter.registerAdRenderer(new GooglePlayServicesAdRenderer(getAdxViewBinder(adUnitId)));

        return mMoPubAdAdapter;
    }

    public static MoPubRecyclerAdapter getMoPubRecyclerAdapter (Activity activity, RecyclerView.Adapter originAdapter, String adUnitId) {

        /**
         * Server Control Positioning
         */
        MoPubRecyclerAdapter mMoPubRecyclerAdapter = new MoPubRecyclerAdapter(activity, originAdapter, new MoPubNativeAdPositioning.MoPubServerPositioning());

        /**
         * Set ViewBinder
         */
        mMoPubRecyclerAdapter.registerAdRenderer(new MoPubStaticNativeAdRenderer(getViewBinder(adUnitId)));
        mMoPubRecyclerAdapter.registerAdRenderer(new ADXMediaViewAdRenderer(getAdxViewBinder(adUnitId)));
        mMoPubRecyclerAdapter.registerAdRenderer(new GooglePlayServicesAdRenderer(getAdxViewBinder(adUnitId)));

        return mMoPubRecyclerAdapter;
    }

    /**
     * Passes null as contentView, so the helper gets no existing view to reuse.
     */
    public static View getNativeAdView (Context context, String adUnitId, ViewGroup parent, NativeAd.MoPubNativeEventListener listener) {
        return getNativeAdView(context, adUnitId, null, parent, listener);
    }

    /**
     * Returns null if no ad is cached, if either binder is missing, or if the helper throws; in
     * those cases the cache is left unchanged.
     */
    public static View getNativeAdView (Context context, String adUnitId, View contentView, ViewGroup parent, final NativeAd.MoPubNativeEventListener listener) {
        if (getNativeAd(adUnitId) == null) {

            return null;
        }

        if (getViewBinder(adUnitId) == null) {

            return null;
        }

        if (getAdxViewBinder(adUnitId) == null) {

            return null;
        }

        final NativeAd nativeAd = getNativeAd(adUnitId);

        View nativeAdView;

        try {
            nativeAdView = new AdapterHelper(context, 0, 2).getAdView(contentView, parent, nativeAd, null);
        } catch (Exception e) {
            return null;
        }

        // The wrapper forwards impressions and clicks only when the caller supplied a listener, so
        // passing null is allowed.
        nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
            @Override
            public void onImpression(View view) {
                if (listener != null) {
                    listener.onImpression(view);
                }
            }

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });

        // Each cached ad is handed out once. Removing it and preloading at once keeps a fresh ad
        // ready, but that preload notifies listeners only if a loadAd call is waiting.
        mNativeAdMap.remove(adUnitId);
        preloadAd(adUnitId);

        return nativeAdView;
    }
}
