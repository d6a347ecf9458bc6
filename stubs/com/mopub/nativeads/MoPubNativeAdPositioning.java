// Stand-in for the MoPub native ads SDK (not served): where ads go in a list.
package com.mopub.nativeads;

public final class MoPubNativeAdPositioning {
    private MoPubNativeAdPositioning() {}

    public static class MoPubClientPositioning {
    }

    public static class MoPubServerPositioning {
    }
}
