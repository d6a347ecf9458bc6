/*
 * Settings for an ad unit, assembled through the nested Builder. Callers create a Builder with the
 * ad unit id and set optional values on it. build then copies each field into an AdInfo, whose
 * getters return those values unchanged. Fields the caller never sets keep the Builder's defaults,
 * so build works with only the id given.
 */
package com.mitetix.admixer.ads;

import androidx.annotation.NonNull;

import java.util.Map;

public class AdInfo {
    private final boolean isRetry;
    private final String adUnitId;
    private final Map<String,String> customParams;
    private final int maxRetryCountInSlot;
    private final int interstitialTimeout;
    private final InterstitialAdType interstitialAdType;
    private final PopupInterstitialAdOption popupAdOption;
    private final boolean isUseBackgroundAlpha;
    /**
     * Not final, yet AdInfo has no setter for it, so it keeps the builder's value.
     */
    private boolean mute;

    private AdInfo(@NonNull Builder builder) {
        this.adUnitId = builder.adUnitId;
        this.maxRetryCountInSlot = builder.maxRetryCountInSlot;
        this.isRetry = builder.isRetry;
        this.interstitialTimeout = builder.interstitialTimeout;
        this.interstitialAdType = builder.interstitialAdType;
        this.popupAdOption = builder.popupAdOption;
        this.isUseBackgroundAlpha = builder.isUseBackgroundAlpha;
        // The map reference is stored as is, so later changes to the caller's map show through
        // getCustomParams.
        this.customParams = builder.custom;
        this.mute = builder.mute;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public Map<String,String> getCustomParams() {
        return this.customParams;
    }

    public InterstitialAdType getInterstitialAdType() {
        return interstitialAdType;
    }

    public int getInterstitialTimeout() {
        return interstitialTimeout;
    }

    public int getMaxRetryCountInSlot() {
        return maxRetryCountInSlot;
    }

    public boolean getMuteState() {
        return this.mute;
    }

    public PopupInterstitialAdOption getPopupAdOption() {
        return popupAdOption;
    }


    public enum InterstitialAdType {
        Basic, Popup
    }

    public boolean isRetry() {
        return isRetry;
    }

    public boolean isUseBackgroundAlpha() {
        return this.isUseBackgroundAlpha;
    }

    public static class Builder {
        private final String adUnitId;
        /**
         * Defaults: maxRetryCountInSlot -1, retry on, timeout 0, Basic type, background alpha on,
         * not muted, no popup option and no custom parameters.
         */
        private int maxRetryCountInSlot = -1;
        private boolean isRetry = true;

        private int interstitialTimeout = 0;
        private InterstitialAdType interstitialAdType = InterstitialAdType.Basic;
        private boolean isUseBackgroundAlpha = true;
        private boolean mute = false;

        private PopupInterstitialAdOption popupAdOption;

        public Map<String,String> custom;

        public Builder(String adId) {
            this.adUnitId = adId;
        }

        public Builder interstitialAdType(InterstitialAdType interstitialAdType) {
            this.interstitialAdType = interstitialAdType;
            return this;
        }

        public Builder interstitialTimeout(int seconds) {
            // Stored in milliseconds; e.g. 5 seconds becomes 5000.
            this.interstitialTimeout = seconds * 1000;
            return this;
        }

        /**
         * The Boolean is unboxed into the primitive field, so passing null throws
         * NullPointerException; the same holds for isUseBackgroundAlpha.
         */
        public Builder isRetry(Boolean value) {
            isRetry = value;
            return this;
        }

        public Builder isUseBackgroundAlpha(Boolean value) {
            isUseBackgroundAlpha = value;
            return this;
        }

        public Builder maxRetryCountInSlot(int maxRetryCountInSlot) {
            this.maxRetryCountInSlot = maxRetryCountInSlot;
            return this;
        }

        public Builder popupAdOption(PopupInterstitialAdOption option) {
            this.popupAdOption = option;
            return this;
        }

        /**
         * Each call creates a new AdInfo from the Builder's current values, so one Builder can
         * produce several, all sharing the same custom map.
         */
        public AdInfo build() {
            return new AdInfo(this);
        }

        public Builder setCustomParams(Map<String,String> cfg) {
            // A null map leaves custom null, and getCustomParams then returns null.
            custom = (cfg == null) ? null : cfg;
            return this;
        }

        public Builder setMute(boolean mute) {
            this.mute = mute;
            return this;
        }
    }
}
