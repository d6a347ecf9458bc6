// Stand-in for the MoPub native ads SDK (not served): what renders an ad with a view binder.
package com.mopub.nativeads;

public interface MoPubAdRenderer {
}
